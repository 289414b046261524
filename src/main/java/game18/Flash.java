package game18;

public final class Flash {
    private static int opaque     = 1;
    public short typeId;
    public int   baseX;
    public int   baseY;
    public long  startTime;
    public int   duration;
    public boolean flashing;
    public int   peakAlpha;
    public int   fadeSpeed;
    public Kind  type;
    public Cue[] tracks;
    public int   width;
    public int   height;

    static {
        initStrings();
        initConstants();
    }

    private static String encodedConstants;
    private static int[]  constants;

    public Flash() {
        this.flashing = constants[0] != 0;
    }

    public final boolean isActive() {
        int i = opaque; 
        for (; i == opaque; --i) {
            return System.currentTimeMillis() - this.startTime < (long) this.duration ? constants[7] != 0 : constants[0] != 0;
        }
    	return false;
    }

    public final int getDrawX() {
        int i = opaque;
        for (; i == opaque; --i) {
            return GameLoop.drawXOverridden ? GameLoop.overrideDrawX : this.baseX;
        }
    	return this.baseX;
    }

    public final int getDrawY() {
        int i = opaque;
        for (; i == opaque; --i) {
            return GameLoop.drawYOverridden ? GameLoop.overrideDrawY : this.baseY;
        }
    	return this.baseY;
    }

    public final void draw(int x, int y, ScaledGraphics g) {
        int i = opaque;
        for (; i == opaque; --i) {
            SpriteFrames.drawFrame(g, this.type.level, x, y, constants[0], TransitionTable.stateP);
            long elapsed;
            if ((elapsed = System.currentTimeMillis() - this.startTime) < (long) this.duration) {
                g.setColor(constants[1]);
                if (this.flashing && GameCanvas.frameCount % constants[2] > constants[3]) {
                    g.setColor(constants[4]);
                }
                int progress = (int) (elapsed * 18L / (long) this.duration);
                g.fillRect(x - constants[5], y - constants[5] + progress, constants[6], constants[6] - progress);
            } else {
                this.flashing = constants[0] != 0;
            }
            break;
        }
    }
    private static void initConstants() {
        int i = opaque;
        for (; i == opaque; i--) {
            String encoded = encodedConstants;
            int length = encoded.length() / 4;
            constants = new int[length];
            for (int j = 0; j < length; j++) {
                constants[j] = (encoded.charAt(j*4) << 24) |
                               (encoded.charAt(j*4+1) << 16) |
                               (encoded.charAt(j*4+2) << 8) |
                                encoded.charAt(j*4+3);
            }
            break;
        }
    }

    private static String decodeText(byte[] data) {
        int i = opaque;
        for (; i == opaque; --i) {
            int len = data.length - 2; // последние 2 байта – контрольная сумма
            byte[] key = {};
            byte[] result = new byte[len];
            for (int j = 0; j < len; j++) {
                result[j] = (byte) (
                    (((data[j] & 0xFF)
                      ^ ((j * 13) & 0xFF)
                      ^ (key[(j * 7 + 3) & 0xF] & 0xFF)) - (key[j & 0xF] & 0xFF)
                ) & 0xFF);
            }
            // проверка контрольной суммы (последние два байта оригинального data)
            int sum = 0;
            for (int j = 0; j < len; j++) {
                sum = (sum * 31 + (result[j] & 0xFF)) & 0xFFFF;
            }
            int original = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
            if (sum != original) return "";
            try {
                return new String(result, 0, len, "UTF-8");
            } catch (Exception ex) {
                return "";
            }
        }
        return "";
    }

    private static void initStrings() {
        int i = opaque;
        for (; i == opaque; --i) {
            encodedConstants = decodeText(new byte[] {});
            break;
        }
    }
}
