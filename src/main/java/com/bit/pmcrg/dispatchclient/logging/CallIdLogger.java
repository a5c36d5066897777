/*
 * SLF4J Logger wrapper that puts the current call id in front of every message. Each logging
 * overload prepends the pattern "CallId:{}, " to msg and passes the id as the first argument. The
 * caller's placeholders therefore shift by one but still line up. Level checks and getName go
 * straight to the wrapped logger.
 */
package com.bit.pmcrg.dispatchclient.logging;

import com.bit.pmcrg.dispatchclient.MessageService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;

/**
 * {@link Logger}的代理，在每条log上都会加上当前呼叫ID
 */
public class CallIdLogger implements Logger {
	/**
	 * The wrapped logger, set only in create.
	 */
	private Logger delegate;
	
	/**
	 * Wraps LoggerFactory.getLogger(clazz), so the logger name and level settings are those of
	 * clazz.
	 */
	public static CallIdLogger create(Class<?> clazz) {
		CallIdLogger logger = new CallIdLogger();
		logger.delegate = LoggerFactory.getLogger(clazz);
		return logger;
	}
	
	
	/**
	 * Read on every log call, so each message carries the id of the call active at that moment. A
	 * null id prints as "null".
	 */
	private static Integer currentCallId() {
		return MessageService.voiceFsm.callStatus.callId;
	}

	/**
	 * Example: {a, b} becomes {id, a, b}, and a null array becomes {id}. A new array is built each
	 * time, so the caller's array is untouched.
	 */
	private static Object[] withCallId(Object[] arg) {
		Object[] all = new Object[arg == null ? 1 : arg.length + 1];
		all[0] = currentCallId();
		if (arg != null) {
			System.arraycopy(arg, 0, all, 1, arg.length);
		}
		return all;
	}

	@Override
	public void debug(String msg) {
		// With no caller arguments, the id fills the only placeholder, so a literal "{}" inside
		// msg stays as text.
		delegate.debug("CallId:{}, " + msg, currentCallId());
	}

	@Override
	public void debug(String msg, Object arg) {
		// Example: debug("x={}", 5) becomes "CallId:{}, x={}" with (id, 5), which prints
		// "CallId:7, x=5" when the id is 7.
		delegate.debug("CallId:{}, " + msg, currentCallId(), arg);
	}

	@Override
	public void debug(String msg, Object arg, Object arg2) {
		// Three arguments have no fixed-arity overload, so this call goes to the delegate's
		// varargs method.
		delegate.debug("CallId:{}, " + msg, currentCallId(), arg, arg2);
	}

	@Override
	public void debug(String msg, Throwable t) {
		// The Throwable follows the id as a second argument. SLF4J treats a trailing Throwable
		// left after the placeholders are filled as the exception and logs its stack trace, unless
		// msg has its own placeholder that consumes it.
		delegate.debug("CallId:{}, " + msg, currentCallId(), t);
	}

	@Override
	public void debug(String msg, Object... arg) {
		// The id is spliced in as element 0, so the array still spreads as the varargs arguments
		// rather than becoming one argument.
		delegate.debug("CallId:{}, " + msg, withCallId(arg));
	}

	@Override
	public void debug(Marker marker, String msg) {
		// The Marker overloads build the same arguments and pass the marker through unchanged.
		delegate.debug(marker, "CallId:{}, " + msg, currentCallId());
	}

	@Override
	public void debug(Marker marker, String msg, Object arg) {
		delegate.debug(marker, "CallId:{}, " + msg, currentCallId(), arg);
	}

	@Override
	public void debug(Marker marker, String msg, Object arg, Object arg2) {
		delegate.debug(marker, "CallId:{}, " + msg, currentCallId(), arg, arg2);
	}

	@Override
	public void debug(Marker marker, String msg, Throwable t) {
		delegate.debug(marker, "CallId:{}, " + msg, currentCallId(), t);
	}

