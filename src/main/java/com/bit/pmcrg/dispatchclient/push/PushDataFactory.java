/*
 * Parses a JSON string into an instance of the requested class with a new ObjectMapper on each
 * call, printing any parse or mapping failure instead of throwing it.
 */
package com.bit.pmcrg.dispatchclient.push;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * 转发数据类型
 */
public class PushDataFactory {
    @SuppressWarnings("unchecked")
    public static <T> T getPushData(int issi, final String data, final Class<T> type) {
        ObjectMapper mapper;
        if (issi == 0) {
            mapper = new ObjectMapper();
        } else {
            mapper = new ObjectMapper();
        }
        // Stays null when readValue throws, so callers receive null for malformed or mismatched
        // input.
        Object obj = null;
        try {
            obj = mapper.readValue(data, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (T) obj;
    }
}
