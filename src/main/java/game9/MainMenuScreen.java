/*
 * Runs the game's main menu: it lays out a centred panel of selectable rows, draws it with a logo,
 * soft keys and an optional clock, and turns key, pointer and menu-item actions into account,
 * server and list operations. The static initializer must run initStrings before initConstants,
 * because the numeric table is unpacked from a string that initStrings sets, and it then loads the
 * saved player name and password from RMS. activate must run before onEnter, paint and
 * handleInput, since it creates itemGrid and labels, which those methods index without null
 * checks. Menu items call back into onEvent with action codes, and many methods share state
 * through statics that stay alive across screens.
 */
package game9;

import java.util.Calendar;
import java.util.TimeZone;

public final class MainMenuScreen extends BaseScreen implements Callback {
   private static int guard;
   /**
    * Saved credentials loaded from RMS at class load and never null afterwards; they are replaced
    * by the pending pair and written back to RMS in events 1003 and 10001.
    */
   public static String playerName;
   public static String playerPassword;
   /**
    * Two rows of items: row constants[1] is used while both names are empty, row constants[2]
    * otherwise; it is built once in activate and then kept.
    */
   private static MenuItem2[][] itemGrid;
   /**
    * Panel position and size, computed in activate and reused by paint and the pointer hit test in
    * handleInput.
    */
   private int itemX;
   private int itemY;
   private int itemWidth;
   private int itemHeight;
   /**
    * Highlighted row. Reading constants here is safe because the static initializer fills the
    * table before any instance exists.
    */
   private int selectedIndex2 = constants[0];
   /**
    * Row texts, rebuilt on each activate according to whether a player or pending name is set.
    */
   private static String[] labels;
   private static boolean pauseActive;
   /**
    * Credentials not yet committed; while non-empty they make the logged-in layout appear and are
    * promoted on events 1003 or 10001.
    */
   public static String pendingName;
   public static String pendingPassword;
   /**
    * Index into the parallel GameMidlet arrays, set by applySelection and the fallback in
    * restoreSelection.
    */
   private static int selectedMode;
   /**
    * Four items created once and shared by both rows of itemGrid, so the same object can sit at
    * different positions in each row.
    */
   private static MenuItem2 primaryItem;
   private static MenuItem2 secondaryItem;
   private static MenuItem2 tertiaryItem;
   private static MenuItem2 quaternaryItem;
   /**
    * RMS keys and display texts assigned in initStrings before any other static code reads them.
    */
   private static String savedNameKey;
   private static String savedPasswordKey;
   private static String itemsData;
   private static String defaultId;
   private static String extraEntry;
   private static String backLabel;
   private static String randomIdKey;
   private static String savedIndexKey;
   private static String savedLevelKey;
   private static String firstRunKey;
   private static String guestPrefix;
   private static String clockPrefix;
   private static String timePrefix;
   private static String titleLabel;
   /**
    * Item fired by the confirm key, chosen in onEnter from the row that matches the login state.
    */
   private static MenuItem2 currentItem;
   private static String timeZoneId;
   /**
    * Numeric table filled by initConstants; every numeric parameter in this class is read through
    * it.
    */
   private static int[] constants;

   static {
      // Order matters: initConstants unpacks itemsData, which initStrings sets.
      initStrings();
      initConstants();
      // readString may give null for a missing record, which the checks below turn into "" so
      // later equals calls need no null test.
      playerName = RMS.readString(savedNameKey);
      playerPassword = RMS.readString(savedPasswordKey);
      pendingName = "";
      pendingPassword = "";
      pauseActive = constants[1] != 0;
      primaryItem = null;
      secondaryItem = null;
      quaternaryItem = null;
      tertiaryItem = null;
      currentItem = null;
      itemGrid = null;
      if (playerName == null) {
         playerName = "";
      }

      if (playerPassword == null) {
         playerPassword = "";
      }
   }

