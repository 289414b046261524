/*
 * Settings screen with one on/off choice and a row of numeric text fields whose values live in
 * static fields shared with the rest of the game. loadSettings fills the statics from a
 * record-store record, and the form's save command parses the fields back into the statics and
 * writes the record. applyToGame uses the statics to look up entries by id in Unit and push them
 * into World slots and the current selection. The form is a lazily built singleton; getInstance
 * and loadSettings both refresh it from the statics, so the display follows whichever ran last.
 */
package game2;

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

public class SettingsForm6 extends Form implements CommandListener {
    /**
     * These constants and NUMBER_TABLE are decoded during class initialization before the INIT
     * block runs, because static initializers execute in textual order.
     */
    private static final String title          = decodeString(new byte[]{});
    private static final String fieldLabel0    = decodeString(new byte[]{});
    private static final String fieldLabel1    = decodeString(new byte[]{});
    private static final String fieldLabel2    = decodeString(new byte[]{});
    private static final String fieldLabel3    = decodeString(new byte[]{});
    private static final String fieldLabel4    = decodeString(new byte[]{});
    private static final String saveLabel      = decodeString(new byte[]{});
    private static final String cancelLabel    = decodeString(new byte[]{});
    private static final String choiceLabel    = decodeString(new byte[]{73, -51, 41, -60, 69, 21, 7, 124, 37, -68, -122, -58, -7, 0, -2, -106, 61, 30});
    private static final String labelSuffix    = decodeString(new byte[]{});
    private static final String recordName     = decodeString(new byte[]{});
    private static final String loadErrorPrefix = decodeString(new byte[]{});
    private static final String saveSuccessMsg = decodeString(new byte[]{});
    private static final String saveErrorMsg   = decodeString(new byte[]{67, -51, 42, -46, 80, 21, 50, -85, 105, -74, -122, -58, -7, 0, -2, -106, -22, -72});
    private static final String NUMBER_TABLE  = decodeString(new byte[]{});
    // Числовые константы упакованы по четыре символа на число
    private static final int[]  INIT = new int[NUMBER_TABLE.length() / 4];
    static {
        for (int i = 0; i < INIT.length; i++) {
            INIT[i] = ((NUMBER_TABLE.charAt(i * 4) << 24) | (NUMBER_TABLE.charAt(i * 4 + 1) << 16) | (NUMBER_TABLE.charAt(i * 4 + 2) << 8) | NUMBER_TABLE.charAt(i * 4 + 3));
        }
    }

    /**
     * One text field per entry in values; both arrays are sized INIT[0].
     */
    private final TextField[] fields = new TextField[INIT[0]];
    private final ChoiceGroup enabledChoice;
    private final Command saveCommand;
    private final Command cancelCommand;

    /**
     * Written by loadSettings and saveSettings, read by applyToGame and refreshFields.
     */
    public static boolean enabled = INIT[1] != 0;
    public static int[] values = new int[INIT[0]];
    static {
        // Five slots start at INIT[8], which applyToGame treats as unset.
        values[INIT[1]] = INIT[8];
        values[INIT[2]] = INIT[8];
        values[INIT[3]] = INIT[8];
        values[INIT[4]] = INIT[8];
        values[INIT[5]] = INIT[8];
    }

    private final String[] fieldNames;
    {
        String[] t = new String[INIT[0]];
        t[INIT[1]] = fieldLabel0;
        t[INIT[2]] = fieldLabel1;
        t[INIT[3]] = fieldLabel2;
        t[INIT[4]] = fieldLabel3;
        t[INIT[5]] = fieldLabel4;
        fieldNames = t;
    }

    private static SettingsForm6 instance;

    /**
     * Private so that getInstance is the only way to build the form.
     */
    private SettingsForm6() {
        super(title);

        saveCommand   = new Command(saveLabel, INIT[5], INIT[2]);
        cancelCommand = new Command(cancelLabel, INIT[4], INIT[3]);

        String[] choices = new String[INIT[2]];
        choices[INIT[1]] = choiceLabel;
        // A choice group of type INIT[3] with a single option; its selected state mirrors enabled.
        enabledChoice = new ChoiceGroup("", INIT[3], choices, null);
        append(enabledChoice);

        // Each field is labelled name plus labelSuffix and prefilled with its current value;
        // INIT[6] is the maximum size and INIT[1] the constraints.
        for (int i = INIT[1]; i < INIT[0]; i++) {
            fields[i] = new TextField(fieldNames[i] + labelSuffix,
                                      String.valueOf(values[i]),
                                      INIT[6], INIT[1]);
            append(fields[i]);
        }

        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        // Every command returns to the game canvas, but only save persists; edits left in the
        // fields are overwritten by refreshFields on the next getInstance.
        if (c == saveCommand) saveSettings();
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
    }

