/*
 * Builds and draws a branching effect: from an origin point, a jittered chain of points is grown
 * toward each target coordinate, short side twigs are added, and each point is drawn as a line to
 * its parent point. spawn filters the targets by distance, builds the paths and registers the
 * effect in Effect.effects. update periodically resets the Coord markers and rebuilds every path,
 * optionally moving the origin along the target list, and removes the effect once its age passes a
 * limit. draw reads the paths that build writes, and in sequential progressive mode stops after
 * drawLimit segments and then raises that limit.
 */
package game16;

public final class Branch extends Effect {

   /**
    * Table of ints read by index throughout the class; the static initializer must fill it before
    * any instance is built.
    */
   private static int[] constants;
   private static String packedConstants;
   private SafeVector targets;
   private boolean progressive;
   private Coord origin;
   /**
    * paths[i] holds the points leading to targets.elementAt(i); each point's parentIndex is an
    * index into the same vector, and draw joins each point to that parent.
    */
   private SafeVector[] paths;
   /**
    * colors[constants[1]] is the base line colour and colors[constants[3]] the highlight drawn
    * beside marked segments; spawn overwrites the highlight with its colour argument.
    */
   private int[] colors;
   private boolean sequential;
   private int age;
   /**
    * Counts the segments drawn so far in the current frame, compared against drawLimit in
    * progressive mode.
    */
   private int drawnCount;
   private int frameCounter;
   private int drawLimit;
   /**
    * Measured in hundredths of a second (currentTimeMillis / 10).
    */
   private long lastAdvanceTime;

   static {
      // Order matters: unpackConstants reads the string this call produces.
      initPackedConstants();
      unpackConstants();
   }

   public Branch() {
      int[] initialColors;
      (initialColors = new int[constants[0]])[constants[1]] = constants[2];
      initialColors[constants[3]] = constants[4];
      this.colors = initialColors;
      this.targets = new SafeVector();
      this.lastAdvanceTime = 0L;
      this.sequential = constants[1] != 0;
      this.progressive = constants[3] != 0;
      this.age = constants[1];
      this.frameCounter = constants[1];
      this.drawnCount = constants[1];
      this.drawLimit = constants[5];
   }

   /**
    * Works on the caller's vector itself: targets whose x or y distance from the origin reaches
    * the thresholds are removed, and build later stores that same vector.
    */
   public static void spawn(SafeVector targets, Coord origin, boolean flag, int color) {
      Branch branch;
      (branch = new Branch()).colors[constants[3]] = color;

      for(int index = constants[1]; index < targets.size(); ++index) {
         Coord target;
         if((target = (Coord)targets.elementAt(index)) != null && (TrigTables.abs(target.x - origin.x) >= constants[6] || TrigTables.abs(target.y - origin.y) >= constants[7])) {
            targets.removeElementAt(index);
            // Steps back after a removal so the element shifted into this slot is checked; with
            // [A, B, C] and B removed at 1, index returns to 0 and then checks C at 1.
            --index;
         }
      }

      branch.build(targets, origin, flag);
      Effect.effects.addElement(branch);
   }

