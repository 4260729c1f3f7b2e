/*
 * Runnable that closes the given advertisement dialog with the OK exit code. The callbacks queue
 * it through invokeLater ahead of their result handlers.
 */
package com.lanrafen.plugin.callback;

import com.intellij.openapi.ui.DialogWrapper;
import com.lanrafen.plugin.dialog.AdvertisementDialog;

class AdvertisementCloser implements Runnable {
    private final AdvertisementDialog advertisementDialog;

    AdvertisementCloser(AdvertisementDialog advertisementDialog) {
        this.advertisementDialog = advertisementDialog;
    }

    @Override
    public void run() {
        advertisementDialog.close(DialogWrapper.OK_EXIT_CODE);
    }
}
