/**
 * Runs the scene script and paints its effects. step() moves to the next script record, the
 * command methods below change gameState, and drawFrame paints the result each frame.
 */
public final class GameController3 {

	// 游戏场景管理器
	public GameScene banner;
	// 游戏画面
	public GameCanvas canvas;
	// 脚本执行器
	public ScriptRunner scriptRunner;
	// 查看游戏主控对象用于数据的读入取得
	public GameLogic soundPlayer;
	// 游戏主要数据
	public ScriptState gameState;
	// 地图组装对象
	public ActorLayer mapLoader;
	// 地图显示对象
	public SpriteRenderer mapView;
	// 图形显示对象
	public Painter graphics;
	// 图片对象
	public ImageCacher imageCacher;
	// 文字显示对象
	public TextRenderer textRenderer;
	// 显示限制用游戏画面高度
	public byte stageOffsets[] = {
			0, 18, 25, 38, 45, 52, 60, 62, 75
	};
	public DataLoader dataLoader;
	// 文字框管理器
	public GameLayer gameLayer;
	// 对话屏幕对象
	public GameController dialogBox;
	// 选择窗口
	public GameController2 gameController2;
	public MersenneRandom mersenneRandom;
	// 状态管理
	public GameScreen hud;
	public SoundManager soundManager;
	// 地图资源
	public MapRenderer resources;
	// 剧情触发地图信息管理对象
	public EntityManager entryList;
	// 地图动作管理对象
	public ActionDispatcher eventSink;
	// 计数器
	public int unusedCounter;
	// 控制时间用计数器
	public OptionsMenu optionsMenu;
	// 脚本继续执行标志
	public boolean paused;
	// 脚本重新读取
	public boolean needsRedraw;

	public GameController3() {
		this.gameState = new ScriptState();
		this.canvas = GameCanvas.instance;
	}

	// 画面显示
	public final void drawFrame(int frame) {
		// With no script entry active, the whole frame belongs to the banner.
		if (!this.gameState.enabled) {
			this.banner.redraw(frame);
		} else {
			this.graphics.resetDrawState();
			this.graphics.clearScreenBlack();
			this.resources.drawMap(this.resources.map);
			if (this.hud.hud.visible) {
				this.hud.tick();
				this.hud.clearFlag();
				this.graphics.resetDrawState();
			}

			this.entryList.drawActors();
			this.banner.drawEntities();
			this.hud.draw();
			this.graphics.setDrawState(0, 0, 16);
			this.graphics.fillRect(0, 0, GameCanvas.screenWidth, this.stageOffsets[this.gameState.priority]);
			this.graphics.fillRect(0,
					GameCanvas.screenHeight - this.stageOffsets[this.gameState.priority],
					GameCanvas.screenWidth, this.stageOffsets[this.gameState.priority]);
			// While dirty, the overlays are replaced by a black screen, but the message band below
			// is still drawn.
			if (this.gameState.dirty) {
				this.graphics.clearScreenBlack();
			} else {
				if (this.gameState.leftDialogShown) {
					this.drawDialogLater();
				}

				if (this.gameState.modified) {
					this.drawDialog();
				}

				if (this.gameState.muted) {
					this.drawHighlight();
				}

				if (this.gameState.visible) {
					this.drawSpinner();
				}
			}

			if (this.gameState.selected) {
				this.drawMessage();
			}

			this.graphics.resetDrawState();
			this.gameController2.drawScene(7, this.gameState.world.value, frame);

			// Up to four label slots are drawn last, on top of everything. The backing band
			// reaches 10px past x: to the left edge when not right-aligned, otherwise to the right
			// edge.
			for (int slot = 0; slot < 4; ++slot) {
				if (this.gameState.slots[slot].inUse) {
					String text = this.gameState.slots[slot].text;
					short x = this.gameState.slots[slot].x;
					this.textRenderer.setColor(Painter.rgb(255, 255, 255));
					this.textRenderer.setLineGap(GameCanvas.screenWidth - 30);
					if (!this.gameState.slots[slot].rightAligned) {
						this.graphics.setDrawState(Painter.rgb(104, 104, 89), 16, 16);
						this.graphics.fillRect(0, this.gameState.slots[slot].y, this.gameState.slots[slot].x + 10,
								this.gameState.slots[slot].height);
						// Not right-aligned, the text ends at x. Right-aligned, it starts at x.
						this.textRenderer.drawText(text,
								x - this.textRenderer.measureWidth(text),
								this.gameState.slots[slot].y + 6, (InputEvent) null, 0);
					} else {
						this.graphics.setDrawState(Painter.rgb(104, 104, 89), 16, 16);
						this.graphics.fillRect(x - 10, this.gameState.slots[slot].y,
								GameCanvas.screenWidth - x + 10,
								this.gameState.slots[slot].height);
						this.textRenderer.drawText(text, x,
								this.gameState.slots[slot].y + 6, (InputEvent) null, 0);
					}
				}
			}
		}
	}

