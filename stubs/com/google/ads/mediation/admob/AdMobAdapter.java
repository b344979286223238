// Stand-in for Google Mobile Ads' AdMob adapter (an ad service), which is not served here. Only its
// class names the extras of a request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
