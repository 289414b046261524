/*
 * Runs the start menu that picks a save slot and an account before play. activate lays out a
 * centered panel and picks a three-row or four-row menu, depending on whether a player name or
 * pending name exists. onShow and checkActions turn keys and pointer drags into a highlighted row,
 * and handleAction carries out the chosen action id. The chosen slot index is kept in RMS and
 * copied into GameMidlet's per-slot arrays. Most numbers and all texts come from static tables
 * that the static initializer fills, and Java runs it before any other member is used.
 */
package game14;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 存档槽位选择界面。<br>
 * 管理切换存档槽位，并负责账户选择的 UI 流程。
 */
public final class SaveSlotScreen extends GameScreen3 implements EventHandler {
   /**
    * This reads the static table during instance setup, which works because the static initializer
    * has already run by the time an instance is built.
    */
   private int selectedIndex = numericConstants[0];
   private static String[] menuItems;
   private static UiElement optionA;
   private static UiElement optionB;
   private static UiElement optionC;
   private static UiElement optionD;
   /**
    * Holds two row-to-element tables: entry [1] serves the unnamed menu and entry [2] the named
    * one. activate builds them once and reuses them.
    */
   private static UiElement[][] optionGroups;
   /**
    * This is the element fired by the confirm key in checkActions; onShow refreshes it from the
    * highlighted row.
    */
   private static UiElement selectedOption;
   /**
    * A name waiting to become playerName through action 1003 or 10001; it is the empty string when
    * there is none.
    */
   public static String pendingName;
   public static String pendingTag;
   public static String playerName;
   public static String playerTag;
   private static boolean timeoutFlag;
   private static int selectedSlot;
   private static String guestNamePrefix;
   private static String timeZoneId;
   private static String clockHeader;
   private static String clockPrefix;
   private static String nameKey;
   private static String tagKey;
   private static String emptyTag;
   private static String lastNameKey;
   private static String slotKey;
   private static String startedKey;
   private static String titleLabel;
   private static String backLabel;
   private static String seedKey;
   private static String numericData;
   /**
    * initNumbers fills this from numericData, and most indices, sizes and ids in this class are
    * read from it.
    */
   private static int[] numericConstants;
   private static String newSlotLabel;
   /**
    * activate sets the panel size and position, and paint and checkActions measure rows from them.
    */
   private int panelWidth;
   private int panelHeight;

   private int panelX;
   private int panelY;

   /**
    * Decodes every text and storage key. It must run before initNumbers, which reads numericData,
    * and before the static initializer reads nameKey and tagKey from RMS.
    */
   private static void initStrings() {
      lastNameKey = decodeString(new byte[] {});
      slotKey = decodeString(new byte[] {});
      startedKey = decodeString(new byte[] {});
      titleLabel = decodeString(new byte[] {});
      backLabel = decodeString(new byte[] {});
      seedKey = decodeString(new byte[] {});
      guestNamePrefix = decodeString(new byte[] {});
      timeZoneId = decodeString(new byte[] {});
      clockHeader = decodeString(new byte[] {});
      clockPrefix = decodeString(new byte[] {});
      emptyTag = decodeString(new byte[] { -22, 38, 100, -46, 120, 0, 51 });
      newSlotLabel = decodeString(new byte[] {});
      nameKey = decodeString(new byte[] {});
      tagKey = decodeString(new byte[] {});
      numericData = decodeString(new byte[] {
            116, -103, -44, 89, 10, -31, -15, -18, -54, -29,
            64, 45, -59, 102, -32, -108, 105, 8, 107, 76,
            127, 112, -26, 32, -102, -45, -112, -9, 53, -74,
            -48, -63, 25, 120, 59, -62, -81, -128, 22, 77,
            0, -125, -32, -115, 39, 85, 0, 53, -55, -26,
            -117, 46, -33, -48, 1, 79, 122, 115, 48, -33,
            85, -42, 112, -93, 89, -104, -37, -34, 74, 94,
            118, -17, 10, 41, 0, 109, 103, -31, 34, 85,
            -87, -63, -28, 96, 63, 48, -89, 95, -38, 19,
            80, -123, -11, 118, -99, 66, -15, 56, 123, -67,
            42, -17, -42, 79, -25, -128, 78, -51, 37, 65,
            -115, 26, 9, 104, 75, 109, -97, -112, 6, 45,
            -70, -77, -16, -16, 21, -106, 48, 81, 57, 88,
            27, 122, -49, -96, 54, -41, 74, 99, -64, -40,
            69, -26, 96, 25, -23, -120, -21, -37, -1, -16,
            102, -84, 26, 83, 16, 57, -75, 54, 80, 40,
            -103, -8, -69, -25, 47, 0, 68, 111, 42, 3,
            11, 114, -27, 6, -94, 115, -101, 40, -117, -47,
            75, 80, -58, 70, 55, -124, 111, 60
      });
   }

