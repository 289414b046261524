/*
 * Builds a settings form with a mode choice and six numeric text fields, and stores their values
 * through RMS. The static initializer decodes the labels and packed constants, seeds the public
 * grid, cell, margin, spacing and timeout values, and restores the saved mode index. loadSettings
 * replaces those public values from a stored byte record. The apply command parses the fields,
 * writes the same values in the same order, then acts on the chosen mode through GameLoop. Every
 * command, apply or cancel, ends by showing Screens.mainScreen.
 */
package game19;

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

public class SettingsForm8 extends Form implements CommandListener {
    
    /**
     * Packed ints used as array size, item slots, field size and constraint, command types and
     * default values; filled by initConstants.
     */
    private static int[] constants;
    private static String initString;
    private static int guardValue;
    
    private static String title;
    private static String choiceTitle;
    private static String choiceItemOne;
    private static String choiceItemZero;
    private static String choiceItemThree;
    private static String choiceItemFour;
    private static String gridWidthLabel;
    private static String gridHeightLabel;
    private static String cellSizeLabel;
    private static String marginLabel;
    private static String spacingLabel;
    private static String timeoutLabel;
    private static String footerText;
    private static String applyLabel;
    private static String cancelLabel;
    private static String settingsKey;
    private static String selectedModeKey;
    private static String modeKey;
    private static String modeMessageOne;
    private static String modeMessageTwo;
    private static String modeMessageDefault;
    
    private ChoiceGroup modeChoice;
    /**
     * Public so other classes can read the current settings. They start from packed defaults and
     * are replaced by loadSettings or by the apply command.
     */
    public static int gridWidth;
    public static int gridHeight;
    public static int cellSize;
    public static int margin;
    public static int spacing;
    /**
     * Held as a long, so the stored record puts it after the five ints as eight bytes.
     */
    public static long timeout;
    private static int selectedMode;
    
    private Command applyCommand;
    private TextField gridWidthField;
    private TextField gridHeightField;
    private TextField cellSizeField;
    private TextField marginField;
    private TextField spacingField;
    private TextField timeoutField;

    static {
       
        // Strings first: initConstants reads initString, and the defaults below read constants.
        initStrings();
        initConstants();

        gridWidth = constants[8];
        gridHeight = constants[9];
        cellSize = constants[3];
        margin = constants[10];
        spacing = constants[11];
        timeout = 80;
        
        // Restores the last applied mode; a stored value outside 0..constants[4] becomes
        // constants[4].
        selectedMode = clampIndex(RMS.loadInt(selectedModeKey));
    }
    
    public SettingsForm8() {
        super(title);
        
        // Array size and slot positions come from the packed constants, so each label lands at the
        // index that the apply handler later compares against.
        String[] items = new String[constants[1]];
        items[constants[2]] = choiceItemOne;
        items[constants[0]] = choiceItemZero;
        items[constants[3]] = choiceItemThree;
        items[constants[4]] = choiceItemFour;
        modeChoice = new ChoiceGroup(choiceTitle, constants[0],
                items, null);
        append(modeChoice);
        
        // Each field is prefilled with the current value. All six fields share the maximum size
        // constants[5] and the constraint constants[3].
        gridWidthField = new TextField(gridWidthLabel, String.valueOf(gridWidth),
                constants[5], constants[3]);
        append(gridWidthField);
        
        gridHeightField = new TextField(gridHeightLabel, String.valueOf(gridHeight),
                constants[5], constants[3]);
        append(gridHeightField);
        
        cellSizeField = new TextField(cellSizeLabel, String.valueOf(cellSize),
                constants[5], constants[3]);
        append(cellSizeField);
        
        marginField = new TextField(marginLabel, String.valueOf(margin),
                constants[5], constants[3]);
        append(marginField);
        
        spacingField = new TextField(spacingLabel, String.valueOf(spacing),
                constants[5], constants[3]);
        append(spacingField);
        
        timeoutField = new TextField(timeoutLabel, String.valueOf(timeout),
                constants[5], constants[3]);
        append(timeoutField);
        
        append(footerText);
        
        // The apply command is kept in a field so commandAction can tell it apart from the cancel
        // command, which is not stored.
        addCommand(applyCommand = new Command(applyLabel,
                constants[1], constants[2]));
        addCommand(new Command(cancelLabel,
                constants[6], constants[2]));
        
        setCommandListener(this);
        modeChoice.setSelectedIndex(selectedMode, constants[0] != 0);
    }
    
    /**
     * Reads five ints and then a long, in the order commandAction writes them. With no stored
     * record it returns and keeps the current values.
     */
    static void loadSettings() {
        if (guardValue != guardValue) {
            int unused = guardValue;
        }
        
        byte[] data;
        if ((data = RMS.loadBytes(settingsKey)) == null) {
            return;
        }
        
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        
        // A short record throws partway through. Values read before the failure keep their new
        // contents and the rest stay unchanged.
        try {
            gridWidth = dis.readInt();
            gridHeight = dis.readInt();
            cellSize = dis.readInt();
            margin = dis.readInt();
            spacing = dis.readInt();
            timeout = dis.readLong();
            
            dis.close();
            bais.close();
        } catch (Exception e) {
            return;
        }
    }
    
    /**
     * Accepts 0 through constants[4] inclusive. Any other value, such as -1 from a choice with
     * nothing selected, becomes constants[4].
     */
    private static int clampIndex(int value) {
        if (guardValue != guardValue) {
            int unused = guardValue;
        }
        return (value >= 0 && value <= constants[4])
                ? value : constants[4];
    }

