/*
 * Moves a point smoothly toward a target taken from its host unit and draws a direction-dependent
 * sprite there. update() takes the target from host.currentRoute, falling back to host.target2,
 * and eases x and y toward it with accumulated velocity. It calls reset() once the point enters
 * the target's box, the cooldown reaches zero, or no target remains. draw() turns the heading from
 * the point to the target into an angle zone, which picks both the sprite entry and a speed value.
 * All tuning numbers come from the constants array, which the static initializer fills before
 * building the three zone tables.
 */
package game23;

public final class SmoothScroller {
    private static int guard;
    private int velocityY;
    private int deltaX;
    /**
     * Per-zone value passed to SpriteTable.drawFrame; its length is constants[10], which is why
     * draw() folds zones at or past that index back to constants[0].
     */
    private static int[] speedTable;
    private static int[] constants;
    private int deltaY;
    private int targetY;
    public int x;
    /**
     * Counted down by update() while positive; reaching exactly zero forces reset() even if the
     * target box was not reached.
     */
    public int cooldown;
    private int velocityX;
    private ConfigTable callback;
    private Unit host;
    private int targetX;
    private static String encodedConstants;
    public int y;
    /**
     * Angle boundaries read in consecutive pairs by draw(): zone i covers angles from
     * zoneBounds[i] to zoneBounds[i+1], both inclusive.
     */
    private static int[] zoneBounds;
    /**
     * Maps a zone to an index into callback.values, selecting which sprite source draw() uses.
     */
    private static byte[] zoneCodes;

    static {
        // The constants must be decoded before any table below is filled, because every index and
        // value in these tables is read from constants.
        initEncodedConstants();
        initConstants();
        byte[] codes = new byte[constants[11]];
        codes[constants[0]] = (byte) constants[0];
        codes[constants[9]] = (byte) constants[9];
        codes[constants[5]] = (byte) constants[5];
        codes[constants[3]] = (byte) constants[9];
        codes[constants[1]] = (byte) constants[0];
        codes[constants[6]] = (byte) constants[9];
        codes[constants[12]] = (byte) constants[5];
        codes[constants[13]] = (byte) constants[9];
        codes[constants[14]] = (byte) constants[0];
        codes[constants[15]] = (byte) constants[9];
        codes[constants[16]] = (byte) constants[5];
        codes[constants[17]] = (byte) constants[9];
        codes[constants[18]] = (byte) constants[0];
        codes[constants[19]] = (byte) constants[9];
        codes[constants[20]] = (byte) constants[5];
        codes[constants[8]] = (byte) constants[9];
        codes[constants[10]] = (byte) constants[0];
        codes[constants[21]] = (byte) constants[9];
        codes[constants[22]] = (byte) constants[5];
        codes[constants[23]] = (byte) constants[9];
        codes[constants[24]] = (byte) constants[0];
        codes[constants[25]] = (byte) constants[9];
        codes[constants[26]] = (byte) constants[5];
        codes[constants[27]] = (byte) constants[9];
        codes[constants[28]] = (byte) constants[0];
        zoneCodes = codes;
        int[] bounds = new int[constants[22]];
        bounds[constants[0]] = constants[0];
        bounds[constants[9]] = constants[8];
        bounds[constants[5]] = constants[29];
        bounds[constants[3]] = constants[30];
        bounds[constants[1]] = constants[31];
        bounds[constants[6]] = constants[32];
        bounds[constants[12]] = constants[33];
        bounds[constants[13]] = constants[34];
        bounds[constants[14]] = constants[35];
        bounds[constants[15]] = constants[36];
        bounds[constants[16]] = constants[37];
        bounds[constants[17]] = constants[38];
        bounds[constants[18]] = constants[39];
        bounds[constants[19]] = constants[40];
        bounds[constants[20]] = constants[41];
        bounds[constants[8]] = constants[42];
        bounds[constants[10]] = constants[43];
        bounds[constants[21]] = constants[44];
        zoneBounds = bounds;
        int[] speeds = new int[constants[10]];
        speeds[constants[0]] = constants[0];
        speeds[constants[9]] = constants[0];
        speeds[constants[5]] = constants[0];
        speeds[constants[3]] = constants[13];
        speeds[constants[1]] = constants[12];
        speeds[constants[6]] = constants[12];
        speeds[constants[12]] = constants[12];
        speeds[constants[13]] = constants[5];
        speeds[constants[14]] = constants[5];
        speeds[constants[15]] = constants[3];
        speeds[constants[16]] = constants[3];
        speeds[constants[17]] = constants[1];
        speeds[constants[18]] = constants[6];
        speeds[constants[19]] = constants[6];
        speeds[constants[20]] = constants[6];
        speeds[constants[8]] = constants[9];
        speedTable = speeds;
    }

