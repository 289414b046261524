/*
 * Builds the list menus of the game's command panel and turns a chosen menu entry, identified by
 * its command id, into an action. Each show method fills a fresh SyncVector with UiElement
 * entries. Each entry pairs a label with an id read from the decoded intConstants table, and the
 * method passes the list to GameView.listPanel.setItems. When an entry is picked, handleCommand
 * receives its id and does one of several things: it rebuilds another menu, opens
 * GameView.inputDialog with a confirm element carrying a follow-up id, applies the text typed into
 * that dialog, or starts a task. Many values are then written through RMS. The static initializer
 * must decode every string before it builds the integer table, because the table is read from one
 * of those strings. State is shared through public statics in this class and in GameLoop,
 * GameScreen, Actor and Scheduler.
 */
package game14;

import lib.Display;

/**
 * Everything is static except handleCommand, which callers reach through the object returned by
 * getInstance; no instance fields exist, so every instance behaves the same.
 */
public class MenuCommands {
   /**
    * Waypoints listed by command 106. Entries are read back as Waypoint objects from index
    * intConstants[77] up to size(), so anything else added here fails the cast in that listing.
    */
   public static SyncVector waypoints;
   /**
    * Starts from the truth value of constant 77 at class load; command 118 sets it from constant
    * 72 just before opening its view.
    */
   public static boolean fightFlagA;
   /**
    * Same start as fightFlagA; command 119 sets it from constant 72 before opening the same view
    * that 118 opens.
    */
   public static boolean fightFlagB;
   /**
    * Number entered in the dialog opened by command 149 and parsed by command 1491; text that is
    * not an int leaves the previous value in place.
    */
   public static int jobValue;
   /**
    * Starts at 100 and is replaced at class load by the long stored under cooldownStoreKey when
    * one parses. Commands 150 and 15011 edit it, and the status menu shows it.
    */
   public static long cooldownMs;
   /**
    * Created on the first getInstance call and returned by every later call.
    */
   private static MenuCommands instance;
   /**
    * Table of ints indexed throughout this class: menu command ids, dialog ids and most numeric
    * arguments. handleCommand reads indexes up to 136, so the table must hold at least 137 values,
    * in the order these indexes expect.
    */
   private static int[] intConstants;
   /**
    * Decoded text that initIntConstants regroups four characters at a time; nothing reads it after
    * that.
    */
   private static String encodedConstants;
   /**
    * Display labels, prompts, messages and RMS keys follow. initStrings decodes each one once at
    * class load, and after that the show methods and handleCommand only read them.
    */
   private static String mainItemWithDevice;
   private static String mainItemNoDevice;
   private static String mainItem2;
   private static String mainItem3Prefix;
   private static String mainItem4;
   private static String mainItem5;
   private static String mainItem6;
   private static String mainItem7;
   private static String drawRatePrefix;
   private static String drawRateUnset;
   private static String dLevelPrefix;
   private static String dLevelUnset;
   private static String eStatePrefix;
   private static String onText;
   private static String offText;
   private static String cStatePrefix;
   private static String charItem0;
   private static String charItem1;
   private static String charItem2;
   private static String charItem3;
   private static String charItem4Prefix;
   private static String charItem5Prefix;
   private static String settingsItem0;
   private static String settingsItem1;
   private static String settingsItem2;
   private static String settingsItem3;
   private static String settingsItem4;
   private static String settingsItem5;
   private static String settingsItem6;
   private static String settingsItem7;
   private static String settingsItem8;
   private static String settingsItem9;
   private static String settingsItem10;
   private static String statusItem0;
   private static String statusItem1;
   private static String statusItem2;
   private static String statusItem3;
   private static String cooldownPrefix;
   private static String sleepPrefix;
   private static String retryLabel;
   private static String statusItem7;
   private static String crLabel;
   private static String helpItem0;
   private static String helpItem1;
   private static String helpItem2;
   private static String helpItem3;
   private static String helpItem4;
   private static String helpItem5;
   private static String helpItem6;
   private static String sep1;
   private static String sep2;
   private static String sep3;
   private static String rankItem0;
   private static String rankItem1;
   private static String rankItem2;
   private static String rankItem3;
   private static String rankItem4;
   private static String rankItem5;
   private static String rankItem6;
   private static String rankItem7;
   private static String rankItem8;
   private static String rankItem9;
   private static String rankItem10;
   private static String devicePrefix;
   private static String ayLabel;
   private static String aHPrefix;
   private static String dEPrefix;
   private static String debugItem0;
   private static String debugItem1;
   private static String debugItem2;
   private static String infoItem0;
   private static String infoItem1Prefix;
   private static String confirmItem0;
   private static String confirmItem1;
   private static String confirmItem2;
   /**
    * Prefix of the message posted when a priority entry is chosen; the number follows, for example
    * the prefix then "3".
    */
   private static String priorityMessagePrefix;
   private static String stopMsg;
   private static String stopLog;
   private static String firstWaypointLabel;
   private static String confirmButtonLabel;
   private static String dLevelInputTitle;
   /**
    * RMS key written by command 123: constant 79 is stored when the setting was on and constant 72
    * when it was off.
    */
   private static String eStateStoreKey;
   private static String eStateOffMessage;
   private static String eStateOnMessage;
   private static String cStateInputTitle;
   /**
    * RMS key written by command 125 with the same rule as eStateStoreKey, using
    * GameLoop.secondaryEnabled.
    */
   private static String secondaryStoreKey;
   private static String secondaryOffMessage;
   private static String secondaryOnMessage;
   private static String ayInputTitle;
   private static String dEInputTitle;
   private static String aHInputTitle;
   private static String quantityInputTitle;
   /**
    * RMS key written by command 135 with the same on/off rule; that command posts no message.
    */
   private static String tertiaryStoreKey;
   private static String consoleOption1;
   private static String consoleOption2;
   private static String consoleOption3;
   private static String consoleOption4;
   private static String consoleMessage2;
   private static String consoleMessage3;
   private static String consoleMessage4;
   private static String jobInputTitle;
   private static String cooldownInputTitle;
   private static String delayInputTitle;
   /**
    * Read at class load into Scheduler.delay and written by command 16001, but only after a
    * positive value is accepted there.
    */
   private static String delayStoreKey;
   private static String delaySetPrefix;
   private static String delaySetSuffix;
   private static String delayInvalidMessage;
   private static String delayErrorMessage;
   private static String aFInputTitle;
   private static String aGInputTitle;
   private static String defaultDialogText;
   private static String dialogTitle;
   private static String autoReconnectTitle;
   private static String autoReconnectText;
   private static String basicTaskMessage;
   private static String levelTaskMessage;
   private static String levelTaskMessage1;
   private static String levelTaskMessage2;
   private static String levelTaskMessage3;
   private static String levelTaskMessage4;
   private static String levelTaskMessage5;
   private static String levelTaskMessage6;
   private static String savedTaskMessage;
   private static String routineTaskMessage;
   private static String cycleTaskMessage;
   private static String drawRateWarning;
   /**
    * Keys below hold, as decimal strings, the values that the confirm commands 1261, 12701, 12801,
    * 1576, 15111 and 15211 apply.
    */
   private static String ayStoreKey;
   private static String dEKey;
   private static String aHStoreKey;
   /**
    * Key under which commands 1571 to 1573 store GameLoop.orderMode as a decimal string.
    */
   private static String erStoreKey;
   private static String erMessage;
   private static String goalInputTitle;
   private static String aOMessagePrefix;
   private static String aOStoreKey;
   private static String goalMessagePrefix;
   private static String goalMessageSuffix;
   private static String aFKey;
   private static String aGKey;
   /**
    * Prefix for the currently active entry in the mode list built by command 12100; every other
    * entry gets unselectedMarker.
    */
   private static String selectedMarker;
   private static String unselectedMarker;
   private static String modeLabel1;
   private static String modeLabel2;
   private static String modeLabel3;
   /**
    * Key read by the static initializer for cooldownMs and rewritten by command 15011.
    */
   private static String cooldownStoreKey;

   static {
      // Strings come first: initIntConstants reads encodedConstants, which initStrings assigns as
      // its last step.
      initStrings();
      initIntConstants();
      waypoints = new SyncVector();
      // Both fight flags and jobValue are derived from the same constant, so the flags always
      // start equal.
      fightFlagA = intConstants[77] != 0;
      fightFlagB = intConstants[77] != 0;
      jobValue = intConstants[77];
      // Default used when nothing is stored under cooldownStoreKey or the stored text fails to
      // parse.
      cooldownMs = 100L;
      // RMS.get is called once to test and again to parse. A stored "250" gives 250, while text
      // that is not a long makes parseLong throw and restores 100.
      if (RMS.get(cooldownStoreKey) != null) {
         try {
            cooldownMs = Long.parseLong(RMS.get(cooldownStoreKey));
         } catch (Exception e) {
            cooldownMs = 100L;
         }
      }

      // The stored delay is applied as read, without the check for a positive value that command
      // 16001 makes when the user types one in.
      if (RMS.get(delayStoreKey) != null) {
         try {
            Scheduler.delay = Integer.parseInt(RMS.get(delayStoreKey));
         } catch (Exception e) {
            // an unreadable stored value keeps the current delay
         }
      }
   }

   /**
    * Reached through command 1217. Pairs settingsItem0 to settingsItem10 with constants 20 to 30
    * as command ids, and setItems replaces whatever the list panel showed before.
    */
   public static void showSettingsMenu() {
      SyncVector items;
      (items = new SyncVector()).addElement(new UiElement(settingsItem0, intConstants[20]));
      items.addElement(new UiElement(settingsItem1, intConstants[21]));
      items.addElement(new UiElement(settingsItem2, intConstants[22]));
      items.addElement(new UiElement(settingsItem3, intConstants[23]));
      items.addElement(new UiElement(settingsItem4, intConstants[24]));
      items.addElement(new UiElement(settingsItem5, intConstants[25]));
      items.addElement(new UiElement(settingsItem6, intConstants[26]));
      items.addElement(new UiElement(settingsItem7, intConstants[27]));
      items.addElement(new UiElement(settingsItem8, intConstants[28]));
      items.addElement(new UiElement(settingsItem9, intConstants[29]));
      items.addElement(new UiElement(settingsItem10, intConstants[30]));
      GameView.listPanel.setItems(items);
   }

   /**
    * Reached through command 1800. Eleven entries, with ids taken from constants 48 to 58 in
    * order.
    */
   public static void showRankMenu() {
      SyncVector items;
      (items = new SyncVector()).addElement(new UiElement(rankItem0, intConstants[48]));
      items.addElement(new UiElement(rankItem1, intConstants[49]));
      items.addElement(new UiElement(rankItem2, intConstants[50]));
      items.addElement(new UiElement(rankItem3, intConstants[51]));
      items.addElement(new UiElement(rankItem4, intConstants[52]));
      items.addElement(new UiElement(rankItem5, intConstants[53]));
      items.addElement(new UiElement(rankItem6, intConstants[54]));
      items.addElement(new UiElement(rankItem7, intConstants[55]));
      items.addElement(new UiElement(rankItem8, intConstants[56]));
      items.addElement(new UiElement(rankItem9, intConstants[57]));
      items.addElement(new UiElement(rankItem10, intConstants[58]));
      GameView.listPanel.setItems(items);
   }

   /**
    * Reached through command 157. Three entries whose ids come from constants 63 to 65.
    */
   public static void showDebugMenu() {
      SyncVector items;
      (items = new SyncVector()).addElement(new UiElement(debugItem0, intConstants[63]));
      items.addElement(new UiElement(debugItem1, intConstants[64]));
      items.addElement(new UiElement(debugItem2, intConstants[65]));
      GameView.listPanel.setItems(items);
   }

