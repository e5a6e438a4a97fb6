/*
 * Callback that receives a whole loaded list of items in one call.
 */
package app.discover.topic

	interface DataLoadListener<T> {
		fun onDataLoaded(data: List<T>)
	}
