/*
 * Draws one actor each frame onto a ScaledGraphics. It draws the body sprite first, then a health
 * bar and label if the actor is the current creature's battleState, then status overlays. Frame
 * and offset choices come from static tables (constantTable, blockArray by kind,
 * Creature.headerBytes) and from Screen.frameCounter, so the same actor can look different on
 * successive calls. Sprite drawing sits in a try that discards exceptions, so a bad frame index
 * loses only the body sprite while bars and overlays still draw. halfWidth and capacity are
 * measured lazily from the kind's first image, and later bar and overlay positions depend on them.
 */
package game21;

/**
 * Holds the position, health, animation and status fields that draw reads to place the sprite and
 * decorate it.
 */
public final class Actor extends EntityList {
    public boolean attacking;
    public Creature target;
    private TileInfo owner;
    public Creature partner;
    /**
     * Int table that is read by index throughout draw and by the facing initializer; it must be
     * filled before any Actor is built, or initializing facing throws NullPointerException.
     */
    private static int[] constantTable;
    private static int guardValue;
    /**
     * Index into the frame set's parts when airborne, or into the kind's images array otherwise.
     */
    private int animIndex;
    private static byte[][] byteTables;
    public int frameCount;
    public boolean airborne;
    public int state;
    /**
     * Scaled width of the kind's first image, measured once while zero and not airborne; airborne
     * actors overwrite it with a fixed table value on every draw.
     */
    public int halfWidth;
    /**
     * A positive value draws tiles unmirrored; the tile branch mirrors only when facing equals
     * constantTable[0].
     */
    public int facing = constantTable[0];
    public boolean hasBuff;
    public int maxHealth;
    /**
     * When positive, selects a StringTable.labels entry drawn above the actor, and certain values
     * widen and thicken the health bar.
     */
    public short extra;
    public int posX;
    /**
     * Position in the frame set's flags sequence, which maps each step to a part index stored in
     * animIndex.
     */
    private int animStep;
    public int health;
    public int kind;
    public static Sprite2[] blockArray;
    public int posY;
    /**
     * Index into Creature.headerBytes used as a vertical draw offset; a negative value applies no
     * offset.
     */
    private byte byteA;
    public boolean frozen;
    /**
     * Millisecond timestamp that the shrink branch compares against System.currentTimeMillis.
     */
    private long lastHitTime;
    public boolean dirty;
    private Creature attackTarget;
    public boolean landed;
    /**
     * Scaled image height cached like halfWidth; bars, labels and overlays are placed this far
     * above drawY.
     */
    public int capacity;
    private long stateTime;
    private Creature anchor;
    public static Creature overlay;

