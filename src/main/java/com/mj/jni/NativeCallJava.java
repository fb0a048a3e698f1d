/*
 * Static bridge around a Cocos2d-x activity: init stores the activity and a Handler in shared
 * static fields, which postJavaResultOnGlThread, onExit and toast later dereference, so init must
 * run first. Results go to NativeInterface.javaResult on the GL thread, toasts run on the UI
 * thread, and payment requests go to macActivity.doPay; the other methods log or return fixed
 * values.
 */
package com.mj.jni;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.altario.uin4d.macActivity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NativeCallJava { 
	public static void init(Cocos2dxActivity activity) {
		NativeCallJava.sActivity = activity;
		
		// Handler() binds to the Looper of the calling thread, so init must be called from a
		// thread that has one, and onExit's runnable runs on that thread.
		NativeCallJava.sHandler = new Handler();
	}

	public static void postJavaResultOnGlThread(final int type, final int arg1, final int arg2, final int arg3) {
		// Queued so that javaResult runs on the renderer's GL thread whatever thread the caller is
		// on.
		NativeCallJava.sActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeInterface.javaResult(type, arg1, arg2, arg3);
			}
		});
	}

    public static void onExit(final int arg1, final int arg2, final int arg3) { // exit
        NativeCallJava.sHandler.post(new Runnable() {
            public void run() {
            	if (NativeCallJava.LOG_D) {
	            	Log.d(NativeCallJava.TAG, "===== NativeCallJava.onExit");
            	}
            }
        });
	}
    
    public static void buttonMore(){
    	Log.e("tun", " *** in butMore *** ");
    }
	public static void showPay(int pageIdInt, int orderIdInt, int payIdInt, int arg1, int arg2) {
		Log.e(NativeCallJava.TAG, "===== pageId: " + pageIdInt + ", orderId: " + orderIdInt + ", payIdInt: " + payIdInt
				+ ", arg1: " + arg1 + ", arg2: " + arg2);
		
		// Only the three ids are forwarded; arg1 and arg2 are only logged, and the last argument
		// is 0.
		macActivity.doPay(pageIdInt, orderIdInt, payIdInt, 0);
	}
	
	public static int showButtonMore(){
		Log.e("tun", " *** in showButMore *** ");
		
		return 0;
	}

	public static int getID() {		
		Log.e("tun", "===== NativeCallJava.getUserID");
		return 1;
	}

	public static int isSecondConfirm() {
		return 0;
	}

	public static int isSoundOn() {
		return 1;
	}

	public static int isKeng() {
   		return 1;
	}

	
	public static void doLog(int arg1, int arg2, int logIdInt, int arg3, int arg4) {
		if (NativeCallJava.LOG_D) {
			Log.e(NativeCallJava.TAG, "===== NativeCallJava.doLog logId " + logIdInt);
		}
	}
	

    public static void toast(final String message, final boolean doShort) {
    	NativeCallJava.sActivity.runOnUiThread(new Runnable() {
        	@Override
        	public void run() {
        		if (NativeCallJava.DO_LOG_TOAST) {
        			// doShort true gives LENGTH_SHORT, false gives LENGTH_LONG.
        			int duration = doShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
		
        			Toast.makeText(sActivity.getApplicationContext(), message, duration).show();
        		}
        	}
    	});
    }
    


	
    /**
     * LOG_D gates the debug logging in onExit and doLog, and DO_LOG_TOAST gates whether toast
     * shows anything.
     */
    private static final boolean LOG_D = true;
    private static final String TAG = "NativeCallJava";
	private static final boolean TEST_PAY = true;
    private static final boolean DO_LOG_TOAST = true;

	/**
	 * Null until init runs.
	 */
	private static Cocos2dxActivity sActivity;
	private static Handler sHandler;


}
