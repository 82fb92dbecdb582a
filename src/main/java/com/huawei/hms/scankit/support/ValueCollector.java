package com.huawei.hms.scankit.support;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts the values seen for one property of a symbol; the values seen most often win.
 */
final class ValueCollector {
    private final Map<Integer, Integer> counts = new LinkedHashMap<>();

    void addValue(int value) {
        Integer count = counts.get(value);
        counts.put(value, count == null ? 1 : count + 1);
    }

    /** The values seen most often, in the order first seen; empty when none was added. */
    int[] getValues() {
        int max = 0;
        List<Integer> winners = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
            if (entry.getValue() > max) {
                max = entry.getValue();
                winners.clear();
            }
            if (entry.getValue() == max) {
                winners.add(entry.getKey());
            }
        }
        int[] values = new int[winners.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = winners.get(i);
        }
        return values;
    }
}
