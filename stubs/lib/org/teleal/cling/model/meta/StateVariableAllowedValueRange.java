// Stand-in for Cling 1.x's org.teleal.cling.model.meta.StateVariableAllowedValueRange: minimum, maximum and step.
package org.teleal.cling.model.meta;

public class StateVariableAllowedValueRange {

	private final long minimum;
	private final long maximum;
	private final long step;

	public StateVariableAllowedValueRange(long minimum, long maximum, long step) {
		this.minimum = minimum;
		this.maximum = maximum;
		this.step = step;
	}

	public StateVariableAllowedValueRange(long minimum, long maximum) {
		this(minimum, maximum, 1);
	}

	public long getMinimum() {
		return minimum;
	}

	public long getMaximum() {
		return maximum;
	}

	public long getStep() {
		return step;
	}

	public boolean isInRange(long value) {
		return value >= minimum && value <= maximum;
	}
}
