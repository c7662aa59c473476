/*
 * On the server, hooks method_7840 of class_1753 so that a shot spends one item isArrow accepts. A
 * HEAD hook records in an instance field whether a loose match existed before the original body
 * ran. The TAIL hook reads that flag and takes from a loose stack, or else from the first matching
 * item inside a class_9276 or class_9288 component on an inventory stack. hasInfinity with a plain
 * field_8107 spares the item, and creative players or draws below 0.1 power spend nothing.
 */
package com.jalberio.mixin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1744;
import net.minecraft.class_1753;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_6880;
import net.minecraft.class_9276;
import net.minecraft.class_9288;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1753.class)
public abstract class BowItemMixin {

    /**
     * Written by the HEAD hook and read by the TAIL hook of the same call; it sits on the item
     * instance, so it keeps its last value until the next server-side HEAD.
     */
    @Unique private boolean jalberio$hadLooseArrowAtStart = false;

    @Unique
    private static boolean isArrow(class_1799 stack) {
        // Matches by item type, so every class_1744 subclass counts, not only field_8107.
        return stack.method_7909() instanceof class_1744;
    }

    @Unique
    private static boolean isNormalArrow(class_1799 stack) {
        return stack.method_31574(class_1802.field_8107);
    }

    /**
     * Scans every slot up to method_5439(), then the offhand; stacks nested in class_9276 or
     * class_9288 components are not counted, so holding only those gives false.
     */
    @Unique
    private static boolean hasAnyLooseArrow(class_1657 player) {
        class_1661 inv = player.method_31548();

        for (int i = 0; i < inv.method_5439(); ++i) {
            class_1799 stack = inv.method_5438(i);

            if (!stack.method_7960() && isArrow(stack)) return true;
        }

        return isArrow(player.method_6079());
    }

    /**
     * A null field_49633 component gives false. The first entry matching field_9125 decides, and
     * only a level above zero gives true.
     */
    @Unique
    private static boolean hasInfinity(class_1799 bow) {
        class_9304 enchants = bow.method_58694(class_9334.field_49633);
        if (enchants == null) return false;

        for (class_6880<class_1887> entry : enchants.method_57534()) {
            if (entry.method_40225(class_1893.field_9125)) {
                return enchants.method_57536(entry) > 0;
            }
        }

        return false;
    }

    /**
     * Takes one from the first match, offhand before slots 0 to 35 in order, then marks the
     * inventory changed with method_5431; with no match nothing changes.
     */
    @Unique
    private static void consumeLooseArrow(class_1657 player) {
        class_1661 inv = player.method_31548();
        class_1799 offhand = player.method_6079();
        
        if (isArrow(offhand)) {
            offhand.method_7934(1);
            player.method_31548().method_5431();
            return;
        }
        
        for (int i = 0; i < 36; ++i) {
            class_1799 stack = inv.method_5438(i);

            if (isArrow(stack)) {
                stack.method_7934(1);
                player.method_31548().method_5431();
                return;
            }
        }
    }

    /**
     * Runs before the original body, so the flag reflects the inventory as it was before this
     * shot. Only a server world writes it, as the TAIL hook reads it only there and the item is
     * shared with the client's thread.
     */
    @Inject(method = "method_7840(Lnet/minecraft/class_1799;Lnet/minecraft/class_1937;Lnet/minecraft/class_1309;I)Z", at = @At("HEAD"))
    private void jalberio$checkInventoryBefore(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks, CallbackInfoReturnable<Boolean> cir) {
        if (!world.method_8608() && user instanceof class_1657 player) {
            jalberio$hadLooseArrowAtStart = hasAnyLooseArrow(player);
        }
    }

    @Inject(method = "method_7840(Lnet/minecraft/class_1799;Lnet/minecraft/class_1937;Lnet/minecraft/class_1309;I)Z", at = @At("TAIL"))
    private void jalberio$enforceConsumption(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks, CallbackInfoReturnable<Boolean> cir) {
        if (world.method_8608()) return;
        
        if (user instanceof class_1657 player) {
            // Ticks drawn: for example, a total use time of 100 with 80 remaining gives 20, which
            // method_7722 turns into the power tested next.
            int used = stack.method_7935(user) - remainingUseTicks;
            float power = class_1753.method_7722(used);
            
            // A draw with power below 0.1, or a creative player's, spends nothing.
            if (power < 0.1F || player.method_7337()) return;
            
            // With a loose match at HEAD, one loose item is spent unless hasInfinity holds and
            // method_18808, which PlayerEntityMixin intercepts, yields a field_8107 stack; the
            // nested scan below never runs on this path.
            if (jalberio$hadLooseArrowAtStart) {
                if (hasInfinity(stack)) {
                    class_1799 projectileStack = player.method_18808(stack);
                    
                    if (isNormalArrow(projectileStack)) return;
                }
                consumeLooseArrow(player);
                return;
            }
            
            // No loose match existed, so the first inventory stack whose class_9276 or class_9288
            // gives up a match pays, and the scan ends there.
            class_1661 inv = player.method_31548();
            
            for (int i = 0; i < inv.method_5439(); ++i) {
                class_1799 invStack = inv.method_5438(i);

                if (invStack.method_7960()) continue;
                
                class_9276 bundle = invStack.method_58694(class_9334.field_49650);
                
                if (bundle != null) {
                    List<class_1799> newContents = new ArrayList<>();
                    boolean consumed = false;

                    // Contents are rebuilt from method_7972 results and the component is replaced
                    // whole. Only the first match is taken: a stack of 3 goes back as 2, and a
                    // stack of 1 is left out.
                    for (class_1799 inside : bundle.method_57421()) {
                        if (!consumed && isArrow(inside)) {
                            // Returning here leaves this bundle untouched and ends the whole scan,
                            // so with hasInfinity a field_8107 first match spends nothing.
                            if (hasInfinity(stack) && isNormalArrow(inside)) return;
                            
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

                    // Only a bundle that gave up an item is written back; otherwise this slot's
                    // class_9288 is checked next.
                    if (consumed) {
                        invStack.method_57379(class_9334.field_49650, new class_9276(newContents));
                        return;
                    }
                }

                class_9288 container = invStack.method_58694(class_9334.field_49622);

                if (container != null) {
                    // A mutable list built from the stream; unlike the class_9276 path, slot
                    // positions are kept, and an emptied slot becomes field_8037.
                    List<class_1799> items = new ArrayList<>(container.method_57489().toList());
                    boolean consumed = false;

                    for (int j = 0; j < items.size(); j++) {
                        class_1799 inside = items.get(j);
                        if (inside.method_7960()) continue;
                        if (!consumed && isArrow(inside)) {
                            if (hasInfinity(stack) && isNormalArrow(inside)) return;
                            
                            consumed = true;
                            
                            if (inside.method_7947() > 1) {
                                class_1799 reduced = inside.method_7972();
                                reduced.method_7934(1);
                                items.set(j, reduced);
                            } else {
                                items.set(j, class_1799.field_8037);
                            }
                        }
                    }

                    if (consumed) {
                        invStack.method_57379(class_9334.field_49622, class_9288.method_57493(items));
                        return;
                    }
                }
            }
        }
    }
}
