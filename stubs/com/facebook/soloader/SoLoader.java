// Stand-in for Facebook's SoLoader: loads a native library; one missing on this host is reported, not thrown.
package com.facebook.soloader;

import android.util.Log;

public class SoLoader {
    public static boolean loadLibrary(String shortName) {
        try {
            System.loadLibrary(shortName);
            return true;
        } catch (UnsatisfiedLinkError e) {
            Log.w("SoLoader", shortName + " not loaded: " + e.getMessage());
            return false;
        }
    }
}
