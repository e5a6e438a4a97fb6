package app.listener

/**
 * Callback with no argument, told when a watched input is done changing.
 */
interface Callback2 {
    fun onDone()
}
