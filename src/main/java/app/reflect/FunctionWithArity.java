package app.reflect;

import app.function.BaseFunction;

/**
 * A function that also reports how many arguments it takes.
 */
public interface FunctionWithArity extends BaseFunction {
    int arity();
}
