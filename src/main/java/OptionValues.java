/**
 * Option rows of OptionsMenu: the selected row and one value per row (volume, sound, speed, ...).
 */
final class OptionValues {
    InputEvent selection = new InputEvent(0);
    InputEvent[] values = new InputEvent[7];

    OptionValues() {
        for (int i = 0; i < 7; i++) {
            values[i] = new InputEvent(0);
        }
    }
}
