/**
 * Plain field holder with no behavior.
 */
final class ItemRecord {

	byte mode;

	byte typeB;

	byte attack;

	byte actionType;

	byte speed;

	short kind;

	short cooldown;

	int hp;

	int countI;

	String name;
}
