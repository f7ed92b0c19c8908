/*
 * Downloads an offline map tile region for a flight plan as a background job and reports progress
 * in a notification. scheduleJob stores the tile definition and plan as JSON extras. onRunJob
 * decodes them, creates the region on a separate thread and then blocks on a one-count latch.
 * downloadRegion attaches an observer whose completion, error and tile-limit callbacks each set
 * the shared result field and release the latch, so onRunJob returns that result. Dismissing the
 * notification before completion reaches stopDownload through DeleteReceiver, which deactivates
 * and deletes the region and also releases the latch.
 */
package com.pelbetix.inflightmobile.api.job;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.google.gson.Gson;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;
import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.mapdownload.util.MapDownloadUtils;

import java.util.concurrent.CountDownLatch;

public class MapDownloadJob extends Job {

    /**
     * The notification builder below uses the same channel ID, and the two must match for
     * notifications to appear on API 26 and later.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "com.pelbetix.inflightmobile";

    // Job tag
    public static final String TAG = "MapDownloadJob";

    // Extras keys
    private static final String KEY_FLIGHT_PLAN = "flightPlan";
    private static final String KEY_MAP_DEFINITION = "definition";

    // Delete map intent action for the notification
    private static final String TAG_DELETE_INTENT = "deleteRegion";
    // Held by this app alone (signature level), so only its own notification reaches the receiver
    private static final String DELETE_PERMISSION = "com.pelbetix.inflightmobile.permission.DELETE_REGION";

    // Execution window and retry backoff
    private static final long START_TIME = DateUtils.SECOND_IN_MILLIS;
    /**
     * The job may start between one and thirty seconds after scheduling, and only while a network
     * connection is available.
     */
    private static final long END_TIME = 30 * DateUtils.SECOND_IN_MILLIS;
    private static final long RETRY_TIME = 10 * DateUtils.MINUTE_IN_MILLIS;
    /**
     * A single fixed ID, so each progress, completion or error update replaces the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 1;

    // App notification stuff
    NotificationCompat.Builder mNotificationBuilder;
    NotificationManager mNotificationManager;
    private DeleteReceiver mDeleteReceiver;

    // The offline region we are downloading
    private OfflineRegion region;
    /**
     * Written by whichever callback ends the download and read by onRunJob once the latch opens;
     * countDown happens-before the return from await, so onRunJob sees the write.
     */
    private Result result;