	// 场景变化
	public final void selectEntry() {
		// The locked flag blocks this, and so does a name with no actor on the map. While dirty,
		// the map scrolls to the actor's horizontal centre, e.g. x 100 and width 32 scroll to 116.
		this.gameState.currentEntry =
				this.mapLoader.findActor(this.scriptRunner.currentEntry().label);
		if (!this.gameState.locked && this.gameState.currentEntry != null) {
			if (!this.gameState.dirty) {
				this.entryList.centerViewOn(this.gameState.currentEntry);
				this.paused = false;
				this.needsRedraw = true;
			} else {
				this.resources
						.centerView(this.resources.map,
								this.gameState.currentEntry.posX + this.gameState.currentEntry.width / 2,
								this.gameState.currentEntry.posY);
			}
		}

	}

	// 剩余敌人检测 
	public final void checkClearCondition() {
		int count = 0;
		// Scans all 128 actor slots, counting the live, on-map actors hostile to the hero.
		for (int i = 0; i < 128; i++) {
			Actor actor;
			if ((actor = this.mapLoader.entityManager.actors[i]).alive && actor.onMap
					&& EntityManager.canCollide(this.mapLoader.gameLogic.context.player, actor)) {
				count++;
			}
		}
		// Here timer.value acts as a threshold. Once few enough hostiles remain, it is cleared and
		// the script resumes from label 1.
		if (count <= this.gameState.timer.value) {
			this.gameState.timer.value = 0;
			this.hud.reset();
			this.entryList.releaseAllButModeZero();
			this.runScript(0);
			this.eventSink
					.send(this.soundPlayer.context.player.tileX, this.soundPlayer.context.player.tileY, 1);
			this.optionsMenu.setFrameRateLimit(this.optionsMenu.getOptionValue(2));
		}

	}

	// 同步阶段
	public final void syncStage() {
		// 原根据部分位 计算出地图的场景识别信息
		int param = this.scriptRunner.currentParam1();
		// Param packs three decimal digits, e.g. 234 gives chapter 2, section 3, scene 4.
		int chapter = param / 100;
		int section = param % 100 / 10;
		int scene = param % 100 % 10;
		// On a chapter change, images and actors are reloaded before the panel is drawn.
		if (this.soundPlayer.gameState.shortA != chapter) {
			this.imageCacher.release();
			this.mapLoader.releaseSprites();
			this.soundPlayer.loadSprites();
		}

		this.banner.enterStage(chapter, section, scene, 0);
		this.banner.resetCombo();
		this.banner.pushMessage(10, scene);
		if (this.gameState.loaded) {
			this.gameState.loaded = false;
			this.runScript(0);
		}

		this.gameState.locked = false;
	}

