/*
 * Static drawing helpers for screen chrome, all drawn through ScaledGraphics: soft-key labels on
 * the bottom edge, header strips tiled from GameState.panelImage, boxes with a three-ring frame
 * and pointer-mode corner images, and text blocks inside such boxes. Every size, offset, colour,
 * anchor and transform code comes from drawConstants, filled once at class load by decoding a
 * payload and packing it into ints; the six public fields are copied from entries 22 to 27.
 * Layouts branch on GameCanvas.hasPointer.
 */
package game20;

import javax.microedition.lcdui.Image;

public final class ScreenRenderer
{
  /**
   * Fill colour for drawHighlightBox and drawRectOutline; it is public and non-final, so
   * reassigning it changes every box drawn afterwards.
   */
  public static int highlightColor;
  public static int shadowColor;
  public static int borderColor;
  public static int textColor;
  public static int panelColor;
  public static int titleHeight;
  private static int[] drawConstants;
  private static String encodedConstants;
  private static int guardValue;

  /**
   * Order matters: the payload is decoded before the table is packed from it, and the table must
   * exist before entries 22 to 27 are read.
   */
  static
  {
    initEncodedConstants();
    initConstantTable();
    highlightColor = drawConstants[22];
    shadowColor = drawConstants[23];
    borderColor = drawConstants[24];
    textColor = drawConstants[25];
    panelColor = drawConstants[26];
    titleHeight = drawConstants[27];
  }

  /**
   * Draws left, centre and right soft keys, skipping null ones. In key mode each is a bare label
   * (the right one may be an icon); in pointer mode a button with a measurable label either draws
   * itself or gets a selection icon and label in a fixed slot.
   */
  public static void drawItemSlots(ScaledGraphics paramScaledGraphics, MenuButton paramMenuButton1, MenuButton paramMenuButton2, MenuButton paramMenuButton3)
  {
    if (guardValue != guardValue) guardValue = guardValue;
    BitmapFont localBitmapFont = GameCanvas.hasPointer ? BitmapFont.FONT_E : BitmapFont.FONT_O;
    // Extra vertical offset, differing by mode, added to every label y below.
    int i = GameCanvas.hasPointer ? drawConstants[0] : drawConstants[1];
    if (!GameCanvas.hasPointer) {
      // All three labels share the y of screenHeight minus GameScene.rangeY plus offsets, so they
      // line up; left is inset by drawConstants[2], centre sits at the midpoint.
      if (paramMenuButton1 != null) localBitmapFont.drawText(paramScaledGraphics, paramMenuButton1.label, drawConstants[2], GameCanvas.screenHeight - GameScene.rangeY + drawConstants[3] + i, drawConstants[4]);
      if (paramMenuButton2 != null) localBitmapFont.drawText(paramScaledGraphics, paramMenuButton2.label, GameCanvas.halfScreenWidth, GameCanvas.screenHeight - GameScene.rangeY + drawConstants[3] + i, drawConstants[5]);
      // The right key prefers its icon, placed from the bottom-right corner via drawConstants[6]
      // and so unaffected by rangeY; only without an icon is its label drawn.
      if (paramMenuButton3 != null)
        if (paramMenuButton3.icon != null) paramScaledGraphics.drawImage(paramMenuButton3.icon, GameCanvas.screenWidth - drawConstants[2], GameCanvas.screenHeight - drawConstants[6], drawConstants[7]); else
          localBitmapFont.drawText(paramScaledGraphics, paramMenuButton3.label, GameCanvas.screenWidth - drawConstants[2], GameCanvas.screenHeight - GameScene.rangeY + drawConstants[3] + i, drawConstants[1]); 
    } else { if ((paramMenuButton1 != null) && (localBitmapFont.measureWidth(paramMenuButton1.label) > 0))
      {
        // Both coordinates must be positive to use the button's own position; a button at x 0 or y
        // 0 falls back to the fixed slot.
        if ((paramMenuButton1.posX > 0) && (paramMenuButton1.posY > 0)) {
          paramMenuButton1.draw(paramScaledGraphics);
        }
        else
        {
          // Only the slot matching GameScene.selectionMode gets iconActive: left compares with 0,
          // centre with drawConstants[1], right with drawConstants[5].
          if (GameScene.selectionMode == 0) paramScaledGraphics.drawImage(GameState.iconActive, drawConstants[1], GameCanvas.screenHeight - GameScene.rangeY + drawConstants[1], drawConstants[4]); else
            paramScaledGraphics.drawImage(GameState.iconInactive, drawConstants[1], GameCanvas.screenHeight - GameScene.rangeY + drawConstants[1], drawConstants[4]);
          localBitmapFont.drawText(paramScaledGraphics, paramMenuButton1.label, drawConstants[8], GameCanvas.screenHeight - GameScene.rangeY + drawConstants[3] + i, drawConstants[5]);
        }
      }
      // A label measuring zero width means nothing is drawn for this button in pointer mode, not
      // even its icon.
      if ((paramMenuButton2 != null) && (localBitmapFont.measureWidth(paramMenuButton2.label) > 0))
      {
        if ((paramMenuButton2.posX > 0) && (paramMenuButton2.posY > 0)) {
          paramMenuButton2.draw(paramScaledGraphics);
        }
        else
        {
          if (GameScene.selectionMode == drawConstants[1]) paramScaledGraphics.drawImage(GameState.iconActive, GameCanvas.halfScreenWidth - drawConstants[8], GameCanvas.screenHeight - GameScene.rangeY + drawConstants[1], drawConstants[4]); else
            paramScaledGraphics.drawImage(GameState.iconInactive, GameCanvas.halfScreenWidth - drawConstants[8], GameCanvas.screenHeight - GameScene.rangeY + drawConstants[1], drawConstants[4]);
          localBitmapFont.drawText(paramScaledGraphics, paramMenuButton2.label, GameCanvas.halfScreenWidth, GameCanvas.screenHeight - GameScene.rangeY + drawConstants[3] + i, drawConstants[5]);
        }
      }
      if ((paramMenuButton3 != null) && (localBitmapFont.measureWidth(paramMenuButton3.label) > 0))
      {
        if ((paramMenuButton3.posX > 0) && (paramMenuButton3.posY > 0)) {
          paramMenuButton3.draw(paramScaledGraphics);
        }
        else {
          if (GameScene.selectionMode == drawConstants[5]) paramScaledGraphics.drawImage(GameState.iconActive, GameCanvas.screenWidth - drawConstants[9], GameCanvas.screenHeight - GameScene.rangeY + drawConstants[1], drawConstants[4]); else {
            paramScaledGraphics.drawImage(GameState.iconInactive, GameCanvas.screenWidth - drawConstants[9], GameCanvas.screenHeight - GameScene.rangeY + drawConstants[1], drawConstants[4]);
          }
          localBitmapFont.drawText(paramScaledGraphics, paramMenuButton3.label, GameCanvas.screenWidth - drawConstants[8], GameCanvas.screenHeight - GameScene.rangeY + drawConstants[3] + i, drawConstants[5]);
        }
      }
    }
  }

