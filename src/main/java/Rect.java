/**
 * Rectangle given by its top-left corner and its size.
 */
final class Rect {
	int x;
	int y;
	int width;
	int height;
}
