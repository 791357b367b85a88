/**
 * Dispatches actions for a unit through a two-level switch on a state number and an action number,
 * using four parallel tables. assign runs an action's entry code, run (reached through process)
 * its per-step code, clear its exit code, and check decides whether the action accepts an event.
 * assign saves the outgoing action in data.c, calls clear for it, then stores the new one in
 * data.b and enters it; process steps data.d and then data.b. The actions, spells, items, moves
 * and attacks objects do the work, so each must be set before a dispatch reaches a branch that
 * uses it. A state and action pair with no case does nothing, and check returns false for it.
 */
public final class ActionHandler {
  /**
   * Set to o.g by the constructor and not read or written anywhere else in this class. The int
   * parameters named state in the methods below shadow this field and are unrelated to it.
   */
  public o state;
  
  /**
   * Handler for the shared actions 0 to 3 and for most state-specific code outside states 22 to 36
   * and 42 to 73. Its a, d, e, f, g, h, i, k_2, m and p fields are also read directly. The
   * constructor does not set it, so it stays null until assigned from outside; any branch that
   * uses it before then throws NullPointerException.
   */
  public at actions;
  
  /**
   * Handler for state 22 actions 1 to 9 on entry, 0 to 9 per step, and 163 and 164, and for the
   * event filtering of that state's action 0. clear and check also reach its b, c, f and i fields.
   * It is null until assigned from outside.
   */
  public bc spells;
  
  /**
   * Handler for states 23 to 36 and for state 22 actions 10 to 166 other than 163 and 164. clear
   * changes its c, e, h and l members directly. It is null until assigned from outside.
   */
  public l items;
  
  /**
   * Handler for every action in states 42 to 73, state 43 excepted, that is not dispatched to
   * actions. check also polls its j_2 field in state 59. It is null until assigned from outside.
   */
  public aa moves;
  
  /**
   * Only run uses this instance, to step actions 1 to 4 of state 43. Entry for those actions calls
   * static methods on the ay type instead, so entering them does not need this field to be set.
   */
  public ay attacks;
  
  /**
   * Has 74 entries, indexes 0 to 73, the same span as the highest state numbers handled by the
   * switches below. Nothing in this class reads or writes it.
   */
  public short counts[] = new short[74];
  
  /**
   * Same length and index span as counts, and likewise not touched in this class.
   */
  public short flags[] = new short[74];
  
  /**
   * Every handler field is left null; only state gets a value here.
   */
  public ActionHandler() {
    this.state = o.g;
  }
  
  // Runs the per-step handler for both action slots of the holder.
  public final void process(int state, a data) {
    // Slot d is stepped before slot b, so anything d's step changes is already in place when b's
    // step runs in the same call. A negative slot value marks the slot as empty and skips it.
    // assign never writes d, so d keeps its action through every assign call in this class.
    if (data.d >= 0)
      run(state, data.d, data.a); 
    // data.b is read again after d's step instead of being cached. If d's handler replaced b, the
    // replacement is the action that gets stepped.
    if (data.b >= 0)
      run(state, data.b, data.a); 
  }
  
