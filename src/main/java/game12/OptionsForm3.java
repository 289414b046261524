/*
 * Holds the game's alert settings in static fields and gives the player a form to edit them. A
 * static initializer fills in the texts and an int table, then sets the default values. The
 * constructor builds choice groups and text fields from the current values. Saving reads them
 * back, stores them as a fixed binary record, and returns to the game canvas; loadSettings reads
 * the same record. isAlertNeeded checks an actor against these fields.
 */
package game12;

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

public class OptionsForm3 extends Form implements CommandListener {

    private static String formTitle;
    private static String modeTitle;
    private static String labelModeItem1;
    private static String labelModeItem2;
    private static String optionsTitle;
    private static String labelOption1;
    private static String labelOption2;
    private static String labelOption3;
    private static String threshold1Title;
    private static String threshold2Title;
    private static String threshold3Title;
    private static String saveLabel;
    private static String cancelLabel;
    private static String storageKey;
    private static String logMessage;
    private static String packedConstants;
    /**
     * Unpacked table whose entries serve as array sizes, choice indices, ChoiceGroup types,
     * TextField sizes and constraints, and Command types and priorities.
     */
    private static int[] constants;

    private ChoiceGroup modeGroup;
    private ChoiceGroup optionsGroup;
    private TextField threshold1Field;
    private TextField threshold2Field;
    private TextField threshold3Field;
    private Command saveCommand;

    /**
     * These public fields are the shared state: the static block, loadSettings and commandAction
     * write them, and isAlertNeeded reads them.
     */
    public static boolean option1Enabled;
    public static boolean option2Enabled;
    public static boolean option3Enabled;
    public static int threshold1;
    public static int threshold2;
    public static int threshold3;
    public static boolean enabledByMode;

    static {
        // initStrings must run first because it sets packedConstants, which initConstants reads;
        // the defaults below then read the constants table.
        initStrings();
        initConstants();

        option1Enabled = constants[0] != 0;
        option2Enabled = constants[0] != 0;
        option3Enabled = constants[0] != 0;
        enabledByMode = constants[2] != 0;
        threshold1 = constants[7];
        threshold2 = constants[7];
        threshold3 = constants[7];
    }

    private static void initStrings() {
        formTitle = OptionsForm3.decodeString(new byte[] { });
        modeTitle = OptionsForm3.decodeString(new byte[] { });
        labelModeItem1 = OptionsForm3.decodeString(new byte[] { });
        labelModeItem2 = OptionsForm3.decodeString(new byte[] { });
        optionsTitle = OptionsForm3.decodeString(new byte[] { });
        labelOption1 = OptionsForm3.decodeString(new byte[] { 69, 27, -100, -52, -46, 0, 54, -72, 5, 109, 94 });
        labelOption2 = OptionsForm3.decodeString(new byte[] { });
        labelOption3 = OptionsForm3.decodeString(new byte[] { });
        threshold1Title = OptionsForm3.decodeString(new byte[] { });
        threshold2Title = OptionsForm3.decodeString(new byte[] { });
        threshold3Title = OptionsForm3.decodeString(new byte[] { });
        saveLabel = OptionsForm3.decodeString(new byte[] { });
        cancelLabel = OptionsForm3.decodeString(new byte[] { });
        storageKey = OptionsForm3.decodeString(new byte[] { 75, 0, 53, 16, 90, -66, -23, -81, 25, -121, -86, -63, 39, 113, 44, -52, -120 });
        logMessage = OptionsForm3.decodeString(new byte[] { });
        packedConstants = OptionsForm3.decodeString(new byte[] { });
    }

