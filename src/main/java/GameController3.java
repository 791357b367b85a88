/**
 * Runs the scene script and paints its effects. step() moves to the next script record, the
 * command methods below change scriptState, and drawFrame paints the result each frame.
 */
public final class GameController3 {

	// 游戏场景管理器
	public GameScene gameScene;
	// 游戏画面
	public GameCanvas canvas;
	// 脚本执行器
	public ScriptRunner scriptRunner;
	// 查看游戏主控对象用于数据的读入取得
	public GameLogic gameLogic;
	// 游戏主要数据
	public ScriptState scriptState;
	// 地图组装对象
	public ActorLayer actorLayer;
	// 动画显示对象
	public SpriteRenderer spriteRenderer;
	// 图形显示对象
	public Painter painter;
	// 图片对象
	public ImageCacher imageCacher;
	// 文字显示对象
	public TextRenderer textRenderer;
	// 显示限制用游戏画面高度
	public byte letterboxHeights[] = {
			0, 18, 25, 38, 45, 52, 60, 62, 75
	};
	public DataLoader dataLoader;
	// 角色行为（主角选择）
	public GameLayer gameLayer;
	// 游戏状态与按键控制器
	public GameController gameController;
	// 场景分派器
	public GameController2 gameController2;
	public MersenneRandom mersenneRandom;
	// 状态管理
	public GameScreen gameScreen;
	public SoundManager soundManager;
	// 地图资源
	public MapRenderer mapRenderer;
	// 剧情触发地图信息管理对象
	public EntityManager entityManager;
	// 地图动作管理对象
	public ActionDispatcher actionDispatcher;
	// 计数器
	public int unusedCounter;
	// 选项（帧率设定）
	public OptionsMenu optionsMenu;
	// 脚本继续执行标志
	public boolean stepping;
	// 脚本从当前记录继续
	public boolean resumeInPlace;

	public GameController3() {
		this.scriptState = new ScriptState();
		this.canvas = GameCanvas.instance;
	}

	// 画面显示
	public final void drawFrame(int frame) {
		// With no script entry active, the whole frame belongs to the scene.
		if (!this.scriptState.enabled) {
			this.gameScene.redraw(frame);
		} else {
			this.painter.resetDrawState();
			this.painter.clearScreenBlack();
			this.mapRenderer.drawMap(this.mapRenderer.map);
			if (this.gameScreen.hud.visible) {
				this.gameScreen.tick();
				this.gameScreen.endIdleCombo();
				this.painter.resetDrawState();
			}

			this.entityManager.drawActors();
			this.gameScene.drawPortals();
			this.gameScreen.draw();
			this.painter.setDrawState(0, 0, 16);
			this.painter.fillRect(0, 0, GameCanvas.screenWidth, this.letterboxHeights[this.scriptState.letterbox]);
			this.painter.fillRect(0,
					GameCanvas.screenHeight - this.letterboxHeights[this.scriptState.letterbox],
					GameCanvas.screenWidth, this.letterboxHeights[this.scriptState.letterbox]);
			// While blackScreen, the overlays are replaced by a black screen, but the message band below
			// is still drawn.
			if (this.scriptState.blackScreen) {
				this.painter.clearScreenBlack();
			} else {
				if (this.scriptState.leftDialogShown) {
					this.drawLeftDialog();
				}

				if (this.scriptState.rightDialogShown) {
					this.drawRightDialog();
				}

				if (this.scriptState.highlighted) {
					this.drawHighlight();
				}

				if (this.scriptState.flashing) {
					this.drawFlash();
				}
			}

			if (this.scriptState.titleShown) {
				this.drawTitle();
			}

			this.painter.resetDrawState();
			this.gameController2.drawScene(7, this.scriptState.command.value, frame);

			// Up to four label slots are drawn last, on top of everything. The backing band
			// reaches 10px past x: to the left edge when not right-aligned, otherwise to the right
			// edge.
			for (int slot = 0; slot < 4; ++slot) {
				if (this.scriptState.labels[slot].inUse) {
					String text = this.scriptState.labels[slot].text;
					short x = this.scriptState.labels[slot].x;
					this.textRenderer.setColor(Painter.rgb(255, 255, 255));
					this.textRenderer.setWrapWidth(GameCanvas.screenWidth - 30);
					if (!this.scriptState.labels[slot].rightAligned) {
						this.painter.setDrawState(Painter.rgb(104, 104, 89), 16, 16);
						this.painter.fillRect(0, this.scriptState.labels[slot].y, this.scriptState.labels[slot].x + 10,
								this.scriptState.labels[slot].height);
						// Not right-aligned, the text ends at x. Right-aligned, it starts at x.
						this.textRenderer.drawText(text,
								x - this.textRenderer.measureWidth(text),
								this.scriptState.labels[slot].y + 6, null, 0);
					} else {
						this.painter.setDrawState(Painter.rgb(104, 104, 89), 16, 16);
						this.painter.fillRect(x - 10, this.scriptState.labels[slot].y,
								GameCanvas.screenWidth - x + 10,
								this.scriptState.labels[slot].height);
						this.textRenderer.drawText(text, x,
								this.scriptState.labels[slot].y + 6, null, 0);
					}
				}
			}
		}
	}

