/*
 * Missiles are effects that fly toward either a Unit or an ItemDef, steering a little each update
 * and removing themselves from Effect.activeEffects when they arrive or run out of age. Each
 * static spawn overload picks a constructor, and that constructor sets mode, which update() uses
 * to choose the target, what happens on arrival and the heading rules. update() turns the heading
 * by capped steps, rebuilds velocity from speed and heading, and moves the position with
 * fixed-point shifts. draw() animates player shots by frame counter and draws other shots from an
 * image region. Every numeric rule reads constantTable, which the static initializer builds first,
 * and all missiles share trails, rangeClass and imageIndex.
 */
package game2;

import java.util.Vector;

public final class Missile extends Effect {

    /**
     * Field initializers run after the static initializer, so constantTable is already filled when
     * this reads it.
     */
    private short speed = (short) constantTable[1];
    private int velY;
    private int posY;
    private int posX;
    private int velX;
    /**
     * update() treats 0 as the Unit-chasing mode and constantTable[3] as the item-chasing mode;
     * with any other value neither arrival branch runs.
     */
    private int mode;
    /**
     * Read only in item mode, where rarity and weight serve as the x and y of the point the
     * missile heads for.
     */
    private ItemDef target;
    private boolean fromPlayer;
    private boolean active = (constantTable[2] != 0);
    private int kind;
    /**
     * Counts updates. Once it passes constantTable[16] the missile ends even if it is still far
     * away. A Unit-chasing missile with a host increments it in both the steering block and the
     * mode branch, so it can advance twice per update.
     */
    private int age;
    /**
     * Per-instance and reset by each constructor, so a player shot's starting heading is computed
     * from its starting value.
     */
    private int spawnTimer;
    /**
     * Dereferenced without a null check in the mode-0 branch, so Unit-chasing missiles need a
     * host.
     */
    private Unit host;
    /**
     * Angle in TrigTable units. Steps are passed through TrigTable.normalizeAngle so it stays in
     * range after adding or subtracting a turn step.
     */
    private int heading;
    /**
     * Row taken from frameBases for the current angle bucket; draw() multiplies it by
     * constantTable[45] to get the source y.
     */
    private int imageBase;
    private int spawnId;
    private int spawnIndex;
    private int angleIndex;
    private static byte[] frameBases;
    private static int[] angleToFrame;
    private static Vector trails;
    /**
     * Four chars per int, big-endian; unpackConstants turns it into constantTable.
     */
    private static String packedData;
    private static int[] angleBounds;
    private static int[] constantTable;
    private static int junkFlag;
    /**
     * Static, so the most recently steered missile sets the draw transform for every non-player
     * missile.
     */
    private static int imageIndex;
    /**
     * Static and overwritten by every Unit-chasing spawn, so all live missiles use the band of the
     * last one spawned for trails and image size.
     */
    private static int rangeClass;

    /**
     * n and n2 are the start position, and host is the Unit to reach. Player shots take their
     * heading from spawnTimer; other shots face constantTable[6] when they start to the right of
     * the host and constantTable[7] otherwise.
     */
    private Missile(final int n, final int n2, final boolean fromPlayer, final short n3, final int kind, final int spawnId, final int spawnIndex, final Unit host) {
        this.spawnTimer = constantTable[3];
        this.imageBase = constantTable[2];
        this.mode = constantTable[2];
        this.posX = n;
        this.posY = n2;
        this.fromPlayer = fromPlayer;
        this.kind = kind;
        this.spawnId = spawnId;
        this.spawnIndex = spawnIndex;
        this.host = host;
        if (fromPlayer) {
            // setHeading uses speed, which the field initializer has already set, so velocity is
            // valid from the first update.
            this.setHeading(this.spawnTimer * constantTable[4]);
            this.spawnTimer += constantTable[3];
            if (this.spawnTimer > constantTable[5]) {
                this.spawnTimer = constantTable[3];
            }
        } else if (n > host.x) {
            this.setHeading(constantTable[6]);
        } else {
            this.setHeading(constantTable[7]);
        }
    }

