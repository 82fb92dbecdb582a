/*
 * Token packet made of four strings, each preceded by a one-byte byte count. The order is appId,
 * senderId, token, signature for both encode and decode.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringDecoder;

public final class TokenMessage extends BaseMessage {
   public static final int TYPE_TOKEN = 6;
   String appId = "";
   String senderId = "";
   String signature = "";
   String token = "";


   public TokenMessage() {
      super.messageType = TYPE_TOKEN;
      super.headerFlags = 20;
   }

   /**
    * The argument order, with senderId first, differs from the wire order. Null arguments become
    * empty strings so that encode can call getBytes on each field.
    */
   public TokenMessage(String senderId, String appId, String token, String signature) {
      super.messageType = TYPE_TOKEN;
      super.headerFlags = 20;
      this.senderId = senderId == null ? "" : senderId;
      this.appId = appId == null ? "" : appId;
      this.token = token == null ? "" : token;
      this.signature = signature == null ? "" : signature;
   }

   private String getToken() {
      return this.token;
   }

   @Override
   public final void release() {
      // After this every field is null, so the fields must be set again before encode is called.
      this.senderId = null;
      this.appId = null;
      this.token = null;
      this.signature = null;
   }

   @Override
   public final void decode(byte[] data) {
      // On failure, fields already read keep their decoded values and later fields keep their
      // prior values.
      String charset = StringDecoder.decode("").intern();

      try {
         int appIdLength = data[0] & 255;
         this.appId = new String(data, 1, appIdLength, charset);
         int offset = appIdLength + 1;
         int senderLength = data[offset] & 255;
         offset++;
         this.senderId = new String(data, offset, senderLength, charset);
         offset += senderLength;
         int tokenLength = data[offset] & 255;
         offset++;
         this.token = new String(data, offset, tokenLength, charset);
         offset += tokenLength;
         int signatureLength = data[offset] & 255;
         this.signature = new String(data, offset + 1, signatureLength, charset);
      } catch (Exception e) {
      }

   }

   @Override
   public final byte[] encode() {
      byte[] appIdBytes = this.appId.getBytes();
      byte[] senderBytes = this.senderId.getBytes();
      byte[] tokenBytes = this.token.getBytes();
      byte[] signatureBytes = this.signature.getBytes();
      // Four length bytes plus the four strings. Each string must fit in 255 bytes to be read back
      // correctly.
      byte[] result = new byte[appIdBytes.length + senderBytes.length + tokenBytes.length + signatureBytes.length + 4];
      result[0] = (byte)appIdBytes.length;
      System.arraycopy(appIdBytes, 0, result, 1, appIdBytes.length);
      int offset = appIdBytes.length + 1;
      result[offset] = (byte)senderBytes.length;
      System.arraycopy(senderBytes, 0, result, offset + 1, senderBytes.length);
      offset += senderBytes.length + 1;
      result[offset] = (byte)tokenBytes.length;
      System.arraycopy(tokenBytes, 0, result, offset + 1, tokenBytes.length);
      offset += tokenBytes.length + 1;
      result[offset] = (byte)signatureBytes.length;
      System.arraycopy(signatureBytes, 0, result, offset + 1, signatureBytes.length);
      return result;
   }
}
