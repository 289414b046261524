/*
 * Produces a per-device identifier string and persists it across runs. The static initializer
 * decodes every key string and then unpacks encodedTable into numericTable, so that order must
 * hold. getDeviceId tries three tiers in turn: the in-memory cachedId, an id read back from a
 * storage file, and finally a fresh digest. The digest input comes from computeDeviceHash, which
 * joins a process serial, environment variables, system properties, the host name, a label, the
 * Android secure id and Build fields. After computing a fresh id, writeCache stores it with a
 * fingerprint that readCachedId later compares to decide whether the file is stale.
 */
package game15;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.MessageDigest;

/**
 * Every member is static, so decoded keys, the unpacked int table and the id caches are shared
 * process-wide and reached only through getDeviceId.
 */
public final class DeviceIdentifier { private static int opaqueCounter;
    /**
     * getSystemProperty turns any thrown error into null, so a denied or absent property looks the
     * same to every caller.
     */
    private static String encodedTable; private static String getSystemProperty(String key) { if (opaqueCounter != opaqueCounter) { int i = opaqueCounter;
        } try { return System.getProperty(key); } catch (Throwable e) { return null; } } private static String getBuildField(String name) { if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; }
        // Build is loaded reflectively, so this class loads on a plain JVM too; there
        // Class.forName throws and the catch yields null.
        try { Class buildClass = Class.forName("android.os.Build");
            // get(null) reads a public static field; its toString becomes the value, and a null
            // field stays null.
            Field field = buildClass.getField(name); Object value = field.get(null); return value != null ? value.toString() : null; } catch (Throwable e) { return null; } }
    /**
     * Both helpers map failures to null; getLocalHost can throw when the host name does not
     * resolve.
     */
    private static String getEnv(String key) { if (opaqueCounter != opaqueCounter) { int i = opaqueCounter;
        } try { return System.getenv(key); } catch (Throwable e) { return null; } } private static String getHostName() { if (opaqueCounter != opaqueCounter) { int i = opaqueCounter;
        } try { return InetAddress.getLocalHost().getHostName(); } catch (Throwable e) { return null; } }
    /**
     * Keys, labels and names filled by initStrings; each one's meaning comes only from where it is
     * used, for example as a getEnv key or a part label.
     */
    private static String prefixHeader; private static String primaryEnvKey; private static String secondaryEnvKey; private static String hardwareEnvKey; private static String hashPropertyKey;
    private static String keyPropertyMain; private static String auxiliaryEnvKey; private static String keySerialProp;
    private static String keyBrand; private static String trailingEnvKey; private static String keyOsName;
private static String trailingPropertyKey; private static String labelInfo; private static String labelNetwork; private static String leadingBuildLabel; private static String leadingBuildField;
    private static String middleBuildLabel; private static String middleBuildField; private static String trailingBuildLabel;
    private static String trailingBuildField; private static String fallbackValue;
