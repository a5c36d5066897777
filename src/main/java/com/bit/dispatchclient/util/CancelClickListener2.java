package com.bit.dispatchclient.util;

import android.view.View;

import com.bit.pmcrg.dispatchclient.MessageService;

final class CancelClickListener2 implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        if ((MessageService.callStateMachine.callStatus.setupSent) && (!(MessageService.callStateMachine.callStatus.released))) {
            MessageService.callStateMachine.changeState("StateDisconnect");
        } else {
            MessageService.callStateMachine.changeState("StateIdle");
        }
        CallingDialog.dialog.dismiss();
    }
}
