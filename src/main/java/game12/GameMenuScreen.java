/*
 * Drives a menu screen with stacked multi-tap text fields: a name and password field, plus a
 * repeat field and a further text field when the extended flag is set. The constructor lays the
 * fields out from screen size and table constants. onShow then advances animations and picks the
 * softkeys each frame. paint draws the panel, placeholders or the wrapped tutorial text, and
 * handleInput and handleKey move focus and route keys to the focused field. onCommand dispatches
 * menu command ids to storage, popups, validation and the Dispatcher calls. A static initializer
 * fills the strings and the integer table before any instance exists, and every method reads that
 * table.
 */
package game12;

import javax.microedition.lcdui.Image;

/**
 * Registers itself as the Callback of every MenuItem it creates, so each item's command id comes
 * back through onCommand.
 */
public final class GameMenuScreen extends MenuScreen2 implements Callback {
    public static String title;
    public static Image logoImage;
    public static boolean soundEnabled;
    /**
     * Set by each constructor call; getInstance returns the most recently constructed screen.
     */
    private static GameMenuScreen instance;
    private static int opaqueCounter = 0;
    private MultiTapField nameItem;
    private MultiTapField passwordItem;
    private MultiTapField repeatItem;
    private MultiTapField hintItem;
    /**
     * Vertical offset that currentOffset eases toward in onShow; chosen by whether the screen is
     * taller than numericTable[12].
     */
    private int targetOffset;
    private int currentOffset;
    private int panelWidth;
    private int rowY;
    /**
     * Index of the focused field in the order name, password, repeat, extra; key navigation wraps
     * it between numericTable[1] and numericTable[21].
     */
    private int selectedIndex;
    /**
     * Index into StringTable.tutorialLines; a negative value stops the rotation in onShow.
     */
    private int frameIndex;
    /**
     * Current tutorial line split to fit the screen width; paint draws it only while a dialog is
     * active.
     */
    private String[] wrappedLines;
    private MenuItem backAction;
    private MenuItem nextAction;
    private MenuItem altAction;
    private MenuItem defaultAction;
    /**
     * Selects the four-field layout; commands 1002 and 10021 switch it at runtime, and show and
     * reset overwrite it.
     */
    private boolean extendedMenu;
    private boolean useAltIcon;
    /**
     * Sway state: while swayPhase is non-negative, onShow moves swayOffset by step times phase and
     * bends the phase by step times speed.
     */
    private int swayPhase;
    private int swayOffset;
    private int swayStep;
    private int swaySpeed;
    /**
     * Name taken from the input panel by command 20041 and reused by commands 200421 and 200422.
     */
    private String playerName;
    private static String confirmText;
    private static String titleString;
    private static String soundKey;
    private static String menuKey;

    private static String hintLabel;

    private static String emptyPrefix;
    private static String confirmLabel;
    private static String cancelLabel;
    private static String gameUrl;
    private static String extraLabel;
    private static String appUrl;
    private static String saveKey;
    private static String profileKey;
    private static String errorText;

    // Integer constants packed four chars per value into a decoded string
    private static int[] numericTable;
    /**
     * Assigned by initStrings; initNumericTable unpacks it, so initStrings has to run first.
     */
    private static String numericTableData;

