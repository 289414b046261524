/*
 * Draws one actor per call to draw(ScaledGraphics), in layers. The body sprite comes first, then
 * an optional health bar and a text label, then status effects: blink, falling, attack and climb.
 * Each pass reads shared per-frame state (GameCanvas.frameCounter, the wall clock and
 * Unit.getInstance().nearestEnemy) and advances the actor's own animation counters (animStep,
 * cycleIndex, animFrame). Most sizes, kinds and frame ids come from the static constTable, indexed
 * by fixed positions. Part-based sprites come from spriteTypes[kind] through SpriteData2, TileData
 * and Motion.
 */
package game20;

public final class Actor extends EntityManager {
    public Unit target;
    /**
     * Shared lookup table for every kind id, frame id, colour and offset used in draw; it is read
     * by index and must be filled before any Actor is built, since the direction initializer reads
     * constTable[0].
     */
    private static int[] constTable;
    private static int marker;

    private static byte[][] byteTable;

    private Unit anchor;

    private Config owner;
    public int kind;
    public int state;
    public int baseY;
    /**
     * Besides choosing the label text in StringTable.texts, the value of frameOffset also selects
     * the thicker health-bar height in draw.
     */
    public short frameOffset;
    public int maxHealth;
    public int health;
    public boolean falling;
    public boolean attacking;
    public boolean climbing;
    public boolean animated;
    /**
     * Zero means not yet measured; for non-animated actors draw fills height and width in from the
     * first sprite image on the first call and keeps them.
     */
    public int height;
    public int width;
    public boolean showAlert;
    public boolean showBlink;
    /**
     * Index into Unit.codeBytes for the vertical bob offset; a negative value disables the offset
     * because draw only looks it up when animStep >= 0.
     */
    private byte animStep;
    public int posX;
    public int posY;
    /**
     * The sign of direction chooses sprite mirroring in draw; the exact value constTable[0] also
     * triggers part mirroring for multi-part sprites.
     */
    public int direction = constTable[0];
    public static SpriteData2[] spriteTypes;
    /**
     * Image or TileData frame index drawn by draw; for multi-part kinds it is reloaded from the
     * sprite's bytes sequence as cycleIndex advances.
     */
    private int animFrame;
    private int cycleIndex;
    /**
     * Timestamp in milliseconds that the shrinking animation in draw measures against; it is
     * compared with System.currentTimeMillis() at 400, 800 and 1200 ms.
     */
    private long elapsed;
    public static Unit cache;
    public Unit chaseTarget;
    private Unit dropTarget;
    private long idleStart;

