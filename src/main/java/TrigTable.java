/**
 * Computes float sine and cosine from a table of whole-degree sines plus a second-order
 * correction, and offers a separate integer lookup into a 129-entry symmetric table. sin folds any
 * angle into the first quadrant, remembering whether to negate, then corrects from the nearest
 * degree; cos shifts by π/2 and repeats that fold. The constructor fills both tables, which are
 * only read afterward.
 */
public final class TrigTable {
	/**
	 * Only tableValue reads this; index 0 and index 128 are never assigned and stay 0.
	 */
	private int[] shapeTable;
    /**
     * Ninety-one floats, the sine of each whole degree 0 to 90; entry 90 - d doubles as the cosine
     * of d.
     */
    private float[] sineValues;
    private GameCanvas canvas;
	
	public TrigTable() {
		// Every assigned entry satisfies table[i] == table[128 - i], peaking at 255 for indices 61
		// through 67.
		int[] table = new int[129];
		table[1] = 6;
		table[2] = 12;
		table[3] = 18;
		table[4] = 25;
		table[5] = 31;
		table[6] = 37;
		table[7] = 43;
		table[8] = 49;
		table[9] = 56;
		table[10] = 62;
		table[11] = 68;
		table[12] = 74;
		table[13] = 80;
		table[14] = 86;
		table[15] = 92;
		table[16] = 97;
		table[17] = 103;
		table[18] = 109;
		table[19] = 115;
		table[20] = 120;
		table[21] = 126;
		table[22] = 131;
		table[23] = 136;
		table[24] = 142;
		table[25] = 147;
		table[26] = 152;
		table[27] = 157;
		table[28] = 162;
		table[29] = 167;
		table[30] = 171;
		table[31] = 176;
		table[32] = 181;
		table[33] = 185;
		table[34] = 189;
		table[35] = 193;
		table[36] = 197;
		table[37] = 201;
		table[38] = 205;
		table[39] = 209;
		table[40] = 212;
		table[41] = 216;
		table[42] = 219;
		table[43] = 222;
		table[44] = 225;
		table[45] = 228;
		table[46] = 231;
		table[47] = 234;
		table[48] = 236;
		table[49] = 238;
		table[50] = 241;
		table[51] = 243;
		table[52] = 244;
		table[53] = 246;
		table[54] = 248;
		table[55] = 249;
		table[56] = 251;
		table[57] = 252;
		table[58] = 253;
		table[59] = 254;
		table[60] = 254;
		table[61] = 255;
		table[62] = 255;
		table[63] = 255;
		table[64] = 255;
		table[65] = 255;
		table[66] = 255;
		table[67] = 255;
		table[68] = 254;
		table[69] = 254;
		table[70] = 253;
		table[71] = 252;
		table[72] = 251;
		table[73] = 249;
		table[74] = 248;
		table[75] = 246;
		table[76] = 244;
		table[77] = 243;
		table[78] = 241;
		table[79] = 238;
		table[80] = 236;
		table[81] = 234;
		table[82] = 231;
		table[83] = 228;
		table[84] = 225;
		table[85] = 222;
		table[86] = 219;
		table[87] = 216;
		table[88] = 212;
		table[89] = 209;
		table[90] = 205;
		table[91] = 201;
		table[92] = 197;
		table[93] = 193;
		table[94] = 189;
		table[95] = 185;
		table[96] = 181;
		table[97] = 176;
		table[98] = 171;
		table[99] = 167;
		table[100] = 162;
		table[101] = 157;
		table[102] = 152;
		table[103] = 147;
		table[104] = 142;
		table[105] = 136;
		table[106] = 131;
		table[107] = 126;
		table[108] = 120;
		table[109] = 115;
		table[110] = 109;
		table[111] = 103;
		table[112] = 97;
		table[113] = 92;
		table[114] = 86;
		table[115] = 80;
		table[116] = 74;
		table[117] = 68;
		table[118] = 62;
		table[119] = 56;
		table[120] = 49;
		table[121] = 43;
		table[122] = 37;
		table[123] = 31;
		table[124] = 25;
		table[125] = 18;
		table[126] = 12;
		table[127] = 6;
		this.shapeTable = table;
		this.sineValues = new float[]{0.0F, 0.017452406437283512F, 0.03489949670250097F, 0.052335956242943835F, 0.06975647374412531F, 0.08715574274765817F, 0.10452846326765347F, 0.12186934340514748F, 0.13917310096006544F, 0.1564344650402309F, 0.17364817766693033F, 0.1908089953765448F, 0.20791169081775931F, 0.224951054343865F, 0.24192189559966773F, 0.25881904510252074F, 0.27563735581699916F, 0.2923717047227367F, 0.3090169943749474F, 0.32556815445715664F, 0.3420201433256687F, 0.3583679495453002F, 0.3746065934159122F, 0.39073112848927377F, 0.4067366430758002F, 0.42261826174069944F, 0.4383711467890774F, 0.4539904997395468F, 0.4694715627858908F, 0.48480962024633706F, 0.5F, 0.5150380749100542F, 0.5299192642332049F, 0.5446390350150271F, 0.5591929034707468F, 0.5735764363510461F, 0.5877852522924731F, 0.6018150231520483F, 0.6156614753256582F, 0.6293203910498375F, 0.6427876096865393F, 0.6560590289905073F, 0.6691306063588582F, 0.6819983600624985F, 0.6946583704589973F, 0.7071067811865476F, 0.7193398003386511F, 0.7313537016191705F, 0.7431448254773942F, 0.7547095802227719F, 0.766044443118978F, 0.7771459614569708F, 0.7880107536067219F, 0.7986355100472928F, 0.8090169943749475F, 0.8191520442889918F, 0.8290375725550417F, 0.8386705679454239F, 0.8480480961564261F, 0.8571673007021123F, 0.8660254037844386F, 0.8746197071393957F, 0.8829475928589269F, 0.8910065241883678F, 0.8987940462991669F, 0.9063077870366499F, 0.9135454576426009F, 0.9205048534524404F, 0.9271838545667874F, 0.9335804264972017F, 0.9396926207859084F, 0.9455185755993168F, 0.9510565162951535F, 0.9563047559630355F, 0.9612616959383189F, 0.9659258262890682F, 0.9702957262759965F, 0.9743700647852352F, 0.9781476007338057F, 0.9816271834476641F, 0.9848077530122081F, 0.9876883405951377F, 0.9902680687415704F, 0.9925461516413221F, 0.9945218953682733F, 0.9961946980917455F, 0.9975640502598242F, 0.9986295347545738F, 0.9993908270190957F, 0.999847695156391F, 1.0F};
        this.canvas = GameCanvas.instance;
	}
	
