/*
 * Runnable that collects crash and package info, writes the crash report, then counts down the
 * latch, so a thread waiting on the latch resumes only after the report is written.
 */
package com.bit.dispatchclient.util;

import java.util.concurrent.CountDownLatch;

class ErrorReportTask implements Runnable {
	final Throwable error;
	final CountDownLatch latch;
	final CrashHandler handler;
	
	ErrorReportTask(CrashHandler handler, Throwable error, CountDownLatch latch) {
		this.handler = handler;
		this.error = error;
		this.latch = latch;
	}

	@Override
	public void run() {
		handler.collectCrashInfo(error);
		handler.collectPackageInfo(ContextHolder.context);
		handler.writeCrashReport(error);
		latch.countDown();
	}
}
