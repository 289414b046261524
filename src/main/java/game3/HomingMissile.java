/*
 * Drives a steering projectile entity. Each update turns its heading toward a goal by a bounded
 * step and moves it by a right-shifted offset. In the arrival branches, it leaves the shared
 * active list once it is inside a small box around the goal or has aged past a limit. There are
 * two kinds of goal: a Unit, whose showDamage is called on arrival, or a NamedRange, whose enabled
 * flag is set. Integer constants come from a packed string decoded in the static initializer
 * before the direction tables are filled. Rendering draws either a looping animation chosen by
 * kind and GameLoop.animTick, or a tile of World.missileImage chosen by the static tier plus the
 * shared trail effects.
 */
package game3;

import java.util.Vector;

public final class HomingMissile extends Entity {
    private int x, y;
    private int dx, dy;
    /**
     * Both constructors derive dx and dy from speed through setHeading, so speed must already hold
     * its starting value when they run; field initializers guarantee that.
     */
    private short speed = (short) constants[1];
    private int heading;
    private boolean visible = constants[2] != 0;
    private int kind;
    /**
     * Chooses both the constructor's heading rule and which branch render draws.
     */
    private boolean looping;
    private int group, lane;
    /**
     * Set only by the NamedRange constructor, while path is set only by the Unit constructor;
     * update dereferences whichever one mode selects.
     */
    private NamedRange target;
    private Unit path;
    /**
     * Read once, in the looping constructor branch, to pick the starting heading as a multiple of
     * constants[4].
     */
    private int phase = constants[3];
    /**
     * For a path missile, both the steering block and the mode branch in update add to age, so it
     * grows twice per update.
     */
    private int age;
    /**
     * Static and shared by every missile: each spawn overwrites it, and every missile's update and
     * render read the latest value.
     */
    private static int tier;
    private int scale = constants[2];
    private static byte[] scales;

    private static int[] frames;

	/**
	 * Shared by all missiles; holds SpriteAnim objects that update creates and ages and render
	 * draws.
	 */
	private static Vector effects;
    private int frameIndex;
    /**
     * Static, so any path missile's update replaces the frame that every non-looping missile then
     * renders with.
     */
    private static int frame;

    private static int[] bounds;
    /**
     * Stays at its initial value for path missiles; the NamedRange constructor switches it to
     * constants[3].
     */
    private int mode = constants[2];

    private static int[] constants;

