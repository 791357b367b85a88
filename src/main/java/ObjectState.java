/**
 * The state block is created eagerly, while mapData starts null.
 */
final class ObjectState {

	boolean primaryFlag;

	boolean secondaryFlag;

	boolean tertiaryFlag;

	short primaryValue;

	short secondaryValue;

	MapData mapData;

	StateBlock stateBlock;
	
	
    ObjectState() {
        this.stateBlock = new StateBlock();
    }
}
