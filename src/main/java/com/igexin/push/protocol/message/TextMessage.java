package com.igexin.push.protocol.message;

import com.igexin.push.message.DataMessage;

// An upstream data message whose payload is JSON text (commands and events of the app).
public final class TextMessage extends DataMessage {
}
