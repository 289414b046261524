/*
 * Runs an input prompt. startSession opens a form, begin validates the typed text and queues it
 * with a short delay, and flushPending hands it to a background thread that checks it and then
 * either saves and launches or shows an error popup. Every message text is kept as a byte array
 * built in the static initializer from an int table, and unscramble turns it into text only when
 * it is shown. State shared across threads is the volatile busy flag, the queued text and its
 * deadline. initStrings must run before initConstants, and initConstants must run before anything
 * reads constantTable.
 */
package game11;

public final class Launcher
{
    /**
     * Action id given to the form button that startSession creates; it equals hashSeed, and
     * warningCode and errorCode are that value minus table entries 1 and 8.
     */
    public static final int ownerCode;

    /**
     * Action id carried by the popup button that reportError creates.
     */
    public static final int warningCode;

    /**
     * Action id carried by the popup button that reportWarning creates.
     */
    public static final int errorCode;

    public static final int fatalCode;

    /**
     * Scrambled label for the form's button; unscramble turns it into text in startSession.
     */
    private static final byte[] titleBytes;

    /**
     * Scrambled text passed as the first argument of inputForm.open in startSession.
     */
    private static final byte[] endpointBytes;

    /**
     * Scrambled status text that begin shows once input has been queued.
     */
    private static final byte[] pendingBytes;

    /**
     * Scrambled error text that begin shows when the trimmed input is empty.
     */
    private static final byte[] emptyTextBytes;

    /**
     * Scrambled error text the worker uses when a failed check leaves no message.
     */
    private static final byte[] fallbackBytes;

    /**
     * Scrambled text placed in front of the exception class name in the worker's failure message.
     */
    private static final byte[] prefixBytes;

    /**
     * Ints unpacked by initConstants and used as array lengths, slot indices, byte values and mask
     * parameters; it is null until initConstants runs.
     */
    private static int[] constantTable;

    /**
     * True while a worker thread is checking input, and begin returns at once while it is set; the
     * worker thread writes it, so it is volatile.
     */
    private static volatile boolean busy;

    /**
     * Trimmed input waiting for its deadline; null means nothing is queued, and flushPending
     * consumes it.
     */
    private static volatile String pendingText;

    /**
     * Earliest wall-clock time in milliseconds at which flushPending may hand pendingText to a
     * worker.
     */
    private static volatile long deadlineMillis;

    /**
     * Derived from the class name's hash, so renaming or moving the class changes all the action
     * ids.
     */
    private static final int hashSeed;

    /**
     * Charset used by unscramble; it is filled by initStrings.
     */
    private static String charsetName = "";

    /**
     * Source of constantTable, packing four chars into each int.
     */
    private static String packedConstants = "";

    private Launcher()
    {
    }

    /**
     * Drops any open dialog, then starts the SessionGuard countdown.
     */
    public static void reset()
    {
        GameCanvas.activeDialog = null;
        SessionGuard.startCountdown();
    }

