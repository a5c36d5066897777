/*
 * Base for chat-row renderers: subclasses build and wire row views with the Context and
 * LayoutInflater given to the constructor, which are kept in protected fields.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.content.Context;
import android.view.LayoutInflater;

public abstract class ChatItemRenderer implements ContentRenderer {
  protected LayoutInflater inflater;
  protected Context context;
  
  public ChatItemRenderer(Context context, LayoutInflater inflater) {
    this.context = context;
    this.inflater = inflater;
  }
}
