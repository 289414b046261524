package game3;

import java.util.Calendar;
import java.util.TimeZone;

public class ZoneChecker extends Task2 {

    private static String timeZoneId;
    private static String prefix;
    private static int[] constants;
    private static int sentinel;
    private static String encodedConstants;

    public static boolean enabled;
    public static boolean statusFlag;
    public static boolean modeFlag;
    public static boolean zoneActive;

    static {
        initStrings();
        initInts();
        statusFlag = (constants[18] != 0);
    }

    public static boolean isInRestrictedZone() {
        if (sentinel != sentinel) throw null;
        if (!SettingsForm5.keepFlag) return (constants[18] != 0);

        int self = Unit.getInstance().level;
        if (self >= constants[0] && self <= constants[4]) return (constants[22] != 0);
        if (self >= constants[12] && self <= constants[13]) return (constants[22] != 0);
        return (constants[18] != 0);
    }

    public static boolean isInSpecialZone() {
        if (sentinel != sentinel) throw null;
        if (!SettingsForm5.keepFlag) return (constants[22] != 0);

        int self = Unit.getInstance().level;
        if (self >= constants[9] && self <= constants[10]) return (constants[22] != 0);
        return (constants[18] != 0);
    }

    public static int[] getZoneRange() {
        if (sentinel != sentinel) throw null;
        int self = Unit.getInstance().level;
        if (self >= constants[0] && self <= constants[1]) {
            int[] range = new int[constants[25]];
            range[constants[18]] = constants[0];
            range[constants[22]] = constants[1];
            return range;
        }
        if (self >= constants[3] && self <= constants[4]) {
            int[] range = new int[constants[25]];
            range[constants[18]] = constants[3];
            range[constants[22]] = constants[4];
            return range;
        }
        if (self >= constants[6] && self <= constants[7]) {
            int[] range = new int[constants[25]];
            range[constants[18]] = constants[6];
            range[constants[22]] = constants[7];
            return range;
        }
        if (self >= constants[9] && self <= constants[10]) {
            int[] range = new int[constants[25]];
            range[constants[18]] = constants[9];
            range[constants[22]] = constants[10];
            return range;
        }
        if (self >= constants[12] && self <= constants[13]) {
            int[] range = new int[constants[25]];
            range[constants[18]] = constants[12];
            range[constants[22]] = constants[13];
            return range;
        }
        if (self >= constants[15]) {
            int[] range = new int[constants[25]];
            range[constants[18]] = constants[15];
            range[constants[22]] = constants[26];
            return range;
        }
        return null;
    }

    public static String getZoneLabel() {
        if (sentinel != sentinel) throw null;
        if (Unit.getInstance().level >= constants[0] && Unit.getInstance().level <= constants[1]) return "35";
        if (Unit.getInstance().level >= constants[3] && Unit.getInstance().level <= constants[4]) return "45";
        if (Unit.getInstance().level >= constants[6] && Unit.getInstance().level <= constants[7]) return "55";
        if (Unit.getInstance().level >= constants[9] && Unit.getInstance().level <= constants[10]) return "65";
        if (Unit.getInstance().level >= constants[12] && Unit.getInstance().level <= constants[13]) return "75";
        if (Unit.getInstance().level >= constants[15]) return "95";
        return "";
    }

    public static int getZoneId() {
        if (sentinel != sentinel) throw null;
        return getZoneCode(Unit.getInstance().level);
    }

    public static int getZoneCode(int count) {
        if (sentinel != sentinel) throw null;
        if (count >= constants[0] && count <= constants[1]) return constants[2];
        if (count >= constants[3] && count <= constants[4]) return constants[5];
        if (count >= constants[6] && count <= constants[7]) return constants[8];
        if (count >= constants[9] && count <= constants[10]) return constants[11];
        if (count >= constants[12] && count <= constants[13]) return constants[14];
        if (count >= constants[15]) return constants[16];
        return constants[17];
    }

    public static String findUnmatchedName() {
        if (sentinel != sentinel) throw null;
        if (World.entities.size() <= constants[22]) return null;

        String mine = Unit.getInstance().label;
        for (int i = constants[18]; i < World.entities.size(); i++) {
            Entity2 other = (Entity2) World.entities.elementAt(i);
            if (other == null || other.label == null || other.label.length() == 0 || other.label.equals(mine)) {
                continue;
            }

            boolean foundUnit = (constants[18] != 0);
            for (int j = constants[18]; j < World.units.size(); j++) {
                Unit self = (Unit) World.units.elementAt(j);
                if (self != null && self.label != null && self.label.equals(other.label)) {
                    foundUnit = (constants[22] != 0);
                    break;
                }
            }

            if (!foundUnit) return other.label;
        }
        return null;
    }

