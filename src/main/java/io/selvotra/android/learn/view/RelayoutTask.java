/*
 * Calls positionInputs with the listener's owner and builder after the relaid-out text is posted.
 */
package io.selvotra.android.learn.view;

class RelayoutTask implements Runnable {
    final LayoutListener layoutListener;

    RelayoutTask(LayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public void run() {
        this.layoutListener.owner.positionInputs(this.layoutListener.builder);
    }
}
