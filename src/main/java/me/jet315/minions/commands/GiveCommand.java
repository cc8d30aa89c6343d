/*
 * Handles the admin give subcommand. It checks that the target is online, the type is known and
 * the amount is a positive integer, and each failed check sends the sender a red message and
 * stops. It then tags a copy of the type's display item as a fresh level-1 minion and adds that
 * many to the target's inventory.
 */
package me.jet315.minions.commands;

import java.util.ArrayList;
import java.util.HashMap;

import me.jet315.minions.Core;
import me.jet315.minions.storage.MinionProperties;
import me.jet315.minions.utils.NBTUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GiveCommand extends CommandExecutor {

    public GiveCommand(){
        setCommand("give");
        // Matches the four words of the usage line, which execute reads as args[0] to args[3].
        setLength(4);
        setBoth();
        setPermission("minions.admin.givecommand");
        setUsage("/Minion give <player> <type> <amount>");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player target = Bukkit.getPlayer(args[1]);
        if(target == null) {
            sender.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + ChatColor.RED + args[1] + " is not online!");
            return;
        }
        MinionProperties minionProperties = Core.getInstance().getMinionManager().getMinionProperties(args[2]);
        if(minionProperties == null) {
            sender.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + ChatColor.RED + args[2] + " is not a valid minions type!");
            return;
        }
        int amount = 0;
        try {
            // Integer.valueOf throws NumberFormatException for non-numeric or out-of-int-range
            // text; zero and negatives are turned away just below.
            amount = Integer.valueOf(args[3]);
            if(amount <= 0){
                sender.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + ChatColor.RED + args[3] + "is not a valid positive number");
                return;
            }
        } catch (NumberFormatException e) {
            sender.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + ChatColor.RED + args[3] + "is not a number!");
            return;
        }

        // The NBT tags describe a new minion: 0 stats, level 1, 20 health, the requested type and
        // the default skin's display name.
        HashMap<String,String> nbtData = new HashMap<String,String>();
        nbtData.put("stats",String.valueOf(0));
        nbtData.put("level" , String.valueOf(1));
        nbtData.put("type", args[2]);
        nbtData.put("oldName" , minionProperties.getDefaultMinionSkin().getDisplayName());
        nbtData.put("health",String.valueOf(20));


        // Cloned so tagging and renaming change only this item, not the display item held in the
        // minion properties.
        ItemStack itemStack = NBTUtils.setNBTData(minionProperties.getDisplayItem().clone(), nbtData);
        ItemMeta meta = itemStack.getItemMeta();
        // Name and lore placeholders get the same starting values written to the NBT data.
        if(meta.hasDisplayName())
            meta.setDisplayName(
                    meta.getDisplayName()
                            .replaceAll("%LEVEL%", "1")
                            .replaceAll("%STATS%", "0"));
        ArrayList<String> newLore = new ArrayList<String>();
        if(meta.getLore() != null && meta.getLore().size() >0) {
            for (String line : meta.getLore())
                newLore.add(line
                        .replaceAll("%LEVEL%", "1")
                        .replaceAll("%STATS%", "0"));
            meta.setLore(newLore);
        }
        itemStack.setItemMeta(meta);

        itemStack.setAmount(amount);
        for (ItemStack leftover : target.getInventory().addItem(itemStack).values())
            target.getWorld().dropItemNaturally(target.getLocation(), leftover);

        sender.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + ChatColor.GREEN+ amount + "x Minion's given to " + args[1]);
        // The target's message uses the amount text as typed and the identifier from the minion
        // properties.
        target.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getGivenMinion().replaceAll("%AMOUNT%" , args[3]).replaceAll("%TYPE%",minionProperties.getIdentifier()));

    }
}
