/*
 * Decides which server environment the app talks to and derives root URL, host and domain checks
 * from it. Environments load lazily from the asset or test file "EnvironmentMap.json" through Gson
 * into an unmodifiable map. The current environment is resolved once, from ShareIntents flags or
 * the name saved in LoginPrefs, and cached in a static field. rootUrlHost is cached from that
 * environment and cleared by setEnvironmentName and setRootUrl. The cookie store relies on
 * getRootUrlHost to decide which cookies belong to the app's own server.
 */
package com.bridezo.pcapandroid.core.net;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.ShareIntents;
import app.core.UriUtils2;

import app.helpers.DemoMode;
import app.helpers.LoginPrefs;

import app.network.factory.ServiceRegistry;

import portal.BuildFlags;

import com.google.gson.reflect.TypeToken;

public class PCServerEnvironmentUtils {
	public static final String ENVIRONMENT_NAME_PROD = "prod";
	public static final String ENVIRONMENT_NAME_QA_TRUNK = "qatrunk";

	/**
	 * Used whenever a requested name is missing from the loaded map.
	 */
	public static final PCServerEnvironment defaultEnvironment = new PCServerEnvironment(ENVIRONMENT_NAME_PROD, 1, "https://home.finance-app.example/", "https://www.finance-app.example/");

	/**
	 * A fixed list returned by getEnvironments, independent of what the JSON defines.
	 */
	public static final List<String> environmentNames = Collections.unmodifiableList(
			Arrays.asList(ENVIRONMENT_NAME_PROD, "staging", ENVIRONMENT_NAME_QA_TRUNK, "qastaging", "devtrunk", "devstaging", "devstaging1"));

	@NonNull
	public static Map<String, PCServerEnvironment> getEnvironmentMap() {
		// Lazy load; loadEnvironmentMap is synchronized and checks for null again, so concurrent
		// first calls parse the file only once.
		if (environmentMap == null) {
			loadEnvironmentMap("EnvironmentMap.json");
		}
		return environmentMap;
	}
	public static Map<String, PCServerEnvironment> environmentMap;

	public static synchronized void loadEnvironmentMap(@NonNull String environmentFileName) {
		if (environmentMap == null) {
			String json = UriUtils2.readTestOrAssetText(environmentFileName, HttpUtils.UTF8());
			Type type = new TypeToken<Map<String, PCServerEnvironment>>(){}.getType();
			Map<String, PCServerEnvironment> jsonServerEnvironmentMap = new Gson().fromJson(json, type);

			Map<String, PCServerEnvironment> tempEnvironmentMap = new HashMap<>();
			for (Map.Entry<String, PCServerEnvironment> entry : jsonServerEnvironmentMap.entrySet()) {
				PCServerEnvironment jsonEnvironment = entry.getValue();
				// Each entry is rebuilt with its map key as name, so any name inside the JSON
				// object is not used.
				tempEnvironmentMap.put(entry.getKey(), new PCServerEnvironment(entry.getKey(), jsonEnvironment.type, jsonEnvironment.api, jsonEnvironment.marketing));
			}
			environmentMap = Collections.unmodifiableMap(tempEnvironmentMap);
		}
	}

	public static PCServerEnvironment currentEnvironment;
	public static String rootUrlHost;

	@NonNull
	public static String environmentName(@NonNull Context context) {
		// Resolved only once; later calls return the cached value until setEnvironmentName or
		// setRootUrl replaces it.
		if (currentEnvironment == null) {
			String name;
			// Order matters: isFeatureDisabled forces qatrunk, otherwise isFeatureEnabled forces
			// prod, and only then is the saved preference used.
			if (ShareIntents.isFeatureDisabled()) {
				name = ENVIRONMENT_NAME_QA_TRUNK;
			} else if (ShareIntents.isFeatureEnabled()) {
				name = ENVIRONMENT_NAME_PROD;
			} else {
				name = LoginPrefs.getEnvironmentName(context);
			}
			if (name == null || name.isEmpty()) {
				name = ENVIRONMENT_NAME_PROD;
			}

			final Map<String, PCServerEnvironment> envMap = getEnvironmentMap();
			// A name absent from the map, such as a saved "staging" that the JSON lacks, falls
			// back to the default environment.
			if (envMap != null && envMap.containsKey(name)) {
				currentEnvironment = envMap.get(name);
			} else {
				currentEnvironment = defaultEnvironment;
			}
		}

		return currentEnvironment.name;
	}

