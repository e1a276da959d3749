package com.cocos.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The program's start (run by StartGame; not named as a test, so surefire leaves it out): the app
 * is created from the manifest, the game's activity opens, then each standard-input line
 * "<FunctionName> <json>" is a script call, and each answer is printed as "<event> <json>". A line
 * "host <action> ..." is the game's own Java side instead (see GameHost.line).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceDrm.class)
public class GameLauncher {
    @Test
    public void run() throws Exception {
        GameHost host = new GameHost(true).start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                host.line(line);
            } catch (Exception e) {
                // on a device this would end the app; here the next line still runs
                System.err.println("host: " + line + " failed: " + e);
            }
        }
    }
}
