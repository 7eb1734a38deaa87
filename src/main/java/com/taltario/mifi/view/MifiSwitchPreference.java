/*
 * Extends the platform switch preference so that a code-driven state change runs the change
 * listener, the same as a tap. A flag stops the listener from running again if it sets the state
 * itself.
 */
package com.taltario.mifi.view;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

/**
 * A switch whose setChecked with a new state runs the change listener once, so the settings
 * screens see a refresh from the device the same way as a tap; their isUpdateView / isInit flags
 * then skip that one post. A setChecked made from inside the listener runs it no second time.
 */
public class MifiSwitchPreference extends SwitchPreference {

	private boolean mIsInListener = false;

	public MifiSwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		// The change is measured before super.setChecked, because afterwards both sides would be
		// equal. Setting the same state again runs no listener.
		boolean isChanged = isChecked() != checked;
		super.setChecked(checked);
		if (isChanged) {
			callChangeListener(checked);
		}
	}

	@Override
	protected boolean callChangeListener(Object newValue) {
		// A nested call returns true without running the listener. The finally block clears the
		// flag even if the listener throws.
		if (mIsInListener) {
			return true;
		}
		mIsInListener = true;
		try {
			// setChecked ignores this return value, so a listener that refuses the value does not
			// undo the state already set.
			return super.callChangeListener(newValue);
		} finally {
			mIsInListener = false;
		}
	}
}