    public GameMenuScreen() {
        this.extendedMenu = numericTable[1] != 0;
        this.useAltIcon = numericTable[1] != 0;
        this.frameIndex = numericTable[6];
        this.swayPhase = numericTable[1];
        this.swayOffset = numericTable[7];
        this.swayStep = numericTable[4];
        this.swaySpeed = numericTable[2];
        this.playerName = "";
        instance = this;
        extendedMenu = (numericTable[1] != 0);
        // currentTimeMillis is non-negative, so the remainder is 0 to 8; two table values are then
        // swapped for a third.
        TileMap.seed = (byte) (System.currentTimeMillis() % 9L);
        if (TileMap.seed == numericTable[8] || TileMap.seed == numericTable[9]) {
            TileMap.seed = (byte) numericTable[10];
        }
        World.setFlag(numericTable[4] != 0);
        World.timer = numericTable[11];
        if (GameScreen.screenHeight > numericTable[12]) {
            this.targetOffset = GameScreen.halfHeight - numericTable[13];
        } else {
            this.targetOffset = GameScreen.halfHeight - numericTable[14];
        }
        this.currentOffset = numericTable[0];
        this.panelWidth = GameScreen.screenWidth - numericTable[15];
        // Clamps the field width between numericTable[16] and numericTable[17] whatever the screen
        // width.
        if (this.panelWidth < numericTable[16]) {
            this.panelWidth = numericTable[16];
        }
        if (this.panelWidth > numericTable[17]) {
            this.panelWidth = numericTable[17];
        }
        this.rowY = GameScreen.halfHeight - MenuScreen2.menuLeft - numericTable[8];
        // Short screens get a fixed first row instead of one placed relative to the centre.
        if (GameScreen.screenHeight <= numericTable[18]) {
            this.rowY = numericTable[19];
        }
        this.nameItem = new MultiTapField();
        this.nameItem.title = StringTable.nameLabel;
        this.nameItem.x = GameScreen.halfWidth - numericTable[19] - numericTable[20];
        this.nameItem.y = this.rowY;
        this.nameItem.width = this.panelWidth;
        this.nameItem.height = MenuScreen2.menuLeft + numericTable[2];
        this.nameItem.visible = numericTable[4] != 0;
        // The name and extra fields use input mode numericTable[21], while the password and repeat
        // fields use numericTable[2].
        this.nameItem.setInputMode(numericTable[21]);
        MultiTapField.midlet = GameMidlet.instance;
        MultiTapField.screenHolder = GameCanvas.instance;
        this.passwordItem = new MultiTapField();
        this.passwordItem.title = StringTable.passwordLabel;
        this.passwordItem.x = GameScreen.halfWidth - numericTable[19] - numericTable[20];
        // The compound assignment moves rowY down by numericTable[22] per field, so the four
        // fields stack in the order they are built.
        this.passwordItem.y = this.rowY += numericTable[22];
        this.passwordItem.width = this.panelWidth;
        this.passwordItem.height = MenuScreen2.menuLeft + numericTable[2];
        this.passwordItem.visible = numericTable[1] != 0;
        this.passwordItem.setInputMode(numericTable[2]);
        this.repeatItem = new MultiTapField();
        this.repeatItem.title = StringTable.repeatLabel;
        this.repeatItem.x = GameScreen.halfWidth - numericTable[19] - numericTable[20];
        this.repeatItem.y = this.rowY += numericTable[22];
        this.repeatItem.width = this.panelWidth;
        this.repeatItem.height = MenuScreen2.menuLeft + numericTable[2];
        this.repeatItem.visible = numericTable[1] != 0;
        this.repeatItem.setInputMode(numericTable[2]);
        this.hintItem = new MultiTapField();
        this.hintItem.title = hintLabel;
        this.hintItem.x = GameScreen.halfWidth - numericTable[19] - numericTable[20];
        this.hintItem.y = this.rowY += numericTable[22];
        this.hintItem.width = this.panelWidth;
        this.hintItem.height = MenuScreen2.menuLeft + numericTable[2];
        this.hintItem.visible = numericTable[1] != 0;
        this.hintItem.setInputMode(numericTable[21]);
        this.useAltIcon = numericTable[4] != 0;
        // A stored name starting with emptyPrefix clears both fields; any other stored name fills
        // them with the saved name and password.
        if (LevelMenu.savedName != null) {
            if (LevelMenu.savedName.startsWith(emptyPrefix)) {
                this.nameItem.setText("");
                this.passwordItem.setText("");
            } else {
                this.nameItem.setText(LevelMenu.savedName);
                this.passwordItem.setText(LevelMenu.savedPassword);
            }
        }
        this.selectedIndex = numericTable[1];
        this.backAction = new MenuItem(StringTable.backLabel, this, numericTable[23], null);
        this.nextAction = new MenuItem(StringTable.nextLabel, this, numericTable[24], null);
        this.altAction = new MenuItem(StringTable.altLabel, this, numericTable[25], null);
        new MenuItem(StringTable.defaultLabel, this, numericTable[26], null);
        // The up item, and the defaultAction that onCommand 10021 later restores, get a different
        // label and command id in each mode.
        if (!extendedMenu) {
            super.upItem = this.defaultAction = new MenuItem(StringTable.defaultLabel, this, numericTable[3], null);
        } else {
            super.upItem = this.defaultAction = new MenuItem(StringTable.extendedLabel, this, numericTable[5], null);
        }
        // Wide touch screens leave the left softkey empty and put Back on the right; otherwise
        // Back sits on the left and the right slot holds the name field's input widget.
        if (GameScreen.hasTouch && GameScreen.screenWidth >= numericTable[27]) {
            super.leftItem = null;
            super.rightItem = this.backAction;
        } else {
            super.leftItem = this.backAction;
            super.rightItem = this.nameItem.inputWidget;
        }
    }