	/**
	 * Cached until setEnvironmentName or setRootUrl clears it. When rootUrl returns "" (demo mode
	 * or no environment yet), URL parsing fails and the default environment's host is returned
	 * without being cached.
	 */
	public static String getRootUrlHost() {
		if (rootUrlHost == null) {
			String rootUrl = rootUrl(null);
			try {
				rootUrlHost = new URL(rootUrl).getHost();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return Uri.parse(defaultEnvironment.api).getHost();
			}
		}
		return rootUrlHost;
	}

    /**
     * Check if it's API request to our server
     * @param url: the request url
     * @return if it's request to our API
     */
    public static boolean isAPIRequest(String url)
    {
        String rootUrlHost = getRootUrlHost();
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return rootUrlHost.equalsIgnoreCase(uri.getHost()) && path != null && path.startsWith("/api");
    }

    public static boolean isSameDomain(String url)
    {
        String rootUrlHost = getRootUrlHost().toLowerCase();
        String onlineUrl = url.toLowerCase();
        // Requires the URL to start with "http" (which also covers https) and its host to be the
        // root host or a subdomain of it.
        String host = Uri.parse(onlineUrl).getHost();
        return onlineUrl.indexOf("http") == 0 && host != null
                && (host.equals(rootUrlHost) || host.endsWith("." + rootUrlHost));
    }

    public static String marketingServer(Context context) {
        if (currentEnvironment == null) {
            environmentName(context);
        }

		return currentEnvironment.marketing;
    }

    @NonNull
	public static String rootUrl(@Nullable Context context) {
		// Demo mode returns "" even if an environment is set. With no environment and a null
		// context, it also returns "", because the saved name can't be read.
		if (DemoMode.Companion.isDemoModeEnabled()) {
			return "";
		}

		if (currentEnvironment == null) {
			if (context != null) {
				environmentName(context);
			} else {
				return "";
			}
		}

		return currentEnvironment.api;
	}

    public static void setEnvironmentName(Context context, String name) {
    	if(environmentMap == null) {
    		getEnvironmentMap();
		}

    	// An unknown name falls back to the default, and the default's name "prod" is what gets
    	// saved.
    	if(environmentMap.containsKey(name)) {
			currentEnvironment = environmentMap.get(name);
		} else {
    		currentEnvironment = defaultEnvironment;
		}

		LoginPrefs.setEnvironmentName(context, currentEnvironment.name);

		// The host is cleared and recomputed now, so cookie domain checks use the new environment
		// at once.
		rootUrlHost = null;
		getRootUrlHost();
	}

	/**
	 * Get different environments defined
	 * @return list of environment names
	 */
    public static List<String> getEnvironments() {
        return environmentNames;
    }

	public static boolean isProduction(@NonNull Context context) {
        // True as soon as isFeatureEnabled is set, without resolving the environment first.
        return ShareIntents.isFeatureEnabled() || ENVIRONMENT_NAME_PROD.equals(environmentName(context));
    }

	public static boolean isReleaseBuild() {
		BuildFlags buildFlags = ServiceRegistry.INSTANCE.findService(BuildFlags.class);
		return buildFlags.isReleaseBuild();
	}

    public static void setRootUrl(String rootUrl) {
        // Overrides with an unsaved environment named prod, type 3, that keeps the default
        // marketing URL; the host is recomputed lazily on the next getRootUrlHost.
        currentEnvironment = new PCServerEnvironment(ENVIRONMENT_NAME_PROD, 3,
                rootUrl, "https://www.finance-app.example/");
        rootUrlHost = null;
    }
}
