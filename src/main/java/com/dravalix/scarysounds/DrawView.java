/*
 * Runs a soundboard on one custom view in two modes: a home screen of buttons, and 42 item screens
 * that each pair an idle image, a pressed image and a looping sound. onDraw decodes bitmaps
 * lazily, draws the current mode, then posts a delayed callback that invalidates again and
 * advances shared time counters, so the view keeps redrawing. onTouchEvent hit-tests the layout of
 * the last draw, changes mode or screen, starts and stops sounds and stores the toggles in default
 * shared preferences. When loaded, one interstitial is shown on start and exit, another after a
 * counted number of arrow taps, and their dismissal callbacks complete the change.
 */
package com.dravalix.scarysounds;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * All state lives in fields shared by onDraw, onTouchEvent and the ad callbacks, so a flag set or
 * cleared in one of them takes effect on the next draw.
 */
class DrawView extends View {
    Paint p;
    /**
     * Position of the first pointer at the latest ACTION_DOWN; every hit test in onTouchEvent
     * reads these.
     */
    float touchX, touchY;
    /**
     * Canvas size from the latest onDraw. Layout sizes and every touch hit box derive from these,
     * so before the first draw they are 0.
     */
    float canvX, canvY;
    final String appPackageName = "com.dravalix.scarysounds";
    boolean isHomeLoaded = false;
    boolean isItemModeLoaded = false;
    boolean isScreenLoaded = false;
    /**
     * Only the index of the isItem clearing loop in onDraw.
     */
    int i = 1;
    /**
     * Mode: 0 draws and handles the home screen, 1 the item screens. onTouchEvent shadows this
     * name with a local, so there the mode is read as this.action.
     */
    int action = 0;
    /**
     * Current item screen, 1 to 42; the arrows wrap 1 to 42 and 42 to 1. It indexes isItem and
     * sound as screen - 1, so a value outside that range would throw
     * ArrayIndexOutOfBoundsException.
     */
    int screen = 1;
    /**
     * Screen shown when the last arrow was tapped. After the next screen's bitmaps are decoded,
     * onDraw releases this screen's pair through itemsRecycle.
     */
    int lastscreen = 1;
    /**
     * Set when onDraw has just decoded a screen; cleared by each arrow tap, by any home tap and
     * right after the previous screen is released, so one change releases at most one pair.
     */
    boolean isNewScreen = false;
    /**
     * Limits vibration to one pulse per press; every finger lift clears it.
     */
    boolean isVibrate = false;
    /**
     * Whether fon_scr has been picked for the current screen; arrow and exit taps clear it so the
     * next draw picks again.
     */
    boolean randomFon = false;
    /**
     * Pressed state of the item: true shows the second image, keeps the screen's sound looping and
     * vibrates once. Arrow taps, ad dismissals and every finger lift set it back to false.
     */
    boolean isAction = false;
    /**
     * Direction of the last arrow tap, read only when the arrow-count interstitial is dismissed
     * and the screen change it deferred is applied.
     */
    boolean right = false;
    boolean isSoundPlayed = false;
    boolean isPlayed1 = false;
    boolean isPlayed2 = false;

    /**
     * The hosting Activity cast to MyAdListener in the constructor; onDraw asks it to show a
     * banner on every frame.
     */
    private final MyAdListener myAdListener;

    Bitmap bitmap_fon, bitmap_fon_1, bitmap_fon_2, bitmap_fon_3, bitmap_fon_home;
    /**
     * Background index 1 to 3, drawn as bitmap_fon_1, _2 or _3 behind the item image.
     */
    int fon_scr;
    Bitmap bitmap_exit, bitmap_soundOn, bitmap_soundOff,
            bitmap_vibrateOn, bitmap_vibrateOff, bitmap_start, bitmap_privacy,
            bitmap_like;
    Bitmap bitmap_left, bitmap_right;
    /**
     * Recomputed at the top of each onDraw from the canvas width; see there for a worked example.
     */
    float buttonSize, buttonStartSize;
    float paddingDelta;
    StringBuilder sb;
    /**
     * Image drawn for the current screen this frame, a copy of the idle or pressed bitmap scaled
     * to the canvas.
     */
    Bitmap bitmap_item;

    /**
     * Each DrawView holds its own, as their callbacks change this view.
     */
    public InterstitialAd mInterstitialAd;
    public InterstitialAd mInterstitialAd2;
    /**
     * Idle images, shown while the item is not pressed; field N belongs to screen N and is decoded
     * only when that screen is drawn without its pair in memory.
     */
    Bitmap bitmap_item1_1, bitmap_item2_1, bitmap_item3_1, bitmap_item4_1, bitmap_item5_1, bitmap_item6_1, bitmap_item7_1, bitmap_item8_1,
            bitmap_item9_1, bitmap_item10_1, bitmap_item11_1, bitmap_item12_1, bitmap_item13_1, bitmap_item14_1, bitmap_item15_1, bitmap_item16_1,
            bitmap_item17_1, bitmap_item18_1, bitmap_item19_1, bitmap_item20_1, bitmap_item21_1, bitmap_item22_1, bitmap_item23_1, bitmap_item24_1,
            bitmap_item25_1, bitmap_item26_1, bitmap_item27_1, bitmap_item28_1, bitmap_item29_1, bitmap_item30_1, bitmap_item31_1, bitmap_item32_1,
            bitmap_item33_1, bitmap_item34_1, bitmap_item35_1, bitmap_item36_1, bitmap_item37_1, bitmap_item38_1, bitmap_item39_1, bitmap_item40_1,
            bitmap_item41_1, bitmap_item42_1;
    /**
     * Pressed images, shown while isAction is true; decoded and released together with the idle
     * image of the same screen.
     */
    Bitmap bitmap_item1_2, bitmap_item2_2, bitmap_item3_2, bitmap_item4_2, bitmap_item5_2, bitmap_item6_2, bitmap_item7_2, bitmap_item8_2,
            bitmap_item9_2, bitmap_item10_2, bitmap_item11_2, bitmap_item12_2, bitmap_item13_2, bitmap_item14_2, bitmap_item15_2, bitmap_item16_2,
            bitmap_item17_2, bitmap_item18_2, bitmap_item19_2, bitmap_item20_2, bitmap_item21_2, bitmap_item22_2, bitmap_item23_2, bitmap_item24_2,
            bitmap_item25_2, bitmap_item26_2, bitmap_item27_2, bitmap_item28_2, bitmap_item29_2, bitmap_item30_2, bitmap_item31_2, bitmap_item32_2,
            bitmap_item33_2, bitmap_item34_2, bitmap_item35_2, bitmap_item36_2, bitmap_item37_2, bitmap_item38_2, bitmap_item39_2, bitmap_item40_2,
            bitmap_item41_2, bitmap_item42_2;

    /**
     * Makes the count in openVal rise once per view instance, on its first draw.
     */
    boolean firstEntry = true;
    /**
     * Stored count of view instances that have drawn at least once, read from OPENVAL; from 4 on,
     * the like button is drawn and accepts taps.
     */
    private int openVal;
    boolean isLikeVisible = false;

