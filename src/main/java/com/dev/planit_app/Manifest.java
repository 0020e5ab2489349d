/*
 * Constant string naming the app's C2D_MESSAGE permission.
 */
package com.dev.planit_app;

public final class Manifest { 
    public static final class permission {
        public static final String C2D_MESSAGE="com.dev.planit_app.permission.C2D_MESSAGE";
    }
}
