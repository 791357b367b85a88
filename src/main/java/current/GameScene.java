/**
 * Runs one stage of play on the field with a scene stack, a scene script and a score tally.
 * initStage and enterStage load a map, place its objects and the player at a portal, and start the
 * room's script through beginStage. update moves actors, the HUD, the camera and the portal
 * animation while no script runs and no scene sits above the field. render paints the map, an
 * optional minimap, status bars, slot frames, two message lines and then the dialog or the tally
 * of the current subScreen. At the stage's end nextStage scores it, updateTally and drawTaskPanel
 * count the rows up, and handleTallyKey closes the tally.
 */
public final class GameScene
{
	public SaveData state;
	public GameCanvas canvas;
	public GameScreen gameScreen;
	public GameController2 gameController2;
	public GameController gameController;
	public Painter painter;
	public GameLogic gameLogic;
	public MapData mapData;
	public GameController3 gameController3;
	public MapRenderer mapRenderer;
	public SoundManager soundManager;
	public SpriteRenderer spriteRenderer;
	public ActionDispatcher actionDispatcher;
	public EntityManager entityManager;
	public DataLoader dataLoader;
	public ImageCacher imageCacher;
	public TextRenderer textRenderer;
	public ActorLayer actorLayer;
	public GameScreen3 gameScreen3;
	public OptionsMenu optionsMenu;
	public MersenneRandom mersenneRandom;
	/**
	 * Row labels for drawTaskPanel, indexed by tally row 0 to 4 in the same order as its score
	 * cases.
	 */
	private final String[] taskNames = {
		"\u51fb\u6740\u5f97\u5206", "\u8fde\u51fb\u5f97\u5206",
		"\u4f24\u8840\u51cf\u5206", "\u65f6\u95f4\u5f97\u5206",
		"\u4efb\u52a1\u5f97\u5206"
	};

	/**
	 * Only state and canvas are set here; the other public collaborators are assigned from outside
	 * and must be in place before any stage method dereferences them.
	 */
	public GameScene()
	{
		state = new SaveData();
		canvas = GameCanvas.instance;
	}

	public final void initStage()
	{
		// subScreen 0 is set before setScene so the HUD starts from that subScreen.
		state.subScreen.value = 0;
		gameScreen.setScene(3, state.subScreen, 0);

		int index;
		for (index = 0; index < 6; ++index)
		{
			// All six return links of group 3 are emptied so no screen carries over into the
			// stage.
			GameController2.slotTable[3][index] = -1;
		}

		// The screen centre (120, 160 on a 240 by 320 screen) anchors the quick slots, the tally
		// panel and the dialog.
		gameController.screenX = GameCanvas.screenWidth >> 1;
		gameController.screenY = GameCanvas.screenHeight >> 1;
		gameLogic.resetStage();
		// gameScreen.reset is the same call resetCombo makes.
		gameScreen.reset();
		resetMessages();

		// All controller keys are released so a key held before the stage does not stay
		// pressed.
		gameController.releaseKeys();

		gameController3.clearFlags();
		// The map loads before placeObjects and placeAtPortal, which read its objects and portal
		// table.
		mapRenderer.loadMap(gameLogic.gameState.region, gameLogic.gameState.location.code, gameLogic.gameState.room, mapRenderer.map);
		// The actors of the last stage, its hero too, leave before the new ones come: a fallen
		// hero left behind would end the new game as his death action ends.
		gameLogic.worldState.player = null;
		actorLayer.clearAll();
		// Spawn type 11 at 0,0 becomes the player, with health taken from the saved game state.
		gameLogic.worldState.player = entityManager.spawnObject(11, 0, 0, 4);
		gameLogic.worldState.player.health = gameLogic.gameState.health;
		placeObjects();

		// If no portal matches entry 0, the player stays at the spawn point 0,0.
		placeAtPortal(0);
		gameLogic.gameState.portal = 0;
		// Marks the stage visited and starts the room's script unless that room is already
		// cleared.
		beginStage(gameLogic.gameState.region, gameLogic.gameState.location.code, gameLogic.gameState.room);
		gameController.reset();
		state.speed = 0;
		state.level = 0;
		// This stage-name line is what state 6, pushed below, waits on: updateOverlay pops the
		// state once the line expires after 31 frames.
		pushMessage(10, gameLogic.gameState.room);
		// Sprite 99 goes into portalAnimation, which animatePortals steps and drawPortals draws.
		spriteRenderer.loadSprite(99, state.portalAnimation);
		gameController.pushState(6);
	}

	/**
	 * Keys for the current subScreen go to group 3 of gameController2; handleKey tries this after
	 * any running script.
	 */
	public final boolean handleSubScreenKey(InputEvent event)
	{
		return gameController2.handleKey(3, state.subScreen.value, event);
	}

