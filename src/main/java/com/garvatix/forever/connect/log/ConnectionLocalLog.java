/*
 * Appends timestamped lines to connection.log in a longConnection directory under the app cache,
 * and reads back every file in that directory. A singleton that is created on first use owns one
 * HandlerThread; log() only posts the text, so file writes run in order on that thread rather than
 * on the caller's. readAll runs on the calling thread.
 */
package com.garvatix.forever.connect.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.garvatix.forever.connect.LongConnectConstructor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConnectionLocalLog implements Handler.Callback{

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * creates the instance exactly once, starting the log thread with it.
     */
    private static class Holder {
        static ConnectionLocalLog instance = new ConnectionLocalLog();
    }

    private Handler handler;
    private HandlerThread logThread;

    /**
     * Only the log thread formats with this, because SimpleDateFormat is not meant for concurrent
     * use; the date parts are joined by colons and the time parts by dashes.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH-mm-ss", Locale.getDefault());

    private ConnectionLocalLog() {
        startLogThread();
    }

    private void startLogThread() {
        logThread = new HandlerThread("connectionLog");
        logThread.start();
        handler = new Handler(logThread.getLooper(), this);
    }

    public static ConnectionLocalLog getInstance() {
        return Holder.instance;
    }

    /**
     * Hands the line to the log thread, which stamps it with the time and appends it.
     */
    public void log(String content) {
        handler.obtainMessage(0, content).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A null message text is concatenated as the word "null".
        String logContent = (String) msg.obj;
        writeLine(dateFormat.format(new Date()) + ":" + logContent);
        return true;
    }

    private void writeLine(String content) {
        FileOutputStream fos = null;
        try {
            File dir = FileUtils.getLongConnectionDir(LongConnectConstructor.context);
            // mkdir creates only the last level; if the cache directory is missing or creation
            // fails, the line is dropped without notice.
            if (!dir.exists()) {
                if(!dir.mkdir()){
                    return;
                }
            }

            File file = new File(dir, "connection.log");
            // The file is opened in append mode and closed again for each line; the text is
            // encoded in the platform default charset and ends with CRLF.
            fos = new FileOutputStream(file,true);
            fos.write(content.getBytes());
            fos.write("\r\n".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public String readAll() {
        File dir = FileUtils.getLongConnectionDir(LongConnectConstructor.context);
        StringBuilder result = new StringBuilder();
        if (dir.exists()) {
            File[] files = dir.listFiles();
            // Every file in the directory is read, not just connection.log; a file that fails is
            // skipped after its stack trace, and each line is rejoined with CRLF.
            if (files!= null && files.length > 0) {
                for (File file : files) {
                    try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
                        String st;
                        while ((st = bufferedReader.readLine()) != null){
                            result.append(st);
                            result.append("\r\n");
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result.toString();
    }
}
