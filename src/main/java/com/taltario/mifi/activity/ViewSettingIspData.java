/*
 * Pairs the current ISP string with two parallel arrays of entries and entry values, the shape a
 * list preference takes. The constructor stores the arrays as given.
 */
package com.taltario.mifi.activity;

class ViewSettingIspData {

	// 国家对应运营商
	public String mIsp;

	// 国家运营商列表之Entries
	public CharSequence[] mEntrySequences;

	// 国家运营商列表之EntryValues
	public CharSequence[] mEntryValueSequences;

	public ViewSettingIspData(String mIsp, CharSequence[] mEntrySequences,
			CharSequence[] mEntryValueSequences) {
		this.mIsp = mIsp;
		this.mEntrySequences = mEntrySequences;
		this.mEntryValueSequences = mEntryValueSequences;
	}
}
