// Stand-in for the Google Mobile Ads SDK (not served here): the stand-in ads never fail, so no error is made.
package com.google.android.gms.ads;

public class AdError {
}
