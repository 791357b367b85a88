/**
 * Base of the messages an Actor can be bound to (EnemyInfo, InputEvent).
 */
class Message2 {
}
