package com.pelbetix.inflightmobile.log;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.util.AWSUtils;
import com.pelbetix.inflightmobile.util.FileUtil;
import com.pelbetix.inflightmobile.util.SharedPreferencesUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class used to write log file to external storage. This class maintains an in-progress flight
 * log, which contains logs of the entire flight. It also maintains an application log which
 * continuously captures logs from the application.
 */
public class FlightLogger {
    private static final String TAG = "FlightLogger";

    private static final String LOGS_DIR_NAME = "Flight-Logs";
    private static final String APP_LOGS_DIR_NAME = "App-Logs";
    private static final String TEMP_FILE_NAME = "temp";
    private static final String FILE_PERMISSION_READ_WRITE = "rw";
    private static final String APP_DIR_NAME = FlightApp.getInstance().getString(R.string.app_name);
    /**
     * Uses a 12-hour clock, so the AM/PM marker is what tells 01:00 from 13:00.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("MM-dd hh:mm:ss.SSS a");
    private static final SimpleDateFormat logTimeFormat = new SimpleDateFormat("yyyy-MM-dd-hhmmssa");

    private static final String cachedFileName = null;
    private static File flightLog = null;
    private static File appLog = null;
    private static final int APP_LOGS_ALLOWED = 30;
    private static final int LOG_FILES_ALLOWED = 30;

    /**
     * @return True if active log exists.
     */
    public static boolean isLogActive() {
        // True as soon as a file is assigned, even before anything has been written to disk.
        return flightLog != null;
    }
    public static boolean isAppLogActive() {
        return appLog != null;
    }

