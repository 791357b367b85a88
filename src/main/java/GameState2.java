/**
 * Holds the map, story and menu screen state: queued message text and its hasText flag, phase with
 * timer and fade counters, region and menu index holders, cursor, marker animation and dialog. The
 * constructor fills all ten menuRects with new Rect objects.
 */
final class GameState2
{
    String text         = new String();
    boolean hasText;
	short phase;
	short timer;
	short textFade;
	short titleFade;	
    InputEvent region  = new InputEvent(0);
    InputEvent menuIndex = new InputEvent(0);
    Rect[] menuRects        = new Rect[10];	
    Cursor cursor   = new Cursor();
    MapData marker       = new MapData();
    StateBlock markerAnim = new StateBlock();
    StateBlock mapFrameAlt   = new StateBlock();
    PlayerData dialog        = new PlayerData();
    
	GameState2()
    {
        new Rect();
        new StateBlock();
        new StateBlock();

        int i = 0;

        // Fills all ten menuRects so drawMenu never passes a null entry to setRect.
        while (true)
        {
            if (i >= 10)
            {
                return;
            }

            this.menuRects[i] = new Rect();
            ++i;
        }
    }
}
