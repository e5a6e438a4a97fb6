/*
 * Narrows DataHolder so that the held data is a list of T.
 */
package com.privetor.newcar.component.home

interface ListDataHolder<T> : DataHolder<List<T>>
