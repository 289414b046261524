/*
 * A Runnable that picks items of one kind from the creature's item slots and removes
 * intConstants[2] of them from those slots. It stores the given group and the picked items in
 * World and sends both through PacketSender. It then resets the group's position, sends a mark for
 * target2 when one exists, and sleeps two seconds. With too few matches it shows
 * Messages.notEnoughItems and changes nothing, and any exception shows errorMessage.
 */
package unnamed;

public final class GroupRunner implements Runnable {
   private final Deal group;
   private static int guard;

   static {
      initStrings();
      unpackInts();
   }

   public void run() {
      if (guard != guard) {
         int ignored = guard;
      }

      try {
         SyncVector matches = new SyncVector();
         // slots is the creature's own array, so the null assignments below empty those slots
         // directly.
         Deal[] slots = Creature.getInstance().itemSlots;

         int index;
         for(index = intConstants[0]; index < slots.length; ++index) {
            if (slots[index] != null && slots[index].stats.kind == intConstants[1]) {
               matches.addElement(slots[index]);
            }
         }

         // Checked before any slot is cleared, so a short list leaves the inventory untouched.
         if (matches.size() < intConstants[2]) {
            Clock.showMessage(Messages.notEnoughItems);
            return;
         }

         // Sized by intConstants[3] but filled for only intConstants[2] positions; any extra
         // positions stay null.
         Deal[] selected = new Deal[intConstants[3]];

         // take items from the end of the matching list and clear their slots
         for(index = intConstants[0]; index < intConstants[2]; ++index) {
            // Each pick reads and then removes the element at size minus intConstants[4], so
            // successive picks walk back through the list. The slot cleared is the one at
            // item.quantity.
            Deal item = (Deal)matches.elementAt(matches.size() - intConstants[4]);
            selected[index] = item;
            slots[item.quantity] = null;
            matches.removeElementAt(matches.size() - intConstants[4]);
         }

         World.currentGroup = this.group;
         World.groupUnits = selected;
         PacketSender.getInstance().sendSelectionList(this.group, selected);
         this.group.position = intConstants[0];
         if (Creature.getInstance().target2 != null) {
            PacketSender.getInstance().sendMark(Creature.getInstance().target2.label, intConstants[0]);
         }

         // Holds this thread for 2000 ms after everything has been sent.
         Thread.sleep(2000L);
      } catch (Exception e) {
         // Reached by any exception from the steps above, including an interrupted sleep.
         Clock.showMessage(errorMessage);
      }

   }

   /**
    * Package-private; the group is fixed for the life of the runner.
    */
   GroupRunner(Deal group) {
      this.group = group;
   }

   /**
    * Undoes a per-position byte transform and checks a 16-bit checksum held in the last two bytes;
    * a failed check or bad encoding returns the empty string.
    */
   private static String decode(byte[] data) {
      if (guard != guard) {
         int ignored = guard;
      }

      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = {};
      for (int pos = 0; pos < length; pos++) {
         plain[pos] = (byte) ((data[pos] & 0xff ^ pos * 13 & 0xff ^ key[pos * 7 + 3 & 0xf] & 0xff) - (key[pos & 0xf] & 0xff)
               & 0xff);
      }
      int checksum = 0;
      for (int pos = 0; pos < length; pos++) {
         checksum = checksum * 31 + (plain[pos] & 0xff) & 0xffff;
      }
      // the last two bytes hold a checksum of the decoded text
      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }
      try {
         return new String(plain, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // Each constant is packed into four chars, most significant first.
   private static void unpackInts() {
      if (guard != guard) {
         int ignored = guard;
      }

      String packed = intConstantsStr;
      int count = packed.length() / 4;
      intConstants = new int[count];
      for (int n = 0; n < count; n++) {
         intConstants[n] = packed.charAt(n * 4) << 24 | packed.charAt(n * 4 + 1) << 16 | packed.charAt(n * 4 + 2) << 8
               | packed.charAt(n * 4 + 3);
      }
   }

   private static void initStrings() {
      if (guard != guard) {
         int ignored = guard;
      }

      // Both strings are decoded here so that unpackInts can read intConstantsStr next.
      errorMessage = decode(new byte[]{});
      intConstantsStr = decode(new byte[]{});
   }

   private static int[] intConstants;
   private static String errorMessage;
   private static String intConstantsStr;

}
