/*
 * A response command of type 12 carrying a start id and an end id as two ints after the response
 * fields.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

import lombok.Getter;

public final class RangeCommand extends ResponseCommand {

	/**
	 * 开始的id
	 */
    @Getter
    private int startId = -1;

	/**
	 * 结束的id
	 */
    @Getter
    private int endId = -1;

    @Override
    protected final void encode(PacketStream stream) {

        // The response fields go first, and decode reads them back in the same order before the
        // two ids.
        super.encode(stream);
        // 开始位置
        stream.putInt(StringDecoder._se_v1("").intern(), startId);
        // 结束位置
        stream.putInt(StringDecoder._se_v1("").intern(), endId);
    }

    @Override
    protected final void decode(PacketStream stream) {

        super.decode(stream);

        // Each read passes the field's current value, -1 on a fresh instance, as the second
        // argument to getInt.
        startId = stream.getInt(StringDecoder._se_v1("").intern(), startId);
        // 结束位置
        endId = stream.getInt(StringDecoder._se_v1("").intern(), endId);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }

    /**
     * 构造网络命令
     */
    public RangeCommand() {
        super(12);
    }
}
