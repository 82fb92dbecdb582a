/*
 * Extends the response command with a title, body and url, written after the response fields and
 * read back in the same order.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

import lombok.Getter;

public final class CredentialsCommand extends ResponseCommand {

    @Getter
	private String title;

	/**
	 * Unlike title and url, body has no getter, so it is reached only through encode and decode.
	 */
	private String body;

	@Getter
	private String url;

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    protected final void encode(PacketStream stream) {

        super.encode(stream);

        // 标题
        stream.putString(StringDecoder._se_v1("").intern(), title);
        // 内容
        stream.putString(StringDecoder._se_v1("").intern(), body);

        stream.putString(StringDecoder._se_v1("").intern(), url);
    }

    @Override
    protected final void decode(PacketStream stream) {

        // The superclass fields are read first because encode writes them first.
        super.decode(stream);

        title = stream.getString(StringDecoder._se_v1("").intern());

        body = stream.getString(StringDecoder._se_v1("").intern());

        url = stream.getString(StringDecoder._se_v1("").intern());
    }

	/**
	 * 构造网络命令
	 */
    public CredentialsCommand(int type) {
        super(type);
    }
}