    /**
     * One flag per screen, index screen - 1, true while that screen's two bitmaps are decoded.
     * Entering item mode for the first time resets all 42, and itemsRecycle clears the entry of
     * the screen it releases.
     */
    boolean [] isItem = new boolean []{
            false, false, false, false,
            false, false, false, false,
            false, false, false, false,
            false, false, false, false,
            false, false, false, false,
            false, false, false, false,
            false, false, false, false,
            false, false, false, false,
            false, false, false, false,
            false, false, false, false,
            false, false
    };

    /**
     * Delay in milliseconds of the redraw callback and also the amount each time counter grows per
     * callback, so the counters advance by 2 per callback.
     */
    private int speedHandler = 2;
    /**
     * Debounce counter reset by each toggle and arrow tap; toggles need it at 50 or more and
     * arrows at 10 or more, that is 25 or 5 redraw callbacks since the last such tap.
     */
    private int musicHandler = 0;
    SharedPreferences preferences;
    /**
     * Sound and vibration settings, loaded from MUSIC and VIBRATE and defaulting to true; music
     * gates every sp.play call and vibrate gates the pulse.
     */
    private boolean music;
    private boolean vibrate;
    /**
     * Restarted when a screen loads, when the item is pressed and on every finger lift; advanced
     * by the redraw callback.
     */
    private int elapsedTime = 0;
    /**
     * Counter since item mode was entered; the item press is accepted only once it reaches 4, so
     * the tap that leaves the home screen cannot also press an item.
     */
    private int allPlayedTime = 0;
    /**
     * False right after the arrow-count interstitial is dismissed; the next draw rolls a new adsA
     * and sets it back to true.
     */
    private boolean isAds = true;
    private int ads = 0;
    /**
     * Arrow taps needed before the arrow-count interstitial is shown: 5 at first, then 2 or 3
     * after each dismissal.
     */
    private int adsA = 5;
    /**
     * Arrow taps since the last dismissal of that interstitial; it keeps growing while no ad is
     * loaded.
     */
    private int adsCount = 0;

    /**
     * Pool that plays the click and the item sounds, built in the constructor.
     */
    SoundPool sp;
    private Vibrator v;
    /**
     * soundStop holds the stream ID of the item sound for the finger-lift handlers to stop;
     * sound_click is the click sound's ID.
     */
    public int  soundStop, sound_click;
    /**
     * Sound IDs for the 42 screens, index screen - 1, filled in the constructor.
     */
    int[] sound = new int[]{
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Needs an Activity, used both as the view's context and, cast, as the ad listener, so an
     * Activity not implementing MyAdListener makes the constructor throw ClassCastException. It
     * loads settings, all sounds and both ads up front.
     */
    public DrawView(Activity context) {
        super(context);

        // Settings are read once here; the toggles later update both these fields and the stored
        // values.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        music = preferences.getBoolean("MUSIC", true);
        vibrate = preferences.getBoolean("VIBRATE", true);
        openVal = preferences.getInt("OPENVAL", 0);

        myAdListener = (MyAdListener) context;

        v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        p = new Paint();

        // One stream at a time on STREAM_MUSIC; the third argument is the sample-rate quality.
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // SoundPool.load returns an ID at once and decodes in the background, so a sound tapped
        // before loading finishes may not play. Index 0 holds sound_01 and index 41 holds
        // sound_42.
        sound[0] = sp.load(getContext(), R.raw.sound_01, 1);
        sound[1] = sp.load(getContext(), R.raw.sound_02, 1);
        sound[2] = sp.load(getContext(), R.raw.sound_03, 1);
        sound[3] = sp.load(getContext(), R.raw.sound_04, 1);
        sound[4] = sp.load(getContext(), R.raw.sound_05, 1);
        sound[5] = sp.load(getContext(), R.raw.sound_06, 1);
        sound[6] = sp.load(getContext(), R.raw.sound_07, 1);
        sound[7] = sp.load(getContext(), R.raw.sound_08, 1);
        sound[8] = sp.load(getContext(), R.raw.sound_09, 1);
        sound[9] = sp.load(getContext(), R.raw.sound_10, 1);
        sound[10] = sp.load(getContext(), R.raw.sound_11, 1);
        sound[11] = sp.load(getContext(), R.raw.sound_12, 1);
        sound[12] = sp.load(getContext(), R.raw.sound_13, 1);
        sound[13] = sp.load(getContext(), R.raw.sound_14, 1);
        sound[14] = sp.load(getContext(), R.raw.sound_15, 1);
        sound[15] = sp.load(getContext(), R.raw.sound_16, 1);
        sound[16] = sp.load(getContext(), R.raw.sound_17, 1);
        sound[17] = sp.load(getContext(), R.raw.sound_18, 1);
        sound[18] = sp.load(getContext(), R.raw.sound_19, 1);
        sound[19] = sp.load(getContext(), R.raw.sound_20, 1);
        sound[20] = sp.load(getContext(), R.raw.sound_21, 1);
        sound[21] = sp.load(getContext(), R.raw.sound_22, 1);
        sound[22] = sp.load(getContext(), R.raw.sound_23, 1);
        sound[23] = sp.load(getContext(), R.raw.sound_24, 1);
        sound[24] = sp.load(getContext(), R.raw.sound_25, 1);
        sound[25] = sp.load(getContext(), R.raw.sound_26, 1);
        sound[26] = sp.load(getContext(), R.raw.sound_27, 1);
        sound[27] = sp.load(getContext(), R.raw.sound_28, 1);
        sound[28] = sp.load(getContext(), R.raw.sound_29, 1);
        sound[29] = sp.load(getContext(), R.raw.sound_30, 1);
        sound[30] = sp.load(getContext(), R.raw.sound_31, 1);
        sound[31] = sp.load(getContext(), R.raw.sound_32, 1);
        sound[32] = sp.load(getContext(), R.raw.sound_33, 1);
        sound[33] = sp.load(getContext(), R.raw.sound_34, 1);
        sound[34] = sp.load(getContext(), R.raw.sound_35, 1);
        sound[35] = sp.load(getContext(), R.raw.sound_36, 1);
        sound[36] = sp.load(getContext(), R.raw.sound_37, 1);
        sound[37] = sp.load(getContext(), R.raw.sound_38, 1);
        sound[38] = sp.load(getContext(), R.raw.sound_39, 1);
        sound[39] = sp.load(getContext(), R.raw.sound_40, 1);
        sound[40] = sp.load(getContext(), R.raw.sound_41, 1);
        sound[41] = sp.load(getContext(), R.raw.sound_42, 1);


        // The click goes into the same pool after the 42 screen sounds.
        sound_click = sp.load(getContext(), R.raw.click, 1);

        // Both loads start here so ads can be ready before the first start or arrow tap; after
        // this each reload happens only in a dismissal callback.
        requestNewInterstitial();
        requestNewInterstitial2();
    }

    /**
     * Loads the interstitial used for entering and leaving the item screens. The field
     * stays null until loading succeeds, and is nulled again after a failed load, a failed show or
     * a dismissal. Only dismissal requests a new one.
     */
    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous: mInterstitialAd stays null until onAdLoaded runs, and taps
        // made meanwhile skip the ad.
        InterstitialAd.load(getContext(), "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Both the start tap and the exit tap show this ad without changing the
                        // mode, so dismissal flips it: from home it enters item mode and resets
                        // allPlayedTime, from item mode it goes home.
                        if(action==0) {
                            action = 1;
                            allPlayedTime = 0;
                        }
                        else{
                            action = 0;
                        }

                        clickSound();
                        // The next draw reruns the load step and shows the idle image, so the new
                        // mode starts unpressed.
                        isScreenLoaded = false;
                        isAction = false;
                        mInterstitialAd = null;
                        // Reloads at once so the next start or exit can show an ad.
                        requestNewInterstitial();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // The mode is not flipped here, so the tap that showed the ad leaves
                        // action as it was.
                        mInterstitialAd = null;
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {

                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Taps made after a failed load skip the ad and change mode at once.
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Loads the interstitial shown after adsA arrow taps. Like the first, it stays null until
     * loaded and is nulled after a failed load, a failed show or a dismissal, and only dismissal
     * requests another.
     */
    public void requestNewInterstitial2() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(), "YOUR_INTERSTITIAL_AD_UNIT_ID_2", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd2 = interstitialAd;
                mInterstitialAd2.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Cleared first, so arrow taps made before the reload completes take the
                        // plain navigation path.
                        mInterstitialAd2 = null;

                        // The arrow tap that showed this ad left screen unchanged; the move
                        // happens here in the direction saved in right, wrapping 1 to 42 and 42 to
                        // 1. Example: screen 42 with right true becomes 1.
                        if(!right) {
                            if (screen == 1) {
                                screen = 42;
                            } else {
                                screen = screen - 1;
                            }
                        }else {
                            if(screen == 42) {
                                screen = 1;
                            }
                            else{
                                screen = screen + 1;
                            }
                        }

                        clickSound();
                        isScreenLoaded = false;
                        isAction = false;
                        // Resetting the count and clearing isAds makes the next draw pick adsA as
                        // 2 or 3, so another ad comes after that many more arrow taps.
                        isAds = false;
                        adsCount = 0;
                        requestNewInterstitial2();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Nothing here moves the screen or requests a new ad.
                        mInterstitialAd2 = null;
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {

                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // With the field null, arrow taps navigate without an ad.
                mInterstitialAd2 = null;
            }
        });
    }

