// Stand-in for the Minecraft server, not the real API.
package org.bukkit.event.entity

import org.bukkit.entity.Player
import org.bukkit.event.Event

class PlayerDeathEvent extends Event { Player entity }
