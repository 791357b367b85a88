/*
 * Holds one scrolling tile-map level: it loads the level's four-layer tile grid and tile images,
 * places portals and enemy spawns, draws background, tiles and portals, and limits scroll steps
 * against blocking tiles. The constructor runs initPortals, then loadLevel (which calls
 * clearMapData and loadMapData), then addMapObjects; the spawn heights depend on tileRows, so
 * addMapObjects has to follow the map load. Drawing goes through drawAll: the HUD frame first,
 * then layer 0 over the background, then layer 1 with the portals on top. Each layer call first
 * recomputes the visible tile range from scrollX and scrollY. moveHorizontal and moveVertical
 * check the whole step against the map range, then shorten it with clampDeltaX and clampDeltaY,
 * which probe the upper layer for blocking values.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapScene
{
  //Tile(0-6)的定义;(x,y,w,h,dx,dy)
  public static int[][] tileRects = { {0,21,22,35,-10,-35},
                               {23,7,46,51,-23,-51},
                               {70,1,53,57,-27,-57},
                               {124,1,56,57,-28,-57},
                               {180,3,51,55,-25,-54},
                               {232,2,51,56,-24,-56},
                               {284,18,31,30,-2,-55}
                               };

  /**
   * Sprite sheet that drawCharacter cuts up using tileRects. Each tileRects entry gives a source
   * x, y, width, height and a draw offset. initPortals sets this field back to null.
   */
  Image mapImage;
  
  //hud map position
  int mapDrawX = 0;
  /**
   * drawCharacter rewrites both values only when scrollMode is 1 or 2; for any other mode it
   * reuses the previous values.
   */
  int mapDrawY = 0;
  
  // the current map level id.
  public int mapLevel;

  // the map id.
  public int mapId;

  // the scroll position.
  public int scrollX, scrollY,viewWidth,viewHeight,mapPixelWidth,mapPixelHeight;

  // the start drawing tile position
  public int tileStartX, tileStartY;
  
  // size of the map of tiles.
  public int tileCols;
  /**
   * Row count read from the map file header. The enemy spawn heights in addMapObjects and the
   * background placement in drawBackground are both computed from it.
   */
  private int tileRows;
  
  /**
   * Pixel size of one cell. The map pixel size, the visible tile range and the collision probes
   * all multiply or divide by 16.
   */
  public final int tileSize = 16;
  private final int gridSize = 16;
  //data[layers][rows][cols]
  private int[][][] tileGrid;
  private final int layerBase = 0;
  private final int layerLower = 1;
  private final int layerMid = 2;
  /**
   * The only layer read for collision: isSolid, clampDeltaX and clampDeltaY all pass it to
   * getTileAt.
   */
  private final int layerUpper = 3;
  
  /**
   * Largest scroll offsets that keep the screen inside the map. loadMapData sets them and
   * isOutOfBounds tests against them.
   */
  private int maxScrollX, maxScrollY;

  public int[][] collisionFlags;
  
  public int[][] layerData;
  public int[][] tileLayer;
  
  public Image portalCursor;
  
  /**
   * screenWidth and screenHeight are copied first because loadMapData, reached through loadLevel,
   * subtracts them to get the scroll limits. mapLevel and mapId start equal; addMapObjects and
   * drawHud pick their case by mapId.
   */
  public MapScene(int id){
    screenWidth = GameCanvas.screenWidth;
    screenHeight = GameCanvas.screenHeight;

    mapLevel = id;
    mapId = id;	
    initPortals(id);
    loadLevel(id);
    addMapObjects();	
  }

  public int getScrollX(){
    return scrollX;
  }
  public int getScrollY(){
    return scrollY;
  }
  
  // clear resources
  public void clearMapData(){
    // Each loop body nulls its own condition, so it runs at most once. Dropping these references
    // before a new level loads lets the old tile images and grid be reclaimed.
    while(tileGrid != null){
      tileGrid = null;
    }
    tileLayer = null;
    while (tileImages != null){
      tileImages = null;
    }	
  }
	
  public Image[] tileImages;
  
  public void loadLevel(int id){
    // Level state is reset only once a hero exists. The spawn counter returns to zero, the hero's
    // previous direction goes back to its home direction, and enemiesFrozen takes the value of
    // soundOn.
    if(GameCanvas.instance.hero != null){
      EnemyManager.spawnCount = 0;
      GameCanvas.instance.hero.prevDir = GameCanvas.instance.hero.homeDir;
      if(GameCanvas.instance.soundOn) {
        EnemyManager.enemiesFrozen = true;
      }else{
        EnemyManager.enemiesFrozen = false;
      }
    }


    // The background is reloaded on every level change; drawBackground later places two copies of
    // it side by side.
    bgImage = GameUtil.loadImageQuiet("Game_bg1");

    // Because clearing happens before the switch, an id outside 1 to 7 leaves tileImages null and
    // no grid loaded.
    clearMapData();
    switch(id){
      case 1:
        // The 192 slots are indexed directly by the raw cell values of the map file. Only the
        // listed ranges are filled and the other slots stay null, so the frames loaded here must
        // match the values the map uses.
        tileImages = new Image[192];
        GameUtil.loadMpngFrames(tileImages,0,"map2",0,9);
        GameUtil.loadMpngFrames(tileImages,16,"map2",16,16);
        GameUtil.loadMpngFrames(tileImages,19,"map2",19,20);
        GameUtil.loadMpngFrames(tileImages,23,"map2",23,24);
        GameUtil.loadMpngFrames(tileImages,30,"map2",30,36);
        GameUtil.loadMpngFrames(tileImages,49,"map2",49,49);
        GameUtil.loadMpngFrames(tileImages,52,"map2",52,52);
        GameUtil.loadMpngFrames(tileImages,57,"map2",57,67);
        GameUtil.loadMpngFrames(tileImages,70,"map2",70,95);
        GameUtil.loadMpngFrames(tileImages,101,"map2",101,101);
        GameUtil.loadMpngFrames(tileImages,104,"map2",104,109);
        GameUtil.loadMpngFrames(tileImages,113,"map2",113,118);
        GameUtil.loadMpngFrames(tileImages,120,"map2",120,126);
        GameUtil.loadMpngFrames(tileImages,137,"map2",137,138);
        GameUtil.loadMpngFrames(tileImages,144,"map2",144,152);
        GameUtil.loadMpngFrames(tileImages,158,"map2",158,158);
        // Map files are shared: file 4 serves ids 1 and 4, file 5 serves 2 and 5, and file 6
        // serves 3 and 6. Only id 7 has its own file and a smaller frame set.
        loadMapData(4);

        scrollX = 0;
        tileStartX=0;
        tileStartY=0;
        viewWidth=GameCanvas.screenWidth;
        viewHeight=GameCanvas.screenHeight+tileStartY;
        // Starts the view at the bottom of the map, raised by groundOffset. Example: 40 rows give
        // mapPixelHeight 640; with viewHeight 320 and groundOffset 20, scrollY is 300.
        scrollY=(mapPixelHeight-viewHeight)-GameCanvas.instance.groundOffset;
      break;
      case 2:
        tileImages = new Image[192];
        GameUtil.loadMpngFrames(tileImages,0,"map2",0,9);
        GameUtil.loadMpngFrames(tileImages,16,"map2",16,16);
        GameUtil.loadMpngFrames(tileImages,19,"map2",19,20);
        GameUtil.loadMpngFrames(tileImages,23,"map2",23,24);
        GameUtil.loadMpngFrames(tileImages,30,"map2",30,36);
        GameUtil.loadMpngFrames(tileImages,49,"map2",49,49);
        GameUtil.loadMpngFrames(tileImages,52,"map2",52,52);
        GameUtil.loadMpngFrames(tileImages,57,"map2",57,67);
        GameUtil.loadMpngFrames(tileImages,70,"map2",70,95);
        GameUtil.loadMpngFrames(tileImages,101,"map2",101,101);
        GameUtil.loadMpngFrames(tileImages,104,"map2",104,109);
        GameUtil.loadMpngFrames(tileImages,113,"map2",113,118);
        GameUtil.loadMpngFrames(tileImages,120,"map2",120,126);
        GameUtil.loadMpngFrames(tileImages,137,"map2",137,138);
        GameUtil.loadMpngFrames(tileImages,144,"map2",144,152);
        GameUtil.loadMpngFrames(tileImages,158,"map2",158,158);
        loadMapData(5);

        scrollX = 0;
        tileStartX=0;
        tileStartY=0;viewWidth=GameCanvas.screenWidth;
        viewHeight=GameCanvas.screenHeight+tileStartY;
        scrollY=(mapPixelHeight-viewHeight)-GameCanvas.instance.groundOffset;
      break;
      case 3:
        tileImages = new Image[192];
        GameUtil.loadMpngFrames(tileImages,0,"map2",0,9);
        GameUtil.loadMpngFrames(tileImages,16,"map2",16,16);
        GameUtil.loadMpngFrames(tileImages,19,"map2",19,20);
        GameUtil.loadMpngFrames(tileImages,23,"map2",23,24);
        GameUtil.loadMpngFrames(tileImages,30,"map2",30,36);
        GameUtil.loadMpngFrames(tileImages,49,"map2",49,49);
        GameUtil.loadMpngFrames(tileImages,52,"map2",52,52);
        GameUtil.loadMpngFrames(tileImages,57,"map2",57,67);
        GameUtil.loadMpngFrames(tileImages,70,"map2",70,95);
        GameUtil.loadMpngFrames(tileImages,101,"map2",101,101);
        GameUtil.loadMpngFrames(tileImages,104,"map2",104,109);
        GameUtil.loadMpngFrames(tileImages,113,"map2",113,118);
        GameUtil.loadMpngFrames(tileImages,120,"map2",120,126);
        GameUtil.loadMpngFrames(tileImages,137,"map2",137,138);
        GameUtil.loadMpngFrames(tileImages,144,"map2",144,152);
        GameUtil.loadMpngFrames(tileImages,158,"map2",158,158);
        loadMapData(6);

        scrollX = 0;
        tileStartX=0;
        tileStartY=0;viewWidth=GameCanvas.screenWidth;
        viewHeight=GameCanvas.screenHeight+tileStartY;
        // Unlike the other ids, this case does not subtract groundOffset, so the view starts flush
        // with the map's bottom edge.
        scrollY=(mapPixelHeight-viewHeight);
      break;
      case 4:
        tileImages = new Image[192];
        GameUtil.loadMpngFrames(tileImages,0,"map2",0,9);
        GameUtil.loadMpngFrames(tileImages,16,"map2",16,16);
        GameUtil.loadMpngFrames(tileImages,19,"map2",19,20);
        GameUtil.loadMpngFrames(tileImages,23,"map2",23,24);
        GameUtil.loadMpngFrames(tileImages,30,"map2",30,36);
        GameUtil.loadMpngFrames(tileImages,49,"map2",49,49);
        GameUtil.loadMpngFrames(tileImages,52,"map2",52,52);
        GameUtil.loadMpngFrames(tileImages,57,"map2",57,67);
        GameUtil.loadMpngFrames(tileImages,70,"map2",70,95);
        GameUtil.loadMpngFrames(tileImages,101,"map2",101,101);
        GameUtil.loadMpngFrames(tileImages,104,"map2",104,109);
        GameUtil.loadMpngFrames(tileImages,113,"map2",113,118);
        GameUtil.loadMpngFrames(tileImages,120,"map2",120,126);
        GameUtil.loadMpngFrames(tileImages,137,"map2",137,138);
        GameUtil.loadMpngFrames(tileImages,144,"map2",144,152);
        GameUtil.loadMpngFrames(tileImages,158,"map2",158,158);
        loadMapData(4);

        scrollX = 0;
        tileStartX=0;
        tileStartY=0;
        viewWidth=GameCanvas.screenWidth;
        viewHeight=GameCanvas.screenHeight+tileStartY;
        scrollY=(mapPixelHeight-viewHeight)-GameCanvas.instance.groundOffset;
      break;
      case 5:
        tileImages = new Image[192];
        GameUtil.loadMpngFrames(tileImages,0,"map2",0,9);
        GameUtil.loadMpngFrames(tileImages,16,"map2",16,16);
        GameUtil.loadMpngFrames(tileImages,19,"map2",19,20);
        GameUtil.loadMpngFrames(tileImages,23,"map2",23,24);
        GameUtil.loadMpngFrames(tileImages,30,"map2",30,36);
        GameUtil.loadMpngFrames(tileImages,49,"map2",49,49);
        GameUtil.loadMpngFrames(tileImages,52,"map2",52,52);
        GameUtil.loadMpngFrames(tileImages,57,"map2",57,67);
        GameUtil.loadMpngFrames(tileImages,70,"map2",70,95);
        GameUtil.loadMpngFrames(tileImages,101,"map2",101,101);
        GameUtil.loadMpngFrames(tileImages,104,"map2",104,109);
        GameUtil.loadMpngFrames(tileImages,113,"map2",113,118);
        GameUtil.loadMpngFrames(tileImages,120,"map2",120,126);
        GameUtil.loadMpngFrames(tileImages,137,"map2",137,138);
        GameUtil.loadMpngFrames(tileImages,144,"map2",144,152);
        GameUtil.loadMpngFrames(tileImages,158,"map2",158,158);
        loadMapData(5);

        scrollX = 0;
        tileStartX=0;
        tileStartY=0;
        viewWidth=GameCanvas.screenWidth;
        viewHeight=GameCanvas.screenHeight+tileStartY;
        scrollY=(mapPixelHeight-viewHeight)-GameCanvas.instance.groundOffset;
      break;
      case 6:
        tileImages = new Image[192];
        GameUtil.loadMpngFrames(tileImages,0,"map2",0,9);
        GameUtil.loadMpngFrames(tileImages,16,"map2",16,16);
        GameUtil.loadMpngFrames(tileImages,19,"map2",19,20);
        GameUtil.loadMpngFrames(tileImages,23,"map2",23,24);
        GameUtil.loadMpngFrames(tileImages,30,"map2",30,36);
        GameUtil.loadMpngFrames(tileImages,49,"map2",49,49);
        GameUtil.loadMpngFrames(tileImages,52,"map2",52,52);
        GameUtil.loadMpngFrames(tileImages,57,"map2",57,67);
        GameUtil.loadMpngFrames(tileImages,70,"map2",70,95);
        GameUtil.loadMpngFrames(tileImages,101,"map2",101,101);
        GameUtil.loadMpngFrames(tileImages,104,"map2",104,109);
        GameUtil.loadMpngFrames(tileImages,113,"map2",113,118);
        GameUtil.loadMpngFrames(tileImages,120,"map2",120,126);
        GameUtil.loadMpngFrames(tileImages,137,"map2",137,138);
        GameUtil.loadMpngFrames(tileImages,144,"map2",144,152);
        GameUtil.loadMpngFrames(tileImages,158,"map2",158,158);
        loadMapData(6);

        scrollX = 0;
        tileStartX=0;
        tileStartY=0;viewWidth=GameCanvas.screenWidth;
        viewHeight=GameCanvas.screenHeight+tileStartY;
        scrollY=(mapPixelHeight-viewHeight)-GameCanvas.instance.groundOffset;
      break;
      case 7:
        // Map 7 fills only these slots; all other slots stay null.
        tileImages = new Image[192];
        GameUtil.loadMpngFrames(tileImages,4,"map2",4,4);
        GameUtil.loadMpngFrames(tileImages,30,"map2",30,30);
        GameUtil.loadMpngFrames(tileImages,57,"map2",57,67);
        GameUtil.loadMpngFrames(tileImages,70,"map2",70,95);
        GameUtil.loadMpngFrames(tileImages,101,"map2",101,101);
        GameUtil.loadMpngFrames(tileImages,113,"map2",113,118);
        GameUtil.loadMpngFrames(tileImages,125,"map2",125,125);
        GameUtil.loadMpngFrames(tileImages,158,"map2",158,158);
        loadMapData(7);

        scrollX = 0;
        tileStartX=0;
        tileStartY=0;viewWidth=GameCanvas.screenWidth;
        viewHeight=GameCanvas.screenHeight+tileStartY;
        scrollY=(mapPixelHeight-viewHeight)-GameCanvas.instance.groundOffset;
       
      break;
    }
  }
  
  /**
   * portalCount, not the array length, bounds every loop over this array. Slot 0 is skipped by
   * drawPortals and findPortalAt but included by findPortalById and drawPortalLabels.
   */
  public Portal[] portals;
  public Image[] spriteImages;
  /**
   * initPortals resets this to -1 for each map id it handles.
   */
  int selectedPortal = -1;
  public void onReset(){
  }

  int portalCount = 0;
  /**
   * Current column of the portal animation strip, from 0 to 3, advanced by drawPortals.
   */
  int portalFrame = 0;
  /**
   * Counts drawPortals calls; the frame advances on every third call.
   */
  int frameCounter = 0;
  Image portalImage;
  public void drawPortals(){
    Portal portal = null;	

    // Loaded on the first draw, and again after removeLastPortal has set it to null.
    if(portalImage == null)
      portalImage = GameUtil.loadImageQuiet("Portal2");
    int x,y,tx,ty,sx,sy;
	
		
    //====动画效果参考===============
    frameCounter++;
    // Frame 3 is drawn for one call and reset to 0 on the next; frames 0 to 2 each last until the
    // counter reaches its next multiple of 3. Example: the counter reaching 3, 6 and 9 moves the
    // frame to 1, 2 and 3, and call 10 resets it to 0.
    if(portalFrame>=3)
      portalFrame=0;
    else if(frameCounter%3 == 0)
      portalFrame++;
    for (int i = 1; i < portalCount; i++){
      portal = portals[i];
      x = (portal.x - scrollX);
      y = (portal.y - scrollY);
       // 画传送门
      int curLayer = portal.layer;
      tx = x-(portalImage.getWidth()/4);
      sy = y-(portalImage.getHeight());
      ty=20;
      // Horizontal placement depends on the map edge. A portal at x 0 starts at its own x. One
      // whose quarter image width would pass mapPixelWidth is shifted left by a third of the image
      // width. All others are shifted left by a sixth.
      if(portal.x == 0){
        sx=x;
      }
      else if(portal.x+(portalImage.getWidth()/4) > mapPixelWidth){
        sx=x-(portalImage.getWidth()/3);
      }else{
        sx=x-(portalImage.getWidth()/6);
      }
      // the portal image is a strip of 32px-wide frames
      GameCanvas.instance.setClipRect(sx,sy,32,41);
      // Shifting the image left by the frame number times 32 brings the wanted frame under the 32
      // by 41 clip. The clip is still set to the last portal's rectangle when the method returns;
      // drawLayer sets a full-screen clip before each tile.
      GameCanvas.instance.drawImageAt(portalImage,sx-(portalFrame*32),sy,0);
     }
  } // drawPortals

  public Portal findPortalAt(int x, int y, int layer){
    Portal portal = null;
    int left,top,right,bottom;
    for (int i = 1; i < portalCount; i++){
      portal = portals[i];

      left = portal.x - portal.halfW;
      top = portal.y - portal.halfH;
      right = portal.x + portal.halfW;
      bottom = portal.y + portal.halfH;
      // x is treated as the left edge of a 16-pixel-wide body that must overlap the portal's
      // horizontal span. y must lie strictly inside the vertical span, and the layer must match.
      // Example: with portal x 1888 and halfW 16 the span is 1872 to 1904, so x 1860 hits because
      // 1860 + 16 = 1876 is past 1872.
      if(layer == portal.layer && x+16 > left && x < right && y > top && y < bottom)
        return portal;
    }
    return null;
  } // findPortalAt()
  
  public Portal findPortalById(int id){
    Portal portal = null;
    // Returns the first portal with a matching id, starting from slot 0, or null if none of the
    // first portalCount slots matches.
    for (int i=0; i<portalCount; i++){
      portal = portals[i];
      if(portal.id == id)
        return portal;
    }
    return null;
  }
	
  public void removeLastPortal(){
    // Dropping the image makes drawPortals load it again. When portalCount is 0 nothing else
    // changes. Otherwise the top slot is reset and falls outside every loop bound.
    portalImage = null;
    if (portalCount > 0){
      portalCount--;
      portals[portalCount].reset();
    }
  }

  int mapWidth,mapHeight;
  public void drawCharacter(int spirtId){
    int tx = 0;
    int ty = 0;

    int sx = 0;
    int sy = 0;

    int x = 0;
    int y = 0;

    int x1 = tileRects[spirtId][0];
    int y1 = tileRects[spirtId][1];
    int x2 = tileRects[spirtId][2];
    int y2 = tileRects[spirtId][3];
    int dx = tileRects[spirtId][4];
    int dy = tileRects[spirtId][5];

    // The anchor comes from the canvas scroll state. Mode 1 uses a fixed point 236 pixels down,
    // shifted left by scrollBaseX; mode 2 follows the camera, raised by groundOffset.
    if(GameCanvas.instance.scrollMode == 1){
      mapDrawX = 176-GameCanvas.instance.scrollBaseX;
      mapDrawY = 236;
    }else
    if(GameCanvas.instance.scrollMode == 2){
      mapDrawX = GameCanvas.instance.cameraX-GameCanvas.instance.scrollBaseX;
      mapDrawY = GameCanvas.instance.cameraY-GameCanvas.instance.groundOffset;
    }
    x = mapDrawX + dx;
    y = mapDrawY + dy;
    // The whole sheet is drawn shifted back by the rectangle's source corner, so only that
    // rectangle shows through the clip. Example: entry 0 with anchor (100, 236) clips at (90, 201)
    // with size 22 by 35, and draws the sheet at (90, 180).
    int x3 = x - x1;
    int y3 = y - y1;

    //draw actor
    GameUtil.setClip(x,y,x2,y2);
    GameCanvas.instance.drawImageAt(mapImage,x3,y3,0);
    // Restores the full-screen clip for whatever is drawn next.
    GameUtil.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
  }
  	
  Image bgImage;

  /**
   * Every handled id builds exactly two portals and turns wallMode off, which sends clampDeltaY
   * down its non-wall branch. For any other id the previous portal array and count are kept.
   * mapImage and portalCursor are cleared for every id.
   */
  public void initPortals(int mapId){
    mapImage = null;
    portalCursor = null;
    switch(mapId){
      case 1:
        selectedPortal = -1;
        GameCanvas.wallMode = false;
        portalCount = 2;
        portals = new Portal[portalCount];
        portals[0] = new Portal();portals[0].setup(1,32,304,16,15,1,2,"100",0,0,1);
        portals[1] = new Portal();portals[1].setup(1,1888,176,16,15,1,2,"100",0,0,1);
      break;
      case 2:
        selectedPortal = -1;
        GameCanvas.wallMode = false;
        portalCount = 2;
        portals = new Portal[portalCount];
        portals[0] = new Portal();portals[0].setup(0,32,288,16,15,1,1,"100",0,0,0);
        portals[1] = new Portal();portals[1].setup(0,1888,128,16,15,1,3,"100",0,0,1);
      break;
      case 3:
        selectedPortal = -1;
        GameCanvas.wallMode = false;
        portalCount = 2;
        portals = new Portal[portalCount];
        portals[0] = new Portal();portals[0].setup(0,32,384,16,15,1,2,"100",0,0,1);
        portals[1] = new Portal();portals[1].setup(1,1888,384,16,15,1,4,"100",0,0,1);
      break;
      case 4:
        selectedPortal = -1;
        GameCanvas.wallMode = false;
        portalCount = 2;
        portals = new Portal[portalCount];
        portals[0] = new Portal();portals[0].setup(0,32,304,16,15,1,2,"100",0,0,1);
        portals[1] = new Portal();portals[1].setup(1,1888,176,16,15,1,5,"100",0,0,1);
      break;
      case 5:
        selectedPortal = -1;
        GameCanvas.wallMode = false;
        portalCount = 2;
        portals = new Portal[portalCount];
        portals[0] = new Portal();portals[0].setup(0,32,288,16,15,1,2,"100",0,0,1);
        portals[1] = new Portal();portals[1].setup(1,1888,128,16,15,1,6,"100",0,0,1);
      break;
      case 6:
        selectedPortal = -1;
        GameCanvas.wallMode = false;
        portalCount = 2;
        portals = new Portal[portalCount];
        portals[0] = new Portal();portals[0].setup(0,32,384,16,15,1,2,"100",0,0,1);
        portals[1] = new Portal();portals[1].setup(1,1888,384,16,15,1,7,"100",0,0,1);
      break;
      case 7:
        selectedPortal = -1;
        GameCanvas.wallMode = false;
        portalCount = 2;
        portals = new Portal[portalCount];
        portals[0] = new Portal();portals[0].setup(0,32,272,16,15,1,2,"100",1,0,0);
        portals[1] = new Portal();portals[1].setup(1,560,272,16,15,1,8,"100",0,0,1);
      break;
    }
  }// initPortals()
  
  public void loadMapData(int fileNo){
    int c = 0;
    int r = 0;
    int i = 0;
    byte [] tmp = null;
    DataInputStream dis = null;
    try{
      // A missing resource or a file shorter than its header promises throws inside this block and
      // is caught below without rethrowing. Fields not yet assigned at that point keep their
      // previous values.
      dis = new DataInputStream(this.getClass().getResourceAsStream("/" + fileNo+".dat"));
      // header: column count and row count, 2 bytes each, low byte first
      final int headerLen = 4;
      int [] temp2 = new int[headerLen];
      for(int j=0;j<headerLen;j++){
        temp2[j] = dis.readUnsignedByte();
      }
      // Example: header bytes 120, 0, 40, 0 give 120 columns and 40 rows.
      tileCols = (byte)(((temp2[1]&0xff)<<8) | (temp2[0]&0xff));
      tileRows = (byte)(((temp2[3]&0xff)<<8) | (temp2[2]&0xff));
      // The body holds four unsigned bytes per cell, one per layer, so its length is columns times
      // rows times 4.
      temp2 = new int[tileCols*tileRows*4];
      for(i=0;i<temp2.length;i++)
        temp2[i] = dis.readUnsignedByte();
      dis.close();dis = null;
      tmp = null;

      tileGrid = new int[4][tileRows][tileCols];
      for (r=0;r<tileRows;r++){
        for (c = 0;c < tileCols; c++){
          // 4 layers are stored per cell
          for (i = 0;i<4;i++){
            // Cells are stored row by row, with each cell's four layer bytes next to each other.
            // Example: 120 columns, row 2, column 5, layer 3 gives 120*2*4 + 5*4 + 3 = 983.
            int idx = tileCols*r*4+4*c+i;
            tileGrid[i][r][c] = (short) temp2[idx];
          }//multi layer data
        }//for cols
      }//for rows

      mapPixelWidth = tileCols*16;
      mapPixelHeight = tileRows*16;
      // The scroll limits use the screen size rather than viewWidth and viewHeight. They are
      // negative when the map is smaller than the screen.
      maxScrollX=mapPixelWidth-screenWidth;
      maxScrollY=mapPixelHeight-screenHeight;
    }catch(Exception e){
      // Errors are reported only when debug is on; otherwise they pass silently.
      if(GameUtil.debug){
        e.printStackTrace();
        System.out.println("Map LoadMap error====="+fileNo);
      }
    }
  }//loadMapData()
  
  int[][] moveTable;
  public void addMapObjects()
  {	
    // Without an enemy manager nothing is spawned and lockInput keeps its previous value.
    if(GameCanvas.instance.enemyManager==null){
      return;
    }
	// enemy spawn list: id,type,x,y,direction
	switch(mapId){
	  case 1:
    	GameCanvas.instance.lockInput = false;
		// Each row's y is measured up from the map bottom in tile rows, so these spawns follow the
		// tileRows that loadLevel read; the last row uses a fixed y instead. Only the first five
		// columns are read.
		moveTable = new int[][] {
		  {0,5,768,(tileRows-20)*16,0,1},
		  {0,5,816,(tileRows-20)*16,0,1},
		  {0,5,928,(tileRows-20)*16,0,1},
		  {0,5,1040,(tileRows-20)*16,0,1},
		  {0,5,1200,(tileRows-18)*16,0,1},
		  {0,5,1376,(tileRows-18)*16,0,1},
		  {0,5,1552,(tileRows-18)*16,0,1},
		  {0,5,624,(tileRows-14)*16,0,1},
		  {0,5,672,(tileRows-14)*16,0,1},
		  {0,5,784,(tileRows-14)*16,0,1},
		  {0,5,880,(tileRows-14)*16,0,1},
		  {0,5,1712,(tileRows-14)*16,0,1},
		  {0,5,1760,(tileRows-14)*16,0,1},
		  {0,5,1824,(tileRows-14)*16,0,1},
		  {0,5,928,(tileRows-8)*16,0,1},
		  {0,5,1056,(tileRows-8)*16,0,1},
		  {0,5,1120,(tileRows-8)*16,0,1},
		  {0,5,1264,(tileRows-8)*16,0,1},
		  {0,5,1408,(tileRows-8)*16,0,1},
		  {0,5,1600,(tileRows-8)*16,0,1},
		  {0,5,1664,(tileRows-8)*16,0,1},
		  {0,5,256,(tileRows-6)*16,0,1},
		  {0,5,320,(tileRows-6)*16,0,1},
		  {0,5,400,(tileRows-6)*16,0,1},
		  {0,5,448,(tileRows-6)*16,0,1},
		  {0,5,512,(tileRows-6)*16,0,1},
		  {0,5,576,(tileRows-6)*16,0,1},
		  
		  {0,5,320,1000,0,1},
		};
		for(int i=0;i<moveTable.length;i++){
		  int id      = moveTable[i][0];
		  int type    = moveTable[i][1];
		  int x       = moveTable[i][2];
		  // Subtracting 1 places the spawn one pixel above the top edge of its tile row. Example:
		  // with 40 rows, (40-20)*16 = 320 gives y 319.
		  int y       = moveTable[i][3]-1;
		  int towards = moveTable[i][4];
		  EnemyManager.instance.spawn(id,type,x,y,towards);
		}		
		break;
	  case 2:
    	GameCanvas.instance.lockInput = false;
		moveTable = new int[][] {
		  {0,6,1776,(tileRows-22)*16,0,1},
		  {0,6,1840,(tileRows-22)*16,0,1},
		  {0,6,1648,(tileRows-20)*16,0,1},
		  {0,6,1712,(tileRows-20)*16,0,1},
		  {0,6,256,(tileRows-18)*16,0,1},
		  {0,6,320,(tileRows-18)*16,0,1},
		  {0,6,400,(tileRows-18)*16,0,1},
		  {0,6,576,(tileRows-18)*16,0,1},
		  {0,6,672,(tileRows-18)*16,0,1},
		  {0,6,752,(tileRows-18)*16,0,1},
		  {0,6,960,(tileRows-18)*16,0,1},
		  {0,6,1056,(tileRows-18)*16,0,1},
		  {0,6,1136,(tileRows-18)*16,0,1},
		  {0,6,1232,(tileRows-18)*16,0,1},
		  {0,6,1376,(tileRows-18)*16,0,1},
		  {0,6,1440,(tileRows-18)*16,0,1},
		  {0,6,1520,(tileRows-18)*16,0,1},
		  {0,6,1584,(tileRows-18)*16,0,1},
		  
		  {0,6,160,(tileRows-12)*16,0,1},
		  {0,6,208,(tileRows-12)*16,0,1},
		  {0,6,1104,(tileRows-7)*16,0,1},
		  {0,6,1200,(tileRows-7)*16,0,1},
		  {0,6,1280,(tileRows-7)*16,0,1},
		  {0,6,1328,(tileRows-7)*16,0,1},
		  {0,6,1376,(tileRows-7)*16,0,1},
		  {0,6,1456,(tileRows-7)*16,0,1},
		  {0,6,1536,(tileRows-7)*16,0,1},
		  
		  {0,5,320,1000,0,1},
		};
		for(int i=0;i<moveTable.length;i++){
		  int id      = moveTable[i][0];
		  int type    = moveTable[i][1];
		  int x       = moveTable[i][2];
		  int y       = moveTable[i][3]-1;
		  int towards = moveTable[i][4];
		  EnemyManager.instance.spawn(id,type,x,y,towards);
		}
		break;		
	  case 3:
    	GameCanvas.instance.lockInput = false;
		moveTable = new int[][] {
		  {0,7,1424,(tileRows-19)*16,0,1},
		  {0,7,1520,(tileRows-19)*16,0,1},
		  {0,7,1600,(tileRows-19)*16,0,1},
		  {0,7,672,(tileRows-18)*16,0,1},
		  {0,7,736,(tileRows-18)*16,0,1},
		  {0,7,816,(tileRows-18)*16,0,1},
		  {0,7,880,(tileRows-18)*16,0,1},
		  {0,7,240,(tileRows-15)*16,0,1},
		  {0,7,304,(tileRows-15)*16,0,1},
		  {0,7,384,(tileRows-15)*16,0,1},
		  {0,7,464,(tileRows-15)*16,0,1},
		  {0,7,528,(tileRows-15)*16,0,1},
		  
		  {0,7,1104,(tileRows-15)*16,0,1},
		  {0,7,1280,(tileRows-15)*16,0,1},
		  {0,7,1776,(tileRows-14)*16,0,1},
		  {0,7,608,(tileRows-12)*16,0,1},
		  {0,7,656,(tileRows-12)*16,0,1},
		  {0,7,720,(tileRows-12)*16,0,1},
		  {0,7,752,(tileRows-12)*16,0,1},
		  {0,7,176,(tileRows-9)*16,0,1},
		  {0,7,256,(tileRows-9)*16,0,1},
		  {0,7,320,(tileRows-9)*16,0,1},
		  {0,7,416,(tileRows-9)*16,0,1},
		  {0,7,512,(tileRows-9)*16,0,1},
		  {0,7,560,(tileRows-9)*16,0,1},
		  {0,7,832,(tileRows-6)*16,0,1},
		  {0,7,896,(tileRows-6)*16,0,1},
		  {0,7,976,(tileRows-6)*16,0,1},
		  {0,7,832,(tileRows-6)*16,0,1},
		  {0,7,1072,(tileRows-6)*16,0,1},
		  {0,7,1152,(tileRows-6)*16,0,1},
		  
		  {0,7,1280,(tileRows-6)*16,0,1},
		  {0,7,1360,(tileRows-6)*16,0,1},
		  {0,7,1680,(tileRows-6)*16,0,1},
		  {0,7,1760,(tileRows-6)*16,0,1},
		  {0,7,1840,(tileRows-6)*16,0,1},
		  {0,7,1888,(tileRows-6)*16,0,1},
		  
		  {0,7,128,1958,0,1},
		};
		for(int i=0;i<moveTable.length;i++){
		  int id      = moveTable[i][0];
		  int type    = moveTable[i][1];
		  int x       = moveTable[i][2];
		  int y       = moveTable[i][3]-1;
		  int towards = moveTable[i][4];
		  EnemyManager.instance.spawn(id,type,x,y,towards);
		}		
		break;
	  case 4:
    	GameCanvas.instance.lockInput = false;
		// Maps 4 to 6 reuse the positions of maps 1 to 3, some with added entries. They put 1 in
		// the first column where maps 1 to 3 put 0.
		moveTable = new int[][] {
		  {1,5,768,(tileRows-20)*16,0,1},
		  {1,5,816,(tileRows-20)*16,0,1},
		  {1,5,880,(tileRows-20)*16,0,1},
		  {1,5,928,(tileRows-20)*16,0,1},
		  {1,5,992,(tileRows-20)*16,0,1},
		  {1,5,1040,(tileRows-20)*16,0,1},
		  {1,5,1200,(tileRows-18)*16,0,1},
		  {1,5,1376,(tileRows-18)*16,0,1},
		  {1,5,1552,(tileRows-18)*16,0,1},
		  {1,5,624,(tileRows-14)*16,0,1},
		  {1,5,672,(tileRows-14)*16,0,1},
		  {1,5,736,(tileRows-14)*16,0,1},
		  {1,5,784,(tileRows-14)*16,0,1},
		  {1,5,848,(tileRows-14)*16,0,1},
		  {1,5,880,(tileRows-14)*16,0,1},
		  {1,5,1712,(tileRows-14)*16,0,1},
		  {1,5,1760,(tileRows-14)*16,0,1},
		  {1,5,1824,(tileRows-14)*16,0,1},
		  {1,5,928,(tileRows-8)*16,0,1},
		  {1,5,992,(tileRows-8)*16,0,1},
		  {1,5,1056,(tileRows-8)*16,0,1},
		  {1,5,1120,(tileRows-8)*16,0,1},
		  {1,5,1184,(tileRows-8)*16,0,1},
		  {1,5,1264,(tileRows-8)*16,0,1},
		  {1,5,1360,(tileRows-8)*16,0,1},
		  {1,5,1408,(tileRows-8)*16,0,1},
		  {1,5,1488,(tileRows-8)*16,0,1},
		  {1,5,1600,(tileRows-8)*16,0,1},
		  {1,5,1664,(tileRows-8)*16,0,1},
		  {1,5,256,(tileRows-6)*16,0,1},
		  {1,5,320,(tileRows-6)*16,0,1},
		  {1,5,400,(tileRows-6)*16,0,1},
		  {1,5,448,(tileRows-6)*16,0,1},
		  {1,5,512,(tileRows-6)*16,0,1},
		  {1,5,576,(tileRows-6)*16,0,1},
		  
		  {1,5,320,1000,0,1},
		};
		for(int i=0;i<moveTable.length;i++){
		  int id      = moveTable[i][0];
		  int type    = moveTable[i][1];
		  int x       = moveTable[i][2];
		  int y       = moveTable[i][3]-1;
		  int towards = moveTable[i][4];
		  EnemyManager.instance.spawn(id,type,x,y,towards);
		}		
		break;
	  case 5:
    	GameCanvas.instance.lockInput = false;
		moveTable = new int[][] {
		  {1,6,1776,(tileRows-22)*16,0,1},
		  {1,6,1840,(tileRows-22)*16,0,1},
		  {1,6,1648,(tileRows-20)*16,0,1},
		  {1,6,1712,(tileRows-20)*16,0,1},
		  {1,6,256,(tileRows-18)*16,0,1},
		  {1,6,320,(tileRows-18)*16,0,1},
		  {1,6,400,(tileRows-18)*16,0,1},
		  {1,6,480,(tileRows-18)*16,0,1},
		  {1,6,576,(tileRows-18)*16,0,1},
		  {1,6,672,(tileRows-18)*16,0,1},
		  {1,6,752,(tileRows-18)*16,0,1},
		  {1,6,864,(tileRows-18)*16,0,1},
		  {1,6,960,(tileRows-18)*16,0,1},
		  {1,6,1056,(tileRows-18)*16,0,1},
		  {1,6,1136,(tileRows-18)*16,0,1},
		  {1,6,1232,(tileRows-18)*16,0,1},
		  {1,6,1376,(tileRows-18)*16,0,1},
		  {1,6,1440,(tileRows-18)*16,0,1},
		  {1,6,1520,(tileRows-18)*16,0,1},
		  {1,6,1584,(tileRows-18)*16,0,1},
		  
		  {1,6,160,(tileRows-12)*16,0,1},
		  {1,6,208,(tileRows-12)*16,0,1},
		  {1,6,1104,(tileRows-7)*16,0,1},
		  {1,6,1200,(tileRows-7)*16,0,1},
		  {1,6,1280,(tileRows-7)*16,0,1},
		  {1,6,1328,(tileRows-7)*16,0,1},
		  {1,6,1376,(tileRows-7)*16,0,1},
		  {1,6,1456,(tileRows-7)*16,0,1},
		  {1,6,1536,(tileRows-7)*16,0,1},
		  
		  {1,5,320,1000,0,1},
		};
		for(int i=0;i<moveTable.length;i++){
		  int id      = moveTable[i][0];
		  int type    = moveTable[i][1];
		  int x       = moveTable[i][2];
		  int y       = moveTable[i][3]-1;
		  int towards = moveTable[i][4];
		  EnemyManager.instance.spawn(id,type,x,y,towards);
		}		
		break;
	  case 6:
    	GameCanvas.instance.lockInput = false;
		moveTable = new int[][] {
		  {1,7,1424,(tileRows-19)*16,0,1},
		  {1,7,1520,(tileRows-19)*16,0,1},
		  {1,7,1600,(tileRows-19)*16,0,1},
		  {1,7,672,(tileRows-18)*16,0,1},
		  {1,7,736,(tileRows-18)*16,0,1},
		  {1,7,816,(tileRows-18)*16,0,1},
		  {1,7,880,(tileRows-18)*16,0,1},
		  {1,7,240,(tileRows-15)*16,0,1},
		  {1,7,304,(tileRows-15)*16,0,1},
		  {1,7,384,(tileRows-15)*16,0,1},
		  {1,7,464,(tileRows-15)*16,0,1},
		  {1,7,528,(tileRows-15)*16,0,1},
		  
		  {1,7,1104,(tileRows-15)*16,0,1},
		  {1,7,1280,(tileRows-15)*16,0,1},
		  {1,7,1776,(tileRows-14)*16,0,1},
		  {1,7,608,(tileRows-12)*16,0,1},
		  {1,7,656,(tileRows-12)*16,0,1},
		  {1,7,720,(tileRows-12)*16,0,1},
		  {1,7,752,(tileRows-12)*16,0,1},
		  {1,7,176,(tileRows-9)*16,0,1},
		  {1,7,256,(tileRows-9)*16,0,1},
		  {1,7,320,(tileRows-9)*16,0,1},
		  {1,7,416,(tileRows-9)*16,0,1},
		  {1,7,512,(tileRows-9)*16,0,1},
		  {1,7,560,(tileRows-9)*16,0,1},
		  {1,7,832,(tileRows-6)*16,0,1},
		  {1,7,896,(tileRows-6)*16,0,1},
		  {1,7,976,(tileRows-6)*16,0,1},
		  {1,7,832,(tileRows-6)*16,0,1},
		  {1,7,1072,(tileRows-6)*16,0,1},
		  {1,7,1152,(tileRows-6)*16,0,1},
		  
		  {1,7,1280,(tileRows-6)*16,0,1},
		  {1,7,1360,(tileRows-6)*16,0,1},
		  {1,7,1680,(tileRows-6)*16,0,1},
		  {1,7,1760,(tileRows-6)*16,0,1},
		  {1,7,1840,(tileRows-6)*16,0,1},
		  {1,7,1888,(tileRows-6)*16,0,1},
		  
		  {1,7,128,1958,0,1},
		};
		for(int i=0;i<moveTable.length;i++){
		  int id      = moveTable[i][0];
		  int type    = moveTable[i][1];
		  int x       = moveTable[i][2];
		  int y       = moveTable[i][3]-1;
		  int towards = moveTable[i][4];
		  EnemyManager.instance.spawn(id,type,x,y,towards);
		}		
		break;
	  case 7:
    	GameCanvas.instance.lockInput = false;
		// Map 7 has only two entries, both of type 8 with 2 in the first column.
		moveTable = new int[][] {
		  {2,8,320,(tileRows-8)*16,0,1},
		  {2,8,128,1958,0,1},
		};
		for(int i=0;i<moveTable.length;i++){
		  int id      = moveTable[i][0];
		  int type    = moveTable[i][1];
		  int x       = moveTable[i][2];
		  int y       = moveTable[i][3]-1;
		  int towards = moveTable[i][4];
		  EnemyManager.instance.spawn(id,type,x,y,towards);
		}		
		break;
	}
		
  } // End of addMapObjects()
  
  /**
   * Only layer 0 paints the background first, and only layer 1 adds portals after its tiles, so
   * calling 0 before 1 keeps portals above both tile layers. The loops cover the range from
   * updateTileBounds; the end bounds are exclusive.
   */
  public void drawLayer(int layerId){
    if(layerId == 0)
      drawBackground();

	updateTileBounds();
	int startX,startY;
	startX = startY = 0;
    for(int r = firstTileY; r < lastTileY; r++){
      for(int c = firstTileX; c < lastTileX; c++){
		// Converts a cell to a screen position: column 10 with scrollX 100 lands at x 60.
		int x = c*16 - scrollX;
        int y = r*16 - scrollY;
        int tx = startX+(x) - ((tileGrid[layerId][r][c]%6)*16);
        int ty = startY+(y) - ((tileGrid[layerId][r][c]/6)*16);
		// 255 marks an empty cell
		if((int)(tileGrid[layerId][r][c]) != 255){
		  // The clip is reset for each tile because drawPortals, called at the end of layer 1,
		  // leaves a narrow clip in place.
		  GameCanvas.instance.setClipRect(0,0,GameCanvas.screenWidth, GameCanvas.screenHeight);
		  // The cell value itself is the index into tileImages.
		  GameCanvas.instance.drawImageAt(tileImages[(tileGrid[layerId][r][c])],
									   	   x,y,0);	
        }
      }
    }    
    if(layerId == 1)
      drawPortals();
  }
  
  public void drawPortalLabels(){
    Portal portal = null;
    int left,top,right,bottom;
    left = top = right = bottom = 0;
    // Unlike drawPortals, this loop starts at slot 0. It outlines every portal's hit box in screen
    // space with an inner rectangle, a second rectangle one pixel further out, and a text label at
    // the top-left corner.
    for (int i = 0; i < portalCount; i++){
      portal = portals[i];
      left = portal.x - portal.halfW - scrollX;
      top = portal.y - portal.halfH - scrollY;
      right = portal.x + portal.halfW - scrollX;
      bottom = portal.y + portal.halfH - scrollY;
      
      GameCanvas.instance.setDrawColor(0xaa00);
      GameCanvas.graphics.drawRect(left, top, right - left, bottom - top);
      GameCanvas.instance.setDrawColor(0xaaff);
      GameCanvas.graphics.drawRect(left - 1, top - 1, right - left + 1, bottom - top + 1);
      GameCanvas.instance.setDrawColor(0xfffff);
      GameCanvas.graphics.drawString("传送门", left, top, 0);
    }
  }
  
  int hudTop,hudBottom,hudBarY,hudFlag=0;
  int bgLeft,bgRight;
  public int floorToTile(int x){
    // Integer division truncates toward zero: 37 gives 32, but -5 gives 0 rather than -16.
    return (x / tileSize) * tileSize;
  }
  public int floorToGrid(int x){
    return (x / gridSize) * gridSize;
  }
  public void drawBackground(){
    // hudBottom lies 13 pixels per row down the map (16 minus 3), converted to screen space. With
    // 40 rows and scrollY 300 it is 520 - 300 = 220.
    hudTop = bgImage.getHeight() - scrollY;
    hudBottom = (tileRows*16)-(tileRows*3) - scrollY;
    hudBarY = (hudBottom - bgImage.getHeight());
    // ct counts the whole background widths scrolled past; the two copies start at that boundary
    // and at the next one. Example: width 240 and scrollX 500 give ct 2 and copies at map x 480
    // and 720, drawn at screen x -20 and 220.
    int ct = scrollX/bgImage.getWidth();

    // two copies of the background image placed side by side
    if (scrollX < bgImage.getWidth()*(ct+1)){
      bgLeft = bgImage.getWidth()*ct;
      bgRight = bgImage.getWidth()*(ct+1);
    }
    int left = bgLeft - scrollX;
    int right = bgRight - scrollX;
      
    // Clears the whole screen to a solid color before the two background copies are drawn on top.
    GameCanvas.graphics.setColor(0x1f2c46);
    GameCanvas.graphics.fillRect(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);

    //draw image
    GameCanvas.instance.drawImageAt(bgImage,left,hudBottom+30,1);
    GameCanvas.instance.drawImageAt(bgImage,right,hudBottom+30,1);
  }
  private int firstTileX, firstTileY, lastTileX, lastTileY;
  private void updateTileBounds(){
    // Example: scrollX 40 and screenWidth 240 give columns 2 up to 18, exclusive; the +1 covers
    // the column cut off at the right edge. The results are then clamped to the map.
    firstTileX = (int)((scrollX / tileSize));
    firstTileY = (int)((scrollY / tileSize));
    lastTileX = (int)(((Math.abs(scrollX) + screenWidth) / tileSize) + 1);
    lastTileY = (int)(((Math.abs(scrollY) + screenHeight) / tileSize) + 1);
    
    if(lastTileX > tileCols){
      lastTileX = tileCols;
    }
    if(lastTileY > tileRows){
      lastTileY = tileRows;
    }

    if(firstTileX < 0){
      firstTileX = 0;
    }
    if(firstTileY < 0){
      firstTileY = 0;
    }
    
  }
  public int screenWidth,screenHeight;
  public int getTileAt(int layerId, int x, int y){
    final int cellX = x / tileSize;
    final int cellY = y / tileSize;
    // Anything outside the map reads as 1, the blocking value, so the map edges stop movement like
    // walls. Negative x and y are tested directly because truncating division would map -1 to cell
    // 0.
    if(x < 0 || cellX >= tileCols || y < 0 || cellY >= tileRows){
      return 1;
    }    
    else{
      return tileGrid[layerId][cellY][cellX];
    }
  }
  
  public boolean isSolid(int x, int y) {
    // Returns false where the upper-layer value is 1, which includes everywhere outside the map,
    // and true for every other value.
    if(getTileAt(layerUpper, x, y) == 1)
      return false;
    else
      return true;
  }
  public boolean isOutOfBounds(int offsetX, int offsetY) {
    // Both limits are inclusive: an offset equal to maxScrollX still counts as inside.
    if(offsetX < 0 || offsetX > maxScrollX || offsetY < 0 || offsetY > maxScrollY){
      return true;
    }
    else{
      return false;
    }
  }

  public void drawAll(){  
    // The call order sets the stacking: HUD frame first, then layer 0 with the background under
    // its tiles, then layer 1 with the portals last.
    drawHud();
    drawLayer(0);
    drawLayer(1);
  }
	
  public int moveHorizontal(int xx){
    int moved = 0;
    // The whole raw step must fit the range 0 to mapPixelWidth - viewWidth, or nothing moves;
    // there is no partial step. Example: width 1920, view 240, scrollX 1678 and step 4 give 1682,
    // which is past 1680, so 0 is returned. A return of 1 means only that the range check passed,
    // even if clampDeltaX cut the step to 0.
    if ((scrollX + xx >= 0) && (scrollX + xx) <= (mapPixelWidth-viewWidth)){
      scrollX += clampDeltaX(xx);
      moved = 1;
    } 
    return moved;
  }
	
  public int moveVertical(int yy){
    int moved = 0;
    if ((scrollY + yy >= 0) && (scrollY + yy ) <= (mapPixelHeight-viewHeight)){
      int deltaY = clampDeltaY(yy);
      scrollY += deltaY;
      // A downward step that the clamp shortened means the probe hit a floor, so the canvas state
      // is reset. A zero step never triggers this, because clampDeltaY then returns 0.
      if ((yy >= 0) && (deltaY < yy)){
        GameCanvas.instance.resetState();
      }
      moved = 1;			
    } 
    return moved;
  }
	
  // horizontal scroll step, stopped at solid tiles
  public int clampDeltaX(int xx){
    int x1, x2, y, deltaX;
    deltaX = 0;
    
    // Positions are in map pixels: scroll offset plus the camera's screen position. The probe row
    // is one pixel above the camera y.
    x1 = scrollX+GameCanvas.instance.getCameraX();
    y = (scrollY+GameCanvas.instance.getCameraY()) - 1;
    x2 = (scrollX+GameCanvas.instance.getCameraX()) + xx;
    // right
    if(xx > 0){
      // Blocked to the right: the step ends with x + moveMargin on the blocking tile's left edge.
      // Example: x1 100, step 8, margin 6: probe 114 falls in the tile at 112, so deltaX is 112 -
      // 100 - 6 = 6.
      if(getTileAt(layerUpper, x2+GameCanvas.instance.moveMargin, y) == 1){
          deltaX = floorToTile(x2+GameCanvas.instance.moveMargin)-x1 - GameCanvas.instance.moveMargin;
      }
      else
      {
        deltaX = xx;
      }
    }
    else{
      if (xx < 0){ // left
        if(getTileAt(layerUpper, x2-GameCanvas.instance.moveMargin, y) == 1){
          // Blocked to the left: x - moveMargin ends on the blocking tile's right edge. Example:
          // x1 104, step -8, margin 6: probe 90 falls in the tile at 80, so deltaX is 80 + 16 -
          // 104 + 6 = -2. When x2 is under 16 the truncating floor gives 0. With x2 10 and margin
          // 6, x stops at 6, putting its left probe on the map edge.
          if (x2 < tileSize){
            deltaX = floorToTile(x2-GameCanvas.instance.moveMargin)-x1 + GameCanvas.instance.moveMargin;
          }
          else{
            deltaX = floorToTile(x2-GameCanvas.instance.moveMargin)+tileSize-x1 + GameCanvas.instance.moveMargin;
          }
        }
        else
        {
          deltaX = xx;
        }
      }
      else
      {
        deltaX = xx;
      }
    }
    return deltaX;
  }
	
  // vertical scroll step, stopped at solid tiles
  public int clampDeltaY(int yy){
    int x, y1, y2, deltaY;
    int ty;
    // Steps that are not blocked, and zero steps, are returned unchanged.
    deltaY = yy;
    x = scrollX+GameCanvas.instance.getCameraX();
    y1 = scrollY+GameCanvas.instance.getCameraY();
    y2 = (scrollY+GameCanvas.instance.getCameraY()) + yy;
    if(GameCanvas.wallMode) {
      if (yy < 0){ // up
        // In wall mode the upward probe sits 10 pixels above y, and a hit puts y - 10 on the
        // bottom edge of the blocking tile. A downward hit stops y 2 pixels above that tile's top.
        if (getTileAt(layerUpper, x, y2-10) == 1){
          deltaY = (floorToGrid(y2-10)-(y1-10))+tileSize;
        }
      }
      else{
        if (yy > 0){ // down
          if (getTileAt(layerUpper, x, y2) == 1){
            deltaY = floorToGrid(y2)-y1 - 2;
          }
        }
      }
    }
    else {
      // Outside wall mode one probe at the target y serves both directions. Value 1 blocks upward
      // movement and puts y on the tile's bottom edge. Value 1 or 2 blocks downward movement and
      // puts y on the tile's top edge, so value 2 can be passed from below but stood on. Example:
      // y1 300, step 8, value 2 in the tile starting at 304 gives deltaY 4.
      ty = getTileAt(layerUpper, x, y2);
      if (yy < 0){ // up
        if(ty == 1){
          deltaY = floorToGrid(y2)-y1+tileSize;
        }
      }
      else{
        if (yy > 0){ // down
          if(ty == 1 || ty == 2){
            deltaY = floorToGrid(y2)-y1;
          }
        }
      }
    }
    return deltaY;
  }

  public void drawHud()
  {
	// Ids 0 to 11 and 37 to 39 make one drawRectOrLine call with the view origin and size. Ids 18
	// and 30 to 32 add a second call with screenHeight - 30 and 80 in place of the origin y and
	// the view height. Ids 34 and 35 pass 0 and screenHeight there instead. All other ids draw
	// nothing.
	switch (mapId)
	{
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
		GameCanvas.instance.drawRectOrLine(0,tileStartX,tileStartY,viewWidth,viewHeight, 2);
		break;
	  case 18:
		GameCanvas.instance.drawRectOrLine(0,tileStartX,tileStartY,viewWidth,viewHeight, 2);
		GameCanvas.instance.drawRectOrLine(0,tileStartX,(screenHeight-30),viewWidth,80, 2);
		break;
	  case 30:
	  case 31:
	  case 32:
		GameCanvas.instance.drawRectOrLine(0,tileStartX,tileStartY,viewWidth,viewHeight, 2);
		GameCanvas.instance.drawRectOrLine(0,tileStartX,(screenHeight-30),viewWidth,80, 2);
		break;
	  case 34:
	  case 35:
		GameCanvas.instance.drawRectOrLine(0,tileStartX,0,viewWidth,screenHeight, 2);
		break;
	  default:
		break;
	}

  }

}
