/*
 * Defines download-manager permission names as string constants in a nested permission class, so
 * code can refer to them without repeating the literals.
 */
package com.uc108.mobile.ncmj;

/** Holds the custom permission strings used by the app.
 */
public final class Manifest {

    public static final class permission {

        public static final String ACCESS_DOWNLOAD_MANAGER="com.uc108.mobile.gamecenter.permission.ACCESS_DOWNLOAD_MANAGER";

        public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED="com.uc108.mobile.gamecenter.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";

        public static final String SEND_DOWNLOAD_COMPLETED_INTENTS="com.uc108.mobile.gamecenter.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
    }
}
