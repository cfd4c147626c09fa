/*
 * Installs itself as the process-wide uncaught exception handler and records each crash before
 * handing it on. init saves the previous default handler and then replaces it. On a crash,
 * uncaughtException sets a preference flag when the short video recorder is active and builds a
 * report of the stack trace plus app version and time. It writes that report to the log file
 * through FileUtils and then passes the crash to the saved handler. readCrashLogs later joins
 * every file in the log directory into one string.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.util.Log;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.shortvideo.ShortVideoRecordActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Set by init and read by handleException for the version code and network check, so init must
     * run before any crash.
     */
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Captured before the handler is replaced, so the previous behaviour can still run after
        // the report is written.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ShortVideoRecordActivity.isActive) {
            PrefUtils.putBoolean("short_video_record_crash", true);
        }
        handleException(ex);
        if (defaultHandler != null) {
            // Chaining keeps the platform's normal crash handling; with no earlier handler,
            // writing the report is the only action.
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        try {
            logThrowable(ex);
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            String errors = sw.toString();
            // Appends the version code and a formatted report time after the stack trace.
            errors += "\n当前版本号 = " + Tools.getVersionCode(context);
            errors += "\n上报时间 = " + Tools.formatChineseDate(System.currentTimeMillis());
            if (Tools.isNetworkAvailable(context)) {
                checkLog(errors);
            }
            FileUtils.writeLogFile(GuimiApplication.getInstance(), errors);
            return true;
        } catch (Exception e) {
            logThrowable(e);
        }
        return false;
    }

    /**
     * 读取程序所有崩溃记录
     */
    public static String readCrashLogs(Context context) {
        File logDir = FileUtils.getLogDirectory(context);
        StringBuilder sb = new StringBuilder();
        // Returns an empty string when the directory is missing or empty; files that fail to open
        // or read are printed and skipped, and lines are joined with CRLF.
        if (logDir != null && logDir.exists()) {
            File[] files = logDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    try {
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(new FileInputStream(file)));
                        String tempString = null;
                        while ((tempString = reader.readLine()) != null) {
                            sb.append(tempString).append("\r\n");
                        }
                    } catch (FileNotFoundException e) {
                        logThrowable(e);
                    } catch (IOException e) {
                        logThrowable(e);
                    }
                }
            }
        }

        return sb.toString();
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logThrowable(Throwable t) {
        t.printStackTrace();
    }

    private void checkLog(String log) {
        if (log != null && log.isEmpty()) {

        }
    }

}
