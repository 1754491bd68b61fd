/*
 * Static file-logging helper whose public entry points do nothing: initLoggerDir and the
 * three-argument log have empty bodies, and the four-argument log only joins its key and value and
 * forwards to the empty overload. Log file names combine a fixed prefix, the current date and an
 * extension, so each calendar day maps to exactly one name. The shared directory field sDir is
 * only read here, by getsDir and by the cleanup routine, which keeps today's file and removes
 * every other one.
 */
package eu.quamera.pia.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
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

    // No-op: file logging is disabled
    public static void initLoggerDir(Context context)
    {
    }


    // No-op: file logging is disabled
    public static void log(String tag, String file, String value)
    {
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
