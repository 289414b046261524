package game14;

import javax.microedition.lcdui.Image;

public final class AccountScreen extends GameScreen3 implements EventHandler {
    public static boolean debugFlag = false;
    public static Image icon;
    private static AccountScreen instance;
    private static String saveKey;
    private static String reenterLabel;
    private static String fourthLabel;
    private static String prefix;
    private static String soundKey;
    private static String labelText;
    private static String platformUrl;
    private static String recordKey;
    private static String firstChoiceLabel;
    private static String secondChoiceLabel;
    private static String missingFourthFieldText;
    private static String externalUrl;
    private static String optionDialogText;
    private static String sharedTextValue;
    private static int guard;
    private static String encodedConstants;
    private static int[] constants;
    private int currentY;
    private int targetY;
    private int indent;
    private int rowY;
    private TextInput firstField, secondField, thirdField, fourthField;
    private UiElement standAction;
    private UiElement idleAction;
    private UiElement jumpAction;
    private UiElement sleepAction;
    private int focusIndex;
    private boolean wideLayout;
    private boolean altMode;
    private int frameIndex;
    private String[] messageLines;
    private int bobStep;
    private int offsetY;
    private int speedFactor;
    private int velocity;
    public static String sharedText;
    private String nickname;

    static {
        initStrings();
        initConstants();
        sharedText = sharedTextValue;
    }

    public AccountScreen() {
        this.frameIndex = AccountScreen. constants[6];
        this.altMode =  AccountScreen. constants[1]
                != 0;
        this.speedFactor =  AccountScreen. constants[2];
        this.velocity =  AccountScreen. constants[1];
        this.offsetY =  AccountScreen. constants[7];
        this.bobStep =  AccountScreen. constants[4];
        this.nickname = "";
        instance = this;
        wideLayout = AccountScreen.constants[1] != 0;
        LevelConfig.startLevel = (byte) (System.currentTimeMillis() % 9L);
        if (LevelConfig.startLevel == AccountScreen.constants[8]
                || LevelConfig.startLevel == AccountScreen.constants[9]) {
            LevelConfig.startLevel = (byte) AccountScreen.constants[10];
        }

        World.setWrapping(AccountScreen.constants[4] != 0);
        World.backgroundOffset = AccountScreen.constants[11];
        if (GameView.screenHeight > AccountScreen.constants[12]) {
            targetY = GameView.halfHeight - AccountScreen.constants[13];
        } else {
            targetY = GameView.halfHeight - AccountScreen.constants[14];
        }

        currentY = AccountScreen.constants[0];
        indent = GameView.screenWidth - AccountScreen.constants[15];
        if (indent < AccountScreen.constants[16]) {
            indent = AccountScreen.constants[16];
        }

        if (indent > AccountScreen.constants[17]) {
            indent = AccountScreen.constants[17];
        }

        rowY = GameView.halfHeight - GameScreen3.menuOffset
                - AccountScreen.constants[8];
        if (GameView.screenHeight <= AccountScreen.constants[18]) {
            rowY = AccountScreen.constants[19];
        }

        firstField = new TextInput();
        firstField.prompt = StringConstants.firstLabel;
        firstField.x = GameView.halfWidth - AccountScreen.constants[19]
                - AccountScreen.constants[20];
        firstField.y = rowY;
        firstField.width = indent;
        firstField.height = GameScreen3.menuOffset
                + AccountScreen.constants[2];
        firstField.focused =AccountScreen.constants[4] != 0;
        firstField.setInputMode( AccountScreen.constants[21]);
        TextInput.midlet = GameMidlet.instance;
        TextInput.skin = GridCanvas.instance;
        secondField = new TextInput();
        secondField.prompt = StringConstants.secondLabel;
        secondField.x =  GameView.halfWidth
                - AccountScreen.constants[19]
                - AccountScreen.constants[20];
        secondField.y = rowY
                += AccountScreen.constants[22];
        secondField.width = indent;
        secondField.height = GameScreen3.menuOffset
                + AccountScreen.constants[2];
        secondField.focused =  AccountScreen.constants[1] != 0;
        secondField.setInputMode( AccountScreen.constants[2]);
        thirdField = new TextInput();
        thirdField.prompt = StringConstants.thirdLabel;
        thirdField.x = GameView.halfWidth
                - AccountScreen.constants[19] - AccountScreen.constants[20];
        thirdField.y = rowY += AccountScreen.constants[22];
        thirdField.width = indent;
        thirdField.height = GameScreen3.menuOffset
                + AccountScreen.constants[2];
        thirdField.focused =  AccountScreen.constants[1] != 0;
        thirdField.setInputMode( AccountScreen.constants[2]);
        fourthField = new TextInput();
        fourthField.prompt = AccountScreen.fourthLabel;
        fourthField.x = GameView.halfWidth
                - AccountScreen.constants[19]
                - AccountScreen.constants[20];
        fourthField.y = rowY += AccountScreen.constants[22];
        fourthField.width = indent;
        fourthField.height = GameScreen3.menuOffset
                + AccountScreen.constants[2];
        fourthField.focused = AccountScreen.constants[1] != 0;
        fourthField.setInputMode( AccountScreen.constants[21]);
        altMode =  AccountScreen.constants[4] != 0;
        if (SaveSlotScreen.playerName != null) {
            if (SaveSlotScreen.playerName
                    .startsWith(AccountScreen.prefix)) {
                firstField.setText("");
                secondField.setText("");
            } else {
                firstField.setText(SaveSlotScreen.playerName);
                secondField.setText(SaveSlotScreen.playerTag);
            }
        }

        focusIndex =  AccountScreen. constants[1];
        standAction = new UiElement(StringConstants.backLabel,
                this,  AccountScreen. constants[23], null);
        sleepAction = new UiElement(StringConstants.sleepLabel,
                this,  AccountScreen. constants[24], null);
        jumpAction = new UiElement(StringConstants.jumpLabel, this,
                 AccountScreen. constants[25], null);
        new UiElement(StringConstants.idleLabel,
                this,  AccountScreen. constants[26], null);
        if (!wideLayout) {
            leftItem =
                    idleAction = new UiElement(StringConstants.idleLabel,
                            this,  AccountScreen. constants[3], null);
        } else {
            this.leftItem =
                    idleAction = new UiElement(
                            StringConstants.altIdleLabel, this,
                            AccountScreen.constants[5],
                            null);
        }

        if (GameView.hasTouch     && GameView.screenWidth >=  AccountScreen.constants[27]) {
            rightItem = null;
            upItem = standAction;
        } else {
            this.rightItem = standAction;
            this.upItem = firstField.painter;
        }

    }

