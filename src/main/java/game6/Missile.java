/*
 * Runs the homing projectiles, of which there are two sorts. One is a missile aimed at a Unit,
 * which damages that unit on arrival. The other returns to an ItemDef position and sets that
 * item's enabled flag when it gets there. Each spawn method builds an instance and adds it to
 * Effect.activeEffects. update() then steers and moves it once per call and removes it when it
 * arrives or when age passes its limit, and draw() renders it. Every tunable number is read by
 * index from the constants table, which the static block fills before anything else runs. The
 * kind, frameId and trail list are static, so all live missiles share them.
 */
package game6;

import java.util.Vector;

public final class Missile extends Effect {
	/**
	 * Holds one int per four characters of constantData; every threshold, index and table size in
	 * this class is read from it by position.
	 */
	private static int[] constants;
	private static String constantData;
	/**
	 * Holds Sprite2 trail puffs shared by all missiles: update() appends and advances them, and
	 * draw() renders them only for non-effect missiles.
	 */
	private static Vector trails;
	/**
	 * The first constructor sets this to constants[2] and the second to constants[3]; update()
	 * treats 0 as chase-the-target and constants[3] as return-to-base.
	 */
	private int mode;
	private boolean isEffect;
	private int groupId;
	private int lane;
	private static byte[] offsets;
	private static int[] spacings;
	/**
	 * Angle bounds: direction i is picked when the flight angle lies between totals[i] and
	 * totals[i+1].
	 */
	private static int[] totals;
	private ItemDef base;
	/**
	 * Static, so whichever missile updated last sets the transform value that every missile's
	 * draw() uses.
	 */
	private static int frameId;
	private int frame;
	private int directionIndex;
	//飛彈位置
	private int x, y;
	private int age;
	/**
	 * Instance initialisers run after the static block, so constants is already filled when this
	 * reads it.
	 */
	private short speed = (short) constants[1];
	private int heading;
	private int vx, vy;
	/**
	 * Static and overwritten on every spawnTargeted call, so the latest spawn type chooses the
	 * trail and image band for all missiles.
	 */
	private static int kind; //飛彈類型
	private Unit target;

