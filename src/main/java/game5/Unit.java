package game5;

public class Unit extends ItemLayer {
    public boolean custom, active2, flying, fallback, visible2, finished, isAlive;
    private boolean paused, looping, hovering;
    public static boolean sharedFlag;
    public byte direction2;
    private byte priority, mode2, cycleIndex3, armorType;
    public short anchorX, speed, speed2, heightOffset, activeSlot, animId,
            spriteIndex, slotC, animSlotV, attackJ, attackE, bodyWidth;
    private short actionCode2, heightOffset2, slotC2;
    public int linkedId, ammo, structureType, delayA, delayB, delayC, delayD,
            direction, actionCode, actionType, animFrame, baseFrame, counter, targetSide;
    public int posX = Unit.numberPool[1];
    public int posY;
    public int targetX, targetY, currX, currY;
    public static int frameCount, lastAddress;
    // Always equal to itself; only guards unreachable branches.
    private static int guard;
    private int delayTicks = Unit.numberPool[0];
    private int animTick2, dropCooldown, cycleA, targetIdx, frameIndex, patchIndex,
            frameIndex1, frameIndex2, frameIndex3, frameIndex4, lastPressedA, idleTicks2,
            pendingX, childCount, cachedIndex, animFrameCounter, extraIndex, stepCount, width,
            tickCounter, modeTicks;
    public Unit leader;
    public Unit[] children;
    public Unit target;
    private Skin frameSetA, frameSetB, frameSetC;
    public Layout currentAnim;
    public SpriteFollower sprite;
    public long creationTime;
    private long chargeStart, holdUntil, lastTick, lastAttackTime, lastTimestamp;
    public UnitStats stats;
    public CommandInfo command;
    public Sector[] attackTargets;
    public Sprite2 attackTarget;
    public int[] damageQueue;
    private int[] stepOffsets;
    private byte[] rawData;
    public String label2;
    public Slot2[] slots, activeSlots, inventory2, pending, buildingRefs;
    private static Unit instance;
    // Shared table of numeric constants used throughout the class.
    private static int[] numberPool;
    public SyncVector buildQueue, effectList, children2, candidates, animSet, eventLog;
    private SyncVector enemyList;
    private short[] frameTable;
    private int[][] frameTable2;

