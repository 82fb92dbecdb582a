package com.igexin.push.protocol.event;

import com.igexin.base.core.model.BaseModel;

// The connection stack's event: the connection to the push server stands.
public final class ConnectedEvent extends BaseModel {
}
