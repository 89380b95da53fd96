package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ads SDK's interstitial: it never loads, so it is never shown. */
public final class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
