/*
 * Presents a form with one mode choice and six numeric limit fields, and keeps the chosen values
 * in public statics that other code reads. The static initializer decodes labels and keys, builds
 * numberTable, seeds the limits from that table and timeLimit from 80, then restores the mode from
 * RMS through clampMode. loadSettings overwrites the limits from a stored record, and
 * commandAction on OK parses the fields, writes that record in the same field order, saves the
 * mode and runs a Settings2 action chosen by the selected index. Either command then returns to
 * Screens.mainScreen.
 */
package game9;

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

public class SettingsForm10 extends Form implements CommandListener {
    private static int opaqueFlag;
    private ChoiceGroup modeChoice;
    private TextField hpField;
    private TextField speedField;
    private TextField scoreField;
    private TextField coinField;
    private TextField ammoField;
    private TextField timeField;
    private Command okCommand;
    /**
     * Public limits shared with other classes; written by the static initializer, loadSettings and
     * commandAction.
     */
    public static int hpLimit;
    public static int speedLimit;
    public static int scoreLimit;
    public static int coinLimit;
    public static int ammoLimit;
    /**
     * The only long-valued limit, stored with writeLong and read with readLong as the final eight
     * bytes of the record.
     */
    public static long timeLimit;
    private static String title;
    private static String modeLabel;
    private static String option0;
    private static String option2;
    private static String option3;
    private static String option4;
    private static String hpLabel;
    private static String speedLabel;
    private static String scoreLabel;
    private static String coinLabel;
    private static String ammoLabel;
    private static String timeLabel;
    private static String note;
    private static String okLabel;
    private static String cancelLabel;
    private static String settingsKey;
    private static String modeKey;
    private static String autoKey;
    private static String autoOnMessage;
    private static String autoOffMessage;
    private static String otherMessage;
    /**
     * Selected mode index; every assignment passes through clampMode first.
     */
    private static int mode;
    private static int[] numberTable;
    private static String encodedTable;
    static {
        // initStrings must run first because initNumbers parses encodedTable, and every line below
        // reads numberTable or modeKey.
        initStrings();
        initNumbers();
        hpLimit = numberTable[8];
        speedLimit = numberTable[9];
        scoreLimit = numberTable[3];
        coinLimit = numberTable[10];
        ammoLimit = numberTable[11];
        timeLimit = 80L;
        // A stored mode outside 0..entry 4 becomes entry 4; see clampMode.
        mode = clampMode(RMS.loadInt(modeKey));
    }

    public SettingsForm10() {
        super(title);
        // The option array's length and each slot index come from numberTable; any slot not
        // assigned below stays null.
        String[] options = new String[numberTable[1]];
        options[numberTable[2]] = option2;
        options[numberTable[0]] = option0;
        options[numberTable[3]] = option3;
        options[numberTable[4]] = option4;
        modeChoice = new ChoiceGroup(modeLabel, numberTable[0], options, null);
        append(modeChoice);
        // Each field starts from the current static limit, with its maximum size from entry 5 and
        // its input constraints from entry 3.
        hpField = new TextField(hpLabel, String.valueOf(hpLimit), numberTable[5], numberTable[3]);
        append(hpField);
        speedField = new TextField(speedLabel, String.valueOf(speedLimit), numberTable[5], numberTable[3]);
        append(speedField);
        scoreField = new TextField(scoreLabel, String.valueOf(scoreLimit), numberTable[5], numberTable[3]);
        append(scoreField);
        coinField = new TextField(coinLabel, String.valueOf(coinLimit), numberTable[5], numberTable[3]);
        append(coinField);
        ammoField = new TextField(ammoLabel, String.valueOf(ammoLimit), numberTable[5], numberTable[3]);
        append(ammoField);
        timeField = new TextField(timeLabel, String.valueOf(timeLimit), numberTable[5], numberTable[3]);
        append(timeField);
        append(note);
        okCommand = new Command(okLabel, numberTable[1], numberTable[2]);
        addCommand(okCommand);
        // The cancel command is kept in no field: commandAction recognises OK by reference and
        // treats any other command as leaving without saving.
        addCommand(new Command(cancelLabel, numberTable[6], numberTable[2]));
        setCommandListener(this);
        // Preselects the restored mode; setSelectedIndex needs it to be a valid index into
        // options.
        modeChoice.setSelectedIndex(mode, numberTable[0] != 0);
    }

