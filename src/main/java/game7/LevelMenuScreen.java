/*
 * Runs a menu screen that draws a vertical list of labels and maps each row to one of two groups
 * of menu items. The group depends on whether a player name is stored or pending, and each item
 * sends its id back to onEvent. The static initializer fills the string keys and the numbers
 * constant pool, then loads the stored player name and key, all before any instance runs. activate
 * builds the layout, soft keys, item groups and labels, and restores the saved level; onShow,
 * processInput and render then use that state. The chosen level is held in selectedLevel, copied
 * into GameMidlet fields, and persisted in RMS under an index key and a name key.
 */
package game7;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Implements EventHandler so that menu items built with this screen as their target deliver their
 * ids to onEvent.
 */
public final class LevelMenuScreen extends GameScreen4 implements EventHandler
{

    /**
     * Cursor row: an index into labels for drawing and into the active units group for actions.
     * Starts from constant pool entry 0 and is reset in activate.
     */
    private int selectedIndex = numbers[0];
    private static MenuItem selectedItem;
    private static MenuItem unit1;
    private static MenuItem unit2;
    private static MenuItem unit3;
    private static MenuItem unit4;
    /**
     * Two groups of items, shared by all instances. The group at index numbers[1] serves the
     * layout with no player name and no pending name; the group at numbers[2] serves the other
     * layout and puts unit4 in front of the other three, matching the extra first label.
     */
    private static MenuItem[][] units;
    private int originX;
    private int originY;
    private int itemWidth;
    private int itemHeight;
    /**
     * Holds three or four labels, rebuilt on every activate from the player state.
     */
    private static String[] labels;
    /**
     * Loaded from RMS in the static initializer and never null afterwards. Onevent cases 1003 and
     * 10001 overwrite it from pendingName.
     */
    public static String playerName;
    public static String playerKey;
    /**
     * Starts empty. While non-empty it takes precedence over playerName in the label text and in
     * the choice of item group.
     */
    public static String pendingName;
    public static String pendingKey;
    /**
     * Index into the parallel GameMidlet arrays values, levels, flags, keys and counts.
     */
    private static int selectedLevel;
    private static boolean timerRunning;
    private static int guardValue;

    @Override
    public final void onShow()
    {
        int _g = guardValue;
        AutoPilot.autoSaveSession();
        // The daily schedule check runs only when paused3 is set, schedule rows exist and a
        // current screen is present.
        if ( GameLoop2.paused3 && GameLoop2.rowCoords.length > 0 && GameLoop2.currentScreen != null )
        {
            // On the first pass, marks the schedule running and builds dayMarks from rowCoords, so
            // each row has its own last-fired day.
            if ( !GameLoop2.running )
            {
                GameLoop2.running = numbers[2] != 0;
                GameLoop2.dayMarks = GameLoop2.mapIndices( GameLoop2.rowCoords );
            }
            Calendar _cal;
            ( _cal = Calendar.getInstance() ).setTimeZone( TimeZone.getTimeZone( timeZoneId ) );
            int _day = _cal.get( numbers[4] );
            // Folds two calendar fields, the same first two fields that render shows in its clock
            // text, into one number that can be compared with rowCoords entries.
            int _time = _cal.get( numbers[30] ) * numbers[34] + _cal.get( numbers[31] );
            for ( int _i = numbers[1]; _i < GameLoop2.rowCoords.length; _i++ )
            {
                // A row fires at most once per calendar day: dayMarks keeps the day value of its
                // last trigger, and the row fires only once the current time has reached its
                // entry.
                if ( GameLoop2.dayMarks[_i] != _day && _time >= GameLoop2.rowCoords[_i] )
                {
                    GameLoop2.dayMarks[_i] = _day;
                    // When hasCoords is set, rows whose time appears in coordList are marked for
                    // the day but do not start the worker.
                    if ( !GameLoop2.hasCoords || !GameLoop2.contains( GameLoop2.coordList, GameLoop2.rowCoords[_i] ) )
                    {
                        // Clears the running, suspended and stopped flags before starting the
                        // worker. The break allows at most one worker start per onShow.
                        GameLoop2.running = numbers[1] != 0;
                        SessionManager.suspended = numbers[1] != 0;
                        SessionManager.stopped = numbers[1] != 0;
                        SessionManager.startWorker();
                        break;
                    }
                }
            }
        }
        else if ( GameLoop2.running )
        {
            GameLoop2.running = numbers[1] != 0;
        }
        if ( GameCanvasScreen.bonusSeconds > 0 )
        {
            this.timerRunning = numbers[2] != 0;
            int _bonus = GameCanvasScreen.bonusSeconds;
            System.currentTimeMillis();
        }
        else if ( this.timerRunning )
        {
            this.timerRunning = numbers[1] != 0;
        }
        // The item bound to the select key comes from the group that matches the current layout.
        // The bounds check is needed because the guest group is one entry shorter than the label
        // list in the other layout.
        if ( playerName.equals( "" ) && pendingName.equals( "" ) )
        {
            if ( selectedIndex >= 0 && selectedIndex < this.units[numbers[1]].length )
            {
                selectedItem = this.units[numbers[1]][selectedIndex];
            }
        }
        else if ( selectedIndex >= 0 && selectedIndex < this.units[numbers[2]].length )
        {
            selectedItem = this.units[numbers[2]][selectedIndex];
        }
        // Advances the shared scroll offset on each show and wraps it back to numbers[7], the same
        // value activate starts it from, once it passes screenWidth times numbers[24] plus
        // numbers[7].
        if ( ( World.scrollOffset += numbers[2] ) > GameCanvasScreen.screenWidth * numbers[24] + numbers[7] )
        {
            World.scrollOffset = numbers[7];
        }
        super.onShow();
    }

