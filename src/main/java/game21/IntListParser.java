/*
 * Keeps a persisted list of page values with a current page index and a completion flag, stores
 * them through RMS, and parses comma-separated integer lists. The static initializer decodes an
 * integer table from byte-encoded text and seeds the fields from it, and the class's sizes, slot
 * positions and boolean results are read from that table. storeProgress checks the index, replaces
 * the list and saves it, and loadState reads the same record layout back. restoreState either
 * resets the private handler state or adopts the list as it. Several accessors return that private
 * state only while isInHandler holds and the matching flag is set, and otherwise use BotController
 * or Creature fields.
 */
package game21;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class IntListParser {

    /* ================= ENCODED DATA ================= */

    private static final String RECORD_KEY;          // record key
    private static final String FLAG_KEY;            // completion flag key

    /**
     * Written by saveState, replaced by storeProgress and loadState, and adopted by restoreState
     * as pageStates, so both names can refer to one array.
     */
    public static int[] pages;
    public static int pageIndex;
    public static boolean completed;

    /**
     * Private handler state: loaded gates isInHandler, active gates the page-state, cursor and
     * finished accessors, and ready gates isAvailable.
     */
    private static boolean loaded;
    private static boolean active;
    private static boolean ready;
    private static int cursor;
    private static int[] pageStates;

    private static final String NOT_VALID_MESSAGE;
    private static final String BAD_PAGE_MESSAGE;
    private static final String NOTICE_MESSAGE;

    private static final String CONSTANT_DATA;
    /**
     * beginSession shows NOT_VALID_MESSAGE and stops while this is false; loadState and
     * storeProgress set it from CONSTANTS[0].
     */
    private static boolean valid;

    // integer table unpacked from CONSTANT_DATA
    private static final int[] CONSTANTS;


    /* ================= INIT ================= */

    static {
        FLAG_KEY = decode(new byte[]{});
        RECORD_KEY = decode(new byte[]{});

        NOT_VALID_MESSAGE = decode(new byte[]{
        });

        BAD_PAGE_MESSAGE = decode(new byte[]{
        });

        NOTICE_MESSAGE = decode(new byte[]{});
        CONSTANT_DATA = decode(new byte[]{
                (byte)0x68,(byte)0xC6,(byte)0xF8,(byte)0xEE,(byte)0x73,(byte)0xAA,(byte)0x9C,(byte)0x8E,(byte)0x9D,(byte)0xB7,(byte)0x55,(byte)0xDC,(byte)0xD2,(byte)0xBA,(byte)0x00,(byte)0x61,(byte)0xB8,(byte)0x16,(byte)0x08,(byte)0x7D,(byte)0x1D,(byte)0xB1
        });
        // Every assignment below reads CONSTANTS, and readCompletedFlag also needs FLAG_KEY, so
        // these must stay after the decode calls above.
        CONSTANTS = initConstants();

        pageIndex = CONSTANTS[2];
        pages = new int[CONSTANTS[0]];
        pages[CONSTANTS[1]] = CONSTANTS[2];


        valid = CONSTANTS[0] != 0;
        completed = readCompletedFlag();
        loaded = CONSTANTS[1] != 0;
        ready = CONSTANTS[1] != 0;
        active = CONSTANTS[1] != 0;
        pageStates = new int[CONSTANTS[0]];
        pageStates[CONSTANTS[1]] = CONSTANTS[2];
        cursor = CONSTANTS[1];
    }


    /* ================= UTIL ================= */

    private static int[] initConstants() {

        String data = CONSTANT_DATA;

        // Each int is packed from four consecutive chars, so trailing chars past a multiple of
        // four are ignored; ten chars give two ints and chars 8 and 9 are dropped.
        int count = data.length() / 4;
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int j = i * 4;
            // High char first: chars 0, 0, 1, 2 give 0x0102, which is 258.
            out[i] = (data.charAt(j) << 24)
                    | (data.charAt(j + 1) << 16)
                    | (data.charAt(j + 2) << 8)
                    | (data.charAt(j + 3));
        }
        return out;
    }

    /* ================= LOGIC ================= */

    private static boolean readCompletedFlag() {

        byte[] value = RMS.load(FLAG_KEY);
        // With no stored flag record, the result is taken from CONSTANTS[0] instead of the stored
        // byte.
        if (value == null) return CONSTANTS[0] != 0;
        return value[CONSTANTS[1]] == CONSTANTS[0]
                ? CONSTANTS[0] != 0
                : CONSTANTS[1] != 0;
    }

    /**
     * Сохраняет состояние списка int'ов в RMS.
     */
    private static void saveState() {

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            // Record layout is index, length, each element, then the completed flag; loadState
            // reads in this exact order, so both must change together.
            dos.writeInt(pageIndex);
            dos.writeInt(pages.length);

            for (int i = CONSTANTS[1]; i < pages.length; i++) {
                dos.writeInt(pages[i]);
            }

            dos.writeBoolean(completed);
            dos.flush();

            RMS.save(RECORD_KEY, bos.toByteArray());
            // The flag is also saved under its own key, which readCompletedFlag reads during class
            // initialization.
            RMS.saveValue(FLAG_KEY, completed ? CONSTANTS[0] : CONSTANTS[2]);

            dos.close();
            bos.close();
        } catch (Exception e) {
        }
    }

    /**
     * Загружает состояние списка int'ов из RMS.
     */
    public static void loadState() {

        byte[] data = RMS.load(RECORD_KEY);
        // Without a record the current fields stay as they are.
        if (data == null) return;

        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bis);

            // pageIndex is assigned before the size check, so a rejected size still changes it
            // while pages keeps its old array.
            pageIndex = dis.readInt();
            int size = dis.readInt();

            // Bounds the allocation so a corrupt or negative length cannot create an oversized or
            // illegal array.
            if (size < 0 || size > CONSTANTS[3]) return;
            // pages is replaced before the elements are read; if a short record throws in the
            // loop, the exception is swallowed and pages keeps only the values read so far.
            pages = new int[size];
            for (int i = CONSTANTS[1]; i < size; i++) {
                pages[i] = dis.readInt();
            }

            completed = dis.readBoolean();
            valid = CONSTANTS[0] != 0;

            dis.close();
            bis.close();
        } catch (Exception e) {
        }
    }

    public static void beginSession() {

        if (!valid) {
            BotController.showMessage(NOT_VALID_MESSAGE);
            return;
        }

        // An index equal to CONSTANTS[2] is accepted without a lookup in Config.items.
        if (pageIndex == CONSTANTS[2] || isValidPage(pageIndex)) {
            if (BotController.pendingNotice) {
                // The flag is cleared before the notice is shown, so the notice appears once per
                // pending request.
                BotController.pendingNotice = CONSTANTS[1] != 0;
                BotController.showMessage(NOTICE_MESSAGE);
            }
            final SyncWorker w = new SyncWorker();
            // The worker is prepared before it becomes BotController.current.
            w.prepare();
            BotController.current = w;
        } else {
            BotController.showMessage(BAD_PAGE_MESSAGE);
        }
    }

    public static boolean isValidPage(int index) {

        // An index is rejected when Config.items is null or the index is outside its bounds.
        return Config.items == null || index < 0 || index >= Config.items.length
                ? CONSTANTS[1] != 0
                : CONSTANTS[0] != 0;
    }

    /* ================= API ================= */

    public static int[] getPageStates() {
        return isInHandler() && active
                ? pageStates
                : BotController.lastSlotIndex;
    }

    public static void resetState() {

        loaded = CONSTANTS[1] != 0;
        ready = CONSTANTS[1] != 0;
        active = CONSTANTS[1] != 0;
        pageStates = new int[CONSTANTS[0]];
        pageStates[CONSTANTS[1]] = CONSTANTS[2];
        cursor = CONSTANTS[1];
    }

    public static void restoreState() {


        // A null list, or one no longer than CONSTANTS[0], falls back to the default handler
        // state.
        if (pages == null || pages.length <= CONSTANTS[0]) {
            resetState();
        } else {
            loaded = CONSTANTS[0] != 0;
            ready = CONSTANTS[0] != 0;
            active = CONSTANTS[0] != 0;
            // The array is shared rather than copied, so writes through getPageStates also change
            // pages.
            pageStates = pages;
            cursor = CONSTANTS[1];
        }
    }

    public static boolean storeProgress(int index, int[] data, boolean done) {

        // A rejected index returns without touching any field and without saving.
        if (index != CONSTANTS[2] && !isValidPage(index)) return CONSTANTS[1] != 0;

        // Null or empty input is replaced by the same default array that resetState builds.
        if (data == null || data.length == 0) {
            data = new int[CONSTANTS[0]];
            data[CONSTANTS[1]] = CONSTANTS[2];
        }

        // The caller's array is kept by reference, so later changes by the caller reach the next
        // save.
        pageIndex = index;
        pages = data;

        completed = done;
        valid = CONSTANTS[0] != 0;
        saveState();

        return CONSTANTS[0] != 0;
    }


    public static int getCursor() {
        return isInHandler() && active
                ? cursor
                : BotController.frameCount;
    }

    /**
     * Writes to the same target that getCursor reads under the same condition.
     */
    public static void setCursor(int pos) {
        if (isInHandler() && active) {
            cursor = pos;
        } else {
            BotController.frameCount = pos;
        }
    }

    public static int[] parseIntList(String text) {

        if (text == null) {
            int[] out = new int[CONSTANTS[0]];
            out[CONSTANTS[1]] = CONSTANTS[2];
            return out;
        }

        // After trimming, whitespace-only text takes the default branch below.
        text = text.trim();

        if (text.length() == 0) {
            int[] out = new int[CONSTANTS[0]];
            out[CONSTANTS[1]] = CONSTANTS[2];
            return out;
        }

        // For "3, 4" the parts "3" and " 4" are trimmed and parse to 3 and 4; a non-numeric part
        // makes Integer.parseInt throw NumberFormatException to the caller.
        String[] parts = BotController.split(text, ",");
        int[] out = new int[parts.length];

        for (int i = CONSTANTS[1]; i < parts.length; i++) {
            int j=  i;
            out[j] = Integer.parseInt(parts[j].trim());
        }

        return out;
    }


    public static boolean isAvailable() {

        return isInHandler() && ready
                ? CONSTANTS[0] != 0
                : Creature.resetOnError;
    }

    public static boolean isFinished() {

        return isInHandler() && active ? CONSTANTS[0] != 0 : BotController.dirty;
    }

    private static boolean isInHandler() {

        // True only after restoreState has set loaded and while the current controller task is an
        // AttackTask.
        return loaded && BotController.current instanceof AttackTask
                ? CONSTANTS[0] != 0
                : CONSTANTS[1] != 0;
    }

    /* ================= STRINGS ================= */

    private static String decode(final byte[] data) {

        // The last two input bytes hold a 16-bit checksum, and the rest is the encoded text.
        final int len = data.length - 2;
        final byte[] res = new byte[len];

        final byte[] key = {};

        // Each byte is XORed with 13 times its position, then combined with key bytes chosen by
        // position modulo 16.
        for (int i = 0 ; i < len ; i++) {
            int v = data[i] & 0xFF;
            int d = i;
            v ^= (d * 13) & 0xFF;
            v ^= key[(d * 7 + 3) & 15] & 0xFF;
            v -= key[d & 15] & 0xFF;
            res[i] = (byte) (v & 0xFF);
        }

        // Rolling hash kept to 16 bits: bytes 1 and 2 give 1, then 31 + 2 = 33.
        int h = 0;
        for (int i = 0 ; i < len ; i++) {
            h = (h * 31 + (res[i] & 0xFF)) & 0xFFFF;
        }

        final int stored =
                ((data[len] & 0xFF) << 8)
                        | (data[len + 1] & 0xFF);

        // A checksum mismatch yields an empty string instead of garbled text.
        if (h != stored) {
            return "";
        }
        try {
            return new String(res, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
