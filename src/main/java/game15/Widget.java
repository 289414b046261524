/*
 * Base for a screen that offers up to three MenuItem slots, tied to the shared input flags in
 * GameCanvas. onKey records a press by setting both keyStates and keyHeld for the slot a key code
 * maps to; update then fires each slot whose flag is held or for which GameScene.canAttack holds,
 * and clears all input state at the end. render resets translation and clip to the full screen and
 * draws the divider and item slots through HudRenderer.
 */
package game15;

public abstract class Widget {

    private static String encodedText;
    private static int[] intConstants;
    static {
        // initIntConstants reads encodedText, so it is decoded first; update, onKey and render all
        // index intConstants.
        initEncodedText();
        initIntConstants();
    }
    /**
     * The three item slots; any may be null, which disables its key and its canAttack check.
     */
    MenuItem primary;
    MenuItem secondary;
    MenuItem tertiary;

    public void update() {
        // Each slot is checked on its own, so several commands can fire in one update; the held
        // flag and global input flags are reset before firing so the command sees no pending
        // press.
        if (primary != null && (GameCanvas.keyHeld[intConstants[6]] || GameScene.canAttack(primary))) {
            GameCanvas.keyHeld[intConstants[6]] = (intConstants[0] != 0);
            GameCanvas.gameOver = (intConstants[0] != 0);
            GameScene.facingDirection = intConstants[7];
            GameCanvas.isPressed = (intConstants[0] != 0);
            if (primary != null) {
                primary.fireCommand();
            }
            // Set again after the command so facingDirection is intConstants[7] after update even
            // if the command changed it.
            GameScene.facingDirection = intConstants[7];
        }
        if (secondary != null && (GameCanvas.keyHeld[intConstants[5]] || GameScene.canAttack(secondary))) {
            GameCanvas.keyHeld[intConstants[5]] = (intConstants[0] != 0);
            GameCanvas.gameOver = (intConstants[0] != 0);
            GameScene.facingDirection = intConstants[7];
            GameCanvas.isPressed = (intConstants[0] != 0);
            if (secondary != null) {
                secondary.fireCommand();
            }
            GameScene.facingDirection = intConstants[7];
        }
        if (tertiary != null && (GameCanvas.keyHeld[intConstants[4]] || GameScene.canAttack(tertiary))) {
            GameCanvas.keyHeld[intConstants[4]] = (intConstants[0] != 0);
            GameCanvas.gameOver = (intConstants[0] != 0);
            GameCanvas.isPressed = (intConstants[0] != 0);
            GameScene.facingDirection = intConstants[7];
            if (tertiary != null) {
                tertiary.fireCommand();
            }
            GameScene.facingDirection = intConstants[7];
        }

        // Clearing at the end keeps a press from firing again on the next update.
        GameCanvas.clearFlags();
        GameCanvas.clearKeyStates();
    }
    
    private static void initEncodedText() {
        byte[] e0 = {                     };
        encodedText = decryptString(e0);
    }

    private static String decryptString(byte[] data) {
        // Decodes with a sixteen-byte key mix and a trailing 16-bit checksum, giving an empty
        // string if the check fails.
        int len = data.length - 2;
        byte[] key = {                                                                                                       };
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            b = (byte) (((b & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
            out[i] = b;
        }
        int check = 0;
        for (int i = 0; i < len; i++) {
            check = (check * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (check != expected) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Each case maps two key codes to one slot index and sets both the edge and held flags to the
     * same value; key codes not listed are ignored.
     */
    public void onKey(int keyCode) {
    	switch(keyCode) {
        case -5:
        case 10:
            GameCanvas.keyStates[intConstants[6]] = (intConstants[2] != 0);
            GameCanvas.keyHeld[intConstants[6]] = (intConstants[2] != 0);
            break;

        case -7:
        case -22:
            GameCanvas.keyStates[intConstants[4]] = (intConstants[2] != 0);
            GameCanvas.keyHeld[intConstants[4]] = (intConstants[2] != 0);
            break;

        case -1:
        case -38:
            GameCanvas.keyStates[intConstants[3]] = (intConstants[2] != 0);
            GameCanvas.keyHeld[intConstants[3]] = (intConstants[2] != 0);
            break;

        case -2:
        case -39:
            GameCanvas.keyStates[intConstants[1]] = (intConstants[2] != 0);
            GameCanvas.keyHeld[intConstants[1]] = (intConstants[2] != 0);
            break;

        case -6:
        case -21:
            GameCanvas.keyStates[intConstants[5]] = (intConstants[2] != 0);
            GameCanvas.keyHeld[intConstants[5]] = (intConstants[2] != 0);
            break;
    	}
    }

    public void render(ScaledGraphics g) {
        // Translating by the negated offsets cancels any translation left by earlier drawing, so
        // the HUD is placed in screen coordinates.
        g.translate(-g.getOffsetX(), -g.getOffsetY());

        // Clip spans the whole screen so earlier clipping cannot hide the HUD.
        g.setClip(intConstants[0], intConstants[0], GameCanvas.screenWidth, GameCanvas.screenHeight);
        HudRenderer.drawDivider(g);
        // Slots are passed in the order secondary, primary, tertiary.
        HudRenderer.drawItemSlots(g, this.secondary, this.primary, this.tertiary);
    }
    
    private static void initIntConstants() {
        // Four chars per int, high char first; trailing chars past a multiple of four are dropped.
        String ds = encodedText;
        intConstants = new int[ds.length() / 4];
        for (int i = 0; i < intConstants.length; i++) {
            intConstants[i] = (ds.charAt(i * 4) << 24)
                         | (ds.charAt(i * 4 + 1) << 16)
                         | (ds.charAt(i * 4 + 2) << 8)
                         |  ds.charAt(i * 4 + 3);
        }
    }
}
