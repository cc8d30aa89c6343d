/*
 * Holds one player's loaded minions together with a total-minion count that callers set; the count
 * is not derived from the list.
 */
package me.jet315.minions.manager;

import java.util.ArrayList;

import me.jet315.minions.minions.Minion;

import org.bukkit.entity.Player;

public class MinionPlayer {

    private Player player;
    private ArrayList<Minion> playersMinions;


    private int totalMinions = 0;


    public MinionPlayer(Player player){
        this.player = player;
        playersMinions = new ArrayList<>();
    }

    public ArrayList<Minion> getPlayersMinions() {
        return playersMinions;
    }

    /**
     * True once at least one minion is in the list, whatever totalMinions holds.
     */
    public boolean hasMinionsLoaded(){
        return playersMinions.size() > 0;
    }

    public Player getPlayer() {
        return player;
    }

    public int getTotalMinions() {
        return totalMinions;
    }

    public void setTotalMinions(int totalMinions) {
        this.totalMinions = totalMinions;
    }
}
