/*
 * Holds two string constants decoded from Base64 once, at class initialization, using the platform
 * default charset.
 */
package com.getui.gtc.config;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

/**
 * <tt>AppConstants</tt>
 * 以 Base64 编码保存的全局常量
 */
public final class AppConstants {
	public static final String primaryValue = new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT));
	public static final String secondaryValue = new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT));
}
