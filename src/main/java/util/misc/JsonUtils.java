package util.misc;

public class JsonUtils {
}
