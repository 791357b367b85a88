/**
 * Ties an Actor to a Message2 with an int index.
 */
final class Binding {

	Actor sourceA;

	Message2 targetB;

	int indexC;
}
