/*
 * Holds a dozen game settings in static fields, loads several flags from RMS when the class
 * initializes, and edits them through a form of two choice groups and six numeric text fields. The
 * static initializer decodes the label and key strings first, then unpacks an integer table from
 * one decoded string, and every later step indexes that table. The constructor copies the current
 * statics into the widgets, and commandAction copies them back on save. saveSettings writes the
 * flags and two serialized strings to RMS. applySettings sets every field at once, in the same
 * order the string forms use, and then persists them.
 */
package game11;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsForm5 extends Form implements CommandListener {
    private static int unusedGuard;
    /**
     * Integers unpacked by initConstants. Indexes 0 and 1 hold the default sizeX and sizeY, and
     * the other indexes supply option slots, item types and the values written for each flag.
     */
    private static int[] constTable;
    /**
     * Decoded text whose chars are packed four per table entry; only initConstants reads it.
     */
    private static String constantsData;
    private ChoiceGroup soundChoice;
    private ChoiceGroup modeChoice;
    private Command saveCommand;
    private TextField valueCField;
    private TextField valueBField;
    private TextField valueEField;
    private TextField valueDField;
    private TextField sizeXField;
    private TextField sizeYField;
    private static String recordPrefix;
    private static String debugPrefix;
    private static String keySound;
    private static String keyL;
    private static String keyM;
    private static String keyN;
    private static String keyO;
    private static String keyP;
    private static String keyLString;
    private static String keyMString;
    private static String formTitle;
    private static String soundGroupLabel;
    private static String soundOption0;
    private static String soundOption1;
    private static String soundOption2;
    private static String soundOption3;
    private static String modeGroupLabel;
    private static String modeOption0;
    private static String modeOption1;
    private static String modeOption2;
    private static String valueCLabel;
    private static String valueBLabel;
    private static String valueELabel;
    private static String valueDLabel;
    private static String sizeXLabel;
    private static String sizeYLabel;
    private static String saveCommandLabel;
    private static String backCommandLabel;
    private static String applyMessage;
    /**
     * Public statics, so the settings exist before any form instance and without one; the
     * constructor only mirrors them into widgets.
     */
    public static int valueD;
    public static boolean flagL;
    public static int valueC;
    public static boolean flagM;
    public static int valueB;
    public static int valueE;
    public static boolean flagN;
    public static boolean flagO;
    public static boolean flagP;
    public static int sizeX;
    public static int sizeY;

    static {
        // Strings must be decoded before initConstants, which parses constantsData, and both must
        // finish before the RMS lookups below use keyL to keyP.
        initStrings();
        initConstants();
        valueD = constTable[10];
        valueE = constTable[5];
        // A stored value equal to constTable[3], or to neither known value, gives the low bit of
        // constTable[4]; only a match with constTable[2] gives the low bit of constTable[2].
        flagL = RMS.getInt(keyL) == constTable[3] ? ((constTable[4] & 1) != 0) : (RMS.getInt(keyL) == constTable[2] ? ((constTable[2] & 1) != 0) : ((constTable[4] & 1) != 0));
        // For keyM, keyO and keyP, only a stored value equal to constTable[2] picks the low bit of
        // constTable[2]; any other value falls to the low bit of constTable[4].
        flagM = RMS.getInt(keyM) == constTable[2] ? ((constTable[2] & 1) != 0) : ((constTable[4] & 1) != 0);
        // Here a stored constTable[3] gives the same result as constTable[2], unlike keyL;
        // saveSettings writes constTable[4], not constTable[3], for a false flagN.
        flagN = RMS.getInt(keyN) == constTable[3] ? ((constTable[2] & 1) != 0) : (RMS.getInt(keyN) == constTable[2] ? ((constTable[2] & 1) != 0) : ((constTable[4] & 1) != 0));
        flagO = RMS.getInt(keyO) == constTable[2] ? ((constTable[2] & 1) != 0) : ((constTable[4] & 1) != 0);
        flagP = RMS.getInt(keyP) == constTable[2] ? ((constTable[2] & 1) != 0) : ((constTable[4] & 1) != 0);
        // Sizes start from the table defaults rather than from RMS.
        sizeX = constTable[0];
        sizeY = constTable[1];
    }

    public SettingsForm5() {
        super(formTitle);
        String soundLabel = soundGroupLabel;
        int soundType = constTable[5];
        // The option array length comes from constTable[6], and the four strings go to slots
        // constTable[4], [2], [5] and [7]. The constructor later ties those same slots to sound,
        // flagL, flagM and flagN.
        String[] soundOptions = new String[constTable[6]];
        soundOptions[constTable[4]] = soundOption0;
        soundOptions[constTable[2]] = soundOption1;
        soundOptions[constTable[5]] = soundOption2;
        soundOptions[constTable[7]] = soundOption3;
        this.soundChoice = new ChoiceGroup(soundLabel, soundType, soundOptions, null);
        this.append(this.soundChoice);

        String modeLabel = modeGroupLabel;
        int modeType = constTable[2];
        // The mode choice has constTable[7] slots, filled at indexes constTable[4], [2] and [5].
        String[] modeOptions = new String[constTable[7]];
        modeOptions[constTable[4]] = modeOption0;
        modeOptions[constTable[2]] = modeOption1;
        modeOptions[constTable[5]] = modeOption2;
        this.modeChoice = new ChoiceGroup(modeLabel, modeType, modeOptions, null);
        this.append(this.modeChoice);

        // Each field shows the current static value, with maximum size constTable[8] and
        // constraints constTable[5]; commandAction parses all six back on save.
        this.valueCField = new TextField(valueCLabel, String.valueOf(valueC), constTable[8], constTable[5]);
        this.append(this.valueCField);

        this.valueBField = new TextField(valueBLabel, String.valueOf(valueB), constTable[8], constTable[5]);
        this.append(this.valueBField);

        this.valueEField = new TextField(valueELabel, String.valueOf(valueE), constTable[8], constTable[5]);
        this.append(this.valueEField);

        this.valueDField = new TextField(valueDLabel, String.valueOf(valueD), constTable[8], constTable[5]);
        this.append(this.valueDField);

        this.sizeXField = new TextField(sizeXLabel, String.valueOf(sizeX), constTable[8], constTable[5]);
        this.append(this.sizeXField);

        this.sizeYField = new TextField(sizeYLabel, String.valueOf(sizeY), constTable[8], constTable[5]);
        this.append(this.sizeYField);

        // Only saveCommand is kept in a field, so commandAction can tell it apart; the back
        // command falls through to the shared return to the play screen.
        this.saveCommand = new Command(saveCommandLabel, constTable[6], constTable[4]);
        this.addCommand(this.saveCommand);

        Command backCmdLocal = new Command(backCommandLabel, constTable[9], constTable[4]);
        this.addCommand(backCmdLocal);

        this.setCommandListener(this);

        // Check marks mirror the statics using the same slot indexes commandAction reads on save,
        // so saving without edits stores the same flags.
        this.soundChoice.setSelectedIndex(constTable[4], GameLoop.soundEnabled);
        this.soundChoice.setSelectedIndex(constTable[2], flagL);
        this.soundChoice.setSelectedIndex(constTable[5], flagM);
        this.soundChoice.setSelectedIndex(constTable[7], flagN);

        // flagO and flagP are shown as one mode. flagO false selects slot constTable[5]; flagO
        // true selects constTable[4] when flagP is set and constTable[2] otherwise.
        int modeIndex = !flagO ? constTable[5] : (flagP ? constTable[4] : constTable[2]);
        // The second argument is true whenever constTable[2] is nonzero.
        this.modeChoice.setSelectedIndex(modeIndex, constTable[2] != 0);
    }

    private static void initStrings() {
        if (unusedGuard != unusedGuard) {
            int x = unusedGuard;
        }
        // An entry whose checksum fails becomes an empty string rather than stopping
        // initialization.
        recordPrefix = decryptString(new byte[]{});
        debugPrefix = decryptString(new byte[]{});
        keySound = decryptString(new byte[]{});
        keyL = decryptString(new byte[]{});
        keyM = decryptString(new byte[]{});
        keyN = decryptString(new byte[]{});
        keyO = decryptString(new byte[]{});
        keyP = decryptString(new byte[]{});
        keyLString = decryptString(new byte[]{});
        keyMString = decryptString(new byte[]{});
        formTitle = decryptString(new byte[]{});
        soundGroupLabel = decryptString(new byte[]{});
        soundOption0 = decryptString(new byte[]{});
        soundOption1 = decryptString(new byte[]{});
        soundOption2 = decryptString(new byte[]{});
        soundOption3 = decryptString(new byte[]{});
        modeGroupLabel = decryptString(new byte[]{});
        modeOption0 = decryptString(new byte[]{});
        modeOption1 = decryptString(new byte[]{});
        modeOption2 = decryptString(new byte[]{});
        valueCLabel = decryptString(new byte[]{});
        valueBLabel = decryptString(new byte[]{});
        valueELabel = decryptString(new byte[]{});
        valueDLabel = decryptString(new byte[]{});
        sizeXLabel = decryptString(new byte[]{});
        sizeYLabel = decryptString(new byte[]{});
        saveCommandLabel = decryptString(new byte[]{});
        backCommandLabel = decryptString(new byte[]{});
        applyMessage = decryptString(new byte[]{});
        constantsData = decryptString(new byte[]{});
    }

    /**
     * Builds a space-separated form of all twelve settings after debugPrefix, and commandAction
     * sends it over PacketSender. Booleans print as true or false.
     */
    public static String describe() {
        if (unusedGuard != unusedGuard) {
            int x = unusedGuard;
        }
        return new StringBuffer().append(debugPrefix).append(valueC).append(" ").append(valueB).append(" ").append(valueE).append(" ").append(valueD).append(" ").append(sizeX).append(" ").append(sizeY).append(" ").append(flagL).append(" ").append(flagM).append(" ").append(GameLoop.soundEnabled).append(" ").append(flagN).append(" ").append(flagO).append(" ").append(flagP).toString();
    }

    /**
     * Builds the semicolon form in the fixed order C, B, E, D, sizeX, sizeY, flagL, flagM, sound,
     * flagN, flagO, flagP. This is also the parameter order of applySettings, and saveSettings
     * stores the result under keyMString.
     */
    public static String toSemicolonString() {
        if (unusedGuard != unusedGuard) {
            int x = unusedGuard;
        }
        return new StringBuffer().append(valueC).append(";").append(valueB).append(";").append(valueE).append(";").append(valueD).append(";").append(sizeX).append(";").append(sizeY).append(";").append(flagL).append(";").append(flagM).append(";").append(GameLoop.soundEnabled).append(";").append(flagN).append(";").append(flagO).append(";").append(flagP).toString();
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (unusedGuard != unusedGuard) {
            int x = unusedGuard;
        }
        // Any other command, such as the back command, skips straight to restoring the play
        // screen.
        if (c == this.saveCommand) {
            try {
                // Fields are parsed one at a time, so a non-number stops at that field. Values
                // parsed before it keep their new values, and no flag is read, nothing is stored
                // and nothing is sent.
                valueC = Integer.parseInt(this.valueCField.getString());
                valueB = Integer.parseInt(this.valueBField.getString());
                valueE = Integer.parseInt(this.valueEField.getString());
                valueD = Integer.parseInt(this.valueDField.getString());
                sizeX = Integer.parseInt(this.sizeXField.getString());
                sizeY = Integer.parseInt(this.sizeYField.getString());
                boolean soundSelected = this.soundChoice.isSelected(constTable[4]);
                GameLoop.soundEnabled = soundSelected;
                flagL = this.soundChoice.isSelected(constTable[2]);
                flagM = this.soundChoice.isSelected(constTable[5]);
                flagN = this.soundChoice.isSelected(constTable[7]);
                int modeIdx = this.modeChoice.getSelectedIndex();
                // flagO takes the low bit of constTable[2] unless the selected slot is
                // constTable[5], and flagP takes it only for slot 0; otherwise each gets the low
                // bit of constTable[4].
                flagO = modeIdx != constTable[5] ? (constTable[2] & 1) != 0 : (constTable[4] & 1) != 0;
                flagP = modeIdx == 0 ? (constTable[2] & 1) != 0 : (constTable[4] & 1) != 0;
                RMS.putInt(keySound, GameLoop.soundEnabled ? constTable[2] : constTable[3]);
                saveSettings();
                // The description is sent only while BaseTask reports a connection; the local save
                // above happens either way.
                if (BaseTask.isConnected()) {
                    PacketSender.getInstance().send(describe());
                }
                // Logged after storing, so the message appears only when all six fields parsed.
                GameLoop.log(applyMessage);
            } catch (NumberFormatException ex) {
            }
        }
        // Reached for every command, including after a parse failure, so the form always hands the
        // display back to PlayCanvas.instance.
        Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
    }

    /**
     * Persists the statics. Nonpositive sizes are first reset to the table defaults, so sizeX = -5
     * becomes constTable[0], and both stored strings carry usable sizes.
     */
    public static void saveSettings() {
        if (unusedGuard != unusedGuard) {
            int x = unusedGuard;
        }
        if (sizeX <= 0) {
            sizeX = constTable[0];
        }
        if (sizeY <= 0) {
            sizeY = constTable[1];
        }
        // Each flag is stored as constTable[2] when true and constTable[3] when false; the static
        // initializer compares against these values on the next start.
        RMS.putInt(keySound, (boolean) (GameLoop.soundEnabled) ? constTable[2] : constTable[3]);
        RMS.putInt(keyL, (boolean) (flagL) ? constTable[2] : constTable[3]);
        RMS.putInt(keyM, (boolean) (flagM) ? constTable[2] : constTable[3]);
        // A false flagN is written as constTable[4]. The initializer maps any value other than
        // constTable[2] or constTable[3] to the constTable[4] case.
        RMS.putInt(keyN, (boolean) (flagN) ? constTable[2] : constTable[4]);
        RMS.putInt(keyO, (boolean) (flagO) ? constTable[2] : constTable[3]);
        RMS.putInt(keyP, (boolean) (flagP) ? constTable[2] : constTable[3]);
        // Both strings serialize the same fields, and the keyLString copy carries recordPrefix
        // ahead of the values.
        RMS.putString(keyLString, toPrefixedString());
        RMS.putString(keyMString, toSemicolonString());
    }

    /**
     * Makes this form current on the midlet's display. The widgets hold the values copied at
     * construction, not later changes to the statics.
     */
    public void show() {
        if (unusedGuard != unusedGuard) {
            int x = unusedGuard;
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    private static void initConstants() {
        if (unusedGuard != unusedGuard) {
            int x = unusedGuard;
        }
        // Every constant is packed as four chars, high byte first.
        String s = constantsData;
        // Chars past the last full group of four are ignored, so a 10-char string gives 2 entries.
        int n = s.length() / 4;
        constTable = new int[n];
        for (int i = 0; i < n; i++) {
            // Chars 0,0,1,2 give (1<<8)|2 = 258. The chars are ORed without masking, so each must
            // fit in one byte for the entries not to overlap.
            constTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | (s.charAt(i * 4 + 3));
        }
    }

    /**
     * Uses the same field order and separators as toSemicolonString, preceded by recordPrefix.
     */
    public static String toPrefixedString() {
        if (unusedGuard != unusedGuard) {
            int x = unusedGuard;
        }
        return new StringBuffer().append(recordPrefix).append(valueC).append(";").append(valueB).append(";").append(valueE).append(";").append(valueD).append(";").append(sizeX).append(";").append(sizeY).append(";").append(flagL).append(";").append(flagM).append(";").append(GameLoop.soundEnabled).append(";").append(flagN).append(";").append(flagO).append(";").append(flagP).toString();
    }

    /**
     * Reverses the stored encoding. The input is the encoded text followed by a two-byte
     * big-endian checksum, so data must be at least two bytes long.
     */
    private static String decryptString(byte[] data) {
        if (unusedGuard != unusedGuard) {
            int x = unusedGuard;
        }
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the low byte of i*13 and the key byte at (7i+3) mod 16, then
            // reduced by the key byte at i mod 16, wrapping to a byte. For example, i=2 uses 26
            // and key slots 1 and 2.
            buf[i] = (byte) (((data[i] & 255) ^ (i * 13 & 255) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255));
        }
        // The last two bytes carry a checksum of the decoded text.
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits: decoded bytes 1 and 2 give 1, then 1*31+2 = 33.
            sum = (sum * 31 + (buf[i] & 255)) & 65535;
        }
        // The two trailing bytes are read big-endian, so a sum of 33 must be stored as 0 then 33.
        int expected = ((data[len] & 255) << 8) | (data[len + 1] & 255);
        if (sum != expected) {
            // A checksum mismatch yields an empty string instead of wrong text.
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            // Bytes that cannot be decoded as UTF-8 also yield an empty string.
            return "";
        }
    }

    /**
     * Parameters follow the order of toSemicolonString. Sizes at or below zero fall back to the
     * table defaults, and saveSettings persists the result at once.
     */
    public static void applySettings(int sC, int sB, int sE, int sD, int w, int h, boolean flagLVal, boolean flagMVal, boolean sound, boolean flagNVal, boolean flagOVal, boolean flagPVal) {
        if (unusedGuard != unusedGuard) {
            int x = unusedGuard;
        }
        valueC = sC;
        valueB = sB;
        valueE = sE;
        valueD = sD;
        sizeX = w > 0 ? w : constTable[0];
        sizeY = h > 0 ? h : constTable[1];
        flagL = flagLVal;
        flagM = flagMVal;
        GameLoop.soundEnabled = sound;
        flagN = flagNVal;
        flagO = flagOVal;
        flagP = flagPVal;
        saveSettings();
    }
}
