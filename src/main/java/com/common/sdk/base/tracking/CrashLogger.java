/*
 * Records uncaught exceptions in one file per day under the app's external cache "log" directory,
 * then passes the crash on. getInstance creates the single instance, and its constructor installs
 * it as the default uncaught-exception handler while keeping the previous one. On a crash,
 * uncaughtException writes the stack trace, deletes day files older than seven days, and then
 * calls the saved handler or, if there was none, kills the process.
 */
package com.common.sdk.base.tracking;

import android.content.Context;
import android.os.Environment;
import android.os.Process;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Save crash log by days, delete old log a week before
 */
public class CrashLogger implements Thread.UncaughtExceptionHandler {

    /**
     * Size limit for a day file: 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    private final long maxLogBytes = 2 * 1024 * 1024;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashLogger instance;

    /**
     * Reads SdkBootstrap.context, so SdkBootstrap.init must set it before getInstance is first
     * called. The previous handler is captured before this one replaces it, so it can still be
     * called after logging.
     */
    private CrashLogger() {
        context = SdkBootstrap.context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Looks only at regular files whose names end in _crash.log, in any case. The file's date is
     * the yyyyMMdd prefix before the first underscore. A prefix that fails to parse makes parse
     * throw, which ends the scan; uncaughtException catches it.
     */
    private void deleteOldCrashLogs() throws Exception {
        String path = context.getExternalCacheDir().getPath() + "/log";
        FilenameFilter logFilter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                if(filename.toLowerCase().endsWith("_crash.log")) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        File[] logFiles = new File(path).listFiles(logFilter);
        for (File logFile: logFiles) {
            if(logFile.isFile()) {
                String datetime = logFile.getName().split("_")[0];
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

                long sevenDaysAgo = format.parse(datetime).getTime();
                // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms. The age is counted from midnight of
                // the file's day, so a file dated exactly seven days back is already over the
                // limit at any time after midnight.
                if ((System.currentTimeMillis() - sevenDaysAgo) > 7 * 24 * 60 * 60 * 1000 ) {
                    logFile.delete();
                }
            }
        }
    }

    /**
     * Writes nothing unless external storage is mounted and the log directory exists or can be
     * created. The file name and the entry timestamp come from the same currentTime, so an entry
     * written near midnight lands in the file of the date it shows.
     */
    private void writeCrashLog(Throwable ex) throws Exception {
        String state = Environment.getExternalStorageState();
        if(state.equals(Environment.MEDIA_MOUNTED)) {
            String path = context.getExternalCacheDir().getPath() + "/log";
            File dir = new File(path);
            if (dir.exists() || dir.mkdirs()) {
                long currentTime = System.currentTimeMillis();
                String logFileName = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(currentTime));
                String currentTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault()).format(new Date(currentTime));

                File logFile = new File(path, logFileName + "_crash.log");
                if(logFile.exists() || logFile.createNewFile()) {
                    // Once the file holds maxLogBytes or more, append is false, so FileWriter
                    // truncates it and the day's file restarts with this entry.
                    boolean append = logFile.length() < maxLogBytes;
                    PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(logFile, append)));

                    // Each entry is a timestamp line, the full stack trace, and a blank line that
                    // separates it from the next entry.
                    writer.println(currentTimeStr);
                    ex.printStackTrace(writer);
                    writer.println();
                    writer.close();
                }
            }
        }
    }

    protected static CrashLogger getInstance() {
        if(instance == null) {
            synchronized(CrashLogger.class) {
                if(instance == null) {
                    instance = new CrashLogger();
                }
            }
        }

        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Logging errors are caught and printed so they never block the hand-off below. Writing
        // comes before pruning, so this crash is saved even if pruning throws.
        try {
            writeCrashLog(e);

            deleteOldCrashLogs();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The previously installed handler is left to end the process; without one, this code ends
        // it itself.
        if(defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }
}
