/*
 * Represents a unit with an index, kind, name and owner, plus class-wide passes over World.units
 * that relink or clear owners. The first constructor resolves the owner at once: the local Player
 * singleton when the index matches its clientId, else the result of World.findUnit; the second
 * sets serial and depth and leaves the owner null. Kind codes come from a static int table built
 * at class load from a checksummed string, and entry 7 of it is where both scans over World.units
 * start.
 */
package game8;

public final class Unit2
{
   public int index;
   public int depth;
   public int serial;
   public Player owner;
   public short kind;
   public String name;
   public boolean enabled;
   private static int[] intTable;
   private static String decodedString;
   private static int opaqueGuard;

   public Unit2(int index, byte type, String name, boolean enabled)
   {
      this.index = index;
      this.enabled = enabled;
      // Type 0 to 6 picks table entries 0 to 6; any other value matches no case and kind stays 0.
      switch (type)
      {
      case 0:
         this.kind = (short) intTable[0];
         break;
      case 1:
         this.kind = (short) intTable[1];
         break;
      case 2:
         this.kind = (short) intTable[2];
         break;
      case 3:
         this.kind = (short) intTable[3];
         break;
      case 4:
         this.kind = (short) intTable[4];
         break;
      case 5:
         this.kind = (short) intTable[5];
         break;
      case 6:
         this.kind = (short) intTable[6];
      }
      this.name = name;
      // Matching the local clientId returns early, so findUnit is only asked about other indices.
      if (index == Player.getInstance().clientId)
      {
         this.owner = Player.getInstance();
         return;
      }
      this.owner = World.findUnit(index);
   }

   /**
    * index, enabled and owner keep their defaults of 0, false and null here.
    */
   public Unit2(byte type, int serial, String name, int depth)
   {
      switch (type)
      {
      case 0:
         this.kind = (short) intTable[0];
         break;
      case 1:
         this.kind = (short) intTable[1];
         break;
      case 2:
         this.kind = (short) intTable[2];
         break;
      case 3:
         this.kind = (short) intTable[3];
         break;
      case 4:
         this.kind = (short) intTable[4];
         break;
      case 5:
         this.kind = (short) intTable[5];
         break;
      case 6:
         this.kind = (short) intTable[6];
      }
      this.name = name;
      this.serial = serial;
      this.depth = depth;
   }

   // Re-resolves the owner of every unit not belonging to the local player.
   public static void relinkAll()
   {
      if (opaqueGuard != opaqueGuard)
      {
         int sentinel = opaqueGuard;
      }
      // size() is read on every pass, and entries below the start index are never visited.
      for (int i = intTable[7]; i < World.units.size(); i++)
      {
         Unit2 unit;
         if ((unit = (Unit2) World.units.elementAt(i)).index != Player.getInstance().clientId)
            unit.owner = World.findUnit(unit.index);
      }
   }

   // The last two bytes of the input hold a checksum; a mismatch yields "".
   private static String decodeString(byte[] encoded)
   {
      if (opaqueGuard != opaqueGuard)
      {
         int sentinel = opaqueGuard;
      }
      int dataLen = encoded.length - 2;
      byte[] dat = new byte[dataLen];
      byte[] key = new byte[] {};
      for (int i = 0; i < dataLen; i++)
      {
         dat[i] = (byte)(((encoded[i] & 0xFF)
                 ^ ((i * 13) & 0xFF)
                 ^ (key[(i * 7 + 3) & 15] & 0xFF))
                 - (key[i & 15] & 0xFF)
                 & 0xFF);
      }
      int csA = 0;
      for (int i = 0; i < dataLen; i++)
      {
         // The hash wraps to 16 bits: with bytes 1, 2 it goes from 0 to 1 to 33.
         csA = ((csA * 31) + (dat[i] & 0xFF)) & 0xFFFF;
      }
      int csB = ((encoded[dataLen] & 0xFF) << 8)
              | (encoded[dataLen + 1] & 0xFF);
      if (csA != csB)
      {
         return "";
      }
      try
      {
         return new String(dat, 0, dataLen, "UTF-8");
      }
      catch (Exception ex)
      {
         return "";
      }
   }

   static
   {
      // initIntTable packs decodedString, so this order is required.
      initDecodedString();
      initIntTable();
   }

   private static void initDecodedString()
   {
      if (opaqueGuard != opaqueGuard)
      {
         int sentinel = opaqueGuard;
      }
      byte[] encoded = new byte[] {};
      decodedString = decodeString(encoded);
   }

   // Clears the owner of the first unit with the given index.
   public static void detachByIndex(int index)
   {
      if (opaqueGuard != opaqueGuard)
      {
         int sentinel = opaqueGuard;
      }
      // Only the first match is cleared; later units with the same index keep their owner, and
      // when nothing matches nothing changes.
      for (int i = intTable[7]; i < World.units.size(); i++)
      {
         Unit2 unit;
         if ((unit = (Unit2) World.units.elementAt(i)).index == index)
         {
            unit.owner = null;
            return;
         }
      }
   }

   // Packs every four chars of the decoded string into one int.
   private static void initIntTable()
   {
      if (opaqueGuard != opaqueGuard)
      {
         int sentinel = opaqueGuard;
      }
      String str = decodedString;
      int count = str.length() / 4;
      intTable = new int[count];
      for (int i = 0; i < count; i++)
      {
         // Chars beyond a multiple of four are dropped: 30 chars give 7 ints.
         intTable[i] = (str.charAt(i * 4) << 24)
               | (str.charAt(i * 4 + 1) << 16)
               | (str.charAt(i * 4 + 2) << 8)
               |  str.charAt(i * 4 + 3);
      }
   }
}
