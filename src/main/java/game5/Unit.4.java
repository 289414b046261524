package game5;

import java.util.Enumeration;

// Members used here but declared elsewhere in Unit:
//   animSet
//   public static Unit getInstance()
//   public static boolean scrollTo(int ch, int ci)
//   private static AnimData getAnimation(short s, boolean z)
//   public final String getDisplayName()
//   private void resetCombatState()
//   private boolean isInsideZone()
//   private void setAnimation(int i)
//   private boolean isHarvesting()
//   public final boolean isPathBlocked()
//   private int offsetByHeight(int i)
//   private int offsetByWidth(int i)
//   drawHealthBar(ScaledGraphics graphics, int x, int y)
public class Unit extends ItemLayer {
    private int frameIndex5;
    private boolean paused;
    private int lastY;
    private int frameIndex4;
    public short primaryAnim;
    public SpriteFollower sprite;
    public byte side;
    public static boolean isInvincible;
    public boolean visible2;
    public byte controlState;
    public Unit linkedUnit;
    private int strideX;
    public Unit2 command;
    private byte priority;
    private int idleCounter;
    public short speed2;
    public Unit target;
    public Animation2 owner;
    private static int guard;
    private int frameIndex6;
    private byte armorType;
    public int selectedIndex;
    private byte animFrame;
    public short heightOffset;
    public int velocityX;
    public boolean active2;
    private Animation2 frameSetC;
    private int frameStride;
    public boolean blocked;
    private long lastTick;
    private int frameSlotY;
    public static boolean zoneReached;
    private int frameIndex2;
    public int halfWidth;
    public byte combatStyle;
    private byte cycleIndex3;
    private int frameIndex3;
    private byte moveStep;
    public boolean flying;
    private Animation2 frameSetB;
    private int strideY;
    private short[] frameTable;
    private static boolean aiEnabled;
    private int frameIndex1;
    public int linkedId;
    public Attachment[] attackTargets;
    public int velocityY;
    private int attackCooldown;
    public int gridRow;
    public short anchorX;
    public static boolean debugDraw;
    public MapObject inventory;
    private static BitmapFont[] armorSprites;
    public boolean hidden;
    public int budget;
    public int direction;
    public int posY;
    private boolean hovering;
    public int posX = constants[1];
    private long lastAttackTime;
    public boolean cloaked;
    public int frameCounter2;
    public short spriteIndex;
    private int adjustedY;
    public MoveOrder lootBag;
    private int frameIndex9;
    public int actionType;
    private int moveDelay;
    public int height;
    private int frameSlotX;
    public boolean standing;
    public Point bounds;
    private static int[] constants;
    private Animation2 frameSetA;
    private static Unit instance;
    public int actionCode;
    private static PropertyMap cache;
    public int layerYOffset1;
    public boolean looping;
    private int frameIndex8;
    public String label2;
    private int frameIndex7;
    public boolean isAlive;
    public Sprite2 attackTarget;
    public boolean custom;
    private short state;
    private int cachedIndex;
    private Animation2 currentRoute;

    private int drawX() {
        if (guard != guard) {
            int temp = guard;
        }
        return (active2 || flying || visible2) ?
                ((actionType == constants[3] || actionType == constants[18]) ? (actionCode + strideX * constants[42])
                        : (frameTable[frameSlotX] + strideX * constants[42]))
                : (actionCode + strideX * constants[42]);
    }

    public static FrameInfo findEntry(int type) {
        if (guard != guard) {
            int temp = guard;
        }
        FrameInfo result = null;
        for (int i = constants[0]; i < getInstance().animSet.size(); i++) {
            FrameInfo candidate = (FrameInfo) getInstance().animSet.elementAt(i);
            if (candidate != null && candidate.kind == type) {
                result = candidate;
                break;
            }
        }
        return result;
    }