    /**
     * Starts in item mode. The final heading is always constantTable[8], with velocity recomputed
     * from a reset speed.
     */
    private Missile(final int posX, final int posY, final ItemDef target) {
        this.spawnTimer = constantTable[3];
        this.imageBase = constantTable[2];
        this.mode = constantTable[3];
        this.posX = posX;
        this.posY = posY;
        this.target = target;
        if (posX > target.rarity) {
            this.setHeading(constantTable[6]);
        } else {
            this.setHeading(constantTable[7]);
        }
        this.speed = (short) constantTable[1];
        this.heading = constantTable[8];
        // The product is shifted right by constantTable[0], dividing by 2^constantTable[0]. For
        // instance, speed 8 times a cosine of 512 with a shift of 6 gives 8*512>>6 = 64.
        this.velX = this.speed * TrigTable.cos(this.heading) >> constantTable[0];
        this.velY = this.speed * TrigTable.sin(this.heading) >> constantTable[0];
    }

    public static void spawn(final int n, final int n2, final boolean b, final short n3, final int n4, final int n5, final int n6, final Unit unit) {
        if (Missile.junkFlag != Missile.junkFlag) {
            final int junkFlag = Missile.junkFlag;
        }
        // Sets the shared band used by all missiles' trails and drawing, not only this one.
        Missile.rangeClass = (int) n3;
        Effect.activeEffects.addElement(new Missile(n, n2, b, n3, n4, n5, n6, unit));
    }

    public static void spawn(final int posX, final int posY, final ItemDef target) {
        if (Missile.junkFlag != Missile.junkFlag) {
            final int junkFlag = Missile.junkFlag;
        }
        // This overload leaves rangeClass untouched, so item missiles draw with whatever band the
        // last Unit spawn set.
        Effect.activeEffects.addElement(new Missile(posX, posY, target));
    }


