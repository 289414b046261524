/*
 * Builds the game's in-game list menus and dispatches the numeric commands chosen from them. The
 * static initializer runs in a fixed order: decodeString fills the label fields from byte arrays,
 * initIntTable unpacks numberTableData into the numbers table, and then timeoutMs and
 * ResourceMonitor.intervalMinutes are restored from RMS. Each show method builds a fresh
 * SyncVector of Widget entries and passes it to GameScreen.listMenu.setItems, replacing the
 * current list. handleCommand first checks a bonus-level range and then a switch, whose cases open
 * menus, dialogs or forms, commit dialog text, change GameLoop and Unit settings, or start worker
 * threads.
 */
package game3;

import lib.Display;

public class MenuController {
   /**
    * Shared on/off wording. showCheatMenu, showPlayerInfo and showGameStats choose between onText
    * and offText by a boolean, and case 0x2f44 also uses offText to label its first mode entry.
    */
   private static String onText;
   private static String offText;
   private static String okLabel;
   /**
    * showPlayerInfo shows this label when GameLoop.currentScreen is non-null and
    * playerNoScreenLabel otherwise. Case 0x67 nulls currentScreen, so the next listing switches to
    * the other label.
    */
   private static String playerScreenOpenLabel;
   private static String playerNoScreenLabel;
   private static String playerInfoLabel2;
   private static String selectionPrefix;
   private static String playerInfoLabel4;
   private static String playerInfoLabel5;
   private static String playerInfoLabel6;
   private static String playerInfoLabel7;
   /**
    * showPlayerInfo shows maxHealthPrefix followed by the value only when GameLoop.maxHealth is
    * positive, and maxHealthTitle alone otherwise. maxHealthTitle also heads the input dialog
    * opened by case 0x79.
    */
   private static String maxHealthPrefix;
   private static String maxHealthTitle;
   /**
    * Paired the same way as the max-health labels: lastLevelPrefix plus the value when
    * GameLoop.lastLevel is positive, and lastLevelUnset when it is zero or negative.
    */
   private static String lastLevelPrefix;
   private static String lastLevelUnset;
   private static String debugModePrefix;
   private static String silentPrefix;
   private static String statusLabel1;
   private static String statusLabel2;
   private static String statusLabel3;
   private static String statusLabel4;
   private static String elapsedBasePrefix;
   private static String delayPrefix;
   private static String infoLabel1;
   private static String infoLabel2;
   private static String infoLabel3;
   private static String infoLabel4;
   private static String infoLabel5;
   private static String infoLabel6;
   private static String infoLabel7;
   private static String infoLabel8;
   private static String infoLabel9;
   private static String infoLabel10;
   private static String infoLabel11;
   private static String gameStatsLabel1;
   private static String gameStatsLabel2;
   private static String gameStatsLabel3;
   private static String gameStatsLabel4;
   private static String gameStatsLabel5;
   private static String timeoutPrefix;
   private static String autoRepairPrefix;
   private static String bonusPrefix;
   private static String overlayPrefix;
   private static String bonusOffLabel;
   /**
    * Each group label names an entry in showOptionsMenu. showCoordinateEntries also uses it as the
    * prefix of its three sub-entries when cases 0x713 to 0x718 call it.
    */
   private static String coordinateGroup1;
   private static String coordinateGroup2;
   private static String coordinateGroup3;
   private static String coordinateGroup4;
   private static String coordinateGroup5;
   private static String coordinateGroup6;
   /**
    * These three sit between a group label and the position number in showCoordinateEntries, one
    * for each of its three entries.
    */
   private static String coordinateInfix1;
   private static String coordinateInfix2;
   private static String coordinateInfix3;
   private static String statsMenuLabel1;
   private static String statsMenuLabel2;
   private static String statsMenuLabel3;
   private static String statsMenuLabel4;
   private static String statsMenuLabel5;
   private static String statsMenuLabel6;
   private static String statsMenuLabel7;
   private static String statsMenuLabel8;
   private static String statsMenuLabel9;
   private static String statsMenuLabel10;
   private static String statsMenuLabel11;
   private static String loggerPrefix;
   private static String frameDelayPrefix;
   private static String readyDelayPrefix;
   private static String difficultyPrefix;
   private static String specialLabel1;
   private static String specialLabel2;
   private static String specialLabel3;
   private static String debugLabel;
   private static String goldPrefix;
   private static String upgradeWarningLabel1;
   private static String upgradeWarningLabel2;
   private static String upgradeWarningLabel3;
   /**
    * The range branch of handleCommand appends the chosen level number to this text before logging
    * it.
    */
   private static String bonusLevelMessage;
   private static String screenClosedMessage;
   private static String screenClosedLog;
   private static String allChannelsLabel;
   private static String lastLevelTitle;
   /**
    * debugModeKey, autoAttackKey, toggleOptionKey, intervalKey, frameDelayKey, difficultyKey,
    * readyDelayKey, levelIndexKey, goldKey, elapsedBaseKey, delayKey and timeoutKey are each used
    * here as RMS record names. autoRepairKey is handed to AppMain.saveFlag instead.
    */
   private static String debugModeKey;
   private static String debugModeOffMessage;
   private static String debugModeOnMessage;
   private static String silentTitle;
   private static String autoAttackKey;
   private static String autoAttackOffMessage;
   private static String autoAttackOnMessage;
   private static String frameDelayTitle;
   private static String difficultyTitle;
   private static String readyDelayTitle;
   private static String amountTitle;
   private static String toggleOptionKey;
   private static String selectionOption1;
   private static String selectionOption2;
   private static String selectionOption3;
   private static String selectionOption4;
   private static String selectionMessage2;
   private static String selectionMessage3;
   private static String selectionMessage4;
   private static String slotCountTitle;
   private static String timeoutTitle;
   private static String intervalTitle;
   /**
    * The static initializer reads this record, and case 0x3e81 writes it, but only after accepting
    * a positive number of minutes.
    */
   private static String intervalKey;
   private static String intervalSetPrefix;
   private static String intervalSetSuffix;
   private static String intervalInvalidMessage;
   private static String intervalErrorMessage;
   private static String elapsedBaseTitle;
   private static String delayTitle;
   private static String defaultNotice;
   private static String noticeTitle;
   private static String autoRepairKey;
   private static String autoRepairLabel;
   private static String behaviorAddedMessage;
   private static String timedBehaviorAddedMessage;
   private static String timedBehaviorMessage1;
   private static String timedBehaviorMessage2;
   private static String timedBehaviorMessage3;
   private static String timedBehaviorMessage4;
   private static String timedBehaviorMessage5;
   private static String timedBehaviorMessage6;
   private static String effectPoolMessage;
   private static String soundQueueMessage;
   private static String musicPlayerMessage;
   private static String maxHealthWarning;
   private static String frameDelayKey;
   private static String difficultyKey;
   private static String readyDelayKey;
   private static String levelIndexKey;
   private static String levelIndexMessage;
   private static String spawnCountTitle;
   private static String goldMessage;
   private static String goldKey;
   private static String spawnMessagePrefix;
   private static String spawnMessageSuffix;
   private static String elapsedBaseKey;
   private static String delayKey;
   /**
    * Case 0x2f44 prefixes each mode entry with one of these two markers, so the entry that matches
    * GameLoop.level stands out.
    */
   private static String selectedMarker;
   private static String unselectedMarker;
   private static String modeLabel1;
   private static String modeLabel2;
   private static String modeLabel3;
   /**
    * Read once, in the static initializer, to restore timeoutMs.
    */
   private static String timeoutKey;
   /**
    * Encoded text that initIntTable unpacks into numbers. It is assigned last in initStrings,
    * which must run before initIntTable.
    */
   private static String numberTableData;

   private static int opaque;
   /**
    * Table of ints unpacked from numberTableData. Menu ids, thresholds, flag values and defaults
    * throughout this class are fixed indexes into it, so changing the table's order or length
    * shifts what every index means. Index 72 supplies handleCommand's usual return value and index
    * 77 its default one.
    */
   private static int[] numbers;
   /**
    * Holds the entries listed by case 0x6a, which casts each element to ListEntry, so only
    * ListEntry objects may be stored here.
    */
   public static SyncVector items;
   /**
    * flagA and flagB both start from numbers[77] != 0. Cases 0x76 and 0x77 each set one of them to
    * numbers[72] != 0 just before switching the view.
    */
   public static boolean flagA;
   public static boolean flagB;
   /**
    * Starts at numbers[77]. Case 0x95 shows it in a dialog and case 0x5d3 parses it back. This is
    * separate from Unit.slotCount, which the 0x3b39 to 0x3b3f cases set.
    */
   public static int slotCount;
   /**
    * Defaults to 100 and may be replaced from RMS at class load. Case 0x96 shows it for editing,
    * case 0x3aa3 commits it, and showGameStats displays it.
    */
   public static long timeoutMs;
   /**
    * Created on the first call to getInstance and reused after that.
    */
   private static MenuController instance;

   static {
      // initStrings must come first. It sets numberTableData, which initIntTable reads, and
      // timeoutKey and intervalKey, which the RMS reads below use.
      initStrings();
      initIntTable();
      items = new SyncVector();
      // Both flags and slotCount take their start values from the same table entry, numbers[77].
      flagA = numbers[77] != 0;
      flagB = numbers[77] != 0;
      slotCount = numbers[77];
      timeoutMs = 100L;
      // RMS.read is called twice for the key: once to test whether a record exists and once to get
      // the text to parse.
      if(RMS.read(timeoutKey) != null) {
         try {
            // If the stored text is not a valid long, for example "abc", parseLong throws before
            // any assignment happens. The catch then sets 100, so timeoutMs ends as either the
            // stored number or 100.
            timeoutMs = Long.parseLong(RMS.read(timeoutKey));
         } catch (Exception e) {
            timeoutMs = 100L;
         }
      }

      // A stored interval that fails to parse is ignored, so ResourceMonitor.intervalMinutes keeps
      // whatever value it held before.
      if(RMS.read(intervalKey) != null) {
         try {
            ResourceMonitor.intervalMinutes = Integer.parseInt(RMS.read(intervalKey));
         } catch (Exception e) {}
      }
   }

