/*
 * Base type for deserialized push payloads whose run method applies them to the client.
 */
package com.bit.pmcrg.dispatchclient.push;

/**
 * PushData消息包的内容基类
 */
abstract class BasePush implements Runnable {
    public void start(){
        new Thread(this).run();
    }
}
