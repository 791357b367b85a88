/**
 * Keeps a fixed pool of 128 Actor slots and runs each entity's life in it: allocation, setup by
 * kind, per-frame movement and behaviour, drawing and release. spawnObject and spawnEffect take a
 * slot from allocEntity and pass it to initEntity, which sets the kind's size, mode and action
 * inline or hands the entity to an ActorLayer or GameLayer handler. Each frame updateAi runs
 * updatePhysics, built on isBlockedX and isBlockedY, and then updateByType for every active slot,
 * while drawActors draws sprites and then badges. initEntity, updateByType and drawActors share
 * one kind numbering and must change together, and the collaborator fields and every actors
 * element must be set first.
 */
public final class EntityManager {
    /**
     * Slot pool. Every loop in this class scans exactly 128 entries and dereferences each one
     * without a null check, so the array must keep that length and hold an Actor in every element
     * before any allocation, update or draw. A slot's index never changes, and only its active
     * flag says whether it is in use.
     */
    public Actor[] actors = new Actor[128];
    /**
     * Read from GameCanvas.instance when this object is constructed, so it holds whatever instance
     * exists at that moment and does not follow later changes to the static field.
     */
    public GameCanvas canvas = GameCanvas.instance;
    /**
     * None of the collaborators below is assigned here. Each one stays null until it is set from
     * outside, and any method that reaches through one of them throws NullPointerException until
     * then.
     */
    public ActionDispatcher actionDispatcher;
    public DataLoader dataLoader;
    public GameScreen gameScreen;
    public MapRenderer mapRenderer;
    public Painter painter;
    public SpriteRenderer spriteRenderer;
    public GameLogic gameLogic;
    public MersenneRandom mersenneRandom;
    public ActorLayer actorLayer;
    public GameLayer gameLayer;

    /**
     * Returns the new entity, or null when all 128 slots are active, so callers must test the
     * result. The steps run in a fixed order: claim and default the slot, record typeId and kind,
     * take mode from the level data, place the entity on the map, run the kind's init, then store
     * the spawn cell.
     */
    public final Actor spawnObject(int kind, int typeId, int column, int row) {
        Actor entity = this.allocEntity();
        if (entity == null) {
            return null;
        }

        // frameState.actor points back at the entity. It is set before initEntity, whose setAction
        // calls receive only frameState.
        entity.frameState.actor = entity;
        // typeId is narrowed to short, and the monsters lookup below reads it back from the
        // entity, so both use the same narrowed index.
        entity.typeId = (short) typeId;
        entity.kind = kind;
        // initEntity may overwrite mode: many kinds set 9 and the player 0. The level entry's id
        // survives only for kinds that leave mode alone.
        entity.mode = this.dataLoader.monsters[entity.typeId].mode;

        // Without an active map no position is set here, and the entity keeps whatever position
        // reset and initEntity give it.
        if (this.mapRenderer.map.active) {
            // The position uses the width and height the slot has before initEntity sets the
            // kind's own size. The bottom edge goes on the top of that row, centred on that column.
            this.setPosition(entity, MapRenderer.tileCenterX(this.mapRenderer.map, column) - entity.width / 2, row * this.mapRenderer.map.tileHeight - entity.height);
        }

        // initEntity receives the kind just stored, so the stored kind and the init branch taken
        // always agree.
        this.initEntity(entity.kind, entity);
        // spawnCol and spawnRow are stored after initEntity, so init code cannot read this spawn's
        // values from them.
        entity.spawnCol = (short) column;
        entity.spawnRow = (short) row;
        return entity;
    }

    /**
     * Ends an entity fully, unlike deactivate: the slot is marked free, the exit action of its
     * current action type runs, and reset clears the slot. The next allocEntity call can hand the
     * slot out again.
     */
    public final void release(Actor entity) {
        // Both flags are cleared before exitAction runs, so the exit action already sees the
        // entity as inactive and dead.
        entity.active = false;
        entity.alive = false;
        // exitAction reads actionType and frameState.action, so it has to run before reset().
        this.actionDispatcher.exitAction(entity.actionType, entity.frameState.action, entity);
        entity.reset();
    }

    // tests the row of tiles spanned by the entity's width at y
    public final boolean isBlockedX(Actor entity, int x, int y, InputEvent tile) {
        // scanX snaps x down to the left edge of its tile column, and column is that column's
        // index. With 16-pixel tiles and x 37, scanX is 32 and column is 2. For a negative x the
        // Java remainder is negative too, so x of -5 gives scanX 0.
        int scanX = x - x % this.mapRenderer.map.tileWidth;
        // endX is one past the entity's last pixel, and the loop runs while scanX is at most endX.
        // So x 37 with width 15 gives endX 52 and tests columns 2 and 3, while x 32 with width 16
        // gives endX 48 and also tests column 3, the column just right of the entity.
        int endX = x + entity.width;
        int column = scanX / this.mapRenderer.map.tileWidth;
        // tile.code hands the tested row back to the caller, which snaps the entity against it.
        // Division truncates toward zero, so y of -5 would give row 0. The first branch below
        // writes -1 instead, which makes updatePhysics put posY at 1.
        tile.code = y / this.mapRenderer.map.tileHeight;

        // Outside the map's rows, a normal entity is always blocked and an ignoreTiles entity
        // never is. Inside the map ignoreTiles changes nothing, because the tile loop below runs
        // for both.
        if (!entity.ignoreTiles) {
            if (y < 0) {
                tile.code = -1;
                return true;
            }
            // mapRows * tileHeight is the first pixel below the last row. tile.code keeps the row
            // index past the map here, so a landing snaps the entity just above the map's bottom
            // edge.
            if (y >= this.mapRenderer.map.mapRows * this.mapRenderer.map.tileHeight) {
                return true;
            }
        } else {
            if (y < 0) return false;
            if (y >= this.mapRenderer.map.mapRows * this.mapRenderer.map.tileHeight) return false;
        }

        // Columns are tested left to right, and the first blocking one returns at once. tile.code
        // still holds the row, not the column, because every tile in the scan is read on that same
        // row.
        for (; scanX <= endX; scanX += this.mapRenderer.map.tileWidth, ++column) {
            // Rising motion is stopped by any tile isWalkableType rejects, other motion only by tiles
            // isSolidType accepts. The two predicates decide separately whether a tile blocks jumps
            // and landings.
            if (entity.velocityY < 0) {
                if (MapRenderer.isWalkableType(this.mapRenderer.getTileType(this.mapRenderer.map, column, tile.code))) continue;
                return true;
            }
            if (!MapRenderer.isSolidType(this.mapRenderer.getTileType(this.mapRenderer.map, column, tile.code))) continue;
            return true;
        }

        return false;
    }

    // tests the column of tiles spanned by the entity's height at x
    public final boolean isBlockedY(Actor entity, int x, int y, InputEvent tile) {
        // As in isBlockedX, scanY snaps y to the top of its tile row, and the loop covers rows
        // down to y + height inclusive. With y 40, height 30 and 16-pixel tiles it tests rows 2, 3
        // and 4.
        int scanY = y - y % this.mapRenderer.map.tileHeight;
        int endY = y + entity.height;
        int row = scanY / this.mapRenderer.map.tileHeight;
        // tile.code hands back the tested column. For x below 0 it is replaced with -1, so the
        // left snap in updatePhysics puts posX at (-1 + 1) * tileWidth = 0.
        tile.code = x / this.mapRenderer.map.tileWidth;

        if (!entity.ignoreTiles) {
            if (x < 0) {
                tile.code = -1;
                return true;
            }
            // Past the right edge tile.code keeps a column beyond the map. A probe x of 325 with
            // 16-pixel tiles and mapCols 20 gives column 20, so the right snap places an entity of
            // width 15 at 320 - 15 - 1 = 304.
            if (x >= this.mapRenderer.map.mapCols * this.mapRenderer.map.tileWidth) {
                return true;
            }
        } else {
            if (x < 0) return false;
            if (x >= this.mapRenderer.map.mapCols * this.mapRenderer.map.tileWidth) return false;
        }

        // Rows are tested top to bottom, and the first row holding a blocking value ends the scan.
        for (; scanY <= endY; scanY += this.mapRenderer.map.tileHeight, ++row) {
            // Only tile values 0 and 4 let the entity through sideways; every other value blocks,
            // whatever the direction of velocityY.
            if (0 == this.mapRenderer.getTileType(this.mapRenderer.map, tile.code, row) || 4 == this.mapRenderer.getTileType(this.mapRenderer.map, tile.code, row)) continue;
            return true;
        }

        return false;
    }

