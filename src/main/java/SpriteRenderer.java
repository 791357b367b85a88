/**
 * Loads ".sp1" animation data into a MapData, then steps and draws its actions, frames and pieces.
 * resourceLoader, painter and imageCacher must be set before loading or drawing.
 */
public final class SpriteRenderer
{

   /**
    * Copied from GameCanvas.instance at construction and not refreshed later.
    */
   public GameCanvas canvas;
   public ResourceLoader resourceLoader;
   public Painter painter;
   public ImageCacher imageCacher;

   public SpriteRenderer()
   {
      this.canvas = GameCanvas.instance;
   }

   /**
    * Already loaded data (loaded) is left as is, so releaseSprite must run before a reload.
    */
   public final void loadSprite(int spriteId, MapData data)
   {
      if (data.loaded)
      {
         return;
      }
      // The resource name is the numeric id plus ".sp1", for example 12.sp1.
      String name = spriteId + ".sp1";
      GameCanvas.log("WookSpr_Load " + name + "(" + data + ")");
      byte[] buf = this.resourceLoader.readResource(name);
      System.out.println("ResID===============================" + buf.length);
      System.gc();
      // The header holds the action count in one byte, then the frame, piece and box totals in two
      // bytes each, so per-action data starts at offset 7.
      int pos = 0;
      data.actionCount = (short) ResourceLoader.readUnsigned(buf, 0, 1);
      pos = (pos + 1);
      data.frameCount = (short) ResourceLoader.readUnsigned(buf, 1, 2);
      pos = (pos + 2);
      data.pieceCount = (short) ResourceLoader.readUnsigned(buf, 3, 2);
      pos = (pos + 2);
      data.boxCount = (short) ResourceLoader.readUnsigned(buf, 5, 2);
      pos = (pos + 2);

      // These are global running indices: frameIndex over frames, pieceIndex over pieces and boxIndex over
      // sub-records. Each keeps growing across all actions.
      int frameIndex = 0;
      int boxIndex = 0;
      int pieceIndex = 0;

      // With no actions, nothing is allocated or read past the header, yet the data is still
      // marked loaded.
      if (data.actionCount > 0)
      {
         data.actionFirstFrame = new short[data.actionCount];
         data.actionFrameCount = new byte[data.actionCount];

         // These tables are sized from the header totals. Those totals must equal the sums of the
         // per-action and per-frame counts, because the running indices below write into these
         // arrays.
         if (data.frameCount > 0)
         {
            data.frameFirstPiece = new short[data.frameCount];
            data.framePieceCount = new byte[data.frameCount];
            data.frameFirstBox = new short[data.frameCount];
            data.frameBoxCount = new byte[data.frameCount];
            data.frameDuration = new short[data.frameCount];
         }

         if (data.pieceCount > 0)
         {
            data.pieceMode = new byte[data.pieceCount];
            data.pieceScale = new byte[data.pieceCount];
            data.pieceDrawFlag = new byte[data.pieceCount];
            data.pieceHandle = new int[data.pieceCount];
            data.pieceImage = new short[data.pieceCount];
            data.pieceFlags = new int[data.pieceCount];
            data.pieceX = new short[data.pieceCount];
            data.pieceY = new short[data.pieceCount];
         }
         if (data.boxCount > 0)
         {
            data.boxType = new byte[data.boxCount];
            data.boxX = new short[data.boxCount];
            data.boxY = new short[data.boxCount];
            data.boxWidth = new short[data.boxCount];
            data.boxHeight = new short[data.boxCount];
         }

         for (int i = 0; i < data.actionCount; i++)
         {
            // Each action record is a one-byte frame count followed by that many frame records.
            byte frameCount = (byte) ResourceLoader.readUnsigned(buf, pos, 1);
            pos = (pos + 1);
            // actionFirstFrame holds the action's first global frame and actionFrameCount its frame count.
            // Example: actions of 3 and 2 frames give actionFirstFrame 0 and 3.
            data.actionFirstFrame[i] = (short) frameIndex;
            data.actionFrameCount[i] = frameCount;
            for (int j = 0; j < frameCount; j++)
            {
               // A frame's first piece and first box are recorded before its entries are read, so
               // they point at where this frame's entries start. A frame record is a 2-byte
               // duration, a 1-byte box count, 9 bytes per box, a 1-byte piece count and 15 bytes
               // per piece. Example: one box and two pieces take 2 + 1 + 9 + 1 + 30 = 43 bytes.
               data.frameFirstPiece[frameIndex] = (short) pieceIndex;
               data.frameFirstBox[frameIndex] = (short) boxIndex;
               data.frameDuration[frameIndex] = (short) ResourceLoader.readUnsigned(buf, pos, 2);
               pos = (pos + 2);
               data.frameBoxCount[frameIndex] = (byte) ResourceLoader.readUnsigned(buf, pos, 1);
               pos = (pos + 1);

               if (data.frameBoxCount[frameIndex] > 0)
               {
                  for (int k = 0; k < data.frameBoxCount[frameIndex]; k++)
                  {
                     // A box record is a 1-byte type, then x, y, width and height at 2 bytes each.
                     data.boxType[boxIndex] = (byte) ResourceLoader.readUnsigned(buf, pos, 1);
                     pos = (pos + 1);
                     data.boxX[boxIndex] = (short) ResourceLoader.readUnsigned(buf, pos, 2);
                     pos = (pos + 2);
                     data.boxY[boxIndex] = (short) ResourceLoader.readUnsigned(buf, pos, 2);
                     pos = (pos + 2);
                     data.boxWidth[boxIndex] = (short) ResourceLoader.readUnsigned(
                           buf, pos, 2);
                     pos = (pos + 2);
                     data.boxHeight[boxIndex] = (short) ResourceLoader.readUnsigned(
                           buf, pos, 2);
                     pos = (pos + 2);
                     boxIndex++;
                  }
               }

               data.framePieceCount[frameIndex] = (byte) ResourceLoader.readUnsigned(buf, pos, 1);
               pos = (pos + 1);
               if (data.framePieceCount[frameIndex] > 0)
               {
                  for (int k = 0; k < data.framePieceCount[frameIndex]; k++)
                  {
                     // A piece record is a 2-byte image id, 1-byte mode, 4-byte flags, 1-byte draw
                     // flag, 1-byte scale, 2-byte handle, then x and y at 2 bytes each.
                     data.pieceImage[pieceIndex] = (short) ResourceLoader
                           .readUnsigned(buf, pos, 2);

                     pos = (pos + 2);
                     data.pieceMode[pieceIndex] = (byte) ResourceLoader.readUnsigned(
                           buf, pos, 1);
                     pos = (pos + 1);
                     data.pieceFlags[pieceIndex] = ResourceLoader.readUnsigned(
                           buf, pos, 4);
                     pos = (pos + 4);
                     data.pieceDrawFlag[pieceIndex] = (byte) ResourceLoader.readUnsigned(
                           buf, pos, 1);
                     pos = (pos + 1);
                     data.pieceScale[pieceIndex] = (byte) ResourceLoader.readUnsigned(
                           buf, pos, 1);
                     pos = (pos + 1);
                     data.pieceHandle[pieceIndex] = ResourceLoader.readUnsigned(
                           buf, pos, 2);

                     pos = (pos + 2);
                     // The short cast turns a value above 32767 negative: if readUnsigned yields
                     // 65535, pieceX becomes -1, so offsets can point left or up.
                     data.pieceX[pieceIndex] = (short) ResourceLoader.readUnsigned(
                           buf, pos, 2);
                     pos = (pos + 2);
                     data.pieceY[pieceIndex] = (short) ResourceLoader.readUnsigned(
                           buf, pos, 2);
                     pos = (pos + 2);
                     
                     pieceIndex++;
                  }
               }

               frameIndex++;
            }

         }
      }
      // Set only after every record is read; an exception thrown while parsing leaves loaded
      // false.
      data.loaded = true;
   }

