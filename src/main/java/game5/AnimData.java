package game5;

import java.util.Vector;

// One animation of a unit's body part, equipment or effect layer, by id (the short ids a unit's layer
// fields hold). Unit.getAnimation caches one per id and drops it after 200 s unused. Its frames run in
// cycles: frame = step + cycle * (frames per cycle); each frame is a Skin whose first layers[step]
// parts lie behind the body (drawBack) and whose other parts lie in front of it (drawFront). Animations
// with poses also carry per-action frame lists and the offsets read per pose frame.
// Played in a unit's item layer (ItemLayer.items) an animation runs once through its frames (or over
// and over when looping); visible ones are drawn lower, by the layer's depth.
// The data arrive by a server message whose reader no copy holds; until then loaded stays false and the
// draw calls draw nothing.
public final class AnimData {
    public short id;
    public boolean withPoses;
    public boolean loaded;
    public boolean looping;
    public long lastUsed;
    public Vector frames;
    public int[] layers;
    public short[] sequence;
    public byte[] defaultFrames;
    public byte[] altFrames;
    public byte[] frontFrames;
    public byte[] sideFrames;
    public int stride;
    public int baseDropY;
    public int baseDeltaX;
    public int extraHeight;
    public int[] dropSteps;
    public int[] deltaSteps;
    public int[] cooldownTable;
    public long requestedAt;
    public boolean finished;
    public boolean visible;
    private int frame;

    public AnimData(short id, boolean withPoses) {
        this.id = id;
        this.withPoses = withPoses;
        this.frames = new Vector();
        this.lastUsed = System.currentTimeMillis();
        this.requestedAt = this.lastUsed;
    }

    // Asks again for data that has not arrived: notes the time of the new request.
    public final void reload() {
        this.requestedAt = System.currentTimeMillis();
    }

    // Steps a played animation to its next frame; past the last one it starts again or is finished.
    public final void tick() {
        if (!this.loaded) {
            return;
        }
        this.frame++;
        if (this.frame >= this.frames.size()) {
            if (this.looping) {
                this.frame = 0;
            } else {
                this.finished = true;
            }
        }
    }

    public final void draw(ScaledGraphics g, int x, int y) {
        drawBack(g, x, y, this.frame, 0);
    }

    public final void drawOverlay(ScaledGraphics g, int x, int y) {
        drawFront(g, x, y, this.frame, 0);
    }

    public final void drawBack(ScaledGraphics g, int x, int y, int frame, int transform) {
        drawParts(g, x, y, frame, transform, true);
    }

    public final void drawFront(ScaledGraphics g, int x, int y, int frame, int transform) {
        drawParts(g, x, y, frame, transform, false);
    }

    // Draws the parts of one frame behind (back) or in front of the body; a mirrored frame takes its
    // x offsets the other way.
    private void drawParts(ScaledGraphics g, int x, int y, int frame, int transform, boolean back) {
        if (!this.loaded || frame < 0 || frame >= this.frames.size()) {
            return;
        }
        Skin skin = (Skin) this.frames.elementAt(frame);
        if (skin == null || skin.parts == null) {
            return;
        }
        int behind = this.layers == null || this.layers.length == 0 ? 0 : this.layers[frame % this.layers.length];
        int from = back ? 0 : behind;
        int to = back ? Math.min(behind, skin.parts.length) : skin.parts.length;
        for (int i = from; i < to; i++) {
            Position part = skin.parts[i];
            int dx = transform == 0 ? part.x : -part.x;
            SpriteSheet2.draw(g, part.level, x + dx, y + part.y, transform, 0);
        }
    }
}