   /**
    * With no targets nothing changes, so a fresh instance keeps paths null and draw skips it.
    */
   private void build(SafeVector targets, Coord origin, boolean sequential) {
      if(targets.size() != 0) {
         this.sequential = sequential;
         // Non-sequential mode first sorts targets in place by ascending x; assigning first =
         // second keeps later comparisons against the smallest x found so far.
         if(!sequential) {
            SafeVector list = targets;
            int count = targets.size();

            for(int i = constants[1]; i < count - constants[3]; ++i) {
               Coord first = (Coord)list.elementAt(i);

               for(int j = i + constants[3]; j < count; ++j) {
                  Coord second = (Coord)list.elementAt(j);
                  if(first.x > second.x) {
                     list.setElementAt(first, j);
                     list.setElementAt(second, i);
                     first = second;
                  }
               }
            }
         }

         this.targets = targets;
         this.origin = origin;
         this.paths = new SafeVector[targets.size()];

         for(int i = constants[1]; i < this.paths.length; ++i) {
            this.paths[i] = new SafeVector();
         }

         origin.parentIndex = (byte)constants[8];
         this.paths[constants[1]].addElement(origin);
         // current starts at the "no target yet" value, so the first path, even in sequential
         // mode, starts at the origin.
         int current = constants[8];
         int done = constants[1];

         while(done < targets.size()) {
            int startX = origin.x;
            int startY = origin.y;
            // Sequential mode chains the paths: each one starts at the previous target instead of
            // at the origin.
            if(sequential && current != constants[8]) {
               Coord previous = (Coord)targets.elementAt(current);
               startX = previous.x;
               startY = previous.y;
            }

            if(sequential) {
               ++current;
            } else {
               // pick a random target that is still unmarked
               int unmarked = constants[1];

               for(int i = constants[1]; i < targets.size(); ++i) {
                  if(((Coord)targets.elementAt(i)).marker == constants[8]) {
                     ++unmarked;
                  }
               }

               int picked;
               if(unmarked != 0) {
                  // Takes the choice-th unmarked target in list order; with unmarked targets at
                  // indices 1, 3 and 4 and choice 1, index 3 is picked and marked.
                  int choice = TrigTables.random(unmarked);
                  int seen = constants[1];
                  int i = constants[1];

                  while(true) {
                     if(i >= targets.size()) {
                        picked = constants[8];
                        break;
                     }

                     Coord candidate;
                     if((candidate = (Coord)targets.elementAt(i)).marker == constants[8]) {
                        if(choice == seen) {
                           candidate.marker = (short)constants[1];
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

               current = picked;
            }

            // The first new point links to the current tail of this path, and parent++ then links
            // each following point to the one before it.
            int parent = this.paths[current].size() - constants[3];
            Coord target;
            // The y difference is negated for TrigTables.angle, and negated back when offsetY is
            // computed.
            int direction = TrigTables.angle((target = (Coord)targets.elementAt(current)).x - startX, -(target.y - startY));
            // One random step length is used for the whole path.
            int stepLength = TrigTables.random(constants[9]) + constants[10];
            int step = constants[1];

            // walk toward the target in jittered steps until it is reached
            while(true) {
               int stepAngle = constants[1];
               // At step 0 the offsets are zero anyway, so the first point always sits on the
               // start.
               if(step != 0) {
                  stepAngle = direction - constants[11] + TrigTables.random(constants[10]);
               }

               int normalized = TrigTables.normalizeAngle(stepAngle);
               // Table sine and cosine values are scaled down by a right shift, and the distance
               // from the start grows linearly with step.
               int offsetX = stepLength * step * TrigTables.sin(normalized) >> constants[10];
               int offsetY = -(stepLength * step * TrigTables.cos(normalized)) >> constants[10];
               Coord point = new Coord(startX + offsetX, startY + offsetY, parent++);
               this.paths[current].addElement(point);
               // The walk ends once the point is within constants[12] of the target's distance;
               // each target adds exactly one to done.
               if(TrigTables.distance(startX, startY, startX + offsetX, startY + offsetY) >= TrigTables.distance(startX, startY, target.x, target.y) - constants[12]) {
                  ++done;
                  break;
               }

               ++step;
            }
         }

         // Each path ends with a copy of its target, parented to the path's last walk point and
         // carrying the marker that draw highlights.
         for(int i = constants[1]; i < this.paths.length; ++i) {
            int pathSize = this.paths[i].size();
            Coord target;
            (target = (Coord)targets.elementAt(i)).parentIndex = (byte)(this.paths[i].size() - constants[3]);
            target.marker = (short)constants[8];
            Coord end;
            (end = new Coord(target.x, target.y, target.parentIndex)).marker = (short)constants[8];
            this.paths[i].addElement(end);

            // sprout short twigs from the points along the path
            for(int j = constants[3]; j < pathSize; ++j) {
               Coord point = (Coord)this.paths[i].elementAt(j);
               int twigs = TrigTables.random(constants[0]);

               for(int t = constants[1]; t < twigs; ++t) {
                  int twigAngle = constants[13] + TrigTables.random(constants[13]);
                  int twigLength;
                  int offsetX = (twigLength = constants[11] + TrigTables.random(constants[10])) * TrigTables.sin(TrigTables.normalizeAngle(twigAngle)) >> constants[10];
                  int offsetY = -(twigLength * TrigTables.cos(TrigTables.normalizeAngle(twigAngle))) >> constants[10];
                  Coord twig;
                  (twig = new Coord(point.x + offsetX, point.y + offsetY, j)).marker = (short)constants[1];
                  this.paths[i].addElement(twig);
               }
            }
         }

      }
   }

   @Override
   public final void draw(ScaledGraphics graphics) {
      this.drawnCount = constants[1];
      this.frameCounter += constants[3];
      if(this.frameCounter >= constants[15]) {
         this.frameCounter = constants[1];
      }

      if(this.paths != null) {
         for(int i = constants[1]; i < this.paths.length; ++i) {
            for(int j = constants[1]; j < this.paths[i].size(); ++j) {
               Coord point;
               // Points whose parentIndex is not a valid index in this path are skipped.
               if((point = (Coord)this.paths[i].elementAt(j)).parentIndex >= 0 && point.parentIndex < this.paths[i].size()) {
                  Coord parent = (Coord)this.paths[i].elementAt(point.parentIndex);
                  // A segment is drawn only when both of its ends are inside the view.
                  if(MainCanvas.isInsideView(point.x, point.y) && MainCanvas.isInsideView(parent.x, parent.y)) {
                     graphics.setColor(this.colors[constants[1]]);
                     graphics.drawLine(point.x, point.y, parent.x, parent.y);
                     if(point.marker == constants[8]) {
                        graphics.setColor(this.colors[constants[3]]);
                        // Marked segments get a highlight line shifted by constants[3] pixels,
                        // plus a second one on the other side in sequential progressive mode.
                        graphics.drawLine(point.x - constants[3], point.y, parent.x - constants[3], parent.y);
                        if(this.sequential && this.progressive) {
                           graphics.drawLine(point.x + constants[3], point.y, parent.x + constants[3], parent.y);
                        }
                     }
                  }

                  // reveal only a growing number of segments per frame
                  if(this.sequential && this.progressive) {
                     // The early return also skips the cycle update for the targets not yet
                     // reached this frame.
                     this.drawnCount += constants[3];
                     if(this.drawnCount >= this.drawLimit) {
                        this.drawLimit += constants[5];
                        return;
                     }
                  }
               }
            }

            // i indexes targets here too; build makes paths exactly as long as targets.
            Coord target = (Coord)this.targets.elementAt(i);
            target.cycle += constants[3];
            if(target.cycle >= constants[15]) {
               target.cycle = (byte)constants[1];
            }
         }

      }
   }

   // each constant is packed into four chars of the decoded string
   private static void unpackConstants() {
      String packed = packedConstants;
      // Example: the chars 0, 0, 1, 2 combine to (1 << 8) | 2 = 258.
      int count = packed.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   private static void initPackedConstants() {
      byte[] data = new byte[]{};
      packedConstants = decodeString(data);
   }

   @Override
   public final void update() {
      if(this.origin == null) {
         Effect.pendingC.addElement(this);
      } else {
         try {
            // Rebuilds run only on frames where frameTick modulo constants[0] equals constants[3].
            if(MainCanvas.frameTick % constants[0] == constants[3]) {
               // Resets every marker so that build's random picking again sees all targets as
               // unmarked.
               this.origin.parentIndex = (byte)constants[8];
               this.origin.marker = (short)constants[8];

               for(int i = constants[1]; i < this.targets.size(); ++i) {
                  Coord target;
                  (target = (Coord)this.targets.elementAt(i)).marker = (short)constants[8];
                  target.parentIndex = (byte)constants[8];
               }

               // At most one advance per 30 hundredths of a second: the first target becomes the
               // new origin and leaves the list, so the chain shortens by one.
               if(this.sequential && this.progressive && this.targets.size() > constants[3] && System.currentTimeMillis() / 10L - this.lastAdvanceTime > 30L) {
                  this.lastAdvanceTime = System.currentTimeMillis() / 10L;
                  this.origin = (Coord)this.targets.elementAt(constants[1]);
                  this.targets.removeElementAt(constants[1]);
               }

               this.build(this.targets, this.origin, this.sequential);
               // age counts rebuilds; once it passes constants[14] the effect leaves
               // Effect.effects.
               if(this.age > constants[14]) {
                  this.drawLimit = constants[5];
                  Effect.effects.removeElement(this);
               }

               this.age += constants[3];
            }

         } catch (Exception e) {
            ;
         }
      }
   }

   /**
    * Each byte is XORed with i * 13 and a key byte, then another key byte is subtracted; a rolling
    * hash (h * 31 + b, kept to 16 bits) must match the two trailing bytes, otherwise "" is
    * returned.
    */
   private static String decodeString(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // Big-endian: trailing bytes 0x01 and 0x02 give 258.
      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if(checksum != expected) {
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
