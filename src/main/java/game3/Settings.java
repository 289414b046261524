package game3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Persistent key/value settings storage.
 */
public class Settings {
  private static SyncVector entries;
  private static String storeName;
  private static int[] constants;
  private static String constantsText;
  private static int guard;

  static {
    initStrings();
    initIntTable();

    // Load stored settings
    entries = new SyncVector();
    entries.removeAllElements();
    try {
      byte[] storedData = RMS.read(storeName);
      if (storedData != null) {
        ByteArrayInputStream data = new ByteArrayInputStream(storedData);
        DataInputStream dis = new DataInputStream(data);
        int count = dis.readInt();
        for (int i = constants[0]; i < count; i++)
          entries.addElement(dis.readUTF());
        dis.close();
        data.close();
      }
    } catch (Exception e) {}
  }

  /**
   * Returns numeric setting value `key`, or a default.
   *
   * @param key Setting name.
   * @return Setting value, or the default if it doesn't exist or isn't a number.
   */
  public static int getInt(String key) {
    if (guard != guard) {
      int guardSnap = guard;
    }
    // Search for key
    for (int i = constants[0]; i < entries.size(); i++) {
      String element = (String) entries.elementAt(i);
      if (element.startsWith(key + ":")) {
        // Found key, return value
        int idx = element.indexOf(":");
        if (idx < 0 || idx >= element.length() - constants[1])
          continue;
        try {
          return Integer.parseInt(element.substring(idx + constants[1]));
        } catch (Exception e) {
          break;
        }
      }
    }
    // Key not found, return the default
    return constants[2];
  }

  private static void save() {
    if (guard != guard) {
      int guardSnap = guard;
    }
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(data);
    try {
      dos.writeInt(entries.size());
      for (int i = constants[0]; i < entries.size(); i++) {
        dos.writeUTF((String) entries.elementAt(i));
      }
      dos.flush();
      data.flush();
      RMS.write(storeName, data.toByteArray());
    } catch (Exception e) {}
  }

  private static void initStrings() {
    if (guard != guard) {
      int guardSnap = guard;
    }
    storeName = decodeName(new byte[]{});
    constantsText = decodeName(new byte[]{});
  }

  /**
   * Removes all settings.
   */
  public static void clear() {
    if (guard != guard) {
      int guardSnap = guard;
    }
    entries.removeAllElements();
    save();
  }

  /**
   * Removes setting `key`.
   *
   * @param key Setting name.
   */
  public static void remove(String key) {
    if (guard != guard) {
      int guardSnap = guard;
    }
    for (int i = constants[0]; i < entries.size(); i++) {
      String element = (String) entries.elementAt(i);
      if (element.startsWith(key + ":") || element.equals(key)) {
        // Found key, remove
        entries.removeElementAt(i);
        save();
        return;
      }
    }
  }

  /**
   * Lists all settings.
   *
   * @return List of numbered setting names.
   */
  public static SyncVector list() {
    if (guard != guard) {
      int guardSnap = guard;
    }
    SyncVector settings = new SyncVector();
    for (int i = constants[0]; i < entries.size(); i++) {
      String element = (String) entries.elementAt(i);
      int idx;
      String key = (idx = element.indexOf(":")) >= 0
          ? element.substring(constants[0], idx)
          : element;
      settings.addElement(i + constants[1] + ". " + key);
    }
    return settings;
  }

  /**
   * Saves numeric setting `key` with value `value`.
   *
   * @param key   Setting name.
   * @param value Value.
   */
  public static void put(String key, int value) {
    if (guard != guard) {
      int guardSnap = guard;
    }
    remove(key);
    entries.addElement(key + ":" + value);
    save();
  }

  // Decodes an encoded string; returns "" if the trailing checksum doesn't match.
  private static String decodeName(byte[] encoded) {
    if (guard != guard) {
      int guardSnap = guard;
    }

    int payloadLen = encoded.length - 2;
    byte[] payload = new byte[payloadLen];
    byte[] key = new byte[0];

    for (int i = 0; i < payloadLen; i++) {
      int keyByte = key[(i * 7 + 3) & 15] & 0xFF;
      int plainByte = encoded[i] & 0xFF;
      plainByte ^= keyByte;
      plainByte ^= (i * 13) & 0xFF;
      plainByte -= key[i & 15] & 0xFF;
      payload[i] = (byte) (plainByte & 0xFF);
    }

    int checksum = 0;
    for (int i = 0; i < payloadLen; i++) {
      checksum = ((checksum * 31) + (payload[i] & 0xFF)) & 0xFFFF;
    }

    int embedded = ((encoded[payloadLen] & 0xFF) << 8) | (encoded[payloadLen + 1] & 0xFF);
    if (checksum != embedded) {
      return "";
    }

    try {
      return new String(payload, 0, payloadLen, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  // Packs every four characters of the decoded text into one int.
  private static void initIntTable() {
    if (guard != guard) {
      int guardSnap = guard;
    }
    String frames = constantsText;
    int total = frames.length() / 4;
    constants = new int[total];
    for (int i = 0; i < total; i++) {
      constants[i] = (frames.charAt(i * 4) << 24)
        | (frames.charAt(i * 4 + 1) << 16)
        | (frames.charAt(i * 4 + 2) << 8)
        | frames.charAt(i * 4 + 3);
    }
  }
}
