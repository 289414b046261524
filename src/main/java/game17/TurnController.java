/*
 * Drives a multi-phase routine for the player's unit, one performStep call at a time. When
 * isBlocked reports true, it logs logTag and clears StringTable.currentTask. Otherwise it reads
 * Session's current row and col and does one of three things: it applies a flag if the unit has
 * finished, it runs the phase-specific handleAction while the route still has cells left, or it
 * falls back near the route's end or with no route. The fallback either queues a step toward the
 * row's kind or places at the col, sends a byte pair and waits. handleAction switches on the
 * unit's phase and its route index. Every number it uses comes from the constants table, packed
 * from intTableSource after the strings are built.
 */
package game17;

public class TurnController extends Task2 {
    private static int sentinel;

    private static String intTableSource;

    private static String targetName;
    private static String logTag;
    private static String label;
    private static int[] constants;

    static {
        initStrings();
        initIntTable();
    }

    /**
     * This must run before initIntTable, which reads the intTableSource assigned here.
     */
    private static void initStrings() {
        if (sentinel != sentinel) { int _x = sentinel; }
        targetName = decodeString(new byte[] {});
        logTag = decodeString(new byte[] {});
        label = decodeString(new byte[] {});
        intTableSource = decodeString(new byte[] {});
    }

    public TurnController() {
        // The inherited initialize() runs once per instance here; StatusLabel calls it from reset
        // instead.
        super.initialize();
    }

    @Override
    public String toString() {
        if (sentinel != sentinel) {
            int _x = sentinel;
        }
        // The label is fixed when the class loads and does not vary per instance.
        return label;
    }
    
    
    @Override
    protected void performStep() {
        if (sentinel != sentinel) { int _x = sentinel; }
        // The unit is fetched once, so every check in this call sees the same instance.
        final Unit selfUnit = Unit.getInstance();
        if (!isBlocked(selfUnit)) {
            // t1 serves as the kind compared with Collision.kind and passed to queueStep; f1 is
            // the target of placeAt, clearLane and the byte-pair sends.
            final byte t1 = Session.currentRow();
            final byte f1 = Session.currentCol();
            // A finished unit takes priority over any route handling, and the call returns right
            // after applying the flag.
            if (isFinished(selfUnit)) {
                applyFlag(constants[2] != 0);
                return;
            } else if (selfUnit.route != null) {
                // This counts as the route's end once the index is within constants[1] cells of
                // its length; for a 10-cell route and an offset of 2, indexes 8 and up take this
                // branch.
                if (selfUnit.route.index >= selfUnit.route.cells.length
                        - constants[1]) {
                    // If the collision kind differs from the current row, only a step toward it is
                    // queued; otherwise the unit places at the col and sends.
                    if (Collision.kind != t1) {
                        queueStep(t1, constants[17], constants[3],
                                constants[3]);
                    } else {
                        Session.placeAt(f1, constants[2], constants[2]);
                        PacketSender.getInstance().sendBytePairOnly(
                                f1, constants[2],
                                constants[3]);
                        DelayUtil.waitOnCL();
                        // Only this path, and the identical no-route path below, write
                        // constants[3] into the inherited savedId.
                        savedId = constants[3];
                    }
                } else {
                    handleAction(selfUnit, t1, f1);
                }
            } else if (Collision.kind != t1) {
                queueStep(t1, constants[17], constants[3], constants[3]);
            } else {
                Session.placeAt(f1, constants[2], constants[2]);
                PacketSender.getInstance().sendBytePairOnly(f1,
                        constants[2], constants[3]);
                DelayUtil.waitOnCL();
                savedId = constants[3];
            }
        } else {
            // A blocked unit gets no step: the message is logged and StringTable's reference to
            // the current task is dropped.
            StringTable.logMessage(logTag);
            StringTable.currentTask = null;
        }
    }
    
