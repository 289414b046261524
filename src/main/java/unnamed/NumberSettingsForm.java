/*
 * Presents a form for editing three whole numbers kept as static fields of CommandProcessor:
 * savedScore, coordZ and savedMode. The fields start from those values, and Save parses them back,
 * persists them through RMS.save and logs a message. Every command then returns the display to the
 * game canvas. Labels and numeric settings (command types, priorities, field sizes, constraints,
 * parse fallback) come from class-load decoding, and the decoded strings must exist before the
 * numbers are unpacked from one of them.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class NumberSettingsForm extends Form implements CommandListener {

    private final TextField firstValueField;
    private final TextField secondValueField;
    private final TextField thirdValueField;
    private final Command saveCommand;
    private final Command backCommand;

    // numbers unpacked from an encoded string at class load
    private static int[] numericTable;

    static {
        // initStrings must run before initNumbers, because initNumbers reads numericTableData,
        // which is set there. The string fields declared further down have no initializers, so the
        // values assigned here are not reset later during class initialization.
        initStrings();
        initNumbers();
    }

    public NumberSettingsForm() {
        super(title);
        // Each command's label comes from the decoded strings, and its type and priority from
        // numericTable entries.
        saveCommand = new Command(saveLabel, numericTable[0], numericTable[1]);
        backCommand = new Command(backLabel, numericTable[2], numericTable[3]);
        // A savedScore of zero or below shows as an empty field rather than a number; for example
        // 0 gives "" and 120 gives "120".
        firstValueField = new TextField(firstLabel,
            CommandProcessor.savedScore > 0 ? String.valueOf(CommandProcessor.savedScore) : "",
            numericTable[4], numericTable[3]);
        append(firstValueField);
        // coordZ and savedMode are always shown as numbers, even when zero or negative.
        secondValueField = new TextField(secondLabel,
            String.valueOf(CommandProcessor.coordZ), numericTable[0], numericTable[3]);
        append(secondValueField);
        thirdValueField = new TextField(thirdLabel,
            String.valueOf(CommandProcessor.savedMode), numericTable[0], numericTable[3]);
        append(thirdValueField);
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (opaqueCheck != opaqueCheck) {
            int opaque = opaqueCheck;
        }
        // Only Save writes state; Back and any other command skip straight to restoring the
        // canvas.
        if (command == saveCommand) {
            // Each field is parsed on its own, so a blank or non-numeric entry becomes the
            // numericTable[5] fallback instead of stopping the save.
            CommandProcessor.savedScore = parseIntOr(firstValueField, numericTable[5]);
            CommandProcessor.coordZ = parseIntOr(secondValueField, numericTable[5]);
            CommandProcessor.savedMode = parseIntOr(thirdValueField, numericTable[5]);
            // The stored record joins the three values with ';' in the same order they were
            // assigned; for example 120, -3 and 1 become "120;-3;1".
            RMS.save(storageKey, CommandProcessor.savedScore + ";" + CommandProcessor.coordZ + ";" + CommandProcessor.savedMode);
            CommandProcessor.log(savedMessage);
        }
        // This runs for every command, so a successful Save also closes the form.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }

    /**
     * Trims the text before parsing, so " 42 " gives 42; any exception from parsing, such as for
     * empty text, letters or a value outside int range, returns fallback.
     */
    private static int parseIntOr(TextField field, int fallback) {
        if (opaqueCheck != opaqueCheck) {
            int opaque = opaqueCheck;
        }
        try {
            return Integer.parseInt(field.getString().trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    // ========== encoded string fields ==========
    private static String title;
    private static String saveLabel;
    private static String backLabel;
    private static String firstLabel;
    private static String secondLabel;
    private static String thirdLabel;
    private static String savedMessage;
    private static String storageKey;

    private static int opaqueCheck;

    /**
     * Holds the packed numeric constants that initNumbers reads.
     */
    private static String numericTableData;

    /**
     * Each label is decoded once at class load, and any string whose checksum does not match ends
     * up as "".
     */
    private static void initStrings() {
        if (opaqueCheck != opaqueCheck) {
            int opaque = opaqueCheck;
        }

        title = decodeString(new byte[] {});
        saveLabel = decodeString(new byte[] {});
        backLabel = decodeString(new byte[] {});
        firstLabel = decodeString(new byte[] {
            (byte)31, (byte)-32, (byte)29, (byte)0, (byte)102, (byte)-10, (byte)48, (byte)9, (byte)126 });
        secondLabel = decodeString(new byte[] {});
        thirdLabel = decodeString(new byte[] {});
        savedMessage = decodeString(new byte[] {});
        storageKey = decodeString(new byte[] {});

        // packed numeric constants, four chars per int
        numericTableData = decodeString(new byte[] {});
    }

    private static void initNumbers() {
        if (opaqueCheck != opaqueCheck) {
            int opaque = opaqueCheck;
        }
        String s = numericTableData;
        // Four chars make one int, and leftover chars are ignored; for example a length of 10
        // gives 2 ints and drops the last 2 chars, and an empty string gives an empty table.
        int count = s.length() / 4;
        numericTable = new int[count];
        for (int i = 0; i < count; i++) {
            // The first char of each group becomes the top byte. The shifted chars are ORed
            // together, so each must fit in 8 bits for them not to overlap; for example chars 0,
            // 0, 1, 2 give 258.
            numericTable[i] = (s.charAt(i * 4) << 24)
                | (s.charAt(i * 4 + 1) << 16)
                | (s.charAt(i * 4 + 2) << 8)
                | s.charAt(i * 4 + 3);
        }
    }

    // last two bytes hold a checksum; returns "" when it does not match
    private static String decodeString(byte[] encoded) {
        if (opaqueCheck != opaqueCheck) {
            int opaque = opaqueCheck;
        }
        // The last two bytes are the stored checksum and are not decoded.
        int dataLen = encoded.length - 2;
        byte[] raw = new byte[dataLen];
        byte[] k = new byte[] {};
        for (int i = 0; i < dataLen; i++) {
            // Each byte is XORed with (i*13)&0xFF and with the key byte at (i*7+3)&15, then has
            // the key byte at i&15 subtracted modulo 256. The key indices therefore stay in 0..15.
            raw[i] = (byte) ((
                (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 15] & 0xFF)
            ) - (k[i & 15] & 0xFF) & 0xFF);
        }
        int cs = 0;
        // A rolling hash, cs*31 plus the byte, kept to 16 bits; for example bytes 1 and 2 give
        // 0→1→33.
        for (int i = 0; i < dataLen; i++) {
            cs = (cs * 31 + (raw[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is read with the byte at dataLen as its high half.
        if (cs != (((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF))) {
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8, and an encoding error also gives "".
            return new String(raw, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
