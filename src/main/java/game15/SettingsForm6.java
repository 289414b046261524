/*
 * Keeps a creature filter's settings in public static fields, lets the player edit them on a form,
 * and stores them as a record. The static block decodes the labels and an int table, then sets
 * defaults, which loadSettings may replace from the stored record. The constructor copies the
 * statics into two choice groups and three text fields, commandAction copies them back and writes
 * the record, and shouldFilter reads the same statics for each creature. Entries of the table
 * serve as list indices, sizes, item types and returned truth values throughout.
 */
package game15;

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

public class SettingsForm6 extends Form implements CommandListener {

    /**
     * Set once by initStrings in the static block; each holds the empty string if its bytes fail
     * the checksum.
     */
    private static String formTitle;
    private static String modeLabel;
    private static String modeOptionZero;
    private static String modeOptionOne;
    private static String tierLabel;
    private static String tierOneOption;
    private static String tierTwoOption;
    private static String tierThreeOption;
    private static String thresholdZeroTitle;
    private static String thresholdOneTitle;
    private static String thresholdTwoTitle;
    private static String saveCommandLabel;
    private static String backCommandLabel;
    private static String recordName;
    private static String logMessage;

    /**
     * Per-instance widgets that commandAction reads back when saving.
     */
    private ChoiceGroup modeChoices;
    private ChoiceGroup tierChoices;
    private TextField tierZeroField;
    private TextField tierOneField;
    private TextField tierTwoField;

    public static boolean filterEnabled;
    public static int tierZeroThreshold;
    public static int tierOneThreshold;
    public static int tierTwoThreshold;

