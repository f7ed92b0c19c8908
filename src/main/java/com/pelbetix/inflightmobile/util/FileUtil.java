/*
 * File helpers for moving flight plans in and out of the app. They build intents for picking text
 * documents and clean names for use as file names. writeToFile puts text into a "shared-plans"
 * folder under the app cache as a .geojson file and returns its path, which shareFile turns into a
 * FileProvider content URI offered through an app chooser. On the import side,
 * getDisplayNameFromUri and inputStreamToString read a picked document's name and full text. Most
 * helpers use the FlightApp instance for resources and content access.
 */
package com.pelbetix.inflightmobile.util;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelbetix.inflightmobile.R;
import com.pelbetix.inflightmobile.application.FlightApp;
import com.pelbetix.inflightmobile.log.FlightLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil
{
    private static final String TAG = "FileUtil";

    private static final String DEFAULT_FILENAME = "flight-plan";
    private static final String SHARED_FP_DIRECTORY_NAME = "/shared-plans/";

    public static Intent getFileChooserIntent()
    {
        Intent intent;
        int selected = Build.VERSION.SDK_INT;
        // ACTION_OPEN_DOCUMENT exists from API 19 (KitKat); older devices fall back to
        // ACTION_GET_CONTENT.
        String actionOpenDocument = (selected >= 19) ? Intent.ACTION_OPEN_DOCUMENT : Intent.ACTION_GET_CONTENT;

        intent = new Intent(actionOpenDocument);
        intent.setType("text/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        return intent;
    }

    public static Intent getContentChooserIntent()
    {
        Intent intent;

        if (Build.VERSION.SDK_INT >= 19)
        {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "text/*" });
        }
        else
        {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("text/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }

        return intent;
    }

    public static String removeFileExtension(String fileName)
    {
        if (fileName.contains("."))
        {
            // Only the last dot is cut: "plan.v2.kml" becomes "plan.v2", and ".hidden" becomes an
            // empty string.
            int index = fileName.lastIndexOf(".");
            return fileName.substring(0, index);
        }

        return fileName;
    }

    @NonNull
    public static String getFormattedName(String fileName)
    {
        // Removes spaces, slashes, backslashes, dots and colons, then lower-cases: "My Plan: v1.2"
        // becomes "myplanv12". If nothing is left, getFile falls back to the default name.
        String formattedName = fileName.replace(" ", "");
        formattedName = formattedName.replace("/", "");
        formattedName = formattedName.replace("\\", "");
        formattedName = formattedName.replace(".", "");
        formattedName = formattedName.replace(":", "");

        return formattedName.toLowerCase();
    }

    public static String writeToFile(String data, String name)
    {
        File file = getFile(name);
        // The path is taken before writing, so the same path is returned even when the write fails
        // and only a log entry is made.
        String path = file.getAbsolutePath();
        FlightLogger.i(TAG, "File created : " + path);
        FileOutputStream outputStream = null;

        try
        {
            outputStream = new FileOutputStream(file);
            // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
            outputStream.write(data.getBytes());
            outputStream.close();
            FlightLogger.i(TAG, "Content is written on file");
        }
        catch (IOException e)
        {
            FlightLogger.e(TAG, e.getMessage());
        }
        finally
        {
            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                }
                catch (IOException e)
                {
                    FlightLogger.e(TAG, e.getMessage());
                }
            }
        }

        return path;
    }

    @NonNull
    private static File getFile(String name)
    {
        // mkdir creates only this last folder, and the cache directory itself already exists.
        File dir = new File(FlightApp.getInstance().getCacheDir().getAbsolutePath() + SHARED_FP_DIRECTORY_NAME);
        if (!dir.exists())
        {
            if (dir.mkdir())
            {
                FlightLogger.i(TAG, "Created new directory");
            }
            else
            {
                FlightLogger.i(TAG, "Failed to create new directory");
            }
        }
        if (TextUtils.isEmpty(name))
        {
            name = DEFAULT_FILENAME;
        }
        // A fixed ".geojson" suffix is added, so writing under an existing name replaces that
        // file.
        return new File(dir.getAbsolutePath(), name + ".geojson");
    }

    @Nullable
    public String getTrimmedFileName(String path)
    {
        if (!TextUtils.isEmpty(path))
        {
            String name = new File(path).getName();
            if (name.contains(".")) {
                int index = name.lastIndexOf(".");
                return name.substring(0, index);
            }
            return name;
        }
        return null;
    }

    public static String getDisplayNameFromUri(Uri uri)
    {
        // Only the display name column is needed.
        String[] columnNames = new String[] { OpenableColumns.DISPLAY_NAME };
        Cursor cursor = FlightApp.getInstance().getContentResolver().query(uri, columnNames, null, null, null);

        if (cursor != null)
        {
            cursor.moveToFirst();
            // Note it's called "Display Name".  This is
            // provider-specific, and might not necessarily be the file name.
            String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            cursor.close();

            return FileUtil.removeFileExtension(displayName);
        }

        // An empty result when the provider returns no cursor; FlightPlanIO treats an empty name
        // as an incorrect file.
        return "";
    }

    // Reads the given stream into a String using BufferedReader
    public static String inputStreamToString(InputStream is) throws IOException
    {
        StringBuilder buf=new StringBuilder();
        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(is));

            String str;
            // readLine drops line endings, and each line is then given "\n", so "\r\n" input comes
            // out with "\n" only and non-empty text always ends in a newline.
            while ((str=in.readLine()) != null)
            {
                buf.append(str);
                buf.append("\n");
            }
        }
        finally
        {
            // The stream is closed here even if reading fails, so callers must not reuse it.
            is.close();
        }

        return buf.toString();
    }

    public static void shareFile(String path)
    {

        if (TextUtils.isEmpty(path))
        {
            // An empty or null path shows a toast and stops before any intent is built.
            Toast.makeText(FlightApp.getInstance(), R.string.toast_unable_to_share, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        File file = new File(path);

        // If the file does not exist, the method returns without any message.
        if (file.exists())
        {
            intentShareFile.setType("text/*");
            // The authority must match a FileProvider declared by the app, and that provider must
            // cover the cache "shared-plans" folder. Otherwise getUriForFile throws
            // IllegalArgumentException.
            intentShareFile.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(FlightApp.getInstance(), "com.pelbetix.fileprovider", file));

            Intent appChooser = Intent.createChooser(intentShareFile, FlightApp.getInstance()
                    .getString(R.string.share_pop_up));
            // The chooser is started from the application context, not an Activity, so it needs
            // FLAG_ACTIVITY_NEW_TASK.
            appChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            FlightApp.getInstance().startActivity(appChooser);
        }
    }
}
