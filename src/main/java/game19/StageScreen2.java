/*
 * A popup screen whose button ends the application. enter() chooses the next level seed, sizes and
 * centres the popup, and creates two unit elements. render() draws the background, a titled box
 * and the action buttons. processInput() turns key presses and pointer presses into a selection,
 * and a pointer press also passes constants[31] to handleEvent(). handleEvent() acts only on event
 * 1000, which saves the selected action and exits the process. Every int used here comes from the
 * constants array unpacked in the static block.
 */
package game19;

public final class StageScreen2 extends GameScreen2 implements EventListener {
    private static String firstItem;

    private static String secondItem;

    private static String thirdItem;

    private static String tertiaryUnitLabel;

    private static String secondaryUnitLabel;
    private static String fallbackLabel;

    /** 팝업창 제목 */
    private static String titleText;

    /**
     * This initializer reads constants[0], so the static block must have run initConstants before
     * any instance exists; enter() sets the field again.
     */
    private int selectedIndex = constants[0]; // 선택중인 자식 요소.
    private static String exitKey;
    /**
     * Top-left corner of the popup. It is computed in enter() and used by render() for drawing and
     * by processInput() for pointer hit-testing.
     */
    private int originX;
    private int originY;
    private int popupWidth;
    private int popupHeight; // 팝업창의 폭과 높이

    static {
        initStrings();
        initConstants();
    }

    @Override
    public final void render(ScaledGraphics graphics) {
        if (guardValue != guardValue) {
            int value = guardValue;
        }
        // The clip is reset to the whole screen first, because the button drawing further down
        // leaves a smaller clip in place that would otherwise cut the next background.
        graphics.setColor(constants[2]);
        graphics.setClip(constants[2], constants[2], GameCanvas.screenWidth, GameCanvas.screenHeight);

        // 배경
        GameCanvas.paintBackground(graphics);

        // 콘텐츠
        MenuPainter.drawBox(originX, originY, popupWidth, popupHeight, graphics);

        final String titleStr = titleText;
        graphics.setColor(MenuPainter.leftInset);
        // Title badge: a rounded rectangle placed at the screen's half width, shifted left by the
        // title width divided by constants[1] plus constants[18], and as wide as the text plus
        // constants[20]. It is filled first, then outlined with the same geometry, and the title
        // is drawn over it.
        graphics.fillRoundRect(
                GameCanvas.halfWidth
                        - BitmapFont.FONT_DIGITS.stringWidth(titleStr) / constants[1]
                        - constants[18],
                originY + constants[19],
                BitmapFont.FONT_DIGITS.stringWidth(titleStr) + constants[20],
                constants[21],
                constants[4],
                constants[4]);
        graphics.setColor(MenuPainter.baseColor);
        graphics.drawRoundRect(
                GameCanvas.halfWidth
                        - BitmapFont.FONT_DIGITS.stringWidth(titleStr) / constants[1]
                        - constants[18],
                originY + constants[19],
                BitmapFont.FONT_DIGITS.stringWidth(titleStr) + constants[20],
                constants[21],
                constants[4],
                constants[4]);
        BitmapFont.FONT_DIGITS.drawString(
                graphics, titleStr, GameCanvas.halfWidth, originY + constants[18], constants[1]);

        // Label table with constants[22] slots; the three item strings go to indices constants[2],
        // constants[6] and constants[1].
        final String[] staticLabels = new String[constants[22]];
        staticLabels[constants[2]] = firstItem;
        staticLabels[constants[6]] = secondItem;
        staticLabels[constants[1]] = thirdItem;

        final String[] dynamicLabels = staticLabels;
        // The action list has constants[6] entries, and only slot constants[2] is set.
        // processInput and handleEvent rebuild the same list, so all three places must change
        // together.
        final int[] dynamicActions = new int[constants[6]];
        dynamicActions[constants[2]] = constants[2];
        final int[] elementActions = dynamicActions;

        // One button row per action; the first row starts constants[23] below the popup top.
        for (int row = originY + constants[23], element = constants[2];
                element < elementActions.length;
                element++) {
            // An action index outside the label table shows fallbackLabel instead of throwing.
            final String text =
                    (elementActions[constants[2]] < 0
                                    || elementActions[constants[2]] >= dynamicLabels.length)
                            ? fallbackLabel
                            : dynamicLabels[elementActions[constants[2]]];

            // 비선택: 버튼 배경
            graphics.setColor(MenuPainter.leftInset);
            // Clip to the button rectangle before filling, so the fill stays inside it; the
            // selected fill below reuses the same rectangle.
            graphics.setClip(
                    originX + constants[15],
                    row,
                    popupWidth - constants[24],
                    constants[25]);
            graphics.setColor(constants[26]);
            graphics.fillRect(
                    originX + constants[15],
                    row,
                    popupWidth - constants[24],
                    constants[25]);

            // 선택: 버튼 배경
            if (selectedIndex == 0) {
                // Painted over the normal fill only while selectedIndex is 0.
                graphics.setColor(MenuPainter.baseColor);
                graphics.setClip(
                        originX + constants[15],
                        row,
                        popupWidth - constants[24],
                        constants[25]);
                graphics.setColor(constants[27]);
                graphics.fillRect(
                        originX + constants[15],
                        row,
                        popupWidth - constants[24],
                        constants[25]);
            }

            // 액션 텍스트로 그리기
            BitmapFont.FONT_HEADER.drawString(
                    graphics,
                    text,
                    originX + popupWidth / constants[1],
                    row + constants[28],
                    constants[1]);
        }

        // The base screen renders after the popup, and the unit slots are drawn last so they end
        // up on top.
        super.render(graphics);
        MenuPainter.drawItemSlots(graphics, tertiaryUnit, primaryUnit, secondaryUnit);
    }

