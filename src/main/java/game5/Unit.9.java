package game5;

public class Unit extends ItemLayer
{
    public int damageDealt;
    public long creationTime;
    public short bodyWidth;
    public short spriteIndex;
    private static String prefixText;
    public PageInfo stats;
    public byte side;
    public String label;
    public boolean visible2;
    public byte priority;
    public Equipment equipment;
    private int pendingX;
    public Unit2 command;
    private byte mode;
    public short speed2;
    public int spawnX;
    public Unit target;
    private static int opaqueKey;
    private int drawOffsetY;
    public static final int[][][] offsetTable;
    private byte armorType;
    public short heightOffset;
    public int attackCooldown2;
    private static String nameText;
    public boolean active2;
    private int hudCache;
    public Unit[] children;
    private int animPhase;
    public short animId;
    private int animFrame;
    public short slotC;
    private static String statsText;
    public SyncVector buildQueue;
    public int height;
    private byte columnIndex;
    private static String slotText;
    private int baseX;
    public boolean flying;
    private int[][] frameTable2;
    private int legsOffsetX;
    private short[] frameTable;
    public int effectFrame;
    public int linkedId;
    public Sector[] attackTargets;
    public int velocityY;
    private int attackCooldown;
    public int gridRow;
    public static boolean hidden;
    private short attackE;
    public int weaponIndex;
    public static UnitConfig config;
    public Sprite2[] enemies;
    public boolean dead;
    public int budget;
    public Slot2[] activeSlots;
    public byte stance;
    public short anchorY;
    public int direction;
    public int posY;
    public Slot2[] buildingRefs;
    private int legsOffsetY;
    public int posX = constants[1];
    public Animation currentAnim;
    public int idleTicks;
    public short animSlot2;
    public boolean attacking;
    public int frameCounter2;
    public short forcedAnim;
    public MoveOrder lootBag;
    public SyncVector eventLog;
    private int torsoOffsetX;
    private int slot;
    public int actionType;
    public short animSlotV;
    private int moveDelay2;
    public int attackRange;
    public static int spawnCounter;
    public boolean isStunned;
    public Point bounds;
    private static int[] constants;
    private int stuckCount;
    public int[] damageQueue;
    private int animTimerA;
    private int drawOffsetX;
    private long attackStartTime;
    public int forceY;
    public int actionCode;
    private int frameRow;
    private int torsoOffsetY;
    public boolean isAlive;
    public boolean fallen;
    private static String valuesText;
    public Sprite2 attackTarget;
    private int cycle;
    private long lastUpdate;
    public short activeSlot;
    private short attackJ;
    private short attackK;

