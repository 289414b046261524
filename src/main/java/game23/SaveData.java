/*
 * Keeps a saved game position (an index, an int array and a finished flag) in static fields,
 * persists it to the RMS store as one binary record plus a separate flag record, and reads it back
 * with load(). The static initializer sets defaults from a table of ints unpacked from a decoded
 * string. start() checks the loaded state, then installs a prepared WorkerTask as
 * GameLoop.connection. The stored-value getters and setter use this class's own fields only while
 * isHandlerActive() holds; otherwise they read or write the matching GameLoop fields.
 */
package game23;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class SaveData {

  private static boolean active;
  private static boolean useStored;
  private static int[] storedValues;
  private static int storedValue;
  private static String flagKey;
  private static String saveKey;
  private static String notLoadedMessage;
  private static String badIndexMessage;
  private static String resetMessage;
  public static int currentIndex;
  public static int[] values;
  public static boolean finished;
  private static boolean loaded;
  private static String constantsData;
  private static int[] constants;
  private static boolean enabled;

  static {
    // initStrings must run first because initConstants unpacks constantsData, and every later line
    // indexes constants.
    initStrings();
    initConstants();
    currentIndex = constants[2];
    values = new int[constants[0]];
    values[constants[1]] = constants[2];
    loaded = constants[0] != 0;
    // Reads the separate flag record, so finished reflects the last save even before load() runs.
    finished = readFlag();
    enabled = constants[1] != 0;
    active = constants[1] != 0;
    useStored = constants[1] != 0;
    storedValues = new int[constants[0]];
    storedValues[constants[1]] = constants[2];
    storedValue = constants[1];
  }

  public static void load() {
    // With no record, every field keeps its static-initializer value.
    byte[] record = RMS.read(saveKey);
    if (record == null) {
      return;
    }
    try {
      ByteArrayInputStream input = new ByteArrayInputStream(record);
      DataInputStream stream = new DataInputStream(input);
      // Layout matches save(): index, array length, that many ints, then the boolean.
      currentIndex = stream.readInt();
      int size = stream.readInt();
      // An out-of-range size returns before values is replaced, but currentIndex has already been
      // overwritten.
      if (size < 0 || size > constants[3]) {
        return;
      }
      values = new int[size];
      for (int i = constants[1]; i < size; i++) {
        values[i] = stream.readInt();
      }
      finished = stream.readBoolean();
      loaded = constants[0] != 0;
      stream.close();
      input.close();
    } catch (Exception e) {
    }
  }

  public static boolean isActive() {
    // Only when the handler check and active both hold is the result constants[0] != 0; otherwise
    // it comes from Unit.flagPi.
    if (isHandlerActive() && active) {
      return constants[0] != 0;
    }
    return Unit.flagPi;
  }

  public static void start() {
    if (!loaded) {
      GameLoop.log(notLoadedMessage);
      return;
    }
    // An index equal to constants[2] is accepted without the map bounds check.
    if (currentIndex != constants[2] && !isValidIndex(currentIndex)) {
      GameLoop.log(badIndexMessage);
      return;
    }
    // The pending cleanup flag is cleared and logged before the new task replaces the connection.
    if (GameLoop.cleanupTriggered) {
      GameLoop.cleanupTriggered = constants[1] != 0;
      GameLoop.log(resetMessage);
    }
    // prepare() runs before the task is published to GameLoop.connection.
    WorkerTask task = new WorkerTask();
    task.prepare();
    GameLoop.connection = task;
  }

  public static boolean isValidIndex(int index) {
    // A null Map.entries makes every index invalid.
    if (Map.entries == null || index < 0 || index >= Map.entries.length) {
      return constants[1] != 0;
    }
    return constants[0] != 0;
  }

  /**
   * Restores the same switch and stored-value defaults the static initializer sets.
   */
  public static void reset() {
    enabled = constants[1] != 0;
    active = constants[1] != 0;
    useStored = constants[1] != 0;
    storedValues = new int[constants[0]];
    storedValues[constants[1]] = constants[2];
    storedValue = constants[1];
  }

  public static int getStoredValue() {
    if (isHandlerActive() && useStored) {
      return storedValue;
    }
    return GameLoop.depthFactor;
  }

  public static int[] getStoredValues() {
    if (isHandlerActive() && useStored) {
      return storedValues;
    }
    return GameLoop.valueTable;
  }

  public static boolean isFinished() {
    if (isHandlerActive() && useStored) {
      return constants[0] != 0;
    }
    return GameLoop.bigFont;
  }

  public static void restore() {
    // storedValues becomes the same array object as values, so later writes to either are seen
    // through both.
    if (values != null && values.length > constants[0]) {
      enabled = constants[0] != 0;
      active = constants[0] != 0;
      useStored = constants[0] != 0;
      storedValues = values;
      storedValue = constants[1];
      return;
    }
    reset();
  }

  public static boolean store(int index, int[] data, boolean flag) {
    // An invalid index returns before any field changes or anything is written.
    if (index != constants[2] && !isValidIndex(index)) {
      return constants[1] != 0;
    }
    if (data == null || data.length == 0) {
      // Null or empty input becomes the default array also used by the initializer and
      // parseValues.
      data = new int[constants[0]];
      data[constants[1]] = constants[2];
    }
    currentIndex = index;
    values = data;
    finished = flag;
    loaded = constants[0] != 0;
    // save() catches its own exceptions, so the return value does not reflect whether the write
    // succeeded.
    save();
    return constants[0] != 0;
  }

  public static void setStoredValue(int value) {
    if (isHandlerActive() && useStored) {
      storedValue = value;
      return;
    }
    GameLoop.depthFactor = value;
  }

  /**
   * Null or blank text yields the default array; otherwise each piece from GameLoop.splitOn is
   * trimmed and parsed, and Integer.parseInt throws NumberFormatException on a non-numeric piece,
   * which is not caught here.
   */
  public static int[] parseValues(String text) {
    if (text == null) {
      int[] defaults = new int[constants[0]];
      defaults[constants[1]] = constants[2];
      return defaults;
    }
    String trimmed = text.trim();
    if (trimmed.length() == 0) {
      int[] defaults = new int[constants[0]];
      defaults[constants[1]] = constants[2];
      return defaults;
    }
    String[] parts = GameLoop.splitOn(trimmed, ",");
    int[] numbers = new int[parts.length];
    for (int i = constants[1]; i < parts.length; i++) {
      numbers[i] = Integer.parseInt(parts[i].trim());
    }
    return numbers;
  }

  private static void save() {
    try {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      DataOutputStream stream = new DataOutputStream(output);
      stream.writeInt(currentIndex);
      stream.writeInt(values.length);
      for (int i = constants[1]; i < values.length; i++) {
        stream.writeInt(values[i]);
      }
      stream.writeBoolean(finished);
      stream.flush();
      RMS.write(saveKey, output.toByteArray());
      // readFlag compares the first byte of this record with constants[0], so which of the two
      // values is written decides the flag on the next start.
      RMS.writeValue(flagKey, finished ? constants[0] : constants[2]);
      stream.close();
      output.close();
    } catch (Exception e) {
    }
  }

  private static boolean readFlag() {
    byte[] record = RMS.read(flagKey);
    // A missing flag record yields constants[0] != 0.
    if (record == null) {
      return constants[0] != 0;
    }
    if (record[constants[1]] == constants[0]) {
      return constants[0] != 0;
    }
    return constants[1] != 0;
  }

  private static boolean isHandlerActive() {
    // start() installs a WorkerTask, so this holds only while some other code has set an
    // ActionTask as the connection.
    if (enabled && GameLoop.connection instanceof ActionTask) {
      return constants[0] != 0;
    }
    return constants[1] != 0;
  }

  // Packs every four characters of constantsData into one int.
  private static void initConstants() {
    String data = constantsData;
    // Characters beyond the last full group of four are ignored; for example, chars 0, 0, 1, 2
    // give (1 << 8) | 2 = 258.
    int count = data.length() / 4;
    constants = new int[count];
    for (int i = 0; i < count; i++) {
      constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16)
          | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
    }
  }

  private static void initStrings() {
    flagKey = unscramble(new byte[] {});
    saveKey = unscramble(new byte[] {});
    notLoadedMessage = unscramble(new byte[] {});
    badIndexMessage = unscramble(new byte[] {});
    resetMessage = unscramble(new byte[] {});
    constantsData = unscramble(new byte[] {104, -58, -8, -18, 115, -86, -100, -114, -99, -73, 85, -36, -46, -70, 0, 97, -72, 22, 8, 125, 29, -79});
  }

  // Decodes the payload and checks it against the trailing 16-bit checksum.
  private static String unscramble(byte[] data) {
    // The last two bytes hold the checksum; the rest is payload.
    int len = data.length - 2;
    byte[] decoded = new byte[len];
    byte[] key = new byte[] {};
    for (int i = 0; i < len; i++) {
      decoded[i] = (byte) ((data[i] & 255 ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255))
          - (key[i & 15] & 255) & 255);
    }
    int checksum = 0;
    for (int i = 0; i < len; i++) {
      // Rolling hash kept to 16 bits, for example payload bytes 1 and 2 give 1 * 31 + 2 = 33,
      // compared with the trailing two bytes read big-endian.
      checksum = checksum * 31 + (decoded[i] & 255) & 65535;
    }
    if (checksum != (((data[len] & 255) << 8) | (data[len + 1] & 255))) {
      return "";
    }
    try {
      // A checksum mismatch or a decoding exception both yield an empty string.
      return new String(decoded, 0, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
