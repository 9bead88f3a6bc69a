// Stand-in for the Minecraft server, not the real API.
package org.bukkit.scheduler

import org.bukkit.plugin.Plugin

interface BukkitScheduler {
  BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay)
}

interface BukkitTask {}
