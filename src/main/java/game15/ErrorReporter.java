/*
 * Runs a name-entry flow and reports its outcome through dialogs. startSession shows an input
 * dialog. scheduleReport trims the entered text, shows an error for empty input, and otherwise
 * queues the text with a deadline 800 ms ahead. flushPending hands queued text to launchAsync once
 * that deadline passes, and launchAsync runs GameLoop.isNameBlocked on a new thread. A true result
 * saves the text and starts the game; any other result shows an error dialog. The static
 * initializer unpacks an int table from a checksummed byte string, and that table supplies the
 * dialog ids, the busy flag, and every decoded text.
 */
package game15;

public final class ErrorReporter {
    /** Dialog ids, derived from the hash of this class's name. */
    public static final int errorChannelId;
    public static final int warningChannelId;
    public static final int infoChannelId;
    public static final int reportChannelId;

    /**
     * Text waiting for flushPending; null means nothing is queued. It is volatile because the
     * worker thread and callers on other threads touch this shared state.
     */
    private static volatile String pendingText;
    /**
     * Wall-clock time in milliseconds before which flushPending will not launch the queued text.
     */
    private static volatile long deadline;
    /**
     * Blocks scheduleReport while set; launchAsync sets it before starting its thread, and the
     * thread resets it once the check returns or throws.
     */
    private static volatile boolean busy;

    private ErrorReporter() {
    }

    /**
     * Shows text in a dialog whose MenuItem carries warningChannelId, so whatever handles the item
     * can tell a warning from an error or info item.
     */
    public static void reportWarning(String text) {
        GameCanvas.showDialog(text, new MenuItem("", GameCanvas.pendingText,
                warningChannelId, null));
    }

    /**
     * Same dialog as reportWarning but tagged with errorChannelId; launchAsync's failure branch
     * and scheduleReport's empty-input case both end here.
     */
    public static void reportError(String text) {
        GameCanvas.showDialog(text, new MenuItem("", GameCanvas.pendingText,
                errorChannelId, null));
    }

    /**
     * Drops any active dialog first, so the input dialog opened by startSession is not stacked
     * behind an old one.
     */
    public static void resetAndSend() {
        GameCanvas.activeDialog = null;
        startSession();
    }

    public static void startSession() {
        // Resets the busy flag from the table and discards queued text, so a report scheduled but
        // not yet flushed is dropped when a new session opens.
        busy = numericTable[0] != 0;
        pendingText = null;
        // The prompt and item label are decoded from byte arrays at each call rather than kept as
        // strings; the item is tagged with infoChannelId.
        GameCanvas.inputDialog.show(decodeText(dialogTextBytes), new MenuItem(
                decodeText(itemLabelBytes), GameCanvas.pendingText, infoChannelId, null),
                numericTable[0]);
    }

    /**
     * Reads the input field, rejects blank input, and otherwise queues the text for flushPending
     * instead of checking it at once.
     */
    public static void scheduleReport() {
        if (busy) {
            // a check is still running
            return;
        }
        // A null field value is treated as empty, so it takes the same error path as
        // whitespace-only input.
        String text = GameCanvas.inputDialog.inputField.getText();
        if (text == null) {
            text = "";
        }
        // Trimming before the length test means input such as "   " counts as empty and is never
        // queued.
        text = text.trim();
        if (text.length() == 0) {
            // empty input is reported as an error
            reportError(decodeText(emptyInputBytes));
            return;
        }
        pendingText = text;
        // For example, a call at 10,000 ms sets the deadline to 10,800; flushPending at 10,799
        // does nothing, and at 10,800 it launches.
        deadline = System.currentTimeMillis() + 800;
        // Closes the input dialog before showing the notice so the notice is what remains visible
        // while the report waits.
        GameCanvas.activeDialog = null;
        GameCanvas.showNotice(decodeText(noticeBytes));
    }

