/*
 * Single worker thread that runs StatsReporter tasks one at a time, in the order they reach the
 * head of a blocking deque, pausing 50 ms after each.
 */
package com.fensatec.mission;

import android.util.Log;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class TaskQueueThread extends Thread implements Thread.UncaughtExceptionHandler {
    static final String TAG = TaskQueueThread.class.getSimpleName();

    private BlockingDeque<StatsReporter.Task2> queue;

    public TaskQueueThread(BlockingDeque<StatsReporter.Task2> queue) {
        this.queue = queue;
        // A null argument yields a new empty deque that only this thread holds.
        if (queue == null) {
            this.queue = new LinkedBlockingDeque<>();
        }
    }

    @Override
    public void run() {
        this.setUncaughtExceptionHandler(this);
        while (true) {
            try {
                Log.d(TAG, "queue_lentgh:" + queue.size());
                // Blocks while the deque is empty; the boolean result is ignored, so a failed task
                // is dropped, not requeued.
                queue.takeFirst().execute();
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Log.d(TAG, "interrupted: " + e.getMessage());
            } catch (Throwable e) {
                Log.d(TAG, "uncaught exception2: " + e.getMessage());
            }
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.d(TAG, "uncaught exception: " + e.getMessage());
    }
}
