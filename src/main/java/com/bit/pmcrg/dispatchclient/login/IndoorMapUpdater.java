/*
 * Runnable that passes a server-reported indoor map version to LoginManager.saveIndoorMap on
 * whichever thread executes it.
 */
package com.bit.pmcrg.dispatchclient.login;

final class IndoorMapUpdater implements Runnable {
    final int indoorMapVersion;

    IndoorMapUpdater(int indoorMapVersion) {
        this.indoorMapVersion = indoorMapVersion;
    }

    @Override
    public void run() {
        LoginManager.saveIndoorMap(indoorMapVersion);
    }
}
