/**
 * Plain field holder with no behavior.
 */
final class ItemRecord {

	byte typeA;

	byte typeB;

	byte typeC;

	byte typeD;

	byte typeE;

	short valueF;

	short valueG;

	int countH;

	int countI;

	String nameText;
}
