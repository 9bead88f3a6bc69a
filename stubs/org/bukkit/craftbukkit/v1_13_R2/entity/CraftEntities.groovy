// Stand-in for the Minecraft server, not the real API.
package org.bukkit.craftbukkit.v1_13_R2.entity

import net.minecraft.server.v1_13_R2.*
import org.bukkit.*
import org.bukkit.entity.*
import org.bukkit.inventory.*

abstract class CraftEntity implements Entity {
  Location location

  @Override World getWorld() { return location.world }

  @Override boolean teleport(Location to) {
    location = to.clone()
    return true
  }

  @Override void remove() { world.entities.remove(this) }
}

class CraftArmorStand extends CraftEntity implements ArmorStand {
  EntityArmorStand handle = new EntityArmorStand()
  String customName
  boolean customNameVisible, small, invulnerable
  boolean gravity = true, visible = true, basePlate = true
}

/** Its own inventory: 0 to 8 the hotbar, 40 the off hand; an empty slot is null. */
class CraftPlayer extends CraftEntity implements Player, PlayerInventory {
  EntityPlayer handle = new EntityPlayer()
  Set<String> permissions = []
  Map<Integer, ItemStack> items = [:]
  int heldSlot
  boolean sneaking

  @Override PlayerInventory getInventory() { return this }

  @Override boolean hasPermission(String name) { return permissions.contains(name) }

  @Override double getEyeHeight() { return 1.62d }

  @Override ItemStack getItem(int index) { return items[index] }

  @Override ItemStack getItemInMainHand() { return items[heldSlot] ?: new ItemStack(Material.AIR) }

  @Override ItemStack getItemInOffHand() { return items[40] ?: new ItemStack(Material.AIR) }
}
