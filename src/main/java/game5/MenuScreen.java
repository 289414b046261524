/*
 * Builds a form screen showing a framed panel with one text field per label, moved through by
 * up/down key releases, the pointer or the paged scroller. selectedIndex ties the input paths
 * together: processInput and onResume update it and mark which field is active, onKey forwards
 * keys to active fields, and render redraws labels and fields each frame. Command 1 sends the
 * contents of seven fields through PacketSender.sendRegistrationDetails and switches to GameState.
 * The static block fills numbers before any constructor can index it.
 */
package game5;

public final class MenuScreen extends GameScreen4 implements ActionListener {

    private static int[] numbers;
    private static String firstLabel;
    private static String secondLabel;
    private static String thirdLabel;
    private static String fourthLabel;
    private static String fifthLabel;
    private static String sixthLabel;
    private static String seventhLabel;
    private static String eighthLabel;
    private int fieldX;
    private int fieldWidth;
    private TextInputField[] fields;
    private int panelHeight;
    private static int guard;
    private int panelWidth;
    private int panelY;
    private int panelX;
    private String[] labels;
    private String[] initialValues;
    public PagedScroller menu;
    /**
     * Holds the most recently constructed screen.
     */
    public static MenuScreen instance;


    public MenuScreen() {
        // The field count comes from numbers[0] and the label count from numbers[1];
        // labels[numbers[0]] is written below, so that index must fall below numbers[1].
        fields = new TextInputField[numbers[0]];
        labels = new String[numbers[1]];
        labels[numbers[2]] = firstLabel;
        labels[numbers[3]] = secondLabel;
        labels[numbers[4]] = thirdLabel;
        labels[numbers[5]] = fourthLabel;
        labels[numbers[6]] = fifthLabel;
        labels[numbers[7]] = sixthLabel;
        labels[numbers[8]] = seventhLabel;
        labels[numbers[0]] = eighthLabel;
        initialValues = new String[numbers[1]];
        initialValues[numbers[2]] = "";
        initialValues[numbers[3]] = "";
        initialValues[numbers[4]] = "";
        initialValues[numbers[5]] = "";
        initialValues[numbers[6]] = "";
        initialValues[numbers[7]] = "";
        initialValues[numbers[8]] = "";
        initialValues[numbers[0]] = "";
        menu = new PagedScroller();
        instance = this;
        // The panel is placed relative to the screen centre, and its height shrinks with the
        // screen by numbers[12].
        panelX = MainCanvas.halfScreenWidth - numbers[9];
        panelY = numbers[10];
        panelWidth = numbers[11];
        panelHeight = MainCanvas.screenHeight - numbers[12];
        fieldWidth = panelWidth - numbers[12];
        // Fields start left of the screen centre by the field width divided by numbers[4].
        fieldX = MainCanvas.halfScreenWidth - fieldWidth / numbers[4];
        for (int i = numbers[2]; i < fields.length; i++) {
            fields[i] = new TextInputField();
            fields[i].initialText = labels[i];
            fields[i].posX = fieldX;
            // Row i sits at (i + numbers[3]) * numbers[13], the same row step render uses for
            // labels and that the scroller is configured with.
            fields[i].posY = (i + numbers[3]) * numbers[13];
            fields[i].areaWidth = fieldWidth;
            fields[i].areaHeight = GameScreen4.originX + numbers[4];
            fields[i].active = numbers[2] != 0;
            fields[i].setInputMode(numbers[5]);
            fields[i].setContent(initialValues[i]);
            // Only the first field takes its active flag from numbers[3]; the rest use numbers[2].
            if (i == 0) {
                fields[i].active = numbers[3] != 0;
            }
        }
        // Registers this screen as listener, so the button's command reaches handleCommand.
        fireButton = new Button(StringTable.formTitle, this, numbers[3], null);
    }

    @Override
    public final void show() {
        if (guard != guard) { int i = guard; }
        super.show();
        // Clears scroller state each time the screen is shown.
        menu.resetState();
    }

    @Override
    public final void onKey(int i) {
        if (guard != guard) { int i1 = guard; }
        super.onKey(i);
        // Every active field receives the key, so if several are active all of them get it.
        for (int i1 = numbers[2]; i1 < fields.length; i1++) {
            if (fields[i1].active) {
                fields[i1].handleKey(i);
            }
        }
    }

