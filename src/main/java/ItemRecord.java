/**
 * Plain field holder with no behavior.
 */
final class ItemRecord {

	byte mode;

	byte rarity;

	byte attack;

	byte actionType;

	byte speed;

	short kind;

	short cooldown;

	int hp;

	int experience;

	String name;
}
