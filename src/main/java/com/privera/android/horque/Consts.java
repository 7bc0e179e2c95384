package com.privera.android.horque;

public class Consts {
    public final static boolean DEBUG = false;
    // SharedStorage \\
    public final static int HORQUE_EXTERNAL_FILESYSTEM = 1;		// 1 to use an app specific external directory. A zero will use the internal filesystem.

    public final static String TAG = "Hq-jv";
}
