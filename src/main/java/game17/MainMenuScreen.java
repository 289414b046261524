/*
 * Runs the game's main menu. It builds three or four labelled rows, depending on whether a player
 * name is stored or pending, and paints them with the chosen slot name and an optional schedule
 * clock. Keys or the pointer move the selection, and the menu items send command ids back into
 * onResult, which logs in, opens the login form or fills the slot list screen. The static block
 * must first decode the strings, then unpack the int table from one of them, and only then load
 * names from RMS, because nearly every method reads intConstants. Slot choice is kept in RMS as an
 * index and, through chooseSlot or the slot list, as a name; restoreSelection tries the name
 * first.
 */
package game17;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Implements Callback so that each MenuItem built with this screen as its handler sends its
 * command id to onResult.
 */
public final class MainMenuScreen extends GameScreen3 implements Callback
{
  /**
   * Filled once by initConstants from constantsData. The instance field selectedRow reads it, so
   * the static block has to run before any instance exists.
   */
  private static int[] intConstants;
  private static String guestPrefix;
  private static String timeZoneId;
  private static String timePrefix;
  private static String clockPrefix;
  private static String cancelTarget;
  private static String playerNameKey;
  private static String extraNameKey;
  /**
   * Decoded text whose chars are packed four at a time into intConstants.
   */
  private static String constantsData;
  private static int guard;

  /**
   * RMS key for the chosen slot's name, which restoreSelection matches before it falls back to the
   * stored index.
   */
  private static String lastSelectionKey;
  /**
   * RMS key for the chosen slot's index. paint uses the stored value directly as an index into
   * GameMidlet.slotNames.
   */
  private static String selectedIndexKey;
  private static String firstRunKey;
  private static String headerLabel;
  private static String titleKey;
  private static String tokenKey;
  private static String backLabel;
  /**
   * Starts at table entry 0; show resets it to entry 1 each time the screen opens.
   */
  private int selectedRow = intConstants[0];
  /**
   * Slot index last applied by selectSlot; restoreSelection also reads it from RMS.
   */
  private static int selectedIndex7;
  /**
   * Loaded from RMS in the static block and replaced by "" when absent, so string calls on it do
   * not meet null after class setup.
   */
  public static String playerName;
  public static String extraName;
  /**
   * Name and extra value held until command 1003 or 10001 copies them into playerName and
   * extraName and saves them to RMS.
   */
  public static String pendingName;
  public static String pendingExtra;
  private int menuWidth;
  private int itemHeight;
  /**
   * Follows whether Clock.countdownValue is positive and is updated every frame.
   */
  private static boolean countdownActive;
  private int menuX;
  private int menuY;
  /**
   * Rebuilt in show: four entries led by the play text when a name exists, otherwise three.
   */
  private static String[] labels;
  private static MenuItem firstItem;
  private static MenuItem secondItem;
  private static MenuItem thirdItem;
  private static MenuItem fourthItem;
  /**
   * Item that the action key fires. update picks it from the active group using selectedRow.
   */
  private static MenuItem selectedItem;
  /**
   * Built once in show. One group holds three items; the other starts with fourthItem, so its
   * positions line up with the four-row label list shown when a name exists.
   */
  private static MenuItem[][] itemGroups;

