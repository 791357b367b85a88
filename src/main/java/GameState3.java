final class GameState3 {

	Cursor selection;
	PlayerData dialog;
	InputEvent[] choices;
	int index;
	MapData options;
	StateBlock optionsAnim;
	FrameSlot stats;

	GameState3() {
		selection = new Cursor();
		dialog = new PlayerData();
		choices = new InputEvent[11];
		options = new MapData();
		optionsAnim = new StateBlock();
		stats = new FrameSlot();
		// Every one of the eleven choices gets an event, so none is null after construction.
		for (int i = 0; i < 11; i++) {
			choices[i] = new InputEvent(0);
		}

	}
}
