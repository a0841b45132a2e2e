/*
 * Joins each item's toString with "/", in the set's iteration order.
 */
package model.labeled

fun DescribedItemSet.joinDescriptions() = this.items.joinToString("/")
