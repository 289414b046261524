/*
 * Shows a horizontal row of icon buttons near the bottom of the screen, scrolls it, and turns key
 * presses or pointer taps and swipes into a chosen button whose action fires after a countdown.
 * Tuning values come from a static int table that the static initializer unpacks from decoded text
 * before the icons load, so instances and field initializers can read it. setItems lays out a
 * vector of Buttons. Each frame, updateInput sets the selection, scroll target and timers, and
 * updateScroll eases the shared scroll offset and runs the countdown. render draws icons and
 * wrapped labels shifted by that offset, and onAction rebuilds the list from MenuState's profile
 * entries.
 */
package game16;

import javax.microedition.lcdui.Image;

public final class ListMenu implements Callback {

    /**
     * The vector passed to setItems is kept as is, not copied, so onAction's removeAllElements and
     * addElement calls change the caller's vector too.
     */
    private SafeVector items;
    private int itemWidth;
    private int itemHeight;
    private int leftX;
    boolean busy;
    private Button backButton;
    private int bottomY;
    private int drawY;
    public boolean active;
    /**
     * Pointer code uses numbers[8] to mean that no item is picked: setItems sets it, any drag
     * movement sets it, and the detail lookup and release logic test for it. updateScroll fires an
     * action only when this is at least zero.
     */
    public int selected;
    private Button detailButton;
    /**
     * Filled once by initNumbers; nearly every constant in this class is an index into it, so
     * changing the packed data changes layout, timing and key mapping together.
     */
    private static int[] numbers;
    private static String packedNumbers;
    private int scrollVelocity;
    private static int fadeTimer;
    private int activeTimer;
    /**
     * Static, so every ListMenu shares one scroll offset; render shifts drawing left by this
     * amount.
     */
    private static int scrollPos;
    /**
     * Holds the low bits of the fixed-point easing in updateScroll between frames, so slow
     * approaches still add up to whole steps.
     */
    private int scrollRemainder;
    private static Image selectedIcon;
    private static Image normalIcon;
    private static String selectedIconPath;
    private static String normalIconPath;
    private boolean dragging;
    /**
     * Recent pointer x samples, newest at index numbers[0], shifted one slot per dragged frame;
     * release compares against them to tell a tap from a swipe.
     */
    private int[] pointerHistory;
    /**
     * Holds the x where a drag began, or numbers[15] once a tap or long press has picked an item.
     */
    private int dragState;
    /**
     * Static like scrollPos; updateScroll eases scrollPos toward it, and most writers clamp it
     * between numbers[0] and scrollMax.
     */
    private static int scrollTarget;
    private static int scrollMax;
    private int pressCount;
    private int areaWidth;
    private boolean reversed;
    public boolean pendingSend;
    /**
     * Instance initializers run after the static block, so numbers is already filled here. This
     * button's actionId decides whether the secondary key calls onAction or starts the countdown.
     */
    private Button secondaryButton =
        new Button(Texts.secondaryLabel, numbers[0]);
    /**
     * Lowered once per active updateInput call; closing by a press outside the row only works once
     * it is at or below zero.
     */
    public byte cooldown;
    private int scrollStep;

    static {
        // initStrings must run first because initNumbers reads packedNumbers and the icon loads
        // below use the paths it sets.
        initStrings();
        initNumbers();
        normalIcon = MainCanvas.loadImage(normalIconPath);
        selectedIcon = MainCanvas.loadImage(selectedIconPath);
    }

    public ListMenu() {
        // A back button exists only without pointer support, placed from the screen's bottom-right
        // corner using the cell height.
        backButton = (MainCanvas.pointerSupported)
                     ? null
                     : new Button(Texts.backLabel, numbers[0],
                                  MainCanvas.screenWidth-numbers[1]
                                  , MainCanvas.screenHeight-GameScreen2.cellHeight+
                                  numbers[2]);
        detailButton = null;
        // One slot per stored pointer sample; the release speed reads indexes numbers[0],
        // numbers[2] and numbers[6], so the array must be long enough for those.
        pointerHistory = new int[numbers[3]];
    }

