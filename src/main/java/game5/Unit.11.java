package game5;

public class Unit extends ItemLayer {
    public short bodyWidth;
    public byte side;
    public byte direction;
    public PageInfo stats;
    private byte animFrame;
    public short speed2;
    public Unit target;
    public Animator animator;
    private static int checkValue;
    public int hitPoints;
    public boolean dead2;
    public int experience;
    public long lastActionTime;
    private byte stepIndex;
    private static boolean paused;
    public Skill[] skills;
    public int gridRow;
    public short range;
    public MapObject inventory;
    public boolean hidden;
    public int maxHitPoints;
    public short anchorY;
    public static boolean aggressiveMode;
    public int posY;
    public int waitTicks;
    public int posX = Unit.numberPool[1];
    public int cooldown;
    public short attackPower;
    public MoveOrder lootBag;
    public int actionType;
    public int gold;
    // Table of integer constants used throughout the class.
    private static int[] numberPool;
    private static Unit instance;
    public boolean selected;
    public Sprite2 attackTarget;
    public short scale;

    // Looks for the nearest sprite, map object, move order or unit in range and passes the slot of the closest one to clearTarget.
    private void updateTarget() {
        // Always false.
        if (checkValue != checkValue) {
            int value = checkValue;
        }
        if (this.target != null && this.target.dead2) {
            this.target = null;
        }
        if (aggressiveMode && this.target != null && (this.target.actionType == numberPool[52] || this.target.hidden)) {
            this.target = null;
        }
        if (canvas.frameCounter % numberPool[13] != 0 && !this.canAttack(this.target)) {
            int topMargin = numberPool[0];
            if (this.stats.pageIndex == 0 || this.stats.pageIndex == numberPool[3] || this.stats.pageIndex == numberPool[15] || this.stats.pageIndex == numberPool[2]) {
                if (gameState.mode != numberPool[3]) {
                    topMargin = numberPool[63];
                } else {
                    topMargin = numberPool[0];
                }
            }
            int[] initialDistances = new int[numberPool[4]];
            initialDistances[numberPool[0]] = numberPool[10];
            initialDistances[numberPool[3]] = numberPool[10];
            initialDistances[numberPool[13]] = numberPool[10];
            initialDistances[numberPool[15]] = numberPool[10];
            final int[] bestDistances = initialDistances;
            int startX = gameState.viewX - numberPool[17];
            int endX = gameState.viewX + canvas.screenWidth + numberPool[17];
            int startY = gameState.viewY;
            int endY = gameState.viewY + canvas.screenHeight - gameState.bottomInset + numberPool[17];
            if (aggressiveMode) {
                if (this.attackTarget != null && this.attackTarget.state != numberPool[3] && this.attackTarget.state != numberPool[20] && this.attackTarget.state != 0 && startX <= this.attackTarget.posX && this.attackTarget.posX <= endX && startY <= this.attackTarget.posY && this.attackTarget.posY <= endY) {
                    return;
                }
                if (this.inventory != null && startX <= this.inventory.posX && this.inventory.posX <= endX && startY <= this.inventory.posY && this.inventory.posY <= endY) {
                    return;
                }
                if (this.target != null && startX <= this.target.posX && this.target.posX <= endX && startY <= this.target.posY && this.target.posY <= endY) {
                    return;
                }
                if (this.lootBag != null && startX <= this.lootBag.startX && this.lootBag.startX <= endX && startY <= this.lootBag.startY && this.lootBag.startY <= endY) {
                    return;
                }
                aggressiveMode = numberPool[0] != 0;
            }
            if (this.lootBag == null) {
                for (int index = numberPool[0]; index < gameState.moveOrders.size(); ++index) {
                    final MoveOrder moveOrder = (MoveOrder) gameState.moveOrders.elementAt(index);
                    final int abs = Math.abs(getInstance().posX - moveOrder.startX);
                    final int abs2 = Math.abs(getInstance().posY - moveOrder.startY);
                    int distance;
                    if (abs > abs2) {
                        distance = abs;
                    }
                    else {
                        distance = abs2;
                    }
                    if (abs <= numberPool[146] && abs2 <= numberPool[146] && (this.lootBag == null || distance < bestDistances[numberPool[15]])) {
                        gameState.getHud();
                        if (gameState.mode != 0) {
                            gameState.getHud();
                            if (gameState.isBusy()) {
                                if (moveOrder.tile.terrain == numberPool[59]) {
                                    if (gameState.peaceMode) {
                                        this.lootBag = null;
                                    }
                                    else {
                                        this.lootBag = moveOrder;
                                    }
                                    bestDistances[numberPool[15]] = distance;
                                }
                                continue;
                            }
                        }
                        if (gameState.peaceMode) {
                            this.lootBag = null;
                        }
                        else {
                            this.lootBag = moveOrder;
                        }
                        bestDistances[numberPool[15]] = distance;
                    }
                }
            }
            else {
                if (startX <= this.lootBag.startX && this.lootBag.startX <= endX && startY <= this.lootBag.startY && this.lootBag.startY <= endY) {
                    this.clearTarget(numberPool[15]);
                    return;
                }
                this.lootBag = null;
                for (int index = numberPool[0]; index < gameState.moveOrders.size(); ++index) {
                    final MoveOrder moveOrder = (MoveOrder) gameState.moveOrders.elementAt(index);
                    final int abs = Math.abs(getInstance().posX - moveOrder.startX);
                    final int abs2 = Math.abs(getInstance().posY - moveOrder.startY);
                    int distance;
                    if (abs > abs2) {
                        distance = abs;
                    }
                    else {
                        distance = abs2;
                    }
                    if (startX <= moveOrder.startX && moveOrder.startX <= endX && startY <= moveOrder.startY && moveOrder.startY <= endY && (this.lootBag == null || distance < bestDistances[numberPool[15]])) {
                        gameState.getHud();
                        if (gameState.mode != 0) {
                            gameState.getHud();
                            if (gameState.isBusy()) {
                                if (moveOrder.tile.terrain == numberPool[59]) {
                                    if (gameState.peaceMode) {
                                        this.lootBag = null;
                                    }
                                    else {
                                        this.lootBag = moveOrder;
                                    }
                                    bestDistances[numberPool[15]] = distance;
                                }
                                continue;
                            }
                        }
                        if (gameState.peaceMode) {
                            this.lootBag = null;
                        }
                        else {
                            this.lootBag = moveOrder;
                        }
                        bestDistances[numberPool[15]] = distance;
                    }
                }
            }
            int closest;
            if (tileMap.mapType != numberPool[15] && tileMap.mapId != numberPool[308]) {
                final int left = getInstance().posX - getInstance().getAttackSpeed() - numberPool[17];
                final int right = getInstance().posX + getInstance().getAttackSpeed() + numberPool[17];
                final int top = getInstance().posY - getInstance().getStateIndex() - topMargin;
                int bottom;
                if ((bottom = getInstance().posY + getInstance().getStateIndex()) > getInstance().posY + numberPool[42]) {
                    bottom = getInstance().posY + numberPool[42];
                }
                if (this.attackTarget == null) {
                    for (int index = numberPool[0]; index < gameState.sprites.size(); ++index) {
                        final Sprite2 sprite = (Sprite2) gameState.sprites.elementAt(index);
                        final int abs = Math.abs(getInstance().posX - sprite.posX);
                        final int abs2 = Math.abs(getInstance().posY - sprite.posY);
                        int distance;
                        if (abs > abs2) {
                            distance = abs;
                        }
                        else {
                            distance = abs2;
                        }
                        if ((sprite.animType != numberPool[228] || getInstance().side != numberPool[4])
                                && (sprite.animType != numberPool[78] || getInstance().side != numberPool[4])
                                && (sprite.animType != numberPool[309] || getInstance().side != numberPool[4])
                                && (sprite.animType != numberPool[79] || getInstance().side != numberPool[2])
                                && (sprite.animType != numberPool[310] || getInstance().side != numberPool[2])
                                && (sprite.animType != numberPool[311] || getInstance().side != numberPool[2])
                                && (sprite.animType != numberPool[312] || getInstance().side != numberPool[4])
                                && (sprite.animType != numberPool[313] || getInstance().side != numberPool[2])
                                && (sprite.animType != numberPool[314] || getInstance().side != numberPool[18])
                                && (sprite.animType != numberPool[315] || sprite.state != numberPool[20] || sprite.isOnScreen())
                                && (!gameState.peaceMode || sprite.group != numberPool[15]) && sprite.animType != numberPool[315] && left <= sprite.posX
                                && sprite.posX <= right && top <= sprite.posY && sprite.posY <= bottom && sprite.state != 0 && sprite.state != numberPool[3]
                                && (this.attackTarget == null || distance < bestDistances[numberPool[0]])) {
                            this.attackTarget = sprite;
                            bestDistances[numberPool[0]] = distance;
                        }
                    }
                }
                else {
                    if (this.attackTarget.state != numberPool[3] && this.attackTarget.state != 0 && left <= this.attackTarget.posX && this.attackTarget.posX <= right && top <= this.attackTarget.posY
                            && this.attackTarget.posY <= bottom) {
                        this.clearTarget(numberPool[0]);
                        return;
                    }
                    this.attackTarget = null;
                    for (int index = numberPool[0]; index < gameState.sprites.size(); ++index) {
                        final Sprite2 sprite = (Sprite2) gameState.sprites.elementAt(index);
                        final int abs = Math.abs(getInstance().posX - sprite.posX);
                        final int abs2 = Math.abs(getInstance().posY - sprite.posY);
                        int distance;
                        if (abs > abs2) {
                            distance = abs;
                        }
                        else {
                            distance = abs2;
                        }
                        if ((sprite.animType != numberPool[228] || getInstance().side != numberPool[4])
                                && (sprite.animType != numberPool[310] || getInstance().side != numberPool[2])
                                && (sprite.animType != numberPool[78] || getInstance().side != numberPool[4])
                                && (sprite.animType != numberPool[309] || getInstance().side != numberPool[4])
                                && (sprite.animType != numberPool[79] || getInstance().side != numberPool[2])
                                && (sprite.animType != numberPool[311] || getInstance().side != numberPool[2])
                                && (sprite.animType != numberPool[310] || getInstance().side != numberPool[18])
                                && (sprite.animType != numberPool[79] || getInstance().side != numberPool[18])
                                && (sprite.animType != numberPool[311] || getInstance().side != numberPool[18])
                                && (sprite.animType != numberPool[315] || sprite.state != numberPool[20] || sprite.isOnScreen())
                                && (!gameState.peaceMode || sprite.group != numberPool[15]) && sprite.animType != numberPool[315] && left <= sprite.posX
                                && sprite.posX <= right && top <= sprite.posY && sprite.posY <= bottom && sprite.state != 0 && sprite.state != numberPool[3]
                                && (this.attackTarget == null || distance < bestDistances[numberPool[0]])) {
                            this.attackTarget = sprite;
                            bestDistances[numberPool[0]] = distance;
                        }
                    }
                }
                int nearLeft = getInstance().posX - numberPool[316];
                int nearRight = getInstance().posX + numberPool[316];
                int nearTop = getInstance().posY - numberPool[42];
                int nearBottom = getInstance().posY + numberPool[42];
                if (this.inventory != null && this.inventory.typeInfo.category == numberPool[54]) {
                    nearLeft = getInstance().posX - numberPool[38];
                    nearRight = getInstance().posX + numberPool[38];
                    nearTop = getInstance().posY - numberPool[17];
                    nearBottom = getInstance().posY + numberPool[17];
                }
                if (this.inventory == null) {
                    for (int index = numberPool[0]; index < gameState.mapObjects.size(); ++index) {
                        final MapObject mapObject;
                        if ((mapObject = (MapObject) gameState.mapObjects.elementAt(index)).kind != numberPool[52] && tileMap.mapType != numberPool[3]) {
                            final int abs = Math.abs(getInstance().posX - mapObject.posX);
                            final int abs2 = Math.abs(getInstance().posY - mapObject.posY);
                            int distance;
                            if (abs > abs2) {
                                distance = abs;
                            }
                            else {
                                distance = abs2;
                            }
                            nearLeft = getInstance().posX - numberPool[316];
                            nearRight = getInstance().posX + numberPool[316];
                            nearTop = getInstance().posY - numberPool[42];
                            nearBottom = getInstance().posY + numberPool[42];
                            if (mapObject.typeInfo.category == numberPool[54]) {
                                nearLeft = getInstance().posX - numberPool[38];
                                nearRight = getInstance().posX + numberPool[38];
                                nearTop = getInstance().posY - numberPool[17];
                                nearBottom = getInstance().posY + numberPool[17];
                            }
                            if (nearLeft <= mapObject.posX && mapObject.posX <= nearRight && nearTop <= mapObject.posY && mapObject.posY <= nearBottom
                                    && (this.inventory == null || distance < bestDistances[numberPool[3]])) {
                                if (gameState.peaceMode && gameState.mode == numberPool[3]) {
                                    break;
                                }
                                this.inventory = mapObject;
                                bestDistances[numberPool[3]] = distance;
                            }
                        }
                    }
                }
                else {
                    if (nearLeft <= this.inventory.posX && this.inventory.posX <= nearRight && nearTop <= this.inventory.posY && this.inventory.posY <= nearBottom) {
                        this.clearTarget(numberPool[3]);
                        return;
                    }
                    this.releaseSelection();
                    for (int index = numberPool[0]; index < gameState.mapObjects.size(); ++index) {
                        final MapObject mapObject;
                        if ((mapObject = (MapObject) gameState.mapObjects.elementAt(index)).kind != numberPool[52] && tileMap.mapType != numberPool[3]) {
                            final int abs = Math.abs(getInstance().posX - mapObject.posX);
                            final int abs2 = Math.abs(getInstance().posY - mapObject.posY);
                            int distance;
                            if (abs > abs2) {
                                distance = abs;
                            }
                            else {
                                distance = abs2;
                            }
                            nearLeft = getInstance().posX - numberPool[316];
                            nearRight = getInstance().posX + numberPool[316];
                            nearTop = getInstance().posY - numberPool[42];
                            nearBottom = getInstance().posY + numberPool[42];
                            if (mapObject.typeInfo.category == numberPool[54]) {
                                nearLeft = getInstance().posX - numberPool[38];
                                nearRight = getInstance().posX + numberPool[38];
                                nearTop = getInstance().posY - numberPool[17];
                                nearBottom = getInstance().posY + numberPool[17];
                            }
                            if (nearLeft <= mapObject.posX && mapObject.posX <= nearRight && nearTop <= mapObject.posY && mapObject.posY <= nearBottom
                                    && (this.inventory == null || distance < bestDistances[numberPool[3]])) {
                                if (gameState.peaceMode && gameState.mode == numberPool[3]) {
                                    break;
                                }
                                this.inventory = mapObject;
                                bestDistances[numberPool[3]] = distance;
                            }
                        }
                    }
                }
                if (this.target == null) {
                    for (int index = numberPool[0]; index < gameState.units.size(); ++index) {
                        final Unit unit;
                        if (!(unit = (Unit) gameState.units.elementAt(index)).dead2 && unit.actionType != numberPool[52] && !unit.hidden
                                && unit.gridRow < numberPool[10] && this.scale == 0 && this.anchorY == 0 && unit.actionType != numberPool[31]
                                && unit.actionType != numberPool[2]) {
                            final int abs = Math.abs(getInstance().posX - unit.posX);
                            final int abs2 = Math.abs(getInstance().posY - unit.posY);
                            int distance;
                            if (abs > abs2) {
                                distance = abs;
                            }
                            else {
                                distance = abs2;
                            }
                            if (nearLeft <= unit.posX && unit.posX <= nearRight && nearTop <= unit.posY && unit.posY <= nearBottom
                                    && (this.target == null || distance < bestDistances[numberPool[13]])) {
                                this.target = unit;
                                bestDistances[numberPool[13]] = distance;
                            }
                        }
                    }
                }
                else {
                    if (nearLeft <= this.target.posX && this.target.posX <= nearRight && nearTop <= this.target.posY && this.target.posY <= nearBottom && this.target.actionType != numberPool[52]
                            && !this.target.hidden) {
                        this.clearTarget(numberPool[13]);
                        return;
                    }
                    this.target = null;
                    for (int index = numberPool[0]; index < gameState.units.size(); ++index) {
                        final Unit unit;
                        if (!(unit = (Unit) gameState.units.elementAt(index)).dead2 && unit.actionType != numberPool[52] && !unit.hidden && unit.gridRow < 0
                                && this.scale == 0 && this.anchorY == 0 && unit.actionType != numberPool[31] && unit.actionType != numberPool[2]) {
                            final int abs = Math.abs(getInstance().posX - unit.posX);
                            final int abs2 = Math.abs(getInstance().posY - unit.posY);
                            int distance;
                            if (abs > abs2) {
                                distance = abs;
                            }
                            else {
                                distance = abs2;
                            }
                            if (nearLeft <= unit.posX && unit.posX <= nearRight && nearTop <= unit.posY && unit.posY <= nearBottom
                                    && (this.target == null || distance < bestDistances[numberPool[13]])) {
                                this.target = unit;
                                bestDistances[numberPool[13]] = distance;
                            }
                        }
                    }
                }
                closest = numberPool[10];
                for (int index = numberPool[0]; index < bestDistances.length; ++index) {
                    if (closest == numberPool[10]) {
                        if (bestDistances[index] != numberPool[10]) {
                            closest = index;
                        }
                    }
                    else if (bestDistances[index] < bestDistances[closest] && bestDistances[index] != numberPool[10]) {
                        closest = index;
                    }
                }
                if (gameState.peaceMode && gameState.mode == numberPool[3] && !gameState.getHud().ready) {
                    gameState.clearSelection();
                }
            }
            else {
                final int left = getInstance().posX - getInstance().getAttackSpeed();
                final int right = getInstance().posX + getInstance().getAttackSpeed();
                final int top = getInstance().posY - getInstance().getStateIndex() - topMargin;
                int bottom;
                if ((bottom = getInstance().posY + getInstance().getStateIndex()) > getInstance().posY + numberPool[42]) {
                    bottom = getInstance().posY + numberPool[42];
                }
                if (this.attackTarget == null) {
                    for (int index = numberPool[0]; index < gameState.sprites.size(); ++index) {
                        final Sprite2 sprite = (Sprite2) gameState.sprites.elementAt(index);
                        final int abs = Math.abs(getInstance().posX - sprite.posX);
                        final int abs2 = Math.abs(getInstance().posY - sprite.posY);
                        int distance;
                        if (abs > abs2) {
                            distance = abs;
                        }
                        else {
                            distance = abs2;
                        }
                        if ((sprite.animType != numberPool[228] || getInstance().side != numberPool[4])
                                && (sprite.animType != numberPool[310] || getInstance().side != numberPool[2])
                                && (sprite.animType != numberPool[78] || getInstance().side != numberPool[4])
                                && (sprite.animType != numberPool[309] || getInstance().side != numberPool[4])
                                && (sprite.animType != numberPool[79] || getInstance().side != numberPool[2])
                                && (sprite.animType != numberPool[311] || getInstance().side != numberPool[2])
                                && (sprite.animType != numberPool[312] || getInstance().side != numberPool[4])
                                && (sprite.animType != numberPool[313] || getInstance().side != numberPool[2])
                                && (sprite.animType != numberPool[314] || getInstance().side != numberPool[18])
                                && (sprite.animType != numberPool[315] || sprite.state != numberPool[20] || sprite.isOnScreen())
                                && (!gameState.peaceMode || sprite.group != numberPool[15]) && left <= sprite.posX && sprite.posX <= right && top <= sprite.posY
                                && sprite.posY <= bottom && sprite.state != 0 && sprite.state != numberPool[3]
                                && (this.attackTarget == null || distance < bestDistances[numberPool[0]])) {
                            this.attackTarget = sprite;
                            bestDistances[numberPool[0]] = distance;
                        }
                    }
                }
                else {
                    if (this.attackTarget.state != numberPool[3] && this.attackTarget.state != 0 && left <= this.attackTarget.posX && this.attackTarget.posX <= right && top <= this.attackTarget.posY
                            && this.attackTarget.posY <= bottom) {
                        this.clearTarget(numberPool[0]);
                        return;
                    }
                    this.attackTarget = null;
                    for (int index = numberPool[0]; index < gameState.sprites.size(); ++index) {
                        final Sprite2 sprite = (Sprite2) gameState.sprites.elementAt(index);
                        final int abs = Math.abs(getInstance().posX - sprite.posX);
                        final int abs2 = Math.abs(getInstance().posY - sprite.posY);
                        int distance;
                        if (abs > abs2) {
                            distance = abs;
                        }
                        else {
                            distance = abs2;
                        }
                        if ((sprite.animType != numberPool[228] || getInstance().side != numberPool[4])
                                && (sprite.animType != numberPool[310] || getInstance().side != numberPool[2])
                                && (sprite.animType != numberPool[78] || getInstance().side != numberPool[4])
                                && (sprite.animType != numberPool[309] || getInstance().side != numberPool[4])
                                && (sprite.animType != numberPool[79] || getInstance().side != numberPool[2])
                                && (sprite.animType != numberPool[311] || getInstance().side != numberPool[2])
                                && (sprite.animType != numberPool[312] || getInstance().side != numberPool[4])
                                && (sprite.animType != numberPool[313] || getInstance().side != numberPool[2])
                                && (sprite.animType != numberPool[314] || getInstance().side != numberPool[18])
                                && (sprite.animType != numberPool[315] || sprite.state != numberPool[20] || sprite.isOnScreen())
                                && (!gameState.peaceMode || sprite.group != numberPool[15]) && left <= sprite.posX && sprite.posX <= right && top <= sprite.posY
                                && sprite.posY <= bottom && sprite.state != 0 && sprite.state != numberPool[3]
                                && (this.attackTarget == null || distance < bestDistances[numberPool[0]])) {
                            this.attackTarget = sprite;
                            bestDistances[numberPool[0]] = distance;
                        }
                    }
                }
                int nearLeft = getInstance().posX - numberPool[316];
                int nearRight = getInstance().posX + numberPool[316];
                int nearTop = getInstance().posY - numberPool[42];
                int nearBottom = getInstance().posY + numberPool[42];
                if (this.inventory != null && this.inventory.typeInfo.category == numberPool[54]) {
                    nearLeft = getInstance().posX - numberPool[38];
                    nearRight = getInstance().posX + numberPool[38];
                    nearTop = getInstance().posY - numberPool[17];
                    nearBottom = getInstance().posY + numberPool[17];
                }
                if (this.inventory == null) {
                    for (int index = numberPool[0]; index < gameState.mapObjects.size(); ++index) {
                        final MapObject mapObject;
                        if ((mapObject = (MapObject) gameState.mapObjects.elementAt(index)).kind != numberPool[52]) {
                            final int abs = Math.abs(getInstance().posX - mapObject.posX);
                            final int abs2 = Math.abs(getInstance().posY - mapObject.posY);
                            int distance;
                            if (abs > abs2) {
                                distance = abs;
                            }
                            else {
                                distance = abs2;
                            }
                            int objectLeft = getInstance().posX - numberPool[316];
                            int objectRight = getInstance().posX + numberPool[316];
                            int objectTop = getInstance().posY - numberPool[42];
                            int objectBottom = getInstance().posY + numberPool[42];
                            if (mapObject.typeInfo.category == numberPool[54]) {
                                objectLeft = getInstance().posX - numberPool[38];
                                objectRight = getInstance().posX + numberPool[38];
                                objectTop = getInstance().posY - numberPool[17];
                                objectBottom = getInstance().posY + numberPool[17];
                            }
                            if (objectLeft <= mapObject.posX && mapObject.posX <= objectRight && objectTop <= mapObject.posY && mapObject.posY <= objectBottom
                                    && (this.inventory == null || distance < bestDistances[numberPool[3]])) {
                                if (gameState.peaceMode && gameState.mode == numberPool[3]) {
                                    break;
                                }
                                this.inventory = mapObject;
                                bestDistances[numberPool[3]] = distance;
                            }
                        }
                    }
                }
                else {
                    if (nearLeft <= this.inventory.posX && this.inventory.posX <= nearRight && nearTop <= this.inventory.posY && this.inventory.posY <= nearBottom) {
                        this.clearTarget(numberPool[3]);
                        return;
                    }
                    this.releaseSelection();
                    for (int index = numberPool[0]; index < gameState.mapObjects.size(); ++index) {
                        final MapObject mapObject;
                        if ((mapObject = (MapObject) gameState.mapObjects.elementAt(index)).kind != numberPool[52]) {
                            final int abs = Math.abs(getInstance().posX - mapObject.posX);
                            final int abs2 = Math.abs(getInstance().posY - mapObject.posY);
                            int distance;
                            if (abs > abs2) {
                                distance = abs;
                            }
                            else {
                                distance = abs2;
                            }
                            int objectLeft = getInstance().posX - numberPool[316];
                            int objectRight = getInstance().posX + numberPool[316];
                            int objectTop = getInstance().posY - numberPool[42];
                            int objectBottom = getInstance().posY + numberPool[42];
                            if (mapObject.typeInfo.category == numberPool[54]) {
                                objectLeft = getInstance().posX - numberPool[38];
                                objectRight = getInstance().posX + numberPool[38];
                                objectTop = getInstance().posY - numberPool[17];
                                objectBottom = getInstance().posY + numberPool[17];
                            }
                            if (objectLeft <= mapObject.posX && mapObject.posX <= objectRight && objectTop <= mapObject.posY && mapObject.posY <= objectBottom
                                    && (this.inventory == null || distance < bestDistances[numberPool[3]])) {
                                if (gameState.peaceMode && gameState.mode == numberPool[3]) {
                                    break;
                                }
                                this.inventory = mapObject;
                                bestDistances[numberPool[3]] = distance;
                            }
                        }
                    }
                }
                final int unitLeft = getInstance().posX - numberPool[63];
                final int unitRight = getInstance().posX + numberPool[63];
                final int unitTop = getInstance().posY - numberPool[42];
                final int unitBottom = getInstance().posY + numberPool[42];
                if (this.target == null) {
                    for (int index = numberPool[0]; index < gameState.units.size(); ++index) {
                        final Unit unit;
                        if (!(unit = (Unit) gameState.units.elementAt(index)).dead2 && (tileMap.mapId != numberPool[308]
                                ? unit.actionType != numberPool[52] && !unit.hidden && unit.side != instance.side && this.scale == 0 && this.anchorY == 0
                                && unit.actionType != numberPool[31] && unit.actionType != numberPool[2]
                                : unit.actionType != numberPool[52] && !unit.hidden && this.scale == 0 && this.anchorY == 0 && (instance.stats.pageIndex == numberPool[18]
                                ? instance.side == unit.side ? unit.actionType == numberPool[31] && unit.actionType == numberPool[2]
                                : unit.actionType != numberPool[31] && unit.actionType != numberPool[2]
                                : instance.side != unit.side && unit.actionType != numberPool[31] && unit.actionType != numberPool[2]))) {
                            final int abs = Math.abs(getInstance().posX - unit.posX);
                            final int abs2 = Math.abs(getInstance().posY - unit.posY);
                            int distance;
                            if (abs > abs2) {
                                distance = abs;
                            }
                            else {
                                distance = abs2;
                            }
                            if (unitLeft <= unit.posX && unit.posX <= unitRight && unitTop <= unit.posY && unit.posY <= unitBottom
                                    && (this.target == null || distance < bestDistances[numberPool[13]])) {
                                this.target = unit;
                                bestDistances[numberPool[13]] = distance;
                            }
                        }
                    }
                }
                else {
                    if (unitLeft <= this.target.posX && this.target.posX <= unitRight && unitTop <= this.target.posY && this.target.posY <= unitBottom && this.target.actionType != numberPool[52]
                            && !this.target.hidden && this.target.actionType != numberPool[31] && this.target.actionType != numberPool[2]) {
                        this.clearTarget(numberPool[13]);
                        return;
                    }
                    this.target = null;
                    for (int index = numberPool[0]; index < gameState.units.size(); ++index) {
                        final Unit unit;
                        if (!(unit = (Unit) gameState.units.elementAt(index)).dead2 && (tileMap.mapId != numberPool[308]
                                ? unit.actionType != numberPool[52] && !unit.hidden && unit.side != instance.side && this.scale == 0 && this.anchorY == 0
                                && unit.actionType != numberPool[31] && unit.actionType != numberPool[2]
                                : unit.actionType != numberPool[52] && !unit.hidden && this.scale == 0 && this.anchorY == 0 && (instance.stats.pageIndex == numberPool[18]
                                ? instance.side == unit.side ? unit.actionType == numberPool[31] && unit.actionType == numberPool[2]
                                : unit.actionType != numberPool[31] && unit.actionType != numberPool[2]
                                : instance.side != unit.side && unit.actionType != numberPool[31] && unit.actionType != numberPool[2]))) {
                            final int abs = Math.abs(getInstance().posX - unit.posX);
                            final int abs2 = Math.abs(getInstance().posY - unit.posY);
                            int distance;
                            if (abs > abs2) {
                                distance = abs;
                            }
                            else {
                                distance = abs2;
                            }
                            if (unitLeft <= unit.posX && unit.posX <= unitRight && unitTop <= unit.posY && unit.posY <= unitBottom
                                    && (this.target == null || distance < bestDistances[numberPool[13]])) {
                                this.target = unit;
                                bestDistances[numberPool[13]] = distance;
                            }
                        }
                    }
                }
                closest = numberPool[10];
                for (int index = numberPool[0]; index < bestDistances.length; ++index) {
                    if (closest == numberPool[10]) {
                        if (bestDistances[index] != numberPool[10]) {
                            closest = index;
                        }
                    }
                    else if (bestDistances[index] < bestDistances[closest] && bestDistances[index] != numberPool[10]) {
                        closest = index;
                    }
                }
            }
            this.clearTarget(closest);
        }
    }
}