    /**
     * Per-frame update that advances the timer, lets each shown field tick, eases the offset,
     * reassigns the softkeys and steps the sway and tutorial animations.
     */
    @Override
    public final void onShow() {
        if (opaqueCounter != opaqueCounter) {
            return;
        }
        World.timer += numericTable[4];
        // The timer wraps back to its start value once it passes a bound that grows with screen
        // width.
        if (World.timer > GameScreen.screenWidth * numericTable[21] + numericTable[11]) {
            World.timer = numericTable[11];
        }
        this.nameItem.tick();
        this.passwordItem.tick();
        // Only the fields that are shown get a tick, so the repeat and extra fields stay idle in
        // the basic layout.
        if (extendedMenu) {
            this.repeatItem.tick();
            this.hintItem.tick();
        }
        if (this.targetOffset != this.currentOffset) {
            // Each frame closes the gap by an arithmetic right shift, so progress slows near the
            // target. With a shift of 2, a gap of 40 grows the offset by 10, then 7, then 5. A
            // positive gap smaller than 1 shifted left by the shift amount adds 0, so the offset
            // can stop short of the target, while a negative gap always moves at least one unit.
            this.currentOffset += (this.targetOffset - this.currentOffset) >> numericTable[4];
        }
        // Softkeys are recomputed every frame, so values set in the constructor or by commands
        // only last until the next onShow.
        if (GameScreen.hasTouch) {
            super.leftItem = null;
            if (extendedMenu) {
                super.rightItem = this.altAction;
            } else {
                super.rightItem = this.backAction;
            }
        } else if (extendedMenu) {
            super.leftItem = this.altAction;
        } else if (this.selectedIndex == numericTable[2]) {
            super.leftItem = this.nextAction;
            if (this.useAltIcon) {
                super.leftItem.label = StringTable.altNextLabel;
            } else {
                super.leftItem.label = StringTable.nextLabel;
            }
        } else {
            super.leftItem = this.backAction;
        }
        if (this.swayPhase >= 0) {
            this.swayOffset += this.swayStep * this.swayPhase;
            this.swayPhase += this.swayStep * this.swaySpeed;
            // The step flips when the phase falls to zero or below and again when the offset turns
            // positive; the second flip also pulls the phase back by numericTable[2] times the
            // speed.
            if (this.swayPhase <= 0) {
                this.swayStep = -this.swayStep;
            }
            if (this.swayOffset > 0) {
                this.swayStep = -this.swayStep;
                this.swayPhase -= numericTable[2] * this.swaySpeed;
            }
        }
        // Advances the tutorial line only on animation frames divisible by numericTable[11], wraps
        // at the end of the list and rewraps the new line to the screen width minus a margin.
        if (this.frameIndex >= 0 && GameScreen.animFrame % numericTable[11] == 0) {
            this.frameIndex += numericTable[4];
            if (this.frameIndex >= StringTable.tutorialLines.length) {
                this.frameIndex = numericTable[1];
            }
            this.wrappedLines = BitmapFont.boldFont
                    .wrapLines(StringTable.tutorialLines[this.frameIndex], GameScreen.screenWidth - numericTable[28]);
        }
    }

