/*
 * Formats a log call into a tag and message and passes both to a destination. log picks a tag and
 * joins it with the calling class and method read from the thread's stack. formatMessage appends
 * any throwable's stack trace and re-indents text that parses as JSON. It adds the caller's class
 * and line only when there is no throwable.
 */
package com.getui.gtc.base.log.format;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.destination.DefaultDestination;
import com.getui.gtc.base.log.util.DestinationWrapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <tt>CallerLogFormatter</tt>
 * 调用者打印格式：相对简单
 */
public final class CallerLogFormatter implements ILogFormatter {
	private ILogDestination destination;
	public String tag = "";
	/**
	 * Index into the current thread's stack trace; if the stack has no frame at this index, the
	 * lookup throws, is caught, and the caller text is empty.
	 */
	public int stackDepth = 8;

	/**
	 * 使用默认日志输出构造
	 */
	public CallerLogFormatter() {
		this(new DefaultDestination());
	}

	/**
	 * 使用指定日志输出构造
	 *
	 * @param destination 日志输出
	 */
	public CallerLogFormatter(ILogDestination destination) {
		this.destination = DestinationWrapper.wrap(destination);
	}

	/**
	 * 获取调用者方法
	 *
	 * @return 代码路径
	 */
	private String callerMethod() {
		// The class name is cut after the last occurrence of a _se_v1 string; when that string is
		// absent, lastIndexOf gives -1, so the whole name is kept.
		try {
			//获取代码层级
			StackTraceElement caller = Thread.currentThread().getStackTrace()[stackDepth];
			//格式化调用类名与方法名
			return String.format(StringDecoder._se_v1("").intern(), caller.getClassName().substring(caller.getClassName().lastIndexOf(StringDecoder._se_v1("").intern()) + 1), caller.getMethodName());
		} catch (Throwable ignored) {

		}
		return "";
	}

	/**
	 * 格式化消息
	 *
	 * @param msg 内容
	 * @param thr 异常
	 * @return 返回打印字符串
	 */
	private String formatMessage(String msg, Throwable thr) {
		// A non-null message, even an empty one, gets a _se_v1 string and the trace appended; a
		// null message becomes the trace alone.
		if (thr != null && msg != null) {
			msg += StringDecoder._se_v1("").intern() + stackTraceToString(thr);
		}
		if (thr != null && msg == null) {
			msg = stackTraceToString(thr);
		}

		String msgfmt = TextUtils.isEmpty(msg) ? StringDecoder._se_v1("").intern() : msg;
		msgfmt = msgfmt.trim();

		if (msgfmt.startsWith(StringDecoder._se_v1("").intern()) && msgfmt.endsWith(StringDecoder._se_v1("").intern())) {
			try { msgfmt = new JSONObject(msgfmt).toString(2); } catch (Throwable ignored) { }
		}
		if (msgfmt.startsWith(StringDecoder._se_v1("").intern()) && msgfmt.endsWith(StringDecoder._se_v1("").intern())) {
			try { msgfmt = new JSONArray(msgfmt).toString(2); } catch (Throwable ignored) { }
		}

		String caller = callerLocation();
		// callerLocation runs one call deeper (log, then formatMessage) than callerMethod, so the
		// same stackDepth index reads a different frame.
		return thr == null ? msgfmt + StringDecoder._se_v1("").intern() + caller : msgfmt;
	}

	/**
	 * 异常栈转换
	 *
	 * @param thr 异常
	 * @return 异常
	 */
	private static String stackTraceToString(Throwable thr) {
		if (thr == null) {
			return "";
		}
		for (Throwable nested = thr; nested != null; nested = nested.getCause()) {
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter pw = new PrintWriter(baos, false);
		thr.printStackTrace(pw);
		pw.flush();
		return baos.toString();
	}

	/**
	 * 获取调用者代码行
	 *
	 * @return 调用者代码行
	 */
	private String callerLocation() {
		try {
			StackTraceElement caller = Thread.currentThread().getStackTrace()[stackDepth];
			return String.format(StringDecoder._se_v1("").intern(), caller.getClassName().substring(caller.getClassName().lastIndexOf(StringDecoder._se_v1("").intern()) + 1) + StringDecoder._se_v1("").intern(), caller.getLineNumber());
		} catch (Throwable ignored) {

		}
		return "";
	}

	/**
	 * 打印日志调用
	 * @param priority 级别
	 * @param tag 标记
	 * @param msg 日志信息
	 * @param throwable 异常栈
	 */
	@Override
	public void log(int priority, String tag, String msg, Throwable throwable) {
		tag = TextUtils.isEmpty(tag) ? this.tag : tag;
		// Example: with a null tag argument and the field set to "net", the tag is "net", then a
		// _se_v1 string, then callerMethod(). With both empty, it is callerMethod() alone,
		// possibly "".
		tag = TextUtils.isEmpty(tag) ? callerMethod() : (tag + StringDecoder._se_v1("").intern() + callerMethod());
		msg = formatMessage(msg, throwable);
		destination.log(priority, tag, msg);
	}
}
