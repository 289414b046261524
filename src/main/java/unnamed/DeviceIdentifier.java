/*
 * Derives a stable identifier for the current device or host and keeps it in memory and in a small
 * cache file. getDeviceId tries the in-memory value, then the file read by readCachedId, and only
 * then hashes many environment variables, system properties, the host name, Android Build fields
 * and a secure setting in computeDeviceHash before writing the result with writeCache. The file
 * holds the id plus a shorter device string from buildDeviceString, and a later mismatch with a
 * freshly built device string makes the file be deleted and the id be recomputed. Each source is
 * read inside a try/catch or through reflection, so a missing platform class or failing lookup
 * gives null and that source is skipped. The static initializer must decode the strings before
 * unpacking numTable from one of them, because most methods read separators, sizes, indexes and
 * boolean results from fixed positions in that table.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.MessageDigest;

public final class DeviceIdentifier
{

    private static String buildFieldLabelA;
    private static String propertyKeyFirst;
    private static String placeholderValueA;
    private static String contentResolverMethodName;
    private static String commandValuePrefix;
    private static String propertyKeyB;
    private static String labelSecureSetting;
    private static String charsetName;
    private static String secureGetMethod;
    private static String placeholderValueB;
    private static String prefixSecureSetting;
    private static String outputMarker;
    /**
     * Ints unpacked from numTableData at class load; code reads separators, buffer sizes, array
     * indexes and boolean results from fixed positions, so changing the order of its data changes
     * every use.
     */
    private static int[] numTable;
    private static String envKeyB;
    private static int opaqueZero;
    private static String envKeyC;
    private static String dirNameA;
    private static String commandValueLabel;
    private static String envKeyE;
    private static String numTableData;
    private static String propertyKeyBaseDir;
    private static String dirNameB;
    private static String buildFieldKeyB;
    private static String buildFieldKeyC;
    /**
     * Memo of the id returned by getDeviceId; once non-null, later calls return it without
     * touching the file or hashing again.
     */
    private static String cachedDeviceId;
    private static String labelCaption;
    private static String platformMarker;
    private static String secureSettingKey;
    private static String separatorRegex;
    private static String digestAlgorithm;
    /**
     * Becomes the truth value of table entry 7 after the first command run, and from then on
     * cachedCommandValue is reused even when it is null.
     */
    private static boolean commandValueCached;
    private static String envKeyD;
    private static String buildFieldLabelB;
    private static String envKeyA;
    private static String envKeyF;
    private static String activityThreadMethodName;
    private static String envKeyG;
    private static String platformPropertyKey;
    private static String buildFieldLabelC;
    private static String fallbackId;
    private static String envKeyBaseDir;
    private static String cacheFileName;
    private static String cachedCommandValue;
    private static String envKeyFirst;
    private static String commandLine;
    private static String buildFieldKeyA;

    /**
     * Any Throwable, such as a SecurityException or a null or empty key, becomes null, so callers
     * only test for null.
     */
    private static String getSystemProperty(String s)
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        try
        {
            return System.getProperty(s);
        }
        catch (Throwable throwable)
        {
            return null;
        }
    }

    /**
     * Reads a public static field of android.os.Build by reflection, so the class also runs where
     * Android is absent; a missing class or field, or a null field value, gives null.
     */
    private static String getBuildField(String s)
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        try
        {
            // get(null) reads only static fields; a non-static name throws and ends up as null.
            Object obj = Class.forName("android.os.Build")
                              .getField(s)
                              .get(null);
            if (obj != null)
                return obj.toString();
            else
                return null;
        }
        catch (Throwable throwable)
        {
            return null;
        }
    }

    /**
     * Entries come out as label, separator from table entry 1, then value, with table entry 0
     * placed before each entry except the first. Example: with two present sources the buffer
     * holds label1, sep1, value1, sep0, label2, sep1, value2.
     */
    private static void appendIfPresent(StringBuffer stringbuffer, String s, String s1)
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        // Normalizing first means blanks and the two placeholder values contribute nothing to the
        // hash.
        s1 = normalizeValue(s1);
        if (s1 != null && s1.length() != 0)
        {
            if (stringbuffer.length() > 0)
                stringbuffer.append((char)numTable[0]);
            stringbuffer.append(s)
                        .append((char)numTable[1])
                        .append(s1);
        }
    }

    /**
     * Builds the shorter device string saved beside the id, used only to detect that the cached id
     * belongs to a different environment. Values are not normalized here, and null is returned
     * when no source is present, so readCachedId can skip the comparison.
     */
    private static String buildDeviceString()
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        StringBuffer stringbuffer = new StringBuffer();
        // Uses the memoized command result so the external command is not started a second time.
        String s = getCommandValueCached();
        if (s != null && s.length() > 0)
            stringbuffer.append(commandValuePrefix)
                        .append(s);
        // Each of these entries becomes the separator from table entry 12 followed by the raw
        // value, because the label is empty.
        appendSeparated(stringbuffer, "", getEnv(envKeyFirst));
        appendSeparated(stringbuffer, "", getEnv(envKeyB));
        appendSeparated(stringbuffer, "", getEnv(envKeyC));
        appendSeparated(stringbuffer, "", getLocalHostName());
        // The secure setting uses its own prefix instead of appendSeparated, and only gets the
        // entry separator when something precedes it.
        String s1 = getSecureSetting();
        if (s1 != null && s1.length() > 0)
        {
            if (stringbuffer.length() > 0)
                stringbuffer.append((char)numTable[0]);
            stringbuffer.append(prefixSecureSetting)
                        .append(s1);
        }
        if (stringbuffer.length() > 0)
            return stringbuffer.toString();
        else
            return null;
    }

    /**
     * Invokes a static method of android.app.ActivityThread by reflection, with parameter and
     * argument arrays sized by table entry 3; any failure, including running without Android,
     * gives null.
     */
    private static Object currentActivityThread()
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        try
        {
            return Class.forName("android.app.ActivityThread")
                        .getMethod(activityThreadMethodName, new Class[numTable[3]])
                        .invoke(null, new Object[numTable[3]]);
        }
        catch (Throwable throwable)
        {
            return null;
        }
    }

    /**
     * Differs from appendIfPresent in not normalizing and in using table entry 12 between label
     * and value; its output must be reproduced exactly on later runs, since readCachedId compares
     * the strings for equality.
     */
    private static void appendSeparated(StringBuffer stringbuffer, String s, String s1)
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        if (s1 != null && s1.length() != 0)
        {
            if (stringbuffer.length() > 0)
                stringbuffer.append((char)numTable[0]);
            stringbuffer.append(s)
                        .append((char)numTable[12])
                        .append(s1);
        }
    }

    /**
     * Trims, then maps null, empty and the two placeholder values (compared ignoring case) to
     * null. Example: "  X  " becomes "X", while an all-space string becomes null.
     */
    private static String normalizeValue(String s)
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        if (s == null)
            return null;
        s = s.trim();
        if (s.length() == 0)
            return null;
        if (placeholderValueA.equalsIgnoreCase(s) || placeholderValueB.equalsIgnoreCase(s))
            return null;
        return s;
    }

    // Returns the cached id if it is well-formed; drops the cache file when the stored device string no longer matches.
    private static String readCachedId()
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        File file;
        InputStream inputstream;
        file = getCacheFile();
        // No location or no regular file simply means there is no cached id.
        if (file == null || !file.exists() || !file.isFile())
            return null;
        inputstream = null;
        try
        {
            inputstream = new FileInputStream(file);
            // A single read of at most table-entry-2 bytes is the only content parsed.
            byte abyte0[] = new byte[numTable[2]];
            int i = inputstream.read(abyte0);
            if (i > 0)
            {
                String s1;
                String s;
                // Decodes with the same charset writeCache uses, then splits with separatorRegex;
                // the part at table entry 3 is the id and, when there are at least table-entry-8
                // parts, the part at entry 7 is the stored device string.
                String as[] = (new String(abyte0, numTable[3], i, charsetName))
                                                            .split(separatorRegex);
                if (as.length > 0)
                {
                    s = as[numTable[3]].trim();
                    if (as.length >= numTable[8])
                        s1 = as[numTable[7]].trim();
                    else
                        s1 = "";
                    // The id must have the length in table entry 13 and pass isValidId; otherwise
                    // the method falls through to null and getDeviceId recomputes.
                    if (s.length() == numTable[13] && isValidId(s))
                    {
                        String s2;
                        s2 = buildDeviceString();
                        // The file is dropped only when both a stored and a current device string
                        // exist and differ; an empty stored string or a null current one keeps the
                        // cached id.
                        if (s1.length() != 0 && s2 != null && !s2.equals(s1))
                        {
                            try
                            {
                                // Delete failures are ignored; null is returned either way so a
                                // new id is computed and written.
                                file.delete();
                            }
                            catch (Throwable throwable1) { }
                            s = null;
                        }
                        return s;
                    }
                    try
                    {
                        inputstream.close();
                    }
                    catch (Exception exception1) { }
                }
            }
            else
            {
                try
                {
                    inputstream.close();
                }
                catch (Exception exception3) { }
                return null;
            }
            return null;
        }
        catch (Throwable throwable)
        {
            if (inputstream != null)
                try
                {
                    inputstream.close();
                }
                catch (Exception exception)
                {
                    return null;
                }
            return null;
        }
        finally
        {
            // Closes the stream on every path, including the early return of a valid id.
            if (inputstream != null)
                try
                {
                    inputstream.close();
                }
                catch (Exception exception2) { }
        }
    }

    // Unpacks four chars of the decoded table string into each int.
    private static void initNumericTable()
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        String s = numTableData;
        // Chars past the last full group of four are ignored. Example: chars with codes 0, 0, 1, 2
        // give (1 << 8) | 2 = 258.
        int i = s.length() / 4;
        numTable = new int[i];

        for (int j = 0; j < i; j++)
            numTable[j] = s.charAt(j * 4) << 24
                          | s.charAt(j * 4 + 1) << 16
                          | s.charAt(j * 4 + 2) << 8
                          | s.charAt(j * 4 + 3);

    }

    private static String getCommandValueCached()
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        if (commandValueCached)
        {
            return cachedCommandValue;
        } else
        {
            cachedCommandValue = runCommandForValue();
            // The command is not rerun once this flag turns true, even if it produced nothing.
            commandValueCached = numTable[7] != 0;
            return cachedCommandValue;
        }
    }

    /**
     * Obtains a ContentResolver from the current ActivityThread through a reflected method named
     * by contentResolverMethodName, then calls a static Settings.Secure method that takes a
     * ContentResolver and a String, passing secureSettingKey. Any null step or failure gives null.
     */
    private static String getSecureSetting()
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        try
        {
            Object obj;
            Object obj1;
            obj = currentActivityThread();
            if (obj == null)
                return null;
            obj1 = obj.getClass()
                 .getMethod(contentResolverMethodName, new Class[numTable[3]])
                 .invoke(obj, new Object[numTable[3]]);
            if (obj1 == null)
                return null;
            Class class1 = Class.forName("android.provider.Settings$Secure");
            Class aclass[] = new Class[numTable[8]];
            aclass[numTable[3]] = Class.forName("android.content.ContentResolver");
            aclass[numTable[7]] = String.class;
            Method method = class1.getMethod(secureGetMethod, aclass);
            Object aobj[] = new Object[numTable[8]];
            aobj[numTable[3]] = obj1;
            aobj[numTable[7]] = secureSettingKey;
            Object obj2 = method.invoke(null, aobj);
            if (obj2 != null)
                return obj2.toString();
            else
                return null;
        }
        catch (Throwable throwable)
        {
            return null;
        }
    }

    private static File getCacheFile()
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        try
        {
            String s = getSystemProperty(platformPropertyKey);
            // The property value is lowercased before the search, so the match ignores its case
            // only on that side.
            boolean flag = (s != null && s.toLowerCase()
                          .indexOf(platformMarker) >= 0 ? numTable[7] : numTable[3]) != 0;
            String s1;
            // When the marker matches, the environment variable is tried first and the system
            // property is the fallback; otherwise only the property is consulted.
            if (flag)
            {
                s1 = getEnv(envKeyBaseDir);
                if (s1 == null || s1.length() == 0)
                    s1 = getSystemProperty(propertyKeyBaseDir);
            } else
            {
                s1 = getSystemProperty(propertyKeyBaseDir);
            }
            if (s1 == null || s1.length() == 0)
                return null;
            String s2;
            File file;
            if (flag)
                s2 = dirNameB;
            else
                s2 = dirNameA;
            // The resulting path is base directory, then dirNameB or dirNameA by the same flag,
            // then cacheFileName; with no base directory there is no cache at all.
            file = new File(s1, s2);
            return new File(file, cacheFileName);
        }
        catch (Throwable throwable)
        {
            return null;
        }
    }

    private static String toHex(byte abyte0[])
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        StringBuffer stringbuffer = new StringBuffer();
        for (int i = numTable[3]; i < abyte0.length; i++)
        {
            // The mask from table entry 9 turns the signed byte into a non-negative int before
            // formatting.
            int j = abyte0[i] & numTable[9];
            // Values below table entry 10 get the padding char from entry 11 first, so short hex
            // strings are widened and the output length stays fixed for a given digest size.
            if (j < numTable[10])
                stringbuffer.append((char)numTable[11]);
            stringbuffer.append(Integer.toHexString(j));
        }

        return stringbuffer.toString();
    }

    private static String getEnv(String s)
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        try
        {
            // System.getenv throws on a null name; the catch turns that and any SecurityException
            // into null.
            return System.getenv(s);
        }
        catch (Throwable throwable)
        {
            return null;
        }
    }

    private static String computeDeviceHash()
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        // Eighteen sources are appended in a fixed order, and the order and labels are part of the
        // hashed text, so adding, removing or reordering one changes every id computed afterwards.
        StringBuffer stringbuffer = new StringBuffer();
        appendIfPresent(stringbuffer, commandValueLabel, getCommandValueCached());
        appendIfPresent(stringbuffer, "", getEnv(envKeyFirst));
        appendIfPresent(stringbuffer, "", getEnv(envKeyA));
        appendIfPresent(stringbuffer, "", getEnv(envKeyB));
        appendIfPresent(stringbuffer, "", getSystemProperty(propertyKeyFirst));
        appendIfPresent(stringbuffer, "", getEnv(envKeyD));
        appendIfPresent(stringbuffer, "", getEnv(envKeyF));
        appendIfPresent(stringbuffer, "", getEnv(envKeyC));
        appendIfPresent(stringbuffer, "", getEnv(envKeyE));
        appendIfPresent(stringbuffer, "", getEnv(envKeyG));
        appendIfPresent(stringbuffer, "", getLocalHostName());
        appendIfPresent(stringbuffer, "", getSystemProperty(platformPropertyKey));
        appendIfPresent(stringbuffer, "", getSystemProperty(propertyKeyB));
        // Caption's text is normalized like every other source, so a blank result adds nothing.
        appendIfPresent(stringbuffer, labelCaption, Caption.getText());
        appendIfPresent(stringbuffer, labelSecureSetting, getSecureSetting());
        appendIfPresent(stringbuffer, buildFieldLabelA, getBuildField(buildFieldKeyA));
        appendIfPresent(stringbuffer, buildFieldLabelB, getBuildField(buildFieldKeyB));
        appendIfPresent(stringbuffer, buildFieldLabelC, getBuildField(buildFieldKeyC));
        String s = stringbuffer.toString();
        // With no source present, fallbackId is hashed instead, so the result is still a digest
        // rather than an empty string.
        if (s.length() == 0)
            s = fallbackId;

        String s1;
        try
        {
            // The text is encoded with charsetName before hashing, so the same sources give the
            // same id only while that charset is unchanged.
            byte abyte0[] = MessageDigest.getInstance(digestAlgorithm)
                    .digest(s.getBytes(charsetName));
            s1 = toHex(abyte0);
        }
        catch (Exception exception)
        {
            // If the algorithm or charset is unavailable, the hex form of String.hashCode is used,
            // which is much shorter than a typical digest.
            s1 = Integer.toHexString(s.hashCode());
        }
        return s1;
    }

    public static String getDeviceId()
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        // The memo is checked first, so the file is read at most once per class load when it holds
        // a valid id.
        if (cachedDeviceId != null)
            return cachedDeviceId;
        String s = readCachedId();
        if (s != null)
        {
            cachedDeviceId = s;
            return s;
        }
        cachedDeviceId = computeDeviceHash();
        // The device string is stored next to the new id so later runs can detect a changed
        // environment; a null device string is written as an empty second part.
        writeCache(cachedDeviceId, buildDeviceString());
        return cachedDeviceId;
    }

    private static void writeCache(String s, String s1)
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        File file = getCacheFile();
        // Nothing is written without a location or a non-empty id.
        if (file == null || s == null || s.length() == 0)
            return;
        FileOutputStream fileoutputstream = null;
        try
        {
            File file1;
            file1 = file.getParentFile();
            // If the directories cannot be created, opening the stream throws and the write is
            // skipped silently.
            if (file1 != null && !file1.exists())
                file1.mkdirs();
            // The append flag comes from the truth value of table entry 3.
            fileoutputstream = new FileOutputStream(file, numTable[3] != 0);
            // Id and device string are joined by a newline and encoded in charsetName, matching
            // the charset readCachedId decodes with.
            fileoutputstream.write((s + "\n" + (s1 != null ? s1 : ""))
                                                        .getBytes(charsetName));
            fileoutputstream.flush();
        }
        catch (Throwable throwable)
        {
            if (fileoutputstream != null)
                try
                {
                    fileoutputstream.close();
                    return;
                }
                catch (Exception exception)
                {
                    return;
                }
            return;
        }
        finally
        {
            // The stream is closed on every path; any write error leaves the id only in memory.
            if (fileoutputstream != null)
                try
                {
                    fileoutputstream.close();
                }
                catch (Exception exception1) { }
        }
    }

    // Checks every character against the three ranges held in the numeric table.
    private static boolean isValidId(String s)
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        for (int i = numTable[3]; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // Each range is inclusive, with bounds from table entries 11 and 14, 15 and 16, and 17
            // and 18; the first char outside all three ends the loop with the result from entry 3.
            if ((c < numTable[11] || c > numTable[14])
                    && (c < numTable[15] || c > numTable[16])
                    && (c < numTable[17] || c > numTable[18]))
                return numTable[3] != 0;
        }

        // Reached only when every char falls in a range, so an empty string also gets the result
        // from entry 7.
        return numTable[7] != 0;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte abyte0[])
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        int i = abyte0.length - 2;
        byte abyte1[] = new byte[i];
        byte abyte2[] = {};
        for (int j = 0; j < i; j++)
            abyte1[j] = (byte)(((abyte0[j] & 0xff)
                                ^ (j * 13 & 0xff)
                                ^ (abyte2[j * 7 + 3 & 0xf] & 0xff))
                                - (abyte2[j & 0xf] & 0xff)
                        & 0xff);
        int k = 0;
        int l = 0;
        do
        {
            if (l >= i)
                break;
            // Rolling checksum k = k * 31 + byte kept to 16 bits. Example: decoded bytes 1 and 2
            // give 1, then 1 * 31 + 2 = 33, so the trailer must be 0x00 then 0x21.
            k = k * 31 + (abyte1[l] & 0xff) & 0xffff;
            l++;
        } while (true);
        // The trailer is the two bytes after the payload, read high byte first; a mismatch returns
        // "" instead of throwing.
        if (k != ((abyte0[i] & 0xff) << 8
                  | abyte0[i + 1] & 0xff))
            return "";
        String s;
        try
        {
            // The payload bytes are interpreted as UTF-8 regardless of charsetName.
            s = new String(abyte1, 0, i, "UTF-8");
        }
        catch (Exception exception)
        {
            return "";
        }
        return s;
    }

    /**
     * Fills every string field used elsewhere; it has to run before initNumericTable, because
     * numTableData is one of the fields set here.
     */
    private static void initStrings()
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        commandValueLabel = decodeString(new byte[] { });
        envKeyFirst = decodeString(new byte[] { });
        envKeyA = decodeString(new byte[] { });
        envKeyB = decodeString(new byte[] { });
        propertyKeyFirst = decodeString(new byte[] { });
        envKeyD = decodeString(new byte[] {
            -111, 103, -112, -97, -38, -124, -1, -54, 2, 73, 91, 71, 39, 95, -89, -100, 
            94, 70, 101, 81, -25, -38, -88, 0
        });
        envKeyF = decodeString(new byte[] { });
        envKeyC = decodeString(new byte[] { });
        envKeyE = decodeString(new byte[] { });
        envKeyG = decodeString(new byte[] { });
        platformPropertyKey = decodeString(new byte[] { });
        propertyKeyB = decodeString(new byte[] { });
        labelCaption = decodeString(new byte[] { });
        labelSecureSetting = decodeString(new byte[] { });
        buildFieldLabelA = decodeString(new byte[] { });
        buildFieldKeyA = decodeString(new byte[] { });
        buildFieldLabelB = decodeString(new byte[] { });
        buildFieldKeyB = decodeString(new byte[] { });
        buildFieldLabelC = decodeString(new byte[] { });
        buildFieldKeyC = decodeString(new byte[] { });
        fallbackId = decodeString(new byte[] { });
        digestAlgorithm = decodeString(new byte[] { });
        charsetName = decodeString(new byte[] { });
        placeholderValueA = decodeString(new byte[] { });
        placeholderValueB = decodeString(new byte[] { });
        platformMarker = decodeString(new byte[] { });
        commandLine = decodeString(new byte[] { });
        outputMarker = decodeString(new byte[] { });
        contentResolverMethodName = decodeString(new byte[] { });
        secureGetMethod = decodeString(new byte[] { });
        secureSettingKey = decodeString(new byte[] { });
        activityThreadMethodName = decodeString(new byte[] { });
        commandValuePrefix = decodeString(new byte[] { });
        prefixSecureSetting = decodeString(new byte[] { });
        envKeyBaseDir = decodeString(new byte[] { });
        propertyKeyBaseDir = decodeString(new byte[] { });
        dirNameB = decodeString(new byte[] { });
        dirNameA = decodeString(new byte[] { });
        cacheFileName = decodeString(new byte[] { });
        separatorRegex = decodeString(new byte[] { });
        numTableData = decodeString(new byte[] { });
    }

    // Runs a command on matching platforms and extracts the value that follows a marker in its output.
    private static String runCommandForValue()
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        String s;
        Process process;
        s = getSystemProperty(platformPropertyKey);
        process = null;
        // Elsewhere null is returned without starting any process.
        if (s == null || s.toLowerCase().indexOf(platformMarker) < 0)
            return null;
        try
        {
            InputStream inputstream;
            process = Runtime.getRuntime().exec(commandLine);
            inputstream = process.getInputStream();
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            byte abyte0[] = new byte[numTable[2]];
            int i = 0;
            // Standard output is drained to end of stream before waitFor, so a process cannot
            // stall on a full output pipe; standard error is not read.
            do
            {
                if ((i = inputstream.read(abyte0)) <= 0)
                    break;
                bytearrayoutputstream.write(abyte0, numTable[3], i);
            } while (true);
            try
            {
                inputstream.close();
            }
            catch (Exception exception) { }
            try
            {
                process.waitFor();
            }
            catch (Exception exception1) { }
            String s1;
            int j;
            s1 = bytearrayoutputstream.toString(charsetName);
            // Without the marker in the output there is no value.
            j = s1.indexOf(outputMarker);
            if (j < 0)
                return null;
            // Skips table-entry-4 chars from the marker's start, then cuts at the first occurrence
            // of the char codes in entries 5 and 6, trimming after each cut; an empty remainder
            // becomes null.
            s1 = s1.substring(j + numTable[4]).trim();
            if ((j = s1.indexOf(numTable[5])) >= 0) s1 = s1.substring(numTable[3],j).trim();
            if ((j = s1.indexOf(numTable[6])) >= 0)
                s1 = s1.substring(numTable[3], j).trim();
            String s2;
            if (s1.length() <= 0){
                s2 = null;
            }else{
                s2 = s1;
            }
            
            return s2;
            
        }
        catch (Throwable throwable)
        {
            if (process != null)
                try
                {
                    process.destroy();
                }
                catch (Throwable throwable2) { }
            
            return null;
        }
        finally
        {
            // The finally block destroys the process on every path, including a successful return.
            if (process != null)
                try
                {
                    process.destroy();
                }
                catch (Throwable throwable1) { }
            
        }
    }

    private static String getLocalHostName()
    {
        if (opaqueZero != opaqueZero)
        {
            int i = opaqueZero;
        }
        try
        {
            // Host name resolution may fail or be denied; any Throwable gives null, so the host
            // name is just left out.
            return InetAddress.getLocalHost().getHostName();
        }
        catch (Throwable throwable)
        {
            return null;
        }
    }

    /**
     * Order matters: strings first, then the table unpacked from one of them, then the cache
     * state, whose flag starts from table entry 3 so that the command runs on first use when that
     * entry is zero.
     */
    static 
    {
        initStrings();
        initNumericTable();
        cachedDeviceId = null;
        cachedCommandValue = null;
        commandValueCached = numTable[3] != 0;
    }

}
