/*
 * Checks the loaded mod through the game classes. First it finds the entrypoint and the mixin
 * targets. Then, for shooting a bow, picking a projectile and loading a crossbow, each test puts
 * stacks in a player's hands, slots, bundles or containers, calls the game method, and asserts
 * which stacks lost how much. Stacks are kept by reference throughout, so each test reads counts
 * back from the objects it created. JUnit makes a new instance for each test, so every test starts
 * with a server-world player whose hands and 36 slots are empty.
 */
package com.jalberio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.fabricmc.loader.standin.Loader;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1744;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_6880;
import net.minecraft.class_9276;
import net.minecraft.class_9288;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.Mixins;

/** What the loaded mod does, each part followed by the rules that it rests on. */
class QuiverLogicTest {
    /**
     * ARROW is a class_1744 and FIREWORK a plain class_1792, so only ARROW passes a check on the
     * arrow item class; a freshly built class_1744 passes it without being ARROW.
     */
    private static final class_1792 ARROW = class_1802.field_8107;
    private static final class_1792 FIREWORK = class_1802.field_8639;

    private final class_1657 player = new class_1657(new class_1937(false));
    private final class_1661 inventory = player.method_31548();

    private static class_1799 stack(class_1792 item, int count) {
        return new class_1799(item, count);
    }

    /**
     * The bundle's own item is a fresh class_1792, so it matches neither ARROW nor FIREWORK.
     * List.of keeps the given stack objects, so spending from them shows in the caller's
     * references.
     */
    private static class_1799 bundle(class_1799... stacks) {
        class_1799 bundle = stack(new class_1792(), 1);
        bundle.method_57379(class_9334.field_49650, new class_9276(List.of(stacks)));
        return bundle;
    }

    private static class_1799 container(class_1799... stacks) {
        class_1799 box = stack(new class_1792(), 1);
        box.method_57379(class_9334.field_49622, class_9288.method_57493(List.of(stacks)));
        return box;
    }

    /**
     * The game counts remaining ticks down from the bow's use time of 72000, so the bow sees
     * drawnTicks drawn. For 20, remaining is 71980 and drawn is 72000 - 71980 = 20, a full pull of
     * 1.0. The cast needs the stack's item to be a bow.
     */
    private static boolean release(class_1657 user, class_1799 bow, int drawnTicks) {
        return ((class_1753) bow.method_7909()).method_7840(bow, user.method_73183(), user, 72000 - drawnTicks);
    }

    private static boolean load(class_1309 shooter, class_1799 crossbow) {
        return class_1764.method_7767(shooter, crossbow);
    }

    /**
     * A crossbow that was never charged has no such component, so this would throw on it; tests
     * check an uncharged crossbow with assertNull on the component instead.
     */
    private static List<class_1799> charged(class_1799 crossbow) {
        return crossbow.method_58694(class_9334.field_49649).projectiles();
    }

    // Loading the mod.

    @Test
    void loadingCallsTheMainEntrypointAndAppliesTheMixinConfig() {
        // LoaderSession's boot fills ENTRYPOINTS. isInstance holds only if this test and the
        // entrypoint share the QuiverLogic class that the booted Loader defined.
        assertTrue(Loader.ENTRYPOINTS.stream().anyMatch(QuiverLogic.class::isInstance));
        // For each mixin, the targets registered under quiverlogic.mixins.json must be exactly its
        // one game class, in slash form such as net/minecraft/class_1753.
        Map.of("BowItemMixin", class_1753.class, "CrossbowItemMixin", class_1764.class, "PlayerEntityMixin", class_1657.class)
                .forEach((mixin, target) -> assertEquals(List.of(target.getName().replace('.', '/')),
                        Mixins.getMixinsForClass("com/jalberio/mixin/" + mixin).stream()
                                .filter(applied -> applied.getConfig().getName().equals("quiverlogic.mixins.json"))
                                .flatMap(applied -> applied.getTargetClasses().stream()).toList()));
    }

    // Shooting a bow.

    @Test
    void bowReleaseSpendsOneLooseArrowOffhandFirst() {
        class_1799 offhand = stack(ARROW, 2);
        class_1799 slot = stack(ARROW, 5);
        // field_5810 is the off hand; its stack is spent before slot 4, though both hold ARROW.
        player.method_6122(class_1268.field_5810, offhand);
        inventory.method_5447(4, slot);
        assertTrue(release(player, stack(new class_1753(), 1), 20));
        assertEquals(1, offhand.method_7947());
        assertEquals(5, slot.method_7947());
    }

