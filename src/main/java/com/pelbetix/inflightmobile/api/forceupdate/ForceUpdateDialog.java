/*
 * Builds and shows two non-cancellable update prompts in code, without a layout file. Each is a
 * vertical LinearLayout with a bold heading, a short line and a description that fills the version
 * into a string resource. forceUpdateDialog offers only an Update button. recommendedUpdateDialog
 * adds a remind-me-later button that stores the refusal and its time in the default
 * SharedPreferences. Both Update buttons start an ACTION_VIEW intent on the Play Store market URI
 * for the fixed package name, and the views, resources and dialog all come from the passed
 * Context.
 */
package com.pelbetix.inflightmobile.api.forceupdate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.ui.view.HelveticaBoldTextView;
import com.pelbetix.inflightmobile.ui.view.HelveticaTextView;

/**
 * ForceUpdate Dialog is for showing dialog to force user to update app on Google's Play Store.
 * The dialog cannot be cancelled by clicking outside of it.
 * User have to click on Update Button to move ahead which will open Google Play Store
 */

public class ForceUpdateDialog {

    /**
     * Joined with PACKAGE_NAME to form the market URI that both Update buttons open; the package
     * name is fixed here rather than read from the Context.
     */
    private static final String APP_STORE_LINK = "market://details?id=";
    private static final String PACKAGE_NAME = "com.pelbetix.inflightmobile";

    /**
     * Display Force Update Dialog to user so that he can update the app on Google Play Store.
     * @param mContext  context from where callings are made
     * @param minVersion version shown in the description
     */
    public static void forceUpdateDialog(final Context mContext, String minVersion) {

        // With setCancelable(false), the back key and touches outside the dialog do nothing, so a
        // button is the only way out; clicking an AlertDialog button still closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        LinearLayout linearLayout1 = new LinearLayout(mContext);
        linearLayout1.setOrientation(LinearLayout.VERTICAL);
        // These padding values, like those on the text views, are raw pixels, because setPadding
        // does not scale for screen density.
        linearLayout1.setPadding(25, 10, 25, 5);

        HelveticaBoldTextView tvHeading = new HelveticaBoldTextView(mContext);
        tvHeading.setText(mContext.getResources().getString(R.string.force_update));
        tvHeading.setPadding(20, 25, 4, 10);
        // getDimension already converts the dimension to pixels, so COMPLEX_UNIT_PX keeps the size
        // from being scaled a second time.
        tvHeading.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.rate_app_text_medium));
        tvHeading.setTextColor(mContext.getResources().getColor(R.color.rate_app_text_title_color));
        linearLayout1.addView(tvHeading);

        // The builder keeps a reference to this layout, so views added after this call still
        // appear in the dialog.
        builder.setView(linearLayout1);
        HelveticaTextView tvRequired = new HelveticaTextView(mContext);
        tvRequired.setText(mContext.getResources().getString(R.string.force_update_text_required));
        tvRequired.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.rate_app_text_small));
        tvRequired.setTextColor(mContext.getResources().getColor(R.color.black_overlay));
        tvRequired.setPadding(20, 0, 4, 0);
        linearLayout1.addView(tvRequired);

        HelveticaTextView tvRequiedDesc = new HelveticaTextView(mContext);
        // The string resource is a format that takes minVersion as its argument, so the
        // description names the version the user must reach.
        tvRequiedDesc.setText(mContext.getResources().getString(R.string.force_update_text_required_description, minVersion));
        tvRequiedDesc.setGravity(Gravity.LEFT);
        tvRequiedDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.rate_app_text_small));
        tvRequiedDesc.setTextColor(mContext.getResources().getColor(R.color.black_overlay));
        tvRequiedDesc.setPadding(20, 0, 4, 10);
        linearLayout1.addView(tvRequiedDesc);

        builder.setPositiveButton(mContext.getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // Opens the Play Store page for the package; nothing waits for a result.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(APP_STORE_LINK + PACKAGE_NAME)));
            }
        });
        builder.show();

    }

    /**
     * Display Force Update Dialog to user so that he can update the app on Google Play Store if he wants.
     * @param mContext  context from where callings are made
     * @param latestVersion version shown in the description
     */
    public static void recommendedUpdateDialog(final Context mContext, String latestVersion) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);

        // The editor is created before the dialog opens and is used only by the remind-me-later
        // listener, which captures it.
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        LinearLayout linearLayout1 = new LinearLayout(mContext);
        linearLayout1.setOrientation(LinearLayout.VERTICAL);
        linearLayout1.setPadding(25, 10, 25, 5);

        HelveticaBoldTextView tvHeading = new HelveticaBoldTextView(mContext);
        tvHeading.setText(mContext.getResources().getString(R.string.force_update_available));
        tvHeading.setPadding(20, 25, 4, 10);
        tvHeading.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.rate_app_text_medium));
        tvHeading.setTextColor(mContext.getResources().getColor(R.color.rate_app_text_title_color));
        linearLayout1.addView(tvHeading);

        builder.setView(linearLayout1);
        HelveticaTextView tvOptional = new HelveticaTextView(mContext);
        tvOptional.setText(mContext.getResources().getString(R.string.force_update_text_optional));
        tvOptional.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.rate_app_text_small));
        tvOptional.setTextColor(mContext.getResources().getColor(R.color.black_overlay));
        tvOptional.setPadding(20, 0, 4, 0);
        linearLayout1.addView(tvOptional);

        HelveticaTextView tvOptionalDesc = new HelveticaTextView(mContext);
        tvOptionalDesc.setText(mContext.getResources().getString(R.string.force_update_text_optional_description, latestVersion));
        tvOptionalDesc.setGravity(Gravity.LEFT);
        tvOptionalDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.rate_app_text_small));
        tvOptionalDesc.setTextColor(mContext.getResources().getColor(R.color.black_overlay));
        tvOptionalDesc.setPadding(20, 0, 4, 10);
        linearLayout1.addView(tvOptionalDesc);

        builder.setPositiveButton(mContext.getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(APP_STORE_LINK + PACKAGE_NAME)));
            }
        });
        // Only the recommended dialog has this way out; the force dialog has no button that leaves
        // the app unchanged.
        builder.setNegativeButton(mContext.getResources().getString(R.string.remind_me_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // The flag value is the same string that ForceUpdatePresenter checks to hold back
                // the recommended dialog, and the time is stored in milliseconds since the epoch.
                editor.putString("showOptionalUpdate", "dontShowOptionalUpdate");
                editor.putLong("dateClicked", System.currentTimeMillis());
                // commit() writes synchronously, so both values are stored before the dialog is
                // dismissed.
                editor.commit();
                dialog.dismiss();
            }
        });
        builder.show();

    }
}
