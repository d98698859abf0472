// Stand-in for DataFixerUpper's com.mojang.datafixers.Products: boxed values grouped for one function.
package com.mojang.datafixers;

import java.util.function.Function;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function7;

public interface Products {
    record P3<F extends K1, T1, T2, T3>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3) {
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function3<T1, T2, T3, R> function) {
            Function<T1, Function<T2, Function<T3, R>>> curried = a -> b -> c -> function.apply(a, b, c);
            return instance.ap(instance.ap(instance.ap(instance.point(curried), t1), t2), t3);
        }
    }

    record P7<F extends K1, T1, T2, T3, T4, T5, T6, T7>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3,
            App<F, T4> t4, App<F, T5> t5, App<F, T6> t6, App<F, T7> t7) {
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function7<T1, T2, T3, T4, T5, T6, T7, R> function) {
            Function<T1, Function<T2, Function<T3, Function<T4, Function<T5, Function<T6, Function<T7, R>>>>>>>
                    curried = a -> b -> c -> d -> e -> f -> g -> function.apply(a, b, c, d, e, f, g);
            return instance.ap(instance.ap(instance.ap(instance.ap(instance.ap(instance.ap(instance.ap(
                    instance.point(curried), t1), t2), t3), t4), t5), t6), t7);
        }
    }
}