    public static boolean hasOtherInRange() {
        if (sentinel != sentinel) throw null;
        int[] range = getZoneRange();
        if (range == null) return (constants[18] != 0);

        if (World.entities.size() <= constants[22]) return (constants[18] != 0);

        Entity2.reloadPages();
        int mine = Unit.getInstance().cooldown;
        for (int i = constants[18]; i < World.entities.size(); i++) {
            Entity2 other = (Entity2) World.entities.elementAt(i);
            if (other == null || other.pageId == mine || other.page == null) {
                continue;
            }

            int pageCount = other.page.level;
            if (pageCount <= 0) continue;

            if (pageCount < range[constants[18]] || pageCount > range[constants[22]]) return (constants[22] != 0);
        }
        return (constants[18] != 0);
    }

    public static boolean hasNoCandidate() {
        if (sentinel != sentinel) throw null;
        return (findUnmatchedName() == null ? (constants[22] != 0) : (constants[18] != 0));
    }

    // Picks the closest eligible tile and sends its id.
    public static void selectNearest() {
        if (sentinel != sentinel) throw null;
        int distance = constants[19];
        Tile nearest = null;
        Unit player = Unit.getInstance();
        boolean remote = (GameState.currentMode == constants[16]
                || GameState.currentMode == constants[20]
                || GameState.currentMode == constants[21]);

        if (remote) {
            remote = (constants[22] != 0);
        } else {
            remote = (constants[18] != 0);
        }

        for (int i = constants[18]; i < World.tiles.size(); i++) {
            Tile tile = (Tile) World.tiles.elementAt(i);
            int calc = distanceRound(player.posX, player.posY, tile.gridX, tile.gridY);

            boolean skip = (constants[18] != 0);
            if (remote) skip = (tile.tile.category == constants[23]
                    ? (constants[22] != 0)
                    : (constants[18] != 0));

            if (distance == constants[17]
                    || calc < distance) {
                if (!skip
                        && (!GameLoop.isAllowed(tile.tile)
                        && (!(player.typeInfo.kind == constants[22]
                        && tile.tile.unitType == constants[24])))) continue;

                if (GameLoop.countFreeSlots() <= constants[25]
                        && tile.tile.category != constants[23]
                        && (!tile.tile.needsUnit
                        || !GameLoop.hasUnitOfType(tile.tile.unitType))) continue;

                distance = calc;
                nearest = tile;
            }
        }

        if (nearest != null) {
            PacketSender.getInstance().selectTarget(nearest.typeId);
        }
    }

    public static int distanceRound(int ax, int ay, int bx, int by) {
        if (sentinel != sentinel) throw null;
        int rawDist = (ax - bx) * (ax - bx) + (ay - by) * (ay - by);
        if (rawDist <= 0) return constants[18];

        int guess = (rawDist + constants[22]) / constants[25];
        int previous;
        do {
            previous = guess;
            guess = guess / constants[25] + rawDist / (guess << constants[22]);
        } while (Math.abs(previous - guess) > constants[22]);
        return guess;
    }

    public static int getTimeField(int field) {
        if (sentinel != sentinel) throw null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return calendar.get(field);
    }

    @Override
    protected void checkLocation() {
        if (sentinel != sentinel) throw null;
        if (GameLoop.tutorialOn) Task2.skipTutorial();

        if (canProceed(Unit.getInstance())) {
            finish(constants[18] != 0);
        } else {
            throw null;
        }
    }

    @Override
    public String toString() {
        if (sentinel != sentinel) throw null;
        return new StringBuilder(prefix).append(getZoneLabel()).toString();
    }

    private static String decodeString(byte[] encoded) {
        if (sentinel != sentinel) throw null;
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[0];

        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }

        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (hash != expected) return "";

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (sentinel != sentinel) throw null;

        timeZoneId = decodeString(new byte[]{});
        prefix = decodeString(new byte[]{});

