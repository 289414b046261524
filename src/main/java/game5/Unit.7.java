package game5;

public class Unit extends Entity {
    private boolean hasTarget;
    private int auxCounter;
    private byte frameIndex7;
    private static int sentinel;
    private int offsetX;
    public Entry[] entries;
    private int offsetY;
    public int state;
    public int auxValue;
    private static int[] constants;
    public short originalCode;
    public short shortSpriteM;

    // Picks the frame for the current item and sets its drawing offsets. A table entry for the
    // item and the kind of the first entry wins; otherwise fixed offsets per item are used and
    // then shifted by that kind.
    private int resolveFrame() {
        if (sentinel != sentinel) {
            int i = sentinel;
        }
        offsetX = offsetY = constants[0];
        FrameTable frameTable = World.children[shortSpriteM];
        if (state == constants[15]) {
            FrameOffset itemOffsets;
            FrameOffset kindOffsets;
            if ((itemOffsets = (FrameOffset) FrameOffset.specialStateTable.get(String.valueOf(shortSpriteM))) != null
                    && (kindOffsets = (FrameOffset) itemOffsets.byKind.get(String.valueOf(entries[constants[4]].info.kind))) != null) {
                offsetX = kindOffsets.offsetX;
                offsetY = kindOffsets.offsetY;
                if (frameTable != null) {
                    return frameTable.frames[frameIndex7].index;
                }
                return itemOffsets.frame;
            }
            switch (shortSpriteM) {
                case 2:
                    offsetX = constants[0];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[80];
                case 11:
                    offsetX = constants[0];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[250];
                case 23:
                    offsetX = constants[3];
                    offsetY = constants[139];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[251];
                case 24:
                    offsetX = constants[3];
                    offsetY = constants[139];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[252];
                case 25:
                    offsetX = constants[15];
                    offsetY = constants[139];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[253];
                case 26:
                    offsetX = constants[0];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[254];
                case 27:
                    offsetX = constants[0];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[255];
                case 28:
                    offsetX = constants[0];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[256];
                case 112:
                    offsetX = constants[3];
                    offsetY = constants[139];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[257];
                case 113:
                    offsetX = constants[10];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[47];
                case 124:
                    offsetX = constants[3];
                    offsetY = constants[139];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[258];
                case 125:
                    offsetX = constants[10];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[259];
                case 126:
                    offsetX = constants[10];
                    offsetY = constants[139];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[260];
                case 127:
                    offsetX = constants[10];
                    offsetY = constants[139];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[261];
                case 137:
                    offsetX = constants[0];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[262];
                case 138:
                    offsetX = constants[0];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[263];
                case 139:
                    offsetX = constants[13];
                    offsetY = constants[74];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[264];
                case 140:
                    offsetX = constants[15];
                    offsetY = constants[139];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[265];
                case 146:
                    offsetX = constants[3];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[266];
                case 147:
                    offsetX = constants[73];
                    offsetY = constants[139];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[267];
                case 148:
                    offsetX = constants[0];
                    offsetY = constants[139];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[268];
                case 149:
                    offsetX = constants[73];
                    offsetY = constants[139];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[269];
                case 150:
                    offsetX = constants[0];
                    offsetY = constants[139];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[270];
                case 151:
                    offsetX = constants[73];
                    offsetY = constants[139];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[271];
                case 152:
                    offsetX = constants[3];
                    offsetY = constants[139];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[272];
                case 153:
                    offsetX = constants[0];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[273];
                case 158:
                    offsetX = constants[73];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[274];
                case 159:
                    offsetX = constants[0];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[275];
                case 160:
                    offsetX = constants[13];
                    offsetY = constants[73];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[276];
                case 161:
                    offsetX = constants[15];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[277];
                case 162:
                    offsetX = constants[74];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[278];
                case 163:
                    offsetX = constants[72];
                    offsetY = constants[73];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[279];
                case 179:
                    offsetX = constants[15];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[280];
                case 182:
                    offsetX = constants[15];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[281];
                case 185:
                    offsetX = constants[139];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[282];
                case 188:
                    offsetX = constants[0];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[283];
                case 205:
                    offsetX = constants[0];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[284];
                case 210:
                    offsetX = constants[0];
                    offsetY = constants[74];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[285];
                case 211:
                    offsetX = constants[10];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[286];
                case 212:
                    offsetX = constants[73];
                    offsetY = constants[73];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[287];
                case 213:
                    offsetX = constants[0];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[288];
                case 214:
                    offsetX = constants[3];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[289];
                default:
                    offsetX = constants[13];
                    offsetY = constants[74];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetX -= constants[13];
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[19];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[80];
            }
        }
        if (!hasTarget) {
            FrameOffset itemOffsets;
            FrameOffset kindOffsets;
            if ((itemOffsets = (FrameOffset) FrameOffset.noTargetTable.get(String.valueOf(shortSpriteM))) != null
                    && (kindOffsets = (FrameOffset) itemOffsets.byKind.get(String.valueOf(entries[constants[4]].info.kind))) != null) {
                offsetX = kindOffsets.offsetX;
                offsetY = kindOffsets.offsetY;
                if (frameTable != null) {
                    return frameTable.frames[frameIndex7].index;
                }
                return itemOffsets.frame;
            }
            switch (shortSpriteM) {
                case 2:
                    offsetX = constants[10];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[80];
                case 11:
                    offsetX = constants[73];
                    offsetY = constants[10];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[250];
                case 23:
                    offsetX = constants[10];
                    offsetY = constants[73];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[251];
                case 24:
                    offsetX = constants[10];
                    offsetY = constants[73];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[252];
                case 25:
                    offsetX = constants[3];
                    offsetY = constants[73];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[253];
                case 26:
                    offsetX = constants[73];
                    offsetY = constants[10];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[254];
                case 27:
                    offsetX = constants[73];
                    offsetY = constants[10];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[255];
                case 28:
                    offsetX = constants[73];
                    offsetY = constants[10];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[256];
                case 112:
                    offsetX = constants[10];
                    offsetY = constants[73];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[257];
                case 113:
                    offsetX = constants[72];
                    offsetY = constants[10];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[47];
                case 124:
                    offsetX = constants[10];
                    offsetY = constants[73];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[258];
                case 125:
                    offsetX = constants[10];
                    offsetY = constants[73];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[259];
                case 126:
                    offsetX = constants[10];
                    offsetY = constants[73];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[260];
                case 127:
                    offsetX = constants[72];
                    offsetY = constants[73];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[261];
                case 137:
                    offsetX = constants[73];
                    offsetY = constants[10];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[262];
                case 138:
                    offsetX = constants[73];
                    offsetY = constants[10];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[263];
                case 139:
                    offsetX = constants[0];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[264];
                case 140:
                    offsetX = constants[3];
                    offsetY = constants[73];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[265];
                case 146:
                    offsetX = constants[10];
                    offsetY = constants[10];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[266];
                case 147:
                    offsetX = constants[139];
                    offsetY = constants[73];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[267];
                case 148:
                    offsetX = constants[73];
                    offsetY = constants[73];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[268];
                case 149:
                    offsetX = constants[139];
                    offsetY = constants[73];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[269];
                case 150:
                    offsetX = constants[73];
                    offsetY = constants[73];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[270];
                case 151:
                    offsetX = constants[139];
                    offsetY = constants[73];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[271];
                case 152:
                    offsetX = constants[10];
                    offsetY = constants[73];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[272];
                case 153:
                    offsetX = constants[73];
                    offsetY = constants[10];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[273];
                case 158:
                    offsetX = constants[139];
                    offsetY = constants[10];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[274];
                case 159:
                    offsetX = constants[73];
                    offsetY = constants[10];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[275];
                case 160:
                    offsetX = constants[0];
                    offsetY = constants[0];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[276];
                case 161:
                    offsetX = constants[3];
                    offsetY = constants[10];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[277];
                case 162:
                    offsetX = constants[140];
                    offsetY = constants[10];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[278];
                case 163:
                    offsetX = constants[74];
                    offsetY = constants[0];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[279];
                case 179:
                    offsetX = constants[3];
                    offsetY = constants[10];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[280];
                case 182:
                    offsetX = constants[3];
                    offsetY = constants[10];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[281];
                case 185:
                    offsetX = constants[197];
                    offsetY = constants[10];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[282];
                case 188:
                    offsetX = constants[73];
                    offsetY = constants[10];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[283];
                case 205:
                    offsetX = constants[73];
                    offsetY = constants[10];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[284];
                case 210:
                    offsetX = constants[73];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[285];
                case 211:
                    offsetX = constants[72];
                    offsetY = constants[10];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[286];
                case 212:
                    offsetX = constants[139];
                    offsetY = constants[0];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[287];
                case 213:
                    offsetX = constants[0];
                    offsetY = constants[10];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[288];
                case 214:
                    offsetX = constants[10];
                    offsetY = constants[10];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[289];
                default:
                    offsetX = constants[10];
                    offsetY = constants[72];
                    if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                        if (entries[constants[4]].info.kind == constants[58]) {
                            offsetY += constants[3];
                        } else if (entries[constants[4]].info.kind == constants[48]) {
                            offsetX -= constants[2];
                            offsetY -= constants[3];
                        }
                    }
                    return constants[80];
            }
        }
        FrameOffset itemOffsets;
        FrameOffset kindOffsets;
        if ((itemOffsets = (FrameOffset) FrameOffset.targetTable.get(String.valueOf(shortSpriteM))) != null
                && (kindOffsets = (FrameOffset) itemOffsets.byKind.get(String.valueOf(entries[constants[4]].info.kind))) != null) {
            offsetX = kindOffsets.offsetX;
            offsetY = kindOffsets.offsetY;
            if (frameTable != null) {
                return frameTable.frames[frameIndex7].index;
            }
            return itemOffsets.frame;
        }
        switch (shortSpriteM) {
            case 2:
                offsetX = constants[13];
                offsetY = constants[74];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[80];
            case 11:
                offsetX = constants[0];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[250];
            case 23:
                offsetX = constants[3];
                offsetY = constants[139];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[251];
            case 24:
                offsetX = constants[3];
                offsetY = constants[139];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[252];
            case 25:
                offsetX = constants[15];
                offsetY = constants[139];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[253];
            case 26:
                offsetX = constants[0];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[254];
            case 27:
                offsetX = constants[0];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[255];
            case 28:
                offsetX = constants[0];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[256];
            case 112:
                offsetX = constants[3];
                offsetY = constants[139];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[257];
            case 113:
                offsetX = constants[10];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[47];
            case 124:
                offsetX = constants[3];
                offsetY = constants[139];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[258];
            case 125:
                offsetX = constants[10];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[259];
            case 126:
                offsetX = constants[10];
                offsetY = constants[139];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[260];
            case 127:
                offsetX = constants[10];
                offsetY = constants[139];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[261];
            case 137:
                offsetX = constants[0];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[262];
            case 138:
                offsetX = constants[0];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[263];
            case 139:
                offsetX = constants[13];
                offsetY = constants[74];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[264];
            case 140:
                offsetX = constants[15];
                offsetY = constants[139];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[265];
            case 146:
                offsetX = constants[3];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[266];
            case 147:
                offsetX = constants[73];
                offsetY = constants[139];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[267];
            case 148:
                offsetX = constants[0];
                offsetY = constants[139];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[268];
            case 149:
                offsetX = constants[73];
                offsetY = constants[139];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[269];
            case 150:
                offsetX = constants[0];
                offsetY = constants[139];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[270];
            case 151:
                offsetX = constants[73];
                offsetY = constants[139];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[271];
            case 152:
                offsetX = constants[3];
                offsetY = constants[139];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[272];
            case 153:
                offsetX = constants[0];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[273];
            case 158:
                offsetX = constants[73];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[274];
            case 159:
                offsetX = constants[0];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[275];
            case 160:
                offsetX = constants[13];
                offsetY = constants[73];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[276];
            case 161:
                offsetX = constants[15];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[277];
            case 162:
                offsetX = constants[74];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[278];
            case 163:
                offsetX = constants[72];
                offsetY = constants[73];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[279];
            case 179:
                offsetX = constants[15];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[280];
            case 182:
                offsetX = constants[15];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[281];
            case 185:
                offsetX = constants[139];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[282];
            case 188:
                offsetX = constants[0];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[283];
            case 205:
                offsetX = constants[0];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[284];
            case 210:
                offsetX = constants[0];
                offsetY = constants[74];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[285];
            case 211:
                offsetX = constants[10];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[286];
            case 212:
                offsetX = constants[73];
                offsetY = constants[73];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[287];
            case 213:
                offsetX = constants[0];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[288];
            case 214:
                offsetX = constants[3];
                offsetY = constants[72];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[289];
            default:
                offsetX = constants[13];
                offsetY = constants[74];
                if (entries[constants[4]].info.kind != constants[47] && entries[constants[4]].info.kind != constants[77]) {
                    if (entries[constants[4]].info.kind == constants[58]) {
                        offsetX -= constants[13];
                        offsetY += constants[3];
                    } else if (entries[constants[4]].info.kind == constants[48]) {
                        offsetX -= constants[19];
                        offsetY -= constants[3];
                    }
                }
                return constants[80];
        }
    }
}