    @Override
    public final void onShow() {
        if (guard != guard) {
            int copy = guard;
        }

        World.backgroundOffset = World.backgroundOffset +  AccountScreen. constants[4];
        if (World.backgroundOffset > GameView.screenWidth * AccountScreen. constants[21] +  AccountScreen. constants[11]) {
            World.backgroundOffset =  AccountScreen. constants[11];
        }

        firstField.tick();
        secondField.tick();
        if (wideLayout) {
            thirdField.tick();
            fourthField.tick();
        }

        if ( targetY != currentY) {
            currentY += ( targetY - currentY) >>  AccountScreen. constants[4];
        }

        if (GameView.hasTouch
              ) {
            rightItem = null;
            if (wideLayout) {
                upItem = jumpAction;
            } else {
                upItem = standAction;
            }
        } else if (wideLayout) {
            rightItem = jumpAction;
        } else if (focusIndex ==  AccountScreen. constants[2]) {
            rightItem = sleepAction;
            if (altMode) {
                rightItem.label = StringConstants.wakeLabel;
            } else {
                rightItem.label = StringConstants.sleepLabel;
            }
        } else {
            rightItem = standAction;
        }

        if (velocity >= 0) {
            offsetY += bobStep * velocity;
            velocity += bobStep * speedFactor;
            if (velocity <= 0) {
                bobStep = -bobStep;
            }

            if (offsetY > 0) {
                bobStep = -bobStep;
                velocity -=  AccountScreen. constants[2] * speedFactor;
            }
        }

        if (frameIndex >= 0 && GameView.frameCounter %  AccountScreen. constants[11] == 0) {
            frameIndex +=  AccountScreen. constants[4];
            if (frameIndex >= StringConstants.hints.length) {
                frameIndex =  AccountScreen. constants[1];
            }

            messageLines = BitmapFont.infoFont.wrapLines(
                    StringConstants.hints[frameIndex],
                    GameView.screenWidth
                            - AccountScreen. constants[28]
                   );
        }

    }

