/**
 * Runs one stage of play on the field. initStage and enterStage load a map and put the player at a
 * portal. update advances tasks, the HUD, the portal animation and the world timers while no
 * battle or HUD work is pending. render paints the map, an optional minimap, the status bars, five
 * quick slots, a quest countdown, two message lines and a battle banner in that order. A two-line
 * message queue held in state is filled by pushMessage and pushMessageWithValue and drained by
 * showMessages as each line ages. updateScores computes the stage score once, and drawTaskPanel
 * redraws the same rows on every call, counting the current row up through state.tallyRow and
 * state.tallySteps.
 */
public final class GameScreen
{
	public StageState state;
	public MainCanvas screen;
	public Hud hud;
	public EffectManager effects;
	public MenuManager menu;
	public Painter painter;
	public World world;
	public MapData mapData;
	public Battle battle;
	public StageView stageView;
	public Sound sound;
	public MapRenderer mapRenderer;
	public Dialog dialog;
	public TaskManager tasks;
	public MonsterData monsters;
	public ResourceStore texts;
	public MessageBox messageBox;
	public SpriteSheet spriteSheet;
	public PathData pathData;
	public Input input;
	/**
	 * Row labels for drawTaskPanel, indexed by tally row 0 to 4 in the same order as the score
	 * switch cases there.
	 */
	private final String[] taskNames = {
		"\u51fb\u6740\u5f97\u5206", "\u8fde\u51fb\u5f97\u5206",
		"\u4f24\u8840\u51cf\u5206", "\u65f6\u95f4\u5f97\u5206",
		"\u4efb\u52a1\u5f97\u5206"
	};

	/**
	 * Only state and screen are set here; the other public collaborators are assigned from outside
	 * and must be in place before initStage, update or render dereference them.
	 */
	public GameScreen()
	{
		state = new StageState();
		new Preloader();
		new Prefetcher();
		new Prefetcher();
		screen = MainCanvas.instance;
	}

	public final void initStage()
	{
		// Mode 0 is written into the shared mode record, and hud.initMode gets the same record for
		// group 3, so later mode switches edit this one object.
		ModeState playerState = state.mode;
		playerState.id = 0;
		hud.initMode(3, state.mode, 0);

		int index;
		for (index = 0; index < 6; ++index)
		{
			EffectManager.slotTable[3][index] = -1;
		}

		// The menu centre is the screen middle (a 240 by 320 screen gives 120, 160); the quick
		// slots and the tally panel are laid out from it.
		menu.centerX = MainCanvas.width >> 1;
		menu.centerY = MainCanvas.height >> 1;
		world.prepareStage();
		MapData.draw(state.backdrop, 0, 0, 0, 0);
		// The HUD popup is closed and rewound to timer 0 and frame 0 so it starts from a known
		// state on the first frame.
		hud.popup.active = false;
		hud.popup.timer = 0;
		hud.popup.frame = 0;
		hud.animator.play(16, hud.panel.animation);
		hud.resetPanel();
		MenuManager.clear(hud.panel.list.items);
		hud.panel.list.offset = 0;
		hud.panel.list.selected = 0;
		hud.animator.play(15, hud.cursor);
		resetMessages();
		Battle battleState = battle;

		// All 14 controller key flags are cleared so a key held before the stage does not stay
		// pressed in it.
		for (index = 0; index < 14; ++index)
		{
			battleState.controller.state.keys[index] = false;
		}

		// The banner is hidden and its typewriter count reset, so a later banner types from the
		// first character.
		battleState.banner.visible = false;
		battleState.banner.style = 0;
		battleState.banner.textId = 0;
		battleState.banner.typewriter.count = 0;
		// The map must load before the player is spawned and placed, because placeAtPortal reads
		// this map's portal table and tiles.
		stageView.load(world.progress.chapter, world.progress.stage.index, world.progress.entrance, stageView.map);
		// Spawn type 11 at 0,0 becomes the player, and its hp comes from the saved progress rather
		// than a refill.
		world.actors.player = tasks.spawn(11, 0, 0, 4);
		world.actors.player.hp = world.progress.hp;

		// If no active portal has id 0 on a tile other than type 20000, the player stays at the
		// spawn point 0,0.
		placeAtPortal(0);
		world.progress.portal = 0;
		hud.loadStage(world.progress.chapter, world.progress.stage.index);
		menu.reset();
		state.speed = 0;
		state.level = 0;
		// Type 10 shows the stage name with the entrance as a digit; showMessages keeps it for 31
		// rendered frames.
		pushMessage(10, world.progress.entrance);
		world.progress.option = (byte) menu.option;
		// Animation 99 is loaded into portalAnimation, which drawOverlay advances and drawEntities
		// draws at every active portal.
		mapRenderer.loadAnimation(99, state.portalAnimation);
		world.progress.moving = false;
		world.progress.attacking = false;
		// The menu is opened last, after all stage state above is ready.
		menu.open(6);
	}