    // Packs every four characters of the decoded string into one int.
    private static void initConstants() {
        if (guardValue != guardValue) {
            int unused = guardValue;
        }
        int strLength = initString.length() / 4;
        constants = new int[strLength];
        for (int i = 0; i < strLength; i++) {
            constants[i] =
                    (initString.charAt(i * 4) << 24)
                    | (initString.charAt(i * 4 + 1) << 16)
                    | (initString.charAt(i * 4 + 2) << 8)
                    | initString.charAt(i * 4 + 3);
        }
    }

    @Override
    public void commandAction(Command c, Displayable d) {
        if (guardValue != guardValue) {
            int unused = guardValue;
        }
        // Only apply parses and saves; any other command goes straight to the display switch
        // below.
        if (c == applyCommand) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            
            try {
                // The raw selection drives the branch below, while the clamped copy is what gets
                // saved.
                int selected = modeChoice.getSelectedIndex();

                selectedMode = clampIndex(selected);
                RMS.saveInt(selectedModeKey, selectedMode);
                
                // A field that does not parse throws NumberFormatException, which the empty catch
                // absorbs. Values parsed before it stay in memory, and the mode index is already
                // saved, but the byte record is not written.
                gridWidth = Integer.parseInt(gridWidthField.getString());
                gridHeight = Integer.parseInt(gridHeightField.getString());
                cellSize = Integer.parseInt(cellSizeField.getString());
                margin = Integer.parseInt(marginField.getString());
                spacing = Integer.parseInt(spacingField.getString());
                timeout = Long.parseLong(timeoutField.getString());
                
                // Write order must match loadSettings: five ints then the long, 4 * 5 + 8 = 28
                // bytes.
                dos.writeInt(gridWidth);
                dos.writeInt(gridHeight);
                dos.writeInt(cellSize);
                dos.writeInt(margin);
                dos.writeInt(spacing);
                dos.writeLong(timeout);
                
                // DataOutputStream writes straight through to the byte buffer, so the record is
                // complete here even though the flush calls come afterwards.
                RMS.saveBytes(settingsKey, baos.toByteArray());
                
                dos.flush();
                baos.flush();
                
                // Branches are tested in order against the raw selection, so only the first match
                // runs. Index 0 and index constants[4] set the alarm flag and save a mode value.
                // The other cases call stopCurrent or cancelCurrent, or log a message.
                if (selected == 0) {
                    GameLoop.alarm = constants[0] != 0;
                    RMS.saveInt(modeKey,
                            constants[0]);
                    GameLoop.log(modeMessageOne);
                } else if (selected == constants[4]) {
                    GameLoop.alarm = constants[2] != 0;
                    RMS.saveInt(modeKey,
                            constants[7]);
                    GameLoop.log(modeMessageTwo);
                } else if (selected == constants[0]) {
                    GameLoop.stopCurrent();
                } else if (selected == constants[3]) {
                    GameLoop.cancelCurrent();
                } else {
                    GameLoop.log(modeMessageDefault);
                }
            } catch (Exception ex) {
            }
        }

        // Runs for every command, so cancel also returns to the main screen.
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    // Decodes an encoded string; returns empty text when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) {
            int unused = guardValue;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] k = {  };
        for (int i = 0; i < len; i++) {
            int value = data[i] & 0xFF;
            int salt = (i * 13) & 0xFF;
            int keyMix = k[(i * 7 + 3) & 15] & 0xFF;
            out[i] = (byte) (((value ^ salt ^ keyMix) - (k[i & 15] & 0xFF)) & 0xFF);
        }
        int res = 0;
        for (int i = 0; i < len; i++) {
            res = (res * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        // A checksum mismatch yields an empty string rather than partly decoded text.
        if (res != stored) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Decodes every label, record key and message. initString is decoded last, and initConstants
     * reads it right after this call returns.
     */
    private static void initStrings() {
        if (guardValue != guardValue) {
            int unused = guardValue;
        }
        title = decodeString(new byte[] {
                });
        choiceTitle = decodeString(new byte[] {
                });
        choiceItemOne = decodeString(new byte[] {
                });
        choiceItemZero = decodeString(new byte[] {
                });
        choiceItemThree = decodeString(new byte[] {
                });
        choiceItemFour = decodeString(new byte[] {
                });
        gridWidthLabel = decodeString(new byte[] {
                });
        gridHeightLabel = decodeString(new byte[] {
                });
        cellSizeLabel = decodeString(new byte[] {
                });
        marginLabel = decodeString(new byte[] {
                });
        spacingLabel = decodeString(new byte[] {
                });
        timeoutLabel = decodeString(new byte[] {
                });
        footerText = decodeString(new byte[] {
                });
        applyLabel = decodeString(new byte[] {
                });
        cancelLabel = decodeString(new byte[] {
                });
        // Key under which commandAction saves, and loadSettings reads, the 28-byte settings
        // record.
        settingsKey = decodeString(new byte[] {
                });
        selectedModeKey = decodeString(new byte[] {
                });
        modeKey = decodeString(new byte[] {
                });
        modeMessageOne = decodeString(new byte[] {
                });
        modeMessageTwo = decodeString(new byte[] {
                });
        modeMessageDefault = decodeString(new byte[] {
                });
        initString = decodeString(new byte[] { 
                });
    }
}
