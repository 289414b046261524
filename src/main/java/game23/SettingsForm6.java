/*
 * Holds the game's settings in static fields and edits them through a form. The static initializer
 * decodes the labels, record keys and the int table, then fills the defaults and the stored flags
 * read through RMS. The constructor copies the current values into two choice groups and six text
 * fields. The OK command copies the edited values back, stores them, and sends a summary when
 * BaseTask reports a connection. Any command then returns the display to PlayCanvas.instance.
 */
package game23;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsForm6 extends Form implements CommandListener {

    private static int guardFlag;

    /**
     * Ints unpacked from intTableEncoded by initIntTable; they supply the default values, the
     * stored flag codes, the item indexes and the item options used below, so it must be filled
     * before any of them is read.
     */
    private static int[] intTable;
    private static String intTableEncoded;

    /**
     * Prefix written before the semicolon-separated values in toRecordString; describePrefix does
     * the same for describe.
     */
    private static String recordPrefix;
    private static String describePrefix;
    /**
     * Record names passed to RMS: six for int flags and two, keyStateLine and keyStateLineM, for
     * the string forms of all settings.
     */
    private static String keySoundOn;
    private static String keyShowHints;
    private static String keyAutoSave;
    private static String keyInvertY;
    private static String keyFullScreen;
    private static String keyUseSoundFx;
    private static String keyStateLine;
    private static String keyStateLineM;

    // form and command labels
    private static String title;
    private static String orientationLabel;
    private static String orientationItemA;
    private static String orientationItemB;
    private static String orientationItemC;
    private static String orientationItemD;
    private static String modeLabel;
    private static String modeItemA;
    private static String modeItemB;
    private static String modeItemC;
    private static String rowsLabel;
    private static String colsLabel;
    private static String delayLabel;
    private static String retryLabel;
    private static String volumeLabel;
    private static String speedLabel;
    private static String okLabel;
    private static String cancelLabel;

    /**
     * Text given to GameLoop.log after a successful OK.
     */
    private static String savedNotice;

    /**
     * Current settings, public and static so other classes read them directly; rowCount and
     * colCount are not set by the static block and start at Java's default 0.
     */
    public static int rowCount;
    public static int colCount;
    public static int delayMs;
    public static int retryCount;
    public static int volume;
    public static int speed;
    public static boolean showHints;
    public static boolean autoSave;
    public static boolean invertY;
    public static boolean fullScreen;
    public static boolean useSoundFx;

    private TextField rowsField;
    private TextField colsField;
    private TextField delayField;
    private TextField retryField;
    private TextField volumeField;
    private TextField speedField;

    /**
     * Holds four items mapped in order to GameLoop.batchExhausted, showHints, autoSave and
     * invertY; the constructor sets several of them, so each is read with isSelected.
     */
    private ChoiceGroup orientationGroup;
    /**
     * Three items that together encode the fullScreen and useSoundFx pair.
     */
    private ChoiceGroup modeGroup;

    /**
     * Kept so commandAction can tell OK from the cancel command, which gets no field.
     */
    private Command okCommand;

    static {
        // initStrings must run first because it sets intTableEncoded, which initIntTable unpacks
        // before any intTable index below is read.
        initStrings();
        initIntTable();
        retryCount = intTable[10];
        delayMs = intTable[5];
        // A stored value equal to intTable[3] is tested first, then intTable[2]; the flag is the
        // low bit of the matching table entry, and any other value, such as a missing record,
        // takes the low bit of intTable[4].
        showHints = RMS.readInt(keyShowHints) == intTable[3] ? (intTable[4] & 1) != 0
                : RMS.readInt(keyShowHints) == intTable[2] ? (intTable[2] & 1) != 0
                        : (intTable[4] & 1) != 0;
        autoSave = RMS.readInt(keyAutoSave) == intTable[2] ? (intTable[2] & 1) != 0 : (intTable[4] & 1) != 0;
        // Unlike showHints, a stored intTable[3] and a stored intTable[2] both give the low bit of
        // intTable[2]; this matters because persist writes false for invertY as intTable[4], not
        // intTable[3].
        invertY = RMS.readInt(keyInvertY) == intTable[3] ? (intTable[2] & 1) != 0
                : RMS.readInt(keyInvertY) == intTable[2] ? (intTable[2] & 1) != 0
                        : (intTable[4] & 1) != 0;
        fullScreen = RMS.readInt(keyFullScreen) == intTable[2] ? (intTable[2] & 1) != 0 : (intTable[4] & 1) != 0;
        useSoundFx = RMS.readInt(keyUseSoundFx) == intTable[2] ? (intTable[2] & 1) != 0 : (intTable[4] & 1) != 0;
        volume = intTable[0];
        speed = intTable[1];
    }

    public SettingsForm6() {
        super(title);
        // The array is sized by intTable[6], and its slots are filled at the table's index values,
        // so the table decides where each label lands.
        String[] orientationItems = new String[intTable[6]];
        orientationItems[intTable[4]] = orientationItemA;
        orientationItems[intTable[2]] = orientationItemB;
        orientationItems[intTable[5]] = orientationItemC;
        orientationItems[intTable[7]] = orientationItemD;
        append(orientationGroup = new ChoiceGroup(orientationLabel, intTable[5], orientationItems, null));
        String[] modeItems = new String[intTable[7]];
        modeItems[intTable[4]] = modeItemA;
        modeItems[intTable[2]] = modeItemB;
        modeItems[intTable[5]] = modeItemC;
        append(modeGroup = new ChoiceGroup(modeLabel, intTable[2], modeItems, null));
        // Each field starts with the current value as text; a later parse of any of them can fail
        // in commandAction.
        append(rowsField = new TextField(rowsLabel, String.valueOf(rowCount), intTable[8], intTable[5]));
        append(colsField = new TextField(colsLabel, String.valueOf(colCount), intTable[8], intTable[5]));
        append(delayField = new TextField(delayLabel, String.valueOf(delayMs), intTable[8], intTable[5]));
        append(retryField = new TextField(retryLabel, String.valueOf(retryCount), intTable[8], intTable[5]));
        append(volumeField = new TextField(volumeLabel, String.valueOf(volume), intTable[8], intTable[5]));
        append(speedField = new TextField(speedLabel, String.valueOf(speed), intTable[8], intTable[5]));
        // OK and cancel share one priority; only okCommand is kept for comparison.
        addCommand(okCommand = new Command(okLabel, intTable[6], intTable[4]));
        addCommand(new Command(cancelLabel, intTable[9], intTable[4]));
        setCommandListener(this);
        // Item states mirror the current flags so an untouched OK writes them back unchanged.
        orientationGroup.setSelectedIndex(intTable[4], GameLoop.batchExhausted);
        orientationGroup.setSelectedIndex(intTable[2], showHints);
        orientationGroup.setSelectedIndex(intTable[5], autoSave);
        orientationGroup.setSelectedIndex(intTable[7], invertY);
        // Mode index: not full screen picks intTable[5]; full screen with sound effects picks
        // intTable[4]; full screen without them picks intTable[2]; commandAction reverses this
        // mapping.
        modeGroup.setSelectedIndex(!fullScreen ? intTable[5]
                : useSoundFx ? intTable[4] : intTable[2], intTable[2] != 0);
    }

    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        recordPrefix = decodeString(new byte[]{});
        describePrefix = decodeString(new byte[]{});
        keySoundOn = decodeString(new byte[]{});
        keyShowHints = decodeString(new byte[]{});
        keyAutoSave = decodeString(new byte[]{});
        keyInvertY = decodeString(new byte[]{});
        keyFullScreen = decodeString(new byte[]{});
        keyUseSoundFx = decodeString(new byte[]{});
        keyStateLine = decodeString(new byte[]{});
        keyStateLineM = decodeString(new byte[]{});
        title = decodeString(new byte[]{});
        orientationLabel = decodeString(new byte[]{});
        orientationItemA = decodeString(new byte[]{});
        orientationItemB = decodeString(new byte[]{});
        orientationItemC = decodeString(new byte[]{});
        orientationItemD = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        modeItemA = decodeString(new byte[]{});
        modeItemB = decodeString(new byte[]{});
        modeItemC = decodeString(new byte[]{});
        rowsLabel = decodeString(new byte[]{});
        colsLabel = decodeString(new byte[]{});
        delayLabel = decodeString(new byte[]{});
        retryLabel = decodeString(new byte[]{});
        volumeLabel = decodeString(new byte[]{});
        speedLabel = decodeString(new byte[]{});
        okLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        savedNotice = decodeString(new byte[]{});
        intTableEncoded = decodeString(new byte[]{});
    }

    public static String describe() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // Twelve values separated by spaces, with GameLoop.batchExhausted placed between autoSave
        // and invertY; booleans print as true or false.
        return new StringBuilder(describePrefix)
                .append(rowCount).append(" ").append(colCount).append(" ")
                .append(delayMs).append(" ").append(retryCount).append(" ")
                .append(volume).append(" ").append(speed).append(" ")
                .append(showHints).append(" ").append(autoSave).append(" ")
                .append(GameLoop.batchExhausted).append(" ").append(invertY).append(" ")
                .append(fullScreen).append(" ").append(useSoundFx).toString();
    }

    public static String toSaveString() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // Same twelve values in the same order as describe, joined by semicolons with no prefix,
        // for example 8;10;… then the booleans as true or false.
        return rowCount + ";" + colCount + ";" + delayMs + ";" + retryCount + ";" + volume + ";" + speed +
                ";" + showHints + ";" + autoSave + ";" + GameLoop.batchExhausted + ";" +
                invertY + ";" + fullScreen + ";" + useSoundFx;
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        if (command == okCommand) {
            try {
                // Fields are parsed in order, so if a later one is not a number, the earlier
                // counts are already replaced; the catch then skips the flags, the storage, the
                // send and the log.
                rowCount = Integer.parseInt(rowsField.getString());
                colCount = Integer.parseInt(colsField.getString());
                delayMs = Integer.parseInt(delayField.getString());
                retryCount = Integer.parseInt(retryField.getString());
                volume = Integer.parseInt(volumeField.getString());
                speed = Integer.parseInt(speedField.getString());
                GameLoop.batchExhausted = orientationGroup.isSelected(intTable[4]);
                showHints = orientationGroup.isSelected(intTable[2]);
                autoSave = orientationGroup.isSelected(intTable[5]);
                invertY = orientationGroup.isSelected(intTable[7]);
                // fullScreen is set unless intTable[5] was chosen; useSoundFx is set only when
                // index 0 was chosen, a literal here where the constructor uses intTable[4].
                int selectedMode = modeGroup.getSelectedIndex();
                fullScreen = selectedMode != intTable[5] ? (intTable[2] & 1) != 0 : (intTable[4] & 1) != 0;
                useSoundFx = selectedMode == 0 ? (intTable[2] & 1) != 0 : (intTable[4] & 1) != 0;
                RMS.writeInt(keySoundOn, GameLoop.batchExhausted ? intTable[2] : intTable[3]);
                persist();
                // The describe summary is sent only while BaseTask reports a connection; the
                // settings are stored either way.
                if (BaseTask.isConnected()) {
                    PacketSender.getInstance().sendCommand(describe());
                }
                GameLoop.log(savedNotice);
            } catch (NumberFormatException ignored) {
            }
        }
        // Runs for every command, including cancel and a failed parse, so the form always closes.
        Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
    }

    public static void persist() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // Non-positive volume or speed is replaced by the table defaults before anything is
        // written, so stored records never hold them.
        if (volume <= 0) volume = intTable[0];
        if (speed <= 0) speed = intTable[1];
        // Each flag is stored as intTable[2] when set, and otherwise as intTable[3]; invertY uses
        // intTable[4] instead, and the static block reads it back with that in mind.
        RMS.writeInt(keySoundOn, GameLoop.batchExhausted ? intTable[2] : intTable[3]);
        RMS.writeInt(keyShowHints, showHints ? intTable[2] : intTable[3]);
        RMS.writeInt(keyAutoSave, autoSave ? intTable[2] : intTable[3]);
        RMS.writeInt(keyInvertY, invertY ? intTable[2] : intTable[4]);
        RMS.writeInt(keyFullScreen, fullScreen ? intTable[2] : intTable[3]);
        RMS.writeInt(keyUseSoundFx, useSoundFx ? intTable[2] : intTable[3]);
        // Both string forms are built after the clamping above, so they match the stored ints.
        RMS.writeString(keyStateLine, toRecordString());
        RMS.writeString(keyStateLineM, toSaveString());
    }

    public void show() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // Shows this form; commandAction later hands the display back.
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    // Packs every four chars of the encoded string into one int.
    private static void initIntTable() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        String encoded = intTableEncoded;
        // Trailing characters beyond a multiple of four are ignored.
        int count = encoded.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Big-endian: characters 0, 0, 1, 2 give 1<<8 | 2 = 258; each char is 16 bits wide, so
            // values above 255 overlap the next byte when ORed.
            intTable[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
        }
    }

    public static String toRecordString() {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        return new StringBuilder(recordPrefix)
                .append(rowCount).append(";").append(colCount).append(";")
                .append(delayMs).append(";").append(retryCount).append(";")
                .append(volume).append(";").append(speed).append(";")
                .append(showHints).append(";").append(autoSave).append(";")
                .append(GameLoop.batchExhausted).append(";").append(invertY).append(";")
                .append(fullScreen).append(";").append(useSoundFx).toString();
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] encoded) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        int len = encoded.length - 2;
        byte[] decode = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i*13)&255 and a key byte at (i*7+3)&15, then the key byte
            // at i&15 is subtracted, all kept to 8 bits.
            decode[i] = (byte) (((encoded[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255) & 255);
        }
        // Rolling hash with base 31, kept to 16 bits: decoded bytes 1, 2 give 1, then 1*31+2 = 33,
        // so the trailer must be 0x00 0x21.
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = checksum * 31 + (decode[i] & 255) & 65535;
        }
        // The trailer is read big-endian from the two bytes after the payload.
        if (checksum != (((encoded[len] & 255) << 8) | (encoded[len + 1] & 255))) {
            return "";
        }
        try {
            // The catch returns an empty string if the UTF-8 conversion throws.
            return new String(decode, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void applySettings(int rows, int cols, int delay, int retries, int vol, int spd,
            boolean hints, boolean auto, boolean sound, boolean invert, boolean fullscr, boolean fx) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        rowCount = rows;
        colCount = cols;
        delayMs = delay;
        retryCount = retries;
        // Same clamping as persist, applied here so the fields themselves hold the defaults, not
        // just the stored copy.
        volume = vol > 0 ? vol : intTable[0];
        speed = spd > 0 ? spd : intTable[1];
        showHints = hints;
        autoSave = auto;
        // The parameter named sound sets GameLoop.batchExhausted, the flag shown as the first
        // orientation item.
        GameLoop.batchExhausted = sound;
        invertY = invert;
        fullScreen = fullscr;
        useSoundFx = fx;
        // Everything is written straight away, including both string records.
        persist();
    }
}