    /**
     * Runs every frame. It recomputes layout from the canvas size, draws the home or item mode
     * from the current flags, loading bitmaps on demand, and ends by scheduling the next redraw,
     * which also moves the counters.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // A new Random each draw; it is used only when a background or adsA needs choosing.
        Random rand = new Random();
        sb = new StringBuilder();

        // Sizes follow the width. Example for a 1080 x 1920 canvas: buttonSize 180, paddingDelta
        // 27 and buttonStartSize 1080 - 360 - 108 = 612, so the start button is 612 x 204.
        canvX = canvas.getWidth();
        canvY = canvas.getHeight();
        buttonSize = canvX / 6;
        paddingDelta = canvX / 40;
        buttonStartSize = canvX - buttonSize * 2 - paddingDelta * 4;

        // Counts this view as one more opening, once per instance, and stores it with apply.
        if (firstEntry) {
            openVal++;
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("OPENVAL", openVal).apply();
            firstEntry = false;
        }

        // Example: the fourth view instance to draw reaches openVal 4 and shows the like button;
        // nothing sets isLikeVisible back to false.
        if (openVal >= 4) {
            isLikeVisible = true;
        }

        // The listener is asked to show the banner on every draw in either mode.
        if(action == 0)
            myAdListener.showBannerAd();
        if(action == 1)
            myAdListener.showBannerAd();

        if (action == 0) {
            // Home bitmaps are decoded and scaled once per load; buttonsStartRecycle clears
            // isHomeLoaded so the next home draw repeats this.
            if (!isHomeLoaded) {
                bitmap_fon = BitmapFactory.decodeResource(getResources(), R.drawable.fon_home);
                bitmap_soundOn = BitmapFactory.decodeResource(getResources(), R.drawable.sound_on);
                bitmap_soundOff = BitmapFactory.decodeResource(getResources(), R.drawable.sound_off);
                bitmap_vibrateOn = BitmapFactory.decodeResource(getResources(), R.drawable.vibrate_on);
                bitmap_vibrateOff = BitmapFactory.decodeResource(getResources(), R.drawable.vibrate_off);
                bitmap_start = BitmapFactory.decodeResource(getResources(), R.drawable.start);
                bitmap_like = BitmapFactory.decodeResource(getResources(), R.drawable.like);
                bitmap_privacy = BitmapFactory.decodeResource(getResources(), R.drawable.privacy);

                // Toggle, like and privacy buttons become squares of buttonSize, start is
                // buttonStartSize wide and a third as tall, and the background fills the canvas.
                // Sizes come from the current draw, so a later size change shows only after the
                // next reload.
                bitmap_soundOn = Bitmap.createScaledBitmap(bitmap_soundOn, (int) buttonSize, (int) buttonSize, true);
                bitmap_soundOff = Bitmap.createScaledBitmap(bitmap_soundOff, (int) buttonSize, (int) buttonSize, true);
                bitmap_vibrateOn = Bitmap.createScaledBitmap(bitmap_vibrateOn, (int) buttonSize, (int) buttonSize, true);
                bitmap_vibrateOff = Bitmap.createScaledBitmap(bitmap_vibrateOff, (int) buttonSize, (int) buttonSize, true);
                bitmap_start = Bitmap.createScaledBitmap(bitmap_start, (int) buttonStartSize, (int) buttonStartSize / 3, true);
                bitmap_like = Bitmap.createScaledBitmap(bitmap_like, (int) buttonSize, (int) buttonSize, true);
                bitmap_privacy = Bitmap.createScaledBitmap(bitmap_privacy, (int) buttonSize, (int) buttonSize, true);
                bitmap_fon = Bitmap.createScaledBitmap(bitmap_fon, (int) canvX, (int) canvY, true);

                isHomeLoaded = true;
            }

            // Drawn first so the buttons sit on top.
            canvas.drawBitmap(bitmap_fon, 0, 0, null);

            // Right column, top slot: the sound toggle, its image picked by the current setting.
            if (music)
                canvas.drawBitmap(bitmap_soundOn, canvX - buttonSize - paddingDelta, paddingDelta, null);
            if (!music)
                canvas.drawBitmap(bitmap_soundOff, canvX - buttonSize - paddingDelta, paddingDelta, null);
            // Second slot at y = buttonSize + 2 * paddingDelta, e.g. 180 + 54 = 234 on a 1080-wide
            // canvas.
            if (vibrate)
                canvas.drawBitmap(bitmap_vibrateOn, canvX - buttonSize - paddingDelta, buttonSize + paddingDelta + paddingDelta, null);
            if (!vibrate)
                canvas.drawBitmap(bitmap_vibrateOff, canvX - buttonSize - paddingDelta, buttonSize + paddingDelta + paddingDelta, null);
            // Third slot at y = 3 * paddingDelta + 2 * buttonSize, e.g. 81 + 360 = 441; drawn only
            // once openVal has reached 4.
            if (isLikeVisible)
                canvas.drawBitmap(bitmap_like, canvX - buttonSize - paddingDelta, paddingDelta + buttonSize + paddingDelta + buttonSize + paddingDelta, null);
            // Privacy button in the top-left corner, at paddingDelta on both axes.
            canvas.drawBitmap(bitmap_privacy, paddingDelta, paddingDelta, null);
            // Centred: for 1080 x 1920 the start image spans x 234 to 846 and y 858 to 1062, the
            // same box the touch handler tests.
            canvas.drawBitmap(bitmap_start, canvX / 2 - buttonStartSize / 2, canvY / 2 - buttonStartSize / 3 / 2, null);
        }

        // Item mode draws the chosen background, the current screen's idle or pressed image, two
        // arrows and the exit button.
        if (action == 1) {
            // Shared item-mode assets are decoded and scaled once. Nothing here clears
            // isItemModeLoaded, so they stay loaded after returning home. The loop clears every
            // loaded-screen flag and leaves i at 42.
            if (!isItemModeLoaded) {
                bitmap_left = BitmapFactory.decodeResource(getResources(), R.drawable.left);
                bitmap_right = BitmapFactory.decodeResource(getResources(), R.drawable.right);
                bitmap_exit = BitmapFactory.decodeResource(getResources(), R.drawable.exit);

                bitmap_fon_1 = BitmapFactory.decodeResource(getResources(), R.drawable.fon_1);
                bitmap_fon_2 = BitmapFactory.decodeResource(getResources(), R.drawable.fon_2);
                bitmap_fon_3 = BitmapFactory.decodeResource(getResources(), R.drawable.fon_3);
                bitmap_fon_home = BitmapFactory.decodeResource(getResources(), R.drawable.fon_home);


                // Arrows are W/16 wide and W/8 tall, e.g. 67 x 135 on a 1080-wide canvas; exit
                // matches the home buttons.
                bitmap_left = Bitmap.createScaledBitmap(bitmap_left, (int) (canvX / 16), (int) (canvX / 8), true);
                bitmap_right = Bitmap.createScaledBitmap(bitmap_right, (int) (canvX / 16), (int) (canvX / 8), true);
                bitmap_exit = Bitmap.createScaledBitmap(bitmap_exit, (int) buttonSize, (int) buttonSize, true);

                bitmap_fon_home = Bitmap.createScaledBitmap(bitmap_fon_home, (int) canvX, (int) canvY, true);
                // Backgrounds are scaled to the full canvas once, like the home background.
                bitmap_fon_1 = Bitmap.createScaledBitmap(bitmap_fon_1, (int) canvX, (int) canvY, true);
                bitmap_fon_2 = Bitmap.createScaledBitmap(bitmap_fon_2, (int) canvX, (int) canvY, true);
                bitmap_fon_3 = Bitmap.createScaledBitmap(bitmap_fon_3, (int) canvX, (int) canvY, true);

                i = 0;
                isNewScreen = false;

                while (i <= 41) {
                    isItem[i++] = false;
                }

                isItemModeLoaded = true;
            }

            // isScreenLoaded is cleared on every arrow tap, ad dismissal and finger lift, so this
            // step reruns then. It decodes only when the screen is not yet loaded, but it always
            // restarts elapsedTime.
            if (!isScreenLoaded) {
                // Decodes the current screen's pair only if isItem says it is not already in
                // memory; exactly one of the 42 branches matches a screen from 1 to 42.
                if (!isItem[screen - 1]) {

                    if (screen == 1) {
                        bitmap_item1_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_1_1);
                        bitmap_item1_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_1_2);
                    }

                    if (screen == 2) {
                        bitmap_item2_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_2_1);
                        bitmap_item2_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_2_2);
                    }

                    if (screen == 3) {
                        bitmap_item3_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_3_1);
                        bitmap_item3_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_3_2);
                    }

                    if (screen == 4) {
                        bitmap_item4_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_4_1);
                        bitmap_item4_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_4_2);
                    }

                    if (screen == 5) {
                        bitmap_item5_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_5_1);
                        bitmap_item5_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_5_2);
                    }

                    if (screen == 6) {
                        bitmap_item6_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_6_1);
                        bitmap_item6_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_6_2);
                    }

                    if (screen == 7) {
                        bitmap_item7_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_7_1);
                        bitmap_item7_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_7_2);
                    }

                    if (screen == 8) {
                        bitmap_item8_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_8_1);
                        bitmap_item8_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_8_2);
                    }

                    if (screen == 9) {
                        bitmap_item9_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_9_1);
                        bitmap_item9_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_9_2);
                    }

                    if (screen == 10) {
                        bitmap_item10_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_10_1);
                        bitmap_item10_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_10_2);
                    }

                    if (screen == 11) {
                        bitmap_item11_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_11_1);
                        bitmap_item11_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_11_2);
                    }

                    if (screen == 12) {
                        bitmap_item12_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_12_1);
                        bitmap_item12_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_12_2);
                    }

                    if (screen == 13) {
                        bitmap_item13_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_13_1);
                        bitmap_item13_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_13_2);
                    }

                    if (screen == 14) {
                        bitmap_item14_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_14_1);
                        bitmap_item14_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_14_2);
                    }

                    if (screen == 15) {
                        bitmap_item15_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_15_1);
                        bitmap_item15_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_15_2);
                    }

                    if (screen == 16) {
                        bitmap_item16_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_16_1);
                        bitmap_item16_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_16_2);
                    }

                    if (screen == 17) {
                        bitmap_item17_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_17_1);
                        bitmap_item17_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_17_2);
                    }

                    if (screen == 18) {
                        bitmap_item18_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_18_1);
                        bitmap_item18_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_18_2);
                    }

                    if (screen == 19) {
                        bitmap_item19_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_19_1);
                        bitmap_item19_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_19_2);
                    }

                    if (screen == 20) {
                        bitmap_item20_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_20_1);
                        bitmap_item20_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_20_2);
                    }

                    if (screen == 21) {
                        bitmap_item21_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_21_1);
                        bitmap_item21_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_21_2);
                    }

                    if (screen == 22) {
                        bitmap_item22_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_22_1);
                        bitmap_item22_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_22_2);
                    }

                    if (screen == 23) {
                        bitmap_item23_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_23_1);
                        bitmap_item23_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_23_2);
                    }

                    if (screen == 24) {
                        bitmap_item24_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_24_1);
                        bitmap_item24_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_24_2);
                    }

                    if (screen == 25) {
                        bitmap_item25_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_25_1);
                        bitmap_item25_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_25_2);
                    }

                    if (screen == 26) {
                        bitmap_item26_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_26_1);
                        bitmap_item26_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_26_2);
                    }

                    if (screen == 27) {
                        bitmap_item27_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_27_1);
                        bitmap_item27_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_27_2);
                    }

                    if (screen == 28) {
                        bitmap_item28_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_28_1);
                        bitmap_item28_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_28_2);
                    }

                    if (screen == 29) {
                        bitmap_item29_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_29_1);
                        bitmap_item29_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_29_2);
                    }

                    if (screen == 30) {
                        bitmap_item30_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_30_1);
                        bitmap_item30_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_30_2);
                    }

                    if (screen == 31) {
                        bitmap_item31_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_31_1);
                        bitmap_item31_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_31_2);
                    }

                    if (screen == 32) {
                        bitmap_item32_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_32_1);
                        bitmap_item32_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_32_2);
                    }

                    if (screen == 33) {
                        bitmap_item33_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_33_1);
                        bitmap_item33_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_33_2);
                    }

                    if (screen == 34) {
                        bitmap_item34_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_34_1);
                        bitmap_item34_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_34_2);
                    }

                    if (screen == 35) {
                        bitmap_item35_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_35_1);
                        bitmap_item35_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_35_2);
                    }

                    if (screen == 36) {
                        bitmap_item36_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_36_1);
                        bitmap_item36_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_36_2);
                    }

                    if (screen == 37) {
                        bitmap_item37_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_37_1);
                        bitmap_item37_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_37_2);
                    }

                    if (screen == 38) {
                        bitmap_item38_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_38_1);
                        bitmap_item38_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_38_2);
                    }

                    if (screen == 39) {
                        bitmap_item39_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_39_1);
                        bitmap_item39_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_39_2);
                    }

                    if (screen == 40) {
                        bitmap_item40_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_40_1);
                        bitmap_item40_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_40_2);
                    }

                    if (screen == 41) {
                        bitmap_item41_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_41_1);
                        bitmap_item41_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_41_2);
                    }

                    if (screen == 42) {
                        bitmap_item42_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_42_1);
                        bitmap_item42_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_42_2);
                    }

                    // Marking the screen loaded and new lets the draw below release the previous
                    // screen's pair.
                    isItem[screen - 1] = true;
                    isNewScreen = true;
                }

                isScreenLoaded = true;
                elapsedTime = 0;
            }


            // Picks the idle image of the current screen; for a screen in range exactly one branch
            // assigns.
            if (!isAction) {
                if (screen == 1)
                    bitmap_item = bitmap_item1_1;
                if (screen == 2)
                    bitmap_item = bitmap_item2_1;
                if (screen == 3)
                    bitmap_item = bitmap_item3_1;
                if (screen == 4)
                    bitmap_item = bitmap_item4_1;
                if (screen == 5)
                    bitmap_item = bitmap_item5_1;
                if (screen == 6)
                    bitmap_item = bitmap_item6_1;
                if (screen == 7)
                    bitmap_item = bitmap_item7_1;
                if (screen == 8)
                    bitmap_item = bitmap_item8_1;
                if (screen == 9)
                    bitmap_item = bitmap_item9_1;
                if (screen == 10)
                    bitmap_item = bitmap_item10_1;
                if (screen == 11)
                    bitmap_item = bitmap_item11_1;
                if (screen == 12)
                    bitmap_item = bitmap_item12_1;
                if (screen == 13)
                    bitmap_item = bitmap_item13_1;
                if (screen == 14)
                    bitmap_item = bitmap_item14_1;
                if (screen == 15)
                    bitmap_item = bitmap_item15_1;
                if (screen == 16)
                    bitmap_item = bitmap_item16_1;
                if (screen == 17)
                    bitmap_item = bitmap_item17_1;
                if (screen == 18)
                    bitmap_item = bitmap_item18_1;
                if (screen == 19)
                    bitmap_item = bitmap_item19_1;
                if (screen == 20)
                    bitmap_item = bitmap_item20_1;
                if (screen == 21)
                    bitmap_item = bitmap_item21_1;
                if (screen == 22)
                    bitmap_item = bitmap_item22_1;
                if (screen == 23)
                    bitmap_item = bitmap_item23_1;
                if (screen == 24)
                    bitmap_item = bitmap_item24_1;
                if (screen == 25)
                    bitmap_item = bitmap_item25_1;
                if (screen == 26)
                    bitmap_item = bitmap_item26_1;
                if (screen == 27)
                    bitmap_item = bitmap_item27_1;
                if (screen == 28)
                    bitmap_item = bitmap_item28_1;
                if (screen == 29)
                    bitmap_item = bitmap_item29_1;
                if (screen == 30)
                    bitmap_item = bitmap_item30_1;
                if (screen == 31)
                    bitmap_item = bitmap_item31_1;
                if (screen == 32)
                    bitmap_item = bitmap_item32_1;
                if (screen == 33)
                    bitmap_item = bitmap_item33_1;
                if (screen == 34)
                    bitmap_item = bitmap_item34_1;
                if (screen == 35)
                    bitmap_item = bitmap_item35_1;
                if (screen == 36)
                    bitmap_item = bitmap_item36_1;
                if (screen == 37)
                    bitmap_item = bitmap_item37_1;
                if (screen == 38)
                    bitmap_item = bitmap_item38_1;
                if (screen == 39)
                    bitmap_item = bitmap_item39_1;
                if (screen == 40)
                    bitmap_item = bitmap_item40_1;
                if (screen == 41)
                    bitmap_item = bitmap_item41_1;
                if (screen == 42)
                    bitmap_item = bitmap_item42_1;
            }


            // Picks the pressed image, then vibrates once per press when vibration is on;
            // isVibrate stays set until a finger lifts.
            if (isAction) {
                if (screen == 1)
                    bitmap_item = bitmap_item1_2;
                if (screen == 2)
                    bitmap_item = bitmap_item2_2;
                if (screen == 3)
                    bitmap_item = bitmap_item3_2;
                if (screen == 4)
                    bitmap_item = bitmap_item4_2;
                if (screen == 5)
                    bitmap_item = bitmap_item5_2;
                if (screen == 6)
                    bitmap_item = bitmap_item6_2;
                if (screen == 7)
                    bitmap_item = bitmap_item7_2;
                if (screen == 8)
                    bitmap_item = bitmap_item8_2;
                if (screen == 9)
                    bitmap_item = bitmap_item9_2;
                if (screen == 10)
                    bitmap_item = bitmap_item10_2;
                if (screen == 11)
                    bitmap_item = bitmap_item11_2;
                if (screen == 12)
                    bitmap_item = bitmap_item12_2;
                if (screen == 13)
                    bitmap_item = bitmap_item13_2;
                if (screen == 14)
                    bitmap_item = bitmap_item14_2;
                if (screen == 15)
                    bitmap_item = bitmap_item15_2;
                if (screen == 16)
                    bitmap_item = bitmap_item16_2;
                if (screen == 17)
                    bitmap_item = bitmap_item17_2;
                if (screen == 18)
                    bitmap_item = bitmap_item18_2;
                if (screen == 19)
                    bitmap_item = bitmap_item19_2;
                if (screen == 20)
                    bitmap_item = bitmap_item20_2;
                if (screen == 21)
                    bitmap_item = bitmap_item21_2;
                if (screen == 22)
                    bitmap_item = bitmap_item22_2;
                if (screen == 23)
                    bitmap_item = bitmap_item23_2;
                if (screen == 24)
                    bitmap_item = bitmap_item24_2;
                if (screen == 25)
                    bitmap_item = bitmap_item25_2;
                if (screen == 26)
                    bitmap_item = bitmap_item26_2;
                if (screen == 27)
                    bitmap_item = bitmap_item27_2;
                if (screen == 28)
                    bitmap_item = bitmap_item28_2;
                if (screen == 29)
                    bitmap_item = bitmap_item29_2;
                if (screen == 30)
                    bitmap_item = bitmap_item30_2;
                if (screen == 31)
                    bitmap_item = bitmap_item31_2;
                if (screen == 32)
                    bitmap_item = bitmap_item32_2;
                if (screen == 33)
                    bitmap_item = bitmap_item33_2;
                if (screen == 34)
                    bitmap_item = bitmap_item34_2;
                if (screen == 35)
                    bitmap_item = bitmap_item35_2;
                if (screen == 36)
                    bitmap_item = bitmap_item36_2;
                if (screen == 37)
                    bitmap_item = bitmap_item37_2;
                if (screen == 38)
                    bitmap_item = bitmap_item38_2;
                if (screen == 39)
                    bitmap_item = bitmap_item39_2;
                if (screen == 40)
                    bitmap_item = bitmap_item40_2;
                if (screen == 41)
                    bitmap_item = bitmap_item41_2;
                if (screen == 42)
                    bitmap_item = bitmap_item42_2;

                    // Runs for any screen: the preceding if has no braces, so only the assignment
                    // belongs to it.
                    if(!isVibrate) {
                        if (vibrate) {
                            v.vibrate(100);
                        }

                        isVibrate = true;
                    }

            }

            // Rolls the next arrow-tap threshold after an ad dismissal: nextInt(2) gives 0 or 1,
            // so adsA becomes 2 or 3.
            if(!isAds){
                adsA = rand.nextInt(2)+2;
                isAds = true;
            }

            // A new scaled copy is made on every draw; the per-screen fields keep their decoded
            // originals, and those are what itemsRecycle releases.
            bitmap_item = Bitmap. createScaledBitmap (bitmap_item,(int)canvX,(int)canvY, true);

            // nextInt(3) + 1 yields 1, 2 or 3, chosen once per screen until an arrow or exit tap
            // clears randomFon.
            if(!randomFon) {
                fon_scr = rand.nextInt(3)+1;
                randomFon = true;
            }

            // Exactly one of these draws runs, since fon_scr is 1 to 3 once randomFon has been
            // set.
            if(fon_scr == 1)
                canvas.drawBitmap(bitmap_fon_1, 0, 0, null);
            if(fon_scr == 2)
                canvas.drawBitmap(bitmap_fon_2, 0, 0, null);
            if(fon_scr == 3)
                canvas.drawBitmap(bitmap_fon_3, 0, 0, null);

            // Releases the previous screen only once the new screen has been decoded and only if
            // its pair is still loaded; when lastscreen equals screen, as on first entry, nothing
            // is released and isNewScreen stays set until the next arrow tap.
            if(isNewScreen) {
                if (lastscreen != screen && isItem[lastscreen - 1]) {
                    itemsRecycle();
                    isNewScreen = false;
                }
            }

            // The released pair belongs to lastscreen, never to the current screen, so the image
            // drawn here was scaled from bitmaps still in memory.
            canvas.drawBitmap(bitmap_item,0,0,null);

            // Left arrow at x = W/30, vertically centred: its top is H/2 - W/16 and it is W/8
            // tall. Example: 1080 x 1920 puts it at x 36, y 892.5.
            canvas.drawBitmap(bitmap_left, canvX / 30, canvY / 2 - canvX / 16, null);
            // Right arrow mirrored at x = W - W/30 - W/16, e.g. 1080 - 36 - 67.5 = 976.5.
            canvas.drawBitmap(bitmap_right, canvX - canvX / 30 - canvX / 16, canvY / 2 - canvX / 16, null);
            // Exit uses the same top-right slot as the home sound toggle.
            canvas.drawBitmap(bitmap_exit, canvX - buttonSize - paddingDelta, paddingDelta, null);

        }

        // Each draw schedules one invalidate 2 ms later on a new Handler; the callback also
        // advances elapsedTime, allPlayedTime and musicHandler by speedHandler, which is how the
        // debounce and press delays measure time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                postInvalidate();
                elapsedTime += speedHandler;
                allPlayedTime += speedHandler;
                musicHandler += speedHandler;

            }
        }, speedHandler);
    }

    /**
     * Only ACTION_DOWN hit-tests buttons; lifting any finger ends the pressed state and stops the
     * item sound.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masked action of the event; it shadows the mode field, which is why the mode is read as
        // this.action.
        final int action = ev.getActionMasked();
        final int actionIndex = ev.getActionIndex();

        switch (action) {

            case MotionEvent.ACTION_DOWN:

                // Only pointer 0 is used for hit tests.
                touchX = ev.getX(0);
                touchY = ev.getY(0);

                // Home checks run first; each is a separate if, so one tap is tested against every
                // box.
                if (this.action == 0) {
                    isNewScreen = false;

                    // Hit box of the centred start button, the same rectangle onDraw draws it in.
                    if (touchX >= canvX / 2 - buttonStartSize / 2 && touchX <= canvX / 2 + buttonStartSize / 2 &&
                            touchY >= canvY / 2 - buttonStartSize / 3 / 2 && touchY <= canvY / 2 + buttonStartSize / 3 / 2) {

                        // The home bitmaps are released whether or not the ad shows. Home reloads
                        // them later because isHomeLoaded is cleared.
                        buttonsStartRecycle();

                        // With an ad ready, the mode flips only when the ad is dismissed.
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show((Activity) getContext());
                            isVibrate = false;
                            allPlayedTime=0;
                        } else {
                            // Entering item mode now means the item-mode checks below also run for
                            // this same tap; allPlayedTime at 0 keeps the item press from firing,
                            // and the start box reaches neither arrow nor the exit box.
                            this.action = 1;
                            isVibrate = false;
                            allPlayedTime=0;
                            clickSound();
                        }
                    }

                    // Privacy button box in the top-left; the left edge test is strict, so x
                    // exactly at paddingDelta misses.
                    if (touchX > paddingDelta && touchX <= paddingDelta + buttonSize && touchY >= paddingDelta && touchY <= paddingDelta + buttonSize) {
                        clickSound();
                        // Any exception from opening the page is caught inside the helper.
                        openUrlViaChromeBrowser("https://privacy-policy.example/document");
                    }

                    // Sound toggle. The branch that matches resets musicHandler to 0, which makes
                    // the opposite branch's musicHandler >= 50 check fail in this same event;
                    // without the reset one tap would switch sound off and back on. Turning sound
                    // off plays no click.
                    if (music && musicHandler >= 50 && touchX > canvX - buttonSize - paddingDelta && touchX <= canvX - paddingDelta &&
                            touchY >= paddingDelta && touchY <= paddingDelta + buttonSize) {
                        music = false;
                        musicHandler = 0;
                        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                        preferences.edit().putBoolean("MUSIC", false).apply();
                    }

                    // Turning sound on sets music first, so the click below is heard.
                    if (!music && musicHandler >= 50 && touchX > canvX - buttonSize - paddingDelta && touchX <= canvX - paddingDelta &&
                            touchY >= paddingDelta && touchY <= paddingDelta + buttonSize) {
                        music = true;
                        musicHandler = 0;
                        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                        preferences.edit().putBoolean("MUSIC", true).apply();

                        clickSound();
                    }

                    // Vibration toggle one slot below, with the same reset of musicHandler keeping
                    // the second branch from undoing the first. The click plays only if sound is
                    // on.
                    if (vibrate && musicHandler >= 50 && touchX > canvX - buttonSize - paddingDelta && touchX <= canvX - paddingDelta &&
                            touchY >= paddingDelta + buttonSize + paddingDelta && touchY <= paddingDelta + buttonSize + paddingDelta + buttonSize) {
                        vibrate = false;
                        musicHandler = 0;
                        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                        preferences.edit().putBoolean("VIBRATE", false).apply();

                        clickSound();
                    }

                    if (!vibrate && musicHandler >= 50 && touchX > canvX - buttonSize - paddingDelta && touchX <= canvX - paddingDelta &&
                            touchY >= paddingDelta + buttonSize + paddingDelta && touchY <= paddingDelta + buttonSize + paddingDelta + buttonSize) {
                        vibrate = true;
                        musicHandler = 0;
                        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                        preferences.edit().putBoolean("VIBRATE", true).apply();

                        clickSound();
                    }

                    // The like box is tested only while the button is drawn.
                    if (isLikeVisible) {
                        if (touchX > canvX - buttonSize - paddingDelta && touchX <= canvX - paddingDelta &&
                                touchY >= paddingDelta + buttonSize + paddingDelta + buttonSize + paddingDelta
                                && touchY <= paddingDelta + buttonSize + paddingDelta + buttonSize + paddingDelta + buttonSize) {

                            clickSound();

                            // Opens the store app's page for this package; if no app handles the
                            // market scheme, ActivityNotFoundException leads to the store's web
                            // page instead.
                            try {
                                getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    }
                }

                // Also runs right after a start tap that switched the mode above in this same
                // event.
                if (this.action == 1) {
                    // Left arrow box: x from 0 to W/16 + W/30, y within W/16 of the centre, e.g. x
                    // 0 to 103.5 and y 892.5 to 1027.5 on 1080 x 1920. Taps within 5 redraw
                    // callbacks of the last arrow or toggle tap are ignored.
                    if (touchX >= 0 && musicHandler >= 10 && touchX <= canvX / 16 + canvX / 30 && touchY >= canvY / 2 - canvX / 16 && touchY <= canvY / 2 + canvX / 16) {
                        right = false;

                        // Each arrow tap counts towards adsA. Example: with adsA 5 at start, the
                        // fifth tap shows the ad if it is loaded; if not, every later tap tries
                        // again.
                        adsCount++;
                        // Records the screen being left so onDraw can release it after the next
                        // one loads; clearing isNewScreen and randomFon forces a fresh release
                        // check and background.
                        lastscreen = screen;
                        isNewScreen = false;
                        randomFon = false;
                        musicHandler = 0;
                        // When the ad is shown the screen stays as is; the dismissal callback
                        // moves it using right.
                        if (adsCount >= adsA && mInterstitialAd2 != null) {
                            mInterstitialAd2.show((Activity) getContext());

                            clickSound();
                            isScreenLoaded = false;
                            isAction = false;
                        } else {
                            // Wraps: 1 goes to 42, anything else moves down one.
                            if (screen == 1) {
                                screen = 42;
                            } else {
                                screen -= 1;
                            }

                            clickSound();
                            isScreenLoaded = false;
                            isAction = false;
                        }
                    }

                    // Right arrow box: x from W - W/30 - W/16 to W, e.g. 976.5 to 1080, in the
                    // same rows as the left arrow; the rest mirrors the left arrow with right set.
                    if (touchX >= canvX - canvX / 30 - canvX / 16 && musicHandler >= 10 && touchX <= canvX && touchY >= canvY / 2 - canvX / 16 && touchY <= canvY / 2 + canvX / 16) {
                        right = true;

                        adsCount++;
                        lastscreen = screen;
                        isNewScreen = false;
                        randomFon = false;
                        musicHandler = 0;
                        // As with the left arrow, a shown ad defers the move to the dismissal
                        // callback.
                        if (adsCount >= adsA && mInterstitialAd2 != null) {
                            mInterstitialAd2.show((Activity) getContext());

                            clickSound();
                            isScreenLoaded = false;
                            isAction = false;
                        } else {
                            // Wraps: 42 goes to 1, anything else moves up one.
                            if (screen == 42) {
                                screen = 1;
                            } else {
                                screen += 1;
                            }

                            clickSound();
                            isScreenLoaded = false;
                            isAction = false;
                        }
                    }

                    // Item press: needs allPlayedTime at 4 or more since entry, no press already
                    // active, and a tap in the centre area, x within W/3 of the middle and y at
                    // least H/16 from top and bottom. Example, 1080 x 1920: x 180 to 900, y 120 to
                    // 1800.
                    if (allPlayedTime >= 4 && !isAction) {
                        if (touchX >= canvX / 2 - canvX / 3 && touchX <= canvX / 2 + canvX / 3 && touchY <= canvY - canvY / 16 && touchY >= canvY / 16) {
                            if (music) {
                                // Loop -1 repeats the sound until stopped; soundStop keeps the
                                // stream ID of the second call, the one the finger-lift handlers
                                // stop.
                                sp.play(sound[screen - 1], 1F, 1F, 1, -1, 1F);
                                soundStop = sp.play(sound[screen - 1], 1F, 1F, 1, -1, 1F);
                            }
                            elapsedTime = 0;
                            // Switches the next draw to the pressed image and restarts
                            // elapsedTime.
                            isAction = true;
                        }
                    }

                    // Exit box, the same top-right rectangle as the exit image. With an ad ready,
                    // the dismissal callback returns home; otherwise home is set now.
                    if (touchX > canvX - buttonSize - paddingDelta && touchX <= canvX - paddingDelta && touchY >= paddingDelta && touchY <= paddingDelta + buttonSize) {
                        randomFon = false;

                        if (mInterstitialAd != null) {
                            mInterstitialAd.show((Activity) getContext());
                        } else {
                            this.action = 0;

                            clickSound();
                        }
                    }
                }

                // Redraws at once rather than waiting for the scheduled callback.
                postInvalidate();

                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                // A second finger coming down only triggers a redraw.
                if (actionIndex == 1) {
                    postInvalidate();
                }
                break;

            case MotionEvent.ACTION_UP:

                // The last finger lifted: clears the per-press flags, stops the item stream and
                // falls through to the shared reset below.
                postInvalidate();
                isSoundPlayed = false;
                isPlayed1 = false;
                isPlayed2 = false;
                isVibrate = false;

                sp.stop(soundStop);
                // falls through: releasing the last pointer also resets the item state
            case MotionEvent.ACTION_POINTER_UP:

                // isAction false returns the screen to its first image. isScreenLoaded false makes
                // the next draw rerun the load step, which resets elapsedTime.
                isAction = false;
                elapsedTime = 0;
                isSoundPlayed = false;
                isPlayed1 = false;
                isPlayed2 = false;
                isVibrate = false;

                // Stops the item stream whenever any finger lifts, including a finger other than
                // the one that pressed.
                sp.stop(soundStop);
                isScreenLoaded = false;

                postInvalidate();
        }

        // Returning true for every event, ACTION_DOWN included, keeps this view receiving the rest
        // of each gesture.
        return true;
    }

    /**
     * Opens url in a browser activity: it resolves the activities that handle a view intent,
     * prefers a package with the listed name or containing browser, else the first resolved one,
     * pins the intent to it and starts it. A null or empty url does nothing.
     */
    private void openUrlViaChromeBrowser(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent openLink = new Intent(Intent.ACTION_VIEW);
                openLink.setData(Uri.parse(url));

                List<ResolveInfo> activities;

                // From API 23, MATCH_ALL turns off the platform's filtering of the results; older
                // versions pass no flags.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activities = getContext()
                            .getPackageManager()
                            .queryIntentActivities(openLink, PackageManager.MATCH_ALL);
                } else {
                    activities = getContext()
                            .getPackageManager()
                            .queryIntentActivities(openLink,0);
                }

