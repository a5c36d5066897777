/*
 * Base for chat action items: holds the ActionHost that plugins call back into, gives each
 * instance its own random item id, and leaves onActivityResult empty for subclasses that take no
 * results.
 */
package com.bit.pmcrg.dispatchclient.chataction;

import android.content.Intent;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 插件基类
 * 
 */
public abstract class BasePlugin implements ActionItem {

    protected final static Logger    LOG        = LoggerFactory.getLogger(BasePlugin.class);

    // 用于activityResult的插件名称
    protected final String           pluginName = "plugin";
    /**
     * Upper 64 bits of a random UUID, made once per instance, so getItemId stays fixed for the
     * life of the object.
     */
    private final long               uniqueId   = UUID.randomUUID().getMostSignificantBits();

    protected ActionHost             host;

    protected BasePlugin(ActionHost host) {
        this.host = host;
    }

    @Override
    public long getItemId() {
        return uniqueId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
