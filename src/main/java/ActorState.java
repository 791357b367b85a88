/**
 * Builds 64 markers and 64 sparks eagerly, so every index from 0 to 63 is filled.
 */
final class ActorState {
    ObjectState[] markers;
    boolean frozen;
    boolean visible;
    int height;
    int width;
    InputState2[] sparks;
    Actor2 combo = new Actor2();
    MapData bounds = new MapData();

    ActorState() {
        markers = new ObjectState[64];
        sparks = new InputState2[64];
        for (int i = 0; i < 64; i++) {
            markers[i] = new ObjectState();
        }
        for (int i = 0; i < 64; i++) {
            sparks[i] = new InputState2();
        }
    }
}
