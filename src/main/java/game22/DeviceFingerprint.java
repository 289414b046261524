/*
 * Computes a per-machine identifier and keeps it stable across runs. computeHash gathers a fixed
 * list of sources: a serial read from a shell command, environment variables, system properties,
 * the host name, text from Caption, and on Android the secure settings id and Build fields reached
 * by reflection. It joins them with table-driven separators and hex-encodes a MessageDigest of the
 * result. getDeviceId keeps the id in memory and writes it to a file together with a shorter raw
 * snapshot from buildRawId. A later run reuses the stored id only while that snapshot still
 * matches the machine. Every string and number comes from the static initialiser, so nothing works
 * until GetStrings and then GetNumbers have run.
 */
package game22;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.MessageDigest;

public final class DeviceFingerprint {
    /**
     * Integers unpacked from numberTable by GetNumbers. Separator characters, buffer sizes,
     * indexes, character ranges and boolean results below are all read from this table.
     */
    private static int[] numericConstants;

    static {
        // The order matters: GetNumbers reads numberTable, which GetStrings sets, and the next
        // line already indexes numericConstants.
        GetStrings();
        GetNumbers();

        // A null cachedId makes the first getDeviceId call go to the file and, failing that,
        // compute. serialResolved starts as whether entry 3 is nonzero; while it is false, the
        // first getCachedSerial call runs the shell lookup.
        cachedId = null;
        cachedSerial = null;
        serialResolved = numericConstants[3] != 0;
    }

    private static String labelSerial, envKeyI, envKeyF, envKeyB, propertyKeyA;
    private static String envKeyE, envKeyG, envKeyC, envKeyD, envKeyH;
    private static String osNameProperty, propertyKeyB, labelDeviceId, labelAndroidId;
    private static String labelBuildProduct, buildKeyA, labelBuildB, labelBuildC, labelBuildE, labelBuildD;
    private static String fallbackId, hashAlgorithm, charsetName;
    private static String unknownValueA, unknownValueB, emulatorMarker;
    private static String shellCommand, shellOutputMarker;
    private static String getIdentifierMethod, secureGetterMethod, androidIdKey, currentApplicationMethod;
    private static String serialPrefix, androidIdPrefix;
    private static String primaryDirEnv, fallbackDirProperty;
    private static String fileNameWithCheck, fileNameFallback, idFileName;
    private static String lineSeparatorRegex;
    private static String numberTable;

    /**
     * Returns null instead of throwing, for example when a SecurityException blocks property
     * access. Callers treat null as an absent source.
     */
    private static String readSystemProperty(String name) {
        String var = null;
        try {
            return System.getProperty(name);
        } catch (Throwable ignored) {
            return var;
        }
    }

    /**
     * Reads a public static field of android.os.Build by reflection, so this class still loads
     * where that class does not exist. A missing class, a missing field or a null value all give
     * null.
     */
    private static String readBuildField(String fieldName) {
        String var =null;
        try {
            Class buildClazz = Class.forName("android.os.Build");
            Field f = buildClazz.getField(fieldName);
            Object val = f.get(null);
            if (val != null) {
                var=val.toString();
            }
            return var;
        } catch (Throwable t) {
            return var;
        }
    }

    /**
     * Adds one part to the hash input and skips anything trimValue rejects. The entry-0 character
     * is written only between parts, so the first part has no leading separator. The entry-1
     * character joins the prefix and the trimmed value.
     */
    private static void appendPart(StringBuffer out, String prefix, String value) {
        String trimmed = trimValue(value);
        if (trimmed == null || trimmed.length() == 0) return;
        if (out.length() > 0) out.append((char) numericConstants[0]);
        out.append(prefix).append((char) numericConstants[1]).append(trimmed);
    }

    /**
     * Null, blank, or a case-insensitive match of either placeholder string gives null, so
     * placeholder values never change the hash.
     */
    private static String trimValue(String v) {
        String var=null;
        if (v == null) return var;
        String t = v.trim();
        if (t.length() == 0) return var;
        if (unknownValueA.equalsIgnoreCase(t) || unknownValueB.equalsIgnoreCase(t))
            return var;
        return t;
    }

