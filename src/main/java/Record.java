/**
 * Plain data holder: an opcode, a parameter count, three int parameters and a text label.
 */
final class Record {
	int opcode;
	int paramCount;
	int param1;
	int param2;
	int param3;
	String label;
}
