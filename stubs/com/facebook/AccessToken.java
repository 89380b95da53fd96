package com.facebook;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's access token: a signed-in user id. The id comes from the
 * system property "facebook.user_id" or is made fresh at each sign-in.
 */
public final class AccessToken {
	private static AccessToken current;

	private final String userId;

	private AccessToken(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	/** Signs in: makes a new token current, with a profile, and tells the live trackers. */
	public static void signIn() {
		String id = System.getProperty("facebook.user_id");
		if (id == null) {
			id = Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
		}
		String name = System.getProperty("facebook.name");
		Profile.current = name == null ? null : new Profile(name);
		setCurrent(new AccessToken(id));
	}

	/** Signs out: no token is current any more; the live trackers are told. */
	public static void signOut() {
		Profile.current = null;
		setCurrent(null);
	}

	private static void setCurrent(AccessToken token) {
		AccessToken old = current;
		current = token;
		for (AccessTokenTracker tracker : new ArrayList<AccessTokenTracker>(AccessTokenTracker.live)) {
			tracker.onCurrentAccessTokenChanged(old, token);
		}
	}
}
