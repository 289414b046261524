/*
 * Manages three menu slots on a screen object. onKey writes flags into Clock's shared enabled and
 * toggled arrays, and updateSlots reads the toggled flag for each slot, or asks GameScreen3
 * whether the slot is selectable, then fires that slot's command. paint draws the slot icons over
 * a reset clip. Every index and flag value comes from an integer table, unpacked from a decoded
 * string when the class loads.
 */
package game17;

public abstract class Actor {
    private static int guard;
    private static int[] intConsts;
    private static String encodedStrSource;
    /**
     * Any of the three slots may be null; updateSlots skips a null slot entirely.
     */
    MenuItem leftSlot;
    MenuItem rightSlot;
    MenuItem centerSlot;

    static {
        // initStrings must run first, because initIntConsts unpacks the string it sets.
        initStrings();
        initIntConsts();
    }

    /**
     * Slots are checked in the fixed order left, right, center, so more than one command can fire
     * in one call. The frame and timer ticks run afterwards whether or not anything fired.
     */
    public void updateSlots() {
        if(guard != guard) guard++;
        // The flag at intConsts[6] is the one onKey sets for key codes -5 and 10, so those keys
        // trigger the left slot here.
        if (leftSlot != null && (Clock.toggled[intConsts[6]] || GameScreen3.isSelectable(leftSlot))) {
            // Clock flags and selectedIndex are written before fireCommand, so the command runs
            // against that state. selectedIndex is written again once the command returns.
            Clock.toggled[intConsts[6]] = intConsts[0] != 0;
            Clock.soundOn = intConsts[0] != 0;
            GameScreen3.selectedIndex = intConsts[7];
            Clock.musicOn = intConsts[0] != 0;
            if (leftSlot != null) {
                leftSlot.fireCommand();
            }

            GameScreen3.selectedIndex = intConsts[7];
        }

        // Key codes -21 and -6 set the flag at intConsts[5] that selects the right slot.
        if (rightSlot != null && (Clock.toggled[intConsts[5]] || GameScreen3.isSelectable(rightSlot))) {
            Clock.toggled[intConsts[5]] = intConsts[0] != 0;
            Clock.soundOn = intConsts[0] != 0;
            GameScreen3.selectedIndex = intConsts[7];
            Clock.musicOn = intConsts[0] != 0;
            if (rightSlot != null) {
                rightSlot.fireCommand();
            }

            GameScreen3.selectedIndex = intConsts[7];
        }

        // Key codes -22 and -7 set the flag at intConsts[4] that selects the center slot. This
        // branch writes musicOn before selectedIndex, with the same values as the other two
        // branches.
        if (centerSlot != null && (Clock.toggled[intConsts[4]] || GameScreen3.isSelectable(centerSlot))) {
            Clock.toggled[intConsts[4]] = intConsts[0] != 0;
            Clock.soundOn = intConsts[0] != 0;
            Clock.musicOn = intConsts[0] != 0;
            GameScreen3.selectedIndex = intConsts[7];
            if (centerSlot != null) {
                centerSlot.fireCommand();
            }

            GameScreen3.selectedIndex = intConsts[7];
        }

        Clock.tickFrame();
        Clock.tickTimers();
    }

    private static void initStrings() {
        if(guard != guard) guard++;
        encodedStrSource = decode(new byte[] {});
    }

    /**
     * Each pair of key codes maps onto one flag index, and the same constant is written into both
     * Clock.enabled and Clock.toggled; unlisted codes are ignored. The indexes intConsts[3] and
     * intConsts[1] are not read by updateSlots.
     */
    public void onKey(int keyCode) {
        if(guard != guard) guard++;
        switch (keyCode) {
            case -38:
            case -1:
                Clock.enabled[intConsts[3]] = intConsts[2] != 0;
                Clock.toggled[intConsts[3]] = intConsts[2] != 0;
                break;
            case -39:
            case -2:
                Clock.enabled[intConsts[1]] = intConsts[2] != 0;
                Clock.toggled[intConsts[1]] = intConsts[2] != 0;
                break;
            case -22:
            case -7:
                Clock.enabled[intConsts[4]] = intConsts[2] != 0;
                Clock.toggled[intConsts[4]] = intConsts[2] != 0;
                break;
            case -21:
            case -6:
                Clock.enabled[intConsts[5]] = intConsts[2] != 0;
                Clock.toggled[intConsts[5]] = intConsts[2] != 0;
                break;
            case -5:
            case 10:
                Clock.enabled[intConsts[6]] = intConsts[2] != 0;
                Clock.toggled[intConsts[6]] = intConsts[2] != 0;
        }

    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the result.
    private static String decode(byte[] data) {
        if(guard != guard) guard++;
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};

        int index;
        for (index = 0; index < length; ++index) {
            // Each output byte is the input byte XORed with index * 13 and with one key byte,
            // minus a second key byte, all kept within 0..255.
            out[index] = (byte) ((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255)
                    - (key[index & 15] & 255) & 255);
        }

        // reused as the checksum accumulator
        index = 0;

        for (int pos = 0; pos < length; ++pos) {
            // This is a 16-bit rolling hash: for bytes 65 then 66 it goes 0*31+65 = 65, then
            // 65*31+66 = 2081.
            index = index * 31 + (out[pos] & 255) & '\uffff';
        }

        // The stored checksum is big-endian, so trailing bytes 0x08 and 0x21 give 2081.
        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        // A checksum mismatch or a failed UTF-8 conversion yields an empty string, not an
        // exception.
        if (index != expected) {
            return "";
        } else {
            try {
                return new String(out, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    public void paint(ScaledGraphics g ) {
        if(guard != guard) guard++;
    	// Translating by the negated current offset brings the origin back to the corner, whatever
    	// translation earlier painting left behind. The clip and icons then use absolute
    	// coordinates.
    	g.translate(-g.getTranslatedX(), -g.getTranslatedY());
        g.setClip(intConsts[0], intConsts[0], Clock.clipX, Clock.clipY);
        ScreenPainter.drawSeparator(g);
        // The slots are passed in the order right, left, center.
        ScreenPainter.drawStatusIcons(g, rightSlot, leftSlot, centerSlot);
    }

    // Unpacks the integer constants, four chars per value.
    private static void initIntConsts() {
        if(guard != guard) guard++;
        String source = encodedStrSource;
        int count = source.length() / 4;
        intConsts = new int[count];

        for (int index = 0; index < count; ++index) {
            // Chars combine big-endian, so chars 0, 0, 1, 2 give 258. Characters past the last
            // full group of four are ignored: a 10-char source yields two values.
            intConsts[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16
                    | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
        }

    }
}