    // Unpacks the integer constants, four characters per int, big-endian.
    private static void initConstants() {
        String s = packedConstants;
        // A length that is not a multiple of four drops the leftover characters; ten characters
        // give two ints.
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char is shifted and ORed, so chars 0, 0, 1, 2 give 258.
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    public OptionsForm3() {
        super(formTitle);

        // The two labels go into the slots named by constants[2] and constants[0], in an array
        // sized by constants[1].
        String[] modeItems = new String[constants[1]];
        modeItems[constants[2]] = labelModeItem1;
        modeItems[constants[0]] = labelModeItem2;
        modeGroup = new ChoiceGroup(modeTitle, constants[0], modeItems, null);
        append(modeGroup);

        String[] optionItems = new String[constants[3]];
        optionItems[constants[2]] = labelOption1;
        optionItems[constants[0]] = labelOption2;
        optionItems[constants[1]] = labelOption3;
        optionsGroup = new ChoiceGroup(optionsTitle, constants[1], optionItems, null);
        append(optionsGroup);

        // Each field starts with the current threshold as text; its maximum size is constants[3]
        // and its input constraints are constants[1].
        threshold1Field = new TextField(threshold1Title, String.valueOf(threshold1), constants[3], constants[1]);
        append(threshold1Field);
        threshold2Field = new TextField(threshold2Title, String.valueOf(threshold2), constants[3], constants[1]);
        append(threshold2Field);
        threshold3Field = new TextField(threshold3Title, String.valueOf(threshold3), constants[3], constants[1]);
        append(threshold3Field);

        saveCommand = new Command(saveLabel, constants[4], constants[5]);
        addCommand(saveCommand);
        // The cancel command has no field because commandAction only compares against saveCommand.
        addCommand(new Command(cancelLabel, constants[6], constants[5]));
        // Both commands reach commandAction, which always switches back to the game canvas
        // afterwards.
        setCommandListener(this);

        // Preselects the controls from the static fields, so the form opens showing the current
        // settings.
        modeGroup.setSelectedIndex(enabledByMode ? constants[2] : constants[0], constants[0] != 0);
        optionsGroup.setSelectedIndex(constants[2], option1Enabled);
        optionsGroup.setSelectedIndex(constants[0], option2Enabled);
        optionsGroup.setSelectedIndex(constants[1], option3Enabled);
    }

    // True when the actor's hp has dropped to the threshold percentage configured for its kind.
    public static boolean isAlertNeeded(Actor actor) {
        // A null actor or a cleared enabledByMode gives the same result as the fall-through return
        // at the end, without checking any kind.
        if (actor == null || !enabledByMode) return constants[2] != 0;

        // The checks run in order and the first match returns. Dividing by 100.0 keeps the
        // fraction: threshold 25 and maxHp 80 give 20.0, so hp 20 matches.
        if (actor.kind == 0 && option1Enabled
                && actor.hp <= actor.maxHp * (threshold1 / 100.0))
            return constants[0] != 0;

        if (actor.kind == constants[0] && option2Enabled
                && actor.hp <= actor.maxHp * (threshold2 / 100.0))
            return constants[0] != 0;

        if (actor.kind == constants[1] && option3Enabled
                && actor.hp <= actor.maxHp * (threshold3 / 100.0))
            return constants[0] != 0;

        return constants[2] != 0;
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        // Any other command, such as cancel, skips saving and only returns to the game.
        if (command == saveCommand) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                // Selection index 0 takes the low bit of constants[0]; any other index takes the
                // low bit of constants[2].
                enabledByMode = (modeGroup.getSelectedIndex() == 0)
                        ? (constants[0] & 1) != 0 : (constants[2] & 1) != 0;
                option1Enabled = optionsGroup.isSelected(constants[2]);
                option2Enabled = optionsGroup.isSelected(constants[0]);
                option3Enabled = optionsGroup.isSelected(constants[1]);
                // A non-numeric entry throws here. The empty catch then ends the save before
                // anything is written, while the flags assigned above keep their new values.
                threshold1 = Integer.parseInt(threshold1Field.getString());
                threshold2 = Integer.parseInt(threshold2Field.getString());
                threshold3 = Integer.parseInt(threshold3Field.getString());
                // The record layout is four booleans followed by three ints, sixteen bytes in all.
                // loadSettings reads the fields in this same order.
                dos.writeBoolean(enabledByMode);
                dos.writeBoolean(option1Enabled);
                dos.writeBoolean(option2Enabled);
                dos.writeBoolean(option3Enabled);
                dos.writeInt(threshold1);
                dos.writeInt(threshold2);
                dos.writeInt(threshold3);
                // toByteArray copies what has been written so far, so the record is complete
                // before it is stored.
                RMS.save(storageKey, baos.toByteArray());
                dos.flush();
                baos.flush();
                Settings2.log(logMessage);
            } catch (Exception e) {
            }
        }

        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    /**
     * Fills the static fields from the stored record. No record leaves the current values in
     * place. A short record throws EOFException partway through, so the fields read before that
     * point keep their new values.
     */
    static void loadSettings() {
        byte[] data = RMS.load(storageKey);
        if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {
                enabledByMode = dis.readBoolean();
                option1Enabled = dis.readBoolean();
                option2Enabled = dis.readBoolean();
                option3Enabled = dis.readBoolean();
                threshold1 = dis.readInt();
                threshold2 = dis.readInt();
                threshold3 = dis.readInt();
                dis.close();
                bais.close();
            } catch (Exception e) {
            }
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] encoded) {
        // The last two bytes are not decoded; they hold the expected checksum.
        int len = encoded.length - 2;
        byte[] result = new byte[len];

        byte[] k = new byte[] {
            (byte) 0xC7, (byte) 0x00, (byte) 0xC0, (byte) 0x5E,
            (byte) 0x10, (byte) 0x10, (byte) 0x8A, (byte) 0x85,
            (byte) 0xE5, (byte) 0xC9, (byte) 0x7E, (byte) 0x21,
            (byte) 0xC5, (byte) 0x5F, (byte) 0x1C, (byte) 0x17
        };

        // Each byte is XORed with (i*13)&0xFF and with the key byte at (i*7+3)&15, then has the
        // key byte at i&15 subtracted, and the result is cut to eight bits.
        for (int i = 0; i < len; i++) {
            result[i] = (byte) (((encoded[i] & 0xFF)
                    ^ ((i * 13) & 0xFF)
                    ^ (k[(i * 7 + 3) & 0x0F] & 0xFF))
                    - (k[i & 0x0F] & 0xFF));
        }

        int sum = 0;
        for (int i = 0; i < len; i++) {
            // A base-31 rolling sum kept to sixteen bits; bytes 65 and 66 give 65*31+66 = 2081.
            sum = (sum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian: the high byte comes first.
        int stored = ((encoded[len] & 0xFF) << 8)
                | (encoded[len + 1] & 0xFF);

        // On a checksum mismatch the method returns an empty string instead of the decoded bytes.
        if (sum != stored) return "";

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
