/*
 * Downloads an image and re-encodes it as PNG into PushConfig.imageCacheDir. The saved path is
 * written to the ImageActionBean field chosen by kind, and an ImageLoadListener is notified.
 * Retries are disabled, so each task makes one attempt. Decode failures call onFailed directly,
 * and exceptions in onSuccess go through onFailure, which also calls onFailed.
 */
package com.igexin.push.core.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.bean.ImageActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.e.http.BaseNetTask;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageDownloadTask extends BaseNetTask {

	/**
	 * Returned by getType; the value is not interpreted here.
	 */
	public static final int TYPE_CODE = 65557;
	public static final int KIND_PRIMARY = 2;
	public static final int KIND_SECONDARY = 8;

	private BaseActionBean actionBean;
	private String tag;
	private int kind;
	private String fileName;
	private ImageLoadListener callback;
	private final static String EMPTY = "";

	public ImageDownloadTask(String aurl, String fileName, String aTag, BaseActionBean action, int kind,
			ImageLoadListener callback) {
		super(aurl);
		actionBean = action;
		tag = aTag;
		this.kind = kind;
		this.callback = callback;
		this.fileName = fileName;
		// With retries off, any network error goes straight to onFailure.
		retryEnabled = false;
	}

	/**
	 * Kind 2 stores the path in category and kind 8 in style; any other kind leaves the bean
	 * untouched. actionBean must be an ImageActionBean, otherwise the cast throws and onSuccess
	 * reports failure.
	 */
	private void setPathOnTarget(String path) {
		switch (kind) {
		case KIND_PRIMARY:
			((ImageActionBean) actionBean).category = path;
			break;
		case KIND_SECONDARY:
			((ImageActionBean) actionBean).style = path;
			break;
		default:
			break;
		}
	}

	@Override
	public int getType() {
		return TYPE_CODE;
	}

	@Override
	public void onSuccess(byte[] pDatas) {

		succeeded = false;
		try {

			// Two decoded substrings are removed from the file name before it becomes part of the
			// path.
			fileName = fileName.replace(StringDecoder._se_v1("").intern(), EMPTY);
			fileName = fileName.replace(StringDecoder._se_v1("").intern(), EMPTY);
			File saveDir = new File(PushConfig.imageCacheDir);
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}

			// The directory and name are joined with no separator added, so imageCacheDir is
			// expected to end with one.
			String fullName = PushConfig.imageCacheDir + fileName + StringDecoder._se_v1("").intern();
			// The file is opened before decoding. Undecodable data therefore leaves an empty file
			// behind.
			FileOutputStream fos = new FileOutputStream(fullName);
			Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
			Bitmap bitmap = BitmapFactory.decodeByteArray(pDatas, 0, pDatas.length);
			if (bitmap != null) {
				// The quality value 100 does not affect PNG, because Android's PNG encoding is
				// lossless.
				bitmap.compress(format, 100, fos);
				fos.close();
				bitmap.recycle();
				// The path is written to the bean only after the file is closed and the bitmap
				// released. The listener therefore always sees a complete file.
				setPathOnTarget(fullName);
				succeeded = true;
			} else {
				fos.close();
				succeeded = false;
			}

			if (callback != null) {
				if (succeeded) {
					callback.onLoaded(actionBean);
				} else {
					new Exception(StringDecoder._se_v1("").intern());
					callback.onFailed();
				}
			}

		} catch (Exception e) {
			// Exceptions such as a null file name or an I/O error are routed to onFailure, so the
			// listener still hears onFailed.
			onFailure(e);
		}
	}

	@Override
	public void onFailure(Exception pError) {
		if (callback != null) {
			callback.onFailed();
		}
	}

	/**
	 * Creates the cache directory and any missing parents. The mkdirs result is ignored, so a
	 * failure surfaces only when the file is opened.
	 */
	private static void ensureImageDir() {
		File saveDir = new File(PushConfig.imageCacheDir);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
	}
}
