/*
 * Holds the package's custom permission name strings as constants under a nested permission class.
 */
package com.syvivio.player;

public final class Manifest {
    public static final class permission {
         
        public static final String C2D_MESSAGE="com.syvivio.player.permission.C2D_MESSAGE";
     
        public static final String READ_PHONE_STATE="com.syvivio.player.permission.READ_PHONE_STATE";
    }
}
