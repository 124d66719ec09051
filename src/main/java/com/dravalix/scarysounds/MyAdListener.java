package com.dravalix.scarysounds;

/**
 * Implemented by the Activity that hosts DrawView, which calls it on every draw.
 */
public interface MyAdListener {
    void showBannerAd();
}
