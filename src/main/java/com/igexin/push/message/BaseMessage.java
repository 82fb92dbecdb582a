/*
 * Base type for the push packet codecs. Each subclass sets messageType, and optionally the header
 * values, in its constructor, then implements encode and decode over a byte array body. charsetOf
 * and typeCodeOf map between charset names and the six-bit codes that subclasses pack into their
 * header bytes. The two tables must list matching pairs, or a charset will not survive an encode
 * and decode round trip.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.model.BaseModel;

public abstract class BaseMessage extends BaseModel {
   /**
    * Value of the top two flag bits at which DataMessage and ReplyMessage carry the payload as raw
    * bytes instead of text.
    */
   public static final int FLAG_RAW = 192;
   public static final int TYPE_1 = 1;
   public static final int TYPE_16 = 16;
   public static final int TYPE_17 = 17;
   public static final int TYPE_2 = 2;
   public static final int TYPE_25 = 25;
   public static final int TYPE_26 = 26;
   public static final int TYPE_27 = 27;
   public static final int TYPE_33 = 33;
   public byte headerFlags;
   /**
    * Defaults to 11; LoginMessage ORs in 16, giving 27.
    */
   public byte headerLength = 11;
   public int messageType;

   // The low six bits of a header byte select the charset.
   protected static String charsetOf(byte flags) {
      // Codes other than the eight listed fall through to the default name.
      switch (flags & 63) {
         case 1:
            return StringDecoder.decode("").intern();
         case 2:
            return StringDecoder.decode("").intern();
         case 16:
            return StringDecoder.decode("").intern();
         case 17:
            return StringDecoder.decode("").intern();
         case 25:
            return StringDecoder.decode("").intern();
         case 26:
            return StringDecoder.decode("").intern();
         case 27:
            return StringDecoder.decode("").intern();
         case 33:
            return StringDecoder.decode("").intern();
         default:
            return StringDecoder.decode("").intern();
      }
   }

   protected static int typeCodeOf(String charset) {
      if(charset.equals(StringDecoder.decode("").intern())) {
         return 1;
      } else if(charset.equals(StringDecoder.decode("").intern())) {
         return 2;
      } else if(charset.equals(StringDecoder.decode("").intern())) {
         return 16;
      } else if(charset.equals(StringDecoder.decode("").intern())) {
         return 17;
      } else if(charset.equals(StringDecoder.decode("").intern())) {
         return 25;
      } else if(charset.equals(StringDecoder.decode("").intern())) {
         return 26;
      } else if(charset.equals(StringDecoder.decode("").intern())) {
         return 27;
      } else {
         // A name that matches none of the entries is encoded as code 1.
         return charset.equals(StringDecoder.decode("").intern())?33:1;
      }
   }

   @Override
   public void release() {
   }

   public abstract void decode(byte[] data);

   public abstract byte[] encode();

   @Override
   public final int getType() {
      return this.messageType;
   }
}
