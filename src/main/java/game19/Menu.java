/*
 * Holds a single shared settings menu, its items and a list of selected names, along with static
 * flags that control whether messages are shown. getInstance builds the menu lazily, and its
 * constructor adds four labelled items with their options through findItem. The selection methods
 * move selectedIndex around the items and wrap at both ends, while the selection list behaves as a
 * set of strings. The static initializer decodes the text and number tables, and every method that
 * reads menuNumbers depends on it finishing first.
 */
package game19;

public final class Menu {
   public static boolean ready;
   public static boolean debugOn;
   /**
    * Indices and return values read from this table decide the start index, the item steps and the
    * boolean results below.
    */
   private static int[] menuNumbers;
   public static boolean visualsOn;
   public static boolean active;
   public static boolean effectsOn;
   public static boolean silenced;
   private static Menu instance;
   public int selectedIndex;
   public SyncVector selections;
   public static boolean translated;
   private static int opaqueSeed2;
   /**
    * The packed source for menuNumbers, decoded before the table is built.
    */
   private static String numberText;
   public SyncVector items;
   private static String replacementText;

   /**
    * Each option lookup below finds the item added just above it by its label text, so the labels
    * and the lookups must stay in step.
    */
   public Menu() {
      this.items = new SyncVector();
      this.selections = new SyncVector();
      this.selectedIndex = menuNumbers[1];
      this.items.addElement(new MenuItem(StringTable.soundLabels[menuNumbers[1]], menuNumbers[1]));
      this.items.addElement(new MenuItem(StringTable.musicLabels[menuNumbers[1]], menuNumbers[0]));
      this.items.addElement(new MenuItem(StringTable.graphicsLabels[menuNumbers[1]], menuNumbers[2]));
      this.items.addElement(new MenuItem(StringTable.debugLabels[menuNumbers[1]], menuNumbers[3]));
      MenuItem graphics = this.findItem(StringTable.graphicsLabels[menuNumbers[1]]);
      graphics.addOption(StringTable.graphicsLabels[menuNumbers[0]] + "");
      graphics.addOption(StringTable.graphicsLabels[menuNumbers[4]] + "");
      graphics.addOption(StringTable.graphicsLabels[menuNumbers[2]] + "");
      this.findItem(StringTable.musicLabels[menuNumbers[1]]).addOption(StringTable.musicLabels[menuNumbers[0]] + "");
      this.findItem(StringTable.debugLabels[menuNumbers[1]]).addOption(StringTable.debugLabels[menuNumbers[0]] + "");
      this.findItem(StringTable.soundLabels[menuNumbers[1]]).addOption(StringTable.soundLabels[menuNumbers[0]] + "");
   }

   /**
    * Appends a new item and returns it so that callers such as setItemText can set its values
    * right away.
    */
   public final MenuItem addItem(String text) {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      MenuItem item = new MenuItem(text, menuNumbers[4]);
      // Only devices without touch get the extra hint option.
      if (!GameCanvas.hasTouch) {
         item.addOption(StringTable.touchHint + "");
      }

      this.items.addElement(item);
      return item;
   }

   /**
    * Uses the same transform and 16-bit hash check as Location.decodeString and returns an empty
    * string when the hash does not match.
    */
   private static String decodeString(byte[] encoded) {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] mask = new byte[]{};

      for(int i = 0; i < length; ++i) {
         int value = encoded[i] & 255;
         int shift = i * 13 & 255;
         int maskVal = mask[i * 7 + 3 & 15] & 255;
         value = (value ^ shift ^ maskVal) & 255;
         decoded[i] = (byte)((value - (mask[i & 15] & 255)) & 255);
      }

      int hash = 0;

      for(int i = 0; i < length; ++i) {
         int b = decoded[i] & 255;
         hash = hash * 31 + b & '\uffff';
      }

      // The last two bytes hold the expected hash.
      int provided = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
      if (hash != provided) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * One switch sets all four flags together; allFlagsOn reports true only when each of them is
    * set.
    */
   public static void setFlags(boolean state) {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      active = state;
      effectsOn = state;
      silenced = state;
      visualsOn = state;
   }

   public final void selectLast() {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      // Points at the last item when menuNumbers[0] is the step that selectNext uses.
      this.selectedIndex = this.items.size() - menuNumbers[0];
   }

   public final void selectNext() {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      this.selectedIndex += menuNumbers[0];
      // Going past the last index wraps back to the start index.
      if (this.selectedIndex > this.items.size() - menuNumbers[0]) {
         this.selectedIndex = menuNumbers[1];
      }

   }

