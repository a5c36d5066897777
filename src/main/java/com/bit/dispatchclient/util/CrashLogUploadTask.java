/*
 * Runnable that posts the given crash log bytes through a new RestApiClient aimed at the AppUtils
 * API base URL. Any exception is logged as a warning and not rethrown, so the running thread ends
 * normally.
 */
package com.bit.dispatchclient.util;

import com.bit.pmcrg.dispatchclient.http.RestApiClient;

/**
 * This is the background task for uploading crash logs to server.
 *
 */
class CrashLogUploadTask implements Runnable {
	final CrashHandler reporter;
	final byte[] logBytes;
	
	CrashLogUploadTask(CrashHandler reporter, byte[] logBytes) {
		this.reporter = reporter;
		this.logBytes = logBytes;
	}

	@Override
	public void run() {
		try {
			RestApiClient client = new RestApiClient();
			client.setBaseUrl(AppUtils.getApiBaseUrl());
			client.uploadCrashLog(logBytes);
		} catch (Exception e) {
			CrashHandler.logger.warn("Error while uploading crash log. ", e);
		}
	}
	
}
