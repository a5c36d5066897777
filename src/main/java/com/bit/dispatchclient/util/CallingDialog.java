/*
 * Shows the outgoing-call dialog for a given ssi and moves the voice state machine into
 * StateSetup. One AlertDialog is held in a static field. Each show dismisses the previous dialog
 * first, and CancelClickListener2 later dismisses it through that same field after choosing the
 * next state.
 */
package com.bit.dispatchclient.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.ContactCache;

import java.text.MessageFormat;

public class CallingDialog {
    static AlertDialog dialog;
    public static AlertDialog showCallingDialog(int ssi, Context context){

        String packageName = context.getApplicationContext().getPackageName();
        // Layout and view ids are resolved by name at run time, so renaming dialog_calling,
        // txt_dialog_callee or iv_dialog_calling_cancel makes getIdentifier return 0.
        int layoutId = context.getResources().getIdentifier("dialog_calling", "layout", packageName);

        int calleeId = context.getResources().getIdentifier("txt_dialog_callee", "id", packageName);
        int cancelId = context.getResources().getIdentifier("iv_dialog_calling_cancel", "id", packageName);
        XmlResourceParser xmlParser = context.getResources().getLayout(layoutId);



        // Dismissing any earlier dialog keeps only one on screen before the static field is
        // overwritten.
        dismissDialog();

        MessageService.voiceFsm.changeToState("StateSetup");

        View view = LayoutInflater.from(context).inflate(xmlParser, null);
        // The dialog is not cancelable, so back and outside taps do not close it; it closes
        // through the cancel icon's listener or dismissDialog.
        dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
        dialog.show();
        TextView calleeText = view.findViewById(calleeId);
        ImageView cancelIcon = view.findViewById(cancelId);

        // The callee text comes from ContactCache.getNameOrSsi and is formatted into the localized
        // message.
        String nameOrSsi = ContactCache.resetParams().getNameOrSsi(ssi);
        calleeText.setText(MessageFormat.format(Messages.getString("给.0"), nameOrSsi));
        cancelIcon.requestFocus();

        //set cancel button listener functionality
        cancelIcon.setOnClickListener(new CancelClickListener2());
        return dialog;
    }

    public static void dismissDialog()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }
}