    public final void updateTargets()
    {
        try
        {
            if (isAlive)
            {
                if (command.weapon.targetMode == constants[13])
                {
                    return;
                }
                if (command.weapon.effectType == constants[76] && !command.isInstant())
                {
                    attacking = constants[3] != 0;
                    attackStartTime = System.currentTimeMillis();
                }
                if (currentAnim == null || attackTarget == null && (target == null || canAttack(target) == false))
                {
                    return;
                }
                if (GameLoop.currentScreen != null)
                {
                    BaseTask.applyLayout(currentAnim);
                    return;
                }
                checkWeapon();
                int extraRange = command.getTargetX();
                int range = command.getTargetY();
                SyncVector collectedSprites = new SyncVector();
                SyncVector collectedAttackables = new SyncVector();
                if (target != null)
                {
                    Unit nextUnit;
                    // check whether a unit is near to attack target
                    collectedAttackables.addElement(target);
                    for (int currentIndex = constants[0]; currentIndex < GameState.units.size() && collectedSprites.size() + collectedAttackables.size() < command.hitHeight; currentIndex++)
                    {
                        nextUnit = (Unit) GameState.units.elementAt(currentIndex);
                        if (nextUnit.actionType != constants[31] && nextUnit.actionType != constants[2] && nextUnit.actionType != constants[52])
                        {
                            if (nextUnit.dead != true && nextUnit.equals(target) == false)
                            {
                                if (canAttack(nextUnit) == true)
                                {
                                    if (target.posX - extraRange <= nextUnit.posX && nextUnit.posX <= target.posX + extraRange)
                                    {
                                        if (target.posY - range <= nextUnit.posY && nextUnit.posY <= target.posY + range)
                                        {
                                            if (direction == constants[10] && nextUnit.posX <= posX || direction == constants[3] && nextUnit.posX >= posX)
                                            {
                                                collectedAttackables.addElement(nextUnit);


                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    Sprite2 nextSprite;
                    // check whether a sprite is near to attack target
                    for (int currentIndex = constants[0]; currentIndex < GameState.sprites.size() && collectedSprites.size() + collectedAttackables.size() < command.hitHeight; currentIndex++)
                    {
                        nextSprite = (Sprite2) GameState.sprites.elementAt(currentIndex);
                        if (nextSprite.state != constants[3] && nextSprite.state != 0)
                        {
                            if (target.posX - extraRange <= nextSprite.x && nextSprite.x <= target.posX + extraRange)
                            {
                                if (target.posY - range <= nextSprite.y && nextSprite.y <= target.posY + range)
                                {
                                    if (direction == constants[10] && nextSprite.x <= posX || direction == constants[3] && nextSprite.x >= posX)
                                    {
                                        collectedSprites.addElement(nextSprite);


                                    }
                                }
                            }
                        }
                    }
                }
                else if (attackTarget != null && attackTarget.state != constants[3] && attackTarget.state != 0)
                {
                    Sprite2 nextSprite;
                    Unit nextUnit;
                    // check whether a sprite is near to attack target
                    collectedSprites.addElement(attackTarget);
                    for (int currentIndex = constants[0]; currentIndex < GameState.sprites.size() && collectedSprites.size() + collectedAttackables.size() < command.hitHeight; currentIndex++)
                    {
                        nextSprite = (Sprite2) GameState.sprites.elementAt(currentIndex);
                        if (nextSprite.state != constants[3] && nextSprite.state != 0)
                        {
                            if (nextSprite.equals(attackTarget) == false)
                            {
                                if (attackTarget.x - constants[34] <= nextSprite.x && nextSprite.x <= attackTarget.x + constants[34])
                                {
                                    if (attackTarget.y - constants[36] <= nextSprite.y && nextSprite.y <= attackTarget.y + constants[36])
                                    {
                                        collectedSprites.addElement(nextSprite);
                                    }
                                }
                            }
                        }
                    }

                    // check whether a unit is near to attack target
                    for (int currentIndex = constants[0]; currentIndex < GameState.units.size() && collectedSprites.size() + collectedAttackables.size() < command.hitHeight; currentIndex++)
                    {
                        nextUnit = (Unit) GameState.units.elementAt(currentIndex);
                        if (nextUnit.actionType != constants[31] && nextUnit.actionType != constants[2] && nextUnit.actionType != constants[52])
                        {
                            if (nextUnit.dead != true)
                            {
                                if (side >= constants[4] && side <= constants[18] && (nextUnit.side >= constants[4] && nextUnit.side <= constants[18]) && side != nextUnit.side || (nextUnit.side == constants[15] || side == constants[15]) || (nextUnit.side == constants[3] && (side == constants[3])) || budget >= 0 && budget == nextUnit.gridRow || linkedId >= 0 && linkedId == nextUnit.gridRow)
                                {
                                    if (attackTarget.x - extraRange <= nextUnit.posX && nextUnit.posX <= attackTarget.x + extraRange)
                                    {
                                        if (attackTarget.y - range <= nextUnit.posY && nextUnit.posY <= attackTarget.y + range)
                                        {
                                            if (direction == constants[10] && nextUnit.posX <= posX || direction == constants[3] && nextUnit.posX >= posX)
                                            {
                                                collectedAttackables.addElement(nextUnit);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // choose attack targets in range
                attackTargets = new Sector[collectedSprites.size() + collectedAttackables.size()];
                for (int currentIndex = constants[0]; currentIndex < collectedSprites.size(); currentIndex++)
                {
                    attackTargets[currentIndex] = new Sector();
                    attackTargets[currentIndex].map = GameState.parsers[currentAnim.count - constants[3]];
                    attackTargets[currentIndex].cell = (Sprite2) collectedSprites.elementAt(currentIndex);
                }
                for (int currentIndex = constants[0]; currentIndex < collectedAttackables.size(); currentIndex++)
                {
                    attackTargets[currentIndex + collectedSprites.size()] = new Sector();
                    attackTargets[currentIndex + collectedSprites.size()].map = GameState.parsers[currentAnim.count - constants[3]];
                    attackTargets[currentIndex + collectedSprites.size()].owner = (Unit) collectedAttackables.elementAt(currentIndex);
                }
                // route from the first target to the next few ones
                if (attackTargets.length > constants[3])
                {
                    Coord centerCoordinate = new Coord();
                    if (attackTargets[constants[0]].cell != null)
                    {
                        centerCoordinate = new Coord(attackTargets[constants[0]].cell.x, attackTargets[constants[0]].cell.y);
                    }
                    else
                    {
                        if (attackTargets[constants[0]].owner != null)
                        {
                            centerCoordinate = new Coord(attackTargets[constants[0]].owner.posX, attackTargets[constants[0]].owner.posY);
                        }
                    }
                    SyncVector xy = new SyncVector();
                    for (int currentIndex = constants[3]; currentIndex < attackTargets.length; currentIndex++)
                    {
                        if (attackTargets[currentIndex].cell != null)
                        {

                            xy.addElement(new Coord(attackTargets[currentIndex].cell.x, attackTargets[currentIndex].cell.y));


                        }
                        else
                        {
                            if (attackTargets[currentIndex].owner != null)
                            {

                                xy.addElement(new Coord(attackTargets[currentIndex].owner.posX, attackTargets[currentIndex].owner.posY));


                            }
                        }
                        if (currentIndex > constants[2])
                        {

                            break;
                        }
                    }
                    Pathing.routeTo(xy, centerCoordinate, constants[3] != 0, getAnimSpeed());


                }

                int targetType = constants[0];
                if (attackTarget != null)
                {
                    targetType = constants[3];
                }
                else
                {
                    if (target != null)
                    {
                        targetType = constants[13];
                    }
                }

                if (isAlive == false)
                {
                    return;
                }

                // now update all clients with the new data
                PacketSender.getInstance().sendSwapLists(collectedSprites, collectedAttackables, targetType);

                return;
            }
            else
            {
                if (currentAnim != null && (attackTarget != null || target != null))
                {
                    if (enemies != null && children != null)
                    {
                        attackTargets = new Sector[enemies.length + children.length];
                        for (int currentIndex = constants[0]; currentIndex < enemies.length; currentIndex++)
                        {
                            attackTargets[currentIndex] = new Sector();
                            attackTargets[currentIndex].map = GameState.parsers[currentAnim.count - constants[3]];
                            attackTargets[currentIndex].cell = enemies[currentIndex];
                        }
                        for (int currentIndex = constants[0]; currentIndex < children.length; currentIndex++)
                        {
                            attackTargets[currentIndex + enemies.length] = new Sector();
                            attackTargets[currentIndex + enemies.length].map = GameState.parsers[currentAnim.count - constants[3]];
                            attackTargets[currentIndex + enemies.length].owner = children[currentIndex];
                        }
                        enemies = null;
                        children = null;
                    }
                    else
                    {
                        if (enemies != null)
                        {
                            attackTargets = new Sector[enemies.length];
                            for (int currentIndex = constants[0]; currentIndex < enemies.length; currentIndex++)
                            {
                                attackTargets[currentIndex] = new Sector();
                                attackTargets[currentIndex].map = GameState.parsers[currentAnim.count - constants[3]];
                                attackTargets[currentIndex].cell = enemies[currentIndex];
                            }
                            enemies = null;
                        }
                        else
                        {
                            if (children != null)
                            {
                                attackTargets = new Sector[children.length];
                                for (int currentIndex = constants[0]; currentIndex < children.length; currentIndex++)
                                {
                                    attackTargets[currentIndex] = new Sector();
                                    attackTargets[currentIndex].map = GameState.parsers[currentAnim.count - constants[3]];
                                    attackTargets[currentIndex].owner = children[currentIndex];
                                }
                                children = null;
                            }

                        }
                    }
                    if (attackTargets.length > constants[3] && attackTargets[constants[0]] != null)
                    {
                        Coord centerCoordinate = new Coord();
                        if (attackTargets[constants[0]].cell != null)
                        {
                            centerCoordinate = new Coord(attackTargets[constants[0]].cell.x, attackTargets[constants[0]].cell.y);
                        }
                        else
                        {
                            if (attackTargets[constants[0]].owner != null)
                                centerCoordinate = new Coord(attackTargets[constants[0]].owner.posX, attackTargets[constants[0]].owner.posY);
                        }
                        SyncVector xy = new SyncVector();
                        for (int currentIndex = constants[3]; currentIndex < attackTargets.length; currentIndex++)
                        {
                            if (attackTargets[currentIndex].cell != null)
                            {
                                xy.addElement(new Coord(attackTargets[currentIndex].cell.x, attackTargets[currentIndex].cell.y));
                            }
                            else
                            {
                                if (attackTargets[currentIndex].owner != null)
                                {
                                    xy.addElement(new Coord(attackTargets[currentIndex].owner.posX, attackTargets[currentIndex].owner.posY));
                                }
                            }
                            if (currentIndex > constants[2])
                            {
                                break;
                            }
                        }
                        Pathing.routeTo(xy, centerCoordinate, constants[3] != 0, getAnimSpeed());
                    }
                }
            }

        }
        catch (Exception ex)
        {

        }
    }

    // Marks the building's items as ready: the first kind up to the given limit, the others by the building's tier.
    private static void markAttackReady(Slot2 ownBuildingReference, int limit)
    {
        int togeReady = constants[0];
        if (ownBuildingReference == null || ownBuildingReference.items == null)
        {
            return;
        }
        LevelRange o;
        for (int i = constants[0]; i < ownBuildingReference.items.size(); i++)
        {
            o = (LevelRange) ownBuildingReference.items.elementAt(i);
            o.tier = (byte) constants[0];
            if (o.info.kind == constants[13])
            {
                if (togeReady < limit)
                {
                    o.tier = (byte) constants[3];
                    togeReady++;
                }
            }
            else
            {
                if (o.info.kind == constants[15])
                {
                    if (ownBuildingReference.tier >= constants[4])
                    {
                        o.tier = (byte) constants[3];
                    }
                }
                else
                {
                    if (o.info.kind == constants[4])
                    {
                        if (ownBuildingReference.tier >= constants[20])
                        {
                            o.tier = (byte) constants[3];
                        }
                    }
                    else
                    {
                        if (o.info.kind == constants[2])
                        {
                            if (ownBuildingReference.tier >= constants[53])
                            {
                                o.tier = (byte) constants[3];
                            }
                        }
                        else
                        {
                            if (o.info.kind == constants[18])
                            {
                                if (ownBuildingReference.tier >= constants[31])
                                {
                                    o.tier = (byte) constants[3];
                                }
                            }
                            else
                            {
                                if (o.info.kind == constants[19])
                                {
                                    if (ownBuildingReference.tier >= constants[8])
                                    {
                                        o.tier = (byte) constants[3];
                                    }
                                }
                            }

                        }

                    }

                }

            }

        }
    }

    public final void setStats(short[] values)
    {
        animId = values[constants[0]];
        speed2 = values[constants[3]];

        animSlotV = values[constants[13]];
        heightOffset = values[constants[15]];
        activeSlot = values[constants[4]];
        attackK = values[constants[2]];
        forcedAnim = values[constants[18]];
        attackJ = values[constants[19]];
        spriteIndex = values[constants[20]];
        attackE = values[constants[21]];
        armorType = (byte) constants[0];

        if (attackK > constants[330])
        {
            armorType = (byte) (attackK - constants[330]);
            attackK = (short) constants[10];
        }

        new StringBuilder(prefixText).append(gridRow).append(nameText).append(label).append(valuesText).append(values[constants[0]]).append(",").append(values[constants[3]]).append(",").append(values[constants[13]]).append(",").append(values[constants[15]]).append(",").append(values[constants[4]]).append(",").append(values[constants[2]]).append(",").append(values[constants[18]]).append(",").append(values[constants[19]]).append(",").append(values[constants[20]]).append(",").append(values[constants[21]]).append(statsText).append(speed2).append("/").append(animId).append("/").append(spriteIndex).append(slotText).append(slotC);

    }

    // Clears all targets except the one of the given kind.
    private void clearTarget(int selection)
    {
        if (selection == 0)
        {
            releaseSelection();
            target = null;
            lootBag = null;


        }
        else
        {
            if (selection == constants[3])
            {
                attackTarget = null;
                target = null;
                lootBag = null;

            }
            else
            {
                if (selection == constants[13])
                {
                    attackTarget = null;
                    releaseSelection();
                    lootBag = null;


                }
                else
                {
                    if (selection == constants[15])
                    {
                        attackTarget = null;
                        releaseSelection();
                        target = null;

                    }
                }
            }
        }
    }

    private int[] buildDamageTable()
    {
        int o[] = null;
        if (active2 == true)
        {
            o = new int[constants[53]];
            o[constants[0]] = constants[91];
            o[constants[3]] = constants[91];
            o[constants[13]] = constants[92];
            o[constants[15]] = constants[92];
            o[constants[4]] = constants[93];
            o[constants[2]] = constants[93];
            o[constants[18]] = constants[94];
            o[constants[19]] = constants[94];
            o[constants[20]] = constants[91];
            o[constants[21]] = constants[91];
            o[constants[17]] = constants[92];
            o[constants[7]] = constants[92];
        }

        return o;
    }

    private void fixStuckPosition()
    {
        if (isAlive)
        {
            return;
        }

        // check whether it is inside invalid regions
        if (actionCode == constants[53] && animTimerA == posX && hudCache == posY)
        {
            stuckCount = stuckCount + constants[3];
        }
        else if (actionCode == 0 && (TileMap.getFlags(posX, posY) & constants[13]) != constants[13])
        {
            stuckCount = stuckCount + constants[3];
        }
        else
        {
            stuckCount = constants[0];
        }
        if (stuckCount > constants[3])
        {
            int moreY, flyRand, deltaHeight;
            for (moreY = posY; moreY < (posY + constants[62]); moreY += 24)
            {
                if ((TileMap.getFlags(posX, moreY) & constants[13]) != constants[13])
                {
                    flyRand = TileMap.getGroundY(moreY) + constants[1];
                    if (flyRand - posY > constants[1])
                    {
                        // move halfway towards the ground
                        deltaHeight = (flyRand - posY) / constants[13];
                        posY = posY + deltaHeight;
                        if (active2 == false && flying == false && visible2 == false)
                        {
                            actionCode = constants[53];
                        }

                        eventLog.removeAllElements();
                        bounds = null;
                    }
                    else
                    {
                        actionType = constants[3];
                        eventLog.removeAllElements();
                        bounds = null;
                        attackCooldown2 = constants[0];
                        velocityY = constants[0];
                        frameCounter2 = constants[0];
                        attackCooldown = constants[0];
                        moveDelay2 = constants[0];
                        stuckCount = constants[0];
                        spawnX = constants[0];
                        forceY = constants[0];
                        posY = flyRand;
                    }
                    baseX = posY;
                    break;
                }
            }
        }
    }

    private void drawLayers(ScaledGraphics gr, SpriteSheet body, SpriteSheet legs, int[] effectFrames)
    {
        int transform = constants[13];
        int anchor = constants[1];
        if (direction == constants[3])
        {
            transform = constants[0];
            anchor = constants[0];
        }
        if (body != null)
        {
            Renderer.drawFrame(gr, body.frames[offsetTable[actionCode][constants[15]][constants[0]]].image,
                    posX + (offsetTable[actionCode][constants[15]][constants[3]] + body.frames[offsetTable[actionCode][constants[15]][constants[0]]].offsetX) * direction,
                    posY - offsetTable[actionCode][constants[15]][constants[13]] + body.frames[offsetTable[actionCode][constants[15]][constants[0]]].offsetY
                            - constants[17] + drawOffsetY, transform, anchor);
        }
        if (effectFrames != null && activeSlot == constants[10])
        {
            Renderer.drawFrame(gr, effectFrames[effectFrame], posX + drawOffsetX + (torsoOffsetX + constants[140]) * direction,
                    posY - Renderer.getFrameHeight(getBodyFrame()) - constants[59] + torsoOffsetY + drawOffsetY, transform, constants[49]);
        }
        int overlayX = constants[139];
        if (direction == constants[3])
        {
            overlayX = constants[4];
        }
        Renderer.drawFrame(gr, frameTable2[frameRow][animFrame], posX, posY, transform, constants[80]);
        if (speed2 >= 0)
        {
            drawTorso(gr, posX + overlayX + getOverlayX(), posY - constants[30] + drawOffsetY - getOverlayY(), constants[3]);
        }
        else
        {
            Renderer.drawFrame(gr, getTorsoFrame(), posX + drawOffsetX + torsoOffsetX * direction,
                    posY - Renderer.getFrameHeight(getBodyFrame()) - constants[21] + torsoOffsetY + drawOffsetY, transform, constants[80]);
        }
        if (animId >= 0)
        {
            drawLegs(gr, posX + overlayX + getOverlayX(), posY - constants[30] + drawOffsetY - getOverlayY(), constants[3]);
        }
        else
        {
            Renderer.drawFrame(gr, getLegsFrame(), posX + drawOffsetX + legsOffsetX * direction,
                    posY - offsetTable[constants[0]][constants[0]][constants[13]]
                            + legs.frames[offsetTable[constants[0]][constants[0]][constants[0]]].offsetY - constants[53] + legsOffsetY + drawOffsetY, transform,
                    constants[49]);
        }
        if (spriteIndex >= 0)
        {
            drawHeadgear(gr, posX + overlayX + getOverlayX(), posY - constants[30] + drawOffsetY - getOverlayY(), constants[3]);
        }
    }

    public final void loadFrameTable()
    {
        frameTable2 = (int[][]) WorldLoader.gates.get(String.valueOf(buildingRefs[constants[4]].def.typeId));
    }

    public static int countUnitsOfType(int typeId)
    {
        Slot2 activeRange[] = getInstance().activeSlots;
        int totalAmount = constants[0];
        for (int i = constants[0]; i < activeRange.length; i++)
        {
            if (activeRange[i] != null && activeRange[i].def.typeId == typeId)
            {
                if (activeRange[i].def.stackable)
                {
                    totalAmount = totalAmount + activeRange[i].score;
                }
                else
                {
                    totalAmount++;
                }
            }
        }

        return totalAmount;
    }

    private int getTargetSlot()
    {
        if (!active2 && !flying && !visible2 && forcedAnim < 0) return actionCode + cycle * constants[42];

        if (actionType == constants[3] || actionType == constants[18])
        {
            return actionCode + cycle * constants[42];
        }

        return frameTable[slot] + cycle * constants[42];
    }
}
