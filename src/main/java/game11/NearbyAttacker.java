package game11;

public class NearbyAttacker extends BaseTask {
    @Override
    protected void tick() {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        if (this.shouldStop(Actor.getInstance())) {
            this.stop(this.intTable[0] != 0);
        } else if (MapInfo.mapId != this.mapId || MapInfo.zoneId != this.zoneId) {
            this.travelTo(this.mapId, this.zoneId, this.intTable[1], this.intTable[1]);
        } else if (Actor.getInstance().posX != OptionsForm3.speed || Actor.getInstance().posY != OptionsForm3.delay) {
            if (OptionsForm3.speed != this.intTable[1] && OptionsForm3.delay != this.intTable[1]) {
                Actor.canMoveTo(OptionsForm3.speed, OptionsForm3.delay);
            } else {
                OptionsForm3.speed = Actor.getInstance().posX;
                OptionsForm3.delay = Actor.getInstance().posY;
            }
            DebugLog.sleepQuietly(500L);
        } else {
            this.attackNearby();
            GameLoop.syncPeriodically();
        }
    }

    private void attackNearby() {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        if (System.currentTimeMillis() - lastAttackTime < 300L) {
            return;
        }
        int maxTargets = this.settings != null ? this.settings.maxTargets : this.intTable[0];
        SyncVector targets = new SyncVector();
        Actor self = Actor.getInstance();
        int startIdx = this.intTable[2];
        int i = startIdx;
        while (i < World.actors.size() && targets.size() < maxTargets) {
            Actor actor = (Actor) World.actors.elementAt(i);
            if (actor != null
                && actor.groupId != self.groupId
                && actor.currentHealth > 0
                && actor.state != this.intTable[3]
                && actor.state != this.intTable[4]
                && actor.state != this.intTable[5]
                && actor.side == this.intTable[6]
                && Math.abs(self.posX - actor.posX) <= this.intTable[7]
                && Math.abs(self.posY - actor.posY) <= this.intTable[7]
                && !GameLoop.isNamedPlayer(actor.label)
                && !SavedWordListScreen.containsName(actor.label)
            ) {
                targets.addElement(actor);
            }
            i = i + 1;
        }
        if (targets.size() > 0) {
            PacketSender.getInstance().sendSelection(new SyncVector(), targets, this.intTable[8]);
            lastAttackTime = System.currentTimeMillis();
        }
    }

    public void syncFromPlayer() {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        super.reset();
        this.mapId = OptionsForm3.homeMapId;
        this.zoneId = OptionsForm3.homeZoneId;
        this.targetX = OptionsForm3.speed;
        this.targetY = OptionsForm3.delay;
    }

    // --- String obfuscation (XOR-encoded at runtime) ---
    private static String displayName;
    private static String intTableSource;

    // --- Integer tables ---
    private static int[] intTable;

    // --- Attack throttle ---
    private static long lastAttackTime;

    // --- Anti-tamper ---
    private static int opaqueGuard;

    // --- Lifecycle ---
    static {
        initStrings();
        initIntTable();
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        byte[] enc = new byte[]{};
        displayName = decodeString(enc);
        enc = new byte[]{};
        intTableSource = decodeString(enc);
    }

    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        String src = intTableSource;
        int count = src.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; ++i) {
            intTable[i] = (src.charAt(i * 4) << 24
                | src.charAt(i * 4 + 1) << 16
                | src.charAt(i * 4 + 2) << 8
                | src.charAt(i * 4 + 3));
        }
    }

    private static String decodeString(byte[] enc) {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        int len = enc.length - 2;
        byte[] out = new byte[len];
        byte[] k = new byte[]{};
        byte[] key = k;
        for (int i = 0; i < len; ++i) {
            int v = (enc[i] & 255) ^ (i * 13 & 255);
            v ^= key[(i * 7 + 3) & 15] & 255;
            v -= key[i & 15] & 255;
            out[i] = (byte)(v & 255);
        }
        int cs = 0;
        for (int j = 0; j < len; ++j) {
            cs = cs * 31 + (out[j] & 255) & 65535;
        }
        if (cs != ((enc[len] & 255) << 8 | enc[len + 1] & 255)) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        return displayName;
    }
}