  /**
   * Per frame it runs the daily schedule check, tracks the countdown, picks selectedItem from the
   * group that matches the current name state, advances the scroll offset and then hands off to
   * the base class.
   */
  @Override
  public final void update()
  {
    if (guard != guard)
    {
      int copy = guard;
    }
    FrameTicker.tick();
    // The schedule runs only while the reset flag is set, timestamps exist and schedule data is
    // loaded.
    if ((StringTable.needsReset) && (StringTable.timestamps.length > 0) && (StringTable.scheduleData != null))
    {
      // On the first pass after being idle it marks the schedule running and builds firedDays from
      // the timestamps.
      if (!StringTable.running)
      {
        StringTable.running = (intConstants[2] != 0);
        StringTable.firedDays = StringTable.createDayTable(StringTable.timestamps);
      }
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
      int day = calendar.get(intConstants[4]);
      // Combines two calendar fields into one number, the first multiplied by table entry 34, so
      // it can be compared directly with the stored timestamps.
      int timeOfDay = calendar.get(intConstants[30]) * intConstants[34] + calendar.get(intConstants[31]);
      for (int index = intConstants[1]; index < StringTable.timestamps.length; index++)
      {
        // Each scheduled time fires at most once per day
        if ((StringTable.firedDays[index] != day) && (timeOfDay >= StringTable.timestamps[index]))
        {
          // The day is recorded before the continue check, so this entry cannot fire again today
          // even when continuing is allowed.
          StringTable.firedDays[index] = day;
          // When continuing is off or canContinue rejects this timestamp, the schedule stops, the
          // action flags are reset and the action is triggered. The break limits this to one
          // trigger per update.
          if ((!StringTable.allowContinue) || (!StringTable.canContinue(StringTable.continueState, StringTable.timestamps[index])))
          {
            StringTable.running = (intConstants[1] != 0);
            ScheduleAction.active = (intConstants[1] != 0);
            ScheduleAction.pending = (intConstants[1] != 0);
            ScheduleAction.trigger();
            break;
          }
        }
      }
    }
    else if (StringTable.running)
    {
      // Clearing running here makes the next active period rebuild firedDays.
      StringTable.running = (intConstants[1] != 0);
    }
    if (Clock.countdownValue > 0)
    {
      countdownActive = (intConstants[2] != 0);
      int countdown = Clock.countdownValue;
      System.currentTimeMillis();
    }
    else if (countdownActive)
    {
      countdownActive = (intConstants[1] != 0);
    }
    // The group depends on whether a name is stored or pending. The bounds check stops selectedRow
    // from indexing past the shorter three-item group.
    if ((playerName.equals("")) && (pendingName.equals("")))
    {
      if ((this.selectedRow >= 0) && (this.selectedRow < itemGroups[intConstants[1]].length))
        selectedItem = itemGroups[intConstants[1]][this.selectedRow];
    }
    else if ((this.selectedRow >= 0) && (this.selectedRow < itemGroups[intConstants[2]].length))
      selectedItem = itemGroups[intConstants[2]][this.selectedRow];
    // The offset grows by table entry 2 each frame and wraps to entry 7 once it passes screenWidth
    // times entry 24 plus entry 7.
    if ((Session.scrollOffset += intConstants[2]) > Clock.screenWidth * intConstants[24] + intConstants[7])
      Session.scrollOffset = intConstants[7];
    super.update();
  }

  /**
   * Applies a slot without saving its name. Any open connection is dropped first so it does not
   * stay tied to the earlier host. The index goes to RMS, and the host, port and params are copied
   * from the slot arrays.
   */
  private static void selectSlot(int slot)
  {
    if (guard != guard)
    {
      int copy = guard;
    }
    if (Connection.getInstance().isConnected())
      Connection.getInstance().disconnect();
    selectedIndex7 = slot;
    RMS.putInt(selectedIndexKey, slot);
    GameMidlet.currentHost = GameMidlet.slotHosts[selectedIndex7];
    GameMidlet.currentPort = GameMidlet.slotPorts[selectedIndex7];
    GameMidlet.currentParams = GameMidlet.slotParams[selectedIndex7];
    StringTable2.setMode(intConstants[1]);
    // Keeps the list screen's highlight on this slot by mapping it through slotListIndex.
    if (Clock.listScreen != null)
      Clock.listScreen.selectedIndex = GameMidlet.slotListIndex[selectedIndex7];
  }

  /**
   * An empty name, or one starting with guestPrefix, counts as a guest. A null name takes the
   * non-guest result.
   */
  public static boolean isGuestSession()
  {
    if (guard != guard)
    {
      int copy = guard;
    }
    if ((playerName != null) && ((playerName.startsWith(guestPrefix)) || (playerName.equals(""))))
      return intConstants[2] != 0;
    return (intConstants[1] != 0);
  }

