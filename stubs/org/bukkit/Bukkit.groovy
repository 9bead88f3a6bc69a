// Stand-in for the Minecraft server, not the real API.
package org.bukkit

import groovy.transform.TupleConstructor
import net.minecraft.server.v1_13_R2.*
import org.bukkit.craftbukkit.v1_13_R2.entity.*
import org.bukkit.entity.*
import org.bukkit.event.*
import org.bukkit.event.entity.*
import org.bukkit.event.player.*
import org.bukkit.inventory.*
import org.bukkit.plugin.*
import org.bukkit.plugin.java.*
import org.bukkit.scheduler.*
import org.yaml.snakeyaml.Yaml

final class Bukkit {
  static Collection<? extends Player> onlinePlayers
  static BukkitScheduler scheduler
}

enum ChatColor {
  static String translateAlternateColorCodes(char altChar, String text) {
    return text.replaceAll('\\Q' + altChar + '\\E([0-9A-FK-ORa-fk-or])') {
      String all, String code -> '\u00a7' + code.toLowerCase()
    }
  }
}

enum Material { AIR, DIAMOND_SWORD, GOLDEN_APPLE }

@TupleConstructor
class Location implements Cloneable {
  World world
  double x, y, z

  Location add(double x, double y, double z) {
    this.x += x
    this.y += y
    this.z += z
    return this
  }

  @Override Location clone() { return (Location) super.clone() }
}

interface World {
  Entity spawnEntity(Location location, EntityType type)
}

interface Server {
  PluginManager getPluginManager()
}

/** Plays the server: one world, its players, the plug-in, events and ticks. */
class StandInServer implements Server, PluginManager, BukkitScheduler, World {
  List<Player> onlinePlayers = []
  List<Entity> entities = []
  List<Listener> listeners = []
  JavaPlugin plugin
  List<Map> tasks = []
  long currentTick

  StandInServer() {
    Bukkit.onlinePlayers = onlinePlayers
    Bukkit.scheduler = this
  }

  @Override PluginManager getPluginManager() { return this }

  void load(File folder) {
    Map description = new Yaml().load(getClass().getResourceAsStream('/plugin.yml'))
    plugin = Class.forName(description.main).newInstance(
        server: this, dataFolder: new File(folder, description.name))
    plugin.onEnable()
  }

  void stop() { plugin.onDisable() }

  @Override void registerEvents(Listener listener, Plugin plugin) { listeners << listener }

  /** Calls each handler whose parameter is the event's own class. */
  void callEvent(Event event) {
    listeners.each { Listener listener ->
      listener.getClass().methods.findAll {
        it.getAnnotation(EventHandler) && it.parameterTypes.toList() == [event.getClass()]
      }*.invoke(listener, event)
    }
  }

  @Override BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
    tasks << [run: task, tick: currentTick + delay]
    return [:] as BukkitTask
  }

  void tick() {
    currentTick++
    List<Map> due = tasks.findAll { Map task -> task.tick <= currentTick }
    tasks.removeAll(due)
    due*.run*.run()
  }

  @Override Entity spawnEntity(Location location, EntityType type) {
    entities << new CraftArmorStand(location: location.clone())
    return entities.last()
  }

  CraftPlayer player() {
    CraftPlayer player = new CraftPlayer(location: new Location(this, 0, 64, 0))
    player.items[0] = new ItemStack(Material.DIAMOND_SWORD)
    player.items[1] = new ItemStack(Material.GOLDEN_APPLE)
    player.items[1].displayName = 'Lunch'
    return player
  }

  void join(CraftPlayer player) {
    onlinePlayers << player
    callEvent(new PlayerJoinEvent(player: player))
  }

  void quit(CraftPlayer player) {
    callEvent(new PlayerQuitEvent(player: player))
    onlinePlayers.remove(player)
  }

  void hold(CraftPlayer player, int slot) {
    callEvent(new PlayerItemHeldEvent(player: player, newSlot: slot))
    player.heldSlot = slot
  }

  void sneak(CraftPlayer player, boolean sneaking) {
    callEvent(new PlayerToggleSneakEvent(player: player, sneaking: sneaking))
    player.sneaking = sneaking
  }

  /** The player stays at the old place while the event runs. */
  void move(CraftPlayer player, Location to, Class<? extends PlayerMoveEvent> kind = PlayerMoveEvent) {
    callEvent(kind.newInstance(player: player, to: to))
    player.location = to
  }

  void die(CraftPlayer player) { callEvent(new PlayerDeathEvent(entity: player)) }

  void respawn(CraftPlayer player, Location to) {
    callEvent(new PlayerRespawnEvent(player: player, respawnLocation: to))
    player.location = to
  }

  boolean hiddenFrom(CraftPlayer player, CraftArmorStand stand) {
    return stand.handle.id in player.handle.playerConnection.sent*.ids.flatten()
  }

  static void main(String[] args) {
    StandInServer server = new StandInServer()
    server.load(new File('plugins'))
    CraftPlayer player = server.player()
    [join: { server.join(player) }, tick: { server.tick() }, 'slot 1': { server.hold(player, 1) },
     'move to 10 64 5': { server.move(player, new Location(server, 10, 64, 5)) },
     sneak: { server.sneak(player, true) }, quit: { server.quit(player) }, stop: { server.stop() }]
        .each { String step, Closure action ->
          action()
          println "after $step: ${server.entities.size()} stand(s)"
          server.entities.each { CraftArmorStand stand ->
            printf('  at %.2f %.2f %.2f, label "%s" %s, hidden from its owner: %s%n', stand.location.x,
                stand.location.y, stand.location.z, stand.customName,
                stand.customNameVisible ? 'shown' : 'hidden', server.hiddenFrom(player, stand))
          }
        }
  }
}
