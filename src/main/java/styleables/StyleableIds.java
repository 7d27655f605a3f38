/*
 * Holds a one-entry attribute array and an index into it, both assigned in the static block.
 */
package styleables;

public abstract class StyleableIds {
   public static final int SwipeRefreshLayout_swipeRefreshLayoutProgressSpinnerBackgroundColor;
   public static final int[] SwipeRefreshLayout;

   static {
      // Index 0 selects the only entry of the array assigned on the next line.
      SwipeRefreshLayout_swipeRefreshLayoutProgressSpinnerBackgroundColor = 0;
      SwipeRefreshLayout = new int[]{ 2130969688 };
   }
}
