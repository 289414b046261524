package game5;

// A unit on the map: drawing of its animation layers and hit effects, and its fall and jump movement.
public class Unit extends ItemLayer {
    private int animTick;
    private boolean isFiring;
    private int lastY;
    public short heightOffset;
    private int cooldownX;
    private ItemList effectList;
    public int swapCounter;
    public SpriteFollower sprite;
    public byte side;
    public String name;
    public UnitData data;
    private byte mode;
    public ItemList items;
    public Unit partner;
    public Skin owner;
    private static int guard;
    public short alpha;
    private int layerYOffset1;
    public int frameIndex2;
    public short maxHits;
    public int velocityX;
    private Skin frameSetC;
    public Unit[] group;
    private int cooldown;
    private boolean active;
    public short frameDurations[];
    private int frameIndex3;
    public int halfWidth;
    private int frameIndex4;
    private byte priority;
    private Skin frameSetB;
    public short power;
    public static boolean paused;
    private int frameIndex1;
    private boolean stunned;
    public int linkedId;
    public Sector[] attackTargets;
    public int velocityY;
    private int attackCooldown;
    public int gridRow;
    public short defense;
    public static boolean debugDraw;
    public static Registry registry;
    public Sprite2[] slots;
    public int target;
    public Sprite2 attachedSlot;
    public int direction;
    public int posY;
    public int currentHits;
    public int posX = Unit.constants[1];
    public Animation currentAnim;
    public short range;
    public int frameCounter2;
    private int counter;
    private int layerYOffset3;
    public int actionType;
    private boolean locked;
    private int moveDelay;
    public int height;
    private int delayTicks;
    public Bounds bounds;
    private int animStep2;
    private static int[] constants;
    private Skin frameSetA;
    private int frameIndex;
    public short unitType;
    public int actionCode;
    public int fixedHeight;
    public int rank;
    private int flag;
    private int layerYOffset4;
    private int distanceY;
    public boolean isAlive;
    public Sprite2 secondaryWeapon;
    private int idleTicks2;
    public int faceIndex;
    private long lastTime;
    public short bonus;
    private Skin currentRoute;

