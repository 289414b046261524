/*
 * Draws a bottom bar of three soft-key buttons for the current screen and turns key presses or
 * touches into button actions. On a World screen it also draws three outlined info lines. The
 * static block fills the string fields and numberTable first, then derives the shared layout
 * statics from the table, so every later table read depends on that order. render picks which
 * three buttons to draw. canSelect maps a touch to one of three bottom rectangles and records the
 * slot in selectState. checkKeys combines key flags with canSelect and fires at most one button
 * per slot per call.
 */
package game11;

import java.util.Random;

public class GameScreen {
  /**
   * Source text for numberTable; only initNumbers reads it.
   */
  private static String encodedTextA;
  /**
   * B, C and D are the prefixes of the first, second and third World info lines in render.
   */
  private static String encodedTextB;
  private static String encodedTextC;
  private static String encodedTextD;

  private static int opaqueFlag;
  
  /**
   * Filled by initNumbers; every layout offset, slot tag and constant boolean result in this class
   * comes from it, and indices up to 14 are read, so it needs at least 15 entries.
   */
  private static int[] numberTable;

  /**
   * These are per-instance soft keys, but render, canSelect and checkKeys also read the items of
   * GameCanvas.currentScreen, cast to GameScreen.
   */
  public Button leftItem;
  public Button rightItem;
  public Button centerItem;

  static {
    // initStrings must run before initNumbers, which unpacks encodedTextA, and the assignments
    // below index the finished table.
    initStrings();
    initNumbers();

    new Random();
    margin = numberTable[4];
    baseX = BitmapFont.menuFont.getLineHeight() + numberTable[12];
    // Reading ScaledGraphics.scale runs that class's static initializer if it has not run yet, so
    // itemWidth is a table value times the draw scale.
    itemWidth = numberTable[13] * ScaledGraphics.scale;
    // Only a starting value; adjustItemHeight replaces it depending on touch support.
    itemHeight = numberTable[14];
    selectState = numberTable[5];
  }

  public void render(ScaledGraphics g) {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    // Undoes the current translation through the scale-aware wrapper so drawing starts from the
    // screen origin.
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    // The clip spans the full screen width, with its height extended by numberTable[0].
    g.setClip(numberTable[4], numberTable[4], GameCanvas.screenWidth, GameCanvas.screenHeight + numberTable[0]);
    MenuRenderer.drawSeparatorLine(g);
    // A dialog's content shows only its body in the middle argument. Otherwise an active overlay
    // shows its three buttons. Otherwise this screen shows its own items, but only with no active
    // dialog and listMenu.soundOff false, passing centerItem, rightItem and leftItem where the
    // overlay passes first, second and third.
    if (Dialog.content != null) {
      MenuRenderer.drawMenuItems(g, null, Dialog.content.body, null);
    } else if (Overlay.get().active) {
      MenuRenderer.drawMenuItems(g, Overlay.get().first, Overlay.get().second, Overlay.get().third);
    } else if (GameCanvas.activeDialog == null && !GameCanvas.listMenu.soundOff) {
      MenuRenderer.drawMenuItems(g, centerItem, rightItem, leftItem);
    }
    // All three lines share x = infoX + numberTable[3] and sit at infoY plus entries 3, 10 and 11.
    // Each is a decoded prefix followed by a live value, and the last shows progress and
    // progressMax joined by a slash.
    if (GameCanvas.currentScreen instanceof World) {
      BitmapFont.fontMono.drawStringOutlined(g, new StringBuilder(encodedTextB).append(Config7.infoValue).toString(),
          Config7.infoX + numberTable[3], Config7.infoY + numberTable[3], numberTable[4],
          BitmapFont.outlineFont);
      BitmapFont.fontMono.drawStringOutlined(g, new StringBuilder(encodedTextC).append(Config7.profileId).toString(),
          Config7.infoX + numberTable[3], Config7.infoY + numberTable[10], numberTable[4],
          BitmapFont.outlineFont);
      BitmapFont.fontMono.drawStringOutlined(
          g,
          new StringBuilder(encodedTextD).append(Player.getCurrent().progress).append("/")
              .append(Player.getCurrent().progressMax).toString(), Config7.infoX + numberTable[3],
          Config7.infoY + numberTable[11], numberTable[4], BitmapFont.outlineFont);
    }
  }

  /**
   * The static block above assigns these before they appear textually; they carry no initializer,
   * so those values stand.
   */
  public static int margin;
  public static int baseX;
  public static int itemWidth;
  public static int itemHeight;
  public static int selectState;

