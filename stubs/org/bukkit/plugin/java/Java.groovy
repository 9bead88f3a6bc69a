// Stand-in for the Minecraft server, not the real API.
package org.bukkit.plugin.java

import org.bukkit.Server
import org.bukkit.configuration.file.FileConfiguration
import org.bukkit.plugin.Plugin
import org.yaml.snakeyaml.Yaml

abstract class JavaPlugin implements Plugin {
  Server server
  File dataFolder
  FileConfiguration config

  void saveDefaultConfig() {
    File file = new File(dataFolder, 'config.yml')
    if (!file.exists()) {
      dataFolder.mkdirs()
      file.bytes = getClass().getResourceAsStream('/config.yml').bytes
    }
  }

  void reloadConfig() {
    File file = new File(dataFolder, 'config.yml')
    config = new FileConfiguration(values: new Yaml().load(file.exists() ? file.text : '') ?: [:],
        defaults: new Yaml().load(getClass().getResourceAsStream('/config.yml')))
  }
}
