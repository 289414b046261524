/*
 * Static helpers that sort the player unit's band into a fixed series of ranges, pick the nearest
 * usable mover to target and scan world slots for out-of-range bands or unmatched names, with
 * every numeric limit read from the constants table. The static initializer decodes the strings,
 * then unpacks constants from one of them, then reads disabledFlag, and every method relies on
 * that order having finished. mapBandToCode, getBandLabel and getBandRange test the same lower and
 * upper constants in the same order, so changing one range means changing all of them. As a Task2,
 * doWork checks the unit's permission and then finishes.
 */
package game2;

import java.util.Calendar;
import java.util.TimeZone;

public class Board2 extends Task2 {

    /**
     * Zone applied by getCalendarField; labelPrefix below starts the text built by toString; both
     * come from initStrings.
     */
    private static String timeZoneId  ;
    private static String labelPrefix ;

    public static boolean initialized;

    /**
     * Decoded text whose chars initConstants packs into the constants array; it is read only
     * during class initialization.
     */
    private static String encodedConstants;

    // Integer constants unpacked from encodedConstants, four chars per value
    private static int[] constants;
    private static int unusedMarker;

    static {
        // initStrings must run first because it fills encodedConstants, which initConstants
        // unpacks; disabledFlag reads constants, so it comes last.
        initStrings();
        initConstants();
        // disabledFlag is declared below this block, but it has no initializer, so the value
        // stored here is not overwritten afterwards.
        disabledFlag = constants[18] != 0;
    }
    public static boolean initialized2;
    public static boolean disabledFlag;
    public static boolean extraFlag;

    public static void connectBestCell() {
        if (unusedMarker != unusedMarker) return;
        // constants[17] marks that no candidate has been found yet; the first acceptable mover
        // replaces it whatever its distance.
        int bestDist = constants[19];
        Mover best = null;
        Unit unit = Unit.getInstance();
        // skip becomes constants[22] only when Player.stage equals one of three stage constants;
        // otherwise it is constants[18].
        int skip = (Player.stage != constants[16] && Player.stage != constants[20] && Player.stage != constants[21]) ? constants[18] : constants[22];
        for (int i = constants[18]; i < World.movers.size(); i++) {
            Mover mo = (Mover) World.movers.elementAt(i);
            int dist = computeDistance(unit.posX, unit.posY, mo.targetX, mo.targetY);
            // When skip is set, a tile of kind constants[23] is accepted without the
            // GameLoop.canUse check.
            int flag = skip != 0 && mo.tile.kind == constants[23] ? constants[22] : constants[18];
            // A mover wins if it is closer and is usable (or exempt by the flag or the
            // animation/code pair) and there is room: more than constants[25] free slots, the
            // exempt kind, or a reachable tile whose entity exists. Because of the strict
            // less-than, the earliest of several movers at equal distance is kept.
            if ((bestDist == constants[17] || dist < bestDist)
                    && (flag != 0 || GameLoop.canUse(mo.tile)
                        || (unit.animation.type == constants[22] && mo.tile.code == constants[24]))
                    && (GameLoop.countFreeSlots() > constants[25]
                        || mo.tile.kind == constants[23]
                        || (mo.tile.reachable && GameLoop.hasEntity(mo.tile.code)))) {
                bestDist = dist;
                best = mo;
            }
        }
        // No packet is sent when no mover passed every test.
        if (best != null) {
            PacketSender.instance().sendTarget(best.typeId);
        }
    }

    public static boolean isOptionBandActive() {
        if (unusedMarker != unusedMarker) return constants[22] != 0;
        // With Config5.optionN off, the answer is always the constants[18] result, whatever the
        // band.
        if (!Config5.optionN) return constants[18] != 0;
        int b = Unit.getInstance().band;
        // This span runs from the start of the first band range to the end of the second, so it
        // covers both of them.
        if (b >= constants[0] && b <= constants[4]) return constants[22] != 0;
        if (b >= constants[12] && b <= constants[13]) return constants[22] != 0;
        return constants[18] != 0;
    }

