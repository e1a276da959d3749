/*
 * Consumer loop like TaskQueueThread, but over MissionManager.Mission items: it blocks on the
 * deque's head, calls execute on each item, pauses 50 ms, and logs the whole queue's contents on
 * every pass.
 */
package com.fensatec.mission;

import android.util.Log;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class DebugTaskQueueThread extends Thread implements Thread.UncaughtExceptionHandler {
    static final String TAG = DebugTaskQueueThread.class.getSimpleName();

    private BlockingDeque<MissionManager.Mission> queue;

    public DebugTaskQueueThread(BlockingDeque<MissionManager.Mission> queue) {
        this.queue = queue;
        // A null argument yields a new empty deque that only this thread holds.
        if (queue == null) {
            this.queue = new LinkedBlockingDeque<>();
        }
    }
    @Override
    public void run() {
        Log.d(TAG, "FN-queue_run:" + queue.size() + ", "+ queue);
        this.setUncaughtExceptionHandler(this);
        while (true) {
            try {
                Log.d(TAG, "FN-queue_lentgh:" + queue.size() + queue);
                queue.takeFirst().execute();
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Interrupts and other throwables are logged and the loop keeps running, so
                // nothing here ends the thread.
                Log.d(TAG, "FN-interrupted: " + e.getMessage());
            } catch (Throwable e) {
                Log.d(TAG, "FN-uncaught exception2: " + e.getMessage());
            }
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.d(TAG, "FN-uncaught exception: " + e.getMessage());
    }
}
