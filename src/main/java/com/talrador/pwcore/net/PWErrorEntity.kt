package com.talrador.pwcore.net

import java.io.Serializable

/**
 * Error body of a PW service call, as Gson parses it; errorMessage may be filled from error.message.
 */
class PWErrorEntity : Serializable {
    var errorMessage: String? = null
    var error: PWError? = null

    class PWError : Serializable {
        var message: String? = null
    }
}
