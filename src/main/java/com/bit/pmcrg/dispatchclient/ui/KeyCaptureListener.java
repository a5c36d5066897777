/*
 * Handles key presses in the key binding dialog. A key already bound to the other role is rejected
 * with a text notice. Otherwise the key code is dispatched through EventDispatcher, with id 55553
 * for a PTT binding and 55554 for an emergency binding.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.dispatchclient.util.Messages;

class KeyCaptureListener implements DialogInterface.OnKeyListener
  {
    final KeyBindClickListener parent;
    final boolean pttKeyTarget;

    KeyCaptureListener(KeyBindClickListener parent, boolean pttKeyTarget)
    {
      this.parent = parent;
      this.pttKeyTarget = pttKeyTarget;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
      if (this.pttKeyTarget)
      {
        // A PTT candidate that equals the emergency key, or is code 79, only gets a text notice,
        // and nothing is dispatched.
        if (keyCode == parent.fragment.settingParams.getEmergencyKey())
          EventDispatcher.sendText(Messages.getString("ptt键与紧急呼叫键冲突.请重新设置"));
        else if (keyCode == 79)
          EventDispatcher.sendText(Messages.getString("使用肩咪请打开肩咪选项启用"));
        else
          EventDispatcher.getInstance().dispatch(Integer.valueOf(55553), keyCode, 0);
      }
      else if (keyCode == parent.fragment.settingParams.getPttKey())
        EventDispatcher.sendText(Messages.getString("紧急呼叫键与ptt键冲突.请重新设置"));
      else
        EventDispatcher.getInstance().dispatch(Integer.valueOf(55554), keyCode, 0);
      // Returns true for every key, so the dialog consumes all presses, including the back key.
      return true;
    }
  }
