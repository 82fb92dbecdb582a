/*
 * Static checks decide whether the push service should stay inactive on this device or in this
 * process. They match values held in PushConfig against the device model, a class name, the
 * current process name, and lists of package names. Separators, patterns and log texts come from
 * StringDecoder at call time. The package checks either ask the PackageManager about each
 * configured name or compare against a list built by scanning the numbered subdirectories of a
 * decoded directory path. The helpers read PushConfig fields, so PushConfig.context and the string
 * fields need to be set before these methods are called.
 */
package com.igexin.push.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PackageUtils {
    /**
     * Splits PushConfig.blockedKeywords on a decoded separator and returns true at the first entry
     * that, lowercased, occurs inside the lowercased PushConfig.deviceModel. For example, the
     * entry "ab" matches the model "XAbY". An empty entry matches any model because contains("")
     * is true. Any Throwable, such as a null keyword string or model, gives false.
     */
    public static boolean hasBlockedApp() {
        try {
            String raw = PushConfig.blockedKeywords;
            final String sep = StringDecoder.decode("").intern();
            String[] entries = raw.split(sep);
            int i = 0;
            boolean blocked = false;
            while (i < entries.length) {
                String name = entries[i];
                String needle = name.toLowerCase();
                if (PushConfig.deviceModel.toLowerCase().contains(needle)) {
                    blocked = true;
                    break;
                }
                i++;
            }
            return blocked;
        } catch (Throwable t) {
            // swallowed
        }
        return false;
    }

    /**
     * True only when Class.forName can load the decoded class name; any Exception, including
     * ClassNotFoundException, gives false.
     */
    public static boolean hasFrameworkClass() {
        boolean found = false;
        try {
            String className = StringDecoder.decode("").intern();
            Class.forName(className);
            found = true;
        } catch (Exception e) {
            found = false;
        }
        return found;
    }

    /**
     * PushConfig.blockRules is split twice: first into rules, then each rule into fields. A rule
     * applies only when its first field equals the current process name, ignoring case. With three
     * fields, the second field blocks unless Boolean.parseBoolean reads it as true; for example,
     * fields [proc, false, x] block process "proc". With four fields, the second must equal target
     * exactly and the third must not read as true. Rules with any other field count are ignored.
     */
    public static boolean isBlockedByRule(String target) {
        boolean isEmpty = TextUtils.isEmpty(PushConfig.blockRules);
        String tag = StringDecoder.decode("").intern();
        if (isEmpty) {
            LogHelper.log(tag);
            return false;
        }
        final String sep = StringDecoder.decode("").intern();
        String[] rules = PushConfig.blockRules.split(sep);
        // String.split gives a zero-length array only when the configured text consists of nothing
        // but separators.
        if (rules.length == 0) {
            LogHelper.log(tag);
            return false;
        }
        String currentProcess = PushConfig.processName;
        // Without a process name no rule's first field can match, so the scan is skipped and the
        // result is "not blocked".
        if (TextUtils.isEmpty(currentProcess)) {
            return false;
        }
        LogHelper.log(StringDecoder.decode("").intern().concat(String.valueOf(currentProcess)));

        int i = 0;
        boolean blocked = false;
        while (i < rules.length) {
            String rule = rules[i];
            // Empty rules come from adjacent separators or a leading separator and are passed
            // over.
            if (TextUtils.isEmpty(rule)) {
                i++;
                continue;
            }
            String[] parts = rule.split(StringDecoder.decode("").intern());
            String head = parts[0];
            if (currentProcess.equalsIgnoreCase(head)) {
                int n = parts.length;
                if (n == 3) {
                    String enabledText = parts[1];
                    boolean enabled = Boolean.parseBoolean(enabledText);
                    if (!enabled) {
                        blocked = true;
                        break;
                    }
                } else if (n == 4) {
                    String ruleTarget = parts[1];
                    String enabledText = parts[2];
                    boolean enabled = Boolean.parseBoolean(enabledText);
                    if (target.equals(ruleTarget) && !enabled) {
                        blocked = true;
                        break;
                    }
                }
            }
            i++;
        }
        return blocked;
    }

    /**
     * Returns true as soon as any element of packages is an exact entry of the split
     * PushConfig.packageList. A null or empty argument, or an empty configured list, gives false.
     * Arrays.asList wraps the split array, so each contains call is a linear scan.
     */
    public static boolean containsAnyPackage(List<String> packages) {
        boolean anyMatch = false;
        if (packages != null) {
            if (packages.isEmpty()
                || TextUtils.isEmpty(PushConfig.packageList)) {
                anyMatch = false;
            } else {
                String delim = StringDecoder.decode("").intern();
                String[] blocklist = PushConfig.packageList.split(delim);
                List<String> blocklistList = Arrays.asList(blocklist);
                Iterator<String> it = packages.iterator();
                // The loop ends at the first match or when the iterator runs out, whichever comes
                // first.
                while (true) {
                    if (!it.hasNext()) {
                        anyMatch = false;
                        break;
                    }
                    String pkg = it.next();
                    if (blocklistList.contains(pkg)) {
                        anyMatch = true;
                        break;
                    }
                }
            }
        }
        return anyMatch;
    }

    /**
     * Asks the PackageManager about each configured package name in order and stops at the first
     * one found, logging its name between two decoded texts. Entries after that first hit are
     * never checked, and an empty configured list gives false.
     */
    public static boolean hasInstalledPackage() {
        String raw = PushConfig.packageList;
        if (!TextUtils.isEmpty(raw)) {
            String delim = StringDecoder.decode("").intern();
            String[] entries = raw.split(delim);
            for (String pkg : entries) {
                if (isPackageInstalled(pkg)) {
                    StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
                    sb.append(pkg);
                    sb.append(StringDecoder.decode(""));
                    String msg = sb.toString();
                    LogHelper.log(msg);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * getPackageInfo with flags 0 throws NameNotFoundException for an unknown name. That
     * exception, or any other Exception such as a null context, maps to false.
     */
    private static boolean isPackageInstalled(String packageName) {
        boolean found = false;
        try {
            Context ctx = PushConfig.context;
            PackageManager pm = ctx.getPackageManager();
            pm.getPackageInfo(packageName, 0);
            found = true;
        } catch (Exception ignored) {
            found = false;
        }
        return found;
    }

    /**
     * Exact, case-sensitive test of one name against the split PushConfig.packageList. An empty
     * name or an empty list gives false.
     */
    public static boolean isInPackageList(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        String raw = PushConfig.packageList;
        if (TextUtils.isEmpty(raw)) {
            return false;
        }
        String delim = StringDecoder.decode("").intern();
        String[] entries = raw.split(delim);
        for (String entry : entries) {
            if (packageName.equals(entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a list of package names, without repeats, from the subdirectories of the decoded
     * directory path. Order follows listFiles, which does not guarantee any order. An exception on
     * one entry is caught, so that entry is skipped and the scan goes on.
     */
    public static List<String> listProcessPackages() {
        ArrayList<String> result = new ArrayList<>();

        String procDir = StringDecoder.decode("").intern();
        File dir = new File(procDir);
        // Keeps only directories whose name parses as an int of at least 2000. Non-numeric names
        // throw NumberFormatException and are rejected, so both "1999" and "abc" are excluded.
        FileFilter filter = new FileFilter() {
            @Override
            public final boolean accept(File pathname) {
                try {
                    String name = pathname.getName();
                    int pid = Integer.parseInt(name);
                    return pathname.isDirectory() && pid >= 2000;
                } catch (Exception e) {
                    return false;
                }
            }
        };
        File[] pidDirs = dir.listFiles(filter);
        int i = 0;
        while (i < pidDirs.length) {
            File pidDir = pidDirs[i];
            try {
                String pidName = pidDir.getName();
                int pid = Integer.parseInt(pidName);
                String processName = readProcessName(pid);
                if (TextUtils.isEmpty(processName)) {
                    // skip
                } else {
                    String pkg = extractPackageName(processName);
                    // Besides skipping empty results, the contains check keeps the first-seen
                    // order and adds a package only once, even when several entries resolve to it.
                    if (TextUtils.isEmpty(pkg) || result.contains(pkg)) {
                        // skip
                    } else {
                        result.add(pkg);
                    }
                }
            } catch (Exception unused) {
                // ignored
            }
            i++;
        }
        return result;
    }

    /**
     * First reads a file whose path is formatted from a decoded pattern and the pid, then trims
     * it. If that result is null or empty, it reads a second formatted file, splits it by a
     * decoded delimiter, and returns the second line with two decoded substrings removed. If the
     * second file has fewer than two lines, or reading it fails, the first (possibly empty or
     * null) result is returned.
     */
    private static String readProcessName(int pid) {
        String cmdline = null;
        try {
            String cmdlineFile = String.format(
                StringDecoder.decode("").intern(),
                Integer.valueOf(pid)
            );
            String content = readFileLines(cmdlineFile);
            if (content != null) {
                cmdline = content.trim();
            }
        } catch (Exception ignored) {
            cmdline = null;
        }
        try {
            boolean needFallback = TextUtils.isEmpty(cmdline);
            if (needFallback) {
                String statusFile = String.format(
                    StringDecoder.decode("").intern(),
                    Integer.valueOf(pid)
                );
                String content = readFileLines(statusFile);
                String delim = StringDecoder.decode("").intern();
                // readFileLines returns null on failure. split then throws, and the catch below
                // turns that into returning cmdline.
                String[] lines = content.split(delim);
                if (lines.length >= 2) {
                    String raw = lines[1];
                    String removeA = StringDecoder.decode("").intern();
                    String cleaned = raw.replace(removeA, "");
                    String removeB = StringDecoder.decode("").intern();
                    return cleaned.replace(removeB, "");
                }
            }
        } catch (Exception ignored2) {
            // ignored
        }
        return cmdline;
    }

    /**
     * The directory scan runs only below API level 28; from 28 on, an empty immutable list is
     * returned. The scanned list is logged together with the API level.
     */
    private static List<String> getRunningPackages() {
        List<String> result;
        if (Build.VERSION.SDK_INT < 28) {
            result = listProcessPackages();
            int levelAgain = Build.VERSION.SDK_INT;
            StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
            int level = Build.VERSION.SDK_INT;
            sb.append(level);
            sb.append(StringDecoder.decode(""));
            sb.append(result.toString());
            String msg = sb.toString();
            LogHelper.log(msg);
        } else {
            result = Collections.emptyList();
        }
        return result;
    }

    /**
     * Reads the file line by line, appending a decoded tag after each line. When the buffer is
     * longer than two characters, the last two are dropped. Any Exception, such as a missing or
     * unreadable file, returns null.
     */
    private static String readFileLines(String path) {
        FileReader fr = null;
        BufferedReader bf = null;
        try {
            StringBuilder sb = new StringBuilder();
            fr = new FileReader(path);
            bf = new BufferedReader(fr);
            while (true) {
                String line = bf.readLine();
                if (line == null) {
                    break;
                }
                String lineTag = StringDecoder.decode("").intern();
                sb.append(line).append(lineTag);
            }
            String content;
            boolean longer = sb.length() > 2;
            if (longer) {
                int end = sb.length() - 2;
                content = sb.substring(0, end);
            } else {
                content = sb.toString();
            }
            return content;
        } catch (Exception ignored) {
            return null;
        } finally {
            // Each close sits in its own try, so a failure closing the FileReader still lets the
            // BufferedReader close.
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception ignored) {
                    // ignored
                }
            }
            if (bf != null) {
                try {
                    bf.close();
                } catch (Exception ignored) {
                    // ignored
                }
            }
        }
    }

    /**
     * Turns a process name into a package name. The name must contain a match of a decoded regex
     * (find, not a full match) and must not start with any of three decoded prefixes. If it
     * contains a decoded separator, only the text before the first separator is kept, so "x<sep>y"
     * becomes "x". The result is returned only if the PackageManager knows it and its flags pass
     * the check below; otherwise null.
     */
    private static String extractPackageName(String name) {
        String prefix = StringDecoder.decode("").intern();
        Pattern pattern = Pattern.compile(prefix);
        Matcher matcher = pattern.matcher(name);

        if (matcher.find()
                && !name.startsWith(StringDecoder.decode("").intern())
                && !name.startsWith(StringDecoder.decode("").intern())
                && !name.startsWith(StringDecoder.decode("").intern())
        ) {
            String separator = StringDecoder.decode("").intern();
            if (name.contains(separator)) {
                String[] parts = name.split(separator);
                name = parts[0];
            }
            try {
                Context ctx = PushConfig.context;
                PackageManager pm = ctx.getPackageManager();
                PackageInfo info = pm.getPackageInfo(name, 0);
                ApplicationInfo appInfo = info.applicationInfo;
                // In ApplicationInfo, bit 1 is FLAG_SYSTEM and bit 128 is FLAG_UPDATED_SYSTEM_APP.
                // Flags 0x81 pass because the update bit is set, while flags 0x1 alone fail.
                int flags = appInfo.flags;
                // keep non-system apps and updated system apps
                if ((1 & flags) == 0 || (128 & flags) != 0) {
                    return name;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                // ignored
            }
        }
        return null;
    }
}
