/*
 * Reads messages.yml, where each message sits under the key named like its getter without "get".
 * Colour codes are translated; placeholders such as %AMOUNT% are left for the callers to fill.
 * A message missing from the file comes back as its key, so the gap shows in game.
 */
package me.jet315.minions.storage;

import me.jet315.minions.Core;

/**
 * Every getter hands one fixed key to the private lookup, which reads the configuration DataFile
 * loaded at construction, so an edit to messages.yml takes effect only through a new Messages
 * instance; each call translates the colour codes again rather than keeping a translated copy.
 */
public class Messages extends DataFile {

    /**
     * DataFile loads messages.yml here, first writing out the bundled default if the file is
     * missing; no message is read until a getter runs.
     */
    public Messages(String fileName, Core plugin) {
        super(fileName, plugin);
    }

    /**
     * The key doubles as the fallback, so the text passed to colour comes from the file or is the
     * key itself; for example a file lacking NoPermission yields "NoPermission", while "&cNo
     * access" comes back with the & turned into the section-sign colour code.
     */
    private String get(String key) {
        return colour(getConfig().getString(key, key));
    }

    public String getBreakMinionWithFullInventory() {
        return get("BreakMinionWithFullInventory");
    }

    public String getCannotPlaceMinionHere() {
        return get("CannotPlaceMinionHere");
    }

    public String getChunkMinionPlaceLimit() {
        return get("ChunkMinionPlaceLimit");
    }

    public String getErrorMessages() {
        return get("ErrorMessages");
    }

    public String getGivenMinion() {
        return get("GivenMinion");
    }

    public String getHealNotNeeded() {
        return get("HealNotNeeded");
    }

    public String getHealSuccessful() {
        return get("HealSuccessful");
    }

    public String getLinkAChestFail() {
        return get("LinkAChestFail");
    }

    public String getLinkAChestMessage() {
        return get("LinkAChestMessage");
    }

    public String getLinkAChestSuccess() {
        return get("LinkAChestSuccess");
    }

    public String getLinkAChestUnattached() {
        return get("LinkAChestUnattached");
    }

    public String getLinkChestBroken() {
        return get("LinkChestBroken");
    }

    public String getMaxMinionAmount() {
        return get("MaxMinionAmount");
    }

    public String getMinionAlreadyMaxLevel() {
        return get("MinionAlreadyMaxLevel");
    }

    public String getMinionCannotPerformHere() {
        return get("MinionCannotPerformHere");
    }

    /**
     * The key keeps the spelling "ToFar", so messages.yml must use that same spelling for its text
     * to be found.
     */
    public String getMinionChestToFar() {
        return get("MinionChestToFar");
    }

    public String getMinionExpGiven() {
        return get("MinionExpGiven");
    }

    public String getMinionMustBeFullHealthToDestroy() {
        return get("MinionMustBeFullHealthToDestroy");
    }

    public String getMinionNoExpToCollect() {
        return get("MinionNoExpToCollect");
    }

    public String getMinionRotatedMessage() {
        return get("MinionRotatedMessage");
    }

    public String getMinionStoreNotEnoughMoney() {
        return get("MinionStoreNotEnoughMoney");
    }

    public String getMinionStorePurchase() {
        return get("MinionStorePurchase");
    }

    public String getNoPermission() {
        return get("NoPermission");
    }

    public String getNoPermissionForSkin() {
        return get("NoPermissionForSkin");
    }

    public String getNotEnoughMoneyToHealMinion() {
        return get("NotEnoughMoneyToHealMinion");
    }

    public String getNotEnoughMoneyToUpgradeMinion() {
        return get("NotEnoughMoneyToUpgradeMinion");
    }

    public String getRenameMessage() {
        return get("RenameMessage");
    }

    public String getVaultNotInstalled() {
        return get("VaultNotInstalled");
    }

    public String getPlayerOnlyCommand() {
        return get("PlayerOnlyCommand");
    }

    public String getIncorrectUsage() {
        return get("IncorrectUsage");
    }
}
