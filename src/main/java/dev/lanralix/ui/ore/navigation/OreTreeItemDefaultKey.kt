/*
 * Key function that returns null for every item it is given.
 */
package dev.lanralix.ui.ore.navigation

object OreTreeItemDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
