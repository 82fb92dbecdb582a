package com.huawei.hms.scankit.support;

/**
 * One piece of an Aztec bit stream: either a value of some bits, or a binary-shift run of input bytes.
 * Pieces are linked from the last to the first.
 */
final class Node {
    static final Node EMPTY = new Node(null, 0, 0, 0, 0);

    private final Node previous;
    private final int value;
    private final int bitCount;
    private final int binaryStart;
    private final int binaryCount;

    private Node(Node previous, int value, int bitCount, int binaryStart, int binaryCount) {
        this.previous = previous;
        this.value = value;
        this.bitCount = bitCount;
        this.binaryStart = binaryStart;
        this.binaryCount = binaryCount;
    }

    Node previous() {
        return previous;
    }

    Node add(int value, int bitCount) {
        return new Node(this, value, bitCount, 0, 0);
    }

    Node addBinaryShift(int start, int byteCount) {
        return new Node(this, 0, 0, start, byteCount);
    }

    void appendTo(BitArray bits, byte[] text) {
        if (binaryCount == 0) {
            bits.appendBits(value, bitCount);
            return;
        }
        for (int i = 0; i < binaryCount; i++) {
            if (i == 0 || (i == 31 && binaryCount <= 62)) {
                // binary shift code, then the length in 5 bits, or 0 and the length less 31 in 11 bits
                bits.appendBits(31, 5);
                if (binaryCount > 62) {
                    bits.appendBits(binaryCount - 31, 16);
                } else if (i == 0) {
                    bits.appendBits(Math.min(binaryCount, 31), 5);
                } else {
                    bits.appendBits(binaryCount - 31, 5);
                }
            }
            bits.appendBits(text[binaryStart + i], 8);
        }
    }
}
