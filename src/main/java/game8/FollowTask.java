package game8;

public final class FollowTask extends Task {
    private ObjectInfo targetEntity;
    private int width2;
    private static int guard;
    private static String logMessage, displayName, intTableSource;
    private static int[] constants;

    static {
        initStrings();
        initConstants();
    }

    @Override
    public final String toString() {
        if (FollowTask.guard != FollowTask.guard) {
            ++FollowTask.guard;
        }
        return FollowTask.displayName;
    }

    // Packs every four characters of the source string into one int.
    private static void initConstants() {
        if (FollowTask.guard != FollowTask.guard) {
            ++FollowTask.guard;
        }
        final String s = FollowTask.intTableSource;
        final int n = s.length() / 4;
        FollowTask.constants = new int[n];
        for (int i = 0; i < n; ++i) {
            FollowTask.constants[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (FollowTask.guard != FollowTask.guard) {
            ++FollowTask.guard;
        }
        FollowTask.logMessage = decode(new byte[0]);
        FollowTask.displayName = decode(new byte[0]);
        FollowTask.intTableSource = decode(new byte[0]);
    }

    public final void refreshPosition() {
        if (FollowTask.guard != FollowTask.guard) {
            ++FollowTask.guard;
        }
        super.clearState();
        this.targetEntity = Player.findEntity(FollowTask.constants[0]);
        if (this.targetEntity != null) {
            this.width2 = this.targetEntity.width;
            super.depth = this.targetEntity.height;
            if (World2.currentDepth == this.targetEntity.height && World2.currentWidth % FollowTask.constants[1] == 0) {
                super.width = World2.currentWidth;
                return;
            }
        }
        super.width = FollowTask.constants[1];
    }

    public void reset() {
        if (FollowTask.guard != FollowTask.guard) {
            ++FollowTask.guard;
        }
        this.targetEntity = Player.findEntity(FollowTask.constants[0]);
        super.reset();
    }

    // Decodes an encrypted string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decode(final byte[] array) {
        if (FollowTask.guard != FollowTask.guard) {
            ++FollowTask.guard;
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
    public final void tick() {
        if (FollowTask.guard != FollowTask.guard) {
            ++FollowTask.guard;
        }
        if (this.targetEntity == null) {
            if (World2.isDepthAvailable(World2.currentDepth)) {
                World.setLocation(FollowTask.constants[2], FollowTask.constants[3], FollowTask.constants[4]);
                DataReader.waitFor(2000L);
                this.targetEntity = Player.findEntity(FollowTask.constants[0]);
                this.width2 = this.targetEntity.width;
                super.depth = this.targetEntity.height;
                if (World2.currentDepth == this.targetEntity.height && World2.currentWidth % FollowTask.constants[1] == 0) {
                    super.width = World2.currentWidth;
                    return;
                }
                return;
            }
            else {
                this.navigateTo(FollowTask.constants[0], FollowTask.constants[5], FollowTask.constants[6], FollowTask.constants[6]);
            }
        }
        if (super.depth >= 0) {
            if (Task.isDead(Player.getInstance())) {
                if (Player.wrapMode) {
                    Task.returnToMenu((FollowTask.constants[0] != 0));
                }
                return;
            }
            if (World2.currentDepth != super.depth || World2.currentWidth != super.width) {
                this.navigateTo(super.depth, super.width, super.goalX, super.goalY);
                return;
            }
            if (this.targetEntity != null && this.targetEntity.posX >= this.targetEntity.posY) {
                GameController.log(FollowTask.logMessage);
                GameController.advanceQueue();
            }
            else {
                this.attackTarget(this.width2, FollowTask.constants[7]);
                if (Player.getInstance().burnTimer < Player.getInstance().blastRange * Player.manaPercent / FollowTask.constants[8]) {
                    Player.getInstance().useItem(FollowTask.constants[9]);
                }
                if (Player.getInstance().currentHealth < Player.getInstance().maxHealth2 * Player.countA / FollowTask.constants[8]) {
                    final int n = (int) (System.currentTimeMillis() / 1000L);
                    for (int i = FollowTask.constants[4]; i < Player.getInstance().activeSkills.size(); ++i) {
                        final TileRef tileRef;
                        if ((tileRef = (TileRef) Player.getInstance().activeSkills.elementAt(i)).tile.y == FollowTask.constants[10] && tileRef.ticks - (n - tileRef.y) >= FollowTask.constants[3]) {
                            return;
                        }
                    }
                    Player.getInstance().useItem(FollowTask.constants[11]);
                }
            }
        }
        else {
            GameController.advanceQueue();
        }
    }
}
