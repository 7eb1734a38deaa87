/*
 * Carries a usage percentage as an int, plus used and left traffic as preformatted strings.
 */
package com.taltario.mifi.activity;

class ViewTrafficData {
	public int mPercent;
	public String mUsedTraffic;
	public String mLeftTraffic;

	public ViewTrafficData(int mPercent, String mUsedTraffic, String mLeftTraffic) {
		this.mPercent = mPercent;
		this.mUsedTraffic = mUsedTraffic;
		this.mLeftTraffic = mLeftTraffic;
	}
}
