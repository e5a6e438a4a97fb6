/*
 * Empty marker interface whose type parameter names the data a holder carries.
 */
package com.privetor.newcar.component.home

/**
 * Declares no members, so implementing it adds no methods to a class.
 */
interface DataHolder<T>
