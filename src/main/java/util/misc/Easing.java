package util.misc;

public interface Easing {
}
