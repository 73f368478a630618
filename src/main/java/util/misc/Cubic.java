package util.misc;

/**
 * Cubic easing: fast at first, slowing to a stop at t = d.
 */
public class Cubic implements Easing {
	@Override
	public double easeOut(double t, double b, double c, double d) {
		t = t / d - 1;
		return c * (t * t * t + 1) + b;
	}
}
