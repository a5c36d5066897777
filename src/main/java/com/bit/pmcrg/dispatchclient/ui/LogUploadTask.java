/*
 * Uploads the client log to the server. It zips DispatchClient.log, configures the shared
 * ApiService for a streaming multipart upload with the session cookie and posts the zip. It
 * reports the outcome as text, and in every case releases the owner's click guard.
 */
package com.bit.pmcrg.dispatchclient.ui;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.http.CookieInterceptor;
import com.bit.pmcrg.dispatchclient.http.ApiClientHolder;
import com.bit.pmcrg.dispatchclient.http.ApiService;
import com.bit.pmcrg.dispatchclient.http.RestErrorHandler;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.Messages;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.springframework.core.io.FileSystemResource;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;

class LogUploadTask implements Runnable {
	
	final AboutClickListener owner;
	
	LogUploadTask(AboutClickListener owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		
		try {
			LinkedMultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
			String logDir = AppUtils.getLogDir();
			// logDir is joined by plain concatenation, so it must already end with a path
			// separator.
			String zipFilePath = logDir+ "DispatchClientLog.zip";
			AppUtils.zipFile(logDir + "DispatchClient.log", zipFilePath);
			FileSystemResource r = new FileSystemResource(zipFilePath);
			params.add("file", r);
			ApiService restClient = ApiClientHolder.getClient();
			// The shared client from ApiClientHolder is reconfigured here and keeps these settings
			// after the upload.
			restClient.setRestErrorHandler(new RestErrorHandler());
			SimpleClientHttpRequestFactory clientHttpRequestFactory = new SimpleClientHttpRequestFactory();
			// Streams the request body instead of buffering it all in memory before sending.
			clientHttpRequestFactory.setBufferRequestBody(false);
			// Base URL is copied from MessageService's client, so both clients talk to the same
			// server.
			String baseUrl = MessageService.restClient.getBaseUrl();
			restClient.setBaseUrl(baseUrl);
			restClient.getRestTemplate().setRequestFactory(clientHttpRequestFactory);
			URI uri = new URI(baseUrl+"file/clientlog");
			// The cookie header is built for the upload URI so the request carries the current
			// session.
			restClient.setHeader("Cookie",
					CookieInterceptor.buildCookieHeader(uri));
			ApiData data = restClient.uploadClientLog(params);
			if(data != null && data.success){
				EventDispatcher
				.sendText(Messages.getString("上传日志成功"));
				File file = new File(zipFilePath);
				// The zip is deleted only after a successful upload and kept on every failure
				// path.
				file.delete();
			}else{
				EventDispatcher
				.sendText(Messages.getString("上传日志失败.服务器错误"));
			}
		} catch (IOException e) {
			// IOException is reported as a missing log file; any other error, including a bad URI,
			// falls to the generic branch.
			EventDispatcher
					.sendText(Messages.getString("上传日志失败.日志文件不存在"));
		}catch (Exception x){
			EventDispatcher
			.sendText(Messages.getString("上传日志失败"));
		}finally{
			// Runs on every path so another upload can be triggered after this one ends.
			owner.clicked.set(false);
		}
		
		
	}
}