   /**
    * The name is ignored, so every name gets the same global answer.
    */
   public static boolean isMuted(String name) {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      return silenced;
   }

   public static void logMessage(String msg) {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      // While silenced is set, messages are dropped and never queued.
      if (!silenced) {
         DialogManager.queueText(msg);
      }

   }

   public static void logEvent(String msg, int style, BitmapFont font) {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      if (!silenced) {
         DialogManager.queueStyledText(msg, style, font);
      }

   }

   /**
    * Same packing as Location.initIntTable, with four characters per entry and any leftover
    * characters ignored.
    */
   private static void initIntTable() {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      String str = numberText;
      int length = str.length() / 4;
      menuNumbers = new int[length];

      // Every four characters are packed into one int.
      for(int i = 0; i < length; ++i) {
         int char1 = str.charAt(i * 4);
         int char2 = str.charAt(i * 4 + 1);
         int char3 = str.charAt(i * 4 + 2);
         int char4 = str.charAt(i * 4 + 3);
         menuNumbers[i] = char1 << 24 | char2 << 16 | char3 << 8 | char4;
      }

   }

   private static void initStrings() {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      // numberText must be decoded here, before initIntTable reads it.
      replacementText = decodeString(new byte[]{});
      numberText = decodeString(new byte[]{});
   }

   public final void setItemText(String label, String location, String time) {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      // Finds or creates the item, so repeated calls with the same label update one item instead
      // of adding copies.
      MenuItem item = this.findItem(label);
      if (item == null) {
         item = this.addItem(label);
      }

      item.setValues(location, time);
   }

   public final MenuItem getSelectedItem() {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      return (MenuItem)this.items.elementAt(this.selectedIndex);
   }

   public final void removeSelection(String target) {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      // Removes only the first match; because addSelection refuses duplicates, that is the only
      // copy.
      for(int i = menuNumbers[1]; i < this.selections.size(); ++i) {
         String test = (String)this.selections.elementAt(i);
         if (test.equals(target)) {
            this.selections.removeElementAt(i);
            break;
         }
      }

   }

   public static boolean allFlagsOn() {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      boolean result = active && effectsOn && silenced && visualsOn;
      // The boolean result comes from comparing a table entry with zero rather than from a
      // literal.
      return result ? menuNumbers[0] != 0 : menuNumbers[1] != 0;
   }

   public final boolean hasSelection(String name) {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      for(int i = menuNumbers[1]; i < this.selections.size(); ++i) {
         String selection = (String)this.selections.elementAt(i);
         if (selection.equals(name)) {
            return menuNumbers[0] != 0;
         }
      }

      return menuNumbers[1] != 0;
   }

   public static Menu getInstance() {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      // Lazy creation; after reset the next call builds a new menu with fresh items and an empty
      // selection list.
      if (instance == null) {
         instance = new Menu();
      }

      return instance;
   }

   public final void selectPrevious() {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      this.selectedIndex -= menuNumbers[0];
      // Going below zero wraps to the last item.
      if (this.selectedIndex < 0) {
         this.selectedIndex = this.items.size() - menuNumbers[0];
      }

   }

   public final void setSelectedIndex(int index) {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      this.selectedIndex = index;
   }

   public final MenuItem findItem(String name) {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      for(int i = menuNumbers[1]; i < this.items.size(); ++i) {
         MenuItem item = (MenuItem)this.items.elementAt(i);
         if (item.text.equals(name)) {
            return item;
         }
      }

      // Callers must handle null; setItemText does this by adding the missing item.
      return null;
   }

   public final void addSelection(String name) {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      // Keeps the list free of duplicates, so a name added twice is stored once.
      for(int i = menuNumbers[1]; i < this.selections.size(); ++i) {
         String entry = (String)this.selections.elementAt(i);
         if (entry.equals(name)) {
            return;
         }
      }

      this.selections.addElement(name);
   }

   public static String translate(String text) {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      Unit unit = Unit.getInstance();
      // The swap happens only when translation is on, a unit exists and the text is not null;
      // otherwise the text comes back unchanged, null included.
      if (translated && unit != null && text != null) {
         return text.equals(unit.label) ? replacementText : text;
      } else {
         return text;
      }
   }

   public static void reset() {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      // Drops the shared menu so that getInstance rebuilds it from the constructor.
      instance = null;
   }

   public final void setSelectedItem(MenuItem item) {
      if (opaqueSeed2 != opaqueSeed2) {
         int n = opaqueSeed2;
      }

      this.selectedIndex = this.items.indexOf(item);
   }

   static {
      // The strings must be decoded before the number table is parsed, and both before any Menu is
      // built.
      initStrings();
      initIntTable();
   }
}
