/*
 * Holds the game's settings as static fields and offers a form to edit and persist them. The
 * static initializer decodes labels and storage keys, unpacks integer constants, then seeds the
 * fields, reading the five boolean flags back from RMS integer entries. The constructor fills a
 * four-flag group, a three-way mode group and six numeric text fields from the current values.
 * commandAction parses them back on save, stores everything through saveAll and returns the
 * display to Shape.instance. applySettings sets and saves the same values without the form, and
 * toCsv, toSaveData and toDisplayText render the same twelve values in one fixed order.
 */
package game16;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsForm5 extends Form implements CommandListener {
    // Always equal to itself, so the checks on it never run their body.
    private static int guard;
    public static int width;
    public static int height;
    public static int level;
    public static int speed;
    public static int minCount;
    public static int maxCount;
    public static boolean soundEnabled;
    public static boolean musicEnabled;
    public static boolean hintsEnabled;
    public static boolean invertControls;
    public static boolean fullScreen;

    /**
     * Text placed before the toCsv output, whose result saveAll stores under csvKey.
     */
    private static String csvPrefix;
    /**
     * RMS key for the semicolon string from toSaveData.
     */
    private static String saveSettingsKey;
    /**
     * RMS integer keys for each flag; saveAll writes numbers[2] for on and another table value for
     * off.
     */
    private static String hardModeKey;
    private static String soundKey;
    private static String musicKey;
    private static String hintsKey;
    private static String fullScreenKey;
    private static String invertKey;
    private static String csvKey;
    private static String displayPrefix;
    private static String widthLabel;
    private static String heightLabel;
    private static String levelLabel;
    private static String speedLabel;
    private static String minLabel;
    private static String maxLabel;
    private static String saveCommandLabel;
    private static String cancelLabel;
    private static String modeLabel;
    private static String titleText;
    private static String checkLabel;
    private static String option0;
    private static String option1;
    private static String option2;
    private static String option3;
    private static String modeOption0;
    private static String modeOption1;
    private static String modeOption2;
    /**
     * Passed to GameLoop.log after a save succeeds.
     */
    private static String logMessage;
    /**
     * Filled last in initStrings and unpacked by initNumbers.
     */
    private static String numbersEncoded;
    // Integer constants unpacked from numbersEncoded, four chars per value.
    private static int[] numbers;

    /**
     * Its four entries sit at indices numbers[4], numbers[2], numbers[5] and numbers[7], mapping
     * to hard mode, sound, music and hints; the constructor and commandAction must use the same
     * indices.
     */
    private ChoiceGroup checkChoice;
    /**
     * Its selected index encodes fullScreen and invertControls together, see the constructor and
     * commandAction.
     */
    private ChoiceGroup modeChoice;
    private TextField widthField;
    private TextField heightField;
    private TextField levelField;
    private TextField speedField;
    private TextField minCountField;
    private TextField maxCountField;
    private Command saveCommand;

    static {
        // initStrings has to run first, because initNumbers reads numbersEncoded and every later
        // line indexes numbers.
        initStrings();
        initNumbers();
        speed=numbers[10];
        level=numbers[5];
        // A stored numbers[3] or any unmatched value takes the low bit of numbers[4]; only a
        // stored numbers[2] takes the low bit of numbers[2].
        soundEnabled=RMS.readInt(soundKey)==numbers[3]?(numbers[4]&1)!=0:RMS.readInt(soundKey)==numbers[2]?(numbers[2]&1)!=0:(numbers[4]&1)!=0;
        musicEnabled=RMS.readInt(musicKey)==numbers[2]?(numbers[2]&1)!=0:(numbers[4]&1)!=0;
        // Both stored numbers[3] and numbers[2] take the numbers[2] branch; saveAll writes
        // numbers[4] for hints off, so that value falls to the last branch.
        hintsEnabled=RMS.readInt(hintsKey)==numbers[3]?(numbers[2]&1)!=0:RMS.readInt(hintsKey)==numbers[2]?(numbers[2]&1)!=0:(numbers[4]&1)!=0;
        // Only a stored numbers[2] selects the numbers[2] branch; anything else gives the
        // numbers[4] result.
        fullScreen=RMS.readInt(fullScreenKey)==numbers[2]?(numbers[2]&1)!=0:(numbers[4]&1)!=0;
        invertControls=RMS.readInt(invertKey)==numbers[2]?(numbers[2]&1)!=0:(numbers[4]&1)!=0;
        // These defaults are the same fallbacks saveAll and applySettings use when a count is not
        // positive.
        minCount=numbers[0];
        maxCount=numbers[1];
    }

    public SettingsForm5() {
        super(titleText);
        String checkTitle = checkLabel;
        int choiceType = numbers[5];
        // Sized by numbers[6]; the four labelled slots are filled by table index, not in order.
        String[] items = new String[numbers[6]];
        items[numbers[4]] = option0;
        items[numbers[2]] = option1;
        items[numbers[5]] = option2;
        items[numbers[7]] = option3;
        this.append(this.checkChoice = new ChoiceGroup(checkTitle, choiceType, items, null));

        String modeTitle = modeLabel;
        choiceType = numbers[2];
        items = new String[numbers[7]];
        items[numbers[4]] = modeOption0;
        items[numbers[2]] = modeOption1;
        items[numbers[5]] = modeOption2;

        this.append(this.modeChoice = new ChoiceGroup(modeTitle, choiceType, items, null));

        // Each field starts with the current static value, with maximum size numbers[8] and
        // constraints numbers[5].
        this.append(this.widthField = new TextField(widthLabel, String.valueOf(width), numbers[8], numbers[5]));
        this.append(this.heightField = new TextField(heightLabel,String.valueOf(height), numbers[8], numbers[5]));
        this.append(this.levelField = new TextField(levelLabel,String.valueOf(level), numbers[8], numbers[5]));
        this.append(this.speedField = new TextField(speedLabel,String.valueOf(speed), numbers[8], numbers[5]));
        this.append(this.minCountField = new TextField(minLabel,String.valueOf(minCount), numbers[8], numbers[5]));
        this.append(this.maxCountField = new TextField(maxLabel,String.valueOf(maxCount), numbers[8], numbers[5]));

        // The save command is kept so commandAction can tell it apart; the cancel command is not,
        // so it only reaches the display switch.
        this.addCommand(this.saveCommand = new Command(saveCommandLabel,numbers[6], numbers[4]));
        this.addCommand(new Command(cancelLabel, numbers[9], numbers[4]));
        this.setCommandListener(this);
        // Selections are set after the group is built, one per flag, at the same indices
        // commandAction reads.
        this.checkChoice.setSelectedIndex(numbers[4], GameLoop.hardMode);
        this.checkChoice.setSelectedIndex(numbers[2], soundEnabled);
        this.checkChoice.setSelectedIndex(numbers[5], musicEnabled);
        this.checkChoice.setSelectedIndex(numbers[7], hintsEnabled);

        // Not full screen picks numbers[5]; full screen with inverted controls picks numbers[4];
        // full screen alone picks numbers[2].
        int modeIndex = !fullScreen ? numbers[5] : (invertControls ? numbers[4] : numbers[2]);

        // The flag passed is numbers[2] != 0.
        this.modeChoice.setSelectedIndex(modeIndex, numbers[2] != 0);
    }

    private static void initStrings() {
        if(guard != guard) {
            int copy = guard;
        }

        csvPrefix = decodeString(new byte[]{});
        displayPrefix = decodeString(new byte[]{});
        hardModeKey = decodeString(new byte[]{});
        soundKey = decodeString(new byte[]{});
        musicKey = decodeString(new byte[]{});
        hintsKey = decodeString(new byte[]{});
        fullScreenKey = decodeString(new byte[]{});
        invertKey = decodeString(new byte[]{});
        csvKey = decodeString(new byte[]{});
        saveSettingsKey = decodeString(new byte[]{});
        titleText = decodeString(new byte[]{});
        checkLabel = decodeString(new byte[]{});
        option0 = decodeString(new byte[]{});
        option1 = decodeString(new byte[]{});
        option2 = decodeString(new byte[]{});
        option3 = decodeString(new byte[]{});
        modeLabel = decodeString(new byte[]{});
        modeOption0 = decodeString(new byte[]{});
        modeOption1 = decodeString(new byte[]{});
        modeOption2 = decodeString(new byte[]{});
        widthLabel = decodeString(new byte[]{});
        heightLabel = decodeString(new byte[]{});
        levelLabel = decodeString(new byte[]{});
        speedLabel = decodeString(new byte[]{});
        minLabel = decodeString(new byte[]{});
        maxLabel = decodeString(new byte[]{});
        saveCommandLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        logMessage = decodeString(new byte[]{});
        numbersEncoded = decodeString(new byte[]{});
    }

    /**
     * Joins displayPrefix and the twelve values with single spaces; booleans appear as "true" or
     * "false" through StringBuilder.append, in the order sound, music, hard mode, hints, full
     * screen, invert.
     */
    public static String toDisplayText() {
        if(guard!=guard) {
            int copy = guard;
        }
        return new StringBuilder(displayPrefix)
            .append(width).append(" ")
            .append(height).append(" ")
            .append(level).append(" ")
            .append(speed).append(" ")
            .append(minCount).append(" ")
            .append(maxCount).append(" ")
            .append(soundEnabled).append(" ")
            .append(musicEnabled).append(" ")
            .append(GameLoop.hardMode).append(" ")
            .append(hintsEnabled).append(" ")
            .append(fullScreen).append(" ")
            .append(invertControls)
            .toString();
    }

    /**
     * Same order as toDisplayText with semicolons and no prefix; width 10, height 8, level 1,
     * speed 2, counts 3 and 5, flags on/off/off/on/on/off give
     * "10;8;1;2;3;5;true;false;false;true;true;false".
     */
    public static String toSaveData() {
        if(guard!=guard) {
            int copy = guard;
        }
        return width+";"+height+";"+level+";"+speed+";"+minCount+";"+maxCount+";"+soundEnabled+";"+musicEnabled+";"+GameLoop.hardMode+";"+hintsEnabled+";"+fullScreen+";"+invertControls;
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if(guard!=guard) {
            int copy = guard;
        }
        // The six fields are parsed before any flag is touched, so a bad entry stops everything
        // after it.
        if(command==this.saveCommand) {
            try {
                // If height holds "abc", width is already overwritten but no flag, RMS entry,
                // packet or log follows.
                width = Integer.parseInt(this.widthField.getString());
                height = Integer.parseInt(this.heightField.getString());
                level = Integer.parseInt(this.levelField.getString());
                speed = Integer.parseInt(this.speedField.getString());
                minCount = Integer.parseInt(this.minCountField.getString());
                maxCount = Integer.parseInt(this.maxCountField.getString());
                GameLoop.hardMode = this.checkChoice.isSelected(numbers[4]);
                soundEnabled = this.checkChoice.isSelected(numbers[2]);
                musicEnabled = this.checkChoice.isSelected(numbers[5]);
                hintsEnabled = this.checkChoice.isSelected(numbers[7]);
                int selectedIndex = this.modeChoice.getSelectedIndex();
                // Index numbers[5] takes the numbers[4] branch for fullScreen and every other
                // index takes the numbers[2] branch, mirroring the constructor's choice.
                fullScreen = selectedIndex != numbers[5] ? (numbers[2]&1)!=0 : (numbers[4]&1)!=0;
                invertControls = selectedIndex == 0 ? (numbers[2]&1)!=0 : (numbers[4]&1)!=0;
                // saveAll writes this same entry again with the same value.
                RMS.writeInt(hardModeKey, GameLoop.hardMode?numbers[2]:numbers[3]);
                saveAll();
                // The settings text is sent only while BaseTask.isActive() reports true.
                if(BaseTask.isActive()) {
                    PacketSender.getInstance().sendText(toDisplayText());
                }

                GameLoop.log(logMessage);
            } catch(NumberFormatException e) {
                ;
            }
        }

        // Runs for every command, including cancel and a failed parse, so the form always closes.
        Display.getDisplay(GameMidlet.instance).setCurrent(Shape.instance);
    }

    public static void saveAll() {
        if(guard!=guard) {
            int copy = guard;
        }
        // Non-positive counts are reset before anything is written, so both stored strings carry
        // the corrected values.
        if(minCount<=0) {
            minCount=numbers[0];
        }

        if(maxCount<=0) {
            maxCount=numbers[1];
        }

        RMS.writeInt(hardModeKey,GameLoop.hardMode?numbers[2]:numbers[3]);
        RMS.writeInt(soundKey,soundEnabled?numbers[2]:numbers[3]);
        RMS.writeInt(musicKey,musicEnabled?numbers[2]:numbers[3]);
        // Hints off is written as numbers[4], while the other flags use numbers[3]; the static
        // initializer reads both back.
        RMS.writeInt(hintsKey,hintsEnabled?numbers[2]:numbers[4]);
        RMS.writeInt(fullScreenKey,fullScreen?numbers[2]:numbers[3]);
        RMS.writeInt(invertKey,invertControls?numbers[2]:numbers[3]);
        // Both string entries are built from the current statics at this point, after the count
        // correction.
        RMS.writeString(csvKey,toCsv());
        RMS.writeString(saveSettingsKey,toSaveData());
    }

    public void show() {
        if(guard!=guard) {
            int copy = guard;
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    /**
     * Each group of four chars becomes one int, high byte first; chars with codes 0, 0, 1 and 44
     * give (1<<8)|44 = 300.
     */
    private static void initNumbers() {
        if(guard!=guard) {
            int copy = guard;
        }
        String encoded = numbersEncoded;
        // Integer division drops up to three trailing chars.
        int count = encoded.length()/4;
        numbers = new int[count];

        for(int i = 0; i<count; ++i) {
            // Chars are not masked, so codes must stay within 0–255 for the bytes not to overlap.
            numbers[i]=encoded.charAt(i*4)<<24|encoded.charAt(i*4+1)<<16|encoded.charAt(i*4+2)<<8|encoded.charAt(i*4+3);
        }
    }

    /**
     * Same order and separators as toSaveData, with csvPrefix in front.
     */
    public static String toCsv() {
        if(guard!=guard) {
            int copy = guard;
        }
        return new StringBuilder(csvPrefix)
            .append(width).append(";")
            .append(height).append(";")
            .append(level)
            .append(";").append(speed).append(";")
            .append(minCount).append(";")
            .append(maxCount).append(";")
            .append(soundEnabled).append(";")
            .append(musicEnabled).append(";")
            .append(GameLoop.hardMode).append(";")
            .append(hintsEnabled).append(";")
            .append(fullScreen).append(";")
            .append(invertControls)
            .toString();
    }

    /**
     * The final two bytes of data hold a big-endian 16-bit checksum of the decoded payload; a
     * mismatch or a failed UTF-8 conversion gives "".
     */
    private static String decodeString(byte[] data) {
        if(guard!=guard) {
            int copy = guard;
        }
        int length = data.length-2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        int i = 0;

        while(i<length) {
            // Each byte is XORed with (i*13)&255 and the key byte at (i*7+3)&15, then the key byte
            // at i&15 is subtracted modulo 256; both indices are masked to 0–15.
            decoded[i]=(byte)(((data[i]&255)^i*13&255^key[i*7+3&15]&255)-(key[i&15]&255)&255);
            ++i;
        }

        int checksum = 0;

        for(int j = 0; j<length; ++j) {
            // A rolling hash kept to 16 bits; decoded bytes 65 and 66 give 65, then 65*31+66 =
            // 2081.
            checksum=(checksum*31+(decoded[j]&255)&65535);
        }

        if(checksum!=((data[length]&255)<<8|data[length+1]&255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch(Exception e) {
                return "";
            }
        }
    }

    /**
     * Sets all twelve values and saves them, replacing non-positive counts here already; unlike
     * commandAction it sends no packet and logs nothing.
     */
    public static void applySettings(int newWidth, int newHeight, int newLevel, int newSpeed, int newMinCount, int newMaxCount, boolean sound, boolean music, boolean hardMode, boolean hints, boolean fullScreenMode, boolean invert) {
        if(guard!=guard) {
            int copy = guard;
        }
        width=newWidth;
        height=newHeight;
        level=newLevel;
        speed=newSpeed;
        minCount=newMinCount>0?newMinCount:numbers[0];
        maxCount=newMaxCount>0?newMaxCount:numbers[1];
        soundEnabled=sound;
        musicEnabled=music;
        GameLoop.hardMode=hardMode;
        hintsEnabled=hints;
        fullScreen=fullScreenMode;
        invertControls=invert;
        saveAll();
    }
}
