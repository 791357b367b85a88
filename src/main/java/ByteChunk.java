/**
 * Byte buffer paired with a separate length count.
 */
final class ByteChunk {

	byte[] buffer;

	int length;
}
