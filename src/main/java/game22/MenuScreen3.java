/*
 * Builds a form screen of text editors laid out in a scrolling column under labels, and sends the
 * contents of seven editors through Connection when its button reports code 1. The constructor
 * fills the labels and initial contents, sizes the editors from the screen geometry and creates
 * the button. Each frame, handleInput and onShow move the selection and pass the input flag to the
 * chosen editor, onInput feeds keys to flagged editors, and paint draws everything. Every size,
 * index and key slot comes from the constants table, which the static block fills before any
 * instance exists.
 */
package game22;

// ---------------------------------------------------------------------------
// MenuScreen3 — form screen with a scrollable column of labelled text
// editors. When its button fires, the editors' contents are sent through
// the connection and the screen is closed.
// ---------------------------------------------------------------------------
public final class MenuScreen3 extends GameScreen3 implements Listener {

    static {
        // initStrings must run first because initConstants reads constantsSource, which
        // initStrings assigns; both run at class load, before the items initializer reads
        // constants[0].
        initStrings();
        initConstants();
    }

    // Packed int constants, unpacked from constantsSource at class load
    private static int[] constants;

    // Label texts shown above the editors
    private String[] labels;
    // Label texts, decoded at class load
    private static String firstLabel;
    private static String secondLabel;
    private static String thirdLabel;
    private static String fourthLabel;
    private static String fifthLabel;
    private static String sixthLabel;
    private static String seventhLabel;
    private static String lastLabel;
    private static String constantsSource;

    // Initial contents of the editors
    private String[] subtitles;

    public Scroller scroller;
    public static MenuScreen3 instance;

    /**
     * The items array has constants[0] slots, and the label at index constants[0] is written in
     * the constructor, so that label row never gets an editor.
     */
    private TextEditor[] items = new TextEditor[constants[0]];

    // Geometry
    private int left, top, width, height, listHeight, itemX;

    // Index of the focused editor
    private int selected;

    public MenuScreen3() {
        super();
        // labels and subtitles share the length constants[1]; eight of their slots are filled by
        // table-driven indexes.
        this.labels = new String[constants[1]];
        this.labels[constants[2]] = firstLabel;
        this.labels[constants[3]] = secondLabel;
        this.labels[constants[4]] = thirdLabel;
        this.labels[constants[5]] = fourthLabel;
        this.labels[constants[6]] = fifthLabel;
        this.labels[constants[7]] = sixthLabel;
        this.labels[constants[8]] = seventhLabel;
        this.labels[constants[0]] = lastLabel;
        this.subtitles = new String[constants[1]];
        this.subtitles[constants[2]] = "";
        this.subtitles[constants[3]] = "";
        this.subtitles[constants[4]] = "";
        this.subtitles[constants[5]] = "";
        this.subtitles[constants[6]] = "";
        this.subtitles[constants[7]] = "";
        this.subtitles[constants[8]] = "";
        this.subtitles[constants[0]] = "";
        this.scroller = new Scroller();
        instance = this;

        // listHeight is the box width minus constants[12] and serves as every editor's width;
        // itemX centres the editors on centerX using listHeight / constants[4].
        this.left = GameScreen.centerX - constants[9];
        this.top = constants[10];
        this.width = constants[11];
        this.height = GameScreen.screenHeight - constants[12];
        this.listHeight = this.width - constants[12];
        this.itemX = GameScreen.centerX - this.listHeight / constants[4];

        // Editor rows sit at (idx + constants[3]) * constants[13], the same spacing paint uses for
        // labels and gives the scroller. Editor 0 takes its input flag from a different table
        // entry than the others.
        for (int idx = constants[2]; idx < this.items.length; idx++) {
            this.items[idx] = new TextEditor();
            this.items[idx].initialText = this.labels[idx];
            this.items[idx].posX = this.itemX;
            this.items[idx].posY = (idx + constants[3]) * constants[13];
            this.items[idx].width = this.listHeight;
            this.items[idx].height = GameScreen3.menuX + constants[4];
            this.items[idx].needsRedraw = constants[2] != 0;
            this.items[idx].setInputMode(constants[5]);
            this.items[idx].setContent(this.subtitles[idx]);
            if (idx == 0) {
                this.items[idx].needsRedraw = constants[3] != 0;
            }
        }

        // centerSlot button
        this.centerSlot = new Widget(Texts.formTitle, this, constants[3], null);
    }

