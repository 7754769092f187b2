/*
 * Extends the base tracking manager with this app's screen path segments and hands app actions to
 * SessionManager, which decides whether a context prompt is broadcast.
 */
package com.bridezo.pcapandroid.manager;

import com.bridezo.pcapandroid.contextprompt.ActivationRule;
import com.bridezo.pcapandroid.core.manager.BaseTrackingEventManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.document.DocumentsFragment;
import com.bridezo.pcapandroid.pcadvisor.ui.fragments.AdditionalServicesFragment;
import com.bridezo.pcapandroid.pcadvisor.ui.fragments.HolisticWealthManagementFragment;
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.GaldeRaActivityCategoryFragment;
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.GaldeRaActivityDividendFragment;

public class TrackingEventManager extends BaseTrackingEventManager {

    public static TrackingEventManager instance;

    /**
     * Get singleton, reusing the base instance when it is a TrackingEventManager.
     * @return singleton.
     */
    public static TrackingEventManager getInstance() {
        // Reuses the base singleton when it is already this subclass; otherwise each call here
        // builds a new instance and stores it in the static field.
        BaseTrackingEventManager baseInstance = BaseTrackingEventManager.getInstance();
        if (baseInstance instanceof TrackingEventManager) {
            instance = (TrackingEventManager) baseInstance;
        }
        else {
            instance = new TrackingEventManager();
        }
        return instance;
    }

    /**
     * Get path segment for the given class.
     * @param klass - class to use
     * @return path segment, or null if none
     */
    @Override
    public String getAppendStringByClass(Class klass) {
        if (klass == null) {
            return null;
        }

        String appendString = null;
        // Only this check uses isAssignableFrom, so any subclass of DocumentsFragment maps to
        // "documents". The other checks need the exact class, so a subclass of
        // AdditionalServicesFragment, for example, falls through to null.
        if (DocumentsFragment.class.isAssignableFrom(klass)) {
            appendString = "documents";
        }
        else if (klass == AdditionalServicesFragment.class) {
            appendString = "additional-services";
        }
        else if (klass == HolisticWealthManagementFragment.class) {
            appendString = "holistic-wealth-management";
        }
        else if (klass == GaldeRaActivityCategoryFragment.class) {
            appendString = "strategy/trades";
        }
        else if (klass == GaldeRaActivityDividendFragment.class) {
            appendString = "strategy/dividends";
        }

        // Null for any class not matched above.
        return appendString;
    }

    @Override
    public void postAppAction(ActivationRule.AppAction appAction, NavigationCode navigationCode) {
        // A prompt is not certain: SessionManager returns early when canShowContextPrompt is false
        // and broadcasts nothing when no prompt matches the action and screen.
        SessionManager.getInstance().handleAppAction(appAction, navigationCode);
    }
}
