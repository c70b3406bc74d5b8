/*
 * Advances every line of a LineView by one step per run and redraws the view. It reposts itself
 * after 25 ms for as long as any line is unfinished.
 */
package com.renritra.billexpert.view;

class LineAnimator implements Runnable {
	final LineView view;

	LineAnimator(LineView view) {
		this.view = view;
	}

	@Override
	public void run() {
		boolean running = false;
		for (LineView.Line line : view.lines) {
			line.step();
			if (!line.isFinished()) {
				running = true;
			}
		}
		if (running) {
			view.postDelayed(this, 25);
		}
		view.invalidate();
	}
}
