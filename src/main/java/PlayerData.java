final class PlayerData {
    int exp;
    int gold;
    int lastButton;
    int height;
    int width;
    InputEvent choice;
    Message[] buttons;
    StatsData reveal;
    boolean dead;
    boolean typed;
    String text;
    String title;

    /**
     * Fills both buttons so that no button entry starts out null.
     */
    PlayerData() {
        choice = new InputEvent(0);
        reveal = new StatsData();
        buttons = new Message[2];
        for (int i = 0; i < 2; i++) {
            buttons[i] = new Message();
        }
    }
}
