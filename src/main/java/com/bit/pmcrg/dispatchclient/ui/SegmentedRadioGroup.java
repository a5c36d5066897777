/*
 * Radio group that draws its buttons as joined segments: each child gets a state-dependent text
 * color and a rounded background, filled with the tint when checked and only outlined otherwise.
 * Border width, corner radius, tint and checked text color start as resource defaults in field
 * initializers, and the attribute constructor may override them from XML. Children are styled
 * after inflation and again whenever the tint changes, with SegmentCornerHelper giving each button
 * its corner radii. Every child must be a Button, since styleButton casts it.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.bit.pmcrg.dispatchclient.res.ColorRes;
import com.bit.pmcrg.dispatchclient.res.DimenRes;
import com.bit.pmcrg.dispatchclient.res.StyleableRes;

public class SegmentedRadioGroup extends RadioGroup {

	/**
	 * -1 is the color int 0xFFFFFFFF, opaque white, which the one-argument constructor keeps;
	 * loadAttributes also defaults to white.
	 */
	private int checkedTextColor = -1;

	private  Resources resources = getResources();

	private  int tintColor = resources.getColor(ColorRes.radio_button_selected_color);

	private  int borderWidth = (int) getResources().getDimension(DimenRes.radio_button_stroke_border);

	private  Float cornerRadius = getResources()
			.getDimension(DimenRes.radio_button_conner_radius);

	private SegmentCornerHelper cornerHelper;

	public SegmentedRadioGroup(Context context) {
		super(context);
		cornerHelper = new SegmentCornerHelper(this, this.cornerRadius);
	}
	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(attrs);
		// The helper is built after loadAttributes so it receives the XML corner radius;
		// reassigning the field later would not reach it.
		cornerHelper = new SegmentCornerHelper(this, this.cornerRadius);
	}

	public void layoutChildren() {
		int childCount = super.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			styleButton(child);
			// Every child except the last gets a negative margin equal to the border width toward
			// the next one, so neighbouring strokes overlap into one line; e.g. a 2 px border
			// gives a -2 right margin. The new params copy only width, height and weight.
			if (i != childCount - 1) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				LayoutParams newParams = new LayoutParams(params.width, params.height, params.weight);
				if (getOrientation() == LinearLayout.HORIZONTAL) {
					newParams.setMargins(0, 0, -borderWidth, 0);
				} else {
					newParams.setMargins(0, 0, 0, -borderWidth);
				}
				child.setLayoutParams(newParams);
			}

		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only after inflation, so styling them must wait until this point.
		layoutChildren();
	}

	private void loadAttributes(AttributeSet attrs) {
		TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,
				StyleableRes.SegmentedGroup, 0, 0);
		try {
			borderWidth = (int) typedArray.getDimension(StyleableRes.SegmentedGroup_border_width,
					getResources().getDimension(DimenRes.radio_button_stroke_border));
			cornerRadius = typedArray.getDimension(StyleableRes.SegmentedGroup_corner_radius,
					getResources().getDimension(DimenRes.radio_button_conner_radius));
			tintColor = typedArray.getColor(StyleableRes.SegmentedGroup_tint_color,
					getResources().getColor(ColorRes.radio_button_selected_color));
			checkedTextColor = typedArray.getColor(StyleableRes.SegmentedGroup_checked_text_color,
					getResources().getColor(android.R.color.white));
		} finally {
			// Recycled in finally, so the typed array is released even if a read throws.
			typedArray.recycle();
		}
	}

	/**
	 * This will style each buttons in the group.
	 * 
	 * Basically it will recreate background drawable with color and corner
	 * radius accordingly to its position inside group.
	 */
	private void styleButton(View button) {
		cornerHelper.getCheckedColor();
		cornerHelper.getUncheckedColor();

		// The first matching state wins: pressed is gray whether checked or not, unpressed and
		// unchecked uses the tint, and unpressed and checked uses checkedTextColor.
		ColorStateList textColors = new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_pressed },
						new int[] { -android.R.attr.state_pressed, -android.R.attr.state_checked },
						new int[] { -android.R.attr.state_pressed, android.R.attr.state_checked } },
				new int[] { Color.GRAY, tintColor, checkedTextColor });

		((Button) button).setTextColor(textColors);

		GradientDrawable normal =  new GradientDrawable();
		GradientDrawable checked = new GradientDrawable();

		((GradientDrawable)checked).setColor( tintColor);
		((GradientDrawable)checked).setStroke(borderWidth, tintColor);
		((GradientDrawable)normal).setStroke(borderWidth, tintColor);

		((GradientDrawable)checked).setCornerRadii(cornerHelper.getCornerRadii(button));

		((GradientDrawable)normal).setCornerRadii(cornerHelper.getCornerRadii(button));

		StateListDrawable selector = new StateListDrawable();
		// Unchecked shows an outline with no fill; checked shows the tint as both fill and stroke.
		selector.addState(new int[] { -android.R.attr.state_checked }, normal);
		selector.addState(new int[] { android.R.attr.state_checked }, checked);

		// setBackground exists from API 16 on; older versions need the older setter.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			button.setBackground(selector);
		} else {
			button.setBackgroundDrawable(selector);
		}
	}

	@SuppressWarnings("UnusedDeclaration")
	public void setTintColor(int tintColor) {
		this.tintColor = tintColor;
		// Restyles every child at once, which also replaces their layout params.
		layoutChildren();
	}
}
