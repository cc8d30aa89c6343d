/*
 * Right-arm poses for the minions' work animation and the task that lifts the arm into the
 * starting pose. Angles are in radians; x swings the arm forward and up, z holds it slightly out.
 */
package me.jet315.minions.utils;

import me.jet315.minions.Core;

import org.bukkit.entity.ArmorStand;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.EulerAngle;

public class MovementUtils {

    private static final double RAISED = Math.toRadians(-110);
    private static final double LOWERED = Math.toRadians(-40);
    private static final double RESTING = Math.toRadians(-15);
    private static final double OUTWARD = Math.toRadians(10);

    /**
     * One pickaxe swing in 26 frames: down over frames 0 to 13, back up over 14 to 25, so frame 25
     * runs smoothly into frame 0 again.
     */
    public static EulerAngle[] rightHandPickaxeMovement = new EulerAngle[26];

    /**
     * Five frames from the stand's resting arm pose up to the first pickaxe frame.
     */
    public static EulerAngle[] moveRightHandUpSlightly = new EulerAngle[5];

    static {
        for (int i = 0; i < rightHandPickaxeMovement.length; i++) {
            double t = (i <= 13 ? i : 26 - i) / 13.0;
            rightHandPickaxeMovement[i] = new EulerAngle(RAISED + (LOWERED - RAISED) * t, 0, OUTWARD);
        }
        for (int i = 0; i < moveRightHandUpSlightly.length; i++) {
            double t = (i + 1) / (double) moveRightHandUpSlightly.length;
            moveRightHandUpSlightly[i] = new EulerAngle(RESTING + (RAISED - RESTING) * t, 0, OUTWARD);
        }
    }

    /**
     * Sets one lifting frame per tick, then calls back. A stand that dies on the way ends the
     * animation early, and the callback still runs so the minion is not left waiting.
     */
    public static void performStartingAnimation(final ArmorStand armorStand, final FinishAnimation finishAnimation) {
        new BukkitRunnable() {
            int frame = 0;

            public void run() {
                if (frame >= moveRightHandUpSlightly.length || armorStand == null || armorStand.isDead()) {
                    cancel();
                    finishAnimation.finished();
                    return;
                }
                armorStand.setRightArmPose(moveRightHandUpSlightly[frame]);
                frame++;
            }
        }.runTaskTimer(Core.getInstance(), 0, 1);
    }
}
