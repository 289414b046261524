/*
 * Sends a repeated clear-chat packet carrying its owner's energy value while the game stays on a
 * Session view. Class loading first decodes a byte sequence into decodedText, then packs it four
 * characters per int into lookupTable, whose first element seeds the counter in run. run
 * alternates elapsed-time checks, a send and a sleep of MenuBuilder.longValue milliseconds. It
 * stops when the view changes, the counter reaches owner.age, StringTable reports no free slots,
 * or the thread is interrupted.
 */
package game17;

/**
 * Runnable that, while the current view is a Session, repeatedly calls
 * sendByteClearChat for the owner, throttled by MenuBuilder.longValue.
 */
public class PauseTask implements Runnable
{
    private Pet2 owner;
    /**
     * Zero until the first send, so the first elapsed-time check in run passes at once.
     */
    private long lastTickMillis;
    private static int opaqueGuard;
    private static String decodedText;
    private static int[] lookupTable;
    static {
        // initLookupTable reads decodedText, so these two calls must stay in this order.
        PauseTask.initDecodedText();
        PauseTask.initLookupTable();

    }


    private static void initDecodedText()
    {
        if (PauseTask.opaqueGuard != PauseTask.opaqueGuard)
        {
            int guard = PauseTask.opaqueGuard;
        }
        byte[] by = new byte[6];
        by[0] = (byte)75;
        by[1] = (byte)52;
        by[2] = (byte)-89;
        by[3] = (byte)110;
        PauseTask.decodedText = PauseTask.decodeText(by);

    }



    /**
     * Undoes a per-byte XOR-and-subtract scheme, then checks a 16-bit checksum stored big-endian
     * in the last two input bytes; a mismatch or a decoding error yields an empty string.
     */
    private static String decodeText(byte[] input)
    {
        if (PauseTask.opaqueGuard != PauseTask.opaqueGuard)
        {
            int guard = PauseTask.opaqueGuard;
        }
        int dataLen = input.length - 2;
        byte[] output = new byte[dataLen];
        byte[] key = new byte[]{};

        for (int i = 0; i < dataLen; i++)
        {
            int d = input[i] & 0xFF;
            int kPos = (i * 7 + 3) & 15;
            int kPos2 = i & 15;
            int posKey = (i * 13) & 0xFF;
            d = d ^ posKey;
            d = d ^ (key[kPos] & 0xFF);
            d = (d - (key[kPos2] & 0xFF)) & 0xFF;
            output[i] = (byte) d;
        }

        int checksum = 0;
        for (int i = 0; i < dataLen; i++)
            checksum = (checksum * 31 + (output[i] & 0xFF)) & 0xFFFF;

        int expected = ((input[dataLen] & 0xFF) << 8) | (input[dataLen + 1] & 0xFF);
        if (checksum != expected)
            return "";

        try {
            return new String(output, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }

    }



    PauseTask(Pet2 owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        if (PauseTask.opaqueGuard != PauseTask.opaqueGuard)
        {
            int guard = PauseTask.opaqueGuard;
        }
        try {
            // The count starts from lookupTable[0] and is tested only after each send, so at least
            // one packet goes out; a start of 0 with age 3 gives three sends.
            int i = PauseTask.lookupTable[0];
            do
            {
                if (!(Clock.currentView instanceof Session))
                    return;
                if (System.currentTimeMillis() - lastTickMillis >= MenuBuilder.longValue)
                {
                    PacketSender.getInstance().sendByteClearChat(owner.energy);
                    Thread.sleep(MenuBuilder.longValue);
                    // The time is stamped after the sleep, so the next send waits another full
                    // interval of re-checking, which spaces sends about twice
                    // MenuBuilder.longValue apart.
                    lastTickMillis = System.currentTimeMillis();
                    i++;
                    if (i >= owner.age)
                        return;
                }
            } while (StringTable.countFreeSlots() > 0);

        } catch (InterruptedException e) {
            // interrupted: stop the task
        }
    }






    private static void initLookupTable()
    {
        if (PauseTask.opaqueGuard != PauseTask.opaqueGuard)
        {
            int guard = PauseTask.opaqueGuard;
        }
        String s = PauseTask.decodedText;
        int n = s.length() / 4;
        PauseTask.lookupTable = new int[n];
        for (int i = 0; i < n; i++)
            PauseTask.lookupTable[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
    }

}