    public final void draw(ScaledGraphics g) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        // An inactive actor returns before the size cache, so halfWidth and capacity stay
        // unmeasured until it becomes active.
        if (!isActive()) return;
        // drawY is a local copy, so the offsets below move only the drawing and never change posY.
        int drawY = posY;
        // these kinds step through the vertical offset table every frame
        if (kind == constantTable[114] || kind == constantTable[115] || kind == constantTable[116] || kind == constantTable[117]) {
           // byteA is a byte, and the compound add narrows implicitly; the check on the next line
           // wraps it back before it passes the table's last index.
           byteA += constantTable[0];
           if (byteA > Creature.headerBytes.length - constantTable[0]) byteA = (byte) constantTable[1];
        }
        // Other kinds keep whatever byteA holds, so a non-negative value still offsets them by one
        // fixed entry.
        if (byteA >= 0) drawY += Creature.headerBytes[byteA];
        // This sits outside the try, so a kind with no blockArray entry throws out of draw
        // altogether.
        Sprite2 set = blockArray[kind];
        // Only zero values are re-measured, so once cached, sizes stay fixed for non-airborne
        // actors.
        if (!airborne) {
            if (this.halfWidth == 0) this.halfWidth = ScaledGraphics.scaledImageWidth(set.images[constantTable[1]]);
            if (capacity == 0) capacity = ScaledGraphics.scaledImageHeight(set.images[constantTable[1]]);
        } else {
            this.halfWidth = constantTable[63];
            capacity = constantTable[63];
        }
        // paintBehind receives the same bobbed drawY as the sprite, so it moves with it.
        paintBehind(g, posX, drawY, constantTable[1]);
        // Exceptions from here to paint are swallowed; the health bar and overlays after the catch
        // still draw.
        try {
        int flip = facing > 0 ? constantTable[1] : constantTable[18];
        if (kind == constantTable[119]) flip = constantTable[1];
        // The shrink branch runs only for two kinds when state equals constantTable[0]; every
        // other case takes the normal sprite path.
        if ((kind != constantTable[13] && kind != constantTable[14]) || state != constantTable[0])
        {
            if (airborne)
            {
               if (getFrameSet().parts != null)
               {
               // Kinds below constantTable[113] show the part at animIndex without advancing it;
               // higher kinds step through flags below.
               if (kind < constantTable[113])
                    {
                // Each tile takes its source rectangle from sprs.items by tileMeta. tileYs gives
                // the horizontal offset and tileXs the vertical one, and the horizontal offset is
                // negated when facing is not positive.
                TileData f = getFrameSet().parts[animIndex];
                for (int i = constantTable[1]; i < f.tileYs.length; i++)
                {
                    Sprite2 sprs = getFrameSet();
                    byte frameNumber = f.tileMeta[i];
                    Point2 size = sprs.items[frameNumber];
                    if (facing > 0)
                    {
                        g.drawScaledRegion(getFrameSet().images[constantTable[1]], size.x, size.y, size.width, size.height, constantTable[1], posX + f.tileYs[i], drawY + f.tileXs[i] - constantTable[0], constantTable[52]);
                    } else
                    {
                        g.drawScaledRegion(getFrameSet().images[constantTable[1]], size.x, size.y, size.width, size.height, constantTable[18], posX - f.tileYs[i], drawY + f.tileXs[i] - constantTable[0], constantTable[47]);
                    }
                }
                    } else
                {
                    ScaledGraphics canvas = g;
                    Actor n = this;
                    // This inner catch ends the tile loop early but still lets drawFacing run.
                    try {
                       // advance the animation step every other frame
                       if (Screen.frameCounter % constantTable[18] == 0 && n.state != constantTable[12]) {
                               n.animStep += constantTable[0];
                               if (n.animStep > n.getFrameSet().flags.length - constantTable[0]) n.animStep = constantTable[1];
                               n.animIndex = n.getFrameSet().flags[n.animStep];
                       }
                       TileData f = n.getFrameSet().parts[n.animIndex];
                       for (int i = constantTable[1]; i < f.tileYs.length; i++)
                       {
                           // Tiles whose tileFlags entry is zero are skipped.
                           if (f.tileFlags[i] != 0)
                           {
                               Sprite2 sprs = n.getFrameSet();
                               byte frameNumber = f.tileMeta[i];
                               Point2 size;
                               int srcX = (size = sprs.items[frameNumber]).x;
                               int srcY = size.y;
                               int srcW = size.width;
                               int srcH = size.height;
                               int offsetX = f.tileYs[i];
                               short offsetY = f.tileXs[i];
                               // clip the source region to the image bounds
                               if (srcX > n.getFrameSet().images[constantTable[1]].getWidth()) srcX = constantTable[1];
                               if (srcY > n.getFrameSet().images[constantTable[1]].getHeight()) srcY = constantTable[1];
                               if (srcX + srcW > n.getFrameSet().images[constantTable[1]].getWidth()) srcW = n.getFrameSet().images[constantTable[1]].getWidth() - srcX;
                               if (srcY + srcH > n.getFrameSet().images[constantTable[1]].getHeight()) srcH = n.getFrameSet().images[constantTable[1]].getHeight() - srcY;
                               // tileIds chooses the base transform; for the facing tested next,
                               // the transform is swapped and the offset mirrored. For example, an
                               // unmirrored tile at offsetX 5 with width 10 moves to -15.
                               int transform = f.tileIds[i] == constantTable[0] ? constantTable[18] : constantTable[1];
                               if (n.facing == constantTable[0])
                               {
                                   if (transform == constantTable[18])
                                   {
                                       transform = constantTable[1];
                                       offsetX += srcW;
                                   } else
                                   {
                                       transform = constantTable[18];
                                       offsetX = -(offsetX + srcW);
                                   }
                               }
                               // These tiles are placed from n.posY, not drawY, so the headerBytes
                               // offset does not reach them.
                               canvas.drawScaledRegion(n.getFrameSet().images[constantTable[1]], srcX, srcY, srcW, srcH, transform, n.posX + offsetX, n.posY + offsetY, constantTable[1]);
                           }
                       }
                    } catch (Exception e)
                    {
                    }
                    drawFacing(g);
                }
               }
            }   else
            if (kind == constantTable[3] && state != constantTable[8])
                g.drawScaledRegion(set.images[animIndex], constantTable[1], constantTable[1], ScaledGraphics.scaledImageWidth(set.images[animIndex]), ScaledGraphics.scaledImageHeight(set.images[animIndex]), flip, posX, drawY, LookupTables.groupSize); else
                g.drawScaledRegion(set.images[animIndex], constantTable[1], constantTable[1], ScaledGraphics.scaledImageWidth(set.images[animIndex]), ScaledGraphics.scaledImageHeight(set.images[animIndex]), flip, posX, drawY, LookupTables.groupSize);
        } else
        {
            // the sprite shrinks in steps after lastHitTime
            long currentTime;
            // Each 400 ms band draws a shorter image. For example, 500 ms after lastHitTime falls
            // in the second band, with height scaled by constantTable[12]/constantTable[17]; after
            // 1200 ms no body is drawn, only the effect below.
            if ((currentTime = System.currentTimeMillis()) - lastHitTime < 400L) g.drawScaledRegion(set.images[animIndex], constantTable[1], constantTable[1], ScaledGraphics.scaledImageWidth(set.images[animIndex]), ScaledGraphics.scaledImageHeight(set.images[animIndex]), flip, posX, drawY, LookupTables.groupSize); else
            if (currentTime - lastHitTime < 800L) g.drawScaledRegion(set.images[animIndex], constantTable[1], constantTable[1], ScaledGraphics.scaledImageWidth(set.images[animIndex]), constantTable[12] * ScaledGraphics.scaledImageHeight(set.images[animIndex]) / constantTable[17], flip, posX, drawY, LookupTables.groupSize); else
            if (currentTime - lastHitTime < 1200L) g.drawScaledRegion(set.images[animIndex], constantTable[1], constantTable[1], ScaledGraphics.scaledImageWidth(set.images[animIndex]), ScaledGraphics.scaledImageHeight(set.images[animIndex]) / constantTable[12], flip, posX, drawY, LookupTables.groupSize);

            // The effect frame is chosen by frameCounter modulo constantTable[8]; residues at or
            // past constantTable[44] draw no frame.
            if ((Screen.frameCounter % constantTable[8]) < constantTable[18]) SpriteSheet2.drawFrame(g, constantTable[120], posX, drawY, constantTable[1], LookupTables.groupSize); else
            if ((Screen.frameCounter % constantTable[8]) < constantTable[45]) SpriteSheet2.drawFrame(g, constantTable[121], posX, drawY, constantTable[1], LookupTables.groupSize); else
            if ((Screen.frameCounter % constantTable[8]) < constantTable[44]) SpriteSheet2.drawFrame(g, constantTable[122], posX, drawY, constantTable[1], LookupTables.groupSize);
        }
         // paint runs after the sprite, so what it draws appears on top.
         paint(g, posX, drawY, constantTable[1]);
        } catch(Exception e){
        }
        // ty starts at drawY; two kinds raise it, and both the bar and the labels under the
        // selected branch use it.
        int ty = drawY;
        // health bar of the selected creature
        if (Creature.getInstance().battleState != null && Creature.getInstance().battleState.equals(this) && state != constantTable[0])
        {
            // The two branches differ only in width: non-airborne kinds above constantTable[56]
            // use half of halfWidth. Inside the airborne branch the test at 170 always holds,
            // because it includes airborne.
            if (airborne)
            {
                int def;
                // def is the larger of maxHealth and health, so the percentage never exceeds 100;
                // for example maxHealth 80 with health 60 gives 75, and health 100 gives 100. A
                // def of zero gives a percentage of zero rather than throwing out of draw, which
                // this code, being outside the try, would do.
                if ((def = this.maxHealth) < health) def = health;
                int fullProc = def == 0 ? 0 : (int) (health * 100L / def);
                int width = this.halfWidth;
                int dist = constantTable[45];
                if (extra == constantTable[0] || extra == constantTable[18] || extra == constantTable[12] || airborne)
                {
                   dist = constantTable[44];
                   width += width / constantTable[18];
                }
                width += 2;
                int hpLen;
                // Bar fill scales width by the percentage over constantTable[9] and is never
                // shorter than constantTable[18], so a nearly empty bar still shows.
                if ((hpLen = width * fullProc / constantTable[9]) < constantTable[18]) hpLen = constantTable[18];
                if (kind == constantTable[73] || kind == constantTable[79])
                {
                    ty = drawY - constantTable[52];
                }
                if (kind != constantTable[57] && kind != constantTable[85])
                {
                    // Background fill, then the health fill in the tier colour, then an outline,
                    // all from the same corner centred on posX.
                    g.setColor(constantTable[123]);
                    g.fillScaledRect(posX - width / constantTable[18] - constantTable[0], ty - capacity - constantTable[54], width, dist);
                    g.setColor(getLevelTier());
                    g.fillScaledRect(posX - width / constantTable[18] - constantTable[0], ty - capacity - constantTable[54], hpLen, dist);
                    g.setColor(constantTable[1]);
                    g.drawScaledRect(posX - width / constantTable[18] - constantTable[0], ty - capacity - constantTable[54], width, dist);
                } else
                {
                    // These two kinds show a sprite frame in place of the bar.
                    SpriteSheet2.drawFrame(g, constantTable[124], posX, ty - capacity, constantTable[1], constantTable[125]);
                }
            } else
            {
                int def;
                if ((def = this.maxHealth) < health) def = health;
                int fullProc = def == 0 ? 0 : (int) (health * 100L / def);
                int width = this.halfWidth;
                // Halves the bar width for higher kinds; the widening below then applies to the
                // halved value.
                if (kind > constantTable[56]) width = this.halfWidth / constantTable[18];
                int dist = constantTable[45];
                if (extra == constantTable[0] || extra == constantTable[18] || extra == constantTable[12] || airborne)
                {
                   dist = constantTable[44];
                   width += width / constantTable[18];
                }
                width += 2;
                int hpLen;
                if ((hpLen = width * fullProc / constantTable[9]) < constantTable[18]) hpLen = constantTable[18];
                if (kind == constantTable[73] || kind == constantTable[79])
                {
                    ty = drawY - constantTable[52];
                }
                if (kind != constantTable[57] && kind != constantTable[85])
                {
                    g.setColor(constantTable[123]);
                    g.fillScaledRect(posX - width / constantTable[18] - constantTable[0], ty - capacity - constantTable[54], width, dist);
                    g.setColor(getLevelTier());
                    g.fillScaledRect(posX - width / constantTable[18] - constantTable[0], ty - capacity - constantTable[54], hpLen, dist);
                    g.setColor(constantTable[1]);
                    g.drawScaledRect(posX - width / constantTable[18] - constantTable[0], ty - capacity - constantTable[54], width, dist);
                } else
                {
                    SpriteSheet2.drawFrame(g, constantTable[124], posX, ty - capacity, constantTable[1], constantTable[125]);
                }
            }

            // The buff icon's height depends on whether a label is drawn, so the two never
            // overlap.
            if (extra > 0)
            {
                if (extra == constantTable[0]) Font.jumpFont.drawText(g, StringTable.labels[extra], posX, ty - capacity - constantTable[126], constantTable[18], Font.keyFont); else
                if (extra == constantTable[18]) Font.jumpFont.drawText(g, StringTable.labels[extra], posX, ty - capacity - constantTable[126], constantTable[18], Font.keyFont); else
                if (extra == constantTable[12]) Font.hudFont.drawText(g, StringTable.labels[extra], posX, ty - capacity - constantTable[126], constantTable[18], Font.keyFont);

                if (hasBuff) SpriteSheet2.drawFrame(g, constantTable[127], posX, ty - capacity - constantTable[128], constantTable[1], constantTable[125]);
            } else
            {
                if (hasBuff) SpriteSheet2.drawFrame(g, constantTable[127], posX, ty - capacity - constantTable[53], constantTable[1], constantTable[125]);
            }
        } else
        {
            // Unselected actors place the label and buff icon from drawY, so the ty shift of the
            // two special kinds does not apply here.
            if (extra > 0)
            {
                if (extra == constantTable[0]) Font.jumpFont.drawText(g, StringTable.labels[extra], posX, drawY - capacity - constantTable[52], constantTable[18], Font.keyFont); else
                if (extra == constantTable[18]) Font.jumpFont.drawText(g, StringTable.labels[extra], posX, drawY - capacity - constantTable[52], constantTable[18], Font.keyFont); else
                if (extra == constantTable[12]) Font.hudFont.drawText(g, StringTable.labels[extra], posX, drawY - capacity - constantTable[52], constantTable[18], Font.keyFont);
                if (hasBuff) SpriteSheet2.drawFrame(g, constantTable[127], posX, drawY - capacity - constantTable[129], constantTable[1], constantTable[125]);
            } else
            {
                if (hasBuff) SpriteSheet2.drawFrame(g, constantTable[127], posX, drawY - capacity - constantTable[17], constantTable[1], constantTable[125]);
            }
        }
        // Two frames alternate on frameCounter modulo constantTable[18], placed at mid-height of
        // the sprite.
        if (frozen)
        {
             if (Screen.frameCounter % constantTable[18] == 0) SpriteSheet2.drawFrame(g, constantTable[130], posX, drawY - capacity / constantTable[18], constantTable[1], constantTable[12]); else
                 SpriteSheet2.drawFrame(g, constantTable[131], posX, drawY - capacity / constantTable[18], constantTable[1], constantTable[12]);
        }
        // The landed marker is drawn at the actor's base, with no height offset.
        if (landed) SpriteSheet2.drawFrame(g, constantTable[132], posX, drawY, constantTable[1], constantTable[125]);
        if (attacking)
        {
            int effectIndex;
            // The residue of frameCounter modulo constantTable[44] chooses one of three frames,
            // and residues matching none of the listed values draw nothing.
            if ((effectIndex = Screen.frameCounter % constantTable[44]) != 0 && effectIndex != constantTable[0])
            {
                if (effectIndex != constantTable[18] && effectIndex != constantTable[12])
                {
                    if (effectIndex == constantTable[45] || effectIndex == constantTable[17])
                        SpriteSheet2.drawFrame(g, constantTable[133], posX, drawY - capacity - constantTable[17], constantTable[1], constantTable[12]);
                } else
                    SpriteSheet2.drawFrame(g, constantTable[134], posX, drawY - capacity - constantTable[17], constantTable[1], constantTable[12]);
            } else
                SpriteSheet2.drawFrame(g, constantTable[135], posX, drawY - capacity - constantTable[17], constantTable[1], constantTable[12]);
        }
        if (dirty)
        {
            // one effect frame per tick, cycling around the sprite
            int prgTime = Screen.frameCounter % constantTable[49];
            // The four frames constantTable[136] to [139] play in order at four spots: left near
            // the top, right at the top, left at the base, then right at a quarter height.
            // Residues matching no listed value draw nothing.
            if (prgTime == 0) {
                SpriteSheet2.drawFrame(g, constantTable[136], posX - halfWidth / constantTable[18], drawY - capacity + capacity / constantTable[45], constantTable[1], constantTable[12]);
            } else if (prgTime == constantTable[0]) {
                SpriteSheet2.drawFrame(g, constantTable[137], posX - halfWidth / constantTable[18], drawY - capacity + capacity / constantTable[45], constantTable[1], constantTable[12]);
            } else if (prgTime == constantTable[18]) {
                SpriteSheet2.drawFrame(g, constantTable[138], posX - halfWidth / constantTable[18], drawY - capacity + capacity / constantTable[45], constantTable[1], constantTable[12]);
            } else if (prgTime == constantTable[12]) {
                SpriteSheet2.drawFrame(g, constantTable[139], posX - halfWidth / constantTable[18], drawY - capacity + capacity / constantTable[45], constantTable[1], constantTable[12]);
            } else if (prgTime == constantTable[45]) {
                SpriteSheet2.drawFrame(g, constantTable[136], posX + halfWidth / constantTable[18], drawY - capacity, constantTable[1], constantTable[12]);
            } else if (prgTime == constantTable[17]) {
                SpriteSheet2.drawFrame(g, constantTable[137], posX + halfWidth / constantTable[18], drawY - capacity, constantTable[1], constantTable[12]);
            } else if (prgTime == constantTable[44]) {
                SpriteSheet2.drawFrame(g, constantTable[138], posX + halfWidth / constantTable[18], drawY - capacity, constantTable[1], constantTable[12]);
            } else if (prgTime == constantTable[46]) {
                SpriteSheet2.drawFrame(g, constantTable[139], posX + halfWidth / constantTable[18], drawY - capacity, constantTable[1], constantTable[12]);
            } else if (prgTime == constantTable[8]) {
                SpriteSheet2.drawFrame(g, constantTable[136], posX - halfWidth / constantTable[18], drawY, constantTable[1], constantTable[12]);
            } else if (prgTime == constantTable[16]) {
                SpriteSheet2.drawFrame(g, constantTable[137], posX - halfWidth / constantTable[18], drawY, constantTable[1], constantTable[12]);
            } else if (prgTime == constantTable[43]) {
                SpriteSheet2.drawFrame(g, constantTable[138], posX - halfWidth / constantTable[18], drawY, constantTable[1], constantTable[12]);
            } else if (prgTime == constantTable[140]) {
                SpriteSheet2.drawFrame(g, constantTable[139], posX - halfWidth / constantTable[18], drawY, constantTable[1], constantTable[12]);
            } else if (prgTime == constantTable[54]) {
                SpriteSheet2.drawFrame(g, constantTable[136], posX + halfWidth / constantTable[18], drawY - capacity / constantTable[45], constantTable[1], constantTable[12]);
            } else if (prgTime == constantTable[111]) {
                SpriteSheet2.drawFrame(g, constantTable[137], posX + halfWidth / constantTable[18], drawY - capacity / constantTable[45], constantTable[1], constantTable[12]);
            } else if (prgTime == constantTable[118]) {
                SpriteSheet2.drawFrame(g, constantTable[138], posX + halfWidth / constantTable[18], drawY - capacity / constantTable[45], constantTable[1], constantTable[12]);
            } else if (prgTime == constantTable[53]) {
                SpriteSheet2.drawFrame(g, constantTable[139], posX + halfWidth / constantTable[18], drawY - capacity / constantTable[45], constantTable[1], constantTable[12]);
            }
        }
      }

}
