/*
 * Holds the C2D_MESSAGE permission name as a constant string.
 */
package com.privenia.kuasha;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.privenia.gcm.permission.C2D_MESSAGE";
    }
}
