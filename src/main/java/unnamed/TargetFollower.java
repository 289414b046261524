/*
 * Looks up an entity by constants entry 0 and travels to the map recorded in its height field.
 * Once there, it keeps calling interact with the id from its width field while topping up energy
 * and health through canMove. The task removes itself from the command queue once the entity's
 * posX reaches its posY, or when no map is known. loadTarget and refreshTarget fill the target;
 * tick, called repeatedly, opens a menu on a safe map to obtain the target while it is still
 * missing.
 */
package unnamed;

public final class TargetFollower extends BaseTask {
    private static String noticeText;
    /**
     * Entity being followed; its width serves as the interaction id and its height as the map id.
     */
    private ItemInfo target;
    private static int[] constants;
    private int targetId;
    private static String displayName;
    private static String configText;

    @Override
    public final String toString() {
        return displayName;
    }

    /**
     * Resets first, then fills targetId and mapId from the entity when one is found.
     */
    public final void loadTarget() {
        super.reset();
        this.target = Creature.findEntity(TargetFollower.constants[0]);
        if(this.target != null) {
            this.targetId = this.target.width;
            this.mapId = this.target.height;
            // On the target map, a current zone divisible by constants entry 1 is kept. Any other
            // case, including a missing entity, uses constants entry 1 as the zone.
            if(Config2.currentMapId == this.target.height && Config2.profileId % TargetFollower.constants[1] == 0) {
                this.zoneId = Config2.profileId;
                return;
            }

            this.zoneId = TargetFollower.constants[1];
            return;
        }

        this.zoneId = TargetFollower.constants[1];
    }

    @Override
    public void refreshTarget() {
        this.target = Creature.findEntity(TargetFollower.constants[0]);
        super.refreshTarget();
    }

    @Override
    public final void tick() {
        if(this.target == null) {
            // On a safe map the menu is opened and, after a locked 2 s sleep, the entity is looked
            // up again; the tick then ends so the next tick works with the new fields.
            if(Config2.isSafeMap(Config2.currentMapId)) {
                World.openMenu(TargetFollower.constants[2], TargetFollower.constants[3], TargetFollower.constants[4]);
                AppCore.sleepLocked(2000L);
                this.target = Creature.findEntity(TargetFollower.constants[0]);
                this.targetId = this.target.width;
                this.mapId = this.target.height;
                // Same zone rule as loadTarget but without its fallback, so the zone stays as it
                // was when the test fails.
                if(Config2.currentMapId == this.target.height && Config2.profileId % TargetFollower.constants[1] == 0) {
                    this.zoneId = Config2.profileId;
                    return;
                }

                return;
            }

            // Off a safe map the task walks toward constants entries 0 and 5, then continues into
            // the checks below with the target still null.
            this.moveTo(TargetFollower.constants[0], TargetFollower.constants[5], TargetFollower.constants[6], TargetFollower.constants[6]);
        }

        // A negative mapId means no map was set, and the task leaves the queue.
        if(this.mapId >= 0) {
            if(BaseTask.isBlocked(Creature.getInstance())) {
                if(Creature.useFastPath) {
                    BaseTask.handleBlocked(TargetFollower.constants[0] != 0);
                    return;
                }
            }
            else if(Config2.currentMapId == this.mapId && Config2.profileId == this.zoneId) {
                // The entity's posX reaching its posY marks completion: a notice is logged and the
                // task is popped.
                if(this.target != null && this.target.posX >= this.target.posY) {
                    CommandProcessor.log(TargetFollower.noticeText);
                    CommandProcessor.popHead();
                    return;
                }

                this.interact(this.targetId, TargetFollower.constants[7]);
                // Each threshold is a maximum times a factor divided by constants entry 8,
                // multiplying first so that integer division loses less.
                if(Creature.getInstance().energy < Creature.getInstance().bgLayer * Creature.bufferLimit / TargetFollower.constants[8]) {
                    Creature.getInstance().canMove(TargetFollower.constants[9]);
                }

                if(Creature.getInstance().currentHp < Creature.getInstance().maxHealth * Creature.globalLevelCap / TargetFollower.constants[8]) {
                    // A timed effect counts as running when offset minus the seconds since row is
                    // at least constants entry 3; offset 30 set 10 s ago leaves 20. Any such entry
                    // of type constants entry 10 skips the health action.
                    int nowSeconds = ((int)(System.currentTimeMillis() / 1000L));
                    int index = TargetFollower.constants[4];
                    while(index < Creature.getInstance().projectiles.size()) {
                        TileSlot slot = (TileSlot)Creature.getInstance().projectiles.elementAt(index);
                        if(slot.type.id == TargetFollower.constants[10] && slot.offset - (nowSeconds - slot.row) >= TargetFollower.constants[3]) {
                            return;
                        }

                        ++index;
                    }

                    Creature.getInstance().canMove(TargetFollower.constants[11]);
                    return;
                }
            }
            else {
                // Away from the target map or zone, the task walks to the stored position.
                this.moveTo(this.mapId, this.zoneId, this.targetX, this.targetY);
                return;
            }
        }
        else {
            CommandProcessor.popHead();
        }
    }

    static {
        TargetFollower.initStrings();
        // Unpacks four chars per int from the packed constant string.
        String text = TargetFollower.configText;
        int count = text.length() / 4;
        TargetFollower.constants = new int[count];
        int index = 0;
        while(index < count) {
            TargetFollower.constants[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
            ++index;
        }
    }

    private static void initStrings() {
        TargetFollower.noticeText = TargetFollower.decryptString(new byte[]{});
        TargetFollower.displayName = TargetFollower.decryptString(new byte[]{});
        TargetFollower.configText = TargetFollower.decryptString(new byte[]{});
    }

    // Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
    private static String decryptString(byte[] data) {
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for(int index = 0; index < length; index++) {
            decoded[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
                    & 0xff);
        }

        int checksum = 0;
        for(int index = 0; index < length; index++) {
            checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
        }

        if(checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }

        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch(Exception e) {
            return "";
        }
    }
}
