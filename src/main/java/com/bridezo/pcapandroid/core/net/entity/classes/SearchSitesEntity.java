/*
 * Response wrapper for a site search that returns a list of sites. updateProperties runs the base
 * step first, then refreshes each site's login prompts.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.Site;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.List;

public class SearchSitesEntity extends BaseWebEntity {
    private static final long serialVersionUID = -8610501824085483532L;

    public List<Site> spData;

    @Override
    public void updateProperties() {
        super.updateProperties();

        // A null list is skipped, but the base step has already run either way.
        if(spData != null) {
            for(Site site : spData) {
                site.updateLoginPrompts();
            }
        }
    }
}