    public Unit() {
        posY = numberPool[1];
        actionType = numberPool[2];
        direction = numberPool[3];
        damageQueue = new int[numberPool[4]];
        new SyncVector();
        label2 = "";
        delayA = numberPool[5];
        delayB = numberPool[6];
        delayC = numberPool[7];
        delayD = numberPool[8];
        fallback = numberPool[3] != 0;
        active2 = numberPool[0] != 0;
        flying = numberPool[0] != 0;
        looping = numberPool[0] != 0;
        visible2 = numberPool[0] != 0;
        buildQueue = new SyncVector();
        effectList = new SyncVector();
        children2 = new SyncVector();
        enemyList = new SyncVector();
        hovering = numberPool[3] != 0;
        pending = new Slot2[numberPool[2]];
        buildingRefs = new Slot2[numberPool[2]];
        candidates = new SyncVector();
        structureType = numberPool[9];
        animFrame = numberPool[9];
        lastTick = 0L;
        animSet = new SyncVector();
        eventLog = new SyncVector();
        tickCounter = numberPool[0];
        creationTime = System.currentTimeMillis();
        counter = numberPool[0];
        lastTimestamp = 0L;
        paused = numberPool[0] != 0;
        anchorX = (short) numberPool[10];
        spriteIndex = (short) numberPool[10];
        targetIdx = numberPool[10];
        targetSide = numberPool[10];
        frameSetA = null;
        frameSetB = null;
        frameSetC = null;
        sprite = null;
        pendingX = numberPool[0];
        frameIndex2 = numberPool[0];
        lastPressedA = numberPool[0];
        childCount = numberPool[0];
        cachedIndex = numberPool[0];
        animFrameCounter = numberPool[0];
        extraIndex = numberPool[0];
        stepCount = numberPool[0];
        width = numberPool[0];
        int[] offsets = new int[numberPool[4]];
        offsets[numberPool[0]] = numberPool[11];
        offsets[numberPool[3]] = numberPool[12];
        offsets[numberPool[13]] = numberPool[14];
        offsets[numberPool[15]] = numberPool[16];
        stepOffsets = offsets;
        speed2 = (short) numberPool[10];
        animId = (short) numberPool[10];
        activeSlot = (short) numberPool[10];
        animSlotV = (short) numberPool[10];
        slotC = (short) numberPool[10];
        heightOffset2 = (short) numberPool[10];
        slotC2 = (short) numberPool[10];
        attackE = (short) numberPool[10];
        actionCode2 = (short) numberPool[10];
        heightOffset = (short) numberPool[10];
        speed = (short) numberPool[10];
        mode2 = (byte) numberPool[0];
        short[] table = new short[numberPool[17]];
        table[numberPool[0]] = (short) numberPool[13];
        table[numberPool[3]] = (short) numberPool[13];
        table[numberPool[13]] = (short) numberPool[15];
        table[numberPool[15]] = (short) numberPool[15];
        table[numberPool[4]] = (short) numberPool[4];
        table[numberPool[2]] = (short) numberPool[4];
        table[numberPool[18]] = (short) numberPool[2];
        table[numberPool[19]] = (short) numberPool[2];
        table[numberPool[20]] = (short) numberPool[18];
        table[numberPool[21]] = (short) numberPool[18];
        frameTable = table;
        modeTicks = numberPool[0];
        idleTicks2 = numberPool[0];
        priority = (byte) numberPool[13];
        int[][] rows = new int[numberPool[18]][];
        int row0 = numberPool[0];
        int[] cells0 = new int[numberPool[13]];
        cells0[numberPool[0]] = numberPool[22];
        cells0[numberPool[3]] = numberPool[23];
        rows[row0] = cells0;
        int row1 = numberPool[3];
        int[] cells1 = new int[numberPool[18]];
        cells1[numberPool[0]] = numberPool[24];
        cells1[numberPool[3]] = numberPool[24];
        cells1[numberPool[13]] = numberPool[25];
        cells1[numberPool[15]] = numberPool[25];
        cells1[numberPool[4]] = numberPool[26];
        cells1[numberPool[2]] = numberPool[26];
        rows[row1] = cells1;
        int row2 = numberPool[13];
        int[] cells2 = new int[numberPool[3]];
        cells2[numberPool[0]] = numberPool[27];
        rows[row2] = cells2;
        int row3 = numberPool[15];
        int[] cells3 = new int[numberPool[3]];
        cells3[numberPool[0]] = numberPool[28];
        rows[row3] = cells3;
        int row4 = numberPool[4];
        int[] cells4 = new int[numberPool[3]];
        cells4[numberPool[0]] = numberPool[29];
        rows[row4] = cells4;
        int row5 = numberPool[2];
        int[] cells5 = new int[numberPool[18]];
        cells5[numberPool[0]] = numberPool[22];
        cells5[numberPool[3]] = numberPool[22];
        cells5[numberPool[13]] = numberPool[22];
        cells5[numberPool[15]] = numberPool[23];
        cells5[numberPool[4]] = numberPool[23];
        cells5[numberPool[2]] = numberPool[23];
        rows[row5] = cells5;
        frameTable2 = rows;
        actionType = numberPool[18];
    }

    private int tileOffset() {
        if (guard != guard) {
            int value = guard;
        }
        if (!this.active2 && !this.flying && !this.visible2) {
            return this.actionCode + this.cycleA * numberPool[42];
        }
        return this.actionType != numberPool[3] && this.actionType != numberPool[18]
                ? this.frameTable[this.patchIndex] + this.cycleA * numberPool[42]
                : this.actionCode + this.cycleA * numberPool[42];
    }