    /**
     * Clears the screen, then draws either the field panel with labels or, while a dialog is
     * active, the tutorial text; the menu base class paints last so its softkeys sit on top.
     */
    @Override
    public final void paint(Canvas2D canvas) {
        if (opaqueCounter != opaqueCounter) {
            return;
        }
        canvas.setColor(numericTable[1]);
        canvas.fillRect(numericTable[1], numericTable[1], GameScreen.screenWidth, GameScreen.screenHeight);
        int panelY = this.nameItem.y - numericTable[29];
        if (GameScreen.screenHeight <= numericTable[30]) {
            panelY += 5;
        }
        // With no active dialog the panel, logo and fields are drawn; otherwise only the wrapped
        // tutorial lines are.
        if (GameScreen.activeDialog == null) {
            // The panel height differs between the two layouts, numericTable[34] against
            // numericTable[35].
            if (extendedMenu) {
                Painter2.drawPanel(GameScreen.halfWidth - numericTable[31], this.nameItem.y - numericTable[32],
                        numericTable[33], numericTable[34], canvas);
            } else {
                Painter2.drawPanel(GameScreen.halfWidth - numericTable[31], this.nameItem.y - numericTable[32],
                        numericTable[33], numericTable[35], canvas);
            }
            if (GameScreen.screenHeight > numericTable[18] && logoImage != null) {
                canvas.drawImage(logoImage, GameScreen.halfWidth, panelY - numericTable[2], numericTable[21]);
            }
            this.nameItem.paintFocused(canvas);
            this.passwordItem.paintFocused(canvas);
            if (extendedMenu) {
                this.repeatItem.paintFocused(canvas);
                this.hintItem.paintFocused(canvas);
            }
            canvas.setClip(numericTable[1], numericTable[1], GameScreen.screenWidth, GameScreen.screenHeight);
            // On wide screens, labels appear inside empty fields, in titleFont when the field's
            // visible flag is clear and in hintFont when it is set. On narrow screens, labels go
            // to the left of each field.
            if (GameScreen.screenWidth > numericTable[12]) {
                if (this.nameItem.getText().equals("")) {
                    if (!this.nameItem.visible) {
                        BitmapFont.titleFont.drawText(canvas, StringTable.nameLabel, this.nameItem.x + numericTable[8],
                                this.nameItem.y + numericTable[36], numericTable[1]);
                    } else {
                        BitmapFont.hintFont.drawText(canvas, StringTable.nameLabel, this.nameItem.x + numericTable[8],
                                this.nameItem.y + numericTable[36], numericTable[1]);
                    }
                }
                if (this.passwordItem.getText().equals("")) {
                    if (!this.passwordItem.visible) {
                        BitmapFont.titleFont.drawText(canvas, StringTable.passwordLabel,
                                this.passwordItem.x + numericTable[8], this.passwordItem.y + numericTable[36],
                                numericTable[1]);
                    } else {
                        BitmapFont.hintFont.drawText(canvas, StringTable.passwordLabel,
                                this.passwordItem.x + numericTable[8], this.passwordItem.y + numericTable[36],
                                numericTable[1]);
                    }
                }
                if (extendedMenu) {
                    if (this.repeatItem.getText().equals("")) {
                        if (!this.repeatItem.visible) {
                            BitmapFont.titleFont.drawText(canvas, StringTable.repeatPrompt,
                                    this.repeatItem.x + numericTable[8], this.repeatItem.y + numericTable[36],
                                    numericTable[1]);
                            BitmapFont.titleFont.drawText(canvas, StringTable.passwordLabel,
                                    this.repeatItem.x + numericTable[37], this.repeatItem.y + numericTable[36],
                                    numericTable[1]);
                        } else {
                            BitmapFont.hintFont.drawText(canvas, StringTable.repeatPrompt,
                                    this.repeatItem.x + numericTable[8], this.repeatItem.y + numericTable[36],
                                    numericTable[1]);
                            BitmapFont.hintFont.drawText(canvas, StringTable.passwordLabel,
                                    this.repeatItem.x + numericTable[37], this.repeatItem.y + numericTable[36],
                                    numericTable[1]);
                        }
                    }
                    if (this.hintItem.getText().equals("")) {
                        if (!this.hintItem.visible) {
                            BitmapFont.titleFont.drawText(canvas, extraLabel, this.hintItem.x + numericTable[8],
                                    this.hintItem.y + numericTable[8], numericTable[1]);
                        } else {
                            BitmapFont.hintFont.drawText(canvas, extraLabel, this.hintItem.x + numericTable[8],
                                    this.hintItem.y + numericTable[8], numericTable[1]);
                        }
                    }
                }
            } else {
                // On narrow screens the name and password labels are drawn only while their field
                // is empty, but the extended-mode labels are drawn regardless of field content.
                if (this.nameItem.getText().equals("")) {
                    BitmapFont.titleFont.drawText(canvas, StringTable.nameLeft, this.nameItem.x - numericTable[22],
                            this.nameItem.y + numericTable[36], numericTable[1]);
                }
                if (this.passwordItem.getText().equals("")) {
                    BitmapFont.titleFont.drawText(canvas, StringTable.passwordLeft,
                            this.passwordItem.x - numericTable[22], this.passwordItem.y + numericTable[36],
                            numericTable[1]);
                }
                if (extendedMenu) {
                    BitmapFont.titleFont.drawText(canvas, StringTable.repeatLeft, this.repeatItem.x - numericTable[22],
                            this.repeatItem.y - numericTable[4], numericTable[1]);
                    BitmapFont.titleFont.drawText(canvas, StringTable.passwordLeft, this.repeatItem.x - numericTable[22],
                            this.repeatItem.y + numericTable[38], numericTable[1]);
                    BitmapFont.titleFont.drawText(canvas, extraLabel, this.hintItem.x - numericTable[22],
                            this.hintItem.y + numericTable[8], numericTable[1]);
                }
            }
        } else if (this.wrappedLines != null) {
            // Each wrapped line is centred horizontally and placed numericTable[39] below the
            // previous one, starting from the name row.
            for (int line = numericTable[1]; line < this.wrappedLines.length; line++) {
                BitmapFont.boldFont.drawTextShadowed(canvas, this.wrappedLines[line],
                        GameScreen.screenWidth / numericTable[2],
                        this.nameItem.y - numericTable[32] + line * numericTable[39], numericTable[2],
                        BitmapFont.hintFont);
            }
        }
        super.paint(canvas);
    }

