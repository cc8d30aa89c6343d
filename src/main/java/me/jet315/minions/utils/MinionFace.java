/*
 * Lists the four compass directions in clockwise order, NORTH through WEST.
 */
package me.jet315.minions.utils;

public enum MinionFace {
    NORTH,EAST,SOUTH,WEST
}
