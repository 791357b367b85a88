/**
 * Holds a 624-int state array, an index into it, and a two-int seed buffer.
 */
final class RandomState
{
    int[] mtState = new int[624];
    
    int mtIndex;
    
    int[] seedBuffer = new int[2];
}
