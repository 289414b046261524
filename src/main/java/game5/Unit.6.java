package game5;

public class Unit extends ItemLayer {
   private int frameIndex;
   public int maxHp;
   private boolean waiting;
   public int destX;
   public short kind;
   public int energy;
   public int reserve;
   public Sprite sprite;
   public byte side;
   public boolean flying;
   public byte facing;
   public PageInfo params;
   public Unit2 image;
   public short layer;
   public SyncVector effects;
   public boolean active;
   public Unit target;
   public ActionInfo action;
   public short subType;
   private int colorRow;
   private static int guard;
   public short orient;
   private int frameRow;
   private int animColumn;
   public int actionFrame;
   public int speedX;
   public static boolean frozen;
   public boolean active2;
   private int hitCount;
   public boolean dead;
   private int frameSlot;
   private long lastHitTime;
   private int animCounter;
   public short headId;
   public int experience;
   public long lastActionTime;
   private byte stance;
   public boolean visible2;
   private int[][] tiles2;
   public short weaponType;
   private short[] frameTable;
   public int linkedId;
   public int speedY;
   private int moveDelay;
   public int gridRow;
   public Slot2[] equipment;
   private int stepCounter = Unit.NUMBERS[0];
   private short armorId;
   public MapObject asset;
   public boolean hidden;
   public int duelOpponentId;
   public Slot2[] slots;
   public int variant;
   public int y;
   public int height;
   public Slot2[] defs;
   public int currentHits;
   public int x = Unit.NUMBERS[1];
   public int gold;
   public short pose;
   private long lastMoveTime;
   public int aniFrame;
   public short actionCode2;
   private byte[] currentFrames;
   public int actionType;
   public short mountId;
   private int waitTicks;
   public int groupId;
   public int destY;
   public SyncVector nearby;
   public boolean casting;
   private int comboCount;
   // Table of numeric constants used throughout the class
   private static int[] NUMBERS;
   public int[] stats;
   public long lastAiTick;
   private int cellIndex;
   private static Unit instance;
   private long lastSyncTime;
   public short rank;
   public int baseTile;
   private int animRow;
   public SyncVector vectorSlots;
   public int direction;
   private int tickCounter;
   public boolean isAlive;
   private int cycle;
   public short fixedPose;
   private short tintId;

   public final int getHeight() {
      if(guard != guard) {
         int copy = guard;
      }

      if(ViewConfig.heightOverridden) {
         return ViewConfig.overrideHeight;
      }

      if(!this.visible2 && !this.active2) {
         return this.height;
      }

      return this.height + NUMBERS[13];
   }

   public static Slot2 findItemById(int itemId) {
      if(guard != guard) {
         int copy = guard;
      }

      Slot2[] items = getInstance().slots;

      for(int index = NUMBERS[0]; index < items.length; ++index) {
         Slot2 item;
         if((item = items[index]) != null && item.definition.index == itemId) {
            return item;
         }
      }

      return null;
   }

   private byte computeSpriteByte() {
      if(guard != guard) {
         int copy = guard;
      }

      AnimData anim;
      if((anim = getAnimation(this.actionCode2, NUMBERS[3] != 0)) != null && anim.valid) {
         if(this.actionType != NUMBERS[3] && this.actionType != NUMBERS[18]) {
            if(this.actionType != NUMBERS[13] && this.actionType != NUMBERS[17]) {
               if(this.actionType == NUMBERS[4]) {
                  this.currentFrames = anim.framesC;
               } else if(this.actionType == NUMBERS[15]) {
                  this.currentFrames = anim.framesB;
               } else {
                  this.currentFrames = anim.framesDefault;
               }
            } else {
               this.currentFrames = anim.framesA;
            }
         } else {
            this.currentFrames = anim.framesDefault;
         }

         if(this.frameIndex >= this.currentFrames.length) {
            return (byte)(this.currentFrames[this.currentFrames.length - NUMBERS[3]] + this.colorRow * anim.stride);
         }

         return (byte)(this.currentFrames[this.frameIndex] + this.colorRow * anim.stride);
      }

      return (byte)NUMBERS[0];
   }

   public static void purgeDeadUnits() {
      if(guard != guard) {
         int copy = guard;
      }

      getInstance().selectAction(NUMBERS[57]);
      getInstance().selectedItem = null;

      for(int index = NUMBERS[0]; index < getInstance().slots.length; ++index) {
         if(getInstance().slots[index] != null && (getInstance().slots[index].definition.category == NUMBERS[60] || getInstance().slots[index].definition.category == NUMBERS[68] || getInstance().slots[index].definition.category == NUMBERS[1])) {
            getInstance().slots[index] = null;
         }
      }

      MapObject.resetAll();
   }