    // the constants have to be unpacked before the lookup tables are built
    static {
        initPackedConstants();
        unpackConstants();
        effects = new Vector();
        frame = constants[2];
        // Each index written here must lie below constants[47], or class initialization fails with
        // an index error.
        byte[] scaleValues = new byte[constants[47]];
        scaleValues[constants[2]] = (byte) constants[2];
        scaleValues[constants[3]] = (byte) constants[3];
        scaleValues[constants[10]] = (byte) constants[10];
        scaleValues[constants[5]] = (byte) constants[3];
        scaleValues[constants[14]] = (byte) constants[2];
        scaleValues[constants[12]] = (byte) constants[3];
        scaleValues[constants[48]] = (byte) constants[10];
        scaleValues[constants[23]] = (byte) constants[3];
        scaleValues[constants[30]] = (byte) constants[2];
        scaleValues[constants[49]] = (byte) constants[3];
        scaleValues[constants[0]] = (byte) constants[10];
        scaleValues[constants[50]] = (byte) constants[3];
        scaleValues[constants[32]] = (byte) constants[2];
        scaleValues[constants[51]] = (byte) constants[3];
        scaleValues[constants[22]] = (byte) constants[10];
        scaleValues[constants[18]] = (byte) constants[3];
        scaleValues[constants[15]] = (byte) constants[2];
        scaleValues[constants[35]] = (byte) constants[3];
        scaleValues[constants[52]] = (byte) constants[10];
        scaleValues[constants[53]] = (byte) constants[3];
        scaleValues[constants[28]] = (byte) constants[2];
        scaleValues[constants[54]] = (byte) constants[3];
        scaleValues[constants[55]] = (byte) constants[10];
        scaleValues[constants[45]] = (byte) constants[3];
        scaleValues[constants[56]] = (byte) constants[2];
        scales = scaleValues;
        // update maps any direction index at or above constants[15] to constants[2], which keeps
        // frames[frameIndex] within this array's length.
        int[] frameValues = new int[constants[15]];
        frameValues[constants[2]] = constants[2];
        frameValues[constants[3]] = constants[2];
        frameValues[constants[10]] = constants[2];
        frameValues[constants[5]] = constants[23];
        frameValues[constants[14]] = constants[48];
        frameValues[constants[12]] = constants[48];
        frameValues[constants[48]] = constants[48];
        frameValues[constants[23]] = constants[10];
        frameValues[constants[30]] = constants[10];
        frameValues[constants[49]] = constants[5];
        frameValues[constants[0]] = constants[5];
        frameValues[constants[50]] = constants[14];
        frameValues[constants[32]] = constants[12];
        frameValues[constants[51]] = constants[12];
        frameValues[constants[22]] = constants[12];
        frameValues[constants[18]] = constants[3];
        frames = frameValues;
        // update reads these values as angle thresholds, testing each consecutive pair as a closed
        // interval.
        int[] boundValues = new int[constants[52]];
        boundValues[constants[2]] = constants[2];
        boundValues[constants[3]] = constants[18];
        boundValues[constants[10]] = constants[57];
        boundValues[constants[5]] = constants[58];
        boundValues[constants[14]] = constants[59];
        boundValues[constants[12]] = constants[60];
        boundValues[constants[48]] = constants[61];
        boundValues[constants[23]] = constants[62];
        boundValues[constants[30]] = constants[63];
        boundValues[constants[49]] = constants[64];
        boundValues[constants[0]] = constants[65];
        boundValues[constants[50]] = constants[66];
        boundValues[constants[32]] = constants[67];
        boundValues[constants[51]] = constants[68];
        boundValues[constants[22]] = constants[69];
        boundValues[constants[18]] = constants[70];
        boundValues[constants[15]] = constants[71];
        boundValues[constants[35]] = constants[72];
        bounds = boundValues;
    }

    public static void spawn(int x, int y, boolean looping, short tier,
            int kind, int group, int lane, Unit path) {
        // Because tier is static, this new value also changes the trail and tile choice of
        // missiles already in flight.
        HomingMissile.tier = tier;
        active.addElement(new HomingMissile(x, y, looping, tier, kind, group,
                lane, path));
    }

    public static void spawnAtTarget(int x, int y, NamedRange slot) {
        active.addElement(new HomingMissile(x, y, slot));
    }

    private HomingMissile(int x, int y, boolean looping, short tier, int kind,
            int group, int lane, Unit path) {
        this.x = x;
        this.y = y;
        this.looping = looping;
        this.kind = kind;
        this.group = group;
        this.lane = lane;
        this.path = path;
       
        if (looping) {
            // A looping missile starts at phase times constants[4]; otherwise the heading depends
            // on which side of the unit's posX it starts.
            setHeading(phase * constants[4]);
            phase += constants[3];
            if (phase > constants[5])
                phase = constants[3];
        } else {
            if (x > path.posX)
                setHeading(constants[6]);
            else
                setHeading(constants[7]);
        }
    }

    private HomingMissile(int x, int y, NamedRange slot) {
        // Switches update to the NamedRange branch, which reads minLevel and maxLevel as the
        // goal's x and y.
        mode = constants[3];
        this.x = x;
        this.y = y;
        this.target = slot;
       
        if (x > slot.minLevel)
            setHeading(constants[6]);
        else
            setHeading(constants[7]);
       
        speed = (short) constants[1];
        // Replaces the side-based heading just set and recomputes dx and dy, so the starting
        // velocity follows this fixed angle.
        heading = constants[8];
        // Trig returns scaled values, so the product is shifted right by constants[0] to bring it
        // back to position units.
        dx = (speed * Trig.cos(heading)) >> constants[0];
        dy = (speed * Trig.sin(heading)) >> constants[0];
    }

