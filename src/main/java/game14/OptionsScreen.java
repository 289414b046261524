/*
 * An options form for a per-creature health-threshold check. Its settings live in public static
 * fields that isUnderThreshold reads: a mode switch, three enable flags and three percentage
 * thresholds. The static initializer decodes the labels and unpacks the constant table, then sets
 * defaults, and loadSettings may replace them from RMS. The constructor copies the current statics
 * into the widgets. The save command copies them back, persists them in a fixed binary order that
 * loadSettings reads in the same order, and then both commands return to GridCanvas.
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

public class OptionsScreen extends Form implements CommandListener {
    private static int unusedFlag;
    private static String titleText;
    private static String modeLabel;
    private static String modeOptionA;
    private static String modeOptionB;
    private static String enabledLabel;
    private static String enabledOptionA;
    private static String enabledOptionB;
    private static String enabledOptionC;
    private static String firstLabel;
    private static String secondLabel;
    private static String thirdLabel;
    private static String saveCommandLabel;
    private static String backCommandLabel;
    private static String storeKey;
    private static String logMessage;
    private static String constantsSource;
    private static int[] constants;
    private ChoiceGroup modeGroup;
    private ChoiceGroup enabledGroup;
    private TextField firstThresholdField;
    private TextField secondThresholdField;
    private TextField thirdThresholdField;
    private Command saveCommand;
    /**
     * Shared settings read by isUnderThreshold. The form, loadSettings and the static initializer
     * all write them.
     */
    public static boolean firstEnabled;
    public static boolean secondEnabled;
    public static boolean thirdEnabled;
    public static boolean modeEnabled;
    public static int firstThreshold;
    public static int secondThreshold;
    public static int thirdThreshold;

    /**
     * Each widget starts from the current static values, so the form shows whatever was last
     * loaded or saved. It relies on the static initializer having filled the constant table and
     * labels.
     */
    public OptionsScreen() {
        super(titleText);
        String[] modeOptions = new String[constants[1]];
        modeOptions[constants[2]] = modeOptionA;
        modeOptions[constants[0]] = modeOptionB;
        modeGroup = new ChoiceGroup(modeLabel, constants[0], modeOptions, null);
        append(modeGroup);
        String[] enabledOptions = new String[constants[3]];
        enabledOptions[constants[2]] = enabledOptionA;
        enabledOptions[constants[0]] = enabledOptionB;
        enabledOptions[constants[1]] = enabledOptionC;
        enabledGroup = new ChoiceGroup(enabledLabel, constants[1], enabledOptions, null);
        append(enabledGroup);
        firstThresholdField = new TextField(firstLabel, String.valueOf(firstThreshold), constants[3], constants[1]);
        append(firstThresholdField);
        secondThresholdField = new TextField(secondLabel, String.valueOf(secondThreshold), constants[3], constants[1]);
        append(secondThresholdField);
        thirdThresholdField = new TextField(thirdLabel, String.valueOf(thirdThreshold), constants[3], constants[1]);
        append(thirdThresholdField);
        saveCommand = new Command(saveCommandLabel, constants[4], constants[5]);
        addCommand(saveCommand);
        addCommand(new Command(backCommandLabel, constants[6], constants[5]));
        setCommandListener(this);
        // A true modeEnabled selects the entry at constants[2]; otherwise the entry at
        // constants[0] is selected. Each enable flag maps to its own index in enabledGroup.
        modeGroup.setSelectedIndex(modeEnabled ? constants[2] : constants[0], constants[0] != 0);
        enabledGroup.setSelectedIndex(constants[2], firstEnabled);
        enabledGroup.setSelectedIndex(constants[0], secondEnabled);
        enabledGroup.setSelectedIndex(constants[1], thirdEnabled);
    }

    private static void initStrings() {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        // Runs from the static initializer before initConstants, because constantsSource is one of
        // the decoded strings. storeKey is the RMS record name used by both save and loadSettings.
        titleText = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        modeOptionA = decodeString(new byte[]{});
        modeOptionB = decodeString(new byte[]{});
        enabledLabel = decodeString(new byte[]{});
        enabledOptionA = decodeString(new byte[]{
            69, 27, -100, -52, -46, 0, 54, -72, 5, 109, 94
        });
        enabledOptionB = decodeString(new byte[]{});
        enabledOptionC = decodeString(new byte[]{});
        firstLabel = decodeString(new byte[]{});
        secondLabel = decodeString(new byte[]{});
        thirdLabel = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        storeKey = decodeString(new byte[]{
            75, 0, 53, 16, 90, -66, -23, -81, 25, -121, -86, -63, 39, 113, 44, -52, -120
        });
        logMessage = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }

    // Unpacks the constant table, four chars per int.
    private static void initConstants() {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        // Any trailing chars beyond a multiple of four are dropped by the integer division. The
        // chars are joined big-endian, so chars 0, 0, 1, 2 give 258.
        constants = new int[constantsSource.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (constantsSource.charAt(i * 4) << 24)
                    | (constantsSource.charAt(i * 4 + 1) << 16)
                    | (constantsSource.charAt(i * 4 + 2) << 8)
                    | constantsSource.charAt(i * 4 + 3);
        }
    }

    /**
     * A null creature or a cleared mode always gives the constants[2] result. Otherwise the
     * creature's kind picks which flag and threshold apply. Kind 0 uses the first, kind
     * constants[0] the second and kind constants[1] the third.
     */
    public static boolean isUnderThreshold(Creature creature) {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        if (creature == null || !modeEnabled) {
            return constants[2] != 0;
        }
        // Dividing by 100.0 keeps the fraction, where integer division would turn 25 into 0. For
        // example, maxHealth 200 with threshold 25 gives 200 * 0.25 = 50, so health 50 matches but
        // 51 does not.
        if (creature.kind == 0 && firstEnabled && creature.health <= creature.maxHealth * (firstThreshold / 100.0)) {
            return constants[0] != 0;
        }
        if (creature.kind == constants[0] && secondEnabled && creature.health <= creature.maxHealth * (secondThreshold / 100.0)) {
            return constants[0] != 0;
        }
        if (creature.kind == constants[1] && thirdEnabled && creature.health <= creature.maxHealth * (thirdThreshold / 100.0)) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    /**
     * Both commands return to GridCanvas, but only the save command reads the widgets and persists
     * them.
     */
    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        if (command == saveCommand) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try {
                // Index 0 of modeGroup maps to the low bit of constants[0], and any other index
                // maps to the low bit of constants[2].
                modeEnabled = modeGroup.getSelectedIndex() == 0
                        ? (constants[0] & 1) != 0
                        : (constants[2] & 1) != 0;
                firstEnabled = enabledGroup.isSelected(constants[2]);
                secondEnabled = enabledGroup.isSelected(constants[0]);
                thirdEnabled = enabledGroup.isSelected(constants[1]);
                // A non-numeric field makes parseInt throw. The catch below then leaves the flags
                // already updated in memory, while later thresholds stay unchanged and nothing is
                // written to RMS.
                firstThreshold = Integer.parseInt(firstThresholdField.getString());
                secondThreshold = Integer.parseInt(secondThresholdField.getString());
                thirdThreshold = Integer.parseInt(thirdThresholdField.getString());
                // Four booleans followed by three ints. loadSettings reads exactly this sequence,
                // so any change here must be made there too.
                dos.writeBoolean(modeEnabled);
                dos.writeBoolean(firstEnabled);
                dos.writeBoolean(secondEnabled);
                dos.writeBoolean(thirdEnabled);
                dos.writeInt(firstThreshold);
                dos.writeInt(secondThreshold);
                dos.writeInt(thirdThreshold);
                RMS.save(storeKey, bos.toByteArray());
                dos.flush();
                bos.flush();
                GameLoop.log(logMessage);
            } catch (Exception e) {
            }
        }
        // Runs after the try, whether saving succeeded, failed or was not requested.
        Display.getDisplay(GameMidlet.instance).setCurrent(GridCanvas.instance);
    }

    static {
        // The order matters, since initConstants parses a string that initStrings produces.
        initStrings();
        initConstants();
        // Defaults apply until loadSettings finds a stored record. All three thresholds share
        // constants[7].
        firstEnabled = constants[0] != 0;
        secondEnabled = constants[0] != 0;
        thirdEnabled = constants[0] != 0;
        modeEnabled = constants[2] != 0;
        firstThreshold = constants[7];
        secondThreshold = constants[7];
        thirdThreshold = constants[7];
    }

    /**
     * With no record, load returns null and the defaults stay in place. A record shorter than four
     * booleans and three ints throws partway, which keeps the fields read so far and swallows the
     * error.
     */
    static void loadSettings() {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        byte[] data = RMS.load(storeKey);
        if (data != null) {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bis);
            try {
                modeEnabled = dis.readBoolean();
                firstEnabled = dis.readBoolean();
                secondEnabled = dis.readBoolean();
                thirdEnabled = dis.readBoolean();
                firstThreshold = dis.readInt();
                secondThreshold = dis.readInt();
                thirdThreshold = dis.readInt();
                dis.close();
                bis.close();
            } catch (Exception e) {
            }
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (unusedFlag != unusedFlag) {
            int value = unusedFlag;
        }
        // The last two bytes are a big-endian checksum, not payload, so the decoded text is two
        // bytes shorter than the input.
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] key = new byte[16];
        key[0] = -57;
        key[2] = -64;
        key[3] = 94;
        key[4] = 16;
        key[5] = 16;
        key[6] = -118;
        key[7] = -123;
        key[8] = -27;
        key[9] = -55;
        key[10] = 126;
        key[11] = 33;
        key[12] = -59;
        key[13] = 95;
        key[14] = 28;
        key[15] = 23;
        // Each byte is XORed with (i * 13) & 255 and with a key byte picked by (i * 7 + 3) & 15,
        // and then key[i & 15] is subtracted. The result is truncated back to a byte.
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (((data[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255));
        }
        // A rolling hash taken mod 65536 over the decoded bytes. For decoded bytes 1 then 2 it
        // gives 1 * 31 + 2 = 33.
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (result[i] & 255)) & 65535;
        }
        // A mismatch returns the empty string instead of throwing, so callers see "" for bad
        // input.
        if (checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