   /**
    * Priority menu reached through command 1803, with six or seven entries. Its first entry
    * appears only while GameLoop.allowRetry is true; command 1810 clears that flag and posts
    * helpItem0 as its message.
    */
   public static void showHelpMenu() {
      SyncVector items = new SyncVector();
      if (GameLoop.allowRetry) {
         items.addElement(new UiElement(helpItem0, intConstants[40]));
      }

      // helpItem1 to helpItem6 are also the labels that commands 1811 to 1816 pass to
      // addPositionItems when they offer position choices.
      items.addElement(new UiElement(helpItem1, intConstants[41]));
      items.addElement(new UiElement(helpItem2, intConstants[42]));
      items.addElement(new UiElement(helpItem3, intConstants[43]));
      items.addElement(new UiElement(helpItem4, intConstants[44]));
      items.addElement(new UiElement(helpItem5, intConstants[45]));
      items.addElement(new UiElement(helpItem6, intConstants[46]));
      GameView.listPanel.setItems(items);
   }

   /**
    * Creates the instance lazily on first request and returns that same object afterwards.
    */
   public static MenuCommands getInstance() {
      if (instance == null) {
         instance = new MenuCommands();
      }

      return instance;
   }

   /**
    * Reached through command 158. The second label appends GameLoop.aONanos2 to infoItem1Prefix,
    * for example the prefix then 500. Command 1576 changes that value, so the menu must be rebuilt
    * to show the new number.
    */
   public static void showInfoMenu() {
      SyncVector items;
      (items = new SyncVector()).addElement(new UiElement(infoItem0, intConstants[66]));
      items.addElement(new UiElement(infoItem1Prefix + GameLoop.aONanos2, intConstants[67]));
      GameView.listPanel.setItems(items);
   }

   /**
    * Shown by command 131 when the selected item's quantity exceeds constant 72, so the user picks
    * how much to use. Its three entries carry ids from constants 68 to 70.
    */
   private static void showConfirmMenu() {
      SyncVector items;
      (items = new SyncVector()).addElement(new UiElement(confirmItem0, intConstants[68]));
      items.addElement(new UiElement(confirmItem1, intConstants[69]));
      items.addElement(new UiElement(confirmItem2, intConstants[70]));
      GameView.listPanel.setItems(items);
   }

   /**
    * Reached through commands 1905 and 1906. The first label wraps the on or off word from
    * Logger3.isEnabled() and closes it with ')'. The others append GameLoop.ayNanos, aHNanos2 and
    * dECount, which commands 1261, 12801 and 12701 update.
    */
   public static void showDeviceMenu() {
      SyncVector items;
      (items = new SyncVector())
         .addElement(new UiElement(devicePrefix + (Logger3.isEnabled() ? onText : offText) + ")", intConstants[59]));
      items.addElement(new UiElement(ayLabel + GameLoop.ayNanos, intConstants[60]));
      items.addElement(new UiElement(aHPrefix + GameLoop.aHNanos2 + "", intConstants[61]));
      items.addElement(new UiElement(dEPrefix + GameLoop.dECount, intConstants[62]));
      GameView.listPanel.setItems(items);
   }

   /**
    * Reached through command 127. The last two entries append GameLoop.aFNanos and aGNanos, which
    * commands 15111 and 15211 edit.
    */
   private static void showCharacterMenu() {
      SyncVector items;
      (items = new SyncVector()).addElement(new UiElement(charItem0, intConstants[14]));
      items.addElement(new UiElement(charItem1, intConstants[15]));
      items.addElement(new UiElement(charItem2, intConstants[16]));
      items.addElement(new UiElement(charItem3, intConstants[17]));
      items.addElement(new UiElement(charItem4Prefix + GameLoop.aFNanos + "", intConstants[18]));
      items.addElement(new UiElement(charItem5Prefix + GameLoop.aGNanos + "", intConstants[19]));
      GameView.listPanel.setItems(items);
   }

   /**
    * Top-level menu, also rebuilt by command 100. Several labels embed live values, so changes
    * show only when the menu is built again.
    */
   public static void showMainMenu() {
      SyncVector items = new SyncVector();
      // Command 103 sets currentState to null, so after a stop the first entry switches to
      // mainItemNoDevice with constant 1 as its id instead of constant 0.
      if (GameLoop.currentState != null) {
         items.addElement(new UiElement(mainItemWithDevice, intConstants[0]));
      } else {
         items.addElement(new UiElement(mainItemNoDevice, intConstants[1]));
      }

      items.addElement(new UiElement(mainItem2, intConstants[2]));
      // The console index is read at build time and appended to the label.
      items.addElement(new UiElement(mainItem3Prefix + Console.getIndex(), intConstants[3]));
      items.addElement(new UiElement(mainItem4, intConstants[4]));
      items.addElement(new UiElement(mainItem5, intConstants[5]));
      items.addElement(new UiElement(mainItem6, intConstants[6]));
      items.addElement(new UiElement(mainItem7, intConstants[7]));
      // A rate of zero or below shows the unset label instead of a number. For example, 0 gives
      // drawRateUnset and 3 gives drawRatePrefix followed by 3.
      items.addElement(
         new UiElement(GameLoop.drawRate > 0 ? drawRatePrefix + GameLoop.drawRate : drawRateUnset, intConstants[8])
      );
      // Same rule for dLevel, which command 1221 sets without any range check.
      items.addElement(
         new UiElement(GameLoop.dLevel > 0 ? dLevelPrefix + GameLoop.dLevel : dLevelUnset, intConstants[9])
      );
      // On and off words come from this class's own strings; the crFlag entry in the status menu
      // uses Main's labels instead.
      items.addElement(new UiElement(eStatePrefix + (GameLoop.bEnabled ? onText : offText), intConstants[10]));
      items.addElement(new UiElement(cStatePrefix + (GameLoop.bCFlag ? onText : offText), intConstants[11]));
      // Main.modeLabels is indexed with constant 12, which must fall inside that array.
      items.addElement(new UiElement(Main.modeLabels[intConstants[12]], intConstants[13]));
      GameView.listPanel.setItems(items);
   }

   /**
    * Reached through command 1272. Items 4 to 8 reflect the current cooldown, reconnect, retry and
    * crFlag settings.
    */
   public static void showStatusMenu() {
      SyncVector items;
      (items = new SyncVector()).addElement(new UiElement(statusItem0, intConstants[31]));
      items.addElement(new UiElement(statusItem1, intConstants[32]));
      items.addElement(new UiElement(statusItem2, intConstants[33]));
      items.addElement(new UiElement(statusItem3, intConstants[34]));
      items.addElement(new UiElement(cooldownPrefix + cooldownMs + "", intConstants[35]));
      items.addElement(new UiElement(sleepPrefix + (GameLoop.autoReconnect ? onText : offText), intConstants[36]));
      // While retry is allowed, the current priority is bracketed after the label, so priority 4
      // gives retryLabel followed by " [4]"; otherwise nothing is appended.
      items.addElement(
         new UiElement(
            retryLabel + (GameLoop.allowRetry ? " [" + GameLoop.dispatchPriority + "]" : ""), intConstants[37]
         )
      );
      items.addElement(new UiElement(statusItem7, intConstants[38]));
      // Command 1590 flips crFlag and posts the same label-and-state text that appears here.
      items.addElement(new UiElement(crLabel + (GameLoop.crFlag ? Main.onLabel : Main.offLabel), intConstants[39]));
      GameView.listPanel.setItems(items);
   }