    @Override
    public final void paint(Painter painter) {
        if (guard != guard) {
            int copy = guard;
        }

        painter.setColor(AccountScreen.constants[1]);
        painter.fillRect(AccountScreen.constants[1],
                AccountScreen.constants[1], GameView.screenWidth,
                GameView.screenHeight);
        int baseY = firstField.y -  AccountScreen. constants[29];
        if (GameView.screenHeight <=  AccountScreen. constants[30]
              ) {
            baseY += 5;
        }

        if (GameView.pendingDialog == null) {
            if (wideLayout) {
                UiPainter.drawBox(
                        GameView.halfWidth
                                - AccountScreen. constants[31],
                        firstField.y
                                - AccountScreen. constants[32],
                         AccountScreen. constants[33],
                         AccountScreen. constants[34],
                        painter);
            } else {
                UiPainter.drawBox(
                        GameView.halfWidth
                                - AccountScreen. constants[31],
                        firstField.y
                                - AccountScreen. constants[32],
                         AccountScreen. constants[33],
                         AccountScreen. constants[35],
                        painter);
            }

            if (GameView.screenHeight
                    >  AccountScreen. constants[18]
                    && icon != null) {
                painter.drawImage(icon, GameView.halfWidth,
                        baseY - constants[2],  AccountScreen. constants[21]);
            }

            firstField.paintFocused(painter);
            secondField.paintFocused(painter);
            if (wideLayout) {
                thirdField.paintFocused(painter);
                fourthField.paintFocused(painter);
            }

            painter.setClip(AccountScreen.constants[1],
                    AccountScreen.constants[1], GameView.screenWidth,
                    GameView.screenHeight);
            if (GameView.screenWidth
                    >  AccountScreen. constants[12]) {
                if (firstField.getText().equals("")) {
                    if (!firstField.focused) {
                        BitmapFont.largeFont.drawString(painter,
                                StringConstants.firstLabel,
                                firstField.x +  AccountScreen. constants[8],
                                firstField.y +  AccountScreen. constants[36], AccountScreen.constants[1]);
                    } else {
                        BitmapFont.hintFont.drawString(painter,
                                StringConstants.firstLabel,
                                firstField.x +  AccountScreen. constants[8],
                                firstField.y +  AccountScreen. constants[36], AccountScreen.constants[1]);
                    }
                }

                if (secondField.getText().equals("")) {
                    if (!secondField.focused) {
                        BitmapFont.largeFont.drawString(painter,
                                StringConstants.secondLabel,
                                secondField.x +  AccountScreen. constants[8],
                                secondField.y +  AccountScreen. constants[36], AccountScreen.constants[1]);
                    } else {
                        BitmapFont.hintFont.drawString(painter,
                                StringConstants.secondLabel,
                                secondField.x +  AccountScreen. constants[8],
                                secondField.y +  AccountScreen. constants[36], AccountScreen.constants[1]);
                    }
                }

                if (wideLayout) {
                    if (thirdField.getText().equals("")) {
                        if (!thirdField.focused) {
                            BitmapFont.largeFont.drawString(
                                    painter,
                                    StringConstants.thirdAltLabel,
                                    thirdField.x +  AccountScreen. constants[8],
                                    thirdField.y +  AccountScreen. constants[36], AccountScreen.constants[1]);
                            BitmapFont.largeFont.drawString(
                                    painter,
                                    StringConstants.secondLabel,
                                    thirdField.x +  AccountScreen. constants[37],
                                    thirdField.y +  AccountScreen. constants[36], AccountScreen.constants[1]);
                        } else {
                            BitmapFont.hintFont.drawString(
                                    painter,
                                    StringConstants.thirdAltLabel,
                                    thirdField.x +  AccountScreen. constants[8],
                                    thirdField.y +  AccountScreen. constants[36], AccountScreen.constants[1]);
                            BitmapFont.hintFont.drawString(
                                    painter,
                                    StringConstants.secondLabel,
                                    thirdField.x +  AccountScreen. constants[37],
                                    thirdField.y +  AccountScreen. constants[36], AccountScreen.constants[1]);
                        }
                    }

                    if (fourthField.getText().equals("")) {
                        if (!fourthField.focused) {
                            BitmapFont.largeFont.drawString(painter,
                                    AccountScreen.labelText,
                                    fourthField.x +  AccountScreen. constants[8],
                                    fourthField.y +  AccountScreen. constants[8], AccountScreen.constants[1]);
                        } else {
                            BitmapFont.hintFont.drawString(painter,
                                    AccountScreen.labelText,
                                    fourthField.x +  AccountScreen. constants[8],
                                    fourthField.y +  AccountScreen. constants[8], AccountScreen.constants[1]);
                        }
                    }
                }
            } else {
                if (firstField.getText().equals("")) {
                    BitmapFont.largeFont.drawString(painter,
                            StringConstants.firstShortLabel,
                            firstField.x
                                    - AccountScreen. constants[22],
                            firstField.y +  AccountScreen. constants[36], AccountScreen.constants[1]);
                }

                if (secondField.getText().equals("")) {
                    BitmapFont.largeFont.drawString(painter,
                            StringConstants.secondShortLabel,
                            secondField.x
                                    - AccountScreen. constants[22],
                            secondField.y +  AccountScreen. constants[36], AccountScreen.constants[1]);
                }

                if (wideLayout) {
                    BitmapFont.largeFont
                            .drawString(painter,
                                    StringConstants.thirdShortLabel,
                                    thirdField.x -  AccountScreen. constants[22],
                                    thirdField.y -  AccountScreen. constants[4],  AccountScreen. constants[1]);
                    BitmapFont.largeFont
                            .drawString(painter,
                                    StringConstants.secondShortLabel,
                                    thirdField.x -  AccountScreen. constants[22],
                                    thirdField.y +  AccountScreen. constants[38], AccountScreen.constants[1]);
                    BitmapFont.largeFont
                            .drawString(painter, AccountScreen.labelText,
                                    fourthField.x -  AccountScreen. constants[22],
                                    fourthField.y +  AccountScreen. constants[8], AccountScreen.constants[1]);
                }
            }
        } else if (messageLines != null) {
            for (int line = AccountScreen.constants[1];
                    line < messageLines.length; ++line) {
                BitmapFont.infoFont.drawOutlinedString(painter,
                        messageLines[line],
                        GameView.screenWidth
                                / AccountScreen. constants[2],
                        firstField.y
                                - AccountScreen. constants[32]
                                + line *  AccountScreen. constants[39],
                         AccountScreen. constants[2],
                        BitmapFont.hintFont);
            }
        }

        super.paint(painter);
    }

