/*
 * Draws a round dial split into four quadrant pieces around a centre disc, and turns taps into
 * piece indexes. Each setter stores its value and calls invalidate, so onDraw repaints from the
 * fields. onTouchEvent maps every touch to an index through getIndexAt. It records that index on
 * ACTION_DOWN so onDraw can highlight the piece, and on ACTION_UP reports it only if the finger
 * lifts on the same piece. All sizes come from the radius, which is half the view's shorter side.
 */
package com.taltario.mifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The home dial: four pieces (top-left, top-right, bottom-right, bottom-left) round a centre
 * item, and a tip with a number on the first piece. A tap reports the piece's index, or -1 for
 * the centre.
 */
public class GossipView extends View {

	public interface OnPieceClickListener {
		void onPieceClick(int position);
	}

	/**
	 * The value is -2 because -1 already means the centre disc.
	 */
	private static final int INDEX_NONE = -2;

	private Drawable mBg;
	private List<GossipItem> mItems = new ArrayList<GossipItem>();
	private GossipItem mCenterItem;
	private Drawable mTipBackground;
	/**
	 * The tip number is drawn on piece 0, and only while a tip background is set.
	 */
	private int mTip = 0;
	/**
	 * Set on touch down and cleared on release or cancel; onDraw reads it to choose which piece to
	 * highlight.
	 */
	private int mPressedIndex = INDEX_NONE;
	private OnPieceClickListener mOnPieceClickListener;
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GossipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
		mPressedPaint.setColor(0x66FFFFFF);
	}

	public void setBg(Drawable bg) {
		mBg = bg;
		invalidate();
	}

	public void setItems(List<GossipItem> items) {
		// The list is kept by reference, so later changes the caller makes to it show on the next
		// draw. getIndexAt only reports indexes below its size.
		mItems = items;
		invalidate();
	}

	public void setCenterItem(GossipItem item) {
		mCenterItem = item;
		invalidate();
	}

	public void setTipBackground(Drawable tipBackground) {
		mTipBackground = tipBackground;
		invalidate();
	}

	public void setTip(int tip) {
		mTip = tip;
		invalidate();
	}

	public void setOnPieceClickListener(OnPieceClickListener listener) {
		mOnPieceClickListener = listener;
	}

	private float getRadius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	/**
	 * The index of the piece at (x, y): -1 inside the centre disc, 0 to 3 by quadrant inside the
	 * dial, INDEX_NONE outside it.
	 */
	private int getIndexAt(float x, float y) {
		float dx = x - getWidth() / 2f;
		float dy = y - getHeight() / 2f;
		double distance = Math.sqrt(dx * dx + dy * dy);
		float radius = getRadius();
		// Example: in a 300 by 300 view the radius is 150. A touch within 50 px of the middle is
		// the centre, one beyond 150 px is outside, and anything between falls in a quadrant.
		if (distance < radius / 3) {
			return -1;
		}
		if (distance > radius) {
			return INDEX_NONE;
		}
		// Screen y grows downward, so dy < 0 means the top half. Numbering runs clockwise:
		// top-left 0, top-right 1, bottom-right 2, bottom-left 3. Example: (100, 100) in a 300
		// view gives dx -50 and dy -50, about 71 px out, so index 0.
		int index = dy < 0 ? (dx < 0 ? 0 : 1) : (dx < 0 ? 3 : 2);
		// With fewer than four items, the empty quadrants become INDEX_NONE and neither highlight
		// nor click. For example, with two items, indexes 2 and 3 are empty.
		return index < mItems.size() ? index : INDEX_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = getIndexAt(event.getX(), event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true on touch down is what makes the view receive the later move and up
			// events.
			mPressedIndex = index;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// A tap that starts on one piece and ends on another, or outside the dial, reports
			// nothing. A centre tap reports -1.
			if (index == mPressedIndex && index != INDEX_NONE && mOnPieceClickListener != null) {
				mOnPieceClickListener.onPieceClick(index);
			}
			mPressedIndex = INDEX_NONE;
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPressedIndex = INDEX_NONE;
			invalidate();
			return true;
		default:
			// Move events leave the pressed index unchanged, so the highlight stays on the first
			// piece touched.
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;
		int radius = (int) getRadius();
		if (mBg != null) {
			mBg.setBounds(cx - radius, cy - radius, cx + radius, cy + radius);
			mBg.draw(canvas);
		}

		// With radius 150, each piece's middle is 75 px from the centre on each axis, and its icon
		// is 50 px square.
		int half = radius / 2;
		int iconSize = radius / 3;
		for (int i = 0; i < mItems.size(); i++) {
			GossipItem item = mItems.get(i);
			// Pieces 0 and 3 take the left half and pieces 0 and 1 the top half, matching
			// getIndexAt's numbering.
			int left = (i == 0 || i == 3) ? cx - radius : cx;
			int top = (i == 0 || i == 1) ? cy - radius : cy;
			// Only the pressed piece's background is drawn, filling its quadrant square of side
			// radius.
			if (mPressedIndex == i && item.mBackground != null) {
				item.mBackground.setBounds(left, top, left + radius, top + radius);
				item.mBackground.draw(canvas);
			}
			// The piece's centre sits half way along the diagonal of its quadrant.
			int pcx = (i == 0 || i == 3) ? cx - half : cx + half;
			int pcy = (i == 0 || i == 1) ? cy - half : cy + half;
			drawItem(canvas, item, pcx, pcy, iconSize);
			if (i == 0 && mTipBackground != null) {
				// The badge is half an icon wide and sits above the icon's right edge. With
				// iconSize 50, tipSize is 25 and the badge's centre lies 25 px right of and 37 px
				// above the piece centre (25 + 12).
				int tipSize = iconSize / 2;
				int tx = pcx + iconSize / 2;
				int ty = pcy - iconSize / 2 - tipSize / 2;
				mTipBackground.setBounds(tx - tipSize / 2, ty - tipSize / 2, tx + tipSize / 2, ty + tipSize / 2);
				mTipBackground.draw(canvas);
				// drawText places text on a baseline, so subtracting half of ascent plus descent
				// centres the digits vertically on ty.
				canvas.drawText(String.valueOf(mTip), tx, ty - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
			}
		}

		if (mCenterItem != null) {
			// The disc radius radius/3 equals the bound getIndexAt uses for -1, so the drawn disc
			// matches the area that reports a centre tap.
			int inner = radius / 3;
			if (mCenterItem.mBackground != null) {
				mCenterItem.mBackground.setBounds(cx - inner, cy - inner, cx + inner, cy + inner);
				mCenterItem.mBackground.draw(canvas);
			}
			if (mPressedIndex == -1) {
				// A pressed centre is shown by a translucent white circle over its background, not
				// by swapping drawables.
				canvas.drawCircle(cx, cy, inner, mPressedPaint);
			}
			// The centre icon is two thirds the size of a piece icon.
			drawItem(canvas, mCenterItem, cx, cy, iconSize * 2 / 3);
		}
	}

	private void drawItem(Canvas canvas, GossipItem item, int x, int y, int iconSize) {
		if (item.mIcon != null) {
			// The icon is raised by a quarter of its size above the given point, leaving room
			// below for the title. The title's baseline sits one text size below the icon's
			// unraised bottom edge.
			item.mIcon.setBounds(x - iconSize / 2, y - iconSize / 2 - iconSize / 4, x + iconSize / 2,
					y + iconSize / 2 - iconSize / 4);
			item.mIcon.draw(canvas);
		}
		if (item.mTitle != null) {
			canvas.drawText(item.mTitle, x, y + iconSize / 2 + mTextPaint.getTextSize(), mTextPaint);
		}
	}
}
