/*
 * Holds one ticker message: its text, the font to draw it with, and a priority that Ticker uses as
 * the hold length in ticks. The short constructor falls back to BitmapFont.tooltipFont and a
 * priority from lookupTable[0], which the static initializer fills when the class loads, before
 * any constructor can run.
 */
package game5;

public final class TickerEntry {

   /**
    * Kept mutable because Ticker appends merged suffixes to an entry that is already shown or
    * queued.
    */
   public String text;
   /**
    * Ticker holds the entry until its phase counter exceeds this value.
    */
   public int priority;
   BitmapFont font;
    private static int opaqueGuard;

    private static int[] lookupTable;
    private static String encodedTable;

    public TickerEntry(String text, BitmapFont font, int priority) {
        this.font = font;
        this.text = text;
        this.priority = priority;
    }

    public TickerEntry(String text) {
        this.font = BitmapFont.tooltipFont;
        this.text = text;
        // lookupTable is built when the class loads, before this constructor can run.
        this.priority = lookupTable[0];
    }

   // Packs every four chars of the decoded string into one int constant.
   private static void initLookupTable() {
     if (opaqueGuard != opaqueGuard) {
        int guard = opaqueGuard;
     }

     String encoded = encodedTable;
     // A decoded string shorter than four chars leaves this table empty, and the short constructor
     // then has no entry to read.
     lookupTable = new int[encoded.length() / 4];

     for (int i = 0; i < lookupTable.length; i++) {
        lookupTable[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
     }
   }

   private static void initEncodedTable() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      encodedTable = decodeString(new byte[]{27, -115, -116, 95, 0, 20});
   }

   // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // The final two bytes are the checksum, high byte first, and are excluded from the decoded
      // text.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      for (int i = 0; i < length; i++) {
         decoded[i] = (byte)(data[i] ^ i * 13 & 255 ^ key[i * 7 + 3 & 15]);
         decoded[i] = (byte)(decoded[i] - key[i & 15]);
      }

      int checksum = 0;

      for (int i = 0; i < length; i++) {
         // Each step multiplies by 31, adds the unsigned byte and keeps the low 16 bits.
         checksum = checksum * 31 + (decoded[i] & 255) & 65535;
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      String result;
      if (checksum != expected) {
         result = "";
      } else {
         try {
            result = new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            result = "";
         }
      }

      return result;
   }

    static {
        // The lookup table reads encodedTable, so decoding must come first.
        initEncodedTable();
        initLookupTable();
    }
}