	private int phase;
	private boolean active = constants[2] != 0;
	private int effectType;
	static {
		// initText must come first because initConstants reads constantData, and every table below
		// takes its sizes and indices from constants.
		initText();
		initConstants();
		trails = new Vector();
        // Per-direction source frame rows, read through directionIndex in update().
        byte[] bytes = new byte[constants[47]];
        bytes[constants[2]] = ((byte) ((constants[2]) & 0xFF));
        bytes[constants[3]] = ((byte) ((constants[3]) & 0xFF));
        bytes[constants[10]] = ((byte) ((constants[10]) & 0xFF));
        bytes[constants[5]] = ((byte) ((constants[3]) & 0xFF));
        bytes[constants[14]] = ((byte) ((constants[2]) & 0xFF));
        bytes[constants[12]] = ((byte) ((constants[3]) & 0xFF));
        bytes[constants[48]] = ((byte) ((constants[10]) & 0xFF));
        bytes[constants[23]] = ((byte) ((constants[3]) & 0xFF));
        bytes[constants[30]] = ((byte) ((constants[2]) & 0xFF));
        bytes[constants[49]] = ((byte) ((constants[3]) & 0xFF));
        bytes[constants[0]] = ((byte) ((constants[10]) & 0xFF));
        bytes[constants[50]] = ((byte) ((constants[3]) & 0xFF));
        bytes[constants[32]] = ((byte) ((constants[2]) & 0xFF));
        bytes[constants[51]] = ((byte) ((constants[3]) & 0xFF));
        bytes[constants[22]] = ((byte) ((constants[10]) & 0xFF));
        bytes[constants[18]] = ((byte) ((constants[3]) & 0xFF));
        bytes[constants[15]] = ((byte) ((constants[2]) & 0xFF));
        bytes[constants[35]] = ((byte) ((constants[3]) & 0xFF));
        bytes[constants[52]] = ((byte) ((constants[10]) & 0xFF));
        bytes[constants[53]] = ((byte) ((constants[3]) & 0xFF));
        bytes[constants[28]] = ((byte) ((constants[2]) & 0xFF));
        bytes[constants[54]] = ((byte) ((constants[3]) & 0xFF));
        bytes[constants[55]] = ((byte) ((constants[10]) & 0xFF));
        bytes[constants[45]] = ((byte) ((constants[3]) & 0xFF));
        bytes[constants[56]] = ((byte) ((constants[2]) & 0xFF));
        offsets = bytes;

		frameId = constants[2];

		// The size constants[15] is also the bound update() uses to clamp directionIndex, so
		// spacings[directionIndex] stays in range.
		int n = constants[15];
		int[] sp = new int[n];
		sp[constants[2]] = constants[2];
		sp[constants[3]] = constants[2];
		sp[constants[10]] = constants[2];
		sp[constants[5]] = constants[23];
		sp[constants[14]] = constants[48];
		sp[constants[12]] = constants[48];
		sp[constants[48]] = constants[48];
		sp[constants[23]] = constants[10];
		sp[constants[30]] = constants[10];
		sp[constants[49]] = constants[5];
		sp[constants[0]] = constants[5];
		sp[constants[50]] = constants[14];
		sp[constants[32]] = constants[12];
		sp[constants[51]] = constants[12];
		sp[constants[22]] = constants[12];
		sp[constants[18]] = constants[3];
        spacings = sp;


		// update() scans only up to length minus two, because each step also reads totals[i+1].
		n = constants[52];
        int[] t = new int[n];
		t[constants[2]] = constants[2];
		t[constants[3]] = constants[18];
		t[constants[10]] = constants[57];
		t[constants[5]] = constants[58];
		t[constants[14]] = constants[59];
		t[constants[12]] = constants[60];
		t[constants[48]] = constants[61];
		t[constants[23]] = constants[62];
		t[constants[30]] = constants[63];
		t[constants[49]] = constants[64];
		t[constants[0]] = constants[65];
		t[constants[50]] = constants[66];
		t[constants[32]] = constants[67];
		t[constants[51]] = constants[68];
		t[constants[22]] = constants[69];
		t[constants[18]] = constants[70];
		t[constants[15]] = constants[71];
		t[constants[35]] = constants[72];
        totals = t;
	}
	
	 /**
	  * The type argument is not read here; spawnTargeted stores it in kind before calling. An
	  * effect missile starts on heading phase*constants[4]; any other faces one of two fixed
	  * headings depending on which side of the target it starts.
	  */
	 private Missile(int x, int y, boolean isEffect, short type, int effectType, int groupId, int lane, Unit u) {
        phase = constants[3];
        frame = constants[2];
        mode = constants[2];

        this.x = x;
        this.y = y;
        this.isEffect = isEffect;
        this.effectType = effectType;
        this.groupId = groupId;
        this.lane = lane;
        target = u;

        if (isEffect) {
            setHeading(phase * constants[4]);
            phase += constants[3];
            if (phase > constants[5]) {
                phase = constants[3];
            }
        } else {
            if (x > u.x) {
                setHeading(constants[6]);
            } else {
                setHeading(constants[7]);
            }
        }
    }
	
	/**
	 * The missile flies toward base.slotIndex and base.rank. Its starting velocity comes from
	 * heading constants[8], because that heading is set after setHeading and vx and vy are
	 * recomputed from it.
	 */
	private Missile(int x, int y, ItemDef base) {
        phase = constants[3];
        frame = constants[2];
        mode = constants[3];
        this.x = x;
        this.y = y;
        this.base = base;

        if (x > base.slotIndex) {
            setHeading(constants[6]);
        } else {
            setHeading(constants[7]);
        }
        speed = (short) constants[1];
        heading = constants[8];
        // The multiply binds tighter than the shift, so the product of speed and the trig value is
        // scaled down by constants[0] bits as a fixed-point step.
        vx = speed * FixedTrig.cosDegrees(heading) >> constants[0];
        vy = speed * FixedTrig.sinDegrees(heading) >> constants[0];
    }

