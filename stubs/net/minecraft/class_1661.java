// Stand-in for Minecraft: a player's inventory of 36 slots.
package net.minecraft;

import java.util.Arrays;
import java.util.function.Predicate;

public class class_1661 {
    private final class_1799[] slots = new class_1799[36];

    public class_1661() {
        Arrays.fill(slots, class_1799.field_8037);
    }

    public int method_5439() {
        return slots.length;
    }

    public class_1799 method_5438(int slot) {
        return slots[slot];
    }

    /** Puts a stack in a slot, for the tests and the example. */
    public void method_5447(int slot, class_1799 stack) {
        slots[slot] = stack;
    }

    /** Marks the inventory changed: nothing here saves or syncs it. */
    public void method_5431() {
    }

    public boolean method_55753(Predicate<class_1799> predicate) {
        return Arrays.stream(slots).anyMatch(predicate);
    }
}
