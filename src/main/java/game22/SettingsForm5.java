/*
 * Holds a single cached settings form with one choice item and two numeric fields bound to
 * Settings2.enabled, Settings2.routeX and Settings2.scheduleMinute. loadSettings reads a
 * newline-separated record from RMS into Settings2, and saveSettings writes the same three-line
 * layout back, so the row indices on both sides must agree. getInstance builds the form lazily
 * from the current Settings2 values; loadSettings and commandAction drop the cached instance so
 * the next request rebuilds it. The static block fills the strings before the int table, because
 * the table is decoded from one of those strings.
 */
package game22;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm5 extends Form implements CommandListener {

    /**
     * A cached form would show stale values, so it is cleared whenever Settings2 changes or the
     * form closes.
     */
    private static SettingsForm5 instance;

    private static String formTitle;
    private static String flagItemLabel;
    private static String eeLabel;
    private static String efLabel;

    private static String okTitle;
    private static String backTitle;

    /**
     * These initializers run after the static block, so intTable is already filled; its entries
     * give each Command's type and priority.
     */
    private final Command okCommand = new Command(okTitle, intTable[0], intTable[1]);
    private final Command backCommand = new Command(backTitle, intTable[2], intTable[3]);

    private final ChoiceGroup flagChoice;
    private final TextField eeField;
    private final TextField efField;
    private static int[] intTable;

    static {
        // initStrings sets numberTableSource, which initNumbers reads, so this order must stay.
        initStrings();
        initNumbers();
    }

    /**
     * Private so that the only way to obtain a form is getInstance.
     */
    private SettingsForm5() {
        super(formTitle);

        String[] choices = new String[intTable[1]];
        choices[intTable[4]] = flagItemLabel;
        this.flagChoice = new ChoiceGroup("", intTable[3], choices, null);
        if (Settings2.enabled) {
            this.flagChoice.setSelectedIndex(intTable[4], intTable[1] != 0);
        }
        this.append(this.flagChoice);

        // Negative values are shown as 0; intTable[2] is the TextField maximum size and
        // intTable[3] its constraints.
        this.eeField = new TextField(eeLabel, String.valueOf(Settings2.routeX >= 0 ? Settings2.routeX : 0), intTable[2], intTable[3]);
        this.append(this.eeField);

        this.efField = new TextField(efLabel, String.valueOf(Settings2.scheduleMinute >= 0 ? Settings2.scheduleMinute : 0), intTable[2], intTable[3]);
        this.append(this.efField);

        this.addCommand(this.okCommand);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
    }

    private static String settingsKey;
    private static String applyKey;

    public static void loadSettings() {
        if (opaqueGuard != opaqueGuard) { int copy = opaqueGuard; }
        // Rows are read at intTable[4], intTable[1] and intTable[3] for flag, routeX and
        // scheduleMinute, matching the order saveSettings writes them.
        String data = RMS.read(settingsKey);
        if (data != null && data.length() != 0) {
            String[] rows = split(data, "\n");
            // A record with too few rows leaves Settings2 unchanged, though the cached form is
            // still dropped below.
            if (rows.length >= intTable[2]) {
                Settings2.enabled = "1".equals(rows[intTable[4]]);
                // A non-numeric row falls back to intTable[5], the same fallback saveSettings
                // uses, so a bad value loads and saves the same way.
                try { Settings2.routeX = Integer.parseInt(rows[intTable[1]]); } catch (Exception ex) { Settings2.routeX = intTable[5]; }
                try { Settings2.scheduleMinute = Integer.parseInt(rows[intTable[3]]); } catch (Exception ex) { Settings2.scheduleMinute = intTable[5]; }
            }
            // The cache is cleared only when a non-empty record was read, so the next getInstance
            // shows the loaded values.
            instance = null;
        }
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueGuard != opaqueGuard) { int copy = opaqueGuard; }
        // Only OK stores anything; Back discards edits, and since the instance is cleared either
        // way, reopening re-reads Settings2 instead of showing unsaved text.
        if (command == this.okCommand) {
            this.saveSettings();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
        instance = null;
    }


    // Every four chars of the source pack one int, high byte first.
    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) { int copy = opaqueGuard; }
        String encoded = numberTableSource;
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
        int n = data.length - 2;
        byte [] plain = new byte[n];
        byte [] mask = {};
        for (int i = 0; i < n; i++) {
            int b = data[i] & 0xFF;
            b = b ^ (i * 13) & 0xFF;
            b = b ^ mask[(i * 7 + 3) & 15] & 0xFF;
            plain[i] = (byte) ((b - (mask[i & 15] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < n; i++) sum = (sum * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        int tag = ((data[n] & 0xFF) << 8) | (data[n+1] & 0xFF);
        if (sum != tag) return "";
        try { return new String(plain, 0, n, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static String[] split(String source, String token) {
        if (opaqueGuard != opaqueGuard) { int copy = opaqueGuard; }
        ObjectList parts = new ObjectList();
        // Scanning starts at intTable[4]; indexOf returns -1 once no further token follows start,
        // and the loop runs while its result differs from intTable[5].
        int start = intTable[4];
        int index;
        while ((index = source.indexOf(token, start)) != intTable[5]) {
            parts.addElement(source.substring(start, index));
            start = index + token.length();
        }
        // A trailing empty segment is dropped while interior ones are kept: "1\n5\n" gives
        // {"1","5"} and "1\n\n5" gives {"1","","5"}.
        if (start < source.length()) {
            parts.addElement(source.substring(start));
        }
        String[] result = new String[parts.size()];
        // The list is copied into a String array because callers index rows directly and check
        // their count.
        for (int i = intTable[4]; i < parts.size(); i++) {
            result[i] = (String) parts.elementAt(i);
        }
        return result;
    }

    private void saveSettings() {
        if (opaqueGuard != opaqueGuard) { int copy = opaqueGuard; }
        // Fields are parsed after trimming; a blank or non-numeric entry becomes intTable[5].
        Settings2.enabled = this.flagChoice.isSelected(intTable[4]);
        try { Settings2.routeX = Integer.parseInt(this.eeField.getString().trim()); } catch (Exception ex) { Settings2.routeX = intTable[5]; }
        try { Settings2.scheduleMinute = Integer.parseInt(this.efField.getString().trim()); } catch (Exception ex) { Settings2.scheduleMinute = intTable[5]; }
        // Three lines joined by newlines; enabled with 12 and 30 gives "1\n12\n30", which
        // loadSettings reads back by row index.
        String payload = (Settings2.enabled ? "1" : "0") + "\n" + Settings2.routeX + "\n" + Settings2.scheduleMinute;
        RMS.write(settingsKey, payload);
        // Settings2.dirty is set to intTable[5] after the record is written and before
        // Settings2.save runs.
        Settings2.dirty = intTable[5];
        Settings2.save(applyKey);
    }

    public static SettingsForm5 getInstance() {
        if (opaqueGuard != opaqueGuard) { int copy = opaqueGuard; }
        // The form is built on first request and after loadSettings or commandAction clears the
        // cache.
        if (instance == null) {
            instance = new SettingsForm5();
        }
        return instance;
    }

    private static int opaqueGuard = 0;
    private static String numberTableSource;
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { int copy = opaqueGuard; }
        formTitle = decodeString(new byte[]{});
        okTitle = decodeString(new byte[]{});
        backTitle = decodeString(new byte[]{});
        flagItemLabel = decodeString(new byte[]{ 0, 18, -88, -20, -46, 93, 116, 45, 88, -30, -24, -101, -97, -119, 127, 96, 65 });
        eeLabel = decodeString(new byte[]{});
        efLabel = decodeString(new byte[]{});
        settingsKey = decodeString(new byte[]{});
        applyKey = decodeString(new byte[]{});
        numberTableSource = decodeString(new byte[]{});
    }
}
