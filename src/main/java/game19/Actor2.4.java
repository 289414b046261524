/*
 * Draws one actor for the current frame. It adds a bobbing offset to a local y, caches the sprite
 * size in accumulatorQ and countAR, and draws the base layer. It then draws the body, which is
 * either a timed shrink for two kinds, composite frame parts from getTileSet() when aggressive, or
 * one whole image from animations[index], followed by the overlay. Last come the health bar and
 * labels for the actor that Unit.getInstance().assignment equals, and the status sprites timed by
 * GameCanvas.frameCounter. bobPhase, animIndex and sequenceIndex carry over between calls, so each
 * draw moves them forward.
 */
package game19;

public final class Actor2 extends EntityGroup {

    /**
     * Chooses composite part drawing from getTileSet() over single images from animations, and
     * resets accumulatorQ and countAR to constants35[63] on every draw.
     */
    public boolean aggressive;
    /**
     * Key into animations, also compared with many constants35 entries to pick special drawing
     * cases.
     */
    public int index;
    public Unit home;
    public Unit anchor;
    private Unit destination;
    /**
     * Positive values draw with transform constants35[1], others with constants35[18]; in the
     * composite path, a value equal to constants35[0] mirrors every part.
     */
    public int facing = Actor2.constants35[0];
    /**
     * Equal to constants35[0], it starts the timed animation for kinds constants35[13] and
     * constants35[14] and hides the health bar; equal to constants35[12], it freezes the frame
     * sequence.
     */
    public int state;

    /**
     * Index into the tile images of animations[index], or into getTileSet().anims in the composite
     * path.
     */
    private int animIndex;
    /**
     * Values constants35[0], constants35[18] and constants35[12] pick a label from
     * StringTable.texts[attackRange] and make the health bar taller; values of 0 or less show no
     * label.
     */
    public short attackRange;
    /**
     * Position in getTileSet().frameSequence; it wraps to constants35[1] after the last entry.
     */
    private int sequenceIndex;

    private static int guard;
    /**
     * Index into Unit.bobOffsets; while it is negative, no offset is added.
     */
    private byte bobPhase;

    private ItemEntry owner;

    private static int[] constants35;
    private static byte[][] byteTables;
    private Unit linkedUnit;

    /**
     * Draws one of two sprites, swapped by frame parity, at half the actor's height.
     */
    public boolean blocked;
    /**
     * Draws sprite constants35[132] at the actor's feet.
     */
    public boolean airborne;
    /**
     * Runs the sprite cycle around the actor's bounds at the end of drawActor.
     */
    public boolean flagD;
    /**
     * Runs the three-sprite cycle above the actor's head.
     */
    public boolean grounded;

    /**
     * Draws marker sprite constants35[127] above the bar or the label.
     */
    public boolean active;

    public int posX;
    public int posY;
    /**
     * Current value shown as the filled part of the health bar.
     */
    public int health;
    /**
     * Nominal maximum for the health bar; health is used in its place when health is higher.
     */
    public int indexI;
    public int mana;
    /**
     * Cached sprite width used for bar width and effect positions; 0 makes the non-aggressive path
     * read it again from the first image.
     */
    public int accumulatorQ;

    /**
     * Start time for the 400/800/1200 ms phases of the timed animation; this method only reads it.
     */
    private long lastTick;
    private long animTime;
    /**
     * Cached sprite height; bars, labels and effects are drawn relative to y minus this value.
     */
    public int countAR;

    public static Unit currentWorld;
    /**
     * Per-kind tile images, indexed by index.
     */
    public static TileData[] animations;

