/*
 * Holds a status code and the raw body bytes, which may be null; body() gives a view that reads
 * them as UTF-8 text or writes them to a file.
 */
package com.getui.gtc.base.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 响应：状态码与响应体
 */
public final class Response {
    final int code;
    final byte[] body;

    public Response(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * @return 响应体，没有内容时为 null
     */
    public Body body() {
        // Checking for null here means Body never works on a missing array.
        return body == null ? null : new Body();
    }

    public final class Body {
        public String string() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /**
         * 写入文件
         */
        public void file(File file) throws IOException {
            File parent = file.getParentFile();
            // Missing parent folders are created first, and an existing file is overwritten.
            if (parent != null) parent.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(body);
            }
        }
    }
}
