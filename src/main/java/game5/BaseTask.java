package game5;

/**
 * Base of the auto-play tasks. The worker (GameLoop) holds the running task in
 * GameLoop.currentTask and calls update() on it step after step; each task does one
 * step of its job there, through the world (Unit, GameState, TileMap) and the requests
 * (PacketSender). No copy of the program holds this class; it is written from its callers.
 */
public abstract class BaseTask {

    // where the task works: map, zone and spot (-1: any zone / no spot)
    public int targetMap = -1;
    public int targetZone = -1;
    public int targetX = -1;
    public int targetY = -1;
    public Object mapData;
    public boolean enabled;
    // set while the task waits to be taken over: it picks no targets then
    public boolean locked;
    public int revision;
    // the task that queued this one (GameLoop.addSelected)
    public BaseTask owner;

    // when the task started, and the player's counts then (the sleep overlay shows the rates)
    public long startTime;
    public long startAmmo;
    public long startProgress;

    // the skill the tasks attack with, and the first skill it was taken from
    public static Unit2 selected;
    public static Unit2 target;

    private static boolean travelling;

    // one step of the task's job; the worker calls it again and again
    protected abstract void update();

    public void reset() {
        targetMap = -1;
        targetZone = -1;
        targetX = -1;
        targetY = -1;
        mapData = null;
        enabled = false;
        locked = false;
        onReset();
    }

    // the task starts (again): the rates count from now
    public void onReset() {
        startTime = System.currentTimeMillis();
        Unit player = Unit.getInstance();
        if (player != null) {
            startAmmo = player.ammo;
            startProgress = player.progress;
        }
    }

    public static boolean isDead(Unit unit) {
        return unit.currentHits <= 0;
    }

    // the player is dead: a task that does not keep on ends, the others wait to be revived
    public static void handleDeath(boolean keep) {
        if (!keep) {
            GameLoop.currentTask = null;
            return;
        }
        SessionManager.sleepMillis(1000L);
    }

    // one step toward the map, then the zone, then the spot (-1: any zone, no spot)
    public static void moveTo(int map, int zone, int x, int y) {
        if (TileMap.mapId != map) {
            travelling = true;
            TileMap.switchTo(map);
        } else if (zone >= 0 && TileMap.profileId != zone) {
            travelling = true;
            new Job(zone, false).run();
        } else {
            travelling = false;
            Unit.scrollTo(x, y);
        }
    }

    // whether a moveTo is still on its way to another map or zone
    public static boolean isTravelling() {
        return travelling;
    }

    public final boolean anyZone() {
        return targetZone < 0;
    }

    // the zone the task works in changed: go there
    public final void changeZone(int zone) {
        targetZone = zone;
        new Job(zone, false).run();
    }

    // the three search options as bits of one mask
    public static int toIndex(boolean first, boolean second, boolean third) {
        return (first ? 1 : 0) | (second ? 2 : 0) | (third ? 4 : 0);
    }

    public final void attack(int type) {
        attack(type, -1, null);
    }

    public final void attack(int type, int mask) {
        attack(type, mask, null);
    }

    // picks a target of the type (the given one first) and walks to it; the player's attack does the rest
    public final void attack(int type, int mask, Sprite2 preferred) {
        Unit player = Unit.getInstance();
        Sprite2 found = preferred != null ? preferred : resolveTarget(player, type, mask, player.target, true);
        if (found == null) {
            return;
        }
        player.attackTarget = found;
        Unit.scrollTo(found.posX, found.posY);
    }

    protected Sprite2 resolveTarget(Unit player, int type, int mask, Unit leader, boolean keep) {
        applyHold(mask, keep);
        return TargetSelector.selectTarget(this, player.attackTarget, player, type, mask, leader);
    }

    // whether the task takes this target; the tasks take any the selector found
    public boolean accepts(int mask, Sprite2 unit) {
        return true;
    }

    // keeps the player's target when asked to, else lets the next search pick one
    public final void applyHold(int mask, boolean keep) {
        if (!keep) {
            Unit.getInstance().attackTarget = null;
        }
    }