  /**
   * Paints a header strip of width paramInt3 at (paramInt1, paramInt2) from GameState.panelImage
   * slices, then the title at (paramInt4, paramInt5), independent of the strip. paramBoolean only
   * switches which source offsets in the image the same pieces come from.
   */
  public static void drawTitledPanel(ScaledGraphics paramScaledGraphics, boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, String paramString)
  {
    if (guardValue != guardValue) guardValue = guardValue;
    paramScaledGraphics.setColor(drawConstants[4]);
    if (paramBoolean) {
      // Every piece has the same slice size, drawConstants[12] by drawConstants[13]; pieces differ
      // only in source offset and destination x.
      paramScaledGraphics.drawRegion(GameState.panelImage, drawConstants[4], drawConstants[11], drawConstants[12], drawConstants[13], drawConstants[4], paramInt1, paramInt2, drawConstants[4]);

      // Right cap sits one slice width back from the end, so it finishes flush at paramInt1 plus
      // paramInt3.
      paramScaledGraphics.drawRegion(GameState.panelImage, drawConstants[4], drawConstants[14], drawConstants[12], drawConstants[13], drawConstants[4], paramInt1 + paramInt3 - drawConstants[12], paramInt2, drawConstants[4]);

      // Fill slice from the same source as the tiles, anchored at the end minus drawConstants[16],
      // so fill reaches the cap even when the loop's rounding stops short.
      paramScaledGraphics.drawRegion(GameState.panelImage, drawConstants[4], drawConstants[15], drawConstants[12], drawConstants[13], drawConstants[4], paramInt1 + paramInt3 - drawConstants[16], paramInt2, drawConstants[4]);

      // Bound is (width minus drawConstants[16]) over the slice width, rounded down, e.g. (100 -
      // 20) / 10 = 8; tile i lands at x plus (i + 1) slice widths, just right of the left cap.
      for (int i = drawConstants[4]; i < (paramInt3 - drawConstants[16]) / drawConstants[12]; i++)
        paramScaledGraphics.drawRegion(GameState.panelImage, drawConstants[4], drawConstants[15], drawConstants[12], drawConstants[13], drawConstants[4], paramInt1 + drawConstants[12] + i * drawConstants[12], paramInt2, drawConstants[4]);
    }
    else
    {
      paramScaledGraphics.drawRegion(GameState.panelImage, drawConstants[4], drawConstants[4], drawConstants[12], drawConstants[13], drawConstants[4], paramInt1, paramInt2, drawConstants[4]);

      paramScaledGraphics.drawRegion(GameState.panelImage, drawConstants[4], drawConstants[17], drawConstants[12], drawConstants[13], drawConstants[4], paramInt1 + paramInt3 - drawConstants[12], paramInt2, drawConstants[4]);

      paramScaledGraphics.drawRegion(GameState.panelImage, drawConstants[4], drawConstants[13], drawConstants[12], drawConstants[13], drawConstants[4], paramInt1 + paramInt3 - drawConstants[16], paramInt2, drawConstants[4]);

      for (int j = drawConstants[4]; j < (paramInt3 - drawConstants[16]) / drawConstants[12]; j++)
        paramScaledGraphics.drawRegion(GameState.panelImage, drawConstants[4], drawConstants[13], drawConstants[12], drawConstants[13], drawConstants[4], paramInt1 + drawConstants[12] + j * drawConstants[12], paramInt2, drawConstants[4]);
    }
    BitmapFont.FONT_O.drawText(paramScaledGraphics, paramString, paramInt4, paramInt5, drawConstants[4]);
  }