  /**
   * Runs before each login. If the connection is not ready, the Clock state is set from table
   * entry 4; then the state is applied.
   */
  private void flushState()
  {
    if (guard != guard)
    {
      int copy = guard;
    }
    if (!Connection.getInstance().ready)
      Clock.setState(intConstants[4]);
    Clock.applyState();
  }

  // Decodes an encoded string; returns "" when the trailing 16-bit checksum does not match
  private static String decodeString(byte[] data)
  {
    if (guard != guard)
    {
      int copy = guard;
    }
    // The final two bytes hold the checksum and everything before them is payload.
    int length = data.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = { };
    int pos = 0;
    while (pos < length)
    {
      // Each payload byte is XORed with a position byte and a key byte, then has a second key byte
      // subtracted, all within 8 bits. For pos 2: posByte is 26, mixIndex is (14 + 3) & 15 = 1 and
      // offsetIndex is 2.
      int dataByte = data[pos] & 0xFF;
      int posByte = pos * 13 & 0xFF;
      int mixIndex = pos * 7 + 3 & 0xF;
      int mixByte = key[mixIndex] & 0xFF;
      int offsetIndex = pos & 0xF;
      int offsetByte = key[offsetIndex] & 0xFF;
      decoded[pos] = ((byte)((dataByte ^ posByte ^ mixByte) - offsetByte & 0xFF));
      pos++;
    }
    // Rolling checksum over the decoded bytes: multiply by 31, add the byte, keep 16 bits. Bytes 1
    // and 2 give 1, then 31 + 2 = 33.
    int checksum = 0;
    pos = 0;
    while (pos < length)
    {
      int sum = checksum * 31 + (decoded[pos] & 0xFF);
      checksum = sum & 0xFFFF;
      pos++;
    }
    // The stored checksum is big-endian: trailing bytes 0x01, 0x02 give 258.
    int expected = (data[length] & 0xFF) << 8 | data[(length + 1)] & 0xFF;
    if (checksum != expected)
      return "";
    // Decoding as UTF-8 can fail, and a failure returns "" just as a checksum mismatch does.
    try
    {
      String text = new String(decoded, 0, length, "UTF-8");
      return text;
    }
    catch (Exception e)
    {
    }
    return "";
  }

  /**
   * Must run before initConstants, which reads constantsData. A field whose data fails the
   * checksum is left as "".
   */
  private static void initStrings()
  {
    if (guard != guard)
    {
      int copy = guard;
    }
    lastSelectionKey = decodeString(new byte[]{ });
    selectedIndexKey = decodeString(new byte[]{ });
    firstRunKey = decodeString(new byte[]{ });
    headerLabel = decodeString(new byte[]{ });
    titleKey = decodeString(new byte[]{ });
    tokenKey = decodeString(new byte[]{ });
    guestPrefix = decodeString(new byte[]{ });
    timeZoneId = decodeString(new byte[]{ });
    timePrefix = decodeString(new byte[]{ });
    clockPrefix = decodeString(new byte[]{ });
    cancelTarget = decodeString(new byte[]{ -22, 38, 100, -46, 120, 0, 51 });
    backLabel = decodeString(new byte[]{ });
    playerNameKey = decodeString(new byte[]{ });
    extraNameKey = decodeString(new byte[]{ });
    constantsData = decodeString(new byte[]{ 116, -103, -44, 89, 10, -31, -15, -18, -54, -29, 64, 45, -59, 102, -32, -108, 105, 8, 107, 76, 127, 112, -26, 32, -102, -45, -112, -9, 53, -74, -48, -63, 25, 120, 59, -62, -81, -128, 22, 77, 0, -125, -32, -115, 39, 85, 0, 53, -55, -26, -117, 46, -33, -48, 1, 79, 122, 115, 48, -33, 85, -42, 112, -93, 89, -104, -37, -34, 74, 94, 118, -17, 10, 41, 0, 109, 103, -31, 34, 85, -87, -63, -28, 96, 63, 48, -89, 95, -38, 19, 80, -123, -11, 118, -99, 66, -15, 56, 123, -67, 42, -17, -42, 79, -25, -128, 78, -51, 37, 65, -115, 26, 9, 104, 75, 109, -97, -112, 6, 45, -70, -77, -16, -16, 21, -106, 48, 81, 57, 88, 27, 122, -49, -96, 54, -41, 74, 99, -64, -40, 69, -26, 96, 25, -23, -120, -21, -37, -1, -16, 102, -84, 26, 83, 16, 57, -75, 54, 80, 40, -103, -8, -69, -25, 47, 0, 68, 111, 42, 3, 11, 114, -27, 6, -94, 115, -101, 40, -117, -47, 75, 80, -58, 70, 55, -124, 111, 60 });
  }

