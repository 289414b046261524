/*
 * Drives a form screen with up to four text editors, in a compact two-editor mode and an expanded
 * four-editor mode, over a scrolling backdrop. Static setup decodes byte-encoded strings and
 * unpacks one of them into the numbers table, which supplies coordinates, flags, key indices and
 * button action codes. That setup must finish before any instance exists. Each frame, onShow ticks
 * editors and animations, handleInput moves focus by key or pointer, onEvent sends key codes to
 * the focused editor, and paint draws the editors and their placeholder labels. handle reacts to
 * integer action codes by validating the editors, persisting values in RMS, opening dialogs and
 * sending requests through PacketSender.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Extends PaintableScreen, which supplies the leftTarget, rightTarget and downTarget slots and the
 * base paint, input and enter behaviour. Implements Handler2, so Buttons built with this screen as
 * their handler can deliver action codes to handle.
 */
public final class AccountScreen
extends PaintableScreen
implements Handler2 {
    private static int opaqueCounter;
    /**
     * When set, the third and fourth editors are ticked, painted, hit-tested and given keys. When
     * clear, only the first two take part.
     */
    private boolean expanded;
    /**
     * Button used as the right target on touch screens or the down target on key devices while
     * compact; onShow reassigns the targets every frame.
     */
    private Button menuDefault;
    public static String title;
    private static AccountScreen instance;
    /**
     * Button that becomes the right target on touch screens, or the down target on key devices,
     * while the screen is expanded.
     */
    private Button menuGame;
    /**
     * Down target in compact key mode while selectedField equals numbers[2]; onShow rewrites its
     * label each frame from toggled.
     */
    private Button menuLogin;
    /**
     * Left soft-key button. The constructor, enter and showMenu each replace it, and action 10021
     * puts it back as leftTarget.
     */
    private Button menuBase;
    /**
     * First editor; its text is what validation, openSession and the pending-name hand-off in
     * action 2000 use as the name.
     */
    private TextEditor fieldName;
    /**
     * Second editor, labelled with the password text. Action 2002 requires its text to equal the
     * third editor's, and openSession sends it as the second value.
     */
    private TextEditor fieldConfirm;
    /**
     * Third editor, labelled with the confirm text; it only takes input, ticks and paints while
     * expanded.
     */
    private TextEditor fieldPassword;
    /**
     * Fourth editor, also expanded-only. If its text is non-empty, action 2002 shows a different
     * confirmation, and openSession sends it as the third value.
     */
    private TextEditor fieldTip;
    /**
     * Chooses between the two labels of menuLogin. Action 2001 and a tap on the area below the
     * editors in compact mode change it.
     */
    private boolean toggled;
    /**
     * Int table unpacked from constantsData by initNumbers. Entries are used as coordinates, as
     * booleans via != 0, as key and array indices, and as button action codes, so their order must
     * stay in step with the encoded data.
     */
    private static int[] numbers;
    private static String menuName;
    public static boolean debugMode;
    /**
     * RMS key whose stored string enter creates the first time it finds none.
     */
    private static String settingsKey;
    private static String warningText;
    private static String promptText;
    private static String labelThree;
    private static String labelTwo;
    private static String emptyPrefix;
    /**
     * Address passed to platformRequest by action 1003.
     */
    private static String storeUrl;
    private static String messageText;
    /**
     * Passed to GameMidlet.openUrl by actions 2003 and 20052.
     */
    private static String exitMessage;
    private static String confirmText;
    /**
     * RMS key of the int that action 1004 reads to choose its menu entry and that actions 10041
     * and 10042 write.
     */
    private static String saveKey;
    /**
     * RMS key that setSound writes.
     */
    private static String soundKey;
    private static String titleText;
    /**
     * Encoded source text of the numbers table; it must be decoded before initNumbers reads it.
     */
    private static String constantsData;
    static {
        // Order matters here. initNumbers reads constantsData, which initStrings sets, and the
        // constructor reads numbers, so both run during class initialization before any instance
        // can be built.
        AccountScreen.initStrings();
        AccountScreen.initNumbers();
        AccountScreen.title = titleText;
    }
    /**
     * Index into StringConstants.tips for the rotating tip. A negative value stops rotation, and
     * onShow wraps it back to numbers[1] once it passes the last tip.
     */
    private int frameIndex;
    /**
     * Running y of the editor stack. The constructor adds numbers[22] before placing each of the
     * last three editors, so it ends at the fourth editor's y.
     */
    private int baseY;
    /**
     * Shared width of all four editors: screen width minus numbers[15], raised to at least
     * numbers[16], then capped at numbers[17].
     */
    private int panelWidth;
    /**
     * Drawn above the editors only when non-null and the screen is taller than numbers[18].
     */
    public static Image icon;
    /**
     * Text read from the input screen in action 20041. Action 200421 sends it, and action 200422
     * formats it into a message.
     */
    private String pendingName;
    /**
     * Current scroll position, eased toward targetOffset each frame in onShow; enter and showMenu
     * reset it to numbers[0].
     */
    private int scrollOffset;
    private int targetOffset;
    /**
     * Focus index running from numbers[1] up to numbers[21]. Keys step and wrap it, taps set it
     * directly, and onShow compares it with numbers[2] to choose the down target.
     */
    private int selectedField;
    /**
     * Sway animation state; onShow advances these four fields only while swayCounter is
     * non-negative.
     */
    private int swayCounter;
    private int swayStep;
    private int swayOffset;
    private int swaySpeed;
    /**
     * Wrapped lines of the current tip, rebuilt in onShow and drawn by paint only while a dialog
     * is active; null until the first rebuild.
     */
    private String[] tipLines;

    /**
     * Lays out the screen from screen metrics and the numbers table, records itself as the shared
     * instance, and prefills the first two editors from StageSelectScreen.
     */
    public AccountScreen() {
        this.frameIndex = AccountScreen.numbers[6];
        this.swaySpeed = AccountScreen.numbers[2];
        this.toggled = AccountScreen.numbers[1] != 0;
        this.swayCounter = AccountScreen.numbers[1];
        this.swayOffset = AccountScreen.numbers[7];
        this.swayStep = AccountScreen.numbers[4];
        this.pendingName = "";
        AccountScreen.instance = this;
        this.expanded = AccountScreen.numbers[1] != 0;
        // Picks a backdrop from the clock, giving a value from 0 to 8. For example, 1234 ms gives
        // 1234 % 9 = 1, so index 1. Two values taken from the table are then swapped for a third.
        Scenery.backgroundIndex = (byte)(System.currentTimeMillis() % 9L);
        if (Scenery.backgroundIndex == AccountScreen.numbers[8] || Scenery.backgroundIndex == AccountScreen.numbers[9]) {
            Scenery.backgroundIndex = (byte)AccountScreen.numbers[10];
        }
        GameWorld.setActive(AccountScreen.numbers[4] != 0);
        GameWorld.scrollX = AccountScreen.numbers[11];
        // Screens taller than numbers[12] subtract a different table amount from the centre to get
        // the target scroll position.
        if (ScreenManager.screenHeight > AccountScreen.numbers[12]) {
            this.targetOffset = ScreenManager.centerY - AccountScreen.numbers[13];
        } else {
            this.targetOffset = ScreenManager.centerY - AccountScreen.numbers[14];
        }
        this.scrollOffset = AccountScreen.numbers[0];
        this.panelWidth = ScreenManager.screenWidth - AccountScreen.numbers[15];
        if (this.panelWidth < AccountScreen.numbers[16]) {
            this.panelWidth = AccountScreen.numbers[16];
        }
        if (this.panelWidth > AccountScreen.numbers[17]) {
            this.panelWidth = AccountScreen.numbers[17];
        }
        // The editor stack starts above the centre by the base offset. Screens no taller than
        // numbers[18] use the fixed y numbers[19] instead.
        this.baseY = ScreenManager.centerY - PaintableScreen.baseOffset - AccountScreen.numbers[8];
        if (ScreenManager.screenHeight <= AccountScreen.numbers[18]) {
            this.baseY = AccountScreen.numbers[19];
        }
        this.fieldName = new TextEditor();
        this.fieldName.initialText = StringConstants.nameLabel;
        // All four editors share this x, width and height, so they form a single column.
        this.fieldName.x = ScreenManager.centerX - AccountScreen.numbers[19] - AccountScreen.numbers[20];
        this.fieldName.y = this.baseY;
        this.fieldName.width = this.panelWidth;
        this.fieldName.height = PaintableScreen.baseOffset + AccountScreen.numbers[2];
        this.fieldName.focused = AccountScreen.numbers[4] != 0;
        this.fieldName.setInputMode(AccountScreen.numbers[21]);
        // These statics are shared by every TextEditor, so setting them once here covers the three
        // editors created after this point too.
        TextEditor.midlet = GameMidlet.instance;
        TextEditor.host = GameCanvas.instance;
        this.fieldConfirm = new TextEditor();
        this.fieldConfirm.initialText = StringConstants.passwordLabel;
        this.fieldConfirm.x = ScreenManager.centerX - AccountScreen.numbers[19] - AccountScreen.numbers[20];
        // The compound assignment moves baseY down by numbers[22] and uses the new value, stacking
        // this editor below the previous one. The next two editors repeat the step.
        this.fieldConfirm.y = this.baseY += AccountScreen.numbers[22];
        this.fieldConfirm.width = this.panelWidth;
        this.fieldConfirm.height = PaintableScreen.baseOffset + AccountScreen.numbers[2];
        this.fieldConfirm.focused = AccountScreen.numbers[1] != 0;
        this.fieldConfirm.setInputMode(AccountScreen.numbers[2]);
        this.fieldPassword = new TextEditor();
        this.fieldPassword.initialText = StringConstants.confirmLabel;
        this.fieldPassword.x = ScreenManager.centerX - AccountScreen.numbers[19] - AccountScreen.numbers[20];
        this.fieldPassword.y = this.baseY += AccountScreen.numbers[22];
        this.fieldPassword.width = this.panelWidth;
        this.fieldPassword.height = PaintableScreen.baseOffset + AccountScreen.numbers[2];
        this.fieldPassword.focused = AccountScreen.numbers[1] != 0;
        this.fieldPassword.setInputMode(AccountScreen.numbers[2]);
        this.fieldTip = new TextEditor();
        this.fieldTip.initialText = labelThree;
        this.fieldTip.x = ScreenManager.centerX - AccountScreen.numbers[19] - AccountScreen.numbers[20];
        this.fieldTip.y = this.baseY += AccountScreen.numbers[22];
        this.fieldTip.width = this.panelWidth;
        this.fieldTip.height = PaintableScreen.baseOffset + AccountScreen.numbers[2];
        this.fieldTip.focused = AccountScreen.numbers[1] != 0;
        this.fieldTip.setInputMode(AccountScreen.numbers[21]);
        this.toggled = AccountScreen.numbers[4] != 0;
        // Prefill only happens when a player name exists. A name starting with emptyPrefix blanks
        // both editors; otherwise the stored name and note fill them.
        if (StageSelectScreen.playerName != null) {
            if (StageSelectScreen.playerName.startsWith(emptyPrefix)) {
                this.fieldName.setText("");
                this.fieldConfirm.setText("");
            } else {
                this.fieldName.setText(StageSelectScreen.playerName);
                this.fieldConfirm.setText(StageSelectScreen.playerNote);
            }
        }
        this.selectedField = AccountScreen.numbers[1];
        // Each button carries an action code from the table, and handle switches on the codes they
        // deliver.
        this.menuDefault = new Button(StringConstants.okLabel, this, AccountScreen.numbers[23], null);
        this.menuLogin = new Button(StringConstants.loginLabel, this, AccountScreen.numbers[24], null);
        this.menuGame = new Button(StringConstants.submitLabel, this, AccountScreen.numbers[25], null);
        new Button(StringConstants.menuLabel, this, AccountScreen.numbers[26], null);
        // The left button's label and action code depend on the mode chosen just above.
        if (!this.expanded) {
            this.leftTarget = this.menuBase = new Button(StringConstants.menuLabel, this, AccountScreen.numbers[3], null);
        } else {
            this.leftTarget = this.menuBase = new Button(StringConstants.backLabel, this, AccountScreen.numbers[5], null);
        }
        // Wide touch screens put the OK button on the right soft key and use no down target. Other
        // devices put OK below and give the right slot to the name editor's ticker.
        if (ScreenManager.touchScreen && ScreenManager.screenWidth >= AccountScreen.numbers[27]) {
            this.downTarget = null;
            this.rightTarget = this.menuDefault;
        } else {
            this.downTarget = this.menuDefault;
            this.rightTarget = this.fieldName.ticker;
        }
    }

    /**
     * Per-frame update: advances the backdrop scroll, ticks the active editors, eases the scroll
     * offset, reassigns soft-key targets, steps the sway animation and rotates the tip text.
     */
    @Override
    public final void onShow() {
        if (opaqueCounter != opaqueCounter) {
            int n = opaqueCounter;
        }
        // The backdrop advances by numbers[4] each frame. It snaps back to numbers[11] once it
        // passes screenWidth * numbers[21] + numbers[11], so the scroll loops.
        if ((GameWorld.scrollX += AccountScreen.numbers[4]) > ScreenManager.screenWidth * AccountScreen.numbers[21] + AccountScreen.numbers[11]) {
            GameWorld.scrollX = AccountScreen.numbers[11];
        }
        this.fieldName.tick();
        this.fieldConfirm.tick();
        // The third and fourth editors are ticked only while expanded, matching paint and onEvent.
        if (this.expanded) {
            this.fieldPassword.tick();
            this.fieldTip.tick();
        }
        if (this.targetOffset != this.scrollOffset) {
            // Eases by the remaining gap shifted right by numbers[4], so steps shrink as the gap
            // closes. The arithmetic shift rounds down: with a shift of 2, a gap of 3 gives 0 and
            // the offset stops short, while a gap of -3 gives -1 and it keeps moving.
            this.scrollOffset += this.targetOffset - this.scrollOffset >> AccountScreen.numbers[4];
        }
        // Targets are recomputed every frame. On touch screens this overrides the rightTarget that
        // handleInput set. On key devices only downTarget changes here, so a rightTarget chosen in
        // handleInput stays.
        if (ScreenManager.touchScreen) {
            this.downTarget = null;
            if (this.expanded) {
                this.rightTarget = this.menuGame;
            } else {
                this.rightTarget = this.menuDefault;
            }
        } else if (this.expanded) {
            this.downTarget = this.menuGame;
        } else if (this.selectedField == AccountScreen.numbers[2]) {
            this.downTarget = this.menuLogin;
            // The same Button object's label is rewritten each frame, so any other holder of
            // menuLogin sees the changed text.
            if (this.toggled) {
                this.downTarget.text = StringConstants.loginAltLabel;
            } else {
                this.downTarget.text = StringConstants.loginLabel;
            }
        } else {
            this.downTarget = this.menuDefault;
        }
        // A negative swayCounter freezes the animation. While it runs, the offset accumulates step
        // times counter, and the counter changes by step times speed. The step direction flips
        // whenever the counter falls to zero or below, or the offset rises above zero; the second
        // case also pulls the counter back by numbers[2] * swaySpeed.
        if (this.swayCounter >= 0) {
            this.swayOffset += this.swayStep * this.swayCounter;
            this.swayCounter += this.swayStep * this.swaySpeed;
            if (this.swayCounter <= 0) {
                this.swayStep = -this.swayStep;
            }
            if (this.swayOffset > 0) {
                this.swayStep = -this.swayStep;
                this.swayCounter -= AccountScreen.numbers[2] * this.swaySpeed;
            }
        }
        // Tip rotation runs only for a non-negative frameIndex and advances once every numbers[11]
        // frames.
        if (this.frameIndex >= 0) {
            if (ScreenManager.frameCount % AccountScreen.numbers[11] == 0) {
                this.frameIndex += AccountScreen.numbers[4];
                if (this.frameIndex >= StringConstants.tips.length) {
                    this.frameIndex = AccountScreen.numbers[1];
                }
                // The tip is rewrapped to the screen width minus numbers[28] whenever the index
                // changes, so paint never wraps text itself.
                this.tipLines = BitmapFont.fontBlue.wrapLines(StringConstants.tips[this.frameIndex], ScreenManager.screenWidth - AccountScreen.numbers[28]);
            }
        }
    }

    /**
     * Clears the screen, then draws either the editor form or, while a dialog is active, the
     * wrapped tip lines. Base class painting runs last, over this screen's content.
     */
    @Override
    public final void paint(ScaledGraphics g) {
        if (opaqueCounter != opaqueCounter) {
            int n = opaqueCounter;
        }
        g.setColor(AccountScreen.numbers[1]);
        g.fillRect(AccountScreen.numbers[1], AccountScreen.numbers[1], ScreenManager.screenWidth, ScreenManager.screenHeight);
        // Screens at or below numbers[30] in height move the icon 5 pixels lower.
        int iconY = this.fieldName.y - AccountScreen.numbers[29];
        if (ScreenManager.screenHeight <= AccountScreen.numbers[30]) {
            iconY += 5;
        }
        // The form is drawn only while no dialog is active; otherwise only the tip lines, if any,
        // are drawn.
        if (ScreenManager.activeDialog == null) {
            // The backing box uses height numbers[34] when expanded and numbers[35] when compact,
            // so it can hold four editors or two.
            if (this.expanded) {
                UiDrawer.drawBox(ScreenManager.centerX - AccountScreen.numbers[31], this.fieldName.y - AccountScreen.numbers[32], AccountScreen.numbers[33], AccountScreen.numbers[34], g);
            } else {
                UiDrawer.drawBox(ScreenManager.centerX - AccountScreen.numbers[31], this.fieldName.y - AccountScreen.numbers[32], AccountScreen.numbers[33], AccountScreen.numbers[35], g);
            }
            if (ScreenManager.screenHeight > AccountScreen.numbers[18] && icon != null) {
                g.drawImage(icon, ScreenManager.centerX, iconY - AccountScreen.numbers[2], AccountScreen.numbers[21]);
            }
            this.fieldName.paintFocused(g);
            this.fieldConfirm.paintFocused(g);
            if (this.expanded) {
                this.fieldPassword.paintFocused(g);
                this.fieldTip.paintFocused(g);
            }
            // Resets the clip to the full screen, so the labels drawn below are not limited by
            // whatever clip was in effect after the editors were painted.
            g.setClip(AccountScreen.numbers[1], AccountScreen.numbers[1], ScreenManager.screenWidth, ScreenManager.screenHeight);
            // On screens wider than numbers[12], a placeholder label appears inside each empty
            // editor, cyan when focused and green otherwise. Narrower screens draw short labels to
            // the left of the editors instead.
            if (ScreenManager.screenWidth > AccountScreen.numbers[12]) {
                if (this.fieldName.getText().equals("")) {
                    if (!this.fieldName.focused) {
                        BitmapFont.fontGreen.drawText(g, StringConstants.nameLabel, this.fieldName.x + AccountScreen.numbers[8], this.fieldName.y + AccountScreen.numbers[36], AccountScreen.numbers[1]);
                    } else {
                        BitmapFont.fontCyan.drawText(g, StringConstants.nameLabel, this.fieldName.x + AccountScreen.numbers[8], this.fieldName.y + AccountScreen.numbers[36], AccountScreen.numbers[1]);
                    }
                }
                if (this.fieldConfirm.getText().equals("")) {
                    if (!this.fieldConfirm.focused) {
                        BitmapFont.fontGreen.drawText(g, StringConstants.passwordLabel, this.fieldConfirm.x + AccountScreen.numbers[8], this.fieldConfirm.y + AccountScreen.numbers[36], AccountScreen.numbers[1]);
                    } else {
                        BitmapFont.fontCyan.drawText(g, StringConstants.passwordLabel, this.fieldConfirm.x + AccountScreen.numbers[8], this.fieldConfirm.y + AccountScreen.numbers[36], AccountScreen.numbers[1]);
                    }
                }
                if (this.expanded) {
                    if (this.fieldPassword.getText().equals("")) {
                        if (!this.fieldPassword.focused) {
                            // The third editor's placeholder is built from two pieces, the second
                            // drawn at x offset numbers[37].
                            BitmapFont.fontGreen.drawText(g, StringConstants.confirmPrefix, this.fieldPassword.x + AccountScreen.numbers[8], this.fieldPassword.y + AccountScreen.numbers[36], AccountScreen.numbers[1]);
                            BitmapFont.fontGreen.drawText(g, StringConstants.passwordLabel, this.fieldPassword.x + AccountScreen.numbers[37], this.fieldPassword.y + AccountScreen.numbers[36], AccountScreen.numbers[1]);
                        } else {
                            BitmapFont.fontCyan.drawText(g, StringConstants.confirmPrefix, this.fieldPassword.x + AccountScreen.numbers[8], this.fieldPassword.y + AccountScreen.numbers[36], AccountScreen.numbers[1]);
                            BitmapFont.fontCyan.drawText(g, StringConstants.passwordLabel, this.fieldPassword.x + AccountScreen.numbers[37], this.fieldPassword.y + AccountScreen.numbers[36], AccountScreen.numbers[1]);
                        }
                    }
                    if (this.fieldTip.getText().equals("")) {
                        if (!this.fieldTip.focused) {
                            BitmapFont.fontGreen.drawText(g, labelTwo, this.fieldTip.x + AccountScreen.numbers[8], this.fieldTip.y + AccountScreen.numbers[8], AccountScreen.numbers[1]);
                        } else {
                            BitmapFont.fontCyan.drawText(g, labelTwo, this.fieldTip.x + AccountScreen.numbers[8], this.fieldTip.y + AccountScreen.numbers[8], AccountScreen.numbers[1]);
                        }
                    }
                }
            } else {
                // Narrow layout: labels sit numbers[22] pixels left of each editor and always use
                // the green font.
                if (this.fieldName.getText().equals("")) {
                    BitmapFont.fontGreen.drawText(g, StringConstants.shortNameLabel, this.fieldName.x - AccountScreen.numbers[22], this.fieldName.y + AccountScreen.numbers[36], AccountScreen.numbers[1]);
                }
                if (this.fieldConfirm.getText().equals("")) {
                    BitmapFont.fontGreen.drawText(g, StringConstants.shortPasswordLabel, this.fieldConfirm.x - AccountScreen.numbers[22], this.fieldConfirm.y + AccountScreen.numbers[36], AccountScreen.numbers[1]);
                }
                // In the narrow expanded layout these three labels are drawn whether or not the
                // editors are empty.
                if (this.expanded) {
                    BitmapFont.fontGreen.drawText(g, StringConstants.shortConfirmLabel, this.fieldPassword.x - AccountScreen.numbers[22], this.fieldPassword.y - AccountScreen.numbers[4], AccountScreen.numbers[1]);
                    BitmapFont.fontGreen.drawText(g, StringConstants.shortPasswordLabel, this.fieldPassword.x - AccountScreen.numbers[22], this.fieldPassword.y + AccountScreen.numbers[38], AccountScreen.numbers[1]);
                    BitmapFont.fontGreen.drawText(g, labelTwo, this.fieldTip.x - AccountScreen.numbers[22], this.fieldTip.y + AccountScreen.numbers[8], AccountScreen.numbers[1]);
                }
            }
        } else if (this.tipLines != null) {
            for (int i = AccountScreen.numbers[1]; i < this.tipLines.length; ++i) {
                BitmapFont.fontBlue.drawTextWithShadow(g, this.tipLines[i], ScreenManager.screenWidth / AccountScreen.numbers[2], this.fieldName.y - AccountScreen.numbers[32] + i * AccountScreen.numbers[39], AccountScreen.numbers[2], BitmapFont.fontCyan);
            }
        }
        super.paint(g);
    }

    /**
     * Moves focus between editors using the two direction keys or pointer taps, then runs base
     * input handling and clears the keys.
     */
    @Override
    public final void handleInput() {
        if (opaqueCounter != opaqueCounter) {
            int n = opaqueCounter;
        }
        // One key steps back and wraps below zero to numbers[21]. The other steps forward and
        // wraps past numbers[21] to numbers[1].
        if (ScreenManager.keyPressed[AccountScreen.numbers[2]]) {
            this.selectedField -= AccountScreen.numbers[4];
            if (this.selectedField < 0) {
                this.selectedField = AccountScreen.numbers[21];
            }
        } else if (ScreenManager.keyPressed[AccountScreen.numbers[40]]) {
            this.selectedField += AccountScreen.numbers[4];
            if (this.selectedField > AccountScreen.numbers[21]) {
                this.selectedField = AccountScreen.numbers[1];
            }
        }
        // The key state is read here before clearKeys runs, and focus flags and rightTarget are
        // updated only on this key path. Pointer taps change selectedField alone.
        if (ScreenManager.keyPressed[AccountScreen.numbers[2]] || ScreenManager.keyPressed[AccountScreen.numbers[40]]) {
            ScreenManager.clearKeys();
            // selectedField equal to numbers[4] selects the second editor, and zero selects the
            // first. Other values clear both and, when expanded, pick the third or fourth editor.
            if (this.selectedField == AccountScreen.numbers[4]) {
                this.fieldName.focused = AccountScreen.numbers[1] != 0;
                this.fieldConfirm.focused = AccountScreen.numbers[4] != 0;
                this.fieldPassword.focused = AccountScreen.numbers[1] != 0;
                this.fieldTip.focused = AccountScreen.numbers[1] != 0;
                this.rightTarget = this.fieldConfirm.ticker;
            } else if (this.selectedField == 0) {
                this.fieldName.focused = AccountScreen.numbers[4] != 0;
                this.fieldConfirm.focused = AccountScreen.numbers[1] != 0;
                this.fieldPassword.focused = AccountScreen.numbers[1] != 0;
                this.fieldTip.focused = AccountScreen.numbers[1] != 0;
                this.rightTarget = this.fieldName.ticker;
            } else {
                this.fieldName.focused = AccountScreen.numbers[1] != 0;
                this.fieldConfirm.focused = AccountScreen.numbers[1] != 0;
                // When compact, a selection past the second editor leaves the third and fourth
                // focus flags untouched.
                if (this.expanded) {
                    if (this.selectedField == AccountScreen.numbers[2]) {
                        this.fieldPassword.focused = AccountScreen.numbers[4] != 0;
                        this.fieldTip.focused = AccountScreen.numbers[1] != 0;
                        this.rightTarget = this.fieldPassword.ticker;
                    } else if (this.selectedField == AccountScreen.numbers[21]) {
                        this.fieldTip.focused = AccountScreen.numbers[4] != 0;
                        this.fieldPassword.focused = AccountScreen.numbers[1] != 0;
                        this.rightTarget = this.fieldTip.ticker;
                    }
                }
            }
        }
        // Hit tests run in a fixed order (first, second, then the expanded-only editors), so the
        // first editor whose rectangle contains the pointer wins.
        if (ScreenManager.pointerPressed) {
            if (ScreenManager.isPointerIn(this.fieldName.x, this.fieldName.y, this.fieldName.width, this.fieldName.height)) {
                this.selectedField = AccountScreen.numbers[1];
            } else if (ScreenManager.isPointerIn(this.fieldConfirm.x, this.fieldConfirm.y, this.fieldConfirm.width, this.fieldConfirm.height)) {
                this.selectedField = AccountScreen.numbers[4];
            } else {
                if (this.expanded) {
                    if (ScreenManager.isPointerIn(this.fieldPassword.x, this.fieldPassword.y, this.fieldPassword.width, this.fieldPassword.height)) {
                        this.selectedField = AccountScreen.numbers[2];
                    } else if (ScreenManager.isPointerIn(this.fieldTip.x, this.fieldTip.y, this.fieldTip.width, this.fieldTip.height)) {
                        this.selectedField = AccountScreen.numbers[21];
                    }
                } else if (ScreenManager.isPointerIn(this.fieldName.x - AccountScreen.numbers[19], ScreenManager.centerY + AccountScreen.numbers[28], AccountScreen.numbers[13], AccountScreen.numbers[19])) {
                    // Takes the low bit of numbers[4] when toggled is clear, and of numbers[1]
                    // when it is set.
                    this.toggled = !this.toggled ? (AccountScreen.numbers[4] & 1) != 0 : (AccountScreen.numbers[1] & 1) != 0;
                    this.selectedField = AccountScreen.numbers[2];
                }
            }
        }
        // Keys are cleared after the base class handles input, so presses do not carry over into
        // the next frame.
        super.handleInput();
        ScreenManager.clearKeys();
    }

    /**
     * Decodes every named string through decodeString and stores the labels, RMS keys, addresses
     * and constantsData in statics. It runs once, from the static initializer.
     */
    private static void initStrings() {
        if (opaqueCounter != opaqueCounter) {
            int n = opaqueCounter;
        }
        AccountScreen.settingsKey = AccountScreen.decodeString(new byte[]{});
        AccountScreen.menuName = AccountScreen.decodeString(new byte[]{});
        AccountScreen.labelThree = AccountScreen.decodeString(new byte[]{});
        AccountScreen.emptyPrefix = AccountScreen.decodeString(new byte[]{});
        AccountScreen.soundKey = AccountScreen.decodeString(new byte[]{});
        AccountScreen.labelTwo = AccountScreen.decodeString(new byte[]{});
        AccountScreen.storeUrl = AccountScreen.decodeString(new byte[]{});
        // Arrays are filled element by element, and any index not assigned keeps Java's default
        // value of zero.
        byte[] arrby = new byte[12];
        arrby[0] = 117;
        arrby[1] = -99;
        arrby[2] = 14;
        arrby[3] = 119;
        arrby[4] = -30;
        arrby[5] = 70;
        arrby[6] = -74;
        arrby[7] = 105;
        arrby[8] = -30;
        arrby[9] = -65;
        arrby[11] = -12;
        AccountScreen.saveKey = AccountScreen.decodeString(arrby);
        AccountScreen.warningText = AccountScreen.decodeString(new byte[]{});
        AccountScreen.promptText = AccountScreen.decodeString(new byte[]{});
        byte[] arrby2 = new byte[125];
        arrby2[0] = 47;
        arrby2[1] = 47;
        arrby2[2] = 65;
        arrby2[3] = -47;
        arrby2[4] = -34;
        arrby2[5] = -123;
        arrby2[6] = -69;
        arrby2[7] = 105;
        arrby2[8] = -127;
        arrby2[9] = 104;
        arrby2[10] = 18;
        arrby2[11] = 100;
        arrby2[12] = -34;
        arrby2[13] = -29;
        arrby2[14] = 23;
        arrby2[15] = 7;
        arrby2[16] = 100;
        arrby2[17] = 78;
        arrby2[18] = 23;
        arrby2[19] = -91;
        arrby2[20] = -17;
        arrby2[21] = 22;
        arrby2[22] = -19;
        arrby2[23] = 29;
        arrby2[24] = 120;
        arrby2[25] = -97;
        arrby2[26] = 66;
        arrby2[27] = 81;
        arrby2[28] = 11;
        arrby2[29] = 123;
        arrby2[30] = -92;
        arrby2[31] = 38;
        arrby2[32] = 97;
        arrby2[33] = 106;
        arrby2[34] = -56;
        arrby2[35] = -15;
        arrby2[36] = -51;
        arrby2[37] = -82;
        arrby2[38] = 16;
        arrby2[39] = -56;
        arrby2[40] = 79;
        arrby2[41] = -104;
        arrby2[42] = 86;
        arrby2[43] = 115;
        arrby2[44] = 107;
        arrby2[46] = 108;
        arrby2[47] = 44;
        arrby2[48] = 14;
        arrby2[49] = 95;
        arrby2[50] = -46;
        arrby2[51] = 113;
        arrby2[53] = -79;
        arrby2[54] = 77;
        arrby2[55] = 65;
        arrby2[56] = 55;
        arrby2[57] = -39;
        arrby2[58] = -30;
        arrby2[59] = -15;
        arrby2[60] = 19;
        arrby2[61] = 77;
        arrby2[62] = 1;
        arrby2[63] = 77;
        arrby2[64] = 74;
        arrby2[65] = -25;
        arrby2[66] = 26;
        arrby2[67] = -72;
        arrby2[68] = -96;
        arrby2[69] = 69;
        arrby2[70] = 100;
        arrby2[71] = 86;
        arrby2[72] = 93;
        arrby2[73] = -71;
        arrby2[74] = 95;
        arrby2[75] = 36;
        arrby2[76] = -112;
        arrby2[77] = 40;
        arrby2[78] = 126;
        arrby2[79] = -14;
        arrby2[80] = 104;
        arrby2[81] = 126;
        arrby2[82] = 3;
        arrby2[83] = 1;
        arrby2[84] = 90;
        arrby2[85] = 22;
        arrby2[86] = -83;
        arrby2[87] = -31;
        arrby2[88] = -2;
        arrby2[89] = -55;
        arrby2[90] = 123;
        arrby2[91] = -125;
        arrby2[92] = -24;
        arrby2[93] = -69;
        arrby2[94] = -3;
        arrby2[95] = 101;
        arrby2[96] = 96;
        arrby2[97] = 48;
        arrby2[98] = -112;
        arrby2[99] = -123;
        arrby2[100] = -80;
        arrby2[101] = 56;
        arrby2[102] = -34;
        arrby2[103] = 14;
        arrby2[104] = 27;
        arrby2[105] = -107;
        arrby2[106] = 114;
        arrby2[107] = 110;
        arrby2[108] = 119;
        arrby2[109] = -41;
        arrby2[110] = -8;
        arrby2[111] = 42;
        arrby2[112] = 48;
        arrby2[113] = 96;
        arrby2[114] = -92;
        arrby2[115] = 82;
        arrby2[116] = 64;
        arrby2[117] = -24;
        arrby2[118] = 14;
        arrby2[119] = -58;
        arrby2[120] = -19;
        arrby2[121] = 33;
        arrby2[122] = -106;
        arrby2[123] = -66;
        arrby2[124] = -108;
        AccountScreen.messageText = AccountScreen.decodeString(arrby2);
        AccountScreen.exitMessage = AccountScreen.decodeString(new byte[]{});
        AccountScreen.confirmText = AccountScreen.decodeString(new byte[]{});
        AccountScreen.titleText = AccountScreen.decodeString(new byte[]{});
        byte[] arrby3 = new byte[264];
        arrby3[0] = -82;
        arrby3[1] = -51;
        arrby3[2] = 90;
        arrby3[3] = -1;
        arrby3[4] = 53;
        arrby3[5] = -28;
        arrby3[6] = -37;
        arrby3[7] = 67;
        arrby3[8] = 91;
        arrby3[9] = -40;
        arrby3[10] = -79;
        arrby3[11] = 68;
        arrby3[12] = 108;
        arrby3[13] = 75;
        arrby3[14] = -8;
        arrby3[15] = -33;
        arrby3[16] = 49;
        arrby3[17] = -34;
        arrby3[18] = 110;
        arrby3[19] = 35;
        arrby3[20] = 55;
        arrby3[21] = -11;
        arrby3[22] = 86;
        arrby3[23] = -127;
        arrby3[24] = 10;
        arrby3[25] = -24;
        arrby3[26] = 97;
        arrby3[27] = -30;
        arrby3[28] = -55;
        arrby3[29] = -42;
        arrby3[30] = 9;
        arrby3[31] = 64;
        arrby3[32] = 2;
        arrby3[33] = 105;
        arrby3[34] = -26;
        arrby3[35] = 19;
        arrby3[36] = -47;
        arrby3[37] = 64;
        arrby3[38] = 103;
        arrby3[39] = 20;
        arrby3[40] = -8;
        arrby3[41] = 127;
        arrby3[42] = -48;
        arrby3[43] = 25;
        arrby3[44] = 36;
        arrby3[45] = -85;
        arrby3[46] = 24;
        arrby3[47] = 125;
        arrby3[48] = -100;
        arrby3[49] = 126;
        arrby3[50] = 23;
        arrby3[51] = -114;
        arrby3[52] = -26;
        arrby3[53] = 85;
        arrby3[54] = -10;
        arrby3[55] = 97;
        arrby3[56] = -9;
        arrby3[57] = 72;
        arrby3[58] = -63;
        arrby3[59] = 52;
        arrby3[60] = 88;
        arrby3[61] = -5;
        arrby3[62] = 104;
        arrby3[63] = 45;
        arrby3[64] = -18;
        arrby3[65] = -58;
        arrby3[66] = -57;
        arrby3[67] = 126;
        arrby3[68] = 48;
        arrby3[69] = -75;
        arrby3[70] = -58;
        arrby3[71] = 49;
        arrby3[72] = -101;
        arrby3[73] = 89;
        arrby3[74] = -15;
        arrby3[75] = 4;
        arrby3[76] = 44;
        arrby3[77] = -19;
        arrby3[78] = -72;
        arrby3[79] = 29;
        arrby3[80] = -15;
        arrby3[81] = -40;
        arrby3[82] = 46;
        arrby3[83] = 46;
        arrby3[85] = -75;
        arrby3[86] = -44;
        arrby3[87] = 108;
        arrby3[88] = 75;
        arrby3[89] = 40;
        arrby3[90] = -95;
        arrby3[91] = -106;
        arrby3[92] = -68;
        arrby3[93] = 91;
        arrby3[94] = -120;
        arrby3[95] = -51;
        arrby3[96] = 61;
        arrby3[97] = -18;
        arrby3[98] = 103;
        arrby3[99] = 30;
        arrby3[100] = -117;
        arrby3[101] = -59;
        arrby3[102] = 102;
        arrby3[103] = -111;
        arrby3[104] = 100;
        arrby3[105] = -8;
        arrby3[106] = 81;
        arrby3[107] = -92;
        arrby3[108] = -23;
        arrby3[109] = 107;
        arrby3[110] = -40;
        arrby3[111] = -76;
        arrby3[112] = 30;
        arrby3[113] = 78;
        arrby3[114] = 87;
        arrby3[115] = -50;
        arrby3[116] = -87;
        arrby3[117] = 80;
        arrby3[118] = 37;
        arrby3[119] = -95;
        arrby3[120] = 43;
        arrby3[121] = -125;
        arrby3[122] = -60;
        arrby3[123] = 70;
        arrby3[124] = -68;
        arrby3[125] = -69;
        arrby3[126] = 33;
        arrby3[127] = -96;
        arrby3[128] = -35;
        arrby3[129] = -114;
        arrby3[130] = 7;
        arrby3[131] = -79;
        arrby3[132] = 48;
        arrby3[133] = 37;
        arrby3[134] = -122;
        arrby3[135] = 113;
        arrby3[136] = -93;
        arrby3[137] = 88;
        arrby3[138] = 49;
        arrby3[139] = -60;
        arrby3[140] = -97;
        arrby3[141] = -53;
        arrby3[142] = 120;
        arrby3[143] = 93;
        arrby3[144] = -2;
        arrby3[145] = -94;
        arrby3[146] = -9;
        arrby3[147] = 110;
        arrby3[148] = -64;
        arrby3[149] = -94;
        arrby3[150] = -42;
        arrby3[151] = 1;
        arrby3[152] = -117;
        arrby3[153] = 123;
        arrby3[154] = -31;
        arrby3[155] = 20;
        arrby3[156] = 28;
        arrby3[157] = 89;
        arrby3[158] = -2;
        arrby3[159] = 13;
        arrby3[160] = -63;
        arrby3[161] = 46;
        arrby3[162] = 121;
        arrby3[163] = -92;
        arrby3[164] = 16;
        arrby3[165] = -123;
        arrby3[166] = 38;
        arrby3[167] = 63;
        arrby3[168] = -69;
        arrby3[169] = 56;
        arrby3[170] = -111;
        arrby3[171] = 93;
        arrby3[172] = 76;
        arrby3[173] = 43;
        arrby3[174] = -104;
        arrby3[175] = -81;
        arrby3[176] = 17;
        arrby3[177] = -2;
        arrby3[178] = -105;
        arrby3[179] = 125;
        arrby3[180] = 96;
        arrby3[181] = -43;
        arrby3[182] = 118;
        arrby3[183] = -33;
        arrby3[184] = 107;
        arrby3[185] = -56;
        arrby3[186] = 65;
        arrby3[187] = -116;
        arrby3[188] = 124;
        arrby3[189] = 123;
        arrby3[190] = -63;
        arrby3[191] = -62;
        arrby3[192] = 33;
        arrby3[193] = -50;
        arrby3[194] = 62;
        arrby3[195] = -71;
        arrby3[196] = -80;
        arrby3[197] = -27;
        arrby3[198] = 63;
        arrby3[199] = 127;
        arrby3[200] = 27;
        arrby3[201] = -104;
        arrby3[202] = 116;
        arrby3[203] = 121;
        arrby3[204] = 94;
        arrby3[205] = -117;
        arrby3[206] = 56;
        arrby3[207] = -112;
        arrby3[208] = 62;
        arrby3[209] = 79;
        arrby3[210] = 55;
        arrby3[211] = -82;
        arrby3[212] = -115;
        arrby3[213] = 119;
        arrby3[214] = 94;
        arrby3[215] = 65;
        arrby3[216] = -53;
        arrby3[217] = -89;
        arrby3[218] = -29;
        arrby3[219] = 31;
        arrby3[220] = -36;
        arrby3[221] = -37;
        arrby3[222] = 33;
        arrby3[223] = -6;
        arrby3[224] = -127;
        arrby3[225] = 110;
        arrby3[226] = -103;
        arrby3[227] = 80;
        arrby3[228] = -126;
        arrby3[229] = 69;
        arrby3[230] = -26;
        arrby3[231] = 32;
        arrby3[232] = 37;
        arrby3[233] = -40;
        arrby3[234] = -47;
        arrby3[235] = 36;
        arrby3[236] = 29;
        arrby3[237] = -87;
        arrby3[238] = -9;
        arrby3[239] = 61;
        arrby3[240] = -47;
        arrby3[241] = -116;
        arrby3[242] = -128;
        arrby3[243] = 78;
        arrby3[244] = 32;
        arrby3[245] = 75;
        arrby3[246] = -102;
        arrby3[247] = 33;
        arrby3[248] = -85;
        arrby3[249] = 46;
        arrby3[250] = 67;
        arrby3[251] = -69;
        arrby3[252] = 60;
        arrby3[253] = 54;
        arrby3[254] = -70;
        arrby3[255] = 32;
        arrby3[256] = 76;
        arrby3[257] = 14;
        arrby3[258] = -102;
        arrby3[259] = 76;
        arrby3[260] = 53;
        arrby3[261] = 3;
        arrby3[262] = 123;
        arrby3[263] = 96;
        AccountScreen.constantsData = AccountScreen.decodeString(arrby3);
    }

    /**
     * Dispatches action codes from buttons and dialogs. Several cases open a further dialog whose
     * buttons carry follow-up codes from the table, so one interaction can pass through several
     * cases in turn.
     */
    @Override
    public final void handle(int n, Object object) {
        if (opaqueCounter != opaqueCounter) {
            int n2 = opaqueCounter;
        }
        switch (n) {
            // Switches to the expanded form: the focus flags come from table entries, the right
            // slot gets the first editor's ticker, and a new back button takes the left slot.
            case 1002: {
                this.expanded = AccountScreen.numbers[4] != 0;
                this.fieldConfirm.focused = AccountScreen.numbers[1] != 0;
                this.fieldTip.focused = AccountScreen.numbers[1] != 0;
                this.fieldPassword.focused = AccountScreen.numbers[1] != 0;
                this.fieldName.focused = AccountScreen.numbers[4] != 0;
                this.rightTarget = this.fieldName.ticker;
                this.leftTarget = new Button(StringConstants.backLabel, this, AccountScreen.numbers[41], null);
                break;
            }
            case 1003: {
                // Any exception from the platform request is swallowed, so the screen stays as it
                // was.
                try {
                    GameMidlet.instance.platformRequest(storeUrl);
                }
                catch (Exception e) {
                }
                break;
            }
            case 1004: {
                SyncVector items = new SyncVector();
                // The stored int under saveKey decides which of the two toggle entries key devices
                // see; touch screens get no toggle entry at all.
                int savedValue = RMS.getInt(saveKey);
                if (!ScreenManager.touchScreen) {
                    if (savedValue == AccountScreen.numbers[4]) {
                        items.addElement(new Button(StringConstants.disableLabel, this, AccountScreen.numbers[42], null));
                    } else {
                        items.addElement(new Button(StringConstants.enableLabel, this, AccountScreen.numbers[43], null));
                    }
                }
                items.addElement(new Button(StringConstants.aboutLabel, this, AccountScreen.numbers[44], null));
                // The exit entry is added only when this screen is the current one.
                if (ScreenManager.currentScreen == this) {
                    items.addElement(new Button(StringConstants.exitLabel, this, AccountScreen.numbers[45], null));
                }
                ScreenManager.listScreen.setItems(items);
                break;
            }
            case 1005: {
                Button warningButton = new Button(warningText, this, AccountScreen.numbers[46], null);
                Button promptButton = new Button(promptText, this, AccountScreen.numbers[47], null);
                ScreenManager.showConfirm(StringConstants.confirmMessage, warningButton, promptButton);
                break;
            }
            case 1006: {
                Button yesButton = new Button(StringConstants.yesLabel, this, AccountScreen.numbers[48], null);
                // The cancel button goes to ScreenManager.getHandler() rather than this screen, so
                // cancelling is not handled here.
                Button cancelButton = new Button(StringConstants.cancelLabel, ScreenManager.getHandler(), AccountScreen.numbers[49], null);
                ScreenManager.showConfirm(StringConstants.quitMessage, yesButton, cancelButton);
                break;
            }
            case 1009: {
                RMS.clearAll();
                break;
            }
            case 2000: {
                // Pending name and note are copied only when both of the first two editors have
                // text, but the main screen is entered either way.
                if (!(this.fieldName.getText().equals("") || this.fieldConfirm.getText().equals(""))) {
                    StageSelectScreen.pendingName = this.fieldName.getText();
                    StageSelectScreen.pendingNote = this.fieldConfirm.getText();
                }
                ScreenManager.mainScreen.enter();
                break;
            }
            case 2001: {
                // Sets toggled from numbers[1] when it was set and from numbers[4] when it was
                // clear.
                if (this.toggled) {
                    this.toggled = AccountScreen.numbers[1] != 0;
                    break;
                }
                this.toggled = AccountScreen.numbers[4] != 0;
                break;
            }
            case 2002: {
                // Validation stops at the first failure, shows its message and returns. Checks run
                // in order: empty name, disallowed characters, empty second editor, empty third
                // editor, name shorter than numbers[8], and second and third editor texts
                // differing.
                if (this.fieldName.getText().equals("")) {
                    ScreenManager.showMessage(StringConstants.emptyNameMessage);
                    return;
                }
                // Each character of the name is checked with TextEditor.isAllowedChar, and one
                // rejected character fails the whole name.
                char[] nameChars = this.fieldName.getText().toCharArray();
                int index = AccountScreen.numbers[1];
                while (index < nameChars.length) {
                    if (!TextEditor.isAllowedChar(nameChars[index])) {
                        ScreenManager.showMessage(StringConstants.invalidNameMessage);
                        return;
                    }
                    ++index;
                }
                if (this.fieldConfirm.getText().equals("")) {
                    ScreenManager.showMessage(StringConstants.emptyPasswordMessage);
                    return;
                }
                if (this.fieldPassword.getText().equals("")) {
                    ScreenManager.showMessage(StringConstants.emptyConfirmMessage);
                    return;
                }
                this.fieldPassword.getText().equals("");
                if (this.fieldName.getText().length() < AccountScreen.numbers[8]) {
                    ScreenManager.showMessage(StringConstants.shortNameMessage);
                    return;
                }
                if (!this.fieldConfirm.getText().equals(this.fieldPassword.getText())) {
                    ScreenManager.showMessage(StringConstants.passwordMismatchMessage);
                    return;
                }
                // With text in the fourth editor, a message dialog embeds the name, for example
                // parts[a] + " sam, " + parts[b] for the name sam. It is made the active dialog
                // directly instead of going through showConfirm.
                if (!this.fieldTip.getText().equals("")) {
                    ScreenManager.messageDialog.show(StringConstants.registerConfirmParts[AccountScreen.numbers[1]] + " " + this.fieldName.getText() + ", " + StringConstants.registerConfirmParts[AccountScreen.numbers[4]], new Button(StringConstants.yesLabel, this, AccountScreen.numbers[50], null), null, new Button(StringConstants.cancelLabel, ScreenManager.defaultHandler, AccountScreen.numbers[49], null));
                    ScreenManager.activeDialog = ScreenManager.messageDialog;
                    break;
                }
                // With the fourth editor empty, the confirm dialog shows messageText. Its continue
                // button carries code numbers[51], and cancel goes to the default handler.
                Button continueButton = new Button(StringConstants.continueLabel, this, AccountScreen.numbers[51], null);
                Button cancelButton = new Button(StringConstants.cancelLabel, ScreenManager.defaultHandler, AccountScreen.numbers[49], null);
                ScreenManager.showConfirm(messageText, continueButton, cancelButton);
                return;
            }
            case 2003: {
                GameMidlet.openUrl(exitMessage);
                break;
            }
            case 2004: {
                Button okButton = new Button(StringConstants.okLabel, this, AccountScreen.numbers[52], null);
                // Opens the input screen; its OK button returns code numbers[52], which leads to
                // reading the typed text.
                ScreenManager.inputScreen.open(StringConstants.inputPrompt, okButton, AccountScreen.numbers[1]);
                break;
            }
            case 2005: {
                Button okButton = new Button(StringConstants.okLabel, this, AccountScreen.numbers[53], null);
                Button cancelButton = new Button(StringConstants.cancelLabel, ScreenManager.defaultHandler, AccountScreen.numbers[49], null);
                ScreenManager.showConfirm(confirmText, okButton, cancelButton);
                break;
            }
            case 3000: {
                // Both sound cases persist the choice through setSound and then close the dialog
                // that offered it.
                AccountScreen.setSound(AccountScreen.numbers[1] != 0);
                ScreenManager.closeDialog();
                break;
            }
            case 3001: {
                AccountScreen.setSound(AccountScreen.numbers[4] != 0);
                ScreenManager.closeDialog();
                break;
            }
            case 4000: {
                // Both codes start the same session request with the first editor's text.
                this.openSession(this.fieldName.getText());
                break;
            }
            case 4001: {
                this.openSession(this.fieldName.getText());
                break;
            }
            case 10021: {
                // Returns to compact mode and restores menuBase as the left target, undoing the
                // back button installed by action 1002.
                this.expanded = AccountScreen.numbers[1] != 0;
                this.fieldConfirm.focused = AccountScreen.numbers[1] != 0;
                this.fieldPassword.focused = AccountScreen.numbers[1] != 0;
                this.fieldName.focused = AccountScreen.numbers[4] != 0;
                this.rightTarget = this.fieldName.ticker;
                this.leftTarget = this.menuBase;
                break;
            }
            case 10041: {
                // Actions 10041 and 10042 write different table values under saveKey; action 1004
                // reads that key to choose its toggle entry.
                RMS.putInt(saveKey, AccountScreen.numbers[1]);
                ScreenManager.showNotice(StringConstants.savedMessage, AccountScreen.numbers[54], null);
                break;
            }
            case 10042: {
                RMS.putInt(saveKey, AccountScreen.numbers[4]);
                ScreenManager.showNotice(StringConstants.savedMessage, AccountScreen.numbers[54], null);
                break;
            }
            case 10061: {
                // Closes the dialog and saves a setting before notifyDestroyed ends the MIDlet.
                ScreenManager.closeDialog();
                GameMenuScreen.saveSetting(AccountScreen.numbers[6]);
                GameMidlet.instance.notifyDestroyed();
                break;
            }
            case 20041: {
                // The typed text is kept in pendingName so the later actions 200421 and 200422 can
                // use it after this dialog closes.
                this.pendingName = ScreenManager.inputScreen.editor.getText().toString();
                ScreenManager.closeDialog();
                // Empty input stops here with a message; otherwise an agree/cancel dialog follows,
                // with codes numbers[55] and numbers[56].
                if (this.pendingName.equals("")) {
                    ScreenManager.showMessage(StringConstants.emptyNameMessage);
                    return;
                }
                Button agreeButton = new Button(StringConstants.agreeLabel, this, AccountScreen.numbers[55], null);
                Button cancelButton = new Button(StringConstants.cancelLabel, this, AccountScreen.numbers[56], null);
                ScreenManager.showConfirm(StringConstants.inputConfirmMessage, agreeButton, cancelButton);
                break;
            }
            case 20051: {
                GameWorld.getTitleScreen().enter();
                break;
            }
            case 20052: {
                GameMidlet.openUrl(exitMessage);
                break;
            }
            case 200421: {
                ScreenManager.closeDialog();
                // Copies pendingName before connecting, then selects server numbers[1], sets
                // connect mode numbers[4], and sends the name as a single-value request.
                String name = this.pendingName;
                GameMidlet.currentServer = GameMidlet.servers[AccountScreen.numbers[1]];
                ScreenManager.showProgress(StringConstants.connectingMessage);
                ScreenManager.setConnectMode(AccountScreen.numbers[4]);
                ScreenManager.showProgress(StringConstants.requestMessage);
                PacketSender.getInstance().sendSimple(name);
                break;
            }
            case 200422: {
                // Last case, so no break is needed.
                ScreenManager.showMessage(StringConstants.join(StringConstants.resultTemplate, this.pendingName));
            }
        }
    }

    /**
     * Prepares the screen on entry: creates the stored settings code if missing, resets scroll and
     * mode, chooses the backdrop, and clears leftover world state after the base enter.
     */
    @Override
    public final void enter() {
        if (opaqueCounter != opaqueCounter) {
            int n = opaqueCounter;
        }
        // The code is built and stored only when nothing is saved under settingsKey, so later
        // entries keep the first value.
        String stored = RMS.getString(AccountScreen.settingsKey);
        if (stored == null) {
            String code = StageSelectScreen.buildCode();
            RMS.putString(AccountScreen.settingsKey, code);
        }
        this.scrollOffset = AccountScreen.numbers[0];
        this.expanded = AccountScreen.numbers[1] != 0;
        GameWorld.viewHeight = ScreenManager.screenHeight;
        // When renderMode equals numbers[2], the backdrop is numbers[1] instead of the one picked
        // in the constructor.
        if (ScreenManager.renderMode == AccountScreen.numbers[2]) {
            ScreenManager.setBackground(AccountScreen.numbers[1]);
        } else {
            ScreenManager.setBackground(Scenery.backgroundIndex);
        }
        // The base enter runs after the backdrop is set and before selection, list widget and
        // targets are reset, so those resets are not undone by it.
        super.enter();
        if (GameWorld.selection != null) {
            GameWorld.selection = null;
        }
        // A list widget that already exists is replaced by a fresh one, dropping its items; a null
        // one stays null.
        if (ScreenManager.listScreen != null) {
            ScreenManager.listScreen = new MenuListWidget();
        }
        ScreenManager.soundEnabled = AccountScreen.numbers[1] != 0;
        this.leftTarget = this.menuBase = new Button(StringConstants.menuLabel, this, AccountScreen.numbers[3], null);
        // Removes every world entity, so nothing from earlier play stays behind this screen.
        GameWorld.entities.removeAllElements();
    }

    // Unpacks four characters of the decoded constants string into each int.
    private static void initNumbers() {
        if (opaqueCounter != opaqueCounter) {
            int n = opaqueCounter;
        }
        String data = constantsData;
        // Integer division drops any trailing characters that do not fill a group of four. For
        // example, a 10-character string gives 2 ints and ignores the last 2 characters.
        int count = data.length() / 4;
        AccountScreen.numbers = new int[count];
        for (int i = 0; i < count; ++i) {
            // Big-endian packing. For example, the characters 0, 0, 1, 44 become 0<<24 | 0<<16 |
            // 1<<8 | 44 = 300.
            AccountScreen.numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Selects server numbers[1], shows progress, sets connect mode numbers[21], then sends a
     * handshake before the three-value request. The three values are the given name and the texts
     * of the second and fourth editors.
     */
    private void openSession(String name) {
        if (opaqueCounter != opaqueCounter) {
            int n = opaqueCounter;
        }
        GameMidlet.currentServer = GameMidlet.servers[AccountScreen.numbers[1]];
        ScreenManager.showProgress(StringConstants.connectingMessage);
        ScreenManager.setConnectMode(AccountScreen.numbers[21]);
        ScreenManager.showProgress(StringConstants.loginMessage);
        // The handshake is sent before the three-value request, so the two packets go out in that
        // order.
        PacketSender.getInstance().sendHandshake();
        PacketSender.getInstance().sendTriple(name, this.fieldConfirm.getText(), this.fieldTip.getText());
    }

    // Decodes an encoded string; the last two bytes hold a 16-bit checksum, and a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (opaqueCounter != opaqueCounter) {
            int n = opaqueCounter;
        }
        // The last two bytes hold the checksum, so only the bytes before them are decoded.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        int i = 0;
        while (i < length) {
            // Java's & binds tighter than ^. Each byte is XORed with the low byte of i * 13 (for i
            // = 20, 260 & 255 = 4) and with the key byte at (i * 7 + 3) & 15. The key byte at i &
            // 15 is then subtracted modulo 256.
            int mixed = encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255;
            int offset = key[i & 15] & 255;
            decoded[i] = (byte)(mixed - offset & 255);
            ++i;
        }
        int checksum = 0;
        int j = 0;
        while (j < length) {
            // Rolling hash kept to 16 bits. Decoded bytes 1, 2 give 1, then 1 * 31 + 2 = 33. A
            // running value of 3000 followed by byte 5 gives 93005 & 65535 = 27469.
            checksum = checksum * 31 + (decoded[j] & 255) & 65535;
            ++j;
        }
        // The stored checksum is big-endian: the first trailing byte is the high half.
        int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
        if (checksum != expected) {
            return "";
        }
        try {
            // Any exception from the UTF-8 conversion also gives an empty string, so callers never
            // see an exception from this method.
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the most recently constructed screen, since the constructor records each new
     * instance; before any construction it is null.
     */
    public static AccountScreen getInstance() {
        if (opaqueCounter != opaqueCounter) {
            int n = opaqueCounter;
        }
        return instance;
    }

    /**
     * Sets the live sound flag and stores numbers[4] when sound is on or numbers[2] when it is off
     * under soundKey.
     */
    private static void setSound(boolean on) {
        if (opaqueCounter != opaqueCounter) {
            int n = opaqueCounter;
        }
        ScreenManager.soundEnabled = on;
        RMS.putInt(AccountScreen.soundKey, on ? AccountScreen.numbers[4] : AccountScreen.numbers[2]);
    }

    /**
     * Re-entry path close to enter, with these differences: it leaves the stored settings code and
     * world entities alone, sets expanded from numbers[4], and gives the left button the menuName
     * label with code numbers[5].
     */
    public final void showMenu(boolean playSound) {
        if (opaqueCounter != opaqueCounter) {
            int n = opaqueCounter;
        }
        this.expanded = AccountScreen.numbers[4] != 0;
        this.scrollOffset = AccountScreen.numbers[0];
        GameWorld.viewHeight = ScreenManager.screenHeight;
        if (ScreenManager.renderMode == AccountScreen.numbers[2]) {
            ScreenManager.setBackground(AccountScreen.numbers[1]);
        } else {
            ScreenManager.setBackground(Scenery.backgroundIndex);
        }
        super.enter();
        if (GameWorld.selection != null) {
            GameWorld.selection = null;
        }
        if (ScreenManager.listScreen != null) {
            ScreenManager.listScreen = new MenuListWidget();
        }
        ScreenManager.soundEnabled = AccountScreen.numbers[1] != 0;
        this.leftTarget = this.menuBase = new Button(AccountScreen.menuName, this, AccountScreen.numbers[5], null);
    }

    /**
     * Forwards the key to the first focused editor in the order first, second, third, fourth, with
     * the last two only while expanded, so at most one editor receives it. The base class then
     * handles the key as well.
     */
    @Override
    public final void onEvent(int keyCode) {
        if (opaqueCounter != opaqueCounter) {
            int n = opaqueCounter;
        }
        if (this.fieldName.focused) {
            this.fieldName.handleKey(keyCode);
        } else if (this.fieldConfirm.focused) {
            this.fieldConfirm.handleKey(keyCode);
        } else if (this.expanded && this.fieldPassword.focused) {
            this.fieldPassword.handleKey(keyCode);
        } else if (this.expanded && this.fieldTip.focused) {
            this.fieldTip.handleKey(keyCode);
        }
        super.onEvent(keyCode);
    }

    /**
     * Adds nothing to hiding beyond the base class behaviour.
     */
    @Override
    public final void onHide() {
        if (opaqueCounter != opaqueCounter) {
            int n = opaqueCounter;
        }
        super.onHide();
    }
}
