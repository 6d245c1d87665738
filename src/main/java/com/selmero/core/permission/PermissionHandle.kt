/*
 * Declares the grant and denial callbacks, with a flag passed on denial.
 */
package com.selmero.core.permission

abstract class PermissionHandle {

    abstract fun onGrant()

    abstract fun onDenied(isCancel: Boolean)
}
