/**
 * The position block is created eagerly, while mapData starts null.
 */
final class ObjectState {

	boolean active;

	boolean critical;

	boolean dealt;

	short value;

	short age;

	MapData mapData;

	StateBlock position;
	
	
    ObjectState() {
        this.position = new StateBlock();
    }
}
