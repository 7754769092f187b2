/*
 * Groups a main takeaway, a list of navigation actions and one recommendation per kind, in fields
 * named after the MyLifeRecommendation type constants. clone copies each part that is present and
 * leaves absent ones null.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.mylife;

import android.text.TextUtils;

import com.bridezo.pcapandroid.core.model.NavigationAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyLifeRecommendations implements Serializable, Cloneable {
    private static final long serialVersionUID = -1938698308631231754L;

    public String mainTakeaway;
    public List<NavigationAction> actions;
    public MyLifeRecommendation IDLE_CASH;
    public MyLifeRecommendation FUND_FEE;
    public MyLifeRecommendation HARVESTING_BENEFIT;
    public MyLifeRecommendation ASSET_LOCATION;

    public Object clone() {
        MyLifeRecommendations clonedObj = new MyLifeRecommendations();

        // An empty takeaway becomes null in the copy.
        if (!TextUtils.isEmpty(this.mainTakeaway)) {
            clonedObj.mainTakeaway = new String(this.mainTakeaway);
        }

        // Each action is replaced by its own clone() in a new list sized to match.
        if (this.actions != null) {
            List<NavigationAction> clonedList = new ArrayList<NavigationAction>(this.actions.size());
            for (int i = 0; i < this.actions.size(); ++i) {
                clonedList.add(this.actions.get(i).clone());
            }
            clonedObj.actions = clonedList;
        }

        // Each recommendation slot is cloned independently; a null slot stays null.
        if (this.IDLE_CASH != null) {
            clonedObj.IDLE_CASH = (MyLifeRecommendation) this.IDLE_CASH.clone();
        }

        if (this.FUND_FEE != null) {
            clonedObj.FUND_FEE = (MyLifeRecommendation) this.FUND_FEE.clone();
        }

        if (this.HARVESTING_BENEFIT != null) {
            clonedObj.HARVESTING_BENEFIT = (MyLifeRecommendation) this.HARVESTING_BENEFIT.clone();
        }

        if (this.ASSET_LOCATION != null) {
            clonedObj.ASSET_LOCATION = (MyLifeRecommendation) this.ASSET_LOCATION.clone();
        }

        return clonedObj;
    }
}
