/*
 * Holds a single shared menu model: an ordered list of MenuItem entries with a selection index
 * that wraps at both ends, plus a list of unique string keys. getInstance builds the instance
 * lazily, and reset drops it so the next call rebuilds the four default entries. Static flags gate
 * logging and display through Logger2 and decide whether maskName swaps the current player's label
 * for a stored name. The static initializer produces both the stored strings and the int table
 * once, and every constructor and method that reads constants depends on it having run.
 */
package game15;

public final class Game {
   private static int guard;
   public ObjectList entries;
   public ObjectList keys;
   public int index;
   private static Game instance;
   /**
    * Int table built by initConstants; most indexes, steps, item codes and boolean results in this
    * class come from it rather than from literals.
    */
   private static int[] constants;
   private static String constantsText;
   private static String hiddenName;
   public static boolean enabled;
   public static boolean soundOn;
   public static boolean active;
   public static boolean silent;
   public static boolean locked;
   public static boolean vibrate;
   public static boolean ready;

   /**
    * Starts the selection at constants[1] and adds four items named by the constants[1] element of
    * each Strings menu array; their extra texts are then attached by looking each item up by that
    * same name, so the four names must differ or findItem returns the first match.
    */
   public Game() {
      this.index = constants[1];
      this.entries = new ObjectList();
      this.keys = new ObjectList();
      this.entries.addElement(new MenuItem(Strings.firstMenu[constants[1]], constants[1]));
      this.entries.addElement(new MenuItem(Strings.secondMenu[constants[1]], constants[0]));
      this.entries.addElement(new MenuItem(Strings.thirdMenu[constants[1]], constants[2]));
      this.entries.addElement(new MenuItem(Strings.fourthMenu[constants[1]], constants[3]));
      MenuItem item;
      (item = this.findItem(Strings.thirdMenu[constants[1]])).addText("" + Strings.thirdMenu[constants[0]]);
      item.addText("" + Strings.thirdMenu[constants[4]]);
      item.addText("" + Strings.thirdMenu[constants[2]]);
      this.findItem(Strings.secondMenu[constants[1]]).addText("" + Strings.secondMenu[constants[0]]);
      this.findItem(Strings.fourthMenu[constants[1]]).addText("" + Strings.fourthMenu[constants[0]]);
      this.findItem(Strings.firstMenu[constants[1]]).addText("" + Strings.firstMenu[constants[0]]);
   }

   /**
    * Appends at the end of entries with code constants[4] and does not check for an existing item
    * of the same name; updateItem is the path that reuses items.
    */
   public final MenuItem addItem(String name) {
      if(guard != guard) {
         int current = guard;
      }

      MenuItem item = new MenuItem(name, constants[4]);
      // The default text is attached only while GameState.offline is false.
      if(!GameState.offline) {
         item.addText("" + Strings.newItemText);
      }

      this.entries.addElement(item);
      return item;
   }

