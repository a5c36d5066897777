/*
 * Maps message type codes to the renderer for each kind, created once per adapter with its context
 * and inflater. Codes 0 to 7 are the only keys. ChatMsgAdapter and MsgClickListener look up
 * renderers here, so all rows share the same instances.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.content.Context;
import android.util.SparseArray;

class RendererMap extends SparseArray<ContentRenderer>
{
    final Context context;
    final ChatMsgAdapter adapter;

    RendererMap(ChatMsgAdapter adapter, Context context)
    {
        super();
        this.adapter = adapter;
        this.context = context;
        this.put(0, new LocationRenderer(context, adapter.inflater));
        this.put(1, new VoiceCallRenderer(context, adapter.inflater));
        this.put(2, new VideoMessageRenderer(context, adapter.inflater));
        this.put(3, new PictureRenderer(context, adapter.inflater));
        this.put(4, new DutyStatusRenderer(context, adapter.inflater));
        this.put(5, new FileMsgRenderer(context, adapter.inflater));
        this.put(6, new VoiceMessageRenderer(context, adapter.inflater));
        this.put(7, new VideoRenderer(context, adapter.inflater));
    }
}
