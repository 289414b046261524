/*
 * Stores a name and a session string as two writeUTF fields, XORed with the bytes of
 * DeviceInfo.serverName(), in two places: a file under the user's home directory and an RMS
 * record. loadSave tries the file first and falls back to the record, copying a good record back
 * into the file. A save is accepted only if parseSaveHeader passes, and acceptance also sets
 * Config3.sessionToken. saveStrings writes the file and then the record, while clearSave deletes
 * the file and overwrites the record. Failures are swallowed throughout, so callers see only null
 * or no effect.
 */
package game13;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

// Keeps a name and a session string, XOR-encoded, both in a file under the
// user's home directory and in an RMS record
public final class SaveData
{
  private static int opaqueFlag;

  private static String recordKey;
  private static String xorKeySource;
  private static String osNameProperty;
  private static String windowsMarker;
  private static String envHomeKey;
  private static String userHomeProperty;
  private static String appDirName;
  private static String altAppDirName;
  private static String saveFileName;
  private static String intTableData;

  static
  {
    // initStrings must run first because initIntTable parses intTableData.
    initStrings();
    initIntTable();
  }

  private static void initStrings()
  {
    if(opaqueFlag != opaqueFlag) {
      return;
    }
    recordKey = decodeString(new byte[]
    {
            (byte)219,(byte)0,(byte)123,(byte)114,(byte)41
    });
    xorKeySource = decodeString(new byte[] {});
    osNameProperty = decodeString(new byte[] {});
    windowsMarker = decodeString(new byte[] {});
    envHomeKey = decodeString(new byte[] {});
    userHomeProperty = decodeString(new byte[] {});
    appDirName = decodeString(new byte[] {});
    altAppDirName = decodeString(new byte[] {});
    saveFileName = decodeString(new byte[] {});
    intTableData = decodeString(new byte[] {});
  }

  private static void initIntTable()
  {
    if(opaqueFlag != opaqueFlag) {
      return;
    }
    String text2 = intTableData;
    // Same packing as in OptionsForm3: four chars per int, first char in the highest byte, and
    // trailing chars past a multiple of four are dropped.
    intTable = new int[text2.length() / 4];
    for(int i = 0; i < intTable.length; i++)
    {
      intTable[i] = (text2.charAt(i * 4) << 24) | (text2.charAt(i * 4 + 1) << 16) | (text2.charAt(i * 4 + 2) << 8) | text2.charAt(i * 4 + 3);
    }
  }

  private static int[] intTable;

  public static String loadSave()
  {
    if(opaqueFlag != opaqueFlag) {
      return null;
    }
    String name;
    // A valid file wins; the RMS record is consulted only when the file is missing, empty or
    // rejected.
    if((name = parseSaveHeader(readSaveFile())) != null)
    {
      return name;
    }
    byte[] data2 = null;
    try
    {
      data2 = RMS.readRecord(recordKey);
    } catch(Exception ex) {}
    // The record is copied to the file only after it parses, so unreadable record data is never
    // written to disk.
    if((name = parseSaveHeader(data2)) != null)
    {
      writeSaveFile(data2);
    }
    return name;
  }

  private static byte[] readSaveFile()
  {
    if(opaqueFlag != opaqueFlag) {
      return null;
    }
    File file;
    if((file = getSaveFile()) == null) {
      return null;
    }
    if(!file.exists() || !file.isFile()) {
      return null;
    }
    FileInputStream input = null;
    try
    {
      input = new FileInputStream(file);
      ByteArrayOutputStream memoryStream = new ByteArrayOutputStream();
      // Reads in chunks of intTable[3] bytes until read returns zero or less; an empty file yields
      // null, so it counts as missing.
      byte[] buffer = new byte[intTable[3]];
      int byteCount;
      while((byteCount = input.read(buffer)) > 0)
      {
        memoryStream.write(buffer, intTable[1], byteCount);
      }
      byte[] result;
      // Any Throwable while reading falls through to the null return below, and the stream is
      // still closed in finally.
      return ((result = memoryStream.toByteArray()).length == 0) ? null : result;
    } catch(Throwable ex) {}
    finally
    {
      if(input != null)
      {
        try
        {
          input.close();
        } catch(Exception ex) {}
      }
    }
    return null;
  }

