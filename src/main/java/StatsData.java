final class StatsData {
    InputEvent reveal;
    int attack;
    int defense;
    int speed;
    boolean ready;

    /**
     * The reveal is allocated here, so it is never null after construction.
     */
    StatsData() {
        reveal = new InputEvent(0);
    }
}
