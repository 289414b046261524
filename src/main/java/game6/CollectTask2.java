package game6;

public class CollectTask2 extends Task {
    private static String constantsData;
    private static int[] constants;
    private static String abortedStatus;
    private static String timeoutStatus;
    private static String doneStatus;
    private static String nothingToCollectMessage;
    private static String labelPrefix;
    private static String groupLabelPrefix;
    private String name;
    private int group;
    private long lastCollectTime;
    private long nextRetryTime = 0L;

    static {
        initStrings();
        initConstants();
    }

    private static void initStrings() {
        abortedStatus = decode(new byte[]{});
        timeoutStatus = decode(new byte[]{});
        doneStatus = decode(new byte[]{});
        nothingToCollectMessage = decode(new byte[]{});
        labelPrefix = decode(new byte[]{});
        groupLabelPrefix = decode(new byte[]{});
        constantsData = decode(new byte[]{});
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decode(byte[] data) {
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

    // Unpacks four chars of the data string into each int.
    private static void initConstants() {
        String s = constantsData;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    public Booking[] findUnits(int count, int wantedGroup) {
        Booking[] slots = Unit.getInstance().activeSlots;
        Booking[] found = new Booking[constants[3]];
        int next = constants[1];

        for(int i = constants[1]; i < slots.length; ++i) {
            if (slots[i] != null && !slots[i].copied && count > 0 && (wantedGroup == constants[0] || slots[i].info.category == wantedGroup)) {
                found[next++] = slots[i];
                --count;
            }
        }

        return found;
    }

    private void finishCollect(String status, int count, boolean resetStatus) {
        this.setMoveState(constants[1] != 0, status, count);
        if (resetStatus && Resources.loading) {
            Resources.getStatus().reset();
        }

        GameController.currentScreen2 = null;
    }

    private void setMoveState(boolean success, String status, int count) {
        if (this.isEnabled()) {
            SettingsStore.lastGroup = this.group;
            SettingsStore.lastCount = count;
            if (success) {
                SettingsStore.pollCount = constants[1];
            } else {
                SettingsStore.pollCount += constants[2];
                if (SettingsStore.retryDelay > 0) {
                    SettingsStore.retryDelay -= constants[2];
                }
            }

        }
    }

    private boolean isEnabled() {
        return this.owner instanceof GatherTask && this.group != constants[0] ? constants[2] != 0 : constants[1] != 0;
    }

    public CollectTask2(String name, int group) {
        super.reset();
        this.name = name;
        this.group = group;
    }

    public CollectTask2(String name) {
        super.reset();
        this.name = name;
        this.group = constants[0];
    }

    @Override
    public String toString() {
        return this.group == constants[0] ? new StringBuilder(labelPrefix).append(this.name).toString() : new StringBuilder(groupLabelPrefix).append(this.group).append("/").append(this.name).toString();
    }

    private int countUnitsOfType(int type) {
        Booking[] slots = Unit.getInstance().activeSlots;
        int total = constants[1];

        for(int i = constants[1]; i < slots.length; ++i) {
            Booking slot;
            if ((slot = slots[i]) != null && !slot.copied && slot.info.category == type) {
                if (slot.info.stackable) {
                    total += slot.weight;
                } else {
                    ++total;
                }
            }
        }

        return total;
    }

    private int countActiveUnits() {
        Booking[] slots = Unit.getInstance().activeSlots;
        int total = constants[1];

        for(int i = constants[1]; i < slots.length; ++i) {
            if (slots[i] != null && !slots[i].copied) {
                ++total;
            }
        }

        return total;
    }

    private boolean hasActiveUnits() {
        Booking[] slots = Unit.getInstance().activeSlots;

        for(int i = constants[1]; i < slots.length; ++i) {
            if (slots[i] != null && !slots[i].copied) {
                return constants[2] != 0;
            }
        }

        return constants[1] != 0;
    }

    private int countItems(Booking[] items) {
        int total = constants[1];
        if (items == null) {
            return constants[1];
        } else {
            for(int i = constants[1]; i < items.length; ++i) {
                if (items[i] != null) {
                    ++total;
                }
            }

            return total;
        }
    }

    @Override
    protected void tick() {
        boolean enabled = this.isEnabled();
        int available = this.group == constants[0] ? (this.hasActiveUnits() ? 1 : 0) : (this.countUnitsOfType(this.group) > 0 ? constants[2] : constants[1]);
        if (this.isDone(Unit.getInstance())) {
            this.finish(constants[1] != 0);
        } else if (available != 0) {
            Booking[] picked = new Booking[constants[3]];
            Unit target;
            if ((target = SessionManager.findByName(this.name)) != null) {
                if (Math.abs(target.posX - Unit.getInstance().posX) <= constants[4] && Math.abs(target.posY - Unit.getInstance().posY) <= constants[4]) {
                    if (System.currentTimeMillis() - this.lastCollectTime >= 500L && (this.nextRetryTime == 0L || System.currentTimeMillis() - this.nextRetryTime >= 0L)) {
                        NetSender.getInstance().sendAttack(target.clientId);
                        this.lastCollectTime = System.currentTimeMillis();
                    }
                } else {
                    Unit.moveTo(target.posX, target.posY);
                }
            }

            if (Resources.loading) {
                int total = this.group == constants[0] ? this.countActiveUnits() : this.countUnitsOfType(this.group);
                int count = total >= constants[3] ? constants[3] : total;
                Resources.getStatus().selectionMode = constants[1];
                picked = this.findUnits(count, this.group);
                int pickedCount;
                if ((pickedCount = this.countItems(picked)) <= 0) {
                    if (enabled) {
                        GameController.currentScreen2 = null;
                    }

                    return;
                }

                Resources.selection = picked;
                NetSender.getInstance().sendSelection(constants[1], Resources.selection);
                Resources.getStatus().pendingState = constants[2];
                long start = System.currentTimeMillis();

                while(System.currentTimeMillis() - start < 300L) {
                    SessionManager.sleepQuietly(100L);
                    if (!Resources.loading) {
                        if (enabled) {
                            this.finishCollect(abortedStatus, pickedCount, constants[1] != 0);
                        }

                        return;
                    }
                }

                NetSender.getInstance().flush();
                Resources.getStatus().pendingState = constants[2];
                int i;
                int slot;
                if (!enabled) {
                    for(i = constants[1]; i < constants[3]; ++i) {
                        if (picked[i] != null) {
                            slot = picked[i].quantity;
                            Unit.getInstance().activeSlots[slot] = null;
                        }
                    }
                }

                long waitStart;
                if (enabled) {
                    for(waitStart = System.currentTimeMillis(); Resources.loading && System.currentTimeMillis() - waitStart < 15000L; SessionManager.sleepQuietly(200L)) {
                    }

                    if (Resources.loading) {
                        this.finishCollect(timeoutStatus, pickedCount, constants[2] != 0);
                        return;
                    }

                    for(i = constants[1]; i < constants[3]; ++i) {
                        if (picked[i] != null) {
                            slot = picked[i].quantity;
                            Unit.getInstance().activeSlots[slot] = null;
                        }
                    }

                    this.setMoveState(constants[2] != 0, doneStatus, pickedCount);
                    this.nextRetryTime = System.currentTimeMillis();
                } else {
                    while(Resources.loading) {
                        SessionManager.sleepQuietly(200L);
                    }
                }
            }

        } else {
            GameController.log(nothingToCollectMessage);
            GameController.currentScreen2 = null;
        }
    }
}