	/**
	 * This and the two queue methods below all address group 3 with the current mode id, so a mode
	 * change redirects them without other changes.
	 */
	public final boolean handleEffectKey(KeyEvent event)
	{
		return effects.handleKey(3, state.mode.id, event);
	}

	public final void clearQueue()
	{
		effects.clearQueue(3, state.mode.id);
	}

	public final void queueEvent(int event)
	{
		effects.queueEvent(3, state.mode.id, event);
	}

	public final void drawHpBar()
	{
		int hp = world.actors.player.hp;
		int maxHp = world.maxHp();
		// The three bars start at centre -103, -27 and +55, each 62 px wide, and all sit 7 px
		// above the bottom edge.
		int x = ((MainCanvas.width >> 1) - 103);
		int y = MainCanvas.height - 7;
		int barWidth = 0;
		// Fill is 62*hp/maxHp - 2 clamped to 0..62: hp 50 of 100 gives 29 px, full hp gives 60,
		// which fits the frame's inside starting 1 px in; a maxHp of 0 throws ArithmeticException.
		barWidth = ((62 * hp) / maxHp) - 2;

		// hp is clamped only after the width is computed, so it affects just the hp > 0 test
		// below; a negative hp already yields width 0.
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

		// The icon goes 14 px left of the bar and 6 px above its top.
		hud.drawIcon(texts.image(1262), (x - 14), (y - 1) - 5);
		// The black 62 by 5 frame is drawn first, and the coloured 3 px fill over it only when
		// there is something to show.
		painter.setColor(0, 0, 16);
		painter.fillRect(x, y, 62, 5);
		if (hp > 0)
		{
			painter.setColor(Painter.rgb(255, 0, 85), 0, 16);
			painter.fillRect(x + 1, y + 1, barWidth, 3);
		}
	}

	public final void drawMpBar()
	{
		int mp = world.progress.mp;
		int maxMp = world.maxMp();
		int x = ((MainCanvas.width >> 1) - 27);
		int y = MainCanvas.height - 7;
		int barWidth = 0;
		// Same formula against maxMp: mp 10 of 80 gives 620/80 = 7, minus 2 = 5 px.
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

		// Unlike the hp bar, the clip is reset before drawing here.
		painter.resetClip();
		hud.drawIcon(texts.image(1257), (x - 15), (y - 1) - 5);
		painter.setColor(0, 0, 16);
		painter.fillRect(x, y, 62, 5);
		if (mp > 0)
		{
			painter.setColor(Painter.rgb(0, 146, 255), 0, 16);
			painter.fillRect(x + 1, y + 1, barWidth, 3);
		}
	}

	public final void drawXpBar()
	{
		int exp = world.progress.exp;
		int needed = World.expToNext(world.progress.level);
		int x = (MainCanvas.width >> 1) + 55;
		int y = MainCanvas.height - 7;
		int barWidth = 0;
		// Experience is measured against World.expToNext for the current level; a zero there
		// throws ArithmeticException.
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

		painter.resetClip();
		hud.drawIcon(texts.image(1258), (x - 21), (y - 1) - 5);
		painter.setColor(0, 0, 16);
		painter.fillRect(x, y, 62, 5);
		if (exp > 0)
		{
			painter.setColor(Painter.rgb(255, 219, 0), 0, 16);
			painter.fillRect(x + 1, y + 1, barWidth, 3);
		}
	}

