package game;

// Simple column/row integer pair with flag and reference tag.
public class Coord {
   public int col;
   public int row;
   /**
    * flag starts at 0 and tag at -1 until a caller sets them.
    */
   public byte flag = 0;
   public short tag = -1;

   public Coord(int col, int row) {
      this.col = col;
      this.row = row;
   }
}