    @Test
    void infinityKeepsAPlainArrowButSpendsAnotherArrowItem() {
        class_1799 bow = stack(new class_1753(), 1);
        bow.method_57379(class_9334.field_49633, new class_9304(Map.of(new class_6880<>(class_1893.field_9125), 1)));
        class_1799 plain = stack(ARROW, 3);
        inventory.method_5447(0, plain);
        release(player, bow, 20);
        assertEquals(3, plain.method_7947());
        // A fresh class_1744 is an arrow item but not ARROW, so infinity does not keep it and one
        // is spent, 3 to 2.
        class_1799 other = stack(new class_1744(), 3);
        inventory.method_5447(0, other);
        release(player, bow, 20);
        assertEquals(2, other.method_7947());
    }

    @Test
    void withNoLooseArrowOneComesFromABundleElseFromAContainer() {
        // The bundle lists a firework before its arrow, and the container also holds arrows. The
        // first shot must take the bundled arrow, skipping the firework, before touching the
        // container.
        class_1799 bundle = bundle(stack(FIREWORK, 1), stack(ARROW, 1));
        class_1799 box = container(stack(ARROW, 1), stack(ARROW, 2));
        inventory.method_5447(0, bundle);
        inventory.method_5447(1, box);
        class_1799 bow = stack(new class_1753(), 1);
        assertTrue(release(player, bow, 20));
        // List.of is unmodifiable, so a size of 1 means the shot stored a new contents value; that
        // is why the component is fetched again here.
        List<class_1799> left = bundle.method_58694(class_9334.field_49650).stacks();
        assertEquals(1, left.size());
        assertTrue(left.get(0).method_31574(FIREWORK));
        assertTrue(release(player, bow, 20));
        List<class_1799> boxed = box.method_58694(class_9334.field_49622).stacks();
        assertTrue(boxed.get(0).method_7960());
        assertEquals(2, boxed.get(1).method_7947());
    }

    @Test
    void onlyADrawOfAtLeastATenthOnAServerWorldSpends() {
        class_1799 arrows = stack(ARROW, 5);
        inventory.method_5447(0, arrows);
        // Two ticks: f = 0.1, and pull = (0.01 + 0.2) / 3 = 0.07, below the 0.1 floor, so the bow
        // returns false before anything is spent.
        release(player, stack(new class_1753(), 1), 2);
        assertEquals(5, arrows.method_7947());
        // Three ticks: f = 0.15, and pull = (0.0225 + 0.3) / 3 ≈ 0.1075, enough to spend one, 5 to
        // 4.
        release(player, stack(new class_1753(), 1), 3);
        assertEquals(4, arrows.method_7947());
        class_1657 client = new class_1657(new class_1937(true));
        client.method_31548().method_5447(0, arrows);
        assertTrue(release(client, stack(new class_1753(), 1), 20));
        assertEquals(4, arrows.method_7947());
    }

    // Picking the projectile.

    @Test
    void pickReturnsACopyOfTheLooseArrowBeforeBundledOnes() {
        class_1799 loose = stack(ARROW, 5);
        // A bundle of two arrow-class items sits in an earlier slot than the loose ARROW, yet the
        // loose one is picked.
        inventory.method_5447(0, bundle(stack(new class_1744(), 2)));
        inventory.method_5447(7, loose);
        class_1799 picked = player.method_18808(stack(new class_1753(), 1));
        assertTrue(picked.method_31574(ARROW));
        assertEquals(5, picked.method_7947());
        assertNotSame(loose, picked);
    }

    @Test
    void crossbowPicksTheOffhandBundleFireworkLastAndOtherWeaponsAreLeftToTheOriginal() {
        class_1799 crossbow = stack(new class_1764(), 1);
        // With only the offhand bundle of fireworks, the crossbow gets a firework. Once a
        // container of arrows is in slot 9, the arrow wins, so fireworks come last.
        player.method_6122(class_1268.field_5810, bundle(stack(FIREWORK, 3)));
        assertTrue(player.method_18808(crossbow).method_31574(FIREWORK));
        inventory.method_5447(9, container(stack(ARROW, 2)));
        assertTrue(player.method_18808(crossbow).method_31574(ARROW));
        // A plain item is neither bow nor crossbow, so the host's pick runs, and for a player not
        // in creative it gives the empty stack.
        assertTrue(player.method_18808(stack(new class_1792(), 1)).method_7960());
    }

    // Loading a crossbow.

