/*
 * Replaces method_7767 of class_1764 for players with its own find, spend and load sequence on the
 * server. jalberio$findProjectile picks the stack to load as a count-one stack, in this order: a
 * loose offhand arrow or firework, a firework inside an offhand class_9276 or class_9288, a loose
 * inventory arrow, then an arrow inside any inventory item's class_9276 or class_9288. The hook
 * then spends one matching item, through consumeLooseProjectile for loose stacks or
 * jalberio$processBundle and jalberio$processContainer for nested ones. Only when something was
 * spent does it write the charged projectiles into field_49649 and return true. Creative players
 * skip spending.
 */
package com.jalberio.mixin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1744;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1825;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_6880;
import net.minecraft.class_9276;
import net.minecraft.class_9278;
import net.minecraft.class_9288;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A high priority plus a HEAD hook that cancels on every path replaces method_7767 entirely for
 * players.
 */
@Mixin(value = class_1764.class, priority = 10000)
public abstract class CrossbowItemMixin {

    /**
     * Accepts both class_1744 and class_1825 item types by instanceof; isArrow and the spend
     * helpers share it, so they agree on what counts.
     */
    @Unique private static final Predicate<class_1799> ARROW_PREDICATE = 
        stack -> stack.method_7909() instanceof class_1744 || stack.method_7909() instanceof class_1825;
    
    /**
     * Matches only the single item field_8639.
     */
    @Unique private static final Predicate<class_1799> FIREWORK_PREDICATE = 
        stack -> stack.method_31574(class_1802.field_8639);

    @Unique private static boolean isArrow(class_1799 stack) {
        return ARROW_PREDICATE.test(stack);
    }

    @Unique private static boolean isFirework(class_1799 stack) {
        return FIREWORK_PREDICATE.test(stack);
    }

