package com.cocos.game;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Plain main(): starts the app under Robolectric by running GameLauncher through JUnit. */
public class StartGame {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(GameLauncher.class);
        r.getFailures().forEach(f -> {
            System.err.println(f);
            System.err.println(f.getTrace());
        });
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