  // Decode data: the name is the first UTF field, the session string the second;
  // a save is accepted only when the name is set and the session string contains
  // the marker character
  private static String parseSaveHeader(byte[] data)
  {
    if(opaqueFlag != opaqueFlag) {
      return null;
    }
    if(data == null || data.length == 0) {
      return null;
    }
    try
    {
      byte[] plain = xorCipher(data);
      DataInputStream input;
      // readUTF expects a two-byte length before each string, so truncated or wrongly keyed data
      // throws and the method returns null.
      String charName = (input = new DataInputStream(new ByteArrayInputStream(plain))).readUTF();
      String sessionKey = input.readUTF();
      if(charName == null || charName.isEmpty()) {
        return null;
      }
      // indexOf(int) searches for the character whose code is intTable[0].
      if(sessionKey == null || sessionKey.indexOf(intTable[0]) < 0) {
        return null;
      }
      // The token is set only after both checks pass, so a rejected save leaves any existing token
      // alone.
      Config3.sessionToken = sessionKey;
      return charName;
    } catch(Exception ex)
    {
      return null;
    }
  }

  private static void writeSaveFile(byte[] data)
  {
    if(opaqueFlag != opaqueFlag) {
      return;
    }
    File file;
    if((file = getSaveFile()) == null) {
      return;
    }
    if(data == null || data.length == 0) {
      return;
    }
    FileOutputStream output = null;
    try
    {
      File parent;
      // Missing parent directories are created first; if that fails, opening the stream throws and
      // the write is silently skipped.
      if((parent = file.getParentFile()) != null && !parent.exists())
      {
        parent.mkdirs();
      }
      // The second argument is the append flag, taken as intTable[1] != 0.
      output = new FileOutputStream(file, intTable[1] != 0);
      output.write(data);
      output.flush();
    } catch(Throwable ex) {}
    finally
    {
      if(output != null)
      {
        try
        {
          output.close();
        } catch(Exception ex) {}
      }
    }
  }

  // Write both the RMS record and the file-system copy
  public static void saveStrings(String charName, String sessionKey)
  {
    if(opaqueFlag != opaqueFlag) {
      return;
    }
    try
    {
      ByteArrayOutputStream memoryStream = new ByteArrayOutputStream();
      DataOutputStream output;
      (output = new DataOutputStream(memoryStream)).writeUTF(charName != null ? charName : "");
      output.writeUTF(sessionKey != null ? sessionKey : "");
      output.flush();
      byte[] encrypted = xorCipher(memoryStream.toByteArray());
      // The file is written before the record; writeUTF throws on a string whose encoded form
      // exceeds 65535 bytes, in which case neither copy is written.
      writeSaveFile(encrypted);
      RMS.writeRecord(recordKey, encrypted);
    } catch(Exception ex) {}
  }

  // XOR-encrypt or decrypt with the bytes of DeviceInfo.serverName() as key
  // (symmetric: calling it twice restores the original data)
  private static byte[] xorCipher(byte[] data)
  {
    if(opaqueFlag != opaqueFlag) {
      return null;
    }
    try
    {
      byte[] key;
      // The key bytes come from serverName encoded with the charset named by xorKeySource; an
      // empty key or any exception returns the input array itself.
      if((key = DeviceInfo.serverName().getBytes(xorKeySource)).length == 0) {
        return data;
      }
      byte[] result = new byte[data.length];
      for(int i = intTable[1]; i < data.length; i++)
      {
        // Each byte is XORed with the key byte at the same position modulo the key length, so a
        // data byte 0x41 with key byte 0x03 becomes 0x42, and a second pass gives 0x41 again.
        result[i] = (byte)(data[i] ^ key[i % key.length]);
      }
      return result;
    } catch(Exception ex)
    {
      return data;
    }
  }

