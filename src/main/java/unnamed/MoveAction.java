/*
 * Takes the character to a map and zone set by setPosition and, once there, fights with the skill
 * slot it holds, one step per tick call. Before moving, it checks date-based BandGuard conditions
 * from SettingsForm6, which can hand off to CommandProcessor.syncRound. Blocked states and a busy
 * SelectionStore hold it back. In place, it may first handle a full bag or a nearby target.
 * Otherwise it picks a monster, attacks unless Throttle limits it, and reports the elapsed time to
 * AppCore. Away from the target it calls moveTo.
 */
package unnamed;

public class MoveAction extends BaseTask {
    private static String labelPrefix;
    private static String constantsText;
    public int slot;
    private static int[] constants;
    private static String statusPrefix;
    private static String defaultLabel;

    @Override
    protected void tick() {
        // When blocked, only the fast path acts; without it the tick does nothing and waits.
        if(BaseTask.isBlocked(Creature.getInstance())) {
            if(Creature.useFastPath) {
                handleBlocked(MoveAction.constants[0] != 0);
                return;
            }
        }
        else {
            // These checks are skipped while the current screen is an AiPlayer. Calendar fields
            // chosen by constants entries 1 and 2 are compared with SettingsForm6 values, and the
            // first match returns after syncRound.
            if(SettingsForm6.flagB && !(CommandProcessor.currentScreen instanceof AiPlayer)) {
                if(BandGuard.getCalendarField(MoveAction.constants[1]) == SettingsForm6.valueC && BandGuard.getCalendarField(MoveAction.constants[2]) == SettingsForm6.valueB) {
                    CommandProcessor.syncRound(MoveAction.constants[0] != 0);
                    return;
                }
                else if(!SettingsForm6.flagE && BandGuard.getCalendarField(MoveAction.constants[1]) == SettingsForm6.valueC + MoveAction.constants[0] && BandGuard.getCalendarField(MoveAction.constants[2]) == SettingsForm6.valueB && BandGuard.getEmptyBandIndex() == MoveAction.constants[3]) {
                    BandGuard.strict = MoveAction.constants[4] != 0;
                    BandGuard.active = MoveAction.constants[0] != 0;
                    CommandProcessor.syncRound(MoveAction.constants[0] != 0);
                    return;
                }
                else if(SettingsForm6.flagC) {
                    // With flagC on, a ready BandGuard syncs at once. Otherwise, at the valueE and
                    // valueD fields and with a unit of type constants entry 5 present, a message
                    // with that unit's id is sent and the tick carries on.
                    if(BandGuard.ready) {
                        CommandProcessor.syncRound(MoveAction.constants[0] != 0);
                        return;
                    }

                    if(BandGuard.getCalendarField(MoveAction.constants[1]) == SettingsForm6.valueE && BandGuard.getCalendarField(MoveAction.constants[2]) == SettingsForm6.valueD && CommandProcessor.hasUnitOfType(MoveAction.constants[5]) && !BandGuard.ready) {
                        PacketSender.getInstance().sendMessage(CommandProcessor.findByMapId(MoveAction.constants[5]).id);
                        AppCore.sleepSafe(200L);
                    }
                }
            }

            // A task without a fixed zone that reaches its map while its zone is still constants
            // entry 6 adopts the current profileId, so it fights in whatever zone it entered.
            if(!this.hasFixedZone() && this.mapId == Config2.currentMapId && this.zoneId == MoveAction.constants[6]) {
                this.zoneId = Config2.profileId;
            }

            SelectionStore.update();
            // A busy selection store defers all moving and fighting to a later tick.
            if(SelectionStore.isBusy()) {
                return;
            }

            if(this.getMapId() == Config2.currentMapId && this.getZoneId() == Config2.profileId) {
                // Bag handling needs all of: debugHighlight on, allowAll off, a full slot, free
                // slots at or below constants entry 7, and a map not marked special.
                if(Creature.debugHighlight && !CommandProcessor.allowAll && CommandProcessor.hasFullSlot() && CommandProcessor.countFreeSlots() <= MoveAction.constants[7] && !Config2.isSpecialMap(Config2.currentMapId)) {
                    BaseTask.handleFullBag();
                    return;
                }
                else if(CommandProcessor.colorInvert && this.findNearbyTarget() != null) {
                    Creature.getInstance().target2 = this.findNearbyTarget();
                    this.onTargetSet(MoveAction.constants[8]);
                }
                else {
                    Creature2 monster = this.findMonster();
                    // A monster matching the options filter is dropped, so attack receives null.
                    if(monster != null && OptionsScreen.matchesFilter(monster)) {
                        monster = null;
                    }

                    // The time spent in attack is measured; AppCore.onDelay hears it only on map
                    // constants entry 9, while onFrame hears it on every map.
                    long startTime = System.currentTimeMillis();
                    if(!Throttle.isLimited()) {
                        this.attack(this.slot, this.pickSkill(Creature.cacheEnabled, Creature.enableTrace, Creature.showHints), monster);
                    }

                    long elapsed = System.currentTimeMillis() - startTime;
                    if(Config2.currentMapId == MoveAction.constants[9]) {
                        AppCore.onDelay(elapsed);
                    }

                    AppCore.onFrame(elapsed);
                    // onIdle runs only while isFinished reports false.
                    if(!this.isFinished(this)) {
                        this.onIdle(MoveAction.constants[8]);
                        return;
                    }
                }

                return;
            }

            this.moveTo(this.getMapId(), this.getZoneId(), this.getTargetX(), this.getTargetY());
        }
    }

