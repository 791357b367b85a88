final class Battle
{
    boolean active;
    int exp;
    int gold;
    short hp;
    short mp;
    short level;
    short attack;
    short defense;
    short agility;
    short speed;
    short vitality;
    short strength;
    short wisdom;
    short dexterity;
    short luck;
    int turn;
    SlotData[] monsters;
    ShortTriple[] drops;
    long seed;
    TileInfo rng = new TileInfo();
    ItemInfo[] enemies = new ItemInfo[5];
    MapHeader counter = new MapHeader();
    int[] damageLog = new int[10];

    /**
     * Only enemies is filled here. monsters and drops stay null, and damageLog holds ten zeros.
     */
    Battle() {
        for (int index = 0; index < 5; index++) {
            enemies[index] = new ItemInfo();
        }
    }
}
