/*
 * Builds and draws a branching, jagged line effect that runs from a head point to each point of a
 * path. spawn drops path points too far from an origin, then setup turns each path point into its
 * own list of points, a zigzag leg plus random side twigs, in which each point names the index of
 * its parent in the same list. update rebuilds these lists on some frames, walks the head along
 * the path in looping closed mode, and retires the effect after enough rebuilds. draw connects
 * each point to its parent and, in looping closed mode, caps the lines drawn per call and raises
 * that cap each time it is reached. All tuning values come from a static table that the static
 * initializer builds before any instance exists.
 */
package game2;

public final class Worm extends Layer {
   private boolean loopEnabled;
   private ObjectList path;
   private boolean closed;
   /**
    * Advanced by one per draw call and wrapped back at constants[15].
    */
   private int phase;
   private Point head;
   /**
    * Counts qualifying points within one draw call and is compared with frameLimit.
    */
   private int frames;
   /**
    * Counts rebuilds done by update, and decides when the effect removes itself.
    */
   private int age;
   /**
    * One list per path point; draw reads each point's layer field as the index of its parent point
    * in the same list.
    */
   private ObjectList[] segments;
   /**
    * Slot constants[1] is the main line color; slot constants[3] is the highlight color that spawn
    * sets.
    */
   private int[] colors;
   private static int opaqueGuard;
   private static int[] constants;
   private static String encodedData;
   /**
    * Time in hundredths of a second when the head last moved to the next path point.
    */
   private long lastTick;
   private int frameLimit;

   static {
      // Decoding must come first, because initConstants reads encodedData.
      initEncodedData();
      initConstants();
   }

   public Worm() {
      int[] colorValues = new int[constants[0]];
      colorValues[constants[1]] = constants[2];
      colorValues[constants[3]] = constants[4];
      this.colors = colorValues;
      this.path = new ObjectList();
      this.lastTick = 0L;
      this.closed = constants[1] != 0;
      this.loopEnabled = constants[3] != 0;
      this.age = constants[1];
      this.phase = constants[1];
      this.frames = constants[1];
      this.frameLimit = constants[5];
   }

   /**
    * Changes the caller's points list in place. A non-null point is dropped when it is at least
    * constants[6] away from origin in x or at least constants[7] away in y; null points are kept.
    */
   public static void spawn(ObjectList points, Point origin, boolean loop, int color) {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }
      Worm worm;
      (worm = new Worm()).colors[constants[3]] = color;
      for(int i = constants[1]; i < points.size(); ++i) {
         Point point;
         if ((point = (Point)points.elementAt(i)) != null && (MathUtil.abs(point.x - origin.x) >= constants[6] || MathUtil.abs(point.y - origin.y) >= constants[7])) {
            // The post-decrement makes the element that shifts into slot i get checked next
            // instead of being skipped.
            points.removeElementAt(i--);
         }
      }

