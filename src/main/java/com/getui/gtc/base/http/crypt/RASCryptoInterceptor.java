/*
 * Encrypts request bodies and decrypts responses, one key per request. A new AES-128 key is
 * wrapped with the server's RSA public key and sent ahead of the data, and the response is
 * decrypted with that same key and IV. Requests with no body pass through untouched.
 */
package com.getui.gtc.base.http.crypt;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 请求体加密、响应体解密：每次请求生成 AES 密钥，用服务端 RSA 公钥加密后与密钥编号一起放在密文前。
 * 请求体为：UTF 密钥编号、int 长度、RSA(AES 密钥)、AES/CBC(原文)，IV 为 AES 密钥的 MD5；响应体为 AES/CBC(原文)。
 */
public abstract class RASCryptoInterceptor implements Interceptor {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final String publicKey;
    private final String keyId;

    protected RASCryptoInterceptor(String publicKey, String keyId) {
        this.publicKey = publicKey;
        this.keyId = keyId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.body() == null) {
            return chain.proceed(request);
        }
        try {
            PublicKey rsaKey = CryptTools.parsePublicKey("RSA", publicKey);
            SecretKey key = CryptTools.generateKey("AES", 128);
            // MD5 yields 16 bytes, the AES block size, so the IV is derived from the key and needs
            // no field of its own.
            IvParameterSpec iv = new IvParameterSpec(CryptTools.digest("MD5", key.getEncoded()));
            byte[] wrappedKey = CryptTools.encrypt("RSA/ECB/PKCS1Padding", rsaKey, key.getEncoded());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // writeUTF adds a 2-byte length, so key id "k1" takes 4 bytes; a null id is sent as
            // empty.
            out.writeUTF(keyId == null ? "" : keyId);
            // The length lets the reader find the end of the wrapped key, e.g. 256 bytes for a
            // 2048-bit RSA key.
            out.writeInt(wrappedKey.length);
            out.write(wrappedKey);
            out.write(CryptTools.encrypt(TRANSFORMATION, key, iv, RequestBody.bytes(request.body())));
            Response response = chain.proceed(request.withBody(RequestBody.create(MediaType.parse("application/octet-stream"), bytes.toByteArray())));
            byte[] body = response.getBody();
            // The status code is kept as it is, and an empty response body stays null.
            return new Response(response.code(), body == null ? null : CryptTools.decrypt(TRANSFORMATION, key, iv, body));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Crypto and Base64 errors become IOException so callers handle a single failure type.
            throw new IOException(e);
        }
    }
}
