/*
 * A command of type 2013 that carries a single token string, written and read under one key
 * without calling the superclass encode or decode.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseMessage;
import com.vivo.push.PacketStream;

public final class TokenCommand extends BaseMessage {

    /**
     * token
     */
    private String token;

    public TokenCommand(String token) {
    	// Delegates to the no-argument constructor, so the type 2013 is set before the token is
    	// stored.
    	this();
        this.token = token;
        
    }
    
    public TokenCommand() {
        super(2013);
    }

    @Override
    protected final void encode(PacketStream stream) {
		stream.putString(StringDecoder._se_v1("").intern(), token);
    }

    @Override
    protected final void decode(PacketStream stream) {
        token = stream.getString(StringDecoder._se_v1("").intern());
    }
}
