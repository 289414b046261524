/*
 * Walks the local player to a named player and sends a packet naming them while close. Once the
 * game opens a transfer, it moves a capped set of active units into it and waits for the transfer
 * to close. level is either constants[0], meaning any unit kind, or a kind to match; every helper
 * reads Player.getInstance().activeSlots and skips null or flagEp slots. When the transfer ends,
 * the sent slots are cleared locally and issueOrder records the result in Settings;
 * canIssueCommands decides whether that bookkeeping and the timed waits happen.
 */
package game8;

/**
 * Send units to another player.
 */
public class AttackAction extends Task {

    private String targetName;
    /**
     * Either constants[0], for any unit kind, or a specific kind compared with info.kind.
     */
    private int level;
    /**
     * Time of the last proximity packet, used to send it at most once every 500 ms.
     */
    private long lastActionTime;
    /**
     * Stamped in run after an order completes.
     */
    private long lastRetryTime = 0;
    private static String timeoutMessage;
    private static String stillBusyMessage;
    private static String finishedMessage;
    private static String noPathMessage;
    private static String plainPrefix;
    private static String levelPrefix;
    private static int constants[];

    /**
     * Store the target name and the unit kind to send.
     */
    public AttackAction(String targetName, int specialType) {
        super.reset();
        this.targetName = targetName;
        level = specialType;
    }

    /**
     * Store the target name without restricting the unit kind.
     */
    public AttackAction(String targetName2) {
        super.reset();
        targetName = targetName2;
        // constants[0] marks no kind restriction, which toString and the unit helpers test for.
        level = constants[0];
    }

    /**
     * Return the readable action text for task lists.
     */
    @Override
    public String toString() {
        // Unrestricted actions show plainPrefix and the name; others show levelPrefix, the kind, a
        // slash and the name.
        if (level == constants[0]) {
            return (new StringBuilder(plainPrefix)).append(targetName).toString();
        } else {
            StringBuilder sb = new StringBuilder(levelPrefix);
            sb.append(level);
            sb.append("/");
            sb.append(targetName);
            return sb.toString();
        }
    }

    private static void initStrings() {
        timeoutMessage = decodeString(new byte[] {
        });
        stillBusyMessage = decodeString(new byte[] {
        });
        finishedMessage = decodeString(new byte[] {
        });
        noPathMessage = decodeString(new byte[] {
        });
        plainPrefix = decodeString(new byte[] {
        });
        levelPrefix = decodeString(new byte[] {
        });
        constantsText = decodeString(new byte[] {
        });
    }

    /**
     * Counts non-null entries from index constants[1], which also seeds the count; a null array
     * gives constants[1].
     */
    private int countUnits(ItemState unitSlots[]) {
        int result = constants[1];
        if (unitSlots == null) {
            return constants[1];
        }
        for (int i = constants[1]; i < unitSlots.length; i++) {
            if (unitSlots[i] != null) {
                result++;
            }
        }

        return result;
    }

    /**
     * Fills a fresh array of constants[3] entries from the front with usable active units, up to
     * maxCount. run caps maxCount at constants[3], which keeps resultSize in bounds. With maxCount
     * 2 and three matching slots, only the first two are taken.
     */
    public ItemState[] findUnits(int maxCount, int wantedKind) {
        ItemState activeSlots[] = Player.getInstance().activeSlots;
        ItemState result[] = new ItemState[constants[3]];
        int resultSize = constants[1];
        for (int i = constants[1]; i < activeSlots.length; i++) {
            // continue rather than break, so the loop walks every slot even after maxCount reaches
            // zero.
            if (activeSlots[i] == null || activeSlots[i].flagEp || maxCount <= 0) {
                continue;
            }
            if (wantedKind == constants[0] || activeSlots[i].info.kind == wantedKind) {
                result[resultSize++] = activeSlots[i];
                maxCount--;
            }
        }

        return result;
    }

    /**
     * Precedence groups this as (!helper || unrestricted) ? constants[1] : constants[2], and the
     * chosen value is turned into a boolean by testing it against zero.
     */
    private boolean canIssueCommands() {
        return !(controller instanceof HelperUnit) || level == constants[0] ? constants[1] != 0 : constants[2] != 0;
    }

