/*
 * Holds Frame objects in a vector, advances them each tick and draws them. updateEntries and
 * updateAndCull run the same code: from the index held in numericConstants[0] onward, they call
 * update on each non-null entry and drop entries whose finished flag is set. Afterwards they clear
 * the whole list when the byte and int arguments match either of two patterns. paintEntries and
 * paintEntriesWithTop walk the same range and lift raised frames by the same amount. The methods
 * rely on numericConstants, which the static block fills before any instance exists.
 */
package game23;

public class EntityList {
    /**
     * Filled by callers outside this class. Each read casts the element to Frame, and null slots
     * are skipped rather than removed.
     */
    public SyncVector entities;
    private static int[] numericConstants;
    private static int opConstant;
    private static String constantsSource;

    public EntityList() {
        this.entities = new SyncVector();
    }

    public final void updateEntries(byte b, int n) {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        int i = numericConstants[0];
        while (i < this.entities.size()) {
            Frame frame;
            if ((frame = (Frame)this.entities.elementAt(i)) != null) {
                frame.update();
                if (frame.finished) {
                    // removeElement shrinks the vector, so size() is re-read on every loop test
                    // and the loop bound follows the removals.
                    this.entities.removeElement(frame);
                }
            }
            ++i;
        }
        // Two separate triggers clear the list after the update pass: b equal to zero with n equal
        // to numericConstants[2], or b equal to numericConstants[3] with n equal to zero. Either
        // trigger empties every entry, finished or not.
        if (b == 0 && n == numericConstants[2]) {
            this.entities.removeAllElements();
        }
        if (b == numericConstants[3] && n == 0) {
            this.entities.removeAllElements();
        }
    }

    public final void updateAndCull(byte b, int n) {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        int i = numericConstants[0];
        while (i < this.entities.size()) {
            Frame frame;
            if ((frame = (Frame)this.entities.elementAt(i)) != null) {
                frame.update();
                if (frame.finished) {
                    this.entities.removeElement(frame);
                }
            }
            ++i;
        }
        if (b == 0 && n == numericConstants[2]) {
            this.entities.removeAllElements();
        }
        if (b == numericConstants[3] && n == 0) {
            this.entities.removeAllElements();
        }
    }

    public final void paintEntries(ScaledGraphics graphics, int x, int y, int offset) {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        int i = numericConstants[0];
        while (i < this.entities.size()) {
            Frame frame;
            if ((frame = (Frame)this.entities.elementAt(i)) != null) {
                int drawY = y;
                if (frame.raised) {
                    // Only raised frames move. For instance, with y 100, offset 8 and
                    // numericConstants[1] equal to 4, a raised frame is drawn at 112 and an
                    // unraised one stays at 100.
                    drawY += offset + numericConstants[1];
                }
                frame.draw(graphics, x, drawY);
            }
            ++i;
        }
    }

    // Unpacks four chars of the source string into each int.
    private static void initNumericConstants() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        String source = constantsSource;
        // Characters past the last full group of four are ignored, so a 10-character source gives
        // 2 ints.
        int count = source.length() / 4;
        numericConstants = new int[count];
        int index = 0;
        while (index < count) {
            // The first char of the group lands in the top byte and the other three below it. A
            // char above 0xFF overlaps the next byte through the OR.
            numericConstants[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
            ++index;
        }
    }

    private static void initConstants() {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        constantsSource = decodeString(new byte[0]);
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] encrypted) {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        // The final two input bytes hold a big-endian 16-bit checksum and are not part of the
        // decoded text.
        int length = encrypted.length - 2;
        byte[] array = new byte[length];
        byte[] key = new byte[16];
        byte[] key2;
        key2 = key;
        int index = 0;
        while (index < length) {
            // Each byte is XORed with (index*13)&0xFF and with a key byte picked by
            // (index*7+3)&0xF. A second key byte picked by index&0xF is then subtracted, all kept
            // modulo 256.
            array[index] = (byte) (((encrypted[index] & 0xFF ^ (index * 13 & 0xFF) ^ (key2[index * 7 + 3 & 0xF] & 0xFF)) - (key2[index & 0xF] & 0xFF)) & 0xFF);
            ++index;
        }
        int position = 0;
        int checksum = 0;
        while (position < length) {
            // Rolling hash that keeps only the low 16 bits at every step. For example, the bytes 1
            // and 2 give 1, then 1*31+2 = 33.
            checksum = checksum * 31 + (array[position] & 0xFF) & 0xFFFF;
            ++position;
        }
        if (checksum != ((encrypted[length] & 0xFF) << 8 | (encrypted[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array, 0, length, "UTF-8");
        } catch (Exception ex) {
            // A UTF-8 decoding failure also yields an empty string, so callers cannot tell it
            // apart from a checksum mismatch.
            return "";
        }
    }

    public final void paintEntriesWithTop(ScaledGraphics graphics, int x, int y, int offset) {
        if (opConstant != opConstant) {
            int op = opConstant;
        }
        int i = numericConstants[0];
        while (i < this.entities.size()) {
            Frame frame;
            if ((frame = (Frame)this.entities.elementAt(i)) != null) {
                int drawY = y;
                if (frame.raised) {
                    drawY += offset + numericConstants[1];
                }
                // This is the only difference from paintEntries: the same range and raise rule,
                // but drawTop is called instead of draw.
                frame.drawTop(graphics, x, drawY);
            }
            ++i;
        }
    }

    static {
        // The order matters because initNumericConstants reads constantsSource, which
        // initConstants assigns.
        initConstants();
        initNumericConstants();
    }
}
