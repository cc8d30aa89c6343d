/*
 * Checks three minion kinds on a simulated server built by PluginTest: the Collector, the Farmer
 * and the Feeder. Most tests place a minion whose stand sits at 0,65,0, link it to a chest, and
 * set up items, crops or animals around it. They then advance the server by ticks and check the
 * world, the chest and the minion's action counter. Each test first runs a window with nothing
 * workable to show that an idle pass adds no action, then adds work and expects exactly one
 * action. The last test covers a minion with no chest and one whose chest is full.
 */
package me.jet315.minions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.jet315.minions.minions.Minion;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.Animals;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Collector, Farmer and Feeder: each placed by a player on stone at 0,64,0, ticks passing, world and chest checked. */
class NewTypesTest extends PluginTest {

    /**
     * Owner of the minion under test; placeWithChest and the last test assign it, and JUnit's
     * default per-method instances keep it from leaking between tests.
     */
    private Player steve;

    /** Places the minion, links a chest at 2,65,0 through the GUI's pending link and a chest click, lets the first action pass. */
    private Inventory placeWithChest(String type) {
        steve = join("Steve");
        Minion minion = place(steve, type, 0, 64, 0);
        world.getBlockAt(2, 65, 0).setType(Material.CHEST);
        // The pending entry must be in getMinionsToChest before the chest click, because the click
        // is what turns it into an attached chest.
        core.getMinionManager().getMinionsToChest().put(steve, minion);
        rightClickTop(steve, 2, 65, 0);
        assertTrue(minion.getMinion().hasMinionGotAttachedChest());
        // Handing back the chest's inventory lets each test count what the minion stored there.
        return world.getChestInventory(world.getBlockAt(2, 65, 0));
    }

    private Minion minion() {
        // The stand stands one block above the block it was placed on, so placing at 0,64,0 gives
        // a stand at 0,65,0.
        return minionAt(0, 65, 0);
    }

    private int count(Inventory inventory, Material material) {
        int n = 0;
        // Adds amounts across all stacks and skips empty slots, so stacks of 3 and 2 cobblestone
        // count as 5.
        for (ItemStack i : inventory) if (i != null && i.getType() == material) n += i.getAmount();
        return n;
    }

    private Block crop(int x, int z, Material type, int age) {
        // Farmland at y 64 puts the crop at y 65, level with the stand.
        world.getBlockAt(x, 64, z).setType(Material.FARMLAND);
        Block block = world.getBlockAt(x, 65, z);
        block.setType(type);
        // The age is set through the block's Ageable data and written back; for wheat and carrots,
        // 7 is grown and 3 is not.
        Ageable data = (Ageable) block.getBlockData();
        data.setAge(age);
        block.setBlockData(data);
        return block;
    }

    @Test
    void collectorPicksUpItemsAroundItIntoTheChest() {
        Inventory chest = placeWithChest("Collector");
        // x 4.5 lies outside the area this test asserts for level 1, so this stack must stay on
        // the ground throughout.
        Item far = world.dropItem(new Location(world, 4.5, 65, 0.5), new ItemStack(Material.DIAMOND, 2));
        server.tick(140);
        assertEquals(0, minion().getTotalActionsProcessed(), "nothing in reach: no action counted");
        assertTrue(far.isValid());

        // At 1.5,1.5 the stack is diagonal to the stand and inside the asserted area.
        Item near = world.dropItem(new Location(world, 1.5, 65, 1.5), new ItemStack(Material.COBBLESTONE, 5));
        server.tick(60);
        assertFalse(near.isValid());
        assertEquals(5, count(chest, Material.COBBLESTONE));
        assertTrue(far.isValid(), "outside the level 1 area (2x1x2)");
        assertEquals(1, minion().getTotalActionsProcessed());
    }