    /**
     * Moves the entity by velocityX and velocityY against the tile map, adding gravity each airborne frame.
     * Returns true only when horizontal motion was blocked. Dead entities don't move and get
     * false. Clearing solidX or solidY turns that axis off completely, the move included.
     */
    public final boolean updatePhysics(Actor entity) {
        // speedX is read once, so the horizontal step uses the velocity the entity had on entry.
        short speedX = entity.velocityX;
        boolean blocked = false;
        // One InputEvent carries the blocking tile index out of both probes. The vertical probe
        // overwrites it only after the horizontal result has been used.
        InputEvent tile = new InputEvent(0);

        if (!entity.alive) {
            return false;
        }

        // horizontal movement
        if (entity.solidX) {
            // With speedX 0 no horizontal probe runs at all, so an entity standing inside a wall
            // is not pushed out on this axis.
            if (speedX > 0) {
                // The probe column is the leading edge after the move: posX + velocityX + width going
                // right, posX + velocityX going left. The rows checked start at posY - anchorY and span
                // the entity's height.
                if (this.isBlockedY(entity, entity.posX + speedX + entity.width, entity.posY - entity.anchorY, tile)) {
                    // Snaps the right edge to one pixel short of the blocking column. Column 5
                    // with 16-pixel tiles and width 15 gives posX 80 - 15 - 1 = 64, so posX +
                    // width is 79, just left of the column that starts at 80.
                    entity.posX = (short) (tile.code * this.mapRenderer.map.tileWidth - entity.width - 1);
                    blocked = true;
                } else {
                    entity.posX += speedX;
                }
            } else if (speedX < 0) {
                if (this.isBlockedY(entity, entity.posX + speedX, entity.posY - entity.anchorY, tile)) {
                    // Snaps the left edge onto the first pixel right of the blocking column:
                    // column 2 with 16-pixel tiles gives 48. updateFallingPhysics places it one
                    // pixel further right.
                    entity.posX = (short) ((tile.code + 1) * this.mapRenderer.map.tileWidth);
                    blocked = true;
                } else {
                    entity.posX += speedX;
                }
            }
        }

        // vertical movement
        if (entity.solidY) {
            // A rising entity is probed at its top edge, posY + velocityY - anchorY. A falling one
            // is probed below at posY + velocityY + height, with no anchor term.
            if (entity.velocityY < 0) {
                if (this.isBlockedX(entity, entity.posX, entity.posY + entity.velocityY - entity.anchorY, tile)) {
                    // Snaps to one pixel below the ceiling row. Row 4 with 16-pixel tiles gives
                    // 81, and the -1 written for the space above the map gives 1.
                    entity.posY = (short) ((tile.code + 1) * this.mapRenderer.map.tileHeight + 1);
                    // With velocityY at 0, the next frame leaves the rising branch and probes the
                    // floor instead.
                    entity.velocityY = 0;
                    entity.grounded = false;
                } else {
                    entity.posY += entity.velocityY;
                    // Gravity is added after the move, so this frame's step uses the velocity from
                    // before it. velocityY -30 with gravity 10 moves the entity up 30 and leaves
                    // -20.
                    entity.velocityY += entity.gravity;
                    entity.grounded = false;
                }
            } else if (!entity.ghost && this.isBlockedX(entity, entity.posX, entity.posY + entity.velocityY + entity.height, tile)) {
                entity.posY = (short) (tile.code * this.mapRenderer.map.tileHeight - entity.height - 1);
                // Landing leaves velocityY at gravity rather than 0, so the next frame's floor probe at
                // posY + gravity + height reaches the same floor row again. The entity stays
                // grounded instead of spending a frame in free fall. With 16-pixel square tiles,
                // floor row 10, height 30 and gravity 10, posY snaps to 129 and the next probe
                // looks at 129 + 10 + 30 = 169.
                entity.velocityY = entity.gravity;
                entity.grounded = true;

                // An arc started by launch ends on landing: falling is cleared and velocityX zeroed, so
                // horizontal speed must be set again afterwards.
                if (entity.falling) {
                    entity.falling = false;
                    entity.velocityX = 0;
                }
            } else {
                entity.posY += entity.velocityY;
                entity.velocityY += entity.gravity;
                // Event 15 is sent only from this branch, on the first frame a grounded entity
                // finds no floor, and not when falling is set. grounded is cleared right after, so
                // it fires once per departure, and a rise through the branch above clears grounded
                // without sending it. allocEntity starts entities grounded, so an entity spawned
                // with no floor below it sends the event on its first moving frame.
                if (!entity.falling && entity.grounded) {
                    this.gameScreen.sendHit(null, entity, 15, null);
                }
                entity.grounded = false;

                // The floor is probed only at posY + velocityY + height. Capping velocityY at one tile
                // height keeps a single step from passing over a whole row of floor.
                if (entity.velocityY >= this.mapRenderer.map.tileHeight) {
                    entity.velocityY = this.mapRenderer.map.tileHeight;
                }
            }
        }

        // This runs on every path past the alive check, even with both solid flags off, so tileX
        // and tileY match the position afterwards.
        this.setPosition(entity, entity.posX, entity.posY);
        // Vertical contact is not reported here; it shows only in grounded and velocityY.
        return blocked;
    }

    // Movement without the alive check, the solidity flags and the anchor offset
    public final boolean updateFallingPhysics(Actor entity) {
        // Unlike updatePhysics, blocked reports contact on either axis, ceiling and floor
        // included, so an entity resting on a floor gets true every frame.
        boolean blocked = false;
        short speedX = entity.velocityX;
        InputEvent tile = new InputEvent(0);

        // Horizontal movement
        if (speedX > 0) {
            // The rows tested start at posY, with no anchorY offset.
            if (this.isBlockedY(entity, entity.posX + speedX + entity.width, entity.posY, tile)) {
                entity.posX = (short) (tile.code * this.mapRenderer.map.tileWidth - entity.width - 1);
                blocked = true;
            } else {
                entity.posX += speedX;
            }
        } else if (speedX < 0) {
            if (this.isBlockedY(entity, entity.posX + speedX, entity.posY, tile)) {
                // Lands one pixel further right than updatePhysics does: column 2 with 16-pixel
                // tiles gives posX 49.
                entity.posX = (short) ((tile.code + 1) * this.mapRenderer.map.tileWidth + 1);
                blocked = true;
            } else {
                entity.posX += speedX;
            }
        }

        // Vertical movement
        if (entity.velocityY < 0) {
            if (this.isBlockedX(entity, entity.posX, entity.posY + entity.velocityY, tile)) {
                entity.posY = (short) ((tile.code + 1) * this.mapRenderer.map.tileHeight + 1);
                entity.velocityY = 0;
                // Hitting a ceiling sets grounded here, while updatePhysics clears it.
                entity.grounded = true;
                blocked = true;
            } else {
                entity.posY += entity.velocityY;
                entity.velocityY += entity.gravity;
                entity.grounded = false;
            }
        } else if (this.isBlockedX(entity, entity.posX, entity.posY + entity.velocityY + entity.height, tile)) {
            // falling is neither read nor cleared, so landing here keeps velocityX, and leaving
            // the ground sends no event 15. ghost is not checked either.
            entity.posY = (short) (tile.code * this.mapRenderer.map.tileHeight - entity.height - 1);
            entity.velocityY = entity.gravity;
            entity.grounded = true;
            blocked = true;
        } else {
            // Free fall gains gravity each step, up to the cap below.
            entity.posY += entity.velocityY;
            entity.velocityY += entity.gravity;
            entity.grounded = false;
            if (entity.velocityY >= this.mapRenderer.map.tileHeight) {
                entity.velocityY = this.mapRenderer.map.tileHeight;
            }
        }

        this.setPosition(entity, entity.posX, entity.posY);
        return blocked;
    }

    /**
     * Sets the position and derives the tile cell from the horizontal centre and the bottom edge.
     * With 16-pixel tiles, posX 64, width 15, posY 129 and height 30 give tileX (64 + 7) / 16 = 4
     * and tileY 159 / 16 = 9. Coordinates are narrowed to short, so values outside its range wrap,
     * and anchorY plays no part.
     */
    public final void setPosition(Actor entity, int x, int y) {
        entity.posX = (short) x;
        entity.posY = (short) y;
        entity.tileX = (short) ((entity.posX + (entity.width >> 1)) / this.mapRenderer.map.tileWidth);
        entity.tileY = (short) ((entity.posY + entity.height) / this.mapRenderer.map.tileHeight);
    }

    /**
     * Uses the same placement formula as spawnObject but with the width and height the entity has
     * now, so after initEntity it uses the kind's own size.
     */
    public final void placeAt(Actor entity, int column, int row) {
        // The bottom edge lands on the top of row, so posY + height = row * tileHeight and tileY
        // becomes row itself: row 10 with 16-pixel tiles gives 160 / 16 = 10.
        this.setPosition(entity, MapRenderer.tileCenterX(this.mapRenderer.map, column) - entity.width / 2, row * this.mapRenderer.map.tileHeight - entity.height);
    }

    // a kind 4 effect (no collision) showing action of character typeId's sprite at x, y
    public final void spawnEffect(int typeId, int action, int x, int y, boolean facingRight) {
        // With no free slot nothing is spawned and the caller gets no signal.
        Actor effect = this.allocEntity();
        if (effect == null) {
            return;
        }
        // typeId must be set before the sprite lookup at the end and facingRight before drawing,
        // since kind 4's init touches neither.
        effect.typeId = typeId;
        effect.facingRight = facingRight;
        this.initEntity(4, effect);
        // x and y become posX and posY, the top-left corner. The tile cell is computed from
        // whatever size remains after the init, since kind 4 sets none.
        this.setPosition(effect, x, y);
        // changeAction starts the requested action on the effect's own animation, using the sprite
        // set for typeId.
        this.spriteRenderer.changeAction(this.actorLayer.registry.sprites[typeId], effect.animation, action);
    }

    // centres the view on the actor at once
    public final void centerViewOn(Actor entity) {
        // The view centres on the horizontal middle and on the top edge, posY, not on the vertical
        // middle.
        this.mapRenderer.centerView(this.mapRenderer.map, entity.posX + entity.width / 2, entity.posY);
    }

