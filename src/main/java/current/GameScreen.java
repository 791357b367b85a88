/**
 * Widget helper of the screens. Each group keeps a stack of sub-screens on
 * GameController2.slotTable (the entry of an index is the index to return to, -1 for none) with the
 * current index in a Cursor. It also holds the menu cursors, the message box, the panel drawing,
 * the slot-list helpers, and the hit sparks, damage numbers and combo counter of the field (hud).
 */
public final class GameScreen {
    public static int scrollOffset;
    public GameCanvas canvas = GameCanvas.instance;
    public Painter painter;
    public TextRenderer textRenderer;
    public GameLogic gameLogic;
    public SpriteRenderer spriteRenderer;
    public MersenneRandom mersenneRandom;
    public MapRenderer mapRenderer;
    public EntityManager entityManager;
    public ImageCacher imageCacher;
    public GameController gameController;
    public GameController2 gameController2;
    public TrigTable trigTable;
    /**
     * markers are the damage numbers, sparks the hit sparks, combo the combo counter; visible turns
     * the whole layer on.
     */
    public ActorState hud;

    /**
     * Sets the group's sub-screen: the current one is released and scene has nothing to return to.
     */
    public final void setScene(int group, Cursor cursor, int scene) {
        this.gameController2.releaseScene(group, cursor.value);
        cursor.value = scene;
        GameController2.slotTable[group][scene] = -1;
        this.gameController2.initScene(group, scene);
    }

    /**
     * Pushes scene over the current sub-screen, which stays as it is until popScene returns to it.
     */
    public final void pushScene(int group, Cursor cursor, int scene) {
        GameController2.slotTable[group][scene] = cursor.value;
        cursor.value = scene;
        this.gameController2.initScene(group, scene);
    }

    public final void popScene(int group, Cursor cursor) {
        this.gameController2.releaseScene(group, cursor.value);
        cursor.value = GameController2.slotTable[group][cursor.value];
    }

    /**
     * The sub-screen under the current one, -1 when nothing was pushed.
     */
    public static int getReturnScene(int group, Cursor cursor) {
        return GameController2.slotTable[group][cursor.value];
    }

    /**
     * Moves e.code one step through 0..count-1, wrapping at both ends.
     */
    public static void cycleIndex(InputEvent e, int count, boolean forward) {
        if (forward) {
            e.code = (e.code + 1) % count;
        } else {
            e.code = (e.code + count - 1) % count;
        }
    }

    /**
     * Moves e.code one step through 0..count-1, stopping at the ends.
     */
    public static void stepIndex(InputEvent e, int count, boolean forward) {
        if (forward && e.code < count - 1) {
            e.code++;
        } else if (!forward && e.code > 0) {
            e.code--;
        }
    }

    /**
     * buttons: -1 none, 0 one button (确定), 1 two buttons (是/否); the choice starts on button 0.
     * typed reveals the text one character per frame.
     */
    public final void setMessage(PlayerData box, boolean typed, int width, int height, String title, String text, int buttons) {
        box.typed = typed;
        box.width = width;
        box.height = height;
        box.title = title;
        box.text = text;
        box.lastButton = buttons;
        box.choice.code = 0;
        box.reveal.reveal.code = 0;
        if (buttons == 0) {
            box.buttons[0].text = "确定";
        } else if (buttons == 1) {
            box.buttons[0].text = "是";
            box.buttons[1].text = "否";
        }
    }

    /**
     * Left and right (or up and down) move between the two buttons.
     */
    public final void handleMessageInput(PlayerData box, InputEvent e) {
        if (box.lastButton < 1) {
            return;
        }
        switch (e.code) {
            case -1: case -3: case 50: case 52:
                cycleIndex(box.choice, box.lastButton + 1, false);
                break;
            case -2: case -4: case 54: case 56:
                cycleIndex(box.choice, box.lastButton + 1, true);
                break;
        }
    }