  /**
   * Formats a clock field: values below table entry 15 get a leading "0".
   */
  private static String padTwoDigits(int value)
  {
    if (guard != guard)
    {
      int copy = guard;
    }
    if (value < intConstants[15])
      return "0" + String.valueOf(value);
    return String.valueOf(value);
  }

  /**
   * Paints a filled background, the logo centred above the menu, one button per label with the
   * selected row painted again in the accent colour, the status icons and, while the schedule
   * runs, a time overlay. The base class paints last, on top.
   */
  @Override
  public final void paint(ScaledGraphics g)
  {
    if (guard != guard)
    {
      int copy = guard;
    }
    g.setColor(intConstants[1]);
    g.fillRect(intConstants[1], intConstants[1], Clock.screenWidth, Clock.screenHeight);
    if (LoginScreen.logoImage != null)
      g.drawImage(LoginScreen.logoImage, Clock.centerX - LoginScreen.logoImage.getWidth() / intConstants[3], this.menuY + intConstants[15] - LoginScreen.logoImage.getHeight() / intConstants[3], intConstants[1]);
    // When not in touch mode, a list selection equal to table entry 0 is replaced with entry 1.
    if ((!Clock.touchMode) && (Clock.listScreen.selectedIndex == intConstants[0]))
      Clock.listScreen.selectedIndex = intConstants[1];
    // Rows start at table entry 25 below menuY and sit table entry 26 apart; checkKeys divides by
    // the same pitch to turn pointerY into a row.
    int top = this.menuY + intConstants[25];
    int row = intConstants[1];
    String slotName;
    while (row < labels.length)
    {
      g.setColor(ScreenPainter.lightColor);
      g.fillRect(this.menuX + intConstants[15], top + row * intConstants[26], this.menuWidth - intConstants[27], intConstants[28]);
      ScreenPainter.drawButtonFrame(this.menuX + intConstants[15], top + row * intConstants[26], this.menuWidth - intConstants[27], intConstants[28], g);
      if (row == this.selectedRow)
      {
        g.setColor(ScreenPainter.accentColor);
        g.fillRect(this.menuX + intConstants[15], top + row * intConstants[26], this.menuWidth - intConstants[27], intConstants[28]);
        ScreenPainter.drawButtonFrame(this.menuX + intConstants[15], top + row * intConstants[26], this.menuWidth - intConstants[27], intConstants[28], g);
      }
      if (row < labels.length)
        if ((playerName.equals("")) && (pendingName.equals("")))
        {
          if (row == intConstants[3])
          {
            // The slot name is read from RMS on every frame, so a change of slot shows without
            // rebuilding labels.
            slotName = GameMidlet.slotNames[RMS.getInt(selectedIndexKey)];
            BitmapFont.fontSmall.drawText(g, labels[row] + slotName, this.menuX + this.menuWidth / intConstants[3], top + row * intConstants[26] + intConstants[29], intConstants[3]);
          }
          else
          {
            BitmapFont.fontSmall.drawText(g, labels[row], this.menuX + this.menuWidth / intConstants[3], top + row * intConstants[26] + intConstants[29], intConstants[3]);
          }
        }
        else if (row == 0)
        {
          // A pending name takes priority. Otherwise playerName is appended unless it is a guest
          // name: label "Play", no pending name and player "abc" give "Play: abc".
          String label = labels[row] + (!pendingName.equals("") ? ": " + pendingName : playerName.startsWith(guestPrefix) ? "" : new StringBuilder().append(": ").append(playerName).toString());
          BitmapFont.fontSmall.drawText(g, label, this.menuX + this.menuWidth / intConstants[3], top + row * intConstants[26] + intConstants[29], intConstants[3]);
        }
        else if (row == intConstants[24])
        {
          slotName = GameMidlet.slotNames[RMS.getInt(selectedIndexKey)];
          BitmapFont.fontSmall.drawText(g, labels[row] + slotName, this.menuX + this.menuWidth / intConstants[3], top + row * intConstants[26] + intConstants[29], intConstants[3]);
        }
        else
        {
          BitmapFont.fontSmall.drawText(g, labels[row], this.menuX + this.menuWidth / intConstants[3], top + row * intConstants[26] + intConstants[29], intConstants[3]);
        }
      row++;
    }
    if (Clock.activeDialog == null)
      ScreenPainter.drawStatusIcons(g, this.centerTarget, this.leftTarget, this.rightTarget);
    // The clock overlay is drawn only while the schedule is running and no dialog is open.
    if ((StringTable.needsReset) && (StringTable.running) && (StringTable.timestamps.length > 0) && (Clock.activeDialog == null))
    {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
      // Three calendar fields, each padded by padTwoDigits, joined with colons.
      String time = padTwoDigits(calendar.get(intConstants[30])) + ":" + padTwoDigits(calendar.get(intConstants[31])) + ":" + padTwoDigits(calendar.get(intConstants[32]));
      BitmapFont.fontLabel.drawTextWithFont(g, new StringBuilder().append(timePrefix).append(StringTable.currentSlotLabel()).toString(), intConstants[4], intConstants[4], intConstants[1], BitmapFont.fontHint);
      BitmapFont.fontLabel.drawTextWithFont(g, clockPrefix + time, intConstants[4], intConstants[33], intConstants[1], BitmapFont.fontHint);
    }
    super.paint(g);
  }

