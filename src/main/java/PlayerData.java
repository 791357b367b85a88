final class PlayerData {
    int exp;
    int gold;
    int hp;
    int level;
    int maxHp;
    InputEvent position;
    Message[] slots;
    StatsData stats;
    boolean dead;
    boolean visible;
    String description;
    String title;

    /**
     * Fills both message slots so that no slot entry starts out null.
     */
    PlayerData() {
        position = new InputEvent(0);
        stats = new StatsData();
        slots = new Message[2];
        for (int i = 0; i < 2; i++) {
            slots[i] = new Message();
        }
    }
}
