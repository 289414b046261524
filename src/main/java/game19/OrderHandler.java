package game19;

/**
 * Multi-step order driven by the unit's state.
 *
 * The {@code variant} selects the tables used by state 9 and the label
 * returned by {@link #toString()}.
 */
public class OrderHandler extends StateController {

    private int variant;

    // -------------------------------------------------------------------------
    // Lookup tables indexed by variant (built in the static initializer)
    // -------------------------------------------------------------------------

    /** Menu that must be open before a variant's state 9 pipeline runs. */
    private static int[] requiredKind;

    /** First argument to World.setMode when a variant's pipeline starts. */
    private static int[] phaseA;

    /** Third argument to World.setMode when a variant's pipeline starts. */
    private static int[] phaseB;

    /** Id of the item waited for and then used. */
    private static int[] slotTable;

    /** Id of the item used before the one from slotTable. */
    private static int[] slotAlt;

    /** Id of the item used in state 14 once the unit's level reaches the threshold. */
    private static int[] eatSlotTable;

    /** Id of the item used in state 16 once the unit's level reaches the threshold. */
    private static int[] eatSlotAltTable;

    // -------------------------------------------------------------------------
    // Indices into the constant pool
    // -------------------------------------------------------------------------

    private static final int IDX_ZERO            = 0;
    private static final int IDX_ONE             = 1;
    private static final int IDX_TWO             = 2;
    private static final int IDX_THREE           = 3;
    private static final int IDX_FOUR            = 4;
    private static final int IDX_FIVE            = 5;
    private static final int IDX_SIX             = 6;
    private static final int IDX_SEVEN           = 7;
    private static final int IDX_EIGHT           = 8;
    private static final int IDX_NINE            = 9;
    private static final int IDX_TEN             = 10;
    private static final int IDX_ELEVEN          = 11;
    private static final int IDX_TWELVE          = 12;
    private static final int IDX_THIRTEEN        = 13;
    private static final int IDX_FOURTEEN        = 14;
    private static final int IDX_FIFTEEN         = 15;
    private static final int IDX_SIXTEEN         = 16;
    private static final int IDX_SEVENTEEN       = 17;
    private static final int IDX_EIGHTEEN        = 18;  // ARRAY_SIZE
    private static final int IDX_NINETEEN        = 19;
    private static final int IDX_TWENTY          = 20;
    private static final int IDX_TWENTY_ONE      = 21;
    private static final int IDX_TWENTY_TWO      = 22;
    private static final int IDX_TWENTY_THREE    = 23;
    private static final int IDX_TWENTY_FOUR     = 24;
    private static final int IDX_TWENTY_FIVE     = 25;
    private static final int IDX_TWENTY_SIX      = 26;
    private static final int IDX_TWENTY_SEVEN    = 27;
    private static final int IDX_TWENTY_EIGHT    = 28;
    private static final int IDX_TWENTY_NINE     = 29;
    private static final int IDX_THIRTY          = 30;
    private static final int IDX_THIRTY_ONE      = 31;
    private static final int IDX_THIRTY_TWO      = 32;
    private static final int IDX_THIRTY_THREE    = 33;
    private static final int IDX_THIRTY_FOUR     = 34;
    private static final int IDX_THIRTY_FIVE     = 35;
    private static final int IDX_THIRTY_SIX      = 36;
    private static final int IDX_THIRTY_SEVEN    = 37;
    private static final int IDX_THIRTY_EIGHT    = 38;
    private static final int IDX_THIRTY_NINE     = 39;
    private static final int IDX_FORTY           = 40;
    private static final int IDX_FORTY_ONE       = 41;
    private static final int IDX_FORTY_TWO       = 42;
    private static final int IDX_FORTY_THREE     = 43;
    private static final int IDX_FORTY_FOUR      = 44;
    private static final int IDX_FORTY_FIVE      = 45;
    private static final int IDX_FORTY_SIX       = 46;
    private static final int IDX_FORTY_SEVEN     = 47;
    private static final int IDX_FORTY_EIGHT     = 48;
    private static final int IDX_FORTY_NINE      = 49;
    private static final int IDX_FIFTY           = 50;
    private static final int IDX_FIFTY_ONE       = 51;
    private static final int IDX_FIFTY_TWO       = 52;
    private static final int IDX_FIFTY_THREE     = 53;
    private static final int IDX_FIFTY_FOUR      = 54;
    private static final int IDX_FIFTY_FIVE      = 55;
    private static final int IDX_FIFTY_SIX       = 56;
    private static final int IDX_FIFTY_SEVEN     = 57;
    private static final int IDX_FIFTY_EIGHT     = 58;
    private static final int IDX_FIFTY_NINE      = 59;
    private static final int IDX_SIXTY           = 60;
    private static final int IDX_SIXTY_ONE       = 61;
    private static final int IDX_SIXTY_TWO       = 62;
    private static final int IDX_SIXTY_THREE     = 63;
    private static final int IDX_SIXTY_FOUR      = 64;