    @Override
    public final void update() {
        // Picks the trail animation by tier band, from above constants[9] down to the band ending
        // at constants[13]; a tier of zero or below adds no trail. Each update call adds one
        // effect.
        if (tier > constants[9])
			effects.addElement(new SpriteAnim(x, y, constants[10]));
		else if (tier > constants[11] && tier <= constants[9])
			effects.addElement(new SpriteAnim(x, y, constants[12]));
		else if (tier > constants[13] && tier <= constants[11])
			effects.addElement(new SpriteAnim(x, y, constants[14]));
		else if (tier > 0 && tier <= constants[13])
			effects.addElement(new SpriteAnim(x, y, constants[5]));

        if (path != null) {
            int rx, ry;
           
            rx = (path.posX) - x;
            // The aim point is raised above posY by baseLevel shifted right by constants[3].
            ry = (path.posY - (path.baseLevel >> constants[3])) - y;
           
            age += constants[3];
            // Steering and the direction-table lookup run only while the missile is outside a box
            // of half-width constants[15] around the aim point and age has not passed
            // constants[16].
            if ((Trig.abs(rx) >= constants[15] ||
                 Trig.abs(ry) >= constants[15]) && age <= constants[16]) {
                int angle = Trig.atan2(rx, ry);
                // The missile turns only when it is already within constants[4] of the goal angle
                // or still farther than the squared distance constants[17].
                if (Math.abs(angle - heading) < constants[4] || (rx * rx + ry * ry) > constants[17]) {
                    // A gap smaller than one step snaps the heading exactly; otherwise it turns by
                    // constants[18]. The sign of the gap and the wraparound bounds constants[8]
                    // and constants[19] choose the direction.
                    if (Math.abs(angle - heading) < constants[18])
                        heading = angle;
                    else if ((angle - heading) >= 0 && (angle - heading) < constants[8] ||
                             (angle - heading) < constants[19]) {
                        heading = Trig.normalizeAngle(heading + constants[18]);
                    } else {
                        heading = Trig.normalizeAngle(heading - constants[18]);
                       
                    }
                }
                // Speed grows by constants[21] per update until it reaches constants[20], and dx
                // and dy are then recomputed from it.
                if (speed < constants[20])
                    speed += constants[21];
               
                dx = (speed * Trig.cos(heading)) >> constants[0];
                dy = (speed * Trig.sin(heading)) >> constants[0];
               
                // Each step covers a shifted fraction of the remaining offset plus the velocity;
                // for example, with a shift of 4, rx 100 and dx 60 give (100 + 60) >> 4 = 10.
                rx = rx + dx;
                rx = (rx >> constants[0]); /* scale */
                if (rx != 0)
                    x += rx;
                ry = ry + dy;
                ry = (ry >> constants[0]); /* scale */
               
                y += ry;


                // The angle of the step just taken, with ry negated, selects the direction index.
                // If no bounds interval contains it, d keeps its starting value.
                int a = Trig.atan2(rx, -ry);
                int i, d = constants[2];

                for (i = constants[2]; i < bounds.length - constants[3]; i++) {
                    if (a >= bounds[i] && a <= bounds[i + constants[3]]) {
                        d = i >= constants[15] ? constants[2] : i;
                        break;
                    }
                }
                frameIndex = d;
                // scale feeds only the top-tier tile in render; frame is static, as noted at its
                // field.
                scale = scales[frameIndex];
                frame = frames[frameIndex];
            }
        }

        int rx = constants[2];
        int ry = constants[2];
       
        // Zero selects the path branch and constants[3] selects the NamedRange branch; any other
        // mode skips both goal checks.
        if (mode != 0) {
            if (mode == constants[3]) {
                rx = (target.minLevel) - x;
                ry = ((target.maxLevel - constants[0])) - y;
                age += constants[3];
                if ((Trig.abs(rx) < constants[15] && Trig.abs(ry) < constants[15]) ||
                    age > constants[16]) {
                    // After arrival or timeout, the early return skips movement and effect aging
                    // for this call.
                    target.enabled = constants[3] != 0;
                   
                    active.removeElement(this);
                    return;
                }
            }
        } else {
            rx = (path.posX) - x;
            ry = ((path.posY - constants[0])) - y;
            age += constants[3];
            // In these two path states, the missile also closes a truncated 1/constants[10] share
            // of the gap directly, on top of the steering step below.
            if (path.state == constants[12] || path.state == constants[22]) {
                x += ((path.posX - x) / constants[10]);
                y += ((path.posY - y) / constants[10]);
            }
            if ((Trig.abs(rx) < constants[15] && Trig.abs(ry) < constants[15]) ||
                age > constants[16]) {
                // Passes back the group, lane, looping and kind stored at spawn.
                path.showDamage(group, lane, looping, kind);
               
                active.removeElement(this);
                return;
            }
        }

        // Applies the same turning rule as the path block to the chosen goal. dx and dy are not
        // recomputed here, so they keep their last values.
        int angle = Trig.atan2(rx, ry);
        if (Math.abs(angle - heading) < constants[4] || (rx * rx + ry * ry) > constants[17]) {
            if (Math.abs(angle - heading) < constants[18])
                heading = angle;
            else if ((angle - heading) >= 0 && (angle - heading) < constants[8] ||
                     (angle - heading) < constants[19]) {
                heading = Trig.normalizeAngle(heading + constants[18]);
            } else {
                heading = Trig.normalizeAngle(heading - constants[18]);
            }
        }
       
        rx = rx + dx;
        rx = (rx >> constants[0]); /* scale */
        if (rx != 0)
            x += rx;
        ry = ry + dy;
        ry = (ry >> constants[0]); /* scale */
        y += ry;
       
        SpriteAnim p;

        // Every call to update advances every shared effect, so effects age once for each live
        // missile that updates; those past frame constants[5] are removed.
        for (int i = constants[2]; i < effects.size(); i++) {
        	p = (SpriteAnim)effects.elementAt(i);
    		p.advanceFrame();

            if (p.frame > constants[5])
    			effects.removeElementAt(i);
        }
    }