   /**
    * Lists eleven fixed entries whose numbers run from numbers[20] to numbers[30]. No entry
    * depends on game state, so every call builds the same list. Case 0x4c1 opens it.
    */
   public static void showInfoMenu() {
      int check; if(opaque != opaque) check = opaque;
      SyncVector list = new SyncVector();
      list.addElement(new Widget(infoLabel1, numbers[20]));
      list.addElement(new Widget(infoLabel2, numbers[21]));
      list.addElement(new Widget(infoLabel3, numbers[22]));
      list.addElement(new Widget(infoLabel4, numbers[23]));
      list.addElement(new Widget(infoLabel5, numbers[24]));
      list.addElement(new Widget(infoLabel6, numbers[25]));
      list.addElement(new Widget(infoLabel7, numbers[26]));
      list.addElement(new Widget(infoLabel8, numbers[27]));
      list.addElement(new Widget(infoLabel9, numbers[28]));
      list.addElement(new Widget(infoLabel10, numbers[29]));
      list.addElement(new Widget(infoLabel11, numbers[30]));
      GameScreen.listMenu.setItems(list);
   }

   /**
    * Lists eleven fixed entries numbered from numbers[48] to numbers[58]. Case 0x708 opens it.
    * numbers[47] just below this range is the coordinate base used by showCoordinateEntries and
    * the range branch of handleCommand.
    */
   public static void showStatsMenu() {
      int check; if(opaque != opaque) check = opaque;
      SyncVector list = new SyncVector();
      list.addElement(new Widget(statsMenuLabel1, numbers[48]));
      list.addElement(new Widget(statsMenuLabel2, numbers[49]));
      list.addElement(new Widget(statsMenuLabel3, numbers[50]));
      list.addElement(new Widget(statsMenuLabel4, numbers[51]));
      list.addElement(new Widget(statsMenuLabel5, numbers[52]));
      list.addElement(new Widget(statsMenuLabel6, numbers[53]));
      list.addElement(new Widget(statsMenuLabel7, numbers[54]));
      list.addElement(new Widget(statsMenuLabel8, numbers[55]));
      list.addElement(new Widget(statsMenuLabel9, numbers[56]));
      list.addElement(new Widget(statsMenuLabel10, numbers[57]));
      list.addElement(new Widget(statsMenuLabel11, numbers[58]));
      GameScreen.listMenu.setItems(list);
   }

   /**
    * Three fixed entries numbered from numbers[63] to numbers[65]. Case 0x9d opens this list.
    */
   public static void showSpecialMenu() {
      int check; if(opaque != opaque) check = opaque;
      SyncVector list = new SyncVector();
      list.addElement(new Widget(specialLabel1, numbers[63]));
      list.addElement(new Widget(specialLabel2, numbers[64]));
      list.addElement(new Widget(specialLabel3, numbers[65]));
      GameScreen.listMenu.setItems(list);
   }

   /**
    * The bonus-off entry comes first, and only while GameLoop.bonusEnabled is set, so the list
    * holds either six or seven entries. Case 0x712 turns the bonus off and logs the same label.
    */
   public static void showOptionsMenu() {
      int check; if(opaque != opaque) check = opaque;
      SyncVector list = new SyncVector();
      if(GameLoop.bonusEnabled) {
         list.addElement(new Widget(bonusOffLabel, numbers[40]));
      }

      list.addElement(new Widget(coordinateGroup1, numbers[41]));
      list.addElement(new Widget(coordinateGroup2, numbers[42]));
      list.addElement(new Widget(coordinateGroup3, numbers[43]));
      list.addElement(new Widget(coordinateGroup4, numbers[44]));
      list.addElement(new Widget(coordinateGroup5, numbers[45]));
      list.addElement(new Widget(coordinateGroup6, numbers[46]));
      GameScreen.listMenu.setItems(list);
   }

   /**
    * handleCommand is an instance method, so callers get an object here. All fields are static,
    * though, so every instance shares the same state.
    */
   public static MenuController getInstance() {
      int check; if(opaque != opaque) check = opaque;
      if(instance == null) {
         instance = new MenuController();
      }

      return instance;
   }

   /**
    * The gold amount is read when the list is built. A change committed by case 0x628 only appears
    * once this menu is rebuilt.
    */
   public static void showDebugMenu() {
      int check; if(opaque != opaque) check = opaque;
      SyncVector list = new SyncVector();
      list.addElement(new Widget(debugLabel, numbers[66]));
      list.addElement(new Widget(goldPrefix + GameLoop.goldAmount, numbers[67]));
      GameScreen.listMenu.setItems(list);
   }

   /**
    * Reached only from case 0x83, when the selected item's rank is above numbers[72].
    */
   private static void showUpgradeWarning() {
      int check; if(opaque != opaque) check = opaque;
      SyncVector list = new SyncVector();
      list.addElement(new Widget(upgradeWarningLabel1, numbers[68]));
      list.addElement(new Widget(upgradeWarningLabel2, numbers[69]));
      list.addElement(new Widget(upgradeWarningLabel3, numbers[70]));
      GameScreen.listMenu.setItems(list);
   }

   /**
    * Shows the current logger state, GameLoop.frameDelay, readyDelay and difficulty. Case 0x772
    * calls it again right after Logger2.clear so the logger entry is up to date.
    */
   public static void showCheatMenu() {
      int check; if(opaque != opaque) check = opaque;
      SyncVector list = new SyncVector();
      // The literal ")" is appended after the on/off word, closing the label text.
      list.addElement(new Widget(loggerPrefix + (Logger2.isEnabled() ? onText : offText) + ")", numbers[59]));
      list.addElement(new Widget(frameDelayPrefix + GameLoop.frameDelay, numbers[60]));
      list.addElement(new Widget(readyDelayPrefix + GameLoop.readyDelay + "", numbers[61]));
      list.addElement(new Widget(difficultyPrefix + GameLoop.difficulty, numbers[62]));
      GameScreen.listMenu.setItems(list);
   }

   /**
    * Four fixed entries, then GameLoop.elapsedBase and GameLoop.delay as they are at build time.
    * Cases 0x97 and 0x98 open dialogs to edit those two values, and cases 0x3b07 and 0x3b6b commit
    * them.
    */
   private static void showStatusMenu() {
      int check; if(opaque != opaque) check = opaque;
      SyncVector list = new SyncVector();
      list.addElement(new Widget(statusLabel1, numbers[14]));
      list.addElement(new Widget(statusLabel2, numbers[15]));
      list.addElement(new Widget(statusLabel3, numbers[16]));
      list.addElement(new Widget(statusLabel4, numbers[17]));
      list.addElement(new Widget(elapsedBasePrefix + GameLoop.elapsedBase + "", numbers[18]));
      list.addElement(new Widget(delayPrefix + GameLoop.delay + "", numbers[19]));
      GameScreen.listMenu.setItems(list);
   }

   public static void showPlayerInfo() {
      int check; if(opaque != opaque) check = opaque;
      SyncVector list = new SyncVector();
      // The two variants carry different numbers, numbers[0] or numbers[1], so the first entry's
      // number also depends on whether a screen is open.
      if(GameLoop.currentScreen != null) {
         list.addElement(new Widget(playerScreenOpenLabel, numbers[0]));
      } else {
         list.addElement(new Widget(playerNoScreenLabel, numbers[1]));
      }

      list.addElement(new Widget(playerInfoLabel2, numbers[2]));
      // SelectionState.getSelection() is concatenated as it is, so whatever its string form is
      // shows after the prefix.
      list.addElement(new Widget(selectionPrefix + SelectionState.getSelection(), numbers[3]));
      list.addElement(new Widget(playerInfoLabel4, numbers[4]));
      list.addElement(new Widget(playerInfoLabel5, numbers[5]));
      list.addElement(new Widget(playerInfoLabel6, numbers[6]));
      list.addElement(new Widget(playerInfoLabel7, numbers[7]));
      // For example, a maxHealth of 0 shows maxHealthTitle alone, while 250 shows maxHealthPrefix
      // followed by "250".
      list.addElement(new Widget(GameLoop.maxHealth > 0 ? maxHealthPrefix + GameLoop.maxHealth : maxHealthTitle, numbers[8]));
      list.addElement(new Widget(GameLoop.lastLevel > 0 ? lastLevelPrefix + GameLoop.lastLevel : lastLevelUnset, numbers[9]));
      list.addElement(new Widget(debugModePrefix + (GameLoop.debugMode ? onText : offText), numbers[10]));
      list.addElement(new Widget(silentPrefix + (GameLoop.silent ? onText : offText), numbers[11]));
      // The label text comes from TextTable.labels at index numbers[12], so that index must lie
      // within the labels array.
      list.addElement(new Widget(TextTable.labels[numbers[12]], numbers[13]));
      GameScreen.listMenu.setItems(list);
   }

