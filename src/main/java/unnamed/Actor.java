/*
 * Actor ties a label and a kind code, mapped through a static int table, to either scheduling
 * values (speed and priority) or an index, a visibility flag and a Creature target. The static
 * block must decode the text before packing it, since the table is built from that text. Static
 * helpers walk World.actors from the table's eighth entry, either re-resolving targets by index or
 * clearing one. An actor whose index equals the creature singleton's spawnLane points at that
 * singleton, and refreshing skips it.
 */
package unnamed;

public final class Actor
{
   private static int opaqueSeedActor;

   public int priority;

   private static String initTextActor;

   public Creature target;

   public short kind;

   public String label;

   public int speed;

   private static int[] constantTableActor;

   public boolean visible;

   public int index;

   static
   {
      initActorText();
      initConstantTableActor();
   }

   /**
    * Maps byte codes 0 through 6 through the first seven table entries; any other code leaves kind
    * at its default of zero. This form sets speed and priority, while index, visible and target
    * keep their defaults.
    */
   public Actor(byte kind, int speed, String label, int priority)
   {
      switch (kind)
      {
         case 0: this.kind = (short)constantTableActor[0]; break;
         case 1: this.kind = (short)constantTableActor[1]; break;
         case 2: this.kind = (short)constantTableActor[2]; break;
         case 3: this.kind = (short)constantTableActor[3]; break;
         case 4: this.kind = (short)constantTableActor[4]; break;
         case 5: this.kind = (short)constantTableActor[5]; break;
         case 6: this.kind = (short)constantTableActor[6]; break;
      }
      this.label = label;
      this.speed = speed;
      this.priority = priority;
   }

   public Actor(int index, byte kind, String label, boolean visible)
   {
      this.index = index;
      this.visible = visible;
      switch (kind)
      {
         case 0: this.kind = (short)constantTableActor[0]; break;
         case 1: this.kind = (short)constantTableActor[1]; break;
         case 2: this.kind = (short)constantTableActor[2]; break;
         case 3: this.kind = (short)constantTableActor[3]; break;
         case 4: this.kind = (short)constantTableActor[4]; break;
         case 5: this.kind = (short)constantTableActor[5]; break;
         case 6: this.kind = (short)constantTableActor[6]; break;
      }
      this.label = label;
      // An index equal to the singleton's spawnLane targets the singleton itself; any other index
      // is looked up through World.findCreature.
      if (index == Creature.getInstance().spawnLane)
         target = Creature.getInstance();
      else
         target = World.findCreature(index);
   }

   /**
    * Actors whose index matches spawnLane are skipped, so they keep whatever target they already
    * had.
    */
   public static void refreshAllTargets()
   {
      int a = opaqueSeedActor;
      int b = a;
      for (int i = constantTableActor[7]; i < World.actors.size(); i++)
      {
         Actor actor = (Actor)World.actors.elementAt(i);
         if (actor.index != Creature.getInstance().spawnLane)
            actor.target = World.findCreature(actor.index);
      }
   }

   // Decodes the data; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeActorText(byte[] data)
   {
      int a = opaqueSeedActor;
      int b = a;
      int len = data.length-2;
      byte[] out = new byte[len];
      byte[] key = new byte[] {};
      // Each byte is XORed with (i*13)&0xFF and with one key byte, then a second key byte is
      // subtracted, all kept to eight bits.
      for (int i = 0; i < len; i++)
         out[i] = (byte)((((data[i]&0xFF)^((i*13)&0xFF)^(key[((i*7)+3)&15]&0xFF))-(key[i&15]&0xFF))&0xFF);
      int sum = 0;
      // Rolling hash sum = sum*31 + byte, kept to 16 bits: for bytes 0x41 and 0x42 it is 65, then
      // 65*31+66 = 2081, so the data must end with 0x08, 0x21.
      for (int i = 0; i < len; i++)
         sum = ((sum*31)+(((int)out[i])&0xFF))&0xFFFF;
      int expected = (((int)data[len])&0xFF)<<8|(((int)data[len+1])&0xFF);
      if (sum != expected)
         return "";
      try { return new String(out, 0, len, "UTF-8"); }
      catch (Exception e) { return ""; }
   }

   private static void initActorText()
   {
      int a = opaqueSeedActor;
      int b = a;
      initTextActor = decodeActorText(new byte[] {});
   }

   /**
    * Only the first actor whose index matches is cleared, because the method returns at once.
    * Later actors with the same index keep their targets, and if nothing matches, nothing changes.
    */
   public static void clearTargetFor(int index)
   {
      int a = opaqueSeedActor;
      int b = a;
      for (int i = constantTableActor[7]; i < World.actors.size(); i++)
      {
         Actor actor = (Actor)World.actors.elementAt(i);
         if (actor.index == index)
         {
            actor.target = null;
            return;
         }
      }
   }

   // Packs every four chars of the decoded text into one int.
   private static void initConstantTableActor()
   {
      int a = opaqueSeedActor;
      int b = a;
      String s = initTextActor;
      // Trailing chars beyond a multiple of four are dropped. For example, "ABCD" packs to
      // 0x41424344, with the first char in the top byte.
      int count = s.length()/4;
      constantTableActor = new int[count];
      for (int i = 0; i < count; i++)
         constantTableActor[i] = (((int)s.charAt(i*4))<<24)|(((int)s.charAt(i*4+1))<<16)|(((int)s.charAt(i*4+2))<<8)|((int)s.charAt(i*4+3));
   }
}
