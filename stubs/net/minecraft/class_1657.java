// Stand-in for Minecraft: a player, a living entity with an inventory.
package net.minecraft;

public class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661();
    /** Whether the player is in creative mode, set by the tests. */
    public boolean creative;

    public class_1657(class_1937 world) {
        super(world);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public boolean method_7337() {
        return creative;
    }

    /** The projectile for a weapon, a mixin target: the host's own search finds nothing here, and
     *  gives a creative player a plain arrow. */
    public class_1799 method_18808(class_1799 weapon) {
        return creative ? new class_1799(class_1802.field_8107, 1) : class_1799.field_8037;
    }
}
