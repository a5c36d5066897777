/*
 * Checks a text field against a 300-character limit and reports through EventDispatcher as the
 * limit nears.
 */
package com.bit.dispatchclient.util;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.MessageFormat;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;

public class LengthLimitWatcher implements TextWatcher {

	public LengthLimitWatcher() {
	}

	private final int maxLength = 300;

	public void afterTextChanged(Editable aS) {
	}

	public void beforeTextChanged(CharSequence aS, int aStart, int aCount,
			int aAfter) {
	}

	public void onTextChanged(CharSequence aS, int aStart, int aBefore,
			int aCount) {
		int wCurLength = aS.length();
		int wRemain = maxLength - wCurLength;
		// Only 1 to 3 characters left gives the remaining-count notice, e.g. length 298 leaves 2;
		// exactly 300 gives the limit notice and longer text gives none.
		if(wRemain <=3 && wRemain >0){
			EventDispatcher.sendText(MessageFormat.format(Messages.getString("还能输入.0.字符"), wRemain));
		}else if( wRemain ==0){
			EventDispatcher.sendText(Messages.getString("你输入的字数已经超过了限制"));
		}
	}
}
