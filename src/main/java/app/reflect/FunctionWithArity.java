/*
 * A Kotlin Function that can report how many parameters it takes.
 */
package app.reflect;

import kotlin.Function;

public interface FunctionWithArity extends Function {
    int arity();
}
