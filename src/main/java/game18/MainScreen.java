/*
 * Runs the game's login and registration screen, which has four stacked text fields (name,
 * password, confirmation and hint), a logo, rotating tip text and soft-key menu items. Per-frame
 * work happens in onShow and drawing in render. Key and touch input go through handleInput and
 * onKeyEvent, which choose the one visible field that receives typed keys. Menu items carry
 * command ids read from the shared numbers table. onCommand dispatches on literal ids to validate
 * input, store record-store values, open links or send login and registration data through
 * PacketSender. The static initializer must fill the string fields and the numbers table before
 * any instance exists, because field initializers and every method index into that table.
 */
package game18;

import javax.microedition.lcdui.Image;

/**
 * Main menu and login screen with name and password input, registration and menu navigation.
 */
public final class MainScreen extends GameScreen implements ResultHandler {
    /**
     * Tip text split into lines that fit the screen. It stays null until the first tip rotation in
     * onShow, which is why render checks it before drawing.
     */
    private String[] wrappedText;
    /**
     * Set by each constructor call, so getInstance returns the most recently built screen, or null
     * before any has been built.
     */
    private static MainScreen instance;
    /**
     * Instance initializers like this one read the numbers table. This works because the static
     * block has filled the table before any constructor runs.
     */
    private boolean toggled = numbers[1] != 0;
    private MenuItem defaultMenu;
    /**
     * Vertical offset that currentOffset eases toward each frame. The constructor picks it from
     * the screen height.
     */
    private int targetOffset;
    private int currentOffset;
    /**
     * bobPhase, bobOffset and bobSpeed drive a bounce step in onShow that runs only while bobPhase
     * is not negative.
     */
    private int bobPhase;
    private int bobOffset;
    private int bobSpeed;
    private int bobAmplitude = numbers[2];
    private TextInputField nameField;
    private TextInputField passwordField;
    private TextInputField hintField;
    private TextInputField confirmField;
    private MenuItem firstMenu;
    private MenuItem secondMenu;
    private MenuItem thirdMenu;
    private String playerName;
    private int buttonY;
    /**
     * Width shared by all input fields: the screen width minus a margin, clamped between two table
     * bounds.
     */
    private int budget;
    /**
     * Index of the focused input field. handleInput cycles it between numbers[1] and numbers[21]
     * and wraps at both ends.
     */
    private int selectedIndex;
    /**
     * When true, the confirmation and hint fields are also ticked, drawn, focusable and sent keys.
     */
    private boolean extendedMode = numbers[1] != 0;
    /**
     * May stay null. render draws the logo only when it is set and the screen is tall enough.
     */
    public static Image logoImage;
    public static String storeUrl;
    public static boolean sfxEnabled;
    /**
     * Built by initNumbers from unlockTable. Every index this class reads must be below its
     * length, or an ArrayIndexOutOfBoundsException follows.
     */
    private static int[] numbers;
    /**
     * Index into StringTable.tipTexts of the current tip. A negative value switches tip rotation
     * off.
     */
    private int animFrame = numbers[6];

    /**
     * The string fields below are assigned once, by initStrings, during static initialization.
     */
    private static String codeKey;
    private static String extendedMenuLabel;
    private static String hintTitle;
    private static String hiddenNamePrefix;
    private static String audioKey;
    private static String hintLabel;
    private static String requestUrl;
    private static String saveKey;
    private static String resetLabel;
    private static String resetSecondLabel;
    private static String registerConfirmText;
    private static String linkUrl;
    private static String noticeText;
    private static String storeUrlSource;
    private static String unlockTable;

    static {
        // initStrings must run first, because initNumbers reads unlockTable, which initStrings
        // sets. storeUrl is copied only after both have run.
        initStrings();
        initNumbers();
        storeUrl = storeUrlSource;
    }

