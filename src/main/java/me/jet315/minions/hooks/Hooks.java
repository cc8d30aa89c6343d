/*
 * Reads the Hooks section of this data file and wires in each supported plugin that is both
 * enabled there and installed. It then serves the rest of the plugin as one facade over them.
 * Protection plugins become ProtectionPluginHook objects in a list that canUseBlock consults in
 * full. Stacker plugins set flags that decide how item and mob amounts are read and changed, and
 * the sell plugin becomes a single SellPluginHook. SuperiorSkyblock2 also changes how mineBlock
 * removes blocks, and some hooks are registered as Bukkit listeners as they are built; all of this
 * is decided once, in the constructor.
 */
package me.jet315.minions.hooks;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.key.Key;
import com.bgsoftware.wildstacker.api.WildStackerAPI;
import com.songoda.ultimatestacker.UltimateStacker;
import com.songoda.ultimatestacker.entity.EntityStack;
import com.vk2gpz.maxstack.MaxStack;

import java.util.ArrayList;
import java.util.Collection;

import me.jet315.minions.Core;
import me.jet315.minions.hooks.listeners.HBDLoadListener;
import me.jet315.minions.hooks.sellhooks.CMIHook;
import me.jet315.minions.hooks.sellhooks.EssentialsHook;
import me.jet315.minions.hooks.sellhooks.SellPluginHook;
import me.jet315.minions.hooks.sellhooks.ShopGUIPlusHook;
import me.jet315.minions.reflection.ReflectionUtils;
import me.jet315.minions.storage.DataFile;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Hooks extends DataFile {

    /**
     * Every protection hook built in loadHooks; canUseBlock needs all of them to allow an action.
     */
    private ArrayList<ProtectionPluginHook> protectionHooks;
    private boolean useVault;
    private boolean useWildStacker;
    private boolean useUltimateStacker;
    private boolean useMaxStack;
    /**
     * Only one sell hook is kept. When several sell plugins are enabled and present, the last one
     * assigned in loadHooks wins: ShopGUIPlus over Essentials over CMI.
     */
    private SellPluginHook sellPluginHook;
    /**
     * Set only when the SuperiorSkyblock2 hook is built; mineBlock uses it to send breaks through
     * island block counts.
     */
    private boolean useSuperiorSkyblock;

    public Hooks(String name, Core plugin) {
        super(name, plugin);
        protectionHooks = new ArrayList<>();
        // Defaults are set before loadHooks runs, so a hook that is disabled or missing leaves its
        // flag false and the sell hook null.
        useVault = false;
        useWildStacker = false;
        useUltimateStacker = false;
        useMaxStack = false;
        sellPluginHook = null;
        useSuperiorSkyblock = false;
        loadHooks();
    }

    private void loadHooks() {

        //WorldGuard
        if (getConfig().getBoolean("Hooks.UseWorldGuard")) {
            if (Bukkit.getServer().getPluginManager().getPlugin("WorldGuard") != null) {
                // Server versions whose name contains 1_13 or 1_14 get WorldGuardHook, and every
                // other version gets WorldGuardHookV6. If WorldGuard is absent, nothing is added
                // and the config key is not changed.
                if (ReflectionUtils.serverVersion.contains("1_13") || ReflectionUtils.serverVersion.contains("1_14"))
                    protectionHooks.add(new WorldGuardHook());
                else
                    protectionHooks.add(new WorldGuardHookV6());
            }
        }

        // Vault only sets useVault: no hook object is built, and the config key is left as it is
        // when Vault is missing.
        if (getConfig().getBoolean("Hooks.UseVault")) {
            if (Bukkit.getServer().getPluginManager().getPlugin("Vault") != null)
                useVault = true;
            else
                useVault = false;
        }

        if (getConfig().getBoolean("Hooks.UseASkyBlock")) {
            if (Bukkit.getServer().getPluginManager().getPlugin("ASkyBlock") != null){
                ASkyBlockHook aSkyBlockHook = new ASkyBlockHook();
                protectionHooks.add(aSkyBlockHook);
                // The ASkyBlock hook is also a listener, registered here so its island-delete
                // handler runs.
                Bukkit.getPluginManager().registerEvents(aSkyBlockHook, Core.getInstance());
            }
            else
                getConfig().set("Hooks.UseASkyBlock", false);
        }

        if (getConfig().getBoolean("Hooks.UseAcidIsland")) {
            if (Bukkit.getServer().getPluginManager().getPlugin("AcidIsland") != null)
                protectionHooks.add(new AcidIslandHook());
            else
                getConfig().set("Hooks.UseAcidIsland", false);
        }

        if (getConfig().getBoolean("Hooks.UseTowny")) {
            if (Bukkit.getServer().getPluginManager().getPlugin("Towny") != null)
                protectionHooks.add(new TownyHook());
            else
                getConfig().set("Hooks.UseTowny", false);
        }

        if (getConfig().getBoolean("Hooks.UseResidence")) {
            if (Bukkit.getServer().getPluginManager().getPlugin("Residence") != null)
                protectionHooks.add(new ResidenceHook());
            else
                getConfig().set("Hooks.UseResidence", false);
        }

        if (getConfig().getBoolean("Hooks.UseFactions")) {
            if (Bukkit.getServer().getPluginManager().getPlugin("Factions") != null) {
                boolean usesUserUUIDs = false;
                // Picks the Factions variant by its declared authors. If any author equals the
                // name in the check, ignoring case, the UUID-based hook is used; otherwise
                // MassiveFactionHook is used.
                for (String author :
                        Bukkit.getServer().getPluginManager().getPlugin("Factions").getDescription().getAuthors()) {
                    if (author.equalsIgnoreCase("drtshock")) {
                        usesUserUUIDs = true;
                        break;
                    }
                }
                if (usesUserUUIDs) {
                    protectionHooks.add(new FactionUUIDHook());
                } else {
                    protectionHooks.add(new MassiveFactionHook());
                }
            } else {
                getConfig().set("Hooks.UseFactions", false);
            }
        }


        if (getConfig().getBoolean("Hooks.UseWildStacker")) {
            if (Bukkit.getPluginManager().getPlugin("WildStacker") != null) {
                useWildStacker = true;
            } else {
                useWildStacker = false;
                getConfig().set("Hooks.UseWildStacker", false);
            }
        }

        if (getConfig().getBoolean("Hooks.UsePlotSquared")) {
            if (Bukkit.getPluginManager().getPlugin("PlotSquared") != null) {
                protectionHooks.add(new PlotSquaredHook());
            } else {
                getConfig().set("Hooks.UsePlotSquared", false);
            }
        }

        if (getConfig().getBoolean("Hooks.UseLands")) {
            if (Bukkit.getPluginManager().getPlugin("Lands") != null) {
                protectionHooks.add(new LandsHook());
            } else {
                getConfig().set("Hooks.UseLands", false);
            }
        }

        // Either key enables this branch, and a missing key counts as false here.
        if (getConfig().getBoolean("Hooks.UseSkyBlockEarth", false) || getConfig().getBoolean("Hooks.FabledSkyBlock", false)) {
            // By Java precedence this reads as (SkyBlock present and its first author matches) or
            // FabledSkyBlock present. Either case builds SkyBlockEarthHook; otherwise only
            // Hooks.FabledSkyBlock is set to false.
            if ((Bukkit.getPluginManager().getPlugin("SkyBlock") != null) &&
                    (Bukkit.getPluginManager().getPlugin("SkyBlock").getDescription().getAuthors().get(0).equalsIgnoreCase("goodandevil")) || Bukkit.getPluginManager().getPlugin("FabledSkyBlock") != null) {
                protectionHooks.add(new SkyBlockEarthHook());
            } else {
                getConfig().set("Hooks.FabledSkyBlock", false);
            }
        }

        if (getConfig().getBoolean("Hooks.UseGriefPrevention")) {
            if(Bukkit.getPluginManager().getPlugin("GriefPrevention") != null){
                protectionHooks.add(new GriefPreventionHook());
            }else{
                getConfig().set("Hooks.UseGriefPrevention", false);
            }
        }

        if(getConfig().getBoolean("Hooks.UseIslandWorld")){
            if(Bukkit.getPluginManager().getPlugin("IslandWorld") != null){
                protectionHooks.add(new IslandWorldHook());
            }else{
                getConfig().set("Hooks.UseIslandWorld", false);
            }
        }

        if(getConfig().getBoolean("Hooks.RedProtect")){
            if(Bukkit.getPluginManager().getPlugin("RedProtect") != null){
                protectionHooks.add(new RedProtectHook());
            }else{
                getConfig().set("Hooks.RedProtect", false);
            }
        }

        if(getConfig().getBoolean("Hooks.SuperiorSkyblock2")){
            if(Bukkit.getPluginManager().getPlugin("SuperiorSkyblock2") != null){
                // This hook is both a protection hook and a listener, and building it also turns
                // on the SuperiorSkyblock path in mineBlock.
                SuperiorSkyBlock2 superiorSkyBlock2 = new SuperiorSkyBlock2();
                protectionHooks.add(superiorSkyBlock2);
                Bukkit.getPluginManager().registerEvents(superiorSkyBlock2, Core.getInstance());
                useSuperiorSkyblock = true;
            }else{
                getConfig().set("Hooks.SuperiorSkyblock2", false);
            }
        }

        if(getConfig().getBoolean("Hooks.BentoBox")){
            if(Bukkit.getPluginManager().getPlugin("BentoBox") != null){
                BentoBoxHook bentoBoxHook = new BentoBoxHook();
                protectionHooks.add(bentoBoxHook);
                // Registered as a listener so its island-delete, team-kick and team-leave handlers
                // run.
                Bukkit.getPluginManager().registerEvents(bentoBoxHook, Core.getInstance());
            }else{
                getConfig().set("Hooks.BentoBox", false);
            }
        }

        // The sell-plugin and UltimateStacker keys default to true, so they are on unless the
        // config says false.
        if (getConfig().getBoolean("Hooks.UseCMI", true)) {
            if (Bukkit.getServer().getPluginManager().getPlugin("CMI") != null) {
                sellPluginHook = new CMIHook();
            } else {
                getConfig().set("Hooks.UseCMI", false);
            }
        }

        if (getConfig().getBoolean("Hooks.UseEssentials", true)) {
            if (Bukkit.getServer().getPluginManager().getPlugin("Essentials") != null || Bukkit.getServer().getPluginManager().getPlugin("EssentialsX") != null) {
                sellPluginHook = new EssentialsHook();
            } else {
                getConfig().set("Hooks.UseEssentials", false);
            }
        }

        if (getConfig().getBoolean("Hooks.UseShopGUIPlus", true)) {
            if (Bukkit.getServer().getPluginManager().getPlugin("ShopGUIPlus") != null) {
                sellPluginHook = new ShopGUIPlusHook();
            } else {
                getConfig().set("Hooks.UseShopGUIPlus", false);
            }
        }

        if (getConfig().getBoolean("Hooks.UseUltimateStacker", true)) {
            if (Bukkit.getServer().getPluginManager().getPlugin("UltimateStacker") != null) {
                useUltimateStacker = true;
            } else {
                getConfig().set("Hooks.UseUltimateStacker", false);
            }
        }

        // MaxStack has no config key; it is used whenever the plugin is installed.
        if (Bukkit.getServer().getPluginManager().getPlugin("MaxStack") != null) {
            useMaxStack = true;
        }
        if (Bukkit.getPluginManager().getPlugin("HeadDatabase") != null) {
            Bukkit.getPluginManager().registerEvents(new HBDLoadListener(), Core.getInstance());
        }

        // Runs after every getConfig().set above, so one save covers all the keys turned off.
        super.saveFile();
    }

    /**
     * Returns -1 when no sell plugin is hooked or the item is null; otherwise the price comes from
     * the sell hook.
     */
    public float getSellPriceOfItem(Player player, ItemStack itemStack) {
        if (sellPluginHook == null)
            return -1;
        if (itemStack == null)
            return -1;
        return sellPluginHook.sellItem(player, itemStack);
    }

    /**
     * Every hook must allow the block, and the first refusal returns false; with no protection
     * hooks loaded, every block is allowed.
     */
    public boolean canUseBlock(Player player, Block block) {
        for (ProtectionPluginHook protectionHook : protectionHooks) {
            if (!protectionHook.canBuild(player, block))
                return false;
        }
        return true;
    }

    /**
     * Without SuperiorSkyblock2, or off an island, the block simply becomes air. On an island the
     * break is first reported through handleBlockBreak. A stacked block then loses one from its
     * count instead of vanishing: an amount of 5 becomes 4 and the block stays, while an amount of
     * 1 turns it to air.
     */
    public void mineBlock(Block block) {
        if (useSuperiorSkyblock) {
            Island island = SuperiorSkyblockAPI.getIslandAt(block.getLocation());
            if (island != null) {
                island.handleBlockBreak(block);
                int blockAmount = SuperiorSkyblockAPI.getSuperiorSkyblock().getGrid().getBlockAmount(block);
                if (blockAmount > 1) {
                    SuperiorSkyblockAPI.getSuperiorSkyblock().getGrid().setBlockAmount(block, blockAmount - 1);
                } else {
                    block.setType(Material.AIR);
                }
            } else {
                block.setType(Material.AIR);
            }
        } else {
            block.setType(Material.AIR);
        }
    }

    /**
     * The drops of one break with the given tool. A SuperiorSkyblock2 stacked block also gives one
     * block's drops, because mineBlock takes only one from its amount.
     */
    public Collection<ItemStack> getDrops(Block block, ItemStack tool) {
        return block.getDrops(tool);
    }

    /**
     * The lumberjack clears its blocks itself and reports each pass here as a total: with
     * SuperiorSkyblock2, the island at the location has that many blocks of the item's kind taken
     * off its block counts. Off an island, or without the hook, nothing is reported.
     */
    public void lumberjackMineBlock(Location location, ItemStack itemStack, int amount) {
        if (useSuperiorSkyblock && amount > 0 && itemStack != null) {
            Island island = SuperiorSkyblockAPI.getIslandAt(location);
            if (island != null)
                island.handleBlockBreak(Key.of(itemStack), amount);
        }
    }

    public boolean isUseVault() {
        return useVault;
    }

    /**
     * Checks stacker plugins in a fixed order: WildStacker, then UltimateStacker when it tracks a
     * stack for this item, then MaxStack, and finally the vanilla ItemStack amount. A null item
     * counts as 0.
     */
    public int getItemAmount(Item item) {
        if (item == null)
            return 0;
        if (useWildStacker) {
            return WildStackerAPI.getItemAmount(item);
        }
        if (useUltimateStacker) {
            EntityStack entityStack = UltimateStacker.getInstance().getEntityStackManager().getStack(item);
            if (entityStack != null) {
                return entityStack.getAmount();
            }
        }
        if (useMaxStack) {
            return MaxStack.getAmount(item);
        }
        return item.getItemStack().getAmount();
    }

    /**
     * Lowers the stacked amount by amountToRemove rather than replacing it: with WildStacker, a
     * stack of 64 and amountToRemove = 10 leaves 54. The UltimateStacker branch reads the current
     * amount through getItemAmount and subtracts the same way, for an item it tracks as a stack.
     * MaxStack's amount is left unchanged; otherwise the item's own stack is lowered.
     */
    public void setItemAmount(Item item, int amountToRemove) {
        if (useWildStacker) {
            WildStackerAPI.getStackedItem(item).setStackAmount(WildStackerAPI.getStackedItem(item).getStackAmount() - amountToRemove, true);
        } else if (useUltimateStacker && UltimateStacker.getInstance().getEntityStackManager().getStack(item) != null) {
            UltimateStacker.getInstance().getEntityStackManager().getStack(item).setAmount(this.getItemAmount(item) - amountToRemove);
        } else if (useMaxStack) {
        } else {
            ItemStack itemStack = item.getItemStack();
            itemStack.setAmount(itemStack.getAmount() - amountToRemove);
            item.setItemStack(itemStack);
        }
    }

    /**
     * Mob stack sizes come only from WildStacker; without it every entity counts as 1.
     */
    public int getStackedAmount(LivingEntity entity) {
        if (useWildStacker) {
            return WildStackerAPI.getEntityAmount(entity);
        } else {
            return 1;
        }
    }

    /**
     * Players and armor stands, minions among them, are never slain; nor is a mob whose stacker
     * reports an empty stack.
     */
    public boolean canKillEntity(LivingEntity entity) {
        return !(entity instanceof Player) && !(entity instanceof ArmorStand) && getStackedAmount(entity) > 0;
    }


}
