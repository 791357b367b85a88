/**
 * Holds a start time, an end time and an int elapsed count.
 */
final class TimeRecord {
    long endTime;
    long startTime;
    int elapsed;

    TimeRecord() {
    }
}
