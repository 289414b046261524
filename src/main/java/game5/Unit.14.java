package game5;

public class Unit extends ItemLayer
{
    public short bodyType;
    public short spriteIndex;
    public UnitInfo info;
    public byte team;
    public String label;
    private boolean fallback;
    public boolean simpleMode;
    public byte state;
    public Unit leader;
    private int animTick2;
    public UnitController controller;
    private int stepCounter;
    public short speed2;
    public Unit target;
    public Task task;
    private int animTick3;
    private static int guard;
    public short posX2;
    public static final int[][][] offsetTable;
    public short heightOffset;
    public boolean active2;
    private int frameCounter = Unit.constants[0];
    private int idleTicks;
    public boolean waiting;
    private long lastTick;
    public short animId;
    public short slotC;
    public EffectInfo effect;
    private byte phase;
    private int baseX;
    private int cycleA;
    public boolean flying;
    public boolean finished;
    private int overlayFrame;
    private int offset;
    private int cycleC;
    public int weaponIndex;
    private int animFrameCounter;
    public Slot2[] slots;
    private short attackE;
    public boolean hidden;
    public byte level;
    public short hitPoints;
    public int direction;
    public int posY;
    public Slot2[] buildingRefs;
    private int delayTicks;
    private int weaponX;
    public int posX = Unit.constants[1];
    public short bodyWidth;
    private long lastUpdate;
    public short actionCode2;
    private int towerOffsetX;
    private int flyFrame;
    public int actionType;
    private int[] altWalkFrames;
    public short slotV;
    private int flyingFrame;
    public int groupId;
    private int flyOffsetY;
    public boolean showLabel;
    private int cachedIdB;
    private static int[] constants;
    private int effectFrame;
    private int cachedValue;
    private int cycleE;
    public short alpha;
    public int actionCode;
    public int faceIndex;
    private int towerOffsetY;
    public boolean blinking;
    public short pageCode;
    private int weaponLevel;
    private int labelX;
    private int cycle;
    private int cycleG;
    public short activeSlot;
    private short attackJ;
    private int cycleH;
    public short depth;
    private short attackK;
    private int flyBob;