	// 放置缓冲待机图象在地图上
	public final void pickEntry() {
		int param1 = this.scriptRunner.currentParam1();
		int param2 = this.scriptRunner.currentParam2();
		int param3 = this.scriptRunner.currentParam3();
		String label = this.scriptRunner.currentEntry().label;
		int index = -1;
		// 在名字表（248项）中查找标签的序号
		for (int i = 0; i < 248; i++) {
			if (label.compareTo(this.mapLoader.dataLoader.getName(i)) == 0) {
				index = i;
				break;
			}
		}
		this.gameState.currentEntry = this.mapLoader.placeActor(index, param1, param2);
		if (this.gameState.currentEntry == null) {
			return;
		}
		// A road-12 entry is placed but gets no position, active flag or event.
		if (this.gameState.currentEntry.kind == 12) {
			return;
		}
		this.entryList.placeAt(this.gameState.currentEntry, param1, param2);
		// The entry is active only when param3 is 0.
		this.gameState.currentEntry.active = param3 == 0;
		this.eventSink.send(this.gameState.currentEntry.tileX,
				this.gameState.currentEntry.tileY, 3);
	}

	// 显示指定的图
	public final void showEntry() {
		EntityManager.deactivate(this.mapLoader
				.findActor(this.scriptRunner.currentEntry().label));
	}

	// 清除缓冲区人物
	public final void resetMap() {
		this.mapLoader.clearAll();
	}

	// 闪烁计数递增
	public final void advanceTick() {
		this.gameState.width++;
	}

	// 闪烁
	public final void drawSpinner() {
		// The second draw-state value cycles 24, 16, 0 as advanceTick raises gameState.width.
		if (this.gameState.width % 3 == 0) {
			this.graphics.setDrawState(this.gameState.counter, 24, 16);
			this.graphics.fillRect(0, this.stageOffsets[this.gameState.priority],
					GameCanvas.screenWidth,
					GameCanvas.screenHeight - this.stageOffsets[this.gameState.priority]);
		} else if (this.gameState.width % 3 == 1) {
			this.graphics.setDrawState(this.gameState.counter, 16, 16);
			this.graphics.fillRect(0, this.stageOffsets[this.gameState.priority],
					GameCanvas.screenWidth,
					GameCanvas.screenHeight - this.stageOffsets[this.gameState.priority]);
		} else if (this.gameState.width % 3 == 2) {
			this.graphics.setDrawState(this.gameState.counter, 0, 16);
			this.graphics.fillRect(0, this.stageOffsets[this.gameState.priority],
					GameCanvas.screenWidth,
					GameCanvas.screenHeight - this.stageOffsets[this.gameState.priority]);
		}

	}

	// 状态刷新
	public final void resetState() {
		this.pickEntry();
		// A name that places no actor leaves nothing to fade in, so the script goes on.
		if (this.gameState.currentEntry == null) {
			return;
		}
		if (this.gameState.loaded) {
			// In loaded (fast-run) mode the end state is applied at once. Otherwise the script
			// pauses after this step, and needsRedraw makes the next runScript continue in place.
			this.gameState.currentEntry.state = 0;
		} else {
			this.gameState.timer.value = 32;
			this.gameState.currentEntry.state = (short) this.gameState.timer.value;
			this.paused = false;
			this.needsRedraw = true;
		}

	}

	// 确定之后关闭指定人物
	public final void confirmSelection() {
		Actor actor = this.mapLoader
				.findActor(this.scriptRunner.currentEntry().label);
		// An unknown label keeps the previous current entry.
		if (actor != null) {
			this.gameState.currentEntry = actor;
		}

		this.gameState.timer.value = 0;
		if (this.gameState.loaded) {
			EntityManager.deactivate(this.gameState.currentEntry);
		} else {
			this.paused = false;
			this.needsRedraw = true;
		}

	}

	// 显示画面右侧人物信息
	public final void drawPanel() {
		this.mapView.updateAnim(this.gameState.camera, this.gameState.rightPanel, true);
	}

	// 对话状态描画
	public final void drawDialog() {
		this.graphics.resetDrawState();
		this.mapView.drawAnim(this.gameState.camera, this.gameState.rightPanel,
				this.dialogBox.screenX, this.dialogBox.screenY, false);
	}

