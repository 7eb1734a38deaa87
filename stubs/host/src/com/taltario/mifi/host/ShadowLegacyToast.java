/*
 * Part of the Robolectric host, not of the app. Android builds a toast's text view in
 * Toast.makeText for apps that target below API 30, as this one does; Robolectric's own shadow
 * leaves it out, so getView() would be null. This shadow adds the view, as the platform does.
 */
package com.taltario.mifi.host;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowLegacyToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		TextView view = new TextView(context);
		view.setText(text);
		toast.setView(view);
		return toast;
	}

	@Implementation
	protected static Toast makeText(Context context, int resId, int duration) {
		// This uses getString, so a styled string loses its spans; Android's Toast uses getText,
		// which keeps them.
		return makeText(context, context.getResources().getString(resId), duration);
	}
}
