package game5;

public final class SpriteFollower {

    /** Per-direction value passed to the sprite draw call, consumed by {@link #draw}. */
    private static int[] steps;

    /** Current position. */
    public int posX, posY;

    /** Fixed-point remainder of the eased movement. */
    private int fracX, fracY;

    /** Last eased step, fixed-point. */
    private int deltaX, deltaY;

    /** Position being followed. */
    private int targetX, targetY;

    /** Unit this follower belongs to. Set at construction. */
    private Unit player;

    /** Sprite frames, indexed through {@link #stepIndex}. Set at construction. */
    private KeyTable tileMap;

    /** Ticks left to keep following while outside the target bounds. */
    public int waitTicks;

    /** Angle boundaries; a direction is chosen by the pair the angle falls between. */
    private static int[] rangeBounds;

    /** Frame index for each direction. */
    private static byte[] stepIndex;

    public SpriteFollower(Unit entity, KeyTable caveMap) {
        waitTicks = numbers[0];
        tileMap = null;
        player = entity;
        tileMap = caveMap;
    }

    public final void draw(ScaledGraphics g) {

        // Angle from the current position to the target.
        int angle = TrigTables.atan2(targetX - posX, -(targetY - posY));

        /* Pick the direction whose boundary pair contains the angle; direction 0
           when none matches or the index is past the last direction. */
        int dir = numbers[0];
        for (int i = numbers[0]; i < rangeBounds.length - numbers[9]; i++) {
            if (angle >= rangeBounds[i] && angle <= rangeBounds[i + numbers[9]]) {
                dir = i >= numbers[10] ? numbers[0] : i;
                break;
            }
        }

        // Draw the frame for the chosen direction; drawing errors are ignored.
        try {
            SpriteSheet2.draw(g, tileMap.values[stepIndex[dir]], posX, posY, steps[dir], numbers[3]);
        } catch (Exception e) {
        }
    }

    /** Moves toward the unit's target and clears the follower once it is done. */
    public final void update() {

        if (player.attackTarget != null || player.target != null) {
            /* Take the target point from the attack target, else from the move target. */
            if (player.attackTarget != null) {
                targetX = player.attackTarget.posX;
                targetY = player.attackTarget.posY - player.attackTarget.boxHeight / numbers[1];
            } else if (player.target != null) {
                targetX = player.target.posX;
                targetY = player.target.posY - player.target.height / numbers[1];
            }

            /* Ease toward (targetX, targetY) in fixed-point; the shift depends on the
               remaining distance, and a short remaining distance snaps straight to the target. */
            int dx = targetX - posX;
            int dy = targetY - posY;
            int shift = numbers[1];
            if (dx + dy < numbers[2]) {
                shift = numbers[3];
            } else if (dx + dy < numbers[4]) {
                shift = numbers[5];
            }
            if (posX != targetX) {
                if (dx > 0 && dx < numbers[6]) {
                    posX = targetX;
                } else if (dx < 0 && dx > numbers[7]) {
                    posX = targetX;
                } else {
                    deltaX = targetX - posX << numbers[5];
                    fracX += deltaX;
                    posX += fracX >> shift;
                    fracX &= numbers[8];
                }
            }
            if (posY != targetY) {
                if (dy > 0 && dy < numbers[6]) {
                    posY = targetY;
                } else if (dy < 0 && dy > numbers[7]) {
                    posY = targetY;
                } else {
                    deltaY = targetY - posY << numbers[5];
                    fracY += deltaY;
                    posY += fracY >> shift;
                    fracY &= numbers[8];
                }
            }

            /* Bounds of the target's box around the target point. */
            int minX = numbers[0];
            int maxX = numbers[0];
            int minY = numbers[0];
            int maxY = numbers[0];
            if (player.attackTarget != null) {
                minX = targetX - player.attackTarget.boxWidth / numbers[1];
                maxX = targetX + player.attackTarget.boxWidth / numbers[1];
                minY = targetY - player.attackTarget.boxHeight / numbers[1];
                maxY = targetY + player.attackTarget.boxHeight / numbers[1];
            } else if (player.target != null) {
                minX = targetX - player.target.cooldown / numbers[1];
                maxX = targetX + player.target.cooldown / numbers[1];
                minY = targetY - player.target.height / numbers[1];
                maxY = targetY + player.target.height / numbers[1];
            }

            /* Keep following only while the countdown runs and the position is
               still outside the target box. */
            if (waitTicks > 0) {
                waitTicks -= numbers[9];
            }
            if (waitTicks != 0 && (posX < minX || posX > maxX || posY < minY || posY > maxY)) {
                return;
            }
        }
        reset();
        return;
    }