    @Test
    void farmerHarvestsGrownCropsAndReplants() {
        Inventory chest = placeWithChest("Farmer");
        Block young = crop(-1, 0, Material.WHEAT, 3);
        server.tick(140);
        assertEquals(0, minion().getTotalActionsProcessed(), "only unripe crops: no action counted");

        Block wheat = crop(1, 0, Material.WHEAT, 7);
        Block carrots = crop(0, 1, Material.CARROTS, 7);
        // Three sugar cane blocks on sand; the harvest keeps the bottom block and takes the two
        // above, which gives 2 cane in the chest.
        world.getBlockAt(-1, 64, 1).setType(Material.SAND);
        for (int y = 65; y <= 67; y++) world.getBlockAt(-1, y, 1).setType(Material.SUGAR_CANE);
        server.tick(200);
        assertEquals(Material.WHEAT, wheat.getType());
        assertEquals(0, ((Ageable) wheat.getBlockData()).getAge());
        assertEquals(0, ((Ageable) carrots.getBlockData()).getAge());
        assertEquals(3, ((Ageable) young.getBlockData()).getAge());
        assertEquals(Material.SUGAR_CANE, world.getBlockAt(-1, 65, 1).getType());
        assertEquals(Material.AIR, world.getBlockAt(-1, 66, 1).getType());
        // The grown wheat gives 1 wheat and 1 seed; the seed is used to replant, so no seed
        // reaches the chest.
        assertEquals(1, count(chest, Material.WHEAT));
        assertEquals(0, count(chest, Material.WHEAT_SEEDS), "the one seed went back into the ground");
        assertEquals(1, count(chest, Material.CARROT));
        assertEquals(2, count(chest, Material.SUGAR_CANE));
        // Wheat, carrots and cane are all harvested in one pass, and that pass counts as one
        // action.
        assertEquals(1, minion().getTotalActionsProcessed());
    }

    @Test
    void feederFeedsPairsFromTheChestSoTheyBreed() {
        Inventory chest = placeWithChest("Feeder");
        // Three wheat go in, each fed cow uses one, so a fed pair leaves 1 in the chest.
        chest.addItem(new ItemStack(Material.WHEAT, 3));
        world.spawnEntity(new Location(world, 1.5, 65, 1.5), EntityType.COW);
        server.tick(140);
        assertEquals(0, minion().getTotalActionsProcessed(), "a cow without a partner is not fed");
        assertEquals(3, count(chest, Material.WHEAT));

        world.spawnEntity(new Location(world, -0.5, 65, 1.5), EntityType.COW);
        server.tick(200);
        assertEquals(1, count(chest, Material.WHEAT));
        int cows = 0, babies = 0;
        for (Animals a : world.getEntitiesByClass(Animals.class)) {
            cows++;
            if (!a.isAdult()) babies++;
        }
        // Two adult cows plus the one calf they bred make 3 animals, of which 1 is not adult.
        assertEquals(3, cows);
        assertEquals(1, babies);
        assertEquals(1, minion().getTotalActionsProcessed());
    }

    @Test
    void withoutRoomTheFarmerDropsAtItAndTheCollectorLeavesItemsLying() {
        steve = join("Steve");
        // The farmer gets no chest; the collector at 20,64,0 is linked to a chest at 22,65,0 that
        // is then filled.
        Minion farmer = place(steve, "Farmer", 0, 64, 0);
        crop(1, 0, Material.WHEAT, 7);
        Minion collector = place(steve, "Collector", 20, 64, 0);
        world.getBlockAt(22, 65, 0).setType(Material.CHEST);
        core.getMinionManager().getMinionsToChest().put(steve, collector);
        rightClickTop(steve, 22, 65, 0);
        Inventory chest = world.getChestInventory(world.getBlockAt(22, 65, 0));
        // Every slot gets a full stack of stone, so the chest has no room for cobblestone.
        for (int i = 0; i < chest.getSize(); i++) chest.setItem(i, new ItemStack(Material.STONE, 64));
        Item lying = world.dropItem(new Location(world, 21.5, 65, 0.5), new ItemStack(Material.COBBLESTONE, 5));
        server.tick(340);
        int wheat = 0;
        // Counts dropped wheat within 2 blocks of the farmer's stand, which is where the harvest
        // lands without a chest.
        for (Item item : world.getEntitiesByClass(Item.class))
            if (item.getItemStack().getType() == Material.WHEAT && item.getLocation().distance(farmer.getMinion().getArmorStand().getLocation()) < 2) wheat++;
        assertEquals(1, wheat, "no chest: the harvest lies at the farmer");
        assertTrue(lying.isValid(), "a full chest takes nothing, so the item stays");
        assertEquals(0, collector.getTotalActionsProcessed());
    }
}
