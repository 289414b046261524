package game5;

public final class AutoAttackTask extends BaseTask {
    private static int[] intTable;
    private static int opaqueFlag;
    private static String encodedNumbers;
    private static String aggressiveLabel;
    private static String activeLabel;
    private static String idleLabel;
    private static String awayLabel;
    private static String atTargetLabel;

    private int targetMode = intTable[0];
    private boolean active;
    private boolean aggressive;
    private String targetName;
    private long lastAttackTime;
    private long lastPing;

    public AutoAttackTask() {
        targetName = null;
        lastAttackTime = 0;
        lastPing = 0;
    }

    static {
        initStrings();
        initNumbers();
    }

    public final void start(int level, int stage, boolean aggressive_, boolean active_, int targetMode_, String targetName_) {
        if (opaqueFlag != opaqueFlag) {
        }
        super.reset();
        targetMap = level;
        targetZone = stage;
        mapData = TileMap.getMapData(level);
        aggressive = aggressive_;
        active = active_;
        targetMode = (targetMode_ == intTable[1])
            ? intTable[1]
            : intTable[0];
        targetName = (targetMode != intTable[1] || targetName_ == null)
            ? null
            : targetName_;
        super.enabled = intTable[1] != 0;
    }

    public final void start(int level, int stage, boolean aggressive_, boolean active_) {
        if (opaqueFlag != opaqueFlag) {
        }
        start(level, stage, aggressive_, active_, intTable[0], null);
    }

    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) {
        }
        String s = encodedNumbers;
        // every four chars form one big-endian int
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; ++i) {
            intTable[i] = ((s.charAt(i * 4) << 24)
                         | (s.charAt(i * 4 + 1) << 16)
                         | (s.charAt(i * 4 + 2) << 8)
                         | s.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
        }
        byte[] buf;
        buf = new byte[]{};
        atTargetLabel = decodeString(buf);

        buf = new byte[6];
        buf[0] = (byte) 0x26;
        buf[1] = (byte) 0xF7;
        buf[2] = (byte) 0x84;
        buf[3] = (byte) 0xD4;
        buf[4] = (byte) 0xED;
        awayLabel = decodeString(buf);

        buf = new byte[]{};
        aggressiveLabel = decodeString(buf);

        buf = new byte[]{};
        activeLabel = decodeString(buf);

        buf = new byte[]{};
        idleLabel = decodeString(buf);

        buf = new byte[38];
        buf[0] = (byte) 0x7E;
        buf[2] = (byte) 0x32;
        buf[3] = (byte) 0x1F;
        buf[4] = (byte) 0x40;
        buf[5] = (byte) 0x72;
        buf[6] = (byte) 0x71;
        buf[7] = (byte) 0xB3;
        buf[8] = (byte) 0xB2;
        buf[9] = (byte) 0xBB;
        buf[10] = (byte) 0x6D;
        buf[11] = (byte) 0x0D;
        buf[12] = (byte) 0xF3;
        buf[13] = (byte) 0x7B;
        buf[14] = (byte) 0x76;
        buf[15] = (byte) 0x2D;
        buf[16] = (byte) 0xAE;
        buf[17] = (byte) 0xD0;
        buf[18] = (byte) 0xC2;
        buf[19] = (byte) 0xC5;
        buf[20] = (byte) 0x70;
        buf[21] = (byte) 0x22;
        buf[22] = (byte) 0x21;
        buf[23] = (byte) 0xC0;
        buf[24] = (byte) 0xBD;
        buf[25] = (byte) 0xCA;
        buf[26] = (byte) 0xF8;
        buf[27] = (byte) 0x9A;
        buf[28] = (byte) 0xC6;
        buf[29] = (byte) 0x68;
        buf[30] = (byte) 0x9B;
        buf[31] = (byte) 0xE1;
        buf[32] = (byte) 0xDE;
        buf[33] = (byte) 0xA0;
        buf[34] = (byte) 0x92;
        buf[35] = (byte) 0x37;
        buf[36] = (byte) 0x97;
        buf[37] = (byte) 0x08;
        encodedNumbers = decodeString(buf);
    }

    private static String statusText(boolean hasValidTarget, Unit player, int x, int y) {
        if (opaqueFlag != opaqueFlag) {
        }
        if (hasValidTarget) {
            return "";
        } else if (player.posX == x && player.posY == y) {
            return atTargetLabel;
        }
        return awayLabel;
    }

    @Override
    public final void update() {
        if (opaqueFlag != opaqueFlag) {
        }
        SessionManager.onResume();
        SessionManager.onMidletReady(Unit.getInstance());

        Unit self = Unit.getInstance();
        if (self == null || self.stats == null) {
            return;
        }
        boolean busy = SessionManager.busy;
        if (BaseTask.isDead(self)) {
            BaseTask.handleDeath(intTable[1] != 0);
            return;
        } else if (targetMap != TileMap.mapId || !anyZone() && targetZone != TileMap.profileId) {
            moveTo(targetMap, targetZone, intTable[2], intTable[2]);
            return;
        }

        GameLoop.sendPeriodicUpdate();

        Unit self2 = self;
        if (active && GameState.partyMembers.size() > intTable[1] && self2.stats.pageIndex == intTable[3]) {
            for (int i = intTable[0]; i < self2.children2.size(); ++i) {
                Unit2 task = (Unit2) self2.children2.elementAt(i);
                if (task != null && task.map != null && task.map.kind == intTable[4]) {
                    if (System.currentTimeMillis() - lastAttackTime > 3000L) {
                        for (int j2 = intTable[0]; j2 < GameState.partyMembers.size(); ++j2) {
                            Slot4 target = (Slot4) GameState.partyMembers.elementAt(j2);
                            if (target != null && target.pageId != self2.gridRow
                                    && target.page != null && target.page.currentHits <= 0) {
                                int savedX = self2.posX;
                                int savedY = self2.posY;
                                Unit targetPlayer = target.page;
                                Unit.scrollTo(targetPlayer.posX, targetPlayer.posY);
                                SessionManager.sleepMillis(500L);

                                if (BaseTask.isDead(targetPlayer)) {
                                    lastAttackTime = System.currentTimeMillis();
                                    PacketSender.getInstance().sendSetSkill(target.pageId);
                                    task.startTime = System.currentTimeMillis();
                                    task.blinkOn = intTable[1] != 0;
                                    self2.update(GameState.animTable[task.map.templateId], intTable[0]);
                                    SessionManager.sleepMillis(1000L);
                                }
                                Unit.scrollTo(savedX, savedY);
                                return;
                            }
                        }
                    }
                    break;
                }
            }
        }

        Unit target = findTarget();
        boolean hasValidTarget = targetMode == intTable[1]
            ? target != null ? intTable[1] != 0 : intTable[0] != 0
            : hasOtherTarget() && target != null
                ? intTable[1] != 0
                : intTable[0] != 0;
        if (aggressive) {
            if (hasValidTarget && self2.stats.pageIndex == intTable[3]) {
                for (int k = intTable[0]; k < self2.children2.size(); ++k) {
                    Unit2 skill = (Unit2) self2.children2.elementAt(k);
                    if (skill != null && skill.map != null
                            && !skill.isActive()
                            && skill.map.kind == intTable[5]
                            && (skill.map.templateId < intTable[6] || skill.map.templateId > intTable[7])) {
                        byte slot = skill.map.templateId;
                        int savedX = self2.posX;
                        int savedY = self2.posY;
                        int tgtX = target.spawnX;
                        int tgtY = target.forceY;
                        if (tgtX == 0 && tgtY == 0) {
                            tgtX = target.posX;
                            tgtY = target.posY;
                        }
                        boolean isEmpty = Unit.scrollTo(tgtX, tgtY);
                        String first = statusText(isEmpty, self2, tgtX, tgtY);
                        SessionManager.sleepMillis(200L);
                        tgtX = target.spawnX;
                        tgtY = target.forceY;
                        if (tgtX == 0 && tgtY == 0) {
                            tgtX = target.posX;
                            tgtY = target.posY;
                        }
                        String second = statusText(Unit.scrollTo(tgtX, tgtY), self2, tgtX, tgtY);
                        SessionManager.onSlotChanged(slot, self2, target, tgtX, tgtY);
                        SessionManager.handleMessage(skill, self2, target, tgtX, tgtY, first, second);
                        PacketSender.getInstance().sendSetNameShort(slot);
                        PacketSender.getInstance().sendSetMode();
                        skill.startTime = System.currentTimeMillis();
                        skill.blinkOn = intTable[1] != 0;
                        self2.update(GameState.animTable[slot], intTable[0]);
                        SessionManager.sleepMillis(1000L);
                        Unit.scrollTo(savedX, savedY);
                        return;
                    }
                }
            }
        }
    }

    // decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
        }
        int len = data.length - 2;
        byte[] result = new byte[len];
        final byte[] KEY = new byte[]{};
        for (int i = 0; i < len; i++) {
            result[i] = (byte) ((data[i] & 0xFF
                                ^ i * 13 & 0xFF
                                ^ KEY[(i * 7 + 3) & 0xF] & 0xFF)
                                - (KEY[i & 0xF] & 0xFF) & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (cs != expected) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private Unit findTarget() {
        if (opaqueFlag != opaqueFlag) {
        }
        if (targetMode == 0) {
            // first entry of the player list
            if (GameState.partyMembers.size() == 0) {
                return null;
            }
            Slot4 target = (Slot4) GameState.partyMembers.firstElement();
            return target != null ? target.page : null;
        }
        // look up by name
        if (targetName == null || targetName.length() == 0) {
            return null;
        }
        Unit direct = SessionManager.findMidletByName(targetName);
        if (direct != null) {
            return direct;
        }
        // fall back to the player list
        for (int i = intTable[0]; i < GameState.partyMembers.size(); ++i) {
            Slot4 slot = (Slot4) GameState.partyMembers.elementAt(i);
            if (slot != null && slot.page != null && slot.page.label != null
                    && slot.page.label.equals(targetName)) {
                return slot.page;
            }
        }
        return null;
    }

    public boolean hasOtherTarget() {
        if (opaqueFlag != opaqueFlag) {
        }
        if (!super.enabled || GameState.partyMembers.size() == 0) {
            return intTable[0] != 0;
        }
        Slot4 first = (Slot4) GameState.partyMembers.firstElement();
        return first != null && first.pageId != Unit.getInstance().gridRow
            ? intTable[1] != 0
            : intTable[0] != 0;
    }

    @Override
    public final String toString() {
        if (opaqueFlag != opaqueFlag) {
        }
        return aggressive && active
            ? AutoAttackTask.aggressiveLabel
            : active
                ? AutoAttackTask.activeLabel
                : AutoAttackTask.idleLabel;
    }
}
