package util.misc;

public class BitmapUtils {
}