  /**
   * Draws only a three-ring frame around (x, y, w, h), rings coloured drawConstants[4], [20] and
   * [21] from outside in, plus pointer-mode decorations; drawHighlightBox repeats this after
   * filling.
   */
  public static void drawFancyBox(int paramInt1, int paramInt2, int paramInt3, int paramInt4, ScaledGraphics paramScaledGraphics)
  {
    if (guardValue != guardValue) guardValue = guardValue;
    paramScaledGraphics.setColor(drawConstants[4]);
    // Outer ring starts drawConstants[5] before the box and grows by drawConstants[0]; the middle
    // uses drawConstants[1] both ways; the inner sits on the box corner, shrunk by
    // drawConstants[1].
    paramScaledGraphics.drawRect(paramInt1 - drawConstants[5], paramInt2 - drawConstants[5], paramInt3 + drawConstants[0], paramInt4 + drawConstants[0]);

    paramScaledGraphics.setColor(drawConstants[20]);
    paramScaledGraphics.drawRect(paramInt1 - drawConstants[1], paramInt2 - drawConstants[1], paramInt3 + drawConstants[1], paramInt4 + drawConstants[1]);

    paramScaledGraphics.setColor(drawConstants[21]);
    paramScaledGraphics.drawRect(paramInt1, paramInt2, paramInt3 - drawConstants[1], paramInt4 - drawConstants[1]);

    if (GameCanvas.hasPointer) {
      // One corner image serves all four corners: top-left as-is, the rest through drawRegion,
      // each with a different transform argument and a TransitionTables anchor.
      paramScaledGraphics.drawImage(GameCanvas.images[drawConstants[4]], paramInt1 - drawConstants[3], paramInt2 - drawConstants[0], drawConstants[18]);

      paramScaledGraphics.drawRegion(GameCanvas.images[drawConstants[4]], drawConstants[4], drawConstants[4], GameCanvas.bannerHeight, GameCanvas.bannerWidth, drawConstants[5], paramInt1 + paramInt3 + drawConstants[3], paramInt2 - drawConstants[0], TransitionTables.startValue);

      paramScaledGraphics.drawRegion(GameCanvas.images[drawConstants[4]], drawConstants[4], drawConstants[4], GameCanvas.bannerHeight, GameCanvas.bannerWidth, drawConstants[1], paramInt1 - drawConstants[3], paramInt2 + paramInt4 + drawConstants[0], TransitionTables.gridSize);

      paramScaledGraphics.drawRegion(GameCanvas.images[drawConstants[4]], drawConstants[4], drawConstants[4], GameCanvas.bannerHeight, GameCanvas.bannerWidth, drawConstants[0], paramInt1 + paramInt3 + drawConstants[3], paramInt2 + paramInt4 + drawConstants[0], TransitionTables.resetValue);

      paramScaledGraphics.drawImage(GameCanvas.images[drawConstants[1]], paramInt1 + paramInt3 / drawConstants[5], paramInt2 - drawConstants[3], TransitionTables.stateCount);
    }
  }

