// Stand-in for the Minecraft server, not the real API.
package org.bukkit.inventory.meta

interface ItemMeta {
  boolean hasDisplayName()
  String getDisplayName()
}
