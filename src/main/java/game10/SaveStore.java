/*
 * Stores a login and session token pair, XORed with the device id, both as a file in a directory
 * chosen from system properties or the environment and as an RMS record. load tries the file
 * first, falls back to the record and copies a valid record back into the file; an accepted entry
 * also sets AuthClient.sessionToken and yields the login. save writes the same encoded bytes to
 * both places, and clear deletes the file and overwrites the record. Errors inside these methods
 * are caught and turn into a null result or a skipped write.
 */
package game10;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class SaveStore {
private static int opaqueFlag;
private static String recordKey;
private static final int IDX_BUFFER_SIZE = 3;
private static final int BYTE_MASK = 255;
private static int[] numericConstants;
private static String probeProperty;
private static String probeMarker;
private static String baseDirEnvKey;
private static String baseDirProperty;
private static String altDirName;
private static String defaultDirName;
private static String fileName;
private static String keyCharset;
private static String constantsSource;
public static String load() {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
String text;
byte[] fileData = readFile();
// A valid file wins; the record is read only when the file is absent, empty or rejected.
if ((text = readStoredText(fileData)) != null) return text;
byte[] rmsData = null;
try {
rmsData = RMS.readRecord(recordKey);
} catch (Exception ignored) { }
// A valid record is copied into the file while still encoded, so the next load finds it there; if
// both are rejected the result is null.
if ((text = readStoredText(rmsData)) != null) {
writeFile(rmsData);
}
return text;
}
/**
 * Null parts are stored as empty strings, and an empty login is later rejected by readStoredText.
 */
public static void save(String login, String token) {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
try {
ByteArrayOutputStream bytes = new ByteArrayOutputStream();
DataOutputStream out = new DataOutputStream(bytes);
out.writeUTF(login == null ? "" : login);
out.writeUTF(token == null ? "" : token);
out.flush();
byte[] data = xorBytes(bytes.toByteArray());
writeFile(data);
RMS.writeRecord(recordKey, data);
} catch (Exception ignored) { }
}
public static void clear() {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
try {
File file = getStorageFile();
if (file != null && file.exists()) {
try {
file.delete();
} catch (Throwable ignored) { }
}
} catch (Throwable ignored) { }
try {
// The record is overwritten with a zero-filled array of length numericConstants[1] instead of
// being deleted; an empty array reads back as no entry.
RMS.writeRecord(recordKey, new byte[numericConstants[1]]);
} catch (Exception ignored) { }
}
/**
 * Accepts only two UTF strings with a non-empty login and a token containing the char
 * numericConstants[0]; acceptance sets AuthClient.sessionToken as a side effect.
 */
private static String readStoredText(byte[] data) {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
if (data == null || data.length == 0) return null;
try {
byte[] decoded = xorBytes(data);
DataInputStream in = new DataInputStream(new ByteArrayInputStream(decoded));
String login = in.readUTF();
String token = in.readUTF();
if (login == null || login.isEmpty()) return null;
if (token == null || token.indexOf(numericConstants[0]) < 0) return null;
AuthClient.sessionToken = token;
return login;
} catch (Exception e) {
return null;
}
}
/**
 * Reads the whole file in chunks of numericConstants[IDX_BUFFER_SIZE]; an empty file or any error
 * gives null, which load treats as absent.
 */
private static byte[] readFile() {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
File file = getStorageFile();
if (file == null || !file.exists() || !file.isFile()) return null;
FileInputStream in = null;
try {
in = new FileInputStream(file);
ByteArrayOutputStream out = new ByteArrayOutputStream();
byte[] buffer = new byte[numericConstants[IDX_BUFFER_SIZE]];
int read;
while ((read = in.read(buffer)) > 0) {
out.write(buffer, numericConstants[1], read);
}
byte[] result = out.toByteArray();
return result.length == 0 ? null : result;
} catch (Throwable e) {
return null;
} finally {
if (in != null) {
try {
in.close();
} catch (Exception ignored) { }
}
}
}
private static void writeFile(byte[] data) {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
File file = getStorageFile();
if (file == null || data == null || data.length == 0) return;
FileOutputStream out = null;
try {
File parent = file.getParentFile();
if (parent != null && !parent.exists()) {
parent.mkdirs();
}
// The append flag comes from numericConstants[1] != 0.
out = new FileOutputStream(file, numericConstants[1] != 0);
out.write(data);
out.flush();
} catch (Throwable ignored) {
} finally {
if (out != null) {
try {
out.close();
} catch (Exception ignored) { }
}
}
}
/**
 * If the lowercased probe property contains probeMarker, the base directory comes from the
 * environment variable, falling back to the property, under altDirName; otherwise from the
 * property under defaultDirName. The result is baseDir/dirName/fileName, or null when no base
 * directory is found.
 */
private static File getStorageFile() {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
try {
String probed = getSystemProperty(probeProperty);
boolean markerFound = (probed != null && probed.toLowerCase().indexOf(probeMarker) >= 0
? numericConstants[2] : numericConstants[1]) != 0;
String baseDir;
if (markerFound) {
baseDir = getEnv(baseDirEnvKey);
if (baseDir == null || baseDir.length() == 0) {
baseDir = getSystemProperty(baseDirProperty);
}
} else {
baseDir = getSystemProperty(baseDirProperty);
}
if (baseDir == null || baseDir.length() == 0) return null;
String dirName = markerFound ? altDirName : defaultDirName;
File dir = new File(baseDir, dirName);
return new File(dir, fileName);
} catch (Throwable e) {
return null;
}
}
/**
 * XOR with the repeating device-id bytes, so one call both encodes and decodes; key 3, 5 over data
 * 1, 2, 4 gives 2, 7, 7. An empty key or an exception returns the input unchanged.
 */
private static byte[] xorBytes(byte[] data) {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
try {
byte[] key = DeviceId.getDeviceId().getBytes(keyCharset);
if (key.length == 0) return data;
byte[] out = new byte[data.length];
for (int i = numericConstants[1]; i < data.length; i++) {
out[i] = (byte) (data[i] ^ key[i % key.length]);
}
return out;
} catch (Exception e) {
return data;
}
}
/**
 * Catches Throwable, so a refused or unavailable lookup reads as null, here and in getEnv.
 */
private static String getSystemProperty(String name) {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
try {
return System.getProperty(name);
} catch (Throwable e) {
return null;
}
}
private static String getEnv(String name) {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
try {
return System.getenv(name);
} catch (Throwable e) {
return null;
}
}
private static void initStrings() {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
recordKey = decodeString(new byte[]{

-37, 0, 123, 114, 41
});
probeProperty = decodeString(new byte[]{});
probeMarker = decodeString(new byte[]{});
baseDirEnvKey = decodeString(new byte[]{});
baseDirProperty = decodeString(new byte[]{});
altDirName = decodeString(new byte[]{});
defaultDirName = decodeString(new byte[]{});
fileName = decodeString(new byte[]{});
keyCharset = decodeString(new byte[]{});
constantsSource = decodeString(new byte[]{});
}
// Unpacks four chars of the constants string into each int.
private static void initConstants() {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
String source = constantsSource;
int count = source.length() / 4;
numericConstants = new int[count];
for (int i = 0; i < count; i++) {
numericConstants[i] = (source.charAt(i * 4) << 24)
| (source.charAt(i * 4 + 1) << 16)
| (source.charAt(i * 4 + 2) << 8)
| source.charAt(i * 4 + 3);
}
}
static {
// initStrings must run first because initConstants reads constantsSource.
initStrings();
initConstants();
}
// The last two bytes hold a checksum; a mismatch yields an empty string.
private static String decodeString(byte[] encoded) {
if (opaqueFlag != opaqueFlag) {
opaqueFlag = opaqueFlag;
}
int len = encoded.length - 2;
byte[] buf = new byte[len];
byte[] key = {};
for (int i = 0; i < len; i++) {
int v = ((encoded[i] & BYTE_MASK) ^ ((i * 13) & BYTE_MASK) ^ (key[(i * 7 + 3) & 15] & BYTE_MASK)) - (key[i & 15] & BYTE_MASK);
buf[i] = (byte) v;
}
// Same 16-bit hash cs = cs*31 + b, checked against the last two bytes read big-endian.
int cs = 0;
for (int i = 0; i < len; i++) {
cs = (cs * 31 + (buf[i] & BYTE_MASK)) & 65535;
}
if ((((encoded[len] & BYTE_MASK) << 8) | (encoded[len + 1] & BYTE_MASK)) != cs) {
return "";
}
try {
return new String(buf, 0, len, "UTF-8");
} catch (Exception e) {
return "";
}
}
}