    public final void draw(ScaledGraphics gfx) {
        if (marker != marker) { int tmp = marker; }
        // Nothing at all is drawn unless isHidden() returns true, including the bar and effects.
        if (isHidden()) {
            int y = posY;
            // For these four kinds animStep steps forward each call and wraps to constTable[1]
            // once it passes the last valid index of Unit.codeBytes, so the bob lookup below stays
            // in bounds.
            if (kind == constTable[114] || kind == constTable[115] || kind == constTable[116] || kind == constTable[117]) {
                animStep += constTable[0];
                if (animStep > Unit.codeBytes.length - constTable[0]) {
                    animStep = (byte) constTable[1];
                }
            }
            if (animStep >= 0) {
                y += Unit.codeBytes[animStep];
            }
            SpriteData2 sprites = spriteTypes[kind];
            // Static sprites measure their first image only while width or height is still zero,
            // so the image size is read once and later draws reuse it; animated actors are forced
            // to a fixed table size every call.
            if (!animated) {
            	// getting width and height of image
                if (width == 0) width = ScaledGraphics.getImageWidth(sprites.images[constTable[1]]);
                if (height == 0) height = ScaledGraphics.getImageHeight(sprites.images[constTable[1]]);
            } else {
            	width = constTable[63];
                height = constTable[63];
            }

            // drawSprite runs before the try block, so an exception in it is not caught here.
            drawSprite(gfx, posX, y, constTable[1]);
            try {
                // Positive direction draws unflipped, otherwise mirrored; kind constTable[119]
                // ignores direction and never mirrors.
                int flip = direction > 0 ? constTable[1] : constTable[18];
                if (kind == constTable[119]) flip = constTable[1];
                // These two kinds in state constTable[0] play a shrink effect keyed to time since
                // elapsed. For example, at 500 ms the second branch draws the image at a
                // scaled-down height; from 1200 ms on, the body is not drawn at all.
                if ((kind == constTable[13] || kind == constTable[14]) && state == constTable[0]) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - elapsed < 400) {
                        gfx.drawRegion(sprites.images[animFrame], constTable[1], constTable[1], ScaledGraphics.getImageWidth(sprites.images[animFrame]), ScaledGraphics.getImageHeight(sprites.images[animFrame]), flip, posX, y, TransitionTables.lengthLimit);
                    } else if (currentTimeMillis - elapsed < 800) {
                        gfx.drawRegion(sprites.images[animFrame], constTable[1], constTable[1], ScaledGraphics.getImageWidth(sprites.images[animFrame]), constTable[12] *ScaledGraphics.getImageHeight(sprites.images[animFrame])/ constTable[17], flip, posX, y, TransitionTables.lengthLimit);
                    } else if (currentTimeMillis - elapsed < 1200) {
                        gfx.drawRegion(sprites.images[animFrame], constTable[1], constTable[1], ScaledGraphics.getImageWidth(sprites.images[animFrame]), ScaledGraphics.getImageHeight(sprites.images[animFrame]) / constTable[12], flip, posX, y, TransitionTables.lengthLimit);

                    }
                    // Independently of the shrink, an overlay frame cycles with frameCounter;
                    // remainders past the third bound draw no overlay that frame.
                    if (GameCanvas.frameCounter % constTable[8] < constTable[18]) {
                        FrameCache.drawFrame(gfx, constTable[120], posX, y, constTable[1], TransitionTables.lengthLimit);
                    } else if (GameCanvas.frameCounter % constTable[8] < constTable[45]){
                        FrameCache.drawFrame(gfx, constTable[121], posX, y, constTable[1], TransitionTables.lengthLimit);
                    } else if (GameCanvas.frameCounter % constTable[8] < constTable[44]){
                        FrameCache.drawFrame(gfx, constTable[122], posX, y, constTable[1], TransitionTables.lengthLimit);
                    }
                } else {
                    if (animated) {
                        if (getSprites().frames != null) {
                            // Kinds below constTable[113] draw every part of the current animFrame
                            // without advancing it. Each Motion's x, y, speed and lane give the
                            // source rectangle on the first sheet image, and yOffsets and xOffsets
                            // give the horizontal and vertical placement.
                            if (kind < constTable[113]) {
                                TileData tile = getSprites().frames[animFrame];

                                for (int idx = constTable[1]; idx < tile.yOffsets.length; ++idx) {
                                    SpriteData2 cur = getSprites();
                                    byte layerIndex = tile.tileIndex[idx];
                                    Motion motion = cur.layers[layerIndex];
                                    if (direction > 0) {
                                        gfx.drawRegion(getSprites().images[constTable[1]], motion.x, motion.y, motion.speed, motion.lane, constTable[1], posX + tile.yOffsets[idx], y + tile.xOffsets[idx] - constTable[0], constTable[52]);
                                    } else {
                                        gfx.drawRegion(getSprites().images[constTable[1]], motion.x, motion.y, motion.speed, motion.lane, constTable[18], posX - tile.yOffsets[idx], y + tile.xOffsets[idx] - constTable[0], constTable[47]);
                                    }
                                }
                            } else {
                                ScaledGraphics gfx2 = gfx;
                                Actor self = this;

                                label:
                                {
                                    try {
                                        // The frame sequence advances only on frames where
                                        // frameCounter divides evenly by constTable[18], and it is
                                        // frozen while state equals constTable[12]. cycleIndex
                                        // wraps back to constTable[1] after the last entry of
                                        // bytes.
                                        if (GameCanvas.frameCounter % constTable[18] == 0) {
                                            if (self.state != constTable[12]) {
                                                self.cycleIndex += constTable[0];
                                                if (self.cycleIndex > self.getSprites().bytes.length - constTable[0]) {
                                                    self.cycleIndex = constTable[1];
                                                }

                                                self.animFrame = self.getSprites().bytes[self.cycleIndex];
                                            }
                                        }

                                        TileData tile = self.getSprites().frames[self.animFrame];
                                        int idx = constTable[1];

                                        // The loop exits through break label, so control always
                                        // reaches drawMirrored afterwards; an exception on any
                                        // part also breaks out, skipping the remaining parts
                                        // without failing the frame.
                                        while (true) {
                                            if (idx >= tile.yOffsets.length) {
                                                break label;
                                            }

                                            // Parts whose tileAttrs entry is zero are skipped.
                                            if (tile.tileAttrs[idx] != 0) {
                                                SpriteData2 cur = self.getSprites();
                                                byte layerIndex = tile.tileIndex[idx];
                                                Motion motion = cur.layers[layerIndex];
                                                int sx = motion.x;
                                                int sy = motion.y;
                                                int sw = motion.speed;
                                                int sh = motion.lane;
                                                int ox = tile.yOffsets[idx];
                                                short oy = tile.xOffsets[idx];
                                                // clamp the source region to the sheet's bounds
                                                if (sx > self.getSprites().images[constTable[1]].getWidth()) {
                                                    sx = constTable[1];
                                                }

                                                if (sy > self.getSprites().images[constTable[1]].getHeight()) {
                                                    sy = constTable[1];
                                                }

                                                if (sx + sw > self.getSprites().images[constTable[1]].getWidth()) {
                                                    sw = self.getSprites().images[constTable[1]].getWidth() - sx;
                                                }

                                                if (sy + sh > self.getSprites().images[constTable[1]].getHeight()) {
                                                    sh = self.getSprites().images[constTable[1]].getHeight() - sy;
                                                }

                                                // A part's own flip comes from tileIds. When
                                                // direction equals constTable[0], each part's flip
                                                // is inverted and its offset is moved so the part
                                                // lands mirrored about posX. With ox 10 and sw 14,
                                                // an unflipped part moves to -(10 + 14) = -24.
                                                flip = tile.tileIds[idx] == constTable[0] ? constTable[18] : constTable[1];
                                                if (self.direction == constTable[0]) {
                                                    if (flip == constTable[18]) {
                                                        flip = constTable[1];
                                                        ox += sw;
                                                    } else {
                                                        flip = constTable[18];
                                                        ox = -(ox + sw);
                                                    }
                                                }

                                                // This path places parts from self.posY rather than
                                                // y, so the bob offset from codeBytes does not move
                                                // multi-part sprites.
                                                gfx2.drawRegion(self.getSprites().images[constTable[1]], sx, sy, sw, sh, flip, self.posX + ox, self.posY + oy, constTable[1]);
                                            }

                                            ++idx;
                                        }
                                    } catch (Exception ignored) {
                                        break label;
                                    }
                                }
                                drawMirrored(gfx);
                            }
                        }
                    } else if (kind == constTable[3] && state != constTable[8]) {
                        gfx.drawRegion(sprites.images[animFrame], constTable[1], constTable[1], ScaledGraphics.getImageWidth(sprites.images[animFrame]), ScaledGraphics.getImageHeight(sprites.images[animFrame]), flip, posX, y, TransitionTables.lengthLimit);
                    } else {
                        gfx.drawRegion(sprites.images[animFrame], constTable[1], constTable[1], ScaledGraphics.getImageWidth(sprites.images[animFrame]), ScaledGraphics.getImageHeight(sprites.images[animFrame]), flip, posX, y, TransitionTables.lengthLimit);
                    }
                }

                // drawOverlay runs last inside the try; any exception earlier in the try skips it,
                // and the catch swallows the exception so the bar and effects below still draw.
                drawOverlay(gfx, posX, y, constTable[1]);
            } catch (Exception ex2) {
            }

