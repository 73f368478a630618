package util.misc;

/**
 * An easing curve: the value at time t of a change from b by c over duration d.
 */
public interface Easing {
	public double easeOut(double t, double b, double c, double d);
}
