/*
 * Carries a client's id, token, key and secret on top of the targeted-command fields, writing them
 * after the superclass fields through PacketStream under keys from StringDecoder.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

public final class ClientInfoCommand extends TargetedCommand {
	private boolean enabled = false;

	private String clientId;
	private String clientKey;
	private String clientSecret;
	private String clientToken;

	/**
	 * Drops the token, so a later encode hands null to putString for that key.
	 */
	public final void clearToken() {
		clientToken = null;
	}

	public final void clearKey() {
		clientKey = null;
	}

	public final void decode(PacketStream stream) {
		super.decode(stream);
		clientId = stream.getString(StringDecoder._se_v1("").intern());
		clientToken = stream.getString(StringDecoder._se_v1("").intern());
		clientKey = stream.getString(StringDecoder._se_v1("").intern());
		clientSecret = stream.getString(StringDecoder._se_v1("").intern());
	}

	public final void encode(PacketStream stream) {

		super.encode(stream);

		stream.putString(StringDecoder._se_v1("").intern(), clientId);
		// A fixed 323, the same value the superclass encode writes, is placed between the id and
		// the token.
		stream.putLong(StringDecoder._se_v1("").intern(),
				323L);
		stream.putString(StringDecoder._se_v1("").intern(), clientToken);
		stream.putString(StringDecoder._se_v1("").intern(), clientKey);
		stream.putString(StringDecoder._se_v1("").intern(), clientSecret);
	}

	public final String toString() {
		return StringDecoder._se_v1("").intern() + getCommand();
	}

	/**
	 * The flag picks the command type: true gives 2006 and false gives 2007.
	 */
	public ClientInfoCommand(boolean enabled, String packageName) {

		super(enabled ? 2006 : 2007, packageName);
	}
}
