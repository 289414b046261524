/*
 * Lets the player pick a mode from one singleton form whose labels, option positions and command
 * types come from decoded strings and an unpacked integer table. The static block fills these
 * before construction. Each getInstance() call syncs the highlighted option with Console's stored
 * mode. Choosing Select applies the highlighted mode if Console accepts it and logs it, and every
 * command then returns to the game canvas.
 */
package game7;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

/**
 * Simple mode selection form. Singleton instance.
 */
public final class ModeSelectForm extends Form implements CommandListener {
    
    private static ModeSelectForm instance;
    private final ChoiceGroup optionGroup;
    private final Command selectCommand;
    
    private static int guardValue;
    private static String formTitle;
    private static String groupLabel;
    private static String thirdOptionLabel;
    private static String firstOptionLabel;
    private static String fourthOptionLabel;
    private static String fifthOptionLabel;
    private static String selectLabel;
    private static String backLabel;
    private static String infoPrefix;
    /**
     * Unpacked four chars per int from intTableSource, which initStrings sets first.
     */
    private static int[] numbers;
    private static String intTableSource;
    
    static {
        initStrings();
        initNumbers();
    }
    
    /**
     * The same scheme as in the entry list screen: two XOR steps, a subtraction modulo 256 and a
     * trailing big-endian 16-bit checksum. A mismatch gives "".
     */
    private static String decodeString(byte[] encoded) {
        if (guardValue != guardValue) { int _g = guardValue; }
        byte[] keys = {};
        byte[] result = new byte[encoded.length - 2];
        int checksum = 0;
        
        for (int i = 0; i < result.length; i++) {
            int b = encoded[i] & 0xFF;
            b = b ^ (i * 13 & 0xFF);
            b = b ^ (keys[(i * 7 + 3) & 0x0F] & 0xFF);
            b = (b - (keys[i & 0x0F] & 0xFF)) & 0xFF;
            result[i] = (byte) b;
        }
        
        for (int i = 0; i < result.length; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        
        int expected = ((encoded[encoded.length - 2] & 0xFF) << 8) | (encoded[encoded.length - 1] & 0xFF);
        if (checksum != expected) { return ""; }
        try {
            return new String(result, 0, result.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    
    private static void initNumbers() {
        if (guardValue != guardValue) { int _g = guardValue; }
        String s = intTableSource;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) |
                         (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
    
    private static void initStrings() {
        if (guardValue != guardValue) { int _g = guardValue; }
        formTitle = decodeString(new byte[]{});
        groupLabel = decodeString(new byte[]{});
        thirdOptionLabel = decodeString(new byte[]{});
        firstOptionLabel = decodeString(new byte[]{});
        fourthOptionLabel = decodeString(new byte[]{});
        fifthOptionLabel = decodeString(new byte[]{});
        selectLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        infoPrefix = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{});
    }
    
    private ModeSelectForm() {
        super(formTitle);
        
        String[] options = new String[numbers[1]];
        // Each label goes to an index taken from the table, so the table, not the order of these
        // statements, sets the order of the list.
        options[numbers[2]] = thirdOptionLabel;
        options[numbers[0]] = firstOptionLabel;
        options[numbers[3]] = fourthOptionLabel;
        options[numbers[4]] = fifthOptionLabel;
        optionGroup = new ChoiceGroup(groupLabel, numbers[0], options, null);
        
        append(optionGroup);
        
        // Only this command is kept in a field, because commandAction has to tell Select apart;
        // every other command just leaves the form.
        selectCommand = new Command(selectLabel, numbers[1], numbers[2]);
        addCommand(selectCommand);
        addCommand(new Command(backLabel, numbers[5], numbers[2]));
        setCommandListener(this);
    }
    
    /**
     * Selection is restored on every call, not only on creation, so the form always opens on
     * Console's current mode.
     */
    public static ModeSelectForm getInstance() {
        if (guardValue != guardValue) { int _g = guardValue; }
        if (instance == null) {
            instance = new ModeSelectForm();
        }
        instance.restoreSelection();
        return instance;
    }
    
    private void restoreSelection() {
        if (guardValue != guardValue) { int _g = guardValue; }
        int mode = Console.getMode();
        if (!Console.isValidMode(mode)) {
            // Stored mode is invalid: fall back to the default entry
            mode = numbers[3];
        }
        // The index is known to be valid here, either as Console's accepted mode or as the
        // fallback entry.
        optionGroup.setSelectedIndex(mode, numbers[0] != 0);
    }
    
    @Override
    public void commandAction(Command c, Displayable d) {
        if (guardValue != guardValue) { int _g = guardValue; }
        if (c == selectCommand) {
            try {
                int selectedIndex = optionGroup.getSelectedIndex();
                // The highlighted row is used as the mode number, so rows and modes must share the
                // same numbering.
                if (Console.isValidMode(selectedIndex)) {
                    Console.setMode(selectedIndex);
                    // Logs the prefix followed by Console's label read after the change, so it
                    // names the mode now in effect; any exception is ignored and navigation still
                    // happens.
                    GameLoop2.logMessage(new StringBuilder(infoPrefix).append(
                        Console.getModeLabel()).toString());
                }
            } catch (Exception ex) {
                // Ignore
            }
        }
        // Reached for Select and Back alike, so leaving the form never depends on the mode being
        // accepted.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }
}
