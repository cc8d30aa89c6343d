/*
 * Places a minion when a player right-clicks the top of a block while holding an item that matches
 * a configured minion type. It cancels the click and runs checks in order: free space above, no
 * minion already in that block, the land hook or op status, disabled worlds, the player's limit
 * and the chunk limit. After that it restores stats, level, health and name from the item's NBT
 * and consumes one item. It spawns a small armor stand, builds the minion type's class by
 * reflection, and registers the new minion with storage, the manager and the player. A short
 * per-player cooldown list keeps one click from placing twice.
 */
package me.jet315.minions.listeners;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import me.jet315.minions.Core;
import me.jet315.minions.MinionAPI;
import me.jet315.minions.events.PostMinionPlaceEvent;
import me.jet315.minions.manager.MinionPlayer;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.minions.MinionEntity;
import me.jet315.minions.skins.MinionSkin;
import me.jet315.minions.storage.MinionProperties;
import me.jet315.minions.utils.MinionFace;
import me.jet315.minions.utils.NBTUtils;
import me.jet315.minions.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

/**
 * The players list is shared across events on the server thread; an entry is added when a minion
 * item is matched and removed 5 ticks later by removePlayer.
 */
public class MinionPlaceListener implements Listener {
    // Players who placed a minion within the last few ticks
    private ArrayList<Player> players = new ArrayList<Player>();
    /**
     * HIGHEST priority with ignoreCancelled, so a click already cancelled by protection plugins
     * never places a minion.
     */
    @EventHandler(priority = EventPriority.HIGHEST,ignoreCancelled = true)
    public void onMinionPlace(PlayerInteractEvent event){
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            Player player = event.getPlayer();
            ItemStack item = player.getInventory().getItemInHand();
            final Block block = event.getClickedBlock();

            if (block != null && item != null && item.getType() != Material.AIR) {
                // A player still on the cooldown list is ignored silently, so repeated interact
                // events in quick succession place at most one minion.
                if(players.contains(player)){
                    return;
                }
                // The first minion type whose item matches wins; a held item that matches no type
                // falls through untouched and the event is not cancelled.
                for (MinionProperties prop : Core.getInstance().getMinionManager().getMinionProperties().values()) {
                    if (prop.isItemStack(item)) {
                        event.setCancelled(true);
                        // The cooldown starts as soon as the item matches, so a refused placement
                        // also blocks further attempts for those 5 ticks.
                        players.add(player);
                        removePlayer(player);
                        final Block placeBlock = block.getRelative(BlockFace.UP);

                        // The minion needs the block above the clicked one to be exactly AIR; any
                        // other block there refuses placement.
                        if (placeBlock.getType() != Material.AIR) {
                            player.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getCannotPlaceMinionHere());
                            return;
                        }
                        // Scans the chunk holding the target block for minion armor stands whose
                        // own block equals it, so two minions can never share one block.
                        for (Entity entity : placeBlock.getChunk().getEntities()) {
                            if (entity instanceof ArmorStand) {
                                ArmorStand as = (ArmorStand) entity;
                                if (MinionAPI.isMinion(as)) {
                                    if (as.getLocation().getBlock().equals(placeBlock)) {
                                        player.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getCannotPlaceMinionHere());
                                        return;
                                    }
                                }
                            }
                        }
                        // The land hook is checked against the clicked block, not the block above
                        // it; ops skip the hook but not the world, limit or chunk checks.
                        if (Core.getInstance().getHooks().canUseBlock(event.getPlayer(), block)|| player.isOp()){

                            for(String s : Core.getInstance().getProperties().getDisabledWorlds()){
                                if(s.equalsIgnoreCase(block.getLocation().getWorld().getName())){
                                    player.sendMessage(Core.getInstance().getProperties().getPluginPrefix()+Core.getInstance().getMessages().getCannotPlaceMinionHere());
                                    return;
                                }
                            }

                            MinionPlayer minionPlayer = Core.getInstance().getMinionManager().getMinionPlayer(player);
                            // Players with the bypass or wildcard admin permission skip the
                            // per-type limit; maxAmount is computed here only for the message
                            // text.
                            if (!player.hasPermission("minions.admin.bypasslimit") && !player.hasPermission("minions.admin.*")) {
                                int maxAmount = MinionAPI.getMaximumAllowedMinions(player,prop.getIdentifier());
                                if (!MinionAPI.isPlayerAllowedToPlaceMinion(minionPlayer, prop.getIdentifier())) {
                                    player.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getMaxMinionAmount().replaceAll("%MAXAMOUNTALLOWED%", String.valueOf(maxAmount)));
                                    return;
                                }
                            }

                            // A chunk maximum of zero or less turns the chunk limit off.
                            if (Core.getInstance().getProperties().getMaxMinionsInAChunk() > 0) {
                                int chunkMax = Core.getInstance().getProperties().getMaxMinionsInAChunk();
                                int chunkAmount = 0;

                                // Counts minions in the clicked block's chunk; the check is >=, so
                                // with a maximum of 3 and 3 minions present the fourth is refused.
                                for (Entity e : block.getChunk().getEntities()) {
                                    if (MinionAPI.isMinion(e)) {
                                        chunkAmount++;
                                    }
                                }
                                if (chunkAmount >= chunkMax) {
                                    player.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getChunkMinionPlaceLimit().replaceAll("%CHUNKLIMIT%", String.valueOf(chunkMax)));
                                    return;
                                }
                            }

                            // Stats and level are parsed directly from the NBT keys written by
                            // MinionDestroyListener, while health has its own fallback to 20.
                            int stats = Integer.valueOf(NBTUtils.getNBTValue(item, "stats"));
                            int level = Integer.valueOf(NBTUtils.getNBTValue(item, "level"));
                            int health = 20;
                            try {
                                health = Integer.valueOf(NBTUtils.getNBTValue(item, "health"));
                            } catch (NumberFormatException n) {
                                // Missing or invalid health value: keep full health
                            }
                            String originalName = NBTUtils.getNBTValue(item, "oldName");

                            // One item is consumed before spawning; the last item clears the hand.
                            if (item.getAmount() > 1) {
                                item.setAmount(item.getAmount() - 1);
                            } else {
                                player.getInventory().setItemInHand(null);
                            }

                            // The stand is centred in the block by adding 0.5 to X and Z, and its
                            // yaw comes from the player's yaw run through getDirection and
                            // minionFaceToYaw.
                            ArmorStand armorStand = (ArmorStand) event.getPlayer().getWorld().spawnEntity(new Location(placeBlock.getWorld(), placeBlock.getX() + 0.5, placeBlock.getY(), placeBlock.getZ() + 0.5,
                                    Utils.minionFaceToYaw(Utils.getDirection(player.getLocation().getYaw())), 0), EntityType.ARMOR_STAND);

                            // The "Minion" metadata holds the type identifier on the armor stand.
                            armorStand.setMetadata("Minion", new FixedMetadataValue(Core.getInstance(), prop.getIdentifier()));
                            armorStand.setSmall(true);
                            armorStand.setArms(true);
                            armorStand.setGravity(false);
                            armorStand.setBasePlate(false);

                            // The registered class for this identifier must declare a constructor
                            // with exactly these ten parameter types in this order, or
                            // NoSuchMethodException leaves minion null.
                            Class c = Core.getInstance().getMinionManager().getValidMinions().get(prop.getIdentifier());
                            Minion minion = null;
                            try {
                                minion = (Minion) c.getDeclaredConstructor(Player.class, boolean.class, int.class, int.class, int.class, int.class, MinionEntity.class, MinionFace.class, ItemStack.class, int.class).newInstance(player, prop.isHealthEnabled()
                                        , prop.getActionsPerHealth(), health, 20, stats, new MinionEntity(armorStand), Utils.getDirection(armorStand.getLocation().getYaw()),
                                        prop.getDisplayItem(), level);
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            }
                            // On any reflection failure the player gets the error message and the
                            // method returns before the minion is saved or registered.
                            if (minion == null) {
                                event.getPlayer().sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getErrorMessages());
                                return;
                            }
                            MinionSkin skin = prop.getDefaultMinionSkin();
                            minion.setMinionName(originalName);
                            minion.setMinionSkin(skin);
                            // The skin is set before the hand item is read from the minion, and
                            // onFirstSpawn runs before onLoad.
                            armorStand.setItemInHand(minion.getItemInMinionsHand());
                            minion.onFirstSpawn();
                            minion.onLoad();
                            // Registration mirrors the removal steps in MinionDestroyListener:
                            // player file, UUID config, active list, then the player's list and
                            // count.
                            Core.getInstance().getPlayers().saveMinionToPlayerFile(player, minion);
                            Core.getInstance().getPlayers().addMinionUUIDToConfig(minion);
                            Core.getInstance().getMinionManager().addMinionToActiveMinions(minion);
                            minionPlayer.getPlayersMinions().add(minion);
                            minionPlayer.setTotalMinions(minionPlayer.getTotalMinions() + 1);
                            // PostMinionPlaceEvent fires only after the minion is fully
                            // registered, and it cannot undo the placement.
                            PostMinionPlaceEvent minionPlaceEvent = new PostMinionPlaceEvent(player, minion);
                            Core.getInstance().getServer().getPluginManager().callEvent(minionPlaceEvent);
                        } else {
                            player.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getCannotPlaceMinionHere());
                        }
                        return;
                    }
                }
            }
        }
    }
    /**
     * Schedules the cooldown entry's removal 5 ticks later, a quarter second at 20 ticks per
     * second.
     */
    private void removePlayer(final Player p) {
        Bukkit.getServer().getScheduler().runTaskLater(Core.getInstance(), new Runnable() {
            @Override
            public void run() {
                players.remove(p);
            }
        }, 5L);

    }
}
