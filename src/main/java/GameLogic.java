/**
 * Runs the player-side game rules over a shared GameSaveState and WorldState. It resets new-game
 * and per-stage values, packs the state into save slot 1 or 2 with a small header in slot 3, and
 * turns controller key bits into actor velocities and actions. It also resolves hits dealt and
 * taken, follows exit and door tiles, and keeps health, energy and time counters in range. Actions
 * go out through actionDispatcher.setAction, and setTarget queues a sprite and action that
 * tryTarget promotes on a later tick, with movement methods reading tryTarget's result as
 * animation finished. The public fields must be assigned before any method runs, since only canvas
 * is filled at construction.
 */
public final class GameLogic
{
  /**
   * Serves as the save-header record: left, top, active, width and height map to fixed byte
   * offsets in slot 3.
   */
  public Hitbox saveHeader;
  public GameSaveState gameState;
  public WorldState worldState;
  /**
   * Read from GameCanvas.instance once, when the object is built, so a later change to that static
   * field is not seen here.
   */
  public GameCanvas canvas = GameCanvas.instance;
  /**
   * Source of every random roll here: damage, critical chances, spark types and spark offsets.
   */
  public MersenneRandom mersenneRandom;
  public GameScreen gameScreen;
  public ResourceLoader resourceLoader;
  public GameController gameController;
  public ActionDispatcher actionDispatcher;
  public Painter painter;
  public MapRenderer mapRenderer;
  public SpriteRenderer spriteRenderer;
  public EntityManager entityManager;
  public GameScene gameScene;
  public GameController3 gameController3;
  public GameScreen2 gameScreen2;
  public ActorLayer actorLayer;
  public GameScreen3 gameScreen3;

  public GameLogic()
  {
  }

  /**
   * Brings gameState and worldState back to new-game values, which prepareLoad also relies on
   * before a slot is decoded.
   */
  public final void resetGame()
  {
    // hasSavedGame treats level 0 as an empty slot, so a fresh game must start above 0.
    this.gameState.level = 1;
    this.gameState.variant = -1;
    this.gameState.byteW = -1;
    this.gameState.maxHealth = 100;
    this.gameState.energy = 37;
    this.gameState.maxEnergy = 37;
    this.gameState.experience = 0;
    this.gameState.health = 100;
    // With player null, addHealth returns early and gameState.health keeps its value until a
    // player is set again.
    this.worldState.player = null;
    this.worldState.currentSprite = null;
    this.worldState.queuedSprite = null;
    this.gameState.region = 0;
    this.gameState.location.code = 0;
    this.gameState.room = 0;
    this.gameState.shortZ = 1;
    this.gameState.flagI = true;
    // resetStage hides gameScreen, so gameScreen must be set before resetGame runs. It keeps room, the
    // room that a stage started from the world map plays.
    this.resetStage();
    // The fixed bound of 10 assumes roomsCleared is at least 10 by 10 by 10, the same size
    // saveGame writes.
    for (int i = 0; i < 10; ++i)
    {
      for (int j = 0; j < 10; ++j)
      {
        for (int k = 0; k < 10; ++k)
        {
          this.gameState.roomsCleared[i][j][k] = false;
        }
      }
    }
    // regionsVisited, locationsVisited and locationsCleared are indexed 0 to 9 here, matching the
    // loops in saveGame.
    for (int region = 0; region < 10; ++region)
    {
      this.gameState.regionsVisited[region] = false;
      for (int j = 0; j < 10; ++j)
      {
        this.gameState.locationsVisited[region][j] = false;
        this.gameState.locationsCleared[region][j] = false;
      }
    }
    // Empties the trail that updateEffects fades and trims each tick.
    GameScreen.clearList(this.worldState.trail);
  }

  /**
   * Runs before a slot is read: the game starts as a new game with an empty tile map, which is
   * what stays when the slot holds nothing.
   */
  public final void prepareLoad()
  {
    this.resetGame();
    // Only the first buffer.length bytes are zeroed, the same count saveGame copies into a slot.
    for (int i = 0; i < this.worldState.buffer.length; ++i)
    {
      this.worldState.buffer.bytes[i] = 0;
    }
  }

  /**
   * Clears the counters that belong to a single stage, such as kills, best combo, damage taken,
   * stage time and task score, and hides gameScreen; level, health and the visited flags stay as
   * they are.
   */
  public final void resetStage()
  {
    this.gameState.flagS = false;
    this.gameState.intQ = 0;
    // shortN is also set to -1 by the combo paths in tryComboStep and updateMovement.
    this.gameState.shortN = -1;
    this.gameState.flagO = false;
    this.gameState.killCount = 0;
    this.gameState.maxCombo = 0;
    this.gameState.damageTaken = 0;
    this.gameState.stageTime = 0;
    this.gameState.taskScore = 0;
    this.gameScreen.setVisible(false);
  }

  /**
   * The slot is decoded into a scratch state so the live gameState is untouched. A slot counts as
   * a save only when its level is nonzero, and resetGame starts level at 1.
   */
  public final boolean hasSavedGame()
  {
    // Refreshes saveHeader from slot 3 as a side effect; its boolean result does not affect the
    // answer here.
    this.loadSaveHeader();
    GameSaveState slotState = new GameSaveState();
    byte[] data;
    // The slot choice must match saveGame: slot 1 when useSlotOne is set, slot 2 otherwise. Slot 3
    // holds the save header.
    if (this.gameState.useSlotOne)
    {
      data = this.resourceLoader.readSaveSlot(1);
    }
    else
    {
      data = this.resourceLoader.readSaveSlot(2);
    }
    if (data == null)
      return false;
    // The slot is decoded from offset 0, the same place saveGame starts writing.
    slotState.readState(data, 0);
    return slotState.level != 0;
  }

