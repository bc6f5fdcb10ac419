package cpw.mods.fml.common;

import java.lang.reflect.Field;

/** Stand-in for FML's reflection helper: reads a declared field by its index. */
public class ObfuscationReflectionHelper {

    @SuppressWarnings("unchecked")
    public static <T, E> T getPrivateValue(Class<? super E> type, E instance, int fieldIndex) {
        try {
            Field field = type.getDeclaredFields()[fieldIndex];
            field.setAccessible(true);
            return (T) field.get(instance);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
