package nativelib;

/**
 * Whether the beauty SDK's native library has been loaded in this process.
 */
public class NativeLibState {
    public static boolean loaded;
}
