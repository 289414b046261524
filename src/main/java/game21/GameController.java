package game21;

public class GameController extends BaseTask {

    private static final int x = 3 ^ 7 >>> 1;
    private static final String title = _s(new byte[] {});
    private static final String frameName = _s(new byte[] {});
    private static final String doneMessage = _s(new byte[] {});
    private static final int[] numbers = _dec(_s(new byte[] {}));

    public GameController() {
        super.resetState();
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

        Creature m = Creature.getInstance();

        if (isFinished(m)) {
            Settings2.logMessage(doneMessage);
            Settings2.activity = null;
            return;
        }

        byte mapId = World.getMapId();
        byte tileIndex = World.getTileIndex();

        if (isMenuOpen(m)) {
            setFlag(numbers[2] != 0);
            return;
        }

        if (m.quest == null) {
            if (Config.currentMap != mapId) {
                enter(mapId, numbers[17], numbers[3], numbers[3]);
                return;
            }
            World.setTile(tileIndex, numbers[2], numbers[2]);
            PacketSender g = PacketSender.getInstance();
            g.sendAction(tileIndex, numbers[2], numbers[3]);
            Pacer.waitAndSetL();
            targetSpot = numbers[3];
            return;
        }

        if (m.quest.step >= m.quest.steps.length - numbers[1]) {
            if (Config.currentMap != mapId) {
                enter(mapId, numbers[17], numbers[3], numbers[3]);
                return;
            }
            World.setTile(tileIndex, numbers[2], numbers[2]);
            PacketSender g = PacketSender.getInstance();
            g.sendAction(tileIndex, numbers[2], numbers[3]);
            Pacer.waitAndSetL();
            targetSpot = numbers[3];
            return;
        }

        applyMove(m, mapId, tileIndex);
    }

    public boolean isFinished(Creature m) {
        if (x != x) { int i = x; }
        if (m.questIndex >= numbers[0]) {
            return numbers[1] != 0;
        }
        return numbers[2] != 0;
    }

