// Stand-in for Minecraft: an item stack, that is an item, a count and a map of components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() {
        return item;
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    public int method_7947() {
        return count;
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    /**
     * Copies even an empty stack, where Minecraft's copy gives the shared empty stack.
     */
    public class_1799 method_7972() {
        return method_46651(count);
    }

    public class_1799 method_46651(int count) {
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<T> type) {
        return (T) components.get(type);
    }

    public <T> void method_57379(class_9331<T> type, T value) {
        components.put(type, value);
    }

    public int method_7935(class_1309 user) {
        // Only a bow gets a use time here; Minecraft asks the item, so a crossbow, for one, has a
        // nonzero use time.
        return item instanceof class_1753 ? 72000 : 0;
    }
}
