// Stand-in for Google Mobile Ads' banner (an ad service), which is not served here. It keeps the
// request it is given and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest mAdRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        mAdRequest = adRequest;
    }

    public AdRequest getAdRequest() {
        return mAdRequest;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
