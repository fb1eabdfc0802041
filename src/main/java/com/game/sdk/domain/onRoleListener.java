/*
 * Success and error callbacks, each handed a RolecallBack.
 */
package com.game.sdk.domain;

public interface onRoleListener {
    void onSuccess(RolecallBack rolecallBack);

    void onError(RolecallBack rolecallBack);
}
