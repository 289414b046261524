/*
 * Moves and draws swarms in one of two modes, chosen by the constructor and stored in mode. The
 * first mode starts at a point, moves in steps until it passes a base height, and then closes in
 * on an Actor until it reaches it or a countdown runs out. The second mode scatters several agents
 * around a base, moves them up while they bounce sideways between two edges, and ends once one
 * leaves the top. update removes the swarm from World.swarms when it ends, and render draws the
 * single position or each agent with a two-frame flicker.
 */
package game15;

public final class Swarm
{
    
    /**
     * These three arrays hold per-agent data for the second constructor only; the target
     * constructor leaves them null, and render and update use them only when mode calls for it.
     */
    private int[] agentX;
    private int[] agentY;
    private int[] agentDir;
    private int mode;
    private int baseX;
    private int baseY;
    private int posX;
    private int posY;
    private Actor target;
    private int state;
    /**
     * A countdown that stays reset while the swarm is still climbing, and starts dropping only
     * after that.
     */
    private int delay;
    private static int guard;
    private static int[] numericConstants;
    private static String constantsText;
    
    public Swarm(final int n, final int n2, final Actor target) {
        this.posX = n;
        this.posY = n2;
        this.baseX = n;
        // Places the base height a random amount, numericConstants[1] plus a value below
        // numericConstants[0], above the starting y.
        this.baseY = n2 - (FastTrig.randomBelow(numericConstants[0]) + numericConstants[1]);
        this.state = numericConstants[2];
        this.mode = numericConstants[2];
        this.target = target;
    }
    
    public Swarm(final int baseX, final int baseY) {
        this.state = numericConstants[2];
        this.mode = numericConstants[3];
        this.baseX = baseX;
        this.baseY = baseY;
        this.agentX = new int[numericConstants[4]];
        this.agentY = new int[numericConstants[4]];
        this.agentDir = new int[numericConstants[4]];
        this.delay = numericConstants[5];
        // Each agent starts at a random x within numericConstants[1] of baseX, all at the same
        // height. Whether i % numericConstants[3] is zero decides which direction value it gets.
        for (int i = numericConstants[6]; i < this.agentX.length; ++i) {
            this.agentX[i] = FastTrig.randomRange(baseX - numericConstants[1], baseX + numericConstants[1]);
            this.agentY[i] = baseY - numericConstants[7];
            this.agentDir[i] = ((i % numericConstants[3] == 0) ? numericConstants[2] : numericConstants[8]);
        }
    }
    
    public final void update() {
        if (Swarm.guard != Swarm.guard) {
            final int guard = Swarm.guard;
        }
        if (this.mode == numericConstants[2]) {
            // A swarm built with a null target is removed on its first update.
            if (this.target == null) {
                World.swarms.removeElement(this);
                return;
            }
            if (this.state == numericConstants[2]) {
                if (this.posY > this.baseY) {
                    this.posY -= numericConstants[3];
                    // While climbing, x shifts by numericConstants[2] minus frameTick %
                    // numericConstants[9], so the sideways drift changes from frame to frame.
                    this.posX += numericConstants[2] - GameCanvas.frameTick % numericConstants[9];
                }
                else {
                    this.state = numericConstants[3];
                }
                this.delay = numericConstants[10];
                return;
            }
            --this.delay;
            // The test is OR, so being close on just one axis is enough to switch to the
            // numericConstants[12] step divisor. Steps use integer division: a gap of 10 with
            // divisor 4 moves 2, and a gap of 3 moves 0, so the swarm can stall short of its
            // target.
            if (FastTrig.abs(this.target.posX - this.posX) < numericConstants[11] || FastTrig.abs(this.target.posY - this.posY) < numericConstants[11]) {
                this.posX += (this.target.posX - this.posX) / numericConstants[12];
                this.posY += (this.target.posY - this.posY) / numericConstants[12];
            }
            else {
                this.posX += (this.target.posX - this.posX) / numericConstants[7];
                this.posY += (this.target.posY - this.posY) / numericConstants[7];
            }
            // Once the countdown is negative, the swarm sits on the target, raised by health /
            // numericConstants[3], until delay drops below numericConstants[13].
            if (this.delay < 0) {
                this.posX = this.target.posX;
                this.posY = this.target.posY - this.target.health / numericConstants[3];
                if (this.delay < numericConstants[13]) {
                    World.swarms.removeElement(this);
                    return;
                }
            }
            else if (FastTrig.abs(this.target.posX - this.posX) < numericConstants[7] && FastTrig.abs(this.target.posY - this.posY) < numericConstants[7]) {
                World.swarms.removeElement(this);
                return;
            }
        }
        else if (this.mode == numericConstants[3]) {
            for (int i = numericConstants[6]; i < this.agentX.length; ++i) {
                // Each agent rises by frameTick % numericConstants[4], so the step changes from
                // frame to frame and is zero when frameTick is a multiple of it.
                this.agentY[i] -= GameCanvas.frameTick % numericConstants[4];
                if (this.agentDir[i] == numericConstants[8]) {
                    this.agentX[i] -= numericConstants[2];
                }
                else {
                    this.agentX[i] += numericConstants[2];
                }
                // Negating the stored direction reverses it, and the next update compares the new
                // value with numericConstants[8] again.
                if (this.agentX[i] <= this.baseX - numericConstants[1] || this.agentX[i] >= this.baseX + numericConstants[1]) {
                    final int[] agentDir = this.agentDir;
                    final int n = i;
                    agentDir[n] = -agentDir[n];
                }
                // The loop keeps running after removal, so several agents above the top can each
                // call removeElement in the same update.
                if (this.agentY[i] < 0) {
                    World.swarms.removeElement(this);
                }
            }
        }
    }
    
