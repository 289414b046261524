package game5;

public class StepController extends BaseTask {

    private static final int x = 3 ^ 7 >>> 1;
    private static final String title = _s(new byte[] {});
    private static final String frameName = _s(new byte[] {});
    private static final String doneMessage = _s(new byte[] {});
    private static final int[] numbers = _dec(_s(new byte[] {}));

    public StepController() {
        super.reset();
    }

    // Decodes an encoded string; yields "" when the trailing checksum does not match.
    private static String _s(byte[] raw) {
        if (x != x) { int i = x; }
        int length = raw.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[] {};
        for (int index = 0; index < length; index++) {
            int value = (raw[index] & 255) ^ index * 13 & 255;
            value ^= key[(index * 7 + 3) & 15] & 255;
            value -= key[index & 15] & 255;
            decoded[index] = (byte)(value & 255);
        }
        int hash = 0;
        for (int index = 0; index < length; index++) {
            hash = hash * 31 + (decoded[index] & 255) & 0xFFFF;
        }
        int expected = ((raw[length] & 255) << 8) | (raw[length + 1] & 255);
        if (hash != expected) { return ""; }
        try { return new String(decoded, 0, length, "UTF-8"); } catch (Exception e) { return ""; }
    }

    @Override
    public String toString() {
        if (x != x) { int i = x; }
        return title;
    }

    @Override
    protected void update() {
        if (x != x) { int i = x; }

        Unit m = Unit.getInstance();

        if (isFinished(m)) {
            GameLoop.logMessage(doneMessage);
            GameLoop.currentTask = null;
            return;
        }

        byte mapId = GameState.getTargetX();
        byte tileIndex = GameState.getTargetY();

        if (isDead(m)) {
            handleDeath(numbers[2] != 0);
            return;
        }

        if (m.carried == null) {
            if (TileMap.mapId != mapId) {
                moveTo(mapId, numbers[17], numbers[3], numbers[3]);
                return;
            }
            GameState.setCell(tileIndex, numbers[2], numbers[2]);
            PacketSender.getInstance().sendTriple(tileIndex, numbers[2], numbers[3]);
            TimedWait.waitForPending();
            targetZone = numbers[3];
            return;
        }

        if (m.carried.pos >= m.carried.data.length - numbers[1]) {
            if (TileMap.mapId != mapId) {
                moveTo(mapId, numbers[17], numbers[3], numbers[3]);
                return;
            }
            GameState.setCell(tileIndex, numbers[2], numbers[2]);
            PacketSender.getInstance().sendTriple(tileIndex, numbers[2], numbers[3]);
            TimedWait.waitForPending();
            targetZone = numbers[3];
            return;
        }

        applyMove(m, mapId, tileIndex);
    }

    public boolean isFinished(Unit m) {
        if (x != x) { int i = x; }
        if (m.tileX >= numbers[0]) {
            return numbers[1] != 0;
        }
        return numbers[2] != 0;
    }

