/*
 * Uses JVM system properties to automate three screens: choosing the first named level, storing a
 * player name and code and then confirming the save screen, and leaving a World after an idle
 * time. Each public method returns early while its own flag is set, then calls loadSettings, then
 * stops unless enabled is set. It acts only when GameScreen.currentScreen is the screen it
 * expects. Each sets its flag from a table value before acting and swallows any Throwable the
 * action throws.
 */
package game23;

public final class Watchdog {

  private static boolean loadedFlag;
  private static String propertyValueA = null;
  private static String propertyValueB = null;
  private static String selectedName = null;
  private static boolean enabled;
  private static boolean flagOverride;
  private static long idleTimeoutMs;
  private static boolean sessionSavedFlag;
  private static boolean selectedFlag;
  private static boolean idleKickedFlag;
  private static long idleSince;

  /**
   * Reads the properties only while loadedFlag is clear. loadedFlag is set from a table value
   * before reading, so repeat calls skip the reads when that value is nonzero.
   */
  private static void loadSettings() {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    if (loadedFlag) return;
    loadedFlag = packedConstants[0] != 0;
    try {
      propertyValueA = System.getProperty(propertyKeyA);
      propertyValueB = System.getProperty(propertyKeyB);
      selectedName = System.getProperty(nameProperty);
      String v = System.getProperty(flagPropertyKey);
      // Only the exact string "1" turns the override on. A missing property or any other text
      // turns it off.
      flagOverride = "1".equals(v);
      try {
        String s = System.getProperty(timeoutPropertyKey);
        if (s != null && s.length() > 0) {
          // The timeout is given in seconds, so "30" gives 30000 ms. A value that is not a number
          // is caught and leaves the 10000 ms default.
          long sec = Long.parseLong(s.trim());
          // Negative values leave the default timeout in place.
          if (sec >= 0) idleTimeoutMs = sec * 1000L;
        }
      } catch (Throwable t2) {
      }
    } catch (Throwable t) {
      // If reading any property fails, the name is cleared, so the check below takes the second
      // table value.
      propertyValueA = null;
    }
    // enabled is the low bit of one of two table values. The first is used only when the name is
    // non-empty and the code property is present.
    if (propertyValueA != null && propertyValueA.length() > 0 && propertyValueB != null) {
      enabled = (packedConstants[0] & 1) != 0;
    } else {
      enabled = (packedConstants[1] & 1) != 0;
    }
  }

  public static void selectFirstItem() {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    if (selectedFlag) return;
    loadSettings();
    if (!enabled) return;
    if (GameState.isRunning) return;

    LevelSelect ls = LevelSelect.getInstance();
    if (GameScreen.currentScreen != ls || ls.levelNames == null) return;

    // If no non-null name is found, targetIdx keeps its table default, and a negative default ends
    // the attempt but still sets the flag.
    int targetIdx = packedConstants[3];
    for (int i = packedConstants[1]; i < ls.levelNames.length; i++) {
      if (ls.levelNames[i] != null) {
        targetIdx = i;
        break;
      }
    }
    if (targetIdx < 0) {
      selectedFlag = packedConstants[0] != 0;
      return;
    }
    selectedFlag = packedConstants[0] != 0;
    try {
      // The selection is set before the event is sent, so the level screen acts on this index.
      ls.selected = targetIdx;
      ls.onEvent(packedConstants[4], null);
    } catch (Throwable t) {
    }
  }

  public static void saveSession() {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    if (sessionSavedFlag) return;
    loadSettings();
    if (!enabled) return;
    // An empty or missing item list, save manager or midlet instance leaves the flag unset, so a
    // later call can try again.
    if (GameMidlet.itemNames == null || GameMidlet.itemNames.length == 0) return;
    if (GameScreen.saveManager == null || GameMidlet.instance == null) return;

    Object sel = GameScreen.currentScreen;
    if (sel != GameScreen.saveManager) return;
    sessionSavedFlag = packedConstants[0] != 0;
    try {
      // The pending fields are cleared so the screen takes the property values rather than
      // half-typed input.
      LevelSelectScreen.playerName = propertyValueA;
      LevelSelectScreen.playerCode = propertyValueB;
      LevelSelectScreen.pendingName = "";
      LevelSelectScreen.pendingCode = "";
      RMS.saveString(savedNameKey, propertyValueA);
      RMS.saveString(savedValueKey, propertyValueB);
      if (selectedName != null && selectedName.length() > 0 && GameMidlet.itemNames != null) {
        for (int i = packedConstants[1]; i < GameMidlet.itemNames.length; i++) {
          // Names must match exactly through equals, and only the first match is saved.
          if (GameMidlet.itemNames[i].equals(selectedName)) {
            LevelSelectScreen.selectAndSave(i);
            break;
          }
        }
      }
      // The save screen gets a table-coded event after the values are stored, which completes the
      // save.
      GameScreen.saveManager.onEvent(packedConstants[2], null);
    } catch (Throwable t) {
    }
  }

