/*
 * Draws one entity per call, layering its body, a health bar, a text label and status markers. The
 * body comes from an Animation chosen from the shared templates table by index, either as one
 * whole frame image or as rectangles put together from the template's clips. Instance fields carry
 * state from one call to the next: rows and alignment cache the sprite's scaled width and height,
 * frameIndex and animStep track animation progress, and auxByte holds a vertical bob phase. Timing
 * comes from GameState.frameCounter, and for one shrinking effect from System.currentTimeMillis
 * measured against bitCount2. Every lookup value is read from the static constants table, which
 * must be filled before any instance is built because facing's initializer reads it.
 */
package game10;

public final class AnimationState extends Entity {
    public boolean onGround;
    public Unit currentLevel;
    private Config model;
    public Unit homeLevel;
    private static int[] constants;
    private static int opaqueSeed6;
    /**
     * Index into the template's images for whole-frame drawing, or into its clips for part-based
     * drawing; the clip path rewrites it from frameSequence.
     */
    private int frameIndex;
    private static byte[][] byteTable;
    public int floorY;
    public boolean dead;
    public int state;
    public int rows;
    /**
     * Starts at constants[0]. The body draw treats any positive value as unflipped, while the clip
     * path tests for exactly constants[0] to mirror parts.
     */
    public int facing = AnimationState.constants[0];
    public boolean endReached;
    public int indexIn;
    public short columnWidth;
    public int posX;
    /**
     * Position in the template's frameSequence; it wraps back to constants[1] past the last entry.
     */
    private int animStep;
    public int health;
    public int index;
    public static Animation[] templates;
    public int posY;
    /**
     * Index into Unit.charClasses, whose entry is added to the draw y; a negative value turns the
     * offset off.
     */
    private byte auxByte;
    public boolean bypass;
    /**
     * Millisecond timestamp compared with System.currentTimeMillis to time the three-stage
     * shrinking draw.
     */
    private long bitCount2;
    public boolean blocked;
    private Unit destination;
    public boolean airborne;
    public int alignment;
    private long elapsed;
    private Unit cachedLevel;
    public static Unit defaultLevel;