    /**
     * Lays out the four input fields, restores a saved name, builds the menu items and picks the
     * soft keys.
     */
    public MainScreen() {
        bobPhase = numbers[1];
        bobOffset = numbers[7];
        bobSpeed = numbers[4];
        playerName = "";
        instance = this;
        extendedMode = numbers[1] != 0;
        // System.currentTimeMillis is positive, so the remainder is 0 to 8; for example, 1000 ms
        // gives 1000 % 9 = 1. Two values listed in the table are then replaced by a third.
        SceneConfig.gameSeed = (byte) ((long) System.currentTimeMillis() % 9L);
        if (SceneConfig.gameSeed == numbers[8] || SceneConfig.gameSeed == numbers[9]) {
            SceneConfig.gameSeed = (byte) numbers[10];
        }

        Game.setSoundEnabled(numbers[4] != 0);
        Game.gameState = numbers[11];
        // Taller screens get one lift and shorter screens another. The fields slide from
        // currentOffset toward this target.
        if (GameCanvas.screenHeight > numbers[12]) {
            this.targetOffset = GameCanvas.centerY - numbers[13];
        } else {
            this.targetOffset = GameCanvas.centerY - numbers[14];
        }

        this.currentOffset = numbers[0];
        // The lower bound is applied before the upper one. With bounds 40 and 120, a width of 30
        // becomes 40 and a width of 200 becomes 120; if the bounds conflicted, the upper would
        // win.
        this.budget = GameCanvas.screenWidth - numbers[15];
        if (this.budget < numbers[16]) {
            this.budget = numbers[16];
        }
        if (this.budget > numbers[17]) {
            this.budget = numbers[17];
        }

        // The first field's y sits above the vertical centre. Very short screens pin it to a fixed
        // value instead.
        this.buttonY = GameCanvas.centerY - GameScreen.offsetX - numbers[8];
        if (GameCanvas.screenHeight <= numbers[18]) {
            this.buttonY = numbers[19];
        }

        // All four fields share x, width and height and differ only in y and in which of two table
        // values setInputMode gets.
        nameField = new TextInputField();
        nameField.title = StringTable.nameLabel;
        nameField.x = GameCanvas.centerX - numbers[19] - numbers[20];
        nameField.y = buttonY;
        nameField.width = this.budget;
        nameField.height = GameScreen.offsetX + numbers[2];
        nameField.visible = numbers[4] != 0;
        nameField.setInputMode(numbers[21]);
        // These hooks are static, so setting them once here serves every field.
        TextInputField.midlet = GameMidlet.instance;
        TextInputField.keyboard = TouchCanvas.instance;

        passwordField = new TextInputField();
        passwordField.title = StringTable.passwordLabel;
        passwordField.x = GameCanvas.centerX - numbers[19] - numbers[20];
        // The compound assignment moves buttonY down one step per field, so each field sits below
        // the previous one and buttonY ends at the hint field's y. Reordering these blocks
        // reorders the fields on screen.
        passwordField.y = buttonY += numbers[22];
        passwordField.width = this.budget;
        passwordField.height = GameScreen.offsetX + numbers[2];
        passwordField.visible = numbers[1] != 0;
        passwordField.setInputMode(numbers[2]);
        
        confirmField = new TextInputField();
        confirmField.title = StringTable.confirmLabel;
        confirmField.x = GameCanvas.centerX - numbers[19] - numbers[20];
        confirmField.y = buttonY += numbers[22];
        confirmField.width = this.budget;
        confirmField.height = GameScreen.offsetX + numbers[2];
        confirmField.visible = numbers[1] != 0;
        confirmField.setInputMode(numbers[2]);
        
           hintField = new TextInputField();
        hintField.title = hintTitle;
        hintField.x = GameCanvas.centerX - numbers[19] - numbers[20];
        hintField.y = buttonY += numbers[22];
        hintField.width = this.budget;
        hintField.height = GameScreen.offsetX + numbers[2];
        hintField.visible = numbers[1] != 0;
        hintField.setInputMode(numbers[21]);
    
        this.toggled = numbers[4] != 0;
        // A saved name refills both fields unless it starts with hiddenNamePrefix, in which case
        // both are cleared. With no saved name, the fields keep their empty defaults.
        if (LevelSelectScreen.savedName != null) {
            if (LevelSelectScreen.savedName.startsWith(hiddenNamePrefix)) {
                nameField.setText("");
                passwordField.setText("");
            } else {
                nameField.setText(LevelSelectScreen.savedName);
                passwordField.setText(LevelSelectScreen.playerTag);
            }
        }
        this.selectedIndex = numbers[1];
        // Each item names this screen as its handler and carries a command id taken from the
        // table.
        this.firstMenu = new MenuItem(StringTable.playLabel, this, numbers[23], null);
        this.secondMenu = new MenuItem(StringTable.optionsLabel, this, numbers[24], null);
        this.thirdMenu = new MenuItem(StringTable.helpLabel, this, numbers[25], null);
        new MenuItem(StringTable.exitLabel, this, numbers[26], null);
        // defaultMenu is kept so command 10021 can restore it after registration mode ends.
        if (!this.extendedMode) {
            this.someMenu = this.defaultMenu = new MenuItem(StringTable.exitLabel, this, numbers[3], null);
        } else {
            this.someMenu = this.defaultMenu = new MenuItem(StringTable.logoutLabel, this, numbers[5], null);
        }

        // On wide touch screens the play item takes the right soft key and the left key is empty.
        // Otherwise play sits on the left and the right key opens the name field's overlay.
        if (GameCanvas.pointerEnabled && GameCanvas.screenWidth >= numbers[27]) {
            this.leftItem = null;
            super.rightItem = this.firstMenu;
        } else {
            this.leftItem = this.firstMenu;
            super.rightItem = this.nameField.overlay;
        }
    }

    /**
     * Per-frame update that advances a wrapping counter, ticks the fields in use, eases the slide
     * offset, reassigns soft keys, steps the bounce and rotates the tip text. The confirmation and
     * hint fields are ticked only in registration mode.
     */
    @Override
    public final void onShow() {
        Game.gameState += numbers[4];
        // Game.gameState wraps back to numbers[11] once it passes a bound scaled by the screen
        // width.
        if (Game.gameState > GameCanvas.screenWidth * numbers[21] + numbers[11]) {
            Game.gameState = numbers[11];
        }
        this.nameField.tick();
        this.passwordField.tick();
        if (this.extendedMode) {
            this.confirmField.tick();
            this.hintField.tick();
        }

        if (this.targetOffset != this.currentOffset) {
            // Moves by a fraction of the remaining gap through an arithmetic shift. A positive gap
            // smaller than the divisor gives a step of 0, so the offset stops short. A negative
            // gap always moves at least 1, because -1 >> n stays -1.
            this.currentOffset += (this.targetOffset - this.currentOffset) >> numbers[4];
        }

        // leftItem is reassigned every frame, and on touch devices rightItem is too. On keypad
        // devices the options item appears only while focus is on index numbers[2].
        if (GameCanvas.pointerEnabled) {
            this.leftItem = null;
            if (this.extendedMode) {
                super.rightItem = this.thirdMenu;
            } else {
                super.rightItem = this.firstMenu;
            }
        } else if (this.extendedMode) {
            this.leftItem = this.thirdMenu;
        } else if (this.selectedIndex == numbers[2]) {
            this.leftItem = this.secondMenu;
            if (this.toggled) {
                // The label is written onto the shared secondMenu object, so it changes wherever
                // that item is shown.
                this.leftItem.label = StringTable.hideLabel;
            } else {
                this.leftItem.label = StringTable.optionsLabel;
            }
        } else {
            this.leftItem = this.firstMenu;
        }

        // Each step adds speed times phase to the offset and speed times amplitude to the phase.
        // Speed flips when the phase reaches zero or below, or when the offset rises above zero.
        // Once the phase ends negative, this block stops running.
        if (this.bobPhase >= 0) {
            this.bobOffset += this.bobSpeed * this.bobPhase;
            this.bobPhase += this.bobSpeed * this.bobAmplitude;
            if (this.bobPhase <= 0) {
                this.bobSpeed = -this.bobSpeed;
            }

            if (this.bobOffset > 0) {
                this.bobSpeed = -this.bobSpeed;
                this.bobPhase -= numbers[2] * this.bobAmplitude;
            }
        }

        // On every numbers[11]th frame, the next tip is chosen, wrapping to numbers[1] at the end
        // of the list. It is then re-split to the screen width less a margin, so render can draw
        // it line by line.
        if (this.animFrame >= 0 && GameCanvas.frameCount % numbers[11] == 0) {
            this.animFrame += numbers[4];
            if (this.animFrame >= StringTable.tipTexts.length) {
                this.animFrame = numbers[1];
            }

            this.wrappedText = BitmapFont.fontSetI.splitLines(StringTable.tipTexts[this.animFrame], GameCanvas.screenWidth - numbers[28]);
        }
    }

