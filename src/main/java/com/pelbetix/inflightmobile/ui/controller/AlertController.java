/*
 * Drives one alert banner and optional speech. One of the initController methods must run before
 * any other method, to bind the banner views and create a Handler. Transient alerts from showAlert
 * fade in, are spoken, and are faded out after 2.5 or 5 seconds by hideAlertRunnable. A static
 * message set by showStatic stays until hideStatic is called. When a transient alert covers a
 * static message, hideAlert's fade-out ends in renewStatic, which brings the static message back.
 * staticData and isStatic hold this state between calls.
 */
package com.pelbetix.inflightmobile.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.log.FlightLogger;

public class AlertController {

    public static String TAG = "AlertController";

    private static final int DURATION_SHORT = 2500; // milliseconds
    private static final int DURATION_LONG = 5000; // milliseconds

    private static final int DURATION_FADE = 400; // milliseconds
    private static final int DURATION_FADE_SHORT = 250; // milliseconds

    private static final float TRANSPARENCY_OPAQUE = 1.0f;
    private static final float TRANSPARENCY_INVISIBLE = 0.0f;

    /**
     * True once a static message is on screen; hideStatic changes the views only while it is set,
     * and transient alerts leave it unchanged.
     */
    private boolean isStatic;

    public enum Type {
        INFO,
        ERROR,
        GUIDE,
        WARN,
        EMERGENCY
    }

    public enum Duration {
        SHORT,
        LONG
    }

    private Activity activity;
    private TextToSpeech tts;
    private FrameLayout alertLayout;
    private TextView alertText;

    /**
     * The static message to restore after a transient alert, or null when there is none; it is set
     * on the calling thread before the view update runs.
     */
    private StaticData staticData;
    private Runnable hideAlertRunnable;
    private Runnable renewStaticRunnable;
    private Handler fadeHandler;

    /**
     * Uses the given TextToSpeech and finds the banner in the activity's own layout.
     */
    public AlertController initController(Activity activity, TextToSpeech tts) {
        this.activity = activity;
        this.fadeHandler = new Handler();
        this.hideAlertRunnable = new Runnable() {
            @Override
            public void run() {
                hideAlert();
            }
        };
        this.renewStaticRunnable = new Runnable() {
            @Override
            public void run() {
                renewStatic();
            }
        };

        this.tts = tts;

        this.alertLayout = (FrameLayout) activity.findViewById(R.id.main_alert_panel);
        this.alertText = (TextView) activity.findViewById(R.id.main_alert_panel_text);
        return this;
    }

    /**
     * Takes speech from FlightApp and finds the banner in rootView; returns null instead of this
     * if the lookup throws, so callers must check the result.
     */
    public AlertController initController(Activity activity, View rootView) {
        this.activity = activity;
        this.tts = FlightApp.getInstance().getTextToSpeech();
        this.fadeHandler = new Handler();
        this.hideAlertRunnable = new Runnable() {
            @Override
            public void run() {
                hideAlert();
            }
        };
        this.renewStaticRunnable = new Runnable() {
            @Override
            public void run() {
                renewStatic();
            }
        };

        try {
            this.alertLayout = (FrameLayout) rootView.findViewById(R.id.main_alert_panel);
            this.alertText = (TextView) rootView.findViewById(R.id.main_alert_panel_text);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }

        return this;
    }