    @Override
    public final void checkActions() {
        if (guard != guard) {
            int copy = guard;
        }

        if (GameView.keyPressed[ AccountScreen. constants[2]]) {
            focusIndex -= AccountScreen. constants[4];
            if (focusIndex < 0) {
                focusIndex =  AccountScreen. constants[21];
            }
        } else if (GameView.keyPressed[ AccountScreen. constants[40]]) {
            focusIndex += AccountScreen. constants[4];
            if (focusIndex >  AccountScreen. constants[21]) {
                focusIndex =  AccountScreen. constants[1];
            }
        }

        if (GameView.keyPressed[ AccountScreen. constants[2]]
                || GameView.keyPressed[ AccountScreen. constants[40]]) {
            GameView.resetKeyPressed();
            if (focusIndex ==  AccountScreen. constants[4]) {
                firstField.focused =  AccountScreen. constants[1] != 0;
                secondField.focused =  AccountScreen. constants[4] != 0;
                thirdField.focused =  AccountScreen. constants[1] != 0;
                fourthField.focused =  AccountScreen. constants[1] != 0;
                upItem = secondField.painter;
            } else if (focusIndex == 0) {
                firstField.focused =  AccountScreen. constants[4] != 0;
                secondField.focused =  AccountScreen. constants[1] != 0;
                thirdField.focused =  AccountScreen. constants[1] != 0;
                fourthField.focused =  AccountScreen. constants[1] != 0;
                upItem = firstField.painter;
            } else {
                firstField.focused =  AccountScreen. constants[1] != 0;
                secondField.focused =  AccountScreen. constants[1] != 0;
                if (wideLayout) {
                    if (focusIndex == AccountScreen.constants[2]) {
                        thirdField.focused = AccountScreen.constants[4] != 0;
                        fourthField.focused = AccountScreen.constants[1] != 0;
                        upItem = thirdField.painter;
                    } else if (focusIndex ==  AccountScreen. constants[21]) {
                        fourthField.focused = AccountScreen.constants[4] != 0;
                        thirdField.focused = AccountScreen.constants[1] != 0;
                        upItem = fourthField.painter;
                    }
                }
            }
        }

        if (GameView.pointerDragged) {
            if (GameView.isPointerInRectRaw(firstField.x,
                    firstField.y, firstField.width, firstField.height)) {
                focusIndex =  AccountScreen. constants[1];
            } else if (GameView.isPointerInRectRaw(secondField.x,
                    secondField.y, secondField.width, secondField.height)) {
                focusIndex =  AccountScreen. constants[4];
            } else {
                if (wideLayout) {
                    if (GameView.isPointerInRectRaw(thirdField.x, thirdField.y,
                            thirdField.width, thirdField.height)) {
                        focusIndex =  AccountScreen. constants[2];
                    } else if (GameView.isPointerInRectRaw(fourthField.x,
                            fourthField.y, fourthField.width,
                            fourthField.height)) {
                        focusIndex =  AccountScreen. constants[21];
                    }
                } else if (GameView.isPointerInRectRaw(
                        firstField.x - AccountScreen.constants[19],
                        GameView.halfHeight + AccountScreen.constants[28],
                        AccountScreen.constants[13],
                        AccountScreen.constants[19])) {
                    altMode = !altMode ?
                            ( AccountScreen. constants[4] & 1) != 0 : (
                            AccountScreen. constants[1] & 1) != 0;
                    focusIndex =  AccountScreen. constants[2];
                }
            }
        }

        super.checkActions();
        GameView.resetKeyPressed();
    }