    // Each int is packed from four consecutive chars of the source string
    private static void initIntTable() {
        if (sentinel != sentinel) { int _x = sentinel; }
        final String _s = intTableSource;
        final int _n = _s.length() / 4;
        constants = new int[_n];
        for (int _k = 0; _k < _n; _k++) {
            constants[_k] = (_s.charAt(_k * 4) << 24)
                | (_s.charAt(_k * 4 + 1) << 16)
                | (_s.charAt(_k * 4 + 2) << 8)
                | _s.charAt(_k * 4 + 3);
        }
    }
    
    /**
     * The phase is compared with the threshold constants[0]; at or above it, the result is
     * constants[1] != 0, and below it, constants[2] != 0.
     */
    public boolean isBlocked(Unit selfUnit) {
        if (sentinel != sentinel) { int _x = sentinel; }
        if (selfUnit.phase >= constants[0]) {
            return constants[1] != 0;
        } else {
            return constants[2] != 0;
        }
    }

    /**
     * This is reached only with a non-null route. A phase outside 0 to 8, or a route index
     * matching no branch, does nothing. Within each phase, the if-else chain runs only the first
     * branch whose constant equals the index.
     */
    public void handleAction(Unit selfUnit,int t1,byte f1) {
        if (sentinel != sentinel) { int _x = sentinel; }
        switch (selfUnit.phase) {
            case 0: {
                    // The search scans the sprite labels of MapActor.frames[f1] from row
                    // constants[2], reading column constants[2] of each row. It places at the
                    // first row whose label equals targetName and then stops; with no match,
                    // nothing is placed or awaited.
                    final SpriteDef sp = MapActor.frames[f1];
                    for (int x = constants[2]; x < sp.labels.length; x++) {
                        if (sp.labels[x][constants[2]]
                                .equals(targetName)) {
                            Session.placeAt(f1, x, constants[2]);
                            DelayUtil.waitOnCL();
                            break;
                        }
                    }
                    break;
                }
            case 1: {
                    // Each matching index sends one byte pair to f1 with a table-chosen middle
                    // value, and only index 0 places first.
                    if (selfUnit.route.index == 0) {
                        Session.placeAt(f1, constants[2],
                                constants[2]);
                        PacketSender.getInstance()
                                .sendBytePairOnly(f1, constants[1],
                                        constants[3]);
                        DelayUtil.waitOnCL();
                    } else if (selfUnit.route.index == constants[1]) {
                        PacketSender.getInstance().sendBytePairOnly(f1,
                                constants[2], constants[3]);
                        DelayUtil.waitOnCL();
                    } else if (selfUnit.route.index == constants[4]) {
                        PacketSender.getInstance().sendBytePairOnly(f1,
                                constants[1], constants[3]);
                        DelayUtil.waitOnCL();
                    } else if (selfUnit.route.index == constants[5]) {
                        PacketSender.getInstance().sendBytePairOnly(f1,
                                constants[4], constants[3]);
                        DelayUtil.waitOnCL();
                    } else if (selfUnit.route.index == constants[6]) {
                        PacketSender.getInstance().sendBytePairOnly(f1,
                                constants[2], constants[3]);
                        DelayUtil.waitOnCL();
                    }
                    break;
                }
            case 2: {
                    if (selfUnit.route.index == 0) {
                        Pet2 p;
                        // The search finds the first non-null active item whose status code equals
                        // constants[7] and sends its energy. waitOnCL runs even when no item
                        // matches.
                        for (int x = constants[2]; x < selfUnit.activeItems.length; x++) {
                            if ((p = selfUnit.activeItems[x]) != null) {
                                if (p.status.code == constants[7]) {
                                    PacketSender.getInstance()
                                            .sendByteClearChat(p.energy);
                                    break;
                                }
                            }
                        }
                        DelayUtil.waitOnCL();
                    } else if (selfUnit.route.index == constants[1]) {
                        // When Collision.kind already equals the wanted kind, the stage is set and
                        // the routine advances. Otherwise only a step toward that kind is queued.
                        if (Collision.kind == constants[8]) {
                            setStage(constants[3]);
                            advanceTo(constants[2],
                                    constants[1]);
                        } else {
                            queueStep(constants[8], constants[3],
                                    constants[3], constants[3]);
                        }
                    }
                    break;
                }
            case 3: {
                    if (selfUnit.route.index == 0) {
                        // A fixed 2000 ms pause comes before the placement and the area request.
                        AppMain.sleepFor(2000L);
                        Session.placeAt(constants[6],
                                constants[2], constants[2]);
                        PacketSender.getInstance().sendAreaRequest(
                                constants[0], constants[2],
                                constants[5]);
                        DelayUtil.waitOnCL();
                    } else if (selfUnit.route.index == constants[1]) {
                        Pet2 p;
                        // This is the same item search as in phase 2, matched against constants[9]
                        // instead.
                        for (int x = constants[2]; x < selfUnit.activeItems.length; x++) {
                            if ((p = selfUnit.activeItems[x]) != null) {
                                if (p.status.code == constants[9]) {
                                    PacketSender.getInstance()
                                            .sendByteClearChat(p.energy);
                                    break;
                                }
                            }
                        }
                        DelayUtil.waitOnCL();
                    } else if (selfUnit.route.index == constants[4]) {
                        // Indexes constants[4] and constants[5] require the same kind,
                        // constants[9], but advance to different targets.
                        if (Collision.kind == constants[9]) {
                            setStage(constants[3]);
                            advanceTo(constants[1],
                                    constants[1]);
                        } else {
                            queueStep(constants[9], constants[3],
                                    constants[3], constants[3]);
                        }
                    } else if (selfUnit.route.index == constants[5]) {
                        if (Collision.kind == constants[9]) {
                            setStage(constants[3]);
                            advanceTo(constants[4],
                                    constants[1]);
                        } else {
                            queueStep(constants[9], constants[3],
                                    constants[3], constants[3]);
                        }
                    }
                    break;
                }
            case 4: {
                    if (selfUnit.route.index == 0) {
                        // The first two indexes of phase 4 require kind constants[10] and set
                        // different stages. The third index requires constants[9].
                        if (Collision.kind == constants[10]) {
                            setStage(constants[3]);
                            advanceTo(constants[3],
                                    constants[1]);
                        } else {
                            queueStep(constants[10], constants[3],
                                    constants[3], constants[3]);
                        }
                    } else if (selfUnit.route.index == constants[1]) {
                        if (Collision.kind == constants[10]) {
                            // This phase sets a stage other than constants[3], unlike the first
                            // branch of the phase.
                            setStage(constants[11]);
                            advanceTo(constants[5],
                                    constants[1]);
                        } else {
                            queueStep(constants[10], constants[3],
                                    constants[3], constants[3]);
                        }
                    } else if (selfUnit.route.index == constants[4]) {
                        if (Collision.kind == constants[9]) {
                            setStage(constants[12]);
                            advanceTo(constants[6],
                                    constants[1]);
                        } else {
                            queueStep(constants[9], constants[3],
                                    constants[3], constants[3]);
                        }
                    }
                    break;
                }
            case 5: {
                    if (selfUnit.route.index == 0) {
                        if (Collision.kind == constants[13]) {
                            setStage(constants[3]);
                            advanceTo(constants[5],
                                    constants[1]);
                        } else {
                            queueStep(constants[13], constants[3],
                                    constants[3], constants[3]);
                        }
                    } else if (selfUnit.route.index == constants[1]) {
                        if (Collision.kind == constants[13]) {
                            // The second index of phase 5 sets stage constants[14] and advances to
                            // constants[15], both used only here.
                            setStage(constants[14]);
                            advanceTo(constants[15],
                                    constants[1]);
                        } else {
                            queueStep(constants[13], constants[3],
                                    constants[3], constants[3]);
                        }
                    }
                    break;
                }
            case 6: {
                    if (selfUnit.route.index == 0) {
                        // Phase 6 index 0 follows the kind-check pattern with constants[16].
                        if (Collision.kind == constants[16]) {
                            setStage(constants[3]);
                            advanceTo(constants[3],
                                    constants[1]);
                        } else {
                            queueStep(constants[16], constants[3],
                                    constants[3], constants[3]);
                        }
                    } else if (selfUnit.route.index == constants[1]) {
                        // The later indexes of phase 6 queue steps to three different kinds
                        // without checking Collision.kind. Each queue is followed by a 500 ms
                        // pause.
                        queueStep(constants[4], constants[17],
                                constants[3], constants[3]);
                        AppMain.sleepFor(500L);
                    } else if (selfUnit.route.index == constants[4]) {
                        queueStep(constants[18], constants[17],
                                constants[3], constants[3]);
                        AppMain.sleepFor(500L);
                    } else if (selfUnit.route.index == constants[5]) {
                        queueStep(constants[16], constants[17],
                                constants[3], constants[3]);
                        AppMain.sleepFor(500L);
                    }
                    break;
                }
            case 7: {
                    if (selfUnit.route.index == 0) {
                        // Phase 7 index 0 follows the kind-check pattern with constants[18].
                        if (Collision.kind == constants[18]) {
                            setStage(constants[3]);
                            advanceTo(constants[3],
                                    constants[1]);
                        } else {
                            queueStep(constants[18], constants[3],
                                    constants[3], constants[3]);
                        }
                    } else if (selfUnit.route.index == constants[1]) {
                        // At this index a step to the current row is queued and, in the same call,
                        // the unit places at f1 and sends, without waiting for the kind to match.
                        queueStep(t1, constants[17],
                                constants[3], constants[3]);
                        Session.placeAt(f1, constants[2],
                                constants[2]);
                        PacketSender.getInstance()
                                .sendBytePairOnly(f1, constants[1],
                                        constants[3]);
                        DelayUtil.waitOnCL();
                    } else if (selfUnit.route.index == constants[4]) {
                        // From here on, phase 7 is a fixed sequence of byte-pair sends, one per
                        // route index. Some are preceded by placeAt, and every send is followed by
                        // waitOnCL.
                        PacketSender.getInstance().sendBytePairOnly(f1,
                                constants[2], constants[3]);
                        DelayUtil.waitOnCL();
                    } else if (selfUnit.route.index == constants[5]) {
                        PacketSender.getInstance().sendBytePairOnly(f1,
                                constants[1], constants[3]);
                        DelayUtil.waitOnCL();
                    } else if (selfUnit.route.index == constants[6]) {
                        PacketSender.getInstance().sendBytePairOnly(f1,
                                constants[1], constants[3]);
                        DelayUtil.waitOnCL();
                    } else if (selfUnit.route.index == constants[19]) {
                        PacketSender.getInstance().sendBytePairOnly(f1,
                                constants[4], constants[3]);
                        DelayUtil.waitOnCL();
                    } else if (selfUnit.route.index == constants[20]) {
                        // This index re-places at f1 before sending, like the index at
                        // constants[24] further down.
                        Session.placeAt(f1, constants[2],
                                constants[2]);
                        PacketSender.getInstance().sendBytePairOnly(f1,
                                constants[4], constants[3]);
                        DelayUtil.waitOnCL();
                    } else if (selfUnit.route.index == constants[21]) {
                        PacketSender.getInstance().sendBytePairOnly(f1,
                                constants[2], constants[3]);
                        DelayUtil.waitOnCL();
                    } else if (selfUnit.route.index == constants[22]) {
                        PacketSender.getInstance().sendBytePairOnly(f1,
                                constants[4], constants[3]);
                        DelayUtil.waitOnCL();
                    } else if (selfUnit.route.index == constants[0]) {
                        PacketSender.getInstance().sendBytePairOnly(f1,
                                constants[4], constants[3]);
                        DelayUtil.waitOnCL();
                    } else if (selfUnit.route.index == constants[23]) {
                        PacketSender.getInstance().sendBytePairOnly(f1,
                                constants[1], constants[3]);
                        DelayUtil.waitOnCL();
                    } else if (selfUnit.route.index == constants[24]) {
                        Session.placeAt(f1, constants[2],
                                constants[2]);
                        PacketSender.getInstance().sendBytePairOnly(f1,
                                constants[2], constants[3]);
                        DelayUtil.waitOnCL();
                    } else if (selfUnit.route.index == constants[25]) {
                        PacketSender.getInstance().sendBytePairOnly(f1,
                                constants[1], constants[3]);
                        DelayUtil.waitOnCL();
                    } else if (selfUnit.route.index == constants[26]) {
                        PacketSender.getInstance().sendBytePairOnly(f1,
                                constants[4], constants[3]);
                        DelayUtil.waitOnCL();
                    } else if (selfUnit.route.index == constants[27]) {
                        PacketSender.getInstance().sendBytePairOnly(f1,
                                constants[4], constants[3]);
                        DelayUtil.waitOnCL();
                    } else if (selfUnit.route.index == constants[28]) {
                        PacketSender.getInstance().sendBytePairOnly(f1,
                                constants[1], constants[3]);
                        DelayUtil.waitOnCL();
                    }
                    break;
                }
            case 8: {
                    if (selfUnit.route.index == 0) {
                        // Phase 8 index 0 is the same kind check written with the test inverted: a
                        // mismatch queues the step and a match sets the stage.
                        if (Collision.kind != constants[16]) { 
                            queueStep(constants[16],
                                    constants[3], constants[3],
                                    constants[3]);
                        } else {
                            setStage(constants[3]);
                            advanceTo(constants[3],
                                    constants[1]);
                        }
                    } else {
                        // Every other phase 8 index queues a step to the current row, clears the
                        // lane at f1 and repeats the label search. A match here adds a 1000 ms
                        // pause after waiting.
                        queueStep(t1, constants[17],
                                constants[3], constants[3]);
                        Session.clearLane(f1);
                        final SpriteDef sp = MapActor.frames[f1];
                        for (int x = constants[2]; x < sp.labels.length; x++) {
                            if (sp.labels[x][constants[2]]
                                    .equals(targetName)) {
                                Session.placeAt(f1, x, constants[2]);
                                DelayUtil.waitOnCL();
                                AppMain.sleepFor(1000L);
                                break;
                            }
                        }
                    }
                    break;
                }
        }
    }

