/*
 * Reports play time in a self-rescheduling loop. scheduleReport records a start time and posts a
 * ReportTask, which measures elapsed time minus the paused time that ActivityTracker accumulates.
 * The task sends the result through MissionQueue or StatsReporter, depending on
 * FNContext.hasContentProvider, then resets pausedTime and schedules itself again after 180,000
 * ms.
 */
package com.fensatec;

import android.os.Handler;
import android.util.Log;

import com.fensatec.mission.MissionQueue;
import com.fensatec.mission.StatsReporter;

import java.util.Date;

public class GameTimeReporter {
    private static String TAG = "s0";
    public static long startTime = 0;
    public static long pausedTime = 0;
    public static int reportType = 0;

    public static void scheduleReport(long delay, int type)
    {
        startTime = (new Date()).getTime();
        reportType = type;
        // new Handler() binds to the calling thread's Looper, so scheduleReport needs a thread
        // that has one; ReportTask calls it again from that same thread.
        Handler handler = new Handler();
        handler.postDelayed(new ReportTask(), delay);
    }

    static class ReportTask implements Runnable {
        @Override
        public void run() {
            Log.d(TAG, "run:");
            // For example, 180,000 ms elapsed with 30,000 ms paused reports 150,000 ms; a zero or
            // negative result is not reported.
            long duration = (new Date()).getTime() - startTime - pausedTime;
            if (duration > 0) {
                Log.d(TAG, "addEventReportGameTime:" + duration);

                if (FNContext.hasContentProvider) {
                    MissionQueue.addGameTimeReport(duration);
                } else {
                    StatsReporter.reportOnlineTime(duration, reportType);
                }
            }
            Log.d(TAG, "t1:" + String.valueOf(duration) + ",pausedTime:" + String.valueOf(pausedTime));
            // The reset starts the next interval's paused total at zero.
            pausedTime = 0;
            scheduleReport(180000, reportType);
        }
    }
}