    /**
     * Draws the box at x, y with the title on top, the text below it and the buttons along the
     * bottom edge, the chosen one highlighted.
     */
    public final void drawMessage(PlayerData box, int x, int y) {
        int top = y + 8;
        drawPanel(x, y, box.width, box.height);
        if (box.title != null && box.title.length() > 0) {
            this.textRenderer.setColor(Painter.rgb(255, 255, 255));
            this.textRenderer.drawLine(x + box.width / 2, top, box.title, 1, 0);
            top += 18;
        }
        this.textRenderer.setColor(Painter.rgb(255, 255, 255));
        this.textRenderer.setWrapWidth(box.width - 16);
        if (box.typed) {
            this.textRenderer.drawText(box.text, x + 8, top, box.reveal.reveal, 0);
        } else {
            this.textRenderer.drawLine(x + 8, top, box.text, 0, 0);
        }
        for (int i = 0; i <= box.lastButton; i++) {
            Message button = box.buttons[i];
            int bx = x + (box.width * (2 * i + 1)) / (2 * (box.lastButton + 1)) - button.width / 2;
            int by = y + box.height - button.height - 8;
            drawButton(bx, by, button.width, button.height, i == box.choice.code ? 0 : 1, i == box.choice.code);
            this.textRenderer.setColor(Painter.rgb(31, 33, 63));
            this.textRenderer.drawLine(bx + button.width / 2, by + button.height / 2, button.text, 4, 0);
        }
    }

    /**
     * Sets a button's width and height.
     */
    public static void setButtonSize(Message button, int width, int height) {
        button.width = width;
        button.height = height;
    }

    public static void setButtonSizes(Message[] buttons, int width, int height) {
        for (int i = 0; i < buttons.length; i++) {
            setButtonSize(buttons[i], width, height);
        }
    }

    /**
     * The menu panel in the middle of the screen.
     */
    public final void drawBorder() {
        drawPanel(this.gameController.screenX - 85, this.gameController.screenY - 95, 170, 190);
    }

    /**
     * A button: style 0 is the active colour, 1 the inactive one; a selected button gets a white
     * edge.
     */
    public final void drawButton(int x, int y, int w, int h, int style, boolean selected) {
        this.painter.setDrawState(selected ? Painter.rgb(255, 255, 255) : Painter.rgb(31, 33, 63), 0, 0);
        this.painter.fillRect(x, y, w, h);
        this.painter.setDrawState(style == 0 ? Painter.rgb(182, 219, 85) : Painter.rgb(150, 152, 170), 0, 0);
        this.painter.fillRect(x + 1, y + 1, w - 2, h - 2);
        this.painter.resetDrawState();
    }

    public final void drawPanel(int x, int y, int w, int h) {
        this.painter.setDrawState(Painter.rgb(31, 33, 63), 0, 0);
        this.painter.fillRect(x, y, w, h);
        this.painter.setDrawState(Painter.rgb(72, 76, 149), 0, 0);
        this.painter.fillRect(x + 2, y + 2, w - 4, h - 4);
        this.painter.resetDrawState();
    }

    /**
     * anchor 0 puts the image's left edge at x, 1 centres it on x, y, 2 puts its right edge at x.
     * Mirroring comes from the painter's draw state.
     */
    public final void drawSprite(int x, int y, int w, int h, SpriteFrame sprite, int srcX, int srcY, int anchor) {
        if (w == 0 && h == 0) {
            w = sprite.width;
            h = sprite.height;
        }
        if (anchor == 1) {
            x -= w / 2;
            y -= h / 2;
        } else if (anchor == 2) {
            x -= w;
        }
        this.painter.drawImage(x, y, w, h, sprite, srcX, srcY);
    }

    public final void drawBitmap(SpriteFrame sprite, int x, int y) {
        this.painter.drawImage(x, y, 0, 0, sprite, 0, 0);
    }