  /**
   * Paints the bottom bar only in key mode; with a pointer it draws nothing.
   */
  public static void drawScreenBorder(ScaledGraphics paramScaledGraphics)
  {
    if (guardValue != guardValue) guardValue = guardValue;
    if (!GameCanvas.hasPointer) {
      paramScaledGraphics.setColor(drawConstants[4]);
      paramScaledGraphics.fillRect(drawConstants[4], GameCanvas.screenHeight - titleHeight, GameCanvas.screenWidth, titleHeight + drawConstants[1]);

      paramScaledGraphics.setColor(drawConstants[10]);
      // A line of height drawConstants[1] in colour drawConstants[10], drawConstants[1] below the
      // bar's top; drawn second so it lies over the bar.
      paramScaledGraphics.fillRect(drawConstants[4], GameCanvas.screenHeight - (titleHeight - drawConstants[1]), GameCanvas.screenWidth, drawConstants[1]);
    }
  }

  /**
   * Same strip and title as drawTitledPanel, with paramInt4 as panel height for a clip limiting
   * the title to the panel's inner area. The clip is not restored, so later drawing through this
   * graphics stays clipped until the caller resets it.
   */
  public static void drawTitledPanelWithRect(ScaledGraphics paramScaledGraphics, boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, String paramString)
  {
    if (guardValue != guardValue) guardValue = guardValue;
    paramScaledGraphics.setColor(drawConstants[4]);
    if (paramBoolean) {
      paramScaledGraphics.drawRegion(GameState.panelImage, drawConstants[4], drawConstants[11], drawConstants[12], drawConstants[13], drawConstants[4], paramInt1, paramInt2, drawConstants[4]);

      paramScaledGraphics.drawRegion(GameState.panelImage, drawConstants[4], drawConstants[14], drawConstants[12], drawConstants[13], drawConstants[4], paramInt1 + paramInt3 - drawConstants[12], paramInt2, drawConstants[4]);

      paramScaledGraphics.drawRegion(GameState.panelImage, drawConstants[4], drawConstants[15], drawConstants[12], drawConstants[13], drawConstants[4], paramInt1 + paramInt3 - drawConstants[16], paramInt2, drawConstants[4]);

      for (int i = drawConstants[4]; i < (paramInt3 - drawConstants[16]) / drawConstants[12]; i++)
        paramScaledGraphics.drawRegion(GameState.panelImage, drawConstants[4], drawConstants[15], drawConstants[12], drawConstants[13], drawConstants[4], paramInt1 + drawConstants[12] + i * drawConstants[12], paramInt2, drawConstants[4]);
    }
    else
    {
      paramScaledGraphics.drawRegion(GameState.panelImage, drawConstants[4], drawConstants[4], drawConstants[12], drawConstants[13], drawConstants[4], paramInt1, paramInt2, drawConstants[4]);

      paramScaledGraphics.drawRegion(GameState.panelImage, drawConstants[4], drawConstants[17], drawConstants[12], drawConstants[13], drawConstants[4], paramInt1 + paramInt3 - drawConstants[12], paramInt2, drawConstants[4]);

      paramScaledGraphics.drawRegion(GameState.panelImage, drawConstants[4], drawConstants[13], drawConstants[12], drawConstants[13], drawConstants[4], paramInt1 + paramInt3 - drawConstants[16], paramInt2, drawConstants[4]);

      for (int j = drawConstants[4]; j < (paramInt3 - drawConstants[16]) / drawConstants[12]; j++)
        paramScaledGraphics.drawRegion(GameState.panelImage, drawConstants[4], drawConstants[13], drawConstants[12], drawConstants[13], drawConstants[4], paramInt1 + drawConstants[12] + j * drawConstants[12], paramInt2, drawConstants[4]);
    }
    // Inner area inset by drawConstants[0] across and drawConstants[1] down, shrunk by
    // drawConstants[3] each way; set before the title so long text is cut at the edge.
    paramScaledGraphics.setClip(paramInt1 + drawConstants[0], paramInt2 + drawConstants[1], paramInt3 - drawConstants[3], paramInt4 - drawConstants[3]);

    BitmapFont.FONT_O.drawText(paramScaledGraphics, paramString, paramInt5, paramInt6, drawConstants[4]);
  }

