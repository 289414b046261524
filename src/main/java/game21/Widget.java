/*
 * Base for screens with up to three soft keys. setKeyState maps device key codes onto Screen key
 * slots. applyInput fires each present key's command when its slot is down or GameScene.canSelect
 * accepts it. render resets translation and clip, then draws the footer and the slots. These
 * methods share the Screen key arrays and press flags and GameScene.pickState.
 */
package game21;

public abstract class Widget {
    private static int[] constants;
    private static String encodedText;
    SoftKey first, second, third;
    static { initStatic(); initConstants(); }
    private static void initStatic() {
        encodedText = decodeString(new byte[]{});
    }
    // Packs each group of four chars into one int.
    private static void initConstants() {
        int[] c = new int[encodedText.length() / 4];
        for (int i = 0; i < c.length; i++)
            c[i] = encodedText.charAt(i*4) << 24 | encodedText.charAt(i*4+1) << 16 | encodedText.charAt(i*4+2) << 8 | encodedText.charAt(i*4+3);
        constants = c;
    }
    // Decodes a string whose last two bytes hold a checksum; returns "" if it does not match.
    private static String decodeString(byte[] s) {
        int L = s.length - 2; byte[] j = new byte[L]; byte[] k = {};
        for (int i = 0; i < L; i++) j[i] = (byte)(((s[i] & 255) ^ (i * 13 & 255) ^ (k[i * 7 + 3 & 15] & 255)) - (k[i & 15] & 255) & 255);
        int h = 0; for (int i = 0; i < L; i++) h = (h * 31 + (j[i] & 255)) & 65535;
        if (h != ((s[L] & 255) << 8 | s[L+1] & 255)) return ""; try { return new String(j, 0, L, "UTF-8"); } catch (Exception ex) { return ""; }
    }
    public void setKeyState(int key) {
        switch (key) {
            // Each case maps two codes to one slot and sets held and down to the same value;
            // unlisted codes are ignored.
            case -39: case -2: Screen.keyHeld[constants[1]] = constants[2] != 0; Screen.keyDown[constants[1]] = constants[2] != 0; break;
            case -38: case -1: Screen.keyHeld[constants[3]] = constants[2] != 0; Screen.keyDown[constants[3]] = constants[2] != 0; break;
            case -22: case -7: Screen.keyHeld[constants[4]] = constants[2] != 0; Screen.keyDown[constants[4]] = constants[2] != 0; break;
            case -21: case -6: Screen.keyHeld[constants[5]] = constants[2] != 0; Screen.keyDown[constants[5]] = constants[2] != 0; break;
            case -5: case 10: Screen.keyHeld[constants[6]] = constants[2] != 0; Screen.keyDown[constants[6]] = constants[2] != 0; break;
        }
    }
    public void applyInput() {
        // first answers to the slot set by codes -5 and 10, second to -21 and -6, third to -22 and
        // -7; all three are checked in turn, so more than one command can fire in one call.
        if (first != null && (Screen.keyDown[constants[6]] || GameScene.canSelect(first))) {
            // The slot and press flags are cleared before dispatch; pickState is set again after
            // it, which overrides any value the command left.
            Screen.keyDown[constants[6]] = constants[0] != 0; Screen.pressLatched = constants[0] != 0; GameScene.pickState = constants[7]; Screen.pressPending = constants[0] != 0;
            if (first != null) first.dispatchCommand(); GameScene.pickState = constants[7];
        }
        if (second != null && (Screen.keyDown[constants[5]] || GameScene.canSelect(second))) {
            Screen.keyDown[constants[5]] = constants[0] != 0; Screen.pressLatched = constants[0] != 0; GameScene.pickState = constants[7]; Screen.pressPending = constants[0] != 0;
            if (second != null) second.dispatchCommand(); GameScene.pickState = constants[7];
        }
        if (third != null && (Screen.keyDown[constants[4]] || GameScene.canSelect(third))) {
            Screen.keyDown[constants[4]] = constants[0] != 0; Screen.pressLatched = constants[0] != 0; Screen.pressPending = constants[0] != 0; GameScene.pickState = constants[7];
            if (third != null) third.dispatchCommand(); GameScene.pickState = constants[7];
        }
        // Runs on every call, even when no command fired.
        Screen.flushInput(); Screen.tickTimers();
    }
    public void render(ScaledGraphics g) {
        // Translating by the negative origin removes any translation in effect, so the footer
        // draws in screen coordinates.
        g.translateScaled(-g.getOriginX(), -g.getOriginY());
        g.setScaledClip(constants[0], constants[0], Screen.clipWidth, Screen.clipHeight);
        // The slots are passed in the order second, first, third.
        HudRenderer.drawFooterBar(g); HudRenderer.drawItemSlots(g, second, first, third);
    }
}