	@Override
	public void debug(Marker marker, String msg, Object... arg) {
		delegate.debug(marker, "CallId:{}, " + msg, withCallId(arg));
	}

	/**
	 * The error, info, trace and warn groups repeat the debug pattern, differing only in the
	 * delegate method they call.
	 */
	@Override
	public void error(String msg) {
		delegate.error("CallId:{}, " + msg, currentCallId());
	}

	@Override
	public void error(String msg, Object arg) {
		delegate.error("CallId:{}, " + msg, currentCallId(), arg);
	}

	@Override
	public void error(String msg, Object arg, Object arg2) {
		delegate.error("CallId:{}, " + msg, currentCallId(), arg, arg2);
	}

	@Override
	public void error(String msg, Throwable t) {
		delegate.error("CallId:{}, " + msg, currentCallId(), t);
	}

	@Override
	public void error(String msg, Object... arg) {
		delegate.error("CallId:{}, " + msg, withCallId(arg));
	}

	@Override
	public void error(Marker marker, String msg) {
		delegate.error(marker, "CallId:{}, " + msg, currentCallId());
	}

	@Override
	public void error(Marker marker, String msg, Object arg) {
		delegate.error(marker, "CallId:{}, " + msg, currentCallId(), arg);
	}

	@Override
	public void error(Marker marker, String msg, Object arg, Object arg2) {
		delegate.error(marker, "CallId:{}, " + msg, currentCallId(), arg, arg2);
	}

	@Override
	public void error(Marker marker, String msg, Throwable t) {
		delegate.error(marker, "CallId:{}, " + msg, currentCallId(), t);
	}

	@Override
	public void error(Marker marker, String msg, Object... arg) {
		delegate.error(marker, "CallId:{}, " + msg, withCallId(arg));
	}

	@Override
	public String getName() {
		// Returns the wrapped logger's name, so output is attributed to clazz as with a plain
		// logger.
		return delegate.getName();
	}

	@Override
	public void info(String msg) {
		delegate.info("CallId:{}, " + msg, currentCallId());
	}

	@Override
	public void info(String msg, Object arg) {
		delegate.info("CallId:{}, " + msg, currentCallId(), arg);
	}

	@Override
	public void info(String msg, Object arg, Object arg2) {
		delegate.info("CallId:{}, " + msg, currentCallId(), arg, arg2);
	}

	@Override
	public void info(String msg, Throwable t) {
		delegate.info("CallId:{}, " + msg, currentCallId(), t);
	}

	@Override
	public void info(String msg, Object... arg) {
		delegate.info("CallId:{}, " + msg, withCallId(arg));
	}

	@Override
	public void info(Marker marker, String msg) {
		delegate.info(marker, "CallId:{}, " + msg, currentCallId());
	}

	@Override
	public void info(Marker marker, String msg, Object arg) {
		delegate.info(marker, "CallId:{}, " + msg, currentCallId(), arg);
	}

	@Override
	public void info(Marker marker, String msg, Object arg, Object arg2) {
		delegate.info(marker, "CallId:{}, " + msg, currentCallId(), arg, arg2);
	}

	@Override
	public void info(Marker marker, String msg, Throwable t) {
		delegate.info(marker, "CallId:{}, " + msg, currentCallId(), t);
	}

	@Override
	public void info(Marker marker, String msg, Object... arg) {
		delegate.info(marker, "CallId:{}, " + msg, withCallId(arg));
	}

	@Override
	public boolean isDebugEnabled() {
		// Level checks add no prefix and answer with the wrapped logger's settings, so guarding a
		// call with them works as for a plain logger.
		return delegate.isDebugEnabled();
	}

	@Override
	public boolean isDebugEnabled(Marker marker) {
		return delegate.isDebugEnabled(marker);
	}

	@Override
	public boolean isErrorEnabled() {
		return delegate.isErrorEnabled();
	}

	@Override
	public boolean isErrorEnabled(Marker marker) {
		return delegate.isErrorEnabled(marker);
	}

	@Override
	public boolean isInfoEnabled() {
		return delegate.isInfoEnabled();
	}