	public static void spawnTargeted(int x, int y, boolean isEffect, short type, int effectType, int groupId, int lane, Unit u) {
        kind = type;
        Missile m = new Missile(x, y, isEffect, type, effectType, groupId, lane, u);
        Effect.activeEffects.addElement(m);
    }
	 // 每4個字元組成一個常數
	 private static void initConstants() {
        String s = constantData;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
    private static void initText() {
        byte[] bytes = new byte[]{};
        constantData = decodeText(bytes);
    }
	 public static void spawnFromBase(int x, int y, ItemDef base) {
        Missile m = new Missile(x, y, base);
        Effect.activeEffects.addElement(m);
    }
	 // 解碼後以最後兩個位元組做校驗
	 private static String decodeText(byte[] e) {
        int len = e.length - 2;
        byte[] d = new byte[len];
        byte[] key = {};
        for (int si = 0; si < len; si++) {
            int value = (e[si] & 0xFF);
            value ^= ((si * 13) & 0xFF);
            value ^= (key[(si * 7 + 3) & 0xF] & 0xFF);
            value -= (key[si & 0xF] & 0xFF);
            d[si] = (byte) (value & 0xFF);
        }
        int c0 = 0;
        for (int i = 0; i < len; i++) {
            c0 = (c0 * 31 + (d[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((e[len] & 0xFF) << 8) | (e[len + 1] & 0xFF);
        if (c0 != stored) {
            return "";
        }
        try {
            return new String(d, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Adds a trail puff, lets a targeted missile home and pick its direction frame, runs the
     * arrival check for the current mode, then steers and moves again and ages the trails.
     */
    @Override
    public final void update() {
    
        // Kind falls into one of four bands split by constants[9], [11] and [13], each with its
        // own trail value; kind at or below zero adds no trail.
        if (kind > constants[9]){
            Sprite2 sp = new Sprite2(x, y, constants[10]);
            trails.addElement(sp);
        } else if (kind > constants[11] && kind <= constants[9]) {
            Sprite2 sp = new Sprite2(x, y, constants[12]);
            trails.addElement(sp);
        } else if (kind > constants[13] && kind <= constants[11]) {
            Sprite2 sp = new Sprite2(x, y, constants[14]);
            trails.addElement(sp);
        } else if (kind > 0 && kind <= constants[13]) {
            Sprite2 sp = new Sprite2(x, y, constants[5]);
            trails.addElement(sp);
        }
        int dx;
        int dy;

        // Base missiles never set target, so they skip this block.
        if (target != null) {
			  //  計算飛彈到目標的位移
            dx = target.x - x;
            // Aims above the target's y by target.height shifted right by constants[3].
            dy = target.y - (target.height >> constants[3]) - y;
            age += constants[3];

            // Homes only while at least one axis is constants[15] or more away and age has not
            // passed constants[16].
            if ((FixedTrig.abs(dx) >= constants[15] || FixedTrig.abs(dy) >= constants[15]) && age <= constants[16]) {
                int desiredHeading = FixedTrig.atan2Degrees(dx, dy);
                // Turns only when the gap is under constants[4] or the squared distance exceeds
                // constants[17]. A gap under constants[18] snaps straight on target; otherwise the
                // heading moves one step of constants[18] toward it, and a gap below constants[19]
                // also counts as turning positive, to handle wrap-around.
                if (Math.abs(desiredHeading - heading) < constants[4] || dx * dx + dy * dy > constants[17]) {
                    if (Math.abs(desiredHeading - heading) < constants[18]) {
                        heading = desiredHeading;
                    } else if (desiredHeading - heading >= 0 && desiredHeading - heading < constants[8] || desiredHeading - heading < constants[19]) {
                        heading = FixedTrig.normalizeAngle(heading + constants[18]);
                    } else {
                        heading = FixedTrig.normalizeAngle(heading - constants[18]);
                    }
                }
                //加速直到上限
                if (speed < constants[20]) {
                    speed += constants[21];
                }
                //速度向量
                vx = speed * FixedTrig.cosDegrees(heading) >> constants[0];
                vy = speed * FixedTrig.sinDegrees(heading) >> constants[0];

                // The step adds the whole remaining offset to the velocity before shifting, so the
                // missile moves faster when the target is far away.
                int ddx = (dx + vx) >> constants[0];
                x += ddx;

                int ddy = (dy + vy) >> constants[0];
                y += ddy;
                int angle = FixedTrig.atan2Degrees(ddx, -ddy);//取負因Y軸向下為正
                int f = constants[2];
                // The first matching interval wins; if none matches, f keeps constants[2].
                for (int i = constants[2]; i < totals.length - constants[3]; i++) {

                    if (angle >= totals[i] && angle <= totals[i + constants[3]]) {

                        // Indices at or past constants[15] fall back to constants[2], which keeps
                        // the index inside spacings.
                        if (i < constants[15]) {
                            f = i;

                        } else {
                            f = constants[2];

                        }
                        break;
                    }
                }
                directionIndex = f;
                frame = offsets[directionIndex];
                frameId = spacings[directionIndex];
            }
        }

        // A mode other than 0 or constants[3] leaves dx and dy at zero and only steers.
        dx = constants[2];
        dy = constants[2];
        if (mode != 0) {
            if (mode == constants[3]) {
                dx = base.slotIndex - x;
                // Aims constants[0] above base.rank.
                dy = base.rank - constants[0] - y;
                age += constants[3];

                if (FixedTrig.abs(dx) < constants[15] && FixedTrig.abs(dy) < constants[15] || age > constants[16]) {
				// 接近基地或飛行過久時結束
                    base.enabled = (constants[3] != 0);
                    Effect.activeEffects.removeElement(this);
                    return;
                }
            }
        } else {
			//追蹤目標單位
            dx = target.x - x;
            dy = target.y - constants[0] - y;
            // While homing, a targeted missile's age also rose in the first block, so it gains
            // 2*constants[3] per update.
            age += constants[3];
            // In the two target states constants[12] and constants[22], the missile closes the gap
            // by the integer fraction 1/constants[10], truncated toward zero.
            if (target.state == constants[12] || target.state == constants[22]) {
					x += (int) ((target.x - x) / constants[10]);
					y += (int) ((target.y - y) / constants[10]);
            }
            if (FixedTrig.abs(dx) < constants[15] && FixedTrig.abs(dy) < constants[15] || age > constants[16]) {
				// 接近目標或飛行過久時造成傷害並移除
                target.applyDamage(groupId, lane, isEffect, effectType);
                Effect.activeEffects.removeElement(this);
                return;
            }
        }
		
		// 轉向並移動
        int desiredHeading = FixedTrig.atan2Degrees(dx, dy);
		if (Math.abs(desiredHeading - heading) < constants[4] || dx * dx + dy * dy > constants[17]) {
			if (Math.abs(desiredHeading - heading) < constants[18]) {
				heading = desiredHeading;
			} else if (desiredHeading - heading >= 0 && desiredHeading - heading < constants[8] || (desiredHeading - heading < constants[19])) {
			
				heading = FixedTrig.normalizeAngle(heading + constants[18]);
			} else {
				heading = FixedTrig.normalizeAngle(heading - constants[18]);
			}
		}
		int ddx = (dx + vx) >> constants[0];
		x += ddx;
		int ddy = (dy + vy) >> constants[0];
		y += ddy;
        // 更新尾跡
		for (int i = constants[2]; i < trails.size(); i++) {
            Sprite2 sp;
            (sp = (Sprite2) trails.elementAt(i)).advance();
            if (sp.frame > constants[5]) {
                trails.removeElementAt(i);
            }
        }
	}
	
	/**
	 * Sets the velocity from the current speed, so a later change to speed only takes effect when
	 * vx and vy are next recomputed.
	 */
	private void setHeading(int angle) {
        heading = angle;
        vx = speed * FixedTrig.cosDegrees(angle) >> constants[0];
        vy = speed * FixedTrig.sinDegrees(angle) >> constants[0];
    }
	
	@Override
	public final void draw(ScaledGraphics graphics) {
        if (isEffect) {
            // This cycle serves only the first effect type; the other branches take their own
            // modulus.
            int t = GameView.frameCounter % constants[23];
            if (effectType == constants[24]) {
                // The windows constants[14], [30], [32] and [15] split the cycle, and a t past the
                // last window draws nothing that frame.
                if (t < constants[14]) {
                    SpriteSheet.drawFrame(graphics, constants[25], x, y, constants[2], constants[5]);
                } else {
                    SpriteSheet.drawFrame(graphics, constants[26], x, y, constants[2], constants[5]);
                }
            } else if (effectType == constants[27]) {
                t = GameView.frameCounter % constants[28];
                if (t < constants[14]) {
                    SpriteSheet.drawFrame(graphics, constants[29], x, y, constants[2], constants[5]);
                } else if (t < constants[30]) {
                    SpriteSheet.drawFrame(graphics, constants[31], x, y, constants[2], constants[5]);
                } else if (t < constants[32]) {
                    SpriteSheet.drawFrame(graphics, constants[29], x, y, constants[2], constants[5]);
                } else if (t < constants[15]) {
                    SpriteSheet.drawFrame(graphics, constants[33], x, y, constants[2], constants[5]);
                }
            } else if (effectType == constants[34]) {
                t = GameView.frameCounter % constants[35];
                if (t < constants[14]) {
                    SpriteSheet.drawFrame(graphics, constants[36], x, y, constants[2], constants[5]);
                } else if (t < constants[30]) {
                    SpriteSheet.drawFrame(graphics, constants[37], x, y, constants[2], constants[5]);
                } else if (t < constants[32]) {
                    SpriteSheet.drawFrame(graphics, constants[38], x, y, constants[2], constants[5]);
                } else if (t < constants[15]) {
                    SpriteSheet.drawFrame(graphics, constants[39], x, y, constants[2], constants[5]);
                }
            } else if (effectType == constants[40]) {
                t = GameView.frameCounter % constants[28];
                if (t < constants[14]) {
                    SpriteSheet.drawFrame(graphics, constants[41], x, y, constants[2], constants[5]);
                } else if (t < constants[30]) {
                    SpriteSheet.drawFrame(graphics, constants[31], x, y, constants[2], constants[5]);
                } else if (t < constants[32]) {
                    SpriteSheet.drawFrame(graphics, constants[42], x, y, constants[2], constants[5]);
                } else if (t < constants[15]) {
                    SpriteSheet.drawFrame(graphics, constants[33], x, y, constants[2], constants[5]);
                }
            } else if (effectType == constants[43] || effectType == constants[44]) {
                t = GameView.frameCounter % constants[28];
                if (t < constants[14]) {
                    SpriteSheet.drawFrame(graphics, constants[41], x, y, constants[2], constants[5]);
                } else if (t < constants[30]) {
                    SpriteSheet.drawFrame(graphics, constants[31], x, y, constants[2], constants[5]);
                } else if (t < constants[32]) {
                    SpriteSheet.drawFrame(graphics, constants[42], x, y, constants[2], constants[5]);
                } else if (t < constants[15]) {
                    SpriteSheet.drawFrame(graphics, constants[33], x, y, constants[2], constants[5]);
                }
            }
        } else {
            if (kind > constants[9]) {
					// Only the top kind band offsets its source by frame*constants[45], so only it
					// shows the chosen direction frame.
					graphics.drawImageTransformed(Assets.missileImage, constants[2], frame * constants[45], constants[46], constants[45], frameId, x, y, constants[2]);
            } else if (kind > constants[11] && kind <= constants[9]) {

					graphics.drawImageTransformed(Assets.missileImage, constants[2], constants[2], constants[22], constants[22], frameId, x, y, constants[2]);
            } else if (kind > constants[13] && kind <= constants[11]) {
					graphics.drawImageTransformed(Assets.missileImage, constants[2], constants[2], constants[30], constants[30], frameId, x, y, constants[2]);
            } else if (kind > 0 && kind <= constants[13]) {

					graphics.drawImageTransformed(Assets.missileImage, constants[2], constants[2], constants[30], constants[30], frameId, x, y, constants[2]);

            }
            // Trails are drawn only from the non-effect branch, once for each such missile.
            for (int i = constants[2]; i < trails.size(); i++) {
                Sprite2 sp;
                if ((sp = (Sprite2) trails.elementAt(i)) != null) {
                    sp.draw(graphics);
                }
            }
        }
    }
}
