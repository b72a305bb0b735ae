package app.random;

/**
 * Holds the shared random source, chosen once by version.
 */
public abstract class RandomSources {

    public static final G2.a_2 randomSource;

    static {
        // Decided once at class load; a null level picks the same source as 34 and up.
        Integer apiLevel = B2.a_2.a;
        randomSource = (apiLevel != null && apiLevel < 34)
                ? new RandomSource()
                : new H2.a_2();
    }

    public RandomSources() {}

    public RandomSources(int i) {}
}
