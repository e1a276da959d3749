/*
 * Reports play time in repeating ticks. start records a start time and schedules TickRunnable,
 * which reports elapsed time minus paused time and then calls start again for a 180-second window.
 */
package com.fensatec;

import android.os.Handler;
import android.util.Log;

import com.fensatec.mission.MissionManager;
import com.fensatec.mission.StatsReporter;
import com.fensatec.util.SystemInfo;

import java.util.Date;

public class TimeTracker {
    private static String TAG = "h";
    public static long tickerStartTime;
    public static long pausedTime ;
    public static int loginType;
    public static void start(long delayMillis, int type ){
        Log.d(TAG,"start:"+String.valueOf(delayMillis)+",loginType:"+String.valueOf(type));
        tickerStartTime = new Date().getTime();
        loginType = type;
        // new Handler() binds to the calling thread's Looper, so start needs a Looper thread, and
        // each tick reruns on that same thread.
        new Handler().postDelayed(new TickRunnable(), delayMillis);
    }
    static class TickRunnable implements Runnable{


        @Override
        public void run() {
            Log.d(TAG,"run,now:"+(new Date().getTime())+",tickerStartTime:"+tickerStartTime+",pausedTime:"+pausedTime);
            // Elapsed wall time minus pausedTime; for example, a tick 180000 ms after start with
            // 30000 ms paused gives 150000.
            long playTime = new Date().getTime() - tickerStartTime - pausedTime;
            if (playTime > 0) {
                Log.d(TAG,"addEventReportGameTime:"+playTime);
                // When not overseas, the time goes to MissionManager; when overseas, it goes to
                // StatsReporter along with the login type.
                if(!SystemInfo.isOverseas(null)) {
                    MissionManager.reportGameTime(playTime);
                }
                else{
                    StatsReporter.reportOnline(playTime,loginType);
                }
            }
            Log.d(TAG,"t1:"+String.valueOf(playTime)+",pausedTime:"+String.valueOf(pausedTime));
            // Reset because each tick measures only its own window.
            pausedTime = 0;
            // Every tick after the first uses a fixed 180000 ms, whatever interval the first call
            // used.
            start(180_000L, loginType);
        }
    };
}
