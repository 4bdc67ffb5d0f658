/*
 * Holds the permission name constant declared for this package.
 */
package com.telviza.hyundai;

public final class Manifest {
    public static final class permission {
        /**
         * Permission for C2D Messaging
         */
        public static final String C2D_MESSAGE = "com.telviza.hyundai.permission.C2D_MESSAGE";
    }
}
