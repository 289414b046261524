package game5;

/**
 * Moves the player to another zone of the map it stands in: asks the server for the zone and,
 * when told to wait, waits until the map reports it. No copy of the program holds this class;
 * it is written from its callers (TaskWorker's worker thread, BaseTask.moveTo).
 */
public final class Job implements Runnable {
    private final int zone;
    private final boolean wait;

    public Job(int zone, boolean wait) {
        this.zone = zone;
        this.wait = wait;
    }

    public void run() {
        if (TileMap.profileId == zone) {
            return;
        }
        PacketSender.getInstance().sendJoinRoom(zone);
        for (int i = 0; wait && i < 50 && TileMap.profileId != zone; i++) {
            SessionManager.sleepMillis(100L);
        }
    }
}