    public static boolean scrollTo(int targetX, int targetY) {
        if (guard != guard) {
            int value = guard;
        }
        if (isMovementLocked()) {
            return numberPool[0] != 0;
        }
        Unit myChar = getInstance();
        if (targetX == numberPool[10]) {
            targetX = myChar.posX;
        }
        if (targetY == numberPool[10]) {
            targetY = myChar.posY;
        }
        if (targetX == myChar.posX && targetY == myChar.posY) {
            return numberPool[0] != 0;
        }
        int mapVersion = TileMap.mapVersion;
        int currentX = myChar.posX;
        int step = 50;
        // Row used while walking; the final position still uses targetY.
        int walkY = TileMap.getHeight(targetX, targetY - numberPool[53], numberPool[61])
                ? TileMap.getLandingY(targetY) - numberPool[1]
                : targetY;
        if (targetX > currentX) {
            int nextX = currentX + step;
            while (nextX < targetX) {
                int heightAtNextX = TileMap.getHeightAt(nextX, walkY);
                if (mapVersion != TileMap.mapVersion) {
                    return numberPool[0] != 0;
                }
                if (!PacketSender.getInstance().canSendPosition(nextX, heightAtNextX)) {
                    return numberPool[0] != 0;
                }
                SessionManager.sleepMillis(30L);
                nextX += step;
            }
        } else {
            for (int nextX = currentX - step; nextX > targetX; nextX -= step) {
                int heightAtNextX = TileMap.getHeightAt(nextX, walkY);
                if (mapVersion != TileMap.mapVersion) {
                    return numberPool[0] != 0;
                }
                if (!PacketSender.getInstance().canSendPosition(nextX, heightAtNextX)) {
                    return numberPool[0] != 0;
                }
                SessionManager.sleepMillis(30L);
            }
        }
        if (mapVersion != TileMap.mapVersion) {
            return numberPool[0] != 0;
        }
        if (!PacketSender.getInstance().canSendPosition(targetX, targetY)) {
            return numberPool[0] != 0;
        }
        SessionManager.sleepMillis(30L);
        if (mapVersion != TileMap.mapVersion) {
            return numberPool[0] != 0;
        }
        if (!PacketSender.getInstance().canSendPosition(targetX, targetY)) {
            return numberPool[0] != 0;
        }
        if (mapVersion != TileMap.mapVersion) {
            return numberPool[0] != 0;
        }
        myChar.lastAttackTime = System.currentTimeMillis();
        myChar.targetX = targetX;
        myChar.posX = targetX;
        myChar.targetY = targetY;
        myChar.posY = targetY;
        PacketSender.getInstance().canSendPosition(myChar.posX, myChar.posY);
        return numberPool[3] != 0;
    }

    public final int[] getDrawIds() {
        if (guard != guard) {
            int value = guard;
        }
        int[] result = null;
        int typeIndex = numberPool[10];

        if (this.isAlive) {
            if (this.slots[numberPool[53]] != null) {
                typeIndex = this.slots[numberPool[53]].info.typeId;
            }
        } else {
            typeIndex = this.anchorX;
        }

        if (typeIndex == numberPool[10]) {
            return null;
        }

        if (typeIndex == numberPool[99]) {
            if (this.flying || this.active2 || this.visible2) {
                result = new int[]{numberPool[103], numberPool[104], numberPool[105], numberPool[104]};
            } else {
                result = new int[]{numberPool[100], numberPool[101], numberPool[102], numberPool[101]};
            }
        } else if (typeIndex == numberPool[106]) {
            if (this.flying || this.active2 || this.visible2) {
                result = new int[]{numberPool[110], numberPool[111], numberPool[112], numberPool[111]};
            } else {
                result = new int[]{numberPool[107], numberPool[108], numberPool[109], numberPool[108]};
            }
        } else if (typeIndex == numberPool[113]) {
            if (this.flying || this.active2 || this.visible2) {
                result = new int[]{numberPool[117], numberPool[118], numberPool[119], numberPool[118]};
            } else {
                result = new int[]{numberPool[114], numberPool[115], numberPool[116], numberPool[115]};
            }
        }

        return result;
    }

    public static int pageCount() {
        if (guard != guard) {
            int value = guard;
        }
        if (Unit.lastAddress >= numberPool[327]) {
            return numberPool[4];
        } else if (Unit.lastAddress >= numberPool[328]) {
            return numberPool[15];
        } else if (Unit.lastAddress >= numberPool[329]) {
            return numberPool[13];
        } else if (Unit.lastAddress >= numberPool[312]) {
            return numberPool[3];
        } else {
            return numberPool[0];
        }
    }

