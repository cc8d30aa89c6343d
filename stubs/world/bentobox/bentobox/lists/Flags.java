/* Stand-in for the BentoBox API, written for this project's tests and runner: the built-in flags used here. */
package world.bentobox.bentobox.lists;

import world.bentobox.bentobox.api.flags.Flag;

public class Flags {

    public static final Flag PLACE_BLOCKS = new Flag("PLACE_BLOCKS");
}
