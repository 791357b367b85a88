final class GameState2
{
    String text         = new String();
    boolean hasSave;
	short cursorX;
	short dayTimer;
	short cursorY;
	short pageCount;	
    InputEvent leftKey  = new InputEvent(0);
    InputEvent rightKey = new InputEvent(0);
    Rect[] slots        = new Rect[10];	
    Cursor imageTable   = new Cursor();
    MapData codec       = new MapData();
    StateBlock mapFrame = new StateBlock();
    StateBlock mapFrameAlt   = new StateBlock();
    PlayerData dialog        = new PlayerData();
    
	GameState2()
    {
        new Rect();
        new StateBlock();
        new StateBlock();

        int i = 0;

        // Fills all ten slots so drawMenu never passes a null entry to setRect.
        while (true)
        {
            if (i >= 10)
            {
                return;
            }

            this.slots[i] = new Rect();
            ++i;
        }
    }
}