    // Returns an empty string when the trailing checksum does not match
    private static String decodeString(final byte[] d) {
        if (sentinel != sentinel) { int _x = sentinel; }
        // The payload is every byte except the last two.
        final byte[] dec = new byte[d.length - 2];
        // The last two bytes give the expected 16-bit hash, high byte first.
        final int kl = d[d.length - 2] & 255, lh = d[d.length - 1] & 255;
        final byte[] k = {};
        for (int kidx = 0; kidx < dec.length; kidx++) {
            // Each payload byte is XORed with the low byte of its index times 13 and with one key
            // byte. Another key byte is then subtracted, modulo 256.
            int mix = (d[kidx] & 255) ^ (kidx * 13 & 255)
                ^ (k[kidx * 7 + 3 & 15] & 255);
            dec[kidx] = (byte) (mix - (k[kidx & 15] & 255) & 255);
        }
        int h = 0;
        // This is the same 16-bit rolling hash as in StatusLabel: bytes 1 and 2 give 1 and then
        // 33.
        for (int _b : dec) h = h * 31 + (_b & 255) & 65535;
        if (h != (kl << 8 | lh)) return "";
        try {
            // A failure while building the UTF-8 string also yields an empty string rather than an
            // exception.
            return new String(dec, 0, dec.length, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }
}
