/*
 * Lets a replacement profile or person manager be injected through static fields. Each getter
 * returns the injected instance when one is set and otherwise the shared singleton, so setting a
 * field back to null restores the default.
 */
package app.helpers;

import com.bridezo.pcapandroid.core.manager.BasePersonManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;

public class ManagerOverrides {

    public static BaseProfileManager profileManager;
    public static BasePersonManager personManager;

    public static BasePersonManager getPersonManager() {
        if (personManager != null) return personManager;

        return PersonManager.getInstance();
    }

    public static BaseProfileManager getProfileManager() {
        if (profileManager != null) return profileManager;

        return BaseProfileManager.getInstance();
    }
}
