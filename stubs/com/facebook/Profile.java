package com.facebook;

/** Stand-in for the Facebook SDK's profile: the signed-in user's name, from the system property "facebook.name". */
public final class Profile {
	static Profile current;

	private final String name;

	Profile(String name) {
		this.name = name;
	}

	public static Profile getCurrentProfile() {
		return current;
	}

	public String getName() {
		return name;
	}
}
