/*
 * Shows a modal dialog with a wrapped message above two labelled text editors, only one of which
 * has focus at a time. Layout constants come from a table the static initializer builds: embedded
 * bytes are decoded to packedData, and each four chars of it are packed into one int of numbers.
 * Callers are expected to run setLabels, which fixes the margin, the label width and both editors'
 * rectangles, before open, which clears the editors, wraps the message and makes the dialog
 * GameScreen.activePopup. While it is shown, updateSlots moves focus and places the slot widgets
 * each tick, onKey feeds the focused editor, and paint draws the message box, the labels and the
 * fields.
 */
package game22;

/**
 * A dialog showing a wrapped message and two labelled text input fields.
 */
public final class ChoiceMenu extends Controller implements Listener {
	/**
	 * Layout and focus constants, filled once by unpackNumbers during static initialization, which
	 * the language runs before any constructor.
	 */
	private static int[] numbers;


	/**
	 * Message lines wrapped by open to the screen width minus the margins.
	 */
	private String[] lines;
	/**
	 * Pixel width of the wider label, so both fields start at the same x and the labels line up.
	 */
	private int labelWidth;
	/**
	 * Focus index: 0 sends keys and ticks to optionA, and any other value sends them to optionB.
	 */
	private int selected;
	/**
	 * Left margin set by setLabels. It stays 0 until then, yet open already uses it for the wrap
	 * width.
	 */
	private int anchorX;

	public TextEditor optionA;
	public TextEditor optionB;

	/**
	 * Count of wrapped lines. paint uses it to grow the message box upward.
	 */
	private int lineCount;

	private static int guard;

    private static String packedData;

    /**
     * Turns the embedded bytes into text. The last two bytes hold a 16-bit checksum, and each
     * other byte is unscrambled using its index and two entries of a 16-slot key. The result is
     * the empty string when the checksum disagrees or decoding throws.
     */
    private static final String decode(final byte[] raw) {
        if(guard != guard) {
            final int unused = guard;
        }
        final int _real_len = raw.length - 2;
        final byte[] out = new byte[_real_len];

        final byte[] key = {
        };

        for(int _i = 0; _i < _real_len; ++_i) {
            out[_i] = (byte)((((raw[_i] & 255) ^ _i * 13 & 255) ^ (key[(_i * 7) + 3 & 15] & 255)) - (key[_i & 15] & 255) & 255);
        }

        int _sum = 0;
        for(int bi = 0; bi < _real_len; ++bi) {
            // Rolling hash kept to 16 bits: for decoded bytes 1 then 2, the sum goes 0*31+1 = 1,
            // then 1*31+2 = 33.
            _sum = (_sum * 31 + (out[bi] & 255)) & 65535;
        }
        // The stored checksum is read big-endian, high byte first, from the two trailing bytes.
        final int _givenSum = (((raw[_real_len] & 255) << 8) | (raw[_real_len + 1] & 255));

        if(_sum != _givenSum) {
            return "";
        }

        try {
            // The catch covers the checked UnsupportedEncodingException that this String
            // constructor declares.
            return new String(out, 0, _real_len, "UTF-8");
        } catch(final Exception e) {
            return "";
        }
    }

    /**
     * Places each group of four chars into the top, second, third and low byte of one int. A
     * trailing partial group is dropped by the integer division, so 10 chars give 2 ints.
     */
    private static void unpackNumbers() {
        if(guard != guard) {
            final int unused = guard;
        }
        final String _pc = packedData;
        final int _n = _pc.length() / 4;
        numbers = new int[_n];
        for(int _i = 0; _i < _n; ++_i) {
            numbers[_i] = (_pc.charAt(_i * 4) << 24) |
                           (_pc.charAt(_i * 4 + 1) << 16) |
                           (_pc.charAt(_i * 4 + 2) << 8) |
                           _pc.charAt(_i * 4 + 3);
        }
    }

    static {
        // loadPackedData must run first because unpackNumbers reads the packedData it sets.
        loadPackedData();
        unpackNumbers();
    }