    private void updateMotion() {
        if (guard != guard) {
            int temp = guard;
        }
        frameCounter2 = (frameCounter2 + constants[3]);
        posX += (attackCooldown - posX) / constants[4];
        if (frameCounter2 > constants[19]) {
            posY = posY + (moveDelay - posY) / constants[4];
        } else {
            posY = posY + (frameCounter2 - constants[17]);
        }
        if (TrigTables.abs(attackCooldown - posX) < constants[4] && TrigTables.abs(moveDelay - posY) < constants[17]) {
            posX = attackCooldown;
            posY = moveDelay;
            actionType = constants[31];
            setAnimation(constants[35]);
            if (isAlive) {
                GameState.getSession().refreshLayout();
            }
        }
        actionCode = constants[57];
    }

    private int drawY() {
        if (guard != guard) {
            int temp = guard;
        }
        return (active2 || flying || visible2) ?
                ((actionType == constants[3] || actionType == constants[18]) ? (actionCode + strideY * constants[42])
                        : (frameTable[frameSlotY] + strideY * constants[42]))
                : (actionCode + strideY * constants[42]);
    }

    private void updateMovement() {
        if (guard != guard) {
            int temp = guard;
        }
        if (GameState.phase == constants[3]) {
            if (direction == constants[3]) {
                velocityX = (constants[2]);
            } else {
                velocityX = (constants[74]);
            }
        }
        if (isPathBlocked()) {
            visible2 = constants[3] != 0;
            standing = constants[0] != 0;
        }
        if (isHarvesting()) {
            active2 = constants[3] != 0;
            standing = constants[0] != 0;
        }
        posX += velocityX;
        posY += velocityY;

        if (posY < 0) {
            posY = constants[0];
            velocityY = constants[10];
        }
        velocityY = (velocityY + constants[3]);
        if (!isAlive && bounds != null) {
            int distToMin = bounds.x - posX;
            if (distToMin > 0) {
                if (velocityX > distToMin) {
                    velocityX = distToMin;
                }
                if (velocityX < 0) {
                    velocityX = distToMin;
                }
            } else if (distToMin < 0) {
                if (velocityX < distToMin) {
                    velocityX = distToMin;
                }
                if (velocityX > 0) {
                    velocityX = distToMin;
                }
            } else {
                velocityX = distToMin;
            }
        }
        if (frameCounter2 == 0) {
            actionCode = constants[19];
        } else {
            actionCode = constants[68];
        }
        if (looping) {
            if (velocityY == constants[72]) {
                actionCode = constants[20];
            } else if (velocityY == constants[73]) {
                actionCode = constants[21];
            } else if (velocityY == constants[10]) {
                actionCode = constants[17];
            } else if (velocityY == 0) {
                actionCode = constants[7];
            }
        }
        if (direction == constants[3]) {
            if ((TileMap.tileFlags(posX + halfWidth, posY - constants[3]) & constants[4]) == constants[4] && posX <= TileMap.tileEdge(posX + halfWidth) + constants[53]) {
                posX = TileMap.tileEdge(posX + halfWidth) - halfWidth;
                velocityX = constants[0];
            }
        } else if ((TileMap.tileFlags(posX - halfWidth, posY - constants[3]) & constants[20]) == constants[20] && posX >= TileMap.tileEdge(posX - halfWidth) + constants[53]) {
            posX = TileMap.tileEdge((posX + constants[1]) - halfWidth) + halfWidth;
            velocityX = constants[0];
        }
        if (velocityY == 0) {
            if (isAlive) {
                lastY = posY;
                actionType = constants[4];
                frameCounter2 = constants[0];
                if (looping) {
                    attackCooldown = constants[3];
                } else {
                    attackCooldown = constants[0];
                }
                velocityY = constants[3];
            } else {
                resetCombatState();
            }
        }
        if (isAlive && !Unit.zoneReached && isInsideZone()) {
            Unit.zoneReached = constants[3] != 0;
            Unit.aiEnabled = constants[3] != 0;
            PacketSender.getInstance().sendSync();
            Unit.debugDraw = constants[3] != 0;
            MainCanvas.clearHeldKeys();
            MainCanvas.resetInputFlags();
            return;
        }
        if (moveDelay < 0) {
            moveDelay = (moveDelay + constants[3]);
        }
        if (posY > height && TileMap.hasTileFlag(posX, posY - height, constants[70])) {
            if (isAlive) {
                actionType = constants[4];
                frameCounter2 = constants[0];
                attackCooldown = constants[0];
                velocityY = constants[3];
            } else {
                resetCombatState();
            }
        }
        if (!isAlive && bounds != null && posY < bounds.y) {
            resetCombatState();
        }
    }