                List<String> packageNames = new ArrayList<>();
                String chromePackageName = "";
                // The loop keeps the last match in list order, so if several packages match, the
                // later one wins. The name test lowercases the package name, so browser in any
                // case matches.
                for (ResolveInfo info : activities) {
                    String packageName = info.activityInfo.packageName;
                    packageNames.add(packageName);
                    if (packageName.equals("com.android.chrome") || packageName.toLowerCase().contains("browser")) {
                        // mark this specific package
                        chromePackageName = packageName;
                    }
                }

                // Without a match, the first resolved activity's package is used.
                if (TextUtils.isEmpty(chromePackageName) && !packageNames.isEmpty()) {
                    chromePackageName = packageNames.get(0);
                }
                openLink.setPackage(chromePackageName);

                // Failures such as no activity handling the intent end in the catch block, which
                // only prints the stack trace.
                getContext().startActivity(openLink);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays the click once, loop 0, and only when sound is on.
     */
    private void clickSound(){
        if (music)
            sp.play(sound_click, 1f, 1f, 1, 0, 1f);
    }

    /**
     * Releases the home-screen bitmaps before leaving home. Clearing isHomeLoaded makes the next
     * draw in mode 0 decode them again, including draws that still happen in mode 0 while an ad
     * is up.
     */
    private void buttonsStartRecycle(){
        isHomeLoaded = false;
        bitmap_fon.recycle();
        bitmap_like.recycle();
        bitmap_start.recycle();
        bitmap_soundOn.recycle();
        bitmap_soundOff.recycle();
        bitmap_vibrateOn.recycle();
        bitmap_vibrateOff.recycle();
    }

