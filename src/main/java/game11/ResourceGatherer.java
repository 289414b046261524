package game11;

public class ResourceGatherer extends BaseTask {
    private int level;
    private String name;
    private long lastFetchTime;
    private long lastRetryTime = 0;
    private final static long FETCH_INTERVAL = 500;
    private final static long RETRY_INTERVAL = 0;
    
    public ResourceGatherer(String name, int level) {
        super.reset();
        this.name = name;
        this.level = level;
    }
    
    public ResourceGatherer(String name) {
        super.reset();
        this.name = name;
        this.level = this.intTable[0];
    }
    
    @Override
    public String toString() {
        String label;
        if (this.level == this.intTable[0]) {
            label = this.labelPlain;
            StringBuilder builder = new StringBuilder(label);
            label = this.name;
            return builder.append(label).toString();
        } else {
            label = this.labelWithSide;
            StringBuilder builder = new StringBuilder(label);
            int currentLevel = this.level;
            return builder.append(currentLevel).append("/").append(this.name).toString();
        }
    }
    
    // --- String obfuscation ---
    private static String msgWaiting;
    private static String msgTimeout;
    private static String msgDone;
    private static String msgNoUnits;
    private static String labelPlain;
    private static String labelWithSide;
    private static String intTableSource;

    // --- Integer tables ---
    private static int[] intTable;

    // --- Anti-tamper ---
    private static int opaqueGuard;

