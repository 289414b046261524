/*
 * Builds the settings screen and saves its values as one binary record; the settings themselves
 * live in public static fields. The static initializer decodes the label strings, unpacks
 * numberTable from one of them and sets default values. loadSettings then overwrites those
 * defaults from the stored record, and only afterwards constructs the form, which seeds its fields
 * from the statics. When the save command fires, commandAction parses and checks the inputs,
 * writes them back into the statics, calls ConfigSync.apply and stores the record in the same
 * field order that loadSettings reads. containsItem searches profileName as a comma-separated
 * list.
 */
package game22;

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

/**
 * Only loadSettings calls the private constructor, so getInstance returns null until loadSettings
 * has run at least once.
 */
public final class SettingsForm4 extends Form implements CommandListener {

    /**
     * Edited as free text and trimmed on save, while containsItem reads it as comma-separated
     * tokens. It is stored with writeUTF, so its encoded form must stay within that encoding's
     * 65535-byte limit.
     */
    public static String profileName;
    public static int primaryValue;
    public static int secondaryValue;
    public static int tertiaryValue;
    /**
     * Never edited directly: after a save it holds the first integer parsed from itemListText, or
     * numberTable[14] when that list is empty. It is stored and loaded alongside the other
     * settings.
     */
    private static int firstItem;
    /**
     * Parsed by SaveState.parseIntList on save, and a parse failure there rejects the save. Its
     * first element becomes firstItem.
     */
    public static String itemListText;

    public static int bufferSize;
    public static boolean enabledFlag;
    public static int rangeX;
    public static int rangeY;
    /**
     * Kept as a short so it round-trips through writeShort and readShort. On save it falls back to
     * numberTable[14] unless TileMap2 accepts or validates it.
     */
    public static short selectedLevel;
    /**
     * The byte-typed indices come from casting getSelectedIndex, so only the low eight bits of a
     * selection index are kept and stored.
     */
    public static byte styleIndex;
    public static byte layerIndex;
    public static int counter;
    public static byte modeIndex;
    public static byte toggleIndex;
    public static byte variantIndex;
    public static boolean debugMode;

    /**
     * Parsed with Byte.parseByte, so input outside -128..127 ends in the outer catch of
     * commandAction. On save, values above numberTable[7] are clamped down to it.
     */
    public static byte rankLimit;
    /**
     * These three flags mirror the three elements of featureChoice by position: featureA is
     * element numberTable[0], featureB element numberTable[1] and featureC element numberTable[2].
     */
    public static boolean featureA;
    public static boolean featureB;
    public static boolean featureC;

    private final TextField bufferSizeField;
    private final TextField rangeXField;
    private final TextField rangeYField;
    private final TextField profileNameField;
    private final TextField primaryField;
    private final TextField secondaryField;
    private final TextField tertiaryField;
    private final TextField itemListField;
    private final TextField levelField;
    /**
     * Built by an instance initializer, which runs after super(encodedText16) and before the
     * constructor body. The form does not get it through append; the constructor inserts it at
     * position numberTable[10].
     */
    private final TextField layerField = new TextField(
            encodedText34,
            String.valueOf(SettingsForm4.layerIndex),
            numberTable[2], numberTable[2]);
    private final TextField counterField;
    /**
     * commandAction compares commands to this one by identity. The second command keeps no
     * reference, so any command other than this one simply leaves the form.
     */
    private final Command saveCommand;
    private final ChoiceGroup enabledChoice;
    private final ChoiceGroup modeChoice;
    private final ChoiceGroup styleChoice;
    private final ChoiceGroup toggleChoice;
    private final ChoiceGroup variantChoice;
    private final ChoiceGroup debugChoice;
    private final TextField rankLimitField;
    private final ChoiceGroup featureChoice;
    /**
     * Set only at the end of loadSettings. Each call replaces it with a new form built from the
     * current statics.
     */
    private static SettingsForm4 instance;
    private static String encodedText48;
    private static String encodedText47;
    private static String encodedText46;
    private static String encodedText45;
    private static String encodedText44;
    private static String encodedText43;
    private static String encodedText42;
    private static String encodedText41;
    private static String encodedText40;
    private static String encodedText39;
    private static String encodedText38;
    private static String encodedText37;
    private static String encodedText36;
    private static String encodedText35;
    private static String encodedText34;
    private static String encodedText33;
    private static String encodedText32;
    private static String encodedText31;
    private static String encodedText30;
    private static String encodedText29;
    private static String encodedText28;
    private static String encodedText27;
    private static String encodedText26;
    private static String encodedText25;
    private static String encodedText24;
    private static String encodedText23;
    private static String encodedText22;
    private static String encodedText21;
    private static String encodedText19;
    private static String encodedText18;
    private static String encodedText17;
    private static String encodedText16;
    private static String encodedText15;
    private static String encodedText14;
    private static String encodedText13;
    private static String encodedText12;
    private static String encodedText11;
    private static String encodedText10;
    private static String encodedText09;
    private static String encodedText08;
    private static String encodedText07;
    private static String encodedText06;
    private static String encodedText05;
    private static String encodedText04;
    private static String encodedText03;
    private static String encodedText02;
    private static String encodedText01;
    /**
     * Unpacked from encodedText12 by initNumberTable. Its entries serve as field sizes,
     * constraints, indices, bounds and default values throughout, so reordering them shifts all of
     * those at once.
     */
    private static int[] numberTable;
    /**
     * Name of the record that RMS loads, saves and deletes for these settings.
     */
    private static String recordKey;

