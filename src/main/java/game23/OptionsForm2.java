/*
 * Provides one cached options form bound to three GameLoop values: the enabled flag, routeX and
 * scheduleMinute. loadSettings reads a newline-separated record through RMS into those values, and
 * saveSettings writes them back in the same order and format. getInstance builds the form lazily.
 * Both loadSettings and commandAction clear the cached instance, so the next getInstance rebuilds
 * the fields from the current GameLoop values. The static block decodes labels before building
 * intTable, because the table is parsed from a decoded string.
 */
package game23;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class OptionsForm2 extends Form implements CommandListener {

    private static String title;
    private static String saveLabel;
    private static String backLabel;
    private static String flagLabel;
    private static String valueFieldLabel;
    private static String otherFieldLabel;
    private static String recordKey;
    private static String savedMessage;
    private final TextField valueField;
    private final TextField otherField;
    /**
     * This instance initializer runs on each construction, after the static block, so intTable is
     * already filled.
     */
    private final Command saveCommand = new Command(saveLabel, intTable[0], intTable[1]);
    private final Command backCommand;
    private final ChoiceGroup flagGroup;

    /**
     * Cached form returned by getInstance; it is set back to null whenever the shown values could
     * be stale.
     */
    private static OptionsForm2 instance;
    private static int opaqueFlag;
    private static String intTableSource;
    private static int[] intTable;
    static {
        initStrings();
        initIntTable();
    }

    private OptionsForm2() {
        super(title);
        backCommand = new Command(backLabel, intTable[2], intTable[3]);
        int choiceType = intTable[3];
        String[] flagChoices = new String[intTable[1]];
        flagChoices[intTable[4]] = flagLabel;
        flagGroup = new ChoiceGroup("", choiceType, flagChoices, null);
        if (GameLoop.enabled) flagGroup.setSelectedIndex(intTable[4], intTable[1] != 0);
        append(flagGroup);
        // A negative routeX is shown as "0" rather than as its own value; scheduleMinute below is
        // handled the same way.
        append(valueField = new TextField(valueFieldLabel,
                GameLoop.routeX >= 0 ? String.valueOf(GameLoop.routeX) : "0",
                intTable[2], intTable[3]));
        append(otherField = new TextField(otherFieldLabel,
                GameLoop.scheduleMinute >= 0 ? String.valueOf(GameLoop.scheduleMinute) : "0",
                intTable[2], intTable[3]));
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    // Each int is packed into four chars of intTableSource.
    private static void initIntTable() {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        String s = intTableSource;
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++)
            intTable[i] = (s.charAt(4 * i) << 24)
                    | (s.charAt(4 * i + 1) << 16)
                    | (s.charAt(4 * i + 2) << 8)
                    | s.charAt(4 * i + 3);
    }

    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = { };
        for (int i = 0; i < len; i++) {
            int v = data[i] & 0xff;
            v = v ^ ((i * 13) & 0xff);
            v = v ^ (key[(i * 7 + 3) & 15] & 0xff);
            v = (v - (key[i & 15] & 0xff)) & 0xff;
            decoded[i] = (byte) v;
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (decoded[i] & 0xff)) & 0xffff;
        }
        int expected = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
        if (sum != expected) return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void loadSettings() {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        String raw = RMS.read(recordKey);
        // With no stored record, GameLoop keeps its current values and the cached form is not
        // cleared.
        if (raw == null || raw.length() == 0) return;
        String[] parts = split(raw, "\n");
        // A record with too few lines is ignored, so a partial record never overwrites only some
        // of the values.
        if (parts.length >= intTable[2]) {
            GameLoop.enabled = "1".equals(parts[intTable[4]]);
            try { GameLoop.routeX = Integer.parseInt(parts[intTable[1]]); }
            catch (Exception e) { GameLoop.routeX = intTable[5]; }
            try { GameLoop.scheduleMinute = Integer.parseInt(parts[intTable[3]]); }
            catch (Exception e) { GameLoop.scheduleMinute = intTable[5]; }
        }
        // Forces the next getInstance to build a new form whose fields show the values just
        // loaded.
        instance = null;
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        if (c == saveCommand) saveSettings();
        Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
        // Cleared after both save and back, so a cancelled edit is not kept in the next form.
        instance = null;
    }

    private static String[] split(String s, String delim) {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        SyncVector v = new SyncVector();
        int i = intTable[4];
        int j;
        // Each delimiter found closes one segment, and the search resumes just past the delimiter.
        while ((j = s.indexOf(delim, i)) != intTable[5]) {
            v.addElement(s.substring(i, j));
            i = j + delim.length();
        }
        // Only a non-empty tail is added, so a trailing delimiter does not produce an empty last
        // element.
        if (i < s.length()) v.addElement(s.substring(i));
        String[] a = new String[v.size()];
        // Copies the collected segments into an array of exactly their count.
        for (int k = intTable[4]; k < v.size(); k++) a[k] = (String) v.elementAt(k);
        return a;
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        title = decodeString(new byte[] {});
        saveLabel = decodeString(new byte[] {});
        backLabel = decodeString(new byte[] {});
        flagLabel = decodeString(new byte[] {
              0,   18, -88, -20, -46,  93,
            116,   45,  88, -30, -24, -101,
            -97,  -119, 127,  96,  65
        });
        valueFieldLabel = decodeString(new byte[] {});
        otherFieldLabel = decodeString(new byte[] {});
        recordKey = decodeString(new byte[] {});
        savedMessage = decodeString(new byte[] {});
        intTableSource = decodeString(new byte[] {});
    }

    private void saveSettings() {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        GameLoop.enabled = flagGroup.isSelected(intTable[4]);
        try { GameLoop.routeX = Integer.parseInt(valueField.getString().trim()); }
        catch (Exception e) { GameLoop.routeX = intTable[5]; }
        try { GameLoop.scheduleMinute = Integer.parseInt(otherField.getString().trim()); }
        catch (Exception e) { GameLoop.scheduleMinute = intTable[5]; }
        // Written in the order loadSettings expects, for example "1\n12\n30" for enabled, routeX
        // 12 and scheduleMinute 30.
        RMS.write(recordKey, (GameLoop.enabled ? "1" : "0") + "\n" + GameLoop.routeX + "\n" + GameLoop.scheduleMinute);
        // Sets GameLoop.dirty after the new values are in place.
        GameLoop.dirty = intTable[5];
        GameLoop.log(savedMessage);
    }

    public static OptionsForm2 getInstance() {
        if (opaqueFlag != opaqueFlag) { opaqueFlag = opaqueFlag; }
        // Lazily built, so the fields are filled from GameLoop at the time of the first call after
        // the cache was cleared.
        if (instance == null) instance = new OptionsForm2();
        return instance;
    }
}
