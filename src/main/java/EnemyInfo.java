/**
 * Adds level, rank and combat values to Message2, all starting at zero.
 */
final class EnemyInfo extends Message2 {
    int experience;
    byte kind;
    byte level;
    byte rank;
    short damage;
    short armor;

    EnemyInfo() {
    }

}
