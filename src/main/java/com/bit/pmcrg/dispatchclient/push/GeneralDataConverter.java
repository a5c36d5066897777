/*
 * Jackson deserializer that reads the value at the current position as a tree and returns its JSON
 * text, so a payload stays unparsed until it is parsed again into a typed class.
 */
package com.bit.pmcrg.dispatchclient.push;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

/**
 * 通用数据消息处理
 * 将data部分原样保留为JSON字符串
 */
public class GeneralDataConverter extends JsonDeserializer<Object> {
    @Override
    public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        //将当前值读取为JSON树
        JsonNode node = p.getCodec().readTree(p);
        // An object {"issi":3} becomes the string {"issi":3}.
        Object data = node.toString();
        p.skipChildren();
        return data;
    }
}
