/*
 * Shows a full-screen splash image with the action bar hidden, then after a 3000 ms delayed
 * message opens MifiIndex and finishes itself.
 */
package com.taltario.mifi.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.taltario.mifi.R;
import com.taltario.mifi.utils.Common;

public class Splash extends Activity {
	private ImageView ivSplash = null;
	private Bitmap bmBg = null;
	/**
	 * Only message 0 is handled, and onCreate sends it once.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Intent intent =new Intent(Splash.this,MifiIndex.class);
	            startActivity(intent);
				Splash.this.finish();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		ivSplash = (ImageView) findViewById(R.id.imageView_Splash);
		ActionBar ab = getActionBar();
		if (ab != null) {
			ab.hide();
		}
		if (ivSplash != null) {
			bmBg = Common.getDrawableResource(Splash.this, R.drawable.splash);
			ivSplash.setBackgroundDrawable(new BitmapDrawable(bmBg));
		}
		// The delay is in milliseconds, so the splash stays for three seconds.
		messageHandler.sendEmptyMessageDelayed(0, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen left before the delay ends opens nothing.
		messageHandler.removeMessages(0);
		// Frees the bitmap decoded in onCreate; bmBg stays null when the image view was not found.
		Common.releaseBitmapResource(bmBg);
	}
}
