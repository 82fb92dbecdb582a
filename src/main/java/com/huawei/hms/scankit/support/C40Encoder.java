/*
 * Turns characters into base-40 values, one value or a shift value plus one per character, and
 * packs each three values into two codewords. encode advances the shared EncoderContext position
 * while filling a scratch builder. At end of input it backs characters out so no lone value is
 * left, and mid-input it stops at triplet boundaries when lookahead picks another mode.
 * finishEncoding then pads or flushes the pending values and writes codeword 254 where needed.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.util.LogUtil;

class C40Encoder implements Encoder {
    /**
     * Removes the last lastCharSize values, steps position back one and re-encodes that character
     * into sb only to learn its size, which becomes the count removed on the next backtrack.
     * Symbol info is cleared so it is recomputed for the shorter data.
     */
    private int backtrackAndEncode(
            EncoderContext context, StringBuilder buffer, StringBuilder sb, int lastCharSize) {
        int finalPosition = buffer.length();
        buffer.delete(finalPosition - lastCharSize, finalPosition);
        context.position--;
        int c = encodeChar(context.getCurrentChar(), sb);
        context.clearSymbolInfo();
        return c;
    }

    // Packs three C40 values into two codewords
    private static String encodeTriplet(CharSequence buffer, int offset) {
        char first = buffer.charAt(offset);
        char second = buffer.charAt(offset + 1);
        char third = buffer.charAt(offset + 2);

        // Example: values 14, 15, 16 give 22400 + 600 + 16 + 1 = 23017, split into high 89 and low
        // 233. The largest triplet, 39, 39, 39, gives 64000, so high stays at or below 250.
        int val = 1600 * first + 40 * second + third + 1;
        char high = (char) (val / 256);
        char low = (char) (val % 256);
        return new String(new char[] {high, low});
    }

    static void flushTriplet(EncoderContext context, StringBuilder buffer) {
        context.appendString(encodeTriplet(buffer, 0));
        buffer.delete(0, 3);
    }

	public int getModeId() {
		return 1;
	}
	
	/**
	 * Returns how many values were appended. Example: '5' gives 53 - 48 + 4 = 9 and returns 1,
	 * while '#' gives shift 1 then 2 and returns 2.
	 */
	int encodeChar (char c, StringBuilder sb) {
		 if (c == ' ') {
            sb.append((char) 3);
            return 1;
		} else if (c >= '0' && c <= '9') {
            sb.append((char) (c - 48 + 4));
            return 1;
		} else if (c >= 'A' && c <= 'Z') {
            sb.append((char) (c - 65 + 14));
            return 1;
		} else if (c < ' ') {
            sb.append((char) 0);
            sb.append(c);
            return 2;
		} else if (c >= '!' && c <= '/') {
            sb.append((char) 1);
            sb.append((char) (c - 33));
            return 2;
		} else if (c >= ':' && c <= '@') {
            sb.append((char) 1);
            sb.append((char) (c - 58 + 15));
            return 2;
		} else if (c >= '[' && c <= '_') {
            sb.append((char) 1);
            sb.append((char) (c - 91 + 22));
            return 2;
		} else if (c >= '`' && c <= 127) {
            sb.append((char) 2);
            sb.append((char) (c - 96));
            return 2;
		} else {
			sb.append(StringDecoder._se_v1("").intern());
			return 2 + encodeChar((char) (c - 128), sb);
		}
	}

	@Override
	public void encode(EncoderContext context) {
        StringBuilder tempBuilder = new StringBuilder();
        while (context.hasMoreCharacters()) {
            char currentChar = context.getCurrentChar();
            context.position++;
            int lastCharSize = encodeChar(currentChar, tempBuilder);

            // Only complete triplets count here: 7 pending values give 7 / 3 * 2 = 4 codewords.
            int unwrittenCount = tempBuilder.length() / 3 * 2;
            int codeCount = context.getCodewordCount() + unwrittenCount;
            context.updateSymbolInfo(codeCount);
            int available = context.getSymbolInfo().getCapacity() - codeCount;

            if (!context.hasMoreCharacters()) {
                // Avoid having a single C40 value in the final triplet
                StringBuilder tempsb = new StringBuilder();
                if ((tempBuilder.length() % 3) == 2 && (available < 2 || available > 2)) {
                    lastCharSize = backtrackAndEncode(context, tempBuilder, tempsb, lastCharSize);
                }
                // With a size of 3 or less, backing out stops when exactly one codeword is free;
                // finishEncoding handles that case by leaving the last value unwritten.
                while ((tempBuilder.length() % 3) == 1
                        && ((lastCharSize <= 3 && available != 1) || lastCharSize > 3)) {
                    lastCharSize = backtrackAndEncode(context, tempBuilder, tempsb, lastCharSize);
                }
                break;
            }

            int count = tempBuilder.length();
            // Lookahead runs only at triplet boundaries, so a mode switch never abandons a partial
            // triplet.
            if ((count % 3) == 0) {
                int newMode = CodecUtil.lookAhead(context.getMessage(), context.position, getModeId());
                if (newMode != getModeId()) {
                    context.setLastEncoding(0);
                    break;
                }
            }
        }
        finishEncoding(context, tempBuilder);
    }
	
	void finishEncoding (EncoderContext context, StringBuilder tempBuilder) {
        int unwrittenCount = tempBuilder.length() / 3 * 2;
        int offset = tempBuilder.length() % 3;
        int codeCount = context.getCodewordCount() + unwrittenCount;
        context.updateSymbolInfo(codeCount);
        int available = context.getSymbolInfo().getCapacity() - codeCount;

        // Two leftover values are padded with a 0 into a full triplet.
        if (offset == 2) {
            tempBuilder.append((char) 0);
            while (tempBuilder.length() >= 3) {
                flushTriplet(context, tempBuilder);
            }
            if (context.hasMoreCharacters()) {
                context.appendChar('\u00fe');
            }
        } else if (available == 1 && offset == 1) {
            while (tempBuilder.length() >= 3) {
                flushTriplet(context, tempBuilder);
            }
            if (context.hasMoreCharacters()) {
                context.appendChar('\u00fe');
            }
            // Steps back over the character whose single value stays unwritten.
            context.position--;
        } else if (offset == 0) {
            while (tempBuilder.length() >= 3) {
                flushTriplet(context, tempBuilder);
            }
            if (available > 0 || context.hasMoreCharacters()) {
                context.appendChar('\u00fe');
            }
        } else {
            // The exception is caught right here and only logged, so setLastEncoding still runs.
            try {
                throw new IllegalStateException(StringDecoder._se_v1("").intern());
            } catch (Exception e) {
                LogUtil.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
        context.setLastEncoding(0);
    }
}
