package valvivo.engine.ui;

public class AxisUtil {
	/**
	 * Candidate multipliers, tried largest first so the coarsest spacing giving enough ticks wins.
	 */
	private static final float[] GOOD_SPACINGS = new float[]{5f, 2.5f, 2f, 1f, 0.5f, 0.25f};

	public static float spacing(float range, int ticks) {
		// Truncating the logarithm, e.g. range 350 gives magnitude 100; range 350 with 5 ticks
		// then yields spacing 50 on the second pass.
		float orderOfMagnitude = (float) Math.pow(10, (int) Math.log10(range));
		float spacing = orderOfMagnitude,
			magnitude = orderOfMagnitude;

		// first search for a good spacing at the current scale
		// then decrease the order of magnitude and try again
		for (int i = 0; i < 2; i++) {
			for (float spacingFactor : GOOD_SPACINGS) {
				spacing = spacingFactor * magnitude;
				if ((int) (range / spacing) >= ticks) {
					return spacing;
				}
			}

			// nothing found, try a smaller scale
			magnitude /= 10;
		}

		// If no candidate gives enough ticks, returns the finest tried: 0.25 of a hundredth of the
		// starting magnitude.
		return spacing;
	}
}