   public final boolean canAttack(Unit other) {
      if(guard != guard) {
         int copy = guard;
      }

      if(other != null && other.dead) {
         return NUMBERS[0] != 0;
      }

      if(other != null && getInstance().image != null && getInstance().image.map.category != NUMBERS[13] && getInstance().image.map.category != NUMBERS[15]
            && (getInstance().image.map.category != NUMBERS[4] || other.actionType == NUMBERS[31] || other.actionType == NUMBERS[2])) {
         hostile: {
            if(getInstance().side == NUMBERS[19] && (other.side == NUMBERS[18] || other.side == NUMBERS[4] || other.side == NUMBERS[2])
                  || getInstance().side == NUMBERS[18]
                  && (other.side == NUMBERS[19] || other.side == NUMBERS[4] || other.side == NUMBERS[2]) || getInstance().side
                  == NUMBERS[4] && (other.side == NUMBERS[19] || other.side == NUMBERS[2] || other.side == NUMBERS[18])
                  || getInstance().side == NUMBERS[2]
                  && (other.side == NUMBERS[19] || other.side == NUMBERS[4] || other.side == NUMBERS[18])) {
               getInstance();
               if(!isKnownTarget(other) && !isFreeAttackMode()) {
                  break hostile;
               }
            }

            if(other.side == NUMBERS[15]) {
               getInstance();
               if(!isKnownTarget(other) && !isFreeAttackMode()) {
                  break hostile;
               }
            }

            if(getInstance().side == NUMBERS[15]) {
               getInstance();
               if(!isKnownTarget(other) && !isFreeAttackMode()) {
                  break hostile;
               }
            }

            if(getInstance().side == NUMBERS[3] && other.side == NUMBERS[3]) {
               getInstance();
               if(!isKnownTarget(other) && !isFreeAttackMode()) {
                  break hostile;
               }
            }

            if((getInstance().duelOpponentId < 0 || getInstance().duelOpponentId != other.gridRow) && (getInstance().linkedId < 0 || getInstance().linkedId != other.gridRow || isFreeAttackMode())
                  && (other.linkedId < 0 || other.linkedId != getInstance().gridRow || isFreeAttackMode())) {
               return NUMBERS[0] != 0;
            }
         }

         if(other.actionType != NUMBERS[31] && other.actionType != NUMBERS[2]) {
            return NUMBERS[3] != 0;
         }

         return NUMBERS[0] != 0;
      }

      return NUMBERS[0] != 0;
   }

   public final void reset() {
      if(guard != guard) {
         int copy = guard;
      }

      this.pose = (short)NUMBERS[52];
      this.updateRenderFlags();
      this.resetWalkFrame();
   }

   private int[] getAnimSequence() {
      if(guard != guard) {
         int copy = guard;
      }

      if(this.actionType != NUMBERS[18] && this.actionType != NUMBERS[3] && this.actionType != NUMBERS[13] && this.actionType != NUMBERS[17]
            && this.actionType != NUMBERS[7]) {
         return null;
      }

      int[] sequence = null;
      if(this.isAlive) {
         if(this.equipment[NUMBERS[54]] != null) {
            if(this.equipment[NUMBERS[54]].definition.index == NUMBERS[290]) {
               int[] frames = new int[NUMBERS[2]];
               frames[NUMBERS[0]] = NUMBERS[291];
               frames[NUMBERS[3]] = NUMBERS[292];
               frames[NUMBERS[13]] = NUMBERS[293];
               frames[NUMBERS[15]] = NUMBERS[294];
               frames[NUMBERS[4]] = NUMBERS[295];
               sequence = frames;
            } else if(this.equipment[NUMBERS[54]].definition.index == NUMBERS[296]) {
               int[] frames = new int[NUMBERS[2]];
               frames[NUMBERS[0]] = NUMBERS[297];
               frames[NUMBERS[3]] = NUMBERS[298];
               frames[NUMBERS[13]] = NUMBERS[299];
               frames[NUMBERS[15]] = NUMBERS[300];
               frames[NUMBERS[4]] = NUMBERS[301];
               sequence = frames;
            } else if(this.equipment[NUMBERS[54]].definition.index == NUMBERS[251]) {
               int[] frames = new int[NUMBERS[2]];
               frames[NUMBERS[0]] = NUMBERS[302];
               frames[NUMBERS[3]] = NUMBERS[303];
               frames[NUMBERS[13]] = NUMBERS[304];
               frames[NUMBERS[15]] = NUMBERS[305];
               frames[NUMBERS[4]] = NUMBERS[306];
               sequence = frames;
            }
         }
      } else {
         if(this.weaponType == NUMBERS[10]) {
            return null;
         }

         if(this.weaponType == NUMBERS[290]) {
            int[] frames = new int[NUMBERS[2]];
            frames[NUMBERS[0]] = NUMBERS[291];
            frames[NUMBERS[3]] = NUMBERS[292];
            frames[NUMBERS[13]] = NUMBERS[293];
            frames[NUMBERS[15]] = NUMBERS[294];
            frames[NUMBERS[4]] = NUMBERS[295];
            sequence = frames;
         } else if(this.weaponType == NUMBERS[296]) {
            int[] frames = new int[NUMBERS[2]];
            frames[NUMBERS[0]] = NUMBERS[297];
            frames[NUMBERS[3]] = NUMBERS[298];
            frames[NUMBERS[13]] = NUMBERS[299];
            frames[NUMBERS[15]] = NUMBERS[300];
            frames[NUMBERS[4]] = NUMBERS[301];
            sequence = frames;
         } else if(this.weaponType == NUMBERS[251]) {
            int[] frames = new int[NUMBERS[2]];
            frames[NUMBERS[0]] = NUMBERS[302];
            frames[NUMBERS[3]] = NUMBERS[303];
            frames[NUMBERS[13]] = NUMBERS[304];
            frames[NUMBERS[15]] = NUMBERS[305];
            frames[NUMBERS[4]] = NUMBERS[306];
            sequence = frames;
         }
      }

      return sequence;
   }

