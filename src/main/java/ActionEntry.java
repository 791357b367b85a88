/**
 * Entry held by a LinkedNode.
 */
class ActionEntry {
}