    static void loadSettings() {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        // With no stored record the limits keep their initializer values.
        byte[] data = RMS.loadBytes(settingsKey);
        if (data != null) {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bis);
            try {
                // Read order must match the write order in commandAction: five ints, then one
                // long.
                hpLimit = dis.readInt();
                speedLimit = dis.readInt();
                scoreLimit = dis.readInt();
                coinLimit = dis.readInt();
                ammoLimit = dis.readInt();
                timeLimit = dis.readLong();
                // A record shorter than 28 bytes makes a read throw; the catch swallows it, the
                // limits read so far keep their new values, the rest stay unchanged, and these
                // close calls are skipped.
                dis.close();
                bis.close();
            } catch (Exception e) {
            }
        }
    }

    private static int clampMode(int m) {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        // Accepts 0 through entry 4 inclusive; anything else, such as the -1 getSelectedIndex
        // returns with nothing selected, falls back to entry 4.
        return (m >= 0 && m <= numberTable[4]) ? m : numberTable[4];
    }

    @Override
    public void commandAction(Command c, Displayable d) {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        if (c == okCommand) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try {
                // The raw selection drives the branch below, while the clamped copy is what gets
                // stored.
                int sel = modeChoice.getSelectedIndex();
                mode = clampMode(sel);
                // Saved before any field is parsed, so the mode persists even when a later field
                // fails.
                RMS.saveInt(modeKey, mode);
                // A NumberFormatException on any field jumps to the catch: limits parsed before it
                // stay updated, the record is not written and no Settings2 action runs.
                hpLimit = Integer.parseInt(hpField.getString());
                speedLimit = Integer.parseInt(speedField.getString());
                scoreLimit = Integer.parseInt(scoreField.getString());
                coinLimit = Integer.parseInt(coinField.getString());
                ammoLimit = Integer.parseInt(ammoField.getString());
                timeLimit = Long.parseLong(timeField.getString());
                dos.writeInt(hpLimit);
                dos.writeInt(speedLimit);
                dos.writeInt(scoreLimit);
                dos.writeInt(coinLimit);
                dos.writeInt(ammoLimit);
                dos.writeLong(timeLimit);
                // The record is 28 bytes: five 4-byte ints, then one 8-byte long.
                RMS.saveBytes(settingsKey, bos.toByteArray());
                dos.flush();
                bos.flush();
                // Tested in order and the first match wins, so index 0 is checked before the
                // table-driven indices.
                if (sel == 0) {
                    Settings2.autoLoot = numberTable[0] != 0;
                    // Persists the auto setting under autoKey alongside the in-memory
                    // Settings2.autoLoot flag.
                    RMS.saveInt(autoKey, numberTable[0]);
                    Settings2.showMessage(autoOnMessage);
                } else if (sel == numberTable[4]) {
                    Settings2.autoLoot = numberTable[2] != 0;
                    RMS.saveInt(autoKey, numberTable[7]);
                    Settings2.showMessage(autoOffMessage);
                } else if (sel == numberTable[0]) {
                    Settings2.applyPrimaryMode();
                } else if (sel == numberTable[3]) {
                    Settings2.applySecondaryMode();
                } else {
                    Settings2.showMessage(otherMessage);
                }
            } catch (Exception e) {
            }
        }
        // Runs for every command, including cancel and after a swallowed parse error, so the form
        // always hands the display back to the main screen.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Decodes an encoded string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        // Payload length excludes the two trailing checksum bytes, which are compared big-endian
        // against a 16-bit rolling sum of the decoded bytes.
        int len = encoded.length - 2;
        byte[] decrypted = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            int val = encoded[i] & 0xFF;
            val = val ^ ((i * 13) & 0xFF);
            val = val ^ (key[(7 * i + 3) & 0x0F] & 0xFF);
            val = (val - (key[i & 0x0F] & 0xFF)) & 0xFF;
            decrypted[i] = (byte) val;
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (decrypted[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(decrypted, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        // Each call decodes one value; encodedTable, the last, must be filled here before
        // initNumbers reads it.
        title = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        option2 = decodeString(new byte[]{});
        option0 = decodeString(new byte[]{});
        option3 = decodeString(new byte[]{});
        option4 = decodeString(new byte[]{});
        hpLabel = decodeString(new byte[]{});
        speedLabel = decodeString(new byte[]{});
        scoreLabel = decodeString(new byte[]{});
        coinLabel = decodeString(new byte[]{});
        ammoLabel = decodeString(new byte[]{});
        timeLabel = decodeString(new byte[]{});
        note = decodeString(new byte[]{});
        okLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        settingsKey = decodeString(new byte[]{});
        modeKey = decodeString(new byte[]{});
        autoKey = decodeString(new byte[]{});
        autoOnMessage = decodeString(new byte[]{});
        autoOffMessage = decodeString(new byte[]{});
        otherMessage = decodeString(new byte[]{});
        encodedTable = decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded table into one int.
    private static void initNumbers() {
    if (opaqueFlag != opaqueFlag) { int z = opaqueFlag; }
        String enc = encodedTable;
        // Table size is the decoded length divided by four, rounded down; each int packs four
        // chars high byte first.
        int count = enc.length() / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++) {
            numberTable[i] = (enc.charAt(i * 4) << 24)
                    | (enc.charAt(i * 4 + 1) << 16)
                    | (enc.charAt(i * 4 + 2) << 8)
                    | enc.charAt(i * 4 + 3);
        }
    }
}
