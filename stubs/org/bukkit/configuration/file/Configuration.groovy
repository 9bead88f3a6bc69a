// Stand-in for the Minecraft server, not the real API.
package org.bukkit.configuration.file

/** Defaults for the one-argument getters come from the jar's config.yml. */
class FileConfiguration {
  Map<String, Object> values, defaults

  String getString(String path) { return getString(path, defaults[path]?.toString()) }

  String getString(String path, String fallback) {
    return values[path] != null ? values[path].toString() : fallback
  }

  double getDouble(String path, double fallback) {
    return values[path] instanceof Number ? values[path] : fallback
  }

  boolean getBoolean(String path) { return getBoolean(path, defaults[path] == true) }

  boolean getBoolean(String path, boolean fallback) {
    return values[path] instanceof Boolean ? values[path] : fallback
  }
}
