/*
 * A callback that receives one value of type V.
 */
package app.net;

interface ValueConsumer<V> {
    void accept(V v);
}
