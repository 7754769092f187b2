package com.talrador.pwcore.net

/**
 * Outcome of a PWWebServiceTask: the parsed model, or the error entity.
 */
interface PWRemoteCallListener<Model> {
    fun onRemoteCallComplete(entity: Model)
    fun onRemoteCallError(error: PWErrorEntity)
}