    static
    {
        // Order matters: initConstants reads packedConstants, which initStrings fills, and from
        // here on every line reads constantTable.
        initStrings();
        initConstants();
        // Precedence gives ((hash ^ entry 5) & entry 6) | entry 7, so the OR with entry 7 is
        // applied last.
        hashSeed = (Launcher.class.getName().hashCode() ^ constantTable[5]) & constantTable[6] | constantTable[7];
        ownerCode = hashSeed;
        warningCode = hashSeed - constantTable[1];
        errorCode = hashSeed - constantTable[8];
        fatalCode = hashSeed - constantTable[9];
        // Uses the same expression as startSession, so class setup and each new session start from
        // the same busy state.
        busy = constantTable[0] != 0;
        pendingText = null;
        deadlineMillis = 0;
        // Message bytes are placed at positions taken from the constant table and unscrambled on use.
        final byte[] endpoint = new byte[constantTable[10]];
        // Each array takes its length from one table entry and its slots from others; a slot
        // outside the length throws here, and the whole class then fails to initialize.
        endpoint[constantTable[0]] = (byte) constantTable[11];
        endpoint[constantTable[1]] = (byte) constantTable[12];
        endpoint[constantTable[8]] = (byte) constantTable[13];
        endpoint[constantTable[14]] = (byte) constantTable[15];
        endpoint[constantTable[16]] = (byte) constantTable[17];
        endpoint[constantTable[9]] = (byte) constantTable[18];
        endpoint[constantTable[19]] = (byte) constantTable[20];
        endpoint[constantTable[3]] = (byte) constantTable[21];
        endpoint[constantTable[22]] = (byte) constantTable[23];
        endpoint[constantTable[12]] = (byte) constantTable[21];
        endpoint[constantTable[24]] = (byte) constantTable[25];
        endpointBytes = endpoint;
        // Builds the status bytes the same way; several slots reuse byte values shared with the
        // other arrays.
        final byte[] pending = new byte[constantTable[26]];
        pending[constantTable[0]] = (byte) constantTable[27];
        pending[constantTable[1]] = (byte) constantTable[28];
        pending[constantTable[8]] = (byte) constantTable[12];
        pending[constantTable[14]] = (byte) constantTable[1];
        pending[constantTable[16]] = (byte) constantTable[29];
        pending[constantTable[9]] = (byte) constantTable[30];
        pending[constantTable[19]] = (byte) constantTable[31];
        pending[constantTable[3]] = (byte) constantTable[32];
        pending[constantTable[22]] = (byte) constantTable[33];
        pending[constantTable[12]] = (byte) constantTable[34];
        pending[constantTable[24]] = (byte) constantTable[35];
        pending[constantTable[10]] = (byte) constantTable[36];
        pending[constantTable[37]] = (byte) constantTable[38];
        pending[constantTable[18]] = (byte) constantTable[39];
        pending[constantTable[40]] = (byte) constantTable[41];
        pending[constantTable[42]] = (byte) constantTable[43];
        pending[constantTable[44]] = (byte) constantTable[45];
        pending[constantTable[29]] = (byte) constantTable[46];
        pending[constantTable[47]] = (byte) constantTable[48];
        pending[constantTable[49]] = (byte) constantTable[50];
        pending[constantTable[11]] = (byte) constantTable[51];
        pending[constantTable[52]] = (byte) constantTable[53];
        pending[constantTable[54]] = (byte) constantTable[55];
        pendingBytes = pending;
        // Builds the empty-input error text; its length entry also serves as a slot index in the
        // other arrays.
        final byte[] emptyText = new byte[constantTable[52]];
        emptyText[constantTable[0]] = (byte) constantTable[37];
        emptyText[constantTable[1]] = (byte) constantTable[11];
        emptyText[constantTable[8]] = (byte) constantTable[1];
        emptyText[constantTable[14]] = (byte) constantTable[56];
        emptyText[constantTable[16]] = (byte) constantTable[57];
        emptyText[constantTable[9]] = (byte) constantTable[58];
        emptyText[constantTable[19]] = (byte) constantTable[59];
        emptyText[constantTable[3]] = (byte) constantTable[60];
        emptyText[constantTable[22]] = (byte) constantTable[61];
        emptyText[constantTable[12]] = (byte) constantTable[62];
        emptyText[constantTable[24]] = (byte) constantTable[41];
        emptyText[constantTable[10]] = (byte) constantTable[63];
        emptyText[constantTable[37]] = (byte) constantTable[56];
        emptyText[constantTable[18]] = (byte) constantTable[42];
        emptyText[constantTable[40]] = (byte) constantTable[29];
        emptyText[constantTable[42]] = (byte) constantTable[64];
        emptyText[constantTable[44]] = (byte) constantTable[45];
        emptyText[constantTable[29]] = (byte) constantTable[46];
        emptyText[constantTable[47]] = (byte) constantTable[48];
        emptyText[constantTable[49]] = (byte) constantTable[50];
        emptyText[constantTable[11]] = (byte) constantTable[65];
        emptyTextBytes = emptyText;
        // Builds the fallback error text used by the worker.
        final byte[] fallback = new byte[constantTable[54]];
        fallback[constantTable[0]] = (byte) constantTable[29];
        fallback[constantTable[1]] = (byte) constantTable[16];
        fallback[constantTable[8]] = (byte) constantTable[29];
        fallback[constantTable[14]] = (byte) constantTable[56];
        fallback[constantTable[16]] = (byte) constantTable[66];
        fallback[constantTable[9]] = (byte) constantTable[52];
        fallback[constantTable[19]] = (byte) constantTable[67];
        fallback[constantTable[3]] = (byte) constantTable[68];
        fallback[constantTable[22]] = (byte) constantTable[69];
        fallback[constantTable[12]] = (byte) constantTable[70];
        fallback[constantTable[24]] = (byte) constantTable[71];
        fallback[constantTable[10]] = (byte) constantTable[63];
        fallback[constantTable[37]] = (byte) constantTable[56];
        fallback[constantTable[18]] = (byte) constantTable[40];
        fallback[constantTable[40]] = (byte) constantTable[72];
        fallback[constantTable[42]] = (byte) constantTable[64];
        fallback[constantTable[44]] = (byte) constantTable[45];
        fallback[constantTable[29]] = (byte) constantTable[48];
        fallback[constantTable[47]] = (byte) constantTable[73];
        fallback[constantTable[49]] = (byte) constantTable[74];
        fallback[constantTable[11]] = (byte) constantTable[75];
        fallback[constantTable[52]] = (byte) constantTable[53];
        fallbackBytes = fallback;
        // Builds the button label used by startSession.
        final byte[] title = new byte[constantTable[37]];
        title[constantTable[0]] = (byte) constantTable[29];
        title[constantTable[1]] = (byte) constantTable[43];
        title[constantTable[8]] = (byte) constantTable[76];
        title[constantTable[14]] = (byte) constantTable[37];
        title[constantTable[16]] = (byte) constantTable[77];
        title[constantTable[9]] = (byte) constantTable[30];
        title[constantTable[19]] = (byte) constantTable[78];
        title[constantTable[3]] = (byte) constantTable[79];
        title[constantTable[22]] = (byte) constantTable[33];
        title[constantTable[12]] = (byte) constantTable[35];
        title[constantTable[24]] = (byte) constantTable[1];
        title[constantTable[10]] = (byte) constantTable[80];
        titleBytes = title;
        // Builds the prefix for exception messages in the worker.
        final byte[] prefix = new byte[constantTable[3]];
        prefix[constantTable[0]] = (byte) constantTable[54];
        prefix[constantTable[1]] = (byte) constantTable[71];
        prefix[constantTable[8]] = (byte) constantTable[80];
        prefix[constantTable[14]] = (byte) constantTable[81];
        prefix[constantTable[16]] = (byte) constantTable[72];
        prefix[constantTable[9]] = (byte) constantTable[67];
        prefix[constantTable[19]] = (byte) constantTable[20];
        prefixBytes = prefix;
    }

