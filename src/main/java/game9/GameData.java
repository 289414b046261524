/*
 * Holds one loaded asset's raw data in public fields: images, byte frames with their lengths, tile
 * layers, background rectangles and header bytes such as kind, version and flags. A static
 * initializer decodes a byte table into a string and packs that string into an int table. The
 * constructor reads that table to set the default mode and to size the frames and lengths arrays.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class GameData {
   private static int sentinel;
   public Image[] images;
   public int offset;
   public byte[][] frames;
   public byte[] buffer;
   public byte[] pixels;
   public byte kind;
   public TileData[] layers;
   public byte mode;
   public byte[] lengths;
   public byte[][] imageData;
   public Rect[] backgrounds;
   public byte count;
   public byte version;
   public String label;
   public short flags;
   private static int[] constants;
   private static String decodedString;

   static {
      // The string must be decoded first, because initConstants reads decodedString.
      initDecodedString();
      initConstants();
   }

   public GameData() {
      this.mode = (byte)constants[0];
      this.frames = new byte[constants[1]][];
      this.lengths = new byte[constants[1]];
   }

   private static void initDecodedString() {
      if(sentinel != 0) {
         sentinel = 0;
      }

      byte[] data = new byte[]{(byte)-127, (byte)-109, (byte)-110, (byte)126, (byte)-105, (byte)-18, (byte)17, (byte)-122, (byte)0, (byte)4};
      decodedString = decodeString(data);
   }

   /**
    * The final two bytes hold a big-endian 16-bit check value. Each byte before them is
    * transformed using its index and the key, and the results are hashed as h = h*31 + b kept to
    * 16 bits, so bytes 1, 2 give 1 and then 33. A mismatch or an encoding failure returns an empty
    * string.
    */
   private static String decodeString(byte[] data) {
      if(sentinel != 0) {
         sentinel = 0;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};
      int i = 0;

      while(true) {
         if(i >= length) {
            i = 0;

            for(int j = 0; j < length; ++j) {
               i = (i * 31 + (decoded[j] & 255)) & '\uffff';
            }

            if(i != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
               return "";
            }

            try {
               return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
               return "";
            }
         }

         decoded[i] = (byte)(((data[i] & 255) ^ ((13 * i) & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255) & 255);
         ++i;
      }
   }

   private static void initConstants() {
      if(sentinel != 0) {
         sentinel = 0;
      }

      String source = decodedString;
      // Each int takes four consecutive chars, the first char in the top byte; chars left over
      // past a multiple of four are ignored.
      int count = source.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }
}