  /**
   * Moves the selection with wrap-around, fires an item on pointer release or on the action key,
   * then lets the base class read the keys before clearing them.
   */
  @Override
  public final void checkKeys()
  {
    if (guard != guard)
    {
      int copy = guard;
    }
    // Either of two key flags moves the selection back and wraps to the last row; either of the
    // other two moves it forward and resets to table entry 1 past the last row.
    if ((Clock.keyPressed[intConstants[3]]) || (Clock.keyPressed[intConstants[6]]))
    {
      this.selectedRow -= intConstants[2];
      if (this.selectedRow < 0)
        this.selectedRow = (labels.length - intConstants[2]);
    }
    else if ((Clock.keyPressed[intConstants[29]]) || (Clock.keyPressed[intConstants[5]]))
    {
      this.selectedRow += intConstants[2];
      if (this.selectedRow > labels.length - intConstants[2])
        this.selectedRow = intConstants[1];
    }
    // A release inside the menu area fires the tapped item directly from its group rather than
    // going through selectedItem.
    if ((Clock.pointerReleased) && (Clock.isPointerIn(this.menuX + intConstants[15], this.menuY + intConstants[35], this.menuWidth - intConstants[15], intConstants[8])))
    {
      if (Clock.pointerActive)
        this.selectedRow = ((Clock.pointerY - (this.menuY + intConstants[35])) / intConstants[26]);
      if ((playerName.equals("")) && (pendingName.equals("")))
      {
        if ((this.selectedRow >= 0) && (this.selectedRow < itemGroups[intConstants[1]].length))
          itemGroups[intConstants[1]][this.selectedRow].fireCommand();
      }
      else if ((this.selectedRow >= 0) && (this.selectedRow < itemGroups[intConstants[2]].length))
        itemGroups[intConstants[2]][this.selectedRow].fireCommand();
    }
    if ((Clock.keyPressed[intConstants[4]]) && (selectedItem != null))
    {
      selectedItem.fireCommand();
      // Clearing the flag keeps the command from firing again before the keys are cleared.
      Clock.keyPressed[intConstants[4]] = (intConstants[1] != 0);
    }
    super.checkKeys();
    // Runs after super.checkKeys so the base class still sees this frame's keys.
    Clock.clearKeys();
  }

