// Stand-in for the DJI Mobile SDK 4.x: SDK bootstrap (nothing to unpack in the stand-in).
package com.secneo.sdk;

import android.app.Application;

public class Helper {
    public static void install(Application app) {
        // The real SDK unpacks its native loader here; the stand-in has no native part.
    }
}