    /**
     * Reads every setting from the statics, so loadSettings must have filled them first. The
     * on-screen order follows the append calls, and layerField and counterField are inserted after
     * all of them.
     */
    private SettingsForm4() {
        super(encodedText16);

        // Not appended like the other fields; the insert call near the end of the constructor
        // places it.
        this.counterField = new TextField(encodedText35,
                String.valueOf(counter),
                numberTable[2], numberTable[2]);

        // Two entries. commandAction maps selection index 0 to one enabled value and any other
        // index to the other.
        String[] enabledItems = new String[numberTable[2]];
        enabledItems[numberTable[0]] = encodedText19;
        enabledItems[numberTable[1]] = encodedText28;
        // The arguments follow the lcdui ChoiceGroup order of label, choice type, elements and
        // images. No images are supplied here or for any other group.
        this.enabledChoice = new ChoiceGroup(
                encodedText45,
                numberTable[1],
                enabledItems,
                null);
        this.append(enabledChoice);

        this.rangeXField = new TextField(encodedText42,
                String.valueOf(rangeX),
                numberTable[2], numberTable[2]);
        this.append(rangeXField);

        this.rangeYField = new TextField(encodedText03,
                String.valueOf(rangeY),
                numberTable[2], numberTable[2]);
        this.append(rangeYField);

        this.bufferSizeField = new TextField(encodedText05,
                String.valueOf(bufferSize),
                numberTable[3], numberTable[2]);
        this.append(bufferSizeField);

        this.profileNameField = new TextField(encodedText14,
                profileName,
                numberTable[4], numberTable[0]);
        this.append(profileNameField);

        this.primaryField = new TextField(encodedText08,
                String.valueOf(primaryValue),
                numberTable[5], numberTable[2]);
        this.append(primaryField);

        this.secondaryField = new TextField(encodedText31,
                String.valueOf(secondaryValue),
                numberTable[5], numberTable[2]);
        this.append(secondaryField);

        this.tertiaryField = new TextField(encodedText27,
                String.valueOf(tertiaryValue),
                numberTable[5], numberTable[2]);
        this.append(tertiaryField);

        this.itemListField = new TextField(encodedText23,
                itemListText,
                numberTable[6], numberTable[0]);
        this.append(itemListField);

        this.levelField = new TextField(encodedText17,
                String.valueOf(selectedLevel),
                numberTable[5], numberTable[2]);
        this.append(levelField);

        // The mode labels are placed at the numberTable indices shown. Because the selected index
        // is stored as modeIndex, the element order defines which stored value means which mode.
        String[] modeItems = new String[numberTable[7]];
        modeItems[numberTable[0]] = encodedText24;
        modeItems[numberTable[1]] = encodedText18;
        modeItems[numberTable[2]] = encodedText11;
        modeItems[numberTable[5]] = encodedText22;
        modeItems[numberTable[8]] = encodedText38;
        modeItems[numberTable[9]] = encodedText36;
        this.modeChoice = new ChoiceGroup(
                encodedText09,
                numberTable[1],
                modeItems,
                null);
        this.append(modeChoice);

        String[] styleItems = new String[numberTable[5]];
        styleItems[numberTable[0]] = encodedText29;
        styleItems[numberTable[1]] = encodedText32;
        styleItems[numberTable[2]] = encodedText48;
        this.styleChoice = new ChoiceGroup(
                encodedText30,
                numberTable[1],
                styleItems,
                null);
        this.append(styleChoice);

        // Reuses the first two style labels, in reverse order.
        String[] toggleItems = new String[numberTable[2]];
        toggleItems[numberTable[0]] = encodedText32;
        toggleItems[numberTable[1]] = encodedText29;
        this.toggleChoice = new ChoiceGroup(
                encodedText07,
                numberTable[1],
                toggleItems,
                null);
        this.append(toggleChoice);

        String[] featureItems = new String[numberTable[5]];
        featureItems[numberTable[0]] = encodedText02;
        featureItems[numberTable[1]] = encodedText46;
        featureItems[numberTable[2]] = encodedText39;
        // Unlike the other groups, this one is read element by element with isSelected, so each of
        // its three entries keeps its own state.
        this.featureChoice = new ChoiceGroup(
                encodedText44,
                numberTable[2],
                featureItems,
                null);
        this.append(featureChoice);

        String[] variantItems = new String[numberTable[2]];
        variantItems[numberTable[0]] = encodedText26;
        variantItems[numberTable[1]] = encodedText40;
        this.variantChoice = new ChoiceGroup(
                encodedText21,
                numberTable[1],
                variantItems,
                null);
        this.append(variantChoice);

        this.rankLimitField = new TextField(encodedText13,
                String.valueOf(rankLimit),
                numberTable[1], numberTable[2]);
        this.append(rankLimitField);

        // Has a single element, and only that element's selection state becomes debugMode.
        String[] debugItems = new String[numberTable[1]];
        debugItems[numberTable[0]] = encodedText06;
        this.debugChoice = new ChoiceGroup(
                encodedText15,
                numberTable[2],
                debugItems,
                null);

        // Insert items at specific indices
        super.insert(numberTable[10], layerField);
        super.insert(numberTable[11], counterField);

        // Add commands
        this.saveCommand = new Command(encodedText25, numberTable[8], numberTable[1]);
        super.addCommand(saveCommand);
        super.addCommand(new Command(encodedText33, numberTable[5], numberTable[1]));
        super.setCommandListener(this);

        // Select the current values
        enabledChoice.setSelectedIndex(enabledFlag ? numberTable[0] : numberTable[1], numberTable[1] != 0);
        // Stored indices are passed straight in. lcdui ChoiceGroup.setSelectedIndex throws
        // IndexOutOfBoundsException outside the element range, so each stored index must stay
        // valid for its group.
        modeChoice.setSelectedIndex(modeIndex, numberTable[1] != 0);
        styleChoice.setSelectedIndex(styleIndex, numberTable[1] != 0);
        toggleChoice.setSelectedIndex(toggleIndex, numberTable[1] != 0);
        variantChoice.setSelectedIndex(variantIndex, numberTable[1] != 0);
        // For the debug and feature groups, the second argument carries the saved boolean, which
        // sets each element's selection state directly.
        debugChoice.setSelectedIndex(numberTable[0], debugMode);
        featureChoice.setSelectedIndex(numberTable[0], featureA);
        featureChoice.setSelectedIndex(numberTable[1], featureB);
        featureChoice.setSelectedIndex(numberTable[2], featureC);
    }