	// 场景变化
	public final void focusActor() {
		// The locked flag blocks this, and so does a name with no actor on the map. While blackScreen,
		// the map scrolls to the actor's horizontal centre, e.g. x 100 and width 32 scroll to 116.
		this.scriptState.currentActor =
				this.actorLayer.findActor(this.scriptRunner.currentEntry().label);
		if (!this.scriptState.locked && this.scriptState.currentActor != null) {
			if (!this.scriptState.blackScreen) {
				this.entityManager.centerViewOn(this.scriptState.currentActor);
				this.stepping = false;
				this.resumeInPlace = true;
			} else {
				this.mapRenderer
						.centerView(this.mapRenderer.map,
								this.scriptState.currentActor.posX + this.scriptState.currentActor.width / 2,
								this.scriptState.currentActor.posY);
			}
		}

	}

	// 剩余敌人检测 
	public final void checkClearCondition() {
		int count = 0;
		// Scans all 128 actor slots, counting the live, on-map actors hostile to the hero.
		for (int i = 0; i < 128; i++) {
			Actor actor;
			if ((actor = this.actorLayer.entityManager.actors[i]).alive && actor.onMap
					&& EntityManager.canCollide(this.actorLayer.gameLogic.worldState.player, actor)) {
				count++;
			}
		}
		// Here timer.value acts as a threshold. Once few enough hostiles remain, it is cleared and
		// the script resumes from label 1.
		if (count <= this.scriptState.timer.value) {
			this.scriptState.timer.value = 0;
			this.gameScreen.reset();
			this.entityManager.releaseAllButModeZero();
			this.runScript(0);
			this.actionDispatcher
					.send(this.gameLogic.worldState.player.tileX, this.gameLogic.worldState.player.tileY, 1);
			this.optionsMenu.setFrameRateLimit(this.optionsMenu.getOptionValue(2));
		}

	}

	// 切换阶段
	public final void changeStage() {
		// 原根据部分位 计算出地图的场景识别信息
		int param = this.scriptRunner.currentParam1();
		// Param packs three decimal digits, e.g. 234 gives chapter 2, section 3, scene 4.
		int chapter = param / 100;
		int section = param % 100 / 10;
		int scene = param % 100 % 10;
		// On a chapter change, images and actors are reloaded before the panel is drawn.
		if (this.gameLogic.gameState.region != chapter) {
			this.imageCacher.release();
			this.actorLayer.releaseSprites();
			this.gameLogic.loadSprites();
		}

		this.gameScene.enterStage(chapter, section, scene, 0);
		this.gameScene.resetCombo();
		this.gameScene.pushMessage(10, scene);
		if (this.scriptState.fastRun) {
			this.scriptState.fastRun = false;
			this.runScript(0);
		}

		this.scriptState.locked = false;
	}

