// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): an ad request, and the
// service's error codes.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
}