    /**
     * Callers must set speed before calling, because velocity is taken from the current speed.
     */
    private void setHeading(int heading) {
        this.heading = heading;
        dx = (speed * Trig.cos(heading)) >> constants[0];
        dy = (speed * Trig.sin(heading)) >> constants[0];
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (looping) {
            // Looping missiles cycle sprites on the global tick, so all missiles of one kind
            // animate in step.
            int t = GameLoop.animTick % constants[23];
           
            if (kind == constants[24]) {
                if (t < constants[14]) {
                    SpriteFrame.drawFrame(g, constants[25], x, y, constants[2],
                            constants[5]);
                } else {
                    SpriteFrame.drawFrame(g, constants[26], x, y, constants[2],
                            constants[5]);
                }
            } else if (kind == constants[27] || kind == constants[34]) {
                // These two kinds share the four-phase timing but use different sprite ids and
                // different periods, constants[28] and constants[35].
                int t2;
                t = GameLoop.animTick;
                if (kind == constants[27])
                    t2 = t % constants[28];
                else
                    t2 = t % constants[35];
               
                if (t2 < constants[14]) {
                    SpriteFrame.drawFrame(g, (kind ==
                            constants[27]) ? constants[29] : constants[36], x, y,
                            constants[2], constants[5]);
                } else if (t2 < constants[30]) {
                    SpriteFrame.drawFrame(g, (kind ==
                            constants[27]) ? constants[31] : constants[37], x, y,
                            constants[2], constants[5]);
                } else if (t2 < constants[32]) {
                    SpriteFrame.drawFrame(g, (kind ==
                            constants[27]) ? constants[29] : constants[38], x, y,
                            constants[2], constants[5]);
                } else if (t2 < constants[15]) {
                    SpriteFrame.drawFrame(g,
                            (kind == constants[27]) ? constants[33] : constants[39],
                            x, y, constants[2], constants[5]);
                }
            } else if (kind == constants[40] || kind == constants[43] ||
                    kind == constants[44]) {
                // A four-phase cycle over constants[28], with phase limits constants[14],
                // constants[30], constants[32] and constants[15].
                int t2;
                t = GameLoop.animTick;
               
                if (kind == constants[43] || kind == constants[44])
                    t2 = t % constants[28];
                else
                    t2 = t % constants[28];
               
                if (t2 < constants[14]) {
                    SpriteFrame.drawFrame(g, constants[41], x, y, constants[2],
                            constants[5]);
                } else if (t2 < constants[30]) {
                    SpriteFrame.drawFrame(g, constants[31], x, y, constants[2],
                            constants[5]);
                } else if (t2 < constants[32]) {
                    SpriteFrame.drawFrame(g,
                            (kind == constants[43] || kind == constants[44])? constants[42] :
                            constants[42], x, y,
                            constants[2], constants[5]);
                } else if (t2 < constants[15]) {
                    SpriteFrame.drawFrame(g, (kind ==
                            constants[40]) ? constants[33] : constants[33], x, y,
                            constants[2], constants[5]);
                }
            }
        } else {
			// Uses the same tier bands as the trail choice in update; only the top band uses
			// scale, as scale times constants[45].
			if (tier > constants[9]) {
				g.drawRegionTile(World.missileImage, constants[2], scale * constants[45], constants[46],
						constants[45], frame, x, y, constants[2]);
			} else if (tier > constants[11] && tier <= constants[9])
				g.drawRegionTile(World.missileImage, constants[2], constants[2], constants[22], constants[22],
						frame, x, y, constants[2]);
			else if (tier > constants[13] && tier <= constants[11])
				g.drawRegionTile(World.missileImage, constants[2], constants[2], constants[30], constants[30],
						frame, x, y, constants[2]);
			else if (tier > 0 && tier <= constants[13])
					g.drawRegionTile(World.missileImage, constants[2], constants[2], constants[30], constants[30],
						frame, x, y, constants[2]);

			SpriteAnim p;
			// Runs only for non-looping missiles. Each of them draws the whole shared list, so
			// with several missiles the effects are drawn more than once.
			for (int i = constants[2]; i < effects.size(); i++) {
				p = (SpriteAnim) effects.elementAt(i);
				if(p != null)
					p.draw(g);
			}
		}
    }

