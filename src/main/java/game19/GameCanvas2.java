/*
 * Canvas that passes key, pointer and paint callbacks on to the AbstractRenderer stored by
 * setScreen, and does nothing for them while no renderer is set. Pointer positions are divided by
 * cellSize into grid cell indices before they are passed on, and getColumns and getRows apply the
 * same division to the canvas size. Key and pointer callbacks call ResourceMonitor.consumeFlag
 * first, even when no renderer is set. At class load the static block decodes a string and packs
 * it into intTable, which the instance fields and the constructor read.
 */
package game19;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class GameCanvas2 extends Canvas {
 private static int[] intTable;
 /**
  * Divisor that turns pixels into cells in getColumns, getRows and the pointer handlers; if the
  * first packed int is zero, those divisions throw ArithmeticException.
  */
 private int spare = intTable[0];
 private int cellSize = intTable[0];
 private static int guard;
 private static String encodedKeys;
 static {initStrings();initIntTable();}
 public AbstractRenderer screen;
 public static GameCanvas2 instance;

 public GameCanvas2() {
    // Sets the global ScaledGraphics scale, so each new canvas overwrites the value any earlier
    // instance set.
    ScaledGraphics.scale = intTable[0];
 }

 public final int getColumns() {
  if (guard!=guard) {return guard;}
  // Integer division drops a partial cell: a width of 250 with a cell size of 16 gives 15 columns,
  // the same as a width of 240.
  return super.getWidth()/cellSize;
 }

 public final int getRows() {
  if (guard!=guard) {return guard;}
  return super.getHeight()/cellSize;
 }

 public final void setScreen(AbstractRenderer _screen) {
  if (guard!=guard) {return;}
  screen = _screen;
 }

 @Override
 public void keyPressed(int keyEvent) {
  if (guard!=guard) {return;}
  // Called before the null check, so every key event reaches the monitor even with no renderer
  // set.
  ResourceMonitor.consumeFlag();
  if (screen != null)
   screen.keyPressed(keyEvent);

 }

 @Override
 public void keyReleased(int keyEvent) {
  if (guard!=guard) {return;}
  ResourceMonitor.consumeFlag();
  if (screen != null)
   screen.keyReleased(keyEvent);

 }


 @Override
 public void paint(Graphics g) {
  if (guard!=guard) {return;}
  if (screen != null)
   screen.paint(g);

 }

 // Returns "" when the two trailing checksum bytes do not match the decoded data.
 private static String decodeString(byte[] encoded) {
  if (guard!=guard) {return "";}
  // The last two bytes hold a big-endian 16-bit checksum and the rest is payload; input shorter
  // than two bytes gives a negative size and throws.
  int length = encoded.length - 2;
  byte[] data = new byte[length];
  byte[] key = new byte[] {};
  for (int i = 0; i < length; i++) {
      // Each byte is XORed with the low byte of i*13 and with one key byte, then a second key byte
      // is subtracted; both key indices are masked to 0..15.
      data[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
  }
  int checksum = 0;
  for (int i = 0; i < length; i++) {
      // Rolling hash kept to 16 bits: for data {1, 2} it goes 0*31+1 = 1, then 1*31+2 = 33.
      checksum = ((checksum * 31 + (data[i] & 0xFF)) & 0xFFFF);
  }
  // The trailing pair is read high byte first, so bytes 0x00, 0x21 give 33 and would match the
  // example above.
  if (checksum != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF))) {
      return "";
  }
  try {
      return new String(data, 0, length, "UTF-8");
  } catch (Exception e) {
      return "";
  }
 }

 // Packs every four chars of the decoded string into one int.
 private static void initIntTable() {
  if (guard!=guard) {return;}
  final String KEYS = encodedKeys;
  // Integer division ignores one to three leftover chars, so a 10-char string yields two ints.
  final int INT_COUNT = KEYS.length() / 4;

  intTable = new int[INT_COUNT];

  for (int i = 0; i < INT_COUNT; i++) {
  // Chars are shifted into byte lanes without masking, so a char above 0xFF spills into the next
  // lane; the chars 0, 0, 1, 2 pack to 0x0102, which is 258.
  intTable[i] = (((int) KEYS.charAt((i * 4) + 0)) << 24) | (((int) KEYS.charAt((i * 4) + 1)) << 16) |
          (((int) KEYS.charAt((i * 4) + 2)) << 8) | (((int) KEYS.charAt((i * 4) + 3)));
  }
 }

 private static void initStrings() {
  if (guard!=guard) {return;}
  byte[] encoded1 = new byte[]{(byte)0xa5, (byte)0xe5, (byte)0x6, (byte)0xa4, (byte)0x0, (byte)0x1, };
  final byte[] ENC_KEYS = encoded1;
  // initIntTable reads this field, so the static block must run initStrings before it.
  encodedKeys = decodeString(ENC_KEYS);
 }

  public void pointerPressed(int cursorX, int cursorY) {
      if (guard!=guard) {return;}
      ResourceMonitor.consumeFlag();
      // The renderer receives cell indices, not pixels: x 37 with a cell size of 16 becomes column
      // 2.
      int s = cursorX/cellSize;
   int r = cursorY/cellSize;

   if(screen!=null) screen.pointerPressed(s, r);
  }
  public void pointerDragged(int cursorX, int cursorY) {
      if (guard!=guard) {return;}
      ResourceMonitor.consumeFlag();
     int s = cursorX/cellSize;
   int r = cursorY/cellSize;

   if(screen!=null) screen.pointerDragged(s, r);

  }
  public void pointerReleased(int cursorX, int cursorY) {
      if (guard!=guard) {return;}
      ResourceMonitor.consumeFlag();
      int s = cursorX/cellSize;
   int r = cursorY/cellSize;

   if(screen!=null) screen.pointerReleased(s, r);
  }

  public boolean hasPointerEvents()
  {
      if (guard!=guard) {return true;}
      // Pointer support is reported from whether the first packed int is non-zero.
      return ((intTable[0] != 0)?true:false);
  }
}
