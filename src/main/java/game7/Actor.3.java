/*
 * Renders one actor per frame: its body sprite first, then a health bar when
 * Unit.getInstance().item refers to this actor, then status labels and effect markers. The draw
 * method works out a vertical bob from Unit.flagBytes and measures the sprite once. It then
 * chooses among three sprite paths: a multi-part sprite built from tile-set frames, a single whole
 * image, or a timed sinking sequence measured from lastHitTime. Frame effects are keyed to
 * GameCanvasScreen.frameCounter, and animation positions persist in instance fields between calls,
 * so draw both renders and advances state.
 */
package game7;

public final class Actor extends Entity {
    private static byte[][] byteTable;
    private static int guard;
    /**
     * Shared table from which every numeric value in draw is read, including animation states,
     * offsets, colours and transforms. It must be filled before any Actor is built, because the
     * initializer of facing reads constants[0].
     */
    private static int[] constants;
    /**
     * Asset bundles indexed by animState.
     */
    public static GameAssets[] assetTable;
    public static Unit selected;
    public Unit target;
    public Unit owner;
    private Unit destination;
    private Unit source;
    private Config controller;
    private long animStartMs;
    /**
     * Millisecond timestamp from System.currentTimeMillis that the sinking sequence in draw
     * measures its stages against.
     */
    private long lastHitTime;
    /**
     * Index into Unit.flagBytes for the vertical bob; a negative value leaves drawY unchanged.
     */
    private byte animIndex;
    /**
     * Tile-set frame index for active actors, or the image index within the asset bundle for
     * inactive ones.
     */
    private int animIndex2;
    /**
     * Position within the sprite set's data sequence while an animated composite sprite plays.
     */
    private int flags;
    public int counter;
    public boolean attacking;
    public boolean blinking;
    public boolean airborne;
    public boolean active;
    public boolean flagged;
    public boolean sparkling;
    public int state;
    /**
     * Together with spriteHeight this holds the measured sprite size, where zero means not yet
     * measured; both size and place the health bar and the markers.
     */
    public int barWidth;
    public int spriteHeight;
    /**
     * The sign picks the drawing direction, and positive draws unmirrored; the animated composite
     * path also tests for equality with constants[0].
     */
    public int facing = constants[0];
    public int maxHealth;
    public short attackType;
    public int posX;
    public int posY;
    public int health;
    /**
     * Selects the asset bundle and drives most branch choices in draw.
     */
    public int animState;

