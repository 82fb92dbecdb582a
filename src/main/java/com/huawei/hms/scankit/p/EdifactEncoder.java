/*
 * Encodes message characters in six-bit form. encode maps each character to a value from 0 to 63,
 * packs every four values into three codewords, and after each group asks EncodationUtil.lookAhead
 * whether to stay in mode 4. When the mode ends or the message runs out, the two-argument a
 * finishes the zero to three pending values plus an appended 0x1F value. It either writes them,
 * returns without writing, or rewinds f so another encodation takes those characters, and it
 * always sets the next encodation to 0.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

final class EdifactEncoder implements Encodation
{
    // Packs up to four 6-bit values into up to three bytes
    private static String a(final CharSequence s, int pos) {
        final int length = s.length() - pos;
        if (length != 0) {
            // Values are shifted by 18, 12, 6 and 0 bits into 24 bits; the two values 1 and 2 give
            // 0x42000 and the codewords 0x04 and 0x20, with the third byte dropped.
            int bits = (s.charAt(pos) << 18) + ((length >= 2 ? s.charAt(pos + 1) : '\0') << 12) + ((length >= 3 ? s.charAt(pos + 2) : '\0') << 6) + (length >= 4 ? s.charAt(pos + 3) : '\0');
            final char firstCharacter = (char)(bits >> 16 & 0xFF);
            final char secondCharacter = (char)(bits >> 8 & 0xFF);
            final char thirdCharacter = (char)(bits & 0xFF);
            final StringBuilder builder = new StringBuilder(3);
            builder.append(firstCharacter);
            if (length >= 2) {
                builder.append(secondCharacter);
            }
            if (length >= 3) {
                builder.append(thirdCharacter);
            }
            return builder.toString();
        }
        throw new IllegalStateException(StringDecoder.decode("").intern());
    }
    
    private static void a(final char c, final StringBuilder builder) {
        // Characters 32 to 63 keep their code and 64 to 94 lose 64, so 'A' becomes 1 and every
        // value fits in six bits.
        if (c >= ' ' && c <= '?') {
            builder.append(c);
        }
        else {
            if (c < '@' || c > '^') {
                EncodationUtil.illegalCharacter(c);
                throw null;
            }
            builder.append((char)(c - '@'));
        }
    }
    
    private static void a(final EncodationState context, final CharSequence message) {
        try {
            final int length = message.length();
            if (length == 0) {
                return;
            }
            int pad = 1;
            // With only the 0x1F value left, nothing is written when the rest of the message fits
            // in at most two free codewords; the free count is rechecked after asking for one more
            // codeword.
            if (length == 1) {
                context.k();
                int available = context.g().a() - context.a();
                final int remainingCharacters = context.f();
                if (remainingCharacters > available) {
                    context.c(context.a() + 1);
                    available = context.g().a() - context.a();
                }
                if (remainingCharacters <= available && available <= 2) {
                    return;
                }
            }
            if (length > 4) {
                throw new IllegalStateException(StringDecoder.decode("").intern());
            }
            final int endLength = length - 1;
            final String remaining = a(message, 0);
            // Pending bytes are written if message characters remain or more than two values are
            // pending; otherwise they are written only when at least three codewords are free
            // after reserving endLength.
            if (context.h() || endLength > 2) {
                pad = 0;
            }
            if (endLength <= 2) {
                context.c(context.a() + endLength);
                if ((context.g().a() - context.a()) >= 3) {
                    context.c(context.a() + remaining.length());
                    pad = 0;
                }
            }
            if (pad != 0) {
                context.j();
                // Clearing the size and moving f back by endLength hands those characters to the
                // next encodation.
                context.f -= endLength;
            }
            else {
                context.a(remaining);
            }
        }
        finally {
            context.b(0);
        }
    }
    
    public int a() {
        return 4;
    }
    
    @Override
    public void encode(final EncodationState context) {
        final StringBuilder buffer = new StringBuilder();
        
        while (context.h()) {
            final char c = context.c();
            a(c, buffer);
            ++context.f;
            if (buffer.length() < 4) {
                continue;
            }
            context.a(a(buffer, 0));
            buffer.delete(0, 4);
            // The encoder stays in this mode only while lookAhead still returns 4; otherwise the
            // next encodation is set to 0 and the loop ends.
            if (EncodationUtil.lookAhead(context.getMessage(), context.f, this.a()) == this.a()) {
                continue;
            }
            context.b(0);
            break;
        }
        a(context, buffer.append('\u001f'));
    }
}
