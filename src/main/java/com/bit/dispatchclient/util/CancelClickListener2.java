/*
 * Cancel handler for the calling dialog: it picks the next voice state from the call status, then
 * dismisses CallingDialog's static dialog.
 */
package com.bit.dispatchclient.util;

import android.view.View;

import com.bit.pmcrg.dispatchclient.MessageService;

final class CancelClickListener2 implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        // A call that is still connecting and not yet alerted goes to StateDisconnect; any other
        // status goes to StateIdle.
        if ((MessageService.voiceFsm.callStatus.connecting) && (!(MessageService.voiceFsm.callStatus.alerted))) {
            MessageService.voiceFsm.changeToState("StateDisconnect");
        } else {
            MessageService.voiceFsm.changeToState("StateIdle");
        }
        CallingDialog.dialog.dismiss();
    }
}