    private static void initStrings ( ) {
        if (guard != guard) {
            int copy = guard;
        }

        AccountScreen. saveKey = AccountScreen.decodeString( new byte[]{});
        AccountScreen. reenterLabel = AccountScreen.decodeString( new byte[]{});
        AccountScreen. fourthLabel = AccountScreen.decodeString( new byte[]{});
        AccountScreen. prefix = AccountScreen.decodeString( new byte[]{});
        AccountScreen. soundKey = AccountScreen.decodeString( new byte[]{});
        AccountScreen. labelText = AccountScreen.decodeString( new byte[]{});
        AccountScreen. platformUrl = AccountScreen.decodeString( new byte[]{});
        AccountScreen. recordKey = AccountScreen.decodeString( new byte[]{117, -99, 14, 119, -30, 70, -74, 105, -30, -65, 0, -12});
        AccountScreen. firstChoiceLabel = AccountScreen.decodeString( new byte[]{});
        AccountScreen. secondChoiceLabel = AccountScreen.decodeString( new byte[]{});
        AccountScreen. missingFourthFieldText = AccountScreen.decodeString( new byte[]{47, 47, 65, -47, -34, -123, -69, 105, -127, 104, 18, 100, -34, -29, 23, 7, 100, 78, 23, -91, -17, 22, -19, 29, 120, -97, 66, 81, 11, 123, -92, 38, 97, 106, -56, -15, -51, -82, 16, -56, 79, -104, 86, 115, 107, 0, 108, 44, 14, 95, -46, 113, 0, -79, 77, 65, 55, -39, -30, -15, 19, 77, 1, 77, 74, -25, 26, -72, -96, 69, 100, 86, 93, -71, 95, 36, -112, 40, 126, -14, 104, 126, 3, 1, 90, 22, -83, -31, -2, -55, 123, -125, -24, -69, -3, 101, 96, 48, -112, -123, -80, 56, -34, 14, 27, -107, 114, 110, 119, -41, -8, 42, 48, 96, -92, 82, 64, -24, 14, -58, -19, 33, -106, -66, -108});
        AccountScreen. externalUrl = AccountScreen.decodeString( new byte[]{});
        AccountScreen. optionDialogText = AccountScreen.decodeString( new byte[]{});
        AccountScreen. sharedTextValue = AccountScreen.decodeString( new byte[]{});
        AccountScreen. encodedConstants = AccountScreen.decodeString( new byte[]{-82, -51, 90, -1, 53, -28, -37, 67, 91, -40, -79, 68, 108, 75, -8, -33, 49, -34, 110, 35, 55, -11, 86, -127, 10, -24, 97, -30, -55, -42, 9, 64, 2, 105, -26, 19, -47, 64, 103, 20, -8, 127, -48, 25, 36, -85, 24, 125, -100, 126, 23, -114, -26, 85, -10, 97, -9, 72, -63, 52, 88, -5, 104, 45, -18, -58, -57, 126, 48, -75, -58, 49, -101, 89, -15, 4, 44, -19, -72, 29, -15, -40, 46, 46, 0, -75, -44, 108, 75, 40, -95, -106, -68, 91, -120, -51, 61, -18, 103, 30, -117, -59, 102, -111, 100, -8, 81, -92, -23, 107, -40, -76, 30, 78, 87, -50, -87, 80, 37, -95, 43, -125, -60, 70, -68, -69, 33, -96, -35, -114, 7, -79, 48, 37, -122, 113, -93, 88, 49, -60, -97, -53, 120, 93, -2, -94, -9, 110, -64, -94, -42, 1, -117, 123, -31, 20, 28, 89, -2, 13, -63, 46, 121, -92, 16, -123, 38, 63, -69, 56, -111, 93, 76, 43, -104, -81, 17, -2, -105, 125, 96, -43, 118, -33, 107, -56, 65, -116, 124, 123, -63, -62, 33, -50, 62, -71, -80, -27, 63, 127, 27, -104, 116, 121, 94, -117, 56, -112, 62, 79, 55, -82, -115, 119, 94, 65, -53, -89, -29, 31, -36, -37, 33, -6, -127, 110, -103, 80, -126, 69, -26, 32, 37, -40, -47, 36, 29, -87, -9, 61, -47, -116, -128, 78, 32, 75, -102, 33, -85, 46, 67, -69, 60, 54, -70, 32, 76, 14, -102, 76, 53, 3, 123, 96});
    }

