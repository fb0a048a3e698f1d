/*
 * Cocos2d-x game activity that passes native purchase requests to the GameGPay SDK and sends each
 * outcome back to native code. doPay stores the page, order and pay ids in static fields, maps the
 * pay id to an item id through init_id, and starts the purchase on the UI thread. The SDK callback
 * then calls pay_suc or pay_fail, which post NativeInterface.javaResult with status 0 or 1 onto
 * the GL thread using those same static fields. Every static path goes through gCF, which onCreate
 * sets, so the activity must exist before doPay runs. It also offers a helper that copies an asset
 * to a file.
 */
package com.altario.uin4d;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralbevan.a.GamePayApi;
import com.ralbevan.c.GameGPay;
import com.mj.jni.NativeCallJava;
import com.mj.jni.NativeInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;

public class macActivity extends Cocos2dxActivity {
    public static int sEventType = -1;
    /**
     * Current activity instance, set in onCreate; every static method that posts work to the UI or
     * GL thread dereferences it.
     */
    public static macActivity gCF = null;
    private static midat DATA;
    private static boolean is_load_bak = false;
    private static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    return;
            }
        }

    };
    /**
     * Ids from the latest doPay call, read again by pay_suc and pay_fail when the result arrives,
     * so the reported ids are always those of the most recent doPay.
     */
    public static int pageId;
    public static int orderId;
    public static int payId;
    static String mifi_id;
    private static String ltpayid;
    /**
     * Sets the default pair first, then overrides it for pay ids 4 and 6 through 13; any other
     * value, such as 5, keeps the default. Example: payID 7 gives ltpayid 100559 and mifi_id
     * B58E1999, and mifi_id is the item id doPay hands to the SDK.
     */
    private static void init_id(int payID) {
    	ltpayid = "100566";
    	mifi_id = "6B744CF4";
        switch (payID) {
        case 4:
        	ltpayid = "100557";
        	mifi_id = "F99FB32E";
            break;
        case 6:
        	ltpayid = "100558";
        	mifi_id = "CA23401C";
            break;
        case 7:
        	ltpayid = "100559";
        	mifi_id = "B58E1999";
            break;
        case 8:
        	ltpayid = "100560";
        	mifi_id = "6F405E29";
            break;
        case 9:
        	ltpayid = "100561";
        	mifi_id = "B09B84BC";
            break;
        case 10:
        	ltpayid = "100562";
        	mifi_id = "758CBD22";
            break;
        case 11:
        	ltpayid = "100563";
        	mifi_id = "1FE850FD";
            break;
        case 12:
        	ltpayid = "100564";
        	mifi_id = "2CEE788C";
            break;
        case 13:
        	ltpayid = "100565";
        	mifi_id = "DFAA2A5F";
            break;
        }
    }

    public static void doPay(int page, int orderId, int payID, int price) {
    	pageId = page;
    	macActivity.orderId = orderId;
    	payId = payID;
    	// init_id must run before the Runnable is posted so mifi_id already holds this purchase's
    	// item id when pay reads it.
    	init_id(payId);
        // GameGPay.pay may show a Toast on its not-initialized branch, so the call is made on the
        // UI thread.
        gCF.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	GameGPay.getAPI().pay(gCF, mifi_id, new GamePayApi.PayCallback() {
					@Override
					public void onResult(int code, String msg) {
						// Code 0 counts as success; any other code, including -1 for an
						// uninitialized SDK, is reported as failure.
						if (code == 0)
							pay_suc();
						else
							pay_fail();
					}
            	});
            }
        });
    }
    /**
     * Shows the given code in a long Toast; Toasts must be shown from the UI thread, hence
     * runOnUiThread.
     */
    private static void show_pay_code(final int code) {
        gCF.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(gCF, "pay:" + code, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reports success to native code on the GL thread, where the Cocos2d-x engine runs, with
     * status 0 and the ids stored by doPay.
     */
    static void pay_suc() {
    	macActivity.gCF.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeInterface.javaResult(pageId, orderId, payId, 0);
            }
        });
    }

    /**
     * Same as pay_suc, but reports status 1 for failure.
     */
    static void pay_fail() {
    	macActivity.gCF.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeInterface.javaResult(pageId, orderId, payId, 1);
            }
        });
    }

    /**
     * Returns the static activity reference, which is null until onCreate has run.
     */
    public static Context getActivity() {
        return gCF;
    }

    public void dialogduihua() {
        System.out.println("dialogduihua");
    }

    /**
     * gCF and DATA are set and the game library is loaded before NativeCallJava.init and before
     * the Cocos2dxActivity setup in super.onCreate, so the native side and the Java bridge are
     * ready first.
     */
    protected void onCreate(Bundle paramBundle) {
        gCF = this;
        DATA = new midat(gCF);
        loadGameLibrary();
        NativeCallJava.init(this);
        // The screen stays on while this activity is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(paramBundle);
        // The volume keys adjust game audio.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    private void loadGameLibrary() {
        // Loads libgame.so from the app's native library directory; it must be loaded before any
        // native method is called.
        System.loadLibrary("game");
    }

    private void init_lt() {
        gCF.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void toCancle(int dialogID) {
    }

    /**
     * Deletes any earlier copy in the app's private libs directory, copies the asset there, and
     * loads it only if the copy succeeded; a failed copy leaves the library unloaded without
     * throwing.
     */
    private void load_lib(String soname) {
        File dir = gCF.getDir("libs", Context.MODE_PRIVATE);
        File distFile = new File(dir.getAbsolutePath() + File.separator + soname);
        if (distFile.exists()) {
            distFile.delete();
        }

        boolean copyIsFinish = copyFileFromAssets(gCF, soname, distFile.getAbsolutePath());
        if (copyIsFinish) {
            System.load(distFile.getAbsolutePath());
        }
    }

    /**
     * Copies an asset to the given path in 1024-byte chunks and returns true only when the whole
     * copy and both closes succeed; any IOException, such as a missing asset, is logged and yields
     * false.
     */
    public static boolean copyFileFromAssets(Context context, String fileName, String path) {
        boolean copyIsFinish = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(fileName);
            File file = new File(path);
            file.createNewFile();
            fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            // read returns -1 at end of stream, and the > 0 test stops on that as well.
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            fos.close();
            is.close();
            copyIsFinish = true;
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("-----------------------------copy is finish " + copyIsFinish);
            Log.e("MainActivity", "[copyFileFromAssets] IOException " + e.toString());
        } finally {
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (IOException ignored) {
            }
        }
        System.out.println("+++++++++++++copy is finish " + copyIsFinish);
        return copyIsFinish;
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onDestroy() {
        gCF.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        super.onDestroy();
    }




}
