/*
 * Wraps one int, the connected device count, for the index screen.
 */
package com.taltario.mifi.activity;

class ViewIndexData {
	public int mDevicesCount;

	public ViewIndexData(int mDevicesCount) {
		this.mDevicesCount = mDevicesCount;
	}
}
