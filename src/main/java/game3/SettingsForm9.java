/*
 * Builds a settings screen with one mode choice and six numeric text fields, and keeps the values
 * it edits in public static fields that the rest of the game reads. The static initializer fills
 * labels, storage keys and a small int table, sets defaults, and reads the stored mode through
 * RMS. loadSettings reloads the six numeric values from a byte record, and the save command writes
 * them back in the same order, stores the mode, then hands one of several mode actions to
 * Settings2. Every command ends by returning the display to the main screen.
 */
package game3;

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

public class SettingsForm9 extends Form implements CommandListener {
    /**
     * The labels, storage keys and messages below are filled once by initStrings during class
     * initialization and are never reassigned.
     */
    private static String title;
    private static String modeChoiceTitle;
    private static String modeLabelThird;
    private static String modeLabelFirst;
    private static String modeLabelFourth;
    private static String modeLabelFifth;
    private static String levelCountLabel;
    private static String startDelayLabel;
    private static String speedLimitLabel;
    private static String maxScoreLabel;
    private static String bonusTimeLabel;
    private static String pauseDurationLabel;
    private static String helpText;
    private static String saveCommandLabel;
    private static String backCommandLabel;
    private static String settingsKey;
    private static String modeKey;
    private static String stateKey;
    private static String messageModeZero;
    private static String messageModeFour;
    private static String messageOther;
    private static String constantSource;
    /**
     * Int table built by initConstants; the form uses its entries as array indexes, sizes, flags
     * and command parameters in place of literals.
     */
    private static int[] constants;
    /**
     * Current values shared with the rest of the game; they start from defaults, are replaced by
     * loadSettings and are overwritten on each save.
     */
    public static int levelCount;
    public static int startDelay;
    public static int speedLimit;
    public static int maxScore;
    public static int bonusTime;
    public static long pauseDuration;
    /**
     * Mode index kept within 0..constants[4] by clampMode, used to preselect the choice on each
     * new form.
     */
    private static int selectedMode;
    private ChoiceGroup modeChoice;
    private TextField levelCountField;
    private TextField startDelayField;
    private TextField speedLimitField;
    private TextField maxScoreField;
    private TextField bonusTimeField;
    private TextField pauseDurationField;
    private Command saveCommand;

    static {
        // initStrings must run first because initConstants reads constantSource, and both must
        // finish before any constants[] lookup or clampMode call below.
        initStrings();
        initConstants();
        levelCount = constants[8];
        startDelay = constants[9];
        speedLimit = constants[3];
        maxScore = constants[10];
        bonusTime = constants[11];
        // The pause default is a literal 80 rather than a table entry, and it is a long because it
        // is stored with writeLong.
        pauseDuration = 80L;
        // Reading the mode at class load means a stored out-of-range value, such as -1, is
        // replaced by constants[4] before any form is built.
        selectedMode = clampMode(RMS.getInt(modeKey));
    }

    public SettingsForm9() {
        super(title);
        // The label array is sized by constants[1] and filled at four slots given by the table, so
        // the label order comes from the table and not from the order of these lines.
        String[] modeLabels = new String[constants[1]];
        modeLabels[constants[2]] = modeLabelThird;
        modeLabels[constants[0]] = modeLabelFirst;
        modeLabels[constants[3]] = modeLabelFourth;
        modeLabels[constants[4]] = modeLabelFifth;
        this.append(this.modeChoice = new ChoiceGroup(modeChoiceTitle, constants[0], modeLabels, null));
        // Each field shows the current static value as text; on save its text is parsed back with
        // Integer.parseInt, or with Long.parseLong for the pause field.
        this.append(this.levelCountField = new TextField(levelCountLabel, String.valueOf(levelCount), constants[5], constants[3]));
        this.append(this.startDelayField = new TextField(startDelayLabel, String.valueOf(startDelay), constants[5], constants[3]));
        this.append(this.speedLimitField = new TextField(speedLimitLabel, String.valueOf(speedLimit), constants[5], constants[3]));
        this.append(this.maxScoreField = new TextField(maxScoreLabel, String.valueOf(maxScore), constants[5], constants[3]));
        this.append(this.bonusTimeField = new TextField(bonusTimeLabel, String.valueOf(bonusTime), constants[5], constants[3]));
        this.append(this.pauseDurationField = new TextField(pauseDurationLabel, String.valueOf(pauseDuration), constants[5], constants[3]));
        this.append(helpText);
        // Only saveCommand is kept in a field, since commandAction identifies save by reference;
        // the back command needs no reference because any other command just leaves the form.
        this.addCommand(this.saveCommand = new Command(saveCommandLabel, constants[1], constants[2]));
        this.addCommand(new Command(backCommandLabel, constants[6], constants[2]));
        this.setCommandListener(this);
        this.modeChoice.setSelectedIndex(selectedMode, constants[0] != 0);
    }

    /**
     * Restores the six numeric settings from the record under settingsKey, reading five ints and
     * then a long in exactly the order commandAction writes them. With no record, the defaults
     * stay. If reading fails partway, fields read before the failure keep their new values and the
     * rest keep their old ones, since the exception is discarded.
     */
    static void loadSettings() {
        byte[] raw = RMS.getBytes(settingsKey);
        if (raw == null) {
            return;
        }
        ByteArrayInputStream bis = new ByteArrayInputStream(raw);
        DataInputStream dis = new DataInputStream(bis);
        try {
            levelCount = dis.readInt();
            startDelay = dis.readInt();
            speedLimit = dis.readInt();
            maxScore = dis.readInt();
            bonusTime = dis.readInt();
            pauseDuration = dis.readLong();
            dis.close();
            bis.close();
        } catch (Exception exception) {
        }
    }

