package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;

/**
 * Stand-in for the Facebook SDK's login button: a tap signs in when no token is current and
 * signs out when one is.
 */
public class LoginButton extends Button {

	public LoginButton(Context context) {
		super(context);
		init();
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setText(AccessToken.getCurrentAccessToken() == null ? "Entrar con Facebook" : "Salir");
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AccessToken.getCurrentAccessToken() == null) {
					AccessToken.signIn();
				} else {
					AccessToken.signOut();
				}
			}
		});
	}

	/**
	 * Keeps the height of its text: the screens give it half or a third of the screen's height
	 * and place the texts and buttons below it from its centre on, which only fits a button one
	 * line high.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setReadPermissions(String... permissions) {
	}
}
