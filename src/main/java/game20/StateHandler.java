/*
 * Runs a scripted routine for the shared Unit, one decision per update() call. update() checks in
 * order: a done unit logs idleMessage and clears the current screen; a finished unit is disabled;
 * a unit with no task, or one in the last codes[1] steps, travels to level x or sends a closing
 * request; any other unit goes to applyAction. applyAction branches on unit.mode and then on
 * unit.task.step, doing at most one action before it returns. The static initializer decodes the
 * strings before it builds the codes table, because initCodes reads intTableSource.
 */
package game20;

public class StateHandler extends BaseTask {
    private static int tamperGuard;
    /**
     * Packed text for the codes table, read by initCodes, so initStrings must set it before
     * initCodes runs.
     */
    private static String intTableSource;
    private static String pageKey;
    private static String idleMessage;
    private static String label;
    /**
     * Constant table used for step numbers, level ids, pause lengths and request arguments, so
     * what each index means comes from the packed data.
     */
    private static int[] codes;

    static {
        // Must run before initCodes, which reads intTableSource and would have nothing to read
        // otherwise.
        initStrings();
        initCodes();
    }

    public StateHandler() {
        super.init();
    }

    @Override
    public String toString() {
        if (tamperGuard != tamperGuard) {
            int value = tamperGuard;
        }
        return label;
    }

