// Stand-in for Minecraft: a bow.
package net.minecraft;

public class class_1753 extends class_1811 {
    /** Releases a draw, a mixin target: true when a player shoots. Spending is left to the mod. */
    public boolean method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        if (!(user instanceof class_1657 player) || player.method_18808(stack).method_7960()
                || method_7722(stack.method_7935(user) - remainingUseTicks) < 0.1F) {
            return false;
        }
        return true;
    }

    public static float method_7722(int useTicks) {
        float f = useTicks / 20.0F;
        return Math.min((f * f + f * 2.0F) / 3.0F, 1.0F);
    }
}
