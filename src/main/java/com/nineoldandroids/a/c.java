package com.nineoldandroids.a;

/**
 * Empty implementations of the methods of {@link a.a_2}, so that a subclass
 * only needs to override the ones it cares about.
 */
public abstract class c implements a.a_2 {

    /**
     * A subclass that overrides none of these ignores every callback.
     */
    @Override
    public void c(a animation) {
    }

    @Override
    public void b(a animation) {
    }

    @Override
    public void d(a animation) {
    }

    @Override
    public void a(a animation) {
    }

}
