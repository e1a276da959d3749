package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cocos.lib.JsbBridge;
import com.fensatec.jsbridge.SdkJsBridge;
import com.fensatec.libfirebase.FcmMessageService;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The game's side of the SDK under Robolectric: it creates the game's main activity, hands script
 * calls to the callback that BaseApplication gave JsbBridge, runs the main looper until the answers
 * stop, collects every JsbBridge.sendToScript answer, and opens the activities that the SDK starts.
 */
public class GameHost {
    public final List<String> answers = new ArrayList<>();
    public final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    public final List<Intent> otherIntents = new ArrayList<>();
    public GameActivity activity;
    private ActivityController<GameActivity> mainController;
    /** The next screen started for result is cancelled by its user ("host cancel"). */
    public boolean cancelNext;
    private final StringBuilder echo;

    public GameHost(boolean print) {
        echo = print ? new StringBuilder() : null;
    }

    /** Registers the game's main activity (FN_MAIN_ACTIVITY=true, the launcher's) and creates it. */
    public GameHost start() {
        ActivityInfo info = new ActivityInfo();
        info.name = GameActivity.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        info.metaData = new Bundle();
        info.metaData.putBoolean("FN_MAIN_ACTIVITY", true);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addOrUpdateActivity(info);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(new ComponentName(info.packageName, info.name), launcher);
        // the device's memory, which Robolectric leaves at 0
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        JsbBridge.setScriptReceiver((event, json) -> {
            String line = event + " " + json;
            synchronized (answers) {
                answers.add(line);
            }
            if (echo != null) System.out.println(line);
        });
        mainController = Robolectric.buildActivity(GameActivity.class).setup();
        activity = mainController.get();
        settle(1500);
        return this;
    }

    /** A script call: "<FunctionName> <json>". */
    public void call(String function, String json) {
        JsbBridge.callByScript(function, json);
        settle(1500);
    }

    public String last(String event) {
        synchronized (answers) {
            for (int i = answers.size() - 1; i >= 0; i--) {
                if (answers.get(i).startsWith(event + " ")) return answers.get(i).substring(event.length() + 1);
            }
        }
        return null;
    }

    /**
     * Runs the main looper, with its clock kept in step, until nothing new has come for quietMs
     * (answers or started activities), or 20 s have passed.
     */
    public void settle(long quietMs) {
        long deadline = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        int seen = -1;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            boolean news = openStartedActivities() | answerStartedForResult();
            int count;
            synchronized (answers) {
                count = answers.size();
            }
            if (news || count != seen) {
                seen = count;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= quietMs) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Opens each activity that the SDK started, as Android would; other intents are kept. */
    private boolean openStartedActivities() {
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            any = true;
            ComponentName c = intent.getComponent();
            if (c == null || !c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                otherIntents.add(intent);
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
                opened.add(Robolectric.buildActivity(cls, intent).setup());
            } catch (ClassNotFoundException e) {
                otherIntents.add(intent);
            }
        }
        return any;
    }

