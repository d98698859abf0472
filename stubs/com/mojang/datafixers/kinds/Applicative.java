// Stand-in for DataFixerUpper's com.mojang.datafixers.kinds.Applicative: lifts a value into F and
// applies a boxed function to a boxed argument.
package com.mojang.datafixers.kinds;

import java.util.function.Function;

public interface Applicative<F extends K1, Mu extends Applicative.Mu> extends Kind1<F, Mu> {
    interface Mu extends Kind1.Mu {
    }

    <A> App<F, A> point(A a);

    <A, R> App<F, R> ap(App<F, Function<A, R>> func, App<F, A> arg);
}
