package util.misc;

public class BJUtils {
}
