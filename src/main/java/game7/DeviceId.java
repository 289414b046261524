/*
 * Builds a device identifier string and keeps it for the life of the class. getDeviceId first
 * returns an in-memory value. Failing that, it tries a file in a platform-dependent directory.
 * Otherwise it hashes environment variables, system properties, the host name, an external
 * command's output, an Android secure setting and android.os.Build fields, then writes the id with
 * a raw fingerprint to that file. On later reads the fingerprint is rebuilt by buildRawId and
 * compared, and a mismatch discards the file. Every source lookup catches Throwable and yields
 * null, so an unavailable source simply drops out of the input.
 */
package game7;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.MessageDigest;

public final class DeviceId {

    /**
     * Written only inside the branches at the top of each method; since x ^ x is always zero those
     * branches never run, and its value never affects any result.
     */
    private static int     opaqueFlag;

    /**
     * Each of these keys, labels and names is assigned exactly once by initStrings in the static
     * initializer and stays null before it runs.
     */
    private static String  primaryLabel          = null;
    private static String  envKeyH               = null;
    private static String  envKeyD               = null;
    private static String  envKeyA               = null;
    private static String  systemPropertyKeyA    = null;
    private static String  envKeyI               = null;
    private static String  envKeyE               = null;
    private static String  envKeyB               = null;
    private static String  envKeyC               = null;
    private static String  envKeyF               = null;
    private static String  platformPropertyKey   = null;
    private static String  systemPropertyKeyB    = null;
    private static String  textLabel             = null;
    private static String  secureIdLabel         = null;
    private static String  buildLabelA           = null;
    private static String  buildFieldA           = null;
    private static String  buildLabelB           = null;
    private static String  buildFieldB           = null;
    private static String  buildLabelC           = null;
    private static String  buildFieldC           = null;
    private static String  fallbackDefault       = null;
    private static String  digestAlgorithm       = null;
    private static String  charsetName           = null;
    private static String  placeholderValueA     = null;
    private static String  placeholderValueB     = null;
    private static String  platformMarker        = null;
    private static String  propertyCommand       = null;
    private static String  processOutputMarker   = null;
    private static String  getterMethodName      = null;
    private static String  secureSettingsGetter  = null;
    private static String  secureSettingName     = null;
    private static String  activityThreadMethod  = null;
    private static String  primaryPrefix         = null;
    private static String  secureSettingPrefix   = null;
    private static String  envKeyG               = null;
    private static String  fallbackPathProperty  = null;
    private static String  taggedFileSuffix      = null;
    private static String  plainFileSuffix       = null;
    private static String  idFileSuffix          = null;
    private static String  separatorPattern      = null;
    private static String  encodedConstants      = null;

    /**
     * Memo for getDeviceId; once set, later calls return it without touching the file or any
     * source.
     */
    private static String  cachedDeviceId    = null;
    /**
     * Memo for getPrimaryId; cachedFlag marks that runPropertyCommand has already run, so a null
     * result is also kept and the command is not rerun.
     */
    private static String  cachedPrimaryId   = null;
    private static boolean cachedFlag        = false;

    /**
     * Integers unpacked by initConstants and used as separator chars, character-range bounds,
     * buffer sizes, offsets and, through != 0, booleans.
     */
    private static int[] constantTable = null;

    static {
        // initStrings must run first: initConstants reads encodedConstants, and all later code
        // reads the decoded keys and the table.
        initStrings();
        initConstants();
        cachedDeviceId  = null;
        cachedPrimaryId = null;
        // The flag is seeded from the table instead of a literal; getPrimaryId runs the command
        // only while it is false.
        cachedFlag      = (constantTable[3] != 0);
    }