      worm.setup(points, origin, loop);
      Layer.activeEffects.addElement(worm);
   }

   private void setup(ObjectList path, Point head, boolean closed) {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      // An empty path leaves head null, so update will route this effect to idleEffects.
      if (path.size() != 0) {
         this.closed = closed;
         if (!closed) {
            // Sort the path points by x
            ObjectList list = path;
            int size = path.size();

            for(int i = constants[1]; i < size - constants[3]; ++i) {
               Point first = (Point)list.elementAt(i);

               for(int j = i + constants[3]; j < size; ++j) {
                  Point second = (Point)list.elementAt(j);
                  if (first.x > second.x) {
                     list.setElementAt(first, j);
                     list.setElementAt(second, i);
                     first = second;
                  }
               }
            }
         }

         this.path = path;
         this.head = head;
         this.segments = new ObjectList[path.size()];

         for(int i = constants[1]; i < this.segments.length; ++i) {
            this.segments[i] = new ObjectList();
         }

         head.layer = (byte) constants[8];
         this.segments[constants[1]].addElement(head);

         int i = constants[8];
         int i1 = constants[1];

         // Each pass of the inner loop builds one leg, and i1 counts legs until there is one per
         // path point; the return after the second phase means the outer loop runs only once.
         while(true) {
            while(i1 < path.size()) {
               int x = head.x;
               int y = head.y;
               // In closed mode each leg starts at the previous path point, except the first,
               // which starts at the head while i still holds its starting value; i then moves
               // forward by one, so targets are visited in path order.
               if (closed && i != constants[8]) {
                  Point target;
                  x = (target = (Point)path.elementAt(i)).x;
                  y = target.y;
               }

               if (closed) {
                  ++i;
               } else {
                  // Pick a random point that has not been marked yet
                  ObjectList list = path;
                  int unmarkedCount = constants[1];

                  for(int k = constants[1]; k < list.size(); ++k) {
                     if (((Point)list.elementAt(k)).index == constants[8]) {
                        ++unmarkedCount;
                     }
                  }

                  int chosen;
                  if (unmarkedCount != 0) {
                     int pick = MathUtil.nextRandom(unmarkedCount);
                     int seen = constants[1];
                     chosen = constants[8];

                     for(int k = constants[1]; k < list.size(); ++k) {
                        Point candidate;
                        if ((candidate = (Point)list.elementAt(k)).index == constants[8]) {
                           if (pick == seen) {
                              candidate.index = (short) constants[1];
                              chosen = k;
                              break;
                           }

                           ++seen;
                        }
                     }
                  } else {
                     chosen = constants[8];
                  }

                  i = chosen;
               }

               // New points get the index of the point added just before them, so each step links
               // back to the previous one.
               int pointIndex = this.segments[i].size() - constants[3];
               Point next;
               // The y difference is negated because screen y grows downward, while the angle is
               // measured with y growing upward.
               int angle = MathUtil.atan2((next = (Point)path.elementAt(i)).x - x, -(next.y - y));
               int radius = MathUtil.nextRandom(constants[9]) + constants[10];
               int step = constants[1];

               // Step n places a point n times radius away from the leg start, along a direction
               // jittered around angle; step 0 places a point at the start itself. The trig
               // results are scaled back down by shifting right constants[10] bits.
               while(true) {
                  int jitter = constants[1];
                  if (step != 0) {
                     jitter = angle - constants[11] + MathUtil.nextRandom(constants[10]);
                  }

                  int wrapped = MathUtil.normalizeAngle(jitter);
                  int dx = radius * step * MathUtil.cos(wrapped) >> constants[10];
                  int dy = -(radius * step * MathUtil.sin(wrapped)) >> constants[10];
                  Point added = new Point(x + dx, y + dy, pointIndex++);
                  this.segments[i].addElement(added);
                  // The leg ends once a point is within constants[12] of the target's distance
                  // from the start.
                  if (MathUtil.distance(x, y, x + dx, y + dy) >= MathUtil.distance(x, y, next.x, next.y) - constants[12]) {
                     ++i1;
                     break;
                  }

                  ++step;
               }
            }

            // Second pass: each segment gets a closing point on its path point, linked to the last
            // leg point and marked so draw highlights it, followed by random side twigs.
            for(i = constants[1]; i < this.segments.length; ++i) {
               int size = this.segments[i].size();
               Point anchor;
               (anchor = (Point)path.elementAt(i)).layer = (byte) (this.segments[i].size() - constants[3]);
               // Resetting the mark lets the next open-mode rebuild pick this path point again.
               anchor.index = (short) constants[8];
               Point tail;
               (tail = new Point(anchor.x, anchor.y, anchor.layer)).index = (short) constants[8];
               this.segments[i].addElement(tail);

               // The loop bound was read before the closing point was added, so twigs grow only
               // from leg points 1 up to size-1, never from the closing point or from other twigs.
               for(int i3 = constants[3]; i3 < size; ++i3) {
                  Point basePoint = (Point)this.segments[i].elementAt(i3);
                  int branches = MathUtil.nextRandom(constants[0]);

                  for(int i4 = constants[1]; i4 < branches; ++i4) {
                     int spread = constants[13] + MathUtil.nextRandom(constants[13]);
                     int length;
                     int dx = (length = constants[11] + MathUtil.nextRandom(constants[10])) * MathUtil.cos(MathUtil.normalizeAngle(spread)) >> constants[10];
                     int dy = -(length * MathUtil.sin(MathUtil.normalizeAngle(spread))) >> constants[10];
                     Point branch;
                     (branch = new Point(basePoint.x + dx, basePoint.y + dy, i3)).index = (short) constants[1];
                     this.segments[i].addElement(branch);
                  }
               }
            }

            return;
         }
      }
   }

   @Override
   public final void draw(Graphics2 graphics) {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      this.frames = constants[1];
      this.phase += constants[3];
      if (this.phase >= constants[15]) {
         this.phase = constants[1];
      }

      if (this.segments != null) {
         for(int i = constants[1]; i < this.segments.length; ++i) {
            for(int i1 = constants[1]; i1 < this.segments[i].size(); ++i1) {
               Point current;
               // Points whose layer is not a valid index in the list are not drawn.
               if ((current = (Point)this.segments[i].elementAt(i1)).layer >= 0 && current.layer < this.segments[i].size()) {
                  Point parent = (Point)this.segments[i].elementAt(current.layer);
                  if (GameState.isInsideView(current.x, current.y) && GameState.isInsideView(parent.x, parent.y)) {
                     graphics.setColor(this.colors[constants[1]]);
                     graphics.drawLine(current.x, current.y, parent.x, parent.y);
                     // Marked points get an extra highlight line one pixel to the left, and in
                     // looping closed mode also one pixel to the right.
                     if (current.index == constants[8]) {
                        graphics.setColor(this.colors[constants[3]]);
                        graphics.drawLine(current.x - constants[3], current.y, parent.x - constants[3], parent.y);
                        if (this.closed && this.loopEnabled) {
                           graphics.drawLine(current.x + constants[3], current.y, parent.x + constants[3], parent.y);
                        }
                     }
                  }

                  // Counting includes points outside the view. Reaching the cap raises it by
                  // constants[5] and ends this call early, so each later call shows more lines;
                  // the early return also skips the animFrame updates below.
                  if (this.closed && this.loopEnabled) {
                     this.frames += constants[3];
                     if (this.frames >= this.frameLimit) {
                        this.frameLimit += constants[5];
                        return;
                     }
                  }
               }
            }

            Point last;
            (last = (Point)this.path.elementAt(i)).animFrame += constants[3];
            if (last.animFrame >= constants[15]) {
               last.animFrame = (byte) constants[1];
            }
         }

      }
   }

   // Each constant is packed into four chars of the decoded string
   private static void initConstants() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      String data = encodedData;
      int count = data.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         // Big-endian packing: chars 0, 0, 1, 44 give 256 + 44 = 300. Any chars left over after
         // the last full group of four are ignored.
         constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }

   }

   private static void initEncodedData() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      encodedData = decodeData(new byte[]{});
   }

   @Override
   public final void update() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      if (this.head == null) {
         Layer.idleEffects.addElement(this);
      } else {
         try {
            // Rebuilds happen only on frames where frameCounter modulo constants[0] equals
            // constants[3].
            if (GameState.frameCounter % constants[0] != constants[3]) {
               return;
            }

            // Resets the marks on the head and on every path point so that setup's random target
            // choice sees them all as available.
            this.head.layer = (byte) constants[8];
            this.head.index = (short) constants[8];

            int i;
            Point point;
            for(i = constants[1]; i < this.path.size(); ++i) {
               (point = (Point)this.path.elementAt(i)).index = (short) constants[8];
               point.layer = (byte) constants[8];
            }

            // Limits head advances to one every 30 hundredths of a second. Each advance takes the
            // first path point out of the path, so the path gets shorter as the head moves along
            // it.
            if (this.closed && this.loopEnabled && this.path.size() > constants[3] && System.currentTimeMillis() / 10L - this.lastTick > 30L) {
               this.lastTick = System.currentTimeMillis() / 10L;
               this.head = (Point)this.path.elementAt(constants[1]);
               this.path.removeElementAt(constants[1]);
            }

            // Gives setup the same path list, which is changed in place again.
            this.setup(this.path, this.head, this.closed);
            // frameLimit goes back to its starting value when the effect is removed.
            if (this.age > constants[14]) {
               this.frameLimit = constants[5];
               Layer.activeEffects.removeElement(this);
            }

            this.age += constants[3];
         } catch (Exception e) {
         }
      }
   }

   // Decodes the packed data; the last two bytes hold a checksum, empty text is returned on mismatch
   private static String decodeData(byte[] bytes) {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      // Each byte is XORed with i*13 and with key byte (i*7+3)&15, then key byte i&15 is
      // subtracted, all modulo 256. For i = 1, that uses key bytes 10 and 1.
      int length = bytes.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((bytes[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // A 16-bit rolling hash: decoded bytes 1, 2 give 1, then 1*31 + 2 = 33, so the last two
         // input bytes must be 0x00, 0x21.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      if (checksum != ((bytes[length] & 255) << 8 | bytes[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
