/*
 * Envelope for an incoming push message. Jackson fills type and data through the setters, and data
 * goes through GeneralDataConverter so it holds the raw JSON text of the payload. getType maps the
 * type string to one of the integer constants, which lets a caller choose the payload class to
 * parse data into.
 */
package com.bit.pmcrg.dispatchclient.push;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * 使用Jackson将消息转发为 PushData
 */
public class PushData {
    /**
     * Codes 3 and 4 have no constant, so getType never returns them.
     */
    public final static int TYPE_INVALID            = -1;
    public final static int TYPE_LOGIN_NOTIFY       =  0;
    public final static int TYPE_LOGOUT_NOTIFY      =  1;
    public final static int TYPE_RECEIVE_FILE       =  2;
    public final static int TYPE_RECEIVE_IMAGE      =  5;
    public final static int TYPE_RECEIVE_VOICE_MESSAGE      =  7;
    public final static int TYPE_RECEIVE_SIGHT_VIDEO      =  8;
    public final static int TYPE_SELECT=6;

    // clang-format off
    @SuppressWarnings("unused")
    private String	type;

    @SuppressWarnings("unused")
    private String	data;
    // clang-format on

    public String getData() {
        return data;
    }

    /**
     * Compares the type string exactly and case-sensitively: "receiveWave" gives 7, while "Login"
     * gives TYPE_INVALID, as does a missing type.
     */
    public int getType() {
        if (type == null) {
            return TYPE_INVALID;
        }
        if (type.compareTo("login")==0) {
            return TYPE_LOGIN_NOTIFY;
        }
        if (type.compareTo("logout")==0) {
            return TYPE_LOGOUT_NOTIFY;
        }
        if (type.compareTo("receiveFile")==0) {
            return TYPE_RECEIVE_FILE;
        }
        if(type.compareTo("receiveImage")==0)
        {
            return TYPE_RECEIVE_IMAGE;
        }
        if (type.compareTo("receiveWave")==0)
        {
            return TYPE_RECEIVE_VOICE_MESSAGE;
        }
        if (type.compareTo("receiveVideo")==0)
        {
            return TYPE_RECEIVE_SIGHT_VIDEO;
        }
        if(type.compareTo("select")==0)
        {
            return TYPE_SELECT;
        }
        return TYPE_INVALID;
    }

    /**
     * 从json数据转换过来的时候 对数据部分执行特化处理
     *
     * @see GeneralDataConverter
     */
    @JsonDeserialize(using = GeneralDataConverter.class)
    public void setData(String data) {
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }
}
