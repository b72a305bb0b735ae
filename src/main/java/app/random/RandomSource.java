/*
 * a() returns whatever this instance's holder yields from get(), cast to Random.
 */
package app.random;

import java.util.Random;

/**
 * Fallback random source, used below version 34.
 */
public final class RandomSource extends G2.a_2 {
    public final G2.b_2 randomHolder = new G2.b_2(0);

    @Override
    public final Random a() {
        Object value = randomHolder.get();
        return (Random) value;
    }
}
