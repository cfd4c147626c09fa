/*
 * Shows short toasts through one shared Toast that is created on the first call and then reused,
 * with its text changed only when it differs from the last text. The throttled path instead makes
 * a new toast each time and drops calls that come too soon after the last one shown.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private static String lastText;
    protected static Toast toast = null;
    private static long lastToastTime=0;
    private static long toastTime=0;
    public static void showToast(Context mContext, String text)
    {

         if(toast == null){
        	 // The first toast is kept in the static field, so later calls reuse it and it keeps
        	 // this first context.
        	 toast=Toast.makeText(mContext,text , Toast.LENGTH_SHORT);
        	 toast.show();
        	 lastToastTime=System.currentTimeMillis();
         }else{
        	 toastTime=System.currentTimeMillis();
			 if(text.equals(lastText)){
				 if(toastTime-lastToastTime>0){
					 toast.show();
				 }
			 }else{
				 lastText=text;
				 toast.setText(text);
				 toast.show();
			 }
        	 
         }
		lastToastTime=toastTime;
		
		
    }
    
    public static void showToastById(Context context, int resId){
    	showToast(context, context.getString(resId));
    }

    private static long lastMessageTime = 0;
    private static String lastMessage = "";

    /**
     * 带间隔的Toast显示，两个消息间隔至少500ms，如果相同则至少1500ms
     * @param context
     * @param message
     */
    public static void showThrottledToast(Context context, String message, int time) {
        if (message == null || context == null) {
            return;
        }

        long now = System.currentTimeMillis();
        long delay = now - lastMessageTime;

        // Dropped calls leave lastMessageTime alone, so a repeat 1200 ms after the last shown one
        // is dropped, while a new message 600 ms after it is shown.
        if (message.equals(lastMessage)) {
            if (delay < 1500) {
                return;
            }
        } else if (delay < 500) {
            return;
        }

        lastMessage = message;
        lastMessageTime = now;

        Toast.makeText(context, message, time).show();
    }
    
}
