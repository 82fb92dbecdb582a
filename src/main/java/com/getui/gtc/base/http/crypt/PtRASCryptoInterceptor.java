/*
 * Applies RASCryptoInterceptor's encryption with the public key and key id it is given.
 */
package com.getui.gtc.base.http.crypt;

/**
 * 服务端公钥与密钥编号对应的请求加解密
 */
public final class PtRASCryptoInterceptor extends RASCryptoInterceptor {
    public PtRASCryptoInterceptor(String publicKey, String keyId) {
        super(publicKey, keyId);
    }
}
