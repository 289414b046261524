package game14;

import java.util.Random;

/**
 * Base class for screens with three soft-key items. Draws the items,
 * tests pointer presses against the soft-key touch zones and fires the
 * items' actions.
 */
public class GameScreen3 {

  /** Guard value; only ever compared with itself. */
  private static int clinit;

  /** Encoded integer table; decoded by {@link #initInts()}. */
  private static String str;
  /** Integer constant lookup table; decoded from {@link #str} at class init. */
  private static int[] ar;
  /** Text drawn before the player name on the world screen. */
  private static String playerNamePrefix;
  /** Text drawn before the profile id on the world screen. */
  private static String profileIdPrefix;
  /** Text drawn before the unit position on the world screen. */
  private static String positionPrefix;

  /** Font line height plus a constant offset. */
  public static int indexN;
  /** Set from the constant table at class init. */
  public static int indexH;
  /** Width of a soft-key touch zone in physical pixels. */
  public static int indexT;
  /** Height of a soft-key touch zone; set by {@link #refreshLayout()}. */
  public static int indexX;
  /** Soft-key zone last found under the pointer. */
  public static int side;

  static {
    initStrings();
    initInts();

    new Random();


    indexH = ar[4];
    indexN = BitmapFont.monoFont.getLineHeight() + ar[12];
    indexT = ar[13] * Painter.scale;
    indexX = ar[14];

    side = ar[5];
  }
  /** Item whose touch zone is at the left edge. */
  public UiElement leftItem;
  /** Item whose touch zone is in the centre. */
  public UiElement rightItem;
  /** Item whose touch zone is at the right edge. */
  public UiElement upItem;

  /**
   * Makes this screen the active screen. Resets key state, calls
   * {@link #onHide()} on the previous screen and switches to full-screen mode.
   */
  public void activate() {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    GameView.resetKeyPressed();
    GameView.clearKeyStates();
    if (GameView.currentScreen != null)
      GameView.currentScreen.onHide();
    GameView.currentScreen = this;
    GridCanvas.instance.setFullScreenMode(ar[0] != 0);
  }

  /**
   * Renders the screen: resets the translation and clip, draws the
   * separator, the soft-key slots and, on the world screen, the
   * player information lines.
   *
   * @param g the graphics context for the current frame
   */
  public void paint(Painter g) {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    int ox = -g.getOffsetX();
    int oy = -g.getOffsetY();
    g.translate(ox, oy);

    g.setClip(ar[4], ar[4], GameView.screenWidth, GameView.screenHeight + ar[0]);


    UiPainter.drawSeparator(g);

    if (Logger2.activeDialog != null)
    {
      UiPainter.drawSlots(g, null, Logger2.activeDialog.centerItem, null);
    }

    else if (SoftKeyBar.current().dualPane)
    {
      UiPainter.drawSlots(g, SoftKeyBar.current().leftItem, SoftKeyBar.current().rightItem, SoftKeyBar.current().centerItem);
    }

    else if (GameView.pendingDialog == null && !GameView.listPanel.lowMemory)
    {
      UiPainter.drawSlots(g, leftItem, rightItem, upItem);
    }



    if (GameView.currentScreen instanceof World) {
      BitmapFont.subtitleFont.drawOutlinedString(g, playerNamePrefix + GameState.playerName, GameState.textX + ar[3], GameState.textY + ar[3], ar[4], BitmapFont.hintFont);
      BitmapFont.subtitleFont.drawOutlinedString(g, profileIdPrefix + GameState.profileId, GameState.textX + ar[3], GameState.textY + ar[10], ar[4], BitmapFont.hintFont);
      BitmapFont.subtitleFont.drawOutlinedString(g, positionPrefix + Unit.getInstance().posX + "/" + Unit.getInstance().screenY, GameState.textX + ar[3], GameState.textY + ar[11], ar[4], BitmapFont.hintFont);
    }

  }

