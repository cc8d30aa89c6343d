/*
 * Kills living entities around the minion, absorbs nearby experience orbs into its exp, and five
 * ticks later pulls nearby dropped items into the attached chest. The level setting supplies the
 * search box as an "AxBxC" token, a looting_N token and the smelt flag. The config supplies the
 * damage amount and the damage source. Exp is kept as "EXP:<n>": onUnload writes it, getRawBase64
 * encodes it, and onLoad parses it back.
 */
package me.jet315.minions.minions.types;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Random;

import me.jet315.minions.Core;
import me.jet315.minions.events.SlayerSlayEvent;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.minions.MinionEntity;
import me.jet315.minions.utils.FinishAnimation;
import me.jet315.minions.utils.MinionFace;
import me.jet315.minions.utils.MobXPDropTable;
import me.jet315.minions.utils.MovementUtils;
import me.jet315.minions.utils.Utils;
import me.jet315.minions.utils.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class SlayerMinion extends Minion {

    /**
     * Reported by getStats; seeded on load from the total actions processed.
     */
    private int totalMobsKilled = 0;
    /**
     * Lower-cased config value; "player" or "minion" picks the damage source, and anything else
     * deals damage with no source.
     */
    private String damager = "null";
    /**
     * Damage dealt to each target; 100 when the config returns -1.
     */
    private int damageToGive = 100;

    public SlayerMinion(Player player, boolean useHealth, int actionsAllowedPerHeathDrop, int health, int maxHealth, int totalActionsProcessed, MinionEntity minionEntity, MinionFace rotation, ItemStack minionItemStack, int level) {
        super(player, useHealth, actionsAllowedPerHeathDrop, health, maxHealth, totalActionsProcessed, minionEntity, rotation, minionItemStack, level);
    }

    public String getIdentifier(){
        return "Slayer";
    }
    public String getAuthor(){
        return "ExampleAuthor";
    }

    @Override
    public void onFirstSpawn() {
        super.onFirstSpawn();
        inSpawnAnimation = true;
        MovementUtils.performStartingAnimation(getMinion().getArmorStand(), new FinishAnimation() {
            @Override
            public void finished() {
                inSpawnAnimation = false;
            }
        });
    }

    @Override
    public void onLoad() {
        super.onLoad();
        totalMobsKilled = getTotalActionsProcessed();
        if(getBase64AdditionalData() != null){
            // Data has the form "EXP:<n>", so the second part is the exp value.
            String[] split = getBase64AdditionalData().split(":");
            if(split.length > 1){
                //0 is the "EXP" key, 1 is exp
                setExp(Integer.valueOf(split[1]));
            }
        }
        damager = Core.getInstance().getMinionManager().getMinionFile().get(getIdentifier()).getStringValue("SlayerDamager").toLowerCase();
        damageToGive = Core.getInstance().getMinionManager().getMinionFile().get(getIdentifier()).getIntegerValue("DamageGivenBySlayer");
        if(damageToGive == -1){
            damageToGive = 100;
        }
    }

    @Override
    public int getStats() {
        return totalMobsKilled;
    }

    @Override
    public ItemStack getItemInMinionsHand() {
        return new ItemStack(Material.DIAMOND_SWORD, 1);
    }

    /**
     * Rolls the 1-in-7 looting chance in performAction.
     */
    private Random random = new Random();
    public void performAction(){
        if(inSpawnAnimation)
            return;
        ArrayList<LivingEntity> entities = new ArrayList<>();
        final boolean useChest = getMinion().hasMinionGotAttachedChest();
        boolean smelt = Core.getInstance().getMinionManager().getMinionFile().get(getIdentifier()).getSettingAtLevel(getLevel()).toLowerCase().contains("smelt");
        int looting = 0;
        // Space-separated, lower-cased tokens of the level setting, e.g. "3x2x3 looting_2 smelt".
        String[] tokens = Core.getInstance().getMinionManager().getMinionFile().get(getIdentifier()).getSettingAtLevel(getLevel()).toLowerCase().split(" ");
        String killArea = "5x5x5";
        for(String token : tokens) {
            // A kill-area token contains "x" but no ":" and is not a "max" word; the last such
            // token wins, and the default is 5x5x5.
            if (token.contains("x") && !token.toUpperCase().contains("MAX") && !token.contains(":")) {
                killArea = token;
            }
            if(token.contains("looting_")){
                // The number after the underscore, so "looting_2" gives 2.
                looting = Integer.valueOf(token.split("_")[1]);
            }
        }
        // Held in a final array so the delayed Runnable below can read it.
        final int[] searchRadius = new int[3];
        String[] split = killArea.split("x");
        searchRadius[0] = Integer.valueOf(split[0]);
        searchRadius[1] = Integer.valueOf(split[1]);
        searchRadius[2] = Integer.valueOf(split[2]);
        // The label lets the orb branch skip to the next entity from inside its player scan.
        mobs:
        for(Entity entity : getMinion().getArmorStand().getNearbyEntities(searchRadius[0], searchRadius[1], searchRadius[2])){
            if(entity instanceof LivingEntity){
                if(entity.isDead() || !entity.isValid())
                    continue;
                //Can harm entity?
                if(!Core.getInstance().getHooks().canKillEntity((LivingEntity) entity))
                    continue;
                entities.add((LivingEntity) entity);
                // The kill counter rises when a target is collected, before the event below runs.
                totalMobsKilled++;
            }else if(entity instanceof ExperienceOrb) {
                //Leave the orb alone while a player is nearby
                for(Entity e : getMinion().getArmorStand().getNearbyEntities(searchRadius[0],searchRadius[1], searchRadius[2]))
                    if(e instanceof Player)
                        continue mobs;
                // Orbs are absorbed into the minion's exp and removed from the world.
                setExp(getExp()+(((ExperienceOrb) entity).getExperience()));
                entity.remove();
            }
        }
        //Call event
        SlayerSlayEvent slayerSlayEvent = new SlayerSlayEvent(getPlayer(), this, entities);
        // Listeners may cancel the whole action or replace the list of entities to kill.
        Bukkit.getPluginManager().callEvent(slayerSlayEvent);
        if(slayerSlayEvent.isCancelled())
            return;
        entities = slayerSlayEvent.getEntitiesToKill();
        if(entities.size() == 0){
            return;
        }
        // The base action runs only when at least one target remains.
        super.performAction();
        for(LivingEntity entityToDamage : entities){
            // Rechecked because a listener may have killed or removed the entity.
            if(!entityToDamage.isDead() && entityToDamage.isValid()){
                if(entityToDamage.getType() == EntityType.BLAZE){
                    // The value lies in [0, 3) and the cast truncates it, so 0, 1 or 2 rods each
                    // come up about a third of the time.
                    double blazeRodsCount = (Math.random() * 3);
                    if(blazeRodsCount >= 1){
                        entityToDamage.getWorld().dropItemNaturally(entityToDamage.getLocation(), new ItemStack(Material.BLAZE_ROD, (int) blazeRodsCount));
                    }
                }else if(entityToDamage.getType().toString().equalsIgnoreCase("phantom")){
                    // Only values in [2, 3) pass, which is about a one-in-three chance of one
                    // membrane.
                    double phantomCount = (Math.random() * 3);
                    if(phantomCount >= 2){
                        entityToDamage.getWorld().dropItemNaturally(entityToDamage.getLocation(), XMaterial.PHANTOM_MEMBRANE.parseItem());
                    }
                }
                // Exp from the table is added for each target damaged here, whether or not the hit
                // kills it.
                setExp(getExp()+MobXPDropTable.getEntityXPValue(entityToDamage));
                // Extra loot needs this hit to kill the target (health at most damageToGive),
                // looting above 0, and a type other than slime or magma cube.
                if(entityToDamage.getType() != null && entityToDamage.getLocation() != null && entityToDamage.getHealth() <= damageToGive && looting > 0 && entityToDamage.getType() != EntityType.SLIME && entityToDamage.getType() != EntityType.MAGMA_CUBE) {
                    // nextInt(7) == 1 gives a 1-in-7 chance; on success, looting copies of the mob
                    // spawn at its location and take 10000 damage so they die and drop their own
                    // loot.
                    if(random.nextInt(7) == 1) {
                        for(int i=0; i<looting; i++) {
                            LivingEntity extraMob = (LivingEntity) entityToDamage.getWorld().spawnEntity(entityToDamage.getLocation(), entityToDamage.getType());
                            extraMob.damage(10000);
                        }
                    }
                }

                // For "player" the source is the owner when online, null when offline, and the
                // armor stand when there is no player; for "minion" it is the armor stand.
                entityToDamage.damage(damageToGive, damager.equalsIgnoreCase("player") ? (getPlayer() == null ? getMinion().getArmorStand() : (getPlayer().isOnline() ? getPlayer() : null)) : (damager.equalsIgnoreCase("minion") ? (getMinion().getArmorStand()) : null));
            }
        }
        if(useChest){
            // The 5-tick delay gives the kills' drops time to appear before the collection scan.
            Bukkit.getScheduler().runTaskLater(Core.getInstance(), new Runnable() {
                @Override
                public void run() {
                    for(Entity entity : getMinion().getArmorStand().getNearbyEntities(searchRadius[0], searchRadius[1], searchRadius[2])) {
                        if(entity instanceof Item){
                            if(entity.isValid()) {
                                ItemStack itemStack = ((Item) entity).getItemStack().clone();
                                // Air and items on the disabled-items list stay on the ground.
                                if (itemStack.getType() == Material.AIR || Core.getInstance().getProperties().getDisabledItems().contains(itemStack.getType())) {
                                    continue;
                                }
                                // The hook's amount can exceed 64; in that case 64 are taken and
                                // the entity is kept with its amount set to 64 instead of being
                                // removed.
                                int originalAmount = Core.getInstance().getHooks().getItemAmount((Item) entity);
                                if(originalAmount > 64) {
                                    originalAmount = 64;
                                    Core.getInstance().getHooks().setItemAmount((Item) entity, 64);
                                }else{
                                    entity.remove();
                                }
                                itemStack.setAmount(originalAmount);
                                if(itemStack.getType() == Material.AIR)
                                    continue;
                                // The same level-setting smelt flag used for the miner turns drops
                                // into their smelted form.
                                if(smelt){
                                    itemStack = Utils.getSmeltedItemStack(itemStack);
                                }
                                if(useChest){
                                    // Whatever did not fit is dropped at the minion when
                                    // DropItemsOnFloorIfChestIsFull is true (default true), and is
                                    // lost otherwise.
                                    HashMap<Integer, ItemStack> items = addItemToChest(itemStack);
                                    if(Core.getInstance().getMinionManager().getMinionFile().get(getIdentifier()).
                                            getBooleanValue("DropItemsOnFloorIfChestIsFull",true)){
                                        for(ItemStack item : items.values()){
                                            getMinion().getArmorStand().getWorld().dropItemNaturally(getMinion().getArmorStand().getLocation(), item);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }, 5L); //Place a delay of 5 ticks
        }
    }

    @Override
    public void onUnload() {
        // Stores exp in the "EXP:<n>" form that onLoad parses.
        setBase64AdditionalData("EXP:"+getExp());
    }

    @Override
    public String getRawBase64() {
        // The same "EXP:<n>" text, encoded as Base64 from the platform's default charset bytes.
        return Base64.getEncoder().encodeToString(("EXP:"+getExp()).getBytes());
    }
}