    @Override
    public final void handleAction(int id, Object arg) {
        if (guard != guard) {
            int copy = guard;
        }

        switch (id) {
        case 1002:
            wideLayout =  AccountScreen. constants[4] != 0;
            thirdField.focused =  AccountScreen. constants[1] != 0;
            fourthField.focused =  AccountScreen. constants[1] != 0;
            secondField.focused =  AccountScreen. constants[1] != 0;
            firstField.focused =  AccountScreen. constants[4] != 0;
            upItem = firstField.painter;
            leftItem =
                    new UiElement(
                            StringConstants.altIdleLabel, this,
                             AccountScreen. constants[41],
                            null);
            break;
        case 1003:
            try {
                GameMidlet.instance
                        .platformRequest(AccountScreen.platformUrl);
            } catch (Exception ignored) {
            }
            break;
        case 1004:
            SyncVector items = new SyncVector();
            int soundSetting =
                    RMS.loadInt(AccountScreen.recordKey);
            if (!GameView.hasTouch  ) {
                if (soundSetting ==  AccountScreen. constants[4]) {
                    items.addElement(new UiElement(StringConstants.soundOnLabel,
                            this,  AccountScreen. constants[42],
                            null));
                } else {
                    items.addElement(new UiElement(StringConstants.soundOffLabel,
                            this,  AccountScreen. constants[43],
                            null));
                }
            }

            items.addElement(new UiElement(StringConstants.menuLabel,
                    this,  AccountScreen. constants[44], null));
            if (GameView.currentScreen == this) {
                items.addElement(new UiElement(
                        StringConstants.logoutLabel, this,
                         AccountScreen. constants[45],
                        null));
            }

            GameView.listPanel.setItems(items);
            break;
        case 1005:
            GameView.showDialog(StringConstants.confirmTitle,
                    new UiElement(AccountScreen.firstChoiceLabel, this,
                             AccountScreen. constants[46], null),
                    new UiElement(AccountScreen.secondChoiceLabel, this,
                             AccountScreen. constants[47], null));
            break;
        case 1006:
            GameView.showDialog(StringConstants.errorTitle, new UiElement(
                    StringConstants.confirmLabel, this,
                     AccountScreen. constants[48], null),
                    new UiElement(
                            StringConstants.cancelLabel,
                            GameView.getInstance(),
                             AccountScreen. constants[49],
                            null));
            break;
        case 1009:
            RMS.clearAll();
            break;
        case 2000:
            if (!firstField.getText().equals("")
                    && !secondField.getText().equals("")) {
                SaveSlotScreen.pendingName = firstField.getText();
                SaveSlotScreen.pendingTag = secondField.getText();
            }

            GameView.nextScreen.activate();
            break;
        case 2001:
            if (altMode) {
                altMode =  AccountScreen. constants[1] != 0;
            } else {
                altMode =  AccountScreen. constants[4] != 0;
            }
            break;
        case 2002:
            if (firstField.getText().equals("")) {
                GameView.showMessage(StringConstants.firstEmptyError);
            } else {
                char[] chars = firstField.getText().toCharArray();

                int idx;
                for(idx =  AccountScreen. constants[1];
                        idx < chars.length; ++idx) {
                    if (!TextInput.isTextChar(chars[idx])) {
                        GameView.showMessage(StringConstants.invalidCharError);
                        return;
                    }
                }

                if (secondField.getText().equals("")) {
                    GameView.showMessage(StringConstants.secondEmptyError);
                } else if (thirdField.getText().equals("")) {
                    GameView.showMessage(StringConstants.thirdEmptyError);
                } else {
                    thirdField.getText().equals("");
                    if (firstField.getText().length()
                            <  AccountScreen. constants[8]) {
                        GameView.showMessage(
                                StringConstants.shortNameError);
                    } else if (!secondField.getText()
                            .equals(thirdField.getText())) {
                        GameView.showMessage(
                                StringConstants.mismatchError);
                    } else {
                        if (!fourthField.getText().equals("")) {
                            GameView.dialogBuilder
                                    .show(StringConstants.playerTitles[
                                                     AccountScreen. constants[1]]
                                                    + " "
                                                    + firstField
                                                    .getText()
                                                    + ", "
                                                    + StringConstants.playerTitles[
                                                                     AccountScreen. constants[4]],
                                            new UiElement(
                                                    StringConstants.confirmLabel,
                                                    this,
                                                     AccountScreen. constants[50],
                                                    null),
                                            null,
                                            new UiElement(
                                                    StringConstants.cancelLabel,
                                                    GameView.instance,
                                                     AccountScreen. constants[49],
                                                    null));
                            GameView.pendingDialog =
                                    GameView.dialogBuilder;
                        } else {
                            GameView.showDialog(AccountScreen.missingFourthFieldText,
                                    new UiElement(
                                            StringConstants.continueLabel,
                                            this,
                                             AccountScreen. constants[51],
                                            null),
                                    new UiElement(
                                            StringConstants.cancelLabel,
                                            GameView.instance,
                                             AccountScreen. constants[49],
                                            null));
                        }
                    }
                }
            }
            break;
        case 2003:
            GameMidlet.openUrl(AccountScreen.externalUrl);
            break;
        case 2004:
            GameView.inputPanel.show(StringConstants.nameTitle,
                    new UiElement(StringConstants.backLabel, this,
                             AccountScreen. constants[52], null),
                     AccountScreen. constants[1]);
            break;
        case 2005:
            GameView.showDialog(AccountScreen.optionDialogText,
                    new UiElement(StringConstants.backLabel, this,
                             AccountScreen. constants[53], null),
                    new UiElement(
                            StringConstants.cancelLabel,
                            GameView.instance,
                             AccountScreen. constants[49],
                            null));
            break;
        case 3000:
            setSound(AccountScreen.constants[1] != 0);
            GameView.clearDialog();
            break;
        case 3001:
            setSound(AccountScreen.constants[4] != 0);
            GameView.clearDialog();
            break;
        case 4000:
            connect(firstField.getText());
            break;
        case 4001:
            connect(firstField.getText());
            break;
        case 10021:
            wideLayout =  AccountScreen. constants[1] != 0;
            thirdField.focused =  AccountScreen. constants[1] != 0;
            secondField.focused =  AccountScreen. constants[1] != 0;
            firstField.focused =  AccountScreen. constants[4] != 0;
            upItem = firstField.painter;
            leftItem = idleAction;
            break;
        case 10041:
            RMS.saveInt(AccountScreen.recordKey,
                     AccountScreen. constants[1]);
            GameView.showDialog(StringConstants.savedText,
                     AccountScreen. constants[54],
                    null);
            break;
        case 10042:
            RMS.saveInt(AccountScreen.recordKey,
                     AccountScreen. constants[4]);
            GameView.showDialog(StringConstants.savedText,
                     AccountScreen. constants[54],
                    null);
            break;
        case 10061:
            GameView.clearDialog();
            MenuScreen
                    .saveSetting( AccountScreen. constants[6]);
            GameMidlet.instance.notifyDestroyed();
            break;
        case 20041:
            nickname = GameView.inputPanel.textField.getText()
                    .toString();
            GameView.clearDialog();
            if (nickname.equals("")) {
                GameView.showMessage(StringConstants.firstEmptyError);
            } else {
                GameView.showDialog(StringConstants.registerPrompt,
                        new UiElement(
                                StringConstants.registerConfirm, this,
                                 AccountScreen. constants[55],
                                null),
                        new UiElement(
                                StringConstants.cancelLabel, this,
                                 AccountScreen. constants[56],
                                null));
            }
            break;
        case 20051:
            World.getSplashScreen().activate();
            break;
        case 20052:
            GameMidlet.openUrl(AccountScreen.externalUrl);
            break;
        case 200421:
            GameView.clearDialog();
            String pendingName = nickname;
            GameMidlet.pendingUrl =
                    GameMidlet.itemDescriptions[
                             AccountScreen. constants[1]];
            GameView.setStatus(StringConstants.loadingText);
            GameView.setProgress( AccountScreen. constants[4]);
            GameView.setStatus(StringConstants.doneText);
            ServerPacketSender.getInstance()
                    .sendStringM(pendingName);
            break;
        case 200422:
            GameView.showMessage(StringConstants.join(
                    StringConstants.errorFormat, nickname));
        }

    }

