/*
 * Keeps a lazily created shared menu: an ordered list of MenuItem entries with a wrapping
 * selection index, and a duplicate-free list of string flags. The constructor builds four fixed
 * entries from StringConstants arrays and attaches a line to each; putItemField and addItem append
 * further entries on demand. Static booleans hold global toggles, one of which, loggingDisabled,
 * gates the logging helpers and is also what isEnabled and allFlagsSet report. reset drops the
 * shared instance, so the next getInstance builds a fresh one.
 */
package unnamed;

public final class MenuController
{
   /**
    * Created on first getInstance and cleared by reset.
    */
   private static MenuController instance;
   /**
    * Entries in display order; selectedIndex points into this list.
    */
   public SyncVector items;
   /**
    * Each string appears at most once when added through addFlag.
    */
   public SyncVector flags;
   public static boolean menuVisible;
   public static boolean musicEnabled;
   /**
    * When true, logDebug and logDebugEntry drop their messages.
    */
   public static boolean loggingDisabled;
   public static boolean sfxEnabled;
   public static boolean hintsEnabled;
   public static boolean vibrationEnabled;
   public static boolean remapEnabled;
   /**
    * Starts at keys[1]; only the select methods wrap it, so setIndex and selectItem can leave it
    * out of range.
    */
   public int selectedIndex;
   
   /**
    * Returned by remapName in place of the player's label.
    */
   private static String replacementName;
   private static String encodedText;
   private static int[] keys;
   private static int opaqueMarker;
   
   /**
    * initText must run first, since initKeys builds keys from the encodedText it sets.
    */
   static
   {
      initText();
      initKeys();
   }
   
   /**
    * Each of the four entries is labelled with element keys[1] of its text array, and the same
    * labels are then looked up again to attach a line from another element.
    */
   public MenuController()
   {
      this.items = new SyncVector();
      this.selectedIndex = keys[1];
      this.flags = new SyncVector();
      this.items.addElement(new MenuItem(StringConstants.firstEntryTexts[keys[1]], keys[1]));
      this.items.addElement(new MenuItem(StringConstants.secondEntryTexts[keys[1]], keys[0]));
      this.items.addElement(new MenuItem(StringConstants.thirdEntryTexts[keys[1]], keys[2]));
      this.items.addElement(new MenuItem(StringConstants.fourthEntryTexts[keys[1]], keys[3]));
      // findItem returns the first match, so equal labels would send every added line to the
      // earlier entry.
      MenuItem settings = findItem(StringConstants.thirdEntryTexts[keys[1]]);
      settings.addLine("" + StringConstants.thirdEntryTexts[keys[0]]);
      settings.addLine("" + StringConstants.thirdEntryTexts[keys[4]]);
      settings.addLine("" + StringConstants.thirdEntryTexts[keys[2]]);
      findItem(StringConstants.secondEntryTexts[keys[1]]).addLine("" + StringConstants.secondEntryTexts[keys[0]]);
      findItem(StringConstants.fourthEntryTexts[keys[1]]).addLine("" + StringConstants.fourthEntryTexts[keys[0]]);
      findItem(StringConstants.firstEntryTexts[keys[1]]).addLine("" + StringConstants.firstEntryTexts[keys[0]]);
   }
   
