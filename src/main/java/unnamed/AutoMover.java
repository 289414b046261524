/*
 * Drives a character between two zones on one map, SettingsForm7.stepSize with lowBound and
 * highBound, as a task advanced by repeated tick calls. Each tick first measures experience
 * progress against the current level's World.stageTimes entry. When that check fails, it hands
 * control to followTarget or pops the command queue. While mode stays at or below constants entry
 * 2 and paused is false, it works the lowBound zone: it walks to a stored spot and sends nearby
 * living creatures in lists at most every 300 ms. Otherwise it works the highBound zone, where
 * reaching the spot schedules a refresh.
 */
package unnamed;

public class AutoMover extends BaseTask {
    private boolean paused;
    private static String noticeText;
    private static String displayName;
    private static String configText;
    /**
     * Task to switch to when the experience check ends this one; tick installs it as
     * CommandProcessor.currentScreen and then clears it, so it is used once.
     */
    public static BaseTask followTarget;
    /**
     * Time of the last list send. Starting at 0 lets the first scan run at once, and each send
     * restarts the 300 ms gap.
     */
    private static long lastTime;
    private static int[] constants;

    public AutoMover() {
        this.paused = AutoMover.constants[0] != 0;
    }

    /**
     * Calls the base reset first, then points the task at map stepSize and zone highBound, so
     * these are the values it holds afterwards.
     */
    public void resetTarget() {
        super.reset();
        this.zoneId = SettingsForm7.highBound;
        this.mapId = SettingsForm7.stepSize;
    }

    @Override
    public String toString() {
        return displayName;
    }

    @Override
    protected void tick() {
        // Progress is exp, or expLoss when exp is zero or less, as a percentage of the level's
        // stage time using integer division; for example exp 200 against 1000 gives 20.
        long percent = (Creature.getInstance().exp > 0L ? Creature.getInstance().exp : Creature.getInstance().expLoss) * 100L / World.stageTimes[Creature.getInstance().level];
        // The task ends when this whole condition fails: with exp positive, a percentage of 20
        // ends it while 10 keeps it going.
        if(!(Creature.getInstance().exp > 0L && Math.abs(percent) <= 15L || Creature.getInstance().exp <= 0L && Math.abs(percent) >= 0L)) {
            PacketSender.getInstance().sendIndex(AutoMover.constants[0]);
            CommandProcessor.log(AutoMover.noticeText);
            // A pending followTarget takes over the screen and raises advanceCount; without one,
            // the head of the command queue is removed instead.
            if(AutoMover.followTarget != null) {
                CommandProcessor.currentScreen = AutoMover.followTarget;
                CommandProcessor.advanceCount += AutoMover.constants[1];
                AutoMover.followTarget = null;
                return;
            }

            CommandProcessor.popHead();
            return;
        }

        // Being paused or having a mode above constants entry 2 skips this block and falls through
        // to the highBound zone below.
        if(Creature.getInstance().mode <= AutoMover.constants[2] && !this.paused) {
            if(isBlocked(Creature.getInstance())) {
                handleBlocked(AutoMover.constants[1] != 0);
                return;
            }

            if(Config2.currentMapId == SettingsForm7.stepSize && Config2.profileId == SettingsForm7.lowBound) {
                // Standing exactly on the stored spot (maxRetries, delayMs) means the character
                // has arrived and may scan.
                if(Creature.getInstance().posX == SettingsForm7.maxRetries && Creature.getInstance().posY == SettingsForm7.delayMs) {
                    if(System.currentTimeMillis() - AutoMover.lastTime >= 300L) {
                        SyncVector nearby = new SyncVector();
                        int index = AutoMover.constants[0];
                        // Scans from constants entry 0 and collects living creatures within
                        // constants entry 3 on both axes while the list has no more than
                        // Navigator.maxTargets entries. The whole list so far is sent after each
                        // addition, so later sends carry more creatures.
                        while(index < World.creatures.size()) {
                            Creature other = (Creature)World.creatures.elementAt(index);
                            if(other.currentHp > 0 && Math.abs(Creature.getInstance().posX - other.posX) <= AutoMover.constants[3] && Math.abs(Creature.getInstance().posY - other.posY) <= AutoMover.constants[3] && nearby.size() <= Navigator.maxTargets) {
                                nearby.addElement(other);
                                if(other.currentHp > 0 && Math.abs(Creature.getInstance().posX - other.posX) <= AutoMover.constants[3] && Math.abs(Creature.getInstance().posY - other.posY) <= AutoMover.constants[3]) {
                                    PacketSender.getInstance().sendLists(new SyncVector(), nearby, AutoMover.constants[4]);
                                    AutoMover.lastTime = System.currentTimeMillis();
                                }
                            }

                            ++index;
                        }
                    }

                    // The 100 ms sleep applies whether or not a scan ran, so waiting at the spot
                    // does not spin.
                    AppCore.sleepSafe(100L);
                    return;
                }

                // Not yet on the spot. A stored spot whose coordinates both differ from constants
                // entry 6 is walked to. If either equals it, the current position becomes the
                // spot, so the first arrival defines it.
                PacketSender.getInstance().sendIndex(AutoMover.constants[5]);
                if(SettingsForm7.maxRetries != AutoMover.constants[6] && SettingsForm7.delayMs != AutoMover.constants[6]) {
                    Creature.trySetLocation(SettingsForm7.maxRetries, SettingsForm7.delayMs);
                }
                else {
                    SettingsForm7.maxRetries = Creature.getInstance().posX;
                    SettingsForm7.delayMs = Creature.getInstance().posY;
                }

                AppCore.sleepSafe(500L);
                return;
            }

            // Outside the lowBound zone the task walks there first; the spot is reached on later
            // ticks.
            this.moveTo(SettingsForm7.stepSize, SettingsForm7.lowBound, AutoMover.constants[6], AutoMover.constants[6]);
            return;
        }

        // Re-derives paused from the low bit of constants entry 1 or 0, chosen by whether mode is
        // above constants entry 7; this decides which zone the next tick works.
        this.paused = Creature.getInstance().mode > AutoMover.constants[7] ? (AutoMover.constants[1] & 1) != 0 : (AutoMover.constants[0] & 1) != 0;
        if(isBlocked(Creature.getInstance())) {
            handleBlocked(AutoMover.constants[1] != 0);
            return;
        }

        if(Config2.currentMapId == SettingsForm7.stepSize && Config2.profileId == SettingsForm7.highBound) {
            if(Creature.getInstance().posX == SettingsForm7.maxRetries && Creature.getInstance().posY == SettingsForm7.delayMs) {
                // Arrival on the spot in the highBound zone ends the tick with a refresh rather
                // than a scan.
                CommandProcessor.scheduleRefresh();
                return;
            }

            PacketSender.getInstance().sendIndex(AutoMover.constants[5]);
            if(SettingsForm7.maxRetries != AutoMover.constants[6] && SettingsForm7.delayMs != AutoMover.constants[6]) {
                Creature.trySetLocation(SettingsForm7.maxRetries, SettingsForm7.delayMs);
            }
            else {
                SettingsForm7.maxRetries = Creature.getInstance().posX;
                SettingsForm7.delayMs = Creature.getInstance().posY;
            }

            AppCore.sleepSafe(500L);
            return;
        }

        this.moveTo(SettingsForm7.stepSize, SettingsForm7.highBound, AutoMover.constants[6], AutoMover.constants[6]);
    }

