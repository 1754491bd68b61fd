/*
 * Static file-logging helper: initLoggerDir sets up the PiaLogs folder in the app's files and
 * removes other days' logs, and log appends one line a call to the day's file; the four-argument
 * log joins its key and value and forwards to the three-argument one. Log file names combine a
 * fixed prefix, the current date and an extension, so each calendar day maps to exactly one name.
 * The cleanup routine keeps today's file and removes every other one.
 */
package eu.quamera.pia.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger
{
    private final static String TAG = "FileLogger";

    private static final String FILENAME_PREFIX = "Pia_";
    private static final String FILE_EXT = ".txt";
    private static final String FILEPATH = "PiaLogs";
    private static final String DATE_FORMAT_FOR_FILENAME = "yyyy_MM_dd";
    private static final String DATE_FORMAT_FOR_LINE = "hh:mm:ss Z";

    private static final SimpleDateFormat formatForFile = new SimpleDateFormat(DATE_FORMAT_FOR_FILENAME);
    private static final SimpleDateFormat formatForLine = new SimpleDateFormat(DATE_FORMAT_FOR_LINE);

    private static File sDir;

    public static void initLoggerDir(Context context)
    {
        sDir = new File(context.getFilesDir(), FILEPATH);
        if (!sDir.exists() && !sDir.mkdirs())
        {
            Log.e(TAG, "The logger directory could not be created.");
        }
        deleteLogfiles();
    }


    // file is the section the line belongs to, not a path.
    public static void log(String tag, String file, String value)
    {
        if (sDir == null)
        {
            Log.e( TAG, "Please initialize the logger directory by calling initLoggerDir function." );
            return;
        }
        try (FileWriter writer = new FileWriter(new File(sDir, getLogfileName()), true))
        {
            writer.write(formatForLine.format(new Date()) + " " + tag + ": " + value + "\n");
        }
        catch (IOException e)
        {
            Log.e(TAG, "Logfile could not be written: " + e.getMessage());
        }
    }

    public static void log(String tag, String file, String key, String value)
    {
        // Joins key and value with " : ", so key "status" and value "ok" become "status : ok",
        // then hands that to the three-argument overload.
        log(tag, file, key + " : " + value);
    }

    private static String getLogfileName()
    {
        Date date = new Date();
        // The date pattern has no time fields, so every call on the same day returns the same
        // name, formatted in the default time zone.
        return FILENAME_PREFIX + formatForFile.format(date) + FILE_EXT;
    }

    // Deletes every logfile in the logger directory except today's
    private static void deleteLogfiles()
    {
        // Without a directory the routine logs an error and returns, so no file is touched.
        if (sDir == null)
        {
            Log.e( TAG, "Please initialize the logger directory by calling initLoggerDir function." );
            return;
        }

        if (sDir.isDirectory())
        {
            for (File file : sDir.listFiles())
            {
                // Matching is a substring test on the full path, so any file whose path contains
                // today's name is kept.
                if(!file.getPath()
                        .contains( getLogfileName() ) )
                {
                    // A failed delete is only logged, and the loop goes on with the next file.
                    if(!file.delete())
                    {
                        Log.e(TAG,"Logfile is failed to be deleted.");
                    }
                }
            }
        }


    }


    public static File getsDir()
    {
        return sDir;
    }
}
