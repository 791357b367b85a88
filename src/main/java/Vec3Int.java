/** Text metrics of a TextRenderer: text height for the anchors, colour and wrap width. */
final class Vec3Int
{
	/**
	 * All components start at zero, as Java defaults int fields.
	 */
	int textHeight;
	int color;
	int wrapWidth;
}