  /**
   * Unlike selectSlot, also saves the slot name, which lets restoreSelection find the slot by name
   * later.
   */
  public static void chooseSlot(int slot)
  {
    if (guard != guard)
    {
      int copy = guard;
    }
    selectSlot(slot);
    RMS.putString(lastSelectionKey, GameMidlet.slotNames[selectedIndex7]);
  }

  /**
   * Prepares the screen on each show: background, random next background, layout from screen size,
   * soft targets, the static items (built once), labels for the current name state, the restored
   * slot and a stored token.
   */
  @Override
  public final void show()
  {
    if (guard != guard)
    {
      int copy = guard;
    }
    if (RMS.getInt(firstRunKey) < 0)
      RMS.putInt(firstRunKey, intConstants[1]);
    Session.viewHeight = Clock.screenHeight;
    if (Clock.displayMode == intConstants[3])
      Clock.setBackground(intConstants[1]);
    else
      Clock.setBackground(Collision.backgroundId);
    super.show();
    if (Session.pendingData != null)
      Session.pendingData = null;
    // The background was already set from the previous id above, so this new value takes effect on
    // the next show. Two table values are replaced with entry 6.
    Collision.backgroundId = (byte)(int)(System.currentTimeMillis() % 9L);
    if ((Collision.backgroundId == intConstants[4]) || (Collision.backgroundId == intConstants[5]))
      Collision.backgroundId = (byte)intConstants[6];
    Session.setActive(intConstants[2] != 0);
    Session.scrollOffset = intConstants[7];
    this.menuWidth = intConstants[8];
    this.itemHeight = intConstants[9];
    // A particular screen width or a short screen switches to the smaller menu size.
    if ((Clock.screenWidth == intConstants[10]) || (Clock.screenHeight <= intConstants[11]))
    {
      this.menuWidth = intConstants[12];
      this.itemHeight = intConstants[13];
    }
    // Centres the menu: half the screen minus half the menu size.
    this.menuX = (Clock.screenWidth / intConstants[3] - this.menuWidth / intConstants[3]);
    this.menuY = (Clock.screenHeight / intConstants[3] - this.itemHeight / intConstants[3]);
    if (Clock.screenHeight <= intConstants[14])
      this.menuY -= intConstants[15];
    // The right target goes to the default handler and the centre target to this screen's
    // onResult.
    this.rightTarget = new MenuItem(headerLabel, Clock.defaultHandler, intConstants[16], null);
    this.centerTarget = new MenuItem(titleKey, this, intConstants[17], null);
    this.leftTarget = null;
    this.selectedRow = intConstants[1];
    if ((Clock.touchMode) && (Clock.screenWidth >= intConstants[18]))
      this.rightTarget.x = (Clock.screenWidth / intConstants[3] + intConstants[19]);
    // The items are static and made only once, so their text keeps the touch mode seen on the
    // first show.
    if (firstItem == null)
    {
      firstItem = new MenuItem(Clock.touchMode ? "" : StringTable2.selectText, this, intConstants[20], null);
      secondItem = new MenuItem(Clock.touchMode ? "" : StringTable2.selectText, this, intConstants[21], null);
      thirdItem = new MenuItem(Clock.touchMode ? "" : StringTable2.selectText, this, intConstants[22], null);
      fourthItem = new MenuItem(Clock.touchMode ? "" : StringTable2.selectText, this, intConstants[23], null);
      itemGroups = new MenuItem[intConstants[3]][];
      itemGroups[intConstants[1]] = new MenuItem[] { firstItem, secondItem, thirdItem };
      itemGroups[intConstants[2]] = new MenuItem[] { fourthItem, firstItem, secondItem, thirdItem };
    }
    // The && binds first: a non-null, non-empty playerName or any pending name selects the
    // four-row list.
    if ((playerName != null) && (!playerName.equals("")) || (!pendingName.equals("")))
      labels = new String[] { StringTable2.playText, StringTable2.loginText, StringTable2.slotText, StringTable2.moreText };
    else
      labels = new String[] { StringTable2.loginText, StringTable2.slotText, StringTable2.moreText };
    restoreSelection();
    // The token is generated only when none is stored, so it stays the same across runs.
    if (RMS.getString(tokenKey) == null)
      RMS.putString(tokenKey, generateToken());
  }

