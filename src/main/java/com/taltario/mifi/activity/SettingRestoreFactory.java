/*
 * Activity that shows nothing of its own; onCreate only runs the default Activity creation.
 */
package com.taltario.mifi.activity;

import android.app.Activity;
import android.os.Bundle;

/** 恢复出厂设置 **/
public class SettingRestoreFactory extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
