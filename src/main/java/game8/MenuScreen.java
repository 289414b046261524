/*
 * Drives a sign-in screen that can switch into a registration form: four text editors take a name,
 * a password, a confirmation and one more field, and a mode flag decides whether the last two are
 * updated, painted, focused and checked. Each frame onUpdate animates the background, header and
 * banner and picks the soft keys, render draws the form and its placeholder labels, and
 * handleInput and onKey move focus and route key presses to the focused editor. Menu commands
 * reach accept as numeric ids and lead to dialogs, record-store writes, URL requests or packets
 * sent through PacketSender. Every string and int it uses is decoded in the static initializer,
 * which runs before any instance field that reads the constants table is initialised.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class MenuScreen extends GameScreen implements ResultCallback {

    /**
     * Name field; its text is restored from MenuScreen2.storedName, passed to connectTo by the
     * login commands and checked first by the registration check.
     */
    private TextEditor editor;
    /**
     * Password field, laid out one row below the name field; connectTo sends its content as the
     * second string.
     */
    private TextEditor helper;
    /**
     * Confirmation field, active only in registration mode; its content must equal the password
     * field for the registration check to pass.
     */
    private TextEditor confirmEditor;
    /**
     * Fourth field, active only in registration mode; connectTo sends its content as the third
     * string, and whether it is empty decides which dialog follows a passed registration check.
     */
    private TextEditor extraEditor;

    /**
     * Soft-key items that onUpdate reuses: option is the default, closeBtn shows the sound label
     * while index is on the sound row, and retryBtn replaces them in registration mode.
     */
    private MenuItem option;
    private MenuItem closeBtn;
    private MenuItem retryBtn;

    /**
     * Current vertical offset, eased toward r each frame and reset to constants[0] on every
     * activation.
     */
    private int y;
    /**
     * Target for y, chosen once in the constructor from the screen height.
     */
    private int r;

    /**
     * Running vertical position used while the editors are laid out; each later editor gets the
     * previous value plus constants[22].
     */
    private int itemY;
    /**
     * Row selection: 0 is the name field and constants[4] the password field; in registration mode
     * constants[2] and constants[21] are the two extra fields, and in login mode constants[2] is
     * the sound row.
     */
    private int index;

    /**
     * direction, scrollSpeed, bounceY and step drive the header bounce in onUpdate, and the bounce
     * runs only while direction is not negative.
     */
    private int direction;
    private int scrollSpeed;
    private int bounceY;
    private int step = constants[2];

    /**
     * Text read from the input screen under command 20041 and sent by command 200421.
     */
    private String query;
    /**
     * Current banner text wrapped to the screen width; render draws it only while a dialog is
     * pending.
     */
    private String[] bannerLines;

    /**
     * Registration mode flag: when true the confirmation and extra fields are ticked, painted,
     * focusable and checked, and retryBtn takes a soft key.
     */
    private boolean booleans = constants[1] != 0;
    /**
     * Sound toggle for the login form, flipped by a tap on the sound row or by command 2001; it
     * picks labelOff while true and labelOn while false.
     */
    private boolean sound = constants[1] != 0;

    /**
     * Ints filled by initConstants; instance field initialisers read this table, so the static
     * initializer has to fill it before any MenuScreen is built.
     */
    private static int[] constants;

    /**
     * Strings filled by initStrings; decodeString yields an empty string for any entry whose
     * checksum does not match.
     */
    private static String idKey;
    private static String backLabel;
    private static String extraTitle;
    private static String resetPrefix;
    private static String contentQuery;
    private static String deleted;
    private static String contentTitle;
    private static String profileTitle;
    private static String title;
    private static String dialogTitleB;
    private static String signupPrompt;
    private static String debugLabel;
    private static String emailTitle;
    private static String inputScreen;
    private static String constantData;

    /**
     * Image drawn above the form when it is non-null and the screen is taller than constants[18];
     * this class never assigns it.
     */
    public static Image logo;

    /**
     * Left soft-key item used outside registration mode; command 10021 puts it back into unitA.
     */
    private MenuItem back;

    /**
     * Banner index: starts at constants[6], and the banner stops rotating while it is negative.
     */
    private int x = constants[6];
    /**
     * Width shared by all four editors: the screen width minus constants[15], clamped between
     * constants[16] and constants[17].
     */
    private int bandX;

    public static boolean soundEnabled;

    /**
     * Copied from inputScreen once the strings are decoded.
     */
    public static String email;

    /**
     * Last constructed screen, returned by getInstance.
     */
    private static MenuScreen instance;

    /**
     * Seeds the world theme, computes the layout from Clock's screen metrics, stacks the four
     * editors vertically, restores stored credentials and creates the menu items and soft keys.
     */
    public MenuScreen() {

        direction = constants[1];
        bounceY = constants[7];
        scrollSpeed = constants[4];
        query = "";

        instance = this;

        booleans = constants[1] != 0;

        // The millisecond clock modulo 9 gives 0 to 8 while the clock is positive; two of those
        // values, constants[8] and constants[9], are replaced by constants[10].
        World2.seed = (byte) (int) (System.currentTimeMillis() % 9L);

        if (World2.seed == constants[8] || World2.seed == constants[9]) {

            World2.seed = (byte) constants[10];
        }

        World.setTheme(constants[4] != 0);

        World.scrollOffset = constants[11];

        // r is where y eases to, and taller screens subtract a different offset from the vertical
        // middle.
        if (Clock.screenHeight > constants[12]) {

            r = Clock.midY - constants[13];
        } else {

            r = Clock.midY - constants[14];
        }

        this.y = constants[0];

        bandX = Clock.screenWidth - constants[15];

        // Clamp example with bounds 100 and 200: a width result of 80 becomes 100, and 260 becomes
        // 200.
        if (bandX < constants[16]) {

            bandX = constants[16];
        }

        if (bandX > constants[17]) {

            bandX = constants[17];
        }

        // The first row sits above the vertical middle by originX plus constants[8], and short
        // screens use the fixed row constants[19] instead.
        itemY = Clock.midY - originX - constants[8];

        if (Clock.screenHeight <= constants[18]) {

            itemY = constants[19];
        }

        this.editor = new TextEditor();

        this.editor.title = StringTable.nameLabel;
        // top comes from centerX and left from the vertical layout, so across this class top acts
        // as the horizontal coordinate and left as the vertical one.
        this.editor.top = Clock.centerX - constants[19] - constants[20];
        this.editor.left = itemY;
        this.editor.width = bandX;
        this.editor.height = originX + constants[2];
        this.editor.focused = constants[4] != 0;

        this.editor.setInputMode(constants[21]);

        // Static references shared by every TextEditor, set here after the first editor exists.
        TextEditor.ref = GameMidlet.instance;
        TextEditor.canvas = GameCanvas.instance;

        this.helper = new TextEditor();

        this.helper.title = StringTable.passwordLabel;
        this.helper.top = Clock.centerX - constants[19] - constants[20];
        // itemY += constants[22] both moves this editor one row down and advances itemY for the
        // next editor.
        this.helper.left = itemY += constants[22];
        this.helper.width = bandX;
        this.helper.height = originX + constants[2];
        this.helper.focused = constants[1] != 0;

        this.helper.setInputMode(constants[2]);

        this.confirmEditor = new TextEditor();

        this.confirmEditor.title = StringTable.confirmPasswordLabel;
        this.confirmEditor.top = Clock.centerX - constants[19] - constants[20];
        this.confirmEditor.left = itemY += constants[22];
        this.confirmEditor.width = bandX;
        this.confirmEditor.height = originX + constants[2];
        this.confirmEditor.focused = constants[1] != 0;

        this.confirmEditor.setInputMode(constants[2]);

        this.extraEditor = new TextEditor();

        this.extraEditor.title = extraTitle;
        this.extraEditor.top = Clock.centerX - constants[19] - constants[20];
        this.extraEditor.left = itemY += constants[22];
        this.extraEditor.width = bandX;
        this.extraEditor.height = originX + constants[2];
        this.extraEditor.focused = constants[1] != 0;

        this.extraEditor.setInputMode(constants[21]);

        sound = constants[4] != 0;

        // The stored name and password refill the first two fields, but a name starting with
        // resetPrefix clears both fields instead.
        if (MenuScreen2.storedName != null) {

            if (MenuScreen2.storedName.startsWith(resetPrefix)) {

                this.editor.setText("");
                this.helper.setText("");
            } else {

                this.editor.setText(MenuScreen2.storedName);
                this.helper.setText(MenuScreen2.storedPassword);
            }
        }

        index = constants[1];

        // Each item takes this screen as its callback and a command id from the constants table,
        // and accept later receives that id.
        option = new MenuItem(StringTable.okLabel, this, constants[23], null);
        closeBtn = new MenuItem(StringTable.labelOn, this, constants[24], null);
        retryBtn = new MenuItem(StringTable.exitTitle, this, constants[25], null);

        new MenuItem(StringTable.homeLabel, this, constants[26], null);

        // Outside registration the left soft key is a home item with constants[3]; inside it, a
        // logout-labelled item with constants[5].
        if (!booleans) {

            unitA = back = new MenuItem(StringTable.homeLabel, this, constants[3], null);
        } else {

            unitA = back = new MenuItem(StringTable.logoutLabel, this, constants[5], null);
        }

        // Logged-out users or narrow screens get option on unitB and the name editor's helper item
        // on unitC; otherwise unitB is cleared and option moves to unitC.
        if (!Clock.loggedIn || Clock.screenWidth < constants[27]) {

            unitB = option;
            unitC = editor.helper;
        } else {

            unitB = null;
            unitC = option;
        }
    }

    /**
     * Per-frame logic: scrolls the world background, ticks the active editors, eases y, picks the
     * soft keys, animates the header bounce and rotates the banner.
     */
    @Override
    public final void onUpdate() {

        // scrollOffset grows by constants[4] each frame and restarts at constants[11] once it
        // passes screenWidth * constants[21] + constants[11], so it cycles through a fixed span.
        World.scrollOffset += constants[4];

        if (World.scrollOffset > Clock.screenWidth * constants[21] + constants[11]) {

            World.scrollOffset = constants[11];
        }

        this.editor.tick();
        this.helper.tick();

        // The extra fields are ticked only in registration mode, matching what render paints.
        if (booleans) {

            this.confirmEditor.tick();
            this.extraEditor.tick();
        }

        // Shifting the remaining gap right moves y a fraction of the way each frame, and because
        // the shift is arithmetic it works whether r is above or below y.
        if (r != this.y) {

            y += (r - this.y) >> constants[4];
        }

        // Logged-in users get unitB cleared and retryBtn or option on unitC. Logged-out users get
        // retryBtn in registration mode, the sound toggle while index is on the sound row, and
        // option otherwise.
        if (Clock.loggedIn) {

            unitB = null;

            if (booleans) {

                unitC = retryBtn;
            } else {

                unitC = option;
            }
        } else if (booleans) {

            unitB = retryBtn;
        } else if (index == constants[2]) {

            unitB = closeBtn;

            if (sound) {

                unitB.label = StringTable.labelOff;
            } else {

                unitB.label = StringTable.labelOn;
            }
        } else {

            unitB = option;
        }

        // bouncing offset of the header
        if (direction >= 0) {

            // Each frame bounceY moves by scrollSpeed times direction, and direction moves by
            // scrollSpeed times step. scrollSpeed flips sign when direction reaches zero or
            // bounceY rises above zero, and the second case also pulls direction back by
            // constants[2] * step. Once direction turns negative the whole block stops.
            bounceY += scrollSpeed * direction;

            direction += scrollSpeed * step;

            if (direction <= 0) {

                scrollSpeed = -scrollSpeed;
            }

            if (bounceY > 0) {

                scrollSpeed = -scrollSpeed;

                direction -= constants[2] * step;
            }
        }

        if (x >= 0) {

            // The banner advances only on frames that are multiples of constants[11] and wraps to
            // constants[1] after the last text. It is rewrapped to the screen width minus
            // constants[28] only when the index changes, so wrapLines does not run every frame.
            if (Clock.frameCounter % constants[11] == 0) {

                x += constants[4];

                if (x >= StringTable.bannerTexts.length) {

                    x = constants[1];
                }

                bannerLines = BitmapFont.fontLarge.wrapLines(StringTable.bannerTexts[x], Clock.screenWidth - constants[28]);
            }
        }
    }

    /**
     * Clears the screen, then shows the banner lines while a dialog is pending, or otherwise draws
     * the panel, logo, editors and placeholder labels, and lets the superclass draw last.
     */
    @Override
    public final void render(ScaledCanvas g) {

        g.setColor(constants[1]);
        g.fillRect(constants[1], constants[1], Clock.screenWidth, Clock.screenHeight);

        // This local y hides the field of the same name: it is the logo baseline, taken from the
        // name editor's row and moved down by 5 on short screens.
        int y = this.editor.left - constants[29];

        if (Clock.screenHeight <= constants[30]) {

            y += 5;
        }

        if (Clock.pendingDialog != null) {

            if (bannerLines != null) {

                // Lines are centred at half the screen width and spaced constants[39] apart,
                // starting constants[32] above the name row.
                for (int i = constants[1]; i < bannerLines.length; i++) {

                    BitmapFont.fontLarge.drawStringShadow(g, bannerLines[i], Clock.screenWidth / constants[2], this.editor.left - constants[32] + i * constants[39], constants[2],
                            BitmapFont.fontOutline);
                }
            }
        } else {

            // Only the panel height argument differs between the two modes: constants[34] in
            // registration, constants[35] in login.
            if (booleans) {

                PanelDrawer.drawButton(Clock.centerX - constants[31], this.editor.left - constants[32], constants[33], constants[34], g);
            } else {

                PanelDrawer.drawButton(Clock.centerX - constants[31], this.editor.left - constants[32], constants[33], constants[35], g);
            }

            if (Clock.screenHeight > constants[18] && logo != null) {

                g.drawImage(logo, Clock.centerX, y - constants[2], constants[21]);
            }

            this.editor.paintFocused(g);
            this.helper.paintFocused(g);

            if (booleans) {

                confirmEditor.paintFocused(g);
                extraEditor.paintFocused(g);
            }

            // Sets a full-screen clip before the placeholder labels are drawn.
            g.setClip(constants[1], constants[1], Clock.screenWidth, Clock.screenHeight);

            // Wide screens draw placeholders inside empty fields, with fontOutline for a focused
            // field and fontCompact otherwise. Narrow screens draw short labels at top -
            // constants[22] next to the fields.
            if (Clock.screenWidth > constants[12]) {

                if (this.editor.getContent().equals("")) {

                    if (!this.editor.focused) {

                        BitmapFont.fontCompact.drawString(g, StringTable.nameLabel, this.editor.top + constants[8], this.editor.left + constants[36], constants[1]);
                    } else {

                        BitmapFont.fontOutline.drawString(g, StringTable.nameLabel, this.editor.top + constants[8], this.editor.left + constants[36], constants[1]);
                    }
                }

                if (this.helper.getContent().equals("")) {

                    if (!this.helper.focused) {

                        BitmapFont.fontCompact.drawString(g, StringTable.passwordLabel, this.helper.top + constants[8], this.helper.left + constants[36], constants[1]);
                    } else {

                        BitmapFont.fontOutline.drawString(g, StringTable.passwordLabel, this.helper.top + constants[8], this.helper.left + constants[36], constants[1]);
                    }
                }

                if (booleans) {

                    // The confirmation placeholder is two strings: confirmLabelLong, then
                    // passwordLabel offset by constants[37].
                    if (confirmEditor.getContent().equals("")) {

                        if (!confirmEditor.focused) {

                            BitmapFont.fontCompact.drawString(g, StringTable.confirmLabelLong, confirmEditor.top + constants[8], confirmEditor.left + constants[36], constants[1]);

                            BitmapFont.fontCompact.drawString(g, StringTable.passwordLabel, confirmEditor.top + constants[37], confirmEditor.left + constants[36], constants[1]);
                        } else {

                            BitmapFont.fontOutline.drawString(g, StringTable.confirmLabelLong, confirmEditor.top + constants[8], confirmEditor.left + constants[36], constants[1]);

                            BitmapFont.fontOutline.drawString(g, StringTable.passwordLabel, confirmEditor.top + constants[37], confirmEditor.left + constants[36], constants[1]);
                        }
                    }

                    if (extraEditor.getContent().equals("")) {

                        if (!extraEditor.focused) {

                            BitmapFont.fontCompact.drawString(g, deleted, extraEditor.top + constants[8], extraEditor.left + constants[8], constants[1]);
                        } else {

                            BitmapFont.fontOutline.drawString(g, deleted, extraEditor.top + constants[8], extraEditor.left + constants[8], constants[1]);
                        }
                    }
                }
            } else {

                if (this.editor.getContent().equals("")) {

                    BitmapFont.fontCompact.drawString(g, StringTable.nameShortLabel, this.editor.top - constants[22], this.editor.left + constants[36], constants[1]);
                }

                if (this.helper.getContent().equals("")) {

                    BitmapFont.fontCompact.drawString(g, StringTable.passwordShortLabel, this.helper.top - constants[22], this.helper.left + constants[36], constants[1]);
                }

                // On narrow screens the confirmation and extra labels are drawn in registration
                // mode whether or not those fields hold text.
                if (booleans) {

                    BitmapFont.fontCompact.drawString(g, StringTable.confirmShortLabel, confirmEditor.top - constants[22], confirmEditor.left - constants[4], constants[1]);
                    BitmapFont.fontCompact.drawString(g, StringTable.passwordShortLabel, confirmEditor.top - constants[22], confirmEditor.left + constants[38], constants[1]);
                    BitmapFont.fontCompact.drawString(g, deleted, extraEditor.top - constants[22], extraEditor.left + constants[8], constants[1]);
                }
            }
        }

        // The superclass render runs last, so its output is painted over the form.
        super.render(g);
    }

    /**
     * Moves the row selection with two keys, updates editor focus to match, maps pointer taps to
     * rows, then hands over to the superclass and clears the key state.
     */
    @Override
    public final void handleInput() {

        // The key at constants[2] moves up, wrapping from below 0 to constants[21]; the key at
        // constants[40] moves down, wrapping past constants[21] to constants[1]. If both are down,
        // only the first counts, so index 0 moving up becomes constants[21].
        if (Clock.keyDown[constants[2]]) {

            index -= constants[4];

            if (index < 0) {

                index = constants[21];
            }
        } else if (Clock.keyDown[constants[40]]) {

            index += constants[4];

            if (index > constants[21]) {

                index = constants[1];
            }
        }

        // Keys are consumed before focus is reassigned. The row in index gets focus, the other
        // fields that row touches lose it, and unitC points at the focused editor's helper item.
        if (Clock.keyDown[constants[2]] || Clock.keyDown[constants[40]]) {

            Clock.consumeKeys();

            if (index == constants[4]) {

                this.editor.focused = constants[1] != 0;
                this.helper.focused = constants[4] != 0;

                confirmEditor.focused = constants[1] != 0;
                extraEditor.focused = constants[1] != 0;

                unitC = this.helper.helper;
            } else {

                if (index == 0) {

                    this.editor.focused = constants[4] != 0;
                    this.helper.focused = constants[1] != 0;

                    confirmEditor.focused = constants[1] != 0;
                    extraEditor.focused = constants[1] != 0;

                    unitC = this.editor.helper;
                } else {

                    this.editor.focused = constants[1] != 0;
                    this.helper.focused = constants[1] != 0;

                    if (booleans) {

                        if (index == constants[2]) {

                            confirmEditor.focused = constants[4] != 0;
                            extraEditor.focused = constants[1] != 0;

                            unitC = confirmEditor.helper;
                        } else {

                            if (index == constants[21]) {

                                extraEditor.focused = constants[4] != 0;
                                confirmEditor.focused = constants[1] != 0;

                                unitC = extraEditor.helper;
                            }
                        }
                    }
                }
            }
        }

        // A tap inside a field's rectangle only sets index, since focus flags change only in the
        // key branch above. In login mode a tap in the strip at Clock.midY + constants[28] flips
        // sound and selects the sound row.
        if (Clock.pointerPressed) {

            if (Clock.contains(this.editor.top, this.editor.left, this.editor.width, this.editor.height)) {

                index = constants[1];
            } else {

                if (Clock.contains(this.helper.top, this.helper.left, this.helper.width, this.helper.height)) {

                    index = constants[4];
                } else {

                    if (booleans) {

                        if (Clock.contains(confirmEditor.top, confirmEditor.left, confirmEditor.width, confirmEditor.height)) {

                            index = constants[2];
                        } else {

                            if (Clock.contains(extraEditor.top, extraEditor.left, extraEditor.width, extraEditor.height)) {

                                index = constants[21];
                            }
                        }
                    } else {

                        if (Clock.contains(this.editor.top - constants[19], Clock.midY + constants[28], constants[13], constants[19])) {

                            // Uses bit 0 of constants[4] when sound is off and bit 0 of
                            // constants[1] when it is on.
                            sound = !sound ? (constants[4] & 1) != 0 : (constants[1] & 1) != 0;
                            index = constants[2];
                        }
                    }
                }
            }
        }

        super.handleInput();

        // Keys are cleared again after the superclass has run, so no key state carries into the
        // next frame.
        Clock.consumeKeys();
    }

    /**
     * Runs when the screen is shown: makes sure an ID record exists, leaves registration mode,
     * resets the view and scene, drops cached world data and entities and puts the home soft key
     * back.
     */
    @Override
    public final void activate() {

        // An ID is created and stored only when the record is missing, so later activations keep
        // the first one.
        if (RMS.read(idKey) == null) {

            RMS.write(idKey, MenuScreen2.createKey());
        }

        y = constants[0];

        booleans = constants[1] != 0;

        World.viewHeight = Clock.screenHeight;

        // Display mode constants[2] forces scene constants[1]; other modes use the seed picked in
        // the constructor.
        if (Clock.displayMode == constants[2]) {

            Clock.setScene(constants[1]);
        } else {

            Clock.setScene(World2.seed);
        }

        super.activate();

        if (World.cache != null) {

            World.cache = null;
        }

        // A fresh ListScreen replaces the current one only when one is already set, so a null
        // listScreen stays null.
        if (Clock.listScreen != null) {

            Clock.listScreen = new ListScreen();
        }

        Clock.soundOn = constants[1] != 0;

        unitA = back = new MenuItem(StringTable.homeLabel, this, constants[3], null);

        World.entities.removeAllElements();
    }

    /**
     * Each key press goes to the first focused field in the order name, password, confirmation,
     * extra, where the last two count only in registration mode; the superclass also sees every
     * key.
     */
    @Override
    public final void onKey(int n) {

        if (this.editor.focused) {

            this.editor.handleKeyPress(n);
        } else {

            if (this.helper.focused) {

                this.helper.handleKeyPress(n);
            } else {

                if (booleans) {

                    if (confirmEditor.focused) {

                        confirmEditor.handleKeyPress(n);
                    } else {

                        if (extraEditor.focused) {

                            extraEditor.handleKeyPress(n);
                        }
                    }
                }
            }
        }

        super.onKey(n);
    }

    @Override
    public final void onExit() {

        super.onExit();
    }

    /**
     * Dispatches menu commands by id; unknown ids reach default and do nothing. Case order does
     * not matter because each case ends with break or return.
     */
    @Override
    public final void accept(int id, Object data) {

        switch (id) {

            // Both login commands pass the name field to connectTo, which adds the password and
            // extra fields.
            case 4000:
                connectTo(editor.getContent());
                break;
            case 4001:
                connectTo(editor.getContent());
                break;
            default:
                break;

            // Name and password are copied into MenuScreen2 only when both are non-empty, and the
            // network screen is activated either way.
            case 2000:
                if (!editor.getContent().equals("")) {

                    if (!helper.getContent().equals("")) {

                        MenuScreen2.lastCookieID = editor.getContent();
                        MenuScreen2.savedFriendName = helper.getContent();
                    }
                }

                Clock.networkScreen.activate();
                break;
            // The two choices store different mode values under profileTitle, and command 1004
            // reads that value to offer login or register.
            case 10041:
                RMS.writeInt(profileTitle, constants[1]);
                Clock.showAlert(StringTable.savedMessage, constants[54], null);

                break;
            case 10042:
                RMS.writeInt(profileTitle, constants[4]);
                Clock.showAlert(StringTable.savedMessage, constants[54], null);

                break;

            // Reads the shared input screen's text, closes the dialog and asks for confirmation
            // only when the text is non-empty; the yes item carries constants[55].
            case 20041:
                query = Clock.inputScreen.editor.getContent().toString();

                Clock.closeDialog();

                if (!query.equals("")) {

                    Clock.showDialog(StringTable.confirmQuestion, new MenuItem(StringTable.yesLabel, this, constants[55], null),
                            new MenuItem(StringTable.closeLabel, this, constants[56], null));
                } else {

                    Clock.showMessage(StringTable.emptyNameError);
                }
                break;
            // Sets the route, stage and titles, then sends the stored query as a single string.
            case 200421:
                Clock.closeDialog();

                GameMidlet.lastUrl = GameMidlet.routeTargets[constants[1]];

                Clock.setTitle(StringTable.connectingTitle);

                Clock.setStage(constants[4]);

                Clock.setTitle(StringTable.sendingLabel);

                PacketSender.getInstance().sendStringL(this.query);
                break;

            case 200422:
                Clock.showMessage(StringTable.joinKey(StringTable.loginFailed, query));
                break;
            case 1006:
                Clock.showDialog(StringTable.dialogTitle, new MenuItem(StringTable.cancelLabel, this, constants[48], null), new MenuItem(StringTable.closeLabel, Clock.current(),
                        constants[49], null));
                break;

            case 1009:
                RMS.clearAll();
                break;

            // Exceptions from platformRequest are swallowed, so a failed request leaves the screen
            // as it was.
            case 1003:
                try {

                    GameMidlet.instance.platformRequest(contentTitle);
                } catch (Exception e) {
                }

                break;
            case 2003:
                GameMidlet.openUrl(debugLabel);
                break;
            case 2005:
                Clock.showDialog(emailTitle, new MenuItem(StringTable.okLabel, this, constants[53], null), new MenuItem(StringTable.closeLabel, Clock.backTarget, constants[49],
                        null));
                break;
            case 20052:
                GameMidlet.openUrl(debugLabel);
                break;

            // Commands 3000 and 3001 persist the sound choice through setSoundEnabled and close
            // the dialog.
            case 3000:
                setSoundEnabled(constants[1] != 0);
                Clock.closeDialog();
                break;
            case 3001:
                setSoundEnabled(constants[4] != 0);
                Clock.closeDialog();
                break;
            // Builds the options list. Logged-out users get a login or a register entry chosen by
            // the stored mode, settings is always added, and support appears only when this screen
            // is Clock.owner.
            case 1004:
                MenuList menuList = new MenuList();

                int mode = RMS.readInt(profileTitle);

                if (!Clock.loggedIn) {

                    if (mode == constants[4]) {

                        menuList.addElement(new MenuItem(StringTable.loginLabel, this, constants[42], null));
                    } else {

                        menuList.addElement(new MenuItem(StringTable.registerLabel, this, constants[43], null));
                    }
                }

                menuList.addElement(new MenuItem(StringTable.settingsLabel, this, constants[44], null));

                if (Clock.owner == this) {

                    menuList.addElement(new MenuItem(StringTable.supportLabel, this, constants[45], null));
                }

                Clock.listScreen.setItems(menuList);
                break;

            // Enters registration mode with only the name field focused and a logout-labelled left
            // soft key carrying constants[41].
            case 1002:
                booleans = constants[4] != 0;

                confirmEditor.focused = constants[1] != 0;
                extraEditor.focused = constants[1] != 0;

                helper.focused = constants[1] != 0;

                editor.focused = constants[4] != 0;

                unitC = editor.helper;
                unitA = new MenuItem(StringTable.logoutLabel, this, constants[41], null);
                break;

            // Leaves registration mode, focuses the name field and restores back as the left soft
            // key.
            case 10021:
                booleans = constants[1] != 0;

                confirmEditor.focused = constants[1] != 0;

                helper.focused = constants[1] != 0;

                editor.focused = constants[4] != 0;

                unitC = editor.helper;
                unitA = back;

                break;

            case 20051:
                World.getAudio().refresh();
                break;

            case 2001:
                if (sound) {

                    sound = constants[1] != 0;
                } else {

                    sound = constants[4] != 0;
                }

                break;
            case 1005:
                Clock.showDialog(StringTable.confirmTitle, new MenuItem(title, this, constants[46], null), new MenuItem(dialogTitleB, this, constants[47], null));

                break;
            // Each check runs only after the previous one passed, and the first failure shows its
            // message and stops. The order is: name non-empty, every name char valid, password
            // non-empty, confirmation non-empty, name length at least constants[8], password equal
            // to confirmation.
            case 2002:
                if (!editor.getContent().equals("")) {

                    char[] chars = editor.getContent().toCharArray();

                    for (int i = constants[1]; i < chars.length; i++) {

                        if (!TextEditor.isValidChar(chars[i])) {

                            Clock.showMessage(StringTable.invalidNameError);
                            return;
                        }
                    }

                    if (!helper.getContent().equals("")) {

                        if (!confirmEditor.getContent().equals("")) {

                            confirmEditor.getContent().equals("");

                            if (editor.getContent().length() >= constants[8]) {

                                if (helper.getContent().equals(confirmEditor.getContent())) {

                                    // With the extra field filled, the confirm dialog shows
                                    // words[constants[1]], the name and words[constants[4]].
                                    // Setting pendingDialog makes render show the banner lines in
                                    // place of the form.
                                    if (!extraEditor.getContent().equals("")) {

                                        Clock.confirmDialog.show(
                                                StringTable.words[constants[1]] + " " + editor.getContent() + ", " + StringTable.words[constants[4]],
                                                new MenuItem(StringTable.cancelLabel, this, constants[50], null), null,
                                                new MenuItem(StringTable.closeLabel, Clock.backTarget, constants[49], null));

                                        Clock.pendingDialog = Clock.confirmDialog;
                                    } else {

                                        Clock.showDialog(signupPrompt, new MenuItem(StringTable.continueLabel, this, constants[51], null), new MenuItem(StringTable.closeLabel,
                                                Clock.backTarget, constants[49], null));
                                    }
                                } else {

                                    Clock.showMessage(StringTable.mismatchError);
                                }
                            } else {

                                Clock.showMessage(StringTable.shortPasswordError);
                            }
                        } else {

                            Clock.showMessage(StringTable.emptyConfirmError);
                        }
                    } else {

                        Clock.showMessage(StringTable.emptyPasswordError);
                    }
                } else {

                    Clock.showMessage(StringTable.emptyNameError);
                }
                break;
            // Saves a record, then ends the MIDlet; the save comes first so it is written before
            // notifyDestroyed.
            case 10061:
                Clock.closeDialog();

                SaveManager.saveRecord(constants[6]);

                GameMidlet.instance.notifyDestroyed();
                break;

            // Opens the shared input screen with an ok item carrying constants[52]; its text comes
            // back through command 20041.
            case 2004:
                Clock.inputScreen.show(StringTable.inputPrompt, new MenuItem(StringTable.okLabel, this, constants[52], null), constants[1]);
                break;
        }
    }

    /**
     * Fills every static string through decodeString, and constantData has to be set here before
     * initConstants reads it.
     */
    private static void initStrings() {

        idKey = decodeString(new byte[] {});

        backLabel = decodeString(new byte[] {});

        extraTitle = decodeString(new byte[] {});

        resetPrefix = decodeString(new byte[] {});

        contentQuery = decodeString(new byte[] {});

        deleted = decodeString(new byte[] {});

        contentTitle = decodeString(new byte[] {});

        profileTitle = decodeString(new byte[] { 117, -99, 14, 119, -30, 70, -74, 105, -30, -65, 0, -12 });

        title = decodeString(new byte[] {});

        dialogTitleB = decodeString(new byte[] {});

        signupPrompt = decodeString(new byte[] {
        47, 47, 65, -47, -34, -123, -69, 105, -127, 104, 18, 100, -34, -29, 23, 7, 100, 78, 23, -91,
        -17, 22, -19, 29, 120, -97, 66, 81, 11, 123, -92, 38, 97, 106, -56, -15, -51, -82, 16, -56,
        79, -104, 86, 115, 107, 0, 108, 44, 14, 95, -46, 113, 0, -79, 77, 65, 55, -39, -30, -15,
        19, 77, 1, 77, 74, -25, 26, -72, -96, 69, 100, 86, 93, -71, 95, 36, -112, 40, 126, -14,
        104, 126, 3, 1, 90, 22, -83, -31, -2, -55, 123, -125, -24, -69, -3, 101, 96, 48, -112, -123,
        -80, 56, -34, 14, 27, -107, 114, 110, 119, -41, -8, 42, 48, 96, -92, 82, 64, -24, 14, -58,
        -19, 33, -106, -66, -108 });

        debugLabel = decodeString(new byte[] {});

        emailTitle = decodeString(new byte[] {});

        inputScreen = decodeString(new byte[] {});

        constantData = decodeString(new byte[] {
        -82, -51, 90, -1, 53, -28, -37, 67, 91, -40, -79, 68, 108, 75, -8, -33, 49, -34, 110, 35,
        55, -11, 86, -127, 10, -24, 97, -30, -55, -42, 9, 64, 2, 105, -26, 19, -47, 64, 103, 20,
        -8, 127, -48, 25, 36, -85, 24, 125, -100, 126, 23, -114, -26, 85, -10, 97, -9, 72, -63, 52,
        88, -5, 104, 45, -18, -58, -57, 126, 48, -75, -58, 49, -101, 89, -15, 4, 44, -19, -72, 29,
        -15, -40, 46, 46, 0, -75, -44, 108, 75, 40, -95, -106, -68, 91, -120, -51, 61, -18, 103, 30,
        -117, -59, 102, -111, 100, -8, 81, -92, -23, 107, -40, -76, 30, 78, 87, -50, -87, 80, 37, -95,
        43, -125, -60, 70, -68, -69, 33, -96, -35, -114, 7, -79, 48, 37, -122, 113, -93, 88, 49, -60,
        -97, -53, 120, 93, -2, -94, -9, 110, -64, -94, -42, 1, -117, 123, -31, 20, 28, 89, -2, 13,
        -63, 46, 121, -92, 16, -123, 38, 63, -69, 56, -111, 93, 76, 43, -104, -81, 17, -2, -105, 125,
        96, -43, 118, -33, 107, -56, 65, -116, 124, 123, -63, -62, 33, -50, 62, -71, -80, -27, 63, 127,
        27, -104, 116, 121, 94, -117, 56, -112, 62, 79, 55, -82, -115, 119, 94, 65, -53, -89, -29, 31,
        -36, -37, 33, -6, -127, 110, -103, 80, -126, 69, -26, 32, 37, -40, -47, 36, 29, -87, -9, 61,
        -47, -116, -128, 78, 32, 75, -102, 33, -85, 46, 67, -69, 60, 54, -70, 32, 76, 14, -102, 76,
        53, 3, 123, 96 });
    }

    // Every four characters of the decoded table form one big-endian int.
    private static void initConstants() {

        // Example: characters with codes 0, 0, 1 and 2 give (1 << 8) | 2 = 258. A length that is
        // not a multiple of four drops the trailing one to three characters.
        String s = constantData;

        int count = s.length() / 4;

        constants = new int[count];

        for (int i = 0; i < count; i++) {

            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);

        }
    }

    /**
     * Points the connection at routeTargets[constants[1]], updates the titles around the stage
     * change, then sends login info followed by the given name, the password field and the extra
     * field.
     */
    private void connectTo(String s) {

        GameMidlet.lastUrl = GameMidlet.routeTargets[constants[1]];

        Clock.setTitle(StringTable.connectingTitle);

        Clock.setStage(constants[21]);

        Clock.setTitle(StringTable.loggingIn);

        PacketSender.getInstance().sendLoginInfo();

        PacketSender.getInstance().sendThreeStrings(s, helper.getContent(), extraEditor.getContent());
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] data) {

        // Everything before the last two bytes is payload. Each payload byte is XORed with j * 13
        // and with the key byte at (j * 7 + 3) & 0xF, then the key byte at j & 0xF is subtracted,
        // all kept to 8 bits.
        int i = data.length - 2;

        byte[] decoded = new byte[i];

        byte[] secret = {};

        int j;

        for (j = 0; j < i; j++) {

            decoded[j] = (byte) (((data[j] & 0xFF) ^ ((j * 13) & 0xFF) ^ (secret[(j * 7 + 3) & 0xF] & 0xFF))
                    - (secret[j & 0xF] & 0xFF) & 0xFF);
        }

        // The checksum is h = h * 31 + byte, truncated to 16 bits at each step. Example: payload
        // 65, 66 gives 65, then 65 * 31 + 66 = 2081, which matches trailing bytes 0x08, 0x21.
        int h = 0;

        for (j = 0; j < i; j++) {

            h = h * 31 + (decoded[j] & 0xFF) & 0x0000FFFF;
        }

        j = (data[i] & 0xFF) << 8 | data[i + 1] & 0xFF;

        if (h != j) {

            return "";
        }

        // The UTF-8 conversion can throw on an unsupported encoding, and that case also returns an
        // empty string.
        try {

            return new String(decoded, 0, i, "UTF-8");
        } catch (Exception e) {

            return "";
        }
    }

    public static MenuScreen getInstance() {

        return instance;
    }

    /**
     * Applies the sound flag at once and persists it under the contentQuery key: constants[4] for
     * on, constants[2] for off.
     */
    private static void setSoundEnabled(boolean enabled) {

        Clock.soundOn = enabled;

        RMS.writeInt(contentQuery, enabled ? constants[4] : constants[2]);
    }

    /**
     * Works like activate but opens in registration mode, with a back item labelled backLabel;
     * unlike activate it neither checks the ID record nor clears the world entities.
     */
    public final void activateExtended(boolean z) {

        booleans = constants[4] != 0;

        y = constants[0];

        World.viewHeight = Clock.screenHeight;

        if (Clock.displayMode == constants[2]) {

            Clock.setScene(constants[1]);
        } else {

            Clock.setScene(World2.seed);
        }

        super.activate();

        if (World.cache != null) {

            World.cache = null;
        }

        if (Clock.listScreen != null) {

            Clock.listScreen = new ListScreen();
        }

        Clock.soundOn = constants[1] != 0;

        unitA = back = new MenuItem(backLabel, this, constants[5], null);
    }

    static {

        // initStrings must run first because initConstants parses constantData, and instance field
        // initialisers then read the filled table.
        initStrings();
        initConstants();

        MenuScreen.email = MenuScreen.inputScreen;
    }
}
