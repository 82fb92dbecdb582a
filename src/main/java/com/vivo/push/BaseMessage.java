package com.vivo.push;

import android.content.Intent;
import android.os.Bundle;

/**
 * A command between this client and the push service: the command id and the sender's package,
 * then the fields that each subclass encodes.
 */
public abstract class BaseMessage {
    public static final String KEY_COMMAND = "command";
    public static final String KEY_PACKAGE = "client_pkg";

    private final int command;
    private String packageName;

    public BaseMessage(int command) {
        this.command = command;
    }

    protected abstract void encode(PacketStream stream);

    protected abstract void decode(PacketStream stream);

    public boolean isAckRequired() {
        return false;
    }

    /** Commands of this client go to the push service's remote end. */
    public boolean isLocal() {
        return false;
    }

    public final int getCommand() {
        return command;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void writeToPacket(PacketStream stream) {
        stream.putInt(KEY_COMMAND, command);
        stream.putString(KEY_PACKAGE, packageName);
        encode(stream);
    }

    public final void writeToIntent(Intent intent) {
        PacketStream stream = new PacketStream(packageName, intent.getPackage(), new Bundle());
        writeToPacket(stream);
        intent.putExtras(stream.getPayload());
    }

    /** The command id that a packet carries, or -1. */
    public static int readCommand(PacketStream stream) {
        return stream.getInt(KEY_COMMAND, -1);
    }

    public final void readFromPacket(PacketStream stream) {
        packageName = stream.getString(KEY_PACKAGE);
        decode(stream);
    }
}
