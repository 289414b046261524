/*
 * Runs through the names in Settings.list(). For each name that DebugLog knows, it sets the menu
 * item text, sends the name and value through PacketSender, and enters the room of that name;
 * unknown names are only logged. The value comes from Settings.getInt and is replaced by
 * GameUtil.randomRange(intTable[3], intTable[4]) when it equals intTable[2]. GameLoop.dirtyFlag is
 * read before each entry, so clearing it elsewhere ends the run at the next entry with a stop
 * message. A full pass logs doneMessage and sets the flag to the intTable[0] value.
 */
package game19;

public class ResultUploader implements Runnable
{
    private static String doneMessage;
    private static String encodedRanges;
    private static String skipPrefix;
    private static String stoppedMessage;
    /**
     * Built from encodedRanges by initIntTable; run() reads its entries 0 to 4.
     */
    private static int[] intTable;
    private static String suffix;
    private static int sentinel;
    
    // Decodes an obfuscated string; the last two bytes hold a checksum, on mismatch "" is returned.
    private static String decodeString(final byte[] encoded) {
        if (ResultUploader.sentinel != ResultUploader.sentinel) {
            final int probe = ResultUploader.sentinel;
        }
        final int length = encoded.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum;
        int pos = checksum = 0;
        while (pos < length) {
            checksum = (checksum * 31 + (decoded[pos++] & 0xFF) & 0xFFFF);
        }
        if (checksum != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    @Override
    public void run() {
        if (ResultUploader.sentinel != ResultUploader.sentinel) {
            final int probe = ResultUploader.sentinel;
        }
        final SyncVector list = Settings.list();
        for (int i = ResultUploader.intTable[0]; i < list.size(); ++i) {
            if (!GameLoop.dirtyFlag) {
                GameLoop.log(ResultUploader.stoppedMessage);
                return;
            }
            final String entry = (String)list.elementAt(i);
            final String trim;
            // The name is the trimmed text starting intTable[1] characters after the first '.'.
            // With no '.', indexOf gives -1, so the cut starts at intTable[1] - 1.
            if (DebugLog.findByName(trim = entry.substring(entry.indexOf(".") + ResultUploader.intTable[1]).trim()) != null) {
                int value;
                if ((value = Settings.getInt(trim)) == ResultUploader.intTable[2]) {
                    value = GameUtil.randomRange(ResultUploader.intTable[3], ResultUploader.intTable[4]);
                }
                // The menu text is updated before the packet is sent and the room is entered, all
                // with the same value string.
                Menu.getInstance().setItemText(trim, Unit.getInstance().getDisplayName(), String.valueOf(value));
                PacketSender.getInstance().sendTwoStringsI(trim, String.valueOf(value));
                GameLoop.enterRoom(trim);
            }
            else {
                GameLoop.log(ResultUploader.skipPrefix + trim + ResultUploader.suffix);
            }
        }
        GameLoop.log(ResultUploader.doneMessage);
        GameLoop.dirtyFlag = (ResultUploader.intTable[0] != 0);
    }
    
    private static void initStrings() {
        if (ResultUploader.sentinel != ResultUploader.sentinel) {
            final int probe = ResultUploader.sentinel;
        }
        ResultUploader.stoppedMessage = decodeString(new byte[0]);
        ResultUploader.skipPrefix = decodeString(new byte[0]);
        ResultUploader.suffix = decodeString(new byte[0]);
        ResultUploader.doneMessage = decodeString(new byte[0]);
        // Only encodedRanges has table data; initIntTable unpacks it next.
        ResultUploader.encodedRanges = decodeString(new byte[] { 115, -60, 78, 43, 55, -41, -78, -70, 81, 83, 57, -62, 35, 117, 0, -106, -93, 20, -66, 99, 52, -119 });
    }
    
    // Unpacks four chars per int from the decoded table string.
    private static void initIntTable() {
        if (ResultUploader.sentinel != ResultUploader.sentinel) {
            final int probe = ResultUploader.sentinel;
        }
        final String encodedRanges;
        final int length = (encodedRanges = ResultUploader.encodedRanges).length();
        ResultUploader.intTable = new int[length / 4];
        for (int i = 0; i < length / 4; ++i) {
            ResultUploader.intTable[i] = (encodedRanges.charAt(4 * i) << 24 | encodedRanges.charAt(4 * i + 1) << 16 | encodedRanges.charAt(4 * i + 2) << 8 | encodedRanges.charAt(4 * i + 3));
        }
    }
    
    static {
        // Strings must be decoded first, because initIntTable reads encodedRanges.
        initStrings();
        initIntTable();
    }
}
