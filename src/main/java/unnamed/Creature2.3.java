/*
 * Draws one creature per call: its body sprite, a health bar and label while it is the player's
 * attack target, then status-effect sprites on top. The body is drawn in one of three ways: tile
 * frames from the sheet returned by getSheet() when animated, a single image from animations[kind]
 * otherwise, or a timed shrink for two special kinds. Drawing also moves animation state forward,
 * since bobPhase, frameCursor and spriteIndex are changed inside render. bobPhase advances once
 * per call, so the bob speed depends on how often render is called.
 */
package unnamed;

/**
 * Holds a creature's position, health, facing and status flags, and uses the SceneLayer paint
 * hooks to draw layers beneath and above the body.
 */
public final class Creature2 extends SceneLayer {
    public boolean falling;
    public Creature relatedCreature;
    private Attachment attachment;
    public Creature otherCreature;
    /**
     * Shared lookup table that every size, offset, kind, state and sprite id below is read from by
     * index; instances and render both depend on it being filled.
     */
    private static int[] constants;
    private static int sentinel;
    private int spriteIndex;
    /**
     * Not read or written by any code in this class.
     */
    private static byte[][] byteRows;
    public int auxValue;
    public boolean animated;
    /**
     * Compared with constants entries to pick the timed shrink branch, to freeze the frame
     * sequence, and to hide the health bar.
     */
    public int state;
    /**
     * Width used to centre the health bar and to place blocking sprites; measured from the first
     * image the first time it is zero, unless the creature is animated.
     */
    public int pivotX;
    /**
     * Read from constants when the object is built, so the table must be filled before any
     * instance is created.
     */
    public int facing = constants[0];
    public boolean showMarker;
    public int maxHealth;
    /**
     * Used as an index into StringConstants.labels; zero or negative means no label is drawn.
     */
    public short iconType;
    public int posX;
    /**
     * Position in the sheet's frameSequence; wraps to constants[1] after the last entry.
     */
    private int frameCursor;
    public int health;
    public int kind;
    /**
     * Asset bundle per creature kind, indexed directly by kind.
     */
    public static LevelData[] animations;
    public int posY;
    /**
     * Index into Creature.byteTable that gives the vertical bob offset for the current call.
     */
    private byte bobPhase;
    public boolean dead;
    /**
     * Millisecond timestamp compared with System.currentTimeMillis() to time the shrink sequence.
     */
    private long created;
    public boolean blocking;
    private Creature ownerCreature;
    public boolean showOverlay;
    public int spriteHeight;
    private long lastActionTime;
    private Creature linkedCreature;
    public static Creature defaultImage;