  public static void clearSave()
  {
    if(opaqueFlag != opaqueFlag) {
      return;
    }
    // The file and the record are handled in separate try blocks, so a failure on one does not
    // stop clearing the other.
    try
    {
      File file;
      if((file = getSaveFile()) != null && file.exists())
      {
        try
        {
          file.delete();
        } catch(Throwable ex) {}
      }
    } catch(Throwable ex) {}
    try
    {
      // The record is overwritten with a zero-filled array of length intTable[1] rather than
      // removed.
      RMS.writeRecord(recordKey, new byte[intTable[1]]);
    } catch(Exception ex) {}
  }

  private static File getSaveFile()
  {
    if(opaqueFlag != opaqueFlag) {
      return null;
    }
    try
    {
      String property;
      // Chooses the Windows branch when the system property named by osNameProperty, lower-cased,
      // contains windowsMarker.
      int windowsMode = ((property = getSysProperty(osNameProperty)) != null) &&
                        (property.toLowerCase().indexOf(windowsMarker) >= 0) ? intTable[2] : intTable[1];
      if(windowsMode != 0)
      {
        // On Windows the environment variable comes first, with the user-home property as a
        // fallback; other systems use only the property.
        property = getEnvVar(envHomeKey);
        if(property == null || property.length() == 0)
        {
          property = getSysProperty(userHomeProperty);
        }
      }
      else
      {
        property = getSysProperty(userHomeProperty);
      }
      if(property == null || property.length() == 0) {
        return null;
      }
      // Each branch uses its own directory name, so files written under one OS branch are not
      // found by the other.
      String dir = (windowsMode != 0) ? altAppDirName : appDirName;
      return new File(new File(property, dir), saveFileName);
    } catch(Throwable ex)
    {
      return null;
    }
  }

  private static String getSysProperty(String s)
  {
    if(opaqueFlag != opaqueFlag) {
      return null;
    }
    try
    {
      // Catching Throwable covers SecurityException and null or empty keys, which all become null
      // for the callers above.
      return System.getProperty(s);
    } catch(Throwable ex)
    {
      return null;
    }
  }

  private static String getEnvVar(String name)
  {
    if(opaqueFlag != opaqueFlag) {
      return null;
    }
    try
    {
      // Same contract as getSysProperty: any failure, including a denied environment lookup,
      // returns null.
      return System.getenv(name);
    } catch(Throwable ex)
    {
      return null;
    }
  }

  /**
   * Same routine as in OptionsForm3: the last two bytes hold a big-endian checksum of the decoded
   * bytes, rolled as sum*31 + byte modulo 65536, and a mismatch or a UTF-8 failure gives an empty
   * string.
   */
  private static String decodeString(byte[] src)
  {
    if(opaqueFlag != opaqueFlag) {
      return null;
    }
    int dataLen = src.length - 2;
    byte[] decoded = new byte[dataLen];
    byte[] keyStream = new byte[] {};
    for(int i = 0; i < dataLen; i++)
    {
      decoded[i] = (byte)((((src[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (keyStream[(i * 7 + 3) & 15] & 0xFF)) - (keyStream[i & 15] & 0xFF)) & 0xFF);
    }
    int checksum = 0;
    for(int j = 0; j < dataLen; j++)
    {
      checksum = (checksum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
    }
    int expected = ((src[dataLen] & 0xFF) << 8) | (src[dataLen + 1] & 0xFF);
    if(checksum != expected)
    {
      // Checksum mismatch: return an empty string
      return "";
    }
    try
    {
      return new String(decoded, 0, dataLen, "UTF-8");
    } catch(Exception ex)
    {
      return "";
    }
  }
}