  /**
   * Handles item commands: slot picks from the list screen, login with a name or with "-1", the
   * login form, the slot list itself, and two other screens.
   */
  @Override
  public final void onResult(int id, Object data)
  {
    if (guard != guard)
    {
      int copy = guard;
    }
    // Ids from this offset on select an entry of the slot list
    if (id >= intConstants[37])
    {
      if (Connection.getInstance().isConnected())
        Connection.getInstance().disconnect();
      // The slot list gives item index i the command offset plus i, so subtracting the offset
      // returns the slot.
      int slot = id - intConstants[37];
      // This path saves both index and name, but it does not call setMode and it sets the list
      // selection to the slot itself rather than through slotListIndex.
      Clock.listScreen.showing = (intConstants[1] != 0);
      GameMidlet.currentHost = GameMidlet.slotHosts[slot];
      GameMidlet.currentPort = GameMidlet.slotPorts[slot];
      GameMidlet.currentParams = GameMidlet.slotParams[slot];
      RMS.putInt(selectedIndexKey, slot);
      RMS.putString(lastSelectionKey, GameMidlet.slotNames[slot]);
      Clock.listScreen.selectedIndex = slot;
      return;
    }
    switch (id)
    {
    case 1000:
      // A guest with a non-empty name first gets a warning dialog whose confirm item sends table
      // entry 38 back here.
      if ((isGuestSession()) && (!playerName.equals("")))
      {
        Clock.showDialog(StringTable2.guestWarning, new MenuItem(StringTable2.playText, this, intConstants[38], null), new MenuItem(StringTable2.cancelText, Clock.defaultHandler, intConstants[39], null));
      }
      else
      {
        flushState();
        PacketSender.getInstance().login("-1", cancelTarget, LoginScreen.homeUrl);
      }
      break;
    case 1001:
      // The warning is skipped when a pending name exists; otherwise a guest with a name confirms
      // through table entry 40.
      if ((isGuestSession()) && (!playerName.equals("")) && (pendingName.equals("")))
      {
        Clock.showDialog(StringTable2.guestWarning, new MenuItem(StringTable2.confirmText, this, intConstants[40], null), new MenuItem(StringTable2.cancelText, Clock.defaultHandler, intConstants[39], null));
      }
      else
      {
        Clock.loginForm.show();
        return;
      }
      break;
    case 1002:
      MainMenuScreen screen = this;
      // One item per slot, each carrying the offset command, followed by a back item.
      SyncVector items = new SyncVector();
      int index = intConstants[1];
      while (index < GameMidlet.slotNames.length)
      {
        int command = index + intConstants[37];
        String name = GameMidlet.slotNames[index];
        MenuItem item = new MenuItem(name, screen, command, null);
        items.addElement(item);
        index++;
      }
      items.addElement(new MenuItem(backLabel, screen, intConstants[41], null));
      Clock.listScreen.setItems(items);
      // In key mode the stored slot is highlighted unless the stored index equals table entry 0.
      if ((RMS.getInt(selectedIndexKey) != intConstants[0]) && (!Clock.touchMode))
        Clock.listScreen.selectedIndex = GameMidlet.slotListIndex[RMS.getInt(selectedIndexKey)];
      return;
    case 1003:
      // The pending name is committed and saved before login so that login uses it.
      flushState();
      if (!pendingName.equals(""))
      {
        playerName = pendingName;
        extraName = pendingExtra;
        pendingName = "";
        pendingExtra = "";
        RMS.putString(playerNameKey, playerName);
        RMS.putString(extraNameKey, extraName);
      }
      PacketSender.getInstance().login(playerName, extraName, LoginScreen.homeUrl);
      break;
    case 10001:
      // Logs in with "-1" first; any pending name is committed afterwards and does not reach this
      // login.
      flushState();
      PacketSender.getInstance().login("-1", cancelTarget, LoginScreen.homeUrl);
      if (!pendingName.equals(""))
      {
        playerName = pendingName;
        extraName = pendingExtra;
        pendingName = "";
        pendingExtra = "";
        RMS.putString(playerNameKey, playerName);
        RMS.putString(extraNameKey, extraName);
      }
      break;
    case 2006:
      EntryListScreen.getInstance().open();
      break;
    case 2007:
      RecordListMenu.getInstance().open();
      break;
    case 10004:
      // Closes the dialog before showing the login form.
      Clock.activeDialog = null;
      Clock.loginForm.show();
    }
  }

