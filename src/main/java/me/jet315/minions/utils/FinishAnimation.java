/*
 * Single-method callback interface; implementers put the code to run in finished().
 */
package me.jet315.minions.utils;

public interface FinishAnimation {

    void finished();

}
