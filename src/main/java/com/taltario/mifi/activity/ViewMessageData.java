/*
 * Holds one text message's title, date and content as strings set by the constructor.
 */
package com.taltario.mifi.activity;

// 短信
class ViewMessageData {

	public String mTitle;
	public String mDate;
	public String mContent;

	public ViewMessageData(String mTitle, String mDate, String mContent) {
		this.mTitle = mTitle;
		this.mDate = mDate;
		this.mContent = mContent;
	}
}
