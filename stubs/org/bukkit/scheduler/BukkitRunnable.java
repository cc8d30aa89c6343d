/* Stand-in for the Bukkit API, written for this project's tests and runner: a Runnable that schedules and
   cancels itself. */
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized boolean isCancelled() {
        if (task == null) {
            throw new IllegalStateException("Not scheduled yet");
        }
        return task.isCancelled();
    }

    public synchronized void cancel() {
        if (task == null) {
            throw new IllegalStateException("Not scheduled yet");
        }
        task.cancel();
    }

    public synchronized int getTaskId() {
        if (task == null) {
            throw new IllegalStateException("Not scheduled yet");
        }
        return task.getTaskId();
    }

    /**
     * Bukkit's BukkitRunnable stores the returned task itself inside a synchronized method; here
     * the task is set only by BukkitScheduler.schedule calling setTask.
     */
    public BukkitTask runTask(Plugin plugin) {
        checkNotYetScheduled();
        return Bukkit.getScheduler().runTask(plugin, this);
    }

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        checkNotYetScheduled();
        return Bukkit.getScheduler().runTaskLater(plugin, this, delay);
    }

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        checkNotYetScheduled();
        return Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin) {
        checkNotYetScheduled();
        return Bukkit.getScheduler().runTaskAsynchronously(plugin, this);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
        checkNotYetScheduled();
        return Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period);
    }

    private synchronized void checkNotYetScheduled() {
        if (task != null) {
            throw new IllegalStateException("Already scheduled as " + task.getTaskId());
        }
    }

    /** SI: the scheduler hands the runnable its task. */
    synchronized void setTask(BukkitTask task) {
        this.task = task;
    }
}
