/*
 * Holds one stage's tile map and camera, and draws it, portals and backgrounds included, through
 * FightCanvas. Construction builds the stage's portals, loads the background and tile images,
 * reads the four-layer tile grid from a resource and spawns the stage's monsters through
 * MonsterManager at fixed positions. Each frame, drawWorld paints a backdrop bar, then layer 0
 * with the background underneath, then layer 1 with the portals on top; every world coordinate is
 * shifted by scrollX and scrollY. Camera moves go through moveHorizontal and moveVertical, which
 * check the map bounds first and then shorten the step against collision layer 3, where a cell
 * value of 1 is solid. Hero position, offsets, platformMode and the screen size are shared with
 * FightCanvas.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public class StageView {
	/**
	 * Screen origin of the map view. loadStage sets it to 0,0, and drawBackdrop draws its bars
	 * from here.
	 */
	public int viewX;
	public int viewY;
	/**
	 * Size of the map view. mapViewHeight is screenHeight plus viewY, and both values set the
	 * upper scroll limits in moveHorizontal and moveVertical.
	 */
	public int mapViewWidth;
	public int mapViewHeight;
	/**
	 * Map size in pixels, which is the tile count times 16, set by loadMapData.
	 */
	public int mapPixelWidth;
	public int mapPixelHeight;
	/**
	 * Both start as the constructor's stage index. stageId picks the monster table, the background
	 * group and the backdrop case.
	 */
	public int mapId;
	public int stageId;
	/**
	 * Camera's top-left corner in world pixels. Tiles, portals and the background subtract it to
	 * get screen positions.
	 */
	public int scrollX;
	public int scrollY;
	public int[][] tileIndex;
	public int[][] tileCache;
	public int[][] layerIndex;
	/**
	 * One image per tile value, so a cell value is used directly as an index in drawLayer.
	 * loadStage sizes it at 144, 192 or 48 by stage group.
	 */
	public Image[] tileImages;
	Image backgroundImage;
	/**
	 * Number of live entries in portals, which bounds every portal loop. popPortal lowers it
	 * without shrinking the array.
	 */
	int portalCount = 0;
	/**
	 * animFrame picks one of four 32-pixel frames, 0 to 3, in the portal strip. tickCount counts
	 * drawPortals calls and sets the pace.
	 */
	int animFrame = 0;
	int tickCount = 0;
	/**
	 * Loaded on the first drawPortals call and dropped by popPortal, so the next draw loads it
	 * again.
	 */
	Image portalImage;
	/**
	 * Each row is {srcX, srcY, width, height, offsetX, offsetY} into cursorImage, as drawMarker
	 * reads it. The first four values give the source rectangle, and the last two place its
	 * top-left relative to the marker point. Row 0 takes a 22x35 frame at (0,21) and draws it 10
	 * pixels left of and 35 up from the point.
	 */
	public static int[][] markerFrames = {
		{0, 21, 22, 35, -10, -35},
		{23, 7, 46, 51, -23, -51},
		{70, 1, 53, 57, -27, -57},
		{124, 1, 56, 57, -28, -57},
		{180, 3, 51, 55, -25, -54},
		{232, 2, 51, 56, -24, -56},
		{284, 18, 31, 30, -2, -55}
	};
	/**
	 * setupPortals sets this to null. drawMarker draws it with no check, so it must hold an image
	 * before any drawMarker call.
	 */
	Image cursorImage;
	/**
	 * Screen anchor of the marker. It persists between calls, so for a cutsceneType other than 1
	 * or 2 drawMarker reuses the last position.
	 */
	int markerX = 0;
	int markerY = 0;
	/**
	 * Entry 0 is skipped by drawPortals and findPortalAt, which start at 1, but findPortalById and
	 * drawPortalLabels include it.
	 */
	public MapWarp[] portals;
	public Image[] spriteImages;
	int currentPortal = -1;
	/**
	 * Map size in tiles, decoded from the map file header. spawnMonsters builds its y values from
	 * mapTilesHigh.
	 */
	public int mapTilesWide;
	private int mapTilesHigh;
	/**
	 * The monster placement tables use the literal 16 rather than this field, so changing it alone
	 * does not move them.
	 */
	public final int tileSize = 16;
	private final int tileSizeCopy = 16;
	/**
	 * Indices into the first dimension of layers. layerCollision, which is 3, is the layer read
	 * for passability and movement clamping, while drawLayer takes its layer as a plain argument.
	 */
	private final int layerBack = 0;
	private final int layerMid = 1;
	private final int layerFront = 2;
	private final int layerCollision = 3;
	/**
	 * Map pixel size minus screen size, computed in loadMapData. isOutOfBounds compares against
	 * these, not against mapViewWidth or mapViewHeight.
	 */
	private int maxScrollX;
	private int maxScrollY;
	/**
	 * Copied from FightCanvas when the object is built, so a later change to
	 * FightCanvas.screenWidth does not reach this object.
	 */
	public int screenWidth;
	public int screenHeight;
	/**
	 * Indexed [layer][row][col]. When drawing, a cell of 255 is empty; in the collision layer, 1
	 * is solid, and 2 is solid only for falling in non-platform mode.
	 */
	private int[][][] layers;
	public Image mapImage;
	/**
	 * Rows used for the last spawnMonsters call.
	 */
	int[][] monsterPlacements;
	/**
	 * Visible tile range: first inclusive, last exclusive. computeVisibleRange recomputes it on
	 * every drawLayer call.
	 */
	private int firstColumn;
	private int firstRow;
	private int lastColumn;
	private int lastRow;
	/**
	 * World x edges of the background cell that holds scrollX, one image width apart.
	 */
	int bgLeft;
	int bgRight;
	int lastMapId;
	int lastStage;

	/**
	 * Order matters here. spawnMonsters reads mapTilesHigh, which is set only by loadMapData inside
	 * loadStage.
	 */
	public StageView(int stageIdx) {
		this.screenWidth = FightCanvas.screenWidth;
		this.screenHeight = FightCanvas.screenHeight;
		this.mapId = stageIdx;
		this.stageId = stageIdx;
		// setupPortals does not read map data, so it can run before loadStage. It also clears
		// cursorImage and mapImage.
		this.setupPortals(stageIdx);
		this.loadStage(stageIdx);
		this.spawnMonsters();
	}

	public int getScrollX() {
		return this.scrollX;
	}

	public int getScrollY() {
		return this.scrollY;
	}

	/**
	 * Drops the tile grid and tile images so the old stage's memory can be freed before the next
	 * one loads. Until loadMapData refills layers, drawLayer and getTileAt must not run.
	 */
	public void releaseMap() {
		this.layers = null;
		this.tileCache = null;
		this.tileImages = null;
	}

	public void loadStage(int stage) {
		// Entering a stage refills the hero's hp and clears the kill count. In fastMode the stage
		// starts with allCleared already set.
		if (FightCanvas.instance.hero != null) {
			MonsterManager.deadCount = 0;
			FightCanvas.instance.hero.hp = FightCanvas.instance.hero.maxHp;
			if (FightCanvas.instance.fastMode) {
				MonsterManager.allCleared = true;
			} else {
				MonsterManager.allCleared = false;
			}
		}

		// The background depends on the stage group: 1 to 3, 4 to 6, and every other value,
		// including 7 to 10 and values outside 1 to 10.
		this.backgroundImage = null;
		if (stage == 1 || stage == 2 || stage == 3) {
			this.backgroundImage = GameUtil.loadPngImageQuiet("Game_bg");
		} else if (stage == 4 || stage == 5 || stage == 6) {
			this.backgroundImage = GameUtil.loadPngImageQuiet("Game_bg1");
		} else {
			this.backgroundImage = GameUtil.loadPngImageQuiet("Game_bg2");
		}

		// Runs before the new tile array is allocated, so the previous stage's images and grid are
		// dropped first rather than held next to the new ones.
		this.releaseMap();

		// Only stages 1 to 10 load tiles and a map. Any other stage leaves layers and tileImages
		// null after releaseMap.
		switch (stage) {
			case 1:
				// Stages 1 to 3 share the 144-image "map1" sequence, filled into indices 0 to
				// length-1.
				this.tileImages = new Image[144];
				GameUtil.loadMpngSequence(this.tileImages, 0, "map1", 0, this.tileImages.length - 1);
				this.loadMapData(1);
				this.viewX = 0;
				this.viewY = 0;
				this.mapViewWidth = FightCanvas.screenWidth;
				this.mapViewHeight = FightCanvas.screenHeight + this.viewY;
				this.scrollX = 0;
				// The view starts at the left edge, with its bottom verticalOffset pixels above
				// the map's bottom. For a 40-row map (640 px), a 320-pixel screen and
				// verticalOffset 16, scrollY is 640 - 320 - 16 = 304.
				this.scrollY = this.mapPixelHeight - this.mapViewHeight - FightCanvas.instance.verticalOffset;
				break;
			case 2:
				this.tileImages = new Image[144];
				GameUtil.loadMpngSequence(this.tileImages, 0, "map1", 0, this.tileImages.length - 1);
				this.loadMapData(2);
				this.viewX = 0;
				this.viewY = 0;
				this.mapViewWidth = FightCanvas.screenWidth;
				this.mapViewHeight = FightCanvas.screenHeight + this.viewY;
				this.scrollX = 0;
				this.scrollY = this.mapPixelHeight - this.mapViewHeight - FightCanvas.instance.verticalOffset;
				break;
			case 3:
				this.tileImages = new Image[144];
				GameUtil.loadMpngSequence(this.tileImages, 0, "map1", 0, this.tileImages.length - 1);
				this.loadMapData(3);
				this.viewX = 0;
				this.viewY = 0;
				this.mapViewWidth = FightCanvas.screenWidth;
				this.mapViewHeight = FightCanvas.screenHeight + this.viewY;
				this.scrollX = 0;
				// Stage 3 leaves out verticalOffset, so its view starts flush with the map's
				// bottom edge.
				this.scrollY = this.mapPixelHeight - this.mapViewHeight;
				break;
			case 4:
				// Stages 4 to 6 share the 192-image "map2" sequence.
				this.tileImages = new Image[192];
				GameUtil.loadMpngSequence(this.tileImages, 0, "map2", 0, this.tileImages.length - 1);
				this.loadMapData(4);
				this.viewX = 0;
				this.viewY = 0;
				this.mapViewWidth = FightCanvas.screenWidth;
				this.mapViewHeight = FightCanvas.screenHeight + this.viewY;
				this.scrollX = 0;
				this.scrollY = this.mapPixelHeight - this.mapViewHeight - FightCanvas.instance.verticalOffset;
				break;
			case 5:
				this.tileImages = new Image[192];
				GameUtil.loadMpngSequence(this.tileImages, 0, "map2", 0, this.tileImages.length - 1);
				this.loadMapData(5);
				this.viewX = 0;
				this.viewY = 0;
				this.mapViewWidth = FightCanvas.screenWidth;
				this.mapViewHeight = FightCanvas.screenHeight + this.viewY;
				this.scrollX = 0;
				this.scrollY = this.mapPixelHeight - this.mapViewHeight - FightCanvas.instance.verticalOffset;
				break;
			case 6:
				this.tileImages = new Image[192];
				GameUtil.loadMpngSequence(this.tileImages, 0, "map2", 0, this.tileImages.length - 1);
				this.loadMapData(6);
				this.viewX = 0;
				this.viewY = 0;
				this.mapViewWidth = FightCanvas.screenWidth;
				this.mapViewHeight = FightCanvas.screenHeight + this.viewY;
				this.scrollX = 0;
				this.scrollY = this.mapPixelHeight - this.mapViewHeight - FightCanvas.instance.verticalOffset;
				break;
			case 7:
				// Stages 7 to 10 share the 48-image "map3" sequence. Every tile value other than
				// 255 in these maps must therefore be below 48.
				this.tileImages = new Image[48];
				GameUtil.loadMpngSequence(this.tileImages, 0, "map3", 0, this.tileImages.length - 1);
				this.loadMapData(7);
				this.viewX = 0;
				this.viewY = 0;
				this.mapViewWidth = FightCanvas.screenWidth;
				this.mapViewHeight = FightCanvas.screenHeight + this.viewY;
				this.scrollX = 0;
				this.scrollY = this.mapPixelHeight - this.mapViewHeight - FightCanvas.instance.verticalOffset;
				break;
			case 8:
				this.tileImages = new Image[48];
				GameUtil.loadMpngSequence(this.tileImages, 0, "map3", 0, this.tileImages.length - 1);
				this.loadMapData(8);
				this.viewX = 0;
				this.viewY = 0;
				this.mapViewWidth = FightCanvas.screenWidth;
				this.mapViewHeight = FightCanvas.screenHeight + this.viewY;
				this.scrollX = 0;
				this.scrollY = this.mapPixelHeight - this.mapViewHeight - FightCanvas.instance.verticalOffset;
				break;
			case 9:
				this.tileImages = new Image[48];
				GameUtil.loadMpngSequence(this.tileImages, 0, "map3", 0, this.tileImages.length - 1);
				this.loadMapData(9);
				this.viewX = 0;
				this.viewY = 0;
				this.mapViewWidth = FightCanvas.screenWidth;
				this.mapViewHeight = FightCanvas.screenHeight + this.viewY;
				this.scrollX = 0;
				this.scrollY = this.mapPixelHeight - this.mapViewHeight - FightCanvas.instance.verticalOffset;
				break;
			case 10:
				this.tileImages = new Image[48];
				GameUtil.loadMpngSequence(this.tileImages, 0, "map3", 0, this.tileImages.length - 1);
				this.loadMapData(10);
				this.viewX = 0;
				this.viewY = 0;
				this.mapViewWidth = FightCanvas.screenWidth;
				this.mapViewHeight = FightCanvas.screenHeight + this.viewY;
				this.scrollX = 0;
				this.scrollY = this.mapPixelHeight - this.mapViewHeight - FightCanvas.instance.verticalOffset;
		}
	}

	public void onPause() {
	}

	/**
	 * Draws every portal except index 0 as one animated frame cut from the portal strip. It is
	 * called once per frame from drawLayer(1).
	 */
	public void drawPortals() {
		MapWarp portal = null;
		if (this.portalImage == null) {
			this.portalImage = GameUtil.loadPngImageQuiet("Portal2");
		}

		++this.tickCount;
		// Once animFrame reaches 3 it drops back to 0 on the next call, whatever tickCount is.
		// Frames 0 to 2 advance only when tickCount is a multiple of 3, so they last up to three
		// calls each and frame 3 lasts one.
		if (this.animFrame >= 3) {
			this.animFrame = 0;
		} else if (this.tickCount % 3 == 0) {
			++this.animFrame;
		}

		for (int i = 1; i < this.portalCount; ++i) {
			portal = this.portals[i];
			int screenX = portal.centerX - this.scrollX;
			int screenY = portal.centerY - this.scrollY;
			int entryDirection = portal.entryDirection;
			int drawX = screenX - this.portalImage.getWidth() / 4;
			int drawY = screenY - this.portalImage.getHeight();
			// Picks the frame's left edge from the portal's position. A portal at world x 0 starts
			// at its own screen x. One whose right side would pass the map edge shifts left by a
			// third of the strip width, and any other shifts left by a sixth. For a 128-wide strip
			// and screenX 200, the last case gives 200 - 21 = 179.
			int clipX = 20;
			if (portal.centerX == 0) {
				clipX = screenX;
			} else if (portal.centerX + this.portalImage.getWidth() / 4 > this.mapPixelWidth) {
				clipX = screenX - this.portalImage.getWidth() / 3;
			} else {
				clipX = screenX - this.portalImage.getWidth() / 6;
			}

			// one 32x41 frame of the portal strip
			FightCanvas.instance.setClipRect(clipX, drawY, 32, 41);
			// The strip is shifted left by animFrame * 32, so only that frame lands in the clip.
			// With clipX 100 and frame 2, the image starts at 36 and its pixels 64..95 fall
			// on 100..131. The clip is left set afterwards.
			FightCanvas.instance.drawImageAligned(this.portalImage, clipX - this.animFrame * 32, drawY, 0);
		}
	}

	/**
	 * Returns the first portal from index 1 whose box contains the player and whose entryDirection
	 * equals direction, or null if none does. Horizontally the player counts as 16 pixels wide,
	 * starting at playerX. Vertically it counts as a point, with strict bounds. With centerX 1568
	 * and halfWidth 16 the box spans 1552 to 1584: playerX 1537 overlaps because 1553 > 1552, but
	 * 1536 does not.
	 */
	public MapWarp findPortalAt(int playerX, int playerY, int direction) {
		MapWarp portal = null;
		for (int i = 1; i < this.portalCount; ++i) {
			portal = this.portals[i];
			int left = portal.centerX - portal.halfWidth;
			int top = portal.centerY - portal.halfHeight;
			int right = portal.centerX + portal.halfWidth;
			int bottom = portal.centerY + portal.halfHeight;

			// The pressed direction must equal the portal's entry direction before any overlap is tested.
			if (direction == portal.entryDirection && playerX + 16 > left && playerX < right && playerY > top && playerY < bottom) {
				return portal;
			}
		}

		return null;
	}

	/**
	 * A linear scan that includes index 0. If ids repeat, the lowest index wins, and null means no
	 * portal in the live range has that id.
	 */
	public MapWarp findPortalById(int portalId) {
		MapWarp portal = null;
		for (int i = 0; i < this.portalCount; ++i) {
			portal = this.portals[i];
			if (portal.id == portalId) {
				return portal;
			}
		}
		return null;
	}

	/**
	 * Drops the portal image so the next drawPortals loads it again. It removes the last live
	 * portal by lowering the count and resetting that entry; the array keeps its length. At count
	 * 0, only the image is dropped.
	 */
	public void popPortal() {
		this.portalImage = null;
		if (this.portalCount > 0) {
			--this.portalCount;
			this.portals[this.portalCount].reset();
		}
	}

	/**
	 * index must be 0 to 6, a row of markerFrames. Type 1 cutscenes use a fixed anchor and type 2
	 * follows the hero, both corrected by FightCanvas's offsets. The clip selects the frame's
	 * rectangle, and the image is shifted so the frame lands inside it. Row 1 at anchor (100,200)
	 * gives a 46x51 clip at (77,149) and an image at (54,142).
	 */
	public void drawMarker(int index) {
		int clipX = 0;
		int clipY = 0;
		int clipW = 0;
		int clipH = 0;
		int col = 0;
		int row = 0;
		int srcX = markerFrames[index][0];
		int srcY = markerFrames[index][1];
		int srcW = markerFrames[index][2];
		int srcH = markerFrames[index][3];
		int offX = markerFrames[index][4];
		int offY = markerFrames[index][5];

		if (FightCanvas.instance.cutsceneType == 1) {
			this.markerX = 176 - FightCanvas.instance.horizontalOffset;
			this.markerY = 236;
		} else if (FightCanvas.instance.cutsceneType == 2) {
			this.markerX = FightCanvas.instance.heroX - FightCanvas.instance.horizontalOffset;
			this.markerY = FightCanvas.instance.heroY - FightCanvas.instance.verticalOffset;
		}

		clipX = this.markerX + offX;
		clipY = this.markerY + offY;
		int imageX = clipX - srcX;
		int imageY = clipY - srcY;

		GameUtil.setClipRect(clipX, clipY, srcW, srcH);
		FightCanvas.instance.drawImageAligned(this.cursorImage, imageX, imageY, 0);
		// Restores the full-screen clip so later drawing is not cut to the marker frame.
		GameUtil.setClipRect(0, 0, FightCanvas.screenWidth, FightCanvas.screenHeight);
	}

	/**
	 * Every stage from 1 to 10 gets exactly two portals at fixed world positions. For any other
	 * stageIdx the switch does nothing, so a new object keeps portalCount 0 and portals null, and
	 * the portal loops run zero times.
	 */
	public void setupPortals(int stageIdx) {
		this.cursorImage = null;
		this.mapImage = null;

		switch (stageIdx) {
			case 1:
				this.currentPortal = -1;
				// Every stage from 1 to 10 turns off platformMode, so clampDeltaY takes its
				// non-platform branch for them.
				FightCanvas.platformMode = false;
				this.portalCount = 2;
				this.portals = new MapWarp[this.portalCount];
				this.portals[0] = new MapWarp();
				this.portals[0].setup(1, 32, 256, 16, 15, 1, 2, "100", 0, 0, 1);
				this.portals[1] = new MapWarp();
				this.portals[1].setup(1, 1568, 272, 16, 15, 1, 2, "100", 0, 0, 1);
				break;
			case 2:
				this.currentPortal = -1;
				FightCanvas.platformMode = false;
				this.portalCount = 2;
				this.portals = new MapWarp[this.portalCount];
				this.portals[0] = new MapWarp();
				this.portals[0].setup(0, 32, 336, 16, 15, 1, 1, "100", 0, 0, 0);
				this.portals[1] = new MapWarp();
				this.portals[1].setup(0, 1568, 352, 16, 15, 1, 3, "100", 0, 0, 1);
				break;
			case 3:
				this.currentPortal = -1;
				FightCanvas.platformMode = false;
				this.portalCount = 2;
				this.portals = new MapWarp[this.portalCount];
				this.portals[0] = new MapWarp();
				this.portals[0].setup(0, 32, 352, 16, 15, 1, 2, "100", 0, 0, 1);
				this.portals[1] = new MapWarp();
				this.portals[1].setup(1, 1888, 336, 16, 15, 1, 4, "100", 0, 0, 1);
				break;
			case 4:
				this.currentPortal = -1;
				FightCanvas.platformMode = false;
				this.portalCount = 2;
				this.portals = new MapWarp[this.portalCount];
				this.portals[0] = new MapWarp();
				this.portals[0].setup(0, 32, 304, 16, 15, 1, 2, "100", 0, 0, 1);
				this.portals[1] = new MapWarp();
				this.portals[1].setup(1, 1888, 176, 16, 15, 1, 5, "100", 0, 0, 1);
				break;
			case 5:
				this.currentPortal = -1;
				FightCanvas.platformMode = false;
				this.portalCount = 2;
				this.portals = new MapWarp[this.portalCount];
				this.portals[0] = new MapWarp();
				this.portals[0].setup(0, 32, 288, 16, 15, 1, 2, "100", 0, 0, 1);
				this.portals[1] = new MapWarp();
				this.portals[1].setup(1, 1888, 128, 16, 15, 1, 6, "100", 0, 0, 1);
				break;
			case 6:
				this.currentPortal = -1;
				FightCanvas.platformMode = false;
				this.portalCount = 2;
				this.portals = new MapWarp[this.portalCount];
				this.portals[0] = new MapWarp();
				this.portals[0].setup(0, 32, 384, 16, 15, 1, 2, "100", 0, 0, 1);
				this.portals[1] = new MapWarp();
				this.portals[1].setup(1, 1888, 384, 16, 15, 1, 7, "100", 0, 0, 1);
				break;
			case 7:
				this.currentPortal = -1;
				FightCanvas.platformMode = false;
				this.portalCount = 2;
				this.portals = new MapWarp[this.portalCount];
				this.portals[0] = new MapWarp();
				this.portals[0].setup(0, 32, 736, 16, 15, 1, 2, "100", 1, 0, 0);
				this.portals[1] = new MapWarp();
				this.portals[1].setup(1, 928, 368, 16, 15, 1, 8, "100", 0, 0, 1);
				break;
			case 8:
				this.currentPortal = -1;
				FightCanvas.platformMode = false;
				this.portalCount = 2;
				this.portals = new MapWarp[this.portalCount];
				this.portals[0] = new MapWarp();
				this.portals[0].setup(0, 32, 576, 16, 15, 1, 2, "100", 1, 0, 0);
				this.portals[1] = new MapWarp();
				this.portals[1].setup(1, 928, 144, 16, 15, 1, 9, "100", 0, 0, 1);
				break;
			case 9:
				this.currentPortal = -1;
				FightCanvas.platformMode = false;
				this.portalCount = 2;
				this.portals = new MapWarp[this.portalCount];
				this.portals[0] = new MapWarp();
				this.portals[0].setup(0, 32, 896, 16, 15, 1, 2, "100", 1, 0, 0);
				this.portals[1] = new MapWarp();
				this.portals[1].setup(1, 608, 192, 16, 15, 1, 10, "100", 0, 0, 1);
				break;
			case 10:
				this.currentPortal = -1;
				FightCanvas.platformMode = false;
				this.portalCount = 2;
				this.portals = new MapWarp[this.portalCount];
				this.portals[0] = new MapWarp();
				this.portals[0].setup(0, 32, 320, 16, 15, 1, 2, "100", 1, 0, 0);
				this.portals[1] = new MapWarp();
				this.portals[1].setup(1, 304, 320, 16, 15, 1, 11, "100", 0, 0, 1);
		}
	}

	/**
	 * Reads "/<mapIdx>.dat" from the class path into layers and sets the map's tile and pixel
	 * sizes and its scroll limits. On any failure the exception is caught, so fields assigned
	 * before the failure stay set while layers can remain null.
	 */
	public void loadMapData(int mapIdx) {
		int col = 0;
		int row = 0;
		int dataIndex = 0;
		int[] rawData = null;
		int[] header = null;

		try {
			// getResourceAsStream gives null for a missing resource. The first read then throws,
			// and the catch below takes over.
			DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream("/" + mapIdx + ".dat"));

			// header: width and height in tiles, then four layer bytes per tile
			int headerLen = 4;
			header = new int[headerLen];

			for (int i = 0; i < headerLen; ++i) {
				header[i] = dis.readUnsignedByte();
			}

			// The (byte) cast keeps only the low eight bits, so the width comes from header[0]
			// alone, read as signed. The same holds for the height on the next line. Map files
			// must keep each dimension under 128 tiles, because 128 or more reads back as a
			// negative count.
			this.mapTilesWide = (byte) (header[1] << 8 | header[0] & 0xFF);
			this.mapTilesHigh = (byte) (header[3] << 8 | header[2] & 0xFF);
			// Four bytes per cell, one per layer. A 100x40 map needs 16000 bytes after the header,
			// and a shorter file ends in an EOFException.
			int dataLen = this.mapTilesWide * this.mapTilesHigh * 4;
			rawData = new int[dataLen];

			for (int i = 0; i < dataLen; ++i) {
				rawData[i] = dis.readUnsignedByte();
			}

			dis.close();
			header = null;
			// The grid is allocated only after every byte is read, so a short file leaves layers
			// as releaseMap left it.
			this.layers = new int[4][this.mapTilesHigh][this.mapTilesWide];

			for (row = 0; row < this.mapTilesHigh; ++row) {
				for (col = 0; col < this.mapTilesWide; ++col) {
					// Tiles are stored row-major with the four layers interleaved, so dataIndex = (row *
					// mapTilesWide + col) * 4. On a 100-tile-wide map, row 2 col 3 gives dataIndex = 812,
					// and its layers sit at 812..815.
					dataIndex = this.mapTilesWide * row * 4 + col * 4;
					// Each byte is 0 to 255, so the short cast leaves it unchanged.
					this.layers[0][row][col] = (short) rawData[dataIndex + 0];
					this.layers[1][row][col] = (short) rawData[dataIndex + 1];
					this.layers[2][row][col] = (short) rawData[dataIndex + 2];
					this.layers[3][row][col] = (short) rawData[dataIndex + 3];
				}
			}

			// These depend on the tile counts set above, so they are valid only after a successful
			// read.
			this.mapPixelWidth = this.mapTilesWide * this.tileSize;
			this.mapPixelHeight = this.mapTilesHigh * this.tileSize;
			this.maxScrollX = this.mapPixelWidth - this.screenWidth;
			this.maxScrollY = this.mapPixelHeight - this.screenHeight;
		} catch (Exception ex) {
			if (GameUtil.debug) {
				ex.printStackTrace();
				System.out.println("Map LoadMap error=====" + mapIdx);
			}
		}
	}

	public void spawnMonsters() {
		// Returns before monsterPlacements is assigned, so the previous stage's placements remain.
		if (FightCanvas.instance.monsterManager == null) {
			return;
		}

		// Stages outside 1 to 10 match no case, so nothing spawns and monsterPlacements keeps its
		// old value.
		switch (this.stageId) {
			case 1:
				// Each stage from 1 to 10 clears FightCanvas.savePending before spawning.
				FightCanvas.instance.savePending = false;
				// Rows are {kind, level, x, y, facing, unused}. Each y is (mapTilesHigh - k) * 16, the
				// top of the tile row k rows above the bottom, so placements follow the map's
				// height. With 40 rows and k = 13, y = 432.
				this.monsterPlacements = new int[][] {
					{ 0, 4, 800, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 0, 4, 896, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 3, 4, 944, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 3, 4, 992, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 3, 4, 1040, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 3, 4, 1200, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 3, 4, 1248, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 0, 4, 1312, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 3, 4, 1392, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 0, 4, 608, (this.mapTilesHigh - 12) * 16, 0, 1 },
					{ 3, 4, 560, (this.mapTilesHigh - 12) * 16, 0, 1 },
					{ 0, 4, 496, (this.mapTilesHigh - 12) * 16, 0, 1 },
					{ 0, 4, 320, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 0, 4, 384, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 3, 4, 640, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 0, 4, 704, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 3, 4, 768, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 0, 4, 1152, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 3, 4, 1248, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 0, 4, 1344, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 0, 3, 464, (this.mapTilesHigh - 3) * 16, 0, 1 },
					{ 3, 3, 544, (this.mapTilesHigh - 3) * 16, 0, 1 },
					{ 3, 3, 800, (this.mapTilesHigh - 3) * 16, 0, 1 },
					{ 3, 3, 896, (this.mapTilesHigh - 3) * 16, 0, 1 },
					{ 0, 3, 992, (this.mapTilesHigh - 3) * 16, 0, 1 },
					{ 0, 3, 128, 1958, 0, 1 }
				};

				// Passes the first five columns to MonsterManager and subtracts 1 from y, so a
				// monster sits one pixel above the top of its tile row: 432 becomes 431. The final
				// row uses a fixed y of 1958 instead of one relative to the height.
				for (int m = 0; m < this.monsterPlacements.length; ++m) {
					int monKind = this.monsterPlacements[m][0];
					int monLevel = this.monsterPlacements[m][1];
					int monX = this.monsterPlacements[m][2];
					int monY = this.monsterPlacements[m][3] - 1;
					int monFacing = this.monsterPlacements[m][4];
					MonsterManager.instance.spawnMonster(monKind, monLevel, monX, monY, monFacing);
				}
				break;
			case 2:
				FightCanvas.instance.savePending = false;
				this.monsterPlacements = new int[][] {
					{ 0, 5, 1216, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 4, 5, 1264, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 0, 5, 1296, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 4, 5, 1040, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 0, 5, 864, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 0, 5, 800, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 4, 5, 736, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 0, 5, 368, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 4, 5, 304, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 0, 5, 240, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 4, 5, 192, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 4, 5, 128, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 0, 5, 64, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 0, 5, 656, (this.mapTilesHigh - 12) * 16, 0, 1 },
					{ 4, 5, 608, (this.mapTilesHigh - 12) * 16, 0, 1 },
					{ 4, 5, 560, (this.mapTilesHigh - 12) * 16, 0, 1 },
					{ 4, 5, 528, (this.mapTilesHigh - 12) * 16, 0, 1 },
					{ 0, 5, 496, (this.mapTilesHigh - 12) * 16, 0, 1 },
					{ 0, 4, 320, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 0, 4, 384, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 4, 4, 640, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 4, 4, 704, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 4, 4, 768, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 0, 4, 1152, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 4, 4, 1248, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 0, 4, 1344, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 0, 3, 464, (this.mapTilesHigh - 3) * 16, 0, 1 },
					{ 4, 3, 544, (this.mapTilesHigh - 3) * 16, 0, 1 },
					{ 4, 3, 800, (this.mapTilesHigh - 3) * 16, 0, 1 },
					{ 4, 3, 896, (this.mapTilesHigh - 3) * 16, 0, 1 },
					{ 0, 3, 992, (this.mapTilesHigh - 3) * 16, 0, 1 },
					{ 0, 4, 128, 1958, 0, 1 }
				};

				// The same spawn loop as stage 1, over this stage's table. Each case from 3 to 10
				// repeats it unchanged.
				for (int m = 0; m < this.monsterPlacements.length; ++m) {
					int monKind = this.monsterPlacements[m][0];
					int monLevel = this.monsterPlacements[m][1];
					int monX = this.monsterPlacements[m][2];
					int monY = this.monsterPlacements[m][3] - 1;
					int monFacing = this.monsterPlacements[m][4];
					MonsterManager.instance.spawnMonster(monKind, monLevel, monX, monY, monFacing);
				}
				break;
			case 3:
				FightCanvas.instance.savePending = false;
				// Rows here reach 18 tile rows above the bottom, so a map under 18 rows would give
				// negative y values for them.
				this.monsterPlacements = new int[][] {
					{ 0, 5, 96, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 0, 5, 176, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 11, 5, 256, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 0, 5, 384, (this.mapTilesHigh - 16) * 16, 0, 1 },
					{ 11, 5, 432, (this.mapTilesHigh - 16) * 16, 0, 1 },
					{ 11, 5, 480, (this.mapTilesHigh - 16) * 16, 0, 1 },
					{ 11, 5, 528, (this.mapTilesHigh - 16) * 16, 0, 1 },
					{ 0, 5, 576, (this.mapTilesHigh - 16) * 16, 0, 1 },
					{ 0, 5, 1680, (this.mapTilesHigh - 15) * 16, 0, 1 },
					{ 11, 5, 1728, (this.mapTilesHigh - 15) * 16, 0, 1 },
					{ 11, 5, 1808, (this.mapTilesHigh - 15) * 16, 0, 1 },
					{ 0, 5, 1856, (this.mapTilesHigh - 15) * 16, 0, 1 },
					{ 0, 5, 688, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 0, 5, 752, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 11, 5, 816, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 11, 5, 880, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 11, 5, 960, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 11, 5, 1056, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 11, 5, 1120, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 11, 5, 1184, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 0, 5, 1248, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 0, 5, 1392, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 11, 5, 1488, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 0, 5, 1552, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 11, 5, 432, (this.mapTilesHigh - 5) * 16, 0, 1 },
					{ 0, 5, 480, (this.mapTilesHigh - 5) * 16, 0, 1 },
					{ 11, 5, 544, (this.mapTilesHigh - 5) * 16, 0, 1 },
					{ 0, 5, 608, (this.mapTilesHigh - 5) * 16, 0, 1 },
					{ 0, 5, 944, (this.mapTilesHigh - 5) * 16, 0, 1 },
					{ 11, 5, 1024, (this.mapTilesHigh - 5) * 16, 0, 1 },
					{ 11, 5, 1104, (this.mapTilesHigh - 5) * 16, 0, 1 },
					{ 11, 5, 1168, (this.mapTilesHigh - 5) * 16, 0, 1 },
					{ 0, 5, 1216, (this.mapTilesHigh - 5) * 16, 0, 1 },
					{ 0, 5, 288, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 11, 5, 352, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 0, 5, 720, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 11, 5, 768, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 0, 5, 816, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 11, 5, 1360, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 11, 5, 1408, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 0, 5, 1440, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 0, 5, 1600, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 11, 5, 1664, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 11, 5, 1728, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 0, 5, 1840, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 0, 5, 1488, (this.mapTilesHigh - 3) * 16, 0, 1 },
					{ 11, 5, 1536, (this.mapTilesHigh - 3) * 16, 0, 1 },
					{ 0, 5, 1568, (this.mapTilesHigh - 3) * 16, 0, 1 },
					{ 0, 5, 128, 1958, 0, 1 }
				};

				for (int m = 0; m < this.monsterPlacements.length; ++m) {
					int monKind = this.monsterPlacements[m][0];
					int monLevel = this.monsterPlacements[m][1];
					int monX = this.monsterPlacements[m][2];
					int monY = this.monsterPlacements[m][3] - 1;
					int monFacing = this.monsterPlacements[m][4];
					MonsterManager.instance.spawnMonster(monKind, monLevel, monX, monY, monFacing);
				}
				break;
			case 4:
				FightCanvas.instance.savePending = false;
				// The last entry uses a fixed y of 1000, as stage 5's does, instead of the 1958
				// used by the other stages.
				this.monsterPlacements = new int[][] {
					{ 1, 5, 768, (this.mapTilesHigh - 20) * 16, 0, 1 },
					{ 0, 5, 816, (this.mapTilesHigh - 20) * 16, 0, 1 },
					{ 1, 5, 880, (this.mapTilesHigh - 20) * 16, 0, 1 },
					{ 0, 5, 928, (this.mapTilesHigh - 20) * 16, 0, 1 },
					{ 0, 5, 992, (this.mapTilesHigh - 20) * 16, 0, 1 },
					{ 0, 5, 1040, (this.mapTilesHigh - 20) * 16, 0, 1 },
					{ 1, 5, 1200, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 1, 5, 1376, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 1, 5, 1552, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 0, 5, 624, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 0, 5, 672, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 0, 5, 736, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 0, 5, 784, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 0, 5, 848, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 0, 5, 880, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 1, 5, 1712, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 0, 5, 1760, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 0, 5, 1824, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 0, 5, 928, (this.mapTilesHigh - 8) * 16, 0, 1 },
					{ 0, 5, 992, (this.mapTilesHigh - 8) * 16, 0, 1 },
					{ 0, 5, 1056, (this.mapTilesHigh - 8) * 16, 0, 1 },
					{ 0, 5, 1120, (this.mapTilesHigh - 8) * 16, 0, 1 },
					{ 0, 5, 1184, (this.mapTilesHigh - 8) * 16, 0, 1 },
					{ 0, 5, 1264, (this.mapTilesHigh - 8) * 16, 0, 1 },
					{ 0, 5, 1360, (this.mapTilesHigh - 8) * 16, 0, 1 },
					{ 0, 5, 1408, (this.mapTilesHigh - 8) * 16, 0, 1 },
					{ 0, 5, 1488, (this.mapTilesHigh - 8) * 16, 0, 1 },
					{ 0, 5, 1600, (this.mapTilesHigh - 8) * 16, 0, 1 },
					{ 0, 5, 1664, (this.mapTilesHigh - 8) * 16, 0, 1 },
					{ 0, 5, 256, (this.mapTilesHigh - 6) * 16, 0, 1 },
					{ 0, 5, 320, (this.mapTilesHigh - 6) * 16, 0, 1 },
					{ 0, 5, 400, (this.mapTilesHigh - 6) * 16, 0, 1 },
					{ 0, 5, 448, (this.mapTilesHigh - 6) * 16, 0, 1 },
					{ 0, 5, 512, (this.mapTilesHigh - 6) * 16, 0, 1 },
					{ 0, 5, 576, (this.mapTilesHigh - 6) * 16, 0, 1 },
					{ 1, 5, 320, 1000, 0, 1 }
				};

				for (int m = 0; m < this.monsterPlacements.length; ++m) {
					int monKind = this.monsterPlacements[m][0];
					int monLevel = this.monsterPlacements[m][1];
					int monX = this.monsterPlacements[m][2];
					int monY = this.monsterPlacements[m][3] - 1;
					int monFacing = this.monsterPlacements[m][4];
					MonsterManager.instance.spawnMonster(monKind, monLevel, monX, monY, monFacing);
				}
				break;
			case 5:
				FightCanvas.instance.savePending = false;
				this.monsterPlacements = new int[][] {
					{ 11, 6, 1776, (this.mapTilesHigh - 22) * 16, 0, 1 },
					{ 1, 6, 1840, (this.mapTilesHigh - 22) * 16, 0, 1 },
					{ 11, 6, 1648, (this.mapTilesHigh - 20) * 16, 0, 1 },
					{ 1, 6, 1712, (this.mapTilesHigh - 20) * 16, 0, 1 },
					{ 11, 6, 256, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 11, 6, 320, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 11, 6, 400, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 11, 6, 480, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 1, 6, 576, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 11, 6, 672, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 11, 6, 752, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 11, 6, 864, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 1, 6, 960, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 11, 6, 1056, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 11, 6, 1136, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 11, 6, 1232, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 11, 6, 1376, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 11, 6, 1440, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 11, 6, 1520, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 11, 6, 1584, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 1, 6, 160, (this.mapTilesHigh - 12) * 16, 0, 1 },
					{ 11, 6, 208, (this.mapTilesHigh - 12) * 16, 0, 1 },
					{ 1, 6, 1104, (this.mapTilesHigh - 7) * 16, 0, 1 },
					{ 11, 6, 1200, (this.mapTilesHigh - 7) * 16, 0, 1 },
					{ 11, 6, 1280, (this.mapTilesHigh - 7) * 16, 0, 1 },
					{ 11, 6, 1328, (this.mapTilesHigh - 7) * 16, 0, 1 },
					{ 1, 6, 1376, (this.mapTilesHigh - 7) * 16, 0, 1 },
					{ 1, 6, 1456, (this.mapTilesHigh - 7) * 16, 0, 1 },
					{ 1, 6, 1536, (this.mapTilesHigh - 7) * 16, 0, 1 },
					{ 1, 5, 320, 1000, 0, 1 }
				};

				for (int m = 0; m < this.monsterPlacements.length; ++m) {
					int monKind = this.monsterPlacements[m][0];
					int monLevel = this.monsterPlacements[m][1];
					int monX = this.monsterPlacements[m][2];
					int monY = this.monsterPlacements[m][3] - 1;
					int monFacing = this.monsterPlacements[m][4];
					MonsterManager.instance.spawnMonster(monKind, monLevel, monX, monY, monFacing);
				}
				break;
			case 6:
				FightCanvas.instance.savePending = false;
				this.monsterPlacements = new int[][] {
					{ 1, 7, 1424, (this.mapTilesHigh - 19) * 16, 0, 1 },
					{ 11, 7, 1520, (this.mapTilesHigh - 19) * 16, 0, 1 },
					{ 11, 7, 1600, (this.mapTilesHigh - 19) * 16, 0, 1 },
					{ 11, 7, 672, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 11, 7, 736, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 11, 7, 816, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 11, 7, 880, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 1, 7, 240, (this.mapTilesHigh - 15) * 16, 0, 1 },
					{ 11, 7, 304, (this.mapTilesHigh - 15) * 16, 0, 1 },
					{ 11, 7, 384, (this.mapTilesHigh - 15) * 16, 0, 1 },
					{ 1, 7, 464, (this.mapTilesHigh - 15) * 16, 0, 1 },
					{ 1, 7, 528, (this.mapTilesHigh - 15) * 16, 0, 1 },
					{ 1, 7, 1104, (this.mapTilesHigh - 15) * 16, 0, 1 },
					{ 1, 7, 1280, (this.mapTilesHigh - 15) * 16, 0, 1 },
					{ 1, 7, 1776, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 1, 7, 608, (this.mapTilesHigh - 12) * 16, 0, 1 },
					{ 11, 7, 656, (this.mapTilesHigh - 12) * 16, 0, 1 },
					{ 11, 7, 720, (this.mapTilesHigh - 12) * 16, 0, 1 },
					{ 1, 7, 752, (this.mapTilesHigh - 12) * 16, 0, 1 },
					{ 11, 7, 176, (this.mapTilesHigh - 9) * 16, 0, 1 },
					{ 1, 7, 256, (this.mapTilesHigh - 9) * 16, 0, 1 },
					{ 1, 7, 320, (this.mapTilesHigh - 9) * 16, 0, 1 },
					{ 1, 7, 416, (this.mapTilesHigh - 9) * 16, 0, 1 },
					{ 11, 7, 512, (this.mapTilesHigh - 9) * 16, 0, 1 },
					{ 11, 7, 560, (this.mapTilesHigh - 9) * 16, 0, 1 },
					{ 1, 7, 832, (this.mapTilesHigh - 6) * 16, 0, 1 },
					{ 1, 7, 896, (this.mapTilesHigh - 6) * 16, 0, 1 },
					{ 11, 7, 976, (this.mapTilesHigh - 6) * 16, 0, 1 },
					{ 11, 7, 832, (this.mapTilesHigh - 6) * 16, 0, 1 },
					{ 1, 7, 1072, (this.mapTilesHigh - 6) * 16, 0, 1 },
					{ 11, 7, 1152, (this.mapTilesHigh - 6) * 16, 0, 1 },
					{ 1, 7, 1280, (this.mapTilesHigh - 6) * 16, 0, 1 },
					{ 1, 7, 1360, (this.mapTilesHigh - 6) * 16, 0, 1 },
					{ 1, 7, 1680, (this.mapTilesHigh - 6) * 16, 0, 1 },
					{ 1, 7, 1760, (this.mapTilesHigh - 6) * 16, 0, 1 },
					{ 1, 7, 1840, (this.mapTilesHigh - 6) * 16, 0, 1 },
					{ 1, 7, 1888, (this.mapTilesHigh - 6) * 16, 0, 1 },
					{ 1, 7, 128, 1958, 0, 1 }
				};

				for (int m = 0; m < this.monsterPlacements.length; ++m) {
					int monKind = this.monsterPlacements[m][0];
					int monLevel = this.monsterPlacements[m][1];
					int monX = this.monsterPlacements[m][2];
					int monY = this.monsterPlacements[m][3] - 1;
					int monFacing = this.monsterPlacements[m][4];
					MonsterManager.instance.spawnMonster(monKind, monLevel, monX, monY, monFacing);
				}
				break;
			case 7:
				FightCanvas.instance.savePending = false;
				// Rows here go up to 43 tile rows above the bottom, so this map needs at least 43
				// rows to keep every y at zero or above.
				this.monsterPlacements = new int[][] {
					{ 6, 7, 64, (this.mapTilesHigh - 43) * 16, 0, 1 },
					{ 7, 7, 128, (this.mapTilesHigh - 43) * 16, 0, 1 },
					{ 7, 7, 224, (this.mapTilesHigh - 43) * 16, 0, 1 },
					{ 7, 7, 416, (this.mapTilesHigh - 43) * 16, 0, 1 },
					{ 7, 7, 496, (this.mapTilesHigh - 43) * 16, 0, 1 },
					{ 7, 7, 576, (this.mapTilesHigh - 43) * 16, 0, 1 },
					{ 7, 7, 640, (this.mapTilesHigh - 43) * 16, 0, 1 },
					{ 6, 7, 784, (this.mapTilesHigh - 39) * 16, 0, 1 },
					{ 7, 7, 864, (this.mapTilesHigh - 39) * 16, 0, 1 },
					{ 6, 7, 640, (this.mapTilesHigh - 34) * 16, 0, 1 },
					{ 7, 7, 704, (this.mapTilesHigh - 34) * 16, 0, 1 },
					{ 6, 7, 400, (this.mapTilesHigh - 32) * 16, 0, 1 },
					{ 7, 7, 64, (this.mapTilesHigh - 27) * 16, 0, 1 },
					{ 7, 7, 144, (this.mapTilesHigh - 27) * 16, 0, 1 },
					{ 7, 7, 240, (this.mapTilesHigh - 27) * 16, 0, 1 },
					{ 7, 7, 608, (this.mapTilesHigh - 27) * 16, 0, 1 },
					{ 7, 7, 672, (this.mapTilesHigh - 27) * 16, 0, 1 },
					{ 7, 7, 768, (this.mapTilesHigh - 27) * 16, 0, 1 },
					{ 7, 7, 896, (this.mapTilesHigh - 27) * 16, 0, 1 },
					{ 6, 7, 400, (this.mapTilesHigh - 26) * 16, 0, 1 },
					{ 6, 7, 352, (this.mapTilesHigh - 20) * 16, 0, 1 },
					{ 6, 7, 448, (this.mapTilesHigh - 20) * 16, 0, 1 },
					{ 7, 7, 560, (this.mapTilesHigh - 20) * 16, 0, 1 },
					{ 7, 7, 640, (this.mapTilesHigh - 20) * 16, 0, 1 },
					{ 6, 7, 768, (this.mapTilesHigh - 20) * 16, 0, 1 },
					{ 7, 7, 864, (this.mapTilesHigh - 20) * 16, 0, 1 },
					{ 6, 7, 448, (this.mapTilesHigh - 20) * 16, 0, 1 },
					{ 6, 7, 608, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 7, 7, 672, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 7, 7, 752, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 7, 7, 864, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 6, 7, 928, (this.mapTilesHigh - 13) * 16, 0, 1 },
					{ 7, 7, 80, (this.mapTilesHigh - 11) * 16, 0, 1 },
					{ 7, 7, 144, (this.mapTilesHigh - 11) * 16, 0, 1 },
					{ 7, 7, 208, (this.mapTilesHigh - 11) * 16, 0, 1 },
					{ 6, 7, 320, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 6, 7, 416, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 7, 7, 480, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 7, 7, 560, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 7, 7, 640, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 6, 7, 736, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 7, 7, 832, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 6, 7, 896, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 6, 8, 128, 1958, 0, 1 }
				};

				for (int m = 0; m < this.monsterPlacements.length; ++m) {
					int monKind = this.monsterPlacements[m][0];
					int monLevel = this.monsterPlacements[m][1];
					int monX = this.monsterPlacements[m][2];
					int monY = this.monsterPlacements[m][3] - 1;
					int monFacing = this.monsterPlacements[m][4];
					MonsterManager.instance.spawnMonster(monKind, monLevel, monX, monY, monFacing);
				}
				break;
			case 8:
				FightCanvas.instance.savePending = false;
				this.monsterPlacements = new int[][] {
					{ 6, 7, 832, (this.mapTilesHigh - 31) * 16, 0, 1 },
					{ 8, 7, 896, (this.mapTilesHigh - 31) * 16, 0, 1 },
					{ 8, 7, 944, (this.mapTilesHigh - 31) * 16, 0, 1 },
					{ 6, 7, 240, (this.mapTilesHigh - 25) * 16, 0, 1 },
					{ 8, 7, 320, (this.mapTilesHigh - 25) * 16, 0, 1 },
					{ 6, 7, 400, (this.mapTilesHigh - 25) * 16, 0, 1 },
					{ 6, 7, 544, (this.mapTilesHigh - 25) * 16, 0, 1 },
					{ 8, 7, 624, (this.mapTilesHigh - 25) * 16, 0, 1 },
					{ 8, 7, 704, (this.mapTilesHigh - 25) * 16, 0, 1 },
					{ 6, 7, 768, (this.mapTilesHigh - 25) * 16, 0, 1 },
					{ 8, 7, 784, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 8, 7, 848, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 8, 7, 896, (this.mapTilesHigh - 18) * 16, 0, 1 },
					{ 6, 7, 720, (this.mapTilesHigh - 16) * 16, 0, 1 },
					{ 6, 7, 512, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 8, 7, 560, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 8, 7, 640, (this.mapTilesHigh - 14) * 16, 0, 1 },
					{ 6, 7, 224, (this.mapTilesHigh - 12) * 16, 0, 1 },
					{ 8, 7, 304, (this.mapTilesHigh - 12) * 16, 0, 1 },
					{ 8, 7, 416, (this.mapTilesHigh - 12) * 16, 0, 1 },
					{ 6, 7, 48, (this.mapTilesHigh - 10) * 16, 0, 1 },
					{ 6, 7, 320, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 6, 7, 416, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 8, 7, 480, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 8, 7, 560, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 8, 7, 640, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 6, 7, 736, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 6, 7, 832, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 6, 7, 896, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 6, 8, 128, 1958, 0, 1 }
				};

				for (int m = 0; m < this.monsterPlacements.length; ++m) {
					int monKind = this.monsterPlacements[m][0];
					int monLevel = this.monsterPlacements[m][1];
					int monX = this.monsterPlacements[m][2];
					int monY = this.monsterPlacements[m][3] - 1;
					int monFacing = this.monsterPlacements[m][4];
					MonsterManager.instance.spawnMonster(monKind, monLevel, monX, monY, monFacing);
				}
				break;
			case 9:
				FightCanvas.instance.savePending = false;
				// The highest rows sit 52 tile rows above the bottom, the tallest range of any
				// stage table.
				this.monsterPlacements = new int[][] {
					{ 9, 7, 48, (this.mapTilesHigh - 52) * 16, 0, 1 },
					{ 9, 7, 128, (this.mapTilesHigh - 52) * 16, 0, 1 },
					{ 10, 7, 192, (this.mapTilesHigh - 52) * 16, 0, 1 },
					{ 9, 7, 272, (this.mapTilesHigh - 52) * 16, 0, 1 },
					{ 9, 7, 432, (this.mapTilesHigh - 48) * 16, 0, 1 },
					{ 10, 7, 528, (this.mapTilesHigh - 48) * 16, 0, 1 },
					{ 9, 7, 608, (this.mapTilesHigh - 48) * 16, 0, 1 },
					{ 10, 7, 288, (this.mapTilesHigh - 44) * 16, 0, 1 },
					{ 10, 7, 112, (this.mapTilesHigh - 40) * 16, 0, 1 },
					{ 10, 7, 288, (this.mapTilesHigh - 38) * 16, 0, 1 },
					{ 9, 7, 176, (this.mapTilesHigh - 31) * 16, 0, 1 },
					{ 9, 7, 240, (this.mapTilesHigh - 31) * 16, 0, 1 },
					{ 10, 7, 368, (this.mapTilesHigh - 31) * 16, 0, 1 },
					{ 10, 7, 608, (this.mapTilesHigh - 29) * 16, 0, 1 },
					{ 10, 7, 544, (this.mapTilesHigh - 29) * 16, 0, 1 },
					{ 10, 7, 48, (this.mapTilesHigh - 24) * 16, 0, 1 },
					{ 9, 7, 128, (this.mapTilesHigh - 24) * 16, 0, 1 },
					{ 9, 7, 256, (this.mapTilesHigh - 24) * 16, 0, 1 },
					{ 10, 7, 352, (this.mapTilesHigh - 24) * 16, 0, 1 },
					{ 10, 7, 624, (this.mapTilesHigh - 22) * 16, 0, 1 },
					{ 10, 7, 144, (this.mapTilesHigh - 15) * 16, 0, 1 },
					{ 10, 7, 208, (this.mapTilesHigh - 15) * 16, 0, 1 },
					{ 10, 7, 384, (this.mapTilesHigh - 15) * 16, 0, 1 },
					{ 10, 7, 448, (this.mapTilesHigh - 15) * 16, 0, 1 },
					{ 10, 7, 624, (this.mapTilesHigh - 15) * 16, 0, 1 },
					{ 10, 7, 96, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 10, 7, 160, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 9, 7, 240, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 9, 7, 320, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 9, 7, 416, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 10, 7, 512, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 10, 7, 576, (this.mapTilesHigh - 4) * 16, 0, 1 },
					{ 10, 8, 128, 1958, 0, 1 }
				};

				for (int m = 0; m < this.monsterPlacements.length; ++m) {
					int monKind = this.monsterPlacements[m][0];
					int monLevel = this.monsterPlacements[m][1];
					int monX = this.monsterPlacements[m][2];
					int monY = this.monsterPlacements[m][3] - 1;
					int monFacing = this.monsterPlacements[m][4];
					MonsterManager.instance.spawnMonster(monKind, monLevel, monX, monY, monFacing);
				}
				break;
			case 10:
				FightCanvas.instance.savePending = false;
				// Only two placements: one height-relative and one at the fixed y of 1958.
				this.monsterPlacements = new int[][] {
					{ 2, 7, 176, (this.mapTilesHigh - 5) * 16, 0, 1 },
					{ 2, 8, 128, 1958, 0, 1 }
				};

				for (int m = 0; m < this.monsterPlacements.length; ++m) {
					int monKind = this.monsterPlacements[m][0];
					int monLevel = this.monsterPlacements[m][1];
					int monX = this.monsterPlacements[m][2];
					int monY = this.monsterPlacements[m][3] - 1;
					int monFacing = this.monsterPlacements[m][4];
					MonsterManager.instance.spawnMonster(monKind, monLevel, monX, monY, monFacing);
				}
		}
	}

	/**
	 * Draws the visible cells of one layer, sending each cell's value as an index into tileImages.
	 * Every value other than 255 must therefore be below that array's length.
	 */
	public void drawLayer(int layer) {
		if (layer == 0) {
			this.drawBackground();
		}
		// Recomputed on every call because scrolling may have changed since the last layer.
		this.computeVisibleRange();
		int srcX = 0;
		int srcY = 0;

		for (int row = this.firstRow; row < this.lastRow; ++row) {
			for (int col = this.firstColumn; col < this.lastColumn; ++col) {
				int canvasX = col * this.tileSize - this.scrollX;
				int canvasY = row * this.tileSize - this.scrollY;
				srcX = canvasX - this.layers[layer][row][col] % 6 * 16;
				srcY = canvasY - this.layers[layer][row][col] / 6 * 16;
				// 255 marks an empty cell
				if (this.layers[layer][row][col] != 255) {
					// The clip is reset to the full screen before each tile, because drawPortals
					// and drawMarker leave smaller clips in place.
					FightCanvas.instance.setClipRect(0, 0, FightCanvas.screenWidth, FightCanvas.screenHeight);
					FightCanvas.instance.drawImageAligned(this.tileImages[this.layers[layer][row][col]], canvasX, canvasY, 0);
				}
			}
		}

		// The background goes under layer 0 and the portals over layer 1, so drawWorld paints each
		// once per frame and tickCount advances once per frame.
		if (layer == 1) {
			this.drawPortals();
		}
	}

	/**
	 * Outlines every live portal, index 0 included, in screen coordinates and writes a fixed label
	 * at the box's top-left. The second rectangle starts one pixel up and to the left of the
	 * first.
	 */
	public void drawPortalLabels() {
		MapWarp portal = null;
		for (int i = 0; i < this.portalCount; ++i) {
			portal = this.portals[i];
			int left = portal.centerX - portal.halfWidth - this.scrollX;
			int top = portal.centerY - portal.halfHeight - this.scrollY;
			int right = portal.centerX + portal.halfWidth - this.scrollX;
			int bottom = portal.centerY + portal.halfHeight - this.scrollY;

			FightCanvas.instance.setColor(43520);
			FightCanvas.instance.graphics.drawRect(left, top, right - left, bottom - top);
			FightCanvas.instance.setColor(43775);
			FightCanvas.instance.graphics.drawRect(left - 1, top - 1, right - left + 1, bottom - top + 1);
			FightCanvas.instance.setColor(1048575);
			FightCanvas.instance.graphics.drawString("\u4f20\u9001\u95e8", left, top, 0);
		}
	}

	/**
	 * Integer division truncates toward zero, so a negative value moves up, not down: -5 gives 0
	 * and -20 gives -16. clampDeltaX relies on this result near the map's left edge.
	 */
	public int floorToTile(int value) {
		return value / this.tileSize * this.tileSize;
	}

	/**
	 * Uses the same formula as floorToTile, with the same truncation toward zero for negative
	 * values.
	 */
	public int roundDownToTile(int value) {
		return value / this.tileSize * this.tileSize;
	}

	/**
	 * Tiles the background image horizontally in cells of its own width and stacks copies in bands
	 * tied to the map's bottom. A 40-row map gives bandB = 640 - 120 - scrollY, with bandC one
	 * image height higher and bandD two. What is drawn depends on the stage group: two bands for
	 * stages 1 to 3, a split fill with one three-copy band for stages 4 to 6, and three bands
	 * otherwise.
	 */
	public void drawBackground() {
		int bandA = this.backgroundImage.getHeight() - this.scrollY;
		int bandB = this.mapTilesHigh * this.tileSize - this.mapTilesHigh * 3 - this.scrollY;
		int bandC = bandB - this.backgroundImage.getHeight();
		int bandD = bandC - this.backgroundImage.getHeight();
		int cellIndex = this.scrollX / this.backgroundImage.getWidth();

		// The test holds for any scrollX, because cellIndex is scrollX / width truncated, so both
		// edges are recomputed every call. With width 240 and scrollX 500, cellIndex is 2, bgLeft
		// 480 and bgRight 720, so copies land at screen x -20 and 220.
		if (this.scrollX < this.backgroundImage.getWidth() * (cellIndex + 1)) {
			this.bgLeft = this.backgroundImage.getWidth() * cellIndex;
			this.bgRight = this.backgroundImage.getWidth() * (cellIndex + 1);
		}

		int leftX = this.bgLeft - this.scrollX;
		int rightX = this.bgRight - this.scrollX;
		int farRightX = rightX + this.backgroundImage.getWidth();

		if (this.stageId == 1 || this.stageId == 2 || this.stageId == 3) {
			FightCanvas.instance.graphics.setColor(791076);
			FightCanvas.instance.graphics.fillRect(0, 0, FightCanvas.instance.screenWidth, FightCanvas.instance.screenHeight);
			FightCanvas.instance.drawImageAligned(this.backgroundImage, leftX, bandB + 30, 1);
			FightCanvas.instance.drawImageAligned(this.backgroundImage, rightX, bandB + 30, 1);
			FightCanvas.instance.drawImageAligned(this.backgroundImage, leftX, bandC + 30, 1);
			FightCanvas.instance.drawImageAligned(this.backgroundImage, rightX, bandC + 30, 1);
		} else if (this.stageId == 4 || this.stageId == 5 || this.stageId == 6) {
			FightCanvas.instance.graphics.setColor(2042950);
			FightCanvas.instance.graphics.fillRect(0, 0, FightCanvas.instance.screenWidth, FightCanvas.instance.screenHeight);
			FightCanvas.instance.graphics.setColor(2910067);
			FightCanvas.instance.graphics.fillRect(0, 100, FightCanvas.instance.screenWidth, FightCanvas.instance.screenHeight - 100);
			FightCanvas.instance.drawImageAligned(this.backgroundImage, leftX, bandB + 30, 1);
			FightCanvas.instance.drawImageAligned(this.backgroundImage, rightX, bandB + 30, 1);
			FightCanvas.instance.drawImageAligned(this.backgroundImage, farRightX, bandB + 30, 1);
		} else {
			FightCanvas.instance.graphics.setColor(791076);
			FightCanvas.instance.graphics.fillRect(0, 0, FightCanvas.instance.screenWidth, FightCanvas.instance.screenHeight);
			FightCanvas.instance.drawImageAligned(this.backgroundImage, leftX, bandB + 120, 1);
			FightCanvas.instance.drawImageAligned(this.backgroundImage, rightX, bandB + 120, 1);
			FightCanvas.instance.drawImageAligned(this.backgroundImage, leftX, bandC + 120, 1);
			FightCanvas.instance.drawImageAligned(this.backgroundImage, rightX, bandC + 120, 1);
			FightCanvas.instance.drawImageAligned(this.backgroundImage, leftX, bandD + 120, 1);
			FightCanvas.instance.drawImageAligned(this.backgroundImage, rightX, bandD + 120, 1);
		}
	}

	/**
	 * Converts the scroll offset into whole tile indices and adds one to each far edge so partly
	 * visible tiles are drawn. With scrollX 100 and screenWidth 240, the columns run from 6 up to
	 * 22, exclusive. Both far edges are then clamped to the map size and both near edges to zero.
	 */
	private void computeVisibleRange() {
		this.firstColumn = this.scrollX / this.tileSize;
		this.firstRow = this.scrollY / this.tileSize;
		this.lastColumn = (Math.abs(this.scrollX) + this.screenWidth) / this.tileSize + 1;
		this.lastRow = (Math.abs(this.scrollY) + this.screenHeight) / this.tileSize + 1;

		if (this.lastColumn > this.mapTilesWide) {
			this.lastColumn = this.mapTilesWide;
		}

		if (this.lastRow > this.mapTilesHigh) {
			this.lastRow = this.mapTilesHigh;
		}

		if (this.firstColumn < 0) {
			this.firstColumn = 0;
		}

		if (this.firstRow < 0) {
			this.firstRow = 0;
		}
	}

	public int getTileAt(int layer, int worldX, int worldY) {
		// Division truncates toward zero, so -5 / 16 is 0. The explicit worldX < 0 and worldY < 0
		// tests below keep a negative coordinate from reading column or row 0.
		int col = worldX / this.tileSize;
		int row = worldY / this.tileSize;

		// outside the map counts as tile 1
		if (worldX < 0 || col >= this.mapTilesWide || worldY < 0 || row >= this.mapTilesHigh) {
			// Coordinates outside the map return 1, so collision checks treat the map's edges as
			// solid walls.
			return 1;
		}

		return this.layers[layer][row][col];
	}

	/**
	 * Only a collision value of 1 blocks here. A value of 2 counts as passable, even though
	 * clampDeltaY stops falling on it outside platform mode.
	 */
	public boolean isPassable(int worldX, int worldY) {
		int tileType = this.getTileAt(this.layerCollision, worldX, worldY);
		if (tileType == 1) {
			return false;
		}
		return true;
	}

	/**
	 * The limits are valid camera positions, the map size minus the screen size, not the map's own
	 * bounds.
	 */
	public boolean isOutOfBounds(int worldX, int worldY) {
		if (worldX < 0 || worldX > this.maxScrollX || worldY < 0 || worldY > this.maxScrollY) {
			return true;
		}
		return false;
	}

	/**
	 * Order sets layering: the backdrop bar, then layer 0 with the background drawn under it, then
	 * layer 1 with the portals drawn over it.
	 */
	public void drawWorld() {
		this.drawBackdrop();
		this.drawLayer(0);
		this.drawLayer(1);
	}

	/**
	 * The whole move is refused if the new scroll would leave the range 0 to mapPixelWidth -
	 * mapViewWidth; the scroll does not stop at the edge. With a 1600-wide map and a 240-wide view
	 * the limit is 1360, so scrollX 1355 with deltaX 8 returns 0 and does not move. Otherwise the
	 * step is clamped against walls, and the method returns 1 even if the clamp shrinks it to 0.
	 */
	public int moveHorizontal(int deltaX) {
		if (this.scrollX + deltaX >= 0 && this.scrollX + deltaX <= this.mapPixelWidth - this.mapViewWidth) {
			deltaX = this.clampDeltaX(deltaX);
			this.scrollX += deltaX;
			return 1;
		}
		return 0;
	}

	/**
	 * Works like moveHorizontal for the vertical axis. When a downward or zero step is clamped
	 * shorter than requested, the hero hit solid ground, and its action is reset through
	 * FightCanvas.
	 */
	public int moveVertical(int deltaY) {
		if (this.scrollY + deltaY >= 0 && this.scrollY + deltaY <= this.mapPixelHeight - this.mapViewHeight) {
			int clamped = this.clampDeltaY(deltaY);
			this.scrollY += clamped;
			if (deltaY >= 0 && clamped < deltaY) {
				FightCanvas.instance.resetHeroAction();
			}
			return 1;
		}
		return 0;
	}

	/**
	 * Computes the hero's world position as scroll plus hero screen position and probes
	 * collisionMarginX pixels ahead in the direction of travel, one pixel above the hero's y. If
	 * the probe hits a solid cell, the step is shortened so the probe ends on that tile's near
	 * edge. Moving right with margin 8 from world x 100 by 10 probes 118; if column 7 (112 to 127)
	 * is solid, deltaX becomes 112 - 100 - 8 = 4.
	 */
	public int clampDeltaX(int deltaX) {
		int tileType = 0;
		int heroCheckX = this.scrollX + FightCanvas.instance.getHeroX();
		int heroCheckY = this.scrollY + FightCanvas.instance.getHeroY() - 1;
		int futureX = this.scrollX + FightCanvas.instance.getHeroX() + deltaX;
		int futureY = 0;

		if (deltaX > 0) {
			tileType = this.getTileAt(this.layerCollision, futureX + FightCanvas.instance.collisionMarginX, heroCheckY);
			if (tileType == 1) {
				futureX = this.floorToTile(futureX + FightCanvas.instance.collisionMarginX);
				deltaX = futureX - heroCheckX - FightCanvas.instance.collisionMarginX;
			}
		} else if (deltaX < 0) {
			tileType = this.getTileAt(this.layerCollision, futureX - FightCanvas.instance.collisionMarginX, heroCheckY);
			if (tileType == 1) {
				// Near the left edge the tile start is not advanced by a tile. From world x 10
				// with deltaX -4 and margin 8, the probe at -2 is off the map and counts as solid.
				// floorToTile(-2) is 0, so deltaX becomes 0 - 10 + 8 = -2 and the left probe stops
				// at x 0.
				if (futureX < this.tileSize) {
					futureX = this.floorToTile(futureX - FightCanvas.instance.collisionMarginX);
					deltaX = futureX - heroCheckX + FightCanvas.instance.collisionMarginX;
				} else {
					futureX = this.floorToTile(futureX - FightCanvas.instance.collisionMarginX) + this.tileSize;
					deltaX = futureX - heroCheckX + FightCanvas.instance.collisionMarginX;
				}
			}
		}

		return deltaX;
	}

	public int clampDeltaY(int deltaY) {
		int tileType = 0;
		int heroCheckX = this.scrollX + FightCanvas.instance.getHeroX();
		int heroCheckY = this.scrollY + FightCanvas.instance.getHeroY();
		int targetY = this.scrollY + FightCanvas.instance.getHeroY() + deltaY;
		int futureY = 0;

		// In platform mode the upward probe is 10 pixels above the target, and a downward step
		// stops 2 pixels above the floor tile. From world y 200, a step of -20 probes 170; if row
		// 10 (160 to 175) is solid, deltaY becomes 176 - 190 = -14. A step of +10 probes 210; if
		// row 13 (208 to 223) is solid, deltaY becomes 208 - 200 - 2 = 6.
		if (FightCanvas.platformMode) {
			if (deltaY < 0) {
				tileType = this.getTileAt(this.layerCollision, heroCheckX, targetY - 10);
				if (tileType == 1) {
					futureY = this.roundDownToTile(targetY - 10);
					deltaY = futureY + this.tileSize - (heroCheckY - 10);
				}
			} else if (deltaY > 0) {
				tileType = this.getTileAt(this.layerCollision, heroCheckX, targetY);
				if (tileType == 1) {
					futureY = this.roundDownToTile(targetY);
					deltaY = futureY - heroCheckY - 2;
				}
			}
		} else {
			// Outside platform mode the probe is the target point itself. A rising step stops at
			// the bottom of a cell of 1, and a falling step stops at the top of a cell of 1 or 2,
			// so a value of 2 blocks only downward steps.
			tileType = this.getTileAt(this.layerCollision, heroCheckX, targetY);
			if (deltaY < 0) {
				if (tileType == 1) {
					futureY = this.roundDownToTile(targetY);
					deltaY = futureY + this.tileSize - heroCheckY;
				}
			} else if (deltaY > 0 && (tileType == 1 || tileType == 2)) {
				futureY = this.roundDownToTile(targetY);
				deltaY = futureY - heroCheckY;
			}
		}

		return deltaY;
	}

	/**
	 * Draws the view's backdrop bar by stageId. Stages 18 and 30 to 32 add an 80-pixel bar
	 * starting 30 pixels above the screen bottom, 34 and 35 cover the full screen height from y 0,
	 * and any stage id not listed draws nothing here. Stages 1 to 10 take the first case.
	 */
	public void drawBackdrop() {
		switch (this.stageId) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 37:
			case 38:
			case 39:
				FightCanvas.instance.drawBar(0, this.viewX, this.viewY, this.mapViewWidth, this.mapViewHeight, 2);
				break;
			case 18:
				FightCanvas.instance.drawBar(0, this.viewX, this.viewY, this.mapViewWidth, this.mapViewHeight, 2);
				FightCanvas.instance.drawBar(0, this.viewX, this.screenHeight - 30, this.mapViewWidth, 80, 2);
				break;
			case 30:
			case 31:
			case 32:
				FightCanvas.instance.drawBar(0, this.viewX, this.viewY, this.mapViewWidth, this.mapViewHeight, 2);
				FightCanvas.instance.drawBar(0, this.viewX, this.screenHeight - 30, this.mapViewWidth, 80, 2);
				break;
			case 34:
			case 35:
				FightCanvas.instance.drawBar(0, this.viewX, 0, this.mapViewWidth, this.screenHeight, 2);
		}
	}
}
