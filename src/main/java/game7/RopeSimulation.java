/*
 * Builds and animates jagged polylines that run from an origin point to a set of target points, as
 * one entry in the shared effect lists. spawnChain drops targets too far from the origin, and
 * layout then turns the rest into one list of joints per target, with random side branches; each
 * joint refers by index to the joint it connects to. update periodically marks every target open
 * again and reruns layout, so the paths are regenerated, and retires the effect after enough
 * passes. render walks the same lists and draws each link. All tuning values come from the
 * constants table, which the static initializer fills before any instance can be built.
 */
package game7;

public final class RopeSimulation extends Effect {
   private static int sentinel;
   /**
    * Tuning values read by index throughout; filled once by initConstants, one int per four
    * characters of encodedConstants.
    */
   private static int[] constants;
   private static String encodedConstants;
   private long lastStepTime;
   /**
    * After layout this is the very vector the caller passed in, so the sorting in layout and the
    * removals in update change the caller's vector as well.
    */
   private SyncVector points;
   private boolean closed;
   private boolean repeatEnabled;
   /**
    * Stays null until layout runs with at least one target; update treats a null head as an idle
    * effect.
    */
   private Point head;
   /**
    * One joint list per target, index-aligned with points; render reads each element's layer as
    * the index of the element it links to.
    */
   private SyncVector[] segments;
   private int[] colors;
   private int age;
   private int phase;
   /**
    * Number of links a single render call may visit in closed repeat mode; it grows by
    * constants[5] each time that limit is hit.
    */
   private int nextFlushAt;
   private int frameCounter;

   public RopeSimulation() {
      int[] initialColors;
      // Every slot and flag is read from constants, so the static initializer must finish first;
      // closed and repeatEnabled are true when their constant is nonzero.
      initialColors = new int[constants[0]];
      initialColors[constants[1]] = constants[2];
      initialColors[constants[3]] = constants[4];
      this.colors = initialColors;
      this.points = new SyncVector();
      this.lastStepTime = 0L;
      this.closed = constants[1] != 0;
      this.repeatEnabled = constants[3] != 0;
      this.age = constants[1];
      this.phase = constants[1];
      this.frameCounter = constants[1];
      this.nextFlushAt = constants[5];
   }

   public static void spawnChain(SyncVector targets, Point origin, boolean chained, int color) {
      if(sentinel != sentinel) {
         int check = sentinel;
      }

      RopeSimulation chain;
      (chain = new RopeSimulation()).colors[constants[3]] = color;

      Point target;
      // drop targets that are too far away from the origin
      for(int i = constants[1]; i < targets.size(); ++i) {
         // A target is dropped when its offset on either axis reaches that axis's limit; null
         // entries are kept. The index steps back after a removal so that the element sliding into
         // slot i is checked too.
         if((target = (Point)targets.elementAt(i)) != null && (TrigTable.abs(target.x - origin.x) >= constants[6] || TrigTable.abs(target.y - origin.y) >= constants[7])) {
            targets.removeElementAt(i);
            --i;
         }
      }

      chain.layout(targets, origin, chained);

      Effect.effects.addElement(chain);
   }

