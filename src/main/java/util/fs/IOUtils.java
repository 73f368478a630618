package util.fs;

public class IOUtils {
}