    /**
     * Turns up/down key states and pointer hits into a focus index, then lets the menu base class
     * handle softkeys before clearing the key states.
     */
    @Override
    public final void handleInput() {
        if (opaqueCounter != opaqueCounter) {
            return;
        }
        // The two visibleCache entries act as previous and next; stepping past either end wraps to
        // the other end.
        if (GameScreen.visibleCache[numericTable[2]]) {
            this.selectedIndex -= numericTable[4];
            if (this.selectedIndex < 0) {
                this.selectedIndex = numericTable[21];
            }
        } else if (GameScreen.visibleCache[numericTable[40]]) {
            this.selectedIndex += numericTable[4];
            if (this.selectedIndex > numericTable[21]) {
                this.selectedIndex = numericTable[1];
            }
        }
        // After a key step exactly one field's visible flag is set and its input widget takes the
        // right softkey; handleKey then routes keys to that field.
        if (GameScreen.visibleCache[numericTable[2]] || GameScreen.visibleCache[numericTable[40]]) {
            GameScreen.resetVisibility();
            if (this.selectedIndex == numericTable[4]) {
                this.nameItem.visible = numericTable[1] != 0;
                this.passwordItem.visible = numericTable[4] != 0;
                this.repeatItem.visible = numericTable[1] != 0;
                this.hintItem.visible = numericTable[1] != 0;
                super.rightItem = this.passwordItem.inputWidget;
            } else if (this.selectedIndex == 0) {
                this.nameItem.visible = numericTable[4] != 0;
                this.passwordItem.visible = numericTable[1] != 0;
                this.repeatItem.visible = numericTable[1] != 0;
                this.hintItem.visible = numericTable[1] != 0;
                super.rightItem = this.nameItem.inputWidget;
            } else {
                this.nameItem.visible = numericTable[1] != 0;
                this.passwordItem.visible = numericTable[1] != 0;
                if (extendedMenu) {
                    // In the basic layout, indexes beyond the password field clear both flags and
                    // assign no new widget.
                    if (this.selectedIndex == numericTable[2]) {
                        this.repeatItem.visible = numericTable[4] != 0;
                        this.hintItem.visible = numericTable[1] != 0;
                        super.rightItem = this.repeatItem.inputWidget;
                    } else if (this.selectedIndex == numericTable[21]) {
                        this.hintItem.visible = numericTable[4] != 0;
                        this.repeatItem.visible = numericTable[1] != 0;
                        super.rightItem = this.hintItem.inputWidget;
                    }
                }
            }
        }
        // A pointer hit only sets selectedIndex; the visible flags and right softkey stay as they
        // were until a key step runs the block above.
        if (GameScreen.loadTiles) {
            if (GameScreen.isPointerIn(this.nameItem.x, this.nameItem.y, this.nameItem.width, this.nameItem.height)) {
                this.selectedIndex = numericTable[1];
            } else if (GameScreen.isPointerIn(this.passwordItem.x, this.passwordItem.y, this.passwordItem.width,
                    this.passwordItem.height)) {
                this.selectedIndex = numericTable[4];
            } else {
                if (extendedMenu) {
                    if (GameScreen.isPointerIn(this.repeatItem.x, this.repeatItem.y, this.repeatItem.width,
                            this.repeatItem.height)) {
                        this.selectedIndex = numericTable[2];
                    } else if (GameScreen.isPointerIn(this.hintItem.x, this.hintItem.y, this.hintItem.width,
                            this.hintItem.height)) {
                        this.selectedIndex = numericTable[21];
                    }
                } else if (GameScreen.isPointerIn(this.nameItem.x - numericTable[19],
                        GameScreen.halfHeight + numericTable[28], numericTable[13], numericTable[19])) {
                    this.useAltIcon = !this.useAltIcon ? (numericTable[4] & 1) != 0 : (numericTable[1] & 1) != 0;
                    this.selectedIndex = numericTable[2];
                }
            }
        }
        super.handleInput();
        // Clearing the states after the base class has read them makes each press count once.
        GameScreen.resetVisibility();
    }

    /**
     * Sends a key to the first field, in form order, whose visible flag is set, then to the base
     * class; the repeat and extra fields are only checked in the extended layout.
     */
    @Override
    public final void handleKey(int keyCode) {
        if (opaqueCounter != opaqueCounter) {
            return;
        }
        if (this.nameItem.visible) {
            this.nameItem.handleKey(keyCode);
        } else if (this.passwordItem.visible) {
            this.passwordItem.handleKey(keyCode);
        } else if (extendedMenu && this.repeatItem.visible) {
            this.repeatItem.handleKey(keyCode);
        } else if (extendedMenu && this.hintItem.visible) {
            this.hintItem.handleKey(keyCode);
        }
        super.handleKey(keyCode);
    }

    @Override
    public final void onHide() {
        if (opaqueCounter != opaqueCounter) {
            return;
        }
        super.onHide();
    }

