/*
 * Removes, in place, every element the predicate accepts and returns true if at least one was
 * removed.
 */
package app.extensions

fun <E> java.util.AbstractCollection<E>.removeAllMatching(f: (E) -> Boolean): Boolean {
    var anyRemoved = false
    val iterator = iterator()
    while (iterator.hasNext()) {
        if (f(iterator.next())) {
            iterator.remove()
            anyRemoved = true
        }
    }
    return anyRemoved
}
