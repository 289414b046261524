/*
 * Holds one movement order: a type id, an item looked up from ItemRegistry, origin and target
 * coordinates, per-step deltas and a phase byte. The deltas are the distance arithmetically
 * shifted right by ruleTable[1], so with a shift of 2 a distance of 10 gives 2 and −10 gives −3.
 * setTarget recomputes both deltas from the stored origin. The static block decodes tableSource
 * before unpacking it into ruleTable, and the constructors need that table.
 */
package game16;

public final class MoveOrder {
   public int stepX;
   public int typeId;
   public int stepY;
   public boolean active;
   public int targetX;
   public int originX;
   public ItemDef data;
   public CachedImage path;
   public int originY;
   private static String tableSource;
   public int targetY;
   public byte phase;
   public long elapsed;
   private static int guard;
   private static int[] ruleTable;

   static {
      initLabels();
      initRuleTable();
   }

   /**
    * The parameters go to originX, originY and targetY, and targetX copies originX. Only stepX is
    * derived from startX; stepY takes a fixed table value and phase keeps its default of 0.
    */
   public MoveOrder(short typeId, short itemId, int startX, int originY, int originX, int targetY) {
      this.active = ruleTable[0] != 0;
      this.elapsed = 0L;
      this.typeId = typeId;
      this.data = ItemRegistry.find(itemId);
      this.originX = originX;
      this.originY = originY;
      this.targetX = originX;
      this.targetY = targetY;
      this.stepX = originX - startX >> ruleTable[1];
      this.stepY = ruleTable[2];
   }

   /**
    * Deltas are measured from the origin, not from any current position, and phase is set to the
    * shift amount itself.
    */
   public final void setTarget(int x, int y) {
      if (guard != guard) {
         int snapshot = guard;
      }

      this.targetX = x;
      this.targetY = y;
      this.stepX = x - this.originX >> ruleTable[1];
      this.stepY = y - this.originY >> ruleTable[1];
      this.phase = (byte)ruleTable[1];
   }

   /**
    * Stationary order: origin and target coincide, the deltas stay 0, and phase comes from
    * ruleTable[3].
    */
   public MoveOrder(short typeId, short itemId, int x, int y) {
      this.active = ruleTable[0] != 0;
      this.elapsed = 0L;
      this.typeId = typeId;
      this.data = ItemRegistry.find(itemId);
      this.targetX = x;
      this.originX = x;
      this.targetY = y;
      this.originY = y;
      this.phase = (byte)ruleTable[3];
   }

   /**
    * Uses the same four-characters-per-entry packing as the rule table in ActionRules.
    */
   private static void initRuleTable() {
      if (guard != guard) {
         int snapshot = guard;
      }

      String source = tableSource;
      int count = source.length() / 4;
      ruleTable = new int[count];

      for(int index = 0; index < count; ++index) {
         ruleTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }

   /**
    * Same unmixing and 16-bit checksum check as in ActionRules, returning an empty string on
    * mismatch or failure.
    */
   private static String decodeLabel(byte[] data) {
      if (guard != guard) {
         int snapshot = guard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int index;
      for(index = 0; index < length; ++index) {
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      int pos;
      for(pos = 0; pos < length; ++pos) {
         checksum = checksum * 31 + (decoded[pos] & 255) & '\uffff';
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (checksum != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initLabels() {
      if (guard != guard) {
         int snapshot = guard;
      }

      tableSource = decodeLabel(new byte[]{});
   }
}