    public void draw(ScaledGraphics g) {
        if (guard != guard) {
            int value = guard;
        }
        if (!isOnScreen()) {
            if (currentAnim != null) {
                frameIndex = getSprites().length;
                currentAnim = null;
                attackTargets = null;
                currentRoute = null;
                owner = null;
                idleTicks2 = constants[10];
                frameIndex2 = constants[10];
            }
        } else {

            drawBack(g, posX, posY - getWidth(), -counter);
            if (actionType != constants[52] && (frameDurations == null || frameDurations[constants[0]] <= 0)) {
                draw2(g);
                if (GameLoop.isBlocked()) {
                    resetState();
                    drawOverlay2(g);
                    Metrics[] ms;
                    if ((ms = getSprites()) != null && frameIndex < ms.length) {
                        frameIndex += constants[3];
                    }
                } else if (currentAnim != null && frameIndex < getSprites().length) {
                    ScaledGraphics g2 = g;
                    Unit e = this;

                    try {
                        int index = constants[0];

                        Metrics sprites[] = e.getSprites();
                        e.actionCode = sprites[e.frameIndex].frameHeight;
                        if (sprites[e.frameIndex].padding != 0) {
                            e.frameSetA = GameState.skins[sprites[e.frameIndex].padding - constants[3]];
                            e.distanceY = e.cooldownX = e.frameIndex1 = index;
                        }
                        if (sprites[e.frameIndex].textureY != 0) {
                            e.frameSetB = GameState.skins[sprites[e.frameIndex].textureY - constants[3]];
                            e.animTick = e.layerYOffset4 = e.frameIndex3 = index;
                        }
                        if (sprites[e.frameIndex].clipWidth != 0) {
                            e.frameSetC = GameState.skins[sprites[e.frameIndex].clipWidth - constants[3]];
                            e.layerYOffset1 = e.layerYOffset3 = e.frameIndex4 = index;
                        }
                        if (sprites != null && sprites[e.frameIndex] != null && sprites[e.frameIndex].textureX != 0) {
                            e.sprite = new SpriteFollower(e, GameState.followerTemplates[sprites[e.frameIndex].textureX - constants[3]]);
                            e.sprite.waitTicks = constants[17];
                            e.sprite.posX = e.posX + sprites[e.frameIndex].clipX;
                            e.sprite.posY = e.posY + sprites[e.frameIndex].clipY;
                        }




                        e.drawOverlay2(g2);




                        // facing right: layers are drawn unmirrored, otherwise mirrored around posX
                        if (e.direction == constants[3]) {
                            if (e.frameSetA != null) {
                                if (e.cooldownX == 0) {
                                    e.cooldownX = sprites[e.frameIndex].offsetX;
                                }
                                if (e.distanceY == 0) {
                                    e.distanceY = sprites[e.frameIndex].clipHeight;
                                }
                                SpriteSheet2.draw(g2, e.frameSetA.parts[e.frameIndex1].imageIndex, e.posX + e.cooldownX + e.frameSetA.parts[e.frameIndex1].offsetX, e.posY +
                                        e.distanceY + e.frameSetA.parts[e.frameIndex1].offsetY, constants[0], constants[15]);
                                e.frameIndex1 += constants[3];



                                if (e.frameIndex1 >= e.frameSetA.parts.length) {
                                    e.frameIndex1 = constants[0];
                                    e.frameSetA = null;
                                    e.distanceY = e.cooldownX = constants[0];
                                }


                            }



                            if (e.frameSetB != null) {
                                if (e.animTick == 0) {
                                    e.animTick = sprites[e.frameIndex].offsetY;
                                }
                                if (e.layerYOffset4 == 0) {
                                    e.layerYOffset4 = sprites[e.frameIndex].secondEffectY;
                                }



                                SpriteSheet2.draw(g2, e.frameSetB.parts[e.frameIndex3].imageIndex, e.posX + e.animTick + e.frameSetB.parts[e.frameIndex3].offsetX, e.posY
                                        + e.layerYOffset4 + e.frameSetB.parts[e.frameIndex3].offsetY, constants[0], constants[15]);
                                e.frameIndex3 += constants[3];



                                if (e.frameIndex3 >= e.frameSetB.parts.length) {
                                    e.frameIndex3 = constants[0];
                                    e.frameSetB = null;
                                    e.layerYOffset4 = e.animTick = constants[0];
                                }



                            }

                            if (e.frameSetC != null) {
                                if (e.layerYOffset1 == 0) {
                                    e.layerYOffset1 = sprites[e.frameIndex].speed;
                                }
                                if (e.layerYOffset3 == 0) {
                                    e.layerYOffset3 = sprites[e.frameIndex].stride;
                                }
                                SpriteSheet2.draw(g2, e.frameSetC.parts[e.frameIndex4].imageIndex, e.posX + e.layerYOffset1 + e.frameSetC.parts[e.frameIndex4].offsetX, e.posY
                                        + e.layerYOffset3 + e.frameSetC.parts[e.frameIndex4].offsetY, constants[0], constants[15]);
                                e.frameIndex4 += constants[3];
                                if (e.frameSetC.parts != null && e.frameIndex4 >= e.frameSetC.parts.length) {
                                    e.layerYOffset3 = e.layerYOffset1 = constants[0];
                                    e.frameIndex4 = constants[0];
                                    e.frameSetC = null;
                                }
                            }

                        } else {
                            if (e.frameSetA != null) {
                                if (e.cooldownX == 0) {
                                    e.cooldownX = sprites[e.frameIndex].offsetX;
                                }
                                if (e.distanceY == 0) {
                                    e.distanceY = sprites[e.frameIndex].clipHeight;
                                }
                                SpriteSheet2.draw(g2, e.frameSetA.parts[e.frameIndex1].imageIndex, e.posX - e.cooldownX - e.frameSetA.parts[e.frameIndex1].offsetX, e.posY
                                        + e.distanceY + e.frameSetA.parts[e.frameIndex1].offsetY, constants[13], constants[15]);
                                e.frameIndex1 += constants[3];
                                if (e.frameIndex1 >= e.frameSetA.parts.length) {
                                    e.frameIndex1 = constants[0];
                                    e.cooldownX = constants[0];
                                    e.distanceY = constants[0];
                                    e.frameSetA = null;
                                }
                            }


                            if (e.frameSetB != null) {
                                if (e.animTick == 0) {
                                    e.animTick = sprites[e.frameIndex].offsetY;
                                }
                                if (e.layerYOffset4 == 0) {
                                    e.layerYOffset4 = sprites[e.frameIndex].secondEffectY;
                                }
                                SpriteSheet2.draw(g2, e.frameSetB.parts[e.frameIndex3].imageIndex, e.posX - e.animTick - e.frameSetB.parts[e.frameIndex3].offsetX, e.posY
                                        + e.layerYOffset4 + e.frameSetB.parts[e.frameIndex3].offsetY, constants[13], constants[15]);
                                e.frameIndex3 += constants[3];
                                if (e.frameIndex3 >= e.frameSetB.parts.length) {
                                    e.frameIndex3 = constants[0];
                                    e.animTick = constants[0];
                                    e.layerYOffset4 = constants[0];
                                    e.frameSetB = null;
                                }
                            }

                            if (e.frameSetC != null) {
                                if (e.layerYOffset1 == 0) {
                                    e.layerYOffset1 = sprites[e.frameIndex].speed;
                                }
                                if (e.layerYOffset3 == 0) {
                                    e.layerYOffset3 = sprites[e.frameIndex].stride;
                                }
                                SpriteSheet2.draw(g2, e.frameSetC.parts[e.frameIndex4].imageIndex, e.posX - e.layerYOffset1 - e.frameSetC.parts[e.frameIndex4].offsetX, e.posY
                                        + e.layerYOffset3 + e.frameSetC.parts[e.frameIndex4].offsetY, constants[13], constants[15]);
                                e.frameIndex4 += constants[3];
                                if (e.frameSetC.parts != null && e.frameIndex4 >= e.frameSetC.parts.length) {
                                    e.frameIndex4 = constants[0];
                                    e.layerYOffset1 = constants[0];
                                    e.layerYOffset3 = constants[0];
                                    e.frameSetC = null;
                                }
                            }
                        }



                        e.frameIndex += constants[3];
                    } catch (Exception ex) {
                    }
                } else {
                    drawOverlay2(g);
                }

                if (sprite != null) {
                    sprite.draw(g);
                }

                if (attackTargets != null) {
                    for (int i = constants[0]; i < attackTargets.length; i++) {
                        if (attackTargets[i] != null) {
                            if (attackTargets[i].cell != null) {
                                if (!attackTargets[i].visible) {
                                    attackTargets[i].cell.onHit();
                                    attackTargets[i].cell.anchor = this;
                                    if (isAlive) {
                                        getInstance();
                                        Effects.trigger(constants[7]);
                                    }
                                    if (attackTargets[i].cell.animType != constants[78] && attackTargets[i].cell.animType != constants[79]) {
                                        GameState.addMarker(attackTargets[i].cell.posX, attackTargets[i].cell.posY - (attackTargets[i].cell.bitsRead >> constants[3]), direction);
                                    }
                                    attackTargets[i].visible = constants[3] != 0;
                                }


                                SpriteSheet2.draw(g, attackTargets[i].findLevel(), attackTargets[i].cell.posX, attackTargets[i].cell.posY, constants[0], constants[80]);


                            } else if (attackTargets[i].owner != null) {
                                if (!attackTargets[i].visible) {
                                    if (attackTargets[i].owner.gridRow >= 0) {
                                        attackTargets[i].owner.priority = (byte) constants[4];
                                    }

                                    GameState.addMarker(attackTargets[i].owner.posX, attackTargets[i].owner.posY - (attackTargets[i].owner.height >> constants[3]), direction);
                                    attackTargets[i].visible = constants[3] != 0;
                                }

                                SpriteSheet2.draw(g, attackTargets[i].findLevel(), attackTargets[i].owner.posX, attackTargets[i].owner.posY, constants[0], constants[80]);
                            }
                            attackTargets[i].index += constants[3];
                            if (attackTargets[i].index >= attackTargets[i].map.frames.length) {
                                attackTargets[i] = null;
                            }
                        }
                    }
                }

                if (idleTicks2 >= 0 && currentRoute != null) {

                    SpriteSheet2.draw(g, currentRoute.parts[idleTicks2].imageIndex, posX + currentRoute.parts[idleTicks2].offsetX, posY + currentRoute.parts[idleTicks2].offsetY,
                            constants[0],
                            constants[15]);

                    if (MainCanvas.frameCounter % constants[13] == 0) {
                        idleTicks2 += constants[3];
                        if (idleTicks2 >= currentRoute.parts.length) {
                            idleTicks2 = constants[10];
                            currentRoute = null;
                        }
                    }
                }

                if (frameIndex2 >= 0 && owner != null) {

                    SpriteSheet2.draw(g, owner.parts[frameIndex2].imageIndex, posX + owner.parts[frameIndex2].offsetX, posY + owner.parts[frameIndex2].offsetY, constants[0],
                            constants[15]);

                    if (MainCanvas.frameCounter % constants[13] == 0) {
                        frameIndex2 += constants[3];
                        if (frameIndex2 >= owner.parts.length) {
                            frameIndex2 = constants[10];
                            owner = null;
                        }
                    }
                }

                if (stunned) {
                    if (flag < constants[13]) {
                        SpriteSheet2.draw(g, constants[81], posX, posY - fixedHeight, constants[0], constants[15]);
                    } else if (flag < constants[4]) {
                        SpriteSheet2.draw(g, constants[82], posX, posY - fixedHeight, constants[0], constants[15]);
                    } else if (flag < constants[20]) {
                        SpriteSheet2.draw(g, constants[83], posX, posY - fixedHeight, constants[0], constants[15]);
                    } else if (MainCanvas.frameCounter % constants[13] == 0) {
                        SpriteSheet2.draw(g, constants[84], posX, posY - fixedHeight, constants[0], constants[15]);
                    } else {
                        SpriteSheet2.draw(g, constants[85], posX, posY - fixedHeight, constants[0], constants[15]);
                    }



                }

                try {
                    if (attachedSlot != null) {
                        attachedSlot.draw(g);
                    }
                } catch (Exception ex) {
                }



                if (GameLoop.isActive() && secondaryWeapon != null) {
                    secondaryWeapon.draw(g);
                }



                if (actionType != constants[3] && actionType != constants[18]) {
                    for (int i = constants[0]; i < effectList.size(); i++) {
                        ((SpriteAnimation) effectList.elementAt(i)).draw(g);
                    }
                }



                drawFront(g, posX, posY - getWidth(), -counter);
            }
        }
    }

