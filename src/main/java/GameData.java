final class GameData {
    int count;
    private InputEvent[] colors;
    Cursor val;
    private Rect[] extraSlots;
    int[] indices;
    Rect[] leftSlots;
    InputEvent[] normals;
    StateBlock settings;
    InputEvent selValue;
    PlayerData player;
    Rect[] rightSlots;
    InputEvent[] tangents;

    /**
     * Every slot array is filled here, so no entry starts null. The four per-index arrays all hold
     * 48 entries, and indices starts at zero.
     */
    GameData() {
        selValue = new InputEvent(0);
        normals = new InputEvent[48];
        tangents = new InputEvent[48];
        indices = new int[48];
        colors = new InputEvent[48];
        settings = new StateBlock();
        player = new PlayerData();
        val = new Cursor();
        leftSlots = new Rect[2];
        rightSlots = new Rect[10];
        extraSlots = new Rect[4];
        for (int i = 0; i < 2; i++) {
            leftSlots[i] = new Rect();
        }
        for (int i2 = 0; i2 < 10; i2++) {
            rightSlots[i2] = new Rect();
        }
        for (int i3 = 0; i3 < 4; i3++) {
            extraSlots[i3] = new Rect();
        }
        for (int i4 = 0; i4 < 48; i4++) {
            normals[i4] = new InputEvent(0);
        }
        for (int i5 = 0; i5 < 48; i5++) {
            tangents[i5] = new InputEvent(0);
        }
        for (int i6 = 0; i6 < 48; i6++) {
            colors[i6] = new InputEvent(0);
        }
    }
}