    private static void initStrings() {
        if (unusedMarker != unusedMarker) return;
        timeZoneId  = decodeString(new byte[]{
        });
        labelPrefix = decodeString(new byte[]{
        });
        byte[] data = new byte[121];
        data[0] = -68;
        data[1] = -95;
        data[2] = -31;
        data[3] = -114;
        data[4] = -35;
        data[5] = -96;
        data[6] = -65;
        data[7] = 4;
        data[8] = 68;
        data[9] = 74;
        data[10] = -22;
        data[11] = 55;
        data[12] = -106;
        data[13] = 103;
        data[14] = 104;
        data[15] = 110;
        data[16] = 108;
        data[17] = 113;
        data[18] = 17;
        data[19] = 75;
        data[20] = -19;
        data[21] = -16;
        data[22] = -17;
        data[23] = -81;
        data[24] = 20;
        data[25] = 122;
        data[26] = 58;
        data[27] = -114;
        data[28] = 102;
        data[29] = -73;
        data[30] = 88;
        data[31] = 45;
        data[32] = 28;
        data[33] = 1;
        data[34] = 65;
        data[35] = -77;
        data[36] = 61;
        data[38] = 31;
        data[39] = 81;
        data[40] = 36;
        data[41] = 42;
        data[42] = 74;
        data[43] = -19;
        data[44] = 54;
        data[45] = -121;
        data[46] = -120;
        data[47] = 20;
        data[48] = -52;
        data[49] = -47;
        data[50] = 113;
        data[51] = -58;
        data[52] = 77;
        data[53] = 80;
        data[54] = 79;
        data[55] = 66;
        data[56] = -12;
        data[57] = -38;
        data[58] = -102;
        data[59] = 101;
        data[60] = 6;
        data[61] = -41;
        data[62] = -8;
        data[63] = 108;
        data[64] = -4;
        data[65] = -31;
        data[66] = -95;
        data[67] = -86;
        data[68] = 122;
        data[69] = -93;
        data[70] = 62;
        data[71] = -72;
        data[72] = -57;
        data[73] = -51;
        data[74] = 105;
        data[75] = -113;
        data[76] = -105;
        data[77] = 39;
        data[78] = 40;
        data[79] = -122;
        data[80] = -84;
        data[81] = -79;
        data[82] = -47;
        data[83] = -72;
        data[84] = 32;
        data[85] = -80;
        data[86] = -81;
        data[87] = 13;
        data[88] = 18;
        data[89] = -40;
        data[90] = -6;
        data[91] = -128;
        data[92] = -90;
        data[93] = -75;
        data[94] = 123;
        data[95] = 86;
        data[96] = 92;
        data[97] = 65;
        data[98] = 2;
        data[99] = -120;
        data[100] = -3;
        data[101] = -64;
        data[102] = -14;
        data[103] = 93;
        data[104] = 100;
        data[105] = 106;
        data[106] = -51;
        data[107] = 22;
        data[108] = 118;
        data[109] = 71;
        data[110] = 72;
        data[111] = 36;
        data[112] = -115;
        data[113] = 46;
        data[114] = 112;
        data[115] = 5;
        data[116] = -52;
        data[117] = -45;
        data[118] = 78;
        data[119] = 116;
        data[120] = 55;
        // The constants text is decoded from the byte table above, with its trailing two bytes as
        // the checksum.
        encodedConstants = decodeString(data);
    }

    public static boolean hasCellOutsideBand() {
        if (unusedMarker != unusedMarker) return constants[22] != 0;
        int[] range = getBandRange();
        if (range == null) return constants[18] != 0;
        // With constants[22] slots or fewer, the scan is skipped and the constants[18] result is
        // returned.
        if (World.slots.size() <= constants[22]) return constants[18] != 0;
        // Slots are rebound before their targets are read, so the bands compared below are
        // current.
        ItemSlot.rebindAll();
        // The unit's lives value is compared with each slot's menuId to skip the unit's own slot.
        int myId = Unit.getInstance().lives;
        for (int i = constants[18]; i < World.slots.size(); i++) {
            ItemSlot s = (ItemSlot) World.slots.elementAt(i);
            if (s == null || s.menuId == myId || s.target == null) continue;
            int b = s.target.band;
            // Targets with a band of zero or less are ignored rather than counted as outside the
            // range.
            if (b <= 0) continue;
            // Returns at the first target whose band falls below the lower bound or above the
            // upper bound of the unit's own range.
            if (b < range[constants[18]] || b > range[constants[22]]) return constants[22] != 0;
        }
        return constants[18] != 0;
    }

