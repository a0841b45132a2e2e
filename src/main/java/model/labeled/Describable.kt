/*
 * Lets an item take its description text from a separate source.
 */
package model.labeled

interface Describable {
    val description: String
}
