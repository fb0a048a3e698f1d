/*
 * Runs a retry-limited start-up of a native library for the app's main process, then forwards
 * calls to it. init moves a shared status through idle, loading, ready and failed under one lock.
 * It runs InitTask on the calling thread, which loads the library, hands the context, key and a
 * main-thread Handler to NativeBridge, and reports through finish. finish posts each waiting
 * callback's result on the main looper and, after success, replays calls queued through
 * invokeOrQueue on a background thread. Messages reaching MessageCallback can restart the sequence
 * once ready.
 */
package app.sdk.core.init;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import sdk.pay.internal.bridge.NativeBridge;

import com.ralbevan.a.InitSdkCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class InitManager {
    /**
     * Name passed to System.loadLibrary in loadNativeLibrary.
     */
    private static final String libraryName = "rmwwkb";
    /**
     * finish compares retryCount with retryLimit - 1 (3): the first and second failures leave
     * status idle for a later init call, and the third sets failed for good. retryCount is never
     * reset, so successful runs and restarts count too.
     */
    private static final int retryLimit = 4;

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_READY = 2;
    private static final int STATUS_FAILED = 3;

    /**
     * Created eagerly, so the null check in getInstance only matters if this field is cleared.
     */
    private static InitManager instance = new InitManager();

    private Context appContext;
    private String appKey;

    /**
     * Incremented at the start of each InitTask run, whatever its outcome.
     */
    private int retryCount = 0;
    private final Object lock = new Object();
    private int status = STATUS_IDLE;

    /**
     * Callbacks waiting for the current attempt's result; a set, so a callback passed twice is
     * answered once.
     */
    private final Set<InitSdkCallback> pendingCallbacks = new HashSet<InitSdkCallback>();
    /**
     * Argument arrays kept by invokeOrQueue before ready and replayed by flushPendingCalls.
     */
    private final List<Object[]> pendingCalls = new ArrayList<Object[]>();

    /**
     * Holds the MessageCallback of the latest attempt that got past loading the library; set to
     * null on failure so the handler built for that attempt stops acting on messages.
     */
    private Handler.Callback messageCallback;

    private InitManager() {
    }

    public static synchronized InitManager getInstance() {
        if (instance == null) {
            instance = new InitManager();
        }
        return instance;
    }

    public boolean isReady() {
        synchronized (lock) {
            return status == STATUS_READY;
        }
    }

    public Object getAppContext() {
		return appContext;
	}

	/**
	 * Never queues: before ready this returns null and the arguments are dropped.
	 */
	public Object invoke(Object[] objects) {
        return invokeOrQueue(objects, false);
    }

    public Object getPackageName() {
        if (appContext != null) {
            return appContext.getPackageName();
        }

        return null;
    }

    /**
     * When context is null or this is not the main process, it returns without answering the
     * callback.
     */
    public void init(final Context context, final String appKey, final InitSdkCallback callback) {
        if (context == null) {
            return;
        }

        if (!isMainProcess(context)) {
            return;
        }

        synchronized (lock) {
            switch (status) {
                case STATUS_READY: {
                    // Only reached after a successful run, when the library is loaded.
                    String readyMessage = NativeBridge.voobm(0);
                    postResult(callback, 0, readyMessage);
                    return;
                }
                case STATUS_FAILED:
                    postResult(callback, -1, "already failed");
                    return;
                case STATUS_LOADING:
                    // This caller is answered with the running attempt's result by dispatchResult.
                    addCallback(callback);
                    return;
                case STATUS_IDLE:
                    // InitTask runs on this thread while lock is held, so init returns only after
                    // finish has set ready, idle or failed. The callback added below is answered
                    // by that finish.
                    status = STATUS_LOADING;
                    if (context != null) {
                        appContext = context;
                    }
                    this.appKey = appKey;
                    addCallback(callback);
                    // initialization runs synchronously on the calling thread
                    new InitTask(appKey).runNow();
                    break;
                default:
                    postResult(callback, -1, "bad status");
                    break;
            }
        }
    }

    /**
     * Acts only when ready. It drops back to idle and calls init with the stored context and key
     * and no callback, so a fresh InitTask runs and uses up another count of retryCount.
     */
    private void restartInit() {
        synchronized (lock) {
            if (status == STATUS_READY) {
                Context context = appContext;
                String key = appKey;
                status = STATUS_IDLE;
                init(context, key, null);
            }
        }
    }

    private class MessageCallback implements Handler.Callback {
    	
    	@Override
        public boolean handleMessage(Message message) {
    		// Messages for a handler whose attempt failed or was replaced are ignored.
    		if (messageCallback != this) {
    			return false;
            }

    		if (message != null) {
    			// codes 900001 and 900003 restart the initialization
    			switch (message.what) {
    				case 900000: {
    					break;
    				}
    				case 900001: {
    					restartInit();
    					break;
    				}
    				case 900002: {
    					break;
    				}
    				case 900003: {
    					restartInit();
    					break;
    				}
    			}
			}
    		// Returning false lets Handler fall through to its own handleMessage.
    		return false;
    	}
    }

    /**
     * With enqueue false, a call made before ready is lost; with true, its array is replayed after
     * success and that replay's return value is discarded. The native call runs outside lock, so
     * it does not hold up init or other callers.
     */
    public Object invokeOrQueue(Object[] objects, boolean enqueue) {
    	
        synchronized (lock) {
            if (status != STATUS_READY) {
                if (enqueue) {
                	
                    pendingCalls.add(objects);
                }
                return null;
            }
        }

        NativeBridge nativeBridge = new NativeBridge();
        return nativeBridge.ykbt(objects);
    }

    /**
     * Compares the name of the process with this pid against the package name: "pkg:worker"
     * against "pkg" gives false, as does a pid missing from the list. If ActivityManager or the
     * process list is unavailable, or anything throws, the answer stays true.
     */
    private boolean isMainProcess(Context context) {
        boolean ret = true;
        try {
            String mainProcessName = "";
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return ret;
            }
            List<ActivityManager.RunningAppProcessInfo> activityManagerProcess = am.getRunningAppProcesses();
            if (activityManagerProcess == null) {

                return ret;
            }
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = activityManagerProcess.iterator();
            while (iterator.hasNext()) {

                ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
                int nPid = android.os.Process.myPid();
                if (nPid == processInfo.pid) {
                    mainProcessName = processInfo.processName;
                    break;
                }
            }

            if (mainProcessName == null || "".equals(mainProcessName)) {

                ret = false;
            }
            else {
                if (mainProcessName.equals(context.getPackageName())) {

                    ret = true;
                }
                else {

                    ret = false;
                }
            }
        }
        catch (Throwable t) {

        }
        return ret;
    }

    /**
     * Copies and clears the set under lock, so each waiting callback gets this result once and
     * later callers wait for the next attempt.
     */
    private void dispatchResult(int errorCode, String message) {
        List<InitSdkCallback> callbacks;
        synchronized (lock) {
        	if (pendingCallbacks.isEmpty()) {
                return;
            }

            callbacks = new ArrayList<InitSdkCallback>(pendingCallbacks);
            pendingCallbacks.clear();
        }

        for (InitSdkCallback callback : callbacks) {
            postResult(callback, errorCode, message);
        }
    }

    /**
     * Each callback runs later on the main looper in its own posted task. Anything it throws is
     * swallowed, so one callback's failure cannot stop the others or reach the main thread.
     */
    private void postResult(final InitSdkCallback callback, final int errorCode, final String message) {
        if (callback == null) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResult(errorCode, message);
                }
                catch (Throwable ignored) {

                }
            }
        });
    }

    private void addCallback(InitSdkCallback callback) {
        synchronized (lock) {
            if (callback != null && !pendingCallbacks.contains(callback)) {
            	pendingCallbacks.add(callback);
            }
        }
    }

    /**
     * Takes a snapshot under lock, then replays on a new thread with enqueue false; finish sets
     * ready before calling this, so each replay reaches NativeBridge.
     */
    private void flushPendingCalls() {
        final List<Object[]> pending;
        synchronized (lock) {
            pending = new ArrayList<Object[]>(pendingCalls);
            pendingCalls.clear();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Object[] args : pending) {
                    invokeOrQueue(args, false);
                }
            }
        }).start();
    }

    private class InitTask implements Runnable {
        String initKey;

        public InitTask(String key) {
        	initKey = key;
        }

        private boolean tryLoadLibrary() {
            return loadNativeLibrary();
        }

        /**
         * Success sets ready before flushing so replayed calls pass the ready check; failure moves
         * to idle or failed according to retryLimit. Either way the waiting callbacks receive
         * errorCode and message.
         */
        private void finish(final int errorCode, final String message) {
        	synchronized (lock) {
                if (errorCode == 0) {
                    status = STATUS_READY;
                    flushPendingCalls();
                }
                else {
                    messageCallback = null;
                    if (retryCount < retryLimit - 1) {
                        status = STATUS_IDLE;
                    }
                    else {
                        status = STATUS_FAILED;
                    }
                }

                dispatchResult(errorCode, message);
            }
        }

        public void runNow() {
            run();
        }

        @Override
        public void run() {
            // Counted before any check, so an invalid context or a failed library load also uses
            // up an attempt.
            retryCount++;

            if (appContext == null) {
                finish(-1, "invalid context");
                return;
            }

            // The library is loaded before any NativeBridge call in this attempt.
            if (!tryLoadLibrary()) {
                finish(-1, "failed");
                return;
            }

             // This Handler on the main looper delivers messages to MessageCallback, which may
             // call restartInit.
             messageCallback = new MessageCallback();
             Handler handler = new Handler(Looper.getMainLooper(), messageCallback);
          
            int startSDKErr = -1;
            NativeBridge nativeBridge = new NativeBridge();
            String initialDownKey = NativeBridge.voobm(4);
            String initialDownPaths = NativeBridge.voobm(1);

            // slots 3-5 and 7-9 are left empty
            Object[] startArgs = new Object[]{
                appContext, initKey, handler,null,null,null,initialDownKey,
                        null, null,null,initialDownPaths};

            // lqpps returns an int, and anything but 0 counts as failure. The 11-slot array
            // carries the context at 0, the key at 1, the handler at 2 and the two
            // NativeBridge.voobm strings at 6 and 10.
            startSDKErr = nativeBridge.lqpps(startArgs);

            if (startSDKErr != 0) {
                finish(-1, "failed  ");
                return;
            }

            String resultMessage = NativeBridge.voobm(3);
            finish(0, resultMessage);
        }
    }

    private boolean loadNativeLibrary(){
        // System.loadLibrary resolves this to the platform library file, for example lib<name>.so
        // on Android, and reports failure by throwing, which is answered here as false.
        try {
            System.loadLibrary(libraryName);
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }

}