   private void layout(SyncVector targets, Point origin, boolean closed) {
      if(sentinel != sentinel) {
         int check = sentinel;
      }

      // An empty target list leaves all fields as they were, so on a fresh chain head stays null.
      if(targets.size() != 0) {
         this.closed = closed;
         if(!closed) {
            // sort the targets from left to right
            SyncVector sorted = targets;
            int count = targets.size();

            // Exchange sort by ascending x; current follows each swapped-in element so later
            // comparisons use the new minimum.
            for(int i = constants[1]; i < count - constants[3]; ++i) {
               Point current = (Point)sorted.elementAt(i);

               for(int j = i + constants[3]; j < count; ++j) {
                  Point other = (Point)sorted.elementAt(j);
                  if(current.x > other.x) {
                     sorted.setElementAt(current, j);
                     sorted.setElementAt(other, i);
                     current = other;
                  }
               }
            }
         }

         this.points = targets;
         this.head = origin;
         this.segments = new SyncVector[targets.size()];

         for(int i = constants[1]; i < this.segments.length; ++i) {
            this.segments[i] = new SyncVector();
         }

         origin.layer = (byte)constants[8];
         this.segments[constants[1]].addElement(origin);
         int target = constants[8];
         int done = constants[1];

         while(done < targets.size()) {
            int startX = origin.x;
            int startY = origin.y;
            // In closed mode, each path after the first starts from the previously reached target
            // instead of the origin, so the targets are chained in list order.
            if(closed && target != constants[8]) {
               Point previous;
               startX = (previous = (Point)targets.elementAt(target)).x;
               startY = previous.y;
            }

            if(closed) {
               ++target;
            } else {
               // pick a random target that has not been reached yet
               SyncVector candidates = targets;
               int open = constants[1];

               for(int i = constants[1]; i < candidates.size(); ++i) {
                  if(((Point)candidates.elementAt(i)).priority == constants[8]) {
                     ++open;
                  }
               }

               int picked;
               if(open != 0) {
                  // choice is uniform over the open targets, and the scan counts open ones until
                  // it reaches it. With open targets at indices 1 and 4 and choice 1, index 4 is
                  // picked. Its priority is then changed so it cannot be picked again in this
                  // layout.
                  int choice = TrigTable.randomBelow(open);
                  int seen = constants[1];
                  int i = constants[1];

                  while(true) {
                     if(i >= candidates.size()) {
                        picked = constants[8];
                        break;
                     }

                     Point candidate;
                     if((candidate = (Point)candidates.elementAt(i)).priority == constants[8]) {
                        if(choice == seen) {
                           candidate.priority = (short)constants[1];
                           picked = i;
                           break;
                        }

                        ++seen;
                     }

                     ++i;
                  }
               } else {
                  picked = constants[8];
               }

               target = picked;
            }

            // parentIndex starts at the segment's last index and rises by one per joint, so each
            // new joint links to the one added before it.
            int parentIndex = this.segments[target].size() - constants[3];
            Point end;
            int angle = TrigTable.atan2((end = (Point)targets.elementAt(target)).x - startX, -(end.y - startY));
            int stepLength = TrigTable.randomBelow(constants[9]) + constants[10];
            int step = constants[1];

            while(true) {
               int rawAngle = constants[1];
               if(step != 0) {
                  rawAngle = angle - constants[11] + TrigTable.randomBelow(constants[10]);
               }

               int direction = TrigTable.normalizeAngle(rawAngle);
               // Offsets grow as step times stepLength, in fixed point shifted right by
               // constants[10]. At step 0 the product is zero, so the first joint sits exactly on
               // the start point.
               int dx = stepLength * step * TrigTable.cos(direction) >> constants[10];
               int dy = -(stepLength * step * TrigTable.sin(direction)) >> constants[10];
               Point joint = new Point(startX + dx, startY + dy, parentIndex++);
               this.segments[target].addElement(joint);
               // The path ends at the first joint whose distance from the start reaches the target
               // distance less constants[12], so it can stop near the target rather than on it;
               // the tip added below reaches the exact target position.
               if(TrigTable.distance(startX, startY, startX + dx, startY + dy) >= TrigTable.distance(startX, startY, end.x, end.y) - constants[12]) {
                  ++done;
                  break;
               }

               ++step;
            }
         }

         for(int i = constants[1]; i < this.segments.length; ++i) {
            // size is read before the tip and branches are added, so branches grow only from path
            // joints and never from other branches.
            int size = this.segments[i].size();
            Point end;
            (end = (Point)targets.elementAt(i)).layer = (byte)(this.segments[i].size() - constants[3]);
            end.priority = (short)constants[8];
            Point tip;
            (tip = new Point(end.x, end.y, end.layer)).priority = (short)constants[8];
            this.segments[i].addElement(tip);

            // scatter short side branches along the segment
            for(int j = constants[3]; j < size; ++j) {
               Point joint = (Point)this.segments[i].elementAt(j);
               // Branches get priority constants[1], so render draws them without the offset
               // accent line.
               int branches = TrigTable.randomBelow(constants[0]);

               for(int k = constants[1]; k < branches; ++k) {
                  int branchAngle = constants[13] + TrigTable.randomBelow(constants[13]);
                  int branchLength;
                  int dx = (branchLength = constants[11] + TrigTable.randomBelow(constants[10])) * TrigTable.cos(TrigTable.normalizeAngle(branchAngle)) >> constants[10];
                  int dy = -(branchLength * TrigTable.sin(TrigTable.normalizeAngle(branchAngle))) >> constants[10];
                  Point branch;
                  (branch = new Point(joint.x + dx, joint.y + dy, j)).priority = (short)constants[1];
                  this.segments[i].addElement(branch);
               }
            }
         }

      }
   }