    static {
        // initStrings must run first, because the unpacking below reads configText.
        AutoMover.initStrings();
        // Unpacks four chars per int from the packed constant string.
        String text = AutoMover.configText;
        // Each int takes four chars, high to low, and leftover chars are dropped. Ten chars give
        // two ints, and chars 0, 0, 1, 44 give 1 << 8 | 44 = 300.
        int count = text.length() / 4;
        AutoMover.constants = new int[count];
        int index = 0;
        while(index < count) {
            AutoMover.constants[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
            ++index;
        }

        AutoMover.lastTime = 0L;
    }

    private static void initStrings() {
        AutoMover.noticeText = AutoMover.decryptString(new byte[]{});
        AutoMover.displayName = AutoMover.decryptString(new byte[]{});
        AutoMover.configText = AutoMover.decryptString(new byte[]{-21, 120, -127, 106, 19, -81, 62, 85, 29, -22, -13, 82, -69, 72, -55, 24, 59, -88, 113, -68, 35, -1, 110, 35, 0, -101, -28, 79, 116, -39, 58, -33, 75, -40, 33, -112, -24, -72});
    }

    // Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
    private static String decryptString(byte[] data) {
        // The last two bytes hold a big-endian checksum, so only the bytes before them are
        // decoded.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        // Each byte is XORed with index * 13 and with the key byte at (index * 7 + 3) & 15, then
        // has the key byte at index & 15 subtracted, all kept to 8 bits; index 2 uses key
        // positions 1 and 2.
        for(int index = 0; index < length; index++) {
            decoded[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
                    & 0xff);
        }

        int checksum = 0;
        for(int index = 0; index < length; index++) {
            // Rolling hash kept to 16 bits: decoded bytes 1 and 2 give 1, then 1 * 31 + 2 = 33,
            // which must equal the stored pair 0x00, 0x21.
            checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
        }

        if(checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }

        // A failure in the UTF-8 conversion also yields an empty string.
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch(Exception e) {
            return "";
        }
    }
}
