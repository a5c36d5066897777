/*
 * Lets the signed-in user change their password. The save button runs submitPasswordChange, which
 * checks the three fields against each other and against the password held in LoginParams. Only
 * when every check passes does it hand the change to a ChangePasswordTask on
 * BackgroundTaskExecutor. Each failed check posts a text through EventDispatcher instead of
 * touching views. The top-bar back icon and the hardware back key share one rule: on a first
 * login, return to LoginActivity and finish; otherwise go back normally.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.http.BackgroundTaskExecutor;
import com.bit.pmcrg.dispatchclient.ui.base.DispatchActivity;
import com.bit.dispatchclient.util.Messages;

public class ChangePasswordActivity extends DispatchActivity implements View.OnClickListener{
    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;

    private void findViews(){
        TextView usernameText = (TextView)findViewById(R.id.txt_username);
        // Needs MessageService.SessionHolder to be set before this screen opens. Otherwise reading
        // its ssi throws.
        usernameText.setText(MessageService.SessionHolder.ssi.toString());

        oldPasswordEdit = (EditText)findViewById(R.id.edit_old_password);
        newPasswordEdit = (EditText)findViewById(R.id.edit_new_password);
        confirmPasswordEdit = (EditText)findViewById(R.id.edit_confirm_password);

        findViewById(R.id.btn_topbar_save).setOnClickListener(this);
        findViewById(R.id.iv_topbar_back).setOnClickListener(this);
    }

    private void submitPasswordChange(){
        //获取三个password 判空（3个）、原始密码是否匹配、两次密码是否相同
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();

        // The checks run in order and only the first failing one is reported. For example, old="a"
        // with new and confirm both empty shows only the new-password prompt.
        if (oldPassword.equals("")) {
            EventDispatcher.sendText(Messages.getString("请输入原始密码"));
        } else if (newPassword.equals("")) {
            EventDispatcher.sendText(Messages.getString("请输入新密码"));
        } else if (confirmPassword.equals("")) {
            EventDispatcher.sendText(Messages.getString("请确认新密码"));
        } else if (!oldPassword.equals(LoginParams.getInstance().getPassword())) {
            EventDispatcher.sendText(Messages.getString("原始密码输入错误"));
        } else if (!newPassword.equals(confirmPassword)) {
            EventDispatcher.sendText(Messages.getString("请再次确认新密码"));
        } else if (newPassword.equals(oldPassword)) {
            EventDispatcher.sendText(Messages.getString("新密码不能与旧密码相同"));
        } else {
            BackgroundTaskExecutor.execute(new ChangePasswordTask(ChangePasswordActivity.this, oldPassword, newPassword));
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_topbar_save:
                submitPasswordChange();
            break;
            case R.id.iv_topbar_back:
                // On a first login, back leads to the login screen rather than the previous one,
                // and finish() drops this screen from the stack.
                if (SettingParams.getInstance().getFirstLogin()) {
                    Intent i = new Intent();
                    i.setClass(this, LoginActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    onBackPressed();
                }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SettingParams.getInstance().getFirstLogin()) {
                Intent i = new Intent();
                i.setClass(this, LoginActivity.class);
                startActivity(i);
                finish();
            } else {
                onBackPressed();
            }
            // Back is fully handled here and super.onKeyDown is skipped, so the default back
            // behaviour happens only through the onBackPressed call above.
            return false;
        } else {
            return super.onKeyDown(keyCode, e);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        /**
         * requestWindowFeature要在setContentView()前被调用，使界面没有标题栏
         */
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_changepassword);
        // findViews must come after setContentView, or findViewById would find no views and the
        // setText and listener calls would fail.
        findViews();
    }

    @Override
    protected Handler createHandler() {
        return null;
    }
}
