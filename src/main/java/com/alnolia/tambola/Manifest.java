package com.alnolia.tambola;

public final class Manifest { 
    /**
     * Named to mirror the Android Manifest.permission lookup path.
     */
    public static final class permission {
        //THIS PERMISSION SHOULD ALWAYS BE OF FORMAT : package.permission.C2D_MESSAGE
        //USED BY PUSH NOTIFICATION
        public static final String C2D_MESSAGE="com.alnolia.tambola.permission.C2D_MESSAGE";
    }
}