  // Decodes the payload; the last two bytes hold a checksum of the decoded bytes.
  private static String decodeConstants(byte[] paramArrayOfByte)
  {
    if (guardValue != guardValue) guardValue = guardValue;
    int i = paramArrayOfByte.length - 2;
    byte[] arrayOfByte1 = new byte[i];
    byte[] arrayOfByte2 = { };

    for (int j = 0; j < i; j++) {
      arrayOfByte1[j] = (byte)((paramArrayOfByte[j] & 0xFF ^ j * 13 & 0xFF ^ arrayOfByte2[(j * 7 + 3 & 0xF)] & 0xFF) - (arrayOfByte2[(j & 0xF)] & 0xFF) & 0xFF);
    }

    int k = 0;
    for (int m = 0; m < i; m++) {
      // 16-bit rolling hash: for decoded bytes 1 and 2, k goes 0*31+1 = 1, then 1*31+2 = 33, so
      // the trailer bytes must be 0 and 33.
      k = k * 31 + (arrayOfByte1[m] & 0xFF) & 0xFFFF;
    }
    // Trailer is read high byte first; a mismatch yields the empty string, as does a decoding
    // failure below, so null is never returned.
    if (k != ((paramArrayOfByte[i] & 0xFF) << 8 | paramArrayOfByte[(i + 1)] & 0xFF)) {
      return "";
    }
    try
    {
      return new String(arrayOfByte1, 0, i, "UTF-8");
    } catch (Exception localException) {
    }
    return "";
  }

  /**
   * Solid fill in shadowColor with no frame.
   */
  public static void drawSelectedBox(int paramInt1, int paramInt2, int paramInt3, int paramInt4, ScaledGraphics paramScaledGraphics)
  {
    if (guardValue != guardValue) guardValue = guardValue;
    paramScaledGraphics.setColor(shadowColor);
    paramScaledGraphics.fillRect(paramInt1, paramInt2, paramInt3, paramInt4);
  }

  /**
   * Fill comes first so the three rings drawn next, the same as drawFancyBox's, stay visible on
   * top of it.
   */
  public static void drawHighlightBox(int paramInt1, int paramInt2, int paramInt3, int paramInt4, ScaledGraphics paramScaledGraphics)
  {
    if (guardValue != guardValue) guardValue = guardValue;
    paramScaledGraphics.setColor(highlightColor);
    paramScaledGraphics.fillRect(paramInt1, paramInt2, paramInt3, paramInt4);

    paramScaledGraphics.setColor(drawConstants[4]);
    paramScaledGraphics.drawRect(paramInt1 - drawConstants[5], paramInt2 - drawConstants[5], paramInt3 + drawConstants[0], paramInt4 + drawConstants[0]);

    paramScaledGraphics.setColor(drawConstants[20]);
    paramScaledGraphics.drawRect(paramInt1 - drawConstants[1], paramInt2 - drawConstants[1], paramInt3 + drawConstants[1], paramInt4 + drawConstants[1]);

    paramScaledGraphics.setColor(drawConstants[21]);
    paramScaledGraphics.drawRect(paramInt1, paramInt2, paramInt3 - drawConstants[1], paramInt4 - drawConstants[1]);

    if (GameCanvas.hasPointer) {
      paramScaledGraphics.drawImage(GameCanvas.images[drawConstants[4]], paramInt1 - drawConstants[3], paramInt2 - drawConstants[0], drawConstants[18]);

      paramScaledGraphics.drawRegion(GameCanvas.images[drawConstants[4]], drawConstants[4], drawConstants[4], GameCanvas.bannerHeight, GameCanvas.bannerWidth, drawConstants[5], paramInt1 + paramInt3 + drawConstants[3], paramInt2 - drawConstants[0], TransitionTables.startValue);

      paramScaledGraphics.drawRegion(GameCanvas.images[drawConstants[4]], drawConstants[4], drawConstants[4], GameCanvas.bannerHeight, GameCanvas.bannerWidth, drawConstants[1], paramInt1 - drawConstants[3], paramInt2 + paramInt4 + drawConstants[0], TransitionTables.gridSize);

      paramScaledGraphics.drawRegion(GameCanvas.images[drawConstants[4]], drawConstants[4], drawConstants[4], GameCanvas.bannerHeight, GameCanvas.bannerWidth, drawConstants[0], paramInt1 + paramInt3 + drawConstants[3], paramInt2 + paramInt4 + drawConstants[0], TransitionTables.resetValue);

      paramScaledGraphics.drawImage(GameCanvas.images[drawConstants[1]], paramInt1 + paramInt3 / drawConstants[5], paramInt2 - drawConstants[3], TransitionTables.stateCount);
    }
  }

