/*
 * Base type for every section, holding a main takeaway and a list of actions, each with a title,
 * summary, url and key.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.model;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import app.core.UriUtils;

public class ZenvoNorSection implements Serializable {

    private static final long serialVersionUID = 3931674588767125751L;
    public List<ZenvoNorAction> actions;
    public String mainTakeaway;

    public static class ZenvoNorAction implements Serializable {
        private static final long serialVersionUID = -1357940173270059460L;

        public String title;
        public String summary;
        public String url;
        public String key;

        /**
         * Returns null when url is null or empty, as checked by TextUtils.isEmpty; otherwise
         * parsing is delegated to UriUtils.parseUri.
         */
        public Uri getUri() {
            if (TextUtils.isEmpty(url)) {
                return null;
            } else {
                return UriUtils.parseUri(url);
            }
        }
    }
}