   @Override
   public final void onEnter() {
      if (guard != guard) {
         int i = guard;
      }

      // Session sync happens before the schedule check, so the check sees current session state.
      SessionGuard.syncSession();
      // The schedule is checked only when auto-map is on, at least one time is scheduled and a
      // current screen exists.
      if (GameController.autoMapEnabled && GameController.scheduledTimes.length > 0 && GameController.currentScreen != null) {
         // The per-entry trigger-day table is rebuilt only while needRefresh is clear, so it is
         // not reset on every frame.
         if (!GameController.needRefresh) {
            GameController.needRefresh = constants[2] != 0;
            GameController.lastTriggerDays = GameController.mapIndexes(GameController.scheduledTimes);
         }

         // The calendar uses the configured zone, so day and slot values follow that zone rather
         // than the device default.
         Calendar c = Calendar.getInstance();
         c.setTimeZone(TimeZone.getTimeZone(timeZoneId));
         int today = c.get(constants[4]);
         // Combines two calendar fields into a single ordered slot value; it must be in the same
         // units as the scheduledTimes entries it is compared with.
         int currentSlot = c.get(constants[30]) * constants[34] + c.get(constants[31]);

         // Each entry fires at most once per day value, because the day is recorded before firing;
         // the break limits each call to one worker start.
         for(int indexInMap = constants[1]; indexInMap < GameController.scheduledTimes.length; ++indexInMap) {
            if (GameController.lastTriggerDays[indexInMap] != today && currentSlot >= GameController.scheduledTimes[indexInMap]) {
               GameController.lastTriggerDays[indexInMap] = today;
               // When settings exist, excluded times still have their day recorded at the line
               // above, so they are skipped for the rest of that day without starting the worker.
               if (!GameController.hasSettings || !GameController.containsInt(GameController.excludedTimes, GameController.scheduledTimes[indexInMap])) {
                  GameController.needRefresh = constants[1] != 0;
                  SessionManager.stopRequested = constants[1] != 0;
                  SessionManager.paused = constants[1] != 0;
                  // The session flags are set first so the worker starts with them in place.
                  SessionManager.startWorker();
                  break;
               }
            }
         }
      } else if (GameController.needRefresh) {
         GameController.needRefresh = constants[1] != 0;
      }

      // While a countdown is running the pause flag is set; it is reset once the countdown ends.
      if (MainCanvas.countdownSeconds > 0) {
         pauseActive = constants[2] != 0;
         int seconds = MainCanvas.countdownSeconds;
         long lastFrame = System.currentTimeMillis();
      } else if (pauseActive) {
         pauseActive = constants[1] != 0;
      }

      // The grid row follows the same login test as paint and handleInput; an out-of-range
      // selection leaves currentItem unchanged.
      if (playerName.equals("") && pendingName.equals("")) {
         if (this.selectedIndex2 >= 0 && this.selectedIndex2 < itemGrid[constants[1]].length) {
            currentItem = itemGrid[constants[1]][this.selectedIndex2];
         }
      } else if (this.selectedIndex2 >= 0 && this.selectedIndex2 < itemGrid[constants[2]].length) {
         currentItem = itemGrid[constants[2]][this.selectedIndex2];
      }

      // The camera scrolls on every call and wraps back to its start value constants[7], which is
      // also the value activate gives it.
      Game.cameraX += constants[2];

      if (Game.cameraX > MainCanvas.screenWidth * constants[24] + constants[7]) {
         Game.cameraX = constants[7];
      }

      // The base handling runs after this screen's own updates.
      super.onEnter();
   }