    public void applyMove(Creature m, int mapId, byte tileIndex) {
        if (x != x) { int i = x; }
        switch (m.questIndex) {
            case 0: {
                TileDef f = Tile.tileDefs[tileIndex];
                for (int frame = numbers[2]; frame < f.frames.length; frame++) {
                    if (f.frames[frame][numbers[2]].equals(frameName)) {
                        World.setTile(tileIndex, frame, numbers[2]);
                        Pacer.waitAndSetL();
                        return;
                    }
                }
                break;
            }

            case 1:
                if (m.quest.step == 0) {
                    World.setTile(tileIndex, numbers[2], numbers[2]);
                    PacketSender g = PacketSender.getInstance();
                    g.sendAction(tileIndex, numbers[1], numbers[3]);
                    Pacer.waitAndSetL();
                    return;
                }
                if (m.quest.step == numbers[1]) {
                    PacketSender g = PacketSender.getInstance();
                    g.sendAction(tileIndex, numbers[2], numbers[3]);
                    Pacer.waitAndSetL();
                    return;
                }
                if (m.quest.step == numbers[4]) {
                    PacketSender g = PacketSender.getInstance();
                    g.sendAction(tileIndex, numbers[1], numbers[3]);
                    Pacer.waitAndSetL();
                    return;
                }
                if (m.quest.step == numbers[5]) {
                    PacketSender g = PacketSender.getInstance();
                    g.sendAction(tileIndex, numbers[4], numbers[3]);
                    Pacer.waitAndSetL();
                    return;
                }
                if (m.quest.step == numbers[6]) {
                    PacketSender g = PacketSender.getInstance();
                    g.sendAction(tileIndex, numbers[2], numbers[3]);
                    Pacer.waitAndSetL();
                    return;
                }
                break;

            case 2:
                if (m.quest.step == 0) {
                    for (int slot = numbers[2]; slot < m.items.length; slot++) {
                        Task s;
                        if ((s = m.items[slot]) == null) {
                            continue;
                        }
                        if (s.template.id != numbers[7]) {
                            continue;
                        }
                        PacketSender g = PacketSender.getInstance();
                        g.sendUse(s.handle);
                        break;
                    }
                    Pacer.waitAndSetL();
                    return;
                }
                if (m.quest.step == numbers[1]) {
                    if (Config.currentMap == numbers[8]) {
                        hold(numbers[3]);
                        showState(numbers[2], numbers[1]);
                        return;
                    }
                    enter(numbers[8], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                break;

            case 3:
                if (m.quest.step == 0) {
                    GameSessionManager.sleepMillis(2000L);
                    World.setTile(numbers[6], numbers[2], numbers[2]);
                    PacketSender g = PacketSender.getInstance();
                    g.sendCommand(numbers[0], numbers[2], numbers[5]);
                    Pacer.waitAndSetL();
                    return;
                }
                if (m.quest.step == numbers[1]) {
                    for (int slot = numbers[2]; slot < m.items.length; slot++) {
                        Task s;
                        if ((s = m.items[slot]) == null) {
                            continue;
                        }
                        if (s.template.id != numbers[9]) {
                            continue;
                        }
                        PacketSender g = PacketSender.getInstance();
                        g.sendUse(s.handle);
                        break;
                    }
                    Pacer.waitAndSetL();
                    return;
                }
                if (m.quest.step == numbers[4]) {
                    if (Config.currentMap == numbers[9]) {
                        hold(numbers[3]);
                        showState(numbers[1], numbers[1]);
                        return;
                    }
                    enter(numbers[9], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (m.quest.step == numbers[5]) {
                    if (Config.currentMap == numbers[9]) {
                        hold(numbers[3]);
                        showState(numbers[4], numbers[1]);
                        return;
                    }
                    enter(numbers[9], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                break;

            case 4:
                if (m.quest.step == 0) {
                    if (Config.currentMap == numbers[10]) {
                        hold(numbers[3]);
                        showState(numbers[3], numbers[1]);
                        return;
                    }
                    enter(numbers[10], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (m.quest.step == numbers[1]) {
                    if (Config.currentMap == numbers[10]) {
                        hold(numbers[11]);
                        showState(numbers[5], numbers[1]);
                        return;
                    }
                    enter(numbers[10], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (m.quest.step == numbers[4]) {
                    if (Config.currentMap == numbers[9]) {
                        hold(numbers[12]);
                        showState(numbers[6], numbers[1]);
                        return;
                    }
                    enter(numbers[9], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                break;

            case 5:
                if (m.quest.step == 0) {
                    if (Config.currentMap == numbers[13]) {
                        hold(numbers[3]);
                        showState(numbers[5], numbers[1]);
                        return;
                    }
                    enter(numbers[13], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (m.quest.step == numbers[1]) {
                    if (Config.currentMap == numbers[13]) {
                        hold(numbers[14]);
                        showState(numbers[15], numbers[1]);
                        return;
                    }
                    enter(numbers[13], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                break;

            case 6:
                if (m.quest.step == 0) {
                    if (Config.currentMap == numbers[16]) {
                        hold(numbers[3]);
                        showState(numbers[3], numbers[1]);
                        return;
                    }
                    enter(numbers[16], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (m.quest.step == numbers[1]) {
                    enter(numbers[4], numbers[17], numbers[3], numbers[3]);
                    GameSessionManager.sleepMillis(500L);
                    return;
                }
                if (m.quest.step == numbers[4]) {
                    enter(numbers[18], numbers[17], numbers[3], numbers[3]);
                    GameSessionManager.sleepMillis(500L);
                    return;
                }
                if (m.quest.step == numbers[5]) {
                    enter(numbers[16], numbers[17], numbers[3], numbers[3]);
                    GameSessionManager.sleepMillis(500L);
                    return;
                }
                break;

            case 7:
                if (m.quest.step == 0) {
                    if (Config.currentMap == numbers[18]) {
                        hold(numbers[3]);
                        showState(numbers[3], numbers[1]);
                        return;
                    }
                    enter(numbers[18], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                if (m.quest.step == numbers[1]) {
                    enter(mapId, numbers[17], numbers[3], numbers[3]);
                    World.setTile(tileIndex, numbers[2], numbers[2]);
                    PacketSender g = PacketSender.getInstance();
                    g.sendAction(tileIndex, numbers[1], numbers[3]);
                    Pacer.waitAndSetL();
                    return;
                }
                if (m.quest.step == numbers[4]) {
                    PacketSender g = PacketSender.getInstance();
                    g.sendAction(tileIndex, numbers[2], numbers[3]);
                    Pacer.waitAndSetL();
                    return;
                }
                if (m.quest.step == numbers[5]) {
                    PacketSender g = PacketSender.getInstance();
                    g.sendAction(tileIndex, numbers[1], numbers[3]);
                    Pacer.waitAndSetL();
                    return;
                }
                if (m.quest.step == numbers[6]) {
                    PacketSender g = PacketSender.getInstance();
                    g.sendAction(tileIndex, numbers[1], numbers[3]);
                    Pacer.waitAndSetL();
                    return;
                }
                if (m.quest.step == numbers[19]) {
                    PacketSender g = PacketSender.getInstance();
                    g.sendAction(tileIndex, numbers[4], numbers[3]);
                    Pacer.waitAndSetL();
                    return;
                }
                if (m.quest.step == numbers[20]) {
                    World.setTile(tileIndex, numbers[2], numbers[2]);
                    PacketSender g = PacketSender.getInstance();
                    g.sendAction(tileIndex, numbers[4], numbers[3]);
                    Pacer.waitAndSetL();
                    return;
                }
                if (m.quest.step == numbers[21]) {
                    PacketSender g = PacketSender.getInstance();
                    g.sendAction(tileIndex, numbers[2], numbers[3]);
                    Pacer.waitAndSetL();
                    return;
                }
                if (m.quest.step == numbers[22]) {
                    PacketSender g = PacketSender.getInstance();
                    g.sendAction(tileIndex, numbers[4], numbers[3]);
                    Pacer.waitAndSetL();
                    return;
                }
                if (m.quest.step == numbers[0]) {
                    PacketSender g = PacketSender.getInstance();
                    g.sendAction(tileIndex, numbers[4], numbers[3]);
                    Pacer.waitAndSetL();
                    return;
                }
                if (m.quest.step == numbers[23]) {
                    PacketSender g = PacketSender.getInstance();
                    g.sendAction(tileIndex, numbers[1], numbers[3]);
                    Pacer.waitAndSetL();
                    return;
                }
                if (m.quest.step == numbers[24]) {
                    World.setTile(tileIndex, numbers[2], numbers[2]);
                    PacketSender g = PacketSender.getInstance();
                    g.sendAction(tileIndex, numbers[2], numbers[3]);
                    Pacer.waitAndSetL();
                    return;
                }
                if (m.quest.step == numbers[25]) {
                    PacketSender g = PacketSender.getInstance();
                    g.sendAction(tileIndex, numbers[1], numbers[3]);
                    Pacer.waitAndSetL();
                    return;
                }
                if (m.quest.step == numbers[26]) {
                    PacketSender g = PacketSender.getInstance();
                    g.sendAction(tileIndex, numbers[4], numbers[3]);
                    Pacer.waitAndSetL();
                    return;
                }
                if (m.quest.step == numbers[27]) {
                    PacketSender g = PacketSender.getInstance();
                    g.sendAction(tileIndex, numbers[4], numbers[3]);
                    Pacer.waitAndSetL();
                    return;
                }
                if (m.quest.step == numbers[28]) {
                    PacketSender g = PacketSender.getInstance();
                    g.sendAction(tileIndex, numbers[1], numbers[3]);
                    Pacer.waitAndSetL();
                    return;
                }
                break;

            case 8: {
                if (m.quest.step == 0) {
                    if (Config.currentMap == numbers[16]) {
                        hold(numbers[3]);
                        showState(numbers[3], numbers[1]);
                        return;
                    }
                    enter(numbers[16], numbers[3], numbers[3], numbers[3]);
                    return;
                }
                enter(mapId, numbers[17], numbers[3], numbers[3]);
                World.resetTile(tileIndex);
                TileDef f = Tile.tileDefs[tileIndex];
                for (int frame = numbers[2]; frame < f.frames.length; frame++) {
                    if (f.frames[frame][numbers[2]].equals(frameName)) {
                        World.setTile(tileIndex, frame, numbers[2]);
                        Pacer.waitAndSetL();
                        GameSessionManager.sleepMillis(1000L);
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
