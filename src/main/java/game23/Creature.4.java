/*
 * Draws one creature each frame while it is active. A kind-dependent vertical bob is read from
 * Unit.byteTable. The size fields speed and route1x are filled on first use. Then come the shadow,
 * the sprite, the base, and a health bar with a label when this creature is
 * Unit.getInstance().currentRoute. Status overlays animated by GameScreen.frameCounter come last.
 * actionCounter, idleFrame and currentFrame advance inside draw, so calling it more or less than
 * once per frame changes animation speed. Every layout number is read from the shared constants
 * table.
 */
package game23;

/**
 * Per-creature state that draw reads. Only actionCounter, idleFrame, currentFrame, speed and
 * route1x are written there; the other fields are set by other code.
 */
public final class Creature extends EntityList {
    public boolean isBoss;
    public Unit linkedUnit;
    private EntityListMap data;
    public Unit targetUnit;
    /**
     * Shared table that supplies every index, offset, colour and anchor draw uses. The initializer
     * of facing reads it, so it must be filled before any Creature is constructed.
     */
    private static int[] constants;
    private static int isDamaged;
    /**
     * Index into the frameset's images, or into its palettes on the tile-composed enemy path, for
     * the frame being drawn.
     */
    private int currentFrame;
    private static byte[][] tables;
    public int status;
    public boolean isEnemy;
    public int instruction;
    public int speed;
    /**
     * Compared against zero for flipping and against constants[0] for mirroring composed pieces.
     */
    public int facing = constants[0];
    public boolean flagF;
    /**
     * Paired with health to make the health-bar percentage; the larger of the two acts as the
     * maximum.
     */
    public int infoX;
    /**
     * Label index into StringTable2.labels; some values also select the taller health bar.
     */
    public short infoY;
    public int x;
    /**
     * Position within getFrameSet().data, the frame sequence played by composed enemies of kind
     * constants[113] or higher.
     */
    private int idleFrame;
    public int health;
    public int index1;
    /**
     * Frameset per creature kind, indexed by index1.
     */
    public static MapData[] units;
    public int y;
    /**
     * Index into Unit.byteTable giving the vertical bob; any negative value disables the bob.
     */
    private byte actionCounter;
    public boolean flagI;
    /**
     * Start time in milliseconds for the timed 400/800/1200 ms shrinking draw.
     */
    private long frameHoldTimer;
    public boolean shouldRender;
    private Unit ownerUnit;
    public boolean flagB;
    public int route1x;
    private long creationTime;
    private Unit sourceUnit;
    public static Unit sharedUnit;