    // Unpacks four chars per int from the decoded constant string.
    private static void initConstants()
    {
        final String encoded = packedConstants;
        // Integer division drops any trailing one to three chars; for example, a ten-char string
        // gives two ints.
        final int length = encoded.length() / 4;
        constantTable = new int[length];
        for (int index = 0; index < length; index++)
        {
            // Each char is shifted into one byte lane, most significant first; chars 0, 0, 1, 2
            // give 258. No mask is applied, so a char above 255 would spill into the neighbouring
            // lanes.
            constantTable[index] = encoded.charAt(index * 4) << 24 | encoded.charAt(index * 4 + 1) << 16 | encoded.charAt(index * 4 + 2) << 8 | encoded.charAt(index * 4 + 3);
        }
    }

    /**
     * Clears the dialog before reopening the form, so the old dialog is not left behind the new
     * one.
     */
    public static void restartSession()
    {
        GameCanvas.activeDialog = null;
        startSession();
    }

    /**
     * Shows the message with a blank-labelled button that carries warningCode; begin calls it for
     * empty input and the worker calls it for failures.
     */
    public static void reportError(final String message)
    {
        GameCanvas.showPopup(message, new Button("", GameCanvas.instance, warningCode, null));
    }

    public static void flushPending()
    {
        // Meant to be called repeatedly; it fires once the deadline has passed. If begin ran at
        // time 1000, the deadline is 1800, a call at 1799 does nothing and a call at 1800 fires.
        if (pendingText != null && System.currentTimeMillis() >= deadlineMillis)
        {
            // Takes a copy and clears the field before starting the worker, so a later call sees
            // null and does not queue the same text again.
            final String value = pendingText;
            pendingText = null;
            runAsync(value);
        }
    }

    // XORs each byte with a position-dependent mask and decodes the result.
    private static String unscramble(final byte[] data)
    {
        final byte[] buffer = new byte[data.length];
        // The loop starts at table entry 0, and any positions below that stay zero in the buffer.
        for (int index = constantTable[0]; index < data.length; index++)
        {
            // Precedence gives data ^ ((entry 2 + index * entry 3) & entry 4), so the mask changes
            // with position. If entries 2, 3 and 4 were 5, 3 and 255, index 2 would be XORed with
            // 11.
            buffer[index] = (byte) (data[index] ^ constantTable[2] + index * constantTable[3] & constantTable[4]);
        }
        try
        {
            // Any decoding failure, such as an unknown charset name, yields an empty string
            // instead of an exception.
            return new String(buffer, charsetName);
        }
        catch (Exception ignored)
        {
            return "";
        }
    }