    public final boolean isShip() {
        if (guard != guard) {
            int value = guard;
        }
        if (this.stats.pageIndex != numberPool[13] && this.stats.pageIndex != numberPool[4]
                && this.stats.pageIndex != numberPool[18]) {
            return numberPool[0] != 0;
        }
        return numberPool[3] != 0;
    }

    private void updateRoute() {
        if (guard != guard) {
            int value = guard;
        }
        if (this.actionType != numberPool[31] && this.actionType != numberPool[2]) {
            if (this.currentAnim != null && this.attackTarget != null && this.attackTarget.state == 0) {
                if (!this.isAlive) {
                    if ((TileMap.getFallType(this.posX, this.posY) & numberPool[13]) == numberPool[13]) {
                        this.initIdle();
                    } else {
                        this.actionType = numberPool[18];
                    }
                }
                this.frameIndex = numberPool[0];
                this.currentAnim = null;
                this.frameSetC = null;
                this.frameSetB = null;
                this.frameSetA = null;
                this.frameIndex4 = this.frameIndex3 = this.frameIndex1 = numberPool[0];
                this.attackTarget = null;
                this.attackTargets = null;
                this.sprite = null;
            }
            if (this.currentAnim != null && this.sprite == null && this.frameIndex >= this.getSprites().length) {
                if (!this.isAlive) {
                    if ((TileMap.getFallType(this.posX, this.posY) & numberPool[13]) == numberPool[13]) {
                        this.initIdle();
                    } else {
                        this.actionType = numberPool[18];
                    }
                }
                this.frameIndex = numberPool[0];
                this.currentAnim = null;
                this.frameSetC = null;
                this.frameSetB = null;
                this.frameSetA = null;
                this.frameIndex4 = this.frameIndex3 = this.frameIndex1 = numberPool[0];
                this.sprite = null;
            }
            Metrics[] sprites;
            if ((sprites = this.getSprites()) != null) {
                if (this.isAlive && this.command != null && this.command.map != null
                        && this.command.map.kind == numberPool[13]) {
                    if (this.frameIndex == sprites.length - sprites.length / numberPool[15]) {
                        if (GameLoop.currentScreen instanceof AutoAttackTask) {
                            SessionManager.onModelIndex(this, this.frameIndex);
                        }
                        PacketSender.getInstance().sendSetMode();
                        this.toggleStateAfterDelay();
                        return;
                    }
                } else {
                    if ((this.attackTarget != null || !this.isAlive && this.target != null || this.isAlive && this.target != null && this.canAttack(this.target))
                            && this.sprite == null) {
                        if (this.frameIndex == sprites.length - sprites.length / numberPool[15]) {
                            this.updateTargets();
                            if (this.isAlive) {
                                this.toggleStateAfterDelay();
                            }
                        }
                    }
                }
            }
        }
    }

    public final void clearStance() {
        if (guard != guard) {
            int value = guard;
        }
        this.bodyWidth = (short) numberPool[52];
    }

    public final void readState(MessageBuffer q) {
        if (guard != guard) {
            int value = guard;
        }
        try {
            int dropIndex = q.getDataInput().readUnsignedByte();
            int dropType = q.getDataInput().readUnsignedByte();
            Slot2 slot2;
            if ((slot2 = this.activeSlots[dropIndex]) != null) {
                if (slot2.info.kind == numberPool[8]) {
                    GameState.boostTotal -= slot2.score;
                }
                if (slot2.info.kind == numberPool[49]) {
                    GameState.bonusTotal -= slot2.score;
                }
                this.activeSlots[dropIndex] = null;
                if (this.inventory2[dropType] == null) {
                    slot2.count = dropType;
                    slot2.state = numberPool[4];
                    this.inventory2[dropType] = slot2;
                } else {
                    this.inventory2[dropType].score += slot2.score;
                }
            }
            GameScreen4 screen = (GameScreen4) GameState.currentScreen();
            ((GameScreen4) GameState.currentScreen()).leftButton = null;
            screen.fireButton = null;
            GameState.currentScreen().refresh();
        } catch (Exception e) {
        }
    }

