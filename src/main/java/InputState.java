/**
 * Has no fields; construction only creates an EmptyMarker and drops it.
 */
final class InputState {
    InputState() {
        new EmptyMarker();
    }
}
