/*
 * Stand-in for the cocos2d-x engine's Java Activity (a whole engine and renderer, which no
 * registry serves): a plain Activity that shows a placeholder view where the game's surface would
 * be, and runs runOnGLThread's Runnables on one thread of its own standing for the engine's GL
 * thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Cocos2dxActivity extends Activity {
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "GLThread");
            thread.setDaemon(true);
            return thread;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View surface = new View(this);
        surface.setBackgroundColor(Color.BLACK);
        setContentView(surface);
    }

    public void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }
}
