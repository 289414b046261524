/*
 * Draws a three-button menu bar and turns soft-key and select key codes into flags that update
 * then reads to fire the matching button's action. onKey only records a press: it stores one
 * boolean into both GameCanvas.inputBlocked and GameCanvas.keyDown at the index assigned to that
 * key. update checks the buttons in the order first, second, third. For each button that is
 * chosen, it resets the shared key, pointer and selection state and calls fireAction. It ends by
 * resetting key states and input blocks. The static block must run initStrings before initNumbers,
 * because numbers is built from stringData.
 */
package game11;

public abstract class Actor3 {
  /**
   * These three buttons are handed to MenuRenderer.drawMenuItems in the order second, first,
   * third, and update skips any that is null.
   */
  Button first;
  Button second;
  Button third;
  /**
   * Decoded text whose characters are packed into numbers; only initNumbers reads it.
   */
  private static String stringData;
  /**
   * Table of ints used by every method here for key slots, flag values, the clip origin and the
   * selection state.
   */
  private static int[] numbers;

  static {
    initStrings();
    initNumbers();
  }

  private static void initStrings() {
    byte[] data = new byte[0];
    stringData = decodeBytes(data);
  }

  // Packs every four chars of the decoded string into one int.
  private static void initNumbers() {
    String data = stringData;
    // Characters past the last multiple of four are dropped: a 10-char string gives count 2, and
    // its last two chars are ignored.
    int count = data.length() / 4;
    numbers = new int[count];
    int i = 0;
    while (i < count) {
      // Each char fills one byte slot, high byte first, so the chars "ABCD" give 0x41424344; a
      // char above 255 would spill into the neighbouring slot.
      numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16
          | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      i++;
    }
  }

  // Decodes an embedded string; the last two bytes hold a 16-bit checksum.
  private static String decodeBytes(byte[] data) {
    int length = data.length - 2;
    byte[] result = new byte[length];
    byte[] mask = new byte[0];
    int i = 0;
    while (i < length) {
      int value = data[i] & 0xff;
      // At index 2 the byte is xored with 26 and with mask entry (2*7+3)&15 = 1, then mask entry 2
      // is subtracted, and the result is cut to 8 bits.
      value ^= (i * 13) & 0xff;
      value ^= mask[(i * 7 + 3) & 15] & 0xff;
      value -= mask[i & 15] & 0xff;
      result[i] = (byte) (value & 0xff);
      i++;
    }
    int checksum = 0;
    i = 0;
    while (i < length) {
      // Rolling base-31 hash kept to 16 bits after every step; result bytes 1, 2 give 1 and then
      // 33.
      checksum = checksum * 31 + (result[i] & 0xff);
      checksum &= 65535;
      i++;
    }
    // The stored checksum is read big-endian from the two trailing bytes.
    int expected = ((data[length] & 0xff) << 8) | (data[length + 1] & 0xff);
    if (checksum != expected) {
      return "";
    }
    try {
      // A decoding failure returns an empty string as well, just like a checksum mismatch.
      return new String(result, 0, length, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  public void draw(ScaledGraphics g) {
    // Undoes any current translation so that the clip and the menu are drawn in screen
    // coordinates.
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    g.setClip(numbers[0], numbers[0], GameCanvas.screenWidth, GameCanvas.screenHeight);
    MenuRenderer.drawSeparatorLine(g);
    MenuRenderer.drawMenuItems(g, second, first, third);
  }

  public void onKey(int keyCode) {
    switch (keyCode) {
      // Key codes come in pairs that share one slot: -6/-21, -39/-2, -22/-7, -38/-1 and -5/10.
      case -6:
      case -21:
        GameCanvas.inputBlocked[numbers[5]] = numbers[2] != 0;
        GameCanvas.keyDown[numbers[5]] = numbers[2] != 0;
        return;
      case -39:
      case -2:
        GameCanvas.inputBlocked[numbers[1]] = numbers[2] != 0;
        GameCanvas.keyDown[numbers[1]] = numbers[2] != 0;
        return;
      case -22:
      case -7:
        GameCanvas.inputBlocked[numbers[4]] = numbers[2] != 0;
        GameCanvas.keyDown[numbers[4]] = numbers[2] != 0;
        return;
      case -38:
      case -1:
        GameCanvas.inputBlocked[numbers[3]] = numbers[2] != 0;
        GameCanvas.keyDown[numbers[3]] = numbers[2] != 0;
        return;
      case -5:
      case 10:
        GameCanvas.inputBlocked[numbers[6]] = numbers[2] != 0;
        GameCanvas.keyDown[numbers[6]] = numbers[2] != 0;
      // The select pair falls through into default, which only returns.
      default:
        return;
    }
  }

  public void update() {
    if (first != null
        && (GameCanvas.keyDown[numbers[6]] || GameScreen.canSelect(first))) {
      // The key, moved and pointer flags are reset before fireAction, so the action runs with that
      // reset state.
      GameCanvas.keyDown[numbers[6]] = numbers[0] != 0;
      GameCanvas.moved = numbers[0] != 0;
      // selectState is set both before and after fireAction, so any value the action leaves in it
      // is overwritten.
      GameScreen.selectState = numbers[7];
      GameCanvas.pointerHeld = numbers[0] != 0;
      if (first != null) {
        first.fireAction();
      }
      GameScreen.selectState = numbers[7];
    }
    if (second != null
        && (GameCanvas.keyDown[numbers[5]] || GameScreen.canSelect(second))) {
      GameCanvas.keyDown[numbers[5]] = numbers[0] != 0;
      GameCanvas.moved = numbers[0] != 0;
      GameScreen.selectState = numbers[7];
      GameCanvas.pointerHeld = numbers[0] != 0;
      if (second != null) {
        second.fireAction();
      }
      GameScreen.selectState = numbers[7];
    }
    if (third != null
        && (GameCanvas.keyDown[numbers[4]] || GameScreen.canSelect(third))) {
      GameCanvas.keyDown[numbers[4]] = numbers[0] != 0;
      GameCanvas.moved = numbers[0] != 0;
      GameCanvas.pointerHeld = numbers[0] != 0;
      GameScreen.selectState = numbers[7];
      if (third != null) {
        third.fireAction();
      }
      GameScreen.selectState = numbers[7];
    }
    // Runs once per update, after all three buttons have been checked.
    GameCanvas.clearKeyStates();
    GameCanvas.resetInputBlocks();
  }
}
