package util.misc;

public class Cubic {
}
