/*
 * Runs one effect object in either of two modes, chosen by the constructor. With a target, it
 * rises above its start point, then homes in on the target player on each update. It removes
 * itself from World.items on arrival or when its timer runs out. Without a target, it is a group
 * of particles that drift upward and sway between bounds around originX until one passes above y
 * 0. update moves it and draw renders it, both branching on mode, and GameScreen.animFrame drives
 * the sway and a two-frame flicker.
 */
package game12;

public final class Swarm {
    /**
     * xs, ys and dirs hold one entry per particle, and only the particle constructor allocates
     * them.
     */
    private int[] ys;
    private int timer;
    private Player target;
    private int x;
    private static String initString;
    private int originX;
    private int phase;
    private int originY;
    private int y;
    private int mode;
    private static int[] constants;
    private static int guard;
    private int[] dirs;
    private int[] xs;
   
    static {
        initStrings();
        initConstants();
    }
   
    public Swarm(int x, int y, Player target) {
        this.x = x;
        this.y = y;
        this.originX = x;
        // The rise target is a random distance above y: Trig.nextRandom(constants[0]) plus
        // constants[1].
        this.originY = y - (Trig.nextRandom(constants[0]) + constants[1]);
        this.phase = constants[2];
        this.mode = constants[2];
        this.target = target;
    }
    
    public Swarm(int originX, int originY) {
        this.phase = constants[2];
        this.mode = constants[3];
        this.originX = originX;
        this.originY = originY;
        this.xs = new int[constants[4]];
        this.ys = new int[constants[4]];
        this.dirs = new int[constants[4]];
        this.timer = constants[5];
        int i = constants[6];
      while(i < this.xs.length) {
         this.xs[i] = Trig.randomRange(originX - constants[1], originX + constants[1]);
         this.ys[i] = originY - constants[7];
         // Particles whose index is a multiple of constants[3] get direction constants[2] and the
         // rest get constants[8]. update treats constants[8] as a leftward step.
         this.dirs[i] = i % constants[3] == 0?constants[2]:constants[8];
         ++i;
      }

   }

    public final void update() {
        int g = guard != guard ? guard : guard;
        if(this.mode == constants[2]) {
            if(this.target == null) {
                World.items.removeElement(this);
                return;
            }

            if(this.phase == constants[2]) {
                if(this.y > this.originY) {
                    this.y -= constants[3];
                    // While rising, x shifts by constants[2] minus animFrame mod constants[9],
                    // which gives a wobble. The timer is reset on every rising step, so homing
                    // always starts from a full constants[10].
                    this.x += constants[2] - GameScreen.animFrame % constants[9];
                } else {
                    this.phase = constants[3];
                }

                this.timer = constants[10];
                return;
            }

            --this.timer;
            // Near the target on either axis, it closes a 1/constants[12] share of the gap per
            // update, and otherwise 1/constants[7]. Because this is integer division, the step
            // becomes zero once the gap is smaller than the divisor.
            if(Trig.abs(this.target.posX - this.x) < constants[11] || Trig.abs(this.target.posY - this.y) < constants[11]) {
                this.x += (this.target.posX - this.x) / constants[12];
                this.y += (this.target.posY - this.y) / constants[12];
            } else {
                this.x += (this.target.posX - this.x) / constants[7];
                this.y += (this.target.posY - this.y) / constants[7];
            }

            // After the timer runs out, it sticks to the target, offset upward by
            // height/constants[3], until the timer drops below constants[13].
            if(this.timer < 0) {
                this.x = this.target.posX;
                this.y = this.target.posY - this.target.height / constants[3];
                if(this.timer < constants[13]) {
                    World.items.removeElement(this);
                    return;
                }
            } else if(Trig.abs(this.target.posX - this.x) < constants[7] && Trig.abs(this.target.posY - this.y) < constants[7]) {
                World.items.removeElement(this);
                return;
            }
        } else if(this.mode == constants[3]) {
            int i = constants[6];
         while(i < this.xs.length) {
            // Each particle rises by animFrame mod constants[4], so its speed cycles with the
            // frame counter.
            this.ys[i] -= GameScreen.animFrame % constants[4];
            if(this.dirs[i] == constants[8]) {
               this.xs[i] -= constants[2];
            } else {
               this.xs[i] += constants[2];
            }

            // Reaching either bound negates the direction, which turns the particle back.
            if(this.xs[i] <= this.originX - constants[1] || this.xs[i] >= this.originX + constants[1]) {
               this.dirs[i] = -this.dirs[i];
            }

            // The loop does not stop after removal, so the remaining particles still move on this
            // update.
            if(this.ys[i] < 0) {
               World.items.removeElement(this);
            }

            ++i;
         }
      }

   }

    // Unpacks four chars of the decoded string into each constant.
    private static void initConstants() {
        int g = guard != guard?guard:guard;
        String s = initString;
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            constants[i] = (((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)) | (s.charAt(i * 4 + 2) << 8)) | s.charAt(i * 4 + 3);
        }
    }

    public final void draw(Canvas2D g) {
         int g1 = guard != guard?guard:guard;
        if(this.mode == constants[2]) {
            // Whether sprite frame constants[14] or constants[15] shows depends on animFrame mod
            // constants[4] compared with constants[3], which makes the image flicker.
            if(GameScreen.animFrame % constants[4] > constants[3]) {
                SpriteTable.drawFrame(g, constants[14], this.x, this.y, constants[6], constants[9]);
            } else {
                SpriteTable.drawFrame(g, constants[15], this.x, this.y, constants[6], constants[9]);
            }
        } else {
            // Any mode other than constants[2] is drawn as particles, which needs the arrays that
            // only the particle constructor creates.
            int i = constants[6];
            while(i < this.xs.length) {
                if(GameScreen.animFrame % constants[4] > constants[3]) {
                    SpriteTable.drawFrame(g, constants[14], this.xs[i], this.ys[i], constants[6], constants[9]);
                } else {
                    SpriteTable.drawFrame(g, constants[15], this.xs[i], this.ys[i], constants[6], constants[9]);
                }

                ++i;
            }
        }

    }

    private static void initStrings() {
        int g = guard != guard?guard:guard;
        initString = decodeString(new byte[]{});
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] x) {
        int g = guard != guard?guard:guard;
        int n = x.length - 2;
        byte[] out = new byte[n];
        byte[] k = new byte[]{};
        for(int i = 0; i < n; ++i) {
            out[i] = (byte)((x[i] & 255 ^ i * 13 & 255 ^ k[i * 7 + 3 & 15] & 255) - (k[i % 16] & 255) & 255);
        }

        int sum = 0;

        for(int sum1 = 0; sum1 < n; ++sum1) {
            sum = sum * 31 + (out[sum1] & 255) & '\uffff';
        }

        int cs = (x[n] & 255) << 8 | x[n + 1] & 255;
        if(sum != cs) {
            return "";
        } else {
            try {
                return new String(out, 0, n, "UTF-8");
            } catch (Exception exception) {
                return "";
            }
        }
    }
}
