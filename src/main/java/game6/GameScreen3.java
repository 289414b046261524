/*
 * Draws a bottom bar of three item slots and, on one screen type, three outlined text labels, and
 * turns pointer presses in the slot regions or set entries of GameView.seenFlags into actions on
 * the slot items. Static setup decodes three label prefixes and a packed int table, then derives
 * the cell sizes, originX and the starting selectionMode from that table; every method indexes the
 * table, so that setup must finish first. render picks the items to show by priority: popup, then
 * overlay, then this screen's own three targets. updateSelection asks canAttack about each slot;
 * canAttack records the touched region in the shared static selectionMode, and updateSelection
 * then fires the chosen item's action.
 */
package game6;

import java.util.Random;

public class GameScreen3 {
  /**
   * Decoded text that initIntTable unpacks into constTable; initStrings sets it, so initStrings
   * must run before initIntTable.
   */
  private static String constTableData;
  private static int opaqueFlag;

  /**
   * The three slot items render draws when no popup, overlay or dialog is showing; updateSelection
   * fires them through the seenFlags entries at constTable[3], [6] and [7] or a pointer hit.
   */
  public MenuItem2 firstTarget;
  public MenuItem2 secondTarget;
  public MenuItem2 thirdTarget;
  /**
   * Hit-box height for the slot regions; set here and reset by refreshCellHeight. Unlike cellWidth
   * it is not multiplied by ScaledGraphics.scale.
   */
  public static int cellHeight;
  public static int originX;
  public static int cellWidth;
  public static int zeroValue;
  public static int selectionMode;
  private static int[] constTable;
  private static String labelPrefixA;
  private static String labelPrefixB;
  private static String labelPrefixC;

  static {
    // initIntTable reads constTableData, which initStrings fills, so swapping these two calls
    // would leave the table unbuilt.
    initStrings();
    initIntTable();

    new Random();

    GameScreen3.zeroValue = GameScreen3.constTable[4];

    // Font line height plus a fixed offset from the table.
    originX = 0
      + BitmapFont.fontSymbols.getLineHeight()
      + GameScreen3.constTable[12];

    // Reading ScaledGraphics.scale starts ScaledGraphics' own static setup if it has not run yet.
    cellWidth = GameScreen3.constTable[13] * ScaledGraphics.scale;
    cellHeight = GameScreen3.constTable[14];
    selectionMode = GameScreen3.constTable[5];
  }

  public GameScreen3() {}

  /**
   * Draws in absolute screen coordinates: it cancels the current translation, clips to the screen,
   * draws the bar and slots, then adds the labels.
   */
  public void render(ScaledGraphics g) {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }

    // getOriginX divides the device translation by scale and translate multiplies it back, so a
    // translation that is not a multiple of scale leaves its remainder in place.
    g.translate(-g.getOriginX(), -g.getOriginY());
    // The clip is taller than the screen by the table entry at index 0.
    g.setClip(GameScreen3.constTable[4], GameScreen3.constTable[4], GameView.screenWidth, GameView.screenHeight + GameScreen3.constTable[0]);

    HudRenderer2.drawBottomBar(g);
    // Only the first matching case draws slots; when a dialog is open or the list screen is in
    // text mode and neither popup nor overlay is active, no slots are drawn.
    if (Logger2.popup != null) {
      HudRenderer2.drawSlots(g, null, Logger2.popup.item, null);
    } else if (Overlay.getInstance().overlayActive) {
      HudRenderer2.drawSlots(g, Overlay.getInstance().primaryItem, Overlay.getInstance().secondaryItem, Overlay.getInstance().thirdItem);
    } else if (GameView.activeDialog == null && !GameView.listScreen.textMode) {
      HudRenderer2.drawSlots(g, secondTarget, firstTarget, thirdTarget);
    }

