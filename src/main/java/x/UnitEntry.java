/*
 * Pairs a unit id and kind with a link to the live object it refers to. Both constructors map a
 * kind byte of 0 to 6 onto kindIndex through a static table built at class load from a decoded
 * string. The first constructor links target to the Player singleton when the id equals the
 * player's cooldown2 field, and otherwise looks the id up in World; the second stores health and
 * priority without linking. detachById and relinkAll walk World.units, starting from the table's
 * eighth entry, to clear or refresh those links.
 */
package x;

public final class UnitEntry  {

   public short kindIndex;
   public int id;
   public String name;
   public Player target;
   public int health;
   public int priority;
   private static int[] kindTable;
   public boolean flagged;
   private static int opaqueSeed;
   private static String encodedKinds;

   public UnitEntry(int id, byte kind, String kindName, boolean flagged) {
      super();
      this.id = id;
      this.flagged = flagged;
      // A kind outside 0 to 6 matches no case and leaves kindIndex at 0.
      switch(kind) {
      case 0:
         this.kindIndex = (short)kindTable[0];
         break;
      case 1:
         this.kindIndex = (short)kindTable[1];
         break;
      case 2:
         this.kindIndex = (short)kindTable[2];
         break;
      case 3:
         this.kindIndex = (short)kindTable[3];
         break;
      case 4:
         this.kindIndex = (short)kindTable[4];
         break;
      case 5:
         this.kindIndex = (short)kindTable[5];
         break;
      case 6:
         this.kindIndex = (short)kindTable[6];
      }

      this.name = kindName;
      // The player is matched by cooldown2 rather than looked up, so the player's own entry points
      // at the singleton.
      if(id == Player.getInstance().cooldown2) {
         this.target = Player.getInstance();
      }else {
         this.target = World.findUnit(id);
      }

   }

   /**
    * The parameter named priority is stored in health, and startPriority in priority.
    */
   public UnitEntry(byte kind, int priority, String kindName, int startPriority) {
      super();
      switch(kind) {
      case 0:
         this.kindIndex = (short)kindTable[0];
         break;
      case 1:
         this.kindIndex = (short)kindTable[1];
         break;
      case 2:
         this.kindIndex = (short)kindTable[2];
         break;
      case 3:
         this.kindIndex = (short)kindTable[3];
         break;
      case 4:
         this.kindIndex = (short)kindTable[4];
         break;
      case 5:
         this.kindIndex = (short)kindTable[5];
         break;
      case 6:
         this.kindIndex = (short)kindTable[6];
      }

      this.name = kindName;
      this.health = priority;
      this.priority = startPriority;
   }

   public static void detachById(int id) {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      // Scanning begins at kindTable[7], not 0, and every element is cast to UnitEntry, so
      // World.units must hold only UnitEntry objects from that index on.
      for(int n = kindTable[7]; n < World.units.size(); ++n) {
         UnitEntry unit;
         if((unit = (UnitEntry)World.units.elementAt(n)).id == id) {
            // Only the first match is cleared; the return ends the scan, so later entries with the
            // same id keep their target.
            unit.target = null;
            return;
         }
      }
   }

   public static void relinkAll() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      for(int n = kindTable[7]; n < World.units.size(); ++n) {
         UnitEntry unit;
         // The player's entry is skipped so that its link to the singleton is not replaced by a
         // World lookup.
         if((unit = (UnitEntry)World.units.elementAt(n)).id != Player.getInstance().cooldown2) {
            unit.target = World.findUnit(unit.id);
         }
      }
   }


   // The last two bytes hold a checksum; an empty string is returned when it does not match.
   private static String decodeString(byte[] encoded) {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      int len = encoded.length - 2;
      byte[] out = new byte[len];
      byte[] key = new byte[0];
      for(int n = 0; n < len; ++n) {
         int b = encoded[n] & 0xFF;
         int k1 = key[(n * 7 + 3) & 15] & 0xFF;
         int k0 = key[n & 15] & 0xFF;
         b ^= n * 13 & 0xFF;
         out[n] = (byte)((b ^ k1) - k0 & 0xFF);
      }
      int fetchSum = 0;
      for(int n = 0; n < len; ++n) {
         fetchSum = 31 * fetchSum + (out[n] & 0xFF);
         fetchSum &= 65535;
      }
      if(fetchSum != ((encoded[len] & 0xFF) << 8 | encoded[len + 1] & 0xFF)) {
         return "";
      }
      try {
         return new String(out, 0, len, "UTF-8");
      } catch(Exception fetchSum2) {
         return "";
      }
   }

   private static void initEncodedKinds() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      byte[] encoded = new byte[0];
      encodedKinds = decodeString(encoded);
   }

   static {
      // The kind string must be decoded before loadKindTable unpacks it into kindTable.
      initEncodedKinds();
      loadKindTable();
   }

   // Unpacks four chars of the decoded string into each table entry.
   private static void loadKindTable() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      String s = encodedKinds;
      int count = s.length() / 4;
      kindTable = new int[count];
      for(int n = 0; n < count; ++n) {
         kindTable[n] = (s.charAt(n * 4) << 24) | (s.charAt(n * 4 + 1) << 16) |
                        (s.charAt(n * 4 + 2) << 8) | s.charAt(n * 4 + 3);
      }
   }
}
