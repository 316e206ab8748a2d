package com.belrarix.hands.util;

/**
 * Takes the tasks in turn instead of at random, passing over those of percentage 0.
 */
public class ToggleRunner extends RandomizedRunner {
	private int nextIndex = 0;

	public ToggleRunner(int[] percentages, Runnable[] tasks) {
		super(percentages, tasks);
	}

	@Override
	protected int nextTaskIndex() {
		for (int tried = 0; tried < tasks.length; tried++) {
			int index = nextIndex;
			nextIndex = (nextIndex + 1) % tasks.length;
			if (percentages[index] > 0) {
				return index;
			}
		}
		return -1;
	}
}
