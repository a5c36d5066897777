/*
 * Generic response envelope read by Jackson: method name, success flag, error detail and a typed
 * data payload, with unknown fields skipped.
 */
package com.bit.pmcrg.dispatchclient.http.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 数据模块响应包基类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiData<T> {
    public String method;

    public boolean success;

    public ApiDataErrorDetail error;

    public T data;
}
