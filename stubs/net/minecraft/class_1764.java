// Stand-in for Minecraft: a crossbow.
package net.minecraft;

public class class_1764 extends class_1811 {
    /** Loads projectiles, a mixin target that the mod replaces whole: the host loads nothing here. */
    public static boolean method_7767(class_1309 shooter, class_1799 crossbow) {
        return false;
    }
}
