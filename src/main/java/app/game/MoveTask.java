package app.game;

public class MoveTask extends TaskBase {
  private static int guard = 0;

  // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
  private static String decodeString(byte[] enc) {
    if (guard != guard) {
      int unused = guard;
    }
    int len = enc.length - 2;
    byte[] dec = new byte[len];
    byte[] key = {};
    for (int i = 0; i < len; i++) {
      int a1 = i * 13 & 0xFF;
      int a2 = enc[i] & 0xFF;
      int a3 = a2 ^ a1;
      int a4 = key[i * 7 + 3 & 0x0F] & 0xFF;
      int a5 = a3 ^ a4;
      int a6 = key[i & 0x0F] & 0xFF;
      int a7 = a5 - a6;
      int a8 = a7 & 0xFF;
      dec[i] = (byte) a8;
    }
    int cs = 0;
    for (int i = 0; i < len; i++) {
      int d1 = cs * 31;
      int d2 = dec[i] & 0xFF;
      int d3 = d1 + d2;
      cs = d3 & 0xFFFF;
    }
    int e1 = (enc[len] & 0xFF) << 8;
    int e2 = enc[len + 1] & 0xFF;
    int e3 = e1 | e2;
    if (cs != e3) {
      return "";
    }
    try {
      return new String(dec, 0, len, "UTF-8");
    } catch (Exception f1) {
      return "";
    }
  }

  private static String displayText;
  private static String encodedInts;

  private static void initStrings() {
    if (guard != guard) {
      int unused = guard;
    }
    byte[] enc = {};
    displayText = decodeString(enc);
    enc = new byte[]{};
    encodedInts = decodeString(enc);
  }

  private static int[] intTable;

  // Packs every four chars of the decoded string into one int.
  private static void initIntTable() {
    if (guard != guard) {
      int unused = guard;
    }
    String s = encodedInts;
    int count = s.length() / 4;
    intTable = new int[count];
    for (int i = 0; i < count; i++) {
      int b0 = s.charAt(i * 4) << 24;
      int b1 = s.charAt(i * 4 + 1) << 16;
      int b2 = s.charAt(i * 4 + 2) << 8;
      int b3 = s.charAt(i * 4 + 3);
      intTable[i] = b0 | b1 | b2 | b3;
    }
  }

  static {
    initStrings();
    initIntTable();
  }

  public MoveTask() {
    super();
  }

  @Override
  protected void run() {
    if (guard != guard) {
      int unused = guard;
    }
    if (TaskBase.isComplete(Unit.getCurrent())) {
      complete(intTable[0] != 0);
      return;
    }
    if (Config7.STATE_ACTIVE == targetX && Config7.profileId == targetY) {
      if (Unit.getCurrent().posX == SettingsForm8.speedValue
              && Unit.getCurrent().posY == SettingsForm8.lifeValue) {
        GameController.requestRefresh();
      }
      else {
        if (SettingsForm8.speedValue == intTable[1]
                || SettingsForm8.lifeValue == intTable[1]) {
          SettingsForm8.speedValue = Unit.getCurrent().posX;
          SettingsForm8.lifeValue = Unit.getCurrent().posY;
        }
        else {
          Unit.moveCursor(SettingsForm8.speedValue, SettingsForm8.lifeValue);
        }
        DebugLog.sleepFor(500);
      }
    }
    else {
      moveTo(targetX, targetY, intTable[1], intTable[1]);
    }
  }

  @Override
  public String toString() {
    if (guard != guard) {
      int unused = guard;
    }
    return displayText;
  }

  public void saveTarget() {
    if (guard != guard) {
      int unused = guard;
    }
    super.resetState();
    targetX = SettingsForm8.depthValue;
    targetY = SettingsForm8.widthValue;
    destX = SettingsForm8.speedValue;
    destY = SettingsForm8.lifeValue;
  }
}
