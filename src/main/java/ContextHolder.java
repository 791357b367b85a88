/**
 * Starts inactive, holding an InputEvent built from 0 and a new PlayerData.
 */
final class ContextHolder {

	boolean activeFlag;

	InputEvent recordBuffer;

	PlayerData dataHolder;

	
	ContextHolder() {
		activeFlag = false;
		recordBuffer = new InputEvent(0);
		new Rect();
		dataHolder = new PlayerData();
	}
}
