/**
 * Loads ".sp1" animation data into a MapData, then steps and draws its actions, frames and pieces.
 * resourceLoader, painter and imageCacher must be set before loading or drawing.
 */
public final class SpriteRenderer
{

   public GameCanvas canvas;
   public ResourceLoader resourceLoader;
   public Painter painter;
   public ImageCacher imageCacher;

   public SpriteRenderer()
   {
      this.canvas = GameCanvas.instance;
   }

   /**
    * Already loaded data (dirty) is left as is, so releaseSprite must run before a reload.
    */
   public final void loadSprite(int spriteId, MapData data)
   {
      if (data.dirty)
      {
         return;
      }
      String name = spriteId + ".sp1";
      GameCanvas.log("WookSpr_Load " + name + "(" + data + ")");
      byte[] buf = this.resourceLoader.readResource(name);
      System.out.println("ResID===============================" + buf.length);
      System.gc();
      int pos = 0;
      // The header is seven bytes: action count (1), then total frames, pieces and frame
      // sub-records (2 each). The arrays are sized from these totals, so the body must not hold
      // more.
      data.mapWidth = (short) ResourceLoader.readUnsigned(buf, 0, 1);
      pos = (pos + 1);
      data.mapHeight = (short) ResourceLoader.readUnsigned(buf, 1, 2);
      pos = (pos + 2);
      data.tileSize = (short) ResourceLoader.readUnsigned(buf, 3, 2);
      pos = (pos + 2);
      data.layerCount = (short) ResourceLoader.readUnsigned(buf, 5, 2);
      pos = (pos + 2);

      // These are global running indices: asCount over frames, pLayer over pieces and pFrame over
      // sub-records. Each keeps growing across all actions.
      int asCount = 0;
      int pFrame = 0;
      int pLayer = 0;

      // With zero actions nothing is allocated, but the data is still marked loaded.
      if (data.mapWidth > 0)
      {
         data.tileIds = new short[data.mapWidth];
         data.tileFlags = new byte[data.mapWidth];

         if (data.mapHeight > 0)
         {
            data.objX = new short[data.mapHeight];
            data.objFlags = new byte[data.mapHeight];
            data.objY = new short[data.mapHeight];
            data.objType = new byte[data.mapHeight];
            data.spawnX = new short[data.mapHeight];
         }

         if (data.tileSize > 0)
         {
            data.spawnY = new byte[data.tileSize];
            data.collide = new byte[data.tileSize];
            data.visible = new byte[data.tileSize];
            data.paletteIndex = new int[data.tileSize];
            data.regionIds = new short[data.tileSize];
            data.regionLinks = new int[data.tileSize];
            data.doorX = new short[data.tileSize];
            data.doorY = new short[data.tileSize];
         }
         if (data.layerCount > 0)
         {
            data.secrets = new byte[data.layerCount];
            data.npcX = new short[data.layerCount];
            data.npcY = new short[data.layerCount];
            data.itemX = new short[data.layerCount];
            data.itemY = new short[data.layerCount];
         }

         for (int i = 0; i < data.mapWidth; i++)
         {
            byte frameCount = (byte) ResourceLoader.readUnsigned(buf, pos, 1);
            pos = (pos + 1);
            // tileIds holds the action's first global frame and tileFlags its frame count.
            // Example: actions of 3 and 2 frames give tileIds 0 and 3.
            data.tileIds[i] = (short) asCount;
            data.tileFlags[i] = (byte) frameCount;
            for (int j = 0; j < frameCount; j++)
            {
               // The frame records its first piece and first sub-record. Later lookups add a local
               // offset to these.
               data.objX[asCount] = (short) pLayer;
               data.objY[asCount] = (short) pFrame;
               // Frame duration, counted in updateAnim calls.
               data.spawnX[asCount] = (short) ResourceLoader.readUnsigned(buf, pos, 2);
               pos = (pos + 2);
               data.objType[asCount] = (byte) ResourceLoader.readUnsigned(buf, pos, 1);
               pos = (pos + 1);

               if (data.objType[asCount] > 0)
               {
                  for (int k = 0; k < data.objType[asCount]; k++)
                  {
                     // Each sub-record is 9 bytes: one 1-byte value, then four 2-byte values.
                     data.secrets[pFrame] = (byte) ResourceLoader.readUnsigned(buf, pos, 1);
                     pos = (pos + 1);
                     data.npcX[pFrame] = (short) ResourceLoader.readUnsigned(buf, pos, 2);
                     pos = (pos + 2);
                     data.npcY[pFrame] = (short) ResourceLoader.readUnsigned(buf, pos, 2);
                     pos = (pos + 2);
                     data.itemX[pFrame] = (short) ResourceLoader.readUnsigned(
                           buf, pos, 2);
                     pos = (pos + 2);
                     data.itemY[pFrame] = (short) ResourceLoader.readUnsigned(
                           buf, pos, 2);
                     pos = (pos + 2);
                     pFrame++;
                  }
               }

               data.objFlags[asCount] = (byte) ResourceLoader.readUnsigned(buf, pos, 1);
               pos = (pos + 1);
               if (data.objFlags[asCount] > 0)
               {
                  for (int k = 0; k < data.objFlags[asCount]; k++)
                  {
                     // Each piece is 15 bytes: region 2, mode 1, flags 4, draw flag 1, scale 1,
                     // handle 2, x offset 2, y offset 2.
                     data.regionIds[pLayer] = (short) ResourceLoader
                           .readUnsigned(buf, pos, 2);

                     pos = (pos + 2);
                     data.spawnY[pLayer] = (byte) ResourceLoader.readUnsigned(
                           buf, pos, 1);
                     pos = (pos + 1);
                     data.regionLinks[pLayer] = ResourceLoader.readUnsigned(
                           buf, pos, 4);
                     pos = (pos + 4);
                     data.visible[pLayer] = (byte) ResourceLoader.readUnsigned(
                           buf, pos, 1);
                     pos = (pos + 1);
                     data.collide[pLayer] = (byte) ResourceLoader.readUnsigned(
                           buf, pos, 1);
                     pos = (pos + 1);
                     data.paletteIndex[pLayer] = ResourceLoader.readUnsigned(
                           buf, pos, 2);

                     pos = (pos + 2);
                     data.doorX[pLayer] = (short) ResourceLoader.readUnsigned(
                           buf, pos, 2);
                     pos = (pos + 2);
                     data.doorY[pLayer] = (short) ResourceLoader.readUnsigned(
                           buf, pos, 2);
                     pos = (pos + 2);
                     
                     pLayer++;
                  }
               }

               asCount++;
            }

         }
      }
      data.dirty = true;
   }

