/*
 * Keeps one shared menu model: an ordered list of menu entries with a wrap-around cursor, a
 * history list that addHistory keeps free of repeats, and static flags that gate message output
 * and name masking. getInstance creates the instance lazily, and the constructor fills in four
 * entries from StringTable labels before appending their text; createEntry and setEntryField add
 * entries on demand. reset drops the instance, so the next getInstance builds a fresh one with the
 * starting entries. The static initializer decodes the strings before initNumbers packs numberText
 * into numbers, which the constructor and most methods read.
 */
package game13;

public final class MenuManager {
   /**
    * Set by getInstance and cleared by reset.
    */
   private static MenuManager instance;
   /**
    * MenuEntry objects whose list order defines the cursor positions.
    */
   public SyncVector entries;
   public int cursor;
   /**
    * Strings; addHistory skips any item already present.
    */
   public SyncVector history;
   public static boolean visible;
   public static boolean hidden;
   public static boolean paused;
   public static boolean muted;
   /**
    * setFlags writes enabled, visible, muted and hidden together, and allFlagsSet tests those same
    * four; paused, scrolling and maskEnabled are left untouched by setFlags.
    */
   public static boolean enabled;
   public static boolean scrolling;
   public static boolean maskEnabled;
   /**
    * Returned by maskName in place of the actor's own label.
    */
   private static String maskValue;
   private static String numberText;
   private static int[] numbers;
   private static int opaqueFlag;

   static {
      initStrings();
      initNumbers();
   }

   public MenuManager() {
      this.entries = new SyncVector();
      this.cursor = numbers[1];
      this.history = new SyncVector();
      // Each entry is named by element numbers[1] of its label array, and the findEntry calls
      // below use that same element, so they find the entries just added.
      this.entries.addElement(new MenuEntry(StringTable.labelA[numbers[1]], numbers[1]));
      this.entries.addElement(new MenuEntry(StringTable.labelB[numbers[1]], numbers[0]));
      this.entries.addElement(new MenuEntry(StringTable.labelC[numbers[1]], numbers[2]));
      this.entries.addElement(new MenuEntry(StringTable.labelD[numbers[1]], numbers[3]));
      MenuEntry entry;
      (entry = this.findEntry(StringTable.labelC[numbers[1]])).append(StringTable.labelC[numbers[0]] + "");
      entry.append(StringTable.labelC[numbers[4]] + "");
      entry.append(StringTable.labelC[numbers[2]] + "");
      this.findEntry(StringTable.labelB[numbers[1]]).append(StringTable.labelB[numbers[0]] + "");
      this.findEntry(StringTable.labelD[numbers[1]]).append(StringTable.labelD[numbers[0]] + "");
      this.findEntry(StringTable.labelA[numbers[1]]).append(StringTable.labelA[numbers[0]] + "");
   }

   public final MenuEntry createEntry(String name) {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      MenuEntry entry = new MenuEntry(name, numbers[4]);
      // New entries get the default text unless GameState.skipDefaultText is set.
      if(!GameState.skipDefaultText) {
         entry.append(StringTable.defaultText + "");
      }
      this.entries.addElement(entry);
      return entry;
   }

