// Stand-in for the Minecraft server, not the real API.
package org.bukkit.inventory

import org.bukkit.Material
import org.bukkit.inventory.meta.ItemMeta

/** Its own meta. */
class ItemStack implements ItemMeta {
  Material type
  String displayName

  ItemStack(Material type) { this.type = type }

  ItemMeta getItemMeta() { return this }

  @Override boolean hasDisplayName() { return displayName != null }
}

interface PlayerInventory {
  ItemStack getItem(int index)
  ItemStack getItemInMainHand()
  ItemStack getItemInOffHand()
}
