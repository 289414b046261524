/*
 * Draws one actor per call on a ScaledGraphics surface. A single gate decides whether anything is
 * drawn. If it passes, the code works out a vertical bob offset, fills in the sprite size, and
 * draws layers around the body sprite. The body is drawn as a plain image, a timed fade, or a tile
 * assembly of many pieces when dead2 is set. A health bar or damage text and flag-driven marker
 * icons go on top. Animation position is kept between calls in bobIndex, baseIndex and frame, and
 * the timed effects read fadeStartTime and GameCanvas.frameCount, so how fast they advance depends
 * on how often draw runs.
 */
package game18;

/**
 * A final actor type. Its draw method combines the public state fields below with the helpers
 * isCulled, getSpriteSet, drawLayerAlt, drawLayer, drawFlipped and getHeadingCode.
 */
public final class Actor2 extends EntityLayer {

    private NamedRef config;
    public Unit linked;
    public int state;
    /**
     * This initialiser reads the static constants table, so that table must be filled before any
     * Actor2 is constructed. Otherwise construction throws NullPointerException.
     */
    public int facing = constants[0];
    public int index;
    /**
     * When positive, damage indexes StringTable.texts for the text drawn above the actor. The
     * values constants[0], [18] and [12] also pick the font and make the health bar wider and
     * taller.
     */
    public short damage;
    public int maxHitPoints;
    /**
     * The bar percentage divides by the larger of maxHitPoints and hitPoints, so it stays at or
     * below 100.
     */
    public int hitPoints;
    public int posX;
    /**
     * This is the base position. Most drawing adds the bob offset to it, but the animated tile
     * pieces are placed from posY directly.
     */
    public int posY;
    /**
     * Cursor into getSpriteSet().pixels for the animated tile branch. It wraps back to
     * constants[1] when it runs past the end.
     */
    private int baseIndex;
    /**
     * Index into entry.images for plain drawing and into frames for tile drawing. The animated
     * tile branch overwrites it from the pixels sequence.
     */
    private int frame;

    public int baseY;

    public int spriteHeight;
    /**
     * Filled lazily from the first image only while zero and dead2 is false. While dead2 is set,
     * both sizes are forced to constants[63] on every call.
     */
    public int spriteWidth;

    /**
     * Byte cursor into Unit.lookupBytes for the vertical bob. It is applied only while
     * non-negative, so a negative value turns the bob off.
     */
    private byte bobIndex;

    /**
     * Shared table of indices, offsets and thresholds. Nearly every comparison and size in draw
     * reads it.
     */
    private static int[] constants;
    private static int opaqueValue;
    private static byte[][] byteTables;

    /**
     * Sprite data indexed by the actor's index field.
     */
    public static SpriteData[] entries;
    /**
     * When set, a marker frame is drawn above the actor. Its height depends on whether a bar or
     * damage text is present.
     */
    public boolean active;
    public boolean dead;
    public boolean dead2;
    public boolean sparkling;
    public boolean ceilingHit;

    private Unit cell;
    public Unit target;
    private Unit goal;
    private long fadeStartTime;
    private long timestamp1;
    public static Unit player;

    public boolean chasing;