    /**
     * Does nothing until text is queued and the deadline has passed, so it can be called
     * repeatedly and launches at most once per queued text.
     */
    public static void flushPending() {
        if (pendingText == null || System.currentTimeMillis() < deadline) {
            return;
        }
        // Pending text is cleared before launchAsync runs, so a later flushPending call sees null
        // and returns instead of launching the same text again.
        String text = pendingText;
        pendingText = null;
        launchAsync(text);
    }

    /**
     * Clears the active dialog and then hands over to SessionState2.startWatchdog; no queued text
     * or busy flag is touched here.
     */
    public static void resetState() {
        GameCanvas.activeDialog = null;
        SessionState2.startWatchdog();
    }

    /**
     * Runs the check off the calling thread and routes the result back through reportError or the
     * game start, using text as captured when flushPending took it.
     */
    private static void launchAsync(final String text) {
        // The flag is set before the thread starts, so a scheduleReport that arrives while the
        // check runs returns early.
        busy = numericTable[1] != 0;
        new Thread(new Runnable() {
            // the thread's own constant table
            private static int[] localTable;
            private static String localPacked;

            static {
                // The inner class builds its own int table the same way the outer class does:
                // decode a checksummed string, then pack four chars per int.
                localPacked = decodeChecked(new byte[] {});
                initLocalTable();
            }

            private static void initLocalTable() {
                final String src = localPacked;
                // Characters past the last full group of four are ignored; a 10-character string
                // gives two ints.
                final int n = src.length() / 4;
                localTable = new int[n];
                for (int i = 0; i < n; i++) {
                    localTable[i] = (((int)src.charAt(i * 4)) << 24)
                        | (((int)src.charAt(i * 4 + 1)) << 16)
                        | (((int)src.charAt(i * 4 + 2)) << 8)
                        | ((int)src.charAt(i * 4 + 3));
                }
            }

            @Override
            public void run() {
                boolean accepted;
                String message;
                // Any Throwable, Errors included, is caught, so the thread always reaches the busy
                // reset below instead of dying with the flag left set.
                try {
                    accepted = GameLoop.isNameBlocked(text);
                    message = LicenseChecker.statusMessage;
                } catch (Throwable th) {
                    // On failure the acceptance flag comes from localTable[0] rather than a
                    // literal, and the message is built from the exception instead of
                    // statusMessage.
                    accepted = localTable[0] != 0;
                    String name = th.getClass().getName();
                    // lastIndexOf(int) looks for the character whose code is localTable[1]; if it
                    // is found, the name is cut localTable[2] characters past it, otherwise the
                    // full class name is kept.
                    int sep = name.lastIndexOf(localTable[1]);
                    if (sep >= 0) {
                        name = name.substring(sep + localTable[2]);
                    }
                    // The message is a decoded prefix, then the shortened class name, then ": "
                    // and the exception message only when getMessage is non-null.
                    message = decodeText(exceptionPrefixBytes) + name
                            + (th.getMessage() != null
                            ? new StringBuilder().append(": ").append(th.getMessage()).toString()
                            : "");
                }
                // Reset before branching, so both the success path and the error path leave
                // scheduleReport usable again.
                busy = localTable[0] != 0;
                // On a true result the text is saved as a pair with LicenseChecker.sessionToken,
                // stored in SessionState2, the dialog is closed, and the game starts, in that
                // order.
                if (accepted) {
                    SettingsFile.saveStringPair(text, LicenseChecker.sessionToken);
                    SessionState2.storeToken(text);
                    GameCanvas.activeDialog = null;
                    GameMidlet2.startGame();
                } else {
                    // An empty or missing status message is replaced with a decoded fallback text,
                    // so the error dialog never shows blank.
                    if (message == null || message.length() == 0) {
                        message = decodeText(fallbackMessageBytes);
                    }
                    reportError(message);
                }
            }
        }).start();
    }

