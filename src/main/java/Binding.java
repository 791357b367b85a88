/**
 * Groups a sending Actor, a Message2 payload and an integer type.
 */
final class Binding {

	Actor sender;

	Message2 payload;

	int type;
}