    /**
     * To be used when constructing file paths.
     *
     * @return Directory File object which can be passed into File object constructor.
     */
    private static File getAppRootDir() {
        File appRootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + APP_DIR_NAME);
        if (!appRootDir.exists()) {
            // mkdir makes only this level, so this fails if the external storage root does not
            // exist. Callers must handle null.
            if (!appRootDir.mkdir()) {
                // e() writes to the app log too. It does not come back through directory creation,
                // so this cannot recurse.
                e(TAG, "Unable to create directory: " + appRootDir.getAbsolutePath());
                return null;
            }
        }
        return appRootDir;
    }

    /**
     * Gets or creates a directory to store files.
     *
     * @return The directory, or null if it could not be created.
     */
    private static File getLogsDir(String dirName) {
        // Null if either the app root or this subdirectory cannot be made.
        File appRootDir = getAppRootDir();
        if (appRootDir != null) {
            Log.i(TAG, "log folder: " + appRootDir.getAbsolutePath());
            File logsDir = new File(appRootDir.getAbsolutePath() + File.separator + dirName);
            if (!logsDir.exists()) {
                if (!logsDir.mkdir()) {
                    e(TAG, "Unable to create directory: " + logsDir.getAbsolutePath());
                    return null;
                }
            }
            return logsDir;
        }
        return null;
    }

    /**
     * Starts a new flight log and sets it as the global log. Subsequent logging
     * to flight log will write to this log.
     *
     * @param fileNamePrefix Any alphanumeric string to be as prefix (example: "Dallas")
     */
    public static void makeFlightLog(String fileNamePrefix) {
        if (isExternalStorageAvailable()) {
            File logsDir = getLogsDir("Flight-Logs");
            if (logsDir == null) {
                return;
            }
            File[] list = logsDir.listFiles();
            // Prunes only when more than 30 files exist, and then removes just one, so the count
            // stays at the limit rather than dropping below it.
            if (list != null && list.length > LOG_FILES_ALLOWED) {
                long oldest = list[0].lastModified();
                int oldestArrayPos = 0;
                for (int i = 0; i < list.length; i++) {
                    if (list[i].lastModified() < oldest) {
                        if (!list[i].isDirectory()) {
                            oldest = list[i].lastModified();
                            oldestArrayPos = i;
                        }
                    }
                }
                Log.i(TAG, "Saving space: Deleting " + list[oldestArrayPos].getName());
                list[oldestArrayPos].delete();
            }
            // The file object is only named here; it is created on disk by the first write to it.
            flightLog = createNewFile(logsDir, FileUtil.getFormattedName(fileNamePrefix));
            logInitialAppData();
            i(TAG, "log start");
        } else {
            Log.e(TAG, "External storage is not available");
        }
    }

    /**
     * Starts a new application-wide log. When too many logs exist, the newest
     * one is uploaded and the oldest one is deleted.
     */
    public static void initAppLog(Context context, AWSUtils utils) {
        if (isExternalStorageAvailable()) {
            File logsDir = getLogsDir("App-Logs");
            if (logsDir == null) {
                return;
            }
            File[] list = logsDir.listFiles();
            if (list != null && list.length > APP_LOGS_ALLOWED) {
                long oldest = list[0].lastModified();
                long newest = list[0].lastModified();
                int oldestArrayPos = 0;
                int newestArrayPos = 0;
                for (int i = 0; i < list.length; i++) {
                    if (list[i].lastModified() < oldest) {
                        oldest = list[i].lastModified();
                        oldestArrayPos = i;
                    } else if (list[i].lastModified() > newest) {
                        newest = list[i].lastModified();
                        newestArrayPos = i;
                    }
                }
                // The newest file is uploaded before the oldest is deleted; both are picked from
                // the same listing.
                utils.uploadFile(list[newestArrayPos], "app-logs");
                Log.i(TAG, "Saving space: Deleting " + list[oldestArrayPos].getName());
                list[oldestArrayPos].delete();
            }
            appLog = createNewFile(logsDir, null);
            logInitialAppData();
        } else {
            Log.e(TAG, "External storage is not available");
        }
    }

    private static void logInitialAppData() {
        // Runs only when the app log is active. fi also writes to the flight log, so from
        // initAppLog, with no flight log open, that half only prints a console error.
        if (appLog != null) {
            fi(TAG, "Android version: " + Build.VERSION.RELEASE);
            fi(TAG, "App version: 2.4.2");
            fi(TAG, "Installation ID: " + SharedPreferencesUtil.getInstallationId());
        }
    }

    @NonNull
    private static File createNewFile(File logsDir, String fileNamePrefix) {
        String installationId = SharedPreferencesUtil.getInstallationId();
        File newFile;
        if (!TextUtils.isEmpty(fileNamePrefix)) {
            // The name has one-second resolution. Two logs with the same prefix started within one
            // second share a file, and the later writes are appended to it. With prefix "Dallas"
            // the name is "Dallas_<yyyy-MM-dd-hhmmssa>.txt".
            newFile = new File(logsDir, fileNamePrefix+"_"+logTimeFormat.format(new Date()) + ".txt");
        } else {
            // An empty or null prefix gives an app-log style name carrying the installation id.
            newFile = new File(logsDir, "log-" + installationId + "-" + logTimeFormat.format(new Date()) + ".txt");
        }
        return newFile;
    }

    /**
     * Writes message to app log (E.g. I/FlightLogger: Hello world).
     *
     * @param level Debug level to prepend to log. ex. "E"
     * @param tag TAG of class or function calling method.
     * @param msg Log message.
     */
    private static void writeToAppLog(String level, String tag, String msg) {
        if (!isAppLogActive()) {
            Log.e(TAG, "No active application log to write to.");
            return;
        }
        // A null tag falls back to this class's TAG so the line format stays "level/tag: msg".
        if (tag == null) {
            tag = TAG;
        }
        // Recreates the file if it was removed while the log was active.
        if (!appLog.exists()) {
            try {
                appLog.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedWriter buf = null;
        try {
            // The file is opened in append mode and closed for every message, so each line reaches
            // disk before the call returns.
            buf = new BufferedWriter(new FileWriter(appLog, true));
            buf.append(timestampFormat.format(new Date()) + " " + level + "/" + tag + ": " + msg);
            buf.newLine();
            buf.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes message to flight log (E.g. I/FlightLogger: Hello world).
     *
     * @param level Debug level to prepend to log. ex. "E"
     * @param tag TAG of class or function calling method.
     * @param msg Log message.
     */
    private static void writeToFlightLog(String level, String tag, String msg) {
        if (!isLogActive()) {
            Log.e(TAG, "No active flight log to write to.");
            return;
        }
        if (tag == null) {
            tag = TAG;
        }
        if (!flightLog.exists()) {
            try {
                flightLog.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedWriter buf = null;
        try {
            buf = new BufferedWriter(new FileWriter(flightLog, true));
            buf.append(timestampFormat.format(new Date()) + " " + level + "/" + tag + ": " + msg);
            buf.newLine();
            buf.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the summary, uploads the flight log and clears the flightLog object
     * so it stops writing to this log.
     *
     * @param summary Summary for flight.
     */
    public static void stopLog(final String summary) {
        if (isLogActive()) {
            // The summary is written before the upload so the uploaded copy starts with the
            // header.
            logSummary("Flight summary", summary);
            try {
                FlightApp.getInstance().getAWS().uploadFile(flightLog, "flight-logs");
            } catch (Exception error) {
                e(TAG, "Couldn't upload log to Amazon S3:");
                e(TAG, error.getMessage());
            }
            // Cleared even when the upload fails, so later f* calls reach only the app log and
            // console.
            flightLog = null;
        }
    }

    /**
     * Check external storage availability.
     *
     * @return True if external storage is available.
     */
    private static boolean isExternalStorageAvailable() {
        // Only MEDIA_MOUNTED counts; a read-only mount is treated as unavailable.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /*
     * Base logging functions which write to application log as well as device
     * console log. Just like Log.*() functions.
     */
    public static void d(String TAG, String msg) {
        Log.d(TAG, msg);
        writeToAppLog("D", TAG, msg);
    }
    public static void i(String TAG, String msg) {
        Log.i(TAG, msg);
        writeToAppLog("I", TAG, msg);
    }
    public static void e(String TAG, String msg) {
        Log.e(TAG, msg);
        writeToAppLog("E", TAG, msg);
    }
    public static void w(String TAG, String msg) {
        Log.w(TAG, msg);
        writeToAppLog("W", TAG, msg);
    }
    public static void v(String TAG, String msg) {
        Log.v(TAG, msg);
        writeToAppLog("V", TAG, msg);
    }

    /*
     * Functions to write logs which will go into application log as well as
     * the flight log.
     */
    public static void fd(String TAG, String msg) {
        // Each f* call writes to the console, the app log and the flight log, in that order.
        d(TAG, msg);
        writeToFlightLog("D", TAG, msg);
    }
    public static void fi(String TAG, String msg) {
        FlightLogger.i(TAG, msg);
        writeToFlightLog("I", TAG, msg);
    }
    public static void fe(String TAG, String msg) {
        e(TAG, msg);
        writeToFlightLog("E", TAG, msg);
    }
    public static void fw(String TAG, String msg) {
        w(TAG, msg);
        writeToFlightLog("W", TAG, msg);
    }
    public static void fv(String TAG, String msg) {
        v(TAG, msg);
        writeToFlightLog("V", TAG, msg);
    }

    /**
     * Writes summary of flight to first lines of log.
     *
     * @param title Title of header.
     * @param text Body text for header section of log.
     */
    public static void logSummary(String title, String text) {
        try {
            RandomAccessFile rafile = new RandomAccessFile(flightLog, FILE_PERMISSION_READ_WRITE);

            //create temp file
            File tempF = createNewFile(getLogsDir("Flight-Logs"), TEMP_FILE_NAME);
            //open both files in rw mode
            RandomAccessFile rafile1 = new RandomAccessFile(tempF, FILE_PERMISSION_READ_WRITE);

            long fileSize = rafile.length();
            //copy all contents of main file to temp file
            FileChannel fromChannel = rafile.getChannel();
            FileChannel toChannel = rafile1.getChannel();
            // The temp copy keeps the old body while the main file is truncated and rewritten;
            // without it the header would overwrite the first bytes of the log.
            fromChannel.transferTo(0,fileSize, toChannel);

            //Write new content at the beginning
            fromChannel.truncate(0);
            rafile.seek(0);
            rafile.write(new StringBuffer().append(title).append("\n").append(text).append("\n").toString().getBytes());
            long position = rafile.getFilePointer();
            // Writing into the temp channel left its position at fileSize, and transferFrom reads
            // from the source's current position, so without this rewind nothing would be copied
            // back.
            toChannel.position(0);//rewind temp file so its contents are read from the start
            //append contents at end of main file

            fromChannel.transferFrom(toChannel, position,fileSize - 0);

            fromChannel.close();
            toChannel.close();
            rafile1.close();
            rafile.close();
            // The temp file sits in the Flight-Logs directory and is removed only on this success
            // path, so an exception before here leaves it counted by the pruning in makeFlightLog.
            tempF.delete();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
