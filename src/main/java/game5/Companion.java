package game5;

// A pet or companion that follows its owner (Unit.pet, Unit.companion). The owner sets where it
// should go (targetX/targetY) and moves it; advanceState turns it toward that point and says whether
// it walks or stands. templates holds one entry per kind, with the follow range and the behaviour
// mode. No copy holds this class; it is written from Unit's calls.
public final class Companion {
    public static Companion[] templates;
    public int kind;
    public int x;
    public int y;
    public int targetX;
    public int targetY;
    public int facing;
    public int state;
    public int mode;
    public int followRange;
    public Unit owner;

    // The larger of the two axis distances between two points.
    public static int distance(int x1, int y1, int x2, int y2) {
        int dx = Math.abs(x1 - x2);
        int dy = Math.abs(y1 - y2);
        return dx > dy ? dx : dy;
    }

    // The template of this kind, which holds the behaviour mode; null when none is loaded.
    public final Companion getBehavior() {
        if (templates == null || this.kind < 0 || this.kind >= templates.length) {
            return null;
        }
        return templates[this.kind];
    }

    public final void advanceState() {
        if (this.targetX != this.x) {
            this.facing = this.targetX > this.x ? 1 : -1;
        }
        this.state = this.x == this.targetX && this.y == this.targetY ? 0 : 1;
    }
}
