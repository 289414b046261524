/*
 * A form that edits six static numeric settings and a mode choice and persists them through RMS.
 * The static block decodes labels, record keys and numTable, sets default values, then loads the
 * stored mode through clampMode; loadSettings can later overwrite the defaults from a stored
 * record. The constructor shows the current static values and selects selectedMode, and
 * commandAction on OK parses the fields, saves the mode and a record in the same field order
 * loadSettings reads, then acts on the chosen index. Every command ends by showing the main
 * screen.
 */
package game14;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsScreen extends Form implements CommandListener {
    /**
     * These statics hold the defaults from the static block, values read by loadSettings or values
     * parsed in commandAction; each new form shows whatever they hold at that moment.
     */
    public static long intervalMs;

    public static int retryCount;

    public static int pageLimit;

    public static int timeoutSec;

    public static int cacheSize;

    public static int maxEntries;

    private ChoiceGroup modeGroup;

    private TextField cacheSizeField;

    private TextField pageLimitField;

    private TextField timeoutField;

    private TextField retryField;

    private TextField maxEntriesField;

    private TextField intervalField;

    private Command okCommand;

    private static int selectedMode;
    private static String settingsKey;
    private static String modeKey;
    private static String stateKey;
    private static int[] numTable;

    // Record layout: five ints followed by one long.
    static void loadSettings() {
        byte[] data;
        if ((data = RMS.loadBytes(settingsKey)) != null) {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(
                    data);
            DataInputStream dis = new DataInputStream(
                    byteIn);
            try {
                cacheSize = dis.readInt();
                pageLimit = dis.readInt();
                timeoutSec = dis.readInt();
                retryCount = dis.readInt();
                maxEntries = dis.readInt();
                intervalMs = dis.readLong();
                dis.close();
                byteIn.close();
                return;
            } catch (Exception e) {
                return;
            }
        }
    }
    /**
     * Any mode below zero or above numTable[4] becomes numTable[4], not zero; it is applied both
     * to the stored mode and to the chosen index.
     */
    private static int clampMode(int mode) {
        if(mode < 0 || mode > numTable[4]) return numTable[4];
        return mode;
    }

    public SettingsScreen() {
        super(LBL_FORM_TITLE);
        // The array length and the four positions all come from numTable, so those positions must
        // be distinct and inside the array, or construction throws.
        String[] modeLabels = new String[numTable[1]];
        modeLabels[numTable[2]] = MODE_LABEL_TWO;
        modeLabels[numTable[0]] = MODE_LABEL_ONE;
        modeLabels[numTable[3]] = MODE_LABEL_THREE;
        modeLabels[numTable[4]] = MODE_LABEL_FOUR;
        modeGroup = new ChoiceGroup(LBL_GROUP, numTable[0],
                modeLabels, null);
        append(modeGroup);
        // Each field starts with its static value as text, using numTable[5] as the maximum size
        // and numTable[3] as the constraints.
        cacheSizeField = new TextField(LBL_CACHE_SIZE,
                String.valueOf(cacheSize), numTable[5], numTable[3]);
        append(cacheSizeField);
        pageLimitField = new TextField(LBL_PAGE_LIMIT,
                String.valueOf(pageLimit), numTable[5], numTable[3]);
        append(pageLimitField);
        timeoutField = new TextField(LBL_TIMEOUT,
                String.valueOf(timeoutSec), numTable[5], numTable[3]);
        append(timeoutField);
        retryField = new TextField(LBL_RETRY,
                String.valueOf(retryCount), numTable[5], numTable[3]);
        append(retryField);
        maxEntriesField = new TextField(LBL_MAX_ENTRIES,
                String.valueOf(maxEntries), numTable[5], numTable[3]);
        append(maxEntriesField);
        intervalField = new TextField(LBL_INTERVAL,
                String.valueOf(intervalMs), numTable[5], numTable[3]);
        append(intervalField);
        append(LBL_FOOTER);
        // The OK command is kept in a field so commandAction can tell it apart by identity; the
        // Back command is not stored and so takes the plain return path.
        okCommand = new Command(LBL_OK, numTable[1], numTable[2]);
        addCommand(okCommand);
        addCommand(new Command(LBL_BACK, numTable[6], numTable[2]));
        setCommandListener(this);
        // The mode saved or loaded earlier is selected again every time a form is built.
        modeGroup.setSelectedIndex(selectedMode, numTable[0] != 0);
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        // Any command other than OK skips saving and only switches the display.
        if (c == okCommand) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                // The raw index drives the branches below, while the clamped copy is what is
                // stored and remembered.
                int idx = modeGroup.getSelectedIndex();
                selectedMode = clampMode(idx);
                // The mode is saved before any field is parsed, so it stays saved even when a
                // later parse fails.
                RMS.saveInt(modeKey, selectedMode);
                // A NumberFormatException in any field stops the rest: settings parsed before it
                // keep their new values, no record is written, no action runs, and the catch below
                // drops the error.
                cacheSize = Integer.parseInt(cacheSizeField
                        .getString());
                pageLimit = Integer.parseInt(pageLimitField
                        .getString());
                timeoutSec = Integer.parseInt(timeoutField
                        .getString());
                retryCount = Integer.parseInt(retryField.getString());
                maxEntries = Integer.parseInt(maxEntriesField
                        .getString());
                intervalMs = Long.parseLong(intervalField
                        .getString());
                // The write order, five ints and then the long, must match the read order in
                // loadSettings.
                dos.writeInt(cacheSize);
                dos.writeInt(pageLimit);
                dos.writeInt(timeoutSec);
                dos.writeInt(retryCount);
                dos.writeInt(maxEntries);
                dos.writeLong(intervalMs);
                // DataOutputStream writes straight into the ByteArrayOutputStream, so toByteArray
                // already holds all the bytes before the flush calls.
                RMS.saveBytes(settingsKey,
                        baos.toByteArray());
                dos.flush();
                baos.flush();
                // Branches are tested in order and only the first equal one runs; the first
                // compares with a literal zero, the rest with table entries.
                if (idx == 0) {
                    // The autoSave flag and the value stored under stateKey are set together in
                    // both of these branches.
                    GameLoop.autoSave = numTable[0] != 0;
                    RMS.saveInt(stateKey,
                            numTable[0]);
                    GameLoop.log(MESSAGE_ONE);
                } else if (idx == numTable[4]) {
                    GameLoop.autoSave = numTable[2] != 0;
                    RMS.saveInt(stateKey,
                            numTable[7]);
                    GameLoop.log(MESSAGE_TWO);
                } else if (idx == numTable[0]) {
                    GameLoop.returnToMenu();
                } else if (idx == numTable[3]) {
                    GameLoop.reset();
                } else {
                    GameLoop.log(MESSAGE_DEFAULT);
                }
            } catch (Exception e) {
            }
        }
        // Runs after every command, including a failed save, so the form is always left.
        Display.getDisplay(GameMidlet.instance)
                .setCurrent(Screens.mainScreen);
    }

    static {
        // initStrings must run first, because initNumTable reads decoded0 and the defaults below
        // read numTable.
        SettingsScreen.initStrings();
        SettingsScreen.initNumTable();
        cacheSize = numTable[8];
        pageLimit = numTable[9];
        timeoutSec = numTable[3];
        retryCount = numTable[10];
        maxEntries = numTable[11];
        intervalMs = 80L;
        // The stored mode is clamped before use, so an out-of-range record still gives a valid
        // selection.
        selectedMode = clampMode(RMS.loadInt(modeKey));
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decode(byte[] b) {
        int p = b.length - 2, j = p, q = 0;
        byte[] r = new byte[p];
        byte[] k = {};
        while (j-- > 0)
            r[j] = (byte) ((b[j] ^ j * 13 ^ k[(j * 7 + 3) & 15]) - k[j & 15]);
        int n = 0;
        // Same 16-bit rolling checksum over the decoded bytes, compared with the big-endian final
        // two bytes.
        while (n < p)
            q = (q * 31 + (r[n++] & 255)) & 65535;
        int s = (b[p] & 255) << 8 | (b[p + 1] & 255);
        if (q != s)
            return "";
        try {
            return new String(r, 0, p, "UTF-8");
        } catch (Exception e) {
        }
        return "";
    }
    private static String LBL_FORM_TITLE; private static String LBL_GROUP; private static String MODE_LABEL_TWO; private static String MODE_LABEL_ONE; private static String MODE_LABEL_THREE; private static String MODE_LABEL_FOUR; private static String LBL_CACHE_SIZE; private static String LBL_PAGE_LIMIT; private static String LBL_TIMEOUT; private static String LBL_RETRY; private static String LBL_MAX_ENTRIES; private static String LBL_INTERVAL; private static String LBL_FOOTER; private static String LBL_OK; private static String LBL_BACK;
    private static String MESSAGE_ONE; private static String MESSAGE_TWO; private static String MESSAGE_DEFAULT;

    private static String decoded0;

    // Each number is packed into four chars of decoded0.
    private static void initNumTable() {
        // Four chars per number; leftover chars at the end are ignored.
        String decoded = decoded0;
        int[] nums = new int[decoded.length() / 4];
        for (int i = 0; i < nums.length; i++) {
            nums[i] = (decoded.charAt(i * 4) << 24)
                    | (decoded.charAt(i * 4 + 1) << 16)
                    | (decoded.charAt(i * 4 + 2) << 8)
                    | (decoded.charAt(i * 4 + 3));
        }
        numTable = nums;
    }

    private static void initStrings() {
        LBL_FORM_TITLE = decode(new byte[]{});
        LBL_GROUP = decode(new byte[]{});
        MODE_LABEL_TWO = decode(new byte[]{});
        MODE_LABEL_ONE = decode(new byte[]{});
        MODE_LABEL_THREE = decode(new byte[]{});
        MODE_LABEL_FOUR = decode(new byte[]{});
        LBL_CACHE_SIZE = decode(new byte[]{});
        LBL_PAGE_LIMIT = decode(new byte[]{});
        LBL_TIMEOUT = decode(new byte[]{});
        LBL_RETRY = decode(new byte[]{});
        LBL_MAX_ENTRIES = decode(new byte[]{});
        LBL_INTERVAL = decode(new byte[]{});
        LBL_FOOTER = decode(new byte[]{});
        LBL_OK = decode(new byte[]{});
        LBL_BACK = decode(new byte[]{});
        // The three record keys are decoded here and used by loadSettings, commandAction and the
        // static block.
        settingsKey = decode(new byte[]{});
        modeKey = decode(new byte[]{});
        stateKey = decode(new byte[]{});
        MESSAGE_ONE = decode(new byte[]{});
        MESSAGE_TWO = decode(new byte[]{});
        MESSAGE_DEFAULT = decode(new byte[]{});
        // Decoded last; initNumTable builds numTable from it.
        decoded0 = decode(new byte[]{});
    }}