    /**
     * Created with a count of one for each run, so the first terminal callback to count down lets
     * onRunJob return; later countDown calls have no effect.
     */
    private CountDownLatch countDownLatch;

    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        FlightLogger.i(TAG, "Running map tile download job.");
        PersistableBundleCompat extras = params.getExtras();
        String flightPlanJson = extras.getString(KEY_FLIGHT_PLAN, null);
        String mapDefinitionJson = extras.getString(KEY_MAP_DEFINITION, null);
        // scheduleJob writes both extras; if either is missing, the run ends with FAILURE before
        // any region is created.
        if (flightPlanJson == null || mapDefinitionJson == null) {
            FlightLogger.e(TAG, "Flight plan / offline definition insufficient. Job failed.");
            return Result.FAILURE;
        } else {
            FlightLogger.i(TAG, "Flight plan: " + flightPlanJson);
            FlightLogger.i(TAG, "Offline definition: " + mapDefinitionJson);

            Gson gson = new Gson();
            // Gson rebuilds both objects from the JSON strings stored at scheduling time.
            final FlightPlan plan = gson.fromJson(flightPlanJson, FlightPlan.class);
            final OfflineTilePyramidRegionDefinition definition = gson.fromJson(mapDefinitionJson, OfflineTilePyramidRegionDefinition.class);

            countDownLatch = new CountDownLatch(1);

            // Build the requested map tiling region
            new Thread() {
                @Override
                public void run() {
                    // MapDownloadUtils turns the plan into the metadata bytes that are stored with
                    // the region.
                    byte[] metaData = MapDownloadUtils.makeMetaDataForFlightPlan(plan);

                    OfflineManager manager = OfflineManager.getInstance(getContext().getApplicationContext());
                    // Region creation reports back through a callback: on success the download
                    // starts in downloadRegion, and on error the run ends with FAILURE.
                    manager.createOfflineRegion(definition, metaData, new OfflineManager.CreateOfflineRegionCallback() {

                        @Override
                        public void onCreate(OfflineRegion offlineRegion) {
                            FlightLogger.d(TAG, "OfflineMap - Downloading...");
                            downloadRegion(offlineRegion);
                        }

                        @Override
                        public void onError(String error) {
                            FlightLogger.d(TAG, "OfflineMap - Error: " + error);

                            // Set result value
                            result = Result.FAILURE;

                            // Let scope know thread is done
                            countDownLatch.countDown();
                        }
                    });
                }
            }.start();

            try {
                // Blocks the job's thread until a callback counts the latch down, so the job lasts
                // as long as the download.
                countDownLatch.await();
            } catch (InterruptedException e) {
            }

            return result;
        }
    }

    private void downloadRegion(OfflineRegion region) {
        // Kept in a field so that stopDownload can later deactivate and delete this region.
        this.region = region;

        mDeleteReceiver = new DeleteReceiver();
        // Passing DELETE_PERMISSION means only senders holding that permission can deliver the
        // delete broadcast to this receiver.
        getContext().registerReceiver(mDeleteReceiver, new IntentFilter(TAG_DELETE_INTENT), DELETE_PERMISSION, null);

        // Set up the notification manager
        mNotificationManager = (NotificationManager) getContext().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Create channel on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance and no lights or vibration keep the progress updates quiet; the
            // channel is public on the lock screen.
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getContext().getString(R.string.map_notification_channel_name), NotificationManager.IMPORTANCE_LOW);

            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // Stop download
        Intent deleteIntent = new Intent(TAG_DELETE_INTENT);
        // This broadcast fires when the user dismisses the notification, and DeleteReceiver turns
        // it into a stopDownload call.
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(getContext().getApplicationContext(), 0, deleteIntent, 0);
        mNotificationBuilder = new NotificationCompat.Builder(getContext().getApplicationContext(), NOTIFICATION_CHANNEL_ID);
        // The notification starts with an indeterminate progress bar until the first status report
        // gives a percentage.
        mNotificationBuilder.setContentTitle(getContext().getString(R.string.app_name))
                .setContentText(getContext().getString(R.string.notification_map_download_message))
                .setSmallIcon(R.drawable.map_download_notif)
                .setProgress(0, 0, true)
                .setAutoCancel(true)
                .setDeleteIntent(deletePendingIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());


        // Start downloading the region
        this.region.setDownloadState(OfflineRegion.STATE_ACTIVE);
        // The observer keeps running after this method returns and drives all later notification
        // updates and the job result.
        this.region.setObserver(new OfflineRegion.OfflineRegionObserver() {
            @Override
            public void onStatusChanged(OfflineRegionStatus status) {
                // Percentage of resources done, or 0.0 if the required count is negative; 250 of
                // 1000 gives 25.0, and the int cast below turns 33.3 into 33.
                double percentage = status.getRequiredResourceCount() >= 0
                        ? (100.0 * status.getCompletedResourceCount() / status.getRequiredResourceCount()) :
                        0.0;


                FlightLogger.d(TAG, "OfflineMap - Percent downloaded: " + percentage);

                // On completion the bar is removed and the finished message replaces the progress
                // notification under the same ID.
                if (status.isComplete()) {
                    FlightLogger.i(TAG, "Map download complete.");

                    mNotificationBuilder.setContentTitle(getContext().getString(R.string.app_name))
                            .setContentText(getContext().getString(R.string.notification_map_download_finished_message))
                            .setProgress(0, 0, false);
                    mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
                    Toast.makeText(getContext().getApplicationContext(), getContext().getString(R.string.toast_download_maps_complete), Toast.LENGTH_SHORT).show();

                    // The finished region stays: dismissing this notification no longer reaches
                    // stopDownload. Completion may be reported again, so this runs once.
                    if (mDeleteReceiver != null) {
                        getContext().unregisterReceiver(mDeleteReceiver);
                        mDeleteReceiver = null;
                    }

                    // Success!
                    result = Result.SUCCESS;
                    countDownLatch.countDown();
                } else {
                    // The format string gets the truncated whole percentage, and the bar uses a
                    // scale of 0 to 100.
                    mNotificationBuilder.setContentText(getContext().getString(R.string.notification_map_download_message_format, (int)percentage));
                    mNotificationBuilder.setProgress(100, (int)percentage, false);
                    mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
                }
            }

            @Override
            public void onError(OfflineRegionError error) {
                FlightLogger.e(TAG, "Error downloading map tiles: reason: " + error.getReason() + " / message: " + error.getMessage());

                // Show map download failed
                String fullErrorMessage = error.getReason() + "/" + error.getMessage();
                // The error reason and message are joined with a slash and filled into the failure
                // title string.
                String individualizedErrorMessage = getContext().getString(R.string.notification_map_download_failed_title, fullErrorMessage);
                mNotificationBuilder.setContentTitle(getContext().getString(R.string.app_name))
                        .setContentText(individualizedErrorMessage)
                        .setProgress(0, 0, false);
                mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());

                // A download error ends the run with FAILURE, unlike the tile-limit and delete
                // paths, which report SUCCESS.
                result = Result.FAILURE;
                countDownLatch.countDown();
            }

            @Override
            public void mapboxTileCountLimitExceeded(long limit) {
                FlightLogger.e(TAG, "Mapbox tile limit exceeded: " + limit);
                mNotificationBuilder.setContentTitle(getContext().getString(R.string.app_name));
                mNotificationBuilder.setContentText(getContext().getString(R.string.notification_map_download_failed_tile_limit))
                        .setProgress(0, 0, false);
                mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
                Toast.makeText(getContext().getApplicationContext(), getContext().getString(R.string.notification_map_download_failed_tile_limit), Toast.LENGTH_LONG).show();

                // Don't remove the region automatically and don't requeue the job.
                result = Result.SUCCESS;
                countDownLatch.countDown();
            }
        });

        // Shown right after the download starts, before any status report arrives.
        Toast.makeText(getContext().getApplicationContext(), getContext().getString(R.string.toast_downloading_maps), Toast.LENGTH_LONG).show();

    }

    /**
     * Runs only when the notification is dismissed before the download completes. If no region
     * has been created yet, it does nothing.
     */
    private void stopDownload() {
        if (this.region != null) {
            // Marking the region inactive stops the download before the partial region is deleted.
            this.region.setDownloadState(OfflineRegion.STATE_INACTIVE);
            // Once the receiver is unregistered, a second dismissal cannot call stopDownload again
            // for this run.
            getContext().unregisterReceiver(mDeleteReceiver);

            FlightLogger.e(TAG, "download should have been cancelled.");
            // Delete
            this.region.delete(new OfflineRegion.OfflineRegionDeleteCallback() {
                // Both delete outcomes report SUCCESS and release the latch, so onRunJob ends
                // whether or not the region was removed.
                @Override
                public void onDelete() {
                    FlightLogger.i(TAG, "Incomplete map region deleted.");
                    Toast.makeText(getContext().getApplicationContext(), getContext().getString(R.string.toast_download_maps_cancelled), Toast.LENGTH_LONG).show();

                    // Don't requeue the job.
                    result = Result.SUCCESS;
                    countDownLatch.countDown();
                }

                @Override
                public void onError(String error) {
                    FlightLogger.e(TAG, "Could not delete offline map region: " + error);
                    Toast.makeText(getContext().getApplicationContext(), getContext().getString(R.string.toast_download_maps_error), Toast.LENGTH_LONG).show();

                    // Don't requeue the job.
                    result = Result.SUCCESS;
                    countDownLatch.countDown();
                }
            });
        }
    }


    /**
     * Serialises the tile definition and plan with Gson into the extras that onRunJob reads back,
     * and schedules the job under TAG so that PFJobCreator can rebuild it.
     */
    public static void scheduleJob(OfflineTilePyramidRegionDefinition definition, FlightPlan plan) {
        FlightLogger.i(TAG, "Scheduling job.");
        Gson gson = new Gson();
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString(KEY_MAP_DEFINITION, gson.toJson(definition));
        extras.putString(KEY_FLIGHT_PLAN, gson.toJson(plan));

        // Builds the request with the execution window, the connected-network requirement and the
        // linear backoff set above; schedule() hands it to the job manager.
        new JobRequest.Builder(MapDownloadJob.TAG)
                .setExecutionWindow(START_TIME, END_TIME)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setBackoffCriteria(RETRY_TIME, JobRequest.BackoffPolicy.LINEAR)
                .setExtras(extras)
                .build()
                .schedule();
        FlightLogger.i(TAG, "Job scheduled.");
    }

    /**
     * A non-static inner class, so each receiver is tied to the job instance whose region it
     * stops.
     */
    public class DeleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopDownload();
        }
    }
}
