/* Stand-in for the Essentials API, written for this project's tests and runner: the plugin as its API sees it. */
package com.earth2me.essentials;

public interface IEssentials {

    Worth getWorth();
}
