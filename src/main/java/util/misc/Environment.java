package util.misc;

public class Environment {
}
