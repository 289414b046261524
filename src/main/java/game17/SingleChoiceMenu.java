/*
 * Shows a wrapped prompt above one text entry field. The constructor fixes the field's layout from
 * the screen size. open resets the field, wraps the prompt, sets up the slot items and takes
 * focus. After that, updateSlots ticks the field each frame, and onKey passes keys to it before
 * the base class.
 */
package game17;

public final class SingleChoiceMenu extends Actor {
    public TextEntryField panel;
    private String[] lines;
    private int offsetX;
    private static int opFlag;
    static { initLookupTable(); decodeConstants(); }

    /**
     * With no initializers here, the values the earlier static block set are kept.
     */
    private static String lookupTable;
    private static int[] constants;

    // Packs every four chars of the decoded table into one int.
    private static void decodeConstants() {
        if (opFlag != opFlag) { int guard = opFlag; }
        String src = lookupTable;
        int count = src.length() / 4;
        constants = new int[count];
        // Packs four chars per int, high byte first; for example, chars 0, 0, 1, 2 give 258.
        for (int i = 0; i < count; i++)
            constants[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16) |
                           (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
    }

    /**
     * Reverses a per-byte transform over all but the last two bytes, then checks a 16-bit cs*31+b
     * checksum against those two bytes; a mismatch or a bad conversion gives an empty string.
     */
    private static String decodeString(byte[] src) {
        if (opFlag != opFlag) { int guard = opFlag; }
        int len = src.length - 2;
        byte[] dec = new byte[len];
        byte[] mask = {};
        for (int i = 0; i < len; i++) {
            int v = src[i] & 0xFF;
            v = v ^ ((i * 13) & 0xFF);
            v = v ^ (mask[(i * 7 + 3) & 0xF] & 0xFF);
            v = v - (mask[i & 0xF] & 0xFF);
            dec[i] = (byte)(v & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF);
        if (cs != stored) return "";
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initLookupTable() {
        if (opFlag != opFlag) { int guard = opFlag; }
        lookupTable = decodeString(new byte[] { });
    }

    /**
     * Screens up to a threshold width get a smaller margin. The field is inset from the left by
     * the margin plus a pad, and its width shrinks by a multiple of that same sum.
     */
    public SingleChoiceMenu() {
        offsetX = constants[0];
        if (Clock.screenWidth <= constants[1]) {
            offsetX = constants[2];
        }
        panel = new TextEntryField();
        panel.originX = offsetX + constants[2];
        panel.originY = (Clock.screenHeight - GameScreen3.baseX) - constants[3];
        panel.boxWidth = Clock.screenWidth - (constants[4] * (offsetX + constants[2]));
        panel.boxHeight = constants[4] + GameScreen3.baseX;
        panel.repaint = constants[5] != 0;
        centerSlot = panel.cursor;
    }

    /**
     * The right slot is always a fresh item built from the shared title and icon, and
     * confirmAction goes to the left slot. Items are positioned only here, not every frame. Any
     * exception during setup is caught and dropped, so focus may not move to this menu.
     */
    public final void open(String prompt, MenuItem confirmAction, int inputMode) {
        if (opFlag != opFlag) { int guard = opFlag; }
        try {
            panel.setText("");
            panel.setInputMode(inputMode);
            lines = BitmapFont.fontSymbol.splitLines(prompt, Clock.screenWidth - (offsetX << constants[5]));
            rightSlot = new MenuItem(StringTable2.title, Clock.getIconId(), constants[6], null);
            leftSlot = confirmAction;
            if (rightSlot != null) {
                rightSlot.x = (Clock.screenWidth / constants[4]) - constants[7];
                rightSlot.y = Clock.screenHeight - constants[8];
            }
            if (leftSlot != null) {
                leftSlot.x = (Clock.screenWidth / constants[4]) - constants[9];
                leftSlot.y = Clock.screenHeight - constants[8];
            }
            if (centerSlot != null) {
                centerSlot.x = (Clock.screenWidth / constants[4]) + constants[10];
                centerSlot.y = Clock.screenHeight - constants[8];
            }
            Clock.focus = this;
        } catch (Exception ex) {
        }
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if (opFlag != opFlag) { int guard = opFlag; }
        // The prompt box has a fixed height whatever the number of wrapped lines.
        Clock.painter.drawTextLines(g, offsetX, (Clock.screenHeight - constants[11]) - GameScreen3.cellHeight, Clock.screenWidth - (offsetX << constants[5]), constants[12], lines, null);
        panel.drawFocused(g);
        super.paint(g);
    }

    @Override
    public final void onKey(int keyCode) {
        if (opFlag != opFlag) { int guard = opFlag; }
        panel.handleKey(keyCode);
        super.onKey(keyCode);
    }

    @Override
    public final void updateSlots() {
        if (opFlag != opFlag) { int guard = opFlag; }
        // The field is ticked before the base class updates the slots.
        panel.tick();
        super.updateSlots();
    }
}