   /**
    * Null or unloaded data is ignored. A zero mapWidth makes every later action index fail
    * validation.
    */
   public final void releaseSprite(MapData data)
   {
      if (data == null)
         return;
      if (!data.dirty)
      {
         return;
      }
      GameCanvas.log("WookSpr_Relese (" + data + ")");
      data.dirty = false;
      data.mapWidth = 0;
      data.tileIds = null;
      data.tileFlags = null;
      data.objX = null;
      data.objFlags = null;
      data.objY = null;
      data.objType = null;
      data.spawnX = null;
      data.spawnY = null;
      data.collide = null;
      data.visible = null;
      data.paletteIndex = null;
      data.regionIds = null;
      data.regionLinks = null;
      data.doorX = null;
      data.doorY = null;
      data.secrets = null;
      data.npcX = null;
      data.npcY = null;
      data.itemX = null;
      data.itemY = null;
   }

   /**
    * Only the upper bound is checked. Returns -1 unless action is below the action count.
    */
   private int validateAction(MapData mapData, int action)
   {
      if (action >= mapData.mapWidth)
      {
         GameCanvas
               .log("WookSpr_GetAction() error!! \uCD5C\uB300\uC5D1\uC158\uC218\uB97C \uCD08\uACFC \uD588\uC2B5\uB2C8\uB2E4. "
                     + action + "," + mapData.mapWidth);
         return -1;
      }
      return action;
   }

   public final int getFrameIndex(MapData mapData, int action, int frame)
   {
      int actionId;
      if ((actionId = validateAction(mapData, action)) < 0)
      {
         GameCanvas
               .log("WookSpr_GetFrame() error!! \uD504\uB808\uC784\uC5D0\uC11C \uC561\uC158\uC218\uB97C \uCD08\uACFC\uD588\uC2B5\uB2C8\uB2E4. "
                     + action);
         return -1;
      }
      if (frame >= mapData.tileFlags[actionId])
      {
         GameCanvas
               .log("WookSpr_GetFrame() error!! \uCD5C\uB300\uD504\uB808\uC784\uC744 \uCD08\uACFC \uD588\uC2B5\uB2C8\uB2E4. "
                     + action);
         return -1;
      }
      // Example: if action 1 has tileIds 3, its frame 1 is global frame 4.
      return (mapData.tileIds[actionId] + frame);
   }

   /**
    * layer is not checked against the frame's piece count. Callers must keep it below that frame's
    * objFlags.
    */
   public final int getLayerIndex(MapData mapData, int action, int frame,
         int layer)
   {
      int frameId;
      if ((frameId = getFrameIndex(mapData, action, frame)) >= 0)
      {
         return mapData.objX[frameId] + layer;
      }
      return -1;
   }

   public final int getActionIndex(MapData data, StateBlock state)
   {
      return validateAction(data, state.action);
   }

