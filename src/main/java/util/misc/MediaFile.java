package util.misc;

public class MediaFile {
}