    /**
     * Clears the screen, then draws either the login form or, while a dialog is active, the
     * wrapped tip lines. super.render runs last, so the base class paints on top.
     */
    @Override
    public final void render(ScaledGraphics gfx) {
        gfx.setColor(numbers[1]);
        gfx.fillRect(numbers[1], numbers[1], GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The logo is positioned relative to the name field, so it follows the field layout; short
        // screens nudge it down five pixels.
        int logoY = this.nameField.y - numbers[29];
        if (GameCanvas.screenHeight <= numbers[30]) {
            logoY += 5;
        }

        if (GameCanvas.activeDialog == null) {
            // The backing box uses a larger table height in registration mode, to cover the two
            // extra fields.
            if (this.extendedMode) {
                Renderer2.drawSelectedBox(GameCanvas.centerX - numbers[31], this.nameField.y - numbers[32], numbers[33], numbers[34], gfx);
            } else {
                Renderer2.drawSelectedBox(GameCanvas.centerX - numbers[31], this.nameField.y - numbers[32], numbers[33], numbers[35], gfx);
            }

            if (GameCanvas.screenHeight > numbers[18] && logoImage != null) {
                gfx.drawImage(logoImage, GameCanvas.centerX, logoY - numbers[2], numbers[21]);
            }

            this.nameField.paintFocused(gfx);
            this.passwordField.paintFocused(gfx);
            if (this.extendedMode) {
                this.confirmField.paintFocused(gfx);
                this.hintField.paintFocused(gfx);
            }

            // Restores a full-screen clip so that the labels drawn below are not cut off by any
            // clip set earlier.
            gfx.setClip(numbers[1], numbers[1], GameCanvas.screenWidth, GameCanvas.screenHeight);
            // Wide screens draw a placeholder inside each empty field, using fontSetK when that
            // field is visible and fontSetF otherwise. Narrow screens draw short labels to the
            // left of each field in fontSetF.
            if (GameCanvas.screenWidth > numbers[12]) {
                if (this.nameField.getText().equals("")) {
                    if (!this.nameField.visible) {
                        BitmapFont.fontSetF.drawText(gfx, StringTable.nameLabel, this.nameField.x + numbers[8], this.nameField.y + numbers[36], numbers[1]);
                    } else {
                        BitmapFont.fontSetK.drawText(gfx, StringTable.nameLabel, this.nameField.x + numbers[8], this.nameField.y + numbers[36], numbers[1]);
                    }
                }

                if (this.passwordField.getText().equals("")) {
                    if (!this.passwordField.visible) {
                        BitmapFont.fontSetF.drawText(gfx, StringTable.passwordLabel, this.passwordField.x + numbers[8], this.passwordField.y + numbers[36], numbers[1]);
                    } else {
                        BitmapFont.fontSetK.drawText(gfx, StringTable.passwordLabel, this.passwordField.x + numbers[8], this.passwordField.y + numbers[36], numbers[1]);
                    }
                }

                if (this.extendedMode) {
                    if (this.confirmField.getText().equals("")) {
                        if (!this.confirmField.visible) {
                            // The confirmation placeholder is two strings: a prefix, and the
                            // password label shifted right by numbers[37].
                            BitmapFont.fontSetF.drawText(gfx, StringTable.confirmPrefixLabel, this.confirmField.x + numbers[8], this.confirmField.y + numbers[36], numbers[1]);
                            BitmapFont.fontSetF.drawText(gfx, StringTable.passwordLabel, this.confirmField.x + numbers[37], this.confirmField.y + numbers[36], numbers[1]);
                        } else {
                            BitmapFont.fontSetK.drawText(gfx, StringTable.confirmPrefixLabel, this.confirmField.x + numbers[8], this.confirmField.y + numbers[36], numbers[1]);
                            BitmapFont.fontSetK.drawText(gfx, StringTable.passwordLabel, this.confirmField.x + numbers[37], this.confirmField.y + numbers[36], numbers[1]);
                        }
                    }

                    if (this.hintField.getText().equals("")) {
                        if (!this.hintField.visible) {
                            BitmapFont.fontSetF.drawText(gfx, hintLabel, this.hintField.x + numbers[8], this.hintField.y + numbers[8], numbers[1]);
                        } else {
                            BitmapFont.fontSetK.drawText(gfx, hintLabel, this.hintField.x + numbers[8], this.hintField.y + numbers[8], numbers[1]);
                        }
                    }
                }
            } else {
                if (this.nameField.getText().equals("")) {
                    BitmapFont.fontSetF.drawText(gfx, StringTable.shortNameLabel, this.nameField.x - numbers[22], nameField.y + numbers[36], numbers[1]);
                }

                if (this.passwordField.getText().equals("")) {
                    BitmapFont.fontSetF.drawText(gfx, StringTable.shortPasswordLabel, this.passwordField.x - numbers[22], passwordField.y + numbers[36], numbers[1]);
                }

                // On narrow screens in registration mode, these two labels are drawn even when
                // their fields hold text.
                if (this.extendedMode) {
                    BitmapFont.fontSetF.drawText(gfx, StringTable.shortConfirmLabel, this.confirmField.x - numbers[22], this.confirmField.y - numbers[4], numbers[1]);
                    BitmapFont.fontSetF.drawText(gfx, StringTable.shortPasswordLabel, this.confirmField.x - numbers[22], this.confirmField.y + numbers[38], numbers[1]);
                    BitmapFont.fontSetF.drawText(gfx, hintLabel, this.hintField.x - numbers[22], this.hintField.y + numbers[8], numbers[1]);
                }
            }
        } else if (this.wrappedText != null) {
            // The lines are centred horizontally and stacked numbers[39] apart, starting just
            // above the name field.
            for (int i = numbers[1]; i < this.wrappedText.length; i++) {
                BitmapFont.fontSetI.drawTextShadowed(gfx, this.wrappedText[i], GameCanvas.screenWidth / numbers[2], this.nameField.y - numbers[32] + i * numbers[39], numbers[2], BitmapFont.fontSetK);
            }
        }

        super.render(gfx);
    }

    /**
     * Handles navigation. The two consumed-flag keys move focus, a touch inside a field selects
     * that field, and outside registration mode a touch in a fixed area flips toggled.
     */
    @Override
    public final void handleInput() {
        if (GameCanvas.consumedFlags[numbers[2]]) {
            // Flag numbers[2] steps focus back, wrapping below zero to numbers[21]. Flag
            // numbers[40] steps it forward, wrapping past numbers[21] to numbers[1].
            this.selectedIndex -= numbers[4];
            if (this.selectedIndex < 0) {
                this.selectedIndex = numbers[21];
            }
        } else if (GameCanvas.consumedFlags[numbers[40]]) {
            this.selectedIndex += numbers[4];
            if (this.selectedIndex > numbers[21]) {
                this.selectedIndex = numbers[1];
            }
        }

        // After a focus key, each matched index leaves only its own field visible and points the
        // right soft key at that field's overlay. Outside registration mode, the confirmation and
        // hint indices hide name and password and change nothing else.
        if (GameCanvas.consumedFlags[numbers[2]] || GameCanvas.consumedFlags[numbers[40]]) {
            GameCanvas.resetCells();
            if (this.selectedIndex == numbers[4]) {
                this.nameField.visible = numbers[1] != 0;
                this.passwordField.visible = numbers[4] != 0;
                this.confirmField.visible = numbers[1] != 0;
                this.hintField.visible = numbers[1] != 0;
                super.rightItem = this.passwordField.overlay;
            } else if (this.selectedIndex == 0) {
                this.nameField.visible = numbers[4] != 0;
                this.passwordField.visible = numbers[1] != 0;
                this.confirmField.visible = numbers[1] != 0;
                this.hintField.visible = numbers[1] != 0;
                super.rightItem = this.nameField.overlay;
            } else {
                this.nameField.visible = numbers[1] != 0;
                this.passwordField.visible = numbers[1] != 0;
                if (this.extendedMode) {
                    if (this.selectedIndex == numbers[2]) {
                        this.confirmField.visible = numbers[4] != 0;
                        this.hintField.visible = numbers[1] != 0;
                        super.rightItem = this.confirmField.overlay;
                    } else if (this.selectedIndex == numbers[21]) {
                        this.hintField.visible = numbers[4] != 0;
                        this.confirmField.visible = numbers[1] != 0;
                        super.rightItem = this.hintField.overlay;
                    }
                }
            }
        }

        // A touch only updates selectedIndex. Field visibility and the soft key follow the next
        // focus-key press, not the touch.
        if (GameCanvas.touchHeld) {
            if (GameCanvas.isTouchIn(this.nameField.x, this.nameField.y, this.nameField.width, this.nameField.height)) {
                this.selectedIndex = numbers[1];
            } else if (GameCanvas.isTouchIn(this.passwordField.x, this.passwordField.y, this.passwordField.width, this.passwordField.height)) {
                this.selectedIndex = numbers[4];
            } else {
                if (this.extendedMode) {
                    if (GameCanvas.isTouchIn(this.confirmField.x, this.confirmField.y, this.confirmField.width, this.confirmField.height)) {
                        this.selectedIndex = numbers[2];
                    } else if (GameCanvas.isTouchIn(this.hintField.x, this.hintField.y, this.hintField.width, this.hintField.height)) {
                        this.selectedIndex = numbers[21];
                    }
                } else if (GameCanvas.isTouchIn(this.nameField.x - numbers[19], GameCanvas.centerY + numbers[28], numbers[13], numbers[19])) {
                    // Flips between the low bits of two table entries rather than simply negating
                    // the flag.
                    this.toggled = !this.toggled ? (numbers[4] & 1) != 0 : (numbers[1] & 1) != 0;
                    this.selectedIndex = numbers[2];
                }
            }
        }

        super.handleInput();
        GameCanvas.resetCells();
    }

    /**
     * Sends the key to the first visible field, in the order name, password, confirmation, hint,
     * so at most one field receives it. Confirmation and hint also need registration mode. The
     * base class then sees every key.
     */
    @Override
    public final void onKeyEvent(int keyCode) {
        if (this.nameField.visible) {
            this.nameField.handleKey(keyCode);
        } else if (this.passwordField.visible) {
            this.passwordField.handleKey(keyCode);
        } else if (this.extendedMode && this.confirmField.visible) {
            this.confirmField.handleKey(keyCode);
        } else if (this.extendedMode && this.hintField.visible) {
            this.hintField.handleKey(keyCode);
        }

        super.onKeyEvent(keyCode);
    }

    @Override
    public final void onHide() {
        super.onHide();
    }

    /**
     * Dispatches on literal command ids, while the items created here carry ids from the numbers
     * table, so which case an item triggers depends on that table. Many cases open a follow-up
     * dialog whose items call back into this method.
     */
    @Override
    public final void onCommand(int commandId, Object param) {
        switch (commandId) {
            // Enters registration mode with only the name field visible and replaces the current
            // menu item with a logout item.
            case 1002:
                this.extendedMode = numbers[4] != 0;
                this.confirmField.visible = numbers[1] != 0;
                this.hintField.visible = numbers[1] != 0;
                this.passwordField.visible = numbers[1] != 0;
                this.nameField.visible = numbers[4] != 0;
                super.rightItem = this.nameField.overlay;
                this.someMenu = new MenuItem(StringTable.logoutLabel, this, numbers[41], null);
                break;
            case 1003:
                // A failing platform request is ignored.
                try {
                    GameMidlet.instance.platformRequest(requestUrl);
                } catch (Exception e) {
                }
                break;
            // Keypad devices get resume when the stored value equals numbers[4], which case 10042
            // writes, and new game otherwise. Back is always added, and quit is added only while
            // this screen is current.
            case 1004:
                SynchronizedVector list = new SynchronizedVector();
                int savedState = RMS.readInt(saveKey);
                if (!GameCanvas.pointerEnabled) {
                    if (savedState == numbers[4]) {
                        list.addElement(new MenuItem(StringTable.resumeLabel, this, numbers[42], null));
                    } else {
                        list.addElement(new MenuItem(StringTable.newGameLabel, this, numbers[43], null));
                    }
                }

                list.addElement(new MenuItem(StringTable.backLabel, this, numbers[44], null));
                if (GameCanvas.currentScreen == this) {
                    list.addElement(new MenuItem(StringTable.quitLabel, this, numbers[45], null));
                }

                GameCanvas.listMenu.setItems(list);
                break;
            case 1005:
                GameCanvas.showTask2(StringTable.resetTitle, new MenuItem(resetLabel, this, numbers[46], null), new MenuItem(resetSecondLabel, this, numbers[47], null));
                break;
            case 1006:
                GameCanvas.showTask2(StringTable.menuTitle, new MenuItem(StringTable.continueLabel, this, numbers[48], null), new MenuItem(StringTable.closeLabel, GameCanvas.getInstance(), numbers[49], null));
                break;
            case 1009:
                RMS.clearAll();
                break;
            case 2000:
                // Pending credentials are updated only when both fields are filled, but the data
                // store is saved either way.
                if (!this.nameField.getText().equals("") && !passwordField.getText().equals("")) {
                    LevelSelectScreen.pendingName = this.nameField.getText();
                    LevelSelectScreen.pendingTag = passwordField.getText();
                }

                GameCanvas.dataStore.save();
                break;
            case 2001:
                if (this.toggled) {
                    this.toggled = numbers[1] != 0;
                } else {
                    this.toggled = numbers[4] != 0;
                }
                break;
            case 2002:
                // Checks run in a fixed order: empty name, a character rejected by isTextChar,
                // empty password, empty confirmation, a name shorter than numbers[8], then
                // mismatched passwords. Each failure shows its notice and returns, so only the
                // first problem is reported.
                if (this.nameField.getText().equals("")) {
                    GameCanvas.showNotice(StringTable.nameError);
                } else {
                    char[] nameChars = this.nameField.getText().toCharArray();

                    for (int i = numbers[1]; i < nameChars.length; i++) {
                        if (!TextInputField.isTextChar(nameChars[i])) {
                            GameCanvas.showNotice(StringTable.invalidCharError);
                            return;
                        }
                    }

                    if (passwordField.getText().equals("")) {
                        GameCanvas.showNotice(StringTable.passwordError);
                        return;
                    }

                    if (confirmField.getText().equals("")) {
                        GameCanvas.showNotice(StringTable.confirmError);
                        return;
                    }

                    confirmField.getText().equals("");

                    if (this.nameField.getText().length() < numbers[8]) {
                        GameCanvas.showNotice(StringTable.shortPasswordError);
                        return;
                    }

                    if (!passwordField.getText().equals(confirmField.getText())) {
                        GameCanvas.showNotice(StringTable.mismatchError);
                        return;
                    }
                    
                    // A filled hint opens a dialog that puts the entered name between two
                    // team-name strings and makes it the active dialog. An empty hint shows
                    // registerConfirmText with an accept item instead.
                    if (!hintField.getText().equals("")) {
             GameCanvas.menuSystem.showDialog(StringTable.teamNames[numbers[1]] + " " + this.nameField.getText() + ", " + StringTable.teamNames[numbers[4]], new MenuItem(StringTable.continueLabel, this, numbers[50], null), null, new MenuItem(StringTable.closeLabel, GameCanvas.instance, numbers[49], null));
                        GameCanvas.activeDialog = GameCanvas.menuSystem;
                    } else {
                        GameCanvas.showTask2(registerConfirmText, new MenuItem(StringTable.acceptLabel, this, numbers[51], null), new MenuItem(StringTable.closeLabel, GameCanvas.instance, numbers[49], null));
                    }
                }
                break;
            case 2003:
                GameMidlet.openUrl(linkUrl);
                break;
            case 2004:
                GameCanvas.inputFormB.showInput(StringTable.inputPrompt, new MenuItem(StringTable.playLabel, this, numbers[52], null), numbers[1]);
                break;
            case 2005:
                GameCanvas.showTask2(noticeText, new MenuItem(StringTable.playLabel, this, numbers[53], null), new MenuItem(StringTable.closeLabel, GameCanvas.instance, numbers[49], null));
                break;
            // 3000 and 3001 store audio off and on respectively, then close the dialog.
            case 3000:
                setAudioEnabled(numbers[1] != 0);
                GameCanvas.clearDialog();
                break;
            case 3001:
                setAudioEnabled(numbers[4] != 0);
                GameCanvas.clearDialog();
                break;
            // 4000 and 4001 both start the login with the entered name.
            case 4000:
                this.startGame(this.nameField.getText());
                break;
            case 4001:
                this.startGame(this.nameField.getText());
                break;
            // Leaves registration mode, focuses the name field and restores the menu item kept in
            // defaultMenu.
            case 10021:
                this.extendedMode = numbers[1] != 0;
                this.confirmField.visible = numbers[1] != 0;
                this.passwordField.visible = numbers[1] != 0;
                this.nameField.visible = numbers[4] != 0;
                super.rightItem = this.nameField.overlay;
                this.someMenu = this.defaultMenu;
                break;
            // 10041 and 10042 store two different values under saveKey. Case 1004 reads this value
            // back to choose between resume and new game.
            case 10041:
                RMS.saveInt(saveKey, numbers[1]);
                GameCanvas.showAlert(StringTable.savedText, numbers[54], null);
                break;
            case 10042:
                RMS.saveInt(saveKey, numbers[4]);
                GameCanvas.showAlert(StringTable.savedText, numbers[54], null);
                break;
            // Saves a setting, then asks the MIDlet runtime to end the application through
            // notifyDestroyed.
            case 10061:
                GameCanvas.clearDialog();
                MenuScreen.saveSetting(numbers[6]);
                GameMidlet.instance.notifyDestroyed();
                break;
            case 20041:
                // Reads the text typed into inputFormB. An empty name shows an error; otherwise a
                // save confirmation dialog follows.
                this.playerName = GameCanvas.inputFormB.input.getText().toString();
                GameCanvas.clearDialog();
                if (this.playerName.equals("")) {
                    GameCanvas.showNotice(StringTable.nameError);
                    return;
                }

                GameCanvas.showTask2(StringTable.saveLabel, new MenuItem(StringTable.confirmSave, this, numbers[55], null), new MenuItem(StringTable.closeLabel, this, numbers[56], null));
                break;
            case 20051:
                Game.getLoadingScreen().show();
                break;
            case 20052:
                GameMidlet.openUrl(linkUrl);
                break;
            case 200421:
                GameCanvas.clearDialog();
                // Copies playerName before any network work, points emptyText at the first server
                // host, then sends the name through PacketSender.
                String captured = this.playerName;
                GameMidlet.emptyText = GameMidlet.serverHosts[numbers[1]];
                GameCanvas.showAlert(StringTable.loadingText);
                GameCanvas.submitScore(numbers[4]);
                GameCanvas.showAlert(StringTable.connectingText);
                PacketSender.getInstance().sendTextN(captured);
                break;
            case 200422:
                GameCanvas.showNotice(StringTable.join(StringTable.messageFormat, this.playerName));
        }
    }

    /**
     * Prepares the screen each time it is shown. It stores a code once, restarts the slide offset,
     * resets registration mode, picks the canvas screen, resets the shared menus and drops queued
     * events.
     */
    @Override
    public final void show() {    
        // A code is generated only when none is stored, so it persists across launches.
        if (RMS.loadString(codeKey) == null) {
            RMS.saveString(codeKey, LevelSelectScreen.generateCode());
        }

        this.currentOffset = numbers[0];
        this.extendedMode = numbers[1] != 0;
        Game.viewHeight = GameCanvas.screenHeight;
        // Screen id numbers[2] maps to numbers[1]; any other id uses the random seed chosen in the
        // constructor.
        if (GameCanvas.screenId == numbers[2]) {
            GameCanvas.setScreen(numbers[1]);
        } else {
            GameCanvas.setScreen(SceneConfig.gameSeed);
        }

        super.show();
        if (Game.overlayScreen != null) {
            Game.overlayScreen = null;
        }

        // An existing list menu is replaced by an empty new one. If none exists, none is created.
        if (GameCanvas.listMenu != null) {
            GameCanvas.listMenu = new ScrollingMenu();
        }

        // setAudioEnabled also writes this same flag, so showing the screen overrides its last
        // value.
        GameCanvas.compactLayout = numbers[1] != 0;
        this.defaultMenu = new MenuItem(StringTable.exitLabel, this, numbers[3], null);
        this.someMenu = this.defaultMenu;
        Game.pendingEvents.removeAllElements();
    }

    /**
     * Works like show, but sets extendedMode from numbers[4] and leaves the stored code and queued
     * events untouched. It also installs an item labelled extendedMenuLabel as both the default
     * and the current menu item.
     */
    public final void resetScene(boolean flag) {
        this.extendedMode = numbers[4] != 0;

        this.currentOffset = numbers[0];
        Game.viewHeight = GameCanvas.screenHeight;
        if (GameCanvas.screenId == numbers[2]) {
            GameCanvas.setScreen(numbers[1]);
        } else {
            GameCanvas.setScreen(SceneConfig.gameSeed);
        }
        super.show();
        if (Game.overlayScreen != null) {
            Game.overlayScreen = null;
        }
        if (GameCanvas.listMenu != null) {
            GameCanvas.listMenu = new ScrollingMenu();
        }

        GameCanvas.compactLayout = numbers[1] != 0;
        this.someMenu = this.defaultMenu = new MenuItem(extendedMenuLabel, this, numbers[5], null);
    }

    /**
     * Sets emptyText to the first server host and shows progress alerts around submitScore. It
     * then sends the login info packet, followed by name, password and hint in that order; the
     * hint is sent even when empty.
     */
    private void startGame(String playerName) {
        String server = GameMidlet.serverHosts[numbers[1]];
        GameMidlet.emptyText = server;
        GameCanvas.showAlert(StringTable.loadingText);
        GameCanvas.submitScore(numbers[21]);
        GameCanvas.showAlert(StringTable.connectedText);
        PacketSender.getInstance().sendLoginInfo();
        PacketSender.getInstance().sendThreeStrings(playerName, this.passwordField.getText(), this.hintField.getText());
    }

    /**
     * Assigns each string field from decodeString, where a checksum mismatch yields an empty
     * string rather than null. unlockTable feeds initNumbers, so it must be set before that runs.
     */
    private static void initStrings() {
        codeKey = decodeString(new byte[]{});
        extendedMenuLabel = decodeString(new byte[]{});
        hintTitle = decodeString(new byte[]{});
        hiddenNamePrefix = decodeString(new byte[]{});
        audioKey = decodeString(new byte[]{});
        hintLabel = decodeString(new byte[]{});
        requestUrl = decodeString(new byte[]{});
        saveKey = decodeString(new byte[]{117, -99, 14, 119, -30, 70, -74, 105, -30, -65, 0, -12});
        resetLabel = decodeString(new byte[]{});
        resetSecondLabel = decodeString(new byte[]{});
        registerConfirmText = decodeString(new byte[]{
            47, 47, 65, -47, -34, -123, -69, 105, -127, 104,
            18, 100, -34, -29, 23, 7, 100, 78, 23, -91,
            -17, 22, -19, 29, 120, -97, 66, 81, 11, 123,
            -92, 38, 97, 106, -56, -15, -51, -82, 16, -56,
            79, -104, 86, 115, 107, 0, 108, 44, 14, 95,
            -46, 113, 0, -79, 77, 65, 55, -39, -30, -15,
            19, 77, 1, 77, 74, -25, 26, -72, -96, 69,
            100, 86, 93, -71, 95, 36, -112, 40, 126, -14,
            104, 126, 3, 1, 90, 22, -83, -31, -2, -55,
            123, -125, -24, -69, -3, 101, 96, 48, -112, -123,
            -80, 56, -34, 14, 27, -107, 114, 110, 119, -41,
            -8, 42, 48, 96, -92, 82, 64, -24, 14, -58,
            -19, 33, -106, -66, -108
        });
        linkUrl = decodeString(new byte[]{});
        noticeText = decodeString(new byte[]{});
        storeUrlSource = decodeString(new byte[]{});
        unlockTable = decodeString(new byte[] {
            (byte)0xAE,(byte)0xCD,(byte)0x5A,(byte)0xFF,(byte)0x35,(byte)0xE4,(byte)0xDB,(byte)0x43,(byte)0x5B,(byte)0xD8,
            (byte)0xB1,(byte)0x44,(byte)0x6C,(byte)0x4B,(byte)0xF8,(byte)0xDF,(byte)0x31,(byte)0xDE,(byte)0x6E,(byte)0x23,
            (byte)0x37,(byte)0xF5,(byte)0x56,(byte)0x81,(byte)0x0A,(byte)0xE8,(byte)0x61,(byte)0xE2,(byte)0xC9,(byte)0xD6,
            (byte)0x09,(byte)0x40,(byte)0x02,(byte)0x69,(byte)0xE6,(byte)0x13,(byte)0xD1,(byte)0x40,(byte)0x67,(byte)0x14,
            (byte)0xF8,(byte)0x7F,(byte)0xD0,(byte)0x19,(byte)0x24,(byte)0xAB,(byte)0x18,(byte)0x7D,(byte)0x9C,(byte)0x7E,
            (byte)0x17,(byte)0x8E,(byte)0xE6,(byte)0x55,(byte)0xF6,(byte)0x61,(byte)0xF7,(byte)0x48,(byte)0xC1,(byte)0x34,
            (byte)0x58,(byte)0xFB,(byte)0x68,(byte)0x2D,(byte)0xEE,(byte)0xC6,(byte)0xC7,(byte)0x7E,(byte)0x30,(byte)0xB5,
            (byte)0xC6,(byte)0x31,(byte)0x9B,(byte)0x59,(byte)0xF1,(byte)0x04,(byte)0x2C,(byte)0xED,(byte)0xB8,(byte)0x1D,
            (byte)0xF1,(byte)0xD8,(byte)0x2E,(byte)0x2E,(byte)0x00,(byte)0xB5,(byte)0xD4,(byte)0x6C,(byte)0x4B,(byte)0x28,
            (byte)0xA1,(byte)0x96,(byte)0xBC,(byte)0x5B,(byte)0x88,(byte)0xCD,(byte)0x3D,(byte)0xEE,(byte)0x67,(byte)0x1E,
            (byte)0x8B,(byte)0xC5,(byte)0x66,(byte)0x91,(byte)0x64,(byte)0xF8,(byte)0x51,(byte)0xA4,(byte)0xE9,(byte)0x6B,
            (byte)0xD8,(byte)0xB4,(byte)0x1E,(byte)0x4E,(byte)0x57,(byte)0xCE,(byte)0xA9,(byte)0x50,(byte)0x25,(byte)0xA1,
            (byte)0x2B,(byte)0x83,(byte)0xC4,(byte)0x46,(byte)0xBC,(byte)0xBB,(byte)0x21,(byte)0xA0,(byte)0xDD,(byte)0x8E,
            (byte)0x07,(byte)0xB1,(byte)0x30,(byte)0x25,(byte)0x86,(byte)0x71,(byte)0xA3,(byte)0x58,(byte)0x31,(byte)0xC4,
            (byte)0x9F,(byte)0xCB,(byte)0x78,(byte)0x5D,(byte)0xFE,(byte)0xA2,(byte)0xF7,(byte)0x6E,(byte)0xC0,(byte)0xA2,
            (byte)0xD6,(byte)0x01,(byte)0x8B,(byte)0x7B,(byte)0xE1,(byte)0x14,(byte)0x1C,(byte)0x59,(byte)0xFE,(byte)0x0D,
            (byte)0xC1,(byte)0x2E,(byte)0x79,(byte)0xA4,(byte)0x10,(byte)0x85,(byte)0x26,(byte)0x3F,(byte)0xBB,(byte)0x38,
            (byte)0x91,(byte)0x5D,(byte)0x4C,(byte)0x2B,(byte)0x98,(byte)0xAF,(byte)0x11,(byte)0xFE,(byte)0x97,(byte)0x7D,
            (byte)0x60,(byte)0xD5,(byte)0x76,(byte)0xDF,(byte)0x6B,(byte)0xC8,(byte)0x41,(byte)0x8C,(byte)0x7C,(byte)0x7B,
            (byte)0xC1,(byte)0xC2,(byte)0x21,(byte)0xCE,(byte)0x3E,(byte)0xB9,(byte)0xB0,(byte)0xE5,(byte)0x3F,(byte)0x7F,
            (byte)0x1B,(byte)0x98,(byte)0x74,(byte)0x79,(byte)0x5E,(byte)0x8B,(byte)0x38,(byte)0x90,(byte)0x3E,(byte)0x4F,
            (byte)0x37,(byte)0xAE,(byte)0x8D,(byte)0x77,(byte)0x5E,(byte)0x41,(byte)0xCB,(byte)0xA7,(byte)0xE3,(byte)0x1F,
            (byte)0xDC,(byte)0xDB,(byte)0x21,(byte)0xFA,(byte)0x81,(byte)0x6E,(byte)0x99,(byte)0x50,(byte)0x82,(byte)0x45,
            (byte)0xE6,(byte)0x20,(byte)0x25,(byte)0xD8,(byte)0xD1,(byte)0x24,(byte)0x1D,(byte)0xA9,(byte)0xF7,(byte)0x3D,
            (byte)0xD1,(byte)0x8C,(byte)0x80,(byte)0x4E,(byte)0x20,(byte)0x4B,(byte)0x9A,(byte)0x21,(byte)0xAB,(byte)0x2E,
            (byte)0x43,(byte)0xBB,(byte)0x3C,(byte)0x36,(byte)0xBA,(byte)0x20,(byte)0x4C,(byte)0x0E,(byte)0x9A,(byte)0x4C,
            (byte)0x35,(byte)0x03,(byte)0x7B,(byte)0x60
        });
    }

    /**
     * Writes the flag to GameCanvas.compactLayout and stores numbers[4] for on or numbers[2] for
     * off under audioKey.
     */
    private static void setAudioEnabled(boolean on) {
        GameCanvas.compactLayout = on;
        RMS.saveInt(audioKey, on ? numbers[4] : numbers[2]);
    }
    
    // Decodes an encoded string; the last two bytes hold a checksum of the decoded bytes.
    private static String decodeString(byte[] source) {
        int dataLen = source.length - 2;
        byte[] data = new byte[dataLen];
        byte[] key = {};
        // Each byte is XORed with a position term (i * 13) and a key byte chosen by (i * 7 + 3) &
        // 0xf. It is then reduced by another key byte chosen by i & 0xf, all masked to eight bits.
        for (int i = 0; i < dataLen; i++) {
            data[i] = (byte) ((source[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < dataLen; i++) {
            // Rolling hash kept to 16 bits. For decoded bytes 0x41 and 0x42 it is 65, then 65 * 31
            // + 66 = 2081, so the trailer must be 0x08 0x21.
            checksum = checksum * 31 + (data[i] & 0xff) & 0xffff;
        }
        // The trailer is read big-endian. On a mismatch, or if UTF-8 decoding fails, an empty
        // string is returned instead of an exception.
        if (checksum != ((source[dataLen] & 0xff) << 8 | source[dataLen + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(data, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static MainScreen getInstance() {
        return instance;
    }

    // Packs every four chars of the decoded table into one int.
    private static void initNumbers() {
        String s = unlockTable;
        // One to three leftover chars after the last full group are dropped; for example, ten
        // chars give two ints.
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // The first char fills the top byte: chars 0, 0, 1, 2 give 0x00000102, which is 258.
            // Each char must be below 0x100, since a larger one overlaps the next byte's bits.
            numbers[i] = (s.charAt(i*4)<<24) | (s.charAt(i*4+1)<<16) |
                         (s.charAt(i*4+2)<<8) | (s.charAt(i*4+3));
        }
    }

}
