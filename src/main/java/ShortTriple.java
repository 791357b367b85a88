/**
 * Three short values with no behavior.
 */
final class ShortTriple {

	short first;

	short second;

	short third;
}