    /**
     * Dispatches command ids carried by the MenuItems built in this class; ids with no case are
     * ignored.
     */
    @Override
    public final void onCommand(int command, Object item) {
        if (opaqueCounter != opaqueCounter) {
            return;
        }
        switch (command) {
            // Both sound commands store the choice through setSoundOption and close any open
            // dialog.
            case 3000:
                setSoundOption(numericTable[1] != 0);
                GameScreen.clearDialogs();
                break;
            case 3001:
                setSoundOption(numericTable[4] != 0);
                GameScreen.clearDialogs();
                break;
            case 10041:
                // Stores a mode under saveKey that command 1004 later reads to choose a caption.
                RMS.putInt(saveKey, numericTable[1]);
                GameScreen.showDialogWithData(StringTable.savedMessage, numericTable[54], null);
                break;
            case 10042:
                RMS.putInt(saveKey, numericTable[4]);
                GameScreen.showDialogWithData(StringTable.savedMessage, numericTable[54], null);
                break;
            case 1009:
                RMS.clear();
                break;
            case 10061:
                GameScreen.clearDialogs();
                // Releases resources and ends the MIDlet; nothing after notifyDestroyed in this
                // case runs.
                GameScreen2.release(numericTable[6]);
                GameMidlet.instance.notifyDestroyed();
                break;
            case 20041:
                // An empty name shows a message; any other name opens a two-button popup whose
                // commands are numericTable[55] and numericTable[56].
                this.playerName = GameScreen.inputPanel.textField.getText().toString();
                GameScreen.clearDialogs();
                if (this.playerName.equals("")) {
                    GameScreen.showInfo(StringTable.emptyNameMessage);
                } else {
                    GameScreen.showDualPopup(StringTable.saveNamePrompt,
                            new MenuItem(StringTable.toastMessage, this, numericTable[55], null),
                            new MenuItem(StringTable.okLabel, this, numericTable[56], null));
                }
                break;
            case 200421:
                GameScreen.clearDialogs();
                String text = this.playerName;
                GameMidlet.selectedServer = GameMidlet.servers[numericTable[1]];
                GameScreen.showAlert(StringTable.launchingText);
                GameScreen.sendStatus(numericTable[4]);
                GameScreen.showAlert(StringTable.closeLabel);
                Dispatcher.getInstance().submitName(text);
                break;
            case 200422:
                GameScreen.showInfo(StringTable.joinKey(StringTable.messagePrefix, this.playerName));
                break;
            case 4000:
                launchGame(this.nameItem.getText());
                break;
            case 20051:
                World.keyHandler().activate();
                break;
            case 20052:
                GameMidlet.openUrl(gameUrl);
                break;
            case 2000:
                // Pending credentials are copied only when both fields are filled, but the save
                // manager starts either way.
                if (!this.nameItem.getText().equals("") && !this.passwordItem.getText().equals("")) {
                    LevelMenu.pendingName = this.nameItem.getText();
                    LevelMenu.pendingCode = this.passwordItem.getText();
                }
                GameScreen.saveManager.start();
                break;
            case 2001:
                if (this.useAltIcon) {
                    this.useAltIcon = numericTable[1] != 0;
                } else {
                    this.useAltIcon = numericTable[4] != 0;
                }
                break;
            case 2002:
                // Checks run in order and the first failure shows its message and stops: empty
                // name, any character rejected by MultiTapField.isInputChar, empty password, empty
                // repeat, name length below numericTable[8], then password and repeat not
                // matching.
                if (this.nameItem.getText().equals("")) {
                    GameScreen.showInfo(StringTable.emptyNameMessage);
                    return;
                }
                char[] nameChars = this.nameItem.getText().toCharArray();
                for (int i = numericTable[1]; i < nameChars.length; i++) {
                    if (!MultiTapField.isInputChar(nameChars[i])) {
                        GameScreen.showInfo(StringTable.bannerText);
                        return;
                    }
                }
                if (this.passwordItem.getText().equals("")) {
                    GameScreen.showInfo(StringTable.passwordMissing);
                    return;
                }
                if (this.repeatItem.getText().equals("")) {
                    GameScreen.showInfo(StringTable.repeatMissing);
                    return;
                }
                this.repeatItem.getText().equals("");
                if (this.nameItem.getText().length() < numericTable[8]) {
                    GameScreen.showInfo(StringTable.passwordTooShort);
                } else {
                    if (!this.passwordItem.getText().equals(this.repeatItem.getText())) {
                        GameScreen.showInfo(StringTable.colorName);
                        return;
                    }
                    // When all checks pass, a non-empty extra field leads to a popup built from
                    // labelItems around the name; an empty one shows confirmText instead.
                    if (!this.hintItem.getText().equals("")) {
                        GameScreen.popupManager.show(
                                StringTable.labelItems[numericTable[1]] + " " + this.nameItem.getText() + ", "
                                        + StringTable.labelItems[numericTable[4]],
                                new MenuItem(StringTable.yesLabel, this, numericTable[50], null), null,
                                new MenuItem(StringTable.okLabel, GameScreen.instance, numericTable[49], null));
                        GameScreen.activeDialog = GameScreen.popupManager;
                    } else {
                        GameScreen.showDualPopup(confirmText,
                                new MenuItem(StringTable.blankMessage, this, numericTable[51], null),
                                new MenuItem(StringTable.okLabel, GameScreen.instance, numericTable[49], null));
                    }
                }
                break;
            case 2003:
                GameMidlet.openUrl(gameUrl);
                break;
            case 2004:
                GameScreen.inputPanel.open(StringTable.inputPrompt,
                        new MenuItem(StringTable.backLabel, this, numericTable[52], null), numericTable[1]);
                break;
            case 2005:
                GameScreen.showDualPopup(errorText,
                        new MenuItem(StringTable.backLabel, this, numericTable[53], null),
                        new MenuItem(StringTable.okLabel, GameScreen.instance, numericTable[49], null));
                break;
            case 4001:
                launchGame(this.nameItem.getText());
                break;
            case 1002:
                // Switches to the four-field layout with focus on the name field and installs a
                // new up item with command numericTable[41].
                extendedMenu = numericTable[4] != 0;
                this.repeatItem.visible = numericTable[1] != 0;
                this.hintItem.visible = numericTable[1] != 0;
                this.passwordItem.visible = numericTable[1] != 0;
                this.nameItem.visible = numericTable[4] != 0;
                super.rightItem = this.nameItem.inputWidget;
                super.upItem = new MenuItem(StringTable.extendedLabel, this, numericTable[41], null);
                break;
            case 10021:
                // Returns to the basic layout and restores the saved defaultAction as the up item;
                // the extra field's flag is not touched here.
                extendedMenu = numericTable[1] != 0;
                this.repeatItem.visible = numericTable[1] != 0;
                this.passwordItem.visible = numericTable[1] != 0;
                this.nameItem.visible = numericTable[4] != 0;
                super.rightItem = this.nameItem.inputWidget;
                super.upItem = this.defaultAction;
                break;
            case 1004:
                // Builds the list menu: touch devices skip the mode entry, whose caption follows
                // the mode stored by commands 10041 and 10042, and the home entry is added only
                // while this screen is the current scene.
                SyncVector list = new SyncVector();
                int mode = RMS.getInt(saveKey);
                if (!GameScreen.hasTouch) {
                    if (mode == numericTable[4]) {
                        list.addElement(new MenuItem(StringTable.boxCaption, this, numericTable[42], null));
                    } else {
                        list.addElement(new MenuItem(StringTable.altBoxCaption, this, numericTable[43], null));
                    }
                }
                list.addElement(new MenuItem(StringTable.menuLabel, this, numericTable[44], null));
                if (GameScreen.currentScene == this) {
                    list.addElement(new MenuItem(StringTable.homeLabel, this, numericTable[45], null));
                }
                GameScreen.listPanel.setItems(list);
                break;
            case 1005:
                GameScreen.showDualPopup(StringTable.confirmTitle,
                        new MenuItem(confirmLabel, this, numericTable[46], null),
                        new MenuItem(cancelLabel, this, numericTable[47], null));
                break;
            case 1003:
                // Exceptions from platformRequest are dropped, so a failed request leaves the
                // screen unchanged.
                try {
                    GameMidlet.instance.platformRequest(appUrl);
                } catch (Exception ex) {
                }
                break;
            case 1006:
                GameScreen.showDualPopup(StringTable.dialogTitle,
                        new MenuItem(StringTable.yesLabel, this, numericTable[48], null),
                        new MenuItem(StringTable.okLabel, GameScreen.getInstance(), numericTable[49], null));
                break;
        }
    }