   @Override
   public final void render(ScaledGraphics g) {
      if(sentinel != sentinel) {
         int check = sentinel;
      }

      // frameCounter counts the links visited in this call and is compared against nextFlushAt
      // below.
      this.frameCounter = constants[1];
      this.phase += constants[3];
      if(this.phase >= constants[15]) {
         this.phase = constants[1];
      }

      if(this.segments != null) {
         for(int i = constants[1]; i < this.segments.length; ++i) {
            for(int j = constants[1]; j < this.segments[i].size(); ++j) {
               Point from;
               if((from = (Point)this.segments[i].elementAt(j)).layer >= 0 && from.layer < this.segments[i].size()) {
                  Point to = (Point)this.segments[i].elementAt(from.layer);
                  if(GameCanvasScreen.isOnScreen(from.x, from.y) && GameCanvasScreen.isOnScreen(to.x, to.y)) {
                     g.setColor(this.colors[constants[1]]);
                     g.drawLine(from.x, from.y, to.x, to.y);
                     // Path joints and tips carry priority constants[8] and get an extra line in
                     // the accent colour, shifted left by constants[3]; in closed repeat mode a
                     // matching line is shifted right as well.
                     if(from.priority == constants[8]) {
                        g.setColor(this.colors[constants[3]]);
                        g.drawLine(from.x - constants[3], from.y, to.x - constants[3], to.y);
                        if(this.closed && this.repeatEnabled) {
                           g.drawLine(from.x + constants[3], from.y, to.x + constants[3], to.y);
                        }
                     }
                  }

                  // Once the count reaches nextFlushAt, the call stops and the limit rises, so
                  // each frame draws further along the segments than the last. The alpha step
                  // below is skipped on those frames.
                  if(this.closed && this.repeatEnabled) {
                     this.frameCounter += constants[3];
                     if(this.frameCounter >= this.nextFlushAt) {
                        this.nextFlushAt += constants[5];
                        return;
                     }
                  }
               }
            }

            // points[i] pairs with segments[i]; its alpha rises once per full pass and wraps at
            // constants[15].
            Point target = (Point)this.points.elementAt(i);
            Point same = target;
            target.alpha += constants[3];
            if(same.alpha >= constants[15]) {
               same.alpha = (byte)constants[1];
            }
         }
      }

   }

   private static void initConstants() {
      if(sentinel != sentinel) {
         int check = sentinel;
      }

      String encoded = encodedConstants;
      int count = encoded.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         // Characters are combined most significant first; any characters left over past a
         // multiple of four are ignored.
         constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   static {
      // encodedConstants must be set before initConstants reads it.
      initEncodedConstants();
      initConstants();
   }

   private static void initEncodedConstants() {
      if(sentinel != sentinel) {
         int check = sentinel;
      }

      encodedConstants = decodeString(new byte[]{});
   }

   @Override
   public final void update() {
      if(sentinel != sentinel) {
         int check = sentinel;
      }

      if(this.head == null) {
         Effect.idleEffects.addElement(this);
      } else {
         try {
            // Work runs only on ticks where ticks mod constants[0] equals constants[3].
            if(GameCanvasScreen.ticks % constants[0] != constants[3]) {
               return;
            }

            // Resetting the markers on head and targets makes every target open again, so the next
            // layout picks fresh random paths.
            this.head.layer = (byte)constants[8];
            this.head.priority = (short)constants[8];

            for(int i = constants[1]; i < this.points.size(); ++i) {
               Point target;
               (target = (Point)this.points.elementAt(i)).priority = (short)constants[8];
               target.layer = (byte)constants[8];
            }

            if(this.closed && this.repeatEnabled && this.points.size() > constants[3]) {
               // Time is counted in hundredths of a second, so the head moves at most once per 300
               // ms. The first target becomes the new head and leaves points.
               if(System.currentTimeMillis() / 10L - this.lastStepTime > 30L) {
                  this.lastStepTime = System.currentTimeMillis() / 10L;
                  this.head = (Point)this.points.elementAt(constants[1]);
                  this.points.removeElementAt(constants[1]);
               }
            }

            this.layout(this.points, this.head, this.closed);
            // Once age passes constants[14], the effect leaves Effect.effects with its link limit
            // reset.
            if(this.age > constants[14]) {
               this.nextFlushAt = constants[5];
               Effect.effects.removeElement(this);
            }

            this.age += constants[3];
         } catch (Exception e) {
            ;
         }

      }
   }

   private static String decodeString(byte[] data) {
      if(sentinel != sentinel) {
         int check = sentinel;
      }

      // The last two bytes hold a big-endian 16-bit checksum of the decoded payload.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         // Each byte is XORed with the low byte of i*13 and with the key byte at (i*7+3) mod 16,
         // and then key[i mod 16] is subtracted, all modulo 256.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // A checksum mismatch or a failed UTF-8 decode returns an empty string instead of throwing.
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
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
