/**
 * Loads a map from the token text in ResourceLoader, then draws, scrolls and shakes its visible
 * window. On Battle, mapCols and mapRows are the map size in tiles and tileWidth and tileHeight the tile size in
 * pixels. firstCol and firstRow are the first visible column and row, offsetX and offsetY the pixel
 * offset inside that tile, and marginX and marginY the screen margins.
 */
public final class MapRenderer {
    public Battle map = new Battle();
    public GameCanvas canvas = GameCanvas.instance;
    /**
     * resourceLoader, imageCacher, painter and mersenneRandom are never assigned in this class, so
     * they must be set before use. loadMap needs the first two, drawMap needs painter and
     * imageCacher, and clampView needs mersenneRandom whenever a shake is pending.
     */
    public ResourceLoader resourceLoader;
    public ImageCacher imageCacher;
    public Painter painter;
    public MersenneRandom mersenneRandom;

    /**
     * Fills mapData from the token text in a fixed order: an ignored value, the image count, that
     * many image ids, ten header values of which the last three are ignored, eight tokens per
     * tile, then three per object. type, stage and index only choose the start offset. On success
     * it marks the map active, records its events, sizes the viewport and places the view at pixel
     * (0, 0).
     */
    public final void loadMap(int type, int stage, int index, Battle mapData) {
        // All ten image slots are reset to -1 first, so a slot past the new imageCount never keeps
        // an id from a map loaded earlier into the same Battle.
        for (int i = 0; i < 10; i++) {
            mapData.imageIds[i] = -1;
        }

        // Each read takes lineLengths[lineIndex] characters starting at charOffsets[offset].
        // After every read, offset grows by that length and lineIndex by one. Reads must stay in
        // file order, skipped values included, or every later field shifts.
        int offset = this.resourceLoader.findMapOffset(type, stage, index);
        System.out.println("nOffset======================" + offset);
        // the first header value is read and skipped
        Integer.parseInt(
            ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.lineLengths[ResourceLoader.lineIndex])
        );
        offset += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
        ResourceLoader.lineIndex++;
        // This is the number of tile images. Zero or less fails the load without reading further,
        // and leaves mapText and resourceLoader.mapData in place.
        mapData.imageCount = Integer.parseInt(
            ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.lineLengths[ResourceLoader.lineIndex])
        );
        offset += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
        ResourceLoader.lineIndex++;
        System.out.println("pMap.nMapImageCnt======================" + mapData.imageCount);
        // Comparing with 0L widens the count to long, and the test is the same as imageCount > 0.
        // On the failing branch nothing after the count is parsed, active is not set, and tiles,
        // objects and the view keep their earlier values.
        if (!(mapData.imageCount <= 0L)) {
            if (mapData.imageCount > 10L) {
                GameCanvas.log("맵 이미지 너무 많다 ");
            }

            for (int i = 0; i < mapData.imageCount; i++) {
                int imageId = Integer.parseInt(
                    ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.lineLengths[ResourceLoader.lineIndex])
                );
                offset += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
                ResourceLoader.lineIndex++;
                mapData.imageIds[i] = imageId;
                // Each image id goes to the cache as soon as it is read, so the images are
                // requested during loading rather than on the first draw; the returned frame is
                // not kept here.
                this.imageCacher.getImage(imageId);
            }

            // The (short) cast keeps the low 16 bits of the parsed int, so a token above 32767
            // becomes negative in the header.
            mapData.header.tileWidth = (short)Integer.parseInt(
                ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.lineLengths[ResourceLoader.lineIndex])
            );
            offset += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
            ResourceLoader.lineIndex++;
            mapData.header.tileHeight = (short)Integer.parseInt(
                ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.lineLengths[ResourceLoader.lineIndex])
            );
            offset += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
            ResourceLoader.lineIndex++;
            mapData.header.subWidth = (short)Integer.parseInt(
                ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.lineLengths[ResourceLoader.lineIndex])
            );
            offset += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
            ResourceLoader.lineIndex++;
            mapData.header.subHeight = (short)Integer.parseInt(
                ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.lineLengths[ResourceLoader.lineIndex])
            );
            offset += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
            ResourceLoader.lineIndex++;
            mapData.header.gridWidth = (short)Integer.parseInt(
                ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.lineLengths[ResourceLoader.lineIndex])
            );
            offset += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
            ResourceLoader.lineIndex++;
            mapData.header.gridHeight = (short)Integer.parseInt(
                ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.lineLengths[ResourceLoader.lineIndex])
            );
            offset += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
            ResourceLoader.lineIndex++;
            mapData.header.objectCount = (short)Integer.parseInt(
                ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.lineLengths[ResourceLoader.lineIndex])
            );
            offset += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
            ResourceLoader.lineIndex++;
            // three further header values are read and skipped
            Integer.parseInt(
                ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.lineLengths[ResourceLoader.lineIndex])
            );
            offset += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
            ResourceLoader.lineIndex++;
            Integer.parseInt(
                ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.lineLengths[ResourceLoader.lineIndex])
            );
            offset += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
            ResourceLoader.lineIndex++;
            Integer.parseInt(
                ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.lineLengths[ResourceLoader.lineIndex])
            );
            offset += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
            ResourceLoader.lineIndex++;
            // The product is taken in int before any cast. For gridWidth 4, subWidth 10,
            // gridHeight 3 and subHeight 10 the map is 40 columns by 30 rows and tileCount is
            // 1200, so the tile loop below reads 1200 times eight tokens, 9600 in all.
            int tileCount = mapData.header.subWidth * mapData.header.gridWidth * (mapData.header.subHeight * mapData.header.gridHeight);
            mapData.mapCols = (short)(mapData.header.gridWidth * mapData.header.subWidth);
            mapData.mapRows = (short)(mapData.header.gridHeight * mapData.header.subHeight);
            mapData.tileWidth = mapData.header.tileWidth;
            mapData.tileHeight = mapData.header.tileHeight;
            mapData.objectCount = mapData.header.objectCount;
            // Tiles are stored row by row: tile (col, row) is at row * mapCols + col.
            mapData.tiles = new SlotData[tileCount];

            // Each tile holds three source indices (tileIndices), three image slots (imageSlots), the attribute
            // (attribute) and one skipped value. In tileIndices, 65535 marks an empty layer; imageSlots indexes
            // imageIds.
            for (int i = 0; i < tileCount; i++) {
                // Only tileIndices, imageSlots and attribute come from the text; the flags that
                // drawMap tests keep whatever a new SlotData starts with.
                mapData.tiles[i] = new SlotData();
                SlotData tile = mapData.tiles[i];

                for (int layer = 0; layer < 3; layer++) {
                    tile.tileIndices[layer] = Integer.parseInt(
                        ResourceLoader.mapText
                            .substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.lineLengths[ResourceLoader.lineIndex])
                    );
                    offset += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
                    ResourceLoader.lineIndex++;
                }

                for (int layer = 0; layer < 3; layer++) {
                    tile.imageSlots[layer] = Integer.parseInt(
                        ResourceLoader.mapText
                            .substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.lineLengths[ResourceLoader.lineIndex])
                    );
                    offset += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
                    ResourceLoader.lineIndex++;
                }

                tile.attribute = Integer.parseInt(
                    ResourceLoader.mapText
                        .substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.lineLengths[ResourceLoader.lineIndex])
                );
                offset += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
                ResourceLoader.lineIndex++;
                // This eighth token is parsed and dropped, but offset and lineIndex still advance
                // so the next tile starts on its own first token.
                Integer.parseInt(
                    ResourceLoader.mapText
                        .substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.lineLengths[ResourceLoader.lineIndex])
                );
                offset += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
                ResourceLoader.lineIndex++;
            }

            // With no objects, objects stays null rather than an empty array.
            if (mapData.header.objectCount > 0) {
                mapData.objects = new ShortTriple[mapData.header.objectCount];

                // Each object consumes three tokens in the order typeId, tileX, tileY.
                for (int i = 0; i < mapData.header.objectCount; i++) {
                    mapData.objects[i] = new ShortTriple();
                    ShortTriple object = mapData.objects[i];

                    object.typeId = (short)Integer.parseInt(
                        ResourceLoader.mapText.substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.lineLengths[ResourceLoader.lineIndex])
                    );
                    offset += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
                    ResourceLoader.lineIndex++;
                    System.out.println("pMapObject.nIndex======================" + object.typeId);
                    object.tileX = (short)Integer.parseInt(
                        ResourceLoader.mapText
                            .substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.lineLengths[ResourceLoader.lineIndex])
                    );
                    offset += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
                    ResourceLoader.lineIndex++;
                    object.tileY = (short)Integer.parseInt(
                        ResourceLoader.mapText
                            .substring(ResourceLoader.charOffsets[offset], ResourceLoader.charOffsets[offset] + ResourceLoader.lineLengths[ResourceLoader.lineIndex])
                    );
                    offset += ResourceLoader.lineLengths[ResourceLoader.lineIndex];
                    ResourceLoader.lineIndex++;
                }
            } else {
                mapData.objects = null;
            }

            mapData.active = true;
            // The order matters: collectMapEvents needs the filled tiles and mapCols,
            // computeViewport needs the tile and map sizes, and clampView needs visibleCols and
            // visibleRows from computeViewport to place the first row and column.
            this.collectMapEvents(mapData);
            this.computeViewport(mapData);
            this.clampView(mapData, 0, 0);
            ResourceLoader.mapText = null;
            this.resourceLoader.mapData = null;
            System.gc();
        } else {
            GameCanvas.log("맵 로딩 실패.!!!!!!!!!!!!!!!!!!!");
        }
    }

    /**
     * Draws the window set by clampView, layers 0, 1 and 2 in that order for each tile. The screen
     * x is marginX - offsetX + screenCol * tileWidth + shakeX, so marginX 0, offsetX 5, screenCol
     * 2, tileWidth 16 and no shake give x 27. The source cell comes from tileIndices in a sheet of
     * imageWidth / tileWidth cells per row: index 13 in an 80-pixel sheet of 16-pixel tiles has 5
     * per row and is cut from (48, 32).
     */
    public final void drawMap(Battle mapData) {
        short tileWidth = mapData.tileWidth;
        short tileHeight = mapData.tileHeight;
        this.painter.resetDrawState();
        int screenRow = 0;

        // row advances at the end of the body and screenRow in the loop header, so both step once
        // per drawn row, with screenRow 0 for firstRow.
        for (int row = mapData.firstRow; row < mapData.firstRow + mapData.drawRows; screenRow++) {
            int screenCol = 0;

            for (int col = mapData.firstCol; col < mapData.firstCol + mapData.drawCols; col++) {
                for (int layer = 0; layer < 3; layer++) {
                    SlotData tile;
                    // 65535 marks an empty layer
                    if ((tile = mapData.tiles[row * mapData.mapCols + col]).tileIndices[layer] != 65535) {
                        int imageId = mapData.imageIds[tile.imageSlots[layer]];
                        SpriteFrame image;
                        int imageWidth;
                        // A frame width of zero or less returns from the whole method, so every
                        // tile after this one is left undrawn in this frame, not just this layer.
                        if ((imageWidth = (image = this.imageCacher.getImage(imageId)).width) <= 0) {
                            return;
                        }

                        // flags[layer] picks drawImage over drawSpriteUnscaled; both calls get the
                        // same position, size and source cell.
                        if (!tile.flags[layer]) {
                            this.painter
                                .drawSpriteUnscaled(
                                    mapData.marginX - mapData.offsetX + screenCol * tileWidth + mapData.view.shakeX,
                                    mapData.marginY - mapData.offsetY + screenRow * tileHeight + mapData.view.shakeY,
                                    tileWidth,
                                    tileHeight,
                                    image,
                                    tile.tileIndices[layer] % (imageWidth / tileWidth) * tileWidth,
                                    tile.tileIndices[layer] / (imageWidth / tileWidth) * tileHeight
                                );
                        } else {
                            this.painter
                                .drawImage(
                                    mapData.marginX - mapData.offsetX + screenCol * tileWidth + mapData.view.shakeX,
                                    mapData.marginY - mapData.offsetY + screenRow * tileHeight + mapData.view.shakeY,
                                    tileWidth,
                                    tileHeight,
                                    image,
                                    tile.tileIndices[layer] % (imageWidth / tileWidth) * tileWidth,
                                    tile.tileIndices[layer] / (imageWidth / tileWidth) * tileHeight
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
     * Looks up a tile by column and row: it returns -1 when either is off the map, 0 when the tile
     * slot is null, and otherwise the stored attribute. Values 0 to 5 and 10000 to 20000 pass
     * quietly; any other value, such as 7, is logged and still returned.
     */
    public final int getTileType(Battle mapData, int x, int y) {
        if (x >= 0 && x <= mapData.mapCols - 1) {
            if (y >= 0 && y <= mapData.mapRows - 1) {
                SlotData tile;
                if ((tile = mapData.tiles[y * mapData.mapCols + x]) == null) {
                    // The logged number packs the position as y * 1000 + x, so column 12 of row 3
                    // prints 3012.
                    GameCanvas.log("맵_타일속성 반환 오류 XY " + (y * 1000 + x));
                    return 0;
                } else {
                    switch (tile.attribute) {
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
                            if (tile.attribute < 10000 || tile.attribute > 20000) {
                                GameCanvas.log("맵_타일속성 반환 속성 오류  " + tile.attribute);
                            }
                    }

                    return tile.attribute;
                }
            } else {
                GameCanvas.log("맵_타일속성 반환 오류 Y " + y);
                return -1;
            }
        } else {
            GameCanvas.log("맵_타일속성 반환 오류 X " + x);
            GameCanvas.log("pMap.nMapCntX=========== " + mapData.mapCols);
            return -1;
        }
    }

    /**
     * Static variant that takes pixel coordinates and logs nothing. The divisions truncate toward
     * zero, so with 16-pixel tiles an x from -15 to -1 becomes column 0 and reads that tile; from
     * -16 on it returns -1.
     */
    public static int getTileTypeAtPixel(Battle mapData, int x, int y) {
        x /= mapData.tileWidth;
        y /= mapData.tileHeight;
        if (x >= 0 && x <= mapData.mapCols - 1) {
            if (y >= 0 && y <= mapData.mapRows - 1) {
                SlotData tile;
                return (tile = mapData.tiles[y * mapData.mapCols + x]) == null ? 0 : tile.attribute;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Each visible count is a ceiling division rounded up to even, so a 240-pixel width with
     * 16-pixel tiles gives 15 and then 16 columns. marginY is the screen height minus the rows
     * drawn and goes negative when rounding adds rows: a 300-pixel height gives 19, then 20 rows
     * of 320 pixels, so marginY is -20. A map smaller than the window cuts the count to the map
     * size and recomputes the margin.
     */
    public final void computeViewport(Battle mapData) {
        int count;
        // visible tile counts are rounded up to an even number
        if ((count = (GameCanvas.screenWidth + (mapData.tileWidth - 1)) / mapData.tileWidth) % 2 != 0) {
            count++;
        }

        mapData.visibleCols = count;
        if (((count = (GameCanvas.screenHeight + (mapData.tileHeight - 1)) / mapData.tileHeight) % 2) != 0) {
            count++;
        }

        mapData.visibleRows = count;
        mapData.offsetX = 0;
        mapData.offsetY = 0;
        mapData.marginY = (short)(GameCanvas.screenHeight - mapData.visibleRows * mapData.tileHeight);
        mapData.marginX = 0;
        if (mapData.visibleCols > mapData.mapCols) {
            // >> applies after the subtraction, so the spare width is halved and the map is
            // centred: a 240-pixel screen and 10 columns of 16 pixels give marginX 40.
            mapData.marginX = (short)(GameCanvas.screenWidth - mapData.mapCols * mapData.tileWidth >> 1);
            mapData.visibleCols = mapData.mapCols;
        }

        if (mapData.visibleRows > mapData.mapRows) {
            // The spare height is not halved, so a map shorter than the screen sits against its
            // bottom edge.
            mapData.marginY = (short)(GameCanvas.screenHeight - mapData.mapRows * mapData.tileHeight);
            mapData.visibleRows = mapData.mapRows;
        }
    }

    /**
     * Records up to five event tiles into portals[0..4] in row-major order. Slots beyond the
     * events found stay inactive.
     */
    private void collectMapEvents(Battle mapData) {
        short eventCount = 0;

        // All five slots are cleared first, so portals needs at least five entries and events from
        // an earlier map never survive a reload.
        for (int i = 0; i < 5; i++) {
            mapData.portals[i].active = false;
        }

        for (short row = 0; row < mapData.mapRows; row++) {
            for (short col = 0; col < mapData.mapCols; col++) {
                SlotData tile = mapData.tiles[row * mapData.mapCols + col];
                // The check comes before the tile is examined, so the scan ends at the first tile
                // after the fifth event is stored.
                if (eventCount > 4) {
                    return;
                }

                int attribute = tile.attribute;
                // The slot is taken even for tiles that are not events, but its fields are written
                // only inside the range branch, so a non-event tile leaves it untouched for the
                // next event.
                ItemInfo event = mapData.portals[eventCount];
                boolean isEvent = false;
                // attributes 10000..20000 encode event parameters in their decimal digits
                if (attribute >= 10000 && attribute <= 20000) {
                    // For 12345 this gives targetMap 2, targetRoom 34 and targetEntry 5. For 20000 the thousands
                    // part is 10, which is reduced to 1.
                    attribute -= 10000;
                    event.targetMap = (short)(attribute / 1000);
                    if (event.targetMap >= 10) {
                        event.targetMap = (short)(event.targetMap / 10);
                    }

                    attribute %= 1000;
                    event.targetRoom = (short)(attribute / 10);
                    event.targetEntry = (short)(attribute % 100 % 10);
                    isEvent = true;
                }

                if (isEvent) {
                    mapData.portals[eventCount].active = true;
                    mapData.portals[eventCount].x = col;
                    mapData.portals[eventCount].y = row;
                    eventCount++;
                }
            }
        }
    }

    /**
     * Jumps the view at once. x and y are map pixels, stored as the easing target and, through
     * setViewTarget, as lastX and lastY. steps is reset so a later scrollView starts its easing
     * afresh.
     */
    public final void centerView(Battle mapData, int x, int y) {
        mapData.view.steps = 0;
        mapData.view.targetX = (short)x;
        mapData.view.targetY = (short)y;
        setViewTarget(mapData, x, y);
        this.clampView(mapData, mapData.view.targetX, mapData.view.targetY);
    }

    /**
     * Eases the view toward pixel (x, y) one step per call and returns true once it is there. Each
     * call moves targetX by (x - targetX) * steps / duration with steps counting up from 0, so
     * from 0 toward 100 with duration 10 (y already at its target) the calls give 0, 10, 28, 49
     * and reach 100 on the eleventh; true comes on the twelfth. If steps exceeds duration first,
     * the view snaps to (x, y). Only that snap branch calls setViewTarget.
     */
    public final boolean scrollView(Battle mapData, int x, int y, int duration) {
        // Direction is judged by x alone, with x equal to targetX counting as rightward. Reversing
        // direction restarts steps at 0, so the easing begins again slowly from the current point.
        if (x < mapData.view.targetX) {
            if (mapData.view.movingRight) {
                mapData.view.steps = 0;
            }

            mapData.view.movingRight = false;
        } else {
            if (!mapData.view.movingRight) {
                mapData.view.steps = 0;
            }

            mapData.view.movingRight = true;
        }

        if (mapData.view.targetX == x && mapData.view.targetY == y) {
            mapData.view.steps = 0;
            this.clampView(mapData, mapData.view.targetX, mapData.view.targetY);
            return true;
        } else if (mapData.view.steps > duration) {
            mapData.view.steps = 0;
            mapData.view.targetX = (short)x;
            mapData.view.targetY = (short)y;
            setViewTarget(mapData, x, y);
            this.clampView(mapData, mapData.view.targetX, mapData.view.targetY);
            return true;
        } else {
            // move a fraction of the remaining distance each step
            mapData.view.targetX =
                (short)(mapData.view.targetX + (x - mapData.view.targetX) * mapData.view.steps / duration);
            mapData.view.targetY =
                (short)(mapData.view.targetY + (y - mapData.view.targetY) * mapData.view.steps / duration);
            mapData.view.steps++;
            this.clampView(mapData, mapData.view.targetX, mapData.view.targetY);
            return false;
        }
    }

    /**
     * Turns a map pixel position into the drawn window, with (x, y) near its middle once x and y
     * are clamped to the map's pixel size. With 16-pixel tiles, 16 visible columns and a 40-column
     * map, x 200 gives firstCol 12 - 8 = 4, offsetX 8 and drawCols 17, one extra for the partly
     * shown column.
     */
    public final void clampView(Battle mapData, int x, int y) {
        if (x < 0) {
            x = 0;
        } else if (x > mapData.mapCols * mapData.tileWidth) {
            x = mapData.mapCols * mapData.tileWidth;
        }

        if (y < 0) {
            y = 0;
        } else if (y > mapData.mapRows * mapData.tileHeight) {
            y = mapData.mapRows * mapData.tileHeight;
        }

        mapData.firstCol = (short)(x / mapData.tileWidth - (mapData.visibleCols >> 1));
        mapData.offsetX = (short)(x % mapData.tileWidth);
        mapData.drawCols = (short)mapData.visibleCols;
        if (mapData.firstCol < 0) {
            mapData.firstCol = 0;
            mapData.offsetX = 0;
        }

        // Near the right edge offsetX is forced to 16 when fewer than visibleCols columns remain
        // or the offset exceeds 16. At x 640 in the map above, firstCol 32 with offset 0 gets
        // offset 16, drawCols goes to 17 and back to 16, and the check below pins firstCol to 24.
        if (mapData.firstCol + mapData.visibleCols >= mapData.mapCols
            && ((mapData.mapCols - mapData.firstCol < mapData.visibleCols) || (mapData.offsetX > 16))) {
            mapData.offsetX = 16;
        }

        if (mapData.offsetX > 0) {
            mapData.drawCols++;
            if (mapData.firstCol + mapData.drawCols > mapData.mapCols) {
                mapData.drawCols--;
            }
        }

        // Pins the window to the last full span of columns; only a 320-pixel-wide screen also
        // drops the offset to 0 here.
        if (mapData.firstCol >= mapData.mapCols - mapData.visibleCols) {
            mapData.firstCol = (short)(mapData.mapCols - mapData.visibleCols);
            if (GameCanvas.screenWidth == 320) {
                mapData.offsetX = 0;
            }
        }

        mapData.firstRow = (short)(y / mapData.tileHeight - (mapData.visibleRows >> 1));
        mapData.offsetY = (short)(y % mapData.tileHeight);
        mapData.drawRows = (short)mapData.visibleRows;
        if (mapData.firstRow < 0) {
            mapData.firstRow = 0;
            mapData.offsetY = 0;
        }

        // Rows have no such offset rule: at the bottom the window is pinned and offsetY is zeroed
        // before the extra row is counted.
        if (mapData.firstRow + mapData.visibleRows >= mapData.mapRows) {
            mapData.firstRow = (short)(mapData.mapRows - mapData.visibleRows);
            mapData.offsetY = 0;
        }

        if (mapData.offsetY > 0) {
            mapData.drawRows++;
            if (mapData.firstRow + mapData.drawRows > mapData.mapRows) {
                mapData.drawRows--;
            }
        }

        if (mapData.firstRow > mapData.mapRows - mapData.visibleRows) {
            mapData.firstRow = (short)(mapData.mapRows - mapData.visibleRows);
        }

        // a pending shake offsets the view randomly for one update
        if (mapData.view.shakePending) {
            mapData.view.shakeX = (byte)this.mersenneRandom.nextInRange(-mapData.view.shakeAmount, mapData.view.shakeAmount);
            mapData.view.shakeY = (byte)this.mersenneRandom.nextInRange(-mapData.view.shakeAmount, mapData.view.shakeAmount);
        } else {
            mapData.view.shakeX = 0;
            mapData.view.shakeY = 0;
        }

        // Cleared on every call, so each shake lasts for one clampView. The offsets stay
        // within plus or minus the amount.
        mapData.view.shakePending = false;
    }

    /**
     * Only records lastX and lastY; it moves nothing, since the view changes only through
     * clampView.
     */
    public static void setViewTarget(Battle mapData, int x, int y) {
        mapData.view.lastX = (short)x;
        mapData.view.lastY = (short)y;
    }

    /**
     * Type 4 is solid here and also walkable in isWalkableType, and every event attribute counts
     * as solid. The -1 returned for an off-map lookup is not solid.
     */
    public static boolean isSolidType(int type) {
        return type == 1 || type == 4 || type == 3 || type >= 10000 && type <= 20000;
    }

    public static boolean isWalkableType(int type) {
        return type == 0 || type == 4;
    }

    /**
     * Column 3 with 16-pixel tiles gives 48 + 8 = 56.
     */
    public static int tileCenterX(Battle mapData, int column) {
        return column * mapData.tileWidth + (mapData.tileWidth >> 1);
    }

    /**
     * Arms a shake for the next clampView only, which picks the offsets and clears the flag;
     * amounts above 127 wrap in the byte cast.
     */
    public static void shake(Battle mapData, int amount) {
        mapData.view.shakePending = true;
        mapData.view.shakeAmount = (byte)amount;
    }

    /**
     * Uses the same formula drawMap uses, so x = col * tileWidth lands on that tile's left edge:
     * col 6, firstCol 4, tileWidth 16, offsetX 8 and marginX 0 give 96 - 64 - 8 = 24, as drawMap
     * places screenCol 2.
     */
    public static int toScreenX(Battle mapData, int x) {
        return x - mapData.firstCol * mapData.tileWidth - mapData.offsetX + mapData.marginX + mapData.view.shakeX;
    }

    public static int toScreenY(Battle mapData, int y) {
        return y - mapData.firstRow * mapData.tileHeight - mapData.offsetY + mapData.marginY + mapData.view.shakeY;
    }

    /**
     * Scans down from startRow and returns the first solid row, or mapRows - 1 if there is none.
     * An off-map column reads as -1, which is never solid, so the scan runs to the bottom and logs
     * each row.
     */
    public final int findSolidRow(Battle mapData, int column, int startRow) {
        // A startRow at or past mapRows - 1 comes back unchanged without any lookup, so startRow
        // 50 on a 30-row map gives 50.
        int row = startRow;

        for (; row < mapData.mapRows - 1 && !isSolidType(this.getTileType(mapData, column, row)); row++) {
        }

        return row;
    }
}
