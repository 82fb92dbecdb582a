/*
 * Builds one text line per log call from the time, process id, process name, a priority label, a
 * tag with the caller's class and method, and the formatted message, then hands it to a
 * destination. The process name is looked up once in the constructor, while the clock, pid and
 * stack are read on every call. formatMessage appends any throwable's stack trace, re-indents text
 * that parses as a JSON object or array, and adds the caller's class and line only when there is
 * no throwable.
 */
package com.getui.gtc.base.log.format;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.util.DestinationWrapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <tt>TimestampLogFormatter</tt>
 * 时间标记日志格式化实现：输出时间、进程号、进程名、级别与调用位置，JSON 内容缩进输出
 */
public final class TimestampLogFormatter implements ILogFormatter {
	private ILogDestination destination;
	public String tag = "";
	/**
	 * Filled once by the constructor from findProcessName and not changed afterwards, so every
	 * line carries the name found at construction.
	 */
	private String processName = "";
	/**
	 * One SimpleDateFormat with a _se_v1 pattern and the default locale, reused by every log call.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
	public int stackDepth = 8;

	public TimestampLogFormatter(Context context, ILogDestination destination) {
		this.destination = DestinationWrapper.wrap(destination);
		processName = findProcessName(context.getApplicationContext());
	}

	/**
	 * 调用者方法：获取调用路径
	 *
	 * @return 调用路径
	 */
	private String callerMethod() {
		try {
			StackTraceElement caller = Thread.currentThread().getStackTrace()[stackDepth];
			return String.format(StringDecoder._se_v1("").intern(), caller.getClassName().substring(caller.getClassName().lastIndexOf(StringDecoder._se_v1("").intern()) + 1), caller.getMethodName());
		} catch (Throwable ignored) {

		}
		return "";
	}

	/**
	 * 获取进程名称
	 *
	 * @param context 上下文
	 * @return 进程名
	 */
	private static String findProcessName(Context context) {
		// This _se_v1 default is returned when no running process has this pid or any step throws,
		// for example when getRunningAppProcesses returns null and the loop fails.
		String processName = StringDecoder._se_v1("").intern();
		try {
			int pid = android.os.Process.myPid();
			ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
			List<ActivityManager.RunningAppProcessInfo> lists = activityManager.getRunningAppProcesses();
			// The first entry whose pid matches this process wins.
			for (ActivityManager.RunningAppProcessInfo info : lists) {
				if (info.pid == pid) {
					processName = info.processName;
					return processName;
				}
			}
		} catch (Throwable ignored) {
		}
		return processName;
	}

	/**
	 * 格式化日志信息输出
	 *
	 * @param msg entry
	 * @param thr 异常，default null
	 * @return 格式化输出日志
	 */
	private String formatMessage(String msg, Throwable thr) {
		if (thr != null && msg != null) {
			msg += StringDecoder._se_v1("").intern() + stackTraceToString(thr);
		}
		if (thr != null && msg == null) {
			msg = stackTraceToString(thr);
		}

		// Null or empty text falls back to a _se_v1 default before trimming, so the startsWith
		// checks below never see null.
		String msgfmt = TextUtils.isEmpty(msg) ? StringDecoder._se_v1("").intern() : msg;
		msgfmt = msgfmt.trim();

		// Text matching the _se_v1 start and end checks is reparsed and printed with a two-space
		// indent; a parse failure is swallowed and the text stays as it was.
		if (msgfmt.startsWith(StringDecoder._se_v1("").intern()) && msgfmt.endsWith(StringDecoder._se_v1("").intern())) {
			try { msgfmt = new JSONObject(msgfmt).toString(2); } catch (Throwable ignored) { }
		}
		if (msgfmt.startsWith(StringDecoder._se_v1("").intern()) && msgfmt.endsWith(StringDecoder._se_v1("").intern())) {
			try { msgfmt = new JSONArray(msgfmt).toString(2); } catch (Throwable ignored) { }
		}

		String caller = callerLocation();
		// With a throwable, the trace already ends the text, so no caller line is added.
		return thr == null ? msgfmt + StringDecoder._se_v1("").intern() + caller : msgfmt;
	}

	/**
	 * 针对异常，逐个获取异常信息，并输出每一个错误的栈信息
	 *
	 * @param thr 异常
	 * @return 异常栈信息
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
	 * 调用者行:获取调用者行
	 *
	 * @return 行
	 */
	private String callerLocation() {
		try {
			// The class name is cut after the last occurrence of a _se_v1 string (kept whole if it
			// is absent). A stack shorter than stackDepth + 1 frames throws here, is caught, and
			// yields "".
			StackTraceElement caller = Thread.currentThread().getStackTrace()[stackDepth];
			return String.format(StringDecoder._se_v1("").intern(), caller.getClassName().substring(caller.getClassName().lastIndexOf(StringDecoder._se_v1("").intern()) + 1) + StringDecoder._se_v1("").intern(), caller.getLineNumber());
		} catch (Throwable ignored) {

		}
		return "";
	}

	/**
	 * 格式化日志并交给 destination 输出
	 *
	 * @param priority 级别
	 * @param tag      标记
	 * @param msg      日志信息
	 * @param throwable 异常栈
	 */
	@Override
	public void log(int priority, String tag, String msg, Throwable throwable) {
		StringBuilder logmsg = new StringBuilder();
		// Pieces in order: time, pid, process name, each followed by a _se_v1 string, then the
		// priority label.
		logmsg.append(dateFormat.format(new Date())).append(StringDecoder._se_v1("").intern()).append(android.os.Process.myPid()).append(StringDecoder._se_v1("").intern()).append(processName).append(StringDecoder._se_v1("").intern());
		// Priorities 1 to 5 each get their own _se_v1 label; any other value, such as 0 or 6,
		// falls to the default label.
		switch (priority) {
			case 1:
				logmsg.append(StringDecoder._se_v1("").intern());
				break;
			case 2:
				logmsg.append(StringDecoder._se_v1("").intern());
				break;
			case 3:
				logmsg.append(StringDecoder._se_v1("").intern());
				break;
			case 4:
				logmsg.append(StringDecoder._se_v1("").intern());
				break;
			case 5:
				logmsg.append(StringDecoder._se_v1("").intern());
				break;
			default:
				logmsg.append(StringDecoder._se_v1("").intern());
				break;
		}
		logmsg.append(StringDecoder._se_v1("").intern());
		String caller = callerMethod();
		// The tag argument wins over the tag field; when both are empty, only the caller method is
		// written.
		String logTag = TextUtils.isEmpty(tag) ? this.tag : tag;
		logmsg.append(!TextUtils.isEmpty(logTag) ? logTag + StringDecoder._se_v1("").intern() + caller : caller).append(StringDecoder._se_v1("").intern()).append(formatMessage(msg, throwable));

		String logs = logmsg.toString();

		// Appends a _se_v1 suffix once when the line does not already end with it.
		if (!logs.endsWith(StringDecoder._se_v1("").intern())) {
			logs += StringDecoder._se_v1("").intern();
		}

		// The destination receives the original tag argument, not logTag; the field-based tag
		// appears only inside logs.
		destination.log(priority, tag, logs);
	}
}