	public final void releaseSubScreen()
	{
		gameController2.releaseScene(3, state.subScreen.value);
	}

	public final void drawHpBar()
	{
		int hp = gameLogic.worldState.player.health;
		int maxHp = gameLogic.getMaxHealth();
		int x = ((GameCanvas.screenWidth >> 1) - 103);
		int y = GameCanvas.screenHeight - 7;
		int barWidth = 0;
		// Fill is 62*hp/maxHp - 2 clamped to 0..62: hp 50 of 100 gives 29 px, full health gives
		// 60, inside the 62-wide frame starting 1 px in; a maxHp of 0 throws ArithmeticException.
		barWidth = ((62 * hp) / maxHp) - 2;

		// Health is clamped only after the width is computed, so this affects just the hp > 0
		// test; a negative value already gives width 0.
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

		// Icon 14 px left of the bar and 6 px above its top, then a black 62 by 5 frame and the 3
		// px coloured fill.
		gameScreen.drawBitmap(imageCacher.getImage(1262), (x - 14), (y - 1) - 5);
		painter.setDrawState(0, 0, 16);
		painter.fillRect(x, y, 62, 5);
		if (hp > 0)
		{
			painter.setDrawState(Painter.rgb(255, 0, 85), 0, 16);
			painter.fillRect(x + 1, y + 1, barWidth, 3);
		}
	}

	public final void drawMpBar()
	{
		int mp = gameLogic.gameState.energy;
		int maxMp = gameLogic.getMaxEnergy();
		int x = ((GameCanvas.screenWidth >> 1) - 27);
		int y = GameCanvas.screenHeight - 7;
		int barWidth = 0;
		// Energy against its maximum: 10 of 80 gives 620/80 = 7, minus 2 = 5 px.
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

		// Unlike the hp bar, the draw state is reset before drawing.
		painter.resetDrawState();
		gameScreen.drawBitmap(imageCacher.getImage(1257), (x - 15), (y - 1) - 5);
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
		int exp = gameLogic.gameState.experience;
		int needed = GameLogic.getExperienceForLevel(gameLogic.gameState.level);
		int x = (GameCanvas.screenWidth >> 1) + 55;
		int y = GameCanvas.screenHeight - 7;
		int barWidth = 0;
		// Experience is scaled against the amount needed for the next level; exp 30 of 120 gives
		// 62*30/120-2 = 13 pixels. A zero from getExperienceForLevel throws.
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
		gameScreen.drawBitmap(imageCacher.getImage(1258), (x - 21), (y - 1) - 5);
		painter.setDrawState(0, 0, 16);
		painter.fillRect(x, y, 62, 5);
		if (exp > 0)
		{
			painter.setDrawState(Painter.rgb(255, 219, 0), 0, 16);
			painter.fillRect(x + 1, y + 1, barWidth, 3);
		}
	}

	/**
	 * Both lines are emptied by value -1; showMessages skips negative values, so types and timers
	 * need no reset.
	 */
	public final void resetMessages()
	{
		state.messageCount = 0;
		state.messageValues[0] = -1;
		state.messageValues[1] = -1;
	}

