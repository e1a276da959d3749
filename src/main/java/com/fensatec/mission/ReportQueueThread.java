/*
 * Worker thread that executes queued StatsReporter tasks one at a time from the head of a blocking
 * deque, pausing 50 ms between tasks.
 */
package com.fensatec.mission;

import android.util.Log;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class ReportQueueThread extends Thread implements Thread.UncaughtExceptionHandler {
    static final String TAG = ReportQueueThread.class.getSimpleName();
    private BlockingDeque<StatsReporter.Task2> queue;


    public ReportQueueThread(BlockingDeque<StatsReporter.Task2> queue) {
        this.queue = queue;

        if (this.queue == null) {
            this.queue = new LinkedBlockingDeque<StatsReporter.Task2>();
        }
    }

    @Override
    public void run() {
        this.setUncaughtExceptionHandler(this);

        // Unlike PrefixedQueueThread, here the try wraps the whole loop. An interrupt or any
        // exception from a task is logged and run returns, which ends the thread and leaves all
        // later tasks unprocessed.
        try {
            while (true) {
                Log.d(TAG, "queue_lentgh:" + this.queue.size());
                StatsReporter.Task2 task = this.queue.takeFirst();
                task.execute();

                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            Log.d(TAG, "interrupted: " + e.getMessage());

        } catch (Throwable e) {
            Log.d(TAG, "uncaught exception2: " + e.getMessage());
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.d(TAG, "uncaught exception: " + ex.getMessage());

    }
}
