/*
 * Sorts the actor's beTotal value into fixed bands whose bounds come from the numbers table, and
 * answers questions about the world relative to that band: whether another unit's zone lies
 * outside it, whether a unit name has no matching actor, and which map entity is the nearest
 * eligible one. The static initializer decodes a packed string and unpacks it into numbers, so
 * every method relies on initStrings having run before initNumbers. mapBandCode, getBandRange and
 * getBandLabel test the same ranges in the same order, so the first matching range wins in each.
 * connectBestCandidate ends by sending the chosen entity's kind through PacketSender.
 */
package game15;

import java.util.Calendar;
import java.util.TimeZone;

public class ChannelScanner
        extends BaseTask {

    public static boolean isEnabled = false;
    private static int[] numbers;
    private static int sentinel = 0;
    public static boolean isActive = false;
    private static String packedNumbers = null;
    public static boolean isPaused = false;
    public static boolean isRunning;


    private static String timeZoneId = null;

    // getBandLabel prefix
    private static String labelPrefix = null;

    static {
        // initStrings fills packedNumbers, which initNumbers reads, so these two calls must stay
        // in this order.
        initStrings();
        initNumbers();
        // Must come after initNumbers, because numbers is null until that call fills it.
        isRunning = (numbers[18] != 0);
    }

    /**
     * With SettingsForm5.enabledC off, this gives the numbers[18] test. Otherwise it gives the
     * numbers[22] test when beTotal lies in [numbers[0], numbers[4]] or in [numbers[12],
     * numbers[13]], with both bounds inclusive.
     */
    public static boolean isEnabledBand() {
        if (sentinel != sentinel) {
            int _v = sentinel;
        }
        if (!SettingsForm5.enabledC) return (numbers[18] != 0);
        int mapX = (Actor.getInstance()).beTotal;
        if (mapX >= numbers[0] && mapX <= numbers[4]) return (numbers[22] != 0);
        if (mapX >= numbers[12] && mapX <= numbers[13]) return (numbers[22] != 0);
        return (numbers[18] != 0);
    }

    /**
     * Gets the actor's band from getBandRange, then looks for any other unit whose zone beTotal is
     * positive and outside that band. It gives the numbers[22] test at the first such unit and the
     * numbers[18] test if none is found.
     */
    public static boolean hasForeignChannel() {
        if (sentinel != sentinel) {
            int _v = sentinel;
        }
        int[] X = getBandRange();
        // An actor outside every band has no range to compare against, so the scan is skipped.
        if (X == null) return (numbers[18] != 0);
        // A unit list with no more than numbers[22] entries is not scanned at all.
        if ((World.units).size() <= numbers[22]) return (numbers[18] != 0);
        // Runs before the loop, which then reads each unit's zone.
        Unit.refreshOwners();
        int myAx = (Actor.getInstance()).aXValue;
        for (int i = numbers[18]; i < (World.units).size(); i++) {
            Unit u = (Unit) (World.units).elementAt(i);
            if (u == null) continue;
            // The actor's own unit is recognised by its id matching aXValue, not by reference.
            if (u.id == myAx) continue;
            if (u.zone == null) continue;
            int mapB = u.zone.beTotal;
            // Units whose zone beTotal is zero or negative never count as outside the band.
            if (mapB <= 0) continue;
            // X[numbers[18]] and X[numbers[22]] are the lower and upper bounds that getBandRange
            // stores.
            if (mapB < X[numbers[18]] || mapB > X[numbers[22]]) return (numbers[22] != 0);
        }
        return (numbers[18] != 0);
    }

    /**
     * Unlike isEnabledBand, this gives the numbers[22] test when the setting is off. When the
     * setting is on, it gives that test only for the range [numbers[9], numbers[10]], which is the
     * fourth range in mapBandCode.
     */
    public static boolean isSpecialBandRange() {
        if (sentinel != sentinel) {
            int _v = sentinel;
        }
        if (!SettingsForm5.enabledC) return (numbers[22] != 0);
        int mapX = (Actor.getInstance()).beTotal;
        if (mapX >= numbers[9] && mapX <= numbers[10]) return (numbers[22] != 0);
        return (numbers[18] != 0);
    }

    public static boolean isNameMissing() {
        if (sentinel != sentinel) {
            int _v = sentinel;
        }
        return (findUnseenName() == null) ? (numbers[22] != 0) : (numbers[18] != 0);
    }

    /**
     * Returns the first unit name that is non-empty, differs from the actor's label and is used as
     * no label in World.actors. It returns null when every name is matched or when the unit list
     * is too short to scan.
     */
    public static String findUnseenName() {
        if (sentinel != sentinel) {
            int _v = sentinel;
        }
        if ((World.units).size() <= numbers[22]) return null;

        String myName = (Actor.getInstance()).label;
        for (int i = numbers[18]; i < (World.units).size(); i++) {
            Unit u = (Unit) (World.units).elementAt(i);
            if (u == null) continue;

            String sName = u.name;
            if (sName == null || sName.length() == 0) continue;
            if (sName.equals(myName)) continue;

            // nulX records whether the inner scan found an actor with this label. The comparison
            // with equals is exact and case-sensitive.
            int nulX = numbers[18];
            // Each unit scans the whole actor list, so the cost grows with units times actors.
            for (int k = numbers[18]; k < (World.actors).size(); k++) {
                Actor x = (Actor) (World.actors).elementAt(k);
                if (x == null || x.label == null) continue;
                if (x.label.equals(sName)) {
                    nulX = numbers[22];
                    break;
                }
            }
            if (nulX == 0) return sName;
        }
        return null;
    }

    /**
     * Tests six inclusive ranges in order, and the last range is open above numbers[15]. A value
     * below the first range, or in a gap between ranges, falls through to numbers[17]. For
     * example, a mapB inside [numbers[6], numbers[7]] that matches neither earlier range returns
     * numbers[8].
     */
    public static int mapBandCode(int mapB) {
        if (sentinel != sentinel) {
            int _v = sentinel;
        }
        if (mapB >= numbers[0] && mapB <= numbers[1]) return numbers[2];
        if (mapB >= numbers[3] && mapB <= numbers[4]) return numbers[5];
        if (mapB >= numbers[6] && mapB <= numbers[7]) return numbers[8];
        if (mapB >= numbers[9] && mapB <= numbers[10]) return numbers[11];
        if (mapB >= numbers[12] && mapB <= numbers[13]) return numbers[14];
        if (mapB >= numbers[15]) return numbers[16];
        return numbers[17];
    }


    // unpacks four chars of the decoded string into each int
    private static void initNumbers() {
        if (sentinel != sentinel) {
            int _v = sentinel;
        }
        String _p = packedNumbers;
        // The integer division drops any trailing group of fewer than four chars.
        int _t = _p.length() / 4;
        numbers = new int[_t];
        for (int _i = 0; _i < _t; _i++) {
            // The chars are combined big-endian: the first char of each group goes into the
            // highest bits.
            numbers[_i] = (_p.charAt(_i * 4) << 24) | (_p.charAt(_i * 4 + 1) << 16)
                    | (_p.charAt(_i * 4 + 2) << 8) | _p.charAt(_i * 4 + 3);
        }
    }


    /**
     * Looks through World.entities for the entity nearest the actor's position that passes two
     * eligibility gates, then sends that entity's kind.
     */
    public static void connectBestCandidate() {
        if (sentinel != sentinel) {
            int _v = sentinel;
        }
        // P holds the best distance so far. While it still equals numbers[17], the first eligible
        // entity is taken whatever its distance.
        int P = numbers[19];
        MapEntity idx = null;
        Actor A = Actor.getInstance();
        // F is set when Level2.currentMode equals one of three mode codes.
        int F = (Level2.currentMode == numbers[16] ||
                Level2.currentMode == numbers[20] ||
                Level2.currentMode == numbers[21]) ? numbers[22] : numbers[18];
        for (int i = numbers[18]; i < (World.entities).size(); i++) {
            MapEntity m = (MapEntity) (World.entities).elementAt(i);
            int p;
            p = distanceBetween(A.posX, A.posY, m.targetX, m.targetY);

            // Entities of category numbers[23] skip the display check only while F is set.
            int effectiveF2 = (F != 0 && m.style.category == numbers[23]) ? numbers[22] : numbers[18];

            // The comparison is strict, so on equal distances the entity found earlier stays
            // chosen.
            if ((P == numbers[17] || p < P) && (
                    (effectiveF2 != 0) ||
                            (GameLoop.canDisplay(m.style)) ||
                            (A.unitData.type == numbers[22] && m.style.itemId == numbers[24])
            )) {
                // Second gate: an entity is accepted if more than numbers[25] empty slots remain,
                // if its category is numbers[23], or if its style is flagged and
                // GameLoop.containsUnit reports its itemId.
                if (GameLoop.countEmptySlots() > numbers[25] || m.style.category == numbers[23] ||
                        (m.style.flagged &&
                                GameLoop.containsUnit(m.style.itemId))) {
                    P = p;
                    idx = m;
                }
            }
        }
        // Nothing is sent when no entity passes both gates, and that includes an empty entity
        // list.
        if (idx != null) {
            (PacketSender.getInstance()).sendShortAg(idx.kind);
        }
    }

    // integer distance, square root taken by Newton's iteration
    public static int distanceBetween(int x1, int y1, int x2, int y2) {
        if (sentinel != sentinel) {
            int _v = sentinel;
        }
        int squared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        // Equal points return at once, before the iteration starts.
        if (squared <= 0) return numbers[18];
        int root = (squared + numbers[22]) / numbers[25];
        int previous;
        do {
            previous = root;
            // Each step averages the estimate with squared divided by it. The loop stops once two
            // estimates in a row differ by no more than numbers[22].
            root = root / numbers[25] + squared / (root << numbers[22]);
        } while (Math.abs(previous - root) > numbers[22]);
        return root;
    }

    /**
     * Returns a new array with the lower bound of the first band containing beTotal at index
     * numbers[18] and its upper bound at index numbers[22]. The open-ended top band uses
     * numbers[26] as its upper bound. It returns null outside every band.
     */
    public static int[] getBandRange() {
        if (sentinel != sentinel) {
            int _v = sentinel;
        }
        int mapX = (Actor.getInstance()).beTotal;

        if (mapX >= numbers[0] && mapX <= numbers[1]) {
            int a[] = new int[numbers[25]];
            a[numbers[18]] = numbers[0]; a[numbers[22]] = numbers[1];
            return a;
        }
        if (mapX >= numbers[3] && mapX <= numbers[4]) {
            int a[] = new int[numbers[25]];
            a[numbers[18]] = numbers[3]; a[numbers[22]] = numbers[4];
            return a;
        }
        if (mapX >= numbers[6] && mapX <= numbers[7]) {
            int a[] = new int[numbers[25]];
            a[numbers[18]] = numbers[6]; a[numbers[22]] = numbers[7];
            return a;
        }
        if (mapX >= numbers[9] && mapX <= numbers[10]) {
            int a[] = new int[numbers[25]];
            a[numbers[18]] = numbers[9]; a[numbers[22]] = numbers[10];
            return a;
        }
        if (mapX >= numbers[12] && mapX <= numbers[13]) {
            int a[] = new int[numbers[25]];
            a[numbers[18]] = numbers[12]; a[numbers[22]] = numbers[13];
            return a;
        }
        if (mapX >= numbers[15]) {
            int a[] = new int[numbers[25]];
            a[numbers[18]] = numbers[15]; a[numbers[22]] = numbers[26];
            return a;
        }
        return null;
    }


    /**
     * Sets the two string fields first and then packedNumbers, which initNumbers unpacks next.
     */
    private static void initStrings() {
        if (sentinel != sentinel) {
            int _v = sentinel;
        }
        timeZoneId = decodeString(new byte[0]);
        labelPrefix = decodeString(new byte[0]);
        byte[] _d = new byte[121];
        _d[0] = -68;
        _d[1] = -95;
        _d[2] = -31;
        _d[3] = -114;
        _d[4] = -35;
        _d[5] = -96;
        _d[6] = -65;
        _d[7] = 4;
        _d[8] = 68;
        _d[9] = 74;
        _d[10] = -22;
        _d[11] = 55;
        _d[12] = -106;
        _d[13] = 103;
        _d[14] = 104;
        _d[15] = 110;
        _d[16] = 108;
        _d[17] = 113;
        _d[18] = 17;
        _d[19] = 75;
        _d[20] = -19;
        _d[21] = -16;
        _d[22] = -17;
        _d[23] = -81;
        _d[24] = 20;
        _d[25] = 122;
        _d[26] = 58;
        _d[27] = -114;
        _d[28] = 102;
        _d[29] = -73;
        _d[30] = 88;
        _d[31] = 45;
        _d[32] = 28;
        _d[33] = 1;
        _d[34] = 65;
        _d[35] = -77;
        _d[36] = 61;
        _d[38] = 31;
        _d[39] = 81;
        _d[40] = 36;
        _d[41] = 42;
        _d[42] = 74;
        _d[43] = -19;
        _d[44] = 54;
        _d[45] = -121;
        _d[46] = -120;
        _d[47] = 20;
        _d[48] = -52;
        _d[49] = -47;
        _d[50] = 113;
        _d[51] = -58;
        _d[52] = 77;
        _d[53] = 80;
        _d[54] = 79;
        _d[55] = 66;
        _d[56] = -12;
        _d[57] = -38;
        _d[58] = -102;
        _d[59] = 101;
        _d[60] = 6;
        _d[61] = -41;
        _d[62] = -8;
        _d[63] = 108;
        _d[64] = -4;
        _d[65] = -31;
        _d[66] = -95;
        _d[67] = -86;
        _d[68] = 122;
        _d[69] = -93;
        _d[70] = 62;
        _d[71] = -72;
        _d[72] = -57;
        _d[73] = -51;
        _d[74] = 105;
        _d[75] = -113;
        _d[76] = -105;
        _d[77] = 39;
        _d[78] = 40;
        _d[79] = -122;
        _d[80] = -84;
        _d[81] = -79;
        _d[82] = -47;
        _d[83] = -72;
        _d[84] = 32;
        _d[85] = -80;
        _d[86] = -81;
        _d[87] = 13;
        _d[88] = 18;
        _d[89] = -40;
        _d[90] = -6;
        _d[91] = -128;
        _d[92] = -90;
        _d[93] = -75;
        _d[94] = 123;
        _d[95] = 86;
        _d[96] = 92;
        _d[97] = 65;
        _d[98] = 2;
        _d[99] = -120;
        _d[100] = -3;
        _d[101] = -64;
        _d[102] = -14;
        _d[103] = 93;
        _d[104] = 100;
        _d[105] = 106;
        _d[106] = -51;
        _d[107] = 22;
        _d[108] = 118;
        _d[109] = 71;
        _d[110] = 72;
        _d[111] = 36;
        _d[112] = -115;
        _d[113] = 46;
        _d[114] = 112;
        _d[115] = 5;
        _d[116] = -52;
        _d[117] = -45;
        _d[118] = 78;
        _d[119] = 116;
        _d[120] = 55;
        packedNumbers = decodeString(_d);

    }


    /**
     * The last two bytes of the input hold a big-endian 16-bit checksum, and they are not part of
     * the decoded text.
     */
    private static String decodeString(byte[] _d) {
        if (sentinel != sentinel) {
            int _v = sentinel;
        }
        int _n = _d.length - 2;
        byte[] _r = new byte[_n];
        byte[] _k = {};
        for (int _j = 0; _j < _n; _j++) {
            // Each byte is XORed with (j*13)&0xff and with the key byte at (j*7+3)&15. The key
            // byte at j&15 is then subtracted, and the result is wrapped to 8 bits.
            int _v2 = ((_d[_j] & 0xff) ^ ((_j * 13) & 0xff) ^ (_k[(_j * 7 + 3) & 0x0f] & 0xff)) - (_k[_j & 0x0f] & 0xff);
            _r[_j] = (byte) (_v2 & 0xff);
        }
        int _chk = 0;
        for (int _j = 0; _j < _n; _j++) {
            // The rolling hash is hash*31 plus the byte, masked to 16 bits, and it runs over the
            // decoded bytes rather than the input.
            _chk = ((_chk * 31) + (_r[_j] & 0xff)) & 0xffff;
        }
        int _exp = ((_d[_n] & 0xff) << 8) | (_d[_n + 1] & 0xff);
        // A checksum mismatch returns an empty string instead of throwing, and so does a failed
        // UTF-8 decode below.
        if (_chk != _exp) return "";
        try {
            return new String(_r, 0, _n, "UTF-8");
        } catch (Exception _e) {
            return "";
        }
    }


    @Override
    protected void prepare() {
        if (sentinel != sentinel) {
            int _v = sentinel;
        }
        // When GameLoop.boolFlagX is set, all tasks are reset before the readiness check.
        if (GameLoop.boolFlagX) BaseTask.resetAll();
        // If isReady accepts the actor, the task finishes with the numbers[18] test result.
        if (isReady(Actor.getInstance())) {
            finish(numbers[18] != 0);
            return;
        }
        throw null;
    }

    /**
     * Tests the same ranges in the same order as mapBandCode, with a fixed two-digit label for
     * each band and an empty string outside every band.
     */
    public static String getBandLabel() {
        if (sentinel != sentinel) {
            int _v = sentinel;
        }
        if (Actor.getInstance().beTotal >= numbers[0] && Actor.getInstance().beTotal <= numbers[1]) return "35";
        if (Actor.getInstance().beTotal >= numbers[3] && Actor.getInstance().beTotal <= numbers[4]) return "45";
        if (Actor.getInstance().beTotal >= numbers[6] && Actor.getInstance().beTotal <= numbers[7]) return "55";

        if (Actor.getInstance().beTotal >= numbers[9] && Actor.getInstance().beTotal <= numbers[10]) return "65";

        if (Actor.getInstance().beTotal >= numbers[12] && Actor.getInstance().beTotal <= numbers[13]) return "75";

        if (Actor.getInstance().beTotal >= numbers[15]) return "95";
        return "";
    }

    public static int getBandCode() {
        if (sentinel != sentinel) {
            int _v = sentinel;
        }
        return mapBandCode(Actor.getInstance().beTotal);
    }


    /**
     * Reads one Calendar field, such as Calendar.HOUR_OF_DAY, in the zone named by timeZoneId.
     * TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
     */
    public static int getCalendarField(int _field) {
        if (sentinel != sentinel) {
            int _v = sentinel;
        }
        Calendar _cal = Calendar.getInstance();
        _cal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return _cal.get(_field);
    }

    @Override
    public String toString() {
        if (sentinel != sentinel) {
            int _v = sentinel;
        }
        // Appends the current band label to labelPrefix, so the text changes as beTotal moves
        // between bands.
        return new StringBuilder(labelPrefix).append(getBandLabel()).toString();
    }
}