    public final boolean hasBuff(int kindValue) {
        if (guard != guard) {
            int value = guard;
        }
        if (this.activeSlots == null) {
            return numberPool[0] != 0;
        }
        for (int j = numberPool[0]; j < this.activeSlots.length; j++) {
            if (this.activeSlots[j] != null
                    && this.activeSlots[j].info.kind == kindValue
                    && this.activeSlots[j].info.unlockLevel <= instance.playerLevel) {
                PacketSender.getInstance().sendLeaveRoom(j);
                return numberPool[3] != 0;
            }
        }
        return numberPool[0] != 0;
    }

    public final int findBuff(int i) {
        if (guard != guard) {
            int value = guard;
        }
        for (int j = numberPool[0]; j < this.activeSlots.length; j++) {
            if (this.activeSlots[j] != null && this.activeSlots[j].info.typeId == i) {
                return j;
            }
        }
        return numberPool[10];
    }

    public final void drawOverlay(ScaledGraphics g, int x, int dir, int offset) {
        if (guard != guard) {
            int value = guard;
        }
        AnimData animData;
        if ((animData = getAnimation(this.heightOffset, numberPool[0] != 0)) != null) {
            if (MainCanvas.frameCounter % numberPool[18] == 0) {
                int frameSpan;
                if ((frameSpan = animData.frames.size() / numberPool[42]) == 0) {
                    frameSpan = numberPool[3];
                }
                this.cycleIndex3 = (byte) ((this.cycleIndex3 + numberPool[3]) % frameSpan);
            }
            animData.draw(g, x, dir, this.offsetByHeight(offset), numberPool[0]);
        }
    }

    public final void drawAt(ScaledGraphics graphics, int x, int y) {
        if (guard != guard) {
            int value = guard;
        }
        int[] animSequence;
        if ((animSequence = this.getAnimSequence()) != null) {
            int randValue;
            if ((randValue = MainCanvas.frameCounter % numberPool[54]) > numberPool[21]) {
                SpriteSheet2.draw(graphics, animSequence[numberPool[0]], x, y, numberPool[0], numberPool[80]);
                return;
            }
            if (randValue > numberPool[18]) {
                SpriteSheet2.draw(graphics, animSequence[numberPool[3]], x, y + numberPool[13], numberPool[0], numberPool[80]);
                return;
            }
            if (randValue > numberPool[15]) {
                SpriteSheet2.draw(graphics, animSequence[numberPool[13]],
                        x - numberPool[13], y + numberPool[3], numberPool[0], numberPool[80]);
                return;
            }
            SpriteSheet2.draw(graphics, animSequence[numberPool[15]], x - numberPool[13], y, numberPool[0], numberPool[80]);
        }
    }

    public final void readHeader(MessageBuffer q) {
        if (guard != guard) {
            int value = guard;
        }
        try {
            this.baseFrame = q.getDataInput().readByte();
            this.currX = q.getDataInput().readInt();
            this.currY = q.getDataInput().readInt();
        } catch (Exception e) {
        }
    }

    public final boolean isDone() {
        if (guard != guard) {
            int value = guard;
        }
        return this.custom;
    }

    private void drawSprite(ScaledGraphics g, int dir, int type, int actionType) {
        if (guard != guard) {
            int value = guard;
        }
        AnimData animData = getAnimation(this.speed2, numberPool[0] != 0);
        int animX = numberPool[0];
        if ((this.actionType == numberPool[3] || this.actionType == numberPool[18])
                && this.actionCode <= numberPool[3]) {
            animX = this.actionCode * type;
        }
        if (animData != null) {
            animData.draw(g, dir + this.computeStance(), actionType + animX - this.getVerticalOffset(),
                    this.actionType != numberPool[3] && this.actionType != numberPool[18]
                            ? numberPool[2] + this.animTick2 * numberPool[42] : this.drawX(),
                    this.direction == numberPool[3] ? numberPool[0] : numberPool[13]);
            animData.drawGlow(g, dir + this.computeStance(), actionType + animX - this.getVerticalOffset(),
                    this.actionType != numberPool[3] && this.actionType != numberPool[18]
                            ? numberPool[2] + this.animTick2 * numberPool[42] : this.drawX(),
                    this.direction == numberPool[3] ? numberPool[0] : numberPool[13]);
        }
    }
}