	// 对话指示框准备
	public final void setDialogLines() {
		// 对话标志行头的标签
		String label;
		byte align;
		if (!this.gameState.loaded) {
			this.paused = false;
			this.needsRedraw = true;
			label = this.scriptRunner.currentEntry().label;
			align = (byte) this.scriptRunner.currentParam1();
			// Takes the first free of the four slots. When all are in use, the label is dropped.
			for (int i = 0; i < 4; i++) {
				if (!this.gameState.slots[i].inUse) {
					boolean rightAligned = false;
					boolean positionBelow = false;
					// Any align value other than 0..3 behaves like 3.
					switch (align) {
						case 0:
							rightAligned = true;
							positionBelow = true;
							break;
						case 1:
							rightAligned = false;
							positionBelow = true;
							break;
						case 2:
							rightAligned = true;
							positionBelow = false;
							break;
						case 3:
							rightAligned = false;
							positionBelow = false;
							break;
					}
					this.gameState.slots[i].text = label;
					this.gameState.slots[i].rightAligned = rightAligned;
					this.gameState.slots[i].inUse = true;
					this.gameState.slots[i].scroll = 0;
					this.gameState.slots[i].width = (short) (this.textRenderer.measureWidth(label) + 20);
					int lineCount = 0;
					int length = label.length();
					for (int j = 0; j < length; j++) {
						char ch;
						// A '\n' or '/' anywhere means two lines, so 40px high instead of 24.
						if ((ch = label.charAt(j)) == '\n' || ch == '/') {
							lineCount = 1;
							break;
						}
					}
					if (lineCount != 0) {
						this.gameState.slots[i].height = 40;
					} else {
						this.gameState.slots[i].height = 24;
					}
					// When positionBelow is set, y is 50px less than the dialog's screenY.
					if (positionBelow) {
						this.gameState.slots[i].y = (short) (this.dialogBox.screenY - 50);
					} else {
						this.gameState.slots[i].y = (short) this.dialogBox.screenY;
					}
					if (rightAligned) {
						this.gameState.slots[i].x = (short) GameCanvas.screenWidth;
					} else {
						this.gameState.slots[i].x = 0;
					}
					return;
				}
			}
		}
	}

	// 对话按键: 确认键关闭对话标签, 脚本继续
	public final boolean handleKey(InputEvent e) {
		if (e.code != -5 && e.code != 53) {
			return false;
		}
		for (int i = 0; i < 4; i++) {
			this.gameState.slots[i].inUse = false;
		}
		this.runScript(0);
		return true;
	}

	// 对话标签滑入: scroll 每帧增加 20, 直到 width (文字宽度 + 20) 整段可见
	public final void slideLabels() {
		for (int i = 0; i < 4; i++) {
			MessageInfo slot = this.gameState.slots[i];
			if (slot.inUse && slot.scroll < slot.width) {
				slot.scroll += 20;
				if (slot.scroll > slot.width) {
					slot.scroll = slot.width;
				}
				slot.x = (short) (slot.rightAligned ? GameCanvas.screenWidth - slot.scroll : slot.scroll);
			}
		}
	}

	// 倒计时
	public final void updateTimer() {
		int param = this.scriptRunner.currentParam1();
		if (!this.gameState.loaded) {
			this.gameState.timer.value = param;
			// With no actor selected before, there is no tile to send to.
			if (this.gameState.currentEntry != null) {
				this.eventSink
						.send(this.gameState.currentEntry.tileX, this.gameState.currentEntry.tileY,
								param);
			}
			this.paused = false;
			this.needsRedraw = true;
		}

	}

	// 黑屏文字进度更新
	public final void updateBlink() {
		if (this.gameState.running) {
			this.gameState.progress++;
			// The band grows while running. Past 20, progress drops to 4 and counts down, and at 0
			// the message is switched off.
			if (this.gameState.progress > 20) {
				this.gameState.progress = 4;
				this.gameState.running = false;
			}
		} else {
			this.gameState.progress--;
			if (this.gameState.progress <= 0) {
				this.gameState.selected = false;
			}
		}

	}