    /**
     * Detaches this follower from its unit, clears the follow state and notifies the unit.
     */
    private void reset() {
        player.sprite = null;
        posX = posY = targetX = targetY = deltaX = deltaY = fracX = fracY = numbers[0];
        player.updateTargets();
        if (player.isAlive) {
            player.toggleStateAfterDelay();
        }
    }

    private static String numberData;
    private static int[] numbers;

    static {
        initNumberData();
        initNumbers();

        /* Frame index table. */
        stepIndex = new byte[numbers[11]];
        {
            stepIndex[numbers[0]] = (byte) numbers[0];
            stepIndex[numbers[9]] = (byte) numbers[9];
            stepIndex[numbers[5]] = (byte) numbers[5];
            stepIndex[numbers[3]] = (byte) numbers[9];
            stepIndex[numbers[1]] = (byte) numbers[0];
            stepIndex[numbers[6]] = (byte) numbers[9];
            stepIndex[numbers[12]] = (byte) numbers[5];
            stepIndex[numbers[13]] = (byte) numbers[9];
            stepIndex[numbers[14]] = (byte) numbers[0];
            stepIndex[numbers[15]] = (byte) numbers[9];
            stepIndex[numbers[16]] = (byte) numbers[5];
            stepIndex[numbers[17]] = (byte) numbers[9];
            stepIndex[numbers[18]] = (byte) numbers[0];
            stepIndex[numbers[19]] = (byte) numbers[9];
            stepIndex[numbers[20]] = (byte) numbers[5];
            stepIndex[numbers[8]] = (byte) numbers[9];
            stepIndex[numbers[10]] = (byte) numbers[0];
            stepIndex[numbers[21]] = (byte) numbers[9];
            stepIndex[numbers[22]] = (byte) numbers[5];
            stepIndex[numbers[23]] = (byte) numbers[9];
            stepIndex[numbers[24]] = (byte) numbers[0];
            stepIndex[numbers[25]] = (byte) numbers[9];
            stepIndex[numbers[26]] = (byte) numbers[5];
            stepIndex[numbers[27]] = (byte) numbers[9];
            stepIndex[numbers[28]] = (byte) numbers[0];
        }
        /* Angle boundary table. */
        rangeBounds = new int[numbers[22]];
        {
            rangeBounds[numbers[0]] = numbers[0];
            rangeBounds[numbers[9]] = numbers[8];
            rangeBounds[numbers[5]] = numbers[29];
            rangeBounds[numbers[3]] = numbers[30];
            rangeBounds[numbers[1]] = numbers[31];
            rangeBounds[numbers[6]] = numbers[32];
            rangeBounds[numbers[12]] = numbers[33];
            rangeBounds[numbers[13]] = numbers[34];
            rangeBounds[numbers[14]] = numbers[35];
            rangeBounds[numbers[15]] = numbers[36];
            rangeBounds[numbers[16]] = numbers[37];
            rangeBounds[numbers[17]] = numbers[38];
            rangeBounds[numbers[18]] = numbers[39];
            rangeBounds[numbers[19]] = numbers[40];
            rangeBounds[numbers[20]] = numbers[41];
            rangeBounds[numbers[8]] = numbers[42];
            rangeBounds[numbers[10]] = numbers[43];
            rangeBounds[numbers[21]] = numbers[44];
        }
        /* Per-direction draw parameter table. */
        steps = new int[numbers[10]];
        steps[numbers[0]] = numbers[0];
        steps[numbers[9]] = numbers[0];
        steps[numbers[5]] = numbers[0];
        steps[numbers[3]] = numbers[13];
        steps[numbers[1]] = numbers[12];
        steps[numbers[6]] = numbers[12];
        steps[numbers[12]] = numbers[12];
        steps[numbers[13]] = numbers[5];
        steps[numbers[14]] = numbers[5];
        steps[numbers[15]] = numbers[3];
        steps[numbers[16]] = numbers[3];
        steps[numbers[17]] = numbers[1];
        steps[numbers[18]] = numbers[6];
        steps[numbers[19]] = numbers[6];
        steps[numbers[20]] = numbers[6];
        steps[numbers[8]] = numbers[9];
    }

    private static void initNumberData() {
        numberData = decodeString(new byte[]{});
    }

    private static void initNumbers() {
        String s = numberData;
        numbers = new int[s.length() / 4];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
        return;
    }

    private static String decodeString(byte[] d) {
        int n = d.length - 2;
        byte[] s = new byte[n];
        byte[] k = {};
        for (int i = 0; i < n; i++) {
            int token = ((d[i] & 0xFF) ^ (i * 13 & 0xFF));

            s[i] = (byte) (((token ^ (k[i * 7 + 3 & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < n; i++) sum = (sum * 31 + (s[i] & 0xFF)) & 0xFFFF;
        int csum = ((d[n] & 0xFF) << 8) | (d[n + 1] & 0xFF);
        if (sum != csum) return "";
        try {
            return new String(s, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
