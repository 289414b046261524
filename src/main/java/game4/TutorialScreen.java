package game4;

public class TutorialScreen extends BotTask {
  private static int opaqueGuard;
  private static String displayText;
  private static String failureMessage;
  private static int[] actionCodes;
  private static String intTableSource;

  public TutorialScreen() {
  }

  @Override
  public String toString() {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }
    return displayText;
  }

  @Override
  protected void tick() {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }
    if (Unit.getInstance().health <= 0) {
      this.complete(actionCodes[0] != 0);
    } else {
      if (Unit.getInstance().findSlotOfType(actionCodes[1]) == actionCodes[2]) {
        if (Unit.getInstance().findSlotOfType(actionCodes[3]) == actionCodes[2]) {
          World.placeUnit(actionCodes[4], actionCodes[5], actionCodes[5]);
          NetworkClient.getInstance().sendTwoBytes(actionCodes[4], actionCodes[5], actionCodes[5]);
          SessionManager.sleepQuietly(1000L);
        } else {
          Unit.tryScrollTo(World.getUnit(actionCodes[4]).posX, World.getUnit(actionCodes[4]).posY + actionCodes[6]);
          SessionManager.sleepQuietly(500L);
          NetworkClient.getInstance().sendStringMessageC(Unit.findUnitById(actionCodes[3]).ownerName);
          SessionManager.sleepQuietly(2500L);
        }
      } else {
        GameController.logMessage(failureMessage);
        GameController.currentScreen = null;
      }

    }
  }

  public final void resume() {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }
    super.reset();
  }

  // Decodes an encoded string; the last two bytes hold a checksum, "" is returned on mismatch.
  private static String decodeString(final byte[] encoded) {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }
    final int length = encoded.length - 2;
    final byte[] decoded = new byte[length];
    final byte[] key = new byte[] {};

    for (int i = 0; i < length; ++i) {
      decoded[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
    }

    int checksum = 0;

    for (int j = 0; j < length; ++j) {
      checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
    }

    if (checksum != ((encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF)) {
      return "";
    } else {
      try {
        return new String(decoded, 0, length, "UTF-8");
      } catch (Exception ex) {
        return "";
      }
    }
  }

  private static void initStrings() {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }
    failureMessage = decodeString(new byte[] {});
    displayText = decodeString(new byte[] {});
    intTableSource = decodeString(new byte[] {});
  }

  // Packs every four chars of the source string into one int.
  private static void initActionCodes() {
    if (opaqueGuard != opaqueGuard) {
      int guard = opaqueGuard;
    }
    final String source;
    final int length;
    actionCodes = new int[(length = (source = intTableSource).length()) >> 2];

    for (int i = 0; i < actionCodes.length; ++i) {
      final String s;
      actionCodes[i] = ((s = source).charAt(i << 2) << 24)
              | s.charAt((i << 2) + 1) << 16
              | s.charAt((i << 2) + 2) << 8
              | s.charAt((i << 2) + 3);
    }

  }

  static {
    initStrings();
    initActionCodes();
  }
}
