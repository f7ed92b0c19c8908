/*
 * Uploads flight metadata in the background with the android-job library. scheduleJob serializes a
 * FlightMetadata to JSON, stores it in the job extras and schedules the job. Later, onRunJob
 * decodes that JSON, sends it through the Retrofit FlightMetadataApi and blocks on a latch until
 * the asynchronous callback sets the result. The callback thread writes the code and result
 * fields, and onRunJob reads them only after the latch is released. An HTTP success maps to
 * SUCCESS, any other HTTP response to FAILURE, and a transport failure to RESCHEDULE, which the
 * backoff settings then space out.
 */
package com.pelbetix.inflightmobile.api.job;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbetix.inflightmobile.api.ApiUtils;
import com.pelbetix.inflightmobile.api.interfaces.FlightMetadataApi;
import com.pelbetix.inflightmobile.api.model.FlightMetadata;
import com.pelbetix.inflightmobile.api.model.VideoFile;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.MixPanelUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadFlightMetadataJob extends Job {

    public static final String TAG = "FlightMetadataJob";
    /**
     * Execution window bounds in milliseconds: the job may start between 1 s and 30 s after it is
     * scheduled.
     */
    private static final long START_TIME = 1000L;
    private static final long END_TIME = 30 * 1000L;
    /**
     * Base backoff of 600000 ms (10 minutes), used with the LINEAR policy when the job returns
     * RESCHEDULE.
     */
    private static final long RETRY_TIME = 10 * 60 * 1000L;

    /**
     * HTTP status of the last response; it stays -1 when onFailure fires, so the analytics event
     * then records -1.
     */
    private int code = -1;

    private final static String KEY_FLIGHT_METADATA = "flight_metadata";

    /**
     * Written on the callback thread and read after latch.await(); the latch's countDown/await
     * pair makes the write visible to the job thread.
     */
    private Result result;

    private FlightMetadataApi flightMetadataApi;

    @NonNull
    @Override
    protected Result onRunJob(Params params) {
        FlightLogger.i(TAG, "Running video upload job.");
        // The API client is fetched again on every run rather than kept across runs.
        flightMetadataApi = ApiUtils.getFlightMetadataApi();
        final PersistableBundleCompat bundle = params.getExtras();
        // The null default lets a job with no stored payload be detected and failed at once
        // instead of being retried.
        final String json = bundle.getString(KEY_FLIGHT_METADATA, null);
        if (json == null) {
            FlightLogger.e(TAG, "No flight metadata data provided to upload. Job failed.");
            return Result.FAILURE;
        } else {
            FlightLogger.i(TAG, "Flight metadata: " + json);
            Gson gson = new Gson();
            // The TypeToken names VideoFile as the generic element type, so Gson builds VideoFile
            // objects for the payload rather than generic maps.
            final FlightMetadata flightMetadata = gson.fromJson(json, new TypeToken<FlightMetadata<VideoFile>>(){}.getType());
            FlightLogger.i(TAG, "Decoded data: " + gson.toJson(flightMetadata));
            // Count of 1: exactly one of onResponse or onFailure counts it down, which releases
            // the job thread.
            final CountDownLatch latch = new CountDownLatch(1);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    Call<FlightMetadata> call = flightMetadataApi.sendFlightMetadata(flightMetadata);
                    call.enqueue(new Callback<FlightMetadata>() {
                        @Override
                        public void onResponse(Call<FlightMetadata> call, Response<FlightMetadata> response) {
                            if (response != null) {
                                FlightLogger.i(TAG, "Flight metadata upload submitted to API - response=" + response.code());
                                // The status is recorded before the body checks, so analytics gets
                                // it whether or not the call succeeded.
                                code = response.code();
                                if (response.body() != null) {
                                    FlightLogger.i(TAG, "Body: " + response.body());
                                }
                                if (response.errorBody() != null) {
                                    try {
                                        // string() consumes the OkHttp error body stream, so it
                                        // can be read only once here.
                                        FlightLogger.e(TAG, "Error body: " + response.errorBody().string());
                                    } catch (IOException e) {
                                        FlightLogger.e(TAG, "Could not get error body due to IO excpetion: " + e.getMessage());
                                    }
                                }
                                if (response.isSuccessful()) {
                                    result = Result.SUCCESS;
                                } else {
                                    // TODO: How do we decide whether to re-schedule this operation?
                                    result = Result.FAILURE;
                                }
                            }
                            // This sits outside the null check so the waiting job thread is
                            // released even when no response object arrives.
                            latch.countDown();
                        }

                        @Override
                        public void onFailure(Call<FlightMetadata> call, Throwable t) {
                            FlightLogger.e(TAG, "Failed to upload flight metadata: " + (t != null ? t.getMessage() : "null"));
                            // Transport errors such as no connectivity return RESCHEDULE, so the
                            // job manager retries with the linear backoff.
                            result = Result.RESCHEDULE;
                            latch.countDown();
                        }
                    });
                }
            };
            thread.start();
            try {
                // Blocks the job's worker thread until the callback fires; onRunJob must return a
                // final Result synchronously.
                latch.await();
            } catch (InterruptedException e) {
                // Interrupted before the upload finished; keep the flag and run again later.
                Thread.currentThread().interrupt();
                return Result.RESCHEDULE;
            }
            // Logs the original JSON payload together with the outcome and HTTP code for the
            // API-call analytics event.
            MixPanelUtil.getInstance().logApiEvent(MixPanelUtil.Events.API_CALL_FLIGHT_METADATA, "api/v2/flight_metadata", json, result.toString(), code);
            return result;
        }
    }

    public static void scheduleJob(FlightMetadata flightMetadata) {
        FlightLogger.i(TAG, "Scheduling job.");
        Gson gson = new Gson();
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString(KEY_FLIGHT_METADATA, gson.toJson(flightMetadata));
        // The job runs only on a connected network; pending jobs are matched back to this class by
        // TAG.
        new JobRequest.Builder(TAG)
                .setExecutionWindow(START_TIME, END_TIME)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setBackoffCriteria(RETRY_TIME, JobRequest.BackoffPolicy.LINEAR)
                .setExtras(extras)
                .build()
                .schedule();
        FlightLogger.i(TAG, "Job scheduled.");
    }

}
