/*
 * Debug-gated wrapper around android.util.Log. Each entry is tagged with the calling class's
 * simple name and prefixed with the calling method and line number, found by walking the current
 * thread's stack. Every level method does nothing unless UserManager.debug is set. A lazily
 * created shared instance is reached through getInstance or getLogger. Private helpers prune files
 * in the logcat directory whose date-named base sorts before a retention cutoff.
 */
package app.crypto;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import app.common.UserManager;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Logger implements Serializable {

    /**
     * Computed once when the class loads, from the external storage directory at that moment.
     */
    public final static String PATH_TEMP = Environment.getExternalStorageDirectory() + File.separator + "pandi";
    public final static String PATH_LOGCAT = PATH_TEMP + File.separator + "logcat";

    /**
     * Number of days subtracted from today to get the cutoff below which log files are deleted.
     */
    private static int logKeepDays = 3; // 保留3天日志

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static Logger instance = null;

    public static Logger getInstance() {

        if (instance == null) {
            instance = new Logger();
        }

        return instance;
    }

    private static String logTag = "pandi";

    public static Logger getLogger() {
        return getInstance();
    }

    public void i(String message) {
        if (UserManager.debug) {
            String[] logInfo = getFunctionName();
            if (logInfo != null) {
                Log.i(logInfo[0], logInfo[1] + " - " + message);
            }
        }
    }

    public void info(String message) {
        i(message);
    }

    public void error(String message) {
        e(message);
    }

    public void d(String message) {
        if (UserManager.debug) {
            String[] logInfo = getFunctionName();
            if (logInfo != null) {
                Log.d(logInfo[0], logInfo[1] + " - " + message);
            }
        }
    }

    public void w(String message) {
        if (UserManager.debug) {
            String[] logInfo = getFunctionName();
            if (logInfo != null) {
                Log.w(logInfo[0], logInfo[1] + " - " + message);
            }
        }
    }

    public void e(String message) {
        if (UserManager.debug) {
            String[] logInfo = getFunctionName();
            if (logInfo != null) {
                Log.e(logInfo[0], logInfo[1] + " - " + message);
            }
        }
    }

    /**
     * In debug mode this prints the full stack trace. Otherwise it logs only the exception's
     * toString at error level, tagged with the caller.
     */
    public void isOpenCatch(Exception e) {
        if (UserManager.debug) {
            e.printStackTrace();
        } else {

            String[] logInfo = getFunctionName();
            Log.e(logInfo[0], logInfo[1] + " - " + e);
        }
    }

    /**
     * Get class name,method name and line number
     * 
     * @return String[] String[0]:class name String[1] method name and line
     *         number
     */
    public String[] getFunctionName() {
        // Skips native frames, frames of Thread (getStackTrace itself) and frames of this logger
        // class. The first frame left is taken as the caller. The class name is cut after its last
        // dot. Returns null if every frame is skipped.
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();

        if (sts == null) {
            return null;
        }
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }

            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }

            if (st.getClassName().equals(this.getClass().getName())) {
                continue;
            }

            String[] s = new String[2];
            s[0] = st.getClassName()
                    .substring(
                            st.getClassName().lastIndexOf(".") + 1);
            s[1] = "@" + logTag + " [" + st.getMethodName() + " "
                    + st.getLineNumber() + "]";
            return s;
        }

        return null;
    }

    /**
     * Builds the name of today's log file in yyyy-MM-dd form, then prunes expired logs.
     */
    private void rotateLogs() {
        String fileName = dateFormat.format(new Date()) + ".log";
        String logFilePath = Logger.PATH_LOGCAT + File.separator + fileName;

        deleteExpiredLogs();
    }

    /**
     * Delete logs that are expired
     */
    private void deleteExpiredLogs() {
        // Compares the base name (before the last dot) with the cutoff as strings; yyyy-MM-dd
        // sorts in date order, so this acts as a date comparison. A name that sorts before the
        // cutoff is deleted, and a name equal to it is kept. Files without a dot are skipped.
        File dir = new File(Logger.PATH_LOGCAT);
        if (!dir.exists()) {
            return;
        }

        String cutoff = dateFormat.format(this.getCutoffDate());
        File list[] = dir.listFiles();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                String fname = list[i].getName();
                if (fname.lastIndexOf(".") == -1) {
                    continue;
                }

                fname = fname.substring(0, fname.lastIndexOf("."));
                if (cutoff.compareTo(fname) > 0) {
                    list[i].delete();
                }
            }
        }
    }

    /**
     * Get the date representing the cut-off date for log retention We calculate
     * it by subtracting number of days to keep (logKeepDays) from current date
     */
    private Date getCutoffDate() {
        // Setting DATE to today minus logKeepDays relies on Calendar leniency to roll back into
        // the previous month when the result drops below 1. The time of day is kept, but only the
        // formatted date is used.
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);

        cal.set(Calendar.DATE, cal.get(Calendar.DATE) - logKeepDays);
        return cal.getTime();
    }

}
