/*
 * Shows the about screen: the device's local IP address, the SSI held by LoginParams and the
 * build's version name. It also wires three listeners, each given this activity: one for a long
 * press on the version label, one for a click anywhere in the content area and one for the
 * send-log button.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.BuildVariant;

public class AboutActivity extends Activity {
	int pressCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);

		TextView ipText = (TextView) findViewById(R.id.txt_about_ip);
		TextView ssiText = (TextView) findViewById(R.id.txt_about_ssi);
		TextView versionText = (TextView) findViewById(R.id.txt_about_version);
		TextView versionLabel = (TextView) findViewById(R.id.txt_about_version_label);
		versionLabel.setOnLongClickListener(new AboutVersionLongClickListener(this));
		ipText.setText(AppUtils.getLocalIpAddress());
		ssiText.setText(String.valueOf(LoginParams.getInstance().getSsi()));
		versionText.setText(BuildVariant.getVersionName(AboutActivity.this));

		View root = getWindow().getDecorView().findViewById(android.R.id.content);
		// The content container is made clickable so that taps on empty space reach
		// DeveloperModeClickListener.
		root.setClickable(true);
		root.setOnClickListener(new DeveloperModeClickListener(this));

		Button sendLogButton = (Button) findViewById(R.id.about_send_log_btn);
		sendLogButton.setOnClickListener(new AboutClickListener(this));
	}
}
