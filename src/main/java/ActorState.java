/**
 * Builds 64 frames and 64 sounds eagerly, so every index from 0 to 63 is filled.
 */
final class ActorState {
    ObjectState[] frames;
    boolean dirty;
    boolean visible;
    int height;
    int width;
    InputState2[] sounds;
    Actor2 combo = new Actor2();
    MapData bounds = new MapData();

    ActorState() {
        frames = new ObjectState[64];
        sounds = new InputState2[64];
        for (int i = 0; i < 64; i++) {
            frames[i] = new ObjectState();
        }
        for (int i2 = 0; i2 < 64; i2++) {
            sounds[i2] = new InputState2();
        }
    }
}
