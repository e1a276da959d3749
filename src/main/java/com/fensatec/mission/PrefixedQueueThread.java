/*
 * Worker thread that runs queued missions one at a time, always taking from the head of a blocking
 * deque and pausing 50 ms after each one.
 */
package com.fensatec.mission;

import android.util.Log;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class PrefixedQueueThread extends Thread implements Thread.UncaughtExceptionHandler {
    static final String TAG = PrefixedQueueThread.class.getSimpleName();
    private BlockingDeque<MissionQueue.Mission> queue;


    /**
     * A null deque is replaced by a new empty LinkedBlockingDeque, so run never works on null.
     */
    public PrefixedQueueThread(BlockingDeque<MissionQueue.Mission> queue) {
        this.queue = queue;

        if (this.queue == null) {
            this.queue = new LinkedBlockingDeque<MissionQueue.Mission>();
        }
    }

    @Override
    public void run() {
        Log.d(TAG, "FN-queue_run:" + this.queue.size());
        this.setUncaughtExceptionHandler(this);

        while (true) {

            // takeFirst blocks while the deque is empty. The try sits inside the loop, so an
            // interrupt or an exception from one mission is logged and the loop moves on to the
            // next mission.
            try {
                Log.d(TAG, "FN-queue_lentgh:" + this.queue.size());
                MissionQueue.Mission task = this.queue.takeFirst();
                task.execute();

                Thread.sleep(50);
            } catch (InterruptedException e) {
                Log.d(TAG, "FN-interrupted: " + e.getMessage());

            } catch (Throwable e) {
                Log.d(TAG, "FN-uncaught exception2: " + e.getMessage());
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.d(TAG, "FN-uncaught exception: " + ex.getMessage());

    }
}
