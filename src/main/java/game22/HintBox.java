/*
 * Shows a modal prompt with wrapped text above one text editor, together with a cancel widget and
 * a caller-supplied confirm widget. Its constants come from the same scheme as ChoiceMenu:
 * embedded bytes decode to packedData, and four chars of it pack into each int of numbers. The
 * constructor fixes the editor's rectangle from the screen size at that moment. open resets the
 * editor, wraps the prompt, places the slot widgets and makes the box GameScreen.activePopup, and
 * the per-tick calls then send every key and tick to the single editor.
 */
package game22;

/**
 * Dialog panel that shows a message and lets the user enter text.
 */
public final class HintBox extends Controller {
	private static int[] numbers;

	private String[] lines;
	/**
	 * Initialized per instance, after the static initializer has filled numbers.
	 */
	private int anchorX = numbers[0];

	public TextEditor label;

	private static int guard;

    private static String packedData;

    /**
     * Same scheme as ChoiceMenu.decode: each byte is unscrambled by index and key, and a 16-bit
     * rolling checksum is compared with the two trailing bytes, giving an empty result on
     * mismatch.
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
            _sum = (_sum * 31 + (out[bi] & 255)) & 65535;
        }
        final int _givenSum = (((raw[_real_len] & 255) << 8) | (raw[_real_len + 1] & 255));

        if(_sum != _givenSum) {
            return "";
        }

        try {
            return new String(out, 0, _real_len, "UTF-8");
        } catch(final Exception e) {
            return "";
        }
    }

    /**
     * Four chars make one int, high byte first; a trailing partial group is dropped, so 7 chars
     * give 1 int.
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
        // packedData must be set before unpackNumbers reads it.
        loadPackedData();
        unpackNumbers();
    }


    public HintBox() {
        // Screens no wider than numbers[1] use the narrower margin. Layout is computed only here,
        // so later changes to the screen size do not move the field.
        if(GameScreen.screenWidth <= numbers[1]) {
            this.anchorX = numbers[2];
        }
        this.label = new TextEditor();
        this.label.posX = this.anchorX + numbers[2];
        this.label.posY = GameScreen.screenHeight - GameScreen3.menuX - numbers[3];
        this.label.width = GameScreen.screenWidth - numbers[4] * (this.anchorX + numbers[2]);
        this.label.height = GameScreen3.menuX + numbers[4];
        this.label.needsRedraw = numbers[5] != 0;
        // The editor's menu serves as the fire slot from construction on.
        this.fireSlot = this.label.menu;
    }

    /**
     * Any exception inside is dropped. activePopup is set last, so a failure leaves the box not
     * shown.
     */
    public final void open(final String prompt, final Widget onConfirm, final int inputMode) {
        if(guard != guard) {
            final int unused = guard;
        }
        try {
            this.label.setContent("");
            this.label.setInputMode(inputMode);
            this.lines = BitmapFont.FONT_SYMBOL.wrapLines(prompt, GameScreen.screenWidth - (this.anchorX << numbers[5]));
            // A new cancel widget, bound to the GameScreen instance, is built on each call.
            this.downSlot = new Widget(StringTable.cancelLabel, GameScreen.getInstance(), numbers[6], null);
            this.upSlot = onConfirm;

            if(this.downSlot != null) {
                this.downSlot.x = GameScreen.screenWidth / numbers[4] - numbers[7];
                this.downSlot.y = GameScreen.screenHeight - numbers[8];
            }
            if(this.upSlot != null) {
                this.upSlot.x = GameScreen.screenWidth / numbers[4] - numbers[9];
                this.upSlot.y = GameScreen.screenHeight - numbers[8];
            }
            if(this.fireSlot != null) {
                this.fireSlot.x = GameScreen.screenWidth / numbers[4] + numbers[10];
                this.fireSlot.y = GameScreen.screenHeight - numbers[8];
            }
            GameScreen.activePopup = this;

        } catch(final Exception e) {
        }
    }

    /**
     * Unlike ChoiceMenu, the message box has a fixed height of numbers[12] and does not grow with
     * the number of lines.
     */
    @Override
    public final void paint(final ScaledGraphics g) {
        if(guard != guard) {
            final int unused = guard;
        }
        GameScreen.overlay.drawImageWithLines(g, this.anchorX, GameScreen.screenHeight - numbers[11] - GameScreen3.itemHeight,
                GameScreen.screenWidth - (this.anchorX << numbers[5]), numbers[12], this.lines, null);
        this.label.drawWithBorder(g);
        super.paint(g);
    }

    /**
     * The lone editor gets every key, then Controller handles it for the slot widgets.
     */
    @Override
    public final void onKey(final int keyCode) {
        if(guard != guard) {
            final int unused = guard;
        }
        this.label.handleKey(keyCode);
        super.onKey(keyCode);
    }

    /**
     * Ticks the editor before Controller updates the slots.
     */
    @Override
    public final void updateSlots() {
        if(guard != guard) {
            final int unused = guard;
        }
        this.label.onTick();
        super.updateSlots();
    }

    /**
     * Runs once from the static initializer, ahead of unpackNumbers.
     */
    private static void loadPackedData() {
        if(guard != guard) {
            final int unused = guard;
        }
        packedData = decode(new byte[] {
            });
    }
}