    // Packed constants - each int is 4 chars
    private static String packedConstants;

    /**
     * The last two bytes hold a big-endian 16-bit checksum. Each earlier byte is XORed with i*13
     * and a key byte, has another key byte subtracted, and is masked to 8 bits. A mismatch with
     * the running 31-multiplier hash, or a failed UTF-8 decode, yields an empty string.
     */
    private static String decodeString(byte[] raw) {
        int slen = raw.length - 2;
        byte[] str = new byte[slen];
        byte[] ek = new byte[]{};
        for (int i = 0; i < slen; i++) {
            str[i] = (byte) ((((raw[i]&0xFF) ^ ((i*13)&0xFF) ^ (ek[(i*7+3)&0xF]&0xFF)) - (ek[i&0xF]&0xFF)) & 0xFF);
        }
        int chk = 0;
        for (int i = 0; i < slen; i++) chk = (chk * 31 + (str[i]&0xFF)) & 0xFFFF;
        int stored = ((raw[slen]&0xFF) << 8) | (raw[slen+1]&0xFF);
        if (chk != stored) return "";
        try { return new String(str, 0, slen, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initPackedConstants() {
        packedConstants = decodeString(new byte[]{});
    }

    /**
     * Each int is built from four consecutive chars, first char highest; chars with codes 0, 0, 1,
     * 2 give (1 << 8) | 2 = 258. Trailing chars beyond a multiple of four are ignored.
     */
    private static void unpackConstants() {
        String s = packedConstants;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                         | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
