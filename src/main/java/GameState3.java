final class GameState3 {

	Cursor selection;
	PlayerData counter;
	InputEvent[] slots;
	int index;
	MapData options;
	StateBlock tally;
	FrameSlot stats;

	GameState3() {
		selection = new Cursor();
		counter = new PlayerData();
		slots = new InputEvent[11];
		options = new MapData();
		tally = new StateBlock();
		stats = new FrameSlot();
		// Every one of the eleven slots gets an event, so none is null after construction.
		for (int i = 0; i < 11; i++) {
			slots[i] = new InputEvent(0);
		}

	}
}
