/*
 * Shows a settings form with one choice item and a row of numeric text fields, prefilled from
 * Settings2.soundEnabled and Settings2.values. The static block fills every label, storage key and
 * the int table before any instance exists, because the Command fields and the constructor read
 * them. On Save, commandAction copies the choice and the parsed fields back into Settings2, writes
 * them as one semicolon-joined record through RMS.write, and calls Settings2.save. Both commands
 * then return the display to Screens.mainScreen.
 */
package game22;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class IndexedValuesForm extends Form implements CommandListener {

    private static String formTitle;
    private static String flagItemLabel;
    private static String fieldLabelPrefix;
    private static String fieldLabelSuffix;

    private static String saveTitle;
    private static String backTitle;

    /**
     * Instance initializers run after the static block, so intTable is already filled here; the
     * entries give the Command type and priority.
     */
    private final Command saveCommand = new Command(saveTitle, IndexedValuesForm.intTable[1], IndexedValuesForm.intTable[2]);
    private final Command backCommand = new Command(backTitle, IndexedValuesForm.intTable[3], IndexedValuesForm.intTable[4]);
    private final ChoiceGroup flagChoice;
    private static int [] intTable;
    private final TextField[] valueFields;

    static {
        // initStrings must come first because it sets numberTableSource, which initNumbers reads;
        // reversing them would hand initNumbers a null source.
        initStrings();
        initNumbers();
    }

    public IndexedValuesForm() {
        super(formTitle);

        // intTable[0] is the field count; it sizes this array and bounds the loops both here and
        // in commandAction.
        this.valueFields = new TextField[IndexedValuesForm.intTable[0]];
        String[] choices = new String[IndexedValuesForm.intTable[2]];
        // Only the slot at intTable[5] gets a label, and commandAction reads the selection from
        // that same index, so the two must stay in step.
        choices[IndexedValuesForm.intTable[5]] = flagItemLabel;
        this.flagChoice = new ChoiceGroup("", IndexedValuesForm.intTable[4], choices, null);
        // The item is selected only when sound is on; otherwise the group keeps its default state.
        if (Settings2.soundEnabled) {
            this.flagChoice.setSelectedIndex(IndexedValuesForm.intTable[5], IndexedValuesForm.intTable[2] != 0);
        }

        this.append(this.flagChoice);
        for (int i = IndexedValuesForm.intTable[5]; i < IndexedValuesForm.intTable[0]; i++) {
            // A null or short Settings2.values falls back to intTable[6], the same default that
            // commandAction stores when a field fails to parse.
            int value = (Settings2.values != null && i < Settings2.values.length) ? Settings2.values[i] : IndexedValuesForm.intTable[6];
            // The label number is the index shifted by intTable[2]; the TextField gets intTable[7]
            // as its maximum size and intTable[4] as its constraints.
            this.valueFields[i] = new TextField(fieldLabelPrefix + (i + IndexedValuesForm.intTable[2]) + fieldLabelSuffix, String.valueOf(value), IndexedValuesForm.intTable[7], IndexedValuesForm.intTable[4]);
            this.append(this.valueFields[i]);
        }

        this.addCommand(this.saveCommand);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
    }

    private static String storageKey;
    private static String applyKey;

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueGuard != opaqueGuard) { int copy = opaqueGuard; }
        if (command == this.saveCommand) {
            Settings2.soundEnabled = this.flagChoice.isSelected(IndexedValuesForm.intTable[5]);
            // The array is replaced when null or too short so every index below intTable[0] can be
            // written; a longer array is kept with its extra tail entries untouched.
            if (Settings2.values == null || Settings2.values.length < IndexedValuesForm.intTable[0]) {
                Settings2.values = new int[IndexedValuesForm.intTable[0]];
            }
            // Record layout is the flag digit, then ";value" per field; with two fields holding 5
            // and 7 and the item selected it becomes "1;5;7".
            StringBuffer buffer = new StringBuffer(Settings2.soundEnabled ? "1" : "0");
            for (int i = IndexedValuesForm.intTable[5]; i < IndexedValuesForm.intTable[0]; i++) {
                try {
                    // Any parse failure, including a blank field, stores intTable[6], and that
                    // default is what goes into the record.
                    Settings2.values[i] = Integer.parseInt(this.valueFields[i].getString().trim());
                } catch (Exception ex) {
                    Settings2.values[i] = IndexedValuesForm.intTable[6];
                }
                buffer.append(";").append(Settings2.values[i]);
            }
            RMS.write(storageKey, buffer.toString());
            Settings2.save(applyKey);
        }
        // Both commands end here, so Back returns without touching Settings2 or storage.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    private static int opaqueGuard = 0;
    private static String numberTableSource;

    // Every four chars of the source pack one int, high byte first.
    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) { int copy = opaqueGuard; }
        String encoded = numberTableSource;
        // Integer division drops trailing chars beyond a multiple of four; chars 0, 0, 1, 2 pack
        // to 0x0102, which is 258.
        int count = encoded.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            int cp0 = encoded.charAt(i * 4    );
            int cp1 = encoded.charAt(i * 4 + 1);
            int cp2 = encoded.charAt(i * 4 + 2);
            int cp3 = encoded.charAt(i * 4 + 3);
            intTable[i] = (cp0 << 24)|(cp1 << 16)|(cp2 << 8)|cp3;
        }
    }


    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte [] data) {
        if (opaqueGuard != opaqueGuard) { int copy = opaqueGuard; }
        // n excludes the two trailing checksum bytes.
        int n = data.length - 2;
        byte [] plain = new byte[n];
        byte [] mask = {};
        for (int i = 0; i < n; i++) {
            int b = data[i] & 0xFF;
            // Each byte is XORed with the low byte of i*13, XORed with the mask entry at
            // (i*7+3)&15, then has the mask entry at i&15 subtracted modulo 256.
            b = b ^ (i * 13) & 0xFF;
            b = b ^ mask[(i * 7 + 3) & 15] & 0xFF;
            plain[i] = (byte) ((b - (mask[i & 15] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        // Checksum is sum*31 plus each byte, kept to 16 bits; bytes 1 and 2 give 1, then 33.
        for (int i = 0; i < n; i++) sum = (sum * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        // The stored tag is big-endian: the first of the two trailing bytes is the high byte.
        int tag = ((data[n] & 0xFF) << 8) | (data[n+1] & 0xFF);
        if (sum != tag) return "";
        // A failure while building the UTF-8 string also yields "".
        try { return new String(plain, 0, n, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { int copy = opaqueGuard; }
        formTitle = decodeString(new byte[]{ 0, -70, 94, 80, 15, 21, -64, -111, -117, -84, -77, 106, 72, -37, -4, -104, 87, -86, -4, -64, 105 });
        saveTitle = decodeString(new byte[]{});
        backTitle = decodeString(new byte[]{});
        flagItemLabel = decodeString(new byte[]{ 0, -70, 95, 60, -37, 65, 45, -57, 93, 82, 97, 77, 100, -113, -13, -88, -93, 37, -36, 91, 39, 0 });
        fieldLabelPrefix = decodeString(new byte[]{ 9, -39, -11, 120, -38, -82, 0, -17, 56, 100, 94 });
        fieldLabelSuffix = decodeString(new byte[]{});
        storageKey = decodeString(new byte[]{});
        applyKey = decodeString(new byte[]{});
        numberTableSource = decodeString(new byte[]{});
    }
}
