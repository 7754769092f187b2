/*
 * Returns the injected person manager when the static field is set, otherwise the PersonManager
 * singleton; getInstance is the same lookup under another name.
 */
package app.helpers;

import com.bridezo.pcapandroid.core.manager.BasePersonManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;

public class PersonManagerOverride {

	public static BasePersonManager personManager;

	public static BasePersonManager getPersonManager() {
		if (personManager != null) return personManager;

		return PersonManager.getInstance();
	}

	public static BasePersonManager getInstance() {
		return getPersonManager();
	}
}