	public final float sin(float angle) {
      // Subtracts 2π times the truncated turn count (0.15915494 is 1/(2π)); truncation goes toward
      // zero, so a negative angle lands in (-2π, 0] and is shifted up next.
      float wrapped = angle - 6.2831855F * (float)((int)(angle * 0.15915494F));
      float reduced = wrapped;
      if (wrapped < 0.0F) {
         reduced = wrapped + 6.2831855F;
      }

      boolean negate;
      // Past π, subtract π and flip the sign at the end, since sin(x) = -sin(x - π).
      if (negate = 3.1415927F < reduced) {
         reduced -= 3.1415927F;
      }

      // Uses sin(x) = sin(π - x) so reduced ends in [0, π/2].
      if (1.5707964F < reduced) {
         reduced = 3.1415927F - reduced;
      }

      // Nearest whole degree, 0 to 90, keeps both lookups in range; the leftover radians stay
      // within about half a degree.
      int degrees = roundToInt(57.295776F * reduced);
      angle = reduced - (float)degrees * 0.017453292F;
      float sinPart;
      float cosPart;
      if (degrees > 45) {
         cosPart = this.sineValues[90 - degrees];
         sinPart = this.sineValues[degrees];
      } else {
         sinPart = this.sineValues[degrees];
         cosPart = this.sineValues[90 - degrees];
      }

      // sin(d + delta) ~ sin(d) * (1 - delta^2 / 2) + delta * cos(d)
      reduced = sinPart * (1.0F - 0.5F * angle * angle) + angle * cosPart;
      // Example for 2.0: π - 2.0 = 1.1416 rad rounds to 65 degrees with delta 0.00713, giving
      // 0.90631 * 0.99997 + 0.00713 * 0.42262 = 0.90930, the true sin(2). For -1.0 the fold
      // reaches 1.0 rad and the sign flips here.
      return negate ? -reduced : reduced;
   }

   public final float cos(float angle) {
      // Uses cos(x) = sin(x + π/2); e.g. cos(0) becomes 1.5707964, not above π/2, rounds to 90
      // degrees and returns about sineValues[90] = 1.0.
      float shifted = angle + 1.5707964F;
      angle = shifted - 6.2831855F * (float)((int)(shifted * 0.15915494F));
      float reduced = angle;
      if (angle < 0.0F) {
         reduced = angle + 6.2831855F;
      }

      boolean negate;
      if (negate = reduced > 3.1415927F) {
         reduced -= 3.1415927F;
      }

      if (reduced > 1.5707964F) {
         reduced = 3.1415927F - reduced;
      }

      int degrees = roundToInt(57.295776F * reduced);
      angle = reduced - (float)degrees * 0.017453292F;
      float sinPart;
      float cosPart;
      if (degrees > 45) {
         cosPart = this.sineValues[90 - degrees];
         sinPart = this.sineValues[degrees];
      } else {
         sinPart = this.sineValues[degrees];
         cosPart = this.sineValues[90 - degrees];
      }

      reduced = sinPart * (1.0F - 0.5F * angle * angle) + angle * cosPart;
      return negate ? -reduced : reduced;
   }

   /**
    * Adds 0.5 and truncates toward zero: 2.5 gives 3 and 2.49 gives 2, but -1.7 gives -1; sin and
    * cos pass only non-negative values.
    */
   public static int roundToInt(float value) {
      return (int)(value + 0.5F);
   }

   public final int tableValue(int index) {
      // Subtraction binds tighter than &, so this is (64 - index) masked to 0..255; index 128
      // gives -64 & 255 = 192.
      index = 64 - index & 255;
      // Above 128 the mirrored entry index & 127 is negated: 192 reads table[64] and returns -255,
      // while exactly 128 reads table[128], which is 0.
      return index > 128 ? -this.shapeTable[index & 127] : this.shapeTable[index];
   }
}
