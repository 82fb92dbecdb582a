package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.EncodingMode;
import com.huawei.hms.scankit.support.FrameSize;

/**
 * The state of a Data Matrix encodation run: the message, the position in it (f), the codewords written, the
 * symbol size they need and the encodation to switch to.
 */
final class EncodationState {
    private final String message;
    private final StringBuilder codewords = new StringBuilder();
    int f;
    private int newEncoding = -1;
    private Size size;

    EncodationState(String message) {
        this.message = message;
    }

    char c() {
        return message.charAt(f);
    }

    String getMessage() {
        return message;
    }

    StringBuilder getCodewords() {
        return codewords;
    }

    int f() {
        return message.length() - f;
    }

    boolean h() {
        return f < message.length();
    }

    int a() {
        return codewords.length();
    }

    void a(String value) {
        codewords.append(value);
    }

    void b(int encoding) {
        newEncoding = encoding;
    }

    void j() {
        size = null;
    }

    void k() {
        c(a());
    }

    void c(int length) {
        if (size == null || length > size.a()) {
            size = new Size(FrameSize.findSize(length, EncodingMode.DEFAULT, null, null, true));
        }
    }

    Size g() {
        return size;
    }

    /** The symbol size the codewords need. */
    static final class Size {
        private final FrameSize frameSize;

        Size(FrameSize frameSize) {
            this.frameSize = frameSize;
        }

        /** Its data capacity in codewords. */
        int a() {
            return frameSize.getCapacity();
        }
    }
}
