/*
 * Drives MainActivity under Robolectric as a scripted phone. start fixes what the package manager
 * can resolve, and must run before anything else. launch and relaunch replace controller and
 * activity, while one shared bitmap receives every drawn frame. play turns each step of the taps
 * property into frames and touches, then reads what the step caused: SoundPool plays named by
 * their R.raw field, the vibration length and every started intent. It then saves the frame as a
 * PNG and prints one line.
 */
package com.dravalix.scarysounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The device's part when the app runs under Robolectric, its host here: a 1080 x 1920 px phone
 * with one browser and no store app, which draws frames and passes taps to MainActivity.
 * mvn -q test -Dtest=Device -Dtaps="540,960 1040,960 540,900,20 960,110"
 * A step is x,y (a tap held 10 frames), x,y,N (held N frames) or relaunch (the app opened again).
 */
@RunWith(RobolectricTestRunner.class)
public class Device {
    /**
     * Every frame is drawn over this one bitmap, so after a step it holds the last frame drawn;
     * DrawViewTest reads its pixels.
     */
    final Bitmap frame = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
    ActivityController<MainActivity> controller;
    MainActivity activity;

    void start() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName chrome = new ComponentName("com.android.chrome", "com.android.chrome.Main");
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Only https VIEW intents resolve, to Chrome; nothing is registered for the market scheme,
        // so an intent for it finds no handler unless a test adds one.
        packages.addActivityIfNotPresent(chrome);
        packages.addIntentFilterForActivity(chrome, https);
        // An intent that nothing handles fails with ActivityNotFoundException, as on a phone.
        shadowOf(app).checkActivities(true);
        launch();
    }

    void launch() {
        // setup() takes the activity through create, start and resume and makes its window
        // visible, so a frame can be drawn at once.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    void relaunch() {
        // The old activity is finished and torn down before the new one is built; the Application,
        // and with it the saved preferences, stays.
        activity.finish();
        controller.pause().stop().destroy();
        launch();
    }

    DrawView view() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 0 of the content frame is MainActivity's FrameLayout, and its child 0 is DrawView,
        // added before the AdView; the cast rests on that order.
        return (DrawView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    ShadowSoundPool sounds() {
        return shadowOf(view().sp);
    }

    long vibrated() {
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    /** Each frame draws the screen, then lets the 2 ms pass that onDraw's Handler waits. */
    void frames(int n) {
        for (int k = 0; k < n; k++) {
            activity.getWindow().getDecorView().draw(new Canvas(frame));
            // A tap's 30 lead frames therefore advance the clock by 60 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
        }
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A step: 30 frames, finger down, held frames, finger up; frame keeps the picture from just before the lift. */
    void tap(float x, float y, int held) {
        frames(30);
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(held);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void play() throws IOException, IllegalAccessException {
        start();
        File dir = new File("target/play");
        dir.mkdirs();
        String[] steps = System.getProperty("taps", "").trim().split("\\s+");
        for (int n = 1; n <= steps.length; n++) {
            String step = steps[n - 1];
            if (step.equals("relaunch")) {
                frames(30);
                relaunch();
            } else {
                String[] xy = step.split(",");
                tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), xy.length > 2 ? Integer.parseInt(xy[2]) : 10);
            }

            StringBuilder sounds = new StringBuilder();
            ShadowSoundPool pool = sounds();
            // Each static int in R.raw is a sound resource id; a name is added once per playback,
            // so a sound played twice shows twice.
            for (Field raw : R.raw.class.getFields()) {
                for (int k = pool.getResourcePlaybacks(raw.getInt(null)).size(); k > 0; k--)
                    sounds.append(' ').append(raw.getName());
            }
            // Cleared, like the vibrator below, so the next step reports only what it caused
            // itself.
            pool.clearPlayed();

            long vibrated = vibrated();
            ShadowVibrator.reset();

            StringBuilder started = new StringBuilder();
            // Drains the queue of started intents, so none carries over to the next step.
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
                started.append(' ').append(intent.getAction()).append(' ').append(intent.getData())
                        .append(' ').append(intent.getPackage()).append(';');

            // Step 3, for example, is saved as target/play/03.png.
            File png = new File(dir, String.format("%02d.png", n));
            try (FileOutputStream out = new FileOutputStream(png)) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(n + " " + step + ": sounds" + (sounds.length() > 0 ? sounds : " none")
                    + "; vibrations " + (vibrated > 0 ? vibrated + " ms" : "none")
                    + "; activities" + (started.length() > 0 ? started : " none;") + " " + png.getPath());
        }
    }
}