	public final void pushMessage(int type, int value)
	{
		++state.messageCount;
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

	/**
	 * As pushMessage, but also stores a total that the count types print after the value, for
	 * example type 12 with 2 and 4 ends in 2-4.
	 */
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

		for (int line = 0; line < 2; ++line)
		{
			if (state.messageValues[line] >= 0)
			{
				// Types without a case, such as 2 to 4, draw whatever text was last set in this
				// call.
				switch (state.messageTypes[line])
					{
						case 0:
							textRenderer.setColor(Painter.rgb(255, 109, 170));
							text = "\u9b54\u6cd5\u503c\u4e0d\u8db3\u3002";
							break;
						case 1:
							textRenderer.setColor(Painter.rgb(255, 109, 170));
							text = "\u4e0d\u80fd\u4f7f\u7528\u3002";
							break;
						case 5:
							textRenderer.setColor(Painter.rgb(255, 109, 170));
							text = "\u7a7a\u680f\u4e0d\u8db3";
							break;
						case 6:
							textRenderer.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer("\u83b7\u5f97").append(state.messageValues[line])
								   .append("\u6280\u80fd\u70b9").toString();
							break;
						case 7:
							textRenderer.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer("\u83b7\u5f97").append(state.messageValues[line])
								   .append("\u7ecf\u9a8c\u503c").toString();
							break;
						case 8:
							textRenderer.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer("\u83b7\u5f97").append(state.messageValues[line])
								   .append("\u91d1\u5e01").toString();
							break;
						case 9:
							textRenderer.setColor(Painter.rgb(255, 255, 255));
							text = "\u526f\u6b66\u5668\u5347\u7ea7";
							break;
						case 10:
							// The value indexes one character: 0 shows 1, 8 shows 9, higher values
							// show 0 up to the string's end, past which substring throws.
							String digits = "12345678900000000000000000";

							// Linear search for the stage with id region*100 + location*10 (region
							// 1, location 4 looks up 140); there is no end check, so that id must
							// exist in dataLoader.stages or the array index fails.
							int entry = 0;
							while (dataLoader.stages[entry].id != gameLogic.gameState.region * 100 + gameLogic.gameState.location.code * 10)
							{
								++entry;
							}
							textRenderer.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer(String.valueOf(dataLoader.stages[entry].name))
								   .append(" - ").append(digits.substring(state.messageValues[line],
										   state.messageValues[line] + 1)).toString();
							break;
						case 11:
							textRenderer.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer("\u5df2\u7834\u574f\u673a\u5668\u8bbe\u5907 ")
								   .append(state.messageValues[line])
								   .append("/")
								   .append(state.messageTotals[line]).toString();
							break;
						case 12:
							textRenderer.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer("\u5df2\u7834\u574f\u7ec6\u80de").append(state.messageValues[line]).append("-").append(state.messageTotals[line])
								   .toString();
							break;
						case 13:
							textRenderer.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer("\u5df2\u7834\u5730\u4e0b\u6b66\u5668\u5e93").append(state.messageValues[line]).append("-").append(state.messageTotals[line])
								   .toString();
							break;

						case 14:
							textRenderer.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer("\u5bc6\u5ba4\u94a5\u5319").append(state.messageValues[line]).append("-")
								   .append(state.messageTotals[line]).toString();
							break;
						case 15:
							textRenderer.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer("\u6d88\u706d\u9b54\u65cf\u6218\u58eb").append(state.messageValues[line])
								   .append("-").append(state.messageTotals[line]).toString();
							break;
						case 16:
							textRenderer.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer("\u51b0\u5fa1\u82f9\u679c").append(state.messageValues[line])
								   .append("-").append(state.messageTotals[line]).toString();
							break;
						case 17:
							textRenderer.setColor(Painter.rgb(255, 255, 255));
							text = "\u5df2\u4fdd\u5b58\u3002";
							break;
						case 18:
							textRenderer.setColor(Painter.rgb(255, 255, 255));
							text = "\u4e0d\u80fd\u4fdd\u5b58\u3002";
							break;
						case 19:
							textRenderer.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer("\u83b7\u5f97").append(state.messageValues[line]).append("\u4e2a\u6e38\u620f\u5e01").toString();
							break;
					}

				textRenderer.setWrapWidth(170);

				textRenderer.drawLine(5, y, text, 0, 3);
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
		// Actors go first, then the old tile and object arrays are dropped and the map marked
		// inactive before loadMap refills it.
		actorLayer.clearAll();
		if (mapRenderer.map.tiles != null)
		{
			mapRenderer.map.tiles = null;
		}

		if (mapRenderer.map.objects != null)
		{
			mapRenderer.map.objects = null;
		}

		mapRenderer.map.active = false;
		mapRenderer.loadMap(chapter, stage, entrance, mapRenderer.map);
		// The new map's objects become actors before the player is positioned.
		placeObjects();
		gameController.reset();
		// The player is parked at 0,0 and sprites reloaded before placeAtPortal moves it; with no
		// matching portal it stays at 0,0.
		entityManager.placeAt(gameLogic.worldState.player, 0, 0);
		gameLogic.loadSprites();
		gameLogic.gameState.portal = (short) portal;
		placeAtPortal(portal);
		// The entrance is passed on as the room, so the script started is that room's.
		beginStage(chapter, stage, entrance);
	}

	/**
	 * The map's objects (Monster.txt row, column, row) are put on the field as its actors.
	 */
	private void placeObjects()
	{
		// A map without objects leaves the loop at once, as the null test is part of the loop
		// condition.
		for (int index = 0; mapRenderer.map.objects != null && index < mapRenderer.map.objects.length; ++index)
		{
			ShortTriple object = mapRenderer.map.objects[index];
			actorLayer.placeActor(object.typeId, object.tileX, object.tileY);
		}
	}

	public final void placeAtPortal(int portal)
	{
		// The five portal slots are scanned in order and the first active one whose targetEntry
		// matches and whose tile is not type 20000 is used; the view is centred on the player's
		// middle x.
		for (int index = 0; index < 5; ++index)
		{
			ItemInfo entry = mapRenderer.map.portals[index];

			if (entry.active && entry.targetEntry == portal)
			{
				int tile = mapRenderer.getTileType(
							   mapRenderer.map, entry.x, entry.y);

				if (tile != 20000)
				{
					gameLogic.worldState.player.tileX = (short) entry.x;
					gameLogic.worldState.player.
					tileY = (short) entry.y;
					entityManager.placeAt(gameLogic.worldState.player, entry.x, entry.y);
					mapRenderer.centerView(mapRenderer.map,
							   gameLogic.worldState.player.posX + gameLogic.worldState.player.width / 2,
							   gameLogic.worldState.player.posY);
					break;
				}
			}
		}

	}

	public final void update()
	{
		// Stage logic and portal animation only advance when no script is active and the HUD is
		// not busy.
		if (!gameController3.isActive())
		{
			// The field runs only when getReturnScene for group 3 and the current subScreen gives
			// -1.
			if (GameScreen.getReturnScene(3, state.subScreen) == -1)
			{
				// Order per tick: actor AI, HUD tick, camera on the player, idle-combo end, portal
				// animation, then play time.
				entityManager.updateAi();
				gameScreen.tick();
				entityManager.centerViewOn(gameLogic.worldState.player);
				gameScreen.endIdleCombo();
				animatePortals();
				gameLogic.updatePlayTime();
			}
		}
	}

	public final void render()
	{
		// Layers are painted back to front: map, minimap, actors, HUD, portals, status bars, slot
		// frames and labels, messages, then the dialog or tally on top.
		painter.clearScreenBlack();
		mapRenderer.drawMap(mapRenderer.map);
		// minimap shown in map mode
		if (state.subScreen.value == 2)
		{
			Battle map = mapRenderer.map;
			// Each minimap cell is an eighth of a tile, so 16 px tiles give 2 px cells; the origin
			// is the player's centre x minus 1 and feet y minus 3, shifted back by its tile
			// position in cells.
			int cellWidth = map.tileWidth >> 3;
			int cellHeight = map.tileHeight >> 3;
			int centerX = gameLogic.worldState.player.posX + gameLogic.worldState.player.width / 2 - 1;
			int bottomY = gameLogic.worldState.player.posY + gameLogic.worldState.player.height - 3;
			int originX = centerX - gameLogic.worldState.player.tileX * cellWidth;
			int originY = bottomY - gameLogic.worldState.player.tileY * cellHeight;
			painter.resetDrawState();

			for (int row = 0; row < map.mapRows; ++row)
			{
				for (int column = 0; column < map.mapCols; ++column)
				{
					int type = mapRenderer.getTileType(map, column, row);
					// Types 10001 to 19999 are red, exactly 20000 is cyan, other solid types
					// except 3 are grey, and the rest stay undrawn.
					if (type > 10000 && type < 20000)
					{
						painter.setDrawState(Painter.rgb(255, 0, 0), 0, 16);
						painter.fillRect(originX + MapRenderer
								  .toScreenX(mapRenderer.map, column * cellWidth), originY + MapRenderer
								  .toScreenY(mapRenderer.map, row * cellHeight), cellWidth, cellHeight);
					}
					else if (type == 20000)
					{
						painter.setDrawState(Painter.rgb(0, 255, 255), 0, 16);
						painter.fillRect(originX + MapRenderer
								  .toScreenX(mapRenderer.map, column * cellWidth), originY + MapRenderer
								  .toScreenY(mapRenderer.map, row * cellHeight), cellWidth, cellHeight);
					}
					else if ((MapRenderer.isSolidType(type)) && (type != 3))
					{
						painter.setDrawState(Painter.rgb(128, 128, 128), 0, 16);
						painter.fillRect(originX + MapRenderer
								  .toScreenX(mapRenderer.map, column * cellWidth), originY + MapRenderer
								  .toScreenY(mapRenderer.map, row * cellHeight), cellWidth, cellHeight);
					}

					// The player's cell is drawn yellow after the tile colour, two cells tall and
					// reaching one cell upward.
					if ((gameLogic.worldState.player.tileX == column) && (gameLogic.worldState.player.tileY == row))
					{
						painter.setDrawState(Painter.rgb(255, 255, 0), 0, 16);
						painter.fillRect(originX + MapRenderer
								  .toScreenX(mapRenderer.map, column * cellWidth), originY + MapRenderer
								  .toScreenY(mapRenderer.map, row * cellHeight) - cellHeight, cellWidth,
								  cellHeight << 1);
					}
				}
			}
		}

		painter.resetDrawState();
		entityManager.drawActors();
		gameScreen.draw();
		drawPortals();

		drawHpBar();

		drawMpBar();

		drawXpBar();

		// Slots start at centre x - 57 and step 24 px, so a centre of 120 gives 63, 87, 111, 135
		// and 159; only the empty frames are drawn here.
		int x = gameController.screenX - 57;
		int y = GameCanvas.screenHeight - 33;

		// quick slots
		for (int slot = 0; slot < 5; ++slot)
		{
			int frameColor = Painter.rgb(31, 33, 63);

			painter.resetDrawState();
			// Each 20 by 20 frame is four 5 by 5 corner images plus edges: top and left get a 2 px
			// black strip and a 1 px frameColor line, right and bottom only the black strip.
			painter.drawImage((x),
						  			  (y), 5, 5, imageCacher.getImage(1249), 0, 0);

			painter.drawImage((x) + 20 - 5,
					(y), 5, 5, imageCacher.getImage(1250), 0, 0);

			painter.drawImage((x),
					(y) + 20 - 5,
					5, 5, imageCacher.getImage(1251), 0, 0);

			painter.drawImage((x) + 20 - 5,
					(y) + 20 - 5,
					5, 5, imageCacher.getImage(1248), 0, 0);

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

		x = gameController.screenX - 55;
		x += 5;
		y -= 2;

		painter.resetDrawState();

		// Labels sit at centre x - 42 and every 24 px after, 15 px right of each slot's left edge
		// and 2 px above its top.
		gameScreen.drawSprite(x + 8, y, 0, 0, imageCacher.getImage(1264), 0, 0, 1);
		gameScreen.drawSprite(x + 8 + 24, y, 0, 0, imageCacher.getImage(1259), 0, 0, 1);
		gameScreen.drawSprite(x + 8 + 48, y, 0, 0, imageCacher.getImage(1260), 0, 0, 1);
		gameScreen.drawSprite(x + 8 + 72, y, 0, 0, imageCacher.getImage(1261), 0, 0, 1);
		gameScreen.drawSprite(x + 8 + 96, y, 0, 0, imageCacher.getImage(1263), 0, 0, 1);

		showMessages();

		if (state.subScreen.value == 3)
		{
			// The dialog is centred on the screen: a 100 px wide dialog starts 50 px left of
			// centre.
			gameScreen.drawMessage(state.dialog, gameController.screenX - state.dialog.width / 2, gameController.screenY - state.dialog.height / 2);
		}
		else if (state.subScreen.value == 4)
		{
			// The tally panel is drawn over the whole field while subScreen 4 is open.
			drawTaskPanel();
		}
	}

	public final boolean handleKey(InputEvent event)
	{
		// A zero code means the event was already used; returning false there, and after script or
		// HUD handling, passes nothing on.
		if (event.code == 0)
		{
			return false;
		}
		else if (gameController3.isActive() && gameController2.handleKey(7, gameController3.scriptState.command.value, event))
		{
			return false;
		}
		else if (handleSubScreenKey(event))
		{
			return false;
		}
		else
		{

			switch (event.code)
				{
					case -22:
							if (!gameController3.isActive())
							{
								// -22 pushes state 2 only when no script runs.
								gameController.pushState(2);
								return true;
							}
						break;

					case 35:
							// '#' skips the running scene script.
							if (gameController3.isActive())
							{
								gameController3.skipScript();
								return true;
							}
						break;

					case -2:

							if (!gameController3.isActive())
							{
								// -2 opens the minimap (subScreen 2) unless it is already open.
								if (state.subScreen.value != 2)
								{
									gameScreen.pushScene(3, state.subScreen, 2);
									return true;
								}
							}
						break;
				}

			// An unhandled key gets code 0 so later handlers treat it as used.
			event.code = 0;
			return false;
		}
	}

	public final void updateScores()
	{
		// The tally restarts at row 0 with 10 steps; tallySteps drops to 0 here only when row 0
		// scores zero, i.e. with no kills.
		state.tallySteps = 10;
		state.tallyRow = 0;
		state.totalScore = 0;
		int total = 1000;

		// Achievements 9 to 20, 32 to 35, 106 and 109 are cleared before this stage's checks may
		// unlock some again.
		gameScreen.clearAchievement(9, 0);
		gameScreen.clearAchievement(10, 0);
		gameScreen.clearAchievement(11, 0);
		gameScreen.clearAchievement(12, 0);
		gameScreen.clearAchievement(13, 0);
		gameScreen.clearAchievement(14, 0);

		gameScreen.clearAchievement(15, 0);
		gameScreen.clearAchievement(16, 0);
		gameScreen.clearAchievement(17, 0);
		gameScreen.clearAchievement(18, 0);
		gameScreen.clearAchievement(19, 0);
		gameScreen.clearAchievement(20, 0);

		gameScreen.clearAchievement(34, 0);
		gameScreen.clearAchievement(32, 0);
		gameScreen.clearAchievement(33, 0);
		gameScreen.clearAchievement(35, 0);

		gameScreen.clearAchievement(106, 0);
		gameScreen.clearAchievement(109, 0);

		int score;

		// From a base of 1000: 5 kills (700), combo 10 (300), damage 20 (-300), 200000 ms (300)
		// and task score 0 give 2000.
		for(int row = 0; row < 5; ++row)
		{
			score = 0;
			switch (row)
				{
					case 0:
						score = gameLogic.gameState.killCount * 140;
						break;
					case 1:
						score = gameLogic.gameState.maxCombo * 30;
						break;
					case 2:
						// Damage taken subtracts 15 points per point, as drawTaskPanel shows it.
						score = -gameLogic.gameState.damageTaken * 15;
						break;
					case 3:
						// Play time is in milliseconds, with drawTaskPanel's thresholds.
						if (gameLogic.gameState.stageTime < 180000)
						{
							score = 500;
						}
						else if (gameLogic.gameState.stageTime < 300000)
						{
							score = 300;
						}
						else if (gameLogic.gameState.stageTime < 600000)
						{
							score = 100;
						}
						else if (gameLogic.gameState.stageTime < 900000)
						{
							score = 0;
						}
						else
						{
							score = -300;
						}
						break;
						case 4:
							score = gameLogic.gameState.taskScore;
							break;
				}

			if (state.tallyRow == row && score == 0)
			{
				state.tallySteps = 0;
			}

			total += score;
		}

		// A negative sum is stored as 0 before it is added to the saved score.
		if (total < 0)
		{
			total = 0;
		}

		state.totalScore = total;
		gameLogic.gameState.score += state.totalScore;

		// The location is marked cleared before the checks below so it counts toward them.
		gameLogic.gameState.locationsCleared[gameLogic.gameState.region][gameLogic.gameState.location.code] = true;

		boolean allVisited = true;

		// Regions 1 to 9 are checked, not region 0; any unvisited location within
		// gameScreen3.slotCounts clears the flag.
		for (int chapter = 1; chapter < 10; ++chapter)
		{
			for (int stageIndex = 0; stageIndex < gameScreen3.slotCounts[chapter]; ++stageIndex)
			{
				if (!gameLogic.gameState.locationsVisited[chapter][stageIndex])
				{
					allVisited = false;
				}
			}
		}

		if (allVisited)
		{
			gameScreen.unlockAchievement(109, 0);
		}

		if (gameLogic.gameState.region == 2 && gameLogic.gameState.location.code == 9)
		{
			gameScreen.unlockAchievement(82, 0);
		}
		else if (gameLogic.gameState.region == 1 && gameLogic.gameState.locationsCleared[gameLogic.gameState.region][8]
				 && gameLogic.gameState.locationsCleared[gameLogic.gameState.region][9])
		{
			gameScreen.unlockAchievement(107, 0);
		}
	}

	static int totalThousands = 0;

	public final void drawTaskPanel()
	{
		// Rows are recomputed from the game state on each call rather than read from
		// state.totalScore; rows before tallyRow show in full, the current row shows score /
		// tallySteps, later rows stay blank.
		int total = 0;

		totalThousands = 0;

		gameScreen.drawBorder();

		gameScreen.drawSprite(gameController.screenX,
				  gameController.screenY - 72,
				  0, 0,
				  imageCacher.getImage(1278),
				  0, 0, 1);

		gameScreen.drawButton(gameController.screenX - 72,
				  gameController.screenY - 60,
				  144, 100, 3, false);

		for (int row = 0; row < 5; ++row)
		{
			int score = 0;
			switch (row)
				{
					case 0:
						score = gameLogic.gameState.killCount * 140;
						break;
					case 1:
						score = gameLogic.gameState.maxCombo * 30;
						break;

					case 2:
						// Damage is kept positive here and subtracted below, giving the same sum
						// as updateScores.
						score = gameLogic.gameState.damageTaken * 15;
						break;

					case 3:
						if (gameLogic.gameState.stageTime < 180000)
						{
							score = 500;
						}
						else if (gameLogic.gameState.stageTime < 300000)
						{
							score = 300;
						}
						else if (gameLogic.gameState.stageTime < 600000)
						{
							score = 100;
						}
						else if (gameLogic.gameState.stageTime < 900000)
						{
							score = 0;
						}
						else
						{
							score = -300;
						}

						break;

					case 4:
						score = gameLogic.gameState.taskScore;
						break;
				}

			// A current row scoring zero gets 0 steps, so neither branch below draws it, and
			// updateTally moves past it on its next call.
			if (state.tallyRow == row && score == 0)
			{
				state.tallySteps = 0;
			}

			// the row being tallied counts up in steps
			if (state.tallyRow == row && state.tallySteps > 0)
			{
				textRenderer.setColor(Painter.rgb(255, 255, 255));
				textRenderer.drawLine(gameController.screenX - 60,
							  (gameController.screenY - 55) + row * 20,
							  taskNames[row], 0, 0);

				if (row < 4)
				{
					painter.drawLine((gameController.screenX - 67),
					  ((gameController.screenY - 40) + row * 20),
					  gameController.screenX + 60,
					  (gameController.screenY - 40) + row * 20);
				}

				gameScreen.drawButton(gameController.screenX + 20,
							  (gameController.screenY - 57) + row * 20,
							  48, 14, 5, false);

				// A negative row shows 0 while it is counting.
				if (score < 0)
				{
					gameScreen.drawNumber(0,
							  gameController.screenX + 60,
							  (gameController.screenY - 54) + row * 20,
							  imageCacher.getImage(1245),
							  1, 2);

				}
				else
				{
					// Score 700 with 10 steps shows 70, and with 1 step it shows 700.
					gameScreen.drawNumber(score / state.tallySteps,
							  gameController.screenX + 60,
							  (gameController.screenY - 54) + row * 20,
							  imageCacher.getImage(1245),
							  1, 2);
				}
			}
			else if (state.tallyRow > row)
			{
				textRenderer.setColor(Painter.rgb(255, 255, 255));
				textRenderer.drawLine(gameController.screenX - 60,
							  (gameController.screenY - 55) + row * 20,
							  taskNames[row], 0, 0);
				if (row < 4)
				{
					painter.drawLine((gameController.screenX - 67),
					  ((gameController.screenY - 40) + row * 20),
					  gameController.screenX + 60,
					  (gameController.screenY - 40) + row * 20);
				}

				gameScreen.drawButton(gameController.screenX + 20,
							  (gameController.screenY - 57) + row * 20,
							  48, 14, 5, false);

				if (score < 0)
				{
					// drawNumber's return value is taken as the drawn width, placing the 4 by 1
					// minus bar 3 px left of centre x + 60 minus that width.
					int numberWidth = gameScreen.drawNumber(-score,
							       gameController.screenX + 60,
							       (gameController.screenY - 54) + row * 20, imageCacher.getImage(1245), 1, 2);

					// minus sign in front of the number
					painter.setDrawState(Painter.rgb(255, 255, 255), 0, 16);
					textRenderer.setColor(Painter.rgb(255, 255, 255));

					painter.fillRect((gameController.screenX + 60 - numberWidth) - 3,
					  ((gameController.screenY - 54) + 3 + row * 20), 4, 1);
				}
				else
				{
					gameScreen.drawNumber(score,
							  gameController.screenX + 60,
							  (gameController.screenY - 54) + row * 20,
							  imageCacher.getImage(1245),
							  1, 2);
				}
			}

			// Row 2 holds damage as a positive amount, so it is subtracted.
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

		// The total divided by 1000 before clamping: 2500 gives 2 and -500 gives 0.
		totalThousands = (total / 1000);

		if (total < 0)
		{
			total = 0;
		}

		gameScreen.drawBitmap(imageCacher.getImage(1279),
					  gameController.screenX - 70,
					  gameController.screenY + 45);

		gameScreen.drawButton(gameController.screenX - 72,
				  gameController.screenY + 58,
				  144, 23, 3, false);

		// The total counts up while tallyRow is 5 and shows in full once it passes 5.
		if (state.tallyRow == 5 && state.tallySteps > 0)
		{
			gameScreen.drawNumber(total / state.tallySteps,
						  gameController.screenX + 55,
						  (gameController.screenY) + 63,
						  imageCacher.getImage(1245),
						  1, 2);
		}
		else if (state.tallyRow > 5)
		{
			gameScreen.drawNumber(total,
					  gameController.screenX + 55,
					  (gameController.screenY) + 63,
					  imageCacher.getImage(1245),
					  1, 2);
		}
	}

	public final void redraw(int frame)
	{
		// The frame argument is not used; this only renders.
		render();
	}

	public final void openPanel()
	{
		// Pushes subScreen 1 of group 3 over the field.
		gameScreen.pushScene(3, state.subScreen, 1);
	}

	public final void drawPortals()
	{
		// Portals are drawn unless the running script waits on op 24 (awaitClear).
		if (!gameController3.isActive() || gameController3.scriptState.currentOp != 24)
		{
			for (int index = 0; index < 5; ++index)
			{
				ItemInfo portal = mapRenderer.map.portals[index];
				if (portal.active)
				{
					int screenX = MapRenderer.toScreenX(
									   mapRenderer.map,
									   portal.
									   x * mapRenderer.map.tileWidth);
					int screenY = MapRenderer.toScreenY(mapRenderer.map,
							       portal.y * mapRenderer.map.tileHeight);
					int tile = mapRenderer.getTileType(mapRenderer.map,
							       portal.x, portal.y);

					// Portals on a type 10000 tile are skipped; the rest share one animation
					// frame, 16 px right of the tile's screen x.
					if (tile != 10000)
					{
						spriteRenderer.drawAnim(
											   state.portalAnimation,
											   state.portalFrame, screenX + 16, screenY, false);
					}
				}
			}

		}
	}

	public final void animatePortals()
	{
		// Steps the shared portal animation that drawPortals draws; update calls it once per tick.
		spriteRenderer.updateAnim(state.portalAnimation, state.portalFrame, true);
	}

	public final void setLevel(int level)
	{
		state.level = level;
	}

	public final void setSpeed(int speed)
	{
		// The speed is cut to a short, so 70000 is stored as 4464.
		state.speed = (short) speed;
	}

	/**
	 * Marks the stage visited and starts the room's script (id chapter * 100 + stage * 10 + room)
	 * unless its event is done.
	 */
	private void beginStage(int chapter, int stage, int room)
	{
		gameLogic.markVisited(chapter, stage);
		// The previous script is unloaded first, so a cleared room or a missing script leaves none
		// running; chapter 2, stage 3, room 1 loads script 231.
		gameController3.scriptRunner.unloadScript();
		// A cleared room never reaches loadScript, since the && stops at the first false test.
		if (!gameLogic.gameState.roomsCleared[chapter][stage][room] && gameController3.scriptRunner.loadScript(chapter * 100 + stage * 10 + room))
		{
			gameController3.resumeScript(0);
		}
	}

	public final void resetCombo()
	{
		// Same reset initStage performs; handleDialogKey calls it after entering a room.
		gameScreen.reset();
	}

	/**
	 * The exit tile ends the stage: the scores are added up and the tally (group 3, 4) opens over
	 * the field.
	 */
	public final void nextStage()
	{
		updateScores();
		gameScreen.pushScene(3, state.subScreen, 4);
	}

	/**
	 * Each tally row counts up in tallySteps steps (10 down to 1): rows 0 to 4, then the total (5).
	 */
	public final void updateTally()
	{
		// A normal row takes 10 calls; a zero row, set to 0 steps by drawTaskPanel, goes to -1 and
		// advances on the next call; once the row passes 5 the short-circuit stops further
		// changes.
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
		// Only once the total has fully shown does -5 or 53 close the tally; the scene is popped
		// before state 4 is set, and other keys return false.
		if (state.tallyRow > 5 && (event.code == -5 || event.code == 53))
		{
			gameScreen.popScene(3, state.subScreen);
			gameController.setState(4);
			return true;
		}
		return false;
	}

	/**
	 * Any key closes the minimap (group 3, 2).
	 */
	public final boolean handleMinimapKey(InputEvent event)
	{
		// A code of 0 was already used and leaves the minimap open.
		if (event.code == 0)
		{
			return false;
		}
		gameScreen.popScene(3, state.subScreen);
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
				// The dialog closes first; choice code 0 enters the door's target room in the same
				// region and location, which also starts that room's script through beginStage.
				gameScreen.popScene(3, state.subScreen);
				if (state.dialog.choice.code == 0)
				{
					enterStage(gameLogic.gameState.region, gameLogic.gameState.location.code, state.doorTarget.targetRoom, state.doorTarget.targetEntry);
					// The room is recorded after enterStage, which already received it as an
					// argument.
					gameLogic.gameState.room = state.doorTarget.targetRoom;
					resetCombo();
					pushMessage(10, gameLogic.gameState.room);
					gameController.pushState(6);
				}
				return true;
			case -22:
				gameScreen.popScene(3, state.subScreen);
				return true;
			default:
				// Other keys go to the dialog's own input and return false.
				gameScreen.handleMessageInput(state.dialog, event);
		}
		return false;
	}

	/**
	 * State 6 (stage entry): the field runs under the stage name until its message line expires.
	 */
	public final void updateOverlay()
	{
		update();
		// messageValues[0] turns negative after 31 showMessages calls; a newer message pushed
		// meanwhile restarts the wait.
		if (state.messageValues[0] < 0)
		{
			gameController.popState();
		}
	}
}