    @Override
    public final void activate() {
        if (guard != guard) {
            int copy = guard;
        }

        if (RMS.loadString(AccountScreen.saveKey) == null) {
            RMS.saveString(AccountScreen.saveKey,
                    SaveSlotScreen.randomDigits());
        }

        currentY =  AccountScreen. constants[0];
        wideLayout =  AccountScreen. constants[1] != 0;
        World.screenHeight = GameView.screenHeight;
        if (GameView.levelId ==  AccountScreen. constants[2]) {
            GameView.setLevel( AccountScreen. constants[1]);
        } else {
            GameView.setLevel(LevelConfig.startLevel);
        }

        super.activate();
        if (World.cachedMenu != null) {
            World.cachedMenu = null;
        }

        if (GameView.listPanel != null) {
            GameView.listPanel = new ListMenu();
        }

        GameView.soundOn =  AccountScreen. constants[1] != 0;
        leftItem = idleAction = new UiElement(StringConstants.idleLabel, this,
                 AccountScreen. constants[3], null);
        World.pendingList.removeAllElements();
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants ( ) {
        if (guard != guard) {
            int copy = guard;
        }

        String chars = AccountScreen. encodedConstants;
        int count = chars.length() / 4;
        AccountScreen. constants = new int[count];

        for (int i = 0; i < count; ++i) {
            AccountScreen. constants[i] = chars.charAt(i * 4) << 24
                    | chars.charAt(i * 4 + 1) << 16
                    | chars.charAt(i * 4 + 2) << 8
                    | chars.charAt(i * 4 + 3);
        }

    }

    private void connect(String name) {
        if (guard != guard) {
            int copy = guard;
        }

        GameMidlet.pendingUrl =
                GameMidlet.itemDescriptions[constants[1]];
        GameView.setStatus(StringConstants.loadingText);
        GameView.setProgress(constants[21]);
        GameView.setStatus(StringConstants.submitText);
        ServerPacketSender.getInstance()
                .sendClientInfo();
        ServerPacketSender.getInstance().sendThreeStrings(name,
                secondField.getText(), fourthField.getText());
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] encrypted) {
        if (guard != guard) {
            int copy = guard;
        }

        int len = encrypted.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};

