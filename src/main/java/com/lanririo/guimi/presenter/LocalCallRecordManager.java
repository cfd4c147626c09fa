/*
 * Holds one instance, built when Holder is first loaded, that starts a background HandlerThread
 * and routes that thread's messages back to this object's handleMessage.
 */
package com.lanririo.guimi.presenter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class LocalCallRecordManager implements Handler.Callback{
    private HandlerThread handlerThread;
    private Handler handler;

    private LocalCallRecordManager(){
        handlerThread = new HandlerThread("LocalCallRecordManager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
    }


    private static class Holder{
        static LocalCallRecordManager instance = new LocalCallRecordManager();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves each message unhandled by this callback.
        return false;
    }
}
