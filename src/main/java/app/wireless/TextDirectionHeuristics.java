/*
 * Holds four shared DirectionHeuristic instances for BidiFormatter: LTR and RTL with no algorithm
 * and a fixed flag, and FIRST_STRONG_LTR and FIRST_STRONG_RTL using
 * DirectionAlgorithm.FIRST_STRONG with false or true.
 */
package app.wireless;

import app.core.DirectionHeuristic;

public abstract class TextDirectionHeuristics {
    public static final DirectionHeuristic FIRST_STRONG_LTR;
    public static final DirectionHeuristic FIRST_STRONG_RTL;
    public static final DirectionHeuristic LTR = new DirectionHeuristic(null, false);
    public static final DirectionHeuristic RTL = new DirectionHeuristic(null, true);

    static {
        DirectionAlgorithm firstStrong = DirectionAlgorithm.FIRST_STRONG;
        FIRST_STRONG_LTR = new DirectionHeuristic(firstStrong, false);
        FIRST_STRONG_RTL = new DirectionHeuristic(firstStrong, true);
    }
}