    /**
     * Releases both bitmaps of lastscreen and clears its isItem flag so a later visit decodes them
     * again. The caller checks isItem first, so the pair is loaded when this runs; exactly one
     * branch matches a lastscreen of 1 to 42.
     */
    private void itemsRecycle(){
        if(lastscreen == 1) {
            bitmap_item1_1.recycle();
            bitmap_item1_2.recycle();
        }
        if(lastscreen == 2) {
            bitmap_item2_1.recycle();
            bitmap_item2_2.recycle();
        }
        if(lastscreen == 3) {
            bitmap_item3_1.recycle();
            bitmap_item3_2.recycle();
        }
        if(lastscreen == 4) {
            bitmap_item4_1.recycle();
            bitmap_item4_2.recycle();
        }
        if(lastscreen == 5) {
            bitmap_item5_1.recycle();
            bitmap_item5_2.recycle();
        }
        if(lastscreen == 6) {
            bitmap_item6_1.recycle();
            bitmap_item6_2.recycle();
        }
        if(lastscreen == 7) {
            bitmap_item7_1.recycle();
            bitmap_item7_2.recycle();
        }
        if(lastscreen == 8) {
            bitmap_item8_1.recycle();
            bitmap_item8_2.recycle();
        }
        if(lastscreen == 9) {
            bitmap_item9_1.recycle();
            bitmap_item9_2.recycle();
        }
        if(lastscreen == 10) {
            bitmap_item10_1.recycle();
            bitmap_item10_2.recycle();
        }
        if(lastscreen == 11) {
            bitmap_item11_1.recycle();
            bitmap_item11_2.recycle();
        }
        if(lastscreen == 12) {
            bitmap_item12_1.recycle();
            bitmap_item12_2.recycle();
        }
        if(lastscreen == 13) {
            bitmap_item13_1.recycle();
            bitmap_item13_2.recycle();
        }
        if(lastscreen == 14) {
            bitmap_item14_1.recycle();
            bitmap_item14_2.recycle();
        }
        if(lastscreen == 15) {
            bitmap_item15_1.recycle();
            bitmap_item15_2.recycle();
        }
        if(lastscreen == 16) {
            bitmap_item16_1.recycle();
            bitmap_item16_2.recycle();
        }
        if(lastscreen == 17) {
            bitmap_item17_1.recycle();
            bitmap_item17_2.recycle();
        }
        if(lastscreen == 18) {
            bitmap_item18_1.recycle();
            bitmap_item18_2.recycle();
        }
        if(lastscreen == 19) {
            bitmap_item19_1.recycle();
            bitmap_item19_2.recycle();
        }
        if(lastscreen == 20) {
            bitmap_item20_1.recycle();
            bitmap_item20_2.recycle();
        }
        if(lastscreen == 21) {
            bitmap_item21_1.recycle();
            bitmap_item21_2.recycle();
        }
        if(lastscreen == 22) {
            bitmap_item22_1.recycle();
            bitmap_item22_2.recycle();
        }
        if(lastscreen == 23) {
            bitmap_item23_1.recycle();
            bitmap_item23_2.recycle();
        }
        if(lastscreen == 24) {
            bitmap_item24_1.recycle();
            bitmap_item24_2.recycle();
        }
        if(lastscreen == 25) {
            bitmap_item25_1.recycle();
            bitmap_item25_2.recycle();
        }
        if(lastscreen == 26) {
            bitmap_item26_1.recycle();
            bitmap_item26_2.recycle();
        }
        if(lastscreen == 27) {
            bitmap_item27_1.recycle();
            bitmap_item27_2.recycle();
        }
        if(lastscreen == 28) {
            bitmap_item28_1.recycle();
            bitmap_item28_2.recycle();
        }
        if(lastscreen == 29) {
            bitmap_item29_1.recycle();
            bitmap_item29_2.recycle();
        }
        if(lastscreen == 30) {
            bitmap_item30_1.recycle();
            bitmap_item30_2.recycle();
        }
        if(lastscreen == 31) {
            bitmap_item31_1.recycle();
            bitmap_item31_2.recycle();
        }
        if(lastscreen == 32) {
            bitmap_item32_1.recycle();
            bitmap_item32_2.recycle();
        }
        if(lastscreen == 33) {
            bitmap_item33_1.recycle();
            bitmap_item33_2.recycle();
        }
        if(lastscreen == 34) {
            bitmap_item34_1.recycle();
            bitmap_item34_2.recycle();
        }
        if(lastscreen == 35) {
            bitmap_item35_1.recycle();
            bitmap_item35_2.recycle();
        }
        if(lastscreen == 36) {
            bitmap_item36_1.recycle();
            bitmap_item36_2.recycle();
        }
        if(lastscreen == 37) {
            bitmap_item37_1.recycle();
            bitmap_item37_2.recycle();
        }
        if(lastscreen == 38) {
            bitmap_item38_1.recycle();
            bitmap_item38_2.recycle();
        }
        if(lastscreen == 39) {
            bitmap_item39_1.recycle();
            bitmap_item39_2.recycle();
        }
        if(lastscreen == 40) {
            bitmap_item40_1.recycle();
            bitmap_item40_2.recycle();
        }
        if(lastscreen == 41) {
            bitmap_item41_1.recycle();
            bitmap_item41_2.recycle();
        }
        if(lastscreen == 42) {
            bitmap_item42_1.recycle();
            bitmap_item42_2.recycle();
        }

        // Must follow the release: onDraw relies on a false flag to decode this screen again and
        // to skip releasing it twice.
        isItem[lastscreen-1] = false;
    }
}
