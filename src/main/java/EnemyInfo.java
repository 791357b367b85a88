/**
 * Adds a hit's damage, type, push, critical chance and a rank to Message2, all starting at zero.
 */
final class EnemyInfo extends Message2 {
    int damage;
    byte pushX;
    byte pushY;
    byte rank;
    short hitType;
    short critChance;

    EnemyInfo() {
    }

}