	// 放置缓冲待机图象在地图上
	public final void placeActor() {
		int tileX = this.scriptRunner.currentParam1();
		int tileY = this.scriptRunner.currentParam2();
		int inactive = this.scriptRunner.currentParam3();
		String label = this.scriptRunner.currentEntry().label;
		int index = -1;
		// 在名字表（248项）中查找标签的序号
		for (int i = 0; i < 248; i++) {
			if (label.compareTo(this.actorLayer.dataLoader.getName(i)) == 0) {
				index = i;
				break;
			}
		}
		this.scriptState.currentActor = this.actorLayer.placeActor(index, tileX, tileY);
		if (this.scriptState.currentActor == null) {
			return;
		}
		// A kind-12 actor is placed but gets no position, active flag or event.
		if (this.scriptState.currentActor.kind == 12) {
			return;
		}
		this.entityManager.placeAt(this.scriptState.currentActor, tileX, tileY);
		// The actor is active only when inactive is 0.
		this.scriptState.currentActor.active = inactive == 0;
		this.actionDispatcher.send(this.scriptState.currentActor.tileX,
				this.scriptState.currentActor.tileY, 3);
	}

	// 移除指定的人物
	public final void removeActor() {
		EntityManager.deactivate(this.actorLayer
				.findActor(this.scriptRunner.currentEntry().label));
	}

	// 清除缓冲区人物
	public final void clearActors() {
		this.actorLayer.clearAll();
	}

	// 闪烁计数递增
	public final void advanceFlash() {
		this.scriptState.flashTick++;
	}

	// 闪烁
	public final void drawFlash() {
		// The second draw-state value cycles 24, 16, 0 as advanceFlash raises scriptState.flashTick.
		if (this.scriptState.flashTick % 3 == 0) {
			this.painter.setDrawState(this.scriptState.maskColor, 24, 16);
			this.painter.fillRect(0, this.letterboxHeights[this.scriptState.letterbox],
					GameCanvas.screenWidth,
					GameCanvas.screenHeight - this.letterboxHeights[this.scriptState.letterbox]);
		} else if (this.scriptState.flashTick % 3 == 1) {
			this.painter.setDrawState(this.scriptState.maskColor, 16, 16);
			this.painter.fillRect(0, this.letterboxHeights[this.scriptState.letterbox],
					GameCanvas.screenWidth,
					GameCanvas.screenHeight - this.letterboxHeights[this.scriptState.letterbox]);
		} else if (this.scriptState.flashTick % 3 == 2) {
			this.painter.setDrawState(this.scriptState.maskColor, 0, 16);
			this.painter.fillRect(0, this.letterboxHeights[this.scriptState.letterbox],
					GameCanvas.screenWidth,
					GameCanvas.screenHeight - this.letterboxHeights[this.scriptState.letterbox]);
		}

	}

	// 人物淡入
	public final void fadeInActor() {
		this.placeActor();
		// A name that places no actor leaves nothing to fade in, so the script goes on.
		if (this.scriptState.currentActor == null) {
			return;
		}
		if (this.scriptState.fastRun) {
			// In fastRun (fast-run) mode the end state is applied at once. Otherwise the script
			// pauses after this step, and resumeInPlace makes the next runScript continue in place.
			this.scriptState.currentActor.state = 0;
		} else {
			this.scriptState.timer.value = 32;
			this.scriptState.currentActor.state = (short) this.scriptState.timer.value;
			this.stepping = false;
			this.resumeInPlace = true;
		}

	}