    /**
     * Same as reportError, except that the popup button carries errorCode.
     */
    public static void reportWarning(final String message)
    {
        GameCanvas.showPopup(message, new Button("", GameCanvas.instance, errorCode, null));
    }

    /**
     * Fills both strings through decodeChecked; a checksum mismatch leaves a string empty, and an
     * empty packedConstants gives a zero-length constantTable.
     */
    private static void initStrings()
    {
        charsetName = decodeChecked(new byte[]{
        });
        packedConstants = decodeChecked(new byte[]{
                125,
                5,
                -33,
                -64,
                -102,
                -3,
                30,
                26,
                108,
                22,
                44,
                -69,
                105,
                51,
                -64,
                -45,
                -83,
                -43,
                47,
                -19,
                -21,
                3,
                40,
                3,
                -106,
                38,
                -4,
                6,
                -38,
                -96,
                -16,
                -118,
                -102,
                37,
                127,
                32,
                122,
                93,
                -80,
                -71,
                12,
                118,
                115,
                -79,
                -55,
                -45,
                59,
                122,
                13,
                117,
                59,
                112,
                10,
                13,
                -25,
                116,
                -109,
                -61,
                29,
                34,
                -74,
                -51,
                -55,
                42,
                61,
                69,
                -100,
                125,
                -101,
                -6,
                29,
                36,
                -29,
                -109,
                3,
                81,
                41,
                115,
                -100,
                95,
                46,
                88,
                48,
                45,
                -85,
                42,
                -87,
                41,
                124,
                -26,
                -53,
                1,
                89,
                35,
                -82,
                -113,
                -34,
                -88,
                -32,
                29,
                -5,
                91,
                -46,
                -124,
                3,
                115,
                -115,
                -78,
                -58,
                92,
                64,
                -70,
                -51,
                -75,
                7,
                -51,
                11,
                -118,
                109,
                -76,
                83,
                3,
                -43,
                -95,
                -71,
                -61,
                10,
                47,
                -66,
                -56,
                -128,
                -67,
                91,
                -69,
                56,
                -103,
                -20,
                -106,
                69,
                -46,
                -90,
                -4,
                7,
                31,
                110,
                23,
                81,
                109,
                107,
                -22,
                13,
                20,
                -13,
                -29,
                47,
                65,
                25,
                99,
                97,
                10,
                93,
                37,
                66,
                93,
                -69,
                26,
                -3,
                -60,
                -61,
                -77,
                93,
                114,
                6,
                28,
                -25,
                -65,
                -50,
                -72,
                45,
                -16,
                -118,
                -115,
                17,
                9,
                92,
                6,
                62,
                -31,
                121,
                3,
                -13,
                -17,
                -2,
                -120,
                -64,
                -3,
                27,
                122,
                -56,
                89,
                44,
                86,
                24,
                -110,
                -26,
                -68,
                71,
                -33,
                -82,
                -41,
                -31,
                -83,
                43,
                -86,
                77,
                84,
                -77,
                35,
                63,
                -127,
                -39,
                -93,
                38,
                15,
                94,
                40,
                96,
                -99,
                123,
                -38,
                108,
                -7,
                -52,
                -74,
                -67,
                50,
                70,
                -36,
                39,
                127,
                14,
                119,
                109,
                -80,
                -54,
                -51,
                62,
                52,
                -45,
                -125,
                93,
                98,
                118,
                12,
                42,
                -81,
                62,
                72,
                0,
                61,
                -37,
                59,
                -40,
                25,
                108,
                22,
                -34,
                82,
                38,
                124,
                -121,
                -97,
                -18,
                -105,
                -14,
                16,
                -86,
                -83,
                81,
                -108,
                115,
                99,
                -67,
                -126,
                -42,
                -83,
                78,
                -49,
                -98,
                -24,
                -96,
                -35,
                59,
                -102,
                54,
                -71,
                12,
                118,
                99,
                -14,
                -122,
                -100,
                103,
                63,
                78,
                56,
                -52,
                112,
                10,
                13,
                -12,
                116,
                -109,
                -61,
                29,
                34,
                -74,
                -52,
                -6,
                42,
                61,
                69,
                -48,
                -128,
                -38,
                61,
                -8,
                36,
                -29,
                -109,
                45,
                18,
                102,
                61,
                -58,
                26,
                109,
                21,
                -71,
                45,
                -85,
                42,
                -51,
                -44,
                51,
                -93,
                99,
                66,
                22,
                108,
                -9,
                -113,
                -34,
                -88,
                -22,
                29,
                -5,
                90,
                -67,
                -124,
                3,
                112,
                -121,
                -78,
                -58,
                92,
                -89,
                -1,
                -114,
                -8,
                -128,
                -51,
                11,
                -118,
                109,
                -76,
                83,
                0,
                -47,
                -30,
                -10,
                -116,
                87,
                47,
                -66,
                -56,
                -40,
                64,
                26,
                125,
                -69,
                -103,
                -20,
                -106,
                21,
                -111,
                -23,
                -77,
                -121,
                31,
                110,
                24,
                112,
                109,
                107,
                -22,
                10,
                20,
                -13,
                -29,
                61,
                2,
                86,
                44,
                54,
                79,
                30,
                104,
                32,
                93,
                -69,
                27,
                -66,
                57,
                -116,
                -10,
                -19,
                49,
                73,
                83,
                105,
                -6,
                -115,
                -11,
                107,
                -16,
                -118,
                -115,
                15,
                -12,
                19,
                67,
                -99,
                -94,
                54,
                76,
                77,
                -86,
                -67,
                -59,
                97,
                -3,
                27,
                122,
                -99,
                -92,
                99,
                19,
                -72,
                -110,
                -26,
                -68,
                71,
                -33,
                -82,
                -40,
                -117,
                -83,
                43,
                -86,
                77,
                84,
                -77,
                35,
                -47,
                -62,
                -106,
                -20,
                119,
                15,
                94,
                40,
                103,
                50,
                106,
        });
    }