    @Override
    public final void update() {
        if (Missile.junkFlag != Missile.junkFlag) {
            final int junkFlag = Missile.junkFlag;
        }
        // Bands are tested from the top down: above constantTable[9], then (constantTable[11],
        // constantTable[9]], then (constantTable[13], constantTable[11]], then (0,
        // constantTable[13]]. A rangeClass of zero or less adds no trail sprite.
        if (Missile.rangeClass > constantTable[9]) {
            Missile.trails.addElement(new AnimatedSprite(this.posX, this.posY, constantTable[10]));
        } else if (Missile.rangeClass > constantTable[11] && Missile.rangeClass <= constantTable[9]) {
            Missile.trails.addElement(new AnimatedSprite(this.posX, this.posY, constantTable[12]));
        } else if (Missile.rangeClass > constantTable[13] && Missile.rangeClass <= constantTable[11]) {
            Missile.trails.addElement(new AnimatedSprite(this.posX, this.posY, constantTable[14]));
        } else if (Missile.rangeClass > 0 && Missile.rangeClass <= constantTable[13]) {
            Missile.trails.addElement(new AnimatedSprite(this.posX, this.posY, constantTable[5]));
        }
        // Runs whenever a host exists, before and in addition to the mode branch below.
        if (this.host != null) {
            final int n = this.host.x - this.posX;
            // Aims at the host's y raised by height >> constantTable[3], not at its base.
            final int n2 = this.host.y - (this.host.height >> constantTable[3]) - this.posY;
            ++this.age;
            // Steers only while the host is at least constantTable[15] away on some axis and the
            // age limit has not passed.
            if ((TrigTable.abs(n) >= constantTable[15] || TrigTable.abs(n2) >= constantTable[15]) && this.age <= constantTable[16]) {
                // turn toward the target a limited step at a time
                final int atan2 = TrigTable.atan2(n, n2);
                // Turns only when the target lies within constantTable[4] of the current heading,
                // or when the squared distance exceeds constantTable[17], so a nearby target far
                // off-axis leaves the heading unchanged.
                if (Math.abs(atan2 - this.heading) < constantTable[4] || n * n + n2 * n2 > constantTable[17]) {
                    // A difference smaller than one step constantTable[18] snaps straight to the
                    // target angle; otherwise the heading moves one step.
                    if (Math.abs(atan2 - this.heading) < constantTable[18]) {
                        this.heading = atan2;
                    } else if ((atan2 - this.heading >= 0 && atan2 - this.heading < constantTable[8]) || atan2 - this.heading < constantTable[19]) {
                        this.heading = TrigTable.normalizeAngle(this.heading + constantTable[18]);
                    } else {
                        this.heading = TrigTable.normalizeAngle(this.heading - constantTable[18]);
                    }
                }
                // Speeds up by constantTable[21] per update until it is no longer below
                // constantTable[20].
                if (this.speed < constantTable[20]) {
                    this.speed += (short) constantTable[21];
                }
                this.velX = this.speed * TrigTable.cos(this.heading) >> constantTable[0];
                this.velY = this.speed * TrigTable.sin(this.heading) >> constantTable[0];
                // Addition binds tighter than the shift, so the offset and the velocity are summed
                // before shifting. For example, an offset of 100 plus a velocity of 28 with a
                // shift of 4 moves 128>>4 = 8.
                this.posX += n + this.velX >> constantTable[0];
                this.posY += n2 + this.velY >> constantTable[0];
                // pick the sprite frame matching the flight direction
                final int atan3 = TrigTable.atan2(n + this.velX >> constantTable[0], -(n2 + this.velY >> constantTable[0]));
                int angleIndex = constantTable[2];
                // Finds the bucket i with angleBounds[i] <= angle <= angleBounds[i+1]. If no
                // bucket matches, the index stays at constantTable[2].
                for (int i = constantTable[2]; i < Missile.angleBounds.length - constantTable[3]; ++i) {
                    if (atan3 >= Missile.angleBounds[i] && atan3 <= Missile.angleBounds[i + constantTable[3]]) {
                        // Buckets at or past constantTable[15] fold back to the first one, which
                        // keeps the index inside angleToFrame (sized constantTable[15]).
                        if (i >= constantTable[15]) {
                            angleIndex = constantTable[2];
                            break;
                        }
                        angleIndex = i;
                        break;
                    }
                }
                this.angleIndex = angleIndex;
                this.imageBase = Missile.frameBases[this.angleIndex];
                Missile.imageIndex = Missile.angleToFrame[this.angleIndex];
            }
        }
        // Both offsets start at constantTable[2]; a mode that matches neither branch steers and
        // moves using that value.
        int n3 = constantTable[2];
        int n4 = constantTable[2];
        if (this.mode == 0) {
            final int n5 = this.host.x - this.posX;
            final int n6 = this.host.y - constantTable[0] - this.posY;
            ++this.age;
            // While the host is in state constantTable[12] or constantTable[22], the missile is
            // also pulled 1/constantTable[10] of the remaining gap. With a gap of 90 and a divisor
            // of 3, it jumps 30.
            if (this.host.state == constantTable[12] || this.host.state == constantTable[22]) {
                this.posX += (this.host.x - this.posX) / constantTable[10];
                this.posY += (this.host.y - this.posY) / constantTable[10];
            }
            // Arrival, meaning within constantTable[15] on both axes or past the age limit, deals
            // damage and removes the missile. The early return skips movement and trail aging for
            // this update.
            if ((TrigTable.abs(n5) >= constantTable[15] || TrigTable.abs(n6) >= constantTable[15]) && this.age <= constantTable[16]) {
                n3 = n5;
                n4 = n6;
            } else {
                this.host.applyDamage(this.spawnId, this.spawnIndex, this.fromPlayer, this.kind);
                Effect.activeEffects.removeElement((Object) this);
                return;
            }
        } else if (this.mode == constantTable[3]) {
            final int n7 = this.target.rarity - this.posX;
            final int n8 = this.target.weight - constantTable[0] - this.posY;
            ++this.age;
            if ((TrigTable.abs(n7) >= constantTable[15] || TrigTable.abs(n8) >= constantTable[15]) && this.age <= constantTable[16]) {
                n3 = n7;
                n4 = n8;
            } else {
                // Reaching the item only sets its stackable flag from constantTable[3] and removes
                // the missile; it does no damage.
                this.target.stackable = (constantTable[3] != 0);
                Effect.activeEffects.removeElement((Object) this);
                return;
            }
        }
        // Uses the same capped-turn rule as the host block, applied to the mode's offset.
        final int atan4 = TrigTable.atan2(n3, n4);
        if (Math.abs(atan4 - this.heading) < constantTable[4] || n3 * n3 + n4 * n4 > constantTable[17]) {
            if (Math.abs(atan4 - this.heading) < constantTable[18]) {
                this.heading = atan4;
            } else if ((atan4 - this.heading >= 0 && atan4 - this.heading < constantTable[8]) || atan4 - this.heading < constantTable[19]) {
                this.heading = TrigTable.normalizeAngle(this.heading + constantTable[18]);
            } else {
                this.heading = TrigTable.normalizeAngle(this.heading - constantTable[18]);
            }
        }
        // For a host missile this is its second position step in the same update.
        this.posX += n3 + this.velX >> constantTable[0];
        this.posY += n4 + this.velY >> constantTable[0];
        // trails is static, so every live missile's update advances every trail. Each trail ages
        // once per missile per tick and is dropped once its frame passes constantTable[5].
        for (int j = constantTable[2]; j < Missile.trails.size(); ++j) {
            final AnimatedSprite animatedSprite;
            (animatedSprite = (AnimatedSprite) Missile.trails.elementAt(j)).advanceFrame();
            if (animatedSprite.frame > constantTable[5]) {
                Missile.trails.removeElementAt(j);
            }
        }
    }

