/* Stand-in for the Bukkit API, written for this project's tests and runner: block data with an age (crops). */
package org.bukkit.block.data;

public interface Ageable extends BlockData {
    int getAge();

    void setAge(int age);

    int getMaximumAge();
}