    public ChoiceMenu() {
        new Widget("", numbers[0], null);
        // Both editors start with no position or size; setLabels supplies them.
        this.optionA = new TextEditor();
        this.optionB = new TextEditor();
    }

    /**
     * Clears both editors and sets their input modes, wraps msg, and stores the two widgets as
     * down and up slots before making this the active popup.
     */
    public final void open(final String msg, final Widget onOption1, final Widget onOption2, final int inputMode1,
                           final int inputMode2) {
        if(guard != guard) {
            final int unused = guard;
        }
        this.optionA.setContent("");
        this.optionA.setInputMode(inputMode1);
        this.optionB.setContent("");
        this.optionB.setInputMode(inputMode2);
        this.lines = BitmapFont.FONT_SYMBOL.wrapLines(msg, GameScreen.screenWidth - this.anchorX * numbers[10]);
        // paint sizes the box from lineCount but draws lines, so both wraps use the same text and
        // width in order to agree.
        this.lineCount = BitmapFont.FONT_SYMBOL.wrapText(msg, GameScreen.screenWidth - this.anchorX * numbers[10]).size();
        this.downSlot = onOption1;
        this.upSlot = onOption2;
        GameScreen.activePopup = this;
    }

    /**
     * labelWidth is the wider of the two labels, and screens no wider than numbers[3] use the
     * narrower margin. Both editors share x and width, with optionA placed above optionB. Focus
     * resets to numbers[2], and fireSlot starts as optionA's menu.
     */
    public final void setLabels(final String label1, final String label2) {
        if(guard != guard) {
            final int unused = guard;
        }
        this.labelWidth = BitmapFont.FONT_SYMBOL.getTextWidth(label1) > BitmapFont.FONT_SYMBOL.getTextWidth(label2) ? BitmapFont.FONT_SYMBOL
                .getTextWidth(label1) : BitmapFont.FONT_SYMBOL.getTextWidth(label2);
        this.anchorX = numbers[1];
        this.selected = numbers[2];
        if(GameScreen.screenWidth <= numbers[3]) {
            this.anchorX = numbers[4];
        }
        // Field x is margin plus widest label plus a gap. Width subtracts numbers[5] margins, the
        // label and an inset from the screen width, so a longer label narrows both fields.
        this.optionA.posX = this.anchorX + this.labelWidth + numbers[4];
        this.optionA.posY = GameScreen.screenHeight - numbers[5] * GameScreen3.menuX - numbers[6];
        this.optionA.width = GameScreen.screenWidth - numbers[5] * this.anchorX - this.labelWidth - numbers[7];
        this.optionA.height = GameScreen3.menuX + numbers[5];
        this.optionA.needsRedraw = numbers[8] != 0;
        this.optionA.text = label1;

        this.optionB.posX = this.anchorX + this.labelWidth + numbers[4];
        this.optionB.posY = GameScreen.screenHeight - GameScreen3.menuX - numbers[9];
        this.optionB.width = GameScreen.screenWidth - numbers[5] * this.anchorX - this.labelWidth - numbers[7];
        this.optionB.height = GameScreen3.menuX + numbers[5];
        this.optionB.text = label2;

        this.fireSlot = this.optionA.menu;
    }

