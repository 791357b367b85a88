/**
 * Adds one short power value, zero at first, to BaseState.
 */
final class OptionState extends BaseState {
    short power;

    OptionState() {
    }
}
