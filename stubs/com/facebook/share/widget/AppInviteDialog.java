package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

/** Stand-in for the Facebook SDK's invite dialog: it takes the content and goes no further. */
public final class AppInviteDialog {
	private static AppInviteContent lastShown;

	private AppInviteDialog() {
	}

	public static boolean canShow() {
		return true;
	}

	public static void show(Activity activity, AppInviteContent content) {
		lastShown = content;
	}

	/** The content last handed to show, or null. */
	public static AppInviteContent getLastShown() {
		return lastShown;
	}
}
