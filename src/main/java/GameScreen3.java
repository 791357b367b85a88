public final class GameScreen3
{
	public GameState2 state = new GameState2();
	
	/**
	 * Slot count per region, indexed by region code. drawLocations reads entries 2 and 4 as the
	 * column counts of its two rows.
	 */
	public byte[] slotCounts = 
	{
		  10
		, 10
		, 10
		, 10
		, 10
		,  6
		,  7
		, 10
		, 10
		, 10  
	};
	
	/**
	 * Rows are region codes 0 to 4 and columns are location indices. getLocationName indexes it
	 * directly, so both indices must be in range.
	 */
	private String[][] locationNames = 
	{
		  { "逃出", "开始" }
		, { "闷热的地域", "潮热的地域", "燥热的地域", "炎热的地域", "酷热的地域", "无法忍受的地域", "杀王阿砍的房间", "火烧的地域", "火山1", "火山2" }
		, { "神秘洞窟", "精灵洞窟-2", "精灵洞窟-3", "精灵洞窟-4", "精灵洞窟-5", "精灵洞窟-6", "精灵洞窟-7", "精灵洞窟-8", "精灵洞窟-9", "精灵洞窟-10" }
        , { "变更日期", "北海_1", "北海_2", "北海_3", "北海城外_1", "北海城外_2", "北方边界_1", "北方边界_2", "北方边界_3", "北方边界_4" }
		, { "北海城正门", "3层", "2层", "地下通道", "地下武器库", "西部通道", "接待室大厅", "接待室", "城主的房间", "秘密仓库" }
	};
	
	/**
	 * Indexed by region code in appendRegion; the ten entries cover codes 0 to 9.
	 */
	private String[] regionNames = 
	{
	      "著名的克里斯蒂那"
		, "别苏比奥火山"
		, "精灵洞窟"
		, "北海"
	    , "北海城"
		, "神秘洞窟"
		, "生命之源"
		, "魔翼族草丛"		
		, "魔王城"
		, "商船金色阳光号"
	};
	
	/**
	 * Indexed by chapter - 1, so chapter must be 1 to 7 whenever drawStory runs.
	 */
	private String[] storySubtitles = 
	{
	       "< 少年魔王 >"
	     , "< 退色的忠诚 >"
	     , "< 火山的神话 >"
	     , "< 可怕的传说 >"
	     , "< 未完待续…… >"
	     , "-生命之源-"
	     , "-灭世死神-"
	};
	
	/**
	 * Parallel to storySubtitles and read with the same chapter - 1 index.
	 */
	private String[] storyTexts = 
	{
	       "老魔王拉因哈特被人类勇士杀害后，年少的卡迪鲁耶登上了王位。为了能让一盘散沙的魔界重新团结起来，新魔王准备召集所有魔界的豪族齐聚魔王城……"
	     , "60年前，北海王率领着北海人与老魔王进行了一场异常艰苦的战争，最终败在了拉因哈特手下。魔王没有杀害北海王反而重用了他，于是北海王发誓要永远效忠于魔王。"
	     , "传说中的神匠[特鲁曼]拒绝了所有人的请求，因为魔王[拉因哈特]给了他很多钱，订做一个叫做炼狱阎罗钉的神器。"
	     , "[拉因哈特]登上魔王宝座之后，却要面对着一场天地浩劫，地狱的死神[塔科斯塔]企图毁灭世界，拉因哈特拼尽全力，利用强大的结界，最终将塔科斯塔封印其中。"
	     , "清晨红日,虽未凌然当空,却心往光耀大地……卡迪用他的执着战胜了北海王.可一切真如表面般单纯?不断浮现的玄机是否暗示着……笼罩魔界的一场阴谋……[谜底即将揭开]." 
	     , "关于[生命之源]的传说有很多。其中最被大家认可和相信的，却是神的儿子和魔族的一段爱情。"
	     , "造物者给予了世间永恒的光明，却同时分离出了黑暗的死神[塔科斯塔]。一切终究是迎来光明，亦或走向毁灭，世间谁来主宰……"
	};
	
	public GameCanvas	canvas;
	public GameLogic	gameLogic;
	public GameController2	gameController2;
	public SpriteRenderer	spriteRenderer;
	public GameScreen	gameScreen;
	public Painter	painter;
	public GameController	gameController;
	public ImageCacher	imageCacher;
	public TextRenderer	textRenderer;		
	public MersenneRandom	mersenneRandom;
	public OptionsMenu	optionsMenu;
	public Flags	flags;	
	public CreditsScreen	creditsScreen;
	int offsetY = 0;
	
	public GameScreen3()
	{
		this.canvas = GameCanvas.instance;
	}
	
	/** Called when this screen becomes active. Shows the queued map message
	 *  if one was set. */
	public final void	enter()
	{
		// The current region becomes the highlighted row for this visit.
		this.state.region.code = this.gameLogic.gameState.region;
		
		// Sets all eleven entries of row 9 of slotTable to -1.
		for (int col = 0; col < 11; col++)
			GameController2.slotTable[9][col] = -1;		
		
		this.spriteRenderer.loadSprite(98, this.state.marker);		
		
		this.state.cursor.value = 0;
		this.gameScreen.setScene(9, this.state.cursor, 3);		

		this.gameLogic.recordTime();
		
		// Only appendRegion sets hasText. The collected text is shown once, and resetText then
		// clears it so the next entry does not repeat it.
		if (this.state.hasText)
		{
			this.gameScreen.setMessage(
				  this.state.dialog
				, false
				, 148
				, 170
				, "打开地图"
				, this.state.text
				, 0
			);			
			GameScreen.setButtonSize(this.state.dialog.buttons[0], 47, 19);

			this.gameScreen.pushScene(9, this.state.cursor, 10);
			resetText();
		}
	}
    
    /** Draws the currently selected location name at the bottom-left. */
    private void drawTitle()
    {
        this.painter.resetDrawState();
        this.textRenderer.setWrapWidth(180);		
        this.textRenderer.setColor(Painter.rgb(255, 255, 255));        
		
		this.textRenderer.drawLine(
			  10
			, GameCanvas.screenHeight - 35
			, this.getLocationName(this.state.region.code, this.gameLogic.gameState.location.code)
			, 0
			, 0
		);
    }
    
    /** Returns the location name for the given region and index. */
    private String getLocationName(int region, int index)
    {
        return this.locationNames[region][index];
    }
    
    /** Renders two rows of map slots with the bobbing cursor marker. */
    public final void	drawLocations()
    {
        // Vertical bob offsets indexed by timer; entries 0 and 10 stay 0.
        final int[] bobTable = new int[11];
        bobTable[1] = 2;
        bobTable[2] = 3;
        bobTable[3] = -2;
        bobTable[4] = -3;
        bobTable[5] = -4;
        bobTable[6] = -3;
        bobTable[7] = -2;
        bobTable[8] = 3;
        bobTable[9] = 2;
        
        if (this.state.timer > 10)
            this.state.timer = 0;
        
        // Inside the loop region.code holds the row's region. The original is saved here and
        // restored before drawTitle, which reads it.
        int savedRegion = this.state.region.code;

        for (int row = 0; row < 2; ++row)
        {
            int spriteId = row + 1285;
            int rowOffset = 75 * (row - 1);

            // Row 0 shows region 2 and row 1 shows region 3 remapped to 4. rowOffset puts row 0 75
            // px above row 1.
            this.state.region.code = row + 2;

            if (this.state.region.code == 3)
            {
                this.state.region.code = 4;
            }

             byte spacing = 50;
             int x = this.gameController.screenX - 80;

                            int markerX;

                            // shift the row left so the selected slot stays on screen
                            if ((markerX = x + this.gameLogic.gameState.location.code * spacing) > GameCanvas.screenWidth - 50)
            {
                // Shifts by whole slots so the cursor lands at or left of screenWidth - 50. With
                // width 240 and screenX 120, x is 40 and cursor 5 puts markerX at 290. (240 - 50 -
                // 40) / 50 = 3, so x moves back (5 - 3) * 50 = 100 to -60, and markerX becomes
                // 190.
                x -= (this.gameLogic.gameState.location.code - (GameCanvas.screenWidth - 50 - x) / spacing) * spacing;
                                   markerX = x + this.gameLogic.gameState.location.code * spacing;
            }

            for (int col = 0; col < this.slotCounts[this.state.region.code]; ++col)
            {
                // Only the selected slot bobs with the timer, and only when it is unlocked and in
                // the region being viewed. All other slots stay still.
                if ((this.gameLogic.gameState.location.code == col) && (this.gameLogic.gameState.locationsVisited[this.state.region.code][col]) && (savedRegion == this.state.region.code))
                {
                    this.gameScreen.drawSprite(x, this.gameController.screenY + bobTable[this.state.timer] + rowOffset, 0, 0, this.imageCacher.getImage(spriteId), 0, 0, 1);
                }
                else
                {
                    this.gameScreen.drawSprite(x, this.gameController.screenY + rowOffset, 0, 0, this.imageCacher.getImage(spriteId), 0, 0, 1);
                }

                // Cleared slots get badge 1808 and locked ones get 1293; unlocked, uncleared slots
                // get none. Cleared is tested first, so it wins over locked.
                if (this.gameLogic.gameState.locationsCleared[this.state.region.code][col])
                {
                    this.gameScreen.drawSprite(x, this.gameController.screenY - 25 + rowOffset, 0, 0, this.imageCacher.getImage(1808), 0, 0, 1);
                }
                else if (!this.gameLogic.gameState.locationsVisited[this.state.region.code][col])
                {
                    this.gameScreen.drawSprite(x, this.gameController.screenY - 25 + rowOffset, 0, 0, this.imageCacher.getImage(1293), 0, 0, 1);
                }

                x += spacing;
            }

            this.spriteRenderer.drawAnim(this.state.marker, this.state.markerAnim, markerX, this.gameController.screenY + 4 + bobTable[this.state.timer] + this.offsetY, false);

            // phase picks the arrow sprite pair: 0 uses 1921, 1 or 2 use 1294, and any other
            // value uses 1295.
            if (this.state.phase == 0)
            {
                // Only the left arrow is drawn under this draw state. The state is reset before
                // the right arrow.
                this.painter.setDrawState(0, 0, 2048);
                this.gameScreen.drawSprite(markerX - 13, this.gameController.screenY - 5 + bobTable[this.state.timer] + this.offsetY, 0, 0, this.imageCacher.getImage(1921), 0, 0, 2);
                this.painter.resetDrawState();
                this.gameScreen.drawSprite(markerX + 13, this.gameController.screenY - 5 + bobTable[this.state.timer] + this.offsetY, 0, 0, this.imageCacher.getImage(1921), 0, 0, 0);
            }
            else if ((this.state.phase == 1) || (this.state.phase == 2))
            {
                this.painter.setDrawState(0, 0, 2048);
                this.gameScreen.drawSprite(markerX - 13, this.gameController.screenY - 5 + bobTable[this.state.timer] + this.offsetY, 0, 0, this.imageCacher.getImage(1294), 0, 0, 2);
                this.painter.resetDrawState();
                this.gameScreen.drawSprite(markerX + 13, this.gameController.screenY - 5 + bobTable[this.state.timer] + this.offsetY, 0, 0, this.imageCacher.getImage(1294), 0, 0, 0);
            }
            else
            {
                this.painter.setDrawState(0, 0, 2048);
                this.gameScreen.drawSprite(markerX - 13, this.gameController.screenY - 5 + bobTable[this.state.timer] + this.offsetY, 0, 0, this.imageCacher.getImage(1295), 0, 0, 2);
                this.painter.resetDrawState();
                this.gameScreen.drawSprite(markerX + 13, this.gameController.screenY - 5 + bobTable[this.state.timer] + this.offsetY, 0, 0, this.imageCacher.getImage(1295), 0, 0, 0);
            }
        }

        this.state.region.code = savedRegion;
        this.drawTitle();
    }
    
    /** Draws the row of preview thumbnails for the selected column. */
    public final void	drawHeader()
    {
		int spriteId = 0;
		// The row starts two slots, 100 px, left of screenX.
		int x = this.gameController.screenX - 50 * 2;
		int y = this.gameController.screenY;
		int markerX;
		
		// For rooms 0 to 5 the row scrolls and the marker stays at screenX - 100. From room 6
		// the row stays 300 px further left and the marker moves instead. Room 7 gives x =
		// screenX - 400 and markerX = screenX - 50.
		if (this.gameLogic.gameState.room < 6)
        {
            x -= this.gameLogic.gameState.room * 50;
			markerX  = x + this.gameLogic.gameState.room * 50;
        }
        else
		{
			markerX  = x - 300 + this.gameLogic.gameState.room * 50;
			x -= 300;
		}		
		
		int i;
		// Region code picks the thumbnail sprite; any other code leaves spriteId at 0.
		switch (this.state.region.code)
        {
            case 0:
                spriteId = 1287;
                break;
            case 1:
                spriteId = 1292;
                break;
            case 2:
                spriteId = 1290;
                break;
            case 3:
                spriteId = 1286;
                break;
            case 4:
                spriteId = 1285;
                break;
            case 5:
                spriteId = 1290;
                break;
            case 6:
                spriteId = 1289;
                break;
            case 7:
                spriteId = 1288;
                break;
            case 8:
                spriteId = 1304;
                break;
            case 9:
                spriteId = 1285;
                break;
            default:
                break;
        }
        // Fills an 80 px band centred on screenY behind the thumbnails.
        this.painter.setDrawState(0, 12, 16);
        this.painter.fillRect(0, this.gameController.screenY - 40, GameCanvas.screenWidth, 80);
        this.painter.resetDrawState();
        
		// Always ten thumbnails, 50 px apart, one for each room from 0 to 9.
		for (i = 0; i < 10; ++i)
        {
            this.gameScreen.drawBitmap(this.imageCacher.getImage(spriteId), x, y + 10);
            x += 50;
        }
				
        this.spriteRenderer.drawAnim(this.state.marker, this.state.markerAnim, markerX + 23, this.gameController.screenY + 14, false);		
        this.drawTitle();
    }
    
    /** Handles key input on the location select screen. Fire enters the selected
     *  map; left/right navigate within the row. */
    public final boolean	handleMapKey(InputEvent keyEvent)
    {
        // Fire (-5) and the 5 key (53) leave the screen and return true; every other key returns
        // false.
        switch (keyEvent.code)
        {
            case -5:
            case 53:
				this.gameController.setState(1);
				
				return true;
            
			case -4:
            case 54:				
				// Level is kept within 0 to 9, the range drawHeader lays out.
				this.gameLogic.gameState.room++;
                
				if (this.gameLogic.gameState.room > 9)
                {
                    this.gameLogic.gameState.room = 9;
                }
				break;
            
			case -3:
            case 52:
				this.gameLogic.gameState.room--;
                
				if (this.gameLogic.gameState.room < 0)
                {
                    this.gameLogic.gameState.room = 0;
                }
				break;
        
			case -22:
				this.gameScreen.pushScene(9, this.state.cursor, 0);
				break;
        }
        
		return false;
    }
    
    /**
     * Draws the chapter intro with state.phase as the phase. The subtitle shows except in phase 4, the
     * body text shows in phases above 0 other than 4, and phase 4 fills the whole screen.
     */
    public final void drawStory()
    {
        int yShift = 0;
        
		// On screens shorter than 240 px the text moves up 20 px.
		if (GameCanvas.screenHeight < 240)
        {
            yShift = -20;
        }
        
		if (this.state.phase != 4)
        {
            this.painter.clearScreenBlack();
        }

        this.painter.resetDrawState();        
        this.textRenderer.setColor(Painter.rgb(255, 255, 255));        
        this.textRenderer.setWrapWidth(120);
        // Prints the phase to standard output on every call.
        System.out.println((new StringBuffer()).append("g_World.nFrame").append("============================").append(this.state.phase).toString());
		
		if (this.state.phase != 4)
        {
            int fade;
            
			// Brightness is min(32 - timer, titleFade) on a 0 to 32 scale. shade = fade * 255
			// >> 5, so 32 gives 255 and 16 gives 127.
			if ((fade = 32 - this.state.timer) > this.state.titleFade)
            {
                fade = this.state.titleFade;
            }
            
			int shade;
			
			this.textRenderer.setColor(Painter.rgb(shade = fade * 255 >> 5, shade, shade));	
			
			this.textRenderer.drawLine(
				  this.gameController.screenX
				, (this.gameController.screenY - 5 - 50 - 30) + yShift
				, this.storySubtitles[this.gameLogic.gameState.chapter - 1]
				, 1
				, 0
			);			
        }

        if ((this.state.phase > 0) && (this.state.phase != 4))
        {
            int fade;
            
			// Same fade as the subtitle, but capped by textFade instead of titleFade.
			if ((fade = 32 - this.state.timer) > this.state.textFade)
            {
                fade = this.state.textFade;
            }
            
			int shade;
			
			this.textRenderer.setColor(Painter.rgb(shade = fade * 255 >> 5, shade, shade));	
			
			this.textRenderer.drawLine(
				  this.gameController.screenX - 60
				, (this.gameController.screenY + 30 - 50 - 30) + yShift
				, this.storyTexts[this.gameLogic.gameState.chapter - 1]
				, 0
				, 0
			);			
        }
		
        if ((this.state.phase != 4) && (this.gameLogic.gameState.chapter != 5))
        {
            this.painter.resetDrawState();
			this.painter.setDrawMode(0);			
        }
        
		this.painter.resetDrawState();
		
        if (this.state.phase != 3)
        {
			if (this.state.phase == 4)
            {
				this.painter.setDrawMode(this.state.timer);
                this.painter.setDrawState(0, this.state.timer, 16);
                this.painter.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);				
            }
        }
		
        // The prompt appears only in the state where handleStoryKey accepts fire: phase 2,
        // textFade 32, timer 0. Chapter 5 asks to return instead of continue.
        if ((this.state.phase == 2) && (this.state.textFade == 32) && (this.state.timer == 0))
        {
            if (this.gameLogic.gameState.chapter != 5)
            {
                this.textRenderer.drawLine(this.gameController.screenX, GameCanvas.screenHeight - 30, "按确认键继续", 1, 0);
            }
            else
            {
                this.textRenderer.drawLine(this.gameController.screenX, GameCanvas.screenHeight - 30, "按确认键返回", 1, 0);
            }
        }
		
        this.painter.resetDrawState();
    }    
    
    /**
     * Advances the story on fire; always returns false.
     */
    public final boolean handleStoryKey(InputEvent keyEvent)
    {
        if (keyEvent.code == 0)
        {
            return false;
        }
		
        // Only -5 is handled here; the 5 key (53) is ignored.
        if (keyEvent.code == -5)
        {
            if ((this.state.phase == 2) && (this.state.textFade == 32) && (this.state.timer == 0))
            {
                // Other chapters move to phase 3 with the timer reset.
                if (this.gameLogic.gameState.chapter != 5)
				{
                    ++this.state.phase;
                    this.state.timer = 0;
                }
                else if ((this.gameLogic.gameState.chapter == 5) && (this.state.phase == 2) && (this.state.textFade == 32) && (this.state.timer == 0))
                {
					// Chapter 5 ends the story: the slot cursor and region go back to 0, and
					// storeSaveHeader runs before saveGame.
					this.gameLogic.saveHeader.top   = 1;
					this.gameLogic.gameState.started      = true;
					this.gameLogic.gameState.location.code = 0;
                    this.state.region.code = 0;
					this.gameLogic.storeSaveHeader();
					this.gameLogic.saveGame();
                    Flags.exitRequested = true;
                    this.gameController.setState(7);                                   
                }
            }
        }
        
        return false;
    }
    
    /**
     * Draws the four pause-menu buttons 26 px apart and highlights entry menuIndex.code.
     */
    public final void drawMenu()
    {
        int x = this.gameController.screenX - 58;
        int y = this.gameController.screenY - 40;
        this.gameScreen.drawBorder();

        for (int i = 0; i < 4; ++i)
        {
            this.gameScreen.drawButton(x, y, 116, 17, i == this.state.menuIndex.code ? 0 : 1, i == this.state.menuIndex.code);
            // Stores each button's rectangle in state.menuRects[i], which GameState2 fills with Rect
            // objects.
            MersenneRandom.setRect(this.state.menuRects[i], x, y, 116, 17);
            this.textRenderer.setColor(Painter.rgb(31, 33, 63));
			this.textRenderer.drawLine(this.gameController.screenX, y + 8, this.menuLabels[i], 4, 0);
            y += 26;
        }
    }
        
	private String[] menuLabels =
	{
			 "保存游戏"
			,"游戏说明"
			,"游戏设定"
			,"主菜单"
	};

	/**
	 * Moves through and selects pause-menu entries; always returns false.
	 */
	public final boolean handleMenuKey(InputEvent keyEvent)
    {
        if (keyEvent.code == 0)
        {
            return false;
        }
		
		switch (keyEvent.code)
        {
            case -1:
            case 50:
                // Up (-1 or the 2 key) and down (-2 or the 8 key) move through the four entries.
                GameScreen.cycleIndex(this.state.menuIndex, 4, false);
            
				break;
            
            case -2:
            case 56:
                GameScreen.cycleIndex(this.state.menuIndex, 4, true);
                break;
            
			case -22:
				this.gameScreen.popScene(9, this.state.cursor);
				break;
            
			case -5:
            case 53:
                switch (this.state.menuIndex.code)
                {
                    case 0:
                        // controllerState is set before the header is stored and the game saved.
                        // Scene 10 then shows the "已保存" message.
                        this.gameLogic.gameState.controllerState = 4;
                        this.gameLogic.storeSaveHeader();
                        this.gameLogic.recordTime();
                        this.gameLogic.saveGame();
                        this.gameScreen.setMessage(
							  this.state.dialog
							, false
							, 148
							, 160
							, ""
							, "已保存"
							, 0
						);			
                        
						GameScreen.setButtonSize(this.state.dialog.buttons[0], 40, 19);
                                                                        
						this.gameScreen.pushScene(9, this.state.cursor, 10);
                        
						break;
                    
					// Entries 1 to 3 each push a different scene, 7, 8 or 9, onto table 9.
					case 1:
						this.gameScreen.pushScene(9, this.state.cursor, 7);
						break;
                    
					case 2:
						this.gameScreen.pushScene(9, this.state.cursor, 8);
						break;
                    
					case 3:
						this.gameScreen.setMessage(this.state.dialog, false, 148, 120, "", "返回主菜单吗?", 1);
						GameScreen.setButtonSizes(this.state.dialog.buttons, 47, 19);
						this.gameScreen.pushScene(9, this.state.cursor, 9);
						break;
                }
                break;
        }
        return false;
    }
	
	/**
	 * Fire closes the dialog. When dialog.choice.code is 0 it also switches to state 7 and returns
	 * true. Keys other than fire and -22 go to the message.
	 */
	public final boolean handleQuitKey(InputEvent keyEvent)
	{
        if (keyEvent.code == 0)
        {
            return false;
        }
		
		switch (keyEvent.code)
        {
            case -5:
            case 53:
				
				this.gameScreen.popScene(9, this.state.cursor);
				
				if (this.state.dialog.choice.code == 0)
				{
                    Flags.exitRequested = true;
                    this.gameController.setState(7);
                    
					return true;
                }
				
                break;
            
			case -22:
				this.gameScreen.popScene(9, this.state.cursor);
				break;
            default:                            
				this.gameScreen.handleMessageInput(this.state.dialog, keyEvent);
        }
		
		return false;
    }
	
	/**
	 * Draws table 9's scene, then the dialog centred on screen using dialog.width as its width and
	 * dialog.height as its height.
	 */
	public final void drawDialog(int elapsed)
	{
        this.gameController2.drawScene(9, GameScreen.getReturnScene(9, this.state.cursor), elapsed);
        this.gameScreen.drawMessage(this.state.dialog, this.gameController.screenX - (this.state.dialog.width / 2), this.gameController.screenY - (this.state.dialog.height / 2));	
	}
	
	/**
	 * Fire closes the dialog and other keys go to the message; always returns false.
	 */
	public final boolean handleCloseKey(InputEvent keyEvent)
	{
        if (keyEvent.code == 0)
        {
            return false;
        }
		
		switch (keyEvent.code)
        {
            case -5:
            case 53:
                this.gameScreen.popScene(9, this.state.cursor);
                break;
            default:
                this.gameScreen.handleMessageInput(this.state.dialog, keyEvent);
        }
       
	   return false;
    }	
	
	public final void showStory()
	{
		this.state.phase = 0;
		this.state.textFade = 0;
		this.state.titleFade = 0;
		this.state.timer = 0;
		this.gameScreen.pushScene(9, this.state.cursor, 5);
	}
	
	/**
	 * Clears text and hasText together so enter() does not show the message again.
	 */
	public final void	resetText()
	{
		this.state.text     = "";		
		this.state.hasText  = false;
	}	
	
	/** Appends a region / location pair to the save-choice preview text string. */
	public final void appendRegion(int regionIdx, int locationIdx)
    {
        this.state.hasText = true;
        
			// Location 0 appends only the region name; otherwise "region - location" is appended.
			// Each entry ends with "/". For example, regionIdx 3 with locationIdx 1 adds "北海 -
			// 北海_1/".
			if (locationIdx == 0)
        {
            this.state.text = (new StringBuffer(String.valueOf(this.state.text))).append(this.regionNames[regionIdx]).toString();            
			this.state.text = (new StringBuffer(String.valueOf(this.state.text))).append("/").toString();
        }
        else
        {
            this.state.text = (new StringBuffer(String.valueOf(this.state.text))).append(this.regionNames[regionIdx]).toString();
            this.state.text = (new StringBuffer(String.valueOf(this.state.text))).append(" - ").toString();
            this.state.text = (new StringBuffer(String.valueOf(this.state.text))).append(this.getLocationName(regionIdx, locationIdx)).toString();
            this.state.text = (new StringBuffer(String.valueOf(this.state.text))).append("/").toString();
        }    
    }	

	/** Map (3): steps the bob of the location markers. */
	public final void updateMap()
	{
		this.state.timer = (short) ((this.state.timer + 1) % 11);
	}

	/**
	 * Story (5) phases: 0 the subtitle fades in (titleFade), 1 the text fades in (textFade), 2 waits
	 * for fire, 3 both fade out (timer), 4 returns to the map.
	 */
	public final void updateStory()
	{
		switch (this.state.phase)
		{
			case 0:
				if (++this.state.titleFade >= 32)
					this.state.phase = 1;
				break;
			case 1:
				if (++this.state.textFade >= 32)
					this.state.phase = 2;
				break;
			case 3:
				if (++this.state.timer >= 32)
					this.state.phase = 4;
				break;
			case 4:
				this.state.timer = 0;
				this.gameScreen.popScene(9, this.state.cursor);
				break;
		}
	}

	/** Help (7): the back key returns to the menu, other keys turn the pages. */
	public final boolean handleHelpKey(InputEvent keyEvent)
	{
		if (keyEvent.code == -22)
		{
			this.gameScreen.popScene(9, this.state.cursor);
			return false;
		}
		return this.creditsScreen.onKeyEvent(keyEvent);
	}

	/** Options (8): the back key stores the options and returns to the menu. */
	public final boolean handleOptionsKey(InputEvent keyEvent)
	{
		if (keyEvent.code == -22)
		{
			this.optionsMenu.saveOptions();
			this.gameScreen.popScene(9, this.state.cursor);
			return false;
		}
		return this.optionsMenu.handleKey(keyEvent);
	}
}