    if (GameView.currentScreen instanceof Resources) {
      BitmapFont.fontAlt7.drawStringWithOutline(g, new StringBuilder(labelPrefixA).append(Game.playerName).toString(), Game.labelX + GameScreen3.constTable[3], Game.labelY + GameScreen3.constTable[3], GameScreen3.constTable[4], BitmapFont.fontAlt4);
      BitmapFont.fontAlt7.drawStringWithOutline(g, new StringBuilder(labelPrefixB).append(Game.profileId).toString(), Game.labelX + GameScreen3.constTable[3], Game.labelY + GameScreen3.constTable[10], GameScreen3.constTable[4], BitmapFont.fontAlt4);

      // With posX 12 and posY 7 this gives the prefix followed by "12/7".
      String positionText = new StringBuilder(labelPrefixC)
              .append(Unit.getInstance().posX)
              .append("/")
              .append(Unit.getInstance().posY)
              .toString();

      BitmapFont.fontAlt7.drawStringWithOutline(g, positionText, Game.labelX + GameScreen3.constTable[3], Game.labelY + GameScreen3.constTable[11], GameScreen3.constTable[4], BitmapFont.fontAlt4);
    }
  }

  /**
   * Reports whether the given slot item was pressed; null gives the fallback flag at once, and an
   * item with both x and y non-zero answers through its own isTouched. Otherwise each bottom
   * region is hit-tested against the dialog's items or the current screen's targets; a hit sets
   * selectionMode even when the press is not complete, and the positive flag is returned only when
   * pointerMoved and pointerHeld are both set.
   */
  public static boolean canAttack(MenuItem2 item) {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    if (item == null) {
      return GameScreen3.constTable[4] != 0;
    } else if (item.x != 0 && item.y != 0) {
      return item.isTouched();
    } else if (GameView.activeDialog != null) {
      // Subtraction binds tighter than the shift, so the screen width minus the cell width is
      // shifted as a whole. The region sits above the bottom edge by cellHeight plus an offset and
      // is taller than cellHeight.
      if (GameView.activeDialog.leftItem != null && GameView.hitTest(GameView.screenWidth - cellWidth >> GameScreen3.constTable[0], GameView.screenHeight - cellHeight - GameScreen3.constTable[3], cellWidth, cellHeight + GameScreen3.constTable[8])) {
        selectionMode = GameScreen3.constTable[0];
        if (item == GameView.activeDialog.leftItem && GameView.pointerMoved && GameView.pointerHeld) {
          return GameScreen3.constTable[0] != 0;
        }
      }
      // The right item's region starts at the x given by table index 4, the same as the second
      // target's region below.
      if (GameView.activeDialog.rightItem != null && GameView.hitTest(GameScreen3.constTable[4], GameView.screenHeight - cellHeight - GameScreen3.constTable[3], cellWidth, cellHeight + GameScreen3.constTable[8])) {
        selectionMode = GameScreen3.constTable[4];
        if (item == GameView.activeDialog.rightItem && GameView.pointerMoved && GameView.pointerHeld) {
          return GameScreen3.constTable[0] != 0;
        }
      }
      // The dialog is cast to Widget here, so a dialog of another type throws ClassCastException
      // once the first two checks fall through.
      if (((Widget) GameView.activeDialog).centerItem != null && GameView.hitTest(GameView.screenWidth - cellWidth, GameView.screenHeight - cellHeight - GameScreen3.constTable[3], cellWidth, cellHeight + GameScreen3.constTable[8])) {
        selectionMode = GameScreen3.constTable[9];
        // The overlay's third item also counts as a hit on this region.
        if ((item == ((Widget) GameView.activeDialog).centerItem || item == Overlay.getInstance().thirdItem) && GameView.pointerMoved && GameView.pointerHeld) {
          return GameScreen3.constTable[0] != 0;
        }
      }
    } else {
      // A static method, so it compares against the current screen's targets, not any particular
      // instance's.
      if (item == GameView.currentScreen.secondTarget && GameView.hitTest(GameScreen3.constTable[4], GameView.screenHeight - cellHeight - GameScreen3.constTable[3], cellWidth, cellHeight + GameScreen3.constTable[8])) {
        selectionMode = GameScreen3.constTable[4];
        if (GameView.pointerMoved && GameView.pointerHeld) {
          return GameScreen3.constTable[0] != 0;
        }
      }
      // Casts the current screen to GameScreen3; any other screen type throws ClassCastException
      // here.
      if (item == ((GameScreen3) GameView.currentScreen).thirdTarget && GameView.hitTest(GameView.screenWidth - cellWidth, GameView.screenHeight - cellHeight - GameScreen3.constTable[3], cellWidth, cellHeight + GameScreen3.constTable[8])) {
        selectionMode = GameScreen3.constTable[9];
        if (GameView.pointerMoved && GameView.pointerHeld) {
          return GameScreen3.constTable[0] != 0;
        }
      }
      // While a popup is open, any non-null item matches this region, which is how the popup's
      // item is fired through the firstTarget check.
      if ((item == ((GameScreen3) GameView.currentScreen).firstTarget || Logger2.popup != null) && GameView.hitTest(GameView.screenWidth - cellWidth >> GameScreen3.constTable[0], GameView.screenHeight - cellHeight - GameScreen3.constTable[3], cellWidth, cellHeight + GameScreen3.constTable[8])) {
        selectionMode = GameScreen3.constTable[0];
        if (GameView.pointerMoved && GameView.pointerHeld) {
          return GameScreen3.constTable[0] != 0;
        }
      }
    }
    return GameScreen3.constTable[4] != 0;
  }

  public void onKey(int keyCode) {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
  }

  /**
   * Call after GameView.hasPointer changes, since canAttack's hit boxes use cellHeight.
   */
  public static void refreshCellHeight() {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    if (GameView.hasPointer) {
      cellHeight = GameScreen3.constTable[1];
    } else {
      cellHeight = GameScreen3.constTable[2];
    }
  }

  // XOR and subtraction string decoder with a 16-bit checksum
  private static String decodeString(byte[] raw) {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    // The last two bytes hold the big-endian checksum, so an input shorter than two bytes fails
    // with a negative array size.
    int len = raw.length - 2;
    byte[] key = new byte[] {};
    byte[] buf = new byte[len];
    for (int i = 0; i < len; i++) {
      int v = raw[i] & 0xFF;
      int k1 = (i * 13) & 0xFF;
      int k2 = key[(i * 7 + 3) & 15] & 0xFF;
      v = v ^ k1;
      v = v ^ k2;
      v = (v - (key[i & 15] & 0xFF)) & 0xFF;
      buf[i] = (byte) v;
    }
    // Rolling hash h = h*31 + byte, kept to 16 bits; for bytes 1, 2 it gives 1*31 + 2 = 33.
    int h = 0;
    for (int i = 0; i < len; i++) {
      h = (h * 31 + (buf[i] & 0xFF)) & 0xFFFF;
    }
    int expected = ((raw[len] & 0xFF) << 8) | (raw[len + 1] & 0xFF);
    // A checksum mismatch or a failed UTF-8 conversion gives an empty string instead of an
    // exception.
    if (h != expected) return "";
    try {
      return new String(buf, 0, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  public void onEnter() {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
  }

  public void onExit() {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
  }

  private static void initStrings() {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    byte[] rawStr;
    rawStr = new byte[] {};
    // Each prefix is decoded once at class setup; render prepends them to the player name, profile
    // id and position.
    GameScreen3.labelPrefixA = decodeString(rawStr);
    rawStr = new byte[] {};
    GameScreen3.labelPrefixB = decodeString(rawStr);
    rawStr = new byte[] {};
    GameScreen3.labelPrefixC = decodeString(rawStr);
    rawStr = new byte[] {};
    GameScreen3.constTableData = decodeString(rawStr);
  }

  /**
   * Clears both GameView flag sets, lets the previous screen run onExit, then installs this screen
   * and sets full-screen mode from the table. If this screen is already current, its own onExit
   * runs first.
   */
  public void activate() {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    GameView.resetSeenFlags();
    GameView.resetTutorialFlags();
    if (GameView.currentScreen != null) {
      GameView.currentScreen.onExit();
    }
    GameView.currentScreen = this;
    GameCanvas.instance.setFullScreenMode(GameScreen3.constTable[0] != 0);
  }

  // Unpacks four chars of constTableData into each int
  private static void initIntTable() {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    String s = constTableData;
    // Trailing characters beyond a multiple of four are ignored.
    int n = s.length() / 4;
    constTable = new int[n];
    for (int i = 0; i < n; i++) {
      // Characters are not masked, so any character above 255 spills into the next byte's bits;
      // characters 0, 0, 1, 2 give (1<<8)|2 = 258.
      constTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
    }
  }

  /**
   * Runs three independent checks, one per slot, so several actions can fire in one call. A check
   * passes if its seenFlags entry is set or canAttack reports a press; it then resets that entry,
   * selectionMode and pointerHeld from the table before firing.
   */
  public void updateSelection() {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    if (GameView.seenFlags[GameScreen3.constTable[3]] || canAttack(((GameScreen3) GameView.currentScreen).firstTarget)) {
      GameView.seenFlags[GameScreen3.constTable[3]] = GameScreen3.constTable[4] != 0;
      selectionMode = GameScreen3.constTable[5];
      GameView.pointerHeld = GameScreen3.constTable[4] != 0;
      // Popup first, then overlay, then this screen's own target; a null item fires nothing.
      if (Logger2.popup != null) {
        if (Logger2.popup.item != null) {
          Logger2.popup.item.fireAction();
        }
      } else if (Overlay.getInstance().overlayActive) {
        if (Overlay.getInstance().secondaryItem != null) {
          Overlay.getInstance().secondaryItem.fireAction();
        }
      } else if (firstTarget != null) {
        firstTarget.fireAction();
      }
    }
    // The second slot has no popup case: overlay primary item, else this screen's secondTarget.
    if (GameView.seenFlags[GameScreen3.constTable[6]] || canAttack(GameView.currentScreen.secondTarget)) {
      GameView.seenFlags[GameScreen3.constTable[6]] = GameScreen3.constTable[4] != 0;
      selectionMode = GameScreen3.constTable[5];
      GameView.pointerHeld = GameScreen3.constTable[4] != 0;
      if (Overlay.getInstance().overlayActive) {
        if (Overlay.getInstance().primaryItem != null) {
          Overlay.getInstance().primaryItem.fireAction();
        }
      } else if (secondTarget != null) {
        secondTarget.fireAction();
      }
    }
    // Third slot: overlay third item, else thirdTarget.
    if (GameView.seenFlags[GameScreen3.constTable[7]] || canAttack(((GameScreen3) GameView.currentScreen).thirdTarget)) {
      GameView.seenFlags[GameScreen3.constTable[7]] = GameScreen3.constTable[4] != 0;
      selectionMode = GameScreen3.constTable[5];
      GameView.pointerHeld = GameScreen3.constTable[4] != 0;
      if (Overlay.getInstance().overlayActive) {
        if (Overlay.getInstance().thirdItem != null) {
          Overlay.getInstance().thirdItem.fireAction();
        }
      } else if (thirdTarget != null) {
        thirdTarget.fireAction();
      }
    }
  }
}
