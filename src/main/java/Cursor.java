/**
 * Selected position of a screen slot; 0 is the first.
 */
final class Cursor {
	int value;
}
