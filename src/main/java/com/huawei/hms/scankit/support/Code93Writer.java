/*
 * Turns a string of up to 80 characters into a row of black/white modules, each symbol taking nine
 * modules. encodeToModules writes the start pattern, one pattern per input character chosen by its
 * index in a decoded lookup string, two check characters, the stop pattern and one closing bar.
 * expandBits unpacks a table entry into nine 0/1 values and appendPattern copies them into the
 * row. encode only checks the format before handing over to the base writer.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public class Code93Writer extends AbstractBarcodeWriter {
   @Override
   public boolean[] encodeToModules(String contents) {
      int length = contents.length();
      if (length > 80) {
         throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + length);
      } else {
         String alphabet = StringDecoder._se_v1("").intern();
         int[] widths = new int[9];
         // Start, stop and two checks add four symbols to the input, plus one termination module:
         // three characters give 9 × 7 + 1 = 64 modules, with the final bar at index 63.
         int codeWidth = 9 * (contents.length() + 2 + 2) + 1;
         // start pattern
         expandBits(CodeTables.patterns[47], widths);
         boolean[] result = new boolean[codeWidth];
         // appendPattern always reports 9, so pos moves one symbol per call; here it becomes 9.
         int pos = appendPattern(result, 0, widths);

         for(int i = 0; i < length; ++i) {
            int index = alphabet.indexOf(contents.charAt(i));
            // A character not found in the lookup string is rejected rather than encoded.
            if (index < 0) {
               throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }

            expandBits(CodeTables.patterns[index], widths);
            pos += appendPattern(result, pos, widths);
         }

         // two check characters, the second one also covering the first
         int firstCheck = computeCheckIndex(contents, 20);
         expandBits(CodeTables.patterns[firstCheck], widths);
         pos += appendPattern(result, pos, widths);
         // The first check is appended so the second sum includes it, at weight 1 because it is
         // now the rightmost character.
         contents = contents + alphabet.charAt(firstCheck);
         int secondCheck = computeCheckIndex(contents, 15);
         expandBits(CodeTables.patterns[secondCheck], widths);
         pos += appendPattern(result, pos, widths);
         // stop pattern followed by the termination bar
         expandBits(CodeTables.patterns[47], widths);
         appendPattern(result, pos, widths);
         // After the stop pattern pos still points at that pattern's start, so pos + 9 is the last
         // cell, codeWidth − 1.
         result[pos + 9] = true;
         return result;
      }
   }

   @Override
   public BitMatrix2 encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
      // Only BarcodeFormat.d is accepted; any other format throws before any encoding.
      if (format != BarcodeFormat.d) {
         throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
      } else {
         return super.encode(contents, format, width, height, hints);
      }
   }

   private static int appendPattern(boolean[] target, int pos, int[] pattern) {
      for (int bit : pattern) {
         target[pos++] = bit != 0;
      }

      return 9;
   }

   /**
    * Reads the low nine bits of value from bit 8 down to bit 0 (the shift applies after the
    * subtraction), so 0x100 gives 1 followed by eight 0s.
    */
   private static void expandBits(int value, int[] bits) {
      for(int i = 0; i < 9; ++i) {
         boolean set = true;
         if ((value & 1 << 8 - i) == 0) {
            set = false;
         }

         bits[i] = set ? 1 : 0;
      }

   }

   // Weighted sum of character indices from the right, weights cycling 1..maxWeight
   private static int computeCheckIndex(String contents, int maxWeight) {
      int total = 0;
      int weight = 1;

      // With maxWeight 20, the rightmost character has weight 1, the 20th from the right weight 20
      // and the 21st weight 1 again.
      for (int i = contents.length() - 1; i >= 0; i--) {
         char c = contents.charAt(i);
         total += StringDecoder._se_v1("").intern().indexOf(c) * weight;
         if (++weight > maxWeight) {
            weight = 1;
         }
      }

      // The result lies in 0..46, so a check character never selects the start/stop entry at index
      // 47.
      return total % 47;
   }
}