   /**
    * Closes any open map connection before switching. The index must be valid for the names,
    * levels, ids and indexes arrays, because an out-of-range value throws
    * ArrayIndexOutOfBoundsException.
    */
   private static void applySelection(int index) {
      if (guard != guard) {
         int i = guard;
      }

      if (Connection.getInstance().hasMap()) {
         Connection.getInstance().close();
      }

      selectedMode = index;
      // The index is persisted first, so paint and event 1002 read the new choice from RMS.
      RMS.writeInt(savedIndexKey, selectedMode);
      GameMidlet.currentName = GameMidlet.names[selectedMode];
      GameMidlet.currentLevel = GameMidlet.levels[selectedMode];
      GameMidlet.currentId = GameMidlet.ids[selectedMode];
      // Strings are reloaded after the switch so the texts match the new selection.
      StringTable.loadStrings(constants[1]);
      // The list screen may not exist yet, so its highlight is updated only when present.
      if (MainCanvas.listScreen != null) {
         MainCanvas.listScreen.selectedIndex = GameMidlet.indexes[selectedMode];
      }

   }

   /**
    * A guest-like name is a non-null name that starts with guestPrefix or is empty; the result
    * comes from the flag at constants[2] in that case and from constants[1] otherwise. Callers in
    * onEvent also require a non-empty name, which excludes the empty case.
    */
   public static boolean isGuest() {
      if (guard != guard) {
         int i = guard;
      }

      return playerName != null && (playerName.startsWith(guestPrefix) || playerName.equals("")) ? constants[2] != 0 : constants[1] != 0;
   }

   /**
    * Reports screen code constants[4] only when the connection is not ready, then shows the splash
    * in every case.
    */
   private void refreshPlayer() {
      if (guard != guard) {
         int i = guard;
      }

      if (!Connection.getInstance().ready) {
         MainCanvas.reportScreen(constants[4]);
      }

      MainCanvas.showSplash();
   }

