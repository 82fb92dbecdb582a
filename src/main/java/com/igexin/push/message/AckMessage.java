/*
 * Builds and parses an acknowledgement packet. The packet has a header byte, then optional
 * content, then an eight-byte ackId. In the header, bit 0x40 is fin, bit 0x80 marks content, and
 * the low six bits are the charset code. When content is present, a two-byte length and the
 * content sit between the header and the ackId. charsetOf and typeCodeOf from BaseMessage
 * translate the charset in both directions.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.base.core.util.AddressParser;

public final class AckMessage extends BaseMessage {
   public static final int TYPE_ACK = 5;
   public long ackId;
   public String charset;
   public String content;
   public boolean fin;
   public boolean hasContent;


   public AckMessage() {
      super.messageType = TYPE_ACK;
   }

   @Override
   public final void release() {
      this.content = null;
      this.charset = null;
   }

   @Override
   public final void decode(byte[] data) {
      byte header = data[0];
      int offset = 1;
      // bit 0x40: fin, bit 0x80: content present, low bits: charset
      this.fin = (header & 64) != 0;
      boolean present = (header & 128) != 0;
      this.hasContent = present;
      if(present) {
         this.charset = charsetOf(header);
         int contentLength = AddressParser.readShort(data, 1);
         // Skips the header, the two length bytes and the content, so a 5-byte content puts the
         // ackId at 1 + 7 = 8.
         offset = 1 + (contentLength + 2);

         try {
            this.content = new String(data, 3, contentLength, this.charset);
         } catch (Exception e) {
         }
      }

      // With no trailing bytes, ackId keeps the value it already had.
      if(data.length > offset) {
         this.ackId = AddressParser.readLong(data, offset);
         LogHelper.log(new StringBuilder(StringDecoder.decode("").intern()).append(this.ackId).toString());
      }
   }

   @Override
   public final byte[] encode() {
      byte header;
      if(this.fin) {
         header = 64;
      } else {
         header = 0;
      }

      int offset = 1;
      byte[] contentBytes = null;
      int length;
      int size;
      if(this.hasContent) {
         byte withContent = (byte)(header | 128);
         // Covers the header and the length field even when getBytes fails. In that case length 0
         // is written but the content bit stays set.
         size = 3;

         try {
            contentBytes = this.content.getBytes(this.charset);
            length = contentBytes.length;
            size = length + 3;
         } catch (Exception e) {
            length = 0;
         }

         header = (byte)(withContent | typeCodeOf(this.charset));
      } else {
         length = 0;
         size = 1;
      }

      // Room for the ackId, so a fin ack with no content is 1 + 8 = 9 bytes.
      size += 8;
      byte[] result = new byte[size];
      result[0] = header;
      if(this.hasContent) {
         offset = AddressParser.writeShort(length, result, 1) + 1;
         if(contentBytes != null) {
            offset += AddressParser.copyBytes(contentBytes, 0, result, 3, length);
         }
      }

      AddressParser.writeLong(this.ackId, result, offset);
      return result;
   }
}