   /**
    * Null or unloaded data is ignored. A zero actionCount makes every later action index fail
    * validation.
    */
   public final void releaseSprite(MapData data)
   {
      if (data == null)
         return;
      if (!data.loaded)
      {
         return;
      }
      GameCanvas.log("WookSpr_Relese (" + data + ")");
      // Clearing loaded lets a later loadSprite read the file again into this MapData.
      data.loaded = false;
      data.actionCount = 0;
      data.actionFirstFrame = null;
      data.actionFrameCount = null;
      data.frameFirstPiece = null;
      data.framePieceCount = null;
      data.frameFirstBox = null;
      data.frameBoxCount = null;
      data.frameDuration = null;
      data.pieceMode = null;
      data.pieceScale = null;
      data.pieceDrawFlag = null;
      data.pieceHandle = null;
      data.pieceImage = null;
      data.pieceFlags = null;
      data.pieceX = null;
      data.pieceY = null;
      data.boxType = null;
      data.boxX = null;
      data.boxY = null;
      data.boxWidth = null;
      data.boxHeight = null;
   }

   /**
    * Only the upper bound is tested. A negative action comes back unchanged, and callers that test
    * for a negative result treat it as a failure too.
    */
   private int validateAction(MapData mapData, int action)
   {
      if (action >= mapData.actionCount)
      {
         GameCanvas
               .log("WookSpr_GetAction() error!! \uCD5C\uB300\uC5D1\uC158\uC218\uB97C \uCD08\uACFC \uD588\uC2B5\uB2C8\uB2E4. "
                     + action + "," + mapData.actionCount);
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
      // The frame is checked only against this action's frame count.
      if (frame >= mapData.actionFrameCount[actionId])
      {
         GameCanvas
               .log("WookSpr_GetFrame() error!! \uCD5C\uB300\uD504\uB808\uC784\uC744 \uCD08\uACFC \uD588\uC2B5\uB2C8\uB2E4. "
                     + action);
         return -1;
      }
      // Example: if action 1 has actionFirstFrame 3, its frame 1 is global frame 4.
      return (mapData.actionFirstFrame[actionId] + frame);
   }

   /**
    * layer is not checked against the frame's piece count. Callers must keep it below that frame's
    * framePieceCount.
    */
   public final int getPieceIndex(MapData mapData, int action, int frame,
         int piece)
   {
      int frameId;
      if ((frameId = getFrameIndex(mapData, action, frame)) >= 0)
      {
         // Example: frameFirstPiece 10 and piece 2 give global piece 12.
         return mapData.frameFirstPiece[frameId] + piece;
      }
      return -1;
   }

   /**
    * Returns state.action when it is below actionCount, or -1 after logging otherwise.
    */
   public final int getActionIndex(MapData data, StateBlock state)
   {
      return validateAction(data, state.action);
   }

   /**
    * state.action is the action and state.frameIndex the frame within it. A queuedAction of -1 means no action is
    * queued. This switch restarts at frame 0 at once.
    */
   public final void setAction(MapData data, StateBlock state, int action)
   {
      if (action >= data.actionCount)
      {
         GameCanvas
               .log("g_WookSpr.WookSpr_SetAction() error!! \uC561\uC158\uC218\uB97C \uCD08\uACFC\uD588\uC2B5\uB2C8\uB2E4. "
                     + action);
         return;
      }
      // Unlike resetAnim, this leaves ticks as it was.
      state.action = (short) action;
      state.frameIndex = 0;
      state.frameTick = 1;
      state.queuedAction = -1;
   }

   /**
    * Queues the action in queuedAction. updateAnim switches to it on its next call.
    */
   public final void changeAction(MapData data, StateBlock state, int action)
   {
      if (action >= data.actionCount)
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
    * frameTick counts calls within the current frame, starting at 1. ticks counts calls since the reset.
    */
   public static void resetAnim(StateBlock state)
   {
      // The action itself is not touched; updateAnim sets state.action before calling this.
      state.frameTick = 1;
      state.ticks = 0;
      state.frameIndex = 0;
      state.queuedAction = -1;
   }

   /**
    * Advances the state by one call. Returns true when the current action runs past its last frame
    * or the frame lookup fails. With forward, the action wraps to frame 0 and ticks restarts;
    * without it, the last frame is held. Example: two frames of duration 1 with forward: the first
    * call moves to frame 1 and returns false, and the second wraps to frame 0 and returns true.
    */
   public final boolean updateAnim(MapData data, StateBlock state,
         boolean forward)
   {
      // A queued action uses up this call on its own: the frame does not advance and ticks is not
      // counted.
      if (state.queuedAction >= 0)
      {
         state.action = state.queuedAction;
         resetAnim(state);
         return false;
      }
      state.ticks++;
      int frameIndex;
      // A failed lookup returns true, so callers see it the same way as the end of the action.
      if ((frameIndex = getFrameIndex(data, state.action, state.frameIndex)) < 0)
      {
         GameCanvas.log("pFrame < 0");
         return true;
      }
      // A frame lasts frameDuration calls. With 3, the calls see frame 1, 2 and 3, and the third moves
      // on. Durations 0 and 1 both advance on every call.
      if (data.frameDuration[frameIndex] > state.frameTick)
      {
         state.frameTick++;
      }
      else
      {
         state.frameTick = 1;
         state.frameIndex++;

         // state.action is already known to be valid here, because getFrameIndex succeeded.
         int actionId = getActionIndex(data, state);
         if (state.frameIndex > data.actionFrameCount[actionId] - 1)
         {
            if (forward)
            {
               state.ticks = 0;
               state.frameTick = 1;
               state.frameIndex = 0;
            }
            else
            {
               // Stepping back keeps frameIndex on the last frame. frameTick is already 1, so the
               // last frame's duration runs again before true is returned once more.
               state.frameIndex--;
            }
            return true;
         }
      }
      return false;
   }

   /**
    * An action or frame index out of range draws the marker at x, y instead of the sprite.
    */
   public final void drawAnim(MapData data, StateBlock state, int x, int y,
         boolean flipX)
   {
      if (state.action >= data.actionCount)
         drawMarker(x, y);
      else
      {
         int actionId = getActionIndex(data, state);
         if (state.frameIndex >= data.actionFrameCount[actionId])
            drawMarker(x, y);
         else
            drawFrame(data, state.action, state.frameIndex, x, y, flipX);
      }
   }

   /**
    * Draws every piece of one frame at x, y through painter. The painter's drawState left, top,
    * right and bottom are saved and serve as the base handle, mode, draw flag and flags for each
    * piece, then they are restored. With flipX, each piece's position is mirrored around x and
    * bits 0x800, 0x1000 and 0x2000 of its flags are rearranged.
    */
   public final void drawFrame(MapData data, int action, int frame, int x,
         int y, boolean flipX)
   {
      int savedHandle = this.painter.drawState.left;
      int savedMode = this.painter.drawState.top;
      int savedDrawFlag = this.painter.drawState.right;
      int savedFlags = this.painter.drawState.bottom;
      int frameIndex;
      // A failed lookup changes no painter state, which is why the restore sits only in the else
      // branch.
      if ((frameIndex = getFrameIndex(data, action, frame)) < 0)
      {
         GameCanvas.log("pFrame < 0");
      }
      else
      {// 액션당 한프레임을 조각들로 맞춰 출력하는 부분.
         byte pieceCount = data.framePieceCount[frameIndex];
         for (int i = 0; i < pieceCount; i++)
         {
            int pieceIndex;
            if ((pieceIndex = getPieceIndex(data, action, frame, i)) < 0)
            {
               GameCanvas.log("pLayer < 0. i=" + i);
            }
            else
            {
               SpriteFrame image = this.imageCacher.getImage(data.pieceImage[pieceIndex]);
               // A piece's mode is added to the saved mode, and a positive sum also sets bit 32 in
               // the flags. Example: saved mode 0 and piece mode 2 give mode 2 and flags
               // savedFlags | 32.
               this.painter.setDrawMode(data.pieceMode[pieceIndex] + savedMode);
               if (data.pieceMode[pieceIndex] + savedMode > 0)
                  this.painter.setDrawState(savedHandle, savedDrawFlag, savedFlags
                        | 32);
               else
                  this.painter.setDrawState(savedHandle, savedDrawFlag, savedFlags);
               if (flipX)
               {
                  // The scale shift applies only when flag 0x4000 is set. Otherwise it is 0 and
                  // drawImage is used unscaled.
                  byte scaleShift =
                     (((data.pieceFlags[pieceIndex] & 0x4000) != 0) ? data.pieceScale[pieceIndex] : 0);
                  // The piece offset is negated and the scaled width minus one is subtracted,
                  // since - binds tighter than <<. Example: x 100, pieceX 5, width 16 and shift 1
                  // give 100 - 5 - 30 = 65.
                  int dx = x - data.pieceX[pieceIndex]
                        - (image.width - 1 << scaleShift);

                  int dy = y + data.pieceY[pieceIndex];
                  int handle = data.pieceHandle[pieceIndex];
                  int drawFlag = data.pieceDrawFlag[pieceIndex];
                  // A handle and draw flag that are both 0 mean the piece inherits the saved ones.
                  if (data.pieceHandle[pieceIndex] == 0
                        && data.pieceDrawFlag[pieceIndex] == 0)
                  {
                     handle = savedHandle;
                     drawFlag = savedDrawFlag;
                  }

                  // The checks run in this order: a set 0x800 is cleared, else 0x2000 becomes
                  // 0x1000, else 0x1000 becomes 0x2000, else 0x800 is added. The piece flags are
                  // OR'd onto the bottom value set just above, which may include bit 32.
                  if ((data.pieceFlags[pieceIndex] & 0x800) != 0)
                  {
                     this.painter.setDrawState(handle, drawFlag,
                           (this.painter.drawState.bottom | data.pieceFlags[pieceIndex])
                           & ~0x800);
                  }
                  else if ((data.pieceFlags[pieceIndex] & 0x2000) != 0)
                  {
                     this.painter.setDrawState(handle, drawFlag,
                           ((this.painter.drawState.bottom | data.pieceFlags[pieceIndex])
                                 & ~0x2000) | 0x1000);
                  }
                  else if ((data.pieceFlags[pieceIndex] & 0x1000) != 0)
                  {
                     this.painter.setDrawState(handle, drawFlag,
                           ((this.painter.drawState.bottom | data.pieceFlags[pieceIndex])
                                 & ~0x1000) | 0x2000);
                  }
                  else
                  {
                     this.painter.setDrawState(handle, drawFlag,
                           this.painter.drawState.bottom
                                 | data.pieceFlags[pieceIndex] | 0x800);
                  }
                  if (scaleShift != 0)
                  {
                     this.painter.drawSpriteScaled(dx, dy, image.width, image.height,
                           image, 0, 0, scaleShift);

                  }
                  else
                     this.painter.drawImage(dx, dy, image.width, image.height, image,
                           0, 0);
               } else {
                  byte scaleShift =
                  ((data.pieceFlags[pieceIndex] & 0x4000) != 0 ? data.pieceScale[pieceIndex] : 0);
                  // Unflipped, the piece offset is simply added to x and y.
                  int dx = x + data.pieceX[pieceIndex];
                  int dy = y + data.pieceY[pieceIndex];
                  int handle = data.pieceHandle[pieceIndex];
                  int drawFlag = data.pieceDrawFlag[pieceIndex];
                  if (data.pieceHandle[pieceIndex] == 0
                        && data.pieceDrawFlag[pieceIndex] == 0)
                  {
                     handle = savedHandle;
                     drawFlag = savedDrawFlag;
                  }
                  if (scaleShift != 0)
                  {
                     // The piece flags are OR'd onto the current bottom value, which includes bit
                     // 32 when the mode sum was positive.
                     this.painter.setDrawState(handle, drawFlag, this.painter.drawState.bottom | data.pieceFlags[pieceIndex]);
                     this.painter.drawSpriteScaled(dx, dy, image.width, image.height,
                           image, 0, 0, scaleShift);
                  }
                  else
                  {
                     this.painter.setDrawState(handle, drawFlag, this.painter.drawState.bottom | data.pieceFlags[pieceIndex]);
                     this.painter.drawImage(dx, dy, image.width, image.height, image,
                           0, 0);
                  }
               }
            }
         }
         // Restores the mode and drawState saved on entry, so the pieces leave no settings behind
         // for later draws.
         this.painter.setDrawMode(savedMode);
         this.painter.setDrawState(savedHandle, savedDrawFlag, savedFlags);
      }
   }

   /**
    * Draws a 10 by 10 marker: a red border around a white square crossed by two red diagonals. It
    * is skipped unless x and y are at least 0 and more than 10 pixels short of the screen's right
    * and bottom edges.
    */
   private void drawMarker(int x, int y)
   {
      if ((x < 0) || (x >= GameCanvas.screenWidth - 10) || (y < 0)
            || (y >= GameCanvas.screenHeight - 10))
         return;
      // The painter's drawState is left on the last red setting afterwards.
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