    // Packs every four characters of the constants text into one int.
    private static void loadNumericConstants() {
        if (Swarm.guard != Swarm.guard) {
            final int guard = Swarm.guard;
        }
        final String swarm = Swarm.constantsText;
        final int n = swarm.length() / 4;
        Swarm.numericConstants = new int[n];
        for (int i = 0; i < n; ++i) {
            Swarm.numericConstants[i] = (swarm.charAt(i * 4) << 24 | swarm.charAt(i * 4 + 1) << 16 | swarm.charAt(i * 4 + 2) << 8 | swarm.charAt(i * 4 + 3));
        }
    }
    
    public final void render(final ScaledGraphics scaledGraphics) {
        if (Swarm.guard != Swarm.guard) {
            final int guard = Swarm.guard;
        }
        if (this.mode == numericConstants[2]) {
            // The frame count decides between the two tile indexes, so every drawn sprite in a
            // frame uses the same image.
            if (GameCanvas.frameTick % numericConstants[4] > numericConstants[3]) {
                TileAtlas.draw(scaledGraphics, numericConstants[14], this.posX, this.posY, numericConstants[6], numericConstants[9]);
            }
            else {
                TileAtlas.draw(scaledGraphics, numericConstants[15], this.posX, this.posY, numericConstants[6], numericConstants[9]);
            }
            return;
        }
        // Every mode except numericConstants[2] comes here and reads the agent arrays.
        for (int i = numericConstants[6]; i < this.agentX.length; ++i) {
            if (GameCanvas.frameTick % numericConstants[4] > numericConstants[3]) {
                TileAtlas.draw(scaledGraphics, numericConstants[14], this.agentX[i], this.agentY[i], numericConstants[6], numericConstants[9]);
            }
            else {
                TileAtlas.draw(scaledGraphics, numericConstants[15], this.agentX[i], this.agentY[i], numericConstants[6], numericConstants[9]);
            }
        }
    }
    
    private static void initConstantsText() {
        if (Swarm.guard != Swarm.guard) {
            final int guard = Swarm.guard;
        }
        Swarm.constantsText = decodeBytes(new byte[0]);
    }
    
    // Decodes an encoded byte array; the last two bytes hold a checksum, on mismatch an empty string is returned.
    private static String decodeBytes(final byte[] array) {
        if (Swarm.guard != Swarm.guard) {
            final int guard = Swarm.guard;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = new byte[0];
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)(((array[i] & 0xFF) ^ ((i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF))) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        if (n2 != (((array[n] & 0xFF) << 8) | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    static {
        // loadNumericConstants packs constantsText, so initConstantsText has to run first.
        initConstantsText();
        loadNumericConstants();
    }
}
