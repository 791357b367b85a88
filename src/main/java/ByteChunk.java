/**
 * Holds a byte array together with a separate int length field.
 */
final class ByteChunk {

	byte[] bytes;

	int length;
}
