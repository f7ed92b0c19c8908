/*
 * Fetches the app's version data from the update endpoint asynchronously and decides which update
 * dialog, if any, the attached ForceUpdateView should show. The response body goes to showDialog,
 * which uses compareVersions to compare the running version with the tool's minimum and latest
 * versions. Below the minimum, the view gets a forceUpdate request. At or above it,
 * checkForOptionalDialog weighs the stored remind-me-later flag and click date before asking for a
 * recommend dialog.
 */
package com.pelbetix.inflightmobile.api.forceupdate.presenter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelbetix.inflightmobile.api.ApiClient;
import com.pelbetix.inflightmobile.api.forceupdate.interfaceforceupdateview.ForceUpdateView;
import com.pelbetix.inflightmobile.api.forceupdate.model.ForceUpdateApiResponse;
import com.pelbetix.inflightmobile.api.forceupdate.model.Tool;
import com.pelbetix.inflightmobile.api.interfaces.ForceUpdateApi;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;
import com.pelbetix.inflightmobile.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *  ForceUpdatePresenter class which will get latest Version of app from Retrofit API
 *  and show Dialog according to that
 *  On API response either hide or show the dialog on call of showDialog
 */

public class ForceUpdatePresenter {

    private final ForceUpdateView forceUpdateView;

    public ForceUpdatePresenter(ForceUpdateView forceUpdateView) {

        this.forceUpdateView = forceUpdateView;
    }

    /**
     * Method which will call Retrofit API to get latest version of app
     */
    public void getApiResponseForVersion() {
        ForceUpdateApi forceUpdateApi = ApiClient.getClient().create(ForceUpdateApi.class);
        Call<ForceUpdateApiResponse> call = forceUpdateApi.getAndroidVersion();
        // enqueue sends the request off the calling thread and delivers the callbacks later, so
        // this method returns before any dialog decision.
        call.enqueue(new Callback<ForceUpdateApiResponse>() {

            @Override
            public void onResponse(Call<ForceUpdateApiResponse> call, Response<ForceUpdateApiResponse> response) {

                // Non-2xx responses and network failures leave the view untouched; a successful
                // response with an empty body reaches showDialog as null and is ignored there.
                if (response.isSuccessful()) {

                    ForceUpdateApiResponse apiResponse = response.body();
                    showDialog( apiResponse);
                }
            }

            @Override
            public void onFailure(Call<ForceUpdateApiResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Method which will call either to show Dialog according to conditions.
     */
    public void showDialog(ForceUpdateApiResponse apiResponse) {


        if( null != apiResponse) {

            String currentVersion = Utils.getCurrentVersion();
            Tool tool = apiResponse.getTool();

            if( null != tool) {

                // Versions are compared part by part as numbers. For
                // example, "1.10.0" compares greater than "1.9.0".
                int diff = compareVersions(currentVersion, tool.getMinVersion());

                // If the current version equals minVersion, the optional dialog check runs.
                if (diff >= 0) {

                    checkForOptionalDialog( apiResponse, currentVersion);

                }
                if (diff < 0) {
                    // A version below the minimum forces an update only if the latest version is
                    // also newer; with minimum 2.0, latest 2.1 and current 1.9, the force dialog
                    // is requested.
                    if (compareVersions(tool.getLatestVersion(), currentVersion) > 0) {
                        forceUpdateView.showForceUpdateDialog(apiResponse, "forceUpdate");
                    }
                }
            }
        }

    }

    /**
     * Compares dotted version strings part by part and pads the shorter one with "0"; callers use
     * only the sign of the result. "1.2" against "1.2.0" gives 0, and "1.2.3" against "1.10" is
     * negative at the second part, 2 against 10.
     */
    private static int compareVersions(String a, String b) {
        // split takes a regular expression, so the dot is escaped; an unescaped dot would match
        // every character.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Integer.compare(Integer.parseInt(x), Integer.parseInt(y));
            } catch (NumberFormatException e) {
                // A part that is not a plain integer falls back to string order, so "0-beta"
                // against "0" counts as greater.
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Asks for the recommend dialog only when the latest version is newer than the current one.
     * Without the stored dontShowOptionalUpdate flag it always asks. With the flag set, it asks
     * only when the day difference is at least 2 and Utils.isDateClickedGreaterThanTwodays also
     * returns true, and it resets the flag and date first.
     */
    public void checkForOptionalDialog(ForceUpdateApiResponse forceUpdateApiResponse, String currentVersion) {

        if(compareVersions(forceUpdateApiResponse.getTool().getLatestVersion(), currentVersion) > 0) {

            int diff = Utils.calculateDifferenceBetweenTwoDates(SharedPreferencesUtil.getDateClicked());

            if(diff >= 2) {

                if( SharedPreferencesUtil.getOptionalClicked().equalsIgnoreCase("dontShowOptionalUpdate")) {

                    if(Utils.isDateClickedGreaterThanTwodays(FlightApp.getInstance())) {

                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(FlightApp.getInstance()).edit();
                        editor.putString("showOptionalUpdate", "showOptionalUpdate");
                        editor.putLong("dateClicked", System.currentTimeMillis());
                        // apply() writes in the background, unlike the commit() in
                        // ForceUpdateDialog, so the dialog request does not wait for the disk
                        // write.
                        editor.apply();
                        forceUpdateView.showForceUpdateDialog(forceUpdateApiResponse, "recommend");
                    }


                }

                else if(!(SharedPreferencesUtil.getOptionalClicked().equalsIgnoreCase("dontShowOptionalUpdate")))
                {

                    forceUpdateView.showForceUpdateDialog(forceUpdateApiResponse, "recommend");
                }

            }
            else if( !(SharedPreferencesUtil.getOptionalClicked().equalsIgnoreCase("dontShowOptionalUpdate")))
            {

                forceUpdateView.showForceUpdateDialog(forceUpdateApiResponse, "recommend");

            }

        }

    }
}
