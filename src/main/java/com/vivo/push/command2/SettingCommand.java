/*
 * A response command of type 7 carrying a name, a priority and a silent flag, with Lombok setters
 * and plain accessor methods in place of getters.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

import lombok.Setter;

public final class SettingCommand extends ResponseCommand {

	@Setter
	private int priority = 0;

	@Setter
	private boolean silent = false;

	public final int priority() {
		return priority;
	}

	public final boolean silent() {
		return silent;
	}

	@Setter
	private String name;

	public final String name() {
		return name;
	}

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
    
    @Override
    protected final void encode(PacketStream stream) {

        // The order is response fields, then name, priority and silent, and decode reads them back
        // in that same order.
        super.encode(stream);
        // set name
        stream.putString(StringDecoder._se_v1("").intern(), name);

        // set priority
        stream.putInt(StringDecoder._se_v1("").intern(), priority);

        // set silent
        stream.putBoolean(StringDecoder._se_v1("").intern(), silent);
    }
    
    @Override
    protected final void decode(PacketStream stream) {

        super.decode(stream);

        // get name
        name = stream.getString(StringDecoder._se_v1("").intern());

        // get priority
        priority = stream.getInt(StringDecoder._se_v1("").intern(), 0);

        // get silent
        silent = stream.getBoolean(StringDecoder._se_v1("").intern());
    }
    
    /**
     * 构造网络命令
     */
    public SettingCommand() {
        super(7);
    }


}
