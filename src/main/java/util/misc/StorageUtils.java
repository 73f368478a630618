package util.misc;

public class StorageUtils {
}
