package util.misc;

public class StringUtils {
}
