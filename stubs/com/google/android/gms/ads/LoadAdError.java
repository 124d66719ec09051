// Stand-in for the Google Mobile Ads SDK (not served here): the stand-in ads never fail to load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
