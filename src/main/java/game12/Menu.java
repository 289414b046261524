/*
 * Keeps one shared menu of SaveSlot entries with a current selection index, a list of unique
 * string tags and a set of static switches. The constructor seeds four slots from StringTable and
 * attaches options to them by looking each one up by name; addItem and setItemField add more slots
 * later. The selection moves with selectNext and selectPrevious, which wrap at both ends, and
 * getSelected reads the slot at that index. The static initializer must decode its strings before
 * it packs the integer table, because field initializers, the constructor and most methods index
 * into that table.
 */
package game12;

public final class Menu {
   /**
    * Ordered SaveSlot list; selected is a position in it, and findItem scans it front to back by
    * name.
    */
   public SyncVector items = new SyncVector();
   /**
    * Field initializers run after the static initializer, so keyTable is already filled when this
    * is read.
    */
   public int selected = keyTable[1];
   public SyncVector tags = new SyncVector();
   /**
    * Built on the first getInstance call and cleared by reset, so the next getInstance builds a
    * fresh menu with the four default slots.
    */
   private static Menu instance;
   public static boolean ready;
   /**
    * Only when this is true does localize substitute replacementText.
    */
   public static boolean localized;
   public static boolean visible;
   public static boolean enabled;
   public static boolean pending;
   public static boolean active;
   /**
    * When true, logText and logEntry drop their messages; it is also one of the four switches that
    * setFlags writes and allFlagsSet tests.
    */
   public static boolean silent;
   /**
    * Value that localize returns in place of text equal to the current Unit label.
    */
   private static String replacementText;
   private static String keyString;
   /**
    * Filled once by initKeys; its entries serve as indices, steps and ids throughout the class.
    */
   private static int[] keyTable;
   private static int guard;

   /**
    * Always appends a new slot, even if one with the same name exists; findItem would then keep
    * returning the earlier slot.
    */
   public final SaveSlot addItem(String name) {
      if(guard != guard) {
         int value = guard;
      }

      SaveSlot slot = new SaveSlot(name, keyTable[4]);
      // Only devices without touch input get the default option; the empty-string concatenation
      // turns the value into a String.
      if(!GameScreen.hasTouch) {
         slot.addOption("" + StringTable.defaultOptionText);
      }

      this.items.addElement(slot);
      return slot;
   }

   // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      if(guard != guard) {
         int value = guard;
      }

      // The last two bytes of data hold the checksum, so only the bytes before them are decoded.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};
      int index = 0;

      while(index < length) {
         // Each output byte is the input byte XORed with index*13 and with one key byte, minus a
         // second key byte, all kept to 8 bits; both key positions repeat every 16 bytes.
         decoded[index] = (byte)(((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255)) & 255);
         ++index;
      }

      int checksum = 0;

      for(int pos = 0; pos < length; ++pos) {
         // Rolling hash kept to 16 bits: decoded bytes {1, 2} give 0*31+1 = 1, then 1*31+2 = 33.
         checksum = (checksum * 31 + (decoded[pos] & 255) & '\uffff');
      }

      // The two trailer bytes are read big-endian, high byte first, so a checksum of 33 must be
      // stored as 0x00, 0x21.
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            // A failure to build the String is reported with the same empty result as a checksum
            // mismatch.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Sets exactly the four switches that allFlagsSet tests; localized, pending and active are left
    * unchanged.
    */
   public static void setFlags(boolean flag) {
      if(guard != guard) {
         int value = guard;
      }

      enabled = flag;
      visible = flag;
      silent = flag;
      ready = flag;
   }

   public final void selectLast() {
      if(guard != guard) {
         int value = guard;
      }

      // Uses the same last index that selectNext wraps at and selectPrevious wraps to.
      this.selected = this.items.size() - keyTable[0];
   }

   public final void selectNext() {
      if(guard != guard) {
         int value = guard;
      }

      // Steps by keyTable[0]; once the index passes the last-index bound it restarts at
      // keyTable[1], the start index used by the scan loops.
      this.selected += keyTable[0];
      if(this.selected > this.items.size() - keyTable[0]) {
         this.selected = keyTable[1];
      }

   }

   /**
    * The argument is ignored; the result depends only on the silent switch.
    */
   public static boolean isSilent(String text) {
      if(guard != guard) {
         int value = guard;
      }

      return silent;
   }

   public static void logText(String text) {
      if(guard != guard) {
         int value = guard;
      }

      if(!silent) {
         MessageFeed.enqueue(text);
      }

   }

   /**
    * Same silent gate as logText, but passes the style and font on to MessageFeed.
    */
   public static void logEntry(String text, int style, BitmapFont font) {
      if(guard != guard) {
         int value = guard;
      }

      if(!silent) {
         MessageFeed.enqueueStyled(text, style, font);
      }

   }

   // Packs each group of four chars into one int of the constant table.
   private static void initKeys() {
      if(guard != guard) {
         int value = guard;
      }

      String keys = keyString;
      // Chars left over after the last full group of four are ignored: a 9-char string yields 2
      // ints and its last char goes unused.
      int size = keys.length() / 4;
      keyTable = new int[size];

      for(int i = 0; i < size; ++i) {
         // Chars are shifted by 24, 16, 8 and 0 bits and ORed together, so chars 0, 0, 1, 2 give
         // 258; the OR does not mask, so chars above 255 spill into the neighbouring bits.
         keyTable[i] = keys.charAt(i * 4) << 24 | keys.charAt(i * 4 + 1) << 16 | keys.charAt(i * 4 + 2) << 8 | keys.charAt(i * 4 + 3);
      }

   }

   private static void initStatics() {
      if(guard != guard) {
         int value = guard;
      }

      // Must run before initKeys, which reads keyString.
      replacementText = decodeString(new byte[]{});
      keyString = decodeString(new byte[]{});
   }

   /**
    * Updates the slot with this name, creating it at the end of the list first if no slot has that
    * name.
    */
   public final void setItemField(String name, String field, String fieldValue) {
      if(guard != guard) {
         int value = guard;
      }

      SaveSlot slot = this.findItem(name);
      if(slot == null) {
         slot = this.addItem(name);
      }

      slot.setField(field, fieldValue);
   }

   public final SaveSlot getSelected() {
      if(guard != guard) {
         int value = guard;
      }

      return (SaveSlot)this.items.elementAt(this.selected);
   }

   public final void removeTag(String tag) {
      if(guard != guard) {
         int value = guard;
      }

      // Only the first match is removed; addTag keeps the list free of repeats.
      for(int i = keyTable[1]; i < this.tags.size(); ++i) {
         if(((String)this.tags.elementAt(i)).equals(tag)) {
            this.tags.removeElementAt(i);
            return;
         }
      }

   }

   public static boolean allFlagsSet() {
      if(guard != guard) {
         int value = guard;
      }

      // The result is not a literal: it is whether the chosen keyTable entry is nonzero.
      if(enabled && visible && silent && ready) {
         return keyTable[0] != 0;
      } else {
         return keyTable[1] != 0;
      }
   }

   public final boolean hasTag(String tag) {
      if(guard != guard) {
         int value = guard;
      }

      // Same start index and nonzero-entry result as allFlagsSet.
      for(int i = keyTable[1]; i < this.tags.size(); ++i) {
         if(((String)this.tags.elementAt(i)).equals(tag)) {
            return keyTable[0] != 0;
         }
      }

      return keyTable[1] != 0;
   }

   public static Menu getInstance() {
      if(guard != guard) {
         int value = guard;
      }

      // Creates the menu on the first call and after each reset, and returns the cached one
      // otherwise.
      if(instance == null) {
         return instance = new Menu();
      } else {
         return instance;
      }
   }

   public final void selectPrevious() {
      if(guard != guard) {
         int value = guard;
      }

      this.selected -= keyTable[0];
      // Going below index 0 wraps to the last slot, the same index selectLast picks.
      if(this.selected < 0) {
         this.selected = this.items.size() - keyTable[0];
      }

   }

   public final void setSelected(int selected) {
      if(guard != guard) {
         int value = guard;
      }

      this.selected = selected;
   }

   public final SaveSlot findItem(String name) {
      if(guard != guard) {
         int value = guard;
      }

      // Returns the first slot whose name equals the argument, or null when none does.
      for(int i = keyTable[1]; i < this.items.size(); ++i) {
         SaveSlot slot;
         if((slot = (SaveSlot)this.items.elementAt(i)).name.equals(name)) {
            return slot;
         }
      }

      return null;
   }

   public final void addTag(String tag) {
      if(guard != guard) {
         int value = guard;
      }

      // Any existing equal tag ends the call early, so each tag is stored at most once.
      for(int i = keyTable[1]; i < this.tags.size(); ++i) {
         if(((String)this.tags.elementAt(i)).equals(tag)) {
            return;
         }
      }

      this.tags.addElement(tag);
   }

   public static String localize(String text) {
      if(guard != guard) {
         int value = guard;
      }

      Unit unit = Unit.getInstance();
      // Null text, a missing Unit or a switched-off localized flag all return the text unchanged.
      if(localized && unit != null && text != null && text.equals(unit.label)) {
         return replacementText;
      } else {
         return text;
      }
   }

   public static void reset() {
      if(guard != guard) {
         int value = guard;
      }

      instance = null;
   }

   public final void setSelectedItem(SaveSlot slot) {
      if(guard != guard) {
         int value = guard;
      }

      // The index comes from the list's indexOf, so the selection follows wherever this slot sits
      // in items.
      this.selected = this.items.indexOf(slot);
   }

   static {
      // The order is fixed: initKeys packs the string that initStatics decodes.
      initStatics();
      initKeys();
   }

   public Menu() {
      // Each slot is named by element keyTable[1] of its StringTable array and gets its id from
      // keyTable.
      this.items.addElement(new SaveSlot(StringTable.firstEntryTexts[keyTable[1]], keyTable[1]));
      this.items.addElement(new SaveSlot(StringTable.secondEntryTexts[keyTable[1]], keyTable[0]));
      this.items.addElement(new SaveSlot(StringTable.thirdEntryTexts[keyTable[1]], keyTable[2]));
      this.items.addElement(new SaveSlot(StringTable.fourthEntryTexts[keyTable[1]], keyTable[3]));
      // These lookups use the same names as the slots just added, so each finds its own new slot;
      // the third slot gets three options and each of the others gets one.
      SaveSlot slot = this.findItem(StringTable.thirdEntryTexts[keyTable[1]]);
      slot.addOption("" + StringTable.thirdEntryTexts[keyTable[0]]);
      slot.addOption("" + StringTable.thirdEntryTexts[keyTable[4]]);
      slot.addOption("" + StringTable.thirdEntryTexts[keyTable[2]]);
      this.findItem(StringTable.secondEntryTexts[keyTable[1]]).addOption("" + StringTable.secondEntryTexts[keyTable[0]]);
      this.findItem(StringTable.fourthEntryTexts[keyTable[1]]).addOption("" + StringTable.fourthEntryTexts[keyTable[0]]);
      this.findItem(StringTable.firstEntryTexts[keyTable[1]]).addOption("" + StringTable.firstEntryTexts[keyTable[0]]);
   }
}