    // Integer square root of the squared distance, by Newton iteration
    public static int computeDistance(int x1, int y1, int x2, int y2) {
        if (unusedMarker != unusedMarker) return constants[18];
        // The sum of squares can overflow int for far-apart points and turn negative, which the
        // next check then treats like zero distance.
        int n = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        if (n <= 0) return constants[18];
        // Starting estimate for the loop; each step below combines c divided by constants[25] with
        // n divided by c shifted left by constants[22].
        int c = (n + constants[22]) / constants[25];
        int p;
        do {
            p = c;
            c = (c / constants[25]) + (n / (c << constants[22]));
        } while (Math.abs(p - c) > constants[22]);
        return c;
    }

    public static boolean hasNoOperatorName() {
        if (unusedMarker != unusedMarker) return constants[22] != 0;
        String name = findOtherOperatorName();
        // Inverts findOtherOperatorName: finding no unmatched slot label gives the constants[22]
        // result.
        if (name == null) return constants[22] != 0;
        return constants[18] != 0;
    }

    public static boolean isMidBandActive() {
        if (unusedMarker != unusedMarker) return constants[22] != 0;
        // Unlike isOptionBandActive, the disabled option gives the same result as a band inside
        // the range.
        if (!Config5.optionN) return constants[22] != 0;
        int b = Unit.getInstance().band;
        if (b >= constants[9] && b <= constants[10]) return constants[22] != 0;
        return constants[18] != 0;
    }

    public static String findOtherOperatorName() {
        if (unusedMarker != unusedMarker) return null;
        // With constants[22] slots or fewer, there is nothing to search and the method returns
        // null.
        if (World.slots.size() <= constants[22]) return null;
        String myName = Unit.getInstance().displayName;
        for (int i = constants[18]; i < World.slots.size(); i++) {
            ItemSlot s = (ItemSlot) World.slots.elementAt(i);
            if (s == null || s.label == null || s.label.length() == 0) continue;
            // If the unit's displayName is null, equals is false for every label, so every
            // non-empty label is considered.
            if (!s.label.equals(myName)) {
                int flag = constants[18];
                for (int j = constants[18]; j < World.units.size(); j++) {
                    Unit u = (Unit) World.units.elementAt(j);
                    if (u != null && u.displayName != null && u.displayName.equals(s.label)) {
                        flag = constants[22];
                        break;
                    }
                }
                // Returns the first label that differs from the unit's own name and matches no
                // unit in World.units.
                if (flag == 0) return s.label;
            }
        }
        return null;
    }

    public static int mapBandToCode(int band) {
        if (unusedMarker != unusedMarker) return constants[18];
        // The ranges are tested in order and the first match wins; the last range has no upper
        // bound.
        if (band >= constants[0] && band <= constants[1]) return constants[2];
        if (band >= constants[3] && band <= constants[4]) return constants[5];
        if (band >= constants[6] && band <= constants[7]) return constants[8];
        if (band >= constants[9] && band <= constants[10]) return constants[11];
        if (band >= constants[12] && band <= constants[13]) return constants[14];
        if (band >= constants[15]) return constants[16];
        // Bands below constants[0] or in a gap between ranges give the constants[17] code.
        return constants[17];
    }

    private static void initConstants() {
        if (unusedMarker != unusedMarker) return;
        String s = encodedConstants;
        // Each value takes four chars, and any chars left over beyond a multiple of four are
        // ignored.
        int n = s.length() / 4;
        constants = new int[n];
        // The value is assembled big-endian: the first char of each group goes to the highest
        // byte.
        for (int i = 0; i < n; i++)
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
    }

