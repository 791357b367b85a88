/**
 * Holds one short; the constructor creates a StateBlock without keeping it.
 */
final class ShortBox {
   short value;
   ShortBox() {
      new StateBlock();
   }
}
