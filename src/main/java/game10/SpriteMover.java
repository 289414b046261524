package game10;

public final class SpriteMover {
    private static int guard;

    private static String numberData;
    private static int[] numberPool;
    private static int[] sectorBounds;
    private static byte[] _Constants;
    private static int[] frameIndices;
    private Unit host;
    private Constants context = null;
    public int posX;
    public int posY;
    private int velocityX;
    private int velocityY;
    private int accelX;
    private int accelY;
    private int targetX;
    private int targetY;
    public int cooldown = numberPool[0];

    static {
        initStrings();
        initNumbers();
        byte[] sides = new byte[numberPool[11]];
        sides[numberPool[0]] = (byte)numberPool[0];
        sides[numberPool[9]] = (byte)numberPool[9];
        sides[numberPool[5]] = (byte)numberPool[5];
        sides[numberPool[3]] = (byte)numberPool[9];
        sides[numberPool[1]] = (byte)numberPool[0];
        sides[numberPool[6]] = (byte)numberPool[9];
        sides[numberPool[12]] = (byte)numberPool[5];
        sides[numberPool[13]] = (byte)numberPool[9];
        sides[numberPool[14]] = (byte)numberPool[0];
        sides[numberPool[15]] = (byte)numberPool[9];
        sides[numberPool[16]] = (byte)numberPool[5];
        sides[numberPool[17]] = (byte)numberPool[9];
        sides[numberPool[18]] = (byte)numberPool[0];
        sides[numberPool[19]] = (byte)numberPool[9];
        sides[numberPool[20]] = (byte)numberPool[5];
        sides[numberPool[8]] = (byte)numberPool[9];
        sides[numberPool[10]] = (byte)numberPool[0];
        sides[numberPool[21]] = (byte)numberPool[9];
        sides[numberPool[22]] = (byte)numberPool[5];
        sides[numberPool[23]] = (byte)numberPool[9];
        sides[numberPool[24]] = (byte)numberPool[0];
        sides[numberPool[25]] = (byte)numberPool[9];
        sides[numberPool[26]] = (byte)numberPool[5];
        sides[numberPool[27]] = (byte)numberPool[9];
        sides[numberPool[28]] = (byte)numberPool[0];
        _Constants = sides;

        int[] offsets = new int[numberPool[22]];
        offsets[numberPool[0]] = numberPool[0];
        offsets[numberPool[9]] = numberPool[8];
        offsets[numberPool[5]] = numberPool[29];
        offsets[numberPool[3]] = numberPool[30];
        offsets[numberPool[1]] = numberPool[31];
        offsets[numberPool[6]] = numberPool[32];
        offsets[numberPool[12]] = numberPool[33];
        offsets[numberPool[13]] = numberPool[34];
        offsets[numberPool[14]] = numberPool[35];
        offsets[numberPool[15]] = numberPool[36];
        offsets[numberPool[16]] = numberPool[37];
        offsets[numberPool[17]] = numberPool[38];
        offsets[numberPool[18]] = numberPool[39];
        offsets[numberPool[19]] = numberPool[40];
        offsets[numberPool[20]] = numberPool[41];
        offsets[numberPool[8]] = numberPool[42];
        offsets[numberPool[10]] = numberPool[43];
        offsets[numberPool[21]] = numberPool[44];
        sectorBounds = offsets;

        int[] frames = new int[numberPool[10]];
        frames[numberPool[0]] = numberPool[0];
        frames[numberPool[9]] = numberPool[0];
        frames[numberPool[5]] = numberPool[0];
        frames[numberPool[3]] = numberPool[13];
        frames[numberPool[1]] = numberPool[12];
        frames[numberPool[6]] = numberPool[12];
        frames[numberPool[12]] = numberPool[12];
        frames[numberPool[13]] = numberPool[5];
        frames[numberPool[14]] = numberPool[5];
        frames[numberPool[15]] = numberPool[3];
        frames[numberPool[16]] = numberPool[3];
        frames[numberPool[17]] = numberPool[1];
        frames[numberPool[18]] = numberPool[6];
        frames[numberPool[19]] = numberPool[6];
        frames[numberPool[20]] = numberPool[6];
        frames[numberPool[8]] = numberPool[9];
        frameIndices = frames;
    }

    public SpriteMover(Unit host, Constants context) {
        this.host = host;
        this.context = context;
    }