    public final boolean isOutsideView(Actor entity) {
        // Limits are in tiles. The right limit is the first pixel of the last visible column, so
        // an entity starting inside that column already counts as outside. firstCol 2, visibleCols 15 and
        // 16-pixel tiles put that limit at 256. The left and top tests use the far edge, so an
        // entity partly visible on those sides counts as inside.
        return entity.posX > (this.mapRenderer.map.firstCol + this.mapRenderer.map.visibleCols - 1) * this.mapRenderer.map.tileWidth ||
               entity.posX + entity.width < this.mapRenderer.map.firstCol * this.mapRenderer.map.tileWidth ||
               entity.posY > (this.mapRenderer.map.firstRow + this.mapRenderer.map.visibleRows - 1) * this.mapRenderer.map.tileHeight ||
               entity.posY + entity.height < this.mapRenderer.map.firstRow * this.mapRenderer.map.tileHeight;
    }

    public final boolean isOffScreen(Actor entity) {
        // Only the side the entity heads to is tested: left or right by facingRight, and below
        // unless velocityY + height is 0 or less, then above. The top test uses posY, so the entity
        // counts as beyond once its top leaves the view, unlike in isOutsideView.
        if (entity.facingRight) {
            if (entity.posX > (this.mapRenderer.map.firstCol + this.mapRenderer.map.visibleCols - 1) * this.mapRenderer.map.tileWidth) {
                return true;
            }
        } else if (entity.posX + entity.width < this.mapRenderer.map.firstCol * this.mapRenderer.map.tileWidth) {
            return true;
        }

        // Height 30 with velocityY -20 gives 10, so a rising entity still gets the bottom test.
        // Only a rise of 30 or more per frame switches to the top test.
        if (entity.velocityY + entity.height > 0) {
            if (entity.posY > (this.mapRenderer.map.firstRow + this.mapRenderer.map.visibleRows - 1) * this.mapRenderer.map.tileHeight) {
                return true;
            }
        } else if (entity.posY < this.mapRenderer.map.firstRow * this.mapRenderer.map.tileHeight) {
            return true;
        }

        return false;
    }

    /**
     * Probes one pixel 32 pixels ahead of the horizontal centre on the facing side and depth
     * pixels below posY, and returns whether isSolidType accepts that tile. posX 100 and width 20
     * give x 142 facing right and 78 facing left. Screens under 240 pixels tall probe at posY
     * itself.
     */
    public final boolean isGroundAhead(Actor entity) {
        int depth = 30;
        if (GameCanvas.screenHeight < 240) {
            depth = 0;
        }
        if (entity.facingRight) {
            return MapRenderer.isSolidType(MapRenderer.getTileTypeAtPixel(this.mapRenderer.map, entity.posX + 32 + entity.width / 2, entity.posY + depth));
        }
        return MapRenderer.isSolidType(MapRenderer.getTileTypeAtPixel(this.mapRenderer.map, entity.posX - 32 + entity.width / 2, entity.posY + depth));
    }

    public static void setVelocityX(Actor entity, int speed) {
        // speed runs along the facing, so a positive speed moves forward and facing left negates it.
        // The result is narrowed to short.
        entity.velocityX = (short) speed;
        if (!entity.facingRight) {
            entity.velocityX = (short) (-entity.velocityX);
        }
    }

    public static void setVelocity(Actor entity, int speedX, int speedUp) {
        // speedUp is the upward speed, stored negated in velocityY. Only a positive speedUp sets falling, which
        // suppresses event 15 when leaving the ground and makes the landing zero velocityX.
        entity.velocityY = (short) (-speedUp);
        entity.velocityX = (short) speedX;
        if (!entity.facingRight) {
            entity.velocityX = (short) (-speedX);
        }
        if (speedUp > 0) {
            entity.falling = true;
            return;
        }
        entity.falling = false;
    }

    public static void deactivate(Actor entity) {
        // Only active and alive are cleared. Unlike release, no exit action runs
        // and reset is not called, and allocEntity can hand the slot out again. Null is ignored.
        if (entity == null) return;
        entity.active = false;
        entity.alive = false;
    }

    public static void queueAction(Actor entity, int action) {
        // The value waits in animation.queuedAction. For kind 11, updateByType applies it when it is 0 or
        // more, switching to the player's target sprite (worldState.queuedSprite).
        entity.animation.queuedAction = (short) action;
    }

    // Check if two entities can collide
    public static boolean canCollide(Actor entity, Actor entity2) {
        // The test is one-sided. When entity's mode is 0, 3, 7 or 8, it collides with an entity2
        // in mode 1, 2, 4 or 5; any other mode collides only with an entity2 whose typeId and mode
        // are both 0. An entity in mode 9 against a typeId 0, mode 0 entity gives true, and the
        // same pair swapped gives false, since 9 is not 1, 2, 4 or 5.
        if (entity == entity2 || !entity.alive || !entity2.alive) return false;

        if (entity.mode != 0 && entity.mode != 3 && entity.mode != 7 && entity.mode != 8) {
            if (entity2.typeId == 0 && entity2.mode == 0) return true;
        } else if (entity2.mode == 1 || entity2.mode == 5 || entity2.mode == 4 || entity2.mode == 2) {
            return true;
        }

        return false;
    }

    // Checks the entity's type 5 boxes against hitBox, writing the overlap into attackBox
    public final boolean hitsFrame(Actor entity, Rect hitBox, Rect attackBox) {
        int frame;
        // A negative frame index means the animation has no frame to test, so nothing is hit.
        if ((frame = this.spriteRenderer.getFrameIndex(entity.mapData, entity.animation.action, entity.animation.frameIndex)) < 0) {
            return false;
        }
        byte boxCount;
        if ((boxCount = entity.mapData.frameBoxCount[frame]) == 0) {
            return false;
        }
        // A frame's boxes are stored next to each other starting at frameFirstBox, and there are
        // frameBoxCount of them. The boxes come from the entity's own mapData.
        int boxIndex = entity.mapData.frameFirstBox[frame];

        for (int i = 0; i < boxCount; i++, boxIndex++) {
            Rect box = new Rect();

            if (entity.mapData.boxType[boxIndex] != 5) {
                continue;
            }

            // Facing left mirrors the box about posX + width / 2. With posX 100, width 20, boxX
            // 10 and boxWidth 30, it spans 120..150 facing right and 70..100 facing left. Rect y
            // offsets count from posY + height - anchorY.
            if (!entity.facingRight) {
                MersenneRandom.setRect(box, -entity.mapData.boxX[boxIndex] + entity.posX - entity.mapData.boxWidth[boxIndex] + entity.width / 2, entity.posY - entity.anchorY + entity.height + entity.mapData.boxY[boxIndex], entity.mapData.boxWidth[boxIndex], entity.mapData.boxHeight[boxIndex]);
            } else {
                MersenneRandom.setRect(box, entity.posX + entity.mapData.boxX[boxIndex] + entity.width / 2, entity.posY - entity.anchorY + entity.height + entity.mapData.boxY[boxIndex], entity.mapData.boxWidth[boxIndex], entity.mapData.boxHeight[boxIndex]);
            }

            // intersectRects writes the overlap into its first argument. The first type 5 box that
            // overlaps returns true and leaves attackBox holding that box's overlap, and the later
            // boxes are not tested.
            if (this.mersenneRandom.intersectRects(attackBox, box, hitBox)) {
                return true;
            }
        }

        return false;
    }

    /**
     * First free slot wins, free meaning active is false. Every element of actors must be filled
     * in before this runs, since the array starts with null entries. reset() comes first, so the
     * defaults below override whatever it leaves.
     */
    public final Actor allocEntity() {
        // The lowest free index wins, so slots fill from 0 upward, and null comes back once all
        // 128 are active. Slots freed by deactivate, which skips reset, are reset here before
        // reuse.
        for (int i = 0; i < 128; ++i) {
            if (!this.actors[i].active) {
                this.actors[i].reset();
                this.actors[i].active = true;
                this.actors[i].alive = true;
                // -1 means no spare or listen action. initEntity's inline cases write listenAction
                // again for their kind.
                this.actors[i].frameState.spareAction = (short) -1;
                this.actors[i].frameState.listenAction = (short) -1;
                this.actors[i].age = 0;
                this.actors[i].solidX = true;
                this.actors[i].solidY = true;
                // New entities start grounded with gravity 10; kinds needing other values set them
                // in initEntity.
                this.actors[i].gravity = 10;
                this.actors[i].grounded = true;
                // target and parent are cleared, so a reused slot keeps no links to entities from
                // its previous use.
                this.actors[i].target = null;
                this.actors[i].parent = null;
                this.actors[i].health = 0;
                this.actors[i].ignoreTiles = false;
                // resetAnim restarts the animation state left in the slot.
                SpriteRenderer.resetAnim(this.actors[i].animation);
                return this.actors[i];
            }
        }
        return null;
    }

    public final Actor getEntity(int index) {
        // No bounds check: index must be 0 to 127.
        return this.actors[index];
    }

