/*
 * Base for screens that own up to three soft commands and route key input through MainCanvas's
 * shared key arrays. keyPressed maps device key codes into slots of keyHeld and keyPressedFlags;
 * handleCommands later checks each command's slot or a pointer hit via GameScreen4.canSelect,
 * consumes the press and runs the command, then clears marks and key states. render resets
 * translation and clip to the full buffer before PanelRenderer draws the background and command
 * bar. Slot indices and flag values come from the constants table, unpacked four characters per
 * int from a decoded string that initStrings must set before initConstants runs.
 */
package game9;

public abstract class BaseScreen {
    private static String stringTable;
    /**
     * Command bound to key slot constants[6]; null disables that slot entirely, including pointer
     * selection.
     */
    MenuEntry selectCommand;
    MenuEntry primary;
    MenuEntry secondary;
    private static int[] constants;
    private static int opaqueGuard;

    static {
        initStrings();
        initConstants();
    }

    /**
     * Call after keyPressed has set flags for this frame; the three slots are tested
     * independently, so one call can run more than one command when several flags or pointer hits
     * are set.
     */
    public void handleCommands() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        if (this.selectCommand != null && (MainCanvas.keyPressedFlags[BaseScreen.constants[6]] || GameScreen4.canSelect(this.selectCommand))) {
            // The pressed flag and pointer state are cleared before execute, so a command that
            // reads these flags itself already sees the press consumed.
            MainCanvas.keyPressedFlags[BaseScreen.constants[6]] = (BaseScreen.constants[0] != 0);
            MainCanvas.pointerMoved = (BaseScreen.constants[0] != 0);
            // lastState is written both before and after execute, so any value the command stores
            // there is overwritten with constants[7] once it returns.
            GameScreen4.lastState = BaseScreen.constants[7];
            MainCanvas.pointerHeld = (BaseScreen.constants[0] != 0);
            if (this.selectCommand != null) {
                this.selectCommand.execute();
            }
            GameScreen4.lastState = BaseScreen.constants[7];
        }
        // Checked after the select slot in the same call, so a select command that replaces
        // primary causes the new primary to be tested here.
        if (this.primary != null && (MainCanvas.keyPressedFlags[BaseScreen.constants[5]] || GameScreen4.canSelect(this.primary))) {
            MainCanvas.keyPressedFlags[BaseScreen.constants[5]] = (BaseScreen.constants[0] != 0);
            MainCanvas.pointerMoved = (BaseScreen.constants[0] != 0);
            GameScreen4.lastState = BaseScreen.constants[7];
            MainCanvas.pointerHeld = (BaseScreen.constants[0] != 0);
            if (this.primary != null) {
                this.primary.execute();
            }
            GameScreen4.lastState = BaseScreen.constants[7];
        }
        if (this.secondary != null && (MainCanvas.keyPressedFlags[BaseScreen.constants[4]] || GameScreen4.canSelect(this.secondary))) {
            MainCanvas.keyPressedFlags[BaseScreen.constants[4]] = (BaseScreen.constants[0] != 0);
            MainCanvas.pointerMoved = (BaseScreen.constants[0] != 0);
            MainCanvas.pointerHeld = (BaseScreen.constants[0] != 0);
            GameScreen4.lastState = BaseScreen.constants[7];
            if (this.secondary != null) {
                this.secondary.execute();
            }
            GameScreen4.lastState = BaseScreen.constants[7];
        }
        // Runs whether or not any command fired, so the marks and key states are reset on every
        // call.
        MainCanvas.clearMarks();
        MainCanvas.clearKeyStates();
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        BaseScreen.stringTable = decodeString(new byte[]{});
    }

    /**
     * Key codes are handled in pairs, e.g. -5 and 10 both mark slot constants[6]; each case sets
     * both held and pressed for its slot, and any other code is ignored. Nothing in this class
     * clears keyHeld.
     */
    public void keyPressed(final int n) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        switch (n) {
            case -5:
            case 10: {
                MainCanvas.keyHeld[BaseScreen.constants[6]] = (BaseScreen.constants[2] != 0);
                MainCanvas.keyPressedFlags[BaseScreen.constants[6]] = (BaseScreen.constants[2] != 0);
                break;
            }
            case -2:
            case -39: {
                MainCanvas.keyHeld[BaseScreen.constants[1]] = (BaseScreen.constants[2] != 0);
                MainCanvas.keyPressedFlags[BaseScreen.constants[1]] = (BaseScreen.constants[2] != 0);
                break;
            }
            case -1:
            case -38: {
                MainCanvas.keyHeld[BaseScreen.constants[3]] = (BaseScreen.constants[2] != 0);
                MainCanvas.keyPressedFlags[BaseScreen.constants[3]] = (BaseScreen.constants[2] != 0);
                break;
            }
            case -6:
            case -21: {
                MainCanvas.keyHeld[BaseScreen.constants[5]] = (BaseScreen.constants[2] != 0);
                MainCanvas.keyPressedFlags[BaseScreen.constants[5]] = (BaseScreen.constants[2] != 0);
                break;
            }
            case -7:
            case -22: {
                MainCanvas.keyHeld[BaseScreen.constants[4]] = (BaseScreen.constants[2] != 0);
                MainCanvas.keyPressedFlags[BaseScreen.constants[4]] = (BaseScreen.constants[2] != 0);
                break;
            }
        }
    }

    /**
     * Same position- and key-based byte transform and 16-bit checksum check as the other classes;
     * a mismatch or an exception while building the String gives an empty string.
     */
    private static String decodeString(final byte[] array) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] key = {};
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte) ((array[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
        }
        // the last two bytes hold a checksum of the decoded text
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = n2 * 31 + (array2[j] & 0xff) & 0xffff;
        }
        if (n2 != ((array[n] & 0xff) << 8 | array[n + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Undoes any leftover translation first so the clip that follows starts at the buffer's true
     * origin; otherwise an earlier translate would shift both the clip and the panel drawing.
     */
    public void render(final ScaledGraphics scaledGraphics) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        scaledGraphics.translate(-scaledGraphics.getTranslateX(), -scaledGraphics.getTranslateY());
        scaledGraphics.setClip(BaseScreen.constants[0], BaseScreen.constants[0], MainCanvas.bufferWidth, MainCanvas.bufferHeight);
        PanelRenderer.drawBackground(scaledGraphics);
        PanelRenderer.drawCommands(scaledGraphics, this.primary, this.selectCommand, this.secondary);
    }

    /**
     * Reads stringTable, so initStrings must have run; the table yields one int per four
     * characters.
     */
    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        final String s = stringTable;
        final int count = s.length() / 4;
        constants = new int[count];
        // each constant is packed into four characters
        for (int i = 0; i < count; i++) {
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }
}