    /**
     * Returns a count-one stack from method_46651, with field_8037 meaning nothing was found.
     * Fireworks are searched only when isCrossbow is true and only in the offhand, loose or
     * nested; arrows are searched everywhere.
     */
    @Unique private static class_1799 jalberio$findProjectile(class_1657 player, boolean isCrossbow) {
        class_1799 offhand = player.method_5998(class_1268.field_5810);

        if (!offhand.method_7960() && (isArrow(offhand) || (isCrossbow && isFirework(offhand)))) {
            return offhand.method_46651(1);
        }
        
        // For nested fireworks, a class_9276 match wins over a class_9288 match.
        if (isCrossbow && !offhand.method_7960()) {
            class_9276 bundle = offhand.method_58694(class_9334.field_49650);
            if (bundle != null) {
                for (class_1799 inside : bundle.method_57421()) {
                    if (isFirework(inside)) return inside.method_46651(1);
                }
            }
            class_9288 container = offhand.method_58694(class_9334.field_49622);
            if (container != null) {
                for (class_1799 inside : container.method_57489().toList()) {
                    if (isFirework(inside)) return inside.method_46651(1);
                }
            }
        }

        // Loose arrows in any slot come before nested ones; at this point the offhand held no
        // loose match.
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); ++i) {
            class_1799 stack = inv.method_5438(i);
            if (!stack.method_7960() && isArrow(stack)) return stack.method_46651(1);
        }

        // Earlier slots win, and within a slot class_9276 is checked before class_9288.
        for (int i = 0; i < inv.method_5439(); ++i) {
            class_1799 invStack = inv.method_5438(i);
            if (invStack.method_7960()) continue;

            class_9276 bundle = invStack.method_58694(class_9334.field_49650);
            if (bundle != null) {
                for (class_1799 inside : bundle.method_57421()) {
                    if (isArrow(inside)) return inside.method_46651(1);
                }
            }
            class_9288 container = invStack.method_58694(class_9334.field_49622);
            if (container != null) {
                for (class_1799 inside : container.method_57489().toList()) {
                    if (isArrow(inside)) return inside.method_46651(1);
                }
            }
        }
        
        return class_1799.field_8037; 
    }

    /**
     * Spends one from the first loose stack matching the chosen predicate, offhand first, then
     * slots 0 to 35; with no match it does nothing. Callers set consumed themselves, so each
     * checks that a match exists before calling.
     */
    @Unique private static void consumeLooseProjectile(class_1657 player, boolean isFirework) {
        Predicate<class_1799> targetPredicate = isFirework ? FIREWORK_PREDICATE : ARROW_PREDICATE;
        
        class_1799 off = player.method_6079();
        if (targetPredicate.test(off)) {
            off.method_7934(1);
            player.method_31548().method_5431();
            return;
        }
        class_1661 inv = player.method_31548();
        for (int i = 0; i < 36; ++i) {
            class_1799 stack = inv.method_5438(i);
            if (targetPredicate.test(stack)) {
                stack.method_7934(1);
                player.method_31548().method_5431();
                return;
            }
        }
    }

    /**
     * Removes one matching item from a class_9276 and writes the result back to host, returning
     * whether anything was taken. Contents are rebuilt from method_7972 results: a matching stack
     * of 1 leaves the list, and a larger one shrinks by one.
     */
    @Unique private static boolean jalberio$processBundle(class_1799 host, class_9276 comp, boolean firework, class_1657 player) {
        List<class_1799> newContents = new ArrayList<>();
        boolean consumed = false;
        
        Predicate<class_1799> targetPredicate = firework ? FIREWORK_PREDICATE : ARROW_PREDICATE;

        for (class_1799 inside : comp.method_57421()) {
            if (!consumed && targetPredicate.test(inside)) {
                consumed = true;
                if (inside.method_7947() > 1) {
                    class_1799 reduced = inside.method_7972();
                    reduced.method_7934(1);
                    newContents.add(reduced);
                }
            } else {
                newContents.add(inside.method_7972());
            }
        }
        
        // Nothing is written when no item matched, so the host keeps its original component.
        if (consumed) {
            host.method_57379(class_9334.field_49650, new class_9276(newContents));
            player.method_31548().method_5431();
        }
        return consumed;
    }

    @SuppressWarnings("deprecation")
    @Unique private static boolean jalberio$processContainer(class_1799 host, class_9288 comp, boolean firework, class_1657 player) {
        List<class_1799> items = new ArrayList<>(comp.method_57489().toList());
        boolean consumed = false;
        
        Predicate<class_1799> targetPredicate = firework ? FIREWORK_PREDICATE : ARROW_PREDICATE;

        for (int i = 0; i < items.size(); i++) {
            class_1799 inside = items.get(i);
            if (inside.method_7960()) continue;
            if (!consumed && targetPredicate.test(inside)) {
                consumed = true;
                if (inside.method_7947() > 1) {
                    class_1799 reduced = inside.method_7972();
                    reduced.method_7934(1);
                    items.set(i, reduced);
                } else {
                    items.set(i, class_1799.field_8037);
                }
            }
        }
        
        if (consumed) {
            host.method_57379(class_9334.field_49622, class_9288.method_57493(items));
            player.method_31548().method_5431();
        }
        return consumed;
    }

    @SuppressWarnings("deprecation")
    @Inject(method = "method_7767(Lnet/minecraft/class_1309;Lnet/minecraft/class_1799;)Z", at = @At("HEAD"), cancellable = true)
    private static void jalberio$customLoadProjectiles(class_1309 shooter, class_1799 crossbow, CallbackInfoReturnable<Boolean> cir) {
        // A shooter that is not a class_1657 is left to the original method. Loads nothing and
        // returns false when method_73183().method_8608() is true.
        if (!(shooter instanceof class_1657 player)) return;
        if (shooter.method_73183().method_8608()) {
            cir.setReturnValue(false);
            cir.cancel();
            return;
        }

        // Passed to jalberio$findProjectile; when the weapon's item is not a class_1764, fireworks
        // are never looked for.
        boolean isCrossbowItem = crossbow.method_7909() instanceof class_1764;
        
        class_1799 projectileStack = jalberio$findProjectile(player, isCrossbowItem);
        // With nothing found, a creative player gets method_18808's answer, a plain arrow.
        if (projectileStack.method_7960() && player.method_7337()) projectileStack = player.method_18808(crossbow);
        
        if (projectileStack.method_7960()) {
            cir.setReturnValue(false);
            cir.cancel();
            return;
        }

        // The type of the found stack decides which branch below spends.
        boolean isFirework = isFirework(projectileStack);
        boolean isArrow = isArrow(projectileStack);
        // A creative player spends nothing.
        boolean consumed = player.method_7337();

        // Fireworks are spent only from the offhand, matching where jalberio$findProjectile looks
        // for them: loose first, then its class_9276, then its class_9288.
        if (isFirework && !consumed) {
            class_1799 offhand = player.method_6079();
            if (FIREWORK_PREDICATE.test(offhand)) {
                consumeLooseProjectile(player, true);
                consumed = true;
            }
            if (!consumed && !offhand.method_7960()) {
                class_9276 bundle = offhand.method_58694(class_9334.field_49650);
                if (bundle != null) consumed = jalberio$processBundle(offhand, bundle, true, player);
                if (!consumed) {
                    class_9288 container = offhand.method_58694(class_9334.field_49622);
                    if (container != null) consumed = jalberio$processContainer(offhand, container, true, player);
                }
            }
        }

        if (isArrow && !consumed) {
            // A loose offhand match, or one method_55753 finds in the inventory, sends the spend
            // to consumeLooseProjectile. Only without a loose match are nested components
            // searched, slot by slot, stopping at the first one that gives up an item.
            if (ARROW_PREDICATE.test(player.method_6079()) || player.method_31548().method_55753(ARROW_PREDICATE)) {
                consumeLooseProjectile(player, false);
                consumed = true;
            } else {
                for (int i = 0; i < player.method_31548().method_5439(); ++i) {
                    class_1799 invStack = player.method_31548().method_5438(i);
                    if (invStack.method_7960()) continue;
                    
                    class_9276 bundle = invStack.method_58694(class_9334.field_49650);
                    if (bundle != null) {
                        if (jalberio$processBundle(invStack, bundle, false, player)) {
                            consumed = true;
                            break;
                        }
                    }
                    class_9288 container = invStack.method_58694(class_9334.field_49622);
                    if (container != null) {
                        if (jalberio$processContainer(invStack, container, false, player)) {
                            consumed = true;
                            break;
                        }
                    }
                }
            }
        }

        if (consumed) {
            // Stored as projectiles of count one in field_49649, replacing whatever that component
            // held: one, and two more for each level of Multishot.
            class_1799 chargedProjectileStack = projectileStack.method_46651(1);
            // Example: Multishot level 1 makes the list one plus two, three entries in all, while
            // level 0 adds none.
            List<class_1799> charged = new ArrayList<>(List.of(chargedProjectileStack));
            class_9304 enchants = crossbow.method_58694(class_9334.field_49633);
            if (enchants != null) {
                for (class_6880<class_1887> entry : enchants.method_57534()) {
                    if (!entry.method_40225(class_1893.field_9108)) continue;
                    for (int n = 2 * enchants.method_57536(entry); n > 0; n--) charged.add(chargedProjectileStack.method_7972());
                }
            }
            // method_57441 wraps the list as the new field_49649 value, and method_5431 then marks
            // the inventory changed.
            crossbow.method_57379(class_9334.field_49649, class_9278.method_57441(charged));
            player.method_31548().method_5431();
            cir.setReturnValue(true);
        } else {
            // With nothing spent, field_49649 is left as it was and the call reports false.
            cir.setReturnValue(false);
        }
        
        // Cancelled on every path for a class_1657, so the original method body never runs for one.
        cir.cancel();
    }
}