  // True when the button is activated by touch on its position or on its soft-key area
  public static boolean canSelect(Button b) {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    // A null button gets the same result as a press that matches no slot.
    if (b == null) {
      return numberTable[4] != 0;
    } else if (b.x != 0 && b.y != 0) {
      return b.containsPointer();
    } else {
      // Each rectangle below is itemWidth wide, starts itemHeight + numberTable[3] above the
      // screen bottom and is itemHeight + numberTable[8] tall. A hit writes that slot's tag to
      // selectState even when b is another button, but only a matching b with moved and
      // pointerHeld both set returns early.
      if (GameCanvas.activeDialog != null) {
        if (GameCanvas.activeDialog.first != null
            && GameCanvas.isPointerInRect(
                (GameCanvas.screenWidth - itemWidth) >> numberTable[0],
                GameCanvas.screenHeight - itemHeight - numberTable[3], itemWidth,
                itemHeight + numberTable[8])) {
          selectState = numberTable[0];
          if (b == GameCanvas.activeDialog.first && GameCanvas.moved
              && GameCanvas.pointerHeld) {
            return numberTable[0] != 0;
          }
        }

        if (GameCanvas.activeDialog.second != null
            && GameCanvas.isPointerInRect(
                numberTable[4], GameCanvas.screenHeight - itemHeight - numberTable[3],
                itemWidth, itemHeight + numberTable[8])) {
          selectState = numberTable[4];
          if (b == GameCanvas.activeDialog.second && GameCanvas.moved
              && GameCanvas.pointerHeld) {
            return numberTable[0] != 0;
          }
        }

        // activeDialog must be a Widget at run time or this cast throws ClassCastException. This
        // rectangle ends flush with the right edge because x + itemWidth = screenWidth, and it
        // also accepts the overlay's third button.
        if (((Widget) GameCanvas.activeDialog).button != null
            && GameCanvas.isPointerInRect(
                GameCanvas.screenWidth - itemWidth,
                GameCanvas.screenHeight - itemHeight - numberTable[3], itemWidth,
                itemHeight + numberTable[8])) {
          selectState = numberTable[9];
          if ((b == ((Widget) GameCanvas.activeDialog).button
                  || b == Overlay.get().third) && GameCanvas.moved
              && GameCanvas.pointerHeld) {
            return numberTable[0] != 0;
          }
        }
      } else {
        // With no dialog, selectState is written only when b is that slot's button. centerItem
        // owns the rectangle at x numberTable[4], leftItem the right-edge one, and rightItem the
        // one at (screenWidth - itemWidth) >> numberTable[0].
        if (b == GameCanvas.currentScreen.centerItem
            && GameCanvas.isPointerInRect(numberTable[4],
                GameCanvas.screenHeight - itemHeight - numberTable[3], itemWidth,
                itemHeight + numberTable[8])) {
          selectState = numberTable[4];
          if (GameCanvas.moved && GameCanvas.pointerHeld) {
            return numberTable[0] != 0;
          }
        }

        if (b == ((GameScreen) GameCanvas.currentScreen).leftItem
            && GameCanvas.isPointerInRect(
                GameCanvas.screenWidth - itemWidth,
                GameCanvas.screenHeight - itemHeight - numberTable[3], itemWidth,
                itemHeight + numberTable[8])) {
          selectState = numberTable[9];
          if (GameCanvas.moved && GameCanvas.pointerHeld) {
            return numberTable[0] != 0;
          }
        }

        // While Dialog.content is set this test passes for any b, so any soft key touched in this
        // rectangle counts.
        if ((b == ((GameScreen) GameCanvas.currentScreen).rightItem
                || Dialog.content != null)
            && GameCanvas.isPointerInRect(
                (GameCanvas.screenWidth - itemWidth) >> numberTable[0],
                GameCanvas.screenHeight - itemHeight - numberTable[3], itemWidth,
                itemHeight + numberTable[8])) {
          selectState = numberTable[0];
          if (GameCanvas.moved && GameCanvas.pointerHeld) {
            return numberTable[0] != 0;
          }
        }
      }

      return numberTable[4] != 0;
    }
  }

  public void enter() {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    // Drops pending key and input-block state before the switch.
    GameCanvas.clearKeyStates();
    GameCanvas.resetInputBlocks();

    // The outgoing screen is released before the field is overwritten; if this screen is already
    // current, it releases itself.
    if (GameCanvas.currentScreen != null) {
      GameCanvas.currentScreen.release();
    }

    GameCanvas.currentScreen = this;
    Screens.mainScreen.setFullScreenMode(numberTable[0] != 0);
  }

