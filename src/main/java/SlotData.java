/**
 * Each array holds exactly three entries.
 */
final class SlotData 
{
	int[] xs = new int[3];
	int[] ys = new int[3];

	int count;
	
	boolean[] flags = new boolean[3];
};