  /**
   * Serializes gameState plus the used part of the tile map into one byte array and writes it to
   * the slot chosen by useSlotOne, returning the slot writer's result.
   */
  public final boolean saveGame()
  {
    // Runs first so playTime and stageTime include the interval up to this save.
    this.updatePlayTime();
    // The controller state is cast to a byte, so only its low 8 bits reach the slot.
    this.gameState.controllerState = (byte) this.gameController.getState();
    // The order of writes below is the slot layout, and readState decodes the same bytes, so any
    // reordering or resizing must change both. With 2-, 4- and 8-byte shorts, ints and longs, the
    // fixed part takes 5684 bytes. That leaves 10409 bytes for the tile map copy, and a larger
    // worldState.buffer.length overruns the array.
    byte[] data = new byte[16093];
    // The local shadows the field only to shorten the many reads below.
    GameSaveState gameState = this.gameState;
    // Each write helper returns the next free offset, and that value is threaded through every
    // call.
    int bytePos = 0;
    // One byte per achievement, 114 in all, stored as 0 or 1.
    for (int i = 0; i < 114; ++i)
    {
      bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.achievements[i] ? 1 : 0);
    }
    bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.flagB ? 1 : 0);
    bytePos = this.resourceLoader.writeShort(data, bytePos, gameState.stateCode);
    bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.flagD ? 1 : 0);
    int index;
    int region;
    int location;
    for (index = 0; index < 10; ++index)
    {
      bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.regionsVisited[index] ? 1 : 0);
    }
    for (region = 0; region < 10; ++region)
    {
      for (location = 0; location < 10; ++location)
      {
        bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.locationsCleared[region][location] ? 1 : 0);
      }
    }
    // roomsCleared takes 1000 bytes, one per region, location and room.
    for (region = 0; region < 10; ++region)
    {
      for (location = 0; location < 10; ++location)
      {
        int room;
        for (room = 0; room < 10; ++room)
        {
          bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.roomsCleared[region][location][room] ? 1 : 0);
        }
      }
    }
    for (region = 0; region < 10; ++region)
    {
      for (location = 0; location < 10; ++location)
      {
        bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.locationsVisited[region][location] ? 1 : 0);
      }
    }
    bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.flagI ? 1 : 0);
    bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.flagJ ? 1 : 0);
    bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.flagK ? 1 : 0);
    bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.flagL ? 1 : 0);
    bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.airWalkUsed ? 1 : 0);
    bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.flagN ? 1 : 0);
    bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.flagO ? 1 : 0);
    bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.flagP ? 1 : 0);
    bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.flagQ ? 1 : 0);
    bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.flagR ? 1 : 0);
    bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.flagS ? 1 : 0);
    bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.useSlotOne ? 1 : 0);
    bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.flagU ? 1 : 0);
    bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.variant);
    bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.byteW);
    bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.controllerState);
    bytePos = this.resourceLoader.writeShort(data, bytePos, gameState.shortY);
    bytePos = this.resourceLoader.writeShort(data, bytePos, gameState.shortZ);
    bytePos = this.resourceLoader.writeShort(data, bytePos, gameState.region);
    bytePos = this.resourceLoader.writeShort(data, bytePos, gameState.room);
    bytePos = this.resourceLoader.writeShort(data, bytePos, gameState.level);
    bytePos = this.resourceLoader.writeShort(data, bytePos, gameState.shortD);
    bytePos = this.resourceLoader.writeShort(data, bytePos, gameState.portal);
    bytePos = this.resourceLoader.writeShort(data, bytePos, gameState.moveDirection);
    bytePos = this.resourceLoader.writeShort(data, bytePos, gameState.comboStep);
    bytePos = this.resourceLoader.writeShort(data, bytePos, gameState.runTicks);
    bytePos = this.resourceLoader.writeShort(data, bytePos, gameState.shortI);
    bytePos = this.resourceLoader.writeShort(data, bytePos, gameState.shortJ);
    bytePos = this.resourceLoader.writeShort(data, bytePos, gameState.shortK);
    // shortTable has 114 entries, the same count as achievements.
    for (index = 0; index < 114; ++index)
    {
      bytePos = this.resourceLoader.writeShort(data, bytePos, gameState.shortTable[index]);
    }
    bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.flagM2 ? 1 : 0);
    bytePos = this.resourceLoader.writeShort(data, bytePos, gameState.shortN);
    bytePos = this.resourceLoader.writeShort(data, bytePos, gameState.shortO);
    bytePos = this.resourceLoader.writeInt(data, bytePos, gameState.score);
    bytePos = this.resourceLoader.writeInt(data, bytePos, gameState.intQ);
    bytePos = this.resourceLoader.writeInt(data, bytePos, gameState.maxHealth);
    bytePos = this.resourceLoader.writeInt(data, bytePos, gameState.location.code);
    int room;
    // intTable3D is the largest fixed part: 1000 ints, or 4000 bytes at 4 bytes each.
    for (region = 0; region < 10; ++region)
    {
      for (location = 0; location < 10; ++location)
      {
        for (room = 0; room < 10; ++room)
        {
          bytePos = this.resourceLoader.writeInt(data, bytePos, gameState.intTable3D[region][location][room]);
        }
      }
    }
    bytePos = this.resourceLoader.writeInt(data, bytePos, gameState.experience);
    bytePos = this.resourceLoader.writeInt(data, bytePos, gameState.maxEnergy);
    bytePos = this.resourceLoader.writeInt(data, bytePos, gameState.energy);
    bytePos = this.resourceLoader.writeInt(data, bytePos, gameState.taskScore);
    bytePos = this.resourceLoader.writeInt(data, bytePos, gameState.intY);
    bytePos = this.resourceLoader.writeInt(data, bytePos, gameState.intZ);
    bytePos = this.resourceLoader.writeInt(data, bytePos, gameState.intAA);
    bytePos = this.resourceLoader.writeInt(data, bytePos, gameState.killCount);
    bytePos = this.resourceLoader.writeInt(data, bytePos, gameState.maxCombo);
    bytePos = this.resourceLoader.writeInt(data, bytePos, gameState.damageTaken);
    bytePos = this.resourceLoader.writeInt(data, bytePos, gameState.health);
    bytePos = this.resourceLoader.writeInt(data, bytePos, gameState.playTime);
    bytePos = this.resourceLoader.writeInt(data, bytePos, gameState.stageTime);
    // invulnerableSince is the only long in the layout, which applyHit compares against frameTime.
    bytePos = this.resourceLoader.writeLong(data, bytePos, gameState.invulnerableSince);
    bytePos = this.resourceLoader.writeInt(data, bytePos, gameState.intAH);
    bytePos = this.resourceLoader.writeByte(data, bytePos, gameState.extraState.value);
    // Only the first buffer.length bytes of the chunk are copied, so the slot stores the used
    // part of the tile map after all fixed fields.
    for (int i = 0; i < this.worldState.buffer.length; ++i)
    {
      data[bytePos] = this.worldState.buffer.bytes[i];
      bytePos++;
    }
    // Uses the same slot choice that hasSavedGame reads back.
    if (this.gameState.useSlotOne)
    {
      return this.resourceLoader.writeSaveSlot(1, data);
    }
    else
    {
      return this.resourceLoader.writeSaveSlot(2, data);
    }
  }

  /**
   * Changes only the in-memory header; nothing is written until storeSaveHeader runs, and top,
   * width and height keep their values.
   */
  public final void clearSaveHeader()
  {
    this.saveHeader.left = 0;
    this.saveHeader.active = false;
  }

  /**
   * Returns false when slot 3 has no data, leaving saveHeader unchanged; otherwise every header
   * field is overwritten.
   */
  public final boolean loadSaveHeader()
  {
    byte[] data = this.resourceLoader.readSaveSlot(3);
    if (null == data)
      return false;
    Hitbox header = this.saveHeader;
    // Offsets and widths match the layout written by storeSaveHeader.
    header.left = this.resourceLoader.readUnsigned(data, 0, 4);
    header.top = this.resourceLoader.readUnsigned(data, 4, 4);
    // Any nonzero byte at offset 8 counts as active.
    if (this.resourceLoader.readUnsigned(data, 8, 1) == 0)
    {
      header.active = false;
    }
    else
    {
      header.active = true;
    }
    // The unsigned byte is cast back to a Java byte, so stored values 128 to 255 come back
    // negative.
    header.width = (byte) this.resourceLoader.readUnsigned(data, 9, 1);
    header.height = (byte) this.resourceLoader.readUnsigned(data, 10, 1);
    return true;
  }

  public final boolean storeSaveHeader()
  {
    Hitbox header = this.saveHeader;
    // The layout matches the offsets in loadSaveHeader. left sits at 0 to 3, top at 4 to 7, active
    // at 8, width at 9 and height at 10. That is 11 bytes, so the twelfth stays zero.
    byte[] bytes = new byte[12];
    int pos = this.resourceLoader.writeInt(bytes, 0, header.left);
    pos = this.resourceLoader.writeInt(bytes, pos, header.top);
    pos = this.resourceLoader.writeByte(bytes, pos, header.active ? 1 : 0);
    pos = this.resourceLoader.writeByte(bytes, pos, header.width);
    // The returned offset of the last write is not needed, since nothing follows it.
    this.resourceLoader.writeByte(bytes, pos, header.height);
    return this.resourceLoader.writeSaveSlot(3, bytes);
  }

  /**
   * Fills worldState.sprites through spriteRenderer; updateMovement and tryJumpAttack later pick
   * entries 0, 1 and 2 from this array.
   */
  public final void loadSprites()
  {
    // Sprites for all 15 units are loaded, and worldState.sprites must hold at least that many.
    for (int i = 0; i < 15; ++i)
    {
      this.spriteRenderer.loadSprite(i, this.worldState.sprites[i]);
    }
  }

  /**
   * Returns true and issues action 3 when a direction bit is held and the actor may move; the bits
   * are checked in a fixed priority, 524288 first, then 131072, then 262144 and 1.
   */
  public final boolean tryWalk(Actor actor)
  {
    // None of the four movement bits held means no walk at all.
    if (0 == (this.gameController.keysDown & 1) && 0 == (this.gameController.keysDown & 524288) && 0 == (this.gameController.keysDown & 131072) && 0 == (this.gameController.keysDown & 262144))
    {
      return false;
    }
    // In the air, a walk is accepted only while airWalkUsed is false. It then sets airWalkUsed, so only one
    // airborne walk is allowed until airWalkUsed is cleared.
    if (actor.grounded || !this.gameState.airWalkUsed)
    {
      if (0 != (this.gameController.keysDown & 524288))
      {
        actor.facingRight = true;
        this.gameState.moveDirection = 0;
      }
      else if (0 != (this.gameController.keysDown & 131072))
      {
        actor.facingRight = false;
        this.gameState.moveDirection = 1;
      }
      else if (0 != (this.gameController.keysDown & 262144))
        this.gameState.moveDirection = 2;
      else if (0 != (this.gameController.keysDown & 1))
        this.gameState.moveDirection = 2;
      else if (0 != (this.gameController.keysDown & 2097152))
        this.actionDispatcher.setAction(actor.actionType, actor.frameState, 12);
      else if (0 != (this.gameController.keysDown & 64))
        this.actionDispatcher.setAction(actor.actionType, actor.frameState, 12);
      if (!actor.grounded && !this.gameState.airWalkUsed)
        this.gameState.airWalkUsed = true;
      // updateSpeed converts the chosen moveDirection into velocityX. For example, bit 131072 with
      // flagQ false gives moveDirection 1 and velocityX -15.
      this.updateSpeed(actor);
      this.actionDispatcher.setAction(actor.actionType, actor.frameState, 3);
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Stores direction in the shared moveDirection and sets velocityY to the negated speed, so the
   * speed 32 passed by updateMovement gives velocityY -32.
   */
  public final void setKnockback(Actor actor, int direction, int speed)
  {
    actor.velocityY = (short) (-speed);
    this.gameState.moveDirection = (short) direction;
    actor.knockedBack = true;
  }

  /**
   * Bits 8 and 4194304 lead to a dash with velocityX 30 facing right; otherwise bits 4 and 1048576
   * lead to velocityX -30 facing left. Both issue action 4.
   */
  public final boolean tryDash(Actor actor)
  {
    // The right-hand keys are checked first. A dash needs pressedBits to equal that exact bit, not
    // just the bit to be present in mode.
    if (0 == (this.gameController.keysDown & 8) && 0 == (this.gameController.keysDown & 4194304))
    {
      if (0 == (this.gameController.keysDown & 4) && 0 == (this.gameController.keysDown & 1048576))
      {
        return false;
      }
      // For example, keysDown holding bit 4 while pressedBits is 4 | 64 fails here, because
      // pressedBits must equal one bit exactly.
      if (this.gameController.pressedBits != 4 && this.gameController.pressedBits != 1048576)
      {
        return false;
      }
      actor.velocityX = -30;
      actor.facingRight = false;
      this.actionDispatcher.setAction(actor.actionType, actor.frameState, 4);
      return true;
    }
    if (this.gameController.pressedBits != 8 && this.gameController.pressedBits != 4194304)
    {
      return false;
    }
    actor.velocityX = 30;
    actor.facingRight = true;
    this.actionDispatcher.setAction(actor.actionType, actor.frameState, 4);
    return true;
  }

  /**
   * Checks both keysDown and keysHit, so a key hit this frame works even if it is already up; the
   * rightward bits win when both sides are set.
   */
  public final boolean tryAttack(Actor actor, boolean force)
  {
    if (0 == (this.gameController.keysDown & 8) && 0 == (this.gameController.keysDown & 4194304) && 0 == (this.gameController.keysHit & 8) && 0 == (this.gameController.keysHit & 4194304))
    {
      if (0 == (this.gameController.keysDown & 4) && 0 == (this.gameController.keysDown & 1048576) && 0 == (this.gameController.keysHit & 4) && 0 == (this.gameController.keysHit & 1048576))
      {
        return false;
      }
      // Moves left at 7 and clears the rightward hit bits so they do not carry into the next call.
      actor.velocityX = -7;
      this.gameController.clearKeyHit(8);
      this.gameController.clearKeyHit(4194304);
      actor.facingRight = false;
      // Action 2 is issued only when it is not already running, so a held key does not re-issue it
      // every tick.
      if (actor.frameState.action != 2)
        this.actionDispatcher.setAction(actor.actionType, actor.frameState, 2);
      return true;
    }
    // Moves right at 7 and clears the leftward hit bits.
    actor.velocityX = 7;
    this.gameController.clearKeyHit(4);
    this.gameController.clearKeyHit(1048576);
    actor.facingRight = true;
    if (actor.frameState.action != 2)
      this.actionDispatcher.setAction(actor.actionType, actor.frameState, 2);
    return true;
  }

  /**
   * Plays the next step of the attack chain and advances comboStep, returning true only when a
   * step was taken.
   */
  public final boolean tryComboStep(Actor actor)
  {
    // A variant of -1 disables combos entirely.
    if (this.gameState.variant == -1)
      return false;
    // The step proceeds on a held bit 64 or 2097152, or when releasedBits equals exactly one of
    // them.
    if (0 == (this.gameController.keysDown & 64) && 0 == (this.gameController.keysDown & 2097152) && this.gameController.releasedBits != 64 && this.gameController.releasedBits != 2097152)
      return false;
    // Consumes the release so the same key release cannot trigger a second step.
    this.gameController.releasedBits = 0;
    // comboStep is the step index. At level 10, steps 0 to 2 play, and the fourth attempt returns
    // false without advancing comboStep. With level at 0 or below, no action plays but the step is
    // still counted.
    if (this.gameState.variant == 0)
    {
      // the number of combo steps grows with the level
      if (this.gameState.level > 14)
      {
        // Above level 14 the chain has four steps: actions 12, 13, 10 and 11.
        switch (this.gameState.comboStep)
        {
          case 0:
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, 12);
            break;
          case 1:
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, 13);
            break;
          case 2:
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, 10);
            break;
          case 3:
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, 11);
            break;
          default:
            return false;
        }
      }
      else if (this.gameState.level > 4)
      {
        switch (this.gameState.comboStep)
        {
          case 0:
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, 12);
            break;
          case 1:
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, 13);
            break;
          case 2:
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, 10);
            break;
          default:
            return false;
        }
      }
      else if (this.gameState.level > 0)
      {
        // Levels 1 to 4 get two steps, actions 12 and 13.
        switch (this.gameState.comboStep)
        {
          case 0:
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, 12);
            break;
          case 1:
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, 13);
            break;
          default:
            return false;
        }
      }
    }
    else
    {
      // Any nonzero variant plays the same action on every step, with no step limit.
      this.actionDispatcher.setAction(actor.actionType, actor.frameState, 96);
    }
    // flagN being set makes rollDamage add getBonus and makes applyFriction call toggleMode
    // instead of tryComboStep.
    this.gameState.shortN = -1;
    this.gameState.flagN = true;
    this.gameState.flagL = false;
    // comboStep is only ever raised in this method; the level tiers above decide when it stops
    // being accepted.
    this.gameState.comboStep++;
    return true;
  }

  /**
   * Switches variant between 5 and 0 on bit 8388608, held or just released, and always returns
   * false.
   */
  public final boolean toggleMode(Actor actor)
  {
    if (0 == (this.gameController.keysDown & 8388608) && this.gameController.releasedBits != 8388608)
    {
      return false;
    }
    // Any variant other than 5, including -1, becomes 5.
    if (this.gameState.variant == 5)
      this.gameState.variant = 0;
    else
      this.gameState.variant = 5;
    this.actionDispatcher.setAction(actor.actionType, actor.frameState, 2);
    // Setting every bit means releasedBits no longer equals 64, 2097152 or 8388608 exactly, so the
    // release checks in this class fail until something resets it.
    this.gameController.releasedBits = -1;
    return false;
  }

  /**
   * The speed is 30 with flagQ and 15 without. moveDirection 0 moves right, 1 moves left, and any other
   * value leaves the actor still.
   */
  public final void updateSpeed(Actor actor)
  {
    actor.velocityX = 0;
    int speed;
    if (this.gameState.flagQ)
      speed = 30;
    else
      speed = 15;
    if (this.gameState.moveDirection == 0)
    {
      actor.velocityX = (short) speed;
    }
    else if (this.gameState.moveDirection == 1)
    {
      actor.velocityX = (short) (-speed);
    }
  }

  /**
   * Issues action 5 only while the actor is in the air; on the ground nothing changes.
   */
  public final boolean tryHit(Actor actor)
  {
    if (!actor.grounded)
    {
      this.actionDispatcher.setAction(actor.actionType, actor.frameState, 5);
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Slows a grounded actor by 4 per call without crossing zero, then lets flagN or flagL drive the
   * next mode change or combo step when flagM2 is clear.
   */
  public final void applyFriction(Actor actor)
  {
    if (actor.velocityX != 0 && actor.grounded)
    {
      // For example, velocityX -10 becomes -6, then -2, then 0, because -2 + 4 = 2 is clamped to
      // 0.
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
    // flagN takes precedence: when it is set, toggleMode runs and flagL is not checked on this
    // call.
    if (!this.gameState.flagM2)
    {
      if (this.gameState.flagN)
      {
        this.toggleMode(actor);
        return;
      }
      if (this.gameState.flagL)
        this.tryComboStep(actor);
    }
  }

  /**
   * Advances the animation with force, then handles run input and speed-up while the script is not
   * locked.
   */
  public final void updatePlayer(Actor actor)
  {
    this.tryTarget(actor, true);
    // A locked script overrides input with velocityX 15 and skips the rest of the update.
    if (this.gameController3.scriptState.locked)
    {
      EntityManager.setVelocityX(actor, 15);
      return;
    }
    this.tryAttack(actor, false);
    // On the ground the speed grows by 1 per call up to a magnitude of 15. For example, 7 from
    // tryAttack becomes 8, 9 and so on until 15.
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
    // runTicks counts calls; past 8 it is set to 16, so each later call sees 17, goes back to 16
    // and sets scene speed 10 again.
    this.gameState.runTicks++;
    if (this.gameState.runTicks > 8)
    {
      this.gameState.runTicks = 16;
      this.gameScene.setSpeed(10);
    }
    // With no horizontal key hit this frame, the actor returns to action 1.
    if (0 == (this.gameController.keysHit & 8) && 0 == (this.gameController.keysHit & 4194304) && 0 == (this.gameController.keysHit & 4) && 0 == (this.gameController.keysHit & 1048576))
      this.actionDispatcher.setAction(actor.actionType, actor.frameState, 1);
  }

  /**
   * Sets facing from the horizontal keys, tries a walk, and otherwise handles the attack and mode
   * keys, then the airborne state chain of actions 7, 6 and 8.
   */
  public final void updateMovement(Actor actor)
  {
    // Read once here so every branch below sees the same finished state.
    boolean animDone = this.tryTarget(actor, false);
    if (0 != (this.gameController.keysDown & 8) || 0 != (this.gameController.keysDown & 4194304) || 0 != (this.gameController.keysHit & 8) || 0 != (this.gameController.keysHit & 4194304))
    {
      actor.facingRight = true;
    }
    else if (0 != (this.gameController.keysDown & 4) || 0 != (this.gameController.keysDown & 1048576) || 0 != (this.gameController.keysHit & 4) || 0 != (this.gameController.keysHit & 1048576))
    {
      actor.facingRight = false;
    }
    if (!this.tryWalk(actor))
    {
      boolean handled = false;
      // Same trigger as tryComboStep: a held bit 64 or 2097152, or exactly that release.
      if (0 != (this.gameController.keysDown & 64) || 0 != (this.gameController.keysDown & 2097152) || this.gameController.releasedBits == 64 || this.gameController.releasedBits == 2097152)
      {
        if (this.gameState.variant != -1)
        {
          this.gameController.releasedBits = 0;
          // Variant 0 plays action 14 and variant 5 plays action 98; any other variant other than
          // -1 plays nothing but still sets the flags below.
          if (this.gameState.variant == 0)
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, 14);
          else if (this.gameState.variant == 5)
            this.actionDispatcher.setAction(actor.actionType, actor.frameState, 98);
          this.gameState.flagN = true;
          this.gameState.flagL = false;
          this.gameState.shortN = -1;
          handled = true;
        }
      }
      else if (0 != (this.gameController.keysDown & 8388608) || this.gameController.releasedBits == 8388608)
      {
        if (this.gameState.variant == 5)
          this.gameState.variant = 0;
        else
          this.gameState.variant = 5;
        this.actionDispatcher.setAction(actor.actionType, actor.frameState, 2);
        this.gameController.releasedBits = -1;
      }
      if (!handled)
      {
        if (actor.animation.action == 7)
        {
          if (animDone)
          {
            // variant below 0, equal to 0 and above 0 select units 0, 1 and 2. Action 7 leads to 6
            // when its animation ends, and 6 leads to 8 on landing.
            if (this.gameState.variant < 0)
              this.setTarget(actor, this.worldState.sprites[0], 6);
            else if (this.gameState.variant == 0)
              this.setTarget(actor, this.worldState.sprites[1], 6);
            else
              this.setTarget(actor, this.worldState.sprites[2], 6);
          }
          else
          {
            this.updateSpeed(actor);
            // While action 7 plays, horizontal speed follows moveDirection and velocityY is reset
            // to -32 on each call.
            this.setKnockback(actor, this.gameState.moveDirection, 32);
          }
        }
        else if (actor.animation.action == 6)
        {
          // Landing stops horizontal motion before switching to action 8.
          if (actor.grounded)
          {
            EntityManager.setVelocityX(actor, 0);
            if (this.gameState.variant < 0)
              this.setTarget(actor, this.worldState.sprites[0], 8);
            else if (this.gameState.variant == 0)
              this.setTarget(actor, this.worldState.sprites[1], 8);
            else
              this.setTarget(actor, this.worldState.sprites[2], 8);
          }
          else
          {
            this.updateSpeed(actor);
          }
        }
        else if (actor.animation.action == 8 && animDone)
        {
          // Landing clears airWalkUsed, so tryWalk may again allow one walk in the air.
          this.gameState.airWalkUsed = false;
          this.actionDispatcher.setAction(actor.actionType, actor.frameState, 1);
        }
      }
    }
  }

  /**
   * A walk sets flagQ, which makes updateSpeed use 30, and forces velocityX 30. Without a walk the
   * actor keeps 30 in its facing direction until the animation ends. Each call then fades the
   * trail.
   */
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
        this.actionDispatcher.setAction(actor.actionType, actor.frameState, 1);
      }
    }
    // Holds one mark per trail entry, so the trail must not hold more than 128 entries.
    short[] expired = new short[128];
    int count = this.worldState.trail.count;
    for (int i = 0; i < count; ++i)
    {
      OptionState point = (OptionState) GameScreen.entryAt(this.worldState.trail, i);
      // Every entry loses 7 power per call. For example, 10 becomes 3 and survives, then -4 on the
      // next call and is removed.
      point.power -= 7;
    }
    for (int i = 0; i < count; ++i)
    {
      OptionState point = (OptionState) GameScreen.entryAt(this.worldState.trail, i);
      if (point != null)
      {
        if (point.power <= 0)
          expired[i] = 1;
        else
          expired[i] = 0;
      }
    }
    // Removal runs from the end, so removing one entry does not shift the indices of marks still
    // to be checked.
    for (int i = count - 1; i >= 0; --i)
    {
      if (expired[i] != 0)
      {
        GameScreen.removeAt(this.worldState.trail, i);
      }
    }
  }

  /**
   * A walk clears airWalkUsed; with flagU it also sets the fast movement flags and velocityX 30.
   * Without a walk the animation advances and a grounded actor returns to action 1.
   */
  public final void updateHold(Actor actor)
  {
    if (this.tryWalk(actor))
    {
      this.gameState.airWalkUsed = false;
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
        this.actionDispatcher.setAction(actor.actionType, actor.frameState, 1);
    }
  }

  /**
   * Advances the animation and issues action 164 on every call while the actor is grounded,
   * whether or not the animation finished.
   */
  public final void tryTaunt(Actor actor)
  {
    this.tryTarget(actor, false);
    if (actor.grounded)
    {
      this.actionDispatcher.setAction(actor.actionType, actor.frameState, 164);
    }
  }

  /**
   * When the animation has finished on the ground, an actor at or below zero health is set to
   * exactly 0 and gets action 7; any other actor goes back to action 1.
   */
  public final void tryHeal(Actor actor)
  {
    if (this.tryTarget(actor, false) && actor.grounded)
    {
      if (actor.health <= 0)
      {
        actor.health = 0;
        this.actionDispatcher.setAction(actor.actionType, actor.frameState, 7);
      }
      else
      {
        this.actionDispatcher.setAction(actor.actionType, actor.frameState, 1);
      }
    }
  }

  /**
   * Returns the actor to action 1 once the current animation finishes.
   */
  public final void tryRoll(Actor actor)
  {
    if (this.tryTarget(actor, false))
    {
      this.actionDispatcher.setAction(actor.actionType, actor.frameState, 1);
    }
  }

  public final void tryJumpAttack(Actor actor)
  {
    // heldKey is cleared on every call, whether or not the animation has finished.
    this.gameController.heldKey = 0;
    if (this.tryTarget(actor, false))
    {
      // After action 3 ends, a grounded actor switches to sprite unit 0 with action 9; in the air
      // nothing happens on this tick.
      if (actor.animation.action == 3)
      {
        if (actor.grounded)
        {
          this.setTarget(actor, this.worldState.sprites[0], 9);
        }
      }
      else
      {
        // Any other finished action pushes controller state 9 and moves the screen to scene 4 with
        // the current session selection.
        this.gameController.pushState(9);
        this.gameScreen.setScene(4, this.gameScreen2.session.selection, 0);
      }
    }
  }

  /**
   * Returns the level-based damage bonus that rollDamage adds while flagN is set.
   */
  public final int getBonus()
  {
    int bonus = 0;
    if (this.gameState.variant == 0)
    {
      // Integer division rounds the small term down. variant 0 with level 10 gives 8 + 50 + 3 = 61.
      // variant 5 with level 10 gives 8 + 40 + (3 * 6 / 10 = 1) = 49. Any other variant gives no
      // bonus.
      bonus = 8 + this.gameState.level * 5 + this.gameState.level * 3 / 10;
    }
    else if (this.gameState.variant == 5)
    {
      // Level 0 gives just 8 here, the same as for variant 0 at level 0.
      bonus = 8 + (this.gameState.level << 2) + this.gameState.level * 3 / 10 * 6 / 10;
    }
    return bonus;
  }

  /**
   * Returns the bonus when flagN is set, plus a random value from nextInRange(0, 5). For example,
   * variant 0 at level 10 with flagN gives 61 plus that roll.
   */
  private int rollDamage()
  {
    int damage = 0;
    if (this.gameState.flagN)
    {
      damage = this.getBonus();
    }
    return damage + this.mersenneRandom.nextInRange(0, 5);
  }

  public final int getDefense()
  {
    // For example, level 4 gives a defense of (4 + 1) * 3 = 15.
    return (this.gameState.level + 1) * 3;
  }

  /**
   * Level 0 to 9 gives 1, level 10 to 19 gives 2, and level 25 gives 3.
   */
  public final int getLevelTier()
  {
    return this.gameState.level / 10 + 1;
  }

  public final int getMaxHealth()
  {
    return this.gameState.maxHealth;
  }

  public final int getMaxEnergy()
  {
    return this.gameState.maxEnergy;
  }

  /**
   * currentSprite is filled only while it is empty. queuedSprite always changes, and tryTarget promotes it
   * once the pending action starts.
   */
  public final void setTarget(Actor actor, MapData sprite, int action)
  {
    if (this.worldState.currentSprite == null)
    {
      this.worldState.currentSprite = sprite;
      actor.mapData = sprite;
    }
    this.worldState.queuedSprite = sprite;
    this.spriteRenderer.changeAction(this.worldState.queuedSprite, actor.animation, action);
  }

  /**
   * Otherwise it returns the result of updateAnim on currentSprite, which callers read as
   * animation finished.
   */
  public final boolean tryTarget(Actor actor, boolean force)
  {
    // A pending action swaps currentSprite to queuedSprite and restarts the animation. This tick then
    // reports not done, whatever force is.
    if (actor.animation.queuedAction >= 0)
    {
      this.worldState.currentSprite = this.worldState.queuedSprite;
      actor.mapData = this.worldState.queuedSprite;
      actor.animation.action = actor.animation.queuedAction;
      SpriteRenderer.resetAnim(actor.animation);
      return false;
    }
    return this.spriteRenderer.updateAnim(this.worldState.currentSprite, actor.animation, force);
  }

  /**
   * Rolls and delivers one hit from srcActor to targetActor, then shows a spark and damage number
   * and counts the hit into the combo HUD.
   */
  public final void attackTarget(Actor srcActor, Actor targetActor, Rect hitRect, int hitType, int fixedDamage, boolean force)
  {
    EnemyInfo enemyInfo = new EnemyInfo();
    boolean direction = srcActor.facingRight;
    if (srcActor == null || targetActor == null)
    {
      return;
    }
    // No hit is dealt while the script is locked.
    if (this.gameController3.scriptState.locked)
    {
      return;
    }

    short levelTier = (short) this.getLevelTier();
    // The critical chance passed in is the level tier, which is 1 for level 0 to 9 and grows by
    // one every 10 levels.
    boolean isCrit = this.mersenneRandom.chance(levelTier);
    // A nonzero fixedDamage replaces the rolled damage outright. A critical hit then doubles
    // whichever value was chosen.
    int damage = fixedDamage != 0 ? fixedDamage : this.rollDamage();
    if (isCrit)
    {
      // For example, a rolled 10 becomes 20 on a critical hit.
      damage <<= 1;
    }

    // The hit direction comes from comparing actor centers; equal centers keep the source's
    // facing.
    if (srcActor.posX + srcActor.width / 2 > targetActor.posX + targetActor.width / 2)
    {
      direction = false;
    }
    else if (srcActor.posX + srcActor.width / 2 < targetActor.posX + targetActor.width / 2)
    {
      direction = true;
    }

    srcActor.target = targetActor;
    // enemyInfo is built fresh on each call and filled here before sendHit reads it.
    this.gameScreen.initHit(enemyInfo, hitType, damage, direction, levelTier);

    // When sendHit rejects the hit, no effect, marker or combo count is produced.
    if (!this.gameScreen.sendHit(srcActor, targetActor, 0, enemyInfo))
    {
      return;
    }

    // The random offsets place the spark inside hitRect and also shift the damage number sideways.
    int randomX = this.mersenneRandom.nextInRange(0, hitRect.width);
    int randomY = this.mersenneRandom.nextInRange(0, hitRect.height);

    if (isCrit)
    {
      // Critical hits shake the map by 5 and use spark types 11 or 12; normal hits use 9 or 10.
      MapRenderer.shake(this.mapRenderer.map, 5);
      if (this.mersenneRandom.chance(10))
      {
      }
      this.gameScreen.addSpark(this.mersenneRandom.nextInRange(11, 12), hitRect.x + randomX, hitRect.y + randomY);
    }
    else
    {
      this.gameScreen.addSpark(this.mersenneRandom.nextInRange(9, 10), hitRect.x + randomX, hitRect.y + randomY);
    }

    this.gameScreen.addDamageNumber(damage, targetActor.posX + targetActor.width / 2 + randomX, targetActor.posY - srcActor.heightOffset, isCrit, true);

    // count the hit into the combo display and keep the best combo
    GameScreen screen = this.gameScreen;
    // Each hit restarts the combo timer and zeroes idleTicks, keeping the combo display alive.
    GameController.resetTimer(screen.hud.combo.timer);
    screen.hud.combo.critical = isCrit;
    if (!screen.hud.combo.visible)
    {
      screen.hud.combo.visible = true;
    }
    screen.hud.combo.count++;
    screen.hud.combo.idleTicks = 0;
    // maxCombo holds the highest combo count reached and is only ever raised here.
    if (screen.hud.combo.count > screen.gameLogic.gameState.maxCombo)
    {
      screen.gameLogic.gameState.maxCombo = screen.hud.combo.count;
    }
  }

  /**
   * Picks the nearest collidable active actor in a strip ahead of srcActor and attacks it with hit
   * type 4; it returns false in every case.
   */
  public final boolean findTarget(Actor srcActor)
  {
    Rect targetRect = new Rect();
    Rect bestRect = new Rect();
    Rect rangeRect = new Rect();
    int bestDist = Integer.MAX_VALUE;
    Actor bestTarget = null;

    if (!srcActor.facingRight)
    {
      // Facing left, the strip runs from the map's left screen edge to the actor's x, starting 10
      // above the actor's top and 20 taller than the actor.
      MersenneRandom.setRect(rangeRect,
        this.mapRenderer.map.firstCol * this.mapRenderer.map.tileWidth + this.mapRenderer.map.offsetX - this.mapRenderer.map.marginX,
        srcActor.posY - srcActor.heightOffset - 10,
        srcActor.posX - (this.mapRenderer.map.firstCol * this.mapRenderer.map.tileWidth + this.mapRenderer.map.offsetX - this.mapRenderer.map.marginX),
        srcActor.height + 20);
    }
    else
    {
      // Facing right, the strip starts at the actor's right edge and reaches the right side of the
      // screen.
      MersenneRandom.setRect(rangeRect,
        srcActor.posX + srcActor.width,
        srcActor.posY - srcActor.heightOffset - 10,
        GameCanvas.screenWidth - MapRenderer.toScreenX(this.mapRenderer.map, srcActor.posX + srcActor.width) - 1,
        srcActor.height + 20);
    }

    // Reads all 128 slots, so every entry in entityManager.actors must be non-null.
    for (int i = 0; i < 128; i++)
    {
      Actor candidate = this.entityManager.actors[i];
      if (candidate.active && srcActor != candidate && EntityManager.canCollide(srcActor, candidate))
      {
        Rect entityRect = new Rect();
        MersenneRandom.setRect(entityRect, candidate.posX, candidate.posY - srcActor.heightOffset, candidate.width, candidate.height);

        // A candidate counts when its box meets the strip or when hitsFrame reports a frame hit;
        // targetRect then holds the overlap handed to attackTarget.
        if (this.mersenneRandom.intersectRects(targetRect, rangeRect, entityRect)
          || this.entityManager.hitsFrame(candidate, rangeRect, targetRect))
        {
          int dist;
          if (srcActor.facingRight)
          {
            // For example, a source at x 100 with width 20 and a candidate at x 150 give 150 - 100
            // + 20 = 70.
            dist = candidate.posX - srcActor.posX + srcActor.width;
          }
          else
          {
            dist = srcActor.posX - candidate.posX + candidate.width;
          }

          // The strict comparison keeps the first-found candidate when two are at the same
          // distance.
          if (dist < bestDist)
          {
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
      // A rolled value is passed as fixedDamage, so when it is nonzero attackTarget uses it
      // instead of rolling again.
      this.attackTarget(srcActor, bestTarget, bestRect, 4, this.rollDamage(), false);
    }

    return false;
  }

  /**
   * Applies one incoming hit to the actor: knockback, defense, critical doubling, health loss,
   * effects and a reaction action. It returns false only when the hit is ignored.
   */
  public final boolean applyHit(Actor actor, EnemyInfo info, boolean forceKill)
  {
    // forceKill skips the invulnerability window, knockback and damage rolls, and sets health and
    // gameState.health to 0 directly.
    if (forceKill)
    {
      actor.health = 0;
      this.gameState.health = 0;
      actor.dying = true;
      int critType = this.mersenneRandom.nextInRange(9, 10);
      int dx = this.mersenneRandom.nextInRange(0, actor.width);
      int dy = this.mersenneRandom.nextInRange(0, actor.height);
      this.gameScreen.addSpark(critType, actor.posX + dx, actor.posY + dy);
      this.actionDispatcher.setAction(actor.actionType, actor.frameState, 6);
      return true;
    }

    // Every hit except type 6 is ignored while less than 1000 ms of frameTime has passed since
    // invulnerableSince.
    if (info.hitType != 6)
    {
      long now = this.gameController.frameTime;
      if (now - this.gameState.invulnerableSince < 1000L)
        return false;
    }

    // Hit types 4 and 6 deal damage without pushing the actor.
    if (info.hitType != 4 && info.hitType != 6)
    {
      actor.velocityY = (short) (-info.pushY);
      actor.velocityX = info.pushX;
    }

    boolean isCritical = this.mersenneRandom.chance(info.critChance);
    // The defense is taken off the hit, but the result never drops below 1, so every accepted hit
    // deals damage. For example, damage 20 at level 4 (defense 15) deals 5, or 10 when critical.
    info.damage -= this.getDefense();
    if (info.damage <= 0)
      info.damage = 1;
    if (isCritical)
      info.damage <<= 1;

    // addHealth changes worldState.player, so damageTaken grows by the clamped loss only when
    // actor is the player. For example, health 12 taking 20 drops to 0 and adds 12, not 20.
    int health = actor.health;
    this.addHealth(-info.damage);
    this.gameState.damageTaken += health - actor.health;
    if (actor.health <= 0)
      actor.health = 0;

    int x, y;
    if (isCritical)
    {
      int critType = this.mersenneRandom.nextInRange(11, 12);
      x = actor.posX + this.mersenneRandom.nextInRange(0, actor.width);
      y = actor.posY + this.mersenneRandom.nextInRange(0, actor.height);
      this.gameScreen.addSpark(critType, x, y);
    }
    else
    {
      int normalType = this.mersenneRandom.nextInRange(9, 10);
      x = actor.posX + this.mersenneRandom.nextInRange(0, actor.width);
      y = actor.posY + this.mersenneRandom.nextInRange(0, actor.height);
      this.gameScreen.addSpark(normalType, x, y);
    }

    this.gameScreen.addDamageNumber(info.damage, actor.posX + actor.width / 2, actor.posY - actor.heightOffset, isCritical, false);

    // Types 2 and 3 play action 163, types 1, 4 and 5 play action 6, and any other type keeps the
    // current action.
    switch (info.hitType)
    {
      case 2:
      case 3:
        this.actionDispatcher.setAction(actor.actionType, actor.frameState, 163);
        break;
      case 1:
      case 4:
      case 5:
        this.actionDispatcher.setAction(actor.actionType, actor.frameState, 6);
        break;
    }

    return true;
  }

  /**
   * Returns true when the actor stands on a door tile and bit 262144 or 1 is held; exit tiles and
   * other tiles return false.
   */
  public final boolean checkTransition(Actor actor)
  {
    if (0 == (this.gameController.keysDown & 262144) && 0 == (this.gameController.keysDown & 1))
    {
      return false;
    }
    else
    {
      int tileType;
      if (actor.facingRight)
      {
        // The tile is sampled one row below the actor's feet at its leading edge. For example,
        // tileWidth 16 with posX 40 and width 20 facing right gives column 60 / 16 = 3.
        tileType = this.mapRenderer.getTileType(this.mapRenderer.map,
          (actor.posX + actor.width) / this.mapRenderer.map.tileWidth,
          (actor.posY + actor.height) / this.mapRenderer.map.tileHeight + 1);
      }
      else
      {
        tileType = this.mapRenderer.getTileType(this.mapRenderer.map,
          actor.posX / this.mapRenderer.map.tileWidth,
          (actor.posY + actor.height) / this.mapRenderer.map.tileHeight + 1);
      }

      // While the script's current op is 24, tiles are not acted on.
      if (this.gameController3.scriptState.currentOp == 24)
      {
        return false;
      }

      // 20000 is checked before the door range, so it is never decoded as a door.
      if (tileType == 20000)
      {
        this.gameController.clearKeysHit();
        // An op 61 waiting on 20000 in this room completes the script step instead of starting the
        // next stage.
        if (this.gameController3.scriptState.currentOp == 61 && this.gameController3.scriptState.exitTarget == 20000 && this.gameController3.scriptState.exitRoom == this.gameState.room)
        {
          this.gameController3.scriptState.complete = true;
          this.gameScreen.reset();
          this.entityManager.releaseAllButModeZero();
          this.gameController.clearKeysHit();
          this.actionDispatcher.setAction(actor.actionType, actor.frameState, 1);
          this.gameController3.runScript(0);
          return false;
        }
        this.gameScene.nextStage();

        return false;
      }

      ItemInfo door = this.gameScene.state.doorTarget;
      boolean isDoor = false;
      // door tiles encode the target as 10000 + map * 1000 + room * 10 + entry
      if (tileType > 10000 && tileType <= 20000)
      {
        // For example, tile 12345 becomes 2345, giving map 2, then 345 and room 34, then 45 and
        // entry 5.
        tileType -= 10000;
        door.targetMap = (short) (tileType / 1000);
        tileType %= 1000;
        door.targetRoom = (short) (tileType / 10);
        tileType %= 100;
        door.targetEntry = (short) (tileType % 10);
        isDoor = true;
      }

      if (isDoor)
      {
        this.gameController.clearKeysHit();
        if (this.gameController3.scriptState.currentOp == 61 && this.gameController3.scriptState.exitTarget == this.gameScene.state.doorTarget.targetMap && this.gameController3.scriptState.exitRoom == this.gameState.room)
        {
          this.gameController3.scriptState.complete = true;
          this.gameState.taskScore = 0;
          this.gameScreen.reset();
          // Called only for its side effect: it sets startTime when it is still unset; the elapsed
          // value is not used.
          this.getElapsedTime();
          this.entityManager.releaseAllButModeZero();
          this.actionDispatcher.setAction(actor.actionType, actor.frameState, 1);
          this.gameController3.runScript(0);
        }
        else if (!this.gameState.locationsCleared[this.gameState.region][this.gameState.location.code] && (this.gameState.region * 100 + this.gameState.location.code * 10 + this.gameScene.state.doorTarget.targetRoom == 162 || this.gameState.region * 100 + this.gameState.location.code * 10 + this.gameScene.state.doorTarget.targetRoom == 443 || this.gameState.region * 100 + this.gameState.location.code * 10 + this.gameScene.state.doorTarget.targetRoom == 483 || this.gameState.region * 100 + this.gameState.location.code * 10 + this.gameScene.state.doorTarget.targetRoom == 633 || this.gameState.region * 100 + this.gameState.location.code * 10 + this.gameScene.state.doorTarget.targetRoom == 731 || this.gameState.region * 100 + this.gameState.location.code * 10 + this.gameScene.state.doorTarget.targetRoom == 885))
        {
          // the next room is a boss room: ask before entering
          GameScene scene = this.gameScene;
          scene.gameScreen.setMessage(scene.state.dialog, false, 150, 170, "警告", "下个场景为领主房间,继续吗?", 1);
          GameScreen.setButtonSize(scene.state.dialog.buttons[0], 40, 19);
          scene.gameScreen.pushScene(3, scene.state.subScreen, 3);
        }
        else if (this.gameState.room == this.gameScene.state.doorTarget.targetRoom)
        {
          this.gameController.clearKeysHit();
          this.gameScene.placeAtPortal(this.gameScene.state.doorTarget.targetEntry);
          this.gameState.portal = this.gameScene.state.doorTarget.targetEntry;
          EntityManager.setVelocity(this.worldState.player, 0, 0);
          this.actionDispatcher.setAction(this.worldState.player.actionType, this.worldState.player.frameState, 1);
        }
        else
        {
          this.gameController.clearKeysHit();
          if (this.gameController3.scriptState.currentOp == 61 && this.gameController3.scriptState.exitRoom == this.gameState.room)
          {
            // Leaving a room that an op 61 step waits on releases the held keys before the move.
            this.gameController.releaseKeys();
          }

          if (this.gameState.room != this.gameScene.state.doorTarget.targetRoom)
          {
            // enterStage receives the new room before gameState.room is overwritten.
            this.gameScene.enterStage(this.gameState.region, this.gameState.location.code, this.gameScene.state.doorTarget.targetRoom, this.gameScene.state.doorTarget.targetEntry);
            this.gameState.room = this.gameScene.state.doorTarget.targetRoom;
            this.gameScene.resetCombo();
            this.gameScene.pushMessage(10, this.gameState.room);
            this.gameController.pushState(6);
          }
          else
          {
            this.gameState.airWalkUsed = false;
            this.gameState.flagQ = false;
            this.gameController.clearKeysHit();
            EntityManager.setVelocity(this.worldState.player, 0, 0);
            this.actionDispatcher.setAction(this.worldState.player.actionType, this.worldState.player.frameState, 1);
            this.tryTarget(this.worldState.player, true);
            this.gameState.portal = this.gameScene.state.doorTarget.targetEntry;
            this.gameScene.placeAtPortal(this.gameScene.state.doorTarget.targetEntry);
          }
        }

        // Every door tile returns true, including when the confirmation message was shown instead
        // of moving.
        return true;
      }
      else
      {
        return false;
      }
    }
  }

  /**
   * Level 1 needs 20; each later level adds 11 * i - 1 for i from 1. For example, level 2 gives 20
   * + 10 = 30, and level 3 gives 30 + 21 = 51. Levels 0 and below run the loop once and also give
   * 30.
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
    // Only pairs with x up to 10 and y up to 9 are marked, and the pair 4, 5 is never marked.
    if (x <= 10 && y <= 9)
    {
      if (x == 4 && y == 5)
        return;
      this.gameState.regionsVisited[x] = true;
      this.gameState.locationsVisited[x][y] = true;
    }
  }

  /**
   * Starts a new timing interval at the current frameTime; updatePlayTime calls this after adding
   * the elapsed time.
   */
  public final void recordTime()
  {
    this.gameScene.state.startTime = this.gameController.frameTime;
  }

  /**
   * A startTime below 1000 counts as unset and is replaced by the current frameTime, so that call
   * returns 0.
   */
  private long getElapsedTime()
  {
    if (this.gameScene.state.startTime < 1000L)
    {
      this.gameScene.state.startTime = this.gameController.frameTime;
    }
    return this.gameController.frameTime - this.gameScene.state.startTime;
  }

  /**
   * An unset start time (below 1000) is replaced by the current frameTime, so the first
   * measurement adds nothing. Both counters receive the elapsed time, and recordTime then restarts
   * the interval so the same time is not counted twice.
   */
  public final void updatePlayTime()
  {
    // Both calls read the same frameTime field, so both counters grow by the same amount.
    this.gameState.playTime = (int) (this.gameState.playTime + this.getElapsedTime());
    this.gameState.stageTime = (int) (this.gameState.stageTime + this.getElapsedTime());
    this.recordTime();
  }

  /**
   * Health is clamped to 0 through getMaxHealth() and mirrored into gameState.health. With no player this
   * does nothing, and gameState.health keeps its old value.
   */
  public final void addHealth(int amount)
  {
    if (this.worldState.player == null)
    {
      return;
    }
    // For example, health 90 with max 100 and amount 25 gives 115, which is clamped to 100.
    this.worldState.player.health += amount;
    if (this.worldState.player.health > this.getMaxHealth())
    {
      this.worldState.player.health = this.getMaxHealth();
    }
    if (this.worldState.player.health < 0)
    {
      this.worldState.player.health = 0;
    }
    this.gameState.health = this.worldState.player.health;
  }

  /**
   * Energy in gameState.energy is clamped to 0 through maxEnergy.
   */
  public final void addEnergy(int amount)
  {
    // For example, energy 30 with max 37 and amount 10 ends at 37; amount -50 ends at 0.
    this.gameState.energy += amount;
    if (this.gameState.energy > this.getMaxEnergy())
    {
      this.gameState.energy = this.getMaxEnergy();
    }
    if (this.gameState.energy < 0)
    {
      this.gameState.energy = 0;
    }
  }
}