    public final void draw(ScaledGraphics g) {
        if (isDamaged != isDamaged) {
            int value = isDamaged;
        }

        // Inactive creatures draw nothing, not even the shadow or overlays.
        if (isActive()) {
            int i2 = y;
            // Only these four kinds advance the bob; the byte counter wraps to constants[1] once
            // it passes the last index of Unit.byteTable, so it never reads past the table.
            if (index1 == constants[114] || index1 == constants[115] || index1 == constants[116] || index1 == constants[117]) {
                actionCounter += constants[0];
                if (actionCounter > Unit.byteTable.length - constants[0]) {
                    actionCounter = (byte) constants[1];
                }
            }

            // Bob offset is added to a local copy of y; the field y itself is never moved.
            if (actionCounter >= 0) {
                i2 += Unit.byteTable[actionCounter];
            }

            MapData frameset = units[index1];
            // Non-enemies take width and height from their first image, but only while the field
            // is zero, so a value set elsewhere is kept.
            if (!isEnemy) {
                if (speed == 0) {
                    speed = ScaledGraphics.imageWidth(frameset.images[constants[1]]);
                }

                if (route1x == 0) {
                    route1x = ScaledGraphics.imageHeight(frameset.images[constants[1]]);
                }
            } else {
                // Enemies get a fixed size from constants[63] on every draw, which overwrites any
                // earlier value.
                speed = constants[63];
                route1x = constants[63];
            }

            // Shadow goes first so the sprite paints over it.
            drawShadow(g, x, i2, constants[1]);

            try {
                // Flip code depends on facing: a positive value uses constants[1] and anything
                // else constants[18]. Kind constants[119] always uses constants[1].
                int flip = facing > 0 ? constants[1] : constants[18];
                if (index1 == constants[119]) {
                    flip = constants[1];
                }

                // Timed shrink for kinds constants[13] and constants[14] when instruction is
                // constants[0]. Under 400 ms the full image is drawn, from 400 to 800 ms a height
                // scaled by constants[12]/constants[17], and from 800 to 1200 ms the height
                // divided by constants[12]. After 1200 ms no sprite is drawn. For example, 600 ms
                // elapsed takes the second branch.
                if ((index1 == constants[13] || index1 == constants[14]) && instruction == constants[0]) {
                    long newTime = System.currentTimeMillis();
                    if (newTime - frameHoldTimer < 400L) {
                        g.drawRegion(frameset.images[currentFrame], constants[1], constants[1],
                                ScaledGraphics.imageWidth(frameset.images[currentFrame]),
                                ScaledGraphics.imageHeight(frameset.images[currentFrame]),
                                flip, x, i2, StateTables.codeB);
                    } else if (newTime - frameHoldTimer < 800L) {
                        g.drawRegion(frameset.images[currentFrame], constants[1], constants[1],
                                ScaledGraphics.imageWidth(frameset.images[currentFrame]),
                                constants[12] * ScaledGraphics.imageHeight(frameset.images[currentFrame]) / constants[17],
                                flip, x, i2, StateTables.codeB);
                    } else if (newTime - frameHoldTimer < 1200L) {
                        g.drawRegion(frameset.images[currentFrame], constants[1], constants[1],
                                ScaledGraphics.imageWidth(frameset.images[currentFrame]),
                                ScaledGraphics.imageHeight(frameset.images[currentFrame]) / constants[12],
                                flip, x, i2, StateTables.codeB);
                    }

                    // Overlay animation driven by frameCounter modulo constants[8]. Remainders
                    // below constants[18], constants[45] and constants[44] pick the three frames
                    // in turn; higher remainders draw no overlay.
                    if (GameScreen.frameCounter % constants[8] < constants[18]) {
                        SpriteTable.drawFrame(g, constants[120], x, i2, constants[1], StateTables.codeB);
                    } else if (GameScreen.frameCounter % constants[8] < constants[45]) {
                        SpriteTable.drawFrame(g, constants[121], x, i2, constants[1], StateTables.codeB);
                    } else if (GameScreen.frameCounter % constants[8] < constants[44]) {
                        SpriteTable.drawFrame(g, constants[122], x, i2, constants[1], StateTables.codeB);
                    }
                } else if (isEnemy) {
                    // Enemies whose frameset has no palettes draw no sprite at all.
                    if (getFrameSet().palettes != null) {
                        // Kinds below constants[113] build the current frame from tile pieces.
                        // Facing left mirrors each piece by negating its x offset and using flip
                        // constants[18].
                        if (index1 < constants[113]) {
                            TileData tiledata = getFrameSet().palettes[currentFrame];

                            for (int k2 = constants[1]; k2 < tiledata.faceIndices.length; k2++) {
                                Vector2 region = getFrameSet().tiles[tiledata.extraData[k2]];
                                if (facing > 0) {
                                    g.drawRegion(getFrameSet().images[constants[1]],
                                            region.x, region.y, region.speed, region.kind, constants[1],
                                            x + tiledata.faceIndices[k2], i2 + tiledata.vertexIndices[k2] - constants[0],
                                            constants[52]);
                                } else {
                                    g.drawRegion(getFrameSet().images[constants[1]],
                                            region.x, region.y, region.speed, region.kind, constants[18],
                                            x - tiledata.faceIndices[k2], i2 + tiledata.vertexIndices[k2] - constants[0],
                                            constants[47]);
                                }
                            }
                        } else {
                            try {
                                // The sequence advances only on frames where frameCounter is
                                // divisible by constants[18], and is held while instruction is
                                // constants[12]. idleFrame wraps to constants[1] past the end of
                                // data, and currentFrame is then looked up through data.
                                if (GameScreen.frameCounter % constants[18] == 0 && instruction != constants[12]) {
                                    idleFrame += constants[0];
                                    if (idleFrame > getFrameSet().data.length - constants[0]) {
                                        idleFrame = constants[1];
                                    }

                                    currentFrame = getFrameSet().data[idleFrame];
                                }

                                TileData tiledata = getFrameSet().palettes[currentFrame];

                                for (int k2 = constants[1]; k2 < tiledata.faceIndices.length; k2++) {
                                    // Pieces with zero alpha are skipped entirely.
                                    if (tiledata.alphaValues[k2] == 0) {
                                        continue;
                                    }

                                    Vector2 region = getFrameSet().tiles[tiledata.extraData[k2]];
                                    int j3 = region.x;
                                    int l3 = region.y;
                                    int j4 = region.speed;
                                    int l4 = region.kind;
                                    int j5 = tiledata.faceIndices[k2];
                                    short k1 = tiledata.vertexIndices[k2];
                                    // Source origins beyond the image are reset to constants[1].
                                    if (j3 > getFrameSet().images[constants[1]].getWidth()) {
                                        j3 = constants[1];
                                    }

                                    if (l3 > getFrameSet().images[constants[1]].getHeight()) {
                                        l3 = constants[1];
                                    }

                                    // Source width and height are trimmed so the region stays
                                    // within the image. For example, with width 64, x 40 and width
                                    // 32, the width becomes 24.
                                    if (j3 + j4 > getFrameSet().images[constants[1]].getWidth()) {
                                        j4 = getFrameSet().images[constants[1]].getWidth() - j3;
                                    }

                                    if (l3 + l4 > getFrameSet().images[constants[1]].getHeight()) {
                                        l4 = getFrameSet().images[constants[1]].getHeight() - l3;
                                    }

                                    // Each piece carries its own flip flag. When facing equals
                                    // constants[0] the flip is inverted, and the x offset is moved
                                    // by the piece width (or negated) so the piece still lines up
                                    // after mirroring.
                                    int flip1 = tiledata.colorIndices[k2] != constants[0] ? constants[1] : constants[18];
                                    if (facing == constants[0]) {
                                        if (flip1 == constants[18]) {
                                            flip1 = constants[1];
                                            j5 += j4;
                                        } else {
                                            flip1 = constants[18];
                                            j5 = -(j5 + j4);
                                        }
                                    }

                                    // Uses this.y rather than the bobbed i2, so composed pieces do
                                    // not follow the bob.
                                    g.drawRegion(getFrameSet().images[constants[1]],
                                            j3, l3, j4, l4, flip1, this.x + j5, this.y + k1, constants[1]);
                                }
                            } catch (Exception exception1) {
                                // ignored
                            }

                            // Any exception while composing pieces stops the remaining pieces, but
                            // drawActiveFrames still runs after the catch.
                            drawActiveFrames(g);
                        }
                    }
                } else if (index1 == constants[3] && instruction != constants[8]) {
                    g.drawRegion(frameset.images[currentFrame], constants[1], constants[1],
                            ScaledGraphics.imageWidth(frameset.images[currentFrame]),
                            ScaledGraphics.imageHeight(frameset.images[currentFrame]),
                            flip, x, i2, StateTables.codeB);
                } else {
                    g.drawRegion(frameset.images[currentFrame], constants[1], constants[1],
                            ScaledGraphics.imageWidth(frameset.images[currentFrame]),
                            ScaledGraphics.imageHeight(frameset.images[currentFrame]),
                            flip, x, i2, StateTables.codeB);
                }

                // Drawn after the sprite. An exception anywhere in the sprite paths skips it,
                // because it shares the same try block.
                drawBase(g, x, i2, constants[1]);
            } catch (Exception exception) {
                // ignored
            }

            int i3 = i2;
            // The health bar and labels appear only for the creature that is the current route of
            // Unit.getInstance(), and not while instruction is constants[0]. Other creatures fall
            // through to the label-only branch below.
            if (Unit.getInstance().currentRoute != null && Unit.getInstance().currentRoute.equals(this) && instruction != constants[0]) {
                if (isEnemy) {
                    // Percentage uses the larger of infoX and health, so it never goes above 100.
                    // Zero yields 0 instead of dividing by zero, and long math guards the
                    // multiplication. For example, health 30 with infoX 120 gives 25, and health
                    // 150 with infoX 120 gives 100.
                    int max = infoX < this.health ? this.health : infoX;
                    int j1 = max == 0 ? 0 : (int) ((long) this.health * 100L / max);
                    int l1 = this.speed;
                    int i2_1 = constants[45];
                    // isEnemy is true in this branch, so this condition always holds: enemies
                    // always get the taller bar height constants[44] and a widened bar.
                    if (infoY == constants[0] || infoY == constants[18] || infoY == constants[12] || isEnemy) {
                        i2_1 = constants[44];
                        l1 += l1 / constants[18];
                    }

                    // Bar width gets two extra units. The filled part is scaled by the percentage
                    // over constants[9] and clamped to at least constants[18], so a nearly empty
                    // bar stays visible.
                    l1 += 2;
                    int j2 = l1 * j1 / constants[9];
                    if (j2 < constants[18]) {
                        j2 = constants[18];
                    }

                    // These two kinds lift the bar and labels by constants[52].
                    if (index1 == constants[73] || index1 == constants[79]) {
                        i3 = i2 - constants[52];
                    }

                    // These two kinds show a sprite frame in place of the bar.
                    if (index1 == constants[57] || index1 == constants[85]) {
                        SpriteTable.drawFrame(g, constants[124], x, i3 - route1x, constants[1], constants[125]);
                    } else {
                        // Draw order is background fill in constants[123], then the filled portion
                        // in the getRank colour, then the outline in colour constants[1]. The
                        // outline comes last so it stays on top.
                        g.setColor(constants[123]);
                        g.fillRect((x - l1 / constants[18]) - constants[0], (i3 - route1x) - constants[54], l1, i2_1);
                        g.setColor(getRank());
                        g.fillRect((x - l1 / constants[18]) - constants[0], (i3 - route1x) - constants[54], j2, i2_1);
                        g.setColor(constants[1]);
                        g.drawRect((x - l1 / constants[18]) - constants[0], (i3 - route1x) - constants[54], l1, i2_1);
                    }
                } else {
                    int max = infoX < this.health ? this.health : infoX;
                    int j1 = max == 0 ? 0 : (int) ((long) this.health * 100L / max);
                    int l1 = this.speed;
                    // Non-enemies of kinds above constants[56] start from a bar width of speed
                    // divided by constants[18].
                    if (index1 > constants[56]) {
                        l1 = this.speed / constants[18];
                    }

                    int i2_1 = constants[45];
                    // For non-enemies only these three label values make the bar taller and wider.
                    if (infoY == constants[0] || infoY == constants[18] || infoY == constants[12] || isEnemy) {
                        i2_1 = constants[44];
                        l1 += l1 / constants[18];
                    }

                    l1 += 2;
                    int j2 = l1 * j1 / constants[9];
                    if (j2 < constants[18]) {
                        j2 = constants[18];
                    }

                    if (index1 == constants[73] || index1 == constants[79]) {
                        i3 = i2 - constants[52];
                    }

                    if (index1 == constants[57] || index1 == constants[85]) {
                        SpriteTable.drawFrame(g, constants[124], x, i3 - route1x, constants[1], constants[125]);
                    } else {
                        g.setColor(constants[123]);
                        g.fillRect((x - l1 / constants[18]) - constants[0], (i3 - route1x) - constants[54], l1, i2_1);
                        g.setColor(getRank());
                        g.fillRect((x - l1 / constants[18]) - constants[0], (i3 - route1x) - constants[54], j2, i2_1);
                        g.setColor(constants[1]);
                        g.drawRect((x - l1 / constants[18]) - constants[0], (i3 - route1x) - constants[54], l1, i2_1);
                    }
                }

                // Label above the bar. Values constants[0] and constants[18] use menuFont,
                // constants[12] uses hintFont, and other positive values draw no text. The flagF
                // marker sits at a different height depending on whether a label is present.
                if (infoY > 0) {
                    if (infoY == constants[0]) {
                        BitmapFont.menuFont.drawStringOutlined(g, StringTable2.labels[infoY], x, (i3 - route1x) - constants[126], constants[18], BitmapFont.scoreFont);
                    } else if (infoY == constants[18]) {
                        BitmapFont.menuFont.drawStringOutlined(g, StringTable2.labels[infoY], x, (i3 - route1x) - constants[126], constants[18], BitmapFont.scoreFont);
                    } else if (infoY == constants[12]) {
                        BitmapFont.hintFont.drawStringOutlined(g, StringTable2.labels[infoY], x, (i3 - route1x) - constants[126], constants[18], BitmapFont.scoreFont);
                    }

                    if (flagF) {
                        SpriteTable.drawFrame(g, constants[127], x, ((i3 - route1x) - constants[128]), constants[1], constants[125]);
                    }
                } else if (flagF) {
                    SpriteTable.drawFrame(g, constants[127], x, ((i3 - route1x) - constants[53]), constants[1], constants[125]);
                }
            } else if (infoY > 0) {
                if (infoY == constants[0]) {
                    BitmapFont.menuFont.drawStringOutlined(g, StringTable2.labels[infoY], x, (i2 - route1x) - constants[52], constants[18], BitmapFont.scoreFont);
                } else if (infoY == constants[18]) {
                    BitmapFont.menuFont.drawStringOutlined(g, StringTable2.labels[infoY], x, (i2 - route1x) - constants[52], constants[18], BitmapFont.scoreFont);
                } else if (infoY == constants[12]) {
                    BitmapFont.hintFont.drawStringOutlined(g, StringTable2.labels[infoY], x, (i2 - route1x) - constants[52], constants[18], BitmapFont.scoreFont);
                }

                if (flagF) {
                    SpriteTable.drawFrame(g, constants[127], x, ((i2 - route1x) - constants[129]), constants[1], constants[125]);
                }
            } else if (flagF) {
                SpriteTable.drawFrame(g, constants[127], x, ((i2 - route1x) - constants[17]), constants[1], constants[125]);
            }

            // Alternates two frames on even and odd values of frameCounter modulo constants[18],
            // at half the creature's height.
            if (flagI) {
                if (GameScreen.frameCounter % constants[18] == 0) {
                    SpriteTable.drawFrame(g, constants[130], x, i2 - route1x / constants[18], constants[1], constants[12]);
                } else {
                    SpriteTable.drawFrame(g, constants[131], x, i2 - route1x / constants[18], constants[1], constants[12]);
                }
            }

            if (flagB) {
                SpriteTable.drawFrame(g, constants[132], x, i2, constants[1], constants[125]);
            }

            // Cycles three frames in pairs of remainders of frameCounter modulo constants[44];
            // unmatched remainders draw nothing that frame.
            if (isBoss) {
                int k1_1;
                if ((k1_1 = GameScreen.frameCounter % constants[44]) == 0 || k1_1 == constants[0]) {
                    SpriteTable.drawFrame(g, constants[135], x, ((i2 - route1x) - constants[17]), constants[1], constants[12]);
                } else if (k1_1 == constants[18] || k1_1 == constants[12]) {
                    SpriteTable.drawFrame(g, constants[134], x, ((i2 - route1x) - constants[17]), constants[1], constants[12]);
                } else if (k1_1 == constants[45] || k1_1 == constants[17]) {
                    SpriteTable.drawFrame(g, constants[133], x, ((i2 - route1x) - constants[17]), constants[1], constants[12]);
                }
            }

            // Cycles frames constants[136] to constants[139] around the creature. The sixteen
            // matched remainders of frameCounter modulo constants[49] place each group of four
            // frames at the left near the top, the right at the top, the left at the base, and the
            // right part-way up. Any other remainder draws nothing.
            if (shouldRender) {
                int k1_1;
                if ((k1_1 = GameScreen.frameCounter % constants[49]) == 0) {
                    SpriteTable.drawFrame(g, constants[136], (x - speed / constants[18]), (i2 + (-route1x) + route1x / constants[45]), constants[1], constants[12]);
                } else if (k1_1 == constants[0]) {
                    SpriteTable.drawFrame(g, constants[137], (x - speed / constants[18]), (i2 + (-route1x) + route1x / constants[45]), constants[1], constants[12]);
                } else if (k1_1 == constants[18]) {
                    SpriteTable.drawFrame(g, constants[138], (x - speed / constants[18]), (i2 + (-route1x) + route1x / constants[45]), constants[1], constants[12]);
                } else if (k1_1 == constants[12]) {
                    SpriteTable.drawFrame(g, constants[139], (x - speed / constants[18]), (i2 + (-route1x) + route1x / constants[45]), constants[1], constants[12]);
                } else if (k1_1 == constants[45]) {
                    SpriteTable.drawFrame(g, constants[136], (x + speed / constants[18]), i2 + (-route1x), constants[1], constants[12]);
                } else if (k1_1 == constants[17]) {
                    SpriteTable.drawFrame(g, constants[137], (x + speed / constants[18]), i2 + (-route1x), constants[1], constants[12]);
                } else if (k1_1 == constants[44]) {
                    SpriteTable.drawFrame(g, constants[138], (x + speed / constants[18]), i2 + (-route1x), constants[1], constants[12]);
                } else if (k1_1 == constants[46]) {
                    SpriteTable.drawFrame(g, constants[139], (x + speed / constants[18]), i2 + (-route1x), constants[1], constants[12]);
                } else if (k1_1 == constants[8]) {
                    SpriteTable.drawFrame(g, constants[136], (x - speed / constants[18]), i2, constants[1], constants[12]);
                } else if (k1_1 == constants[16]) {
                    SpriteTable.drawFrame(g, constants[137], (x - speed / constants[18]), i2, constants[1], constants[12]);
                } else if (k1_1 == constants[43]) {
                    SpriteTable.drawFrame(g, constants[138], (x - speed / constants[18]), i2, constants[1], constants[12]);
                } else if (k1_1 == constants[140]) {
                    SpriteTable.drawFrame(g, constants[139], (x - speed / constants[18]), i2, constants[1], constants[12]);
                } else if (k1_1 == constants[54]) {
                    SpriteTable.drawFrame(g, constants[136], (x + speed / constants[18]), i2 - route1x / constants[45], constants[1], constants[12]);
                } else if (k1_1 == constants[111]) {
                    SpriteTable.drawFrame(g, constants[137], (x + speed / constants[18]), i2 - route1x / constants[45], constants[1], constants[12]);
                } else if (k1_1 == constants[118]) {
                    SpriteTable.drawFrame(g, constants[138], (x + speed / constants[18]), i2 - route1x / constants[45], constants[1], constants[12]);
                } else if (k1_1 == constants[53]) {
                    SpriteTable.drawFrame(g, constants[139], (x + speed / constants[18]), i2 - route1x / constants[45], constants[1], constants[12]);
                }
            }
        }
    }
}