   private void resetCombatState() {
      if(guard != guard) {
         int copy = guard;
      }

      this.actionType = NUMBERS[18];
      this.speedX = NUMBERS[0];
      this.speedY = NUMBERS[0];
      this.aniFrame = this.moveDelay = NUMBERS[0];
   }

   private int getAnimCode() {
      if(guard != guard) {
         int copy = guard;
      }

      int code = NUMBERS[0];
      if(this.visible2) {
         code = NUMBERS[15];
         if(this.variant == NUMBERS[3]) {
            code = NUMBERS[72];
         }
      }

      if(this.active2) {
         if(this.defs[NUMBERS[4]].definition.index == NUMBERS[58]) {
            code = NUMBERS[4];
            if(this.variant == NUMBERS[3]) {
               code = NUMBERS[139];
            }
         } else {
            code = NUMBERS[19];
            if(this.variant == NUMBERS[3]) {
               code = NUMBERS[140];
            }
         }
      }

      if(this.flying) {
         code = NUMBERS[3];
         if(this.variant == NUMBERS[3]) {
            code = NUMBERS[10];
         }
      }

      return code;
   }

   private void initIdle() {
      if(guard != guard) {
         int copy = guard;
      }

      this.stepCounter = NUMBERS[0];
      this.actionType = NUMBERS[3];
      this.lastAiTick = System.currentTimeMillis();
   }

   private static int pixelDelta(int first, int second) {
      if(guard != guard) {
         int copy = guard;
      }

      return JMath.abs(first - second);
   }

   public final void update(Layout layout, int arg) {
      if(guard != guard) {
         int copy = guard;
      }

      long now = System.currentTimeMillis();
      if(this.isAlive) {
         if(now - this.image.startTime < this.image.durationMs) {
            this.image.blinkOn = NUMBERS[3] != 0;
            return;
         }

         this.image.startTime = now;
         this.energy -= this.image.scaleX;
         if(this.energy < 0) {
            this.energy = NUMBERS[0];
         }
      }

      this.applyAction(layout, arg);
   }

   public final void drawHealthBar(ScaledGraphics g, int x, int y)
   {
      if(guard != guard) {
         int copy = guard;
      }

      // 血量条总宽度
      int barWidth = NUMBERS[86];
      int barHeight = NUMBERS[4];

      // 计算当前血量对应的宽度
      int currentWidth = currentHits * barWidth / maxHp;

      // 即使血量很低，也保留最小宽度
      if((actionType != NUMBERS[2]) && (actionType != NUMBERS[31]) && (currentWidth < NUMBERS[13])){
             currentWidth = NUMBERS[13];
      }else if((actionType == NUMBERS[2]) || (actionType == NUMBERS[31])){
             currentWidth = NUMBERS[0];
      }

      // 防止溢出
      if(currentWidth > barWidth){
      		currentWidth = NUMBERS[0];
      }

      // 绘制血条背景
      g.setColor(NUMBERS[87]);
      g.fillRect(x,y,barWidth,barHeight);

      // 设置血条颜色
      g.setColor(getHpColor());

      // 绘制当前血量条
      g.fillRect(x,y,currentWidth,barHeight);

      // 绘制边框
      g.setColor(NUMBERS[0]);
      g.drawRect(x,y,barWidth,barHeight);
   }

