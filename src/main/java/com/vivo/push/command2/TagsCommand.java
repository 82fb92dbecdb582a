/*
 * A targeted command carrying a list of tag strings, typed 2002 or 2003 by a boolean given at
 * construction.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

import java.util.ArrayList;

public final class TagsCommand extends TargetedCommand {
    /**
     * 标签
     */
    private ArrayList<String> tags;

    public final String toString() {
		return StringDecoder._se_v1("").intern() + getCommand();
	}

    @Override
    public final void encode(PacketStream stream) {
        super.encode(stream);
		stream.putStringArrayList(StringDecoder._se_v1("").intern(), tags);
    }

    @Override
    public final void decode(PacketStream stream) {
        super.decode(stream);
        // Replaces the list given to the constructor with the one read from the stream.
        tags = stream.getStringArrayList(StringDecoder._se_v1("").intern());
    }

    /**
     * 构造网络命令
     */
	public TagsCommand(boolean isBind, String pkgName, ArrayList<String> tags) {
		// isBind true gives 2002 and false gives 2003; the list is stored as passed.
		super(isBind ? 2002 : 2003, pkgName);
		this.tags = tags;
	}
}
