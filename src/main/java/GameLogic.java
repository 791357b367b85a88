public final class GameLogic
{
  public Hitbox saveState;
  public GameSaveState gameState;
  public WorldState context;
  public GameCanvas canvas = GameCanvas.instance;
  public MersenneRandom geometry;
  public GameScreen objects;
  public ResourceLoader storage;
  public GameController actorState;
  public ActionDispatcher soundPlayer;
  public Painter tools;
  public MapRenderer map;
  public SpriteRenderer targetPicker;
  public EntityManager actors;
  public GameScene scene;
  public GameController3 stage;
  public GameScreen2 renderer;
  public ActorLayer ticker;
  public GameScreen3 settings;

  public GameLogic()
  {
  }

  public final void resetGame()
  {
    this.gameState.shortC = 1;
    this.gameState.variant = -1;
    this.gameState.byteW = -1;
    this.gameState.maxHealth = 100;
    this.gameState.intW = 37;
    this.gameState.intV = 37;
    this.gameState.intU = 0;
    this.gameState.intAE = 100;
    this.context.player = null;
    this.context.selected = null;
    this.context.target = null;
    this.gameState.shortA = 0;
    this.gameState.slotCursor.code = 0;
    this.gameState.shortB = 0;
    this.gameState.shortZ = 1;
    this.gameState.flagI = true;
    // resetStage hides objects, so objects must be set before resetGame runs. It keeps shortB, the
    // room that a stage started from the world map plays.
    this.resetStage();
    for (int i = 0; i < 10; ++i)
    {
      for (int j = 0; j < 10; ++j)
      {
        for (int j1 = 0; j1 < 10; ++j1)
        {
          this.gameState.flags[i][j][j1] = false;
        }
      }
    }
    for (int ix = 0; ix < 10; ++ix)
    {
      this.gameState.itemFlags[ix] = false;
      for (int j = 0; j < 10; ++j)
      {
        this.gameState.mapFlags2DB[ix][j] = false;
        this.gameState.mapFlags2D[ix][j] = false;
      }
    }
    GameScreen.clearList(this.context.camera);
  }

  /**
   * Runs before a slot is read: the game starts as a new game with an empty tile map, which is
   * what stays when the slot holds nothing.
   */
  public final void prepareLoad()
  {
    this.resetGame();
    for (int i = 0; i < this.context.buffer.offset; ++i)
    {
      this.context.buffer.bytes[i] = 0;
    }
  }

  public final void resetStage()
  {
    this.gameState.flagS = false;
    this.gameState.intQ = 0;
    this.gameState.shortN = -1;
    this.gameState.flagO = false;
    this.gameState.intAB = 0;
    this.gameState.intAC = 0;
    this.gameState.intAD = 0;
    this.gameState.intAG = 0;
    this.gameState.intX = 0;
    this.objects.setVisible(false);
  }

  /**
   * The slot is decoded into a scratch state so the live gameState is untouched. A slot counts as
   * a save only when its shortC is nonzero, and resetGame starts shortC at 1.
   */
  public final boolean hasSavedGame()
  {
    this.loadSettings();
    GameSaveState b = new GameSaveState();
    byte[] data;
    // The slot choice must match saveGame: slot 1 when flagT is set, slot 2 otherwise. Slot 3
    // holds settings.
    if (this.gameState.flagT)
    {
      data = this.storage.readSaveSlot(1);
    }
    else
    {
      data = this.storage.readSaveSlot(2);
    }
    if (data == null)
      return false;
    b.readState(data, 0);
    return b.shortC != 0;
  }

  public final boolean saveGame()
  {
    this.updatePlayTime();
    this.gameState.byteX = (byte) this.actorState.getState();
    // The order of writes below is the slot layout, and readState decodes the same bytes, so any
    // reordering or resizing must change both. With 2-, 4- and 8-byte shorts, ints and longs, the
    // fixed part takes 5684 bytes. That leaves 10409 bytes for the tile map copy, and a larger
    // tileMap.offset overruns the array.
    byte[] data = new byte[16093];
    GameSaveState gameState = this.gameState;
    int bytePos = 0;
    byte[] mapData = data;
    for (int i = 0; i < 114; ++i)
    {
      bytePos = this.storage.writeByte(mapData, bytePos, gameState.tileFlags[i] ? 1 : 0);
    }
    bytePos = this.storage.writeByte(mapData, bytePos, gameState.flagB ? 1 : 0);
    bytePos = this.storage.writeShort(mapData, bytePos, gameState.stateCode);
    bytePos = this.storage.writeByte(mapData, bytePos, gameState.flagD ? 1 : 0);
    int i1;
    int j1;
    int i2;
    for (i1 = 0; i1 < 10; ++i1)
    {
      bytePos = this.storage.writeByte(mapData, bytePos, gameState.itemFlags[i1] ? 1 : 0);
    }
    for (j1 = 0; j1 < 10; ++j1)
    {
      for (i2 = 0; i2 < 10; ++i2)
      {
        bytePos = this.storage.writeByte(mapData, bytePos, gameState.mapFlags2D[j1][i2] ? 1 : 0);
      }
    }
    for (j1 = 0; j1 < 10; ++j1)
    {
      for (i2 = 0; i2 < 10; ++i2)
      {
        int k;
        for (k = 0; k < 10; ++k)
        {
          bytePos = this.storage.writeByte(mapData, bytePos, gameState.flags[j1][i2][k] ? 1 : 0);
        }
      }
    }
    for (j1 = 0; j1 < 10; ++j1)
    {
      for (i2 = 0; i2 < 10; ++i2)
      {
        bytePos = this.storage.writeByte(mapData, bytePos, gameState.mapFlags2DB[j1][i2] ? 1 : 0);
      }
    }
    bytePos = this.storage.writeByte(mapData, bytePos, gameState.flagI ? 1 : 0);
    bytePos = this.storage.writeByte(mapData, bytePos, gameState.flagJ ? 1 : 0);
    bytePos = this.storage.writeByte(mapData, bytePos, gameState.flagK ? 1 : 0);
    bytePos = this.storage.writeByte(mapData, bytePos, gameState.flagL ? 1 : 0);
    bytePos = this.storage.writeByte(mapData, bytePos, gameState.flagM ? 1 : 0);
    bytePos = this.storage.writeByte(mapData, bytePos, gameState.flagN ? 1 : 0);
    bytePos = this.storage.writeByte(mapData, bytePos, gameState.flagO ? 1 : 0);
    bytePos = this.storage.writeByte(mapData, bytePos, gameState.flagP ? 1 : 0);
    bytePos = this.storage.writeByte(mapData, bytePos, gameState.flagQ ? 1 : 0);
    bytePos = this.storage.writeByte(mapData, bytePos, gameState.flagR ? 1 : 0);
    bytePos = this.storage.writeByte(mapData, bytePos, gameState.flagS ? 1 : 0);
    bytePos = this.storage.writeByte(mapData, bytePos, gameState.flagT ? 1 : 0);
    bytePos = this.storage.writeByte(mapData, bytePos, gameState.flagU ? 1 : 0);
    bytePos = this.storage.writeByte(mapData, bytePos, gameState.variant);
    bytePos = this.storage.writeByte(mapData, bytePos, gameState.byteW);
    bytePos = this.storage.writeByte(mapData, bytePos, gameState.byteX);
    bytePos = this.storage.writeShort(mapData, bytePos, gameState.shortY);
    bytePos = this.storage.writeShort(mapData, bytePos, gameState.shortZ);
    bytePos = this.storage.writeShort(mapData, bytePos, gameState.shortA);
    bytePos = this.storage.writeShort(mapData, bytePos, gameState.shortB);
    bytePos = this.storage.writeShort(mapData, bytePos, gameState.shortC);
    bytePos = this.storage.writeShort(mapData, bytePos, gameState.shortD);
    bytePos = this.storage.writeShort(mapData, bytePos, gameState.shortE);
    bytePos = this.storage.writeShort(mapData, bytePos, gameState.shortF);
    bytePos = this.storage.writeShort(mapData, bytePos, gameState.shortG);
    bytePos = this.storage.writeShort(mapData, bytePos, gameState.shortH);
    bytePos = this.storage.writeShort(mapData, bytePos, gameState.shortI);
    bytePos = this.storage.writeShort(mapData, bytePos, gameState.shortJ);
    bytePos = this.storage.writeShort(mapData, bytePos, gameState.shortK);
    for (i1 = 0; i1 < 114; ++i1)
    {
      bytePos = this.storage.writeShort(mapData, bytePos, gameState.shortTable[i1]);
    }
    bytePos = this.storage.writeByte(mapData, bytePos, gameState.flagM2 ? 1 : 0);
    bytePos = this.storage.writeShort(mapData, bytePos, gameState.shortN);
    bytePos = this.storage.writeShort(mapData, bytePos, gameState.shortO);
    bytePos = this.storage.writeInt(mapData, bytePos, gameState.intP);
    bytePos = this.storage.writeInt(mapData, bytePos, gameState.intQ);
    bytePos = this.storage.writeInt(mapData, bytePos, gameState.maxHealth);
    bytePos = this.storage.writeInt(mapData, bytePos, gameState.slotCursor.code);
    int j2;
    for (j1 = 0; j1 < 10; ++j1)
    {
      for (i2 = 0; i2 < 10; ++i2)
      {
        for (j2 = 0; j2 < 10; ++j2)
        {
          bytePos = this.storage.writeInt(mapData, bytePos, gameState.intTable3D[j1][i2][j2]);
        }
      }
    }
    bytePos = this.storage.writeInt(mapData, bytePos, gameState.intU);
    bytePos = this.storage.writeInt(mapData, bytePos, gameState.intV);
    bytePos = this.storage.writeInt(mapData, bytePos, gameState.intW);
    bytePos = this.storage.writeInt(mapData, bytePos, gameState.intX);
    bytePos = this.storage.writeInt(mapData, bytePos, gameState.intY);
    bytePos = this.storage.writeInt(mapData, bytePos, gameState.intZ);
    bytePos = this.storage.writeInt(mapData, bytePos, gameState.intAA);
    bytePos = this.storage.writeInt(mapData, bytePos, gameState.intAB);
    bytePos = this.storage.writeInt(mapData, bytePos, gameState.intAC);
    bytePos = this.storage.writeInt(mapData, bytePos, gameState.intAD);
    bytePos = this.storage.writeInt(mapData, bytePos, gameState.intAE);
    bytePos = this.storage.writeInt(mapData, bytePos, gameState.intAF);
    bytePos = this.storage.writeInt(mapData, bytePos, gameState.intAG);
    bytePos = this.storage.writeLong(mapData, bytePos, gameState.longAI);
    bytePos = this.storage.writeInt(mapData, bytePos, gameState.intAH);
    bytePos = this.storage.writeByte(mapData, bytePos, gameState.extraState.value);
    // Only the first tileMap.offset bytes of the chunk are copied, so the slot stores the used
    // part of the tile map after all fixed fields.
    ByteChunk chunk = this.context.buffer;
    byte[] tileBytes = chunk.bytes;
    for (int i = 0; i < this.context.buffer.offset; ++i)
    {
      data[bytePos] = tileBytes[i];
      bytePos++;
    }
    if (this.gameState.flagT)
    {
      return this.storage.writeSaveSlot(1, data);
    }
    else
    {
      return this.storage.writeSaveSlot(2, data);
    }
  }

  public final void clearSettings()
  {
    this.saveState.left = 0;
    this.saveState.active = false;
  }

  public final boolean loadSettings()
  {
    byte[] data = this.storage.readSaveSlot(3);
    if (null == data)
      return false;
    Hitbox hb = this.saveState;
    // Offsets and widths match the layout written by saveSettings.
    hb.left = this.storage.readUnsigned(data, 0, 4);
    hb.top = this.storage.readUnsigned(data, 4, 4);
    if (this.storage.readUnsigned(data, 8, 1) == 0)
    {
      hb.active = false;
    }
    else
    {
      hb.active = true;
    }
    hb.width = (byte) this.storage.readUnsigned(data, 9, 1);
    hb.height = (byte) this.storage.readUnsigned(data, 10, 1);
    return true;
  }

  public final boolean storeSaveHeader()
  {
    Hitbox ms = this.saveState;
    // The layout matches the offsets in loadSettings. left sits at 0 to 3, top at 4 to 7, active
    // at 8, width at 9 and height at 10. That is 11 bytes, so the twelfth stays zero.
    byte[] bytes = new byte[12];
    int pos = this.storage.writeInt(bytes, 0, ms.left);
    pos = this.storage.writeInt(bytes, pos, ms.top);
    pos = this.storage.writeByte(bytes, pos, ms.active ? 1 : 0);
    pos = this.storage.writeByte(bytes, pos, ms.width);
    this.storage.writeByte(bytes, pos, ms.height);
    return this.storage.writeSaveSlot(3, bytes);
  }

  public final void loadSprites()
  {
    // Sprites for all 15 units are loaded, and context.slots must hold at least that many.
    for (int i = 0; i < 15; ++i)
    {
      this.targetPicker.loadSprite(i, this.context.slots[i]);
    }
  }

  public final boolean tryWalk(Actor actor)
  {
    // At least one of the four movement bits must be set, otherwise nothing happens.
    if (0 == (this.actorState.mode & 1) && 0 == (this.actorState.mode & 524288) && 0 == (this.actorState.mode & 131072) && 0 == (this.actorState.mode & 262144))
    {
      return false;
    }
    // In the air, a walk is accepted only while flagM is false. It then sets flagM, so only one
    // airborne walk is allowed until flagM is cleared.
    if (actor.grounded || !this.gameState.flagM)
    {
      if (0 != (this.actorState.mode & 524288))
      {
        actor.facingRight = true;
        this.gameState.shortF = 0;
      }
      else if (0 != (this.actorState.mode & 131072))
      {
        actor.facingRight = false;
        this.gameState.shortF = 1;
      }
      else if (0 != (this.actorState.mode & 262144))
        this.gameState.shortF = 2;
      else if (0 != (this.actorState.mode & 1))
        this.gameState.shortF = 2;
      else if (0 != (this.actorState.mode & 2097152))
        this.soundPlayer.setAction(actor.actionType, actor.frameState, 12);
      else if (0 != (this.actorState.mode & 64))
        this.soundPlayer.setAction(actor.actionType, actor.frameState, 12);
      if (!actor.grounded && !this.gameState.flagM)
        this.gameState.flagM = true;
      this.updateSpeed(actor);
      this.soundPlayer.setAction(actor.actionType, actor.frameState, 3);
      return true;
    }
    else
    {
      return false;
    }
  }

  public final void setKnockback(Actor actor, int direction, int speed)
  {
    actor.velocityY = (short) (-speed);
    this.gameState.shortF = (short) direction;
    actor.knockedBack = true;
  }

  public final boolean tryDash(Actor actor)
  {
    // The right-hand keys are checked first. A dash needs pressedKey to equal that exact bit, not
    // just the bit to be present in mode.
    if (0 == (this.actorState.mode & 8) && 0 == (this.actorState.mode & 4194304))
    {
      if (0 == (this.actorState.mode & 4) && 0 == (this.actorState.mode & 1048576))
      {
        return false;
      }
      if (this.actorState.pressedKey != 4 && this.actorState.pressedKey != 1048576)
      {
        return false;
      }
      actor.velocityX = -30;
      actor.facingRight = false;
      this.soundPlayer.setAction(actor.actionType, actor.frameState, 4);
      return true;
    }
    if (this.actorState.pressedKey != 8 && this.actorState.pressedKey != 4194304)
    {
      return false;
    }
    actor.velocityX = 30;
    actor.facingRight = true;
    this.soundPlayer.setAction(actor.actionType, actor.frameState, 4);
    return true;
  }

  public final boolean tryAttack(Actor actor, boolean force)
  {
    // Held bits in mode and latched bits in flags both count. Moving one way clears the latched
    // bits for the other direction.
    if (0 == (this.actorState.mode & 8) && 0 == (this.actorState.mode & 4194304) && 0 == (this.actorState.flags & 8) && 0 == (this.actorState.flags & 4194304))
    {
      if (0 == (this.actorState.mode & 4) && 0 == (this.actorState.mode & 1048576) && 0 == (this.actorState.flags & 4) && 0 == (this.actorState.flags & 1048576))
      {
        return false;
      }
      actor.velocityX = -7;
      this.actorState.clearFlag(8);
      this.actorState.clearFlag(4194304);
      actor.facingRight = false;
      // Action 2 is set only when the frame is not already at 2, so a running step is not
      // restarted.
      if (actor.frameState.action != 2)
        this.soundPlayer.setAction(actor.actionType, actor.frameState, 2);
      return true;
    }
    actor.velocityX = 7;
    this.actorState.clearFlag(4);
    this.actorState.clearFlag(1048576);
    actor.facingRight = true;
    if (actor.frameState.action != 2)
      this.soundPlayer.setAction(actor.actionType, actor.frameState, 2);
    return true;
  }

  public final boolean tryUseItem(Actor actor)
  {
    // A variant of -1 disables combos entirely.
    if (this.gameState.variant == -1)
      return false;
    if (0 == (this.actorState.mode & 64) && 0 == (this.actorState.mode & 2097152) && this.actorState.hits != 64 && this.actorState.hits != 2097152)
      return false;
    this.actorState.hits = 0;
    // shortG is the step index. At shortC 10, steps 0 to 2 play, and the fourth attempt returns
    // false without advancing shortG. With shortC at 0 or below, no action plays but the step is
    // still counted.
    if (this.gameState.variant == 0)
    {
      // the number of combo steps grows with the level
      if (this.gameState.shortC > 14)
      {
        switch (this.gameState.shortG)
        {
          case 0:
            this.soundPlayer.setAction(actor.actionType, actor.frameState, 12);
            break;
          case 1:
            this.soundPlayer.setAction(actor.actionType, actor.frameState, 13);
            break;
          case 2:
            this.soundPlayer.setAction(actor.actionType, actor.frameState, 10);
            break;
          case 3:
            this.soundPlayer.setAction(actor.actionType, actor.frameState, 11);
            break;
          default:
            return false;
        }
      }
      else if (this.gameState.shortC > 4)
      {
        switch (this.gameState.shortG)
        {
          case 0:
            this.soundPlayer.setAction(actor.actionType, actor.frameState, 12);
            break;
          case 1:
            this.soundPlayer.setAction(actor.actionType, actor.frameState, 13);
            break;
          case 2:
            this.soundPlayer.setAction(actor.actionType, actor.frameState, 10);
            break;
          default:
            return false;
        }
      }
      else if (this.gameState.shortC > 0)
      {
        switch (this.gameState.shortG)
        {
          case 0:
            this.soundPlayer.setAction(actor.actionType, actor.frameState, 12);
            break;
          case 1:
            this.soundPlayer.setAction(actor.actionType, actor.frameState, 13);
            break;
          default:
            return false;
        }
      }
    }
    else
    {
      // Any nonzero variant plays the same action on every step, with no step limit.
      this.soundPlayer.setAction(actor.actionType, actor.frameState, 96);
    }
    this.gameState.shortN = -1;
    this.gameState.flagN = true;
    this.gameState.flagL = false;
    this.gameState.shortG++;
    return true;
  }

  public final boolean toggleMode(Actor actor)
  {
    if (0 == (this.actorState.mode & 8388608) && this.actorState.hits != 8388608)
    {
      return false;
    }
    if (this.gameState.variant == 5)
      this.gameState.variant = 0;
    else
      this.gameState.variant = 5;
    this.soundPlayer.setAction(actor.actionType, actor.frameState, 2);
    this.actorState.hits = -1;
    return false;
  }

  /**
   * The speed is 30 with flagQ and 15 without. shortF 0 moves right, 1 moves left, and any other
   * value leaves the actor still.
   */
  public final void updateSpeed(Actor actor)
  {
    actor.velocityX = 0;
    int i;
    if (this.gameState.flagQ)
      i = 30;
    else
      i = 15;
    if (this.gameState.shortF == 0)
    {
      actor.velocityX = (short) i;
    }
    else if (this.gameState.shortF == 1)
    {
      actor.velocityX = (short) (-i);
    }
  }

  public final boolean tryHit(Actor actor)
  {
    if (!actor.grounded)
    {
      this.soundPlayer.setAction(actor.actionType, actor.frameState, 5);
      return true;
    }
    else
    {
      return false;
    }
  }

  public final void applyFriction(Actor actor)
  {
    // Ground friction removes 4 per tick and clamps at 0 instead of flipping the sign. For
    // example, 6 becomes 2 and then 0.
    if (actor.velocityX != 0 && actor.grounded)
    {
      if (actor.velocityX < 0)
      {
        actor.velocityX += 4;
        if (actor.velocityX > 0)
          actor.velocityX = 0;
      }
      else
      {
        actor.velocityX -= 4;
        if (actor.velocityX < 0)
          actor.velocityX = 0;
      }
    }
    // flagN takes precedence over flagL, and neither is checked while flagM2 is set.
    if (!this.gameState.flagM2)
    {
      if (this.gameState.flagN)
      {
        this.toggleMode(actor);
        return;
      }
      if (this.gameState.flagL)
        this.tryUseItem(actor);
    }
  }

  public final void updatePlayer(Actor actor)
  {
    this.tryTarget(actor, true);
    // While the stage is locked, input is ignored and the actor is pushed at speed 15.
    if (this.stage.gameState.locked)
    {
      EntityManager.setVelocityX(actor, 15);
      return;
    }
    this.tryAttack(actor, false);
    // On the ground, speed grows by 1 per tick up to a magnitude of 15. Faster speeds, for example
    // after a dash, are left alone.
    if (actor.velocityX != 0 && actor.grounded)
    {
      if (actor.velocityX < 0)
      {
        if (actor.velocityX > -15)
          --actor.velocityX;
      }
      else if (actor.velocityX < 15)
        ++actor.velocityX;
    }
    this.gameState.shortH++;
    // Once the counter passes 8, it is pinned at 16 every tick, so the follow speed stays at 10.
    if (this.gameState.shortH > 8)
    {
      this.gameState.shortH = 16;
      this.scene.setSpeed(10);
    }
    if (0 == (this.actorState.flags & 8) && 0 == (this.actorState.flags & 4194304) && 0 == (this.actorState.flags & 4) && 0 == (this.actorState.flags & 1048576))
      this.soundPlayer.setAction(actor.actionType, actor.frameState, 1);
  }

  public final void updateMovement(Actor actor)
  {
    boolean animDone = this.tryTarget(actor, false);
    if (0 != (this.actorState.mode & 8) || 0 != (this.actorState.mode & 4194304) || 0 != (this.actorState.flags & 8) || 0 != (this.actorState.flags & 4194304))
    {
      actor.facingRight = true;
    }
    else if (0 != (this.actorState.mode & 4) || 0 != (this.actorState.mode & 1048576) || 0 != (this.actorState.flags & 4) || 0 != (this.actorState.flags & 1048576))
    {
      actor.facingRight = false;
    }
    if (!this.tryWalk(actor))
    {
      boolean handled = false;
      if (0 != (this.actorState.mode & 64) || 0 != (this.actorState.mode & 2097152) || this.actorState.hits == 64 || this.actorState.hits == 2097152)
      {
        if (this.gameState.variant != -1)
        {
          this.actorState.hits = 0;
          if (this.gameState.variant == 0)
            this.soundPlayer.setAction(actor.actionType, actor.frameState, 14);
          else if (this.gameState.variant == 5)
            this.soundPlayer.setAction(actor.actionType, actor.frameState, 98);
          this.gameState.flagN = true;
          this.gameState.flagL = false;
          this.gameState.shortN = -1;
          handled = true;
        }
      }
      else if (0 != (this.actorState.mode & 8388608) || this.actorState.hits == 8388608)
      {
        if (this.gameState.variant == 5)
          this.gameState.variant = 0;
        else
          this.gameState.variant = 5;
        this.soundPlayer.setAction(actor.actionType, actor.frameState, 2);
        this.actorState.hits = -1;
      }
      if (!handled)
      {
        if (actor.animation.x == 7)
        {
          if (animDone)
          {
            // variant below 0, equal to 0 and above 0 select units 0, 1 and 2. Action 7 leads to 6
            // when its animation ends, and 6 leads to 8 on landing.
            if (this.gameState.variant < 0)
              this.setTarget(actor, this.context.slots[0], 6);
            else if (this.gameState.variant == 0)
              this.setTarget(actor, this.context.slots[1], 6);
            else
              this.setTarget(actor, this.context.slots[2], 6);
          }
          else
          {
            this.updateSpeed(actor);
            this.setKnockback(actor, this.gameState.shortF, 32);
          }
        }
        else if (actor.animation.x == 6)
        {
          if (actor.grounded)
          {
            EntityManager.setVelocityX(actor, 0);
            if (this.gameState.variant < 0)
              this.setTarget(actor, this.context.slots[0], 8);
            else if (this.gameState.variant == 0)
              this.setTarget(actor, this.context.slots[1], 8);
            else
              this.setTarget(actor, this.context.slots[2], 8);
          }
          else
          {
            this.updateSpeed(actor);
          }
        }
        else if (actor.animation.x == 8 && animDone)
        {
          this.gameState.flagM = false;
          this.soundPlayer.setAction(actor.actionType, actor.frameState, 1);
        }
      }
    }
  }

  public final void updateEffects(Actor actor)
  {
    if (this.tryWalk(actor))
    {
      this.gameState.flagQ = true;
      this.gameState.flagP = true;
      EntityManager.setVelocityX(actor, 30);
    }
    else
    {
      actor.velocityX = (short) (actor.facingRight ? 30 : -30);
      if (this.tryTarget(actor, false))
      {
        actor.velocityX = 0;
        this.soundPlayer.setAction(actor.actionType, actor.frameState, 1);
      }
    }
    short[] expired = new short[128];
    int count = this.context.camera.count;
    for (int i = 0; i < count; ++i)
    {
      OptionState uInfo = (OptionState) GameScreen.firstAt(this.context.camera, i);
      // Each entry loses 7 power per call, and entries at 0 or below are dropped further on.
      uInfo.power -= 7;
    }
    for (int i = 0; i < count; ++i)
    {
      OptionState uInfo = (OptionState) GameScreen.firstAt(this.context.camera, i);
      if (uInfo != null)
      {
        if (uInfo.power <= 0)
          expired[i] = 1;
        else
          expired[i] = 0;
      }
    }
    // Removal runs from the highest index down so earlier indices stay valid while the list
    // shrinks. Marks are collected first because removing during the scan would shift later
    // entries. The expired array has 128 slots, so count must not exceed that.
    for (int i = count - 1; i >= 0; --i)
    {
      if (expired[i] != 0)
      {
        GameScreen.removeAt(this.context.camera, i);
      }
    }
  }

  public final void updateHold(Actor actor)
  {
    if (this.tryWalk(actor))
    {
      this.gameState.flagM = false;
      if (this.gameState.flagU)
      {
        this.gameState.flagQ = true;
        this.gameState.flagP = true;
        EntityManager.setVelocityX(actor, 30);
        return;
      }
    }
    else
    {
      this.tryTarget(actor, false);
      if (actor.grounded)
        this.soundPlayer.setAction(actor.actionType, actor.frameState, 1);
    }
  }

  public final void tryTaunt(Actor actor)
  {
    this.tryTarget(actor, false);
    if (actor.grounded)
    {
      this.soundPlayer.setAction(actor.actionType, actor.frameState, 164);
    }
  }

  public final void tryHeal(Actor actor)
  {
    // Only at the end of the animation on the ground does a health of 0 or less switch to action
    // 7, with health clamped to 0.
    if (this.tryTarget(actor, false) && actor.grounded)
    {
      if (actor.health <= 0)
      {
        actor.health = 0;
        this.soundPlayer.setAction(actor.actionType, actor.frameState, 7);
      }
      else
      {
        this.soundPlayer.setAction(actor.actionType, actor.frameState, 1);
      }
    }
  }

  public final void tryRoll(Actor actor)
  {
    if (this.tryTarget(actor, false))
    {
      this.soundPlayer.setAction(actor.actionType, actor.frameState, 1);
    }
  }

  public final void tryJumpAttack(Actor actor)
  {
    // heldKey is cleared on every call, whether or not the animation has finished.
    this.actorState.heldKey = 0;
    if (this.tryTarget(actor, false))
    {
      if (actor.animation.x == 3)
      {
        if (actor.grounded)
        {
          this.setTarget(actor, this.context.slots[0], 9);
        }
      }
      else
      {
        this.actorState.pushState(9);
        this.objects.placeItem(4, this.renderer.session.selection, 0);
      }
    }
  }

  public final int getBonus()
  {
    int bonus = 0;
    if (this.gameState.variant == 0)
    {
      // Integer division rounds the small term down. variant 0 with shortC 10 gives 8 + 50 + 3 = 61.
      // variant 5 with shortC 10 gives 8 + 40 + (3 * 6 / 10 = 1) = 49. Any other variant gives no
      // bonus.
      bonus = 8 + this.gameState.shortC * 5 + this.gameState.shortC * 3 / 10;
    }
    else if (this.gameState.variant == 5)
    {
      bonus = 8 + (this.gameState.shortC << 2) + this.gameState.shortC * 3 / 10 * 6 / 10;
    }
    return bonus;
  }

  private int rollDamage()
  {
    int damage = 0;
    if (this.gameState.flagN)
    {
      damage = 0 + this.getBonus();
    }
    return damage + this.geometry.nextInRange(0, 5);
  }

  public final int getCost()
  {
    // For example, shortC 4 gives a cost of (4 + 1) * 3 = 15.
    return (this.gameState.shortC + 1) * 3;
  }

  public final int getLevelTier()
  {
    return this.gameState.shortC / 10 + 1;
  }

  public final int getMaxHealth()
  {
    return 0 + this.gameState.maxHealth;
  }

  public final int getMaxEnergy()
  {
    return this.gameState.intV + 0;
  }

  /**
   * selected is filled only while it is empty. target always changes, and tryTarget promotes it
   * once the pending action starts.
   */
  public final void setTarget(Actor actor, MapData target, int animId)
  {
    if (this.context.selected == null)
    {
      this.context.selected = target;
      actor.mapData = target;
    }
    this.context.target = target;
    this.targetPicker.changeAction(this.context.target, actor.animation, animId);
  }

  public final boolean tryTarget(Actor actor, boolean force)
  {
    // A pending action swaps the selection to target and restarts the animation. This tick then
    // reports not done, whatever force is.
    if (actor.animation.timer >= 0)
    {
      this.context.selected = this.context.target;
      actor.mapData = this.context.target;
      actor.animation.x = actor.animation.timer;
      SpriteRenderer.resetAnim(actor.animation);
      return false;
    }
    return this.targetPicker.updateAnim(this.context.selected, actor.animation, force);
  }

  public final void attackTarget(Actor srcActor, Actor targetActor, Rect hitRect, int animId, int critMult, boolean force)
  {
    EnemyInfo enemyInfo = new EnemyInfo();
    boolean direction = srcActor.facingRight;
    if (srcActor == null || targetActor == null)
    {
      return;
    }
    if (this.stage.gameState.locked)
    {
      return;
    }

    short levelTier = (short) this.getLevelTier();
    // The critical chance passed in is the level tier, which is 1 for shortC 0 to 9 and grows by
    // one every 10 levels.
    boolean isCrit = this.geometry.chance(levelTier);
    // A nonzero critMult replaces the rolled damage outright. A critical hit then doubles
    // whichever value was chosen.
    int damage = critMult != 0 ? critMult : this.rollDamage();
    if (isCrit)
    {
      damage <<= 1;
    }

    // Direction comes from comparing horizontal centres. When the centres are equal, the source's
    // facing is kept.
    if (srcActor.posX + srcActor.width / 2 > targetActor.posX + targetActor.width / 2)
    {
      direction = false;
    }
    else if (srcActor.posX + srcActor.width / 2 < targetActor.posX + targetActor.width / 2)
    {
      direction = true;
    }

    GameScene scene = this.scene;
    if (0 > 1)
    {
      int previous = damage;
      scene = this.scene;
      damage = 0;
    }

    srcActor.target = targetActor;
    this.objects.initSprite(enemyInfo, animId, damage, direction, levelTier);

    // When canMove rejects the hit, no effect, marker or combo count is produced.
    if (!this.objects.canMove(srcActor, targetActor, 0, enemyInfo))
    {
      return;
    }

    int randomX = this.geometry.nextInRange(0, hitRect.width);
    int randomY = this.geometry.nextInRange(0, hitRect.height);

    if (isCrit)
    {
      MapRenderer.shake(this.map.map, 5);
      if (this.geometry.chance(10))
      {
        Painter tools = this.tools;
      }
      this.objects.addEntity(this.geometry.nextInRange(11, 12), hitRect.x + randomX, hitRect.y + randomY);
    }
    else
    {
      this.objects.addEntity(this.geometry.nextInRange(9, 10), hitRect.x + randomX, hitRect.y + randomY);
    }

    this.objects.addMarker(damage, targetActor.posX + targetActor.width / 2 + randomX, targetActor.posY - srcActor.heightOffset, isCrit, true);

    // count the hit into the combo display and keep the best combo
    GameScreen objects = this.objects;
    GameController.resetTimer(objects.hud.combo.timer);
    objects.hud.combo.critical = isCrit;
    if (!objects.hud.combo.visible)
    {
      objects.hud.combo.visible = true;
    }
    objects.hud.combo.count++;
    objects.hud.combo.idleTicks = 0;
    // intAC holds the highest combo count reached and is only ever raised here.
    if (objects.hud.combo.count > objects.gameLogic.gameState.intAC)
    {
      objects.gameLogic.gameState.intAC = objects.hud.combo.count;
    }
  }

  public final boolean findTarget(Actor srcActor)
  {
    Rect targetRect = new Rect();
    Rect bestRect = new Rect();
    Rect rangeRect = new Rect();
    int bestDist = Integer.MAX_VALUE;
    Actor bestTarget = null;

    if (!srcActor.facingRight)
    {
      // The search box extends in the facing direction only. It is padded 10 pixels above and
      // below the actor's height.
      MersenneRandom.setRect(rangeRect,
        this.map.map.dexterity * this.map.map.hp + this.map.map.wisdom - this.map.map.level,
        srcActor.posY - srcActor.heightOffset - 10,
        srcActor.posX - (this.map.map.dexterity * this.map.map.hp + this.map.map.wisdom - this.map.map.level),
        srcActor.height + 20);
    }
    else
    {
      MersenneRandom.setRect(rangeRect,
        srcActor.posX + srcActor.width,
        srcActor.posY - srcActor.heightOffset - 10,
        GameCanvas.screenWidth - MapRenderer.toScreenX(this.map.map, srcActor.posX + srcActor.width) - 1,
        srcActor.height + 20);
    }

    // All 128 entity slots are scanned. Inactive ones, the source itself, and pairs that
    // canCollide rejects are skipped.
    for (int i = 0; i < 128; i++)
    {
      Actor candidate = this.actors.actors[i];
      if (candidate.active && srcActor != candidate && EntityManager.canCollide(srcActor, candidate))
      {
        Rect entityRect = new Rect();
        MersenneRandom.setRect(entityRect, candidate.posX, candidate.posY - srcActor.heightOffset, candidate.width, candidate.height);

        if (this.geometry.intersectRects(targetRect, rangeRect, entityRect)
          || this.actors.hitsFrame(candidate, rangeRect, targetRect))
        {
          int dist;
          if (srcActor.facingRight)
          {
            dist = candidate.posX - srcActor.posX + srcActor.width;
          }
          else
          {
            dist = srcActor.posX - candidate.posX + candidate.width;
          }

          // A strict comparison means that with equal distances, the lower entity slot wins.
          if (dist < bestDist)
          {
            // targetRect is reused for every candidate, so the winning rectangle is copied out
            // field by field.
            bestRect.x = targetRect.x;
            bestRect.y = targetRect.y;
            bestRect.width = targetRect.width;
            bestRect.height = targetRect.height;
            bestDist = dist;
            bestTarget = candidate;
          }
        }
      }
    }

    if (bestTarget != null)
    {
      this.attackTarget(srcActor, bestTarget, bestRect, 4, this.rollDamage(), false);
    }

    return false;
  }

  public final boolean applyHit(Actor actor, EnemyInfo info, boolean forceKill)
  {
    // forceKill skips the invulnerability window, knockback and damage rolls, and sets health and
    // intAE to 0 directly.
    if (forceKill)
    {
      actor.health = 0;
      this.gameState.intAE = 0;
      actor.dying = true;
      int critType = this.geometry.nextInRange(9, 10);
      int dx = this.geometry.nextInRange(0, actor.width);
      int dy = this.geometry.nextInRange(0, actor.height);
      this.objects.addEntity(critType, actor.posX + dx, actor.posY + dy);
      this.soundPlayer.setAction(actor.actionType, actor.frameState, 6);
      return true;
    }

    // Every hit except type 6 is ignored while less than 1000 ms of frameTime has passed since
    // longAI.
    if (info.damage != 6)
    {
      long now = this.actorState.frameTime;
      if (now - this.gameState.longAI < 1000L)
        return false;
    }

    // Types 4 and 6 deal damage without knockback.
    if (info.damage != 4 && info.damage != 6)
    {
      actor.velocityY = (short) (-info.level);
      actor.velocityX = info.kind;
    }

    boolean isCritical = this.geometry.chance(info.armor);
    // The cost is taken off the hit, but the result never drops below 1, so every accepted hit
    // deals damage. For example, experience 20 at shortC 4 (cost 15) deals 5, or 10 when critical.
    info.experience -= this.getCost();
    if (info.experience <= 0)
      info.experience = 1;
    if (isCritical)
      info.experience <<= 1;

    this.addHealth(-info.experience);
    if (actor.health <= 0)
      actor.health = 0;

    int x, y;
    if (isCritical)
    {
      int critType = this.geometry.nextInRange(11, 12);
      x = actor.posX + this.geometry.nextInRange(0, actor.width);
      y = actor.posY + this.geometry.nextInRange(0, actor.height);
      this.objects.addEntity(critType, x, y);
    }
    else
    {
      int normalType = this.geometry.nextInRange(9, 10);
      x = actor.posX + this.geometry.nextInRange(0, actor.width);
      y = actor.posY + this.geometry.nextInRange(0, actor.height);
      this.objects.addEntity(normalType, x, y);
    }

    this.objects.addMarker(info.experience, actor.posX + actor.width / 2, actor.posY - actor.heightOffset, isCritical, false);

    // Hit types 2 and 3 play action 163, and 1, 4 and 5 play action 6. Any other type changes no
    // action.
    switch (info.damage)
    {
      case 2:
      case 3:
        this.soundPlayer.setAction(actor.actionType, actor.frameState, 163);
        break;
      case 1:
      case 4:
      case 5:
        this.soundPlayer.setAction(actor.actionType, actor.frameState, 6);
        break;
    }

    return true;
  }

  public final boolean checkTransition(Actor actor)
  {
    if (0 == (this.actorState.mode & 262144) && 0 == (this.actorState.mode & 1))
    {
      return false;
    }
    else
    {
      int tileType;
      // The tile is sampled one row below the actor's feet, at the leading edge for the facing
      // direction.
      if (actor.facingRight)
      {
        tileType = this.map.getTileType(this.map.map,
          (actor.posX + actor.width) / this.map.map.hp,
          (actor.posY + actor.height) / this.map.map.mp + 1);
      }
      else
      {
        tileType = this.map.getTileType(this.map.map,
          actor.posX / this.map.map.hp,
          (actor.posY + actor.height) / this.map.map.mp + 1);
      }

      // On map 24, transitions are never taken, including the 20000 tile.
      if (this.stage.gameState.frame == 24)
      {
        return false;
      }

      if (tileType == 20000)
      {
        this.actorState.clearFlags();
        if (this.stage.gameState.frame == 61 && this.stage.gameState.stageResult == 20000 && this.stage.gameState.phase == this.gameState.shortB)
        {
          this.stage.gameState.complete = true;
          this.objects.reset();
          this.actors.releaseAllButModeZero();
          this.actorState.clearFlags();
          this.soundPlayer.setAction(actor.actionType, actor.frameState, 1);
          this.stage.runScript(0);
          return false;
        }
        this.scene.nextStage();

        return false;
      }

      ItemInfo item = this.scene.state.item;
      int code = tileType;
      boolean isDoor = false;
      // door tiles encode the target as 10000 + map * 1000 + room * 10 + entry
      if (tileType > 10000 && code <= 20000)
      {
        tileType -= 10000;
        item.itemWidth = (short) (tileType / 1000);
        tileType %= 1000;
        item.itemHeight = (short) (tileType / 10);
        tileType %= 100;
        item.depth = (short) (tileType % 10);
        isDoor = true;
      }

      if (isDoor)
      {
        this.actorState.clearFlags();
        if (this.stage.gameState.frame == 61 && this.stage.gameState.stageResult == this.scene.state.item.itemWidth && this.stage.gameState.phase == this.gameState.shortB)
        {
          this.stage.gameState.complete = true;
          this.gameState.intX = 0;
          this.objects.reset();
          this.getElapsedTime();
          this.actors.releaseAllButModeZero();
          this.soundPlayer.setAction(actor.actionType, actor.frameState, 1);
          this.stage.runScript(0);
        }
        else if (!this.gameState.mapFlags2D[this.gameState.shortA][this.gameState.slotCursor.code] && (this.gameState.shortA * 100 + this.gameState.slotCursor.code * 10 + this.scene.state.item.itemHeight == 162 || this.gameState.shortA * 100 + this.gameState.slotCursor.code * 10 + this.scene.state.item.itemHeight == 443 || this.gameState.shortA * 100 + this.gameState.slotCursor.code * 10 + this.scene.state.item.itemHeight == 483 || this.gameState.shortA * 100 + this.gameState.slotCursor.code * 10 + this.scene.state.item.itemHeight == 633 || this.gameState.shortA * 100 + this.gameState.slotCursor.code * 10 + this.scene.state.item.itemHeight == 731 || this.gameState.shortA * 100 + this.gameState.slotCursor.code * 10 + this.scene.state.item.itemHeight == 885))
        {
          // the next room is a boss room: ask before entering
          GameScene scene = this.scene;
          scene.hud.setMessage(scene.state.dialog, false, 150, 170, "警告", "下个场景为领主房间,继续吗?", 1);
          GameScreen.setButtonSize(scene.state.dialog.slots[0], 40, 19);
          scene.hud.placeItemAt(3, scene.state.mode, 3);
        }
        else if (this.gameState.shortB == this.scene.state.item.itemHeight)
        {
          this.actorState.clearFlags();
          this.scene.placeAtPortal(this.scene.state.item.depth);
          this.gameState.shortE = this.scene.state.item.depth;
          EntityManager.setVelocity(this.context.player, 0, 0);
          this.soundPlayer.setAction(this.context.player.actionType, this.context.player.frameState, 1);
        }
        else
        {
          this.actorState.clearFlags();
          if (this.stage.gameState.frame == 61 && this.stage.gameState.phase == this.gameState.shortB)
          {
            this.actorState.releaseKeys();
          }

          if (this.gameState.shortB != this.scene.state.item.itemHeight)
          {
            // changeStage receives the new room before shortB is overwritten.
            this.scene.enterStage(this.gameState.shortA, this.gameState.slotCursor.code, this.scene.state.item.itemHeight, this.scene.state.item.depth);
            this.gameState.shortB = this.scene.state.item.itemHeight;
            this.scene.resetCombo();
            this.scene.pushMessage(10, this.gameState.shortB);
            this.actorState.pushState(6);
          }
          else
          {
            this.gameState.flagM = false;
            this.gameState.flagQ = false;
            this.actorState.clearFlags();
            EntityManager.setVelocity(this.context.player, 0, 0);
            this.soundPlayer.setAction(this.context.player.actionType, this.context.player.frameState, 1);
            this.tryTarget(this.context.player, true);
            this.gameState.shortE = this.scene.state.item.depth;
            this.scene.placeAtPortal(this.scene.state.item.depth);
          }
        }

        return true;
      }
      else
      {
        return false;
      }
    }
  }

  /**
   * The threshold grows by (i - 1) + 10 * i per level, starting from 20. Level 2 gives 20 + 0 + 10
   * = 30. Level 3 adds 1 + 20 to make 51. The early return keeps level 1 at 20, because the loop
   * would run once and give 30. Levels 0 and below also run the loop once and get 30.
   */
  public static int getExperienceForLevel(int level)
  {
    int i = 0;
    int total = 20;
    if (level == 1)
    {
      return 20;
    }
    do
    {
      i++;
      total += i - 1 + i * 10;
    }
    while (i < level - 1);
    return total;
  }

  public final void markVisited(int x, int y)
  {
    // The cell (4, 5) is never marked.
    if (x <= 10 && y <= 9)
    {
      if (x == 4 && y == 5)
        return;
      this.gameState.itemFlags[x] = true;
      this.gameState.mapFlags2DB[x][y] = true;
    }
  }

  public final void recordTime()
  {
    this.scene.state.startTime = this.actorState.frameTime;
  }

  private long getElapsedTime()
  {
    if (this.scene.state.startTime < 1000L)
    {
      this.scene.state.startTime = this.actorState.frameTime;
    }
    return this.actorState.frameTime - this.scene.state.startTime;
  }

  /**
   * An unset start time (below 1000) is replaced by the current frameTime, so the first
   * measurement adds nothing. Both counters receive the elapsed time, and recordTime then restarts
   * the interval so the same time is not counted twice.
   */
  public final void updatePlayTime()
  {
    this.gameState.intAF = (int) ((long) this.gameState.intAF + this.getElapsedTime());
    this.gameState.intAG = (int) ((long) this.gameState.intAG + this.getElapsedTime());
    this.recordTime();
  }

  /**
   * Health is clamped to 0 through getMaxHealth() and mirrored into intAE. With no player this
   * does nothing, and intAE keeps its old value.
   */
  public final void addHealth(int amount)
  {
    if (this.context.player == null)
    {
      return;
    }
    this.context.player.health += amount;
    if (this.context.player.health > this.getMaxHealth())
    {
      this.context.player.health = this.getMaxHealth();
    }
    if (this.context.player.health < 0)
    {
      this.context.player.health = 0;
    }
    this.gameState.intAE = this.context.player.health;
  }

  /**
   * Energy in intW is clamped to 0 through intV.
   */
  public final void addEnergy(int amount)
  {
    this.gameState.intW += amount;
    if (this.gameState.intW > this.getMaxEnergy())
    {
      this.gameState.intW = this.getMaxEnergy();
    }
    if (this.gameState.intW < 0)
    {
      this.gameState.intW = 0;
    }
  }
}