  /**
   * Handles a key code (currently base implementation).
   *
   * @param key the key code
   */
  public void handleKey(int key) {
    if (clinit != clinit) {
      int tmp = clinit;
    }

  }

  /**
   * Sets {@link #indexX}, the touch-zone height, depending on whether the
   * device has touch input.
   */
  public static void refreshLayout() {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    if (GameView.hasTouch)
    {
      indexX = ar[1];
      return;
    }
    indexX = ar[2];

  }

  /**
   * Polls key and pointer state and fires soft-key actions on
   * the selected button.
   */
  public void checkActions() {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    if (GameView.keyPressed[ar[3]] || canSelect(((GameScreen3)GameView.currentScreen).rightItem)) {
      GameView.keyPressed[ar[3]] = ar[4] != 0;
      side = ar[5];
      GameView.pointerDragged = ar[4] != 0;
      if (Logger2.activeDialog != null)
      {
        if (Logger2.activeDialog.centerItem != null)
        {
          Logger2.activeDialog.centerItem.fireAction();
        }
      }
      else if (SoftKeyBar.current().dualPane)
      {
        if (SoftKeyBar.current().rightItem != null)
        {
          SoftKeyBar.current().rightItem.fireAction();
        }
      }
      else if (rightItem != null)
      {
        rightItem.fireAction();
      }
    }

    if (GameView.keyPressed[ar[6]] || canSelect(GameView.currentScreen.leftItem)) {
      GameView.keyPressed[ar[6]] = ar[4] != 0;
      side = ar[5];
      GameView.pointerDragged = ar[4] != 0;
      if (SoftKeyBar.current().dualPane)
      {
        if (SoftKeyBar.current().leftItem != null)
        {
          SoftKeyBar.current().leftItem.fireAction();
        }
      }
      else if (leftItem != null)
      {
        leftItem.fireAction();
      }
    }


    if (GameView.keyPressed[ar[7]] || canSelect(((GameScreen3)GameView.currentScreen).upItem)) {
      GameView.keyPressed[ar[7]] = ar[4] != 0;
      side = ar[5];
      GameView.pointerDragged = ar[4] != 0;
      if (SoftKeyBar.current().dualPane)
      {
        if (SoftKeyBar.current().centerItem != null)
        {
          SoftKeyBar.current().centerItem.fireAction();
        }
      }
      else if (upItem != null)
      {
        upItem.fireAction();
      }
    }


  }
  /**
   * Hook for subclasses; does nothing here.
   */
  public void onShow() {
    if (clinit != clinit) {
      int tmp = clinit;
    }
  }
  /**
   * Called on the previous screen when another screen is activated.
   */
  public void onHide() {
    if (clinit != clinit) {
      int tmp = clinit;
    }
  }

  /**
   * Decodes the encoded text prefixes and the integer table payload.
   */
  private static void initStrings() {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    playerNamePrefix = decodeString(new byte[]{  });
    profileIdPrefix = decodeString(new byte[]{  });
    positionPrefix = decodeString(new byte[]{  });
    str = decodeString(new byte[]{  });
  }