    private static void selectLevel( int _idx )
    {
        int _g = guardValue;
        // Stops any playing audio before the level switch.
        if ( Audio.getInstance().isPlaying() )
        {
            Audio.getInstance().stop();
        }
        // Persists only the index here; selectLevelAndSave adds the name key.
        LevelMenuScreen.selectedLevel = _idx;
        RMS.write( levelIndexStore, _idx );
        // Copies the level's entries from the parallel GameMidlet arrays into the active
        // connection fields.
        GameMidlet.lastUrl = GameMidlet.values[LevelMenuScreen.selectedLevel];
        GameMidlet.port = GameMidlet.levels[LevelMenuScreen.selectedLevel];
        GameMidlet.flag = GameMidlet.flags[LevelMenuScreen.selectedLevel];
        StringTable.selectProfile( numbers[1] );
        if ( GameCanvasScreen.listScreen != null )
        {
            // The list screen cursor takes the level's counts entry, not the level index itself.
            GameCanvasScreen.listScreen.selectedIndex =
                GameMidlet.counts[LevelMenuScreen.selectedLevel];
        }
    }

    public static boolean hasSavedName()
    {
        int _g = guardValue;
        // Uses the constant at index 1 when the name is null, or when it is non-empty without the
        // guest prefix; uses the constant at index 2 otherwise. Callers in onEvent combine the
        // result with an emptiness test on playerName.
        if ( playerName == null || !playerName.startsWith( guestPrefix ) && !playerName.equals( "" ) )
        {
            return numbers[1] != 0;
        }
        return numbers[2] != 0;
    }

