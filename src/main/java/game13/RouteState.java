/*
 * Finds a route object by the fixed id intConstants[0] and works through it. enterRoute and
 * onEnter look the object up. When it is missing, tick either travels toward it or requests a warp
 * and looks again after two seconds. With a non-negative targetMap, tick handles recovery, travels
 * to the target map and zone, and once there either ends the state, when the object's x has
 * reached its y, or interacts and uses items. A negative targetMap pops the state.
 */
package game13;

// Travels to a fixed route object and interacts with it until it is finished,
// using items while health or the second stat run low.
public final class RouteState extends BaseState {
    static {
        RouteState.initStrings();
        RouteState.initConstants();
    }

    @Override
    public final String toString() {
        if (RouteState.opaqueFlag != RouteState.opaqueFlag) {
            final int opaqueFlag = RouteState.opaqueFlag;
        }
        return RouteState.toStringText;
    }

    // Unpacks the decoded table into ints, four characters per value.
    private static void initConstants() {
        if (RouteState.opaqueFlag != RouteState.opaqueFlag) {
            final int opaqueFlag = RouteState.opaqueFlag;
        }
        final String encodedTable = RouteState.encodedTable;
        final int length = encodedTable.length() / 4;
        RouteState.intConstants = new int[length];
        for (int i = 0; i < length; ++i) {
            RouteState.intConstants[i] = (encodedTable.charAt(i * 4) << 24 | encodedTable.charAt(i * 4 + 1) << 16 | encodedTable.charAt(i * 4 + 2) << 8 | encodedTable.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (RouteState.opaqueFlag != RouteState.opaqueFlag) {
            final int opaqueFlag = RouteState.opaqueFlag;
        }
        RouteState.logText = decodeString(new byte[0]);
        RouteState.toStringText = decodeString(new byte[0]);
        RouteState.encodedTable = decodeString(new byte[0]);
    }

    public final void enterRoute() {
        if (RouteState.opaqueFlag != RouteState.opaqueFlag) {
            final int opaqueFlag = RouteState.opaqueFlag;
        }
        super.prepare();
        this.currentRoute = Actor.findById(RouteState.intConstants[0]);
        if (this.currentRoute != null) {
            // The route object's width becomes the interaction index and its height the target
            // map.
            this.targetIndex = this.currentRoute.width;
            this.targetMap = this.currentRoute.height;
            if (GameState.currentMap == this.currentRoute.height) {
                // The current zone is kept only when it divides evenly by intConstants[1].
                // Otherwise, and also when no route object is found, the zone becomes
                // intConstants[1] itself.
                if (GameState.profileId % RouteState.intConstants[1] == 0) {
                    this.targetZone = GameState.profileId;
                    return;
                }
            }
        }
        this.targetZone = RouteState.intConstants[1];
    }

    @Override
    public void onEnter() {
        if (RouteState.opaqueFlag != RouteState.opaqueFlag) {
            final int opaqueFlag = RouteState.opaqueFlag;
        }
        // The route reference is refreshed before the base entry logic runs.
        this.currentRoute = Actor.findById(RouteState.intConstants[0]);
        super.onEnter();
    }

    // Decodes a string entry; returns an empty string when the trailing checksum does not match.
    private static String decodeString(final byte[] array) {
        if (RouteState.opaqueFlag != RouteState.opaqueFlag) {
            final int opaqueFlag = RouteState.opaqueFlag;
        }
        final int length = array.length - 2;
        final byte[] array2 = new byte[length];
        final byte[] array3 = {};
        for (int i = 0; i < length; ++i) {
            array2[i] = (byte)((array[i] & 0xFF ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n = 0;
        for (int j = 0; j < length; ++j) {
            n = (n * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        final int n2 = (array[length] & 0xFF) << 8 | (array[length + 1] & 0xFF);
        if (n != n2) {
            return "";
        }
        try {
            return new String(array2, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    @Override
    public final void tick() {
        if (RouteState.opaqueFlag != RouteState.opaqueFlag) {
            final int opaqueFlag = RouteState.opaqueFlag;
        }
        if (this.currentRoute == null) {
            // Off a route map the state travels there. On one, it requests a warp, waits 2 s and
            // looks the object up again, and a null result means trying again on the next tick.
            if (!GameState.isRouteMap(GameState.currentMap)) {
                this.travelTo(RouteState.intConstants[0], RouteState.intConstants[5], RouteState.intConstants[6], RouteState.intConstants[6]);
            }
            else {
                World.requestWarp(RouteState.intConstants[2], RouteState.intConstants[3], RouteState.intConstants[4]);
                SessionManager.sleepAndLog(2000L);
                this.currentRoute = Actor.findById(RouteState.intConstants[0]);
                if (this.currentRoute == null) {
                    return;
                }
                this.targetIndex = this.currentRoute.width;
                this.targetMap = this.currentRoute.height;
                // Unlike enterRoute, a zone that does not divide evenly leaves targetZone
                // unchanged here.
                if (GameState.currentMap == this.currentRoute.height) {
                    if (GameState.profileId % RouteState.intConstants[1] == 0) {
                        this.targetZone = GameState.profileId;
                        return;
                    }
                }
                return;
            }
        }
        if (this.targetMap >= 0) {
            if (BaseState.needsRecovery(Actor.getInstance())) {
                if (Actor.hasPadding) {
                    BaseState.recover(RouteState.intConstants[0] != 0);
                }
                return;
            }
            if (GameState.currentMap == this.targetMap && GameState.profileId == this.targetZone) {
                // The route counts as finished once its x reaches or passes its y.
                if (this.currentRoute != null && this.currentRoute.x >= this.currentRoute.y) {
                    GameEngine.logMessage(RouteState.logText);
                    GameEngine.popCurrent();
                    return;
                }
                else {
                    this.interact(this.targetIndex, RouteState.intConstants[7]);
                    // Integer arithmetic: cooldown is compared with
                    // backgroundTicks*instanceCount/intConstants[8], and the item call's result is
                    // ignored.
                    if (Actor.getInstance().cooldown < Actor.getInstance().backgroundTicks * Actor.instanceCount / RouteState.intConstants[8]) {
                        Actor.getInstance().hasItemOfType(RouteState.intConstants[9]);
                    }
                    // Health below maxHealth*capacity/intConstants[8] triggers the effect scan.
                    if (Actor.getInstance().health < Actor.getInstance().maxHealth * Actor.capacity / RouteState.intConstants[8]) {
                        // Effect times are compared in seconds.
                        final int n = (int)(System.currentTimeMillis() / 1000L);
                        for (int i = RouteState.intConstants[4]; i < Actor.getInstance().effects2.size(); ++i) {
                            final Tile tile = (Tile)Actor.getInstance().effects2.elementAt(i);
                            // An effect of type intConstants[10] with at least intConstants[3]
                            // seconds left blocks the item use. With step 30, index 100 and now
                            // 120, 10 seconds remain.
                            if (tile.template.typeId == RouteState.intConstants[10] && tile.step - (n - tile.index) >= RouteState.intConstants[3]) {
                                return;
                            }
                        }
                        // No blocking effect was found, so item type intConstants[11] is used.
                        Actor.getInstance().hasItemOfType(RouteState.intConstants[11]);
                        return;
                    }
                }
            }
            else {
                this.travelTo(this.targetMap, this.targetZone, this.targetX, this.targetY);
            }
        }
        else {
            GameEngine.popCurrent();
        }
    }

    /**
     * Looked up by the id intConstants[0]; null until the object is found.
     */
    private FrameInfo currentRoute;

    /**
     * Interaction index taken from the route object's width.
     */
    private int targetIndex;

    private static int[] intConstants;

    private static String encodedTable;

    private static String toStringText;

    private static String logText;

    private static int opaqueFlag;
}
