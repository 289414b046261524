/*
 * Gathers units of one type from the shared slot array, moves a fixed number of them out of the
 * slots into a new group, publishes that group and the acting unit on World, and sends both
 * through PacketSender. The static block fills numberPool first, and run takes every loop bound,
 * the wanted type and the group size from it. Any exception in run, including one from the final
 * sleep, is reported with Clock.showMessage.
 */
package game10;

/**
 * 选出符合条件的单位组成队伍并发送
 */
public final class DeployTask implements Runnable {
    /**
     * The acting unit; run makes it World.selectedUnit and overwrites its status after the group
     * is sent.
     */
    private final Unit2 unit;

    DeployTask(Unit2 unit) {
        this.unit = unit;
    }

    @Override
    public void run() {

        try {
            SyncVector candidates = new SyncVector();
            Unit2[] units = Unit.getInstance().slots;
            // Only non-empty slots whose info.type matches the pool's type entry become
            // candidates.
            for (int i = numberPool[0]; i < units.length; i++) {
                if (units[i] != null && units[i].info.type == numberPool[1]) {
                    candidates.addElement(units[i]);
                }
            }

            // Aborting here happens before any slot is cleared, so a shortfall leaves the slot
            // array unchanged.
            if (candidates.size() < numberPool[2]) {
                Clock.showMessage(StringTable.notEnoughUnits);
                return;
            }

            Unit2[] target = new Unit2[numberPool[3]];
            for (int i = numberPool[0]; i < numberPool[2]; i++) {
                // Picks are taken at an offset from the vector's end, so they come from the most
                // recently matched slots; clearing the unit's slot and then removing it from
                // candidates keeps the next pass from choosing it again.
                Unit2 selected = (Unit2) candidates.elementAt(candidates.size() - numberPool[4]);
                target[i] = selected;
                units[selected.slotIndex] = null;
                candidates.removeElementAt(candidates.size() - numberPool[4]);
            }

            World.selectedUnit = unit;
            World.selectedGroup = target;
            PacketSender.getInstance().sendGroup(unit, target);
            unit.status = numberPool[0];
            // The current target id is sent only when Unit holds a target.
            if (Unit.getInstance().target != null) {
                PacketSender.getInstance().sendTarget(Unit.getInstance().target.id, numberPool[0]);
            }
            Thread.sleep(2000L);
        } catch (Exception e) {
            Clock.showMessage(errorText);
        }
    }
    static {

        // initStrings must run first because initConstants parses poolData into numberPool.
        initStrings();

        initConstants();
    }

    // 解码内置字符串，末两字节为校验和
    private static String decodeString(byte[] data) {

        int len = data.length - 2;

        byte[] out = new byte[len];

        byte[] key = {};

        for (int i = 0; i < len; i++) {

            out[i] = (byte)((data[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 15] & 0xFF) - (key[i & 15] & 0xFF) & 0xFF);

        }

        int cs = 0;

        for (int i = 0; i < len; i++) {

            cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;

        }

        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);

        if (cs != stored) {

            return "";

        }

        try {

            return new String(out, 0, len, "UTF-8");

        } catch (Exception e) {

            return "";

        }

    }

    private static void initStrings() {

        errorText = decodeString(new byte[] {});

        poolData = decodeString(new byte[] {});

    }

    // 每四个字符组成一个整数常量
    private static void initConstants() {

        String s = poolData;

        int count = s.length() / 4;

        numberPool = new int[count];

        for (int i = 0; i < count; i++) {

            numberPool[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);

        }

    }

    private static String errorText;

    private static String poolData;

    private static int[] numberPool;

}
