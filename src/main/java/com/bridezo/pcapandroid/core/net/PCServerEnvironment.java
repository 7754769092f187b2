/*
 * An immutable holder for one server environment, giving its name, numeric type, API root URL and
 * marketing URL.
 */
package com.bridezo.pcapandroid.core.net;

public class PCServerEnvironment {
	public final String name;
	public final int type;
	public final String api;
    public final String marketing;

    public PCServerEnvironment(String _name, int _type, String _rootUrl, String _marketingUrl) {
        name = _name;
        type = _type;
        api = _rootUrl;
        marketing = _marketingUrl;
    }
}
