/*
 * A response command of type 2016 that adds an offset and a limit as two ints after the response
 * fields.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

import lombok.Getter;

public final class PagingCommand extends ResponseCommand {

    @Getter
    private int offset = -1;

    @Getter
	private int limit = -1;

    @Override
    protected final void encode(PacketStream stream) {

        super.encode(stream);
        // 开始位置
        stream.putInt(StringDecoder._se_v1("").intern(), offset);
        // 终点位置
        stream.putInt(StringDecoder._se_v1("").intern(), limit);
    }

    @Override
    protected final void decode(PacketStream stream) {

        super.decode(stream);

        // The two ints are read in the same order encode writes them, offset then limit.
        offset = stream.getInt(StringDecoder._se_v1("").intern(), 1);
        // 结束位置
        limit = stream.getInt(StringDecoder._se_v1("").intern(), 1);
    }

    /**
     * 构造网络命令
     */
    public PagingCommand() {
        super(2016);
    }

}
