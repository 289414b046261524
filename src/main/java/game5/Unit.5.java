package game5;

public class Unit
extends ItemLayer {
    private int layoutTargetX;
    private int layoutStartY;
    public SpriteFollower follower;
    public String name;
    public int score;
    public short typeId;
    public SyncVector syncVector;
    public Skin skin;
    private static int guard;
    private int layoutTargetY;
    public int velocityX;
    private Skin overlaySkin;
    private int drawDepth;
    private long timestamp;
    private int layoutPhase;
    public int offsetX;
    public byte teamId;
    private int layoutStartX;
    private int layoutIndex;
    private static String localName;
    private int frameCounter;
    private Skin secondarySkin;
    private int layoutTimer;
    public int velocityY;
    private int stateTimer;
    public int facing;
    public int posY;
    public int posX = Unit.numbers[1];
    public Layout layout;
    public int tick;
    private int layoutRepeat;
    public int state;
    public int height;
    private int layerIndex;
    private static int[] numbers;
    private Skin primarySkin;
    private int layoutCursor;
    public int offsetY;
    private int layoutDeltaY;
    private int layoutDeltaX;
    public short animationId;

    /**
     * Moves the unit by its velocity and resolves walls, ceilings and floors of the tile map.
     */
    private void updateMovement() {
        if (guard != guard) {
            int unused = guard;
        }
        this.tick += numbers[3];
        if (this.facing == numbers[3]) {
            if ((TileMap.flagsAt(this.posX + this.offsetX, this.posY - this.offsetY) & numbers[4]) == numbers[4]) {
                this.velocityX = numbers[0];
            }
        } else if ((TileMap.flagsAt(this.posX - this.offsetX, this.posY - this.offsetY) & numbers[20]) == numbers[20]) {
            this.velocityX = numbers[0];
        }
        if (this.posY > this.height && TileMap.hasFlag(this.posX, this.posY - this.height, numbers[70])) {
            if (!TileMap.hasFlag(this.posX, this.posY, numbers[13])) {
                this.state = numbers[4];
                this.tick = numbers[0];
                this.stateTimer = numbers[0];
                this.velocityY = numbers[3];
            } else {
                this.posY = TileMap.alignToTile(this.posY);
            }
        }
        this.posX += this.velocityX;
        this.posY += this.velocityY;
        if (this.posY < 0) {
            this.posY = this.velocityY = numbers[0];
        }
        if (this.velocityY == 0) {
            if ((TileMap.flagsAt(this.posX, this.posY) & numbers[13]) != numbers[13]) {
                this.state = numbers[4];
                this.velocityX = (this.speed() >> numbers[3]) * this.facing;
                this.tick = this.stateTimer = numbers[0];
            }
        } else if (this.velocityY < 0) {
            this.velocityY += numbers[3];
            if (this.velocityY == 0) {
                this.velocityY = numbers[3];
            }
        } else {
            if (this.velocityY < numbers[38] && this.tick % numbers[2] == 0) {
                this.velocityY += numbers[3];
            }
            if (this.velocityY > numbers[15]) {
                this.velocityY = numbers[15];
            }
            if ((TileMap.flagsAt(this.posX, this.posY + numbers[15]) & numbers[13]) == numbers[13] && this.posY <= TileMap.floorAt(this.posY + numbers[15])) {
                this.velocityX = this.velocityY = numbers[0];
                this.posY = TileMap.floorAt(this.posY + numbers[15]);
            }
            if (TileMap.hasFlag(this.posX, this.posY, numbers[61]) && this.posY % TileMap.tileSize > numbers[20]) {
                this.state = numbers[17];
                this.velocityX = this.facing << numbers[3];
                this.velocityY >>= numbers[13];
                this.posY = TileMap.alignToTile(this.posY) + numbers[53];
                this.state = numbers[7];
                return;
            }
            if (TileMap.hasFlag(this.posX, this.posY, numbers[71])) {
                this.state = numbers[7];
                return;
            }
        }
        if (this.velocityX > 0) {
            this.velocityX -= numbers[3];
        } else if (this.velocityX < 0) {
            this.velocityX += numbers[3];
        }
    }

    /**
     * Returns the unit's name, or a fixed replacement for the local player when names are masked.
     */
    public final String getDisplayName() {
        if (guard != guard) {
            int unused = guard;
        }
        Unit localPlayer = Unit.localPlayer();
        if (Options.maskOwnName && localPlayer != null && this == localPlayer) {
            return localName;
        }
        return this.name;
    }

    public void reset(Layout layout, int n) {
        if (guard != guard) {
            int unused = guard;
        }
        this.layout = layout;
        this.layoutIndex = n;
        this.layoutCursor = numbers[0];
        int initial = numbers[0];
        this.layoutRepeat = initial;
        this.layoutDeltaY = initial;
        this.layoutDeltaX = initial;
        this.layoutTargetY = initial;
        this.layoutTargetX = initial;
        this.layoutStartY = initial;
        this.layoutStartX = initial;
        this.layoutPhase = initial;
        this.layoutTimer = initial;
        this.primarySkin = null;
        this.secondarySkin = null;
        this.overlaySkin = null;
    }

    public final void render(ScaledGraphics graphics, int n, int n2, int n3) {
        if (guard != guard) {
            int unused = guard;
        }
        AnimData animData;
        if ((animData = Unit.getAnimation(this.animationId, numbers[0] != 0)) != null) {
            animData.draw(graphics, n, n2, this.adjustFrame(n3), numbers[0]);
        }
    }
}