    @Override
    protected void doWork() {
        if (unusedMarker != unusedMarker) return;
        // Reset runs before the permission check whenever GameLoop.ready is set.
        if (GameLoop.ready) reset();
        // throw null raises a NullPointerException, so a unit that is not allowed never reaches
        // finish.
        if (!isAllowed(Unit.getInstance())) throw null;
        finish(constants[18] != 0);
    }

    public static String getBandLabel() {
        if (unusedMarker != unusedMarker) return "";
        // Each returned label matches the same range that mapBandToCode tests at the same
        // position.
        if (Unit.getInstance().band >= constants[0] && Unit.getInstance().band <= constants[1]) return "35";
        if (Unit.getInstance().band >= constants[3] && Unit.getInstance().band <= constants[4]) return "45";
        if (Unit.getInstance().band >= constants[6] && Unit.getInstance().band <= constants[7]) return "55";
        if (Unit.getInstance().band >= constants[9] && Unit.getInstance().band <= constants[10]) return "65";
        if (Unit.getInstance().band >= constants[12] && Unit.getInstance().band <= constants[13]) return "75";
        if (Unit.getInstance().band >= constants[15]) return "95";
        return "";
    }

    public static int getBandCode() {
        if (unusedMarker != unusedMarker) return constants[18];
        return mapBandToCode(Unit.getInstance().band);
    }

    public static int[] getBandRange() {
        if (unusedMarker != unusedMarker) return null;
        int b = Unit.getInstance().band;
        if (b >= constants[0] && b <= constants[1]) {
            // The array has constants[25] entries: index constants[18] holds the lower bound and
            // index constants[22] the upper bound.
            int[] r = new int[constants[25]];
            r[constants[18]] = constants[0];
            r[constants[22]] = constants[1];
            return r;
        }
        if (b >= constants[3] && b <= constants[4]) {
            int[] r = new int[constants[25]];
            r[constants[18]] = constants[3];
            r[constants[22]] = constants[4];
            return r;
        }
        if (b >= constants[6] && b <= constants[7]) {
            int[] r = new int[constants[25]];
            r[constants[18]] = constants[6];
            r[constants[22]] = constants[7];
            return r;
        }
        if (b >= constants[9] && b <= constants[10]) {
            int[] r = new int[constants[25]];
            r[constants[18]] = constants[9];
            r[constants[22]] = constants[10];
            return r;
        }
        if (b >= constants[12] && b <= constants[13]) {
            int[] r = new int[constants[25]];
            r[constants[18]] = constants[12];
            r[constants[22]] = constants[13];
            return r;
        }
        if (b >= constants[15]) {
            int[] r = new int[constants[25]];
            r[constants[18]] = constants[15];
            // The open-ended top range takes its upper bound from constants[26], so
            // hasCellOutsideBand has a finite limit to test.
            r[constants[22]] = constants[26];
            return r;
        }
        // null here makes hasCellOutsideBand return its constants[18] result.
        return null;
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded text
    private static String decodeString(byte[] raw) {
        if (unusedMarker != unusedMarker) return "";
        int len = raw.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i * 13) & 0xFF and with one key byte, then another key byte
            // is subtracted; both key indices wrap modulo 16.
            out[i] = (byte) (((raw[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        int cs = 0;
        // The checksum is a rolling hash kept to 16 bits; for decoded bytes 65 and 66 it is 65,
        // then 65*31+66 = 2081.
        for (int i = 0; i < len; i++) cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;
        // The checksum is stored big-endian, so 2081 (0x0821) would be the bytes 0x08, 0x21.
        int expected = ((raw[len] & 0xFF) << 8) | (raw[len + 1] & 0xFF);
        // A checksum mismatch or a decoding failure gives an empty string rather than an
        // exception.
        if (cs != expected) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static int getCalendarField(int constant) {
        if (unusedMarker != unusedMarker) return 0;
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        // The field is read for the current moment, as seen in the decoded zone.
        return c.get(constant);
    }

    @Override
    public String toString() {
        if (unusedMarker != unusedMarker) return "";
        // The text is labelPrefix followed by getBandLabel, so a band outside every range adds
        // nothing.
        return new StringBuilder(labelPrefix).append(getBandLabel()).toString();
    }
}
