final class Actor2 {
	/**
	 * Created with each Actor2, so it starts out non-null.
	 */
	TimeRecord2 attributes = new TimeRecord2();
	int x;
	int y;
	int health;
	boolean alive;
	boolean dirty;
}
