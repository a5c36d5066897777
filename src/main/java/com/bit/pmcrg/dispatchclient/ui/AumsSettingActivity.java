/*
 * A screen for provisioning an authentication key with AumsClient. On creation it reads the stored
 * key info (cid, publicKey) and server info (ip, port, phoneNum, token) as JSON strings, fills the
 * fields from them and chooses which buttons are visible. The buttons and the menu delegate to
 * listener classes that receive this activity. requestAuthKey calls signData and writeKey calls
 * encryptWithKeys, each after a network check and validateInput, and each reads a "result" of
 * "200" or "400" from the reply. Messages go out as toasts on the UI thread.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.aums.AumsClient;
import com.bit.dispatchclient.util.InputValidator;
import com.bit.dispatchclient.util.AppUtils;

import org.json.JSONObject;

public class AumsSettingActivity extends Activity {

	EditText cidEdit;
	EditText publicKeyEdit;
	private EditText phoneIdEdit;
	private EditText ipEdit;
	private EditText portEdit;
	private TextView infoText;

	/**
	 * Set only by loadKeyInfo. validateInput checks these fields, not the text in cidEdit and
	 * publicKeyEdit, so editing a box does not change what is validated.
	 */
	private String cid;
	private String publicKey;
	Button getCidButton;
	Button submitButton;
	Button authKeyButton;
	private ImageView configMenuIcon;
	PopupMenu configMenu;
	Toast toast;

	private void initViews() {
		cidEdit = (EditText) findViewById(R.id.et_cid_main);
		publicKeyEdit = (EditText) findViewById(R.id.et_publickey_main);
		phoneIdEdit = (EditText) findViewById(R.id.edittext_phoneid_main);
		ipEdit = (EditText) findViewById(R.id.edittext_ip_main);
		portEdit = (EditText) findViewById(R.id.edittext_port_main);
		getCidButton = (Button) findViewById(R.id.btn_getcid_main);
		submitButton = (Button) findViewById(R.id.btn_submit_main);
		authKeyButton = (Button) findViewById(R.id.btn_authKey_submit);
		configMenuIcon = (ImageView) findViewById(R.id.iv_configmenu_main);
		infoText = (TextView) findViewById(R.id.tv_showInfo);

		getCidButton.setOnClickListener(new AumsSaveClickListener(this));

		submitButton.setOnClickListener(new AumsResetClickListener(this));

		authKeyButton.setOnClickListener(new AumsRefreshClickListener(this));

		configMenu = new PopupMenu(this, configMenuIcon);
		configMenu.inflate(R.menu.config_menu);
		configMenuIcon.setOnClickListener(new AumsShowDialogClickListener(this));

		configMenu.setOnMenuItemClickListener(new AumsKeyMenuItemClickListener(this));
	}

	final void showInfo(final String s) {
		// Null or empty input falls back to the fixed no-key message.
		if (s != null && !"".equals(s)) {
			infoText.setText(s);
		} else {
			infoText.setText("未查询到密钥信息。");
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with a single toast: for an empty
	 * ip only the empty-IP message appears, even if every other value is missing too.
	 */
	private boolean validateInput(String ip, String port, String phoneNumber) {
		if (InputValidator.isEmpty(ip)) {
			showMessage("IP地址不能为空");
			return false;
		} else if (!InputValidator.isValidIp(ip)) {
			showMessage("IP地址格式不正确");
			return false;
		} else if (InputValidator.isEmpty(port)) {
			showMessage("端口号不能为空");
			return false;
		} else if (!InputValidator.isValidPort(port)) {
			showMessage("端口号格式不正确");
			return false;
		} else if (InputValidator.isEmpty(this.cid)) {
			showMessage("未能读取到TF卡CID");
			return false;
		} else if (InputValidator.isEmpty(phoneNumber)) {
			showMessage("终端号码不能为空");
			return false;
		} else if (InputValidator.isEmpty(this.publicKey)) {
			showMessage("公钥为空");
			return false;
		}

		return true;
	}

	/**
	 * JSONObject.getString throws when a key is missing, and the exception is printed and
	 * swallowed. So if "cid" is present but "publicKey" is absent, cid is already updated while
	 * the views stay as they were.
	 */
	final void loadKeyInfo() {
		try {
			String value = AumsClient.getInstance().getPublicKey();
			if (value != null) {
				JSONObject jsonObject = new JSONObject(value);
				cid = jsonObject.getString("cid");
				publicKey = jsonObject.getString("publicKey");

				if ((!InputValidator.isEmpty(cid)) && (!InputValidator.isEmpty(publicKey))) {
					cidEdit.setText(cid);
					publicKeyEdit.setText(publicKey);
					getCidButton.setVisibility(View.GONE);
					submitButton.setVisibility(View.VISIBLE);
				} else {
					showMessage("公钥或者CID为空");
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	final void showMessage(String message) {
		// runOnUiThread lets the validation and key methods post toasts from any thread.
		this.runOnUiThread(new ShowToastTask(this, message));
	}

	private void loadConnectionInfo() {
		try {
			String value = AumsClient.getInstance().getServerInfo();
			if (value != null) {
				JSONObject jsonObject = new JSONObject(value);
				String ip = jsonObject.getString("ip");
				String port = jsonObject.getString("port");
				ipEdit.setText(ip);
				portEdit.setText(port);

				String phoneNumber = jsonObject.getString("phoneNum");
				// A phone number equal to the text "null" counts as none, and the auth-key button
				// is then hidden.
				if (!"null".equals(phoneNumber)) {
					phoneIdEdit.setText(phoneNumber);
					String token = jsonObject.getString("token");
					// A token of "available" shows both buttons and "null" hides the auth-key
					// button; any other token leaves visibility as it is.
					if ("available".equals(token)) {
						authKeyButton.setVisibility(View.VISIBLE);
						submitButton.setVisibility(View.VISIBLE);
					} else if ("null".equals(token)) {
						authKeyButton.setVisibility(View.GONE);
					}
				} else {
					authKeyButton.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			Log.i("AuMSTAG", e.toString());
			e.printStackTrace();
		}
	}

	final void requestAuthKey() {
		try {
			if (!AppUtils.isNetworkConnected()) {
				showMessage("网络不可用");
				return;
			}

			// These values are trimmed here, whereas writeKey passes the raw text to
			// validateInput.
			String ip = ipEdit.getText().toString().trim();
			String port = portEdit.getText().toString().trim();
			String phoneNumber = phoneIdEdit.getText().toString().trim();
			if (validateInput(ip, port, phoneNumber)) {
				String value = AumsClient.getInstance().signData(ip, port, phoneNumber);
				if (value != null) {
					JSONObject jsonObject = new JSONObject(value);
					String result = jsonObject.getString("result");
					// "200" moves to the auth-key step by showing its button and hiding submit;
					// "400" shows the server's "content"; any other result shows nothing.
					if ("200".equals(result)) {
						authKeyButton.setVisibility(View.VISIBLE);
						submitButton.setVisibility(View.GONE);
						showMessage("请获取鉴权密钥");
					} else if ("400".equals(result)) {
						String content = jsonObject.getString("content");
						showMessage(content);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void writeKey() {
		try {
			if (!AppUtils.isNetworkConnected()) {
				showMessage("网络不可用");
				return;
			}

			String ip = ipEdit.getText().toString();
			String port = portEdit.getText().toString();
			String phoneNumber = phoneIdEdit.getText().toString();
			if (validateInput(ip, port, phoneNumber)) {
				String value = AumsClient.getInstance().encryptWithKeys(ip, port, phoneNumber);
				if (value != null) {
					JSONObject jsonObject = new JSONObject(value);
					String result = jsonObject.getString("result");
					// On success both action buttons are hidden.
					if ("200".equals(result)) {
						showMessage("密钥写入成功");
						submitButton.setVisibility(View.GONE);
						authKeyButton.setVisibility(View.GONE);
					} else if ("400".equals(result)) {
						String content = jsonObject.getString("content");
						showMessage(content);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Must come before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_aums_setting);

		try {
			// The views must exist before the loads write into them. loadConnectionInfo runs last,
			// so its visibility changes override those made by loadKeyInfo.
			initViews();
			loadKeyInfo();
			loadConnectionInfo();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
