/*
 * Logs this app's package name behind a fixed prefix and then resets the ClientStore singleton for
 * the context. It reads nothing from the message itself.
 */
package com.vivo.push.click;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseMessage;
import com.vivo.push.util.ClientStore;
import com.vivo.push.util.Logger;

final class PackageResetTask extends NotifyBaseHandler {

    PackageResetTask(BaseMessage msg) {
        super(msg);
    }

    /**
     * 打印包名并重置客户端存储
     */
    @Override
	protected final void process(BaseMessage msg) {
		String packageName = context.getPackageName();
		StringBuilder builder = new StringBuilder(
				StringDecoder
						._se_v1("").intern());
		builder.append(packageName);
		Logger.d(StringDecoder._se_v1("").intern(), builder
				.toString());
		ClientStore.getInstance(context).reset();
	}
}