            {
                int barY = y;
                // The health bar appears only for the actor that equals
                // Unit.getInstance().nearestEnemy, and not while its state is constTable[0].
                if (Unit.getInstance().nearestEnemy != null && Unit.getInstance().nearestEnemy.equals(this) && state != constTable[0]) {
                    if (animated) {
                        int maxHp = maxHealth;
                        // maxHp is raised to health so that percent never goes above 100. A
                        // maxHealth of zero with zero health gives a percent of zero instead of
                        // dividing by zero.
                        if (maxHp < health) {
                            maxHp = health;
                        }

                        // The 100L makes the product a long, so large health values cannot
                        // overflow an int. Health 30 of 120 gives 25, and health 150 with
                        // maxHealth 120 raises maxHp to 150, giving 100.
                        int percent = maxHp == 0 ? 0 : (int) (health * 100L / maxHp);
                        int barWidth = width;
                        int thirdBarLength = constTable[45];
                        if (frameOffset == constTable[0] || frameOffset == constTable[18] || frameOffset == constTable[12] || animated) {
                            thirdBarLength = constTable[44];
                            barWidth += barWidth / constTable[18];
                        }

                        // Two extra pixels pad the bar beyond the sprite width.
                        barWidth += 2;
                        int fillWidth = barWidth * percent / constTable[9];
                        // The fill never shrinks below constTable[18], so the bar stays visible
                        // even at zero percent.
                        if (fillWidth < constTable[18]) {
                            fillWidth = constTable[18];
                        }

                        // These two kinds lift the bar origin by constTable[52] above the sprite's
                        // y.
                        if (kind == constTable[73] || kind == constTable[79]) {
                            barY = y - constTable[52];
                        }

                        // These two kinds show a fixed frame above the sprite instead of a
                        // proportional bar.
                        if (kind == constTable[57] || kind == constTable[85]) {
                            FrameCache.drawFrame(gfx, constTable[124], posX, barY - height, constTable[1], constTable[125]);
                        } else {
                            // Three passes share one rectangle: a background in colour
                            // constTable[123], the fill up to fillWidth in the colour returned by
                            // levelToCode(), then an outline in colour constTable[1].
                            gfx.setColor(constTable[123]);
                            // The left edge sits half a bar width left of posX, less
                            // constTable[0], so the bar is centred on the actor.
                            gfx.fillRect(posX - barWidth / constTable[18] - constTable[0], barY - height - constTable[54], barWidth, thirdBarLength);
                            gfx.setColor(levelToCode());
                            gfx.fillRect(posX - barWidth / constTable[18] - constTable[0], barY - height - constTable[54], fillWidth, thirdBarLength);
                            gfx.setColor(constTable[1]);
                            gfx.drawRect(posX - barWidth / constTable[18] - constTable[0], barY - height - constTable[54], barWidth, thirdBarLength);
                        }
                    } else {
                        // Static actors use the same bar formula, except that kinds above
                        // constTable[56] start from a reduced width, and the thicker height
                        // applies only for the listed frameOffset values.
                        int maxHp = maxHealth;
                        if (maxHp < health) {
                            maxHp = health;
                        }

                        int percent = maxHp == 0 ? 0 : (int) (health * 100L / maxHp);
                        int barWidth = width;
                        if (kind > constTable[56]) {
                            barWidth = width / constTable[18];
                        }

                        int thirdBarLength = constTable[45];
                        if (frameOffset == constTable[0] || frameOffset == constTable[18] || frameOffset == constTable[12] || animated) {
                            thirdBarLength = constTable[44];
                            barWidth += barWidth / constTable[18];
                        }

                        barWidth += 2;
                        int fillWidth = barWidth * percent / constTable[9];
                        if (fillWidth < constTable[18]) {
                            fillWidth = constTable[18];
                        }

                        if (kind == constTable[73] || kind == constTable[79]) {
                            barY = y - constTable[52];
                        }

                        if (kind == constTable[57] || kind == constTable[85]) {
                            FrameCache.drawFrame(gfx, constTable[124], posX, barY - height, constTable[1], constTable[125]);
                        } else {
                            gfx.setColor(constTable[123]);
                            gfx.fillRect(posX - barWidth / constTable[18] - constTable[0], barY - height - constTable[54], barWidth, thirdBarLength);
                            gfx.setColor(levelToCode());
                            gfx.fillRect(posX - barWidth / constTable[18] - constTable[0], barY - height - constTable[54], fillWidth, thirdBarLength);
                            gfx.setColor(constTable[1]);
                            gfx.drawRect(posX - barWidth / constTable[18] - constTable[0], barY - height - constTable[54], barWidth, thirdBarLength);
                        }
                    }

                    // With a bar showing, the label and alert are placed from barY, higher than in
                    // the no-bar case, so they clear the bar. Only three frameOffset values have
                    // text, and the constTable[12] value uses EmphasisFont.
                    if (frameOffset > 0) {
                        if (frameOffset == constTable[0]) {
                            BitmapFont.BodyFont.drawTextWithFont(gfx, StringTable.texts[frameOffset], posX, barY - height - constTable[126], constTable[18], BitmapFont.TEXT_STYLE);
                        } else if (frameOffset == constTable[18]) {
                            BitmapFont.BodyFont.drawTextWithFont(gfx, StringTable.texts[frameOffset], posX, barY - height - constTable[126], constTable[18], BitmapFont.TEXT_STYLE);
                        } else if (frameOffset == constTable[12]) {
                            BitmapFont.EmphasisFont.drawTextWithFont(gfx, StringTable.texts[frameOffset], posX, barY - height - constTable[126], constTable[18], BitmapFont.TEXT_STYLE);
                        }

                        // The alert is raised further (constTable[128]) when a label is also
                        // present, so the two do not overlap.
                        if (showAlert) {
                            FrameCache.drawFrame(gfx, constTable[127], posX, barY - height - constTable[128], constTable[1], constTable[125]);
                        }
                    } else if (showAlert) {
                        FrameCache.drawFrame(gfx, constTable[127], posX, barY - height - constTable[53], constTable[1], constTable[125]);
                    }
                } else if (frameOffset > 0) {
                    if (frameOffset == constTable[0]) {
                        BitmapFont.BodyFont.drawTextWithFont(gfx, StringTable.texts[frameOffset], posX, y - height - constTable[52], constTable[18], BitmapFont.TEXT_STYLE);
                    } else if (frameOffset == constTable[18]) {
                        BitmapFont.BodyFont.drawTextWithFont(gfx, StringTable.texts[frameOffset], posX, y - height - constTable[52], constTable[18], BitmapFont.TEXT_STYLE);
                    } else if (frameOffset == constTable[12]) {
                        BitmapFont.EmphasisFont.drawTextWithFont(gfx, StringTable.texts[frameOffset], posX, y - height - constTable[52], constTable[18], BitmapFont.TEXT_STYLE);
                    }

                    if (showAlert) {
                        FrameCache.drawFrame(gfx, constTable[127], posX, y - height - constTable[129], constTable[1], constTable[125]);
                    }
                } else if (showAlert) {
                    FrameCache.drawFrame(gfx, constTable[127], posX, y - height - constTable[17], constTable[1], constTable[125]);
                }

                // The blink alternates between two frames on even and odd remainders of
                // frameCounter, centred at half the sprite height.
                if (showBlink) {
                    if (GameCanvas.frameCounter % constTable[18] == 0) {
                        FrameCache.drawFrame(gfx, constTable[130], posX, y - height / constTable[18], constTable[1], constTable[12]);
                    } else {
                        FrameCache.drawFrame(gfx, constTable[131], posX, y - height / constTable[18], constTable[1], constTable[12]);
                    }
                }

                if (falling) {
                    FrameCache.drawFrame(gfx, constTable[132], posX, y, constTable[1], constTable[125]);
                }

                if (attacking) {
                    // The attack effect cycles over the remainders of frameCounter modulo
                    // constTable[44]: two remainders show frame constTable[135], and the others
                    // pick one of two frames; any remainder not listed draws nothing that frame.
                    int i = GameCanvas.frameCounter % constTable[44];
                    if (i != 0 && i != constTable[0]) {
                        if (i == constTable[18] || i == constTable[12]) {
                            FrameCache.drawFrame(gfx, constTable[134], posX, y - height - constTable[17], constTable[1], constTable[12]);
                        } else if (i == constTable[45] || i == constTable[17]) {
                            FrameCache.drawFrame(gfx, constTable[133], posX, y - height - constTable[17], constTable[1], constTable[12]);
                        }
                    } else {
                        FrameCache.drawFrame(gfx, constTable[135], posX, y - height - constTable[17], constTable[1], constTable[12]);
                    }
                }

                if (climbing) {
                    // The climb effect walks four frames, constTable[136] to [139], around four
                    // anchor points near the sprite's corners as phase runs through the remainders
                    // modulo constTable[49]. A phase not matched by any branch draws nothing.
                    int phase = GameCanvas.frameCounter % constTable[49];
                    if (phase == 0) {
                        FrameCache.drawFrame(gfx, constTable[136], posX - width / constTable[18], y - height + height / constTable[45], constTable[1], constTable[12]);
                    } else if (phase == constTable[0]) {
                        FrameCache.drawFrame(gfx, constTable[137], posX - width / constTable[18], y - height + height / constTable[45], constTable[1], constTable[12]);
                    } else if (phase == constTable[18]) {
                        FrameCache.drawFrame(gfx, constTable[138], posX - width / constTable[18], y - height + height / constTable[45], constTable[1], constTable[12]);
                    } else if (phase == constTable[12]) {
                        FrameCache.drawFrame(gfx, constTable[139], posX - width / constTable[18], y - height + height / constTable[45], constTable[1], constTable[12]);
                    } else if (phase == constTable[45]) {
                        FrameCache.drawFrame(gfx, constTable[136], posX + width / constTable[18], y - height, constTable[1], constTable[12]);
                    } else if (phase == constTable[17]) {
                        FrameCache.drawFrame(gfx, constTable[137], posX + width / constTable[18], y - height, constTable[1], constTable[12]);
                    } else if (phase == constTable[44]) {
                        FrameCache.drawFrame(gfx, constTable[138], posX + width / constTable[18], y - height, constTable[1], constTable[12]);
                    } else if (phase == constTable[46]) {
                        FrameCache.drawFrame(gfx, constTable[139], posX + width / constTable[18], y - height, constTable[1], constTable[12]);
                    } else if (phase == constTable[8]) {
                        // This third group anchors at y itself, left of posX, instead of above the
                        // sprite.
                        FrameCache.drawFrame(gfx, constTable[136], posX - width / constTable[18], y, constTable[1], constTable[12]);
                    } else if (phase == constTable[16]) {
                        FrameCache.drawFrame(gfx, constTable[137], posX - width / constTable[18], y, constTable[1], constTable[12]);
                    } else if (phase == constTable[43]) {
                        FrameCache.drawFrame(gfx, constTable[138], posX - width / constTable[18], y, constTable[1], constTable[12]);
                    } else if (phase == constTable[140]) {
                        FrameCache.drawFrame(gfx, constTable[139], posX - width / constTable[18], y, constTable[1], constTable[12]);
                    } else if (phase == constTable[54]) {
                        // The last group sits right of posX at y minus a fraction of height,
                        // completing the path around the sprite before the phase wraps.
                        FrameCache.drawFrame(gfx, constTable[136], posX + width / constTable[18], y - height / constTable[45], constTable[1], constTable[12]);
                    } else if (phase == constTable[111]) {
                        FrameCache.drawFrame(gfx, constTable[137], posX + width / constTable[18], y - height / constTable[45], constTable[1], constTable[12]);
                    } else if (phase == constTable[118]) {
                        FrameCache.drawFrame(gfx, constTable[138], posX + width / constTable[18], y - height / constTable[45], constTable[1], constTable[12]);
                    } else if (phase == constTable[53]) {
                        FrameCache.drawFrame(gfx, constTable[139], posX + width / constTable[18], y - height / constTable[45], constTable[1], constTable[12]);
                    }
                }
            }
        }
    }

}
