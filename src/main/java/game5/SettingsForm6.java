/*
 * Keeps six integer settings and six boolean settings (five held here plus GameLoop.bxEnabled) in
 * static fields, and offers a Form to edit them. The static initializer decodes the class's
 * strings and a number table, then seeds several values and restores flagL through flagP from RMS.
 * The constructor copies the current statics into two choice groups and six numeric text fields.
 * The apply command parses them back, writes them to RMS through persistSettings, sends a text
 * summary when BaseTask.isOnline() returns true, and then shows GameCanvas.instance again.
 * applySettings sets the same statics from code and persists them as well.
 */
package game5;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public class SettingsForm6
extends Form
implements CommandListener {
    /**
     * Shared class state: the form, persistSettings and the three string builders all read these
     * same statics, so a change made through applySettings is seen by every later save and by any
     * form built afterwards.
     */
    public static int widthValue;
    public static int heightValue;
    public static int yValue;
    public static int zValue;
    public static int topValue;
    public static int bottomValue;
    public static boolean flagL;
    public static boolean flagM;
    public static boolean flagN;
    public static boolean flagO;
    public static boolean flagP;
    private TextField widthField;
    private TextField heightTextField;
    private TextField yField;
    private TextField zField;
    private TextField topField;
    private TextField heightField;
    private ChoiceGroup modeGroup;
    private ChoiceGroup choiceGroupB;
    private Command applyCommand;
    /**
     * Filled once by initNumberTable from numberTableData. Every index, count, constraint and
     * default used in this class comes from here.
     */
    private static int[] numberTable;
    private static int guardValue;
    private static String saveStringKey;
    private static String recordKey;
    private static String displayPrefix;
    private static String recordPrefix;
    private static String bxFlagKey;
    private static String lFlagKey;
    private static String mFlagKey;
    private static String nFlagKey;
    private static String oFlagKey;
    private static String pFlagKey;
    private static String formTitle;
    private static String groupATitle;
    private static String groupAOption1;
    private static String groupAOption2;
    private static String groupAOption3;
    private static String groupAOption4;
    private static String groupBTitle;
    private static String groupBOption1;
    private static String groupBOption2;
    private static String groupBOption3;
    private static String widthLabel;
    private static String heightLabel;
    private static String yLabel;
    private static String zLabel;
    private static String topLabel;
    private static String bottomLabel;
    private static String applyLabel;
    private static String secondCommandLabel;
    private static String savedMessage;
    private static String numberTableData;

    static {
        // initStrings must run first because initNumberTable reads numberTableData, which
        // initStrings sets.
        SettingsForm6.initStrings();
        SettingsForm6.initNumberTable();
        // zValue and yValue get table defaults here, while widthValue and heightValue keep Java's
        // default of zero until the form or applySettings sets them.
        zValue = numberTable[10];
        yValue = numberTable[5];
        // Each flag is taken from the low bit of a table entry, chosen by comparing the stored RMS
        // int with entries 2 and 3. flagL and flagN test entry 3 first, then entry 2, and use the
        // entry-4 bit for any other stored value. flagM, flagO and flagP test only entry 2.
        flagL = RMS.readInt(lFlagKey) == numberTable[3] ? (numberTable[4] & 1) != 0 : (RMS.readInt(lFlagKey) == numberTable[2] ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0);
        flagM = RMS.readInt(mFlagKey) == numberTable[2] ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0;
        flagN = RMS.readInt(nFlagKey) == numberTable[3] ? (numberTable[2] & 1) != 0 : (RMS.readInt(nFlagKey) == numberTable[2] ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0);
        flagO = RMS.readInt(oFlagKey) == numberTable[2] ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0;
        flagP = RMS.readInt(pFlagKey) == numberTable[2] ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0;
        // These are the same defaults that persistSettings and applySettings substitute when top
        // or bottom is not positive.
        topValue = numberTable[0];
        bottomValue = numberTable[1];
    }

    /**
     * Fills every label, record key, prefix and the number-table source through decodeString. The
     * static initializer, the constructor and the persistence methods all depend on these, so this
     * must run before any of them.
     */
    private static void initStrings() {
        if (guardValue != guardValue) {
        }
        recordPrefix = SettingsForm6.decodeString(new byte[]{});
        displayPrefix = SettingsForm6.decodeString(new byte[]{});
        bxFlagKey = SettingsForm6.decodeString(new byte[]{});
        lFlagKey = SettingsForm6.decodeString(new byte[]{});
        mFlagKey = SettingsForm6.decodeString(new byte[]{});
        nFlagKey = SettingsForm6.decodeString(new byte[]{});
        oFlagKey = SettingsForm6.decodeString(new byte[]{});
        pFlagKey = SettingsForm6.decodeString(new byte[]{});
        recordKey = SettingsForm6.decodeString(new byte[]{});
        saveStringKey = SettingsForm6.decodeString(new byte[]{});
        formTitle = SettingsForm6.decodeString(new byte[]{});
        groupATitle = SettingsForm6.decodeString(new byte[]{});
        groupAOption1 = SettingsForm6.decodeString(new byte[]{});
        groupAOption2 = SettingsForm6.decodeString(new byte[]{});
        groupAOption3 = SettingsForm6.decodeString(new byte[]{});
        groupAOption4 = SettingsForm6.decodeString(new byte[]{});
        groupBTitle = SettingsForm6.decodeString(new byte[]{});
        groupBOption1 = SettingsForm6.decodeString(new byte[]{});
        groupBOption2 = SettingsForm6.decodeString(new byte[]{});
        groupBOption3 = SettingsForm6.decodeString(new byte[]{});
        widthLabel = SettingsForm6.decodeString(new byte[]{});
        heightLabel = SettingsForm6.decodeString(new byte[]{});
        yLabel = SettingsForm6.decodeString(new byte[]{});
        zLabel = SettingsForm6.decodeString(new byte[]{});
        topLabel = SettingsForm6.decodeString(new byte[]{});
        bottomLabel = SettingsForm6.decodeString(new byte[]{});
        applyLabel = SettingsForm6.decodeString(new byte[]{});
        secondCommandLabel = SettingsForm6.decodeString(new byte[]{});
        savedMessage = SettingsForm6.decodeString(new byte[]{});
        numberTableData = SettingsForm6.decodeString(new byte[]{});
    }

    /**
     * Builds the form from the static values as they are at this moment. They are copied once, so
     * a form built before a later applySettings call keeps showing the older values.
     */
    public SettingsForm6() {
        super(formTitle);
        // optionsA is sized by entry 6 and filled at the indexes given by entries 4, 2, 5 and 7.
        // The same four indexes map the selections to bxEnabled, flagL, flagM and flagN below and
        // in commandAction, so all three places must stay in step.
        String[] optionsA = new String[numberTable[6]];
        optionsA[numberTable[4]] = groupAOption1;
        optionsA[numberTable[2]] = groupAOption2;
        optionsA[numberTable[5]] = groupAOption3;
        optionsA[numberTable[7]] = groupAOption4;
        // The choice type comes from entry 5 of the table.
        this.modeGroup = new ChoiceGroup(groupATitle, numberTable[5], optionsA, null);
        this.append(this.modeGroup);
        // optionsB uses indexes from entries 4, 2 and 5, which are the only index values the
        // choiceGroupB selection below can pick.
        String[] optionsB = new String[numberTable[7]];
        optionsB[numberTable[4]] = groupBOption1;
        optionsB[numberTable[2]] = groupBOption2;
        optionsB[numberTable[5]] = groupBOption3;
        this.choiceGroupB = new ChoiceGroup(groupBTitle, numberTable[2], optionsB, null);
        this.append(this.choiceGroupB);
        // All six numeric fields share the same maximum size (entry 8) and constraints (entry 5),
        // and each shows its current value as text.
        this.widthField = new TextField(widthLabel, String.valueOf(widthValue), numberTable[8], numberTable[5]);
        this.append(this.widthField);
        this.heightTextField = new TextField(heightLabel, String.valueOf(heightValue), numberTable[8], numberTable[5]);
        this.append(this.heightTextField);
        this.yField = new TextField(yLabel, String.valueOf(yValue), numberTable[8], numberTable[5]);
        this.append(this.yField);
        this.zField = new TextField(zLabel, String.valueOf(zValue), numberTable[8], numberTable[5]);
        this.append(this.zField);
        this.topField = new TextField(topLabel, String.valueOf(topValue), numberTable[8], numberTable[5]);
        this.append(this.topField);
        // This field, named heightField, edits bottomValue; heightValue is held in
        // heightTextField.
        this.heightField = new TextField(bottomLabel, String.valueOf(bottomValue), numberTable[8], numberTable[5]);
        this.append(this.heightField);
        // applyCommand is the one command that commandAction compares against. The second command,
        // like any other, only returns the display to the canvas.
        this.applyCommand = new Command(applyLabel, numberTable[6], numberTable[4]);
        this.addCommand(this.applyCommand);
        this.addCommand(new Command(secondCommandLabel, numberTable[9], numberTable[4]));
        // The form is its own listener, so both commands reach commandAction.
        this.setCommandListener(this);
        this.modeGroup.setSelectedIndex(numberTable[4], GameLoop.bxEnabled);
        this.modeGroup.setSelectedIndex(numberTable[2], flagL);
        this.modeGroup.setSelectedIndex(numberTable[5], flagM);
        this.modeGroup.setSelectedIndex(numberTable[7], flagN);
        // One selection in choiceGroupB encodes flagO and flagP together. When flagO is false it
        // picks entry 5; when flagO is true it picks entry 4 if flagP is set and entry 2
        // otherwise. The selected state passed is numberTable[2] != 0.
        this.choiceGroupB.setSelectedIndex(!flagO ? numberTable[5] : (flagP ? numberTable[4] : numberTable[2]), numberTable[2] != 0);
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (guardValue != guardValue) {
        }
        if (c == this.applyCommand) {
            try {
                widthValue = Integer.parseInt(this.widthField.getString());
                heightValue = Integer.parseInt(this.heightTextField.getString());
                yValue = Integer.parseInt(this.yField.getString());
                zValue = Integer.parseInt(this.zField.getString());
                topValue = Integer.parseInt(this.topField.getString());
                bottomValue = Integer.parseInt(this.heightField.getString());
                GameLoop.bxEnabled = this.modeGroup.isSelected(numberTable[4]);
                flagL = this.modeGroup.isSelected(numberTable[2]);
                flagM = this.modeGroup.isSelected(numberTable[5]);
                flagN = this.modeGroup.isSelected(numberTable[7]);
                // flagO takes the entry-2 bit for any index other than entry 5, and the entry-4
                // bit when the index is entry 5. flagP takes the entry-2 bit only when the index
                // is literally 0.
                int sel = this.choiceGroupB.getSelectedIndex();
                flagO = sel != numberTable[5] ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0;
                flagP = sel == 0 ? (numberTable[2] & 1) != 0 : (numberTable[4] & 1) != 0;
                RMS.writeInt(bxFlagKey, GameLoop.bxEnabled ? numberTable[2] : numberTable[3]);
                SettingsForm6.persistSettings();
                // The summary is sent only when online, while the RMS save above happens either
                // way.
                if (BaseTask.isOnline()) {
                    PacketSender.getInstance().sendText(SettingsForm6.describeSettings());
                }
                // Reached only when every field parsed, because a NumberFormatException skips
                // straight to the catch.
                GameLoop.logMessage(savedMessage);
            }
            catch (NumberFormatException numberFormatException) {
                // invalid number input: keep the previous settings
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    /**
     * Clamps top and bottom first, so both string records never carry a value of zero or below.
     * For example, topValue -5 becomes entry 0 before toRecordString and toSaveString run. Each
     * flag is then written as an int, followed by the two string forms.
     */
    public static void persistSettings() {
        if (guardValue != guardValue) {
        }
        if (topValue <= 0) {
            topValue = numberTable[0];
        }
        if (bottomValue <= 0) {
            bottomValue = numberTable[1];
        }
        RMS.writeInt(bxFlagKey, GameLoop.bxEnabled ? numberTable[2] : numberTable[3]);
        RMS.writeInt(lFlagKey, flagL ? numberTable[2] : numberTable[3]);
        RMS.writeInt(mFlagKey, flagM ? numberTable[2] : numberTable[3]);
        // For false, flagN is written as entry 4 rather than entry 3. The static initializer maps
        // entries 2 and 3 for flagN to the same result, so this value reads back through its
        // fallback branch as long as entry 4 differs from both.
        RMS.writeInt(nFlagKey, flagN ? numberTable[2] : numberTable[4]);
        RMS.writeInt(oFlagKey, flagO ? numberTable[2] : numberTable[3]);
        RMS.writeInt(pFlagKey, flagP ? numberTable[2] : numberTable[3]);
        RMS.writeString(recordKey, SettingsForm6.toRecordString());
        RMS.writeString(saveStringKey, SettingsForm6.toSaveString());
    }

    /**
     * Builds the text sent online: displayPrefix followed by width, height, y, z, top, bottom, L,
     * M, bx, N, O and P, separated by spaces, with booleans printed as true or false.
     */
    public static String describeSettings() {
        if (guardValue != guardValue) {
        }
        return new StringBuilder(displayPrefix).append(widthValue).append(" ").append(heightValue).append(" ").append(yValue).append(" ").append(zValue).append(" ").append(topValue).append(" ").append(bottomValue).append(" ").append(flagL).append(" ").append(flagM).append(" ").append(GameLoop.bxEnabled).append(" ").append(flagN).append(" ").append(flagO).append(" ").append(flagP).toString();
    }

    /**
     * Holds the same twelve values in the same order as describeSettings, but separated by
     * semicolons after recordPrefix. Any reader of this record must follow that order.
     */
    public static String toRecordString() {
        if (guardValue != guardValue) {
        }
        return new StringBuilder(recordPrefix).append(widthValue).append(";").append(heightValue).append(";").append(yValue).append(";").append(zValue).append(";").append(topValue).append(";").append(bottomValue).append(";").append(flagL).append(";").append(flagM).append(";").append(GameLoop.bxEnabled).append(";").append(flagN).append(";").append(flagO).append(";").append(flagP).toString();
    }

    /**
     * Gives the same semicolon sequence as toRecordString without a prefix.
     */
    public static String toSaveString() {
        if (guardValue != guardValue) {
        }
        return widthValue + ";" + heightValue + ";" + yValue + ";" + zValue + ";" + topValue + ";" + bottomValue + ";" + flagL + ";" + flagM + ";" + GameLoop.bxEnabled + ";" + flagN + ";" + flagO + ";" + flagP;
    }

    /**
     * Shows this instance as it was built; statics changed since construction are not reread into
     * its fields.
     */
    public void showForm() {
        if (guardValue != guardValue) {
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    /**
     * Parameters follow the stored order (l, m, bx, n, o, p). Top or bottom values of zero or
     * below fall back to the table defaults, so top 0 with bottom 7 stores entry 0 and 7.
     * Everything is persisted at once.
     */
    public static void applySettings(int w, int h, int y, int z, int top, int bottom, boolean l, boolean m, boolean bx, boolean n, boolean o, boolean p) {
        if (guardValue != guardValue) {
        }
        widthValue = w;
        heightValue = h;
        yValue = y;
        zValue = z;
        topValue = top > 0 ? top : numberTable[0];
        bottomValue = bottom > 0 ? bottom : numberTable[1];
        flagL = l;
        flagM = m;
        GameLoop.bxEnabled = bx;
        flagN = n;
        flagO = o;
        flagP = p;
        SettingsForm6.persistSettings();
    }

    // Each int is packed big-endian into four chars of the decoded string.
    private static void initNumberTable() {
        if (guardValue != guardValue) {
        }
        String s = numberTableData;
        // Chars past a multiple of four are ignored, so a 10-char string yields two ints.
        int len = s.length() / 4;
        numberTable = new int[len];
        for (int i = 0; i < len; ++i) {
            // Each char is shifted as a full 16-bit value. For example, chars 0, 0, 1, 2 give 1<<8
            // | 2 = 258, and a char above 255 would overlap the bits of its neighbour in the OR.
            SettingsForm6.numberTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Undoes a per-position transform on all but the last two bytes, then compares a 16-bit
     * rolling hash with those two bytes. A mismatch or a failed UTF-8 conversion returns an empty
     * string instead of throwing.
     */
    private static String decodeString(byte[] s) {
        if (guardValue != guardValue) {
        }
        int originalLen = s.length - 2;
        byte[] result = new byte[originalLen];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < originalLen) {
            // Both key lookups are masked with 15, so the key is read as a 16-entry cycle; the XOR
            // with i*13 varies the transform by position.
            result[i] = (byte)(s[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255);
            result[i] = (byte)(result[i] - (key[i & 15] & 255));
            ++i;
        }
        int checksum = 0;
        i = 0;
        while (i < originalLen) {
            // The rolling hash is 31*hash + byte, cut to 16 bits at each step; bytes 1 then 2 give
            // 31*1+2 = 33.
            checksum = 31 * checksum + (result[i] & 255) & 65535;
            ++i;
        }
        // The last two input bytes hold the expected hash, high byte first.
        int expected = (s[originalLen] & 255) << 8 | s[originalLen + 1] & 255;
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(result, 0, originalLen, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }
}
