/*
 * Base for commands aimed at one package: it holds an alias, a package name, a push type and an
 * optional extra, and writes them ahead of any subclass fields. It also works out the push type
 * from the package on first use. Subclasses call super.encode and super.decode first so these
 * fields lead the stream on both sides.
 */
package com.vivo.push.command2;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseMessage;
import com.vivo.push.PacketStream;
import com.vivo.push.util.Logger;
import com.vivo.push.util.PackageUtils;

import lombok.Getter;

public class TargetedCommand extends BaseMessage {

    private String alias = null;

    @Getter
	private int category;

    private long timestamp = -1L;

	private String packageName;

	private String extra;
	private int pushType = -1;

	/**
	 * Computes the push type once and caches it in pushType, where -1 means not yet resolved. A
	 * null or empty package name falls back to getPackageName(); if that is also empty, it logs
	 * and returns -1 without caching. A non-empty extra forces the result to 2, whatever
	 * PackageUtils returned.
	 */
	public final int resolvePushType(Context context) {
		if(pushType == -1) {
			String packageName = this.packageName;
			if(TextUtils.isEmpty(packageName)) {
				Logger.log(StringDecoder._se_v1("").intern(),
						StringDecoder._se_v1("").
						intern());
				packageName = getPackageName();
				if(TextUtils.isEmpty(packageName)) {

					Logger.log(StringDecoder._se_v1("").intern(),
							StringDecoder._se_v1("").
									intern());
					return -1;
				}
			}

			pushType = PackageUtils.getPushType(context, packageName);

			if (!TextUtils.isEmpty(extra)) {
				pushType = 2;
			}
		}

		return pushType;
	}

	public final String getAlias() {
		return alias;
	}

    @Override
    protected void encode(PacketStream stream) {
        // 设置别名
		stream.putString(StringDecoder._se_v1("").intern(), alias);
        // 设置包名
        stream.putString(StringDecoder._se_v1("").intern(), packageName);

		stream.putLong(StringDecoder._se_v1("").intern(), 323L);

		stream.putInt(StringDecoder._se_v1("").intern(), pushType);

		// The extra is written only when it is non-empty, so its key can be absent from the
		// stream.
		if(!TextUtils.isEmpty(extra)) {
			stream.putString(StringDecoder._se_v1("").intern(), extra);
        }
    }

    @Override
    protected void decode(PacketStream stream) {
        // 读取别名
		alias = stream.getString(StringDecoder._se_v1("").intern());
        // 读取包名
		packageName = stream.getString(StringDecoder._se_v1("").intern());
        // 读取时间戳
		timestamp = stream.getLong(StringDecoder._se_v1("").intern(), 0L);
		pushType = stream.getInt(StringDecoder._se_v1("").intern(), 0);
		extra = stream.getString(StringDecoder._se_v1("").intern());
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern();
    }

    public TargetedCommand(int commandType, String pkgName) {
        super(commandType);
        this.packageName = pkgName;
    }

	public final void setCategory(int category) {
		this.category = category;
	}

	public final void clearExtra() {
		extra = null;
	}

	public final void setAlias(String alias) {
		this.alias = alias;
	}
}
