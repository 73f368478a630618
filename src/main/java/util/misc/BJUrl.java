package util.misc;

public class BJUrl {
}
