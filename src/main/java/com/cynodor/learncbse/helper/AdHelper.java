/*
 * Creates a new interstitial ad object for the given context, gives it a fixed ad unit ID, keeps
 * it in a field and returns it.
 */
package com.cynodor.learncbse.helper;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class AdHelper {



    private PublisherInterstitialAd mPublisherInterstitialAd;


    public PublisherInterstitialAd getAdPublisher(Context context) {

        mPublisherInterstitialAd = new PublisherInterstitialAd(context);

        mPublisherInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        return mPublisherInterstitialAd;
    }

}