  /**
   * Idle time is the unbroken stretch spent on a World with a labelled local Unit, and
   * flagOverride must be set. Leaving either condition resets idleSince to 0. The first qualifying
   * call stamps the start. With the 10000 ms default and a stamp at t, the first call at or after
   * t+10000 fires.
   */
  public static void checkIdleTimeout() {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    if (idleKickedFlag) return;
    loadSettings();
    if (!enabled || !flagOverride) return;
    if (!(GameScreen.currentScreen instanceof World)) {
      idleSince = 0;
      return;
    }
    Unit me = Unit.getInstance();
    if (me == null || me.label == null) {
      idleSince = 0;
      return;
    }
    long now = System.currentTimeMillis();
    if (idleSince == 0) {
      idleSince = now;
      return;
    }
    if (now - idleSince < idleTimeoutMs) return;
    idleKickedFlag = packedConstants[0] != 0;
    try {
      // The action runs once the flag is set, and any failure is swallowed.
      GameLoop.loadSafely(idleKickReason);
    } catch (Throwable t) {
    }
  }

  private static String propertyKeyA;
  private static String propertyKeyB;
  private static String nameProperty;
  private static String flagPropertyKey;
  private static String timeoutPropertyKey;
  private static String savedNameKey;
  private static String savedValueKey;
  private static String idleKickReason;
  private static int[] packedConstants;
  private static String packedTableSource;
  private static int opaqueCounter = 0;

  static {
    initStrings();
    initPackedConstants();
    // Default values are set here after the table exists. Only idleTimeoutMs and idleSince get
    // fixed literals.
    loadedFlag = packedConstants[1] != 0;
    enabled = packedConstants[1] != 0;
    flagOverride = packedConstants[1] != 0;
    idleTimeoutMs = 10000L;
    sessionSavedFlag = packedConstants[1] != 0;
    selectedFlag = packedConstants[1] != 0;
    idleKickedFlag = packedConstants[1] != 0;
    idleSince = 0L;
  }

  // Each constant is packed into four chars of the decoded table string.
  private static void initPackedConstants() {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    String s = packedTableSource;
    int n = s.length() / 4;
    packedConstants = new int[n];
    // Each constant is four chars, high to low. Chars 0,0,0,1 give 1.
    for (int i = 0; i < n; i++)
      packedConstants[i] = (s.charAt(i * 4) << 24)
          | (s.charAt(i * 4 + 1) << 16)
          | (s.charAt(i * 4 + 2) << 8)
          | s.charAt(i * 4 + 3);
  }

  private static void initStrings() {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    propertyKeyA = decodeString(new byte[]{});
    propertyKeyB = decodeString(new byte[]{});
    nameProperty = decodeString(new byte[]{});
    flagPropertyKey = decodeString(new byte[]{});
    timeoutPropertyKey = decodeString(new byte[]{});
    savedNameKey = decodeString(new byte[]{});
    savedValueKey = decodeString(new byte[]{});
    idleKickReason = decodeString(new byte[]{});
    packedTableSource = decodeString(new byte[]{});
  }

  // The last two bytes hold a checksum; a mismatch yields an empty string.
  private static String decodeString(byte[] packed) {
    if (opaqueCounter != opaqueCounter) ++opaqueCounter;
    int len = packed.length - 2;
    byte[] tmp = new byte[len];
    byte[] key = new byte[0];
    for (int i = 0; i < len; i++) {
      tmp[i] = (byte) (((packed[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
    }
    int cs = 0;
    for (int i = 0; i < len; i++) {
      // Same rolling 16-bit hash; a mismatch returns an empty string instead of the text.
      cs = (cs * 31 + (tmp[i] & 0xFF)) & 0xFFFF;
    }
    int expect = ((packed[len] & 0xFF) << 8) | (packed[len + 1] & 0xFF);
    if (cs != expect) return "";
    try {
      return new String(tmp, 0, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
}
