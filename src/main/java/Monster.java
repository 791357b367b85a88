/**
 * One monster of a stage, filled in by MonsterManager.spawnMonster and moved by its state machine.
 * x and y are map coordinates of the feet; facing 0 is left, 1 right.
 */
public class Monster {
    public int id;
    public int type;
    public int level;
    public int x;
    public int y;
    public int startX;
    public int startY;
    public int facing;
    public int state;
    public int nextState;
    public int frame;
    public int timer;
    public int hp;
    public int maxHp;
    public int damage;
    public int defense;
    public int reach;
    public int width;
    public int height;
    public int bodyWidth;
    public int attackWidth;
    public int attackHalfWidth;
    public int attackHeight;
    public int monsterHeight;
    public int moveStep;
    public int frameDelay;
    public int idleDelay;
    public int attackDelay;
    public int attackFrame;
    public int respawnTime;
    public int attackOffset;
    public int idleOffset;
    public boolean alive;
    /**
     * The hero's hit and touch tests only look at visible monsters.
     */
    public boolean visible = true;
    public int[][] spriteRegions;
    public int[][][] frameTable;
}
