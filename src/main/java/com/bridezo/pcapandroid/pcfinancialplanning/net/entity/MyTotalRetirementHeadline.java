/*
 * Serializable headline content made of takeaways, titles and navigation actions, held as the
 * headline field of PCMyTotalRetirementEntity's payload.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import com.bridezo.pcapandroid.core.model.NavigationAction;

import java.io.Serializable;
import java.util.List;

public class MyTotalRetirementHeadline implements Serializable {

    private static final long serialVersionUID = -5997150968623796973L;

    public List<String> takeaways;
    public List<String> titles;
    public List<NavigationAction> actions;
}
