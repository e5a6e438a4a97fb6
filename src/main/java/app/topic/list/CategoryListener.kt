/*
 * Callback that passes a changed list of categories of any type.
 */
package app.topic.list

interface CategoryListener<T> {
    fun onCategoriesChanged(categories: List<T>)
}
