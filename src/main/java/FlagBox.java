/** Holds a boolean flag and two short values. */
final class FlagBox 
{
	/**
	 * Starts false, with both shorts at zero.
	 */
	boolean enabled;	
	short widthShort;
	short heightShort;
}
