// Stand-in for the Minecraft server, not the real API.
package org.bukkit.entity

import org.bukkit.Location
import org.bukkit.World
import org.bukkit.inventory.PlayerInventory

interface Entity {
  Location getLocation()
  World getWorld()
  boolean teleport(Location location)
  void remove()
}

interface ArmorStand extends Entity {
  void setCustomName(String name)
  void setCustomNameVisible(boolean flag)
  void setGravity(boolean gravity)
  void setVisible(boolean visible)
  void setSmall(boolean small)
  void setBasePlate(boolean basePlate)
  void setInvulnerable(boolean flag)
}

interface Player extends Entity {
  PlayerInventory getInventory()
  boolean hasPermission(String name)
  double getEyeHeight()
  boolean isSneaking()
}

enum EntityType { ARMOR_STAND }