   private int offsetIndex(int value) {
      if(guard != guard) {
         int copy = guard;
      }

      return value + this.frameRow * NUMBERS[42];
   }

   public static boolean hasEnemyNearby() {
      if(guard != guard) {
         int copy = guard;
      }

      Unit self;
      if((self = instance) == null) {
         return NUMBERS[0] != 0;
      }

      if(self.nearby == null) {
         return NUMBERS[0] != 0;
      }

      for(int index = NUMBERS[0]; index < self.nearby.size(); ++index) {
         Frame frame;
         if((frame = (Frame)self.nearby.elementAt(index)) != null && frame.part != null && (frame.part.kind == NUMBERS[18]
               || frame.part.kind == NUMBERS[30] || frame.part.type == NUMBERS[13] || frame.part.type == NUMBERS[15]
               || frame.part.type == NUMBERS[31])) {
            return NUMBERS[3] != 0;
         }
      }

      return NUMBERS[0] != 0;
   }

   public static void moveLocalUnit(int targetX, int targetY) {
      if(guard != guard) {
         int copy = guard;
      }

      if(hasEnemyNearby()) {
         return;
      }

      int version = TileMap.mapVersion;
      int stepsX = JMath.abs(targetX - instance.x) / NUMBERS[36];
      int stepsY = JMath.abs(targetY - instance.y) / NUMBERS[17];
      int curX = instance.x;
      int curY = instance.y;
      if(stepsY < NUMBERS[15]) {
         if(version != TileMap.mapVersion) {
            return;
         }

         if(!PacketSender.getInstance().canSendPosition(instance.x, curY = targetY - NUMBERS[35])) {
            return;
         }

         stepsY = NUMBERS[15];
      }

      // Walk horizontally in fixed steps, then vertically, sending each position
      for(int step = NUMBERS[0]; step < stepsX; ++step) {
         if(targetX > instance.x) {
            curX += 50;
         } else {
            curX -= 50;
         }

         if(version != TileMap.mapVersion) {
            return;
         }

         if(!PacketSender.getInstance().canSendPosition(curX, curY)) {
            return;
         }
      }

      if(version != TileMap.mapVersion) {
         return;
      }

      if(!PacketSender.getInstance().canSendPosition(targetX, curY)) {
         return;
      }

      for(int step = NUMBERS[0]; step < stepsY; ++step) {
         if(targetY > instance.y) {
            curY += 10;
         } else {
            curY -= 10;
         }

         if(version != TileMap.mapVersion) {
            return;
         }

         if(!PacketSender.getInstance().canSendPosition(targetX, curY)) {
            return;
         }
      }

      if(version != TileMap.mapVersion) {
         return;
      }

      if(!PacketSender.getInstance().canSendPosition(targetX, targetY)) {
         return;
      }

      instance.lastMoveTime = System.currentTimeMillis();
      instance.destX = targetX;
      instance.x = targetX;
      instance.destY = targetY;
      instance.y = targetY;
      PacketSender.getInstance().canSendPosition(instance.x, instance.y);
   }

   public final void updateRenderFlags() {
      if(guard != guard) {
         int copy = guard;
      }

      if(this.direction == 0) {
         this.orient = (short)NUMBERS[17];
         return;
      }

      this.orient = (short)NUMBERS[3];
   }

   public final Unit2 findPlayerUnit(Map map) {
      if(guard != guard) {
         int copy = guard;
      }

      for(int index = NUMBERS[0]; index < this.vectorSlots.size(); ++index) {
         Unit2 unit;
         if((unit = (Unit2)this.vectorSlots.elementAt(index)).map.equals(map)) {
            return unit;
         }
      }

      return null;
   }

   private static boolean isKnownTarget(Unit unit) {
      if(guard != guard) {
         int copy = guard;
      }

      for(int index = NUMBERS[0]; index < GameState.sceneList.size(); ++index) {
         Slot4 entry = (Slot4)GameState.sceneList.elementAt(index);
         if(unit.gridRow == entry.pageId) {
            return NUMBERS[3] != 0;
         }
      }

      return NUMBERS[0] != 0;
   }