    /**
     * Filled by initConstants from constantsData; must hold at least eight entries, since index 7
     * is read.
     */
    private static int[] constants;
    private static String constantsData;

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] encoded) {
        if(0 != guard) {}
        // All but the last two bytes are payload.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];

        byte[] key = new byte[16];
        key[0] = (byte) 0xC7;
        key[2] = (byte) 0xC0;
        key[3] = (byte) 0x5E;
        key[4] = (byte) 0x10;
        key[5] = (byte) 0x10;
        key[6] = (byte) 0x8A;
        key[7] = (byte) 0x85;
        key[8] = (byte) 0xE5;
        key[9] = (byte) 0xC9;
        key[10] = (byte) 0x7E;
        key[11] = (byte) 0x21;
        key[12] = (byte) 0xC5;
        key[13] = (byte) 0x5F;
        key[14] = (byte) 0x1C;
        key[15] = (byte) 0x17;

        byte[] keyAlias = key;
        // Each payload byte is XORed with (i*13)&0xFF and with key[(i*7+3)&15], then has key[i&15]
        // subtracted, keeping the low eight bits; the masks make the key cycle every 16 bytes.
        for(int i = 0; i < length; i++) {
            decoded[i] = (byte) ((
                (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (keyAlias[(i * 7 + 3) & 0x0F] & 0xFF))
                - (keyAlias[i & 0x0F] & 0xFF)
            ) & 0xFF);
        }

        // Rolling hash, multiply by 31 then add, kept to 16 bits; for bytes 0x01,0x02 it runs
        // 0*31+1 = 1, then 1*31+2 = 33.
        int checksum = 0;
        for(int i = 0; i < length; i++) {
            checksum = ((checksum * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        // The trailer is read high byte first, so a checksum of 33 must be stored as 0x00,0x21.
        int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        // A mismatch yields the empty string, not an exception, so callers receive a non-null
        // value either way.
        if(checksum != expected) return "";

        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if(0 != guard) {}
        formTitle = decodeString(new byte[] {});
        modeLabel = decodeString(new byte[] {});
        modeOptionZero = decodeString(new byte[] {});
        modeOptionOne = decodeString(new byte[] {});
        tierLabel = decodeString(new byte[] {});
        tierOneOption = decodeString(new byte[] {(byte)0x45,(byte)0x1B,(byte)0x9C,(byte)0xCC,(byte)0xD2,(byte)0x00,(byte)0x36,(byte)0xB8,(byte)0x05,(byte)0x6D,(byte)0x5E});
        tierTwoOption = decodeString(new byte[] {});
        tierThreeOption = decodeString(new byte[] {});
        thresholdZeroTitle = decodeString(new byte[] {});
        thresholdOneTitle = decodeString(new byte[] {});
        thresholdTwoTitle = decodeString(new byte[] {});
        saveCommandLabel = decodeString(new byte[] {});
        backCommandLabel = decodeString(new byte[] {});
        recordName = decodeString(new byte[] {(byte)0x4B,(byte)0x00,(byte)0x35,(byte)0x10,(byte)0x5A,(byte)0xBE,(byte)0xE9,(byte)0xAF,(byte)0x19,(byte)0x87,(byte)0xAA,(byte)0xC1,(byte)0x27,(byte)0x71,(byte)0x2C,(byte)0xCC,(byte)0x88});
        logMessage = decodeString(new byte[] {});
        constantsData = decodeString(new byte[] {});
    }

    // Each constant is packed into four characters of constantsData.
    private static void initConstants() {
        if(0 != guard) {}
        // Integer division drops up to three trailing characters. A group of chars 0,0,1,44 gives
        // (1<<8)|44 = 300.
        int length = constantsData.length() / 4;
        constants = new int[length];
        for (int i = 0; i < length; i++) {
            constants[i] = (constantsData.charAt(i * 4) << 24) |
                           (constantsData.charAt(i * 4 + 1) << 16) |
                           (constantsData.charAt(i * 4 + 2) << 8) |
                           (constantsData.charAt(i * 4 + 3));
        }
    }

    public SettingsForm6() {
        // The title and labels are already set, because the class's static block runs before any
        // instance is built.
        super(formTitle);
        String modeChoiceLabel = modeLabel;
        int modeChoiceType = constants[0];
        // The array size and both item positions, constants[2] and constants[0], come from the
        // table.
        String[] modeChoiceItems = new String[constants[1]];
        modeChoiceItems[constants[2]] = modeOptionZero;
        modeChoiceItems[constants[0]] = modeOptionOne;
        append(modeChoices = new ChoiceGroup(modeChoiceLabel, modeChoiceType, modeChoiceItems, null));

        String tierChoiceLabel = tierLabel;
        int tierChoiceType = constants[1];
        String[] tierChoiceItems = new String[constants[3]];
        tierChoiceItems[constants[2]] = tierOneOption;
        tierChoiceItems[constants[0]] = tierTwoOption;
        tierChoiceItems[constants[1]] = tierThreeOption;
        append(tierChoices = new ChoiceGroup(tierChoiceLabel, tierChoiceType, tierChoiceItems, null));

        // Each field starts with the current threshold as text; its maximum size and input
        // constraints also come from the table.
        append(tierZeroField = new TextField(thresholdZeroTitle, String.valueOf(tierZeroThreshold), constants[3], constants[1]));
        append(tierOneField = new TextField(thresholdOneTitle, String.valueOf(tierOneThreshold), constants[3], constants[1]));
        append(tierTwoField = new TextField(thresholdTwoTitle, String.valueOf(tierTwoThreshold), constants[3], constants[1]));
        addCommand(saveCommand = new Command(saveCommandLabel, constants[4], constants[5]));
        addCommand(new Command(backCommandLabel, constants[6], constants[5]));
        setCommandListener(this);

        // The selection mirrors current state: the option at constants[2] when filtering is on,
        // else the one at constants[0]. The three tier entries then follow their flags one by one.
        int selectMode = filterEnabled ? constants[2] : constants[0];
        modeChoices.setSelectedIndex(selectMode, constants[0] != 0);
        tierChoices.setSelectedIndex(constants[2], tierZeroEnabled);
        tierChoices.setSelectedIndex(constants[0], tierOneEnabled);
        tierChoices.setSelectedIndex(constants[1], tierTwoEnabled);
    }

    public static boolean shouldFilter(Creature creature) {
        if(0 != guard) {}
        if(creature != null && filterEnabled) {
            // hitboxH picks the tier (0, constants[0] or constants[1]); a match needs that tier
            // enabled and health at or below the threshold percent of inner. With threshold 30 and
            // inner 200 the limit is 200 * 0.3 = 60.0, so health 60 matches. Dividing by 100.0
            // keeps the fraction, where integer division would give 0.
            if(creature.hitboxH == 0 && tierZeroEnabled && creature.health <= creature.inner * (tierZeroThreshold / 100.0)) {
                return constants[0] != 0;
            }
            if(creature.hitboxH == constants[0] && tierOneEnabled && creature.health <= creature.inner * (tierOneThreshold / 100.0)) {
                return constants[0] != 0;
            }
            if(creature.hitboxH == constants[1] && tierTwoEnabled && creature.health <= creature.inner * (tierTwoThreshold / 100.0)) {
                return constants[0] != 0;
            }
        }
        // Reached for null, when filtering is off, or when no tier matches.
        return constants[2] != 0;
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if(0 != guard) {}
        if(command == saveCommand) {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);

            try {
                // Index 0 maps to the low bit of constants[0], any other index to that of
                // constants[2].
                filterEnabled = modeChoices.getSelectedIndex() == 0 ? ((constants[0] & 1) != 0) : ((constants[2] & 1) != 0);
                tierZeroEnabled = tierChoices.isSelected(constants[2]);
                tierOneEnabled = tierChoices.isSelected(constants[0]);
                tierTwoEnabled = tierChoices.isSelected(constants[1]);
                // A field that does not parse throws here; the empty catch then leaves the values
                // assigned above in place and skips the write and the log.
                tierZeroThreshold = Integer.parseInt(tierZeroField.getString());
                tierOneThreshold = Integer.parseInt(tierOneField.getString());
                tierTwoThreshold = Integer.parseInt(tierTwoField.getString());

                // Four booleans then three ints, the order loadSettings reads them in; changing
                // one side alone breaks stored records.
                dataStream.writeBoolean(filterEnabled);
                dataStream.writeBoolean(tierZeroEnabled);
                dataStream.writeBoolean(tierOneEnabled);
                dataStream.writeBoolean(tierTwoEnabled);
                dataStream.writeInt(tierZeroThreshold);
                dataStream.writeInt(tierOneThreshold);
                dataStream.writeInt(tierTwoThreshold);

                RMS.save(recordName, byteStream.toByteArray());

                dataStream.flush();
                byteStream.flush();
                GameLoop.log(logMessage);
            } catch(Exception e) {}
        }
        // Runs for every command, including a save that failed, and returns to the play canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
    }

    static void loadSettings() {
        if(0 != guard) {}
        byte[] data;
        // With no stored record the defaults from the static block stay.
        if((data = RMS.load(recordName)) != null) {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream dataStream = new DataInputStream(byteStream);

            try {
                // A record shorter than seven values throws partway; fields read before that keep
                // the loaded values, the rest keep their previous ones.
                filterEnabled = dataStream.readBoolean();
                tierZeroEnabled = dataStream.readBoolean();
                tierOneEnabled = dataStream.readBoolean();
                tierTwoEnabled = dataStream.readBoolean();
                tierZeroThreshold = dataStream.readInt();
                tierOneThreshold = dataStream.readInt();
                tierTwoThreshold = dataStream.readInt();
                
                dataStream.close();
                byteStream.close();
            } catch(Exception e) {}
        }
    }

    private static int guard = 0;

    static {
        // Strings first, because initConstants parses constantsData, which initStrings sets.
        initStrings();
        initConstants();
        // Defaults: each tier flag from constants[0], filtering from constants[2], and all three
        // thresholds from constants[7].
        tierZeroEnabled = constants[0] != 0;
        tierOneEnabled = constants[0] != 0;
        tierTwoEnabled = constants[0] != 0;
        filterEnabled = constants[2] != 0;
        tierZeroThreshold = constants[7];
        tierOneThreshold = constants[7];
        tierTwoThreshold = constants[7];
    }

    private Command saveCommand;
    /**
     * No initializers here, so the values the static block assigns are kept; an initializer would
     * run after the block and overwrite them.
     */
    public static boolean tierZeroEnabled;
    public static boolean tierOneEnabled;
    public static boolean tierTwoEnabled;
}
