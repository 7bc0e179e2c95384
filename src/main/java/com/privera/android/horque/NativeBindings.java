/*
 * Declares the native entry points into the horque library, which the static block loads the first
 * time the class is used.
 */
package com.privera.android.horque;

public class NativeBindings
{
    static
    {
        System.loadLibrary("horque");
    }

    public static native void SendNativeMessage(String message, Object... args);
    public static native void PostNativeResult(String result);

    public static native String GetUUID();
    public static native String CreateOrderID();
    public static native String GetCurrentTeamID();
}
