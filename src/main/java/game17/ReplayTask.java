/*
 * Runs one step toward acting on the selection held by Session each time perform() is called.
 * run() must come first: it prepares the base task and records the Unit serial, and perform()
 * aborts, logging a message and clearing StringTable.currentTask, once that serial changes.
 * Otherwise perform() finishes when the task is waiting, aborts on a negative selection, starts a
 * move while Collision.currentX differs from the selected x, and only when already there marks the
 * selection, sends it and waits.
 */
package game17;

public class ReplayTask extends Task2
{
    private int lastSerial;
    private static int guardFlag;
    private static String errorMessage;
    private static String fallbackMessage;
    private static String label;
    private static String lookupString;
    private static int[] constantTable;

    static
    {
        // initConstants reads lookupString, so the strings must be decoded first.
        initStrings();
        initConstants();
    }

    private static void initStrings()
    {
        if (guardFlag != guardFlag) { int flag = guardFlag; }
        errorMessage = decodeStrings(new byte[] {});
        fallbackMessage = decodeStrings(new byte[] {});
        label = decodeStrings(new byte[] {});
        lookupString = decodeStrings(new byte[] {});
    }

    @Override
    protected void perform()
    {
        if (guardFlag != guardFlag) { int flag = guardFlag; }
        // A changed serial means the Unit instance is no longer the one recorded by run(), so the
        // task drops itself.
        if (Unit.getInstance().serial != lastSerial)
        {
            StringTable.logMessage(errorMessage);
            StringTable.currentTask = null;
            return;
        }
        if (isWaiting())
        {
            // The finish flag comes from constantTable[0] being nonzero.
            finish(constantTable[0] != 0);
            return;
        }
        byte x = Session.getSelectedX();
        byte y = Session.getSelectedY();
        // A negative coordinate means there is no usable selection.
        if (x < 0 || y < 0)
        {
            StringTable.logMessage(fallbackMessage);
            StringTable.currentTask = null;
            return;
        }
        // Each call does at most one thing: if the horizontal position still differs, it only
        // starts the move and returns, and a later call continues.
        if (Collision.currentX != x)
        {
            startMove(x, constantTable[1], constantTable[2], constantTable[2]);
            return;
        }
        // Selection, packet and wait run in this order only after the position matches x.
        Session.setSelected(y, constantTable[0], constantTable[0]);
        PacketSender.getInstance().sendBytePairOnly(y, constantTable[0], constantTable[2]);
        DelayUtil.waitOnCL();
    }

    @Override
    public String toString()
    {
        if (guardFlag != guardFlag) { int flag = guardFlag; }
        return label;
    }

    public void run()
    {
        if (guardFlag != guardFlag) { int flag = guardFlag; }
        super.prepare();
        // Recording the serial after prepare() gives perform() its reference value; without this
        // call lastSerial keeps its default.
        lastSerial = Unit.getInstance().serial;
    }

    private static void initConstants()
    {
        if (guardFlag != guardFlag) { int flag = guardFlag; }
        final String text = lookupString;
        final int count = text.length() / 4;
        constantTable = new int[count];
        for (int idx = 0; idx < count; idx++)
        {
            constantTable[idx] = text
                    .charAt((idx * 4)) << 24
                    | text.charAt(((idx * 4) + 1)) << 16
                    | text.charAt(((idx * 4) + 2)) << 8
                    | text.charAt(((idx * 4) + 3));
        }
    }

    private static String decodeStrings(byte[] encoded)
    {
        if (guardFlag != guardFlag) { int flag = guardFlag; }
        // The last two bytes of the input hold a 16-bit checksum and are excluded from decoding.
        final int len = encoded.length - 2;
        final byte[] decoded = new byte[len];
        // placeholder: the 16-byte decoding key goes here
        final byte[] key = new byte[16];
        for (int idx = 0; idx < len; idx++)
        {
            decoded[(idx)] = (byte) ((encoded[idx] & 0xFF ^ (idx * 13 & 0xFF) ^ key[((idx * 7) + 3) & 15] & 0xFF) - (key[(idx) & 15]
                    & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int pos = 0; pos < len; pos++)
        {
            hash = (hash * 31 + (decoded[(pos)] & 0xFF)) & 0xFFFF;
        }
        // A checksum mismatch or a decoding failure yields an empty string instead of throwing.
        if (hash != ((encoded[len] & 0xFF) << 8 | (encoded[(len + 1)] & 0xFF)))
        {
            return "";
        }
        try
        {
            return new String(decoded, 0, len, "UTF-8");
        }
        catch (final Exception ignore)
        {
            return "";
        }
    }
}
