/*
 * A response command of type 8 that adds a list of topic strings, written with putStringArrayList
 * after the response fields.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

import java.util.ArrayList;

import lombok.Getter;

public final class TopicsCommand extends ResponseCommand {
    @Getter
    private ArrayList<String> topics;
    
    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
    
    @Override
    protected final void encode(PacketStream stream) {
        super.encode(stream);
		stream.putStringArrayList(StringDecoder._se_v1("").intern(), topics);
    }
    
    @Override
    protected final void decode(PacketStream stream) {
        super.decode(stream);
        // The list read from the stream replaces whatever topics held; the field is null until
        // decode runs.
        topics = stream.getStringArrayList(StringDecoder._se_v1("").intern());
    }
    
    /**
     * 构造网络命令
     */
    public TopicsCommand() {
        super(8);
    }
}
