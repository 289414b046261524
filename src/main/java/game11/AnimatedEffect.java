/*
 * Keeps short sprite animations in the shared activeEffects list: each of the four static
 * factories builds one effect, points it at an entry of World.effectSprites and adds it to the
 * list. Each effect has either a fixed world position or an anchor Actor whose position it copies
 * on every render. update advances the frame and removes the effect when its time runs out or its
 * loop count is spent. Every 64 frames it also drops effects whose anchor is no longer in
 * World.actors.
 */
package game11;

public final class AnimatedEffect extends Effect {
    private SpriteFrames spriteDef;
    /**
     * Zero here and in timed mode; loop counts from the factories are cast to short, so large
     * values wrap.
     */
    private short remainingLoops = 0;
    private int frameIndex;
    private int baseX;
    private int baseY;
    /**
     * 1 draws normally; any other value mirrors the X offset and passes the flip flag to
     * drawFrame.
     */
    private int facing = 1;
    /**
     * Zero selects loop-counted mode in update; a nonzero value is an absolute time in
     * milliseconds.
     */
    private long expireAt = 0L;
    private Actor anchor;

    public static void spawnAtPoint(int i, int worldX, int worldY, int loops) {
        AnimatedEffect e = new AnimatedEffect();
        e.spriteDef = World.effectSprites[i];
        e.baseX = worldX;
        e.baseY = worldY;
        e.remainingLoops = (short) loops;
        activeEffects.addElement(e);
    }

    public static void spawnLooped(int i, Actor a, int loops) {
        AnimatedEffect e = new AnimatedEffect();
        e.spriteDef = World.effectSprites[i];
        e.anchor = a;
        e.remainingLoops = (short) loops;
        activeEffects.addElement(e);
    }

    public static void spawnTimed(int i, Actor a, int durationSec) {
        AnimatedEffect e = new AnimatedEffect();
        e.spriteDef = World.effectSprites[i];
        e.anchor = a;
        // The seconds are multiplied in int arithmetic, so 3 gives 3000 ms after the current time.
        e.expireAt = System.currentTimeMillis() + durationSec * 1000;
        activeEffects.addElement(e);
    }

    public static void spawnAtPointFacing(int i, int worldX, int worldY, int loops, byte facing) {
        AnimatedEffect e = new AnimatedEffect();
        e.spriteDef = World.effectSprites[i];
        e.baseX = worldX;
        e.baseY = worldY;
        e.remainingLoops = (short) loops;
        e.facing = facing;
        activeEffects.addElement(e);
    }

    @Override
    public final void render(ScaledGraphics gfx) {
        // Anchored effects overwrite the base position each frame, so they follow the actor.
        if (this.anchor != null) {
            baseX = this.anchor.posX;
            baseY = this.anchor.posY;
        }
        // Offsets are relative to the base point, with X mirrored by facing: offsetX 5 with facing
        // -1 draws at baseX - 5.
        int renderX = baseX + this.spriteDef.parts[frameIndex].offsetX * facing;
        int renderY = baseY + this.spriteDef.parts[frameIndex].offsetY;
        if (GameCanvas.isInView(renderX, renderY)) {
            SpriteCache2.drawFrame(gfx, this.spriteDef.parts[frameIndex].imageId,
                    renderX, renderY,
                    facing == 1 ? 0 : 1, 20);
        }
    }

    @Override
    public final void update() {
        // Timed effects expire at expireAt; the others after remainingLoops passes.
        if (this.expireAt != 0L) {
            frameIndex += 1;
            if (frameIndex >= this.spriteDef.parts.length) {
                frameIndex = 0;
            }
            // Until it expires, a timed effect wraps to frame 0 and keeps cycling.
            if (System.currentTimeMillis() - this.expireAt > 0L) {
                // Sprite definitions with frameCount 58 clear GameCanvas.shaking when they end, on
                // both removal paths.
                if (this.spriteDef.frameCount == 58) {
                    GameCanvas.shaking = false != false;
                }
                activeEffects.removeElement(this);
            }
        } else {
            // With 4 parts and 2 loops, the first pass reaches index 4, drops the count to 1 and
            // restarts at 0. The second pass drops it to 0 and removes the effect. A count of 0 or
            // less still plays one pass.
            frameIndex++;
            if (frameIndex >= this.spriteDef.parts.length) {
                this.remainingLoops--;
                if (this.remainingLoops <= 0) {
                    if (this.spriteDef.frameCount == 58) {
                        GameCanvas.shaking = false != false;
                    }
                    activeEffects.removeElement(this);
                } else {
                    frameIndex = 0;
                }
            }
        }

        // The instance from Actor.getInstance is exempt, so an effect anchored to it stays even
        // when that actor is absent from World.actors.
        if (GameCanvas.frameCounter % 64 == 0 && this.anchor != null
                && this.anchor != Actor.getInstance()
                && !World.actors.contains(this.anchor)) {
            activeEffects.removeElement(this);
        }
    }
}