	// 黑屏文字（开始）
	public final void drawMessage() {
		System.out.println("黑屏文字黑屏文字黑屏文字黑屏文字黑屏文字黑屏文字黑屏文字黑屏文字黑屏文字");
		int centerX = GameCanvas.screenWidth >> 1;
		int centerY = GameCanvas.screenHeight >> 1;
		String title = this.gameState.title;
		this.graphics.setDrawState(Painter.rgb(67, 37, 108), 16, 16);
		// Progress 0 to 2 draw the opening shapes. From 3 up, a 70px band with border lines and
		// the title is shown.
		switch (this.gameState.progress) {
			case 0:
				this.graphics.fillRect(centerX - 20, centerY - 14, 40, 28);
				break;
			case 1:
				this.graphics.fillRect(this.resources.map.level, centerY - 4,
						GameCanvas.screenWidth, 8);
				break;
			case 2:
				this.graphics.fillRect(this.resources.map.level, centerY - 27,
						GameCanvas.screenWidth, 55);
				break;
			default:
				this.graphics.fillRect(this.resources.map.level, centerY - 35,
						GameCanvas.screenWidth, 70);
				this.graphics.setDrawState(0, 0, 16);
				this.graphics.drawHorizontalLine(0, centerY + 35, GameCanvas.screenWidth);
				this.graphics.drawHorizontalLine(0, centerY - 36, GameCanvas.screenWidth);
				this.textRenderer.setColor(Painter.rgb(255, 255, 255));
				this.textRenderer.setLineGap(GameCanvas.screenWidth - 30);
				// Active records whether drawText finished the whole title.
				this.gameState.active = this.textRenderer
						.drawText(title, centerX, centerY, null, 4);
		}

	}

	// 计数器重置
	public final void resetCounter() {
		this.gameState.timer.value = 32;
		this.gameState.counter = 0;
		if (this.gameState.loaded) {
			this.gameState.dirty = true;
		} else {
			this.paused = false;
			this.needsRedraw = true;
		}

	}

	// 倒计时减周期
	public final void decrementTimer() {
		// Steps of 4: from 32, the ninth call goes below zero, blanks the screen and resumes the
		// script.
		this.gameState.timer.value -= 4;
		if (this.gameState.timer.value < 0) {
			this.gameState.dirty = true;
			this.gameState.timer.value = 0;
			this.runScript(0);
		}

	}

	// 按计时器值描画遮罩
	public final void drawProgress() {
		// The timer value is the second draw-state value, so the mask follows the countdown.
		this.graphics.setDrawState(this.gameState.counter, this.gameState.timer.value, 16);
		this.graphics.fillRect(0, this.stageOffsets[this.gameState.priority],
				GameCanvas.screenWidth,
				GameCanvas.screenHeight - this.stageOffsets[this.gameState.priority]);
	}

	// 设置高亮描画状态
	public final void drawHighlight() {
		// Only the grey highlight uses 256 as its third draw-state value.
		if (this.gameState.highlightColor == Painter.rgb(128, 128, 128)) {
			this.graphics.setDrawState(this.gameState.highlightColor, 16, 256);
		} else {
			this.graphics.setDrawState(this.gameState.highlightColor, 16, 16);
		}

	}

	// 处理浏览阶段
	public final void restartStage() {
		this.gameState.stageResult = this.scriptRunner.currentParam1();
		this.gameState.phase = (byte) this.soundPlayer.gameState.shortB;
		this.gameLayer.selectHero(this.soundPlayer.context.player);
		this.gameState.enabled = false;
		this.gameState.loaded = false;
		this.paused = false;
		this.needsRedraw = true;
		this.gameState.locked = false;
		this.gameState.dirty = false;
		// Flag [2][1][2] also sets [2][1][1].
		if (this.soundPlayer.gameState.flags[2][1][2]) {
			this.soundPlayer.gameState.flags[2][1][1] = true;
		}

		this.eventSink.send(this.soundPlayer.context.player.tileX,
				this.soundPlayer.context.player.tileY, 1);
	}

