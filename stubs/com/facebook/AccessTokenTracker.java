package com.facebook;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK's token tracker: told of every sign-in and sign-out until stopped. */
public abstract class AccessTokenTracker {
	static final List<AccessTokenTracker> live = new ArrayList<AccessTokenTracker>();

	public AccessTokenTracker() {
		live.add(this);
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	public void stopTracking() {
		live.remove(this);
	}
}