    public final void draw2(ScaledGraphics graphics) {
        if (guard != guard) {
            int temp = guard;
        }
        adjustedY = height + constants[2];
        adjustedY = (adjustedY + (!flying && !active2 && !visible2 ? constants[0] : constants[52]));
        if (spriteIndex >= 0) {
            AnimData data;
            if ((data = Unit.getAnimation(spriteIndex, (constants[3] != 0))) != null && data.enabled) {
                adjustedY = (adjustedY + data.extraHeight);
            }
        }
        if (hidden && isAlive == false) {
            return;
        }
        int showHealthBar = constants[0];
        if (isAlive) {
            GameState.getSession();
            if (GameState.phase != constants[3]) {
                if (armorType > 0) {
                    showHealthBar = constants[3];
                    adjustedY = adjustedY + BitmapFont.smallFont.getLineHeight();
                    if (!custom) {
                        BitmapFont.titleFont.drawStringOutlined(graphics, getDisplayName(),
                                posX, posY - adjustedY, constants[13],
                                BitmapFont.labelFont);
                    } else {
                        Unit.armorSprites[armorType].drawStringOutlined(graphics, getDisplayName(),
                                posX, posY - adjustedY, constants[13],
                                BitmapFont.labelFont);
                    }
                    adjustedY = (adjustedY + constants[3]);
                } else if (inventory == null && target == null && attackTarget == null && lootBag == null) {
                    showHealthBar = constants[3];
                    adjustedY = adjustedY + BitmapFont.smallFont.getLineHeight();
                    if (!custom) {
                        BitmapFont.titleFont.drawStringOutlined(graphics, getDisplayName(),
                                posX, posY - adjustedY, constants[13],
                                BitmapFont.labelFont);
                    } else {
                        Unit.armorSprites[armorType].drawStringOutlined(graphics, getDisplayName(),
                                posX, posY - adjustedY, constants[13],
                                BitmapFont.labelFont);
                    }
                    adjustedY = (adjustedY + constants[3]);
                }
            } else {
                if (!GameState.getSession().nameHidden) {
                    adjustedY = adjustedY + BitmapFont.smallFont.getLineHeight();
                    BitmapFont.menuFont.drawStringOutlined(graphics, StringTable.labelPrimary,
                            posX, posY - adjustedY, constants[13],
                            BitmapFont.labelFont);
                } else {
                    adjustedY = adjustedY + BitmapFont.smallFont.getLineHeight();
                    BitmapFont.menuFont.drawStringOutlined(graphics, StringTable.labelSecondary,
                            posX, posY - adjustedY, constants[13],
                            BitmapFont.labelFont);
                }
                adjustedY = (adjustedY + constants[3]);
            }
        } else if (getInstance().target != null && getInstance().target.equals(this)) {
            showHealthBar = constants[3];
            adjustedY = (adjustedY + constants[2]);
            drawHealthBar(graphics, posX - constants[54], posY - adjustedY);
            adjustedY = adjustedY + BitmapFont.smallFont.getLineHeight();
            if (!custom) {
                BitmapFont.titleFont.drawStringOutlined(graphics, getDisplayName(),
                        posX, posY - adjustedY, constants[13],
                        BitmapFont.labelFont);
            } else {
                Unit.armorSprites[armorType].drawStringOutlined(graphics, getDisplayName(),
                        posX, posY - adjustedY, constants[13],
                        BitmapFont.labelFont);
            }
            adjustedY = (adjustedY + constants[3]);
        } else if (hovering) {
            showHealthBar = constants[3];
            adjustedY = adjustedY + BitmapFont.smallFont.getLineHeight();
            if (!custom) {
                BitmapFont.titleFont.drawStringOutlined(graphics, getDisplayName(),
                        posX, posY - adjustedY, constants[13],
                        BitmapFont.labelFont);
            } else {
                Unit.armorSprites[armorType].drawStringOutlined(graphics, getDisplayName(),
                        posX, posY - adjustedY, constants[13],
                        BitmapFont.labelFont);
            }
            adjustedY = (adjustedY + constants[3]);
        }
        if (gridRow == -getInstance().gridRow) {
            adjustedY = adjustedY + Unit.armorSprites[armorType].getLineHeight();
            Unit.armorSprites[armorType].drawStringOutlined(graphics,
                    StringTable.labelFormatPrefix + " " + getInstance().getDisplayName() + " "
                            + StringTable.labelSuffix,
                    posX, posY - adjustedY, constants[13],
                    BitmapFont.labelFont);
            adjustedY = (adjustedY + constants[3]);
        }
        if (!label2.equals("") && showHealthBar != 0) {
            adjustedY = adjustedY + BitmapFont.smallFont.getLineHeight() - constants[3];
            int iconOffset = constants[0];
            if (controlState > 0) {
                iconOffset = constants[2];
            }
            BitmapFont.tooltipFont.drawStringOutlined(graphics, label2,
                    posX + iconOffset, posY - adjustedY, constants[13],
                    BitmapFont.captionFont);
            if (controlState == constants[15]) {
                SpriteSheet2.draw(graphics, constants[124],
                        posX - (BitmapFont.tooltipFont.getStringWidth(label2) / constants[13]
                                + (constants[19] - iconOffset)),
                        (posY - adjustedY) + constants[3], constants[0], constants[49]);
            } else if (controlState == constants[4]) {
                SpriteSheet2.draw(graphics, constants[125],
                        posX - (BitmapFont.tooltipFont.getStringWidth(label2) / constants[13]
                                + (constants[19] - iconOffset)),
                        (posY - adjustedY) + constants[3], constants[0], constants[49]);
            } else if (controlState == constants[13]) {
                SpriteSheet2.draw(graphics, constants[126],
                        posX - (BitmapFont.tooltipFont.getStringWidth(label2) / constants[13]
                                + (constants[19] - iconOffset)),
                        (posY - adjustedY) + constants[3], constants[0], constants[49]);
            }
            adjustedY = (adjustedY + constants[3]);
        }
        if (combatStyle > 0 && combatStyle < constants[42]) {
            adjustedY = adjustedY + SpriteSheet2.frameTable[constants[127]][constants[4]];
            SpriteSheet2.draw(graphics, constants[127], posX, posY - adjustedY, constants[0], constants[49]);
            adjustedY = (adjustedY + constants[3]);
            return;
        }
        if (combatStyle > constants[42] && combatStyle < constants[35]) {
            adjustedY = adjustedY + SpriteSheet2.frameTable[constants[127]][constants[4]];
            SpriteSheet2.draw(graphics, constants[128], posX, posY - adjustedY, constants[0], constants[49]);
            adjustedY = (adjustedY + constants[3]);
            return;
        }
        if (combatStyle > constants[35] && combatStyle < constants[129]) {
            adjustedY = adjustedY + SpriteSheet2.frameTable[constants[127]][constants[4]];
            SpriteSheet2.draw(graphics, constants[130], posX, posY - adjustedY, constants[0], constants[49]);
            adjustedY = (adjustedY + constants[3]);
            return;
        }
        if (gridRow >= 0) {
            if (linkedId >= 0) {
                adjustedY = adjustedY + SpriteSheet2.frameTable[constants[131]][constants[4]];
                SpriteSheet2.draw(graphics, constants[131], posX, posY - adjustedY, constants[0], constants[49]);
                adjustedY = (adjustedY + constants[3]);
                return;
            }
            if (side == constants[15]) {
                adjustedY = adjustedY + SpriteSheet2.frameTable[constants[132]][constants[4]];
                SpriteSheet2.draw(graphics, constants[132], posX, posY - adjustedY, constants[0], constants[49]);
                adjustedY = (adjustedY + constants[3]);
                return;
            }
            if (side == constants[13]) {
                adjustedY = adjustedY + SpriteSheet2.frameTable[constants[133]][constants[4]];
                SpriteSheet2.draw(graphics, constants[133], posX, posY - adjustedY, constants[0], constants[49]);
                adjustedY = (adjustedY + constants[3]);
                return;
            }
            if (side == constants[3]) {
                adjustedY = adjustedY + SpriteSheet2.frameTable[constants[134]][constants[4]];
                SpriteSheet2.draw(graphics, constants[134], posX, posY - adjustedY, constants[0], constants[49]);
                adjustedY = (adjustedY + constants[3]);
                return;
            }
            if (side == constants[4]) {
                adjustedY = adjustedY + SpriteSheet2.frameTable[constants[135]][constants[4]];
                SpriteSheet2.draw(graphics, constants[135], posX, posY - adjustedY, constants[0], constants[49]);
                adjustedY = (adjustedY + constants[3]);
                return;
            }
            if (side == constants[2]) {
                adjustedY = adjustedY + SpriteSheet2.frameTable[constants[136]][constants[4]];
                SpriteSheet2.draw(graphics, constants[136], posX, posY - adjustedY, constants[0], constants[49]);
                adjustedY = (adjustedY + constants[3]);
                return;
            }
            if (side == constants[18]) {
                adjustedY = adjustedY + SpriteSheet2.frameTable[constants[136]][constants[4]];
                SpriteSheet2.draw(graphics, constants[134], posX, posY - adjustedY, constants[0], constants[49]);
                adjustedY = (adjustedY + constants[3]);
                return;
            }
            if (side == constants[19]) {
                adjustedY = adjustedY + SpriteSheet2.frameTable[constants[136]][constants[4]];
                SpriteSheet2.draw(graphics, constants[137], posX, posY - adjustedY, constants[0], constants[49]);
                adjustedY = (adjustedY + constants[3]);
                return;
            }
            if (budget > 0) {
                adjustedY = adjustedY + SpriteSheet2.frameTable[constants[138]][constants[4]];
                SpriteSheet2.draw(graphics, constants[138], posX, posY - adjustedY, constants[0], constants[49]);
                adjustedY = (adjustedY + constants[3]);
            }
        }
    }

