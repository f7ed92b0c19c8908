/*
 * Unrelated small helpers: network state, app version, day differences, mission status text and
 * distance between screen points. Both date helpers divide elapsed milliseconds by 86,400,000 and
 * truncate the result to whole days. isDateClickedGreaterThanTwodays measures from the click time
 * returned by SharedPreferencesUtil. Strings for the version and mission status come from the
 * application instance.
 */
package com.pelbetix.inflightmobile.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightcontrol.model.MissionStatus;

import java.util.Date;

public class Utils {

    /**
     * Only the active network is checked, and a null network counts as unavailable.
     */
    public static boolean isNetworkAvailable(Activity ctx) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        return (mNetworkInfo != null && mNetworkInfo.isConnected());
    }

    public static boolean isDebugBuild() {
        return false;
    }


    /**
     * Only plan type 900 skips the planning interface. Every other value, including unknown ones,
     * needs it.
     */
    public static boolean surveyNeedsPlanningInterface(int capturePlanType) {
        boolean needsPlanningInterface = true;
        if (900 == capturePlanType) {
            needsPlanningInterface = false;
        }
        return needsPlanningInterface;
    }

    /**
     * A failed package lookup prints the stack trace and returns an empty string.
     */
    public static String getCurrentVersion() {
        PackageManager manager = FlightApp.getInstance().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(FlightApp.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        String version = info.versionName;
        return version;
    }

    /**
     * Whole days elapsed since date, truncated toward zero. For example, 47 hours ago gives 1, and
     * 47 hours ahead gives -1.
     */
    public static int calculateDifferenceBetweenTwoDates(long date){
        long days = 0;
        long diffTime = 0;
        Date now = new Date(System.currentTimeMillis());
        Date date1 = new Date(date);
        diffTime = now.getTime() - date1.getTime();

        days = (diffTime / (1000 * 60 * 60 * 24));
        return (int)days;
    }

    /**
     * True once 48 hours have passed since the stored click time. With no stored time, the click
     * time reads as now, so the result is false.
     */
    public static boolean isDateClickedGreaterThanTwodays(Context mContext){
        int days = 0;
        long diffTime = 0;
        long lastUpdatedTime = SharedPreferencesUtil.getDateClicked();
        long derivedOn = System.currentTimeMillis();
        Date now = new Date(System.currentTimeMillis());
        Date date = new Date(lastUpdatedTime);
        diffTime = now.getTime() - date.getTime();

        days = (int) (diffTime / (1000 * 60 * 60 * 24));
        return days>=2;
    }

    /**
     * Each listed status maps to its own string. NO_MISSION and any unlisted value share the
     * mission_status_na string.
     */
    public static String getMissionStatusString(MissionStatus status) {
        Context context = FlightApp.getInstance();
        final String missionStatusString;
        switch (status) {
            case READY:
                missionStatusString = context.getString(R.string.mission_status_ready);
                break;
            case STARTING:
                missionStatusString = context.getString(R.string.mission_status_starting);
                break;
            case CAPTURING:
                missionStatusString = context.getString(R.string.mission_status_capturing);
                break;
            case RETURNING:
                missionStatusString = context.getString(R.string.mission_status_returning);
                break;
            case NO_MISSION:
                missionStatusString = context.getString(R.string.mission_status_na);
                break;
            case ERROR:
                missionStatusString = context.getString(R.string.mission_status_error);
                break;
            default:
                missionStatusString = context.getString(R.string.mission_status_na);
                break;
        }
        return missionStatusString;
    }

    /**
     * Return the straight-line distance between the two given screen points
     *
     * @param p1 The first point
     * @param p2 The second point
     * @return The distance in the points' units, or 0 if either point is null
     */
    public static double getDistanceOnScreen(PointF p1, PointF p2) {
        if (p1 != null && p2 != null) {
            double xDiffSq = Math.pow(Math.abs(p1.x - p2.x), 2);
            double yDiffSq = Math.pow(Math.abs(p1.y - p2.y), 2);
            // For example, points (0,0) and (3,4) give sqrt(9 + 16) = 5.
            return Math.sqrt(xDiffSq + yDiffSq);
        } else {
            return 0.0;
        }
    }
}
