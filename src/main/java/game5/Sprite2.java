package game5;

/**
 * A monster on the map: where it stands and where it belongs, its kind, group and health, the box it
 * takes up and what it looks like. No copy of the program holds this class; it is written from its callers.
 */
public class Sprite2 {
    // kinds of monsters, by type id
    public static ItemDef2[] blockPool = new ItemDef2[0];

    public int posX;
    public int posY;
    public int homeX;
    public int homeY;
    public int state;
    public int animType;
    public int type;
    public short group;
    public int level;
    public int health;
    public int codeCount;
    public int codeLength;
    public int boxWidth;
    public int boxHeight;
    public Unit anchor;
    private int hitTicks;

    // Inside the part of the map the camera shows.
    public final boolean isOnScreen() {
        return posX >= GameState.cameraX && posX <= GameState.cameraX + GameState.viewWidth
                && posY >= GameState.cameraY && posY <= GameState.cameraY + GameState.viewHeight;
    }

    // Struck by the player: flashes for a few frames.
    public final void onHit() {
        hitTicks = 4;
    }

    // Its box on the map, white while it flashes from a hit.
    public final void draw(ScaledGraphics g) {
        g.setColor(hitTicks > 0 ? 0xFFFFFF : 0xC00000);
        if (hitTicks > 0) {
            hitTicks--;
        }
        g.drawRect(posX - boxWidth / 2, posY - boxHeight, boxWidth, boxHeight);
    }
}
