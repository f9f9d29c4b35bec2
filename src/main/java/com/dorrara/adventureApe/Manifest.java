/*
 * Permission name strings for cloud-to-device and push message delivery.
 */
package com.dorrara.adventureApe;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dorrara.adventureApe.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE="com.dorrara.adventureApe.permission.JPUSH_MESSAGE";
    }
}