    public final void drawActor(ScaledGraphics g) {
        if (guard != guard) {
            int i = guard;
        }
        // Nothing at all is drawn when isVisible() returns false.
        if (isVisible()) {
            int barY;
            // A local copy, so bobbing never changes posY itself.
            int y = this.posY;
            // some actor kinds bob up and down
            if (index == constants35[114] || index == constants35[115] || index == constants35[116] || index == constants35[117])
            {
                // Advances one step per draw and wraps to constants35[1] once it passes the index
                // bobOffsets.length - constants35[0].
                this.bobPhase += constants35[0];
                if (this.bobPhase > Unit.bobOffsets.length - constants35[0]) {
                    this.bobPhase = (byte) constants35[1];
                }
            }
            if (this.bobPhase >= 0) {
                y += Unit.bobOffsets[this.bobPhase];
            }
            // Image source for the non-aggressive and timed paths.
            TileData t = this.animations[this.index];
            // Aggressive actors get a fixed size on every draw; others measure the first image
            // once, and only while the cached value is 0.
            if (aggressive) {
                this.accumulatorQ = constants35[63];
                countAR = constants35[63];
            } else {
                if (this.accumulatorQ == 0) {
                    this.accumulatorQ = ScaledGraphics.imageWidth(t.tileImages[constants35[1]]);
                }
                if (this.countAR == 0) {
                    this.countAR = ScaledGraphics.imageHeight(t.tileImages[constants35[1]]);
                }
            }
            // The base is drawn before the body so that the body paints over it.
            this.drawBase(g, this.posX, y, constants35[1]);
            // An exception while drawing the body skips the rest of the body and the overlay for
            // this frame, but the bar and status sprites still follow.
            try {
                int transform = this.facing > 0 ? constants35[1] : constants35[18];
                // This kind is never mirrored, whatever its facing.
                if (index == constants35[119]) {
                    transform = constants35[1];
                }
                if ((index == constants35[13] || index == constants35[14]) && this.state == constants35[0]) {
                    // shrinking image followed by a short effect animation
                    long now = System.currentTimeMillis();
                    // Elapsed time since lastTick picks the height: the full image before 400 ms,
                    // constants35[12]/constants35[17] of it up to 800 ms, 1/constants35[12] up to
                    // 1200 ms, and nothing after that. For example, 500 ms elapsed falls in the
                    // second branch.
                    if (now - this.lastTick < 400L) {
                        g.drawRegion(t.tileImages[this.animIndex], constants35[1], constants35[1], ScaledGraphics.imageWidth(t.tileImages[this.animIndex]), ScaledGraphics.imageHeight(t.tileImages[this.animIndex]), transform, this.posX, y, LookupTable.endIndex);
                    } else if (now - this.lastTick < 800L) {
                        // Multiplying before dividing keeps the precision of the integer height.
                        g.drawRegion(t.tileImages[this.animIndex], constants35[1], constants35[1], ScaledGraphics.imageWidth(t.tileImages[this.animIndex]), constants35[12] * ScaledGraphics.imageHeight(t.tileImages[this.animIndex]) / constants35[17], transform, this.posX, y, LookupTable.endIndex);
                    } else if (now - this.lastTick < 1200L) {
                        g.drawRegion(t.tileImages[this.animIndex], constants35[1], constants35[1], ScaledGraphics.imageWidth(t.tileImages[this.animIndex]), ScaledGraphics.imageHeight(t.tileImages[this.animIndex]) / constants35[12], transform, this.posX, y, LookupTable.endIndex);
                    }
                    // The effect sprite cycles with frameCounter modulo constants35[8]; remainders
                    // of constants35[44] or more draw no effect, and this runs even after the
                    // image has stopped showing.
                    if (GameCanvas.frameCounter % constants35[8] < constants35[18]) {
                        SpriteTable.draw(g, constants35[120], this.posX, y, constants35[1], LookupTable.endIndex);
                    } else if (GameCanvas.frameCounter % constants35[8] < constants35[45]) {
                        SpriteTable.draw(g, constants35[121], this.posX, y, constants35[1], LookupTable.endIndex);
                    } else if (GameCanvas.frameCounter % constants35[8] < constants35[44]) {
                        SpriteTable.draw(g, constants35[122], this.posX, y, constants35[1], LookupTable.endIndex);
                    }
                } else {
                    if (aggressive) {
                        // With no anims on the tile set, an aggressive actor draws no body.
                        if (getTileSet().anims != null) {
                            // Kinds below constants35[113] draw the still frame animIndex without
                            // moving through the sequence.
                            if (this.index < constants35[113]) {
                                FrameData frame = getTileSet().anims[this.animIndex];
                                // The count of parts comes from flagShorts; paletteBytes and
                                // glyphShorts are read at the same index.
                                for (int i = constants35[1]; i < frame.flagShorts.length; i++) {
                                    // rect.y serves as the source x and rect.x as the source y,
                                    // and the composite path below reads them the same way.
                                    Rect rect = this.getTileSet().entries[frame.paletteBytes[i]];
                                    if (this.facing > 0) {
                                        g.drawRegion(getTileSet().tileImages[constants35[1]], rect.y, rect.x, rect.width, rect.height, constants35[1], this.posX + frame.flagShorts[i], y + frame.glyphShorts[i] - constants35[0], constants35[52]);
                                    } else {
                                        // When mirrored, the part's x offset is subtracted rather
                                        // than added.
                                        g.drawRegion(getTileSet().tileImages[constants35[1]], rect.y, rect.x, rect.width, rect.height, constants35[18], this.posX - frame.flagShorts[i], y + frame.glyphShorts[i] - constants35[0], constants35[47]);
                                    }
                                }
                            } else {
                                // An exception here drops the remaining parts of the frame, but
                                // drawFlipped still runs after the catch.
                                try {
                                    // step through the frame sequence every other tick
                                    if (GameCanvas.frameCounter % constants35[18] == 0 && this.state != constants35[12]) {
                                        // At most one step every constants35[18] frames; the index
                                        // wraps to constants35[1] past the end.
                                        this.sequenceIndex += constants35[0];
                                        if (this.sequenceIndex > this.getTileSet().frameSequence.length - constants35[0]) {
                                            this.sequenceIndex = constants35[1];
                                        }
                                        this.animIndex = this.getTileSet().frameSequence[this.sequenceIndex];
                                    }
                                    FrameData frame = getTileSet().anims[this.animIndex];
                                    for (int i = constants35[1]; i < frame.flagShorts.length; i++) {
                                        // Parts whose tileBytes entry is 0 are skipped.
                                        if (frame.tileBytes[i] != 0) {
                                            Rect rect = this.getTileSet().entries[frame.paletteBytes[i]];
                                            int sx = rect.y;
                                            int sy = rect.x;
                                            int sw = rect.width;
                                            int sh = rect.height;
                                            int offsetX = frame.flagShorts[i];
                                            short offsetY = frame.glyphShorts[i];
                                            // clip the source region to the image
                                            if (sx > getTileSet().tileImages[constants35[1]].getWidth()) {
                                                // A start past the image edge resets to 0; a start
                                                // exactly at the edge passes and leaves a width of 0
                                                // below.
                                                sx = constants35[1];
                                            }
                                            if (sy > getTileSet().tileImages[constants35[1]].getHeight()) {
                                                sy = constants35[1];
                                            }
                                            if (sx + sw > getTileSet().tileImages[constants35[1]].getWidth()) {
                                                // Trims the width so that the region ends at the
                                                // edge: for an image 100 wide with sx 90 and sw 20,
                                                // sw becomes 10.
                                                sw = getTileSet().tileImages[constants35[1]].getWidth() - sx;
                                            }
                                            if (sy + sh > getTileSet().tileImages[constants35[1]].getHeight()) {
                                                sh = getTileSet().tileImages[constants35[1]].getHeight() - sy;
                                            }
                                            // A mirrorFlags entry equal to constants35[0] asks for
                                            // transform constants35[18].
                                            int flip = frame.mirrorFlags[i] == constants35[0] ? constants35[18] : constants35[1];
                                            // Facing constants35[0] inverts each part's flip and
                                            // moves its anchor: with offsetX 4 and sw 10, an
                                            // unflipped part becomes flipped at -14, and a flipped
                                            // part becomes unflipped at 14.
                                            if (this.facing == constants35[0]) {
                                                if (flip == constants35[18]) {
                                                    flip = constants35[1];
                                                    offsetX += sw;
                                                } else {
                                                    flip = constants35[18];
                                                    offsetX = -(offsetX + sw);
                                                }
                                            }
                                            // Parts are placed at posY, not at the bobbed y, so
                                            // the bob offset does not move them.
                                            g.drawRegion(getTileSet().tileImages[constants35[1]], sx, sy, sw, sh, flip, this.posX + offsetX, this.posY + offsetY, constants35[1]);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                // Drawn after every part, so it lies on top of the composite body.
                                drawFlipped(g);
                            }
                        }
                    } else {
                        if (this.index != constants35[3] || this.state == constants35[8]) {
                            // Draws the whole image animIndex with the transform chosen from
                            // facing.
                            g.drawRegion(t.tileImages[this.animIndex], constants35[1], constants35[1], ScaledGraphics.imageWidth(t.tileImages[this.animIndex]), ScaledGraphics.imageHeight(t.tileImages[this.animIndex]), transform, this.posX, y, LookupTable.endIndex);
                        } else {
                            g.drawRegion(t.tileImages[this.animIndex], constants35[1], constants35[1], ScaledGraphics.imageWidth(t.tileImages[this.animIndex]), ScaledGraphics.imageHeight(t.tileImages[this.animIndex]), transform, this.posX, y, LookupTable.endIndex);
                        }
                    }
                }
                // The overlay is drawn last so that it covers the body.
                this.drawOverlay(g, this.posX, y, constants35[1]);
            } catch (Exception e) {
            }
            // Starts at the bobbed y; two kinds lift the bar by constants35[52] more.
            barY = y;
            // Only the assigned actor gets a bar, and not while state equals constants35[0].
            if (Unit.getInstance().assignment != null && Unit.getInstance().assignment.equals(this) && this.state != constants35[0]) {
                // health bar of the selected actor
                int fillWidth;
                int barWidth;
                int barHeight;
                int maxHealth;
                int percent;
                if (aggressive) {
                    // maxHealth is raised to health so the percent never exceeds 100, and a zero
                    // maximum gives 0. The long product avoids int overflow; health 30 with indexI
                    // 120 gives 25.
                    maxHealth = this.indexI;
                    if (maxHealth < this.health) {
                        maxHealth = this.health;
                    }
                    percent = maxHealth == 0 ? 0 : (int) (this.health * 100L / maxHealth);
                    barWidth = this.accumulatorQ;
                    // In this branch aggressive is true, so the condition below always holds: the
                    // bar becomes constants35[44] tall and widens by barWidth / constants35[18].
                    barHeight = constants35[45];
                    if (this.attackRange == constants35[0] || this.attackRange == constants35[18] || this.attackRange == constants35[12] || aggressive) {
                        barHeight = constants35[44];
                        barWidth += barWidth / constants35[18];
                    }
                    // Two extra pixels go on the width; the fill is barWidth * percent /
                    // constants35[9], but never less than constants35[18], so a bar at 0 still
                    // shows.
                    barWidth += 2;
                    fillWidth = barWidth * percent / constants35[9];
                    if (fillWidth < constants35[18]) {
                        fillWidth = constants35[18];
                    }
                    if (index == constants35[73] || index == constants35[79]) {
                        barY = y - constants35[52];
                    }
                    // These two kinds draw sprite constants35[124] in place of a bar.
                    if (index == constants35[57] || index == constants35[85]) {
                        SpriteTable.draw(g, constants35[124], this.posX, barY - this.countAR, constants35[1], constants35[125]);
                    } else {
                        // Draws the background in colour constants35[123], then the fill in
                        // getFacingCode(), then an outline in colour constants35[1], all at the
                        // same origin.
                        g.setColor(constants35[123]);
                        g.fillRect(this.posX - barWidth / constants35[18] - constants35[0], barY - this.countAR - constants35[54], barWidth, barHeight);
                        g.setColor(this.getFacingCode());
                        g.fillRect(this.posX - barWidth / constants35[18] - constants35[0], barY - this.countAR - constants35[54], fillWidth, barHeight);
                        g.setColor(constants35[1]);
                        g.drawRect(this.posX - barWidth / constants35[18] - constants35[0], barY - this.countAR - constants35[54], barWidth, barHeight);
                    }
                } else {
                    maxHealth = this.indexI;
                    if (maxHealth < this.health) {
                        maxHealth = this.health;
                    }
                    percent = maxHealth == 0 ? 0 : (int) (this.health * 100L / maxHealth);
                    barWidth = this.accumulatorQ;
                    // Kinds above constants35[56] start from accumulatorQ divided by
                    // constants35[18].
                    if (this.index > constants35[56]) {
                        barWidth = this.accumulatorQ / constants35[18];
                    }
                    barHeight = constants35[45];
                    // Here only the three labelled attackRange values make the bar taller and
                    // wider.
                    if (this.attackRange == constants35[0] || this.attackRange == constants35[18] || this.attackRange == constants35[12] || aggressive) {
                        barHeight = constants35[44];
                        barWidth += barWidth / constants35[18];
                    }
                    barWidth += 2;
                    fillWidth = barWidth * percent / constants35[9];
                    if (fillWidth < constants35[18]) {
                        fillWidth = constants35[18];
                    }
                    if (index == constants35[73] || index == constants35[79]) {
                        barY = y - constants35[52];
                    }
                    if (index == constants35[57] || index == constants35[85]) {
                        SpriteTable.draw(g, constants35[124], this.posX, barY - this.countAR, constants35[1], constants35[125]);
                    } else {
                        g.setColor(constants35[123]);
                        g.fillRect(this.posX - barWidth / constants35[18] - constants35[0], barY - this.countAR - constants35[54], barWidth, barHeight);
                        g.setColor(this.getFacingCode());
                        g.fillRect(this.posX - barWidth / constants35[18] - constants35[0], barY - this.countAR - constants35[54], fillWidth, barHeight);
                        g.setColor(constants35[1]);
                        g.drawRect(this.posX - barWidth / constants35[18] - constants35[0], barY - this.countAR - constants35[54], barWidth, barHeight);
                    }
                }
                // With no label, an active actor's marker sits constants35[53] above the head;
                // with a label, it sits constants35[128] above.
                if (this.attackRange <= 0) {
                    if (this.active) {
                        SpriteTable.draw(g, constants35[127], this.posX, barY - this.countAR - constants35[53], constants35[1], constants35[125]);
                    }
                } else {
                    if (this.attackRange == constants35[0]) {
                        // Values constants35[0] and constants35[18] use FONT_NOTE, constants35[12]
                        // uses FONT_BUTTON, and any other positive value draws no text.
                        BitmapFont.FONT_NOTE.drawOutlined(g, StringTable.texts[this.attackRange], this.posX, barY - this.countAR - constants35[126], constants35[18], BitmapFont.FONT_LABEL);
                    } else if (this.attackRange == constants35[18]) {
                        BitmapFont.FONT_NOTE.drawOutlined(g, StringTable.texts[this.attackRange], this.posX, barY - this.countAR - constants35[126], constants35[18], BitmapFont.FONT_LABEL);
                    } else if (this.attackRange == constants35[12]) {
                        BitmapFont.FONT_BUTTON.drawOutlined(g, StringTable.texts[this.attackRange], this.posX, barY - this.countAR - constants35[126], constants35[18], BitmapFont.FONT_LABEL);
                    }
                    if (this.active) {
                        SpriteTable.draw(g, constants35[127], this.posX, barY - this.countAR - constants35[128], constants35[1], constants35[125]);
                    }
                }
            } else {
                // An actor without a bar draws its label constants35[52] above the head and places
                // the marker by whether a label is shown.
                if (this.attackRange > 0) {
                    if (this.attackRange == constants35[0]) {
                        BitmapFont.FONT_NOTE.drawOutlined(g, StringTable.texts[this.attackRange], this.posX, y - this.countAR - constants35[52], constants35[18], BitmapFont.FONT_LABEL);
                    } else if (this.attackRange == constants35[18]) {
                        BitmapFont.FONT_NOTE.drawOutlined(g, StringTable.texts[this.attackRange], this.posX, y - this.countAR - constants35[52], constants35[18], BitmapFont.FONT_LABEL);
                    } else if (this.attackRange == constants35[12]) {
                        BitmapFont.FONT_BUTTON.drawOutlined(g, StringTable.texts[this.attackRange], this.posX, y - this.countAR - constants35[52], constants35[18], BitmapFont.FONT_LABEL);
                    }
                    if (this.active) {
                        SpriteTable.draw(g, constants35[127], this.posX, y - this.countAR - constants35[129], constants35[1], constants35[125]);
                    }
                } else if (this.active) {
                    SpriteTable.draw(g, constants35[127], this.posX, y - this.countAR - constants35[17], constants35[1], constants35[125]);
                }
            }
            if (this.blocked) {
                // Two sprites alternate on frameCounter modulo constants35[18].
                if (GameCanvas.frameCounter % constants35[18] == 0) {
                    SpriteTable.draw(g, constants35[130], this.posX, y - this.countAR / constants35[18], constants35[1], constants35[12]);
                } else {
                    SpriteTable.draw(g, constants35[131], this.posX, y - this.countAR / constants35[18], constants35[1], constants35[12]);
                }
            }
            if (this.airborne) {
                SpriteTable.draw(g, constants35[132], this.posX, y, constants35[1], constants35[125]);
            }
            if (this.grounded) {
                // Each of the three sprites holds for two phases of frameCounter modulo
                // constants35[44]; other phases draw nothing.
                int phase = GameCanvas.frameCounter % constants35[44];
                if (phase == 0 || phase == constants35[0]) {
                    SpriteTable.draw(g, constants35[135], this.posX, y - this.countAR - constants35[17], constants35[1], constants35[12]);
                } else if (phase == constants35[18] || phase == constants35[12]) {
                    SpriteTable.draw(g, constants35[134], this.posX, y - this.countAR - constants35[17], constants35[1], constants35[12]);
                } else if (phase == constants35[45] || phase == constants35[17]) {
                    SpriteTable.draw(g, constants35[133], this.posX, y - this.countAR - constants35[17], constants35[1], constants35[12]);
                }
            }
            if (this.flagD) {
                // Four sprites cycle through four spots: top left lowered by a fraction of the
                // height, top right, bottom left, and right lifted by countAR / constants35[45].
                // The phase comes from frameCounter modulo constants35[49], and phases not listed
                // draw nothing.
                int phase = GameCanvas.frameCounter % constants35[49];
                if (phase == 0) {
                    SpriteTable.draw(g, constants35[136], this.posX - this.accumulatorQ / constants35[18], y - this.countAR + this.countAR / constants35[45], constants35[1], constants35[12]);
                } else if (phase == constants35[0]) {
                    SpriteTable.draw(g, constants35[137], this.posX - this.accumulatorQ / constants35[18], y - this.countAR + this.countAR / constants35[45], constants35[1], constants35[12]);
                } else if (phase == constants35[18]) {
                    SpriteTable.draw(g, constants35[138], this.posX - this.accumulatorQ / constants35[18], y - this.countAR + this.countAR / constants35[45], constants35[1], constants35[12]);
                } else if (phase == constants35[12]) {
                    SpriteTable.draw(g, constants35[139], this.posX - this.accumulatorQ / constants35[18], y - this.countAR + this.countAR / constants35[45], constants35[1], constants35[12]);
                } else if (phase == constants35[45]) {
                    SpriteTable.draw(g, constants35[136], this.posX + this.accumulatorQ / constants35[18], y - this.countAR, constants35[1], constants35[12]);
                } else if (phase == constants35[17]) {
                    SpriteTable.draw(g, constants35[137], this.posX + this.accumulatorQ / constants35[18], y - this.countAR, constants35[1], constants35[12]);
                } else if (phase == constants35[44]) {
                    SpriteTable.draw(g, constants35[138], this.posX + this.accumulatorQ / constants35[18], y - this.countAR, constants35[1], constants35[12]);
                } else if (phase == constants35[46]) {
                    SpriteTable.draw(g, constants35[139], this.posX + this.accumulatorQ / constants35[18], y - this.countAR, constants35[1], constants35[12]);
                } else if (phase == constants35[8]) {
                    SpriteTable.draw(g, constants35[136], this.posX - this.accumulatorQ / constants35[18], y, constants35[1], constants35[12]);
                } else if (phase == constants35[16]) {
                    SpriteTable.draw(g, constants35[137], this.posX - this.accumulatorQ / constants35[18], y, constants35[1], constants35[12]);
                } else if (phase == constants35[43]) {
                    SpriteTable.draw(g, constants35[138], this.posX - this.accumulatorQ / constants35[18], y, constants35[1], constants35[12]);
                } else if (phase == constants35[140]) {
                    SpriteTable.draw(g, constants35[139], this.posX - this.accumulatorQ / constants35[18], y, constants35[1], constants35[12]);
                } else if (phase == constants35[54]) {
                    SpriteTable.draw(g, constants35[136], this.posX + this.accumulatorQ / constants35[18], y - this.countAR / constants35[45], constants35[1], constants35[12]);
                } else if (phase == constants35[111]) {
                    SpriteTable.draw(g, constants35[137], this.posX + this.accumulatorQ / constants35[18], y - this.countAR / constants35[45], constants35[1], constants35[12]);
                } else if (phase == constants35[118]) {
                    SpriteTable.draw(g, constants35[138], this.posX + this.accumulatorQ / constants35[18], y - this.countAR / constants35[45], constants35[1], constants35[12]);
                } else if (phase == constants35[53]) {
                    SpriteTable.draw(g, constants35[139], this.posX + this.accumulatorQ / constants35[18], y - this.countAR / constants35[45], constants35[1], constants35[12]);
                }
            }
        }
    }
}