    /**
     * Finishes, as its user would, a screen that the top activity started for result (Google
     * sign-in's intent sender, the share sheet): RESULT_OK with the intent it was started with, or
     * RESULT_CANCELED when cancelNext is set. The result goes to the activity's onActivityResult.
     */
    private boolean answerStartedForResult() {
        ShadowActivity shadow = shadowOf(top());
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started == null || started.requestCode < 0) return false;
        shadow.callOnActivityResult(started.requestCode, cancelNext ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                cancelNext ? null : started.intent);
        cancelNext = false;
        return true;
    }

    /** Presses the view with this id name on the top activity (or the game's, where it shows). */
    public boolean click(String idName) {
        for (Activity a : new Activity[]{top(), activity}) {
            int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
            View v = id == 0 ? null : a.getWindow().getDecorView().findViewById(id);
            if (v != null && v.isShown()) {
                v.performClick();
                settle(1500);
                return true;
            }
        }
        return false;
    }

    /**
     * The page that the top activity's WebView loaded sends its answer: under Robolectric a WebView
     * runs no JavaScript, so the page is fetched and its window.<api>.<method>(JSON.stringify(..))
     * call is made on the registered JavaScript interface, as the page's script would.
     */
    public boolean page() throws Exception {
        WebView web = webView(top().getWindow().getDecorView());
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        if (url == null) return false;
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("window\\.(\\w+)\\.(\\w+)\\(JSON\\.stringify\\((.*?)\\)\\);</script>", Pattern.DOTALL).matcher(html);
        Object api = m.find() ? shadowOf(web).getJavascriptInterface(m.group(1)) : null;
        if (api == null) return false;
        api.getClass().getMethod(m.group(2), String.class).invoke(api, m.group(3));
        settle(1500);
        return true;
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** The game goes to the background (home pressed) or comes back. */
    public void background(boolean toBackground) {
        ActivityController<GameActivity> c = mainController;
        if (toBackground) c.pause().stop(); else c.restart().start().resume();
        settle(1500);
    }

    /** The game's activity is destroyed and created anew, as on a rotation. */
    public void recreate() {
        mainController.recreate();
        activity = mainController.get();
        settle(1500);
    }

    /** The game runs on for this many seconds of the main looper's clock (timers come due). */
    public void waitFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle(1500);
    }

    /** A call that the game's Java side makes on SdkJsBridge, e.g. listenAppState or reportJsError. */
    public void java(String method, String json) throws Exception {
        if (json == null) {
            SdkJsBridge.class.getMethod(method).invoke(null);
        } else {
            SdkJsBridge.class.getMethod(method, String.class).invoke(null, json);
        }
        settle(1500);
    }

    /**
     * Android starts FcmMessageService with a push message: its json keys become the intent's
     * extras (gcm.notification.title, gcm.notification.body, data keys). Prints what it shows.
     */
    public void push(String json) throws Exception {
        JSONObject message = new JSONObject(json == null ? "{}" : json);
        Bundle extras = new Bundle();
        for (Iterator<String> k = message.keys(); k.hasNext(); ) {
            String key = k.next();
            extras.putString(key, message.getString(key));
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll(); // the earlier one was seen and swiped away
        startFcm(new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(extras));
        if (echo == null) return;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("[notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " | icon " + activity.getResources().getResourceEntryName(n.getSmallIcon().getResId()));
        }
    }

    /** Android starts FcmMessageService with a new push token. */
    public void newToken(String token) {
        startFcm(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token));
    }

    private void startFcm(Intent intent) {
        Robolectric.buildService(FcmMessageService.class, intent).create().startCommand(0, 1);
        settle(1500);
    }

    /**
     * A system broadcast, e.g. PACKAGE_ADDED with data package:com.example.app, handed to each
     * manifest receiver that matches it, as Android does (Robolectric registers none of them).
     */
    public void broadcast(String action, String data) throws Exception {
        Intent intent = new Intent(action, data == null ? null : Uri.parse(data));
        for (ResolveInfo r : activity.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(activity.getApplicationContext(), intent);
        }
        settle(1500);
    }

    /** One host line: "host <action> [args]" is the game's Java side, any other a script call. */
    public void line(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        if (!w[0].equals("host")) {
            int sp = line.indexOf(' ');
            call(sp < 0 ? line : line.substring(0, sp), sp < 0 ? "{}" : line.substring(sp + 1).trim());
            return;
        }
        String arg = w.length > 2 ? w[2] : null;
        switch (w.length > 1 ? w[1] : "") {
            case "click":
                if (!click(arg)) System.err.println("host: no view " + arg);
                break;
            case "page":
                if (!page()) System.err.println("host: no page answer");
                break;
            case "background":
                background(true);
                break;
            case "foreground":
                background(false);
                break;
            case "wait":
                waitFor(Long.parseLong(arg));
                break;
            case "cancel":
                cancelNext = true;
                break;
            case "java": {
                String[] m = arg.split("\\s+", 2);
                java(m[0], m.length > 1 ? m[1] : null);
                break;
            }
            case "push":
                push(arg);
                break;
            case "token":
                newToken(arg);
                break;
            case "broadcast": {
                String[] b = arg.split("\\s+", 2);
                broadcast(b[0], b.length > 1 ? b[1] : null);
                break;
            }
            default:
                System.err.println("host: unknown action " + line);
        }
    }

    public Activity top() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            Activity a = opened.get(i).get();
            if (!a.isFinishing()) return a;
        }
        return activity;
    }

    public ShadowActivity shadowActivity() {
        return shadowOf(activity);
    }
}
