/*
 * Holds a game piece's size, label, offset, visibility and slot, with its kind looked up in a
 * static table built once at class load. The static block fills DECODED first and then packs its
 * chars into kindTable, and the constructor reads that table by index.
 */
package game18;

public final class Token{

   public int width, height, kind;
   public String label;
   public int offset;
   public boolean visible;
   public int slot;

   private static int[] kindTable;

   // Decoded source for kindTable, four chars per value
   private static String DECODED;
   static {
      // This must run before initKindTable, which reads DECODED.
      initStrings();
      initKindTable();
   }

   public Token(int index, int w, int h, String lbl, int off, boolean vis) {
      // An index outside 0 to 6 matches no case, so kind keeps its default of 0.
      switch (index) {
         case 0 -> kind = kindTable[0];
         case 1 -> kind = kindTable[1];
         case 2 -> kind = kindTable[2];
         case 3 -> kind = kindTable[3];
         case 4 -> kind = kindTable[4];
         case 5 -> kind = kindTable[5];
         case 6 -> kind = kindTable[6];
      }

      width = w;
      height = h;
      label = lbl;
      offset = off;
      visible = vis;
   }

   private static void initStrings() {
      DECODED = decode(new byte[]{});
   }

   private static void initKindTable() {
      String s = DECODED;
      // Leftover chars beyond a multiple of four are dropped; for example, 10 chars give 2 values.
      int n = s.length() / 4;
      kindTable = new int[n];
      for (int i = 0; i < n; i++) {
         // The first char of each group goes into the top byte.
         kindTable[i] = s.charAt(i*4)<<24 | s.charAt(i*4+1)<<16
                      | s.charAt(i*4+2)<<8 | s.charAt(i*4+3);
      }
   }

   private static String decode(byte[] e) {
      int n = e.length - 2;
      byte[] raw = new byte[n];
      byte[] key = {};
      for (int i = 0; i < n; i++) {
         // Each byte is XORed with a position term and a key byte at (i*7+3) mod 16, then a key
         // byte at i mod 16 is subtracted, keeping 8 bits.
         raw[i] = (byte)(((e[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
      }
      // The last two bytes hold a checksum of the decoded data
      int v = 0;
      for (int i = 0; i < n; i++) {
         // This rolling hash multiplies by 31 and is kept to 16 bits.
         v = v * 31 + (raw[i] & 0xFF);
         v &= 0xFFFF;
      }
      // The stored checksum is big-endian, and a mismatch returns an empty string rather than
      // throwing.
      if (v != (((e[n] & 0xFF) << 8) | (e[n+1] & 0xFF))) {
         return "";
      }
      try {
         return new String(raw, 0, n, "UTF-8");
      } catch (Exception ex) {
         return "";
      }
   }

}
