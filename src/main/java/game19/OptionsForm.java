/*
 * Presents and persists three options, an on/off flag and two integers, kept in the shared
 * Settings fields. At class load the static block assigns the label strings and then unpacks the
 * integer table from one of them, so every later step indexes numericConstants. loadOptions reads
 * the stored record into Settings, and getInstance builds one cached form whose controls start
 * from those Settings. A save command copies the controls back into Settings and the record store.
 * After loading, or after any command, the cached form is dropped so the next request rebuilds it
 * from current Settings.
 */
package game19;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class OptionsForm extends Form implements CommandListener {
    private static int opaqueFlag;
    /**
     * Both commands are built from labels and numbers set by the static block, which has always
     * finished before any instance field is initialized.
     */
    private final Command saveCommand = new Command(
            saveLabel,
            numericConstants[0],
            numericConstants[1]
    );
    private final Command backCommand = new Command(
            backLabel,
            numericConstants[2],
            numericConstants[3]
    );
    private final ChoiceGroup flagGroup;
    private final TextField firstValueField;
    private final TextField secondValueField;

    // Integer constants unpacked at class load from constantsData
    private static int[] numericConstants;
    /**
     * Cached form returned by getInstance; loadOptions and commandAction set it to null so the
     * next getInstance call builds a fresh form from current Settings.
     */
    private static OptionsForm instance;

    static {
        // initStrings must run first, because decodeIntTable reads constantsData, which
        // initStrings assigns.
        initStrings();
        decodeIntTable();
    }

    private OptionsForm() {
        super(title);
        int style = numericConstants[3];
        // The item array has length numericConstants[1] and only the slot at numericConstants[4]
        // gets a label; numericConstants[3] serves as the choice type here and as the text field
        // constraints below.
        String[] items = new String[numericConstants[1]];
        items[numericConstants[4]] = flagOptionLabel;
        flagGroup = new ChoiceGroup("", style, items, null);
        // The flag item starts selected only when Settings.enabled is set.
        if (Settings.enabled) flagGroup.setSelectedIndex(numericConstants[4], numericConstants[1] != 0);
        append(flagGroup);
        // A negative routeX is shown as "0" instead of its own value; numericConstants[2] and [3]
        // are the TextField maximum size and input constraints.
        firstValueField = new TextField(
                firstFieldTitle,
                Settings.routeX >= 0 ? String.valueOf(Settings.routeX) : "0",
                numericConstants[2],
                numericConstants[3]
        );
        append(firstValueField);
        secondValueField = new TextField(
                secondFieldTitle,
                Settings.scheduleMinute >= 0 ? String.valueOf(Settings.scheduleMinute) : "0",
                numericConstants[2],
                numericConstants[3]
        );
        append(secondValueField);
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    // Each group of four chars in constantsData forms one big-endian int
    private static void decodeIntTable()
    {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag++;

        String raw=constantsData;
        int count=raw.length()/4;
        numericConstants=new int[count];

        for(int i=0;i<count;i++)
        {
            // For example, chars 0, 0, 1, 44 give 0<<24 | 0<<16 | 1<<8 | 44 = 300; characters past
            // the last full group of four are dropped by the division above.
            numericConstants[i]=
                    raw.charAt(i*4)<<24|
                            raw.charAt(i*4+1)<<16|
                            raw.charAt(i*4+2)<<8|
                            raw.charAt(i*4+3);
        }
    }

    // The last two bytes of src hold a checksum of the decoded text; a mismatch yields ""
    private static String decodeString(byte[] src) {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag++;

        // The final two bytes are the checksum, so only the first src.length - 2 bytes are
        // decoded.
        int dataLen = src.length - 2;
        byte[] data = new byte[dataLen];
        byte[] key = new byte[]{};
        for (int i = 0; i < dataLen; i++) {
            int v = src[i] & 0xFF;
            int k1 = (i * 13) & 0xFF;
            int k2 = key[(i * 7 + 3) & 0x0F] & 0xFF;
            int k3 = key[i & 0x0F] & 0xFF;
            data[i] = (byte) ((v ^ k1 ^ k2) - k3);
        }
        // Rolling 16-bit checksum: for bytes 65, 66 it runs 65, then 65*31+66 = 2081, which must
        // equal the trailing big-endian pair (8, 33 gives 8*256+33 = 2081).
        int expChk = 0;
        for (int i = 0; i < dataLen; i++) {
            expChk = (expChk * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int gotChk = ((src[dataLen] & 0xFF) << 8) | (src[dataLen + 1] & 0xFF);
        if (expChk != gotChk) return "";

        try {
            return new String(data, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void loadOptions() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag++;

        // A missing or empty record leaves Settings and the cached form untouched.
        String data = RMS.read(optionsRecordKey);
        if (data == null || data.length() == 0)
            return;
        String[] lines = splitLines(data, "\n");
        // A record with fewer than numericConstants[2] lines is ignored as a whole, and Settings
        // keep their earlier values.
        if (lines.length >= numericConstants[2]) {
            Settings.enabled = "1".equals(lines[numericConstants[4]]);
            // A line that is not an integer falls back to numericConstants[5] instead of aborting
            // the load.
            try {
                Settings.routeX = Integer.parseInt(lines[numericConstants[1]]);
            } catch (Exception e) {
                Settings.routeX = numericConstants[5];
            }
            try {
                Settings.scheduleMinute = Integer.parseInt(lines[numericConstants[3]]);
            } catch (Exception e) {
                Settings.scheduleMinute = numericConstants[5];
            }
        }
        // Drop the cached form so its controls are rebuilt from the newly loaded Settings.
        instance = null;
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag++;

        // Only Save writes anything; every command, Back included, returns to the main screen.
        if (command == saveCommand) {
            saveOptions();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
        // Clearing the instance discards unsaved edits, because reopening builds a new form from
        // Settings.
        instance = null;
    }

    private static String[] splitLines(String text, String delimiter) {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag++;

        ObjectList parts = new ObjectList();
        // Scanning starts at numericConstants[4]; each delimiter found adds the text before it and
        // moves pos just past it, and the loop ends when indexOf's result equals
        // numericConstants[5].
        int pos = numericConstants[4];
        while (true) {
            int found = text.indexOf(delimiter, pos);
            if (found == numericConstants[5]) break;
            parts.addElement(text.substring(pos, found));
            pos = found + delimiter.length();
        }
        // Text after the last delimiter is added only when non-empty, so a trailing delimiter adds
        // no empty last element.
        if (pos < text.length()) {
            parts.addElement(text.substring(pos));
        }

        String[] out = new String[parts.size()];
        for (int i = numericConstants[4]; i < parts.size(); i++) out[i] = (String) parts.elementAt(i);
        return out;
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag++;

        // Every string field is assigned here, including optionsRecordKey, which loadOptions and
        // saveOptions use, and constantsData, which decodeIntTable reads next.
        title = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        flagOptionLabel = decodeString(new byte[]{0, 18, -88, -20, -46, 93, 116, 45, 88, -30, -24, -101, -97, -119, 127, 96, 65});
        firstFieldTitle = decodeString(new byte[]{});
        secondFieldTitle = decodeString(new byte[]{});
        optionsRecordKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    private void saveOptions() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag++;

        // Controls are copied into Settings first; trim() lets padded numbers parse, and a blank
        // or non-numeric field becomes numericConstants[5].
        Settings.enabled = flagGroup.isSelected(numericConstants[4]);
        try {
            Settings.routeX = Integer.parseInt(firstValueField.getString().trim());
        } catch (Exception e) {
            Settings.routeX = numericConstants[5];
        }
        try {
            Settings.scheduleMinute = Integer.parseInt(secondValueField.getString().trim());
        } catch (Exception e) {
            Settings.scheduleMinute = numericConstants[5];
        }
        // The record is the flag as "1" or "0", then routeX and scheduleMinute, joined by newlines
        // for loadOptions to split apart; true, 12, 30 is written as "1\n12\n30".
        RMS.write(optionsRecordKey, (Settings.enabled ? "1" : "0") + "\n" + Settings.routeX + "\n" + Settings.scheduleMinute);
        Settings.dirty = numericConstants[5];
        Settings.log(savedMessage);
    }

    public static OptionsForm getInstance() {
        if (opaqueFlag != opaqueFlag)
            opaqueFlag++;

        // The form is created lazily, on first use or after loadOptions or commandAction has
        // cleared it.
        if (instance == null)
            instance = new OptionsForm();
        return instance;
    }

    /**
     * These fields have no initializers, so declaring them after the static block does not reset
     * the strings it assigned; adding "= null" here would.
     */
    private static String title, saveLabel, backLabel;
    private static String firstFieldTitle, secondFieldTitle, optionsRecordKey;
    private static String flagOptionLabel, savedMessage, constantsData;
}
