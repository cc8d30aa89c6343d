/* Stand-in for the Vault plugin, written for this project's tests and runner. On enable it registers an
 * Economy that keeps balances in a map (SI setBalance) in Bukkit's ServicesManager.
 * Install: server.installPlugin(new Vault(), "Vault"). */
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {

    private final StandInEconomy economy = new StandInEconomy();

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(Economy.class, economy, this, ServicePriority.Normal);
    }

    /**
     * SI: the registered economy.
     */
    public StandInEconomy getEconomy() {
        return economy;
    }

    /**
     * SI: sets a player's balance.
     */
    public void setBalance(OfflinePlayer player, double balance) {
        economy.setBalance(player, balance);
    }

    /**
     * SI: balances by player UUID, 0 for a player never seen; a withdrawal larger than the balance
     * fails and changes nothing, as economy plugins do.
     */
    public static class StandInEconomy implements Economy {

        private final Map<UUID, Double> balances = new HashMap<>();

        public void setBalance(OfflinePlayer player, double balance) {
            balances.put(player.getUniqueId(), balance);
        }

        @Override
        public double getBalance(OfflinePlayer player) {
            return balances.getOrDefault(player.getUniqueId(), 0.0);
        }

        @Override
        public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            double balance = getBalance(player);
            if (amount < 0)
                return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot withdraw negative funds");
            if (balance < amount)
                return new EconomyResponse(0, balance, ResponseType.FAILURE, "Insufficient funds");
            setBalance(player, balance - amount);
            return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
        }

        @Override
        public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            double balance = getBalance(player);
            if (amount < 0)
                return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot deposit negative funds");
            setBalance(player, balance + amount);
            return new EconomyResponse(amount, balance + amount, ResponseType.SUCCESS, null);
        }
    }
}