    // the live sprite nearest to the spot
    public static Sprite2 spriteAt(int x, int y) {
        Sprite2 best = null;
        int bestDist = Integer.MAX_VALUE;
        for (int i = 0; i < GameState.sprites.size(); i++) {
            Sprite2 sprite = (Sprite2) GameState.sprites.elementAt(i);
            if (sprite != null && sprite.state != 0) {
                int dist = Math.abs(sprite.posX - x) + Math.abs(sprite.posY - y);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = sprite;
                }
            }
        }
        return best;
    }

    // stays on the spot while the target of the type still lives
    public final void awaitKill(int type) {
        Sprite2 current = findSprite();
        if (current != null && (type < 0 || current.animType == type)) {
            SessionManager.sleepMillis(200L);
        }
    }

    // the player's target while it still lives
    public final Sprite2 findSprite() {
        Sprite2 current = Unit.getInstance().attackTarget;
        return current != null && current.state != 0 ? current : null;
    }

    // the nearest living player of another side
    public final Unit pickTarget() {
        Unit player = Unit.getInstance();
        Unit best = null;
        int bestDist = Integer.MAX_VALUE;
        for (int i = 0; i < GameState.units.size(); i++) {
            Unit unit = (Unit) GameState.units.elementAt(i);
            if (unit != null && unit != player && unit.currentHits > 0 && unit.side != player.side) {
                int dist = Math.abs(unit.posX - player.posX) + Math.abs(unit.posY - player.posY);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = unit;
                }
            }
        }
        return best;
    }

    // whether the player still has something to fight
    public static boolean hasTarget(BaseTask task) {
        Unit player = Unit.getInstance();
        return !task.locked && (player.attackTarget != null && player.attackTarget.state != 0 || player.target != null);
    }

    public final void waitMillis(int millis) {
        SessionManager.sleepMillis(millis);
    }

    // the player's attack while a task runs (Unit.updateTargets): only the target the task chose is hit
    public static void applyLayout(Layout skill) {
        Unit player = Unit.getInstance();
        SyncVector sprites = new SyncVector();
        SyncVector units = new SyncVector();
        if (player.attackTarget != null) {
            sprites.addElement(player.attackTarget);
        } else if (player.target != null) {
            units.addElement(player.target);
        }
        PacketSender.getInstance().sendSwapLists(sprites, units, 1);
    }

    // the bag is full: go to the home spot, and come back to this task after
    public static void returnHome() {
        AutoMover mover = new AutoMover();
        mover.reset();
        AutoMover.pendingTarget = GameLoop.currentTask;
        GameLoop.currentTask = mover;
    }

    // the tasks start over: a moveTo on its way is forgotten (RegionPicker.update when the form's bx
    // option is on; the copies call it resetAll/clear/clearPending, and the bot menu before it stops
    // the running task). GUESS: no copy holds the body.
    public static void resetAll() {
        travelling = false;
    }

    // the monster the player fights now (Sprite2.pickActive): the task attacks it. GUESS: no copy holds the body
    public static void track(Sprite2 monster) {
        Unit player = Unit.getInstance();
        if (player != null) {
            player.attackTarget = monster;
        }
    }

    // a monster left the map (Sprite2.tick): the player no longer attacks it. GUESS: no copy holds the body
    public static void release(Sprite2 monster) {
        Unit player = Unit.getInstance();
        if (player != null && player.attackTarget == monster) {
            player.attackTarget = null;
        }
    }

    // whether the connection to the server is up: the callers send a request only then
    public static boolean isOnline() {
        return NetworkClient.getInstance().isConnected();
    }

    // Members the tasks brought in from the copies call.
    // No copy holds the base class, so where a body is marked GUESS only the callers tell what it does.

    // the two lists the swap request carries (AttackScreen, CycleController empty, fill and send them)
    public static SyncVector swapSprites = new SyncVector();
    public static SyncVector swapUnits = new SyncVector();

    // when the task last used its skill on the target (AttackScreen sets it; nothing reads it in any copy)
    public long lastTick;

    // the task starts over (CombatState/AttackScreen in one of the town maps; LevelRunner has its own)
    public void restart() {
        reset();
    }

    // the task is back on the spot it keeps (StatusLine): its step is done, the task ends
    public void onArrived() {
        endTask();
    }

    // the task goes on after a task it queued has ended (GameLoop.popHead): LevelRunner reads its
    // level again there. GUESS: no copy shows the caller; three copies name LevelRunner's override onResume
    public void refresh() {
    }

    // the player is dead (AttackScreen, where CombatState calls isDead at the same place)
    public final boolean isRunning() {
        return isDead(Unit.getInstance());
    }

    // the unit is dead (StatusLine, where TargetTracker calls isDead at the same place)
    public final boolean hasNearbyUnit(Unit unit) {
        return isDead(unit);
    }

    // walks toward the unit, then gives the walk the time asked for
    public final void approach(Unit unit, long pauseMillis) {
        Unit.scrollTo(unit.posX, unit.posY);
        SessionManager.sleepMillis(pauseMillis);
    }

    // walks to the NPC of that id and makes it the dialog partner (StepController's quest steps). GUESS
    public final void hold(int npc) {
        Unit unit = GameState.findEntity(npc);
        if (unit instanceof MapObject) {
            Unit.scrollTo(unit.posX, unit.posY);
            Unit.getInstance().inventory = (MapObject) unit;
        }
    }

    // answers the partner's dialog with the option, by the request the dialog screen sends (MainCanvas). GUESS
    public final void showState(int option, int kind) {
        MapObject partner = Unit.getInstance().inventory;
        if (partner != null) {
            PacketSender.getInstance().sendTripleBytes((byte) kind, partner.info.id, option, kind);
        }
    }

    // picks up the item of that kind lying on the map, as PatrolTask does (CycleController). GUESS
    public final void setTargetId(int kind) {
        for (int i = 0; i < GameState.moveOrders.size(); i++) {
            MoveOrder item = (MoveOrder) GameState.moveOrders.elementAt(i);
            if (item != null && item.tile != null && item.tile.id == kind) {
                Unit.scrollTo(item.targetX, item.targetY);
                Unit.getInstance().lootBag = item;
                PacketSender.getInstance().sendSetCountAddress(item.kind);
                return;
            }
        }
    }

    // the last quest step is done: the task ends. GUESS
    public static void endTask() {
        GameLoop.currentTask = null;
    }
}
