/**
 * Holds four int edges of a rectangle: left, top, right and bottom.
 */
final class Rect4
{
	int left;
	int top;
	int right;
	int bottom;
}