    // -------------------------------------------------------------------------
    // String pool (decoded once at class-load time via initStrings())
    // -------------------------------------------------------------------------

    private static String noVariantMessage;
    private static String useItemMessage;
    private static String noFreeSlotsMessage;
    private static String label1;
    private static String label2;
    private static String label3;
    private static String label4;
    private static String label5;
    private static String label6;
    private static String defaultLabel;
    private static String constantPool;

    // -------------------------------------------------------------------------
    // Integer constant array (decoded once at class-load time via initConstants())
    // -------------------------------------------------------------------------

    private static int[] c;

    // -------------------------------------------------------------------------
    // Static initializers (order matters: strings/constants before tables)
    // -------------------------------------------------------------------------

    static {
        initStrings();
        initConstants();

        // Menu that must be open before each variant fires.
        requiredKind = new int[c[IDX_EIGHTEEN]];
        requiredKind[c[IDX_ZERO]]     = c[IDX_ZERO];
        requiredKind[c[IDX_FOUR]]     = c[IDX_FOUR];
        requiredKind[c[IDX_SIXTEEN]]  = c[IDX_FOUR];
        requiredKind[c[IDX_NINETEEN]] = c[IDX_FORTY_SEVEN];
        requiredKind[c[IDX_TWO]]      = c[IDX_FORTY_SEVEN];
        requiredKind[c[IDX_NINE]]     = c[IDX_ELEVEN];
        requiredKind[c[IDX_FIFTEEN]]  = c[IDX_ELEVEN];

        phaseA = new int[c[IDX_EIGHTEEN]];
        phaseA[c[IDX_ZERO]]     = c[IDX_ZERO];
        phaseA[c[IDX_FOUR]]     = c[IDX_FIVE];
        phaseA[c[IDX_SIXTEEN]]  = c[IDX_FIVE];
        phaseA[c[IDX_NINETEEN]] = c[IDX_TWELVE];
        phaseA[c[IDX_TWO]]      = c[IDX_TWELVE];
        phaseA[c[IDX_NINE]]     = c[IDX_FORTY_EIGHT];
        phaseA[c[IDX_FIFTEEN]]  = c[IDX_FORTY_EIGHT];

        phaseB = new int[c[IDX_EIGHTEEN]];
        phaseB[c[IDX_ZERO]]     = c[IDX_ZERO];
        phaseB[c[IDX_FOUR]]     = c[IDX_ZERO];
        phaseB[c[IDX_SIXTEEN]]  = c[IDX_FOUR];
        phaseB[c[IDX_NINETEEN]] = c[IDX_ZERO];
        phaseB[c[IDX_TWO]]      = c[IDX_FOUR];
        phaseB[c[IDX_NINE]]     = c[IDX_ZERO];
        phaseB[c[IDX_FIFTEEN]]  = c[IDX_FOUR];

        // Item waited for and then used by each variant.
        slotTable = new int[c[IDX_EIGHTEEN]];
        slotTable[c[IDX_ZERO]]     = c[IDX_ZERO];
        slotTable[c[IDX_FOUR]]     = c[IDX_TWENTY_ONE];
        slotTable[c[IDX_SIXTEEN]]  = c[IDX_TWENTY_TWO];
        slotTable[c[IDX_NINETEEN]] = c[IDX_TWENTY_THREE];
        slotTable[c[IDX_TWO]]      = c[IDX_TWENTY_FOUR];
        slotTable[c[IDX_NINE]]     = c[IDX_TWENTY_FIVE];
        slotTable[c[IDX_FIFTEEN]]  = c[IDX_TWENTY_SIX];

        // Item used before the one from slotTable.
        slotAlt = new int[c[IDX_EIGHTEEN]];
        slotAlt[c[IDX_ZERO]]     = c[IDX_SEVEN];
        slotAlt[c[IDX_FOUR]]     = c[IDX_FORTY_ONE];
        slotAlt[c[IDX_SIXTEEN]]  = c[IDX_FORTY_NINE];
        slotAlt[c[IDX_NINETEEN]] = c[IDX_FIFTY];
        slotAlt[c[IDX_TWO]]      = c[IDX_FIFTY_ONE];
        slotAlt[c[IDX_NINE]]     = c[IDX_FIFTY_TWO];
        slotAlt[c[IDX_FIFTEEN]]  = c[IDX_FIFTY_THREE];

        // Items used in states 14 and 16, indexed by the unit's animation index.
        eatSlotTable = new int[c[IDX_EIGHTEEN]];
        eatSlotTable[c[IDX_ZERO]]     = c[IDX_SEVEN];
        eatSlotTable[c[IDX_FOUR]]     = c[IDX_FIFTY_FOUR];
        eatSlotTable[c[IDX_SIXTEEN]]  = c[IDX_THIRTY_SEVEN];
        eatSlotTable[c[IDX_NINETEEN]] = c[IDX_FIFTY_FIVE];
        eatSlotTable[c[IDX_TWO]]      = c[IDX_FIFTY_SIX];
        eatSlotTable[c[IDX_NINE]]     = c[IDX_FIFTY_SEVEN];
        eatSlotTable[c[IDX_FIFTEEN]]  = c[IDX_FIFTY_EIGHT];

        eatSlotAltTable = new int[c[IDX_EIGHTEEN]];
        eatSlotAltTable[c[IDX_ZERO]]     = c[IDX_SEVEN];
        eatSlotAltTable[c[IDX_FOUR]]     = c[IDX_FIFTY_NINE];
        eatSlotAltTable[c[IDX_SIXTEEN]]  = c[IDX_SIXTY];
        eatSlotAltTable[c[IDX_NINETEEN]] = c[IDX_SIXTY_ONE];
        eatSlotAltTable[c[IDX_TWO]]      = c[IDX_SIXTY_TWO];
        eatSlotAltTable[c[IDX_NINE]]     = c[IDX_SIXTY_THREE];
        eatSlotAltTable[c[IDX_FIFTEEN]]  = c[IDX_SIXTY_FOUR];
    }

