/*
 * Preference category whose bound view, when it is itself a TextView, is drawn at text size 16 in
 * a fixed opaque color.
 */
package com.bit.pmcrg.dispatchclient.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class PreferenceCategory extends android.preference.PreferenceCategory {

	public PreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		if(view instanceof TextView){
			TextView textView = (TextView) view;
			textView.setTextSize(16);
			textView.setTextColor(0xFFA2D720);
		}
	}
}