    public static boolean isVisibleAt(int x, int y) {
        if (guard != guard) {
            int temp = guard;
        }
        if (x == constants[10]) {
            x = Unit.instance.posX;
        }
        if (y == constants[10]) {
            y = Unit.instance.posY;
        }
        int[] xy = new int[constants[13]];
        if (!TileMap.locate(x, y, xy)) {
            return constants[0] != 0;
        }
        return Unit.scrollTo(xy[constants[0]], xy[constants[3]]);
    }

    public final void drawPrimary(ScaledGraphics graphics, int offsetByWidthAmount, int offsetByHeightAmount, int frameIndex) {
        if (guard != guard) {
            int temp = guard;
        }
        AnimData data;
        if ((data = Unit.getAnimation(primaryAnim, constants[0] != 0)) != null) {
            if (MainCanvas.frameCounter % constants[18] == 0) {
                int frameCount;
                if ((frameCount = data.frames.size() / constants[42]) == 0) {
                    frameCount = constants[3];
                }
                animFrame = (byte) ((animFrame + constants[3]) % frameCount);
            }
            data.drawBase(graphics, offsetByWidthAmount, offsetByHeightAmount, offsetByWidth(frameIndex), constants[0]);
            data.drawTop(graphics, offsetByWidthAmount, offsetByHeightAmount, offsetByWidth(frameIndex), constants[0]);
        }
    }