    public OrderHandler() {
        super.initBase();
        this.variant = c[IDX_ZERO];
    }

    public OrderHandler(int var) {
        super.initBase();
        this.variant = var;
    }

    /**
     * Drives the current action step-by-step according to the unit's state.
     *
     * @param unit   the player unit
     * @param action menu expected by states 13 and 15
     * @param ch     value passed on by states 13 and 15
     */
    @Override
    public void dispatchAction(Unit unit, int action, byte ch) {
        if (unit.state < c[IDX_FIVE]) {
            super.dispatchAction(unit, (byte) action, ch);
            return;
        }

        switch (unit.state) {
        case 9:
            if (unit.animation.index != 0) {
                if (Flags.currentMenu == c[IDX_SIX]) {
                    pushOrder(c[IDX_SEVEN]);
                    queueOrder(c[IDX_SEVEN], modeOf(Unit.debugMode2, Unit.isPaused, Unit.zModeN));
                } else {
                    issueOrder(c[IDX_SIX], c[IDX_SEVEN], c[IDX_SEVEN], c[IDX_SEVEN]);
                }
                return;
            }

            if (variant == 0) {
                // No variant selected: log a message and clear the current scene.
                GameLoop.log(noVariantMessage);
                GameLoop.currentScene = null;
                return;
            }

            if (Flags.currentMenu != requiredKind[variant]) {
                issueOrder(requiredKind[variant], c[IDX_EIGHT], c[IDX_SEVEN], c[IDX_SEVEN]);
                return;
            }

            World.setMode(c[IDX_NINE], c[IDX_FOUR], c[IDX_ZERO]);

            // Use every building of the two matching types.
            for (int i = c[IDX_ZERO]; i < unit.buildings.length; i++) {
                Entity2 slot;
                if ((slot = unit.buildings[i]) == null) continue;
                if (slot.data.type == c[IDX_TEN] || slot.data.type == c[IDX_ELEVEN]) {
                    PacketSender.getInstance().sendByteThenRefresh(slot.defense);
                }
            }

            DebugLog.sleepQuietly(1000L);
            Entity2 headMount;
            if ((headMount = unit.slots[c[IDX_FOUR]]) != null) {
                PacketSender.getInstance().sendKind(headMount.data.type);
                ThreadPauser.waitTwoSecondsTimed();
            }

            World.setMode(phaseA[variant], c[IDX_FOUR], phaseB[variant]);

            // Wait until the variant's item is present.
            do {
                DebugLog.sleepQuietly(1000L);
            } while (GameLoop.findById(slotTable[variant]) == null);

            Entity2 awaitExtra;
            if ((awaitExtra = GameLoop.findById(slotAlt[variant])) != null) {
                PacketSender.getInstance().sendByteThenRefresh(awaitExtra.defense);
            }

            Entity2 dispatchTarget;
            if ((dispatchTarget = GameLoop.findById(slotTable[variant])) != null) {
                PacketSender.getInstance().sendByteThenRefresh(dispatchTarget.defense);
            }

            DebugLog.sleepQuietly(1000L);
            World.setMode(c[IDX_TWO], c[IDX_ZERO], c[IDX_ZERO]);
            for (int i = c[IDX_ZERO]; i < unit.buildings.length; i++) {
                Entity2 squad;
                if ((squad = unit.buildings[i]) == null) continue;
                if (squad.data.type < c[IDX_TWELVE] || squad.data.type == c[IDX_THIRTEEN] || squad.data.type == c[IDX_THREE] || squad.data.typeIndex == c[IDX_FOURTEEN]) {
                    PacketSender.getInstance().sendByteInt(squad.defense, squad.defense);
                }
            }

            ThreadPauser.waitSevenSecondsTimed();
            return;

        case 10:
            if (unit.stateMachine.mode == 0) {
                if (Flags.currentMenu == c[IDX_SIX]) {
                    pushOrder(c[IDX_SEVEN]);
                    queueOrder(c[IDX_NINE], modeOf(Unit.debugMode2, Unit.isPaused, Unit.zModeN));
                } else {
                    issueOrder(c[IDX_SIX], c[IDX_SEVEN], c[IDX_SEVEN], c[IDX_SEVEN]);
                }
                return;
            }

            if (unit.stateMachine.mode == c[IDX_FOUR]) {
                if (Flags.currentMenu == c[IDX_TWO]) {
                    pushOrder(c[IDX_SEVEN]);
                    queueOrder(c[IDX_FIFTEEN], modeOf(Unit.debugMode2, Unit.isPaused, Unit.zModeN));
                } else {
                    issueOrder(c[IDX_TWO], c[IDX_SEVEN], c[IDX_SEVEN], c[IDX_SEVEN]);
                }
                return;
            }

            if (unit.stateMachine.mode == c[IDX_SIXTEEN]) {
                if (Flags.currentMenu == c[IDX_SEVENTEEN]) {
                    pushOrder(c[IDX_SEVEN]);
                    queueOrder(c[IDX_EIGHTEEN], modeOf(Unit.debugMode2, Unit.isPaused, Unit.zModeN));
                } else {
                    issueOrder(c[IDX_SEVENTEEN], c[IDX_SEVEN], c[IDX_SEVEN], c[IDX_SEVEN]);
                }
            }
            return;

        case 11:
            if (unit.stateMachine.mode == 0) {
                if (Flags.currentMenu == c[IDX_SIX]) {
                    pushOrder(c[IDX_SEVEN]);
                    queueOrder(c[IDX_SEVEN], modeOf(Unit.debugMode2, Unit.isPaused, Unit.zModeN));
                } else {
                    issueOrder(c[IDX_SIX], c[IDX_SEVEN], c[IDX_SEVEN], c[IDX_SEVEN]);
                }
                return;
            }

            if (unit.stateMachine.mode == c[IDX_FOUR]) {
                // Send a text packet for every roster entry.
                for (int i = c[IDX_ZERO]; i < World.roster.size(); i++) {
                    Unit ally;
                    if ((ally = (Unit) World.roster.elementAt(i)) == null) continue;
                    PacketSender.getInstance().sendTextM(ally.label);
                }
            }
            return;

        case 12: {
            if (unit.stateMachine.mode == 0) {
                if (Flags.currentMenu == c[IDX_NINETEEN]) {
                    pushOrder(c[IDX_SEVEN]);
                    queueOrder(c[IDX_SEVEN], modeOf(Unit.debugMode2, Unit.isPaused, Unit.zModeN));
                } else {
                    issueOrder(c[IDX_NINETEEN], c[IDX_SEVEN], c[IDX_SEVEN], c[IDX_SEVEN]);
                }
                return;
            }

            int attempt = c[IDX_ZERO];
            int slotKind = c[IDX_SEVEN];
            Entity2 slot = null;

            if (unit.stateMachine.mode == c[IDX_FOUR]) {
                attempt  = c[IDX_FOUR];

                int[] byAnimation = new int[c[IDX_EIGHTEEN]];
                byAnimation[c[IDX_ZERO]]      = c[IDX_TWENTY];
                byAnimation[c[IDX_FOUR]]      = c[IDX_TWENTY_ONE];
                byAnimation[c[IDX_SIXTEEN]]   = c[IDX_TWENTY_TWO];
                byAnimation[c[IDX_NINETEEN]]  = c[IDX_TWENTY_THREE];
                byAnimation[c[IDX_TWO]]       = c[IDX_TWENTY_FOUR];
                byAnimation[c[IDX_NINE]]      = c[IDX_TWENTY_FIVE];
                byAnimation[c[IDX_FIFTEEN]]   = c[IDX_TWENTY_SIX];
                slotKind = byAnimation[unit.animation.index];

                if ((slot = unit.slots[c[IDX_FOUR]]) == null) {
                    attempt = c[IDX_ZERO];
                    slot = GameLoop.findById(slotKind);
                }
            } else if (unit.stateMachine.mode == c[IDX_SIXTEEN]) {
                attempt  = c[IDX_FOUR];
                slotKind = c[IDX_TWENTY_SEVEN];
                if ((slot = unit.slots[c[IDX_FIVE]]) == null) {
                    attempt = c[IDX_ZERO];
                    slot = GameLoop.findById(c[IDX_TWENTY_SEVEN]);
                }
            } else if (unit.stateMachine.mode == c[IDX_NINETEEN]) {
                attempt  = c[IDX_FOUR];
                slotKind = unit.arrangeMode == c[IDX_FOUR]
                        ? c[IDX_TWENTY_EIGHT] : c[IDX_TWENTY_NINE];
                if ((slot = unit.slots[c[IDX_THIRTY]]) == null) {
                    attempt = c[IDX_ZERO];
                    slot = GameLoop.findById(slotKind);
                }
            }

            if (slot == null) {
                if (Flags.currentMenu == c[IDX_TWO]) {
                    pushOrder(slotKind);
                    queueOrder(c[IDX_SEVEN], modeOf(Unit.debugMode2, Unit.isPaused, Unit.zModeN));
                } else {
                    issueOrder(c[IDX_TWO], c[IDX_SEVEN], c[IDX_SEVEN], c[IDX_SEVEN]);
                }
                return;
            }

            // Requirements for the slot's current position, by slot kind.
            int required  = c[IDX_ZERO];
            int available = c[IDX_ZERO];

            if (slot.isOtherType()) {
                required  = (byte) (World.weightsA[slot.position] / c[IDX_SIXTEEN]);
                available = World.offsetsA[slot.position];
            } else if (slot.isSpecialType()) {
                required  = (byte) (World.weightsB[slot.position] / c[IDX_SIXTEEN]);
                available = World.offsetsB[slot.position];
            } else if (slot.isTypeOne()) {
                required  = (byte) (World.weightsC[slot.position] / c[IDX_SIXTEEN]);
                available = World.offsetsC[slot.position];
            }

            int pendingDeploy    = countQueuedUnits();
            int alreadyDeployed  = unit.lastHitTick;

            // Requirements not met.
            if ((required << c[IDX_FOUR]) > pendingDeploy
                    || (available << c[IDX_FOUR]) > alreadyDeployed) {
                if (Flags.currentMenu == c[IDX_SEVENTEEN]) {
                    pushOrder(c[IDX_FOUR]);
                    queueOrder(c[IDX_SEVEN], modeOf(Unit.debugMode2, Unit.isPaused, Unit.zModeN));
                } else {
                    issueOrder(c[IDX_SEVENTEEN], c[IDX_SEVEN], c[IDX_SEVEN], c[IDX_SEVEN]);
                }
                return;
            }

            if (Flags.currentMenu != c[IDX_TEN]) {
                issueOrder(c[IDX_TEN], c[IDX_EIGHT], c[IDX_SEVEN], c[IDX_SEVEN]);
                return;
            }

            if (attempt != 0) {
                PacketSender.getInstance().sendKind(slot.data.type);
                ThreadPauser.waitTwoSecondsTimed();
            }

            int slotPos = slot.position;
            World.setMode(c[IDX_FIFTEEN], c[IDX_ZERO], c[IDX_ZERO]);

            ThreadPauser.waitTwoSecondsTimed();

            // Feed matching buildings into the slot until its position changes.
            World.focusUnit = slot;
            for (int attempts = c[IDX_ZERO]; attempts < c[IDX_SIXTEEN] && slot.position == slotPos; attempts++) {
                World.pendingUnits = new Entity2[c[IDX_THIRTY_ONE]];
                int pendingCount = c[IDX_ZERO];
                int pendingLoad = c[IDX_ZERO];
                for (int j = c[IDX_ZERO]; j < unit.buildings.length && pendingLoad < required; j++) {
                    Entity2 squad;
                    if ((squad = unit.buildings[j]) == null) continue;
                    if (squad.data.type != c[IDX_ONE] || squad.data.typeIndex > c[IDX_NINETEEN]) continue;

                    unit.buildings[j] = null;
                    World.pendingUnits[pendingCount++] = squad;
                    pendingLoad += World.weightsA[squad.data.typeIndex];
                }
                do {
                    DebugLog.sleepQuietly(1000L);
                    PacketSender.getInstance().sendUnitMove(World.focusUnit, World.pendingUnits, c[IDX_ZERO] != 0);
                    ThreadPauser.waitTwoSecondsTimed();
                } while (World.pendingUnits[c[IDX_ZERO]] != null);
            }
            World.focusUnit = null;

            PacketSender.getInstance().sendByteThenRefresh(slot.defense);
            if (slot.position > slotPos) {
                ThreadPauser.waitAfterPendingD();
            }
            return;
        }

        case 13:
            if (unit.stateMachine.mode == 0) {
                if (Flags.currentMenu == c[IDX_TWO]) {
                    pushOrder(c[IDX_SEVEN]);
                    queueOrder(c[IDX_SEVEN], modeOf(Unit.debugMode2, Unit.isPaused, Unit.zModeN));
                } else {
                    issueOrder(c[IDX_TWO], c[IDX_SEVEN], c[IDX_SEVEN], c[IDX_SEVEN]);
                }
                return;
            }

            int budMenu = unit.stateMachine.mode == c[IDX_FOUR]
                    ? c[IDX_THIRTY_TWO]
                    : unit.stateMachine.mode == c[IDX_SIXTEEN] ? c[IDX_ZERO] : c[IDX_THIRTY_THREE];
            if (Flags.currentMenu != budMenu) {
                if (Flags.currentMenu != action) {
                    issueOrder(action, c[IDX_EIGHT], c[IDX_SEVEN], c[IDX_SEVEN]);
                    return;
                }

                if (World.supply < c[IDX_TWELVE] && unit.lastHitTick >= c[IDX_THIRTY_FOUR] * (c[IDX_TWELVE] - World.supply)) {
                    World.setMode(c[IDX_NINETEEN], c[IDX_ZERO], c[IDX_ZERO]);
                    PacketSender.getInstance().sendShiftedBytes(c[IDX_EIGHTEEN], c[IDX_FOUR], c[IDX_TWELVE] - World.supply);
                    ThreadPauser.waitTwoSeconds();
                } else {
                    World.setMode(ch, c[IDX_ZERO], c[IDX_ZERO]);
                    PacketSender.getInstance().sendIntPair(ch, c[IDX_ZERO]);
                    Flags.clearFlags();
                }
                return;
            }

            if (unit.ticksLeft < unit.maxHealth / c[IDX_SIXTEEN] && unit.ticksLeft > 0) {
                unit.cancelBuildingOfType(c[IDX_THIRTEEN]);
            }
            if (unit.frameCounter < unit.bgLayer / c[IDX_SIXTEEN] && unit.ticksLeft > 0) {
                unit.cancelBuildingOfType(c[IDX_THREE]);
            }

            // Move towards the first roster entry if it is out of range, then select it.
            Unit target;
            if (World.roster.size() > 0 && (target = (Unit) World.roster.elementAt(c[IDX_ZERO])) != null) {
                CooldownIcon icon = BaseTask.icon;
                if (TrigTables.absInt(unit.posX - target.posX) > icon.baseHeight || TrigTables.absInt(unit.posY - target.posY) > icon.baseWidth) {
                    if (unit.stateMachine.mode == c[IDX_SIXTEEN]) {
                        if (!Unit.isInView(target)) {
                            Unit.moveTo(c[IDX_THIRTY_FIVE], c[IDX_THIRTY_SIX]);
                            DebugLog.sleepQuietly(500L);
                            GameCanvas2.instance.screen.press(c[IDX_SEVEN]);
                            DebugLog.sleepQuietly(250L);
                            GameCanvas2.instance.screen.release(c[IDX_SEVEN]);
                            DebugLog.sleepQuietly(500L);
                            return;
                        } else {
                            // Keep the x coordinate below the map limit.
                            Unit.moveTo(target.posX < Flags.limitX ? target.posX : Flags.limitX - c[IDX_THIRTY_SEVEN], target.posY);
                        }
                    } else {
                        Unit.moveTo(target.posX < Flags.limitX ? target.posX : Flags.limitX - c[IDX_THIRTY_SEVEN], target.posY);
                    }
                }
                BaseTask.units.removeAllElements();
                BaseTask.targets.removeAllElements();
                BaseTask.targets.addElement(target);
                PacketSender.getInstance().sendSelection(BaseTask.units, BaseTask.targets, c[IDX_FOUR]);
                if (System.currentTimeMillis() - icon.startTime >= icon.duration) {
                    icon.startTime = System.currentTimeMillis();
                    icon.flashing  = c[IDX_FOUR] != 0;
                }
            }
            return;

        case 14: {
            Entity2 slot;
            if (unit.level >= c[IDX_THIRTY_EIGHT] && (slot = GameLoop.findById(eatSlotTable[unit.animation.index])) != null) {
                GameLoop.log(useItemMessage);
                PacketSender.getInstance().sendByteThenRefresh(slot.defense);
                DebugLog.sleepQuietly(1000L);
            }

            if (unit.stateMachine.mode == 0) {
                if (Flags.currentMenu == c[IDX_THIRTY_NINE]) {
                    pushOrder(c[IDX_SEVEN]);
                    queueOrder(c[IDX_SEVEN], modeOf(Unit.debugMode2, Unit.isPaused, Unit.zModeN));
                } else {
                    issueOrder(c[IDX_THIRTY_NINE], c[IDX_SEVEN], c[IDX_SEVEN], c[IDX_SEVEN]);
                }
                return;
            }

            if (unit.stateMachine.mode == c[IDX_FOUR]) {
                if (Flags.currentMenu == c[IDX_THIRTY_NINE]) {
                    if (GameLoop.countFreeSlots() > c[IDX_FOUR]) {
                        if (DebugLog.hasEntry(c[IDX_FORTY])) {
                            pushOrder(c[IDX_FORTY]);
                            return;
                        }
                        applyProfile(Flags.profileId);
                    } else {
                        GameLoop.log(noFreeSlotsMessage);
                        GameLoop.currentScene = null;
                    }
                }
                issueOrder(c[IDX_THIRTY_NINE], history, c[IDX_SEVEN], c[IDX_SEVEN]);
                return;
            }

            if (unit.stateMachine.mode == c[IDX_SIXTEEN]) {
                if (Flags.currentMenu == c[IDX_FORTY_ONE]) {
                    queueOrder(c[IDX_THIRTY_EIGHT], modeOf(Unit.debugMode2, Unit.isPaused, Unit.zModeN));
                    pushOrder(c[IDX_FORTY_TWO]);
                } else {
                    issueOrder(c[IDX_FORTY_ONE], c[IDX_SEVEN], c[IDX_SEVEN], c[IDX_SEVEN]);
                }
                return;
            }
            return;
        }

        case 15:
            if (unit.stateMachine.mode == 0) {
                if (Flags.currentMenu == c[IDX_FORTY_THREE]) {
                    pushOrder(c[IDX_SEVEN]);
                    queueOrder(c[IDX_SEVEN], modeOf(Unit.debugMode2, Unit.isPaused, Unit.zModeN));
                } else {
                    issueOrder(c[IDX_FORTY_THREE], c[IDX_SEVEN], c[IDX_SEVEN], c[IDX_SEVEN]);
                }
                return;
            }

            if (Flags.currentMenu != action) {
                issueOrder(action, c[IDX_EIGHT], c[IDX_SEVEN], c[IDX_SEVEN]);
                return;
            }

            World.setMode(ch, c[IDX_ZERO], c[IDX_ZERO]);
            ThreadPauser.waitAfterPendingD();
            BaseTask.reset();
            return;

        case 16: {
            Entity2 slot;
            if (unit.level >= c[IDX_FORTY_FOUR] && (slot = GameLoop.findById(eatSlotAltTable[unit.animation.index])) != null) {
                GameLoop.log(useItemMessage);
                PacketSender.getInstance().sendByteThenRefresh(slot.defense);
                DebugLog.sleepQuietly(1000L);
            }

            if (unit.stateMachine.mode == 0) {
                if (Flags.currentMenu == c[IDX_FORTY_THREE]) {
                    pushOrder(c[IDX_SEVEN]);
                    queueOrder(c[IDX_SEVEN], modeOf(Unit.debugMode2, Unit.isPaused, Unit.zModeN));
                } else {
                    issueOrder(c[IDX_FORTY_THREE], c[IDX_SEVEN], c[IDX_SEVEN], c[IDX_SEVEN]);
                }
                return;
            }

            if (unit.stateMachine.mode == c[IDX_FOUR]) {
                if (Flags.currentMenu == c[IDX_FORTY_THREE]) {
                    pushOrder(c[IDX_SEVEN]);
                    queueOrder(c[IDX_FOURTEEN], modeOf(Unit.debugMode2, Unit.isPaused, Unit.zModeN));
                } else {
                    issueOrder(c[IDX_FORTY_THREE], c[IDX_SEVEN], c[IDX_SEVEN], c[IDX_SEVEN]);
                }
                return;
            }

            if (unit.stateMachine.mode == c[IDX_SIXTEEN]) {
                if (Flags.currentMenu == c[IDX_FORTY_FIVE]) {
                    pushOrder(c[IDX_SEVEN]);
                    queueOrder(c[IDX_FORTY_SIX], modeOf(Unit.debugMode2, Unit.isPaused, Unit.zModeN));
                } else {
                    issueOrder(c[IDX_FORTY_FIVE], c[IDX_SEVEN], c[IDX_SEVEN], c[IDX_SEVEN]);
                }
            }
            return;
        }
        }
    }

