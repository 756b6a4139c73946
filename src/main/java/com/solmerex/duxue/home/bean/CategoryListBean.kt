/*
 * A mutable list of CategoryListBeanItem entries. Each override only forwards to ArrayList, so
 * size, lookup and removal behave exactly as in ArrayList.
 */
package com.solmerex.duxue.home.bean

class CategoryListBean: ArrayList<CategoryListBeanItem>() {
    override fun removeAt(index: Int): CategoryListBeanItem {
        return super.removeAt(index)
    }

    override val size: Int
        get() = super.size

    override fun remove(element: CategoryListBeanItem): Boolean {
        return super.remove(element)
    }

    override fun lastIndexOf(element: CategoryListBeanItem): Int {
        return super.lastIndexOf(element)
    }

    override fun indexOf(element: CategoryListBeanItem): Int {
        return super.indexOf(element)
    }

    /**
     * Uses the data-class equality of every item field, including childrenList, whose Children
     * entries compare by id only.
     */
    override fun contains(element: CategoryListBeanItem): Boolean {
        return super.contains(element)
    }
}