    public final void drawSecondary(ScaledGraphics graphics, int offsetByWidthAmount, int offsetByHeightAmount, int frameIndex) {
        if (guard != guard) {
            int temp = guard;
        }
        AnimData data;
        if ((data = Unit.getAnimation(heightOffset, constants[0] != 0)) != null) {
            if (MainCanvas.frameCounter % constants[18] == 0) {
                int frameCount;
                if ((frameCount = data.frames.size() / constants[42]) == 0) {
                    frameCount = constants[3];
                }
                cycleIndex3 = (byte) ((cycleIndex3 + constants[3]) % frameCount);
            }
            data.drawBase(graphics, offsetByWidthAmount, offsetByHeightAmount, offsetByHeight(frameIndex), constants[0]);
        }
    }

    public int getAttackSpeed() {
        if (guard != guard) {
            int temp = guard;
        }
        if (command != null) {
            return command.getTargetY();
        }
        return constants[0];
    }

    // Drops cached animations that have not been used for more than 200 seconds.
    public static void purgeStaleEntries() {
        if (guard != guard) {
            int temp = guard;
        }
        Enumeration table = Unit.cache.table.keys();
        while (table.hasMoreElements()) {
            String key = (String) table.nextElement();
            AnimData data = (AnimData) Unit.cache.get(key);
            if ((System.currentTimeMillis() - data.lastUsed) / 1000L > 200L) {
                Unit.cache.table.remove(key);
            }
        }
    }

