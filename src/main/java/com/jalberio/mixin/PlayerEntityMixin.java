/*
 * Intercepts method_18808 at HEAD for weapons whose item is a class_1811, answering with its own
 * choice of projectile stack. The search order is a loose offhand match, then any loose arrow in
 * the inventory, then an arrow nested in an inventory item's class_9276 or class_9288. For a
 * class_1764 weapon, a firework nested in the offhand's class_9276 or class_9288 comes last. A
 * found stack is returned as its method_7972 result; when nothing matches, the hook does not
 * cancel and the original method decides.
 */
package com.jalberio.mixin;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1744;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1811;
import net.minecraft.class_1825;
import net.minecraft.class_9276;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_1657.class, priority = 10000)
public abstract class PlayerEntityMixin {
    
    /**
     * Same test as ARROW_PREDICATE in CrossbowItemMixin: class_1744 or class_1825 item types.
     */
    @Unique private boolean isArrow(class_1799 stack) {
        return stack.method_7909() instanceof class_1744 || stack.method_7909() instanceof class_1825;
    }
    
    @Unique private boolean isFirework(class_1799 stack) {
        return stack.method_31574(class_1802.field_8639);
    }

    /**
     * Returns the inventory's own stack rather than a count-one one, and the caller takes
     * method_7972 of it. Fireworks count only in the offhand and only when isCrossbow is true.
     */
    @Unique private class_1799 findLooseProjectile(class_1657 player, boolean isCrossbow) {
        class_1799 offhand = player.method_5998(class_1268.field_5810);

        if (!offhand.method_7960()) {
            if (isArrow(offhand) || (isCrossbow && isFirework(offhand))) return offhand;
        }

        class_1661 inv = player.method_31548();
        
        for (int i = 0; i < inv.method_5439(); ++i) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7960()) continue;
            if (isArrow(stack)) return stack;
        }
        
        return class_1799.field_8037;
    }
    
    @Inject(method = "method_18808(Lnet/minecraft/class_1799;)Lnet/minecraft/class_1799;", at = @At("HEAD"), cancellable = true)
    private void jalberio$getLooseProjectilePriority(class_1799 weaponStack, CallbackInfoReturnable<class_1799> cir) {
        // Any other weapon type leaves the original method to run unchanged.
        if (!(weaponStack.method_7909() instanceof class_1811)) return;
        
        class_1657 player = (class_1657)(Object) this;
        boolean isCrossbow = weaponStack.method_7909() instanceof class_1764;
        
        class_1799 loose = findLooseProjectile(player, isCrossbow);
        
        // Setting a value and cancelling makes this stack the answer, so the original search never
        // runs.
        if (!loose.method_7960()) {
            cir.setReturnValue(loose.method_7972());
            cir.cancel();
            return;
        }
        
        class_1661 inv = player.method_31548();
        
        // Reached only with no loose match: earlier slots win, and within a slot class_9276 comes
        // before class_9288.
        for (int i = 0; i < inv.method_5439(); ++i) {
            class_1799 invStack = inv.method_5438(i);
            if (invStack.method_7960()) continue;

            class_9276 bundle = invStack.method_58694(class_9334.field_49650);
            if (bundle != null) {
                for (class_1799 inside : bundle.method_57421()) {
                    if (isArrow(inside)) {
                        cir.setReturnValue(inside.method_7972());
                        cir.cancel();
                        return;
                    }
                }
            }

            class_9288 container = invStack.method_58694(class_9334.field_49622);
            if (container != null) {
                for (class_1799 inside : container.method_57489().toList()) {
                    if (isArrow(inside)) {
                        cir.setReturnValue(inside.method_7972());
                        cir.cancel();
                        return;
                    }
                }
            }
        }

        // Nested offhand fireworks come after every arrow source here, whereas
        // jalberio$findProjectile in CrossbowItemMixin checks them before inventory arrows.
        if (isCrossbow) {
            class_1799 offhand = player.method_6079();

            if (!offhand.method_7960()) {
                class_9276 bundle = offhand.method_58694(class_9334.field_49650);
                
                if (bundle != null) {
                    for (class_1799 inside : bundle.method_57421()) {
                        if (isFirework(inside)) {
                            cir.setReturnValue(inside.method_7972());
                            cir.cancel();
                            return;
                        }
                    }
                }
                
                class_9288 container = offhand.method_58694(class_9334.field_49622);
                if (container != null) {
                    for (class_1799 inside : container.method_57489().toList()) {
                        if (isFirework(inside)) {
                            cir.setReturnValue(inside.method_7972());
                            cir.cancel();
                            return;
                        }
                    }
                }
            }
        }
    }
}
