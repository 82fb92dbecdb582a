/*
 * Login packet codec. decode reads a version byte, a name with a one-byte length, a session block
 * with a two-byte length and a device string with a one-byte length. encode fills the same slots
 * with version 0, appName, the session key from CryptoHelper and a hash of the current time.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.AddressParser;
import com.igexin.push.env.CryptoHelper;

public final class LoginMessage extends BaseMessage {
   public static final int TYPE_LOGIN = 96;
   public String appName;
   private String deviceId;
   private byte[] sessionData;
   private byte version;


   public LoginMessage() {
      super.messageType = TYPE_LOGIN;
      super.headerFlags = 4;
      // 11 | 16 gives a header length of 27.
      super.headerLength |= 16;
   }

   private static String decodeString(byte[] data, int offset, int length) {
      try {
         return new String(data, offset, length, StringDecoder.decode("").intern());
      } catch (Exception e) {
         return "";
      }
   }

   @Override
   public final void decode(byte[] data) {
      // An out-of-range length stops decoding. Fields read before the failure keep their new
      // values; later ones keep their old values.
      try {
         this.version = data[0];
         int nameLength = data[1] & 255;
         this.appName = decodeString(data, 2, nameLength);
         int offset = nameLength + 2;
         int sessionLength = AddressParser.readShort(data, offset);
         offset += 2;
         System.arraycopy(data, offset, this.sessionData = new byte[sessionLength], 0, sessionLength);
         offset += sessionLength;
         this.deviceId = decodeString(data, offset + 1, data[offset] & 255);
      } catch (Exception e) {
      }

   }

   @Override
   public final byte[] encode() {
      byte[] nameBytes = this.appName.getBytes();
      // hash of the current time in seconds
      byte[] timeHash = CryptoHelper.hash(AddressParser.intToBytes((int)(System.currentTimeMillis() / 1000L)));
      byte[] sessionKey = CryptoHelper.getSessionKey();
      // Two bytes for version and name length, two for the session length, and one for the hash
      // length.
      byte[] result = new byte[nameBytes.length + 2 + 2 + sessionKey.length + 1 + timeHash.length];
      result[0] = 0;
      result[1] = (byte)nameBytes.length;
      int offset = AddressParser.copyBytes(nameBytes, 0, result, 2, nameBytes.length) + 2;
      offset += AddressParser.writeShort((short)sessionKey.length, result, offset);
      offset += AddressParser.copyBytes(sessionKey, 0, result, offset, sessionKey.length);
      result[offset] = (byte)timeHash.length;
      AddressParser.copyBytes(timeHash, 0, result, offset + 1, timeHash.length);
      return result;
   }
}