	/**
	 * Both lines are emptied by value -1 alone; showMessages skips any line with a negative value,
	 * so types and timers need no reset.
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

		// The value is stored as a short and must be zero or more to be shown; timer 0 restarts
		// the line's life and total 0 marks no second number.
		state.messageValues[0] = (short) value;
		state.messageTotals[0] = 0;
		state.messageTypes[0] = (short) type;
		state.messageTimers[0] = 0;
	}

	/**
	 * Same shift as pushMessage but also stores a second number, which the count types print after
	 * the value, for example type 11 with 3 and 5 ends in 3/5.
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
				// Types with no case here, such as 3 and 4, draw whatever text was last set in
				// this call.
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
						case 2:

							messageBox.setColor(Painter.rgb(255, 255, 255));
							// The value is an item id; when hud.itemName has no name for it, a
							// fallback text with the raw number appended is shown instead.
							if (hud.itemName(state.messageValues[line]) == null)
							{
								text = new StringBuffer("\ubc84\uadf8 \ubc1c\uc0dd!!! \ud64d\uae38\ub3d9\uc5d0\uac8c \uc81c\ubcf4\ubc14\ub78c ")
										.append((int)state.messageValues[line]).toString();
							}
							else
							{
								text = new StringBuffer("\u83b7\u5f97[")
									   .append(hud.itemName(state.messageValues[line])).append("]").toString();
							}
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
							// The value indexes one character of this string: 0 shows 1, 8 shows
							// 9, and higher values show 0 up to the end of the string, past which
							// substring throws.
							String digits = "12345678900000000000000000";

							// The stage entry is found by id chapter*100 + stage*10, so chapter 2
							// stage 3 looks up 230, and its name leads the text.
							int entry = monsters.indexOf(world.progress.chapter * 100 + world.progress.stage.index * 10);
							messageBox.setColor(Painter.rgb(255, 255, 255));
							text = new StringBuffer(String.valueOf(monsters.entries[entry].name))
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

				messageBox.setWidth(170);

				messageBox.drawText(5, y, text, 0, 3);
				state.messageTimers[line] += 1;
				// a message disappears after 30 frames
				if (state.messageTimers[line] > 30)
				{
					state.messageTimers[line] = 0;
					state.messageValues[line] = -1;
				}
			}

			// Lines are 15 px apart whether or not the line above was drawn.
			y += 15;
		}

	}

	public final void enterStage(int chapter, int stage, int entrance, int portal)
	{
		hud.resetPanel();
		tasks.reset();
		// Moving to another map of the same world: the old tiles and, for layered maps, the
		// overlay are dropped and the map marked not ready before load refills it.
		if (stageView.map.tiles != null)
		{
			stageView.map.tiles = null;
		}

		if (stageView.map.info.layerCount > 0)
		{
			stageView.map.overlay = null;
		}

		stageView.map.ready = false;
		stageView.load(chapter, stage, entrance, stageView.map);
		world.progress.moving = false;
		world.progress.attacking = false;
		menu.reset();
		// The player is parked at 0,0 with its sprite reloaded and refreshed before placeAtPortal
		// moves it; if no portal matches, it stays at 0,0.
		TaskManager.place(world.actors.player, 0, 0);
		spriteSheet.load(world.actors.player.spriteId, world.actors.player.paletteId, 1);
		world.refreshActor(world.actors.player, true);
		// The portal is stored before placement so the progress record names the entry used even
		// when no portal matches.
		world.progress.portal = (short) portal;
		hud.loadStage(chapter, stage);
		placeAtPortal(portal);
		// enterArea runs last, after the player stands in the new map.
		world.enterArea(chapter, stage);
	}

	public final void placeAtPortal(int portal)
	{
		// The five portal slots are scanned in order and the first active one with a matching id
		// and a tile other than type 20000 is used; the view is then centred on the player's
		// middle x and its y.
		for (int index = 0; index < 5; ++index)
		{
			Portal entry = stageView.map.portals[index];

			if (entry.active && entry.id == portal)
			{
				int tile = StageView.tileAt(
							   stageView.map, entry.tileX, entry.tileY);

				if (tile != 20000)
				{
					world.actors.player.tileX = (short) entry.tileX;
					world.actors.player.
					tileY = (short) entry.tileY;
					tasks.moveTo(world.actors.player, entry.tileX, entry.tileY);
					stageView.centerOn(stageView.map,
							   world.actors.player.x + world.actors.player.width / 2,
							   world.actors.player.y);
					break;
				}
			}
		}

	}

	public final void update()
	{
		// Nothing advances during a battle or while the HUD is busy, so world timers and quests
		// pause as well.
		if (!battle.isActive())
		{
			if (!hud.isBusy())
			{
				tasks.update();
				hud.update();
				tasks.track(world.actors.player);
				hud.updateAnimations();
				// drawOverlay does no drawing; it steps the portal animation once per update.
				drawOverlay();
				world.updateTimers();
				world.updateQuests();
			}
		}
	}

	public final void render()
	{
		// Layers are painted back to front: map, minimap, HUD panel, tasks, cursor, portals,
		// status bars, quick slots, quest timer, messages, popup, dialog and the battle banner
		// last, so each covers the ones before it.
		painter.clear();
		stageView.draw(stageView.map);
		// minimap shown in map mode
		if (state.mode.id == 2)
		{
			StageMap map = stageView.map;
			// Each minimap cell is an eighth of a tile, so 16 px tiles give 2 px cells; the origin
			// is the player's centre x minus 1 and feet y minus 3, shifted back by the player's
			// tile position in cells.
			int cellWidth = map.tileWidth >> 3;
			int cellHeight = map.tileHeight >> 3;
			int centerX = world.actors.player.x + world.actors.player.width / 2 - 1;
			int bottomY = world.actors.player.y + world.actors.player.height - 3;
			int originX = centerX - world.actors.player.tileX * cellWidth;
			int originY = bottomY - world.actors.player.tileY * cellHeight;
			painter.resetClip();

			for (int row = 0; row < map.rows; ++row)
			{
				for (int column = 0; column < map.columns; ++column)
				{
					Tile tile = map.tiles[row * map.columns + column];
					// Types 10001 to 19999 are red, exactly 20000 is cyan, any other solid type
					// except 3 is grey, and the rest are left undrawn.
					if (tile.type > 10000 && tile.type < 20000)
					{
						painter.setColor(Painter.rgb(255, 0, 0), 0, 16);
						painter.fillRect(originX + StageView
								  .toScreenX(stageView.map, column * cellWidth), originY + StageView
								  .toScreenY(stageView.map, row * cellHeight), cellWidth, cellHeight);
					}
					else if (tile.type == 20000)
					{
						painter.setColor(Painter.rgb(0, 255, 255), 0, 16);
						painter.fillRect(originX + StageView
								  .toScreenX(stageView.map, column * cellWidth), originY + StageView
								  .toScreenY(stageView.map, row * cellHeight), cellWidth, cellHeight);
					}
					else if ((StageView.isSolid(tile.type)) && (tile.type != 3))
					{
						painter.setColor(Painter.rgb(128, 128, 128), 0, 16);
						painter.fillRect(originX + StageView
								  .toScreenX(stageView.map, column * cellWidth), originY + StageView
								  .toScreenY(stageView.map, row * cellHeight), cellWidth, cellHeight);
					}

					// The player's cell is drawn yellow after its tile colour, two cells tall and
					// reaching one cell upward.
					if ((world.actors.player.tileX == column) && (world.actors.player.tileY == row))
					{
						painter.setColor(Painter.rgb(255, 255, 0), 0, 16);
						painter.fillRect(originX + StageView
								  .toScreenX(stageView.map, column * cellWidth), originY + StageView
								  .toScreenY(stageView.map, row * cellHeight) - cellHeight, cellWidth,
								  cellHeight << 1);
					}
				}
			}
		}

		painter.resetClip();
		if (hud.panel.open)
		{
			hud.drawPanel();
			hud.drawPanelText();
		}

		tasks.draw();
		hud.drawCursor();
		drawEntities();

		drawHpBar();

		drawMpBar();

		drawXpBar();

		// Slots start at centreX - 57 and step 24 px, so a centre of 120 puts them at 63, 87, 111,
		// 135 and 159.
		int x = menu.centerX - 57;
		int y = MainCanvas.height - 33;

		// quick slots
		for (int slot = 0; slot < 5; ++slot)
		{
			int frameColor = Painter.rgb(31, 33, 63);

			painter.resetClip();
			// Each slot is a 20 by 20 frame of four 5 by 5 corner images plus edges: top and left
			// get a 2 px black strip and a 1 px line in frameColor, right and bottom only the
			// black strip.
			painter.drawImage((x),
						  			  (y), 5, 5, texts.image(1249), 0, 0);

			painter.drawImage((x) + 20 - 5,
					(y), 5, 5, texts.image(1250), 0, 0);

			painter.drawImage((x),
					(y) + 20 - 5,
					5, 5, texts.image(1251), 0, 0);

			painter.drawImage((x) + 20 - 5,
					(y) + 20 - 5,
					5, 5, texts.image(1248), 0, 0);

			painter.setColor(0, 0, 16);

			painter.fillRect((x) + 5, (y), 10, 2);

			painter.setColor(frameColor, 0, 16);

			painter.fillRect((x) + 5,
					(y) + 3, 10, 1);

			painter.setColor(0, 0, 16);

			painter.fillRect((x),
					  (y) + 5, 2, 10);

			painter.setColor(frameColor, 0, 16);

			painter.fillRect((x) + 3,
					(y) + 5, 1, 10);

			painter.setColor(0, 0, 16);

			painter.fillRect((x) + 20 - 2,
					  			  (y) + 5, 2, 10);

			painter.setColor(0, 0, 16);

			painter.fillRect((x) + 5,
					  			  (y) + 20 - 2, 10, 2);

			painter.resetClip();

			// The slot's icon from world.actors.slotIcons is drawn over the frame before the item
			// or skill content.
			MapData.draw(world.actors.slotIcons[slot],
						  x - 5, y - 20, 30, 44);
			if (world.progress.quickSlots[slot].type == 1)
			{
				// The item is drawn through a fresh Item filled by copyFrom and given
				// world.itemLevel; a slot whose id no longer finds an item is cleared to -1, -1
				// and shows a level 0 item this frame.
				Item item = world.findItem(world.progress.quickSlots[slot].id);
				Item tempItem = new Item();

				if (item != null)
				{
					tempItem.copyFrom(item);
					tempItem.level = (byte) world.itemLevel(item.id);
				}
				else
				{
					tempItem.level = 0;
					world.progress.quickSlots[slot].id = -1;
					world.progress.quickSlots[slot].type = -1;
				}

				hud.drawItem(tempItem, x + 1, y);
			}
			else if (world.progress.quickSlots[slot].type == 2 || world.progress.quickSlots[slot].type == 3)
			{
				int maxCooldown = 0;
				short remaining = 0;
				// A negative set means the slot follows progress.weaponSet; otherwise its own set
				// picks the icon, the cooldown length and the timer slot.
				if (world.progress.quickSlots[slot].set < 0)
				{
					mapRenderer.drawSprite(hud.icons.sheet, monsters
									  .iconOf(world.progress.weaponSet, world.progress.
										 quickSlots[slot].id), 0, x + 10,
									  y + 10, false);
					maxCooldown = monsters
							.cooldownOf(world.progress.weaponSet,
									   world.progress.quickSlots[slot].id);
					remaining = world.progress.cooldowns.timers[monsters.slotOf(world.progress.weaponSet, world.progress.quickSlots[slot].id)];
				}
				else
				{
					mapRenderer.drawSprite(hud.icons.sheet, monsters
									  .iconOf(world.progress.quickSlots[slot].set,
										 world.progress.quickSlots[slot].id), 0, x + 10,
									  y + 10, false);
					maxCooldown = monsters
							.cooldownOf(world.progress.quickSlots[slot].set,
									   world.progress.quickSlots[slot].id);
					remaining = world.progress.cooldowns.timers[monsters.slotOf(world.progress.quickSlots[slot].set, world.progress.quickSlots[slot].id)];
				}

				// cooldown overlay, up to 15 pixels high
				if (remaining > 0)
				{
					if (maxCooldown > 0)
					{
						// Fill is remaining*16/maxCooldown capped at 15: 30 of 60 gives 8 px, a
						// just-started cooldown gives 16 and is capped, and the red fill grows
						// upward from y + 18.
						int fill = (remaining << 4) / maxCooldown;
						if (fill < 0)
						{
							fill = 0;
						}

						if (fill > 15)
						{
							fill = 15;
						}

						painter.setColor(Painter.rgb(255, 0, 0), 16, 16);
						painter.fillRect(x + 2, y + 18 - fill, 16, fill);
					}
				}
			}

			x += 24;
		}

		// The label images sit at centreX - 42 and every 24 px after, 15 px right of each slot's
		// left edge and 2 px above its top.
		x = menu.centerX - 55;
		x += 5;
		y -= 2;

		painter.resetClip();

		hud.drawImage(x + 8, y, 0, 0, texts.image(1264), 0, 0, 8);
		hud.drawImage(x + 8 + 24, y, 0, 0, texts.image(1259), 0, 0, 8);
		hud.drawImage(x + 8 + 48, y, 0, 0, texts.image(1260), 0, 0, 8);
		hud.drawImage(x + 8 + 72, y, 0, 0, texts.image(1261), 0, 0, 8);
		hud.drawImage(x + 8 + 96, y, 0, 0, texts.image(1263), 0, 0, 8);

		// countdown of the first running timed quest (types 17 and 18)
		World stage = world;
		// Only the first open quest of type 17 or 18 is timed; questLog.updateTimer then gets the
		// elapsed time on each render.
		for (int quest = 0; quest < 3; ++quest)
		{
			if (!stage.progress.quests[quest].done && !stage.progress.quests[quest].failed
					&& (stage.progress.quests[quest].type == 17 || stage.progress.quests[quest].type == 18))
			{
				// Remaining whole seconds: 5 minutes with 61500 ms elapsed gives (300000 - 61500)
				// / 1000 = 238, shown as 00 : 03 : 58 after the label.
				int seconds = (stage.tables.questMinutes(stage.progress.quests[quest].type) * 60 * 1000 - stage.progress.elapsed) / 1000;
				int hours = seconds / 3600;
				int rest = seconds % 3600;
				int minutes = rest / 60;
				int secs = rest % 60;
				String hourText;
				// Each part is padded to two digits with a leading 0; hours of 10 or more print as
				// they are.
				if (hours < 10)
				{
					hourText = new StringBuffer("0").append(hours).toString();
				}
				else
				{
					hourText = new StringBuffer().append(hours).toString();
				}

				String minuteText;
				if (minutes < 10)
				{
					minuteText = new StringBuffer("0").append(minutes).toString();
				}
				else
				{
					minuteText = new StringBuffer().append(minutes).toString();
				}

				String secondText;
				if (secs < 10)
				{
					secondText = new StringBuffer("0").append(secs).toString();
				}
				else
				{
					secondText = new StringBuffer().append(secs).toString();
				}

				String timeText = new StringBuffer("\u4efb\u52a1 ").append(hourText).append(" : ").append(minuteText)
						.append(" : ").append(secondText).toString();
				stage.messageBox.setColor(Painter.rgb(255, 255, 255));
				stage.messageBox.setWidth(130);
				stage.messageBox.drawText(stage.layout.centerX, 3, timeText, 1, 3);
				stage.questLog.updateTimer((byte) stage.progress.quests[quest].type, stage.progress.elapsed);
				break;
			}
		}

		showMessages();

		hud.drawPopup();
		hud.drawDialog();
		Battle battleState = battle;
		if (battleState.banner.visible)
		{
			int centerX = MainCanvas.width >> 1;
			int centerY = MainCanvas.height >> 1;
			// Styles 0 to 2 draw only a translucent box (small centre box, thin strip, tall
			// strip); any other style draws the banner text box.
			switch (battleState.banner.style)
			{
			case 0:
				battleState.painter.setColor(Painter.rgb(0, 52, 113), 16, 16);
				battleState.painter.fillRect(centerX - 20, centerY - 14, 40, 28);
				break;
			case 1:
				battleState.painter.setColor(Painter.rgb(0, 52, 113), 16, 16);
				battleState.painter.fillRect(0, centerY - 4, MainCanvas.width, 8);
				break;
			case 2:
				battleState.painter.setColor(Painter.rgb(0, 52, 113), 16, 16);
				battleState.painter.fillRect(0, centerY - 27, MainCanvas.width, 55);
				break;

			default:
				battleState.painter.setColor(Painter.rgb(0, 52, 113), 8, 16);
				String text = battleState.texts.text(battleState.banner.textId);
				// The typewriter count is cut to the text length so drawTyped never gets a count
				// past the end of the string.
				if (battleState.banner.typewriter.count > text.length())
				{
					battleState.banner.typewriter.count = text.length();
				}

				battleState.textBox.setWidth(MainCanvas.width - 20);
				// The box starts 35 px above centre and is the measured text height plus 20 px
				// tall.
				battleState.painter.fillRect(0, centerY - 35, MainCanvas.width, battleState.textBox.measureHeight(text, MainCanvas.width - 20) + 20);
				battleState.textBox.setColor(Painter.rgb(255, 255, 255));
				battleState.textBox.drawTyped(text, 10, centerY - 25, battleState.banner.typewriter, 0);
			}
		}

	}

	public final boolean handleKey(KeyEvent event)
	{
		// Returns true only when this screen acted on the key; a key taken by the battle or the
		// HUD returns false with its code left as it is.
		if (event.code == 0)
		{
			return false;
		}
		else if (battle.handleKey(event))
		{
			return false;
		}
		else if (hud.handleKey(event))
		{
			return false;
		}
		else
		{

			switch (event.code)
				{
					case -7:
							// Outside cutscenes -7 opens menu 2.
							if (!world.progress.inCutscene)
							{
								menu.open(2);
								return true;
							}
						break;

					case -2:

							if (!world.progress.inCutscene)
							{
								// -2 switches to mode 2, the minimap that render draws, unless it
								// is already showing.
								if (state.mode.id != 2)
								{
									hud.switchMode(3, state.mode, 2);
									return true;
								}
							}
						break;
				}

			// An unhandled key gets code 0 so later handlers see it as used.
			event.code = 0;
			return false;
		}
	}

	public final void updateScores()
	{
		// The tally restarts at row 0 with 10 steps; tallySteps drops to 0 here only when row 0
		// scores zero, i.e. with no kills, as drawTaskPanel also does.
		state.tallySteps = 10;
		state.tallyRow = 0;
		state.totalScore = 0;
		int total = 1000;

		// Achievements 9 to 20, 32 to 35, 106 and 109 are cleared before this stage's checks may
		// unlock some again.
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

		// From a base of 1000: 5 kills (700), combo 10 (300), damage 20 (-300), 200000 ms (300)
		// and quest score 0 give 2000.
		for(int row = 0; row < 5; ++row)
		{
			score = 0;
			switch (row)
				{
					case 0:
						score = world.progress.kills * 140;
						break;
					case 1:
						score = world.progress.combo * 30;
						break;
					case 2:
						// Damage taken subtracts 15 points per point, as drawTaskPanel shows it.
						score = -world.progress.damageTaken * 15;
						break;
					case 3:
						// Play time is in milliseconds, with drawTaskPanel's thresholds.
						if (world.progress.elapsed < 180000)
						{
							score = 500;
						}
						else if (world.progress.elapsed < 300000)
						{
							score = 300;
						}
						else if (world.progress.elapsed < 600000)
						{
							score = 100;
						}
						else if (world.progress.elapsed < 900000)
						{
							score = 0;
						}
						else
						{
							score = -300;
						}
						break;
						case 4:
							score = hud.questScore();
							break;
				}

			if (state.tallyRow == row && score == 0)
			{
				state.tallySteps = 0;
			}

			total += score;
		}

		// A negative sum is stored as 0, and only then is the total added to the profile score.
		if (total < 0)
		{
			total = 0;
		}

		state.totalScore = total;
		world.profile.score += state.totalScore;

		// The stage is marked cleared before the checks below so it counts toward them.
		world.progress.cleared[world.progress.chapter][world.progress.stage.index] = true;

		boolean allVisited = true;

		// Chapters 1 to 9 are checked, not chapter 0; any unvisited stage within
		// pathData.stageCounts of a chapter clears the flag.
		for (int chapter = 1; chapter < 10; ++chapter)
		{
			for (int stageIndex = 0; stageIndex < pathData.stageCounts[chapter]; ++stageIndex)
			{
				if (!world.progress.visited[chapter][stageIndex])
				{
					allVisited = false;
				}
			}
		}

		if (allVisited)
		{
			hud.unlockAchievement(109, 0);
		}

		if (world.progress.chapter == 2 && world.progress.stage.index == 9)
		{
			hud.unlockAchievement(82, 0);
		}
		else if (world.progress.chapter == 1 && world.progress.cleared[world.progress.chapter][8]
				 && world.progress.cleared[world.progress.chapter][9])
		{
			hud.unlockAchievement(107, 0);
		}

		// Done quests are compared with quests of type above 0; a stage with no quests gives 0 ==
		// 0 and counts as quest-cleared.
		int doneCount = 0;
		for (int quest = 0; quest < 3; ++quest)
		{
			if (world.progress.quests[quest].done)
			{
				++doneCount;
			}
		}

		World stage = world;
		int activeCount = 0;
		for (int quest = 0; quest < 3; ++quest)
		{
			if (stage.progress.quests[quest].type > 0)
			{
				++activeCount;
			}
		}

		if (doneCount == activeCount)
		{
			world.progress.questCleared[world.progress.chapter][world.progress.stage.index] = true;

			if (world.progress.chapter == 2 && world.progress.stage.index == 0)
			{
				hud.unlockAchievement(52, 0);
			}

			boolean allCleared = true;
			for (int stageIndex = 0; stageIndex < pathData.stageCounts[world.progress.chapter];
				 ++stageIndex)
			{
				if (!world.progress.questCleared[world.progress.chapter][stageIndex])
				{
					allCleared = false;
				}
			}

			// With every stage of the current chapter quest-cleared, chapters 0 to 8 each unlock
			// their own achievement; higher chapters have no case.
			if (allCleared)
			{
				switch (world.progress.chapter)
					{
						case 0:
							hud.unlockAchievement(60, 0);
							break;

						case 1:
							hud.unlockAchievement(56, 0);
							break;

						case 2:
							hud.unlockAchievement(53, 0);
							break;

						case 3:
							hud.unlockAchievement(54, 0);
							break;

						case 4:
							hud.unlockAchievement(55, 0);
							break;

						case 5:
							hud.unlockAchievement(57, 0);
							break;

						case 6:
							hud.unlockAchievement(59, 0);
							break;

						case 7:
							hud.unlockAchievement(58, 0);
							break;

						case 8:
							hud.unlockAchievement(61, 0);
							break;
					}
			}
		}
	}

	/**
	 * Set by each drawTaskPanel call to the unclamped total divided by 1000, so a total of 2500
	 * gives 2 and -500 gives 0.
	 */
	static int remainingSeconds = 0;