    /**
     * The last two bytes of data hold a big-endian 16-bit checksum over the decoded bytes. A
     * mismatch or an encoding failure yields an empty string.
     */
    private static String decodeString(final byte[] data) {
        if (guardValue != guardValue) {
            int value = guardValue;
        }
        final int len = data.length - 2;
        final byte[] out = new byte[len];
        final byte[] key = {};
        for (int i = 0; i < len; i++) {
            out[i] =
                    (byte)
                            (((data[i] & 0xFF)
                                                    ^ ((i * 13) & 0xFF)
                                                    ^ (key[(i * 7 + 3) & 0x0F] & 0xFF))
                                            - (key[i & 0x0F] & 0xFF)
                                    & 0xFF);
        }
        // Rolling hash sum * 31 + byte, kept to 16 bits; for example, bytes 2, 3 give 65.
        int sum = 0;
        for (int j = 0; j < len; j++) {
            sum = (sum * 31 + (out[j] & 0xFF)) & 0xFFFF;
        }
        if (sum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int[] constants;
    private static int guardValue;
    private static String constantsSource;

    private static void initConstants() {
        if (guardValue != guardValue) {
            int value = guardValue;
        }
        final String s = constantsSource;
        // Only full groups of four chars count; for example, length 7 gives n = 1.
        final int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            // Packs four chars high-first into one int, for example 0, 0, 0, 5 gives 5, with no
            // masking of chars above 0xFF.
            constants[i] =
                    (s.charAt(i * 4) << 24)
                            | (s.charAt(i * 4 + 1) << 16)
                            | (s.charAt(i * 4 + 2) << 8)
                            | s.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void enter() {
        if (guardValue != guardValue) {
            int value = guardValue;
        }

        // 레이아웃
        World.viewHeight = GameCanvas.screenHeight;

        // If levelIndex differs from constants[1], the seed stored on the previous entry chooses
        // the level; otherwise level constants[2] is set.
        if (GameCanvas.levelIndex != constants[1]) {
            GameCanvas.setLevel(Flags.seed);
        } else {
            GameCanvas.setLevel(constants[2]);
        }

        super.enter();
        if (World.splashImg != null) {
            World.splashImg = null;
        }

        // 다음 진입을 위한 무작위 값
        Flags.seed = (byte) (System.currentTimeMillis() % 9);
        // The seed is the millisecond clock modulo 9, so it lies between 0 and 8; for example, a
        // clock ending in 1237 gives 4. The values constants[3] and constants[4] are replaced by
        // constants[5].
        if (Flags.seed == constants[3] || Flags.seed == constants[4]) {
            Flags.seed = (byte) constants[5];
        }

        World.setActive(constants[6] != 0);
        World.scrollOffset = constants[7];

        // 기본 레이아웃
        popupWidth = constants[8];
        popupHeight = constants[9];

        // The smaller popup size is used when the screen width equals constants[10] or the height
        // is at most constants[11].
        if (GameCanvas.screenWidth == constants[10]
                || GameCanvas.screenHeight <= constants[11]) {
            popupWidth = constants[12];
            popupHeight = constants[13];
        }

        // Centres the popup as half the screen minus half the popup, each halved separately with
        // integer division. With a divisor of 2, a 240 screen and a 171 popup give 120 - 85 = 35.
        originX =
                (GameCanvas.screenWidth / constants[1] - popupWidth / constants[1]);
        originY =
                (GameCanvas.screenHeight / constants[1] - popupHeight / constants[1]);
        // Short screens raise the popup by constants[15].
        if (GameCanvas.screenHeight <= constants[14]) {
            originY -= constants[15];
        }

        // Both elements are created anew on every entry, and render() passes them to drawItemSlots
        // together with primaryUnit.
        tertiaryUnit = new UiElement(tertiaryUnitLabel, GameCanvas.instance, constants[16], null);
        secondaryUnit = new UiElement(secondaryUnitLabel, GameCanvas.instance, constants[17], null);

        // Touch devices start at selection constants[0]; without touch, the selection starts at
        // constants[2].
        selectedIndex = constants[0];
        if (!GameCanvas.hasTouch) {
            selectedIndex = constants[2];
        }
    }

    @Override
    public final void handleEvent(final int event, final Object source) {
        if (guardValue != guardValue) {
            int value = guardValue;
        }

        // Only event 1000 has an effect; every other event is ignored.
        switch (event) {
            case 1000:
                {
                    final int[] dynamicActions = new int[constants[6]];
                    dynamicActions[constants[2]] = constants[2];
                    final int[] elementActions = dynamicActions;
                    // An index outside the action list, from a key or pointer, falls through to
                    // the break and changes nothing.
                    if (selectedIndex >= 0 && selectedIndex < elementActions.length) {
                        final int action = elementActions[selectedIndex];
                        GameCanvas.activeDialog = null;
                        // System.exit does not return, so the steps after this point, from
                        // deleting stored resources to saving the action under exitKey, finish the
                        // screen's work for good.
                        RMS.deleteAllResInNso();
                        RMS.save(exitKey, action);
                        System.exit(constants[0]);
                    }
                    break;
                }
            default:
                break;
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            int value = guardValue;
        }
        // Fills every string field, with constantsSource last; the static block calls this before
        // initConstants, which reads constantsSource.
        tertiaryUnitLabel = decodeString(new byte[] {});
        secondaryUnitLabel = decodeString(new byte[] {});
        final byte[] titleTextData = new byte[21];
        titleTextData[0] = -127;
        titleTextData[1] = -30;
        titleTextData[2] = 108;
        titleTextData[3] = -42;
        titleTextData[4] = -14;
        titleTextData[5] = -53;
        titleTextData[6] = -57;
        titleTextData[7] = 82;
        titleTextData[8] = -62;
        titleTextData[9] = 1;
        titleTextData[10] = 98;
        titleTextData[11] = -109;
        titleTextData[12] = 11;
        titleTextData[13] = 112;
        titleTextData[15] = 103;
        titleTextData[16] = -40;
        titleTextData[17] = -17;
        titleTextData[18] = 47;
        titleTextData[19] = 85;
        titleTextData[20] = -68;
        titleText = decodeString(titleTextData);
        firstItem = decodeString(new byte[] {});
        secondItem = decodeString(new byte[] {});
        thirdItem = decodeString(new byte[] {});
        fallbackLabel = decodeString(new byte[] {});
        exitKey = decodeString(new byte[] {});
        constantsSource = decodeString(new byte[] {});
    }

    @Override
    public final void onShow() {
        if (guardValue != guardValue) {
            int value = guardValue;
        }
        // Moves the scroll offset forward by constants[6] on each call and wraps it back to
        // constants[7] once it exceeds constants[22] screen widths plus constants[7].
        World.scrollOffset += constants[6];
        if (World.scrollOffset > GameCanvas.screenWidth * constants[22] + constants[7]) {
            World.scrollOffset = constants[7];
        }
        super.onShow();
    }

    @Override
    public final void processInput() {
        if (guardValue != guardValue) {
            int value = guardValue;
        }
        final int[] dynamicActions = new int[constants[6]];
        dynamicActions[constants[2]] = constants[2];
        final int elementCount = dynamicActions.length;

        // Any of four keys, at keyPressed indices constants[1], [5], [4] and [28], moves the
        // selection to constants[2].
        if (GameCanvas.keyPressed[constants[1]]
                || GameCanvas.keyPressed[constants[5]]
                || GameCanvas.keyPressed[constants[4]]
                || GameCanvas.keyPressed[constants[28]]) {
            final int old = selectedIndex;
            selectedIndex = constants[2];
        }

        // Pointer selection needs both pointerHeld and saveGame to be set.
        if (GameCanvas.pointerHeld && GameCanvas.saveGame) {
            // localY is the pointer's distance below a line constants[29] under the popup top.
            // Within constants[30] pixels it maps to row localY / constants[30], which is always 0
            // in that range, and then fires event constants[31].
            final int localY = GameCanvas.pointerY - (originY + constants[29]);
            if (localY >= 0 && localY < constants[30]) {
                selectedIndex = localY / constants[30];
                handleEvent(constants[31], null);
            }
        }

        // The base class input handling runs after this screen's own checks.
        super.processInput();
    }
}
