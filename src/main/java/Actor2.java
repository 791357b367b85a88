/**
 * Plain mutable holder pairing a TimeRecord with tick and count counters, a y value and two flags.
 */
final class Actor2 {
	TimeRecord timer = new TimeRecord();
	int idleTicks;
	int y;
	int count;
	boolean visible;
	boolean critical;
}