   /**
    * Assigns each string field by passing its encoded bytes to decodeString. encodedConstants is
    * assigned last, so nothing here may depend on intConstants, which does not exist yet.
    */
   private static void initStrings() {
      mainItemWithDevice = decodeString(new byte[]{});
      mainItemNoDevice = decodeString(new byte[]{});
      mainItem2 = decodeString(new byte[]{});
      mainItem3Prefix = decodeString(new byte[]{});
      mainItem4 = decodeString(new byte[]{});
      // Arrays filled slot by slot leave unwritten slots, such as index 6 here, at Java's default
      // of zero.
      byte[] bytes = new byte[10];
      bytes[0] = -117;
      bytes[1] = 114;
      bytes[2] = -115;
      bytes[3] = 13;
      bytes[4] = -110;
      bytes[5] = 117;
      bytes[7] = -110;
      bytes[8] = -75;
      bytes[9] = 126;
      mainItem5 = decodeString(bytes);
      mainItem6 = decodeString(new byte[]{});
      mainItem7 = decodeString(new byte[]{});
      drawRatePrefix = decodeString(new byte[]{});
      drawRateUnset = decodeString(new byte[]{});
      dLevelPrefix = decodeString(new byte[]{});
      dLevelUnset = decodeString(new byte[]{});
      eStatePrefix = decodeString(new byte[]{});
      onText = decodeString(new byte[]{});
      offText = decodeString(new byte[]{});
      cStatePrefix = decodeString(new byte[]{});
      charItem0 = decodeString(new byte[]{});
      charItem1 = decodeString(new byte[]{});
      charItem2 = decodeString(new byte[]{});
      charItem3 = decodeString(new byte[]{});
      charItem4Prefix = decodeString(new byte[]{});
      charItem5Prefix = decodeString(new byte[]{});
      settingsItem0 = decodeString(new byte[]{});
      settingsItem1 = decodeString(new byte[]{});
      settingsItem2 = decodeString(new byte[]{});
      settingsItem3 = decodeString(new byte[]{});
      settingsItem4 = decodeString(new byte[]{});
      settingsItem5 = decodeString(new byte[]{});
      settingsItem6 = decodeString(new byte[]{});
      settingsItem7 = decodeString(new byte[]{});
      settingsItem8 = decodeString(new byte[]{});
      settingsItem9 = decodeString(new byte[]{});
      settingsItem10 = decodeString(new byte[]{});
      statusItem0 = decodeString(new byte[]{});
      statusItem1 = decodeString(new byte[]{});
      statusItem2 = decodeString(new byte[]{});
      statusItem3 = decodeString(new byte[]{});
      cooldownPrefix = decodeString(new byte[]{});
      sleepPrefix = decodeString(new byte[]{});
      retryLabel = decodeString(new byte[]{});
      statusItem7 = decodeString(new byte[]{});
      crLabel = decodeString(new byte[]{});
      helpItem0 = decodeString(new byte[]{});
      helpItem1 = decodeString(new byte[]{});
      helpItem2 = decodeString(new byte[]{});
      helpItem3 = decodeString(new byte[]{});
      helpItem4 = decodeString(new byte[]{});
      helpItem5 = decodeString(new byte[]{});
      helpItem6 = decodeString(new byte[]{});
      sep1 = decodeString(new byte[]{});
      sep2 = decodeString(new byte[]{});
      byte[] sepBytes = new byte[11];
      sepBytes[0] = -30;
      sepBytes[1] = 63;
      sepBytes[2] = 64;
      sepBytes[4] = -110;
      sepBytes[5] = -111;
      sepBytes[6] = 36;
      sepBytes[7] = -86;
      sepBytes[8] = -95;
      sepBytes[9] = 86;
      sepBytes[10] = -2;
      sep3 = decodeString(sepBytes);
      rankItem0 = decodeString(new byte[]{});
      rankItem1 = decodeString(new byte[]{});
      rankItem2 = decodeString(new byte[]{});
      rankItem3 = decodeString(new byte[]{});
      rankItem4 = decodeString(new byte[]{});
      rankItem5 = decodeString(new byte[]{});
      rankItem6 = decodeString(new byte[]{});
      rankItem7 = decodeString(new byte[]{});
      rankItem8 = decodeString(new byte[]{});
      rankItem9 = decodeString(new byte[]{});
      rankItem10 = decodeString(new byte[]{});
      devicePrefix = decodeString(new byte[]{});
      ayLabel = decodeString(new byte[]{});
      aHPrefix = decodeString(new byte[]{});
      dEPrefix = decodeString(new byte[]{});
      debugItem0 = decodeString(new byte[]{});
      debugItem1 = decodeString(new byte[]{});
      debugItem2 = decodeString(new byte[]{});
      infoItem0 = decodeString(new byte[]{});
      infoItem1Prefix = decodeString(new byte[]{});
      confirmItem0 = decodeString(new byte[]{});
      confirmItem1 = decodeString(new byte[]{});
      confirmItem2 = decodeString(new byte[]{});
      priorityMessagePrefix = decodeString(new byte[]{});
      stopMsg = decodeString(new byte[]{});
      stopLog = decodeString(new byte[]{});
      firstWaypointLabel = decodeString(new byte[]{});
      confirmButtonLabel = decodeString(new byte[]{});
      dLevelInputTitle = decodeString(new byte[]{});
      eStateStoreKey = decodeString(new byte[]{});
      eStateOffMessage = decodeString(new byte[]{});
      eStateOnMessage = decodeString(new byte[]{});
      cStateInputTitle = decodeString(new byte[]{});
      secondaryStoreKey = decodeString(new byte[]{});
      secondaryOffMessage = decodeString(new byte[]{});
      secondaryOnMessage = decodeString(new byte[]{});
      ayInputTitle = decodeString(new byte[]{});
      dEInputTitle = decodeString(new byte[]{});
      aHInputTitle = decodeString(new byte[]{});
      quantityInputTitle = decodeString(new byte[]{});
      tertiaryStoreKey = decodeString(new byte[]{});
      consoleOption1 = decodeString(new byte[]{});
      consoleOption2 = decodeString(new byte[]{});
      consoleOption3 = decodeString(new byte[]{});
      consoleOption4 = decodeString(new byte[]{});
      consoleMessage2 = decodeString(new byte[]{});
      consoleMessage3 = decodeString(new byte[]{});
      byte[] consoleBytes = new byte[45];
      consoleBytes[0] = -106;
      consoleBytes[1] = -17;
      consoleBytes[2] = -5;
      consoleBytes[3] = 109;
      consoleBytes[4] = -41;
      consoleBytes[5] = -103;
      consoleBytes[6] = -95;
      consoleBytes[7] = -9;
      consoleBytes[8] = 8;
      consoleBytes[9] = -90;
      consoleBytes[10] = 94;
      consoleBytes[11] = 95;
      consoleBytes[12] = 47;
      consoleBytes[13] = 9;
      consoleBytes[14] = -76;
      consoleBytes[15] = -18;
      consoleBytes[16] = -69;
      consoleBytes[17] = -94;
      consoleBytes[18] = -96;
      consoleBytes[19] = 21;
      consoleBytes[20] = -94;
      consoleBytes[21] = 16;
      consoleBytes[22] = -14;
      consoleBytes[23] = -96;
      consoleBytes[24] = 37;
      consoleBytes[25] = 26;
      consoleBytes[26] = 81;
      consoleBytes[27] = 6;
      consoleBytes[28] = 92;
      consoleBytes[29] = -63;
      consoleBytes[30] = 67;
      consoleBytes[31] = -19;
      consoleBytes[32] = 10;
      consoleBytes[33] = -57;
      consoleBytes[34] = -79;
      consoleBytes[35] = 95;
      consoleBytes[36] = 21;
      consoleBytes[37] = -28;
      consoleBytes[38] = 93;
      consoleBytes[39] = 63;
      consoleBytes[40] = 78;
      consoleBytes[41] = -41;
      consoleBytes[42] = 21;
      consoleBytes[43] = -85;
      consoleMessage4 = decodeString(consoleBytes);
      jobInputTitle = decodeString(new byte[]{});
      cooldownInputTitle = decodeString(new byte[]{});
      delayInputTitle = decodeString(new byte[]{});
      delayStoreKey = decodeString(new byte[]{});
      delaySetPrefix = decodeString(new byte[]{});
      delaySetSuffix = decodeString(new byte[]{});
      delayInvalidMessage = decodeString(new byte[]{});
      delayErrorMessage = decodeString(new byte[]{});
      aFInputTitle = decodeString(new byte[]{});
      aGInputTitle = decodeString(new byte[]{});
      defaultDialogText = decodeString(new byte[]{});
      dialogTitle = decodeString(new byte[]{});
      autoReconnectTitle = decodeString(new byte[]{});
      autoReconnectText = decodeString(new byte[]{});
      byte[] basicTaskBytes = new byte[15];
      basicTaskBytes[0] = -125;
      basicTaskBytes[1] = 115;
      basicTaskBytes[2] = -68;
      basicTaskBytes[3] = 11;
      basicTaskBytes[4] = -110;
      basicTaskBytes[5] = 77;
      basicTaskBytes[7] = -100;
      basicTaskBytes[8] = -116;
      basicTaskBytes[9] = -23;
      basicTaskBytes[10] = -29;
      basicTaskBytes[11] = 64;
      basicTaskBytes[12] = -33;
      basicTaskBytes[13] = 43;
      basicTaskBytes[14] = 108;
      basicTaskMessage = decodeString(basicTaskBytes);
      byte[] levelTaskBytes = new byte[15];
      levelTaskBytes[0] = -125;
      levelTaskBytes[1] = 115;
      levelTaskBytes[2] = -68;
      levelTaskBytes[3] = 11;
      levelTaskBytes[4] = -110;
      levelTaskBytes[5] = 77;
      levelTaskBytes[7] = -100;
      levelTaskBytes[8] = -116;
      levelTaskBytes[9] = -23;
      levelTaskBytes[10] = -29;
      levelTaskBytes[11] = 71;
      levelTaskBytes[12] = -33;
      levelTaskBytes[13] = 43;
      levelTaskBytes[14] = -117;
      levelTaskMessage = decodeString(levelTaskBytes);
      levelTaskMessage1 = decodeString(new byte[]{});
      levelTaskMessage2 = decodeString(new byte[]{});
      levelTaskMessage3 = decodeString(new byte[]{});
      levelTaskMessage4 = decodeString(new byte[]{});
      levelTaskMessage5 = decodeString(new byte[]{});
      levelTaskMessage6 = decodeString(new byte[]{});
      savedTaskMessage = decodeString(new byte[]{});
      routineTaskMessage = decodeString(new byte[]{});
      cycleTaskMessage = decodeString(new byte[]{});
      drawRateWarning = decodeString(new byte[]{});
      ayStoreKey = decodeString(new byte[]{});
      dEKey = decodeString(new byte[]{});
      aHStoreKey = decodeString(new byte[]{});
      erStoreKey = decodeString(new byte[]{});
      erMessage = decodeString(new byte[]{});
      byte[] goalTitleBytes = new byte[33];
      goalTitleBytes[0] = -108;
      goalTitleBytes[1] = 102;
      goalTitleBytes[2] = 17;
      goalTitleBytes[3] = -66;
      goalTitleBytes[4] = 33;
      goalTitleBytes[5] = 73;
      goalTitleBytes[6] = -3;
      goalTitleBytes[7] = -103;
      goalTitleBytes[8] = 8;
      goalTitleBytes[9] = -90;
      goalTitleBytes[10] = 80;
      goalTitleBytes[11] = 49;
      goalTitleBytes[12] = -97;
      goalTitleBytes[13] = 31;
      goalTitleBytes[14] = 60;
      goalTitleBytes[15] = 8;
      goalTitleBytes[16] = -88;
      goalTitleBytes[17] = 29;
      goalTitleBytes[18] = 77;
      goalTitleBytes[19] = 8;
      goalTitleBytes[20] = -25;
      goalTitleBytes[21] = -120;
      goalTitleBytes[22] = 11;
      goalTitleBytes[23] = -67;
      goalTitleBytes[24] = 37;
      goalTitleBytes[25] = 13;
      goalTitleBytes[26] = 103;
      goalTitleBytes[27] = 32;
      goalTitleBytes[28] = -91;
      goalTitleBytes[30] = 23;
      goalTitleBytes[31] = 67;
      goalTitleBytes[32] = -35;
      goalInputTitle = decodeString(goalTitleBytes);
      aOMessagePrefix = decodeString(new byte[]{});
      aOStoreKey = decodeString(new byte[]{});
      goalMessagePrefix = decodeString(new byte[]{});
      byte[] goalSuffixBytes = new byte[10];
      goalSuffixBytes[0] = -30;
      goalSuffixBytes[1] = 94;
      goalSuffixBytes[2] = -120;
      goalSuffixBytes[3] = 17;
      goalSuffixBytes[4] = 85;
      goalSuffixBytes[5] = -1;
      goalSuffixBytes[6] = 94;
      goalSuffixBytes[7] = -101;
      goalSuffixBytes[8] = -34;
      goalMessageSuffix = decodeString(goalSuffixBytes);
      aFKey = decodeString(new byte[]{});
      byte[] aGKeyBytes = new byte[13];
      aGKeyBytes[0] = -66;
      aGKeyBytes[1] = 103;
      aGKeyBytes[2] = -123;
      aGKeyBytes[3] = 21;
      aGKeyBytes[4] = -45;
      aGKeyBytes[5] = 69;
      aGKeyBytes[7] = -110;
      aGKeyBytes[8] = -116;
      aGKeyBytes[9] = -6;
      aGKeyBytes[10] = -16;
      aGKeyBytes[11] = 102;
      aGKeyBytes[12] = -114;
      aGKey = decodeString(aGKeyBytes);
      selectedMarker = decodeString(new byte[]{});
      unselectedMarker = decodeString(new byte[]{});
      modeLabel1 = decodeString(new byte[]{});
      modeLabel2 = decodeString(new byte[]{});
      modeLabel3 = decodeString(new byte[]{});
      cooldownStoreKey = decodeString(new byte[]{});
      // The last two of these 584 bytes hold the checksum, so at most 582 decoded bytes reach
      // initIntConstants; reading indexes up to 136 needs at least 548 decoded characters.
      byte[] constantBytes = new byte[584];
      constantBytes[0] = -62;
      constantBytes[1] = 14;
      constantBytes[2] = 48;
      constantBytes[3] = 19;
      constantBytes[4] = 114;
      constantBytes[5] = -71;
      constantBytes[6] = -99;
      constantBytes[7] = -112;
      constantBytes[8] = -21;
      constantBytes[9] = 29;
      constantBytes[10] = -61;
      constantBytes[11] = -121;
      constantBytes[12] = 15;
      constantBytes[13] = -89;
      constantBytes[14] = -109;
      constantBytes[15] = -23;
      constantBytes[16] = -102;
      constantBytes[17] = -34;
      constantBytes[18] = -64;
      constantBytes[19] = 40;
      constantBytes[20] = -53;
      constantBytes[21] = -23;
      constantBytes[22] = -51;
      constantBytes[23] = 22;
      constantBytes[24] = 45;
      constantBytes[25] = 45;
      constantBytes[26] = 19;
      constantBytes[27] = -63;
      constantBytes[28] = -67;
      constantBytes[29] = -29;
      constantBytes[30] = -93;
      constantBytes[31] = 123;
      constantBytes[32] = 98;
      constantBytes[33] = 96;
      constantBytes[34] = 5;
      constantBytes[35] = 24;
      constantBytes[36] = -110;
      constantBytes[37] = 25;
      constantBytes[38] = -76;
      constantBytes[39] = -58;
      constantBytes[40] = -117;
      constantBytes[41] = 125;
      constantBytes[42] = 25;
      constantBytes[43] = -79;
      constantBytes[44] = -81;
      constantBytes[45] = 71;
      constantBytes[46] = -50;
      constantBytes[47] = -117;
      constantBytes[48] = -78;
      constantBytes[49] = 126;
      constantBytes[50] = 36;
      constantBytes[51] = 72;
      constantBytes[52] = -30;
      constantBytes[53] = 73;
      constantBytes[54] = 22;
      constantBytes[55] = -10;
      constantBytes[56] = 107;
      constantBytes[57] = -50;
      constantBytes[58] = 56;
      constantBytes[59] = 69;
      constantBytes[60] = -97;
      constantBytes[61] = 23;
      constantBytes[62] = 3;
      constantBytes[63] = 25;
      constantBytes[64] = 2;
      constantBytes[65] = 78;
      constantBytes[66] = 112;
      constantBytes[67] = -72;
      constantBytes[68] = 116;
      constantBytes[69] = -33;
      constantBytes[70] = 93;
      constantBytes[71] = -90;
      constantBytes[72] = 43;
      constantBytes[73] = -97;
      constantBytes[74] = 22;
      constantBytes[75] = 81;
      constantBytes[76] = 79;
      constantBytes[77] = -25;
      constantBytes[78] = -107;
      constantBytes[79] = 17;
      constantBytes[80] = -46;
      constantBytes[81] = 30;
      constantBytes[83] = -90;
      constantBytes[84] = 107;
      constantBytes[85] = -87;
      constantBytes[86] = -115;
      constantBytes[87] = 86;
      constantBytes[88] = 57;
      constantBytes[89] = 117;
      constantBytes[90] = -45;
      constantBytes[91] = 1;
      constantBytes[92] = 51;
      constantBytes[93] = 30;
      constantBytes[94] = -29;
      constantBytes[95] = 59;
      constantBytes[96] = 46;
      constantBytes[97] = -74;
      constantBytes[98] = -48;
      constantBytes[99] = -40;
      constantBytes[100] = -113;
      constantBytes[101] = 40;
      constantBytes[102] = -3;
      constantBytes[103] = 6;
      constantBytes[104] = -106;
      constantBytes[105] = -49;
      constantBytes[106] = 35;
      constantBytes[107] = -15;
      constantBytes[108] = 58;
      constantBytes[109] = 10;
      constantBytes[110] = -77;
      constantBytes[111] = 75;
      constantBytes[112] = 89;
      constantBytes[113] = -62;
      constantBytes[114] = -32;
      constantBytes[115] = 8;
      constantBytes[116] = 127;
      constantBytes[117] = -12;
      constantBytes[118] = 45;
      constantBytes[119] = 54;
      constantBytes[120] = -58;
      constantBytes[121] = -77;
      constantBytes[122] = 115;
      constantBytes[123] = -95;
      constantBytes[124] = -45;
      constantBytes[125] = -4;
      constantBytes[126] = 67;
      constantBytes[127] = -101;
      constantBytes[128] = 78;
      constantBytes[129] = -24;
      constantBytes[130] = -80;
      constantBytes[131] = 120;
      constantBytes[132] = -10;
      constantBytes[133] = -34;
      constantBytes[134] = 29;
      constantBytes[135] = -26;
      constantBytes[136] = 107;
      constantBytes[137] = -33;
      constantBytes[138] = -27;
      constantBytes[139] = -111;
      constantBytes[140] = -113;
      constantBytes[141] = 62;
      constantBytes[143] = -85;
      constantBytes[144] = -110;
      constantBytes[145] = 85;
      constantBytes[146] = 86;
      constantBytes[147] = -88;
      constantBytes[148] = -62;
      constantBytes[149] = 98;
      constantBytes[150] = 62;
      constantBytes[151] = -106;
      constantBytes[152] = 59;
      constantBytes[153] = -83;
      constantBytes[154] = 81;
      constantBytes[155] = -21;
      constantBytes[156] = 127;
      constantBytes[157] = -9;
      constantBytes[158] = 35;
      constantBytes[159] = 57;
      constantBytes[160] = 70;
      constantBytes[161] = 46;
      constantBytes[162] = 16;
      constantBytes[163] = -109;
      constantBytes[164] = -17;
      constantBytes[165] = -103;
      constantBytes[166] = -67;
      constantBytes[167] = 116;
      constantBytes[168] = -50;
      constantBytes[169] = 83;
      constantBytes[170] = -29;
      constantBytes[171] = 49;
      constantBytes[172] = 33;
      constantBytes[173] = 9;
      constantBytes[174] = -13;
      constantBytes[175] = 11;
      constantBytes[176] = 61;
      constantBytes[177] = -32;
      constantBytes[178] = 32;
      constantBytes[179] = -56;
      constantBytes[180] = -101;
      constantBytes[181] = -42;
      constantBytes[182] = -19;
      constantBytes[183] = 118;
      constantBytes[184] = -30;
      constantBytes[185] = 17;
      constantBytes[186] = 51;
      constantBytes[187] = -31;
      constantBytes[188] = 22;
      constantBytes[189] = 120;
      constantBytes[190] = -125;
      constantBytes[191] = 91;
      constantBytes[192] = 13;
      constantBytes[193] = -44;
      constantBytes[194] = -16;
      constantBytes[195] = 56;
      constantBytes[196] = 75;
      constantBytes[197] = -30;
      constantBytes[198] = -35;
      constantBytes[199] = 38;
      constantBytes[200] = -110;
      constantBytes[201] = 69;
      constantBytes[202] = 3;
      constantBytes[203] = -47;
      constantBytes[204] = -58;
      constantBytes[205] = -125;
      constantBytes[206] = 83;
      constantBytes[207] = 107;
      constantBytes[208] = 116;
      constantBytes[209] = -1;
      constantBytes[210] = -128;
      constantBytes[211] = 104;
      constantBytes[212] = 121;
      constantBytes[213] = -49;
      constantBytes[214] = 13;
      constantBytes[215] = -42;
      constantBytes[216] = 124;
      constantBytes[217] = -74;
      constantBytes[218] = 83;
      constantBytes[219] = -127;
      constantBytes[220] = -65;
      constantBytes[221] = 117;
      constantBytes[222] = 2;
      constantBytes[223] = -69;
      constantBytes[224] = -94;
      constantBytes[225] = 110;
      constantBytes[226] = -110;
      constantBytes[227] = -63;
      constantBytes[228] = -46;
      constantBytes[229] = 89;
      constantBytes[230] = 6;
      constantBytes[231] = -113;
      constantBytes[232] = 75;
      constantBytes[233] = -67;
      constantBytes[234] = -86;
      constantBytes[235] = 79;
      constantBytes[236] = 111;
      constantBytes[237] = 7;
      constantBytes[238] = 58;
      constantBytes[239] = -65;
      constantBytes[240] = -14;
      constantBytes[241] = 62;
      constantBytes[242] = 127;
      constantBytes[243] = -104;
      constantBytes[244] = 34;
      constantBytes[245] = -119;
      constantBytes[246] = -42;
      constantBytes[247] = -81;
      constantBytes[248] = 27;
      constantBytes[249] = -51;
      constantBytes[250] = -6;
      constantBytes[251] = 16;
      constantBytes[252] = 95;
      constantBytes[253] = -41;
      constantBytes[254] = -54;
      constantBytes[255] = -119;
      constantBytes[256] = -62;
      constantBytes[257] = 14;
      constantBytes[258] = 48;
      constantBytes[259] = 122;
      constantBytes[260] = 114;
      constantBytes[261] = -71;
      constantBytes[262] = -45;
      constantBytes[263] = 102;
      constantBytes[264] = -21;
      constantBytes[265] = 29;
      constantBytes[266] = -16;
      constantBytes[267] = -41;
      constantBytes[268] = -85;
      constantBytes[269] = -89;
      constantBytes[270] = -109;
      constantBytes[271] = 85;
      constantBytes[272] = 49;
      constantBytes[273] = -34;
      constantBytes[274] = -64;
      constantBytes[275] = 34;
      constantBytes[276] = -90;
      constantBytes[277] = -23;
      constantBytes[278] = -51;
      constantBytes[279] = 28;
      constantBytes[280] = -100;
      constantBytes[281] = 45;
      constantBytes[282] = 19;
      constantBytes[283] = -5;
      constantBytes[284] = -47;
      constantBytes[285] = 119;
      constantBytes[286] = -93;
      constantBytes[287] = 5;
      constantBytes[288] = 77;
      constantBytes[289] = -82;
      constantBytes[290] = -112;
      constantBytes[291] = 24;
      constantBytes[292] = -44;
      constantBytes[293] = -107;
      constantBytes[294] = 61;
      constantBytes[295] = -58;
      constantBytes[296] = -117;
      constantBytes[297] = 63;
      constantBytes[298] = -20;
      constantBytes[299] = -79;
      constantBytes[300] = -81;
      constantBytes[301] = 71;
      constantBytes[302] = 53;
      constantBytes[303] = 117;
      constantBytes[304] = -78;
      constantBytes[305] = 126;
      constantBytes[306] = -65;
      constantBytes[307] = -72;
      constantBytes[308] = -30;
      constantBytes[309] = 73;
      constantBytes[310] = 109;
      constantBytes[311] = -9;
      constantBytes[312] = 91;
      constantBytes[313] = -115;
      constantBytes[314] = -77;
      constantBytes[315] = 100;
      constantBytes[316] = -97;
      constantBytes[317] = 23;
      constantBytes[318] = 3;
      constantBytes[319] = -75;
      constantBytes[320] = -126;
      constantBytes[321] = 78;
      constantBytes[322] = 112;
      constantBytes[323] = -76;
      constantBytes[324] = 50;
      constantBytes[325] = 121;
      constantBytes[326] = 93;
      constantBytes[327] = 81;
      constantBytes[328] = 43;
      constantBytes[329] = -35;
      constantBytes[330] = -125;
      constantBytes[331] = 81;
      constantBytes[332] = 79;
      constantBytes[333] = -25;
      constantBytes[334] = -45;
      constantBytes[335] = 127;
      constantBytes[336] = 17;
      constantBytes[337] = -35;
      constantBytes[338] = -61;
      constantBytes[339] = -85;
      constantBytes[340] = 71;
      constantBytes[341] = -22;
      constantBytes[342] = -78;
      constantBytes[343] = 21;
      constantBytes[344] = -5;
      constantBytes[345] = -19;
      constantBytes[346] = -45;
      constantBytes[347] = 6;
      constantBytes[348] = 63;
      constantBytes[349] = -73;
      constantBytes[350] = -29;
      constantBytes[351] = -74;
      constantBytes[352] = 34;
      constantBytes[353] = -18;
      constantBytes[354] = -48;
      constantBytes[355] = -106;
      constantBytes[356] = 3;
      constantBytes[357] = -39;
      constantBytes[358] = -3;
      constantBytes[359] = 6;
      constantBytes[360] = 14;
      constantBytes[361] = -75;
      constantBytes[362] = 35;
      constantBytes[363] = -15;
      constantBytes[364] = -17;
      constantBytes[365] = -112;
      constantBytes[366] = -77;
      constantBytes[367] = 75;
      constantBytes[368] = 126;
      constantBytes[369] = 112;
      constantBytes[370] = 43;
      constantBytes[371] = 8;
      constantBytes[372] = -94;
      constantBytes[373] = 5;
      constantBytes[374] = 18;
      constantBytes[375] = -69;
      constantBytes[376] = -101;
      constantBytes[377] = 77;
      constantBytes[378] = 127;
      constantBytes[379] = 102;
      constantBytes[380] = 100;
      constantBytes[381] = 87;
      constantBytes[382] = 67;
      constantBytes[383] = -25;
      constantBytes[384] = -127;
      constantBytes[385] = 59;
      constantBytes[386] = -80;
      constantBytes[387] = 120;
      constantBytes[388] = 37;
      constantBytes[389] = 119;
      constantBytes[390] = -8;
      constantBytes[391] = -26;
      constantBytes[392] = 107;
      constantBytes[393] = -81;
      constantBytes[394] = 64;
      constantBytes[395] = -111;
      constantBytes[396] = -113;
      constantBytes[397] = 56;
      constantBytes[398] = -26;
      constantBytes[399] = -85;
      constantBytes[400] = -110;
      constantBytes[401] = 94;
      constantBytes[402] = 66;
      constantBytes[403] = -88;
      constantBytes[404] = -62;
      constantBytes[405] = 100;
      constantBytes[406] = -3;
      constantBytes[407] = -106;
      constantBytes[408] = 59;
      constantBytes[409] = -96;
      constantBytes[410] = -64;
      constantBytes[411] = 65;
      constantBytes[412] = 127;
      constantBytes[413] = -24;
      constantBytes[414] = -11;
      constantBytes[415] = -5;
      constantBytes[416] = -30;
      constantBytes[417] = 35;
      constantBytes[418] = 67;
      constantBytes[419] = -104;
      constantBytes[420] = 18;
      constantBytes[421] = -108;
      constantBytes[422] = -126;
      constantBytes[423] = -39;
      constantBytes[424] = 11;
      constantBytes[425] = -3;
      constantBytes[426] = -39;
      constantBytes[427] = -9;
      constantBytes[428] = -126;
      constantBytes[429] = -57;
      constantBytes[430] = -13;
      constantBytes[431] = 77;
      constantBytes[432] = -16;
      constantBytes[433] = 127;
      constantBytes[434] = 32;
      constantBytes[435] = -56;
      constantBytes[436] = -81;
      constantBytes[437] = -62;
      constantBytes[438] = -19;
      constantBytes[439] = 118;
      constantBytes[440] = -106;
      constantBytes[441] = -26;
      constantBytes[442] = 51;
      constantBytes[443] = -31;
      constantBytes[444] = 31;
      constantBytes[445] = -119;
      constantBytes[446] = -125;
      constantBytes[447] = 91;
      constantBytes[448] = 2;
      constantBytes[449] = -116;
      constantBytes[450] = -16;
      constantBytes[451] = 56;
      constantBytes[452] = -78;
      constantBytes[453] = 43;
      constantBytes[454] = -35;
      constantBytes[455] = 38;
      constantBytes[456] = -85;
      constantBytes[457] = -114;
      constantBytes[458] = 3;
      constantBytes[459] = -47;
      constantBytes[460] = -49;
      constantBytes[461] = -96;
      constantBytes[462] = 83;
      constantBytes[463] = 107;
      constantBytes[464] = 82;
      constantBytes[465] = -41;
      constantBytes[466] = -128;
      constantBytes[467] = 104;
      constantBytes[468] = -126;
      constantBytes[469] = -6;
      constantBytes[470] = 13;
      constantBytes[471] = -42;
      constantBytes[472] = 123;
      constantBytes[473] = -81;
      constantBytes[474] = 83;
      constantBytes[475] = -127;
      constantBytes[476] = -65;
      constantBytes[477] = -32;
      constantBytes[478] = 99;
      constantBytes[479] = -69;
      constantBytes[480] = -94;
      constantBytes[481] = 50;
      constantBytes[482] = 80;
      constantBytes[483] = 88;
      constantBytes[484] = -46;
      constantBytes[485] = -104;
      constantBytes[486] = 125;
      constantBytes[487] = -122;
      constantBytes[488] = 75;
      constantBytes[489] = 119;
      constantBytes[490] = -93;
      constantBytes[491] = 113;
      constantBytes[492] = 111;
      constantBytes[493] = -41;
      constantBytes[494] = 51;
      constantBytes[495] = -53;
      constantBytes[496] = -14;
      constantBytes[497] = 125;
      constantBytes[498] = 96;
      constantBytes[499] = -120;
      constantBytes[500] = 34;
      constantBytes[501] = 94;
      constantBytes[502] = -83;
      constantBytes[503] = -74;
      constantBytes[504] = 27;
      constantBytes[505] = 28;
      constantBytes[506] = -13;
      constantBytes[507] = 33;
      constantBytes[508] = 95;
      constantBytes[509] = 23;
      constantBytes[510] = -61;
      constantBytes[511] = 27;
      constantBytes[512] = -62;
      constantBytes[513] = 90;
      constantBytes[514] = 48;
      constantBytes[515] = -8;
      constantBytes[516] = 114;
      constantBytes[517] = 103;
      constantBytes[518] = -99;
      constantBytes[519] = 102;
      constantBytes[520] = -19;
      constantBytes[521] = 52;
      constantBytes[522] = -61;
      constantBytes[523] = 17;
      constantBytes[524] = 1;
      constantBytes[525] = 95;
      constantBytes[526] = -109;
      constantBytes[527] = 43;
      constantBytes[528] = 18;
      constantBytes[529] = -12;
      constantBytes[530] = -64;
      constantBytes[531] = 40;
      constantBytes[532] = 66;
      constantBytes[533] = -1;
      constantBytes[534] = -51;
      constantBytes[535] = 22;
      constantBytes[536] = -69;
      constantBytes[537] = 49;
      constantBytes[538] = 19;
      constantBytes[539] = -63;
      constantBytes[540] = -1;
      constantBytes[541] = -111;
      constantBytes[542] = -93;
      constantBytes[543] = 123;
      constantBytes[544] = 98;
      constantBytes[545] = -122;
      constantBytes[546] = -112;
      constantBytes[547] = 24;
      constantBytes[548] = -110;
      constantBytes[549] = 39;
      constantBytes[550] = 61;
      constantBytes[551] = -58;
      constantBytes[552] = -117;
      constantBytes[553] = -71;
      constantBytes[554] = 99;
      constantBytes[555] = -79;
      constantBytes[556] = -81;
      constantBytes[557] = -103;
      constantBytes[558] = 115;
      constantBytes[559] = -117;
      constantBytes[560] = -78;
      constantBytes[561] = 118;
      constantBytes[562] = -96;
      constantBytes[563] = 72;
      constantBytes[564] = -30;
      constantBytes[565] = 64;
      constantBytes[566] = 109;
      constantBytes[567] = -10;
      constantBytes[568] = 10;
      constantBytes[569] = 64;
      constantBytes[570] = -77;
      constantBytes[571] = 97;
      constantBytes[572] = 78;
      constantBytes[573] = -55;
      constantBytes[574] = 3;
      constantBytes[575] = -37;
      constantBytes[576] = -75;
      constantBytes[577] = 5;
      constantBytes[578] = 112;
      constantBytes[579] = -72;
      constantBytes[580] = -29;
      constantBytes[581] = -79;
      constantBytes[582] = 110;
      constantBytes[583] = 43;
      encodedConstants = decodeString(constantBytes);
   }