    /**
     * With isRecall, used when a static message is restored after a transient alert, the banner
     * fades in over 250 ms; otherwise it appears at full opacity at once. Removing
     * hideAlertRunnable first stops a pending transient hide from fading out the new static
     * message.
     */
    private void showStatic(String alert, Type type, boolean isRecall) {
        FlightLogger.e(TAG, "Static text received: " + alert);

        // store message as static
        staticData = new StaticData(type, alert);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fadeHandler.removeCallbacks(hideAlertRunnable);
                isStatic = true;
                alertText.setText(alert);
                alertLayout.setBackgroundColor(ContextCompat.getColor(activity, getColorForType(type)));
                if (isRecall) {
                    alertLayout.setAlpha(TRANSPARENCY_INVISIBLE);
                    alertLayout.invalidate();
                    alertLayout.setVisibility(View.VISIBLE);
                    alertLayout.animate().alpha(TRANSPARENCY_OPAQUE).setDuration(DURATION_FADE_SHORT);
                } else {
                    alertLayout.setAlpha(TRANSPARENCY_OPAQUE);
                    alertLayout.invalidate();
                    alertLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void showStatic(String alertMessage, Type type) {
        showStatic(alertMessage, type, false);
    }

    public void hideStatic() {
        FlightLogger.e(TAG, "Hiding static text.");
        // Cleared before the UI work so that a transient alert's fade-out already running does not
        // restore the message.
        staticData = null;
        if (isStatic) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fadeHandler.removeCallbacks(hideAlertRunnable);
                    isStatic = false;
                    // Only the alpha is set to zero; the layout itself stays VISIBLE.
                    alertLayout.setAlpha(TRANSPARENCY_INVISIBLE);
                    alertLayout.invalidate();
                }
            });
        }
    }

    /**
     * Logs, then on the UI thread shows the banner and speaks the same text.
     */
    public void showAlert(final String alert, final Type type, final Duration duration) {
        FlightLogger.fe(TAG, "message" + type.name() + " " + alert);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showTextAlert(alert, type, duration);

                soundAlert(alert, activity.getApplicationContext(), tts);
            }
        });
    }

    /**
     * Must run on the UI thread because it touches views directly; showAlert wraps it. Removing
     * the pending hide restarts the timer, so a SHORT alert disappears 2500 ms after its last call
     * and a LONG one after 5000 ms.
     */
    public void showTextAlert(String alert, Type type, Duration duration) {
        fadeHandler.removeCallbacks(hideAlertRunnable);
        alertText.setText(alert);

        alertLayout.setBackgroundColor(ContextCompat.getColor(activity, getColorForType(type)));
        alertLayout.setAlpha(TRANSPARENCY_INVISIBLE);
        alertLayout.invalidate();
        alertLayout.setVisibility(View.VISIBLE);
        alertLayout.animate().alpha(TRANSPARENCY_OPAQUE).setDuration(DURATION_FADE);

        fadeHandler.postDelayed(hideAlertRunnable, duration.equals(Duration.SHORT) ? DURATION_SHORT : DURATION_LONG);
    }

    public void soundAlert(String alertString, Context ctx, TextToSpeech tts) {
        // Speaks only when the voice alerts preference is on (it defaults to on, as the settings screen shows it).
        if (ctx == null || tts == null || !PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.pref_key_voice_alerts), true)) {
            // voice alerts not activated
            return;
        }
        FlightLogger.i(TAG, "Making voice alert");
        try {
            // QUEUE_FLUSH drops any speech still queued or playing, so the newest alert is the one
            // heard.
            tts.speak(alertString, TextToSpeech.QUEUE_FLUSH, null);
        } catch (Exception e) {
            FlightLogger.e(TAG, "Exception caught: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void pauseTTS() {
    }

    private boolean hasStaticData() {
        return staticData != null;
    }

    /**
     * True only while a static EMERGENCY message is stored; transient alerts never set it.
     */
    public boolean hasEmergencyData() {
        return hasStaticData() && staticData.type == Type.EMERGENCY;
    }

    private void hideAlert() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When a static message is stored, a faster 250 ms fade ends by calling
                // renewStatic; otherwise the banner fades out over 400 ms and stays hidden.
                if (hasStaticData()) {
                    alertLayout.animate().alpha(TRANSPARENCY_INVISIBLE)
                            .setDuration(DURATION_FADE_SHORT).withEndAction(renewStaticRunnable);
                } else {
                    alertLayout.animate().alpha(TRANSPARENCY_INVISIBLE)
                            .setDuration(DURATION_FADE);
                }
            }
        });
    }

    private void renewStatic() {
        // These checks run when the fade ends, so a hideStatic between the start and the end of
        // the fade prevents the message from coming back.
        if (staticData != null && !TextUtils.isEmpty(staticData.message) && staticData.type != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showStatic(staticData.message, staticData.type, true);
                }
            });
        }
    }

    private class StaticData {
        public Type type;
        public String message;

        StaticData(Type type, String message) {
            this.type = type;
            this.message = message;
        }
    }

    /**
     * Returns a colour resource id; EMERGENCY uses the same colour as ERROR.
     */
    private int getColorForType(Type type) {
        switch (type) {
            case INFO:
                return R.color.bg_alert_info;
            case ERROR:
                return R.color.bg_alert_error;
            case GUIDE:
                return R.color.bg_alert_guide;
            case WARN:
                return R.color.bg_alert_warn;
            case EMERGENCY:
                return R.color.bg_alert_error;
        }

        FlightLogger.e(TAG, "getColorForType called with unimplemented type " + type.name());
        return R.color.bg_alert_info;
    }
}
