/*
 * Carries one dial piece as public fields, stored as passed and read directly by GossipView when
 * it draws. A null icon, title or background just skips that part.
 */
package com.taltario.mifi.view;

import android.graphics.drawable.Drawable;

/**
 * One piece of the GossipView dial: its index (0 to 3, or -1 for the centre), title, icon and
 * the background drawn behind it (the highlight of a pressed piece, the centre's own disc).
 */
public class GossipItem {

	public int mIndex;
	public String mTitle;
	public Drawable mIcon;
	public Drawable mBackground;

	public GossipItem(int index, String title, Drawable icon, Drawable background) {
		this.mIndex = index;
		this.mTitle = title;
		this.mIcon = icon;
		this.mBackground = background;
	}
}