    /**
     * Filled once by initNumericTable; decodeText and the static initializer read it, so it must
     * be built before either runs.
     */
    private static int[] numericTable;
    private static String packedConstants;
    /**
     * Charset passed to new String in decodeText; if the name is not accepted, decodeText returns
     * "".
     */
    private static String charsetName;
    /**
     * Byte arrays holding encoded text; each is decoded with decodeText when the text is shown,
     * and never turned into a String at class load.
     */
    private static final byte[] emptyInputBytes;
    private static final int hashSeed;
    private static final byte[] noticeBytes;
    private static final byte[] dialogTextBytes;
    private static final byte[] fallbackMessageBytes;
    private static final byte[] exceptionPrefixBytes;
    private static final byte[] itemLabelBytes;

    private static int opaqueGuard;

    static {
        // Order matters: initStrings fills packedConstants, and initNumericTable reads it; every
        // line below reads numericTable.
        initStrings();
        initNumericTable();
        // The class-name hash is XORed with table entry 5, masked with entry 6, then ORed with
        // entry 7; Java binds & before |.
        final int fnv = (ErrorReporter.class.getName().hashCode() ^ numericTable[5])
                & numericTable[6] | numericTable[7];
        hashSeed = fnv;
        // All four ids are offsets from one seed: info equals the seed, and error, warning and
        // report subtract table entries 1, 8 and 9 from it.
        infoChannelId = hashSeed;
        errorChannelId = hashSeed - numericTable[1];
        warningChannelId = hashSeed - numericTable[8];
        reportChannelId = hashSeed - numericTable[9];
        busy = numericTable[0] != 0;
        pendingText = null;
        deadline = 0L;
        // Table entries serve both as array indices and as byte values, so changing one entry can
        // alter several of the arrays built below.
        int pos = numericTable[0];
        final int p1 = numericTable[1], p2 = numericTable[8], p3 = numericTable[9],
        p6 = numericTable[12];
        // Each array length comes from the table, and every index written must be below that
        // length; an out-of-range index throws during class initialization and leaves the class
        // unusable.
        byte[] dialogTextBytes_local = new byte[numericTable[10]];
        dialogTextBytes_local[pos] = (byte) numericTable[11];
        dialogTextBytes_local[p1] = (byte) numericTable[12];
        dialogTextBytes_local[p2] = (byte) numericTable[13];
        dialogTextBytes_local[numericTable[14]] = (byte) numericTable[15];
        dialogTextBytes_local[numericTable[16]] = (byte) numericTable[17];
        dialogTextBytes_local[p3] = (byte) numericTable[18];
        dialogTextBytes_local[numericTable[19]] = (byte) numericTable[20];
        dialogTextBytes_local[numericTable[3]] = (byte) numericTable[21];
        dialogTextBytes_local[numericTable[22]] = (byte) numericTable[23];
        dialogTextBytes_local[p6] = (byte) numericTable[21];
        dialogTextBytes_local[numericTable[24]] = (byte) numericTable[25];
        dialogTextBytes = dialogTextBytes_local;
        // Same pattern as dialogTextBytes: the length is taken from the table and each position is
        // written from a table entry.
        byte[] noticeBytes_local = new byte[numericTable[26]];
        noticeBytes_local[pos] = (byte) numericTable[27];
        noticeBytes_local[p1] = (byte) numericTable[28];
        noticeBytes_local[p2] = (byte) numericTable[12];
        noticeBytes_local[numericTable[14]] = (byte) p1;
        noticeBytes_local[numericTable[16]] = (byte) numericTable[29];
        noticeBytes_local[p3] = (byte) numericTable[30];
        noticeBytes_local[numericTable[19]] = (byte) numericTable[31];
        noticeBytes_local[numericTable[3]] = (byte) numericTable[32];
        noticeBytes_local[numericTable[22]] = (byte) numericTable[33];
        noticeBytes_local[p6] = (byte) numericTable[34];
        noticeBytes_local[numericTable[24]] = (byte) numericTable[35];
        noticeBytes_local[numericTable[10]] = (byte) numericTable[36];
        noticeBytes_local[numericTable[37]] = (byte) numericTable[38];
        noticeBytes_local[numericTable[18]] = (byte) numericTable[39];
        noticeBytes_local[numericTable[40]] = (byte) numericTable[41];
        noticeBytes_local[numericTable[42]] = (byte) numericTable[43];
        noticeBytes_local[numericTable[44]] = (byte) numericTable[45];
        noticeBytes_local[numericTable[29]] = (byte) numericTable[46];
        noticeBytes_local[numericTable[47]] = (byte) numericTable[48];
        noticeBytes_local[numericTable[49]] = (byte) numericTable[50];
        noticeBytes_local[numericTable[11]] = (byte) numericTable[51];
        noticeBytes_local[numericTable[52]] = (byte) numericTable[53];
        noticeBytes_local[numericTable[54]] = (byte) numericTable[55];
        noticeBytes = noticeBytes_local;
        // Encoded text for the error shown when scheduleReport gets blank input.
        byte[] emptyInputBytes_local = new byte[numericTable[52]];
        emptyInputBytes_local[pos] = (byte) numericTable[37];
        emptyInputBytes_local[p1] = (byte) numericTable[11];
        emptyInputBytes_local[p2] = (byte) p1;
        emptyInputBytes_local[numericTable[14]] = (byte) numericTable[56];
        emptyInputBytes_local[numericTable[16]] = (byte) numericTable[57];
        emptyInputBytes_local[p3] = (byte) numericTable[58];
        emptyInputBytes_local[numericTable[19]] = (byte) numericTable[59];
        emptyInputBytes_local[numericTable[3]] = (byte) numericTable[60];
        emptyInputBytes_local[numericTable[22]] = (byte) numericTable[61];
        emptyInputBytes_local[p6] = (byte) numericTable[62];
        emptyInputBytes_local[numericTable[24]] = (byte) numericTable[41];
        emptyInputBytes_local[numericTable[10]] = (byte) numericTable[63];
        emptyInputBytes_local[numericTable[37]] = (byte) numericTable[56];
        emptyInputBytes_local[numericTable[18]] = (byte) numericTable[42];
        emptyInputBytes_local[numericTable[40]] = (byte) numericTable[29];
        emptyInputBytes_local[numericTable[42]] = (byte) numericTable[64];
        emptyInputBytes_local[numericTable[44]] = (byte) numericTable[45];
        emptyInputBytes_local[numericTable[29]] = (byte) numericTable[46];
        emptyInputBytes_local[numericTable[47]] = (byte) numericTable[48];
        emptyInputBytes_local[numericTable[49]] = (byte) numericTable[50];
        emptyInputBytes_local[numericTable[11]] = (byte) numericTable[65];
        emptyInputBytes = emptyInputBytes_local;
        // Encoded text that launchAsync shows when the check gives no usable status message.
        byte[] fallbackMessageBytes_local = new byte[numericTable[54]];
        fallbackMessageBytes_local[pos] = (byte) numericTable[29];
        fallbackMessageBytes_local[p1] = (byte) numericTable[16];
        fallbackMessageBytes_local[p2] = (byte) numericTable[29];
        fallbackMessageBytes_local[numericTable[14]] = (byte) numericTable[56];
        fallbackMessageBytes_local[numericTable[16]] = (byte) numericTable[66];
        fallbackMessageBytes_local[p3] = (byte) numericTable[52];
        fallbackMessageBytes_local[numericTable[19]] = (byte) numericTable[67];
        fallbackMessageBytes_local[numericTable[3]] = (byte) numericTable[68];
        fallbackMessageBytes_local[numericTable[22]] = (byte) numericTable[69];
        fallbackMessageBytes_local[p6] = (byte) numericTable[70];
        fallbackMessageBytes_local[numericTable[24]] = (byte) numericTable[71];
        fallbackMessageBytes_local[numericTable[10]] = (byte) numericTable[63];
        fallbackMessageBytes_local[numericTable[37]] = (byte) numericTable[56];
        fallbackMessageBytes_local[numericTable[18]] = (byte) numericTable[40];
        fallbackMessageBytes_local[numericTable[40]] = (byte) numericTable[72];
        fallbackMessageBytes_local[numericTable[42]] = (byte) numericTable[64];
        fallbackMessageBytes_local[numericTable[44]] = (byte) numericTable[45];
        fallbackMessageBytes_local[numericTable[29]] = (byte) numericTable[48];
        fallbackMessageBytes_local[numericTable[47]] = (byte) numericTable[73];
        fallbackMessageBytes_local[numericTable[49]] = (byte) numericTable[74];
        fallbackMessageBytes_local[numericTable[11]] = (byte) numericTable[75];
        fallbackMessageBytes_local[numericTable[52]] = (byte) numericTable[53];
        fallbackMessageBytes = fallbackMessageBytes_local;
        // Encoded label for the MenuItem that startSession attaches to the input dialog.
        byte[] itemLabelBytes_local = new byte[numericTable[37]];
        itemLabelBytes_local[pos] = (byte) numericTable[29];
        itemLabelBytes_local[p1] = (byte) numericTable[43];
        itemLabelBytes_local[p2] = (byte) numericTable[76];
        itemLabelBytes_local[numericTable[14]] = (byte) numericTable[37];
        itemLabelBytes_local[numericTable[16]] = (byte) numericTable[77];
        itemLabelBytes_local[p3] = (byte) numericTable[30];
        itemLabelBytes_local[numericTable[19]] = (byte) numericTable[78];
        itemLabelBytes_local[numericTable[3]] = (byte) numericTable[79];
        itemLabelBytes_local[numericTable[22]] = (byte) numericTable[33];
        itemLabelBytes_local[p6] = (byte) numericTable[35];
        itemLabelBytes_local[numericTable[24]] = (byte) p1;
        itemLabelBytes_local[numericTable[10]] = (byte) numericTable[80];
        itemLabelBytes = itemLabelBytes_local;
        // Encoded prefix that launchAsync places before the exception name in its error message.
        byte[] exceptionPrefixBytes_local = new byte[numericTable[3]];
        exceptionPrefixBytes_local[pos] = (byte) numericTable[54];
        exceptionPrefixBytes_local[p1] = (byte) numericTable[71];
        exceptionPrefixBytes_local[p2] = (byte) numericTable[80];
        exceptionPrefixBytes_local[numericTable[14]] = (byte) numericTable[81];
        exceptionPrefixBytes_local[numericTable[16]] = (byte) numericTable[72];
        exceptionPrefixBytes_local[p3] = (byte) numericTable[67];
        exceptionPrefixBytes_local[numericTable[19]] = (byte) numericTable[20];
        exceptionPrefixBytes = exceptionPrefixBytes_local;
    }