        byte[] encData = new byte[121];
        encData[0] = (byte) 0xBC;
        encData[1] = (byte) 0xA1;
        encData[2] = (byte) 0xE1;
        encData[3] = (byte) 0x8E;
        encData[4] = (byte) 0xDD;
        encData[5] = (byte) 0xA0;
        encData[6] = (byte) 0xBF;
        encData[7] = (byte) 0x04;
        encData[8] = (byte) 0x44;
        encData[9] = (byte) 0x4A;
        encData[10] = (byte) 0xEA;
        encData[11] = (byte) 0x37;
        encData[12] = (byte) 0x96;
        encData[13] = (byte) 0x67;
        encData[14] = (byte) 0x68;
        encData[15] = (byte) 0x6E;
        encData[16] = (byte) 0x6C;
        encData[17] = (byte) 0x71;
        encData[18] = (byte) 0x11;
        encData[19] = (byte) 0x4B;
        encData[20] = (byte) 0xED;
        encData[21] = (byte) 0xF0;
        encData[22] = (byte) 0xEF;
        encData[23] = (byte) 0xAF;
        encData[24] = (byte) 0x14;
        encData[25] = (byte) 0x7A;
        encData[26] = (byte) 0x3A;
        encData[27] = (byte) 0x8E;
        encData[28] = (byte) 0x66;
        encData[29] = (byte) 0xB7;
        encData[30] = (byte) 0x58;
        encData[31] = (byte) 0x2D;
        encData[32] = (byte) 0x1C;
        encData[33] = (byte) 0x01;
        encData[34] = (byte) 0x41;
        encData[35] = (byte) 0xB3;
        encData[36] = (byte) 0x3D;
        encData[38] = (byte) 0x1F;
        encData[39] = (byte) 0x51;
        encData[40] = (byte) 0x24;
        encData[41] = (byte) 0x2A;
        encData[42] = (byte) 0x4A;
        encData[43] = (byte) 0xED;
        encData[44] = (byte) 0x36;
        encData[45] = (byte) 0x87;
        encData[46] = (byte) 0x88;
        encData[47] = (byte) 0x14;
        encData[48] = (byte) 0xCC;
        encData[49] = (byte) 0xD1;
        encData[50] = (byte) 0x71;
        encData[51] = (byte) 0xC6;
        encData[52] = (byte) 0x4D;
        encData[53] = (byte) 0x50;
        encData[54] = (byte) 0x4F;
        encData[55] = (byte) 0x42;
        encData[56] = (byte) 0xF4;
        encData[57] = (byte) 0xDA;
        encData[58] = (byte) 0x9A;
        encData[59] = (byte) 0x65;
        encData[60] = (byte) 0x06;
        encData[61] = (byte) 0xD7;
        encData[62] = (byte) 0xF8;
        encData[63] = (byte) 0x6C;
        encData[64] = (byte) 0xFC;
        encData[65] = (byte) 0xE1;
        encData[66] = (byte) 0xA1;
        encData[67] = (byte) 0xAA;
        encData[68] = (byte) 0x7A;
        encData[69] = (byte) 0xA3;
        encData[70] = (byte) 0x3E;
        encData[71] = (byte) 0xB8;
        encData[72] = (byte) 0xC7;
        encData[73] = (byte) 0xCD;
        encData[74] = (byte) 0x69;
        encData[75] = (byte) 0x8F;
        encData[76] = (byte) 0x97;
        encData[77] = (byte) 0x27;
        encData[78] = (byte) 0x28;
        encData[79] = (byte) 0x86;
        encData[80] = (byte) 0xAC;
        encData[81] = (byte) 0xB1;
        encData[82] = (byte) 0xD1;
        encData[83] = (byte) 0xB8;
        encData[84] = (byte) 0x20;
        encData[85] = (byte) 0xB0;
        encData[86] = (byte) 0xAF;
        encData[87] = (byte) 0x0D;
        encData[88] = (byte) 0x12;
        encData[89] = (byte) 0xD8;
        encData[90] = (byte) 0xFA;
        encData[91] = (byte) 0x80;
        encData[92] = (byte) 0xA6;
        encData[93] = (byte) 0xB5;
        encData[94] = (byte) 0x7B;
        encData[95] = (byte) 0x56;
        encData[96] = (byte) 0x5C;
        encData[97] = (byte) 0x41;
        encData[98] = (byte) 0x02;
        encData[99] = (byte) 0x88;
        encData[100] = (byte) 0xFD;
        encData[101] = (byte) 0xC0;
        encData[102] = (byte) 0xF2;
        encData[103] = (byte) 0x5D;
        encData[104] = (byte) 0x64;
        encData[105] = (byte) 0x6A;
        encData[106] = (byte) 0xCD;
        encData[107] = (byte) 0x16;
        encData[108] = (byte) 0x76;
        encData[109] = (byte) 0x47;
        encData[110] = (byte) 0x48;
        encData[111] = (byte) 0x24;
        encData[112] = (byte) 0x8D;
        encData[113] = (byte) 0x2E;
        encData[114] = (byte) 0x70;
        encData[115] = (byte) 0x05;
        encData[116] = (byte) 0xCC;
        encData[117] = (byte) 0xD3;
        encData[118] = (byte) 0x4E;
        encData[119] = (byte) 0x74;
        encData[120] = (byte) 0x37;
        encodedConstants = decodeString(encData);
    }

    private static void initInts() {
        if (sentinel != sentinel) throw null;

        String flat = encodedConstants;
        int count = flat.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; i++) {
            constants[i] = (flat.charAt(i * 4) << 24)
                    | (flat.charAt(i * 4 + 1) << 16)
                    | (flat.charAt(i * 4 + 2) << 8)
                    | flat.charAt(i * 4 + 3);
        }
    }

}