   // Decodes an encoded byte array; the last two bytes hold a checksum, "" is returned if it does not match.
   private static String decodeText(byte[] data) {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      byte[] decoded = new byte[data.length - 2];
      byte[] key = new byte[]{};

      int index;
      for(index = 0; index < decoded.length; ++index) {
         // Same per-byte XOR and subtract step as DialogNode's decoder, mod 256.
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;
      for(index = 0; index < decoded.length; ++index) {
         // 16-bit rolling hash: (checksum*31 + byte) & 0xFFFF.
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      // Compared with the big-endian value in the last two bytes; a mismatch returns "".
      if(checksum != ((data[decoded.length] & 255) << 8 | data[decoded.length + 1] & 255)) {
         return "";
      }

      try {
         return new String(decoded, 0, decoded.length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   public static void setFlags(boolean value) {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      enabled = value;
      visible = value;
      muted = value;
      hidden = value;
   }

   public final void resetCursor() {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      // Puts the cursor on the same position that retreat wraps to.
      this.cursor = this.entries.size() - numbers[0];
   }

   public final void advance() {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      // Once the cursor passes entries.size() - numbers[0], it wraps back to numbers[1].
      this.cursor += numbers[0];
      if(this.cursor > this.entries.size() - numbers[0]) {
         this.cursor = numbers[1];
      }

   }

   /**
    * The name is not consulted; the result is the global muted flag.
    */
   public static boolean isMutedFor(String name) {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      return muted;
   }

   public static void logMessage(String text) {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      // Muted messages are dropped, not queued for later.
      if(!muted) {
         DialogManager.enqueue(text);
      }

   }

   public static void logWith(String text, int style, BitmapFont font) {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      if(!muted) {
         DialogManager.enqueueStyled(text, style, font);
      }

   }

   // Packs every four chars of the decoded text into one int.
   private static void initNumbers() {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      String text = numberText;
      // Characters beyond a multiple of four are ignored.
      int count = text.length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         numbers[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
      }

   }

   private static void initStrings() {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      // Both strings are decoded here so that numberText is ready before initNumbers runs.
      maskValue = decodeText(new byte[]{});
      numberText = decodeText(new byte[]{});
   }

   public final void setEntryField(String name, String field, String value) {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      MenuEntry entry;
      // A missing entry is created first, so the field is always set on some entry; a created
      // entry also gets the default text.
      if((entry = this.findEntry(name)) == null) {
         entry = this.createEntry(name);
      }

      entry.setField(field, value);
   }

   public final MenuEntry currentEntry() {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      // The cursor must be a valid index into entries; elementAt throws otherwise, for example
      // after setCursor with an out-of-range value.
      return (MenuEntry)this.entries.elementAt(this.cursor);
   }

   public final void removeHistory(String item) {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      // Only the first matching item is removed.
      for(int index = numbers[1]; index < this.history.size(); ++index) {
         if(((String)this.history.elementAt(index)).equals(item)) {
            this.history.removeElementAt(index);
            return;
         }
      }

   }

   public static boolean allFlagsSet() {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      // Gives numbers[0] != 0 only when all four flags written by setFlags are set, and numbers[1]
      // != 0 otherwise.
      if(enabled && visible && muted && hidden) {
         return numbers[0] != 0;
      } else {
         return numbers[1] != 0;
      }
   }

   public final boolean containsHistory(String item) {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      // Matching uses String.equals, so an equal but separate string counts as present.
      for(int index = numbers[1]; index < this.history.size(); ++index) {
         if(((String)this.history.elementAt(index)).equals(item)) {
            return numbers[0] != 0;
         }
      }

      return numbers[1] != 0;
   }

   public static MenuManager getInstance() {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      // The first call builds the instance with its starting entries; later calls return it until
      // reset.
      if(instance == null) {
         return instance = new MenuManager();
      } else {
         return instance;
      }
   }

   public final void retreat() {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      this.cursor -= numbers[0];
      // Moving below zero wraps to entries.size() - numbers[0].
      if(this.cursor < 0) {
         this.cursor = this.entries.size() - numbers[0];
      }

   }

   public final void setCursor(int cursor) {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      this.cursor = cursor;
   }

   public final MenuEntry findEntry(String name) {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      // Linear search that returns the first entry whose name equals the argument, or null; a null
      // argument matches nothing.
      for(int index = numbers[1]; index < this.entries.size(); ++index) {
         MenuEntry entry;
         if((entry = (MenuEntry)this.entries.elementAt(index)).name.equals(name)) {
            return entry;
         }
      }

      return null;
   }

   public final void addHistory(String item) {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      // Returning early keeps each item at most once in history.
      for(int index = numbers[1]; index < this.history.size(); ++index) {
         if(((String)this.history.elementAt(index)).equals(item)) {
            return;
         }
      }

      this.history.addElement(item);
   }

   public static String maskName(String name) {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      Actor actor = Actor.getInstance();
      // The name is replaced only when masking is on, an actor exists and the name equals its
      // label; otherwise it is returned unchanged, including null.
      if(maskEnabled && actor != null && name != null && name.equals(actor.label)) {
         return maskValue;
      } else {
         return name;
      }
   }

   public static void reset() {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      // The next getInstance call rebuilds the menu from scratch.
      instance = null;
   }

   public final void selectEntry(MenuEntry entry) {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      // indexOf gives -1 when the entry is not in the list, leaving a cursor that currentEntry
      // cannot use.
      this.cursor = this.entries.indexOf(entry);
   }
}