    public final void resetState() {
        if (guard != guard) {
            int temp = guard;
        }
        attackTargets = null;
        frameSetA = null;
        frameSetB = null;
        frameSetC = null;
        sprite = null;
        currentRoute = null;
        owner = null;
        cachedIndex = constants[10];
        selectedIndex = constants[10];
        int cleared = constants[0];
        frameIndex9 = cleared;
        frameIndex8 = cleared;
        frameIndex7 = cleared;
        frameIndex6 = cleared;
        frameIndex5 = cleared;
        frameIndex4 = cleared;
        frameIndex3 = cleared;
        frameIndex2 = cleared;
        frameIndex1 = cleared;
    }

    private int offsetFrame(int frameIndex) {
        if (guard != guard) {
            int temp = guard;
        }
        return (frameIndex + frameStride * constants[42]);
    }

    private void updateTerrainTiles() {
        if (guard != guard) {
            int temp = guard;
        }
        if (!MainCanvas.textMode) {
            if (TileMap.hasTileFlag(posX, posY + constants[3], constants[318])) {
                TileMap.markTile(posX, posY + constants[3], constants[319]);
                TileMap.markTile(posX, posY - constants[13], constants[319]);
            }
            if (TileMap.hasTileFlag((posX - TileMap.tileWidth), (posY + constants[3]), constants[319])) {
                TileMap.clearTile((posX - TileMap.tileWidth), (posY + constants[3]), constants[319]);
                TileMap.clearTile((posX - TileMap.tileWidth), (posY - constants[13]), constants[319]);
            }
            if (TileMap.hasTileFlag((posX + TileMap.tileWidth), (posY + constants[3]), constants[319])) {
                TileMap.clearTile((posX + TileMap.tileWidth), (posY + constants[3]), constants[319]);
                TileMap.clearTile((posX + TileMap.tileWidth), (posY - constants[13]), constants[319]);
            }
        }
    }
}