   /**
    * Appends without checking for an existing label; putItemField checks first and only calls this
    * when the label is absent.
    */
   public final MenuItem addItem(String label)
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      MenuItem newItem = new MenuItem(label, keys[4]);
      if (!Clock.skipNewItemText)
      {
         newItem.addLine("" + StringConstants.newItemText);
      }
      this.items.addElement(newItem);
      return newItem;
   }
   
   /**
    * Same scheme as in GroupNode: trailing two-byte 16-bit check, per-byte XOR and subtraction
    * with key bytes, "" on a check or UTF-8 failure.
    */
   private static String decodeString(byte[] data)
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      int length = data.length - 2;
      byte[] result = new byte[length];
      byte[] xorKey = new byte[] {};
      for (int pos = 0; pos < length; pos++)
      {
         result[pos] = (byte)(data[pos] & 255 ^ pos * 13 & 255 ^ xorKey[(pos * 7 + 3) & 15] & 255);
         result[pos] = (byte)(result[pos] - (xorKey[pos & 15] & 255) & 255);
      }
      int h = 0;
      for (int pos = 0; pos < length; pos++)
      {
         h = (h * 31 + (result[pos] & 255)) & 65535;
      }
      if (h != ((data[length] & 255) << 8 | data[length + 1] & 255))
      {
         return "";
      }
      try
      {
         return new String(result, 0, length, "UTF-8");
      }
      catch (Exception e)
      {
         return "";
      }
   }
   
   /**
    * Sets four of the toggles; hints, vibration and remap keep their values.
    */
   public static void setAllFlags(boolean state)
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      menuVisible = state;
      musicEnabled = state;
      loggingDisabled = state;
      sfxEnabled = state;
   }
   
   /**
    * Moves to index size - keys[0] of items.
    */
   public final void selectLast()
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      this.selectedIndex = this.items.size() - keys[0];
   }
   
   /**
    * Past index size - keys[0], selection wraps to keys[1].
    */
   public final void selectNext()
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      this.selectedIndex += keys[0];
      if (this.selectedIndex > this.items.size() - keys[0])
      {
         this.selectedIndex = keys[1];
      }
   }
   
   /**
    * The argument is ignored; the result is always loggingDisabled.
    */
   public static boolean isEnabled(String feature)
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      return loggingDisabled;
   }
   
   public static void logDebug(String message)
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      if (!loggingDisabled)
      {
         MessageQueue.enqueue(message);
      }
   }
   
   public static void logDebugEntry(String line, int duration, BitmapFont font)
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      if (!loggingDisabled)
      {
         MessageQueue.enqueueStyled(line, duration, font);
      }
   }
   
   private static void initKeys()
   {
      if (opaqueMarker != opaqueMarker)
      {
         int i = opaqueMarker;
      }
      String s = encodedText;
      int count = s.length() / 4;
      keys = new int[count];
      // Every four characters of the decoded text form one int.
      for (int i = 0; i < count; i++)
      {
         keys[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
      }
   }
   
   /**
    * replacementName and encodedText come from separate byte arrays through the same decoder.
    */
   private static void initText()
   {
      if (opaqueMarker != opaqueMarker)
      {
         int i = opaqueMarker;
      }
      byte[] replacementBytes = new byte[] {};
      byte[] keyBytes = new byte[] {};
      replacementName = decodeString(replacementBytes);
      encodedText = decodeString(keyBytes);
   }
   
   /**
    * Finds or creates the entry by label, then stores the field on it.
    */
   public final void putItemField(String itemLabel, String fieldName, String fieldValue)
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      MenuItem item = findItem(itemLabel);
      if (item == null)
      {
         item = addItem(itemLabel);
      }
      item.putField(fieldName, fieldValue);
   }
   
   /**
    * No range check here; the index comes from whatever the select methods or setIndex last
    * stored.
    */
   public final MenuItem getCurrent()
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      return (MenuItem)this.items.elementAt(this.selectedIndex);
   }
   
   /**
    * Stops after the first match, which suffices as long as flags are only added through addFlag.
    */
   public final void removeFlag(String flag)
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      for (int i = keys[1]; i < this.flags.size(); i++)
      {
         if (((String)this.flags.elementAt(i)).equals(flag))
         {
            this.flags.removeElementAt(i);
            return;
         }
      }
   }
   
   public static boolean allFlagsSet()
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      // Picks keys[0] != 0 when menuVisible, musicEnabled, loggingDisabled and sfxEnabled are all
      // true, else keys[1] != 0.
      return menuVisible && musicEnabled && loggingDisabled && sfxEnabled ? keys[0] != 0 : keys[1] != 0;
   }
   
   /**
    * Linear search by equals; the result comes from keys[0] or keys[1] compared with zero.
    */
   public final boolean hasFlag(String flag)
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      for (int i = keys[1]; i < this.flags.size(); i++)
      {
         if (((String)this.flags.elementAt(i)).equals(flag))
         {
            return keys[0] != 0;
         }
      }
      return keys[1] != 0;
   }
   
   public static MenuController getInstance()
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      if (instance == null)
      {
         // Created on first call or after reset.
         return instance = new MenuController();
      }
      return instance;
   }
   
   public final void selectPrevious()
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      this.selectedIndex -= keys[0];
      // Going below zero wraps to index size - keys[0].
      if (this.selectedIndex < 0)
      {
         this.selectedIndex = this.items.size() - keys[0];
      }
   }
   
   public final void setIndex(int index)
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      this.selectedIndex = index;
   }
   
   /**
    * Linear scan returning the first entry whose label equals the argument, or null; each entry's
    * label must be non-null for equals to be called.
    */
   public final MenuItem findItem(String label)
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      for (int i = keys[1]; i < this.items.size(); i++)
      {
         MenuItem item = (MenuItem)this.items.elementAt(i);
         if (item.label.equals(label))
         {
            return item;
         }
      }
      return null;
   }
   
   public final void addFlag(String flag)
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      // An existing equal string makes this a no-op, keeping flags free of duplicates.
      for (int i = keys[1]; i < this.flags.size(); i++)
      {
         if (((String)this.flags.elementAt(i)).equals(flag))
         {
            return;
         }
      }
      this.flags.addElement(flag);
   }
   
   public static String remapName(String originalName)
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      Creature player = Creature.getInstance();
      // Substitutes only while remapEnabled is on, a player instance exists and the name equals
      // its label; otherwise the name passes through unchanged, null included.
      if (remapEnabled && player != null && originalName != null && originalName.equals(player.label))
      {
         return replacementName;
      }
      return originalName;
   }
   
   public static void reset()
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      instance = null;
   }
   
   public final void selectItem(MenuItem item)
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      // Uses indexOf on items, so the first occurrence of that entry is selected.
      this.selectedIndex = this.items.indexOf(item);
   }
}