    /** Returns the label for the current variant. */
    @Override
    public String toString() {
        switch (variant) {
        case 1: return label1;
        case 2: return label2;
        case 3: return label3;
        case 4: return label4;
        case 5: return label5;
        case 6: return label6;
        default: return defaultLabel;
        }
    }

    /**
     * Sums the weights of the local unit's buildings of type {@code c[1]}
     * whose type index is at most {@code c[2]}.
     */
    private static int countQueuedUnits() {
        Entity2[] buildings = Unit.getInstance().buildings;
        int total = c[IDX_ZERO];
        for (int i = c[IDX_ZERO]; i < buildings.length; i++) {
            Entity2 slot;
            if ((slot = buildings[i]) == null) continue;
            if (slot.data.type != c[IDX_ONE] || slot.data.typeIndex > c[IDX_TWO]) continue;
            total += World.weightsA[slot.data.typeIndex];
        }
        return total;
    }

    @Override
    public boolean isComplete(Unit unit) {
        if (unit.state >= c[IDX_THREE]) return c[IDX_FOUR] != 0;
        return c[IDX_ZERO] != 0;
    }

    // -------------------------------------------------------------------------
    // String decoder
    // -------------------------------------------------------------------------

    /**
     * Decodes an encoded string.
     *
     * <p>Each byte is XOR-ed with its index times 13 and a key byte, then a
     * second key byte is subtracted. The last two input bytes hold a 16-bit
     * checksum of the decoded bytes; on mismatch or decoding failure an empty
     * string is returned.
     */
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // -------------------------------------------------------------------------
    // Constant decoder  (four chars packed into one int)
    // -------------------------------------------------------------------------