        int i;
        for (i = 0; i < len; ++i) {
            result[i] =
                    (byte) ((encrypted[i] & 255 ^ i * 13 & 255 ^ key[(
                            i * 7 + 3 & 15)] & 255) - (key[(i & 15)] & 255) & 255);
        }

        i = 0;

        int stored;
        for (int idx = 0; idx < len; ++idx) {
            i = i * 31 + (result[idx] & 255) & '\uffff';
        }

        stored = ((encrypted[len] & 255) << 8)
                | (encrypted[len + 1] & 255);
        if (i != stored) {
            return "";
        } else {
            try {
                return new String(result, 0, len, "UTF-8");
            } catch (Exception ignored) {
                return "";
            }
        }
    }

    public static AccountScreen getInstance() {
        if (guard != guard) {
            int copy = guard;
        }

        return instance;
    }

    private static void setSound(boolean flg) {
        if (guard != guard) {
            int copy = guard;
        }

        GameView.soundOn = flg;
        RMS.saveInt(soundKey, flg ?  AccountScreen. constants[4] :  AccountScreen. constants[2]);
    }

    public final void reenter(boolean refresh) {
        if (guard != guard) {
            int copy = guard;
        }

        wideLayout =  AccountScreen. constants[4] != 0;
        currentY =  AccountScreen. constants[0];
        World.screenHeight = GameView.screenHeight;
        if (GameView.levelId ==  AccountScreen. constants[2]) {
            GameView.setLevel( AccountScreen. constants[1]);
        } else {
            GameView.setLevel(LevelConfig.startLevel);
        }

        super.activate();
        if (World.cachedMenu != null) {
            World.cachedMenu = null;
        }

        if (GameView.listPanel != null) {
            GameView.listPanel = new ListMenu();
        }

        GameView.soundOn =  AccountScreen. constants[1] != 0;
        this.leftItem = idleAction = new UiElement(AccountScreen.reenterLabel, this,
                 AccountScreen. constants[5], null);
    }

    @Override
    public final void handleKey(int key) {
        if (guard != guard) {
            int copy = guard;
        }

        if (firstField.focused) {
            firstField.handleKey(key);
        } else if (secondField.focused) {
            secondField.handleKey(key);
        } else if (wideLayout && thirdField.focused) {
            thirdField.handleKey(key);
        } else if (wideLayout && fourthField.focused) {
            fourthField.handleKey(key);
        }

        super.handleKey(key);
    }

    @Override
    public final void onHide() {
        if (guard != guard) {
            int copy = guard;
        }

        super.onHide();
    }
}
