/**
 * Holds three shorts: a type id and a tile x and y.
 */
final class ShortTriple {

	short typeId;

	short tileX;

	short tileY;
}
