/*
 * Moves flight plans between documents and the app. importFlightPlan returns a Completable that
 * does its work on the io scheduler. It guesses a file extension from the URI, picks a parser for
 * it, reads the whole stream and parses it with the document's display name. It then gives missing
 * altitudes a default and hands the plan to the plan controller. Each failure is reported as a
 * Throwable whose message is a user-facing string resource. shareFlightPlan goes the other way: it
 * converts the plan to GeoJSON, writes it under a cleaned name, opens the share chooser and logs
 * an export event.
 */
package com.pelbetix.inflightmobile.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlan;
import com.pelbetix.inflightmobile.flightplanning.model.FlightPlanParams;
import com.pelbetix.inflightmobile.log.FlightLogger;
import com.pelbetix.inflightmobile.util.parsers.FileParser;
import com.pelbetix.inflightmobile.util.parsers.FlightPlanFileParser;
import com.pelbetix.inflightmobile.util.parsers.GeoJsonParser;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;

/**
 * Imports flight plans from content URIs and shares FlightPlan objects as GeoJSON files
 * written to the local cache.
 */
public class FlightPlanIO {

    private static final String TAG = "FlightPlanIO";

    /**
     * Nothing runs until the Completable is subscribed, and each new subscription repeats the
     * whole import.
     */
    public static Completable importFlightPlan(final Uri uri) {
        if (uri != null) {
            return Completable.create(new CompletableOnSubscribe() {
                @Override
                public void subscribe(CompletableEmitter emitter) throws Exception {
                    ContentResolver contentResolver = FlightApp.getInstance().getContentResolver();
                    // The extension is decided from metadata before any content is read, so a
                    // document with a valid name but wrong content only fails at parsing.
                    final String fileExtension = getFileExtensionFromURI(uri);

                    if (isFileExtensionValid(fileExtension)) {
                        FlightPlanFileParser fileParser = FileParser.getParserForFileExtension(fileExtension);

                        // A null parser means the extension passed the check below but no parser
                        // exists for it, which is reported as an unsupported file type.
                        if (fileParser == null) {
                            emitter.onError(new Throwable(FlightApp.getInstance().getString(R.string.toast_unsupported_filetype)));
                        } else {
                            // Exceptions thrown inside subscribe, such as FileNotFoundException
                            // here, are passed to the emitter as onError by Completable.create.
                            InputStream inputStream = contentResolver.openInputStream(uri);
                            if (inputStream != null) {
                                String fileData = FileUtil.inputStreamToString(inputStream);
                                // The display name without its extension is given to the parser
                                // along with the file text.
                                String displayName = FileUtil.getDisplayNameFromUri(uri);
                                if (!TextUtils.isEmpty(displayName)) {
                                    FlightPlan plan = fileParser.parse(fileData, displayName);
                                    if (plan  == null || !plan.isValid()) {
                                        FlightLogger.e(TAG, "No AoI data found.");
                                        emitter.onError(new Throwable(FlightApp.getInstance().getString(R.string.toast_incorrect_file)));
                                    } else {
                                        // Defaults are applied before the plan reaches the
                                        // controller, so the controller never receives a zero or
                                        // negative altitude.
                                        setFlightPlanParams(plan);
                                        FlightApp.getInstance().getPlanController().importFlightPlan(plan);
                                        emitter.onComplete();
                                    }
                                } else {
                                    emitter.onError(new Throwable(FlightApp.getInstance().getString(R.string.toast_incorrect_file)));
                                }
                            } else {
                                emitter.onError(new Throwable(FlightApp.getInstance().getString(R.string.toast_error_incorrect_file_format)));
                            }
                        }
                    } else {
                        emitter.onError(new Throwable(FlightApp.getInstance().getString(R.string.toast_error_incorrect_file_format)));
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
        // A null URI yields a Completable that fails as soon as it is subscribed.
        return Completable.error(new Throwable(FlightApp.getInstance().getString(R.string.toast_incorrect_file)));
    }

    /**
     * Shares a FlightPlan as a GeoJSON file
     */
    public static void shareFlightPlan(FlightPlan fPlan) {
        if (fPlan == null) {
            throw new IllegalArgumentException("Attempting to share a null FlightPlan");
        }

        String content = new GeoJsonParser().toGeoJson(fPlan);
        // The plan name is cleaned with getFormattedName; if that leaves it empty, the file is
        // saved as "flight-plan.geojson".
        String name = FileUtil.getFormattedName(fPlan.getParams().getName());
        String path = FileUtil.writeToFile(content, name);

        FileUtil.shareFile(path);
        // The event is logged even when shareFile returned early because of an empty path or a
        // missing file.
        MixPanelUtil.getInstance().logMPEvent(MixPanelUtil.Events.PLAN_EXPORT, fPlan, null, true, true);
    }

    /**
     * Checks the display name first by substring, in the order geojson, kml, txt, dat. For example
     * "data.kml" gives "kml" even though it contains "dat", and "kmlnotes.csv" also gives "kml".
     * If the name gives no match, it uses the MIME type through MimeTypeMap, then a MIME type
     * containing both "geo" and "json". Otherwise it returns null.
     */
    private static String getFileExtensionFromURI(Uri uri)
    {
        ContentResolver cr = FlightApp.getInstance().getContentResolver();
        String mimeType = cr.getType(uri);

        Cursor returnCursor =
                cr.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);

        if (returnCursor != null)
        {
            try {
                returnCursor.moveToFirst();
                String s = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                if (s != null) {
                    String loweredCaseExtensionFromURI = s.toLowerCase();
                    if (loweredCaseExtensionFromURI.contains("geojson")) {
                        return "geojson";
                    }
                    else if (loweredCaseExtensionFromURI.contains("kml")) {
                        return "kml";
                    }
                    else if (loweredCaseExtensionFromURI.contains("txt")) {
                        return "txt";
                    }
                    else if (loweredCaseExtensionFromURI.contains("dat")) {
                        return "dat";
                    }
                }

            } finally {
                // The cursor is closed even when a match returns early from inside the try.
                returnCursor.close();
            }
        }

        if (mimeType != null)
        {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

            if (extension != null)
            {
                return extension;
            }

            String loweredCaseExtensionFromURI = mimeType.toLowerCase();

            // Handles MIME types such as "application/geo+json" when MimeTypeMap has no mapping
            // for them.
            if (loweredCaseExtensionFromURI.contains("geo") && loweredCaseExtensionFromURI.contains("json")) {
                return "geojson";
            }
        }

        return null;
    }

    private static boolean isFileExtensionValid(String  extension)
    {
        if (!TextUtils.isEmpty(extension))
        {
            String lOCFileExtension = extension.toLowerCase();
            // Also a substring test, so a value like "data" is accepted through "dat", while
            // "json" is rejected.
            return lOCFileExtension.contains("geojson") || lOCFileExtension.contains("dat") || lOCFileExtension.contains("kml") || lOCFileExtension.contains("txt");
        }

        return false;
    }

    private static void setFlightPlanParams(FlightPlan flightPlan)
    {
        FlightPlanParams flightPlanParams = flightPlan.getParams();

        // An altitude of zero or less is replaced in place by
        // Constants.DEFAULT_FLIGHT_PLAN_ALTITUDE_METERS, and a positive one is kept.
        boolean altExist = flightPlanParams.getAlt() > 0.0;
        flightPlanParams.setAlt(altExist ? flightPlanParams.getAlt() : Constants.DEFAULT_FLIGHT_PLAN_ALTITUDE_METERS);
    }
}
