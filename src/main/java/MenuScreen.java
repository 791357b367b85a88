/*
 * Drives the in-game pause menu as a small state machine: subState selects among the main list,
 * paged help, settings and an exit confirmation. onKey drops input while the canvas is wiping or a
 * save notice is showing, then passes the key to the handler for the current subState. That
 * handler changes menuIndex, helpPage, subState or shared FightCanvas settings. render reads the
 * same fields each frame to pick the matching draw method. drawMenu loads the two soft-key button
 * images lazily, the help and settings screens draw them too, and they are released whenever the
 * menu hands control back to the game.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//状态机
public class MenuScreen {
	/**
	 * Set by the constructor to the most recently constructed MenuScreen.
	 */
	public static MenuScreen instance;

	 /**
	  * Snapshot of Hero.instance taken when this object is created; the key handlers below go
	  * through Hero.instance and FightCanvas.instance.hero instead of this field.
	  */
	 public Hero hero=Hero.instance;
	 /**
	  * Highlighted main-menu row, kept in 0..4 by handleMenuKey's wrapping and reset to 0 whenever
	  * play resumes or the exit is confirmed.
	  */
	 public int menuIndex = 0;
	 /** 0=主菜单, 1=帮助, 2=设置, 3=确认返回主菜单 */
	 public byte subState = 0;
	 
	 public int pendingKey = -1;
	 
	 /**
	  * subState 1 (STATE_HELP) drives the help pages and 2 (STATE_SETTINGS) the settings screen;
	  * onKey and render must keep this same pairing.
	  */
	 public final byte STATE_MENU = 0;
	 public final byte STATE_HELP = 1;
	 public final byte STATE_SETTINGS = 2;
	 /** 确认是否退出游戏回到主功能界面 */
	 private final byte STATE_EXIT_CONFIRM = 3;
	 
	 public MenuScreen() {
	 	instance=this;
	 }
	 /** 为0时绘制菜单 */
	 public byte phase = 0;
	
	/**
	 * Clearing phase lets the next render draw the menu again.
	 */
	public void resetPhase() {
		phase = 0;
	}
	
	private final byte STATE_NONE = 0;
	int keyCode = 0;
	
	public void onKey(int keyCode)
	{
		 // Keys are dropped while the canvas blocks input or while Hud.savedNoticeTimer counts down
		 // after a save.
		 if(FightCanvas.instance.wipePending)
		 	{
		 		return;
		 		}
		if (Hud.savedNoticeTimer > 0) {
			return;
		}
		// The key lives in this field only while the handler runs and is cleared to 0 afterwards.
		this.keyCode = keyCode;
		switch (subState) {
		case STATE_MENU:
			handleMenuKey(this.keyCode);
			break;
		case STATE_HELP:
			handleHelpKey(this.keyCode);
			break;
		case STATE_SETTINGS:
			handleSettingsKey(this.keyCode);
			break;
		case STATE_EXIT_CONFIRM:
			handleConfirmKey(this.keyCode);
			break;
		}
		this.keyCode = 0;
	}

	public void render() {
		
		// Only phase 0 draws; any other phase renders nothing and skips Hud.drawSavedNotice.
		switch (phase) {
		case 0:
			// 绘制阶段
			if (subState == STATE_HELP) {
				drawHelp(helpPage);
			} else if (subState == STATE_SETTINGS) {
				drawSettings();
			} else if (subState == STATE_EXIT_CONFIRM) {
				drawConfirmExit();
			} else {
				drawMenu(menuIndex);
			}
			Hud.drawSavedNotice();
			break;
		}
	}
 
	 public void loadHeroPortrait() {
		 	FightCanvas.instance.loadHeroSprite();
	 }
	 
	public void drawMenu(int selectedIndex) {

		 // The images are loaded lazily here, so the first menu frame after unloadButtonImages
		 // reloads them. The help and settings screens draw them without this check.
		 if (this.buttonImages[0] == null || this.buttonImages[1]== null) {
				loadButtonImages();
			}
		 
		 final int itemCount = 5;
		 Hud.drawBackground();
		 final String[] labels = { "继续游戏", "储存游戏", "帮助说明", "游戏设置",
		 "返回主菜单" };
		// Boxes step by rowStep, but the labels step by a per-item textStep plus textNudge. With fontHeight 12,
		// item 2's box starts at startY+54 and its text at startY+1+2*30 = startY+61.
		int width = 160, height = FightCanvas.instance.fontHeight + 15;
		// 每行按钮的纵向间距
		final int rowStep = height;
		int textStep = FightCanvas.instance.fontHeight + 13;
		final int startX = Hud.menuX, startY = Hud.menuY - 10, textX = Hud.centerX;
		// 绘制菜单选项
		int textNudge = 0;
		// Every row gets the same outlined box and an inner fill inset by 2 pixels; only the
		// selected row uses a different fill and label color.
		for (int i = 0; i < itemCount; i++) {
			// For row 0 the text offset is 0 * textStep, so only the 4-pixel nudge moves its
			// label; later rows clear the nudge and set their own textStep.
			if (i == 0) {
				textNudge = 4;
			}
			if (i == 1) {
				textNudge = 0;
				textStep = FightCanvas.instance.fontHeight + 12 + 8;

			}
			if (i == 2) {
				textNudge = 0;
				textStep = FightCanvas.instance.fontHeight + 12 + 6;

			}

			if (i == 3) {
				textNudge = 0;
				textStep = FightCanvas.instance.fontHeight + 12 + 5;

			}
			
			if (i == 4) {
				textNudge = 0;
				textStep = FightCanvas.instance.fontHeight + 16;

			}
			
			if (selectedIndex == i){
				Hud.drawBox(5396584, 5396584, startX,
						startY + i * rowStep, width, height);
				FightCanvas.instance.setColor(11973034);
				FightCanvas.graphics.fillRect(startX + 2, startY + i * rowStep
						+ 2, width - 4, height - 4);
				Hud.drawText(16776960, 16776960, labels[i],
						textX, startY + 1 + i * textStep + textNudge, Graphics.TOP | Graphics.HCENTER);
			} else{
				Hud.drawBox(5396584, 5396584, startX,
						startY + i * rowStep, width, height);

				FightCanvas.instance.setColor(4738197);
				FightCanvas.graphics.fillRect(startX+2, startY+i*rowStep+2, width-4, height-4);
				Hud.drawText(16777215, 16777215, labels[i], textX,
						startY + 1 + i * textStep + textNudge, Graphics.TOP|Graphics.HCENTER);
			}
		}
	
		// Soft-key buttons are placed flush in the bottom-left and bottom-right corners, each
		// aligned by its own width and height.
		FightCanvas.graphics.drawImage(buttonImages[0], 0 , FightCanvas.screenHeight - buttonImages[0].getHeight(),0);
		FightCanvas.graphics.drawImage(buttonImages[1], FightCanvas.screenWidth - buttonImages[1].getWidth() , FightCanvas.screenHeight - buttonImages[1].getHeight(),0);
	}
	
	public void drawSettings(){
		
		  this.drawBackground(); 
		  int y=0;
		 
		 Hud.drawText(0, 16777215, "游戏设置",

					FightCanvas.centerX
							- (FightCanvas.graphics.getFont().stringWidth("帮助说明")) / 2, FightCanvas.centerY
							- 80, 0);
		 
		 Hud.drawText(0, 16777215, "声音",

					FightCanvas.centerX
							- (FightCanvas.graphics.getFont().stringWidth("声音")) / 2 - 30, FightCanvas.centerY
							- 30, 0);
		 // Sound setting 0 shows the "on" label and 1 the "off" label; handleSettingsKey keeps the
		 // value at 0 or 1.
		 if (FightCanvas.instance.soundSetting == 0 ) {
		
		 Hud.drawText(0, 16777215, "<  开  >",

					FightCanvas.centerX
							- (FightCanvas.graphics.getFont().stringWidth("<  开  >")) / 2 + 30, FightCanvas.centerY
							- 30, 0);
		 }
			    
if (FightCanvas.instance.soundSetting == 1) {
	Hud.drawText(0, 16777215, "<  关  >",

			FightCanvas.centerX
					- (FightCanvas.graphics.getFont().stringWidth("<  关  >")) / 2 + 30, FightCanvas.centerY
					- 30, 0);
}
		 
		 Hud.drawText(0, 16777215, "速度",

					FightCanvas.centerX
							- (FightCanvas.graphics.getFont().stringWidth("速度")) / 2 - 30, FightCanvas.centerY
							+ 20, 0);

				    // 1-5 档
				    String speedStr = "< " + FightCanvas.gameSpeed + "/5 >";
		// Speed is shown as a fraction of five, e.g. speed 3 gives "< 3/5 >", centered 30 pixels
		// right of center like the sound value.
		Hud.drawText(0, 16777215, speedStr,

				FightCanvas.centerX
				- (FightCanvas.graphics.getFont().stringWidth(
				"< " + FightCanvas.gameSpeed + "/5 >")) / 2 + 30, FightCanvas.centerY
				+ 20, 0);
		
		 // 当前选中行的高亮框
		 y=FightCanvas.centerY - 30 - 10 + (FightCanvas.settingsRow ) * 50;
		// Rows sit 50 pixels apart, sound at centerY-30 and speed at centerY+20, and the highlight
		// starts 10 pixels above the row's text. For example, settingsRow 1 gives centerY-40+50 =
		// centerY+10, and the box is the font height plus 16 tall.
		Hud.drawBox(16216931,
		12422358,
		6,
		y,
		227,
		FightCanvas.graphics.getFont().getHeight()+16);
	
		// Assumes buttonImages were already loaded by drawMenu; this method does not load them.
		FightCanvas.graphics.drawImage(buttonImages[0], 0 , FightCanvas.screenHeight - buttonImages[0].getHeight(),0);
		FightCanvas.graphics.drawImage(buttonImages[1], FightCanvas.screenWidth - buttonImages[1].getWidth() , FightCanvas.screenHeight - buttonImages[1].getHeight(),0);
			}
	
	/**
	 * Paints a 240-pixel-wide full-height backdrop, then an inner panel inset 6 pixels from the
	 * left and 8 from the top, 228 wide and screenHeight-14 tall.
	 */
	public void drawBackground() {
		// 背景
		 FightCanvas.graphics.setColor(2040127);
		 FightCanvas.graphics.fillRect(0, 0,
				 240, FightCanvas.screenHeight);

		// 菜单框
		 FightCanvas.graphics.setColor(4738197);
		 FightCanvas.graphics.fillRect(6 , 8,
				 228, FightCanvas.screenHeight - 14);

	}
	 /**
	  * Current help page, 1..5; handleHelpKey wraps it at both ends and resets it to 1 when help
	  * is left.
	  */
	 int helpPage = 1;
	
	/**
	 * Slot 0 holds the left soft-key button and slot 1 the right one. Both are null until
	 * loadButtonImages runs and again after unloadButtonImages.
	 */
	Image[] buttonImages = new Image[2];

	public void drawHelp(int page){
		
		  this.drawBackground();
		 
		 // Shifts the shared FightCanvas.centerY up 23 pixels for this layout; the last line adds
		 // it back. Both lines must stay paired, and an early return between them would leave the
		 // shared value shifted.
		 FightCanvas.centerY=FightCanvas.centerY-23;

		 final String[] labels = {

				 "(1) 移动",
				 
				 "左移动：左键或",
				 "点击屏幕左侧",
				 
				 "右移动：右键或",
				 "点击屏幕右侧",
				 
				 "(2) 跳跃",
				 
				 "左跳跃：",
				 "点击屏幕左上角",
				 
				 "上跳跃：上键或",
				 "点击屏幕上边",
				 
				 "右跳跃：",
				 "点击屏幕右上角",
				 
				 "两连跳：连击跳跃键",

				 "(3) 打开关卡",
				 "上键或",
				 "点击屏幕上边",
				 
				 "(4) 攻击",
				 "确认键或",

				 "(5) 下台阶",
				 "按下键或点击屏幕中心",
				 "点击屏幕下边",
				 "点击屏幕左下角：",
				 "菜单",
				 "点击屏幕右下角：",
				 "暂停/返回",
				 "游戏中会持续回血",

		 };
		// 以最长一行的宽度对齐各行
		int textWidth = FightCanvas.graphics.getFont().stringWidth("按下键或点击屏幕中心");
	
		Hud.drawText(0, 16777215, "帮助说明",

				FightCanvas.centerX
						- (FightCanvas.graphics.getFont().stringWidth("帮助说明")) / 2, FightCanvas.centerY
						- 100, 0);

// Pages 1 to 4 each show six labels 30 pixels apart, starting at centerY-70; page 5 shows two.
// Page 3, for example, draws labels 12..17 in rows 0..5.
if(helpPage==1){
		for(int i=0;i<6 ;i++ ){
				
		 Hud.drawText(0, 16777215, labels[i],

					FightCanvas.centerX
							- textWidth / 2, FightCanvas.centerY
							- 70 + i * 30, 0);
		 }
	}else if(helpPage==2){
		
		for(int i=6;i<12 ;i++ ){
			
			 Hud.drawText(0, 16777215, labels[i],

						FightCanvas.centerX
								- textWidth / 2, FightCanvas.centerY
								- 70 + (i-6) * 30, 0);
			 }
		
	}else if(helpPage==3){
	for(int i=12;i<18 ;i++ ){
		
		 Hud.drawText(0, 16777215, labels[i],

					FightCanvas.centerX
							- textWidth / 2, FightCanvas.centerY
							- 70 + (i-12) * 30, 0);
		 }
	}else if(helpPage==4){
		for(int i=18;i<24 ;i++ ){
			
			 Hud.drawText(0, 16777215, labels[i],

						FightCanvas.centerX
								- textWidth / 2, FightCanvas.centerY
								- 70 + (i-18) * 30, 0);
			 }
		
	}else if(helpPage==5){
		for(int i=24;i<26 ;i++ ){
			
			 Hud.drawText(0, 16777215, labels[i],

						FightCanvas.centerX
								- textWidth / 2, FightCanvas.centerY
								- 70 + (i-24) * 30, 0);
			 }
		
	}
	 
	// Page indicator below the text, e.g. "< 2/5 >", centered on its own width.
	Hud.drawText(0, 16777215, "< "+helpPage+"/5 >",

			FightCanvas.centerX
					- (FightCanvas.graphics.getFont().stringWidth("< "+helpPage+"/5 >")) / 2, FightCanvas.centerY
					+ 130, 0);
	
		FightCanvas.graphics.drawImage(buttonImages[0], 0 , FightCanvas.screenHeight - buttonImages[0].getHeight(),0);
		FightCanvas.graphics.drawImage(buttonImages[1], FightCanvas.screenWidth - buttonImages[1].getWidth() , FightCanvas.screenHeight - buttonImages[1].getHeight(),0);
					
			FightCanvas.centerY=FightCanvas.centerY+23;
			}

	public void onKeyReleased(int keyCode) {
	}

	public void onKeyRepeated(int keyCode) {
	}

	 public void onEnter()
	    {
	        }
	
	/**
	 * Soft right resumes play at once. Up/down (or 2/8) move the highlight with wraparound, and 5,
	 * fire or soft left act on the highlighted row.
	 */
	public void handleMenuKey(int keyCode) {
	     final int itemCount = 5;
	     switch (keyCode) {
	     case FightCanvas.KEY_SOFT_RIGHT:
	     		// Resuming resets the highlight, returns the scene to play, restarts music track
	     		// 0, clears the hero's in-menu flag, drops the button images and reloads the hero
	     		// sprite. Menu row 0 repeats the same steps.
	     		this.menuIndex = 0;
				FightCanvas.currentScene = FightCanvas.SCREEN_IN_GAME;
				FightCanvas.instance.playMusic(0);
				FightCanvas.instance.hero.inGameMenu = false;
			
				this.unloadButtonImages();
				
				loadHeroPortrait();
	          break;
	     case FightCanvas.KEY_UP: // 向上
	     case Canvas.KEY_NUM2:
	         // Up from row 0 wraps to the last row, 4.
	         if (menuIndex > 0) {
				menuIndex--;
				menuIndex = (menuIndex + itemCount) % itemCount;
			} else {
				menuIndex--;
				menuIndex = itemCount - 1;
			}
	        break;

	     case FightCanvas.KEY_DOWN: // 向下
	     case Canvas.KEY_NUM8:
	         // Down from row 4 wraps to 0: (5 + 5) % 5 = 0.
	         menuIndex++;
			menuIndex = (menuIndex + itemCount) % itemCount;
	         break;
	         
	     case Canvas.KEY_NUM5:
	     case FightCanvas.KEY_FIRE:
	     case FightCanvas.KEY_SOFT_LEFT:
	         switch (menuIndex) {
	         case 0: // 继续游戏
	     		
	     		this.menuIndex = 0;
				FightCanvas.currentScene = FightCanvas.SCREEN_IN_GAME;
				FightCanvas.instance.playMusic(0);
				FightCanvas.instance.hero.inGameMenu = false;
			
				this.unloadButtonImages();
				
				loadHeroPortrait();
	              break;
	         case 1: // 储存游戏
				
				// During a boss fight nothing is saved; the scene switches to 28 instead.
				if (FightCanvas.instance.bossFight) {
					FightCanvas.currentScene = 28;
					
				} else {
					Hero.instance.saveState();
					// Starting the notice timer also makes onKey ignore keys until it runs out.
					// The hero state, hero info and map info are then written.
					Hud.savedNoticeTimer = Hud.savedNoticeDuration;
					FightCanvas.instance.saveHeroInfo();
					FightCanvas.instance.saveMapInfo();
				}
				break;
	         
	         case 2: // 帮助说明
	        // Help opens on whatever helpPage holds, which is 1 after each exit from help.
	        subState = STATE_HELP;

	             break;
	         case 3: // 游戏设置
	         	subState = STATE_SETTINGS;
	             break;
	         case 4: // 返回主菜单
	         	subState = STATE_EXIT_CONFIRM;
	             break;
	         }
	         break;
	     }
	 }

	public void handleHelpKey(int keyCode) {
	     switch (keyCode) {
	     case FightCanvas.KEY_SOFT_RIGHT: // 返回菜单
	    	 subState = STATE_MENU;
	    	 helpPage = 1;
	    	 break;
	     case FightCanvas.KEY_SOFT_LEFT:
	     case FightCanvas.KEY_FIRE:
	     case FightCanvas.KEY_RIGHT:
	     case FightCanvas.KEY_DOWN:
	     case Canvas.KEY_NUM5:
	     case Canvas.KEY_NUM6:
	     case Canvas.KEY_NUM8:
	    	 // Forward keys advance one page, wrapping from 5 to 1.
	    	 helpPage++;
	    	 if(helpPage>5){
	    		 helpPage=1;
	    	 }
	    	 break;
	     case FightCanvas.KEY_LEFT:
	     case FightCanvas.KEY_UP:
	     case Canvas.KEY_NUM2:
	     case Canvas.KEY_NUM4:
	    	 // Back keys go back one page, wrapping from 1 to 5.
	    	 helpPage--;
	    	 if(helpPage<1){
	    		 helpPage=5;
	    	 }
	    	 break;
	     }
	}
	
	/**
	 * Up/down move between rows 0 and FightCanvas.lastSettingsRow with wraparound. Right-side keys
	 * raise the current row's value and left-side keys lower it.
	 */
	public void handleSettingsKey(int keyCode){
	     switch (keyCode) {
	     case FightCanvas.KEY_UP: // 向上
	     case Canvas.KEY_NUM2:
				FightCanvas.settingsRow--;
					
					// settingsRow wraps within 0..lastSettingsRow. Row 0 toggles sound between 0
					// and 1; any other row cycles the speed 1..5.
					if(FightCanvas.settingsRow<0){
						FightCanvas.settingsRow=FightCanvas.lastSettingsRow;
					}
	        break;

	     case FightCanvas.KEY_DOWN: // 向下
	     case Canvas.KEY_NUM8:
				FightCanvas.settingsRow++;
				if(FightCanvas.settingsRow>FightCanvas.lastSettingsRow){
					FightCanvas.settingsRow=0;
				}
	         break;
	         
	     case FightCanvas.KEY_SOFT_LEFT:
	     case FightCanvas.KEY_FIRE:
	     case FightCanvas.KEY_RIGHT:
	     case Canvas.KEY_NUM5:
	     case Canvas.KEY_NUM6:
	         if(FightCanvas.settingsRow==0){
				FightCanvas.instance.soundSetting++;
					if(FightCanvas.instance.soundSetting>1){
						FightCanvas.instance.soundSetting=0;
					}
		// Music track 0 is replayed after each sound change.
		FightCanvas.instance.playMusic(0);
				}else {
					// Speed wraps from 5 to 1 here (left keys wrap 1 to 5). Each change is saved
					// at once and passed to setFrameDelayForSpeed.
					FightCanvas.gameSpeed++;
					if(FightCanvas.gameSpeed>5){
						FightCanvas.gameSpeed=1;
						}
					FightCanvas.instance.saveSpeed();
					FightCanvas.instance.setFrameDelayForSpeed(FightCanvas.gameSpeed);
					}
	             break;
	         
	     case FightCanvas.KEY_LEFT:
	     case Canvas.KEY_NUM4:
	         if(FightCanvas.settingsRow==0){
	        	 FightCanvas.instance.soundSetting--;
					if(FightCanvas.instance.soundSetting<0){
						FightCanvas.instance.soundSetting=1;
					}
		FightCanvas.instance.playMusic(0);
				}else {
					FightCanvas.gameSpeed--;
					
					if(FightCanvas.gameSpeed<1){
						FightCanvas.gameSpeed=5;
					}
					FightCanvas.instance.saveSpeed();
					FightCanvas.instance.setFrameDelayForSpeed(FightCanvas.gameSpeed);
					}
	             break;
	      case FightCanvas.KEY_SOFT_RIGHT: // 返回菜单
	   		  subState = STATE_MENU;
	   		  // Leaving settings resets the row, so the next visit starts on the sound row.
	   		  FightCanvas.settingsRow = 0;
	        break;
	     }
	}
	
	// 处理确认退出菜单选择
		public void handleConfirmKey(int key) {
			// Only the two soft keys act. Soft left confirms and soft right returns to the main
			// list, matching the yes and no labels drawn at those corners.
			switch (key) {
			case FightCanvas.KEY_SOFT_RIGHT: // 返回上一级
				subState = STATE_MENU;
				break;
			case FightCanvas.KEY_SOFT_LEFT: // 确认退出
				// Confirming resets the menu to its main list at row 0, so a later pause starts
				// fresh. It also clears the hero's in-menu flag and drops the event manager and
				// button images.
				FightCanvas.instance.changeScene(FightCanvas.SCREEN_IN_GAME, 2, true, true);
				FightCanvas.instance.hero.inGameMenu = false;
				menuIndex = 0;
				subState = STATE_MENU;
				
				if (FightCanvas.instance.eventManager != null) {
					FightCanvas.instance.eventManager = null;
				}
				// 退出菜单时释放按钮图片
				this.unloadButtonImages();
				break;
			}
		}

		// 绘制返回主菜单的确认界面
				public void drawConfirmExit() {
					// 绘制背景
					FightCanvas.instance.drawBar(0, 0, 0,
							FightCanvas.screenWidth, FightCanvas.screenHeight, 2);

					// The question is centered both ways. The yes and no labels sit 2 pixels above
					// the bottom edge at the left and right corners, next to the soft keys that
					// handleConfirmKey maps to them.
					FightCanvas.instance.drawWrappedText(16777215, "是否返回主菜单",
							(FightCanvas.screenWidth - FightCanvas.graphics.getFont().stringWidth(
								"是否返回主菜单")) / 2,
							(FightCanvas.screenHeight - FightCanvas.graphics.getFont().getHeight()) / 2,

							FightCanvas.screenWidth, 0);

					FightCanvas.instance.drawWrappedText(
							16777215,
							"是",
							2,
							FightCanvas.screenHeight
									- FightCanvas.graphics.getFont().getHeight() - 2,

							FightCanvas.screenWidth, 0);

					FightCanvas.instance.drawWrappedText(
							16777215,
							"否",
							FightCanvas.screenWidth - FightCanvas.graphics.getFont().stringWidth("否"),
							FightCanvas.screenHeight
									- FightCanvas.graphics.getFont().getHeight() - 2,
							FightCanvas.screenWidth, 0);
				}

		public void loadButtonImages() {
			// drawMenu calls this whenever either slot is null; each load result goes straight
			// into its slot.
			buttonImages[0] = GameUtil.loadPngImageQuiet("Button_1");
			buttonImages[1] = GameUtil.loadPngImageQuiet("Button_2");
		}
		public void unloadButtonImages() {
			// After this, the next drawMenu call reloads both images.
			buttonImages[0] = null;
			buttonImages[1] = null;
		}
}
