/*
 * Immutable search state for a bit-cost encoder: each instance holds a backward-linked chain of
 * Node tokens, the current mode, the length of an open binary-shift run and the total bit cost.
 * advance, withLatch, withShift and withRunEnd each return a new state and leave the receiver
 * unchanged, so candidate states can share token chains. isCheaperThan compares candidates, and
 * encode closes any open run and writes the chosen chain into a BitArray in input order.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.hms.scankit.util.ArrayUtil;

import java.util.Deque;
import java.util.LinkedList;
import java.util.Locale;

final class EncoderState {

    /**
     * Starting point with only the empty token, mode 0, no open run and zero cost.
     */
    static final EncoderState START = new EncoderState(Node.EMPTY, 0, 0, 0);

    private final Node node;

    private final int mode;

    /**
     * Count of bytes queued for a binary shift but not yet emitted as a token; cost already
     * includes their bits.
     */
    private final int run;

    private final int cost;

    private EncoderState(Node node, int mode, int run, int cost) {
        this.node = node;
        this.mode = mode;
        this.run = run;
        this.cost = cost;
    }

    int getRun() {
        return this.run;
    }

    BitArray encode(byte[] bytes) {
        // Nodes are linked from last to first, so collect them in reverse order
        Deque<Node> buffer = new LinkedList<>();
        // withRunEnd(bytes.length) closes a run still open at the end of input before the tokens
        // are collected.
        for (Node token = this.withRunEnd(bytes.length).node; token != null; token = token.previous()) {
            buffer.addFirst(token);
        }

        BitArray bits = new BitArray();
        for (Node token2 : buffer) {
            token2.appendTo(bits, bytes);
        }

        return bits;
    }

    EncoderState advance(int pos) {
        Node token = this.node;
        int mode2 = this.mode;
        int token_cost = this.cost;
        // Modes 4 and 2 have to be left through the table entry before a run starts
        if (mode2 == 4 || mode2 == 2) {
            int value = HighLevelEncoder.emptyTable[mode2][0];
            int length = value >> 16;
            token = token.add(value & 0xffff, length);
            token_cost += length;
            mode2 = 0;
        }

        int next_cost;
        // Bit cost of the new byte: the first byte (run 0) and the 32nd (run 31) cost 18 bits, the
        // 63rd (run 62) costs 9, and every other byte costs 8; for example, three bytes from run 0
        // add 18+8+8=34.
        if (this.run != 0 && this.run != 31) {
            next_cost = this.run == 62 ? 9 : 8;
        } else {
            next_cost = 18;
        }

        EncoderState state = new EncoderState(token, mode2, this.run + 1, token_cost + next_cost);
        // At 2078 queued bytes the run is closed at once, covering bytes pos+1-2078 through pos.
        return state.run == 2078 ? state.withRunEnd(pos + 1) : state;
    }

    EncoderState withLatch(int mode, int value) {
        Node node = this.node;
        int cost = this.cost;
        int oldMode = this.mode;
        if (mode != oldMode) {
            // Upper 16 bits hold the bit count, lower 16 bits the code
            int latch = HighLevelEncoder.emptyTable[oldMode][mode];
            int length = latch >> 16;
            node = node.add(latch & 0xffff, length);
            cost += length;
        }

        // The data value is 4 bits wide in mode 2 and 5 bits in every other mode; the new state
        // has no open run.
        int latchModeBitOffset = mode == 2 ? 4 : 5;
        node = node.add(value, latchModeBitOffset);
        return new EncoderState(node, mode, 0, cost + latchModeBitOffset);
    }

    boolean isCheaperThan(EncoderState other) {
        // Charges this state the latch bits it would need to reach the other state's mode; a tie
        // counts as cheaper because the test is <=.
        int cost = this.cost + (HighLevelEncoder.emptyTable[mode][other.mode] >> 16);
        // A 10-bit penalty applies when the other state has an open run and this one has none or a
        // longer one.
        if (other.run > 0 && (run == 0 || run > other.run)) {
            cost += 10;
        }

        return cost <= other.cost;
    }

    int getCost() {
        return this.cost;
    }

    EncoderState withRunEnd(int pos) {
        if (run == 0) {
            return this;
        } else {
            // The run began run bytes before pos; for example, pos 10 and run 3 emit a binary
            // shift over bytes 7 to 9.
            Node node = this.node.addBinaryShift(pos - run, run);
            return new EncoderState(node, mode, 0, cost);
        }
    }

    EncoderState withShift(int mode, int value) {
        Node node = this.node;
        int latchModeBitOffset = this.mode == 2 ? 4 : 5;
        // The cost below adds the shift width plus 5 bits; the mode stays the same and the run
        // resets to 0.
        if (this.mode >= 0
                && this.mode < HighLevelEncoder.transitions.length
                && mode >= 0
                && mode < HighLevelEncoder.transitions[this.mode].length) {
            int shiftBits = HighLevelEncoder.transitions[this.mode][mode];
            node = node.add(shiftBits, latchModeBitOffset);
        }

        node = node.add(value, 5);
        return new EncoderState(node, this.mode, 0, this.cost + latchModeBitOffset + 5);
    }

    int getMode() {
        return this.mode;
    }

    @Override
    public String toString() {
        // Throws ArrayIndexOutOfBoundsException when mode is not a valid index into modeNames.
        if (ArrayUtil.isValidIndex(HighLevelEncoder.modeNames, this.mode)) {
            String format = StringDecoder.decode("").intern();
            return String.format(Locale.ENGLISH, format, HighLevelEncoder.modeNames[this.mode], this.cost, this.run);
        } else {
            throw new ArrayIndexOutOfBoundsException();
        }
    }
}
