/* Stand-in for the SuperiorSkyblock2 API, written for this project's tests and runner: stacked-block amounts by block (an interface in the real
 * API); a block never set counts 1. */
package com.bgsoftware.superiorskyblock.api.handlers;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class GridManager {

    private final Map<Block, Integer> blockAmounts = new HashMap<>();

    public int getBlockAmount(Block block) {
        return blockAmounts.getOrDefault(block, 1);
    }

    public void setBlockAmount(Block block, int amount) {
        blockAmounts.put(block, amount);
    }
}
