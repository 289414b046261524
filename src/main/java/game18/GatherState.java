/*
 * Runs a gathering task on a sprite found by id constants[0]. The sprite's width sets the target
 * map and its height the gather order. Each tick walks to the target map and zone and calls
 * gather. The task shows a status message and advances the queue once the sprite's x reaches its
 * y. After gathering, it uses an item when energy or hp falls below a fraction of its maximum.
 * With no sprite on a cleared map, it spawns, pauses 2 s and looks again on that tick.
 */
package game18;

public final class GatherState extends BaseTask {
    private FrameInfo currentTarget;
    private static int opaqueFlag;
    private static String constantTable;
    private int targetOrder;
    private static String toStringText;
    private static int[] constants;
    private static String statusMessage;
    
    static {
        // initConstants reads constantTable, so initStaticFields must run first.
        initStaticFields();
        initConstants();
    }
    
    @Override
    public final String toString() {
        if (GatherState.opaqueFlag != GatherState.opaqueFlag) {
            final int opaqueFlag = GatherState.opaqueFlag;
        }
        return GatherState.toStringText;
    }
    
    // Unpacks the decoded table: every 4 chars form one int constant.
    private static void initConstants() {
        if (GatherState.opaqueFlag != GatherState.opaqueFlag) {
            final int opaqueFlag = GatherState.opaqueFlag;
        }
        final String constantTable = GatherState.constantTable;
        GatherState.constants = new int[constantTable.length() / 4];
        for (int i = 0; i < GatherState.constants.length; ++i) {
            // Chars are not masked, so a value above 0xFF spills into the next byte lane.
            GatherState.constants[i] = (constantTable.charAt(i * 4) << 24 | constantTable.charAt(i * 4 + 1) << 16 | constantTable.charAt(i * 4 + 2) << 8 | constantTable.charAt(i * 4 + 3));
        }
    }
    
    private static void initStaticFields() {
        if (GatherState.opaqueFlag != GatherState.opaqueFlag) {
            final int opaqueFlag = GatherState.opaqueFlag;
        }
        GatherState.statusMessage = decodeString(new byte[] {});
        GatherState.toStringText = decodeString(new byte[] {});
        GatherState.constantTable = decodeString(new byte[] {});
    }
    
    public final void initTarget() {
        if (GatherState.opaqueFlag != GatherState.opaqueFlag) {
            final int opaqueFlag = GatherState.opaqueFlag;
        }
        // The base state is reset before the target is looked up, so a missing sprite leaves only
        // the default zone.
        super.resetTask();
        this.currentTarget = Unit.findSpriteById(GatherState.constants[0]);
        if (this.currentTarget != null) {
            this.targetOrder = this.currentTarget.height;
            this.targetMap = this.currentTarget.width;
            // The current zone is kept only on the target map and when profileId is a multiple of
            // constants[1]; otherwise the zone is constants[1], which must be nonzero for this
            // modulo.
            if (TileMap.mapId == this.currentTarget.width && TileMap.profileId % GatherState.constants[1] == 0) {
                this.targetZone = TileMap.profileId;
                return;
            }
        }
        this.targetZone = GatherState.constants[1];
    }
    
    @Override
    public void onStart() {
        if (GatherState.opaqueFlag != GatherState.opaqueFlag) {
            final int opaqueFlag = GatherState.opaqueFlag;
        }
        // The sprite is looked up again before the base onStart runs, so the state is fresh on
        // every start.
        this.currentTarget = Unit.findSpriteById(GatherState.constants[0]);
        super.onStart();
    }
    
    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(final byte[] array) {
        if (GatherState.opaqueFlag != GatherState.opaqueFlag) {
            final int opaqueFlag = GatherState.opaqueFlag;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = {};
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)((array[i] & 0xFF ^ i * 13 & 0xFF ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    @Override
    public final void update() {
        if (GatherState.opaqueFlag != GatherState.opaqueFlag) {
            final int opaqueFlag = GatherState.opaqueFlag;
        }
        if (this.currentTarget == null) {
            // On a cleared map the tick only spawns, waits and refetches, returning whether or not
            // a sprite is found; otherwise goTo is issued and the checks below still run.
            if (TileMap.isCleared(TileMap.mapId)) {
                Game.spawn(GatherState.constants[2], GatherState.constants[3], GatherState.constants[4]);
                AppSession.pause(2000L);
                this.currentTarget = Unit.findSpriteById(GatherState.constants[0]);
                if (this.currentTarget == null) {
                    return;
                }
                this.targetOrder = this.currentTarget.height;
                this.targetMap = this.currentTarget.width;
                if (TileMap.mapId == this.currentTarget.width && TileMap.profileId % GatherState.constants[1] == 0) {
                    this.targetZone = TileMap.profileId;
                }
                return;
            }
            else {
                this.goTo(GatherState.constants[0], GatherState.constants[5], GatherState.constants[6], GatherState.constants[6]);
            }
        }
        // A negative targetMap means no target was ever set, so the task yields to the next one in
        // the queue.
        if (this.targetMap < 0) {
            GameLoop.advanceQueue();
            return;
        }
        if (this.isFinished(Unit.getInstance())) {
            if (Unit.flagJ) {
                this.endTask(GatherState.constants[0] != 0);
            }
            return;
        }
        if (TileMap.mapId != this.targetMap || TileMap.profileId != this.targetZone) {
            this.goTo(this.targetMap, this.targetZone, this.targetX, this.targetY);
            return;
        }
        // The task counts as complete once x is at least y.
        if (this.currentTarget != null && this.currentTarget.x >= this.currentTarget.y) {
            GameLoop.showStatus(GatherState.statusMessage);
            GameLoop.advanceQueue();
            return;
        }
        this.gather(this.targetOrder, GatherState.constants[7]);
        // Integer threshold: with maxEnergy 500, energyRegen 30 and a divisor of 100, an item is
        // used below 150.
        if (Unit.getInstance().cooldown3 < Unit.getInstance().maxEnergy * Unit.energyRegen / GatherState.constants[8]) {
            Unit.getInstance().hasItemOfType(GatherState.constants[9]);
        }
        if (Unit.getInstance().currentHp < Unit.getInstance().maxHp * Unit.idCounter / GatherState.constants[8]) {
            // Current time in whole seconds, compared with each effect's offsetX to get its
            // remaining ticks.
            final int n = (int)(System.currentTimeMillis() / 1000L);
            for (int i = GatherState.constants[4]; i < Unit.getInstance().activeEffects.size(); ++i) {
                final Sprite sprite;
                // An effect of type constants[10] with at least constants[3] ticks left means one
                // is still running, so no hp item is used this tick.
                if ((sprite = (Sprite)Unit.getInstance().activeEffects.elementAt(i)).image.y == GatherState.constants[10] && sprite.ticks - (n - sprite.offsetX) >= GatherState.constants[3]) {
                    return;
                }
            }
            Unit.getInstance().hasItemOfType(GatherState.constants[11]);
        }
    }
}
