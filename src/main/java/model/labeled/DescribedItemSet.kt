/*
 * Read-only collection around a set of items that only subclasses may replace. Size, membership
 * and iteration go straight to that set.
 */
package model.labeled

open class DescribedItemSet : Collection<DescribedItem> {

    var items: Set<DescribedItem> = emptySet()
        protected set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DescribedItemSet) return false

        // Any two DescribedItemSet instances, even of different subclasses, are equal when their
        // wrapped sets are equal.
        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        return items.hashCode()
    }

    /**
     * Prints items joined by "/", e.g. items "a" and "b (x)" give "a/b (x)".
     */
    override fun toString() = this.joinDescriptions()

    override val size: Int get() = items.size

    override fun contains(element: DescribedItem) = items.contains(element)

    override fun containsAll(elements: Collection<DescribedItem>) = items.containsAll(elements)

    override fun isEmpty() = items.isEmpty()

    override fun iterator(): Iterator<DescribedItem> = items.iterator()
}
