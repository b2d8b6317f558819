/*
 * Holds the app's cloud-to-device messaging permission name as a string constant.
 */
package com.zalnero.kingdom;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.zalnero.kingdom.permission.C2D_MESSAGE";
    }
}
