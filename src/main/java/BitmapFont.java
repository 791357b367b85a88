/*
 * Loads a bitmap font from a .kdmf resource into parallel tables and draws strings with it pixel
 * by pixel on a Graphics. loadFont must run before drawString or measureWidth, because both read
 * asciiAdvance and fontWidth, and drawString also reads charset and bitmaps. drawString first
 * places the start point using measureWidth. Then, for each character, it copies that glyph's
 * bytes into the shared glyph buffer and has drawGlyph plot the set bits. One shared instance is
 * available through getInstance.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont
{
   private static BitmapFont instance = null;
   
   private int height;
   private int bytesPerRow;
   private int bytesPerGlyph;
   private int glyphCount;
   private String charset;
   private int asciiAdvance;
   /**
    * Index 0 is the advance for characters at or above 127. Index 1 is the height used for BOTTOM,
    * VCENTER and BASELINE alignment.
    */
   private int[] fontWidth;
   
   /**
    * Holds the bytes of one glyph and is refilled by drawString before each drawGlyph call.
    */
   private int[] glyph;
   /**
    * Holds all glyphs back to back, bytesPerGlyph bytes each, in charset order.
    */
   private int[] bitmaps;
   private int bitmapSize;

   /**
    * Creates the instance on the first call and reuses it after that; the public constructor still
    * allows separate instances.
    */
   public static BitmapFont getInstance()
   {
      if ( instance == null )
      {
         instance = new BitmapFont();
      }
      return instance;
   }

   public BitmapFont()
   {
      this.charset = "";
   }

   public final void loadFont(String fileName)
   {
      // Any exception, including a missing resource, is printed and swallowed, and the fields keep
      // whatever had been read by then.
      try
      {

         InputStream in = this.getClass().getResourceAsStream("/" + fileName + ".kdmf");
         // DataInputStream reads straight from in without buffering, so in.read and din.readChar
         // consume one shared byte sequence in file order.
         DataInputStream din = new DataInputStream(in);

         this.height = in.read();
         this.bytesPerRow = in.read();
         
         // Example: a height of 12 and 2 bytes per row give 24 bytes per glyph.
         bytesPerGlyph = this.height * this.bytesPerRow;
         this.glyph = new int[bytesPerGlyph];

         // The glyph count is two bytes, high byte first: bytes 1 and 44 give 300.
         this.glyphCount = (in.read() << 8) + in.read();

         /**
          * 글자파일에 있는 케릭터문자셋하고 갯수만큼 문자열을 만들어서 골라낸다.
          */
         this.bitmapSize = this.glyphCount * this.height * this.bytesPerRow;
         for (int i = 0; i < this.glyphCount; i++)
         {
            char ch = din.readChar();
            // A glyph's index is its position in charset. drawString uses that position to find
            // its bitmap.
            this.charset += ch;
   
         }
           this.asciiAdvance = in.read();
          
           this.fontWidth = new int[2];
         for (int i = 0; i < 2; i++)
         {
            this.fontWidth[i] = in.read();
         }

         this.bitmaps = new int[bitmapSize];
         for (int i = 0; i < bitmapSize; i++)
         {
            this.bitmaps[i] = in.read();
         }

         in.close();
         din.close();

      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

   }

   public final void drawString(Graphics g, String s, int x, int y, int flags)
   {
      // The 2-pixel downward shift is applied before any vertical alignment.
      y = y + 2;
      int slength = s.length();
      int xPos = 0;
      
      /**
       * 문자열을 화면에 출력한다면 문자열의 길이가 얼만큼 길 것인가를 예측하는 문제 사용해서 단어가 출력되어야할 위치를 파악함.
       */
      int stringWidth = measureWidth(s);

      if ((flags & Graphics.RIGHT) != 0)
      {
         x = x - stringWidth;
      }
      /**
       * 현재 문자열을 출력하려는 x좌표값은 첫글자를 출력하는 좌표값이다.
       */
      if ((flags & Graphics.BOTTOM) != 0)
      {
         y = y - fontWidth[1];
      }
      if ((flags & Graphics.HCENTER) != 0)
      {
         x = x - (stringWidth >> 1);
      }

      if ((flags & Graphics.VCENTER) != 0 || (flags & Graphics.BASELINE) != 0)
      {
         y = y - (fontWidth[1] >> 1);
      }

      for (int i = 0; i < slength; i++)
      {
         char chText = s.charAt(i);
         int glyphIndex;
         /**
          * 지정된 폰트안에서 발견되지 않는 문자들은 전부 마지막 글자의 비트맵으로 취급됨.
          */
         if ((glyphIndex = this.charset.indexOf(chText)) == -1)
         {
            System.arraycopy(this.bitmaps, (this.glyphCount - 1) * bytesPerGlyph, this.glyph, 0, bytesPerGlyph);
         } 
         else
         {
            // Example: glyph 5 with 24 bytes per glyph starts at offset 120 in bitmaps.
            System.arraycopy(this.bitmaps, glyphIndex * bytesPerGlyph, this.glyph, 0, bytesPerGlyph);
         }
         // 0177 is octal for 127, so codes 0 to 126 advance by asciiAdvance. measureWidth uses the
         // same rule, so the alignment offset matches the drawn width.
         if (chText < 0177)
         {
            drawGlyph(g, x + xPos, y);
            xPos += this.asciiAdvance;
         }
         else
         {
            drawGlyph(g, x + xPos, y);
            xPos += this.fontWidth[0];
         }
      }
   }

   private void drawGlyph(Graphics g, int x, int y)
   {
      for (int row = 0; row < this.height; row++)
      {
         for (int j = 0; j < this.bytesPerRow; j++)
         {
            for (int k = 0; k < 8; k++)
            {
               // Bits are read high bit first: 0200 >> k tests bit 7 - k, so bit position k of row
               // byte j lands in pixel column j*8 + k, and a one-pixel drawLine plots it.
               if ((this.glyph[row * this.bytesPerRow + j] & 0200 >> k) != 0)
               {
                  g.drawLine(x + (j << 3) + k, y + row, x + (j << 3) + k, y + row);
               }
            }
         }
      }
   }

   public final int measureWidth(String text)
   {
      int length = 0;
      int slength = text.length();

      for (int i = 0; i < slength; i++)
      {
         char chText = text.charAt(i);
         // Example: with asciiAdvance 6 and fontWidth[0] 12, two ASCII letters and one code above
         // 126 measure 6 + 6 + 12 = 24.
         if (chText < 0177)
         {
            length += this.asciiAdvance;
         }
         else
         {
            length += this.fontWidth[0];
         }
      }
      return length;
   }

}