   /**
    * Four fixed entries, then timeoutMs, auto-repair, bonus state, a fixed label and the overlay
    * state, all read when the list is built. Case 0x4f8 opens it.
    */
   public static void showGameStats() {
      int check; if(opaque != opaque) check = opaque;
      SyncVector list = new SyncVector();
      list.addElement(new Widget(gameStatsLabel1, numbers[31]));
      list.addElement(new Widget(gameStatsLabel2, numbers[32]));
      list.addElement(new Widget(gameStatsLabel3, numbers[33]));
      list.addElement(new Widget(gameStatsLabel4, numbers[34]));
      list.addElement(new Widget(timeoutPrefix + timeoutMs + "", numbers[35]));
      list.addElement(new Widget(autoRepairPrefix + (GameLoop.autoRepair ? onText : offText), numbers[36]));
      // With the bonus enabled at level 3 the label is bonusPrefix + " [3]". With the bonus
      // disabled it is bonusPrefix alone.
      list.addElement(new Widget(bonusPrefix + (GameLoop.bonusEnabled ? (" [" + GameLoop.bonusLevel + "]") : ""), numbers[37]));
      list.addElement(new Widget(gameStatsLabel5, numbers[38]));
      // The overlay state uses TextTable.enabledLabel and disabledLabel rather than onText and
      // offText, the same pair that case 0x636 logs.
      list.addElement(new Widget(overlayPrefix + (GameLoop.debugOverlay ? TextTable.enabledLabel : TextTable.disabledLabel), numbers[39]));
      GameScreen.listMenu.setItems(list);
   }

   private static void initStrings() {
      int check; if(opaque != opaque) check = opaque;
      playerScreenOpenLabel = decodeString(new byte[] { });
      playerNoScreenLabel = decodeString(new byte[] { });
      playerInfoLabel2 = decodeString(new byte[] { });
      selectionPrefix = decodeString(new byte[] { });
      playerInfoLabel4 = decodeString(new byte[] { });
      playerInfoLabel5 = decodeString(new byte[] {-117, 114, -115, 13, -110, 117, 0, -110, -75, 126});
      playerInfoLabel6 = decodeString(new byte[] { });
      playerInfoLabel7 = decodeString(new byte[] { });
      maxHealthPrefix = decodeString(new byte[] { });
      maxHealthTitle = decodeString(new byte[] { });
      lastLevelPrefix = decodeString(new byte[] { });
      lastLevelUnset = decodeString(new byte[] { });
      debugModePrefix = decodeString(new byte[] { });
      onText = decodeString(new byte[] { });
      offText = decodeString(new byte[] { });
      silentPrefix = decodeString(new byte[] { });
      statusLabel1 = decodeString(new byte[] { });
      statusLabel2 = decodeString(new byte[] { });
      statusLabel3 = decodeString(new byte[] { });
      statusLabel4 = decodeString(new byte[] { });
      elapsedBasePrefix = decodeString(new byte[] { });
      delayPrefix = decodeString(new byte[] { });
      infoLabel1 = decodeString(new byte[] { });
      infoLabel2 = decodeString(new byte[] { });
      infoLabel3 = decodeString(new byte[] { });
      infoLabel4 = decodeString(new byte[] { });
      infoLabel5 = decodeString(new byte[] { });
      infoLabel6 = decodeString(new byte[] { });
      infoLabel7 = decodeString(new byte[] { });
      infoLabel8 = decodeString(new byte[] { });
      infoLabel9 = decodeString(new byte[] { });
      infoLabel10 = decodeString(new byte[] { });
      infoLabel11 = decodeString(new byte[] { });
      gameStatsLabel1 = decodeString(new byte[] { });
      gameStatsLabel2 = decodeString(new byte[] { });
      gameStatsLabel3 = decodeString(new byte[] { });
      gameStatsLabel4 = decodeString(new byte[] { });
      timeoutPrefix = decodeString(new byte[] { });
      autoRepairPrefix = decodeString(new byte[] { });
      bonusPrefix = decodeString(new byte[] { });
      gameStatsLabel5 = decodeString(new byte[] { });
      overlayPrefix = decodeString(new byte[] { });
      bonusOffLabel = decodeString(new byte[] { });
      coordinateGroup1 = decodeString(new byte[] { });
      coordinateGroup2 = decodeString(new byte[] { });
      coordinateGroup3 = decodeString(new byte[] { });
      coordinateGroup4 = decodeString(new byte[] { });
      coordinateGroup5 = decodeString(new byte[] { });
      coordinateGroup6 = decodeString(new byte[] { });
      coordinateInfix1 = decodeString(new byte[] { });
      coordinateInfix2 = decodeString(new byte[] { });
      coordinateInfix3 = decodeString(new byte[] {-30, 63, 64, 0, -110, -111, 36, -86, -95, 86, -2});
      statsMenuLabel1 = decodeString(new byte[] { });
      statsMenuLabel2 = decodeString(new byte[] { });
      statsMenuLabel3 = decodeString(new byte[] { });
      statsMenuLabel4 = decodeString(new byte[] { });
      statsMenuLabel5 = decodeString(new byte[] { });
      statsMenuLabel6 = decodeString(new byte[] { });
      statsMenuLabel7 = decodeString(new byte[] { });
      statsMenuLabel8 = decodeString(new byte[] { });
      statsMenuLabel9 = decodeString(new byte[] { });
      statsMenuLabel10 = decodeString(new byte[] { });
      statsMenuLabel11 = decodeString(new byte[] { });
      loggerPrefix = decodeString(new byte[] { });
      frameDelayPrefix = decodeString(new byte[] { });
      readyDelayPrefix = decodeString(new byte[] { });
      difficultyPrefix = decodeString(new byte[] { });
      specialLabel1 = decodeString(new byte[] { });
      specialLabel2 = decodeString(new byte[] { });
      specialLabel3 = decodeString(new byte[] { });
      debugLabel = decodeString(new byte[] { });
      goldPrefix = decodeString(new byte[] { });
      upgradeWarningLabel1 = decodeString(new byte[] { });
      upgradeWarningLabel2 = decodeString(new byte[] { });
      upgradeWarningLabel3 = decodeString(new byte[] { });
      bonusLevelMessage = decodeString(new byte[] { });
      screenClosedMessage = decodeString(new byte[] { });
      screenClosedLog = decodeString(new byte[] { });
      allChannelsLabel = decodeString(new byte[] { });
      okLabel = decodeString(new byte[] { });
      lastLevelTitle = decodeString(new byte[] { });
      debugModeKey = decodeString(new byte[] { });
      debugModeOffMessage = decodeString(new byte[] { });
      debugModeOnMessage = decodeString(new byte[] { });
      silentTitle = decodeString(new byte[] { });
      autoAttackKey = decodeString(new byte[] { });
      autoAttackOffMessage = decodeString(new byte[] { });
      autoAttackOnMessage = decodeString(new byte[] { });
      frameDelayTitle = decodeString(new byte[] { });
      difficultyTitle = decodeString(new byte[] { });
      readyDelayTitle = decodeString(new byte[] { });
      amountTitle = decodeString(new byte[] { });
      toggleOptionKey = decodeString(new byte[] { });
      selectionOption1 = decodeString(new byte[] { });
      selectionOption2 = decodeString(new byte[] { });
      selectionOption3 = decodeString(new byte[] { });
      selectionOption4 = decodeString(new byte[] { });
      selectionMessage2 = decodeString(new byte[] { });
      selectionMessage3 = decodeString(new byte[] { });
      selectionMessage4 = decodeString(new byte[] {-106, -17, -5, 109, -41, -103, -95, -9, 8, -90, 94, 95, 47, 9, -76, -18,
            -69, -94, -96, 21, -94, 16, -14, -96, 37, 26, 81, 6, 92, -63, 67, -19,
            10, -57, -79, 95, 21, -28, 93, 63, 78, -41, 21, -85, 0});
      slotCountTitle = decodeString(new byte[] { });
      timeoutTitle = decodeString(new byte[] { });
      intervalTitle = decodeString(new byte[] { });
      intervalKey = decodeString(new byte[] { });
      intervalSetPrefix = decodeString(new byte[] { });
      intervalSetSuffix = decodeString(new byte[] { });
      intervalInvalidMessage = decodeString(new byte[] { });
      intervalErrorMessage = decodeString(new byte[] { });
      elapsedBaseTitle = decodeString(new byte[] { });
      delayTitle = decodeString(new byte[] { });
      defaultNotice = decodeString(new byte[] { });
      noticeTitle = decodeString(new byte[] { });
      autoRepairKey = decodeString(new byte[] { });
      autoRepairLabel = decodeString(new byte[] { });
      behaviorAddedMessage = decodeString(new byte[] {-125, 115, -68, 11, -110, 77, 0, -100, -116, -23, -29, 64, -33, 43, 108});
      timedBehaviorAddedMessage = decodeString(new byte[] {-125, 115, -68, 11, -110, 77, 0, -100, -116, -23, -29, 71, -33, 43, -117});
      timedBehaviorMessage1 = decodeString(new byte[] { });
      timedBehaviorMessage2 = decodeString(new byte[] { });
      timedBehaviorMessage3 = decodeString(new byte[] { });
      timedBehaviorMessage4 = decodeString(new byte[] { });
      timedBehaviorMessage5 = decodeString(new byte[] { });
      timedBehaviorMessage6 = decodeString(new byte[] { });
      effectPoolMessage = decodeString(new byte[] { });
      soundQueueMessage = decodeString(new byte[] { });
      musicPlayerMessage = decodeString(new byte[] { });
      maxHealthWarning = decodeString(new byte[] { });
      frameDelayKey = decodeString(new byte[] { });
      difficultyKey = decodeString(new byte[] { });
      readyDelayKey = decodeString(new byte[] { });
      levelIndexKey = decodeString(new byte[] { });
      levelIndexMessage = decodeString(new byte[] { });
      spawnCountTitle = decodeString(new byte[] {-108, 102, 17, -66, 33, 73, -3, -103, 8, -90, 80, 49, -97, 31, 60, 8,
            -88, 29, 77, 8, -25, -120, 11, -67, 37, 13, 103, 32, -91, 0, 23, 67, -35});
      goldMessage = decodeString(new byte[] { });
      goldKey = decodeString(new byte[] { });
      spawnMessagePrefix = decodeString(new byte[] { });
      spawnMessageSuffix = decodeString(new byte[] {-30, 94, -120, 17, 85, -1, 94, -101, -34, 0});
      elapsedBaseKey = decodeString(new byte[] { });
      delayKey = decodeString(new byte[] {-66, 103, -123, 21, -45, 69, 0, -110, -116, -6, -16, 102, -114});
      selectedMarker = decodeString(new byte[] { });
      unselectedMarker = decodeString(new byte[] { });
      modeLabel1 = decodeString(new byte[] { });
      modeLabel2 = decodeString(new byte[] { });
      modeLabel3 = decodeString(new byte[] { });
      timeoutKey = decodeString(new byte[] { });
      numberTableData = decodeString(new byte[] {
            -62, 14, 48, 19, 114, -71, -99, -112, -21, 29, -61, -121, 15, -89, -109, -23,
            -102, -34, -64, 40, -53, -23, -51, 22, 45, 45, 19, -63, -67, -29, -93, 123,
            98, 96, 5, 24, -110, 25, -76, -58, -117, 125, 25, -79, -81, 71, -50, -117,
            -78, 126, 36, 72, -30, 73, 22, -10, 107, -50, 56, 69, -97, 23, 3, 25,
            2, 78, 112, -72, 116, -33, 93, -90, 43, -97, 22, 81, 79, -25, -107, 17,
            -46, 30, 0, -90, 107, -87, -115, 86, 57, 117, -45, 1, 51, 30, -29, 59,
            46, -74, -48, -40, -113, 40, -3, 6, -106, -49, 35, -15, 58, 10, -77, 75,
            89, -62, -32, 8, 127, -12, 45, 54, -58, -77, 115, -95, -45, -4, 67, -101,
            78, -24, -80, 120, -10, -34, 29, -26, 107, -33, -27, -111, -113, 62, 0, -85,
            -110, 85, 86, -88, -62, 98, 62, -106, 59, -83, 81, -21, 127, -9, 35, 57,
            70, 46, 16, -109, -17, -103, -67, 116, -50, 83, -29, 49, 33, 9, -13, 11,
            61, -32, 32, -56, -101, -42, -19, 118, -30, 17, 51, -31, 22, 120, -125, 91,
            13, -44, -16, 56, 75, -30, -35, 38, -110, 69, 3, -47, -58, -125, 83, 107,
            116, -1, -128, 104, 121, -49, 13, -42, 124, -74, 83, -127, -65, 117, 2, -69,
            -94, 110, -110, -63, -46, 89, 6, -113, 75, -67, -86, 79, 111, 7, 58, -65,
            -14, 62, 127, -104, 34, -119, -42, -81, 27, -51, -6, 16, 95, -41, -54, -119,
            -62, 14, 48, 122, 114, -71, -45, 102, -21, 29, -16, -41, -85, -89, -109, 85,
            49, -34, -64, 34, -90, -23, -51, 28, -100, 45, 19, -5, -47, 119, -93, 5,
            77, -82, -112, 24, -44, -107, 61, -58, -117, 63, -20, -79, -81, 71, 53, 117,
            -78, 126, -65, -72, -30, 73, 109, -9, 91, -115, -77, 100, -97, 23, 3, -75,
            -126, 78, 112, -76, 50, 121, 93, 81, 43, -35, -125, 81, 79, -25, -45, 127,
            17, -35, -61, -85, 71, -22, -78, 21, -5, -19, -45, 6, 63, -73, -29, -74,
            34, -18, -48, -106, 3, -39, -3, 6, 14, -75, 35, -15, -17, -112, -77, 75,
            126, 112, 43, 8, -94, 5, 18, -69, -101, 77, 127, 102, 100, 87, 67, -25,
            -127, 59, -80, 120, 37, 119, -8, -26, 107, -81, 64, -111, -113, 56, -26, -85,
            -110, 94, 66, -88, -62, 100, -3, -106, 59, -96, -64, 65, 127, -24, -11, -5,
            -30, 35, 67, -104, 18, -108, -126, -39, 11, -3, -39, -9, -126, -57, -13, 77,
            -16, 127, 32, -56, -81, -62, -19, 118, -106, -26, 51, -31, 31, -119, -125, 91,
            2, -116, -16, 56, -78, 43, -35, 38, -85, -114, 3, -47, -49, -96, 83, 107,
            82, -41, -128, 104, -126, -6, 13, -42, 123, -81, 83, -127, -65, -32, 99, -69,
            -94, 50, 80, 88, -46, -104, 125, -122, 75, 119, -93, 113, 111, -41, 51, -53,
            -14, 125, 96, -120, 34, 94, -83, -74, 27, 28, -13, 33, 95, 23, -61, 27,
            -62, 90, 48, -8, 114, 103, -99, 102, -19, 52, -61, 17, 1, 95, -109, 43,
            18, -12, -64, 40, 66, -1, -51, 22, -69, 49, 19, -63, -1, -111, -93, 123,
            98, -122, -112, 24, -110, 39, 61, -58, -117, -71, 99, -79, -81, -103, 115, -117,
            -78, 118, -96, 72, -30, 64, 109, -10, 10, 64, -77, 97, 78, -55, 3, -37,
            -75, 5, 112, -72, -29, -79, 110, 43});
   }