    /**
     * Packs each group of four chars from packedConstants into one int, big-endian: chars with
     * codes 0, 0, 1, 2 give 0x00000102, which is 258.
     */
    private static void initNumericTable() {
        final String src = packedConstants;
        final int n = src.length() / 4;
        numericTable = new int[n];
        for (int i = 0; i < n; i++) {
            // Each char is shifted by its full value, so only codes up to 0xFF stay in their own
            // byte; a larger code spills into the next byte up.
            numericTable[i] = (((int)src.charAt(i * 4)) << 24)
                | (((int)src.charAt(i * 4 + 1)) << 16)
                | (((int)src.charAt(i * 4 + 2)) << 8)
                | ((int)src.charAt(i * 4 + 3));
        }
    }

    /**
     * Sets charsetName before packedConstants, though nothing reads charsetName until decodeText
     * runs.
     */
    private static void initStrings() {
        charsetName = decodeChecked(new byte[] {});
        // The last two bytes of this array are the checksum decodeChecked compares against; the
        // bytes before them decode to the string initNumericTable unpacks.
        packedConstants = decodeChecked(new byte[] {
            (byte) 125, (byte) 5, (byte) 223, (byte) 192, (byte) 154, (byte) 253, (byte) 30, (byte) 26,
            (byte) 108, (byte) 22, (byte) 44, (byte) 187, (byte) 105, (byte) 51, (byte) 192, (byte) 211,
            (byte) 173, (byte) 213, (byte) 47, (byte) 237, (byte) 235, (byte) 3, (byte) 40, (byte) 3,
            (byte) 150, (byte) 38, (byte) 252, (byte) 6, (byte) 218, (byte) 160, (byte) 240, (byte) 138,
            (byte) 154, (byte) 37, (byte) 127, (byte) 32, (byte) 122, (byte) 93, (byte) 176, (byte) 185,
            (byte) 12, (byte) 118, (byte) 115, (byte) 177, (byte) 201, (byte) 211, (byte) 59, (byte) 122,
            (byte) 13, (byte) 117, (byte) 59, (byte) 112, (byte) 10, (byte) 13, (byte) 231, (byte) 116,
            (byte) 147, (byte) 195, (byte) 29, (byte) 34, (byte) 182, (byte) 205, (byte) 201, (byte) 42,
            (byte) 61, (byte) 69, (byte) 156, (byte) 125, (byte) 155, (byte) 250, (byte) 29, (byte) 36,
            (byte) 227, (byte) 147, (byte) 3, (byte) 81, (byte) 41, (byte) 115, (byte) 156, (byte) 95,
            (byte) 46, (byte) 88, (byte) 48, (byte) 45, (byte) 171, (byte) 42, (byte) 169, (byte) 41,
            (byte) 124, (byte) 230, (byte) 203, (byte) 1, (byte) 89, (byte) 35, (byte) 174, (byte) 143,
            (byte) 222, (byte) 168, (byte) 224, (byte) 29, (byte) 251, (byte) 91, (byte) 210, (byte) 132,
            (byte) 3, (byte) 115, (byte) 141, (byte) 178, (byte) 198, (byte) 92, (byte) 64, (byte) 186,
            (byte) 205, (byte) 181, (byte) 7, (byte) 205, (byte) 11, (byte) 138, (byte) 109, (byte) 180,
            (byte) 83, (byte) 3, (byte) 213, (byte) 161, (byte) 185, (byte) 195, (byte) 10, (byte) 47,
            (byte) 190, (byte) 200, (byte) 128, (byte) 189, (byte) 91, (byte) 187, (byte) 56, (byte) 153,
            (byte) 236, (byte) 150, (byte) 69, (byte) 210, (byte) 166, (byte) 252, (byte) 7, (byte) 31,
            (byte) 110, (byte) 23, (byte) 81, (byte) 109, (byte) 107, (byte) 234, (byte) 13, (byte) 20,
            (byte) 243, (byte) 227, (byte) 47, (byte) 65, (byte) 25, (byte) 99, (byte) 97, (byte) 10,
            (byte) 93, (byte) 37, (byte) 66, (byte) 93, (byte) 187, (byte) 26, (byte) 253, (byte) 196,
            (byte) 195, (byte) 179, (byte) 93, (byte) 114, (byte) 6, (byte) 28, (byte) 231, (byte) 191,
            (byte) 206, (byte) 184, (byte) 45, (byte) 240, (byte) 138, (byte) 141, (byte) 17, (byte) 9,
            (byte) 92, (byte) 6, (byte) 62, (byte) 225, (byte) 121, (byte) 3, (byte) 243, (byte) 239,
            (byte) 254, (byte) 136, (byte) 192, (byte) 253, (byte) 27, (byte) 122, (byte) 200, (byte) 89,
            (byte) 44, (byte) 86, (byte) 24, (byte) 146, (byte) 230, (byte) 188, (byte) 71, (byte) 223,
            (byte) 174, (byte) 215, (byte) 225, (byte) 173, (byte) 43, (byte) 170, (byte) 77, (byte) 84,
            (byte) 179, (byte) 35, (byte) 63, (byte) 129, (byte) 217, (byte) 163, (byte) 38, (byte) 15,
            (byte) 94, (byte) 40, (byte) 96, (byte) 157, (byte) 123, (byte) 218, (byte) 108, (byte) 249,
            (byte) 204, (byte) 182, (byte) 189, (byte) 50, (byte) 70, (byte) 220, (byte) 39, (byte) 127,
            (byte) 14, (byte) 119, (byte) 109, (byte) 176, (byte) 202, (byte) 205, (byte) 62, (byte) 52,
            (byte) 211, (byte) 131, (byte) 93, (byte) 98, (byte) 118, (byte) 12, (byte) 42, (byte) 175,
            (byte) 62, (byte) 72, (byte) 0, (byte) 61, (byte) 219, (byte) 59, (byte) 216, (byte) 25,
            (byte) 108, (byte) 22, (byte) 222, (byte) 82, (byte) 38, (byte) 124, (byte) 135, (byte) 159,
            (byte) 238, (byte) 151, (byte) 242, (byte) 16, (byte) 170, (byte) 173, (byte) 81, (byte) 148,
            (byte) 115, (byte) 99, (byte) 189, (byte) 130, (byte) 214, (byte) 173, (byte) 78, (byte) 207,
            (byte) 158, (byte) 232, (byte) 160, (byte) 221, (byte) 59, (byte) 154, (byte) 54, (byte) 185,
            (byte) 12, (byte) 118, (byte) 99, (byte) 242, (byte) 134, (byte) 156, (byte) 103, (byte) 63,
            (byte) 78, (byte) 56, (byte) 204, (byte) 112, (byte) 10, (byte) 13, (byte) 244, (byte) 116,
            (byte) 147, (byte) 195, (byte) 29, (byte) 34, (byte) 182, (byte) 204, (byte) 250, (byte) 42,
            (byte) 61, (byte) 69, (byte) 208, (byte) 128, (byte) 218, (byte) 61, (byte) 248, (byte) 36,
            (byte) 227, (byte) 147, (byte) 45, (byte) 18, (byte) 102, (byte) 61, (byte) 198, (byte) 26,
            (byte) 109, (byte) 21, (byte) 185, (byte) 45, (byte) 171, (byte) 42, (byte) 205, (byte) 212,
            (byte) 51, (byte) 163, (byte) 99, (byte) 66, (byte) 22, (byte) 108, (byte) 247, (byte) 143,
            (byte) 222, (byte) 168, (byte) 234, (byte) 29, (byte) 251, (byte) 90, (byte) 189, (byte) 132,
            (byte) 3, (byte) 112, (byte) 135, (byte) 178, (byte) 198, (byte) 92, (byte) 167, (byte) 255,
            (byte) 142, (byte) 248, (byte) 128, (byte) 205, (byte) 11, (byte) 138, (byte) 109, (byte) 180,
            (byte) 83, (byte) 0, (byte) 209, (byte) 226, (byte) 246, (byte) 140, (byte) 87, (byte) 47,
            (byte) 190, (byte) 200, (byte) 216, (byte) 64, (byte) 26, (byte) 125, (byte) 187, (byte) 153,
            (byte) 236, (byte) 150, (byte) 21, (byte) 145, (byte) 233, (byte) 179, (byte) 135, (byte) 31,
            (byte) 110, (byte) 24, (byte) 112, (byte) 109, (byte) 107, (byte) 234, (byte) 10, (byte) 20,
            (byte) 243, (byte) 227, (byte) 61, (byte) 2, (byte) 86, (byte) 44, (byte) 54, (byte) 79,
            (byte) 30, (byte) 104, (byte) 32, (byte) 93, (byte) 187, (byte) 27, (byte) 190, (byte) 57,
            (byte) 140, (byte) 246, (byte) 237, (byte) 49, (byte) 73, (byte) 83, (byte) 105, (byte) 250,
            (byte) 141, (byte) 245, (byte) 107, (byte) 240, (byte) 138, (byte) 141, (byte) 15, (byte) 244,
            (byte) 19, (byte) 67, (byte) 157, (byte) 162, (byte) 54, (byte) 76, (byte) 77, (byte) 170,
            (byte) 189, (byte) 197, (byte) 97, (byte) 253, (byte) 27, (byte) 122, (byte) 157, (byte) 164,
            (byte) 99, (byte) 19, (byte) 184, (byte) 146, (byte) 230, (byte) 188, (byte) 71, (byte) 223,
            (byte) 174, (byte) 216, (byte) 139, (byte) 173, (byte) 43, (byte) 170, (byte) 77, (byte) 84,
            (byte) 179, (byte) 35, (byte) 209, (byte) 194, (byte) 150, (byte) 236, (byte) 119, (byte) 15,
            (byte) 94, (byte) 40, (byte) 103, (byte) 50, (byte) 106}
        );
    }

