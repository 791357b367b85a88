/**
 * List entry base of OptionState; GameLogic reads it back from a LinkedNode list.
 */
class BaseState extends ActionEntry {
}
