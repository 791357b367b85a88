/** Simple 3-component integer vector. */
final class Vec3Int
{
	/**
	 * All components start at zero, as Java defaults int fields.
	 */
	int x;
	int y;
	int z;
}
