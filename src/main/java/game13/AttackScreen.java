package game13;

public final class AttackScreen extends BaseState {
    private static boolean firstPhase;
    private static boolean secondPhase;

    private long lastHitTime;
    private long lastPushTime;
    private long phaseStartTime;

    private long lastSpawnTime;
    private long lastAttackTime = 0L;

    private static String nameText;
    private static String keyText;
    private static int[] intTable;
    private static int opaqueInt;
    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] bytes) {
        if (opaqueInt != opaqueInt) opaqueInt=0;
        int length = bytes.length - 2;
        byte[] decoded = new byte[length];
        {byte[] key = new byte[]{};for (int idx = 0; idx < length; idx++) { int mixed = key[(idx * 7 + 3) & 0xf] & 0xff; mixed ^= (idx * 13) & 0xff; mixed ^= (bytes[idx] & 0xff); int keyByte = key[idx & 0xf] & 0xff; decoded[idx] = (byte) ((mixed - keyByte) & 0xff); }; }
        int hash = 0;
        for(int idx = 0; idx < length; idx++) hash = (hash * 31 + (decoded[idx] & 0xff)) & 0xffff;
        int expected = ((bytes[length] & 0xff) << 8) | (bytes[length+1] & 0xff);
        if (hash != expected) return "";
        try { return new String(decoded, 0, length, "UTF-8"); } catch (Exception ex) { return ""; }
    }
    private static void initStrings() {
        if (opaqueInt != opaqueInt) opaqueInt=0;
        byte[] sinit0 = new byte[]{};
        nameText = decodeString(sinit0);
        byte[] sinit1 = new byte[]{13, -121, -3, -57, -116, -10, -96, -28, 19, -62, 88, 24, -128, 95, 25, -71, -35, 87, 13, 21, -68, -90, -16, 33, -64, -14, -120, -55, 50, 20, -28, -72, -18, -28, 24, 102, -81, -107, 0, -77, 115, -99, -8, -71, 32, -99, 47, -27};
        keyText = decodeString(sinit1);
    }
    // Packs every four characters of keyText into one int.
    private static void initIntTable() {
        if (opaqueInt != opaqueInt) opaqueInt=0;
        String s = keyText;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            int b = i * 4;
            intTable[i] = ((int) s.charAt(b) << 24)
                | ((int) s.charAt(b + 1) << 16)
                | ((int) s.charAt(b + 2) << 8)
                | (int) s.charAt(b + 3);
        }
    }
    static {
        initStrings();
        initIntTable();
        firstPhase = (intTable[0] != 0);
        secondPhase = (intTable[0] != 0);
    }

    @Override
    public final void reset() {
        if (opaqueInt != opaqueInt) opaqueInt=0;
        super.reset();
        firstPhase = (intTable[0] != 0);
        secondPhase = (intTable[0] != 0);
    }

    @Override
    protected final void tick() {
        if (opaqueInt != opaqueInt) opaqueInt=0;

        if (isRunning()) {
            if (ScreenConfig.screenId != intTable[1]) {
                finish(intTable[2] != 0);
                return;
            }
            return;
        }

        if (!firstPhase && !secondPhase) {
            if (ScreenConfig.screenId == intTable[3]) {
                firstPhase = (intTable[2] != 0);
                secondPhase = (intTable[0] != 0);
                lastHitTime = System.currentTimeMillis();
                return;
            }

            if ((ScreenConfig.screenId != Settings.widthSetting)
                    || (ScreenConfig.profileId != Settings.heightSetting)) {
                if ((ScreenConfig.screenId != intTable[1])
                        && (ScreenConfig.screenId != intTable[5])
                        && (ScreenConfig.screenId != intTable[6])) {
                    enterWorld(Settings.widthSetting, Settings.heightSetting, intTable[7], intTable[7]);
                    return;
                }
                Log.sleepQuietly(1000L);
                restart();
                return;
            }

            Player target = World.findPlayer(intTable[0]);
            boolean same = (target != null)
                    && (Player.getInstance().posX == target.posX)
                    && (Player.getInstance().posY == target.posY);
            if (!same) {
                if (target != null) {
                    Player.moveTo(target.posX, target.posY);
                }
                Log.sleepQuietly(1000L);
                return;
            }

            for (int i = intTable[0]; i < World.players.size(); i++) {
                Player candidate = (Player) World.players.elementAt(i);
                if (Settings.isListed(candidate.label)
                        && (System.currentTimeMillis() - lastSpawnTime) >= 5000L) {
                    PacketSender.getInstance().sendShortText((short) intTable[4], candidate.label);
                    GameScreen.clearKeyFlags();
                    lastSpawnTime = System.currentTimeMillis();
                    return;
                }
            }
            return;
        }

        if (!firstPhase || secondPhase) {
            if (firstPhase && secondPhase) {
                if (ScreenConfig.screenId != intTable[1]) {
                    firstPhase = (intTable[0] != 0);
                    secondPhase = (intTable[0] != 0);
                    phaseStartTime = System.currentTimeMillis();
                    Log.sleepQuietly(2000L);
                    return;
                }

                if ((System.currentTimeMillis() - phaseStartTime) >= 59000L) {
                    Player selected = null;
                    for (int i = intTable[0]; i < World.players.size(); i++) {
                        Player candidate = (Player) World.players.elementAt(i);
                        if (Settings.isListed(candidate.label)) {
                            selected = candidate;
                            break;
                        }
                    }

                    if (selected == null) {
                        if ((System.currentTimeMillis() - phaseStartTime) > 300000L) {
                            firstPhase = (intTable[0] != 0);
                            secondPhase = (intTable[0] != 0);
                            phaseStartTime = System.currentTimeMillis();
                            Log.sleepQuietly(2000L);
                        }
                        return;
                    }

                    if (BaseState.currentTarget != null
                            && selected.health > 0) {
                        Target target = BaseState.currentTarget;
                        Player attacker = Player.getInstance();

                        if (target.animation.type == intTable[4]) {
                            PacketSender.getInstance().sendShortC(target.animation.index);
                            PacketSender.getInstance().sendPlayerState();
                        } else {
                            if ((target.animation.type == intTable[2])
                                    || (target.animation.type == intTable[8])) {
                                if ((MathUtil.abs(attacker.posX - selected.posX) > target.defaultY + intTable[9])
                                        || (MathUtil.abs(attacker.posY - selected.posY) > target.defaultX + intTable[9])) {
                                    if ((System.currentTimeMillis() - lastPushTime) > 1500L) {
                                        pushAway(selected, 50L);
                                        lastPushTime = System.currentTimeMillis();
                                    }
                                }
                            }

                            BaseState.pathList.removeAllElements();
                            BaseState.selectedPlayers.removeAllElements();
                            BaseState.selectedPlayers.addElement(selected);

                            PacketSender.getInstance().sendShortC(target.animation.index);
                            PacketSender.getInstance().sendBatch(BaseState.pathList, BaseState.selectedPlayers, intTable[4]);
                        }

                        if ((System.currentTimeMillis() - target.startTime) >= (target.duration + 50L)) {
                            target.startTime = System.currentTimeMillis();
                            target.active = (intTable[2] != 0);
                            if (!GameEngine.busy) {
                                attacker.applyUnit(World.units[target.animation.index], intTable[0]);
                            }
                        }
                        lastUpdateTime = System.currentTimeMillis();
                    }
                    return;
                }
            }
            return;
        }

        if (ScreenConfig.screenId == intTable[1]) {
            firstPhase = (intTable[2] != 0);
            secondPhase = (intTable[2] != 0);
            phaseStartTime = System.currentTimeMillis();
            return;
        }

        if (ScreenConfig.screenId == intTable[3]) {
            Player target = World.findPlayer(intTable[0]);
            boolean same = (target != null)
                    && (Player.getInstance().posX == target.posX)
                    && (Player.getInstance().posY == target.posY);
            if (!same) {
                if (target != null) {
                    Player.moveTo(target.posX, target.posY);
                }
                Log.sleepQuietly(1000L);
                lastAttackTime = System.currentTimeMillis();
                return;
            }

            if ((System.currentTimeMillis() - lastAttackTime) >= 3000L) {
                PacketSender.getInstance().sendShortText((short) intTable[8], String.valueOf(Settings.delaySetting));
                GameScreen.clearKeyFlags();
                Log.sleepQuietly(3000L);
                lastAttackTime = System.currentTimeMillis();
            }
            return;
        }

        if ((System.currentTimeMillis() - lastHitTime) > 30000L) {
            firstPhase = (intTable[0] != 0);
            secondPhase = (intTable[0] != 0);
        }
    }

    @Override
    public final String toString() {
        if (opaqueInt != opaqueInt) opaqueInt=0;
        return nameText;
    }
}
