/**
 * Singly linked node. next stays null until assigned.
 */
final class LinkedNode {

	ActionEntry entry;

	LinkedNode next;
}