    // --- Lifecycle ---
    static {
        initStrings();
        initIntTable();
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        byte[] enc = new byte[]{};
        msgWaiting = decodeString(enc);
        enc = new byte[]{};
        msgTimeout = decodeString(enc);
        enc = new byte[]{};
        msgDone = decodeString(enc);
        enc = new byte[]{};
        msgNoUnits = decodeString(enc);
        enc = new byte[]{};
        labelPlain = decodeString(enc);
        enc = new byte[]{};
        labelWithSide = decodeString(enc);
        enc = new byte[]{};
        intTableSource = decodeString(enc);
    }

    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        String src = intTableSource;
        int count = src.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; ++i) {
            intTable[i] = (src.charAt(i * 4) << 24
                | src.charAt(i * 4 + 1) << 16
                | src.charAt(i * 4 + 2) << 8
                | src.charAt(i * 4 + 3));
        }
    }

    private static String decodeString(byte[] enc) {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        int len = enc.length - 2;
        byte[] out = new byte[len];
        byte[] k = new byte[]{};
        byte[] key = k;
        for (int i = 0; i < len; ++i) {
            int v = (enc[i] & 255) ^ (i * 13 & 255);
            v ^= key[(i * 7 + 3) & 15] & 255;
            v -= key[i & 15] & 255;
            out[i] = (byte)(v & 255);
        }
        int cs = 0;
        for (int j = 0; j < len; ++j) {
            cs = cs * 31 + (out[j] & 255) & 65535;
        }
        if (cs != ((enc[len] & 255) << 8 | enc[len + 1] & 255)) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    
    private boolean canAct() {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        if (this.parent instanceof HelperUnit && this.level != this.intTable[0]) {
            return this.intTable[2] != 0;
        } else {
            return this.intTable[1] != 0;
        }
    }
    
    private void applyState(boolean reset, String message, int count) {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        if (this.canAct()) {
            GameSettings.pollCount = this.level;
            GameSettings.idleCounter = count;
            if (reset) {
                GameSettings.refreshCounter = this.intTable[1];
            } else {
                count = GameSettings.refreshCounter;
                GameSettings.refreshCounter = count + this.intTable[2];
                if (GameSettings.pauseCount > 0) {
                    count = GameSettings.pauseCount;
                    GameSettings.pauseCount = count - this.intTable[2];
                }
            }
        }
    }
    
    private boolean hasActiveUnits() {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        Slot3[] slots = Actor.getInstance().activeSlots;
        int index = this.intTable[1];

        while(true) {
            while(index < slots.length) {
                if (slots[index] != null && !slots[index].flagged) {
                    return this.intTable[2] != 0;
                }

                ++index;
            }

            return this.intTable[1] != 0;
        }
    }
    
    private int countActiveUnits() {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        Slot3[] slots = Actor.getInstance().activeSlots;
        int total = this.intTable[1];

        for(int index = this.intTable[1]; index < slots.length; ++index) {
            if (slots[index] != null && !slots[index].flagged) {
                ++total;
            }
        }

        return total;
    }
    
    private int weightedUnitCount(int category) {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        Slot3[] slots = Actor.getInstance().activeSlots;
        int total = this.intTable[1];

        for(int index = this.intTable[1]; index < slots.length; ++index) {
            Slot3 slot;
            if ((slot = slots[index]) != null && !slot.flagged && slot.template.category == category) {
                // stackable entries count by their quantity, others count once
                if (slot.template.stackable) {
                    total += slot.attackBonus;
                } else {
                    ++total;
                }
            }
        }

        return total;
    }
    
    private int countUnits(Slot3[] units) {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        int total = this.intTable[1];
        if (units == null) {
            return this.intTable[1];
        } else {
            for(int index = this.intTable[1]; index < units.length; ++index) {
                if (units[index] != null) {
                    ++total;
                }
            }

            return total;
        }
    }
    
    public Slot3[] findUnits(int limit, int category) {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        Slot3[] slots = Actor.getInstance().activeSlots;
        int size = this.intTable[3];
        Slot3[] found = new Slot3[size];
        size = this.intTable[1];

        for(int index = this.intTable[1]; index < slots.length; ++index) {
            if (slots[index] != null && !slots[index].flagged && limit > 0 && (category == this.intTable[0] || slots[index].template.category == category)) {
                found[size++] = slots[index];
                --limit;
            }
        }

        return found;
    }
    
    @Override
    protected void tick() {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        boolean actable = this.canAct();
        boolean hasUnits;
        if (this.level == this.intTable[0]) {
            hasUnits = this.hasActiveUnits();
        } else {
            int weighted = this.weightedUnitCount(this.level);
            if (weighted > 0) {
                hasUnits = this.intTable[2] != 0;
            } else {
                hasUnits = this.intTable[1] != 0;
            }
        }
        
        if (this.shouldStop(Actor.getInstance())) {
            this.stop(this.intTable[1] != 0);
        } else if (hasUnits) {
            Slot3[] units = new Slot3[this.intTable[3]];
            Actor holder = DebugLog.findByName(this.name);
            if (holder != null) {
                if (Math.abs(holder.posX - Actor.getInstance().posX) <= this.intTable[4] && Math.abs(holder.posY - Actor.getInstance().posY) <= this.intTable[4]) {
                    long now = System.currentTimeMillis();
                    if (now - this.lastFetchTime >= FETCH_INTERVAL && (this.lastRetryTime == RETRY_INTERVAL || now - this.lastRetryTime >= RETRY_INTERVAL)) {
                        PacketSender.getInstance().sendIntAi(holder.groupId);
                        this.lastFetchTime = now;
                    }
                } else {
                    Actor.canMoveTo(holder.posX, holder.posY);
                }
            }
            
            if (!World.dialogOpen) {
                return;
            }
            
            int available;
            if (this.level == this.intTable[0]) {
                available = this.countActiveUnits();
            } else {
                available = this.weightedUnitCount(this.level);
            }
            
            int wanted;
            if (available >= this.intTable[3]) {
                wanted = this.intTable[3];
            } else {
                wanted = available;
            }
            
            World.getInstance().selectedIndex = this.intTable[1];
            units = this.findUnits(wanted, this.level);
            int count = this.countUnits(units);
            if (count <= 0) {
                if (actable) {
                    GameLoop.currentScreen = null;
                }
                
                return;
            }
            
            World.selectedUnits = units;
            PacketSender.getInstance().sendIntAndUnits(this.intTable[1], World.selectedUnits);
            World.getInstance().confirmState = this.intTable[2];
            long start = System.currentTimeMillis();
            
            while(System.currentTimeMillis() - start < 300L) {
                DebugLog.sleepQuietly(100);
                if (!World.dialogOpen) {
                    if (actable) {
                        this.finishAction(msgWaiting, count, this.intTable[1] != 0);
                    }
                    
                    return;
                }
            }
            
            PacketSender.getInstance().sendEmptyL();
            World.getInstance().confirmState = this.intTable[2];
            if (!actable) {
                for(int slot = this.intTable[1]; slot < this.intTable[3]; ++slot) {
                    if (units[slot] != null) {
                        int slotIndex = units[slot].level;
                        Actor.getInstance().activeSlots[slotIndex] = null;
                    }
                }
            }
            
            if (actable) {
                start = System.currentTimeMillis();
                
                while(World.dialogOpen && System.currentTimeMillis() - start < 15000L) {
                    DebugLog.sleepQuietly(200);
                }
                
                if (World.dialogOpen) {
                    this.finishAction(msgTimeout, count, this.intTable[2] != 0);
                    return;
                }
                
                for(int slot = this.intTable[1]; slot < this.intTable[3]; ++slot) {
                    if (units[slot] != null) {
                        int slotIndex = units[slot].level;
                        Actor.getInstance().activeSlots[slotIndex] = null;
                    }
                }
                
                this.applyState(this.intTable[2] != 0, msgDone, count);
                this.lastRetryTime = System.currentTimeMillis();
            } else {
                while(World.dialogOpen) {
                    DebugLog.sleepQuietly(200);
                }
            }
        } else {
            GameLoop.log(msgNoUnits);
            GameLoop.currentScreen = null;
        }
    }
    
    private void finishAction(String message, int count, boolean cancel) {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        this.applyState(this.intTable[1] != 0, message, count);
        if (cancel && World.dialogOpen) {
            World.getInstance().cancel();
        }

        GameLoop.currentScreen = null;
    }
}