	// 描画主角人物信息
	public final void drawPanelLater() {
		this.mapView.updateAnim(this.gameState.camera, this.gameState.leftPanel, true);
	}

	// 对话指示框描画
	public final void drawDialogLater() {
		this.graphics.clearScreenBlack();
		this.graphics.resetDrawState();
		this.mapView.drawAnim(this.gameState.camera, this.gameState.leftPanel,
				this.dialogBox.screenX,
				this.dialogBox.screenY, false);
		this.graphics.resetDrawState();
	}

	// 阶段终了
	public final void endStage() {
		this.gameState.enabled = false;
		this.gameState.loaded = false;
		this.paused = false;
		this.needsRedraw = true;
		this.gameState.locked = false;
		this.eventSink.send(this.soundPlayer.context.player.tileX,
				this.soundPlayer.context.player.tileY, 1);
	}

	// 脚本连接
	public final void commitStage() {
		int param = this.scriptRunner.currentParam1();
		// The finished stage is marked before param, decoded as in syncStage, selects the next
		// one. The old script is unloaded before the new one loads.
		this.soundPlayer.gameState.flags[this.soundPlayer.gameState.shortA][this.soundPlayer.gameState.slotCursor.code][this.soundPlayer.gameState.shortB] = true;
		this.soundPlayer.gameState.shortA = (short) (param / 100);
		this.soundPlayer.gameState.slotCursor.code = param % 100 / 10;
		this.soundPlayer.gameState.shortB = (short) (param % 100 % 10);
		this.scriptRunner.unloadScript();
		this.gameState.loaded = false;
		this.clearFlags();
		this.scriptRunner.loadScript(param);
		this.runScript(0);
	}

	// 脚本启动
	public final void runScript(int label) {
		// A pending needsRedraw continues from the current record instead of jumping. Otherwise
		// labels are off by one: runScript(0) jumps to label 1, and nothing runs if the jump
		// fails.
		boolean forced = false;
		if (this.needsRedraw) {
			forced = true;
			this.needsRedraw = false;
		}

		if (forced || this.scriptRunner.jumpToLabel(label + 1)) {
			// The loop body runs before each step, so scriptCount always holds the index of the
			// record about to be stepped. Commands stop the loop by clearing paused. While loaded
			// is set, the loop never stops until step() reaches the end and clears loaded.
			for (this.paused = true; this.paused || this.gameState.loaded; this.step()) {
				this.soundPlayer.gameState.scriptCount = this.scriptRunner.entryIndex;
			}

		}
	}

	// 按保存的脚本位置恢复执行
	public final void runScriptCount(int label) {
		// A saved scriptCount of 0 means nothing to resume, so the script starts normally.
		// Otherwise it replays from label 1 with loaded forced on, until the step from the saved
		// position is made (skipped op 10 records and calls included) or the script ends. Then
		// loaded is off, so the next runScript plays the script instead of running through it.
		System.out.println("g_Hero.g_Hero.nScriptCnt======================" + this.soundPlayer.gameState.scriptCount);
		if (this.soundPlayer.gameState.scriptCount != 0) {
			if (!this.scriptRunner.jumpToLabel(1)) {
				return;
			}

			int from;
			do {
				this.gameState.loaded = true;
				from = this.scriptRunner.entryIndex;
				this.step();
			} while (this.soundPlayer.gameState.scriptCount != 0
					&& this.soundPlayer.gameState.scriptCount != from);
			this.gameState.loaded = false;
		} else {
			this.runScript(0);
		}

	}

