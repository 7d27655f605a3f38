/*
 * Holds eighteen attribute resource IDs as static integer constants. Fifteen are set in their
 * declarations and three in the static block.
 */
package attrs;

public abstract class AttrIds {
   public static final int alpha;
   public static final int font = 2130969098;
   public static final int fontProviderAuthority = 2130969100;
   public static final int fontProviderCerts = 2130969101;
   public static final int fontProviderFallbackQuery = 2130969102;
   public static final int fontProviderFetchStrategy = 2130969103;
   public static final int fontProviderFetchTimeout = 2130969104;
   public static final int fontProviderPackage = 2130969105;
   public static final int fontProviderQuery = 2130969106;
   public static final int fontProviderSystemFontFamily = 2130969107;
   public static final int fontStyle = 2130969108;
   public static final int fontVariationSettings = 2130969109;
   public static final int fontWeight = 2130969110;
   public static final int lStar;
   public static final int nestedScrollViewStyle;
   public static final int queryPatterns = 2130969543;
   public static final int shortcutMatchRequired = 2130969612;
   public static final int ttcIndex = 2130969871;

   static {
      // Fields assigned here are not compile-time constants, so code in other classes reads them
      // at run time. The fields initialised inline have their values copied into callers at
      // compile time instead.
      alpha = 2130968626;
      lStar = 2130969217;
      nestedScrollViewStyle = 2130969472;
   }
}
