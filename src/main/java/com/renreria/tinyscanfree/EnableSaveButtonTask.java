package com.renreria.tinyscanfree;

/**
 * Makes the save button clickable again; posted to the UI thread, which alone may touch the view.
 */
class EnableSaveButtonTask implements Runnable {
    final ProcessImageLoadTask owner;

    EnableSaveButtonTask(ProcessImageLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reaches the screen through the owning load task's process field.
        owner.process.saveButton.setClickable(true);
    }
}
