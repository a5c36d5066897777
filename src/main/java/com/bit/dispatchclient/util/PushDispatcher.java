/*
 * Decodes a pushed message and starts the handler that its type selects. The first byte is
 * skipped, and the rest is read as PushData with a BSON or a JSON ObjectMapper. The inner data
 * then goes, with the same format code and the handler class, to PushDataFactory, and start() is
 * called on the object it returns. Decoding errors are printed rather than thrown, and the method
 * returns null.
 */
package com.bit.dispatchclient.util;

import com.bit.pmcrg.dispatchclient.push.PushData;
import com.bit.pmcrg.dispatchclient.push.PushDataFactory;
import com.bit.pmcrg.dispatchclient.push.PushLogin;
import com.bit.pmcrg.dispatchclient.push.PushLogout;
import com.bit.pmcrg.dispatchclient.push.PushReceiveFile;
import com.bit.pmcrg.dispatchclient.push.PushReceiveImage;
import com.bit.pmcrg.dispatchclient.push.PushReceiveSightVideo;
import com.bit.pmcrg.dispatchclient.push.PushReceiveVoiceMessage;
import com.bit.pmcrg.dispatchclient.push.PushSelect;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.undercouch.bson4jackson.BsonFactory;

import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据分发
 */
public class PushDispatcher {

    private static final Logger logger = LoggerFactory.getLogger(PushDispatcher.class);
 
    
    /**
     * 调度客户端推送下来的数据，分发器
     * <p/>包括登录、注销、文件、图片、组呼选择、音频、视频
     * @param msg
     * <p/>msg 实际内容
     * @param format
     * <p/>format 解析方式【0：BSON解析  其他：json解析】
     */
	public static Object dispatchPushData(byte[] msg, int format) {
        // Format 0 selects BSON through the bson4jackson BsonFactory; any other value, negative
        // ones included, selects JSON.
        ObjectMapper mapper = null;
        if (format == 0) {
        	//BSON解析
            mapper = new ObjectMapper(new BsonFactory());
        } else {
        	//json解析
            mapper = new ObjectMapper();
        }
        
        // copyOfRange drops byte 0 before parsing. An empty msg makes copyOfRange throw
        // IllegalArgumentException, which none of the handlers below catch.
        try {
        	//解析 PushData，跳过首字节
            PushData pushData = mapper.readValue(Arrays.copyOfRange(msg, 1, msg.length), PushData.class);
            
            //PushDataFactory  放入解析实体类，告诉解析实体类，是什么类型    返回实体类
            //start  开始解析
            switch (pushData.getType()) {
                // Type -1 logs the whole message as hex, including the skipped first byte. Types 3
                // and 4, and any value outside the listed cases, match no branch and are dropped
                // without a log entry.
                case -1:
                	//错误，消息内容
                	logger.error("Push data error: bytes:{}", ByteUtils.bytesToHex(msg));
                	break;
                case 0:
                	//0登陆
                    PushDataFactory.getPushData(format, pushData.getData(), PushLogin.class).start();
                	break;
                case 1:
                	//1注销
                    PushDataFactory.getPushData(format, pushData.getData(), PushLogout.class).start();
                	break;
                case 2:
                	//2下载文件
                    PushDataFactory.getPushData(format, pushData.getData(), PushReceiveFile.class).start();
                    break;
                case 5:
                	//5下载图片
                    PushDataFactory.getPushData(format, pushData.getData(), PushReceiveImage.class).start();
                    break;
                case 6:
                	//6选择组呼
                    PushDataFactory.getPushData(format, pushData.getData(), PushSelect.class).start();
                	break;
                case 7:
                	//7下载音频
                    PushDataFactory.getPushData(format, pushData.getData(), PushReceiveVoiceMessage.class).start();
                    break;
                case 8:
                	//8下载视频
                    PushDataFactory.getPushData(format, pushData.getData(), PushReceiveSightVideo.class).start();
                    break;
            }
        } catch (JsonParseException e) {
            // JsonParseException and JsonMappingException are subclasses of IOException, so they
            // have to be caught before it. All three handlers only print the stack trace.
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return null;
    }

}
