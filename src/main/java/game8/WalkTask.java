package game8;

public class WalkTask extends Task {
    private static int guard;
    private static String autoFarmSuffix, namePrefix, defaultName, intTableSource;
    private static int[] constants;
    public int index;

    static {
        initStrings();
        initConstants();
    }

    private static void initStrings() {
        if (guard != guard) {
            ++guard;
        }
        WalkTask.autoFarmSuffix = decode(new byte[0]);
        WalkTask.namePrefix = decode(new byte[0]);
        WalkTask.defaultName = decode(new byte[0]);
        WalkTask.intTableSource = decode(new byte[0]);
    }

    // Packs every four characters of the source string into one int.
    private static void initConstants() {
        if (guard != guard) {
            ++guard;
        }
        final String s = WalkTask.intTableSource;
        final int n = s.length() / 4;
        WalkTask.constants = new int[n];
        for (int i = 0; i < n; ++i) {
            WalkTask.constants[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }

    // Decodes an encrypted string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decode(final byte[] array) {
        if (WalkTask.guard != WalkTask.guard) {
            ++WalkTask.guard;
        }
        final byte[] b;
        final int length = (b = array).length - 2;
        final byte[] array2 = new byte[length];
        final byte[] array3 = {};
        for (int i = 0; i < length; ++i) {
            array2[i] = (byte) ((b[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (array3[(i * 7 + 3) & 0xF] & 0xFF));
            array2[i] -= (byte) (array3[i & 0xF] & 0xFF);
        }
        int j = 0;
        for (int k = 0; k < length; ++k) {
            j = j * 31 + (array2[k] & 0xFF) & 0xFFFF;
        }
        if (j != (((b[length] & 0xFF) << 8) | (b[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    @Override
    protected void tick() {
        if (WalkTask.guard != WalkTask.guard) {
            ++WalkTask.guard;
        }
        if (Task.isDead(Player.getInstance())) {
            if (Player.wrapMode) {
                Task.returnToMenu((WalkTask.constants[0] != 0));
            }
            return;
        }
        if (SettingsForm5.showTimer && !(GameController.currentScreen instanceof MenuScreen4)) {
            if (LocationTracker.getCalendarField(WalkTask.constants[1]) == SettingsForm5.widthValue && LocationTracker.getCalendarField(WalkTask.constants[2]) == SettingsForm5.heightValue) {
                GameController.logStatus(WalkTask.constants[0] != 0);
                return;
            }
            if ((!SettingsForm5.autoStart && LocationTracker.getCalendarField(WalkTask.constants[1]) == SettingsForm5.widthValue + WalkTask.constants[0] && LocationTracker.getCalendarField(WalkTask.constants[2]) == SettingsForm5.heightValue && LocationTracker.currentCategory() == WalkTask.constants[3])) {
                LocationTracker.locked = (WalkTask.constants[4] != 0);
                LocationTracker.enabled = (WalkTask.constants[0] != 0);
                GameController.logStatus(WalkTask.constants[0] != 0);
                return;
            }
            if (SettingsForm5.sidebarEnabled) {
                if (LocationTracker.verbose) {
                    GameController.logStatus(WalkTask.constants[0] != 0);
                    return;
                }
                if (LocationTracker.getCalendarField(WalkTask.constants[1]) == SettingsForm5.minesCount && LocationTracker.getCalendarField(WalkTask.constants[2]) == SettingsForm5.heightField2 && GameController.hasUnitOfType(WalkTask.constants[5]) && !LocationTracker.verbose) {
                    PacketSender.getInstance().sendStringB(GameController.findEntryById(WalkTask.constants[5]).entryName);
                    DataReader.sleep(200L);
                }
            }
        }
        if (!this.isBusy() && super.depth == World2.currentDepth && super.width == WalkTask.constants[6]) {
            super.width = World2.currentWidth;
        }
        Ads.refresh();
        if (Ads.isShowingAd()) {
            return;
        }
        if (this.goalDepth() != World2.currentDepth || this.goalWidth() != World2.currentWidth) {
            this.navigateTo(this.goalDepth(), this.goalWidth(), this.goalX(), this.goalY());
            return;
        }
        if (Player.cheatsOn && !GameController.autoAttack2 && GameController.hasReadyItem() && GameController.countFreeSlots() <= WalkTask.constants[7] && !World2.isDepthLocked(World2.currentDepth)) {
            Task.stopAction();
            return;
        }
        if (GameController.autoAttack && this.findAutoTarget() != null) {
            Player.getInstance().target = this.findAutoTarget();
            this.waitTicks(WalkTask.constants[8]);
            return;
        }
        Actor3 unit;
        if ((unit = this.findSelectedUnit()) != null && SettingsForm6.matchesFilter(unit)) {
            unit = null;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        if (!Logger2.isReady()) {
            this.useSkill(this.index, this.findTileIndex(Player.canJump, Player.lootEnabled, Player.tileFlag), unit);
        }
        final long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (World2.currentDepth == WalkTask.constants[9]) {
            DataReader.onTime(elapsed);
        }
        DataReader.onDelay(elapsed);
        if (!this.tryHandle(this)) {
            this.retryAfter(WalkTask.constants[8]);
        }
    }

    @Override
    public String toString() {
        String string = "";
        if (GameController.autoFarm) {
            string = WalkTask.autoFarmSuffix;
        }
        if (this.index > 0 && this.index < Actor3.animations.length) {
            return WalkTask.namePrefix + Actor3.animations[this.index].displayName + string;
        }
        return WalkTask.defaultName + string;
    }

    public void setTarget(final int index, final int depth, final int width) {
        if (WalkTask.guard != WalkTask.guard) {
            ++WalkTask.guard;
        }
        super.clearState();
        super.depth = depth;
        super.width = width;
        this.index = index;
        super.rowCount = World2.rowCountFor(depth);
    }
}
