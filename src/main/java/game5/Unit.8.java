package game5;

public class Unit extends ItemLayer{
    private static int[] constants;
    private int pendingX;
    private int anim;
    public Slot2[] buildingRefs;
    public short posX2;
    public int actionType;
    public int height;
    public short alpha;
    private int cooldown4;
    private byte mode2;
    private boolean fallback;
    private static int guard;

    // Sets pendingX/anim for the kind of the first building and returns the matching index.
    // An entry in the lookup tables for posX2 and that kind wins over the built-in values.
    private int resolveIndex() {
        if (Unit.guard != Unit.guard) {
            int n = Unit.guard;
        }
        this.pendingX = Unit.constants[0];
        this.anim = Unit.constants[0];
        final RecordTable record = GameState.children[this.posX2];
        if (this.actionType == Unit.constants[15]) {
            WorldLoader entry;
            WorldLoader loc;
            if ((entry = (WorldLoader) WorldLoader.fields.lookup(String.valueOf(this.posX2))) != null
                    && (loc = (WorldLoader) entry.children.lookup(String.valueOf(this.buildingRefs[Unit.constants[4]].info.kind))) != null) {
                this.pendingX = loc.posX;
                this.anim = loc.posY;
                if (record != null) {
                    return record.cells[this.mode2].index;
                }
                return entry.depth;
            }
            switch (this.posX2) {
                case 1:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.anim = Unit.constants[197];
                    }
                    return Unit.constants[54];
                case 3:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.anim = Unit.constants[197];
                    }
                    return Unit.constants[198];
                case 5:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[199];
                        this.anim = Unit.constants[140];
                    }
                    return Unit.constants[44];
                case 7:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[199];
                        this.anim = Unit.constants[140];
                    }
                    return Unit.constants[200];
                case 10:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[199];
                        this.anim = Unit.constants[140];
                    }
                    return Unit.constants[201];
                case 18:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[199];
                        this.anim = Unit.constants[140];
                    }
                    return Unit.constants[202];
                case 20:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[199];
                        this.anim = Unit.constants[140];
                    }
                    return Unit.constants[203];
                case 22:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[199];
                        this.anim = Unit.constants[140];
                    }
                    return Unit.constants[204];
                case 29:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[3];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[3];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[72];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[205];
                        this.anim = Unit.constants[197];
                    }
                    return Unit.constants[206];
                case 32:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[3];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[3];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[72];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[205];
                        this.anim = Unit.constants[197];
                    }
                    return Unit.constants[207];
                case 34:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[15];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[15];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.anim = Unit.constants[140];
                    }
                    return Unit.constants[208];
                case 36:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[15];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[15];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.anim = Unit.constants[140];
                    }
                    return Unit.constants[209];
                case 38:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[15];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[15];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.anim = Unit.constants[140];
                    }
                    return Unit.constants[210];
                case 42:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[15];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[15];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.anim = Unit.constants[140];
                    }
                    return Unit.constants[211];
                case 94:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[139];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[212];
                        this.anim = Unit.constants[140];
                    }
                    return Unit.constants[213];
                case 141:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[15];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[15];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[199];
                        this.anim = Unit.constants[140];
                    }
                    return Unit.constants[214];
                case 154:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[72];
                        this.anim = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[72];
                        this.anim = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[56];
                        this.anim = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[215];
                        this.anim = Unit.constants[72];
                    }
                    return Unit.constants[216];
                case 156:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[3];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[3];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[139];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[55];
                        this.anim = Unit.constants[140];
                    }
                    return Unit.constants[217];
                case 157:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.anim = Unit.constants[140];
                    }
                    return Unit.constants[218];
                case 173:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.anim = Unit.constants[140];
                    }
                    return Unit.constants[219];
                case 180:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.anim = Unit.constants[140];
                    }
                    return Unit.constants[220];
                case 183:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[4];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.anim = Unit.constants[140];
                    }
                    return Unit.constants[221];
                case 186:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[72];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[72];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[197];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[222];
                        this.anim = Unit.constants[74];
                    }
                    return Unit.constants[223];
                case 189:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[72];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[72];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[197];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[222];
                        this.anim = Unit.constants[74];
                    }
                    return Unit.constants[224];
                case 197:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[74];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[55];
                        this.anim = Unit.constants[197];
                    }
                    return Unit.constants[225];
                case 199:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[74];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[55];
                        this.anim = Unit.constants[197];
                    }
                    return Unit.constants[226];
                case 206:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[74];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[55];
                        this.anim = Unit.constants[197];
                    }
                    return Unit.constants[227];
                default:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[15];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[15];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[139];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[140];
                        this.anim = Unit.constants[197];
                    }
                    return Unit.constants[54];
            }
        }
        if (!this.fallback) {
            WorldLoader entry;
            WorldLoader loc;
            if ((entry = (WorldLoader) WorldLoader.castles.lookup(String.valueOf(this.posX2))) != null
                    && (loc = (WorldLoader) entry.children.lookup(String.valueOf(this.buildingRefs[Unit.constants[4]].info.kind))) != null) {
                this.pendingX = loc.posX;
                this.anim = loc.posY;
                if (record != null) {
                    return record.cells[this.mode2].index;
                }
                return entry.depth;
            }
            switch (this.posX2) {
                case 1:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[13];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[13];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[74];
                        this.anim = Unit.constants[73];
                    }
                    return Unit.constants[21];
                case 3:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[72];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[74];
                        this.anim = Unit.constants[72];
                    }
                    return Unit.constants[32];
                case 5:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.anim = Unit.constants[73];
                    }
                    return Unit.constants[41];
                case 7:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.anim = Unit.constants[73];
                    }
                    return Unit.constants[228];
                case 10:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.anim = Unit.constants[73];
                    }
                    return Unit.constants[229];
                case 18:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.anim = Unit.constants[73];
                    }
                    return Unit.constants[230];
                case 20:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.anim = Unit.constants[73];
                    }
                    return Unit.constants[231];
                case 22:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.anim = Unit.constants[73];
                    }
                    return Unit.constants[106];
                case 29:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.anim = Unit.constants[73];
                    }
                    return Unit.constants[232];
                case 32:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.anim = Unit.constants[73];
                    }
                    return Unit.constants[233];
                case 34:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[74];
                        this.anim = Unit.constants[73];
                    }
                    return Unit.constants[234];
                case 36:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[74];
                        this.anim = Unit.constants[73];
                    }
                    return Unit.constants[235];
                case 38:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[74];
                        this.anim = Unit.constants[73];
                    }
                    return Unit.constants[236];
                case 42:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[74];
                        this.anim = Unit.constants[73];
                    }
                    return Unit.constants[237];
                case 94:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[74];
                        this.anim = Unit.constants[73];
                    }
                    return Unit.constants[238];
                case 141:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[73];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[73];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[72];
                        this.anim = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[140];
                        this.anim = Unit.constants[10];
                    }
                    return Unit.constants[239];
                case 154:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[3];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[72];
                        this.anim = Unit.constants[10];
                    }
                    return Unit.constants[240];
                case 156:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[15];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[15];
                        this.anim = Unit.constants[73];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[13];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[72];
                        this.anim = Unit.constants[0];
                    }
                    return Unit.constants[241];
                case 157:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.anim = Unit.constants[73];
                    }
                    return Unit.constants[242];
                case 173:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.anim = Unit.constants[73];
                    }
                    return Unit.constants[243];
                case 180:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.anim = Unit.constants[73];
                    }
                    return Unit.constants[244];
                case 183:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[10];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[197];
                        this.anim = Unit.constants[73];
                    }
                    return Unit.constants[245];
                case 186:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[73];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.anim = Unit.constants[73];
                    }
                    return Unit.constants[246];
                case 189:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[73];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[56];
                        this.anim = Unit.constants[73];
                    }
                    return Unit.constants[246];
                case 197:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[72];
                        this.anim = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[72];
                        this.anim = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[139];
                        this.anim = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[74];
                        this.anim = Unit.constants[10];
                    }
                    return Unit.constants[247];
                case 199:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[72];
                        this.anim = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[72];
                        this.anim = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[139];
                        this.anim = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[74];
                        this.anim = Unit.constants[10];
                    }
                    return Unit.constants[248];
                case 206:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[72];
                        this.anim = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[72];
                        this.anim = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[139];
                        this.anim = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[199];
                        this.anim = Unit.constants[10];
                    }
                    return Unit.constants[249];
                default:
                    if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                        this.pendingX = Unit.constants[13];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                        this.pendingX = Unit.constants[13];
                        this.anim = Unit.constants[10];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                        this.pendingX = Unit.constants[0];
                        this.anim = Unit.constants[0];
                    } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                        this.pendingX = Unit.constants[74];
                        this.anim = Unit.constants[73];
                    }
                    return Unit.constants[21];
            }
        }
        WorldLoader entry;
        WorldLoader loc;
        if ((entry = (WorldLoader) WorldLoader.ports.lookup(String.valueOf(this.posX2))) != null
                && (loc = (WorldLoader) entry.children.lookup(String.valueOf(this.buildingRefs[Unit.constants[4]].info.kind))) != null) {
            this.pendingX = loc.posX;
            this.anim = loc.posY;
            if (record != null) {
                return record.cells[this.mode2].index;
            }
            return entry.depth;
        }
        switch (this.posX2) {
            case 1:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[15];
                    this.anim = Unit.constants[72];
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[15];
                    this.anim = Unit.constants[72];
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[56];
                    this.anim = Unit.constants[197];
                }
                return Unit.constants[54];
            case 3:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[56];
                    this.anim = Unit.constants[197];
                }
                return Unit.constants[198];
            case 5:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[199];
                    this.anim = Unit.constants[140];
                }
                return Unit.constants[44];
            case 7:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[199];
                    this.anim = Unit.constants[140];
                }
                return Unit.constants[200];
            case 10:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[199];
                    this.anim = Unit.constants[140];
                }
                return Unit.constants[201];
            case 18:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[199];
                    this.anim = Unit.constants[140];
                }
                return Unit.constants[202];
            case 20:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[199];
                    this.anim = Unit.constants[140];
                }
                return Unit.constants[203];
            case 22:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[199];
                    this.anim = Unit.constants[140];
                }
                return Unit.constants[204];
            case 29:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[3];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[3];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[72];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[205];
                    this.anim = Unit.constants[197];
                }
                return Unit.constants[206];
            case 32:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[3];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[3];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[72];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[205];
                    this.anim = Unit.constants[197];
                }
                return Unit.constants[207];
            case 34:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[15];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[15];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[56];
                    this.anim = Unit.constants[140];
                }
                return Unit.constants[208];
            case 36:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[15];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[15];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[56];
                    this.anim = Unit.constants[140];
                }
                return Unit.constants[209];
            case 38:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[15];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[15];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[56];
                    this.anim = Unit.constants[140];
                }
                return Unit.constants[210];
            case 42:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[15];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[15];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[56];
                    this.anim = Unit.constants[140];
                }
                return Unit.constants[211];
            case 94:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[0];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[0];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[139];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[212];
                    this.anim = Unit.constants[140];
                }
                return Unit.constants[213];
            case 141:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[15];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[15];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[199];
                    this.anim = Unit.constants[140];
                }
                return Unit.constants[214];
            case 154:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[72];
                    this.anim = Unit.constants[0];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[72];
                    this.anim = Unit.constants[0];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[56];
                    this.anim = Unit.constants[0];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[215];
                    this.anim = Unit.constants[72];
                }
                return Unit.constants[216];
            case 156:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[3];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[3];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[139];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[55];
                    this.anim = Unit.constants[140];
                }
                return Unit.constants[217];
            case 157:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[56];
                    this.anim = Unit.constants[140];
                }
                return Unit.constants[218];
            case 173:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[56];
                    this.anim = Unit.constants[140];
                }
                return Unit.constants[219];
            case 180:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[56];
                    this.anim = Unit.constants[140];
                }
                return Unit.constants[220];
            case 183:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[4];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[56];
                    this.anim = Unit.constants[140];
                }
                return Unit.constants[221];
            case 186:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[72];
                    this.anim = Unit.constants[73];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[72];
                    this.anim = Unit.constants[73];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[197];
                    this.anim = Unit.constants[73];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[222];
                    this.anim = Unit.constants[74];
                }
                return Unit.constants[223];
            case 189:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[72];
                    this.anim = Unit.constants[73];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[72];
                    this.anim = Unit.constants[73];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[197];
                    this.anim = Unit.constants[73];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[222];
                    this.anim = Unit.constants[74];
                }
                return Unit.constants[224];
            case 197:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[74];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[55];
                    this.anim = Unit.constants[197];
                }
                return Unit.constants[225];
            case 199:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[74];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[55];
                    this.anim = Unit.constants[197];
                }
                return Unit.constants[226];
            case 206:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[10];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[74];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[55];
                    this.anim = Unit.constants[197];
                }
                return Unit.constants[227];
            default:
                if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[47]) {
                    this.pendingX = Unit.constants[15];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[77]) {
                    this.pendingX = Unit.constants[15];
                    this.anim = Unit.constants[72];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[58]) {
                    this.pendingX = Unit.constants[0];
                    this.anim = Unit.constants[139];
                } else if (this.buildingRefs[Unit.constants[4]].info.kind == Unit.constants[48]) {
                    this.pendingX = Unit.constants[140];
                    this.anim = Unit.constants[197];
                }
                return Unit.constants[54];
        }
    }
}
