/*
 * Builds a scrolling form of TextField2 items, lays it out from GameCanvas sizes and table
 * offsets, and sends all field texts through PacketSender when event 1 arrives. Every index,
 * offset and flag value comes from a static int table unpacked from a decoded string during class
 * init, after the labels. render draws the background, frame, title, labels and fields.
 * checkTurnEnd moves the selection with two held keys or a touch and marks only the selected field
 * active. onTimer forwards codes to active fields. onShow advances a shared tick counter and
 * updates the fields and the scroller.
 */
package game15;

/**
 * Form screen with a column of text fields; their values are sent together when the form is confirmed.
 */
public final class MenuScreen2 extends BaseScreen implements Listener {
    private static String label0;
    private static String label2;
    private static String label3;
    private static String label4;
    private static String label5;
    private static String label6;
    private static String label7;
    private static String label8;
    private static String numberData;
    private static int[] numbers;
    private int baseY;
    private int contentHeight;
    private int height;
    private int left;
    private String[] labelHints;
    private String[] labels;
    private int selected;
    private int top;
    private int width;
    private TextField2[] items;
    public ViewScroller controller;
    public static MenuScreen2 instance;
    private static int opaqueFlag;

    static {
        initLabels();
        initNumbers();
    }

    public MenuScreen2() {
        // Field count and label array size are separate table entries; label0 goes into the slot
        // whose index equals the field count.
        this.items = new TextField2[numbers[0]];
        String[] names = new String[numbers[1]];
        names[numbers[2]] = label2;
        names[numbers[3]] = label3;
        names[numbers[4]] = label4;
        names[numbers[5]] = label5;
        names[numbers[6]] = label6;
        names[numbers[7]] = label7;
        names[numbers[8]] = label8;
        names[numbers[0]] = label0;
        this.labels = names;
        // Hints reuse the same slots, all empty, and become each field's starting text in the loop
        // below.
        names = new String[numbers[1]];
        names[numbers[2]] = "";
        names[numbers[3]] = "";
        names[numbers[4]] = "";
        names[numbers[5]] = "";
        names[numbers[6]] = "";
        names[numbers[7]] = "";
        names[numbers[8]] = "";
        names[numbers[0]] = "";
        this.labelHints = names;
        this.controller = new ViewScroller();
        instance = this;
        // Frame sits left of centre by a table offset; contentHeight, the frame width minus an
        // offset, becomes each field's width, and baseY, halfWidth minus contentHeight over a
        // table entry, becomes each field's x.
        this.left = GameCanvas.halfWidth - numbers[9];
        this.top = numbers[10];
        this.width = numbers[11];
        this.height = GameCanvas.screenHeight - numbers[12];
        this.contentHeight = this.width - numbers[12];
        this.baseY = GameCanvas.halfWidth - this.contentHeight / numbers[4];

        for(int i = numbers[2]; i < this.items.length; ++i) {
            this.items[i] = new TextField2();
            this.items[i].initialText = this.labels[i];
            this.items[i].x = this.baseY;
            // Row i sits at (i plus one table step) times the row pitch, the same formula render
            // uses for labels, so each label lines up with its field.
            this.items[i].y = (i + numbers[3]) * numbers[13];
            this.items[i].width = this.contentHeight;
            this.items[i].height = BaseScreen.hudOffset + numbers[4];
            this.items[i].dirty = numbers[2] != 0;
            this.items[i].setInputMode(numbers[5]);
            this.items[i].setText(this.labelHints[i]);
            // The first field's active flag comes from another entry, matching selected's default
            // of 0.
            if (i == 0) {
                this.items[i].dirty = numbers[3] != 0;
            }
        }

        // Built with this screen passed in, after the fields exist.
        this.titleItem = new MenuItem(StringTable.title, this, numbers[3], null);
    }

    @Override
    public final void enter() {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }

