/*
 * Reply packet codec with the same body layout as DataMessage. It has a sequence, a
 * flags-and-charset byte, a timestamp, and content with a one-byte length. Payload and attachment
 * follow, each prefixed by a 7-bit-group length, then extraText with a one-byte length. Flags 192
 * keeps the payload as raw bytes; any other value decodes it as text in charset. Unlike
 * DataMessage, the constructor leaves headerFlags at its default and encode never marks large
 * packets.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.AddressParser;

public class ReplyMessage extends BaseMessage {
   private static final String TAG = "com.igexin.push.c.c.n";
   public static final int TYPE_REPLY = 26;
   public String charset = StringDecoder.decode("").intern();
   public String content;
   public String extraText = "";
   /**
    * After decode only 0, 64, 128 or 192, the top two bits of byte 2.
    */
   public int flags;
   public Object payload;
   public int sequence;
   public long timestamp;
   public Object attachment;


   public ReplyMessage() {
      super.messageType = TYPE_REPLY;
   }

   private boolean isFlag64() {
      return this.flags == 64;
   }

   private boolean isFlag192() {
      return this.flags == 192;
   }

   private void setFlag128() {
      this.flags = 128;
   }

   private void setFlag64() {
      this.flags = 64;
   }

   private void setFlag192() {
      this.flags = 192;
   }

   @Override
   public final void release() {
      this.content = null;
      this.attachment = null;
      this.payload = null;
      this.charset = null;
   }

   @Override
   public final void decode(byte[] data) {
      this.sequence = AddressParser.readShort(data, 0);
      // Masks off the low six bits, which charsetOf turns into the charset name.
      this.flags = data[2] & 192;
      this.charset = charsetOf(data[2]);
      this.timestamp = AddressParser.readLong(data, 3);
      int contentLength = data[11] & 255;

      try {
         this.content = new String(data, 12, contentLength, this.charset);
      } catch (Exception e) {
         // A failed content decode leaves an empty string, whereas failed payload or text decodes
         // keep the prior value.
         this.content = "";
      }

      // Lengths are stored 7 bits per byte; the high bit marks a following byte.
      int offset = contentLength + 12;
      int shifted = 0;
      int payloadLength;
      while(true) {
         // Seven bits per byte, most significant first. For example, bytes 0x82 0x00 give (2 << 7)
         // | 0 = 256.
         payloadLength = shifted | data[offset] & 127;
         if((data[offset] & 128) == 0) {
            break;
         }
         shifted = payloadLength << 7;
         offset++;
      }
      // Steps past the final length byte.
      offset++;

      if(payloadLength > 0) {
         if(this.flags == 192) {
            // Raw payload for FLAG_RAW; every other flag value yields a string.
            System.arraycopy(data, offset, this.payload = new byte[payloadLength], 0, payloadLength);
         } else {
            try {
               this.payload = new String(data, offset, payloadLength, this.charset);
            } catch (Exception e) {
            }
         }
      }

      offset += payloadLength;
      shifted = 0;
      int attachmentLength;
      while(true) {
         attachmentLength = shifted | data[offset] & 127;
         if((data[offset] & 128) == 0) {
            break;
         }
         shifted = attachmentLength << 7;
         offset++;
      }
      offset++;

      if(attachmentLength > 0) {
         System.arraycopy(data, offset, this.attachment = new byte[attachmentLength], 0, attachmentLength);
      }

      offset += attachmentLength;
      // Bytes left after the attachment hold the optional text.
      if(data.length > offset) {
         int textLength = data[offset] & 255;

         try {
            this.extraText = new String(data, offset + 1, textLength, this.charset);
         } catch (Exception e) {
         }
      }
   }

   @Override
   public final byte[] encode() {
      byte[] result = null;

      try {
         byte[] contentBytes = this.content.getBytes(this.charset);
         byte[] textBytes = this.extraText.getBytes(this.charset);
         byte[] payloadBytes;
         // An empty-string payload becomes a zero length with no bytes.
         if(!"".equals(this.payload)) {
            if(this.flags == 192) {
               payloadBytes = (byte[])this.payload;
            } else {
               payloadBytes = ((String)this.payload).getBytes(this.charset);
            }
         } else {
            payloadBytes = null;
         }

         byte[] attachmentBytes;
         if(this.attachment != null) {
            attachmentBytes = (byte[])this.attachment;
         } else {
            attachmentBytes = null;
         }

         int payloadLength = payloadBytes == null ? 0 : payloadBytes.length;
         int attachmentLength = attachmentBytes == null ? 0 : attachmentBytes.length;
         byte[] payloadSize = AddressParser.encodeLength(payloadLength);
         byte[] attachmentSize = AddressParser.encodeLength(attachmentLength);
         // Twelve fixed bytes before the content plus one text length byte give the 13.
         result = new byte[contentBytes.length + 13 + payloadSize.length + payloadLength + attachmentSize.length + attachmentLength + textBytes.length];
         AddressParser.writeShort(this.sequence, result, 0);
         result[2] = (byte)(this.flags | typeCodeOf(this.charset));
         AddressParser.writeLong(this.timestamp, result, 3);
         result[11] = (byte)contentBytes.length;
         int offset = AddressParser.copyBytes(contentBytes, 0, result, 12, contentBytes.length) + 12;
         offset += AddressParser.copyBytes(payloadSize, 0, result, offset, payloadSize.length);
         if(payloadLength > 0) {
            offset += AddressParser.copyBytes(payloadBytes, 0, result, offset, payloadLength);
         }

         offset += AddressParser.copyBytes(attachmentSize, 0, result, offset, attachmentSize.length);
         if(attachmentLength > 0) {
            offset += AddressParser.copyBytes(attachmentBytes, 0, result, offset, attachmentLength);
         }

         result[offset] = (byte)textBytes.length;
         offset++;
         AddressParser.copyBytes(textBytes, 0, result, offset, textBytes.length);
      } catch (Exception e) {
      }

      return result;
   }

   /**
    * Compares the whole value, so it is true only when the top two bits decoded as 10.
    */
   public final boolean isFlag128() {
      return this.flags == 128;
   }
}
