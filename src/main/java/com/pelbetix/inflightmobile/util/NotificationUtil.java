/*
 * Builds and posts the app's mission notifications through one shared instance tied to the
 * application context. On Android O and later, the instance registers the mission channel when it
 * is created, and the builders it returns use that channel. Callers get a builder from
 * getMissionNotification, adjust it if needed, and pass it to notify with an ID.
 */
package com.pelbetix.inflightmobile.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;

/**
 * Helper class for managing notifications.
 */
public class NotificationUtil extends ContextWrapper {
    /**
     * The ID is based on the package name and is computed when the class loads, so the application
     * instance must already exist by then.
     */
    public static final String MISSION_CHANNEL_ID = FlightApp.getInstance().getPackageName() + ".MISSION_CHANNEL";

    public static NotificationUtil instance;
    private NotificationManager manager;

    public static NotificationUtil getInstance() {
        if (instance == null)
            instance = new NotificationUtil();

        return instance;
    }

    /**
     * Because the instance is created only once, the channel is registered once per process.
     * Android versions before O have no channels, so nothing is created there.
     */
    private NotificationUtil() {
        super(FlightApp.getInstance());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(MISSION_CHANNEL_ID,
                    getString(R.string.mission_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getManager().createNotificationChannel(channel);
        }
    }

    public Notification.Builder getMissionNotification(String title, String message) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(FlightApp.getInstance(), MISSION_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(FlightApp.getInstance());
        }
        // Autocancel means it goes away when the user chooses it.
        return builder.setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(getSmallIcon())
                .setAutoCancel(true);
    }

    /**
     * The builder is built on every call; posting again with the same ID updates the notification
     * already shown.
     */
    public void notify(int notificationId, Notification.Builder builder) {
        getManager().notify(notificationId, builder.build());
    }

    /**
     * Looks up the system service on first use and reuses it afterwards.
     */
    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    private int getSmallIcon() {
        return R.drawable.notification_icon;
    }
}
