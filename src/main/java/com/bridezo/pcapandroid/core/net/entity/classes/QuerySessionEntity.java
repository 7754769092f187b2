/*
 * Response wrapper whose payload holds a polling interval measured in seconds.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class QuerySessionEntity extends BaseWebEntity {
    private static final long serialVersionUID = -7581836458138587414L;

    /**
     * Minimum is only declared here; nothing in this class clamps interval to it.
     */
    public static final int INTERVAL_SECONDS_MIN = 5;
    public static final int INTERVAL_SECONDS_DEFAULT = 15;

    public SpData spData;

    public static class SpData {
        /**
         * Holds 15 whenever an SpData is built without setting interval.
         */
        public int interval = INTERVAL_SECONDS_DEFAULT;  //seconds
    }
}