    private void refreshState()
    {
        int _g = guardValue;
        // A score report is sent only when sound is disabled; the loading screen is shown in every
        // case.
        if ( !Audio.getInstance().soundEnabled )
        {
            GameCanvasScreen.reportScore( numbers[4] );
        }
        GameCanvasScreen.showMainMenuLoading();
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString57( byte[] _enc )
    {
        int _g = guardValue;
        // The last two bytes are the checksum and are left out of the output.
        int _len = _enc.length - 2;
        byte[] _out = new byte[_len];
        byte[] _key = new byte[] {};
        for ( int _i = 0; _i < _len; _i++ )
        {
            // Each output byte is the input byte XORed with i*13 and with the key byte at (i*7+3)
            // mod 16, then reduced by the key byte at i mod 16, everything kept to 8 bits.
            _out[_i] = (byte)( ( ( _enc[_i] & 255 ) ^ ( _i * 13 & 255 ) ^ ( _key[( _i * 7 + 3 ) & 15] & 255 ) ) -
                ( _key[_i & 15] & 255 ) & 255 );
        }
        int _ck = 0;
        for ( int _i = 0; _i < _len; _i++ )
        {
            // Rolling 16-bit hash of the output. For output bytes 1 and 2, the hash becomes 1 and
            // then 1*31+2 = 33.
            _ck = _ck * 31 + ( _out[_i] & 255 ) & 65535;
        }
        // Compares the hash with the two trailing input bytes read big-endian (high byte first).
        if ( _ck != ( ( _enc[_len] & 255 ) << 8 | _enc[_len + 1] & 255 ) )
        {
            return "";
        }
        try
        {
            // Any failure during UTF-8 conversion yields the empty string, the same result as a
            // checksum mismatch.
            return new String( _out, 0, _len, "UTF-8" );
        }
        catch ( Exception _e )
        {
            return "";
        }
    }

    /**
     * Must run before initNumbers, which reads numbersEncoded. The static block keeps that order.
     */
    private static void initStrings()
    {
        int _g1 = guardValue;
        levelNameStore = decodeString57( new byte[] {} );
        levelIndexStore = decodeString57( new byte[] {} );
        firstRunKey = decodeString57( new byte[] {} );
        labelTitleKey = decodeString57( new byte[] {} );
        labelSubtitleKey = decodeString57( new byte[] {} );
        randomCodeStore = decodeString57( new byte[] {} );
        guestPrefix = decodeString57( new byte[] {} );
        timeZoneId = decodeString57( new byte[] {} );
        clockPrefix = decodeString57( new byte[] {} );
        timePrefix = decodeString57( new byte[] {} );
        defaultCode = decodeString57( new byte[] { -22, 38, 100, -46, 120, (byte)0, 51 } );
        newPlayerLabel = decodeString57( new byte[] {} );
        playerNameStore = decodeString57( new byte[] {} );
        playerKeyStore = decodeString57( new byte[] {} );
        // Carries the constant pool that initNumbers unpacks into numbers, four chars per entry.
        numbersEncoded = decodeString57( new byte[] {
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
            75, 80, -58, 70, 55, -124, 111, 60 } );
    }

    private static String twoDigits( int _val )
    {
        int _g = guardValue;
        // Values below the threshold numbers[15] get a leading zero, so 7 becomes "07" when 7 is
        // below it; other values, negatives included, are returned unchanged.
        if ( _val < numbers[15] )
        {
            return "0" + String.valueOf( _val );
        }
        return String.valueOf( _val );
    }

    public LevelMenuScreen()
    {
    }

    @Override
    public final void render( ScaledGraphics _g )
    {
        int _g1 = guardValue;
        // Clears the whole screen before drawing anything else.
        _g.setColor( numbers[1] );
        _g.fillRect( numbers[1], numbers[1], GameCanvasScreen.screenWidth, GameCanvasScreen.screenHeight );
        if ( MainMenuScreen.icon != null )
        {
            // Places the icon relative to centerX and to originY plus numbers[15], offset by its
            // width and height each divided by numbers[3].
            _g.drawScaledImage( MainMenuScreen.icon, GameCanvasScreen.centerX -
                MainMenuScreen.icon.getWidth() / numbers[3], originY + numbers[15] -
                    MainMenuScreen.icon.getHeight() / numbers[3], numbers[1] );
        }
        // On devices without a pointer, a list-screen cursor still at the numbers[0] start value
        // is moved to numbers[1].
        if ( !GameCanvasScreen.hasPointer &&
            GameCanvasScreen.listScreen.selectedIndex == numbers[0] )
        {
            GameCanvasScreen.listScreen.selectedIndex = numbers[1];
        }
        // Rows start numbers[25] below originY and are spaced numbers[26] apart; processInput uses
        // the same pitch, so the two must stay in step.
        int _listY = originY + numbers[25];
        for ( int _i = numbers[1]; _i < labels.length; _i++ )
        {
            _g.setColor( MenuRenderer.frameX );
            _g.fillRect( originX + numbers[15], _listY + _i * numbers[26],
                itemWidth - numbers[27], numbers[28] );
            MenuRenderer.drawSelectionBox( originX + numbers[15], _listY + _i * numbers[26],
                itemWidth - numbers[27], numbers[28], _g );
            // The cursor row is painted a second time in normalColor on top of the plain frame.
            if ( _i == selectedIndex )
            {
                _g.setColor( MenuRenderer.normalColor );
                _g.fillRect( originX + numbers[15], _listY + _i * numbers[26],
                    itemWidth - numbers[27], numbers[28] );
                MenuRenderer.drawSelectionBox( originX + numbers[15], _listY + _i * numbers[26],
                    itemWidth - numbers[27], numbers[28], _g );
            }
            if ( _i < labels.length )
            {
                // Guest layout: the row at numbers[3] gets the saved level name appended.
                if ( playerName.equals( "" ) && pendingName.equals( "" ) )
                {
                    if ( _i == numbers[3] )
                    {
                        String _levelName =
                            GameMidlet.keys[RMS.readInt( levelIndexStore )];
                        BitmapFont.fontLarge.drawText( _g, labels[_i] + _levelName,
                            originX + itemWidth / numbers[3],
                            _listY + _i * numbers[26] + numbers[29], numbers[3] );
                    }
                    else
                    {
                        BitmapFont.fontLarge.drawText( _g, labels[_i],
                            originX + itemWidth / numbers[3],
                            _listY + _i * numbers[26] + numbers[29], numbers[3] );
                    }
                }
                else if ( _i == 0 )
                {
                    // Player layout, first row: a pending name is shown first; otherwise a
                    // guest-prefixed player name adds no suffix and any other name is appended
                    // after a colon.
                    BitmapFont.fontLarge.drawText( _g,
                        labels[_i] +
                            ( !pendingName.equals( "" ) ? ": " + pendingName :
                                ( playerName.startsWith( guestPrefix ) ? "" : ": " + playerName ) ),
                        originX + itemWidth / numbers[3], _listY + _i * numbers[26] + numbers[29],
                        numbers[3] );
                }
                else if ( _i == numbers[24] )
                {
                    // In the player layout the level row is at numbers[24], because the extra
                    // first label shifts the rows down. The name is read through the stored RMS
                    // index on every frame, not from selectedLevel.
                    String _levelName = GameMidlet.keys[RMS.readInt( levelIndexStore )];
                    BitmapFont.fontLarge.drawText( _g, labels[_i] + _levelName,
                        originX + itemWidth / numbers[3], _listY + _i * numbers[26] + numbers[29],
                        numbers[3] );
                }
                else
                {
                    BitmapFont.fontLarge.drawText( _g, labels[_i],
                        originX + itemWidth / numbers[3], _listY + _i * numbers[26] + numbers[29],
                        numbers[3] );
                }
            }
        }
        if ( GameCanvasScreen.currentDialog == null )
        {
            // Soft keys are hidden while a dialog is open.
            MenuRenderer.drawItemRow( _g, leftSoftKey, middleSoftKey, rightSoftKey );
        }
        // The clock overlay shows only while the schedule is running, rows exist and no dialog is
        // open. It draws the next schedule text and the current time in the configured time zone.
        if ( GameLoop2.paused3 && GameLoop2.running && GameLoop2.rowCoords.length > 0 &&
            GameCanvasScreen.currentDialog == null )
        {
            Calendar _cal;
            ( _cal = Calendar.getInstance() ).setTimeZone( TimeZone.getTimeZone( timeZoneId ) );
            String _timeStr = twoDigits( _cal.get( numbers[30] ) ) + ":" +
                twoDigits( _cal.get( numbers[31] ) ) + ":" + twoDigits( _cal.get( numbers[32] ) );
            BitmapFont.fontMono.drawTextOutlined( _g,
                clockPrefix + GameLoop2.nextScheduleText(), numbers[4], numbers[4], numbers[1],
                BitmapFont.fontWide );
            BitmapFont.fontMono.drawTextOutlined( _g, timePrefix.concat( String.valueOf( _timeStr ) ),
                numbers[4], numbers[33], numbers[1], BitmapFont.fontWide );
        }
        super.render( _g );
    }

    @Override
    public final void processInput()
    {
        int _g1 = guardValue;
        // The up keys move the cursor back one row and wrap from the first row to the last.
        if ( GameCanvasScreen.tileRedraw[numbers[3]] || GameCanvasScreen.tileRedraw[numbers[6]] )
        {
            selectedIndex -= numbers[2];
            if ( selectedIndex < 0 )
            {
                selectedIndex = labels.length - numbers[2];
            }
        }
        else if ( GameCanvasScreen.tileRedraw[numbers[29]] ||
            GameCanvasScreen.tileRedraw[numbers[5]] )
        {
            // The down keys move it forward one row and wrap from the last row to the first.
            selectedIndex += numbers[2];
            if ( selectedIndex > labels.length - numbers[2] )
            {
                selectedIndex = numbers[1];
            }
        }
        // Pointer input counts only inside the list rectangle, which starts numbers[35] below
        // originY.
        if ( GameCanvasScreen.pointerHeld && GameCanvasScreen.isInsideRect( originX + numbers[15],
            originY + numbers[35], itemWidth - numbers[15], numbers[8] ) )
        {
            if ( GameCanvasScreen.pointerMoved )
            {
                // Derives the row from the pointer's distance below the list top divided by the
                // row pitch. If the pointer were 75 pixels down and the pitch were 30, this would
                // give row 2.
                selectedIndex =
                    ( GameCanvasScreen.pointerY - ( originY + numbers[35] ) ) / numbers[26];
            }
            // A held pointer inside the list fires the item under it at once, taken from the group
            // that matches the layout and checked against that group's length.
            if ( playerName.equals( "" ) && pendingName.equals( "" ) )
            {
                if ( selectedIndex >= 0 && selectedIndex < this.units[numbers[1]].length )
                {
                    this.units[numbers[1]][selectedIndex].fireAction();
                }
            }
            else if ( selectedIndex >= 0 && selectedIndex < this.units[numbers[2]].length )
            {
                this.units[numbers[2]][selectedIndex].fireAction();
            }
        }
        // The select key fires the item chosen in onShow, and its flag is cleared so that one
        // press fires one action.
        if ( GameCanvasScreen.tileRedraw[numbers[4]] && selectedItem != null )
        {
            selectedItem.fireAction();
            GameCanvasScreen.tileRedraw[numbers[4]] = numbers[1] != 0;
        }
        super.processInput();
        // All key flags are reset after each input pass.
        GameCanvasScreen.resetTileRedraw();
    }

    public static void selectLevelAndSave( int _idx )
    {
        // Also stores the level name, which loadSelectedLevel tries before the stored index.
        int _g = guardValue;
        selectLevel( _idx );
        RMS.write( levelNameStore,
            GameMidlet.keys[LevelMenuScreen.selectedLevel] );
    }

    @Override
    public final void activate()
    {
        int _g = guardValue;
        // Initializes the first-run key when RMS reports a negative value for it.
        if ( RMS.readInt( firstRunKey ) < 0 )
        {
            RMS.write( firstRunKey, numbers[1] );
        }
        World.viewHeight = GameCanvasScreen.screenHeight;
        // Loads the level numbers[1] when the current level equals numbers[3]; otherwise loads the
        // level given by the current session code.
        if ( GameCanvasScreen.currentLevel == numbers[3] )
        {
            GameCanvasScreen.loadLevel( numbers[1] );
        }
        else
        {
            GameCanvasScreen.loadLevel( Session.sessionCode );
        }
        super.activate();
        if ( World.pendingFrame != null )
        {
            World.pendingFrame = null;
        }
        // Draws a new session code from the clock modulo 9, a value from 0 to 8. Two of those
        // values are replaced by numbers[6].
        if ( ( Session.sessionCode = (byte)( System.currentTimeMillis() % 9L ) ) ==
            numbers[4] || Session.sessionCode == numbers[5] )
        {
            Session.sessionCode = (byte)numbers[6];
        }
        World.setEnabled( numbers[2] != 0 );
        World.scrollOffset = numbers[7];
        itemWidth = numbers[8];
        itemHeight = numbers[9];
        // Narrow or short screens use the alternate item size.
        if ( GameCanvasScreen.screenWidth == numbers[10] ||
            GameCanvasScreen.screenHeight <= numbers[11] )
        {
            itemWidth = numbers[12];
            itemHeight = numbers[13];
        }
        // Centers the item box by subtracting the item size divided by numbers[3] from the screen
        // size divided by numbers[3].
        originX = GameCanvasScreen.screenWidth / numbers[3] - itemWidth / numbers[3];
        originY = GameCanvasScreen.screenHeight / numbers[3] - itemHeight / numbers[3];
        if ( GameCanvasScreen.screenHeight <= numbers[14] )
        {
            originY -= numbers[15];
        }
        this.rightSoftKey = new MenuItem( labelTitleKey, GameCanvasScreen.instance, numbers[16], null );
        this.leftSoftKey = new MenuItem( labelSubtitleKey, this, numbers[17], null );
        this.middleSoftKey = null;
        selectedIndex = numbers[1];
        // On wide touch screens the right soft key is moved to a position measured from the
        // horizontal middle of the screen.
        if ( GameCanvasScreen.hasPointer && GameCanvasScreen.screenWidth >= numbers[18] )
        {
            this.rightSoftKey.x = GameCanvasScreen.screenWidth / numbers[3] + numbers[19];
        }
        // The static groups are built only once and reused by later activations. On pointer
        // devices the item labels are empty because rows are chosen by touch.
        if ( unit1 == null )
        {
            unit1 = new MenuItem(
                GameCanvasScreen
                    .hasPointer ? "" : StringTable.labelBack,
                this, numbers[20], null );
            unit2 = new MenuItem(
                GameCanvasScreen
                    .hasPointer ? "" : StringTable.labelBack,
                this, numbers[21], null );
            unit3 = new MenuItem(
                GameCanvasScreen
                    .hasPointer ? "" : StringTable.labelBack,
                this, numbers[22], null );
            unit4 = new MenuItem(
                GameCanvasScreen
                    .hasPointer ? "" : StringTable.labelBack,
                this, numbers[23], null );
            // The guest group holds three items (unit1 to unit3). The player group holds four and
            // puts unit4 in front of them, so the same action sits one row lower in the player
            // layout.
            MenuItem[][] _groups = new MenuItem[numbers[3]][];
            int _guestGroup = numbers[1];
            MenuItem[] _guestItems = new MenuItem[numbers[24]];
            _guestItems[numbers[1]] = unit1;
            _guestItems[numbers[2]] = unit2;
            _guestItems[numbers[3]] = unit3;
            _groups[_guestGroup] = _guestItems;
            int _playerGroup = numbers[2];
            MenuItem[] _playerItems = new MenuItem[numbers[6]];
            _playerItems[numbers[1]] = unit4;
            _playerItems[numbers[2]] = unit1;
            _playerItems[numbers[3]] = unit2;
            _playerItems[numbers[24]] = unit3;
            _groups[_playerGroup] = _playerItems;
            this.units = _groups;
        }
        // The four-label list with Continue first is used whenever a stored or pending name
        // exists; otherwise the three-label list is used.
        if ( ( playerName != null && !playerName.equals( "" ) ) || !pendingName.equals( "" ) )
        {
            String[] _texts = new String[numbers[6]];
            _texts[numbers[1]] = StringTable.labelContinue;
            _texts[numbers[2]] = StringTable.labelPlay;
            _texts[numbers[3]] = StringTable.labelOptions;
            _texts[numbers[24]] = StringTable.labelQuit;
            this.labels = _texts;
        }
        else
        {
            String[] _texts = new String[numbers[24]];
            _texts[numbers[1]] = StringTable.labelPlay;
            _texts[numbers[2]] = StringTable.labelOptions;
            _texts[numbers[3]] = StringTable.labelQuit;
            this.labels = _texts;
        }
        // Restores the level before a random code is created, which happens only if none is stored
        // yet.
        loadSelectedLevel();
        if ( RMS.readString( randomCodeStore ) == null )
        {
            RMS.write( randomCodeStore, buildRandomCode() );
        }
    }

    @Override
    public final void onEvent( int _id, Object _payload )
    {
        int _g = guardValue;
        // Ids at or above numbers[37] come from the level list built in case 1002; subtracting the
        // base recovers the level index.
        if ( _id >= numbers[37] )
        {
            if ( Audio.getInstance().isPlaying() )
            {
                Audio.getInstance().stop();
            }
            int _idx = _id - numbers[37];
            // Persists both the index and the name, like selectLevelAndSave, but sets the list
            // cursor to the index itself rather than its counts entry.
            GameCanvasScreen.listScreen.resetOnOpen = numbers[1] != 0;
            GameMidlet.lastUrl = GameMidlet.values[_idx];
            GameMidlet.port = GameMidlet.levels[_idx];
            GameMidlet.flag = GameMidlet.flags[_idx];
            RMS.write( levelIndexStore, _idx );
            RMS.write( levelNameStore, GameMidlet.keys[_idx] );
            GameCanvasScreen.listScreen.selectedIndex = _idx;
            return;
        }
        switch ( _id )
        {
            // Fills the list screen with one item per level, each with id = level index +
            // numbers[37], followed by one new-player item.
            case 1002:
                LevelMenuScreen _self = this;
                SyncVector _items = new SyncVector();
                for ( int _i = numbers[1]; _i < GameMidlet.keys.length; _i++ )
                {
                    _items.addElement( new MenuItem( GameMidlet.keys[_i], _self, _i + numbers[37],
                        null ) );
                }
                _items.addElement( new MenuItem( newPlayerLabel, _self, numbers[41], null ) );
                GameCanvasScreen.listScreen.setItems( _items );
                // Without a pointer, the cursor is preselected from the stored index's counts
                // entry, unless the stored index equals numbers[0].
                if ( RMS.readInt( levelIndexStore ) != numbers[0] &&
                    !GameCanvasScreen.hasPointer )
                {
                    GameCanvasScreen.listScreen.selectedIndex =
                        GameMidlet.counts[RMS.readInt( levelIndexStore )];
                }
                return;
            case 1003:
                refreshState();
                // Moves a pending name and key into the player fields and persists them, then logs
                // in with the player name.
                if ( !pendingName.equals( "" ) )
                {
                    playerName = pendingName;
                    playerKey = pendingKey;
                    pendingName = "";
                    pendingKey = "";
                    RMS.write( playerNameStore, playerName );
                    RMS.write( playerKeyStore, playerKey );
                }
                MessageSender.getInstance().sendLogin( playerName, playerKey,
                    MainMenuScreen.title );
                return;
            case 1000:
                // Goes straight to a guest login with "-1" and defaultCode when hasSavedName fails
                // or no name is set. Otherwise it shows a warning whose confirm item sends
                // numbers[38].
                if ( !hasSavedName() || playerName.equals( "" ) )
                {
                    refreshState();
                    MessageSender.getInstance().sendLogin( "-1", defaultCode,
                        MainMenuScreen.title );
                    return;
                }
                GameCanvasScreen.showDialog(
                    StringTable.labelWarning,
                    new MenuItem( StringTable.labelContinue, this, numbers[38], null ),
                    new MenuItem( StringTable.labelCancel, GameCanvasScreen.instance, numbers[39], null ) );
                return;
            case 1001:
                // Opens the profile cache directly in these cases; otherwise it asks first with a
                // warning whose leave item sends numbers[40].
                if ( !hasSavedName() || playerName.equals( "" ) || !pendingName.equals( "" ) )
                {
                    GameCanvasScreen.profileCache.open();
                    return;
                }
                GameCanvasScreen.showDialog(
                    StringTable.labelWarning,
                    new MenuItem( StringTable.labelLeave, this, numbers[40],
                        null ),
                    new MenuItem( StringTable.labelCancel, GameCanvasScreen.instance, numbers[39], null ) );
                return;
            case 10001:
                refreshState();
                // Logs in as guest first, then promotes any pending name, so the stored name
                // changes after the login request.
                MessageSender.getInstance().sendLogin( "-1", defaultCode,
                    MainMenuScreen.title );
                if ( !pendingName.equals( "" ) )
                {
                    playerName = pendingName;
                    playerKey = pendingKey;
                    pendingName = "";
                    pendingKey = "";
                    RMS.write( playerNameStore, playerName );
                    RMS.write( playerKeyStore, playerKey );
                    return;
                }
                break;
            case 10004:
                // Closes the open dialog before opening the profile cache.
                GameCanvasScreen.currentDialog = null;
                GameCanvasScreen.profileCache.open();
                return;
            case 2006:
                FavoritesEditor.getInstance().refresh();
                return;
            case 2007:
                EntryListScreen.getInstance().show();
                return;
            default:
                break;
        }
    }

    // Unpacks the constant pool: every four chars form one big-endian int.
    private static void initNumbers()
    {
        int _g1 = guardValue;
        String _e = numbersEncoded;
        // Chars beyond the last multiple of four are ignored.
        int _c = _e.length() / 4;
        numbers = new int[_c];
        for ( int _i = 0; _i < _c; _i++ )
        {
            // Builds each entry big-endian from four chars, so the chars 0, 0, 1, 2 give 1*256 + 2
            // = 258.
            numbers[_i] = _e.charAt( _i * 4 ) << 24 | _e.charAt( _i * 4 + 1 ) << 16 |
                _e.charAt( _i * 4 + 2 ) << 8 | _e.charAt( _i * 4 + 3 );
        }
    }

    public static void loadSelectedLevel()
    {
        int _g = guardValue;
        String _savedName = RMS.readString( levelNameStore );
        int _idx = numbers[0];
        // A stored level name takes priority and is matched exactly against GameMidlet.keys.
        if ( _savedName != null && !_savedName.isEmpty() )
        {
            for ( int _i = numbers[1]; _i < GameMidlet.keys.length; _i++ )
            {
                if ( GameMidlet.keys[_i].equals( _savedName ) )
                {
                    _idx = _i;
                    break;
                }
            }
        }
        // When no name matched and the start value is negative, the stored index is used if it
        // lies within the keys range; otherwise level numbers[1] is used.
        if ( _idx < 0 )
        {
            LevelMenuScreen.selectedLevel = RMS.readInt( levelIndexStore );
            if ( LevelMenuScreen.selectedLevel < 0 ||
                LevelMenuScreen.selectedLevel > GameMidlet.keys.length - numbers[2] )
            {
                _idx = numbers[1];
            }
            else
            {
                _idx = LevelMenuScreen.selectedLevel;
            }
        }
        // selectLevel also writes the chosen index back to RMS.
        selectLevel( _idx );
    }

    public static String buildRandomCode()
    {
        int _g = guardValue;
        String _out = "";
        // Joins numbers[31] random values from randomRange, so the code's length varies with the
        // digit count of each value.
        for ( int _i = numbers[1]; _i < numbers[31]; _i++ )
        {
            String _part = Integer.toString( TrigTable.randomRange( numbers[1], numbers[36] ) );
            _out = _out + _part;
        }
        return _out;
    }

    private static String levelNameStore;
    private static String levelIndexStore;
    private static String firstRunKey;
    private static String labelTitleKey;
    private static String labelSubtitleKey;
    private static String randomCodeStore;
    private static String playerNameStore;
    private static String playerKeyStore;
    private static String guestPrefix;
    private static String timeZoneId;
    private static String clockPrefix;
    private static String timePrefix;
    private static String defaultCode;
    private static String newPlayerLabel;
    private static String numbersEncoded;
    private static int[] numbers;

    static
    {
        // The order matters: the strings hold the RMS keys and the encoded pool, and the pool must
        // be unpacked before numbers[1] is read below.
        initStrings();
        initNumbers();
        playerName = RMS.readString( playerNameStore );
        playerKey = RMS.readString( playerKeyStore );
        pendingName = "";
        pendingKey = "";
        timerRunning = numbers[1] != 0;
        unit1 = null;
        unit2 = null;
        unit3 = null;
        unit4 = null;
        selectedItem = null;
        units = null;
        // Missing RMS entries become empty strings, so the later equals and startsWith calls on
        // the name and key never see null.
        if ( playerName == null )
        {
            playerName = "";
        }
        if ( playerKey == null )
        {
            playerKey = "";
        }
    }

}
