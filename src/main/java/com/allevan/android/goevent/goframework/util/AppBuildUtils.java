/*
 * Answers build questions with fixed values, builds the versioned database file name, and checks
 * by reflection whether a test class is on the classpath.
 */
package com.allevan.android.goevent.goframework.util;

import java.util.Locale;

/**
 * A utility class to provide access to various App informations
 */
public class AppBuildUtils  {

    public static boolean isLocalBuild() {
        return true;
    }

    public static boolean isDebugEnabled() {
        return true;
    }

    /**
     * Locale.US keeps the digits ASCII on any device locale; for example appName "demo" with
     * versions 3 and 7 gives goevent_demo_3_7.db.
     */
    public static final String databaseFileName(String appName, int eventDatabaseVersion, int goeventDatabaseVersion ){
        return String.format(Locale.US, "goevent_%s_%d_%d.db", appName, eventDatabaseVersion ,goeventDatabaseVersion );
    }


    /**
     * True only when Class.forName can load the named class.
     */
    public static Boolean isScreengrabTestPresent() {
        final String name = "com.allevan.android.goevent.tests.ScreengrabTest";
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
