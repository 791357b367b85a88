/**
 * A portal of a stage: a box around (centerX, centerY) entered with the direction key in entryDirection.
 * It leads to portal portalId of stage, and the hero then faces facing. label is the number of
 * the event the portal triggers.
 */
public class MapWarp {
    public int id;
    public int centerX;
    public int centerY;
    public int halfWidth;
    public int halfHeight;
    public int entryDirection;
    public int stage;
    public String label;
    public int portalId;
    public int facing;

    public void setup(int id, int centerX, int centerY, int halfWidth, int halfHeight, int entryDirection, int stage,
            String label, int portalId, int unused, int facing) {
        this.id = id;
        this.centerX = centerX;
        this.centerY = centerY;
        this.halfWidth = halfWidth;
        this.halfHeight = halfHeight;
        this.entryDirection = entryDirection;
        this.stage = stage;
        this.label = label;
        this.portalId = portalId;
        this.facing = facing;
    }

    /**
     * Takes the portal off the map. Where it leads stays readable, because the portal being warped
     * through is popped before enterMap reads its stage, portalId and facing.
     */
    public void reset() {
        this.centerX = 0;
        this.centerY = 0;
        this.halfWidth = 0;
        this.halfHeight = 0;
        this.entryDirection = 0;
    }
}
