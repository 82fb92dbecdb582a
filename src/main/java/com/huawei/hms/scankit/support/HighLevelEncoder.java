/*
 * Finds a low-cost way to encode a byte array by dynamic programming over candidate encoder
 * states. encode walks the input once, and at each byte advanceStates expands every live state
 * through addLatchStates, which can latch into a mode, shift into one, or stay. Known two-byte
 * pairs go through advanceWithShift and addShiftStates instead. After each step pruneStates drops
 * any state that another candidate is cheaper than, which keeps the set small. charModes and
 * transitions are filled once in the static block and shared by all instances, and the state with
 * the lowest getCost finally writes the bits.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.util.ArrayUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

public final class HighLevelEncoder {
    static final String[] modeNames = new String[]{StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern()};

    /**
     * A 6x6 table indexed by [current mode][target mode]; addLatchStates adds a shift only where
     * the entry is non-negative. The static block fills it with -1, then opens six entries: into
     * mode 4 from modes 0, 1, 2 and 3, and into mode 0 from modes 1 and 2.
     */
    static final int[][] transitions;

    /**
     * A 5x5 table whose diagonal entries [i][i] are 0. Every other entry packs one value shifted
     * left 16 bits together with smaller values in the lower bit groups.
     */
    static final int[][] emptyTable = new int[][]{
            {0, (5 << 16) + 28, (5 << 16) + 30, (5 << 16) + 29, (10 << 16) + (29 << 5) + 30},
            {(9 << 16) + (30 << 4) + 14, 0, (5 << 16) + 30, (5 << 16) + 29, (10 << 16) + (29 << 5) + 30},
            {(4 << 16) + 14, (9 << 16) + (14 << 5) + 28, 0, (9 << 16) + (14 << 5) + 29,
                    (14 << 16) + (14 << 10) + (29 << 5) + 30},
            {(5 << 16) + 29, (5 << 16) + 28, (10 << 16) + (29 << 5) + 30, 0, (5 << 16) + 30},
            {(5 << 16) + 31, (10 << 16) + (31 << 5) + 28, (10 << 16) + (31 << 5) + 30, (10 << 16) + (31 << 5) + 29, 0}};

    /**
     * For each of the five modes, maps an unsigned byte value 0 to 255 to its code in that mode. A
     * 0 means the mode cannot encode that byte, which is why callers test for a value greater than
     * 0.
     */
    private static final int[][] charModes = new int[5][256];
    /**
     * The bytes to encode, stored as the passed reference and read by addLatchStates and encode.
     */
    private final byte[] input;

    public HighLevelEncoder(byte[] bytes) {
        input = bytes;
    }

    static {
        // Mode 0: space is 1 and 'A' to 'Z' follow from 2, so 'C' maps to 4; modes 1 and 2 below
        // follow the same pattern.
        charModes[0][' '] = 1;
        char a;
        for (a = 'A'; a <= 'Z'; a++) {
            charModes[0][a] = a - 'A' + 2;
        }
        charModes[1][' '] = 1;
        for (a = 'a'; a <= 'z'; a++) {
            charModes[1][a] = a - 'a' + 2;
        }
        // Mode 2: space is 1, digits take 2 to 11 ('7' gives 9), then ',' is 12 and '.' is 13.
        // addShiftStates relies on these last two codes.
        charModes[2][' '] = 1;
        for (a = '0'; a <= '9'; a++) {
            charModes[2][a] = a - '0' + 2;
        }
        charModes[2][','] = 12;
        charModes[2]['.'] = 13;
        // Mode 3 gives each byte the code equal to its index in this table, so '@' at index 20
        // gets 20. Index 0 holds NUL, and its code 0 reads the same as "not encodable".
        int[] mixedTable = new int[]{'\0', ' ', 1, 2, 3, 4, 5, 6, 7, '\b', '\t', '\n', 11, '\f', '\r', 27, 28, 29, 30,
                31, '@', '\\', '^', '_', '`', '|', '~', 127};

        int i;
        for (i = 0; i < 28; ++i) {
            charModes[3][mixedTable[i]] = i;
        }

        // Mode 4 also uses the index as the code, but the > 0 test skips the zero placeholders. So
        // '\r' gets 1 and '!' gets 6, while codes 0 and 2 to 5 get no single byte here; encode
        // sends codes 2 to 5 as two-byte pairs.
        int[] punctTable = new int[]{'\0', '\r', '\0', '\0', '\0', '\0', '!', '"', '#', '$', '%', '&', '\'', '(', ')',
                '*', '+', ',', '-', '.', '/', ':', ';', '<', '=', '>', '?', '[', ']', '{', '}'};

        for (i = 0; i < 31; ++i) {
            if (punctTable[i] > 0) {
                charModes[4][punctTable[i]] = i;
            }
        }

        transitions = new int[6][6];
        int[][] rows = transitions;
        int rowCount = transitions.length;

        // Every transition starts at -1 (no shift allowed) before the allowed pairs are opened.
        for (int row = 0; row < rowCount; ++row) {
            int[] ints = rows[row];
            Arrays.fill(ints, -1);
        }

        try {
            if (ArrayUtil.isValidIndex(transitions, 0) && ArrayUtil.isValidIndex(transitions[0], 4)){
                transitions[0][4] = 0;
            }
            if (ArrayUtil.isValidIndex(transitions, 1) && ArrayUtil.isValidIndex(transitions[1], 4)){
                transitions[1][4] = 0;
            }
            if (ArrayUtil.isValidIndex(transitions, 1) && ArrayUtil.isValidIndex(transitions[1], 0)){
                transitions[1][0] = 28;
            }
            if (ArrayUtil.isValidIndex(transitions, 3) && ArrayUtil.isValidIndex(transitions[3], 4)){
                transitions[3][4] = 0;
            }
            if (ArrayUtil.isValidIndex(transitions, 2) && ArrayUtil.isValidIndex(transitions[2], 4)){
                transitions[2][4] = 0;
            }
            if (ArrayUtil.isValidIndex(transitions, 2) && ArrayUtil.isValidIndex(transitions[2], 0)){
                transitions[2][0] = 15;
            }
        }catch (ArrayIndexOutOfBoundsException e) {
            throw e;
        }
    }

    /**
     * Keeps only the states that no other candidate beats. For each incoming state it scans the
     * kept list: kept states the newcomer is cheaper than are removed as the scan passes them, and
     * if a kept state is cheaper than the newcomer, the newcomer is dropped and the scan stops,
     * with earlier removals staying. A newcomer that survives the whole scan is appended. The loop
     * returns only when the input is exhausted, so an empty input gives an empty list.
     */
    private static Collection<EncoderState> pruneStates(Iterable<EncoderState> states) {
        LinkedList<EncoderState> statesCopy = new LinkedList<EncoderState>();
        Iterator stateIt = states.iterator();

        while (true) {
            EncoderState state;
            boolean checked;
            do {
                if (!stateIt.hasNext()) {
                    return statesCopy;
                }

                state = (EncoderState) stateIt.next();
                checked = true;
                Iterator statesCopyIt = statesCopy.iterator();

                while (statesCopyIt.hasNext()) {
                    EncoderState oldState = (EncoderState) statesCopyIt.next();
                    if (oldState.isCheaperThan(state)) {
                        checked = false;
                        break;
                    }

                    if (state.isCheaperThan(oldState)) {
                        statesCopyIt.remove();
                    }
                }
            } while (!checked);

            statesCopy.add(state);
        }
    }

    /**
     * Expands every state by the byte at pos through addLatchStates, then prunes. A state whose
     * expansion adds nothing is absent from the result.
     */
    private Collection<EncoderState> advanceStates(Iterable<EncoderState> states, int pos) {
        Collection<EncoderState> statesAdvanced = new LinkedList();
        Iterator stateIt = states.iterator();

        while (stateIt.hasNext()) {
            EncoderState state = (EncoderState) stateIt.next();
            this.addLatchStates(state, pos, statesAdvanced);
        }

        return pruneStates(statesAdvanced);
    }

    /**
     * Works like advanceStates but for a two-byte pair at pos and pos + 1. Here mode is the pair
     * code 2 to 5 chosen in encode.
     */
    private static Collection<EncoderState> advanceWithShift(Iterable<EncoderState> states, int pos, int mode) {
        Collection<EncoderState> statesAdvanced = new LinkedList();
        Iterator stateIt = states.iterator();

        while (stateIt.hasNext()) {
            EncoderState state = (EncoderState) stateIt.next();
            addShiftStates(state, pos, mode, statesAdvanced);
        }

        return pruneStates(statesAdvanced);
    }

    private static void addShiftStates(EncoderState state, int pos, int mode, Collection<EncoderState> result) {
        // ns closes any running sequence at pos. The latch and shift candidates build on ns, while
        // the run extension at the end starts from the untouched state.
        EncoderState ns = state.withRunEnd(pos);
        // Latches to mode 4 and emits the pair code as one symbol, or, when not already in mode 4,
        // shifts there for just this symbol.
        result.add(ns.withLatch(4, mode));
        if (state.getMode() != 4) {
            result.add(ns.withShift(4, mode));
        }
        // For codes 3 and 4 this also tries mode 2: 16 - 3 = 13 is '.' and 16 - 4 = 12 is ',' in
        // charModes[2], followed by code 1, the space.
        if (mode == 3 || mode == 4) {
            result.add(ns.withLatch(2, 16 - mode).withLatch(2, 1));
        }
        // When a run is in progress, extends it over both bytes instead of emitting a symbol.
        if (state.getRun() > 0) {
            result.add(state.advance(pos).advance(pos + 1));
        }
    }

    /**
     * Adds to result every successor of state that consumes the single byte at pos. Nothing is
     * added when pos lies outside input.
     */
    private void addLatchStates(EncoderState state, int pos, Collection<EncoderState> result) {
        boolean inSameMode;
        int mode;
        if (!ArrayUtil.isValidIndex(input, pos)) {
            return;
        }

        // Masks to 0..255 so that bytes above 127 index charModes instead of going negative; for
        // example, byte -61 becomes 195.
        char c = (char) (input[pos] & 255);
        // True when the current mode can already encode c. This suppresses all shifts and limits
        // the latches below.
        inSameMode = ArrayUtil.isValidIndex(charModes, state.getMode()) && ArrayUtil.isValidIndex(charModes[state.getMode()], c) && charModes[state.getMode()][c] > 0;
        // Created lazily, so withRunEnd is called only when some mode can encode c.
        EncoderState ns = null;

        for (mode = 0; mode <= 4; ++mode) {
            int charModeIndex;
            charModeIndex = ArrayUtil.isValidIndex(charModes, mode) && ArrayUtil.isValidIndex(charModes[mode], c) ? charModes[mode][c] : 0;
            if (charModeIndex > 0) {
                if (ns == null) {
                    ns = state.withRunEnd(pos);
                }

                // Adds a latch when the current mode lacks c, when the target is the current mode,
                // or when the target is mode 2. For example, a space seen in mode 0 is encodable
                // there, so latches are added only to modes 0 and 2.
                if (!inSameMode || mode == state.getMode() || mode == 2) {
                    result.add(ns.withLatch(mode, charModeIndex));
                }

                // Adds a shift only when the current mode lacks c and transitions allows the pair.
                // For example, 'A' is missing from mode 1, and transitions[1][0] = 28 allows a
                // shift to mode 0.
                if (!inSameMode && transitions[state.getMode()][mode] >= 0) {
                    result.add(ns.withShift(mode, charModeIndex));
                }
            }
        }

        // Also keep the current state and just advance past this character
        if (ArrayUtil.isValidIndex(charModes, state.getMode()) && ArrayUtil.isValidIndex(charModes[state.getMode()], c) && (state.getRun() > 0 || charModes[state.getMode()][c] == 0)) {
            // Runs only when a run is open or the current mode cannot encode c; otherwise the
            // latch into the current mode above already covers this byte.
            result.add(state.advance(pos));
        }
    }

    /**
     * Starts from the single START state and returns the bits of the cheapest state after the last
     * byte. An empty input returns START encoded.
     */
    public BitArray encode() {
        Collection<EncoderState> states = Collections.singletonList(EncoderState.START);

        int nextChar;
        int curChar;
        int s;
        for (int index = 0; index < this.input.length; index++) {
            // nextChar is 0 past the end, and 0 matches no pair below, so the last byte is always
            // handled alone.
            int next = index + 1;
            if (next < this.input.length) {
                nextChar = this.input[next];
            } else {
                nextChar = 0;
            }

            // These reads are signed, so bytes above 127 are negative and never match the ASCII
            // cases.
            curChar = this.input[index];
            s = 0;
            // Two-character sequences that have a single code
            switch (curChar) {
                // CR LF gives code 2, ". " gives 3, ", " gives 4 and ": " gives 5.
                case 13:
                    if (nextChar == 10) {
                        s = 2;
                    }
                    break;
                case 44:
                    if (nextChar == 32) {
                        s = 4;
                    }
                    break;
                case 46:
                    if (nextChar == 32) {
                        s = 3;
                    }
                    break;
                case 58:
                    if (nextChar == 32) {
                        s = 5;
                    }
            }

            if (s > 0) {
                states = advanceWithShift(states, index, s);
                // Skips the second byte of the pair; the loop's index++ then moves past it, so a
                // pair at 4 and 5 continues at 6.
                index = next;
            } else {
                states = advanceStates(states, index);
            }
        }

        // Collections.min replaces its candidate only on a strictly smaller cost, so ties go to
        // the earliest state in the collection.
        return ((EncoderState) Collections.min(states, new HighLevelEncoder.BitCountComparator())).encode(this.input);
    }

    /**
     * Orders states by getCost, lowest first, by subtracting the two costs.
     */
    static class BitCountComparator<State> implements Comparator<EncoderState> {
        BitCountComparator() {
        }

        @Override
        public int compare(EncoderState a, EncoderState b) {
            return a.getCost() - b.getCost();
        }
    }
}