    /**
     * Selects the server at table index numericTable[1], shows two status alerts and resets the
     * Dispatcher session before logging in with the given name and the password and extra field
     * texts.
     */
    private void launchGame(String name) {
        if (opaqueCounter != opaqueCounter) {
            return;
        }
        GameMidlet.selectedServer = GameMidlet.servers[numericTable[1]];
        GameScreen.showAlert(StringTable.launchingText);
        GameScreen.sendStatus(numericTable[21]);
        GameScreen.showAlert(StringTable.launchNotice);
        Dispatcher.getInstance().resetSession();
        Dispatcher.getInstance().login(name, this.passwordItem.getText(), this.hintItem.getText());
    }

    /**
     * Prepares the screen like show but enables the extended flag, skips the profile-key check and
     * the pending-event clear, and labels the up item with menuKey.
     */
    public final void reset(boolean restart) {
        if (opaqueCounter != opaqueCounter) {
            return;
        }
        this.extendedMenu = numericTable[4] != 0;
        this.currentOffset = numericTable[0];
        World.viewHeight = GameScreen.screenHeight;
        // Scene numericTable[2] loads level numericTable[1]; any other scene loads the random seed
        // picked in the constructor.
        if (GameScreen.sceneId == numericTable[2]) {
            GameScreen.setLevel(numericTable[1]);
        } else {
            GameScreen.setLevel(TileMap.seed);
        }
        super.show();
        if (World.pendingEvent != null) {
            World.pendingEvent = null;
        }
        // An existing list panel is replaced by a fresh empty MenuList; a null one stays null.
        if (GameScreen.listPanel != null) {
            GameScreen.listPanel = new MenuList();
        }
        GameScreen.soundOn = numericTable[1] != 0;
        super.upItem = this.defaultAction = new MenuItem(menuKey, this, numericTable[5], null);
    }

    public static GameMenuScreen getInstance() {
        if (opaqueCounter != opaqueCounter) {
            return null;
        }
        return instance;
    }

    /**
     * Readies the screen in the basic layout, first creating a profile code in storage when none
     * exists so later reads of profileKey find a value.
     */
    @Override
    public final void show() {
        if (opaqueCounter != opaqueCounter) {
            return;
        }
        if (RMS.get(profileKey) == null) {
            RMS.put(profileKey, LevelMenu.generateCode());
        }
        this.currentOffset = numericTable[0];
        this.extendedMenu = numericTable[1] != 0;
        World.viewHeight = GameScreen.screenHeight;
        if (GameScreen.sceneId == numericTable[2]) {
            GameScreen.setLevel(numericTable[1]);
        } else {
            GameScreen.setLevel(TileMap.seed);
        }
        super.show();
        if (World.pendingEvent != null) {
            World.pendingEvent = null;
        }
        if (GameScreen.listPanel != null) {
            GameScreen.listPanel = new MenuList();
        }
        GameScreen.soundOn = numericTable[1] != 0;
        super.upItem = this.defaultAction = new MenuItem(StringTable.defaultLabel, this, numericTable[3], null);
        // Drops queued world events, in addition to the single pending event cleared above.
        World.pendingEvents.removeAllElements();
    }

