/*
 * Turns canvas input into calls on a replaceable DrawSurface controller and forwards painting to
 * it. Key presses and releases pass the raw key code, while pointer press, release and drag first
 * convert pixels to grid cells by dividing by cellSize. Each input handler calls
 * MemoryStats.consumePending before dispatching, and while no controller is set that call is all a
 * handler does. Class initialisation decodes one blob into packed int constants, which the
 * constructor needs for cellSize, offset and ScaledGraphics.scale.
 */
package game20;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class GameCanvas2 extends Canvas {
   // Only ever compared with itself; the guarded branches never run.
   private static int guard;
   /**
    * Pixel size of one grid cell; getColumns, getRows and every pointer handler divide by it, so
    * it must be non-zero for them to work.
    */
   private int cellSize;
   public DrawSurface controller;
   private int offset;
   private static String numberData;
   private static int[] numbers;
   public static GameCanvas2 instance;

   /**
    * Relies on the static initialiser having filled numbers; the same first constant becomes the
    * offset, the cell size and the shared ScaledGraphics scale.
    */
   public GameCanvas2() {
      this.offset = numbers[0];
      this.cellSize = numbers[0];
      ScaledGraphics.scale = numbers[0];
   }

   /**
    * Replaces the target of all input and paint calls; passing null makes them skip dispatch
    * without error.
    */
   public final void setController(DrawSurface controller) {
      if(guard != guard) {
         guard = guard;
      }

      this.controller = controller;
   }

   @Override
   public void keyPressed(int key) {
      if(guard != guard) {
         guard = guard;
      }

      MemoryStats.consumePending();
      if(this.controller != null) {
         this.controller.setMode(key);
      }

   }

   @Override
   public void keyReleased(int key) {
      if(guard != guard) {
         guard = guard;
      }

      MemoryStats.consumePending();
      if(this.controller != null) {
         this.controller.setAlpha(key);
      }

   }

   /**
    * Integer division drops a partial cell at the edge, e.g. a width of 100 with cellSize 16 gives
    * 6 columns.
    */
   public final int getColumns() {
      if(guard != guard) {
         guard = guard;
      }

      return super.getWidth() / this.cellSize;
   }

   public final int getRows() {
      if(guard != guard) {
         guard = guard;
      }

      return super.getHeight() / this.cellSize;
   }

   @Override
   public void paint(Graphics g) {
      if(guard != guard) {
         guard = guard;
      }

      if(this.controller != null) {
         this.controller.paint(g);
      }
   }

   /**
    * Reads the same constant that set cellSize, so pointer support is reported exactly when the
    * divisor used by the pointer handlers is non-zero.
    */
   public boolean hasPointerEvents() {
      if(guard != guard) {
         guard = guard;
      }

      return numbers[0] != 0;
   }

   public void pointerPressed(int screenX, int screenY) {
      if(guard != guard) {
         guard = guard;
      }

      MemoryStats.consumePending();
      // Pixel to cell by truncating division, e.g. x 37 with cellSize 16 lands in column 2.
      int column = screenX / this.cellSize;
      int row = screenY / this.cellSize;
      if(this.controller != null) {
         this.controller.moveTo(column, row);
      }

   }

   public void pointerReleased(int screenX, int screenY) {
      if(guard != guard) {
         guard = guard;
      }

      MemoryStats.consumePending();
      int column = screenX / this.cellSize;
      int row = screenY / this.cellSize;
      if(this.controller != null) {
         this.controller.setOrigin(column, row);
      }

   }

   public void pointerDragged(int screenX, int screenY) {
      if(guard != guard) {
         guard = guard;
      }

      MemoryStats.consumePending();
      int column = screenX / this.cellSize;
      int row = screenY / this.cellSize;
      if(this.controller != null) {
         this.controller.setSize(column, row);
      }

   }

   // Decodes an encoded string and checks its trailing two-byte checksum.
   private static String decodeString(byte[] blob) {
      if(guard != guard) {
         guard = guard;
      }

      // The last two bytes hold the expected checksum, high byte first, so only the bytes before
      // them are decoded.
      int length = blob.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int keyByte;
      for(int i = 0; i < length; ++i) {
         // Each byte is XORed with a position mask and one key byte, then has a second key byte
         // subtracted; e.g. at i = 2 the mask is 26 and the key indices are 1 and 2.
         byte mask = (byte)(i * 13 & 255);
         keyByte = key[i * 7 + 3 & 15];
         int source = blob[i];
         decoded[i] = (byte)(source & 255 ^ mask & 255 ^ keyByte & 255);
         keyByte = key[i & 15];
         decoded[i] = (byte)((decoded[i] & 255) - (keyByte & 255));
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // A 16-bit rolling hash: for decoded bytes 1 and 2 the sum goes 1, then 1 * 31 + 2 = 33.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      int high = blob[length] & 255;
      int low = blob[length + 1] & 255;
      int expected = high << 8 | low;
      // A mismatch yields an empty string instead of throwing.
      if(checksum != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Packs every four chars of the decoded text into one int constant.
   private static void initNumbers() {
      if(guard != guard) {
         guard = guard;
      }

      String data = numberData;
      // Chars past the last full group of four are ignored, e.g. ten chars give two constants.
      int count = data.length() / 4;
      numbers = new int[count];

      for(int i = 0; i < count; ++i) {
         // Big-endian packing: chars with codes 0, 0, 1, 2 give 258.
         int value = data.charAt(i * 4);
         int second = data.charAt(i * 4 + 1);
         value = value << 24 | second << 16;
         int third = data.charAt(i * 4 + 2);
         value |= third << 8;
         int fourth = data.charAt(i * 4 + 3);
         numbers[i] = value | fourth;
      }

   }

   private static void initStrings() {
      if(guard != guard) {
         guard = guard;
      }

      // Six bytes leave four encoded bytes after the checksum, enough for at most one packed
      // constant, which is all this class reads.
      byte[] data = new byte[6];
      data[0] = -91;
      data[1] = -27;
      data[2] = 6;
      data[3] = -92;
      data[5] = 1;
      numberData = decodeString(data);
   }

   static {
      // Strings must be decoded first because the packing step reads numberData.
      initStrings();
      initNumbers();
   }
}