    /**
     * The message box keeps its bottom edge fixed: y rises by numbers[12] per line while the
     * height grows by the same amount. Each label gets ": " appended and ends just left of its
     * field.
     */
    @Override
    public final void paint(final ScaledGraphics g) {
        if(guard != guard) {
            final int unused = guard;
        }
        GameScreen.overlay.drawImageWithLines(g, this.anchorX, GameScreen.screenHeight - numbers[11] - GameScreen3.itemHeight
                - this.lineCount * numbers[12], GameScreen.screenWidth - (this.anchorX << numbers[8]), numbers[13] + this.lineCount * numbers[12],
                                               this.lines, null);

        BitmapFont.FONT_SYMBOL.drawText(g, this.optionA.text + ": ", this.optionA.posX - this.labelWidth - numbers[14], this.optionA.posY + numbers[14],
                                        numbers[2]);
        this.optionA.drawWithBorder(g);
        // Resets the clip to the full screen between the fields, so drawing optionB does not
        // inherit a clip left by drawing optionA.
        g.setClip(numbers[2], numbers[2], GameScreen.screenWidth, GameScreen.screenHeight);

        BitmapFont.FONT_SYMBOL.drawText(g, this.optionB.text + ": ", this.optionB.posX - this.labelWidth - numbers[14], this.optionB.posY + numbers[14],
                                        numbers[2]);
        this.optionB.drawWithBorder(g);
        super.paint(g);
    }

    /**
     * Only the focused editor receives the key. Controller then handles it too, so the slot
     * widgets still react.
     */
    @Override
    public final void onKey(final int keyCode) {
        if(guard != guard) {
            final int unused = guard;
        }
        if(this.selected == 0) {
            this.optionA.handleKey(keyCode);
        } else {
            this.optionB.handleKey(keyCode);
        }
        super.onKey(keyCode);
    }

    @Override
    public final void updateSlots() {
        if(guard != guard) {
            final int unused = guard;
        }
        // Keys are read before the focus block, so a press changes which editor is ticked in this
        // same call.
        if(GameScreen.keyPressedArr[numbers[5]]) {
            this.selected = numbers[2];
        }
        if(GameScreen.keyPressedArr[numbers[15]]) {
            this.selected = numbers[8];
        }
        // Only the focused editor is marked for redraw and ticked, and fireSlot follows its menu.
        if(this.selected == 0) {
            this.optionA.needsRedraw = numbers[8] != 0;
            this.optionB.needsRedraw = numbers[2] != 0;
            this.fireSlot = this.optionA.menu;
            this.optionA.onTick();
        } else {
            this.optionA.needsRedraw = numbers[2] != 0;
            this.optionB.needsRedraw = numbers[8] != 0;
            this.fireSlot = this.optionB.menu;
            this.optionB.onTick();
        }
        // Handle pointer taps on either option field
        if(GameScreen.hasPointerEvents && GameScreen.showHud && GameScreen.touchActive) {
            // Taps are applied after the focus block, so a tapped field shows focus and gets
            // ticked from the next call on.
            if(GameScreen.isPointerIn(this.optionA.posX, this.optionA.posY, this.optionA.width, this.optionA.height)) {
                this.selected = numbers[2];
            }
            if(GameScreen.isPointerIn(this.optionB.posX, this.optionB.posY, this.optionB.width, this.optionB.height)) {
                this.selected = numbers[8];
            }
        }
        // Slots are re-placed every tick from the current screen size. Down and up subtract their
        // offsets from screenWidth / numbers[5], fire adds its offset, and all three sit at one
        // height above the bottom.
        if(this.downSlot != null) {
            this.downSlot.x = GameScreen.screenWidth / numbers[5] - numbers[16];
            this.downSlot.y = GameScreen.screenHeight - numbers[17];
        }
        if(this.upSlot != null) {
            this.upSlot.x = GameScreen.screenWidth / numbers[5] - numbers[18];
            this.upSlot.y = GameScreen.screenHeight - numbers[17];
        }
        if(this.fireSlot != null) {
            this.fireSlot.x = GameScreen.screenWidth / numbers[5] + numbers[19];
            this.fireSlot.y = GameScreen.screenHeight - numbers[17];
        }
        super.updateSlots();
    }

    /**
     * Listener callback that ignores every message.
     */
    @Override
    public final void notify(final int msgCode, final Object msgData) {
        if(guard != guard) {
            final int unused = guard;
        }
    }

    /**
     * Runs once from the static initializer, before unpackNumbers.
     */
    private static void loadPackedData() {
        if(guard != guard) {
            final int unused = guard;
        }
        packedData = decode(new byte[] {
            });
    }
}
