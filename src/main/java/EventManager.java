/**
 * Runs the numbered events of the fight game. trigger starts an event and runs its step; the
 * canvas calls advance on each frame while active is set, and again after it has moved eventIndex
 * on at the end of a dialog, cutscene or walk. Event 35 is the hero's death and opens its choice
 * box; event 100 is a portal and warps to the portal's target; event 305, the type-20 boss at half
 * its hit points, starts the boss fight (bossFight).
 */
public class EventManager {
    public static int[] flags = new int[64];
    FightCanvas canvas;
    /**
     * Set while an event runs; the canvas then takes no input from the player.
     */
    public boolean active;
    /**
     * Set while an event runs; monsters hold still meanwhile.
     */
    public boolean running;
    public int eventIndex;
    int eventId;
    MapWarp warp;

    public EventManager(FightCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Selects an event and its step without running it.
     */
    public void begin(int eventId, int eventIndex) {
        this.eventId = eventId;
        this.eventIndex = eventIndex;
    }

    /**
     * Keeps the portal the next portal event warps through.
     */
    public void begin(MapWarp warp) {
        this.warp = warp;
    }

    public void trigger(int eventId) {
        trigger(eventId, 0);
    }

    public void trigger(int eventId, int eventIndex) {
        begin(eventId, eventIndex);
        active = true;
        running = true;
        advance();
    }

    public void finish(int eventId) {
        if (this.eventId == eventId) {
            active = false;
            running = false;
        }
    }

    /**
     * Forgets the finished event and its portal.
     */
    public void flush() {
        eventId = 0;
        warp = null;
    }

    /**
     * Runs the step at eventIndex and ends the event: each event here has the one step 0, and a
     * dialog or cutscene the canvas closes ends the event that opened it.
     */
    public void advance() {
        if (eventIndex == 0) {
            switch (eventId) {
            case 35:
                canvas.setChoiceId(35);
                canvas.choiceOpen = true;
                break;
            case 305:
                canvas.bossFight = true;
                break;
            case 100:
                if (warp != null) {
                    canvas.enterMap(warp);
                }
                break;
            default:
                break;
            }
        }
        finish(eventId);
    }
}
