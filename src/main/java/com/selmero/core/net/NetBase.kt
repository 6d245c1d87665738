package com.selmero.core.net

import java.io.Serializable

/**
 * Base of the backend's response beans.
 */
open class NetBase : Serializable
