/**
 * Loads a map from the token text in ResourceLoader, then draws, scrolls and shakes its visible
 * window. On Battle, attack and defense are the map size in tiles and hp and mp the tile size in
 * pixels. dexterity and luck are the first visible column and row, wisdom and agility the pixel
 * offset inside that tile, and level and speed the screen margins.
 */
public final class MapRenderer {
    public Battle map = new Battle();
    public GameCanvas canvas = GameCanvas.instance;
    public ResourceLoader resourceLoader;
    public ImageCacher imageCacher;
    public Painter painter;
    public MersenneRandom mersenneRandom;

    public final void loadMap(int type, int stage, int index, Battle mapData) {
        Battle target = mapData;

        // Image slots not filled by the map read as -1.
        for (int i = 0; i < 10; i++) {
            target.damageLog[i] = -1;
        }

        // Each read takes charLengths[cursorIndex] characters starting at charOffsets[offset].
        // After every read, offset grows by that length and cursorIndex by one. Reads must stay in
        // file order, skipped values included, or every later field shifts.
        int offset = this.resourceLoader.findMapOffset(type, stage, index);
        System.out.println("nOffset======================" + offset);
        // the first header value is read and skipped
        Integer.parseInt(
            ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.charLengths[ResourceLoader.cursorIndex])
        );
        offset += ResourceLoader.charLengths[ResourceLoader.cursorIndex];
        ResourceLoader.cursorIndex++;
        // This is the number of tile images. Zero or less fails the load without reading further,
        // and leaves mapText and mapBuffer in place.
        mapData.seed = Integer.parseInt(
            ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.charLengths[ResourceLoader.cursorIndex])
        );
        offset += ResourceLoader.charLengths[ResourceLoader.cursorIndex];
        ResourceLoader.cursorIndex++;
        System.out.println("pMap.nMapImageCnt======================" + mapData.seed);
        if (!(mapData.seed <= 0L)) {
            // More than 10 images only logs; the loop below still reads all of them.
            if (mapData.seed > 10L) {
                GameCanvas.log("맵 이미지 너무 많다 ");
            }

            for (int i = 0; i < mapData.seed; i++) {
                int imageId = Integer.parseInt(
                    ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.charLengths[ResourceLoader.cursorIndex])
                );
                offset += ResourceLoader.charLengths[ResourceLoader.cursorIndex];
                ResourceLoader.cursorIndex++;
                mapData.damageLog[i] = imageId;
                this.imageCacher.getImage(imageId);
            }

            mapData.counter.tileWidth = (short)Integer.parseInt(
                ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.charLengths[ResourceLoader.cursorIndex])
            );
            offset += ResourceLoader.charLengths[ResourceLoader.cursorIndex];
            ResourceLoader.cursorIndex++;
            mapData.counter.tileHeight = (short)Integer.parseInt(
                ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.charLengths[ResourceLoader.cursorIndex])
            );
            offset += ResourceLoader.charLengths[ResourceLoader.cursorIndex];
            ResourceLoader.cursorIndex++;
            mapData.counter.subWidth = (short)Integer.parseInt(
                ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.charLengths[ResourceLoader.cursorIndex])
            );
            offset += ResourceLoader.charLengths[ResourceLoader.cursorIndex];
            ResourceLoader.cursorIndex++;
            mapData.counter.subHeight = (short)Integer.parseInt(
                ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.charLengths[ResourceLoader.cursorIndex])
            );
            offset += ResourceLoader.charLengths[ResourceLoader.cursorIndex];
            ResourceLoader.cursorIndex++;
            mapData.counter.gridWidth = (short)Integer.parseInt(
                ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.charLengths[ResourceLoader.cursorIndex])
            );
            offset += ResourceLoader.charLengths[ResourceLoader.cursorIndex];
            ResourceLoader.cursorIndex++;
            mapData.counter.gridHeight = (short)Integer.parseInt(
                ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.charLengths[ResourceLoader.cursorIndex])
            );
            offset += ResourceLoader.charLengths[ResourceLoader.cursorIndex];
            ResourceLoader.cursorIndex++;
            mapData.counter.objectCount = (short)Integer.parseInt(
                ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.charLengths[ResourceLoader.cursorIndex])
            );
            offset += ResourceLoader.charLengths[ResourceLoader.cursorIndex];
            ResourceLoader.cursorIndex++;
            // three further header values are read and skipped
            Integer.parseInt(
                ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.charLengths[ResourceLoader.cursorIndex])
            );
            offset += ResourceLoader.charLengths[ResourceLoader.cursorIndex];
            ResourceLoader.cursorIndex++;
            Integer.parseInt(
                ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.charLengths[ResourceLoader.cursorIndex])
            );
            offset += ResourceLoader.charLengths[ResourceLoader.cursorIndex];
            ResourceLoader.cursorIndex++;
            Integer.parseInt(
                ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.charLengths[ResourceLoader.cursorIndex])
            );
            offset += ResourceLoader.charLengths[ResourceLoader.cursorIndex];
            ResourceLoader.cursorIndex++;
            // Map size in tiles is sub size times grid size on each axis. For example, 2 x 10
            // columns by 2 x 8 rows gives 20 x 16 = 320 tiles.
            int tileCount = mapData.counter.subWidth * mapData.counter.gridWidth * (mapData.counter.subHeight * mapData.counter.gridHeight);
            mapData.attack = (short)(mapData.counter.gridWidth * mapData.counter.subWidth);
            mapData.defense = (short)(mapData.counter.gridHeight * mapData.counter.subHeight);
            mapData.hp = (short)mapData.counter.tileWidth;
            mapData.mp = (short)mapData.counter.tileHeight;
            mapData.turn = (short)mapData.counter.objectCount;
            // Tiles are stored row by row: tile (col, row) is at row * attack + col.
            mapData.monsters = new SlotData[tileCount];

            // Each tile holds three source indices (xs), three image slots (ys), the attribute
            // (count) and one skipped value. In xs, 65535 marks an empty layer; ys indexes
            // damageLog.
            for (int i = 0; i < tileCount; i++) {
                mapData.monsters[i] = new SlotData();
                SlotData tile = mapData.monsters[i];

                for (int layer = 0; layer < 3; layer++) {
                    tile.xs[layer] = Integer.parseInt(
                        ResourceLoader.mapText
                            .substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.charLengths[ResourceLoader.cursorIndex])
                    );
                    offset += ResourceLoader.charLengths[ResourceLoader.cursorIndex];
                    ResourceLoader.cursorIndex++;
                }

                for (int layer = 0; layer < 3; layer++) {
                    tile.ys[layer] = Integer.parseInt(
                        ResourceLoader.mapText
                            .substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.charLengths[ResourceLoader.cursorIndex])
                    );
                    offset += ResourceLoader.charLengths[ResourceLoader.cursorIndex];
                    ResourceLoader.cursorIndex++;
                }

                tile.count = Integer.parseInt(
                    ResourceLoader.mapText
                        .substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.charLengths[ResourceLoader.cursorIndex])
                );
                offset += ResourceLoader.charLengths[ResourceLoader.cursorIndex];
                ResourceLoader.cursorIndex++;
                Integer.parseInt(
                    ResourceLoader.mapText
                        .substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.charLengths[ResourceLoader.cursorIndex])
                );
                offset += ResourceLoader.charLengths[ResourceLoader.cursorIndex];
                ResourceLoader.cursorIndex++;
            }

            // With no objects, drops stays null rather than an empty array.
            if (mapData.counter.objectCount > 0) {
                mapData.drops = new ShortTriple[mapData.counter.objectCount];

                for (int i = 0; i < mapData.counter.objectCount; i++) {
                    mapData.drops[i] = new ShortTriple();
                    ShortTriple object = mapData.drops[i];

                    object.typeId = (short)Integer.parseInt(
                        ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.charLengths[ResourceLoader.cursorIndex])
                    );
                    offset += ResourceLoader.charLengths[ResourceLoader.cursorIndex];
                    ResourceLoader.cursorIndex++;
                    System.out.println("pMapObject.nIndex======================" + object.typeId);
                    object.tileX = (short)Integer.parseInt(
                        ResourceLoader.mapText
                            .substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.charLengths[ResourceLoader.cursorIndex])
                    );
                    offset += ResourceLoader.charLengths[ResourceLoader.cursorIndex];
                    ResourceLoader.cursorIndex++;
                    object.tileY = (short)Integer.parseInt(
                        ResourceLoader.mapText
                            .substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.charLengths[ResourceLoader.cursorIndex])
                    );
                    offset += ResourceLoader.charLengths[ResourceLoader.cursorIndex];
                    ResourceLoader.cursorIndex++;
                }
            } else {
                mapData.drops = null;
            }

            // Order matters here. Events need the tiles, and clampView uses the visible counts
            // that computeViewport derives from tile size and map size.
            mapData.active = true;
            this.collectMapEvents(mapData);
            this.computeViewport(mapData);
            this.clampView(mapData, 0, 0);
            // The text is released only after a successful load.
            ResourceLoader.mapText = null;
            this.resourceLoader.mapData = null;
            System.gc();
        } else {
            GameCanvas.log("맵 로딩 실패.!!!!!!!!!!!!!!!!!!!");
        }
    }

    /**
     * Draws the visible window with three layers per tile. Drawing starts at the pixel margin
     * minus the sub-tile offset, plus any shake.
     */
    public final void drawMap(Battle mapData) {
        short tileWidth = mapData.hp;
        short tileHeight = mapData.mp;
        this.painter.resetDrawState();
        int screenRow = 0;

        // screenRow advances in the loop header and row at the end of the body; keep both in step.
        for (int row = mapData.luck; row < mapData.luck + mapData.vitality; screenRow++) {
            int screenCol = 0;

            for (int col = mapData.dexterity; col < mapData.dexterity + mapData.strength; col++) {
                for (int layer = 0; layer < 3; layer++) {
                    SlotData tile;
                    // 65535 marks an empty layer
                    if ((tile = mapData.monsters[row * mapData.attack + col]).xs[layer] != 65535) {
                        int imageId = mapData.damageLog[tile.ys[layer]];
                        SpriteFrame image;
                        int imageWidth;
                        // An image with no width ends the whole draw for this frame, so later
                        // tiles stay undrawn.
                        if ((imageWidth = (image = this.imageCacher.getImage(imageId)).width) <= 0) {
                            return;
                        }

                        if (!tile.flags[layer]) {
                            // The source position comes from the tile index in a sheet read left
                            // to right. A 160-pixel image with 16-pixel tiles holds 10 per row, so
                            // index 23 is at (48, 32).
                            this.painter
                                .drawSpriteUnscaled(
                                    mapData.level - mapData.wisdom + screenCol * tileWidth + mapData.rng.shakeX,
                                    mapData.speed - mapData.agility + screenRow * tileHeight + mapData.rng.shakeY,
                                    tileWidth,
                                    tileHeight,
                                    image,
                                    tile.xs[layer] % (imageWidth / tileWidth) * tileWidth,
                                    tile.xs[layer] / (imageWidth / tileWidth) * tileHeight
                                );
                        } else {
                            this.painter
                                .drawImage(
                                    mapData.level - mapData.wisdom + screenCol * tileWidth + mapData.rng.shakeX,
                                    mapData.speed - mapData.agility + screenRow * tileHeight + mapData.rng.shakeY,
                                    tileWidth,
                                    tileHeight,
                                    image,
                                    tile.xs[layer] % (imageWidth / tileWidth) * tileWidth,
                                    tile.xs[layer] / (imageWidth / tileWidth) * tileHeight
                                );
                        }
                    }
                }

                screenCol++;
            }

            row++;
        }
    }

    /**
     * Returns the attribute of tile (x, y). It returns -1 and logs when x or y is off the map, and
     * 0 for an unset tile. Values outside the listed cases are still returned unchanged.
     */
    public final int getTileType(Battle mapData, int x, int y) {
        if (x >= 0 && x <= mapData.attack - 1) {
            if (y >= 0 && y <= mapData.defense - 1) {
                SlotData tile;
                if ((tile = mapData.monsters[y * mapData.attack + x]) == null) {
                    GameCanvas.log("맵_타일속성 반환 오류 XY " + (y * 1000 + x));
                    return 0;
                } else {
                    switch (tile.count) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 10000:
                        case 20000:
                            break;
                        default:
                            if (tile.count < 10000 || tile.count > 20000) {
                                GameCanvas.log("맵_타일속성 반환 속성 오류  " + tile.count);
                            }
                    }

                    return tile.count;
                }
            } else {
                GameCanvas.log("맵_타일속성 반환 오류 Y " + y);
                return -1;
            }
        } else {
            GameCanvas.log("맵_타일속성 반환 오류 X " + x);
            GameCanvas.log("pMap.nMapCntX=========== " + mapData.attack);
            return -1;
        }
    }

    /**
     * Same lookup from pixel coordinates, without logging.
     */
    public static int getTileTypeAtPixel(Battle mapData, int x, int y) {
        // Division truncates toward zero, so with 16-pixel tiles, pixels -15 to -1 fall in tile 0
        // and are not rejected.
        x /= mapData.hp;
        y /= mapData.mp;
        if (x >= 0 && x <= mapData.attack - 1) {
            if (y >= 0 && y <= mapData.defense - 1) {
                SlotData tile;
                return (tile = mapData.monsters[y * mapData.attack + x]) == null ? 0 : tile.count;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Sets how many tiles fit on screen and the screen margins. A 240-pixel width with 16-pixel
     * tiles gives 15 columns, rounded up to 16.
     */
    public final void computeViewport(Battle mapData) {
        int count;
        // visible tile counts are rounded up to an even number
        if ((count = (GameCanvas.screenWidth + (mapData.hp - 1)) / mapData.hp) % 2 != 0) {
            count++;
        }

        mapData.exp = count;
        if (((count = (GameCanvas.screenHeight + (mapData.mp - 1)) / mapData.mp) % 2) != 0) {
            count++;
        }

        mapData.gold = count;
        mapData.wisdom = 0;
        mapData.agility = 0;
        // A 320-pixel height with 24-pixel tiles gives 14 rows needing 336 pixels. The top margin
        // is then -16, so the map is drawn bottom-aligned.
        mapData.speed = (short)(GameCanvas.screenHeight - mapData.gold * mapData.mp);
        mapData.level = 0;
        // A map narrower than the screen is centered. For example, 10 columns of 16 pixels on a
        // 240-pixel screen leave a 40-pixel margin on each side.
        if (mapData.exp > mapData.attack) {
            mapData.level = (short)(GameCanvas.screenWidth - mapData.attack * mapData.hp >> 1);
            mapData.exp = mapData.attack;
        }

        // A map shorter than the screen gets all its spare height above it, not split.
        if (mapData.gold > mapData.defense) {
            mapData.speed = (short)(GameCanvas.screenHeight - mapData.defense * mapData.mp);
            mapData.gold = mapData.defense;
        }
    }

    /**
     * Records up to five event tiles into enemies[0..4] in row-major order. Slots beyond the
     * events found stay inactive.
     */
    private void collectMapEvents(Battle mapData) {
        short eventCount = 0;

        Battle target = mapData;
        for (int i = 0; i < 5; i++) {
            target.enemies[i].active = false;
        }

        for (short row = 0; row < mapData.defense; row++) {
            for (short col = 0; col < mapData.attack; col++) {
                SlotData tile = mapData.monsters[row * mapData.attack + col];
                // The check runs before each tile, so the scan stops once five events are found.
                if (eventCount > 4) {
                    return;
                }

                int attribute = tile.count;
                ItemInfo event = mapData.enemies[eventCount];
                boolean isEvent = false;
                // attributes 10000..20000 encode event parameters in their decimal digits
                if (attribute >= 10000 && attribute <= 20000) {
                    // For 12345 this gives width 2, height 34 and depth 5. For 20000 the thousands
                    // part is 10, which is reduced to 1.
                    attribute -= 10000;
                    event.itemWidth = (short)(attribute / 1000);
                    if (event.itemWidth >= 10) {
                        event.itemWidth = (short)(event.itemWidth / 10);
                    }

                    attribute %= 1000;
                    event.itemHeight = (short)(attribute / 10);
                    event.depth = (short)(attribute % 100 % 10);
                    isEvent = true;
                }

                if (isEvent) {
                    mapData.enemies[eventCount].active = true;
                    mapData.enemies[eventCount].x = col;
                    mapData.enemies[eventCount].y = row;
                    eventCount++;
                }
            }
        }
    }

    /**
     * Jumps straight to (x, y) with no scrolling, restarting the step count.
     */
    public final void centerView(Battle mapData, int x, int y) {
        mapData.rng.steps = 0;
        mapData.rng.targetX = (short)x;
        mapData.rng.targetY = (short)y;
        setViewTarget(mapData, x, y);
        this.clampView(mapData, mapData.rng.targetX, mapData.rng.targetY);
    }

    /**
     * Moves the view toward (x, y) by one step per call. Returns true once it arrives, or after
     * more than duration steps when it snaps to the target. duration must be positive: with zero,
     * the first step divides by zero.
     */
    public final boolean scrollView(Battle mapData, int x, int y, int duration) {
        // Reversing horizontal direction restarts the step count, so the glide starts slowly
        // again.
        if (x < mapData.rng.targetX) {
            if (mapData.rng.movingRight) {
                mapData.rng.steps = 0;
            }

            mapData.rng.movingRight = false;
        } else {
            if (!mapData.rng.movingRight) {
                mapData.rng.steps = 0;
            }

            mapData.rng.movingRight = true;
        }

        if (mapData.rng.targetX == x && mapData.rng.targetY == y) {
            mapData.rng.steps = 0;
            this.clampView(mapData, mapData.rng.targetX, mapData.rng.targetY);
            return true;
        } else if (mapData.rng.steps > duration) {
            mapData.rng.steps = 0;
            mapData.rng.targetX = (short)x;
            mapData.rng.targetY = (short)y;
            setViewTarget(mapData, x, y);
            this.clampView(mapData, mapData.rng.targetX, mapData.rng.targetY);
            return true;
        } else {
            // move a fraction of the remaining distance each step
            mapData.rng.targetX =
                (short)(mapData.rng.targetX + (x - mapData.rng.targetX) * mapData.rng.steps / duration);
            mapData.rng.targetY =
                (short)(mapData.rng.targetY + (y - mapData.rng.targetY) * mapData.rng.steps / duration);
            // steps starts at 0, so the first call does not move. Going from 0 toward 100 with
            // duration 10, the view goes 0, 10, 28, 49 and so on.
            mapData.rng.steps++;
            this.clampView(mapData, mapData.rng.targetX, mapData.rng.targetY);
            return false;
        }
    }

    /**
     * Places the visible window so that pixel (x, y), clamped to the map, sits at its center. With
     * 16-pixel tiles, 16 visible columns and x = 200, the first column is 12 - 8 = 4, the offset
     * is 8, and 17 columns are drawn.
     */
    public final void clampView(Battle mapData, int x, int y) {
        if (x < 0) {
            x = 0;
        } else if (x > mapData.attack * mapData.hp) {
            x = mapData.attack * mapData.hp;
        }

        if (y < 0) {
            y = 0;
        } else if (y > mapData.defense * mapData.mp) {
            y = mapData.defense * mapData.mp;
        }

        mapData.dexterity = (short)(x / mapData.hp - (mapData.exp >> 1));
        mapData.wisdom = (short)(x % mapData.hp);
        mapData.strength = (short)mapData.exp;
        if (mapData.dexterity < 0) {
            mapData.dexterity = 0;
            mapData.wisdom = 0;
        }

        if (mapData.dexterity + mapData.exp >= mapData.attack
            && ((mapData.attack - mapData.dexterity < mapData.exp) || (mapData.wisdom > 16))) {
            mapData.wisdom = 16;
        }

        // A nonzero offset leaves a partial column on the right, so one more column is drawn
        // unless it would run past the map.
        if (mapData.wisdom > 0) {
            mapData.strength++;
            if (mapData.dexterity + mapData.strength > mapData.attack) {
                mapData.strength--;
            }
        }

        // Near the right edge the window is pinned so that its last full column is the map's last.
        if (mapData.dexterity >= mapData.attack - mapData.exp) {
            mapData.dexterity = (short)(mapData.attack - mapData.exp);
            if (GameCanvas.screenWidth == 320) {
                mapData.wisdom = 0;
            }
        }

        mapData.luck = (short)(y / mapData.mp - (mapData.gold >> 1));
        mapData.agility = (short)(y % mapData.mp);
        mapData.vitality = (short)mapData.gold;
        if (mapData.luck < 0) {
            mapData.luck = 0;
            mapData.agility = 0;
        }

        // At the bottom edge the window is pinned and the row offset is dropped.
        if (mapData.luck + mapData.gold >= mapData.defense) {
            mapData.luck = (short)(mapData.defense - mapData.gold);
            mapData.agility = 0;
        }

        if (mapData.agility > 0) {
            mapData.vitality++;
            if (mapData.luck + mapData.vitality > mapData.defense) {
                mapData.vitality--;
            }
        }

        if (mapData.luck > mapData.defense - mapData.gold) {
            mapData.luck = (short)(mapData.defense - mapData.gold);
        }

        // a pending shake offsets the view randomly for one update
        if (mapData.rng.shakePending) {
            mapData.rng.shakeX = (byte)this.mersenneRandom.nextInRange(-mapData.rng.shakeAmount, mapData.rng.shakeAmount);
            mapData.rng.shakeY = (byte)this.mersenneRandom.nextInRange(-mapData.rng.shakeAmount, mapData.rng.shakeAmount);
        } else {
            mapData.rng.shakeX = 0;
            mapData.rng.shakeY = 0;
        }

        // Cleared on every call, so each shakeView lasts for one clampView. The offsets stay
        // within plus or minus the amount.
        mapData.rng.shakePending = false;
    }

    /**
     * Only records the last requested target; it does not move the view.
     */
    public static void setViewTarget(Battle mapData, int x, int y) {
        mapData.rng.lastX = (short)x;
        mapData.rng.lastY = (short)y;
    }

    /**
     * Type 4 counts as solid here and as walkable in isWalkableType.
     */
    public static boolean isSolidType(int type) {
        return type == 1 || type == 4 || type == 3 || type >= 10000 && type <= 20000;
    }

    public static boolean isWalkableType(int type) {
        return type == 0 || type == 4;
    }

    /**
     * For example, column 3 with 16-pixel tiles gives 56.
     */
    public static int tileCenterX(Battle mapData, int column) {
        return column * mapData.hp + (mapData.hp >> 1);
    }

    /**
     * Takes effect at the next clampView call; the amount is stored as a byte.
     */
    public static void shake(Battle mapData, int amount) {
        mapData.rng.shakePending = true;
        mapData.rng.shakeAmount = (byte)amount;
    }

    /**
     * This is the inverse of the window placement used by drawMap. With first column 4, offset 8,
     * margin 0 and 16-pixel tiles, world x 72 maps to screen 0.
     */
    public static int toScreenX(Battle mapData, int x) {
        return x - mapData.dexterity * mapData.hp - mapData.wisdom + mapData.level + mapData.rng.shakeX;
    }

    public static int toScreenY(Battle mapData, int y) {
        return y - mapData.luck * mapData.mp - mapData.agility + mapData.speed + mapData.rng.shakeY;
    }

    /**
     * Scans down from startRow and returns the first solid row, or defense - 1 if there is none.
     * An off-map column reads as -1, which is never solid, so the scan runs to the bottom and logs
     * each row.
     */
    public final int findSolidRow(Battle mapData, int column, int startRow) {
        int row = startRow;

        for (; row < mapData.defense - 1 && !isSolidType(this.getTileType(mapData, column, row)); row++) {
        }

        return row;
    }
}
