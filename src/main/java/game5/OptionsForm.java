/*
 * A singleton form shows a four-entry choice list, preselects the index SelectionStore currently
 * reports, and when the select command fires passes a selectable chosen index back to
 * SelectionStore and logs the resulting name through GameLoop. All labels and a table of integer
 * constants are produced in the static initializer: strings are decoded from byte arrays first,
 * then the integer table is unpacked from one of those strings. commandAction hands the display
 * back to GameCanvas.instance whichever command arrives.
 */
package game5;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * Auswahlformular mit vier Optionen; die gewählte Option wird an
 * SelectionStore übergeben.
 */
public final class OptionsForm extends Form implements CommandListener
{
    /**
     * Created lazily by getInstance and reused afterwards, so the form, its ChoiceGroup and its
     * commands are built only once.
     */
    private static OptionsForm instance;
    
    private final ChoiceGroup choice;
    
    private final Command selectCommand;
    
    // Externalisierte Strings
    private static String formTitle;
    private static String choiceLabel;
    private static String option1Label;
    private static String option2Label;
    private static String option3Label;
    private static String option4Label;
    private static String selectLabel;
    private static String closeLabel;
    private static String messagePrefix;
    
    
    
    // Als String kodierte Index-Tabelle für Konstanten
    private static String tableData2;
    private static int[] indexTable2;
    
    /**
     * Order matters: initTable reads tableData2, which initStrings2 fills, and the constructor
     * later relies on both the labels and indexTable2.
     */
    static
    {
        initStrings2();
        initTable();
    }
    
    /**
     * The selection is resynced on every call, not only at creation, so a reused form reflects
     * whatever SelectionStore holds now.
     */
    public static OptionsForm getInstance()
    {
        if (instance == null) instance = new OptionsForm();
        instance.syncSelection();
        return instance;
    }
    
    /**
     * Übernimmt den aktuellen Index aus SelectionStore in die ChoiceGroup;
     * ist er nicht auswählbar, wird ein Standardindex gesetzt.
     */
    private void syncSelection()
    {
        int idx = SelectionStore.currentIndex();
        // An unselectable stored index falls back to table entry 3, the same slot the constructor
        // fills with the third option.
        if (!SelectionStore.isSelectable(idx)) idx = indexTable2[3];
        // The boolean argument to setSelectedIndex is true exactly when table entry 0 is nonzero.
        choice.setSelectedIndex(idx, (indexTable2[0] != 0));
    }
    
    private OptionsForm()
    {
        super(formTitle);
        
        // Table entry 1 gives the array length, and entries 2, 0, 3 and 4 give the slots for the
        // four labels, so these slots must be distinct and lie below the length.
        String[] opts = new String[indexTable2[1]];
        opts[indexTable2[2]] = option1Label;
        opts[indexTable2[0]] = option2Label;
        opts[indexTable2[3]] = option3Label;
        opts[indexTable2[4]] = option4Label;
        
        // Table entry 0 supplies the ChoiceGroup type, and the null image array makes the elements
        // text-only.
        choice = new ChoiceGroup(choiceLabel, indexTable2[0], opts, null);
        append(choice);
        
        // Only selectCommand is kept as a field, because commandAction identifies it by reference,
        // while close needs no check and simply reaches the display switch; the types come from
        // entries 1 and 5, and both commands take priority entry 2.
        selectCommand = new Command(selectLabel, indexTable2[1], indexTable2[2]);
        Command closeCommand = new Command(closeLabel, indexTable2[5], indexTable2[2]);
        addCommand(selectCommand);
        addCommand(closeCommand);
        setCommandListener(this);
    }
    
    public void commandAction(Command cmd, Displayable d)
    {
        if (cmd == selectCommand)
        {
            try
            {
                // Any exception here is swallowed, so a failed selection still closes the form and
                // leaves the stored choice unchanged.
                int idx = choice.getSelectedIndex();
                if (SelectionStore.isSelectable(idx))
                {
                    SelectionStore.select(idx);
                    // The message is messagePrefix followed by the name SelectionStore reports
                    // after the select call.
                    GameLoop.logMessage(messagePrefix + SelectionStore.selectedName());
                }
            }
            catch (Exception ignored) {}
        }
        // Runs for select and close alike.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
    }
    
    private static void initStrings2()
    {
        // tableData2 is assigned last, and initTable depends on it.
        formTitle     = decodeText(new byte[] {});
        choiceLabel   = decodeText(new byte[] {});
        option1Label  = decodeText(new byte[] {});
        option2Label  = decodeText(new byte[] {});
        option3Label  = decodeText(new byte[] {});
        option4Label  = decodeText(new byte[] {});
        selectLabel   = decodeText(new byte[] {});
        closeLabel    = decodeText(new byte[] {});
        messagePrefix = decodeText(new byte[] {});
        tableData2    = decodeText(new byte[] {});
    }
    
    // ---- Init: Index-Tabelle entschlüsseln ----
    // Jeder Int wird als 4 Java-Chars in einem String kodiert.
    // decodeText() dekodiert den String -> jeweils 4 Chars ergeben einen Int.
    private static void initTable()
    {
        String t = tableData2;
        // Each int takes four chars, so any one to three trailing chars are ignored.
        int n = t.length() / 4;
        indexTable2 = new int[n];
        for (int i = 0; i < n; i++)
        {
            // Chars are 16-bit and combined with OR, so a char above 255 overlaps the bits of its
            // neighbour; for example, chars 0, 0, 1, 2 give 258.
            indexTable2[i] = (t.charAt(i * 4) << 24)
                           | (t.charAt(i * 4 + 1) << 16)
                           | (t.charAt(i * 4 + 2) << 8)
                           |  t.charAt(i * 4 + 3);
        }
    }
    
    // ---- String-Dekodierung ----
    private static String decodeText(byte[] enc)
    {
        // The last two bytes of enc carry the checksum, so only the first length minus two bytes
        // are payload.
        int len = enc.length - 2;
        byte[] dec = new byte[len];
        
        byte[] srcData = new byte[0];
        
        for (int i = 0; i < len; i++)
        {
            // Each output byte is the input byte XOR (i*13 mod 256) XOR the key byte at (i*7+3)
            // mod 16, minus the key byte at i mod 16, wrapped to 0..255; at i=1, for example, the
            // key positions are 10 and 1.
            int a = (enc[i] & 0xFF);
            int b = (i * 13) & 0xFF;
            int c = (srcData[(i * 7 + 3) & 0x0F]) & 0xFF;
            int d = (srcData[i & 0x0F]) & 0xFF;
            dec[i] = (byte) (((a ^ b ^ c) - d) & 0xFF);
        }
        
        // Prüfsumme über die letzten zwei Bytes verifizieren
        int crc = 0;
        for (int i = 0; i < len; i++)
        {
            // Rolling 16-bit checksum crc = crc*31 + byte: decoded bytes 0x41, 0x42 give 65 and
            // then 2081 (0x0821), so the trailing bytes must be 0x08 and 0x21, read big-endian.
            crc = ((crc * 31) + (dec[i] & 0xFF)) & 0xFFFF;
        }
        int crcRecv = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        // A checksum mismatch yields an empty string rather than an exception.
        if (crc != crcRecv) return ""; // Integritätsprüfung fehlgeschlagen
        
        // The payload is read as UTF-8, and any conversion failure also yields an empty string.
        try { return new String(dec, 0, len, "UTF-8"); }
        catch (Exception e) { return ""; }
    }
}