    /**
     * Per-byte XOR with i*13 and a key byte, minus another key byte, then a 16-bit rolling
     * checksum of the result checked against the two trailing bytes; a mismatch or encoding
     * failure gives an empty string.
     */
    private static String decodeString(byte encoded[]) {
        int keyLength = 16;
        int checksumLength = 2;
        byte key[] = {
        };
        int textLength = encoded.length - checksumLength;
        byte plain[] = new byte[textLength];
        for (int i = 0; i < textLength; i++) {
            int k1 = (encoded[i] & 0xff ^ (i * 13) & 0xff ^ key[(i * 7 + 3) & (keyLength - 1)] & 0xff) - (key[i & (keyLength - 1)] & 0xff);
            plain[i] = (byte) (k1 & 0xff);
        }

        int checksum = 0;
        for (int i = 0; i < textLength; i++) {
            checksum = (checksum * 31 + (plain[i] & 0xff)) & 0xffff;
        }

        int expectedHigh = encoded[textLength] & 0xff;
        int expectedLow = encoded[textLength + 1] & 0xff;
        int expectedChecksum = (expectedHigh << 8) | expectedLow;
        if (checksum != expectedChecksum) {
            return "";
        }

        try {
            return new String(plain, 0, textLength, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Big-endian four-char packing; chars 0, 0, 1, 2 give 258.
     */
    private static int parseConstant(String text, int index) {
        return text.charAt(index) << 24 | text.charAt(index + 1) << 16 | text.charAt(index + 2) << 8 | text.charAt(index + 3);
    }

    /**
     * Builds one int per four chars of constantsText; leftover chars are dropped.
     */
    private static void initializeConstants() {
        String encoded = constantsText;
        int count = encoded.length() / 4;
        int values[][] = new int[1][count];
        for (int i = 0; i < count; i++) {
            values[0][i] = parseConstant(encoded, i * 4);
        }

        constants = values[0];
    }

    static {
        // Strings must come first, since initializeConstants parses constantsText.
        initStrings();
        initializeConstants();
    }

    private static String constantsText;

    /**
     * Reports whether any active slot from index constants[1] is non-null and not flagEp,
     * returning constants[2] or constants[1] as a boolean.
     */
    private boolean hasAliveUnits() {
        ItemState activeSlots[] = Player.getInstance().activeSlots;
        for (int i = constants[1]; i < activeSlots.length; i++) {
            if (activeSlots[i] != null && !activeSlots[i].flagEp) {
                return constants[2] != 0;
            }
        }

        return constants[1] != 0;
    }

    /**
     * Does nothing unless canIssueCommands allows it; otherwise it records level and unitCount in
     * Settings. When finishAfterCommand is true it resets batchSize; otherwise it increments
     * batchSize and lowers pendingCount if that is positive.
     */
    private void issueOrder(boolean finishAfterCommand, String warningMessage, int unitCount) {
        if (!canIssueCommands()) {
            return;
        }
        Settings.failCount = level;
        Settings.counter = unitCount;
        if (finishAfterCommand) {
            Settings.batchSize = constants[1];
            return;
        }
        Settings.batchSize += constants[2];
        if (Settings.pendingCount > 0) {
            Settings.pendingCount -= constants[2];
        }
    }

    /**
     * Sums matching usable slots, where a stackable slot adds its slotIndex value instead of one.
     * For example, stackable slots with slotIndex 5 and 3 plus one plain slot add 9 to the seed
     * constants[1].
     */
    private int countUnitsOfType(int wantedKind) {
        ItemState activeSlots[] = Player.getInstance().activeSlots;
        int total = constants[1];
        for (int i = constants[1]; i < activeSlots.length; i++) {
            if (activeSlots[i] == null || activeSlots[i].flagEp) {
                continue;
            }
            if (activeSlots[i].info.kind == wantedKind) {
                if (activeSlots[i].info.stackable) {
                    total += activeSlots[i].slotIndex;
                } else {
                    total++;
                }
            }
        }

        return total;
    }

    /**
     * Counts usable slots regardless of kind.
     */
    private int countAliveUnits() {
        ItemState activeSlots[] = Player.getInstance().activeSlots;
        int total = constants[1];
        for (int i = constants[1]; i < activeSlots.length; i++) {
            if (activeSlots[i] != null && !activeSlots[i].flagEp) {
                total++;
            }
        }

        return total;
    }

    /**
     * Move to the target player and send the selected units.
     */
    @Override
    protected void run() {
        // Read once at the start, so every branch below uses the same mode.
        boolean commandsEnabled = canIssueCommands();
        // Nonzero when something can be sent: for unrestricted actions any usable slot counts,
        // otherwise countUnitsOfType must be positive.
        int hasUnits = level == constants[0] ? (hasAliveUnits() ? 1 : 0) : countUnitsOfType(level) > 0 ? constants[2] : constants[1];
        if (isInterrupted(Player.getInstance())) {
            finish(constants[1] != 0);
        } else if (hasUnits == 0) {
            // With nothing to send, the message is logged and the screen cleared instead of
            // calling finish.
            GameController.log(noPathMessage);
            GameController.currentScreen = null;
        } else {
            Player target = Session.findByName(targetName);
            ItemState units[] = new ItemState[constants[3]];
            if (target != null) {
                // Within constants[4] on both axes the proximity packet goes out at most every 500
                // ms; farther away the player walks toward the target.
                if (Math.abs(target.posX - Player.getInstance().posX) <= constants[4] && Math.abs(target.posY - Player.getInstance().posY) <= constants[4]) {
                    if (System.currentTimeMillis() - lastActionTime >= 500L && (lastRetryTime == 0L || System.currentTimeMillis() - lastRetryTime >= 0L)) {
                        PacketSender.getInstance().sendIntN(target.clientId);
                        lastActionTime = System.currentTimeMillis();
                    }
                } else {
                    Player.walkTo(target.posX, target.posY);
                }
            }
            // The unit handoff runs only while the game reports a transfer open, whether or not
            // the target was found.
            if (World.transferActive) {
                int totalUnits = constants[1];
                if (level == constants[0]) {
                    totalUnits = countAliveUnits();
                } else {
                    totalUnits = countUnitsOfType(level);
                }
                // Capped at constants[3], the size of the array findUnits fills.
                if (totalUnits >= constants[3]) {
                    totalUnits = constants[3];
                }
                World.getInstance().cursor = constants[1];
                units = findUnits(totalUnits, level);
                int unitCount = countUnits(units);
                // With no usable units, the screen is cleared only in command mode, and the call
                // stops.
                if (unitCount <= 0) {
                    if (commandsEnabled) {
                        GameController.currentScreen = null;
                    }
                    return;
                }
                World.selectedUnits = units;
                PacketSender.getInstance().sendUnitIds(constants[1], World.selectedUnits);
                World.getInstance().stage = constants[2];
                long timeoutTimer = System.currentTimeMillis();
                // Polls every 100 ms for about 300 ms. A transfer that closes within this window
                // ends the order through finishOrder with timeoutMessage, without closing
                // anything.
                while (System.currentTimeMillis() - timeoutTimer < 300L) {
                    Session.sleep(100L);
                    if (!World.transferActive) {
                        if (commandsEnabled) {
                            finishOrder(timeoutMessage, unitCount, constants[1] != 0);
                        }
                        return;
                    }
                }
                PacketSender.getInstance().sendRequestQ();
                World.getInstance().stage = constants[2];
                // Outside command mode the sent slots are cleared at once, each by the index held
                // in its maxStack, and the loop at the end waits with no time limit.
                if (!commandsEnabled) {
                    for (int i = constants[1]; i < constants[3]; i++) {
                        if (units[i] != null) {
                            int stackID = units[i].maxStack;
                            Player.getInstance().activeSlots[stackID] = null;
                        }
                    }

                }
                if (commandsEnabled) {
                    long orderIssuedTime = System.currentTimeMillis();
                    // Waits up to 15 s, polling every 200 ms, for the transfer to close.
                    while (World.transferActive && System.currentTimeMillis() - orderIssuedTime < 15000L) {
                        Session.sleep(200L);
                    }
                    if (World.transferActive) {
                        // If the transfer is still open after the wait, finishOrder records the
                        // result and also closes the world, because movedByQueue is true here.
                        finishOrder(stillBusyMessage, unitCount, constants[2] != 0);
                        return;
                    }
                    for (int i = constants[1]; i < constants[3]; i++) {
                        if (units[i] != null) {
                            int stackID = units[i].maxStack;
                            Player.getInstance().activeSlots[stackID] = null;
                        }
                    }

                    // The slots are cleared only after the transfer has closed; the result is then
                    // recorded through issueOrder with constants[2] != 0 as the flag, and
                    // lastRetryTime is stamped.
                    issueOrder(constants[2] != 0, finishedMessage, unitCount);
                    lastRetryTime = System.currentTimeMillis();
                } else {
                    while (World.transferActive) {
                        Session.sleep(200L);
                    }
                }
                return;
            }
        }
    }

    /**
     * Records the order with constants[1] != 0 as the flag and closes the world only when
     * movedByQueue is set and a transfer is still open. The current screen is cleared in every
     * case.
     */
    private void finishOrder(String warningMessage, int unitCount, boolean movedByQueue) {
        issueOrder(constants[1] != 0, warningMessage, unitCount);
        if (movedByQueue && World.transferActive) {
            World.getInstance().close();
        }
        GameController.currentScreen = null;
    }

}