    /**
     * Packs each group of four characters into one int, high to low, so characters 0, 0, 1, 44
     * give 256 + 44 = 300. Leftover characters past a multiple of four are ignored.
     */
    private static void initNumericTable() {
        if (opaqueCounter != opaqueCounter) {
            return;
        }
        String data = numericTableData;
        int len = data.length() / 4;
        numericTable = new int[len];
        for (int i = 0; i < len; i++) {
            numericTable[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields ""
    private static String decodeString(byte[] enc) {
        if (opaqueCounter != opaqueCounter) {
            return null;
        }
        byte[] k = { };
        int dataLen = enc.length - 2;
        byte[] out = new byte[dataLen];
        // Each output byte XORs the input with the low byte of 13·i and a key byte chosen by the
        // low four bits of 7i+3, then subtracts the key byte at i's low four bits, wrapping modulo
        // 256.
        for (int i = 0; i < dataLen; i++) {
            int mask = k[(i * 7 + 3) & 0xF] & 0xFF;
            out[i] = (byte) ((enc[i] & 0xFF ^ i * 13 & 0xFF ^ mask) - (k[i & 0xF] & 0xFF) & 0xFF);
        }
        // The checksum multiplies by 31 and adds each byte modulo 65536. For bytes 65, 66 it is
        // 65·31+66 = 2081, so the trailer bytes must be 0x08 and 0x21.
        int check = 0;
        for (int i = 0; i < dataLen; i++) {
            check = (check * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        boolean ok = check == (((enc[dataLen] & 0xFF) << 8) | (enc[dataLen + 1] & 0xFF));
        if (!ok) {
            return "";
        }
        try {
            return new String(out, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Updates the live sound flag and persists a table value, numericTable[4] or numericTable[2],
     * rather than the boolean itself.
     */
    private static void setSoundOption(boolean enabled) {
        if (opaqueCounter != opaqueCounter) {
            return;
        }
        GameScreen.soundOn = enabled;
        RMS.putInt(soundKey, enabled ? numericTable[4] : numericTable[2]);
    }

    /**
     * Fills every static string, including numericTableData, which the static initializer then
     * hands to initNumericTable.
     */
    private static void initStrings() {
        if (opaqueCounter != opaqueCounter) {
            return;
        }
        profileKey = decodeString(new byte[] { });
        menuKey = decodeString(new byte[] { });
        hintLabel = decodeString(new byte[] { });
        emptyPrefix = decodeString(new byte[] { });
        soundKey = decodeString(new byte[] { });
        extraLabel = decodeString(new byte[] { });
        appUrl = decodeString(new byte[] { });

        saveKey = decodeString(new byte[] { 117, -99, 14, 119, -30, 70, -74, 105, -30, -65, 0, -12 });
        confirmLabel = decodeString(new byte[] { });
        cancelLabel = decodeString(new byte[] { });
        confirmText = decodeString(new byte[] { 47, 47, 65, -47, -34, -123, -69, 105, -127, 104, 18, 100, -34, -29, 23,
                7, 100, 78, 23, -91, -17, 22, -19, 29, 120, -97, 66, 81, 11, 123, -92, 38, 97, 106, -56, -15, -51, -82,
                16, -56, 79, -104, 86, 115, 107, 0, 108, 44, 14, 95, -46, 113, 0, -79, 77, 65, 55, -39, -30, -15, 19,
                77, 1, 77, 74, -25, 26, -72, -96, 69, 100, 86, 93, -71, 95, 36, -112, 40, 126, -14, 104, 126, 3, 1, 90,
                22, -83, -31, -2, -55, 123, -125, -24, -69, -3, 101, 96, 48, -112, -123, -80, 56, -34, 14, 27, -107,
                114, 110, 119, -41, -8, 42, 48, 96, -92, 82, 64, -24, 14, -58, -19, 33, -106, -66, -108 });
        gameUrl = decodeString(new byte[] { });
        errorText = decodeString(new byte[] { });
        titleString = decodeString(new byte[] { });
        numericTableData = decodeString(
                new byte[] { -82, -51, 90, -1, 53, -28, -37, 67, 91, -40, -79, 68, 108, 75, -8, -33, 49, -34, 110, 35,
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

    static {
        // The order matters: the table data is produced by initStrings, and the constructor and
        // every method index numericTable, so both run before any instance or title use.
        initStrings();
        initNumericTable();
        title = titleString;
    }
}
