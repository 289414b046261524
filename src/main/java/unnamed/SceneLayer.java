/*
 * Holds a list of Frame items that are updated once per call, dropped when they report finished,
 * and drawn at a vertical position chosen by each item's onTopLevel flag. The two update methods
 * share the same body, and the two paint methods differ only in calling paint or paintOverlay. The
 * integer constants used for the start index, the offset and the clear conditions are unpacked
 * from a string when the class loads, so initStrings has to run before initNumericConstants.
 */
package unnamed;

public class SceneLayer {
    /**
     * Elements are Frame objects; null slots are allowed and are skipped by every loop in this
     * class.
     */
    public SyncVector items = new SyncVector();

    private static int[] numericConstants;

    private static int guard;

    private static String encodedConstants;

    static {
        initStrings();
        initNumericConstants();
    }
    public final void tickAndPrune(byte b, int n) {
        if (guard != guard) {
            int copy = guard;
        }

        // When a finished item is removed, the one after it moves into slot i and the index still
        // advances, so that item is updated on the next call and not in this pass.
        for (int i = numericConstants[0]; i < this.items.size(); ++i) {
            Frame g;
            if ((g = (Frame) this.items.elementAt(i)) != null) {
                g.update();
                if (g.finished) {
                    this.items.removeElement(g);
                }
            }
        }

        // Either of these two byte/int pairs clears every item after the update pass, even items
        // that are not finished.
        if (b == 0 && n == numericConstants[2]) {
            this.items.removeAllElements();
        }

        if (b == numericConstants[3] && n == 0) {
            this.items.removeAllElements();
        }

    }

    public final void advanceAndPrune(byte b, int n) {
        if (guard != guard) {
            int copy = guard;
        }

        // Same per-item update and removal as tickAndPrune, with the same handling of the slot
        // freed by a removal.
        for (int i = numericConstants[0]; i < this.items.size(); ++i) {
            Frame g;
            if ((g = (Frame) this.items.elementAt(i)) != null) {
                g.update();
                if (g.finished) {
                    this.items.removeElement(g);
                }
            }
        }

        // Same two clear conditions as in tickAndPrune.
        if (b == 0 && n == numericConstants[2]) {
            this.items.removeAllElements();
        }

        if (b == numericConstants[3] && n == 0) {
            this.items.removeAllElements();
        }

    }

    public final void paintItems(ScaledGraphics g, int x, int y, int y_top_level) {
        if (guard != guard) {
            int copy = guard;
        }

        for (int i = numericConstants[0]; i < this.items.size(); ++i) {
            Frame g2;
            if ((g2 = (Frame) this.items.elementAt(i)) != null) {
                // Items that are not top-level are drawn at y; top-level items are drawn lower,
                // for example at y 40 with y_top_level 100 they sit at 140 plus
                // numericConstants[1].
                int drawY = y;
                if (g2.onTopLevel) {
                    drawY = y + y_top_level + numericConstants[1];
                }

                g2.paint(g, x, drawY);
            }
        }
    }

    // Unpacks four chars of the blob into each int.
    private static void initNumericConstants() {
        if (guard != guard) {
            int n = guard;
        }

        String s = encodedConstants;
        // Only whole groups of four characters are used; any leftover characters are dropped.
        int count = s.length() / 4;
        numericConstants = new int[count];

        for (int i = 0; i < count; ++i) {
            // The four characters are packed high part first; the characters 0,0,1,2 give 258.
            numericConstants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }

    }

    private static void initStrings() {
        if (guard != guard) {
            int n = guard;
        }

        encodedConstants = decodeBytes(new byte[0]);
    }
    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeBytes(byte[] b) {
        if (guard != guard) {
            int n = guard;
        }

        // The last two input bytes are the expected 16-bit hash and are not decoded.
        int length = b.length - 2;
        byte[] data = new byte[length];
        byte[] keyBytes = new byte[16];
        keyBytes[0] = 44;
        keyBytes[1] = 124;
        keyBytes[2] = 119;
        keyBytes[3] = 105;
        keyBytes[4] = 7;
        keyBytes[5] = -8;
        keyBytes[7] = -50;
        keyBytes[8] = 59;
        keyBytes[9] = 91;
        keyBytes[10] = 10;
        keyBytes[11] = -83;
        keyBytes[12] = -32;
        keyBytes[13] = -47;
        keyBytes[14] = -124;
        keyBytes[15] = -109;
        byte[] key = keyBytes;

        int checksum;
        for (checksum = 0; checksum < length; ++checksum) {
            // Each byte is XORed with (i*13)&255 and with one key byte, then another key byte is
            // subtracted, kept to 8 bits.
            data[checksum] = (byte) ((b[checksum] & 255 ^ checksum * 13 & 255 ^ key[checksum * 7 + 3 & 15] & 255) - (key[checksum & 15] & 255) & 255);
        }

        checksum = 0;

        for (int i = 0; i < length; ++i) {
            // Base-31 hash of the decoded bytes, masked to 16 bits after each step.
            checksum = checksum * 31 + (data[i] & 255) & '\uffff';
        }

        int expected = (b[length] & 255) << 8 | b[length + 1] & 255;
        if (checksum != expected) {
            return "";
        } else {
            try {
                return new String(data, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    public final void paintItemsOverlay(ScaledGraphics g, int x, int y, int y_top_level) {
        if (guard != guard) {
            int copy = guard;
        }

        for (int i = numericConstants[0]; i < this.items.size(); ++i) {
            Frame g2;
            if ((g2 = (Frame) this.items.elementAt(i)) != null) {
                int drawY = y;
                if (g2.onTopLevel) {
                    // Uses the same offset rule as paintItems, so overlays line up with the items
                    // drawn there.
                    drawY = y + y_top_level + numericConstants[1];
                }

                g2.paintOverlay(g, x, drawY);
            }
        }

    }
}
