/*
 * Drives the held-item indicator plugin on an in-process server and checks the armor stand it
 * keeps for each player. Each test writes a config, loads the plugin from the temporary folder,
 * joins the player and ticks once. Helpers such as hold, sneak and respawn then fire the events
 * whose label refresh is asserted.
 */
package com.garlavel.helditemindicator;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.bukkit.*;
import org.bukkit.craftbukkit.v1_13_R2.entity.*;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class HeldItemIndicatorTest {

  private static final String SWORD = "§eDiamond Sword";
  private static final String APPLE = "§eGolden Apple §d§o\"Lunch§d§o\"";
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private final StandInServer server = new StandInServer();
  private final CraftPlayer player = server.player();

  /**
   * The config goes where the enable test expects load to create it, and an empty string leaves
   * the file empty.
   */
  private void join(String config) throws Exception {
    Files.write(new File(folder.newFolder("HeldItemIndicator"), "config.yml").toPath(),
        config.getBytes());
    server.load(folder.getRoot());
    server.join(player);
    server.tick();
  }

  /**
   * Assumes the stand is the first entity, so it throws if none was spawned.
   */
  private CraftArmorStand stand() {
    return (CraftArmorStand) server.getEntities().get(0);
  }

  /**
   * A hidden name counts as no label, whatever text it still holds.
   */
  private String label() {
    return stand().isCustomNameVisible() ? stand().getCustomName() : null;
  }

  @Test public void enableWritesConfigAndGivesOnlinePlayersAStand() {
    server.getOnlinePlayers().add(player);
    server.load(folder.getRoot());
    assertTrue(new File(folder.getRoot(), "HeldItemIndicator/config.yml").exists());
    assertEquals(SWORD, label());
  }

  @Test public void joinSpawnsASmallInvisibleStandHiddenFromItsPlayer() throws Exception {
    join("");
    assertTrue(stand().isSmall() && !stand().isVisible() && !stand().isGravity()
        && stand().isInvulnerable() && !stand().isBasePlate() && server.hiddenFrom(player, stand()));
  }

  @Test public void reloadKeepsStandsAndDisableRemovesThem() throws Exception {
    join("");
    ((HeldItemIndicator) server.getPlugin()).loadConfig();
    server.hold(player, 1);
    assertEquals(APPLE, label());
    server.stop();
    assertTrue(server.getEntities().isEmpty());
  }

  @Test public void emptyHandOrSneakingHidesTheLabel() throws Exception {
    join("");
    server.sneak(player, true);
    assertNull(label());
    server.sneak(player, false);
    assertEquals(SWORD, label());
    // Slot 2 gives no label, and neither unsneaking nor respawning brings it back.
    server.hold(player, 2);
    assertNull(label());
    server.sneak(player, false);
    server.respawn(player, player.getLocation());
    assertNull(label());
  }

  @Test public void offPriorityFallsBackToTheMainHand() throws Exception {
    join("priority: off");
    assertEquals(SWORD, label());
    server.hold(player, 1);
    assertEquals(APPLE, label());
    // Once slot 40 holds the sword, the label shows it even with the apple's slot 1 selected. The
    // unsneak only triggers the refresh.
    player.getItems().put(40, player.getItem(0));
    server.sneak(player, false);
    assertEquals(SWORD, label());
    server.hold(player, 1);
    assertEquals(SWORD, label());
  }

  @Test public void standFollowsThePlayerAndHidesWhileDead() throws Exception {
    join("");
    server.move(player, new Location(server, 10, 66, 5));
    // The stand sits 2.12 above the player, so 66 gives 68.12 and the teleport to 70 gives 72.12.
    assertEquals(68.12, stand().getLocation().getY(), 1e-9);
    server.move(player, new Location(server, 0, 70, 0), PlayerTeleportEvent.class);
    assertEquals(72.12, stand().getLocation().getY(), 1e-9);
    server.die(player);
    assertNull(label());
    server.respawn(player, new Location(server, 0, 64, 0));
    assertEquals(SWORD, label());
    assertEquals(66.12, stand().getLocation().getY(), 1e-9);
  }

  @Test public void onlyPermittedPlayersGetAStandAndSeeItOnlyWithSeeOwnIndicator() throws Exception {
    player.getPermissions().add("helditemindicator.use");
    join("permission-based: true\nsee-own-indicator: true");
    assertFalse(server.hiddenFrom(player, stand()));
    player.getPermissions().clear();
    // No entities remain after rejoining without the permission, so quit removed the stand and
    // join spawned none.
    server.quit(player);
    server.join(player);
    server.tick();
    assertTrue(server.getEntities().isEmpty());
  }
}