    public void applyMove(Unit m, int mapId, byte tileIndex) {
        if (x != x) { int i = x; }
        switch (m.tileX) {
            case 0: {
                SpriteInfo f = MapObject.sprites[tileIndex];
                for (int frame = numbers[2]; frame < f.frameNames.length; frame++) {
                    if (f.frameNames[frame][numbers[2]].equals(frameName)) {
                        GameState.setCell(tileIndex, frame, numbers[2]);
                        TimedWait.waitForPending();
                        return;
                    }
                }
                break;
            }

            case 1:
                if (m.carried.pos == 0) {
                    GameState.setCell(tileIndex, numbers[2], numbers[2]);
                    PacketSender.getInstance().sendTriple(tileIndex, numbers[1], numbers[3]);
                    TimedWait.waitForPending();
                    return;
                }
                if (m.carried.pos == numbers[1]) {
                    PacketSender.getInstance().sendTriple(tileIndex, numbers[2], numbers[3]);
                    TimedWait.waitForPending();
                    return;
                }
                if (m.carried.pos == numbers[4]) {
                    PacketSender.getInstance().sendTriple(tileIndex, numbers[1], numbers[3]);
                    TimedWait.waitForPending();
                    return;
                }
                if (m.carried.pos == numbers[5]) {
                    PacketSender.getInstance().sendTriple(tileIndex, numbers[4], numbers[3]);
                    TimedWait.waitForPending();
                    return;
                }
                if (m.carried.pos == numbers[6]) {
                    PacketSender.getInstance().sendTriple(tileIndex, numbers[2], numbers[3]);
                    TimedWait.waitForPending();
                    return;
                }
                break;

            case 2:
                if (m.carried.pos == 0) {
                    for (int slot = numbers[2]; slot < m.activeSlots.length; slot++) {
                        Slot2 s;
                        if ((s = m.activeSlots[slot]) == null) {
                            continue;
                        }
                        if (s.def.id != numbers[7]) {
                            continue;
                        }
                        PacketSender.getInstance().sendUseSlot(s.count);
                        break;
                    }
                    TimedWait.waitForPending();
                    return;
                }
                if (m.carried.pos == numbers[1]) {
                    if (TileMap.mapId == numbers[8]) {
                        hold(numbers[3]);
                        showState(numbers[2], numbers[1]);
                        return;
                    }
                    moveTo(numbers[8], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                break;

            case 3:
                if (m.carried.pos == 0) {
                    SessionManager.sleepMillis(2000L);
                    GameState.setCell(numbers[6], numbers[2], numbers[2]);
                    PacketSender.getInstance().sendTripleB(numbers[0], numbers[2], numbers[5]);
                    TimedWait.waitForPending();
                    return;
                }
                if (m.carried.pos == numbers[1]) {
                    for (int slot = numbers[2]; slot < m.activeSlots.length; slot++) {
                        Slot2 s;
                        if ((s = m.activeSlots[slot]) == null) {
                            continue;
                        }
                        if (s.def.id != numbers[9]) {
                            continue;
                        }
                        PacketSender.getInstance().sendUseSlot(s.count);
                        break;
                    }
                    TimedWait.waitForPending();
                    return;
                }
                if (m.carried.pos == numbers[4]) {
                    if (TileMap.mapId == numbers[9]) {
                        hold(numbers[3]);
                        showState(numbers[1], numbers[1]);
                        return;
                    }
                    moveTo(numbers[9], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (m.carried.pos == numbers[5]) {
                    if (TileMap.mapId == numbers[9]) {
                        hold(numbers[3]);
                        showState(numbers[4], numbers[1]);
                        return;
                    }
                    moveTo(numbers[9], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                break;

            case 4:
                if (m.carried.pos == 0) {
                    if (TileMap.mapId == numbers[10]) {
                        hold(numbers[3]);
                        showState(numbers[3], numbers[1]);
                        return;
                    }
                    moveTo(numbers[10], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (m.carried.pos == numbers[1]) {
                    if (TileMap.mapId == numbers[10]) {
                        hold(numbers[11]);
                        showState(numbers[5], numbers[1]);
                        return;
                    }
                    moveTo(numbers[10], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (m.carried.pos == numbers[4]) {
                    if (TileMap.mapId == numbers[9]) {
                        hold(numbers[12]);
                        showState(numbers[6], numbers[1]);
                        return;
                    }
                    moveTo(numbers[9], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                break;

            case 5:
                if (m.carried.pos == 0) {
                    if (TileMap.mapId == numbers[13]) {
                        hold(numbers[3]);
                        showState(numbers[5], numbers[1]);
                        return;
                    }
                    moveTo(numbers[13], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (m.carried.pos == numbers[1]) {
                    if (TileMap.mapId == numbers[13]) {
                        hold(numbers[14]);
                        showState(numbers[15], numbers[1]);
                        return;
                    }
                    moveTo(numbers[13], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                break;

            case 6:
                if (m.carried.pos == 0) {
                    if (TileMap.mapId == numbers[16]) {
                        hold(numbers[3]);
                        showState(numbers[3], numbers[1]);
                        return;
                    }
                    moveTo(numbers[16], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (m.carried.pos == numbers[1]) {
                    moveTo(numbers[4], numbers[17], numbers[3], numbers[3]);
                    SessionManager.sleepMillis(500L);
                    return;
                }
                if (m.carried.pos == numbers[4]) {
                    moveTo(numbers[18], numbers[17], numbers[3], numbers[3]);
                    SessionManager.sleepMillis(500L);
                    return;
                }
                if (m.carried.pos == numbers[5]) {
                    moveTo(numbers[16], numbers[17], numbers[3], numbers[3]);
                    SessionManager.sleepMillis(500L);
                    return;
                }
                break;

            case 7:
                if (m.carried.pos == 0) {
                    if (TileMap.mapId == numbers[18]) {
                        hold(numbers[3]);
                        showState(numbers[3], numbers[1]);
                        return;
                    }
                    moveTo(numbers[18], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (m.carried.pos == numbers[1]) {
                    moveTo(mapId, numbers[17], numbers[3], numbers[3]);
                    GameState.setCell(tileIndex, numbers[2], numbers[2]);
                    PacketSender.getInstance().sendTriple(tileIndex, numbers[1], numbers[3]);
                    TimedWait.waitForPending();
                    return;
                }
                if (m.carried.pos == numbers[4]) {
                    PacketSender.getInstance().sendTriple(tileIndex, numbers[2], numbers[3]);
                    TimedWait.waitForPending();
                    return;
                }
                if (m.carried.pos == numbers[5]) {
                    PacketSender.getInstance().sendTriple(tileIndex, numbers[1], numbers[3]);
                    TimedWait.waitForPending();
                    return;
                }
                if (m.carried.pos == numbers[6]) {
                    PacketSender.getInstance().sendTriple(tileIndex, numbers[1], numbers[3]);
                    TimedWait.waitForPending();
                    return;
                }
                if (m.carried.pos == numbers[19]) {
                    PacketSender.getInstance().sendTriple(tileIndex, numbers[4], numbers[3]);
                    TimedWait.waitForPending();
                    return;
                }
                if (m.carried.pos == numbers[20]) {
                    GameState.setCell(tileIndex, numbers[2], numbers[2]);
                    PacketSender.getInstance().sendTriple(tileIndex, numbers[4], numbers[3]);
                    TimedWait.waitForPending();
                    return;
                }
                if (m.carried.pos == numbers[21]) {
                    PacketSender.getInstance().sendTriple(tileIndex, numbers[2], numbers[3]);
                    TimedWait.waitForPending();
                    return;
                }
                if (m.carried.pos == numbers[22]) {
                    PacketSender.getInstance().sendTriple(tileIndex, numbers[4], numbers[3]);
                    TimedWait.waitForPending();
                    return;
                }
                if (m.carried.pos == numbers[0]) {
                    PacketSender.getInstance().sendTriple(tileIndex, numbers[4], numbers[3]);
                    TimedWait.waitForPending();
                    return;
                }
                if (m.carried.pos == numbers[23]) {
                    PacketSender.getInstance().sendTriple(tileIndex, numbers[1], numbers[3]);
                    TimedWait.waitForPending();
                    return;
                }
                if (m.carried.pos == numbers[24]) {
                    GameState.setCell(tileIndex, numbers[2], numbers[2]);
                    PacketSender.getInstance().sendTriple(tileIndex, numbers[2], numbers[3]);
                    TimedWait.waitForPending();
                    return;
                }
                if (m.carried.pos == numbers[25]) {
                    PacketSender.getInstance().sendTriple(tileIndex, numbers[1], numbers[3]);
                    TimedWait.waitForPending();
                    return;
                }
                if (m.carried.pos == numbers[26]) {
                    PacketSender.getInstance().sendTriple(tileIndex, numbers[4], numbers[3]);
                    TimedWait.waitForPending();
                    return;
                }
                if (m.carried.pos == numbers[27]) {
                    PacketSender.getInstance().sendTriple(tileIndex, numbers[4], numbers[3]);
                    TimedWait.waitForPending();
                    return;
                }
                if (m.carried.pos == numbers[28]) {
                    PacketSender.getInstance().sendTriple(tileIndex, numbers[1], numbers[3]);
                    TimedWait.waitForPending();
                    return;
                }
                break;

            case 8: {
                if (m.carried.pos == 0) {
                    if (TileMap.mapId == numbers[16]) {
                        hold(numbers[3]);
                        showState(numbers[3], numbers[1]);
                        return;
                    }
                    moveTo(numbers[16], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                moveTo(mapId, numbers[17], numbers[3], numbers[3]);
                GameState.resetTile(tileIndex);
                SpriteInfo f = MapObject.sprites[tileIndex];
                for (int frame = numbers[2]; frame < f.frameNames.length; frame++) {
                    if (f.frameNames[frame][numbers[2]].equals(frameName)) {
                        GameState.setCell(tileIndex, frame, numbers[2]);
                        TimedWait.waitForPending();
                        SessionManager.sleepMillis(1000L);
                        return;
                    }
                }
                break;
            }
        }
    }

    // Packs every four chars of the string into one int.
    private static int[] _dec(String s) {
        if (x != x) { int i = x; }
        int n = s.length() / 4;
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            r[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
        return r;
    }
}
