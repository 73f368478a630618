package util.misc;

public class AppUtils {
}