    private int levelOffset(int a) {
        if (guard != guard) {
            int value = guard;
        }
        return a + animStep2 * constants[42];
    }



    private void reset(short attackCooldown, short moveDelay) {
        if (guard != guard) {
            int value = guard;
        }
        int i;
        if (isAlive) {
            debugDraw = constants[3] != 0;
            for (i = constants[0]; i < GameState.units.size(); i++) {
                ((Unit) GameState.units.elementAt(i)).linkedId = constants[9];
            }
        }
        actionType = constants[2];
        this.attackCooldown = attackCooldown;
        this.moveDelay = moveDelay;
        frameCounter2 = constants[0];
        currentHits = constants[0];
        target = constants[9];
        linkedId = constants[9];
    }

    private void advance() {
        if (guard != guard) {
            int value = guard;
        }
        if (posY + constants[4] >= TileMap.mapHeight) {
            initIdle();
            velocityX = velocityY = constants[0];
            return;
        }
        if (posY % constants[1] == 0 && (TileMap.flagsAt(posX, posY) & constants[13]) == constants[13]) {
            if (isAlive) {
                velocityX = velocityY = constants[0];
                frameCounter2 = attackCooldown = constants[0];
                initIdle();
                return;
            } else {
                resetCombatState();
                actionCode = constants[0];
                MainCanvas.getInstance().claimCell(constants[10], posX - constants[56], posY);
                MainCanvas.getInstance().claimCell(constants[3], posX - constants[20], posY);
            }
        }

        actionCode = constants[53];
        posX += velocityX;

        // keep the horizontal speed from carrying the unit past the x of its bounds
        if (!isAlive && bounds != null) {
            int n;
            if ((n = bounds.x - posX) > 0) {
                if (velocityX > n) {
                    velocityX = n;
                }
                if (velocityX < 0) {
                    velocityX = n;
                }
            } else if (n < 0) {
                if (velocityX < n) {
                    velocityX = n;
                }
                if (velocityX > 0) {
                    velocityX = n;
                }
            } else {
                velocityX = n;
            }
        }
        posY += velocityY;
        if (velocityY < constants[38]) {
            velocityY += constants[3];
        }
        if (direction == constants[3]) {

            if ((TileMap.flagsAt(posX + halfWidth, posY - constants[3]) & constants[4]) == constants[4] && posX <= TileMap.ceilEdge(posX + halfWidth) + constants[53]) {
                posX = TileMap.ceilEdge(posX + halfWidth) - halfWidth;
                velocityX = constants[0];
            }

        } else if ((TileMap.flagsAt(posX - halfWidth, posY - constants[3]) & constants[20]) == constants[20] && posX >= TileMap.ceilEdge(posX - halfWidth) + constants[53]) {
            posX = TileMap.ceilEdge(posX + constants[1] - halfWidth) + halfWidth;
            velocityX = constants[0];
        }
        if (velocityY > constants[4] && (lastY == 0 || lastY <= TileMap.floorEdge(posY + constants[15])) && (TileMap.flagsAt(posX, posY + constants[15]) & constants[13]) == constants[13]) {

            if (isAlive) {
                lastY = constants[0]; //reset last y

                velocityX = velocityY = constants[0];

                frameCounter2 = attackCooldown = constants[0];
                posY = TileMap.ceilEdge(posY + constants[15]);
                initIdle();

                MainCanvas.getInstance().claimCell(constants[10], posX - constants[56], posY);
                MainCanvas.getInstance().claimCell(constants[3], posX - constants[20], posY);

                return;
            } else {
                resetCombatState();
                posY = TileMap.ceilEdge(posY + constants[15]);
                actionCode = constants[0];
                MainCanvas.getInstance().claimCell(constants[10], posX - constants[56], posY);
                MainCanvas.getInstance().claimCell(constants[3], posX - constants[20], posY);
                return;
            }

        } else if (attackCooldown == constants[3]) {
            if (velocityY == constants[15]) {
                actionCode = constants[7];
            } else if (velocityY == constants[13]) {
                actionCode = constants[20];
            } else if (velocityY == constants[3]) {
                actionCode = constants[21];
            } else if (velocityY == 0) {
                actionCode = constants[17];
            }
        } else {
            actionCode = constants[53];
        }

        if (velocityY > constants[18] && TileMap.hasFlag(posX, posY, constants[61]) && posY % TileMap.tileSize > constants[20]) {
            posY = TileMap.floorEdge(posY) + constants[20];
            actionType = constants[17];
            velocityX = direction << constants[3];
            velocityY >>= constants[13];
            posY = TileMap.floorEdge(posY) + constants[53];

        }
        if (!isAlive) {
            if ((TileMap.flagsAt(posX, posY + constants[3]) & constants[13]) == constants[13]) {
                actionCode = constants[0];
            }

            if (bounds != null && posY > bounds.y) {
                resetCombatState();
            }
        }
    }
}
