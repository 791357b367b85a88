final class StatsData {
    InputEvent origin;
    int attack;
    int defense;
    int speed;
    boolean ready;

    /**
     * The origin is allocated here, so it is never null after construction.
     */
    StatsData() {
        origin = new InputEvent(0);
    }
}
