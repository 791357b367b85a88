/**
 * Declares a class with no fields or methods, so instances carry no data.
 */
final class EmptyMarker
{
}
