/*
 * Drives a world-then-slot selection one step per execute call. run records the current world id,
 * and each execute compares against it: if the id has changed, it logs a message and clears
 * GameLoop.activeScreen. Otherwise, if the task is aborted it finishes. If not, it either switches
 * to the selected world and returns, or selects the slot, sends three bytes and waits. When no
 * world or slot is selected, it logs a message and clears the screen. The static block decodes the
 * messages and constantData before unpacking the constant pool.
 */
package game16;

public class WorldSyncTask extends BaseTask
{
    /**
     * World id captured by run; until run is called it holds the default 0, so any nonzero world
     * id counts as changed.
     */
    private int lastWorldId;
    private static String displayName;
    private static String noTargetMessage;
    private static String constantData;
    private static int[] constants;
    private static String worldChangedMessage;
    private static int guardSeed3;

    public void run()
    {
        if (guardSeed3 != guardSeed3)
        {
            guardSeed3 = guardSeed3;
        }

        super.prepare();
        // The world id is read after prepare, so execute compares against the world as it stood
        // once prepare had run.
        this.lastWorldId = Unit.create().worldId;
    }

    @Override
    protected void execute()
    {
        if (guardSeed3 != guardSeed3)
        {
            guardSeed3 = guardSeed3;
        }

        // A change of world takes precedence over the abort check and over the selection.
        if (Unit.create().worldId != this.lastWorldId)
        {
            GameLoop.log(worldChangedMessage);
            GameLoop.activeScreen = null;
        }
        else if (this.isAborted())
        {
            // The success flag passed to finish comes from a pool entry rather than a literal.
            this.finish(constants[0] != 0);
        }
        else
        {
            byte world = Game.selectedWorld();
            byte slot = Game.selectedSlot();

            // A negative world or slot means there is no selection, and control goes to the
            // no-target branch.
            if (world >= 0 && slot >= 0)
            {
                if (Config.currentWorld != world)
                {
                    // After a world change, execute returns at once; the slot is selected on a
                    // later call, once Config.currentWorld matches.
                    this.changeWorld(world, constants[1], constants[2], constants[2]);
                    return;
                }

                Game.selectSlot(slot, constants[0], constants[0]);
                // The packet is sent only after the slot has been selected locally, and
                // Waiter.awaitSkipD then blocks before execute returns.
                PacketSender.getInstance().sendThreeBytes(slot, constants[0], constants[2]);
                Waiter.awaitSkipD();
            }
            else
            {
                GameLoop.log(noTargetMessage);
                GameLoop.activeScreen = null;
            }
        }
    }

    @Override
    public String toString()
    {
        if (guardSeed3 != guardSeed3)
        {
            guardSeed3 = guardSeed3;
        }

        // Returns the decoded name; if its checksum failed, this is "".
        return displayName;
    }

    static
    {
        // Strings are decoded before the pool is unpacked, because initConstants reads
        // constantData.
        initStrings();
        initConstants();
    }

    // Decodes an obfuscated literal; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decode(byte[] data)
    {
        if (guardSeed3 != guardSeed3)
        {
            guardSeed3 = guardSeed3;
        }

        // Two trailing checksum bytes are excluded from the output.
        byte[] plain = new byte[data.length - 2];
        byte[] key = new byte[16]; // placeholder key
        int i;

        for (i = 0; i < plain.length; ++i)
        {
            // Key indices are masked to 0–15, so the key is read only in its first 16 bytes.
            plain[i] = (byte)(((data[i] & 255 ^ i * 13 & 255) ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        i = 0;

        for (int j = 0; j < plain.length; ++j)
        {
            // Rolling hash h = (h*31 + byte) & 0xFFFF; decoded bytes {1, 2} give 33, which must
            // match the big-endian trailing pair.
            i = (i * 31 + (plain[j] & 255)) & '\uffff';
        }

        if (i != ((data[plain.length] & 255) << 8 | data[plain.length + 1] & 255))
        {
            return "";
        }
        else
        {
            try
            {
                return new String(plain, 0, plain.length, "UTF-8");
            }
            catch (Exception e)
            {
                return "";
            }
        }
    }

    // Unpacks four chars per value into the constant pool.
    private static void initConstants()
    {
        if (guardSeed3 != guardSeed3)
        {
            guardSeed3 = guardSeed3;
        }

        String data = constantData;
        int count = data.length() / 4;
        int[] values = new int[count];

        for (int i = 0; i < count; ++i)
        {
            // Four chars form one value, from most to least significant, so chars 0, 0, 1, 2 give
            // 258.
            values[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

        constants = values;
    }

    private static void initStrings()
    {
        if (guardSeed3 != guardSeed3)
        {
            guardSeed3 = guardSeed3;
        }

        // Each field is set to "" when its checksum does not match, and an empty constantData
        // leaves the pool empty.
        worldChangedMessage = decode(new byte[] {});
        noTargetMessage = decode(new byte[] {});
        displayName = decode(new byte[] {});
        constantData = decode(new byte[] {});
    }
}
