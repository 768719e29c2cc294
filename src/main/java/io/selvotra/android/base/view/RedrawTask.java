/*
 * Invalidates the given VariationIconProgressBar when run; its onDraw posts one each frame while
 * indeterminate to keep the spinner turning.
 */
package io.selvotra.android.base.view;

class RedrawTask implements Runnable {
    final VariationIconProgressBar progressBar;

    RedrawTask(VariationIconProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        this.progressBar.invalidate();
    }
}
