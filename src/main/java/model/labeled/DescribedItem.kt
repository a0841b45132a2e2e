/*
 * Base for named items that take their description from an attached source and print as "name
 * (description)", or as the bare name when the description is empty.
 */
package model.labeled

abstract class DescribedItem {

    protected var name: String = ""
    /**
     * Lateinit: reading description before a source is assigned throws.
     */
    open lateinit var source: Describable

    open val description: String get() = source.description

    override fun toString(): String {
        val d = description
        return if (d.length > 0)
            "${this.name} ($d)"
        else
            this.name
    }
}