    public final void draw(ScaledGraphics scaledGraphics) {
        if (opaqueSeed6 != opaqueSeed6) {
            int seed = opaqueSeed6;
        }
        // Nothing at all is drawn for an entity that isOnScreen rejects. Everything below uses n,
        // the y position with any bob offset added, as its vertical anchor.
        if (this.isOnScreen()) {
            int n = this.posY;
            // For these four index values the bob phase advances by constants[0] on every draw. It
            // wraps to constants[1] once it passes the last usable charClasses slot, so the offset
            // cycles through the table.
            if (this.index == constants[114] || this.index == constants[115] || this.index == constants[116] || this.index == constants[117]) {
                this.auxByte += constants[0];
                if (this.auxByte > Unit.charClasses.length - constants[0]) {
                    this.auxByte = (byte)constants[1];
                }
            }
            if (this.auxByte >= 0) {
                n += Unit.charClasses[this.auxByte];
            }
            Animation animation = templates[this.index];
            // rows and alignment are computed lazily, only while they are still zero, from the
            // scaled size of the first image. After that they stay cached. When dead is set, both
            // are overwritten with constants[63] on every draw.
            if (!this.dead) {
                if (this.rows == 0) {
                    this.rows = ScaledGraphics.getScaledWidth(animation.images[constants[1]]);
                }
                if (this.alignment == 0) {
                    this.alignment = ScaledGraphics.getScaledHeight(animation.images[constants[1]]);
                }
            } else {
                this.rows = constants[63];
                this.alignment = constants[63];
            }
            // The base layer is drawn before the body, and drawOverlay after it. Both use the
            // bobbed y.
            this.drawBody(scaledGraphics, this.posX, n, constants[1]);
            // Any exception thrown while drawing the body or overlay is swallowed. The health bar,
            // label and markers below are still drawn.
            try {
                // n2 is the transform used by the whole-frame draws: constants[1] when facing is
                // positive, constants[18] otherwise. Index constants[119] is never flipped.
                int n2 = this.facing > 0 ? constants[1] : constants[18];
                if (this.index == constants[119]) {
                    n2 = constants[1];
                }
                // The timed shrinking path in the else branch applies only when index is
                // constants[13] or constants[14] and state is constants[0] at the same time. Every
                // other combination takes the normal path.
                if (this.index != constants[13] && this.index != constants[14] || this.state != constants[0]) {
                    if (this.dead) {
                        // Part-based drawing needs the template to have clips. Without clips this
                        // branch draws no body.
                        if (this.getTemplate().clips != null) {
                            // Below index constants[113] the current clip is drawn as it is, with
                            // no frame advance and no source clamping. When facing is not
                            // positive, each part's x offset is subtracted from posX instead of
                            // added, so the figure mirrors around posX.
                            if (this.index < constants[113]) {
                                final MapData mapData = this.getTemplate().clips[this.frameIndex];
                                for (int i = constants[1]; i < mapData.shortIndices.length; ++i) {
                                    final Rect rect = this.getTemplate().rects[mapData.extraBytes[i]];
                                    if (this.facing > 0) {
                                        scaledGraphics.drawRegion(this.getTemplate().images[constants[1]], rect.x, rect.y, rect.speed, rect.type, constants[1], this.posX + mapData.shortIndices[i], n + mapData.shortValues[i] - constants[0], constants[52]);
                                    }
                                    else {
                                        scaledGraphics.drawRegion(this.getTemplate().images[constants[1]], rect.x, rect.y, rect.speed, rect.type, constants[18], this.posX - mapData.shortIndices[i], n + mapData.shortValues[i] - constants[0], constants[47]);
                                    }
                                }
                            } else {
                                try {
                                    // The frame advances only on frames where frameCounter is a
                                    // multiple of constants[18], and never while state is
                                    // constants[12], which freezes the animation on its current
                                    // frame.
                                    if (GameState.frameCounter % constants[18] == 0 && this.state != constants[12]) {
                                        this.animStep += constants[0];
                                        if (this.animStep > this.getTemplate().frameSequence.length - constants[0]) {
                                            this.animStep = constants[1];
                                        }
                                        this.frameIndex = this.getTemplate().frameSequence[this.animStep];
                                    }
                                    // An exception inside this block, such as a frameIndex outside
                                    // clips, skips the remaining parts. drawFlippedTiles still
                                    // runs after it.
                                    final MapData mapData = this.getTemplate().clips[this.frameIndex];
                                    for (int i = constants[1]; i < mapData.shortIndices.length; ++i) {
                                        // Parts whose enabled flag is zero are skipped. Each drawn
                                        // part copies its source rectangle from the template's
                                        // rects through extraBytes.
                                        if (mapData.enabled[i] != 0) {
                                            final Rect rect = this.getTemplate().rects[mapData.extraBytes[i]];
                                            int srcX = rect.x;
                                            int srcY = rect.y;
                                            int srcWidth = rect.speed;
                                            int srcHeight = rect.type;
                                            int offsetX = mapData.shortIndices[i];
                                            short offsetY = mapData.shortValues[i];
                                            // clamp the source region to the image bounds
                                            if (srcX > this.getTemplate().images[constants[1]].getWidth()) {
                                                srcX = constants[1];
                                            }
                                            if (srcY > this.getTemplate().images[constants[1]].getHeight()) {
                                                srcY = constants[1];
                                            }
                                            if (srcX + srcWidth > this.getTemplate().images[constants[1]].getWidth()) {
                                                srcWidth = this.getTemplate().images[constants[1]].getWidth() - srcX;
                                            }
                                            if (srcY + srcHeight > this.getTemplate().images[constants[1]].getHeight()) {
                                                srcHeight = this.getTemplate().images[constants[1]].getHeight() - srcY;
                                            }
                                            // A part marked mirrored starts with transform
                                            // constants[18], and an unmarked part starts with
                                            // constants[1].
                                            int transform = mapData.mirrored[i] == constants[0] ? constants[18] : constants[1];
                                            // When facing equals constants[0], each part's
                                            // transform is swapped and its x offset moved so the
                                            // part lands on the other side of posX. Example:
                                            // offset 5 with width 10 becomes 15 for a part that
                                            // was flipped, or -15 for one that was not.
                                            if (this.facing == constants[0]) {
                                                if (transform == constants[18]) {
                                                    transform = constants[1];
                                                    offsetX += srcWidth;
                                                } else {
                                                    transform = constants[18];
                                                    offsetX = -(offsetX + srcWidth);
                                                }
                                            }
                                            // This draw anchors at posY rather than n, so the bob
                                            // offset does not move clip-drawn parts.
                                            scaledGraphics.drawRegion(this.getTemplate().images[constants[1]], srcX, srcY, srcWidth, srcHeight, transform, this.posX + offsetX, this.posY + offsetY, constants[1]);
                                        }
                                    }
                                } catch (Exception ex) {}
                                this.drawFlippedTiles(scaledGraphics);
                            }
                        }
                    } else if (this.index == constants[3] && this.state != constants[8]) {
                        scaledGraphics.drawRegion(animation.images[this.frameIndex], constants[1], constants[1], ScaledGraphics.getScaledWidth(animation.images[this.frameIndex]), ScaledGraphics.getScaledHeight(animation.images[this.frameIndex]), n2, this.posX, n, LookupTables.stepM);
                    } else {
                        scaledGraphics.drawRegion(animation.images[this.frameIndex], constants[1], constants[1], ScaledGraphics.getScaledWidth(animation.images[this.frameIndex]), ScaledGraphics.getScaledHeight(animation.images[this.frameIndex]), n2, this.posX, n, LookupTables.stepM);
                    }
                } else {
                    final long currentTimeMillis;
                    // The frame shrinks in stages measured from bitCount2. Under 400 ms it is
                    // drawn at full height. Under 800 ms the height is scaled by constants[12]
                    // over constants[17]. Under 1200 ms the height is divided by constants[12].
                    // After that the frame image is not drawn at all.
                    if ((currentTimeMillis = System.currentTimeMillis()) - this.bitCount2 < 400L) {
                        scaledGraphics.drawRegion(animation.images[this.frameIndex], constants[1], constants[1], ScaledGraphics.getScaledWidth(animation.images[this.frameIndex]), ScaledGraphics.getScaledHeight(animation.images[this.frameIndex]), n2, this.posX, n, LookupTables.stepM);
                    }
                    else if (currentTimeMillis - this.bitCount2 < 800L) {
                        scaledGraphics.drawRegion(animation.images[this.frameIndex], constants[1], constants[1], ScaledGraphics.getScaledWidth(animation.images[this.frameIndex]), constants[12] * ScaledGraphics.getScaledHeight(animation.images[this.frameIndex]) / constants[17], n2, this.posX, n, LookupTables.stepM);
                    }
                    else if (currentTimeMillis - this.bitCount2 < 1200L) {
                        scaledGraphics.drawRegion(animation.images[this.frameIndex], constants[1], constants[1], ScaledGraphics.getScaledWidth(animation.images[this.frameIndex]), ScaledGraphics.getScaledHeight(animation.images[this.frameIndex]) / constants[12], n2, this.posX, n, LookupTables.stepM);
                    }
                    // A three-frame effect is drawn over the shrinking body, chosen from the
                    // position of frameCounter in a cycle of length constants[8]. Positions at or
                    // past constants[44] draw no effect.
                    if (GameState.frameCounter % constants[8] < constants[18]) {
                        SpriteAtlas.drawFrame(scaledGraphics, constants[120], this.posX, n, constants[1], LookupTables.stepM);
                    }
                    else if (GameState.frameCounter % constants[8] < constants[45]) {
                        SpriteAtlas.drawFrame(scaledGraphics, constants[121], this.posX, n, constants[1], LookupTables.stepM);
                    }
                    else if (GameState.frameCounter % constants[8] < constants[44]) {
                        SpriteAtlas.drawFrame(scaledGraphics, constants[122], this.posX, n, constants[1], LookupTables.stepM);
                    }
                }
                this.drawOverlay(scaledGraphics, this.posX, n, constants[1]);
            } catch (Exception ex) {}
            // n3 is the anchor for the bar, the label and the end marker. It is lowered by
            // constants[52] for two index values.
            int n3 = n;
            // The health bar is drawn only for the entity that Unit.getInstance().activeOrder
            // currently equals, and not while state is constants[0].
            if (Unit.getInstance().activeOrder != null && Unit.getInstance().activeOrder.equals(this) && this.state != constants[0]) {
                if (this.dead) {
                    int indexIn;
                    // The maximum is raised to health whenever health exceeds it, so the
                    // percentage never goes above 100. Example: health 45 with maximum 90 gives
                    // 50. A zero maximum yields 0 without dividing.
                    if ((indexIn = this.indexIn) < this.health) {
                        indexIn = this.health;
                    }
                    final int n4 = indexIn == 0 ? 0 : (int)(this.health * 100L / indexIn);
                    int n5 = this.rows;
                    int n6 = constants[45];
                    // In this branch dead is already true, so the bar is always given the taller
                    // height n6 = constants[44] and widened by half of rows.
                    if (this.columnWidth == constants[0] || this.columnWidth == constants[18] || this.columnWidth == constants[12] || this.dead) {
                        n6 = constants[44];
                        n5 += n5 / constants[18];
                    }
                    // The bar is the widened width plus 2, and its fill is scaled from the
                    // percentage by constants[9]. The fill never drops below constants[18], so an
                    // empty bar still shows a sliver.
                    int n7 = n5 + 2;
                    int n8;
                    if ((n8 = n7 * n4 / constants[9]) < constants[18]) {
                        n8 = constants[18];
                    }
                    if (this.index == constants[73] || this.index == constants[79]) {
                        n3 = n - constants[52];
                    }
                    // These two index values draw a single sprite frame above the body instead of
                    // the bar.
                    if (this.index == constants[57] || this.index == constants[85]) {
                        SpriteAtlas.drawFrame(scaledGraphics, constants[124], this.posX, n3 - this.alignment, constants[1], constants[125]);
                    } else {
                        // The bar is centered on posX and sits constants[54] above the sprite's
                        // top (n3 minus alignment). A background in color constants[123] is drawn
                        // first, then the fill in getLevelRank's color, then an outline in color
                        // constants[1].
                        scaledGraphics.setColor(constants[123]);
                        scaledGraphics.fillRect(this.posX - n7 / constants[18] - constants[0], n3 - this.alignment - constants[54], n7, n6);
                        scaledGraphics.setColor(this.getLevelRank());
                        scaledGraphics.fillRect(this.posX - n7 / constants[18] - constants[0], n3 - this.alignment - constants[54], n8, n6);
                        scaledGraphics.setColor(constants[1]);
                        scaledGraphics.drawRect(this.posX - n7 / constants[18] - constants[0], n3 - this.alignment - constants[54], n7, n6);
                    }
                } else {
                    int indexIn2;
                    if ((indexIn2 = this.indexIn) < this.health) {
                        indexIn2 = this.health;
                    }
                    // Same percentage rule as the branch above. Here index values above
                    // constants[56] halve the base width first. The widening and the taller height
                    // apply only for the listed columnWidth values.
                    final int n9 = indexIn2 == 0 ? 0 : (int)(this.health * 100L / indexIn2);
                    int n10 = this.rows;
                    if (this.index > constants[56]) {
                        n10 = this.rows / constants[18];
                    }
                    int n11 = constants[45];
                    if (this.columnWidth == constants[0] || this.columnWidth == constants[18] || this.columnWidth == constants[12] || this.dead) {
                        n11 = constants[44];
                        n10 += n10 / constants[18];
                    }
                    int n12 = n10 + 2;
                    int n13;
                    if ((n13 = n12 * n9 / constants[9]) < constants[18]) {
                        n13 = constants[18];
                    }
                    if (this.index == constants[73] || this.index == constants[79]) {
                        n3 = n - constants[52];
                    }
                    if (this.index == constants[57] || this.index == constants[85]) {
                        SpriteAtlas.drawFrame(scaledGraphics, constants[124], this.posX, n3 - this.alignment, constants[1], constants[125]);
                    } else {
                        scaledGraphics.setColor(constants[123]);
                        scaledGraphics.fillRect(this.posX - n12 / constants[18] - constants[0], n3 - this.alignment - constants[54], n12, n11);
                        scaledGraphics.setColor(this.getLevelRank());
                        scaledGraphics.fillRect(this.posX - n12 / constants[18] - constants[0], n3 - this.alignment - constants[54], n13, n11);
                        scaledGraphics.setColor(constants[1]);
                        scaledGraphics.drawRect(this.posX - n12 / constants[18] - constants[0], n3 - this.alignment - constants[54], n12, n11);
                    }
                }
                // A positive columnWidth selects a label from StringTable.labels. Values
                // constants[0] and constants[18] use FONT_LABEL_D, and constants[12] uses
                // FONT_LABEL_B. Other positive values draw no text. Above a bar the label sits
                // constants[126] above the top.
                if (this.columnWidth > 0) {
                    if (this.columnWidth == constants[0]) {
                        BitmapFont.FONT_LABEL_D.drawShadowedString(scaledGraphics, StringTable.labels[this.columnWidth], this.posX, n3 - this.alignment - constants[126], constants[18], BitmapFont.FONT_LABEL_E);
                    } else if (this.columnWidth == constants[18]) {
                        BitmapFont.FONT_LABEL_D.drawShadowedString(scaledGraphics, StringTable.labels[this.columnWidth], this.posX, n3 - this.alignment - constants[126], constants[18], BitmapFont.FONT_LABEL_E);
                    } else if (this.columnWidth == constants[12]) {
                        BitmapFont.FONT_LABEL_B.drawShadowedString(scaledGraphics, StringTable.labels[this.columnWidth], this.posX, n3 - this.alignment - constants[126], constants[18], BitmapFont.FONT_LABEL_E);
                    }
                    // The end marker is lifted higher when a label is present, by constants[128]
                    // instead of constants[53].
                    if (this.endReached) {
                        SpriteAtlas.drawFrame(scaledGraphics, constants[127], this.posX, n3 - this.alignment - constants[128], constants[1], constants[125]);
                    }
                } else if (this.endReached) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[127], this.posX, n3 - this.alignment - constants[53], constants[1], constants[125]);
                }
            } else if (this.columnWidth > 0) {
                if (this.columnWidth == constants[0]) {
                    BitmapFont.FONT_LABEL_D.drawShadowedString(scaledGraphics, StringTable.labels[this.columnWidth], this.posX, n3 - this.alignment - constants[52], constants[18], BitmapFont.FONT_LABEL_E);
                } else if (this.columnWidth == constants[18]) {
                    BitmapFont.FONT_LABEL_D.drawShadowedString(scaledGraphics, StringTable.labels[this.columnWidth], this.posX, n3 - this.alignment - constants[52], constants[18], BitmapFont.FONT_LABEL_E);
                } else if (this.columnWidth == constants[12]) {
                    BitmapFont.FONT_LABEL_B.drawShadowedString(scaledGraphics, StringTable.labels[this.columnWidth], this.posX, n3 - this.alignment - constants[52], constants[18], BitmapFont.FONT_LABEL_E);
                }
                if (this.endReached) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[127], this.posX, n3 - this.alignment - constants[129], constants[1], constants[125]);
                }
            } else if (this.endReached) {
                SpriteAtlas.drawFrame(scaledGraphics, constants[127], this.posX, n3 - this.alignment - constants[17], constants[1], constants[125]);
            }
            // Two frames alternate by the parity of frameCounter modulo constants[18], drawn at
            // the vertical middle of the sprite.
            if (this.bypass) {
                if (GameState.frameCounter % constants[18] == 0) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[130], this.posX, n - this.alignment / constants[18], constants[1], constants[12]);
                } else {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[131], this.posX, n - this.alignment / constants[18], constants[1], constants[12]);
                }
            }
            if (this.airborne) {
                SpriteAtlas.drawFrame(scaledGraphics, constants[132], this.posX, n, constants[1], constants[125]);
            }
            // Three frames cycle over frameCounter modulo constants[44], each residue pair showing
            // one frame, drawn constants[17] above the sprite's top. Residues outside the listed
            // pairs draw nothing.
            if (this.onGround) {
                int n14;
                if ((n14 = GameState.frameCounter % constants[44]) == 0 || n14 == constants[0]) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[135], this.posX, n - this.alignment - constants[17], constants[1], constants[12]);
                } else if (n14 == constants[18] || n14 == constants[12]) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[134], this.posX, n - this.alignment - constants[17], constants[1], constants[12]);
                } else if (n14 == constants[45] || n14 == constants[17]) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[133], this.posX, n - this.alignment - constants[17], constants[1], constants[12]);
                }
            }
            // frameCounter modulo constants[49] picks one of sixteen listed residues. These cycle
            // through four frames, constants[136] to constants[139], at four anchor points left
            // and right of center at different heights. Each match draws one frame and returns,
            // and this is the last layer drawn. Residues not listed draw nothing.
            if (this.blocked) {
                int n15;
                if ((n15 = GameState.frameCounter % constants[49]) == 0) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[136], this.posX - this.rows / constants[18], n - this.alignment + this.alignment / constants[45], constants[1], constants[12]);
                    return;
                }
                if (n15 == constants[0]) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[137], this.posX - this.rows / constants[18], n - this.alignment + this.alignment / constants[45], constants[1], constants[12]);
                    return;
                }
                if (n15 == constants[18]) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[138], this.posX - this.rows / constants[18], n - this.alignment + this.alignment / constants[45], constants[1], constants[12]);
                    return;
                }
                if (n15 == constants[12]) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[139], this.posX - this.rows / constants[18], n - this.alignment + this.alignment / constants[45], constants[1], constants[12]);
                    return;
                }
                // From here the same four frames repeat at half of rows to the right, level with
                // the sprite's top.
                if (n15 == constants[45]) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[136], this.posX + this.rows / constants[18], n - this.alignment, constants[1], constants[12]);
                    return;
                }
                if (n15 == constants[17]) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[137], this.posX + this.rows / constants[18], n - this.alignment, constants[1], constants[12]);
                    return;
                }
                if (n15 == constants[44]) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[138], this.posX + this.rows / constants[18], n - this.alignment, constants[1], constants[12]);
                    return;
                }
                if (n15 == constants[46]) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[139], this.posX + this.rows / constants[18], n - this.alignment, constants[1], constants[12]);
                    return;
                }
                // Third group: the four frames at half of rows to the left, on the base line n.
                if (n15 == constants[8]) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[136], this.posX - this.rows / constants[18], n, constants[1], constants[12]);
                    return;
                }
                if (n15 == constants[16]) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[137], this.posX - this.rows / constants[18], n, constants[1], constants[12]);
                    return;
                }
                if (n15 == constants[43]) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[138], this.posX - this.rows / constants[18], n, constants[1], constants[12]);
                    return;
                }
                if (n15 == constants[140]) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[139], this.posX - this.rows / constants[18], n, constants[1], constants[12]);
                    return;
                }
                // Last group: right of center, lifted by alignment divided by constants[45].
                if (n15 == constants[54]) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[136], this.posX + this.rows / constants[18], n - this.alignment / constants[45], constants[1], constants[12]);
                    return;
                }
                if (n15 == constants[111]) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[137], this.posX + this.rows / constants[18], n - this.alignment / constants[45], constants[1], constants[12]);
                    return;
                }
                if (n15 == constants[118]) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[138], this.posX + this.rows / constants[18], n - this.alignment / constants[45], constants[1], constants[12]);
                    return;
                }
                if (n15 == constants[53]) {
                    SpriteAtlas.drawFrame(scaledGraphics, constants[139], this.posX + this.rows / constants[18], n - this.alignment / constants[45], constants[1], constants[12]);
                }
            }
        }
    }
}
