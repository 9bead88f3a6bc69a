/*
 * Shows a floating label above each player naming the item they hold, using one small, invisible,
 * gravity-free armor stand per player. The armorStands map ties each player to a stand: stands are
 * spawned on enable and one tick after join, and removed on quit or disable. Move, teleport and
 * respawn events reposition the stand above the player's eyes, while slot changes, sneaking, death
 * and respawn rewrite or hide its name through updateName. loadConfig must run before any stand is
 * created, because createArmorStand and updateName read the fields it fills. When players should
 * not see their own label, a destroy packet goes only to that player, so the stand stays visible
 * to everyone else.
 */
package com.garlavel.helditemindicator;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.v1_13_R2.EntityArmorStand;
import net.minecraft.server.v1_13_R2.PacketPlayOutEntityDestroy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_13_R2.entity.CraftArmorStand;
import org.bukkit.craftbukkit.v1_13_R2.entity.CraftPlayer;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class HeldItemIndicator extends JavaPlugin implements Listener {

  /**
   * An entry exists only for players who passed the permission check in createArmorStand, so every
   * handler treats a missing entry as having no indicator.
   */
  private Map<Player, ArmorStand> armorStands = new HashMap<>();

  /**
   * True when the "priority" setting equals "main" ignoring case; any other value gives the off
   * hand priority.
   */
  private boolean priorityMain;
  private double heightAboveHead;
  private boolean seeOwnIndicator;
  private boolean showNormalItems;
  private String format;
  private boolean showDisplayName;
  private String displayNameFormat;
  private boolean permissionBased;
  private String permission;

  @Override
  public void onEnable() {
    getServer().getPluginManager().registerEvents(this, this);
    saveDefaultConfig();
    loadConfig();
    for (Player player : Bukkit.getOnlinePlayers()) {
      ArmorStand armorStand = createArmorStand(player);
      // createArmorStand returns null when the permission check fails, so only spawned stands get
      // the destroy packet.
      if (armorStand != null && !seeOwnIndicator) {
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(
            new PacketPlayOutEntityDestroy(((CraftArmorStand) armorStand).getHandle().getId()));
      }
    }
  }

  @Override
  public void onDisable() {
    for (Player player : Bukkit.getOnlinePlayers()) {
      removeArmorStand(player);
    }
    // Removes stands still left in the map after the loop, which belong to players who were not
    // online.
    armorStands.values().forEach(Entity::remove);
    armorStands.clear();
  }

  public void loadConfig() {
    reloadConfig();
    priorityMain = getConfig().getString("priority", "main").equalsIgnoreCase("main");
    heightAboveHead = getConfig().getDouble("height-above-head", 0.5);
    seeOwnIndicator = getConfig().getBoolean("see-own-indicator", false);
    showNormalItems = getConfig().getBoolean("show-normal-items");
    format = ChatColor.translateAlternateColorCodes('&',
        getConfig().getString("format", "&e{type}"));
    showDisplayName = getConfig().getBoolean("show-display-name");
    displayNameFormat = ChatColor.translateAlternateColorCodes('&',
        getConfig().getString("display-name-format", "&e{type} &d&o\"{display_name}&d&o\""));
    permissionBased = getConfig().getBoolean("permission-based");
    permission = getConfig().getString("permission");
  }

  private ArmorStand createArmorStand(Player player) {
    // Permission is checked only here, when the stand is created, not on later events.
    if (permissionBased && !player.hasPermission(permission)) return null;
    ArmorStand armorStand = (ArmorStand) player.getWorld()
        .spawnEntity(player.getLocation(), EntityType.ARMOR_STAND);
    armorStand.setGravity(false);
    armorStand.setVisible(false);
    armorStand.setSmall(true);
    armorStand.setBasePlate(false);
    armorStand.setInvulnerable(true);
    updateName(armorStand, getHeldItem(player));
    armorStands.put(player, armorStand);
    return armorStand;
  }

  private void removeArmorStand(Player player) {
    ArmorStand armorStand = armorStands.remove(player);
    if (armorStand != null) {
      armorStand.remove();
    }
  }

  private void updateName(ArmorStand armorStand, ItemStack heldItem) {
    if (heldItem == null || heldItem.getType() == Material.AIR) {
      armorStand.setCustomNameVisible(false);
      return;
    }
    // Turns the material name into title case, for example DIAMOND_SWORD becomes "DIAMOND SWORD",
    // then "diamond sword", then "Diamond Sword".
    String type = heldItem.getType().name().replace("_", " ");
    char[] array = type.toLowerCase().toCharArray();
    for (int i = 0; i < array.length; i++) {
      if (i == 0 || array[i - 1] == ' ') {
        array[i] = Character.toUpperCase(array[i]);
      }
    }
    type = new String(array);
    // A custom display name wins over showNormalItems, so with show-display-name on, a named item
    // is labelled even when show-normal-items is off.
    if (showDisplayName && heldItem.getItemMeta().hasDisplayName()) {
      // The display name is inserted before {type} is replaced, so any "{type}" text inside the
      // display name is replaced as well.
      armorStand.setCustomName(displayNameFormat
          .replace("{display_name}", heldItem.getItemMeta().getDisplayName())
          .replace("{type}", type));
    } else if (showNormalItems) {
      armorStand.setCustomName(format.replace("{type}", type));
    } else {
      armorStand.setCustomNameVisible(false);
      return;
    }
    armorStand.setCustomNameVisible(true);
  }

  private ItemStack getHeldItem(Player player) {
    ItemStack main = player.getInventory().getItemInMainHand();
    ItemStack secondary = player.getInventory().getItemInOffHand();
    // The hand that priority names wins when it holds something. Otherwise the other hand is
    // returned.
    ItemStack first = priorityMain ? main : secondary;
    // Example: with main priority, an empty main hand and a shield in the off hand, the shield is
    // returned; if both hands are empty, the empty other hand is returned and updateName hides the
    // label.
    return first != null && first.getType() != Material.AIR ? first : priorityMain ? secondary : main;
  }

  @EventHandler public void onJoin(PlayerJoinEvent event) {
    // Spawning is delayed by one tick (1L), and the stand is placed at the player's location at
    // that moment.
    Bukkit.getScheduler().runTaskLater(this, () -> {
      ArmorStand armorStand = createArmorStand(event.getPlayer());
      if (armorStand == null) return;
      if (!seeOwnIndicator) {
        // Hide the indicator entity from its own player only
        EntityArmorStand entity = ((CraftArmorStand) armorStand).getHandle();
        PacketPlayOutEntityDestroy destroyPacket = new PacketPlayOutEntityDestroy(
            entity.getId());
        ((CraftPlayer) event.getPlayer()).getHandle().playerConnection.sendPacket(destroyPacket);
      }
    }, 1L);
  }

  @EventHandler public void onQuit(PlayerQuitEvent event) {
    removeArmorStand(event.getPlayer());
  }

  @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
  public void onSelect(PlayerItemHeldEvent event) {
    ArmorStand armorStand = armorStands.get(event.getPlayer());
    if (armorStand == null) return;
    // Reads the item at the new slot directly, because getHeldItem would still see the slot being
    // left. An empty slot, or an off hand holding something while off-hand priority is set, falls
    // back to the off-hand item.
    ItemStack heldItem = event.getPlayer().getInventory().getItem(event.getNewSlot());
    if (heldItem == null || (!priorityMain
        && event.getPlayer().getInventory().getItemInOffHand().getType() != Material.AIR)) {
      heldItem = event.getPlayer().getInventory().getItemInOffHand();
    }
    updateName(armorStand, heldItem);
  }

  @EventHandler public void onSneak(PlayerToggleSneakEvent event) {
    ArmorStand armorStand = armorStands.get(event.getPlayer());
    if (armorStand == null) return;
    // Hidden first in both cases; on un-sneak updateName shows the label again only if the held
    // item and settings give one.
    armorStand.setCustomNameVisible(false);
    if (!event.isSneaking()) updateName(armorStand, getHeldItem(event.getPlayer()));
  }

  @EventHandler public void onMove(PlayerMoveEvent event) {
    ArmorStand armorStand = armorStands.get(event.getPlayer());
    if (armorStand != null) {
      armorStand
          .teleport(event.getTo().clone().add(0, event.getPlayer().getEyeHeight() + heightAboveHead, 0));
    }
  }

  @EventHandler public void onTeleport(PlayerTeleportEvent event) {
    // A teleport event can have no destination, and then the stand is left where it is.
    if (event.getTo() == null) return;
    ArmorStand armorStand = armorStands.get(event.getPlayer());
    if (armorStand != null) {
      armorStand
          .teleport(event.getTo().clone().add(0, event.getPlayer().getEyeHeight() + heightAboveHead, 0));
    }
  }

  @EventHandler public void onDeath(PlayerDeathEvent event) {
    ArmorStand armorStand = armorStands.get(event.getEntity());
    if (armorStand != null) {
      // The label is hidden while dead. On respawn it is shown again unless the player is
      // sneaking, if the held item gives one.
      armorStand.setCustomNameVisible(false);
    }
  }

  @EventHandler public void onRespawn(PlayerRespawnEvent event) {
    ArmorStand armorStand = armorStands.get(event.getPlayer());
    if (armorStand != null) {
      // Players who are sneaking keep the label hidden, matching onSneak.
      if (!event.getPlayer().isSneaking()) updateName(armorStand, getHeldItem(event.getPlayer()));
      armorStand
          .teleport(event.getRespawnLocation().clone().add(0, event.getPlayer().getEyeHeight() + heightAboveHead, 0));
    }
  }

}
