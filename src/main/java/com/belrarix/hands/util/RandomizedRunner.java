package com.belrarix.hands.util;

import android.view.View;

import java.util.Random;

/**
 * Runs one of its tasks per call, picked at random with the chance its percentage gives among
 * all percentages; a task of percentage 0 never runs. With runOnUIThread the task is posted to
 * the view instead of run on the caller's thread.
 */
public class RandomizedRunner {
	protected int[] percentages;
	protected Runnable[] tasks;
	private View view;
	private boolean runOnUIThread = false;
	private Random random = new Random();

	public RandomizedRunner(int[] percentages, Runnable[] tasks) {
		this.percentages = percentages;
		this.tasks = tasks;
	}

	public void setView(View view) {
		this.view = view;
	}

	public void setRunOnUIThread(boolean runOnUIThread) {
		this.runOnUIThread = runOnUIThread;
	}

	protected int nextTaskIndex() {
		int total = 0;
		for (int percentage : percentages) {
			total += percentage;
		}
		if (total == 0) {
			return -1;
		}
		int pick = random.nextInt(total);
		for (int i = 0; i < percentages.length; i++) {
			pick -= percentages[i];
			if (pick < 0) {
				return i;
			}
		}
		return -1;
	}

	public void runNextTask() {
		int index = nextTaskIndex();
		if (index < 0 || tasks[index] == null) {
			return;
		}
		if (runOnUIThread && view != null) {
			view.post(tasks[index]);
		} else {
			tasks[index].run();
		}
	}
}
