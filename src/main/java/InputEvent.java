final class InputEvent extends Message2 {

	/**
	 * Code 0 means no input. paint sets it to 0 to consume an event.
	 */
	int code;

	InputEvent(int initialCode) {
		code = initialCode;
	}
}
