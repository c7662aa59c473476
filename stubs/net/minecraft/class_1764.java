// Stand-in for Minecraft: a crossbow.
package net.minecraft;

import java.util.List;

public class class_1764 extends class_1811 {
    /** Loads projectiles, a mixin target that the mod takes over for players: the host charges any
     *  other shooter, a mob, with a plain arrow here. */
    public static boolean method_7767(class_1309 shooter, class_1799 crossbow) {
        crossbow.method_57379(class_9334.field_49649, class_9278.method_57441(List.of(new class_1799(class_1802.field_8107, 1))));
        return true;
    }
}
