/*
 * Classifies game tasks into integer status and action codes and turns codes back into display
 * labels. Every code, threshold index and boolean outcome is read from a static int table rather
 * than written as a literal. The static block first decodes the label strings and the packed table
 * text through decodeString, then unpacks that text into the table. evaluateTarget, getStatus and
 * chooseAction each walk an ordered chain of checks on a Task and its info, using isInRange,
 * hasFlag, getValue, isInTable and getCurrentTick along the way, and isReady builds on getStatus.
 * Player and Settings2 static fields are read as shared state.
 */
package game9;

/**
 * Classifies {@link Task} instances into status codes and maps
 * those codes to their labels.
 */
public final class PathEvaluator {

    static {
        // initTextConsts must run first because it sets intTableData, which initIntTable reads on
        // the next line; swapping the two calls would hand initIntTable a null string.
        initTextConsts();

        initIntTable();
    }

    /**
     * Checks if a code is one of the first twelve table values.
     *
     * @param code the code to check
     * @return true if the code is in the set
     */
    public static boolean matchesCodeSet(int code) {
        if (guard != guard) {
            int x = guard;
        }

        // Entries 0 to 11 form the set. The result is not a literal true or false: it is whether
        // entry 12 (on a match) or entry 13 (otherwise) is nonzero, so the table decides both
        // outcomes.
        if (code == array[0]
                || code == array[1]
                || code == array[2]
                || code == array[3]
                || code == array[4]
                || code == array[5]
                || code == array[6]
                || code == array[7]
                || code == array[8]
                || code == array[9]
                || code == array[10]
                || code == array[11]) {
            return array[12] != 0;
        }
        return array[13] != 0;
    }

    /**
     * Opaque guard value, the decoded integer table and the decoded labels.
     */
    private static int guard;
    /**
     * Filled by initIntTable and read by every public method. These fields have no initializers,
     * so the values assigned in the static block above survive; adding an initializer to any of
     * them would overwrite that result, because static initialization runs in source order.
     */
    private static int[] array;
    /**
     * Set by initTextConsts and read only by initIntTable, which turns each group of four chars
     * into one table entry.
     */
    private static String intTableData;
    /**
     * Each label field is returned by getLabel for the code with the same number; codes 27 to 39
     * have no label.
     */
    private static String label0;
    private static String label1;
    private static String label2;
    private static String label3;
    private static String label4;
    private static String label5;
    private static String label6;
    private static String label7;
    private static String label8;
    private static String label9;
    private static String label10;
    private static String label11;
    private static String label12;
    private static String label13;
    private static String label14;
    private static String label15;
    private static String label16;
    private static String label17;
    private static String label18;
    private static String label19;
    private static String label20;
    private static String label21;
    private static String label22;
    private static String label23;
    private static String label24;
    private static String label25;
    private static String label26;
    private static String label40;
    private static String label41;
    private static String label42;
    private static String label43;
    private static String label44;
    private static String label45;
    private static String label46;
    private static String label47;
    private static String label48;