    @Override
    public String toString() {
        // The status suffix is added only when showSpeed is set.
        String suffix = CommandProcessor.showSpeed ? MoveAction.statusPrefix : "";
        // Slot 0 and any slot outside the animation table fall back to defaultLabel, so the name
        // lookup stays inside the array.
        if(this.slot > 0 && this.slot < Creature2.animations.length) {
            return new StringBuilder(MoveAction.labelPrefix).append(Creature2.animations[this.slot].name).append(suffix).toString();
        }

        return MoveAction.defaultLabel.concat(String.valueOf(suffix));
    }

    /**
     * Resets the base task first, then stores the target map, zone and slot, deriving mapType from
     * the map.
     */
    public void setPosition(int slot, int mapId, int zoneId) {
        super.reset();
        this.mapId = mapId;
        this.zoneId = zoneId;
        this.slot = slot;
        this.mapType = Config2.getMapType(mapId);
    }

    static {
        // Strings are decoded before constantsText is unpacked.
        MoveAction.initStrings();
        // Unpacks four chars per int from the packed constant string.
        String text = MoveAction.constantsText;
        // The int count is the char count divided by four, so a length that is not a multiple of
        // four drops its tail.
        int count = text.length() / 4;
        MoveAction.constants = new int[count];
        int index = 0;
        while(index < count) {
            MoveAction.constants[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
            ++index;
        }
    }

    private static void initStrings() {
        MoveAction.statusPrefix = MoveAction.decryptString(new byte[]{});
        MoveAction.labelPrefix = MoveAction.decryptString(new byte[]{});
        MoveAction.defaultLabel = MoveAction.decryptString(new byte[]{});
        MoveAction.constantsText = MoveAction.decryptString(new byte[]{});
    }

    // Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
    private static String decryptString(byte[] data) {
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        // Byte i is decoded with key positions (i * 7 + 3) & 15 and i & 15 plus the mask i * 13;
        // index 5 uses positions 6 and 5.
        for(int index = 0; index < length; index++) {
            decoded[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
                    & 0xff);
        }

        int checksum = 0;
        for(int index = 0; index < length; index++) {
            // The checksum multiplies by 31 and adds each byte, truncated to 16 bits after every
            // step, and is then matched against the final two bytes read big-endian.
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
