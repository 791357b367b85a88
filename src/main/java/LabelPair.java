/**
 * Holds two seven-slot string arrays, keys and values, whose entries start as null until assigned.
 */
final class LabelPair {
	String[] keys = new String[7];
	String[] values = new String[7];
}