    public final void render(ScaledGraphics g) {
        try {
            // Moves the origin back to the screen corner, then shifts left by the shared
            // scrollPos, so item j at leftX + j * itemWidth slides as the list scrolls.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.translate(-scrollPos, numbers[0]);

            if (MainCanvas.pointerSupported) {
                for (int j = numbers[0]; j < items.size(); j++) {
                    if (j == selected) {
                        g.drawImage(selectedIcon, leftX +j * itemWidth+numbers[2],
                                    drawY + numbers[2],
                                    numbers[0]);
                    }
                    else {
                        g.drawImage(normalIcon, leftX +j * itemWidth + numbers[2],
                                    drawY + numbers[2],
                                    numbers[0]);
                    }

                    // options holds the wrapped lines that setItems or onAction made for labels
                    // too wide; null means the label fits, so a temporary array with the label at
                    // index numbers[0] is used.
                    String[] lines = ((Button)items.elementAt(j)).options;
                    if (lines == null) {
                        String[] tempLines = new String[numbers[2]];
                        tempLines[numbers[0]] = ((Button)items.elementAt(j)).label;
                        lines = tempLines;
                    }
                    // Vertical start of the text block: the item height minus the lines times the
                    // per-line step numbers[20], divided by numbers[6], plus drawY and numbers[2].
                    int lineY = drawY + (itemHeight - lines.length *
                                         numbers[20])
                                / numbers[6]
                                + numbers[2];

                    for (int i = numbers[0]; i < lines.length; i++) {
                        // When options are highlighted and MenuState lists this line, the font
                        // swaps between FONT_LABEL and FONT_CAPTION as frameTick modulo
                        // numbers[17] crosses numbers[11], so the label blinks.
                        if (Game.highlightOptions) {
                            if (MenuState.getInstance().containsOption(lines[i])) {
                                if (MainCanvas.frameTick % numbers[17] > numbers[11]) {
                                    BitmapFont.FONT_LABEL
                                    .drawString(g, lines[i],
                                                leftX + j * itemWidth + itemWidth /
                                                numbers[6] -
                                                numbers[6],
                                                lineY + i * numbers[20], numbers[6]);
                                }
                                else {
                                    BitmapFont.FONT_CAPTION
                                    .drawString(g, lines[i],
                                                leftX + j * itemWidth + itemWidth /
                                                numbers[6] -
                                                numbers[6],
                                                lineY + i * numbers[20], numbers[6]);
                                }
                            }
                            else {
                                BitmapFont.FONT_CAPTION
                                .drawString(g, lines[i],
                                            leftX + j * itemWidth + itemWidth /
                                            numbers[6] -
                                            numbers[6],
                                            lineY + i * numbers[20], numbers[6]);
                            }
                        }
                        else {
                            BitmapFont.FONT_CAPTION
                            .drawString(g, lines[i],
                                        leftX + j * itemWidth + itemWidth /
                                        numbers[6] -
                                        numbers[6],
                                        lineY + i * numbers[20], numbers[6]);
                        }

                    }

                }

            }
            else {

                // Without pointer support the drawing is the same, except icons and text sit
                // numbers[21] higher.
                for (int j = numbers[0]; j < items.size(); j++) {
                    if (j == selected) {
                        g.drawImage(selectedIcon, leftX +j * itemWidth+numbers[2],
                                    drawY + numbers[2] - numbers[21],
                                    numbers[0]);
                    }
                    else {
                        g.drawImage(normalIcon, leftX +j * itemWidth + numbers[2],
                                    drawY + numbers[2] - numbers[21],
                                    numbers[0]);
                    }

                    String[] lines = ((Button)items.elementAt(j)).options;

                    if (lines == null) {
                        String[] tempLines = new String[numbers[2]];
                        tempLines[numbers[0]] = ((Button)items.elementAt(j)).label;
                        lines = tempLines;
                    }

                    int lineY = drawY + (itemHeight - lines.length *
                                         numbers[20])
                                / numbers[6]
                                + numbers[2] - numbers[21];

                    for (int i = numbers[0]; i < lines.length; i++) {
                        if (Game.highlightOptions) {
                            if (MenuState.getInstance().containsOption(lines[i])) {
                                if (MainCanvas.frameTick % numbers[17] > numbers[11]) {
                                    BitmapFont.FONT_LABEL
                                    .drawString(g, lines[i],
                                                leftX + j * itemWidth + itemWidth /
                                                numbers[6] -
                                                numbers[6],
                                                lineY + i * numbers[20], numbers[6]);
                                }
                                else {
                                    BitmapFont.FONT_CAPTION
                                    .drawString(g, lines[i],
                                                leftX + j * itemWidth + itemWidth /
                                                numbers[6] -
                                                numbers[6],
                                                lineY + i * numbers[20], numbers[6]);
                                }

                            }
                            else {
                                BitmapFont.FONT_CAPTION
                                .drawString(g, lines[i],
                                            leftX + j * itemWidth + itemWidth /
                                            numbers[6] -
                                            numbers[6],
                                            lineY + i * numbers[20], numbers[6]);
                            }
                        }
                        else {
                            BitmapFont.FONT_CAPTION
                            .drawString(g, lines[i],
                                        leftX + j * itemWidth + itemWidth /
                                        numbers[6] -
                                        numbers[6],
                                        lineY + i * numbers[20], numbers[6]);
                        }

                    }

                }

            }

            // Puts the origin back so later drawing on the same graphics is not shifted by the
            // scroll offset.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
        }
        catch (Exception e) {
            // Ignore rendering errors.
        }

    }