   // 解码字节数组；末尾两个字节为校验和，不符时返回空串
   private static String decodeString(byte[] data) {
      // The last two bytes hold the checksum, so only the bytes before them are decoded.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};
      for(int i = 0; i < length; i++) {
         // Each byte is XORed with the low byte of i*13 and with a key byte at index (i*7+3)&15,
         // then a key byte at index i&15 is subtracted, all kept to 8 bits; the key indices wrap
         // every 16 bytes.
         decoded[i] = (byte)((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
      }

      int checksum = 0;
      for(int i = 0; i < length; i++) {
         // This is a rolling hash, times 31 plus each byte, kept to 16 bits; decoded bytes 1 then
         // 2 give 1 and then 1*31+2=33.
         checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
      }

      // The stored checksum is read big-endian, so a checksum of 33 needs trailing bytes 0 and 33.
      if(checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }
      try {
         // The UTF-8 decode failing also yields the empty string, the same result as a checksum
         // mismatch.
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // 每四个字符拼成一个 int 常量
   private static void initNumbers() {
      String data = numericData;
      // The count rounds down, so one to three leftover characters are ignored.
      int count = data.length() / 4;
      numericConstants = new int[count];
      for(int i = 0; i < count; i++) {
         // Four character codes are packed big-endian; codes 0, 0, 1, 2 give (1<<8)|2 = 258.
         numericConstants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }
   }

   /**
    * Reports a score only when the client is not logged in, then returns to the main menu; actions
    * 1000, 1003 and 10001 call this before sending.
    */
   private void resetEntry() {
      if(!NetworkClient.getInstance().loggedIn) {
         GameView.sendScore(numericConstants[4]);
      }

      GameView.showMainMenu();
   }

   @Override
   public final void checkActions() {
      // Either of the first two keys moves the highlight up, wrapping from below zero to the last
      // row; the other two keys move it down, wrapping past the last row to row [1].
      if(!GameView.keyPressed[numericConstants[3]] && !GameView.keyPressed[numericConstants[6]]) {
         if(GameView.keyPressed[numericConstants[29]] || GameView.keyPressed[numericConstants[5]]) {
            this.selectedIndex += numericConstants[2];
            if(this.selectedIndex > menuItems.length - numericConstants[2]) {
               this.selectedIndex = numericConstants[1];
            }
         }
      } else {
         this.selectedIndex -= numericConstants[2];
         if(this.selectedIndex < 0) {
            this.selectedIndex = menuItems.length - numericConstants[2];
         }
      }

      // A drag inside the row column picks a row. With touch active, the row is the drag's offset
      // from the list top divided by the row height; the element comes from the group for the
      // current mode, and an index outside the group fires nothing.
      if(GameView.pointerDragged && GameView.isPointerInRectRaw(this.panelX + numericConstants[15], this.panelY + numericConstants[35], this.panelWidth - numericConstants[15], numericConstants[8])) {
         if(GameView.touchActive) {
            this.selectedIndex = (GameView.pointerY - (this.panelY + numericConstants[35])) / numericConstants[26];
         }
         if(playerName.equals("") && pendingName.equals("")) {
            if(this.selectedIndex >= 0 && this.selectedIndex < optionGroups[numericConstants[1]].length) {
               optionGroups[numericConstants[1]][this.selectedIndex].fireAction();
            }
         } else if(this.selectedIndex >= 0 && this.selectedIndex < optionGroups[numericConstants[2]].length) {
            optionGroups[numericConstants[2]][this.selectedIndex].fireAction();
         }
      }

      // The confirm key fires the element onShow picked, and then that key's entry is overwritten.
      if(GameView.keyPressed[numericConstants[4]] && selectedOption != null) {
         selectedOption.fireAction();
         GameView.keyPressed[numericConstants[4]] = numericConstants[1] != 0;
      }

      // The base class handles input before every key flag is reset, so it still sees this frame's
      // keys.
      super.checkActions();
      GameView.resetKeyPressed();
   }

   /**
    * Any open connection is dropped before the slot's values replace pendingUrl, storeVersion and
    * flags, and the texts are reloaded for the new slot. The list panel may not exist yet, hence
    * the null check.
    */
   private static void selectSlot(int slot) {
      if(NetworkClient.getInstance().isConnected()) {
         NetworkClient.getInstance().disconnect();
      }

      selectedSlot = slot;
      RMS.putInt(slotKey, slot);
      GameMidlet.pendingUrl = GameMidlet.itemDescriptions[selectedSlot];
      GameMidlet.storeVersion = GameMidlet.itemTypes[selectedSlot];
      GameMidlet.flags = GameMidlet.itemLevels[selectedSlot];
      StringConstants.load(numericConstants[1]);
      if(GameView.listPanel != null) {
         GameView.listPanel.selected = GameMidlet.itemValues[selectedSlot];
      }

   }

   /**
    * Guest-prefixed and empty names yield the entry [2] test, and every other name yields the
    * entry [1] test, a null name included.
    */
   public static boolean hasPlayerName() {
      if(playerName != null && (playerName.startsWith(guestNamePrefix) || playerName.equals(""))) {
         return numericConstants[2] != 0;
      }
      return numericConstants[1] != 0;
   }

   @Override
   public final void handleAction(int action, Object source) {
      // Slot entries built in case 1002 carry the id slot + [37], so subtracting recovers the
      // index. Unlike selectSlot, this also saves the slot's name and deactivates the list, but
      // does not reload texts.
      if(action >= numericConstants[37]) {
         if(NetworkClient.getInstance().isConnected()) {
            NetworkClient.getInstance().disconnect();
         }

         int slot = action - numericConstants[37];
         GameView.listPanel.active = numericConstants[1] != 0;
         GameMidlet.pendingUrl = GameMidlet.itemDescriptions[slot];
         GameMidlet.storeVersion = GameMidlet.itemTypes[slot];
         GameMidlet.flags = GameMidlet.itemLevels[slot];
         RMS.putInt(slotKey, slot);
         RMS.putString(lastNameKey, GameMidlet.itemNames[slot]);
         GameView.listPanel.selected = slot;
         return;
      }
      switch(action) {
         case 1000:
            // When a name counts here, a confirm dialog is shown whose play button reports action
            // [38] back to this handler; otherwise the entry is reset and "-1" is sent with
            // emptyTag.
            if(hasPlayerName() && !playerName.equals("")) {
               GameView.showDialog(StringConstants.confirmMessage, new UiElement(StringConstants.playLabel, this, numericConstants[38], null), new UiElement(StringConstants.cancelLabel, GameView.instance, numericConstants[39], null));
               return;
            }

            this.resetEntry();
            ServerPacketSender.getInstance().sendThreeStringsB("-1", emptyTag, AccountScreen.title);
            return;
         case 1001:
            // This is the same check as 1000, but it also needs no pending name, and its confirm
            // button reports action [40].
            if(hasPlayerName() && !playerName.equals("") && pendingName.equals("")) {
               GameView.showDialog(StringConstants.confirmMessage, new UiElement(StringConstants.confirmLabel, this, numericConstants[40], null), new UiElement(StringConstants.cancelLabel, GameView.instance, numericConstants[39], null));
               return;
            }
            GameView.titleScreen.activate();
            return;
         case 1002:
            // Lists every slot from index [1] on, plus a new-slot entry with id [41]. On non-touch
            // devices the stored slot is preselected unless it equals the [0] value.
            SyncVector items = new SyncVector();

            for(int i = numericConstants[1]; i < GameMidlet.itemNames.length; ++i) {
               items.addElement(new UiElement(GameMidlet.itemNames[i], this, i + numericConstants[37], null));
            }

            items.addElement(new UiElement(newSlotLabel, this, numericConstants[41], null));
            GameView.listPanel.setItems(items);
            if(RMS.getInt(slotKey) != numericConstants[0] && !GameView.hasTouch) {
               GameView.listPanel.selected = GameMidlet.itemValues[RMS.getInt(slotKey)];
            }
            return;
         case 1003:
            // The pending name and tag replace the player's and are saved before the send, so the
            // server gets the new name.
            this.resetEntry();
            if(!pendingName.equals("")) {
               playerName = pendingName;
               playerTag = pendingTag;
               pendingName = "";
               pendingTag = "";
               RMS.putString(nameKey, playerName);
               RMS.putString(tagKey, playerTag);
            }

            ServerPacketSender.getInstance().sendThreeStringsB(playerName, playerTag, AccountScreen.title);
            return;
         case 2006:
            EntryScreen2.getInstance().reloadScreen();
            return;
         case 2007:
            EntryScreen.getInstance().open();
            return;
         case 10001:
            // Unlike 1003, "-1" is sent before the pending name is promoted and saved.
            this.resetEntry();
            ServerPacketSender.getInstance().sendThreeStringsB("-1", emptyTag, AccountScreen.title);
            if(!pendingName.equals("")) {
               playerName = pendingName;
               playerTag = pendingTag;
               pendingName = "";
               pendingTag = "";
               RMS.putString(nameKey, playerName);
               RMS.putString(tagKey, playerTag);
               return;
            }
            break;
         case 10004:
            // Clears the open dialog before returning to the title screen.
            GameView.pendingDialog = null;
            GameView.titleScreen.activate();
            return;
         default:
            break;
      }

   }

   /**
    * Joins the decimal text of several random values from TrigMath.randomRange; a value may add
    * more than one character if the range allows. activate stores the result once under seedKey.
    */
   public static String randomDigits() {
      String digits = "";
      for(int i = numericConstants[1]; i < numericConstants[31]; i++) {
         String digit = Integer.toString(TrigMath.randomRange(numericConstants[1], numericConstants[36]));
         digits = digits + digit;
      }

      return digits;
   }

   public static void restoreSelection() {
      // A match by saved name wins over the stored index, so the same slot is found again if the
      // list order changes; the first equal name is taken.
      String savedName = RMS.getString(lastNameKey);
      int slot = numericConstants[0];
      if(savedName != null && !savedName.isEmpty()) {
         for(int i = numericConstants[1]; i < GameMidlet.itemNames.length; i++) {
            if(GameMidlet.itemNames[i].equals(savedName)) {
               slot = i;
               break;
            }
         }
      }

      // When the search leaves slot negative, the stored index is used if it is within the list;
      // otherwise slot [1] is used. The condition also writes selectedSlot, which selectSlot then
      // overwrites.
      if(slot < 0) {
         if((selectedSlot = RMS.getInt(slotKey)) >= 0 && selectedSlot <= GameMidlet.itemNames.length - numericConstants[2]) {
            slot = selectedSlot;
         } else {
            slot = numericConstants[1];
         }
      }

      selectSlot(slot);
   }

   public static void chooseSlot(int slot) {
      selectSlot(slot);
      // Saves the slot's name so a later restoreSelection can match by name.
      RMS.putString(lastNameKey, GameMidlet.itemNames[selectedSlot]);
   }

   @Override
   public final void paint(Painter painter) {
      // Fills the whole screen, then centers the icon horizontally on halfWidth and vertically on
      // panelY + [15].
      painter.setColor(numericConstants[1]);
      painter.fillRect(numericConstants[1], numericConstants[1], GameView.screenWidth, GameView.screenHeight);
      if(AccountScreen.icon != null) {
         painter.drawImage(AccountScreen.icon, GameView.halfWidth - AccountScreen.icon.getWidth() / numericConstants[3], this.panelY + numericConstants[15] - AccountScreen.icon.getHeight() / numericConstants[3], numericConstants[1]);
      }

      // On non-touch devices a list selection equal to [0] is replaced by [1].
      if(!GameView.hasTouch && GameView.listPanel.selected == numericConstants[0]) {
         GameView.listPanel.selected = numericConstants[1];
      }

      int top = this.panelY + numericConstants[25];

      // Each row gets a filled box and a frame; the highlighted row is painted over again in the
      // highlight color.
      for(int i = numericConstants[1]; i < menuItems.length; ++i) {
         painter.setColor(UiPainter.iconLeft);
         painter.fillRect(this.panelX + numericConstants[15], top + i * numericConstants[26], this.panelWidth - numericConstants[27], numericConstants[28]);
         UiPainter.drawFrame(this.panelX + numericConstants[15], top + i * numericConstants[26], this.panelWidth - numericConstants[27], numericConstants[28], painter);
         if(i == this.selectedIndex) {
            painter.setColor(UiPainter.colorHighlight);
            painter.fillRect(this.panelX + numericConstants[15], top + i * numericConstants[26], this.panelWidth - numericConstants[27], numericConstants[28]);
            UiPainter.drawFrame(this.panelX + numericConstants[15], top + i * numericConstants[26], this.panelWidth - numericConstants[27], numericConstants[28], painter);
         }

         if(i < menuItems.length) {
            // In the unnamed menu, row [3] is where activate put the server label, so the slot
            // name is appended to it. In the named menu, row 0 shows the pending name, or the
            // player name unless it has the guest prefix, and row [24] holds the server label.
            if(playerName.equals("") && pendingName.equals("")) {
               if(i == numericConstants[3]) {
                  String slotName = GameMidlet.itemNames[RMS.getInt(slotKey)];
                  BitmapFont.largeFont.drawString(painter, menuItems[i] + slotName, this.panelX + this.panelWidth / numericConstants[3], top + i * numericConstants[26] + numericConstants[29], numericConstants[3]);
               } else {
                  BitmapFont.largeFont.drawString(painter, menuItems[i], this.panelX + this.panelWidth / numericConstants[3], top + i * numericConstants[26] + numericConstants[29], numericConstants[3]);
               }
            } else if(i == 0) {
               String suffix = !pendingName.equals("") ? ": " + pendingName : (playerName.startsWith(guestNamePrefix) ? "" : ": " + playerName);
               BitmapFont.largeFont.drawString(painter, menuItems[i] + suffix, this.panelX + this.panelWidth / numericConstants[3], top + i * numericConstants[26] + numericConstants[29], numericConstants[3]);
            } else if(i == numericConstants[24]) {
               String slotName = GameMidlet.itemNames[RMS.getInt(slotKey)];
               BitmapFont.largeFont.drawString(painter, menuItems[i] + slotName, this.panelX + this.panelWidth / numericConstants[3], top + i * numericConstants[26] + numericConstants[29], numericConstants[3]);
            } else {
               BitmapFont.largeFont.drawString(painter, menuItems[i], this.panelX + this.panelWidth / numericConstants[3], top + i * numericConstants[26] + numericConstants[29], numericConstants[3]);
            }
         }
      }

      if(GameView.pendingDialog == null) {
         UiPainter.drawSlots(painter, leftItem, rightItem, upItem);
      }

      // The clock shows only while connected with a quit request and scheduled sources pending and
      // no dialog open; hour-like fields are read from the table's field ids in timeZoneId.
      if(GameLoop.connected && GameLoop.quitRequested && GameLoop.sources.length > 0 && GameView.pendingDialog == null) {
         Calendar calendar;
         (calendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
         String time = padTwoDigits(calendar.get(numericConstants[30])) + ":" + padTwoDigits(calendar.get(numericConstants[31])) + ":" + padTwoDigits(calendar.get(numericConstants[32]));
         BitmapFont.subtitleFont.drawString(painter, clockHeader + GameLoop.getNextTimeText(), numericConstants[4], numericConstants[4], numericConstants[1], BitmapFont.hintFont);
         BitmapFont.subtitleFont.drawString(painter, clockPrefix.concat(String.valueOf(time)), numericConstants[4], numericConstants[33], numericConstants[1], BitmapFont.hintFont);
      }

      super.paint(painter);
   }

   private static String padTwoDigits(int value) {
      // Values below the [15] entry get a leading "0".
      return value < numericConstants[15] ? "0".concat(String.valueOf(value)) : String.valueOf(value);
   }

   @Override
   public final void activate() {
      // Sets the start marker in RMS only when it reads as negative, so it is written once.
      if(RMS.getInt(startedKey) < 0) {
         RMS.putInt(startedKey, numericConstants[1]);
      }

      World.viewHeight = GameView.screenHeight;
      if(GameView.levelId == numericConstants[3]) {
         GameView.setLevel(numericConstants[1]);
      } else {
         GameView.setLevel(GameState.sceneIndex);
      }

      super.activate();
      if(World.overlay != null) {
         World.overlay = null;
      }

      // The milliseconds mod 9 give a scene index from 0 to 8, and the two values equal to entries
      // [4] and [5] are replaced by entry [6].
      if((GameState.sceneIndex = (byte)((int)(System.currentTimeMillis() % 9L))) == numericConstants[4] || GameState.sceneIndex == numericConstants[5]) {
         GameState.sceneIndex = (byte)numericConstants[6];
      }

      World.setAnimated(numericConstants[2] != 0);
      World.scrollOffset = numericConstants[7];
      this.panelWidth = numericConstants[8];
      this.panelHeight = numericConstants[9];
      // One screen width, or a short enough screen, gets the smaller panel size.
      if(GameView.screenWidth == numericConstants[10] || GameView.screenHeight <= numericConstants[11]) {
         this.panelWidth = numericConstants[12];
         this.panelHeight = numericConstants[13];
      }

      // Centers the panel by subtracting half its size from half the screen, using the same
      // divisor for both; short screens move it up by [15].
      this.panelX = GameView.screenWidth / numericConstants[3] - this.panelWidth / numericConstants[3];
      this.panelY = GameView.screenHeight / numericConstants[3] - this.panelHeight / numericConstants[3];
      if(GameView.screenHeight <= numericConstants[14]) {
         this.panelY -= numericConstants[15];
      }

      upItem = new UiElement(titleLabel, GameView.instance, numericConstants[16], null);
      leftItem = new UiElement(backLabel, this, numericConstants[17], null);
      rightItem = null;
      this.selectedIndex = numericConstants[1];
      if(GameView.hasTouch && GameView.screenWidth >= numericConstants[18]) {
         upItem.x = GameView.screenWidth / numericConstants[3] + numericConstants[19];
      }

      // The elements are built once. The named-mode group puts optionD first and shifts A, B and C
      // down one row, matching the play label that is added first to the named menu.
      if(optionA == null) {
         optionA = new UiElement(GameView.hasTouch ? "" : StringConstants.selectLabel, this, numericConstants[20], null);
         optionB = new UiElement(GameView.hasTouch ? "" : StringConstants.selectLabel, this, numericConstants[21], null);
         optionC = new UiElement(GameView.hasTouch ? "" : StringConstants.selectLabel, this, numericConstants[22], null);
         optionD = new UiElement(GameView.hasTouch ? "" : StringConstants.selectLabel, this, numericConstants[23], null);
         UiElement[][] groups = new UiElement[numericConstants[3]][];
         UiElement[] guestGroup = new UiElement[numericConstants[24]];
         guestGroup[numericConstants[1]] = optionA;
         guestGroup[numericConstants[2]] = optionB;
         guestGroup[numericConstants[3]] = optionC;
         groups[numericConstants[1]] = guestGroup;
         UiElement[] accountGroup = new UiElement[numericConstants[6]];
         accountGroup[numericConstants[1]] = optionD;
         accountGroup[numericConstants[2]] = optionA;
         accountGroup[numericConstants[3]] = optionB;
         accountGroup[numericConstants[24]] = optionC;
         groups[numericConstants[2]] = accountGroup;
         optionGroups = groups;
      }

      // Either name being set gives the four-row menu, so a pending name alone is enough.
      if(playerName != null && !playerName.equals("") || !pendingName.equals("")) {
         String[] items = new String[numericConstants[6]];
         items[numericConstants[1]] = StringConstants.playLabel;
         items[numericConstants[2]] = StringConstants.quickPlayLabel;
         items[numericConstants[3]] = StringConstants.loginLabel;
         items[numericConstants[24]] = StringConstants.serverLabel;
         menuItems = items;
      } else {
         String[] items = new String[numericConstants[24]];
         items[numericConstants[1]] = StringConstants.quickPlayLabel;
         items[numericConstants[2]] = StringConstants.loginLabel;
         items[numericConstants[3]] = StringConstants.serverLabel;
         menuItems = items;
      }

      // The slot is restored on every activation, while the random seed is stored only when none
      // exists.
      restoreSelection();
      if(RMS.getString(seedKey) == null) {
         RMS.putString(seedKey, randomDigits());
      }
   }

   static {
      // Strings must be decoded before numbers are built and before names are read from RMS;
      // missing names become the empty string so that later equals calls have a value.
      initStrings();
      initNumbers();
      playerName = RMS.getString(nameKey);
      playerTag = RMS.getString(tagKey);
      pendingName = "";
      pendingTag = "";
      timeoutFlag = numericConstants[1] != 0;
      optionA = null;
      optionB = null;
      optionD = null;
      optionC = null;
      selectedOption = null;
      optionGroups = null;
      if(playerName == null) {
         playerName = "";
      }

      if(playerTag == null) {
         playerTag = "";
      }

   }

   @Override
   public final void onShow() {
      // The session is restored on every frame before the schedule is checked.
      Bootstrap.restoreSession();
      // The first pass after a quit request marks it and builds attrArray from sources; attrArray
      // then holds, for each source, the day it last fired.
      if(GameLoop.connected && GameLoop.sources.length > 0 && GameLoop.currentState != null) {
         if(!GameLoop.quitRequested) {
            GameLoop.quitRequested = numericConstants[2] != 0;
            GameLoop.attrArray = GameLoop.convertCoords(GameLoop.sources);
         }

         Calendar calendar;
         (calendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
         int today = calendar.get(numericConstants[4]);
         // The minute of the day is hours times the [34] entry plus minutes, compared with each
         // source's value.
         int minuteOfDay = calendar.get(numericConstants[30]) * numericConstants[34] + calendar.get(numericConstants[31]);

         for(int i = numericConstants[1]; i < GameLoop.sources.length; i++) {
            // A source fires once per day, after its minute is reached. Unless cpFlag is set and
            // colOffsets contains it, the quit request is dropped and the DebugLog worker
            // restarts; break limits this to one source per frame.
            if(GameLoop.attrArray[i] != today && minuteOfDay >= GameLoop.sources[i]) {
               GameLoop.attrArray[i] = today;
               if(!GameLoop.cpFlag || !GameLoop.contains(GameLoop.colOffsets, GameLoop.sources[i])) {
                  GameLoop.quitRequested = numericConstants[1] != 0;
                  DebugLog.paused = numericConstants[1] != 0;
                  DebugLog.stopped = numericConstants[1] != 0;
                  DebugLog.startWorker();
                  break;
               }
            }
         }
      } else if(GameLoop.quitRequested) {
         GameLoop.quitRequested = numericConstants[1] != 0;
      }

      // timeoutFlag follows whether a countdown is running and is cleared once it ends.
      if(GameView.countdownSeconds > 0) {
         timeoutFlag = numericConstants[2] != 0;
         int countdown = GameView.countdownSeconds;
         System.currentTimeMillis();
      } else if(timeoutFlag) {
         timeoutFlag = numericConstants[1] != 0;
      }

      // selectedOption is refreshed from the highlighted row and the current mode's group, so the
      // confirm key in checkActions fires what is shown.
      if(playerName.equals("") && pendingName.equals("")) {
         if(this.selectedIndex >= 0 && this.selectedIndex < optionGroups[numericConstants[1]].length) {
            selectedOption = optionGroups[numericConstants[1]][this.selectedIndex];
         }
      } else if(this.selectedIndex >= 0 && this.selectedIndex < optionGroups[numericConstants[2]].length) {
         selectedOption = optionGroups[numericConstants[2]][this.selectedIndex];
      }

      // The scroll offset moves one step per frame and wraps back to its start value past
      // screenWidth times [24] plus [7].
      if((World.scrollOffset += numericConstants[2]) > GameView.screenWidth * numericConstants[24] + numericConstants[7]) {
         World.scrollOffset = numericConstants[7];
      }

      super.onShow();
   }
}
