/*
 * Declares a three-argument function type that returns R through invoke.
 */
package lambdas

import kotlin.Function

interface Function3<in P1, in P2, in P3, out R> : Function<R> {

    operator fun invoke(p1: P1, p2: P2, p3: P3): R
}
