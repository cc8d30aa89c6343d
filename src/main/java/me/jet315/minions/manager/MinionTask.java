/*
 * Drives all placed minions from the server scheduler. For every configured minion type it starts
 * one repeating action task, and also one repeating animation task when the type's animation delay
 * is positive. Each run looks up that type's active minions by identifier and iterates over a copy
 * of the list. It calls performAction or performAnimation only on minions whose canPerformAction
 * returns true. The set of types is read once, in the constructor, so types registered later get
 * no tasks.
 */
package me.jet315.minions.manager;

import java.util.ArrayList;
import java.util.Random;

import me.jet315.minions.Core;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.storage.MinionProperties;

import org.bukkit.Bukkit;

public class MinionTask {

    public MinionTask() {
        startTaskAction();
        startTaskAnimation();

    }

    private void startTaskAction() {
        for(final MinionProperties properties : Core.getInstance().getMinionManager().getMinionProperties().values()) {
            // The first run waits 75 plus a random 0 to 59 ticks, so 75 to 134 ticks, which
            // spreads the types apart; later runs repeat every getDelayInAction ticks.
            Bukkit.getScheduler().runTaskTimer(Core.getInstance(), new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    if (Core.getInstance().getMinionManager().getActiveMinions().get(properties.getIdentifier()) == null) return;
                    // A shallow clone is iterated so the active list can change while minions act
                    // without breaking this loop.
                    ArrayList<Minion> copyOfArrayList = (ArrayList<Minion>)  Core.getInstance().getMinionManager().getActiveMinions().get(properties.getIdentifier()).clone();
                    if (copyOfArrayList == null) return;
                    for (Minion m : copyOfArrayList) {
                            if (m.canPerformAction()) {
                                m.performAction();
                            }
                        }
                }
            }, 75 + new Random().nextInt(60), properties.getDelayInAction());
        }
    }


    private void startTaskAnimation() {
        for(final MinionProperties properties : Core.getInstance().getMinionManager().getMinionProperties().values()) {
            // Types without a positive animation delay get no animation task; the others start
            // after a fixed 100 ticks.
            if (properties.getDelayInAnimation() <= 0) continue;
            Bukkit.getScheduler().runTaskTimer(Core.getInstance(), new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    if (Core.getInstance().getMinionManager().getActiveMinions().get(properties.getIdentifier()) == null) return;
                    ArrayList<Minion> copyOfArrayList = (ArrayList<Minion>)  Core.getInstance().getMinionManager().getActiveMinions().get(properties.getIdentifier()).clone();
                    if (copyOfArrayList == null) return;
                    for (Minion m : copyOfArrayList) {
                            if (m.canPerformAction()) {
                                m.performAnimation();
                            }
                        }
                }
            }, 100, properties.getDelayInAnimation());
        }
    }
}
