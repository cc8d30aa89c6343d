/* Stand-in for the Bukkit API, written for this project's tests and runner: a player head's meta (owner, and the "profile" field a server keeps its game profile in). */
package org.bukkit.inventory.meta;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

import java.util.Objects;

public class SkullMeta extends ItemMeta {
    private OfflinePlayer owningPlayer;
    private String owner;
    private Object profile;

    /** SI: what the ItemFactory hands out for a player head. */
    public SkullMeta() {
    }

    public boolean hasOwner() {
        return owningPlayer != null || owner != null;
    }

    @Deprecated
    public String getOwner() {
        return owningPlayer != null ? owningPlayer.getName() : owner;
    }

    @Deprecated
    public boolean setOwner(String owner) {
        this.owner = owner;
        owningPlayer = null;
        return true;
    }

    public OfflinePlayer getOwningPlayer() {
        return owningPlayer != null ? owningPlayer : owner != null ? Bukkit.getOfflinePlayer(owner) : null;
    }

    public boolean setOwningPlayer(OfflinePlayer owner) {
        owningPlayer = owner;
        this.owner = null;
        return true;
    }

    @Override
    public SkullMeta clone() {
        return (SkullMeta) super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) return false;
        SkullMeta other = (SkullMeta) obj;
        return Objects.equals(getOwner(), other.getOwner()) && Objects.equals(profile, other.profile);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getOwner());
    }
}