   private int getTileIndex() {
      if(guard != guard) {
         int copy = guard;
      }

      if(!this.active2 && !this.visible2 && !this.flying && this.actionCode2 < 0) {
         return this.baseTile + this.cycle * NUMBERS[42];
      }

      if(this.actionType != NUMBERS[3] && this.actionType != NUMBERS[18]) {
         return this.frameTable[this.frameSlot] + this.cycle * NUMBERS[42];
      }

      return this.baseTile + this.cycle * NUMBERS[42];
   }

   public final int getSizeClass() {
      if(guard != guard) {
         int copy = guard;
      }

      return this.params.pageIndex != NUMBERS[3] && this.params.pageIndex != NUMBERS[13]?(this.params.pageIndex != NUMBERS[15] && this.params.pageIndex != NUMBERS[4]?(this.params.pageIndex != NUMBERS[2] && this.params.pageIndex != NUMBERS[18]?NUMBERS[0]:NUMBERS[15]):NUMBERS[13]):NUMBERS[3];
   }

   private void advanceAnimation() {
      if(guard != guard) {
         int copy = guard;
      }

      if(this.actionCode2 < 0 && this.flying && this.tiles2 != null) {
         this.animCounter += NUMBERS[3];
         if(this.casting) {
            this.animRow = NUMBERS[2];
         } else if(this.actionType != NUMBERS[3] && this.actionType != NUMBERS[18]) {
            if(this.actionType != NUMBERS[13] && this.actionType != NUMBERS[17]) {
               if(this.actionType == NUMBERS[15]) {
                  this.animRow = NUMBERS[13];
               } else if(this.actionType == NUMBERS[4]) {
                  this.animRow = NUMBERS[15];
               } else if(this.actionType == NUMBERS[31]) {
                  this.animRow = NUMBERS[4];
               }
            } else {
               this.animRow = NUMBERS[3];
               int segment = this.tiles2[this.animRow].length / NUMBERS[15];
               if(this.animCounter < segment) {
                  this.animColumn = NUMBERS[0];
               } else if(this.animCounter < segment << NUMBERS[3]) {
                  this.animColumn = NUMBERS[3];
               } else {
                  this.animColumn = NUMBERS[13];
               }
            }
         } else {
            this.animRow = NUMBERS[0];
            this.animCounter = MainCanvas.frameCounter % NUMBERS[38] > NUMBERS[53]?NUMBERS[3]:NUMBERS[0];
            if(this.fixedPose >= 0) {
               this.animCounter = this.baseTile;
            }

            this.animColumn = this.animCounter;
         }

         if(this.animCounter > this.tiles2[this.animRow].length - NUMBERS[3]) {
            this.animCounter = NUMBERS[0];
         }
      }
   }

   public final void releaseSelection() {
      if(guard != guard) {
         int copy = guard;
      }

      if(this.isAlive && this.asset != null) {
         this.asset.ownerRef = null;
         this.asset = null;
      }
   }

   public final boolean isHarvesting() {
      if(guard != guard) {
         int copy = guard;
      }

      if(this.actionCode2 >= 0) {
         return NUMBERS[0] != 0;
      }

      if(this.defs != null && this.defs[NUMBERS[4]] != null && this.defs[NUMBERS[4]].definition != null
            && (this.defs[NUMBERS[4]].definition.index == NUMBERS[58] || this.defs[NUMBERS[4]].definition.index == NUMBERS[48])) {
         return NUMBERS[3] != 0;
      }

      return NUMBERS[0] != 0;
   }

   public final boolean isConstructing() {
      if(guard != guard) {
         int copy = guard;
      }

      if(this.actionCode2 >= 0) {
         return NUMBERS[0] != 0;
      }

      if(this.defs != null && this.defs[NUMBERS[4]] != null && this.defs[NUMBERS[4]].definition != null
            && (this.defs[NUMBERS[4]].definition.index == NUMBERS[47] || this.defs[NUMBERS[4]].definition.index == NUMBERS[77])) {
         return NUMBERS[3] != 0;
      }

      return NUMBERS[0] != 0;
   }

   public static boolean isInView(Unit unit) {
      if(guard != guard) {
         int copy = guard;
      }

      int left = GameState.cameraX;
      int right = GameState.cameraX + MainCanvas.screenWidth;
      int top = GameState.cameraY + NUMBERS[17];
      int bottom = GameState.cameraY + GameState.viewHeight;
      if(unit.actionType != NUMBERS[52] && !unit.hidden && left <= unit.x && unit.x <= right && top <= unit.y && unit.y <= bottom) {
         return NUMBERS[3] != 0;
      }

      return NUMBERS[0] != 0;
   }

   public final void selectAction(int index) {
      if(guard != guard) {
         int copy = guard;
      }

      this.actionFrame = NUMBERS[0];
      this.action = GameState.animTable[index];
   }
}
