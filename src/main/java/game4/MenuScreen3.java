package game4;

public final class MenuScreen3 extends BaseScreen implements CommandListener2 {
    public Scroller list;
    public static MenuScreen3 instance;
    private int left;

    private String[] labels;
    private TextInputField[] items = new TextInputField[numbers[0]];
    private String[] texts;

    private int top;
    private int width;
    private int listWidth;
    private int height;

    private int selected;
    private int itemX;

    public MenuScreen3() {
        String[] labels = new String[numbers[1]];
        labels[numbers[2]] = labelA;
        labels[numbers[3]] = labelB;
        labels[numbers[4]] = labelC;
        labels[numbers[5]] = labelD;
        labels[numbers[6]] = labelE;
        labels[numbers[7]] = labelF;
        labels[numbers[8]] = labelG;
        labels[numbers[0]] = labelH;
        this.labels = labels;

        String[] texts = new String[numbers[1]];
        texts[numbers[2]] = "";
        texts[numbers[3]] = "";
        texts[numbers[4]] = "";
        texts[numbers[5]] = "";
        texts[numbers[6]] = "";
        texts[numbers[7]] = "";
        texts[numbers[8]] = "";
        texts[numbers[0]] = "";
        this.texts = texts;

        this.list = new Scroller();
        instance = this;
        this.left = GameScreen.halfWidth - numbers[9];
        this.top = numbers[10];
        this.width = numbers[11];
        this.height = GameScreen.screenHeight - numbers[12];
        this.listWidth = width - numbers[12];
        this.itemX = GameScreen.halfWidth - listWidth / numbers[4];
        for (int i = numbers[2]; i < items.length; i++) {
            items[i] = new TextInputField();
            items[i].initialText = labels[i];
            items[i].x = itemX;
            items[i].y = (i + numbers[3]) * numbers[13];
            items[i].width = listWidth;
            items[i].height = BaseScreen.originX + numbers[4];
            items[i].focused = numbers[2] != 0;
            items[i]
                    .setInputMode(numbers[5]);
            items[i].setText(texts[i]);
            if (i == 0) items[i].focused = numbers[3] != 0;
        }

        tertiarySlot = new Widget(StringTable.title, this, numbers[3], null);
    }

    public final @Override void enter() {
        if (opaque != opaque) return;
        super.enter();
        list.reset();
    }

    public final @Override void onInput(int mode) {
        if (opaque != opaque) return;
        super.onInput(mode);
        for (int i = numbers[2]; i < items.length; i++) {
            if (items[i].focused) {
                items[i].handleKey(mode);
            }
        }
    }

    private static int opaque;
    private static int[] numbers;
    private static String encodedNumbers;