    /**
     * Any value below 0 or above constants[4] becomes constants[4], and values in range pass
     * through unchanged, so constants[4] is both the upper limit and the fallback.
     */
    private static int clampMode(int rawMode) {
        if (rawMode < 0 || rawMode > constants[4]) {
            return constants[4];
        }
        return rawMode;
    }

    private static void initStrings() {
        title = decodeString(new byte[]{});
        modeChoiceTitle = decodeString(new byte[]{});
        modeLabelThird = decodeString(new byte[]{});
        modeLabelFirst = decodeString(new byte[]{});
        modeLabelFourth = decodeString(new byte[]{});
        modeLabelFifth = decodeString(new byte[]{});
        levelCountLabel = decodeString(new byte[]{});
        startDelayLabel = decodeString(new byte[]{});
        speedLimitLabel = decodeString(new byte[]{});
        maxScoreLabel = decodeString(new byte[]{});
        bonusTimeLabel = decodeString(new byte[]{});
        pauseDurationLabel = decodeString(new byte[]{});
        helpText = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        settingsKey = decodeString(new byte[]{});
        modeKey = decodeString(new byte[]{});
        stateKey = decodeString(new byte[]{});
        messageModeZero = decodeString(new byte[]{});
        messageModeFour = decodeString(new byte[]{});
        messageOther = decodeString(new byte[]{});
        constantSource = decodeString(new byte[]{});
    }

    // Packs every four characters of the source string into one int.
    private static void initConstants() {
        // Any one to three characters left after the last full group of four are ignored.
        int count = constantSource.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; ++i) {
            // For example, a group with char codes 0, 0, 1, 2 yields 0<<24 | 0<<16 | 1<<8 | 2 =
            // 258.
            constants[i] = constantSource.charAt(i * 4) << 24 | constantSource.charAt(i * 4 + 1) << 16
                    | constantSource.charAt(i * 4 + 2) << 8 | constantSource.charAt(i * 4 + 3);
        }
    }

    /**
     * On save, the mode is stored first, then each field is parsed and the six values are written
     * as one record. A field that does not parse throws, so by then the mode is stored, fields
     * parsed before it are updated, no record is written and no mode action runs. Any command,
     * save or not, returns to the main screen.
     */
    @Override
    public void commandAction(Command command, Displayable d) {
        if (command == this.saveCommand) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try {
                int mode = this.modeChoice.getSelectedIndex();
                // The raw index, not the clamped one, picks the branch below, so the two differ
                // only if the choice holds more entries than clampMode allows.
                selectedMode = SettingsForm9.clampMode(mode);
                RMS.putInt(modeKey, selectedMode);
                levelCount = Integer.parseInt(this.levelCountField.getString());
                startDelay = Integer.parseInt(this.startDelayField.getString());
                speedLimit = Integer.parseInt(this.speedLimitField.getString());
                maxScore = Integer.parseInt(this.maxScoreField.getString());
                bonusTime = Integer.parseInt(this.bonusTimeField.getString());
                pauseDuration = Long.parseLong(this.pauseDurationField.getString());
                dos.writeInt(levelCount);
                dos.writeInt(startDelay);
                dos.writeInt(speedLimit);
                dos.writeInt(maxScore);
                dos.writeInt(bonusTime);
                dos.writeLong(pauseDuration);
                // The record is stored before the flush calls; the data stream writes straight
                // into bos, so toByteArray already holds all 28 bytes, five 4-byte ints plus one
                // 8-byte long.
                RMS.putBytes(settingsKey, bos.toByteArray());
                dos.flush();
                bos.flush();
                // Mode 0 and mode constants[4] each set Settings2.autoLoot and a state value under
                // stateKey before showing their message; two other modes call Settings2 methods,
                // and any remaining mode only shows messageOther.
                if (mode == 0) {
                    Settings2.autoLoot = constants[0] != 0;
                    RMS.putInt(stateKey, constants[0]);
                    Settings2.showMessage(messageModeZero);
                } else if (mode == constants[4]) {
                    Settings2.autoLoot = constants[2] != 0;
                    RMS.putInt(stateKey, constants[7]);
                    Settings2.showMessage(messageModeFour);
                } else if (mode == constants[0]) {
                    Settings2.enableSecondMode();
                } else if (mode == constants[3]) {
                    Settings2.enableThirdMode();
                } else {
                    Settings2.showMessage(messageOther);
                }
            } catch (Exception exception) {
            }
        }
        // Reached on both paths, including after a swallowed parse or storage failure.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Decodes an obfuscated UTF-8 string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        // Each data byte is XORed with (i*13)&255 and a mask byte chosen by (i*7+3)&15, then
        // reduced by mask[i&15] modulo 256; the last two bytes are not decoded but hold the
        // expected checksum.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] mask = new byte[]{};
        for (int i = 0; i < len; ++i) {
            decoded[i] = (byte) (((data[i] & 255) ^ i * 13 & 255) ^ mask[i * 7 + 3 & 15] & 255);
            decoded[i] = (byte) ((decoded[i] & 255) - (mask[i & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < len; ++i) {
            // Rolling 16-bit hash: decoded bytes 1 and 2 give 1, then 1*31+2 = 33, so the stored
            // trailing bytes must be 0 and 33.
            checksum = (checksum * 31 + (decoded[i] & 255)) & 65535;
        }
        // The stored checksum is read big-endian, high byte first.
        if (checksum != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