    private void drawOverlay2(ScaledGraphics ag) {
        if (guard != guard) {
            int i = guard;
        }
        try {
            // advance the looping overlay animations every few frames
            AnimData heightAnim = getAnimation(heightOffset, constants[0] != 0);
            if (heightAnim != null && MainCanvas.frameCounter % constants[15] == 0) {
                int count = heightAnim.frames.size() / constants[42];
                if (count == 0) {
                    count = constants[3];
                }
                cycleA = (byte) ((cycleA + constants[3]) % count);
            }
            AnimData attackAnim = getAnimation(attackE, constants[0] != 0);
            if (attackAnim != null && MainCanvas.frameCounter % constants[18] == 0) {
                int count = attackAnim.frames.size() / constants[42];
                if (count == 0) {
                    count = constants[3];
                }
                cycle = (byte) ((cycle + constants[3]) % count);
            }
            AnimData spriteAnim = getAnimation(spriteIndex, constants[0] != 0);
            if (spriteAnim != null && MainCanvas.frameCounter % constants[18] == 0) {
                int count = spriteAnim.frames.size() / constants[42];
                if (count == 0) {
                    count = constants[3];
                }
                cycleC = (byte) ((cycleC + constants[3]) % count);
            }
            AnimData slotAnim = getAnimation(slotC, constants[0] != 0);
            AnimData attackJAnim = getAnimation(attackJ, constants[0] != 0);
            AnimData attackKAnim = getAnimation(attackK, constants[0] != 0);
            AnimData slotVAnim = getAnimation(slotV, constants[0] != 0);
            if (slotVAnim != null && MainCanvas.frameCounter % constants[18] == 0) {
                int count = slotVAnim.frames.size() / constants[42];
                if (count == 0) {
                    count = constants[3];
                }
                cycleG = (byte) ((cycleG + constants[3]) % count);
            }
            AnimData actionAnim = getAnimation(actionCode2, constants[3] != 0);
            if (actionAnim != null && actionAnim.looping && MainCanvas.frameCounter % constants[17] == 0) {
                int count = actionAnim.frames.size() / actionAnim.layers.length;
                if (count == 0) {
                    count = constants[3];
                }
                animTick3 = (byte) ((animTick3 + constants[3]) % count);
            }
            AnimData speedAnim = getAnimation(speed2, constants[0] != 0);
            if (speedAnim != null && MainCanvas.frameCounter % constants[18] == 0) {
                int count = speedAnim.frames.size() / constants[42];
                if (count == 0) {
                    count = constants[3];
                }
                animTick2 = (byte) ((animTick2 + constants[3]) % count);
            }
            AnimData idAnim = getAnimation(animId, constants[0] != 0);
            if (idAnim != null && MainCanvas.frameCounter % constants[18] == 0) {
                int count = idAnim.frames.size() / constants[42];
                if (count == 0) {
                    count = constants[3];
                }
                cycleH = (byte) ((cycleH + constants[3]) % count);
            }
            AnimData activeAnim = getAnimation(activeSlot, constants[0] != 0);
            if (activeAnim != null && MainCanvas.frameCounter % constants[18] == 0) {
                int count = activeAnim.frames.size() / constants[42];
                if (count == 0) {
                    count = constants[3];
                }
                cycleE = (byte) ((cycleE + constants[3]) % count);
            }
            RecordTable pageTable = GameState.recordTables[pageCode];
            RecordTable alphaTable = GameState.recordTables[alpha];
            RecordTable posX2Table = GameState.recordTables[posX2];
            RecordTable bodyWidthTable = GameState.recordTables[bodyWidth];
            if (heightAnim != null) {
                bodyWidthTable = null;
            }
            if (slots != null && slots[constants[7]] != null) {
                pageTable = GameState.recordTables[slots[constants[7]].def.templateId];
                pageCode = slots[constants[7]].def.templateId;
            }
            // fall back to the face template when the page's frames are not all available
            if (pageTable.cells != null && pageTable.cells.length >= constants[20]) {
                for (int i = constants[0]; i < pageTable.cells.length; ++i) {
                    if (pageTable.cells[i] == null || !SpriteSheet2.requestFrame(pageTable.cells[i].frameId)) {
                        pageTable = getTemplate(faceIndex);
                        break;
                    }
                }
            }
            else {
                pageTable = getTemplate(faceIndex);
            }
            int[] effectFrames = pageTable.cells[offsetTable[actionCode][constants[0]][constants[0]]].frameId <= constants[4] ? null : getDrawIds();
            if (((actionType == constants[3] || actionType == constants[18]) && MainCanvas.frameCounter % constants[17] == 0) || ((actionType == constants[13] || actionType == constants[17]) && MainCanvas.frameCounter % constants[13] == 0) || ((actionType == constants[4] || actionType == constants[15]) && MainCanvas.frameCounter % constants[15] == 0)) {
                if (effectFrames != null) {
                    weaponIndex += constants[3];
                    if (weaponIndex > effectFrames.length - constants[3]) {
                        weaponIndex = constants[0];
                    }
                }
            }
            if (actionType == constants[31]) {
                if (isPathBlocked()) {
                    drawShadow(ag);
                }
                else if (isHarvesting()) {
                    if (buildingRefs[constants[4]].def.kind == constants[58]) {
                        if (buildingRefs[constants[4]].priority < constants[13]) {
                            SpriteSheet2.draw(ag, constants[141], labelX, baseX, constants[13], constants[80]);
                        }
                        else {
                            SpriteSheet2.draw(ag, constants[142], labelX, baseX, constants[13], constants[80]);
                        }
                    }
                    else if (buildingRefs[constants[4]].def.kind == constants[48]) {
                        if (buildingRefs[constants[4]].priority < constants[13]) {
                            SpriteSheet2.draw(ag, constants[143], labelX, baseX, constants[13], constants[80]);
                        }
                        else {
                            SpriteSheet2.draw(ag, constants[144], labelX, baseX, constants[13], constants[80]);
                        }
                    }
                }
                SpriteSheet2.draw(ag, constants[145], posX, posY, constants[0], constants[80]);
            }
            else if (hidden) {
                if (blinking) {
                    if (MainCanvas.frameCounter % constants[36] != constants[146] && MainCanvas.frameCounter % constants[36] != constants[129]) {
                        SpriteSheet2.draw(ag, constants[147], posX, posY - constants[30], constants[0], constants[15]);
                    }
                    else {
                        SpriteSheet2.draw(ag, constants[148], posX, posY - constants[30], constants[0], constants[15]);
                    }
                }
            }
            else {
                if (slotAnim != null) {
                    slotAnim.drawBack(ag, posX, posY - getWidth(), animFrameCounter, (direction == constants[3]) ? constants[0] : constants[13]);
                }
                if (heightAnim != null) {
                    drawOverlay(ag, posX, posY, constants[13], heightAnim);
                }
                if (attackAnim != null) {
                    attackAnim.drawBack(ag, posX, posY, getTintColors(), (direction == constants[3]) ? constants[0] : constants[13]);
                    attackAnim.drawFront(ag, posX, posY, getTintColors(), (direction == constants[3]) ? constants[0] : constants[13]);
                }
                if (actionAnim != null) {
                    actionAnim.drawBack(ag, posX, posY, getActionFrame(), (direction == constants[3]) ? constants[13] : constants[0]);
                }
                if (attackJAnim != null) {
                    attackJAnim.drawBack(ag, posX, posY - getWidth(), cachedIdB, (direction == constants[3]) ? constants[0] : constants[13]);
                }
                if (attackKAnim != null) {
                    attackKAnim.drawBack(ag, posX, posY - getWidth(), overlayFrame, constants[0]);
                }
                drawEquipment(ag);
                if (active2) {
                    int bob = constants[0];
                    int shiftX = constants[0];
                    int[] offsets = buildOffsets();
                    if (offsets != null) {
                        effectFrame += constants[3];
                        if (effectFrame >= offsets.length) {
                            effectFrame = constants[0];
                        }
                    }
                    if (buildingRefs[constants[4]].def.kind == constants[58]) {
                        if (buildingRefs[constants[4]].priority < constants[13]) {
                            if (actionType == constants[3] || actionType == constants[18]) {
                                bob = (MainCanvas.frameCounter % constants[38] > constants[53]) ? constants[3] : constants[0];
                                if ((activeAnim != null || speedAnim != null || idAnim != null || heightAnim != null || spriteAnim != null) && actionCode <= constants[3]) {
                                    bob = actionCode;
                                }
                            }
                            else if (actionType == constants[13] || actionType == constants[17]) {
                                bob = (MainCanvas.frameCounter % constants[18] > constants[15]) ? constants[3] : constants[0];
                            }
                            if (actionType == constants[15]) {
                                shiftX = constants[74] * direction;
                            }
                            if (direction == constants[3]) {
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[149], posX, posY + constants[13], constants[0], constants[80]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[150] : constants[151], posX, posY, constants[0], constants[80]);
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + offset * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].offsetY - constants[53] + bob + delayTicks, constants[0], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[0], constants[80]);
                                }
                                drawFrontLayer(ag, posX, posY - constants[20], constants[13]);
                            }
                            else {
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[149], posX, posY + constants[13], constants[13], constants[80]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[150] : constants[151], posX, posY, constants[13], constants[80]);
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + offset * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].offsetY - constants[53] + bob + delayTicks, constants[13], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[13], constants[80]);
                                }
                                drawFrontLayer(ag, posX, posY - constants[20], constants[13]);
                            }
                        }
                        else {
                            if (actionType == constants[3] || actionType == constants[18]) {
                                bob = (MainCanvas.frameCounter % constants[38] > constants[53]) ? constants[3] : constants[0];
                                if ((activeAnim != null || speedAnim != null || idAnim != null || heightAnim != null || spriteAnim != null) && actionCode <= constants[3]) {
                                    bob = actionCode;
                                }
                            }
                            else if (actionType == constants[13] || actionType == constants[17]) {
                                bob = (MainCanvas.frameCounter % constants[18] > constants[15]) ? constants[3] : constants[0];
                            }
                            if (actionType == constants[15]) {
                                shiftX = constants[74] * direction;
                            }
                            if (direction == constants[3]) {
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[152], posX, posY + constants[13], constants[0], constants[80]);
                                }
                                else if (!fallback) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[153] : constants[154], posX, posY, constants[0], constants[80]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, constants[152], posX, posY, constants[0], constants[80]);
                                }
                                if (actionType == constants[13] && offsets != null) {
                                    SpriteSheet2.draw(ag, offsets[effectFrame], posX - constants[60], posY - constants[13], constants[0], constants[80]);
                                }
                                if (!fallback) {
                                    if (idAnim != null) {
                                        drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                    }
                                    else {
                                        SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + offset * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].offsetY - constants[53] + bob + delayTicks, constants[0], constants[49]);
                                    }
                                    if (speedAnim != null) {
                                        drawSprite(ag, posX, posY - constants[20], constants[13]);
                                    }
                                    else {
                                        SpriteSheet2.draw(ag, getTowerId(), posX + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[0], constants[80]);
                                    }
                                    drawFrontLayer(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    if (idAnim != null) {
                                        drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                    }
                                    else {
                                        SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + offset * direction - constants[15], posY - constants[3] - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].offsetY - constants[53] + bob + delayTicks, constants[0], constants[49]);
                                    }
                                    if (speedAnim != null) {
                                        drawSprite(ag, posX, posY - constants[20], constants[13]);
                                    }
                                    else {
                                        SpriteSheet2.draw(ag, getTowerId(), posX - constants[15] + towerOffsetX * direction, posY - constants[3] - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[0], constants[80]);
                                    }
                                    drawFrontLayer(ag, posX, posY - constants[20], constants[13]);
                                }
                            }
                            else {
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[152], posX, posY + constants[13], constants[13], constants[80]);
                                }
                                else if (!fallback) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[153] : constants[154], posX, posY, constants[13], constants[80]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, constants[152], posX, posY, constants[13], constants[80]);
                                }
                                if (actionType == constants[13] && offsets != null) {
                                    SpriteSheet2.draw(ag, offsets[effectFrame], posX + constants[60], posY - constants[13], constants[13], constants[80]);
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + offset * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].offsetY - constants[53] + bob + delayTicks, constants[13], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[13], constants[80]);
                                }
                                drawFrontLayer(ag, posX, posY - constants[20], constants[13]);
                            }
                        }
                    }
                    else if (buildingRefs[constants[4]].def.kind == constants[48]) {
                        if (buildingRefs[constants[4]].priority < constants[13]) {
                            if (actionType == constants[3] || actionType == constants[18]) {
                                bob = (MainCanvas.frameCounter % constants[38] > constants[53]) ? constants[3] : constants[0];
                                if ((activeAnim != null || speedAnim != null || idAnim != null || heightAnim != null || spriteAnim != null) && actionCode <= constants[3]) {
                                    bob = actionCode;
                                }
                            }
                            else if (actionType == constants[13] || actionType == constants[17]) {
                                bob = (MainCanvas.frameCounter % constants[18] > constants[15]) ? constants[3] : constants[0];
                            }
                            if (actionType == constants[15]) {
                                shiftX = constants[74] * direction;
                            }
                            if (direction == constants[3]) {
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[155], posX, posY + constants[13], constants[0], constants[80]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[143] : constants[156], posX, posY, constants[0], constants[80]);
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + offset * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].offsetY - constants[53] + bob + delayTicks, constants[0], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[0], constants[80]);
                                }
                                drawFrontLayer(ag, posX, posY - constants[20], constants[13]);
                            }
                            else {
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[155], posX, posY + constants[13], constants[13], constants[80]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[143] : constants[156], posX, posY, constants[13], constants[80]);
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + offset * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].offsetY - constants[53] + bob + delayTicks, constants[13], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[13], constants[80]);
                                }
                                drawFrontLayer(ag, posX, posY - constants[20], constants[13]);
                            }
                        }
                        else if (buildingRefs[constants[4]].priority >= constants[13] && buildingRefs[constants[4]].priority < constants[4]) {
                            int[] damageFrames = buildDamageTable();
                            if (damageFrames != null) {
                                effectFrame += constants[3];
                                if (effectFrame >= damageFrames.length) {
                                    effectFrame = constants[0];
                                }
                            }
                            if (actionType == constants[3] || actionType == constants[18]) {
                                bob = (MainCanvas.frameCounter % constants[38] > constants[53]) ? constants[3] : constants[0];
                                if ((activeAnim != null || speedAnim != null || idAnim != null || heightAnim != null || spriteAnim != null) && actionCode <= constants[3]) {
                                    bob = actionCode;
                                }
                            }
                            else if (actionType == constants[13] || actionType == constants[17]) {
                                bob = (MainCanvas.frameCounter % constants[18] > constants[15]) ? constants[3] : constants[0];
                            }
                            if (actionType == constants[15]) {
                                shiftX = constants[74] * direction;
                            }
                            if (direction == constants[3]) {
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[157], posX, posY + constants[13], constants[0], constants[80]);
                                }
                                else if (actionType == constants[4]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[0], constants[80]);
                                }
                                else if (actionType == constants[13] || actionType == constants[17]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[0], constants[80]);
                                }
                                else if (actionType == constants[3] || actionType == constants[18]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[0], constants[80]);
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + offset * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].offsetY - constants[53] + bob + delayTicks, constants[0], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[0], constants[80]);
                                }
                                drawFrontLayer(ag, posX, posY - constants[20], constants[13]);
                            }
                            else {
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[157], posX, posY + constants[13], constants[13], constants[80]);
                                }
                                if (actionType == constants[4]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[13], constants[80]);
                                }
                                else if (actionType == constants[13] || actionType == constants[17]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[13], constants[80]);
                                }
                                else if (actionType == constants[3] || actionType == constants[18]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[13], constants[80]);
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + offset * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].offsetY - constants[53] + bob + delayTicks, constants[13], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[13], constants[80]);
                                }
                                drawFrontLayer(ag, posX, posY - constants[20], constants[13]);
                            }
                        }
                        else {
                            int[] damageFrames = buildDamageTable();
                            if (damageFrames != null) {
                                effectFrame += constants[3];
                                if (effectFrame >= damageFrames.length) {
                                    effectFrame = constants[0];
                                }
                            }
                            if (actionType == constants[3] || actionType == constants[18]) {
                                bob = (MainCanvas.frameCounter % constants[38] > constants[53]) ? constants[3] : constants[0];
                                if ((activeAnim != null || speedAnim != null || idAnim != null || heightAnim != null || spriteAnim != null) && actionCode <= constants[3]) {
                                    bob = actionCode;
                                }
                            }
                            else if (actionType == constants[13] || actionType == constants[17]) {
                                bob = (MainCanvas.frameCounter % constants[18] > constants[15]) ? constants[3] : constants[0];
                            }
                            if (actionType == constants[15]) {
                                shiftX = constants[74] * direction;
                            }
                            if (direction == constants[3]) {
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[157], posX, posY + constants[13], constants[0], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX + constants[54], posY - constants[49], constants[0], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX - constants[1], posY + constants[13], constants[0], constants[80]);
                                }
                                else if (actionType == constants[4]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[0], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX + constants[52], posY, constants[0], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX - constants[75], posY, constants[0], constants[80]);
                                }
                                else if (actionType == constants[13] || actionType == constants[17]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[0], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX + constants[52], posY, constants[0], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX - constants[75], posY, constants[0], constants[80]);
                                }
                                else if (actionType == constants[3] || actionType == constants[18]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[0], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX + constants[52], posY, constants[0], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX - constants[75], posY, constants[0], constants[80]);
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + offset * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].offsetY - constants[53] + bob + delayTicks, constants[0], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[0], constants[80]);
                                }
                                drawFrontLayer(ag, posX, posY - constants[20], constants[13]);
                            }
                            else {
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[157], posX, posY + constants[13], constants[13], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX - constants[53], posY - constants[49], constants[13], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX + constants[60], posY + constants[15], constants[13], constants[80]);
                                }
                                if (actionType == constants[4]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[13], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX - constants[52], posY, constants[13], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX + constants[75], posY, constants[13], constants[80]);
                                }
                                else if (actionType == constants[13] || actionType == constants[17]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[13], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX - constants[52], posY, constants[13], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX + constants[75], posY, constants[13], constants[80]);
                                }
                                else if (actionType == constants[3] || actionType == constants[18]) {
                                    SpriteSheet2.draw(ag, (bob == 0) ? constants[144] : constants[158], posX, posY, constants[13], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX - constants[52], posY, constants[13], constants[80]);
                                    SpriteSheet2.draw(ag, damageFrames[effectFrame], posX + constants[75], posY, constants[13], constants[80]);
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + shiftX + offset * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].offsetY - constants[53] + bob + delayTicks, constants[13], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX, posY - constants[20], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[20] + bob + towerOffsetY, constants[13], constants[80]);
                                }
                                drawFrontLayer(ag, posX, posY - constants[20], constants[13]);
                            }
                        }
                    }
                }
                else if (flying) {
                    int[] altFrames = getAltSpriteIds();
                    if (altFrames != null) {
                        flyingFrame += constants[3];
                        if (flyingFrame >= altFrames.length) {
                            flyingFrame = constants[0];
                        }
                    }
                    if (actionType == constants[3] || actionType == constants[18]) {
                        flyFrame = (MainCanvas.frameCounter % constants[38] > constants[53]) ? constants[3] : constants[0];
                        if ((activeAnim != null || speedAnim != null || idAnim != null || heightAnim != null || spriteAnim != null) && actionCode <= constants[3]) {
                            flyFrame = actionCode;
                        }
                        flyBob = -flyFrame;
                    }
                    else if (actionType == constants[13] || actionType == constants[17]) {
                        if (MainCanvas.frameCounter % constants[53] <= constants[15]) {
                            flyFrame = constants[0];
                        }
                        else if (MainCanvas.frameCounter % constants[53] <= constants[18]) {
                            flyFrame = constants[3];
                            flyBob = constants[13];
                        }
                        else if (MainCanvas.frameCounter % constants[53] <= constants[21]) {
                            flyFrame = constants[13];
                            flyBob = constants[4];
                        }
                        else {
                            flyFrame = constants[15];
                            flyBob = constants[13];
                        }
                    }
                    int[] walkFrames = new int[constants[4]];
                    walkFrames[constants[0]] = constants[159];
                    walkFrames[constants[3]] = constants[160];
                    walkFrames[constants[13]] = constants[161];
                    walkFrames[constants[15]] = constants[162];
                    int[] carryFrames = new int[constants[4]];
                    carryFrames[constants[0]] = constants[163];
                    carryFrames[constants[3]] = constants[164];
                    carryFrames[constants[13]] = constants[165];
                    carryFrames[constants[15]] = constants[166];
                    int[] carryRightY = new int[constants[4]];
                    carryRightY[constants[0]] = posY - constants[5];
                    carryRightY[constants[3]] = posY - constants[68];
                    carryRightY[constants[13]] = posY - constants[5];
                    carryRightY[constants[15]] = posY - constants[68];
                    int[] carryLeftY = new int[constants[4]];
                    carryLeftY[constants[0]] = posY - constants[5];
                    carryLeftY[constants[3]] = posY - constants[68];
                    carryLeftY[constants[13]] = posY - constants[5];
                    carryLeftY[constants[15]] = posY - constants[5];
                    if (actionType == constants[15]) {
                        cachedValue = constants[74] * direction;
                        flyOffsetY = constants[0];
                    }
                    else {
                        cachedValue = constants[72] * direction;
                        flyOffsetY = constants[0];
                    }
                    if (buildingRefs[constants[4]].def.kind == constants[77]) {
                        if (direction == constants[3]) {
                            if (bodyWidthTable != null) {
                                SpriteSheet2.draw(ag, bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].frameId, posX + offsetTable[actionCode][constants[15]][constants[3]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].offsetX, posY - offsetTable[actionCode][constants[15]][constants[13]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].offsetY - constants[17], constants[0], constants[0]);
                            }
                            if (actionType == constants[15]) {
                                SpriteSheet2.draw(ag, constants[167], posX, posY, constants[0], constants[80]);
                            }
                            else if (actionType == constants[4]) {
                                SpriteSheet2.draw(ag, constants[162], posX, posY, constants[0], constants[80]);
                            }
                            else if (actionType == constants[3] || actionType == constants[18]) {
                                SpriteSheet2.draw(ag, (flyFrame == 0) ? constants[168] : constants[71], posX, posY, constants[0], constants[80]);
                            }
                            else if (actionType == constants[13] || actionType == constants[17]) {
                                SpriteSheet2.draw(ag, walkFrames[flyFrame], posX, posY - flyBob, constants[0], constants[80]);
                            }
                            int layerX = constants[13];
                            if (direction == constants[3]) {
                                layerX = constants[73];
                            }
                            if (idAnim != null) {
                                drawHeadLayer(ag, posX + layerX, posY - constants[52], constants[13]);
                            }
                            else {
                                SpriteSheet2.draw(ag, getBuildingId(), posX + cachedValue + offset * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].offsetY - constants[53] - flyBob + delayTicks, constants[0], constants[49]);
                            }
                            if (speedAnim != null) {
                                drawSprite(ag, posX + layerX, posY - constants[52], constants[13]);
                            }
                            else {
                                SpriteSheet2.draw(ag, getTowerId(), posX + cachedValue + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[21] - flyBob + towerOffsetY, constants[0], constants[80]);
                            }
                            drawFrontLayer(ag, posX + layerX, posY - constants[52], constants[13]);
                        }
                        else {
                            if (bodyWidthTable != null) {
                                SpriteSheet2.draw(ag, bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].frameId, posX - offsetTable[actionCode][constants[15]][constants[3]] - bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].offsetX, posY - offsetTable[actionCode][constants[15]][constants[13]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].offsetY - constants[17], constants[13], constants[1]);
                            }
                            if (actionType == constants[15]) {
                                SpriteSheet2.draw(ag, constants[167], posX, posY, constants[13], constants[80]);
                            }
                            else if (actionType == constants[4]) {
                                SpriteSheet2.draw(ag, constants[162], posX, posY, constants[13], constants[80]);
                            }
                            else if (actionType == constants[3] || actionType == constants[18]) {
                                SpriteSheet2.draw(ag, (flyFrame == 0) ? constants[168] : constants[71], posX, posY, constants[13], constants[80]);
                            }
                            else if (actionType == constants[13] || actionType == constants[17]) {
                                SpriteSheet2.draw(ag, walkFrames[flyFrame], posX, posY - flyBob, constants[13], constants[80]);
                            }
                            int layerX = constants[13];
                            if (direction == constants[3]) {
                                layerX = constants[73];
                            }
                            if (idAnim != null) {
                                drawHeadLayer(ag, posX + layerX, posY - constants[52], constants[13]);
                            }
                            else {
                                SpriteSheet2.draw(ag, getBuildingId(), posX + cachedValue + offset * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].offsetY - constants[53] - flyBob + delayTicks, constants[13], constants[49]);
                            }
                            if (speedAnim != null) {
                                drawSprite(ag, posX + layerX, posY - constants[52], constants[13]);
                            }
                            else {
                                SpriteSheet2.draw(ag, getTowerId(), posX + cachedValue + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[21] - flyBob + towerOffsetY, constants[13], constants[80]);
                            }
                            drawFrontLayer(ag, posX + layerX, posY - constants[52], constants[13]);
                        }
                    }
                    else if (buildingRefs[constants[4]].def.kind == constants[47]) {
                        if (buildingRefs[constants[4]].priority >= constants[15]) {
                            if (direction == constants[3]) {
                                if (bodyWidthTable != null) {
                                    SpriteSheet2.draw(ag, bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].frameId, posX + offsetTable[actionCode][constants[15]][constants[3]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].offsetX, posY - offsetTable[actionCode][constants[15]][constants[13]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].offsetY - constants[17], constants[0], constants[0]);
                                }
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[169], posX, posY, constants[0], constants[80]);
                                    ag.drawRegion(GameState.effectImage, constants[0], frameCounter * constants[15], constants[15], constants[15], constants[0], posX + constants[57], posY - constants[42], constants[0]);
                                }
                                else if (actionType == constants[4]) {
                                    SpriteSheet2.draw(ag, constants[170], posX, posY, constants[0], constants[80]);
                                    ag.drawRegion(GameState.effectImage, constants[0], frameCounter * constants[15], constants[15], constants[15], constants[0], posX + constants[57], posY - constants[59], constants[0]);
                                }
                                else if (actionType == constants[3] || actionType == constants[18]) {
                                    SpriteSheet2.draw(ag, (flyFrame == 0) ? constants[171] : constants[172], posX, posY, constants[0], constants[80]);
                                    ag.drawRegion(GameState.effectImage, constants[0], frameCounter * constants[15], constants[15], constants[15], constants[0], posX + constants[57], posY - constants[59], constants[0]);
                                }
                                else if (actionType == constants[13] || actionType == constants[17]) {
                                    SpriteSheet2.draw(ag, carryFrames[flyFrame], posX, posY - flyBob, constants[0], constants[80]);
                                    ag.drawRegion(GameState.effectImage, constants[0], frameCounter * constants[15], constants[15], constants[15], constants[0], posX + constants[57], carryRightY[flyFrame], constants[0]);
                                }
                                int layerX = constants[13];
                                if (direction == constants[3]) {
                                    layerX = constants[73];
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX + layerX, posY - constants[52], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + cachedValue + offset * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].offsetY - constants[53] - flyBob + delayTicks, constants[0], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX + layerX, posY - constants[52], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + cachedValue + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[21] - flyBob + towerOffsetY, constants[0], constants[80]);
                                }
                                drawFrontLayer(ag, posX + layerX, posY - constants[52], constants[13]);
                            }
                            else {
                                if (bodyWidthTable != null) {
                                    SpriteSheet2.draw(ag, bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].frameId, posX - offsetTable[actionCode][constants[15]][constants[3]] - bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].offsetX, posY - offsetTable[actionCode][constants[15]][constants[13]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].offsetY - constants[17], constants[13], constants[1]);
                                }
                                if (actionType == constants[15]) {
                                    SpriteSheet2.draw(ag, constants[169], posX, posY, constants[13], constants[80]);
                                    ag.drawRegion(GameState.effectImage, constants[0], frameCounter * constants[15], constants[15], constants[15], constants[0], posX - constants[68], posY - constants[42], constants[0]);
                                }
                                else if (actionType == constants[4]) {
                                    SpriteSheet2.draw(ag, constants[170], posX, posY, constants[13], constants[80]);
                                    ag.drawRegion(GameState.effectImage, constants[0], frameCounter * constants[15], constants[15], constants[15], constants[0], posX - constants[1], posY - constants[38], constants[0]);
                                }
                                else if (actionType == constants[3] || actionType == constants[18]) {
                                    SpriteSheet2.draw(ag, (flyFrame == 0) ? constants[171] : constants[172], posX, posY, constants[13], constants[80]);
                                    ag.drawRegion(GameState.effectImage, constants[0], frameCounter * constants[15], constants[15], constants[15], constants[0], posX - constants[1], posY - constants[38], constants[0]);
                                }
                                else if (actionType == constants[13] || actionType == constants[17]) {
                                    SpriteSheet2.draw(ag, carryFrames[flyFrame], posX, posY - flyBob, constants[13], constants[80]);
                                    ag.drawRegion(GameState.effectImage, constants[0], frameCounter * constants[15], constants[15], constants[15], constants[0], posX - constants[1], carryLeftY[flyFrame], constants[0]);
                                }
                                int layerX = constants[13];
                                if (direction == constants[3]) {
                                    layerX = constants[73];
                                }
                                if (idAnim != null) {
                                    drawHeadLayer(ag, posX + layerX, posY - constants[52], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getBuildingId(), posX + cachedValue + offset * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].offsetY - constants[53] - flyBob + delayTicks, constants[13], constants[49]);
                                }
                                if (speedAnim != null) {
                                    drawSprite(ag, posX + layerX, posY - constants[52], constants[13]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, getTowerId(), posX + cachedValue + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[21] - flyBob + towerOffsetY, constants[13], constants[80]);
                                }
                                drawFrontLayer(ag, posX + layerX, posY - constants[52], constants[13]);
                            }
                        }
                        else if (direction == constants[3]) {
                            if (bodyWidthTable != null) {
                                SpriteSheet2.draw(ag, bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].frameId, posX + offsetTable[actionCode][constants[15]][constants[3]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].offsetX, posY - offsetTable[actionCode][constants[15]][constants[13]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].offsetY - constants[17], constants[0], constants[0]);
                            }
                            if (actionType == constants[15]) {
                                SpriteSheet2.draw(ag, constants[173], posX, posY, constants[0], constants[80]);
                            }
                            else if (actionType == constants[4]) {
                                SpriteSheet2.draw(ag, constants[174], posX, posY, constants[0], constants[80]);
                            }
                            else if (actionType == constants[3] || actionType == constants[18]) {
                                SpriteSheet2.draw(ag, (flyFrame == 0) ? constants[175] : constants[176], posX, posY, constants[0], constants[80]);
                            }
                            else if (actionType == constants[13] || actionType == constants[17]) {
                                SpriteSheet2.draw(ag, altWalkFrames[flyFrame], posX, posY - flyBob, constants[0], constants[80]);
                            }
                            int layerX = constants[13];
                            if (direction == constants[3]) {
                                layerX = constants[73];
                            }
                            if (idAnim != null) {
                                drawHeadLayer(ag, posX + layerX, posY - constants[31], constants[13]);
                            }
                            else {
                                SpriteSheet2.draw(ag, getBuildingId(), posX + cachedValue + offset * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].offsetY - constants[53] - flyBob + delayTicks, constants[0], constants[49]);
                            }
                            if (speedAnim != null) {
                                drawSprite(ag, posX + layerX, posY - constants[31], constants[13]);
                            }
                            else {
                                SpriteSheet2.draw(ag, getTowerId(), posX + cachedValue + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[21] - flyBob + towerOffsetY, constants[0], constants[80]);
                            }
                            drawFrontLayer(ag, posX + layerX, posY - constants[31], constants[13]);
                        }
                        else {
                            if (bodyWidthTable != null) {
                                SpriteSheet2.draw(ag, bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].frameId, posX - offsetTable[actionCode][constants[15]][constants[3]] - bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].offsetX, posY - offsetTable[actionCode][constants[15]][constants[13]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].offsetY - constants[17], constants[13], constants[1]);
                            }
                            if (actionType == constants[15]) {
                                SpriteSheet2.draw(ag, constants[173], posX, posY, constants[13], constants[80]);
                            }
                            else if (actionType == constants[4]) {
                                SpriteSheet2.draw(ag, constants[174], posX, posY, constants[13], constants[80]);
                            }
                            else if (actionType == constants[3] || actionType == constants[18]) {
                                SpriteSheet2.draw(ag, (flyFrame == 0) ? constants[175] : constants[176], posX, posY, constants[13], constants[80]);
                            }
                            else if (actionType == constants[13] || actionType == constants[17]) {
                                SpriteSheet2.draw(ag, altWalkFrames[flyFrame], posX, posY - flyBob, constants[13], constants[80]);
                            }
                            int layerX = constants[13];
                            if (direction == constants[3]) {
                                layerX = constants[73];
                            }
                            if (idAnim != null) {
                                drawHeadLayer(ag, posX - layerX, posY - constants[31], constants[13]);
                            }
                            else {
                                SpriteSheet2.draw(ag, getBuildingId(), posX + cachedValue + offset * direction, posY - offsetTable[constants[0]][constants[0]][constants[13]] + pageTable.cells[offsetTable[constants[0]][constants[0]][constants[0]]].offsetY - constants[53] - flyBob + delayTicks, constants[13], constants[49]);
                            }
                            if (speedAnim != null) {
                                drawSprite(ag, posX + layerX, posY - constants[31], constants[13]);
                            }
                            else {
                                SpriteSheet2.draw(ag, getTowerId(), posX + cachedValue + towerOffsetX * direction, posY - SpriteSheet2.getFrameTime(getAnimationCode()) - constants[21] - flyBob + towerOffsetY, constants[13], constants[80]);
                            }
                            drawFrontLayer(ag, posX + layerX, posY - constants[31], constants[13]);
                        }
                    }
                }
                else {
                    int flip = constants[13];
                    int anchor = constants[1];
                    if (direction == constants[3]) {
                        flip = constants[0];
                        anchor = constants[0];
                    }
                    if (simpleMode) {
                        drawBody(ag, bodyWidthTable, pageTable, effectFrames);
                        if (slotAnim != null) {
                            slotAnim.drawFront(ag, posX, posY - getWidth(), animFrameCounter, (direction == constants[3]) ? constants[0] : constants[13]);
                        }
                        drawHeldItem(ag);
                        if (attackKAnim != null) {
                            attackKAnim.drawFront(ag, posX, posY - getWidth(), overlayFrame, constants[0]);
                        }
                        if (attackJAnim != null) {
                            attackJAnim.drawFront(ag, posX, posY - getWidth(), cachedIdB, (direction == constants[3]) ? constants[0] : constants[13]);
                        }
                        if (heightAnim != null) {
                            drawOverlayFront(ag, posX, posY, constants[13], heightAnim);
                        }
                        return;
                    }
                    if (showLabel) {
                        if (isPathBlocked()) {
                            drawShadow(ag);
                        }
                        else if (!active2 && !flying) {
                            if (buildingRefs[constants[4]].def.kind == constants[58]) {
                                if (buildingRefs[constants[4]].priority <= constants[3]) {
                                    SpriteSheet2.draw(ag, constants[141], labelX, baseX, constants[13], constants[80]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, constants[142], labelX, baseX, constants[13], constants[80]);
                                }
                            }
                            else if (buildingRefs[constants[4]].def.kind == constants[48]) {
                                if (buildingRefs[constants[4]].priority <= constants[3]) {
                                    SpriteSheet2.draw(ag, constants[177], labelX, baseX, constants[13], constants[80]);
                                }
                                else {
                                    SpriteSheet2.draw(ag, constants[178], labelX, baseX, constants[13], constants[80]);
                                }
                            }
                        }
                    }
                    if (effectFrames != null && activeAnim == null) {
                        SpriteSheet2.draw(ag, effectFrames[weaponIndex], posX + weaponX - constants[19] * direction, posY - weaponLevel - constants[30], flip, constants[49]);
                    }
                    if (bodyWidthTable != null) {
                        SpriteSheet2.draw(ag, bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].frameId, posX + weaponX + (offsetTable[actionCode][constants[15]][constants[3]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].offsetX) * direction, posY - weaponLevel - offsetTable[actionCode][constants[15]][constants[13]] + bodyWidthTable.cells[offsetTable[actionCode][constants[15]][constants[0]]].offsetY, flip, anchor);
                    }
                    if (actionAnim == null) {
                        if (slotVAnim != null) {
                            slotVAnim.drawBack(ag, posX, posY, getSlotFrame(), (direction == constants[3]) ? constants[0] : constants[13]);
                            slotVAnim.drawFront(ag, posX, posY, getSlotFrame(), (direction == constants[3]) ? constants[0] : constants[13]);
                        }
                        else {
                            SpriteSheet2.draw(ag, alphaTable.cells[offsetTable[actionCode][constants[3]][constants[0]]].frameId, posX + (offsetTable[actionCode][constants[3]][constants[3]] + alphaTable.cells[offsetTable[actionCode][constants[3]][constants[0]]].offsetX) * direction, posY - offsetTable[actionCode][constants[3]][constants[13]] + alphaTable.cells[offsetTable[actionCode][constants[3]][constants[0]]].offsetY, flip, anchor);
                        }
                    }
                    if (actionType != constants[13]) {
                        drawLimb(ag, posX + constants[19] * direction, posY - constants[13] - getWidth());
                    }
                    if (actionType != constants[3] && actionType != constants[18]) {
                        if (idAnim != null) {
                            idAnim.drawBack(ag, posX + weaponX, posY - weaponLevel, getAnimFrame(), (direction == constants[3]) ? constants[0] : constants[13]);
                            idAnim.drawFront(ag, posX + weaponX, posY - weaponLevel, getAnimFrame(), (direction == constants[3]) ? constants[0] : constants[13]);
                        }
                        else {
                            SpriteSheet2.draw(ag, pageTable.cells[offsetTable[actionCode][constants[0]][constants[0]]].frameId, posX + weaponX + (offsetTable[actionCode][constants[0]][constants[3]] + pageTable.cells[offsetTable[actionCode][constants[0]][constants[0]]].offsetX) * direction, posY - weaponLevel - offsetTable[actionCode][constants[0]][constants[13]] + pageTable.cells[offsetTable[actionCode][constants[0]][constants[0]]].offsetY, flip, anchor);
                        }
                    }
                    if (speedAnim != null) {
                        speedAnim.drawBack(ag, posX + weaponX, posY - weaponLevel, getSpeedFrame(), (direction == constants[3]) ? constants[0] : constants[13]);
                        speedAnim.drawFront(ag, posX + weaponX, posY - weaponLevel, getSpeedFrame(), (direction == constants[3]) ? constants[0] : constants[13]);
                    }
                    else {
                        SpriteSheet2.draw(ag, posX2Table.cells[offsetTable[actionCode][constants[13]][constants[0]]].frameId, posX + weaponX + (offsetTable[actionCode][constants[13]][constants[3]] + posX2Table.cells[offsetTable[actionCode][constants[13]][constants[0]]].offsetX) * direction, posY - offsetTable[actionCode][constants[13]][constants[13]] + posX2Table.cells[offsetTable[actionCode][constants[13]][constants[0]]].offsetY - weaponLevel, flip, anchor);
                    }
                    if (actionType == constants[3] || actionType == constants[18]) {
                        if (idAnim != null) {
                            idAnim.drawBack(ag, posX + weaponX, posY - weaponLevel, getAnimFrame(), (direction == constants[3]) ? constants[0] : constants[13]);
                            idAnim.drawFront(ag, posX + weaponX, posY - weaponLevel, getAnimFrame(), (direction == constants[3]) ? constants[0] : constants[13]);
                        }
                        else {
                            SpriteSheet2.draw(ag, pageTable.cells[offsetTable[actionCode][constants[0]][constants[0]]].frameId, posX + weaponX + (offsetTable[actionCode][constants[0]][constants[3]] + pageTable.cells[offsetTable[actionCode][constants[0]][constants[0]]].offsetX) * direction, posY - weaponLevel - offsetTable[actionCode][constants[0]][constants[13]] + pageTable.cells[offsetTable[actionCode][constants[0]][constants[0]]].offsetY, flip, anchor);
                        }
                    }
                    if (spriteAnim != null) {
                        spriteAnim.drawBack(ag, posX + weaponX, posY - weaponLevel, getSpriteFrame(), (direction == constants[3]) ? constants[0] : constants[13]);
                        spriteAnim.drawFront(ag, posX + weaponX, posY - weaponLevel, getSpriteFrame(), (direction == constants[3]) ? constants[0] : constants[13]);
                    }
                    if (actionType == constants[13]) {
                        drawLimbAlt(ag, posX - constants[31] * direction, posY - constants[13] - getWidth());
                        drawFrontLimb(ag, posX + constants[19] * direction, posY - constants[13] - getWidth());
                    }
                    else {
                        drawLimb(ag, posX - constants[19] * direction, posY - constants[13] - getWidth());
                        drawFrontLimb(ag, posX + constants[7] * direction, posY - constants[13] - getWidth());
                    }
                }
                if (actionAnim != null) {
                    actionAnim.drawFront(ag, posX, posY, getActionFrame(), (direction == constants[3]) ? constants[13] : constants[0]);
                }
                if (slotAnim != null) {
                    slotAnim.drawFront(ag, posX, posY - getWidth(), animFrameCounter, (direction == constants[3]) ? constants[0] : constants[13]);
                }
                drawHeldItem(ag);
                if (attackKAnim != null) {
                    attackKAnim.drawFront(ag, posX, posY - getWidth(), overlayFrame, constants[0]);
                }
                if (attackJAnim != null) {
                    attackJAnim.drawFront(ag, posX, posY - getWidth(), cachedIdB, (direction == constants[3]) ? constants[0] : constants[13]);
                }
                if (heightAnim != null) {
                    drawOverlayFront(ag, posX, posY, constants[13], heightAnim);
                }
            }
            if (!finished) {
                return;
            }
            SpriteSheet2.draw(ag, constants[179], posX, posY, constants[0], constants[80]);
        }
        catch (Exception e) {
        }
    }
}