    private static void initStrings() {
        if (tamperGuard != tamperGuard) {
            int value = tamperGuard;
        }
        pageKey = decodeString(new byte[]{});
        idleMessage = decodeString(new byte[]{});
        label = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{});
    }

    @Override
    protected void update() {
        if (tamperGuard != tamperGuard) {
            int value = tamperGuard;
        }

        // All checks and actions below act on this single shared instance.
        Unit unit = Unit.getInstance();
        // Checked before anything else, so a done unit clears GameController.currentScreen and
        // returns without reading its position or touching its task.
        if (isDone(unit)) {
            GameController.log(idleMessage);
            GameController.currentScreen = null;
            return;
        }

        // x is compared with Level2.level and used as a travel target; y is the cell and request
        // target passed on to later calls.
        byte x = World.currentX();
        byte y = World.currentY();

        if (isFinished(unit)) {
            // The enabled flag comes from the table, as codes[2] != 0, and not from a literal.
            setEnabled(codes[2] != 0);
            return;
        }

        // With no task, a unit on a level other than x first travels there; only on the same level
        // does it reset cell y, send the request, wait and set currentProfile.
        if (unit.task == null) {
            if (Level2.level != x) {
                schedule(x, codes[17], codes[3], codes[3]);
                return;
            }
            World.setCell(y, codes[2], codes[2]);
            ServerRequests.getInstance().sendThreeBytes(y, codes[2], codes[3]);
            WaitGate.awaitStop();
            currentProfile = codes[3];
            return;
        }

        // The last codes[1] entries of the step list get the same closing handling as having no
        // task, so applyAction never sees those steps.
        if (unit.task.step >= unit.task.steps.length - codes[1]) {
            if (Level2.level != x) {
                schedule(x, codes[17], codes[3], codes[3]);
                return;
            }
            World.setCell(y, codes[2], codes[2]);
            ServerRequests.getInstance().sendThreeBytes(y, codes[2], codes[3]);
            WaitGate.awaitStop();
            currentProfile = codes[3];
            return;
        }

        // x is passed as the action, which only modes 7 and 8 use as a travel target; y is the
        // target.
        applyAction(unit, x, y);
    }

    // Unpacks the constant table: every four chars of the source form one int.
    private static void initCodes() {
        if (tamperGuard != tamperGuard) {
            int value = tamperGuard;
        }
        String source = intTableSource;
        // Integer division drops a trailing group of one to three chars, so a 10-char source gives
        // 2 values and the last 2 chars are ignored.
        int count = source.length() / 4;
        codes = new int[count];
        for (int index = 0; index < count; index++) {
            // Each char is shifted into one byte lane, big-endian, so chars 0, 0, 1, 2 give 258; a
            // char above 255 spills into the lane to its left through the OR.
            codes[index] = (source.charAt(index * 4) << 24)
                    | (source.charAt(index * 4 + 1) << 16)
                    | (source.charAt(index * 4 + 2) << 8)
                    | source.charAt(index * 4 + 3);
        }
    }

    /**
     * Returns codes[1] != 0 when unit.mode is at least codes[0] and codes[2] != 0 otherwise, so
     * both the threshold and both answers come from the table.
     */
    public boolean isDone(Unit unit) {
        if (tamperGuard != tamperGuard) {
            int value = tamperGuard;
        }
        if (unit.mode >= codes[0]) {
            return codes[1] != 0;
        }
        return codes[2] != 0;
    }

    /**
     * A mode and step pair with no matching branch reaches a break and does nothing. When the unit
     * is not yet on the needed level, a branch schedules travel there and returns, so the same
     * step is tried again on a later update.
     */
    public void applyAction(Unit unit, int action, byte target) {
        if (tamperGuard != tamperGuard) {
            int value = tamperGuard;
        }
        // The mode cases are literal 0 to 8; step 0 is also a literal, while every later step
        // number comes from codes.
        switch (unit.mode) {
            case 0: {
                // Scans the frames of target's sprite, starting at index codes[2], for the first
                // one whose entry at index codes[2] equals pageKey; it selects that cell and
                // waits. With no match it returns and does nothing.
                SpriteInfo spriteInfo = Monster.sprites[target];
                for (int index = codes[2]; index < spriteInfo.frames.length; index++) {
                    if (spriteInfo.frames[index][codes[2]].equals(pageKey)) {
                        World.setCell(target, index, codes[2]);
                        WaitGate.awaitStop();
                        return;
                    }
                }
                return;
            }
            case 1: {
                // Each step sends one three-byte request for target and waits for it to stop; only
                // step 0 resets the target cell first.
                if (unit.task.step == 0) {
                    World.setCell(target, codes[2], codes[2]);
                    ServerRequests.getInstance().sendThreeBytes(target, codes[1], codes[3]);
                    WaitGate.awaitStop();
                    return;
                }
                if (unit.task.step == codes[1]) {
                    ServerRequests.getInstance().sendThreeBytes(target, codes[2], codes[3]);
                    WaitGate.awaitStop();
                    return;
                }
                if (unit.task.step == codes[4]) {
                    ServerRequests.getInstance().sendThreeBytes(target, codes[1], codes[3]);
                    WaitGate.awaitStop();
                    return;
                }
                if (unit.task.step == codes[5]) {
                    ServerRequests.getInstance().sendThreeBytes(target, codes[4], codes[3]);
                    WaitGate.awaitStop();
                    return;
                }
                if (unit.task.step == codes[6]) {
                    ServerRequests.getInstance().sendThreeBytes(target, codes[2], codes[3]);
                    WaitGate.awaitStop();
                    return;
                }
                break;
            }
            case 2: {
                if (unit.task.step == 0) {
                    // Sends the groupId of the first inventory message whose kind is codes[7]. The
                    // break leaves only the loop, so awaitStop runs whether or not such a message
                    // was found.
                    for (int index = codes[2]; index < unit.inventory.length; index++) {
                        Message message;
                        if ((message = unit.inventory[index]) != null && message.info.kind == codes[7]) {
                            ServerRequests.getInstance().sendByteAndClear(message.groupId);
                            break;
                        }
                    }
                    WaitGate.awaitStop();
                    return;
                }
                if (unit.task.step == codes[1]) {
                    // Moves only when already on level codes[8], after a pause of codes[3];
                    // otherwise it schedules travel there and leaves the step unchanged. Modes 3
                    // to 8 repeat this pattern.
                    if (Level2.level == codes[8]) {
                        pause(codes[3]);
                        moveTo(codes[2], codes[1]);
                        return;
                    }
                    schedule(codes[8], codes[3], codes[3], codes[3]);
                    return;
                }
                break;
            }
            case 3: {
                if (unit.task.step == 0) {
                    // Blocks for two seconds before it sets the fixed cell codes[6] and sends the
                    // order request.
                    SessionManager.sleepSafely(2000L);
                    World.setCell(codes[6], codes[2], codes[2]);
                    ServerRequests.getInstance().sendOrderWithShort(codes[0], codes[2], codes[5]);
                    WaitGate.awaitStop();
                    return;
                }
                if (unit.task.step == codes[1]) {
                    for (int index = codes[2]; index < unit.inventory.length; index++) {
                        Message message;
                        if ((message = unit.inventory[index]) != null && message.info.kind == codes[9]) {
                            ServerRequests.getInstance().sendByteAndClear(message.groupId);
                            break;
                        }
                    }
                    WaitGate.awaitStop();
                    return;
                }
                if (unit.task.step == codes[4]) {
                    if (Level2.level == codes[9]) {
                        pause(codes[3]);
                        moveTo(codes[1], codes[1]);
                        return;
                    }
                    schedule(codes[9], codes[3], codes[3], codes[3]);
                    return;
                }
                if (unit.task.step == codes[5]) {
                    if (Level2.level == codes[9]) {
                        pause(codes[3]);
                        moveTo(codes[4], codes[1]);
                        return;
                    }
                    schedule(codes[9], codes[3], codes[3], codes[3]);
                    return;
                }
                break;
            }
            case 4: {
                if (unit.task.step == 0) {
                    if (Level2.level == codes[10]) {
                        pause(codes[3]);
                        moveTo(codes[3], codes[1]);
                        return;
                    }
                    schedule(codes[10], codes[3], codes[3], codes[3]);
                    return;
                }
                if (unit.task.step == codes[1]) {
                    if (Level2.level == codes[10]) {
                        // The pause length differs by step here, codes[11] and then codes[12], and
                        // step codes[4] checks level codes[9] instead of codes[10].
                        pause(codes[11]);
                        moveTo(codes[5], codes[1]);
                        return;
                    }
                    schedule(codes[10], codes[3], codes[3], codes[3]);
                    return;
                }
                if (unit.task.step == codes[4]) {
                    if (Level2.level == codes[9]) {
                        pause(codes[12]);
                        moveTo(codes[6], codes[1]);
                        return;
                    }
                    schedule(codes[9], codes[3], codes[3], codes[3]);
                    return;
                }
                break;
            }
            case 5: {
                if (unit.task.step == 0) {
                    if (Level2.level == codes[13]) {
                        pause(codes[3]);
                        moveTo(codes[5], codes[1]);
                        return;
                    }
                    schedule(codes[13], codes[3], codes[3], codes[3]);
                    return;
                }
                if (unit.task.step == codes[1]) {
                    if (Level2.level == codes[13]) {
                        // This move uses destination codes[15] and pause codes[14], unlike the
                        // codes[1..6] destinations elsewhere.
                        pause(codes[14]);
                        moveTo(codes[15], codes[1]);
                        return;
                    }
                    schedule(codes[13], codes[3], codes[3], codes[3]);
                    return;
                }
                break;
            }
            case 6: {
                if (unit.task.step == 0) {
                    if (Level2.level == codes[16]) {
                        pause(codes[3]);
                        moveTo(codes[3], codes[1]);
                        return;
                    }
                    schedule(codes[16], codes[3], codes[3], codes[3]);
                    return;
                }
                if (unit.task.step == codes[1]) {
                    // These steps only schedule travel to a fixed level and sleep 500 ms, with no
                    // level check first, so the same schedule call runs again until the step
                    // advances.
                    schedule(codes[4], codes[17], codes[3], codes[3]);
                    SessionManager.sleepSafely(500L);
                    return;
                }
                if (unit.task.step == codes[4]) {
                    schedule(codes[18], codes[17], codes[3], codes[3]);
                    SessionManager.sleepSafely(500L);
                    return;
                }
                if (unit.task.step == codes[5]) {
                    schedule(codes[16], codes[17], codes[3], codes[3]);
                    SessionManager.sleepSafely(500L);
                    return;
                }
                break;
            }
            case 7: {
                // The longest chain; from step codes[1] on, each matched step sends one request to
                // target, and the target cell is reset only at steps codes[1], codes[20] and
                // codes[24].
                if (unit.task.step == 0) {
                    if (Level2.level == codes[18]) {
                        pause(codes[3]);
                        moveTo(codes[3], codes[1]);
                        return;
                    }
                    schedule(codes[18], codes[3], codes[3], codes[3]);
                    return;
                }
                if (unit.task.step == codes[1]) {
                    // Schedules travel to action before acting on target, in the same call and
                    // without waiting for the travel.
                    schedule(action, codes[17], codes[3], codes[3]);
                    World.setCell(target, codes[2], codes[2]);
                    ServerRequests.getInstance().sendThreeBytes(target, codes[1], codes[3]);
                    WaitGate.awaitStop();
                    return;
                }
                if (unit.task.step == codes[4]) {
                    ServerRequests.getInstance().sendThreeBytes(target, codes[2], codes[3]);
                    WaitGate.awaitStop();
                    return;
                }
                if (unit.task.step == codes[5]) {
                    ServerRequests.getInstance().sendThreeBytes(target, codes[1], codes[3]);
                    WaitGate.awaitStop();
                    return;
                }
                if (unit.task.step == codes[6]) {
                    ServerRequests.getInstance().sendThreeBytes(target, codes[1], codes[3]);
                    WaitGate.awaitStop();
                    return;
                }
                if (unit.task.step == codes[19]) {
                    ServerRequests.getInstance().sendThreeBytes(target, codes[4], codes[3]);
                    WaitGate.awaitStop();
                    return;
                }
                if (unit.task.step == codes[20]) {
                    World.setCell(target, codes[2], codes[2]);
                    ServerRequests.getInstance().sendThreeBytes(target, codes[4], codes[3]);
                    WaitGate.awaitStop();
                    return;
                }
                if (unit.task.step == codes[21]) {
                    ServerRequests.getInstance().sendThreeBytes(target, codes[2], codes[3]);
                    WaitGate.awaitStop();
                    return;
                }
                if (unit.task.step == codes[22]) {
                    ServerRequests.getInstance().sendThreeBytes(target, codes[4], codes[3]);
                    WaitGate.awaitStop();
                    return;
                }
                // This step number is read from codes[0], the same entry isDone uses as its mode
                // threshold.
                if (unit.task.step == codes[0]) {
                    ServerRequests.getInstance().sendThreeBytes(target, codes[4], codes[3]);
                    WaitGate.awaitStop();
                    return;
                }
                if (unit.task.step == codes[23]) {
                    ServerRequests.getInstance().sendThreeBytes(target, codes[1], codes[3]);
                    WaitGate.awaitStop();
                    return;
                }
                if (unit.task.step == codes[24]) {
                    World.setCell(target, codes[2], codes[2]);
                    ServerRequests.getInstance().sendThreeBytes(target, codes[2], codes[3]);
                    WaitGate.awaitStop();
                    return;
                }
                if (unit.task.step == codes[25]) {
                    ServerRequests.getInstance().sendThreeBytes(target, codes[1], codes[3]);
                    WaitGate.awaitStop();
                    return;
                }
                if (unit.task.step == codes[26]) {
                    ServerRequests.getInstance().sendThreeBytes(target, codes[4], codes[3]);
                    WaitGate.awaitStop();
                    return;
                }
                if (unit.task.step == codes[27]) {
                    ServerRequests.getInstance().sendThreeBytes(target, codes[4], codes[3]);
                    WaitGate.awaitStop();
                    return;
                }
                if (unit.task.step == codes[28]) {
                    ServerRequests.getInstance().sendThreeBytes(target, codes[1], codes[3]);
                    WaitGate.awaitStop();
                    return;
                }
                break;
            }
            case 8: {
                if (unit.task.step == 0) {
                    if (Level2.level == codes[16]) {
                        pause(codes[3]);
                        moveTo(codes[3], codes[1]);
                        return;
                    }
                    schedule(codes[16], codes[3], codes[3], codes[3]);
                    return;
                }
                // Every step after 0 takes this path: travel to action is scheduled, target's
                // column is cleared, then the pageKey frame search from mode 0 runs and a match
                // adds a one-second sleep.
                schedule(action, codes[17], codes[3], codes[3]);
                World.clearColumn(target);
                SpriteInfo spriteInfo = Monster.sprites[target];
                for (int index = codes[2]; index < spriteInfo.frames.length; index++) {
                    if (spriteInfo.frames[index][codes[2]].equals(pageKey)) {
                        World.setCell(target, index, codes[2]);
                        WaitGate.awaitStop();
                        SessionManager.sleepSafely(1000L);
                        return;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    // Decodes an encoded string; the last two input bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] input) {
        if (tamperGuard != tamperGuard) {
            int value = tamperGuard;
        }
        int length = input.length - 2;
        byte[] output = new byte[length];
        byte[] key = new byte[]{};
        for (int index = 0; index < length; index++) {
            // Each output byte is the input byte XOR the low byte of index*13 XOR the key byte at
            // (index*7+3) & 15, minus the key byte at index & 15, cut to 8 bits. Key positions
            // wrap every 16 bytes, so index 2 uses mask 26, XOR slot 1 and subtract slot 2.
            output[index] = (byte)((int)(((input[index] & 0xFF) ^ ((index * 13) & 0xFF) ^ (key[(index * 7 + 3) & 0x0F] & 0xFF)) - (key[index & 0x0F] & 0xFF)));
        }
        int checksum = 0;
        for (int pos = 0; pos < length; pos++) {
            // Rolling hash kept to 16 bits by the mask: decoded bytes 1 and 2 give 0*31+1 = 1,
            // then 1*31+2 = 33.
            checksum = (checksum * 31 + (output[pos] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian, high byte at input[length] and low byte after it, and
        // it is compared against the decoded bytes, not the encoded ones.
        if (checksum != (((input[length] & 0xFF) << 8) | (input[length + 1] & 0xFF))) {
            return "";
        }
        try {
            // A decoding failure also returns "", so callers cannot tell it apart from a checksum
            // mismatch.
            return new String(output, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