	public final void drawTaskPanel()
	{
		// Rows are recomputed from progress on each call rather than read from state.totalScore;
		// rows before tallyRow show in full, the current row shows score / tallySteps, later rows
		// stay blank.
		int total = 0;

		remainingSeconds = 0;

		hud.drawBackdrop();

		hud.drawImage(menu.centerX,
				  menu.centerY - 72,
				  0, 0,
				  texts.image(1278),
				  0, 0, 4);

		hud.drawFrame(menu.centerX - 72,
				  menu.centerY - 60,
				  144, 100, 3, false);

		for (int row = 0; row < 5; ++row)
		{
			int score = 0;
			switch (row)
				{
					case 0:
						score = world.progress.kills * 140;
						break;
					case 1:
						score = world.progress.combo * 30;
						break;

					case 2:
						// Damage is kept positive here and subtracted from the total below, giving
						// the same sum as updateScores.
						score = world.progress.damageTaken * 15;
						break;

					case 3:
						if (world.progress.elapsed < 180000)
						{
							score = 500;
						}
						else if (world.progress.elapsed < 300000)
						{
							score = 300;
						}
						else if (world.progress.elapsed < 600000)
						{
							score = 100;
						}
						else if (world.progress.elapsed < 900000)
						{
							score = 0;
						}
						else
						{
							score = -300;
						}

						break;

					case 4:
						score = hud.questScore();
						break;
				}

			// A current row scoring zero gets 0 steps, so neither branch below draws it on this
			// call.
			if (state.tallyRow == row && score == 0)
			{
				state.tallySteps = 0;
			}

			// the row being tallied counts up in steps
			if (state.tallyRow == row && state.tallySteps > 0)
			{
				messageBox.setColor(Painter.rgb(255, 255, 255));
				messageBox.drawLabel(menu.centerX - 60,
							  (menu.centerY - 55) + row * 20,
							  taskNames[row]);

				if (row < 4)
				{
					painter.drawLine((menu.centerX - 67),
					  ((menu.centerY - 40) + row * 20),
					  menu.centerX + 60,
					  (menu.centerY - 40) + row * 20);
				}

				hud.drawFrame(menu.centerX + 20,
							  (menu.centerY - 57) + row * 20,
							  48, 14, 5, false);

				// A negative row shows 0 while it is counting.
				if (score < 0)
				{
					hud.drawNumber(0,
							  menu.centerX + 60,
							  (menu.centerY - 54) + row * 20,
							  texts.image(1245),
							  1, 2);

				}
				else
				{
					// Score 700 with 10 steps shows 70, and with 1 step it shows 700.
					hud.drawNumber(score / state.tallySteps,
							  menu.centerX + 60,
							  (menu.centerY - 54) + row * 20,
							  texts.image(1245),
							  1, 2);
				}
			}
			else if (state.tallyRow > row)
			{
				messageBox.setColor(Painter.rgb(255, 255, 255));
				messageBox.drawLabel(menu.centerX - 60,
							  (menu.centerY - 55) + row * 20,
							  taskNames[row]);
				if (row < 4)
				{
					painter.drawLine((menu.centerX - 67),
					  ((menu.centerY - 40) + row * 20),
					  menu.centerX + 60,
					  (menu.centerY - 40) + row * 20);
				}

				hud.drawFrame(menu.centerX + 20,
							  (menu.centerY - 57) + row * 20,
							  48, 14, 5, false);

				if (score < 0)
				{
					// drawNumber's return value is taken as the drawn width, placing the 4 by 1
					// minus bar 3 px left of centreX + 60 minus that width.
					int numberWidth = hud.drawNumber(-score,
							       menu.centerX + 60,
							       (menu.centerY - 54) + row * 20, texts.image(1245), 1, 2);

					// minus sign in front of the number
					painter.setColor(Painter.rgb(255, 255, 255), 0, 16);
					messageBox.setColor(Painter.rgb(255, 255, 255));

					painter.fillRect((menu.centerX + 60 - numberWidth) - 3,
					  ((menu.centerY - 54) + 3 + row * 20), 4, 1);
				}
				else
				{
					hud.drawNumber(score,
							  menu.centerX + 60,
							  (menu.centerY - 54) + row * 20,
							  texts.image(1245),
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

		// With the 2000 example of updateScores the rows sum to 1000, and the base brings it to
		// 2000.
		total += 1000;

		remainingSeconds = (total / 1000);

		if (total < 0)
		{
			total = 0;
		}

		hud.drawIcon(texts.image(1279),
					  menu.centerX - 70,
					  menu.centerY + 45);

		hud.drawFrame(menu.centerX - 72,
				  menu.centerY + 58,
				  144, 23, 3, false);

		// The total counts up while tallyRow is 5 and shows in full once it passes 5.
		if (state.tallyRow == 5 && state.tallySteps > 0)
		{
			hud.drawNumberEx(total / state.tallySteps,
						  menu.centerX + 55,
						  (menu.centerY) + 63,
						  1, texts.image(1245),
						  null, 8, 2);
		}
		else if (state.tallyRow > 5)
		{
			hud.drawNumberEx(total,
					  menu.centerX + 55,
					  (menu.centerY) + 63,
					  1, texts.image(1245),
					  null, 8, 2);
		}

		hud.drawPopup();
		hud.drawDialog();
	}

	/**
	 * The key is not used; this only renders.
	 */
	public final void redraw(int key)
	{
		render();
	}

	public final void openPanel()
	{
		// Switches group 3 to mode 1.
		hud.switchMode(3, state.mode, 1);
	}

	public final void drawEntities()
	{
		// Portals are drawn while input.screen is visible or its id is not 24; each active portal
		// not on a type 10000 tile gets the shared animation 16 px right of its tile's screen x,
		// all at one frame.
		if (input.screen.visible || input.screen.id != 24)
		{
			for (int index = 0; index < 5; ++index)
			{
				Portal portal = stageView.map.portals[index];
				if (portal.active)
				{
					int screenX = StageView.toScreenX(
									   stageView.map,
									   portal.
									   tileX * stageView.map.tileWidth);
					int screenY = StageView.toScreenY(stageView.map,
							       portal.tileY * stageView.map.tileHeight);
					int tile = StageView.tileAt(stageView.map,
							       portal.tileX, portal.tileY);

					if (tile != 10000)
					{
						mapRenderer.drawAnimation(
											   state.portalAnimation,
											   state.portalFrame, screenX + 16, screenY, false);
					}
				}
			}

		}
	}

	public final void drawOverlay()
	{
		// Steps the shared portal animation that drawEntities draws; update calls this once per
		// tick.
		mapRenderer.advance(state.portalAnimation, state.portalFrame, true);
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
}
