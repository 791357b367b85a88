public final class GameScene
{
	public SaveData state;
	public GameCanvas canvas;
	public GameScreen hud;
	public GameController2 effects;
	public GameController menu;
	public Painter painter;
	public GameLogic world;
	public MapData mapData;
	public GameController3 battle;
	public MapRenderer stageView;
	public SoundManager sound;
	public SpriteRenderer mapRenderer;
	public ActionDispatcher actionDispatcher;
	public EntityManager tasks;
	public DataLoader monsters;
	public ImageCacher texts;
	public TextRenderer messageBox;
	public ActorLayer spriteSheet;
	public GameScreen3 pathData;
	public OptionsMenu optionsMenu;
	public MersenneRandom mersenneRandom;
	private final String[] taskNames = {
		"\u51fb\u6740\u5f97\u5206", "\u8fde\u51fb\u5f97\u5206",
		"\u4f24\u8840\u51cf\u5206", "\u65f6\u95f4\u5f97\u5206",
		"\u4efb\u52a1\u5f97\u5206"
	};

	public GameScene()
	{
		state = new SaveData();
		canvas = GameCanvas.instance;
	}

	public final void initStage()
	{
		Cursor playerState = state.mode;
		// Mode 0 is set before placeItem so the HUD starts from that mode.
		playerState.value = 0;
		hud.placeItem(3, state.mode, 0);

		int index;
		for (index = 0; index < 6; ++index)
		{
			// All six effect slots of group 3 are emptied so no effect carries over into the
			// stage.
			GameController2.slotTable[3][index] = -1;
		}

		menu.screenX = GameCanvas.screenWidth >> 1;
		menu.screenY = GameCanvas.screenHeight >> 1;
		world.resetStage();
		hud.reset();
		resetMessages();
		GameController3 battleState = battle;

		// All controller keys are released so a key held before the stage does not stay
		// pressed.
		menu.releaseKeys();

		battleState.clearFlags();
		stageView.loadMap(world.gameState.shortA, world.gameState.slotCursor.code, world.gameState.shortB, stageView.map);
		// The actors of the last stage, its hero too, leave before the new ones come: a fallen
		// hero left behind would end the new game as his death action ends.
		world.context.player = null;
		spriteSheet.clearAll();
		// The player is spawned after the map loads, then gets the stored hp before being placed
		// at portal 0.
		world.context.player = tasks.spawnObject(11, 0, 0, 4);
		world.context.player.health = world.gameState.intAE;
		placeObjects();

		placeAtPortal(0);
		world.gameState.shortE = 0;
		beginStage(world.gameState.shortA, world.gameState.slotCursor.code, world.gameState.shortB);
		menu.reset();
		state.speed = 0;
		state.level = 0;
		// The first message names the stage using the entrance number.
		pushMessage(10, world.gameState.shortB);
		mapRenderer.loadSprite(99, state.portalAnimation);
		menu.pushState(6);
	}

	public final boolean handleEffectKey(InputEvent event)
	{
		return effects.handleKey(3, state.mode.value, event);
	}

	public final void clearQueue()
	{
		effects.releaseScene(3, state.mode.value);
	}

	public final void drawHpBar()
	{
		int hp = world.context.player.health;
		int maxHp = world.getMaxHealth();
		int x = ((GameCanvas.screenWidth >> 1) - 103);
		int y = GameCanvas.screenHeight - 7;
		int barWidth = 0;
		// Ratio is computed before hp is clamped, so a negative hp gives a negative width that the
		// clamp below lifts to 0. Example: hp 50 of maxHp 100 gives 62*50/100-2 = 29 pixels. maxHp
		// of 0 throws ArithmeticException.
		barWidth = ((62 * hp) / maxHp) - 2;

		if (hp < 0)
		{
			hp = 0;
		}

		if (barWidth > 62)
		{
			barWidth = 62;
		}
		else if (barWidth < 0)
		{
			barWidth = 0;
		}

		hud.drawBitmap(texts.getImage(1262), (x - 14), (y - 1) - 5);
		painter.setDrawState(0, 0, 16);
		painter.fillRect(x, y, 62, 5);
		// The fill is drawn only for hp above zero, so an empty bar shows just the 62x5
		// background.
		if (hp > 0)
		{
			painter.setDrawState(Painter.rgb(255, 0, 85), 0, 16);
			painter.fillRect(x + 1, y + 1, barWidth, 3);
		}
	}

	public final void drawMpBar()
	{
		int mp = world.gameState.intW;
		int maxMp = world.getMaxEnergy();
		int x = ((GameCanvas.screenWidth >> 1) - 27);
		int y = GameCanvas.screenHeight - 7;
		int barWidth = 0;
		// Same scaling as the HP bar: mp 100 of maxMp 100 gives 60 pixels, inside the 62-wide
		// frame with a one-pixel inset. maxMp of 0 throws.
		barWidth = ((62 * mp) / maxMp) - 2;
		if (mp < 0)
		{
			mp = 0;
		}

		if (barWidth > 62)
		{
			barWidth = 62;
		}
		else if (barWidth < 0)
		{
			barWidth = 0;
		}

		painter.resetDrawState();
		hud.drawBitmap(texts.getImage(1257), (x - 15), (y - 1) - 5);
		painter.setDrawState(0, 0, 16);
		painter.fillRect(x, y, 62, 5);
		if (mp > 0)
		{
			painter.setDrawState(Painter.rgb(0, 146, 255), 0, 16);
			painter.fillRect(x + 1, y + 1, barWidth, 3);
		}
	}

	public final void drawXpBar()
	{
		int exp = world.gameState.intU;
		int needed = GameLogic.getExperienceForLevel(world.gameState.shortC);
		int x = (GameCanvas.screenWidth >> 1) + 55;
		int y = GameCanvas.screenHeight - 7;
		int barWidth = 0;
		// Experience is scaled against the amount needed for the next level; exp 30 of 120 gives
		// 62*30/120-2 = 13 pixels. A zero from expToNext throws.
		barWidth = ((62 * exp) / needed) - 2;
		if (exp < 0)
		{
			exp = 0;
		}

		if (barWidth > 62)
		{
			barWidth = 62;
		}
		else if (barWidth < 0)
		{
			barWidth = 0;
		}

		painter.resetDrawState();
		hud.drawBitmap(texts.getImage(1258), (x - 21), (y - 1) - 5);
		painter.setDrawState(0, 0, 16);
		painter.fillRect(x, y, 62, 5);
		if (exp > 0)
		{
			painter.setDrawState(Painter.rgb(255, 219, 0), 0, 16);
			painter.fillRect(x + 1, y + 1, barWidth, 3);
		}
	}

	public final void resetMessages()
	{
		state.messageCount = 0;
		state.messageValues[0] = -1;
		state.messageValues[1] = -1;
	}

	public final void pushMessage(int type, int value)
	{
		++state.messageCount;
		// The visible count is capped at 2, the number of message lines.
		if (state.messageCount >= 2)
		{
			state.messageCount = 2;
		}

		// shift the current message down to the second line
		for(int index = 0; index <= 0; ++index)
		{
			state.messageValues[index + 1] = state.messageValues[index];
			state.messageTotals[index + 1] = state.messageTotals[index];
			state.messageTypes[index + 1] = state.messageTypes[index];
			state.messageTimers[index + 1] = state.messageTimers[index];
		}

		state.messageValues[0] = (short) value;
		state.messageTotals[0] = 0;
		state.messageTypes[0] = (short) type;
		state.messageTimers[0] = 0;
	}

	public final void pushMessageWithValue(int type, int value, int total)
	{
		++state.messageCount;
		if (state.messageCount >= 2)
		{
			state.messageCount = 2;
		}

		for(int index = 0; index <= 0; ++index)
		{
			state.messageValues[index + 1] = state.messageValues[index];
			state.messageTotals[index + 1] = state.messageTotals[index];
			state.messageTypes[index + 1] = state.messageTypes[index];
			state.messageTimers[index + 1] = state.messageTimers[index];
		}

		state.messageValues[0] = (short) value;
		state.messageTotals[0] = (short) total;
		state.messageTypes[0] = (short) type;
		state.messageTimers[0] = 0;
	}

	private void showMessages()
	{
		int y = 36;
		String text = "";

		// Each message line is 15 pixels below the previous one, starting at y 36; a line is
		// skipped while its value is negative.
		for (int line = 0; line < 2; ++line)
		{
			if (state.messageValues[line] >= 0)
			{
				switch (state.messageTypes[line])
					{
						case 0:
							messageBox.setColor(Painter.rgb(255, 109, 170));
							text = "\u9b54\u6cd5\u503c\u4e0d\u8db3\u3002";
							break;
						case 1:
							messageBox.setColor(Painter.rgb(255, 109, 170));
							text = "\u4e0d\u80fd\u4f7f\u7528\u3002";
							break;
						case 5:
							messageBox.setColor(Painter.rgb(255, 109, 170));
							text = "\u7a7a\u680f\u4e0d\u8db3";
							break;
						case 6:
							messageBox.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer("\u83b7\u5f97").append(state.messageValues[line])
								   .append("\u6280\u80fd\u70b9").toString();
							break;
						case 7:
							messageBox.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer("\u83b7\u5f97").append(state.messageValues[line])
								   .append("\u7ecf\u9a8c\u503c").toString();
							break;
						case 8:
							messageBox.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer("\u83b7\u5f97").append(state.messageValues[line])
								   .append("\u91d1\u5e01").toString();
							break;
						case 9:
							messageBox.setColor(Painter.rgb(255, 255, 255));
							text = "\u526f\u6b66\u5668\u5347\u7ea7";
							break;
						case 10:
							// The stage number is taken as one character at the stored value's
							// position, so that value must be between 0 and 25 or substring
							// throws.
							String digits = "12345678900000000000000000";

							// The lookup key is chapter*100 + stage*10; chapter 3 stage 4 gives
							// 340.
							int entry = 0;
							while (monsters.stages[entry].id != world.gameState.shortA * 100 + world.gameState.slotCursor.code * 10)
							{
								++entry;
							}
							messageBox.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer(String.valueOf(monsters.stages[entry].name))
								   .append(" - ").append(digits.substring(state.messageValues[line],
										   state.messageValues[line] + 1)).toString();
							break;
						case 11:
							messageBox.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer("\u5df2\u7834\u574f\u673a\u5668\u8bbe\u5907 ")
								   .append((int)state.messageValues[line])
								   .append("/")
								   .append((int)state.messageTotals[line]).toString();
							break;
						case 12:
							messageBox.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer("\u5df2\u7834\u574f\u7ec6\u80de").append((int)state.messageValues[line]).append("-").append((int)state.messageTotals[line])
								   .toString();
							break;
						case 13:
							messageBox.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer("\u5df2\u7834\u5730\u4e0b\u6b66\u5668\u5e93").append((int)state.messageValues[line]).append("-").append((int)state.messageTotals[line])
								   .toString();
							break;

						case 14:
							messageBox.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer("\u5bc6\u5ba4\u94a5\u5319").append((int)state.messageValues[line]).append("-")
								   .append((int)state.messageTotals[line]).toString();
							break;
						case 15:
							messageBox.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer("\u6d88\u706d\u9b54\u65cf\u6218\u58eb").append((int)state.messageValues[line])
								   .append("-").append((int)state.messageTotals[line]).toString();
							break;
						case 16:
							messageBox.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer("\u51b0\u5fa1\u82f9\u679c").append((int)state.messageValues[line])
								   .append("-").append((int)state.messageTotals[line]).toString();
							break;
						case 17:
							messageBox.setColor(Painter.rgb(255, 255, 255));
							text = "\u5df2\u4fdd\u5b58\u3002";
							break;
						case 18:
							messageBox.setColor(Painter.rgb(255, 255, 255));
							text = "\u4e0d\u80fd\u4fdd\u5b58\u3002";
							break;
						case 19:
							messageBox.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer("\u83b7\u5f97").append((int)state.messageValues[line]).append("\u4e2a\u6e38\u620f\u5e01").toString();
							break;
					}

				// The width is reset for every line because other callers of the message box set
				// their own width.
				messageBox.setLineGap(170);

				messageBox.drawLine(5, y, text, 0, 3);
				// A line is cleared by setting its value to -1 once its timer passes 30, so it
				// shows on 31 frames.
				state.messageTimers[line] += 1;
				// a message disappears after 30 frames
				if (state.messageTimers[line] > 30)
				{
					state.messageTimers[line] = 0;
					state.messageValues[line] = -1;
				}
			}

			y += 15;
		}

	}

	public final void enterStage(int chapter, int stage, int entrance, int portal)
	{
		spriteSheet.clearAll();
		if (stageView.map.monsters != null)
		{
			stageView.map.monsters = null;
		}

		// The overlay is released only for maps that reported layers; tiles are released before
		// the next map loads.
		if (stageView.map.drops != null)
		{
			stageView.map.drops = null;
		}

		stageView.map.active = false;
		stageView.loadMap(chapter, stage, entrance, stageView.map);
		placeObjects();
		menu.reset();
		// The player is moved to 0,0 before the sprite is reloaded and placeAtPortal gives the
		// real position.
		tasks.placeAt(world.context.player, 0, 0);
		world.loadSprites();
		world.gameState.shortE = (short) portal;
		placeAtPortal(portal);
		beginStage(chapter, stage, entrance);
	}

	/**
	 * The map's objects (Monster.txt row, column, row) are put on the field as its actors.
	 */
	private void placeObjects()
	{
		for (int index = 0; stageView.map.drops != null && index < stageView.map.drops.length; ++index)
		{
			ShortTriple object = stageView.map.drops[index];
			spriteSheet.placeActor(object.typeId, object.tileX, object.tileY);
		}
	}

	public final void placeAtPortal(int portal)
	{
		for (int index = 0; index < 5; ++index)
		{
			ItemInfo entry = stageView.map.enemies[index];

			if (entry.active && entry.depth == portal)
			{
				int tile = stageView.getTileType(
							   stageView.map, entry.x, entry.y);

				// A portal whose tile holds 20000 is not used for placement; the loop stops at the
				// first usable portal with the matching id.
				if (tile != 20000)
				{
					world.context.player.tileX = (short) entry.x;
					world.context.player.
					tileY = (short) entry.y;
					tasks.placeAt(world.context.player, entry.x, entry.y);
					stageView.centerView(stageView.map,
							   world.context.player.posX + world.context.player.width / 2,
							   world.context.player.posY);
					break;
				}
			}
		}

	}

	public final void update()
	{
		// Stage logic and portal animation only advance when no battle is active and the HUD is
		// not busy.
		if (!battle.isActive())
		{
			if (GameScreen.getSlot(3, state.mode) == -1)
			{
				tasks.updateAi();
				hud.tick();
				tasks.centerViewOn(world.context.player);
				hud.clearFlag();
				drawOverlay();
				world.updatePlayTime();
			}
		}
	}

	public final void render()
	{
		painter.clearScreenBlack();
		stageView.drawMap(stageView.map);
		// minimap shown in map mode
		if (state.mode.value == 2)
		{
			Battle map = stageView.map;
			// The minimap draws each tile at one eighth of its size and offsets the grid so the
			// player's tile lines up with the player's feet.
			int cellWidth = map.hp >> 3;
			int cellHeight = map.mp >> 3;
			int centerX = world.context.player.posX + world.context.player.width / 2 - 1;
			int bottomY = world.context.player.posY + world.context.player.height - 3;
			int originX = centerX - world.context.player.tileX * cellWidth;
			int originY = bottomY - world.context.player.tileY * cellHeight;
			painter.resetDrawState();

			for (int row = 0; row < map.defense; ++row)
			{
				for (int column = 0; column < map.attack; ++column)
				{
					int type = stageView.getTileType(map, column, row);
					// Values strictly between 10000 and 20000 are drawn red, exactly 20000 cyan,
					// and other solid tiles except type 3 grey.
					if (type > 10000 && type < 20000)
					{
						painter.setDrawState(Painter.rgb(255, 0, 0), 0, 16);
						painter.fillRect(originX + MapRenderer
								  .toScreenX(stageView.map, column * cellWidth), originY + MapRenderer
								  .toScreenY(stageView.map, row * cellHeight), cellWidth, cellHeight);
					}
					else if (type == 20000)
					{
						painter.setDrawState(Painter.rgb(0, 255, 255), 0, 16);
						painter.fillRect(originX + MapRenderer
								  .toScreenX(stageView.map, column * cellWidth), originY + MapRenderer
								  .toScreenY(stageView.map, row * cellHeight), cellWidth, cellHeight);
					}
					else if ((MapRenderer.isSolidType(type)) && (type != 3))
					{
						painter.setDrawState(Painter.rgb(128, 128, 128), 0, 16);
						painter.fillRect(originX + MapRenderer
								  .toScreenX(stageView.map, column * cellWidth), originY + MapRenderer
								  .toScreenY(stageView.map, row * cellHeight), cellWidth, cellHeight);
					}

					// The player's cell is drawn twice as tall, extending one cell upward.
					if ((world.context.player.tileX == column) && (world.context.player.tileY == row))
					{
						painter.setDrawState(Painter.rgb(255, 255, 0), 0, 16);
						painter.fillRect(originX + MapRenderer
								  .toScreenX(stageView.map, column * cellWidth), originY + MapRenderer
								  .toScreenY(stageView.map, row * cellHeight) - cellHeight, cellWidth,
								  cellHeight << 1);
					}
				}
			}
		}

		painter.resetDrawState();
		tasks.drawActors();
		hud.draw();
		drawEntities();

		drawHpBar();

		drawMpBar();

		drawXpBar();

		int x = menu.screenX - 57;
		int y = GameCanvas.screenHeight - 33;

		// quick slots
		for (int slot = 0; slot < 5; ++slot)
		{
			int frameColor = Painter.rgb(31, 33, 63);

			painter.resetDrawState();
			painter.drawImage((x),
						  			  (y), 5, 5, texts.getImage(1249), 0, 0);

			painter.drawImage((x) + 20 - 5,
					(y), 5, 5, texts.getImage(1250), 0, 0);

			painter.drawImage((x),
					(y) + 20 - 5,
					5, 5, texts.getImage(1251), 0, 0);

			painter.drawImage((x) + 20 - 5,
					(y) + 20 - 5,
					5, 5, texts.getImage(1248), 0, 0);

			painter.setDrawState(0, 0, 16);

			painter.fillRect((x) + 5, (y), 10, 2);

			painter.setDrawState(frameColor, 0, 16);

			painter.fillRect((x) + 5,
					(y) + 3, 10, 1);

			painter.setDrawState(0, 0, 16);

			painter.fillRect((x),
					  (y) + 5, 2, 10);

			painter.setDrawState(frameColor, 0, 16);

			painter.fillRect((x) + 3,
					(y) + 5, 1, 10);

			painter.setDrawState(0, 0, 16);

			painter.fillRect((x) + 20 - 2,
					  			  (y) + 5, 2, 10);

			painter.setDrawState(0, 0, 16);

			painter.fillRect((x) + 5,
					  			  (y) + 20 - 2, 10, 2);

			painter.resetDrawState();

			x += 24;
		}

		x = menu.screenX - 55;
		x += 5;
		y -= 2;

		painter.resetDrawState();

		hud.drawSprite(x + 8, y, 0, 0, texts.getImage(1264), 0, 0, 1);
		hud.drawSprite(x + 8 + 24, y, 0, 0, texts.getImage(1259), 0, 0, 1);
		hud.drawSprite(x + 8 + 48, y, 0, 0, texts.getImage(1260), 0, 0, 1);
		hud.drawSprite(x + 8 + 72, y, 0, 0, texts.getImage(1261), 0, 0, 1);
		hud.drawSprite(x + 8 + 96, y, 0, 0, texts.getImage(1263), 0, 0, 1);

		showMessages();

		if (state.mode.value == 3)
		{
			hud.drawMessage(state.dialog, menu.screenX - state.dialog.maxHp / 2, menu.screenY - state.dialog.level / 2);
		}
		else if (state.mode.value == 4)
		{
			drawTaskPanel();
		}
	}

	public final boolean handleKey(InputEvent event)
	{
		// A zero code means the event was already used; returning false there, and after battle or
		// HUD handling, passes nothing on.
		if (event.code == 0)
		{
			return false;
		}
		else if (battle.isActive() && effects.handleKey(7, battle.gameState.world.value, event))
		{
			return false;
		}
		else if (handleEffectKey(event))
		{
			return false;
		}
		else
		{

			switch (event.code)
				{
					case -22:
							if (!battle.isActive())
							{
								menu.pushState(2);
								return true;
							}
						break;

					case 35:
							// '#' skips the running scene script.
							if (battle.isActive())
							{
								battle.startStage();
								return true;
							}
						break;

					case -2:

							if (!battle.isActive())
							{
								if (state.mode.value != 2)
								{
									hud.placeItemAt(3, state.mode, 2);
									return true;
								}
							}
						break;
				}

			// Keys not used here are cleared so later handlers ignore them.
			event.code = 0;
			return false;
		}
	}

	public final void updateScores()
	{
		state.tallySteps = 10;
		state.tallyRow = 0;
		state.totalScore = 0;
		int total = 1000;

		hud.clearAchievement(9, 0);
		hud.clearAchievement(10, 0);
		hud.clearAchievement(11, 0);
		hud.clearAchievement(12, 0);
		hud.clearAchievement(13, 0);
		hud.clearAchievement(14, 0);

		hud.clearAchievement(15, 0);
		hud.clearAchievement(16, 0);
		hud.clearAchievement(17, 0);
		hud.clearAchievement(18, 0);
		hud.clearAchievement(19, 0);
		hud.clearAchievement(20, 0);

		hud.clearAchievement(34, 0);
		hud.clearAchievement(32, 0);
		hud.clearAchievement(33, 0);
		hud.clearAchievement(35, 0);

		hud.clearAchievement(106, 0);
		hud.clearAchievement(109, 0);

		int score;

		for(int row = 0; row < 5; ++row)
		{
			score = 0;
			switch (row)
				{
					case 0:
						score = world.gameState.intAB * 140;
						break;
					case 1:
						score = world.gameState.intAC * 30;
						break;
					case 2:
						// Damage taken subtracts 15 points per point, as drawTaskPanel shows it.
						score = -world.gameState.intAD * 15;
						break;
					case 3:
						// Play time is in milliseconds, with drawTaskPanel's thresholds.
						if (world.gameState.intAG < 180000)
						{
							score = 500;
						}
						else if (world.gameState.intAG < 300000)
						{
							score = 300;
						}
						else if (world.gameState.intAG < 600000)
						{
							score = 100;
						}
						else if (world.gameState.intAG < 900000)
						{
							score = 0;
						}
						else
						{
							score = -300;
						}
						break;
						case 4:
							score = world.gameState.intX;
							break;
				}

			// A zero score on the row currently being tallied sets tallySteps to 0, which
			// drawTaskPanel uses to skip the counting-up display for that row.
			if (state.tallyRow == row && score == 0)
			{
				state.tallySteps = 0;
			}

			total += score;
		}

		// The total starts from a base of 1000 and is floored at 0 before being added to the
		// profile score.
		if (total < 0)
		{
			total = 0;
		}

		state.totalScore = total;
		world.gameState.intP += state.totalScore;

		world.gameState.mapFlags2D[world.gameState.shortA][world.gameState.slotCursor.code] = true;

		boolean allVisited = true;

		// Chapter 0 is skipped; only chapters 1 to 9 must have every stage visited for achievement
		// 109.
		for (int chapter = 1; chapter < 10; ++chapter)
		{
			for (int stageIndex = 0; stageIndex < pathData.slotCounts[chapter]; ++stageIndex)
			{
				if (!world.gameState.mapFlags2DB[chapter][stageIndex])
				{
					allVisited = false;
				}
			}
		}

		if (allVisited)
		{
			hud.unlockAchievement(109, 0);
		}

		if (world.gameState.shortA == 2 && world.gameState.slotCursor.code == 9)
		{
			hud.unlockAchievement(82, 0);
		}
		else if (world.gameState.shortA == 1 && world.gameState.mapFlags2D[world.gameState.shortA][8]
				 && world.gameState.mapFlags2D[world.gameState.shortA][9])
		{
			hud.unlockAchievement(107, 0);
		}
	}

	static int remainingSeconds = 0;

	public final void drawTaskPanel()
	{
		int total = 0;

		remainingSeconds = 0;

		hud.drawBorder();

		hud.drawSprite(menu.screenX,
				  menu.screenY - 72,
				  0, 0,
				  texts.getImage(1278),
				  0, 0, 1);

		hud.drawFrame(menu.screenX - 72,
				  menu.screenY - 60,
				  144, 100, 3, false);

		for (int row = 0; row < 5; ++row)
		{
			int score = 0;
			switch (row)
				{
					case 0:
						score = world.gameState.intAB * 140;
						break;
					case 1:
						score = world.gameState.intAC * 30;
						break;

					case 2:
						score = world.gameState.intAD * 15;
						break;

					case 3:
						if (world.gameState.intAG < 180000)
						{
							score = 500;
						}
						else if (world.gameState.intAG < 300000)
						{
							score = 300;
						}
						else if (world.gameState.intAG < 600000)
						{
							score = 100;
						}
						else if (world.gameState.intAG < 900000)
						{
							score = 0;
						}
						else
						{
							score = -300;
						}

						break;

					case 4:
						score = world.gameState.intX;
						break;
				}

			if (state.tallyRow == row && score == 0)
			{
				state.tallySteps = 0;
			}

			// the row being tallied counts up in steps
			if (state.tallyRow == row && state.tallySteps > 0)
			{
				messageBox.setColor(Painter.rgb(255, 255, 255));
				messageBox.drawLine(menu.screenX - 60,
							  (menu.screenY - 55) + row * 20,
							  taskNames[row], 0, 0);

				if (row < 4)
				{
					painter.drawLine((menu.screenX - 67),
					  ((menu.screenY - 40) + row * 20),
					  menu.screenX + 60,
					  (menu.screenY - 40) + row * 20);
				}

				hud.drawFrame(menu.screenX + 20,
							  (menu.screenY - 57) + row * 20,
							  48, 14, 5, false);

				if (score < 0)
				{
					hud.drawNumber(0,
							  menu.screenX + 60,
							  (menu.screenY - 54) + row * 20,
							  texts.getImage(1245),
							  1, 2);

				}
				else
				{
					// The tallied row shows score divided by tallySteps; tallySteps is checked
					// above 0 in this branch, so the division cannot be by zero.
					hud.drawNumber(score / state.tallySteps,
							  menu.screenX + 60,
							  (menu.screenY - 54) + row * 20,
							  texts.getImage(1245),
							  1, 2);
				}
			}
			else if (state.tallyRow > row)
			{
				messageBox.setColor(Painter.rgb(255, 255, 255));
				messageBox.drawLine(menu.screenX - 60,
							  (menu.screenY - 55) + row * 20,
							  taskNames[row], 0, 0);
				if (row < 4)
				{
					painter.drawLine((menu.screenX - 67),
					  ((menu.screenY - 40) + row * 20),
					  menu.screenX + 60,
					  (menu.screenY - 40) + row * 20);
				}

				hud.drawFrame(menu.screenX + 20,
							  (menu.screenY - 57) + row * 20,
							  48, 14, 5, false);

				if (score < 0)
				{
					int numberWidth = hud.drawNumber(-score,
							       menu.screenX + 60,
							       (menu.screenY - 54) + row * 20, texts.getImage(1245), 1, 2);

					// minus sign in front of the number
					painter.setDrawState(Painter.rgb(255, 255, 255), 0, 16);
					messageBox.setColor(Painter.rgb(255, 255, 255));

					// The minus sign is a 4x1 rectangle placed 3 pixels left of the number width
					// returned by drawNumber.
					painter.fillRect((menu.screenX + 60 - numberWidth) - 3,
					  ((menu.screenY - 54) + 3 + row * 20), 4, 1);
				}
				else
				{
					hud.drawNumber(score,
							  menu.screenX + 60,
							  (menu.screenY - 54) + row * 20,
							  texts.getImage(1245),
							  1, 2);
				}
			}

			// Row 2 holds damage as a positive value here, so it is subtracted rather than added.
			if (row == 2)
			{
				total -= score;
			}
			else
			{
				total += score;
			}
		}

		total += 1000;

		// This is set from the total before the floor at zero, so it can be negative; with a total
		// of 2350 it is 2.
		remainingSeconds = (total / 1000);

		if (total < 0)
		{
			total = 0;
		}

		hud.drawBitmap(texts.getImage(1279),
					  menu.screenX - 70,
					  menu.screenY + 45);

		hud.drawFrame(menu.screenX - 72,
				  menu.screenY + 58,
				  144, 23, 3, false);

		if (state.tallyRow == 5 && state.tallySteps > 0)
		{
			// Row index 5 is the total line: it counts up while tallyRow equals 5 and is shown in
			// full once tallyRow passes 5.
			hud.drawNumber(total / state.tallySteps,
						  menu.screenX + 55,
						  (menu.screenY) + 63,
						  texts.getImage(1245),
						  1, 2);
		}
		else if (state.tallyRow > 5)
		{
			hud.drawNumber(total,
					  menu.screenX + 55,
					  (menu.screenY) + 63,
					  texts.getImage(1245),
					  1, 2);
		}
	}

	public final void redraw(int key)
	{
		render();
	}

	public final void openPanel()
	{
		hud.placeItemAt(3, state.mode, 1);
	}

	public final void drawEntities()
	{
		// Portals are drawn unless the input screen with id 24 is hidden.
		if (!battle.isActive() || battle.gameState.frame != 24)
		{
			for (int index = 0; index < 5; ++index)
			{
				ItemInfo portal = stageView.map.enemies[index];
				if (portal.active)
				{
					int screenX = MapRenderer.toScreenX(
									   stageView.map,
									   portal.
									   x * stageView.map.hp);
					int screenY = MapRenderer.toScreenY(stageView.map,
							       portal.y * stageView.map.mp);
					int tile = stageView.getTileType(stageView.map,
							       portal.x, portal.y);

					// Portals standing on a tile of 10000 are not drawn.
					if (tile != 10000)
					{
						mapRenderer.drawAnim(
											   state.portalAnimation,
											   state.portalFrame, screenX + 16, screenY, false);
					}
				}
			}

		}
	}

	public final void drawOverlay()
	{
		mapRenderer.updateAnim(state.portalAnimation, state.portalFrame, true);
	}

	public final void setLevel(int level)
	{
		state.level = level;
	}

	public final void setSpeed(int speed)
	{
		state.speed = (short) speed;
	}

	/**
	 * Marks the stage visited and starts the room's script (id chapter * 100 + stage * 10 + room)
	 * unless its event is done.
	 */
	private void beginStage(int chapter, int stage, int room)
	{
		world.markVisited(chapter, stage);
		battle.scriptRunner.unloadScript();
		if (!world.gameState.flags[chapter][stage][room] && battle.scriptRunner.loadScript(chapter * 100 + stage * 10 + room))
		{
			battle.runScriptCount(0);
		}
	}

	public final void resetCombo()
	{
		hud.reset();
	}

	/**
	 * The exit tile ends the stage: the scores are added up and the tally (group 3, 4) opens over
	 * the field.
	 */
	public final void nextStage()
	{
		updateScores();
		hud.placeItemAt(3, state.mode, 4);
	}

	/**
	 * Each tally row counts up in tallySteps steps (10 down to 1): rows 0 to 4, then the total (5).
	 */
	public final void updateTally()
	{
		if (state.tallyRow <= 5 && --state.tallySteps <= 0)
		{
			++state.tallyRow;
			state.tallySteps = 10;
		}
	}

	/**
	 * Fire after the whole tally closes it and returns to the world map.
	 */
	public final boolean handleTallyKey(InputEvent event)
	{
		if (state.tallyRow > 5 && (event.code == -5 || event.code == 53))
		{
			hud.removeItem(3, state.mode);
			menu.setState(4);
			return true;
		}
		return false;
	}

	/**
	 * Any key closes the minimap (group 3, 2).
	 */
	public final boolean handleMinimapKey(InputEvent event)
	{
		if (event.code == 0)
		{
			return false;
		}
		hud.removeItem(3, state.mode);
		return true;
	}

	/**
	 * Boss-room question (group 3, 3; GameLogic opens it at the door): yes enters the room as an
	 * ordinary door does, no and the back key stay.
	 */
	public final boolean handleDialogKey(InputEvent event)
	{
		switch (event.code)
		{
			case -5: case 53:
				hud.removeItem(3, state.mode);
				if (state.dialog.position.code == 0)
				{
					enterStage(world.gameState.shortA, world.gameState.slotCursor.code, state.item.itemHeight, state.item.depth);
					world.gameState.shortB = state.item.itemHeight;
					resetCombo();
					pushMessage(10, world.gameState.shortB);
					menu.pushState(6);
				}
				return true;
			case -22:
				hud.removeItem(3, state.mode);
				return true;
			default:
				hud.handleMessageInput(state.dialog, event);
		}
		return false;
	}

	/**
	 * State 6 (stage entry): the field runs under the stage name until its message line expires.
	 */
	public final void updateOverlay()
	{
		update();
		if (state.messageValues[0] < 0)
		{
			menu.popState();
		}
	}
}
