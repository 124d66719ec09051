/*
 * Checks DrawView's behaviour through a fresh Device per test: taps and frames go in. The
 * assertions read DrawView's fields (action, screen, bitmaps, isItem), the MUSIC, VIBRATE and
 * OPENVAL preferences, exact pixels of the last frame, SoundPool plays, vibration and started
 * intents. Timing rules are tested by how many frames pass between touches: touchAndLift allows
 * none, while a tap allows 30 before the finger goes down. enter and enterAtOnce bring a test onto
 * the item screens, with or without interstitial 1.
 */
package com.dravalix.scarysounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One test for each job in shared/JOBS.md, then the rules they rest on. The device draws frames
 * and taps as Device does; each frame is one tick.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawViewTest {
    /**
     * Exact colours compared with single pixels: HOME is the home background, ON and OFF the two
     * toggle states, IDLE and PRESSED the item button.
     */
    static final int HOME = Color.rgb(0x1B, 0x1F, 0x3B);
    static final int ON = Color.rgb(0x2E, 0x9E, 0x44);
    static final int OFF = Color.rgb(0x5A, 0x5A, 0x5A);
    static final int IDLE = Color.rgb(0x1E, 0x88, 0xE5);
    static final int PRESSED = Color.rgb(0xE5, 0x39, 0x35);

    final Device device = new Device();
    /**
     * The same Application's default preferences, so values DrawView saved are read back here.
     */
    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void start() {
        device.start();
    }

    int pixel(int x, int y) {
        return device.frame.getPixel(x, y);
    }

    /** Finger down and up again with no frame between. */
    void touchAndLift(float x, float y) {
        device.touch(MotionEvent.ACTION_DOWN, x, y);
        device.touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Taps start and waits for interstitial 1 to close. */
    void enter() {
        device.tap(540, 960, 10);
        // Action 1 means the item screens; action 0 is home.
        assertEquals(1, device.view().action);
    }

    /** 30 frames, then start touched and lifted at once with no interstitial 1 loaded. */
    void enterAtOnce() {
        device.frames(30);
        // With no loaded ad, start acts on the touch itself instead of waiting for the
        // interstitial to close.
        device.view().mInterstitialAd = null;
        touchAndLift(540, 960);
    }

    @Test
    public void startShowsHomeFullScreenWithBanner() {
        // One frame is needed before any pixel holds a picture; the last assertion finds the
        // banner at the bottom already drawn.
        device.frames(1);
        DrawView view = device.view();
        assertEquals(1080, view.getWidth());
        assertEquals(1920, view.getHeight());
        assertEquals(0, view.action);
        assertEquals(HOME, pixel(540, 600));
        assertEquals(ON, pixel(880, 40));
        assertEquals(Color.rgb(0xE0, 0x7B, 0x00), pixel(250, 870));
        assertEquals(Color.rgb(255, 245, 157), pixel(100, 1790));
    }

    @Test
    public void soundToggleFlipsSavesAndIgnoresASecondTapWithin25Ticks() {
        device.tap(960, 110, 10);
        // MUSIC is off before the click would play, so this first tap is silent.
        assertFalse(preferences.getBoolean("MUSIC", true));
        assertEquals(OFF, pixel(880, 40));
        assertFalse(device.sounds().wasResourcePlayed(R.raw.click));

        // No frames pass, so this second tap falls within 25 ticks and the toggle stays OFF.
        touchAndLift(960, 110);
        device.frames(1);
        assertEquals(OFF, pixel(880, 40));

        // The 30 lead frames put this tap past 25 ticks, so it flips MUSIC back on and the click
        // sounds.
        device.tap(960, 110, 10);
        assertTrue(preferences.getBoolean("MUSIC", false));
        assertEquals(ON, pixel(880, 40));
        assertTrue(device.sounds().wasResourcePlayed(R.raw.click));
    }

    @Test
    public void soundOffSilencesTheClickAndTheItemSound() {
        device.tap(960, 110, 10);
        enter();
        // With MUSIC off, pressing the item button plays neither the click nor its sound.
        device.tap(540, 700, 10);
        assertFalse(device.sounds().wasResourcePlayed(R.raw.click));
        assertFalse(device.sounds().wasResourcePlayed(R.raw.sound_01));
    }

    @Test
    public void vibrationToggleOffStopsTheItemVibration() {
        device.tap(960, 320, 10);
        assertFalse(preferences.getBoolean("VIBRATE", true));
        assertEquals(OFF, pixel(880, 250));
        // Turning vibration off still plays the click, since sound is on.
        assertTrue(device.sounds().wasResourcePlayed(R.raw.click));

        enter();
        device.tap(540, 700, 10);
        assertTrue(device.sounds().wasResourcePlayed(R.raw.sound_01));
        // The item sound plays, but no vibration is recorded.
        assertEquals(0, device.vibrated());
    }

    @Test
    public void settingsAndOpeningsAreReadBackByANewActivity() {
        device.tap(960, 110, 10);
        device.tap(960, 320, 10);
        device.relaunch();
        device.frames(1);
        assertEquals(OFF, pixel(880, 40));
        assertEquals(OFF, pixel(880, 250));
        // OPENVAL counts launches: the first one and the relaunch make 2.
        assertEquals(2, preferences.getInt("OPENVAL", 0));
    }

    @Test
    public void privacyOpensThePolicyInTheBrowser() {
        device.tap(110, 110, 10);
        Intent intent = shadowOf(device.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://privacy-policy.example/document", intent.getDataString());
        assertEquals("com.android.chrome", intent.getPackage());
    }

    @Test
    public void rateShowsFromTheFourthOpeningAndFallsBackToTheWebPage() {
        // Openings 1 to 3: the rate spot stays the home colour and a tap there starts nothing.
        for (int opening = 1; opening < 4; opening++) {
            device.tap(960, 530, 10);
            assertEquals(HOME, pixel(880, 460));
            assertNull(shadowOf(device.activity).getNextStartedActivity());
            device.relaunch();
        }
        device.tap(960, 530, 10);
        // On the 4th opening the rate button is drawn, and with no market handler the tap opens
        // the store's web page.
        assertEquals(Color.rgb(0xD4, 0xA0, 0x17), pixel(880, 460));
        Intent intent = shadowOf(device.activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.dravalix.scarysounds", intent.getDataString());
    }

    @Test
    public void rateOpensTheStoreWhenOneHandlesMarket() {
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(device.activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(device.activity.getPackageManager()).addIntentFilterForActivity(store, market);
        // commit writes at once, so the relaunch reads 3 and counts itself as the 4th opening.
        preferences.edit().putInt("OPENVAL", 3).commit();
        device.relaunch();

        device.tap(960, 530, 10);
        Intent intent = shadowOf(device.activity).getNextStartedActivity();
        assertEquals("market://details?id=com.dravalix.scarysounds", intent.getDataString());
    }

    @Test
    public void startEntersTheItemScreensThroughInterstitial1() {
        device.frames(30);
        device.touch(MotionEvent.ACTION_DOWN, 540, 960);
        DrawView view = device.view();
        // Finger down alone releases the start bitmap, but the action change and the click wait
        // for the lift.
        assertTrue(view.bitmap_start.isRecycled());
        assertEquals(0, view.action);
        assertFalse(device.sounds().wasResourcePlayed(R.raw.click));

        device.frames(1);
        device.touch(MotionEvent.ACTION_UP, 540, 960);
        device.frames(1);
        // Lift plus one frame: the item screens show from screen 1 with the button idle.
        assertEquals(1, view.action);
        assertEquals(1, view.screen);
        assertTrue(device.sounds().wasResourcePlayed(R.raw.click));
        assertEquals(IDLE, pixel(540, 700));

        // Opened again and started before the new screen's interstitial 1 has loaded.
        device.frames(30);
        device.relaunch();
        device.frames(1);
        // Only one 2 ms frame has passed since the relaunch.
        touchAndLift(540, 960);
        device.frames(1);
        assertEquals(1, device.view().action);
    }

    @Test
    public void startAndExitAreAtOnceWithoutInterstitial1() {
        enterAtOnce();
        DrawView view = device.view();
        assertEquals(1, view.action);
        assertTrue(device.sounds().wasResourcePlayed(R.raw.click));

        device.frames(30);
        view.mInterstitialAd = null;
        // With no ad loaded, exit at the top right returns home on the lift, with no frame drawn.
        touchAndLift(960, 110);
        assertEquals(0, view.action);
    }

    @Test
    public void arrowsMoveToANewScreenAndReleaseTheLastOne() {
        enter();
        DrawView view = device.view();
        device.tap(1040, 960, 10);
        // The right arrow shows screen 2, recycles screen 1's bitmap and resets isItem[0]; the
        // background pixel must be one of three colours.
        assertEquals(2, view.screen);
        assertTrue(view.bitmap_item1_1.isRecycled());
        assertFalse(view.isItem[0]);
        assertFalse(view.bitmap_item2_1.isRecycled());
        int fon = pixel(540, 300);
        assertTrue(fon == Color.rgb(0x12, 0x40, 0x2A) || fon == Color.rgb(0x3A, 0x14, 0x50) || fon == Color.rgb(0x4A, 0x2A, 0x12));
        assertEquals(IDLE, pixel(540, 700));

        device.tap(50, 960, 10);
        // The left arrow loads screen 1 again and recycles screen 2's bitmap.
        assertEquals(1, view.screen);
        assertFalse(view.bitmap_item1_1.isRecycled());
        assertTrue(view.bitmap_item2_1.isRecycled());
    }

    @Test
    public void arrowsWrapAndIgnoreTapsWithin5Ticks() {
        enter();
        DrawView view = device.view();
        device.tap(50, 960, 10);
        // Left from screen 1 wraps to 42.
        assertEquals(42, view.screen);
        assertFalse(view.bitmap_item42_1.isRecycled());
        // Held one frame, so the next touch comes 2 ticks after this arrow tap.
        device.tap(1040, 960, 1);
        // Right from 42 wraps to 1.
        assertEquals(1, view.screen);

        // Two arrow taps with no frames between fall within 5 ticks of the last one and are
        // ignored.
        touchAndLift(1040, 960);
        touchAndLift(50, 960);
        assertEquals(1, view.screen);
    }

    @Test
    public void pressPlaysTheItemWhileHeld() {
        enter();
        device.tap(540, 700, 10);
        assertEquals(PRESSED, pixel(540, 700));
        // Loop -1 repeats the sound without end while the finger is down; the press also vibrates
        // for 100 ms.
        assertEquals(-1, device.sounds().getResourcePlaybacks(R.raw.sound_01).get(0).loop);
        assertEquals(100, device.vibrated());

        device.frames(1);
        // One frame after the lift, the button is idle again.
        assertEquals(IDLE, pixel(540, 700));
    }

    @Test
    public void pressInTheFirst2TicksDoesNothing() {
        enterAtOnce();
        device.frames(1);
        // One frame after entering, still within the first 2 ticks, the press plays nothing.
        touchAndLift(540, 700);
        assertFalse(device.sounds().wasResourcePlayed(R.raw.sound_01));

        device.frames(1);
        // A second frame ends that window, and the press plays.
        touchAndLift(540, 700);
        assertTrue(device.sounds().wasResourcePlayed(R.raw.sound_01));
    }

    @Test
    public void exitReturnsHomeThroughInterstitial1() {
        enter();
        device.frames(30);
        device.touch(MotionEvent.ACTION_DOWN, 960, 110);
        DrawView view = device.view();
        // Touching exit leaves action at 1 until the lift.
        assertEquals(1, view.action);

        device.touch(MotionEvent.ACTION_UP, 960, 110);
        // Two frames after the lift the home screen is back, start button included.
        device.frames(2);
        assertEquals(0, view.action);
        assertEquals(HOME, pixel(540, 600));
        assertEquals(Color.rgb(0xE0, 0x7B, 0x00), pixel(250, 870));
    }

    @Test
    public void interstitial2ComesAtTheAdsAthArrowTapThenMovesThatWay() {
        enter();
        DrawView view = device.view();
        for (int tap = 1; tap < 5; tap++)
            device.tap(1040, 960, 10);
        // Four right taps from screen 1 reach 5.
        assertEquals(5, view.screen);

        device.frames(30);
        device.touch(MotionEvent.ACTION_DOWN, 50, 960);
        // This arrow tap is held back for an interstitial: nothing moves on the down, and after
        // the lift and a frame the screen moves left, the arrow's way.
        assertEquals(5, view.screen);
        device.touch(MotionEvent.ACTION_UP, 50, 960);
        device.frames(1);
        assertEquals(4, view.screen);

        int taps = 0;
        int before;
        do {
            taps++;
            device.frames(30);
            before = view.screen;
            touchAndLift(1040, 960);
        } while (view.screen != before && taps < 4);
        assertTrue(taps == 2 || taps == 3);
    }
}
