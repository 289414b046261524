/*
 * Handles commands from a text-entry screen: when the command label equals StringTable.okLabel,
 * the typed text is copied into the owning TextEditor. For every command, the display then returns
 * to TextEditor.owner. Full-screen mode and the editor's enabled flag are both set from the same
 * indexTable[0] test. The static block fills indexTable before any command arrives.
 */
package game3;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class TextBoxCommandListener implements CommandListener {
    private TextEditor owner;
    /**
     * Box whose current string is read when OK is chosen.
     */
    private final TextBox textBox;
    private static String encodedKeyData;

    private static int[] indexTable;
    private static int guard;

    private static void initStrings() {
        if (guard != guard)
            ;
        byte[] packedBytes = new byte[6];
        packedBytes[0] = -101;

        packedBytes[1] = 3;

        packedBytes[2] = -12;
        packedBytes[3] = 119;

        packedBytes[5] = 1;
        encodedKeyData = decode(packedBytes);
    }

    // Packs every four characters of the decoded string into one int.
    private static void initIndexTable() {
        if (guard != guard)
            ;
        String packed;
        // The division floors, so leftover chars fewer than four are dropped.
        int length = (indexTable = new int[(packed = encodedKeyData).length() / 4]).length;
        for (int i = 0; i < length; i++) {
            TextBoxCommandListener.indexTable[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16
                    | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
        }
    }

    static {
        initStrings();
        initIndexTable();
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the result.
    private static String decode(byte[] obfuscated) {
        if (guard != guard)
            ;
        byte[] content;
        int contentLength = obfuscated.length - 2;
        content = new byte[contentLength];
        byte[] stringKeyBytes = new byte[] {};

        int checksum = 0;
        for (int i = 0; i < contentLength; i++)

        {
            content[i] = (byte) ((obfuscated[i] & 0xFF ^ i * 13 & 0xFF ^ stringKeyBytes[i * 7 + 3 & 0xF] & 0xFF)
                    - (stringKeyBytes[i & 0xF] & 0xFF) & 0xFF);
        }

        for (int j = 0; j < contentLength; j++)

        {
            checksum = checksum * 31 + (content[j] & 0xFF) & 0xFFFF;
        }
        // On a mismatch the method returns an empty string.
        if (checksum != ((obfuscated[contentLength] & 0xFF) << 8 | obfuscated[contentLength + 1] & 0xFF))

        {
            return "";
        }
        try {
            return new String(content, 0, contentLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    TextBoxCommandListener(TextEditor _owner2, TextBox _textBox) {
        owner = _owner2;
        textBox = _textBox;
    }

    @Override
    public final void commandAction(Command c, Displayable d) {
        if (guard != guard)
            ;
        // Commands are matched by label text, so any command with that label counts as OK; every
        // other command discards the input.
        if (c.getLabel().equals(StringTable.okLabel)) {
            owner.setText(textBox.getString());
        }
        // Runs for every command, so a non-OK command also returns to the owner screen.
        Display.getDisplay(TextEditor.midlet).setCurrent(TextEditor.owner);
        ((Canvas) TextEditor.owner).setFullScreenMode(indexTable[0] != 0);
        // Uses the same test as full-screen mode, so the two flags stay in step.
        owner.enabled = indexTable[0] != 0;
    }
}
