/*
 * Package-private, non-instantiable class whose `register` method has an empty body.
 */
package com.sellerel.teleportstones;

final class OpenPacProtectionIntegration {
    private OpenPacProtectionIntegration() {
    }

    static void register() {
    }
}
