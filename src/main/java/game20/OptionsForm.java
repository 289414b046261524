/*
 * Shows a four-option choice screen whose selection is stored in SelectionState. getInstance
 * builds the single form on first use and re-applies the saved index on every call, falling back
 * to the option at constants[3] when that index is invalid. OK stores a valid choice and logs
 * savedMessagePrefix followed by the saved name, and every command then returns the display to
 * GameCanvas2.instance. Strings are decoded before the constants because the constants are parsed
 * from one of those strings.
 */
package game20;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.Form;

public final class OptionsForm extends Form implements CommandListener {
    private final ChoiceGroup optionChoice;
    private final Command okCommand;
    private static int[] constants;
    private static String formTitle;
    private static String constantsData;
    private static String backCommandLabel;
    private static String optionGroupLabel;
    private static String savedMessagePrefix;
    private static OptionsForm instance = null;
    private static String optionTwoLabel;
    private static String optionFourLabel;
    private static String optionThreeLabel;
    private static int guardFlag;
    private static String optionOneLabel;
    private static String okCommandLabel;
    
    static {
        initStrings();
        initConstants();
    }
    
    /**
     * The options array has constants[1] slots, and the four labels go to the slots at
     * constants[2], constants[0], constants[3] and constants[4], so those indices decide the order
     * shown.
     */
    private OptionsForm() {
        super(formTitle);
        
        // Create option choices
        String[] options = new String[constants[1]];
        options[constants[2]] = optionOneLabel;
        options[constants[0]] = optionTwoLabel;
        options[constants[3]] = optionThreeLabel;
        options[constants[4]] = optionFourLabel;
        
        // Create choice group
        optionChoice = new ChoiceGroup(optionGroupLabel, constants[0], options, null);
        append(optionChoice);
        
        // Create ok command
        okCommand = new Command(okCommandLabel, constants[1], constants[2]);
        addCommand(okCommand);
        
        // Create back command
        Command backCommand = new Command(backCommandLabel, constants[5], constants[2]);
        // The back command is not kept in a field because commandAction treats every command other
        // than okCommand alike, returning to the canvas without saving.
        addCommand(backCommand);
        
        // Set command listener
        setCommandListener(this);
    }
    
    private static void initStrings() {
        if (guardFlag != guardFlag) {
            guardFlag++;
        }
        formTitle = decodeString(new byte[]{});
        optionGroupLabel = decodeString(new byte[]{});
        optionOneLabel = decodeString(new byte[]{});
        optionTwoLabel = decodeString(new byte[]{});
        optionThreeLabel = decodeString(new byte[]{});
        optionFourLabel = decodeString(new byte[]{});
        okCommandLabel = decodeString(new byte[]{});
        backCommandLabel = decodeString(new byte[]{});
        savedMessagePrefix = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }
    
    /**
     * Reads the saved index and applies it only when SelectionState.isValidIndex accepts it.
     */
    private void restoreSelection() {
        if (guardFlag != guardFlag) {
            guardFlag++;
        }
        // Set current selection from the SelectionState
        int index = SelectionState.getSavedIndex();
        if (!SelectionState.isValidIndex(index)) {
            index = constants[3]; // Default option
        }
        
        optionChoice.setSelectedIndex(index, constants[0] != 0);
    }
    
    public static OptionsForm getInstance() {
        if (guardFlag != guardFlag) {
            guardFlag++;
        }
        if (instance == null) {
            instance = new OptionsForm();
        }
        // Runs on every getInstance call, not only after creation, so the form always reopens
        // showing the saved choice rather than the row last highlighted.
        instance.restoreSelection();
        return instance;
    }
    
    @Override
    public void commandAction(Command c, Displayable d) {
        if (guardFlag != guardFlag) {
            guardFlag++;
        }
        // Handle OK command
        if (c == okCommand) {
            // Errors from reading, storing or logging the choice are swallowed; the display switch
            // below sits outside the try, so the screen is left even then.
            try {
                int selectedIndex = optionChoice.getSelectedIndex();
                // An index rejected here is neither stored nor logged.
                if (SelectionState.isValidIndex(selectedIndex)) {
                    // Store selection in state
                    SelectionState.select(selectedIndex);
                    
                    // Show message
                    GameController.log(new StringBuilder(savedMessagePrefix).append(SelectionState.getSavedName()).toString());
                }
            } catch (Exception e) {
                // Ignore exceptions
            }
        }
        
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas2.instance);
    }
    
    /**
     * The first length-2 bytes are unscrambled with an index-based XOR and two key lookups, then
     * checked against a big-endian 16-bit rolling checksum (checksum*31+byte) held in the last two
     * bytes. The result is returned as UTF-8 text, or as an empty string on mismatch or when
     * decoding fails.
     */
    private static String decodeString(byte[] data) {
        if (guardFlag != guardFlag) {
            guardFlag++;
        }
        int len = data.length - 2;
        byte[] result = new byte[len];
        
        // Index-sensitive XOR key
        byte[] key = {};
        
        for (int i = 0; i < len; i++) {
            result[i] = (byte)(((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
        }
        
        // Verify checksum (last 2 bytes)
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        
        int expectedChecksum = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        
        if (checksum != expectedChecksum) {
            // Checksum mismatch
            return "";
        }
        
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    
    private static void initConstants() {
        if (guardFlag != guardFlag) {
            guardFlag++;
        }
        String d = constantsData;
        int count = d.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Every four chars form one int with the first char highest; a trailing group shorter
            // than four is dropped.
            constants[i] = (d.charAt(i * 4) << 24) | (d.charAt(i * 4 + 1) << 16) | (d.charAt(i * 4 + 2) << 8) | d.charAt(i * 4 + 3);
        }
    }
    
}