  // Leaves the current action, then enters the given one.
  public final void assign(int state, a data, int value) {
    // A negative value is ignored outright: the current action stays in b, c is untouched and
    // clear is not called. For example, assign(s, data, -1) changes nothing.
    if (value < 0)
      return; 
    // The outgoing action is copied to c before b is overwritten. If b was already empty, c
    // receives that negative value as well.
    data.c = data.b;
    // Exit code runs while b still holds the old action, and it uses the state number of this
    // call. An action entered under one state and replaced under another therefore gets the second
    // state's exit code.
    if (data.b >= 0)
      clear(state, data.b, data.a); 
    // The short cast keeps only the low 16 bits. A value of 32768 becomes -32768, and 40000
    // becomes -25536; both pass the earlier check but count as empty below.
    data.b = (short)value;
    // Only a value that turned negative through the cast can stop here, because negative inputs
    // were rejected at the top. By this point the old action has already been cleared and b holds
    // the negative result.
    if (data.b < 0)
      return; 
    short action = data.b;
    // unit is data.a, the same object clear just received and the one process hands to run.
    cb unit = data.a;
    // The outer case is the state and the inner case is the action. Any pair with no case, such as
    // state 12 or an action past a state's last case, returns with b already set and no entry code
    // run.
    switch (state) {
      case 0:
        switch (action) {
          // Action 0 has no entry code in this state, although run steps it through actions.f.
          case 0:
            return;
          // Actions 1, 2 and 3 enter through actions.d, actions.i and actions.g. The same three
          // mappings recur in most states below, paired in run with actions.e, actions.j and
          // actions.h, and, for action 1, with a reset of unit.j in clear.
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            // D, W.a and E packed as decimal digits
            int sceneCode = this.actions.d.b.D * 100 + this.actions.d.b.W.a * 10 + this.actions.d.b.E;
            ad.a(unit, 5);
            cz.b(this.actions.a.a[unit.l], unit.S, 1);
            // With D = 9, W.a = 0 and E = 7, the code is 9*100 + 0*10 + 7 = 907. The final cz.b
            // receives 2 only for 907 or 864 while actions.k_2.F() is true, and 1 otherwise. The
            // packing is one-to-one only while W.a and E stay within 0 to 9: D = 7, W.a = 16 and E
            // = 4 also give 864.
            if (this.actions.k_2.F() && (sceneCode == 907 || sceneCode == 864)) {
              cz.b(this.actions.a.a[unit.l], unit.S, 2);
              return;
            } 
            cz.b(this.actions.a.a[unit.l], unit.S, 1);
            return;
          case 5:
            // Action 5 makes the same ad.a call with 5 as action 4, but passes 2 to cz.b with no
            // scene test.
            ad.a(unit, 5);
            cz.b(this.actions.a.a[unit.l], unit.S, 2);
            return;
          case 6:
            // Actions 6 to 10 differ only in the last cz.b argument, which is the action number
            // minus 3: action 6 passes 3 and action 10 passes 7. run steps actions 4 to 10 of this
            // state with the same single h.a call.
            cz.b(this.actions.a.a[unit.l], unit.S, 3);
            return;
          case 7:
            cz.b(this.actions.a.a[unit.l], unit.S, 4);
            return;
          case 8:
            cz.b(this.actions.a.a[unit.l], unit.S, 5);
            return;
          case 9:
            cz.b(this.actions.a.a[unit.l], unit.S, 6);
            return;
          case 10:
            cz.b(this.actions.a.a[unit.l], unit.S, 7);
            return;
        } 
        return;
      case 1:
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            // unit.I is reset to 0 here, and run's action 4 in this state increments it.
            // Re-entering the action therefore restarts the count.
            unit.I = 0;
            cz.b(this.actions.a.a[unit.l], unit.S, 0);
            return;
          case 5:
            // Actions 5 to 8 pass 4, 1, 5 and 2 to cz.b. These numbers do not follow the action
            // order.
            cz.b(this.actions.a.a[unit.l], unit.S, 4);
            return;
          case 6:
            cz.b(this.actions.a.a[unit.l], unit.S, 1);
            return;
          case 7:
            cz.b(this.actions.a.a[unit.l], unit.S, 5);
            return;
          case 8:
            // x and z are cleared on entry to action 8 only. The other actions of this state leave
            // them as they are.
            unit.x = 0;
            unit.z = 0;
            cz.b(this.actions.a.a[unit.l], unit.S, 2);
            return;
        } 
        return;
      case 2:
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
          // Actions 4 and 5 share one entry that passes 0 to cz.b. They differ only in their
          // per-step code: action 4 calls h.a, and action 5 checks actions.o.
          case 5:
            cz.b(this.actions.a.a[unit.l], unit.S, 0);
            return;
        } 
        return;
      case 3:
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            // actions.m(unit) runs before cz.b is given 0. Action 5 instead calls the one-argument
            // cz.a with unit.S, without the a.a entry.
            this.actions.m(unit);
            cz.b(this.actions.a.a[unit.l], unit.S, 0);
            return;
          case 5:
            cz.a(unit.S);
            return;
        } 
        return;
      case 4:
        // Only the shared actions 0 to 3 have entry code here. run for state 4 has no action 0
        // case, so action 0 in this state neither enters nor steps.
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
        } 
        return;
      case 5:
        switch (action) {
          case 0:
            // unit.m is zeroed before O and P are derived.
            unit.m = 0;
            // 0.017453292 is π/180, so unit.I is converted from degrees to radians before p.a. The
            // result is scaled by 5, passed through cj.c and subtracted from unit.B. For I = 90
            // the argument is about 1.5708.
            unit.O = unit.B - cj.c(this.actions.p.a(unit.I * 0.017453292F) * 5.0F);
            // This is the same conversion of I, but it goes through p.b and is subtracted from C
            // into P. O and P therefore both move off B and C by amounts derived from the one
            // angle.
            unit.P = unit.C - cj.c(this.actions.p.b(unit.I * 0.017453292F) * 5.0F);
            cz.a(this.actions.a.a[unit.l], unit.S, 5);
            return;
        } 
        return;
      case 6:
        switch (action) {
          case 0:
            // O is zeroed before cz.a receives 12. Per step, this action waits for h.a with false
            // to return true and then calls ad.h.
            unit.O = 0;
            cz.a(this.actions.a.a[unit.l], unit.S, 12);
            return;
        } 
        return;
      case 7:
        switch (action) {
          // Action 0 of state 7 has no entry code; per step, run only calls h.a with true.
          case 0:
            return;
        } 
        return;
      case 8:
        switch (action) {
          case 0:
            unit.I = 0;
            ad.a(unit, 40);
            return;
        } 
        return;
      case 9:
        switch (action) {
          case 0:
            unit.I = 0;
            return;
        } 
        return;
      case 10:
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            // ad.a receives 0 here, where state 0 action 4 and state 21 action 4 pass 5.
            ad.a(unit, 0);
            cz.b(this.actions.a.a[unit.l], unit.S, 1);
            return;
          case 5:
            cz.b(this.actions.a.a[unit.l], unit.S, 2);
            return;
        } 
        return;
      case 11:
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
        } 
        return;
      case 18:
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            // actions.m(unit) runs first. Then x is set to 1, and O and P start from B and C.
            this.actions.m(unit);
            unit.x = 1;
            unit.O = unit.B;
            unit.P = unit.C;
            // The result of actions.m.a(5, 8) is cast to byte, keeping its low 8 bits, and stored
            // in unit.m. It must be stored before the last line of this case, which divides by
            // unit.m.
            unit.m = (byte)this.actions.m.a(5, 8);
            cz.b(this.actions.a.a[unit.l], unit.S, 0);
            unit.P = unit.C - this.actions.p.a(unit.I) / unit.m;
            return;
          case 5:
            // Action 5 clears z before cz.b receives 1. Its per-step partner in run is actions.E.
            unit.z = 0;
            cz.b(this.actions.a.a[unit.l], unit.S, 1);
            return;
          case 6:
            cz.b(this.actions.a.a[unit.l], unit.S, 3);
            return;
        } 
        return;
      case 19:
        switch (action) {
          case 0:
            // Entry calls cz.b with 2 and then at once calls h.a with false, ignoring the result.
            // Per step, this state calls actions.G.
            cz.b(this.actions.a.a[unit.l], unit.S, 2);
            this.actions.h.a(this.actions.a.a[unit.l], unit.S, false);
            return;
        } 
        return;
      case 20:
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            // actions.m(unit) runs before cz.b receives 0, as in state 3 action 4. Actions 5 and 6
            // pass 2 and 1 instead.
            this.actions.m(unit);
            cz.b(this.actions.a.a[unit.l], unit.S, 0);
            return;
          case 5:
            unit.z = 0;
            cz.b(this.actions.a.a[unit.l], unit.S, 2);
            return;
          case 6:
            cz.b(this.actions.a.a[unit.l], unit.S, 1);
            return;
        } 
        return;
      case 21:
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            // Actions 4 and 5 repeat the setup of state 18 action 4 without setting unit.x. They
            // pass 5 or 3 to ad.a, and in both, unit.m is stored before the final line divides by
            // it.
            this.actions.m(unit);
            ad.a(unit, 5);
            unit.O = unit.B;
            unit.P = unit.C;
            unit.m = (byte)this.actions.m.a(5, 8);
            cz.b(this.actions.a.a[unit.l], unit.S, 0);
            unit.P = unit.C - this.actions.p.a(unit.I) / unit.m;
            return;
          case 5:
            this.actions.m(unit);
            ad.a(unit, 3);
            unit.O = unit.B;
            unit.P = unit.C;
            unit.m = (byte)this.actions.m.a(5, 8);
            cz.b(this.actions.a.a[unit.l], unit.S, 0);
            unit.P = unit.C - this.actions.p.a(unit.I) / unit.m;
            return;
          case 6:
            cz.b(this.actions.a.a[unit.l], unit.S, 3);
            return;
          case 7:
            // Action 7 enters through actions.R and steps through actions.S.
            this.actions.R(unit);
            return;
        } 
        return;
      case 22:
        // Actions 0 to 166 split between spells (1 to 9, 163 and 164) and items (10 to 162, 165
        // and 166). Several ranges, such as 19 to 21 or 87 to 89, share one handler, and run
        // groups the same ranges with its own per-step methods.
        switch (action) {
          // Action 0 has no entry code here. It is the only action in this state whose check
          // inspects the event type.
          case 0:
            return;
          case 1:
            this.spells.c(unit);
            return;
          case 2:
            this.spells.e(unit);
            return;
          case 3:
            this.spells.g(unit);
            return;
          case 4:
            this.spells.i(unit);
            return;
          case 5:
            this.spells.k(unit);
            return;
          case 6:
            this.spells.o(unit);
            return;
          case 7:
            this.spells.s(unit);
            return;
          case 8:
            this.spells.u(unit);
            return;
          case 9:
            this.spells.v(unit);
            return;
          case 10:
            // From action 10 to action 162 every entry goes to items, one method per action or per
            // shared range. For example, actions 15 and 16 both use dM.
            this.items.dC(unit);
            return;
          case 11:
            this.items.dE(unit);
            return;
          case 12:
            this.items.dG(unit);
            return;
          case 13:
            this.items.dI(unit);
            return;
          case 14:
            this.items.dK(unit);
            return;
          case 15:
          case 16:
            this.items.dM(unit);
            return;
          case 17:
            this.items.dO(unit);
            return;
          case 18:
            this.items.dQ(unit);
            return;
          case 19:
          case 20:
          case 21:
            this.items.dS(unit);
            return;
          case 22:
          case 23:
            this.items.dU(unit);
            return;
          case 24:
          case 25:
          case 26:
            this.items.dY(unit);
            return;
          case 27:
            this.items.dW(unit);
            return;
          case 28:
            this.items.ea(unit);
            return;
          case 29:
            this.items.ec(unit);
            return;
          case 30:
            this.items.cJ(unit);
            return;
          case 31:
            this.items.cL(unit);
            return;
          case 32:
            this.items.cN(unit);
            return;
          case 33:
            this.items.cP(unit);
            return;
          case 34:
            this.items.cR(unit);
            return;
          case 35:
          case 36:
            this.items.cT(unit);
            return;
          case 37:
            this.items.cV(unit);
            return;
          case 38:
            this.items.cX(unit);
            return;
          case 39:
          case 40:
          case 41:
            this.items.cZ(unit);
            return;
          case 42:
          case 43:
            this.items.db(unit);
            return;
          case 44:
            this.items.de(unit);
            return;
          case 45:
            this.items.a(unit);
            return;
          case 46:
            this.items.c(unit);
            return;
          case 47:
            this.items.e(unit);
            return;
          case 48:
            this.items.g(unit);
            return;
          case 49:
            this.items.i(unit);
            return;
          case 50:
            this.items.k(unit);
            return;
          case 51:
          case 52:
          case 53:
            this.items.m(unit);
            return;
          case 54:
            this.items.p(unit);
            return;
          case 55:
            this.items.r(unit);
            return;
          case 56:
            this.items.t(unit);
            return;
          case 57:
            this.items.v(unit);
            return;
          case 58:
            this.items.x(unit);
            return;
          case 59:
            this.items.z(unit);
            return;
          case 60:
            this.items.B(unit);
            return;
          case 61:
            this.items.D(unit);
            return;
          case 62:
          case 63:
          case 64:
            this.items.F(unit);
            return;
          case 65:
            this.items.H(unit);
            return;
          case 66:
            this.items.J(unit);
            return;
          case 67:
            this.items.L(unit);
            return;
          case 68:
            this.items.N(unit);
            return;
          case 69:
            this.items.P(unit);
            return;
          case 70:
            this.items.aS(unit);
            return;
          case 71:
            this.items.aW(unit);
            return;
          case 72:
            this.items.aU(unit);
            return;
          case 73:
            this.items.aY(unit);
            return;
          case 74:
            this.items.ba(unit);
            return;
          case 75:
            this.items.bc(unit);
            return;
          case 76:
          case 77:
          case 78:
            this.items.be(unit);
            return;
          case 79:
            this.items.bg(unit);
            return;
          case 80:
            this.items.bi(unit);
            return;
          case 81:
            this.items.bk(unit);
            return;
          case 82:
            this.items.bm(unit);
            return;
          case 83:
            this.items.ei(unit);
            return;
          case 84:
            this.items.ek(unit);
            return;
          case 85:
            this.items.em(unit);
            return;
          case 86:
            this.items.eo(unit);
            return;
          case 87:
          case 88:
          case 89:
            this.items.eq(unit);
            return;
          case 90:
            this.items.es(unit);
            return;
          case 91:
          case 92:
          case 93:
            this.items.eu(unit);
            return;
          case 94:
            this.items.ew(unit);
            return;
          case 95:
            this.items.ey(unit);
            return;
          case 96:
            this.items.R(unit);
            return;
          case 97:
            this.items.T(unit);
            return;
          case 98:
            this.items.V(unit);
            return;
          case 99:
            this.items.X(unit);
            return;
          case 100:
            this.items.Z(unit);
            return;
          case 101:
            this.items.ab(unit);
            return;
          case 102:
            this.items.ad(unit);
            return;
          case 103:
            this.items.af(unit);
            return;
          case 104:
            this.items.ah(unit);
            return;
          case 105:
            this.items.aj(unit);
            return;
          case 106:
            this.items.al(unit);
            return;
          case 107:
            this.items.an(unit);
            return;
          case 108:
            this.items.ap(unit);
            return;
          case 109:
            this.items.ar(unit);
            return;
          case 110:
            this.items.at(unit);
            return;
          case 111:
            this.items.av(unit);
            return;
          case 112:
            this.items.ax(unit);
            return;
          case 113:
            this.items.az(unit);
            return;
          case 114:
            this.items.bG(unit);
            return;
          case 115:
            this.items.bI(unit);
            return;
          case 116:
            this.items.bK(unit);
            return;
          case 117:
            this.items.bM(unit);
            return;
          case 118:
            this.items.bO(unit);
            return;
          case 119:
            this.items.bQ(unit);
            return;
          case 120:
            this.items.bS(unit);
            return;
          case 121:
            this.items.bU(unit);
            return;
          case 122:
            this.items.bW(unit);
            return;
          case 123:
            this.items.bY(unit);
            return;
          case 124:
            this.items.ca(unit);
            return;
          case 125:
            this.items.cc(unit);
            return;
          case 126:
            this.items.cd(unit);
            return;
          case 127:
            this.items.cf(unit);
            return;
          case 128:
            this.items.ch(unit);
            return;
          case 129:
            this.items.cj(unit);
            return;
          case 130:
          case 131:
            this.items.cl(unit);
            return;
          case 132:
            this.items.cn(unit);
            return;
          case 133:
            this.items.cp(unit);
            return;
          case 134:
            this.items.bo(unit);
            return;
          case 135:
            this.items.bq(unit);
            return;
          case 136:
            this.items.bs(unit);
            return;
          case 137:
            this.items.bu(unit);
            return;
          case 138:
            this.items.bw(unit);
            return;
          case 139:
            this.items.by(unit);
            return;
          case 140:
            this.items.bA(unit);
            return;
          case 141:
          case 142:
            this.items.bC(unit);
            return;
          case 143:
            this.items.di(unit);
            return;
          case 144:
            this.items.dk(unit);
            return;
          case 145:
            this.items.dm(unit);
            return;
          case 146:
            this.items.do__2(unit);
            return;
          case 147:
            this.items.dq(unit);
            return;
          case 148:
            this.items.ds(unit);
            return;
          case 149:
            this.items.du(unit);
            return;
          case 150:
            this.items.dw(unit);
            return;
          case 151:
            this.items.dy(unit);
            return;
          case 152:
            this.items.dA(unit);
            return;
          case 153:
            this.items.cr(unit);
            return;
          case 154:
            this.items.ct(unit);
            return;
          case 155:
            this.items.cv(unit);
            return;
          case 156:
            this.items.cx(unit);
            return;
          case 157:
            this.items.cz(unit);
            return;
          case 158:
            this.items.cB(unit);
            return;
          case 159:
          case 160:
            this.items.cD(unit);
            return;
          case 161:
          case 162:
            this.items.cF(unit);
            return;
          case 163:
            // After the items range, actions 163 and 164 go back to spells, and 165 and 166 return
            // to items.
            this.spells.m(unit);
            return;
          case 164:
            this.spells.q(unit);
            return;
          case 165:
            this.items.aB(unit);
            return;
          case 166:
            this.items.eA(unit);
            return;
        } 
        return;
      case 23:
        // States 23 to 36 are handled only by items, with one to three actions each. In state 23,
        // action 0 has no entry code; in states 24 to 36, action 0 has its own items method.
        switch (action) {
          case 0:
            return;
          case 1:
            this.items.aE(unit);
            return;
        } 
        return;
      case 24:
        switch (action) {
          case 0:
            this.items.aG(unit);
            return;
          case 1:
            this.items.aI(unit);
            return;
        } 
        return;
      case 25:
        switch (action) {
          case 0:
            this.items.aQ(unit);
            return;
        } 
        return;
      case 26:
        switch (action) {
          case 0:
            this.items.aK(unit);
            return;
          case 1:
            this.items.aM(unit);
            return;
          case 2:
            this.items.aO(unit);
            return;
        } 
        return;
      case 27:
        switch (action) {
          case 0:
            this.items.bE(unit);
            return;
        } 
        return;
      case 28:
        switch (action) {
          case 0:
            this.items.cH(unit);
            return;
        } 
        return;
      case 29:
        switch (action) {
          case 0:
            this.items.dg(unit);
            return;
        } 
        return;
      case 30:
        switch (action) {
          case 0:
            this.items.ee(unit);
            return;
        } 
        return;
      case 31:
        switch (action) {
          case 0:
            this.items.eg(unit);
            return;
        } 
        return;
      case 32:
        switch (action) {
          case 0:
            this.items.eC(unit);
            return;
          case 1:
            this.items.eE(unit);
            return;
        } 
        return;
      case 33:
        switch (action) {
          case 0:
            this.items.eG(unit);
            return;
        } 
        return;
      case 34:
        switch (action) {
          case 0:
            this.items.eI(unit);
            return;
          case 1:
            this.items.eK(unit);
            return;
        } 
        return;
      case 35:
        switch (action) {
          case 0:
            this.items.eM(unit);
            return;
          case 1:
            this.items.eO(unit);
            return;
        } 
        return;
      case 36:
        switch (action) {
          case 0:
            this.items.eQ(unit);
            return;
        } 
        return;
      case 37:
        // Besides the shared actions 0 to 3, actions 4 to 13 enter through their own actions
        // methods. clear resets unit.j when leaving actions 1, 11 and 12 of this state.
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            this.actions.W(unit);
            return;
          case 5:
            this.actions.Y(unit);
            return;
          case 6:
            this.actions.aa(unit);
            return;
          case 7:
            this.actions.ac(unit);
            return;
          case 8:
            this.actions.ae(unit);
            return;
          case 9:
            this.actions.ag(unit);
            return;
          case 10:
            this.actions.ai(unit);
            return;
          case 11:
            this.actions.ak(unit);
            return;
          case 12:
            this.actions.am(unit);
            return;
          case 13:
            this.actions.ao(unit);
            return;
        } 
        return;
      case 38:
        // States 38 to 41 each have a single action 0, which enters and steps through a pair of
        // actions methods.
        switch (action) {
          case 0:
            this.actions.aq(unit);
            return;
        } 
        return;
      case 39:
        switch (action) {
          case 0:
            this.actions.as(unit);
            return;
        } 
        return;
      case 40:
        switch (action) {
          case 0:
            this.actions.au(unit);
            return;
        } 
        return;
      case 41:
        switch (action) {
          case 0:
            this.actions.aw(unit);
            return;
        } 
        return;
      case 42:
        // From here to state 73, the state-specific actions go to moves, with state 43 the only
        // exception.
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            this.moves.d(unit);
            return;
          case 5:
            this.moves.f(unit);
            return;
        } 
        return;
      case 43:
        // State 43 has no shared actions, and action 0 does nothing on entry or per step. Actions
        // 1 to 4 enter through static ay methods, while run steps them through the attacks
        // instance.
        switch (action) {
          case 0:
            return;
          case 1:
            ay.b(unit);
            return;
          case 2:
            ay.d(unit);
            return;
          case 3:
            ay.f(unit);
            return;
          case 4:
            ay.h(unit);
            return;
        } 
        return;
      case 44:
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            this.moves.h(unit);
            return;
        } 
        return;
      case 45:
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            this.moves.j(unit);
            return;
          case 5:
            this.moves.l(unit);
            return;
          case 6:
            this.moves.n(unit);
            return;
        } 
        return;
      case 46:
        // State 46 has the shared actions plus 4 to 8, all via moves. clear has no case for this
        // state, so leaving its action 1 does not reset unit.j.
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            this.moves.s(unit);
            return;
          case 5:
            this.moves.u(unit);
            return;
          case 6:
            this.moves.w(unit);
            return;
          case 7:
            this.moves.y(unit);
            return;
          case 8:
            this.moves.A(unit);
            return;
        } 
        return;
      case 47:
        // States such as 47, 51, 61, 66 and 67 have only action 0, which enters through moves
        // rather than doing nothing.
        switch (action) {
          case 0:
            this.moves.C(unit);
            return;
        } 
        return;
      case 48:
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            this.moves.E(unit);
            return;
        } 
        return;
      case 49:
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            this.moves.J(unit);
            return;
          case 5:
            this.moves.L(unit);
            return;
        } 
        return;
      case 50:
        // Actions 5 to 24 alternate between two handlers: odd numbers enter through moves.R and
        // even numbers through moves.N. For example, action 12 goes to N and action 13 to R; run
        // keeps the same odd and even split with S and O.
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            this.moves.P(unit);
            return;
          case 5:
          case 7:
          case 9:
          case 11:
          case 13:
          case 15:
          case 17:
          case 19:
          case 21:
          case 23:
            this.moves.R(unit);
            return;
          case 6:
          case 8:
          case 10:
          case 12:
          case 14:
          case 16:
          case 18:
          case 20:
          case 22:
          case 24:
            this.moves.N(unit);
            return;
          // Actions 25 to 29 each have their own moves method. Leaving action 29 sets unit.s to 35
          // in clear.
          case 25:
            this.moves.T(unit);
            return;
          case 26:
            this.moves.V(unit);
            return;
          case 27:
            this.moves.X(unit);
            return;
          case 28:
            this.moves.Z(unit);
            return;
          case 29:
            this.moves.ab(unit);
            return;
        } 
        return;
      case 51:
        switch (action) {
          case 0:
            this.moves.ae(unit);
            return;
        } 
        return;
      case 52:
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            this.moves.aj(unit);
            return;
          case 5:
            this.moves.al(unit);
            return;
          case 6:
            this.moves.an(unit);
            return;
        } 
        return;
      case 53:
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            this.moves.as(unit);
            return;
          case 5:
            this.moves.au(unit);
            return;
          case 6:
            this.moves.aw(unit);
            return;
        } 
        return;
      case 54:
        // State 54 has no shared actions: action 0 enters through moves.ay and action 1 through
        // moves.aA.
        switch (action) {
          case 0:
            this.moves.ay(unit);
            return;
          case 1:
            this.moves.aA(unit);
            return;
        } 
        return;
      case 55:
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            this.moves.aF(unit);
            return;
          case 5:
            this.moves.aH(unit);
            return;
        } 
        return;
      case 56:
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            this.moves.aM(unit);
            return;
          case 5:
            this.moves.aO(unit);
            return;
          case 6:
            this.moves.aQ(unit);
            return;
          case 7:
            this.moves.aW(unit);
            return;
        } 
        return;
      case 57:
        switch (action) {
          case 0:
            this.moves.aS(unit);
            return;
          case 1:
            this.moves.aU(unit);
            return;
        } 
        return;
      case 58:
        // State 58 has the largest moves range, actions 4 to 10, on top of the shared 0 to 3.
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            this.moves.bb(unit);
            return;
          case 5:
            this.moves.bd(unit);
            return;
          case 6:
            this.moves.bf(unit);
            return;
          case 7:
            this.moves.bh(unit);
            return;
          case 8:
            this.moves.bj(unit);
            return;
          case 9:
            this.moves.bl(unit);
            return;
          case 10:
            this.moves.bn(unit);
            return;
        } 
        return;
      case 59:
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            this.moves.bs(unit);
            return;
          case 5:
            this.moves.bu(unit);
            return;
        } 
        return;
      case 60:
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            this.moves.bz(unit);
            return;
          case 5:
            this.moves.bD(unit);
            return;
          case 6:
            this.moves.bB(unit);
            return;
        } 
        return;
      case 61:
        switch (action) {
          case 0:
            this.moves.bF(unit);
            return;
        } 
        return;
      case 62:
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            this.moves.bK(unit);
            return;
          case 5:
            this.moves.bM(unit);
            return;
          case 6:
            this.moves.bO(unit);
            return;
        } 
        return;
      case 63:
        // States 63 and 68 have only the shared actions 0 to 3.
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
        } 
        return;
      case 66:
        switch (action) {
          case 0:
            this.moves.bQ(unit);
            return;
        } 
        return;
      case 67:
        switch (action) {
          case 0:
            this.moves.bS(unit);
            return;
        } 
        return;
      case 68:
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
        } 
        return;
      case 69:
        switch (action) {
          case 0:
            this.moves.bU(unit);
            return;
        } 
        return;
      case 70:
        switch (action) {
          case 0:
            this.moves.bW(unit);
            return;
        } 
        return;
      case 71:
        // State 71 adds actions 4 to 8 through moves. States 72 and 73, the last ones handled,
        // each have a single action 0.
        switch (action) {
          case 0:
            return;
          case 1:
            this.actions.d(unit);
            return;
          case 2:
            this.actions.i(unit);
            return;
          case 3:
            this.actions.g(unit);
            return;
          case 4:
            this.moves.cb(unit);
            return;
          case 5:
            this.moves.cd(unit);
            return;
          case 6:
            this.moves.cf(unit);
            return;
          case 7:
            this.moves.ch(unit);
            return;
          case 8:
            this.moves.cj(unit);
            return;
        } 
        return;
      case 72:
        switch (action) {
          case 0:
            this.moves.cl(unit);
            return;
        } 
        return;
      case 73:
        switch (action) {
          case 0:
            this.moves.cn(unit);
            return;
        } 
        return;
    } 
  }
  
  // Per-step handler of an action in the given state.
  private void run(int state, int value, cb unit) {
    // Steps use the same numbering as entry. Any pair with no case returns without effect,
    // including every action of state 15, which has a case here that does nothing and no case in
    // assign.
    switch (state) {
      case 0:
        switch (value) {
          case 0:
            // Action 0 of the shared group steps through actions.f, although its entry does
            // nothing. Actions 1 to 3 step through e, j and h.
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
          case 9:
          case 10:
            // Actions 4 to 10 all step by calling h.a with true and ignoring the result, whereas
            // state 1 branches on it.
            this.actions.h.a(this.actions.a.a[unit.l], unit.S, true);
            return;
        } 
        return;
      case 1:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            // h.a is evaluated first, so k_2.F() is called only when h.a returns true. Both must
            // hold: h.a true and k_2.F() false.
            if (this.actions.h.a(this.actions.a.a[unit.l], unit.S, true) && !this.actions.k_2.F()) {
              unit.I++;
              if (unit.I > 0)
                this.actions.i.a(unit.aa, unit.U, 5); 
            } 
            return;
          case 5:
            // Across actions 4 to 8 of this state, the number passed to i.a runs 5, 6 and 7, then
            // 4 from both actions 7 and 8. Here h.a gets false, where action 4 passes true.
            if (this.actions.h.a(this.actions.a.a[unit.l], unit.S, false))
              this.actions.i.a(unit.aa, unit.U, 6); 
            return;
          case 6:
            // When h.a returns true, the case ends after i.a receives 7, and the scan below is
            // skipped on that step.
            if (this.actions.h.a(this.actions.a.a[unit.l], unit.S, false)) {
              this.actions.i.a(unit.aa, unit.U, 7);
              return;
            } 
            // The scan runs only when unit.S.b is 3 and actions.e.e(unit) is false. It walks the
            // fixed 128 indexes of actions.e.a, so e.a must accept every index from 0 to 127.
            if (unit.S.b == 3 && !this.actions.e.e(unit))
              for (int index = 0; index < 128; index++) {
                cb other = this.actions.e.a(index);
                // The other unit must have b and g set, must not be the stepping unit itself
                // (compared by reference), must have o equal to 1, 2 or 5, and must have
                // e.e(other) false.
                if (other.b && other.g && other != unit
                    && (other.o == 1 || other.o == 5 || other.o == 2) && !this.actions.e.e(other)) {
                  // Q on the other unit is written before f.a is called. f.a receives the stepping
                  // unit's a.a entry and its flag a, the other unit's B and C, and the constant 3.
                  other.Q = this.actions.g.c(other.l);
                  this.actions.f.a(this.actions.a.a[unit.l], 3, other.B, other.C, unit.a);
                } 
              }  
            return;
          case 7:
            if (this.actions.h.a(this.actions.a.a[unit.l], unit.S, false))
              this.actions.i.a(unit.aa, unit.U, 4); 
            return;
          case 8:
            // Action 8 also requires unit.c to be true and actions.o(unit) to be false. Because &&
            // short-circuits, o is called only when h.a returned true and c is set.
            if (this.actions.h.a(this.actions.a.a[unit.l], unit.S, false) && unit.c && !this.actions.o(unit))
              this.actions.i.a(unit.aa, unit.U, 4); 
            return;
        } 
        return;
      case 2:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            // Action 4 calls h.a with true and discards the result.
            this.actions.h.a(this.actions.a.a[unit.l], unit.S, true);
            return;
          case 5:
            // Action 5 does not call h.a. It passes 4 to i.a on any step where actions.o(unit) is
            // false.
            if (!this.actions.o(unit))
              this.actions.i.a(unit.aa, unit.U, 4); 
            return;
        } 
        return;
      case 3:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            // h.a is called with true and its result ignored. The rest runs only while k_2.F() is
            // false, starting with actions.b(unit, 1).
            this.actions.h.a(this.actions.a.a[unit.l], unit.S, true);
            if (!this.actions.k_2.F()) {
              this.actions.b(unit, 1);
              // l(unit) is evaluated before m.a(3), so m.a(3) runs only when l(unit) is true. If
              // either condition sends control into the branch, flag a flips and z is negated. The
              // short cast leaves -32768 at -32768, because its negation does not fit in 16 bits,
              // and the case returns before the m.a(10) test.
              if (!this.actions.l(unit) || this.actions.m.a(3)) {
                unit.a = !unit.a;
                unit.z = (short)-unit.z;
                return;
              } 
              // This is reached only when l(unit) is true and m.a(3) is false. k(unit) is called
              // only if m.a(10) is true, and the static at.a then receives unit and unit.W.
              if (this.actions.m.a(10) && this.actions.k(unit))
                at.a(unit, unit.W); 
            } 
            return;
          case 5:
            // Like state 1 action 8, but without the h.a condition: only unit.c true and
            // actions.o(unit) false are needed before 4 goes to i.a.
            if (unit.c && !this.actions.o(unit))
              this.actions.i.a(unit.aa, unit.U, 4); 
            return;
        } 
        return;
      case 4:
        switch (value) {
          // State 4 has no action 0 here, so only actions 1 to 3 step.
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
        } 
        return;
      case 5:
        switch (value) {
          case 0:
            this.actions.u(unit);
            return;
        } 
        return;
      case 6:
        switch (value) {
          case 0:
            // ad.h runs only on a step where h.a with false returns true. On entry, this action
            // zeroed O before cz.a received 12.
            if (this.actions.h.a(this.actions.a.a[unit.l], unit.S, false))
              ad.h(unit); 
            return;
        } 
        return;
      case 7:
        switch (value) {
          case 0:
            this.actions.h.a(this.actions.a.a[unit.l], unit.S, true);
            return;
        } 
        return;
      case 8:
        switch (value) {
          case 0:
            this.actions.v(unit);
            return;
        } 
        return;
      case 9:
        switch (value) {
          case 0:
            this.actions.w(unit);
            return;
        } 
        return;
      case 10:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            this.actions.z(unit);
            return;
          case 5:
            this.actions.A(unit);
            return;
        } 
        return;
      case 11:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
        } 
        return;
      case 15:
        // State 15 has no per-step code for any action; its case only ends the switch.
        return;
      case 18:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            this.actions.D(unit);
            return;
          case 5:
            this.actions.E(unit);
            return;
          case 6:
            this.actions.F(unit);
            return;
        } 
        return;
      case 19:
        switch (value) {
          case 0:
            this.actions.G(unit);
            return;
        } 
        return;
      case 20:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            this.actions.J(unit);
            return;
          case 5:
            this.actions.L(unit);
            return;
          case 6:
            this.actions.K(unit);
            return;
        } 
        return;
      case 21:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            this.actions.O(unit);
            return;
          case 5:
            this.actions.P(unit);
            return;
          case 6:
            this.actions.Q(unit);
            return;
          case 7:
            this.actions.S(unit);
            return;
        } 
        return;
      case 22:
        switch (value) {
          case 0:
            // Action 0 steps through the one-argument spells.b. Actions 8 and 9 both use the
            // two-argument spells.b, passing false and true respectively.
            this.spells.b(unit);
            return;
          case 1:
            this.spells.d(unit);
            return;
          case 2:
            this.spells.f(unit);
            return;
          case 3:
            this.spells.h(unit);
            return;
          case 4:
            this.spells.j(unit);
            return;
          case 5:
            this.spells.l(unit);
            return;
          case 6:
            this.spells.p(unit);
            return;
          case 7:
            this.spells.t(unit);
            return;
          case 8:
            this.spells.b(unit, false);
            return;
          case 9:
            this.spells.b(unit, true);
            return;
          case 10:
            // Actions 10 to 162 step through items, with the same range groupings as entry. For
            // example, actions 19 to 21 share dT and 24 to 26 share dZ.
            this.items.dD(unit);
            return;
          case 11:
            this.items.dF(unit);
            return;
          case 12:
            this.items.dH(unit);
            return;
          case 13:
            this.items.dJ(unit);
            return;
          case 14:
            this.items.dL(unit);
            return;
          case 15:
          case 16:
            this.items.dN(unit);
            return;
          case 17:
            this.items.dP(unit);
            return;
          case 18:
            this.items.dR(unit);
            return;
          case 19:
          case 20:
          case 21:
            this.items.dT(unit);
            return;
          case 22:
          case 23:
            this.items.dV(unit);
            return;
          case 24:
          case 25:
          case 26:
            this.items.dZ(unit);
            return;
          case 27:
            this.items.dX(unit);
            return;
          case 28:
            this.items.eb(unit);
            return;
          case 29:
            this.items.ed(unit);
            return;
          case 30:
            this.items.cK(unit);
            return;
          case 31:
            this.items.cM(unit);
            return;
          case 32:
            this.items.cO(unit);
            return;
          case 33:
            this.items.cQ(unit);
            return;
          case 34:
            this.items.cS(unit);
            return;
          case 35:
          case 36:
            this.items.cU(unit);
            return;
          case 37:
            this.items.cW(unit);
            return;
          case 38:
            this.items.cY(unit);
            return;
          case 39:
          case 40:
          case 41:
            this.items.da(unit);
            return;
          case 42:
          case 43:
            this.items.dc(unit);
            return;
          case 44:
            this.items.df(unit);
            return;
          case 45:
            this.items.b(unit);
            return;
          case 46:
            this.items.d(unit);
            return;
          case 47:
            this.items.f(unit);
            return;
          case 48:
            this.items.h(unit);
            return;
          case 49:
            this.items.j(unit);
            return;
          case 50:
            this.items.l(unit);
            return;
          case 51:
          case 52:
          case 53:
            this.items.n(unit);
            return;
          case 54:
            this.items.q(unit);
            return;
          case 55:
            this.items.s(unit);
            return;
          case 56:
            this.items.u(unit);
            return;
          case 57:
            this.items.w(unit);
            return;
          case 58:
            this.items.y(unit);
            return;
          case 59:
            this.items.A(unit);
            return;
          case 60:
            this.items.C(unit);
            return;
          case 61:
            this.items.E(unit);
            return;
          case 62:
          case 63:
          case 64:
            this.items.G(unit);
            return;
          case 65:
            this.items.I(unit);
            return;
          case 66:
            this.items.K(unit);
            return;
          case 67:
            this.items.M(unit);
            return;
          case 68:
            this.items.O(unit);
            return;
          case 69:
            this.items.Q(unit);
            return;
          case 70:
            this.items.aT(unit);
            return;
          case 71:
            this.items.aX(unit);
            return;
          case 72:
            this.items.aV(unit);
            return;
          case 73:
            this.items.aZ(unit);
            return;
          case 74:
            this.items.bb(unit);
            return;
          case 75:
            this.items.bd(unit);
            return;
          case 76:
          case 77:
          case 78:
            this.items.bf(unit);
            return;
          case 79:
            this.items.bh(unit);
            return;
          case 80:
            this.items.bj(unit);
            return;
          case 81:
            this.items.bl(unit);
            return;
          case 82:
            this.items.bn(unit);
            return;
          case 83:
            this.items.ej(unit);
            return;
          case 84:
            this.items.el(unit);
            return;
          case 85:
            this.items.en(unit);
            return;
          case 86:
            this.items.ep(unit);
            return;
          case 87:
          case 88:
          case 89:
            this.items.er(unit);
            return;
          case 90:
            this.items.et(unit);
            return;
          case 91:
          case 92:
          case 93:
            this.items.ev(unit);
            return;
          case 94:
            this.items.ex(unit);
            return;
          case 95:
            this.items.ez(unit);
            return;
          case 96:
            this.items.S(unit);
            return;
          case 97:
            this.items.U(unit);
            return;
          case 98:
            this.items.W(unit);
            return;
          case 99:
            this.items.Y(unit);
            return;
          case 100:
            this.items.aa(unit);
            return;
          case 101:
            this.items.ac(unit);
            return;
          case 102:
            this.items.ae(unit);
            return;
          case 103:
            this.items.ag(unit);
            return;
          case 104:
            this.items.ai(unit);
            return;
          case 105:
            this.items.ak(unit);
            return;
          case 106:
            this.items.am(unit);
            return;
          case 107:
            this.items.ao(unit);
            return;
          case 108:
            this.items.aq(unit);
            return;
          case 109:
            this.items.as(unit);
            return;
          case 110:
            this.items.au(unit);
            return;
          case 111:
            this.items.aw(unit);
            return;
          case 112:
            this.items.ay(unit);
            return;
          case 113:
            this.items.aA(unit);
            return;
          case 114:
            this.items.bH(unit);
            return;
          case 115:
            this.items.bJ(unit);
            return;
          case 116:
            this.items.bL(unit);
            return;
          case 117:
            this.items.bN(unit);
            return;
          case 118:
            this.items.bP(unit);
            return;
          case 119:
            this.items.bR(unit);
            return;
          case 120:
            this.items.bT(unit);
            return;
          case 121:
            this.items.bV(unit);
            return;
          case 122:
            this.items.bX(unit);
            return;
          case 123:
            this.items.bZ(unit);
            return;
          case 124:
            this.items.cb(unit);
            return;
          case 125:
            this.items.ao(unit);
            return;
          case 126:
            this.items.ce(unit);
            return;
          case 127:
            this.items.cg(unit);
            return;
          case 128:
            this.items.ci(unit);
            return;
          case 129:
            this.items.ck(unit);
            return;
          case 130:
          case 131:
            this.items.cm(unit);
            return;
          case 132:
            this.items.co(unit);
            return;
          case 133:
            this.items.cq(unit);
            return;
          case 134:
            this.items.bp(unit);
            return;
          case 135:
            this.items.br(unit);
            return;
          case 136:
            this.items.bt(unit);
            return;
          case 137:
            this.items.bv(unit);
            return;
          case 138:
            this.items.bx(unit);
            return;
          case 139:
            this.items.bz(unit);
            return;
          case 140:
            this.items.bB(unit);
            return;
          case 141:
          case 142:
            this.items.bD(unit);
            return;
          case 143:
            this.items.dj(unit);
            return;
          case 144:
            this.items.dl(unit);
            return;
          case 145:
            this.items.dn(unit);
            return;
          case 146:
            this.items.dp(unit);
            return;
          case 147:
            this.items.dr(unit);
            return;
          case 148:
            this.items.dt(unit);
            return;
          case 149:
            this.items.dv(unit);
            return;
          case 150:
            this.items.dx(unit);
            return;
          case 151:
            this.items.dz(unit);
            return;
          case 152:
            this.items.dB(unit);
            return;
          case 153:
            this.items.cs(unit);
            return;
          case 154:
            this.items.cu(unit);
            return;
          case 155:
            this.items.cw(unit);
            return;
          case 156:
            this.items.cy(unit);
            return;
          case 157:
            this.items.cA(unit);
            return;
          case 158:
            this.items.cC(unit);
            return;
          case 159:
          case 160:
            this.items.cE(unit);
            return;
          case 161:
          case 162:
            this.items.cG(unit);
            return;
          case 163:
            // Actions 163 and 164 step through spells.n and spells.r, the partners of the spells.m
            // and spells.q entries.
            this.spells.n(unit);
            return;
          case 164:
            this.spells.r(unit);
            return;
          case 165:
            this.items.aC(unit);
            return;
          case 166:
            this.items.eB(unit);
            return;
        } 
        return;
      case 23:
        switch (value) {
          case 0:
            // In state 23, action 0 has per-step code through items.aD even though its entry does
            // nothing.
            this.items.aD(unit);
            return;
          case 1:
            this.items.aF(unit);
            return;
        } 
        return;
      case 24:
        switch (value) {
          case 0:
            this.items.aH(unit);
            return;
          case 1:
            this.items.aJ(unit);
            return;
        } 
        return;
      case 25:
        switch (value) {
          case 0:
            this.items.aR(unit);
            return;
        } 
        return;
      case 26:
        switch (value) {
          case 0:
            this.items.aL(unit);
            return;
          case 1:
            this.items.aN(unit);
            return;
          case 2:
            this.items.aP(unit);
            return;
        } 
        return;
      case 27:
        switch (value) {
          case 0:
            this.items.bF(unit);
            return;
        } 
        return;
      case 28:
        switch (value) {
          case 0:
            this.items.cI(unit);
            return;
        } 
        return;
      case 29:
        switch (value) {
          case 0:
            this.items.dh(unit);
            return;
        } 
        return;
      case 30:
        switch (value) {
          case 0:
            this.items.ef(unit);
            return;
        } 
        return;
      case 31:
        switch (value) {
          case 0:
            this.items.eh(unit);
            return;
        } 
        return;
      case 32:
        switch (value) {
          case 0:
            this.items.eD(unit);
            return;
          case 1:
            this.items.eF(unit);
            return;
        } 
        return;
      case 33:
        switch (value) {
          case 0:
            this.items.eH(unit);
            return;
        } 
        return;
      case 34:
        switch (value) {
          case 0:
            this.items.eJ(unit);
            return;
          case 1:
            this.items.eL(unit);
            return;
        } 
        return;
      case 35:
        switch (value) {
          case 0:
            this.items.eN(unit);
            return;
          case 1:
            this.items.eP(unit);
            return;
        } 
        return;
      case 36:
        switch (value) {
          case 0:
            this.items.eR(unit);
            return;
        } 
        return;
      case 37:
        switch (value) {
          case 0:
            // State 37's shared actions step through f, e, j and h, and actions 4 to 13 each step
            // through their own actions method.
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            this.actions.X(unit);
            return;
          case 5:
            this.actions.Z(unit);
            return;
          case 6:
            this.actions.ab(unit);
            return;
          case 7:
            this.actions.ad(unit);
            return;
          case 8:
            this.actions.af(unit);
            return;
          case 9:
            this.actions.ah(unit);
            return;
          case 10:
            this.actions.aj(unit);
            return;
          case 11:
            this.actions.al(unit);
            return;
          case 12:
            this.actions.an(unit);
            return;
          case 13:
            this.actions.ap(unit);
            return;
        } 
        return;
      case 38:
        switch (value) {
          case 0:
            // States 38 to 41 each step their single action 0 through one actions method.
            this.actions.ar(unit);
            return;
        } 
        return;
      case 39:
        switch (value) {
          case 0:
            this.actions.at(unit);
            return;
        } 
        return;
      case 40:
        switch (value) {
          case 0:
            this.actions.av(unit);
            return;
        } 
        return;
      case 41:
        switch (value) {
          case 0:
            this.actions.ax(unit);
            return;
        } 
        return;
      case 42:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            // State 42 actions 4 and 5 step through moves.e and moves.g.
            this.moves.e(unit);
            return;
          case 5:
            this.moves.g(unit);
            return;
        } 
        return;
      case 43:
        switch (value) {
          case 0:
            // Action 0 does nothing per step in state 43. Actions 1 to 4 use the attacks instance
            // rather than the static ay calls used on entry, so attacks must be set before they
            // are stepped.
            return;
          case 1:
            this.attacks.c(unit);
            return;
          case 2:
            this.attacks.e(unit);
            return;
          case 3:
            this.attacks.g(unit);
            return;
          case 4:
            this.attacks.i(unit);
            return;
        } 
        return;
      case 44:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            this.moves.i(unit);
            return;
        } 
        return;
      case 45:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            this.moves.k(unit);
            return;
          case 5:
            this.moves.m(unit);
            return;
          case 6:
            this.moves.o(unit);
            return;
        } 
        return;
      case 46:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            this.moves.t(unit);
            return;
          case 5:
            this.moves.v(unit);
            return;
          case 6:
            this.moves.x(unit);
            return;
          case 7:
            this.moves.z(unit);
            return;
          case 8:
            this.moves.B(unit);
            return;
        } 
        return;
      case 47:
        switch (value) {
          case 0:
            this.moves.D(unit);
            return;
        } 
        return;
      case 48:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            this.moves.F(unit);
            return;
        } 
        return;
      case 49:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            this.moves.K(unit);
            return;
          case 5:
            this.moves.M(unit);
            return;
        } 
        return;
      case 50:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            this.moves.Q(unit);
            return;
          // This is the same odd and even split as entry: odd actions 5 to 23 step through moves.S
          // and even actions 6 to 24 through moves.O. For example, action 7 steps with S and
          // action 8 with O.
          case 5:
          case 7:
          case 9:
          case 11:
          case 13:
          case 15:
          case 17:
          case 19:
          case 21:
          case 23:
            this.moves.S(unit);
            return;
          case 6:
          case 8:
          case 10:
          case 12:
          case 14:
          case 16:
          case 18:
          case 20:
          case 22:
          case 24:
            this.moves.O(unit);
            return;
          case 25:
            this.moves.U(unit);
            return;
          case 26:
            this.moves.W(unit);
            return;
          case 27:
            this.moves.Y(unit);
            return;
          case 28:
            this.moves.aa(unit);
            return;
          case 29:
            this.moves.ac(unit);
            return;
        } 
        return;
      case 51:
        switch (value) {
          case 0:
            this.moves.af(unit);
            return;
        } 
        return;
      case 52:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            this.moves.ak(unit);
            return;
          case 5:
            this.moves.am(unit);
            return;
          case 6:
            this.moves.ao(unit);
            return;
        } 
        return;
      case 53:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            this.moves.at(unit);
            return;
          case 5:
            this.moves.av(unit);
            return;
          case 6:
            this.moves.ax(unit);
            return;
        } 
        return;
      case 54:
        switch (value) {
          case 0:
            // State 54 has no shared actions: action 0 steps through moves.az and action 1 through
            // moves.aB.
            this.moves.az(unit);
            return;
          case 1:
            this.moves.aB(unit);
            return;
        } 
        return;
      case 55:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            this.moves.aG(unit);
            return;
          case 5:
            this.moves.aI(unit);
            return;
        } 
        return;
      case 56:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            this.moves.aN(unit);
            return;
          case 5:
            this.moves.aP(unit);
            return;
          case 6:
            this.moves.aR(unit);
            return;
          case 7:
            this.moves.aX(unit);
            return;
        } 
        return;
      case 57:
        switch (value) {
          case 0:
            this.moves.aT(unit);
            return;
          case 1:
            this.moves.aV(unit);
            return;
        } 
        return;
      case 58:
        switch (value) {
          case 0:
            // State 58 steps actions 4 to 10 through moves, bc to bo.
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            this.moves.bc(unit);
            return;
          case 5:
            this.moves.be(unit);
            return;
          case 6:
            this.moves.bg(unit);
            return;
          case 7:
            this.moves.bi(unit);
            return;
          case 8:
            this.moves.bk(unit);
            return;
          case 9:
            this.moves.bm(unit);
            return;
          case 10:
            this.moves.bo(unit);
            return;
        } 
        return;
      case 59:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            this.moves.bt(unit);
            return;
          case 5:
            this.moves.bv(unit);
            return;
        } 
        return;
      case 60:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            this.moves.bA(unit);
            return;
          case 5:
            this.moves.bE(unit);
            return;
          case 6:
            this.moves.bC(unit);
            return;
        } 
        return;
      case 61:
        switch (value) {
          case 0:
            this.moves.bG(unit);
            return;
        } 
        return;
      case 62:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            this.moves.bL(unit);
            return;
          case 5:
            this.moves.bN(unit);
            return;
          case 6:
            this.moves.bP(unit);
            return;
        } 
        return;
      case 63:
        switch (value) {
          case 0:
            // States 63 and 68 step only the shared actions 0 to 3.
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
        } 
        return;
      case 66:
        switch (value) {
          case 0:
            this.moves.bR(unit);
            return;
        } 
        return;
      case 67:
        switch (value) {
          case 0:
            this.moves.bT(unit);
            return;
        } 
        return;
      case 68:
        switch (value) {
          case 0:
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
        } 
        return;
      case 69:
        switch (value) {
          case 0:
            this.moves.bV(unit);
            return;
        } 
        return;
      case 70:
        switch (value) {
          case 0:
            this.moves.bX(unit);
            return;
        } 
        return;
      case 71:
        switch (value) {
          case 0:
            // State 71 steps actions 4 to 8 through moves. States 72 and 73 below each step one
            // action.
            this.actions.f(unit);
            return;
          case 1:
            this.actions.e(unit);
            return;
          case 2:
            this.actions.j(unit);
            return;
          case 3:
            this.actions.h(unit);
            return;
          case 4:
            this.moves.cc(unit);
            return;
          case 5:
            this.moves.ce(unit);
            return;
          case 6:
            this.moves.cg(unit);
            return;
          case 7:
            this.moves.ci(unit);
            return;
          case 8:
            this.moves.ck(unit);
            return;
        } 
        return;
      case 72:
        switch (value) {
          case 0:
            this.moves.cm(unit);
            return;
        } 
        return;
      case 73:
        switch (value) {
          case 0:
            this.moves.co(unit);
            return;
        } 
        return;
    } 
  }
  
  // Exit handler of an action in the given state.
  public final void clear(int state, int value, cb unit) {
    // Only actions with exit code have cases. For every other state and action, clear returns
    // without touching the unit or any handler.
    switch (state) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 10:
      case 11:
      case 17:
      case 18:
      case 20:
      case 21:
        // In these states, only action 1 has exit code, which sets unit.j to false. States 17 and
        // 65 appear here and in check, but assign and run have no cases for them.
        switch (value) {
          case 1:
            unit.j = false;
            return;
        } 
        return;
      case 22:
        switch (value) {
          case 4:
            // Exit from action 4 sets spells.b.s to false, then drains spells.c.e by calling
            // ay.a(queue, 0) while queue.b is positive. The loop ends only if each call lowers
            // queue.b, and it does not run at all when queue.b is already 0 or less.
            this.spells.b.s = false;
            bx queue = this.spells.c.e;
            while (queue.b > 0)
              ay.a(queue, 0); 
            return;
          case 6:
            // For action 6, the only exit step is the unit.j reset.
            unit.j = false;
            return;
          case 7:
            // spells.f.a(false) runs before unit.j is reset.
            this.spells.f.a(false);
            unit.j = false;
            return;
          case 17:
            // Action 17 clears three things in order: items.e.a.u.k, then items.h through
            // a(false), then unit.j.
            this.items.e.a.u.k = false;
            this.items.h.a(false);
            unit.j = false;
            return;
          case 34:
            // Actions 34 and 74 have explicit cases with no exit code, so leaving them behaves
            // like leaving an unlisted action.
            return;
          case 35:
          case 36:
            unit.j = false;
            return;
          case 38:
            // Action 38 only calls items.h.a(false) and leaves unit.j as it is.
            this.items.h.a(false);
            return;
          case 42:
          case 43:
            // Actions 42 and 43 share the exit method items.dd, and actions 51 to 53 share
            // items.o. These are the same groupings that entry and step use.
            this.items.dd(unit);
            return;
          case 51:
          case 52:
          case 53:
            this.items.o(unit);
            return;
          case 57:
            unit.j = false;
            return;
          case 69:
            // Besides resetting unit.j, leaving action 69 zeroes items.c.b.N.
            unit.j = false;
            this.items.c.b.N = 0;
            return;
          case 74:
            return;
          case 76:
          case 77:
          case 78:
          case 82:
          case 90:
          case 94:
          case 101:
          case 102:
          case 103:
          case 107:
          case 108:
          case 109:
            // Each action in this list has only the unit.j reset as exit code. Actions left out,
            // such as 79 or 110, leave j unchanged.
            unit.j = false;
            return;
          case 112:
            // Action 112 resets j, calls items.h.a(false), then passes the result of items.l.b(2)
            // to items.l.a. Action 113 calls items.l.d() before resetting j, and action 133 calls
            // it after.
            unit.j = false;
            this.items.h.a(false);
            this.items.l.a(this.items.l.b(2));
            return;
          case 113:
            this.items.l.d();
            unit.j = false;
            return;
          case 125:
          case 126:
          case 127:
          case 128:
          case 132:
            unit.j = false;
            return;
          case 133:
            unit.j = false;
            this.items.l.d();
            return;
          case 135:
            // Action 135 sets flags rather than clearing j: e and f become true, x becomes 10 and
            // z becomes 0, while unit.j is left unchanged.
            unit.e = true;
            unit.f = true;
            unit.x = 10;
            unit.z = 0;
            return;
          case 137:
          case 139:
          case 140:
          case 148:
          case 149:
          case 151:
          case 159:
          case 160:
            // Another set of actions whose only exit step is the unit.j reset.
            unit.j = false;
            return;
        } 
        return;
      case 37:
        switch (value) {
          case 1:
          case 11:
          case 12:
            // State 37 resets j on exit from actions 1, 11 and 12 only.
            unit.j = false;
            return;
        } 
        return;
      case 42:
      case 44:
      case 45:
      case 48:
      case 49:
        // In these states, only action 1 resets j on exit. State 46 is absent, so its action 1
        // keeps j.
        switch (value) {
          case 1:
            unit.j = false;
            return;
        } 
        return;
      case 50:
        switch (value) {
          case 29:
            // State 50's only exit code is for action 29, which sets unit.s to 35. Its action 1
            // leaves unit.j as it is, unlike the neighbouring states.
            unit.s = 35;
            return;
        } 
        return;
      case 52:
      case 53:
      case 55:
      case 56:
      case 58:
      case 59:
      case 60:
        switch (value) {
          case 1:
            unit.j = false;
            return;
        } 
        return;
      case 62:
        switch (value) {
          // In state 62, the j reset belongs to action 5, not action 1.
          case 5:
            unit.j = false;
            return;
        } 
        return;
      case 63:
      case 65:
      case 71:
        switch (value) {
          // States 63, 65 and 71 reset j when leaving action 1, like the groups above.
          case 1:
            unit.j = false;
            return;
        } 
        return;
    } 
  }
  
  // Passes an event to the action's handler and returns its result.
  public final boolean check(int state, int value, cb unit, ds event) {
    // Every state and action without a case returns false, so only the listed pairs can accept an
    // event.
    switch (state) {
      case 0:
      case 1:
      case 2:
      case 3:
        switch (value) {
          case 0:
            // For action 0 of these states, the result is whatever actions.a(unit, event) returns.
            return this.actions.a(unit, event);
        } 
        return false;
      case 4:
        switch (value) {
          case 12:
          case 13:
          case 14:
          case 15:
            // State 4 accepts actions 12 to 15 without looking at the unit or the event.
            return true;
        } 
        return false;
      case 10:
      case 11:
      case 17:
      case 18:
      case 20:
      case 21:
        switch (value) {
          case 0:
            // States 10, 11, 17, 18, 20 and 21 route action 0's events to actions.a, as states 0
            // to 3 do.
            return this.actions.a(unit, event);
        } 
        return false;
      case 22:
        switch (value) {
          case 0:
            // Action 0 refuses every event while unit.j is true or spells.e(14) returns true.
            // clear resets j for many actions, and check sets it in state 59 action 4.
            if (unit.j || this.spells.e(14))
              return false; 
            // event.c picks the reply. Types 0 and 14 go to spells.a with false, and types 8 and
            // 11 go to spells.a with true; both cast event.b to bh, which throws
            // ClassCastException for any other non-null object. Types 3 and 4 pass 2 and 1 to
            // spells.i.a and accept, type 12 accepts with no call, and type 15 passes 5 to i.a but
            // still returns false.
            switch (event.c) {
              case 0:
              case 14:
                return this.spells.a(unit, event.a, (bh)event.b, false);
              case 3:
                this.spells.i.a(unit.aa, unit.U, 2);
                return true;
              case 4:
                this.spells.i.a(unit.aa, unit.U, 1);
                return true;
              case 8:
              case 11:
                return this.spells.a(unit, event.a, (bh)event.b, true);
              case 12:
                return true;
              case 15:
                this.spells.i.a(unit.aa, unit.U, 5);
                return false;
            } 
            return false;
          case 6:
            // Action 6 accepts only while unit.Q is zero or negative. For example, Q = 1 refuses
            // and Q = 0 accepts.
            return (unit.Q <= 0);
          case 7:
          case 17:
          case 22:
          case 23:
          case 27:
          case 38:
            // These actions accept every event without inspecting it or the unit.
            return true;
          case 42:
          case 43:
            // Actions 42 and 43 defer to the static l.a, which sees only the event and not the
            // unit.
            return l.a(event);
        } 
        return false;
      case 37:
      case 42:
      case 44:
      case 45:
      case 46:
      case 48:
      case 49:
      case 50:
      case 52:
      case 53:
      case 55:
      case 56:
      case 58:
        switch (value) {
          case 0:
            // In this group of states, only action 0 takes events, through actions.a.
            return this.actions.a(unit, event);
        } 
        return false;
      case 59:
        switch (value) {
          case 0:
            return this.actions.a(unit, event);
          case 4:
            // Action 4 sets unit.j to true when moves.j_2.v() holds, but it returns false in every
            // case. A j set here makes state 22 action 0 refuse events for this unit until some
            // exit code resets it.
            if (this.moves.j_2.v())
              unit.j = true; 
            return false;
        } 
        return false;
      case 60:
      case 62:
      case 63:
      case 65:
      case 68:
      case 71:
        switch (value) {
          case 0:
            // States 60, 62, 63, 65, 68 and 71 also pass action 0's events to actions.a.
            return this.actions.a(unit, event);
        } 
        return false;
    } 
    // This return is reached by states with no case at all, such as 5 to 9 or 19.
    return false;
  }
}
