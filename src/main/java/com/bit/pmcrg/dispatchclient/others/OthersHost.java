/*
 * Services a grid item may call on its container: context, per-item icon and label updates, and
 * launching activities by class or by intent.
 */
package com.bit.pmcrg.dispatchclient.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface OthersHost {

	Context getContext();

	void setItemIcon(OthersItem item, int iconRes);

	void setItemLabel(OthersItem item, String label);

	void openActivity(Class<? extends Activity> activityType);

	void startActivity2(Intent itnt);
}
