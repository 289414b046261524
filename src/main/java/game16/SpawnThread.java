/*
 * Runs a spawn: it collects active units whose status equals pool[1], takes pool[2] of them,
 * clears their slots in the shared unit array, stores them with the task in World, and sends them
 * through PacketSender. Too few eligible units shows a notice and stops. Any exception shows
 * errorText. Both errorText and pool come from the static block, which must decode the strings
 * before initInt reads handleStub.
 */
package game16;

public final class SpawnThread implements Runnable {
    private final Task task;
    private static int guard;
    private static int[] pool;
    private static String handleStub;
    private static String errorText;

    static {
        initString();
        initInt();
    }

    SpawnThread(Task task) {
        this.task = task;
    }

    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] cipherKey = {};

        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int keyX = (i * 13) & 0xFF;
            byte keyY = cipherKey[(i * 7 + 3) & 0x0F];
            int keyZ = (cipherKey[i & 0x0F] & 0xFF);
            out[i] = (byte) ((b & 0xFF) ^ keyX ^ (keyY & 0xFF));
            out[i] = (byte) (out[i] - keyZ);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) return "";

        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initInt() {
        if (guard != guard) {
            int copy = guard;
        }
        String keyString = handleStub;
        int keyLen = keyString.length() / 4;
        pool = new int[keyLen];
        for (int i = 0; i < keyLen; i++) {
            pool[i] = (keyString.charAt(i * 4) << 24) |
                    (keyString.charAt(i * 4 + 1) << 16) |
                    (keyString.charAt(i * 4 + 2) << 8) |
                    (keyString.charAt(i * 4 + 3));
        }
    }

    private static void initString() {
        if (guard != guard) {
            int copy = guard;
        }
        errorText = decodeString(new byte[] {});
        handleStub = decodeString(new byte[] {});
    }

    @Override
    public void run() {
        if (guard != guard) {
            int copy = guard;
        }
        try {
            SafeVector list = new SafeVector();
            Task[] units = Unit.create().activeUnits;

            // Only non-null units whose state status equals pool[1] qualify. They are collected in
            // ascending index order.
            for (int index = pool[0]; index < units.length; index++) {
                if (units[index] != null && units[index].state.status == pool[1]) {
                    list.addElement(units[index]);
                }
            }

            if (list.size() < pool[2]) {
                MainCanvas.showInfo(STip.notEnoughUnits);
                return;
            }

            // The array holds pool[3] slots but the loop fills only pool[2] of them. Any further
            // slots stay null.
            Task[] selection = new Task[pool[3]];
            for (int index = pool[0]; index < pool[2]; index++) {
                // Each pass reads the element pool[4] places from the end, then removes that same
                // position, so the list shrinks by one per pick.
                Task u = (Task) list.elementAt(list.size() - pool[4]);
                selection[index] = u;
                // sequence is used as the unit's slot in the shared array. Clearing it takes the
                // unit out of later scans.
                units[u.sequence] = null;
                list.removeElementAt(list.size() - pool[4]);
            }

            // World is updated before the send, so other code reading spawnTask and spawnUnits
            // sees this selection.
            World.spawnTask = this.task;
            World.spawnUnits = selection;
            PacketSender.getInstance().sendUnitTargets(this.task, selection);

            this.task.position = pool[0];
            if (Unit.create().target2 != null) {
                // Sent only when target2 exists, and after the task position has been reset.
                PacketSender.getInstance().sendStringCount(Unit.create().target2.key, pool[0]);
            }

            // Blocks only this thread for two seconds after the sends.
            Thread.sleep(2000);
        } catch (Exception ex) {
            // Any failure, including an interrupted sleep or a missing unit slot, ends in this
            // single message.
            MainCanvas.showInfo(errorText);
        }
    }
}