	@Override
	public boolean isInfoEnabled(Marker marker) {
		return delegate.isInfoEnabled(marker);
	}

	@Override
	public boolean isTraceEnabled() {
		return delegate.isTraceEnabled();
	}

	@Override
	public boolean isTraceEnabled(Marker marker) {
		return delegate.isTraceEnabled(marker);
	}

	@Override
	public boolean isWarnEnabled() {
		return delegate.isWarnEnabled();
	}

	@Override
	public boolean isWarnEnabled(Marker marker) {
		return delegate.isWarnEnabled(marker);
	}

	@Override
	public void trace(String msg) {
		// As at every level, currentCallId() runs before the delegate checks its level, so the id
		// is read even when trace is disabled.
		delegate.trace("CallId:{}, " + msg, currentCallId());
	}

	@Override
	public void trace(String msg, Object arg) {
		delegate.trace("CallId:{}, " + msg, currentCallId(), arg);
	}

	@Override
	public void trace(String msg, Object arg, Object arg2) {
		delegate.trace("CallId:{}, " + msg, currentCallId(), arg, arg2);
	}

	@Override
	public void trace(String msg, Throwable t) {
		delegate.trace("CallId:{}, " + msg, currentCallId(), t);
	}

	@Override
	public void trace(String msg, Object... arg) {
		delegate.trace("CallId:{}, " + msg, withCallId(arg));
	}

	@Override
	public void trace(Marker marker, String msg) {
		delegate.trace(marker, "CallId:{}, " + msg, currentCallId());
	}

	@Override
	public void trace(Marker marker, String msg, Object arg) {
		delegate.trace(marker, "CallId:{}, " + msg, currentCallId(), arg);
	}

	@Override
	public void trace(Marker marker, String msg, Object arg, Object arg2) {
		delegate.trace(marker, "CallId:{}, " + msg, currentCallId(), arg, arg2);
	}

	@Override
	public void trace(Marker marker, String msg, Throwable t) {
		delegate.trace(marker, "CallId:{}, " + msg, currentCallId(), t);
	}

	@Override
	public void trace(Marker marker, String msg, Object... arg) {
		delegate.trace(marker, "CallId:{}, " + msg, withCallId(arg));
	}

	@Override
	public void warn(String msg) {
		delegate.warn("CallId:{}, " + msg, currentCallId());
	}

	@Override
	public void warn(String msg, Object arg) {
		delegate.warn("CallId:{}, " + msg, currentCallId(), arg);
	}

	@Override
	public void warn(String msg, Object arg, Object arg2) {
		delegate.warn("CallId:{}, " + msg, currentCallId(), arg, arg2);
	}

	@Override
	public void warn(String msg, Throwable t) {
		// A Throwable-only warn call passes the pattern "CallId:{}, " + msg with the arguments
		// (id, t).
		delegate.warn("CallId:{}, " + msg, currentCallId(), t);
	}

	@Override
	public void warn(String msg, Object... arg) {
		delegate.warn("CallId:{}, " + msg, withCallId(arg));
	}

	@Override
	public void warn(Marker marker, String msg) {
		delegate.warn(marker, "CallId:{}, " + msg, currentCallId());
	}

	@Override
	public void warn(Marker marker, String msg, Object arg) {
		delegate.warn(marker, "CallId:{}, " + msg, currentCallId(), arg);
	}

	@Override
	public void warn(Marker marker, String msg, Object arg, Object arg2) {
		delegate.warn(marker, "CallId:{}, " + msg, currentCallId(), arg, arg2);
	}

	@Override
	public void warn(Marker marker, String msg, Throwable t) {
		delegate.warn(marker, "CallId:{}, " + msg, currentCallId(), t);
	}

	@Override
	public void warn(Marker marker, String msg, Object... arg) {
		// For an empty or null varargs array, the id is the only argument left.
		delegate.warn(marker, "CallId:{}, " + msg, withCallId(arg));
	}

}
