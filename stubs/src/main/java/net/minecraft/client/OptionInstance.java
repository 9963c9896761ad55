/*
 * Stand-in for Minecraft's OptionInstance: one option with the private initial value its
 * constructor was given and the live value, read back from options.txt by its type.
 */
package net.minecraft.client;

public class OptionInstance<T> {
    private final String key;
    private final T initialValue;
    private T value;

    public OptionInstance(String key, T initialValue) {
        this.key = key;
        this.initialValue = initialValue;
        this.value = initialValue;
    }

    public String getKey() {
        return key;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    void setFromString(String text) {
        Object parsed = switch (initialValue) {
            case Boolean b -> Boolean.parseBoolean(text);
            case Integer i -> Integer.parseInt(text);
            case Double d -> Double.parseDouble(text);
            default -> text;
        };
        set((T) parsed);
    }
}
