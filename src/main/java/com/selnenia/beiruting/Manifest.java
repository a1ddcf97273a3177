/*
 * Declares one permission-name constant, under the app package, for C2D messages.
 */
package com.selnenia.beiruting;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.selnenia.beiruting.permission.C2D_MESSAGE";
    }
}
