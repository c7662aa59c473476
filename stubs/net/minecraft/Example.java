// Stand-in for the game's part in the start: a player on a server world, whose arrows sit in a
// bundle, releases a bow drawn long enough; then, with fireworks in the offhand, loads a crossbow.
// The loader stand-in loads it, so the mod's mixins are in force.
package net.minecraft;

import java.util.List;

public class Example implements Runnable {
    @Override
    public void run() {
        class_1657 player = new class_1657(new class_1937(false));
        class_1799 bundle = new class_1799(new class_1792(), 1);
        bundle.method_57379(class_9334.field_49650, new class_9276(List.of(new class_1799(class_1802.field_8107, 16))));
        player.method_31548().method_5447(0, bundle);
        class_1799 bow = new class_1799(new class_1753(), 1);
        boolean shot = ((class_1753) bow.method_7909()).method_7840(bow, player.method_73183(), player, 72000 - 20);
        int arrows = bundle.method_58694(class_9334.field_49650).stacks().stream().mapToInt(class_1799::method_7947).sum();
        System.out.println("Bow released: " + shot + "; arrows left in the bundle: 16 -> " + arrows);

        player.method_6122(class_1268.field_5810, new class_1799(class_1802.field_8639, 8));
        class_1799 crossbow = new class_1799(new class_1764(), 1);
        boolean loaded = class_1764.method_7767(player, crossbow);
        class_9278 charged = crossbow.method_58694(class_9334.field_49649);
        System.out.println("Crossbow loaded: " + loaded + "; fireworks left in the offhand: 8 -> " + player.method_6079().method_7947());
        for (class_1799 projectile : charged == null ? List.<class_1799>of() : charged.projectiles()) {
            String name = projectile.method_31574(class_1802.field_8639) ? "firework rocket" : "arrow";
            System.out.println("The crossbow holds: " + projectile.method_7947() + " " + name);
        }
    }
}
