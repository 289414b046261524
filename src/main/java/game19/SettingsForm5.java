/*
 * Holds alert toggles and three percentage thresholds in public static fields, shows them as two
 * choice groups and three numeric text fields, saves them as one record on the save command and
 * reads them back through loadSettings. isAlertDue reads the same statics to decide whether an
 * actor's health has fallen to its threshold share of indexI. All texts come from checksummed byte
 * arrays decoded at class load. Every index, count, type and flag constant comes from numberPool,
 * which is unpacked from one decoded string. loadSettings should run before a form is built so
 * that the widgets show stored values.
 */
package game19;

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

/**
 * Settings form for the threshold alerts, persisted in the record store.
 */
public class SettingsForm5 extends Form implements CommandListener {
    /**
     * Kept so commandAction can tell save apart from back by identity.
     */
    private Command saveCommand;
    private ChoiceGroup groupB;
    private ChoiceGroup groupA;
    private TextField fieldOne;
    private TextField fieldTwo;
    private TextField fieldThree;

    // Settings values
    public static boolean useGroupBSelection;
    /**
     * Written by commandAction and loadSettings and read by isAlertDue and the constructor; each
     * form instance shares these values.
     */
    public static boolean optionOneEnabled;
    public static boolean optionTwoEnabled;
    public static boolean optionThreeEnabled;
    public static int threshold1Percent;
    public static int threshold2Percent;
    public static int threshold3Percent;

    // Encoded texts, decoded once at class load
    private static String titleText;
    private static String toggleLabel;
    private static String enabledChoiceText;
    private static String disabledChoiceText;
    private static String optionsLabel;
    private static String firstOptionText;
    private static String secondOptionText;
    private static String thirdOptionText;
    private static String firstThresholdLabel;
    private static String secondThresholdLabel;
    private static String thirdThresholdLabel;
    private static String saveLabel;
    private static String backLabel;
    /**
     * Record name used by both writeRecord and readRecord, so a saved record is found only under
     * this same name.
     */
    private static String DIALOGUE_RECORD;
    private static String savedMessage;
    private static String numberPoolSource;

    /**
     * Every index, array size, command type, priority and boolean default in this class is taken
     * from this array.
     */
    private static int[] numberPool;

    static {
        // initStrings must run first, because initNumberPool reads numberPoolSource.
        initStrings();
        initNumberPool();
        // The three options share one default and the three thresholds share numberPool[7];
        // loadSettings can overwrite these later.
        optionOneEnabled = numberPool[0] != 0;
        optionTwoEnabled = numberPool[0] != 0;
        optionThreeEnabled = numberPool[0] != 0;
        useGroupBSelection = numberPool[2] != 0;
        threshold1Percent = numberPool[7];
        threshold2Percent = numberPool[7];
        threshold3Percent = numberPool[7];
    }

    public SettingsForm5() {
        super(titleText);

        // Build choice arrays
        String groupBLabel = toggleLabel;
        int groupBType = numberPool[0];
        // The array length is numberPool[1], but only slots numberPool[2] and numberPool[0] are
        // filled, and any other slot stays null.
        String[] groupBChoices = new String[numberPool[1]];
        groupBChoices[numberPool[2]] = enabledChoiceText;
        groupBChoices[numberPool[0]] = disabledChoiceText;
        groupB = new ChoiceGroup(groupBLabel, groupBType, groupBChoices, null);
        append(groupB);

        String groupALabel = optionsLabel;
        int groupAType = numberPool[1];
        String[] groupAChoices = new String[numberPool[3]];
        groupAChoices[numberPool[2]] = firstOptionText;
        groupAChoices[numberPool[0]] = secondOptionText;
        groupAChoices[numberPool[1]] = thirdOptionText;
        groupA = new ChoiceGroup(groupALabel, groupAType, groupAChoices, null);
        append(groupA);

        // Each field takes maximum size numberPool[3] and constraints numberPool[1], and starts
        // from the current static threshold.
        fieldOne = new TextField(firstThresholdLabel, String.valueOf(threshold1Percent), numberPool[3], numberPool[1]);
        append(fieldOne);
        fieldTwo = new TextField(secondThresholdLabel, String.valueOf(threshold2Percent), numberPool[3], numberPool[1]);
        append(fieldTwo);
        fieldThree = new TextField(thirdThresholdLabel, String.valueOf(threshold3Percent), numberPool[3], numberPool[1]);
        append(fieldThree);

        // Save uses command type numberPool[4] and back uses numberPool[6], both at priority
        // numberPool[5].
        saveCommand = new Command(saveLabel, numberPool[4], numberPool[5]);
        addCommand(saveCommand);
        addCommand(new Command(backLabel, numberPool[6], numberPool[5]));
        setCommandListener(this);

        // Set current values
        groupB.setSelectedIndex(useGroupBSelection ? numberPool[2] : numberPool[0], numberPool[0] != 0);
        // Each option index matches the index that commandAction reads back with isSelected.
        groupA.setSelectedIndex(numberPool[2], optionOneEnabled);
        groupA.setSelectedIndex(numberPool[0], optionTwoEnabled);
        groupA.setSelectedIndex(numberPool[1], optionThreeEnabled);
    }