  // Unpacks the constant table: four chars form one big-endian int
  private static void initConstants()
  {
    if (guard != guard)
    {
      int copy = guard;
    }
    String data = constantsData;
    // Trailing chars that do not fill a group of four are ignored.
    int count = data.length() / 4;
    intConstants = new int[count];
    for (int index = 0; index < count; index++)
    {
      // Each char should fit in 8 bits, since a larger char would overlap the next field's bits.
      // Chars 0, 0, 1, 2 give 258.
      int byte0 = data.charAt(index * 4) << 24;
      int byte1 = data.charAt(index * 4 + 1) << 16;
      int byte2 = data.charAt(index * 4 + 2) << 8;
      int byte3 = data.charAt(index * 4 + 3);
      int value = byte0 | byte1 | byte2 | byte3;
      intConstants[index] = value;
    }
  }

  /**
   * Order matters: decoded strings, then the int table built from one of them, then the RMS names
   * that need the decoded keys.
   */
  static
  {
    initStrings();
    initConstants();
    playerName = RMS.getString(playerNameKey);
    extraName = RMS.getString(extraNameKey);
    pendingName = "";
    pendingExtra = "";
    countdownActive = intConstants[1] != 0;
    firstItem = null;
    secondItem = null;
    fourthItem = null;
    thirdItem = null;
    selectedItem = null;
    itemGroups = (MenuItem[][])null;
    if (playerName == null)
      playerName = "";
    if (extraName == null)
      extraName = "";
  }

  /**
   * Prefers a slot whose name matches the saved name. If none matches and the slot stays negative,
   * it uses the stored index when it lies from 0 to length minus table entry 2, otherwise table
   * entry 1. The result then goes through selectSlot.
   */
  public static void restoreSelection()
  {
    if (guard != guard)
    {
      int copy = guard;
    }
    String savedName = RMS.getString(lastSelectionKey);
    int slot = intConstants[0];
    if ((savedName != null) && (!savedName.isEmpty()))
    {
      int index = intConstants[1];
      while (index < GameMidlet.slotNames.length)
      {
        if (GameMidlet.slotNames[index].equals(savedName))
        {
          slot = index;
          break;
        }
        index++;
      }
    }
    if (slot < 0)
    {
      selectedIndex7 = RMS.getInt(selectedIndexKey);
      if ((selectedIndex7 >= 0) && (selectedIndex7 <= GameMidlet.slotNames.length - intConstants[2]))
        slot = selectedIndex7;
      else
        slot = intConstants[1];
    }
    selectSlot(slot);
  }

  /**
   * Joins table entry 31 random values from randomRange as decimal text. Values with more than one
   * digit make the token longer.
   */
  public static String generateToken()
  {
    if (guard != guard)
    {
      int copy = guard;
    }
    String token = "";
    int index = intConstants[1];
    while (index < intConstants[31])
    {
      int digit = FixedTrig.randomRange(intConstants[1], intConstants[36]);
      String part = Integer.toString(digit);
      token = token + part;
      index++;
    }
    return token;
  }
}