    /**
     * digits is a strip of the ten digits 0..9. anchor 0 starts the number at x, 1 centres it on
     * x, 2 ends it at x, 4 centres it on x and y. Returns the drawn width.
     */
    public final int drawNumber(int value, int x, int y, SpriteFrame digits, int gap, int anchor) {
        String text = String.valueOf(value);
        int w = digits.width / 10;
        int total = text.length() * (w + gap) - gap;
        if (anchor == 2) {
            x -= total;
        } else if (anchor == 1 || anchor == 4) {
            x -= total / 2;
        }
        if (anchor == 4) {
            y -= digits.height / 2;
        }
        for (int i = 0; i < text.length(); i++) {
            this.painter.drawImage(x, y, w, digits.height, digits, (text.charAt(i) - '0') * w, 0);
            x += w + gap;
        }
        return total;
    }

    /**
     * An achievement is one of the save record's first 114 flags (achievements); row is not read.
     */
    public final void unlockAchievement(int id, int row) {
        this.gameLogic.gameState.achievements[id] = true;
    }

    public final void clearAchievement(int id, int row) {
        this.gameLogic.gameState.achievements[id] = false;
    }

    /**
     * A number in text, ending at x, in the painter's colour.
     */
    public final void drawLabel(int x, int y, int value) {
        this.textRenderer.setColor(this.painter.drawState.left);
        this.textRenderer.drawLine(x, y, String.valueOf(value), 1, 0);
    }

    public final void finishPanel() {
        this.painter.resetDrawState();
    }

    public static void initList(Slot slot) {
        slot.head = null;
        slot.count = 0;
    }

    public static void clearList(Slot slot) {
        while (slot.count > 0) {
            removeAt(slot, 0);
        }
    }

    public static ActionEntry entryAt(Slot slot, int index) {
        LinkedNode node = slot.head;
        for (int i = 0; i < index && node != null; i++) {
            node = node.next;
        }
        return node == null ? null : node.entry;
    }

    public static void removeAt(Slot slot, int index) {
        if (index >= slot.count) {
            return;
        }
        if (index == 0) {
            slot.head = slot.head.next;
        } else {
            LinkedNode node = slot.head;
            for (int i = 1; i < index; i++) {
                node = node.next;
            }
            node.next = node.next.next;
        }
        slot.count--;
    }

    public static void clearArray(ByteChunk chunk) {
        for (int i = 0; i < chunk.length; i++) {
            chunk.bytes[i] = 0;
        }
    }

    public static int max(int a, int b) {
        return a > b ? a : b;
    }

    public static int min(int a, int b) {
        return a < b ? a : b;
    }

    /**
     * Fills the hit that src deals: type (4 and 6 without knockback), damage, knockback away from
     * src and the critical chance.
     */
    public final void initHit(EnemyInfo info, int type, int damage, boolean toRight, short critChance) {
        info.hitType = (short) type;
        info.damage = damage;
        info.pushX = (byte) (toRight ? 3 : -3);
        info.pushY = 4;
        info.critChance = critChance;
    }

    /**
     * Sends the hit to target as a binding of the given type; true when target's action takes it.
     */
    public final boolean sendHit(Actor src, Actor target, int type, EnemyInfo info) {
        Binding binding = new Binding();
        binding.sender = src;
        binding.type = type;
        binding.payload = info;
        if (target.frameState.listenAction >= 0 && this.canvas.actionDispatcher.isAllowed(target.actionType, target.frameState.listenAction, target, binding)) {
            return true;
        }
        return target.frameState.action >= 0 && this.canvas.actionDispatcher.isAllowed(target.actionType, target.frameState.action, target, binding);
    }

    /**
     * A hit spark of the given type (9, 10 normal, 11, 12 critical) at a field position.
     */
    public final void addSpark(int type, int x, int y) {
        for (int i = 0; i < this.hud.sparks.length; i++) {
            InputState2 spark = this.hud.sparks[i];
            if (!spark.active) {
                spark.active = true;
                spark.x = (short) x;
                spark.y = (short) y;
                spark.type = (short) type;
                spark.age = 0;
                return;
            }
        }
    }

