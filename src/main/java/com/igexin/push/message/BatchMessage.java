/*
 * Packs a batch into a timestamp, a kind byte, three flag bytes, a one-byte items length with the
 * encoded items, and a one-byte-length extraText. Each item on the wire is a type byte, a length
 * byte and a value. decode walks the items by those lengths, while encode takes each item's bytes
 * from BatchItem.encode.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.AddressParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BatchMessage extends BaseMessage {
   public static final int TYPE_BATCH = 4;
   public byte kind;
   public List<BatchItem> items;
   public int flags;
   public String extraText = "";
   public long timestamp;


   public BatchMessage() {
      super.messageType = TYPE_BATCH;
      super.headerFlags = 20;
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
      this.timestamp = AddressParser.readLong(data, 0);
      this.kind = data[8];
      // Reads bytes 8 to 11 and keeps the low 24 bits, matching the (kind << 24) | flags int
      // written by encode.
      this.flags = AddressParser.readInt(data, 8) & 0xFFFFFF;
      int offset = 13;
      if(data.length > 12) {
         // byte 12 holds the total byte length of the items that follow
         int itemsLength = data[12] & 255;
         if(itemsLength > 0) {
            this.items = new ArrayList<>();
            int end = itemsLength + 13;
            int valueOffset;
            int valueLength;

            // Each step skips the two prefix bytes and the value. With item bytes 1, 3, 'a', 'b',
            // 'c' at 13, the next item starts at 18.
            for(; offset < end; offset = valueOffset + valueLength) {
               BatchItem item = new BatchItem();
               this.items.add(item);
               int type = data[offset] & 255;
               valueOffset = offset + 2;
               valueLength = data[offset + 1] & 255;
               item.type = (byte)type;
               // Only types 1 and 4 carry text; other items keep just their type.
               if((type == 1 || type == 4) && valueLength > 0) {
                  try {
                     item.value = new String(data, valueOffset, valueLength, StringDecoder.decode("").intern());
                  } catch (Exception e) {
                  }
               }
            }
         }
      } else {
         // A body of 12 bytes or fewer has no items length, so extraText keeps its prior value.
         offset = 12;
      }

      if(data.length > offset) {
         this.extraText = decodeString(data, offset + 1, data[offset] & 255);
      }

   }

   @Override
   public final byte[] encode() {
      byte[] itemBytes = null;
      if(this.items != null && this.items.size() > 0) {
         ByteArrayOutputStream stream = new ByteArrayOutputStream();

         for(BatchItem item : this.items) {
            byte[] encoded = item.encode();

            try {
               stream.write(encoded);
               // The snapshot after the last successful write holds every item written up to then.
               itemBytes = stream.toByteArray();
            } catch (IOException e) {
            }
         }

         try {
            stream.close();
         } catch (IOException e) {
         }
      }

      int itemsLength;
      if(itemBytes != null) {
         itemsLength = itemBytes.length;
      } else {
         itemsLength = 0;
      }
      // Twelve fixed bytes, the items length byte, the items, the text length byte and the text.
      // For example, 6 item bytes and text "ab" give 22.
      byte[] result = new byte[itemsLength + 1 + 12 + this.extraText.getBytes().length + 1];
      AddressParser.writeLong(this.timestamp, result, 0);
      AddressParser.writeInt((this.kind & 255) << 24 | this.flags, result, 8);
      // Stored in one byte, so decode can read back at most 255 bytes of items.
      result[12] = (byte)itemsLength;
      int offset = 13;
      if(itemsLength > 0) {
         offset = 13 + AddressParser.copyBytes(itemBytes, 0, result, 13, itemsLength);
      }

      byte[] textBytes = this.extraText.getBytes();
      result[offset] = (byte)textBytes.length;
      System.arraycopy(textBytes, 0, result, offset + 1, textBytes.length);
      return result;
   }
}
