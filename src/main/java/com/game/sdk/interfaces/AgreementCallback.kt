/*
 * Callback with two outcomes, one for agreeing and one for rejecting.
 */
package com.game.sdk.interfaces

interface AgreementCallback {
    fun onAgree()
    fun onReject()
}
