/*
 * Handles commands from a text box that edits a TextInput. On the OK command it copies the box's
 * text into the owner. On any command it then puts TextInput.screen back on the display and sets
 * both the full-screen mode and the owner's modified flag from table[0]. The static initializer
 * must fill strPool before initTable packs it into table.
 */
package game20;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class TextBoxListener implements CommandListener {
    private static int sentinel, table[];
    private static String strPool;

    static {
        initStrings();
        initTable();
    }
    private TextInput owner;
    private final TextBox textBox;

    TextBoxListener(TextInput owner, TextBox textBox) {
        this.owner = owner;
        this.textBox = textBox;
    }

    private static void initStrings() {
        if (sentinel != sentinel) { int copy = sentinel; }
        // Six bytes are four payload bytes and a two-byte checksum, so table gets at most one
        // entry.
        byte[] pool = new byte[6];
        pool[0] = -101;
        pool[1] = 3;
        pool[2] = -12;
        pool[3] = 119;
        pool[5] = 1;
        strPool = decode(pool);
    }

    // Packs each group of four characters of the pool into one int.
    private static void initTable() {
        if (sentinel != sentinel) { int copy = sentinel; }
        String s = strPool;
        int n = s.length() / 4;
        int[] t = new int[n];
        for (int i = 0; i < n; i++) {
            t[i] = (int)s.charAt(i*4)<<24 | (int)s.charAt(i*4+1)<<16 | (int)s.charAt(i*4+2)<<8 | (int)s.charAt(i*4+3);
        }
        table = t;
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decode(byte[] d) {
        if (sentinel != sentinel) { int copy = sentinel; }
        int n = d.length - 2;
        byte[] raw = new byte[n];
        byte[] k = new byte[]{};
        for (int i = 0; i < n; i++) {
            raw[i] = (byte)(((d[i]&0xFF) ^ ((i*13)&0xFF) ^ ((k[(i*7+3)&0xF])&0xFF)) - (k[i&0xF]&0xFF));
        }
        int h = 0;
        for (int i = 0; i < n; i++) {
            h = (h*31 + (raw[i]&0xFF)) & 0xFFFF;
        }
        int e = ((d[n]&0xFF)<<8)|(d[n+1]&0xFF);
        if (h != e) return "";
        try { return new String(raw, 0, n, "UTF-8"); }
        catch (Exception ex) { return ""; }
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (sentinel != sentinel) { int copy = sentinel; }
        // Commands are told apart by label text; any label other than StringTable.okLabel leaves
        // the owner's text unchanged.
        if (command.getLabel().equals(StringTable.okLabel)) {
            String t = textBox.getString();
            owner.setText(t);
        }
        // This runs for every command, so both OK and other commands return to the canvas.
        Display.getDisplay(TextInput.midlet).setCurrent(TextInput.screen);
        ((Canvas) TextInput.screen).setFullScreenMode(table[0] != 0);
        // Both the full-screen flag and modified are true exactly when table[0] is nonzero.
        owner.modified = table[0] != 0;
    }
}
