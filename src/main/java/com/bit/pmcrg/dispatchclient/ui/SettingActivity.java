package com.bit.pmcrg.dispatchclient.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.ui.base.DispatchPreferenceActivity;
import com.bit.dispatchclient.util.DevSettings;

import java.util.List;

@SuppressLint("HandlerLeak")
public class SettingActivity extends DispatchPreferenceActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Subscribes this activity's handler to two dispatcher event codes; KeySettingHandler from
        // createHandler is what reacts to them.
        EventDispatcher.getInstance().addObserver(handler, 
                new Integer[]{55553, 55554});
    }

    /**
     * Static so the fragments can reach these preferences. Each stays null until the fragment that
     * assigns it has run onCreate.
     */
    static Preference pttKeyPref = null;
    static Preference emergencyKeyPref = null;
    public static Preference chooseFolderPref = null;
    public static Preference passwordPref = null;
    
    public void showKeyTipDialog(LayoutInflater layoutInflater,
            final AlertDialog dialog, String title, String keyvalue){
        View rootview = layoutInflater.inflate(R.layout.setting_key_tip, null);
        
        TextView tittleText = (TextView) rootview.findViewById(R.id.tip_view_title);
        tittleText.setText(title);
        TextView contentText = (TextView) rootview.findViewById(R.id.tip_view_content);
        contentText.setText(keyvalue);
        
        Button cancelbutton = (Button) rootview.findViewById(R.id.btn_cancel);
        cancelbutton.setOnClickListener(new DismissDialogClickListener(this, dialog));
        // show() comes before setContentView because the dialog builds its window on show. Content
        // set earlier would be replaced by the default layout.
        dialog.show();
        dialog.setContentView(rootview);
    }

    
    static AlertDialog alertDialog = null;
    public void showAlertDialog(LayoutInflater layoutInflater,final AlertDialog dialog, String titleStr, String contentStr, android.view.View.OnClickListener okClick, android.view.View.OnClickListener cancelClick){
        View rootview = layoutInflater.inflate(R.layout.setting_alert_dialog, null);
        TextView tittle = (TextView) rootview.findViewById(R.id.view_title);
        tittle.setText(titleStr);
        TextView content = (TextView) rootview.findViewById(R.id.view_content);
        content.setText(contentStr);
        
        Button okbutton = (Button) rootview.findViewById(R.id.btn_yes);
        Button cancelbutton = (Button) rootview.findViewById(R.id.btn_no);
        okbutton.setOnClickListener(okClick);
        cancelbutton.setOnClickListener(cancelClick);
        dialog.show();
        // As in showKeyTipDialog, the window content is set only after show() so the custom layout
        // is not overwritten.
        dialog.getWindow().setContentView(rootview);
    }

    @Override
    protected Handler createHandler() {
        return new KeySettingHandler(this);
    }
    
	/**
     * This method stops fragment injection in malicious applications.
     * Make sure to deny any unknown fragments here.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only these fragment class names may be loaded by name. The dev fragment is accepted only
        // while dev mode is on, matching the header set chosen in onBuildHeaders.
        return SettingActivity$PrefApplicationFragment.class.getName().equals(fragmentName)
                || SettingActivity$PrefCommunicateFragment.class.getName().equals(fragmentName)
                || SettingActivity$PrefMapFragment.class.getName().equals(fragmentName)
                || SettingActivity$PrefSelfFragment.class.getName().equals(fragmentName)
                || (DevSettings.getInstance().isDevMode() &&
                    SettingActivity$PrefDevFragment.class.getName().equals(fragmentName));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBuildHeaders(List<Header> target) {
    	// Dev mode picks the header file. Keep this in step with isValidFragment, or a listed
    	// header would be refused.
    	if (DevSettings.getInstance().isDevMode()) {
    		loadHeadersFromResource(R.xml.preference_dev_mode_headers, target);
    	} else {
    		loadHeadersFromResource(R.xml.preference_headers, target);
    	}
    }
}
