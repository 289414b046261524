package game3;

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

/**
 * Settings form with an on/off choice, a switch for each of three levels and
 * a percentage threshold for each level.
 */
public class SettingsForm6 extends Form implements CommandListener {
    // Whether the threshold check is enabled
    public static boolean customMode;
    // Whether level index 0 is active
    public static boolean levelOneEnabled;
    // Percentage threshold for level index 0
    public static int levelOneThreshold;
    // Whether level index 1 is active
    public static boolean levelTwoEnabled;
    // Percentage threshold for level index 1
    public static int levelTwoThreshold;
    // Whether level index 2 is active
    public static boolean levelThreeEnabled;
    // Percentage threshold for level index 2
    public static int levelThreeThreshold;

    private ChoiceGroup modeGroup; // Turns custom mode on or off
    private ChoiceGroup levelGroup; // Select which levels are enabled
    private TextField levelOneField; // Input for level 1 threshold percentage
    private TextField levelTwoField; // Input for level 2 threshold percentage
    private TextField levelThreeField; // Input for level 3 threshold percentage
    private Command saveCommand; // Writes settings to storage and returns

    // Lookup key for storing/retrieving settings from record store
    private static String storeKey;
    private static String savedMessage;

    private static String formTitle;
    private static String modeGroupLabel;
    private static String levelGroupLabel;
    private static String modeOptionTwo;
    private static String modeOptionOne;
    private static String levelOptionOne;
    private static String levelOptionTwo;
    private static String levelOptionThree;
    private static String levelOneLabel;
    private static String levelTwoLabel;
    private static String levelThreeLabel;
    private static String saveCommandLabel;
    private static String cancelCommandLabel;
    private static String constantsData;

    // Numeric constants decoded from constantsData
    private static int[] constantValues;

    static {
        initStrings();
        initConstants();
        // Apply defaults from compact constant pool
        levelOneEnabled = constantValues[0] != 0;
        levelTwoEnabled = constantValues[0] != 0;
        levelThreeEnabled = constantValues[0] != 0;
        customMode = constantValues[2] != 0;
        levelOneThreshold = constantValues[7];
        levelTwoThreshold = constantValues[7];
        levelThreeThreshold = constantValues[7];
    }

    /**
     * Constructs the settings screen from the current values.
     */
    public SettingsForm6() {
        super(formTitle);
        // Mode selection group
        String[] modeOptions = new String[constantValues[1]];
        modeOptions[constantValues[2]] = modeOptionTwo;
        modeOptions[constantValues[0]] = modeOptionOne;
        modeGroup = new ChoiceGroup(modeGroupLabel, constantValues[0], modeOptions, null);
        append(modeGroup);
        // Level selection group: enable/disable each level
        String[] levelOptions = new String[constantValues[3]];
        levelOptions[constantValues[2]] = levelOptionOne;
        levelOptions[constantValues[0]] = levelOptionTwo;
        levelOptions[constantValues[1]] = levelOptionThree;
        levelGroup = new ChoiceGroup(levelGroupLabel, constantValues[1], levelOptions, null);
        append(levelGroup);
        // Text fields for entering threshold percentages per level
        levelOneField = new TextField(levelOneLabel, String.valueOf(levelOneThreshold), constantValues[3], constantValues[1]);
        append(levelOneField);
        levelTwoField = new TextField(levelTwoLabel, String.valueOf(levelTwoThreshold), constantValues[3], constantValues[1]);
        append(levelTwoField);
        levelThreeField = new TextField(levelThreeLabel, String.valueOf(levelThreeThreshold), constantValues[3], constantValues[1]);
        append(levelThreeField);
        // Command that saves the settings and returns
        saveCommand = new Command(saveCommandLabel, constantValues[4], constantValues[5]);
        addCommand(saveCommand);
        // Cancel command that returns without saving
        addCommand(new Command(cancelCommandLabel, constantValues[6], constantValues[5]));
        this.setCommandListener(this);
        // Initialise the UI from the current values
        this.modeGroup.setSelectedIndex(customMode ? constantValues[2] : constantValues[0], constantValues[0] != 0);
        this.levelGroup.setSelectedIndex(constantValues[2], levelOneEnabled);
        this.levelGroup.setSelectedIndex(constantValues[0], levelTwoEnabled);
        this.levelGroup.setSelectedIndex(constantValues[1], levelThreeEnabled);
    }

     private static void initStrings() {
        formTitle=decodeString(new byte[]{});
        modeGroupLabel=decodeString(new byte[]{});
        modeOptionTwo=decodeString(new byte[]{});
        modeOptionOne=decodeString(new byte[]{});
        levelGroupLabel=decodeString(new byte[]{});
        levelOptionOne=decodeString(new byte[]{ (byte)69,(byte)27,(byte)-100,(byte)-52,(byte)-46,(byte)0,(byte)54,(byte)-72,(byte)5,(byte)109,(byte)94 });
        levelOptionTwo=decodeString(new byte[]{});
        levelOptionThree=decodeString(new byte[]{});
        levelOneLabel=decodeString(new byte[]{});
        levelTwoLabel=decodeString(new byte[]{});
        levelThreeLabel=decodeString(new byte[]{});
        saveCommandLabel=decodeString(new byte[]{});
        cancelCommandLabel=decodeString(new byte[]{});
        storeKey=decodeString(new byte[]{ (byte)75,(byte)0,(byte)53,(byte)16,(byte)90,(byte)-66,(byte)-23,(byte)-81,(byte)25,(byte)-121,(byte)-86,(byte)-63,(byte)39,(byte)113,(byte)44,(byte)-52,(byte)-120 });
        savedMessage=decodeString(new byte[]{});
         constantsData=decodeString(new byte[]{});
     }

