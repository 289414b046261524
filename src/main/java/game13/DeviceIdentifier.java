/*
 * Builds a persistent device identifier. getDeviceId first returns the in-memory value, then an id
 * read from a cache file, and otherwise hashes a string assembled from environment variables,
 * system properties, the host name, the Android secure setting and android.os.Build fields, which
 * are reached by reflection. A freshly computed id is written to the cache file together with a
 * device-info line, and later reads compare that line with current values before reusing the id.
 * All state is static: the static initializer must decode the strings before unpacking intTable,
 * because the table comes from tableSource. Every other method then takes separator characters,
 * buffer sizes, array indices and boolean values from that table.
 */
package game13;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.MessageDigest;

public final class DeviceIdentifier {

    /**
     * Integer constants unpacked from tableSource. Entries serve as separator char codes, buffer
     * sizes, array sizes and indices, character-range bounds, and booleans read as nonzero.
     */
    private static int[] intTable;

    static {
        // Order matters: initIntTable reads tableSource, which is set only in initStrings, and
        // cachedFlag reads intTable.
        initStrings();
        initIntTable();
        cachedId = null;
        cachedInfo = null;
        // If entry 3 is nonzero, getCachedInfo returns the null cachedInfo and never runs the
        // shell lookup; otherwise that lookup happens once, on first use.
        cachedFlag = (intTable[3] != 0);
    }

    

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        // decodeString returns an empty string instead of null on a checksum or charset failure,
        // so a field that fails to decode still holds a non-null value.
        labelSerialField = decodeString(new byte[] {});
        envKeySeven = decodeString(new byte[] {});
        envKeyFour = decodeString(new byte[] {});
        envKeyOne = decodeString(new byte[] {});
        propertyKeyOne = decodeString(new byte[] {});
        envKeyEight = decodeString(new byte[] {
                (byte)145, (byte)103, (byte)144, (byte)159, (byte)218, (byte)132, (byte)255, (byte)202, (byte)2, (byte)73, (byte)91, (byte)71, (byte)39, (byte)95, (byte)167, (byte)156, (byte)94, (byte)70, (byte)101, (byte)81, (byte)231, (byte)218, (byte)168, (byte)0
        });
        envKeyFive = decodeString(new byte[] {});
        envKeyTwo = decodeString(new byte[] {});
        envKeyThree = decodeString(new byte[] {});
        envKeySix = decodeString(new byte[] {});
        propertyKeyManufacturer = decodeString(new byte[] {});
        propertyKeyTwo = decodeString(new byte[] {});
        labelText = decodeString(new byte[] {});
        labelSecure = decodeString(new byte[] {});
        labelBoard = decodeString(new byte[] {});
        buildFieldFour = decodeString(new byte[] {});
        labelHardware = decodeString(new byte[] {});
        buildFieldTwo = decodeString(new byte[] {});
        labelModel = decodeString(new byte[] {});
        buildFieldThree = decodeString(new byte[] {});
        fallbackValue = decodeString(new byte[] {});
        digestAlgorithm = decodeString(new byte[] {});
        charsetName = decodeString(new byte[] {});
        unknownValueA = decodeString(new byte[] {});
        unknownValueB = decodeString(new byte[] {});
        lowerCaseMarker = decodeString(new byte[] {});
        shellCommand = decodeString(new byte[] {});
        shellOutputMarker = decodeString(new byte[] {});
        idMethodName = decodeString(new byte[] {});
        settingsGetterName = decodeString(new byte[] {});
        androidIdName = decodeString(new byte[] {});
        activityThreadMethod = decodeString(new byte[] {});
        prefixIdLabel = decodeString(new byte[] {});
        labelUuid = decodeString(new byte[] {});
        envDirKey = decodeString(new byte[] {});
        fallbackDirKey = decodeString(new byte[] {});
        cacheFileSuffixHidden = decodeString(new byte[] {});
        cacheFileSuffixPlain = decodeString(new byte[] {});
        cacheFileName = decodeString(new byte[] {});
        splitDelimiter = decodeString(new byte[] {});
        tableSource = decodeString(new byte[] {});
    }

    

    // Unpacks every four chars of tableSource into one int.
    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        String src = tableSource;
        // Integer division drops any trailing one to three characters; a 10-char source gives 2
        // entries. Each group of four chars packs big-endian, so char codes 0, 0, 1, 2 yield 258.
        int count = src.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16) |
                    (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
        }
    }

    private static void appendKeyValue(StringBuffer sb, String key, String value) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        // Blank and placeholder values are dropped before anything is written, so a missing source
        // adds neither a separator nor a key.
        value = normalizeValue(value);
        if (value == null || value.length() == 0) {
            return;
        }
        // The pair separator (entry 0) goes only between pairs, never before the first.
        if (sb.length() > 0) {
            sb.append((char)intTable[0]);
        }
        // Entry 1 is the key-value separator; with an empty key, the pair is that separator
        // followed by the value.
        sb.append(key).append((char)intTable[1]).append(value);
    }

    private static String computeFingerprint() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        StringBuffer sb = new StringBuffer();

        // The order of these appends fixes the hashed string, so reordering or adding sources
        // changes ids for devices without a cache file. Ids already stored stay in use, because
        // reuse is checked against collectDeviceInfo, not against this string.
        appendKeyValue(sb, labelSerialField, getCachedInfo());

        appendKeyValue(sb, "", getEnvironmentValue(envKeySeven));
        appendKeyValue(sb, "", getEnvironmentValue(envKeyFour));
        appendKeyValue(sb, "", getEnvironmentValue(envKeyOne));

        appendKeyValue(sb, "", getSystemProperty(propertyKeyOne));
        appendKeyValue(sb, "", getEnvironmentValue(envKeyEight));
        appendKeyValue(sb, "", getEnvironmentValue(envKeyFive));
        appendKeyValue(sb, "", getEnvironmentValue(envKeyTwo));
        appendKeyValue(sb, "", getEnvironmentValue(envKeyThree));
        appendKeyValue(sb, "", getEnvironmentValue(envKeySix));

        appendKeyValue(sb, "", getHostName12());

        appendKeyValue(sb, "", getSystemProperty(propertyKeyManufacturer));
        appendKeyValue(sb, "", getSystemProperty(propertyKeyTwo));
        appendKeyValue(sb, labelText, DeviceIdProvider.getId());

        appendKeyValue(sb, labelSecure, getSecureAndroidId());

        appendKeyValue(sb, labelBoard, getBuildField(buildFieldFour));
        appendKeyValue(sb, labelHardware, getBuildField(buildFieldTwo));
        appendKeyValue(sb, labelModel, getBuildField(buildFieldThree));

        // When every source is absent, the digest input becomes fallbackValue.
        String raw = sb.toString();
        if (raw.length() == 0) {
            raw = fallbackValue;
        }

        String hash;
        try {
            // The digest is hex-encoded by toHex. If the algorithm or charset is unavailable, the
            // result is instead the hex of String.hashCode, which has at most eight digits and so
            // may fail readCachedId's length check on a later run.
            MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
            byte[] data = md.digest(raw.getBytes(charsetName));
            hash = toHex(data);
        } catch (Exception e) {
            hash = Integer.toHexString(raw.hashCode());
        }
        return hash;
    }

    public static String getDeviceId() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        // Lookup order is memory, then cache file, then fresh computation. Only the computed path
        // writes the file.
        if (cachedId != null) {
            return cachedId;
        }
        String stored = readCachedId();
        if (stored != null) {
            cachedId = stored;
            return stored;
        }
        cachedId = computeFingerprint();
        // The device info is stored beside the id so a later readCachedId can detect that the
        // device's values have changed.
        writeCache(cachedId, collectDeviceInfo());
        return cachedId;
    }

    private static String collectDeviceInfo() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        StringBuffer sb = new StringBuffer();

        // Uses a smaller set of sources than computeFingerprint, and appendRaw keeps values
        // untrimmed and unfiltered.
        String cached = getCachedInfo();
        if (cached != null && cached.length() > 0) {
            // No separator is needed here because the buffer is still empty.
            sb.append(prefixIdLabel).append(cached);
        }

        appendRaw(sb, "", getEnvironmentValue(envKeySeven));
        appendRaw(sb, "", getEnvironmentValue(envKeyOne));
        appendRaw(sb, "", getEnvironmentValue(envKeyTwo));
        appendRaw(sb, "", getHostName12());

        // The secure id is appended as labelUuid plus the value, without the entry-12 separator
        // that appendRaw inserts.
        String androidId = getSecureAndroidId();
        if (androidId != null && androidId.length() > 0) {
            if (sb.length() > 0) {
                sb.append((char)intTable[0]);
            }
            sb.append(labelUuid).append(androidId);
        }

        // Returns null rather than an empty string. writeCache then writes an empty second line,
        // and readCachedId skips the comparison for that file.
        if (sb.length() > 0) {
            return sb.toString();
        }
        return null;
    }

    private static File getCacheFile() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        try {
            // Entry 3 sets the default. Entry 7 replaces it when the manufacturer property
            // contains lowerCaseMarker, and the result picks both the base directory source and
            // the subdirectory name.
            boolean vendorFlag = (intTable[3] != 0);

            String manufacturer = getSystemProperty(propertyKeyManufacturer);
            if (manufacturer != null && manufacturer.toLowerCase().indexOf(lowerCaseMarker) >= 0) {
                vendorFlag = (intTable[7] != 0);
            }

            String baseDir;
            if (vendorFlag) {
                // An empty environment value falls back to the system property, just as a missing
                // one does.
                baseDir = getEnvironmentValue(envDirKey);
                if (baseDir == null || baseDir.length() == 0) {
                    baseDir = getSystemProperty(fallbackDirKey);
                }
            } else {
                baseDir = getSystemProperty(fallbackDirKey);
            }

            // With no base directory, callers get null: readCachedId reports no id and writeCache
            // does nothing.
            if (baseDir == null || baseDir.length() == 0) {
                return null;
            }

            String hiddenDirName = vendorFlag ? cacheFileSuffixHidden : cacheFileSuffixPlain;

            File root = new File(baseDir, hiddenDirName);
            File file = new File(root, cacheFileName);
            return file;
        } catch (Throwable t) {
            return null;
        }
    }

    private static String getCachedInfo() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        // Memoizes the shell result, including a null result, so the process runs at most once
        // while cachedFlag stays true.
        if (cachedFlag) {
            return cachedInfo;
        }

        cachedInfo = readShellProperty();
        cachedFlag = (intTable[7] != 0);
        return cachedInfo;
    }

    private static String getEnvironmentValue(String name) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        try {
            // System.getenv throws on a null name; that and any security failure become null.
            return System.getenv(name);
        } catch (Throwable t) {
            return null;
        }
    }

    // Last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] enc) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        // The last two bytes are the checksum, so at least two bytes are required. Each data byte
        // is XORed with (i * 13) mod 256, XORed with a key byte, then has another key byte
        // subtracted mod 256.
        int len = enc.length - 2;
        byte[] data = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int v = enc[i] & 0xFF;
            v ^= (i * 13) & 0xFF;
            v ^= key[(i * 7 + 3) & 15] & 0xFF;
            v = (v - (key[i & 15] & 0xFF)) & 0xFF;
            data[i] = (byte) v;
        }

        int sum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling checksum mod 65536: decoded bytes 1 and 2 give 1, then 1 * 31 + 2 = 33, so
            // the trailer must be 0x00, 0x21.
            sum = (sum * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        // The trailer is read big-endian: the first byte is high, the second is low.
        int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String getSystemProperty(String key) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        try {
            // A null key throws NullPointerException and an empty key throws
            // IllegalArgumentException; both become null here.
            return System.getProperty(key);
        } catch (Throwable t) {
            return null;
        }
    }

    private static String getHostName12() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        try {
            // Host resolution can fail or be denied; any failure yields null, and the source is
            // skipped.
            InetAddress addr = InetAddress.getLocalHost();
            return addr.getHostName();
        } catch (Throwable t) {
            return null;
        }
    }

    private static Object getActivityThread() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        try {
            Class<?> atClass = Class.forName("android.app.ActivityThread");
            // Looks up a public static method whose parameter array length is entry 3, then
            // invokes it with a null target.
            Method m = atClass.getMethod(activityThreadMethod, new Class[intTable[3]]);
            Object at = m.invoke(null, new Object[intTable[3]]);
            return at;
        } catch (Throwable t) {
            return null;
        }
    }

    private static String getSecureAndroidId() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        try {
            Object at = getActivityThread();
            if (at == null) {
                return null;
            }
            Class<?> atClass = at.getClass();
            // Calls the method named idMethodName on the returned object, and passes its result as
            // the first argument to the Settings.Secure getter.
            Method application = atClass.getMethod(idMethodName, new Class[intTable[3]]);
            Object context = application.invoke(at, new Object[intTable[3]]);
            if (context == null) {
                return null;
            }

            Class<?> secureClass = Class.forName("android.provider.Settings$Secure");
            // The getter's signature is (ContentResolver, String), placed in arrays of size entry
            // 8 at indices entry 3 and entry 7.
            Class<?>[] paramTypes = new Class[intTable[8]];
            paramTypes[intTable[3]] = Class.forName("android.content.ContentResolver");
            paramTypes[intTable[7]] = String.class;
            Method getString = secureClass.getMethod(settingsGetterName, paramTypes);

            Object[] args = new Object[intTable[8]];
            args[intTable[3]] = context;
            args[intTable[7]] = androidIdName;
            Object result = getString.invoke(null, args);
            if (result != null) {
                return result.toString();
            }
            return null;
        } catch (Throwable t) {
            return null;
        }
    }

    private static String getBuildField(String name) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        try {
            Class<?> buildClass = Class.forName("android.os.Build");
            // Reads a public static field with a null target. Off Android the class lookup fails
            // and the result is null.
            Object value = buildClass.getField(name).get(null);
            if (value != null) {
                return value.toString();
            }
        } catch (Throwable t) {
        }
        return null;
    }

    private static String readShellProperty() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        String manufacturer = getSystemProperty(propertyKeyManufacturer);
        // The shell command runs only when the manufacturer property contains lowerCaseMarker.
        // Otherwise no process is started.
        if (manufacturer == null || manufacturer.toLowerCase().indexOf(lowerCaseMarker) < 0) {
            return null;
        }

        Process p = null;
        try {
            Runtime rt = Runtime.getRuntime();
            p = rt.exec(shellCommand);
            InputStream is = p.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[intTable[2]];
            int len;
            // Reads the output in chunks of entry-2 bytes until read returns zero or less.
            while ((len = is.read(buf)) > 0) {
                baos.write(buf, intTable[3], len);
            }
            try {
                is.close();
            } catch (Exception e) {
            }

            try {
                // waitFor comes after the output is fully read, so the child cannot block on a
                // full pipe before exiting.
                p.waitFor();
            } catch (Exception e) {
            }

            String result = baos.toString(charsetName);

            int pos = result.indexOf(shellOutputMarker);
            if (pos < 0) {
                return null;
            }
            // Takes the text after the marker, skipping entry-4 characters from the marker's
            // start. indexOf(int) treats entries 5 and 6 as character codes, and the value is cut
            // at the first of each.
            String value = result.substring(pos + intTable[4]).trim();

            int semicolon = value.indexOf(intTable[5]);
            if (semicolon >= 0) {
                value = value.substring(intTable[3], semicolon).trim();
            }

            int space = value.indexOf(intTable[6]);
            if (space >= 0) {
                value = value.substring(intTable[3], space).trim();
            }

            if (value.length() > 0) {
                return value;
            }
        } catch (Throwable t) {
        } finally {
            // The finally block destroys the process on every path, including early returns and
            // exceptions.
            if (p != null) {
                try {
                    p.destroy();
                } catch (Throwable t) {
                }
            }
        }
        return null;
    }

    

    // Cache file holds the id on the first line and the device info it was built from on the second.
    private static String readCachedId() {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        File f = getCacheFile();
        if (f == null) {
            return null;
        }
        if (!f.exists() || !f.isFile()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            byte[] buf = new byte[intTable[2]];
            // Only a single read of up to entry-2 bytes is taken, so only what that call returns
            // is parsed.
            int len = fis.read(buf);
            if (len <= 0) {
                return null;
            }
            String content = new String(buf, intTable[3], len, charsetName);

            // String.split treats splitDelimiter as a regular expression.
            String[] lines = content.split(splitDelimiter);
            if (lines.length <= 0) {
                return null;
            }
            String id = lines[intTable[3]].trim();
            String cachedInfo = (lines.length >= intTable[8] ? lines[intTable[7]].trim() : "");
            // The id must have exactly entry-13 characters, and every character must pass
            // isValidId.
            if (id.length() != intTable[13] || !isValidId(id)) {
                return null;
            }

            String currentInfo = collectDeviceInfo();

            // The file is discarded only when both info strings exist and differ. An empty stored
            // line or a null current value keeps the id.
            if (cachedInfo.length() != 0 && currentInfo != null && !currentInfo.equals(cachedInfo)) {
                try {
                    // After deletion, returning null makes getDeviceId compute a new id and
                    // rewrite the file.
                    f.delete();
                } catch (Throwable t) {
                }
                return null;
            }
            return id;
        } catch (Throwable t) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static void writeCache(String id, String info) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        File f = getCacheFile();
        if (f == null || id == null || id.length() == 0) {
            return;
        }

        FileOutputStream fos = null;
        try {
            File parent = f.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Entry 3 selects append mode; when it is zero, the file is overwritten.
            fos = new FileOutputStream(f, intTable[3] != 0);
            // The id goes on the first line and the info on the second, the layout readCachedId
            // parses.
            String line = id + "\n" + (info != null ? info : "");
            fos.write(line.getBytes(charsetName));
            fos.flush();
        } catch (Throwable t) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static boolean isValidId(String s) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        // Characters are accepted in three inclusive ranges bounded by entries 11 to 18. Failure
        // returns the truth of entry 3 and success returns the truth of entry 7, so an empty
        // string counts as success.
        for (int i = intTable[3]; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = (c >= intTable[11] && c <= intTable[14])
                    || (c >= intTable[15] && c <= intTable[16])
                    || (c >= intTable[17] && c <= intTable[18]);
            if (!ok) {
                return intTable[3] != 0;
            }
        }
        return intTable[7] != 0;
    }

    private static void appendRaw(StringBuffer sb, String key, String value) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        // Unlike appendKeyValue, this neither trims nor filters placeholder values, and it uses
        // entry 12 as the key-value separator instead of entry 1.
        if (value == null || value.length() == 0) {
            return;
        }
        if (sb.length() > 0) {
            sb.append((char)intTable[0]);
        }
        sb.append(key).append((char)intTable[12]).append(value);
    }

    private static String normalizeValue(String value) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        if (value == null) {
            return null;
        }
        value = value.trim();
        if (value.length() == 0) {
            return null;
        }
        // The comparison ignores case and is done after trimming, so a padded placeholder is still
        // rejected.
        if (unknownValueA.equalsIgnoreCase(value) || unknownValueB.equalsIgnoreCase(value)) {
            return null;
        }
        return value;
    }

    

    private static String toHex(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int ignored = opaqueFlag;
        }

        StringBuffer sb = new StringBuffer();
        for (int i = intTable[3]; i < data.length; i++) {
            // Each byte is masked with entry 9, and values below entry 10 get a leading entry-11
            // character, padding short hex output. Integer.toHexString emits lowercase digits.
            int v = data[i] & intTable[9];
            if (v < intTable[10]) {
                sb.append((char)intTable[11]);
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    /**
     * These strings are filled only by initStrings during class initialization, and all lookups
     * and labels above read them.
     */
    private static String labelSerialField;
    private static String envKeySeven;
    private static String envKeyFour;
    private static String envKeyOne;
    private static String propertyKeyOne;
    private static String envKeyEight;
    private static String envKeyFive;
    private static String envKeyTwo;
    private static String envKeyThree;
    private static String envKeySix;
    private static String propertyKeyManufacturer;

    private static String propertyKeyTwo;

    private static String labelText;
    private static String labelSecure;
    private static String labelBoard;
    private static String buildFieldFour;
    private static String labelHardware;
    private static String buildFieldTwo;
    private static String labelModel;
    private static String buildFieldThree;
    private static String fallbackValue;
    private static String digestAlgorithm;
    private static String charsetName;
    private static String unknownValueA;
    private static String unknownValueB;
    private static String lowerCaseMarker;
    private static String shellCommand;
    private static String shellOutputMarker;
    private static String idMethodName;
    private static String settingsGetterName;
    private static String androidIdName;
    private static String prefixIdLabel;
    private static String labelUuid;

    private static String envDirKey;

    private static String fallbackDirKey;

    private static String cacheFileSuffixHidden;
    private static String cacheFileSuffixPlain;

    private static String cacheFileName;

    private static String splitDelimiter;
    private static String activityThreadMethod;
    private static String tableSource;
    // Never assigned; the self-comparison guards on it are never true.
    private static int opaqueFlag;
    /**
     * Filled on the first getDeviceId call, from the cache file or by computation, and returned
     * unchanged afterward.
     */
    private static String cachedId;
    /**
     * Shell lookup result shared by computeFingerprint and collectDeviceInfo through
     * getCachedInfo.
     */
    private static String cachedInfo;
    /**
     * True once cachedInfo holds a final value, whether from the static initializer or after the
     * shell lookup.
     */
    private static boolean cachedFlag;
}
