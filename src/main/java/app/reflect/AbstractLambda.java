/*
 * Base for serializable function objects that report the arity fixed at construction and print as
 * the first interface their concrete class declares.
 */
package app.reflect;

import java.io.Serializable;

public abstract class AbstractLambda implements FunctionWithArity, Serializable {
    
    public final int arity;
    
    public AbstractLambda(int i) {
        this.arity = i;
    }
    
    @Override
    public final int arity() {
        return this.arity;
    }
    
    @Override
    public final String toString() {
        // Name of the implemented function interface, without the "kotlin.jvm.functions." prefix
        String s = getClass().getGenericInterfaces()[0].toString();
        if (s.startsWith("kotlin.jvm.functions.")) {
            // 21 is the prefix's exact length, so "kotlin.jvm.functions.Function1<...>" becomes
            // "Function1<...>".
            s = s.substring(21);
        }
        return s;
    }
}