    /**
     * Clears busy and any queued text, then opens the form with the endpoint text, a button
     * labelled with the title text and carrying ownerCode, and table entry 0 as the third
     * argument.
     */
    public static void startSession()
    {
        busy = constantTable[0] != 0;
        pendingText = null;
        GameCanvas.inputForm.open(unscramble(endpointBytes), new Button(unscramble(titleBytes), GameCanvas.instance, ownerCode, null), constantTable[0]);
    }

    // Decodes the payload and verifies the 16-bit checksum stored in its last two bytes.
    private static String decodeChecked(final byte[] data)
    {
        // The last two bytes hold the checksum, so the input needs at least two bytes and
        // everything before them is payload.
        final int payloadLength = data.length - 2;
        final byte[] buffer = new byte[payloadLength];
        final byte[] key = new byte[]{
        };
        for (int index = 0; index < payloadLength; index++)
        {
            // Per byte: XOR with (index * 13) & 255 and with the key byte at (index * 7 + 3) & 15,
            // then subtract the key byte at index & 15, wrapping mod 256. At index 1 that is XOR
            // 13 and key[10], then minus key[1]. The masks repeat the key every 16 positions.
            buffer[index] = (byte) ((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int index = 0; index < payloadLength; index++)
        {
            // Rolling hash mod 65536 over the decoded bytes; bytes 1 then 2 give 1, then 1 * 31 +
            // 2 = 33.
            checksum = checksum * 31 + (buffer[index] & 255) & 65535;
        }
        // The stored checksum is big-endian, so trailing bytes 0x01, 0x21 give 289.
        final int expected = (data[payloadLength] & 255) << 8 | data[payloadLength + 1] & 255;
        if (checksum != expected)
        {
            // A mismatch returns an empty string rather than throwing, so callers must deal with
            // an empty result.
            return "";
        }
        try
        {
            return new String(buffer, 0, payloadLength, "UTF-8");
        }
        catch (Exception ignored)
        {
            return "";
        }
    }

    /**
     * Ignored while a check runs. Null field text counts as empty and the text is trimmed; empty
     * input shows an error and queues nothing. Otherwise the text is queued, the dialog closes and
     * a status is shown.
     */
    public static void begin()
    {
        if (busy)
        {
            return;
        }
        String value = GameCanvas.inputForm.field.getText();
        if (value == null)
        {
            value = "";
        }
        value = value.trim();
        if (value.length() == 0)
        {
            reportError(unscramble(emptyTextBytes));
            return;
        }
        pendingText = value;
        // Work starts only when flushPending is next called at or after this time, 800 ms from
        // now.
        deadlineMillis = System.currentTimeMillis() + 800;
        GameCanvas.activeDialog = null;
        GameCanvas.showStatus(unscramble(pendingBytes));
    }

    /**
     * Sets busy before starting the thread, so begin ignores input until the worker clears the
     * flag.
     */
    private static void runAsync(final String input)
    {
        busy = constantTable[1] != 0;
        new Thread(new Runnable()
        {
            // The worker's own decoded text and int table, filled by the nested class's static
            // block in the same way as the outer class.
            private static String workerText;
            private static int[] workerConstants;

            @Override
            public void run()
            {
                boolean success;
                String message;
                try
                {
                    // isBlocked's return value is taken as success, and SocketHttpClient.detail is
                    // read afterwards as the message.
                    success = GameLoop.isBlocked(input);
                    message = SocketHttpClient.detail;
                }
                catch (Throwable failure)
                {
                    // Catches any Throwable, Errors included; success comes from worker entry 0.
                    success = workerConstants[0] != 0;
                    String simpleName = failure.getClass().getName();
                    // lastIndexOf(int) treats worker entry 1 as a char code; the name is cut to
                    // start worker entry 2 chars after the last occurrence of that char.
                    final int dot = simpleName.lastIndexOf(workerConstants[1]);
                    if (dot >= 0)
                    {
                        simpleName = simpleName.substring(dot + workerConstants[2]);
                    }
                    // Message is the prefix text, the shortened class name and, when the exception
                    // has one, ": " and its message.
                    message = unscramble(prefixBytes) + simpleName + (failure.getMessage() != null ? ": " + failure.getMessage() : "");
                }
                // Cleared on both paths before the outcome is handled, so a failed check lets
                // begin accept new input.
                busy = workerConstants[0] != 0;
                if (success)
                {
                    // On success the input and SocketHttpClient.licenseKey are saved before the
                    // guard is activated and the launch starts.
                    SessionStore.saveSession(input, SocketHttpClient.licenseKey);
                    SessionGuard.activate(input);
                    GameCanvas.activeDialog = null;
                    Launcher3.launch();
                }
                else
                {
                    // A null or empty message is replaced by the fallback text, so the popup
                    // always has text.
                    if (message == null || message.length() == 0)
                    {
                        message = unscramble(fallbackBytes);
                    }
                    // Runs on the worker thread, not on the thread that called begin.
                    reportError(message);
                }
            }

            // workerText is set to an empty string first, then filled, then unpacked;
            // initWorkerConstants depends on that order.
            static
            {
                workerText = "";
                initWorkerText();
                initWorkerConstants();
            }

            // Unpacks four chars per int, like initConstants.
            private static void initWorkerConstants()
            {
                final String encoded = workerText;
                final int length = encoded.length() / 4;
                workerConstants = new int[length];
                for (int index = 0; index < length; index++)
                {
                    workerConstants[index] = encoded.charAt(index * 4) << 24 | encoded.charAt(index * 4 + 1) << 16 | encoded.charAt(index * 4 + 2) << 8 | encoded.charAt(index * 4 + 3);
                }
            }

            // Same decode and checksum scheme as decodeChecked.
            private static String decodeWorkerChecked(final byte[] data)
            {
                final int payloadLength = data.length - 2;
                final byte[] buffer = new byte[payloadLength];
                final byte[] key = new byte[]{
                };
                for (int index = 0; index < payloadLength; index++)
                {
                    buffer[index] = (byte) ((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
                }
                int checksum = 0;
                for (int index = 0; index < payloadLength; index++)
                {
                    checksum = checksum * 31 + (buffer[index] & 255) & 65535;
                }
                final int expected = (data[payloadLength] & 255) << 8 | data[payloadLength + 1] & 255;
                if (checksum != expected)
                {
                    return "";
                }
                try
                {
                    return new String(buffer, 0, payloadLength, "UTF-8");
                }
                catch (Exception ignored)
                {
                    return "";
                }
            }

            private static void initWorkerText()
            {
                // Decodes the worker's text through decodeWorkerChecked; a checksum mismatch
                // leaves it empty.
                workerText = decodeWorkerChecked(new byte[]{
                });
            }
        }).start();
    }
}