  public void checkKeys() {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    // In the first slot, key index numberTable[3] or a touch on the current screen's rightItem
    // fires the dialog body, else the overlay's second button, else this instance's rightItem. The
    // key flag, selectState and pointerHeld are rewritten before firing, so later checks in this
    // call see the new pointerHeld.
    if (GameCanvas.keyDown[numberTable[3]]
        || canSelect(((GameScreen) GameCanvas.currentScreen).rightItem)) {
      GameCanvas.keyDown[numberTable[3]] = numberTable[4] != 0;
      selectState = numberTable[5];
      GameCanvas.pointerHeld = numberTable[4] != 0;
      if (Dialog.content != null) {
        if (Dialog.content.body != null) {
          Dialog.content.body.fireAction();
        }
      } else if (Overlay.get().active) {
        if (Overlay.get().second != null) {
          Overlay.get().second.fireAction();
        }
      } else if (rightItem != null) {
        rightItem.fireAction();
      }
    }

    // The second slot has no dialog case; it fires the overlay's first button or else centerItem.
    if (GameCanvas.keyDown[numberTable[6]]
        || canSelect(GameCanvas.currentScreen.centerItem)) {
      GameCanvas.keyDown[numberTable[6]] = numberTable[4] != 0;
      selectState = numberTable[5];
      GameCanvas.pointerHeld = numberTable[4] != 0;
      if (Overlay.get().active) {
        if (Overlay.get().first != null) {
          Overlay.get().first.fireAction();
        }
      } else if (centerItem != null) {
        centerItem.fireAction();
      }
    }

    // The third slot fires the overlay's third button or else leftItem.
    if (GameCanvas.keyDown[numberTable[7]]
        || canSelect(((GameScreen) GameCanvas.currentScreen).leftItem)) {
      GameCanvas.keyDown[numberTable[7]] = numberTable[4] != 0;
      selectState = numberTable[5];
      GameCanvas.pointerHeld = numberTable[4] != 0;
      if (Overlay.get().active) {
        if (Overlay.get().third != null) {
          Overlay.get().third.fireAction();
        }
      } else if (leftItem != null) {
        leftItem.fireAction();
      }
    }
  }

  /**
   * handleInput, reset and release do no work in this class; enter calls release on the screen it
   * replaces.
   */
  public void handleInput(int key) {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
  }

  public void reset() {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
  }

  public void release() {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
  }

  /**
   * Overwrites the itemHeight from the static block, which resizes every touch rectangle in
   * canSelect; call it once touchEnabled is known.
   */
  public static void adjustItemHeight() {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    if (GameCanvas.touchEnabled) {
      itemHeight = numberTable[1];
    } else {
      itemHeight = numberTable[2];
    }
  }

  /**
   * Each field decodes on its own, and a failed checksum gives that field an empty string.
   */
  private static void initStrings() {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    encodedTextB = decodeText(new byte[] {});
    encodedTextC = decodeText(new byte[] {});
    encodedTextD = decodeText(new byte[] {});
    encodedTextA = decodeText(new byte[] {});
  }

  // Unpacks four chars of the decoded text into each int of the number table
  private static void initNumbers() {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    // Packing is big-endian, so the first char of each group lands in the top byte. Integer
    // division drops a trailing group shorter than four chars; for example, ten chars give two
    // ints.
    String s = encodedTextA;
    int count = s.length() / 4;
    numberTable = new int[count];
    for (int k = 0; k < count; k++) {
      numberTable[k] = s.charAt(k * 4) << 24
          | s.charAt(k * 4 + 1) << 16
          | s.charAt(k * 4 + 2) << 8
          | s.charAt(k * 4 + 3);
    }
  }

  // Decodes the payload with the key and checks the trailing two-byte checksum
  private static String decodeText(byte[] data) {
    if (opaqueFlag != opaqueFlag) {
      int dummy = opaqueFlag;
    }
    // The last two bytes hold the stored checksum and are left out of the payload.
    int len = data.length - 2;
    byte[] buf = new byte[len];
    byte[] key = new byte[] {};
    // Each byte k is XORed with the low byte of k*13 and with key[(k*7+3) & 15], then key[k & 15]
    // is subtracted modulo 256. For example, k = 2 reads key[1] for the XOR and key[2] for the
    // subtraction.
    for (int k = 0; k < len; k++) {
      buf[k] = (byte) ((data[k] & 0xff
              ^ k * 13 & 0xff
              ^ key[k * 7 + 3 & 0xf] & 0xff)
          - (key[k & 0xf] & 0xff) & 0xff);
    }

    int sum = 0;
    for (int m = 0; m < len; m++) {
      // A rolling hash kept to 16 bits: bytes 1 then 2 give 1, then 1*31+2 = 33.
      sum = sum * 31 + (buf[m] & 0xff) & 65535;
    }

    // The stored checksum is big-endian, high byte first.
    int checksum = (data[len] & 0xff) << 8 | data[len + 1] & 0xff;
    if (sum != checksum) {
      return "";
    } else {
      // The catch covers the checked UnsupportedEncodingException that naming a charset can raise.
      try {
        return new String(buf, 0, len, "UTF-8");
      } catch (Exception e) {
        return "";
      }
    }
  }

}
