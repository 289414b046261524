/*
 * Handles commands from a TextBox used to edit a TextEntryField's text. On each command it copies
 * the typed string into the owner only when the command's label equals StringTable2.okLabel. It
 * then hands the display back to TextEntryField.displayHandler and sets both that canvas's
 * full-screen mode and the owner's editable flag from the same test on codeTable[0]. The static
 * initialiser builds codeTable from a six-byte input, and that must happen before the first
 * command arrives.
 */
package game17;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class MenuCommandListener implements CommandListener
{
    /**
     * Receives the committed text, and its editable flag is reset after each command.
     */
    private TextEntryField owner;
    private static String encodedTable;
    /**
     * Text box whose current contents are read only on the OK path.
     */
    private final TextBox input;
    private static int[] codeTable;
    private static int guardSeed;
    
    static {
        initStrings();
        buildCodeTable();
    }
    
    MenuCommandListener(final TextEntryField owner, final TextBox input) {
        this.owner = owner;
        this.input = input;
    }
    
    /** Decodes an obfuscated UTF-8 string; returns "" when the checksum does not match. */
    private static String decode(final byte[] data) {
        if (MenuCommandListener.guardSeed != MenuCommandListener.guardSeed) {
            MenuCommandListener.guardSeed = MenuCommandListener.guardSeed;
        }
        final int length = data.length - 2;
        final byte[] out = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    @Override
    public final void commandAction(final Command command, final Displayable displayable) {
        if (MenuCommandListener.guardSeed != MenuCommandListener.guardSeed) {
            MenuCommandListener.guardSeed = MenuCommandListener.guardSeed;
        }
        // Matching is by label text, so any command titled like okLabel commits the text and every
        // other command discards it.
        if (command.getLabel().equals(StringTable2.okLabel)) {
            this.owner.setText(this.input.getString());
        }
        // Runs for every command, so cancelling still leaves the edit screen.
        Display.getDisplay(TextEntryField.midlet).setCurrent(TextEntryField.displayHandler);
        ((Canvas)TextEntryField.displayHandler).setFullScreenMode(codeTable[0] != 0);
        // Editable and full-screen mode get the same boolean from codeTable[0].
        this.owner.editable = codeTable[0] != 0;
    }
    
    /** Packs every four characters of the decoded table into one int. */
    private static void buildCodeTable() {
        if (MenuCommandListener.guardSeed != MenuCommandListener.guardSeed) {
            MenuCommandListener.guardSeed = MenuCommandListener.guardSeed;
        }
        final String table = MenuCommandListener.encodedTable;
        final int size = table.length() / 4;
        MenuCommandListener.codeTable = new int[size];
        for (int i = 0; i < size; ++i) {
            MenuCommandListener.codeTable[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16
                    | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
        }
    }
    
    private static void initStrings() {
        if (MenuCommandListener.guardSeed != MenuCommandListener.guardSeed) {
            MenuCommandListener.guardSeed = MenuCommandListener.guardSeed;
        }
        // Four payload bytes are followed by the two trailer bytes that decode checks.
        final byte[] data = new byte[6];
        data[0] = -101;
        data[1] = 3;
        data[2] = -12;
        data[3] = 119;
        data[5] = 1;
        MenuCommandListener.encodedTable = decode(data);
    }
}
