/*
 * Each tick either ends the task, when the player is equipped, or requests items from the player's
 * slot table. It first pans toward unit intConstants[1] if that unit is too far away and schedules
 * job intConstants[3]. Then, while free slots remain, it sends the index of each matching slot,
 * and level decides which slots match. The static initializer builds intConstants from a decoded
 * string.
 */
package game3;

public class ItemPickupTask extends Task2 {
    private int level;

    private static int[] intConstants;

    static {
        initStrings();
        initConstants();
    }

    /**
     * reset runs before level is stored, so the new task starts from a reset state that carries
     * the requested level.
     */
    public ItemPickupTask(int level) {
        reset();
        this.level = level;
    }

    // Packs four chars of the decoded string into each int.
    private static void initConstants() {
        // Never true.
        if (equals != equals) {
            int value = equals;
        }
        String packed = obfuscatorGenerated;
        int[] arr = new int[packed.length() / 4];
        intConstants = arr;
        for (int i = 0; i < arr.length; i++) {
            intConstants[i] = (int) packed.charAt(i * 4) << 24 | (int) packed.charAt(i * 4 + 1) << 16 | (int) packed.charAt(i * 4 + 2) << 8 | (int) packed.charAt(i * 4 + 3);
        }
    }

    @Override
    protected void performAction() {
        if (equals != equals) {
            int value = equals;
        }
        if (isEquipped(Unit.getInstance())) {
            onResult(intConstants[0] != 0);
        } else {
            // Distance is tested per axis: a pan happens when either |dx| or |dy| exceeds
            // intConstants[2]. With a threshold of 3, dx 5 pans even when dy is 0.
            if (World.findUnitById(intConstants[1]) != null && (Math.abs(World.findUnitById(intConstants[1]).posX - Unit.getInstance().posX) > intConstants[2] || Math.abs(World.findUnitById(intConstants[1]).posY - Unit.getInstance().posY) > intConstants[2])) {
                Unit.tryPanTo(World.findUnitById(intConstants[1]).posX, World.findUnitById(intConstants[1]).posY);
            }
            World.getScheduler().schedule(intConstants[3]);
            // Slots are sent only when GameLoop reports at least one free slot, and that count is
            // read once, before the loop.
            if (GameLoop.countFreeSlots() > 0) {
                for (int i = intConstants[0]; i < Unit.getInstance().slotTable.length; i++) {
                    Task slot = Unit.getInstance().slotTable[i];
                    // A level equal to intConstants[4] matches every non-empty slot. Any other
                    // level matches only slots whose progress.typeCode equals it.
                    if (level == intConstants[4]) {
                        if (slot != null) {
                            PacketSender.getInstance().sendByteF(slot.slotIndex);
                            // A 10 ms pause separates consecutive sends.
                            AppMain.sleepQuietly(10L);
                        }
                    } else if (slot != null && slot.progress.typeCode == level) {
                        PacketSender.getInstance().sendByteF(slot.slotIndex);
                        AppMain.sleepQuietly(10L);
                    }
                }
            }

            AppMain.sleepQuietly(1000L);
            // Each tick that does not finish waits one second and then clears the current screen.
            GameLoop.currentScreen = null;
        }
    }

    // Decodes the bytes and checks the 16-bit checksum held in the last two bytes.
    private static String decodeString(byte[] src) {
        if (equals != equals) {
            int value = equals;
        }
        int length = src.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((src[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < length; i++) {
            hash = 31 * hash + (decoded[i] & 0xFF) & 0xFFFF;
        }
        if (hash != (((src[length] & 0xFF) << 8) | (src[length + 1] & 0xFF))) return "";
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    private static String obfuscatorGenerated;
    private static String displayName;
    private static int equals;
    private static void initStrings() {
        if (equals != equals) {
            int value = equals;
        }
        displayName = decodeString(new byte[]{});
        obfuscatorGenerated = decodeString(new byte[]{});
    }

    @Override
    public String toString() {
        if (equals != equals) {
            int value = equals;
        }
        return displayName;
    }


}