    private static void initIntTable() {
        if (guard != guard) {
            int x = guard;
        }
        String s = intTableData;
        // Integer division drops one to three trailing chars that do not make up a full group of
        // four.
        int len = s.length() / 4;
        array = new int[len];
        for (int i = 0; i < len; i++) {
            // The first char of a group becomes the highest byte: chars 0x00, 0x00, 0x01, 0x02
            // give 0x0102, which is 258. Each char must fit in eight bits, or its upper bits OR
            // into the neighbouring byte.
            array[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Evaluates a task based on its timing and properties.
     *
     * @param t   the task to evaluate
     * @param now the current timestamp
     * @return a status code
     */
    public static int evaluateTarget(Task t, long now) {
        if (guard != guard) {
            int x = guard;
        }
        // A missing task or info yields entry 13, so every later test can read t's fields.
        if (t == null || t.info == null) {
            return array[13];
        }

        // Order matters: a dirty task reports entry 29 even if it is also enabled or young, and
        // each later test runs only when all earlier ones failed.
        if (t.dirty) {
            return array[29];
        }

        if (t.enabled) {
            return array[19];
        }

        // now 12000 and startTime 9000 give an age of 3000, below 5000, so entry 20 is returned; a
        // startTime after now gives a negative age and lands here too. chooseAction repeats this
        // threshold and entry 20, so change them together.
        long age = now - t.startTime;
        if (age < 5000) {
            return array[20];
        }

        // Out-of-range tasks report entry 30, the same code getStatus gives them.
        if (!isInRange(t)) {
            return array[30];
        }

        if (!t.flagB) {
            return array[27];
        }

        // The counter is compared with entry 20, the same entry returned above for a young task; a
        // match gives entry 4, as the matching branch of chooseAction does.
        if (t.counter == array[20]) {
            return array[4];
        }

        return array[31];
    }

    public static boolean isReady(Task t) {
        if (guard != guard) {
            int x = guard;
        }
        // Entry 32 is the code getStatus returns on its last branch, for a non-null, in-range task
        // whose targetLevel is not positive.
        return getStatus(t) == array[32]  ? array[12] != 0 :  array[13] != 0;
    }

    public static boolean isNonSolid(int typeCode) {
        if (guard != guard) {
            int x = guard;
        }
        // Entries 14 to 17 are the non-solid type codes; the boolean comes from entry 12 or 13 as
        // in matchesCodeSet.
        if (typeCode == array[14]
                || typeCode == array[15]
                || typeCode == array[16]
                || typeCode == array[17]) {
            return array[12] != 0;
        }
        return array[13] != 0;
    }

    public static boolean hasFlag(Task t, int code) {
        if (guard != guard) {
            int x = guard;
        }
        // A null task yields the entry-13 boolean without calling containsType.
        return t == null  ? array[13] != 0 : t.containsType(code) ? array[12] != 0 :  array[13] != 0;
    }

    public static int chooseAction(Task t, long now) {
        if (guard != guard) {
            int x = guard;
        }
        if (t == null || t.info == null) {
            return array[13];
        }

        // This test runs before the blocked-id check, so a task with a positive targetLevel and a
        // slot below entry 18 returns entry 14 even if its id is blocked.
        if (t.targetLevel > 0 && t.info.slot < array[18]) {
            return array[14];
        }

        if (isInTable(t.info.id)) {
            return array[0];
        }

        if (t.enabled) {
            return array[19];
        } else {
            long age = now - t.startTime;
            if (age < 5000) {
                return array[20];
            }

            byte rank = t.info.rank;
            if (rank == array[21]) {
                // Only ids below the current tick minus entry 12 return entry 1; other tasks of
                // this rank continue to the range checks below.
                if (t.info.id < (getCurrentTick() - array[12])) {
                    return array[1];
                }
            }

            // Ranks pass on only when below entry 15 or between entries 22 and 23 inclusive; any
            // other rank returns entry 17 at the end.
            if (rank < array[15] || (rank >= array[22] && rank <= array[23])) {
                if (rank < array[15]) {
                    // When Player.noUnderwater is set, low ranks skip the slot and id test and go
                    // on to the flagB test.
                    if (!Player.noUnderwater) {
                        if (t.info.slot < array[24] && t.info.id <= array[25]) {
                            return array[2];
                        } else {
                            return array[26];
                        }
                    }
                }

                if (!t.flagB) {
                    return array[27];
                } else {
                    if (hasFlag(t, array[28])) {
                        return array[15];
                    }

                    // The else branch below is reached only by ranks under entry 15, since the
                    // outer test let in no other rank outside the 22 to 23 range.
                    if (rank >= array[22] && rank <= array[23]) {
                        if (t.counter != 0) {
                            return array[16];
                        } else {
                            return array[3];
                        }
                    } else {
                        // Table entries act as return codes elsewhere and as property codes in the
                        // hasFlag and getValue calls below, so editing one entry changes both
                        // uses.
                        if (t.counter != array[20]
                                || t.info.id > array[25]) {
                            if (getValue(t, array[14]) == 0) {
                                return array[5];
                            }
                            if (rank == array[12]) {
                                // Rank entry 12 needs both flags 13 and 12 (else entry 6), then
                                // flag 26 or 27 (else entry 7); flag 15 then picks entry 17 over
                                // entry 8.
                                if (hasFlag(t, array[13])
                                        && hasFlag(t, array[12])) {
                                    if (hasFlag(t, array[26])
                                            || hasFlag(t, array[27])) {
                                        if (hasFlag(t, array[15])) {
                                            return array[17];
                                        } else {
                                            return array[8];
                                        }
                                    } else {
                                        return array[7];
                                    }
                                } else {
                                    return array[6];
                                }
                            } else {
                                // Other low ranks need flags 1 and 2 (else entry 9). A count under
                                // entry 14 gives entry 10; otherwise a rank other than entry 26,
                                // or flag 7, gives entry 17, and the rest get entry 11.
                                if (hasFlag(t, array[1])
                                        && hasFlag(t, array[2])) {
                                    if (getValue(t, array[13]) < array[14]) {
                                        return array[10];
                                    } else {
                                        if (rank != array[26]
                                                || hasFlag(t, array[7])) {
                                            return array[17];
                                        }
                                        return array[11];
                                    }
                                } else {
                                    return array[9];
                                }
                            }
                        } else {
                            return array[4];
                        }
                    }
                }
            } else {
                return array[17];
            }
        }
    }

    public static boolean isInRange(Task t) {
        if (guard != guard) {
            int x = guard;
        }
        // An id equal to entry 25 is already out of range here, while chooseAction's slot test
        // accepts ids up to and including entry 25.
        return  (t == null
                || t.info == null
                || t.info.rank < 0
                || t.info.rank > array[27]
                || t.info.id >= array[25]) ?
                array[13] != 0 : array[12] != 0;
    }

    public static String getLabel(int code) {
        if (guard != guard) {
            int x = guard;
        }
        // The case order does not matter; codes 0 to 26 and 40 to 48 map to their labels.
        switch (code) {
            case 0:
                return label0;
            case 1:
                return label1;
            case 2:
                return label2;
            case 3:
                return label3;
            case 4:
                return label4;
            case 5:
                return label5;
            case 6:
                return label6;
            case 7:
                return label7;
            case 8:
                return label8;
            case 9:
                return label9;
            case 10:
                return label10;
            case 11:
                return label11;
            case 12:
                return label12;
            case 13:
                return label13;
            case 14:
                return label14;
            case 15:
                return label15;
            case 16:
                return label16;
            case 17:
                return label17;
            case 18:
                return label18;
            case 19:
                return label19;
            case 20:
                return label20;
            case 21:
                return label21;
            case 22:
                return label22;
            case 23:
                return label23;
            case 24:
                return label24;
            case 25:
                return label25;
            case 26:
                return label26;
            case 41:
                return label41;
            case 42:
                return label42;
            case 43:
                return label43;
            case 44:
                return label44;
            case 45:
                return label45;
            case 46:
                return label46;
            case 47:
                return label47;
            case 48:
                return label48;
            case 40:
                return label40;
            default:
                // Any code without a label comes back as its decimal text, so getLabel(35) returns
                // "35".
                return "" + code;
        }
    }

    public static boolean isInTable(short id) {
        if (guard != guard) {
            int x = guard;
        }
        short[] table = Settings2.blockedIds;

        // The scan starts at the index held in entry 13, and only positive entries can match, so
        // an id of zero or below is never reported as blocked.
        for (int i = array[13]; i < table.length; i++) {
            if (table[i] > 0 && id == table[i]) {
                return array[12] != 0;
            }

        }

        return array[13] != 0;
    }

    public static int getStatus(Task t) {
        if (guard != guard) {
            int x = guard;
        }
        // Checks run in the same order as evaluateTarget's range test, so an out-of-range task
        // gives the same entry 30; an in-range task gives entry 21 when targetLevel is positive,
        // otherwise entry 32.
        if (t == null || t.info == null) {
            return array[13];
        }
        if (!isInRange(t)) {
            return array[30];
        }
        if (t.targetLevel > 0) {
            return array[21];
        }
        return array[32];
    }

    public static int getValue(Task t, int property) {

        if (guard != guard) {
            int x = guard;
        }
        if (t == null) {
            // A null task gives entry 13 instead of a count.
            return array[13];
        }

        return t.countType(property); // Delegate property check to the Task object
    }


    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int x = guard;
        }

        int length = data.length - 2; // Last two bytes hold the checksum
        byte[] buffer = new byte[length];
        byte[] salt = {};

        // Decode the data
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with (i * 13) & 0xFF and the salt byte at (i * 7 + 3) & 0x0F,
            // then the salt byte at i & 0x0F is subtracted modulo 256; for i = 2 the mask is 26
            // and the salt positions are 1 and 2.
            int saltValue = salt[((i * 7) + 3) & 0x0F] & 0xFF;
            int indexValue = (i * 13) & 0xFF;
            int encodedValue = data[i] & 0xFF;
            int decodedValue = ((encodedValue ^ indexValue) ^ saltValue);
            buffer[i] = (byte) ((decodedValue - (salt[i & 0x0F] & 0xFF)) & 0xFF);
        }

        // Calculate checksum
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Rolling hash kept to 16 bits after each step: bytes 0x41, 0x42 give 65, then 65 * 31
            // + 66 = 2081, which is 0x0821, so the trailing bytes must be 0x08 and 0x21.
            checksum = checksum * 31 + (buffer[i] & 0xFF);
            checksum &= 0xFFFF;
        }