    /**
     * Makes two passes over the pool. All sprites come first in slot order, so higher slots draw
     * over lower ones, and then every badge, so badges sit above all sprites.
     */
    public final void drawActors() {
        // sprite draw
        for (int i = 0; i < 128; ++i) {
            // Dead entities are skipped even while still active, so deactivate hides an entity on
            // the very next draw.
            if (!this.actors[i].active || !this.actors[i].alive) {
                continue;
            }
            Actor entity = this.actors[i];
            // Draw state is reset before and after each entity, so a handler's changes do not
            // reach the next sprite.
            this.painter.resetDrawState();

            // The inline cases anchor the sprite at the horizontal centre, flip it when it faces
            // left and differ only in the vertical anchor: the bottom edge for 10, 27, 281 and
            // 282, and the vertical middle for 3, 26, 29, 280 and 284. Kinds not listed draw no
            // sprite, though their badge still draws in the second pass.
            switch (entity.kind) {
                case 0: {
                    ActorLayer actorLayer = this.actorLayer;
                    // Kind 0 anchors at the bottom edge raised by anchorY and liftY, and
                    // initEntity gives kind 0 a liftY of 10.
                    actorLayer.spriteRenderer.drawAnim(actorLayer.registry.sprites[entity.typeId], entity.animation, MapRenderer.toScreenX(actorLayer.mapRenderer.map, entity.posX) + entity.width / 2, MapRenderer.toScreenY(actorLayer.mapRenderer.map, entity.posY) + entity.height - entity.anchorY - entity.liftY, !entity.facingRight);
                    break;
                }
                case 1: case 2: {
                    this.actorLayer.drawActor(entity);
                    break;
                }
                case 3: {
                    ActorLayer actorLayer = this.actorLayer;
                    actorLayer.spriteRenderer.drawAnim(actorLayer.registry.sprites[entity.typeId], entity.animation, MapRenderer.toScreenX(actorLayer.mapRenderer.map, entity.posX) + entity.width / 2, MapRenderer.toScreenY(actorLayer.mapRenderer.map, entity.posY) + entity.height / 2, !entity.facingRight);
                    break;
                }
                case 4: {
                    ActorLayer actorLayer = this.actorLayer;
                    // Kind 4 anchors a fixed 25 pixels below its top edge, since its init sets no
                    // size.
                    actorLayer.spriteRenderer.drawAnim(actorLayer.registry.sprites[entity.typeId], entity.animation, MapRenderer.toScreenX(actorLayer.mapRenderer.map, entity.posX) + entity.width / 2, MapRenderer.toScreenY(actorLayer.mapRenderer.map, entity.posY) + 25, !entity.facingRight);
                    break;
                }
                case 10: {
                    ActorLayer actorLayer = this.actorLayer;
                    actorLayer.spriteRenderer.drawAnim(actorLayer.registry.sprites[entity.typeId], entity.animation, MapRenderer.toScreenX(actorLayer.mapRenderer.map, entity.posX) + entity.width / 2, MapRenderer.toScreenY(actorLayer.mapRenderer.map, entity.posY) + entity.height, !entity.facingRight);
                    break;
                }
                case 11: {
                    // player sprite and its trail (the dash's after-images in worldState.trail)
                    GameLogic gameLogic = this.gameLogic;
                    // The player draws with its own alpha; setDrawMode(0) at the end keeps that
                    // from carrying over to later sprites.
                    gameLogic.painter.setDrawMode(entity.alpha);
                    // screenX is the screen position of the horizontal centre and screenY that of
                    // the bottom edge. The kind 11 sprite comes from worldState.currentSprite, not
                    // from the registry by typeId.
                    int screenX = MapRenderer.toScreenX(gameLogic.mapRenderer.map, entity.posX + entity.width / 2);
                    int screenY = MapRenderer.toScreenY(gameLogic.mapRenderer.map, entity.posY) + entity.height;
                    gameLogic.spriteRenderer.drawAnim(gameLogic.worldState.currentSprite, entity.animation, screenX, screenY, !entity.facingRight);
                    gameLogic.painter.setDrawState(0, 16, 32);
                    // trailCount is read once. Every trail point draws at the player's current
                    // screenX and screenY with the player's animation, so only the draw mode
                    // differs from point to point.
                    int trailCount = gameLogic.worldState.trail.count;
                    int left = gameLogic.painter.drawState.left;
                    int right = gameLogic.painter.drawState.right;
                    int bottom = gameLogic.painter.drawState.bottom;
                    for (int t = 0; t < trailCount; t++) {
                        // The style is restored from the saved values on each pass, with flag 0x20
                        // added, so changes made for one trail point don't build up over the next.
                        gameLogic.painter.setDrawState(left, right, bottom | 0x20);
                        OptionState point = (OptionState) GameScreen.entryAt(gameLogic.worldState.trail, t);
                        // A point's age is what its power has lost from 32 (updateEffects takes 7
                        // a tick), and it fades with it. An entry holds no pose of its own, so it
                        // shows the player's frame.
                        gameLogic.painter.setDrawMode(point.power);
                        // A point with power 27 or more still sets the draw mode but is skipped,
                        // and the reset that follows clears that mode.
                        if (point.power < 27) {
                            gameLogic.spriteRenderer.drawAnim(gameLogic.worldState.currentSprite, entity.animation, screenX, screenY, !entity.facingRight);
                        }
                        gameLogic.painter.resetDrawState();
                    }
                    gameLogic.painter.resetDrawState();
                    gameLogic.painter.setDrawMode(0);
                    break;
                }
                case 26: {
                    ActorLayer actorLayer = this.actorLayer;
                    actorLayer.spriteRenderer.drawAnim(actorLayer.registry.sprites[entity.typeId], entity.animation, MapRenderer.toScreenX(actorLayer.mapRenderer.map, entity.posX) + entity.width / 2, MapRenderer.toScreenY(actorLayer.mapRenderer.map, entity.posY) + entity.height / 2, !entity.facingRight);
                    break;
                }
                case 27: {
                    ActorLayer actorLayer = this.actorLayer;
                    actorLayer.spriteRenderer.drawAnim(actorLayer.registry.sprites[entity.typeId], entity.animation, MapRenderer.toScreenX(actorLayer.mapRenderer.map, entity.posX) + entity.width / 2, MapRenderer.toScreenY(actorLayer.mapRenderer.map, entity.posY) + entity.height, !entity.facingRight);
                    break;
                }
                case 28: {
                    this.actorLayer.drawActor(entity);
                    break;
                }
                case 29: {
                    ActorLayer actorLayer = this.actorLayer;
                    actorLayer.spriteRenderer.drawAnim(actorLayer.registry.sprites[entity.typeId], entity.animation, MapRenderer.toScreenX(actorLayer.mapRenderer.map, entity.posX) + entity.width / 2, MapRenderer.toScreenY(actorLayer.mapRenderer.map, entity.posY) + entity.height / 2, !entity.facingRight);
                    break;
                }
                case 31: {
                    // Kinds 31, 269, 271, 272, 278 and 279 reach drawActor through
                    // gameLayer.actorLayer instead of this class's own actorLayer field.
                    this.gameLayer.actorLayer.drawActor(entity);
                    break;
                }
                case 32: case 33: case 34: case 35: case 36: case 37: case 38: case 39: case 40: case 41: case 42: {
                    // Each range goes to one GameLayer or ActorLayer method, which receives only
                    // the entity.
                    this.gameLayer.drawKinds32To42(entity);
                    break;
                }
                case 43: case 44: case 45: case 46: case 47: case 48: case 49: case 50: case 51: {
                    this.gameLayer.drawKinds43To51(entity);
                    break;
                }
                case 52: case 53: case 54: case 55: case 56: case 57: case 58: case 59: case 60: case 61: {
                    this.actorLayer.drawActor(entity);
                    break;
                }
                case 62: case 63: case 64: case 65: case 66: case 67: case 68: case 69: case 70: case 71: {
                    this.gameLayer.drawKinds62To71(entity);
                    break;
                }
                case 72: case 73: case 74: case 75: case 76: case 77: case 78: case 79: case 80: case 81: {
                    this.gameLayer.drawKinds72To81(entity);
                    break;
                }
                case 82: case 83: case 84: case 85: case 86: case 87: case 88: case 89: case 90: case 91:
                case 92: case 93: case 94: {
                    this.actorLayer.drawActor(entity);
                    break;
                }
                // Kinds 94 to 100 and 260 reuse handlers of other ranges. initEntity and
                // updateByType send them to the matching ones, so all three switches must change
                // together.
                case 95: {
                    this.gameLayer.drawKinds132To147(entity);
                    break;
                }
                case 96: {
                    this.gameLayer.drawKinds62To71(entity);
                    break;
                }
                case 97: {
                    this.gameLayer.drawKinds248To257(entity);
                    break;
                }
                case 98: {
                    this.gameLayer.drawKinds218To227(entity);
                    break;
                }
                case 99: {
                    this.actorLayer.drawActor(entity);
                    break;
                }
                case 100: {
                    this.gameLayer.drawKinds238To247(entity);
                    break;
                }
                case 101: case 102: case 103: case 104: case 105: case 106: case 107: case 108: case 109: case 110:
                case 111: case 112: case 113: case 114: case 115: case 116: case 117: case 118: case 119: case 120:
                case 121: case 122: case 123: case 124: case 125: case 126: case 127: case 128: case 129: case 130:
                case 131: {
                    this.gameLayer.drawKinds101To131(entity);
                    break;
                }
                case 132: case 133: case 134: case 135: case 136: case 137: case 138: case 139: case 140: case 141:
                case 142: case 143: case 144: case 145: case 146: case 147: {
                    this.gameLayer.drawKinds132To147(entity);
                    break;
                }
                case 148: case 149: case 150: case 151: case 152: case 153: case 154: case 155: case 156: case 157:
                case 158: case 159: case 160: case 161: case 162: case 163: case 164: case 165: case 166: case 167:
                case 168: case 169: case 170: case 171: case 172: case 173: case 174: case 175: case 176: case 177:
                case 198: case 199: case 200: case 201: case 202: case 203: case 204: case 205: case 206: case 207: {
                    this.actorLayer.drawActor(entity);
                    break;
                }
                case 208: case 209: case 210: case 211: case 212: case 213: case 214: case 215: case 216: case 217: {
                    this.gameLayer.drawKinds208To217(entity);
                    break;
                }
                case 218: case 219: case 220: case 221: case 222: case 223: case 224: case 225: case 226: case 227: {
                    this.gameLayer.drawKinds218To227(entity);
                    break;
                }
                case 228: case 229: case 230: case 231: case 232: case 233: case 234: case 235: case 236: case 237: {
                    this.actorLayer.drawActor(entity);
                    break;
                }
                case 238: case 239: case 240: case 241: case 242: case 243: case 244: case 245: case 246: case 247: {
                    this.gameLayer.drawKinds238To247(entity);
                    break;
                }
                case 248: case 249: case 250: case 251: case 252: case 253: case 254: case 255: case 256: case 257: {
                    this.gameLayer.drawKinds248To257(entity);
                    break;
                }
                case 258: case 259: {
                    this.gameLayer.drawKinds258To259(entity);
                    break;
                }
                case 260: {
                    this.gameLayer.drawKinds248To257(entity);
                    break;
                }
                case 265: case 266: {
                    this.actorLayer.drawActor(entity);
                    break;
                }
                case 269: {
                    this.gameLayer.actorLayer.drawActor(entity);
                    break;
                }
                case 270: {
                    this.actorLayer.drawActor(entity);
                    break;
                }
                case 271: case 272: {
                    this.gameLayer.actorLayer.drawActor(entity);
                    break;
                }
                case 273: case 274: case 275: {
                    this.gameLayer.drawKinds273To275(entity);
                    break;
                }
                case 277: {
                    this.actorLayer.drawActor(entity);
                    break;
                }
                case 278: case 279: {
                    this.gameLayer.actorLayer.drawActor(entity);
                    break;
                }
                case 280: {
                    GameLayer gameLayer = this.gameLayer;
                    gameLayer.spriteRenderer.drawAnim(gameLayer.actorLayer.registry.sprites[entity.typeId], entity.animation, MapRenderer.toScreenX(gameLayer.mapRenderer.map, entity.posX) + entity.width / 2, MapRenderer.toScreenY(gameLayer.mapRenderer.map, entity.posY) + entity.height / 2, !entity.facingRight);
                    break;
                }
                case 281: case 282: {
                    GameLayer gameLayer = this.gameLayer;
                    gameLayer.spriteRenderer.drawAnim(gameLayer.actorLayer.registry.sprites[entity.typeId], entity.animation, MapRenderer.toScreenX(gameLayer.mapRenderer.map, entity.posX) + entity.width / 2, MapRenderer.toScreenY(gameLayer.mapRenderer.map, entity.posY) + entity.height, !entity.facingRight);
                    break;
                }
                case 284: {
                    GameLayer gameLayer = this.gameLayer;
                    gameLayer.spriteRenderer.drawAnim(gameLayer.actorLayer.registry.sprites[entity.typeId], entity.animation, MapRenderer.toScreenX(gameLayer.mapRenderer.map, entity.posX) + entity.width / 2, MapRenderer.toScreenY(gameLayer.mapRenderer.map, entity.posY) + entity.height / 2, !entity.facingRight);
                    break;
                }
                default: {
                    break;
                }
            }
            this.painter.resetDrawState();
        }

        // status icons
        for (int i = 0; i < 128; ++i) {
            if (!this.actors[i].active || !this.actors[i].alive) continue;
            Actor entity = this.actors[i];

            // edgeX is the screen x of the left edge, moved to the right edge when the entity
            // faces right, so the icon sits at the edge it faces. topY is the top edge raised by
            // anchorY.
            int edgeX = MapRenderer.toScreenX(this.mapRenderer.map, entity.posX);
            int topY = MapRenderer.toScreenY(this.mapRenderer.map, entity.posY) - entity.anchorY;

            this.painter.resetDrawState();

            if (entity.facingRight) edgeX += entity.width;

            // Draw status icon above sprite
            StateFlags badge = entity.badge;
            boolean facingLeft = !entity.facingRight;
            // Badges float 20 pixels above that point.
            int iconY = topY - 20;
            int iconX = edgeX;

            if (badge.shown) {
                if (facingLeft) {
                    // A shown badge moves 25 pixels further out on the facing side. Facing right,
                    // screen posX 100 and width 15 give edgeX 115 and iconX 140.
                    iconX -= 25;
                } else {
                    iconX += 25;
                }

                // A kind 0 badge facing left always plays action 7, which is written into the
                // badge animation each frame, and it is drawn without flip.
                if (badge.kind == 0 && facingLeft) {
                    badge.animation.action = 7;
                    this.spriteRenderer.drawAnim(this.actorLayer.registry.sprites[entity.typeId], badge.animation, iconX, iconY, false);
                } else {
                    // Kinds 4 and 5 take the 25 pixels back and sit on the edge itself, at 115 in
                    // the example above.
                    if (badge.kind == 5 || badge.kind == 4) {
                        if (facingLeft) {
                            iconX += 25;
                        } else {
                            iconX -= 25;
                        }
                    }

                    if (badge.kind == 2) {
                        // centered on screen
                        this.spriteRenderer.drawAnim(this.actorLayer.registry.sprites[entity.typeId], badge.animation, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, false);
                    } else {
                        // Other kinds flip with the entity's facing. Badge frames come from the
                        // entity's own sprite set, sprites[typeId].
                        this.spriteRenderer.drawAnim(this.actorLayer.registry.sprites[entity.typeId], badge.animation, iconX, iconY, facingLeft);
                    }
                }
            }
        }
    }

