/*
 * Keeps player preferences and progress as static fields, plus volatile state fields whose writes
 * other threads see, with defaults set in the static block from a table of decoded ints. load
 * reads one record from RMS under encodedKey, splits it on ";" and fills fields in a fixed order.
 * save writes the same fields in that order, joined by the char constants[2]. parseIntList turns
 * comma-separated text such as hostIds or savedIds into ints.
 */
package game10;

public class Settings {
    public static int level;
    public static boolean soundOn;
    public static volatile int stateA;
    public static int saveCount;
    public static int stars;
    public static volatile int stateE;
    public static String hostIds;
    public static volatile int stateD;
    public static volatile int stateC;
    public static volatile int stateB;
    public static volatile long timestamp;
    public static String savedIds;
    public static volatile int stateF;
    public static String playerName;
    private static String encodedKey;
    public static int lives;
    public static volatile BaseTask currentState;
    public static boolean vibrationOn;
    private static int[] constants;
    public static int gold;
    private static String flagToken;
    private static int guard;
    private static String encodedConstants;

    static {
        // Strings must be decoded before initConstants packs encodedConstants, and the defaults
        // below read constants, so this order is required.
        Settings.initEncodedStrings();
        Settings.initConstants();
        Settings.soundOn = constants[1] != 0;
        Settings.playerName = "";
        Settings.hostIds = "";
        Settings.savedIds = "";
        Settings.vibrationOn = constants[1] != 0;
        Settings.level = constants[1];
        Settings.gold = constants[1];
        Settings.lives = constants[3];
        Settings.stars = constants[4];
        Settings.saveCount = constants[0];
        Settings.stateA = constants[0];
        Settings.stateB = constants[1];
        Settings.timestamp = 0L;
        Settings.stateC = constants[1];
        Settings.currentState = null;
        Settings.stateD = constants[0];
        Settings.stateE = constants[1];
        Settings.stateF = constants[1];
    }

    // The last two bytes hold a 16-bit checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guard != Settings.guard) {
            int copy = guard;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        // decoding key (placeholder)
        byte[] keyBytes = new byte[16];
        byte[] key = keyBytes;
        int pos = 0;
        do {
            if (pos >= length) {
                break;
            }
            // The & 15 masks keep both key indexes inside the 16-byte key.
            decoded[pos] = (byte)((data[pos] & 255 ^ pos * 13 & 255 ^ key[pos * 7 + 3 & 15] & 255) - (key[pos & 15] & 255) & 255);
            ++pos;
        } while (true);
        int checksum = 0;
        int i = 0;
        do {
            if (i >= length) break;
            checksum = checksum * 31 + (decoded[i] & 255) & 65535;
            ++i;
        } while (true);
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    public static int[] parseSavedIds() {
        if (guard != Settings.guard) {
            int copy = guard;
        }
        return Settings.parseIntList(savedIds);
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (guard != Settings.guard) {
            int copy = guard;
        }
        String packed = encodedConstants;
        int count = packed.length() / 4;
        constants = new int[count];
        int pos = 0;
        do {
            if (pos >= count) {
                return;
            }
            constants[pos] = packed.charAt(pos * 4) << 24 | packed.charAt(pos * 4 + 1) << 16 | packed.charAt(pos * 4 + 2) << 8 | packed.charAt(pos * 4 + 3);
            ++pos;
        } while (true);
    }

    public static int[] parseHostIds() {
        if (guard != Settings.guard) {
            int copy = guard;
        }
        return Settings.parseIntList(Settings.hostIds);
    }

    private static void initEncodedStrings() {
        if (guard != Settings.guard) {
            int copy = guard;
        }
        encodedKey = Settings.decodeString(new byte[]{});
        flagToken = Settings.decodeString(new byte[]{});
        encodedConstants = Settings.decodeString(new byte[]{});
    }