    public static SettingsForm4 getInstance() {
        return instance;
    }

    @Override
    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == saveCommand) {
            try {
                // Selection index 0 gives numberTable[1] and any other index gives numberTable[0].
                // enabledFlag keeps only the lowest bit of that value.
                int enabled = enabledChoice.getSelectedIndex() == 0 ? numberTable[1] : numberTable[0];
                enabledFlag = (enabled & 1) != 0;

                // The range fields are parsed only when enabled is nonzero. Otherwise rangeX and
                // rangeY keep their old values and their text is ignored, even if it is not
                // numeric.
                if (enabled != 0) {
                    int newRangeX = Integer.parseInt(rangeXField.getString());
                    int newRangeY = Integer.parseInt(rangeYField.getString());
                    // The accepted range is 0 through numberTable[12] inclusive for X and through
                    // numberTable[13] for Y. Both checks run before either field is assigned, so a
                    // rejected pair leaves both values unchanged.
                    if (newRangeX < 0 || newRangeX > numberTable[12]) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(
                                new Alert(encodedText10, encodedText01, null,
                                        lib.AlertType.ERROR));
                        return;
                    }
                    if (newRangeY < 0 || newRangeY > numberTable[13]) {
                        Display.getDisplay(GameMidlet.instance).setCurrent(
                                new Alert(encodedText10, encodedText47, null,
                                        lib.AlertType.ERROR));
                        return;
                    }
                    rangeX = newRangeX;
                    rangeY = newRangeY;
                }

                // From here each static is assigned as soon as its text parses. A later parse or
                // check failure returns without restoring these values and without writing the
                // record. NumberFormatException from these parse calls lands in the outer catch.
                bufferSize = Integer.parseInt(bufferSizeField.getString());
                selectedLevel = Short.parseShort(levelField.getString());
                modeIndex = (byte) modeChoice.getSelectedIndex();
                styleIndex = (byte) styleChoice.getSelectedIndex();
                layerIndex = Byte.parseByte(layerField.getString());
                counter = Integer.parseInt(counterField.getString());
                // Trimmed before storing, so leading or trailing spaces never reach the record or
                // containsItem.
                profileName = profileNameField.getString().trim();
                primaryValue = Integer.parseInt(primaryField.getString());
                secondaryValue = Integer.parseInt(secondaryField.getString());
                tertiaryValue = Integer.parseInt(tertiaryField.getString());
                itemListText = itemListField.getString().trim();

                int[] items;
                try {
                    // parseIntList failures get their own alert instead of the generic one from
                    // the outer catch.
                    items = SaveState.parseIntList(itemListText);
                } catch (Exception ex) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(
                            new Alert(encodedText10, encodedText04, null,
                                    lib.AlertType.ERROR));
                    return;
                }

                // An empty list falls back to numberTable[14], the same default the static
                // initializer gives firstItem.
                firstItem = items.length > 0 ? items[numberTable[0]] : numberTable[14];
                // Runs after the fields above have their new values, but before the toggle,
                // variant, debug, rank and feature settings below are read. Those still hold their
                // previous values while it runs.
                ConfigSync.apply();

                toggleIndex = (byte) toggleChoice.getSelectedIndex();
                variantIndex = (byte) variantChoice.getSelectedIndex();
                debugMode = debugChoice.isSelected(numberTable[0]);
                rankLimit = Byte.parseByte(rankLimitField.getString());
                featureA = featureChoice.isSelected(numberTable[0]);
                featureB = featureChoice.isSelected(numberTable[1]);
                featureC = featureChoice.isSelected(numberTable[2]);

                // Checked after primaryValue has already been assigned, so a rejected value stays
                // in memory until the next load or save even though no record is written.
                if (!TileMap2.isValid(primaryValue)) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(
                            new Alert(encodedText10, encodedText41, null,
                                    lib.AlertType.ERROR));
                    return;
                }

                // Example: if the typed value is larger than numberTable[7], rankLimit becomes
                // (byte) numberTable[7]; smaller values pass unchanged.
                if (rankLimit > numberTable[7]) {
                    rankLimit = (byte) numberTable[7];
                }
                // The null check lets debug mode be saved when no connection exists; the
                // connection is touched only when debug mode is on.
                if (debugMode && GameController.connection != null) {
                    GameController.connection.active = numberTable[0] != 0;
                }
                // Zero is replaced only after the isValid check above, so that check sees the raw
                // zero.
                if (primaryValue == 0) {
                    primaryValue = numberTable[14];
                }

                // Falls back only when both checks fail; if either check passes, the entered level
                // is kept.
                if (!TileMap2.isAccepted(selectedLevel)
                        && !TileMap2.isValid(selectedLevel)) {
                    selectedLevel = (short) numberTable[14];
                }

                // Persist to RMS
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);

                try {
                    dos.writeUTF(profileName);
                    dos.writeInt(primaryValue);
                    dos.writeInt(secondaryValue);
                    dos.writeInt(tertiaryValue);
                    dos.writeInt(firstItem);
                    dos.writeInt(bufferSize);
                    dos.writeInt(rangeX);
                    dos.writeInt(rangeY);
                    dos.writeBoolean(enabledFlag);
                    dos.writeShort(selectedLevel);
                    dos.writeByte(modeIndex);
                    dos.writeByte(styleIndex);
                    dos.writeByte(layerIndex);
                    dos.writeByte(toggleIndex);
                    dos.writeInt(counter);
                    dos.writeByte(variantIndex);
                    dos.writeBoolean(debugMode);
                    dos.writeByte(rankLimit);
                    dos.writeBoolean(featureA);
                    dos.writeBoolean(featureB);
                    dos.writeBoolean(featureC);
                    dos.writeUTF(itemListText);
                    // DataOutputStream writes straight through to the byte array stream, so
                    // toByteArray already holds every field. The flush calls that follow change
                    // nothing in the saved bytes.
                    RMS.saveRMS(recordKey, baos.toByteArray());
                    // Reached only if saveRMS returns without throwing, so initialLives and the
                    // log message follow a successful write.
                    GameController.initialLives = numberTable[14];
                    GameController.logMessage(encodedText37);
                    dos.flush();
                    baos.flush();
                } catch (Exception ex) {
                    Display.getDisplay(GameMidlet.instance).setCurrent(
                            new Alert(encodedText10, encodedText43, null,
                                    lib.AlertType.ERROR));
                    return;
                } finally {
                    try {
                        // Closing errors are swallowed because the record has already been handed
                        // to RMS or the save has already been rejected.
                        baos.close();
                        dos.close();
                    } catch (IOException ignored) {
                    }
                }

            } catch (Exception ex) {
                Display.getDisplay(GameMidlet.instance).setCurrent(
                        new Alert(encodedText10, encodedText43, null,
                                lib.AlertType.ERROR));
                return;
            }
        }
        // Reached by any command other than save, and by a save that passed every check.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    /**
     * The input is a payload followed by a two-byte big-endian checksum. Each payload byte is
     * XORed with (i*13)&0xFF and with the key byte at (i*7+3)&0x0F. The key byte at i&0x0F is then
     * subtracted and the result masked to eight bits. Key indices are masked to 0..15.
     */
    private static String decodeString(byte[] bytes) {
        int payloadLen = bytes.length - 2;
        byte[] decoded = new byte[payloadLen];
        byte[] key = {};

        // XOR decode with the key bytes
        for (int i = 0; i < payloadLen; i++) {
            byte xored = (byte) ((((bytes[i] & 0xFF)
                    ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF))
                    - (key[i & 0x0F] & 0xFF)) & 0xFF);
            decoded[i] = xored;
        }

        // Compute 16-bit checksum
        int checksum = 0;
        // A rolling hash multiplied by 31 and kept to 16 bits. For decoded bytes 0x41 and 0x42 it
        // goes 65, then 65*31+66 = 2081 = 0x0821, so the trailing two bytes would need to be 0x08
        // and 0x21.
        for (int i = 0; i < payloadLen; i++) {
            checksum = checksum * 31 + (decoded[i] & 0xFF);
            checksum &= 0xFFFF;
        }

        // Verify checksum
        int expectedChecksum = ((bytes[payloadLen] & 0xFF) << 8)
                | (bytes[payloadLen + 1] & 0xFF);
        // A mismatch returns an empty string instead of throwing, so a bad entry shows up as a
        // blank label.
        if (checksum != expectedChecksum) {
            return "";
        }

        try {
            // The payload is read as UTF-8. An encoding failure also yields an empty string.
            return new String(decoded, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Must run after initEncodedTexts because it reads encodedText12. Every four chars form one
     * int, most significant first: chars 0, 0, 1, 2 give (1<<8)|2 = 258. The count floors
     * length/4, so one to three trailing chars are ignored. A char above 0xFF overlaps the next
     * slot because it is ORed in unmasked.
     */
    private static void initNumberTable() {
        // Each int is packed as four chars
        String raw = encodedText12;
        int count = raw.length() / 4;
        numberTable = new int[count];

        for (int i = 0; i < count; i++) {
            int idx = i * 4;
            int v = (raw.charAt(idx) << 24)
                    | (raw.charAt(idx + 1) << 16)
                    | (raw.charAt(idx + 2) << 8)
                    | raw.charAt(idx + 3);
            numberTable[i] = v;
        }
    }

    /**
     * Always ends by building a fresh form from whatever the statics hold, whether the record was
     * missing, loaded in full or rejected.
     */
    public static void loadSettings() {
        byte[] data = RMS.loadRMS(recordKey);
        // With no stored record, the static defaults stand.
        if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);

            try {
                profileName = dis.readUTF();
                primaryValue = dis.readInt();
                secondaryValue = dis.readInt();
                tertiaryValue = dis.readInt();
                firstItem = dis.readInt();
                bufferSize = dis.readInt();
                rangeX = dis.readInt();
                rangeY = dis.readInt();
                enabledFlag = dis.readBoolean();
                selectedLevel = dis.readShort();
                modeIndex = dis.readByte();
                styleIndex = dis.readByte();
                layerIndex = dis.readByte();
                toggleIndex = dis.readByte();
                counter = dis.readInt();
                variantIndex = dis.readByte();
                debugMode = dis.readBoolean();
                rankLimit = dis.readByte();
                featureA = dis.readBoolean();
                featureB = dis.readBoolean();

                // These two trailing reads tolerate a record that ends early. A missing featureC
                // becomes numberTable[0] != 0, and a missing list becomes the text of firstItem,
                // for example "7" when firstItem is 7.
                try {
                    featureC = dis.readBoolean();
                } catch (EOFException e) {
                    featureC = numberTable[0] != 0;
                }

                try {
                    itemListText = dis.readUTF();
                } catch (EOFException e) {
                    itemListText = String.valueOf(firstItem);
                }

            } catch (Exception e) {
                RMS.deleteRMS(recordKey);
            } finally {
                try {
                    dis.close();
                    bais.close();
                } catch (IOException ignored) {
                }
            }
        }
        instance = new SettingsForm4();
    }

    /**
     * Matches identifier exactly (case-sensitive) against each trimmed comma-separated token of
     * profileName. A null argument, a null or blank profileName, or no matching token all give the
     * same no-match result, numberTable[0] != 0.
     */
    public static boolean containsItem(String identifier) {
        if (identifier != null && profileName != null) {
            String trimmed = profileName.trim();

            if (trimmed.length() == 0) {
                return numberTable[0] != 0;
            }

            String[] tokens = GameController.splitString(trimmed, ",");
            // The scan starts at index numberTable[0] and stops when it runs past the end of
            // tokens or finds a match.
            int i = numberTable[0];
            do {
                if (i >= tokens.length) {
                    return numberTable[0] != 0;
                }
                String token = tokens[i].trim();
                // Empty tokens are skipped, so an empty identifier never matches, even for input
                // such as "a,,b".
                if (token.length() > 0 && token.equals(identifier)) {
                    // This is the only path that returns numberTable[1] != 0.
                    return numberTable[1] != 0;
                }
                i++;
            } while (true);
        } else {
            return numberTable[0] != 0;
        }
    }

    /**
     * Decodes each label once at class initialization. recordKey and encodedText12 are decoded
     * here too, so loadSettings and initNumberTable depend on this running first.
     */
    private static void initEncodedTexts() {
        recordKey           = decodeString(new byte[]{});
        encodedText16       = decodeString(new byte[]{});
        encodedText34       = decodeString(new byte[]{});
        encodedText35       = decodeString(new byte[]{ -65, -22, 46, -62, -107, -91, 0, -105, 70, 90, 112, -116, 59, 44, 22, -92, -25, 77, 29, 27, -83, 52, 10, 61, -39, -5, 63, 8, -12, 16, 92, -30 });
        encodedText45       = decodeString(new byte[]{});
        encodedText19       = decodeString(new byte[]{});
        encodedText28       = decodeString(new byte[]{});
        encodedText42       = decodeString(new byte[]{});
        encodedText03       = decodeString(new byte[]{});
        encodedText05       = decodeString(new byte[]{});
        encodedText14       = decodeString(new byte[]{});
        encodedText08       = decodeString(new byte[]{});
        encodedText31       = decodeString(new byte[]{});
        encodedText27       = decodeString(new byte[]{});
        encodedText23       = decodeString(new byte[]{});
        encodedText17       = decodeString(new byte[]{});
        encodedText09       = decodeString(new byte[]{});
        encodedText24       = decodeString(new byte[]{});
        encodedText18       = decodeString(new byte[]{});
        encodedText11       = decodeString(new byte[]{});
        encodedText22       = decodeString(new byte[]{});
        encodedText38       = decodeString(new byte[]{});
        encodedText36       = decodeString(new byte[]{});
        encodedText30       = decodeString(new byte[]{});
        encodedText29       = decodeString(new byte[]{});
        encodedText32       = decodeString(new byte[]{});
        encodedText48       = decodeString(new byte[]{});
        encodedText07       = decodeString(new byte[]{});
        encodedText44       = decodeString(new byte[]{});
        encodedText02       = decodeString(new byte[]{});
        encodedText46       = decodeString(new byte[]{});
        encodedText39       = decodeString(new byte[]{});
        encodedText21       = decodeString(new byte[]{});
        encodedText26       = decodeString(new byte[]{});
        encodedText40       = decodeString(new byte[]{});
        encodedText13       = decodeString(new byte[]{});
        encodedText15       = decodeString(new byte[]{});
        encodedText06       = decodeString(new byte[]{});
        encodedText25       = decodeString(new byte[]{});
        encodedText33       = decodeString(new byte[]{});
        encodedText10       = decodeString(new byte[]{});
        encodedText47       = decodeString(new byte[]{});
        encodedText01       = decodeString(new byte[]{});
        encodedText04       = decodeString(new byte[]{});
        encodedText41       = decodeString(new byte[]{});
        encodedText37       = decodeString(new byte[]{});
        encodedText43       = decodeString(new byte[]{});
        encodedText12       = decodeString(new byte[]{ 114, 2, -51, 7, 10, -123, -52, -25, -87, -32, -49, 18, 91, -32, -71, -115, -94, -46, 61, -109, 58, -43, -100, -103, -7, -48, 31, -4, -85, 48, -119, -39, -46, -94, 109, -21, -22, 37, 108, 75, -55, -128, 111, -120, -5, 0, 89, -48, 2, 114, 93, -50, -102, 117, 60, -79, -44, -73, -6, 47, 14, -109, 84, 54, 50, 66, -115, 15, 74, 69, 12, -36, 105, 32, -118, 19, -13, -96, -7, 71, 107, 76, -21 });
    }

    static {
        // initEncodedTexts must come first because initNumberTable reads encodedText12, and every
        // default below indexes numberTable.
        initEncodedTexts();
        initNumberTable();

        enabledFlag          = (numberTable[0] != 0);
        // Starting with an empty profile name makes containsItem return its no-match result until
        // a name is saved or loaded.
        profileName          = "";
        primaryValue         = numberTable[15];
        secondaryValue       = numberTable[16];
        tertiaryValue        = numberTable[14];
        firstItem            = numberTable[14];
        // The "-1" text is a literal, while firstItem's default comes from numberTable[14], so
        // nothing here ties the two together until a save parses the list.
        itemListText         = "-1";
        bufferSize           = numberTable[17];
        rangeX               = numberTable[14];
        rangeY               = numberTable[14];
        selectedLevel        = (short) numberTable[14];
        styleIndex           = (byte) numberTable[0];
        layerIndex           = (byte) numberTable[9];
        counter              = numberTable[18];
        modeIndex            = (byte) numberTable[2];
        toggleIndex          = (byte) numberTable[1];
        variantIndex         = (byte) numberTable[0];
        debugMode            = (numberTable[0] != 0);
        rankLimit            = (byte) numberTable[0];
        featureA             = (numberTable[0] != 0);
        featureB             = (numberTable[1] != 0);
        featureC             = (numberTable[0] != 0);
    }
}