    // Decodes an encrypted UTF-8 string; the last two bytes hold a checksum of the plain text.
    private static String decodeText(byte[] encoded) {
        if (guard != guard) {
            int unused = guard;
        }
        int length = encoded.length - 2;
        byte[] plain = new byte[length];
        byte[] key = new byte[]{};

        int i;
        for(i = 0; i < length; ++i) {
            plain[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[(i * 7 + '\u0003') & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        i = 0;

        for(int j = 0; j < length; ++j) {
            i = i * 31 + (plain[j] & 255) & '\uffff';
        }

        if (i != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(plain, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    public final void draw(ScaledGraphics graphics) {
        if (guard != guard) {
            int unused = guard;
        }

        int angle = FixedMath.angleOf(this.targetX - this.posX, -(this.targetY - this.posY));
        int sector = numberPool[0];

        int index;
        for(index = numberPool[0]; index < sectorBounds.length - numberPool[9]; ++index) {
            if (angle >= sectorBounds[index] && angle <= sectorBounds[index + numberPool[9]]) {
                sector = index >= numberPool[10] ? numberPool[0] : index;
                break;
            }
        }

        index = sector;

        try {
            SpriteAtlas.drawFrame(graphics, this.context.values[_Constants[index]], this.posX, this.posY, frameIndices[index], numberPool[3]);
        } catch (Exception e) {
        }

    }

    // Unpacks four chars of the decoded data into each int of the pool.
    private static void initNumbers() {
        if (guard != guard) {
            int unused = guard;
        }

        String data = numberData;
        int count = data.length() / 4;
        numberPool = new int[count];

        for(int i = 0; i < count; ++i) {
            numberPool[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

    }

    private static void initStrings() {
        if (guard != guard) {
            int unused = guard;
        }

        numberData = decodeText(new byte[]{});
    }

    public final void update() {
        if (guard != guard) {
            int unused = guard;
        }

        if (this.host.lockTarget != null || this.host.target != null) {
            if (this.host.lockTarget != null) {
                this.targetX = this.host.lockTarget.x;
                this.targetY = this.host.lockTarget.y - this.host.lockTarget.height / numberPool[1];
            } else if (this.host.target != null) {
                this.targetX = this.host.target.posX;
                this.targetY = this.host.target.posY - this.host.target.heightPx / numberPool[1];
            }

            int dx = this.targetX - this.posX;
            int dy = this.targetY - this.posY;
            int shift = numberPool[1];
            if (dx + dy < numberPool[2]) {
                shift = numberPool[3];
            } else if (dx + dy < numberPool[4]) {
                shift = numberPool[5];
            }

            if (this.posX != this.targetX) {
                if (dx > 0 && dx < numberPool[6]) {
                    this.posX = this.targetX;
                } else if (dx < 0 && dx > numberPool[7]) {
                    this.posX = this.targetX;
                } else {
                    this.accelX = this.targetX - this.posX << numberPool[5];
                    this.velocityX += this.accelX;
                    this.posX += this.velocityX >> shift;
                    this.velocityX &= numberPool[8];
                }
            }

            if (this.posY != this.targetY) {
                if (dy > 0 && dy < numberPool[6]) {
                    this.posY = this.targetY;
                } else if (dy < 0 && dy > numberPool[7]) {
                    this.posY = this.targetY;
                } else {
                    this.accelY = this.targetY - this.posY << numberPool[5];
                    this.velocityY += this.accelY;
                    this.posY += this.velocityY >> shift;
                    this.velocityY &= numberPool[8];
                }
            }

            int left = numberPool[0];
            int top = numberPool[0];
            int right = numberPool[0];
            int bottom = numberPool[0];
            if (this.host.lockTarget != null) {
                left = this.targetX - this.host.lockTarget.width / numberPool[1];
                right = this.targetX + this.host.lockTarget.width / numberPool[1];
                top = this.targetY - this.host.lockTarget.height / numberPool[1];
                bottom = this.targetY + this.host.lockTarget.height / numberPool[1];
            } else if (this.host.target != null) {
                left = this.targetX - this.host.target.zoomLevel / numberPool[1];
                right = this.targetX + this.host.target.zoomLevel / numberPool[1];
                top = this.targetY - this.host.target.heightPx / numberPool[1];
                bottom = this.targetY + this.host.target.heightPx / numberPool[1];
            }

            if (this.cooldown > 0) {
                this.cooldown -= numberPool[9];
            }

            // Keep moving while time remains and the target area is not yet reached.
            if (this.cooldown != 0 && (this.posX < left || this.posX > right || this.posY < top || this.posY > bottom)) {
                return;
            }
        }

        this.reset();
    }

    private void reset() {
        if (guard != guard) {
            int unused = guard;
        }

        this.host.selectedTarget = null;
        int zero = numberPool[0];
        this.velocityY = this.velocityX = this.accelY = this.accelX = this.targetY = this.targetX = this.posY = this.posX = zero;
        this.host.refreshAttackTargets();
        if (this.host.isPlayer) {
            this.host.updateCursor();
        }
    }
}