    /**
     * Pushes the static state into the widgets; runs after a load when the form exists, and on
     * each getInstance.
     */
    private void refreshFields() {
        enabledChoice.setSelectedIndex(INIT[1], enabled);
        for (int i = INIT[1]; i < INIT[0]; i++)
            fields[i].setString(String.valueOf(values[i]));
    }

    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] xorKeys = new byte[0];
        for (int i = 0; i < len; i++) { int b = data[i] & 0xFF; int xr = b ^ ((i * 13) & 0xFF) ^ (xorKeys[(i * 7 + 3) & 0x0F] & 0xFF); int kv = xorKeys[i & 0x0F] & 0xFF; result[i] = (byte)((xr - kv) & 0xFF); }
        int checksum = 0;
        for (int i = 0; i < len; i++) checksum = (31 * checksum + (result[i] & 0xFF)) & 0xFFFF;
        int expected = (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF));
        if (checksum != expected) return "";
        try { return new String(result, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }


    /** Применить сохранённые настройки к игре */
    public static void applyOnStart() {
        // Passes INIT[1] != 0 as the refreshAnim flag.
        applyToGame(INIT[1] != 0);
    }

    public static void loadSettings() {
        try {
            // A missing record leaves the current values untouched.
            byte[] data = RMS.loadRMS(recordName);
            if (data == null) return;
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            // The flag byte is read only when the record is at least INIT[7] bytes long; otherwise
            // the ints are read from the first byte. A byte equal to INIT[2] gives the parity of
            // INIT[2], and any other byte gives the parity of INIT[1].
            if (data.length >= INIT[7])
                enabled = dis.readByte() == INIT[2] ? (INIT[2] & 1) != 0 : (INIT[1] & 1) != 0;
            for (int i = INIT[1]; i < INIT[0]; i++)
                values[i] = dis.readInt();
            // Keeps an open form in step with the freshly loaded values.
            if (instance != null) instance.refreshFields();
        } catch (Exception e) {
            GameLoop.log(loadErrorPrefix + e.getMessage());
        }
    }

    private void saveSettings() {
        try {
            // The widgets are copied into the statics before serializing, so the statics change
            // even if writing the record fails.
            enabled = enabledChoice.isSelected(INIT[1]);
            for (int i = INIT[1]; i < INIT[0]; i++) {
                try {
                    values[i] = Integer.parseInt(fields[i].getString().trim());
                } catch (Exception ex) {
                    // Non-numeric or empty input becomes INIT[8], which applyToGame skips.
                    values[i] = INIT[8];
                }
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Record layout: one flag byte followed by INIT[0] big-endian ints, matching what
            // loadSettings reads.
            dos.writeByte(enabled ? INIT[2] : INIT[1]);
            for (int i = INIT[1]; i < INIT[0]; i++)
                dos.writeInt(values[i]);
            dos.flush();

            RMS.saveRMS(recordName, baos.toByteArray());
            GameLoop.log(saveSuccessMsg);
        } catch (Exception e) {
            GameLoop.log(saveErrorMsg);
        }
    }

    /**
     * Lazily creates the single form and resyncs it from the statics before every return.
     */
    public static SettingsForm6 getInstance() {
        if (instance == null) instance = new SettingsForm6();
        instance.refreshFields();
        return instance;
    }

    /**
     * When enabled, each slot whose stored id is not INIT[8] and matches a child of the unit may
     * dispatch event INIT[9] with that entry and the slot index as a string. Slot 0 may also
     * update the unit's animation and the Task2 selection. It returns early when there is no unit
     * or no entries2.
     */
    public static void applyToGame(boolean refreshAnim) {
        if (!enabled) return;

        Unit unit = Unit.getInstance();
        if (unit == null || unit.entries2 == null) return;

        for (int i = INIT[1]; i < values.length; i++) {
            int val = values[i];
            if (val == INIT[8]) continue;

            CooldownIndicator level = unit.findChildById(val);
            if (level == null) continue;

            CooldownIndicator prevVisibleLevel = World.getSlot(i);

            // Chooses INIT[1] when World's slot already holds an entry whose level.timestamp
            // equals the stored id, and INIT[2] otherwise; the flag is true when the choice is
            // nonzero. For example, a stored 42 and a slot timestamp of 42 pick INIT[1].
            boolean shouldDispatch = (prevVisibleLevel != null &&
                                      prevVisibleLevel.level.timestamp == val
                                      ? INIT[1] : INIT[2]) != 0;

            if (shouldDispatch) {
                Object[] args = new Object[INIT[3]];
                args[INIT[1]] = level;
                args[INIT[2]] = String.valueOf(i);
                World.getEvents().dispatch(INIT[9], args);
            }

            // INIT[2] is chosen when refreshAnim is false and the unit's anim or Task2.selected is
            // missing or has a different timestamp, and INIT[1] otherwise; the flag is true when
            // the choice is nonzero.
            boolean shouldAnimate = (!refreshAnim &&
                                     (unit.anim == null ||
                                      unit.anim.level.timestamp != val ||
                                      Task2.selected == null ||
                                      Task2.selected.level.timestamp != val)
                                     ? INIT[2] : INIT[1]) != 0;

            // Only slot index 0 drives the unit's current and next animation and Task2's selected
            // and hovered entries, and all four are set to the same entry.
            if (i == 0 && (shouldDispatch || shouldAnimate)) {
                unit.anim         = level;
                unit.nextAnim     = level;
                Task2.selected = level;
                Task2.hovered   = level;
            }
        }
    }
}
