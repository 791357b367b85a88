/**
 * Every array field starts null. Only the counts and the loaded flag hold values up front.
 */
final class MapData
{
    short actionCount;
    short frameCount;
    short pieceCount;
    short boxCount;
    boolean loaded;
    short actionFirstFrame[];
    byte actionFrameCount[];
    short frameFirstPiece[];
    short frameFirstBox[];
    byte frameBoxCount[];
    byte framePieceCount[];
    short frameDuration[];
    byte pieceMode[];
    byte pieceScale[];
    byte pieceDrawFlag[];
    int pieceHandle[];
    short pieceImage[];
    int pieceFlags[];
    short pieceX[];
    short pieceY[];
    byte boxType[];
    short boxX[];
    short boxY[];
    short boxWidth[];
    short boxHeight[];
}
