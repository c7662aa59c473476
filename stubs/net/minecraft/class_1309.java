// Stand-in for Minecraft: a living entity, with its world and a stack in each hand.
package net.minecraft;

public class class_1309 {
    private final class_1937 world;
    private final class_1799[] hands = {class_1799.field_8037, class_1799.field_8037};

    public class_1309(class_1937 world) {
        this.world = world;
    }

    public class_1799 method_6079() {
        return method_5998(class_1268.field_5810);
    }

    public class_1799 method_5998(class_1268 hand) {
        return hands[hand.ordinal()];
    }

    /** Puts a stack in a hand, for the tests and the example. */
    public void method_6122(class_1268 hand, class_1799 stack) {
        hands[hand.ordinal()] = stack;
    }

    public class_1937 method_73183() {
        return world;
    }
}
