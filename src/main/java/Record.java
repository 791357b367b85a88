/**
 * Plain holder: the ints start at 0 and label starts at null.
 */
final class Record {
	int rowIndex;
	int colIndex;
	int count;
	int score;
	int level;
	String label;
}
