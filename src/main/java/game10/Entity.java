/*
 * Abstract screen base that turns device key codes into Clock key slots and fires up to three soft
 * buttons, each when its key slot is pressed or GameScreen3.canTarget reports the pointer on it.
 * onKey fills Clock.keyDown and keyPressed, update consumes those presses and then resets all key
 * and pointer state, and render redraws the background and the buttons. Slot indices and flag
 * values come from a constant pool that the static block decodes.
 */
package game10;

/**
 * Entity.
 */
public abstract class Entity {
    /**
     * update checks these in the order first, second, third, but render hands them to
     * drawSoftButtons as second, first, third.
     */
    Button first;
    Button second;
    Button third;

    public void update() {
        if (first != null && (Clock.keyPressed[numberPool[6]] || GameScreen3.canTarget(first))) {
            // The key and pointer flags are cleared before activate so the press is not read again
            // while the button runs; pointerState is written again after activate, which overrides
            // anything the button's action set.
            Clock.keyPressed[numberPool[6]] = numberPool[0] != 0;
            Clock.pointerPressed = numberPool[0] != 0;
            GameScreen3.pointerState = numberPool[7];
            Clock.pointerReleased = numberPool[0] != 0;
            if (first != null) first.activate();
            GameScreen3.pointerState = numberPool[7];
        }
        if (second != null && (Clock.keyPressed[numberPool[5]] || GameScreen3.canTarget(second))) {
            Clock.keyPressed[numberPool[5]] = numberPool[0] != 0;
            Clock.pointerPressed = numberPool[0] != 0;
            GameScreen3.pointerState = numberPool[7];
            Clock.pointerReleased = numberPool[0] != 0;
            if (second != null) second.activate();
            GameScreen3.pointerState = numberPool[7];
        }
        if (third != null && (Clock.keyPressed[numberPool[4]] || GameScreen3.canTarget(third))) {
            Clock.keyPressed[numberPool[4]] = numberPool[0] != 0;
            Clock.pointerPressed = numberPool[0] != 0;
            Clock.pointerReleased = numberPool[0] != 0;
            GameScreen3.pointerState = numberPool[7];
            if (third != null) third.activate();
            GameScreen3.pointerState = numberPool[7];
        }
        // Because these resets run after all three checks, a press that no button consumed is
        // still dropped at the end of every update.
        Clock.resetKeyStates();
        Clock.resetPointerStates();
    }

    public void onKey(int keyCode) {

        // Pairs of codes share a slot: -5 and 10 set the first button's slot, -6 and -21 the
        // second's, -7 and -22 the third's, and -1/-38 and -2/-39 set the slots at pool entries 3
        // and 1.
        switch (keyCode) {
            case -5:
            case 10:
                Clock.keyDown[numberPool[6]] = numberPool[2] != 0;
                Clock.keyPressed[numberPool[6]] = numberPool[2] != 0;
                break;
            case -6:
            case -21:
                Clock.keyDown[numberPool[5]] = numberPool[2] != 0;
                Clock.keyPressed[numberPool[5]] = numberPool[2] != 0;
                break;
            case -1:
            case -38:
                Clock.keyDown[numberPool[3]] = numberPool[2] != 0;
                Clock.keyPressed[numberPool[3]] = numberPool[2] != 0;
                break;
            case -2:
            case -39:
                Clock.keyDown[numberPool[1]] = numberPool[2] != 0;
                Clock.keyPressed[numberPool[1]] = numberPool[2] != 0;
                break;
            case -7:
            case -22:
                Clock.keyDown[numberPool[4]] = numberPool[2] != 0;
                Clock.keyPressed[numberPool[4]] = numberPool[2] != 0;
                break;
            default:
                break;
        }
    }

    public void render(GameGraphics g) {

        // Undoing the translation left on g puts the clip and all drawing back in screen
        // coordinates, and the clip then covers the whole screen.
        g.translate(-g.getOriginX(), -g.getOriginY());
        g.setClip(numberPool[0], numberPool[0], Clock.screenWidth, Clock.screenHeight);
        MenuRenderer.drawBackground(g);
        MenuRenderer.drawSoftButtons(g, second, first, third);
    }

    // 解码内置字符串，末两字节为校验和
    private static String decodeString(byte[] data) {

        int len = data.length - 2;

        byte[] out = new byte[len];

        byte[] key = {};

        for (int i = 0; i < len; i++) {

            // Each byte is unmixed with a position term and two key bytes; a 31-based rolling
            // checksum over the result must then equal the big-endian value in the last two bytes,
            // otherwise an empty string is returned.
            out[i] = (byte)((data[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 15] & 0xFF) - (key[i & 15] & 0xFF) & 0xFF);

        }

        int cs = 0;

        for (int i = 0; i < len; i++) {

            cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;

        }

        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);

        if (cs != stored) {

            return "";

        }

        try {

            return new String(out, 0, len, "UTF-8");

        } catch (Exception e) {

            return "";

        }

    }

    private static void initStrings() {

        poolData = decodeString(new byte[] {});

    }

    // 每四个字符组成一个整数常量
    private static void initConstants() {

        String s = poolData;

        int count = s.length() / 4;

        numberPool = new int[count];

        for (int i = 0; i < count; i++) {

            // Four chars pack into one int with the first char in the top byte; the integer
            // division drops a trailing group of fewer than four chars.
            numberPool[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);

        }

    }

    static {

        initStrings();

        initConstants();

    }

    private static String poolData;

    private static int[] numberPool;

}
