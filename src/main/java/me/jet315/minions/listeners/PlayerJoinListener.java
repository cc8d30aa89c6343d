/*
 * Builds a MinionPlayer for each joining player, loads that player's stored minions into it, and
 * registers it with the minion manager.
 */
package me.jet315.minions.listeners;

import me.jet315.minions.Core;
import me.jet315.minions.manager.MinionPlayer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

	@EventHandler
	public void onJoin(PlayerJoinEvent event){
		MinionPlayer mp = new MinionPlayer(event.getPlayer());
		Core.getInstance().getPlayers().loadPlayersMinions(mp);
		mp.setTotalMinions(mp.getPlayersMinions().size());
		Core.getInstance().getMinionManager().getMinionPlayers().add(mp);
	}
}
