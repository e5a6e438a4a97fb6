/*
 * Returns ifTrue when condition holds, else ifFalse; both arguments are always evaluated first.
 */
package app.extensions

fun <T> select(condition: Boolean, ifTrue: T, ifFalse: T): T {
    return if(!condition) ifFalse else ifTrue
}