   /**
    * state.x is the action and state.y the frame within it. A timer of -1 means no action is
    * queued. This switch restarts at frame 0 at once.
    */
   public final void setAction(MapData data, StateBlock state, int action)
   {
      if (action >= data.mapWidth)
      {
         GameCanvas
               .log("g_WookSpr.WookSpr_SetAction() error!! \uC561\uC158\uC218\uB97C \uCD08\uACFC\uD588\uC2B5\uB2C8\uB2E4. "
                     + action);
         return;
      }
      state.action = (short) action;
      state.frameIndex = 0;
      state.frameTick = 1;
      state.queuedAction = -1;
   }

   /**
    * Queues the action in timer. updateAnim switches to it on its next call.
    */
   public final void changeAction(MapData data, StateBlock state, int action)
   {
      if (action >= data.mapWidth)
      {
         GameCanvas
               .log("WookSpr_ChangeAction() error!! \uC561\uC158\uC218\uB97C \uCD08\uACFC\uD588\uC2B5\uB2C8\uB2E4 "
                     + action);
         return;
      }
      state.queuedAction = (short) action;
      return;
   }

   /**
    * frame counts calls within the current frame, starting at 1. dir counts calls since the reset.
    */
   public static void resetAnim(StateBlock state)
   {
      state.frameTick = 1;
      state.ticks = 0;
      state.frameIndex = 0;
      state.queuedAction = -1;
   }

   /**
    * Returns true once the action passes its last frame, or when its frame is invalid. With
    * forward it loops to frame 0; otherwise it stays on the last frame.
    */
   public final boolean updateAnim(MapData data, StateBlock state,
         boolean forward)
   {
      // A queued action replaces the current one, and this call does not advance.
      if (state.queuedAction >= 0)
      {
         state.action = state.queuedAction;
         resetAnim(state);
         return false;
      }
      state.ticks++;
      int pFrame;
      if ((pFrame = getFrameIndex(data, state.action, state.frameIndex)) < 0)
      {
         GameCanvas.log("pFrame < 0");
         return true;
      }
      // A frame lasts spawnX calls. With 3, the calls see frame 1, 2 and 3, and the third moves
      // on. Durations 0 and 1 both advance on every call.
      if (data.spawnX[pFrame] > state.frameTick)
      {
         state.frameTick++;
      }
      else
      {
         state.frameTick = 1;
         state.frameIndex++;

         int actionId = getActionIndex(data, state);
         if (state.frameIndex > data.tileFlags[actionId] - 1)
         {
            if (forward)
            {
               state.ticks = 0;
               state.frameTick = 1;
               state.frameIndex = 0;
            }
            else
            {
               state.frameIndex--;
            }
            return true;
         }
      }
      return false;
   }

   /**
    * An out-of-range action or frame draws a marker instead of the frame.
    */
   public final void drawAnim(MapData data, StateBlock state, int x, int y,
         boolean flipX)
   {
      if (state.action >= data.mapWidth)
         drawMarker(x, y);
      else
      {
         int actionId = getActionIndex(data, state);
         if (state.frameIndex >= data.tileFlags[actionId])
            drawMarker(x, y);
         else
            drawFrame(data, state.action, state.frameIndex, x, y, flipX);
      }
   }