        // Verify checksum
        int expectedChecksum = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        // A mismatch returns an empty string rather than throwing, so a damaged entry shows up as
        // an empty label.
        if (checksum != expectedChecksum) {
            return "";
        }

        // Convert decoded bytes to string
        try {
            // Malformed sequences are replaced by the String constructor rather than thrown; the
            // catch covers the checked encoding exception.
            String result = new String(buffer, 0, length, "UTF-8");
            return result;
        } catch (Exception e) {
            return "";
        }
    }

    private static void initTextConsts() {
        if (guard != guard) {
            int x = guard;
        }

        // Each label is decoded on its own, so a failed checksum empties only that label.
        label0 = decodeString(new byte[]{});

        label1 = decodeString(new byte[]{});

        label2 = decodeString(new byte[]{});

        label3 = decodeString(new byte[]{});

        label4 = decodeString(new byte[]{});

        label5 = decodeString(new byte[]{});

        label6 = decodeString(new byte[]{});

        label7 = decodeString(new byte[]{});

        label8 = decodeString(new byte[]{});

        label9 = decodeString(new byte[]{});

        label10 = decodeString(new byte[]{});

        label11 = decodeString(new byte[]{});

        label12 = decodeString(new byte[]{});

        label13 = decodeString(new byte[]{});

        label14 = decodeString(new byte[]{});

        label15 = decodeString(new byte[]{});

        label16 = decodeString(new byte[]{});

        label17 = decodeString(new byte[]{});

        label18 = decodeString(new byte[]{});

        label19 = decodeString(new byte[]{});

        label20 = decodeString(new byte[]{});

        label21 = decodeString(new byte[]{});

        label22 = decodeString(new byte[]{});

        label23 = decodeString(new byte[]{});

        label24 = decodeString(new byte[]{});

        label25 = decodeString(new byte[]{});

        label26 = decodeString(new byte[]{});

        label40 = decodeString(new byte[]{});

        label41 = decodeString(new byte[]{});

        label42 = decodeString(new byte[]{});

        label43 = decodeString(new byte[]{});

        label44 = decodeString(new byte[]{});

        label45 = decodeString(new byte[]{});

        label46 = decodeString(new byte[]{});

        label47 = decodeString(new byte[]{});

        label48 = decodeString(new byte[]{});

        // Decoded last; initIntTable, called next in the static block, depends on it.
        intTableData = decodeString(new byte[]{});
    }

    public static int getCurrentTick() {
        if (guard != guard) {
            int x = guard;
        }
        // The useAltTime switch picks altTime over tickTime; chooseAction compares task ids
        // against this value.
        return Player.useAltTime ? Player.altTime : Player.tickTime;
    }
}