private static String digestAlgorithm; private static String charsetName;
private static String rejectedValue; private static String rejectedAltValue; private static String emulatorMarker; private static String shellCommand; private static String shellOutputMarker;
    private static String contentResolverMethod; private static String settingsGetterName; private static String androidIdSettingKey;
    private static String currentApplicationMethod;
    private static String prefixSerial; private static String prefixAndroidId;
    private static String storageEnvKey;
    private static String fallbackDirProperty;
    private static String fileNameAlt; private static String fileNameDefault;
    private static String cacheFileName; private static String lineSplitRegex;
    /**
     * Int constants unpacked from encodedTable and used as separator chars, buffer sizes, array
     * indices, char range bounds and, where compared with zero, as boolean flags.
     */
    private static int[] numericTable;
    /**
     * cachedId holds the first result of getDeviceId for the rest of the process;
     * cachedSerialValue and serialCached memoize readHardwareSerial.
     */
    private static String cachedId;
    private static String cachedSerialValue;
    private static boolean serialCached;

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] data) {
        if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; }
        // Each output byte is the input byte XOR (i*13) XOR a mask byte, minus a second mask byte;
        // both mask indices are masked to four bits. For i = 2 the position term is 26 and the
        // indices are (2*7+3)&15 = 1 and 2&15 = 2.
        int len = data.length - 2; byte[] pre = new byte[len]; byte[] mask = {}; for (int i = 0; i < len; i++) { pre[i] = (byte)(((data[i]&0xFF)^((i*13)&0xFF)^(mask[(i*7+3)&0xF]&0xFF))-(mask[i&0xF]&0xFF)); }
        // The check is a rolling hash, ck*31 + byte, kept to 16 bits and compared with the last
        // two input bytes read big-endian. For decoded bytes 65 and 66, ck becomes 65 and then
        // 65*31+66 = 2081, expecting trailer bytes 0x08 and 0x21.
        int ck = 0; for (int i = 0; i < len; i++) ck = ((ck*31)+(pre[i]&0xFF))&0xFFFF; int exp = ((data[len]&0xFF)<<8)|(data[len+1]&0xFF);
        // A checksum mismatch or a decoding exception returns an empty string rather than null, so
        // later calls on these fields such as equalsIgnoreCase do not throw.
        if (ck != exp) return ""; try { return new String(pre, 0, len, "UTF-8"); } catch (Exception e) { return ""; } }

    static { initStrings(); initNumericTable(); cachedId = null; cachedSerialValue = null; serialCached =
                (numericTable[3] != 0); }

    /**
     * Must finish before initNumericTable, because encodedTable is assigned here, last.
     */
    private static void initStrings() {
        if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; }
			prefixHeader = decodeString(new byte[]{});
			primaryEnvKey = decodeString(new byte[]{});
			secondaryEnvKey = decodeString(new byte[]{});
			hardwareEnvKey = decodeString(new byte[]{});
			hashPropertyKey = decodeString(new byte[]{});
			// This key's bytes are assigned index by index into a sized array; decodeString still
			// reads the final two array slots as the checksum.
			byte[] keyPropertyMain_bytes = new byte[0x18];
			keyPropertyMain_bytes[0] = (byte)0x91; keyPropertyMain_bytes[1] = (byte)0x67; keyPropertyMain_bytes[2] = (byte)0x90; keyPropertyMain_bytes[3] = (byte)0x9f; keyPropertyMain_bytes[4] = (byte)0xda; keyPropertyMain_bytes[5] = (byte)0x84; keyPropertyMain_bytes[6] = (byte)0xff; keyPropertyMain_bytes[7] = (byte)0xca; keyPropertyMain_bytes[8] = (byte)0x02; keyPropertyMain_bytes[9] = (byte)0x49; keyPropertyMain_bytes[10] = (byte)0x5b; keyPropertyMain_bytes[11] = (byte)0x47; keyPropertyMain_bytes[12] = (byte)0x27; keyPropertyMain_bytes[13] = (byte)0x5f; keyPropertyMain_bytes[14] = (byte)0xa7; keyPropertyMain_bytes[15] = (byte)0x9c; keyPropertyMain_bytes[16] = (byte)0x5e; keyPropertyMain_bytes[17] = (byte)0x46; keyPropertyMain_bytes[18] = (byte)0x65; keyPropertyMain_bytes[19] = (byte)0x51; keyPropertyMain_bytes[20] = (byte)0xe7; keyPropertyMain_bytes[21] = (byte)0xda; keyPropertyMain_bytes[22] = (byte)0xa8;
			keyPropertyMain = decodeString(keyPropertyMain_bytes);
			auxiliaryEnvKey = decodeString(new byte[]{});
			keySerialProp = decodeString(new byte[]{});
			keyBrand = decodeString(new byte[]{});
			trailingEnvKey = decodeString(new byte[]{});
			keyOsName = decodeString(new byte[]{});
			trailingPropertyKey = decodeString(new byte[]{});
			labelInfo = decodeString(new byte[]{});
			labelNetwork = decodeString(new byte[]{});
			leadingBuildLabel = decodeString(new byte[]{});
			leadingBuildField = decodeString(new byte[]{});
			middleBuildLabel = decodeString(new byte[]{});
			middleBuildField = decodeString(new byte[]{});
			trailingBuildLabel = decodeString(new byte[]{});
			trailingBuildField = decodeString(new byte[]{});
			fallbackValue = decodeString(new byte[]{});
			digestAlgorithm = decodeString(new byte[]{});
			charsetName = decodeString(new byte[]{});
			rejectedValue = decodeString(new byte[]{});
			rejectedAltValue = decodeString(new byte[]{});
			emulatorMarker = decodeString(new byte[]{});
			shellCommand = decodeString(new byte[]{});
			shellOutputMarker = decodeString(new byte[]{});
			contentResolverMethod = decodeString(new byte[]{});
			settingsGetterName = decodeString(new byte[]{});
			androidIdSettingKey = decodeString(new byte[]{});
			currentApplicationMethod = decodeString(new byte[]{});
			prefixSerial = decodeString(new byte[]{});
			prefixAndroidId = decodeString(new byte[]{});
			storageEnvKey = decodeString(new byte[]{});
			fallbackDirProperty = decodeString(new byte[]{});
			fileNameAlt = decodeString(new byte[]{});
			fileNameDefault = decodeString(new byte[]{});
			cacheFileName = decodeString(new byte[]{});
			lineSplitRegex = decodeString(new byte[]{});
			encodedTable = decodeString(new byte[]{});
    }

    // Each group of four chars in the decoded table packs one int constant.
    private static void initNumericTable() { if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; }
        // Four chars make one int, so count rounds down and any trailing one to three chars are
        // dropped; a ten-char string yields two entries.
        String s = encodedTable;
        int count = s.length() / 4;
        numericTable = new int[count];
        // Chars are packed big-endian by shifting 24, 16 and 8 bits, which assumes each char fits
        // in eight bits; the chars 0, 0, 1, 2 pack to 258.
        for (int i = 0; i < count; i++) { int v = (s.charAt(i*4)<<24)|(s.charAt(i*4+1)<<16)|(s.charAt(i*4+2)<<8)|s.charAt(i*4+3);
            numericTable[i] = v; } }

    private static String getCachedSerial() { if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; }
        // The serial is read and stored on each call until serialCached becomes true, and that
        // happens only when numericTable[7] is nonzero.
        if (serialCached) { return cachedSerialValue; } cachedSerialValue = readHardwareSerial(); serialCached = (numericTable[7] != 0); return cachedSerialValue; }

    /**
     * Null, blank input and either rejected value, compared case-insensitively after trimming, all
     * become null; " abc " comes back as "abc".
     */
    private static String sanitizeValue(String value) { if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; } if (value == null) { return null;
		}
        String trimmed = value.trim(); if (trimmed.length() == 0) { return null; } if (rejectedValue.equalsIgnoreCase(trimmed)) { return null;
		}
        if (rejectedAltValue.equalsIgnoreCase(trimmed)) { return null; } return trimmed; }

    private static void appendPart(StringBuffer buffer, String label, String value) {
        if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; }
			// Values that sanitize to nothing add no part at all, not even a separator.
			String clean = sanitizeValue(value); if (clean == null || clean.length() == 0) { return; }
            // The numericTable[0] separator goes only between parts, so the result never starts
            // with one.
            if (buffer.length() > 0) { buffer.append((char) numericTable[0]); }
            // An empty label still emits the numericTable[1] char before the value, so every part
            // keeps the same shape.
            buffer.append(label).append((char) numericTable[1]).append(clean); }

    private static void appendEntry(StringBuffer buffer, String label, String value) {
        if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; }
			// Unlike appendPart, the value is not sanitized: only null or empty is skipped, and
			// numericTable[12] sits between label and value.
			if (value == null || value.length() == 0) { return; }
			if (buffer.length() > 0) { buffer.append((char) numericTable[0]); }
            buffer.append(label).append((char) numericTable[12]).append(value); }

    /**
     * The append order fixes the digest input, so reordering or adding sources changes every newly
     * computed id; ids already stored stay valid while their fingerprint still matches.
     */
    private static String computeDeviceHash() { if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; } StringBuffer buffer = new StringBuffer();
            appendPart(buffer, prefixHeader, getCachedSerial()); appendPart(buffer, "", getEnv(primaryEnvKey));
            appendPart(buffer, "", getEnv(secondaryEnvKey)); appendPart(buffer, "", getEnv(hardwareEnvKey));
			appendPart(buffer, "", getSystemProperty(hashPropertyKey));
			appendPart(buffer, "", getEnv(keyPropertyMain)); appendPart(buffer, "", getEnv(auxiliaryEnvKey));
            appendPart(buffer, "", getEnv(keySerialProp)); appendPart(buffer, "", getEnv(keyBrand));
            appendPart(buffer, "", getEnv(trailingEnvKey)); appendPart(buffer, "", getHostName());
            appendPart(buffer, "", getSystemProperty(keyOsName)); appendPart(buffer, "", getSystemProperty(trailingPropertyKey));
            appendPart(buffer, labelInfo, DeviceIdProvider.getLabel()); appendPart(buffer, labelNetwork, readSecureAndroidId());
            appendPart(buffer, leadingBuildLabel, getBuildField(leadingBuildField)); appendPart(buffer, middleBuildLabel, getBuildField(middleBuildField)); appendPart(buffer, trailingBuildLabel, getBuildField(trailingBuildField));
			// fallbackValue keeps the digest input non-empty when no source produced anything.
			String material = buffer.toString(); if (material.length() == 0) { material = fallbackValue; }
            try { MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
                // Both the algorithm and the charset names are decoded strings; a bad name lands
                // in the catch below.
                byte[] digest = md.digest(material.getBytes(charsetName)); return toHex(digest); } catch (Exception e) {
				// On any failure the id becomes the hex of String.hashCode, which is shorter and
				// unpadded compared with toHex output.
				return Integer.toHexString(material.hashCode()); } }

    private static boolean isAlphanumeric(String value) { if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; }
			// A char is rejected only when it lies outside all three inclusive ranges, [11]..[14],
			// [15]..[16] and [17]..[18]. In that case the method returns numericTable[3] != 0,
			// otherwise numericTable[7] != 0; an empty string skips the loop and returns the
			// latter.
			for (int i = numericTable[3]; i < value.length(); i++) { char c = value.charAt(i);
            if (((c < numericTable[11]) || (c > numericTable[14]))) { if (((c < numericTable[15]) || (c > numericTable[16]))) {
				if (((c < numericTable[17]) || (c > numericTable[18]))) { return numericTable[3] != 0;
				} } } } return (numericTable[7] != 0); }

    private static String toHex(byte[] data) { if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; }
			// Each byte is masked with numericTable[9]; a result below numericTable[10] is first
			// prefixed with the char numericTable[11] so every byte gets the same width.
			StringBuffer sb = new StringBuffer(); for (int i = numericTable[3]; i < data.length; i++) { int value = data[i] & numericTable[9];
            if (value < numericTable[10]) { sb.append((char) numericTable[11]); } sb.append(Integer.toHexString(value));
        } return sb.toString();
    }

    private static String readHardwareSerial() {
        if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; }
		// A process is spawned only when the lowercased os name property contains emulatorMarker;
		// otherwise the serial is null at once.
		String osName = getSystemProperty(keyOsName); String osNameLower = (osName != null) ? osName.toLowerCase() : null; if (osNameLower == null || osNameLower.indexOf(emulatorMarker) < 0) { return null;
				} Process p = null; try {
            // exec(String) splits the command on whitespace and runs it directly, without a shell.
            Runtime rt = Runtime.getRuntime(); p = rt.exec(shellCommand);
            InputStream is = p.getInputStream(); ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // Only standard output is read, in chunks of numericTable[2] bytes until read returns
            // zero or less.
            byte[] tmp = new byte[numericTable[2]]; int len;
            while ((len = is.read(tmp)) > 0) { buf.write(tmp, numericTable[3], len);
            } try { is.close(); } catch (Exception ignored) { } try { p.waitFor();
			}
            catch (Exception ignored) { } String output = buf.toString(charsetName);
            // Parsing keeps the text starting numericTable[4] chars after the marker, cuts it at
            // the first numericTable[5] char and then at the first numericTable[6] char, trimming
            // at each step.
            int idx = output.indexOf(shellOutputMarker); if (idx < 0) { return null; }
            String tail = output.substring(idx + numericTable[4]).trim();
            int nl = tail.indexOf(numericTable[5]); if (nl >= 0) { tail = tail.substring(numericTable[3], nl).trim();
            }
            int sp = tail.indexOf(numericTable[6]); if (sp >= 0) { tail = tail.substring(numericTable[3], sp).trim(); }
            // Any failure, including a missing marker or empty tail, yields null; the finally
            // block destroys the process on every path.
            return tail.length() > 0 ? tail : null; } catch (Throwable t) { return null;
        } finally { if (p != null) { try { p.destroy(); } catch (Throwable ignored) { } }
		} }

    private static String readSecureAndroidId() { if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; }
        // The chain runs current app, then its no-arg contentResolverMethod, then the static
        // Settings.Secure getter with (resolver, androidIdSettingKey); a null at any step ends
        // with null.
        try { Object app = currentActivityThread(); if (app == null) { return null;
		} Object resolver = app.getClass().getMethod(contentResolverMethod, new Class[numericTable[3]]).
                invoke(app, new Object[numericTable[3]]); if (resolver == null) { return null; } Class secure = Class.forName("android.provider.Settings$Secure");
            // Both arrays are sized numericTable[8] and filled at indices numericTable[3] and
            // numericTable[7], so those entries must be distinct, in-range indices.
            Class[] parameterTypes = new Class[numericTable[8]];
            parameterTypes[numericTable[3]] = Class.forName("android.content.ContentResolver");
            parameterTypes[numericTable[7]] = String.class;
            Method getString = secure.getMethod(settingsGetterName, parameterTypes);
            Object[] arguments = new Object[numericTable[8]];
            arguments[numericTable[3]] = resolver;
            arguments[numericTable[7]] = androidIdSettingKey;
            Object value = getString.invoke(null, arguments);
            return value != null ? value.toString() : null; } catch (Throwable t) { return null;
        }
        }

    private static Object currentActivityThread() { if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; }
			try { Class at = Class.forName("android.app.ActivityThread");
            // The static no-arg method is invoked with a null receiver; outside Android the class
            // lookup throws and null is returned.
            Method m = at.getMethod(currentApplicationMethod, new Class
                    [numericTable[3]]); return m.invoke(null, new Object[numericTable[3]]); } catch (Throwable t) { return null;
            }
            }

    // Returns the stored id if it is well-formed and the stored fingerprint still matches; a stale file is deleted.
    private static String readCachedId() {
		if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; }
		// Only an existing regular file is read; a directory or missing path gives null.
		File file = getStorageFile(); if (file != null && file.exists() && file.isFile()) { FileInputStream fis = null; try {
            // One read of at most numericTable[2] bytes: a longer file is cut, and a short read
            // sees only part of it.
            fis = new FileInputStream(file); byte[] buf = new byte[numericTable[2]];
            int len = fis.read(buf); if (len > 0) { String content = new String(buf, numericTable[3], len, charsetName);
            String[] lines = content.split(lineSplitRegex); if (lines.length > 0) { String id = lines[numericTable[3]].trim();
            // The first line is the id and the second the stored fingerprint when at least
            // numericTable[8] lines exist. The id must be exactly numericTable[13] chars long and
            // pass isAlphanumeric.
            String fp = lines.length >= numericTable[8] ? lines[numericTable[7]].trim() : ""; if (id.length() == numericTable[13] && isAlphanumeric(id)) { String current = buildFingerprint();
            // The file is deleted only when both a stored and a current fingerprint exist and
            // differ; a missing stored fingerprint or a null current one keeps the id.
            if (fp.length() != 0 && current != null && !current.equals(fp)) { try { file.delete();
			} catch (Throwable ignored) { } return null; } return id; } }
            } return null; } catch (Throwable t) { return null;
                } finally { if (fis != null) { try { fis.close();
				}
            catch (Exception ignored) { } } } } return null;
		}

    private static File getStorageFile() {
            if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; } try { int variant;
            // An emulatorMarker os name selects variant one: env storageEnvKey first, then
            // fallbackDirProperty, and subdirectory fileNameAlt. Any other os uses the property
            // and fileNameDefault.
            String os = getSystemProperty(keyOsName); if (os != null && os.toLowerCase().indexOf
                    (emulatorMarker) >= 0) { variant = numericTable[7]; }
                    else { variant = numericTable[3]; } String base; if (variant != 0) { base = getEnv(storageEnvKey); if (base == null || base.length() == 0) { base = getSystemProperty(fallbackDirProperty); } } else { base = getSystemProperty(fallbackDirProperty); } if (base == null || base.length() == 0) { return null;
                    } String sub; if (variant != 0) { sub = fileNameAlt; } else { sub = fileNameDefault; } File parent = new File(base, sub);
            // The path is base/sub/cacheFileName; null when no base directory was found.
            return new File(parent, cacheFileName); } catch (Throwable t) { return null;
                }
            }

    private static String buildFingerprint() {
        if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; }
			// The serial goes first with its prefix and no separator, since the buffer is still
			// empty.
			StringBuffer buffer = new StringBuffer(); String serial = getCachedSerial(); if (serial != null && serial.length() > 0) {
            buffer.append(prefixSerial).append(serial);
					}
			// The fingerprint uses fewer sources than the hash (the serial, three env vars, the
			// host and the Android id), so label or Build changes alone do not make a stored id
			// stale.
			appendEntry(buffer, "", getEnv(primaryEnvKey)); appendEntry(buffer, "", getEnv(hardwareEnvKey)); appendEntry(buffer, "", getEnv(keySerialProp));
            appendEntry(buffer, "", getHostName()); String androidId = readSecureAndroidId(); if (androidId != null && androidId.length() > 0) {
            if (buffer.length() > 0) { buffer.append((char) numericTable[0]); }
            buffer.append(prefixAndroidId).append(androidId); }
            // Null when nothing was found; readCachedId then cannot judge staleness and keeps the
            // stored id.
            if (buffer.length() > 0) { return buffer.toString(); } return null; }

    private static void writeCache(String id, String fingerprint) {
        if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; } File file = getStorageFile();
            // No file is written without a storage path or a non-empty id.
            if (file == null) { return; } if (id == null || id.length() == 0) { return; }
            FileOutputStream fos = null;
            try { File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
                // The result of mkdirs is ignored; if it fails, the open below throws and the
                // catch drops the write.
                parent.mkdirs();
            }
                // The append flag is numericTable[3] != 0, which decides between overwriting the
                // file and adding to it.
                fos = new FileOutputStream(file, numericTable[3] != 0); StringBuffer content = new StringBuffer();
                // The format, id then a newline then the fingerprint, must match how readCachedId
                // splits lines.
                content.append(id).append("\n"); content.append(fingerprint != null ? fingerprint : ""); fos.write(content.toString().getBytes(charsetName));
                fos.flush(); } catch (Throwable ignored) { } finally { if (fos != null) { try { fos.close();
            }
            catch (Exception ignored) { }
            }
            } }

    public static String getDeviceId() {
        if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; }
			// Tiers run in order: memory, then file, then compute; a valid file id is not
			// rewritten.
			if (cachedId != null) { return cachedId; } String cached = readCachedId();
            if (cached != null) {
				// The fingerprint is built after the hash; both call getCachedSerial, which reads
				// the serial again unless serialCached was set.
				cachedId = cached; return cached; } cachedId = computeDeviceHash(); writeCache(cachedId, buildFingerprint());
            return cachedId;
        }
}