    private static String getSystemProperty(String key) {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        try {
            // A null or empty key or a security manager denial throws here, and the catch turns
            // each into null.
            return System.getProperty(key);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static String getBuildField(String field) {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        try {
            // Resolved by reflection so the class also loads on a JVM without Android; there
            // Class.forName fails and null is returned.
            Class<?> build = Class.forName("android.os.Build");
            // get(null) reads a public static field; a missing field name throws and yields null.
            Object   value = build.getField(field).get(null);
            return (value != null) ? value.toString() : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static void appendField(StringBuffer sb, String label, String value) {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        // Values are trimmed and placeholders dropped first, so an absent source adds neither a
        // label nor a separator.
        String clean = normalizeValue(value);
        if (clean == null || clean.length() == 0) {
            return;
        }
        // Example: on an empty buffer, label L and value " v " give L, the constantTable[1] char,
        // then v; a second field is prefixed with the constantTable[0] char.
        if (sb.length() > 0) {
            sb.append((char)constantTable[0]);
        }
        sb.append(label).append((char)constantTable[1]).append(clean);
    }

    /**
     * Unlike appendField, the value is neither trimmed nor checked against placeholders, and
     * constantTable[12] joins label and value.
     */
    private static void appendPair(StringBuffer sb, String label, String value) {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        if (value == null || value.length() == 0) {
            return;
        }
        if (sb.length() > 0) {
            sb.append((char)constantTable[0]);
        }
        sb.append(label).append((char)constantTable[12]).append(value);
    }

    /**
     * Builds the fingerprint stored beside the id and rebuilt on every file read, so both calls
     * must see the same sources in the same order. It covers fewer sources than computeHash, so a
     * change in a source used only there leaves a stored id valid.
     */
    private static String buildRawId() {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        StringBuffer sb       = new StringBuffer();
        String       primary  = getPrimaryId();
        if (primary != null && primary.length() > 0) {
            sb.append(primaryPrefix).append(primary);
        }
        appendPair(sb, "", getEnvironmentVariable(envKeyH));
        appendPair(sb, "", getEnvironmentVariable(envKeyA));
        appendPair(sb, "", getEnvironmentVariable(envKeyB));
        appendPair(sb, "", getHostName6());
        String secureSettingValue = getSecureSettingValue();
        if (secureSettingValue != null && secureSettingValue.length() > 0) {
            if (sb.length() > 0) {
                sb.append((char)constantTable[0]);
            }
            sb.append(secureSettingPrefix).append(secureSettingValue);
        }
        // Null when no source produced anything; readCachedId then skips the comparison and keeps
        // the stored id.
        return (sb.length() > 0) ? sb.toString() : null;
    }

    /**
     * Passes only when every char falls within one of three inclusive ranges taken from
     * constantTable indexes 11–14, 15–16 and 17–18; the first char outside them ends the scan with
     * the false result.
     */
    private static boolean isSafeId(String value) {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        for (int i = constantTable[3]; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= (char)constantTable[11] && c <= (char)constantTable[14])
             || (c >= (char)constantTable[15] && c <= (char)constantTable[16])
             || (c >= (char)constantTable[17] && c <= (char)constantTable[18])) continue;
            return constantTable[3] != 0;
        }
        return constantTable[7] != 0;
    }

    // Returns the stored id; drops the file when its stored fingerprint no longer matches.
    private static String readCachedId() {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        File storeFile = getStorageFile();
        if (storeFile == null || !storeFile.exists() || !storeFile.isFile()) return null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(storeFile);
            // A single read of at most constantTable[2] bytes, so file content beyond that, or
            // beyond what one read returns, is ignored.
            byte[] buffer = new byte[constantTable[2]];
            int    read   = fis.read(buffer);
            if (read <= 0) return null;
            String content = new String(buffer, constantTable[3], read, charsetName);
            // separatorPattern is a regular expression and has to match the newline writeCache
            // writes, or the fingerprint part is never found.
            String[] parts = content.split(separatorPattern);
            if (parts.length <= 0) return null;
            String id  = parts[constantTable[3]].trim();
            // The fingerprint is optional: with fewer than constantTable[8] parts it is empty and
            // no comparison is made.
            String fp  = (parts.length >= constantTable[8]) ? parts[constantTable[7]].trim() : "";
            // A wrong-length or badly formed id is rejected but the file is kept; the caller then
            // recomputes and writeCache overwrites it.
            if (id.length() != constantTable[13] || !isSafeId(id)) return null;
            String currentRaw = buildRawId();
            // Only a non-empty stored fingerprint that differs from a non-null current one counts
            // as a mismatch.
            if (fp.length() != 0 && currentRaw != null && !currentRaw.equals(fp)) {
                try { storeFile.delete(); } catch (Throwable ignored) {}
                return null;
            }
            return id;
        } catch (Throwable ignored) {
            return null;
        } finally {
            if (fis != null) {
                try { fis.close(); } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Persists the id and its fingerprint; any failure is swallowed, so the caller still returns
     * the id held in memory.
     */
    private static void writeCache(String id, String raw) {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        File storeFile = getStorageFile();
        if (storeFile == null || id == null || id.length() == 0) return;
        FileOutputStream fos = null;
        try {
            File dir = storeFile.getParentFile();
            // Creates the tagged or plain subdirectory chosen by getStorageFile, which may not
            // exist on first run.
            if (dir != null && !dir.exists()) dir.mkdirs();
            // The append flag comes from constantTable[3]; when it is false, each write replaces
            // the whole file.
            fos = new FileOutputStream(storeFile, (constantTable[3] != 0));
            fos.write((id + "\n" + ((raw != null) ? raw : "")).getBytes(charsetName));
            fos.flush();
        } catch (Throwable ignored) {
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Picks the file path from the platform: a case-insensitive match of platformMarker in the
     * platform property prefers the envKeyG variable, falling back to the fallbackPathProperty
     * property.
     */
    private static File getStorageFile() {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        try {
            String os            = getSystemProperty(platformPropertyKey);
            boolean platformMatch = (os != null && os.toLowerCase().indexOf(platformMarker) >= 0);
            String baseDir;
            if (platformMatch) {
                baseDir = getEnvironmentVariable(envKeyG);
                if (baseDir == null || baseDir.length() == 0) {
                    baseDir = getSystemProperty(fallbackPathProperty);
                }
            } else {
                baseDir = getSystemProperty(fallbackPathProperty);
            }
            if (baseDir == null || baseDir.length() == 0) return null;
            String suffix = (platformMatch ? taggedFileSuffix : plainFileSuffix);
            // Example: base directory B on the matching platform yields
            // B/taggedFileSuffix/idFileSuffix; otherwise B/plainFileSuffix/idFileSuffix.
            return new File(new File(baseDir, suffix), idFileSuffix);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Runs the external command at most once per loaded class and reuses the result, including
     * null, on later calls.
     */
    private static String getPrimaryId() {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        if (cachedFlag) return cachedPrimaryId;
        cachedPrimaryId = runPropertyCommand();
        cachedFlag      = (constantTable[7] != 0);
        return cachedPrimaryId;
    }

    private static Object getActivityThread() {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        try {
            Class<?>  cls = Class.forName("android.app.ActivityThread");
            // Looks up a public static method named activityThreadMethod, with parameter-type and
            // argument arrays of length constantTable[3].
            Method    m   = cls.getMethod(activityThreadMethod, new Class[constantTable[3]]);
            return m.invoke(null, new Object[constantTable[3]]);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Reaches a content resolver through the activity thread, then calls a static method on
     * Settings.Secure, named by secureSettingsGetter and taking a ContentResolver and a String,
     * with secureSettingName. Any missing class or method, or a null thread or resolver, gives
     * null.
     */
    private static String getSecureSettingValue() {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        try {
            Object activityThread = getActivityThread();
            if (activityThread == null) return null;
            Method getResolver = activityThread.getClass().getMethod(getterMethodName, new Class[constantTable[3]]);
            Object resolver    = getResolver.invoke(activityThread, new Object[constantTable[3]]);
            if (resolver == null) return null;
            Class<?>  settingsClass = Class.forName("android.provider.Settings$Secure");
            Method    getString     = settingsClass.getMethod(secureSettingsGetter, new Class[]{
                Class.forName("android.content.ContentResolver"),
                String.class
            });
            Object value = getString.invoke(null, new Object[]{ resolver, secureSettingName });
            return (value != null) ? value.toString() : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static String getHostName6() {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        try {
            // Resolving the local host can involve a name-service lookup; failure gives null.
            return InetAddress.getLocalHost().getHostName();
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static String getEnvironmentVariable(String key) {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        try {
            return System.getenv(key);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Runs only when the platform property contains platformMarker; elsewhere it returns null
     * without starting a process.
     */
    private static String runPropertyCommand() {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        String os  = getSystemProperty(platformPropertyKey);
        if (os == null || os.toLowerCase().indexOf(platformMarker) < 0) return null;
        Process process = null;
        try {
            // Runtime.exec(String) splits the command on whitespace, with no shell involved.
            process = Runtime.getRuntime().exec(propertyCommand);
            InputStream         in  = process.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[]              buf = new byte[constantTable[2]];
            int                 n;
            // Reads standard output until end of stream; standard error is not read.
            while ((n = in.read(buf)) > 0) {
                baos.write(buf, constantTable[3], n);
            }
            try { in.close(); }      catch (Exception e) {}
            // Waiting after the stream is drained lets the process finish; the exit code is not
            // checked.
            try { process.waitFor(); } catch (Exception e) {}
            String output = baos.toString(charsetName);
            int    idx    = output.indexOf(processOutputMarker);
            if (idx < 0) return null;
            // The value starts constantTable[4] chars after the start of the marker. Example:
            // output "xM val" with a marker of M, where the skip equals M's length, gives "val"
            // once trimmed.
            String value = output.substring(idx + constantTable[4]).trim();
            // indexOf(int) searches for the char whose code is constantTable[5]; text from it on
            // is cut, then likewise from the char coded by constantTable[6].
            int    end   = value.indexOf(constantTable[5]);
            if (end >= 0) value = value.substring(constantTable[3], end).trim();
            int semi = value.indexOf(constantTable[6]);
            if (semi >= 0) value = value.substring(constantTable[3], semi).trim();
            return (value.length() > 0) ? value : null;
        } catch (Throwable ignored) {
            return null;
        } finally {
            if (process != null) {
                // destroy in finally also ends the process when reading or parsing throws.
                try { process.destroy(); } catch (Throwable e) {}
            }
        }
    }

    private static String normalizeValue(String value) {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        if (value == null) return null;
        String trimmed = value.trim();
        if (trimmed.length() == 0) return null;
        // Placeholder matching ignores case, so the placeholder in any letter case is treated as
        // absent.
        if (placeholderValueA.equalsIgnoreCase(trimmed)
         || placeholderValueB.equalsIgnoreCase(trimmed)) return null;
        return trimmed;
    }

    private static String toHexString(byte[] bytes) {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        StringBuffer sb = new StringBuffer();
        for (int i = constantTable[3]; i < bytes.length; i++) {
            // Masking with constantTable[9] turns each signed byte into an unsigned value; values
            // below constantTable[10] get one leading constantTable[11] char so each byte keeps a
            // fixed width.
            int value = bytes[i] & constantTable[9];
            if (value < constantTable[10]) sb.append((char)constantTable[11]);
            // Integer.toHexString emits lowercase digits.
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }

    /**
     * The field order is fixed, and changing it or any label changes every generated id; ids
     * already stored stay valid because readCachedId checks only the buildRawId fingerprint.
     */
    private static String computeHash() {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        StringBuffer sb = new StringBuffer();
        appendField(sb, primaryLabel,         getPrimaryId());
        appendField(sb, "",                   getEnvironmentVariable(envKeyH));
        appendField(sb, "",                   getEnvironmentVariable(envKeyD));
        appendField(sb, "",                   getEnvironmentVariable(envKeyA));
        appendField(sb, "",                   getSystemProperty(systemPropertyKeyA));
        appendField(sb, "",                   getEnvironmentVariable(envKeyI));
        appendField(sb, "",                   getEnvironmentVariable(envKeyE));
        appendField(sb, "",                   getEnvironmentVariable(envKeyB));
        appendField(sb, "",                   getEnvironmentVariable(envKeyC));
        appendField(sb, "",                   getEnvironmentVariable(envKeyF));
        appendField(sb, "",                   getHostName6());
        appendField(sb, "",                   getSystemProperty(platformPropertyKey));
        appendField(sb, "",                   getSystemProperty(systemPropertyKeyB));
        appendField(sb, textLabel,            TextHolder.getText());
        appendField(sb, secureIdLabel,        getSecureSettingValue());
        appendField(sb, buildLabelA,          getBuildField(buildFieldA));
        appendField(sb, buildLabelB,          getBuildField(buildFieldB));
        appendField(sb, buildLabelC,          getBuildField(buildFieldC));
        String input = sb.toString();
        // With no source available at all, fallbackDefault is hashed instead, so every such device
        // gets the same id.
        if (input.length() == 0) {
            input = fallbackDefault;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            byte[]        hash   = digest.digest(input.getBytes(charsetName));
            return toHexString(hash);
        } catch (Exception ignored) {
            // If the digest algorithm or charset is unavailable, the much shorter hex of
            // String.hashCode is returned instead.
            return Integer.toHexString(input.hashCode());
        }
    }

    /**
     * Order matters: memory first, then the stored file, and only then a fresh hash, so a valid
     * file keeps the id stable even when hashed sources change.
     */
    public static String getDeviceId() {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        if (cachedDeviceId != null) {
            return cachedDeviceId;
        }
        String stored = readCachedId();
        if (stored != null) {
            cachedDeviceId = stored;
            return cachedDeviceId;
        }
        String generated = computeHash();
        cachedDeviceId   = generated;
        // buildRawId here reuses the memoized primary id, so the command is not rerun for the
        // fingerprint.
        writeCache(cachedDeviceId, buildRawId());
        return cachedDeviceId;
    }

    // Unpacks four chars per int into the constant table.
    private static void initConstants() {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        String packed = encodedConstants;
        // Any one to three trailing chars beyond a multiple of four are ignored.
        int    count  = packed.length() / 4;
        constantTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Chars are 16-bit, so one above 0xFF overlaps the next lane when the shifted values
            // are ORed.
            constantTable[i] = (packed.charAt(i * 4)     << 24)
                             | (packed.charAt(i * 4 + 1) << 16)
                             | (packed.charAt(i * 4 + 2) << 8)
                             |  packed.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] enc) {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        // The last two bytes hold a big-endian 16-bit checksum, so dlen is the payload length.
        int   dlen    = enc.length - 2;
        byte[] dec    = new byte[dlen];
        byte[] domain = { };
        for (int i = 0; i < dlen; i++) {
            // Each payload byte is undone by XOR with (i * 13) & 0xFF and with a domain byte, then
            // subtraction of another domain byte, all modulo 256.
            dec[i] = (byte)((((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (domain[(i * 7 + 3) & 0xF] & 0xFF))
                             - (domain[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < dlen; i++) {
            // Checksum is a base-31 polynomial hash kept to 16 bits after each step. Example:
            // decoded bytes {1, 2} give 1, then 1 * 31 + 2 = 33, so the stored bytes must be 0x00
            // and 0x21.
            checksum = checksum * 31 + (dec[i] & 0xFF);
            checksum &= 0xFFFF;
        }
        int storedChecksum = ((enc[dlen] & 0xFF) << 8) | (enc[dlen + 1] & 0xFF);
        if (checksum != storedChecksum) return "";
        try { return new String(dec, 0, dlen, "UTF-8"); }
        catch (Exception ignored) { return ""; }
    }

    /**
     * Assigns every string field once; encodedConstants has to be set here because initConstants
     * reads it immediately afterwards.
     */
    private static void initStrings() {
        if ((opaqueFlag ^ opaqueFlag) != 0) { opaqueFlag = -1; }
        primaryLabel         = decodeString(new byte[] {  });
        envKeyH              = decodeString(new byte[] {  });
        envKeyD              = decodeString(new byte[] {  });
        envKeyA              = decodeString(new byte[] {  });
        systemPropertyKeyA   = decodeString(new byte[] {  });
        envKeyI              = decodeString(new byte[] { -111, 103, -112, -97, -38, -124, -1, -54, 2, 73, 91, 71, 39, 95, -89, -100, 94, 70, 101, 81, -25, -38, -88, 0 });
        envKeyE              = decodeString(new byte[] {  });
        envKeyB              = decodeString(new byte[] {  });
        envKeyC              = decodeString(new byte[] {  });
        envKeyF              = decodeString(new byte[] {  });
        platformPropertyKey  = decodeString(new byte[] {  });
        systemPropertyKeyB   = decodeString(new byte[] {  });
        textLabel            = decodeString(new byte[] {  });
        secureIdLabel        = decodeString(new byte[] {  });
        buildLabelA          = decodeString(new byte[] {  });
        buildFieldA          = decodeString(new byte[] {  });
        buildLabelB          = decodeString(new byte[] {  });
        buildFieldB          = decodeString(new byte[] {  });
        buildLabelC          = decodeString(new byte[] {  });
        buildFieldC          = decodeString(new byte[] {  });
        fallbackDefault      = decodeString(new byte[] {  });
        digestAlgorithm      = decodeString(new byte[] {  });
        charsetName          = decodeString(new byte[] {  });
        placeholderValueA    = decodeString(new byte[] {  });
        placeholderValueB    = decodeString(new byte[] {  });
        platformMarker       = decodeString(new byte[] {  });
        propertyCommand      = decodeString(new byte[] {  });
        processOutputMarker  = decodeString(new byte[] {  });
        getterMethodName     = decodeString(new byte[] {  });
        secureSettingsGetter = decodeString(new byte[] {  });
        secureSettingName    = decodeString(new byte[] {  });
        activityThreadMethod = decodeString(new byte[] {  });
        primaryPrefix        = decodeString(new byte[] {  });
        secureSettingPrefix  = decodeString(new byte[] {  });
        envKeyG              = decodeString(new byte[] {  });
        fallbackPathProperty = decodeString(new byte[] {  });
        taggedFileSuffix     = decodeString(new byte[] {  });
        plainFileSuffix      = decodeString(new byte[] {  });
        idFileSuffix         = decodeString(new byte[] {  });
        separatorPattern     = decodeString(new byte[] {  });
        encodedConstants     = decodeString(new byte[] {  });
    }
}