    /**
     * Each active slot goes through physics, the tile 3 check, its kind update and its badge
     * animation, in slot order. Inactive slots are skipped, but an active entity that is not alive
     * still reaches updateByType, because only updatePhysics returns early for it.
     */
    public final void updateAi() {
        for (int i = 0; i < 128; ++i) {
            if (!this.actors[i].active) {
                continue;
            }
            Actor entity = this.actors[i];
            // With hud.frozen, only mode 0 entities move.
            if (this.gameScreen.hud.frozen) {
                if (entity.mode == 0) {
                    this.updatePhysics(entity);
                }
            } else {
                this.updatePhysics(entity);
            }

            // Probes the tile under the bottom centre, offset by anchorY and the coming velocityY. On
            // tile value 3, the first contact sends event 11 with the entity's sfx and facing and
            // sets notified. The rest of that frame is skipped, so it gets no type update and no
            // badge advance.
            int tile = MapRenderer.getTileTypeAtPixel(this.mapRenderer.map, entity.posX + entity.width / 2, entity.posY + entity.height - entity.anchorY + entity.velocityY);
            if (tile == 3) {
                if (!entity.notified) {
                    // The message filled by initHit is the payload of event 11.
                    EnemyInfo message = new EnemyInfo();
                    this.gameScreen.initHit(message, 1, entity.sfx, entity.facingRight, (short) 0);
                    this.gameScreen.sendHit(null, entity, 11, message);
                    entity.notified = true;
                    continue;
                }
                // Once notified, an entity still over tile 3 keeps updating normally until age
                // reaches 1000, and is then deactivated.
                if (entity.age >= 1000) {
                    // deactivate is used rather than release, so no exit action runs, and the slot
                    // is reset only when allocEntity hands it out again.
                    EntityManager.deactivate(entity);
                    continue;
                }
            }

            // With hud.frozen, entities not in mode 0 update only while their timer runs:
            // timer 3 gives three more updates, then the entity freezes. Without it the timer only
            // counts down and every entity updates each frame.
            if (this.gameScreen.hud.frozen) {
                if (entity.mode != 0) {
                    if (entity.timer > 0) {
                        entity.timer--;
                        this.updateByType(entity.kind, entity);
                    }
                } else {
                    this.updateByType(entity.kind, entity);
                }
            } else {
                if (entity.timer > 0) {
                    entity.timer--;
                }
                this.updateByType(entity.kind, entity);
            }

            // The badge advances once per update and is hidden on the frame updateAnim returns
            // true. Entities that took a continue above skip this step for that frame.
            StateFlags badge = entity.badge;
            if (badge.shown && this.spriteRenderer.updateAnim(this.actorLayer.registry.sprites[entity.typeId], badge.animation, false)) {
                badge.shown = false;
            }
        }
    }

    // Deactivates every active entity whose mode is not 0
    public final void releaseAllButModeZero() {
        for (int i = 0; i < 128; ++i) {
            // Mode 0 entities stay. The rest go through release, so they also run their exit action
            // and are reset.
            if (!this.actors[i].active || this.actors[i].mode == 0) continue;
            // Each released slot is free for allocEntity at once.
            this.release(this.actors[i]);
        }
    }

