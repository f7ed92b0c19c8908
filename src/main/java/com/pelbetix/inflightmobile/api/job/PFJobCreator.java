package com.pelbetix.inflightmobile.api.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

/**
 * Creates the app's jobs from their tags.
 */

public class PFJobCreator implements JobCreator {

    /**
     * @param tag job tag
     * @return the job for the tag, or null if the tag is unknown
     */
    @Override
    @Nullable
    public Job create(@NonNull String tag) {
        // Each case must equal the tag used when the job was scheduled. "FlightMetadataJob" is a
        // literal here, so it must match exactly. Unknown tags return null.
        switch (tag) {
            case "FlightMetadataJob":
                return new UploadFlightMetadataJob();
            case MapDownloadJob.TAG:
                return new MapDownloadJob();
            default:
                return null;
        }
    }
}