    // Draws the actor's sprite or its layered frame, then its health bar, text and marker icons.
    public final void draw(ScaledGraphics gfx) {
        if (opaqueValue != opaqueValue) {
            int i = opaqueValue;
        }

        // All drawing happens only when isCulled() returns true. A false result draws nothing at
        // all.
        if (isCulled()) {
            int animY = posY;
            // Only four index values advance the bob: the cursor steps by constants[0] each call
            // and restarts at constants[1] once it passes the table length minus constants[0].
            if (index == constants[114] || index == constants[115] || index == constants[116] || index == constants[117]) {
                bobIndex += (byte) constants[0];
                if (bobIndex > Unit.lookupBytes.length - constants[0]) {
                    bobIndex = (byte) constants[1];
                }
            }
            if (bobIndex >= 0) {
                animY += Unit.lookupBytes[bobIndex];
            }
            // This lookup sits outside the try block, so an index outside entries makes draw
            // throw.
            SpriteData entry = entries[index];
            if (!dead2) {
                if (spriteWidth == 0) {
                    spriteWidth = ScaledGraphics.imageWidth(entry.images[constants[1]]);
                }
                if (spriteHeight == 0) {
                    spriteHeight = ScaledGraphics.imageHeight(entry.images[constants[1]]);
                }
            } else {
                spriteWidth = constants[63];
                spriteHeight = constants[63];
            }
            // Drawn before the body, so this layer ends up underneath it. drawLayer is drawn after
            // the body, on top.
            drawLayerAlt(gfx, posX, animY, constants[1]);
            // Any exception while drawing the body is swallowed. The rest of the body and
            // drawLayer are then skipped, but the bar, text and icons below still draw.
            try {
                // The flip code comes from the sign of facing. Index constants[119] always uses
                // constants[1] whatever its facing.
                int flip = facing > 0 ? constants[1] : constants[18];
                if (index == constants[119]) {
                    flip = constants[1];
                }
                if ((index == constants[13] || index == constants[14]) && state == constants[0]) {

                    // Shrinks the sprite in steps over time, then draws the overlay effect.
                    long curr = System.currentTimeMillis();
                    // At 0–399 ms the full image is drawn. At 400–799 ms the source height is
                    // scaled by constants[12]/constants[17], and at 800–1199 ms it is divided by
                    // constants[12]. From 1200 ms on, no body is drawn, but the overlay below
                    // keeps cycling.
                    if (curr - fadeStartTime < 400) {
                        gfx.drawRegion(entry.images[frame], constants[1], constants[1], ScaledGraphics.imageWidth(entry.images[frame]), ScaledGraphics.imageHeight(entry.images[frame]), flip, posX, animY, TransitionTable.defaultAnchor);
                    } else if (curr - fadeStartTime < 800) {
                        gfx.drawRegion(entry.images[frame], constants[1], constants[1], ScaledGraphics.imageWidth(entry.images[frame]), (constants[12] * ScaledGraphics.imageHeight(entry.images[frame])) / constants[17], flip, posX, animY, TransitionTable.defaultAnchor);
                    } else if (curr - fadeStartTime < 1200) {
                        gfx.drawRegion(entry.images[frame], constants[1], constants[1], ScaledGraphics.imageWidth(entry.images[frame]), ScaledGraphics.imageHeight(entry.images[frame]) / constants[12], flip, posX, animY, TransitionTable.defaultAnchor);
                    }
                    // The overlay frame comes from frameCount modulo constants[8]. The first
                    // threshold that the remainder falls under wins, and a remainder under none of
                    // them draws no overlay.
                    if (GameCanvas.frameCount % constants[8] < constants[18]) {
                        SpriteFrames.drawFrame(gfx, constants[120], posX, animY, constants[1], TransitionTable.defaultAnchor);
                    } else if (GameCanvas.frameCount % constants[8] < constants[45]) {
                        SpriteFrames.drawFrame(gfx, constants[121], posX, animY, constants[1], TransitionTable.defaultAnchor);
                    } else if (GameCanvas.frameCount % constants[8] < constants[44]) {
                        SpriteFrames.drawFrame(gfx, constants[122], posX, animY, constants[1], TransitionTable.defaultAnchor);
                    }
                } else if (dead2) {
                    // Nothing is drawn for dead2 actors whose sprite set has no frames.
                    if (getSpriteSet().frames != null) {
                        // Below constants[113] the tile frame is static. Each piece of
                        // frames[frame] is cut from the first image using the sequence bounds that
                        // jumpBytes points to, and placed at posX plus its frameShorts offset.
                        if (index < constants[113]) {
                            TileData tile = getSpriteSet().frames[frame];
                            for (int w = constants[1]; w < tile.frameShorts.length; w++) {
                                SpriteData sprites = getSpriteSet();
                                byte seqIndex = tile.jumpBytes[w];
                                Bounds bounds = sprites.sequences[seqIndex];
                                // Facing left mirrors each piece by negating its x offset and
                                // switching flip code and anchor. Every piece is raised by
                                // constants[0].
                                if (facing > 0) {
                                    gfx.drawRegion(getSpriteSet().images[constants[1]], bounds.height, bounds.x, bounds.y, bounds.width, constants[1], posX + tile.frameShorts[w], animY + tile.glyphShorts[w] - constants[0], constants[52]);
                                } else {
                                    gfx.drawRegion(getSpriteSet().images[constants[1]], bounds.height, bounds.x, bounds.y, bounds.width, constants[18], posX - tile.frameShorts[w], animY + tile.glyphShorts[w] - constants[0], constants[47]);
                                }
                            }
                        } else {
                            // Pieces are drawn from posY + y2 rather than animY, so the bob offset
                            // does not move them.
                            try {
                                // The frame advances only when frameCount is a multiple of
                                // constants[18], which sets the animation speed. State
                                // constants[12] freezes it. The frame number comes from the pixels
                                // sequence at baseIndex.
                                if (GameCanvas.frameCount % constants[18] == 0 && state != constants[12]) {
                                    baseIndex += constants[0];
                                    if (baseIndex > getSpriteSet().pixels.length - constants[0]) {
                                        baseIndex = constants[1];
                                    }
                                    frame = getSpriteSet().pixels[baseIndex];
                                }
                                TileData tile = getSpriteSet().frames[frame];


                                for (int w = constants[1]; w < tile.frameShorts.length; w++) {
                                    // Pieces whose tileBytes entry is zero are skipped.
                                    if (tile.tileBytes[w] != 0) {
                                        SpriteData sprites = getSpriteSet();
                                        byte seqIndex = tile.jumpBytes[w];
                                        Bounds bounds = sprites.sequences[seqIndex];
                                        // The clipping below checks chunkHeight and chunkY against
                                        // the image width, and chunkX and chunkWidth against the
                                        // height. So the first two values passed to drawRegion act
                                        // as the source origin, and the next two as the extents.
                                        int chunkHeight = bounds.height;
                                        int chunkX = bounds.x;
                                        int chunkY = bounds.y;
                                        int chunkWidth = bounds.width;
                                        int x2 = tile.frameShorts[w];
                                        short y2 = tile.glyphShorts[w];

                                        // Clips the source region to the image bounds.
                                        if (chunkHeight > getSpriteSet().images[constants[1]].getWidth()) {
                                            chunkHeight = constants[1];
                                        }
                                        if (chunkX > getSpriteSet().images[constants[1]].getHeight()) {
                                            chunkX = constants[1];
                                        }
                                        // An origin that is too far in is reset first, then the
                                        // extent is trimmed. For example, width 64, chunkHeight 50
                                        // and chunkY 20 give a new chunkY of 14.
                                        if (chunkHeight + chunkY > getSpriteSet().images[constants[1]].getWidth()) {
                                            chunkY = getSpriteSet().images[constants[1]].getWidth() - chunkHeight;
                                        }
                                        if (chunkX + chunkWidth > getSpriteSet().images[constants[1]].getHeight()) {
                                            chunkWidth = getSpriteSet().images[constants[1]].getHeight() - chunkX;
                                        }
                                        // A spriteBytes value of constants[0] marks a piece as
                                        // already mirrored.
                                        int mirror = tile.spriteBytes[w] == constants[0] ? constants[18] : constants[1];
                                        // When facing equals constants[0], each piece's mirroring
                                        // is toggled. A piece that was not mirrored is reflected
                                        // about posX by its extent: x2 = 10 with chunkY = 14
                                        // becomes -24, so it covers -24..-10 instead of 10..24. A
                                        // piece that was mirrored instead moves right by its
                                        // extent.
                                        if (facing == constants[0]) {
                                            if (mirror == constants[18]) {
                                                mirror = constants[1];
                                                x2 = x2 + chunkY;
                                            } else {
                                                mirror = constants[18];
                                                x2 = -(x2 + chunkY);
                                            }
                                        }
                                        gfx.drawRegion(
                                                getSpriteSet().images[constants[1]],
                                                chunkHeight,
                                                chunkX,
                                                chunkY,
                                                chunkWidth,
                                                mirror,
                                                posX + x2,
                                                posY + y2,
                                                constants[1]
                                        );
                                    }
                                }
                            } catch (Exception ex) {
                            }
                            // Runs even when the piece loop failed, because the inner catch has
                            // already swallowed that exception.
                            drawFlipped(gfx);

                        }
                    }
                } else if (index == constants[3] && state != constants[8]) {
                    gfx.drawRegion(entry.images[frame], constants[1], constants[1], ScaledGraphics.imageWidth(entry.images[frame]), ScaledGraphics.imageHeight(entry.images[frame]), flip, posX, animY, TransitionTable.defaultAnchor);
                } else {
                    // Default body: the whole current image with the chosen flip at the default
                    // anchor.
                    gfx.drawRegion(entry.images[frame], constants[1], constants[1], ScaledGraphics.imageWidth(entry.images[frame]), ScaledGraphics.imageHeight(entry.images[frame]), flip, posX, animY, TransitionTable.defaultAnchor);
                }
                drawLayer(gfx, posX, animY, constants[1]);
            } catch (Exception ex2) {
            }
            int healthBarY = animY;
            // The bar is drawn only for the actor matching the singleton's nearestItem, and only
            // when state is not constants[0]. Other actors get at most the damage text and icons.
            if (Unit.getInstance().nearestItem != null && Unit.getInstance().nearestItem.equals(this) && state != constants[0]) {
                // The two bar branches differ only in one step: here, index values above
                // constants[56] halve the base width.
                if (!dead2) {
                    // The maximum is raised to hitPoints when hitPoints exceeds it, so the
                    // percentage never goes above 100. The scale uses a long multiply to avoid
                    // overflow. A max of zero with zero hit points is treated as a max of one.
                    int max = maxHitPoints;
                    if (max < hitPoints) {
                        max = hitPoints;
                    }
                    int maxHealth2 = max == 0 ? 1 : max;
                    // Example: hitPoints 30 with a max of 40 gives 75. hitPoints 50 with
                    // maxHitPoints 40 raises the max to 50 and gives 100.
                    int scaledHealth2 = (int) ((hitPoints * 100L) / maxHealth2);
                    int barWidth2 = spriteWidth;
                    if (index > constants[56]) {
                        barWidth2 = spriteWidth / constants[18];
                    }
                    int height2 = constants[45];
                    // The listed damage codes widen the bar by half (over constants[18]) and use
                    // the taller height constants[44].
                    if (damage == constants[0] || damage == constants[18] || damage == constants[12] || dead2) {
                        barWidth2 += barWidth2 / constants[18];
                        height2 = constants[44];
                    }
                    // The extra 2 pixels give the outline room around the sprite width.
                    int width2 = barWidth2 + 2;
                    // The fill scales the bar width by the percentage over constants[9]. It never
                    // drops below constants[18], so a nearly empty bar still shows a sliver.
                    int healthWidth2 = (width2 * scaledHealth2) / constants[9];
                    if (healthWidth2 < constants[18]) {
                        healthWidth2 = constants[18];
                    }
                    // These two index values lift the bar by constants[52].
                    if (index == constants[73] || index == constants[79]) {
                        healthBarY = animY - constants[52];
                    }
                    // These two index values show a single frame in place of the bar.
                    if (index != constants[57] && index != constants[85]) {
                        // Three passes share one rectangle: a background in constants[123], the
                        // fill in the colour from getHeadingCode, then an outline in constants[1].
                        // The rectangle is centred on posX and sits constants[54] above the sprite
                        // top.
                        gfx.setColor(constants[123]);
                        gfx.fillRect(posX - (width2 / constants[18]) - constants[0], (healthBarY - spriteHeight) - constants[54], width2, height2);
                        gfx.setColor(getHeadingCode());
                        gfx.fillRect(posX - (width2 / constants[18]) - constants[0], (healthBarY - spriteHeight) - constants[54], healthWidth2, height2);
                        gfx.setColor(constants[1]);
                        gfx.drawRect(posX - (width2 / constants[18]) - constants[0], (healthBarY - spriteHeight) - constants[54], width2, height2);
                    } else {
                        SpriteFrames.drawFrame(gfx, constants[124], posX, healthBarY - spriteHeight, constants[1], constants[125]);
                    }
                } else {
                    // Same calculation without the index-based halving. Because dead2 is set here,
                    // spriteWidth is the forced constants[63].
                    int max = maxHitPoints;
                    if (max < hitPoints) {
                        max = hitPoints;
                    }
                    int maxHealth = max == 0 ? 1 : max;
                    int scaledHealth = (int) ((hitPoints * 100L) / maxHealth);
                    int barWidth = spriteWidth;
                    int height = constants[45];
                    if (damage == constants[0] || damage == constants[18] || damage == constants[12] || dead2) {
                        barWidth += barWidth / constants[18];
                        height = constants[44];
                    }
                    int width = barWidth + 2;
                    int healthWidth = (width * scaledHealth) / constants[9];
                    if (healthWidth < constants[18]) {
                        healthWidth = constants[18];
                    }
                    if (index == constants[73] || index == constants[79]) {
                        healthBarY = animY - constants[52];
                    }
                    if (index != constants[57] && index != constants[85]) {
                        gfx.setColor(constants[123]);
                        gfx.fillRect(posX - (width / constants[18]) - constants[0], (healthBarY - spriteHeight) - constants[54], width, height);
                        gfx.setColor(getHeadingCode());
                        gfx.fillRect(posX - (width / constants[18]) - constants[0], (healthBarY - spriteHeight) - constants[54], healthWidth, height);
                        gfx.setColor(constants[1]);
                        gfx.drawRect(posX - (width / constants[18]) - constants[0], (healthBarY - spriteHeight) - constants[54], width, height);
                    } else {
                        SpriteFrames.drawFrame(gfx, constants[124], posX, healthBarY - spriteHeight, constants[1], constants[125]);
                    }
                }
                // Damage text sits constants[126] above the sprite top. When text is shown, the
                // active marker moves up to constants[128]; otherwise it sits at constants[53].
                if (damage > 0) {
                    if (damage == constants[0]) {
                        BitmapFont.BodyFont.drawTextShadowed(gfx, StringTable.texts[damage], posX, (healthBarY - spriteHeight) - constants[126], constants[18], BitmapFont.textStyle);
                    } else if (damage == constants[18]) {
                        BitmapFont.BodyFont.drawTextShadowed(gfx, StringTable.texts[damage], posX, (healthBarY - spriteHeight) - constants[126], constants[18], BitmapFont.textStyle);
                    } else if (damage == constants[12]) {
                        // Only damage code constants[12] uses the secondary font.
                        BitmapFont.secondaryFont.drawTextShadowed(gfx, StringTable.texts[damage], posX, (healthBarY - spriteHeight) - constants[126], constants[18], BitmapFont.textStyle);
                    }
                    if (active) {
                        SpriteFrames.drawFrame(gfx, constants[127], posX, (healthBarY - spriteHeight) - constants[128], constants[1], constants[125]);
                    }
                } else if (active) {
                    SpriteFrames.drawFrame(gfx, constants[127], posX, (healthBarY - spriteHeight) - constants[53], constants[1], constants[125]);
                }
            } else if (damage > 0) {
                if (damage == constants[0]) {
                    BitmapFont.BodyFont.drawTextShadowed(gfx, StringTable.texts[damage], posX, (animY - spriteHeight) - constants[52], constants[18], BitmapFont.textStyle);
                } else if (damage == constants[18]) {
                    BitmapFont.BodyFont.drawTextShadowed(gfx, StringTable.texts[damage], posX, (animY - spriteHeight) - constants[52], constants[18], BitmapFont.textStyle);
                } else if (damage == constants[12]) {
                    BitmapFont.secondaryFont.drawTextShadowed(gfx, StringTable.texts[damage], posX, (animY - spriteHeight) - constants[52], constants[18], BitmapFont.textStyle);
                }
                if (active) {
                    SpriteFrames.drawFrame(gfx, constants[127], posX, (animY - spriteHeight) - constants[129], constants[1], constants[125]);
                }
            } else if (active) {
                SpriteFrames.drawFrame(gfx, constants[127], posX, (animY - spriteHeight) - constants[17], constants[1], constants[125]);
            }
            // The dead icon swaps between two frames based on frameCount modulo constants[18], and
            // is centred halfway up the sprite.
            if (dead) {
                if (GameCanvas.frameCount % constants[18] == 0) {
                    SpriteFrames.drawFrame(gfx, constants[130], posX, animY - (spriteHeight / constants[18]), constants[1], constants[12]);
                } else {
                    SpriteFrames.drawFrame(gfx, constants[131], posX, animY - (spriteHeight / constants[18]), constants[1], constants[12]);
                }
            }
            // Drawn at the actor's bob-adjusted base point, on top of everything drawn before it.
            if (ceilingHit) {
                SpriteFrames.drawFrame(gfx, constants[132], posX, animY, constants[1], constants[125]);
            }
            if (chasing) {
                // frameCount modulo constants[44] selects one of three frames, each shown for two
                // remainder values. Remainders matched by none draw nothing.
                int seq = GameCanvas.frameCount % constants[44];
                if (seq == 0 || seq == constants[0]) {
                    SpriteFrames.drawFrame(gfx, constants[135], posX, (animY - spriteHeight) - constants[17], constants[1], constants[12]);
                } else if (seq == constants[18] || seq == constants[12]) {
                    SpriteFrames.drawFrame(gfx, constants[134], posX, (animY - spriteHeight) - constants[17], constants[1], constants[12]);
                } else if (seq == constants[45] || seq == constants[17]) {
                    SpriteFrames.drawFrame(gfx, constants[133], posX, (animY - spriteHeight) - constants[17], constants[1], constants[12]);
                }
            }
            if (sparkling) {
                // frameCount modulo constants[49] steps through frames 136–139 at one spot, then
                // moves on. The spots are left-upper, right-top, left-base and right-lower, so the
                // sparkle circles the sprite.
                int seq2 = GameCanvas.frameCount % constants[49];
                if (seq2 == 0) {
                    SpriteFrames.drawFrame(gfx, constants[136], posX - (spriteWidth / constants[18]), (animY - spriteHeight) + (spriteHeight / constants[45]), constants[1], constants[12]);
                } else if (seq2 == constants[0]) {
                    SpriteFrames.drawFrame(gfx, constants[137], posX - (spriteWidth / constants[18]), (animY - spriteHeight) + (spriteHeight / constants[45]), constants[1], constants[12]);
                } else if (seq2 == constants[18]) {
                    SpriteFrames.drawFrame(gfx, constants[138], posX - (spriteWidth / constants[18]), (animY - spriteHeight) + (spriteHeight / constants[45]), constants[1], constants[12]);
                } else if (seq2 == constants[12]) {
                    SpriteFrames.drawFrame(gfx, constants[139], posX - (spriteWidth / constants[18]), (animY - spriteHeight) + (spriteHeight / constants[45]), constants[1], constants[12]);
                } else if (seq2 == constants[45]) {
                    SpriteFrames.drawFrame(gfx, constants[136], posX + (spriteWidth / constants[18]), animY - spriteHeight, constants[1], constants[12]);
                } else if (seq2 == constants[17]) {
                    SpriteFrames.drawFrame(gfx, constants[137], posX + (spriteWidth / constants[18]), animY - spriteHeight, constants[1], constants[12]);
                } else if (seq2 == constants[44]) {
                    SpriteFrames.drawFrame(gfx, constants[138], posX + (spriteWidth / constants[18]), animY - spriteHeight, constants[1], constants[12]);
                } else if (seq2 == constants[46]) {
                    SpriteFrames.drawFrame(gfx, constants[139], posX + (spriteWidth / constants[18]), animY - spriteHeight, constants[1], constants[12]);
                } else if (seq2 == constants[8]) {
                    SpriteFrames.drawFrame(gfx, constants[136], posX - (spriteWidth / constants[18]), animY, constants[1], constants[12]);
                } else if (seq2 == constants[16]) {
                    SpriteFrames.drawFrame(gfx, constants[137], posX - (spriteWidth / constants[18]), animY, constants[1], constants[12]);
                } else if (seq2 == constants[43]) {
                    SpriteFrames.drawFrame(gfx, constants[138], posX - (spriteWidth / constants[18]), animY, constants[1], constants[12]);
                } else if (seq2 == constants[140]) {
                    SpriteFrames.drawFrame(gfx, constants[139], posX - (spriteWidth / constants[18]), animY, constants[1], constants[12]);
                } else if (seq2 == constants[54]) {
                    SpriteFrames.drawFrame(gfx, constants[136], posX + (spriteWidth / constants[18]), animY - (spriteHeight / constants[45]), constants[1], constants[12]);
                } else if (seq2 == constants[111]) {
                    SpriteFrames.drawFrame(gfx, constants[137], posX + (spriteWidth / constants[18]), animY - (spriteHeight / constants[45]), constants[1], constants[12]);
                } else if (seq2 == constants[118]) {
                    SpriteFrames.drawFrame(gfx, constants[138], posX + (spriteWidth / constants[18]), animY - (spriteHeight / constants[45]), constants[1], constants[12]);
                } else if (seq2 == constants[53]) {
                    SpriteFrames.drawFrame(gfx, constants[139], posX + (spriteWidth / constants[18]), animY - (spriteHeight / constants[45]), constants[1], constants[12]);
                }
            }
        }
    }
}
