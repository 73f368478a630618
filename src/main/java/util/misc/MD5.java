package util.misc;

public class MD5 {
}
