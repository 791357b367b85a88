/** Holds a single byte value. */
final class ByteBox 
{
	/**
	 * Starts at zero until assigned.
	 */
	byte value;
}
