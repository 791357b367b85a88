/**
 * Holds two long time fields and an int count, all starting at zero.
 */
final class TimeRecord2 {
	long startTime;
	long endTime;
	int count;

	TimeRecord2() {
		super();
	}
}
