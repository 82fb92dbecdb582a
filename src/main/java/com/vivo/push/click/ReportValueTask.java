/*
 * Copies the offset and limit of a PagingCommand into the PreferenceStore singleton under two
 * fixed keys, overwriting any earlier values.
 */
package com.vivo.push.click;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseMessage;
import com.vivo.push.command2.PagingCommand;
import com.vivo.push.util.PreferenceStore;

/**
 * 保存命令中的偏移量和数量
 */
public final class ReportValueTask extends NotifyBaseHandler {

    ReportValueTask(BaseMessage msg) {
        super(msg);
    }

    @Override
	protected final void process(BaseMessage msg) {
		// The cast assumes the message is a PagingCommand; any other type throws
		// ClassCastException before anything is stored.
		PagingCommand pCommand = (PagingCommand) msg;
		int offset = pCommand.getOffset();
		int limit = pCommand.getLimit();
		PreferenceStore.getInstance().putInt(StringDecoder._se_v1("").intern(), offset);
		PreferenceStore.getInstance().putInt(StringDecoder._se_v1("").intern(), limit);
	}
}
