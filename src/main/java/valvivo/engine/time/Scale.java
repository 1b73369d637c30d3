/*
 * Converts time to integer units by multiplying by a changeable factor and truncating toward zero,
 * and converts back by dividing. For example, with scale 100, 1.237 gives 123, and 123 gives 1.23.
 */
package valvivo.engine.time;

public class Scale {
	private float scale;

	public Scale(float scale) {
		this.scale = scale;
	}

	public float get() {
		return scale;
	}

	public void set(float scale) {
		this.scale = scale;
	}

	public int fromTime(float t) {
		return (int) (t * scale);
	}

	public float toTime(int x) {
		return x / scale;
	}

	@Override
	public String toString() {
		return "Scale: " + scale;
	}
}
