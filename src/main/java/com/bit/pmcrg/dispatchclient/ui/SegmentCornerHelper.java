/*
 * Computes corner radii for one child of a SegmentedRadioGroup and holds the checked and unchecked
 * colors. Each array has eight values, one x/y pair per corner. Read as top-left, top-right,
 * bottom-right and bottom-left, the first segment rounds its leading corners, the last its
 * trailing ones and middle ones none. getCornerRadii picks the array from the child count, the
 * view's index and the group's orientation, and caches the choice.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.util.TypedValue;
import android.view.View;

import com.bit.pmcrg.dispatchclient.res.DrawableRes;

class SegmentCornerHelper {
	private final int uncheckedColor;
	private final int checkedColor;
	/**
	 * Near-zero radius for inner corners: 0.1 dp in pixels, for example 0.2 px at density 2.0.
	 */
	private final float gap;
	private final float[] firstRadiiHorizontal;
	private final float[] firstRadiiVertical;
	private final float[] lastRadiiHorizontal;
	private final float[] lastRadiiVertical;
	private final float[] middleRadii;
	private final float[] onlyRadii;
	/**
	 * Cached inputs of the last choice, both starting at -1 so the first call always computes.
	 */
	private int childCount;
	private int selectedIndex;
	private float radius;

	/**
	 * Points at one of the shared arrays, so callers must not modify what getCornerRadii returns.
	 */
	private float[] cornerRadii;

	final SegmentedRadioGroup group;

	public SegmentCornerHelper(SegmentedRadioGroup group, float radius) {

		this.group = group;

		this.checkedColor = DrawableRes.radio_checked;
		this.uncheckedColor = DrawableRes.radio_unchecked;

		this.gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.1f,
				this.group.getResources().getDisplayMetrics());
		this.childCount = -1;
		this.selectedIndex = -1;
		this.radius = radius;
		this.firstRadiiHorizontal = new float[] { this.radius, this.radius,
				gap, gap, gap, gap, this.radius, this.radius };
		this.lastRadiiHorizontal = new float[] { gap, gap, this.radius,
				this.radius, this.radius, this.radius, gap, gap };
		this.middleRadii = new float[] { gap, gap, gap, gap, gap, gap, gap, gap };
		this.onlyRadii = new float[] { this.radius, this.radius, this.radius,
				this.radius, this.radius, this.radius, this.radius, this.radius };
		this.firstRadiiVertical = new float[] { this.radius, this.radius,
				this.radius, this.radius, gap, gap, gap, gap };
		this.lastRadiiVertical = new float[] { gap, gap, gap, gap, this.radius,
				this.radius, this.radius, this.radius };

	}

	private void updateRadii(int childCount, int selectedIndex) {

		// Skips the work when the child count and index match the previous call. Orientation is
		// not part of this key.
		if ((this.childCount == childCount)
				&& (this.selectedIndex == selectedIndex))
			return;
		this.childCount = childCount;
		this.selectedIndex = selectedIndex;

		// A single child gets every corner rounded, whatever its index.
		if (this.childCount == 1) {
			this.cornerRadii = this.onlyRadii;
		} else if (this.selectedIndex == 0) {
			// Orientation 0 is LinearLayout.HORIZONTAL. Otherwise the vertical variant rounds top
			// corners for the first child and bottom corners for the last.
			this.cornerRadii = ((this.group.getOrientation() == 0) ? this.firstRadiiHorizontal
					: this.firstRadiiVertical);
		} else if (this.selectedIndex == this.childCount - 1) {
			this.cornerRadii = ((this.group.getOrientation() == 0) ? this.lastRadiiHorizontal
					: this.lastRadiiVertical);
		} else
			this.cornerRadii = this.middleRadii;
	}

	private int indexOfView(View view) {
		return this.group.indexOfChild(view);
	}

	private int countChildren() {
		return this.group.getChildCount();
	}

	public int getCheckedColor() {
		return this.checkedColor;
	}

	public int getUncheckedColor() {
		return this.uncheckedColor;
	}

	/**
	 * Uses the view's position in the group, not which button is checked.
	 */
	public float[] getCornerRadii(View view) {
		updateRadii(countChildren(), indexOfView(view));
		return this.cornerRadii;
	}
}
