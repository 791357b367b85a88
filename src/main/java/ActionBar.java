/**
 * Holds three action InputEvents and a selected one, each built from 0.
 */
final class ActionBar
{
    InputEvent[] actions = new InputEvent[3];
    InputEvent selected = new InputEvent(0);

    ActionBar() {
        for (int index = 0; index < 3; index++) {
            actions[index] = new InputEvent(0);
        }
    }
}
