/*
 * Lets the user edit six integer settings and six boolean flags held in static fields; one of the
 * flags is GameController.networkEnabled. The static initializer decodes the labels and RMS keys,
 * unpacks the constant table, restores five flags from RMS int records, and gives valueD, valueE,
 * valueF and valueG their defaults. The constructor fills two choice groups and six text fields
 * from the current statics. The save command parses those widgets back into the statics and
 * persists them through saveSettings. When BotTask is active it also sends formatSpaced over
 * NetworkClient, then logs and returns the display to GameCanvas. applySettings sets all twelve
 * values at once from code and persists them the same way.
 */
package game4;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsForm5
extends Form
implements CommandListener {
    private static String title;
    private static String labelC;
    private static String labelB;
    private static String labelE;
    private static String labelD;
    private static String labelF;
    private static String labelG;
    /**
     * These statics are shared program-wide and survive after the form is closed. valueC and
     * valueB get no default in the static block, so they start at 0.
     */
    public static int valueC;
    public static int valueB;
    public static int valueE;
    public static int valueD;
    public static boolean boostActive;
    public static boolean flagM;
    public static boolean flagN;
    public static boolean flagO;

    public static boolean flagP;
    public static int valueF;
    public static int valueG;
    /**
     * The widgets live only as long as this form and are read back only when the save command
     * fires.
     */
    private ChoiceGroup choiceFirst;
    private ChoiceGroup choiceSecond;
    private TextField fieldC;
    private TextField fieldB;
    private TextField fieldE;
    private TextField fieldD;
    private TextField fieldF;
    private TextField fieldG;
    private Command saveCommand;
    private static String saveLabel;
    private static String exitLabel;
    private static String group1Label;
    private static String group1Item0;
    private static String group1Item1;
    private static String group1Item2;
    private static String group1Item3;
    private static String group2Label;
    private static String group2Item0;
    private static String group2Item1;
    private static String group2Item2;
    private static String keyNetwork;
    private static String keyBoost;
    private static String keyM;
    private static String keyN;
    private static String keyO;
    private static String keyP;
    private static String logText;
    private static int[] constants;
    private static String encodedConstants;
    private static int guard;
    private static String keyPrefixed;
    private static String spacedPrefix;
    private static String listPrefix;
    private static String keyPlain;

    public SettingsForm5() {
        super(title);
        // The first group's items sit at indices constants[4], [2], [5] and [7]. The same indices
        // select the flags below and are read back in commandAction, so item-to-flag mapping must
        // stay identical in all three places.
        String[] firstItems = new String[SettingsForm5.constants[6]];
        firstItems[SettingsForm5.constants[4]] = group1Item0;
        firstItems[SettingsForm5.constants[2]] = group1Item1;
        firstItems[SettingsForm5.constants[5]] = group1Item2;
        firstItems[SettingsForm5.constants[7]] = group1Item3;
        this.choiceFirst = new ChoiceGroup(group1Label, SettingsForm5.constants[5], firstItems, null);
        this.append(this.choiceFirst);
        // The second group has constants[7] entries and shows the flagO/flagP pair as one
        // selection.
        String[] secondItems = new String[SettingsForm5.constants[7]];
        secondItems[SettingsForm5.constants[4]] = group2Item0;
        secondItems[SettingsForm5.constants[2]] = group2Item1;
        secondItems[SettingsForm5.constants[5]] = group2Item2;
        this.choiceSecond = new ChoiceGroup(group2Label, SettingsForm5.constants[2], secondItems, null);
        this.append(this.choiceSecond);
        // Each field is prefilled with the current value, and the text-field size limit and
        // constraints come from constants[8] and constants[5].
        this.fieldC = new TextField(labelC, String.valueOf(valueC), SettingsForm5.constants[8], SettingsForm5.constants[5]);
        this.append(this.fieldC);
        this.fieldB = new TextField(labelB, String.valueOf(valueB), SettingsForm5.constants[8], SettingsForm5.constants[5]);
        this.append(this.fieldB);
        this.fieldE = new TextField(labelE, String.valueOf(valueE), SettingsForm5.constants[8], SettingsForm5.constants[5]);
        this.append(this.fieldE);
        this.fieldD = new TextField(labelD, String.valueOf(valueD), SettingsForm5.constants[8], SettingsForm5.constants[5]);
        this.append(this.fieldD);
        this.fieldF = new TextField(labelF, String.valueOf(valueF), SettingsForm5.constants[8], SettingsForm5.constants[5]);
        this.append(this.fieldF);
        this.fieldG = new TextField(labelG, String.valueOf(valueG), SettingsForm5.constants[8], SettingsForm5.constants[5]);
        this.append(this.fieldG);
        // Only the save command is kept in a field. The exit command is told apart simply by not
        // being saveCommand, so it falls through to the display switch.
        this.saveCommand = new Command(saveLabel, SettingsForm5.constants[6], SettingsForm5.constants[4]);
        this.addCommand(this.saveCommand);
        this.addCommand(new Command(exitLabel, SettingsForm5.constants[9], SettingsForm5.constants[4]));
        this.setCommandListener(this);
        this.choiceFirst.setSelectedIndex(SettingsForm5.constants[4], GameController.networkEnabled);
        this.choiceFirst.setSelectedIndex(SettingsForm5.constants[2], boostActive);
        this.choiceFirst.setSelectedIndex(SettingsForm5.constants[5], flagM);
        this.choiceFirst.setSelectedIndex(SettingsForm5.constants[7], flagN);
        // Both flags set selects index constants[4], only flagO selects constants[2], and flagO
        // clear selects constants[5], whatever flagP holds.
        this.choiceSecond.setSelectedIndex(flagO ? (flagP ? SettingsForm5.constants[4] : SettingsForm5.constants[2]) : SettingsForm5.constants[5], SettingsForm5.constants[2] != 0);
    }

    public static String formatSpaced() {
        // The field order matches applySettings' parameter order. Booleans print as true or false,
        // so values 1 to 6 with all flags clear give the prefix plus "1 2 3 4 5 6 false false
        // false false false false".
        return spacedPrefix + valueC + " " + valueB + " " + valueE + " " + valueD + " " + valueF + " " + valueG + " " + boostActive + " " + flagM + " " + GameController.networkEnabled + " " + flagN + " " + flagO + " " + flagP;
    }

    public static String formatPlain() {
        // Same twelve values as formatSpaced, but separated by semicolons and with no prefix, for
        // example "1;2;3;4;5;6;false;...".
        return valueC + ";" + valueB + ";" + valueE + ";" + valueD + ";" + valueF + ";" + valueG + ";" + boostActive + ";" + flagM + ";" + GameController.networkEnabled + ";" + flagN + ";" + flagO + ";" + flagP;
    }

    public static String formatPrefixed() {
        return listPrefix + valueC + ";" + valueB + ";" + valueE + ";" + valueD + ";" + valueF + ";" + valueG + ";" + boostActive + ";" + flagM + ";" + GameController.networkEnabled + ";" + flagN + ";" + flagO + ";" + flagP;
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (command == this.saveCommand) {
            try {
                // Fields are parsed one at a time. If a later field is not a number, the earlier
                // values are already changed, the flags are not updated, nothing is persisted, and
                // the form still closes.
                valueC = Integer.parseInt(this.fieldC.getString());
                valueB = Integer.parseInt(this.fieldB.getString());
                valueE = Integer.parseInt(this.fieldE.getString());
                valueD = Integer.parseInt(this.fieldD.getString());
                valueF = Integer.parseInt(this.fieldF.getString());
                valueG = Integer.parseInt(this.fieldG.getString());
                GameController.networkEnabled = this.choiceFirst.isSelected(SettingsForm5.constants[4]);
                boostActive = this.choiceFirst.isSelected(SettingsForm5.constants[2]);
                flagM = this.choiceFirst.isSelected(SettingsForm5.constants[5]);
                flagN = this.choiceFirst.isSelected(SettingsForm5.constants[7]);
                int selectedIndex = this.choiceSecond.getSelectedIndex();
                // flagO depends only on whether the selection equals constants[5]. flagP depends
                // on whether the selection is index 0. The true and false results come from the
                // low bits of constants[2] and constants[4].
                flagO = selectedIndex != SettingsForm5.constants[5] ? (SettingsForm5.constants[2] & 1) != 0 : (SettingsForm5.constants[4] & 1) != 0;
                flagP = selectedIndex == 0 ? (SettingsForm5.constants[2] & 1) != 0 : (SettingsForm5.constants[4] & 1) != 0;
                // The network flag is written here and then again by saveSettings, under the same
                // key and with the same encoding.
                RMS.putInt(keyNetwork, GameController.networkEnabled ? SettingsForm5.constants[2] : SettingsForm5.constants[3]);
                saveSettings();
                // The settings string is sent only while BotTask reports it is active; otherwise
                // the change stays local.
                if (BotTask.isActive()) {
                    NetworkClient.getInstance().send(SettingsForm5.formatSpaced());
                }
                GameController.logMessage(logText);
            }
            catch (NumberFormatException numberFormatException) {
                // malformed numeric input is ignored
            }
        }
        // Runs for every command, including exit and after a failed parse, so the form always
        // hands the display back to the game canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    public static void saveSettings() {
        // A non-positive valueF or valueG is replaced before persisting. For example, 0 or -5
        // becomes constants[0] for valueF, the same default the static block uses.
        if (valueF <= 0) {
            valueF = SettingsForm5.constants[0];
        }
        if (valueG <= 0) {
            valueG = SettingsForm5.constants[1];
        }
        // Each flag is stored as an RMS int, true as constants[2] and false as another table
        // entry. The static block decodes them by comparing against these entries, so the two
        // places must change together.
        RMS.putInt(keyNetwork, GameController.networkEnabled ? SettingsForm5.constants[2] : SettingsForm5.constants[3]);
        RMS.putInt(keyBoost, boostActive ? SettingsForm5.constants[2] : SettingsForm5.constants[3]);
        RMS.putInt(keyM, flagM ? SettingsForm5.constants[2] : SettingsForm5.constants[3]);
        RMS.putInt(keyN, flagN ? SettingsForm5.constants[2] : SettingsForm5.constants[4]);
        RMS.putInt(keyO, flagO ? SettingsForm5.constants[2] : SettingsForm5.constants[3]);
        RMS.putInt(keyP, flagP ? SettingsForm5.constants[2] : SettingsForm5.constants[3]);
        // Both the prefixed and plain text forms are stored alongside the per-flag ints.
        RMS.putString(keyPrefixed, SettingsForm5.formatPrefixed());
        RMS.putString(keyPlain, SettingsForm5.formatPlain());
    }

    public void show() {
        // Makes this form the current screen. The form shows the values captured when it was
        // built, not any later changes to the statics.
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    // Unpacks four chars per int from the encoded constant table.
    private static void initConstants() {
        // Same packing as in Gate: four chars per int, high char first, with leftover chars
        // ignored.
        String encoded = encodedConstants;
        int count = encoded.length() / 4;
        constants = new int[count];
        int index = 0;
        while (index < count) {
            SettingsForm5.constants[index] = encoded.charAt(index * 4) << 24 | encoded.charAt(index * 4 + 1) << 16 | encoded.charAt(index * 4 + 2) << 8 | encoded.charAt(index * 4 + 3);
            ++index;
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a 16-bit checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < length) {
            decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
            ++i;
        }
        int checksum = 0;
        int j = 0;
        while (j < length) {
            // The 16-bit rolling hash is compared with the big-endian value in the last two input
            // bytes.
            checksum = checksum * 31 + (decoded[j] & 255) & 65535;
            ++j;
        }
        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }

    static {
        // initStrings must run first, because initConstants reads encodedConstants and the RMS
        // reads below need the key strings.
        SettingsForm5.initStrings();
        SettingsForm5.initConstants();
        valueD = SettingsForm5.constants[10];
        valueE = SettingsForm5.constants[5];
        // A stored value of constants[3] or constants[2] picks a fixed result, and anything else,
        // including a missing record, falls to the low bit of constants[4]. networkEnabled is not
        // restored here.
        boostActive = RMS.getInt(keyBoost) == SettingsForm5.constants[3] ? (SettingsForm5.constants[4] & 1) != 0 : (RMS.getInt(keyBoost) == SettingsForm5.constants[2] ? (SettingsForm5.constants[2] & 1) != 0 : (SettingsForm5.constants[4] & 1) != 0);
        flagM = RMS.getInt(keyM) == SettingsForm5.constants[2] ? (SettingsForm5.constants[2] & 1) != 0 : (SettingsForm5.constants[4] & 1) != 0;
        flagN = RMS.getInt(keyN) == SettingsForm5.constants[3] ? (SettingsForm5.constants[2] & 1) != 0 : (RMS.getInt(keyN) == SettingsForm5.constants[2] ? (SettingsForm5.constants[2] & 1) != 0 : (SettingsForm5.constants[4] & 1) != 0);
        flagO = RMS.getInt(keyO) == SettingsForm5.constants[2] ? (SettingsForm5.constants[2] & 1) != 0 : (SettingsForm5.constants[4] & 1) != 0;
        flagP = RMS.getInt(keyP) == SettingsForm5.constants[2] ? (SettingsForm5.constants[2] & 1) != 0 : (SettingsForm5.constants[4] & 1) != 0;
        // These defaults match the fallbacks used by saveSettings and applySettings for
        // non-positive values.
        valueF = SettingsForm5.constants[0];
        valueG = SettingsForm5.constants[1];
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        listPrefix = SettingsForm5.decodeString(new byte[]{});
        spacedPrefix = SettingsForm5.decodeString(new byte[]{});
        keyNetwork = SettingsForm5.decodeString(new byte[]{});
        keyBoost = SettingsForm5.decodeString(new byte[]{});
        keyM = SettingsForm5.decodeString(new byte[]{});
        keyN = SettingsForm5.decodeString(new byte[]{});
        keyO = SettingsForm5.decodeString(new byte[]{});
        keyP = SettingsForm5.decodeString(new byte[]{});
        keyPrefixed = SettingsForm5.decodeString(new byte[]{});
        keyPlain = SettingsForm5.decodeString(new byte[]{});
        title = SettingsForm5.decodeString(new byte[]{});
        group1Label = SettingsForm5.decodeString(new byte[]{});
        group1Item0 = SettingsForm5.decodeString(new byte[]{});
        group1Item1 = SettingsForm5.decodeString(new byte[]{});
        group1Item2 = SettingsForm5.decodeString(new byte[]{});
        group1Item3 = SettingsForm5.decodeString(new byte[]{});
        group2Label = SettingsForm5.decodeString(new byte[]{});
        group2Item0 = SettingsForm5.decodeString(new byte[]{});
        group2Item1 = SettingsForm5.decodeString(new byte[]{});
        group2Item2 = SettingsForm5.decodeString(new byte[]{});
        labelC = SettingsForm5.decodeString(new byte[]{});
        labelB = SettingsForm5.decodeString(new byte[]{});
        labelE = SettingsForm5.decodeString(new byte[]{});
        labelD = SettingsForm5.decodeString(new byte[]{});
        labelF = SettingsForm5.decodeString(new byte[]{});
        labelG = SettingsForm5.decodeString(new byte[]{});
        saveLabel = SettingsForm5.decodeString(new byte[]{});
        exitLabel = SettingsForm5.decodeString(new byte[]{});
        logText = SettingsForm5.decodeString(new byte[]{});
        // Decoded last, but before initConstants, which unpacks it.
        encodedConstants = SettingsForm5.decodeString(new byte[]{});
    }

    /**
     * Takes arguments in the same order as the format strings. Non-positive valueF or valueG are
     * replaced here, then everything is persisted; unlike the save command, it neither sends over
     * the network nor logs.
     */
    public static void applySettings(int valueC, int valueB, int valueE, int valueD, int valueF, int valueG, boolean boostActive, boolean flagM, boolean networkEnabled, boolean flagN, boolean flagO, boolean flagP) {
        SettingsForm5.valueC = valueC;
        SettingsForm5.valueB = valueB;
        SettingsForm5.valueE = valueE;
        SettingsForm5.valueD = valueD;
        SettingsForm5.valueF = valueF > 0 ? valueF : SettingsForm5.constants[0];
        SettingsForm5.valueG = valueG > 0 ? valueG : SettingsForm5.constants[1];
        SettingsForm5.boostActive = boostActive;
        SettingsForm5.flagM = flagM;
        GameController.networkEnabled = networkEnabled;
        SettingsForm5.flagN = flagN;
        SettingsForm5.flagO = flagO;
        SettingsForm5.flagP = flagP;
        SettingsForm5.saveSettings();
    }
}