    // Draws the creature, its health bar and its status effects.
    public final void render(ScaledGraphics graphics) {
        if (sentinel != unnamed.Creature2.sentinel) {
            sentinel = sentinel;
        }
        // Invisible creatures return before any state changes, so their bob and frame animation
        // pause.
        if (!this.isVisible()) {
            return;
        }
        // All later drawing except the tiled sequence branch uses this bobbed Y instead of posY.
        int adjustedBaseY = this.posY;
        // Only these four kinds advance the bob. Other kinds keep whatever bobPhase they have, so
        // they are still shifted by that fixed table entry.
        if (this.kind == constants[114] || this.kind == constants[115]
                || this.kind == constants[116] || this.kind == constants[117]) {
            bobPhase += constants[0];
            // Wraps the phase before it can index past the end of byteTable.
            if (bobPhase > Creature.byteTable.length - constants[0]) {
                bobPhase = (byte) constants[1];
            }
        }

        // bobPhase is a byte and can wrap negative, so the guard skips the lookup instead of
        // reading a negative index.
        if (bobPhase >= 0) {
            adjustedBaseY += Creature.byteTable[bobPhase];
        }

        LevelData assets = animations[this.kind];

        // Static sprites cache their size from the first image only while the fields are zero,
        // which keeps sizes set elsewhere. Animated sprites are reset to constants[63] on every
        // call.
        if (!this.animated) {
            if (this.pivotX == 0) {
                this.pivotX = ScaledGraphics.imageWidth(assets.images[constants[1]]);
            }
            if (this.spriteHeight == 0) {
                this.spriteHeight = ScaledGraphics.imageHeight(assets.images[constants[1]]);
            }
        } else {
            this.pivotX = constants[63];
            this.spriteHeight = constants[63];
        }

        // Layers behind the body are painted first so the body covers them.
        this.paintItems(graphics, this.posX, adjustedBaseY, constants[1]);

        // Any exception while drawing the body skips the rest of the body and overlays, but the
        // health bar and effects below still draw.
        try {
            // Chooses the image transform from facing. Kind constants[119] always uses the
            // unflipped transform.
            int flipRow = this.facing > 0 ? constants[1] : constants[18];
            if (this.kind == constants[119]) {
                flipRow = constants[1];
            }

            // Kinds constants[13] and constants[14] in state constants[0] skip normal drawing and
            // go to the timed shrink branch at the end.
            if (this.kind != constants[13] && this.kind != constants[14] || this.state != constants[0]) {
                if (this.animated) {
                    if (this.getSheet().frames != null) {
                        // Kinds below constants[113] draw the frame at spriteIndex as it stands.
                        // Each tile is mirrored by facing with a fixed anchor per direction, and
                        // the X offset is negated when facing left.
                        if (this.kind < constants[113]) {
                            TileData frame = this.getSheet().frames[this.spriteIndex];

                            for (int i = constants[1]; i < frame.tileHeights.length; i++) {
                                Coords coords = this.getSheet().bundles[frame.tilePixels[i]];
                                if (this.facing > 0) {
                                    graphics.drawRegion(
                                            this.getSheet().images[constants[1]],
                                            coords.posX, coords.posY, coords.speed, coords.kind,
                                            constants[1],
                                            this.posX + frame.tileHeights[i],
                                            adjustedBaseY + frame.tileWidths[i] - constants[0],
                                            constants[52]
                                    );
                                } else {
                                    graphics.drawRegion(
                                            this.getSheet().images[constants[1]],
                                            coords.posX, coords.posY, coords.speed, coords.kind,
                                            constants[18],
                                            this.posX - frame.tileHeights[i],
                                            adjustedBaseY + frame.tileWidths[i] - constants[0],
                                            constants[47]
                                    );
                                }
                            }
                        } else {
                            // This inner catch means a bad tile still lets drawFlippedFrames run
                            // afterwards.
                            try {
                                // Advances through the frame sequence on selected ticks.
                                if (Clock.tick % constants[18] == 0 && this.state != constants[12]) {
                                    this.frameCursor += constants[0];
                                    if (this.frameCursor > this.getSheet().frameSequence.length - constants[0]) {
                                        this.frameCursor = constants[1];
                                    }
                                    // spriteIndex follows the sequence, so frameSequence entries
                                    // must be valid indexes into frames.
                                    this.spriteIndex = this.getSheet().frameSequence[this.frameCursor];
                                }
                                TileData frame = this.getSheet().frames[this.spriteIndex];
                                for (int i = constants[1]; i < frame.tileHeights.length; i++) {
                                    // Tiles whose enabled flag is zero are skipped.
                                    if (frame.tileEnabled[i] != 0) {
                                        Coords coords = this.getSheet().bundles[frame.tilePixels[i]];
                                        int clipX = coords.posX;
                                        int clipY = coords.posY;
                                        int clipW = coords.speed;
                                        int clipH = coords.kind;
                                        int offsetX = frame.tileHeights[i];
                                        short offsetY = frame.tileWidths[i];
                                        // Keeps the clip rectangle inside the sheet image.
                                        if (clipX > this.getSheet().images[constants[1]].getWidth()) {
                                            clipX = constants[1];
                                        }
                                        if (clipY > this.getSheet().images[constants[1]].getHeight()) {
                                            clipY = constants[1];
                                        }
                                        if (clipX + clipW > this.getSheet().images[constants[1]].getWidth()) {
                                            clipW = this.getSheet().images[constants[1]].getWidth() - clipX;
                                        }
                                        if (clipY + clipH > this.getSheet().images[constants[1]].getHeight()) {
                                            clipH = this.getSheet().images[constants[1]].getHeight() - clipY;
                                        }
                                        // Tiles flagged constants[0] start mirrored. When facing
                                        // equals constants[0] the flip is inverted and the offset
                                        // moved by the clip width. For example, offsetX 5 with
                                        // clipW 10 becomes -15 for an unmirrored tile and 15 for a
                                        // mirrored one.
                                        int transform = frame.tileMirror[i] == constants[0] ? constants[18] : constants[1];
                                        if (this.facing == constants[0]) {
                                            if (transform == constants[18]) {
                                                transform = constants[1];
                                                offsetX += clipW;
                                            } else {
                                                transform = constants[18];
                                                offsetX = -(offsetX + clipW);
                                            }
                                        }
                                        // Unlike the other branches, this one uses posY rather
                                        // than the bobbed Y, so sequenced tiles do not bob.
                                        graphics.drawRegion(this.getSheet().images[constants[1]], clipX, clipY, clipW, clipH,
                                                transform, this.posX + offsetX, this.posY + offsetY, constants[1]);
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                            this.drawFlippedFrames(graphics);
                        }
                    }
                } else if (this.kind == constants[3] && this.state != constants[8]) {
                    graphics.drawRegion(assets.images[this.spriteIndex], constants[1], constants[1],
                            ScaledGraphics.imageWidth(assets.images[this.spriteIndex]),
                            ScaledGraphics.imageHeight(assets.images[this.spriteIndex]),
                            flipRow, this.posX, adjustedBaseY, Anchors.standard);
                } else {
                    graphics.drawRegion(assets.images[this.spriteIndex], constants[1], constants[1],
                            ScaledGraphics.imageWidth(assets.images[this.spriteIndex]),
                            ScaledGraphics.imageHeight(assets.images[this.spriteIndex]),
                            flipRow, this.posX, adjustedBaseY, Anchors.standard);
                }
            } else {
                // The body is drawn full size under 400 ms after created. Between 400 and 800 ms
                // its height is scaled by constants[12]/constants[17], and between 800 and 1200 ms
                // it is divided by constants[12]. After that only the effect sprite below is
                // drawn.
                long currentTime = System.currentTimeMillis();
                if (currentTime - this.created < 400L) {
                    graphics.drawRegion(assets.images[this.spriteIndex], constants[1], constants[1],
                            ScaledGraphics.imageWidth(assets.images[this.spriteIndex]),
                            ScaledGraphics.imageHeight(assets.images[this.spriteIndex]),
                            flipRow, this.posX, adjustedBaseY, Anchors.standard);
                } else if (currentTime - this.created < 800L) {
                    graphics.drawRegion(assets.images[this.spriteIndex], constants[1], constants[1],
                            ScaledGraphics.imageWidth(assets.images[this.spriteIndex]),
                            constants[12] * ScaledGraphics.imageHeight(assets.images[this.spriteIndex]) / constants[17],
                            flipRow, this.posX, adjustedBaseY, Anchors.standard);
                } else if (currentTime - this.created < 1200L) {
                    graphics.drawRegion(assets.images[this.spriteIndex], constants[1], constants[1],
                            ScaledGraphics.imageWidth(assets.images[this.spriteIndex]),
                            ScaledGraphics.imageHeight(assets.images[this.spriteIndex]) / constants[12],
                            flipRow, this.posX, adjustedBaseY, Anchors.standard);
                }

                // Cycles through three sprites by tick within a period of constants[8]. Ticks past
                // constants[44] within the period draw nothing.
                if (Clock.tick % constants[8] < constants[18]) {
                    SpriteTable.drawRegion(graphics, constants[120], this.posX, adjustedBaseY, constants[1], Anchors.standard);
                } else if (Clock.tick % constants[8] < constants[45]) {
                    SpriteTable.drawRegion(graphics, constants[121], this.posX, adjustedBaseY, constants[1], Anchors.standard);
                } else if (Clock.tick % constants[8] < constants[44]) {
                    SpriteTable.drawRegion(graphics, constants[122], this.posX, adjustedBaseY, constants[1], Anchors.standard);
                }
            }

            // Overlays are painted after the body so they sit on top of it.
            this.paintOverlays(graphics, this.posX, adjustedBaseY, constants[1]);
        } catch (Exception ignored) {
        }

        // Starting Y for the bar, label and marker. Two kinds raise it before the bar is drawn.
        int hpBarTopY = adjustedBaseY;

        // The bar appears only while this object is the singleton's attack target and its state is
        // not constants[0]. Otherwise only the label and marker are drawn, at different offsets.
        if (Creature.getInstance().attackTarget != null
                && Creature.getInstance().attackTarget.equals(this)
                && this.state != constants[0]) {

            if (this.animated) {
                // Taking the max caps the percent at 100 when health is above maxHealth. The long
                // multiply avoids overflow, and a zero max gives 0. For example, health 30 of 120
                // gives 25, and health 150 with max 120 gives 100.
                int maxHp = Math.max(this.maxHealth, this.health);
                int hpPercent = maxHp == 0 ? 0 : (int) ((this.health * 100L) / maxHp);
                int hpBarW = this.pivotX;
                int hpBarH = constants[45];

                // The animated term is always true in this branch, so animated creatures always
                // get the taller bar of height constants[44] and the widened width.
                if (this.iconType == constants[0] || this.iconType == constants[18]
                        || this.iconType == constants[12] || this.animated) {
                    hpBarH = constants[44];
                    hpBarW = hpBarW + hpBarW / constants[18];
                }
                // Widens the bar by two, so pivotX 40 gives a width of 42 when the branch above is
                // skipped.
                hpBarW += 2;

                // The fill is clamped to at least constants[18] so a nearly empty bar stays
                // visible.
                int fillW = hpBarW * hpPercent / constants[9];
                if (fillW < constants[18]) {
                    fillW = constants[18];
                }

                if (this.kind == constants[73] || this.kind == constants[79]) {
                    hpBarTopY -= constants[52];
                }

                // These two kinds show a sprite in place of the bar.
                if (this.kind == constants[57] || this.kind == constants[85]) {
                    SpriteTable.drawRegion(graphics, constants[124], this.posX, hpBarTopY - this.spriteHeight,
                            constants[1], constants[125]);
                } else {
                    // The order matters: background, then a fill in the getTier() colour over it,
                    // then the outline last so the border stays on top.
                    graphics.setColor(constants[123]);
                    graphics.fillRect(this.posX - hpBarW / constants[18] - constants[0],
                            hpBarTopY - this.spriteHeight - constants[54], hpBarW, hpBarH);
                    graphics.setColor(this.getTier());
                    graphics.fillRect(this.posX - hpBarW / constants[18] - constants[0],
                            hpBarTopY - this.spriteHeight - constants[54], fillW, hpBarH);
                    graphics.setColor(constants[1]);
                    graphics.drawRect(this.posX - hpBarW / constants[18] - constants[0],
                            hpBarTopY - this.spriteHeight - constants[54], hpBarW, hpBarH);
                }
            } else {
                int maxHp = Math.max(this.maxHealth, this.health);
                int hpPercent = maxHp == 0 ? 0 : (int) ((this.health * 100L) / maxHp);
                int hpBarW = this.pivotX;

                // Non-animated kinds above constants[56] get a narrower bar, with pivotX divided
                // by constants[18].
                if (this.kind > constants[56]) {
                    hpBarW = this.pivotX / constants[18];
                }

                int hpBarH = constants[45];

                if (this.iconType == constants[0] || this.iconType == constants[18]
                        || this.iconType == constants[12] || this.animated) {
                    hpBarH = constants[44];
                    hpBarW = hpBarW + hpBarW / constants[18];
                }
                hpBarW += 2;

                int fillW = hpBarW * hpPercent / constants[9];
                if (fillW < constants[18]) {
                    fillW = constants[18];
                }

                if (this.kind == constants[73] || this.kind == constants[79]) {
                    hpBarTopY -= constants[52];
                }

                if (this.kind == constants[57] || this.kind == constants[85]) {
                    SpriteTable.drawRegion(graphics, constants[124], this.posX, hpBarTopY - this.spriteHeight,
                            constants[1], constants[125]);
                } else {
                    graphics.setColor(constants[123]);
                    graphics.fillRect(this.posX - hpBarW / constants[18] - constants[0],
                            hpBarTopY - this.spriteHeight - constants[54], hpBarW, hpBarH);
                    graphics.setColor(this.getTier());
                    graphics.fillRect(this.posX - hpBarW / constants[18] - constants[0],
                            hpBarTopY - this.spriteHeight - constants[54], fillW, hpBarH);
                    graphics.setColor(constants[1]);
                    graphics.drawRect(this.posX - hpBarW / constants[18] - constants[0],
                            hpBarTopY - this.spriteHeight - constants[54], hpBarW, hpBarH);
                }
            }

            // With the bar shown, the label and marker sit at larger offsets (constants[126],
            // constants[128] or constants[53]) so they clear the bar.
            if (this.iconType > 0) {
                // Label types constants[0] and constants[18] use the orange font and constants[12]
                // uses yellow. Any other positive iconType draws no label but can still draw the
                // marker.
                if (this.iconType == constants[0]) {
                    BitmapFont.fontOrange.drawTextWithShadow(graphics,
                            StringConstants.labels[this.iconType],
                            this.posX, hpBarTopY - this.spriteHeight - constants[126],
                            constants[18], BitmapFont.fontCyan);
                } else if (this.iconType == constants[18]) {
                    BitmapFont.fontOrange.drawTextWithShadow(graphics,
                            StringConstants.labels[this.iconType],
                            this.posX, hpBarTopY - this.spriteHeight - constants[126],
                            constants[18], BitmapFont.fontCyan);
                } else if (this.iconType == constants[12]) {
                    BitmapFont.fontYellow.drawTextWithShadow(graphics,
                            StringConstants.labels[this.iconType],
                            this.posX, hpBarTopY - this.spriteHeight - constants[126],
                            constants[18], BitmapFont.fontCyan);
                }

                if (this.showMarker) {
                    SpriteTable.drawRegion(graphics, constants[127], this.posX,
                            hpBarTopY - this.spriteHeight - constants[128], constants[1], constants[125]);
                }
            } else {
                if (this.showMarker) {
                    SpriteTable.drawRegion(graphics, constants[127], this.posX,
                            hpBarTopY - this.spriteHeight - constants[53], constants[1], constants[125]);
                }
            }
        } else {
            // Without the bar, the label sits constants[52] above the sprite and the marker uses
            // constants[129] or constants[17].
            if (this.iconType > 0) {
                if (this.iconType == constants[0]) {
                    BitmapFont.fontOrange.drawTextWithShadow(graphics,
                            StringConstants.labels[this.iconType],
                            this.posX, hpBarTopY - this.spriteHeight - constants[52],
                            constants[18], BitmapFont.fontCyan);
                } else if (this.iconType == constants[18]) {
                    BitmapFont.fontOrange.drawTextWithShadow(graphics,
                            StringConstants.labels[this.iconType],
                            this.posX, hpBarTopY - this.spriteHeight - constants[52],
                            constants[18], BitmapFont.fontCyan);
                } else if (this.iconType == constants[12]) {
                    BitmapFont.fontYellow.drawTextWithShadow(graphics,
                            StringConstants.labels[this.iconType],
                            this.posX, hpBarTopY - this.spriteHeight - constants[52],
                            constants[18], BitmapFont.fontCyan);
                }

                if (this.showMarker) {
                    SpriteTable.drawRegion(graphics, constants[127], this.posX,
                            hpBarTopY - this.spriteHeight - constants[129], constants[1], constants[125]);
                }
            } else {
                if (this.showMarker) {
                    SpriteTable.drawRegion(graphics, constants[127], this.posX,
                            hpBarTopY - this.spriteHeight - constants[17], constants[1], constants[125]);
                }
            }
        }

        // A dead creature alternates between two sprites, depending on whether the tick divides
        // evenly by constants[18], centred halfway up the sprite.
        if (this.dead) {
            if (Clock.tick % constants[18] == 0) {
                SpriteTable.drawRegion(graphics, constants[130], this.posX,
                        adjustedBaseY - this.spriteHeight / constants[18], constants[1], constants[12]);
            } else {
                SpriteTable.drawRegion(graphics, constants[131], this.posX,
                        adjustedBaseY - this.spriteHeight / constants[18], constants[1], constants[12]);
            }
        }

        if (this.showOverlay) {
            SpriteTable.drawRegion(graphics, constants[132], this.posX, adjustedBaseY, constants[1], constants[125]);
        }

        // Steps through three sprites, two tick values each, over a cycle of constants[44]; other
        // tick values in the cycle draw nothing.
        if (this.falling) {
            int blinkTick = Clock.tick % constants[44];
            if (blinkTick == 0 || blinkTick == constants[0]) {
                SpriteTable.drawRegion(graphics, constants[135], this.posX,
                        adjustedBaseY - this.spriteHeight - constants[17], constants[1], constants[12]);
            } else if (blinkTick == constants[18] || blinkTick == constants[12]) {
                SpriteTable.drawRegion(graphics, constants[134], this.posX,
                        adjustedBaseY - this.spriteHeight - constants[17], constants[1], constants[12]);
            } else if (blinkTick == constants[45] || blinkTick == constants[17]) {
                SpriteTable.drawRegion(graphics, constants[133], this.posX,
                        adjustedBaseY - this.spriteHeight - constants[17], constants[1], constants[12]);
            }
        }

        // Each group of four ticks plays sprites constants[136] to constants[139] at one of four
        // spots: upper left, top right, base left, then lower right. Tick values outside these
        // sixteen branches draw nothing.
        if (this.blocking) {
            int blk = Clock.tick % constants[49];
            if (blk == 0) {
                SpriteTable.drawRegion(graphics, constants[136],
                        this.posX - this.pivotX / constants[18],
                        adjustedBaseY - this.spriteHeight + this.spriteHeight / constants[45],
                        constants[1], constants[12]);
            } else if (blk == constants[0]) {
                SpriteTable.drawRegion(graphics, constants[137],
                        this.posX - this.pivotX / constants[18],
                        adjustedBaseY - this.spriteHeight + this.spriteHeight / constants[45],
                        constants[1], constants[12]);
            } else if (blk == constants[18]) {
                SpriteTable.drawRegion(graphics, constants[138],
                        this.posX - this.pivotX / constants[18],
                        adjustedBaseY - this.spriteHeight + this.spriteHeight / constants[45],
                        constants[1], constants[12]);
            } else if (blk == constants[12]) {
                SpriteTable.drawRegion(graphics, constants[139],
                        this.posX - this.pivotX / constants[18],
                        adjustedBaseY - this.spriteHeight + this.spriteHeight / constants[45],
                        constants[1], constants[12]);
            } else if (blk == constants[45]) {
                // The positions switch sides here by adding half of pivotX instead of subtracting
                // it.
                SpriteTable.drawRegion(graphics, constants[136],
                        this.posX + this.pivotX / constants[18],
                        adjustedBaseY - this.spriteHeight,
                        constants[1], constants[12]);
            } else if (blk == constants[17]) {
                SpriteTable.drawRegion(graphics, constants[137],
                        this.posX + this.pivotX / constants[18],
                        adjustedBaseY - this.spriteHeight,
                        constants[1], constants[12]);
            } else if (blk == constants[44]) {
                SpriteTable.drawRegion(graphics, constants[138],
                        this.posX + this.pivotX / constants[18],
                        adjustedBaseY - this.spriteHeight,
                        constants[1], constants[12]);
            } else if (blk == constants[46]) {
                SpriteTable.drawRegion(graphics, constants[139],
                        this.posX + this.pivotX / constants[18],
                        adjustedBaseY - this.spriteHeight,
                        constants[1], constants[12]);
            } else if (blk == constants[8]) {
                SpriteTable.drawRegion(graphics, constants[136],
                        this.posX - this.pivotX / constants[18],
                        adjustedBaseY, constants[1], constants[12]);
            } else if (blk == constants[16]) {
                SpriteTable.drawRegion(graphics, constants[137],
                        this.posX - this.pivotX / constants[18],
                        adjustedBaseY, constants[1], constants[12]);
            } else if (blk == constants[43]) {
                SpriteTable.drawRegion(graphics, constants[138],
                        this.posX - this.pivotX / constants[18],
                        adjustedBaseY, constants[1], constants[12]);
            } else if (blk == constants[140]) {
                SpriteTable.drawRegion(graphics, constants[139],
                        this.posX - this.pivotX / constants[18],
                        adjustedBaseY, constants[1], constants[12]);
            } else if (blk == constants[54]) {
                // The last group rises by spriteHeight divided by constants[45] above the base.
                SpriteTable.drawRegion(graphics, constants[136],
                        this.posX + this.pivotX / constants[18],
                        adjustedBaseY - this.spriteHeight / constants[45],
                        constants[1], constants[12]);
            } else if (blk == constants[111]) {
                SpriteTable.drawRegion(graphics, constants[137],
                        this.posX + this.pivotX / constants[18],
                        adjustedBaseY - this.spriteHeight / constants[45],
                        constants[1], constants[12]);
            } else if (blk == constants[118]) {
                SpriteTable.drawRegion(graphics, constants[138],
                        this.posX + this.pivotX / constants[18],
                        adjustedBaseY - this.spriteHeight / constants[45],
                        constants[1], constants[12]);
            } else if (blk == constants[53]) {
                SpriteTable.drawRegion(graphics, constants[139],
                        this.posX + this.pivotX / constants[18],
                        adjustedBaseY - this.spriteHeight / constants[45],
                        constants[1], constants[12]);
            }
        }
    }
}