  /**
   * Populates the integer constant array by parsing {@link #str} in groups
   * of 4 characters, each group a big-endian 32-bit integer.
   */
  private static void initInts() {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    String s = str;
    int numInts = s.length() / 4;
    ar = new int[numInts];
    for (int i = 0; i < numInts; i++) {
      ar[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
    }
  }

  /**
   * Decodes an encoded byte array whose last two bytes hold a 16-bit
   * checksum; returns {@code ""} if the checksum does not match.
   *
   * @param encoded encoded byte array with a 2-byte checksum appended
   * @return the decoded string, or {@code ""} on failure
   */
  private static String decodeString(byte[] encoded)
  {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    int l = encoded.length - 2;
    byte[] data = new byte[l];
    byte KEY[] = {  };

    for (int i = 0; i < l; i++) {
      data[i] = (byte)((((encoded[i] & 0xFF ^ i * 13 & 0xFF) ^ KEY[(i * 7 + 3) & 0x0F] & 0xFF) - KEY[i & 0x0F] & 0xFF) & 0xFF);
    }

    int cs = 0;
    for (int i = 0; i < l; i++) {
      cs = cs * 31 + (data[i] & 0xFF) & 0xFFFF;
    }

    if (cs != (((encoded[l] & 0xFF) << 8) | (encoded[l + 1] & 0xFF)))
      return "";

    try {
      return new String(data, 0, l, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Returns {@code true} if {@code item} is currently being tapped.
   *
   * <p>If {@code item} is {@code null} the table's default flag is returned.
   * If the item's own rect is set, delegates to
   * {@link UiElement#checkHover()}. Otherwise checks
   * the three button zones: (LEFT), CENTER, and (RIGHT), updating
   * {@link #side} with the zone at the pointer position.</p>
   *
   * @param item the item to test, or {@code null}
   * @return {@code true} if the item is being touched
   */
  public static boolean canSelect(UiElement item) {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    if (item == null)
    {
      return ar[4] != 0;
    }
    if (item.x != 0 && item.y != 0)
    {
      return item.checkHover();
    }



    if (GameView.pendingDialog != null)
    {



      if (GameView.pendingDialog.leftItem != null)
      {
        if (GameView.isPointerInRectRaw(((GameView.screenWidth - indexT) >> ar[0]), GameView.screenHeight - indexX - ar[3], indexT, indexX + ar[8]))
        {
          side = ar[0];
          if (item == GameView.pendingDialog.leftItem && GameView.touchActive && GameView.pointerDragged)
          {
            return ar[0] != 0;
          }
        }
      }
      if (GameView.pendingDialog.rightItem != null)
      {
        if (GameView.isPointerInRectRaw(ar[4], GameView.screenHeight - indexX - ar[3], indexT, indexX + ar[8]))
        {
          side = ar[4];
          if (item == GameView.pendingDialog.rightItem && GameView.touchActive && GameView.pointerDragged)
          {
            return ar[0] != 0;
          }
        }
      }

      if (((Panel)GameView.pendingDialog).centerSlot != null)
      {
        if (GameView.isPointerInRectRaw(GameView.screenWidth - indexT, GameView.screenHeight - indexX - ar[3], indexT, indexX + ar[8]))
        {
          side = ar[9];
          if ((item == ((Panel)GameView.pendingDialog).centerSlot || item == SoftKeyBar.current().centerItem) && GameView.touchActive && GameView.pointerDragged)
          {
            return ar[0] != 0;
          }
        }
      }
    }
    else
    {

      if (item == GameView.currentScreen.leftItem)
      {
        if (GameView.isPointerInRectRaw(ar[4], GameView.screenHeight - indexX - ar[3], indexT, indexX + ar[8]))
        {
          side = ar[4];
          if (GameView.touchActive && GameView.pointerDragged)
          {
            return ar[0] != 0;
          }
        }
      }

      if (item == ((GameScreen3)GameView.currentScreen).upItem)
      {
        if (GameView.isPointerInRectRaw(((GameView.screenWidth - indexT)), GameView.screenHeight - indexX - ar[3], indexT, indexX + ar[8]))
        {
          side = ar[9];
          if (GameView.touchActive && GameView.pointerDragged)
          {
            return ar[0] != 0;
          }
        }
      }

      if (item == ((GameScreen3)GameView.currentScreen).rightItem || Logger2.activeDialog != null)
      {
        if (GameView.isPointerInRectRaw(((GameView.screenWidth - indexT) >> ar[0]), GameView.screenHeight - indexX - ar[3], indexT, indexX + ar[8]))
        {
          side = ar[0];
          if (GameView.touchActive && GameView.pointerDragged)
          {
            return ar[0] != 0;
          }
        }
      }

    }
    return ar[4] != 0;
  }
}
