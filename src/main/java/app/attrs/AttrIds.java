/*
 * Holds named int constants, grouped by blank lines into a general pair, a font-provider set, a
 * font-face set and a single alpha entry.
 */
package app.attrs;

public abstract class AttrIds {
    /**
     * Since these are static final int literals, the compiler inlines them into every caller, so
     * changing a value means recompiling each class that reads it.
     */
    public static final int elevation = 2130969000;
    public static final int drawerLayoutStyle = 2130968991;

    public static final int fontProviderQuery = 2130969106;
    public static final int fontProviderPackage = 2130969105;
    public static final int fontProviderCerts = 2130969101;
    public static final int fontProviderFetchStrategy = 2130969103;
    public static final int fontProviderFetchTimeout = 2130969104;
    public static final int fontProviderAuthority = 2130969100;

    public static final int font = 2130969098;
    public static final int fontStyle = 2130969108;
    public static final int fontWeight = 2130969110;
    public static final int fontVariationSettings = 2130969109;
    public static final int ttcIndex = 2130969871;

    public static final int alpha = 2130968626;
}