   // Decodes an embedded string and checks its trailing two-byte checksum.
   private static String decodeText(byte[] data) {
      if(guard != guard) {
         int current = guard;
      }

      // The last two bytes hold a big-endian 16-bit checksum, so data must have at least two
      // bytes.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      int value;
      for(i = 0; i < length; ++i) {
         int scaled = checksum * 31;
         value = decoded[i] & 255;
         // Running hash: times 31 plus the next byte, kept to 16 bits; decoded bytes 2 and 3 give
         // 2, then 2*31+3 = 65.
         checksum = scaled + value & '\uffff';
      }

      // A mismatch or a failed UTF-8 conversion yields an empty string rather than an exception.
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public static void setEnabled(boolean value) {
      if(guard != guard) {
         int current = guard;
      }

      // Only these four flags change; active, locked and ready keep their values, and passing true
      // also mutes log and display because they read silent.
      enabled = value;
      soundOn = value;
      silent = value;
      vibrate = value;
   }

   public final void selectLast() {
      if(guard != guard) {
         int current = guard;
      }

      // Uses the same size minus constants[0] value that moveNext treats as its upper bound and
      // movePrevious wraps to.
      this.index = this.entries.size() - constants[0];
   }

   public final void moveNext() {
      if(guard != guard) {
         int current = guard;
      }

      this.index += constants[0];
      // Past that bound the index wraps to constants[1], the same start the constructor sets.
      if(this.index > this.entries.size() - constants[0]) {
         this.index = constants[1];
      }

   }

   public static boolean isSilent(String name) {
      if(guard != guard) {
         int current = guard;
      }

      // The name argument is ignored; the answer is the global silent flag.
      return silent;
   }

   public static void log(String text) {
      if(guard != guard) {
         int current = guard;
      }

      if(!silent) {
         Logger2.print(text);
      }

   }

   public static void display(String text, int style, Fonts font) {
      if(guard != guard) {
         int current = guard;
      }

      if(!silent) {
         Logger2.display(text, style, font);
      }

   }

   /**
    * Must run before initConstants, which reads constantsText; the static block keeps that order.
    */
   private static void initStrings() {
      if(guard != guard) {
         int current = guard;
      }

      hiddenName = decodeText(new byte[]{});
      constantsText = decodeText(new byte[]{});
   }

   // Packs every four characters of the decoded text into one int.
   private static void initConstants() {
      if(guard != guard) {
         int current = guard;
      }

      String text = constantsText;
      // Characters beyond a multiple of four are dropped; a 10-character text yields 2 ints.
      int count = text.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         // Each char is shifted into one byte position, so a char above 255 spills into the
         // neighbouring byte.
         constants[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

   public final void updateItem(String name, String first, String second) {
      if(guard != guard) {
         int current = guard;
      }

      MenuItem item;
      // Creates the item on first use, so repeated calls with one name add messages to the same
      // item.
      if((item = this.findItem(name)) == null) {
         item = this.addItem(name);
      }

      item.addMessage(first, second);
   }

   public final MenuItem selectedItem() {
      if(guard != guard) {
         int current = guard;
      }

      // No bounds check; index must point inside entries, whatever setIndex or select stored.
      return (MenuItem)this.entries.elementAt(this.index);
   }

   public final void removeKey(String key) {
      if(guard != guard) {
         int current = guard;
      }

      // Removes only the first equal key; addKey never stores duplicates, so at most one matches.
      for(int i = constants[1]; i < this.keys.size(); ++i) {
         if(((String)this.keys.elementAt(i)).equals(key)) {
            this.keys.removeElementAt(i);
            break;
         }
      }

   }

   public static boolean isFullyEnabled() {
      if(guard != guard) {
         int current = guard;
      }

      // Only when all four flags are set, as setEnabled(true) does, is the result constants[0] !=
      // 0; otherwise it is constants[1] != 0.
      return enabled && soundOn && silent && vibrate?constants[0] != 0:constants[1] != 0;
   }

   public final boolean hasKey(String key) {
      if(guard != guard) {
         int current = guard;
      }

      for(int i = constants[1]; i < this.keys.size(); ++i) {
         if(((String)this.keys.elementAt(i)).equals(key)) {
            return constants[0] != 0;
         }
      }

      return constants[1] != 0;
   }

   public static Game getInstance() {
      if(guard != guard) {
         int current = guard;
      }

      // The same instance is returned on every call until reset clears it.
      return instance == null?(instance = new Game()):instance;
   }

   public final void movePrevious() {
      if(guard != guard) {
         int current = guard;
      }

      // Below zero the index wraps to the last entry, the value selectLast also sets.
      this.index -= constants[0];
      if(this.index < 0) {
         this.index = this.entries.size() - constants[0];
      }

   }

   public final void setIndex(int index) {
      if(guard != guard) {
         int current = guard;
      }

      this.index = index;
   }

   public final MenuItem findItem(String name) {
      if(guard != guard) {
         int current = guard;
      }

      // Calls equals on each stored name, so the first entry whose name matches wins; null means
      // no match.
      for(int i = constants[1]; i < this.entries.size(); ++i) {
         MenuItem item;
         if((item = (MenuItem)this.entries.elementAt(i)).name.equals(name)) {
            return item;
         }
      }

      return null;
   }

   public final void addKey(String key) {
      if(guard != guard) {
         int current = guard;
      }

      // An equal key already present ends the call, which keeps keys free of duplicates.
      for(int i = constants[1]; i < this.keys.size(); ++i) {
         if(((String)this.keys.elementAt(i)).equals(key)) {
            return;
         }
      }

      this.keys.addElement(key);
   }

   // Replaces the current player's own label while active.
   public static String maskName(String name) {
      if(guard != guard) {
         int current = guard;
      }

      Player player = Player.current();
      // Substitution needs all three: active set, a current player, and a name equal to its label;
      // anything else, including null, is returned unchanged.
      if(active && player != null && name != null && name.equals(player.label)) {
         return hiddenName;
      } else {
         return name;
      }
   }

   public static void reset() {
      if(guard != guard) {
         int current = guard;
      }

      // The next getInstance builds a new Game with default entries and empty keys; code holding
      // the old instance keeps using it.
      instance = null;
   }

   public final void select(MenuItem item) {
      if(guard != guard) {
         int current = guard;
      }

      // The index becomes whatever entries.indexOf reports for this item.
      this.index = this.entries.indexOf(item);
   }

   static {
      // Strings first, then constants: constants is parsed from constantsText, and the constructor
      // reads constants.
      initStrings();
      initConstants();
   }
}
