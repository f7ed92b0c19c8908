/*
 * Counts app launches in a dedicated SharedPreferences file and asks the user in a dialog to rate
 * the app in the store. The prompt appears on the third launch and on every launch after it.
 * appLaunched reads and updates the counters through one editor, passes that editor to
 * showAppRateDialog, and commits it after the dialog is shown. The dialog's buttons can add a stop
 * flag through that same editor. Once the flag is stored, appLaunched returns before touching any
 * counter, so the prompt does not come back.
 */
package com.pelbetix.inflightmobile.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.ui.view.HelveticaBoldTextView;
import com.pelbetix.inflightmobile.ui.view.HelveticaTextView;

/**
 * To prompt the user to rate the app on google play store
 *
 */
public class RateUs {

    private static final String TITLE = "RateUs";
    private static final String PACKAGE_NAME = "com.pelbetix.inflightmobile";
    /**
     * Added as is to the first-launch time in milliseconds; with 0 the time check below passes on
     * any launch, so only the launch count gates the prompt.
     */
    private static final int DAYS_UNTIL_PROMPT = 0;
    /**
     * The launch that stores this count is the first to show the dialog. Every later launch shows
     * it too, until the stop flag is set.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 3;

    /**
     * Call this funcion when the app has launched
     */
    public static void appLaunched(Context mContext) {
        // Mode 0 is MODE_PRIVATE. The file name comes from a string resource, so changing that
        // resource starts all counts over.
        SharedPreferences pref = mContext.getSharedPreferences(mContext.getResources()
                .getString(R.string.app_rating_on_play_store), 0);
        // Once the stop flag is set, nothing is counted or written again.
        if (pref.getBoolean(mContext.getString(R.string.dont_show_again), false)) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();

        // The count is incremented before the threshold check. The first launch stores 1, so the
        // dialog first appears on the launch that stores 3.
        long launch_count = pref.getLong(mContext.getString(R.string.launch_count), 0) + 1;
        editor.putLong(mContext.getString(R.string.launch_count), launch_count);
        // 0 means no first launch has been recorded yet. The current time is then stored once and
        // kept on later launches.
        Long date_firstLaunch = pref.getLong(mContext.getResources().getString(R.string.date_firstlaunch), 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(mContext.getResources().getString(R.string.date_firstlaunch), date_firstLaunch);
        }
        // Prompt the user
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT)) {
                // builder.show() does not block, so the commit below saves the counts at once. A
                // later button press adds the stop flag to the same editor and commits again.
                showAppRateDialog(mContext, editor);
            }
        }
        editor.commit();
    }

    /**
     * The function to show app rate dialog
     */
    public static void showAppRateDialog(Context mContext, SharedPreferences.Editor editor) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        LinearLayout linear = new LinearLayout(mContext);

        linear.setOrientation(LinearLayout.VERTICAL);
        linear.setGravity(Gravity.CENTER);
        HelveticaBoldTextView txt = new HelveticaBoldTextView(mContext);
        txt.setText(mContext.getResources().getString(R.string.rate_our_app));
        txt.setGravity(Gravity.CENTER);
        txt.setPadding(4, 25, 4, 10);
        // getDimension already returns pixels, so the size is passed in PX units to avoid scaling
        // it a second time.
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.rate_app_text_large));
        txt.setTextColor(mContext.getResources().getColor(R.color.rate_app_text_title_color));
        linear.addView(txt);
        HelveticaTextView txttitle = new HelveticaTextView(mContext);
        txttitle.setText(mContext.getResources().getString(R.string.rate_us_text));
        txttitle.setGravity(Gravity.CENTER);
        txttitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.rate_app_text_small));
        txttitle.setTextColor(mContext.getResources().getColor(R.color.dark_grey));
        txttitle.setPadding(4, 0, 4, 10);
        linear.addView(txttitle);
        HelveticaTextView txttitlemsg = new HelveticaTextView(mContext);
        txttitlemsg.setText(mContext.getResources().getString(R.string.thanks_for_your_support));
        txttitlemsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.rate_app_text_small));
        txttitlemsg.setPadding(4, 0, 4, 10);
        txttitlemsg.setGravity(Gravity.CENTER);
        txttitlemsg.setTextColor(mContext.getResources().getColor(R.color.dark_grey));
        linear.addView(txttitlemsg);
        builder.setView(linear);
        builder.setPositiveButton(mContext.getResources().getString(R.string.rate_inflight_now), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                try {
                    // Opens the store listing through the market: scheme. The stop flag is written
                    // only after startActivity returns, so when the exception is thrown the flag
                    // is skipped and the prompt stays active.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME)));
                    if (editor != null) {
                        editor.putBoolean(mContext.getResources().getString(R.string.dont_show_again), true);
                        editor.commit();
                    }
                } catch (ActivityNotFoundException e) {
                    // No installed app handles the market scheme.
                }
                dialog.dismiss();
            }
        });
        // Writes nothing, so the next launch past the threshold shows the dialog again.
        builder.setNegativeButton(mContext.getResources().getString(R.string.remind_me_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Sets the stop flag without opening the store, so appLaunched returns early from then on.
        builder.setNeutralButton(mContext.getResources().getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (editor != null) {
                    editor.putBoolean(mContext.getResources().getString(R.string.dont_show_again), true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

}
