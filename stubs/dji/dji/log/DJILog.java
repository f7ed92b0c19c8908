// Stand-in for the DJI Mobile SDK 4.x.
package dji.log;

import android.util.Log;

public class DJILog {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