    public final void initEntity(int kind, Actor entity) {
        // Kinds 0, 1, 2, 26, 27 and 28 read entity.parent, which allocEntity leaves null, so the
        // caller must set it first. Unknown kinds leave the entity as allocEntity made it.
        switch (kind) {
            case 0: {
                ActorLayer actorLayer = this.actorLayer;
                Actor parent = entity.parent;
                entity.typeId = parent.typeId;
                actorLayer.initActor(entity);
                entity.actionType = 5;
                entity.solidY = false;
                entity.solidX = false;
                entity.width = 20;
                entity.height = 20;
                entity.mode = 9;
                entity.facingRight = parent.facingRight;
                entity.team = parent.team;
                entity.power = parent.power;
                entity.liftY = 10;
                // This position replaces the one spawnObject set before initEntity: 120 pixels
                // right of and 150 below the parent's top-left corner.
                actorLayer.entityManager.setPosition(entity, parent.posX + 120, parent.posY + 150);
                entity.frameState.listenAction = (short) -1;
                actorLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 0);
                return;
            }
            case 1: {
                ActorLayer actorLayer = this.actorLayer;
                Actor parent = entity.parent;
                entity.typeId = parent.typeId;
                actorLayer.initActor(entity);
                entity.actionType = 6;
                entity.width = 20;
                entity.height = 20;
                entity.mode = 9;
                entity.typeId = parent.typeId;
                entity.solidY = false;
                // The offset is chosen by the entity's own facingRight as it stands on entry,
                // since this case does not copy it from the parent. Facing right puts the entity
                // at the parent's posX and 80 below, otherwise 170 right and 90 below.
                if (entity.facingRight) {
                    actorLayer.entityManager.setPosition(entity, parent.posX, parent.posY + 80);
                } else {
                    actorLayer.entityManager.setPosition(entity, parent.posX + 170, parent.posY + 90);
                }
                entity.frameState.listenAction = (short) -1;
                actorLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 0);
                return;
            }
            // Kind 2 sets no position and keeps both solid flags from allocEntity, so it stays
            // where the caller placed it and collides with tiles.
            case 2: {
                ActorLayer actorLayer = this.actorLayer;
                Actor parent = entity.parent;
                entity.typeId = parent.typeId;
                actorLayer.initActor(entity);
                entity.actionType = 7;
                entity.width = 30;
                entity.height = 20;
                entity.mode = 9;
                entity.facingRight = parent.facingRight;
                entity.typeId = parent.typeId;
                entity.frameState.listenAction = (short) -1;
                actorLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 0);
                return;
            }
            // Kinds 3 and 4 clear both solid flags, so updatePhysics never changes their position.
            case 3: {
                ActorLayer actorLayer = this.actorLayer;
                entity.actionType = 8;
                entity.solidY = false;
                entity.solidX = false;
                entity.mode = 9;
                entity.width = 40;
                entity.height = 40;
                entity.frameState.listenAction = (short) -1;
                actorLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 0);
                return;
            }
            case 4: {
                ActorLayer actorLayer = this.actorLayer;
                entity.actionType = 9;
                entity.solidY = false;
                entity.solidX = false;
                entity.mode = 9;
                entity.frameState.listenAction = (short) -1;
                actorLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 0);
                return;
            }
            case 10: {
                ActorLayer actorLayer = this.actorLayer;
                // Kind 10 keeps solidX, so it still stops against walls while its vertical motion
                // is off.
                entity.actionType = 19;
                entity.solidY = false;
                entity.width = 50;
                entity.height = 40;
                entity.mode = 9;
                entity.frameState.listenAction = (short) -1;
                actorLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 0);
                return;
            }
            case 11: {
                // player
                GameLogic gameLogic = this.gameLogic;
                entity.actionType = 22;
                entity.mode = 0;
                entity.width = 15;
                entity.height = 30;
                // cooldowns and durations are indexed by action type, so every entity that this
                // dispatcher runs with action type 22 shares the 6 and 2 written here.
                gameLogic.actionDispatcher.cooldowns[entity.actionType] = 6;
                gameLogic.actionDispatcher.durations[entity.actionType] = 2;
                gameLogic.worldState.player = entity;
                // the death (action 7) sets busy and the dash (4) moveLocked
                gameLogic.gameState.busy = false;
                entity.notified = false;
                entity.age = 0;
                // byteW (-1 in a new game) becomes 5; any other count carries over.
                if (gameLogic.gameState.byteW == -1) {
                    gameLogic.gameState.byteW = 5;
                }
                gameLogic.gameState.moveLocked = false;
                gameLogic.gameController.releaseKeys();
                gameLogic.gameScreen.setVisible(false);
                // Kinds that listen for messages set frameState.listenAction before setAction: 0 for
                // the player and kinds 269 to 277, -1 for the rest.
                entity.frameState.listenAction = (short) 0;
                gameLogic.actionDispatcher.setAction(entity.actionType, entity.frameState, 1);
                return;
            }
            case 26: {
                ActorLayer actorLayer = this.actorLayer;
                Actor parent = entity.parent;
                actorLayer.initActor(entity);
                entity.actionType = 38;
                entity.solidY = false;
                entity.solidX = false;
                entity.width = 20;
                entity.height = 20;
                entity.mode = 9;
                entity.facingRight = parent.facingRight;
                entity.typeId = parent.typeId;
                // The x offset follows the parent's facing. A parent at posX 100 puts the entity
                // at 135 facing right and at 50 facing left, in both cases 35 below the parent's
                // top.
                actorLayer.entityManager.setPosition(entity, parent.posX + (parent.facingRight ? 35 : -50), parent.posY + 35);
                entity.frameState.listenAction = (short) -1;
                actorLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 0);
                return;
            }
            case 27: {
                ActorLayer actorLayer = this.actorLayer;
                Actor parent = entity.parent;
                actorLayer.initActor(entity);
                entity.actionType = 39;
                entity.solidY = false;
                entity.solidX = false;
                entity.width = 20;
                entity.height = 20;
                entity.solidY = false;
                entity.mode = 9;
                entity.facingRight = parent.facingRight;
                entity.typeId = parent.typeId;
                entity.team = parent.team;
                entity.power = parent.power;
                // The left edge, not the centre, goes to the parent's horizontal middle, and the
                // top goes to the first visible row: firstRow 3 with 16-pixel tiles gives y 48.
                actorLayer.entityManager.setPosition(entity, parent.posX + parent.width / 2, actorLayer.mapRenderer.map.firstRow * actorLayer.mapRenderer.map.tileHeight);
                entity.frameState.listenAction = (short) -1;
                actorLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 0);
                return;
            }
            case 28: {
                ActorLayer actorLayer = this.actorLayer;
                Actor parent = entity.parent;
                actorLayer.initActor(entity);
                entity.actionType = 40;
                // Kind 28 sets no position and keeps its solid flags, like kind 2.
                entity.width = 30;
                entity.height = 20;
                entity.mode = 9;
                entity.facingRight = parent.facingRight;
                entity.typeId = parent.typeId;
                entity.power = parent.power;
                entity.frameState.listenAction = (short) -1;
                actorLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 0);
                return;
            }
            case 29: {
                ActorLayer actorLayer = this.actorLayer;
                entity.actionType = 41;
                entity.solidY = false;
                entity.solidX = false;
                entity.mode = 9;
                entity.width = 40;
                entity.height = 40;
                entity.frameState.listenAction = (short) -1;
                // Kind 29 starts its action with argument 7, where the other non-player kinds in
                // this group pass 0.
                actorLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 7);
                return;
            }
            case 31: {
                GameLayer gameLayer = this.gameLayer;
                entity.actionType = 47;
                entity.width = 20;
                entity.height = 20;
                entity.solidY = false;
                // velocityY is set to 0, and with solidY off updatePhysics does not change it
                // afterwards.
                entity.velocityY = 0;
                entity.mode = 9;
                entity.frameState.listenAction = (short) -1;
                gameLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 0);
                return;
            }
            case 32: case 33: case 34: case 35: case 36: case 37: case 38: case 39: case 40: case 41: case 42:
                // Range kinds hand their whole setup to one ActorLayer or GameLayer method, which
                // receives only the entity.
                this.gameLayer.initKinds32To42(entity);
                return;
            case 43: case 44: case 45: case 46: case 47: case 48: case 49: case 50: case 51:
                this.gameLayer.initKinds43To51(entity);
                return;
            case 52: case 53: case 54: case 55: case 56: case 57: case 58: case 59: case 60: case 61:
                this.actorLayer.initKinds52To61(entity);
                return;
            case 62: case 63: case 64: case 65: case 66: case 67: case 68: case 69: case 70: case 71:
                this.gameLayer.initKinds62To71(entity);
                return;
            case 72: case 73: case 74: case 75: case 76: case 77: case 78: case 79: case 80: case 81:
                this.gameLayer.initKinds72To81(entity);
                return;
            case 82: case 83: case 84: case 85: case 86: case 87: case 88: case 89: case 90: case 91:
                this.actorLayer.initKinds82To91(entity);
                return;
            case 92: case 93:
                // Kinds 92 and 93 reuse the init for 52 to 61, and 94 and 99 reuse the init for
                // 228 to 237. updateByType and drawActors send all four to updateActor and
                // drawActor.
                this.actorLayer.initKinds52To61(entity);
                return;
            case 94:
                this.actorLayer.initKinds228To237(entity);
                return;
            case 95:
                this.gameLayer.initKinds132To147(entity);
                return;
            case 96:
                this.gameLayer.initKinds62To71(entity);
                return;
            case 97:
                this.gameLayer.initKinds248To257(entity);
                return;
            case 98:
                this.gameLayer.initKinds218To227(entity);
                return;
            case 99:
                this.actorLayer.initKinds228To237(entity);
                return;
            case 100:
                this.gameLayer.initKinds238To247(entity);
                return;
            case 101: case 102: case 103: case 104: case 105: case 106: case 107: case 108: case 109: case 110:
            case 111: case 112: case 113: case 114: case 115: case 116: case 117: case 118: case 119: case 120:
            case 121: case 122: case 123: case 124: case 125: case 126: case 127: case 128: case 129: case 130:
            case 131:
                this.gameLayer.initKinds101To131(entity);
                return;
            case 132: case 133: case 134: case 135: case 136: case 137: case 138: case 139: case 140: case 141:
            case 142: case 143: case 144: case 145: case 146: case 147:
                this.gameLayer.initKinds132To147(entity);
                return;
            case 148: case 149: case 150: case 151: case 152: case 153: case 154: case 155: case 156: case 157:
                this.actorLayer.initKinds148To157(entity);
                return;
            case 158: case 159: case 160: case 161: case 162: case 163: case 164: case 165: case 166: case 167:
                this.actorLayer.initKinds158To167(entity);
                return;
            case 168: case 169: case 170: case 171: case 172: case 173: case 174: case 175: case 176: case 177:
                this.actorLayer.initKinds168To177(entity);
                return;
            case 198: case 199: case 200: case 201: case 202: case 203: case 204: case 205: case 206: case 207:
                this.actorLayer.initKinds198To207(entity);
                return;
            case 208: case 209: case 210: case 211: case 212: case 213: case 214: case 215: case 216: case 217:
                this.gameLayer.initKinds208To217(entity);
                return;
            case 218: case 219: case 220: case 221: case 222: case 223: case 224: case 225: case 226: case 227:
                this.gameLayer.initKinds218To227(entity);
                return;
            case 228: case 229: case 230: case 231: case 232: case 233: case 234: case 235: case 236: case 237:
                this.actorLayer.initKinds228To237(entity);
                return;
            case 238: case 239: case 240: case 241: case 242: case 243: case 244: case 245: case 246: case 247:
                this.gameLayer.initKinds238To247(entity);
                return;
            case 248: case 249: case 250: case 251: case 252: case 253: case 254: case 255: case 256: case 257:
                this.gameLayer.initKinds248To257(entity);
                return;
            case 258: case 259:
                this.gameLayer.initKinds258To259(entity);
                return;
            case 260:
                this.gameLayer.initKinds248To257(entity);
                return;
            case 265: case 266:
                this.actorLayer.initKinds265To266(entity);
                return;
            // The inline kinds 269 to 279 call setAction before writing cooldowns and durations
            // for their action type, while the player case writes them first. Within one
            // dispatcher these entries are shared, so each spawn rewrites them for every entity
            // with that action type.
            case 269: {
                GameLayer gameLayer = this.gameLayer;
                gameLayer.actorLayer.initActor(entity);
                entity.actionType = 45;
                entity.height = 50;
                entity.width = 30;
                entity.frameState.listenAction = (short) 0;
                gameLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 3);
                gameLayer.actionDispatcher.cooldowns[entity.actionType] = 0;
                gameLayer.actionDispatcher.durations[entity.actionType] = 4;
                return;
            }
            case 270: {
                ActorLayer actorLayer = this.actorLayer;
                actorLayer.initActor(entity);
                entity.actionType = 0;
                entity.width = 12;
                entity.height = 30;
                entity.frameState.listenAction = (short) 0;
                actorLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 3);
                actorLayer.actionDispatcher.cooldowns[entity.actionType] = -1;
                actorLayer.actionDispatcher.durations[entity.actionType] = 4;
                return;
            }
            case 271: {
                GameLayer gameLayer = this.gameLayer;
                gameLayer.actorLayer.initActor(entity);
                entity.actionType = 44;
                entity.height = 50;
                entity.width = 30;
                entity.frameState.listenAction = (short) 0;
                gameLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 3);
                gameLayer.actionDispatcher.cooldowns[entity.actionType] = 0;
                gameLayer.actionDispatcher.durations[entity.actionType] = 0;
                return;
            }
            case 272: {
                GameLayer gameLayer = this.gameLayer;
                gameLayer.actorLayer.initActor(entity);
                entity.actionType = 50;
                entity.width = 10;
                entity.height = 10;
                entity.solidY = false;
                entity.anchorY = 35;
                // parent is cleared again here, as allocEntity already did, and phase starts at 0.
                entity.parent = null;
                entity.phase = 0;
                entity.frameState.listenAction = (short) 0;
                gameLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 3);
                gameLayer.actionDispatcher.cooldowns[entity.actionType] = -1;
                gameLayer.actionDispatcher.durations[entity.actionType] = 4;
                return;
            }
            case 273: case 274: case 275:
                this.gameLayer.initKinds273To275(entity);
                return;
            case 277: {
                ActorLayer actorLayer = this.actorLayer;
                actorLayer.initActor(entity);
                entity.actionType = 2;
                entity.height = 50;
                entity.width = 30;
                entity.solidY = false;
                entity.solidX = false;
                entity.frameState.listenAction = (short) 0;
                actorLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 4);
                actorLayer.actionDispatcher.cooldowns[entity.actionType] = 5;
                actorLayer.actionDispatcher.durations[entity.actionType] = 4;
                return;
            }
            case 278: {
                GameLayer gameLayer = this.gameLayer;
                gameLayer.actorLayer.initActor(entity);
                entity.actionType = 51;
                // With zero size, setPosition's tile cell is just posX / tileWidth and posY /
                // tileHeight.
                entity.height = 0;
                entity.width = 0;
                entity.solidY = false;
                entity.solidX = false;
                entity.frameState.listenAction = (short) -1;
                gameLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 0);
                gameLayer.actionDispatcher.cooldowns[entity.actionType] = 0;
                gameLayer.actionDispatcher.durations[entity.actionType] = 0;
                return;
            }
            case 279: {
                GameLayer gameLayer = this.gameLayer;
                gameLayer.actorLayer.initActor(entity);
                entity.actionType = 66;
                entity.height = 0;
                entity.width = 0;
                entity.solidY = false;
                entity.solidX = false;
                entity.frameState.listenAction = (short) -1;
                gameLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 0);
                gameLayer.actionDispatcher.cooldowns[entity.actionType] = 0;
                gameLayer.actionDispatcher.durations[entity.actionType] = 0;
                return;
            }
            case 280: {
                GameLayer gameLayer = this.gameLayer;
                gameLayer.actorLayer.initActor(entity);
                entity.actionType = 54;
                // gravity is 1 instead of allocEntity's 10, so the fall speeds up by 1 per frame
                // until the tile-height cap.
                entity.gravity = 1;
                entity.maxFall = 1;
                entity.width = 6;
                entity.height = 6;
                entity.mode = 9;
                entity.frameState.listenAction = (short) -1;
                gameLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 0);
                return;
            }
            case 281: {
                GameLayer gameLayer = this.gameLayer;
                entity.actionType = 57;
                entity.solidY = false;
                entity.solidX = false;
                entity.mode = 9;
                entity.frameState.listenAction = (short) -1;
                gameLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 0);
                return;
            }
            case 282: {
                GameLayer gameLayer = this.gameLayer;
                entity.actionType = 61;
                entity.width = 40;
                entity.height = 30;
                entity.mode = 9;
                entity.frameState.listenAction = (short) -1;
                gameLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 0);
                return;
            }
            case 284: {
                GameLayer gameLayer = this.gameLayer;
                gameLayer.actorLayer.initActor(entity);
                entity.actionType = 67;
                entity.gravity = 1;
                // ghost makes updatePhysics skip the floor probe, so kind 284 never lands.
                entity.ghost = true;
                entity.maxFall = 1;
                entity.width = 15;
                entity.height = 15;
                entity.mode = 9;
                entity.frameState.listenAction = (short) -1;
                gameLayer.actionDispatcher.setAction(entity.actionType, entity.frameState, 0);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Called from updateAi once per update of an active slot, after its physics. Kinds with no
     * case do nothing.
     */
    private void updateByType(int kind, Actor entity) {
        switch (kind) {
            case 0: case 1: case 2: case 3: case 4: case 10:
                // These kinds are driven only by their action code, and nothing else is updated
                // here.
                this.actorLayer.actionDispatcher.applyActions(entity.actionType, entity.frameState);
                return;
            case 11: {
                // player: animation and attack boxes against other entities
                GameLogic gameLogic = this.gameLogic;
                gameLogic.actionDispatcher.applyActions(entity.actionType, entity.frameState);
                // The pending action is applied before the frame lookup below, so attack boxes
                // come from the new sprite and action in the same update.
                if (entity.animation.queuedAction >= 0) {
                    // currentSprite, which drawActors uses for kind 11, and entity.mapData, which
                    // hitsFrame reads, switch to the queued sprite together.
                    gameLogic.worldState.currentSprite = gameLogic.worldState.queuedSprite;
                    entity.mapData = gameLogic.worldState.queuedSprite;
                    entity.animation.action = entity.animation.queuedAction;
                    SpriteRenderer.resetAnim(entity.animation);
                }
                MapData layout = gameLogic.worldState.currentSprite;
                int index;
                if ((index = gameLogic.spriteRenderer.getFrameIndex(layout, entity.animation.action, entity.animation.frameIndex)) >= 0) {
                    if (layout.frameBoxCount[index] != 0) {
                        byte count = layout.frameBoxCount[index];
                        // Every other slot is tested against every box of the current frame, of
                        // any type. attackTarget runs once per overlapping box, so one frame can hit
                        // the same target several times.
                        for (int i = 0; i < 128; i++) {
                            Actor other;
                            // alive is tested again inside canCollide. The player is the first
                            // argument, so the one-sided rule is applied with the player's mode.
                            if ((other = gameLogic.entityManager.actors[i]).alive && entity != other && canCollide(entity, other)) {
                                Rect target = new Rect();
                                Rect overlap = new Rect();
                                // target is the other entity's body rectangle, with its top at
                                // posY - anchorY.
                                MersenneRandom.setRect(target, other.posX, other.posY - other.anchorY, other.width, other.height);
                                int box = layout.frameFirstBox[index];
                                for (int k = 0; k < count; k++, box++) {
                                    Rect attack = new Rect();
                                    if (!entity.facingRight) {
                                        // Facing left, the player's boxes are mirrored about posX
                                        // + width / 2, as in hitsFrame. With posX 100, width 20,
                                        // boxX 10 and boxWidth 30, the box spans 120..150 facing
                                        // right and 70..100 facing left.
                                        MersenneRandom.setRect(attack, -layout.boxX[box] + entity.posX - layout.boxWidth[box] + entity.width / 2,
                                                entity.posY - entity.anchorY + entity.height + layout.boxY[box], layout.boxWidth[box], layout.boxHeight[box]);
                                    } else {
                                        MersenneRandom.setRect(attack, entity.posX + layout.boxX[box] + entity.width / 2, entity.posY - entity.anchorY + entity.height + layout.boxY[box],
                                                layout.boxWidth[box], layout.boxHeight[box]);
                                    }
                                    // A hit counts when the attack box overlaps the target's own
                                    // rectangle or one of its type 5 boxes. overlap carries the
                                    // overlapping area into attackTarget.
                                    if (gameLogic.mersenneRandom.intersectRects(overlap, attack, target) || gameLogic.entityManager.hitsFrame(other, attack, overlap)) {
                                        // attackTarget receives the box's own type, so boxes of
                                        // every type can hit, and overlap holds the area from
                                        // whichever test matched.
                                        gameLogic.attackTarget(entity, other, overlap, layout.boxType[box], 0, false);
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 26: case 27: case 28: case 29:
                this.actorLayer.actionDispatcher.applyActions(entity.actionType, entity.frameState);
                return;
            case 31:
                this.gameLayer.actionDispatcher.applyActions(entity.actionType, entity.frameState);
                return;
            case 32: case 33: case 34: case 35: case 36: case 37: case 38: case 39: case 40: case 41: case 42:
                this.gameLayer.updateKinds32To42(entity);
                return;
            case 43: case 44: case 45: case 46: case 47: case 48: case 49: case 50: case 51:
                this.gameLayer.updateKinds43To51(entity);
                return;
            case 52: case 53: case 54: case 55: case 56: case 57: case 58: case 59: case 60: case 61:
                this.actorLayer.updateActor(entity);
                return;
            case 62: case 63: case 64: case 65: case 66: case 67: case 68: case 69: case 70: case 71:
                this.gameLayer.updateKinds62To71(entity);
                return;
            case 72: case 73: case 74: case 75: case 76: case 77: case 78: case 79: case 80: case 81:
                this.gameLayer.updateKinds72To81(entity);
                return;
            case 82: case 83: case 84: case 85: case 86: case 87: case 88: case 89: case 90: case 91:
            case 92: case 93: case 94:
                this.actorLayer.updateActor(entity);
                return;
            case 95:
                this.gameLayer.updateKinds132To147(entity);
                return;
            case 96:
                this.gameLayer.updateKinds62To71(entity);
                return;
            case 97:
                this.gameLayer.updateKinds248To257(entity);
                return;
            case 98:
                this.gameLayer.updateKinds218To227(entity);
                return;
            case 99:
                this.actorLayer.updateActor(entity);
                return;
            case 100:
                this.gameLayer.updateKinds238To247(entity);
                return;
            case 101: case 102: case 103: case 104: case 105: case 106: case 107: case 108: case 109: case 110:
            case 111: case 112: case 113: case 114: case 115: case 116: case 117: case 118: case 119: case 120:
            case 121: case 122: case 123: case 124: case 125: case 126: case 127: case 128: case 129: case 130:
            case 131:
                this.gameLayer.updateKinds101To131(entity);
                return;
            case 132: case 133: case 134: case 135: case 136: case 137: case 138: case 139: case 140: case 141:
            case 142: case 143: case 144: case 145: case 146: case 147:
                this.gameLayer.updateKinds132To147(entity);
                return;
            case 148: case 149: case 150: case 151: case 152: case 153: case 154: case 155: case 156: case 157:
                this.actorLayer.updateActor(entity);
                return;
            case 158: case 159: case 160: case 161: case 162: case 163: case 164: case 165: case 166: case 167:
                this.actorLayer.updateKinds158To167(entity);
                return;
            case 168: case 169: case 170: case 171: case 172: case 173: case 174: case 175: case 176: case 177:
            case 198: case 199: case 200: case 201: case 202: case 203: case 204: case 205: case 206: case 207:
                this.actorLayer.updateActor(entity);
                return;
            case 208: case 209: case 210: case 211: case 212: case 213: case 214: case 215: case 216: case 217:
                this.gameLayer.updateKinds208To217(entity);
                return;
            case 218: case 219: case 220: case 221: case 222: case 223: case 224: case 225: case 226: case 227:
                this.gameLayer.updateKinds218To227(entity);
                return;
            case 228: case 229: case 230: case 231: case 232: case 233: case 234: case 235: case 236: case 237:
                this.actorLayer.updateActor(entity);
                return;
            case 238: case 239: case 240: case 241: case 242: case 243: case 244: case 245: case 246: case 247:
                this.gameLayer.updateKinds238To247(entity);
                return;
            case 248: case 249: case 250: case 251: case 252: case 253: case 254: case 255: case 256: case 257:
                this.gameLayer.updateKinds248To257(entity);
                return;
            case 258: case 259:
                this.gameLayer.updateKinds258To259(entity);
                return;
            case 260:
                this.gameLayer.updateKinds248To257(entity);
                return;
            case 265: case 266:
                this.actorLayer.updateKinds265To266(entity);
                return;
            case 269:
                this.gameLayer.actorLayer.updateActor(entity);
                return;
            case 270:
                this.actorLayer.updateActor(entity);
                return;
            case 271:
                this.gameLayer.actorLayer.updateActor(entity);
                return;
            case 272: {
                // follows the player, easing towards a point beside it
                GameLayer gameLayer = this.gameLayer;
                // Actions are applied first, then the easing.
                gameLayer.actionDispatcher.applyActions(entity.actionType, entity.frameState);
                // While gameController3.stepping is set, only the actions run and the entity stays
                // where it is.
                if (!gameLayer.gameController3.stepping) {
                    Actor player = gameLayer.gameLogic.worldState.player;
                    // centredX lines up the entity's centre with the player's, and the offset
                    // below puts it 20 pixels behind the way the player faces.
                    int centredX = player.posX + player.width / 2 - entity.width / 2;
                    // targetY is the player's posY, so the two top edges line up.
                    short targetY = player.posY;
                    // velocityX is zeroed so updatePhysics adds no horizontal motion of its own.
                    // initEntity clears solidY for this kind, so it adds no vertical motion
                    // either, and this easing alone places the entity.
                    EntityManager.setVelocityX(entity, 0);
                    if (player.facingRight != entity.facingRight) {
                        // gameLayer.steer.steps is a single counter in the GameLayer, shared by
                        // every kind 272 entity. It restarts when the player has turned, and the
                        // comparison runs before this entity takes the player's facing below.
                        gameLayer.steer.steps = 0;
                    }
                    int offset;
                    if (player.facingRight) {
                        entity.facingRight = true;
                        offset = -20;
                    } else {
                        entity.facingRight = false;
                        offset = 20;
                    }
                    int targetX = centredX + offset;
                    // lastX and lastY hold the previous target. A target that has moved since the
                    // last frame sets steps back to 1, so while the player moves the entity closes
                    // 1/8 of the gap each frame.
                    if (entity.lastX != targetX || entity.lastY != targetY) {
                        gameLayer.steer.steps = 1;
                    }
                    if (entity.posX == targetX && entity.posY == targetY) {
                        gameLayer.steer.steps = 0;
                    }
                    // Once steps passes 8, the entity snaps exactly onto the target.
                    if (gameLayer.steer.steps > 8) {
                        gameLayer.steer.steps = 0;
                        entity.posX = (short) targetX;
                        entity.posY = (short) targetY;
                    } else {
                        // Each step moves steps/8 of the remaining gap, truncated toward zero. A
                        // gap of 40 at step 1 moves 5, the 35 left at step 2 moves 8, and at step
                        // 8 the whole remaining gap closes.
                        entity.posX += (targetX - entity.posX) * gameLayer.steer.steps / 8;
                        entity.posY += (targetY - entity.posY) * gameLayer.steer.steps / 8;
                        entity.lastX = targetX;
                        entity.lastY = targetY;
                        gameLayer.steer.steps++;
                    }
                }
                return;
            }
            case 273: case 274: case 275:
                this.gameLayer.updateKinds273To275(entity);
                return;
            case 277:
                this.actorLayer.updateActor(entity);
                return;
            case 278: case 279:
                this.gameLayer.actorLayer.updateActor(entity);
                return;
            case 280: case 281: case 282: case 284:
                // These kinds move only through updatePhysics and their actions.
                this.gameLayer.actionDispatcher.applyActions(entity.actionType, entity.frameState);
                return;
            default:
                return;
        }
    }
}
