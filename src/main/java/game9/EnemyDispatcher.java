/*
 * Runnable that hands a group of tasks to one target task and reports it to the server. run
 * collects every non-null task from Creature's shared tasks array whose info.state matches
 * constants[1], and stops with a load error if fewer than constants[2] qualify. It then moves that
 * many tasks from the end of the list into a group, empties their slots in the shared array,
 * records the target and group in Game, sends them through ServerSender and may send target2's
 * name. Any exception, including an interrupt during the closing two-second sleep, shows
 * failMessage.
 */
package game9;

public final class EnemyDispatcher implements Runnable
{
    private static int[] constants;
    private static int opaqueGuard;
    private static String failMessage;
    private static String constantsData;
    /**
     * The target task the group is sent against; fixed at construction.
     */
    private final Task enemy;

    static {
        initStrings();
        initConstants();
    }

    EnemyDispatcher(final Task enemy) {
        this.enemy = enemy;
    }

    private static String decodeString(final byte[] array) {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] key = {};
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte) ((array[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
        }
        // the last two bytes hold a checksum of the decoded text
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = n2 * 31 + (array2[j] & 0xff) & 0xffff;
        }
        if (n2 != ((array[n] & 0xff) << 8 | array[n + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        final String s = constantsData;
        final int count = s.length() / 4;
        constants = new int[count];
        // each constant is packed into four characters
        for (int i = 0; i < count; i++) {
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        // failMessage is decoded before constantsData, which initConstants then reads.
        EnemyDispatcher.failMessage = decodeString(new byte[]{});
        EnemyDispatcher.constantsData = decodeString(new byte[]{});
    }

    @Override
    public void run() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        try {
            final SyncVector vector = new SyncVector();
            // This is Creature's live array, so nulling entries below takes those tasks out of it.
            final Task[] tasks = Creature.getInstance().tasks;
            for (int i = EnemyDispatcher.constants[0]; i < tasks.length; ++i) {
                if (tasks[i] != null && tasks[i].info.state == EnemyDispatcher.constants[1]) {
                    vector.addElement(tasks[i]);
                }
            }
            if (vector.size() < EnemyDispatcher.constants[2]) {
                MainCanvas.showLoadError(Strings.notEnoughTasks);
                return;
            }
            // The group is sized constants[3] but only indices below constants[2] are filled here;
            // any remaining slots stay null.
            final Task[] group = new Task[EnemyDispatcher.constants[3]];
            for (int j = EnemyDispatcher.constants[0]; j < EnemyDispatcher.constants[2]; ++j) {
                // Fetch and removal use the same index, so each pass picks a different task from
                // the end of the vector.
                final Task task = (Task) vector.elementAt(vector.size() - EnemyDispatcher.constants[4]);
                group[j] = task;
                // Clears the slot numbered by the task's level, so level must match the task's
                // index in tasks for its own slot to be emptied.
                tasks[task.level] = null;
                vector.removeElementAt(vector.size() - EnemyDispatcher.constants[4]);
            }
            Game.selectedTask = this.enemy;
            Game.selectedGroup = group;
            ServerSender.getInstance().sendUnitsTarget(this.enemy, group);
            // targetLevel is reset only after the send call has returned.
            this.enemy.targetLevel = EnemyDispatcher.constants[0];
            if (Creature.getInstance().target2 != null) {
                ServerSender.getInstance().sendTextByte(Creature.getInstance().target2.name, EnemyDispatcher.constants[0]);
            }
            // Blocks this thread two seconds after sending; an InterruptedException is caught
            // below and shows failMessage.
            Thread.sleep(2000L);
        }
        catch (Exception e) {
            MainCanvas.showLoadError(EnemyDispatcher.failMessage);
        }
    }
}