    @Override
    public final void show() {
        super.show();
        // The scroller is reset after the base show so each showing starts from its initial scroll
        // state.
        this.scroller.reset();
    }

    @Override
    public final void onInput(int param1) {
        // After base handling, the key code goes to every editor whose needsRedraw flag is set,
        // which is how the focused editor receives typing.
        super.onInput(param1);
        for (int idx = constants[2]; idx < this.items.length; idx++) {
            if (this.items[idx].needsRedraw) {
                this.items[idx].handleKey(param1);
            }
        }
    }

    @Override
    public final void paint(ScaledGraphics g) {
        // Drawing order is background fill, level, highlight box, title, scroller, labels,
        // editors, and then the base paint last, so the base widgets end up on top.
        g.setColor(constants[2]);
        g.fillRect(constants[2], constants[2], GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.drawLevel(g);

        HudPainter.drawHighlightBox(this.left, this.top, this.width, this.height, g);
        // Title
        BitmapFont.FONT_GLYPH_WIDE.drawText(g, Texts.formTitle, GameScreen.centerX,
                this.top + constants[10], constants[4]);

        // The scroller is set up again on every paint with one row per label and a row size of
        // constants[13], matching the editor spacing.
        this.scroller.setup(this.labels.length, constants[13], this.left, this.top + constants[15],
                this.width, this.height - constants[15], constants[3] != 0, constants[2]);
        this.scroller.drawAt(g, this.left, this.top + constants[15], this.width, this.height - constants[15]);

        for (int idx = constants[2]; idx < this.labels.length; idx++) {
            // The final label uses FONT_LABEL_E and all the others use FONT_LABEL_C; each label is
            // offset by constants[16] from its row position.
            if (idx != this.labels.length - constants[3]) {
                BitmapFont.FONT_LABEL_C.drawText(g, this.labels[idx], GameScreen.centerX,
                        (idx + constants[3]) * constants[13] - constants[16], constants[4]);
            } else {
                BitmapFont.FONT_LABEL_E.drawText(g, this.labels[idx], GameScreen.centerX,
                        (idx + constants[3]) * constants[13] - constants[16], constants[4]);
            }
        }

        for (int idx = constants[2]; idx < this.items.length; idx++) {
            this.items[idx].drawText(g);
        }

        super.paint(g);
    }

    @Override
    public final void notify(int param1, Object param2) {
        // Only code 1 is handled, and any other notification is ignored. The seven editors at the
        // table indexes are read before the handler closes, and musicOn is set from constants[2].
        switch (param1) {
            case 1: {
                Connection.getInstance().sendSevenStrings(
                        this.items[constants[2]].getContent(),
                        this.items[constants[3]].getContent(),
                        this.items[constants[4]].getContent(),
                        this.items[constants[5]].getContent(),
                        this.items[constants[6]].getContent(),
                        this.items[constants[7]].getContent(),
                        this.items[constants[8]].getContent());
                GameScreen.musicOn = constants[2] != 0;
                Game.getHandler().close();
                break;
            }
        }
    }

    @Override
    public final void handleInput() {
        // Two key slots move the selection, and it wraps: going below 0 jumps to labels.length,
        // and going past labels.length returns to constants[2].
        if (GameScreen.keyPressedArr[constants[4]]) {
            this.selected = this.selected - constants[3];
            if (this.selected < 0) {
                this.selected = this.labels.length;
            }
            this.scroller.clampOffset(this.selected * this.scroller.cellSize);
        } else if (GameScreen.keyPressedArr[constants[1]]) {
            this.selected = this.selected + constants[3];
            if (this.selected > this.labels.length) {
                this.selected = constants[2];
            }
            this.scroller.clampOffset(this.selected * this.scroller.cellSize);
        }

        // After either key, the input flag is cleared on all editors and given back only to the
        // selected one. The bound check is needed because the selection can reach label rows that
        // have no editor.
        if (GameScreen.keyPressedArr[constants[4]] || GameScreen.keyPressedArr[constants[1]]) {
            GameScreen.clearKeys();
            for (int idx = constants[2]; idx < this.items.length; idx++) {
                this.items[idx].needsRedraw = constants[2] != 0;
            }
            if (this.selected < this.items.length) {
                this.items[this.selected].needsRedraw = constants[3] != 0;
            }
            this.scroller.clampOffset(this.selected * this.scroller.cellSize);
        }

        // Pointer selection works only inside the box while showHud is set; if editor rectangles
        // overlap, the last match wins.
        if (GameScreen.isPointerIn(this.left, this.top, this.width, this.height) && GameScreen.showHud) {
            for (int idx = constants[2]; idx < this.items.length; idx++) {
                if (GameScreen.isPointerIn(this.items[idx].posX, this.items[idx].posY,
                        this.items[idx].width, this.items[idx].height)) {
                    this.selected = idx;
                }
            }
        }

        super.handleInput();
        // Keys are cleared after the base handling so a press is not handled again on the next
        // frame.
        GameScreen.clearKeys();
    }

    @Override
    public final void onShow() {
        super.onShow();
        // frameCounter increments and wraps back to constants[9] once it passes screenWidth *
        // constants[5] + constants[9].
        Game.frameCounter = Game.frameCounter + constants[3];
        if (Game.frameCounter > GameScreen.screenWidth * constants[5] + constants[9]) {
            Game.frameCounter = constants[9];
        }
        for (int idx = constants[2]; idx < this.items.length; idx++) {
            this.items[idx].onTick();
        }
        // Scroller step
        new ScrollStep();
        // When the scroller is tracking or has moved, the selection follows its target row. The
        // cast to byte wraps any index outside -128..127.
        ScrollStep scrollStep = this.scroller.step();
        if (scrollStep.tracking || scrollStep.moved) {
            this.selected = (byte) scrollStep.targetIndex;
        }
        // advance runs after the step result is read, so the selection uses this frame's scroller
        // state.
        this.scroller.advance();
        // Reaching the table value constants[14] takes the input flag from every editor.
        if (this.selected == constants[14]) {
            for (int idx = constants[2]; idx < this.items.length; idx++) {
                this.items[idx].needsRedraw = constants[2] != 0;
            }
        }
    }

    // Unpacks four chars per int from constantsSource
    private static void initConstants() {
        // Each int packs four chars into byte lanes from high to low; for example, chars 0, 0, 1,
        // 2 give 258. Chars above 0xFF would spill into the neighbouring lane, and any trailing
        // chars short of four are ignored.
        String data = constantsSource;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = data.charAt(i * 4) << 24
                 | data.charAt(i * 4 + 1) << 16
                 | data.charAt(i * 4 + 2) << 8
                 | data.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        // Each label comes from its own byte array; a checksum mismatch yields "". constantsSource
        // is assigned here so initConstants can read it next.
        firstLabel = decodeString(new byte[] {});
        secondLabel = decodeString(new byte[] {125, 46, 85, -65, -86, -6, 111, 0, -99, -125, 75, 121, 17, 94, 50, 54, -52, 71, -11, 38, -105, -107, -110, -104});
        thirdLabel = decodeString(new byte[] {});
        fourthLabel = decodeString(new byte[] {});
        fifthLabel = decodeString(new byte[] {});
        sixthLabel = decodeString(new byte[] {});
        seventhLabel = decodeString(new byte[] {6, -88, 77, -114, 117, 97, 8, 1, -125, 109, 116, 64, 28, -92, -106, -62, 88, -95, -37, 38, 73, 93, 111, -87, -45, 93, -72, -89, -20, -101, -90, 0, 78, -96, 8, 3, 93, -61, -117, -24, -2, -13, -10, 87, 7, 87, 120, 49, 87, -40, -35, 26, -27, -11, -107, 25, 84, -15, 50, -58, -49, 91, -77, 104, 29, 13, 49});
        lastLabel = decodeString(new byte[] {});
        constantsSource = decodeString(new byte[] {});
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the payload
    private static String decodeString(byte[] data) {
        // The last two bytes form a big-endian 16-bit checksum. Each payload byte is unmixed using
        // an index-based XOR (idx * 13) and key bytes chosen by index.
        int payloadLen = data.length - 2;
        byte[] buf = new byte[payloadLen];
        byte[] key = "".getBytes();
        for (int idx = 0; idx < payloadLen; idx++) {
            buf[idx] = (byte) (((data[idx] & 0xFF) ^ (idx * 13) & 0xFF ^ key[(idx * 7 + 3) & 0xF] & 0xFF) - (key[idx & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        // The checksum is a rolling sum * 31 + byte, kept to 16 bits; for example, payload 1, 2
        // gives 1 and then 33, so it matches trailer bytes 0, 33.
        for (int idx = 0; idx < payloadLen; idx++) {
            sum = (sum * 31 + (buf[idx] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            // The payload is read as UTF-8; an encoding failure yields "", the same as a checksum
            // mismatch.
            return new String(buf, 0, payloadLen, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
