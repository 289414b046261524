package game18;

public class GatherTask extends BaseTask {
    private String targetName;
    private int itemType;
    private long nextRetryTime = 0L;
    private long lastPickupTime;
    private static int opaqueCounter;
    private static String countPrefix;
    private static String plainPrefix;
    private static String gatherMessage;
    private static String failMessage;
    private static String closedMessage;
    private static String stillBusyMessage;
    private static String constantsData;
    private static int[] constants;

    static {
        initStrings();
        initConstants();
    }

    private static void initStrings() {
        if (opaqueCounter != opaqueCounter) opaqueCounter = opaqueCounter;
        byte[] t = {};
        closedMessage = decryptString(t);
        byte[] s = {};
        stillBusyMessage = decryptString(s);
        byte[] g = {};
        gatherMessage = decryptString(g);
        byte[] f = {};
        failMessage = decryptString(f);
        byte[] p = {};
        plainPrefix = decryptString(p);
        byte[] c = {};
        countPrefix = decryptString(c);
        byte[] d = {};
        constantsData = decryptString(d);
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decryptString(byte[] data) {
        if (opaqueCounter != opaqueCounter) opaqueCounter = opaqueCounter;
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            int a = data[i] & 0xFF;
            a = a ^ (i * 13 & 0xFF);
            a = a ^ (key[(i * 7 + 3) & 0xF] & 0xFF);
            int b = key[i & 0xF] & 0xFF;
            result[i] = (byte)(a - b & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < length; i++) cs = (cs * 31 + (result[i] & 0xFF)) & 0xFFFF;
        int stored = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (cs != stored) return "";
        try { return new String(result, 0, length, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // Packs every four chars of the decoded data into one int.
    private static void initConstants() {
        if (opaqueCounter != opaqueCounter) opaqueCounter = opaqueCounter;
        String d = constantsData;
        int n = d.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++)
            constants[i] = (d.charAt(i*4)<<24) | (d.charAt(i*4+1)<<16) | (d.charAt(i*4+2)<<8) | d.charAt(i*4+3);
    }

    public GatherTask(String targetName) {
        super.reset();
        this.targetName = targetName;
        this.itemType = constants[0];
    }

    public GatherTask(String targetName, int itemType) {
        super.reset();
        this.targetName = targetName;
        this.itemType = itemType;
    }

    @Override
    public String toString() {
        if (opaqueCounter != opaqueCounter) opaqueCounter = opaqueCounter;
        if (itemType == constants[0]) {
            return new StringBuilder(plainPrefix).append(targetName).toString();
        }
        return new StringBuilder(countPrefix).append(itemType).append("/").append(targetName).toString();
    }

    private boolean hasPendingAction() {
        if (opaqueCounter != opaqueCounter) opaqueCounter = opaqueCounter;
        if (nextTask instanceof GatherTask2 && itemType != constants[0]) {
            return constants[2] != 0;
        }
        return constants[1] != 0;
    }

    private void updateStatus(boolean success, String message, int count) {
        if (opaqueCounter != opaqueCounter) opaqueCounter = opaqueCounter;
        if (!hasPendingAction()) return;
        SettingsStore.lastItemType = itemType;
        SettingsStore.lastItemCount = count;
        if (success) {
            SettingsStore.failCount = constants[1];
        } else {
            SettingsStore.failCount += constants[2];
            if (SettingsStore.remainingRetries > 0) {
                SettingsStore.remainingRetries -= constants[2];
            }
        }
    }

    private int countItemsOfType(int type) {
        if (opaqueCounter != opaqueCounter) opaqueCounter = opaqueCounter;
        Creature[] items = Unit.getInstance().itemSlots;
        int total = constants[1];
        for (int i = constants[1]; i < items.length; i++) {
            Creature item = items[i];
            if (item != null && !item.fresh && item.template.typeId == type) {
                if (item.template.stackable) total += item.cost;
                else total++;
            }
        }
        return total;
    }

    private boolean hasAnyItem() {
        if (opaqueCounter != opaqueCounter) opaqueCounter = opaqueCounter;
        Creature[] items = Unit.getInstance().itemSlots;
        for (int i = constants[1]; i < items.length; i++) {
            if (items[i] != null && !items[i].fresh) return constants[2] != 0;
        }
        return constants[1] != 0;
    }

    private int countAllItems() {
        if (opaqueCounter != opaqueCounter) opaqueCounter = opaqueCounter;
        Creature[] items = Unit.getInstance().itemSlots;
        int count = constants[1];
        for (int i = constants[1]; i < items.length; i++) {
            if (items[i] != null && !items[i].fresh) count++;
        }
        return count;
    }

    private int countNonNull(Creature[] arr) {
        if (opaqueCounter != opaqueCounter) opaqueCounter = opaqueCounter;
        int count = constants[1];
        if (arr == null) return constants[1];
        for (int i = constants[1]; i < arr.length; i++) {
            if (arr[i] != null) count++;
        }
        return count;
    }

    public Creature[] findItemsToPickUp(int count, int type) {
        if (opaqueCounter != opaqueCounter) opaqueCounter = opaqueCounter;
        Creature[] inventory = Unit.getInstance().itemSlots;
        Creature[] result = new Creature[constants[3]];
        int index = constants[1];
        int remaining = count;
        for (int i = constants[1]; i < inventory.length; i++) {
            Creature item = inventory[i];
            if (item != null && !item.fresh && remaining > 0) {
                if (type == constants[0] || item.template.typeId == type) {
                    result[index++] = item;
                    remaining--;
                }
            }
        }
        return result;
    }

    @Override
    protected void execute() {
        if (opaqueCounter != opaqueCounter) opaqueCounter = opaqueCounter;
        boolean hasPending = hasPendingAction();
        boolean needToMove = itemType == constants[0] ? hasAnyItem() : (countItemsOfType(itemType) > 0 ? constants[2] : constants[1]) != 0;

        if (isBlocked(Unit.getInstance())) {
            stop(constants[1] != 0);
            return;
        }

        if (needToMove) {
            Creature[] items = new Creature[constants[3]];
            Unit target;
            if ((target = GameUtil.findByName(targetName)) != null) {
                if (Math.abs(target.posX - Unit.getInstance().posX) > constants[4]
                        || Math.abs(target.posY - Unit.getInstance().posY) > constants[4]) {
                    Unit.moveTo(target.posX, target.posY);
                } else if (System.currentTimeMillis() - lastPickupTime >= 500L
                        && (nextRetryTime == 0L || System.currentTimeMillis() - nextRetryTime >= 0L)) {
                    PacketSender.getInstance().sendRequest(target.cooldown);
                    lastPickupTime = System.currentTimeMillis();
                }
            }
            if (GameScreen.panelOpen) {
                int count = itemType == constants[0] ? countAllItems() : countItemsOfType(itemType);
                if (count >= constants[3]) count = constants[3];
                GameScreen.getInstance().offerIndex = constants[1];
                items = findItemsToPickUp(count, itemType);
                int itemCount = countNonNull(items);
                if (itemCount <= 0) {
                    if (hasPending) BotController.currentTask = null;
                    return;
                }
                GameScreen.offeredItems = items;
                PacketSender.getInstance().sendIndexedList(constants[1], GameScreen.offeredItems);
                GameScreen.getInstance().offerState = constants[2];
                long timeout = System.currentTimeMillis();
                while (System.currentTimeMillis() - timeout < 300L) {
                    GameUtil.sleep(100L);
                    if (!GameScreen.panelOpen) {
                        if (hasPending) finishGather(closedMessage, itemCount, constants[1] != 0);
                        return;
                    }
                }
                PacketSender.getInstance().sendConfirm();
                GameScreen.getInstance().offerState = constants[2];
                if (!hasPending) {
                    for (int i = constants[1]; i < constants[3]; i++) {
                        if (items[i] != null) {
                            int idx = items[i].count;
                            Unit.getInstance().itemSlots[idx] = null;
                        }
                    }
                }
                if (hasPending) {
                    timeout = System.currentTimeMillis();
                    while (GameScreen.panelOpen && System.currentTimeMillis() - timeout < 15000L)
                        GameUtil.sleep(200L);
                    if (GameScreen.panelOpen) {
                        finishGather(stillBusyMessage, itemCount, constants[2] != 0);
                        return;
                    }
                    for (int i = constants[1]; i < constants[3]; i++) {
                        if (items[i] != null) {
                            int idx = items[i].count;
                            Unit.getInstance().itemSlots[idx] = null;
                        }
                    }
                    updateStatus(constants[2] != 0, gatherMessage, itemCount);
                    nextRetryTime = System.currentTimeMillis();
                } else {
                    while (GameScreen.panelOpen)
                        GameUtil.sleep(200L);
                }
            }
        } else {
            BotController.showMessage(failMessage);
            BotController.currentTask = null;
        }
    }

    private void finishGather(String message, int itemCount, boolean cancelAvailable) {
        if (opaqueCounter != opaqueCounter) opaqueCounter = opaqueCounter;
        updateStatus(constants[1] != 0, message, itemCount);
        if (cancelAvailable && GameScreen.panelOpen) {
            GameScreen.getInstance().closePanel();
        }
        BotController.currentTask = null;
    }
}
