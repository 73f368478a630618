package util.misc;

public class TimeUtils {
}
