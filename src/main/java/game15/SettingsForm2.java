package game15;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm2 extends Form
implements CommandListener {

    private final TextField speedField;
    private final TextField volumeField;
    private final ChoiceGroup enabledGroup;
    private final TextField offsetXField;
    private final TextField offsetYField;
    private final TextField intervalField;
    private final TextField nameField;
    private final TextField widthField;
    private final TextField heightField;
    private final TextField depthField;
    private final TextField listField;
    private final TextField levelField;
    private final ChoiceGroup modeGroup;
    private final ChoiceGroup styleGroup;
    private final ChoiceGroup themeGroup;
    private final ChoiceGroup vibrateGroup;
    private final ChoiceGroup sortGroup;
    private final TextField limitField;
    private final ChoiceGroup soundGroup;
    private final Command saveCommand;

    private static SettingsForm2 instance;

    private static String recordKey;
    private static String formTitle;
    private static String volumeLabel;
    private static String speedLabel;
    private static String enabledLabel;
    private static String enabledOptionOne;
    private static String enabledOptionTwo;
    private static String widthLabel;
    private static String offsetXLabel;
    private static String offsetYLabel;
    private static String savedNotice;
    private static String saveErrorText;
    private static String rangeErrorText;
    private static String secondRangeErrorText;
    private static String listErrorText;
    private static String invalidSettingsText;

    public static int width;
    public static int depth;
    public static boolean enabled;
    public static boolean vibrateOn;
    public static boolean soundEnabled;
    public static boolean autoSave;
    public static boolean showHints;
    public static byte theme;
    public static byte style;
    public static byte sort;
    public static byte limit;
    public static byte mode;
    public static String list;
    private static int count;
    public static int interval;
    public static int offsetX;
    public static int offsetY;
    public static int height;
    public static int speed;
    public static short level;
    public static byte volume;
    public static String name;

    // Numeric constants unpacked from encodedNumbers
    private static int[] numberTable;
    private static String flagOptionOne;
    private static String vibrateOptionTwo;
    private static String vibrateOptionThree;
    private static String sortOptionOne;
    private static String sortOptionTwo;
    private static String limitLabel;
    private static String soundGroupLabel;
    private static String vibrateGroupLabel;
    private static String heightLabel;
    private static String depthLabel;
    private static String listLabel;
    private static String levelLabel;
    private static String modeLabel;
    private static String modeOptionOne;
    private static String modeOptionTwo;
    private static String modeOptionThree;
    private static String modeOptionFour;
    private static String modeOptionFive;
    private static String modeOptionSix;
    private static String styleGroupLabel;
    private static String styleOptionOne;
    private static String styleOptionTwo;
    private static String styleOptionThree;
    private static String themeGroupLabel;
    private static String optionsGroupLabel;
    private static String encodedNumbers;
    private static String saveCommandLabel;
    private static String cancelCommandLabel;
    private static String alertTitle;
    private static String intervalLabel;
    private static String enabledOptionTwo2;
    private static String nameLabel;
    private static int opaqueValue;

    static {
        initStrings();
        initNumberTable();
        enabled = (numberTable[0] != 0);
        name = "";
        width = numberTable[15];
        height = numberTable[16];
        depth = numberTable[14];
        count = numberTable[14];
        list = "-1";
        interval = numberTable[17];
        offsetX = numberTable[14];
        offsetY = numberTable[14];
        level = (short)numberTable[14];
        style = (byte)numberTable[0];
        volume = (byte)numberTable[9];
        speed = numberTable[18];
        mode = (byte)numberTable[2];
        theme = (byte)numberTable[1];
        sort = (byte)numberTable[0];
        soundEnabled = (numberTable[0] != 0);
        limit = (byte)numberTable[0];
        vibrateOn = (numberTable[0] != 0);
        autoSave = (numberTable[1] != 0);
        showHints = (numberTable[0] != 0);
    }

    private SettingsForm2() {
        super(formTitle);

        speedField = new TextField(speedLabel, String.valueOf(speed), numberTable[2], numberTable[2]);

        String[] options = new String[numberTable[2]];
        options[numberTable[0]] = enabledOptionOne;
        options[numberTable[1]] = enabledOptionTwo;
        this.enabledGroup = new ChoiceGroup(enabledLabel, numberTable[1], options, null);
        this.append(this.enabledGroup);

        offsetXField = new TextField(offsetXLabel, String.valueOf(offsetX), numberTable[2], numberTable[2]);
        this.append(offsetXField);

        offsetYField = new TextField(offsetYLabel, String.valueOf(offsetY), numberTable[2], numberTable[2]);
        this.append(offsetYField);

        intervalField = new TextField(intervalLabel, String.valueOf(interval), numberTable[3], numberTable[2]);
        this.append(intervalField);

        nameField = new TextField(nameLabel, name, numberTable[4], numberTable[0]);
        this.append(nameField);

        widthField = new TextField(widthLabel, String.valueOf(width), numberTable[5], numberTable[2]);
        this.append(widthField);

        heightField = new TextField(heightLabel, String.valueOf(height), numberTable[5], numberTable[2]);
        this.append(heightField);

        depthField = new TextField(depthLabel, String.valueOf(depth), numberTable[5], numberTable[2]);
        this.append(depthField);

        listField = new TextField(listLabel, list, numberTable[6], numberTable[0]);
        this.append(listField);

        levelField = new TextField(levelLabel, String.valueOf(level), numberTable[5], numberTable[2]);
        this.append(levelField);

        String[] options2 = new String[numberTable[7]];
        options2[numberTable[0]] = modeOptionOne;
        options2[numberTable[1]] = modeOptionTwo;
        options2[numberTable[2]] = modeOptionThree;
        options2[numberTable[5]] = modeOptionFour;
        options2[numberTable[8]] = modeOptionSix;
        options2[numberTable[9]] = modeOptionFive;
        this.modeGroup = new ChoiceGroup(modeLabel, numberTable[1], options2, null);
        this.append(this.modeGroup);

        String[] options3 = new String[numberTable[5]];
        options3[numberTable[0]] = styleOptionOne;
        options3[numberTable[1]] = styleOptionTwo;
        options3[numberTable[2]] = styleOptionThree;
        this.styleGroup = new ChoiceGroup(styleGroupLabel, numberTable[1], options3, null);
        this.append(this.styleGroup);

        String[] themeOptions = new String[numberTable[2]];
        themeOptions[numberTable[0]] = styleOptionTwo;
        themeOptions[numberTable[1]] = styleOptionOne;
        this.themeGroup = new ChoiceGroup(optionsGroupLabel, numberTable[1], themeOptions, null);
        this.append(this.themeGroup);

        String[] vibrateOptions = new String[numberTable[5]];
        vibrateOptions[numberTable[0]] = enabledOptionTwo2;
        vibrateOptions[numberTable[1]] = vibrateOptionTwo;
        vibrateOptions[numberTable[2]] = vibrateOptionThree;
        this.vibrateGroup = new ChoiceGroup(vibrateGroupLabel, numberTable[2], vibrateOptions, null);
        this.append(this.vibrateGroup);

        String[] sortOptions = new String[numberTable[2]];
        sortOptions[numberTable[0]] = sortOptionOne;
        sortOptions[numberTable[1]] = sortOptionTwo;
        this.sortGroup = new ChoiceGroup(themeGroupLabel, numberTable[1], sortOptions, null);
        this.append(this.sortGroup);

        limitField = new TextField(limitLabel, String.valueOf(limit), numberTable[1], numberTable[2]);
        this.append(limitField);

        // Built but not appended to the form
        String[] soundOptions = new String[numberTable[1]];
        soundOptions[numberTable[0]] = flagOptionOne;
        this.soundGroup = new ChoiceGroup(soundGroupLabel, numberTable[2], soundOptions, null);

        volumeField = new TextField(volumeLabel, String.valueOf(volume), numberTable[2], numberTable[2]);
        this.insert(numberTable[10], volumeField);

        this.insert(numberTable[11], speedField);

        saveCommand = new Command(saveCommandLabel, numberTable[8], numberTable[1]);
        this.addCommand(saveCommand);
        this.addCommand(new Command(cancelCommandLabel, numberTable[5], numberTable[1]));
        this.setCommandListener(this);
        this.enabledGroup.setSelectedIndex(enabled ? numberTable[0] : numberTable[1], (numberTable[1] != 0));
        this.modeGroup.setSelectedIndex(mode, (numberTable[1] != 0));
        this.styleGroup.setSelectedIndex(style, (numberTable[1] != 0));
        this.themeGroup.setSelectedIndex(theme, (numberTable[1] != 0));
        this.sortGroup.setSelectedIndex(sort, (numberTable[1] != 0));
        this.soundGroup.setSelectedIndex(numberTable[0], soundEnabled);
        this.vibrateGroup.setSelectedIndex(numberTable[0], vibrateOn);
        this.vibrateGroup.setSelectedIndex(numberTable[1], autoSave);
        this.vibrateGroup.setSelectedIndex(numberTable[2], showHints);
    }

    public static SettingsForm2 getInstance() {
        int x = opaqueValue;
        int y = opaqueValue;
        if (x != y) {
            y = x;
        }
        return instance;
    }

    @Override
    public final void commandAction(Command cmd, Displayable disp) {
        int dummy = opaqueValue;
        if (opaqueValue != dummy) {
            dummy = opaqueValue;
        }
        if (cmd == this.saveCommand) {
            try {
                int selected = enabledGroup.getSelectedIndex() == 0 ? numberTable[1] : numberTable[0];
                enabled = (selected & 1) != 0;
                if (selected != 0) {
                    int newOffsetX = Integer.parseInt(offsetXField.getString());
                    int newOffsetY = Integer.parseInt(offsetYField.getString());
                    if (newOffsetX < 0 || newOffsetX > numberTable[12]) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(
                            new Alert(alertTitle, rangeErrorText, null, AlertType.ERROR));
                        return;
                    }
                    if (newOffsetY < 0 || newOffsetY > numberTable[13]) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(
                            new Alert(alertTitle, secondRangeErrorText, null, AlertType.ERROR));
                        return;
                    }
                    offsetX = newOffsetX;
                    offsetY = newOffsetY;
                }
                interval = Integer.parseInt(intervalField.getString());
                level = Short.parseShort(levelField.getString());
                mode = (byte)modeGroup.getSelectedIndex();
                style = (byte)styleGroup.getSelectedIndex();
                volume = Byte.parseByte(volumeField.getString());
                speed = Integer.parseInt(speedField.getString());
                name = nameField.getString().trim();
                width = Integer.parseInt(widthField.getString());
                height = Integer.parseInt(heightField.getString());
                depth = Integer.parseInt(depthField.getString());
                list = listField.getString().trim();
                int[] vals;
                try {
                    vals = Progress.parseValues(list);
                } catch (Exception e) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(
                        new Alert(alertTitle, listErrorText, null, AlertType.ERROR));
                    return;
                }
                count = vals.length > 0 ? vals[numberTable[0]] : numberTable[14];
                AttackPlanner.refresh();
                theme = (byte)themeGroup.getSelectedIndex();
                sort = (byte)sortGroup.getSelectedIndex();
                soundEnabled = soundGroup.isSelected(numberTable[0]);
                limit = Byte.parseByte(limitField.getString());
                vibrateOn = vibrateGroup.isSelected(numberTable[0]);
                autoSave = vibrateGroup.isSelected(numberTable[1]);
                showHints = vibrateGroup.isSelected(numberTable[2]);
                if (Level2.isValidId(width)) {
                    if (limit > numberTable[7]) {
                        limit = (byte)numberTable[7];
                    }
                    if (soundEnabled && GameLoop.connection != null) {
                        GameLoop.connection.active = (numberTable[0] != 0);
                    }
                    if (width == 0) {
                        width = numberTable[14];
                    }
                    if (!Level2.isAlternateId(level) && !Level2.isValidId(level)) {
                        level = (short)numberTable[14];
                    }
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(bos);
                    try {
                        dos.writeUTF(name);
                        dos.writeInt(width);
                        dos.writeInt(height);
                        dos.writeInt(depth);
                        dos.writeInt(count);
                        dos.writeInt(interval);
                        dos.writeInt(offsetX);
                        dos.writeInt(offsetY);
                        dos.writeBoolean(enabled);
                        dos.writeShort(level);
                        dos.writeByte(mode);
                        dos.writeByte(style);
                        dos.writeByte(volume);
                        dos.writeByte(theme);
                        dos.writeInt(speed);
                        dos.writeByte(sort);
                        dos.writeBoolean(soundEnabled);
                        dos.writeByte(limit);
                        dos.writeBoolean(vibrateOn);
                        dos.writeBoolean(autoSave);
                        dos.writeBoolean(showHints);
                        dos.writeUTF(list);
                        RMS.saveRMS(recordKey, bos.toByteArray());
                        GameLoop.cameraX = numberTable[14];
                        GameLoop.log(savedNotice);
                        dos.flush();
                        bos.flush();
                    } catch (Exception e) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(
                            new Alert(alertTitle, saveErrorText, null, AlertType.ERROR));
                        return;
                    } finally {
                        try {
                            bos.close();
                            dos.close();
                        } catch (IOException ioe) {}
                    }
                } else {
                    Display.getDisplay(GameMidlet.instance).setCurrent(
                        new Alert(alertTitle, invalidSettingsText, null, AlertType.ERROR));
                    return;
                }
            } catch (Exception e) {
                Display.getDisplay(GameMidlet.instance).setCurrent(
                    new Alert(alertTitle, saveErrorText, null, AlertType.ERROR));
                return;
            }
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(PlayCanvas.instance);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text
    private static String decodeString(byte[] data) {
        int dec1 = opaqueValue;
        int dec2 = opaqueValue;
        if (dec1 != dec2) {
            dec2 = dec1;
        }
        int len = data.length;
        int actualLen = len - 2;
        byte[] result = new byte[actualLen];
        byte[] key = {};
        for (int i = 0; i < actualLen; i++) {
            int ki = i * 7 + 3;
            int dec0 = i * 13;
            int idx2 = i & 15;
            result[i] = (byte)((data[i] & 0xFF ^ (dec0 & 0xFF) ^ (key[ki & 15] & 0xFF)) - (key[idx2] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < actualLen; i++) {
            checksum = checksum * 31 + (result[i] & 0xFF);
            checksum &= 0xFFFF;
        }
        int expected = ((data[actualLen] & 0xFF) << 8) | (data[actualLen + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(result, 0, actualLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Each group of four chars in encodedNumbers packs one int
    private static void initNumberTable() {
        int blk = opaqueValue;
        int idx = opaqueValue;
        if (blk != idx) {
            idx = blk;
        }
        String packed = encodedNumbers;
        int len = packed.length();
        int count = len / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++) {
            int v1 = packed.charAt(i * 4) << 24;
            int v2 = packed.charAt(i * 4 + 1) << 16;
            int v3 = packed.charAt(i * 4 + 2) << 8;
            int v4 = packed.charAt(i * 4 + 3);
            numberTable[i] = v1 | v2 | v3 | v4;
        }
    }

    public static void loadSettings() {
        if (opaqueValue != opaqueValue) {
            int dummy = opaqueValue;
        }
        byte[] data;
        if ((data = RMS.loadRMS(recordKey)) == null) {
        } else {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bis);
            try {
                name = dis.readUTF();
                width = dis.readInt();
                height = dis.readInt();
                depth = dis.readInt();
                count = dis.readInt();
                interval = dis.readInt();
                offsetX = dis.readInt();
                offsetY = dis.readInt();
                enabled = dis.readBoolean();
                level = dis.readShort();
                mode = dis.readByte();
                style = dis.readByte();
                volume = dis.readByte();
                theme = dis.readByte();
                speed = dis.readInt();
                sort = dis.readByte();
                soundEnabled = dis.readBoolean();
                limit = dis.readByte();
                vibrateOn = dis.readBoolean();
                autoSave = dis.readBoolean();
                try {
                    showHints = dis.readBoolean();
                } catch (EOFException e) {
                    showHints = (numberTable[0] != 0);
                }
                try {
                    list = dis.readUTF();
                } catch (EOFException e) {
                    list = String.valueOf(count);
                }
            } catch (Exception e) {
                RMS.deleteRMS(recordKey);
            } finally {
                try {
                    dis.close();
                    bis.close();
                } catch (IOException e) {}
            }
        }
        instance = new SettingsForm2();
    }

    public static boolean isListed(String str) {
        if (opaqueValue != opaqueValue) {
            int dummy = opaqueValue;
        }
        if (str == null || name == null) {
            return numberTable[0] != 0;
        }
        String trimmed = name.trim();
        if (trimmed.length() == 0) {
            return numberTable[0] != 0;
        }
        String[] parts = GameLoop.splitString(trimmed, ",");
        for (int i = numberTable[0]; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.length() > 0 && part.equals(str)) {
                return numberTable[1] != 0;
            }
        }
        return numberTable[0] != 0;
    }

    private static void initStrings() {
        byte[] enc;
        int v = opaqueValue;
        int w = opaqueValue;
        if (v != w) {
            w = v;
        }
        enc = new byte[] {};
        recordKey = decodeString(enc);
        enc = new byte[] {};
        formTitle = decodeString(enc);
        enc = new byte[] {};
        volumeLabel = decodeString(enc);
        enc = new byte[] {
            (byte)191, (byte)234, (byte)46, (byte)194,
            (byte)149, (byte)165, (byte)0, (byte)151,
            (byte)70, (byte)90, (byte)112, (byte)140,
            (byte)59, (byte)44, (byte)22, (byte)164,
            (byte)231, (byte)77, (byte)29, (byte)27,
            (byte)173, (byte)52, (byte)10, (byte)61,
            (byte)217, (byte)251, (byte)63, (byte)8,
            (byte)244, (byte)16, (byte)92, (byte)226
        };
        speedLabel = decodeString(enc);
        enc = new byte[] {};
        enabledLabel = decodeString(enc);
        enc = new byte[] {};
        enabledOptionOne = decodeString(enc);
        enc = new byte[] {};
        enabledOptionTwo = decodeString(enc);
        enc = new byte[] {};
        offsetXLabel = decodeString(enc);
        enc = new byte[] {};
        offsetYLabel = decodeString(enc);
        enc = new byte[] {};
        intervalLabel = decodeString(enc);
        enc = new byte[] {};
        nameLabel = decodeString(enc);
        enc = new byte[] {};
        widthLabel = decodeString(enc);
        enc = new byte[] {};
        heightLabel = decodeString(enc);
        enc = new byte[] {};
        depthLabel = decodeString(enc);
        enc = new byte[] {};
        listLabel = decodeString(enc);
        enc = new byte[] {};
        levelLabel = decodeString(enc);
        enc = new byte[] {};
        modeLabel = decodeString(enc);
        enc = new byte[] {};
        modeOptionOne = decodeString(enc);
        enc = new byte[] {};
        modeOptionTwo = decodeString(enc);
        enc = new byte[] {};
        modeOptionThree = decodeString(enc);
        enc = new byte[] {};
        modeOptionFour = decodeString(enc);
        enc = new byte[] {};
        modeOptionSix = decodeString(enc);
        enc = new byte[] {};
        modeOptionFive = decodeString(enc);
        enc = new byte[] {};
        styleGroupLabel = decodeString(enc);
        enc = new byte[] {};
        styleOptionOne = decodeString(enc);
        enc = new byte[] {};
        styleOptionTwo = decodeString(enc);
        enc = new byte[] {};
        styleOptionThree = decodeString(enc);
        enc = new byte[] {};
        optionsGroupLabel = decodeString(enc);
        enc = new byte[] {};
        vibrateGroupLabel = decodeString(enc);
        enc = new byte[] {};
        enabledOptionTwo2 = decodeString(enc);
        enc = new byte[] {};
        vibrateOptionTwo = decodeString(enc);
        enc = new byte[] {};
        vibrateOptionThree = decodeString(enc);
        enc = new byte[] {};
        themeGroupLabel = decodeString(enc);
        enc = new byte[] {};
        sortOptionOne = decodeString(enc);
        enc = new byte[] {};
        sortOptionTwo = decodeString(enc);
        enc = new byte[] {};
        limitLabel = decodeString(enc);
        enc = new byte[] {};
        soundGroupLabel = decodeString(enc);
        enc = new byte[] {};
        flagOptionOne = decodeString(enc);
        enc = new byte[] {};
        saveCommandLabel = decodeString(enc);
        enc = new byte[] {};
        cancelCommandLabel = decodeString(enc);
        enc = new byte[] {};
        alertTitle = decodeString(enc);
        enc = new byte[] {};
        secondRangeErrorText = decodeString(enc);
        enc = new byte[] {};
        rangeErrorText = decodeString(enc);
        enc = new byte[] {};
        listErrorText = decodeString(enc);
        enc = new byte[] {};
        invalidSettingsText = decodeString(enc);
        enc = new byte[] {};
        savedNotice = decodeString(enc);
        enc = new byte[] {};
        saveErrorText = decodeString(enc);
        enc = new byte[] {
            (byte)114, (byte)2, (byte)205, (byte)7,
            (byte)10, (byte)133, (byte)204, (byte)231,
            (byte)169, (byte)224, (byte)207, (byte)18,
            (byte)91, (byte)224, (byte)185, (byte)141,
            (byte)162, (byte)210, (byte)61, (byte)147,
            (byte)58, (byte)213, (byte)156, (byte)153,
            (byte)249, (byte)208, (byte)31, (byte)252,
            (byte)171, (byte)48, (byte)137, (byte)217,
            (byte)210, (byte)162, (byte)109, (byte)235,
            (byte)234, (byte)37, (byte)108, (byte)75,
            (byte)201, (byte)128, (byte)111, (byte)136,
            (byte)251, (byte)0, (byte)89, (byte)208,
            (byte)2, (byte)114, (byte)93, (byte)206,
            (byte)154, (byte)117, (byte)60, (byte)177,
            (byte)212, (byte)183, (byte)250, (byte)47,
            (byte)14, (byte)147, (byte)84, (byte)54,
            (byte)50, (byte)66, (byte)141, (byte)15,
            (byte)74, (byte)69, (byte)12, (byte)220,
            (byte)105, (byte)32, (byte)138, (byte)19,
            (byte)243, (byte)160, (byte)249, (byte)71,
            (byte)107, (byte)76, (byte)235
        };
        encodedNumbers = decodeString(enc);
    }
}
