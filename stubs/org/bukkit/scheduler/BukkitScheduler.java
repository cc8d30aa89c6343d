/* Stand-in for the Bukkit API, written for this project's tests and runner: tasks run only inside Server.tick(),
   in due order; "asynchronous" tasks are queued and run the same way. A delay below 1 means the next tick. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private int nextId = 1;
    private long currentTick;

    private final class Task implements BukkitTask {
        private final int id;
        private final Plugin owner;
        private final Runnable runnable;
        private final long period;
        private final boolean sync;
        private long nextRun;
        private boolean cancelled;

        Task(int id, Plugin owner, Runnable runnable, long nextRun, long period, boolean sync) {
            this.id = id;
            this.owner = owner;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
            this.sync = sync;
        }

        @Override public int getTaskId() { return id; }
        @Override public Plugin getOwner() { return owner; }
        @Override public boolean isSync() { return sync; }
        @Override public synchronized boolean isCancelled() { return cancelled; }
        @Override public void cancel() { cancelTask(id); }
    }

    private synchronized Task schedule(Plugin plugin, Runnable task, long delay, long period, boolean sync) {
        // Bukkit's scheduler throws IllegalArgumentException for a null plugin or a null task and
        // IllegalPluginAccessException for a disabled plugin; this stub throws
        // IllegalStateException for both plugin cases and accepts a null runnable.
        if (plugin == null || !plugin.isEnabled()) {
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        }
        Task created = new Task(nextId++, plugin, task, currentTick + Math.max(1, delay), period, sync);
        tasks.add(created);
        if (task instanceof BukkitRunnable runnable) {
            runnable.setTask(created);
        }
        return created;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, -1, true);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1, true);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period), true);
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, -1, false);
    }

    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1, false);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period), false);
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return runTaskLater(plugin, task, delay).getTaskId();
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        return runTask(plugin, task).getTaskId();
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period).getTaskId();
    }

    public synchronized void cancelTask(int taskId) {
        for (Task task : tasks) {
            if (task.id == taskId) {
                task.cancelled = true;
            }
        }
        tasks.removeIf(t -> t.id == taskId);
    }

    public synchronized void cancelTasks(Plugin plugin) {
        for (Task task : tasks) {
            if (task.owner == plugin) {
                task.cancelled = true;
            }
        }
        tasks.removeIf(t -> t.owner == plugin);
    }

    public synchronized boolean isQueued(int taskId) {
        return tasks.stream().anyMatch(t -> t.id == taskId);
    }

    public synchronized List<BukkitTask> getPendingTasks() {
        return new ArrayList<>(tasks);
    }

    /** SI: called by Server.tick(); runs the tasks due at this tick, earliest first, then by id. */
    public void mainThreadHeartbeat(long tick) {
        List<Task> due;
        synchronized (this) {
            currentTick = tick;
            due = new ArrayList<>();
            for (Task task : tasks) {
                if (task.nextRun <= tick) {
                    due.add(task);
                }
            }
            due.sort(Comparator.comparingLong((Task t) -> t.nextRun).thenComparingInt(t -> t.id));
        }
        for (Task task : due) {
            if (task.isCancelled()) {
                continue;
            }
            try {
                task.runnable.run();
            } catch (Throwable t) {
                System.err.println("Task #" + task.id + " for " + task.owner.getDescription().getFullName()
                        + " generated an exception");
                t.printStackTrace();
            }
            synchronized (this) {
                if (task.period > 0 && !task.cancelled) {
                    task.nextRun = tick + task.period;
                } else {
                    task.cancelled = task.cancelled || task.period <= 0;
                    tasks.remove(task);
                }
            }
        }
    }
}