  // Packs every four characters of the decoded string into one int.
  private static void initConstantTable()
  {
    if (guardValue != guardValue) guardValue = guardValue;
    String str = encodedConstants;
    // Trailing characters beyond a multiple of four are dropped: 10 characters give 2 ints.
    int i = str.length() / 4;
    drawConstants = new int[i];
    // First char goes in the highest byte; a char above 0xFF would spill into the neighbouring
    // byte's bits.
    for (int j = 0; j < i; j++)
      drawConstants[j] = (str.charAt(j * 4) << 24 | str.charAt(j * 4 + 1) << 16 | str.charAt(j * 4 + 2) << 8 | str.charAt(j * 4 + 3));
  }

  /**
   * Draws a highlight box of FONT_O lines placed at x plus w over drawConstants[5]; with an image,
   * the box grows upward by its height and the text moves up by the same amount. A null array
   * throws; an empty one draws only the box. Unlike the other helpers, this needs an instance.
   */
  public final void drawTextBlock(ScaledGraphics paramScaledGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4, String[] paramArrayOfString, Image paramImage)
  {
    if (guardValue != guardValue) guardValue = guardValue;
    if (paramImage == null) {
      drawHighlightBox(paramInt1, paramInt2, paramInt3, paramInt4, paramScaledGraphics);

      // First line is drawConstants[18] below the box top minus one font height; each next line is
      // one font height lower, e.g. height 10 from 50 gives 50, 60, 70.
      int i = paramInt2 + drawConstants[18] - BitmapFont.FONT_O.getHeight();
      for (int j = drawConstants[4]; j < paramArrayOfString.length; j++) {
        BitmapFont.FONT_O.drawText(paramScaledGraphics, paramArrayOfString[j], paramInt1 + paramInt3 / drawConstants[5], i, drawConstants[5]);

        i += BitmapFont.FONT_O.getHeight();
      }
    }
    else {
      // Top rises by the image height and height grows by the same, so the bottom stays at
      // paramInt2 plus paramInt4.
      drawHighlightBox(paramInt1, paramInt2 - paramImage.getHeight(), paramInt3, paramInt4 + paramImage.getHeight(), paramScaledGraphics);

      // Image uses the original bounds: x plus w and y plus h each over drawConstants[5], lifted
      // by drawConstants[3].
      paramScaledGraphics.drawImage(paramImage, paramInt1 + paramInt3 / drawConstants[5], paramInt2 + paramInt4 / drawConstants[5] - drawConstants[3], drawConstants[19]);

      int k = paramInt2 + drawConstants[18] - BitmapFont.FONT_O.getHeight();
      for (int m = drawConstants[4]; m < paramArrayOfString.length; m++) {
        BitmapFont.FONT_O.drawText(paramScaledGraphics, paramArrayOfString[m], paramInt1 + paramInt3 / drawConstants[5], k - paramImage.getHeight(), drawConstants[5]);

        k += BitmapFont.FONT_O.getHeight();
      }
    }
  }

  /**
   * Decodes into encodedConstants; must precede initConstantTable, which reads that field.
   */
  private static void initEncodedConstants()
  {
    if (guardValue != guardValue) guardValue = guardValue;
    byte[] arrayOfByte = new byte[0];

    encodedConstants = decodeConstants(arrayOfByte);
  }

  /**
   * Fills the box solid in highlightColor, the same as drawHighlightBox's first step, with no
   * outline.
   */
  public static void drawRectOutline(int paramInt1, int paramInt2, int paramInt3, int paramInt4, ScaledGraphics paramScaledGraphics)
  {
    if (guardValue != guardValue) guardValue = guardValue;
    paramScaledGraphics.setColor(highlightColor);
    paramScaledGraphics.fillRect(paramInt1, paramInt2, paramInt3, paramInt4);
  }
}
