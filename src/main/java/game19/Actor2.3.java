/*
 * Runs one world actor: it moves the actor toward a target, spawns an effect where the target is
 * reached, draws its sprite parts and answers per-index lookups from shared static tables. Every
 * lookup goes through animations[index], so index picks the tile set, the frame table and the
 * sound and effect branches. Drawing splits each frame's parts by tileBytes: zero parts go to
 * drawBackParts and drawFlipped, non-zero parts to drawFrontParts. drawFrontParts also advances
 * animIndex, so the other draw methods show whatever frame it last chose. The static World.actors
 * list is scanned by findByUid and pickTarget, and every element is cast to Actor2.
 */
package game19;

public final class Actor2 extends EntityGroup {

/**
 * Static tile-set table shared by all actors and indexed by each actor's index field. An entry can
 * be null, and checkBoundaries tests for that.
 */
public static TileData[] animations;

// 0 — эффект через SpriteEffect, иначе — через AnimatedOverlay
private byte effectMode;

/**
 * Actor being approached in updateChase. It is cleared once the arrival effect has been spawned.
 */
private Actor2 chaseTarget;

public boolean aggressive;

/**
 * Frame number into getTileSet().anims. drawFrontParts sets it from the palette sequence, and the
 * other draw methods read it.
 */
private int animIndex;

private int animIndex2;

/**
 * findByUid matches its argument against this field.
 */
public short jitter;

private byte tag;

private long lastTick;

private long timer;

public int tier;

private ItemEntry owner;

public int health;

public int state;

public boolean flagC;

/**
 * Compared with constants[0] to choose the mirroring in drawFlipped and the effect direction in
 * updateChase.
 */
public int facing = constants[0];

private short attackType;

private int subPhase;
// позиция в последовательности кадров анимации
private int baseOffset;
/**
 * resetState sets it from facing, and setScript resets it.
 */
private int velocity;
/**
 * World coordinate. updateChase moves it toward the target, and drawFlipped draws at it.
 */
public int posX;
public int posY;
private int phase;
public Unit home;
/**
 * Selects the row of animations, the row of frameData (offset by constants[3]) and the branches in
 * lookupFrameValue and playActionSound.
 */
public int index;
private int cooldown;
/**
 * Rows are indexed by index minus constants[3]. sampleData reads it.
 */
private static byte[][] frameData;
public Unit anchor;
/**
 * Unit being approached by the second half of updateChase. setDestination sets it.
 */
private Unit destination;
private Unit camera;
public int homeX;
/**
 * Shared numeric table. Every threshold, state code and divisor in this class is an entry of it.
 */
private static int[] constants;
private static int guard;
public short priority;
public static Unit currentWorld;

/**
 * Актор приближается к своей цели (актёру или юниту). Когда цель
 * достигнута или выбыла, создаётся эффект в её позиции и цель сбрасывается.
 */
private void updateChase() {
    if (guard != guard) {
        int copy = guard;
    }
    // The actor target is handled first, and the Unit destination below is handled independently
    // in the same call.
    if (chaseTarget != null) {
        if (this.aggressive) {
            // Unlike the destination branch, this does not return, so an aggressive actor with
            // both targets set also runs the destination check below.
            this.state = constants[12];

        } else {

            int i = chaseTarget.posX - posX;
            int j = chaseTarget.posY - posY;
            // Each call covers 1/constants[45] of the remaining gap, so the approach slows near
            // the target. Because integer division truncates toward zero, a gap smaller than
            // constants[45] stops producing motion, and the constants[52] proximity test is what
            // still ends the chase.
            posX += i / constants[45];
            posY += j / constants[45];
            facing = posX < chaseTarget.posX ? constants[0] : constants[1];// разворот к цели

            // Arrival is either the target being in state 0 or constants[0], or being within
            // constants[52] on both axes.
            if ((chaseTarget.state == constants[0] || chaseTarget.state == 0)
                || (TrigTables.absInt(i) < constants[52] && TrigTables.absInt(j) < constants[52])) {
                if (effectMode == 0) {
                    // attackType equal to constants[2] is replaced by constants[144] as the effect
                    // kind.
                    int k = attackType == constants[2] ? constants[144] : attackType;
                    // The effect direction comes from facing after this step's move: facing 0 maps
                    // to constants[2], and anything else maps to constants[0].
                    SpriteEffect.spawnFixed(k, chaseTarget.posX, chaseTarget.posY,
                        facing == 0 ? constants[2] : constants[0]);
                } else if (effectMode == constants[0] && attackType >= 0)
                    AnimatedOverlay.spawn(attackType, chaseTarget.posX, chaseTarget.posY, (byte) constants[0],
                        (short) constants[2],
                        facing == 0 ? constants[2] : constants[0]);

                // The target is cleared even when effectMode matches neither branch or attackType
                // is negative for the overlay path, so no effect is spawned then.
                chaseTarget = null;
            }
        }
    }

    if (destination != null)
        if (aggressive) {
            this.state = constants[12];
            return;
        } else {

            int i = destination.posX - posX;
            int j = destination.posY - posY;
            posX += i / constants[45];
            posY += j / constants[45];
            facing = posX < destination.posX ? constants[0] : constants[1];
            // For a Unit, arrival means state constants[17] or constants[118], the same states
            // that make playerCanAct report that the player cannot act, or being within
            // constants[52] on both axes.
            if (destination.state == constants[17] || destination.state == constants[118]
                || (TrigTables.absInt(i) < constants[52] && TrigTables.absInt(j) < constants[52])) {
                if (effectMode == 0) {
                    int k = attackType == constants[2] ? constants[144] : attackType;
                    SpriteEffect.spawnFixed(k, destination.posX, destination.posY,
                        facing == 0 ? constants[2] : constants[0]);
                } else if (effectMode == constants[0] && attackType >= 0)
                    AnimatedOverlay.spawn(attackType, destination.posX, destination.posY,(byte) constants[0],
                        (short) constants[2],
                        facing == 0 ? constants[2] : constants[0]);

                destination = null;
            }
        }
}

/**
 * Ищет актёра по идентификатору
 */
public static Actor2 findByUid(int i) {
    if (guard != guard) {
        int copy = guard;
    }
    // Scans backward, so if several actors share the same jitter value, the one latest in the list
    // wins. Null entries are skipped, but a non-Actor2 element throws ClassCastException.
    for (int j = World.actors.size() - constants[0]; j >= 0; j--) {
        Actor2 actor;
        if ((actor = (Actor2) World.actors.elementAt(j)) != null && actor.jitter == i) return actor;

    }

    return null;
}

/**
 * Строим задние слои анимации
 *
 * @param tiledMapViewer холст
 * @param i              x
 * @param j              y
 */
public final void drawBackParts(ScaledGraphics tiledMapViewer, int i, int j) {
    if (guard != guard) {
        int copy = guard;
    }
    try {
        // Draws only parts whose tileBytes entry is zero, at (i, j) rather than at posX/posY.
        FrameData frameData = getTileSet().anims[animIndex];

        for (int k = constants[1]; k < frameData.flagShorts.length; k++)
            if (frameData.tileBytes[k] == 0) {

                TileData data = this.getTileSet();
                // The part's byte selects its source rectangle in entries. A byte above 127 is
                // negative, so the lookup throws and the catch ends drawing.
                byte offset = (frameData.paletteBytes[k]);
                Rect rect = data.entries[(offset)];

                // rect.y is passed as the first source coordinate and is clamped against the image
                // width, and rect.x against the height. The clamping keeps the region inside
                // tileImages[constants[1]], the only image drawn from.
                int y = rect.y;
                int x = rect.x;
                int width = rect.width;
                int height = rect.height;
                int offsetX = frameData.flagShorts[k];
                int offsetY = frameData.glyphShorts[k];

                if (y > getTileSet().tileImages[constants[1]].getWidth()) {
                    y = constants[1];
                }
                if (x > getTileSet().tileImages[constants[1]].getHeight()) {
                    x = constants[1];
                }
                if (y + width > getTileSet().tileImages[constants[1]].getWidth()) {
                    width = getTileSet().tileImages[constants[1]].getWidth() - y;
                }
                if (x + height > getTileSet().tileImages[constants[1]].getHeight()) {
                    height = getTileSet().tileImages[constants[1]].getHeight() - x;
                }

                // The destination x is i - (offsetX + width), so parts are laid out leftward from
                // the anchor. A failing part stops the loop, but parts already drawn stay.
                tiledMapViewer.drawRegion(getTileSet().tileImages[constants[1]],y,
                                                             x,width,height,constants[18],i + (-(offsetX + width)),j + (offsetY), constants[1]);
            }
    } catch (Exception ex) {
        return;
    }

}

/**
 * Проверка, находится ли актёр
 * в границах области видимости
 *
 * @return результат проверки
 */
public final boolean checkBoundaries() {

    if (guard != guard) {
        int copy = guard;
    }
    // The bottom edge allows constants[98] beyond the view height. Every rejection returns
    // constants[1] != 0.
    if (posX < World.viewX) return constants[1] != 0;
    if (posX > World.viewX + World.viewWidth) return constants[1] != 0;
    if (posY < World.viewY) return constants[1] != 0;
    if (posY > World.viewY + World.viewHeight + constants[98]) return constants[1] != 0;
    if (animations[index] == null) return constants[1] != 0;
    if (!aggressive) {
        // The bound is the length of tileImages, not anims, even though animIndex indexes anims
        // when drawing.
        if (animIndex >= animations[index].tileImages.length) return constants[1] != 0;

        if (animations[index].tileImages[animIndex] == null) return constants[1] != 0;
        if (index != constants[4] && index != constants[5] && index != constants[7]) {
            if (index == constants[21]
                && (animIndex == constants[0]
                || animIndex == 0))
                return constants[1] != 0;
        } else if (state == constants[8]) return constants[1] != 0;

    }
    // After all the checks pass, the result depends only on whether state is non-zero.
    if (state != 0) return constants[0] != 0;
    return constants[1] != 0;
}

/**
 * Выбирает последнего подходящего живого актёра из списка мира
 */
public static Actor2 pickTarget() {
    if (guard != guard) {
        int copy = guard;
    }
    Actor2 result = null;
    // A forward scan that keeps overwriting result, so the last matching actor in the list is
    // returned.
    for (int i = constants[1]; i < World.actors.size(); i++)

        if (((Actor2) World.actors.elementAt(i)).state != 0
            && ((Actor2) World.actors.elementAt(i)).state != constants[0]
            && ((Actor2) World.actors.elementAt(i)).health > 0
            && ((Actor2) World.actors.elementAt(i)).priority != constants[12])

            result = (Actor2) World.actors.elementAt(i);

    // result is dereferenced unconditionally, so at least one actor must pass the filter. Only a
    // non-aggressive pick is passed to BaseTask.selectTarget.
    if (!result.aggressive && result.priority != constants[12])
        BaseTask.selectTarget(result);

    return result;
}

/**
 * Stores the values updateChase reads: attackType chooses the effect kind, and effectMode chooses
 * between SpriteEffect and AnimatedOverlay.
 */
public final void setParams(short attackType, byte tag, byte effectMode) {
    if (guard != guard) {
        int copy = guard;
    }
    this.attackType = attackType;
    this.tag = tag;
    this.effectMode = effectMode;
}

private int lookupFrameValue(int variant) {
    if (guard != guard) {
        int copy = guard;
    }
    // A negative variant gives a negative remainder and falls through to constants[1], as does any
    // remainder above 4 or an index with no branch.
    int value = variant % constants[17];
    if (index == constants[24]) {
        switch (value) {
            case 0:
                return constants[17];
            case 1:
                return constants[44];
            case 2:
                return constants[46];
            case 3:
                return constants[8];
            default:
                break;
        }
    } else if (index == constants[3]) {
        switch (value) {
            case 0:
                return constants[0];
            case 1:
                return constants[18];
            case 2:
                return constants[12];
            case 3:
                return constants[45];
            case 4:
                return constants[17];
            default:
                break;
        }
    } else if (index == constants[4]) {
        switch (value) {
            case 0:
                return constants[1];
            case 1:
                return constants[18];
            case 2:
                return constants[12];
            case 3:
                return constants[45];
            case 4:
                return constants[17];
            default:
                break;
        }
    } else if (index == constants[5]) {
        switch (value) {
            case 0:
                return constants[1];
            case 1:
                return constants[18];
            case 2:
                return constants[12];
            case 3:
                return constants[45];
            case 4:
                return constants[17];
            default:
                break;
        }
    } else if (index == constants[21]) {
        switch (value) {
            case 0:
                return constants[18];
            case 1:
                return constants[12];
            case 2:
                return constants[45];
            case 3:
                return constants[17];
            case 4:
                return constants[44];
            default:
                break;
        }
    } else if (index == constants[6]) {
        switch (value) {
            case 0:
                return constants[0];
            case 1:
                return constants[18];
            case 2:
                return constants[12];
            case 3:
                return constants[45];
            case 4:
                return constants[17];
            default:
                break;
        }
    } else if (index == constants[42]) {
        switch (value) {
            case 0:
                return constants[17];
            case 1:
                return constants[44];
            case 2:
                return constants[46];
            case 3:
                return constants[8];
            case 4:
                return constants[16];
            default:
                break;
        }
    }
    return constants[1];
}

/**
 * Can return null when the animations entry for index is empty. The draw methods then fail inside
 * their try blocks.
 */
public final TileData getTileSet() {
    if (guard != guard) {
        int copy = guard;
    }
    return animations[index];
}

protected static boolean playerCanAct() {
    if (guard != guard) {
        int copy = guard;
    }
    // Returns constants[0] != 0 when the player's defaultHp is at most 0 or its state is
    // constants[118] or constants[17], and constants[1] != 0 otherwise.
    if (Unit.getInstance().defaultHp <= 0
        || Unit.getInstance().state == constants[118]
        || Unit.getInstance().state == constants[17]) return constants[0] != 0;
    return constants[1] != 0;
}

private int sampleData(int i) {
    int result = constants[1];
    if (guard != guard) {
        int copy = guard;
    }
    try {
        // The wrap runs before the excluded-index check, so a missing row, a zero-length row or a
        // negative i is thrown and caught, and the method returns constants[1].
        i %= frameData[index - constants[3]].length;
        if (index == constants[84]
            || index == constants[86]
            || index == constants[87]
            || index == constants[88]
            || index == constants[89]
            || index == constants[92])
            return constants[1];

        result = frameData[index - constants[3]][i];

        return result;
    } catch (Exception e) {
        return result;
    }
}

/**
 * Задаёт запись и сбрасывает фазу и скорость
 *
 * @param script запись
 */
public final void setScript(ItemEntry script) {
    if (guard != guard) {
        int copy = guard;
    }
    // Besides storing the entry, this puts the actor into state constants[12], the same state that
    // aggressive actors are forced into in updateChase.
    owner = script;
    phase = constants[1];
    velocity = constants[1];
    this.state = constants[12];
    animIndex2 = constants[0];
}

/**
 * Обновляет состояние актёра
 */
public final void resetState() {
    if (guard != guard) {
        int copy = guard;
    }
    health = constants[1];
    lastTick = System.currentTimeMillis();
    // With a home, only health, lastTick and flagC change. Without one, phase, subPhase and
    // velocity are also reset.
    if (home != null) {
        flagC = constants[0] != 0;

    } else {
        flagC = constants[0] != 0;
        health = constants[1];
        this.state = constants[0];
        phase = constants[112];
        // Velocity is the negated facing shifted left by constants[18], so its sign is opposite to
        // facing.
        velocity = (-facing) << constants[18];
        subPhase = constants[1];
    }
}

/**
 * Расшифровывает закодированную байтовую строку, проверяет целостность,
 * и возвращает её как текст в UTF-8 или пустую строку, если данные повреждены.
 *
 * @param arr закодированные байты
 * @return расшифрованная строка
 */
private static String decodeString(byte[] arr) {
    if (guard != guard) {
        int copy = guard;
    }
    // The last two bytes are not decoded. They are read at the end as a big-endian 16-bit
    // checksum.
    int i = arr.length - 2;
    byte[] abyte1 = new byte[i];
    byte[] abyte2 = new byte[]{};

    for (int j = 0; j < i; j++)
        abyte1[j] = (byte) (((arr[j] & 0xff ^ j * 13 & 0xff ^ abyte2[j * 7 + 3 & 0xf] & 0xff) - (abyte2[j & 0xf] & 0xff)) & 0xff);

    // Rolling hash k*31 + byte, kept to 16 bits. If it does not match the stored checksum, the
    // method returns an empty string instead of decoded text.
    int k = 0;
    for (int l = 0; l < i; l++)
        k = k * 31 + (abyte1[l] & 0xff) & 0xffff;

    if (k != ((arr[i] & 0xff) << 8 | arr[i + 1] & 0xff)) return "";
    try {
        String s = new String(abyte1, 0, i, "UTF-8");
        return s;
    } catch (Exception ex) {
        return "";
    }
}

public final int getFacingCode() {
    if (guard != guard) {
        int copy = guard;
    }
    // The checks run in order, so tier at most constants[0] and any unlisted tier both give
    // constants[141].
    if (tier <= constants[0]) return constants[141];
    if (tier == constants[18]) return constants[142];
    if (tier == constants[12]) return constants[143];
    return constants[141];
}

public final void setDestination(Unit unit) {
    if (guard != guard) {
        int copy = guard;
    }
    this.destination = unit;
}

public final void playActionSound() {
    if (guard != guard) {
        int copy = guard;
    }
    // The first matching index spawns one following effect and returns. Most effects follow the
    // player unit, and the constants[81]/[82] and constants[55] cases follow camera instead.
    if (index == constants[64]) {

        SpriteEffect.spawnFollowing(constants[96], Unit.getInstance(), constants[0]);
        return;
    }
    if (index == constants[61]) {

        SpriteEffect.spawnFollowing(constants[62], Unit.getInstance(), constants[0]);
        return;
    }
    if (index == constants[68]) {

        SpriteEffect.spawnFollowing(constants[70], Unit.getInstance(), constants[0]);
        return;
    }
    if (index == constants[71]) {

        SpriteEffect.spawnFollowing(constants[72], Unit.getInstance(), constants[0]);
        return;
    }
    if (index == constants[73] || index == constants[74]) {
        SpriteEffect.spawnFollowing(constants[105], Unit.getInstance(), constants[18]);
        return;
    }
    if (index == constants[75] || index == constants[76]) {
        SpriteEffect.spawnFollowing(constants[104], Unit.getInstance(), constants[0]);
        return;
    }
    if (index == constants[77] || index == constants[78]) {
        SpriteEffect.spawnFollowing(constants[104], Unit.getInstance(), constants[0]);
        return;
    }
    if (index == constants[79]) {
        SpriteEffect.spawnFollowing(constants[99], Unit.getInstance(), constants[0]);
        return;
    }
    if (index == constants[81] || index == constants[82]) {
        SpriteEffect.spawnFollowing(constants[103], camera, constants[0]);
        return;
    }
    if (index == constants[55]) {
        SpriteEffect.spawnFollowing(constants[145],camera, constants[0]);
        return;
    }
    if (index == constants[55]) {
        SpriteEffect.spawnFollowing(constants[146],camera, constants[0]);
        return;
    }
}

public static int distance(int i, int j, int k, int l) {
    if (guard != guard) {
        int copy = guard;
    }
    // If the squared sum overflows int and wraps to zero or below, the early return of
    // constants[1] is taken.
    int i1 = i - k;
    int j1 = j - l;
    int k1;
    if ((k1 = (i1 * i1) + (j1 * j1)) <= 0) return constants[1];
    // целочисленный квадратный корень методом Ньютона
    int l1 = (k1 + constants[0]) / constants[18];
    do {
        int l3 = l1;
        int i2 = k1 / (l1 << constants[0]);
        l1 = (l1 / constants[18]) + i2;
        if (Math.abs(l3 - l1) > constants[0]) continue;
        int j2 = l1;
        return j2;
    } while (true);
}

/**
 * Отрисовка спрайта с учётом направления
 *
 * @param graphics холст
 */
private void drawFlipped(ScaledGraphics graphics) {
    if (guard != guard) {
        int copy = guard;
    }
    try {
        // Like drawBackParts this draws the zero-tileBytes parts, but at posX/posY and with a
        // per-part transform.
        FrameData frame = this.getTileSet().anims[this.animIndex];

        for (int i = constants[1]; i < frame.flagShorts.length; i++) {
            if (frame.tileBytes[i] != 0) continue;

            TileData data = this.getTileSet();
            byte offset = (frame.paletteBytes[i]);
            Rect rect = data.entries[(offset)];

            int y = rect.y;
            int x = rect.x;
            int width = rect.width;
            int height = rect.height;
            int offsetX = frame.flagShorts[i];
            int offsetY = frame.glyphShorts[i];

            if (y > getTileSet().tileImages[constants[1]].getWidth()) {
                y = constants[1];
            }
            if (x > getTileSet().tileImages[constants[1]].getHeight()) {
                x = constants[1];
            }
            if (y + width > getTileSet().tileImages[constants[1]].getWidth()) {
                width = getTileSet().tileImages[constants[1]].getWidth() - y;
            }
            if (x + height > getTileSet().tileImages[constants[1]].getHeight()) {
                height = getTileSet().tileImages[constants[1]].getHeight() - x;
            }

            // The transform starts from stepBytes: constants[18] when it equals constants[0],
            // otherwise constants[1].
            int l1 = frame.stepBytes[i] == constants[0] ? constants[18] : constants[1];
            // Java binds the else to the inner if on l1, so both rewrites apply only when facing
            // is constants[0]. The first swaps constants[18] to constants[1] and shifts offsetX by
            // width. The second sets constants[18] and negates offsetX + width. For any other
            // facing, the transform and offset are used unchanged.
            if (facing == constants[0]) if (l1 == constants[18]) {
                l1 = constants[1];
                offsetX = offsetX + width;
            } else {
                l1 = constants[18];
                offsetX = offsetX + width;
                offsetX = -offsetX;
            }

            graphics.drawRegion(this.getTileSet().tileImages[constants[1]], y, x, width, height, l1, this.posX + offsetX, this.posY + offsetY, constants[1]);
        }
    } catch (Exception ignored) {
    }

}

public final void markKilled() {
    if (guard != guard) {
        int copy = guard;
    }
    // Only an actor with positive health is moved to state constants[46] with cooldown
    // constants[45]. Health itself is not changed here.
    if (health > 0) {
        cooldown = constants[45];
        state = constants[46];
    }
}

/**
 * Отрисовывает передние слои персонажа.
 * @param graphics холст
 * @param j x
 * @param k y
 */
public final void drawFrontParts(ScaledGraphics graphics, int j, int k) {
    if (guard != guard) {
        int copy = guard;
    }
    try {

        // The animation advances only on frames where frameCounter is a multiple of constants[18],
        // and never while in state constants[12]. Anything drawn earlier in the same frame used
        // the previous animIndex.
        if ((GameCanvas.frameCounter % constants[18]) == 0 && state != constants[12]) {
            baseOffset += constants[0];
            // baseOffset wraps back to constants[1] once it passes palette.length - constants[0],
            // and animIndex is read from the palette at that position.
            if (baseOffset > this.getTileSet().palette.length - constants[0]) baseOffset = constants[1];
            animIndex = this.getTileSet().palette[baseOffset];
        }

        FrameData frame = this.getTileSet().anims[animIndex];
        // Only parts with non-zero tileBytes are drawn, mirrored leftward from (j, k) as in
        // drawBackParts. An exception during the advance skips all drawing for this call.
        for (int i = constants[1]; i < frame.flagShorts.length; i++)
            if (frame.tileBytes[i] != 0) {

                TileData data = this.getTileSet();
                byte offset = (frame.paletteBytes[i]);
                Rect rect = data.entries[(offset)];

                int y = rect.y;
                int x = rect.x;
                int width = rect.width;
                int height = rect.height;
                int offsetX = frame.flagShorts[i];
                int offsetY = frame.glyphShorts[i];

                if (y > getTileSet().tileImages[constants[1]].getWidth()) {
                    y = constants[1];
                }
                if (x > getTileSet().tileImages[constants[1]].getHeight()) {
                    x = constants[1];
                }
                if (y + width > getTileSet().tileImages[constants[1]].getWidth()) {
                    width = getTileSet().tileImages[constants[1]].getWidth() - y;
                }
                if (x + height > getTileSet().tileImages[constants[1]].getHeight()) {
                    height = getTileSet().tileImages[constants[1]].getHeight() - x;
                }

                graphics.drawRegion(this.getTileSet().tileImages[constants[1]], y,
                                                  x, width, height, constants[18], j + (-(offsetX + width)),k + (offsetY), constants[1]);

            }
    } catch (Exception ex) {
    }
}

}
