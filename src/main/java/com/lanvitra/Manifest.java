/*
 * Exposes the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.lanvitra;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lanvitra.permission.C2D_MESSAGE";
    }
}
