/*
 * Base for screens with up to three items: left, right and top. handleKey turns device key codes
 * into flags in GameCanvas's keyDown and keyPressed arrays. updateState fires each item whose key
 * flag is set or which GameScreen2 reports as targetable, then clears the key state. draw paints
 * the divider and the item slots over the full screen. Because updateState reads and clears the
 * flags handleKey writes, a key must reach handleKey before updateState in the same cycle to have
 * any effect.
 */
package game19;

public abstract class SpriteController {
    UiElement left;
    UiElement right;
    UiElement top;

    private static String encodedText ;
    private static int[] constants ;

    static {
        initStrings();
        initConstants();
    }

    /**
     * Each case pairs two device key codes that share one slot and writes the same boolean,
     * constants[2] != 0, into both the held and the pressed array. Codes outside the cases are
     * ignored.
     */
    public void handleKey(int keyCode) {
        switch (keyCode) {
            case -21:
            case -6:
                GameCanvas.keyDown[constants[5]] = constants[2] != 0;
                GameCanvas.keyPressed[constants[5]] = constants[2] != 0;
                break;
            case -22:
            case -7:
                GameCanvas.keyDown[constants[4]] = constants[2] != 0;
                GameCanvas.keyPressed[constants[4]] = constants[2] != 0;
                break;
            case -39:
            case -2:
                GameCanvas.keyDown[constants[1]] = constants[2] != 0;
                GameCanvas.keyPressed[constants[1]] = constants[2] != 0;
                break;
            case -38:
            case -1:
                GameCanvas.keyDown[constants[3]] = constants[2] != 0;
                GameCanvas.keyPressed[constants[3]] = constants[2] != 0;
                break;
            case -5:
            case 10:
                GameCanvas.keyDown[constants[6]] = constants[2] != 0;
                GameCanvas.keyPressed[constants[6]] = constants[2] != 0;
                break;
        }
    }

    /**
     * The three checks are independent, so several items can fire in one call, in the order left,
     * right, top.
     */
    public void updateState() {
        if (left != null && (GameCanvas.keyPressed[constants[6]] || GameScreen2.isTargetable(left))) {
            // The key and pointer flags are overwritten before fireEvent, so the press is consumed
            // before the handler runs. hitSide is set on both sides of the call, so whatever the
            // handler leaves there is replaced.
            GameCanvas.keyPressed[constants[6]] = constants[0] != 0;
            GameCanvas.pointerLatched = constants[0] != 0;
            GameScreen2.hitSide = constants[7];
            GameCanvas.pointerHeld = constants[0] != 0;
            if (left != null) {
                left.fireEvent();
            }
            GameScreen2.hitSide = constants[7];
        }

        if (right != null && (GameCanvas.keyPressed[constants[5]] || GameScreen2.isTargetable(right))) {
            GameCanvas.keyPressed[constants[5]] = constants[0] != 0;
            GameCanvas.pointerLatched = constants[0] != 0;
            GameScreen2.hitSide = constants[7];
            GameCanvas.pointerHeld = constants[0] != 0;
            if (right != null) {
                right.fireEvent();
            }
            GameScreen2.hitSide = constants[7];
        }

        if (top != null && (GameCanvas.keyPressed[constants[4]] || GameScreen2.isTargetable(top))) {
            GameCanvas.keyPressed[constants[4]] = constants[0] != 0;
            GameCanvas.pointerLatched = constants[0] != 0;
            GameCanvas.pointerHeld = constants[0] != 0;
            GameScreen2.hitSide = constants[7];
            if (top != null) {
                top.fireEvent();
            }
            GameScreen2.hitSide = constants[7];
        }

        // Runs on every call, whether or not any item fired.
        GameCanvas.clearPressedKeys();
        GameCanvas.resetKeyFlags();
    }

    public void draw(ScaledGraphics g) {
        // Shifts by the negated origin values and then clips to the full screen size, so the slots
        // are placed in screen coordinates regardless of earlier translation.
        g.translate(-g.originX(), -g.originY());
        g.setClip(constants[0], constants[0], GameCanvas.screenWidth, GameCanvas.screenHeight);
        MenuPainter.drawDivider(g);
        // Items are passed right, left, top, which is not the field order.
        MenuPainter.drawItemSlots(g, right, left, top);
    }
    
    // Decodes an obfuscated string; the last two bytes hold a checksum of the result.
    private static String decodeStringFromBytes(byte[] encoded) {
        // Strips the two trailing checksum bytes. Each remaining byte i is XORed with (i*13)&0xFF
        // and a mask byte, then reduced by another mask byte modulo 256.
        int decodedLen = encoded.length - 2;

        byte[] temp = new byte[decodedLen];
        byte[] mask = new byte[]{};

        for (int i = 0; i < decodedLen; i++) {
            int masked = encoded[i] & 0xFF;

            masked ^= (i * 13) & 0xFF;
            masked ^= mask[(i * 7 + 3) & 0x0F] & 0xFF;
            masked -= mask[i & 0x0F] & 0xFF;

            temp[i] = (byte) (masked & 0xFF);
        }
        
        // Rolling hash kept to 16 bits; bytes 65 and 66 give 65*31+66 = 2081. Any mismatch with
        // the stored value, or a failed UTF-8 conversion, yields an empty string.
        int checksum = 0;
        for (int i = 0; i < decodedLen; i++) {
            checksum = (checksum * 31 + (temp[i] & 0xFF)) & 0xFFFF;
        }

        int storedChecksum =
            ((encoded[decodedLen] & 0xFF) << 8) |
            (encoded[decodedLen + 1] & 0xFF);

        if (checksum != storedChecksum) {
            return "";
        }

        try {
            return new String(temp, 0, decodedLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

	// Packs every four characters of the decoded string into one int.
	private static void initConstants() {
		String fragment = encodedText;
		// Only full groups of four characters are packed; chars 0, 0, 1, 44 become 300.
		int count = fragment.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = (fragment.charAt(i * 4) << 24)
					| (fragment.charAt(i * 4 + 1) << 16)
					| (fragment.charAt(i * 4 + 2) << 8)
					| fragment.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		encodedText = decodeStringFromBytes(new byte[]{});
	}
}
