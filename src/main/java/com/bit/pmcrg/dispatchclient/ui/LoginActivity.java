/*
 * Login screen. onCreate sets the layout, and initViews3 fills the fields from the saved
 * LoginParams and wires the listeners. initViews registers the handler from createHandler with
 * EventDispatcher for a fixed set of event codes. A login tap validates the input, stores it in
 * LoginParams, locks the button and sends a request code to the service. startMainActivity opens
 * MainActivity with the update details and closes this screen, and a back press asks for
 * confirmation before leaving.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataApkInfo;
import com.bit.pmcrg.dispatchclient.ui.base.BaseDispatchActivity;
import com.bit.dispatchclient.util.AppUpdater;
import com.bit.dispatchclient.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseDispatchActivity implements View.OnClickListener
{
	/**
	 * Never assigned in this class; its dialog is dismissed only when the field is set.
	 */
	AppUpdater resourceReleaser;

	/**
	 * Passes the version and update text as the extras "apkVersion" and "apkUpdateInfo", then
	 * finishes so that Back from MainActivity does not return here.
	 */
	void startMainActivity(ApiDataApkInfo resultJsonObject)
	{
		Intent intent = new Intent();		
		intent.putExtra("apkVersion", resultJsonObject.version);
		intent.putExtra("apkUpdateInfo", resultJsonObject.updateInfo);
		intent.setClass(LoginActivity.this, MainActivity.class);
		startActivity(intent);

		LoginActivity.this.finish();
	}

	/**
	 * 0 shows the yes icon and fills the password field, and 1 shows the no icon and clears it;
	 * onClick toggles the value, and validateAndSaveInput stores it.
	 */
	private int passwordRememberState;
	private LinearLayout extraInfoLayout;
	private ImageView passwordYesIcon, passwordNoIcon;
	private ImageView dropdownIcon, dropupIcon;
	private Button loginButton;// loginbtn

	private EditText usernameEdit, passwordEdit, ipEdit, ssiEdit;
	private ArrayAdapter<String> timeoutAdapter;
	private Spinner timeoutSpinner;
	private List<String> timeoutOptions;
	/**
	 * Index into timeoutOptions (0 to 2), restored from LoginParams, applied to the spinner and
	 * saved with the other login fields.
	 */
	int timeoutIndex;

	/**
	 * true disables the button and shows a waiting label on a green background; false re-enables
	 * it and restores the login label.
	 */
	void setLoginButtonState(boolean flag)
	{
		if (flag)
		{
			loginButton.setEnabled(false);
			loginButton.setBackgroundResource(R.drawable.login_btn_background_bottlegreen);
			loginButton.setText(Messages.getString("\u6b63\u5728\u767b\u5f55.\u8bf7\u7a0d\u5019"));
		}
		else
		{
			loginButton.setEnabled(true);
			loginButton.setText(Messages.getString("\u767b\u5f55"));
		}
	}

	private void initViews3()
	{
		loginButton = (Button) findViewById(R.id.btn_login_login);
		
		ipEdit = (EditText) findViewById(R.id.edit_login_ip);
		ssiEdit = (EditText) findViewById(R.id.edit_login_ssi);
		usernameEdit = (EditText) findViewById(R.id.edit_login_username);
		passwordEdit = (EditText) findViewById(R.id.edit_login_password);

		// ComboBox
		timeoutSpinner = (Spinner) findViewById(R.id.spinner_login_timeout);
		// 数据
		timeoutOptions = new ArrayList<String>();
		timeoutOptions.add("30s");
		timeoutOptions.add("60s");
		timeoutOptions.add("15m");
		// 适配器
		timeoutAdapter = new ArrayAdapter<String>(LoginActivity.this,
				R.layout.list_spinner_item, timeoutOptions);
		// 加载适配器
		TextView spinnerTitle = (TextView) findViewById(R.id.spinner_txt);
		timeoutSpinner.setAdapter(timeoutAdapter);

		extraInfoLayout = (LinearLayout) findViewById(R.id.ll_login_exrta);

		passwordYesIcon = (ImageView) findViewById(R.id.iv_password_yes);
		passwordNoIcon = (ImageView) findViewById(R.id.iv_password_no);

		dropdownIcon = (ImageView) findViewById(R.id.iv_login_dropdown);
		dropupIcon = (ImageView) findViewById(R.id.iv_login_dropup);

		LoginParams loginParams = LoginParams.getInstance();
		if (loginParams.getWeb().split(":").length == 2
				&& loginParams.getWeb().split(":")[1]
						.equals("81"))
		{
			ipEdit.setText(loginParams.getWebIp());
		}
		else
		{
			ipEdit.setText(loginParams.getWeb());
		}

		usernameEdit.setText(loginParams.getUsername());
		passwordEdit.setText(loginParams.getPassword());

		// -1 means no stored number, so the field is left blank.
		if (loginParams.getSsi() != -1)
		{
			ssiEdit.setText(String.valueOf(loginParams.getSsi()));
		}

		timeoutIndex = loginParams.getTimeoutValue();
		passwordRememberState = loginParams.getIsPassRmb();

		timeoutSpinner.setSelection(timeoutIndex);
		// Values other than 0 and 1 leave both icons as the layout defines them.
		if (passwordRememberState == 0)
		{
			passwordEdit.setText(loginParams.getPassword());
			
			passwordYesIcon.setVisibility(View.VISIBLE);
			passwordNoIcon.setVisibility(View.GONE);
		}
		else if (passwordRememberState == 1)
		{
			passwordEdit.setText("");
			
			passwordYesIcon.setVisibility(View.GONE);
			passwordNoIcon.setVisibility(View.VISIBLE);
		}

		passwordYesIcon.setOnClickListener(this);
		passwordNoIcon.setOnClickListener(this);

		dropdownIcon.setOnClickListener(this);
		dropupIcon.setOnClickListener(this);

		loginButton.setOnClickListener(this);

		timeoutSpinner
				.setOnItemSelectedListener(new SpinnerItemSelectListener(this));

		TextView loginTitle = (TextView) findViewById(R.id.txt_login_title);
		loginTitle.setLongClickable(true);
		loginTitle.setOnLongClickListener(new SettingLongClickListener(this));
		ImageView aumsSetting = (ImageView) this.findViewById(R.id.iv_login_aums_setting);
        // The icon is hidden when the feature is off, but its click listener is still attached.
        if (!SettingParams.getInstance().getAucmsSupport()) {
            aumsSetting.setVisibility(View.GONE);
        }
        aumsSetting.setOnClickListener(new AumsSettingClickListener(this));
	}

	final void openChangePassword()
	{
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, ChangePasswordActivity.class);
		startActivity(intent);
	}

	/**
	 * Gives the button the same disabled green look as setLoginButtonState(true), but with
	 * different waiting text.
	 */
	final void showAuthenticating()
	{
		loginButton.setEnabled(false);
		loginButton.setBackgroundResource(R.drawable.login_btn_background_bottlegreen);
		loginButton.setText(Messages.getString("\u6b63\u5728\u9274\u6743.\u8bf7\u7a0d\u5019"));
	}

	// 保存录入的信息
	private boolean validateAndSaveInput()
	{
		// Succeeds only if the number field parses as an int and the password is non-empty; for
		// example "12a" or an empty field throws NumberFormatException and fails. The username is
		// not checked, and the fields are read again when saving.
		String nPassword = passwordEdit.getText().toString();
		String nId = usernameEdit.getText().toString();

		int ssiValue = -1;
		try
		{
			ssiValue = Integer.valueOf(ssiEdit.getText().toString());
		}
		catch (NumberFormatException e)
		{
			EventDispatcher.sendText(Messages.getString("\u624b\u53f0\u53f7\u4e0d\u5408\u6cd5.\u8bf7\u91cd\u65b0\u8f93\u5165"));
			return false;
		}

		if (!nPassword.equals(""))
		{
			LoginParams.getInstance().setParams("",
					ipEdit.getText().toString(),
					usernameEdit.getText().toString(),
					passwordEdit.getText().toString(),
					ssiValue,
					timeoutIndex, 
					passwordRememberState);
			return true;
		}
		else
		{
			EventDispatcher.sendText(Messages.getString("\u8bf7\u8f93\u5165\u7528\u6237\u540d"));
			return false;
		}
	}

	@Override
	protected void initViews()
	{
		// Subscribes the handler from createHandler to five event codes, so their events reach
		// LoginMessageHandler.
		EventDispatcher.getInstance().addObserver(
				handler, 
				Integer.valueOf(9), 
				Integer.valueOf(2),
				Integer.valueOf(53250), 
				Integer.valueOf(3), 
				Integer.valueOf(53252));
	}

	@Override
	protected Handler createHandler()
	{
		return new LoginMessageHandler(this);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.iv_password_yes:
			// Tapping the yes icon switches to state 1 and shows the no icon, and tapping the no
			// icon does the reverse, so exactly one icon is visible.
			passwordRememberState = 1;

			passwordYesIcon.setVisibility(View.GONE);
			passwordNoIcon.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_password_no:
			passwordRememberState = 0;

			passwordYesIcon.setVisibility(View.VISIBLE);
			passwordNoIcon.setVisibility(View.GONE);
			break;

		case R.id.iv_login_dropdown:
			showExtraInfo();
			break;
		case R.id.iv_login_dropup:
			hideExtraInfo();
			break;
		case R.id.btn_login_login:
			if (validateAndSaveInput())
			{
				// The button is locked before the request is sent, so repeated taps cannot resend
				// it; it stays locked until setLoginButtonState(false) runs, which onStop does.
				setLoginButtonState(true);
				EventDispatcher.getInstance().sendToService(49153);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		initViews3();

	}

	@Override
	protected void onStop()
	{
		// Unlocks the button so the screen is usable again when the user returns to it.
		setLoginButtonState(false);

		super.onStop();
	}

	public void showExtraInfo()
	{
		dropdownIcon.setVisibility(View.GONE);
		dropupIcon.setVisibility(View.VISIBLE);
		extraInfoLayout.setVisibility(View.VISIBLE);
	}

	public void hideExtraInfo()
	{
		dropdownIcon.setVisibility(View.VISIBLE);
		dropupIcon.setVisibility(View.GONE);
		extraInfoLayout.setVisibility(View.GONE);
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (resourceReleaser != null)
		{
			resourceReleaser.dismissDialog();
		}
	}

	@Override
	public void onBackPressed()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		// The negative button carries DialogConfirmListener, and the positive button carries
		// EmptyDialogListener.
		builder.setTitle(Messages.getString("\u9000\u51fa"))
				.setMessage(Messages.getString("\u662f\u5426\u9000\u51fa"))
				.setNegativeButton(Messages.getString("\u662f"),
						new DialogConfirmListener(this))
				.setPositiveButton(Messages.getString("\u5426"),
						new EmptyDialogListener(this));

		builder.create().show();
	}
}
