/*
 * Builds the screen in code. A FrameLayout gets DrawView as its first child and a banner AdView as
 * its second, anchored bottom-centre above it. The banner is created hidden and made visible by
 * showBannerAd, and its ad load starts once the layout is set.
 */
package com.dravalix.scarysounds;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements MyAdListener {
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout layout = new FrameLayout(this);
        layout.addView(new DrawView(this));

        // The banner sits at the bottom over DrawView and shows from DrawView's first draw.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // INVISIBLE, not GONE, so the banner is still measured and laid out while hidden.
        adView.setVisibility(View.INVISIBLE);
        layout.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(layout);

        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void showBannerAd() {
        adView.setVisibility(View.VISIBLE);
    }
}
