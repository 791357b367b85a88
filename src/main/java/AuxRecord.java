/**
 * Record built and dropped by Session and PlayerData2.
 */
final class AuxRecord {
}