    /**
     * Keeps the host whose route or target is followed, and the ConfigTable whose values supply
     * sprite data to draw().
     */
    public SmoothScroller(Unit host, ConfigTable callback) {
        this.cooldown = constants[0];
        this.callback = null;
        this.host = host;
        this.callback = callback;
    }

    /**
     * Each output byte i is key[(7i+3)&15] XOR (data[i] XOR 13i), minus key[i&15], kept to 8 bits.
     * The last two input bytes hold a big-endian 16-bit checksum, computed as h = h*31 + byte mod
     * 65536 over the decoded bytes. A mismatch or a UTF-8 failure yields an empty string.
     */
    private static String decodeText(byte[] data) {
        if (guard != guard) {
            int ignored = guard;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        int i = 0;
        while (true) {
            if (i < length) {
                // Addition binds tighter than &, so the first key index is ((i*7)+3)&15; for
                // example, i = 2 gives 17&15 = 1.
                decoded[i] = ((byte) ((((key[(i * 7) + 3 & 15] & 255) ^ (((data[i] & 255) ^ (i * 13)) & 255)) - (key[i & 15] & 255)) & 255));
                i++;
            } else {
                int hash = 0;
                i = 0;
                while (i < length) {
                    hash = (((hash * 31) + (decoded[i] & 255)) & 65535);
                    i++;
                }
                if (hash != ((((data[length] & 255) << 8) | (data[length + 1] & 255)))) {
                    return "";
                } else {
                    try {
                        String text = new String(decoded, 0, length, "UTF-8");
                        return text;
                    } catch (Exception e) {
                        return "";
                    }
                }
            }
        }
    }

    public final void draw(ScaledGraphics graphics) {
        if (guard != guard) {
            int ignored = guard;
        }
        // The y difference is negated before the call, which flips the vertical axis of the
        // heading passed to atan2Fast.
        int angle = FastTrig.atan2Fast(this.targetX - this.x, -(this.targetY - this.y));
        int index = constants[0];
        int zone;
        // find the angle zone that selects the sprite frame
        while (true) {
            // Stopping one short of the end keeps index+1 inside zoneBounds; an angle that matches
            // no pair falls back to zone constants[0].
            if (index >= (zoneBounds.length - constants[9])) {
                zone = constants[0];
                break;
            }
            if (angle >= zoneBounds[index] && angle <= zoneBounds[index + constants[9]]) {
                // Zones at or beyond constants[10] are folded to constants[0], which keeps zone
                // inside speedTable, whose length is constants[10].
                zone = index >= constants[10] ? constants[0] : index;
                break;
            }
            index++;
        }
        // Any exception while looking up or drawing the frame is swallowed, so a bad zone code or
        // a missing callback only skips this frame's sprite.
        try {
            SpriteTable.drawFrame(graphics, this.callback.values[zoneCodes[zone]], this.x, this.y, speedTable[zone], constants[3]);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Packs every four characters of encodedConstants into one int, with the first character in
     * the top byte, so chars 0,1,0,2 give 65538. Trailing characters past a multiple of four are
     * ignored. This must run after initEncodedConstants has set the string.
     */
    private static void initConstants() {
        if (guard != guard) {
            int ignored = guard;
        }
        String text = encodedConstants;
        int count = text.length() / 4;
        constants = new int[count];
        int i = 0;
        while (i < count) {
            constants[i] = (((((((text.charAt(i * 4) << 24) | (text.charAt((i * 4) + 1) << 16)) | (text.charAt((i * 4) + 2) << 8)) | text.charAt((i * 4) + 3)))));
            i++;
        }
    }

    private static void initEncodedConstants() {
        if (guard != guard) {
            int ignored = guard;
        }
        encodedConstants = decodeText(new byte[]{});
    }

    public final void update() {
        if (guard != guard) {
            int ignored = guard;
        }
        // Follows currentRoute when it is present and uses target2 only otherwise; with neither,
        // the outer else branch resets the scroller.
        if (this.host.currentRoute != null || this.host.target2 != null) {
            if (this.host.currentRoute != null) {
                this.targetX = this.host.currentRoute.posX;
                // The aim point sits above the route's position by its height divided by
                // constants[1].
                this.targetY = this.host.currentRoute.posY - (this.host.currentRoute.height / constants[1]);
            } else {
                if (this.host.target2 != null) {
                    this.targetX = this.host.target2.posX;
                    this.targetY = this.host.target2.posY - (this.host.target2.barHeight / constants[1]);
                }
            }
            int dx = this.targetX - this.x;
            int dy = this.targetY - this.y;
            // The shift divides the accumulated velocity when it is applied to the position, so a
            // larger shift gives smaller steps. It is chosen from the signed sum dx+dy, so a
            // target far up and to the left also takes the first branch.
            int shift = constants[1];
            if (dx + dy < constants[2]) {
                shift = constants[3];
            } else {
                if (dx + dy < constants[4]) {
                    shift = constants[5];
                }
            }
            if (this.x != this.targetX) {
                // Within a small distance (between 0 and constants[6], or between constants[7] and
                // 0), the point snaps to the target instead of easing, which ends the approach on
                // this axis.
                if (dx > 0 && dx < constants[6]) {
                    this.x = this.targetX;
                } else {
                    if (dx < 0 && dx > constants[7]) {
                        this.x = this.targetX;
                    } else {
                        // The remaining distance, shifted left by constants[5], is added to the
                        // velocity, and the position moves by velocity >> shift; for example,
                        // velocity 40 with shift 3 moves x by 5. Masking with constants[8] then
                        // keeps only part of the velocity for the next update.
                        this.deltaX = (this.targetX - this.x) << constants[5];
                        this.velocityX += this.deltaX;
                        this.x += this.velocityX >> shift;
                        this.velocityX &= constants[8];
                    }
                }
            }
            if (this.y != this.targetY) {
                if (dy > 0 && dy < constants[6]) {
                    this.y = this.targetY;
                } else {
                    if (dy < 0 && dy > constants[7]) {
                        this.y = this.targetY;
                    } else {
                        // The same easing as for x, applied independently on the y axis with its
                        // own velocity.
                        this.deltaY = (this.targetY - this.y) << constants[5];
                        this.velocityY += this.deltaY;
                        this.y += this.velocityY >> shift;
                        this.velocityY &= constants[8];
                    }
                }
            }
            // Builds the arrival box around the target: half the route's width and height, or for
            // target2 half of its baseStrength and barHeight.
            int left = constants[0];
            int top = constants[0];
            int right = constants[0];
            int bottom = constants[0];
            if (this.host.currentRoute != null) {
                left = this.targetX - (this.host.currentRoute.width / constants[1]);
                right = this.targetX + (this.host.currentRoute.width / constants[1]);
                top = this.targetY - (this.host.currentRoute.height / constants[1]);
                bottom = this.targetY + (this.host.currentRoute.height / constants[1]);
            } else {
                if (this.host.target2 != null) {
                    left = this.targetX - (this.host.target2.baseStrength / constants[1]);
                    right = this.targetX + (this.host.target2.baseStrength / constants[1]);
                    top = this.targetY - (this.host.target2.barHeight / constants[1]);
                    bottom = this.targetY + (this.host.target2.barHeight / constants[1]);
                }
            }
            if (this.cooldown > 0) {
                this.cooldown -= constants[9];
            }
            // Resets when the cooldown has just reached zero, or when the eased point lies inside
            // the arrival box, bounds inclusive.
            if (this.cooldown == 0 || (this.x >= left && this.x <= right && this.y >= top && this.y <= bottom)) {
                this.reset();
            }
        } else {
            this.reset();
        }
    }

    /**
     * Clears host.animation and zeroes all motion, target and position state before
     * host.updateTargets() runs; for player hosts it also calls updateCooldown afterwards.
     */
    private void reset() {
        if (guard != guard) {
            int ignored = guard;
        }
        this.host.animation = null;
        int zero = constants[0];
        this.velocityX = zero;
        this.velocityY = zero;
        this.deltaX = zero;
        this.deltaY = zero;
        this.targetX = zero;
        this.targetY = zero;
        this.x = zero;
        this.y = zero;
        this.host.updateTargets();
        if (this.host.isPlayer) {
            this.host.updateCooldown();
        }
    }
}
