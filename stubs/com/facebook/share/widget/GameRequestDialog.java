package com.facebook.share.widget;

import com.facebook.share.model.GameRequestContent;

/** Stand-in for the Facebook SDK's game request dialog: it takes the content and goes no further. */
public class GameRequestDialog {
	public void show(GameRequestContent content) {
	}
}