    /**
     * Draws nothing unless isVisible() holds. drawBody runs before the sprite and drawOverlay
     * after it, so the sprite sits between those layers, and the bar and markers come last and
     * appear on top. Each call also advances animIndex and, for animated composite sprites, flags
     * and animIndex2.
     */
    public final void draw(ScaledGraphics graphics) {
        if (guard != guard) {
            int copy = guard;
        }
        if (isVisible()) {
            int drawY = this.posY;
            // For these four animation states the actor bobs: animIndex steps forward on each call
            // and wraps to constants[1] past the last entry of Unit.flagBytes, and the entry it
            // lands on is added to drawY.
            if (animState == constants[114] || animState == constants[115] || animState == constants[116]
                    || animState == constants[117]) {
                animIndex += constants[0];
                if (animIndex > Unit.flagBytes.length - constants[0]) {
                    animIndex = (byte) constants[1];
                }
            }
            // A negative animIndex skips the bob, and the check also keeps a negative byte from
            // indexing the array.
            if (animIndex >= 0) {
                drawY += Unit.flagBytes[animIndex];
            }
            // animState must be a valid index into assetTable.
            GameAssets gameAssets = assetTable[animState];
            // An inactive actor measures its first image only while the stored size is zero and
            // then keeps it; an active actor is reset to the fixed size constants[63] on every
            // call.
            if (!active) {
                if (this.barWidth == 0) {
                    this.barWidth = ScaledGraphics.getImageWidth(gameAssets.images[constants[1]]);
                }
                if (spriteHeight == 0) {
                    spriteHeight = ScaledGraphics.getImageHeight(gameAssets.images[constants[1]]);
                }
            } else {
                this.barWidth = constants[63];
                spriteHeight = constants[63];
            }
            // drawBody is the bottom layer, drawn at the bobbed position before any sprite.
            drawBody(graphics, posX, drawY, constants[1]);
            try {
                // Positive facing draws with transform constants[1], and anything else uses
                // constants[18]. The constants[119] state always draws with constants[1] whatever
                // the facing.
                int transform = facing > 0 ? constants[1] : constants[18];
                if (animState == constants[119]) {
                    transform = constants[1];
                }
                // The sinking sequence is chosen only when animState is constants[13] or
                // constants[14] and state equals constants[0]; every other combination takes the
                // normal sprite paths.
                if (animState != constants[13] && animState != constants[14] || state != constants[0]) {
                    if (active) {
                        // An active actor is drawn from its sprite set's tile-set frames; when
                        // tileSets is null, no body sprite is drawn for it.
                        if (getSpriteSet().tileSets != null) {
                            // Below constants[113] the frame given by animIndex2 is drawn without
                            // advancing. From constants[113] upward the frame sequence plays.
                            if (animState < constants[113]) {
                                SpriteData frame = getSpriteSet().tileSets[animIndex2];
                                for (int part = constants[1]; part < frame.heightShorts.length; part++) {
                                    GameAssets spriteSet = getSpriteSet();
                                    byte regionIndex = frame.paletteBytes[part];
                                    // Each part picks a source region through paletteBytes. The
                                    // region's speed and variant serve as its width and height,
                                    // while heightShorts and widthShorts give the part's
                                    // horizontal and vertical offsets.
                                    Bounds region = spriteSet.animations[regionIndex];
                                    // With positive facing, parts go at posX plus their offset
                                    // with transform constants[1] and anchor constants[52].
                                    // Otherwise the offset is subtracted and transform
                                    // constants[18] with anchor constants[47] is used, mirroring
                                    // the layout about posX.
                                    if (facing > 0) {
                                        graphics.drawRegion(getSpriteSet().images[constants[1]], region.x, region.y,
                                                region.speed, region.variant, constants[1],
                                                posX + frame.heightShorts[part],
                                                drawY + frame.widthShorts[part] - constants[0], constants[52]);
                                    } else {
                                        graphics.drawRegion(getSpriteSet().images[constants[1]], region.x, region.y,
                                                region.speed, region.variant, constants[18],
                                                posX - frame.heightShorts[part],
                                                drawY + frame.widthShorts[part] - constants[0], constants[47]);
                                    }
                                }
                            } else {
                                try {
                                    // advance the animation every other frame
                                    if (GameCanvasScreen.frameCounter % constants[18] == 0 && state != constants[12]) {
                                        // Frames move on only when state is not constants[12],
                                        // which freezes the sequence. flags wraps to constants[1]
                                        // past the end of data, and the entry found there becomes
                                        // animIndex2, the tile-set frame to draw.
                                        flags += constants[0];
                                        if (flags > getSpriteSet().data.length - constants[0]) {
                                            flags = constants[1];
                                        }
                                        animIndex2 = getSpriteSet().data[flags];
                                    }
                                    SpriteData frame = getSpriteSet().tileSets[animIndex2];
                                    for (int part = constants[1]; part < frame.heightShorts.length; part++) {
                                        // Parts whose pixelBytes entry is zero are skipped.
                                        if (frame.pixelBytes[part] != 0) {
                                            GameAssets spriteSet = getSpriteSet();
                                            byte regionIndex = frame.paletteBytes[part];
                                            Bounds region;
                                            int srcX = (region = spriteSet.animations[regionIndex]).x;
                                            int srcY = region.y;
                                            int width = region.speed;
                                            int height = region.variant;
                                            int offsetX = frame.heightShorts[part];
                                            short offsetY = frame.widthShorts[part];
                                            // clamp the source region to the image bounds
                                            if (srcX > getSpriteSet().images[constants[1]].getWidth()) {
                                                srcX = constants[1];
                                            }
                                            if (srcY > getSpriteSet().images[constants[1]].getHeight()) {
                                                srcY = constants[1];
                                            }
                                            // The region is trimmed to end at the image edge: with
                                            // srcX 10, width 30 and an image 32 wide, width
                                            // becomes 22. A start beyond the edge has already been
                                            // reset to constants[1].
                                            if (srcX + width > getSpriteSet().images[constants[1]].getWidth()) {
                                                width = getSpriteSet().images[constants[1]].getWidth() - srcX;
                                            }
                                            if (srcY + height > getSpriteSet().images[constants[1]].getHeight()) {
                                                height = getSpriteSet().images[constants[1]].getHeight() - srcY;
                                            }
                                            // An indexBytes entry equal to constants[0] marks a
                                            // part stored mirrored, which takes transform
                                            // constants[18]; the other parts take constants[1].
                                            int flip = frame.indexBytes[part] == constants[0] ? constants[18] : constants[1];
                                            // When facing equals constants[0], each part's
                                            // mirroring is inverted and its x offset moved. For
                                            // example, a plain part with offset 5 and width 8
                                            // becomes a mirrored part at offset -13, covering
                                            // posX-13 to posX-5 instead of posX+5 to posX+13.
                                            if (facing == constants[0]) {
                                                if (flip == constants[18]) {
                                                    flip = constants[1];
                                                    offsetX += width;
                                                } else {
                                                    flip = constants[18];
                                                    offsetX = -(offsetX + width);
                                                }
                                            }
                                            graphics.drawRegion(getSpriteSet().images[constants[1]], srcX, srcY, width,
                                                    height, flip, posX + offsetX, posY + offsetY, constants[1]);
                                        }
                                    }
                                } catch (Exception e) {}
                                // drawFlipped still runs when drawing the parts threw, because
                                // that exception is caught just above.
                                drawFlipped(graphics);
                            }
                        }
                    } else if (animState == constants[3] && state != constants[8]) {
                        // An inactive actor draws the whole image at animIndex2 from its bundle,
                        // sized to that image, with the transform chosen earlier and anchor
                        // StateTable.stepC.
                        graphics.drawRegion(gameAssets.images[animIndex2], constants[1], constants[1],
                                ScaledGraphics.getImageWidth(gameAssets.images[animIndex2]),
                                ScaledGraphics.getImageHeight(gameAssets.images[animIndex2]), transform, posX, drawY,
                                StateTable.stepC);
                    } else {
                        graphics.drawRegion(gameAssets.images[animIndex2], constants[1], constants[1],
                                ScaledGraphics.getImageWidth(gameAssets.images[animIndex2]),
                                ScaledGraphics.getImageHeight(gameAssets.images[animIndex2]), transform, posX, drawY,
                                StateTable.stepC);
                    }
                } else {
                    // sinking animation after a hit, shrinking over time
                    long now;
                    // Time since lastHitTime picks the stage. Under 400 ms the full image is
                    // drawn; under 800 ms its source height is scaled by constants[12] over
                    // constants[17]; under 1200 ms the height is divided by constants[12]. From
                    // 1200 ms on, no body image is drawn.
                    if ((now = System.currentTimeMillis()) - lastHitTime < 400L) {
                        graphics.drawRegion(gameAssets.images[animIndex2], constants[1], constants[1],
                                ScaledGraphics.getImageWidth(gameAssets.images[animIndex2]),
                                ScaledGraphics.getImageHeight(gameAssets.images[animIndex2]), transform, posX, drawY,
                                StateTable.stepC);
                    } else if (now - lastHitTime < 800L) {
                        graphics.drawRegion(gameAssets.images[animIndex2], constants[1], constants[1],
                                ScaledGraphics.getImageWidth(gameAssets.images[animIndex2]),
                                constants[12] * ScaledGraphics.getImageHeight(gameAssets.images[animIndex2]) / constants[17],
                                transform, posX, drawY, StateTable.stepC);
                    } else if (now - lastHitTime < 1200L) {
                        graphics.drawRegion(gameAssets.images[animIndex2], constants[1], constants[1],
                                ScaledGraphics.getImageWidth(gameAssets.images[animIndex2]),
                                ScaledGraphics.getImageHeight(gameAssets.images[animIndex2]) / constants[12], transform,
                                posX, drawY, StateTable.stepC);
                    }
                    // An effect sprite cycles with frameCounter modulo constants[8]:
                    // constants[120] below constants[18], constants[121] below constants[45],
                    // constants[122] below constants[44], and nothing for the remaining residues.
                    // It keeps cycling after the body has stopped drawing.
                    if (GameCanvasScreen.frameCounter % constants[8] < constants[18]) {
                        SpriteCache.draw(graphics, constants[120], posX, drawY, constants[1], StateTable.stepC);
                    } else if (GameCanvasScreen.frameCounter % constants[8] < constants[45]) {
                        SpriteCache.draw(graphics, constants[121], posX, drawY, constants[1], StateTable.stepC);
                    } else if (GameCanvasScreen.frameCounter % constants[8] < constants[44]) {
                        SpriteCache.draw(graphics, constants[122], posX, drawY, constants[1], StateTable.stepC);
                    }
                }
                // drawOverlay shares the try above, so any exception earlier in the sprite drawing
                // skips it, while the bar and markers after the catch still draw.
                drawOverlay(graphics, posX, drawY, constants[1]);
            } catch (Exception e) {}
            // barY starts at the bobbed drawY and is raised by constants[52] for the constants[73]
            // and constants[79] states.
            int barY = drawY;
            // The health bar appears only for the actor that Unit.getInstance().item equals, and
            // not while state is constants[0]; every other actor gets only its label and markers.
            if (Unit.getInstance().item != null && Unit.getInstance().item.equals(this) && state != constants[0]) {
                // Both branches build the same bar and differ only in width. Here active is true,
                // so the taller constants[44] height and the extra width over constants[18] always
                // apply.
                if (active) {
                    int limit;
                    // The divisor is raised to health when health exceeds maxHealth, which caps
                    // the bar at 100 percent. maxHealth and health both being zero give a percent
                    // of zero instead of dividing by zero. Example: health 30 with max 120 gives 25.
                    if ((limit = this.maxHealth) < health) {
                        limit = health;
                    }
                    int percent = limit == 0 ? 0 : (int) (health * 100L / limit);
                    int width = this.barWidth;
                    int barHeight = constants[45];
                    if (attackType == constants[0] || attackType == constants[18] || attackType == constants[12]
                            || active) {
                        barHeight = constants[44];
                        width += width / constants[18];
                    }
                    // Adding 2 widens the frame slightly beyond the measured width.
                    width += 2;
                    int filled;
                    // The fill is width times percent over constants[9], raised to at least
                    // constants[18] so that a nearly empty bar still shows a sliver.
                    if ((filled = width * percent / constants[9]) < constants[18]) {
                        filled = constants[18];
                    }
                    if (animState == constants[73] || animState == constants[79]) {
                        barY = drawY - constants[52];
                    }
                    // Drawing order matters: the constants[123] background comes first, then the
                    // fill in the getLevelCode colour, then the outline in constants[1] so nothing
                    // paints over it. For the constants[57] and constants[85] states, sprite
                    // constants[124] replaces the whole bar.
                    if (animState != constants[57] && animState != constants[85]) {
                        graphics.setColor(constants[123]);
                        graphics.fillRect(posX - width / constants[18] - constants[0],
                                barY - spriteHeight - constants[54], width, barHeight);
                        graphics.setColor(getLevelCode());
                        graphics.fillRect(posX - width / constants[18] - constants[0],
                                barY - spriteHeight - constants[54], filled, barHeight);
                        graphics.setColor(constants[1]);
                        graphics.drawRect(posX - width / constants[18] - constants[0],
                                barY - spriteHeight - constants[54], width, barHeight);
                    } else {
                        SpriteCache.draw(graphics, constants[124], posX, barY - spriteHeight, constants[1],
                                constants[125]);
                    }
                } else {
                    // This is the same bar for an inactive actor, except that an animState above
                    // constants[56] divides the starting width by constants[18].
                    int limit;
                    if ((limit = this.maxHealth) < health) {
                        limit = health;
                    }
                    int percent = limit == 0 ? 0 : (int) (health * 100L / limit);
                    int width = this.barWidth;
                    if (animState > constants[56]) {
                        width = this.barWidth / constants[18];
                    }
                    int barHeight = constants[45];
                    if (attackType == constants[0] || attackType == constants[18] || attackType == constants[12]
                            || active) {
                        barHeight = constants[44];
                        width += width / constants[18];
                    }
                    width += 2;
                    int filled;
                    if ((filled = width * percent / constants[9]) < constants[18]) {
                        filled = constants[18];
                    }
                    if (animState == constants[73] || animState == constants[79]) {
                        barY = drawY - constants[52];
                    }
                    if (animState != constants[57] && animState != constants[85]) {
                        graphics.setColor(constants[123]);
                        graphics.fillRect(posX - width / constants[18] - constants[0],
                                barY - spriteHeight - constants[54], width, barHeight);
                        graphics.setColor(getLevelCode());
                        graphics.fillRect(posX - width / constants[18] - constants[0],
                                barY - spriteHeight - constants[54], filled, barHeight);
                        graphics.setColor(constants[1]);
                        graphics.drawRect(posX - width / constants[18] - constants[0],
                                barY - spriteHeight - constants[54], width, barHeight);
                    } else {
                        SpriteCache.draw(graphics, constants[124], posX, barY - spriteHeight, constants[1],
                                constants[125]);
                    }
                }
                // attackType equal to constants[0], constants[18] or constants[12] draws its
                // StringTable.labels entry above the bar, the last of these in fontOutlined. Other
                // positive values draw no label but still take this branch for the flag marker's
                // height.
                if (attackType > 0) {
                    if (attackType == constants[0]) {
                        BitmapFont.fontMono.drawTextOutlined(graphics, StringTable.labels[attackType], posX,
                                barY - spriteHeight - constants[126], constants[18], BitmapFont.fontWide);
                    } else if (attackType == constants[18]) {
                        BitmapFont.fontMono.drawTextOutlined(graphics, StringTable.labels[attackType], posX,
                                barY - spriteHeight - constants[126], constants[18], BitmapFont.fontWide);
                    } else if (attackType == constants[12]) {
                        BitmapFont.fontOutlined.drawTextOutlined(graphics, StringTable.labels[attackType], posX,
                                barY - spriteHeight - constants[126], constants[18], BitmapFont.fontWide);
                    }
                    // With a positive attackType the flag marker sits constants[128] above the
                    // sprite top, and without one it sits constants[53] above.
                    if (flagged) {
                        SpriteCache.draw(graphics, constants[127], posX, barY - spriteHeight - constants[128],
                                constants[1], constants[125]);
                    }
                } else if (flagged) {
                    SpriteCache.draw(graphics, constants[127], posX, barY - spriteHeight - constants[53], constants[1],
                            constants[125]);
                }
            } else if (attackType > 0) {
                // Without a bar, the label sits constants[52] above the sprite top and the flag
                // marker constants[129] above; with no attackType the marker sits constants[17]
                // above.
                if (attackType == constants[0]) {
                    BitmapFont.fontMono.drawTextOutlined(graphics, StringTable.labels[attackType], posX,
                            drawY - spriteHeight - constants[52], constants[18], BitmapFont.fontWide);
                } else if (attackType == constants[18]) {
                    BitmapFont.fontMono.drawTextOutlined(graphics, StringTable.labels[attackType], posX,
                            drawY - spriteHeight - constants[52], constants[18], BitmapFont.fontWide);
                } else if (attackType == constants[12]) {
                    BitmapFont.fontOutlined.drawTextOutlined(graphics, StringTable.labels[attackType], posX,
                            drawY - spriteHeight - constants[52], constants[18], BitmapFont.fontWide);
                }
                if (flagged) {
                    SpriteCache.draw(graphics, constants[127], posX, drawY - spriteHeight - constants[129],
                            constants[1], constants[125]);
                }
            } else if (flagged) {
                SpriteCache.draw(graphics, constants[127], posX, drawY - spriteHeight - constants[17], constants[1],
                        constants[125]);
            }
            // blinking alternates sprites constants[130] and constants[131] on frameCounter modulo
            // constants[18], placed spriteHeight over constants[18] above drawY.
            if (blinking) {
                if (GameCanvasScreen.frameCounter % constants[18] == 0) {
                    SpriteCache.draw(graphics, constants[130], posX, drawY - spriteHeight / constants[18],
                            constants[1], constants[12]);
                } else {
                    SpriteCache.draw(graphics, constants[131], posX, drawY - spriteHeight / constants[18],
                            constants[1], constants[12]);
                }
            }
            // The airborne marker is drawn at drawY with anchor constants[125].
            if (airborne) {
                SpriteCache.draw(graphics, constants[132], posX, drawY, constants[1], constants[125]);
            }
            if (attacking) {
                // attacking cycles three sprites over frameCounter modulo constants[44], each
                // shown for a pair of listed residues; residues not listed draw nothing.
                int phase = GameCanvasScreen.frameCounter % constants[44];
                if (phase == 0 || phase == constants[0]) {
                    SpriteCache.draw(graphics, constants[135], posX, drawY - spriteHeight - constants[17],
                            constants[1], constants[12]);
                } else if (phase == constants[18] || phase == constants[12]) {
                    SpriteCache.draw(graphics, constants[134], posX, drawY - spriteHeight - constants[17],
                            constants[1], constants[12]);
                } else if (phase == constants[45] || phase == constants[17]) {
                    SpriteCache.draw(graphics, constants[133], posX, drawY - spriteHeight - constants[17],
                            constants[1], constants[12]);
                }
            }
            if (sparkling) {
                // sparkling runs sprites constants[136] to constants[139] over frameCounter modulo
                // constants[49]. The sixteen listed residues form four groups of four, each group
                // placed at a different point offset by barWidth over constants[18] from posX, and
                // residues not listed draw nothing.
                int phase = GameCanvasScreen.frameCounter % constants[49];
                if (phase == 0) {
                    SpriteCache.draw(graphics, constants[136], posX - this.barWidth / constants[18],
                            drawY - spriteHeight + spriteHeight / constants[45], constants[1], constants[12]);
                } else if (phase == constants[0]) {
                    SpriteCache.draw(graphics, constants[137], posX - this.barWidth / constants[18],
                            drawY - spriteHeight + spriteHeight / constants[45], constants[1], constants[12]);
                } else if (phase == constants[18]) {
                    SpriteCache.draw(graphics, constants[138], posX - this.barWidth / constants[18],
                            drawY - spriteHeight + spriteHeight / constants[45], constants[1], constants[12]);
                } else if (phase == constants[12]) {
                    SpriteCache.draw(graphics, constants[139], posX - this.barWidth / constants[18],
                            drawY - spriteHeight + spriteHeight / constants[45], constants[1], constants[12]);
                } else if (phase == constants[45]) {
                    // The second group sits right of posX, level with the sprite top.
                    SpriteCache.draw(graphics, constants[136], posX + this.barWidth / constants[18],
                            drawY - spriteHeight, constants[1], constants[12]);
                } else if (phase == constants[17]) {
                    SpriteCache.draw(graphics, constants[137], posX + this.barWidth / constants[18],
                            drawY - spriteHeight, constants[1], constants[12]);
                } else if (phase == constants[44]) {
                    SpriteCache.draw(graphics, constants[138], posX + this.barWidth / constants[18],
                            drawY - spriteHeight, constants[1], constants[12]);
                } else if (phase == constants[46]) {
                    SpriteCache.draw(graphics, constants[139], posX + this.barWidth / constants[18],
                            drawY - spriteHeight, constants[1], constants[12]);
                } else if (phase == constants[8]) {
                    // The third group sits left of posX at drawY.
                    SpriteCache.draw(graphics, constants[136], posX - this.barWidth / constants[18], drawY,
                            constants[1], constants[12]);
                } else if (phase == constants[16]) {
                    SpriteCache.draw(graphics, constants[137], posX - this.barWidth / constants[18], drawY,
                            constants[1], constants[12]);
                } else if (phase == constants[43]) {
                    SpriteCache.draw(graphics, constants[138], posX - this.barWidth / constants[18], drawY,
                            constants[1], constants[12]);
                } else if (phase == constants[140]) {
                    SpriteCache.draw(graphics, constants[139], posX - this.barWidth / constants[18], drawY,
                            constants[1], constants[12]);
                } else if (phase == constants[54]) {
                    // The fourth group sits right of posX, spriteHeight over constants[45] above
                    // drawY.
                    SpriteCache.draw(graphics, constants[136], posX + this.barWidth / constants[18],
                            drawY - spriteHeight / constants[45], constants[1], constants[12]);
                } else if (phase == constants[111]) {
                    SpriteCache.draw(graphics, constants[137], posX + this.barWidth / constants[18],
                            drawY - spriteHeight / constants[45], constants[1], constants[12]);
                } else if (phase == constants[118]) {
                    SpriteCache.draw(graphics, constants[138], posX + this.barWidth / constants[18],
                            drawY - spriteHeight / constants[45], constants[1], constants[12]);
                } else if (phase == constants[53]) {
                    SpriteCache.draw(graphics, constants[139], posX + this.barWidth / constants[18],
                            drawY - spriteHeight / constants[45], constants[1], constants[12]);
                }
            }
        }
    }
}
