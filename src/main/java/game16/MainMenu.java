package game16;

public final class MainMenu extends GameScreen2 implements Callback {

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
    public Scroller controller;
    public static MainMenu instance;


    public MainMenu() {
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
        controller = new Scroller();
        instance = this;
        panelX = MainCanvas.halfWidth - numbers[9];
        panelY = numbers[10];
        panelWidth = numbers[11];
        panelHeight = MainCanvas.screenHeight - numbers[12];
        fieldWidth = panelWidth - numbers[12];
        fieldX = MainCanvas.halfWidth - fieldWidth / numbers[4];
        for (int i = numbers[2]; i < fields.length; i++) {
            fields[i] = new TextInputField();
            fields[i].label = labels[i];
            fields[i].y = fieldX;
            fields[i].x = (i + numbers[3]) * numbers[13];
            fields[i].width = fieldWidth;
            fields[i].height = GameScreen2.contentWidth + numbers[4];
            fields[i].focused = numbers[2] != 0;
            fields[i].setInputMode(numbers[5]);
            fields[i].setText(initialValues[i]);
            if (i == 0) {
                fields[i].focused = numbers[3] != 0;
            }
        }
        itemLeft = new Button(StringConstants.formTitle, this, numbers[3], null);
    }

    @Override
    public final void activate() {
        if (guard != guard) { int i = guard; }
        super.activate();
        controller.reset();
    }

    @Override
    public final void onInput(int i) {
        if (guard != guard) { int i1 = guard; }
        super.onInput(i);
        for (int i1 = numbers[2]; i1 < fields.length; i1++) {
            if (fields[i1].focused) {
                fields[i1].handleKey(i);
            }
        }
    }

    static {
        initStrings();
        initNumbers();
    }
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
        graphics.fillRect(numbers[2], numbers[2], MainCanvas.screenWidth, MainCanvas.screenHeight);
        MainCanvas.drawBackground(graphics);
        HudRenderer.drawSelectedBox(panelX, panelY, panelWidth, panelHeight, graphics);
        BitmapFont.FONT_LARGE.drawString(graphics, StringConstants.formTitle, MainCanvas.halfWidth, panelY + numbers[10], numbers[4]);
        controller.configure(labels.length, numbers[13], panelX, panelY + numbers[15], panelWidth, panelHeight - numbers[15], numbers[3] != 0, numbers[2]);
        controller.applyClipRect(graphics, panelX, panelY + numbers[15], panelWidth, panelHeight - numbers[15]);
        for (int i = numbers[2]; i < labels.length; i++) {
            if (i != labels.length - numbers[3]) {
                BitmapFont.FONT_CAPTION.drawString(graphics, labels[i], MainCanvas.halfWidth, (i + numbers[3]) * numbers[13] - numbers[16], numbers[4]);
            } else {
                BitmapFont.FONT_LABEL.drawString(graphics, labels[i], MainCanvas.halfWidth, (i + numbers[3]) * numbers[13] - numbers[16], numbers[4]);
            }
        }
        for (int i = numbers[2]; i < fields.length; i++) {
            fields[i].paint(graphics);
        }
        super.render(graphics);
    }

    @Override
    public final void notify(int i, Object obj) {
        if (guard != guard) { int i1 = guard; }
        switch (i) {
            case 1:
                PacketSender.getInstance().sendSevenStrings(fields[numbers[2]].getText(), fields[numbers[3]].getText(), fields[numbers[4]].getText(), fields[numbers[5]].getText(), fields[numbers[6]].getText(), fields[numbers[7]].getText(), fields[numbers[8]].getText());
                MainCanvas.touchEnabled = numbers[2] != 0;
                Game.getInstance().closeScreen();
                break;
        }
    }
    private int selectedIndex;

    @Override
    public final void handleKeys() {
        if (guard != guard) { int i = guard; }
        if (MainCanvas.keyTapped[numbers[4]]) {
            selectedIndex -= numbers[3];
            if (selectedIndex < 0) {
                selectedIndex = labels.length;
            }
            controller.clampTarget(selectedIndex * controller.cellSize);
        } else if (MainCanvas.keyTapped[numbers[1]]) {
            selectedIndex += numbers[3];
            if (selectedIndex > labels.length) {
                selectedIndex = numbers[2];
            }
            controller.clampTarget(selectedIndex * controller.cellSize);
        }
        if (MainCanvas.keyTapped[numbers[4]] || MainCanvas.keyTapped[numbers[1]]) {
            MainCanvas.clearKeyTapped();
            for (int i = numbers[2]; i < fields.length; i++) {
                fields[i].focused = numbers[2] != 0;
            }
            if (selectedIndex < fields.length) {
                fields[selectedIndex].focused = numbers[3] != 0;
            }
            controller.clampTarget(selectedIndex * controller.cellSize);
        }
        if (MainCanvas.isPointerInRect(panelX, panelY, panelWidth, panelHeight) && MainCanvas.pointerDown) {
            for (int i = numbers[2]; i < fields.length; i++) {
                if (MainCanvas.isPointerInRect(fields[i].y, fields[i].x, fields[i].width, fields[i].height)) {
                    selectedIndex = i;
                }
            }
        }
        super.handleKeys();
        MainCanvas.clearKeyTapped();
    }

    @Override
    public final void onShow() {
        if (guard != guard) { int i = guard; }
        super.onShow();
        Game.backgroundScroll += numbers[3];
        if (Game.backgroundScroll > MainCanvas.screenWidth * numbers[5] + numbers[9]) {
            Game.backgroundScroll = numbers[9];
        }
        for (int i = numbers[2]; i < fields.length; i++) {
            fields[i].update();
        }
        ScrollResult scrollResult=new ScrollResult();
        scrollResult = controller.step();
        if (scrollResult.pressed || scrollResult.snapped) {
            selectedIndex = (byte)scrollResult.cell;
        }
        controller.updateMotion();
        if (selectedIndex == numbers[14]) {
            for (int i = numbers[2]; i < fields.length; i++) {
                 fields[i].focused = numbers[2] != 0;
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
