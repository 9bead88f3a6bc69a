// Stand-in for the Minecraft server, not the real API.
package org.bukkit.plugin

import org.bukkit.event.Listener

interface Plugin {
  void onEnable()
  void onDisable()
}

interface PluginManager {
  void registerEvents(Listener listener, Plugin plugin)
}