    // Decodes packed text; the last two bytes hold a checksum of the result.
    private static String decodeText(byte[] data) {
        // The output is two bytes shorter than the input because those two bytes hold the expected
        // checksum.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte key[] =
        {
            0x62, -0x49, 0x23, 0x09, -0x19, 0x33, -0x24, -0x0c, -0x2f, -0x42,
            0x55, 0x1a,
            0x6f, 0, -0x0f, 0x11
        };
        byte[] keyLen = key;
        // Each byte is XORed with (i * 13) & 0xFF and with key[(i * 7 + 3) & 0xF], then key[i &
        // 0xF] is subtracted mod 256. For example, i = 5 uses 65 for the first term, key index 6
        // for the XOR and key index 5 for the subtraction.
        for (int i = 0; i < len; i++) {
            int j = i & 0xF;
            result[i] = (byte) (((data[i] & 0xFF ^ (i * 13 &
                                                    0xFF) ^
                                  (keyLen[(i * 7 + 3) &
                                   0xF] &
                                   0xFF)) - (keyLen[j] &
                    0xFF)) & 0xFF);
        }
        int checksum = 0;
        // A rolling 16-bit hash over the decoded bytes: for bytes 0x41, 0x42 it runs 0 * 31 + 65 =
        // 65, then 65 * 31 + 66 = 2081.
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) &
                       0xFFFF;
        }
        // The two trailing bytes are read high byte first, so 0x08, 0x21 give 0x0821 = 2081 and
        // match the example above; any mismatch yields an empty string.
        int expected = ((data[len] & 0xFF) << 8) |
                       (data[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        // A failed UTF-8 conversion also yields an empty string, so callers get either the checked
        // text or "".
        try {
            return new String(result, 0, len, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs once per frame. It applies fling velocity to the target, eases scrollPos toward the
     * target, slides drawY toward bottomY, decays fadeTimer and runs the activation countdown that
     * fires the selected button.
     */
    public final void updateScroll() {

        if (scrollVelocity != 0 && !dragging) {
            // Fling only moves the target while no drag is active; the velocity is stored scaled
            // up by numbers[19], which updateInput's release multiplies in.
            scrollTarget += scrollVelocity / numbers[19];

            if (scrollTarget < 0) {
                scrollTarget = numbers[0];
            }
            else if (scrollTarget > scrollMax) {
                scrollTarget = scrollMax;
            }
            else {
                // scrollPos jumps with the target only while the target is in range; when it was
                // clamped, the easing step below moves scrollPos toward the bound instead.
                scrollPos = scrollTarget;
            }
            // Each frame the velocity is scaled by numbers[22] / numbers[17], and once it falls
            // strictly between numbers[23] and numbers[19] it is cut to numbers[0], so the fling
            // stops.
            scrollVelocity = scrollVelocity * numbers[22] / numbers[17];

            if (scrollVelocity < numbers[19] &&
                scrollVelocity > numbers[23]) {
                scrollVelocity = numbers[0];
            }
        }

        if (scrollPos != scrollTarget && !dragging) {
            // Fixed-point easing: the gap is shifted up by numbers[6] and added to the remainder,
            // the whole part (remainder shifted down by numbers[9]) moves scrollPos, and the mask
            // numbers[24] keeps the rest for later frames.
            scrollStep = (scrollTarget - scrollPos) << numbers[6];
            scrollRemainder += scrollStep;
            scrollPos += (scrollRemainder >> numbers[9]);
            scrollRemainder &= numbers[24];
        }

        if (drawY > bottomY) {
            // The slide step is the gap shifted right by numbers[2]; the shift can round to zero,
            // so the step is forced to numbers[2] to keep drawY moving.
            int dy = (drawY - bottomY) >> numbers[2];

            if (dy <= 0) {
                dy = numbers[2];
            }
            drawY -= dy;
        }

        if (fadeTimer != 0) {
            fadeTimer >>= numbers[2];

            if (fadeTimer < 0) {
                fadeTimer = numbers[0];
            }
        }

        // Counts down from the value set by updateInput; highlighting is switched off while it
        // runs. The action fires only on the frame it reaches exactly zero, which also sets active
        // from numbers[0].
        if (activeTimer > 0) {
            activeTimer -= numbers[2];
            Game.highlightOptions =
                (numbers[0] != 0);

            if (activeTimer == 0) {
                active =
                    (numbers[0] != 0);
                Button button;

                if (selected >= 0 &&
                    (button =
                         (Button)items.elementAt(selected)) != null) {
                    button.fireAction();
                }

            }

        }

    }

    /**
     * With pointer support and a non-empty list, sets the selection back to index numbers[0];
     * otherwise it leaves the selection alone.
     */
    public final void resetSelection() {
        if (MainCanvas.pointerSupported &&
            items != null &&
            items.size() > 0) {
            selected = numbers[0];
        }

    }

    /**
     * Packs each run of four chars into one int, high char first: chars 0x00, 0x00, 0x01, 0x2C
     * give 0x0000012C = 300. Trailing chars that do not fill a group of four are ignored.
     */
    private static void initNumbers() {
        String str = packedNumbers;
        int len = str.length() / 4;
        numbers = new int[len];

        for (int i = 0; i < len; i++) {
            numbers[i] = (str.charAt(i * 4) << 24) |
                         (str.charAt(i * 4 + 1) << 16) |
                         (str.charAt(i * 4 + 2) << 8) |
                         (str.charAt(i * 4 + 3));
        }

    }

    @Override
    public final void onAction(int i, Object obj) {
        // Only the detail action, the id updateInput gives detailButton along with a ProfileEntry
        // payload, is handled; other ids do nothing.
        if (i == numbers[14]) {
            ProfileEntry m = (ProfileEntry)obj;
            items.removeAllElements();
            // The cursor moves to the chosen entry's name before the entry is taken out of
            // MenuState's list.
            MenuState.getInstance().setCursor(m.name);
            MenuState.getInstance().items.removeElement(m);

            // Each remaining entry becomes a Button with no listener, action numbers[25] and its
            // index in MenuState.items as payload, so indexes match the rebuilt order.
            for (int j = numbers[0];
                 j < MenuState.getInstance().items.size();
                 j++) {
                ProfileEntry ml =
                    (ProfileEntry)MenuState.getInstance().items.
                    elementAt(j);
                items.addElement(new Button(ml.name,
                                            null, numbers[25],
                                            new Integer(j)));
            }

            // The list always ends with the extra item, using action numbers[26] and no payload.
            items.addElement(new Button(Texts.extraItemLabel,
                                        null, numbers[26],
                                        null));

            // New labels are wrapped the same way setItems does, since render relies on options
            // for labels wider than itemWidth - numbers[5].
            for (int j = numbers[0]; j < items.size(); j++) {
                Button b = (Button)items.elementAt(j);

                if (BitmapFont.FONT_CAPTION.stringWidth(
                    b.label) >
                    itemWidth - numbers[5]) {
                    b.options =
                        BitmapFont.FONT_CAPTION.wrapLines(
                            b.label, itemWidth - numbers[5]);
                }

            }

            // Unlike setItems, scrollMax is not floored here; with a short list it is negative,
            // and the two clamps below then leave scrollTarget at numbers[0].
            scrollMax = items.size() * itemWidth -
                        MainCanvas.screenWidth;
            scrollTarget = selected * itemWidth + itemWidth -
                                    MainCanvas.screenWidth /
                                    numbers[6];

            if (scrollTarget > scrollMax) {
                scrollTarget = scrollMax;
            }

            if (scrollTarget < 0) {
                scrollTarget = numbers[0];
            }

            // At the first or last item the offset jumps straight to the target instead of easing,
            // so wrapping from one end to the other does not sweep across the whole row.
            if (selected == items.size() - numbers[2] ||
                selected == 0) {
                scrollPos = scrollTarget;
            }

        }

    }

    private static void initStrings() {
        // Both icon paths and the number table come from decodeText, and each becomes an empty
        // string if its checksum does not match.
        normalIconPath = decodeText(new byte[]{});
        selectedIconPath = decodeText(new byte[]{});
        // The last two of these 128 bytes are the checksum that decodeText checks, so the decoded
        // table is 126 bytes long.
        byte[] packed = new byte[128];
        packed[0] = 0x6b;
        packed[1] = -0x11;
        packed[2] = -0x72;
        packed[3] = -0x01;
        packed[4] = -0x3e;
        packed[5] = -0x52;
        packed[6] = -0x6e;
        packed[7] = -0x79;
        packed[8] = -0x5d;
        packed[9] = -0x18;
        packed[10] = 0x69;
        packed[11] = -0x0a;
        packed[12] = 0x07;
        packed[13] = 0x58;
        packed[14] = 0x74;
        packed[15] = -0x48;
        packed[16] = -0x45;
        packed[17] = 0x3f;
        packed[18] = 0x7e;
        packed[19] = 0x63;
        packed[20] = -0x0e;
        packed[21] = -0x02;
        packed[22] = -0x3e;
        packed[23] = 0x30;
        packed[24] = -0x0d;
        packed[25] = -0x28;
        packed[26] = -0x47;
        packed[27] = 0x21;
        packed[28] = -0x09;
        packed[29] = -0x78;
        packed[30] = 0x44;
        packed[31] = -0x41;
        packed[32] = -0x74;
        packed[33] = -0x72;
        packed[34] = -0x15;
        packed[35] = -0x22;
        packed[36] = 0x6f;
        packed[37] = -0x31;
        packed[38] = 0x71;
        packed[39] = -0x51;
        packed[40] = -0x3d;
        packed[41] = -0x78;
        packed[42] = -0x37;
        packed[43] = 0x53;
        packed[44] = -0x59;
        packed[45] = -0x48;
        packed[46] = -0x6c;
        packed[47] = 0x1b;
        packed[48] = 0x1b;
        packed[49] = -0x61;
        packed[50] = 0x1e;
        packed[51] = 0x48;
        packed[52] = 0x52;
        packed[53] = 0x5e;
        packed[54] = 0x62;
        packed[55] = 0x2c;
        packed[56] = 0x13;
        packed[57] = 0x78;
        packed[58] = 0x19;
        packed[59] = -0x46;
        packed[60] = -0x69;
        packed[61] = -0x18;
        packed[62] = -0x1f;
        packed[63] = -0x78;
        packed[64] = 0x43;
        packed[65] = 0x62;
        packed[66] = 0x0f;
        packed[67] = 0x7a;
        packed[68] = -0x3d;
        packed[69] = -0x55;
        packed[70] = 0x16;
        packed[71] = 0x70;
        packed[72] = 0x63;
        packed[73] = 0x28;
        packed[74] = 0x29;
        packed[75] = -0x7d;
        packed[76] = 0x47;
        packed[77] = 0x18;
        packed[78] = 0x34;
        packed[79] = 0x77;
        packed[80] = 0x3c;
        packed[81] = 0x3e;
        packed[82] = 0x7b;
        packed[83] = 0x2e;
        packed[84] = -0x01;
        packed[85] = 0x7f;
        packed[86] = -0x3f;
        packed[87] = 0x26;
        packed[88] = -0x4d;
        packed[89] = 0x18;
        packed[90] = 0x79;
        packed[91] = -0x7d;
        packed[92] = 0x37;
        packed[93] = 0x48;
        packed[94] = 0x04;
        packed[95] = -0x5d;
        packed[96] = -0x75;
        packed[97] = 0x0f;
        packed[98] = 0x6e;
        packed[99] = -0x0a;
        packed[100] = -0x1e;
        packed[101] = -0x32;
        packed[102] = -0x0e;
        packed[103] = 0x21;
        packed[104] = -0x3a;
        packed[105] = 0x0b;
        packed[106] = -0x3c;
        packed[107] = -0x2c;
        packed[108] = -0x46;
        packed[109] = -0x39;
        packed[110] = 0x16;
        packed[111] = 0x61;
        packed[112] = -0x25;
        packed[113] = 0x5f;
        packed[114] = 0x5e;
        packed[115] = 0x1e;
        packed[116] = 0x12;
        packed[117] = 0x1e;
        packed[118] = -0x0c;
        packed[119] = 0x5b;
        packed[120] = 0x70;
        packed[121] = -0x48;
        packed[122] = -0x27;
        packed[123] = 0x15;
        packed[124] = -0x76;
        packed[126] = 0x19;
        packed[127] = -0x2b;
        packedNumbers = decodeText(packed);

    }

    /**
     * Resets the busy and pending-send flags, focus and status display, then lays out the buttons.
     * An empty vector leaves the previous items and layout in place.
     */
    public final void setItems(SafeVector c) {
        busy = (numbers[0] != 0);
        pendingSend = (numbers[0] != 0);
        Focus.current = null;
        StatusDisplay.reset();

        if (c.size() != 0) {
            items = c;
            // Items are square, numbers[4] on each side; a label wider than that minus the margin
            // numbers[5] is wrapped into options for render.
            itemWidth = numbers[4];
            itemHeight = numbers[4];

            for (int i = numbers[0]; i < c.size(); i++) {
                Button b = (Button)c.elementAt(i);

                if (BitmapFont.FONT_CAPTION.stringWidth(
                    b.label) >
                    itemWidth - numbers[5]) {
                    b.options =
                        BitmapFont.FONT_CAPTION.wrapLines(
                            b.label, itemWidth - numbers[5]);
                }

            }

            // Splits the unused screen width by numbers[6] for the left margin; when the row is as
            // wide as the screen or wider, the margin falls back to numbers[2] and scrolling takes
            // over.
            leftX = (MainCanvas.screenWidth - c.size() * itemWidth) /
                    numbers[6];

            if (leftX <= 0) {
                leftX = numbers[2];
            }
            // The row sits above the HUD border, and higher by numbers[3] on pointer devices.
            bottomY = MainCanvas.screenHeight - itemHeight -
                      (HudRenderer.borderSize + numbers[2]);

            if (MainCanvas.pointerSupported) {
                bottomY -= numbers[3];
            }
            drawY = bottomY;
            active =
                (numbers[2] != 0);
            selected = numbers[0];
            // Floored so that a row narrower than the screen cannot be scrolled.
            scrollMax = items.size() * itemWidth -
                        MainCanvas.screenWidth;

            if (scrollMax < 0) {
                scrollMax = numbers[0];
            }
            scrollTarget = numbers[0];
            scrollPos = numbers[0];
            fadeTimer = numbers[7];
            // Width of the pointer hit area: the row's width minus numbers[2], capped at the
            // screen width minus numbers[6].
            areaWidth = items.size() * itemWidth -
                        numbers[2];

            if (areaWidth > MainCanvas.screenWidth -
                numbers[6]) {
                areaWidth = MainCanvas.screenWidth -
                            numbers[6];
            }

            // Pointer devices start with no item picked, so a first tap selects rather than
            // activates.
            if (MainCanvas.pointerSupported) {
                selected = numbers[8];
            }

        }

    }

    /**
     * Does nothing unless active. Keys move or trigger the selection, and pointer presses start
     * drags, long presses, taps and flings; changes go into selected, scrollTarget, scrollVelocity
     * and activeTimer for updateScroll to act on.
     */
    public final void updateInput() {
        if (active) {
            if (cooldown > 0) {
                cooldown -= numbers[2];
            }
            boolean changed =
                (numbers[0] != 0);

            // Both keys step back and wrap from the first item to the last; the next branch steps
            // forward and wraps from the last item to the first.
            if (MainCanvas.keyTapped[numbers[6]] ||
                MainCanvas.keyTapped[numbers[9]]) {
                changed =
                    (numbers[2] != 0);
                selected -= numbers[2];

                if (selected < 0) {
                    selected = items.size() - numbers[2];
                }

            }
            else if (MainCanvas.keyTapped[numbers[5]] ||
                     MainCanvas.keyTapped[numbers[10]]) {
                changed =
                    (numbers[2] != 0);
                selected += numbers[2];

                if (selected > items.size() - numbers[2]) {
                    selected = numbers[0];
                }

            }
            else if (MainCanvas.keyTapped[numbers[11]]) {
                // detailButton is still the one built at the end of the previous call, because it
                // is cleared and rebuilt only after key handling.
                if (detailButton != null) {
                    if (detailButton.actionId > 0) {
                        if (detailButton.listener == Game.getInstance()) {
                            // A detail button whose listener is Game goes to Game.handleAction;
                            // any other listener goes to this menu's onAction.
                            Game.getInstance().handleAction(detailButton.
                                                    actionId,
                                                    detailButton.
                                                    payload);

                        }
                        else {
                            onAction(detailButton.
                                       actionId,
                                       detailButton.
                                       payload);
                        }

                    }

                }
                else {
                    // With no detail button, the confirm key starts the countdown that
                    // updateScroll turns into the selected button's action.
                    activeTimer = numbers[6];
                }
            }
            else if (MainCanvas.keyTapped[numbers[12]]) {
                if (secondaryButton.actionId > 0) {
                    onAction(secondaryButton.
                               actionId,
                               secondaryButton.
                               payload);
                }
                else {
                    activeTimer = numbers[6];
                }
            }
            else if (!busy &&
                     (MainCanvas.keyTapped[numbers[13]] ||
                      GameScreen2.isSelectable(backButton))) {
                // Closing is blocked while busy. If a send is still pending, the close sends one
                // four-byte packet with the player's entity id and clears the flag, so it is sent
                // at most once.
                active =
                    (numbers[0] != 0);
                StatusDisplay.reset();

                if (pendingSend) {
                    PacketSender.getInstance().
                    sendFourBytes((byte)numbers[2],
                                       Player.current().link.
                                       entity.
                                       id, numbers[8],
                                       numbers[0]);
                    pendingSend =
                        (numbers[0] != 0);
                }

            }
            // Rebuilt every call so it only exists while the selected item matches a MenuState
            // entry whose status equals numbers[6].
            detailButton = null;

            // The numbers[8] check keeps elementAt from being called with the pointer code's
            // no-selection value.
            if (Game.highlightOptions && !MainCanvas.pointerSupported && selected != numbers[8]) {
                Button button =
                    (Button)items.elementAt(selected);
                ProfileEntry me =
                    MenuState.getInstance().findItem(
                        button.label);

                if (me != null) {
                    if (me.status == numbers[6]) {
                        detailButton =
                            new Button(Texts.detailLabel,
                                       this, numbers[14],
                                       me);
                    }

                }

            }

            if (changed) {
                // The target is derived from the right edge of the selected item minus the screen
                // width divided by numbers[6], then clamped to the scroll range.
                scrollTarget = selected * itemWidth +
                                        itemWidth -
                                        MainCanvas.screenWidth /
                                        numbers[6];

                if (scrollTarget > scrollMax) {
                    scrollTarget = scrollMax;
                }

                if (scrollTarget < 0) {
                    scrollTarget = numbers[0];
                }

                if (selected == items.size() - numbers[2] ||
                    selected == 0) {
                    scrollPos = scrollTarget;
                }

            }

            // A press outside the row, when not dragging, busy or cooling down, closes the menu
            // and consumes the press. The early return also skips clearing the key state at the
            // end.
            if (cooldown <= 0 &&
                !busy &&
                MainCanvas.pointerDown &&
                !MainCanvas.isPointerInArea(leftX, bottomY,
                                            areaWidth,
                                            itemHeight) &&
                !dragging) {
                dragState = pressCount = numbers[0];
                dragging =
                    (numbers[0] != 0);
                active =
                    (numbers[0] != 0);
                MainCanvas.pointerDown =
                    (numbers[0] != 0);
                return;
            }
            else if (MainCanvas.pointerPressed) {
                if (!dragging && MainCanvas.isPointerInArea(leftX,
                                bottomY,
                                areaWidth,
                                itemHeight)) {

                    // Filling every history slot with the start x makes the first frame
                    // differences zero instead of comparing against an old drag.
                    for (int i = numbers[0];
                                   i < pointerHistory.length; i++) {
                        pointerHistory[i] =
                            MainCanvas.
                            pointerX;
                    }

                    dragState = MainCanvas.pointerX;
                    dragging =
                        (numbers[2] != 0);
                    // reversed takes the low bit of numbers[2] when a fling was still moving at
                    // touch-down and of numbers[0] otherwise; when true, a touch only stops the
                    // fling and no tap or long press selects an item.
                    reversed = (scrollVelocity !=
                                numbers[0])
                               ? (numbers[2] &
                                  1) != 0
                               : (numbers[0] &
                                  1) != 0;
                    scrollVelocity = numbers[0];
                }
                else if (dragging) {
                    pressCount += numbers[2];

                    // Holding still for more than numbers[11] frames at the start x picks the item
                    // under the finger. With scrollTarget 0, pointerX 130, leftX 10 and itemWidth
                    // 40, (0 + 130 - 10) / 40 = 3.
                    if (pressCount > numbers[11] &&
                        dragState ==
                        MainCanvas.
                        pointerX &&
                        !reversed) {
                        dragState = numbers[15];
                        selected = (scrollTarget + MainCanvas.pointerX - leftX) /
                                   itemWidth;
                    }
                    int diff =
                        MainCanvas.pointerX -
                        pointerHistory[numbers[0]];

                    // Any movement drops the selection, so a drag never ends by activating an
                    // item.
                    if (diff != 0 &&
                        selected != numbers[8]) {
                        selected = numbers[8];
                    }

                    // Shifts older samples toward the end of the array before the current x goes
                    // into the first slot.
                    for (int i = pointerHistory.length -
                                 numbers[2];
                                 i > 0; i--) {
                        pointerHistory[i] =
                            pointerHistory[
                            i - numbers[2]];
                    }
                    pointerHistory[numbers[0]] =
                        MainCanvas.pointerX;
                    scrollTarget -= diff;

                    if (scrollTarget < 0) {
                        scrollTarget = numbers[0];
                    }

                    if (scrollTarget > scrollMax) {
                        scrollTarget = scrollMax;
                    }

                    // Once scrollPos is past either end, the finger's movement is divided by
                    // numbers[6], so the row resists being pulled further.
                    if (scrollPos < 0 ||
                        scrollPos > scrollMax) {
                        diff /= numbers[6];
                    }
                    scrollPos -= diff;
                }

            }

            // Ends the drag when the pointer event arrives and consumes it.
            if (MainCanvas.pointerDown && dragging) {
                final int swipeDist = MainCanvas.pointerX - pointerHistory[numbers[0]];
                MainCanvas.pointerDown =
                    (numbers[0] != 0);

                // A release near both the last sample and the start x, without reversed, counts as
                // a tap: the fling stops, the item under the finger is picked and the countdown
                // starts from numbers[17].
                if (TrigTables.abs(swipeDist) < numbers[16] &&
                    TrigTables.abs(MainCanvas.pointerX - dragState) < numbers[16] && !reversed) {
                    scrollVelocity = numbers[0];
                    scrollTarget = scrollPos;
                    dragState = numbers[15];
                    selected = (scrollTarget + MainCanvas.pointerX - leftX) /
                        itemWidth;
                    pressCount = numbers[0];
                    activeTimer = numbers[17];
                }
                else if (selected != numbers[8] &&
                         pressCount >
                         numbers[11]) {
                    // A release after a long-press selection fires on the next countdown step.
                    pressCount = numbers[0];
                    activeTimer = numbers[2];
                }
                else if (selected ==
                         numbers[8] && !reversed) {
                    // An over-pulled row springs back to the nearest bound; otherwise the release
                    // speed sets a fling.
                    if (scrollPos < 0) {
                        scrollTarget = numbers[0];
                    }
                    else if (scrollPos > scrollMax) {
                        scrollTarget = scrollMax;
                    }
                    else {
                        // The three differences telescope to pointerX minus
                        // pointerHistory[numbers[6]], the distance covered over the last few
                        // samples.
                        int averageSpeed =
                            (MainCanvas.pointerX -
                             pointerHistory[
                             numbers[0]]) +
                             (pointerHistory[
                              numbers[0]] -
                              pointerHistory[
                              numbers[2]]) +
                              (pointerHistory[
                               numbers[2]] -
                               pointerHistory[
                               numbers[6]]);

                        if (averageSpeed > numbers[17]) {
                            averageSpeed = numbers[17];
                        }
                        else if (averageSpeed < numbers[18]) {
                            averageSpeed = numbers[18];
                        }
                        else {
                            averageSpeed = numbers[0];
                        }
                        // Negated because a drag to the right lowers the scroll offset; multiplied
                        // by numbers[19], which updateScroll divides out each frame.
                        scrollVelocity =
                            -averageSpeed * numbers[19];
                    }

                }
                dragging =
                    (numbers[0] != 0);
                pressCount = numbers[0];
                MainCanvas.pointerDown =
                    (numbers[0] != 0);
            }
            // The key state is consumed once the menu has handled this frame's input.
            MainCanvas.clearKeyTapped();
            MainCanvas.clearKeyHeld();
        }

    }

}