        super.enter();
        // Scroller is reset on every entry, after the base class's own enter handling.
        this.controller.reset();
    }

    @Override
    public final void onTimer(int code) {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }

        super.onTimer(code);

        // Only fields whose dirty flag is set get the code, and checkTurnEnd keeps that set to the
        // selected field.
        for(int i = numbers[2]; i < this.items.length; ++i) {
            if (this.items[i].dirty) {
                this.items[i].handleKey(code);
            }
        }

    }

    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }

        String data = numberData;
        int count = data.length() / 4;
        numbers = new int[count];

        for(int i = 0; i < count; ++i) {
            numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

    }

    private static void initLabels() {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }

        // numberData is decoded last; the static block calls initNumbers right after, and it reads
        // that string.
        label2 = decodeString(new byte[]{});
        label3 = decodeString(new byte[]{125,46,85,(byte) 191,(byte) 170,(byte) 250,111,0,(byte) 157,(byte) 131,75,121,17,94,50,54,(byte) 204,71,(byte) 245,38,(byte) 151,(byte) 149,(byte) 146,(byte) 152});
        label4 = decodeString(new byte[]{});
        label5 = decodeString(new byte[]{});
        label6 = decodeString(new byte[]{});
        label7 = decodeString(new byte[]{});
        label8 = decodeString(new byte[]{6,(byte) 168,77,(byte) 142,117,97,8,1,(byte) 131,109,116,64,28,(byte) 164,(byte) 150,(byte) 194,88,(byte) 161,(byte) 219,38,73,93,111,(byte) 169,(byte) 211,93,(byte) 184,(byte) 167,(byte) 236,(byte) 155,(byte) 166,0,78,(byte) 160,8,3,93,(byte) 195,(byte) 139,(byte) 232,(byte) 254,(byte) 243,(byte) 246,87,7,87,120,49,87,(byte) 216,(byte) 221,26,(byte) 229,(byte) 245,(byte) 149,25,84,(byte) 241,50,(byte)198,(byte) 207,91,(byte) 179,104,29,13,49});
        label0 = decodeString(new byte[]{});
        numberData = decodeString(new byte[]{});
    }

    /**
     * Decodes an obfuscated string; the last two bytes hold a checksum and an empty string is returned when it does not match.
     */
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }

        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};

        int i;
        for(i = 0; i < len; ++i) {
            // Each byte is XORed with its position times 13 and a key byte, then has another key
            // byte subtracted; the 255 masks keep the arithmetic unsigned.
            buf[i] = (byte)(data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255);
            buf[i] = (byte)((buf[i] & 255) - (key[i & 15] & 255));
        }

        i = 0;
        for(int j = 0; j < len; ++j) {
            // i is reused as the 16-bit base-31 hash accumulator.
            i = i * 31 + (buf[j] & 255) & '\uffff';
        }

        int expected = (data[len] & 255) << 8 | data[len + 1] & 255;
        // A hash mismatch or a UTF-8 failure both yield an empty string.
        if (i != expected) {
            return "";
        } else {
            try {
                return new String(buf, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    @Override
    public final void render(ScaledGraphics graphics) {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }

        // Whole screen is filled with a table colour before the background, frame and title are
        // drawn.
        graphics.setColor(numbers[2]);
        graphics.fillRect(numbers[2], numbers[2], GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.drawBackground(graphics);
        HudRenderer.drawSelectedBox(this.left, this.top, this.width, this.height, graphics);
        BitmapFont.fontFoxtrot.drawString(graphics, StringTable.title, GameCanvas.halfWidth, this.top + numbers[10], numbers[4]);
        // Scroller is configured every frame with one row per label, the same row pitch as the
        // fields and an area starting a table offset below the frame top.
        this.controller.configure(this.labels.length, numbers[13], this.left, this.top + numbers[15], this.width, this.height - numbers[15], numbers[3] != 0, numbers[2]);
        this.controller.drawAt(graphics, this.left, this.top + numbers[15], this.width, this.height - numbers[15]);

        for(int i = numbers[2]; i < this.labels.length; ++i) {
            // The last label gets fontLima, the rest fontJuliet.
            if (i != this.labels.length - numbers[3]) {
                // Label y is the matching field's y minus an offset, so the text sits above its
                // field.
                BitmapFont.fontJuliet.drawString(graphics, this.labels[i], GameCanvas.halfWidth, (i + numbers[3]) * numbers[13] - numbers[16], numbers[4]);
            } else {
                BitmapFont.fontLima.drawString(graphics, this.labels[i], GameCanvas.halfWidth, (i + numbers[3]) * numbers[13] - numbers[16], numbers[4]);
            }
        }

        for(int i = numbers[2]; i < this.items.length; ++i) {
            this.items[i].paintText(graphics);
        }

        super.render(graphics);
    }

    @Override
    public final void onEvent(int eventId, Object data) {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }

        switch(eventId) {
        case 1:
            // Seven field texts are sent, picked by table entries 2 through 8 in that order; then
            // dialogVisible is set from a table entry and the world's screen state is entered.
            PacketSender.getInstance().sendSevenStrings(this.items[numbers[2]].getText(), this.items[numbers[3]].getText(), this.items[numbers[4]].getText(), this.items[numbers[5]].getText(), this.items[numbers[6]].getText(), this.items[numbers[7]].getText(), this.items[numbers[8]].getText());
            GameCanvas.dialogVisible = numbers[2] != 0;
            World.getScreenState().enter();
        default:
        }
    }

    @Override
    public final void checkTurnEnd() {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }

        // Selection wraps: stepping below 0 lands on labels.length, and stepping past
        // labels.length returns to entry 2, so it can point one past the last label.
        if (GameCanvas.keyHeld[numbers[4]]) {
            this.selected -= numbers[3];
            if (this.selected < 0) {
                this.selected = this.labels.length;
            }

            this.controller.scrollTo(this.selected * this.controller.tileSize);
        } else if (GameCanvas.keyHeld[numbers[1]]) {
            this.selected += numbers[3];
            if (this.selected > this.labels.length) {
                this.selected = numbers[2];
            }

            this.controller.scrollTo(this.selected * this.controller.tileSize);
        }

        int i;
        if (GameCanvas.keyHeld[numbers[4]] || GameCanvas.keyHeld[numbers[1]]) {
            GameCanvas.clearFlags();

            for(i = numbers[2]; i < this.items.length; ++i) {
                this.items[i].dirty = numbers[2] != 0;
            }

            // Because selection can reach past the fields, this guard leaves every field inactive
            // in that case.
            if (this.selected < this.items.length) {
                this.items[this.selected].dirty = numbers[3] != 0;
            }

            this.controller.scrollTo(this.selected * this.controller.tileSize);
        }

        // A touch counts only while pressed inside the frame; when field rects overlap, the last
        // one containing the touch wins.
        if (GameCanvas.isTouchIn(this.left, this.top, this.width, this.height) && GameCanvas.isPressed) {
            for(i = numbers[2]; i < this.items.length; ++i) {
                if (GameCanvas.isTouchIn(this.items[i].x, this.items[i].y, this.items[i].width, this.items[i].height)) {
                    this.selected = i;
                }
            }
        }

        super.checkTurnEnd();
        // Flags are cleared after the base handling runs.
        GameCanvas.clearFlags();
    }

    @Override
    public final void onShow() {
        if (opaqueFlag != opaqueFlag) {
            int value = opaqueFlag;
        }

        super.onShow();
        World.tickCounter += numbers[3];
        // Shared counter wraps back to a table offset once it exceeds screenWidth times a table
        // entry plus that offset.
        if (World.tickCounter > GameCanvas.screenWidth * numbers[5] + numbers[9]) {
            World.tickCounter = numbers[9];
        }

        for(int i = numbers[2]; i < this.items.length; ++i) {
            this.items[i].update();
        }

        Selection selection = new Selection();
        // The scroller's result replaces the fresh object; a press or tap moves the selection to
        // its index, cast to byte.
        selection = this.controller.update();
        if (selection.pressed || selection.tapped) {
            this.selected = (byte)selection.index;
        }

        this.controller.animate();
        selection.getClass();
        // When the selection equals this table entry, every field is made inactive.
        if (this.selected == numbers[14]) {
            for(int i = numbers[2]; i < this.items.length; ++i) {
                this.items[i].dirty = numbers[2] != 0;
            }
        }

    }
}