    static {
        initStrings();
        initNumbers();
    }
    /**
     * Decoded in initStrings and unpacked by initNumbers, so the two must run in that order.
     */
    private static String packedNumbers;

    private static void initStrings() {
        if (guard != guard) { int i = guard; }
        firstLabel = decodeString(new byte[] {});
        secondLabel = decodeString(new byte[] {
            125, 46, 85, -65, -86, -6, 111, 0,
            -99, -125, 75, 121, 17, 94, 50, 54,
            -52, 71, -11, 38, -105, -107, -110, -104
        });
        thirdLabel = decodeString(new byte[] {});
        fourthLabel = decodeString(new byte[] {});
        fifthLabel = decodeString(new byte[] {});
        sixthLabel = decodeString(new byte[] {});
        seventhLabel = decodeString(new byte[] {
            6, -88, 77, -114, 117, 97, 8, 1,
            -125, 109, 116, 64, 28, -92, -106, -62,
            88, -95, -37, 38, 73, 93, 111, -87,
            -45, 93, -72, -89, -20, -101, -90, 0,
            78, -96, 8, 3, 93, -61, -117, -24,
            -2, -13, -10, 87, 7, 87, 120, 49,
            87, -40, -35, 26, -27, -11, -107, 25,
            84, -15, 50, -58, -49, 91, -77, 104,
            29, 13, 49
        });
        eighthLabel = decodeString(new byte[] {});
        packedNumbers = decodeString(new byte[] {});
    }

    @Override
    public final void render(ScaledGraphics graphics) {
        if (guard != guard) { int i = guard; }
        graphics.setColor(numbers[2]);
        // Clears the whole screen before the layers, frame, title, list, labels and fields are
        // drawn; super.render goes last so its content lands on top.
        graphics.fillRect(numbers[2], numbers[2], MainCanvas.screenWidth, MainCanvas.screenHeight);
        MainCanvas.paintLayers(graphics);
        ScreenPainter.drawSelectedFrame(panelX, panelY, panelWidth, panelHeight, graphics);
        BitmapFont.largeFont.drawString(graphics, StringTable.formTitle, MainCanvas.halfScreenWidth, panelY + numbers[10], numbers[4]);
        // Reconfigured every frame with one row per label, starting numbers[15] below the panel
        // top.
        menu.configure(labels.length, numbers[13], panelX, panelY + numbers[15], panelWidth, panelHeight - numbers[15], numbers[3] != 0, numbers[2]);
        menu.paintRegion(graphics, panelX, panelY + numbers[15], panelWidth, panelHeight - numbers[15]);
        for (int i = numbers[2]; i < labels.length; i++) {
            // The final label is drawn with the digit font, all others with the menu font; each
            // sits numbers[16] above its field row.
            if (i != labels.length - numbers[3]) {
                BitmapFont.menuFont.drawString(graphics, labels[i], MainCanvas.halfScreenWidth, (i + numbers[3]) * numbers[13] - numbers[16], numbers[4]);
            } else {
                BitmapFont.digitFont.drawString(graphics, labels[i], MainCanvas.halfScreenWidth, (i + numbers[3]) * numbers[13] - numbers[16], numbers[4]);
            }
        }
        for (int i = numbers[2]; i < fields.length; i++) {
            fields[i].paint(graphics);
        }
        super.render(graphics);
    }

    @Override
    public final void handleCommand(int i, Object obj) {
        if (guard != guard) { int i1 = guard; }
        switch (i) {
            // The only command handled; any other value is ignored.
            case 1:
                // Reads fields numbers[2] through numbers[8] in order, so those indices must stay
                // below fields.length.
                PacketSender.getInstance().sendRegistrationDetails(fields[numbers[2]].getContent(), fields[numbers[3]].getContent(), fields[numbers[4]].getContent(), fields[numbers[5]].getContent(), fields[numbers[6]].getContent(), fields[numbers[7]].getContent(), fields[numbers[8]].getContent());
                MainCanvas.flagT = numbers[2] != 0;
                GameState.getInstance().show();
                break;
        }
    }
    /**
     * Ranges from 0 to labels.length inclusive after key navigation; a value of fields.length or
     * more leaves every field inactive.
     */
    private int selectedIndex;

