package util.fs;

public class FileManager {
}