    /**
     * A number rising from a field position: damage the hero dealt (dealt true) or took.
     */
    public final void addDamageNumber(int value, int x, int y, boolean critical, boolean dealt) {
        for (int i = 0; i < this.hud.markers.length; i++) {
            ObjectState marker = this.hud.markers[i];
            if (!marker.active) {
                marker.active = true;
                marker.critical = critical;
                marker.dealt = dealt;
                marker.value = (short) value;
                marker.age = 0;
                marker.position.action = (short) x;
                marker.position.frameIndex = (short) y;
                return;
            }
        }
    }

    public final void setVisible(boolean visible) {
        this.hud.visible = visible;
    }

    public final void reset() {
        for (int i = 0; i < this.hud.markers.length; i++) {
            this.hud.markers[i].active = false;
        }
        for (int i = 0; i < this.hud.sparks.length; i++) {
            this.hud.sparks[i].active = false;
        }
        this.hud.combo.visible = false;
        this.hud.combo.count = 0;
        this.hud.combo.idleTicks = 0;
    }

    /**
     * Numbers rise for 15 frames, sparks last 6 frames, and the combo counts its idle frames.
     */
    public final void tick() {
        for (int i = 0; i < this.hud.markers.length; i++) {
            ObjectState marker = this.hud.markers[i];
            if (marker.active) {
                marker.position.frameIndex -= 2;
                if (++marker.age >= 15) {
                    marker.active = false;
                }
            }
        }
        for (int i = 0; i < this.hud.sparks.length; i++) {
            InputState2 spark = this.hud.sparks[i];
            if (spark.active && ++spark.age >= 6) {
                spark.active = false;
            }
        }
        if (this.hud.combo.visible) {
            this.hud.combo.idleTicks++;
        }
    }

    /**
     * Ends the combo after 40 frames without a hit.
     */
    public final void endIdleCombo() {
        if (this.hud.combo.idleTicks > 40) {
            this.hud.combo.visible = false;
            this.hud.combo.count = 0;
        }
    }

    public final void draw() {
        Battle map = this.mapRenderer.map;
        for (int i = 0; i < this.hud.sparks.length; i++) {
            InputState2 spark = this.hud.sparks[i];
            if (spark.active) {
                int r = 2 + spark.age * 2;
                this.painter.setDrawState(spark.type >= 11 ? Painter.rgb(255, 220, 60) : Painter.rgb(255, 255, 255), 0, 0);
                this.painter.drawRectOutline(MapRenderer.toScreenX(map, spark.x) - r, MapRenderer.toScreenY(map, spark.y) - r, 2 * r, 2 * r);
            }
        }
        for (int i = 0; i < this.hud.markers.length; i++) {
            ObjectState marker = this.hud.markers[i];
            if (marker.active) {
                if (marker.critical) {
                    this.textRenderer.setColor(Painter.rgb(255, 220, 60));
                } else if (marker.dealt) {
                    this.textRenderer.setColor(Painter.rgb(255, 255, 255));
                } else {
                    this.textRenderer.setColor(Painter.rgb(255, 80, 80));
                }
                this.textRenderer.drawLine(MapRenderer.toScreenX(map, marker.position.action), MapRenderer.toScreenY(map, marker.position.frameIndex), String.valueOf(marker.value), 4, 0);
            }
        }
        if (this.hud.combo.visible && this.hud.combo.count > 1) {
            this.textRenderer.setColor(this.hud.combo.critical ? Painter.rgb(255, 220, 60) : Painter.rgb(255, 255, 255));
            this.textRenderer.drawLine(GameCanvas.screenWidth - 8, GameCanvas.screenHeight / 3, this.hud.combo.count + " 连击", 1, 0);
        }
        this.painter.resetDrawState();
    }
}