   /**
    * Draws every piece of the frame at its offset. flipX mirrors the offsets and swaps the flip
    * bits. The caller's draw mode and state are restored afterwards.
    */
   public final void drawFrame(MapData data, int action, int frame, int x,
         int y, boolean flipX)
   {
      Painter pg = this.painter;
      int savedHandle = pg.drawState.left;
      int savedId = pg.drawState.top;
      int savedFlags = pg.drawState.right;
      int savedColor = pg.drawState.bottom;
      int pFrame;
      if ((pFrame = getFrameIndex(data, action, frame)) < 0)
      {
         GameCanvas.log("pFrame < 0");
      }
      else
      {// 액션당 한프레임을 조각들로 맞춰 출력하는 부분.
         byte piecenum = data.objFlags[pFrame];
         for (int i = 0; i < piecenum; i++)
         {
            int pLayer;
            if ((pLayer = getLayerIndex(data, action, frame, i)) < 0)
            {
               GameCanvas.log("pLayer < 0. i=" + i);
            }
            else
            {
               SpriteFrame img = this.imageCacher.getImage(data.regionIds[pLayer]);
               // A piece's mode is relative to the caller's, and a positive result ORs 32 into the
               // flags. State is reset from the saved values for every piece before that piece's
               // flags are ORed in.
               this.painter.setDrawMode(data.spawnY[pLayer] + savedId);
               if (data.spawnY[pLayer] + savedId > 0)
                  this.painter.setDrawState(savedHandle, savedFlags, savedColor
                        | 32);
               else
                  this.painter.setDrawState(savedHandle, savedFlags, savedColor);
               if (flipX)
               {
                  // The scale shift applies only when bit 0x4000 is set.
                  byte fitRatio =
                     (((data.regionLinks[pLayer] & 0x4000) != 0) ? data.collide[pLayer] : 0);
                  // Mirrors around x using the scaled width. Example: width 10, shift 1 and offset
                  // 5 at x 100 give 100 - 5 - 18 = 77.
                  int dx = x - data.doorX[pLayer]
                        - (img.width - 1 << fitRatio);

                  int dy = y + data.doorY[pLayer];
                  int dhdl = data.paletteIndex[pLayer];
                  int dflag = data.visible[pLayer];
                  // If the piece's handle and draw flag are both 0, the caller's values are kept.
                  if (data.paletteIndex[pLayer] == 0
                        && data.visible[pLayer] == 0)
                  {
                     dhdl = savedHandle;
                     dflag = savedFlags;
                  }

                  // Only one branch runs. A piece with 0x800 has it cleared. Otherwise 0x2000
                  // becomes 0x1000, or 0x1000 becomes 0x2000. If none of these is set, 0x800 is
                  // set.
                  if ((data.regionLinks[pLayer] & 0x800) != 0)
                  {
                     this.painter.setDrawState(dhdl, dflag,
                           (this.painter.drawState.bottom | data.regionLinks[pLayer])
                           & ~0x800);
                  }
                  else if ((data.regionLinks[pLayer] & 0x2000) != 0)
                  {
                     this.painter.setDrawState(dhdl, dflag,
                           ((this.painter.drawState.bottom | data.regionLinks[pLayer])
                                 & ~0x2000) | 0x1000);
                  }
                  else if ((data.regionLinks[pLayer] & 0x1000) != 0)
                  {
                     this.painter.setDrawState(dhdl, dflag,
                           ((this.painter.drawState.bottom | data.regionLinks[pLayer])
                                 & ~0x1000) | 0x2000);
                  }
                  else
                  {
                     this.painter.setDrawState(dhdl, dflag,
                           this.painter.drawState.bottom
                                 | data.regionLinks[pLayer] | 0x800);
                  }
                  if (fitRatio != 0)
                  {
                     this.painter.drawSpriteScaled(dx, dy, img.width, img.height,
                           img, 0, 0, fitRatio);

                  }
                  else
                     this.painter.drawImage(dx, dy, img.width, img.height, img,
                           0, 0);
               } else {
                  byte fitRatio =
                  ((data.regionLinks[pLayer] & 0x4000) != 0 ? data.collide[pLayer] : 0);
                  int dx = x + data.doorX[pLayer];
                  int dy = y + data.doorY[pLayer];
                  int dhdl = data.paletteIndex[pLayer];
                  int dflag = data.visible[pLayer];
                  if (data.paletteIndex[pLayer] == 0
                        && data.visible[pLayer] == 0)
                  {
                     dhdl = savedHandle;
                     dflag = savedFlags;
                  }
                  if (fitRatio != 0)
                  {
                     this.painter.setDrawState(dhdl, dflag, this.painter.drawState.bottom | data.regionLinks[pLayer]);
                     this.painter.drawSpriteScaled(dx, dy, img.width, img.height,
                           img, 0, 0, fitRatio);
                  }
                  else
                  {
                     this.painter.setDrawState(dhdl, dflag, this.painter.drawState.bottom | data.regionLinks[pLayer]);
                     this.painter.drawImage(dx, dy, img.width, img.height, img,
                           0, 0);
                  }
               }
            }
         }
         // Restored only here, because an invalid frame changes nothing.
         pg.setDrawMode(savedId);
         pg.setDrawState(savedHandle, savedFlags, savedColor);
      }
   }

   /**
    * Draws a red-framed white 10x10 box with a red X. Skipped unless it fits wholly on screen.
    */
   private void drawMarker(int x, int y)
   {
      if ((x < 0) || (x >= GameCanvas.screenWidth - 10) || (y < 0)
            || (y >= GameCanvas.screenHeight - 10))
         return;
      this.painter.setDrawState(16, 0, Painter.rgb(255, 0, 0));
      this.painter.fillRect(x, y, 10, 10);
      this.painter.setDrawState(16, 0, Painter.rgb(255, 255, 255));
      this.painter.fillRect(x + 1, y + 1, 8, 8);
      this.painter.setDrawState(16, 0, Painter.rgb(255, 0, 0));
      this.painter.drawLine(x + 2, y + 2, x + 7, y + 7);
      this.painter.setDrawState(16, 0, Painter.rgb(255, 0, 0));
      this.painter.drawLine(x + 7, y + 2, x + 2, y + 7);
   }

}