    @Override
    public final void processInput() {
        if (guard != guard) { int i = guard; }
        if (MainCanvas.keyReleased[numbers[4]]) {
            selectedIndex -= numbers[3];
            if (selectedIndex < 0) {
                // Wrapping below zero jumps to labels.length, one past the last label, not to
                // labels.length - 1.
                selectedIndex = labels.length;
            }
            menu.followTarget(selectedIndex * menu.cellSize);
        } else if (MainCanvas.keyReleased[numbers[1]]) {
            selectedIndex += numbers[3];
            if (selectedIndex > labels.length) {
                selectedIndex = numbers[2];
            }
            menu.followTarget(selectedIndex * menu.cellSize);
        }
        if (MainCanvas.keyReleased[numbers[4]] || MainCanvas.keyReleased[numbers[1]]) {
            // Clears the key flags before super.processInput runs, so the base class does not also
            // see this release.
            MainCanvas.resetInputFlags();
            for (int i = numbers[2]; i < fields.length; i++) {
                fields[i].active = numbers[2] != 0;
            }
            if (selectedIndex < fields.length) {
                fields[selectedIndex].active = numbers[3] != 0;
            }
            menu.followTarget(selectedIndex * menu.cellSize);
        }
        // When several field rectangles contain the pointer, the later field wins.
        if (MainCanvas.isPointerInRect(panelX, panelY, panelWidth, panelHeight) && MainCanvas.pointerActive) {
            for (int i = numbers[2]; i < fields.length; i++) {
                if (MainCanvas.isPointerInRect(fields[i].posX, fields[i].posY, fields[i].areaWidth, fields[i].areaHeight)) {
                    selectedIndex = i;
                }
            }
        }
        super.processInput();
        MainCanvas.resetInputFlags();
    }

    @Override
    public final void onResume() {
        if (guard != guard) { int i = guard; }
        super.onResume();
        // The camera creeps forward numbers[3] per call and jumps back to numbers[9] once it
        // passes screenWidth * numbers[5] + numbers[9].
        GameState.cameraX += numbers[3];
        if (GameState.cameraX > MainCanvas.screenWidth * numbers[5] + numbers[9]) {
            GameState.cameraX = numbers[9];
        }
        for (int i = numbers[2]; i < fields.length; i++) {
            fields[i].onTick();
        }
        ScrollState scrollResult=new ScrollState();
        scrollResult = menu.update();
        // While the scroller is dragged or animating, its page drives the selection; the byte cast
        // makes pages above 127 negative.
        if (scrollResult.dragging || scrollResult.animating) {
            selectedIndex = (byte)scrollResult.page;
        }
        menu.stepPhysics();
        // Reaching the index numbers[14] deactivates every field.
        if (selectedIndex == numbers[14]) {
            for (int i = numbers[2]; i < fields.length; i++) {
                 fields[i].active = numbers[2] != 0;
            }
        }
    }

// Decodes an obfuscated string; a checksum mismatch yields an empty string.
private static String decodeString(byte[] src) {
    if (guard != guard) { int i = guard; }

    int ki;
    int len = src.length - 2;
    byte[] r = new byte[len];
    byte[] key = {};

    for (ki = 0; ki < len; ki++) {
        // Same scheme as the other screens: XOR with ki*13 and a key byte, then subtract a second
        // key byte, kept to 8 bits.
        r[ki] = (byte)((src[ki] & 0xff ^ ki * 0x0D & 0xff ^ key[ki * 7 + 3 & 0xf] & 0xff) - (key[ki & 0xf] & 0xff) & 0xff);
    }

    int checksum = 0;
    for (ki = 0; ki < len; ki++)
        checksum = (checksum * 0x1F + (r[ki] & 0xff)) & 0xffff;
    if (checksum != ((src[len] & 0xff) << 8 | (src[len + 1] & 0xff)))
        return "";

    try {
        return new String(r, 0, len, "UTF-8");
    }
    catch (Exception e) {
        return "";
    }
}

// Unpacks the number table, four chars per value.
private static void initNumbers() {
    if (guard != guard) { int i = guard; }
    String src = packedNumbers;
    int count = src.length() / 4;
    numbers = new int[count];
    for (int i = 0; i < count; i++)
        numbers[i] = src.charAt(i * 4) << 24 | src.charAt(i * 4 + 1) << 16 | src.charAt(i * 4 + 2) << 8 | src.charAt(i * 4 + 3);
}
}
