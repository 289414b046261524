package unnamed;

public class SquadTask extends BaseTask {

    private static int opaqueGuard;
    private static String tableSource;
    private static String plainLabel;
    private static String levelPrefix;
    private static String waitMessage;
    private static String timeoutMessage;
    private static String doneMessage;
    private static String failMessage;
    private static int[] codeTable;

    static { initStrings(); initIntTable(); }

    private String name;
    private int level;
    private long lastAttemptTime;
    private long lastDoneTime = 0;  // 마지막 처리 완료 시간 (쿨다운용)

    private static String decodeString(byte[] bytes) {
        if (opaqueGuard != opaqueGuard) { return ""; }

        int len = bytes.length - 2;
        byte[] out = new byte[len];
        byte[] table = new byte[] {};
        for (int k = 0; k < len; k++) {
            out[k] = (byte)((((bytes[k] & 0xFF) ^ ((k * 13) & 0xFF)) ^ (table[(k * 7 + 3) & 0x0F] & 0xFF)) - (table[(k) & 0x0F] & 0xFF));
        }
        int sum = 0;
        for (int j = 0; j < len; j++) sum = ((sum * 31) + (out[j] & 0xFF)) & 0xFFFF;
        if (sum != ((((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF)))) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception ex) { return ""; }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { return; }
        waitMessage = decodeString(new byte[] {});
        timeoutMessage = decodeString(new byte[] {});
        doneMessage = decodeString(new byte[] {});
        failMessage = decodeString(new byte[] {});
        plainLabel = decodeString(new byte[] {});
        levelPrefix = decodeString(new byte[] {});
        tableSource = decodeString(new byte[] {});
    }

    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) { return; }
        String source = tableSource;
        int len = source.length() / 4;
        codeTable = new int[len];
        for (int k = 0; k < len; k++) {
            codeTable[k] = (source.charAt(4 * k) << 24) | (source.charAt(4 * k + 1) << 16) | (source.charAt(4 * k + 2) << 8) | source.charAt(4 * k + 3);
        }
    }

    public SquadTask(String name, int level) {
        super.reset();
        this.name = name;
        this.level = level;
    }

    public SquadTask(String name) {
        super.reset();
        this.name = name;
        this.level = codeTable[0];
    }

    @Override
    public String toString() {
        if (opaqueGuard != opaqueGuard) { return ""; }
        return level == codeTable[0]
            ? new StringBuilder(plainLabel).append(this.name).toString()
            : new StringBuilder(levelPrefix).append(this.level).append("/").append(this.name).toString();
    }

    private boolean hasAnyItem() {
        if (opaqueGuard != opaqueGuard) { return false; }
        Item[] slots = Actor.getInstance().itemSlots;
        for (int i = codeTable[1]; i < slots.length; i++) {
            if (slots[i] != null && !slots[i].dirty) return codeTable[2] != 0;
        }
        return codeTable[1] != 0;
    }

    private int countTeam(int level) {
        if (opaqueGuard != opaqueGuard) { return codeTable[1]; }
        Item[] slots = Actor.getInstance().itemSlots;
        int count = codeTable[1];
        for (int i = codeTable[1]; i < slots.length; i++) {
            Item slot;
            if ((slot = slots[i]) != null && !slot.dirty) {
                if (slot.stats.kind != level) continue;
                if (slot.stats.stackable) {
                    count += slot.rank;
                } else {
                    count++;
                }
            }
        }
        return count;
    }

    // 전체 슬롯 아이템 수 반환.
    private int countAll() {
        if (opaqueGuard != opaqueGuard) { return codeTable[1]; }
        Item[] slots = Actor.getInstance().itemSlots;
        int n = codeTable[1];
        for (int i = codeTable[1]; i < slots.length; i++) {
            if (slots[i] != null && !slots[i].dirty) n++;
        }
        return n;
    }

    public Item[] findUnits(int n, int level) {
        if (opaqueGuard != opaqueGuard) { return null; }
        Item[] slots = Actor.getInstance().itemSlots;
        Item[] result = new Item[codeTable[3]];
        int cnt = codeTable[1];
        for (int i = codeTable[1]; i < slots.length; i++) {
            if (slots[i] == null) continue;
            if (slots[i].dirty) continue;
            if (n > 0 && (level == codeTable[0] || slots[i].stats.kind == level)) { result[cnt++] = slots[i]; n--; }
        }
        return result;
    }

    private int countItems(Item[] items) {
        if (opaqueGuard != opaqueGuard) { return codeTable[1]; }
        int cnt = codeTable[1];
        if (items == null) return codeTable[1];
        for (int j = codeTable[1]; j < items.length; j++) {
            if (items[j] != null) cnt++;
        }
        return cnt;
    }

    private boolean isHeroGroup() {
        if (opaqueGuard != opaqueGuard) { return false; }
        return (holder instanceof CollectTask && level != codeTable[0]) ? codeTable[2] != 0 : codeTable[1] != 0;
    }

    private void updateStatus(boolean revert, String action, int target) {
        if (opaqueGuard != opaqueGuard) { return; }
        if (!isHeroGroup()) return;
        SquadStats.lastPhase = level;
        SquadStats.sessionPhase = target;
        if (revert) { SquadStats.failCount = codeTable[1]; return; }
        SquadStats.failCount += codeTable[2];
        if (SquadStats.phase > 0) SquadStats.phase -= codeTable[2];
    }

    private void finishAction(String action, int target, boolean withdraw) {
        if (opaqueGuard != opaqueGuard) { return; }
        updateStatus(codeTable[1] != 0, action, target);
        if (withdraw && World.busy) World.getFlags().resetPending();
        Ui.currentScreen = null;
    }

    @Override
    protected void execute() {
        if (opaqueGuard != opaqueGuard) { return; }
        final boolean heroGroup = isHeroGroup();

        final boolean hasItem = level == codeTable[0]
            ? hasAnyItem()
            : countTeam(this.level) > 0 ? codeTable[2] != 0 : codeTable[1] != 0;

        if (isBlocked(Actor.getInstance())) {
            complete(codeTable[1] != 0);
            return;
        }

        if (hasItem) {
            Item[] items = new Item[codeTable[3]];

            // 1. 대상 유닛 근접 이동
            Actor target;
            if ((target = Utils.findByName(this.name)) != null) {
                if (Math.abs(target.posX - Actor.getInstance().posX) > codeTable[4] || Math.abs(target.posY - Actor.getInstance().posY) > codeTable[4]) {
                    Actor.moveToPosition(target.posX, target.posY);
                } else {
                    // 범위 안: 쿨다운 체크 + 패킷 전송
                    long now = System.currentTimeMillis();
                    // 0.5초 쿨다운
                    if (now - this.lastAttemptTime >= 500
                        && (this.lastDoneTime == 0 || now - this.lastDoneTime >= 0)) {
                        PacketSender.getInstance().sendAmount(target.spawnLane);
                        this.lastAttemptTime = System.currentTimeMillis();
                    }
                }
            }

            if (World.busy) {
                // 분대 미지정이면 전체 슬롯 기반 수량 판단, 나머지는 분대 수량 기반
                int avail2 = level == codeTable[0] ? countAll() : countTeam(this.level);
                int n = avail2 >= codeTable[3] ? codeTable[3] : avail2;
                World.getFlags().busyFlag = codeTable[1];
                items = findUnits(n, this.level);
                int playCount = countItems(items);
                if (playCount <= 0) {
                    if (heroGroup) Ui.currentScreen = null;
                    return;
                }

                World.pendingSelection = items;
                PacketSender.getInstance().sendGroupSelection(codeTable[1], World.pendingSelection);
                World.getFlags().pendingFlag = codeTable[2];

                long timeout = System.currentTimeMillis();
                while (System.currentTimeMillis() - timeout < 300) {
                    Utils.sleepSafe(100);
                    if (!World.busy) {
                        if (heroGroup) finishAction(waitMessage, playCount, codeTable[1] != 0);
                        return;
                    }
                }

                PacketSender.getInstance().sendPass();
                World.getFlags().pendingFlag = codeTable[2];

                if (!heroGroup) {
                    for (int j = codeTable[1]; j < codeTable[3]; j++) {
                        if (items[j] != null) {
                            int slot = items[j].quantity;
                            Actor.getInstance().itemSlots[slot] = null;
                        }
                    }
                }

                if (heroGroup) {
                    timeout = System.currentTimeMillis();
                    while (World.busy && System.currentTimeMillis() - timeout < 15000) Utils.sleepSafe(200);

                    if (World.busy) {
                        finishAction(timeoutMessage, playCount, codeTable[2] != 0);
                        return;
                    }

                    for (int j = codeTable[1]; j < codeTable[3]; j++) {
                        if (items[j] != null) {
                            int slot = items[j].quantity;
                            Actor.getInstance().itemSlots[slot] = null;
                        }
                    }

                    updateStatus(codeTable[2] != 0, doneMessage, playCount);
                    this.lastDoneTime = System.currentTimeMillis();
                } else {
                    while (World.busy) Utils.sleepSafe(200);
                }
            }
        } else {
            Ui.log(failMessage);
            Ui.currentScreen = null;
        }
    }
}
