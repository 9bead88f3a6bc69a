// Stand-in for the Minecraft server, not the real API.
package org.bukkit.event.player

import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.event.Event

abstract class PlayerEvent extends Event { Player player }
class PlayerJoinEvent extends PlayerEvent {}
class PlayerQuitEvent extends PlayerEvent {}
class PlayerItemHeldEvent extends PlayerEvent { int newSlot }
class PlayerToggleSneakEvent extends PlayerEvent { boolean sneaking }
class PlayerMoveEvent extends PlayerEvent { Location to }
class PlayerTeleportEvent extends PlayerMoveEvent {}
class PlayerRespawnEvent extends PlayerEvent { Location respawnLocation }