    private static String readCachedId() {
        String var=null;
        File f = getCacheFile();
        if (f == null || !f.exists() || !f.isFile()) return var;
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            byte[] buf = new byte[numericConstants[2]];
            int read = in.read(buf);
            // An empty file counts as no cache.
            if (read <= 0) return var;
            String content = new String(buf, numericConstants[3], read, charsetName);
            String[] lines = content.split(lineSeparatorRegex);
            if (lines.length <= 0) return var;
            String idVal = lines[numericConstants[3]].trim();
            String serialVal = lines.length >= numericConstants[8] ? lines[numericConstants[7]].trim() : "";
            // The id must have exactly entry-13 characters and pass isValidId, so a truncated or
            // edited file falls through to recomputation.
            if (idVal.length() != numericConstants[13] || !isValidId(idVal)) return var;
            // Rebuilding the snapshot runs the shell and Android lookups, so each cache check has
            // the cost of those sources.
            String currentRaw = buildRawId();
            // A stored id whose recorded raw data no longer matches this machine is discarded
            if (serialVal.length() != 0 && currentRaw != null && !currentRaw.equals(serialVal)) {
                try {
                    // Deleting the file makes getDeviceId write a new one. A failed delete is
                    // ignored because null is returned either way.
                    f.delete();
                } catch (Throwable ignored) {}
                return var;
            }
            return idVal;
        } catch (Throwable t) {
            return var;
        } finally {
            // Closes the stream on every path, early returns included.
            if (in != null) {
                try { in.close(); } catch (Exception ignored) {}
            }
        }
    }

    // Unpacks the number table: every four chars form one big-endian int
    private static void GetNumbers() {
        String encoded = numberTable;
        int count = encoded.length() / 4;
        numericConstants = new int[count];
        for (int idx = 0; idx < count; ++idx) {
            // Four 16-bit chars are ORed in after shifts of 24, 16, 8 and 0. Chars 0,0,1,2 give
            // (1<<8)|2 = 258. Any trailing one to three chars beyond a multiple of four are
            // dropped by the integer division above.
            numericConstants[idx] = ((encoded.charAt(4 * idx) << 24)
                    | (encoded.charAt(4 * idx + 1) << 16)
                    | (encoded.charAt(4 * idx + 2) << 8)
                    | encoded.charAt(4 * idx + 3));
        }
    }

    /**
     * After the first lookup, serialResolved takes its value from entry 7. When that value is
     * true, later calls return the stored result without running the shell command again, even
     * when the stored result is null.
     */
    private static String getCachedSerial() {
        if (serialResolved) return cachedSerial;
        cachedSerial = readSerialFromShell();
        serialResolved = numericConstants[7] != 0;
        return cachedSerial;
    }

    /**
     * Reaches the secure settings id by reflection. It gets the current application from
     * getActivityThread and calls the method named getIdentifierMethod on it with an empty
     * argument list. That method's result is passed as the ContentResolver argument of the static
     * getter, together with androidIdKey. Off Android, or on any failure, the result is null.
     */
    private static String getAndroidId() {
        String var=null;
        try {
            Object activityThread = getActivityThread();
            if (activityThread == null) return var;
            Method m = activityThread.getClass().getMethod(getIdentifierMethod, new Class[numericConstants[3]]);
            Object appContext = m.invoke(activityThread, new Object[numericConstants[3]]);
            if (appContext == null) return var;
            Class cls = Class.forName("android.provider.Settings$Secure");
            // These two-slot arrays are indexed by entries 3 and 7, the same pair readCachedId
            // uses for the first and second line of the file.
            Class[] parameterTypes = new Class[numericConstants[8]];
            parameterTypes[numericConstants[3]] = Class.forName("android.content.ContentResolver");
            parameterTypes[numericConstants[7]] = String.class;
            Method method = cls.getMethod(secureGetterMethod, parameterTypes);
            Object[] arguments = new Object[numericConstants[8]];
            arguments[numericConstants[3]] = appContext;
            arguments[numericConstants[7]] = androidIdKey;
            Object value = method.invoke(null, arguments);
            return value != null ? value.toString() : var;
        } catch (Throwable t) {
            return var;
        }
    }

    /**
     * Tells getCachedSerial whether cachedSerial already holds a completed lookup, so the shell
     * command is not repeated.
     */
    private static boolean serialResolved;

    /**
     * Accepts a string only if every character falls in one of three inclusive ranges: entries 11
     * to 14, 15 to 16, or 17 to 18. The verdict is a boolean taken from entry 3 or entry 7. Entry
     * 11 is also the padding character that toHexString writes.
     */
    private static boolean isValidId(String s) {
        for (int i = numericConstants[3]; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!((c >= numericConstants[11] && c <= numericConstants[14])
                    || (c >= numericConstants[15] && c <= numericConstants[16])
                    || (c >= numericConstants[17] && c <= numericConstants[18]))) {
                return numericConstants[3] != 0;
            }
        }
        return numericConstants[7] != 0;
    }

    /**
     * Calls the static method named currentApplicationMethod on ActivityThread and returns its
     * result. Off Android, or on any failure, this is null.
     */
    private static Object getActivityThread() {
        Object var=null;
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method m = cls.getMethod(currentApplicationMethod, new Class[numericConstants[3]]);
            return m.invoke(null, new Object[numericConstants[3]]);
        } catch (Throwable ex) {
            return var;
        }
    }

    /**
     * Unlike appendPart, this neither trims nor filters placeholders, and it joins prefix and
     * value with the entry-12 character. Its output feeds the raw snapshot compared in
     * readCachedId.
     */
    private static void appendIfPresent(StringBuffer out, String prefix, String value) {
        if (value == null || value.length() == 0) return;
        if (out.length() > 0) out.append((char) numericConstants[0]);
        out.append(prefix).append((char) numericConstants[12]).append(value);
    }

    /**
     * In-memory id. Once it is set, getDeviceId neither reads the file nor recomputes for the rest
     * of the process.
     */
    private static String cachedId;

    /**
     * Builds the raw snapshot stored beside the id. It uses the serial (after serialPrefix), three
     * environment values, the host name and the settings id (after androidIdPrefix), separated by
     * the entry-0 character. It returns null when every source is absent, and readCachedId then
     * skips the comparison. Its sources are a subset of computeHash's.
     */
    private static String buildRawId() {
        String var=null;
        StringBuffer raw = new StringBuffer();
        String serial = getCachedSerial();
        if (serial != null && serial.length() > 0) raw.append(serialPrefix).append(serial);
        appendIfPresent(raw, "", getEnvironmentValue(envKeyI));
        appendIfPresent(raw, "", getEnvironmentValue(envKeyB));
        appendIfPresent(raw, "", getEnvironmentValue(envKeyC));
        appendIfPresent(raw, "", getHostName22());
        String aid = getAndroidId();
        if (aid != null && aid.length() > 0) {
            if (raw.length() > 0) raw.append((char) numericConstants[0]);
            raw.append(androidIdPrefix).append(aid);
        }
        if (raw.length() > 0) return raw.toString();
        return var;
    }

    /**
     * Memoised shell serial. It may legitimately be null.
     */
    private static String cachedSerial;

    /**
     * System.getenv returns null for an unset variable. A security failure is caught and also
     * gives null.
     */
    private static String getEnvironmentValue(String name) {
        String var = null;
        try {
            return System.getenv(name);
        } catch (Throwable t) {
            return var;
        }
    }

    /**
     * Picks where the id file lives and does not create it. The flag changes when os.name contains
     * emulatorMarker. When the flag is set, the directory comes from the primaryDirEnv variable or
     * else the fallback property. Otherwise only the property is used. The flag also chooses the
     * folder name, and idFileName is placed inside that folder. With no directory, the result is
     * null and caching is skipped.
     */
    private static File getCacheFile() {
        File var=null;
        try {
            boolean emulator = numericConstants[3] != 0;
            String osName = readSystemProperty(osNameProperty);
            if (osName != null && osName.toLowerCase().indexOf(emulatorMarker) >= 0) {
                emulator = numericConstants[7] != 0;
            }
            String dir = null;
            if (emulator) {
                dir = getEnvironmentValue(primaryDirEnv);
                if (dir == null || dir.length() == 0) {
                    dir = readSystemProperty(fallbackDirProperty);
                }
            } else {
                dir = readSystemProperty(fallbackDirProperty);
            }
            if (dir == null || dir.length() == 0) return var;
            String folderName = emulator ? fileNameWithCheck : fileNameFallback;
            File folder = new File(dir, folderName);
            File id = new File(folder, idFileName);
            return id;
        } catch (Throwable t) {
            return var;
        }
    }

    /**
     * Each byte is masked with entry 9 to get a non-negative value. Values below entry 10 get the
     * entry-11 character in front, so short hex forms are padded before being appended.
     */
    private static String toHexString(byte[] data) {
        StringBuffer out = new StringBuffer();
        for (int i = numericConstants[3]; i < data.length; i++) {
            int val = data[i] & numericConstants[9];
            if (val < numericConstants[10]) out.append((char) numericConstants[11]);
            out.append(Integer.toHexString(val));
        }
        return out.toString();
    }

    /**
     * The order of sources and their labels is part of the hashed text, so any change to this list
     * gives every machine a new id once its cache is dropped. When every source is empty, the text
     * is fallbackId and all such machines share one id.
     */
    private static String computeHash() {
        StringBuffer raw = new StringBuffer();
        appendPart(raw, labelSerial, getCachedSerial());
        appendPart(raw, "", getEnvironmentValue(envKeyI));
        appendPart(raw, "", getEnvironmentValue(envKeyF));
        appendPart(raw, "", getEnvironmentValue(envKeyB));
        appendPart(raw, "", readSystemProperty(propertyKeyA));
        appendPart(raw, "", getEnvironmentValue(envKeyE));
        appendPart(raw, "", getEnvironmentValue(envKeyG));
        appendPart(raw, "", getEnvironmentValue(envKeyC));
        appendPart(raw, "", getEnvironmentValue(envKeyD));
        appendPart(raw, "", getEnvironmentValue(envKeyH));
        appendPart(raw, "", getHostName22());
        appendPart(raw, "", readSystemProperty(osNameProperty));
        appendPart(raw, "", readSystemProperty(propertyKeyB));
        appendPart(raw, labelDeviceId, Caption.getText());
        appendPart(raw, labelAndroidId, getAndroidId());
        appendPart(raw, labelBuildProduct, readBuildField(buildKeyA));
        appendPart(raw, labelBuildB, readBuildField(labelBuildC));
        appendPart(raw, labelBuildE, readBuildField(labelBuildD));
        String value = raw.toString();
        if (value.length() == 0) value = fallbackId;
        try {
            MessageDigest md = MessageDigest.getInstance(hashAlgorithm);
            byte[] hash = md.digest(value.getBytes(charsetName));
            return toHexString(hash);
        } catch (Exception e) {
            // If the digest algorithm or charset is unavailable, the hex of String.hashCode is
            // used instead.
            return Integer.toHexString(value.hashCode());
        }
    }

    /**
     * Looks first in memory, then in the file, and finally computes the id and stores it. The
     * snapshot written is built after the hash, reusing the memoised serial.
     */
    public static String getDeviceId() {
        if (cachedId != null) return cachedId;
        String cached = readCachedId();
        if (cached != null) {
            cachedId = cached;
            return cachedId;
        }
        cachedId = computeHash();
        writeCache(cachedId, buildRawId());
        return cachedId;
    }

    /**
     * Writes the id, a newline and the raw snapshot, with the append flag taken from entry 3. A
     * null snapshot becomes an empty second line, which readCachedId treats as nothing to check.
     * Missing parent directories are created. Every error is swallowed, so a failed write only
     * means the id is recomputed on the next run.
     */
    private static void writeCache(String id, String serial) {
        File f = getCacheFile();
        if (f == null || id == null || id.length() == 0) return;
        FileOutputStream out = null;
        try {
            File parent = f.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            out = new FileOutputStream(f, numericConstants[3] != 0);
            String content = id + "\n" + (serial != null ? serial : "");
            out.write(content.getBytes(charsetName));
            out.flush();
        } catch (Throwable ignored) {} finally {
            if (out != null) {
                try { out.close(); } catch (Exception ignored) {}
            }
        }
    }

    // Decodes an obfuscated string; the last two bytes carry a checksum of the decoded text
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int idx = 0; idx < length; idx++) {
            decoded[idx] = (byte) ((data[idx] & 0xff ^ idx * 13 & 0xff ^ key[idx * 7 + 3 & 0xf] & 0xff)
                    - (key[idx & 0xf] & 0xff) & 0xff);
        }
        // A rolling hash, checksum*31 plus each decoded byte, kept to 16 bits. It is compared with
        // the last two input bytes read big-endian.
        int checksum = 0;
        for (int idx = 0; idx < length; idx++) {
            checksum = checksum * 31 + (decoded[idx] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            // A checksum mismatch gives an empty string rather than an exception.
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sets every string field, including numberTable. It must finish before GetNumbers runs and
     * before any lookup method is called.
     */
    private static void GetStrings() {
        labelSerial = decodeString(new byte[]{});
        envKeyI = decodeString(new byte[]{});
        envKeyF = decodeString(new byte[]{});
        envKeyB = decodeString(new byte[]{});
        propertyKeyA = decodeString(new byte[]{});
        envKeyE = decodeString(new byte[]{-111,103,-112,-97,-38,-124,-1,-54,2,73,91,71,39,95,-89,-100,94,70,101,81,-25,-38,-88,0});
        envKeyG = decodeString(new byte[]{});
        envKeyC = decodeString(new byte[]{});
        envKeyD = decodeString(new byte[]{});
        envKeyH = decodeString(new byte[]{});
        osNameProperty = decodeString(new byte[]{});
        propertyKeyB = decodeString(new byte[]{});
        labelDeviceId = decodeString(new byte[]{});
        labelAndroidId = decodeString(new byte[]{});
        labelBuildProduct = decodeString(new byte[]{});
        buildKeyA = decodeString(new byte[]{});
        labelBuildB = decodeString(new byte[]{});
        labelBuildC = decodeString(new byte[]{});
        labelBuildE = decodeString(new byte[]{});
        labelBuildD = decodeString(new byte[]{});
        fallbackId = decodeString(new byte[]{});
        hashAlgorithm = decodeString(new byte[]{});
        charsetName = decodeString(new byte[]{});

        unknownValueA = decodeString(new byte[]{});
        unknownValueB = decodeString(new byte[]{});
        emulatorMarker = decodeString(new byte[]{});
        shellCommand = decodeString(new byte[]{});
        shellOutputMarker = decodeString(new byte[]{});

        getIdentifierMethod = decodeString(new byte[]{});
        secureGetterMethod = decodeString(new byte[]{});
        androidIdKey = decodeString(new byte[]{});
        currentApplicationMethod = decodeString(new byte[]{});
        serialPrefix = decodeString(new byte[]{});
        androidIdPrefix = decodeString(new byte[]{});
        primaryDirEnv = decodeString(new byte[]{});
        fallbackDirProperty = decodeString(new byte[]{});

        fileNameWithCheck = decodeString(new byte[]{});
        fileNameFallback = decodeString(new byte[]{});
        idFileName = decodeString(new byte[]{});
        lineSeparatorRegex = decodeString(new byte[]{});

        numberTable = decodeString(new byte[]{});
    }

    /**
     * Runs only when os.name contains emulatorMarker; otherwise it returns null without starting a
     * process. Standard output is read to end of stream in chunks of entry-2 bytes before waitFor
     * is called.
     */
    private static String readSerialFromShell() {
        String var=null;
        String osName = readSystemProperty(osNameProperty);
        if (osName == null || osName.toLowerCase().indexOf(emulatorMarker) < 0) return var;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(shellCommand);
            InputStream in = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[numericConstants[2]];
            int read;
            while ((read = in.read(buf)) > 0) {
                out.write(buf, numericConstants[3], read);
            }
            try { in.close(); } catch (Exception ignored) {}
            try { process.waitFor(); } catch (Exception ignored) {}
            String all = out.toString(charsetName);
            int markerIndex = all.indexOf(shellOutputMarker);
            if (markerIndex < 0) return var;
            // Skips entry-4 characters past the start of the marker. The remaining text is then
            // cut at the first entry-5 character and at the first entry-6 character, trimming
            // after each cut. With no marker, or an empty remainder, the result is null.
            String tail = all.substring(markerIndex + numericConstants[4]).trim();
            int nl = tail.indexOf(numericConstants[5]);
            if (nl >= 0) {
                tail = tail.substring(numericConstants[3],nl).trim();
            }
            int space = tail.indexOf(numericConstants[6]);
            if (space >= 0) {
                tail = tail.substring(numericConstants[3],space).trim();
            }
            return tail.length() > 0 ? tail : var;
        } catch (Throwable t) {
            return var;
        } finally {
            if (process != null) {
                // Destroys the process on every path, including failures while reading.
                try { process.destroy(); } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Any resolution failure gives null. A host name that changes between runs changes the raw
     * snapshot, and readCachedId then discards the stored id.
     */
    private static String getHostName22() {
        String var=null;
        try {
            InetAddress addr = InetAddress.getLocalHost();
            return addr.getHostName();
        } catch (Throwable t) {
            return var;
        }
    }
}
