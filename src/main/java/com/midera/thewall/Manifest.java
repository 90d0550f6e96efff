/*
 * Holds the C2D_MESSAGE permission name for com.midera.thewall as a string constant.
 */
package com.midera.thewall;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.midera.thewall.permission.C2D_MESSAGE";
    }
}
