/**
 * Groups three-entry tile index, image slot and flag arrays with one int attribute.
 */
final class SlotData 
{
	int[] tileIndices = new int[3];
	int[] imageSlots = new int[3];

	int attribute;
	
	boolean[] flags = new boolean[3];
};
