/*
 * Receives the outcome of one FileDownloader download: the written file or an error.
 */
package com.bit.pmcrg.dispatchclient.http;

import java.io.File;

public interface DownloadCallback {
	public void onComplete(File file);

	public void onError();
}