   // Decodes an obfuscated string and verifies its trailing 16-bit checksum.
   private static String decodeBytes(byte[] data) {
      if (guard != guard) {
         int i = guard;
      }

      // The last two bytes hold the checksum, so only the bytes before them are transformed.
      int len = data.length - 2;
      byte[] buf = new byte[len];
      byte[] key = new byte[0];

      for(int i = 0; i < len; ++i) {
         // Each byte is XORed with its position times 13 and with one key byte, then reduced by
         // another key byte, all masked to 8 bits.
         buf[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < len; ++i) {
         // Rolling hash kept to 16 bits; for decoded bytes 1 and 2 it goes 0*31+1 = 1, then 1*31+2
         // = 33.
         checksum = checksum * 31 + (buf[i] & 255) & '\uffff';
      }

      // The stored checksum is big-endian: bytes 0x01 and 0x21 give 256 + 33 = 289.
      int stored = (data[len] & 255) << 8 | data[len + 1] & 255;
      // Callers never receive null: a mismatch or an encoding failure both yield "".
      if (checksum != stored) {
         return "";
      } else {
         try {
            return new String(buf, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Sets every key and label used elsewhere; itemsData is needed straight afterwards by
    * initConstants.
    */
   private static void initStrings() {
      if (guard != guard) {
         int i = guard;
      }

      savedLevelKey = decodeBytes(new byte[0]);
      savedIndexKey = decodeBytes(new byte[0]);
      firstRunKey = decodeBytes(new byte[0]);
      backLabel = decodeBytes(new byte[0]);
      titleLabel = decodeBytes(new byte[0]);
      randomIdKey = decodeBytes(new byte[0]);
      guestPrefix = decodeBytes(new byte[0]);
      timeZoneId = decodeBytes(new byte[0]);
      clockPrefix = decodeBytes(new byte[0]);
      timePrefix = decodeBytes(new byte[0]);
      defaultId = decodeBytes(new byte[]{-22, 38, 100, -46, 120, 0, 51});
      extraEntry = decodeBytes(new byte[0]);
      savedNameKey = decodeBytes(new byte[0]);
      savedPasswordKey = decodeBytes(new byte[0]);
      itemsData = decodeBytes(new byte[]{116, -103, -44, 89, 10, -31, -15, -18, -54, -29, 64, 45, -59, 102, -32, -108, 105, 8, 107, 76, 127, 112, -26, 32, -102, -45, -112, -9, 53, -74, -48, -63, 25, 120, 59, -62, -81, -128, 22, 77, 0, -125, -32, -115, 39, 85, 0, 53, -55, -26, -117, 46, -33, -48, 1, 79, 122, 115, 48, -33, 85, -42, 112, -93, 89, -104, -37, -34, 74, 94, 118, -17, 10, 41, 0, 109, 103, -31, 34, 85, -87, -63, -28, 96, 63, 48, -89, 95, -38, 19, 80, -123, -11, 118, -99, 66, -15, 56, 123, -67, 42, -17, -42, 79, -25, -128, 78, -51, 37, 65, -115, 26, 9, 104, 75, 109, -97, -112, 6, 45, -70, -77, -16, -16, 21, -106, 48, 81, 57, 88, 27, 122, -49, -96, 54, -41, 74, 99, -64, -40, 69, -26, 96, 25, -23, -120, -21, -37, -1, -16, 102, -84, 26, 83, 16, 57, -75, 54, 80, 40, -103, -8, -69, -25, 47, 0, 68, 111, 42, 3, 11, 114, -27, 6, -94, 115, -101, 40, -117, -47, 75, 80, -58, 70, 55, -124, 111, 60});
   }

   private static String twoDigits(int n) {
      if (guard != guard) {
         int i = guard;
      }

      // Pads values below constants[15] with a leading "0"; a negative value is padded as well.
      return n < constants[15] ? "0".concat(String.valueOf(n)) : String.valueOf(n);
   }

   @Override
   public final void paint(ScaledGraphics g) {
      if (guard != guard) {
         int i = guard;
      }

      // The full screen is cleared first, so each frame redraws everything.
      g.setColor(constants[1]);
      g.fillRect(constants[1], constants[1], MainCanvas.screenWidth, MainCanvas.screenHeight);
      if (MenuScreen.logo != null) {
         // The logo is centred horizontally and placed vertically relative to the panel top itemY.
         g.drawScaledImage(MenuScreen.logo, MainCanvas.halfScreenWidth - MenuScreen.logo.getWidth() / constants[3], this.itemY + constants[15] - MenuScreen.logo.getHeight() / constants[3], constants[1]);
      }

      // Without touch, the list highlight is never left on the constants[0] marker, the same
      // marker restoreSelection and event 1002 use for "no saved index".
      if (!MainCanvas.hasTouch && MainCanvas.listScreen.selectedIndex == constants[0]) {
         MainCanvas.listScreen.selectedIndex = constants[1];
      }

      // Rows start at itemY + constants[25] and are spaced constants[26] apart; handleInput uses
      // the same spacing for its pointer hit test.
      int top = this.itemY + constants[25];

      for(int i = constants[1]; i < labels.length; ++i) {
         g.setColor(PanelRenderer.colorLight);
         g.fillRect(this.itemX + constants[15], top + i * constants[26], this.itemWidth - constants[27], constants[28]);
         PanelRenderer.drawButtonFrame(this.itemX + constants[15], top + i * constants[26], this.itemWidth - constants[27], constants[28], g);
         // The selected row is drawn again in the frame colour over its normal fill.
         if (i == this.selectedIndex2) {
            g.setColor(PanelRenderer.frameColor);
            g.fillRect(this.itemX + constants[15], top + i * constants[26], this.itemWidth - constants[27], constants[28]);
            PanelRenderer.drawButtonFrame(this.itemX + constants[15], top + i * constants[26], this.itemWidth - constants[27], constants[28], g);
         }

         if (i < labels.length) {
            if (playerName.equals("") && pendingName.equals("")) {
               String savedTitle;
               // In the logged-out layout the server label sits at index constants[3], so that row
               // gets the saved title appended.
               if (i == constants[3]) {
                  // The RMS index is used directly as an array index, so it must hold a value
                  // applySelection or onEvent wrote.
                  savedTitle = GameMidlet.titles[RMS.readInt(savedIndexKey)];
                  BitmapFont.font.drawText(g, labels[i] + savedTitle, this.itemX + this.itemWidth / constants[3], top + i * constants[26] + constants[29], constants[3]);
               } else {
                  BitmapFont.font.drawText(g, labels[i], this.itemX + this.itemWidth / constants[3], top + i * constants[26] + constants[29], constants[3]);
               }
            } else if (i == 0) {
               String dn = !pendingName.equals("") ? ": ".concat(String.valueOf(pendingName)) : (playerName.startsWith(guestPrefix) ? "" : ": ".concat(String.valueOf(playerName)));
               BitmapFont.font.drawText(g, labels[i] + dn, this.itemX + this.itemWidth / constants[3], top + i * constants[26] + constants[29], constants[3]);
            } else if (i == constants[24]) {
               String savedTitle = GameMidlet.titles[RMS.readInt(savedIndexKey)];
               BitmapFont.font.drawText(g, labels[i] + savedTitle, this.itemX + this.itemWidth / constants[3], top + i * constants[26] + constants[29], constants[3]);
            } else {
               BitmapFont.font.drawText(g, labels[i], this.itemX + this.itemWidth / constants[3], top + i * constants[26] + constants[29], constants[3]);
            }
         }
      }

      // Soft keys are drawn only when no menu is open over this screen.
      if (MainCanvas.activeMenu == null) {
         PanelRenderer.drawItemSlots(g, centerActor, leftActor, rightActor);
      }

      // The clock line shows the controller's formatted value; the time line is built from three
      // calendar fields, each padded to two digits.
      if (GameController.autoMapEnabled && GameController.needRefresh && GameController.scheduledTimes.length > 0 && MainCanvas.activeMenu == null) {
         Calendar c = Calendar.getInstance();
         c.setTimeZone(TimeZone.getTimeZone(timeZoneId));
         String schedTime = twoDigits(c.get(constants[30])) + ":" + twoDigits(c.get(constants[31])) + ":" + twoDigits(c.get(constants[32]));
         BitmapFont.smallFont.drawText(g, clockPrefix + GameController.formatClock(), constants[4], constants[4], constants[1], BitmapFont.textColor);
         BitmapFont.smallFont.drawText(g, timePrefix.concat(schedTime), constants[4], constants[33], constants[1], BitmapFont.textColor);
      }

      super.paint(g);
   }

   @Override
   public final void handleInput() {
      if (guard != guard) {
         int i = guard;
      }

      // Up keys move the highlight up and wrap to the last row; down keys move it down and wrap to
      // the first.
      if (MainCanvas.keyPressedFlags[constants[3]] || MainCanvas.keyPressedFlags[constants[6]]) {
         this.selectedIndex2 -= constants[2];
         if (this.selectedIndex2 < 0) {
            this.selectedIndex2 = labels.length - constants[2];
         }
      } else if (MainCanvas.keyPressedFlags[constants[29]] || MainCanvas.keyPressedFlags[constants[5]]) {
         this.selectedIndex2 += constants[2];
         if (this.selectedIndex2 > labels.length - constants[2]) {
            this.selectedIndex2 = constants[1];
         }
      }

      // While the pointer is held inside the panel, the row under it is fired on each call, not
      // only on release.
      if (MainCanvas.pointerHeld && MainCanvas.isPointerInRect(this.itemX + constants[15], this.itemY + constants[35], this.itemWidth - constants[15], constants[8])) {
         if (MainCanvas.pointerMoved) {
            // The row is the y offset from the panel top divided by the row spacing; for example
            // an offset of 75 with a spacing of 30 gives row 2 by integer division.
            this.selectedIndex2 = (MainCanvas.pointerY - (this.itemY + constants[35])) / constants[26];
         }

         if (playerName.equals("") && pendingName.equals("")) {
            if (this.selectedIndex2 >= 0 && this.selectedIndex2 < itemGrid[constants[1]].length) {
               itemGrid[constants[1]][this.selectedIndex2].fireAction();
            }
         } else if (this.selectedIndex2 >= 0 && this.selectedIndex2 < itemGrid[constants[2]].length) {
            itemGrid[constants[2]][this.selectedIndex2].fireAction();
         }
      }

      // The confirm flag is cleared after firing, so one press fires only once.
      if (MainCanvas.keyPressedFlags[constants[4]] && currentItem != null) {
         currentItem.fireAction();
         MainCanvas.keyPressedFlags[constants[4]] = constants[1] != 0;
      }

      super.handleInput();
      // Marks are cleared after the base input handling has seen them.
      MainCanvas.clearMarks();
   }

   /**
    * Also stores the title, which restoreSelection matches first, so the choice survives a
    * reordering of the titles.
    */
   public static void selectAndSave(int index) {
      if (guard != guard) {
         int i = guard;
      }

      applySelection(index);
      RMS.writeString(savedLevelKey, GameMidlet.titles[selectedMode]);
   }

   @Override
   public final void activate() {
      if (guard != guard) {
         int i = guard;
      }

      // A negative read is treated as a missing first-run record and initialised.
      if (RMS.readInt(firstRunKey) < 0) {
         RMS.writeInt(firstRunKey, constants[1]);
      }

      Game.viewHeight = MainCanvas.screenHeight;
      if (MainCanvas.selectedLevel == constants[3]) {
         MainCanvas.setLevel(constants[1]);
      } else {
         MainCanvas.setLevel(Map.selectedLevel);
      }

      super.activate();
      if (Game.lastTask != null) {
         Game.lastTask = null;
      }

      // Picks a level from the clock's milliseconds modulo 9 (a time ending in 17 ms gives 8); two
      // results are replaced by constants[6].
      Map.selectedLevel = (byte)((int)(System.currentTimeMillis() % 9L));
      if (Map.selectedLevel == constants[4] || Map.selectedLevel == constants[5]) {
         Map.selectedLevel = (byte)constants[6];
      }

      Game.setFlag(constants[2] != 0);

      Game.cameraX = constants[7];
      this.itemWidth = constants[8];
      this.itemHeight = constants[9];
      // Small or specific screen sizes get the alternate panel size.
      if (MainCanvas.screenWidth == constants[10] || MainCanvas.screenHeight <= constants[11]) {
         this.itemWidth = constants[12];
         this.itemHeight = constants[13];
      }

      // Centres the panel: half the screen minus half the panel in each axis.
      this.itemX = MainCanvas.screenWidth / constants[3] - this.itemWidth / constants[3];
      this.itemY = MainCanvas.screenHeight / constants[3] - this.itemHeight / constants[3];
      if (MainCanvas.screenHeight <= constants[14]) {
         this.itemY -= constants[15];
      }

      // The right soft key sends action constants[16] to the canvas, and the centre key sends
      // constants[17] to this screen.
      rightActor = new MenuItem2(backLabel, MainCanvas.instance, constants[16], null);
      centerActor = new MenuItem2(titleLabel, this, constants[17], null);
      leftActor = null;
      this.selectedIndex2 = constants[1];
      // On wide touch screens the right soft key is moved relative to the centre of the screen.
      if (MainCanvas.hasTouch && MainCanvas.screenWidth >= constants[18]) {
         rightActor.posX = MainCanvas.screenWidth / constants[3] + constants[19];
      }

      // Built once. The second row puts the quaternary item first and the other three after it,
      // which matches the logged-in labels, where the account label comes before the three shared
      // ones.
      if (primaryItem == null) {
         primaryItem = new MenuItem2(MainCanvas.hasTouch ? "" : StringTable.selectLabel, this, constants[20], null);
         secondaryItem = new MenuItem2(MainCanvas.hasTouch ? "" : StringTable.selectLabel, this, constants[21], null);
         tertiaryItem = new MenuItem2(MainCanvas.hasTouch ? "" : StringTable.selectLabel, this, constants[22], null);
         quaternaryItem = new MenuItem2(MainCanvas.hasTouch ? "" : StringTable.selectLabel, this, constants[23], null);
         MenuItem2[][] t = new MenuItem2[constants[3]][];
         MenuItem2[] t0 = new MenuItem2[constants[24]];
         t0[constants[1]] = primaryItem;
         t0[constants[2]] = secondaryItem;
         t0[constants[3]] = tertiaryItem;
         t[constants[1]] = t0;
         t0 = new MenuItem2[constants[6]];
         t0[constants[1]] = quaternaryItem;
         t0[constants[2]] = primaryItem;
         t0[constants[3]] = secondaryItem;
         t0[constants[24]] = tertiaryItem;
         t[constants[2]] = t0;
         itemGrid = t;
      }

      // The account label is added ahead of the other three only when a player or pending name is
      // set, so row count and grid row change together.
      if (playerName != null && !playerName.equals("") || !pendingName.equals("")) {
         String[] t1 = new String[constants[6]];
         t1[constants[1]] = StringTable.accountLabel;
         t1[constants[2]] = StringTable.quickPlayLabel;
         t1[constants[3]] = StringTable.loginLabel;
         t1[constants[24]] = StringTable.serverLabel;
         labels = t1;
      } else {
         String[] t = new String[constants[24]];
         t[constants[1]] = StringTable.quickPlayLabel;
         t[constants[2]] = StringTable.loginLabel;
         t[constants[3]] = StringTable.serverLabel;
         labels = t;
      }

      // The saved selection is restored only after the grid and labels exist.
      restoreSelection();
      // The random id is created once and reused from RMS afterwards.
      if (RMS.readString(randomIdKey) == null) {
         RMS.writeString(randomIdKey, randomDigits());
      }

   }

   @Override
   public final void onEvent(int action, Object data) {
      if (guard != guard) {
         int i = guard;
      }

      // Codes from constants[37] up are list picks made in case 1002 as title index plus
      // constants[37]; the pick for title 2 subtracts back to index 2.
      if (action >= constants[37]) {
         if (Connection.getInstance().hasMap()) {
            Connection.getInstance().close();
         }

         int clickedIndex = action - constants[37];
         // Writes the same RMS keys as selectAndSave, but leaves selectedMode and the string table
         // untouched.
         MainCanvas.listScreen.keepSelection = constants[1] != 0;
         GameMidlet.currentName = GameMidlet.names[clickedIndex];
         GameMidlet.currentLevel = GameMidlet.levels[clickedIndex];
         GameMidlet.currentId = GameMidlet.ids[clickedIndex];
         RMS.writeInt(savedIndexKey, clickedIndex);
         RMS.writeString(savedLevelKey, GameMidlet.titles[clickedIndex]);
         MainCanvas.listScreen.selectedIndex = clickedIndex;
      } else {
         switch(action) {
         case 1000:
            // A guest with a non-empty name is first asked to confirm through an alert; otherwise
            // the report is sent with "-1" and defaultId.
            if (isGuest() && !playerName.equals("")) {
               MainCanvas.showAlert(StringTable.guestWarning, new MenuItem2(StringTable.accountLabel, this, constants[38], null), new MenuItem2(StringTable.cancelLabel, MainCanvas.instance, constants[39], null));
            } else {
               refreshPlayer();
               ServerSender.getInstance().sendReportTriple("-1", defaultId, MenuScreen.title);
            }
            break;
         case 1001:
            // The alert is skipped when a pending name exists; otherwise this branch reactivates
            // the menu.
            if (isGuest() && !playerName.equals("") && pendingName.equals("")) {
               MainCanvas.showAlert(StringTable.guestWarning, new MenuItem2(StringTable.continueLabel, this, constants[40], null), new MenuItem2(StringTable.cancelLabel, MainCanvas.instance, constants[39], null));
            } else {
               MainCanvas.mainMenuScreen.activate();
            }
            break;
         case 1002:
            // Lists every title with its offset action code, adds the extra entry, and highlights
            // the saved index on non-touch devices.
            ObjectList items = new ObjectList();
            int i = constants[1];

            while(true) {
               if (i >= GameMidlet.titles.length) {
                  items.addElement(new MenuItem2(extraEntry, this, constants[41], null));
                  MainCanvas.listScreen.setItems(items);
                  if (RMS.readInt(savedIndexKey) != constants[0] && !MainCanvas.hasTouch) {
                     MainCanvas.listScreen.selectedIndex = GameMidlet.indexes[RMS.readInt(savedIndexKey)];
                  }
                  break;
               }

               items.addElement(new MenuItem2(GameMidlet.titles[i], this, i + constants[37], null));
               ++i;
            }
            break;
         case 1003:
            refreshPlayer();
            // Pending credentials are committed before sending, so the report carries the new
            // pair.
            if (!pendingName.equals("")) {
               playerName = pendingName;
               playerPassword = pendingPassword;
               pendingName = "";
               pendingPassword = "";
               RMS.writeString(savedNameKey, playerName);
               RMS.writeString(savedPasswordKey, playerPassword);
            }

            ServerSender.getInstance().sendReportTriple(playerName, playerPassword, MenuScreen.title);
            break;
         case 2006:
            EntryScreen.getInstance().refresh();
            break;
         case 2007:
            ServerListScreen.getInstance().show();
            break;
         case 10001:
            // Here the report is sent with "-1" and defaultId before the pending pair is
            // committed.
            refreshPlayer();
            ServerSender.getInstance().sendReportTriple("-1", defaultId, MenuScreen.title);
            if (!pendingName.equals("")) {
               playerName = pendingName;
               playerPassword = pendingPassword;
               pendingName = "";
               pendingPassword = "";
               RMS.writeString(savedNameKey, playerName);
               RMS.writeString(savedPasswordKey, playerPassword);
            }
            break;
         case 10004:
            // Closes the open menu before rebuilding this screen; unknown action codes are
            // ignored.
            MainCanvas.activeMenu = null;
            MainCanvas.mainMenuScreen.activate();
         }

      }
   }

   // Unpacks four characters of the decoded data into each int constant.
   private static void initConstants() {
      if (guard != guard) {
         int i = guard;
      }

      String data = itemsData;
      // Characters beyond a multiple of four are ignored: a length of 10 yields 2 values.
      int n = data.length() / 4;
      constants = new int[n];

      for(int i = 0; i < n; ++i) {
         // Big-endian packing: characters 0, 0, 1, 2 give (1 << 8) | 2 = 258.
         constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }

   }

   public static void restoreSelection() {
      if (guard != guard) {
         int i = guard;
      }

      // First tries to match the saved title; the index starts at the constants[0] marker.
      String saved = RMS.readString(savedLevelKey);
      int index = constants[0];
      if (saved != null && !saved.isEmpty()) {
         for(int i = constants[1]; i < GameMidlet.titles.length; ++i) {
            if (GameMidlet.titles[i].equals(saved)) {
               index = i;
               break;
            }
         }
      }

      // The fallback runs only while the index is negative, then uses the saved index if it fits
      // the titles and constants[1] otherwise.
      if (index < 0) {
         selectedMode = RMS.readInt(savedIndexKey);
         if (selectedMode >= 0 && selectedMode <= GameMidlet.titles.length - constants[2]) {
            index = selectedMode;
         } else {
            index = constants[1];
         }
      }

      // Ends in applySelection every time, which persists the chosen index.
      applySelection(index);
   }

   public static String randomDigits() {
      if (guard != guard) {
         int i = guard;
      }

      String t = "";

      // Joins constants[31] draws from Trig.randomRange; the length equals that count only when
      // every draw is a single digit.
      for(int i = constants[1]; i < constants[31]; ++i) {
         String n = Integer.toString(Trig.randomRange(constants[1], constants[36]));
         t = t.concat(n);
      }

      return t;
   }
}