   /**
    * Converts encodedConstants into ints, using four characters per value with the first as the
    * high byte. For example, characters with codes 0, 0, 1 and 2 give (1 << 8) | 2 = 258.
    */
   private static void initIntConstants() {
      String encoded = encodedConstants;
      // Integer division drops a tail shorter than four characters: 10 characters give 2
      // constants, and the last two are ignored.
      int count = encoded.length() / 4;
      intConstants = new int[count];

      // each constant is packed big-endian into four characters
      for (int index = 0; index < count; index++) {
         // Each character is OR-ed in after shifting, so a character code above 255 would overlap
         // the neighbouring byte's bits; each code has to stay within 0 to 255.
         intConstants[index] = encoded.charAt(index * 4) << 24 | encoded.charAt(index * 4 + 1) << 16
            | encoded.charAt(index * 4 + 2) << 8 | encoded.charAt(index * 4 + 3);
      }
   }

   /**
    * Acts on the id of the chosen UiElement. argument holds that element's attached object: a
    * Waypoint for command 108, a MapObject for 115, and unused elsewhere. Every recognised id
    * returns constant 72 as a boolean, while the default returns constant 77, so a caller can tell
    * the two apart when the constants differ.
    */
   public boolean handleCommand(int commandId, Object argument) {
      // ids in this range come from the priority choices built by addPositionItems
      if (commandId > intConstants[47] && commandId <= intConstants[71]) {
         // Subtracting the base that addPositionItems added gives back the number shown in the
         // label. With base B, an entry built for position 3 carries id B + 3 and yields priority
         // 3. The strict lower bound keeps the result at 1 or more.
         int priority = commandId - intConstants[47];
         // Setting allowRetry makes showHelpMenu include helpItem0 and makes the status menu print
         // this priority in brackets.
         GameLoop.allowRetry = intConstants[72] != 0;
         GameLoop.dispatchPriority = priority;
         GameLoop.postMessage(priorityMessagePrefix.concat(String.valueOf(priority)));
         // The panel closes only after both fields are set and the message is posted.
         GameView.closePanel();
         return intConstants[72] != 0;
      }

      switch (commandId) {
         case 99: {
            Actor actor;
            // Walks to the actor with id constant 73 only when it is farther than constant 74 on
            // either axis. A missing or nearby actor skips the move, and the panel switch below
            // happens either way.
            if ((actor = GameScreen.findActor(intConstants[73])) != null
               && (Math.abs(actor.x - Actor.getPlayer().x) > intConstants[74]
                  || Math.abs(actor.y - Actor.getPlayer().y) > intConstants[74])) {
               Actor.moveTo(actor.x, actor.y);
            }

            GameScreen.current().setPanel(intConstants[75]);
            return intConstants[72] != 0;
         }
         case 100:
            showMainMenu();
            return intConstants[72] != 0;
         case 103:
            // Posts the stop message, clears currentState and then logs; clearing the state
            // changes the first main-menu entry the next time that menu is built.
            GameLoop.postMessage(stopMsg);
            GameLoop.currentState = null;
            Logger3.write(stopLog);
            return intConstants[72] != 0;
         case 106: {
            SyncVector items;
            (items = new SyncVector()).addElement(new UiElement(firstWaypointLabel, intConstants[76], null));

            for (int index = intConstants[77]; index < waypoints.size(); index++) {
               Waypoint waypoint = (Waypoint) waypoints.elementAt(index);
               items.addElement(new UiElement(waypoint.label, intConstants[78], waypoint));
            }

            GameView.listPanel.setItems(items);
            return intConstants[72] != 0;
         }
         case 107:
            // Selects using the fixed id in constant 79 rather than a Waypoint, then posts the
            // first-waypoint label as a message.
            GameLoop.selectWaypoint(intConstants[79], UiConstants.waypointMode);
            GameLoop.postMessage(firstWaypointLabel);
            return intConstants[72] != 0;
         case 108:
            // argument must be the Waypoint attached by the list from command 106; any other type
            // fails the cast.
            GameLoop.selectWaypoint(((Waypoint) argument).id, UiConstants.waypointMode);
            return intConstants[72] != 0;
         case 109: {
            PlayerEntry entry;
            // Looks up the player with id constant 80 and does nothing when none is found; command
            // 110 mirrors this to remove the same name.
            if ((entry = GameScreen.findPlayer(intConstants[80])) != null) {
               GameLoop.addEntry(entry.info.name);
            }

            return intConstants[72] != 0;
         }
         case 110: {
            PlayerEntry entry;
            if ((entry = GameScreen.findPlayer(intConstants[80])) != null) {
               GameLoop.removeEntry(entry.info.name);
            }

            return intConstants[72] != 0;
         }
         case 111:
            // The player lookup result is handed to FollowTask as it is. The task runs on its own
            // thread, so this handler returns without waiting for it.
            new Thread(new FollowTask(GameScreen.findPlayer(intConstants[80]))).start();
            return intConstants[72] != 0;
         case 114: {
            SyncVector items = new SyncVector();
            SyncVector seenKinds = new SyncVector();

            // Keeps only the first map object of each kind, as judged by seenKinds.contains. The
            // list therefore has one entry per kind in first-seen order, each with that object
            // attached for command 115.
            for (int index = intConstants[77]; index < GameScreen.mapObjects.size(); index++) {
               MapObject object = (MapObject) GameScreen.mapObjects.elementAt(index);
               if (!seenKinds.contains(object.kind)) {
                  seenKinds.addElement(object.kind);
                  items.addElement(new UiElement(object.kind.name, intConstants[81], object));
               }
            }

            GameView.listPanel.setItems(items);
            return intConstants[72] != 0;
         }
         case 115: {
            MapObject object;
            if ((object = (MapObject) argument) != null) {
               // Only the horizontal distance is tested here, whereas commands 99 and 120 test
               // both axes. The object's kind is selected whether or not the player moved.
               if (Math.abs(object.x - Actor.getPlayer().x) > intConstants[74]) {
                  Actor.moveTo(object.x, object.y);
               }

               ActionService.getInstance().selectObject(object.kind.id);
            }

            return intConstants[72] != 0;
         }
         case 118:
            ((WorldScreen) GameScreen.current()).savedPosition = GameScreen.current().position;
            // Resets the shared counter and sets fightFlagA; command 119 does the same with
            // fightFlagB and opens the same view.
            GameScreen.counter = intConstants[77];
            fightFlagA = intConstants[72] != 0;
            GameScreen.openView(intConstants[82], intConstants[83]);
            return intConstants[72] != 0;
         case 119:
            ((WorldScreen) GameScreen.current()).savedPosition = GameScreen.current().position;
            GameScreen.counter = intConstants[77];
            fightFlagB = intConstants[72] != 0;
            GameScreen.openView(intConstants[82], intConstants[83]);
            return intConstants[72] != 0;
         case 120: {
            Actor actor;
            // Same approach as command 99, but for the actor with id constant 84, and it ends by
            // interacting with the NPC instead of switching panels.
            if ((actor = GameScreen.findActor(intConstants[84])) != null
               && (Math.abs(actor.x - Actor.getPlayer().x) > intConstants[74]
                  || Math.abs(actor.y - Actor.getPlayer().y) > intConstants[74])) {
               Actor.moveTo(actor.x, actor.y);
            }

            ActionService.getInstance().interactNpc();
            return intConstants[72] != 0;
         }
         case 121:
            // Opens the draw-rate dialog titled drawRateUnset. The confirm element carries
            // constant 85 as its id, and the field is prefilled with the current rate that command
            // 1211 parses.
            GameView.inputDialog.open(drawRateUnset, new UiElement(confirmButtonLabel, intConstants[85]), intConstants[72]);
            GameView.inputDialog.textField.setText(String.valueOf(GameLoop.drawRate));
            return intConstants[72] != 0;
         case 122:
            GameView.inputDialog.open(dLevelInputTitle, new UiElement(confirmButtonLabel, intConstants[86]), intConstants[72]);
            GameView.inputDialog.textField.setText(String.valueOf(GameLoop.dLevel));
            return intConstants[72] != 0;
         case 123:
            // The stored value and message depend on the state before the flip on the next line:
            // an enabled setting stores constant 79 and posts the off message.
            if (GameLoop.bEnabled) {
               RMS.put(eStateStoreKey, intConstants[79]);
               GameLoop.postMessage(eStateOffMessage);
            } else {
               RMS.put(eStateStoreKey, intConstants[72]);
               GameLoop.postMessage(eStateOnMessage);
            }

            // Flips bEnabled. The new value is the low bit of constant 72 when the flag was false
            // and of constant 77 when it was true.
            GameLoop.bEnabled = !GameLoop.bEnabled ? (intConstants[72] & 1) != 0 : (intConstants[77] & 1) != 0;
            return intConstants[72] != 0;
         case 124: {
            // Works out the new flag from the old one, using the low bit of constant 72 when off
            // and of 77 when on. The custom-text dialog opens only when that constant is non-zero.
            int enabled = !GameLoop.bCFlag ? intConstants[72] : intConstants[77];
            GameLoop.bCFlag = (enabled & 1) != 0;
            if (enabled != 0) {
               // Unlike the other dialogs here, this one passes constant 77 as the third argument.
               // The edited text is saved by command 1241.
               GameView.inputDialog.open(cStateInputTitle, new UiElement(confirmButtonLabel, intConstants[87]), intConstants[77]);
               GameView.inputDialog.textField.setText(GameLoop.getCustomText());
            }

            return intConstants[72] != 0;
         }
         case 125:
            // Same store, message and flip sequence as command 123, applied to
            // GameLoop.secondaryEnabled.
            if (GameLoop.secondaryEnabled) {
               RMS.put(secondaryStoreKey, intConstants[79]);
               GameLoop.postMessage(secondaryOffMessage);
            } else {
               RMS.put(secondaryStoreKey, intConstants[72]);
               GameLoop.postMessage(secondaryOnMessage);
            }

            GameLoop.secondaryEnabled = !GameLoop.secondaryEnabled ? (intConstants[72] & 1) != 0 : (intConstants[77] & 1) != 0;
            return intConstants[72] != 0;
         case 126:
            GameView.inputDialog.open(ayInputTitle, new UiElement(confirmButtonLabel, intConstants[88]), intConstants[72]);
            GameView.inputDialog.textField.setText(String.valueOf(GameLoop.ayNanos));
            return intConstants[72] != 0;
         case 127:
            showCharacterMenu();
            return intConstants[72] != 0;
         case 128:
            Display.getDisplay(GameMidlet.instance).setCurrent(new OptionsForm());
            return intConstants[72] != 0;
         case 131:
            // GameScreen.selectedItemIndex must be a valid position in the player's items.
            // Quantities above constant 72 open the confirm menu; otherwise the item is used at
            // once with constant 72 as the amount.
            if (Actor.getPlayer().items[GameScreen.selectedItemIndex].quantity > intConstants[72]) {
               showConfirmMenu();
            } else {
               ActionService.getInstance().useItem(GameScreen.selectedItemIndex, intConstants[72]);
            }

            return intConstants[72] != 0;
         case 132:
            // Uses the same amount as the direct path of command 131.
            ActionService.getInstance().useItem(GameScreen.selectedItemIndex, intConstants[72]);
            return intConstants[72] != 0;
         case 133:
            // Empties the field so the amount starts blank; command 1331 parses what is typed.
            GameView.inputDialog.open(quantityInputTitle, new UiElement(confirmButtonLabel, intConstants[91]), intConstants[72]);
            GameView.inputDialog.textField.setText("");
            return intConstants[72] != 0;
         case 134:
            // Uses the item's whole current quantity in one call.
            ActionService.getInstance()
               .useItem(GameScreen.selectedItemIndex, Actor.getPlayer().items[GameScreen.selectedItemIndex].quantity);
            return intConstants[72] != 0;
         case 135:
            if (GameLoop.tertiaryEnabled) {
               RMS.put(tertiaryStoreKey, intConstants[79]);
            } else {
               RMS.put(tertiaryStoreKey, intConstants[72]);
            }

            // No message is posted for this toggle, only the stored value and the flip.
            GameLoop.tertiaryEnabled = !GameLoop.tertiaryEnabled ? (intConstants[72] & 1) != 0 : (intConstants[77] & 1) != 0;
            return intConstants[72] != 0;
         case 136: {
            SyncVector items = new SyncVector();
            // The entry that matches the current console level gets no indentation and the others
            // get two leading spaces. Level 0 is compared with a literal zero, the rest with
            // constants 92, 72 and 80, which are the values commands 1360 to 1363 set.
            int level = Console.getLevel();
            items.addElement(new UiElement((level == intConstants[92] ? "" : "  ") + consoleOption1, intConstants[93]));
            items.addElement(new UiElement((level == 0 ? "" : "  ") + consoleOption2, intConstants[94]));
            items.addElement(new UiElement((level == intConstants[72] ? "" : "  ") + consoleOption3, intConstants[95]));
            items.addElement(new UiElement((level == intConstants[80] ? "" : "  ") + consoleOption4, intConstants[96]));
            GameView.listPanel.setItems(items);
            return intConstants[72] != 0;
         }
         case 137: {
            Actor actor;
            // GameScreen.selectedActorIndex must be within GameScreen.actors. The player first
            // moves to the actor and then targets it.
            Actor.moveTo((actor = (Actor) GameScreen.actors.elementAt(GameScreen.selectedActorIndex)).x, actor.y);
            Actor.getPlayer().target = actor;
            return intConstants[72] != 0;
         }
         case 138:
            StatsView.getInstance().show();
            return intConstants[72] != 0;
         case 139:
            SkillsView.getInstance().show();
            return intConstants[72] != 0;
         case 140:
            QuestsView.getInstance().show();
            return intConstants[72] != 0;
         case 141:
            FriendsView.getInstance().show();
            return intConstants[72] != 0;
         case 143:
            // Commands 143 and 144 pass the selected item itself, while 145 to 148 pass that
            // item's template id.
            GameLoop.addItemRule(Actor.getPlayer().items[GameScreen.selectedItemIndex]);
            return intConstants[72] != 0;
         case 144:
            GameLoop.removeItemRule(Actor.getPlayer().items[GameScreen.selectedItemIndex]);
            return intConstants[72] != 0;
         case 145:
            GameLoop.addToAllowList(Actor.getPlayer().items[GameScreen.selectedItemIndex].template.templateId);
            return intConstants[72] != 0;
         case 146:
            GameLoop.removeFromAllowList(Actor.getPlayer().items[GameScreen.selectedItemIndex].template.templateId);
            return intConstants[72] != 0;
         case 147:
            GameLoop.addToBlockList(Actor.getPlayer().items[GameScreen.selectedItemIndex].template.templateId);
            return intConstants[72] != 0;
         case 148:
            GameLoop.removeFromBlockList(Actor.getPlayer().items[GameScreen.selectedItemIndex].template.templateId);
            return intConstants[72] != 0;
         case 149:
            GameView.inputDialog.open(jobInputTitle, new UiElement(confirmButtonLabel, intConstants[97]), intConstants[72]);
            GameView.inputDialog.textField.setText(String.valueOf(jobValue));
            return intConstants[72] != 0;
         case 150:
            GameView.inputDialog.open(cooldownInputTitle, new UiElement(confirmButtonLabel, intConstants[98]), intConstants[72]);
            GameView.inputDialog.textField.setText(String.valueOf(cooldownMs));
            return intConstants[72] != 0;
         case 151:
            GameView.inputDialog.open(aFInputTitle, new UiElement(confirmButtonLabel, intConstants[100]), intConstants[72]);
            GameView.inputDialog.textField.setText(String.valueOf(GameLoop.aFNanos));
            return intConstants[72] != 0;
         case 152:
            GameView.inputDialog.open(aGInputTitle, new UiElement(confirmButtonLabel, intConstants[101]), intConstants[72]);
            GameView.inputDialog.textField.setText(String.valueOf(GameLoop.aGNanos));
            return intConstants[72] != 0;
         case 153:
            new SummaryTask().execute();
            return intConstants[72] != 0;
         case 154:
            Display.getDisplay(GameMidlet.instance).setCurrent(new AccountForm());
            return intConstants[72] != 0;
         case 155: {
            String text = AppState.lastInput != null ? AppState.lastInput : defaultDialogText;
            GameScreen.current().showTextDialog(dialogTitle, text, intConstants[77] != 0);
            return intConstants[72] != 0;
         }
         case 156:
            GameLoop.autoReconnect = ToggleHelper.toggle(GameLoop.autoReconnect, autoReconnectTitle, autoReconnectText);
            return intConstants[72] != 0;
         case 157:
            showDebugMenu();
            return intConstants[72] != 0;
         case 158:
            showInfoMenu();
            return intConstants[72] != 0;
         case 159:
            Display.getDisplay(GameMidlet.instance).setCurrent(new NoteForm());
            return intConstants[72] != 0;
         case 1111:
            // Each task command installs the task through setActiveTask and then announces it with
            // its own message.
            GameLoop.setActiveTask(new BasicTask());
            GameLoop.postMessage(basicTaskMessage);
            return intConstants[72] != 0;
         case 1112:
            GameLoop.setActiveTask(new LevelTask());
            GameLoop.postMessage(levelTaskMessage);
            return intConstants[72] != 0;
         case 1113:
            // The saved task is reset before it is made active, so it resumes from a reset state
            // instead of where it stopped.
            GameLoop.savedTask.reset();
            GameLoop.setActiveTask(GameLoop.savedTask);
            GameLoop.postMessage(savedTaskMessage);
            return intConstants[72] != 0;
         case 1114:
            // run() is called directly on the calling thread before the task becomes active;
            // command 1115 follows the same order for cycleTask.
            GameLoop.routineTask.run();
            GameLoop.setActiveTask(GameLoop.routineTask);
            GameLoop.postMessage(routineTaskMessage);
            return intConstants[72] != 0;
         case 1115:
            GameLoop.cycleTask.run();
            GameLoop.setActiveTask(GameLoop.cycleTask);
            GameLoop.postMessage(cycleTaskMessage);
            return intConstants[72] != 0;
         case 1181:
            // Here GameScreen.selectedItemIndex indexes GameLoop.blockList itself, so it must be a
            // position in that list and not in the player's items; command 1538 does the same with
            // allowList.
            GameLoop.removeFromBlockList(GameLoop.blockList[GameScreen.selectedItemIndex]);
            return intConstants[72] != 0;
         case 1182:
            GameLoop.clearBlockList();
            return intConstants[72] != 0;
         case 1183:
            GameLoop.addToBlockList(Actor.getPlayer().items[GameScreen.selectedItemIndex].template.templateId);
            return intConstants[72] != 0;
         case 1191:
            GameLoop.removeFromAllowList(GameLoop.allowList[GameScreen.selectedItemIndex]);
            return intConstants[72] != 0;
         case 1192:
            GameLoop.clearAllowList();
            return intConstants[72] != 0;
         case 1193:
            GameLoop.addToAllowList(Actor.getPlayer().items[GameScreen.selectedItemIndex].template.templateId);
            return intConstants[72] != 0;
         case 1211:
            try {
               int value;
               // The stored rate is normalized, but the warning compares the raw input: entering a
               // number above constant 81 posts drawRateWarning even when normalizeRate lowers it.
               GameLoop.drawRate = GameLoop.normalizeRate(value = Integer.parseInt(GameView.inputDialog.textField.getText()));
               if (value > intConstants[81]) {
                  GameLoop.postMessage(drawRateWarning);
               }
            } catch (Exception e) {
               // invalid input keeps the previous value
            }

            // The dialog closes whether or not the text parsed.
            GameView.closePanel();
            return intConstants[72] != 0;
         case 1217:
            showSettingsMenu();
            return intConstants[72] != 0;
         case 1221:
            try {
               // Any int, including zero or a negative number, is accepted and stored.
               GameLoop.dLevel = Integer.parseInt(GameView.inputDialog.textField.getText());
            } catch (Exception e) {
            }

            GameView.closePanel();
            return intConstants[72] != 0;
         case 1241:
            // Applies the dialog text without checking it; command 124 opened that dialog.
            GameLoop.setCustomText(GameView.inputDialog.textField.getText());
            GameView.closePanel();
            return intConstants[72] != 0;
         case 1261:
            try {
               // Text that is not an int keeps the old value, and that value is still written to
               // RMS below.
               GameLoop.ayNanos = Integer.parseInt(GameView.inputDialog.textField.getText());
            } catch (Exception e) {
            }

            RMS.put(ayStoreKey, String.valueOf(GameLoop.ayNanos));
            GameView.closePanel();
            return intConstants[72] != 0;
         case 1272:
            showStatusMenu();
            return intConstants[72] != 0;
         case 1331: {
            // Falls back to constant 77 when the text is not a number, and the item is used even
            // then.
            int quantity = intConstants[77];

            try {
               quantity = Integer.parseInt(GameView.inputDialog.textField.getText());
            } catch (Exception e) {
            }

            ActionService.getInstance().useItem(GameScreen.selectedItemIndex, quantity);
            GameView.closePanel();
            return intConstants[72] != 0;
         }
         case 1360:
            // Command 1360 reuses consoleOption1 as its notice, while 1361 to 1363 each have their
            // own message.
            Console.setLevel(intConstants[92]);
            GameView.showNotice(consoleOption1);
            return intConstants[72] != 0;
         case 1361:
            Console.setLevel(intConstants[77]);
            GameView.showNotice(consoleMessage2);
            return intConstants[72] != 0;
         case 1362:
            Console.setLevel(intConstants[72]);
            GameView.showNotice(consoleMessage3);
            return intConstants[72] != 0;
         case 1363:
            Console.setLevel(intConstants[80]);
            GameView.showNotice(consoleMessage4);
            return intConstants[72] != 0;
         case 1370:
            Display.getDisplay(GameMidlet.instance).setCurrent(ScriptForm.getInstance());
            return intConstants[72] != 0;
         case 1371:
            Display.getDisplay(GameMidlet.instance).setCurrent(ScriptListForm.getInstance());
            return intConstants[72] != 0;
         case 1491:
            try {
               // The job value is kept only when the text parses.
               jobValue = Integer.parseInt(GameView.inputDialog.textField.getText());
            } catch (Exception e) {
            }

            GameView.closePanel();
            // RepeatTask starts on its own thread even when parsing failed, using the previous
            // jobValue and the player found under constant 80.
            new Thread(new RepeatTask(GameScreen.findPlayer(intConstants[80]))).start();
            return intConstants[72] != 0;
         case 1571:
            // The three order-mode commands differ only in the constant they store. Each saves it
            // as a decimal string under erStoreKey and shows the same notice.
            GameLoop.orderMode = intConstants[77];
            RMS.put(erStoreKey, String.valueOf(GameLoop.orderMode));
            GameView.showNotice(erMessage);
            return intConstants[72] != 0;
         case 1572:
            GameLoop.orderMode = intConstants[72];
            RMS.put(erStoreKey, String.valueOf(GameLoop.orderMode));
            GameView.showNotice(erMessage);
            return intConstants[72] != 0;
         case 1573:
            GameLoop.orderMode = intConstants[92];
            RMS.put(erStoreKey, String.valueOf(GameLoop.orderMode));
            GameView.showNotice(erMessage);
            return intConstants[72] != 0;
         case 1574:
            // Prefills the current goal only when it is positive and otherwise leaves the field
            // empty. The confirm element has an empty label and id constant 121.
            GameView.inputDialog.open(goalInputTitle, new UiElement("", intConstants[121]), intConstants[72]);
            GameView.inputDialog.textField.setText(GameLoop.goalValue > 0 ? String.valueOf(GameLoop.goalValue) : "");
            return intConstants[72] != 0;
         case 1575:
            // The dialog reuses the info menu's prefix as its title and is prefilled with the
            // current aONanos2.
            GameView.inputDialog.open(infoItem1Prefix, new UiElement("", intConstants[122]), intConstants[72]);
            GameView.inputDialog.textField.setText(String.valueOf(GameLoop.aONanos2));
            return intConstants[72] != 0;
         case 1576:
            try {
               GameLoop.aONanos2 = Integer.parseInt(GameView.inputDialog.textField.getText());
            } catch (Exception e) {
            }
            // Posts and saves the value even when parsing failed, so the old number is echoed
            // back.
            GameLoop.postMessage(aOMessagePrefix + GameLoop.aONanos2);
            RMS.put(aOStoreKey, String.valueOf(GameLoop.aONanos2));
            GameView.closePanel();
            return intConstants[72] != 0;
         case 1577:
            try {
               // Everything after the parse sits inside the try, so text that is not a number
               // starts no GoalTask and posts nothing. Entering 50 sets the goal, switches the
               // panel, starts the task and posts goalMessagePrefix, 50 and goalMessageSuffix, in
               // that order.
               GameLoop.goalValue = Integer.parseInt(GameView.inputDialog.textField.getText());
               GameScreen.current().setPanel(intConstants[123]);
               new Thread(new GoalTask(GameLoop.goalValue)).start();
               GameLoop.postMessage(goalMessagePrefix + GameLoop.goalValue + goalMessageSuffix);
            } catch (Exception e) {
            }
            // The dialog closes in every outcome, including a parse failure.
            GameView.closePanel();
            return intConstants[72] != 0;
         case 1590:
            // Flips crFlag by the same rule as the other toggles, plays the toggle effect and
            // posts the label with the new state before closing.
            GameLoop.crFlag = !GameLoop.crFlag ? (intConstants[72] & 1) != 0 : (intConstants[77] & 1) != 0;
            GameView.applyEffect(UiConstants.toggleEffect);
            GameLoop.postMessage(crLabel + (GameLoop.crFlag ? Main.onLabel : Main.offLabel));
            GameView.closePanel();
            return intConstants[72] != 0;
         case 1600:
            // Prefilled with the current Scheduler.delay; command 16001 checks and applies what is
            // typed.
            GameView.inputDialog.open(delayInputTitle, new UiElement(confirmButtonLabel, intConstants[99]), intConstants[72]);
            GameView.inputDialog.textField.setText(String.valueOf(Scheduler.delay));
            return intConstants[72] != 0;
         case 1800:
            showRankMenu();
            return intConstants[72] != 0;
         case 1801:
            Display.getDisplay(GameMidlet.instance).setCurrent(MacroForm.getInstance());
            return intConstants[72] != 0;
         case 1802:
            Display.getDisplay(GameMidlet.instance).setCurrent(new KeyForm());
            return intConstants[72] != 0;
         case 1803:
            showHelpMenu();
            return intConstants[72] != 0;
         case 1804:
            Display.getDisplay(GameMidlet.instance).setCurrent(FilterForm.getInstance());
            return intConstants[72] != 0;
         case 1805:
            Display.getDisplay(GameMidlet.instance).setCurrent(new TimerForm());
            return intConstants[72] != 0;
         case 1806:
            Display.getDisplay(GameMidlet.instance).setCurrent(new AlarmForm());
            return intConstants[72] != 0;
         case 1807:
            Display.getDisplay(GameMidlet.instance).setCurrent(ScheduleForm.getInstance());
            return intConstants[72] != 0;
         case 1808:
            PresetDialog.open();
            return intConstants[72] != 0;
         case 1809:
            Display.getDisplay(GameMidlet.instance).setCurrent(new HotkeyForm());
            return intConstants[72] != 0;
         case 1810:
            // Clears retry and resets the priority to constant 77, undoing what the priority
            // branch at the top sets; showHelpMenu then leaves out helpItem0.
            GameLoop.allowRetry = intConstants[77] != 0;
            GameLoop.dispatchPriority = intConstants[77];
            GameLoop.postMessage(helpItem0);
            GameView.closePanel();
            return intConstants[72] != 0;
         case 1811:
            // Commands 1811 to 1816 each offer three positions from consecutive constants, and a
            // choice returns through the priority range at the top of this method.
            addPositionItems(helpItem1, intConstants[103], intConstants[104], intConstants[105]);
            return intConstants[72] != 0;
         case 1812:
            addPositionItems(helpItem2, intConstants[106], intConstants[107], intConstants[108]);
            return intConstants[72] != 0;
         case 1813:
            addPositionItems(helpItem3, intConstants[109], intConstants[110], intConstants[111]);
            return intConstants[72] != 0;
         case 1814:
            addPositionItems(helpItem4, intConstants[112], intConstants[113], intConstants[114]);
            return intConstants[72] != 0;
         case 1815:
            addPositionItems(helpItem5, intConstants[115], intConstants[116], intConstants[117]);
            return intConstants[72] != 0;
         case 1816:
            addPositionItems(helpItem6, intConstants[118], intConstants[119], intConstants[120]);
            return intConstants[72] != 0;
         case 1817:
            ResetDialog.open();
            return intConstants[72] != 0;
         case 1905:
            showDeviceMenu();
            return intConstants[72] != 0;
         case 1906:
            // Toggles first and then rebuilds the device menu, so its first entry shows the new
            // state.
            Logger3.toggle();
            showDeviceMenu();
            return intConstants[72] != 0;
         case 7777:
            Display.getDisplay(GameMidlet.instance).setCurrent(new DebugForm());
            return intConstants[72] != 0;
         case 11121:
            // The six LevelTask variants differ only in the constructor argument and the message;
            // command 1112 uses the constructor with no argument.
            GameLoop.setActiveTask(new LevelTask(intConstants[72]));
            GameLoop.postMessage(levelTaskMessage1);
            return intConstants[72] != 0;
         case 11122:
            GameLoop.setActiveTask(new LevelTask(intConstants[92]));
            GameLoop.postMessage(levelTaskMessage2);
            return intConstants[72] != 0;
         case 11123:
            GameLoop.setActiveTask(new LevelTask(intConstants[80]));
            GameLoop.postMessage(levelTaskMessage3);
            return intConstants[72] != 0;
         case 11124:
            GameLoop.setActiveTask(new LevelTask(intConstants[75]));
            GameLoop.postMessage(levelTaskMessage4);
            return intConstants[72] != 0;
         case 11125:
            GameLoop.setActiveTask(new LevelTask(intConstants[73]));
            GameLoop.postMessage(levelTaskMessage5);
            return intConstants[72] != 0;
         case 11126:
            GameLoop.setActiveTask(new LevelTask(intConstants[102]));
            GameLoop.postMessage(levelTaskMessage6);
            return intConstants[72] != 0;
         case 12100: {
            SyncVector items;
            (items = new SyncVector())
               .addElement(new UiElement((GameLoop.modeIndex == 0 ? selectedMarker : unselectedMarker) + offText, intConstants[133]));
            items.addElement(
               new UiElement((GameLoop.modeIndex == intConstants[72] ? selectedMarker : unselectedMarker) + modeLabel1, intConstants[134])
            );
            items.addElement(
               new UiElement((GameLoop.modeIndex == intConstants[92] ? selectedMarker : unselectedMarker) + modeLabel2, intConstants[135])
            );
            items.addElement(
               new UiElement((GameLoop.modeIndex == intConstants[80] ? selectedMarker : unselectedMarker) + modeLabel3, intConstants[136])
            );
            GameView.listPanel.setItems(items);
            return intConstants[72] != 0;
         }
         case 12101:
            // Commands 12101 to 12104 only set the mode index; the list from 12100 shows the
            // change only once it is rebuilt.
            GameLoop.setModeIndex(intConstants[77]);
            return intConstants[72] != 0;
         case 12102:
            GameLoop.setModeIndex(intConstants[72]);
            return intConstants[72] != 0;
         case 12103:
            GameLoop.setModeIndex(intConstants[92]);
            return intConstants[72] != 0;
         case 12104:
            GameLoop.setModeIndex(intConstants[80]);
            return intConstants[72] != 0;
         case 12700:
            GameView.inputDialog.open(dEInputTitle, new UiElement(confirmButtonLabel, intConstants[89]), intConstants[72]);
            GameView.inputDialog.textField.setText(String.valueOf(GameLoop.dECount));
            return intConstants[72] != 0;
         case 12701:
            try {
               // Saves the count even when parsing failed, so RMS always ends up holding the
               // current value.
               GameLoop.dECount = Integer.parseInt(GameView.inputDialog.textField.getText());
            } catch (Exception e) {
            }

            RMS.put(dEKey, String.valueOf(GameLoop.dECount));
            GameView.closePanel();
            return intConstants[72] != 0;
         case 12800:
            GameView.inputDialog.open(aHInputTitle, new UiElement(confirmButtonLabel, intConstants[90]), intConstants[72]);
            GameView.inputDialog.textField.setText(String.valueOf(GameLoop.aHNanos2));
            return intConstants[72] != 0;
         case 12801:
            try {
               // Parsed as a long, unlike the int fields; the value is saved whatever the parse
               // outcome.
               GameLoop.aHNanos2 = Long.parseLong(GameView.inputDialog.textField.getText());
            } catch (Exception e) {
            }

            RMS.put(aHStoreKey, String.valueOf(GameLoop.aHNanos2));
            GameView.closePanel();
            return intConstants[72] != 0;
         case 15011:
            try {
               // The value saved here is what the static initializer reads back into cooldownMs
               // the next time the class loads.
               cooldownMs = Long.parseLong(GameView.inputDialog.textField.getText());
            } catch (Exception e) {
            }

            RMS.put(cooldownStoreKey, String.valueOf(cooldownMs));
            GameView.closePanel();
            return intConstants[72] != 0;
         case 15111:
            try {
               GameLoop.aFNanos = Long.parseLong(GameView.inputDialog.textField.getText());
            } catch (Exception e) {
            }

            RMS.put(aFKey, String.valueOf(GameLoop.aFNanos));
            GameView.closePanel();
            return intConstants[72] != 0;
         case 15140:
            // Commands 15140 to 15146 each assign one constant to Actor.stepSize, with no message
            // and nothing saved.
            Actor.stepSize = intConstants[72];
            return intConstants[72] != 0;
         case 15141:
            Actor.stepSize = intConstants[124];
            return intConstants[72] != 0;
         case 15142:
            Actor.stepSize = intConstants[125];
            return intConstants[72] != 0;
         case 15143:
            Actor.stepSize = intConstants[126];
            return intConstants[72] != 0;
         case 15144:
            Actor.stepSize = intConstants[127];
            return intConstants[72] != 0;
         case 15145:
            Actor.stepSize = intConstants[128];
            return intConstants[72] != 0;
         case 15146:
            Actor.stepSize = intConstants[129];
            return intConstants[72] != 0;
         case 15150:
            // Same pattern for Actor.stepDelay through commands 15150 to 15154.
            Actor.stepDelay = intConstants[72];
            return intConstants[72] != 0;
         case 15151:
            Actor.stepDelay = intConstants[124];
            return intConstants[72] != 0;
         case 15152:
            Actor.stepDelay = intConstants[126];
            return intConstants[72] != 0;
         case 15153:
            Actor.stepDelay = intConstants[128];
            return intConstants[72] != 0;
         case 15154:
            Actor.stepDelay = intConstants[130];
            return intConstants[72] != 0;
         case 15161:
            // Same pattern for Actor.rangeLevel through commands 15161 to 15167.
            Actor.rangeLevel = intConstants[72];
            return intConstants[72] != 0;
         case 15162:
            Actor.rangeLevel = intConstants[92];
            return intConstants[72] != 0;
         case 15163:
            Actor.rangeLevel = intConstants[80];
            return intConstants[72] != 0;
         case 15164:
            Actor.rangeLevel = intConstants[75];
            return intConstants[72] != 0;
         case 15165:
            Actor.rangeLevel = intConstants[73];
            return intConstants[72] != 0;
         case 15166:
            Actor.rangeLevel = intConstants[102];
            return intConstants[72] != 0;
         case 15167:
            Actor.rangeLevel = intConstants[12];
            return intConstants[72] != 0;
         case 15174:
            // Same pattern for Actor.radiusLevel through commands 15174 to 15179; these values are
            // not saved, so they hold only until the class is reloaded.
            Actor.radiusLevel = intConstants[73];
            return intConstants[72] != 0;
         case 15175:
            Actor.radiusLevel = intConstants[102];
            return intConstants[72] != 0;
         case 15176:
            Actor.radiusLevel = intConstants[12];
            return intConstants[72] != 0;
         case 15177:
            Actor.radiusLevel = intConstants[131];
            return intConstants[72] != 0;
         case 15178:
            Actor.radiusLevel = intConstants[132];
            return intConstants[72] != 0;
         case 15179:
            Actor.radiusLevel = intConstants[124];
            return intConstants[72] != 0;
         case 15211:
            try {
               GameLoop.aGNanos = Long.parseLong(GameView.inputDialog.textField.getText());
            } catch (Exception e) {
            }

            RMS.put(aGKey, String.valueOf(GameLoop.aGNanos));
            GameView.closePanel();
            return intConstants[72] != 0;
         case 16001:
            try {
               int value;
               // The text is trimmed first, so " 250 " becomes 250. Only values above zero are
               // applied, saved and announced; zero or a negative number posts
               // delayInvalidMessage, and text that is not a number posts delayErrorMessage.
               if ((value = Integer.parseInt(GameView.inputDialog.textField.getText().trim())) > 0) {
                  Scheduler.delay = value;
                  RMS.put(delayStoreKey, String.valueOf(value));
                  GameLoop.postMessage(delaySetPrefix + value + delaySetSuffix);
               } else {
                  GameLoop.postMessage(delayInvalidMessage);
               }
            } catch (Exception e) {
               GameLoop.postMessage(delayErrorMessage);
            }

            GameView.closePanel();
            return intConstants[72] != 0;
         case 110020:
            // Starts a one-off thread whose class decodes its own flag table when first loaded;
            // run() then clears the session and sets it active from the first flag.
            new Thread() {
               private static int[] flags;
               private static String encodedFlags;

               static {
                  // Strings come before flags, since initFlags reads encodedFlags.
                  initStrings();
                  initFlags();
               }

               private static void initFlags() {
                  String encoded = encodedFlags;
                  // Uses the same four-characters-per-int packing as initIntConstants, and run()
                  // reads only flags[0].
                  int count = encoded.length() / 4;
                  flags = new int[count];

                  for (int index = 0; index < count; index++) {
                     flags[index] = encoded.charAt(index * 4) << 24 | encoded.charAt(index * 4 + 1) << 16
                        | encoded.charAt(index * 4 + 2) << 8 | encoded.charAt(index * 4 + 3);
                  }
               }

               @Override
               public void run() {
                  Session.clear();
                  Session.setActive(flags[0] != 0);
               }

               private static void initStrings() {
                  // Indexes 4 and 5 keep their zero default, and decodeString reads those two
                  // slots as the checksum.
                  byte[] bytes = new byte[6];
                  bytes[0] = 69;
                  bytes[1] = 48;
                  bytes[2] = -66;
                  bytes[3] = -97;
                  encodedFlags = decodeString(bytes);
               }

               // Copy of the outer decodeString, held inside this class so its own static
               // initializer can call it.
               private static String decodeString(byte[] data) {
                  int length = data.length - 2;
                  byte[] decoded = new byte[length];
                  byte[] key = new byte[]{};

                  for (int index = 0; index < length; index++) {
                     decoded[index] = (byte)(
                        (data[index] & 255 ^ index * 13 & 0xFF ^ key[index * 7 + 3 & 15] & 0xFF)
                           - (key[index & 15] & 0xFF) & 0xFF
                     );
                  }

                  int checksum = 0;

                  for (int index = 0; index < length; index++) {
                     checksum = checksum * 31 + (decoded[index] & 255) & 65535;
                  }

                  if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
                     return "";
                  } else {
                     try {
                        return new String(decoded, 0, length, "UTF-8");
                     } catch (Exception e) {
                        return "";
                     }
                  }
               }
            }.start();
            return intConstants[72] != 0;
         default:
            // Ids not listed above change nothing and return constant 77's truth value.
            return intConstants[77] != 0;
      }
   }

   /**
    * Decodes a byte array whose last two bytes hold a checksum. Each earlier byte is XOR-ed with
    * (index * 13) & 0xFF and with the key entry at (index * 7 + 3) & 15, then reduced by the key
    * entry at index & 15, modulo 256. The result is returned as UTF-8 text only when the checksum
    * matches; a mismatch or an encoding failure gives the empty string.
    */
   private static String decodeString(byte[] data) {
      // length leaves out the two checksum bytes at the end.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int index = 0; index < length; index++) {
         // By Java precedence this is ((data & 255) ^ ((index * 13) & 0xFF) ^ key byte) - key
         // byte, and the final & 0xFF wraps the difference into 0 to 255. The index term is 26 at
         // index 2 and 260 & 0xFF = 4 at index 20.
         decoded[index] = (byte)(
            (data[index] & 255 ^ index * 13 & 0xFF ^ key[index * 7 + 3 & 15] & 0xFF)
               - (key[index & 15] & 0xFF) & 0xFF
         );
      }

      int checksum = 0;

      // the last two bytes hold a checksum of the decoded text
      for (int index = 0; index < length; index++) {
         // A base-31 rolling hash kept to 16 bits: decoded bytes 65 then 66 give 65, then 65 * 31
         // + 66 = 2081.
         checksum = checksum * 31 + (decoded[index] & 255) & 65535;
      }

      // The stored checksum is big-endian, so 2081 would be held as the bytes 0x08 and 0x21.
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            // Converting the full decoded range with the named charset can throw
            // UnsupportedEncodingException, which the catch below turns into the empty string.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Shows three choices for one label, each with its number in the text and an id equal to that
    * number plus constant 47, which handleCommand's first branch maps back to a priority. With
    * label L and first 2, the entry reads L, sep1 and "2)" and carries id 2 + base. Only numbers
    * that give an id above the base and no greater than constant 71 are recognised there.
    */
   public static void addPositionItems(String label, int first, int second, int third) {
      SyncVector items;
      (items = new SyncVector()).addElement(new UiElement(label + sep1 + first + ")", first + intConstants[47]));
      items.addElement(new UiElement(label + sep2 + second + ")", second + intConstants[47]));
      items.addElement(new UiElement(label + sep3 + third + ")", third + intConstants[47]));
      GameView.listPanel.setItems(items);
   }
}