    @Test
    void crossbowLoadSpendsAnOffhandFireworkAndChargesOneCopy() {
        class_1799 fireworks = stack(FIREWORK, 3);
        player.method_6122(class_1268.field_5810, fireworks);
        class_1799 crossbow = stack(new class_1764(), 1);
        // One offhand firework is spent, 3 to 2, and the crossbow holds a single copy of count 1.
        assertTrue(load(player, crossbow));
        assertEquals(2, fireworks.method_7947());
        assertEquals(1, charged(crossbow).size());
        assertTrue(charged(crossbow).get(0).method_31574(FIREWORK));
        assertEquals(1, charged(crossbow).get(0).method_7947());
        class_1799 multishot = stack(new class_1764(), 1);
        multishot.method_57379(class_9334.field_49633, new class_9304(Map.of(new class_6880<>(class_1893.field_9108), 1)));
        // Multishot at level 1 still spends one firework, 2 to 1, but charges three projectiles.
        assertTrue(load(player, multishot));
        assertEquals(1, fireworks.method_7947());
        assertEquals(3, charged(multishot).size());
    }

    @Test
    void aCreativePlayerLoadsAnArrowWithNoAmmunitionAndSpendsNothing() {
        player.creative = true;
        class_1799 crossbow = stack(new class_1764(), 1);
        // With nothing to shoot, the host's creative arrow is charged. After fireworks go into the
        // offhand, reloading the same crossbow charges a firework and leaves all 3.
        assertTrue(load(player, crossbow));
        assertTrue(charged(crossbow).get(0).method_31574(ARROW));
        class_1799 fireworks = stack(FIREWORK, 3);
        player.method_6122(class_1268.field_5810, fireworks);
        assertTrue(load(player, crossbow));
        assertEquals(3, fireworks.method_7947());
        assertTrue(charged(crossbow).get(0).method_31574(FIREWORK));
    }

    @Test
    void crossbowTakesFireworksFromTheOffhandBundleThenItsContainer() {
        class_1799 held = bundle(stack(FIREWORK, 1));
        held.method_57379(class_9334.field_49622, class_9288.method_57493(List.of(stack(FIREWORK, 2))));
        player.method_6122(class_1268.field_5810, held);
        // The held stack carries both a bundle and a container component. The first load empties
        // the bundle contents and leaves the container at 2; the second takes the container down
        // to 1.
        assertTrue(load(player, stack(new class_1764(), 1)));
        assertTrue(held.method_58694(class_9334.field_49650).stacks().isEmpty());
        assertEquals(2, held.method_58694(class_9334.field_49622).stacks().get(0).method_7947());
        assertTrue(load(player, stack(new class_1764(), 1)));
        assertEquals(1, held.method_58694(class_9334.field_49622).stacks().get(0).method_7947());
    }

    @Test
    void crossbowTakesArrowsFromAContainerWhenNoneIsLoose() {
        class_1799 box = container(stack(ARROW, 1));
        inventory.method_5447(3, box);
        class_1799 crossbow = stack(new class_1764(), 1);
        assertTrue(load(player, crossbow));
        assertTrue(box.method_58694(class_9334.field_49622).stacks().get(0).method_7960());
        assertTrue(charged(crossbow).get(0).method_31574(ARROW));
    }

    @Test
    void crossbowLoadsNothingOnAClientWorldOrFromFireworksOutsideTheOffhandAndLeavesMobsToTheGame() {
        class_1799 crossbow = stack(new class_1764(), 1);
        class_1799 fireworks = stack(FIREWORK, 1);
        class_1657 client = new class_1657(new class_1937(true));
        client.method_6122(class_1268.field_5810, fireworks);
        assertFalse(load(client, crossbow));
        class_1309 mob = new class_1309(new class_1937(false));
        mob.method_6122(class_1268.field_5810, fireworks);
        // A non-player shooter goes to the host, which charges a plain arrow and leaves the mob's
        // offhand fireworks at 1.
        assertTrue(load(mob, crossbow));
        assertTrue(charged(crossbow).get(0).method_31574(ARROW));
        assertEquals(1, fireworks.method_7947());
        crossbow = stack(new class_1764(), 1);
        inventory.method_5447(0, bundle(fireworks));
        // The same fireworks, now bundled in slot 0 instead of held, are not taken: the load
        // fails, nothing is spent and no charge is set. Moving that bundle to the offhand then
        // makes it load.
        assertFalse(load(player, crossbow));
        assertEquals(1, fireworks.method_7947());
        assertNull(crossbow.method_58694(class_9334.field_49649));
        player.method_6122(class_1268.field_5810, inventory.method_5438(0));
        assertTrue(load(player, crossbow));
    }
}
