/*
 * Applies a server-sent string map to DimManager. Creating the single ConfigLoader through Holder
 * asks PsRequests for the server config, applies the map that call returns, and applies again any
 * map later delivered to the listener. loadConfig reads three list-valued keys and two direct
 * keys. List entries are either a name paired with a number, where expandKeys turns the name into
 * one or more dimension keys, or a bare number stored under the group name itself. Each key is
 * handled inside its own try block, so a malformed key is logged and the remaining keys are still
 * applied.
 */
package com.getui.gtc.config2;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.i.log.LogUtil;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.request.PsRequests;
import com.getui.gtc.request.RequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ConfigLoader {
    /**
     * Runs once, when Holder's static field is initialized. The config can be applied twice: first
     * from the map that queryServerConfig returns, then from the map passed to onResult, and each
     * pass writes the same dimension keys again.
     */
    private ConfigLoader() {
        loadConfig(PsRequests.queryServerConfig(new RequestListener() {
            @Override
            public void onResult(Map<String, String> headers, Map<String, String> result) {
                // Only the body map is applied; the response headers are ignored.
                loadConfig(result);
            }

            // Nothing is written on failure, so any values set earlier from the directly returned
            // map are left as they were.
            @Override
            public void onFailure(Exception failure) {
            }
        }));
    }

    /**
     * A null or empty map writes nothing. This method is static and package-private, so it can
     * also be called directly with a map, outside the constructor.
     */
    static void loadConfig(Map<String, String> result) {
        // The dimension and key names are decoded constants. For each direct key, the value is
        // stored with the matching direct dimension used as both the group and the key.
        String secondDirectDim = StringDecoder._se_v1("").intern();
        String firstDirectDim = StringDecoder._se_v1("").intern();
        String secondDirectKey = StringDecoder._se_v1("").intern();
        String firstDirectKey = StringDecoder._se_v1("").intern();
        String countListKey = StringDecoder._se_v1("").intern();
        String secondIntervalListKey = StringDecoder._se_v1("").intern();
        String firstIntervalListKey = StringDecoder._se_v1("").intern();

        // String.split treats both separators as regular expressions. entrySeparator splits a list
        // into entries, and valueSeparator splits one entry into a name and a number.
        String entrySeparator = StringDecoder._se_v1("").intern();
        String valueSeparator = StringDecoder._se_v1("").intern();

        // Each list key below is handled the same way, with its own group name. The first
        // exception, such as a non-numeric value, stops the rest of that list, but entries already
        // written stay written.
        if (result != null && result.size() > 0) {

            // Intervals given in seconds, stored in milliseconds
            try {
                // Example: an entry of name, separator, then 30 writes "30000" under every key
                // that expandKeys returns for that name. A bare "30" writes "30000" with the group
                // name as the key. Seconds above Long.MAX_VALUE / 1000 wrap around when
                // multiplied.
                if (result.containsKey(firstIntervalListKey)) {
                    String[] array = result.get(firstIntervalListKey).split(entrySeparator);
                    for (String e : array) {
                        // The group name is decoded inside the loop, once per entry, and the same
                        // group is used for every entry in this list.
                        String dimGroup = StringDecoder._se_v1("").intern();
                        // An entry that ends with the separator splits into one element, because
                        // split drops trailing empty strings. Reading splitArray[1] then throws,
                        // and the catch below ends this list.
                        if (e.contains(valueSeparator)) {
                            String[] splitArray = e.split(valueSeparator);
                            // An unknown name gives an empty list, so nothing is written, yet the
                            // number is still parsed and a bad number still throws.
                            List<String> resultList = expandKeys(splitArray[0]);
                            long seconds = Long.parseLong(splitArray[1]);
                            for (String original : resultList) {
                                DimManager.getInstance().set(dimGroup, original, String.valueOf(seconds * 1000));
                            }
                        } else {
                            long seconds = Long.parseLong(e);
                            DimManager.getInstance().set(dimGroup, dimGroup, String.valueOf(seconds * 1000));
                        }
                    }
                }
            } catch (Throwable e) {
                LogUtil.warn(e);
            }

            // This list has the same format and seconds-to-milliseconds conversion as the first
            // list, but uses its own key and group name. Because it has a separate try block, a
            // failure in the first list does not skip it.
            try {
                // Intervals given in seconds, stored in milliseconds
                if (result.containsKey(secondIntervalListKey)) {
                    String[] array = result.get(secondIntervalListKey).split(entrySeparator);
                    for (String e : array) {
                        String dimGroup = StringDecoder._se_v1("").intern();
                        if (e.contains(valueSeparator)) {
                            String[] splitArray = e.split(valueSeparator);
                            List<String> resultList = expandKeys(splitArray[0]);
                            long seconds = Long.parseLong(splitArray[1]);
                            for (String original : resultList) {
                                DimManager.getInstance().set(dimGroup, original, String.valueOf(seconds * 1000));
                            }
                        } else {
                            long seconds = Long.parseLong(e);
                            DimManager.getInstance().set(dimGroup, dimGroup, String.valueOf(seconds * 1000));
                        }
                    }
                }
            } catch (Throwable e) {
                LogUtil.warn(e);
            }

            // Integer values stored as they are
            try {
                // Values are parsed as int and stored without scaling. Parsing normalizes the
                // text, so "+5" and "007" are stored as "5" and "7". Fractions or values outside
                // the int range throw NumberFormatException, which ends this list.
                if (result.containsKey(countListKey)) {
                    String[] array = result.get(countListKey).split(entrySeparator);
                    for (String e : array) {
                        String dimGroup = StringDecoder._se_v1("").intern();
                        if (e.contains(valueSeparator)) {
                            String[] splitArray = e.split(valueSeparator);
                            List<String> resultList = expandKeys(splitArray[0]);
                            int value = Integer.parseInt(splitArray[1]);
                            for (String original : resultList) {
                                DimManager.getInstance().set(dimGroup, original, String.valueOf(value));
                            }
                        } else {
                            int value = Integer.parseInt(e);
                            DimManager.getInstance().set(dimGroup, dimGroup, String.valueOf(value));
                        }
                    }
                }
            } catch (Throwable e) {
                LogUtil.warn(e);
            }


            // The value is copied as is, with no parsing, so no number format is enforced here.
            try {
                if (result.containsKey(firstDirectKey)) {
                    String firstValue = result.get(firstDirectKey);
                    DimManager.getInstance().set(firstDirectDim, firstDirectDim, firstValue);
                }
            } catch (Throwable e) {
                LogUtil.warn(e);
            }

            try {
                // Handled the same way as the first direct key, but this block runs even if the
                // first one threw.
                if (result.containsKey(secondDirectKey)) {
                    String secondValue = result.get(secondDirectKey);
                    DimManager.getInstance().set(secondDirectDim, secondDirectDim, secondValue);
                }
            } catch (Throwable e) {
                LogUtil.warn(e);
            }
        }
    }

    // Expands a known name into the dimension keys it applies to; unknown names give an empty list
    private static List<String> expandKeys(String str) {
        // Collects the dimension keys for one configured name, in a fixed order.
        List<String> list = new ArrayList<String>();

        // An index of -1 means no name matched. The hash narrows the input to at most one
        // candidate, and equals confirms it, because different strings can share a hash. Without
        // that check, an unrelated name would be mapped.
        int index = -1;
        // str comes from a split result, which never holds null, so hashCode cannot throw here.
        switch (str.hashCode()) {
            case -2067590209:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 0;
                }
                break;
            case -1969347631:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 1;
                }
                break;
            case -1340280539:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 2;
                }
                break;
            case -57967328:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 3;
                }
                break;
            case 3367:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 4;
                }
                break;
            case 107855:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 5;
                }
                break;
            case 113104:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 6;
                }
                break;
            case 114381:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 7;
                }
                break;
            case 3049826:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 8;
                }
                break;
            case 3236040:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 9;
                }
                break;
            case 3236474:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 10;
                }
                break;
            case 3403373:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 11;
                }
                break;
            case 34872228:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 12;
                }
                break;
            case 93997959:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 13;
                }
                break;
            case 100017508:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 14;
                }
                break;
            case 104069929:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 15;
                }
                break;
            case 312410100:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 16;
                }
                break;
            case 343836312:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 17;
                }
                break;
            case 440309782:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 18;
                }
                break;
            case 554360568:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 19;
                }
                break;
            case 722989291:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 20;
                }
                break;
            case 786283638:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 21;
                }
                break;
            case 1400869784:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 22;
                }
                break;
            case 1843485230:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 23;
                }
                break;
            case 2143468284:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    index = 24;
                }
                break;
            // Any other hash leaves index at -1, which the second switch turns into an empty
            // result.
            default:
                break;
        }

        // Every matched index sets last. Indexes 4, 5 and 8 first add one extra key, and 9, 10 and
        // 14 add two, so a matched name expands to one, two or three keys.
        String last;
        switch (index) {
            case 0:
                last = StringDecoder._se_v1("").intern();
                break;
            case 1:
                last = StringDecoder._se_v1("").intern();
                break;
            case 2:
                last = StringDecoder._se_v1("").intern();
                break;
            case 3:
                last = StringDecoder._se_v1("").intern();
                break;
            case 4:
                list.add(StringDecoder._se_v1("").intern());
                last = StringDecoder._se_v1("").intern();
                break;
            case 5:
                list.add(StringDecoder._se_v1("").intern());
                last = StringDecoder._se_v1("").intern();
                break;
            case 6:
                last = StringDecoder._se_v1("").intern();
                break;
            case 7:
                last = StringDecoder._se_v1("").intern();
                break;
            case 8:
                list.add(StringDecoder._se_v1("").intern());
                last = StringDecoder._se_v1("").intern();
                break;
            case 9:
                list.add(StringDecoder._se_v1("").intern());
                list.add(StringDecoder._se_v1("").intern());
                last = StringDecoder._se_v1("").intern();
                break;
            case 10:
                list.add(StringDecoder._se_v1("").intern());
                list.add(StringDecoder._se_v1("").intern());
                last = StringDecoder._se_v1("").intern();
                break;
            case 11:
                last = StringDecoder._se_v1("").intern();
                break;
            case 12:
                last = StringDecoder._se_v1("").intern();
                break;
            case 13:
                last = StringDecoder._se_v1("").intern();
                break;
            case 14:
                list.add(StringDecoder._se_v1("").intern());
                list.add(StringDecoder._se_v1("").intern());
                last = StringDecoder._se_v1("").intern();
                break;
            case 15:
                last = StringDecoder._se_v1("").intern();
                break;
            case 16:
                last = StringDecoder._se_v1("").intern();
                break;
            case 17:
                last = StringDecoder._se_v1("").intern();
                break;
            case 18:
                last = StringDecoder._se_v1("").intern();
                break;
            case 19:
                last = StringDecoder._se_v1("").intern();
                break;
            case 20:
                last = StringDecoder._se_v1("").intern();
                break;
            case 21:
                last = StringDecoder._se_v1("").intern();
                break;
            case 22:
                last = StringDecoder._se_v1("").intern();
                break;
            case 23:
                last = StringDecoder._se_v1("").intern();
                break;
            case 24:
                last = StringDecoder._se_v1("").intern();
                break;
            default:
                // Returns the empty list without adding a key, so the caller's loop writes nothing
                // for this entry.
                return list;
        }

        // last is appended after any extra keys, so it is always the final element for a matched
        // name.
        list.add(last);

        return list;
    }

    /**
     * Holds the lazily created singleton. The JVM initializes this class once, on the first
     * getInstance call, even when several threads call it at the same time, so the server query in
     * the constructor runs once.
     */
    public final static class Holder {
        /**
         * Created when Holder is first initialized, which starts the config request.
         */
        private static final ConfigLoader instance = new ConfigLoader();

        public static ConfigLoader getInstance() {
            return instance;
        }
    }
}