    /**
     * Inverts a position-dependent XOR: the key for byte i is (table[2] + i * table[3]) &
     * table[4], so the key changes by a fixed step from one byte to the next.
     */
    private static String decodeText(byte[] src) {
        final byte[] out = new byte[src.length];
        // Starting at numericTable[0] means any bytes before that index stay zero in the output.
        for (int i = numericTable[0]; i < src.length; i++) {
            // Applying the same XOR twice restores the input, so this one formula both encodes and
            // decodes.
            out[i] = (byte)(((int)src[i]) ^ ((numericTable[2] + i * numericTable[3]) & numericTable[4]));
        }
        try {
            // Any failure to decode, including an unsupported charset name, is swallowed and gives
            // an empty string.
            return new String(out, charsetName);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Inverts an add-then-XOR byte transform and accepts the result only if a 16-bit checksum
     * stored in the last two bytes matches.
     */
    private static String decodeChecked(byte[] src) {
        // decode src using key
        if (opaqueGuard != opaqueGuard) { /* opaque */ }
        final int n = src.length - 2;
        final byte[] out = new byte[n];
        final byte[] key = {};

        for (int i = 0; i < n; i++) {
            // Byte i is XORed with (i*13)&0xFF and with the key byte at index (i*7+3)&15; for i =
            // 1 those are 13 and key index 10.
            int xored = (((int)src[i]) & 0xFF) ^ ((i * 0xD) & 0xFF) ^ ((int)key[(i * 7 + 3) & 0xF] & 0xFF);
            // Then key[i & 15] is subtracted modulo 256, undoing an addition made when the string
            // was encoded; for i = 1 that is key index 1.
            out[i] = (byte)((xored - ((int)key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int chk = 0;
        // This is a rolling hash, chk*31 + byte, kept to 16 bits: decoded bytes {1, 2} give 1,
        // then 31 + 2 = 33.
        for (int i = 0; i < n; i++) chk = ((chk * 31 + ((int)out[i] & 0xFF)) & 0xFFFF);
        // The stored checksum is big-endian, so 33 would appear as the two trailing bytes 0x00 and
        // 0x21.
        int expected = (((int)src[n] & 0xFF) << 8) | ((int)src[n + 1] & 0xFF);
        // A mismatch yields "" rather than an exception, so callers get an empty string for
        // corrupted input.
        if (chk != expected) return "";
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