    private static void initConstants() {
        final String s=constantsData;
        final int n=s.length()/4;
        constantValues=new int[n];
        for(int i=0;i<n;i++){constantValues[i]=(s.charAt(i*4)<<24)|(s.charAt(i*4+1)<<16)|(s.charAt(i*4+2)<<8)|s.charAt(i*4+3);}
    }

    /**
     * Checks whether the sprite's current health is at or below the configured
     * percentage threshold for its level, provided custom mode and that level
     * are enabled.
     *
     * @param guardian The sprite to check.
     * @return Whether the sprite is at or below its threshold.
     */
    public static boolean isBelowThreshold(Sprite2 guardian) {
        if (guardian == null || !customMode) {
            return constantValues[2] != 0;
        } else if (guardian.iconType == 0 && levelOneEnabled && (double) guardian.health <=
                ((double) levelOneThreshold / 100.0) * (double) guardian.layer) {
            return constantValues[0] != 0;
        } else if (guardian.iconType == constantValues[0] && levelTwoEnabled && (double) guardian.health <=
                ((double) levelTwoThreshold / 100.0) * (double) guardian.layer) {
            return constantValues[0] != 0;
        } else if (guardian.iconType == constantValues[1] && levelThreeEnabled && (double) guardian.health <=
                ((double) levelThreeThreshold / 100.0) * (double) guardian.layer) {
            return constantValues[0] != 0;
        } else {
            return constantValues[2] != 0;
        }
    }

    /**
     * Handles the save command by reading the UI values, persisting them to
     * the RMS, and returning to the main screen.
     *
     * @param c  The command triggered.
     * @param d  The displayable that received the command.
     */
    @Override
    public void commandAction(Command c, Displayable d) {
        if (c == this.saveCommand) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try {
                customMode = this.modeGroup.getSelectedIndex() == 0 ? (constantValues[0] & 1) != 0 :
                        (constantValues[2] & 1) != 0;
                levelOneEnabled = this.levelGroup.isSelected(constantValues[2]);
                levelTwoEnabled = this.levelGroup.isSelected(constantValues[0]);
                levelThreeEnabled = this.levelGroup.isSelected(constantValues[1]);
                levelOneThreshold = Integer.parseInt(this.levelOneField.getString());
                levelTwoThreshold = Integer.parseInt(this.levelTwoField.getString());
                levelThreeThreshold = Integer.parseInt(this.levelThreeField.getString());
                dos.writeBoolean(customMode);
                dos.writeBoolean(levelOneEnabled);
                dos.writeBoolean(levelTwoEnabled);
                dos.writeBoolean(levelThreeEnabled);
                dos.writeInt(levelOneThreshold);
                dos.writeInt(levelTwoThreshold);
                dos.writeInt(levelThreeThreshold);
                RMS.save(storeKey, bos.toByteArray());
                dos.flush();
                bos.flush();
                GameLoop.logMessage(savedMessage);
            } catch (Exception e) {
                // Ignore parse and storage errors
            }
        }
        // Return to the main screen regardless of save outcome
        Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
    }

    /**
     * Loads previously saved settings from the RMS and applies them to
     * the current state.
     */
    static void loadSettings() {
        byte[] data;
        if ((data = RMS.load(storeKey)) != null) {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bis);
            try {
                customMode = dis.readBoolean();
                levelOneEnabled = dis.readBoolean();
                levelTwoEnabled = dis.readBoolean();
                levelThreeEnabled = dis.readBoolean();
                levelOneThreshold = dis.readInt();
                levelTwoThreshold = dis.readInt();
                levelThreeThreshold = dis.readInt();
                dis.close();
                bis.close();
            } catch (Exception e) {
                // Ignore storage exceptions
            }
        }
    }

    private static String decodeString(byte[] data) {
        final int payloadLen=data.length-2;
        final byte[] buf=new byte[payloadLen];
        final byte[] key={(byte)-57,(byte)0,(byte)-64,(byte)94,(byte)16,(byte)16,(byte)-118,(byte)-123,(byte)-27,(byte)-55,(byte)126,(byte)33,(byte)-59,(byte)95,(byte)28,(byte)23};
        for(int i=0;i<payloadLen;i++){buf[i]=(byte)(((data[i]&0xFF)^((i*13)&0xFF)^(key[(i*7+3)&0xF]&0xFF))-(key[i&0xF]&0xFF));}
        int sum=0;
        for(int i=0;i<payloadLen;i++){sum=(sum*31+(buf[i]&0xFF))&0xFFFF;}
        if(sum!=((data[payloadLen]&0xFF)<<8|(data[payloadLen+1]&0xFF))) return "";
        try{return new String(buf,0,payloadLen,"UTF-8");}catch(Exception e){return "";}
    }
}
