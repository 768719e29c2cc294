/*
 * An empty subclass that takes all behaviour from CoroutineIntrinsicsBase.
 */
package coroutines

class CoroutineIntrinsics : CoroutineIntrinsicsBase() {

}