   // Unpacks the decoded table text into big-endian ints, four chars each.
   private static void initIntTable() {
      int check; if(opaque != opaque) check = opaque;
      String data = numberTableData;
      // Integer division drops any trailing one to three chars, so a 10-char string yields two
      // ints.
      int count = data.length() / 4;
      numbers = new int[count];
      for(int i = 0; i < count; i++) {
         // The most significant char comes first, so chars 0x12, 0x34, 0x56, 0x78 give 0x12345678.
         // Chars are 16 bits wide and are combined only by shift and OR, so a char above 0xFF
         // would overlap the bits of the char above it.
         numbers[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) |
               (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
      }
   }

   /**
    * Every recognised command returns numbers[72] != 0 and unrecognised ones return numbers[77] !=
    * 0. data is read only by cases 0x6c, which needs a ListEntry, and 0x73, which needs a
    * MapMarker.
    */
   public boolean handleCommand(int cmd, Object data) {
      int check; if(opaque != opaque) check = opaque;
      // This range test runs before the switch, so any case constant in the range above
      // numbers[47] up to numbers[71] is never reached. showCoordinateEntries numbers its entries
      // pos + numbers[47], so an entry built with pos 4 comes back here as level 4.
      if(cmd > numbers[47] && cmd <= numbers[71]) {
         int level = cmd - numbers[47];
         GameLoop.bonusEnabled = numbers[72] != 0;
         GameLoop.bonusLevel = level;
         GameLoop.logMessage(bonusLevelMessage.concat(String.valueOf(level)));
         // Closes open dialogs once the level is set and logged.
         GameScreen.closeDialogs();
         return numbers[72] != 0;
      }
      switch(cmd) {
      case 0x63: {
         // Pans only when the unit is farther than numbers[74] on at least one axis. With a
         // threshold of 10, an offset of 12 and 0 pans, while 8 and 8 does not. setCommand then
         // runs whether or not the unit was found.
         Unit unit = GameState.findUnit(numbers[73]);
         if(unit != null && (Math.abs(unit.posX - Unit.getInstance().posX) > numbers[74]
               || Math.abs(unit.posY - Unit.getInstance().posY) > numbers[74])) {
            Unit.tryPanTo(unit.posX, unit.posY);
         }
         GameState.getScreen().setCommand(numbers[75]);
         return numbers[72] != 0;
      }
      case 0x64:
         showPlayerInfo();
         return numbers[72] != 0;
      case 0x67:
         GameLoop.logMessage(screenClosedMessage);
         // The next showPlayerInfo call lists playerNoScreenLabel, because this clears
         // currentScreen.
         GameLoop.currentScreen = null;
         Logger2.log(screenClosedLog);
         return numbers[72] != 0;
      case 0x6a: {
         SyncVector list = new SyncVector();
         // The first entry carries null as its data. Each later entry carries its ListEntry,
         // starting from index numbers[77] of items.
         list.addElement(new Widget(allChannelsLabel, numbers[76], null));
         for(int i = numbers[77]; i < items.size(); i++) {
            ListEntry entry = (ListEntry) items.elementAt(i);
            list.addElement(new Widget(entry.name, numbers[78], entry));
         }
         GameScreen.listMenu.setItems(list);
         return numbers[72] != 0;
      }
      case 0x6b:
         // Case 0x6b selects the fixed target numbers[79]. Case 0x6c below selects the id of the
         // ListEntry passed as data, so a null there throws NullPointerException and another type
         // throws ClassCastException.
         GameLoop.selectTarget(numbers[79], UiText.selectionTitle);
         GameLoop.logMessage(allChannelsLabel);
         return numbers[72] != 0;
      case 0x6c:
         GameLoop.selectTarget(((ListEntry) data).id, UiText.selectionTitle);
         return numbers[72] != 0;
      case 0x6d: {
         // Cases 0x6d and 0x6e both look up the task numbered numbers[80] and do nothing when
         // findTask returns null.
         TaskSlot slot = GameState.findTask(numbers[80]);
         if(slot != null) {
            GameLoop.trackUnit(slot.progress.unitId);
         }
         return numbers[72] != 0;
      }
      case 0x6e: {
         TaskSlot slot = GameState.findTask(numbers[80]);
         if(slot != null) {
            GameLoop.untrackUnit(slot.progress.unitId);
         }
         return numbers[72] != 0;
      }
      case 0x6f:
         (new Thread(new ScanTask(GameState.findTask(numbers[80])))).start();
         return numbers[72] != 0;
      case 0x72: {
         SyncVector list = new SyncVector();
         SyncVector owners = new SyncVector();
         // Owners that the owners vector already contains are skipped, so each owner is listed
         // once, with the first marker of theirs in index order.
         for(int i = numbers[77]; i < GameState.markers.size(); i++) {
            MapMarker marker = (MapMarker) GameState.markers.elementAt(i);
            if(!owners.contains(marker.owner)) {
               owners.addElement(marker.owner);
               list.addElement(new Widget(marker.owner.name, numbers[81], marker));
            }
         }
         GameScreen.listMenu.setItems(list);
         return numbers[72] != 0;
      }
      case 0x73: {
         MapMarker marker = (MapMarker) data;
         if(marker != null) {
            // Only the horizontal distance is compared before panning, and sendTarget is called
            // whether or not panning happened.
            if(Math.abs(marker.posX - Unit.getInstance().posX) > numbers[74]) {
               Unit.tryPanTo(marker.posX, marker.posY);
            }
            PacketSender.getInstance().sendTarget(marker.owner.id);
         }
         return numbers[72] != 0;
      }
      case 0x76:
         ((PlayScreen) GameState.getScreen()).savedState = GameState.getScreen().state;
         GameState.scrollIndex = numbers[77];
         flagA = numbers[72] != 0;
         GameState.switchView(numbers[82], numbers[83]);
         return numbers[72] != 0;
      case 0x77:
         ((PlayScreen) GameState.getScreen()).savedState = GameState.getScreen().state;
         GameState.scrollIndex = numbers[77];
         flagB = numbers[72] != 0;
         GameState.switchView(numbers[82], numbers[83]);
         return numbers[72] != 0;
      case 0x78: {
         // Uses the same two-axis pan rule as case 0x63, and then calls sendEmptyAA whether or not
         // the unit was found.
         Unit unit = GameState.findUnit(numbers[84]);
         if(unit != null && (Math.abs(unit.posX - Unit.getInstance().posX) > numbers[74]
               || Math.abs(unit.posY - Unit.getInstance().posY) > numbers[74])) {
            Unit.tryPanTo(unit.posX, unit.posY);
         }
         PacketSender.getInstance().sendEmptyAA();
         return numbers[72] != 0;
      }
      case 0x79:
         // Dialog-opening cases show a title and an OK widget, then prefill the input with the
         // current value. The matching commit cases read that text back through
         // GameScreen.inputDialog.input.getText().
         GameScreen.inputDialog.show(maxHealthTitle, new Widget(okLabel, numbers[85]), numbers[72]);
         GameScreen.inputDialog.input.setText(String.valueOf(GameLoop.maxHealth));
         return numbers[72] != 0;
      case 0x7a:
         GameScreen.inputDialog.show(lastLevelTitle, new Widget(okLabel, numbers[86]), numbers[72]);
         GameScreen.inputDialog.input.setText(String.valueOf(GameLoop.lastLevel));
         return numbers[72] != 0;
      case 0x7b:
         // The RMS record gets the value for the state being switched to: numbers[79] when debug
         // mode is on now, and numbers[72] when it is off.
         if(GameLoop.debugMode) {
            RMS.write(debugModeKey, numbers[79]);
            GameLoop.logMessage(debugModeOffMessage);
         } else {
            RMS.write(debugModeKey, numbers[72]);
            GameLoop.logMessage(debugModeOnMessage);
         }

         // The flip uses only the low bit of the table values, so the stored word and the boolean
         // agree only when those low bits differ between the two entries.
         GameLoop.debugMode = !GameLoop.debugMode?(numbers[72] & 1) != 0:(numbers[77] & 1) != 0;
         return numbers[72] != 0;
      case 0x7c: {
         // enable is chosen from the current silent state, and silent takes its low bit. The
         // dialog opens only when the whole value is nonzero, prefilled with
         // GameLoop.silentText().
         int enable = !GameLoop.silent?numbers[72]:numbers[77];
         GameLoop.silent = (enable & 1) != 0;
         if(enable != 0) {
            GameScreen.inputDialog.show(silentTitle, new Widget(okLabel, numbers[87]), numbers[77]);
            GameScreen.inputDialog.input.setText(GameLoop.silentText());
         }

         return numbers[72] != 0;
      }
      case 0x7d:
         if(GameLoop.autoAttack) {
            RMS.write(autoAttackKey, numbers[79]);
            GameLoop.logMessage(autoAttackOffMessage);
         } else {
            RMS.write(autoAttackKey, numbers[72]);
            GameLoop.logMessage(autoAttackOnMessage);
         }

         GameLoop.autoAttack = !GameLoop.autoAttack?(numbers[72] & 1) != 0:(numbers[77] & 1) != 0;
         return numbers[72] != 0;
      case 0x7e:
         GameScreen.inputDialog.show(frameDelayTitle, new Widget(okLabel, numbers[88]), numbers[72]);
         GameScreen.inputDialog.input.setText(String.valueOf(GameLoop.frameDelay));
         return numbers[72] != 0;
      case 0x7f:
         showStatusMenu();
         return numbers[72] != 0;
      case 0x80:
         Display.getDisplay(GameMidlet.instance).setCurrent(new InfoForm());
         return numbers[72] != 0;
      case 0x83:
         // A rank above numbers[72] leads to the warning list instead of sending. Case 0x84 sends
         // the same request without this check.
         if(Unit.getInstance().equipped[GameState.selectedIndex].rank > numbers[72]) {
            showUpgradeWarning();
         } else {
            PacketSender.getInstance().sendIntMax(GameState.selectedIndex, numbers[72]);
         }

         return numbers[72] != 0;
      case 0x84:
         PacketSender.getInstance().sendIntMax(GameState.selectedIndex, numbers[72]);
         return numbers[72] != 0;
      case 0x85:
         GameScreen.inputDialog.show(amountTitle, new Widget(okLabel, numbers[91]), numbers[72]);
         // The amount dialog starts empty. If the text does not parse, case 0x533 falls back to
         // numbers[77].
         GameScreen.inputDialog.input.setText("");
         return numbers[72] != 0;
      case 0x86:
         // Sends the selected item's current rank as the value.
         PacketSender.getInstance().sendIntMax(GameState.selectedIndex, Unit.getInstance().equipped[GameState.selectedIndex].rank);
         return numbers[72] != 0;
      case 0x87:
         if(GameLoop.toggleOption) {
            RMS.write(toggleOptionKey, numbers[79]);
         } else {
            RMS.write(toggleOptionKey, numbers[72]);
         }

         // Toggles and persists the same way as debug mode and auto-attack, but logs nothing.
         GameLoop.toggleOption = !GameLoop.toggleOption?(numbers[72] & 1) != 0:(numbers[77] & 1) != 0;
         return numbers[72] != 0;
      case 0x88: {
         SyncVector list = new SyncVector();
         // An entry gets no padding when the current index equals its value, and two spaces
         // otherwise. The values compared, numbers[92], 0, numbers[72] and numbers[80], match the
         // indexes set by cases 0x550, 0x552 and 0x553, and the second entry compares against a
         // literal 0.
         int selection = SelectionState.getIndex();
         list.addElement(new Widget((selection == numbers[92]?"":"  ") + selectionOption1, numbers[93]));
         list.addElement(new Widget((selection == 0?"":"  ") + selectionOption2, numbers[94]));
         list.addElement(new Widget((selection == numbers[72]?"":"  ") + selectionOption3, numbers[95]));
         list.addElement(new Widget((selection == numbers[80]?"":"  ") + selectionOption4, numbers[96]));
         GameScreen.listMenu.setItems(list);
         return numbers[72] != 0;
      }
      case 0x89: {
         // GameState.selectedPlayer must be a valid index into players. The view pans to that
         // player before it becomes the target.
         Unit player = (Unit) GameState.players.elementAt(GameState.selectedPlayer);
         Unit.tryPanTo(player.posX, player.posY);
         Unit.getInstance().target = player;
         return numbers[72] != 0;
      }
      case 0x8a:
         StoredListMenu.getInstance().showList();
         return numbers[72] != 0;
      case 0x8b:
         ItemListScreen2.getInstance().showItemList();
         return numbers[72] != 0;
      case 0x8c:
         ItemListScreen.getInstance().showList();
         return numbers[72] != 0;
      case 0x8d:
         RecordListMenu.getInstance().showList();
         return numbers[72] != 0;
      case 0x8f:
         // This case and cases 0x90 to 0x94, 0x49f and 0x4a9 all act on
         // equipped[GameState.selectedIndex], so that index must be valid. The unitId cases also
         // read its progress. Cases 0x93 and 0x49f run the same call, and so do cases 0x91 and
         // 0x4a9.
         GameLoop.addPending(Unit.getInstance().equipped[GameState.selectedIndex]);
         return numbers[72] != 0;
      case 0x90:
         GameLoop.removeItem(Unit.getInstance().equipped[GameState.selectedIndex]);
         return numbers[72] != 0;
      case 0x91:
         GameLoop.addPending(Unit.getInstance().equipped[GameState.selectedIndex].progress.unitId);
         return numbers[72] != 0;
      case 0x92:
         GameLoop.removeItem(Unit.getInstance().equipped[GameState.selectedIndex].progress.unitId);
         return numbers[72] != 0;
      case 0x93:
         GameLoop.enqueue(Unit.getInstance().equipped[GameState.selectedIndex].progress.unitId);
         return numbers[72] != 0;
      case 0x94:
         GameLoop.removeUnit(Unit.getInstance().equipped[GameState.selectedIndex].progress.unitId);
         return numbers[72] != 0;
      case 0x95:
         GameScreen.inputDialog.show(slotCountTitle, new Widget(okLabel, numbers[97]), numbers[72]);
         GameScreen.inputDialog.input.setText(String.valueOf(slotCount));
         return numbers[72] != 0;
      case 0x96:
         GameScreen.inputDialog.show(timeoutTitle, new Widget(okLabel, numbers[98]), numbers[72]);
         GameScreen.inputDialog.input.setText(String.valueOf(timeoutMs));
         return numbers[72] != 0;
      case 0x97:
         GameScreen.inputDialog.show(elapsedBaseTitle, new Widget(okLabel, numbers[100]), numbers[72]);
         GameScreen.inputDialog.input.setText(String.valueOf(GameLoop.elapsedBase));
         return numbers[72] != 0;
      case 0x98:
         GameScreen.inputDialog.show(delayTitle, new Widget(okLabel, numbers[101]), numbers[72]);
         GameScreen.inputDialog.input.setText(String.valueOf(GameLoop.delay));
         return numbers[72] != 0;
      case 0x99:
         (new BuildScreen()).show();
         return numbers[72] != 0;
      case 0x9a:
         Display.getDisplay(GameMidlet.instance).setCurrent(new SettingsForm7());
         return numbers[72] != 0;
      case 0x9b: {
         // Falls back to defaultNotice when no notice has been recorded.
         String notice = AppLauncher.lastNotice != null?AppLauncher.lastNotice:defaultNotice;
         GameState.getScreen().showNotice(noticeTitle, notice, numbers[77] != 0);
         return numbers[72] != 0;
      }
      case 0x9c:
         // saveFlag's return value replaces autoRepair, so the stored field follows whatever
         // saveFlag decides.
         GameLoop.autoRepair = AppMain.saveFlag(GameLoop.autoRepair, autoRepairKey, autoRepairLabel);
         return numbers[72] != 0;
      case 0x9d:
         showSpecialMenu();
         return numbers[72] != 0;
      case 0x9e:
         showDebugMenu();
         return numbers[72] != 0;
      case 0x9f:
         Display.getDisplay(GameMidlet.instance).setCurrent(new HelpForm());
         return numbers[72] != 0;
      case 0x457:
         GameLoop.addItem(new Behavior());
         GameLoop.logMessage(behaviorAddedMessage);
         return numbers[72] != 0;
      case 0x458:
         GameLoop.addItem(new TimedBehavior());
         GameLoop.logMessage(timedBehaviorAddedMessage);
         return numbers[72] != 0;
      case 0x459:
         // The effect pool is initialised before it is added. For the sound queue and the music
         // player, run() is called directly on the calling thread before they are added.
         GameLoop.effectPool.init();
         GameLoop.addItem(GameLoop.effectPool);
         GameLoop.logMessage(effectPoolMessage);
         return numbers[72] != 0;
      case 0x45a:
         GameLoop.soundQueue.run();
         GameLoop.addItem(GameLoop.soundQueue);
         GameLoop.logMessage(soundQueueMessage);
         return numbers[72] != 0;
      case 0x45b:
         GameLoop.musicPlayer.run();
         GameLoop.addItem(GameLoop.musicPlayer);
         GameLoop.logMessage(musicPlayerMessage);
         return numbers[72] != 0;
      case 0x49d:
         // blockedTypes and, in case 0x4a7, activeCodes are indexed by GameState.selectedIndex, so
         // it must lie within the array being read.
         GameLoop.formatTime(GameLoop.blockedTypes[GameState.selectedIndex]);
         return numbers[72] != 0;
      case 0x49e:
         GameLoop.compactSecondary();
         return numbers[72] != 0;
      case 0x49f:
         GameLoop.enqueue(Unit.getInstance().equipped[GameState.selectedIndex].progress.unitId);
         return numbers[72] != 0;
      case 0x4a7:
         GameLoop.clearEntry(GameLoop.activeCodes[GameState.selectedIndex]);
         return numbers[72] != 0;
      case 0x4a8:
         GameLoop.compactCodes();
         return numbers[72] != 0;
      case 0x4a9:
         GameLoop.addPending(Unit.getInstance().equipped[GameState.selectedIndex].progress.unitId);
         return numbers[72] != 0;
      case 0x4bb:
         try {
            // If the text does not parse, maxHealth stays as it was and no warning is logged. The
            // warning compares the raw parsed value with numbers[81], while the field stores
            // GameLoop.unwrapInt(value).
            int value = Integer.parseInt(GameScreen.inputDialog.input.getText());
            GameLoop.maxHealth = GameLoop.unwrapInt(value);
            if(value > numbers[81]) {
               GameLoop.logMessage(maxHealthWarning);
            }
         } catch(Exception e) {}

         GameScreen.closeDialogs();
         return numbers[72] != 0;
      case 0x4c1:
         showInfoMenu();
         return numbers[72] != 0;
      case 0x4c5:
         try {
            // Text that does not parse leaves lastLevel unchanged. The dialogs close either way.
            GameLoop.lastLevel = Integer.parseInt(GameScreen.inputDialog.input.getText());
         } catch(Exception e) {}

         GameScreen.closeDialogs();
         return numbers[72] != 0;
      case 0x4d9:
         // The raw dialog text goes to GameLoop.parseValues without any parsing here.
         GameLoop.parseValues(GameScreen.inputDialog.input.getText());
         GameScreen.closeDialogs();
         return numbers[72] != 0;
      case 0x4ed:
         try {
            // If parsing fails, the old frameDelay stays and is still written back to RMS.
            GameLoop.frameDelay = Integer.parseInt(GameScreen.inputDialog.input.getText());
         } catch(Exception e) {}

         RMS.write(frameDelayKey, String.valueOf(GameLoop.frameDelay));
         GameScreen.closeDialogs();
         return numbers[72] != 0;
      case 0x4f8:
         showGameStats();
         return numbers[72] != 0;
      case 0x533: {
         // This default is what gets sent when the dialog text is not a number.
         int amount = numbers[77];

         try {
            amount = Integer.parseInt(GameScreen.inputDialog.input.getText());
         } catch(Exception e) {}

         PacketSender.getInstance().sendIntMax(GameState.selectedIndex, amount);
         GameScreen.closeDialogs();
         return numbers[72] != 0;
      }
      case 0x550:
         // Cases 0x550 to 0x553 each set one selection index and show a message. The selection
         // list in case 0x88 marks whichever of these is current.
         SelectionState.setIndex(numbers[92]);
         GameScreen.showMessage(selectionOption1);
         return numbers[72] != 0;
      case 0x551:
         SelectionState.setIndex(numbers[77]);
         GameScreen.showMessage(selectionMessage2);
         return numbers[72] != 0;
      case 0x552:
         SelectionState.setIndex(numbers[72]);
         GameScreen.showMessage(selectionMessage3);
         return numbers[72] != 0;
      case 0x553:
         SelectionState.setIndex(numbers[80]);
         GameScreen.showMessage(selectionMessage4);
         return numbers[72] != 0;
      case 0x55a:
         Display.getDisplay(GameMidlet.instance).setCurrent(SettingsForm2.getInstance());
         return numbers[72] != 0;
      case 0x55b:
         Display.getDisplay(GameMidlet.instance).setCurrent(Inventory.getInstance());
         return numbers[72] != 0;
      case 0x5d3:
         try {
            // Text that does not parse keeps the old slotCount. The dialogs close before
            // KeepAliveTask starts, with the task numbered numbers[80], which may be null.
            slotCount = Integer.parseInt(GameScreen.inputDialog.input.getText());
         } catch(Exception e) {}

         GameScreen.closeDialogs();
         (new Thread(new KeepAliveTask(GameState.findTask(numbers[80])))).start();
         return numbers[72] != 0;
      case 0x623:
         // Cases 0x623 to 0x625 set one of three table values, persist it under levelIndexKey and
         // show the same message.
         GameLoop.levelIndex = numbers[77];
         RMS.write(levelIndexKey, String.valueOf(GameLoop.levelIndex));
         GameScreen.showMessage(levelIndexMessage);
         return numbers[72] != 0;
      case 0x624:
         GameLoop.levelIndex = numbers[72];
         RMS.write(levelIndexKey, String.valueOf(GameLoop.levelIndex));
         GameScreen.showMessage(levelIndexMessage);
         return numbers[72] != 0;
      case 0x625:
         GameLoop.levelIndex = numbers[92];
         RMS.write(levelIndexKey, String.valueOf(GameLoop.levelIndex));
         GameScreen.showMessage(levelIndexMessage);
         return numbers[72] != 0;
      case 0x626:
         GameScreen.inputDialog.show(spawnCountTitle, new Widget("", numbers[121]), numbers[72]);
         // The field is left empty unless spawnCount is positive.
         GameScreen.inputDialog.input.setText(GameLoop.spawnCount > 0?String.valueOf(GameLoop.spawnCount):"");
         return numbers[72] != 0;
      case 0x627:
         GameScreen.inputDialog.show(goldPrefix, new Widget("", numbers[122]), numbers[72]);
         GameScreen.inputDialog.input.setText(String.valueOf(GameLoop.goldAmount));
         return numbers[72] != 0;
      case 0x628:
         try {
            // If parsing fails, the old gold amount is kept, logged and persisted all the same.
            GameLoop.goldAmount = Integer.parseInt(GameScreen.inputDialog.input.getText());
         } catch(Exception e) {}
         GameLoop.logMessage(goldMessage + GameLoop.goldAmount);
         RMS.write(goldKey, String.valueOf(GameLoop.goldAmount));
         GameScreen.closeDialogs();
         return numbers[72] != 0;
      case 0x629:
         try {
            // Everything sits in one try, so bad text skips setCommand, the RepeatTask thread and
            // the log line. The dialogs close in both cases.
            GameLoop.spawnCount = Integer.parseInt(GameScreen.inputDialog.input.getText());
            GameState.getScreen().setCommand(numbers[123]);
            (new Thread(new RepeatTask(GameLoop.spawnCount))).start();
            GameLoop.logMessage(spawnMessagePrefix + GameLoop.spawnCount + spawnMessageSuffix);
         } catch(Exception e) {}
         GameScreen.closeDialogs();
         return numbers[72] != 0;
      case 0x636:
         // Flips the overlay by the same low-bit rule as the other toggles, retitles the screen,
         // and logs the label pair that showGameStats shows.
         GameLoop.debugOverlay = !GameLoop.debugOverlay?(numbers[72] & 1) != 0:(numbers[77] & 1) != 0;
         GameScreen.setTitle(UiText.overlayTitle);
         GameLoop.logMessage(overlayPrefix + (GameLoop.debugOverlay ? TextTable.enabledLabel : TextTable.disabledLabel));
         GameScreen.closeDialogs();
         return numbers[72] != 0;
      case 0x640:
         GameScreen.inputDialog.show(intervalTitle, new Widget(okLabel, numbers[99]), numbers[72]);
         GameScreen.inputDialog.input.setText(String.valueOf(ResourceMonitor.intervalMinutes));
         return numbers[72] != 0;
      case 0x708:
         showStatsMenu();
         return numbers[72] != 0;
      case 0x709:
         Display.getDisplay(GameMidlet.instance).setCurrent(OptionsForm2.getInstance());
         return numbers[72] != 0;
      case 0x70a:
         Display.getDisplay(GameMidlet.instance).setCurrent(new SettingsForm3());
         return numbers[72] != 0;
      case 0x70b:
         showOptionsMenu();
         return numbers[72] != 0;
      case 0x70c:
         Display.getDisplay(GameMidlet.instance).setCurrent(NumberSettingsForm.getInstance());
         return numbers[72] != 0;
      case 0x70d:
         Display.getDisplay(GameMidlet.instance).setCurrent(new SettingsForm());
         return numbers[72] != 0;
      case 0x70e:
         Display.getDisplay(GameMidlet.instance).setCurrent(new ConfigForm());
         return numbers[72] != 0;
      case 0x70f:
         Display.getDisplay(GameMidlet.instance).setCurrent(ProfileForm.getInstance());
         return numbers[72] != 0;
      case 0x710:
         SetupForm.show();
         return numbers[72] != 0;
      case 0x711:
         Display.getDisplay(GameMidlet.instance).setCurrent(new GameSettingsForm());
         return numbers[72] != 0;
      case 0x712:
         // Turning the bonus off also resets bonusLevel to numbers[77].
         GameLoop.bonusEnabled = numbers[77] != 0;
         GameLoop.bonusLevel = numbers[77];
         GameLoop.logMessage(bonusOffLabel);
         GameScreen.closeDialogs();
         return numbers[72] != 0;
      case 0x713:
         // Each coordinate group takes three positions from consecutive table entries: 103 to 105
         // for the first and so on, up to 118 to 120 for the sixth.
         showCoordinateEntries(coordinateGroup1, numbers[103], numbers[104], numbers[105]);
         return numbers[72] != 0;
      case 0x714:
         showCoordinateEntries(coordinateGroup2, numbers[106], numbers[107], numbers[108]);
         return numbers[72] != 0;
      case 0x715:
         showCoordinateEntries(coordinateGroup3, numbers[109], numbers[110], numbers[111]);
         return numbers[72] != 0;
      case 0x716:
         showCoordinateEntries(coordinateGroup4, numbers[112], numbers[113], numbers[114]);
         return numbers[72] != 0;
      case 0x717:
         showCoordinateEntries(coordinateGroup5, numbers[115], numbers[116], numbers[117]);
         return numbers[72] != 0;
      case 0x718:
         showCoordinateEntries(coordinateGroup6, numbers[118], numbers[119], numbers[120]);
         return numbers[72] != 0;
      case 0x719:
         Reset.apply();
         return numbers[72] != 0;
      case 0x771:
         showCheatMenu();
         return numbers[72] != 0;
      case 0x772:
         // The menu is rebuilt right after clearing, so its logger entry shows the new state.
         Logger2.clear();
         showCheatMenu();
         return numbers[72] != 0;
      case 0x1e61:
         Display.getDisplay(GameMidlet.instance).setCurrent(new Credits());
         return numbers[72] != 0;
      case 0x2b71:
         // The six TimedBehavior presets take their argument from numbers[72], [92], [80], [75],
         // [73] and [102], the same indexes that the Unit.slotCount presets from 0x3b39 to 0x3b3e
         // use.
         GameLoop.addItem(new TimedBehavior(numbers[72]));
         GameLoop.logMessage(timedBehaviorMessage1);
         return numbers[72] != 0;
      case 0x2b72:
         GameLoop.addItem(new TimedBehavior(numbers[92]));
         GameLoop.logMessage(timedBehaviorMessage2);
         return numbers[72] != 0;
      case 0x2b73:
         GameLoop.addItem(new TimedBehavior(numbers[80]));
         GameLoop.logMessage(timedBehaviorMessage3);
         return numbers[72] != 0;
      case 0x2b74:
         GameLoop.addItem(new TimedBehavior(numbers[75]));
         GameLoop.logMessage(timedBehaviorMessage4);
         return numbers[72] != 0;
      case 0x2b75:
         GameLoop.addItem(new TimedBehavior(numbers[73]));
         GameLoop.logMessage(timedBehaviorMessage5);
         return numbers[72] != 0;
      case 0x2b76:
         GameLoop.addItem(new TimedBehavior(numbers[102]));
         GameLoop.logMessage(timedBehaviorMessage6);
         return numbers[72] != 0;
      case 0x2f44: {
         SyncVector list = new SyncVector();
         // Marks whichever mode matches GameLoop.level. The first entry compares against a literal
         // 0, and the others compare against numbers[72], [92] and [80].
         list.addElement(new Widget((GameLoop.level == 0?selectedMarker:unselectedMarker) + offText, numbers[133]));
         list.addElement(new Widget((GameLoop.level == numbers[72]?selectedMarker:unselectedMarker) + modeLabel1, numbers[134]));
         list.addElement(new Widget((GameLoop.level == numbers[92]?selectedMarker:unselectedMarker) + modeLabel2, numbers[135]));
         list.addElement(new Widget((GameLoop.level == numbers[80]?selectedMarker:unselectedMarker) + modeLabel3, numbers[136]));
         GameScreen.listMenu.setItems(list);
         return numbers[72] != 0;
      }
      case 0x2f45:
         // Cases 0x2f45 to 0x2f48 pass numbers[77], [72], [92] and [80] to setMode.
         GameLoop.setMode(numbers[77]);
         return numbers[72] != 0;
      case 0x2f46:
         GameLoop.setMode(numbers[72]);
         return numbers[72] != 0;
      case 0x2f47:
         GameLoop.setMode(numbers[92]);
         return numbers[72] != 0;
      case 0x2f48:
         GameLoop.setMode(numbers[80]);
         return numbers[72] != 0;
      case 0x319c:
         GameScreen.inputDialog.show(difficultyTitle, new Widget(okLabel, numbers[89]), numbers[72]);
         GameScreen.inputDialog.input.setText(String.valueOf(GameLoop.difficulty));
         return numbers[72] != 0;
      case 0x319d:
         try {
            // Text that does not parse keeps the old difficulty, which is still written to RMS.
            GameLoop.difficulty = Integer.parseInt(GameScreen.inputDialog.input.getText());
         } catch(Exception e) {}

         RMS.write(difficultyKey, String.valueOf(GameLoop.difficulty));
         GameScreen.closeDialogs();
         return numbers[72] != 0;
      case 0x3200:
         GameScreen.inputDialog.show(readyDelayTitle, new Widget(okLabel, numbers[90]), numbers[72]);
         GameScreen.inputDialog.input.setText(String.valueOf(GameLoop.readyDelay));
         return numbers[72] != 0;
      case 0x3201:
         try {
            // readyDelay is parsed as a long. If parsing fails, the old value is kept and
            // persisted.
            GameLoop.readyDelay = Long.parseLong(GameScreen.inputDialog.input.getText());
         } catch(Exception e) {}

         RMS.write(readyDelayKey, String.valueOf(GameLoop.readyDelay));
         GameScreen.closeDialogs();
         return numbers[72] != 0;
      case 0x3aa3:
         try {
            // Unlike the neighbouring commit cases, this one changes timeoutMs only in memory and
            // writes nothing to RMS.
            timeoutMs = Long.parseLong(GameScreen.inputDialog.input.getText());
         } catch(Exception e) {}

         GameScreen.closeDialogs();
         return numbers[72] != 0;
      case 0x3b07:
         try {
            // If parsing fails, the old elapsedBase is kept and rewritten under elapsedBaseKey.
            GameLoop.elapsedBase = Long.parseLong(GameScreen.inputDialog.input.getText());
         } catch(Exception e) {}

         RMS.write(elapsedBaseKey, String.valueOf(GameLoop.elapsedBase));
         GameScreen.closeDialogs();
         return numbers[72] != 0;
      case 0x3b24:
         // Cases 0x3b24 to 0x3b2a set Unit.totalDt to one of seven table values. The blockSize,
         // slotCount and maxSlots groups below work the same way for their fields.
         Unit.totalDt = numbers[72];
         return numbers[72] != 0;
      case 0x3b25:
         Unit.totalDt = numbers[124];
         return numbers[72] != 0;
      case 0x3b26:
         Unit.totalDt = numbers[125];
         return numbers[72] != 0;
      case 0x3b27:
         Unit.totalDt = numbers[126];
         return numbers[72] != 0;
      case 0x3b28:
         Unit.totalDt = numbers[127];
         return numbers[72] != 0;
      case 0x3b29:
         Unit.totalDt = numbers[128];
         return numbers[72] != 0;
      case 0x3b2a:
         Unit.totalDt = numbers[129];
         return numbers[72] != 0;
      case 0x3b2e:
         Unit.blockSize = numbers[72];
         return numbers[72] != 0;
      case 0x3b2f:
         Unit.blockSize = numbers[124];
         return numbers[72] != 0;
      case 0x3b30:
         Unit.blockSize = numbers[126];
         return numbers[72] != 0;
      case 0x3b31:
         Unit.blockSize = numbers[128];
         return numbers[72] != 0;
      case 0x3b32:
         Unit.blockSize = numbers[130];
         return numbers[72] != 0;
      case 0x3b39:
         Unit.slotCount = numbers[72];
         return numbers[72] != 0;
      case 0x3b3a:
         Unit.slotCount = numbers[92];
         return numbers[72] != 0;
      case 0x3b3b:
         Unit.slotCount = numbers[80];
         return numbers[72] != 0;
      case 0x3b3c:
         Unit.slotCount = numbers[75];
         return numbers[72] != 0;
      case 0x3b3d:
         Unit.slotCount = numbers[73];
         return numbers[72] != 0;
      case 0x3b3e:
         Unit.slotCount = numbers[102];
         return numbers[72] != 0;
      case 0x3b3f:
         Unit.slotCount = numbers[12];
         return numbers[72] != 0;
      case 0x3b46:
         Unit.maxSlots = numbers[73];
         return numbers[72] != 0;
      case 0x3b47:
         Unit.maxSlots = numbers[102];
         return numbers[72] != 0;
      case 0x3b48:
         Unit.maxSlots = numbers[12];
         return numbers[72] != 0;
      case 0x3b49:
         Unit.maxSlots = numbers[131];
         return numbers[72] != 0;
      case 0x3b4a:
         Unit.maxSlots = numbers[132];
         return numbers[72] != 0;
      case 0x3b4b:
         Unit.maxSlots = numbers[124];
         return numbers[72] != 0;
      case 0x3b6b:
         try {
            // If parsing fails, the old delay is kept and persisted under delayKey.
            GameLoop.delay = Long.parseLong(GameScreen.inputDialog.input.getText());
         } catch(Exception e) {}

         RMS.write(delayKey, String.valueOf(GameLoop.delay));
         GameScreen.closeDialogs();
         return numbers[72] != 0;
      case 0x3e81:
         try {
            // The text is trimmed first, so " 15 " gives 15. Zero or a negative number logs
            // intervalInvalidMessage and leaves the interval unchanged. Non-numeric text logs
            // intervalErrorMessage. The dialogs close in all three outcomes.
            int minutes = Integer.parseInt(GameScreen.inputDialog.input.getText().trim());
            if(minutes > 0) {
               ResourceMonitor.intervalMinutes = minutes;
               RMS.write(intervalKey, String.valueOf(minutes));
               GameLoop.logMessage(intervalSetPrefix + minutes + intervalSetSuffix);
            } else {
               GameLoop.logMessage(intervalInvalidMessage);
            }
         } catch(Exception e) {
            GameLoop.logMessage(intervalErrorMessage);
         }

         GameScreen.closeDialogs();
         return numbers[72] != 0;
      // The anonymous thread class has its own static table. It is built the first time the class
      // is initialised, which happens on its first construction, and later uses of this command
      // reuse it. run then hands control to Task2.
      case 0x1adc4:
         (new Thread() {
            private static int opaque2;
            // Unpacked from keyText by initNumbers. run reads only the first entry.
            private static int[] numbers2;
            private static String keyText;

            static {
               initKeyText();
               initNumbers();
            }

            // Packs four chars into each int in the same way as initIntTable. keyText must already
            // be set, which is why the static block calls initKeyText first.
            private static void initNumbers() {
               int check=0; if(opaque2 != opaque2) check = opaque2;
               String data = keyText;
               int count = data.length() / 4;
               numbers2 = new int[count];
               for(int i = 0; i < count; i++) {
                  numbers2[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) |
                     (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
               }
            }

            @Override
            public void run() {
               if(opaque2 != opaque2) { int check = opaque2; }
               Task2.begin();
               // begin is called first, and then the running state is set from the low-order test
               // numbers2[0] != 0.
               Task2.setRunning(numbers2[0] != 0);
            }

            private static void initKeyText() {
               int checkT = 0; if(opaque2 != opaque2) checkT = opaque2;
               // The last two of the six bytes are the checksum, which leaves four data bytes.
               // keyText therefore has at most four chars, and numbers2 at most one entry.
               byte[] encData = new byte[]{69, 48, -66, -97, 0, 0};
               keyText = decodeKeyText(encData);
            }

            // Uses the same key-stream, pad and checksum steps as decodeString, so a change to one
            // decoder has to be repeated in the other.
            private static String decodeKeyText(byte[] encData) {
               int check=0; if(opaque2 != opaque2) check = opaque2;
               int len = encData.length - 2;
               byte[] decoded = new byte[len];
               byte[] keyStream = new byte[] {};
               for(int i = 0; i < len; i++) {
                  int val = encData[i] & 0xFF;
                  int ksIdx = (i * 7 + 3) & 0x0F;
                  int ks = keyStream[ksIdx] & 0xFF;
                  int pad = i * 13 & 0xFF;
                  val = (val ^ pad ^ ks);
                  int mix = keyStream[i & 0x0F] & 0xFF;
                  val = (val - mix) & 0xFF;
                  decoded[i] = (byte) val;
               }
               int hash = 0;
               for(int i = 0; i < len; i++) {
                  hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
               }
               int expected = ((encData[len] & 0xFF) << 8) | (encData[len + 1] & 0xFF);
               if(hash != expected) return "";
               try {
                  return new String(decoded, 0, len, "UTF-8");
               } catch(Exception e) {
                  return "";
               }
            }
         }).start();
         return numbers[72] != 0;
      default:
         return numbers[77] != 0;
      }
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeString(byte[] encData) {
      int check; if(opaque != opaque) check = opaque;
      // The trailing two bytes are the checksum, so a 10-byte array yields 8 decoded bytes.
      int len = encData.length - 2;
      byte[] decoded = new byte[len];
      byte[] keyStream = new byte[] {};
      for(int i = 0; i < len; i++) {
         int val = encData[i] & 0xFF;
         // The key-stream position steps by 7 mod 16 starting from 3: i=0 gives 3, i=1 gives 10
         // and i=2 gives 1. The XOR pad is i*13 mod 256, so it is 26 at i=2, and equal plain bytes
         // at different positions encode differently.
         int ksIdx = (i * 7 + 3) & 0x0F;
         int ks = keyStream[ksIdx] & 0xFF;
         int pad = i * 13 & 0xFF;
         val = (val ^ pad ^ ks);
         // After the XOR, a second key byte chosen by i mod 16 is subtracted mod 256, so 5 minus 9
         // gives 252.
         int mix = keyStream[i & 0x0F] & 0xFF;
         val = (val - mix) & 0xFF;
         decoded[i] = (byte) val;
      }
      int hash = 0;
      // The hash is h*31 + b mod 65536 over the decoded bytes. For example, bytes 1 and 2 give 1
      // and then 33.
      for(int i = 0; i < len; i++) {
         hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
      }
      // The checksum is stored big-endian, so the bytes 0x00 and 0x21 give 33, which matches that
      // example.
      int expected = ((encData[len] & 0xFF) << 8) | (encData[len + 1] & 0xFF);
      if(hash != expected) return "";
      try {
         // Decoding uses UTF-8, so a multi-byte sequence becomes a single char. That changes how
         // many ints initIntTable gets from a table string.
         return new String(decoded, 0, len, "UTF-8");
      } catch(Exception e) {
         return "";
      }
   }

   /**
    * Each entry shows its position in parentheses and is numbered pos + numbers[47]. The range
    * branch of handleCommand turns that number back into a bonus level equal to pos, but only when
    * pos lies above zero and no higher than numbers[71] - numbers[47].
    */
   public static void showCoordinateEntries(String label, int pos1, int pos2, int pos3) {
      int check; if(opaque != opaque) check = opaque;
      SyncVector list = new SyncVector();
      list.addElement(new Widget(label + coordinateInfix1 + pos1 + ")", pos1 + numbers[47]));
      list.addElement(new Widget(label + coordinateInfix2 + pos2 + ")", pos2 + numbers[47]));
      list.addElement(new Widget(label + coordinateInfix3 + pos3 + ")", pos3 + numbers[47]));
      GameScreen.listMenu.setItems(list);
   }
}
