// Stand-in for Google's ads SDK (com.google.android.gms.ads), which no registry here serves: the
// listener of an interstitial ad. Since no ad loads here, no ad is ever closed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
