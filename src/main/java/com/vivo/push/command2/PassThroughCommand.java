/*
 * Adds an UnvarnishedMessage to its parent command, sending it as one JSON string and rebuilding
 * it from that string on decode.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;
import com.vivo.push.model.UnvarnishedMessage;

public final class PassThroughCommand extends StringLongMessage {

	/**
	 * 透传消息
	 */
	protected UnvarnishedMessage message;

	public final String toString() {
		return StringDecoder._se_v1("").intern();
	}

	public final UnvarnishedMessage getMessage() {
		return this.message;
	}

	/**
	 * Returns null when no message is set, and encode then writes that null as the value.
	 */
	public final String getPayloadJson() {
		UnvarnishedMessage message = this.message;
		if (message == null) {
			return null;
		}

		return message.unpackToJson();
	}

	@Override
	protected final void encode(PacketStream stream) {

		super.encode(stream);

		String json = getPayloadJson();
		stream.putString(StringDecoder._se_v1("").intern(), json);
	}

	@Override
	protected final void decode(PacketStream stream) {

		super.decode(stream);

		String json = stream.getString(StringDecoder._se_v1("").intern());
		// A null or empty string leaves the message field as it was.
		if (!TextUtils.isEmpty(json)) {
			message = new UnvarnishedMessage(json);
			// The message id comes from the task id the superclass decoded, so super.decode has to
			// run first.
			message.setMsgId(getTaskId());
		}
	}

	public PassThroughCommand() {
		super(3);
	}

}