    private static void initConstants() {
        String s = constantPool;
        int count = s.length() / 4;
        c = new int[count];
        for (int i = 0; i < count; i++) {
            c[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        // Decodes each encoded string, in order.

        noVariantMessage = decodeString(new byte[] {
            (byte)0xD4, (byte)0xDE, (byte)0xA2,
            (byte)0x00, (byte)0xE2, (byte)0x06,
            (byte)0x0F, (byte)0x1C, (byte)0x2B,
            (byte)0xAD, (byte)0x07, (byte)0x0C,
            (byte)0xD6, (byte)0xEE, (byte)0x2D,
            (byte)0xF2, (byte)0xA2, (byte)0xBB
        });

        useItemMessage = decodeString(new byte[] {});

        noFreeSlotsMessage = decodeString(new byte[] {});

        label1 = decodeString(new byte[] {});

        label2 = decodeString(new byte[] {
            (byte)0xDD, (byte)0x0C, (byte)0xF1,
            (byte)0x1E, (byte)0xE2, (byte)0xBA,
            (byte)0x7C, (byte)0x9C, (byte)0xFF,
            (byte)0x61, (byte)0x1C, (byte)0x9A,
            (byte)0xAE, (byte)0x69, (byte)0xC1,
            (byte)0x8A, (byte)0x8F, (byte)0x29,
            (byte)0x00, (byte)0x51, (byte)0x20
        });

        label3 = decodeString(new byte[] {});

        label4 = decodeString(new byte[] {});

        label5 = decodeString(new byte[] {});

        label6 = decodeString(new byte[] {});

        defaultLabel = decodeString(new byte[] {});

        constantPool = decodeString(new byte[] {});
    }
}