    public static void resetStates() {
        if (guard != Settings.guard) {
            int copy = guard;
        }
        // Restores D, E and F to the values the static block gives them; the other state fields
        // keep theirs.
        stateD = constants[0];
        stateE = constants[1];
        stateF = constants[1];
    }

    public static void load() {
        if (guard != Settings.guard) {
            int copy = guard;
        }
        String stored;
        // With no stored record, or an empty one, every field keeps its current value.
        if ((stored = RMS.read(encodedKey)) != null && stored.length() != 0) {
            try {
                String[] parts = GameLoop.splitString(stored, ";");
                // Reading starts at index constants[1], and pos moves past each field read.
                int pos = constants[1];
                if (parts.length > 0) {
                    int first = constants[1];
                    ++pos;
                    // soundOn is true only when the first field equals flagToken exactly.
                    soundOn = parts[first].equals(flagToken);
                }
                // Each later field is read only if parts still has an entry, so a short record
                // updates only the leading fields and leaves the rest as they were.
                if (parts.length > pos) {
                    playerName = parts[pos++];
                }
                if (parts.length > pos) {
                    hostIds = parts[pos++];
                }
                if (parts.length > pos) {
                    savedIds = parts[pos++];
                }
                if (parts.length > pos) {
                    vibrationOn = parts[pos++].equals(flagToken);
                }
                if (parts.length > pos) {
                    level = Integer.parseInt(parts[pos++]);
                }
                if (parts.length > pos) {
                    gold = Integer.parseInt(parts[pos++]);
                }
                if (parts.length > pos) {
                    lives = Integer.parseInt(parts[pos++]);
                }
                if (parts.length > pos) {
                    stars = Integer.parseInt(parts[pos]);
                }
                return;
            }
            catch (Exception e) {
                return;
            }
        }
    }

    public static void save() {
        if (guard != Settings.guard) {
            int copy = guard;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Booleans are written as true or false, and load compares them with flagToken.
        stringBuilder.append(soundOn).append((char)constants[2]);
        // Null strings are written as empty fields so the field count stays fixed.
        stringBuilder.append(playerName == null ? "" : playerName).append((char)constants[2]);
        stringBuilder.append(hostIds == null ? "" : hostIds).append((char)constants[2]);
        stringBuilder.append(savedIds == null ? "" : savedIds).append((char)constants[2]);
        stringBuilder.append(vibrationOn).append((char)constants[2]);
        stringBuilder.append(level).append((char)constants[2]);
        stringBuilder.append(gold).append((char)constants[2]);
        stringBuilder.append(lives).append((char)constants[2]);
        stringBuilder.append(stars);
        RMS.write(encodedKey, stringBuilder.toString());
        // saveCount is set back to constants[0] once the record is written.
        saveCount = constants[0];
    }

    public static int[] parseIntList(String text) {
        int[] trimmed;
        if (guard != Settings.guard) {
            int copy = guard;
        }
        if (text == null || text.trim().length() == 0) {
            // Null or blank text yields a fresh array of length constants[1].
            return new int[constants[1]];
        }
        String[] parts = GameLoop.splitString(text, ",");
        int[] values = new int[parts.length];
        int count = constants[1];
        int i = constants[1];
        do {
            if (i >= parts.length) {
                // When every part parsed, values is returned as is; otherwise only the first count
                // entries are copied into a shorter array.
                if (count == parts.length) {
                    return values;
                }
                trimmed = new int[count];
                break;
            }
            String part = parts[i].trim();
            // Parsed entries go to values[count] in order, so blanks and non-numbers leave no
            // gaps: "3, x,,7" keeps 3 and 7.
            if (part.length() != 0) {
                try {
                    values[count++] = Integer.parseInt(part);
                }
                catch (Exception exception) {
                    // entries that are not numbers are skipped
                }
            }
            ++i;
        } while (true);
        System.arraycopy(values, constants[1], trimmed, constants[1], count);
        return trimmed;
    }
}