	// 确定之后关闭指定人物
	public final void removeActorLater() {
		Actor actor = this.actorLayer
				.findActor(this.scriptRunner.currentEntry().label);
		// An unknown label keeps the previous current actor.
		if (actor != null) {
			this.scriptState.currentActor = actor;
		}

		this.scriptState.timer.value = 0;
		if (this.scriptState.fastRun) {
			EntityManager.deactivate(this.scriptState.currentActor);
		} else {
			this.stepping = false;
			this.resumeInPlace = true;
		}

	}

	// 显示画面右侧人物信息
	public final void animateRightDialog() {
		this.spriteRenderer.updateAnim(this.scriptState.panelAnimation, this.scriptState.rightPanel, true);
	}

	// 对话状态描画
	public final void drawRightDialog() {
		this.painter.resetDrawState();
		this.spriteRenderer.drawAnim(this.scriptState.panelAnimation, this.scriptState.rightPanel,
				this.gameController.screenX, this.gameController.screenY, false);
	}

	// 对话指示框准备
	public final void addLabel() {
		// 对话标志行头的标签
		String label;
		byte align;
		if (!this.scriptState.fastRun) {
			this.stepping = false;
			this.resumeInPlace = true;
			label = this.scriptRunner.currentEntry().label;
			align = (byte) this.scriptRunner.currentParam1();
			// Takes the first free of the four slots. When all are in use, the label is dropped.
			for (int i = 0; i < 4; i++) {
				if (!this.scriptState.labels[i].inUse) {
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
					this.scriptState.labels[i].text = label;
					this.scriptState.labels[i].rightAligned = rightAligned;
					this.scriptState.labels[i].inUse = true;
					this.scriptState.labels[i].scroll = 0;
					this.scriptState.labels[i].width = (short) (this.textRenderer.measureWidth(label) + 20);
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
						this.scriptState.labels[i].height = 40;
					} else {
						this.scriptState.labels[i].height = 24;
					}
					// When positionBelow is set, y is 50px less than the dialog's screenY.
					if (positionBelow) {
						this.scriptState.labels[i].y = (short) (this.gameController.screenY - 50);
					} else {
						this.scriptState.labels[i].y = (short) this.gameController.screenY;
					}
					if (rightAligned) {
						this.scriptState.labels[i].x = (short) GameCanvas.screenWidth;
					} else {
						this.scriptState.labels[i].x = 0;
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
			this.scriptState.labels[i].inUse = false;
		}
		this.runScript(0);
		return true;
	}

	// 对话标签滑入: scroll 每帧增加 20, 直到 width (文字宽度 + 20) 整段可见
	public final void slideLabels() {
		for (int i = 0; i < 4; i++) {
			MessageInfo slot = this.scriptState.labels[i];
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
	public final void awaitClear() {
		int param = this.scriptRunner.currentParam1();
		if (!this.scriptState.fastRun) {
			this.scriptState.timer.value = param;
			// With no actor selected before, there is no tile to send to.
			if (this.scriptState.currentActor != null) {
				this.actionDispatcher
						.send(this.scriptState.currentActor.tileX, this.scriptState.currentActor.tileY,
								param);
			}
			this.stepping = false;
			this.resumeInPlace = true;
		}

	}

	// 黑屏文字进度更新
	public final void updateTitle() {
		if (this.scriptState.titleOpening) {
			this.scriptState.titleProgress++;
			// The band grows while running. Past 20, progress drops to 4 and counts down, and at 0
			// the message is switched off.
			if (this.scriptState.titleProgress > 20) {
				this.scriptState.titleProgress = 4;
				this.scriptState.titleOpening = false;
			}
		} else {
			this.scriptState.titleProgress--;
			if (this.scriptState.titleProgress <= 0) {
				this.scriptState.titleShown = false;
			}
		}

	}

	// 黑屏文字（开始）
	public final void drawTitle() {
		System.out.println("黑屏文字黑屏文字黑屏文字黑屏文字黑屏文字黑屏文字黑屏文字黑屏文字黑屏文字");
		int centerX = GameCanvas.screenWidth >> 1;
		int centerY = GameCanvas.screenHeight >> 1;
		String title = this.scriptState.title;
		this.painter.setDrawState(Painter.rgb(67, 37, 108), 16, 16);
		// Progress 0 to 2 draw the opening shapes. From 3 up, a 70px band with border lines and
		// the title is shown.
		switch (this.scriptState.titleProgress) {
			case 0:
				this.painter.fillRect(centerX - 20, centerY - 14, 40, 28);
				break;
			case 1:
				this.painter.fillRect(this.mapRenderer.map.marginX, centerY - 4,
						GameCanvas.screenWidth, 8);
				break;
			case 2:
				this.painter.fillRect(this.mapRenderer.map.marginX, centerY - 27,
						GameCanvas.screenWidth, 55);
				break;
			default:
				this.painter.fillRect(this.mapRenderer.map.marginX, centerY - 35,
						GameCanvas.screenWidth, 70);
				this.painter.setDrawState(0, 0, 16);
				this.painter.drawHorizontalLine(0, centerY + 35, GameCanvas.screenWidth);
				this.painter.drawHorizontalLine(0, centerY - 36, GameCanvas.screenWidth);
				this.textRenderer.setColor(Painter.rgb(255, 255, 255));
				this.textRenderer.setWrapWidth(GameCanvas.screenWidth - 30);
				// TitleDrawn records whether drawText finished the whole title.
				this.scriptState.titleDrawn = this.textRenderer
						.drawText(title, centerX, centerY, null, 4);
		}

	}

	// 计数器重置
	public final void startFadeOut() {
		this.scriptState.timer.value = 32;
		this.scriptState.maskColor = 0;
		if (this.scriptState.fastRun) {
			this.scriptState.blackScreen = true;
		} else {
			this.stepping = false;
			this.resumeInPlace = true;
		}

	}

	// 倒计时减周期
	public final void fadeOutStep() {
		// Steps of 4: from 32, the ninth call goes below zero, blanks the screen and resumes the
		// script.
		this.scriptState.timer.value -= 4;
		if (this.scriptState.timer.value < 0) {
			this.scriptState.blackScreen = true;
			this.scriptState.timer.value = 0;
			this.runScript(0);
		}

	}

	// 按计时器值描画遮罩
	public final void drawFadeMask() {
		// The timer value is the second draw-state value, so the mask follows the countdown.
		this.painter.setDrawState(this.scriptState.maskColor, this.scriptState.timer.value, 16);
		this.painter.fillRect(0, this.letterboxHeights[this.scriptState.letterbox],
				GameCanvas.screenWidth,
				GameCanvas.screenHeight - this.letterboxHeights[this.scriptState.letterbox]);
	}

	// 设置高亮描画状态
	public final void drawHighlight() {
		// Only the grey highlight uses 256 as its third draw-state value.
		if (this.scriptState.highlightColor == Painter.rgb(128, 128, 128)) {
			this.painter.setDrawState(this.scriptState.highlightColor, 16, 256);
		} else {
			this.painter.setDrawState(this.scriptState.highlightColor, 16, 16);
		}

	}

	// 处理浏览阶段
	public final void awaitExit() {
		this.scriptState.exitTarget = this.scriptRunner.currentParam1();
		this.scriptState.exitRoom = (byte) this.gameLogic.gameState.room;
		this.gameLayer.selectHero(this.gameLogic.worldState.player);
		this.scriptState.enabled = false;
		this.scriptState.fastRun = false;
		this.stepping = false;
		this.resumeInPlace = true;
		this.scriptState.locked = false;
		this.scriptState.blackScreen = false;
		// Flag [2][1][2] also sets [2][1][1].
		if (this.gameLogic.gameState.roomsCleared[2][1][2]) {
			this.gameLogic.gameState.roomsCleared[2][1][1] = true;
		}

		this.actionDispatcher.send(this.gameLogic.worldState.player.tileX,
				this.gameLogic.worldState.player.tileY, 1);
	}

	// 描画主角人物信息
	public final void animateLeftDialog() {
		this.spriteRenderer.updateAnim(this.scriptState.panelAnimation, this.scriptState.leftPanel, true);
	}

	// 对话指示框描画
	public final void drawLeftDialog() {
		this.painter.clearScreenBlack();
		this.painter.resetDrawState();
		this.spriteRenderer.drawAnim(this.scriptState.panelAnimation, this.scriptState.leftPanel,
				this.gameController.screenX,
				this.gameController.screenY, false);
		this.painter.resetDrawState();
	}

	// 阶段终了
	public final void endScript() {
		this.scriptState.enabled = false;
		this.scriptState.fastRun = false;
		this.stepping = false;
		this.resumeInPlace = true;
		this.scriptState.locked = false;
		this.actionDispatcher.send(this.gameLogic.worldState.player.tileX,
				this.gameLogic.worldState.player.tileY, 1);
	}

	// 脚本连接
	public final void chainScript() {
		int param = this.scriptRunner.currentParam1();
		// The finished stage is marked before param, decoded as in changeStage, selects the next
		// one. The old script is unloaded before the new one loads.
		this.gameLogic.gameState.roomsCleared[this.gameLogic.gameState.region][this.gameLogic.gameState.location.code][this.gameLogic.gameState.room] = true;
		this.gameLogic.gameState.region = (short) (param / 100);
		this.gameLogic.gameState.location.code = param % 100 / 10;
		this.gameLogic.gameState.room = (short) (param % 100 % 10);
		this.scriptRunner.unloadScript();
		this.scriptState.fastRun = false;
		this.clearFlags();
		this.scriptRunner.loadScript(param);
		this.runScript(0);
	}

	// 脚本启动
	public final void runScript(int label) {
		// A pending resumeInPlace continues from the current record instead of jumping. Otherwise
		// labels are off by one: runScript(0) jumps to label 1, and nothing runs if the jump
		// fails.
		boolean forced = false;
		if (this.resumeInPlace) {
			forced = true;
			this.resumeInPlace = false;
		}

		if (forced || this.scriptRunner.jumpToLabel(label + 1)) {
			// The loop body runs before each step, so scriptCount always holds the index of the
			// record about to be stepped. Commands stop the loop by clearing stepping. While fastRun
			// is set, the loop never stops until step() reaches the end and clears fastRun.
			for (this.stepping = true; this.stepping || this.scriptState.fastRun; this.step()) {
				this.gameLogic.gameState.scriptCount = this.scriptRunner.entryIndex;
			}

		}
	}

	// 按保存的脚本位置恢复执行
	public final void resumeScript(int label) {
		// A saved scriptCount of 0 means nothing to resume, so the script starts normally.
		// Otherwise it replays from label 1 with fastRun forced on, until the step from the saved
		// position is made (skipped op 10 records and calls included) or the script ends. Then
		// fastRun is off, so the next runScript plays the script instead of running through it.
		System.out.println("g_Hero.g_Hero.nScriptCnt======================" + this.gameLogic.gameState.scriptCount);
		if (this.gameLogic.gameState.scriptCount != 0) {
			if (!this.scriptRunner.jumpToLabel(1)) {
				return;
			}

			int from;
			do {
				this.scriptState.fastRun = true;
				from = this.scriptRunner.entryIndex;
				this.step();
			} while (this.gameLogic.gameState.scriptCount != 0
					&& this.gameLogic.gameState.scriptCount != from);
			this.scriptState.fastRun = false;
		} else {
			this.runScript(0);
		}

	}

	// 剧情进行处理
	private void step() {
		// Advances entryIndex to the next record to execute. Op 10 records are skipped, op 8
		// pushes a call, and op 9 ends the script. Op 5 pops callStack, where stackTop is the
		// top index and -1 means empty. Running past entryCount, hitting a null record or a failed
		// push also ends it.
		ScriptRunner runner = this.scriptRunner;
		boolean hasNext;
		while (true) {
			++runner.entryIndex;
			if (runner.entryIndex >= runner.entryCount) {
				runner.stackTop = -1;
				hasNext = false;
				break;
			}

			Record record;
			if ((record = runner.entries[runner.entryIndex]) == null) {
				hasNext = false;
				break;
			}

			if (record.opcode == 10) {
				continue;
			}

			if (record.opcode == 8) {
				if (!runner.pushCall(record.param1)) {
					runner.stackTop = -1;
					hasNext = false;
					break;
				}
			} else {
				if (record.opcode == 9) {
					runner.stackTop = -1;
					hasNext = false;
					break;
				}

				if (record.opcode == 5) {
					// 从调用栈返回
					boolean returned;
					if (runner.stackTop < 0) {
						returned = false;
					} else {
						runner.entryIndex = runner.callStack[runner.stackTop];
						--runner.stackTop;
						returned = true;
					}

					if (returned) {
						Record caller;
						// When the record returned to is itself an op 8, its call is pushed again.
						if ((caller = runner.entries[runner.entryIndex]).opcode == 8) {
							runner.pushCall(caller.param1);
						}
						hasNext = true;
						break;
					}

					runner.stackTop = -1;
					hasNext = false;
					break;
				}

				if (runner.entryIndex >= runner.entryCount) {
					runner.stackTop = -1;
					hasNext = false;
					break;
				}
			}
			hasNext = true;
			break;
		}

		// End of script. scriptCount returns to 0 so a later resume starts fresh, and the current
		// stage/slot/level is marked done. Clearing stepping and fastRun stops runScript's loop.
		if (!hasNext) {
			this.scriptState.currentOp = 0;
			this.gameLogic.gameState.roundCount++;
			this.gameLogic.gameState.scriptCount = 0;
			this.gameLogic.gameState.roomsCleared[this.gameLogic.gameState.region][this.gameLogic.gameState.location.code][this.gameLogic.gameState.room] = true;
			this.stepping = false;
			this.scriptState.enabled = false;
			this.scriptState.fastRun = false;
			this.actionDispatcher
					.send(this.gameLogic.worldState.player.tileX,
							this.gameLogic.worldState.player.tileY, 1);
			this.gameController.reset();
			System.out.println("66666666666666666666666");
		} else {
			this.scriptState.enabled = true;
			int op = this.scriptRunner.entries[this.scriptRunner.entryIndex].opcode;
			this.scriptState.currentOp = op;
			// While a script runs, roundCount holds the entry index. It only counts rounds once
			// the script has ended.
			this.gameLogic.gameState.roundCount = this.scriptRunner.entryIndex;
			this.gameScreen.setScene(7, this.scriptState.command, op - 20);
		}

	}

	// 脚本迅速实行
	public final void skipScript() {
		this.scriptState.fastRun = true;
		this.clearFlags();
		this.runScript(0);
	}

	// 重置状态标志
	public final void clearFlags() {
		this.scriptState.titleDrawn = false;
		this.scriptState.looping = false;
		this.scriptState.highlighted = false;
		this.scriptState.enabled = false;
		this.scriptState.flashing = false;
		// Everything is cleared except blackScreen, which is set so the next frame starts black.
		this.scriptState.blackScreen = true;
		this.scriptState.locked = false;
		this.scriptState.titleShown = false;
		this.scriptState.titleOpening = false;
		// No dialogue label stays on: a skipped script leaves none behind, as FIRE does.
		for (int i = 0; i < 4; i++) {
			this.scriptState.labels[i].inUse = false;
		}
	}

	// 是否处理中
	public final boolean isActive() {
		// True while the script has a current record.
		return this.scriptState.enabled;
	}

}