    /**
     * Always recomputes velocity from the current speed, so speed must be set before heading
     * changes.
     */
    private void setHeading(final int heading) {
        if (Missile.junkFlag != Missile.junkFlag) {
            final int junkFlag = Missile.junkFlag;
        }
        this.heading = heading;
        this.velX = this.speed * TrigTable.cos(heading) >> constantTable[0];
        this.velY = this.speed * TrigTable.sin(heading) >> constantTable[0];
    }

    @Override
    public final void draw(final ScaledGraphics scaledGraphics) {
        if (Missile.junkFlag != Missile.junkFlag) {
            final int junkFlag = Missile.junkFlag;
        }
        // Player shots cycle sprites by GameCanvas.frameCounter modulo a period. kind selects the
        // sequence, and kinds constantTable[43] and constantTable[44] share the sequence of
        // constantTable[40].
        if (this.fromPlayer) {
            final int n = GameCanvas.frameCounter % constantTable[23];
            if (this.kind == constantTable[24]) {
                if (n < constantTable[14]) {
                    SpriteTable.draw(scaledGraphics, constantTable[25], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else {
                    SpriteTable.draw(scaledGraphics, constantTable[26], this.posX, this.posY, constantTable[2], constantTable[5]);
                }
            } else if (this.kind == constantTable[27]) {
                // Four phases with thresholds constantTable[14], [30], [32] and [15]; a counter at
                // or above the last threshold draws nothing that frame.
                final int n4 = GameCanvas.frameCounter % constantTable[28];
                if (n4 < constantTable[14]) {
                    SpriteTable.draw(scaledGraphics, constantTable[29], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (n4 < constantTable[30]) {
                    SpriteTable.draw(scaledGraphics, constantTable[31], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (n4 < constantTable[32]) {
                    SpriteTable.draw(scaledGraphics, constantTable[29], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (n4 < constantTable[15]) {
                    SpriteTable.draw(scaledGraphics, constantTable[33], this.posX, this.posY, constantTable[2], constantTable[5]);
                }
            } else if (this.kind == constantTable[34]) {
                final int n5 = GameCanvas.frameCounter % constantTable[35];
                if (n5 < constantTable[14]) {
                    SpriteTable.draw(scaledGraphics, constantTable[36], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (n5 < constantTable[30]) {
                    SpriteTable.draw(scaledGraphics, constantTable[37], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (n5 < constantTable[32]) {
                    SpriteTable.draw(scaledGraphics, constantTable[38], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (n5 < constantTable[15]) {
                    SpriteTable.draw(scaledGraphics, constantTable[39], this.posX, this.posY, constantTable[2], constantTable[5]);
                }
            } else if (this.kind == constantTable[40]) {
                final int n6 = GameCanvas.frameCounter % constantTable[28];
                if (n6 < constantTable[14]) {
                    SpriteTable.draw(scaledGraphics, constantTable[41], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (n6 < constantTable[30]) {
                    SpriteTable.draw(scaledGraphics, constantTable[31], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (n6 < constantTable[32]) {
                    SpriteTable.draw(scaledGraphics, constantTable[42], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (n6 < constantTable[15]) {
                    SpriteTable.draw(scaledGraphics, constantTable[33], this.posX, this.posY, constantTable[2], constantTable[5]);
                }
            } else if (this.kind == constantTable[43] || this.kind == constantTable[44]) {
                final int n7 = GameCanvas.frameCounter % constantTable[28];
                if (n7 < constantTable[14]) {
                    SpriteTable.draw(scaledGraphics, constantTable[41], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (n7 < constantTable[30]) {
                    SpriteTable.draw(scaledGraphics, constantTable[31], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (n7 < constantTable[32]) {
                    SpriteTable.draw(scaledGraphics, constantTable[42], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (n7 < constantTable[15]) {
                    SpriteTable.draw(scaledGraphics, constantTable[33], this.posX, this.posY, constantTable[2], constantTable[5]);
                }
            }
        } else {
            // Non-player shots draw a region of World.missileImage. The top band picks a row by
            // imageBase and uses a constantTable[46] by constantTable[45] cell; lower bands take
            // squares from the image's top-left corner. All bands rotate by the shared imageIndex.
            if (Missile.rangeClass > constantTable[9]) {
                scaledGraphics.drawRegion(World.missileImage, constantTable[2], this.imageBase * constantTable[45], constantTable[46], constantTable[45], Missile.imageIndex, this.posX, this.posY, constantTable[2]);
            } else if (Missile.rangeClass > constantTable[11] && Missile.rangeClass <= constantTable[9]) {
                scaledGraphics.drawRegion(World.missileImage, constantTable[2], constantTable[2], constantTable[22], constantTable[22], Missile.imageIndex, this.posX, this.posY, constantTable[2]);
            } else if (Missile.rangeClass > constantTable[13] && Missile.rangeClass <= constantTable[11]) {
                scaledGraphics.drawRegion(World.missileImage, constantTable[2], constantTable[2], constantTable[30], constantTable[30], Missile.imageIndex, this.posX, this.posY, constantTable[2]);
            } else if (Missile.rangeClass > 0 && Missile.rangeClass <= constantTable[13]) {
                scaledGraphics.drawRegion(World.missileImage, constantTable[2], constantTable[2], constantTable[30], constantTable[30], Missile.imageIndex, this.posX, this.posY, constantTable[2]);
            }
            // Trails are drawn only here, and because the list is static, each non-player missile
            // draws every trail.
            for (int i = constantTable[2]; i < Missile.trails.size(); ++i) {
                final AnimatedSprite animatedSprite;
                if ((animatedSprite = (AnimatedSprite) Missile.trails.elementAt(i)) != null) {
                    animatedSprite.draw(scaledGraphics);
                }
            }
        }
    }

    /**
     * Trailing chars beyond a multiple of four are ignored.
     */
    private static void unpackConstants() {
        if (Missile.junkFlag != Missile.junkFlag) {
            final int junkFlag = Missile.junkFlag;
        }
        final String packedData = Missile.packedData;
        Missile.constantTable = new int[packedData.length() / 4];
        for (int i = 0; i < Missile.constantTable.length; ++i) {
            // Packs four chars big-endian into one int. For example, chars 0, 0, 1 and 2 give 1<<8
            // | 2 = 258. Chars above 0xFF would overlap the neighbouring byte.
            Missile.constantTable[i] = (packedData.charAt(i * 4) << 24 | packedData.charAt(i * 4 + 1) << 16 | packedData.charAt(i * 4 + 2) << 8 | packedData.charAt(i * 4 + 3));
        }
    }

    static {
        // Must come first, because unpackConstants reads packedData and every table below indexes
        // constantTable.
        initPacked();
        unpackConstants();
        Missile.trails = new Vector();
        Missile.imageIndex = constantTable[2];
        // frameBases has constantTable[47] entries, and update() indexes it by the angle bucket.
        Missile.frameBases = new byte[constantTable[47]];
        Missile.frameBases[constantTable[2]] = (byte) constantTable[2];
        Missile.frameBases[constantTable[3]] = (byte) constantTable[3];
        Missile.frameBases[constantTable[10]] = (byte) constantTable[10];
        Missile.frameBases[constantTable[5]] = (byte) constantTable[3];
        Missile.frameBases[constantTable[14]] = (byte) constantTable[2];
        Missile.frameBases[constantTable[12]] = (byte) constantTable[3];
        Missile.frameBases[constantTable[48]] = (byte) constantTable[10];
        Missile.frameBases[constantTable[23]] = (byte) constantTable[3];
        Missile.frameBases[constantTable[30]] = (byte) constantTable[2];
        Missile.frameBases[constantTable[49]] = (byte) constantTable[3];
        Missile.frameBases[constantTable[0]] = (byte) constantTable[10];
        Missile.frameBases[constantTable[50]] = (byte) constantTable[3];
        Missile.frameBases[constantTable[32]] = (byte) constantTable[2];
        Missile.frameBases[constantTable[51]] = (byte) constantTable[3];
        Missile.frameBases[constantTable[22]] = (byte) constantTable[10];
        Missile.frameBases[constantTable[18]] = (byte) constantTable[3];
        Missile.frameBases[constantTable[15]] = (byte) constantTable[2];
        Missile.frameBases[constantTable[35]] = (byte) constantTable[3];
        Missile.frameBases[constantTable[52]] = (byte) constantTable[10];
        Missile.frameBases[constantTable[53]] = (byte) constantTable[3];
        Missile.frameBases[constantTable[28]] = (byte) constantTable[2];
        Missile.frameBases[constantTable[54]] = (byte) constantTable[3];
        Missile.frameBases[constantTable[55]] = (byte) constantTable[10];
        Missile.frameBases[constantTable[45]] = (byte) constantTable[3];
        Missile.frameBases[constantTable[56]] = (byte) constantTable[2];
        // Sized constantTable[15], matching the fold-back bound in update().
        Missile.angleToFrame = new int[constantTable[15]];
        Missile.angleToFrame[constantTable[2]] = constantTable[2];
        Missile.angleToFrame[constantTable[3]] = constantTable[2];
        Missile.angleToFrame[constantTable[10]] = constantTable[2];
        Missile.angleToFrame[constantTable[5]] = constantTable[23];
        Missile.angleToFrame[constantTable[14]] = constantTable[48];
        Missile.angleToFrame[constantTable[12]] = constantTable[48];
        Missile.angleToFrame[constantTable[48]] = constantTable[48];
        Missile.angleToFrame[constantTable[23]] = constantTable[10];
        Missile.angleToFrame[constantTable[30]] = constantTable[10];
        Missile.angleToFrame[constantTable[49]] = constantTable[5];
        Missile.angleToFrame[constantTable[0]] = constantTable[5];
        Missile.angleToFrame[constantTable[50]] = constantTable[14];
        Missile.angleToFrame[constantTable[32]] = constantTable[12];
        Missile.angleToFrame[constantTable[51]] = constantTable[12];
        Missile.angleToFrame[constantTable[22]] = constantTable[12];
        Missile.angleToFrame[constantTable[18]] = constantTable[3];
        // Holds constantTable[52] bucket edges; update() compares each adjacent pair to find the
        // sprite angle.
        Missile.angleBounds = new int[constantTable[52]];
        Missile.angleBounds[constantTable[2]] = constantTable[2];
        Missile.angleBounds[constantTable[3]] = constantTable[18];
        Missile.angleBounds[constantTable[10]] = constantTable[57];
        Missile.angleBounds[constantTable[5]] = constantTable[58];
        Missile.angleBounds[constantTable[14]] = constantTable[59];
        Missile.angleBounds[constantTable[12]] = constantTable[60];
        Missile.angleBounds[constantTable[48]] = constantTable[61];
        Missile.angleBounds[constantTable[23]] = constantTable[62];
        Missile.angleBounds[constantTable[30]] = constantTable[63];
        Missile.angleBounds[constantTable[49]] = constantTable[64];
        Missile.angleBounds[constantTable[0]] = constantTable[65];
        Missile.angleBounds[constantTable[50]] = constantTable[66];
        Missile.angleBounds[constantTable[32]] = constantTable[67];
        Missile.angleBounds[constantTable[51]] = constantTable[68];
        Missile.angleBounds[constantTable[22]] = constantTable[69];
        Missile.angleBounds[constantTable[18]] = constantTable[70];
        Missile.angleBounds[constantTable[15]] = constantTable[71];
        Missile.angleBounds[constantTable[35]] = constantTable[72];
    }

    /**
     * The last two bytes of the input are a 16-bit checksum, and the rest is the encoded body.
     */
    private static String decodeString(final byte[] array) {
        if (Missile.junkFlag != Missile.junkFlag) {
            final int junkFlag = Missile.junkFlag;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = {};
        for (int i = 0; i < n; ++i) {
            // Each body byte is XORed with i*13 and with a key byte, and then has another key byte
            // subtracted, all within 8 bits.
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            // Rolling hash h = h*31 + b kept to 16 bits. For body bytes 1 and 2 it gives 1 and
            // then 33, so the trailing pair must be 0 and 33.
            n2 = n2 * 31 + (array2[j] & 0xFF) & 0xFFFF;
        }
        final int n3 = array[n] & 0xFF;
        // A checksum mismatch yields an empty string instead of an error.
        if (n2 != ((n3 << 8) | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            // The body is read as UTF-8, and a decoding exception also yields an empty string.
            return new String(array2, 0, n, "UTF-8");
        }
        catch (final Exception ex) {
            return "";
        }
    }

    private static void initPacked() {
        if (Missile.junkFlag != Missile.junkFlag) {
            final int junkFlag = Missile.junkFlag;
        }
        // The result becomes packedData, which unpackConstants slices into constantTable.
        Missile.packedData = decodeString(new byte[0]);
    }
}
