/*
 * Keeps the context prompts for the current user session and broadcasts the one that fits an app
 * action. The constructor registers the session observers. Prompts therefore load from the
 * ContextPromptList.json asset only on a session-start broadcast received after getInstance was
 * first called, and a session-end broadcast clears them. handleAppAction checks
 * canShowContextPrompt, picks the first matching prompt and, if one is found, sends it in a
 * CONTEXT_PROMPT_NOTIFICATION intent.
 */
package com.bridezo.pcapandroid.manager;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.bridezo.pcapandroid.contextprompt.ActivationRule;
import com.bridezo.pcapandroid.contextprompt.ContextPrompt;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.net.HttpUtils;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;
import app.core.InterjectionSettings;

public class SessionManager {
	public static SessionManager instance;

	public static Context context;

	/**
	 * Null before any session start and after a session ends; findPromptForAction then returns
	 * null and nothing is broadcast.
	 */
	public List<ContextPrompt> contextPrompts;

	public SessionManager() {
		context = AppContext.getAppContext();

		BroadcastManager.observeForever("USER_SESSION_DID_START", userSessionStartListener);
		BroadcastManager.observeForever("USER_SESSION_DID_END", userSessionEndListener);
	}

	public static SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}

		return instance;
	}

	/**
	 * Entries whose processProperties returns null are dropped. Any exception, whether from
	 * opening the asset, parsing it or processing a later entry, lands in the catch, which returns
	 * the entries added so far, possibly none.
	 */
	public static List<ContextPrompt> loadJson(){
		List<ContextPrompt> list = new ArrayList<ContextPrompt>();
		try{
			InputStream is = AppContext.getAppContext().getAssets().open("ContextPromptList.json");
		InputStreamReader isr = new InputStreamReader(is, HttpUtils.UTF8());
		Type type = new TypeToken<List<ContextPrompt>>(){}.getType();
		 List<ContextPrompt> jsonList = new Gson().fromJson(isr, type);
		isr.close();
		is.close();

		for (ContextPrompt contextPrompt : jsonList) {
			ContextPrompt newContextPrompt = contextPrompt.processProperties();

			if(newContextPrompt != null){
				list.add(newContextPrompt);
			}
		}

		return list;
	} catch(Exception e){
		e.printStackTrace();
	}
	return list;
}

	public final ContextPrompt findPromptForAction(ActivationRule.AppAction appAction, NavigationCode navigationCode) {
		if (contextPrompts != null && !contextPrompts.isEmpty()) {
			for (ContextPrompt prompt : contextPrompts) {
				// List order decides: the first prompt whose rule matches wins, even if later
				// prompts match too.
				if (prompt.shouldPromptForAppAction(appAction, navigationCode)) {
					return prompt;
				}
			}
		}

		return null;
	}

	/**
	 * Example: with interjection disabled and a pending navigation to the accounts screen, this
	 * gives false. With that navigation's code set to AppNavigationScreenNone, or with no pending
	 * navigation at all, it gives true.
	 */
	public final boolean canShowContextPrompt() {
		if (InterjectionSettings.Companion.isEnabled()) {
			return true;
		}
		else {
			if (!AppNavigationManager.getInstance().hasPendingNavigation()) {
				return true;
			}
			else {
				return AppNavigationManager.getInstance().pendingAction.navigationCode == NavigationCode.AppNavigationScreenNone;
			}
		}
	}

	public void handleAppAction(ActivationRule.AppAction appAction, NavigationCode navigationCode) {
		if (!canShowContextPrompt()) {
			return;
		}

		ContextPrompt contextPrompt = findPromptForAction(appAction, navigationCode);

		sendContextPromptNotification(contextPrompt);
	}

	public void sendContextPromptNotification(ContextPrompt contextPrompt) {
		if (contextPrompt != null) {
			Intent intent = new Intent("CONTEXT_PROMPT_NOTIFICATION");

			// Stored under the simple class name "ContextPrompt", which receivers must use as the
			// key to read it back.
			intent.putExtra(ContextPrompt.class.getSimpleName(), contextPrompt);

			BroadcastManager.broadcastIntent(intent);
		}
	}

	public BroadcastObserver<Intent> userSessionStartListener = new BroadcastObserver<Intent>() {
		@Override
		public void onChanged(Intent intent) {
			contextPrompts = loadJson();
		}
	};

	public BroadcastObserver<Intent> userSessionEndListener = new BroadcastObserver<Intent>() {
		@Override
		public void onChanged(Intent intent) {
			contextPrompts = null;
		}
	};
}