    // Packs every four characters of the decoded string into one int.
    private static void initNumbers9() {
        if (opaque != opaque) {
            return;
        }

        String encoded = encodedNumbers;
        final int n = encoded.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | encoded.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] cipher) {
        if (opaque != opaque) return null;
        final int n = cipher.length - 2;
        byte[] plain = new byte[n];
        byte[] key = new byte[]{};
        for (int i = 0; i < n; i = i + 1 | 0) {
            plain[i] = (byte) ((((cipher[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < n; i++)
            sum = (sum * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        if (sum != (((cipher[n] & 0xFF) << 8) | (cipher[n + 1] & 0xFF))) return "";
        try {
            return new String(plain, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String labelG;
    private static String labelD;
    private static String labelC;
    private static String labelE;
    private static String labelF;
    private static String labelA;
    private static String labelB;
    private static String labelH;

    private static void initLabels() {
        if (opaque != opaque) {
            return;
        }

        labelA = decodeString(new byte[]{});
        labelB = decodeString(new byte[]{125, 46, 85, -65, -86, -6, 111, 0, -99, -125, 75, 121, 17, 94, 50, 54, -52, 71, -11, 38, -105, -107, -110, -104});
        labelC = decodeString(new byte[]{});
        labelD = decodeString(new byte[]{});
        labelE = decodeString(new byte[]{});
        labelF = decodeString(new byte[]{});
        labelG = decodeString(new byte[]{6, -88, 77, -114, 117, 97, 8, 1, -125, 109, 116, 64, 28, -92, -106, -62, 88, -95, -37, 38, 73, 93, 111, -87, -45, 93, -72, -89, -20, -101, -90, 0, 78, -96, 8, 3, 93, -61, -117, -24, -2, -13, -10, 87, 7, 87, 120, 49, 87, -40, -35, 26, -27, -11, -107, 25, 84, -15, 50, -58, -49, 91, -77, 104, 29, 13, 49});
        labelH = decodeString(new byte[]{});
        encodedNumbers = decodeString(new byte[]{});
    }

    public final @Override void render(final ScaledGraphics g) {
        if (opaque != opaque) return;
        g.setColor(numbers[2]);
        g.fillRect(numbers[2], numbers[2], GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.paintLevel(g);
        MenuRenderer.drawBorderedBox(left, top, width, height, g);
        BitmapFont.italicFont.drawText(
                g, StringTable.title, GameScreen.halfWidth, top + numbers[10], numbers[4]);
        list.configure(labels.length, numbers[13], left, top + numbers[15], width, height - numbers[15],
                numbers[3] != 0, numbers[2]);
        list.renderAt(g, left, top + numbers[15], width, height - numbers[15]);
        for (int i = numbers[2]; i < labels.length; i++) {
            if (i != labels.length - numbers[3])
                BitmapFont.footerFont.drawText(
                        g, labels[i], GameScreen.halfWidth, (i + numbers[3]) * numbers[13] - numbers[16], numbers[4]);
            else
                BitmapFont.captionFont.drawText(
                        g, labels[i], GameScreen.halfWidth, (i + numbers[3]) * numbers[13] - numbers[16], numbers[4]);
        }
        for (int i = numbers[2]; i < items.length; i++) {
            items[i].drawText(g);
        }
        super.render(g);
    }

    public final @Override void handleMessage(final int id, final Object obj) {
        if (opaque != opaque) return;
        switch (id) {
            case 1:
                NetworkClient.getInstance().sendSevenStrings(this.items[numbers[2]].getText(), this.items[numbers[3]].getText(), this.items[numbers[4]].getText(), this.items[numbers[5]].getText(), this.items[numbers[6]].getText(), this.items[numbers[7]].getText(), this.items[numbers[8]].getText());
                GameScreen.submitted = numbers[2] != 0;
                World.getStorage().save();
                break;
        }
    }

    public final @Override void handleInput() {
        if (opaque != opaque) return;
        if (GameScreen.keyPressed[numbers[4]]) {
            selected -= numbers[3];
            if (selected < 0) selected = labels.length;
            list.setScrollPosition(selected * list.cellSize);
        } else if (GameScreen.keyPressed[numbers[1]]) {
            selected += numbers[3];
            if (selected > labels.length) selected = numbers[2];
            list.setScrollPosition(selected * list.cellSize);
        }
        if (GameScreen.keyPressed[numbers[4]] || GameScreen.keyPressed[numbers[1]]) {
            GameScreen.clearFlags();
            for (int i = numbers[2]; i < items.length; i++)
                items[i].focused = numbers[2] != 0;
            if (selected < items.length) items[selected].focused = numbers[3] != 0;
            list.setScrollPosition(selected * list.cellSize);
        }
        if (GameScreen.pointerInRect(left, top, width, height)
                && GameScreen.pointerHeld) {
            for (int k = numbers[2]; k < items.length; k++) {
                if (GameScreen.pointerInRect(
                        items[k].x, items[k].y, items[k].width, items[k].height)) {
                    selected = k;
                }
            }
        }
        super.handleInput();
        GameScreen.clearFlags();
    }

    public final @Override void onEnter() {
        if (opaque != opaque) return;
        super.onEnter();
        World.frameCounter += numbers[3];
        if (World.frameCounter > GameScreen.screenWidth * numbers[5] + numbers[9]) {
            World.frameCounter = numbers[9];
        }
        for (int i = numbers[2]; i < items.length; i++) {
            items[i].tick();
        }

        new ScrollResult();
        ScrollResult d = this.list.update();
        if (d.dragging || d.moved) selected = (byte) d.index;

        this.list.step();

        if (selected == numbers[14])
            for (int i = numbers[2]; i < items.length; i++)
                items[i].focused = numbers[2] != 0;
    }

    static {
        initLabels();
        initNumbers9();
    }
}