	// 剧情进行处理
	private void step() {
		// Advances entryIndex to the next record to execute. Op 10 records are skipped, op 8
		// pushes a call, and op 9 ends the script. Op 5 pops callStack, where jumpTarget is the
		// top index and -1 means empty. Running past entryCount, hitting a null record or a failed
		// push also ends it.
		ScriptRunner runner = this.scriptRunner;
		boolean hasNext;
		while (true) {
			++runner.entryIndex;
			if (runner.entryIndex >= runner.entryCount) {
				runner.jumpTarget = -1;
				hasNext = false;
				break;
			}

			Record record;
			if ((record = runner.entries[runner.entryIndex]) == null) {
				hasNext = false;
				break;
			}

			if (record.rowIndex == 10) {
				continue;
			}

			if (record.rowIndex == 8) {
				if (!runner.pushCall(record.count)) {
					runner.jumpTarget = -1;
					hasNext = false;
					break;
				}
			} else {
				if (record.rowIndex == 9) {
					runner.jumpTarget = -1;
					hasNext = false;
					break;
				}

				if (record.rowIndex == 5) {
					// 从调用栈返回
					boolean returned;
					if (runner.jumpTarget < 0) {
						returned = false;
					} else {
						runner.entryIndex = runner.callStack[runner.jumpTarget];
						--runner.jumpTarget;
						returned = true;
					}

					if (returned) {
						Record caller;
						// When the record returned to is itself an op 8, its call is pushed again.
						if ((caller = runner.entries[runner.entryIndex]).rowIndex == 8) {
							runner.pushCall(caller.count);
						}
						hasNext = true;
						break;
					}

					runner.jumpTarget = -1;
					hasNext = false;
					break;
				}

				if (runner.entryIndex >= runner.entryCount) {
					runner.jumpTarget = -1;
					hasNext = false;
					break;
				}
			}
			hasNext = true;
			break;
		}

		// End of script. scriptCount returns to 0 so a later resume starts fresh, and the current
		// stage/slot/level is marked done. Clearing paused and loaded stops runScript's loop.
		if (!hasNext) {
			this.gameState.frame = 0;
			this.soundPlayer.gameState.roundCount++;
			this.soundPlayer.gameState.scriptCount = 0;
			this.soundPlayer.gameState.flags[this.soundPlayer.gameState.shortA][this.soundPlayer.gameState.slotCursor.code][this.soundPlayer.gameState.shortB] = true;
			this.paused = false;
			this.gameState.enabled = false;
			this.gameState.loaded = false;
			this.eventSink
					.send(this.soundPlayer.context.player.tileX,
							this.soundPlayer.context.player.tileY, 1);
			this.dialogBox.reset();
			System.out.println("66666666666666666666666");
		} else {
			this.gameState.enabled = true;
			int op = this.scriptRunner.entries[this.scriptRunner.entryIndex].rowIndex;
			this.gameState.frame = op;
			// While a script runs, roundCount holds the entry index. It only counts rounds once
			// the script has ended.
			this.soundPlayer.gameState.roundCount = this.scriptRunner.entryIndex;
			this.hud.placeItem(7, this.gameState.world, op - 20);
		}

	}

	// 脚本迅速实行
	public final void startStage() {
		this.gameState.loaded = true;
		this.clearFlags();
		this.runScript(0);
	}

	// 重置状态标志
	public final void clearFlags() {
		this.gameState.active = false;
		this.gameState.looping = false;
		this.gameState.muted = false;
		this.gameState.enabled = false;
		this.gameState.visible = false;
		// Everything is cleared except dirty, which is set so the next frame starts black.
		this.gameState.dirty = true;
		this.gameState.locked = false;
		this.gameState.selected = false;
		this.gameState.running = false;
		// No dialogue label stays on: a skipped script leaves none behind, as FIRE does.
		for (int i = 0; i < 4; i++) {
			this.gameState.slots[i].inUse = false;
		}
	}

	// 是否处理中
	public final boolean isActive() {
		// True while the script has a current record.
		return this.gameState.enabled;
	}

}
