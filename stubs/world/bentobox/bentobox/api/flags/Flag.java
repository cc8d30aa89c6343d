/* Stand-in for the BentoBox API, written for this project's tests and runner: an island protection flag. */
package world.bentobox.bentobox.api.flags;

public class Flag {

    private final String id;

    /**
     * SI: the real API builds flags with a builder.
     */
    public Flag(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }
}