    private static void initStrings() {
        titleText = decode(new byte[]{});
        toggleLabel = decode(new byte[]{});
        enabledChoiceText = decode(new byte[]{});
        disabledChoiceText = decode(new byte[]{});
        optionsLabel = decode(new byte[]{});
        firstOptionText = decode(new byte[]{69, 27, -100, -52, -46, 0, 54, -72, 5, 109, 94});
        secondOptionText = decode(new byte[]{});
        thirdOptionText = decode(new byte[]{});
        firstThresholdLabel = decode(new byte[]{});
        secondThresholdLabel = decode(new byte[]{});
        thirdThresholdLabel = decode(new byte[]{});
        saveLabel = decode(new byte[]{});
        backLabel = decode(new byte[]{});
        DIALOGUE_RECORD = decode(new byte[]{75, 0, 53, 16, 90, -66, -23, -81, 25, -121, -86, -63, 39, 113, 44, -52, -120});
        savedMessage = decode(new byte[]{});
        numberPoolSource = decode(new byte[]{});
    }

    private static void initNumberPool() {
        // Every four chars of the source pack one int, high byte first
        String source = numberPoolSource;
        // Trailing chars beyond a multiple of four are ignored; for example, a length of 10 gives
        // count 2.
        int count = source.length() / 4;
        numberPool = new int[count];
        for (int i = 0; i < count; i++) {
            // For example, chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            numberPool[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16
                    | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }
    }

    /**
     * Check if a threshold alert should be shown for the given actor.
     */
    public static boolean isAlertDue(Actor2 actor) {
        // Checks the three attack ranges in order, 0, numberPool[0] and numberPool[1], and the
        // first enabled match below its threshold returns early. Dividing by 100.0 keeps the
        // fraction: indexI 200 at 25 percent gives 50.0, so health 50 qualifies and 51 does not,
        // whereas 25 / 100 in ints would be 0.
        if (actor != null && useGroupBSelection) {
            if (actor.attackRange == 0 && optionOneEnabled
                    && actor.health <= actor.indexI * (threshold1Percent / 100.0)) {
                return numberPool[0] != 0;
            }
            if (actor.attackRange == numberPool[0] && optionTwoEnabled
                    && actor.health <= actor.indexI * (threshold2Percent / 100.0)) {
                return numberPool[0] != 0;
            }
            if (actor.attackRange == numberPool[1] && optionThreeEnabled
                    && actor.health <= actor.indexI * (threshold3Percent / 100.0)) {
                return numberPool[0] != 0;
            }
        }

        // Reached when the actor is null, the toggle is off, or no range and threshold pair
        // matched.
        return numberPool[2] != 0;
    }

    @Override
    public void commandAction(Command cmd, Displayable disp) {
        if (cmd == saveCommand) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            try {
                int selectedB = groupB.getSelectedIndex();
                // Index 0 takes the low bit of numberPool[0], and any other index takes the low
                // bit of numberPool[2].
                useGroupBSelection = selectedB == 0
                        ? ((numberPool[0] & 1) != 0)
                        : ((numberPool[2] & 1) != 0);

                optionOneEnabled = groupA.isSelected(numberPool[2]);
                optionTwoEnabled = groupA.isSelected(numberPool[0]);
                optionThreeEnabled = groupA.isSelected(numberPool[1]);

                // parseInt throws on empty or non-numeric text, which the catch swallows; the
                // flags already assigned keep their new values, and no record is written.
                threshold1Percent = Integer.parseInt(fieldOne.getString());
                threshold2Percent = Integer.parseInt(fieldTwo.getString());
                threshold3Percent = Integer.parseInt(fieldThree.getString());

                // Four booleans then three ints; loadSettings reads this exact order, so both must
                // change together.
                dos.writeBoolean(useGroupBSelection);
                dos.writeBoolean(optionOneEnabled);
                dos.writeBoolean(optionTwoEnabled);
                dos.writeBoolean(optionThreeEnabled);
                dos.writeInt(threshold1Percent);
                dos.writeInt(threshold2Percent);
                dos.writeInt(threshold3Percent);

                RMS.writeRecord(DIALOGUE_RECORD, bos.toByteArray());
                dos.flush();
                bos.flush();
                // Logged only when every earlier step succeeded.
                GameLoop.log(savedMessage);
            } catch (Exception e) {
            }
        }

        // Both save and back return to the game canvas, even after a failed save.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
    }

    static void loadSettings() {
        byte[] data = RMS.readRecord(DIALOGUE_RECORD);
        // A missing record leaves the current statics untouched.
        if (data != null) {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bis);
            try {
                // A record shorter than four booleans and three ints makes a read throw midway,
                // and the fields read before it keep their new values.
                useGroupBSelection = dis.readBoolean();
                optionOneEnabled = dis.readBoolean();
                optionTwoEnabled = dis.readBoolean();
                optionThreeEnabled = dis.readBoolean();
                threshold1Percent = dis.readInt();
                threshold2Percent = dis.readInt();
                threshold3Percent = dis.readInt();
                dis.close();
                bis.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Decodes a text whose last two bytes hold a checksum of the decoded bytes;
     * returns an empty string when the checksum does not match.
     */
    private static String decode(byte[] data) {
        // The last two bytes hold a big-endian checksum; the rest is decoded byte by byte.
        int length = data.length - 2;
        byte[] enc = new byte[length];
        // Key placeholder
        byte[] key = new byte[16];
        for (int i = 0; i < length; i++) {
            int v = data[i] & 0xFF;
            // Each byte is XORed with (i * 13) & 0xFF and with the key byte at (i * 7 + 3) & 15,
            // then the key byte at i & 15 is subtracted; both key indexes wrap over the 16 key
            // bytes.
            enc[i] = (byte) (((v ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < length; i++) {
            // A rolling hash kept to 16 bits: decoded bytes 1, 2 give 1, then 1 * 31 + 2 = 33, so
            // the checksum bytes must be 0 and 33.
            sum = (sum * 31 + (enc[i] & 0xFF)) & 0xFFFF;
        }
        int embedded = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        // On a mismatch the caller gets an empty string instead of the decoded text.
        if (sum != embedded) return "";
        try {
            return new String(enc, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
