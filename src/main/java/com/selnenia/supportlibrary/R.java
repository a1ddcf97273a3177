package com.selnenia.supportlibrary;

/**
 * Resource identifiers available to the support library. The values must match
 * those of the same resources in the app's R class.
 */
public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2130837600;
    }
    public static final class string {

        public static final int app_name = 2131165184;
    }
    
}
