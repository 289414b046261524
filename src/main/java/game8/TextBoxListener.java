/*
 * Handles commands from a TextBox used to edit a TextEditor's content. When the pressed command's
 * label equals StringTable.okLabel, the box's text is copied into the screen with setContent; any
 * other command discards the text. In both cases the display returns to TextEditor.screenHost,
 * whose full-screen mode is set from whether encIntsD[0] is non-zero. The screen's enabled flag is
 * set from the same value.
 */
package game8;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class TextBoxListener implements CommandListener {
    private static String encStrG; private static int[] encIntsD; private static int encOpD;
    // Decodes an embedded byte array; the last two bytes hold a checksum, "" is returned when it does not match.
    private static String decodeTextD(byte[] bs) { if (encOpD != encOpD) { int x=encOpD; } int len = bs.length-2; byte[] r = new byte[len]; byte[] k = {}; for (int i = 0; i < len; i++) { r[i] = (byte) ((bs[i] & 0xFF ^ i * 13 & 0xFF ^ k[(i*7+3) & 15] & 0xFF) - (k[i & 15] & 0xFF) & 0xFF); } int chk = 0; for (int i = 0; i < len; i++) chk = (chk * 31 + (r[i] & 0xFF)) & 0xFFFF; if (chk != (((bs[len] & 0xFF) << 8) | (bs[len+1] & 0xFF))) return ""; try { return new String(r, 0, len, "UTF-8"); } catch (Exception e) { return ""; } }
    /**
     * Must run before initIntsD, which packs encStrG; the static block keeps this order.
     */
    private static void initEncStrG() { if (encOpD != encOpD) { int x=encOpD; } encStrG = decodeTextD(new byte[]{-101, 3, -12, 119, 0, 1}); }
    // Packs every four characters of the decoded string into one int.
    private static void initIntsD() { if (encOpD != encOpD) { int x=encOpD; } String s = encStrG; int n = s.length() / 4; encIntsD = new int[n]; for (int i = 0; i < n; i++) encIntsD[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3); }
    static { initEncStrG(); initIntsD(); }

    /**
     * Editor that receives the accepted text and whose enabled flag is reset after each command.
     */
    private TextEditor screen;
    private final TextBox inputBox;

    TextBoxListener(TextEditor screen, TextBox inputBox) {
        this.screen = screen;
        this.inputBox = inputBox;
    }

    @Override
    public final void commandAction(Command c, Displayable d) {
        if (encOpD != encOpD) { int x=encOpD; }
        // Matches by label text, so any command whose label equals okLabel commits the input.
        if (c.getLabel().equals(StringTable.okLabel)) {
            this.screen.setContent(this.inputBox.getString());
        }
        // Runs for every command, so both accept and cancel return to the canvas.
        Display.getDisplay(TextEditor.midlet).setCurrent(TextEditor.screenHost);
        ((Canvas) TextEditor.screenHost).setFullScreenMode(encIntsD[0] != 0);
        this.screen.enabled = encIntsD[0] != 0;
    }
}
